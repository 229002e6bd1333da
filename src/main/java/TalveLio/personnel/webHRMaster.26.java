package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

    public static PamsData SaveSitePostInfo(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");

        boolean goodSave = false;

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        // update record
        if (permissions.equals("RW")) {
            if (params.containsKey("peptable")) {
                HashMap pepparams = new HashMap();
                pepparams.putAll(params);
                PamsData peptable = (PamsData) params.get("peptable");
                pepparams.put("table", peptable);
                result = SavePep100Info(Con, pepparams, sa);
            }
            PamsData table = (PamsData) params.get("table");
            Vector title = (Vector) params.get("Titles");
            String useripS = "";
            String loginS = "";
            String progversionS = "webPersonnel";
            try {
                if (params.containsKey("_USER_IP")) {
                    useripS = StringUtil.scrub((String) params.get("_USER_IP"));
                }
            } catch (Exception e) {
                useripS = "";
            }
            try {
                if (params.containsKey("login")) {
                    loginS = StringUtil.scrub((String) params.get("login"));
                }
            } catch (Exception e) {
                loginS = "";
            }
            try {
                if (params.containsKey("progversion")) {
                    progversionS = StringUtil.scrub((String) params.get("progversion"));
                }
            } catch (Exception e) {
                progversionS = "webPersonnel";
            }

            java.sql.Timestamp currdateD = null;
            try {
                miscDateUtils dutil = new miscDateUtils(dlink);
                currdateD = dutil.getTimestamp();
                dutil = null;
            } catch (Exception e) {
                e.printStackTrace();
                currdateD = null;
            }

            miscLogFile.log(sa.getUserName(), "webHRMaster", title.toString());
            exceptionError += checkRequiredFields(table, title, sa);
            if (exceptionError.equals("")) {
                String[] fieldS = {"ref", "schoolyr", "site", "begindate", "obj", "func", "enddate",
                        "annualminutes", "salary1", "fund1", "salarycode1",
                        "salary2", "fund2", "salarycode2",
                        "salary3", "fund3", "salarycode3",
                        "salary4", "fund4", "salarycode4",
                        "salary5", "fund5", "salarycode5",
                        "siteflag", "altsite",
                        "ppchangewhotext", "ppchangedatetimestamp", "ppchangeversiontext", "ppchangeiptext",
                        "ppcreatewhotext", "ppcreatedatetimestamp", "ppcreateversiontext", "ppcreateiptext"
                };
                try {
                    String recS = StringUtil.scrub((String) params.get("recS"));
                    Date tempD = null;
                    int i = 0;
                    String SQL = "";
                    if (table.first()) {
                        if (recS.equals("0") || recS.equals("")) {
                            SQL = "INSERT into pesitpos (";
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += fieldS[i];
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                } else {
                                    SQL += ") values (";
                                }
                            }
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += "?";
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                } else {
                                    SQL += ")";
                                }
                            }
                        } else {
                            SQL = "UPDATE pesitpos set ";
                            for (i = 0; i < fieldS.length; i++) {
                                SQL += fieldS[i] + " = ?";
                                if (i != (fieldS.length - 1)) {
                                    SQL += ", ";
                                }
                            }
                            SQL += " where recnum = ?";
                        }
                        PreparedStatement PState = dlink.prepareStatement(SQL);
                        if (!(recS.equals("0") || recS.equals(""))) {
                            PState.setString(fieldS.length + 1, recS);
                        }
                        if (table.getObject("ref") instanceof Integer) {
                            PState.setInt(1, (Integer) table.getObject("ref"));
                        } else {
                            PState.setString(1, StringUtil.scrub((String) table.getObject("ref")));
                        }
                        PState.setString(2, StringUtil.scrub((String) table.getObject("schoolyr")));
                        PState.setString(3, StringUtil.scrub((String) table.getObject("site")));
                        if (recS.equals("")) {
                            if (table.getObject("begindate") instanceof Date) {
                                PState.setDate(4, UtilDateToSQLDate((Date) table.getObject("begindate")));
                            } else if (!StringUtil.scrub(table.getObject("begindate").toString()).equals("")) {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("begindate"))));
                                PState.setDate(4, UtilDateToSQLDate(tempD));
                            } else {
                                PState.setDate(4, null);
                            }
                        } else {
                            if (table.getObject("begindate") instanceof Date) {
                                PState.setDate(4, UtilDateToSQLDate((Date) table.getObject("begindate")));
                            } else if (StringUtil.scrub((String) table.getObject("begindate")).equals("")) {
                                PState.setDate(4, null);
                            } else {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("begindate"))));
                                PState.setDate(4, UtilDateToSQLDate(tempD));
                            }
                        }
                        PState.setString(5, getCode(StringUtil.scrub((String) table.getObject("obj"))));
                        PState.setString(6, getCode(StringUtil.scrub((String) table.getObject("func"))));
                        if (recS.equals("")) {
                            if (table.getObject("enddate") instanceof Date) {
                                PState.setDate(7, UtilDateToSQLDate((Date) table.getObject("enddate")));
                            } else if (!StringUtil.scrub((String) table.getObject("enddate")).equals("")) {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("enddate"))));
                                PState.setDate(7, UtilDateToSQLDate(tempD));
                            } else {
                                PState.setDate(7, null);
                            }
                        } else {
                            if (table.getObject("enddate") instanceof Date) {
                                PState.setDate(7, UtilDateToSQLDate((Date) table.getObject("enddate")));
                            } else if (StringUtil.scrub((String) table.getObject("enddate")).equals("")) {
                                PState.setDate(7, null);
                            } else {
                                tempD = sdf.parse(formatDateValue(StringUtil.scrub((String) table.getObject("enddate"))));
                                PState.setDate(7, UtilDateToSQLDate(tempD));
                            }
                        }
                        PState.setFloat(8, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("annualminutes")))));
                        PState.setFloat(9, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary1")))));
                        PState.setString(10, getCode(StringUtil.scrub((String) table.getObject("fund1"))));
                        PState.setString(11, getCode(StringUtil.scrub((String) table.getObject("salarycode1"))));
                        PState.setFloat(12, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary2")))));
                        PState.setString(13, getCode(StringUtil.scrub((String) table.getObject("fund2"))));
                        PState.setString(14, getCode(StringUtil.scrub((String) table.getObject("salarycode2"))));
                        PState.setFloat(15, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary3")))));
                        PState.setString(16, getCode(StringUtil.scrub((String) table.getObject("fund3"))));
                        PState.setString(17, getCode(StringUtil.scrub((String) table.getObject("salarycode3"))));
                        PState.setFloat(18, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary4")))));
                        PState.setString(19, getCode(StringUtil.scrub((String) table.getObject("fund4"))));
                        PState.setString(20, getCode(StringUtil.scrub((String) table.getObject("salarycode4"))));
                        PState.setFloat(21, Float.parseFloat(fixNumDataString(StringUtil.scrub((String) table.getObject("salary5")))));
                        PState.setString(22, getCode(StringUtil.scrub((String) table.getObject("fund5"))));
                        PState.setString(23, getCode(StringUtil.scrub((String) table.getObject("salarycode5"))));
                        PState.setString(24, StringUtil.scrub((String) table.getObject("siteflag")));
                        PState.setString(25, StringUtil.scrub((String) table.getObject("altsite")));
                        try {
                            if (recS.equals("0") || recS.equals("")) {
                                PState.setNull(26, 0);
                                PState.setNull(27, 0);
                                PState.setNull(28, 0);
                                PState.setNull(29, 0);
                                PState.setString(30, loginS);
                                if (currdateD == null) {
                                    PState.setDate(31, null);
                                } else {
                                    PState.setTimestamp(31, currdateD);
                                }
                                PState.setString(32, progversionS);
                                PState.setString(33, useripS);
                            } else {
                                PState.setString(26, loginS);
                                if (currdateD == null) {
                                    PState.setDate(27, null);
                                } else {
                                    PState.setTimestamp(27, currdateD);
                                }
                                PState.setString(28, progversionS);
                                PState.setString(29, useripS);
                                PState.setNull(30, 0);
                                PState.setNull(31, 0);
                                PState.setNull(32, 0);
                                PState.setNull(33, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PState.execute();
                        goodSave = true;
                    }
                } catch (Exception e) {
                    goodSave = false;
                    exceptionError = e.getMessage();
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                }
                if (goodSave) {
                    rowV.addElement("succeeded");
                    rowV.addElement(exceptionError);
                } else {
                    rowV.addElement("failed");
                    rowV.addElement("e002353 " + exceptionError);
                }
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 e002660 <BR><BR>" + exceptionError.replace(",", "<BR>") + "<BR><BR>e002661");
                miscLogFile.log(sa.getUserName(), "webHRMaster", "e002353 Required Fields cannot be blank!\n The following field(s) are required and cannot be blank: \n\n" + exceptionError.replace(',', '\n') + "\n\nPlease enter data and click the Save cell again!");
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    public static PamsData DeleteSitePostInfo(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");

        boolean goodSave = false;

        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        if (permissions.equals("RW")) {
            try {
                String recnum = StringUtil.scrub((String) params.get("SitePostRec"));

                String query = "DELETE from pesitpos where recnum = ?";
                PreparedStatement PState = dlink.prepareStatement(query);
                PState.setString(1, recnum);
                PState.execute();

                goodSave = true;
            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    private static String checkRequiredFields(PamsData table, Vector Titles, secAdd sa) {
        String message = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            table.first();
            int row = table.getCurrentRow();
            for (int i = 0; i < table.getHeaderCount(); i++) {
                String data = "";
                if (table.getCellObject(i, row) instanceof Integer) {
                    data = (Integer) table.getCellObject(i, row) == null ? "" : ((Integer) table.getCellObject(i, row)).toString();
                } else if (table.getCellObject(i, row) instanceof Date) {
                    data = (Date) table.getCellObject(i, row) == null ? "" : sdf.format((Date) table.getCellObject(i, row));
                } else {
                    data = StringUtil.scrub((String) table.getCellObject(i, row));
                }
                String head = StringUtil.scrub(table.getColumnName(i));
                miscLogFile.log(sa.getUserName(), "webHRMaster", head + " : " + data);
                if (EmptyOrNull(data)) {
                    String temp = getRequiredColumnNames(Titles, i);
                    if (EmptyOrNull(message)) {
                        message = temp;
                    } else {
                        if (!EmptyOrNull(temp)) {
                            message += "," + temp;
                        }
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return message;
    }

    private static String getRequiredColumnNames(Vector Titles, int column) {
        if ((column == 1) || (column == 2) || (column == 3) || (column == 4) || (column == 5) || (column == 6)
                || (column == 23)) {
            return StringUtil.scrub((String) Titles.elementAt(column));
        } else {
            return "";
        }
    }

    private static void RemoveRecords(PCLDataLink dlink, secAdd sa, String TestQuery, String Query) {
        String message = "";
        try {
            ResultSet rs = dlink.executeQuery(TestQuery);
            if (rs.first()) {
                dlink.execute(Query);
            }
        } catch (Exception sQLn) {
            message = "e002625 " + sQLn.getLocalizedMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLn.getMessage(), sQLn.getStackTrace());
        }
    }

    private static void updateElements(Connection Con,
                                       secAdd sa,
                                       String sidno,
                                       String desiredRec,
                                       String Version) {
        PCLDataLink dlink = new PCLDataLink(Con);
        java.util.Date tdate = new java.util.Date();
        String UserLogin = StringUtil.scrub(sa.getUserName());
        boolean debug = false;
        String ChangeInsert = "UPDATE personalinfo SET pechangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert += "pechangedatetimestamp = '" + tdate + "', pechangeversiontext = '" + Version + "' ";
        ChangeInsert += "where pesid = '" + sidno + "' and personalinfo.recnum = '" + desiredRec + "' ";
        String ChangeInsert2 = "UPDATE pestaff SET pschangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert2 += "pschangedatetimestamp = '" + tdate + "', pschangeversiontext = '" + Version + "' ";
        ChangeInsert2 += "where pestaff.personalrec = '" + desiredRec + "' ";
        String ChangeInsert3 = "UPDATE pesitpos SET ppchangewhotext = '(PA)" + UserLogin + "-" + System.getProperty("user.name") + "', ";
        ChangeInsert3 += "ppchangedatetimestamp = '" + tdate + "', ppchangeversiontext = '" + Version + "' ";
        ChangeInsert3 += "where pesitpos.ref = '" + desiredRec + "' ";
        if (debug) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query1 " + ChangeInsert);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query2 " + ChangeInsert2);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query3 " + ChangeInsert3);
        }
        try {
            dlink.executeUpdate(ChangeInsert, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
        try {
            dlink.executeUpdate(ChangeInsert2, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
        try {
            dlink.executeUpdate(ChangeInsert3, true);
        } catch (SQLException e) {
            for (SQLException ex = e; ex != null; ex = ex.getNextException()) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                String message3 = "SQL Exception: " + ex.getMessage();
                miscLogFile.log(sa.getUserName(), "webHRMaster", message3);
            }
        }
    }

    public static String getDateforSave(String tempDate) {
        String finalDate = "null";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date tryDate = null;
        if (!StringUtil.scrub(tempDate).equals("")) {
            try {
                if ((tempDate.indexOf("/") > 1) && (tempDate.indexOf("/") < 9)) {
                    tryDate = sdf.parse(tempDate.trim());
                } else if ((tempDate.indexOf("-") > 1) && (tempDate.indexOf("-") < 9)) {
                    tryDate = sdf2.parse(tempDate.trim());
                } else {
                    tryDate = new Date(tempDate.trim());
                }
                String trying = sdf.format(tryDate);
                finalDate = trying;
            } catch (Exception ex) {
                finalDate = "null";
            }
        }
        return finalDate;
    }

    public static String getComboFieldforSave(String value) {
        String finalValue = "";
        return finalValue;
    }

    public static int GetMaxRid(Connection Con,
                                String param,
                                String desiredRec,
                                secAdd sa) {
        int maxRid = 0;
        boolean debug = false;
        PCLDataLink dlink = new PCLDataLink(Con);
        String eduSQL = "";
        try {
            if (param.equals("Education")) {
                eduSQL = "select * from peeducation where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("NonCourse")) {
                eduSQL = "select * from penoncourse where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Course")) {
                eduSQL = "select * from pecourse where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Qualification")) {
                eduSQL = "select * from pecredential where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("Publication")) {
                eduSQL = "select * from pepublication where ref = '" + desiredRec + "' order by rid desc";
            } else if (param.equals("PublicService")) {
                eduSQL = "select * from pepubservice where ref = '" + desiredRec + "'" + " order by rid desc";
            } else if (param.equals("Employment")) {
                eduSQL = "select * from peemp where ref = " + desiredRec + " order by startdate desc";
            } else if (param.equals("EmploymentCondition")) {
                eduSQL = "select * from peempcondition where ref = '" + desiredRec + "' order by rid desc";
            }
            ResultSet rs = dlink.executeQuery(eduSQL);
            try {
                if (rs.first()) {
                    rs.beforeFirst();
                    maxRid = 0;
                    while (rs.next()) {
                        maxRid++;
                    }
                }
            } catch (Exception sQ) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQ.getMessage(), sQ.getStackTrace());
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error finding the max rid");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return maxRid;
    }

}
