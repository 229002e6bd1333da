package TalveLio.personnel;

import TalveLio.exports.peEEOCreportExportLogic;
import TalveLio.grades.grEagleUploadLogic;
import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Business logic for the EEOC report.
 */
public class peEEOCReportLogic {

    /**
     * Seven-character obj plus func value that the count, detail and list queries leave out unless
     * inclSubs is true. It is pasted into the SQL text as a literal and compared with obj||func,
     * so changing it changes every query that builds that clause.
     */
    private static String subobjfunctS = "1230000";
    /**
     * Shared yyyy-MM-dd parser for the hire dates that create_table_vector reads as text. A hire
     * date in any other layout fails to parse, is logged, and leaves that employee's Date null.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Message text handed back by the exportdata mode. index clears it at the start of every call,
     * and exportFile and AddToJDrive only append or prefix to it, so the messages of one export
     * accumulate here and come back as the single Message row.
     */
    private static String errorMessage = "";
    /**
     * Last request map given to index. Because index assigns the caller's map itself, param and
     * params are the same object during that call. determine_high_obj, create_detail_vector,
     * create_other_list and create_other_sub_vector read otherV or exceptionV from here when their
     * own map lacks them, and the count and detail methods store those lists here as well.
     */
    private static HashMap params = new HashMap();

    /**
     * Dispatches on the mode entry of param, comparing it exactly with getcounts, getdetail,
     * printdetail and exportdata. A missing or unknown mode runs no branch and returns an empty
     * PamsData, though the school codes and names are still loaded into param. Being static
     * synchronized, only one call on the class runs at a time, which keeps concurrent requests
     * from overwriting the static params and errorMessage in the middle of a run.
     */
    public static synchronized PamsData index(Connection con, HashMap param, secAdd sa) {

        try {
            // Any dlink entry is removed before the map becomes the shared params and is handed to
            // the helpers, so none of them sees it.
            param.remove("dlink");
        } catch (Exception e) {
        }

        // From here on param and params point at the same map, so values the helpers store through
        // either name, such as empv, otherV and exceptionV, are visible through both.
        params = param;

        errorMessage = "";
        PamsData pd = new PamsData();
        String mode = "";
        try {
            // A missing mode makes get return null, toString then throws, and the catch leaves
            // mode empty so that no branch below matches.
            mode = param.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }
        boolean printdetailReport = false;
        // printdetailReport must be stored as a Boolean; the cast unboxes it, and any other type
        // throws ClassCastException out of index.
        if (param.containsKey("printdetailReport")) {
            printdetailReport = (Boolean) param.get("printdetailReport");
        }


        // Both lookups run for every mode before the branch. schoolV holds the sponsor school
        // codes whose numeric value is above 0 and at most 700 for the year and district, and
        // schoolHM maps each school code to the name shown in the Schname column of the detail
        // lists.
        Vector schoolV = create_school_vector(con, params, sa);
        param.put("schoolV", schoolV);

        HashMap schoolHM = getSchoolNames(con, params, sa);
        param.put("schoolHM", schoolHM);


        // The count branch wraps the result of getCountList in a PamsData of six entries whose
        // order matches tabHeader: the totals table, the optional detail list, the
        // totals-plus-schools table, the otherV list of All Other SSNs, the exceptionV list and
        // the no-employee message. Readers of logicpd locate each part by that position.
        if (mode.equals("getcounts")) {
            PamsData temppd = getCountList(con, params, sa);
            pd = new PamsData();

            Vector tabHeader = new Vector();
            tabHeader.addElement("Main");
            tabHeader.addElement("Detail");
            tabHeader.addElement("MainCounts");
            tabHeader.addElement("otherV");
            tabHeader.addElement("exceptionV");
            tabHeader.addElement("empvmessage");
            pd.set_HEADER(tabHeader);

            try {
                // Entry 0 of temppd is the totals-only table built by create_table_vector. When
                // temppd has no such entry, as after an employee query that found nobody, the
                // exception is logged and nothing is added for it here.
                pd.get_ROWS().addElement((PamsData) temppd.getObjectRow(0));
            } catch (Exception ex) {
                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The detail list is built only on request; otherwise an empty PamsData fills the
            // Detail slot. It runs after getCountList, so the exceptionV that the count pass
            // stored already narrows each employee to the highest objfunc.
            if (printdetailReport) {
                PamsData detailPD = create_detail_vector(con, params, sa);
                pd.get_ROWS().addElement(detailPD);
            } else {
                pd.get_ROWS().addElement(new PamsData());
            }

            try {
                // Entry 1 of temppd is the totals table followed, when printdetailReport is set,
                // by a block of 28 rows for each school.
                pd.get_ROWS().addElement((PamsData) temppd.getObjectRow(1));
            } catch (Exception ex) {
                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            // otherV and exceptionV are read from params after the count pass has stored them
            // there; when a pass never created one, an empty Vector is added so its slot is still
            // filled.
            if (params.containsKey("otherV")) {
                pd.get_ROWS().addElement((Vector) params.get("otherV"));
            } else {
                pd.get_ROWS().addElement(new Vector());
            }

            if (params.containsKey("exceptionV")) {
                pd.get_ROWS().addElement((Vector) params.get("exceptionV"));
            } else {
                pd.get_ROWS().addElement(new Vector());
            }

            if (params.containsKey("empvmessage")) {
                // empvmessage is set only by create_empVector, when its employee query returns no
                // rows.
                pd.get_ROWS().addElement(StringUtil.scrub((String) params.get("empvmessage")));
            } else {
                pd.get_ROWS().addElement("");
            }

            // The assembled result is also stored under logicpd in the caller's map, besides being
            // returned.
            param.put("logicpd", pd);

        }

        if (mode.equals("getdetail")) {
            // getdetail lists the employees behind one cell of the count table, chosen by the
            // activity and colname entries.
            pd = create_sub_vector(con, params, sa);
        }

        if (mode.equals("printdetail")) {
            // printdetail returns the full detail list on its own, without the count tables around
            // it.
            pd = create_detail_vector(con, params, sa);

        }
        if (mode.equals("exportdata")) {
            // exportdata writes and uploads the file first, then returns errorMessage, filled by
            // exportFile and AddToJDrive, as a one-column Message table with a single row.
            exportFile(con, params, sa);
            Vector messageV = new Vector();
            messageV.add(errorMessage);
            Vector errHeadV = new Vector();
            errHeadV.addElement("Message");
            pd.set_HEADER(errHeadV);

            try {
                pd.addRow(messageV);
            } catch (Exception ex) {
                Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
            }


        }
        return pd;

    }

    /**
     * Wraps create_empVector so that any runtime exception from the count pass is printed and
     * logged under the user's name instead of leaving index; on such a failure the empty PamsData
     * created first is returned.
     */
    private static PamsData getCountList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        try {
            PCLDataLink dlink = new PCLDataLink(con);
            pd = create_empVector(con, param, sa);
        } catch (Exception e9) {
            e9.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),
                    "peEEOCReportLogic",
                    "getCountList()", e9.getStackTrace());

        }
        return pd;
    }

    /**
     * This method creates a vector of employee ids and calls
     * create_table_vector to process the vector
     *
     * @param con
     * @param param
     * @param sa
     * @return pd
     */
    public static PamsData create_empVector(Connection con, HashMap param, secAdd sa) {
        // Reads year, district, school and the two Boolean filters from param; a missing key
        // leaves an empty string or false. The inclSubs and excludeSabbatical entries must be
        // Boolean values for the casts below.
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;
        PamsData pd = new PamsData();
        Vector empV = new Vector();
        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            School = (String) param.get("school");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        // The query's schoolyr is the four-digit form of the year entry, so a year starting with
        // 24 is looked up as 2024.
        String year = format_year(Year);

        Vector sqlArgs = new Vector();
        // Selects each distinct employee id having a position row for the district and year, with
        // employee status code 01, no leave date, and an empty or null leave reason. DISTINCT
        // keeps an employee with several position rows to a single entry.
        String sql = "select distinct pesid from personalinfo, pesitpos where personalinfo.recnum =";
        sql += " pesitpos.ref and pedistrict = ? and schoolyr = ?";
        sqlArgs.addElement(District);
        sqlArgs.addElement(year);
        sql += " and peemployeestatuscode ='01'";
        // ALL or an empty school takes every site whose leading characters equal the district
        // code; the prefix length is the district's length, written into the SQL. For district
        // 123, site 123045 matches. A single school is matched as district plus school, so school
        // 045 gives site 123045.
        if ((School.equals("ALL")) || (School.equals(""))) {
            sql += " and substr(site,1," + District.length() + ") = ? ";
            sqlArgs.addElement(District);
        } else {
            sql += " and site = ?";
            sqlArgs.addElement(District + School);
        }

        // Unless substitutes are included, position rows whose obj and func together equal
        // subobjfunctS are left out.
        if (!inclSubs) {
            sql += " and (obj||func <> '" + subobjfunctS + "') ";
        }
        sql += " and ((peleavedate is null) and (peleavereason is null";
        sql += " or peleavereason =''))";

        // Drops employees whose personal record appears in pestaff with a non-empty sabbatical
        // entry for the same school year; the extra placeholder is bound to the same four-digit
        // year.
        if (excludeSabbatical) {
            sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> '' and schoolyr = ?) ";
            sqlArgs.addElement(year);
        }
        try {
            rs = null;
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "create_empVector query 'sql' to select employee information is:  " + sql);

            // runQuery binds the arguments in the order they were added, so every placeholder
            // appended to the SQL above must have had its argument appended at the same point.
            rs = runQuery(con, sql, sqlArgs);
            // first tells whether any row came back; beforeFirst then rewinds so the loop also
            // reads that first row. Both need the scrollable result set that runQuery opens.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = StringUtil.scrub(rs.getString("pesid"));
                    // Ids that are blank after scrubbing are not collected.
                    if (!sidno.equals("")) {
                        empV.addElement(sidno);
                    }
                }
            } else {
                // With no rows the message code and the school are stored as empvmessage for index
                // to return; empv is still stored below, as an empty Vector.
                String message = "m001940" +
                        " " + School + ".  m001941";
                param.put("empvmessage", message);
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "EEOC Report " + message);
            }
            rs.close();
        } catch (SQLException sqle) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "error at create_empVector " + sqle.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "create_empVector()", sqle.getStackTrace());
        } 
        param.put("empv", empV);
        // Only a non-empty id list goes on to create_table_vector; otherwise the returned PamsData
        // has no entries and index finds nothing at positions 0 and 1.
        if (!empV.isEmpty()) {
            pd = create_table_vector(con, param, sa);
        }
        return pd;
    }

    /**
     * This method processes the vector of employee ids and creates a vector for
     * the table
     *
     * @param con
     * @param param
     * @param sa
     * @return returnpd
     */
    public static PamsData create_table_vector(Connection con,
            HashMap param,
            secAdd sa) {

        // Builds two tables with the 18 grid columns: one with only the 28 Totals rows, and one
        // with those rows followed, when printdetailReport is set, by 28 rows per school. Counting
        // works through PamsBucket tallies keyed by row number, race code and gender letter, one
        // bucket per school plus a Totals bucket that receives every key a school bucket does.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnpd = new PamsData();
        PamsData pd = new PamsData();
        PamsData totalspd = new PamsData();
        Vector returnheaderV = new Vector();
        returnheaderV.add("totals");
        returnheaderV.add("schools");
        returnpd.set_HEADER(returnheaderV);

        // Both tables share the same header Vector, so the column order in getGridHeaders must
        // match the order in which the rows are filled at the end.
        Vector headerV = getGridHeaders();
        pd.set_HEADER(headerV);
        totalspd.set_HEADER(headerV);

        Vector empV = new Vector();
        Vector otherV = new Vector();
        Vector exceptionV = new Vector();
        Vector PositionV = new Vector();
        Vector FuncV = new Vector();
        Vector objfuncTypeV = new Vector();

        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        boolean printdetailReport = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";
        // Keyed by school code; as a TreeMap it yields the schools in ascending string order for
        // the per-school blocks, with the Totals key among them.
        TreeMap bucketMap = new TreeMap();

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            School = (String) param.get("school");
        }
        // An empty school is treated as ALL here, so the sponsor query and the site filters take
        // every school of the district.
        if (School.equals("")) {
            School = "ALL";
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = StringUtil.scrub((String) param.get("fromDateS"));
        }

        if (param.containsKey("toDateS")) {
            toDateS = StringUtil.scrub((String) param.get("toDateS"));
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        if (param.containsKey("printdetailReport")) {
            printdetailReport = ((Boolean) param.get("printdetailReport")).booleanValue();
        }

        if (param.containsKey("empv")) {
            // empv is the id list create_empVector just stored. PositionV must hold the 28
            // activity labels and FuncV 28 Vectors of objfunc strings, one per row, because both
            // are indexed by row number below.
            empV = (Vector) param.get("empv");
        }

        if (param.containsKey("positionTypeV")) {
            PositionV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("objfuncTypeV")) {
            objfuncTypeV = (Vector) param.get("objfuncTypeV");
        }

        if (param.containsKey("FuncV")) {
            FuncV = (Vector) param.get("FuncV");
        }

        if (param.containsKey("otherV")) {
            otherV = (Vector) param.get("otherV");
        }

        if (param.containsKey("exceptionV")) {
            exceptionV = (Vector) param.get("exceptionV");
        }

        String year = format_year(Year);

        // build School buckets
        Vector schoolArgs = new Vector();
        String schoolSql = "select spdistrict, spschool, spname from sponsor where spyear = ? ";
        schoolArgs.addElement(year);
        // For a specific school the entry may be a comma-separated list: 045, 067 becomes spschool
        // in (?, ?), with each trimmed code bound in turn. ALL or empty adds no school condition.
        if ((School.equals("ALL")) || (School.equals(""))) {
        } else {
            String schoolList = "";
            StringTokenizer schoolTokens = new StringTokenizer(School, ",");
            while (schoolTokens.hasMoreTokens()) {
                if (!schoolList.equals("")) {
                    schoolList += ", ";
                }
                schoolList += "?";
                schoolArgs.addElement(schoolTokens.nextToken().trim());
            }
            schoolSql += "and spschool in (" + schoolList + ")  ";
        }
        if (!District.equals("")) {
            schoolSql += "and spdistrict = ? ";
            schoolArgs.addElement(District);
        }
        schoolSql += "order by spschool";
        try {
            ResultSet rs = runQuery(con, schoolSql, schoolArgs);

            // Every sponsor school gets an empty bucket first so that, with printdetailReport,
            // schools without counted staff still produce their 28 rows. Totals is added after the
            // loop so it exists even when the query returns no schools.
            while (rs.next()) {
                String school = StringUtil.scrub(rs.getString("spschool"));
                PamsBucket schoolbucket = new PamsBucket();
                bucketMap.put(school, schoolbucket);
            }
            PamsBucket schoolbucket = new PamsBucket();
            bucketMap.put("Totals", schoolbucket);

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),
                    "peEEOCReportLogic getCount()", e.getMessage(), e.getStackTrace());
        }

        // Each id is looked up on its own. Only the position rows of the selected school or
        // district that pass the same substitute and sabbatical filters as create_empVector decide
        // where the employee is counted.
        for (int i = 0; i < empV.size(); i++) {
            String sql = "select perace1, perace2, perace3, perace4, perace5, pesex, pehiredate,";
            sql += " pefirstname, pelastname, pessn, annualminutes, pesitpos.recnum,";
            sql += " obj, func, site from personalinfo, pesitpos where personalinfo.recnum = pesitpos.ref";
            Vector sqlArgs = new Vector();
            sql += " and pesid = ? and schoolyr = ? ";
            sqlArgs.addElement(empV.elementAt(i).toString());
            sqlArgs.addElement(year);
            sql += " and pedistrict= ? ";
            sqlArgs.addElement(District);
            if ((School.equals("ALL")) || (School.equals(""))) {
                sql += " and substr(site,1," + District.length() + ") = ? ";
                sqlArgs.addElement(District);
            } else {
                // A single school also requires siteflag Y here, so an id whose rows at that site
                // lack the flag returns nothing here and is only logged as having no result.
                sql += " and site = ? and siteflag ='Y'";
                sqlArgs.addElement(District + School);
            }
            if (!inclSubs) {
                sql += " and (obj||func <> '" + subobjfunctS + "') ";
            }
            if (excludeSabbatical) {
                sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> ''and schoolyr = ?) ";
                sqlArgs.addElement(year);
            }
            // This order puts the position with the most annual minutes first, ties broken by the
            // lowest obj and then func; the employee is classified by that first row alone.
            sql += " order by annualminutes desc, obj asc, func asc";

            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "create_table_vector query 'sql' to select employee information is:  " + sql);

            // if there are more than one row for the results group check for the highest fte
            ResultSet rs = null;
            try {
                rs = runQuery(con, sql, sqlArgs);
                if (rs.first()) {
                    String recordnumber = "";
                    // need to check for multiple obj and func
                    rs.last();
                    // rs.last followed by getRow gives the row count without reading every row.
                    int rowCount = rs.getRow();
                    if (rowCount > 1) {
                        rs.beforeFirst();
                        String obj = "";
                        int objCount = 0;
                        while (rs.next()) {
                            // Counts changes of obj plus func while walking the rows in query
                            // order. For rows 1234567, 1234567, 7654321 the count goes 1, 1, 2, so
                            // the employee holds more than one pair.
                            if (!obj.equals((StringUtil.scrub(rs.getString("obj")) + StringUtil.scrub(rs.getString("func"))))) {
                                objCount += 1;
                                obj = String.valueOf(StringUtil.scrub(rs.getString("obj")) + StringUtil.scrub(rs.getString("func")));
                            }
                            if (objCount > 1) {
                                // From the second distinct pair on, every remaining row calls
                                // determine_high_obj, which reruns the same query and appends the
                                // highest-minute pair to exceptionV. Each call appends an
                                // identical entry, and the detail lists only compare against these
                                // entries, so the repeats give the same outcome as one.
                                recordnumber = determine_high_obj(con, param, sa, sql, sqlArgs);
                            }
                        }
                        // determine_high_obj stores a new exceptionV in param when none existed,
                        // so the local reference is refreshed from the map.
                        if (param.containsKey("exceptionV")) {
                            exceptionV = (Vector) param.get("exceptionV");
                        }
                    }
                    // Back to the first row, the one with the most annual minutes, which supplies
                    // the site, the personal fields, obj and func.
                    rs.first();
                    String pesite = StringUtil.scrub(rs.getString("site"));

                    String schoolS = "";
                    // The school code is the site after its first three characters, so site 123045
                    // gives 045. A site of three characters or fewer yields an empty code, which
                    // still gets its own bucket below.
                    if (pesite.length() > 3) {
                        schoolS = StringUtil.scrub(pesite.substring(3));
                    }

                    // A school missing from the sponsor list, or every school when the sponsor
                    // query failed, gets its bucket here on first use, and the Totals bucket
                    // likewise.
                    PamsBucket ethgenbucket = (PamsBucket) bucketMap.get(schoolS);
                    PamsBucket totalsbucket = (PamsBucket) bucketMap.get("Totals");
                    if (ethgenbucket == null) {
                        ethgenbucket = new PamsBucket();
                        bucketMap.put(schoolS, ethgenbucket);
                    }
                    if (totalsbucket == null) {
                        totalsbucket = new PamsBucket();
                        bucketMap.put("Totals", totalsbucket);
                    }


                    String ssn = StringUtil.scrub(rs.getString("pessn"));
                    String firstname = StringUtil.scrub(rs.getString("pefirstname"));
                    String lastname = StringUtil.scrub(rs.getString("pelastname"));


                    String race1 = StringUtil.scrub(rs.getString("perace1"));
                    // Only the first character of each race column is kept as its code, so 5A
                    // becomes 5.
                    if (race1.length() > 1) {
                        race1 = race1.substring(0, 1);
                    }
                    String race2 = StringUtil.scrub(rs.getString("perace2"));
                    if (race2.length() > 1) {
                        race2 = race2.substring(0, 1);
                    }
                    String race3 = StringUtil.scrub(rs.getString("perace3"));
                    if (race3.length() > 1) {
                        race3 = race3.substring(0, 1);
                    }
                    String race4 = StringUtil.scrub(rs.getString("perace4"));
                    if (race4.length() > 1) {
                        race4 = race4.substring(0, 1);
                    }
                    String race5 = StringUtil.scrub(rs.getString("perace5"));
                    if (race5.length() > 1) {
                        race5 = race5.substring(0, 1);
                    }
                    String gender = StringUtil.scrub(rs.getString("pesex"));
                    String hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                    Date hireDate = null;
                    try {
                        if (!hiredate.equals("")) {
                            // A blank hire date leaves hireDate null, and the loop below then
                            // skips rows 22 to 26 for this employee. A date that fails to parse is
                            // logged and also leaves hireDate null.
                            hireDate = sdf.parse(hiredate);
                        }
                    } catch (ParseException ex) {
                        Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    String obj = StringUtil.scrub(rs.getString("obj"));
                    String func = StringUtil.scrub(rs.getString("func"));
                    // Column 12 is pesitpos.recnum by its place in the select list; it is read by
                    // index because personalinfo has a recnum column of its own.
                    recordnumber = StringUtil.scrub(rs.getString(12));
                    //below builds an objectfunction vector using the concatenation of obj and func                            
                    Vector objectfunctionV = new Vector();
                    objectfunctionV.addElement(obj + func);
                    while (rs.next()) {
                        objectfunctionV.addElement(StringUtil.scrub(rs.getString("obj")) + StringUtil.scrub(rs.getString("func")));
                    }

                    //determine which category the race & gender fall into
                    String race = race1;
                    // The first non-empty race column wins: race1 blank and race2 3 give race 3,
                    // whatever race3 to race5 hold.
                    if (race.equals("")) {
                        race = race2;
                    }
                    if (race.equals("")) {
                        race = race3;
                    }
                    if (race.equals("")) {
                        race = race4;
                    }
                    if (race.equals("")) {
                        race = race5;
                    }

                    // more than one distinct race code marks a multi race employee
                    boolean ismultiRaceB = false;
                    Vector tmpraceV = new Vector(1, 1);
                    try {
                        String testraceS;
                        for (int r = 1; r < 6; r++) {
                            testraceS = "";
                            switch (r) {
                                case 1:
                                    testraceS = race1;
                                    break;
                                case 2:
                                    testraceS = race2;
                                    break;
                                case 3:
                                    testraceS = race3;
                                    break;
                                case 4:
                                    testraceS = race4;
                                    break;
                                case 5:
                                    testraceS = race5;
                                    break;
                                default:
                                    break;
                            }

                            // testRace returns a copy with the code added when it is non-empty and
                            // not yet present, so tmpraceV ends as the distinct codes. Codes 5, 3,
                            // 5 give [5, 3], two entries, so the employee is multi race; such an
                            // employee is still counted under the first code as well.
                            tmpraceV = testRace(con, param, sa, testraceS, tmpraceV);
                        }
                        if (tmpraceV.size() > 1) {
                            ismultiRaceB = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set once the employee matches any regular row; matches in the new hire rows
                    // 22 to 26 leave it false, and an employee with only such matches falls to the
                    // row 20 fallback below.
                    boolean isCounted = false;
                    // Walks all 28 activity rows, so one employee can be counted in several rows,
                    // once for each row whose objfunc list holds the employee's first-row pair.
                    for (int a = 0; a < 28; a++) {
                        int value = a;
                        String aS = Integer.toString(a);
                        // Example: with no hire date, a of 18, 21 and 22 to 26 are skipped,
                        // leaving rows 0 to 17, 19, 20 and 27 to test, and row 27 itself adds
                        // nothing.
                        if ((a == 18) || (a == 21) || ((a >= 22) && (a <= 26) && (hiredate.equals("")))) {
                            // totals rows and new hires without a hire date are skipped
                        } else {
                            String activeS = "";
                            boolean allotherBool = false;
                            try {
                                // The label decides whether a match in this row also records the
                                // SSN in otherV; a PositionV too short for row a is logged and
                                // treated as no label.
                                activeS = StringUtil.scrub(PositionV.elementAt(a).toString());
                                if (activeS.equals("21 All Other")) {
                                    allotherBool = true;
                                }
                            } catch (Exception getactivityerr) {
                                miscLogFile.log(sa.getUserName(),
                                        "peEEOCReportLogic",
                                        "in method 'create_table_vector', exception 'getactivityerr' is:  " +
                                        getactivityerr.toString());
                            }
                            // A new hire row counts the employee only inside the date window: with
                            // both strings set the hire date must lie from fromDate to toDate
                            // inclusive, with one string set only that bound applies, and with
                            // neither any hire date counts. The strings decide which bound applies
                            // but the Date entries are compared, so each non-empty string needs
                            // its Date in param.
                            if ((a >= 22) && (a <= 26) && (!hiredate.equals(""))) {
                                if (((!toDateS.equals("")) && (!fromDateS.equals("")) &&
                                        (!hireDate.before(fromDate)) && (!hireDate.after(toDate))) ||
                                        ((toDateS.equals("")) && (!fromDateS.equals("")) && (!hireDate.before(fromDate))) ||
                                        ((!toDateS.equals("")) && (fromDateS.equals("")) && (!hireDate.after(toDate))) ||
                                        ((toDateS.equals("")) && (fromDateS.equals("")))) {
                                    Vector lineV = new Vector();
                                    try {
                                        // A row without a FuncV entry leaves lineV empty and
                                        // counts nobody.
                                        lineV = (Vector) FuncV.get(value);
                                    } catch (Exception e) {
                                    }

                                    for (int b = 0; b < lineV.size(); b++) {
                                        String objFunc = obj + func;
                                        // Each match adds aS+OL, the row total, and one
                                        // race-gender key. For row 7, a male with race 5 adds 7OL
                                        // and 75M, and Totals receives the same keys. A gender
                                        // other than M or F, or a race code outside 1 to 6, lands
                                        // under aS+OO, the OTH column.
                                        if (objFunc.equals(lineV.elementAt(b).toString())) {
                                            //insert value into bucket
                                            ethgenbucket.add(aS + "O" + "L");
                                            totalsbucket.add(aS + "O" + "L");
                                            if (gender.equals("M")) {
                                                if (race.equals("5")) {
                                                    ethgenbucket.add(aS + "5" + "M");
                                                    totalsbucket.add(aS + "5" + "M");
                                                } else if (race.equals("3")) {
                                                    ethgenbucket.add(aS + "3" + "M");
                                                    totalsbucket.add(aS + "3" + "M");
                                                } else if (race.equals("4")) {
                                                    ethgenbucket.add(aS + "4" + "M");
                                                    totalsbucket.add(aS + "4" + "M");
                                                } else if (race.equals("2")) {
                                                    ethgenbucket.add(aS + "2" + "M");
                                                    totalsbucket.add(aS + "2" + "M");
                                                } else if (race.equals("6")) {
                                                    ethgenbucket.add(aS + "6" + "M");
                                                    totalsbucket.add(aS + "6" + "M");
                                                } else if (race.equals("1")) {
                                                    ethgenbucket.add(aS + "1" + "M");
                                                    totalsbucket.add(aS + "1" + "M");
                                                } else {
                                                    ethgenbucket.add(aS + "O" + "O");
                                                    totalsbucket.add(aS + "O" + "O");
                                                }
                                                // A multi race employee also adds aS+MM or aS+MF.
                                                // The flag is cleared right after, so only the first
                                                // row this employee matches in the walk, lowest a
                                                // first, gets the multi race count.
                                                if (ismultiRaceB) {
                                                    ethgenbucket.add(aS + "M" + "M");
                                                    totalsbucket.add(aS + "M" + "M");
                                                    ismultiRaceB = false; // reset for next 
                                                }
                                            } else if (gender.equals("F")) {
                                                if (race.equals("5")) {
                                                    ethgenbucket.add(aS + "5" + "F");
                                                    totalsbucket.add(aS + "5" + "F");
                                                } else if (race.equals("3")) {
                                                    ethgenbucket.add(aS + "3" + "F");
                                                    totalsbucket.add(aS + "3" + "F");
                                                } else if (race.equals("4")) {
                                                    ethgenbucket.add(aS + "4" + "F");
                                                    totalsbucket.add(aS + "4" + "F");
                                                } else if (race.equals("2")) {
                                                    ethgenbucket.add(aS + "2" + "F");
                                                    totalsbucket.add(aS + "2" + "F");
                                                } else if (race.equals("6")) {
                                                    ethgenbucket.add(aS + "6" + "F");
                                                    totalsbucket.add(aS + "6" + "F");
                                                } else if (race.equals("1")) {
                                                    ethgenbucket.add(aS + "1" + "F");
                                                    totalsbucket.add(aS + "1" + "F");
                                                } else {
                                                    ethgenbucket.add(aS + "O" + "O");
                                                    totalsbucket.add(aS + "O" + "O");
                                                }
                                                if (ismultiRaceB) {
                                                    ethgenbucket.add(aS + "M" + "F");
                                                    totalsbucket.add(aS + "M" + "F");
                                                    ismultiRaceB = false; // reset for next 
                                                }
                                            } else {
                                                ethgenbucket.add(aS + "O" + "O");
                                                totalsbucket.add(aS + "O" + "O");
                                            }
                                        }
                                    }
                                }
                            } else if (a == 27) {
                                // row 27 only holds the new hire totals
                            } else {
                                // Regular rows 0 to 17, 19 and 20 are matched the same way as the
                                // new hire rows, but with no date condition.
                                Vector lineV = new Vector();
                                try {
                                    lineV = (Vector) FuncV.get(value);
                                } catch (Exception e) {
                                }

                                for (int b = 0; b < lineV.size(); b++) {
                                    String objFunc = obj + func;
                                    if (objFunc.equals(lineV.elementAt(b).toString())) {
                                        isCounted = true;
                                        //insert value into bucket
                                        ethgenbucket.add(aS + "O" + "L");
                                        totalsbucket.add(aS + "O" + "L");

                                        //if it is "21 All Other" the person will be put into the otherV vector
                                        if (allotherBool) {
                                            // A match in a row labelled exactly 21 All Other
                                            // records the SSN in otherV, once for each such match.
                                            otherV.addElement(ssn);
                                        }
                                        if (gender.equals("M")) {
                                            if (race.equals("5")) {
                                                ethgenbucket.add(aS + "5" + "M");
                                                totalsbucket.add(aS + "5" + "M");

                                            } else if (race.equals("3")) {
                                                ethgenbucket.add(aS + "3" + "M");
                                                totalsbucket.add(aS + "3" + "M");

                                            } else if (race.equals("4")) {
                                                ethgenbucket.add(aS + "4" + "M");
                                                totalsbucket.add(aS + "4" + "M");

                                            } else if (race.equals("2")) {
                                                ethgenbucket.add(aS + "2" + "M");
                                                totalsbucket.add(aS + "2" + "M");


                                            } else if (race.equals("6")) {
                                                ethgenbucket.add(aS + "6" + "M");
                                                totalsbucket.add(aS + "6" + "M");

                                            } else if (race.equals("1")) {
                                                ethgenbucket.add(aS + "1" + "M");
                                                totalsbucket.add(aS + "1" + "M");

                                            } else {
                                                ethgenbucket.add(aS + "O" + "O");
                                                totalsbucket.add(aS + "O" + "O");

                                            }


                                            // Same single multi race count as in the new hire
                                            // branch; a later match for this employee adds only
                                            // its race-gender key.
                                            if (ismultiRaceB) {
                                                ethgenbucket.add(aS + "M" + "M");
                                                totalsbucket.add(aS + "M" + "M");

                                                ismultiRaceB = false; // reset for next 
                                            }
                                        } else if (gender.equals("F")) {
                                            if (race.equals("5")) {
                                                ethgenbucket.add(aS + "5" + "F");
                                                totalsbucket.add(aS + "5" + "F");

                                            } else if (race.equals("3")) {
                                                ethgenbucket.add(aS + "3" + "F");
                                                totalsbucket.add(aS + "3" + "F");

                                            } else if (race.equals("4")) {
                                                ethgenbucket.add(aS + "4" + "F");
                                                totalsbucket.add(aS + "4" + "F");

                                            } else if (race.equals("2")) {
                                                ethgenbucket.add(aS + "2" + "F");
                                                totalsbucket.add(aS + "2" + "F");

                                            } else if (race.equals("6")) {
                                                ethgenbucket.add(aS + "6" + "F");
                                                totalsbucket.add(aS + "6" + "F");

                                            } else if (race.equals("1")) {
                                                ethgenbucket.add(aS + "1" + "F");
                                                totalsbucket.add(aS + "1" + "F");

                                            } else {
                                                ethgenbucket.add(aS + "O" + "O");
                                                totalsbucket.add(aS + "O" + "O");

                                            }
                                            if (ismultiRaceB) {
                                                ethgenbucket.add(aS + "M" + "F");
                                                totalsbucket.add(aS + "M" + "F");

                                                ismultiRaceB = false; // reset for next 
                                            }
                                        } else {
                                            ethgenbucket.add(aS + "O" + "O");
                                            totalsbucket.add(aS + "O" + "O");

                                        }
                                    }
                                }
                            }
                        }
                    }

                    //this is just an extra for the other vector so it will not error out if the employee does not meet the criteria of any activity
                    if (!isCounted) {
                        // An employee matched by no regular row is counted in row 20 with the same
                        // key scheme, and the SSN joins otherV so the All Other lists can show
                        // that employee.
                        otherV.addElement(ssn);
                        ethgenbucket.add("20" + "O" + "L");
                        totalsbucket.add("20" + "O" + "L");
                        if (gender.equals("M")) {
                            if (race.equals("5")) {
                                ethgenbucket.add("20" + "5" + "M");
                                totalsbucket.add("20" + "5" + "M");

                            } else if (race.equals("3")) {
                                ethgenbucket.add("20" + "3" + "M");
                                totalsbucket.add("20" + "3" + "M");

                            } else if (race.equals("4")) {
                                ethgenbucket.add("20" + "4" + "M");
                                totalsbucket.add("20" + "4" + "M");

                            } else if (race.equals("2")) {
                                ethgenbucket.add("20" + "2" + "M");
                                totalsbucket.add("20" + "2" + "M");


                            } else if (race.equals("6")) {
                                ethgenbucket.add("20" + "6" + "M");
                                totalsbucket.add("20" + "6" + "M");

                            } else if (race.equals("1")) {
                                ethgenbucket.add("20" + "1" + "M");
                                totalsbucket.add("20" + "1" + "M");

                            } else {
                                ethgenbucket.add("20" + "O" + "O");
                                totalsbucket.add("20" + "O" + "O");

                            }

                            if (ismultiRaceB) {
                                ethgenbucket.add("20" + "M" + "M");
                                totalsbucket.add("20" + "M" + "M");

                                ismultiRaceB = false; // reset for next 
                            }
                        } else if (gender.equals("F")) {
                            if (race.equals("5")) {
                                ethgenbucket.add("20" + "5" + "F");
                                totalsbucket.add("20" + "5" + "F");

                            } else if (race.equals("3")) {
                                ethgenbucket.add("20" + "3" + "F");
                                totalsbucket.add("20" + "3" + "F");

                            } else if (race.equals("4")) {
                                ethgenbucket.add("20" + "4" + "F");
                                totalsbucket.add("20" + "4" + "F");

                            } else if (race.equals("2")) {
                                ethgenbucket.add("20" + "2" + "F");
                                totalsbucket.add("20" + "2" + "F");

                            } else if (race.equals("6")) {
                                ethgenbucket.add("20" + "6" + "F");
                                totalsbucket.add("20" + "6" + "F");

                            } else if (race.equals("1")) {
                                ethgenbucket.add("20" + "1" + "F");
                                totalsbucket.add("20" + "1" + "F");

                            } else {
                                ethgenbucket.add("20" + "O" + "O");
                                totalsbucket.add("20" + "O" + "O");

                            }
                            if (ismultiRaceB) {
                                ethgenbucket.add("20" + "M" + "F");
                                totalsbucket.add("20" + "M" + "F");

                                ismultiRaceB = false; // reset for next 
                            }
                        } else {
                            ethgenbucket.add("20" + "O" + "O");
                            totalsbucket.add("20" + "O" + "O");

                        }

                    }
                } else {
                    miscLogFile.log(sa.getUserName(),
                            "peEEOCReportLogic",
                            "employee Id " + empV.elementAt(i).toString() + " did not return a result");
                }
                rs.close();
            } catch (SQLException sqle) {
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "error at create_table_vector_a " + sqle);

            }

        }

        // The subtotal pass adds up keys inside each bucket, Totals included, so the subtotal rows
        // of Totals are the sums of its own rows.
        Iterator bucketIterator = bucketMap.keySet().iterator();
        while (bucketIterator.hasNext()) {
            String school = bucketIterator.next().toString();
            PamsBucket bucket = (PamsBucket) bucketMap.get(school);
            int ethcnt = 0;
            //this is where the subtotal rows 18, 21 and 27 are calculated
            for (int a = 0; a < 18; a++) {
                // Row 18 receives the sum of rows 0 to 17 for the total, OTH and both multi race
                // keys, and for every race-gender key. Example: 4 under 35M and 2 under 75M, with
                // no other row holding race 5 males, put 6 under 185M.
                ethcnt = 0;
                String aS = Integer.toString(a);
                ethcnt = bucket.getCount(aS + "O" + "O");
                bucket.add("18" + "O" + "O", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "M");
                bucket.add("18" + "M" + "M", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "F");
                bucket.add("18" + "M" + "F", ethcnt);

                ethcnt = bucket.getCount(aS + "O" + "L");
                bucket.add("18" + "O" + "L", ethcnt);


                // Codes 0 to 6 are summed; no key is ever added with race 0, so those sums stay 0.
                for (int i = 0; i < 7; i++) {
                    String iS = Integer.toString(i);
                    ethcnt = bucket.getCount(aS + iS + "M");
                    bucket.add("18" + iS + "M", ethcnt);

                    ethcnt = bucket.getCount(aS + iS + "F");
                    bucket.add("18" + iS + "F", ethcnt);
                }
            }
            // Row 21 is the sum of rows 19 and 20, where row 20 also holds the employees no
            // regular row matched.
            for (int a = 19; a < 21; a++) {
                ethcnt = 0;
                String aS = Integer.toString(a);
                ethcnt = bucket.getCount(aS + "O" + "O");
                bucket.add("21" + "O" + "O", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "M");
                bucket.add("21" + "M" + "M", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "F");
                bucket.add("21" + "M" + "F", ethcnt);

                ethcnt = bucket.getCount(aS + "O" + "L");
                bucket.add("21" + "O" + "L", ethcnt);


                for (int i = 0; i < 7; i++) {
                    String iS = Integer.toString(i);
                    ethcnt = bucket.getCount(aS + iS + "M");
                    bucket.add("21" + iS + "M", ethcnt);

                    ethcnt = bucket.getCount(aS + iS + "F");
                    bucket.add("21" + iS + "F", ethcnt);
                }
            }
            // Row 27 sums the new hire rows 22 to 26; nothing adds to row 27 directly.
            for (int a = 22; a < 27; a++) {
                ethcnt = 0;
                String aS = Integer.toString(a);
                ethcnt = bucket.getCount(aS + "O" + "O");
                bucket.add("27" + "O" + "O", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "M");
                bucket.add("27" + "M" + "M", ethcnt);

                ethcnt = bucket.getCount(aS + "M" + "F");
                bucket.add("27" + "M" + "F", ethcnt);

                ethcnt = bucket.getCount(aS + "O" + "L");
                bucket.add("27" + "O" + "L", ethcnt);

                for (int i = 0; i < 7; i++) {
                    String iS = Integer.toString(i);
                    ethcnt = bucket.getCount(aS + iS + "M");
                    bucket.add("27" + iS + "M", ethcnt);

                    ethcnt = bucket.getCount(aS + iS + "F");
                    bucket.add("27" + iS + "F", ethcnt);
                }
            }
        }

        HashMap schoolHM = new HashMap();
        if (param.containsKey("schoolHM")) {
            schoolHM = (HashMap) param.get("schoolHM");
        }

        // The Totals bucket fills the 28 rows of both tables. A row reads Totals, its activity
        // label, then the counts under OL, 4M, 4F, 5M, 3M, 2M, 6M, 1M, MM, 5F, 3F, 2F, 6F, 1F, MF
        // and OO, which line up with the headers total through OTH.
        PamsBucket totalsbucket = (PamsBucket) bucketMap.get("Totals");
        for (int a = 0; a < 28; a++) {
            String aS = Integer.toString(a);
            Vector rowV = new Vector();
            rowV.addElement("Totals");
            // PositionV must hold at least 28 labels here; a missing label is not caught and ends
            // the method.
            rowV.addElement(PositionV.elementAt(a).toString());
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "O" + "L")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "4" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "4" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "5" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "3" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "2" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "6" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "1" + "M")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "M" + "M"))); // multi race male
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "5" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "3" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "2" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "6" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "1" + "F")));
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "M" + "F"))); // multi race female
            rowV.addElement(String.valueOf(totalsbucket.getCount(aS + "O" + "O")));
            // replace_zeros blanks every exact 0 so that empty cells show nothing.
            replace_zeros(con, param, sa, rowV);

            try {
                pd.addRow(rowV);
                // The same row Vector goes into both tables.
                totalspd.addRow(rowV); // get just totals for mainCount
            } catch (Exception ex) {
                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The per-school blocks follow the totals, 28 rows per school in TreeMap order with Totals
        // skipped; schools with no counted staff show blank rows.
        if (printdetailReport) {

            bucketIterator = bucketMap.keySet().iterator();
            while (bucketIterator.hasNext()) {
                String school = bucketIterator.next().toString();
                if (!school.equalsIgnoreCase("Totals")) {
                    PamsBucket bucket = (PamsBucket) bucketMap.get(school);

                    for (int a = 0; a < 28; a++) {
                        String aS = Integer.toString(a);
                        Vector rowV = new Vector();
                        rowV.addElement(school);
                        rowV.addElement(PositionV.elementAt(a).toString());
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "O" + "L")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "4" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "4" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "5" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "3" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "2" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "6" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "1" + "M")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "M" + "M"))); // multi race male
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "5" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "3" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "2" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "6" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "1" + "F")));
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "M" + "F"))); // multi race female
                        rowV.addElement(String.valueOf(bucket.getCount(aS + "O" + "O")));
                        replace_zeros(con, param, sa, rowV);

                        try {
                            pd.addRow(rowV);
                        } catch (Exception ex) {
                            Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }

        // returnpd[0] holds only the totals rows
        returnpd.get_ROWS().addElement(totalspd);

        // returnpd[1] holds the totals followed by the school detail rows
        returnpd.get_ROWS().addElement(pd);

        // store the updated otherV
        param.put("otherV", otherV);
        // otherV is stored in both maps so create_other_list and create_other_sub_vector can find
        // it through either. It starts from any otherV already in param, so a second count pass on
        // the same map appends to the first one's list.
        params.put("otherV", otherV);

        return returnpd;
    }

    /**
     * Creates a vector of grid Headers
     *
     */
    private static Vector getGridHeaders() {
        // These names double as the colname values getGendEth understands, and exportFile reads MH
        // through FMR and OTH by the same names. The count rows are built in this order: total,
        // MH, FH, the five remaining male columns and MMR, the five remaining female columns and
        // FMR, then OTH.
        Vector headerV = new Vector();
        headerV.addElement("Sch");
        headerV.addElement("Activity");
        headerV.addElement("total");
        headerV.addElement("MH");
        headerV.addElement("FH");
        headerV.addElement("MW");
        headerV.addElement("MB");
        headerV.addElement("MA");
        headerV.addElement("MP");
        headerV.addElement("MI");
        headerV.addElement("MMR");
        headerV.addElement("FW");
        headerV.addElement("FB");
        headerV.addElement("FA");
        headerV.addElement("FP");
        headerV.addElement("FI");
        headerV.addElement("FMR");
        headerV.addElement("OTH");
        return headerV;
    }

    /**
     * Creates a vector of the detail Headers
     *
     */
    private static Vector getDetailHeaders() {
        // Columns of every detail list, filled in this order by create_detail_vector,
        // create_other_list, create_other_sub_vector and create_sub_vector; the sorts refer to
        // indexes 1 to 4, which are LastName, FirstName, Mid and Sch.
        Vector headerV = new Vector();
        headerV.addElement("SSN");
        headerV.addElement("LastName");
        headerV.addElement("FirstName");
        headerV.addElement("Mid");
        headerV.addElement("Sch");
        headerV.addElement("EEOC");
        headerV.addElement("ObjFunc");
        headerV.addElement("Eth");
        headerV.addElement("Gen");
        headerV.addElement("HireDate");
        headerV.addElement("Schname");

        return headerV;
    }

    /**
     * This method turns the first two digits of the year into a four digit
     * year (below 50 is 20xx, otherwise 19xx).
     *
     * @param year
     * @return value
     */
    public static String format_year(String year) {
        int year2 = 0;
        String value = "";
        try {
            // Only the first two characters count: 2425 and 24 both become 2024. Non-numeric
            // characters are logged and leave year2 at 0, giving 2000; input shorter than two
            // characters throws from substring, which this catch does not handle.
            year2 = Integer.parseInt(year.substring(0, 2));
        } catch (NumberFormatException nfe) {
            miscLogFile.log("",
                    "peEEOCReportLogic",
                    "format_year - no value for year2 " + nfe);
        }
        // The split at 50 maps 07 to 2007, 49 to 2049 and 50 to 1950; years below 10 need the
        // extra 0 because year2 is printed without padding.
        if (year2 < 50) {
            if (year2 < 10) {
                value = "200" + year2;
            } else {
                value = "20" + year2;
            }
        } else {
            value = "19" + year2;
        }
        return value;
    }

    /**
     * This method determines the objfunc with the highest annual minutes and
     * records it in the exception vector.
     *
     * @param con
     * @param param
     * @param sa
     * @param query
     * @return recordnumber
     */
    public static String determine_high_obj(Connection con,
            HashMap param,
            secAdd sa,
            String query) {
        // This overload binds no arguments, so the query text must contain no placeholders.
        return determine_high_obj(con, param, sa, query, new Vector());
    }

    /**
     * Reruns the given query with its arguments, records the row with the most annual minutes in
     * exceptionV, and returns that row's pesitpos record number from column 12, or a blank when no
     * row has positive minutes.
     */
    private static String determine_high_obj(Connection con,
            HashMap param,
            secAdd sa,
            String query,
            Vector queryArgs) {

        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;
        Vector exceptionV = new Vector();

        // The exception list comes from param first, then from the static params, so the entry
        // appended below joins the list the count pass keeps.
        if (param.containsKey("exceptionV")) {
            exceptionV = (Vector) param.get("exceptionV");
        } else if (params.containsKey("exceptionV")) {
            exceptionV = (Vector) params.get("exceptionV");
        }

        String recordnumber = "";
        String ssn = "";
        String obj = "";
        String func = "";

        rs = null;
        try {
            rs = runQuery(con, query, queryArgs);
            if (rs.first()) {
                rs.beforeFirst();
                //below checks for the highest minutes.
                int minutes = 0;
                // Keeps the row with strictly the most annual minutes; on a tie the earlier row
                // wins, which under the count query's order is the lower obj and func. Blank
                // minutes are skipped, and a non-numeric value throws inside the inner try, is
                // printed, and skips that row.
                while (rs.next()) {
                    try {
                        String value = StringUtil.scrub(rs.getString("annualminutes"));
                        if (!value.equals("")) {
                            if (Integer.parseInt(value) > minutes) {
                                minutes = Integer.parseInt(value);
                                recordnumber = StringUtil.scrub(rs.getString(12));
                                ssn = StringUtil.scrub(rs.getString("pessn"));
                                obj = StringUtil.scrub(rs.getString("obj"));
                                func = StringUtil.scrub(rs.getString("func"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "error at determine_high_obj " + sqle);
        }
        // One entry of SSN, obj and func is appended on every call. If no row had positive minutes
        // all three stay blank, and that entry matches only a blank SSN in the detail lists.
        Vector rowV = new Vector();
        rowV.addElement(ssn);
        rowV.addElement(obj);
        rowV.addElement(func);
        exceptionV.addElement(rowV);

        // Stored back in both maps, so a list that did not exist yet becomes visible to later
        // calls and to index.
        param.put("exceptionV", exceptionV);
        params.put("exceptionV", exceptionV);
        return recordnumber;
    }

    /**
     * This method adds the "All Other" employees to the given table
     *
     * @param con
     * @param param
     * @param sa
     * @param pd
     */
    public static void create_other_list(Connection con, HashMap param, secAdd sa, PamsData pd) {
        // Adds one detail row per SSN in otherV to the given table, each labelled 21 All Other;
        // create_detail_vector calls it for row 21. The query takes district, school, year,
        // inclSubs and excludeSabbatical from param, and schoolHM supplies the name column.
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;
        Vector empV = new Vector();
        Vector otherV = new Vector();
        Vector positionTypeV = new Vector();
        Vector objfuncTypeV = new Vector();
        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";

        HashMap schoolHM = new HashMap();
        if (param.containsKey("schoolHM")) {
            schoolHM = (HashMap) param.get("schoolHM");
        }
        if (param.containsKey("empv")) {
            empV = (Vector) param.get("empv");
        }

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            School = (String) param.get("school");
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = (String) param.get("fromDateS");
        }

        if (param.containsKey("toDateS")) {
            toDateS = (String) param.get("toDateS");
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }


        if (param.containsKey("positionTypeV")) {
            positionTypeV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("objfuncTypeV")) {
            objfuncTypeV = (Vector) param.get("objfuncTypeV");
        }

        // otherV comes from param, else from the static params; with neither the list is empty and
        // no row is added.
        if (param.containsKey("otherV")) {
            otherV = (Vector) param.get("otherV");
        } else if (params.containsKey("otherV")) {
            otherV = (Vector) params.get("otherV");
        }

        int empCounter = 0;
        String year = format_year(Year);
        if (!otherV.isEmpty()) {
            try {
                for (int i = 0; i < otherV.size(); i++) {
                    // DISTINCT ON (pessn) keeps the first row per SSN under the ORDER BY below,
                    // which begins with pessn as PostgreSQL requires; when the personal columns
                    // agree, that row is the one with the most annual minutes.
                    String sql = "select distinct on (pessn) pessn, pelastname, pefirstname, pemiddlename,";
                    sql += " site, perace1, perace2, perace3, perace4, perace5, pesex,";
                    sql += " pehiredate, obj, func, annualminutes from personalinfo, pesitpos where personalinfo.recnum";
                    Vector sqlArgs = new Vector();
                    sql += " = pesitpos.ref and pedistrict = ? and schoolyr = ?";
                    sql += " and pessn = ?";
                    sqlArgs.addElement(District);
                    sqlArgs.addElement(year);
                    sqlArgs.addElement(otherV.elementAt(i).toString());
                    // Same site filter as the count queries: the district prefix for ALL or empty,
                    // otherwise district plus school with siteflag Y.
                    if ((School.equals("ALL")) || (School.equals(""))) {
                        sql += " and substr(site,1," + District.length() + ") = ? ";
                        sqlArgs.addElement(District);
                    } else {
                        sql += " and site = ? and siteflag ='Y'";
                        sqlArgs.addElement(District + School);
                    }
                    if (!inclSubs) {
                        sql += " and (obj||func <> '" + subobjfunctS + "') ";
                    }
                    sql += " and ((peleavedate is null) and (peleavereason is null";
                    sql += " or peleavereason =''))";
                    // exclude rows with obj 111 or func 2311
                    sql += " and (obj <>'111' and func <>'2311')";
                    if (excludeSabbatical) {
                        sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> '' and schoolyr = ?) ";
                        sqlArgs.addElement(year);
                    }
                    sql += " order by pessn, pesex, perace1, perace2, perace3, perace4, perace5,";
                    sql += " pelastname, pefirstname, pemiddlename, annualminutes desc, obj asc, func asc";

                    rs = null;
                    try {
                        rs = runQuery(con, sql, sqlArgs);
                        // Only the first row is read; an SSN whose rows are all filtered out adds
                        // nothing.
                        if (rs.first()) {
                            empCounter += 1;
                            String sidno = StringUtil.scrub(rs.getString("pessn"));
                            String lname = StringUtil.scrub(rs.getString("pelastname"));
                            String fname = StringUtil.scrub(rs.getString("pefirstname"));
                            String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                            String school = StringUtil.scrub(rs.getString("site"));
                            String schoolname = "";
                            try {
                                // The school code is the site minus the district prefix, so
                                // district 123 and site 123045 give 045. A code missing from
                                // schoolHM takes the name stored under 700; a site shorter than
                                // the district throws, is printed, and leaves the full site as the
                                // code with a blank name.
                                school = school.substring(District.length());
                                if (schoolHM.containsKey(school)) {                            
                                    schoolname = StringUtil.scrub((String) schoolHM.get(school));
                                }else{
                                    schoolname = StringUtil.scrub((String) schoolHM.get("700"));    
                                }
                            } catch (Exception getsch) {
                                getsch.printStackTrace();
                            }

                            String race1 = StringUtil.scrub(rs.getString("perace1"));
                            String race2 = StringUtil.scrub(rs.getString("perace2"));
                            String race3 = StringUtil.scrub(rs.getString("perace3"));
                            String race4 = StringUtil.scrub(rs.getString("perace4"));
                            String race5 = StringUtil.scrub(rs.getString("perace5"));
                            String gender = StringUtil.scrub(rs.getString("pesex"));
                            String hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                            String object = StringUtil.scrub(rs.getString("obj"));
                            String function = StringUtil.scrub(rs.getString("func"));

                            //determine which category the race & gender fall into
                            String race = race1;
                            // Only the first non-empty race column is shown, as in the count.
                            if (race.equals("")) {
                                race = race2;
                            }
                            if (race.equals("")) {
                                race = race3;
                            }
                            if (race.equals("")) {
                                race = race4;
                            }
                            if (race.equals("")) {
                                race = race5;
                            }

                            // The row follows the getDetailHeaders order, with the fixed label 21
                            // All Other in the activity column.
                            Vector rowV = new Vector();
                            rowV.addElement(sidno);
                            rowV.addElement(lname);
                            rowV.addElement(fname);
                            rowV.addElement(mid);
                            rowV.addElement(school);
                            rowV.addElement("21 All Other");
                            rowV.addElement(object + function);
                            rowV.addElement(race);
                            rowV.addElement(gender);
                            rowV.addElement(hiredate);
                            rowV.addElement(schoolname);
                            try {
                                pd.addRow(rowV);
                            } catch (Exception ex) {
                                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                        rs.close();
                    } catch (SQLException sqle) {
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "error at create_other_list " + sqle);
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The table is also stored under pd in the map, replacing any earlier pd entry.
        param.put("pd", pd);

    }

    /**
     * This method creates a vector of detailed employee information
     *
     * @param con
     * @param param
     * @param sa
     * @return pd
     */
    public static PamsData create_detail_vector(Connection con,
            HashMap param,
            secAdd sa) {
        // Builds the full employee list: for each activity row it queries the employees whose
        // position matches any objfunc code of that row and adds one row per employee, with row 21
        // taken from create_other_list instead. exceptionV from the count pass removes rows that
        // are not an employee's highest objfunc, and the table is sorted at the end.
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;

        PamsData pd = new PamsData();

        Vector headerV = getDetailHeaders();
        pd.set_HEADER(headerV);

        Vector empV = new Vector();
        Vector positionTypeV = new Vector();
        Vector objfuncTypeV = new Vector();
        Vector exceptionV = new Vector();
        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";
        String colname = "";
        String selactivity = "";


        HashMap schoolHM = new HashMap();
        if (param.containsKey("schoolHM")) {
            schoolHM = (HashMap) param.get("schoolHM");
        }
        if (param.containsKey("colname")) {
            colname = StringUtil.scrub((String) param.get("colname"));
        }

        if (param.containsKey("activity")) {
            selactivity = StringUtil.scrub((String) param.get("activity"));
        }

        if (param.containsKey("empv")) {
            empV = (Vector) param.get("empv");
        }

        if (param.containsKey("year")) {
            Year = StringUtil.scrub((String) param.get("year"));
        }

        if (param.containsKey("district")) {
            District = StringUtil.scrub((String) param.get("district"));
        }

        if (param.containsKey("school")) {
            School = StringUtil.scrub((String) param.get("school"));
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = StringUtil.scrub((String) param.get("fromDateS"));
        }

        if (param.containsKey("toDateS")) {
            toDateS = StringUtil.scrub((String) param.get("toDateS"));
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        if (param.containsKey("positionTypeV")) {
            positionTypeV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("objfuncTypeV")) {
            objfuncTypeV = (Vector) param.get("objfuncTypeV");
        }

        if (param.containsKey("exceptionV")) {
            exceptionV = (Vector) param.get("exceptionV");
        } else if (params.containsKey("exceptionV")) {
            exceptionV = (Vector) params.get("exceptionV");
        }

        String year = format_year(Year);

        int empCounter = 0;
        Vector testV = new Vector();
        // objfuncTypeV holds one String per row listing its objfunc codes separated by commas or
        // spaces, so A1, B2 C3 becomes [A1, B2, C3]. It must have 28 String entries, because
        // elementAt past the end throws out of the method.
        for (int i = 0; i < 28; i++) {
            Vector myVector = new Vector();
            String value = StringUtil.scrub((String) objfuncTypeV.elementAt(i));
            StringTokenizer tokenizer = new StringTokenizer(value, ", ");
            while (tokenizer.hasMoreTokens()) {
                String dammit = StringUtil.scrub(String.valueOf(tokenizer.nextToken()));
                if (!dammit.equals("")) {
                    myVector.addElement(dammit);
                }
            }
            testV.addElement(myVector);
        }

        // Rows are queried from 0 to 27 and their employees appended in that order; the final
        // sorts reorder the table, so its order no longer follows the activity rows.
        for (int i = 0; i < 28; i++) {
            if (i == 21) {
                // Row 21 lists the otherV employees instead of running an objfunc query, and those
                // rows go into the same table.
                create_other_list(con, param, sa, pd);
            } else {
                Vector rowV = new Vector();

                Vector objfunc = (Vector) testV.get(i);

                // A row with no codes runs no query and adds no employees.
                if (!objfunc.isEmpty()) {
                    String obj = "";
                    String func = "";
                    // DISTINCT ON (pessn) keeps one row per SSN, the first under the ORDER BY, so
                    // an employee matching several codes of the row is listed once, with the most
                    // annual minutes when the personal columns agree.
                    String sql = "select distinct on (pessn) pesitpos.recnum, pessn, pelastname, pefirstname, pemiddlename, site,";
                    sql += " perace1, perace2, perace3, perace4, perace5, pesex, pehiredate, obj, func, annualminutes from";
                    sql += " personalinfo, pesitpos where personalinfo.recnum = pesitpos.ref and";
                    Vector sqlArgs = new Vector();
                    sql += " pedistrict = ? and schoolyr = ?";
                    sqlArgs.addElement(District);
                    sqlArgs.addElement(year);
                    // Like the id query in create_empVector, and unlike create_other_list, this
                    // query keeps only employee status code 01.
                    sql += " and peemployeestatuscode ='01'";
                    if ((School.equals("ALL")) || (School.equals(""))) {
                        sql += " and substr(site,1," + District.length() + ") = ? ";
                        sqlArgs.addElement(District);
                    } else {
                        sql += " and site = ? and siteflag ='Y'";
                        sqlArgs.addElement(District + School);
                    }
                    if (!inclSubs) {
                        sql += " and (obj||func <> '" + subobjfunctS + "') ";
                    }

                    sql += " and ((peleavedate is null) and (peleavereason is null";
                    sql += " or peleavereason =''))";

                    // Rows 22 to 27 keep only hires within the window. Each bound is added only
                    // when its string is set, and the string must be yyyy-MM-dd for to_date.
                    if ((i >= 22) && (i <= 27)) {
                        if (!fromDateS.equals("")) {
                            sql += " and pehiredate>=to_date(?,'yyyy-MM-dd')";
                            sqlArgs.addElement(fromDateS);
                        }
                        if (!toDateS.equals("")) {
                            sql += " and pehiredate<=to_date(?,'yyyy-MM-dd') ";
                            sqlArgs.addElement(toDateS);
                        }
                    }

                    // A seven-character code splits into a three-character obj and a
                    // four-character func: ABC1234 gives obj ABC and func 1234. Any other length
                    // gives a blank obj and func, a pair that matches only blank columns.
                    obj = (String) objfunc.elementAt(0);
                    if (obj == null) {
                        obj = "";
                    }
                    obj = obj.trim();
                    if (obj.length() == 7) {
                        obj = obj.substring(0, 3);
                        func = ((String) objfunc.elementAt(0)).trim();
                        func = func.substring(3, 7);
                    } else {
                        obj = "";
                        func = "";
                    }
                    // The pairs form one bracketed OR group. With codes t0, t1, t2 the terms are
                    // t0, then t0 and t1 from the loop, then t2, which closes both brackets; t0
                    // appears twice and matches the same rows. A single code closes the group at
                    // once.
                    sql += " and ((obj = ? and func = ?)";
                    sqlArgs.addElement(obj);
                    sqlArgs.addElement(func);
                    if (objfunc.size() > 1) {
                        for (int a = 0; a < objfunc.size() - 1; a++) {
                            obj = (String) objfunc.elementAt(a);
                            if (obj == null) {
                                obj = "";
                            }
                            obj = obj.trim();
                            if (obj.length() == 7) {
                                obj = obj.substring(0, 3);
                                func = ((String) objfunc.elementAt(a)).trim();
                                func = func.substring(3, 7);
                            } else {
                                obj = "";
                                func = "";
                            }
                            sql += " or (obj = ? and func = ?)";
                            sqlArgs.addElement(obj);
                            sqlArgs.addElement(func);
                        }
                        obj = ((String) objfunc.elementAt(objfunc.size() - 1)).trim();
                        if (obj.length() == 7) {
                            obj = obj.substring(0, 3);
                            func = ((String) objfunc.elementAt(objfunc.size() - 1)).trim();
                            func = func.substring(3, 7);
                        } else {
                            obj = "";
                            func = "";
                        }
                        sql += " or (obj = ? and func = ?))";
                        sqlArgs.addElement(obj);
                        sqlArgs.addElement(func);
                    } else {
                        sql += ")";
                    }
                    // The sabbatical placeholder comes after all pair placeholders, and its
                    // argument is appended after theirs, which keeps the binding order right.
                    if (excludeSabbatical) {
                        sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> '' and schoolyr = ?) ";
                        sqlArgs.addElement(year);
                    }

                    // DISTINCT ON needs pessn to lead the ORDER BY; after the personal columns,
                    // annual minutes descending makes the kept row the employee's largest position
                    // among the matching codes.
                    sql += " order by pessn, pesex, perace1, perace2, perace3, perace4, perace5,";
                    sql += " pelastname, pefirstname, pemiddlename, annualminutes desc, obj asc, func asc";


                    rs = null;

                    try {
                        rs = runQuery(con, sql, sqlArgs);

                        if (rs.first()) {
                            rs.beforeFirst();
                            while (rs.next()) {
                                String sidno = StringUtil.scrub(rs.getString("pessn"));
                                String lname = StringUtil.scrub(rs.getString("pelastname"));
                                String fname = StringUtil.scrub(rs.getString("pefirstname"));
                                String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                                String school = StringUtil.scrub(rs.getString("site"));
                                String schoolname = "";

                                try {
                                    school = school.substring(District.length());
                                    if (schoolHM.containsKey(school)) {
                                        schoolname = StringUtil.scrub((String) schoolHM.get(school));
                                    } else {
                                        schoolname = StringUtil.scrub((String) schoolHM.get("700"));
                                    }
                                } catch (Exception getsch) {
                                    miscLogFile.log(sa.getUserName(),
                                            "peEEOCReportLogic",
                                            "in 'create_detail_vector()', exception " +
                                            "getsch is:  " + getsch.getMessage());
                                    miscLogFile.logStackTrace(sa.getUserName(),
                                    "peEEOCReportLogic",
                                    "create_detail_vector() getsch: ",
                                    getsch.getStackTrace());
                                }

                                String race1 = StringUtil.scrub(rs.getString("perace1"));
                                String race2 = StringUtil.scrub(rs.getString("perace2"));
                                String race3 = StringUtil.scrub(rs.getString("perace3"));
                                String race4 = StringUtil.scrub(rs.getString("perace4"));
                                String race5 = StringUtil.scrub(rs.getString("perace5"));
                                String gender = StringUtil.scrub(rs.getString("pesex"));
                                String hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                                StringUtil.scrub(rs.getString(1));
                                String object = StringUtil.scrub(rs.getString("obj"));
                                String function = StringUtil.scrub(rs.getString("func"));

                                //determine which category the race & gender fall into
                                String race = race1;
                                if (race.equals("")) {
                                    race = race2;
                                }
                                if (race.equals("")) {
                                    race = race3;
                                }
                                if (race.equals("")) {
                                    race = race4;
                                }
                                if (race.equals("")) {
                                    race = race5;
                                }
                                // skip rows that are not the employee's highest objfunc
                                boolean dupObj = false;
                                // An employee recorded in exceptionV is listed only for the obj
                                // and func recorded there. With obj 123 and func 4567 recorded, a
                                // row with obj 765 and func 4321 is skipped and a row with obj 123
                                // and func 4567 is kept; employees not in exceptionV are always
                                // kept.
                                if (!exceptionV.isEmpty()) {
                                    for (int c = 0; c < exceptionV.size(); c++) {
                                        Vector row = (Vector) exceptionV.get(c);
                                        if (row.elementAt(0).toString().equals(sidno)) {
                                            if (!row.elementAt(1).toString().equals(object) || !row.elementAt(2).toString().equals(function)) {
                                                dupObj = true;
                                            }
                                        }
                                    }
                                }

                                if (!dupObj) {
                                    empCounter += 1;
                                    rowV = new Vector();
                                    rowV.addElement(sidno);
                                    rowV.addElement(lname);
                                    rowV.addElement(fname);
                                    rowV.addElement(mid);
                                    rowV.addElement(school);
                                    // The activity column shows this row's label from
                                    // positionTypeV, which must hold 28 entries.
                                    rowV.addElement(StringUtil.scrub((String) positionTypeV.elementAt(i)));
                                    rowV.addElement(object + function);
                                    rowV.addElement(race);
                                    rowV.addElement(gender);
                                    rowV.addElement(hiredate);
                                    rowV.addElement(schoolname);
                                    try {
                                        pd.addRow(rowV);
                                    } catch (Exception ex) {
                                        Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                                        miscLogFile.log(sa.getUserName(),
                                                "peEEOCReportLogic",
                                                "in 'create_detail_vector()', exception " +
                                                "ex is:  " + ex.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(),
                                        "peEEOCReportLogic",
                                        "create_detail_vector() ex: ",
                                        ex.getStackTrace());
                                    }
                                }
                            }
                        }
                        rs.close();
                    } catch (SQLException sqle) {
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "error at create_detail_vector " + sqle);
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "in 'create_detail_vector()', exception " +
                                "sqle is:  " + sqle.getMessage());
                        miscLogFile.logStackTrace(sa.getUserName(),
                        "peEEOCReportLogic",
                        "create_detail_vector() sqle: ",
                        sqle.getStackTrace());
                    }
                }
            }
        }
        // exceptionV is written back to both maps; this method reads it but adds nothing to it.
        param.put("exceptionV", exceptionV);
        params.put("exceptionV", exceptionV);
        // Sorted by Mid, then FirstName, then LastName, then Sch; the last sort sets the primary
        // order, and the earlier ones settle ties only if sortData keeps equal rows in their
        // existing order.
        pd.sortData(3);
        pd.sortData(2);
        pd.sortData(1);
        pd.sortData(4);

        return pd;
    }

    /**
     * This method adds the "All Other" detail rows to the given table
     *
     * @param con
     * @param param
     * @param sa
     * @param pd
     * @return pd
     */
    public static PamsData create_other_sub_vector(Connection con,
            HashMap param,
            secAdd sa, PamsData pd) {

        // Appends to the given table one row per otherV SSN whose first position row also passes
        // the gender and race filter of the clicked column; create_sub_vector calls it for
        // activity rows 20 and 21.
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;

        Vector empV = new Vector();
        Vector positionTypeV = new Vector();
        Vector objfuncTypeV = new Vector();
        Vector otherV = new Vector();
        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";
        int empCounter = 0;
        String colname = "";
        String selactivity = "";

        HashMap schoolHM = new HashMap();
        if (param.containsKey("schoolHM")) {
            schoolHM = (HashMap) param.get("schoolHM");
        }

        if (param.containsKey("colname")) {
            colname = StringUtil.scrub((String) param.get("colname"));
        }

        if (param.containsKey("activity")) {
            selactivity = StringUtil.scrub((String) param.get("activity"));
        }

        if (param.containsKey("empv")) {
            empV = (Vector) param.get("empv");
        }

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            School = (String) param.get("school");
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = (String) param.get("fromDateS");
        }

        if (param.containsKey("toDateS")) {
            toDateS = (String) param.get("toDateS");
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        if (param.containsKey("positionTypeV")) {
            positionTypeV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("objfuncTypeV")) {
            objfuncTypeV = (Vector) param.get("objfuncTypeV");
        }

        if (param.containsKey("otherV")) {
            otherV = (Vector) param.get("otherV");
        } else if (params.containsKey("otherV")) {
            otherV = (Vector) params.get("otherV");
        }

        String gender2 = "";
        String ethnic = "";

        // getGendEth turns colname into a gender and a race code, so FB gives F and 3; an unknown
        // or missing colname gives two blanks and therefore no filter.
        Vector ethV = getGendEth(con, param, sa);

        try {
            gender2 = StringUtil.scrub(ethV.elementAt(0).toString());
            ethnic = StringUtil.scrub(ethV.elementAt(1).toString());
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'create_other_sub_vector()', exception " +
                    "e is:  " + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "create_other_sub_vector() e: ",
            e.getStackTrace());
        }
        String year = format_year(Year);
        // Each SSN gets its own query, so an SSN listed twice in otherV adds two identical rows.
        for (int i = 0; i < otherV.size(); i++) {
            String sql = "select distinct on (pessn) pessn, pelastname, pefirstname, pemiddlename, site,";
            sql += " perace1, perace2, perace3, perace4, perace5, pesex, pehiredate, obj, func, annualminutes from";
            sql += " personalinfo, pesitpos where personalinfo.recnum = pesitpos.ref and";
            Vector sqlArgs = new Vector();
            sql += " pedistrict = ? and schoolyr = ?";
            sql += " and pessn = ?";
            sqlArgs.addElement(District);
            sqlArgs.addElement(year);
            sqlArgs.addElement(otherV.elementAt(i).toString());
            if ((School.equals("ALL")) || (School.equals(""))) {
                sql += " and substr(site,1," + District.length() + ") = ? ";
                sqlArgs.addElement(District);
            } else {
                sql += " and site = ? and siteflag ='Y'";
                sqlArgs.addElement(District + School);
            }

            sql += " and ((peleavedate is null) and (peleavereason is null";
            sql += " or peleavereason =''))";

            if (!inclSubs) {
                sql += " and (obj||func <> '" + subobjfunctS + "') ";
            }

            // Rows whose obj and func together equal 1112311 are also left out.
            sql += " and (obj || func !='1112311')";

            // The gender and race values are pasted into the SQL text. A gender other than ALL or
            // blank must equal pesex exactly, and a race code other than ALL or blank selects by
            // its first character.
            if (!gender2.equals("OTH")) {
                if ((!gender2.equals("ALL")) && (!gender2.equals(""))) {
                    sql += " and pesex ='" + gender2 + "'";
                }

                if ((!ethnic.equals("ALL")) && (!ethnic.equals(""))) {

                    // MULTI keeps rows whose five race columns joined together are longer than
                    // four characters.
                    if (ethnic.equals("MULTI")) {
                        sql += " and (length(perace1||perace2||perace3||perace4||perace5)>4) ";
                    } else {

                        // Otherwise any race column starting with the code matches, so 5 selects
                        // rows with 5 in any of the five columns, multi race employees included.
                        sql += " and (perace1 like '" + ethnic.substring(0, 1) + "%'";
                        sql += " or perace2 like '" + ethnic.substring(0, 1) + "%'";
                        sql += " or perace3 like '" + ethnic.substring(0, 1) + "%'";
                        sql += " or perace4 like '" + ethnic.substring(0, 1) + "%'";
                        sql += " or perace5 like '" + ethnic.substring(0, 1) + "%')";
                    }
                }
            } else {
                // The OTH column takes rows whose gender is not M or F, or none of whose race
                // columns starts with 1 to 6.
                sql += " AND ((pesex not in ('M','F') or pesex is null)  OR ((substr(perace1,1,1) not in ('1','2','3','4','5','6') or perace1 is null) AND (substr(perace2,1,1) not in ('1','2','3','4','5','6') or perace2 is null) AND (substr(perace3,1,1) not in ('1','2','3','4','5','6') or perace3 is null) AND (substr(perace4,1,1) not in ('1','2','3','4','5','6') or perace4 is null) AND (substr(perace5,1,1) not in ('1','2','3','4','5','6') or perace5 is null))) ";
            }
            if (excludeSabbatical) {
                sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> '' and schoolyr = ?) ";
                sqlArgs.addElement(year);
            }

            sql += " order by pessn, pesex, perace1, perace2, perace3, perace4, perace5,";
            sql += " pelastname, pefirstname, pemiddlename, annualminutes desc, obj asc, func asc";


            rs = null;

            try {
                rs = runQuery(con, sql, sqlArgs);

                // Only the first row is read; DISTINCT ON has already kept one row per SSN.
                if (rs.first()) {
                    Vector rowV = new Vector();
                    empCounter = 0;

                    empCounter += 1;
                    String sidno = StringUtil.scrub(rs.getString("pessn"));
                    String lname = StringUtil.scrub(rs.getString("pelastname"));
                    String fname = StringUtil.scrub(rs.getString("pefirstname"));
                    String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                    String school = StringUtil.scrub(rs.getString("site"));
                    String schoolname = "";
                    try {
                        school = school.substring(District.length());
                        if (schoolHM.containsKey(school)) {
                            schoolname = StringUtil.scrub((String) schoolHM.get(school));
                        } else {
                            schoolname = StringUtil.scrub((String) schoolHM.get("700"));
                        }
                    } catch (Exception getsch) {
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "in 'create_other_sub_vector()', exception " +
                                "getsch is:  " + getsch.getMessage());
                        miscLogFile.logStackTrace(sa.getUserName(),
                        "peEEOCReportLogic",
                        "create_other_sub_vector() getsch: ",
                        getsch.getStackTrace());
                    }
                    String race1 = StringUtil.scrub(rs.getString("perace1"));
                    String race2 = StringUtil.scrub(rs.getString("perace2"));
                    String race3 = StringUtil.scrub(rs.getString("perace3"));
                    String race4 = StringUtil.scrub(rs.getString("perace4"));
                    String race5 = StringUtil.scrub(rs.getString("perace5"));
                    String gender = StringUtil.scrub(rs.getString("pesex"));
                    String hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                    String obj = StringUtil.scrub(rs.getString("obj"));
                    String func = StringUtil.scrub(rs.getString("func"));

                    // all race codes as a comma separated string
                    String race = "";
                    // Joins every non-empty race column with commas, so 5, blank, 3 gives 5,3;
                    // blank columns add no empty item.
                    try {
                        if (!race1.equals("")) {
                            race = race1;
                        }
                        if (!race2.equals("")) {
                            if (!race.equals("")) {
                                race = race + ",";
                            }
                            race = race + race2;
                        }
                        if (!race3.equals("")) {
                            if (!race.equals("")) {
                                race = race + ",";
                            }
                            race = race + race3;
                        }
                        if (!race4.equals("")) {
                            if (!race.equals("")) {
                                race = race + ",";
                            }
                            race = race + race4;
                        }
                        if (!race5.equals("")) {
                            if (!race.equals("")) {
                                race = race + ",";
                            }
                            race = race + race5;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "in 'create_other_sub_vector()', exception " +
                                "e is:  " + e.getMessage());
                        miscLogFile.logStackTrace(sa.getUserName(),
                        "peEEOCReportLogic",
                        "create_other_sub_vector() e: ",
                        e.getStackTrace());

                    }
                    rowV = new Vector();
                    rowV.addElement(sidno);
                    rowV.addElement(lname);
                    rowV.addElement(fname);
                    rowV.addElement(mid);
                    rowV.addElement(school);
                    rowV.addElement("21 All Other");
                    rowV.addElement(obj + func);
                    rowV.addElement(race);
                    rowV.addElement(gender);
                    rowV.addElement(hiredate);
                    rowV.addElement(schoolname);
                    try {
                        // A copy of the row goes into the table, and the local Vector is dropped
                        // afterwards.
                        pd.addRow((Vector) rowV.clone());
                    } catch (Exception ex) {
                        Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                        miscLogFile.log(sa.getUserName(),
                                "peEEOCReportLogic",
                                "in 'create_other_sub_vector()', exception " +
                                "ex is:  " + ex.getMessage());
                        miscLogFile.logStackTrace(sa.getUserName(),
                        "peEEOCReportLogic",
                        "create_other_sub_vector() ex: ",
                        ex.getStackTrace());
                    }
                    rowV = null;
                }
                rs.close();
            } catch (SQLException sqle) {
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "error at create_other_sub_vector " + sqle);
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "in 'create_other_sub_vector()', exception " +
                        "sqle is:  " + sqle.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(),
                "peEEOCReportLogic",
                "create_other_sub_vector() sqle: ",
                sqle.getStackTrace());
            }
        }
        return pd;
    }

    /**
     * This method creates the detail rows for the selected activity and column
     *
     * @param con
     * @param param
     * @param sa
     * @return pd
     */
    public static PamsData create_sub_vector(Connection con,
            HashMap param,
            secAdd sa) {

        // Lists the employees behind one cell of the count table: activity picks the row and
        // colname the gender and race column. The employees come from that row's FuncV objfunc
        // list, with the All Other helper added for rows 20 and 21, and the result is sorted by
        // name.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        Vector headerV = getDetailHeaders();
        pd.set_HEADER(headerV);

        ResultSet rs;

        Vector PositionV = new Vector();
        Vector FuncV = new Vector();
        Vector exceptionV = new Vector();
        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";
        int empCounter2 = 0;
        String selactivity = "";

        HashMap schoolHM = new HashMap();
        if (param.containsKey("schoolHM")) {
            schoolHM = (HashMap) param.get("schoolHM");
        }

        if (param.containsKey("activity")) {
            selactivity = StringUtil.scrub((String) param.get("activity"));
        }

        if (param.containsKey("year")) {
            Year = StringUtil.scrub((String) param.get("year"));
        }

        if (param.containsKey("district")) {
            District = StringUtil.scrub((String) param.get("district"));
        }

        if (param.containsKey("school")) {
            School = StringUtil.scrub((String) param.get("school"));
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = StringUtil.scrub((String) param.get("fromDateS"));
        }

        if (param.containsKey("toDateS")) {
            toDateS = StringUtil.scrub((String) param.get("toDateS"));
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        if (param.containsKey("positionTypeV")) {
            PositionV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("FuncV")) {
            FuncV = (Vector) param.get("FuncV");
        }

        // exceptionV is read from param only; without it every employee's row is kept.
        if (param.containsKey("exceptionV")) {
            exceptionV = (Vector) param.get("exceptionV");
        }

        String gender2 = "";
        String ethnic = "";
        // Same column mapping as create_other_sub_vector; with a missing colname both values are
        // blank and no gender or race condition is added.
        Vector ethV = getGendEth(con, param, sa);
        try {
            gender2 = StringUtil.scrub(ethV.elementAt(0).toString());
            ethnic = StringUtil.scrub(ethV.elementAt(1).toString());
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'create_sub_vector()', exception " +
                    "e is:  " + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "create_sub_vector() e: ",
            e.getStackTrace());
        }

        // Finds the row whose label equals the activity text after scrubbing; with no match
        // position stays 0, so the first row's list is shown.
        int position = 0;
        for (int i = 0; i < 28; i++) {
            String value = StringUtil.scrub(PositionV.elementAt(i).toString());
            if (value.equals(selactivity)) {
                position = i;
                break;
            }
        }

        Vector objfunc = new Vector(1, 1);
        try {
            // A FuncV too short for this position is logged and leaves objfunc empty, so only All
            // Other rows, if any, are shown.
            objfunc = (Vector) FuncV.get(position);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'create_sub_vector()', exception " +
                    "e is:  " + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "create_sub_vector() e: ",
            e.getStackTrace());
        }
        // Row 20 shows only the otherV employees, with no objfunc query.
        if (position == 20) {
            pd = create_other_sub_vector(con, param, sa, pd);
        } else {
            String profinstS = "";
            // Row 21 shows the otherV employees plus a query over row 21's FuncV list, and the
            // queried rows are labelled with the row 19 label.
            if (position == 21) {
                pd = create_other_sub_vector(con, param, sa, pd);
                profinstS = StringUtil.scrub(PositionV.elementAt(19).toString());
            }
            // With an empty objfunc list no query runs, and only rows already added by the All
            // Other helper remain.
            if (!objfunc.isEmpty()) {
                String obj = "";
                String func = "";
                String year = format_year(Year);
                Vector sqlArgs = new Vector();
                String sql = "select distinct on (pessn) pesitpos.recnum, pessn, pelastname, pefirstname, pemiddlename, site, perace1, perace2, perace3, perace4, perace5, pesex, pehiredate,";
                sql += "obj, func, annualminutes from personalinfo, pesitpos where personalinfo.recnum = pesitpos.ref and pedistrict = ? and schoolyr = ?";
                sqlArgs.addElement(District);
                sqlArgs.addElement(year);
                // Like create_detail_vector, this query keeps only employee status code 01, which
                // the All Other helper does not require.
                sql += " and peemployeestatuscode ='01'";
                if ((School.equals("ALL")) || (School.equals(""))) {
                    sql += " and substr(site,1," + District.length() + ") = ? ";
                    sqlArgs.addElement(District);
                } else {
                    sql += " and site = ? and siteflag ='Y'";
                    sqlArgs.addElement(District + School);
                }
                if (!inclSubs) {
                    sql += " and (obj||func <> '" + subobjfunctS + "') ";
                }

                sql += " and ((peleavedate is null) and (peleavereason is null";
                sql += " or peleavereason =''))";

                // Same gender and race conditions as create_other_sub_vector, built from the
                // getGendEth values.
                if (!gender2.equals("OTH")) {
                    if ((!gender2.equals("ALL")) && (!gender2.equals(""))) {
                        sql += " and pesex ='" + gender2 + "'";
                    }

                    if ((!ethnic.equals("ALL")) && (!ethnic.equals(""))) {

                        if (ethnic.equals("MULTI")) {
                            sql += " and (length(perace1||perace2||perace3||perace4||perace5)>4) ";
                        } else {
                            sql += " and (perace1 like '" + ethnic.substring(0, 1) + "%'";
                            sql += " or perace2 like '" + ethnic.substring(0, 1) + "%'";
                            sql += " or perace3 like '" + ethnic.substring(0, 1) + "%'";
                            sql += " or perace4 like '" + ethnic.substring(0, 1) + "%'";
                            sql += " or perace5 like '" + ethnic.substring(0, 1) + "%')";
                        }
                    }
                } else {
                    sql += " AND ((pesex not in ('M','F') or pesex is null)  OR ((substr(perace1,1,1) not in ('1','2','3','4','5','6') or perace1 is null) AND (substr(perace2,1,1) not in ('1','2','3','4','5','6') or perace2 is null) AND (substr(perace3,1,1) not in ('1','2','3','4','5','6') or perace3 is null) AND (substr(perace4,1,1) not in ('1','2','3','4','5','6') or perace4 is null) AND (substr(perace5,1,1) not in ('1','2','3','4','5','6') or perace5 is null))) ";
                }

                // new hire rows are limited to the hire date range
                if ((position >= 22) && (position <= 27)) {
                    if (!fromDateS.equals("")) {
                        sql += " and pehiredate>=to_date(?,'yyyy-MM-dd')";
                        sqlArgs.addElement(fromDateS);
                    }
                    if (!toDateS.equals("")) {
                        sql += " and pehiredate<=to_date(?,'yyyy-MM-dd') ";
                        sqlArgs.addElement(toDateS);
                    }
                }

                // Codes split as in create_detail_vector, ABC1234 into ABC and 1234, and the pairs
                // form the same bracketed OR group, with the first pair repeated when there are
                // several codes.
                obj = objfunc.elementAt(0).toString();
                if (obj == null) {
                    obj = "";
                }
                obj = obj.trim();
                if (obj.length() == 7) {
                    obj = obj.substring(0, 3);
                    func = objfunc.elementAt(0).toString().trim();
                    func = func.substring(3, 7);
                } else {
                    obj = "";
                    func = "";
                }
                sql += " and ((obj = ? and func = ?)";
                sqlArgs.addElement(obj);
                sqlArgs.addElement(func);
                if (objfunc.size() > 1) {
                    for (int a = 0; a < objfunc.size() - 1; a++) {
                        obj = objfunc.elementAt(a).toString().trim();
                        if (obj.length() == 7) {
                            obj = obj.substring(0, 3);
                            func = objfunc.elementAt(a).toString().trim();
                            func = func.substring(3, 7);
                        } else {
                            obj = "";
                            func = "";
                        }
                        sql += " or (obj = ? and func = ?)";
                        sqlArgs.addElement(obj);
                        sqlArgs.addElement(func);
                    }
                    obj = objfunc.elementAt(objfunc.size() - 1).toString().trim();
                    if (obj.length() == 7) {
                        obj = obj.substring(0, 3);
                        func = objfunc.elementAt(objfunc.size() - 1).toString().trim();
                        func = func.substring(3, 7);
                    } else {
                        obj = "";
                        func = "";
                    }
                    sql += " or (obj = ? and func = ?))";
                    sqlArgs.addElement(obj);
                    sqlArgs.addElement(func);
                } else {
                    sql += ")";

                }
                if (excludeSabbatical) {
                    sql += " and personalinfo.recnum NOT in (select distinct personalrec from pestaff where sabbatical is not null and sabbatical <> ''and schoolyr = ?) ";
                    sqlArgs.addElement(year);
                }

                sql += " order by pessn, pesex, perace1, perace2, perace3, perace4, perace5,";
                sql += " pelastname, pefirstname, pemiddlename, annualminutes desc, obj asc, func asc";

                // The full SQL text, placeholders included, is written to the log on every
                // request.
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "sql " + sql);
                rs = null;
                try {
                    rs = runQuery(con, sql, sqlArgs);


                    if (rs.first()) {
                        Vector rowV = new Vector();
                        empCounter2 = 0;
                        rs.beforeFirst();
                        while (rs.next()) {
                            String sidno = StringUtil.scrub(rs.getString("pessn"));
                            String lname = StringUtil.scrub(rs.getString("pelastname"));
                            String fname = StringUtil.scrub(rs.getString("pefirstname"));
                            String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                            String school = StringUtil.scrub(rs.getString("site"));
                            String schoolname = "";
                            try {
                                school = school.substring(District.length());
                                if (schoolHM.containsKey(school)) {                            
                                    schoolname = StringUtil.scrub((String) schoolHM.get(school));
                                }else{
                                    schoolname = StringUtil.scrub((String) schoolHM.get("700"));    
                                }
                            } catch (Exception getsch) {
                                getsch.printStackTrace();
                            }
                            String race1 = StringUtil.scrub(rs.getString("perace1"));
                            String race2 = StringUtil.scrub(rs.getString("perace2"));
                            String race3 = StringUtil.scrub(rs.getString("perace3"));
                            String race4 = StringUtil.scrub(rs.getString("perace4"));
                            String race5 = StringUtil.scrub(rs.getString("perace5"));
                            String gender = StringUtil.scrub(rs.getString("pesex"));
                            String hiredate = StringUtil.scrub(rs.getString("pehiredate"));
                            StringUtil.scrub(rs.getString(1));
                            String object = StringUtil.scrub(rs.getString("obj"));
                            String function = StringUtil.scrub(rs.getString("func"));

                            // all race codes as a comma separated string
                            String race = "";
                            try {
                                if (!race1.equals("")) {
                                    race = race1;
                                }
                                if (!race2.equals("")) {
                                    if (!race.equals("")) {
                                        race = race + ",";
                                    }
                                    race = race + race2;
                                }
                                if (!race3.equals("")) {
                                    if (!race.equals("")) {
                                        race = race + ",";
                                    }
                                    race = race + race3;
                                }
                                if (!race4.equals("")) {
                                    if (!race.equals("")) {
                                        race = race + ",";
                                    }
                                    race = race + race4;
                                }
                                if (!race5.equals("")) {
                                    if (!race.equals("")) {
                                        race = race + ",";
                                    }
                                    race = race + race5;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // skip rows that are not the employee's highest objfunc
                            boolean dupObj = false;
                            // Same duplicate rule as create_detail_vector: an employee found in
                            // exceptionV is kept only for the obj and func recorded there.
                            if (!exceptionV.isEmpty()) {
                                for (int c = 0; c < exceptionV.size(); c++) {
                                    Vector rows = (Vector) exceptionV.get(c);
                                    if (rows.elementAt(0).toString().equals(sidno)) {
                                        if (!rows.elementAt(1).toString().equals(object) || !rows.elementAt(2).toString().equals(function)) {
                                            dupObj = true;
                                        }
                                    }
                                }
                            }
                            if (!dupObj) {
                                empCounter2 += 1;
                                rowV = new Vector();
                                rowV.addElement(sidno);
                                rowV.addElement(lname);
                                rowV.addElement(fname);
                                rowV.addElement(mid);
                                rowV.addElement(school);
                                String objfuncS = object + function;
                                String oactivityS = selactivity;
                                // The activity column normally repeats the selected label; row 21
                                // uses the row 19 label, and the subtotal rows 18 and 27 look up
                                // the label of the row the employee's pair belongs to.
                                if (position == 21) {
                                    oactivityS = profinstS;
                                } else if ((position == 18) || (position == 27)) {
                                    // for subtotal rows find the activity the objfunc belongs to
                                    try {
                                        Vector tmpV = new Vector(1, 1);
                                        int startposI = 0;
                                        // Row 18 searches rows 0 to 17 and row 27 rows 22 to 26,
                                        // the rows each subtotal sums; the first row whose FuncV
                                        // list holds the pair gives the label, and with none the
                                        // selected label stays.
                                        int endposI = 17;
                                        if (position == 27) {
                                            startposI = 22;
                                            endposI = 26;
                                        }

                                        try {
                                            for (int p = startposI; p <= endposI; p++) {
                                                tmpV = (Vector) FuncV.get(p);
                                                if (tmpV.contains(objfuncS)) {
                                                    oactivityS = StringUtil.scrub(PositionV.elementAt(p).toString());
                                                    break;
                                                }
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            miscLogFile.log(sa.getUserName(),
                                                    "peEEOCReportLogic",
                                                    "in 'create_sub_vector()', exception " +
                                                    "e2 is:  " + e2.getMessage());
                                            miscLogFile.logStackTrace(sa.getUserName(),
                                            "peEEOCReportLogic",
                                            "create_sub_vector() e2: ",
                                            e2.getStackTrace());

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        miscLogFile.log(sa.getUserName(),
                                                "peEEOCReportLogic",
                                                "in 'create_sub_vector()', exception " +
                                                "e is:  " + e.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(),
                                        "peEEOCReportLogic",
                                        "create_sub_vector() sqle: ",
                                        e.getStackTrace());
                                    }
                                }

                                rowV.addElement(oactivityS);
                                rowV.addElement(objfuncS);
                                rowV.addElement(race);
                                rowV.addElement(gender);
                                rowV.addElement(hiredate);
                                rowV.addElement(schoolname);
                                try {
                                    pd.addRow((Vector) rowV.clone());
                                } catch (Exception ex) {
                                    Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                                    miscLogFile.log(sa.getUserName(),
                                            "peEEOCReportLogic",
                                            "in 'create_sub_vector()', exception " +
                                            "ex is:  " + ex.getMessage());
                                    miscLogFile.logStackTrace(sa.getUserName(),
                                    "peEEOCReportLogic",
                                    "create_sub_vector() ex: ",
                                    ex.getStackTrace());
                                }
                            }
                        }
                    }
                    rs.close();
                } catch (SQLException sqle) {
                    miscLogFile.log(sa.getUserName(),
                            "peEEOCReportLogic",
                            "error at create_sub_vector " + sqle);
                    miscLogFile.log(sa.getUserName(),
                            "peEEOCReportLogic",
                            "in 'create_sub_vector()', exception " +
                            "sqle is:  " + sqle.getMessage());
                    miscLogFile.logStackTrace(sa.getUserName(),
                    "peEEOCReportLogic",
                    "create_sub_vector() sqle: ",
                    sqle.getStackTrace());

                }
            }
        }


        // Sorted by Mid, then FirstName, then LastName; the last call sets the primary order, and
        // the others settle ties only if sortData keeps equal rows in place.
        pd.sortData(3);
        pd.sortData(2);
        pd.sortData(1);

        return pd;
    }

    /**
     * This method replaces zero values with blanks
     *
     * @param con
     * @param param
     * @param sa
     * @param row
     */
    public static void replace_zeros(Connection con,
            HashMap param,
            secAdd sa,
            Vector row) {
        // Only cells equal to 0 are blanked; 00 or a zero with spaces stays. Every column is
        // checked, the label columns included.
        String value = "";
        for (int i = 0; i < row.size(); i++) {
            value = row.elementAt(i).toString();
            if (value.equals("0")) {
                row.setElementAt("", i);
            }
        }
    }

    /**
     * This method creates a school vector
     *
     * @param con
     * @param param
     * @param sa
     * @return schoolV
     */
    public static Vector create_school_vector(Connection con,
            HashMap param,
            secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;

        String Year = "";
        String District = "";
        Vector schoolV = new Vector();

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        Vector sqlArgs = new Vector();
        // to_number with the 000 pattern reads spschool as a number, so a code such as 045 is kept
        // and 000 is not, nor anything above 700.
        String sql = "select distinct spschool from sponsor where spyear = ?";
        sql += " and to_number(spschool,'000') >'000' and to_number(spschool,'000')";
        sql += " <='700' and spdistrict = ? ";
        // The year entry is bound as given here, not through format_year as in the count queries,
        // so it must already be in the form spyear holds.
        sqlArgs.addElement(Year);
        sqlArgs.addElement(District);

        try {
            rs = runQuery(con, sql, sqlArgs);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String school = StringUtil.scrub(rs.getString("spschool"));
                    if (!school.equals("")) {
                        schoolV.addElement(school);
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "error at create_school_vector " + sqle);
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'create_school_vector()', exception sqle is:  " +
                    sqle.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "create_school_vector() sqle: ",
            sqle.getStackTrace());

        }
        return schoolV;
    }

    /**
     * This method gets the current  school name
     *
     * @param con
     * @param param
     * @param sa
     * @return schoolName
     */
    public static String get_schoolName(Connection con,
            HashMap param,
            secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs;

        String Year = "";
        String District = "";
        String school = "";
        String getMyYear = "";

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            school = (String) param.get("school");
        }

        String schoolName = "";
        try {
            // The sponsor lookup uses the current year from getCurrYear rather than the year entry
            // of param.
            getCurrYear gcy = new getCurrYear(con);
            getMyYear = gcy.getDate();
            if ((school.equals("ALL")) || (school.equals(""))) {
                // ALL or an empty school looks up school 700.
                school = "700";
            }
            Vector sqlArgs = new Vector();
            String sql = "select spname from sponsor where spdistrict = ?";
            sql += " and spschool = ? and spyear = ?";
            sqlArgs.addElement(District);
            sqlArgs.addElement(school);
            sqlArgs.addElement(getMyYear);
            try {
                rs = runQuery(con, sql, sqlArgs);
                // With no matching sponsor row there is no current row, getString throws
                // SQLException, and the catch logs it and returns an empty name.
                rs.first();
                schoolName = StringUtil.scrub(rs.getString("spname"));
                rs.close();
            } catch (SQLException sqle) {
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "get_schoolName sqle: " + sqle);
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "in 'get_schoolName()', exception sqle is:  " +
                        sqle.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(),
                "peEEOCReportLogic",
                "get_schoolName() sqle: ",
                sqle.getStackTrace());
            }
        } catch (Exception getschnameerr) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in method get_schoolName, exception 'getschnameerr' is:  " + getschnameerr.toString());
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'get_schoolName()', exception getschnameerr is:  " +
                    getschnameerr.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "get_schoolName() getschnameerr: ",
            getschnameerr.getStackTrace());
        }
        return schoolName;
    }

    /**
     * This method adds the race code to a copy of the vector if it is not
     * blank and not already present
     *
     * @param con
     * @param param
     * @param sa
     * @param testraceS
     * @param intmpraceV
     * @return raceV
     */
    private static Vector testRace(Connection con, HashMap param, secAdd sa, String testraceS, Vector intmpraceV) {
        // Works on a clone so the caller's Vector is left unchanged, which is why
        // create_table_vector reassigns the result on each call. A null or blank code returns the
        // copy as is.
        Vector raceV = (Vector) intmpraceV.clone();
        try {
            testraceS = testraceS == null ? "" : testraceS.trim();

            if (!testraceS.equals("")) {
                if (raceV.contains(testraceS)) {
                } else {
                    raceV.addElement(testraceS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'testRace()', exception " + "e is:  " + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "testRace() getdinfo: ",
            e.getStackTrace());
        }
        return raceV;
    }

    /**
     * This method creates a vector of the gender and ethnic information
     *
     * @param con
     * @param param
     * @param sa
     * @return geV
     */
    private static Vector getGendEth(Connection con, HashMap param, secAdd sa) {
        String colname = "";

        if (param.containsKey("colname")) {
            colname = StringUtil.scrub((String) param.get("colname"));
        }

        Vector geV = new Vector(1, 1);
        String gender2 = "";
        String ethnic = "";
        // Maps each grid column name to a gender and a race code, the reverse of how
        // create_table_vector fills the columns: MH is M with 4, MW M with 5, MB M with 3, MA M
        // with 2, MP M with 6, MI M with 1, and the F columns likewise. total gives ALL for both,
        // the multi race columns give MULTI, OTH gives OTH for both, and any other name two
        // blanks; the result always has two entries.
        if (colname.equals("total")) {
            gender2 = "ALL";
            ethnic = "ALL";
            // male values
        } else if (colname.equals("MH")) {
            gender2 = "M";
            ethnic = "4";
        } else if (colname.equals("FH")) {
            gender2 = "F";
            ethnic = "4";
        } else if (colname.equals("MW")) {
            gender2 = "M";
            ethnic = "5";
        } else if (colname.equals("MB")) {
            gender2 = "M";
            ethnic = "3";
        } else if (colname.equals("MA")) {
            gender2 = "M";
            ethnic = "2";
        } else if (colname.equals("MP")) {
            gender2 = "M";
            ethnic = "6";
        } else if (colname.equals("MI")) {
            gender2 = "M";
            ethnic = "1";
        } else if (colname.equals("MMR")) {
            gender2 = "M";
            ethnic = "MULTI";
            // female values	
        } else if (colname.equals("FW")) {
            gender2 = "F";
            ethnic = "5";
        } else if (colname.equals("FB")) {
            gender2 = "F";
            ethnic = "3";
        } else if (colname.equals("FA")) {
            gender2 = "F";
            ethnic = "2";
        } else if (colname.equals("FP")) {
            gender2 = "F";
            ethnic = "6";
        } else if (colname.equals("FI")) {
            gender2 = "F";
            ethnic = "1";
        } else if (colname.equals("FMR")) {
            gender2 = "F";
            ethnic = "MULTI";
        } else if (colname.equals("OTH")) {
            gender2 = "OTH";
            ethnic = "OTH";
        }
        geV.addElement(gender2);
        geV.addElement(ethnic);
        return geV;
    }

    /**
     * This method creates the export file to send to jdrive
     *
     * @param con
     * @param param
     * @param sa
     */
    private static void exportFile(Connection con, HashMap param, secAdd sa) {

        // Builds one long fixed-width text line and uploads it: a district header, then fifteen
        // count fields for each row of mytable, then the certifying contact. Field widths come
        // from getFieldLengths, and each value is padded or cut by padTruncString, with L passed
        // for text fields and R for counts.
        PCLDataLink dlink = new PCLDataLink(con);

        PamsData mytable = new PamsData();
        Vector positionTypeV = new Vector();
        Vector objfuncTypeV = new Vector();
        String directoryS = "";

        String Year = "";
        String District = "";
        String School = "";
        boolean inclSubschkNo = false;
        boolean exclSabbaticalYes = false;
        boolean authorityWithheld = false;
        boolean inclSubs = false;
        boolean excludeSabbatical = false;
        boolean printdetailReport = false;
        Date toDate = null;
        Date fromDate = null;
        String toDateS = "";
        String fromDateS = "";

        String numschools = "";
        String numannexes = "";
        String eeoclogin = "";
        String certifyingtitle = "";
        String certifyingname = "";
        String certifyingphone = "";
        String certifyingemail = "";
        String loginidS = "";

        // mytable is the count table the caller passes in, read by column name; without it an
        // empty table adds no count fields.
        if (param.containsKey("mytable")) {
            mytable = (PamsData) param.get("mytable");
        }

        if (param.containsKey("directoryS")) {
            directoryS = (String) param.get("directoryS");
        }

        if (param.containsKey("year")) {
            Year = (String) param.get("year");
        }

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        }

        if (param.containsKey("school")) {
            School = (String) param.get("school");
        }

        if (param.containsKey("numschools")) {
            numschools = (String) param.get("numschools");
        }

        if (param.containsKey("numannexes")) {
            numannexes = (String) param.get("numannexes");
        }

        // eeoclogin fills the user name field of the header record.
        if (param.containsKey("eeoclogin")) {
            eeoclogin = (String) param.get("eeoclogin");
            loginidS = (String) param.get("eeoclogin");
        }

        if (param.containsKey("certifyingtitle")) {
            certifyingtitle = (String) param.get("certifyingtitle");
        }

        if (param.containsKey("certifyingname")) {
            certifyingname = (String) param.get("certifyingname");
        }

        if (param.containsKey("certifyingphone")) {
            certifyingphone = (String) param.get("certifyingphone");
        }

        if (param.containsKey("certifyingemail")) {
            certifyingemail = (String) param.get("certifyingemail");
        }

        if (param.containsKey("fromDateS")) {
            fromDateS = (String) param.get("fromDateS");
        }

        if (param.containsKey("toDateS")) {
            toDateS = (String) param.get("toDateS");
        }

        if (param.containsKey("fromDate")) {
            fromDate = (Date) param.get("fromDate");
        }

        if (param.containsKey("toDate")) {
            toDate = (Date) param.get("toDate");
        }

        if (param.containsKey("authorityWithheld")) {
            authorityWithheld = ((Boolean) param.get("authorityWithheld")).booleanValue();
        }

        if (param.containsKey("inclSubs")) {
            inclSubs = ((Boolean) param.get("inclSubs")).booleanValue();
        }

        if (param.containsKey("excludeSabbatical")) {
            excludeSabbatical = ((Boolean) param.get("excludeSabbatical")).booleanValue();
        }

        if (param.containsKey("printdetailReport")) {
            printdetailReport = ((Boolean) param.get("printdetailReport")).booleanValue();
        }

        if (param.containsKey("positionTypeV")) {
            positionTypeV = (Vector) param.get("positionTypeV");
        }

        if (param.containsKey("objfuncTypeV")) {
            objfuncTypeV = (Vector) param.get("objfuncTypeV");
        }

        try {

            peEEOCreportExportLogic elogic = new peEEOCreportExportLogic();


            // create header record
            HashMap lenHM = elogic.getFieldLengths();
            // Header fields in file order: type A, two blank fields, the login, the district name,
            // a blank school name, then the district address, school and annex counts, enrollment,
            // the withheld flag and a filler. Every width lookup parses a lenHM value, so a
            // missing key throws and ends the export in the outer catch.
            String exportlineS = elogic.padTruncString("A",//File Type (always = A)
                    Integer.parseInt(lenHM.get("ftype").toString()), "L");
            exportlineS += elogic.padTruncString("",//Mass Scoring Certification (blank)
                    Integer.parseInt(lenHM.get("msc").toString()), "L");
            exportlineS += elogic.padTruncString("",// report (blank)
                    Integer.parseInt(lenHM.get("rtype").toString()), "L");
            exportlineS += elogic.padTruncString(loginidS,//OEEO (User name)
                    Integer.parseInt(lenHM.get("oenum").toString()), "L");
            exportlineS += elogic.padTruncString(elogic.getDistrictName(Year, District, con),//District Name
                    Integer.parseInt(lenHM.get("dname").toString()), "L");
            exportlineS += elogic.padTruncString("",//School Name (blank)
                    Integer.parseInt(lenHM.get("sname").toString()), "L");

            String streetS = "";
            String cityS = "";
            String stateS = "";
            String zipS = "";
            String countyS = "";
            try {
                // A failed address lookup is logged and leaves all address fields blank; null
                // parts become blank and every part is trimmed.
                HashMap tmpHM = elogic.getDistrictAddress(Year, District, con);
                streetS = (String) tmpHM.get("street");
                cityS = (String) tmpHM.get("city");
                stateS = (String) tmpHM.get("state");
                zipS = (String) tmpHM.get("zip");
                countyS = (String) tmpHM.get("county");
                tmpHM = null;

                if (streetS == null) {
                    streetS = "";
                }
                streetS = streetS.trim();

                if (cityS == null) {
                    cityS = "";
                }
                cityS = cityS.trim();

                if (stateS == null) {
                    stateS = "";
                }
                stateS = stateS.trim();

                if (zipS == null) {
                    zipS = "";
                }
                zipS = zipS.trim();

                if (countyS == null) {
                    countyS = "";
                }
                countyS = countyS.trim();
            } catch (Exception getdinfo) {
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "in 'exportFile()', exception " +
                        "getdinfo is:  " + getdinfo.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(),
                "peEEOCReportLogic",
                "exportFile() getdinfo: ",
                getdinfo.getStackTrace());
            }

            String surveyrS = "";
            String directoryFilenameS = directoryS;
            try {
                // The file name is directoryS followed by E5-, the state, a dash, the survey year
                // and .txt, so a blank directory, state XX and survey year 2024 give
                // E5-XX-2024.txt. If the survey year lookup throws, the name is directoryS alone.
                surveyrS = elogic.getSurveyYear(con, Year, District);
                if (surveyrS == null) {
                    surveyrS = "";
                }
                surveyrS = surveyrS.trim();
                directoryFilenameS += "E5-" + stateS + "-" + surveyrS + ".txt";
            } catch (Exception fname) {
                miscLogFile.log(sa.getUserName(),
                        "peEEOCReportLogic",
                        "in 'exportFile()', exception " +
                        "fname is:  " + fname.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(),
                "peEEOCReportLogic",
                "exportFile() getdinfo: ",
                fname.getStackTrace());
            }
            exportlineS += elogic.padTruncString(streetS,//District Address
                    Integer.parseInt(lenHM.get("street").toString()), "L");
            exportlineS += elogic.padTruncString(cityS,//District City
                    Integer.parseInt(lenHM.get("city").toString()), "L");
            exportlineS += elogic.padTruncString(stateS,//District State
                    Integer.parseInt(lenHM.get("state").toString()), "L");
            exportlineS += elogic.padTruncString(zipS,//District Zip Code
                    Integer.parseInt(lenHM.get("zip").toString()), "L");
            exportlineS += elogic.padTruncString(countyS,//District County
                    Integer.parseInt(lenHM.get("county").toString()), "L");
            exportlineS += elogic.padTruncString(numschools,//Total Number of Schools
                    Integer.parseInt(lenHM.get("tschools").toString()), "R");
            exportlineS += elogic.padTruncString(numannexes,//Number of Annexes
                    Integer.parseInt(lenHM.get("annex").toString()), "R");
            exportlineS += elogic.padTruncString(elogic.getTotalOct1Enrollment(Year, District, con),//Total Oct 1 Enrollment
                    Integer.parseInt(lenHM.get("enrol").toString()), "R");

            // Y when authorityWithheld is set, otherwise N.
            String authorityS = "N";
            if (authorityWithheld) {
                authorityS = "Y";
            }
            exportlineS += elogic.padTruncString(authorityS,//Authorization Withheld
                    Integer.parseInt(lenHM.get("athority").toString()), "L");
            exportlineS += elogic.padTruncString("",//Filler (blanks)
                    Integer.parseInt(lenHM.get("blank").toString()), "L");
            String m1S = ""; //male one
            String m2S = "";
            String m3S = "";
            String m4S = "";
            String m5S = "";
            String m6S = "";
            String m7S = "";

            String f1S = ""; //female one
            String f2S = "";
            String f3S = "";
            String f4S = "";
            String f5S = "";
            String f6S = "";
            String f7S = "";
            int ttlI = 0;
            int othI = 0;
            int mwI = 0;
            int mbI = 0;
            int mhI = 0;
            int maI = 0;
            int miI = 0;
            int fwI = 0;
            int fbI = 0;
            int fhI = 0;
            int faI = 0;
            int fiI = 0;

            int mpI = 0;
            int mmrI = 0;
            int fpI = 0;
            int fmrI = 0;

            // Each table row adds fields 2 to 15 and then field 1, in that order; validCounts
            // turns each cell into the number written.
            if (mytable != null) {
                mytable.beforeFirst();
                while (mytable.next()) {
                    m1S = mytable.getString("MH");
                    f1S = mytable.getString("FH");
                    m2S = mytable.getString("MW");
                    m3S = mytable.getString("MB");
                    m4S = mytable.getString("MA");
                    m5S = mytable.getString("MP");
                    m6S = mytable.getString("MI");
                    m7S = mytable.getString("MMR");
                    f2S = mytable.getString("FW");
                    f3S = mytable.getString("FB");
                    f4S = mytable.getString("FA");
                    f5S = mytable.getString("FP");
                    f6S = mytable.getString("FI");
                    f7S = mytable.getString("FMR");

                    mhI = elogic.validCounts(m1S);
                    fhI = elogic.validCounts(f1S);
                    mwI = elogic.validCounts(m2S);
                    mbI = elogic.validCounts(m3S);
                    maI = elogic.validCounts(m4S);
                    mpI = elogic.validCounts(m5S);
                    miI = elogic.validCounts(m6S);
                    mmrI = elogic.validCounts(m7S);
                    fwI = elogic.validCounts(f2S);
                    fbI = elogic.validCounts(f3S);
                    faI = elogic.validCounts(f4S);
                    fpI = elogic.validCounts(f5S);
                    fiI = elogic.validCounts(f6S);
                    fmrI = elogic.validCounts(f7S);

                    // The fields go out as MH, FH, MW, MB, MA, MP, MI, MMR, FW, FB, FA, FP, FI,
                    // FMR, numbered 2 to 15 in lenHM.
                    exportlineS += elogic.padTruncString(String.valueOf(mhI),//counts
                            Integer.parseInt(lenHM.get("2").toString()), "R");//2
                    exportlineS += elogic.padTruncString(String.valueOf(fhI),//counts
                            Integer.parseInt(lenHM.get("3").toString()), "R");//3
                    exportlineS += elogic.padTruncString(String.valueOf(mwI),//counts
                            Integer.parseInt(lenHM.get("4").toString()), "R");//4
                    exportlineS += elogic.padTruncString(String.valueOf(mbI),//counts
                            Integer.parseInt(lenHM.get("5").toString()), "R");//5
                    exportlineS += elogic.padTruncString(String.valueOf(maI),//counts
                            Integer.parseInt(lenHM.get("6").toString()), "R");//6
                    exportlineS += elogic.padTruncString(String.valueOf(mpI),//counts
                            Integer.parseInt(lenHM.get("7").toString()), "R");//7
                    exportlineS += elogic.padTruncString(String.valueOf(miI),//counts
                            Integer.parseInt(lenHM.get("8").toString()), "R");//8
                    exportlineS += elogic.padTruncString(String.valueOf(mmrI),//counts
                            Integer.parseInt(lenHM.get("9").toString()), "R");//9
                    exportlineS += elogic.padTruncString(String.valueOf(fwI),//counts
                            Integer.parseInt(lenHM.get("10").toString()), "R");//10
                    exportlineS += elogic.padTruncString(String.valueOf(fbI),//counts
                            Integer.parseInt(lenHM.get("11").toString()), "R");//11
                    exportlineS += elogic.padTruncString(String.valueOf(faI),//counts
                            Integer.parseInt(lenHM.get("12").toString()), "R");//12
                    exportlineS += elogic.padTruncString(String.valueOf(fpI),//counts
                            Integer.parseInt(lenHM.get("13").toString()), "R");//13
                    exportlineS += elogic.padTruncString(String.valueOf(fiI),//counts
                            Integer.parseInt(lenHM.get("14").toString()), "R");//14
                    exportlineS += elogic.padTruncString(String.valueOf(fmrI),//counts
                            Integer.parseInt(lenHM.get("15").toString()), "R");//15

                    try {
                        String ttlS = mytable.getString("Total");
                        String othS = mytable.getString("OTH");//other
                        ttlI = elogic.validCounts(ttlS);
                        othI = elogic.validCounts(othS);
                        // Field 1 is the row total less the OTH count, floored at 0: total 12 with
                        // OTH 3 writes 9, and total 2 with OTH 5 writes 0. If reading either cell
                        // throws, a blank field of the same width is written so the later fields
                        // keep their position.
                        ttlI = ttlI - othI;
                        if (ttlI < 0) {
                            ttlI = 0;
                        }
                        exportlineS += elogic.padTruncString(String.valueOf(ttlI),//counts
                                Integer.parseInt(lenHM.get("1").toString()), "R");//1
                    } catch (Exception getttl) {
                        getttl.printStackTrace();
                        exportlineS += elogic.padTruncString("",//counts
                                Integer.parseInt(lenHM.get("1").toString()), "R");//1
                    }
                }
            }
            // The certifying title, name, phone and email close the line after the last row's
            // counts.
            exportlineS += elogic.padTruncString(certifyingtitle,//Certifying Title
                    Integer.parseInt(lenHM.get("certtitle").toString()), "L");
            exportlineS += elogic.padTruncString(certifyingname,//Certifying Name
                    Integer.parseInt(lenHM.get("certname").toString()), "L");
            exportlineS += elogic.padTruncString(certifyingphone,//Certifying Telephone
                    Integer.parseInt(lenHM.get("telephone").toString()), "L");
            exportlineS += elogic.padTruncString(certifyingemail,//Certifying Email
                    Integer.parseInt(lenHM.get("emailaddr").toString()), "L");
            elogic = null;

            // write the file to jdrive
            Boolean exportokBool = true;
            String fileExportDescS = "EEOC Report";
            // setExportParameters must run first: it sets the dir entry to the EEOCReport folder,
            // or to Home or blank when that cannot be found, and leaves dir in the map that
            // AddToJDrive passes on.
            setExportParameters(con, param, sa);
            exportokBool = AddToJDrive(con, exportlineS, param, fileExportDescS, directoryFilenameS, sa);
            if (exportokBool == null) {
                exportokBool = false;
            }
            // On failure a message code is put in front only when AddToJDrive left a message; on
            // success the file name is appended between two message codes.
            if (!exportokBool) {
                try {
                    if (!errorMessage.equals("")) {
                        errorMessage = "e002504" + "  " + errorMessage;
                    }
                } catch (Exception showerr) {
                    errorMessage += "in 'exportFile()', exception " +
                            "showerr is:  " + showerr.getMessage();
                    miscLogFile.log(sa.getUserName(),
                            "peEEOCReportLogic",
                            "in 'exportFile()', exception " +
                            "showerr is:  " + showerr.getMessage());
                    miscLogFile.logStackTrace(sa.getUserName(),
                    "peEEOCReportLogic",
                    "exportFile()",
                    showerr.getStackTrace());
                }
            } else {
                errorMessage += " m001943 " + directoryFilenameS + "  m001944";
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "in 'exportFile()', exception " +
                    "allEx is:  " + e.getMessage());
            miscLogFile.log(sa.getUserName(),
                    "peEEOCReportLogic",
                    "unable to create the export file");
            // Any exception while building the line, a failed width lookup included, appends this
            // code and skips the upload.
            errorMessage += "m001942";
            miscLogFile.logStackTrace(sa.getUserName(),
            "peEEOCReportLogic",
            "exportFile()",
            e.getStackTrace());
        }
    }

    /**
     * This method exports a file to Jdrive
     *
     * @param con
     * @param outfile
     * @param param
     * @param fileExportDescS
     * @param outpathS
     * @param sa
     * @return exportokBool
     */
    private static boolean AddToJDrive(Connection con, String outfile, HashMap param, String fileExportDescS, String outpathS, secAdd sa) {

        // Uploads the text as bytes under the given title through jdriveLogic in addfile mode,
        // with the user, state and country taken from sa. Any exception sets the result false and
        // appends a message with its text and cause to errorMessage; a getData call that returns
        // without throwing counts as success, whatever it returns.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = null;
        boolean exportokBool = true;
        String District = "";

        if (param.containsKey("district")) {
            District = (String) param.get("district");
        } else {
            District = sa.getDistrict();
        }

        try {
            new ByteArrayInputStream(outfile.getBytes());
            try {
                // These puts change the caller's map, which in index is also params, so afterwards
                // mode reads addfile and data holds the file bytes. getBytes encodes with the
                // platform default charset.
                param.put("userid", sa.getStaffID());
                param.put("uname", sa.getUserName());
                param.put("state", sa.getState());
                param.put("country", sa.getCountry());
                param.put("desc", fileExportDescS);
                param.put("title", outpathS);
                param.put("data", outfile.getBytes());
                param.put("mode", "addfile");
                pd = jdriveLogic.getData(dlink.getConnection(), param, sa);
                exportokBool = true;
            } catch (Exception e) {
                // A failed upload appends a message, separated by break tags, with the file
                // description, path, exception text and cause.
                exportokBool = false;
                errorMessage += "<br>m001945  " + fileExportDescS + "  " + outpathS +
                        "<br>" + "e000000:" + "<br>" + e.getMessage() +
                        "  " + e.getCause();
                miscLogFile.log("",
                        "peEEOCReportLogic",
                        "<AddToJDrive> Problem exporting the file:  " +
                        fileExportDescS + "\n\nERROR:\n\n" + e.getMessage() +
                        "  " + e.getCause());
                e.printStackTrace();
            }
        } catch (Exception e) {
            exportokBool = false;
            errorMessage += "<br>m001945  " + fileExportDescS + "  " + outpathS +
                    "<br>" + "e000000:" + "<br>" + e.getMessage() +
                    "  " + e.getCause();
            miscLogFile.log("",
                    "peEEOCReportLogic",
                    "<AddToJDrive> Problem exporting the file:  " +
                    fileExportDescS + "\n\nERROR:\n\n" + e.toString());
            e.printStackTrace();
        }
        return exportokBool;
    }

    /**
     * This method sets export parameters
     *
     * @param con
     * @param parameters
     * @param sa
     */
    private static void setExportParameters(Connection con, HashMap parameters, secAdd sa) {
        // Points the dir entry at the EEOCReport folder in jdrive, adding that folder when loaddir
        // does not list it. It works on the same map in three steps: list the folders, pick Home
        // and then EEOCReport, and add the folder if needed.
        String District = "";

        if (parameters.containsKey("district")) {
            District = (String) parameters.get("district");
        } else {
            District = sa.getDistrict();
        }

        // loaddir mode with the user details from sa; the listing that comes back is read through
        // its fstitle and fsuuid columns.
        parameters.put("mode", "loaddir");
        parameters.put("userid", sa.getStaffID());
        parameters.put("uname", sa.getUserName());
        parameters.put("state", sa.getState());
        parameters.put("country", sa.getCountry());

        PCLDataLink dlink = new PCLDataLink(con);
        // The listing is fetched once and scanned twice, first for Home and then for EEOCReport.
        PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

        // load the uuid of the Home directory
        parameters.put("dir", "");
        // dir is cleared first, so it stays blank when no Home folder is listed.
        try {
            dirpd.beforeFirst();
            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                if (dirtitle.equals("Home")) {
                    String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    parameters.put("dir", diruuid);
                    // Moving to the last row makes the next call to next return false, so the loop
                    // stops at the first Home listed.
                    dirpd.last();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        // An EEOCReport folder found in the same listing replaces the Home uuid in dir.
        Boolean hasEEOCReportDir = false;
        try {
            dirpd.beforeFirst();
            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));

                if (dirtitle.equals("EEOCReport")) {
                    hasEEOCReportDir = true;
                    String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    parameters.put("dir", diruuid); //EEOCReport dir uuid 
                    dirpd.last();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Without that folder, adddir runs with title EEOCReport while dir still holds the Home
        // uuid or a blank, and the rows it returns are searched for the new folder's uuid. If they
        // do not list it, dir keeps its earlier value.
        if (!hasEEOCReportDir) {
            parameters.put("desc", "EEOCReport");
            parameters.put("title", "EEOCReport");
            parameters.put("mode", "adddir");
            dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);
            try {
                dirpd.beforeFirst();
                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));

                    if (dirtitle.equals("EEOCReport")) {

                        String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        parameters.put("dir", diruuid); //EEOCReport dir uuid
                        dirpd.last();
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(peEEOCReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * This method gets the school names.
     *
     * @param con
     * @param parameters
     * @param sa
     * @return schoolHM
     */
    public static HashMap getSchoolNames(Connection con, HashMap parameters, secAdd sa) {
        // Maps school code to school name for the year and district; the detail lists use it to
        // fill Schname. A later row with the same code replaces the earlier name, and a failure
        // while reading keeps what was read so far.
        HashMap schoolHM = new HashMap();
        PCLDataLink dlink = new PCLDataLink(con);
        String year = "";
        String district = "";
        String schools = "";
        String school = "";
        String schName = "";
        
        
        if (parameters.containsKey("year")) {
            year = StringUtil.scrub((String) parameters.get("year"));
        }

        if (parameters.containsKey("district")) {
            district = StringUtil.scrub((String) parameters.get("district"));
        }

        if (parameters.containsKey("school")) {
            schools = (String) parameters.get("school");
        }

        
        // The rows from getSchools are read through their schools and name columns.
        PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
                SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy");
                SimpleDateFormat fmtMtoD = new SimpleDateFormat("MMM dd");                
                try {
                    pd.beforeFirst();
                    while (pd.next()) { 
                        school = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pd.getString("schools"));
                        schName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pd.getString("name"));
                        schoolHM.put(school, schName);
                    }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }

        return schoolHM;
    }

    /**
     * Callers use first, last, beforeFirst and getRow, which need a scrollable, read-only result
     * set. Arguments are bound with setString in order, so each must be a String and their count
     * must equal the placeholders. On success the statement stays open until the returned
     * ResultSet is closed, which closes it too. On failure it is closed before the exception is rethrown.
     */
    private static ResultSet runQuery(Connection con, String sql, Vector sqlArgs) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            for (int i = 0; i < sqlArgs.size(); i++) {
                // JDBC placeholders count from 1, so element i binds placeholder i + 1.
                ps.setString(i + 1, (String) sqlArgs.elementAt(i));
            }
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }
}
