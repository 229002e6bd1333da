package TalveLio.atnd;
import TalveLio.misc.CheckInstrDayPD;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atndUtil {

    /*
     * Runs the audits and saves (inserts or updates) a record in the attendance table.
     */
    public static PamsData saveAtndRecord(Connection con, HashMap parameters, secAdd sa) {
        String query = "";
        String insertSQL = "";
        String valuesSQL = "";
        String updateSQL = "";
        PCLDataLink dlink = new PCLDataLink(con);

        atndRecord ar = (atndRecord) parameters.get("studentAtndRecord");
        String scanning = StringUtil.scrub((String) parameters.get("scanning"));
        String[] overrideCode = StringUtil.scrub((String) parameters.get("overrideCode")).split(",");

        //This is so we can verify if the user has the privilege to save an attendance record.
        Vector<String> secVec = new Vector<String>(Arrays.asList(new String[]{"RW"}));
        PamsData atndRecords = getDeniedPD(new PamsData(), parameters, secVec, sa);
        if (atndRecords != null && atndRecords.getRowCount() > 0) {
            return atndRecords;
        }

        //Verify if you are the owner of the record.
        atndRecords = checkOwnerPD(new PamsData(), parameters, ar, sa);
        if (atndRecords != null && atndRecords.getRowCount() > 0) {
            return atndRecords;
        }

        atndRecord verifyar = null;
        try {
            verifyar = (atndRecord) parameters.get("verificationAtndRecord");
        } catch (Exception ex) {
        }

        String isVerified = verifyAtndPost(con, verifyar, sa);
        if (!isVerified.equals("VERIFY_EXECUTEPOST")) {
            if (isVerified.equals("VERIFY_NOACTION")) {
                isVerified = "";
            }
            return getErrorPD(atndRecords, isVerified, sa);
        }

        //AUDITS to see if the student is ready to be checked out.
        PamsData timePD = null;
        String schStart = "";
        String schEnd = "";
        try {
            //These Vectors collect the results of the failed audits.
            Vector headers = new Vector();
            Vector row = new Vector();
            /////////////////////////
            //Audit: Attendance post start time isn't within school hours.
            /////////////////////////
            try {
                timePD = isWithinSchoolTime(con, parameters, sa);
                if (timePD != null && timePD.getRowCount() > 0) {
                    schStart = (String) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("SCHOOL_START_TIME"));
                    schEnd = (String) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("SCHOOL_END_TIME"));
                    if (parameters.containsKey("isWithinSchoolTime")) {
                        if (!(Boolean) timePD.getRow(0).elementAt(timePD.get_HEADER().indexOf("isWithinSchoolTime"))) {
                            headers.add("timeResults");
                            row.add(timePD);
                        }
                    }
                }
            } catch (Exception ex) {
                String message = "e000197";
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, ar, message, sa);
            }
            /////////////////////////
            //Audit: instructional day check.
            /////////////////////////
            try {
                if (parameters.containsKey("checkInstrDay")) {
                    parameters.put("messageOnly", true);
                    PamsData tmpPD = CheckInstrDayPD.checkInstrDay(con, parameters, sa);
                    if (tmpPD.getRowCount() > 0) {
                        String message = (String) tmpPD.getRow(0).elementAt(tmpPD.get_HEADER().indexOf("message"));
                        if (!message.isEmpty()) {
                            headers.add("instrDayResults");
                            row.add(tmpPD);
                        }
                    }
                }
            } catch (Exception ex) {
                String message = "e000198";
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, ar, message, sa);
            }
            //Returns the audit results because something failed.
            if (headers.size() > 0 && row.size() > 0) {
                miscLogFile.log(sa.getUserName(), getTitle(), "FAILED THE AUDITS: " + headers.toString());
                miscLogFile.log(sa.getUserName(), getTitle(), "REFRESHING THE ATTENDANCE RECORD");
                Date inactiveDate = (Date) parameters.get("inactive");
                if (inactiveDate != null) {
                    String inactive = new SimpleDateFormat("yyyy-MM-dd").format(inactiveDate);
                    loadAtndRecordsForStudent(con, ar, ar.getAtsidno(), inactive, sa);
                }
                return getErrorPD(atndRecords, headers, row, ar, sa);
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        String who = (String) parameters.get("who");
        who = "(PA)" + who + "-" + System.getProperty("user.name");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // SQL BUILD STUFF
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        boolean insert = false;
        try {
            insert = (Boolean) parameters.get("isInsert");
        } catch (Exception ex) {
        }
        String date = "";
        String hour = "";
        String minute = "";
        String second = "";

        SimpleDateFormat timestamp = new SimpleDateFormat("HH:mm:ss");
        Date today = new Date();
        String todayTime = timestamp.format(today);
        try {
            PamsData date_time = SetupValue.getCurrentDateTime();
            date = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("DATE"));
            hour = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("HOUR"));
            minute = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("MINUTE"));
            second = (String) date_time.getRow(0).elementAt(date_time.get_HEADER().indexOf("SECOND"));
            todayTime = date + " " + hour + ":" + minute + ":" + second;
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        try {
            boolean useServerTime = (Boolean) parameters.get("useServerTime");
            if (useServerTime) {
                if (ar.getAtchar0().equals("doCOForTar")) {
                    ar.setAtcohr(hour);
                    ar.setAtcomin(minute);
                    ar.setAtcihr(hour);
                    ar.setAtcimin(minute);
                } else if (ar.getAtchar0().equals("doRegularC")) {
                    ar.setAtcohr(hour);
                    ar.setAtcomin(minute);
                } else if (ar.getAtchar0().equals("doCheckIn")) {
                    ar.setAtcihr(hour);
                    ar.setAtcimin(minute);
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        try {
            int postType_1STCHECKOUT = 0;
            int postType_CHECKIN = 2;
            int postType_CITRIP = 5;
            int postType_COTRIP = 6;
            Integer type = (Integer) parameters.get("postType");
            type = (type == null ? -1 : type);
            String code = (String) parameters.get("1stPrdCode");
            String ex = (String) parameters.get("1stPrdExcuse");
            String reason = (String) parameters.get("1stPrdReason");

            boolean post1stCO = false;
            boolean postStartTime = false;
            boolean postEndTime = false;

            if (type == postType_1STCHECKOUT) {
                post1stCO = true;
            } else if (type == postType_CHECKIN) {
                if (ar.getOutHrMin().isEmpty()) {
                    post1stCO = true;
                }
            } else if (type == postType_CITRIP || type == postType_COTRIP) {
                if (ar.getOutHrMin().isEmpty()) {
                    postStartTime = true;
                }
                if (ar.getInHrMin().isEmpty()) {
                    postEndTime = true;
                }
            }

            if (post1stCO || postStartTime) {
                ar.setAtcohr(schStart.substring(0, 2));
                ar.setAtcomin(schStart.substring(3, 5));
            }

            if (post1stCO) {
                if (scanning.equals("true")) {
                    boolean isPresent = getPresent(ar.getAtdistrict(), ar.getAtsidno(), date, dlink);
                    if (isPresent && overrideCode != null && overrideCode.length >= 3) {
                        code = overrideCode[0];
                        ex = overrideCode[1];
                        reason = overrideCode[2];
                    }
                }

                ar.setAtcocd(code);
                ar.setAtcoe(ex);
                ar.setAtcoreason(reason);
            }

            if (postEndTime) {
                ar.setAtcihr("");
                ar.setAtcimin("");
                ar.setAtcicd("");
                ar.setAtcie("");
                ar.setAtcireason("");
            }

        } catch (IndexOutOfBoundsException ie) {
            try {
                String message = "";
                if (!StringUtil.scrub(schStart).isEmpty() && !StringUtil.scrub(schEnd).isEmpty()) {
                    message = "e000200";
                } else {
                    message = "e000199";
                }
                return getErrorPD(atndRecords, message, sa);
            } catch (Exception ex) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
                return getErrorPD(atndRecords, "", sa);
            }
        } catch (Exception ex) {
            String message = "e000201";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        }

        if (ar.getAtchar0().equals("doDrChange")) {
            ar.setAtdrposted(date);
        }
        ar.setAtchangedate(date);
        ar.setAtchangewho(who);
        ar.setAtchangetime(todayTime);

        HashMap sqlHM = getEmptySQLHM();

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // ATND RECORD STUFF
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        if (insert) {
            insertSQL = "INSERT INTO attendance (";
            valuesSQL = ") VALUES (";
            ar.setAtcreatedate(date);
            ar.setAtwho(who);
            ar.setAtcreatetime(todayTime);
        } else {
            updateSQL = "UPDATE attendance SET ";
        }
        sqlHM.put("insertSQL", insertSQL);
        sqlHM.put("valuesSQL", valuesSQL);
        sqlHM.put("updateSQL", updateSQL);

        addData("atrecdate", ar.getAtrecdate(), insert, sqlHM, sa);
        addData("atsidno", ar.getAtsidno(), insert, sqlHM, sa);
        addData("atcohr", ar.getAtcohr(), insert, sqlHM, sa);
        addData("atcomin", ar.getAtcomin(), insert, sqlHM, sa);
        addData("atcocd", ar.getAtcocd(), insert, sqlHM, sa);
        addData("atcoe", StringUtil.scrub(ar.getAtcoe()), insert, sqlHM, sa);
        String tempCOR = ar.getAtcoreason();
        if (tempCOR.length() > 40) {
            tempCOR = tempCOR.substring(0, 40);
        }
        addData("atcoreason", tempCOR, insert, sqlHM, sa);
        addData("atcihr", ar.getAtcihr(), insert, sqlHM, sa);
        addData("atcimin", ar.getAtcimin(), insert, sqlHM, sa);
        addData("atcicd", ar.getAtcicd(), insert, sqlHM, sa);
        addData("atcie", ar.getAtcie(), insert, sqlHM, sa);
        String tempCIR = ar.getAtcireason();
        if (tempCIR.length() > 40) {
            tempCIR = tempCIR.substring(0, 40);
        }
        addData("atcireason", tempCIR, insert, sqlHM, sa);
        addData("atschool", ar.getAtschool(), insert, sqlHM, sa);
        addData("atdistrict", ar.getAtdistrict(), insert, sqlHM, sa);
        addData("atsent", ar.getAtsent(), insert, sqlHM, sa);
        addData("atsentdate", ar.getAtsentdate(), insert, sqlHM, sa);
        addData("atchar0", ar.getAtchar0(), insert, sqlHM, sa);
        addData("atchar1", ar.getAtchar1(), insert, sqlHM, sa);
        addData("atchar2", ar.getAtchar2(), insert, sqlHM, sa);
        addData("atchar3", ar.getAtchar3(), insert, sqlHM, sa);
        addData("atchar4", ar.getAtchar4(), insert, sqlHM, sa);
        addData("atchar5", ar.getAtchar5(), insert, sqlHM, sa);
        addData("atchar6", ar.getAtchar6(), insert, sqlHM, sa);
        addData("atchar7", ar.getAtchar7(), insert, sqlHM, sa);
        addData("atchar8", ar.getAtchar8(), insert, sqlHM, sa);
        addData("atchar9", ar.getAtchar9(), insert, sqlHM, sa);
        addData("atfloat0", ar.getAtfloat0(), insert, sqlHM, sa);
        addData("atfloat1", ar.getAtfloat1(), insert, sqlHM, sa);
        addData("atfloat2", ar.getAtfloat2(), insert, sqlHM, sa);
        addData("atfloat3", ar.getAtfloat3(), insert, sqlHM, sa);
        addData("atfloat4", ar.getAtfloat4(), insert, sqlHM, sa);
        addData("atfloat5", ar.getAtfloat5(), insert, sqlHM, sa);
        addData("atfloat6", ar.getAtfloat6(), insert, sqlHM, sa);
        addData("atfloat7", ar.getAtfloat7(), insert, sqlHM, sa);
        addData("atfloat8", ar.getAtfloat8(), insert, sqlHM, sa);
        addData("atfloat9", ar.getAtfloat9(), insert, sqlHM, sa);
        addData("atdrexcd", ar.getAtdrexcd(), insert, sqlHM, sa);
        addData("atdrexcuse", ar.getAtdrexcuse(), insert, sqlHM, sa);
        addData("atdrposted", ar.getAtdrposted(), insert, sqlHM, sa);
        String tempDRR = ar.getAtdrexreason();
        if (tempDRR.length() > 40) {
            tempDRR = tempDRR.substring(0, 40);
        }
        addData("atdrexreason", tempDRR, insert, sqlHM, sa);
        addData("atlname", ar.getAtlname(), insert, sqlHM, sa);
        addData("atfname", ar.getAtfname(), insert, sqlHM, sa);
        addData("atmidname", ar.getAtmidname(), insert, sqlHM, sa);
        addData("atsuffix", ar.getAtsuffix(), insert, sqlHM, sa);
        addData("atrexcd", ar.getAtrexcd(), insert, sqlHM, sa);
        addData("atchangedate", ar.getAtchangedate(), insert, sqlHM, sa);
        addData("atcreatedate", ar.getAtcreatedate(), insert, sqlHM, sa);
        addData("atchangetime", ar.getAtchangetime(), insert, sqlHM, sa);
        addData("atcreatetime", ar.getAtcreatetime(), insert, sqlHM, sa);
        addData("atwho", ar.getAtwho(), insert, sqlHM, sa);
        addData("atchangewho", ar.getAtchangewho(), insert, sqlHM, sa);
        addData("atchangeversion", ar.getAtchangeversion(), insert, sqlHM, sa);
        addData("atversion", ar.getAtversion(), insert, sqlHM, sa);
        addData("athealth", ar.getAthealth(), insert, sqlHM, sa);
        addData("atsevere", ar.getAtsevere(), insert, sqlHM, sa);
        addData("atsection", ar.getAtsection(), insert, sqlHM, sa);
        addData("atcoursename", ar.getAtcoursename(), insert, sqlHM, sa);
        addData("atcoursecode", ar.getAtcoursecode(), insert, sqlHM, sa);

        insertSQL = (String) sqlHM.get("insertSQL");
        valuesSQL = (String) sqlHM.get("valuesSQL");
        updateSQL = (String) sqlHM.get("updateSQL");

        //Gets rid of the trailing commas.
        if (!insertSQL.equals("")) {
            insertSQL = insertSQL.substring(0, insertSQL.length() - 1);
        }
        if (!valuesSQL.equals("")) {
            valuesSQL = valuesSQL.substring(0, valuesSQL.length() - 1);
        }
        if (!updateSQL.equals("")) {
            updateSQL = updateSQL.substring(0, updateSQL.length() - 1);
        }

        if (insert) {
            query = insertSQL + valuesSQL + ") returning *";
        } else {
            //Single quotes are doubled so the values stay inside their SQL literals.
            query = updateSQL + " WHERE recnum = " + ar.getRecnum() + " and atrecdate = '" + String.valueOf(ar.getAtrecdate()).replace("'", "''") + "' and atsidno = '" + String.valueOf(ar.getAtsidno()).replace("'", "''") + "' returning *";
        }
        try {
            ResultSet updateRS = dlink.executeQuery(query, true);
            if (updateRS.first()) {
                //Returns the saved attendance record along with any extra results.
                Vector data = new Vector();
                Vector headers = new Vector();
                headers.add("atndRecord");
                Vector rowV = new Vector();
                rowV.add(loadAtndData(ar, updateRS, sa));

                if (parameters.containsKey("setAdmitTable")) {
                    headers.add("admitResults");
                    rowV.add(setAdmitTable(con, parameters, sa));
                }
                if (parameters.containsKey("commType")) {
                    headers.add("emailResults");
                    rowV.add(atMessages.sendAtndEmails(con, parameters, sa));
                }
                String unexcusedAbsCount = checkUnexcusedAbsences(ar, sa, con, parameters);
                if (!unexcusedAbsCount.equals("")) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "unexcused abs: " + unexcusedAbsCount);
                    headers.add("emailResults");
                    parameters.put("district", ar.getAtdistrict());
                    parameters.put("name", ar.getAtlname() + ", " + ar.getAtfname());
                    parameters.put("teacher", ar.getAtchangewho());
                    parameters.put("commType", 12);
                    parameters.put("unexcusedAbsCount", unexcusedAbsCount);
                    rowV.add(atMessages.sendAtndEmails(con, parameters, sa));
                }
                if (parameters.containsKey("checkLates")) {
                    headers.add("lateResults");
                    rowV.add(getLateHistory(con, parameters, sa));
                }
                if (parameters.containsKey("isWithinSchoolTime")) {
                    headers.add("timeResults");
                    rowV.add(timePD);
                }
                data.add(rowV);
                atndRecords = new PamsData(headers, data);
            } else {
                String message = "e000202";
                return getErrorPD(atndRecords, message, sa);
            }
        } catch (SQLException ex) {
            String message = "e000203";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        } catch (Exception ex) {
            String message = "e000204";
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            return getErrorPD(atndRecords, message, sa);
        }

        return atndRecords;
    }

    private static PamsData getErrorPD(PamsData pd, String message, secAdd sa) {
        return getErrorPD(pd, null, message, sa);
    }

    private static PamsData getErrorPD(PamsData pd, atndRecord ar, String message, secAdd sa) {
        try {
            Vector headers = new Vector();
            headers.add("MESSAGE");

            Vector rowV = new Vector();
            rowV.add(message);
            if (ar != null) {
                headers.add("atndRecord");
                rowV.add(ar);
            }
            pd.set_HEADER(headers);
            pd.addRow(rowV);
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    private static PamsData getErrorPD(PamsData pd, Vector headers, Vector row, atndRecord ar, secAdd sa) {
        try {
            if (ar != null) {
                headers.add("atndRecord");
                row.add(ar);
            }
            pd.set_HEADER(headers);
            pd.addRow(row);
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    private static PamsData getDeniedPD(PamsData pd, HashMap param, Vector secVec, secAdd sa) {
        try {
            String perm = getPermissions(param, sa);
            if (!secVec.contains(perm)) {
                if (pd == null) {
                    pd = new PamsData();
                }
                Vector data = new Vector();
                Vector headers = new Vector();
                headers.add("[DENIED]");
                Vector rowV = new Vector();
                rowV.add(getPermMessage(sa));
                data.add(rowV);

                pd.set_HEADER(headers);
                pd.set_ROWS(data);
            }
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    private static PamsData checkOwnerPD(PamsData pd, HashMap param, atndRecord ar, secAdd sa) {
        try {
            if (sa.getUserProfile().equals("TE") && param.containsKey("checkOwner") && ar != null) {
                if (!ar.getAtwho().equals(getSystemName(sa))) {
                    Vector headers = new Vector();
                    headers.add("OWNERMESSAGE");
                    Vector rowV = new Vector();
                    rowV.add("e000205");
                    if (ar != null) {
                        headers.add("atndRecord");
                        rowV.add(ar);
                    }
                    pd.set_HEADER(headers);
                    pd.addRow(rowV);
                }
            }
            return pd;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getSystemName(secAdd sa) {
        return "(PA)" + sa.getUserName() + "-" + System.getProperty("user.name");
    }

    private static String getPermissions(HashMap param, secAdd sa) {
        String perms = "NA";
        try {
            perms = param.get("permissions").toString();
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "discUtil", "", ex.getStackTrace());
        }
        return perms;
    }

    private static String getPermMessage(secAdd sa) {
        return "w000084";
    }

}
