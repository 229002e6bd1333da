package TalveLio.misc;
import TalveLio.jdrive.docArchiveLogic;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

// Static helpers that build setup lookup data (periods, billing groups, as-of dates,
// permissions and student rosters) from database queries and return them as PamsData.
public class SetupValue {

    public static com.belbetec.PamsDataTypes.Types.PamsData getCalNumberPeriods(Connection con, HashMap hm, secAdd SA) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = null;
        try {
            String yearS = StringUtil.scrub((String) hm.get("year"));
            String districtS = StringUtil.scrub((String) hm.get("district"));
            String schoolS = StringUtil.scrub((String) hm.get("school"));
            String numperiodsS = "08";

            String selS = "select clperiods from calendar "
                    + "where clyear=? and cldistrict=? and clschool=? and cltype='10'";
            PCLDataLink dlink = new PCLDataLink(con);
            PreparedStatement calPS = dlink.prepareStatement(selS);
            calPS.setString(1, yearS);
            calPS.setString(2, districtS);
            calPS.setString(3, schoolS);
            ResultSet calRS = null;
            try {
                calRS = calPS.executeQuery();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

            if (calRS != null && calRS.first()) {
                numperiodsS = StringUtil.scrub(calRS.getString("clperiods"));
            } else {
                // fall back to the district-wide calendar (school 700)
                selS = "select clperiods from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";
                calPS.setString(1, yearS);
                calPS.setString(2, districtS);
                calPS.setString(3, "700");
                try {
                    calRS = calPS.executeQuery();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }

                if (calRS != null && calRS.first()) {
                    numperiodsS = StringUtil.scrub(calRS.getString("clperiods"));
                }
            }

            try {
                if (null != calRS) {
                    calRS.close();
                    calRS = null;
                }
            } catch (Exception e) {
            }
            try {
                if (null != calPS) {
                    calPS.close();
                    calPS = null;
                }
            } catch (Exception e) {
            }

            Vector npdheaderV = new Vector();
            npdheaderV.add("numperiods");

            Vector npddataV = new Vector();
            npddataV.add(numperiodsS);

            com.belbetec.PamsDataTypes.Types.PamsData numpdsPD = new com.belbetec.PamsDataTypes.Types.PamsData();
            numpdsPD.set_HEADER(npdheaderV);
            numpdsPD.addRow(npddataV);

            Vector mainHeader = new Vector();
            mainHeader.add("Periods");

            Vector mainData = new Vector();
            mainData.add(numpdsPD);

            pd = new com.belbetec.PamsDataTypes.Types.PamsData();
            pd.set_HEADER(mainHeader);
            pd.addRow(mainData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getMedicaidBillingGroups(Connection con, java.util.HashMap param, secAdd sa) {
        secAdd mySA = sa;
        com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
        java.util.Vector resultHeaderV = new java.util.Vector();
        resultHeaderV.addElement("currentGroup");
        resultHeaderV.addElement("AllBillingGroups");
        result.set_HEADER(resultHeaderV);
        java.util.Vector resultRowV = new java.util.Vector();
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        Vector pdHeaderV = new Vector();
        pdHeaderV.add("Billing Group");
        pd.set_HEADER(pdHeaderV);

        String currentBillingGroupS = "";
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            String district = StringUtil.scrub((String) param.get("district"));
            String selectBill = "SELECT DISTINCT mcservbillno FROM medicaidservice where mcservdistrict = ?"
                    + " order by mcservbillno asc";
            System.out.println(selectBill);
            PreparedStatement billPS = dlink.prepareStatement(selectBill);
            billPS.setString(1, district);
            ResultSet billRS = billPS.executeQuery();

            int testCounter = 0;

            billRS.beforeFirst();
            while (billRS.next()) {
                String billGroupS = StringUtil.scrub(billRS.getString("mcservbillno"));
                if (billGroupS.equals("") == false && billGroupS.equals("0") == false) {
                    Vector row = new Vector();
                    row.addElement(billGroupS);
                    pd.addRow(row);
                    testCounter = testCounter + 1;
                }
            }
            String maxBillQuery = "SELECT max(mcservbillno) from medicaidservice where mcservdistrict = ?";
            System.out.println(maxBillQuery);
            PreparedStatement groupPS = dlink.prepareStatement(maxBillQuery);
            groupPS.setString(1, district);
            ResultSet groupRs = groupPS.executeQuery();
            groupRs.last();
            int maxBill = groupRs.getInt(1);
            String maxBillS = "" + maxBill;

            currentBillingGroupS = maxBillS;

            if (testCounter == 0) {
                String billGroupS = "1";
                currentBillingGroupS = billGroupS;
                Vector row = new Vector();
                row.addElement(billGroupS);
                pd.addRow(row);
            }

            String maxSentBillQuery = "SELECT max(mcservbillno) FROM medicaidservice WHERE mcservsent = 'Y' and mcservdistrict = ?";
            System.out.println(maxSentBillQuery);
            PreparedStatement transmitGroupPS = dlink.prepareStatement(maxSentBillQuery);
            transmitGroupPS.setString(1, district);
            ResultSet transmitGroupRs = transmitGroupPS.executeQuery();

            // offer a new group once the highest group has been sent
            transmitGroupRs.beforeFirst();
            while (transmitGroupRs.next()) {
                String testMax = StringUtil.scrub(transmitGroupRs.getString(1));
                if (testMax.equals("") == false) {
                    int maxNum = transmitGroupRs.getInt(1);
                    maxNum = maxNum + 1;
                    if (maxNum > maxBill) {
                        String newGroupS = "" + maxNum;
                        Vector row = new Vector();
                        row.addElement(newGroupS);
                        currentBillingGroupS = newGroupS;
                        pd.addRow(row);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            resultRowV.addElement(currentBillingGroupS);
            resultRowV.addElement(pd);
            result.addRow(resultRowV);
        } catch (Exception ex) {
        }

        return result;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getAsOfDate(Connection con, HashMap param, secAdd SA) {
        com.belbetec.PamsDataTypes.Types.PamsData asofdatePD = new com.belbetec.PamsDataTypes.Types.PamsData();
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            Vector headV = new Vector(1, 1);
            headV.addElement("asofdateD");
            asofdatePD.set_HEADER((Vector) headV.clone());
            headV = null;

            String yearS = StringUtil.scrub((String) param.get("year"));
            String districtS = StringUtil.scrub((String) param.get("district"));
            String schoolS = StringUtil.scrub((String) param.get("school"));
            if (schoolS.contains(",") || schoolS.equals("")) {
                schoolS = "700";
            }

            schoolS = StringUtil.formatCSV(schoolS, false);

            try {
                String sql = "select distinct clschool,clstart,clend from calendar where clyear=? and cldistrict=? and "
                        + "clschool in (" + schoolS + ") " + "" + "and cltype='10' ";
                PreparedStatement calPS = dlink.prepareStatement(sql);
                calPS.setString(1, yearS);
                calPS.setString(2, districtS);

                ResultSet calRS = calPS.executeQuery();
                if (calRS != null) {
                    SimpleDateFormat asofDF = new SimpleDateFormat("yyyy-MM-dd");
                    String tcurrDateS = "";
                    try {
                        java.util.Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                        asofDF.setTimeZone(TimeZone.getDefault());
                        tcurrDateS = asofDF.format(cal.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String returndateS;
                    GregorianCalendar startC;
                    GregorianCalendar endC;
                    GregorianCalendar currdateC = null;
                    try {
                        currdateC = new GregorianCalendar(
                                Integer.parseInt(tcurrDateS.trim().substring(0, 4)),
                                Integer.parseInt(tcurrDateS.trim().substring(5, 7)) - 1,
                                Integer.parseInt(tcurrDateS.trim().substring(8)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // clamp today's date into the calendar's start/end range
                    calRS.beforeFirst();
                    while (calRS.next()) {
                        String calsdateS = calRS.getString("clstart");
                        String caledateS = calRS.getString("clend");
                        returndateS = tcurrDateS;
                        if (!calsdateS.equals("") && !caledateS.equals("")) {
                            startC = null;
                            endC = null;
                            try {
                                startC = new GregorianCalendar(
                                        Integer.parseInt(calsdateS.trim().substring(0, 4)),
                                        Integer.parseInt(calsdateS.trim().substring(5, 7)) - 1,
                                        Integer.parseInt(calsdateS.trim().substring(8)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                endC = new GregorianCalendar(
                                        Integer.parseInt(caledateS.trim().substring(0, 4)),
                                        Integer.parseInt(caledateS.trim().substring(5, 7)) - 1,
                                        Integer.parseInt(caledateS.trim().substring(8)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (currdateC.before(startC)) {
                                returndateS = calsdateS;
                            }
                            if (currdateC.after(endC)) {
                                returndateS = caledateS;
                            }
                        }
                        Date returndateD = null;
                        try {
                            returndateD = asofDF.parse(returndateS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Vector rowV = new Vector();
                        rowV.add(returndateD);
                        asofdatePD.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                    asofDF = null;
                }
                if (calRS != null) {
                    calRS.close();
                    calRS = null;
                }
            } catch (Exception e) {
                System.out.println("Error SetupValue.getAsOfDate: " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return asofdatePD;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getDAS_CAT(Connection con, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try {
            PCLDataLink dlink = new PCLDataLink(con);
            pd = docArchiveLogic.getData(con, param, sa);

            System.out.println("getDAS_CAT: " + pd.getRowCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getCustomPerms(Connection con, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        Vector headerV = new Vector();
        headerV.add("value");
        headerV.add("descr");
        pd.set_HEADER(headerV);
        try {
            String districtS = StringUtil.scrub((String) param.get("district"));
            String show = StringUtil.scrub((String) param.get("show"));
            boolean allowBlank = ((Boolean) param.get("allowBlank")).booleanValue();
            String type = "";
            Vector typeTokensV = new Vector();
            try {
                type = StringUtil.scrub((String) param.get("type"));
                if (!type.equals("")) {
                    // keep only the first word of each comma-separated type
                    String temptype = "";
                    StringTokenizer st = new StringTokenizer(type, ",");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        try {
                            token = token.substring(0, token.indexOf(" "));
                        } catch (Exception e) {
                        }
                        temptype += "?,";
                        typeTokensV.addElement(token);
                    }
                    type = temptype.substring(0, temptype.length() - 1);
                }
            } catch (Exception ex) {
            }

            Vector row = new Vector(1, 1);

            if (allowBlank) {
                row.addElement("");
                row.addElement("");
                pd.addRow(row);
            }

            if (!type.equals("")) {
                String sql = "SELECT pmname, permuuid FROM permission_control " + "WHERE pmdistrict = ? "
                        + "AND pmtype IN (" + type + ") "
                        + "AND (pminactive = false OR pminactive IS NULL) " + "ORDER BY pmname";

                PreparedStatement typePS = dlink.prepareStatement(sql);
                typePS.setString(1, districtS);
                for (int i = 0; i < typeTokensV.size(); i++) {
                    typePS.setString(i + 2, (String) typeTokensV.elementAt(i));
                }
                ResultSet rs = typePS.executeQuery();
                if (rs.first()) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        row = new Vector(1, 1);

                        row.addElement(StringUtil.scrub(rs.getString("pmname")));
                        row.addElement(StringUtil.scrub(rs.getString("permuuid")));

                        pd.addRow(row);
                    }
                }

                return pd;
            }

            if (show.equals("All") || show.equals("General")) {
                row = new Vector(1, 1);

                row.addElement("Video/Photograph");
                row.addElement("saperm_photo_vt");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Evaluation");
                row.addElement("saperm_test_eva");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Leave School");
                row.addElement("saperm_lv_w");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Non-Invasive Research");
                row.addElement("sanon_invasive_r");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Access to Internet on Campus");
                row.addElement("saperm_acces_in");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Remove from Public Lists");
                row.addElement("stoptout");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Acceptable Use");
                row.addElement("saacceptableuse");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Emergency/Routine Medical");
                row.addElement("saperm_emer_r");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Dorm Counselor/Teacher Medical");
                row.addElement("saperm_dorm_med");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("OTC Medical");
                row.addElement("saotcpermission");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Bus Transportation to Health Clinic");
                row.addElement("sabustransclinic");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Vision Screening");
                row.addElement("saperm_vision_ex");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Dental Examination");
                row.addElement("saperm_dental_e");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Tuberculosis Test");
                row.addElement("saperm_tb_test");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Disable Student Record Web Access");
                row.addElement("sasecparperm");
                pd.addRow(row);
            }

            if (show.equals("All") || show.equals("Custom")) {
                String sql = "SELECT DISTINCT pmname, permuuid FROM permission_control " + "WHERE pmdistrict = ? "
                        + "AND (pminactive = false OR pminactive IS NULL) " + "ORDER BY pmname";
                PreparedStatement customPS = dlink.prepareStatement(sql);
                customPS.setString(1, districtS);
                ResultSet rs = customPS.executeQuery();

                if (rs.first()) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        row = new Vector(1, 1);

                        row.addElement(StringUtil.scrub(rs.getString("pmname")));
                        row.addElement(StringUtil.scrub(rs.getString("permuuid")));

                        pd.addRow(row);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getStuRosterBySidnoList(Connection con, java.util.HashMap hm, secAdd sa)
            throws Exception {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        try {
            secAdd mySA = sa;
            String yearS = "";
            String districtS = "";
            String schoolListS = "";
            String sidnoListS = "";
            String elementnamelistS = "";
            String asOfDateS = "''";
            String orderByS = "";
            boolean activeOnly = true;
            boolean addBlank = false;

            // extract the parameters
            try {
                yearS = StringUtil.scrub((String) hm.get("year"));
            } catch (Exception e) {
                yearS = "";
            }
            try {
                districtS = StringUtil.scrub((String) hm.get("district"));
            } catch (Exception e3) {
                districtS = "";
            }
            try {
                schoolListS = StringUtil.scrub((String) hm.get("schoollist"));
            } catch (Exception e3) {
                schoolListS = "";
            }
            try {
                sidnoListS = StringUtil.scrub((String) hm.get("sidnolist"));
            } catch (Exception e3) {
                sidnoListS = "";
            }
            try {
                elementnamelistS = StringUtil.scrub((String) hm.get("elementnamelist"));
            } catch (Exception e3) {
                elementnamelistS = "*";
            }

            try {
                asOfDateS = StringUtil.scrub((String) hm.get("asOfDate"));
            } catch (Exception e3) {
                asOfDateS = "";
            }

            try {
                orderByS = StringUtil.scrub((String) hm.get("orderBy"));
            } catch (Exception e3) {
                orderByS = "";
            }
            try {
                activeOnly = ((Boolean) hm.get("activeOnly")).booleanValue();
            } catch (Exception e3) {
                activeOnly = true;
            }

            try {
                addBlank = ((Boolean) hm.get("addBlank")).booleanValue();
            } catch (Exception e3) {
                addBlank = false;
            }

            Vector paramsV = new Vector();
            String sql = "select " + checkColumnList(elementnamelistS) + " from stu0001 ";

            if (!yearS.equals("")) {
                sql = sql + "where styear=? ";
                paramsV.addElement(yearS);
            }

            if (!districtS.equals("")) {
                if (!sql.contains("where")) {
                    sql = sql + "where stdistrict=? ";
                } else {
                    sql = sql + "and stdistrict=? ";
                }
                paramsV.addElement(districtS);
            }

            if (!schoolListS.equals("")) {
                schoolListS = StringUtil.formatCSV(schoolListS, false);
                if (!schoolListS.equals("") && !schoolListS.equals("''")) {
                    if (!sql.contains("where")) {
                        sql = sql + "where stschool in (" + schoolListS + ") ";
                    } else {
                        sql = sql + "and stschool in (" + schoolListS + ") ";
                    }
                }
            }

            if (!sidnoListS.equals("")) {
                sidnoListS = StringUtil.formatCSV(sidnoListS, false);
                if (!sidnoListS.equals("") && !sidnoListS.equals("''")) {
                    if (!sql.contains("where")) {
                        sql = sql + "where stsidno in (" + sidnoListS + ") ";
                    } else {
                        sql = sql + "and stsidno in (" + sidnoListS + ") ";
                    }
                }
            }

            if (activeOnly) {
                if (!asOfDateS.equals("")) {
                    java.sql.Date asOfD = java.sql.Date.valueOf(asOfDateS.trim());
                    sql = sql + " and ( (stedate is null or stedate<=?) "
                            + "and (stldate is null or stldate>?) ) ";
                    paramsV.addElement(asOfD);
                    paramsV.addElement(asOfD);
                } else {
                    // no asofdate available so default to todays date for activeonly
                    Date testDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String testDateS = sdf.format(testDate);
                    java.sql.Date testD = java.sql.Date.valueOf(testDateS);
                    sql = sql + " and ( (stedate is null or stedate<=?) "
                            + "and (stldate is null or stldate>?) ) ";
                    paramsV.addElement(testD);
                    paramsV.addElement(testD);
                }
            }

            if (!orderByS.equals("")) {
                sql = sql + " order by " + checkColumnList(orderByS);
            }
            miscLogFile.log(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - SetupValue.getStuRosterBySidnoList(): " + sql);

            PCLDataLink dlink = new PCLDataLink(con);
            PreparedStatement rosterPS = dlink.prepareStatement(sql);
            for (int i = 0; i < paramsV.size(); i++) {
                rosterPS.setObject(i + 1, paramsV.elementAt(i));
            }
            ResultSet rs = rosterPS.executeQuery();
            if (rs != null) {
                // add the header info to the pamsdata object
                Vector headersV = new Vector(1, 1);
                int numFieldsI = rs.getMetaData().getColumnCount();
                String colnameS;

                for (int nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++) {
                    colnameS = StringUtil.scrub(rs.getMetaData().getColumnName(nextFieldI));
                    if (!colnameS.equals("")) {
                        headersV.addElement(colnameS);
                    }
                }
                pd.set_HEADER((Vector) headersV.clone());

                // add a blank row for non-select
                if (addBlank == true) {
                    Vector rowdataV = new Vector(1, 1);
                    for (int elemI = 0; elemI < headersV.size(); elemI++) {
                        rowdataV.addElement("");
                    }
                    pd.addRow((Vector) rowdataV.clone());
                    rowdataV = null;
                }
                // add the data to the pamsdata object
                while (rs.next()) {
                    Vector rowdataV = new Vector(1, 1);
                    for (int elemI = 0; elemI < headersV.size(); elemI++) {
                        rowdataV.addElement(StringUtil.scrub(rs.getString(headersV.elementAt(elemI).toString())));
                    }
                    pd.addRow((Vector) rowdataV.clone());
                    rowdataV = null;
                }

                headersV = null;
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - Error SetupValue.getStuRosterBySidnoList: " + e.getMessage() + "  cause: "
                            + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - Error SetupValue.getStuRosterBySidnoList: ", e.getStackTrace());
        }
        return pd;
    }

    private static String checkColumnList(String listS) throws Exception {
        for (char c : listS.toCharArray()) {
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == ',' || c == '.' || c == '*'
                    || Character.isWhitespace(c))) {
                throw new Exception("Invalid column list: " + listS);
            }
        }
        return listS;
    }

}
