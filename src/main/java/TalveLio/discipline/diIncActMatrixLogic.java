/*
 * Builds a discipline report that counts incidents by incident code, administrative action and
 * student ethnicity over a date range, or lists the raw records behind one cell. getList reads
 * filters from the parameter map, builds one SQL query over discipline and stu0001, and runs it
 * through PCLDataLink. In "cellClick" mode it returns the matching rows as they are. Otherwise
 * makeList tallies the rows into PamsBucket counters, one per incident code plus a running total.
 * It then adds a count or percent row and a student body count row.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds only static methods; the constructor keeps no state.
 */
public class diIncActMatrixLogic {
    public diIncActMatrixLogic() {
    }
    /**
     * Entry point. It returns either the matrix wrapped in a one-row report PamsData or the flat
     * record list for a clicked cell, depending on the "mode" parameter.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        // Marks an unset CSV filter as the quoted empty string; later checks compare against this
        // exact text to decide whether a filter applies.
        String empty = "''";
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String year = "";
        String district = "";
        String schoolList = "";
        String grade = "";
        String code = "";
        String inc = "";
        Boolean active = false;
        Boolean num = false;
        Boolean showRemote = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Vector eths = null;
        boolean debug = false;
        String mode = "";
        String eth = "";
        String act = "";
        String className = "diIncActMatrixLogic";

        // Each parameter is read inside its own try block. A missing key makes get return null, so
        // toString throws and the catch supplies the default: the current year and district from
        // sa here, and blank or false for the rest.
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        // A missing school parameter or a failing cast leaves the quoted empty string, so the IN
        // clause then matches no real school.
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = empty;
        }
        // Boolean.TRUE.equals never throws, so an absent or non-Boolean value simply yields false.
        try {
            active = Boolean.TRUE.equals(param.get("active"));
        } catch (Exception e) {
            active = false;
        }
        Date activeD = new Date();
        try {
            grade = StringUtil.formatCSV((String) param.get("grade"));
        } catch (Exception e) {
            grade = empty;
        }
        // A missing, null or non-Date value defaults to today; with both dates defaulted the range
        // covers the current day only.
        Date from;
        try {
            from = (Date) param.get("from");
            if (from == null) {
                from = new Date();
            }
        } catch (Exception e) {
            from = new Date();
        }
        Date to;
        try {
            to = (Date) param.get("to");
            if (to == null) {
                to = new Date();
            }
        } catch (Exception e) {
            to = new Date();
        }
        // Chooses between the plain total row and the percent row in makeList.
        try {
            num = Boolean.TRUE.equals(param.get("num"));
        } catch (Exception e) {
            num = false;
        }
        // The special value 'Stu' is never used as an incident filter; it only changes the
        // cellClick filtering below.
        try {
            code = StringUtil.formatCSV((String) param.get("codes"));
        } catch (Exception e) {
            code = empty;
        }
        try {
            eths = (Vector) param.get("eths");
        } catch (Exception e) {
            eths = new Vector();
            if(debug){miscLogFile.log(sa.getUserName(), className, "Error retreiving eths");}
        }
        try {
            mode = param.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }
        try {
            act = param.get("act").toString();
        } catch (Exception e) {
            act = "";
        }
        try {
            eth = param.get("eth").toString();
        } catch (Exception e) {
            eth = "";
        }
        try {
            showRemote = Boolean.TRUE.equals(param.get("showRemote"));
        } catch (Exception e) {
            showRemote = false;
        }
        try {
            inc = param.get("inc").toString();
        } catch (Exception e) {
            inc = "";
        }

        // Dates are compared as yyyy-MM-dd strings, so the range is inclusive on both ends at day
        // precision.
        String fromS = sdf.format(from);
        String toS = sdf.format(to);
        // Disciplinary records
        String query = "SELECT DISTINCT ON (discipline.recnum) dischool, stlname||','||stfname AS name, stsidno, stschool, stethnic, stgrade, stgender, direfno, diicode1, diadact1, dirdate, styear, stdistrict, stu0001.recnum AS strecnum ";
        // DISTINCT ON (discipline.recnum) is PostgreSQL syntax that keeps one output row per
        // discipline record, even if the join to stu0001 matches more than one student row.
        query += "FROM discipline, stu0001 ";
        query += "WHERE " + "stsidno = disidno AND styear = " + sqlText(year) + " ";
        query += "AND dirdate >= '" + fromS + "' AND dirdate <= '" + toS + "' ";
        // Keeps an incident only if the student was enrolled on its date: not yet left, or no
        // leave date, and already entered, or no entry date.
        if (active) {
            query += "AND (stldate >= dirdate OR stldate IS NULL) ";
            query += "AND (stedate <= dirdate OR stedate IS NULL) ";
        }

        // Instead of filtering on the student's own school, this keeps students scheduled into
        // remote sections tied to the selected schools. Their incidents count only when recorded
        // at their own school or when that school is outside the list.
        if (showRemote == true) {
            query += "AND (" + "styear = " + sqlText(year) + " AND stsidno IN (SELECT DISTINCT scsidno "
                    + "FROM stu0001, schedprd, resource WHERE styear = scyear AND scyear = reyear "
                    + "AND reyear = " + sqlText(year) + " AND stdistrict = scdistrict AND scdistrict = redistrict "
                    + "AND redistrict=" + sqlText(district) + " AND stschool = scschool AND scschool = reschool "
                    + "AND revocdistrict = " + sqlText(district) + " AND revocschool IN (" + schoolList + ") "
                    + "AND resection = scsec AND stsidno = scsidno AND resection IN "
                    + "(SELECT DISTINCT resection FROM resource WHERE reyear = " + sqlText(year) + " "
                    + "AND redistrict = " + sqlText(district) + " AND reschool IN (" + schoolList + ") "
                    + "AND reisremote = true))) " + "AND (stschool = dischool OR stschool NOT IN ("
                    + schoolList + ")) ";
        } else {
            query += "AND stschool IN (" + schoolList + ") ";
        }
        query += "AND stdistrict = " + sqlText(district) + " AND didistrict = stdistrict ";
        // Grade and code filters are added only when the caller supplied a value.
        if (!grade.equals(empty)) {
            query += "AND stgrade IN (" + grade + ") ";
        }
        if (!code.equals(empty) && !code.equals("'Stu'")) {
            query += "AND (diicode1 IN (" + code + ")) ";
        }
        // A cell click narrows to one ethnicity. inc "Tot" means the total row, so only action and
        // ethnicity are matched. 'Stu' as the code narrows by ethnicity alone.
        if (mode.equals("cellClick")) {
            if (!code.equals("'Stu'") && !inc.equals("Tot")) {
                query += "AND stethnic = " + sqlText(eth) + " AND (diadact1 = " + sqlText(act) + ") AND (diicode1 = " + sqlText(inc) + ") ";
            } else if (inc.equals("Tot")) {
                query += "AND stethnic = " + sqlText(eth) + " AND (diadact1 = " + sqlText(act) + ") ";
            } else {
                query += "AND stethnic = " + sqlText(eth) + " ";
            }
        }
        // IS NOT TRUE keeps rows whose import flag is false or null and drops only those
        // explicitly marked true.
        query += "AND diisimport IS NOT TRUE ";
        ResultSet rs = null;
        // On failure rs stays null and the error is printed; the code below then runs with that
        // null.
        try {
            rs = dlink.executeQuery(query);
        } catch (Exception e) {
            if(debug){miscLogFile.log(sa.getUserName(), className, "ERROR getting rs: " + e);}
            e.printStackTrace();
        }

        // Matrix path: makeList builds the table, which is then nested as the single row of a
        // report whose header is the report title.
        if (!mode.equals("cellClick")) {
            pd = makeList(rs, num, year, district, toS, schoolList, grade, dlink, sa, debug, code, showRemote, activeD);
            PamsData reportPD = new PamsData();
            Vector reportHeadersV = new Vector(1, 1);
            reportHeadersV.addElement("Incident Action Matrix");
            reportPD.set_HEADER(reportHeadersV);
            reportPD.get_ROWS().addElement(pd);
            return reportPD;
        }


        // Cell-click path: the header comes from the result set's column names and each row from
        // its values, in column order.
        try {
            Vector headerV = new Vector(1, 1);
            //columns
            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                String col = rs.getMetaData().getColumnName(c);
                col = col == null ? "" : col.trim();

                headerV.addElement(col);
            }
            pd.set_HEADER(headerV);
            //rows
            rs.beforeFirst();
            int numCol = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Vector v = new Vector();
                for (int i = 0; i < numCol; i++) {
                    String st = rs.getString(i + 1);
                    // Null columns become empty strings so every row vector has numCol entries.
                    st = st == null ? "" : st.trim();
                    v.add(st);
                }
                pd.addRow(v);
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), className, "Error Processing Result Set", ex.getStackTrace());
        }
        return pd;
    }

    /**
     * Turns the incident rows into the matrix. The header has one column per action and ethnicity
     * pair, the rows hold one incident code each, followed by a total or percent row and a student
     * body count row. The precent flag selects the percent row; activeD is not read here.
     */
    public static PamsData makeList(ResultSet rs,
            boolean precent, String year, String district,
            String dateTO, String schoolList, String gradeList, PCLDataLink dlink, secAdd sa, boolean debug, String code, boolean showRemote, Date activeD) {
        PamsData pd = new PamsData();
        manReader mr = new manReader();
        // Action labels for the header come from the "admin_actions" manual, and ethnicity labels
        // come from SetupValue for the report year.
        PamsData headerPd = mr.getPamsData("admin_actions");

        Vector headerV = new Vector();
        headerV.add("inc");

        PamsData ethPd = SetupValue.getEthnic(year);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        String className = "diIncActMatrixLogic";
        
        // The header starts with "inc", then for each action row the action's value is joined to
        // each ethnicity's first column, so there are actions × ethnicities data columns.
        try {
            if (headerPd.first()) {
                headerPd.first();
                // Action rows are read only while the cursor's row number is below 15; later
                // action entries get no header columns.
                while (headerPd.getCurrentRow() < 15) {
                    if (ethPd.first()) {
                        ethPd.beforeFirst();
                        while (ethPd.next()) {
                            headerV.add(headerPd.getString("value") + ethPd.getRow().elementAt(0).toString());
                        }
                    }
                    headerPd.next();
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), className, "ERROR creating headerV");
        }

        pd.set_HEADER(headerV);

        //Map to hold buckets of actions/ethnicities
        TreeMap bucketMap = new TreeMap();

        PamsBucket bucket;
        manReader manualLoader = new manReader();


        //If no codes were specified get a list of all incident codes
        if (code.equals("''")) {
            // Without a code filter, every incident code in the manual gets a bucket keyed by its
            // first two characters. TreeMap keeps the keys sorted, so rows come out in ascending
            // code order.
            Vector incV = manualLoader.getVector("incident_code");
            for (int i = 0; i < incV.size(); i++) {
                bucket = new PamsBucket();
                bucketMap.put(incV.elementAt(i).toString().substring(0, 2), bucket);
            }
        } else {	//otherwise just use the codes specified
            // The quotes added by formatCSV are stripped, and each comma-separated code gets its
            // own empty bucket.
            code = code.replaceAll("'", "");
            StringTokenizer st = new StringTokenizer(code, ",");
            while (st.hasMoreTokens()) {
                bucket = new PamsBucket();
                bucketMap.put(st.nextToken(), bucket);
            }
        }

        // Tallies every counted record, whatever its incident code, for the total or percent row.
        PamsBucket totalBucket = new PamsBucket();

        //Get lists of actions and ethnicities
        Vector actV = manualLoader.getVector("admin_actions");
        Vector ethV = manualLoader.getVector("ethnic2010");

        try {
            //Build rows 1-n
            String divisorS = "";
            //student counts per ethnicity, used as divisors for the percent row
            String query = ("SELECT COUNT(DISTINCT stu0001.recnum), stethnic FROM stu0001 WHERE (stldate >= " + sqlText(dateTO) + " " + "OR stldate IS NULL) AND (stedate IS NULL OR stedate <= " + sqlText(dateTO) + ") " + "AND styear = " + sqlText(year) + " AND stdistrict = " + sqlText(district) + " ");

            // This query counts the distinct students enrolled on the report's end date, per
            // ethnicity, within the same district, year, school and grade scope. The counts serve
            // as divisors for the percent row and fill the student body count row.
            if(!showRemote)	{
            query += ("AND stschool IN (" + schoolList + ") ");
            }
            //students outside the selected schools taking their remote sections
            if(showRemote) {
           
                // With remote sections shown, only students at schools outside the list who take
                // the selected schools' remote sections are counted.
                query += (
                              "AND (" + "styear = " + sqlText(year) + " AND stsidno IN (SELECT DISTINCT scsidno "
                            + "FROM stu0001, schedprd, resource WHERE styear = scyear AND scyear = reyear "
                            + "AND reyear = " + sqlText(year) + " AND stdistrict = scdistrict AND scdistrict = redistrict "
                            + "AND redistrict=" + sqlText(district) + " AND stschool = scschool AND scschool = reschool "
                            + "AND revocdistrict = " + sqlText(district) + " AND revocschool IN (" + schoolList + ") "
                            + "AND resection = scsec AND stsidno = scsidno AND resection IN "
                            + "(SELECT DISTINCT resection FROM resource WHERE reyear = " + sqlText(year) + " "
                            + "AND redistrict = " + sqlText(district) + " AND reschool IN (" + schoolList + ") "
                            + "AND reisremote = true))) AND stschool NOT IN (" + schoolList + ") "
                        );	
            } else {
                query += ("AND stschool IN (" + schoolList + ") ");
            }

            if (gradeList.equals("''")) {
            } else {
                query += ("AND stgrade IN (" + gradeList + ") ");
            }
            // Grouping by stethnic gives one count per ethnicity code.
            query += "GROUP BY stethnic";


            ResultSet tmpRS = null;
            try {
                tmpRS = dlink.executeQuery(query, false);
                if(debug){miscLogFile.log(sa.getUserName(), className, query);}
            } catch (Exception io) {
                if(debug){miscLogFile.log(sa.getUserName(), className, query);}
                miscLogFile.logStackTrace(sa.getUserName(), className, "Error at : " + io.toString(), io.getStackTrace());
            }
            int white = 0;
            int black = 0;
            int his = 0;
            int asain = 0;
            int nat = 0;
            int pac = 0;
            // Each group's count is added to one of six counters by ethnicity code. For example, a
            // row with count 120 and stethnic "0" adds 120 to white. Codes outside "0" to "5" are
            // ignored.
            if (tmpRS.first()) {
                do {
                    divisorS = tmpRS.getString("count");
                    if (divisorS == null) {
                        divisorS = "0";
                    }
                    divisorS.trim();
                    String eth = tmpRS.getString("stethnic");
                    if (eth == null) {
                        eth = "";
                    }
                    eth = eth.trim();
                    if (eth.equals("0")) {
                        white += Integer.parseInt(divisorS);
                    } else if (eth.equals("1")) {
                        black += Integer.parseInt(divisorS);
                    } else if (eth.equals("2")) {
                        his += Integer.parseInt(divisorS);
                    } else if (eth.equals("3")) {
                        asain += Integer.parseInt(divisorS);
                    } else if (eth.equals("4")) {
                        nat += Integer.parseInt(divisorS);
                    } else if (eth.equals("5")) {
                        pac += Integer.parseInt(divisorS);
                    }
                } while (tmpRS.next());
            }
            // When no incident rows matched, no code rows and no total row are added; the student
            // body count row is still appended.
            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    // Incident codes containing "-" are skipped and counted neither in their own
                    // row nor in the total.
                    if (!rs.getString("diicode1").contains("-")) {
                        bucket = (PamsBucket) bucketMap.get(rs.getString("diicode1").trim());

                        //Get action and ethnic codes
                        String action = StringUtil.scrub(rs.getString("diadact1")).trim();
                        // A blank action or ethnicity becomes "99" before forming the bucket key,
                        // which is the action followed by the ethnicity, such as "05" plus "2"
                        // giving "052".
                        if (action.equals("")) {
                            action = "99";
                        }
                        String ethnic = StringUtil.scrub(rs.getString("stethnic")).trim();
                        if (ethnic.equals("")) {
                            ethnic = "99";
                        }

                        // Codes with no bucket, because they were not in the requested list, still
                        // count toward the total.
                        if (bucket != null) {
                            bucket.add(action + ethnic);
                        }
                        totalBucket.add(action + ethnic);

                    }
                }

                //Add regular rows
                Iterator bucketIterator = bucketMap.keySet().iterator();
                // One row per bucket: the incident's description from the manual, then one count
                // per action and ethnicity pair. Lookups use the first two characters of the
                // action and the first character of the ethnicity, matching the key format above.
                while (bucketIterator.hasNext()) {
                    String inc = bucketIterator.next().toString();
                    bucket = (PamsBucket) bucketMap.get(inc);
                    Vector data = new Vector();
                    data.add(manualLoader.getDescription("incident_code", inc));

                    for (int i = 0; i < actV.size(); i++) {
                        for (int j = 0; j < ethV.size(); j++) {
                            data.add(removeZeros(String.valueOf(bucket.getCount(
                                    actV.elementAt(i).toString().substring(0, 2) +
                                    ethV.elementAt(j).toString().substring(0, 1)))));
                        }
                    }
                    pd.addRow(data);
                }
               
                //build and add total row
                Vector data = new Vector();
                // Only one closing row is added: raw totals when precent is false, otherwise each
                // total divided by that ethnicity's student count.
                if (precent == false) {
                    data.add("Total");
                    for (int i = 0; i < actV.size(); i++) {
                        for (int j = 0; j < ethV.size(); j++) {
                            data.add(removeZeros(String.valueOf(totalBucket.getCount(
                                    actV.elementAt(i).toString().substring(0, 2) +
                                    ethV.elementAt(j).toString().substring(0, 1)))));
                        }
                    }
                } else {	//build and add total percent row
                    data.add("Total Percent");
                    for (int i = 0; i < actV.size(); i++) {
                        for (int j = 0; j < ethV.size(); j++) {
                            String tempEth = ethV.elementAt(j).toString().substring(0, 1);
                            String tempAct = actV.elementAt(i).toString().substring(0, 2);
                            int intTemp = 0;
                            String temp = removeZeros(String.valueOf(totalBucket.getCount(tempAct + tempEth)));
                            
                            // removeZeros blanks zero counts, so a pair with no incidents gives an
                            // empty cell rather than 0.00.
                            if(!temp.isEmpty() && !temp.equals(""))	{
                                try {
                                    intTemp = Integer.parseInt(temp);
                                } catch (NumberFormatException e22) {
                                }
                                if (tempEth.equals("0")) {
                                    // Example: a total of 3 for a white column with white = 120
                                    // gives 3 / 120 × 100 = 2.5, which nf formats with exactly two
                                    // fraction digits as "2.50".
                                    data.add(nf.format(((float) intTemp / (float) white) * 100));
                                } else if (tempEth.equals("1")) {
                                    data.add(nf.format(((float) intTemp / (float) black) * 100));
                                } else if (tempEth.equals("2")) {
                                    data.add(nf.format(((float) intTemp / (float) his) * 100));
                                } else if (tempEth.equals("3")) {
                                    data.add(nf.format(((float) intTemp / (float) asain) * 100));
                                } else if (tempEth.equals("4")) {
                                    data.add(nf.format(((float) intTemp / (float) nat) * 100));
                                } else if (tempEth.equals("5")) {
                                    data.add(nf.format(((float) intTemp / (float) pac) * 100));
                                }
                            } else {
                                data.add("");
                            }
                        }
                    }
                }
                
                pd.addRow(data);
            }
            //student body count row
            Vector colsV = new Vector(1, 1);
                // The label, ethnicity names and counts sit at fixed positions, separated by blank
                // cells.
                colsV.addElement("Student Body Count: ");
                colsV.addElement("");	
                colsV.addElement("White");
                colsV.addElement(String.valueOf(white));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("Black");
                colsV.addElement(String.valueOf(black));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("Hispanic");
                colsV.addElement("");
                colsV.addElement(String.valueOf(his));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("Asian");
                colsV.addElement(String.valueOf(asain));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("Native");
                colsV.addElement(String.valueOf(nat));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("Pacific");
                colsV.addElement(String.valueOf(pac));
                // Trailing blank cells pad the row to a fixed width.
                for(int y = 0; y < 63; y++)	{
                    colsV.addElement("");
                }
            
            pd.addRow(colsV);
        } catch (Exception e) {
            // Any failure while building rows is printed, and the matrix is returned with whatever
            // rows were added before it.
            System.out.println("error adding value to pd: " + e.toString());
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Wraps a value in a PostgreSQL escape-string literal E'...', doubling backslashes and single
     * quotes so they stay inside the literal; null becomes an empty literal.
     */
    private static String sqlText(String value) {
        if (value == null) {
            value = "";
        }
        return "E'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Turns null into an empty string and a value of "0", ignoring surrounding spaces, into an
     * empty string. Every other value is returned unchanged.
     */
    private static String removeZeros(String data) {
        if (data == null) {
            data = "";
        }
        if (data.trim().equals("0")) {
            data = "";
        }
        return data;
    }
}
