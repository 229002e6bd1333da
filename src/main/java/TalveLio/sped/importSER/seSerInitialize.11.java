package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

public class seSerInitialize {

    private HashMap ssnM = new HashMap(1, 1.0f);

    private PCLDataLink _DLINK = null;

    private String StateID = "";

    /**
     * This looks at the Special Ed records to see if there are any
     * redundancies in a conversion. Returns false if it does not exist
     *
     */
    private boolean DoesThisEvalRecordExist(String District, String StateUID, String StateSSNID,
            String EvalType, String EvalDate) {
        boolean FoundRecord = false;
        try {
            String Checks = "";
            if (EvalType.contains("1")) {
                if ((EvalDate.equals("null")) || (EvalDate.equals(""))) {
                    Checks = "sedecisioniedate is null ";
                } else {
                    Checks = "sedecisioniedate = '" + EvalDate + "' ";
                }
            } else {
                if ((EvalDate.equals("null")) || (EvalDate.equals(""))) {
                    Checks = "senoticesentredate is null ";
                } else {
                    Checks = "senoticesentredate = '" + EvalDate + "' ";
                }
            }

            String query = "select secomprptdisspvdate from specialedeval where " + Checks + " and "
                    + "((svstateuid = '" + StateID + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID')"
                    + " OR sestateidnum = '" + StateSSNID + "')";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                FoundRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (FoundRecord);
    }

    /**
     * This looks at the Special Ed records to see if there are any
     * redundancies in a conversion. Returns false if it does not exist
     *
     */
    private boolean DoesThisRefRecordExist(String District, String StateID, String Date) {
        boolean FoundRecord = false;
        try {
            String Checks = "";
            if ((Date.equals("null")) || (Date.equals(""))) {
                Checks = "sescreendecdate is null ";
            } else {
                Checks = "sescreendecdate = '" + Date + "' ";
            }

            String query = "select sescreendecdate from specialed where " + Checks + "and sedistrict = '"
                    + District + "' and sestateidnum = '" + StateID + "'";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                FoundRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (FoundRecord);
    }

    private int FindNextReferNum(String District, String StateID) {
        int referNum = 0;
        try {
            String query = "select distinct serefernum from specialed where sedistrict = '"
                    + District + "' and sestateidnum = '" + StateID + "' order by serefernum desc";

            ResultSet stuRs = _DLINK.executeQuery(query);
            if (stuRs.first()) {
                int test = stuRs.getInt("serefernum");
                referNum = test + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (referNum);

    }

    private String FindCurrentReferDate(String District, String StateID, String StateSSNID) {

        String DateCheck = "";
        try {
            boolean UseReferralDate = false;
            String referralDate = "";

            String test = "select distinct serefernum, seimmedprerefreasoncode, sescreendecdate from specialed where sedistrict = '"
                    + District + "' and "
                    + "((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')"
                    + " OR sestateidnum = '" + StateSSNID + "') "
                    + "order by serefernum desc";

            ResultSet testRs = _DLINK.executeQuery(test);
            if (testRs.first()) {
                String refReasonCode = testRs.getString("seimmedprerefreasoncode");
                if (refReasonCode == null) {
                    refReasonCode = "";
                }
                refReasonCode = refReasonCode.trim();

                if (refReasonCode.equals("")) {
                    UseReferralDate = true;
                } else {
                    String referNum = (testRs.getString("serefernum"));
                    if (referNum == null) {
                        referNum = "";
                    }
                    referNum = referNum.trim();

                    DateCheck = "and sescreendecdate is null and serefernum = '" + referNum + "'";
                }
            } else {
                UseReferralDate = true;
            }

            if (UseReferralDate) {
                String query = "select distinct sescreendecdate from specialed where sedistrict = '"
                        + District + "' and ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
                        + "OR sestateidnum = '" + StateSSNID + "')"
                        + " and sescreendecdate is not null "
                        + "order by sescreendecdate desc";

                ResultSet stuRs = _DLINK.executeQuery(query);
                if (stuRs.first()) {
                    referralDate = stuRs.getString("sescreendecdate");
                }

                if (referralDate == null) {
                    referralDate = "";
                }

                if ((referralDate.equals("")) || (referralDate.equals("null"))) {
                    DateCheck = "and sescreendecdate is null";
                } else {
                    DateCheck = "and sescreendecdate = '" + referralDate + "'";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (DateCheck);
    }

    private void updateSeReferralNum(String SSN, String District) {

        try {

            String stusql = "select recnum,serefernum from specialed "
                    + "where sestateidnum = '"
                    + SSN + "' and sedistrict = '" + District + "' "
                    + "order by sescreendecdate asc";

            String MyOrderSql = "select recnum,serefernum from specialed where "
                    + "sestateidnum = '"
                    + SSN + "' and sedistrict = '" + District + "' and sescreendecdate is not null "
                    + "order by sescreendecdate desc";

            ResultSet stuRs = _DLINK.executeQuery(stusql);
            boolean first = true;
            int RowCount;

            RowCount = 1;
            if (stuRs.first()) {
                stuRs.last();
                RowCount = stuRs.getRow();
                ResultSet OrderRs = _DLINK.executeQuery(MyOrderSql);
                HashMap test = new HashMap();
                if (OrderRs.first()) {
                    OrderRs.beforeFirst();
                    while (OrderRs.next()) {
                        String recnum = OrderRs.getString("recnum");
                        test.put(recnum, RowCount);
                        String updateS = "UPDATE specialed set serefernum = " + RowCount + " where recnum = '" + recnum + "'";
                        _DLINK.executeUpdate(updateS);
                        RowCount--;
                    }
                    // Records not numbered above get the remaining numbers
                    stuRs.beforeFirst();
                    while (stuRs.next()) {
                        String recnum = stuRs.getString("recnum");
                        if (!test.containsKey(recnum)) {
                            test.put(recnum, RowCount);
                            String updateS = "UPDATE specialed set serefernum = " + RowCount + " where recnum = '" + recnum + "'";
                            _DLINK.executeUpdate(updateS);
                            RowCount--;
                        }
                    }
                }

            } else {
                System.out.println("There are no records for " + SSN + " at " + District);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception in updateSeReferralNum for serefernum: " + ee);
        }

    }

    private void updateSeReferralNumbyRefNum(String StateID, String SSN, String District) {

        try {
            String stusql = "select recnum,serefernum from specialed where ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '"
                    + SSN + "') and sedistrict = '" + District + "' "
                    + "order by sestateidnum asc, serefernum DESC";

            ResultSet stuRs = _DLINK.executeQuery(stusql);
            boolean first = true;
            int remainingRecs = 0;
            while (stuRs.next()) {
                int refernum = stuRs.getInt("serefernum");
                if (first && (refernum == 1)) {
                    return;
                } else if (first) {
                    remainingRecs = (refernum + 1);
                }

                first = false;

                String recnum = stuRs.getString("recnum");
                remainingRecs -= 2;
                refernum = refernum - remainingRecs;
                String updateS = "UPDATE specialed set serefernum = " + refernum + " where recnum = '" + recnum + "'";
                _DLINK.executeUpdate(updateS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception in updateSeReferralNumbyRefNum for serefernum: " + ex);
        }
    }

    private void updateSeReferralNum() {

        String sql = "Select distinct sestateidnum from specialed order by sestateidnum";
        try {
            ResultSet referRs = _DLINK.executeQuery(sql);
            while (referRs.next()) {
                String stateidnum = referRs.getString("sestateidnum");
                String stusql = "select recnum,serefernum from specialed where sestateidnum = '"
                        + stateidnum + "' "
                        + "order by sestateidnum asc, serefernum DESC";

                ResultSet stuRs = _DLINK.executeQuery(stusql);
                boolean first = true;
                int remainingRecs = 0;
                while (stuRs.next()) {
                    int refernum = stuRs.getInt("serefernum");
                    if (first && (refernum == 1)) {
                        break;
                    } else if (first) {
                        remainingRecs = (refernum + 1);
                    }

                    first = false;

                    String recnum = stuRs.getString("recnum");
                    remainingRecs -= 2;
                    refernum = refernum - remainingRecs;
                    String updateS = "UPDATE specialed set serefernum = " + refernum + " where recnum = '" + recnum + "'";
                    _DLINK.executeUpdate(updateS);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception in updateSpecialEd for serefernum: " + ee);
        }

    }

    private String makeString(String temp) {
        if (temp == null) {
            temp = "";
        } else {
            temp = temp.trim();
        }
        return (temp);
    }

    private String makeInteger(String temp) {

        if ((temp == null) || (temp.trim().equals(""))) {
            temp = "null";
        } else {
            temp = "'" + temp.trim() + "'";
        }
        return (temp);
    }

    private void endJurisRecords(String District) {

        try {
            Date tDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String closeDate = sdf.format(tDate);

            String sql = "select distinct sestateidnum from specialed where sedistrict = '" + District + "'";

            System.out.println(sql);

            ResultSet rs = _DLINK.executeQuery(sql);
            while (rs.next()) {
                String ssn = rs.getString("sestateidnum");
                ssn = ssn != null ? ssn.trim() : "";

                try {
                    ssnM.get(ssn).toString();
                } catch (Exception e2) {

                    System.out.println("ssn not found " + ssn);
                    String updateSql = "update specialed set sejurisenddate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and sejurisenddate is null and sedistrict = '" + District + "'";
                    String serviceSql = "update specialed set seservterminationdate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and seservterminationdate is null and sedistrict = '" + District + "'";
                    String SpedServHistSql = "update specialedservices set seservterminationdate = '" + closeDate + "', seservterminationcode = '99' "
                            + "where (sessn = '" + ssn + "' or sestateidnum = '" + ssn + "') and seservterminationdate is null and ssdistrict = '" + District + "'";

                    String supServiceSql1 = "update specialed set sesupservtermdate1 = '" + closeDate + "',sesupservtermcode1 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate1 is null and sedistrict = '" + District + "'";
                    String supServiceSql2 = "update specialed set sesupservtermdate2 = '" + closeDate + "',sesupservtermcode2 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate2 is null and sedistrict = '" + District + "'";
                    String supServiceSql3 = "update specialed set sesupservtermdate3 = '" + closeDate + "',sesupservtermcode3 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate3 is null and sedistrict = '" + District + "'";
                    String supServiceSql4 = "update specialed set sesupservtermdate4 = '" + closeDate + "',sesupservtermcode4 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate4 is null and sedistrict = '" + District + "'";
                    String supServiceSql5 = "update specialed set sesupservtermdate5 = '" + closeDate + "',sesupservtermcode5 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate5 is null and sedistrict = '" + District + "'";
                    String supServiceSql6 = "update specialed set sesupservtermdate6 = '" + closeDate + "',sesupservtermcode6 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate6 is null and sedistrict = '" + District + "'";

                    try {
                        _DLINK.executeUpdate(updateSql);
                        _DLINK.executeUpdate(serviceSql);
                        _DLINK.executeUpdate(SpedServHistSql);

                        _DLINK.executeUpdate(supServiceSql1);
                        _DLINK.executeUpdate(supServiceSql2);
                        _DLINK.executeUpdate(supServiceSql3);
                        _DLINK.executeUpdate(supServiceSql4);
                        _DLINK.executeUpdate(supServiceSql5);
                        _DLINK.executeUpdate(supServiceSql6);

                    } catch (Exception sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endJurisRecords() {

        try {
            Date tDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String closeDate = sdf.format(tDate);

            String sql = "select distinct sestateidnum from specialed";

            System.out.println(sql);

            ResultSet rs = _DLINK.executeQuery(sql);
            while (rs.next()) {
                String ssn = rs.getString("sestateidnum");
                ssn = ssn != null ? ssn.trim() : "";

                try {
                    ssnM.get(ssn).toString();
                } catch (Exception e2) {

                    System.out.println("ssn not found " + ssn);
                    String updateSql = "update specialed set sejurisenddate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and sejurisenddate is null";
                    String serviceSql = "update specialed set seservterminationdate = '" + closeDate + "' where sestateidnum = '" + ssn + "' and seservterminationdate is null";
                    String SpedServHistSql = "update specialedservices set seservterminationdate = '" + closeDate + "', seservterminationcode = '99' "
                            + "where (sessn = '" + ssn + "' or sestateidnum = '" + ssn + "') and seservterminationdate is null";

                    String supServiceSql1 = "update specialed set sesupservtermdate1 = '" + closeDate + "',sesupservtermcode1 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate1 is null";
                    String supServiceSql2 = "update specialed set sesupservtermdate2 = '" + closeDate + "',sesupservtermcode2 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate2 is null";
                    String supServiceSql3 = "update specialed set sesupservtermdate3 = '" + closeDate + "',sesupservtermcode3 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate3 is null";
                    String supServiceSql4 = "update specialed set sesupservtermdate4 = '" + closeDate + "',sesupservtermcode4 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate4 is null";
                    String supServiceSql5 = "update specialed set sesupservtermdate5 = '" + closeDate + "',sesupservtermcode5 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate5 is null";
                    String supServiceSql6 = "update specialed set sesupservtermdate6 = '" + closeDate + "',sesupservtermcode6 = '99' where sestateidnum = '" + ssn + "' and sesupservtermdate6 is null";

                    try {
                        _DLINK.executeUpdate(updateSql);
                        _DLINK.executeUpdate(serviceSql);
                        _DLINK.executeUpdate(SpedServHistSql);

                        _DLINK.executeUpdate(supServiceSql1);
                        _DLINK.executeUpdate(supServiceSql2);
                        _DLINK.executeUpdate(supServiceSql3);
                        _DLINK.executeUpdate(supServiceSql4);
                        _DLINK.executeUpdate(supServiceSql5);
                        _DLINK.executeUpdate(supServiceSql6);

                    } catch (Exception sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyObservable extends Observable {

        @Override
        public void clearChanged() {
            super.clearChanged();
        }

        @Override
        public void setChanged() {
            super.setChanged();
        }
    }
}
