/*
 * Builds a report of students who reach an absence threshold, reach a discipline-incident
 * threshold, or hold F marks in course groups 1, 5, 3 or 4, with each figure split by special
 * education status. getData sends a request either to getCount, which returns counts per school
 * plus a district total, or to getList, which returns the students behind one column. Both run a
 * UNION of discipline rows from stu0001 and failing grades from grades and courses. They then walk
 * it in student order, comparing each row with the previous student id. Absences come from
 * AttendanceByDay and status from isSped, and all SQL goes through executeQuery, which binds
 * parameters strictly in order.
 */
package TalveLio.sblc;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no fields and every method is static, so all state lives in the locals of one call. Each
 * statement opened through executeQuery is closed by its caller through rs.getStatement().close().
 */
public class sbABCReportLogic {

    /**
     * Only the presence of the "mode" key matters, not its value. The PCLDataLink built here goes
     * to getCount only; getList builds its own from the same connection. Whatever either branch
     * returns replaces the empty PamsData created above.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("mode")) {
            /*
             This mode returns a PamsData object that contains a list of
             students matching the selected report column.
             */
            pd = getList(con, param, sa);
        } else {
            /*
             This mode returns a PamsData object that counts how many students
             reached the absence count AND/OR the incident count AND/OR
             had the grade mentioned on the report.
             The results will be grouped by school, each row representing a school
             containing counts for all fields on the report, followed by a total row.
             */
            pd = getCount(con, dlink, param, sa);
        }
        return pd;
    }

    /**
     * Counts, per school, the students in each report column. Parameters are read first, with
     * fallbacks. The sponsor schools for the year then fill schPD and each gets its own
     * PamsBucket, plus one "other" bucket. The UNION query is walked row by row, adding keys to
     * the bucket of the row's school; afterwards all buckets are summed into totalBucket and
     * turned into rows. The result is a PamsData with the single header "Main", whose only row is
     * the PamsData of school rows followed by the total row.
     */
    private static PamsData getCount(Connection con, PCLDataLink dlink, HashMap param, secAdd sa) {
        boolean debug = true;
        // One pattern serves both the date literals spliced into the SQL and the range handed to
        // AttendanceByDay.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // EMPTY holds two quote characters; the school and grade IN filters are appended only when
        // the formatted list differs from it.
        String EMPTY = "''";
        /*Empty Variables*/
        String year = "", dist = "", abcount = "", incTI = "";
        String schoolList = EMPTY, gradeList = EMPTY, termList = EMPTY;
        Date startDate = new Date(), endDate = new Date();
        boolean activeOnly = true;
        Date asOfDate = new Date();
        /*End Empty Variables*/
        String prog = (String) param.get("prog");

        // The "sped" value must be present, because equalsIgnoreCase on a missing value throws
        // before anything else runs. A value other than the three options leaves both flags false,
        // and traced through the skip test in the row loop that skips no row, the same outcome as
        // "All".
        String spedOption = (String) param.get("sped"); //options: "Sped Only", "Non Sped" or "All"
        boolean useSped = spedOption.equalsIgnoreCase("Sped Only") || spedOption.equalsIgnoreCase("All");
        boolean useNonSped = spedOption.equalsIgnoreCase("Non Sped") || spedOption.equalsIgnoreCase("All");

        if (debug) {
            System.out.println("Starting getCount");
        }
        /**
         * The following statements are used to set the input parameter
         * variables to their corresponding values in the HashMap param, which
         * was sent in as the function argument.
         */
        try {
            // HashMap.get returns null for an absent key without throwing, so the fallback in each
            // of these catch blocks runs only when the stored value has the wrong type.
            year = (String) param.get("year");
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            dist = (String) param.get("district");
        } catch (Exception e) {
            dist = sa.getDistrict();
        }
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = EMPTY;
        }
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grade"));
        } catch (Exception e) {
            gradeList = EMPTY;
        }
        // A blank threshold becomes 0, and since absences are compared with >=, every student
        // meets a threshold of 0. A non-numeric value throws NumberFormatException here, outside
        // any try.
        abcount = StringUtil.scrub((String) param.get("abcount"));
        int abCount = 0;
        if (!abcount.equals("")) {
            abCount = Integer.parseInt(abcount);
        }
        // The same rule holds for the discipline threshold: blank means 0, which every row's
        // numRef meets.
        incTI = StringUtil.scrub((String) param.get("incTI"));
        int incCount = 0;
        if (!incTI.equals("")) {
            incCount = Integer.parseInt(incTI);
        }
        try {
            startDate = (Date) param.get("startdate");
        } catch (Exception e) {
            startDate = new Date();
        }
        try {
            endDate = (Date) param.get("enddate");
        } catch (Exception e) {
            endDate = new Date();
        }
        try {
            // Unboxing a missing value throws NullPointerException, which this catch turns into
            // true, so an absent "active" key counts only students enrolled on the as-of date.
            activeOnly = (Boolean) param.get("active");
        } catch (Exception e) {
            activeOnly = true;
        }
        try {
            /*
             The as of date is optional; today is used when it is missing.
             */
            if (param.containsKey("asofdate")) {
                asOfDate = (Date) param.get("asofdate");
            }
        } catch (Exception e) {
            asOfDate = new Date();
        }

        try {
            // formatData substitutes "" for a missing term, and an empty termList adds no
            // marking-period filter to the grade branch.
            termList = formatData(param.get("term"), "");
        } catch (Exception e) {
            termList = "";
        }

        /**
         * Following are Date objects from above formatted as Date Strings
         */
        String asOfDateStr = sdf.format(asOfDate);
        String startDateStr = sdf.format(startDate);
        String endDateStr = sdf.format(endDate);
        /**
         * schMap is a PamsData object containing the district's schools for
         * the year. The schools from schMap are put into schMapV, which is used
         * to decide which rows are counted.
         */
        PamsData schMap = getSchools(dlink, param, sa);

        Vector schMapV = new Vector(1, 1);
        String schValue = "";

        try {
            // beforeFirst rewinds the PamsData before reading. An error leaves schMapV holding the
            // schools read so far and only prints the trace.
            schMap.beforeFirst();
            while (schMap.next()) {
                schValue = schMap.getString("schools");
                schMapV.add(schValue);
            }
        } catch (Exception e) {
            System.out.println("Cannot create schMapV");
            e.printStackTrace();
        }

        /**
         * reportPD: the returned value. schPD: school numbers and names.
         * mainPD: the report rows. bucketMap: the HashMap that will contain
         * one bucket per school.
         */
        PamsData reportPD = new PamsData();
        PamsData schPD = new PamsData();
        PamsData mainPD = new PamsData();
        HashMap bucketMap = new HashMap();
        PamsBucket totalBucket = new PamsBucket();
        // Placeholders are bound in order, year then district. The ORDER BY is appended only
        // together with the district clause, so with no district the schools arrive in whatever
        // order the database returns.
        String schSql = "select spschool, spname from sponsor where spyear = ? ";
        Vector schParams = new Vector(1, 1);
        schParams.addElement(year);
        // Selected schools are spliced into the IN list as text and take no parameter slot.
        if (!schoolList.equals(EMPTY)) {
            schSql += "and spschool in (" + schoolList + ")  ";
        }
        if (!dist.equals("")) {
            schSql += "and spdistrict = ? order by spschool";
            schParams.addElement(dist);
        }
        /**
         * This try populates schPD and bucketMap with values retrieved by above
         * sql statement. It then creates an empty PamsBucket and associates it
         * with the current school.
         */
        try {
            ResultSet rs = executeQuery(con, schSql, schParams);
            Vector headerV = new Vector();
            headerV.addElement("school");
            headerV.addElement("name");
            schPD.set_HEADER(headerV);
            while (rs.next()) {
                String school = StringUtil.scrub(rs.getString("spschool"));
                String name = StringUtil.scrub(rs.getString("spname"));
                PamsBucket bucket = new PamsBucket();
                bucketMap.put(school, bucket);
                Vector rowV = new Vector(1, 1);
                rowV.addElement(school);
                rowV.addElement(name);
                schPD.addRow(rowV);
            }
            // Closing the statement also closes rs.
            rs.getStatement().close();
            // Build entry for schools not listed in the SPONSOR table
            PamsBucket bucket = new PamsBucket();
            bucketMap.put("other", bucket);
            Vector rowV = new Vector(1, 1);
            rowV.addElement("?");
            rowV.addElement("Other");
            schPD.addRow(rowV);
        } catch (Exception e) {
            System.out.println("Cannot create School bucket");
        }

        /**
         * This date is initially set to asOfDate. Its value may be overridden
         * in the try block below
         */
        String schoolStart = sdf.format(asOfDate);
        PamsData cal = getSchoolDates(con, param, sa);
        try {
            if (cal.first()) {
                schoolStart = sdf.format((Date) cal.getObject("startDate"));
                miscLogFile.log(sa.getUserName(), prog, "schoolStart = " + schoolStart);
            } else {
                miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
        }
        /*
         * Main query for this function
         */
        String cogroup = "";
        String stdist = "";
        String stsch = "";
        String stsidno = "";
        String major = "";
        String prevSid = "";
        int numRef = 0;
        String sql = "";
        Vector sqlParams = new Vector(1, 1);
        // The first branch returns one row per student with at least one matching discipline
        // record in the date range. Its count column holds the number of such records from a
        // correlated subquery, cast to text so it unions with the null count of the grade branch.
        // The second branch returns distinct F marks in course groups 1, 3, 4 and 5, with null in
        // count. The outer ORDER BY uses grcor NULLS FIRST, so a student's discipline row precedes
        // that student's grade rows. A student with neither a matching incident nor such an F mark
        // returns no row and gets no attendance check.
        sql = "SELECT dist, sch, sid, grd, grcor, grtype, grperiod, grm, cogroup, count "
                + "FROM (SELECT stdistrict AS dist, stschool AS sch,  stsidno AS sid, stgrade AS grd, "
                + "null AS grcor, null AS grtype, null AS grperiod, null AS grm, null AS cogroup, "
                + "CAST((SELECT count(*) AS count FROM discipline AS disc "
                + "WHERE disc.didistrict = stdistrict AND disc.dischool = stschool "
                + "AND disc.disidno = stsidno AND disc.dirdate >= '" + startDateStr
                + "' AND disc.dirdate <= '" + endDateStr + "' "
                + "AND disc.digrade = stgrade "
                + "AND ((disc.ditacode1 = '06' OR disc.ditacode2 = '06' "
                + "OR disc.ditacode3 = '06' OR disc.ditacode4 = '06' ) "
                + "OR ((disc.diadact1 IS NOT NULL AND btrim(disc.diadact1) != '')"
                + "OR (disc.diadact2 IS NOT NULL AND btrim(disc.diadact2) != '') "
                + "OR (disc.diadact3 IS NOT NULL AND btrim(disc.diadact3) != '') "
                + "OR (disc.diadact4 IS NOT NULL AND btrim(disc.diadact4) != ''))) "
                + "AND (disc.dibus IS NULL OR disc.dibus <> 'Y')) AS TEXT) AS count "
                + "FROM stu0001, discipline "
                + "WHERE styear = ? "
                + "AND stdistrict = ? "
                + "AND didistrict = stdistrict "
                + "AND dischool = stschool ";
        // Values go in placeholder order: year and district for the first branch, then year,
        // district and course district for the grade branch. Any new placeholder needs its value
        // inserted at the matching position.
        sqlParams.addElement(year);
        sqlParams.addElement(dist);
        if (!schoolList.equals(EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }
        // A student counts as active when entered on or before the as-of date and leaving after
        // it; a null entry or leave date leaves that side open.
        if (activeOnly) {
            sql += "AND (stedate <= '" + asOfDateStr + "' OR stedate IS NULL) "
                    + "AND (stldate > '" + asOfDateStr + "' OR stldate IS NULL) ";
        }
        sql += "AND stsidno = disidno "
                + "AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') "
                + "OR ((diadact1 IS NOT NULL  "
                + "AND btrim(diadact1) != '') "
                + "OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') "
                + "OR (diadact3 IS NOT NULL AND btrim(diadact3) != '') "
                + "OR (diadact4 IS NOT NULL AND btrim(diadact4) != '')) "
                + "AND (dibus IS NULL OR dibus <> 'Y')) "
                + "AND dirdate >= '" + startDateStr + "' "
                + "AND dirdate <= '" + endDateStr + "' "
                + "AND digrade = stgrade "
                + "GROUP BY stdistrict, stschool, "
                + "stsidno, stgrade, grcor, grtype, grperiod, grm, cogroup, count "
                + "UNION "
                + "SELECT DISTINCT grdistrict AS dist, grschool AS sch, grsidno AS sid, grgrade AS grd, "
                + "grcorlocal AS grcor, grrectype AS grtype, grrecperiod AS grperiod, upper(grmark) AS grm, CAST(cogroup AS text), "
                + "null AS count FROM grades, courses "
                + "WHERE grschyear = ? "
                + "AND grdistrict = ? "
                + "AND grmark = 'F' ";
        sqlParams.addElement(year);
        sqlParams.addElement(dist);
        if (!schoolList.equals(EMPTY)) {
            sql += "AND grschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(EMPTY)) {
            sql += "AND grgrade IN (" + gradeList + ") ";
        }
        // getTerms appends an AND clause that ORs one grrectype/grrecperiod pair per term token.
        if (!termList.equals("")) {
            sql += getTerms(termList);
        }
        sql += "AND grcorlocal = cocorlocal "
                + "AND (cogroup = '1' OR cogroup = '3' OR cogroup = '4' OR cogroup = '5') "
                + "AND codistrict = ? ";
        sqlParams.addElement(dist);
        // The inner GROUP BY removes the duplicates produced by joining stu0001 with every
        // matching discipline record, and the outer one merges identical rows of the two branches.
        sql += "GROUP BY grdistrict, grschool, grsidno, grgrade, grcorlocal, grrectype, grrecperiod, grmark, cogroup, count) summary "
                + "GROUP BY dist, sch, sid, grd, grcor, grtype, grperiod, grm, cogroup, count "
                + "ORDER BY dist, sch, sid, grd, grcor NULLS FIRST, grtype";

        System.out.println("<<getCount. sql>> " + sql);
        ResultSet rs = null;
        /**
         * Outer try-catch begins here
         */
        try {
            // Special education status is judged as of the as-of date for every student in the
            // run.
            boolean issped = false;
            isSped sped = new isSped(asOfDate, con);

            /**
             * Inner try-catch block executes the sql query and runs all code in
             * between
             */
            try {
                rs = executeQuery(con, sql, sqlParams);
                rs.beforeFirst();
                while (rs.next()) {
                    // numRef is reset on every row. Grade rows carry no number in count, so the
                    // parse below fails and numRef keeps this 0.
                    numRef = 0;
                    stdist = StringUtil.scrub(rs.getString("dist"));
                    stsch = StringUtil.scrub(rs.getString("sch"));
                    stsidno = StringUtil.scrub(rs.getString("sid"));
                    cogroup = StringUtil.scrub(rs.getString("cogroup"));
                    issped = false;
                    // The sped lookup runs before the skip test on every row, including later rows
                    // of a student already seen.
                    if (sped.isSpedStudent(stsidno)) {
                        issped = true;
                    }
                        // With "Sped Only", useNonSped is false, so non-sped rows are skipped;
                        // with "Non Sped", sped rows are skipped. A skipped row also skips the
                        // prevSid update at the bottom of the loop, so the next row is compared
                        // with the last counted row.
                        if((issped && !useSped && useNonSped) || (!issped && useSped && !useNonSped)){
                            continue; // If in wrong dataset, skip to next row.
                        } 
                    try {
                        major = StringUtil.scrub(rs.getString("count"));
                        numRef = Integer.parseInt(major);
                    } catch (Exception e) {
                    }
                    // A school with no bucket of its own, that is one absent from the sponsor
                    // query, is counted in the "other" bucket.
                    PamsBucket bucket = (PamsBucket) bucketMap.get(stsch);
                    if (bucket == null) {
                        bucket = (PamsBucket) bucketMap.get("other");
                    }

                    /**
                     * If the School is in the district's school list
                     */
                    if (schMapV.contains(stsch)) {
                        /**
                         * If the previous student id is the current student id
                         * only the course group of this row is counted
                         */
                        if (prevSid.equals(stsidno)) {
                            String cur = "cur";
                            if (issped) {
                                if (cogroup.equals("1")) {
                                    cur = cur + "1sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("5")) {
                                    cur = cur + "5sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("3")) {
                                    cur = cur + "3sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("4")) {
                                    cur = cur + "4sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            } else {
                                if (cogroup.equals("1")) {
                                    cur = cur + "1";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("5")) {
                                    cur = cur + "5";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("3")) {
                                    cur = cur + "3";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else if (cogroup.equals("4")) {
                                    cur = cur + "4";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            }

                            /**
                             * If the previous student id is not the current
                             * Student id
                             */
                        } else {
                            // First row of a student. issped is reset and looked up again only by
                            // the first check that needs it: the attendance hit, else the
                            // discipline hit, else the course-group hit. This way every key
                            // written below uses the student's actual status.
                            issped = false;
                            String att = "att";
                            // One AttendanceByDay per student over the report's date range. Index
                            // 2 of its summary row is the value compared with abCount, and a
                            // non-numeric value counts as 0 through the local parseInt.
                            AttendanceByDay attend = new AttendanceByDay(con,
                                    stdist, stsch, year, stsidno,
                                    sdf.format(startDate), sdf.format(endDate));
                            Vector summaryRow = attend.getSummaryDataRows();
                            int full = parseInt(StringUtil.scrub((String) summaryRow.elementAt(2)), sa);
                            /**
                             * If the number of absences is at least abCount,
                             * put updated att value into bucket
                             */
                            if (full >= abCount) {
                                if (sped.isSpedStudent(stsidno)) {
                                    issped = true;
                                    bucket.add(att + "sped");
                                    bucket.add(att + "spedtotal");
                                } else {
                                    bucket.add(att);
                                    bucket.add(att + "total");
                                }
                            }

                            /**
                             * If the number of discipline incidents is at least
                             * incCount, put updated disc value into bucket
                             */
                            String disc = "disc";
                            // With incTI blank, incCount is 0 and numRef, which is never below 0,
                            // always passes. In that case every student's first row adds to disc.
                            if (numRef >= incCount) {
                                if (full < abCount) {
                                    if (sped.isSpedStudent(stsidno)) {
                                        issped = true;
                                    }
                                }
                                if (issped) {
                                    bucket.add(disc + "sped");
                                    bucket.add(disc + "spedtotal");
                                } else {
                                    bucket.add(disc);
                                    bucket.add(disc + "total");
                                }
                            }

                            /*Handles Grade type data*/
                            /**
                             * If the Cogroup is 1 updates the cogroup value to
                             * curcogroup
                             */
                            String cur = "cur";
                            if (cogroup.equals("1")) {
                                if ((full < abCount) && (numRef < incCount)) {
                                    if (sped.isSpedStudent(stsidno)) {
                                        issped = true;
                                    }
                                }
                                if (issped) {
                                    cur = cur + "1sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else {
                                    cur = cur + "1";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            }

                            /**
                             * If the Cogroup is 5, updates cogroup to
                             * curcogroup
                             */
                            else if (cogroup.equals("5")) {
                                if ((full < abCount) && (numRef < incCount)) {
                                    if (sped.isSpedStudent(stsidno)) {
                                        issped = true;
                                    }
                                }
                                if (issped) {
                                    cur = cur + "5sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else {
                                    cur = cur + "5";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            }

                            /**
                             * If the Cogroup is 3, updates cogroup to
                             * curcogroup
                             */
                            else if (cogroup.equals("3")) {
                                if ((full < abCount) && (numRef < incCount)) {
                                    if (sped.isSpedStudent(stsidno)) {
                                        issped = true;
                                    }
                                }
                                if (issped) {
                                    cur = cur + "3sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else {
                                    cur = cur + "3";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            } /**
                             * If the Cogroup is 4, updates cogroup to
                             * curcogroup
                             */
                            else if (cogroup.equals("4")) {
                                if ((full < abCount) && (numRef < incCount)) {
                                    if (sped.isSpedStudent(stsidno)) {
                                        issped = true;
                                    }
                                }
                                if (issped) {
                                    cur = cur + "4sped";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                } else {
                                    cur = cur + "4";
                                    bucket.add(cur);
                                    bucket.add(cur + "total");
                                }
                            }

                        }
                    }
                    // Added for every row that was not skipped, whatever its school, so "total"
                    // counts result rows rather than students; no header column reads it.
                    bucket.add("total");
                    prevSid = stsidno;
                }
                /**
                 * End of inner try-catch block
                 */
            } catch (Exception e) {
                // An error ends the row loop, but the buckets filled so far are still summed and
                // reported.
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.getStatement().close();
                }
            }

            /**
             * Iterating through all buckets in bucketMap and adding counts to
             * Total bucket
             */
            Iterator bucketIterator = bucketMap.keySet().iterator();
            totalBucket = new PamsBucket();
            while (bucketIterator.hasNext()) {
                String school = bucketIterator.next().toString();
                PamsBucket bucket = (PamsBucket) bucketMap.get(school);
                HashMap bucketHM = bucket.getMainHashMap();
                Iterator bucketI = bucketHM.keySet().iterator();
                while (bucketI.hasNext()) {
                    String title = bucketI.next().toString();
                    totalBucket.setCount(title,
                            totalBucket.getCount(title) + bucket.getCount(title));
                }
            }

            // getHeaders and addTable must list their columns in the same order, because rows are
            // plain Vectors matched to the header by position.
            mainPD.set_HEADER(getHeaders());
            /**
             * -For every Row in schPD (a school number and name for each school
             * in the district) -If bucketMap has a key corresponding to that
             * school number, get the bucket associated with that key. -If
             * bucketMap has no key corresponding to that school number, get the
             * bucket associated with "other" key. -addTable builds the row
             * inserted into mainPD.
             */
            while (schPD.next()) {
                // Each school row reads its own bucket. The "?" row of Other finds no bucket of
                // that name and so reads the "other" bucket.
                String schB = schPD.getString("school");
                PamsBucket bucket = (PamsBucket) bucketMap.get(schB);
                if (bucket == null) {
                    bucket = (PamsBucket) bucketMap.get("other");
                }
                mainPD.addRow(addTable(bucket, schPD, year, prog, sa.getUserName()));
            }

            /**
             * Add the row containing total counts for the entire district to
             * mainPD. -addTableT used, because we do not want to put school
             * number and name in the row associated with the total.
             */
            mainPD.addRow(addTableT(totalBucket, schPD, year, prog, sa.getUserName()));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
        }
        /**
         * Sets reportPD header named "Main" and puts mainPD into it, then
         * returns reportPD
         */
        Vector rHeaders = new Vector(1, 1);
        rHeaders.addElement("Main");
        reportPD.set_HEADER(rHeaders);
        reportPD.get_ROWS().addElement(mainPD);
        return reportPD;
    }

    /**
     * Returns a Vector that contains the following header elements: -School
     * Number -School Name -Number of attendance violations -Number of
     * incidences of discipline -Number of Cogroup 1 grades -Number of
     * Cogroup 5 grades -Number of Cogroup 3 grades -Number of Cogroup 4
     * grades, followed by the same counts for special education students
     */
    private static Vector getHeaders() {
        Vector headerV = new Vector(1, 1);
        headerV.addElement("school");
        headerV.addElement("name");
        headerV.addElement("att");
        headerV.addElement("disc");
        headerV.addElement("cur1");
        headerV.addElement("cur5");
        headerV.addElement("cur3");
        headerV.addElement("cur4");
        headerV.addElement("attsped");
        headerV.addElement("discsped");
        headerV.addElement("cur1sped");
        headerV.addElement("cur5sped");
        headerV.addElement("cur3sped");
        headerV.addElement("cur4sped");
        return headerV;
    }

    /**
     * Returns a Vector containing counts for the following columns: -school and
     * site number -school or site name -att, -disc, -cur1, -cur5, -cur3, -cur4
     * and their sped counterparts
     */
    private static Vector addTable(PamsBucket bucket, PamsData schPD, String year, String prog, String userName) {
        Vector rowV = new Vector(1, 1);

        try {
            String school = schPD.getString("school");
            String name = schPD.getString("name");
            name = (name != null ? name.trim() : "");

            String siteName = name;
            siteName = siteName.trim();
            rowV.addElement(school);
            rowV.addElement(siteName);
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("att"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("disc"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur1"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur5"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur3"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur4"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("attsped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("discsped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur1sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur5sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur3sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur4sped"))));
        } catch (Exception e) {
            miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
        }
        return rowV;
    }

    /**
     * Returns a Vector containing the district total counts, labelled "Total"
     */
    private static Vector addTableT(PamsBucket bucket, PamsData schPD, String year, String prog, String userName) {
        Vector rowV = new Vector(1, 1);
        try {
            String school = "";
            String name = "Total";
            name = (name != null ? name.trim() : "");
            String siteName = name;

            siteName = siteName.trim();

            rowV.addElement(school);
            rowV.addElement(siteName);
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("att"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("disc"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur1"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur5"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur3"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur4"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("attsped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("discsped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur1sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur5sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur3sped"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("cur4sped"))));
        } catch (Exception e) {
            miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
        }
        return rowV;
    }

    /**
     * Lists the students behind the report column named by the "column" parameter, for one school,
     * the Other schools, or a school list. Unlike getCount, it reads year, district, column,
     * startdate, enddate, active and asofdate without fallbacks and outside any try, so a missing
     * value throws to the caller. Each output row holds the student's school, name, id, grade,
     * marking period and sped flag. It also holds Y/N flags for attendance, discipline and the
     * four course groups, plus year, district and record number.
     */
    private static PamsData getList(Connection con, HashMap param, secAdd sa) {
        /**
         * Many empty variables are set up
         */
        boolean debug = true;
        PamsData listData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String EMPTY = "''";
        /*Empty Variables*/
        String year, dist, school = "";
        String schools = EMPTY, grades = EMPTY, term = EMPTY;

        PamsData schMap = getSchools(dlink, param, sa);

        Vector schMapV = new Vector(1, 1);
        String schValue = "";
        try {
            schMap.beforeFirst();
            while (schMap.next()) {
                schValue = schMap.getString("schools");
                schMapV.add(schValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Date startDate;
        Date endDate;
        boolean activeOnly;
        Date asOfDate;
        /*End Empty Variables*/

        /**
         * The following statements are used to set the input parameter
         * variables to their corresponding values in the HashMap param, which
         * was sent in as the function argument.
         */
        year = param.get("year").toString();
        dist = param.get("district").toString();
        // The school list comes from the "schools" key here, while the single school comes from
        // "school" further down.
        schools = StringUtil.formatCSV((String) param.get("schools"));
        grades = StringUtil.formatCSV((String) param.get("grade"));
        try {
            term = formatData(param.get("term"), "");
        } catch (Exception e) {
            term = "";
        }

        startDate = (Date) param.get("startdate");
        endDate = (Date) param.get("enddate");
        activeOnly = (Boolean) param.get("active");
        asOfDate = (Date) param.get("asofdate");

        /**
         * Following are Date objects from above formatted as Date Strings
         */
        String asOfDateStr = sdf.format(asOfDate);
        String startDateStr = sdf.format(startDate);
        String endDateStr = sdf.format(endDate);
        // The column name drives everything below. "sped" in it picks the sped headers and keeps
        // only sped students, and the first of the digits 1, 5, 3, 4 found in it picks the
        // course-group filter.
        String column = param.get("column").toString();
        String grSearchField = getGrSearchField(column);
        Vector spedheaderV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        // Both header sets have 15 entries in the order the row Vectors are built below; only the
        // names of the six flag columns differ.
        if (column.contains("sped")) {
            spedheaderV.addElement("school");
            spedheaderV.addElement("stuname");
            spedheaderV.addElement("sidno");
            spedheaderV.addElement("grade");
            spedheaderV.addElement("mp");
            spedheaderV.addElement("issped");
            spedheaderV.addElement("attsped");
            spedheaderV.addElement("discsped");
            spedheaderV.addElement("cur1sped");
            spedheaderV.addElement("cur5sped");
            spedheaderV.addElement("cur3sped");
            spedheaderV.addElement("cur4sped");
            spedheaderV.addElement("styear");
            spedheaderV.addElement("dist");
            spedheaderV.addElement("strecnum");
            listData.set_HEADER(spedheaderV);

        } else {
            headerV.addElement("school");
            headerV.addElement("stuname");
            headerV.addElement("sidno");
            headerV.addElement("grade");
            headerV.addElement("mp");
            headerV.addElement("issped");
            headerV.addElement("att");
            headerV.addElement("disc");
            headerV.addElement("cur1");
            headerV.addElement("cur5");
            headerV.addElement("cur3");
            headerV.addElement("cur4");
            headerV.addElement("styear");
            headerV.addElement("dist");
            headerV.addElement("strecnum");
            listData.set_HEADER(headerV);
        }

        /**
         * Main Query for getList starts here
         */
        String sql = "";
        Vector sqlParams = new Vector(1, 1);

        // Same UNION shape as in getCount, with student names, styear and the stu0001 record
        // number added. This ORDER BY gives no NULLS FIRST and sorts by grade before grcor, so
        // where a student's discipline row falls among their grade rows follows the database's
        // default null ordering.
        sql = "SELECT dist, sch, lname, fname, mname, sid, styear, strecnum, grd, grcor, grtype, grperiod, grm, cogroup, count "
                + "FROM (";
        sql += "SELECT stdistrict as dist, stschool as sch, stlname as lname, stfname as fname, stmidname as mname, stsidno as sid, styear, stu0001.recnum AS strecnum, stgrade as grd, null as grcor, null as grtype, null as grperiod, null as grm, null as cogroup,"
                + " cast((select count(*) as count from discipline as disc"
                + " where disc.didistrict = stdistrict AND disc.dischool = stschool AND disc.disidno = stsidno and";
        sql += " disc.dirdate >= '" + startDateStr + "' "
                + "AND disc.dirdate <= '" + endDateStr + "' "
                + "AND disc.digrade = stgrade "
                + "AND ((disc.ditacode1 = '06' OR disc.ditacode2 = '06' OR disc.ditacode3 = '06' OR disc.ditacode4 = '06' ) "
                + "OR ((disc.diadact1 IS NOT NULL AND btrim(disc.diadact1) != '') "
                + "OR (disc.diadact2 IS NOT NULL AND btrim(disc.diadact2) != '') "
                + "OR (disc.diadact3 IS NOT NULL AND btrim(disc.diadact3) != '') "
                + "OR (disc.diadact4 IS NOT NULL AND btrim(disc.diadact4) != ''))) "
                + "AND (disc.dibus IS NULL OR disc.dibus <> 'Y')) as text) as count "
                + "FROM stu0001, discipline "
                + "WHERE styear = ? "
                + "AND stdistrict = ? "
                + "AND didistrict = stdistrict "
                + "AND dischool = stschool ";
        sqlParams.addElement(year);
        sqlParams.addElement(dist);

        if (!grades.equals(EMPTY)) {
            sql += "AND stgrade in (" + grades + ") ";
        }
        if (activeOnly) {
            sql += "AND (stedate <= '" + asOfDateStr + "' OR stedate IS NULL) "
                    + "AND (stldate > '" + asOfDateStr + "' OR stldate IS NULL) ";
        }

        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        // A specific school limits both student and discipline rows to it. "?", the number
        // getCount gives the Other row, instead selects schools missing from sponsor for the year
        // and district. Each case adds its own bound values.
        if (!school.equals("")) {
            if (!school.equals("?")) {
                sql += "AND stschool = ? "
                        + "AND dischool = ? "
                        + "AND stschool = dischool ";
                sqlParams.addElement(school);
                sqlParams.addElement(school);
            } else {
                sql += "AND stschool NOT IN (SELECT spschool FROM sponsor "
                        + "WHERE spyear = ? "
                        + "AND spdistrict = ?) ";
                sqlParams.addElement(year);
                sqlParams.addElement(dist);
            }
        }
        if (school.equals("")) {
            // With no single school, the list is used. If the formatted list contains "700" as a
            // substring, schools absent from sponsor are included as well, which takes two more
            // bound values.
            if (schools.contains("700")) {
                sql += "AND ((stschool IN (" + schools + ") AND dischool IN (" + schools + ") "
                        + "AND dischool = stschool ) "
                        + "OR stschool NOT IN (SELECT spschool FROM sponsor "
                        + "WHERE spyear = ? "
                        + "AND spdistrict = ?)) ";
                sqlParams.addElement(year);
                sqlParams.addElement(dist);
            } else {
                sql += "AND stschool IN (" + schools + ") "
                        + "AND dischool IN (" + schools + ") "
                        + "AND dischool = stschool ";
            }
        }
        sql += "AND stsidno = disidno "
                + "AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') "
                + "OR ((diadact1 IS NOT NULL "
                + "AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL "
                + "AND btrim(diadact2) != '') OR (diadact3 IS NOT NULL "
                + "AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL "
                + "AND btrim(diadact4) != '')) "
                + "AND (dibus IS NULL OR dibus <> 'Y')) "
                + "AND dirdate >= '" + startDateStr + "' "
                + "AND dirdate <= '" + endDateStr + "'"
                + "and digrade = stgrade "
                + "GROUP BY stdistrict, stschool, "
                + "stlname, stfname, stmidname, stsidno, "
                + "styear, strecnum, stgrade,grcor, grtype, grperiod, grm, cogroup, count ";

        // The grade branch joins stu0001 on student id to get the record number. coalesce followed
        // by NULLIF turns a missing or zero record number into null, and styear is null in this
        // branch.
        sql += "UNION "
                + "SELECT DISTINCT grdistrict AS dist, grschool AS sch, grlname as lname, grfname as fname, grmidname as mname, grsidno AS sid, null AS styear, CAST(NULLIF(coalesce(stu0001.recnum,0),0) AS INTEGER) AS strecnum, "
                + "grgrade AS grd, grcorlocal AS grcor, grrectype, grrecperiod, UPPER(grmark) AS grmark, CAST(cogroup AS TEXT), NULL AS count "
                + "FROM grades, courses, stu0001 "
                + "WHERE grschyear = ? "
                + "AND grdistrict = ? "
                + "AND stdistrict = ? "
                + "AND grmark = 'F' "
                + "AND stsidno = grsidno ";
        sqlParams.addElement(year);
        sqlParams.addElement(dist);
        sqlParams.addElement(dist);

        if (!grades.equals(EMPTY)) {
            sql += "AND grgrade in (" + grades + ") "
                    + "AND stgrade in (" + grades + ") ";
        }
        // Restricts the F marks to the course group of the chosen column. Attendance and
        // discipline columns contain no digit and add no filter.
        if (!grSearchField.equals("")) {
            sql += "AND " + grSearchField + " ";
        }
        if (!term.equals("")) {
            sql += getTerms(term);
        }

        sql += "AND grcorlocal = cocorlocal "
                + "AND (cogroup = '1' OR cogroup = '3' OR cogroup = '4' OR cogroup = '5') "
                + "and codistrict = ? ";
        sqlParams.addElement(dist);
        // The same school rules are applied to the grade branch, on grschool and stschool.
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        if (!school.equals("")) {
            if (!school.equals("?")) {
                sql += "AND grschool = ? "
                        + "AND stschool = ? ";
                sqlParams.addElement(school);
                sqlParams.addElement(school);
            } else {
                sql += "AND grschool NOT IN (SELECT spschool FROM sponsor "
                        + "WHERE spyear = ? AND spdistrict = ?) ";
                sqlParams.addElement(year);
                sqlParams.addElement(dist);
            }
        }
        if (school.equals("")) {
            if (schools.contains("700")) {
                sql += "AND ((grschool IN (" + schools + ") OR grschool NOT IN "
                        + "(SELECT spschool FROM sponsor "
                        + "WHERE spyear = ? AND spdistrict = ?)) ";
                sqlParams.addElement(year);
                sqlParams.addElement(dist);
            } else {
                sql += "AND grschool IN (" + schools + ") "
                        + "AND stschool IN (" + schools + ") ";
            }
        }
        sql += "GROUP BY grdistrict, grschool, grlname, grfname, grmidname, grsidno, styear, strecnum, grgrade, grcorlocal, grrectype, grrecperiod, grmark, cogroup ) summary "
                + "GROUP BY dist, sch, lname, fname, mname, sid, styear, strecnum, grd, grcor, grtype, grperiod, grm, cogroup, count "
                + "ORDER BY dist, sch, lname, fname, mname, sid, grd, grcor, grtype, grperiod";

        System.out.println("<<getList sql >>> " + sql);
        ResultSet rs = null;
        // Per-row flags are the strings "Y" and "N". For the column being listed, the course-group
        // flag is replaced by the row's course number.
        boolean issp = false;
        String sgrcor = "";
        String scogrp = "";
        String sDist = "";
        String sSch = "";
        String stlname = "";
        String stfname = "";
        String stmname = "";
        String fullName = "";
        String sSid = "";
        String sGrd = "";
        String isMajor = "";
        String prevSid = "";
        String prevgrcor = "";
        String prevMP = "";
        String currMP = "";
        String issped = "N";
        String isAtt = "N";
        String major = "N";
        String cogr1 = "N";
        String cogr5 = "N";
        String cogr3 = "N";
        String cogr4 = "N";
        int numRef = 0;

        /**
         * Code found below lists the students that match the report column:
         * attendance, discipline incidents, or failing grades in course
         * groups 1, 5, 3 or 4, split by special education status.
         */

        /**
         * First call, outside the loop, to obtain same items as next set is
         * placed inside loop. This is only necessary for comparisons to
         * previous students.
         */
        try {
            // The first row is read outside the loop so that prevSid, prevgrcor and prevMP start
            // from it. If the query returns no rows, rs.next() is false and the getString calls
            // throw, so the catch below returns listData with headers only.
            isSped sped = new isSped(asOfDate, con);
            rs = executeQuery(con, sql, sqlParams);
            rs.beforeFirst();
            rs.next();
            boolean display = false;
            int full = 0;
            sDist = StringUtil.scrub(rs.getString("dist"));
            sSch = StringUtil.scrub(rs.getString("sch"));
            stlname = StringUtil.scrub(rs.getString("lname"));
            stfname = StringUtil.scrub(rs.getString("fname"));
            stmname = StringUtil.scrub(rs.getString("mname"));
            sSid = StringUtil.scrub(rs.getString("sid"));
            sGrd = StringUtil.scrub(rs.getString("grd"));
            sgrcor = StringUtil.scrub(rs.getString("grcor"));
            scogrp = StringUtil.scrub(rs.getString("cogroup"));
            isMajor = StringUtil.scrub(rs.getString("count"));
            prevSid = StringUtil.scrub(rs.getString("sid"));
            prevgrcor = StringUtil.scrub(rs.getString("grcor"));
            // prevMP joins record type and period into one marking-period string that later rows
            // compare against.
            prevMP = StringUtil.scrub(rs.getString("grtype")) + StringUtil.scrub(rs.getString("grperiod"));
            String temptype1 = StringUtil.scrub(rs.getString("grtype"));
            String tempper1 = StringUtil.scrub(rs.getString("grperiod"));

            try {
                numRef = Integer.parseInt(isMajor);
            } catch (NumberFormatException numberFormatException) {
                numRef = 0;
            }

            // The name is built last, first, middle, separated by single spaces.
            fullName = StringUtil.scrub(stlname) + " " + StringUtil.scrub(stfname) + " " + StringUtil.scrub(stmname);

            if (sped.isSpedStudent(sSid)) {
                issp = true;
                issped = "Y";
            } else {
                issp = false;
                issped = "N";
            }

            AttendanceByDay attend = new AttendanceByDay(con,
                    sDist, sSch, year, sSid,
                    sdf.format(startDate), sdf.format(endDate));
            Vector summaryRow = attend.getSummaryDataRows();
            full = parseInt(StringUtil.scrub((String) summaryRow.elementAt(2)), sa);
            // The thresholds are parsed once here and stay in scope for the loop below. Blank
            // means 0, which every student meets.
            String abcount = StringUtil.scrub((String) param.get("abcount"));
            int abCount = 0;
            if (!abcount.equals("")) {
                abCount = Integer.parseInt(abcount);
            }
            if (full >= abCount) {
                isAtt = "Y";
            }
            String incTI = StringUtil.scrub((String) param.get("incTI"));
            int incCount = 0;
            if (!incTI.equals("")) {
                incCount = Integer.parseInt(incTI);
            }
            if (numRef >= incCount) {
                major = "Y";
            }
            if (scogrp.equals("1")) {
                cogr1 = "Y";
            }
            if (scogrp.equals("5")) {
                cogr5 = "Y";
            }
            if (scogrp.equals("3")) {
                cogr3 = "Y";
            }
            if (scogrp.equals("4")) {
                cogr4 = "Y";
            }

            // A row is shown only when the column's sped part matches the student: a "sped" column
            // with a sped student, or a plain column with a non-sped student. The tests run att,
            // disc, then digits 1, 5, 3, 4, and the first hit wins. A course-group hit replaces
            // that flag with the row's course number, so the listed cell shows the course rather
            // than "Y".
            if (column.contains("sped") && issp) {
                if (column.contains("att") && isAtt.equals("Y")) {
                    display = true;
                } else if (column.contains("disc") && major.equals("Y")) {
                    display = true;
                } else if (column.contains("1") && cogr1.equals("Y")) {
                    cogr1 = sgrcor;
                    display = true;
                } else if (column.contains("5") && cogr5.equals("Y")) {
                    cogr5 = sgrcor;
                    display = true;
                } else if (column.contains("3") && cogr3.equals("Y")) {
                    cogr3 = sgrcor;
                    display = true;
                } else if (column.contains("4") && cogr4.equals("Y")) {
                    cogr4 = sgrcor;
                    display = true;
                }
            } else if (!column.contains("sped") && !issp) {
                if (column.contains("att") && isAtt.equals("Y")) {
                    display = true;
                } else if (column.contains("disc") && major.equals("Y")) {
                    display = true;
                } else if (column.contains("1") && cogr1.equals("Y")) {
                    cogr1 = sgrcor;
                    display = true;
                } else if (column.contains("5") && cogr5.equals("Y")) {
                    cogr5 = sgrcor;
                    display = true;
                } else if (column.contains("3") && cogr3.equals("Y")) {
                    cogr3 = sgrcor;
                    display = true;
                } else if (column.contains("4") && cogr4.equals("Y")) {
                    cogr4 = sgrcor;
                    display = true;
                }
            }
            if (display) {
                // For a shown row, finds the student's other F marks at the same school in the
                // same marking period but in other course groups, and sets those flags to "Y". The
                // row then also shows which other groups the student failed that period. Errors
                // here are swallowed and the row is still added.
                String othsql = "SELECT grgrade AS grd, grcorlocal AS grcor, grrectype, grrecperiod, UPPER(grmark) AS grmark, CAST(cogroup AS TEXT) "
                        + "FROM grades, courses "
                        + "WHERE grschyear = ? "
                        + "AND grdistrict = ? "
                        + "AND grmark = 'F' "
                        + "AND grsidno = ? "
                        + "AND (cogroup != '" + scogrp + "') "
                        + "AND ((grrectype = ? AND grrecperiod = ?)) "
                        + "AND grcorlocal = cocorlocal "
                        + "AND (cogroup = '1' OR cogroup = '3' OR cogroup = '4' OR cogroup = '5') "
                        + "and codistrict = ? "
                        + "AND grschool = ?";
                Vector othParams = new Vector(1, 1);
                othParams.addElement(year);
                othParams.addElement(dist);
                othParams.addElement(sSid);
                othParams.addElement(temptype1);
                othParams.addElement(tempper1);
                othParams.addElement(dist);
                othParams.addElement(sSch);
                try {
                    ResultSet othRS = executeQuery(con, othsql, othParams);
                    // first() tests for any row and beforeFirst() rewinds, which works because
                    // executeQuery opens scroll-insensitive result sets.
                    if (othRS.first()) {
                        othRS.beforeFirst();
                        while (othRS.next()) {
                            String temp = StringUtil.scrub(othRS.getString("cogroup"));
                            if (temp.equals("1")) {
                                cogr1 = "Y";
                            } else if (temp.equals("3")) {
                                cogr3 = "Y";
                            } else if (temp.equals("4")) {
                                cogr4 = "Y";
                            } else if (temp.equals("5")) {
                                cogr5 = "Y";
                            }
                        }
                    }
                    othRS.getStatement().close();
                } catch (Exception e) {
                }
                Vector rowV = new Vector(1, 1);
                rowV.addElement(sSch);
                rowV.addElement(fullName);
                rowV.addElement(sSid);
                rowV.addElement(sGrd);
                // The first row's own marking period is prevMP, set above from the same row.
                rowV.addElement(prevMP);
                rowV.addElement(issped);
                rowV.addElement(isAtt);
                rowV.addElement(major);
                rowV.addElement(cogr1);
                rowV.addElement(cogr5);
                rowV.addElement(cogr3);
                rowV.addElement(cogr4);
                // Year, district and record number come from the current query row; styear is null
                // on grade rows.
                rowV.addElement(StringUtil.scrub(rs.getString("styear")));
                rowV.addElement(StringUtil.scrub(rs.getString("dist")));
                rowV.addElement(StringUtil.scrub(rs.getString("strecnum")));
                listData.addRow(rowV);
            }
            /**
             * For the rest of the data rows returned by original query
             */
            while (rs.next()) {
                // Flags are reset on every row, but issp and issped are set only on a student's
                // first row and carry over to that student's later rows.
                isAtt = "N";
                major = "N";
                cogr1 = "N";
                cogr5 = "N";
                cogr3 = "N";
                cogr4 = "N";
                display = false;
                sDist = StringUtil.scrub(rs.getString("dist"));
                sSch = StringUtil.scrub(rs.getString("sch"));
                stlname = StringUtil.scrub(rs.getString("lname"));
                stfname = StringUtil.scrub(rs.getString("fname"));
                stmname = StringUtil.scrub(rs.getString("mname"));
                sSid = StringUtil.scrub(rs.getString("sid"));
                sGrd = StringUtil.scrub(rs.getString("grd"));
                sgrcor = StringUtil.scrub(rs.getString("grcor"));
                scogrp = StringUtil.scrub(rs.getString("cogroup"));
                isMajor = StringUtil.scrub(rs.getString("count"));
                currMP = (StringUtil.scrub(rs.getString("grtype")) + StringUtil.scrub(rs.getString("grperiod")));
                String GradeTypeS = StringUtil.scrub(rs.getString("grtype"));
                String GradePeriodS = StringUtil.scrub(rs.getString("grperiod"));               

                try {
                    numRef = Integer.parseInt(isMajor);
                } catch (NumberFormatException numberFormatException) {
                    numRef = 0;
                }
                fullName = StringUtil.scrub(stlname) + " " + StringUtil.scrub(stfname) + " " + StringUtil.scrub(stmname);
                attend = new AttendanceByDay(con,
                        sDist, sSch, year, sSid,
                        sdf.format(startDate), sdf.format(endDate));
                summaryRow = attend.getSummaryDataRows();
                full = parseInt(StringUtil.scrub((String) summaryRow.elementAt(2)), sa);
                if (full >= abCount) {
                    isAtt = "Y";
                }
                if (numRef >= incCount) {
                    major = "Y";
                }
                if (scogrp.equals("1")) {
                    cogr1 = "Y";
                }
                if (scogrp.equals("5")) {
                    cogr5 = "Y";
                }
                if (scogrp.equals("3")) {
                    cogr3 = "Y";
                }
                if (scogrp.equals("4")) {
                    cogr4 = "Y";
                }
                // The sped lookup runs when the student changes; later rows of the same student
                // reuse its result.
                if (!prevSid.equals(sSid)) {
                    if ((full >= abCount)
                            || (numRef >= incCount)
                            || !cogr1.equals("")
                            || !cogr5.equals("")
                            || !cogr3.equals("")
                            || !cogr4.equals("")) {
                        if (sped.isSpedStudent(sSid)) {
                            issp = true;
                            issped = "Y";
                        } else {
                            issp = false;
                            issped = "N";
                        }
                    } else {
                        continue;
                    }
                }
                // Attendance and discipline are shown only on a student's first row. A
                // course-group row is shown when student, course or marking period differs from
                // the previous row. For example, of two adjacent rows with the same student,
                // course and period, only the first is listed.
                if (column.contains("sped") && issp) {
                    if (column.contains("att") && isAtt.equals("Y") && !prevSid.equals(sSid)) {
                        display = true;
                    } else if (column.contains("disc") && major.equals("Y") && !prevSid.equals(sSid)) {
                        display = true;
                    } else if (column.contains("1") && cogr1.equals("Y") && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr1 = sgrcor;
                        display = true;
                    } else if (column.contains("5") && cogr5.equals("Y") && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr5 = sgrcor;
                        display = true;
                    } else if (column.contains("3") && cogr3.equals("Y")
                            && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr3 = sgrcor;
                        display = true;
                    } else if (column.contains("4") && cogr4.equals("Y")
                            && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr4 = sgrcor;
                        display = true;
                    }
                } else if (!column.contains("sped") && !issp) {
                    if (column.contains("att") && isAtt.equals("Y") && !prevSid.equals(sSid)) {
                        display = true;
                    } else if (column.contains("disc") && major.equals("Y") && !prevSid.equals(sSid)) {
                        display = true;
                    } else if (column.contains("1") && cogr1.equals("Y") && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr1 = sgrcor;
                        display = true;
                    } else if (column.contains("5") && cogr5.equals("Y") && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr5 = sgrcor;
                        display = true;
                    } else if (column.contains("3") && cogr3.equals("Y")
                            && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr3 = sgrcor;
                        display = true;
                    } else if (column.contains("4") && cogr4.equals("Y")
                            && (!prevSid.equals(sSid)
                            || !prevgrcor.trim().equals(sgrcor.trim())
                            || !prevMP.equals(currMP))) {
                        cogr4 = sgrcor;
                        display = true;
                    }
                }
                if (display) {
                    // Same lookup of other failed groups as for the first row, using this row's
                    // record type and period.
                    String othsql = "SELECT grgrade AS grd, grcorlocal AS grcor, grrectype, grrecperiod, UPPER(grmark) AS grmark, CAST(cogroup AS TEXT) "
                            + "FROM grades, courses "
                            + "WHERE grschyear = ? "
                            + "AND grdistrict = ? "
                            + "AND grmark = 'F' "
                            + "AND grsidno = ? "
                            + "AND (cogroup != '" + scogrp + "') "
                            + "AND (grrectype = ? AND grrecperiod = ?) "
                            + "AND grcorlocal = cocorlocal "
                            + "AND (cogroup = '1' OR cogroup = '3' OR cogroup = '4' OR cogroup = '5') "
                            + "and codistrict = ? "
                            + "AND grschool = ?";
                    Vector othParams = new Vector(1, 1);
                    othParams.addElement(year);
                    othParams.addElement(dist);
                    othParams.addElement(sSid);
                    othParams.addElement(GradeTypeS);
                    othParams.addElement(GradePeriodS);
                    othParams.addElement(dist);
                    othParams.addElement(sSch);
                    try {
                        ResultSet othRS = executeQuery(con, othsql, othParams);
                        if (othRS.first()) {
                            othRS.beforeFirst();
                            while (othRS.next()) {
                                String temp = StringUtil.scrub(othRS.getString("cogroup"));
                                if (temp.equals("1")) {
                                    cogr1 = "Y";
                                } else if (temp.equals("3")) {
                                    cogr3 = "Y";
                                } else if (temp.equals("4")) {
                                    cogr4 = "Y";
                                } else if (temp.equals("5")) {
                                    cogr5 = "Y";
                                }
                            }
                        }
                        othRS.getStatement().close();
                    } catch (Exception e) {
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sSch);
                    rowV.addElement(fullName);
                    rowV.addElement(sSid);
                    rowV.addElement(sGrd);
                    rowV.addElement(currMP);
                    rowV.addElement(issped);
                    rowV.addElement(isAtt);
                    rowV.addElement(major);
                    rowV.addElement(cogr1);
                    rowV.addElement(cogr5);
                    rowV.addElement(cogr3);
                    rowV.addElement(cogr4);
                    rowV.addElement(StringUtil.scrub(rs.getString("styear")));
                    rowV.addElement(StringUtil.scrub(rs.getString("dist")));
                    rowV.addElement(StringUtil.scrub(rs.getString("strecnum")));
                    listData.addRow(rowV);
                }
                // Comparison state moves on for every row that reaches here, whether it was shown
                // or not.
                prevSid = sSid;
                prevMP = currMP;
                prevgrcor = sgrcor;
            }
        } catch (Exception e) {
            // On any error, the rows gathered so far are returned.
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.getStatement().close();
                }
            } catch (SQLException e) {
            }
        }
        return listData;
    }

    private static ResultSet executeQuery(Connection con, String sql, Vector params) throws SQLException {
        // Prepares a scroll-insensitive, read-only statement so callers may use beforeFirst and
        // first on the result. Every parameter is bound with setString at position i + 1, so the
        // Vector must hold Strings in placeholder order; a non-String element throws
        // ClassCastException. The statement stays open, and callers close it through
        // rs.getStatement().
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, (String) params.elementAt(i));
        }
        return ps.executeQuery();
    }

    private static String getGrSearchField(String column) {
        String searchField = "";

        // The digits are tested in the order 1, 5, 3, 4 and the first one found wins. "cur5sped"
        // gives "cogroup = '5' ", while a column with none of them gives "" and no filter.
        if (column.contains("1")) {
            searchField = "cogroup = '1' ";
        } else if (column.contains("5")) {
            searchField = "cogroup = '5' ";
        } else if (column.contains("3")) {
            searchField = "cogroup = '3' ";
        } else if (column.contains("4")) {
            searchField = "cogroup = '4' ";
        }
        return searchField;
    }

    private static PamsData getSchoolDates(Connection con, HashMap param, secAdd sa) {
        HashMap calParam = new HashMap();

        // The calendar is always read for school 700 with no grade.
        calParam.put("school", "700");
        calParam.put("district", (String) param.get("district"));
        calParam.put("year", (String) param.get("year"));
        calParam.put("grade", "");
        PamsData cal = miscGetCalender.getCal(con, calParam, sa);
        return cal;
    }

    /**
     * Returns a PamsData object containing the district's schools for the
     * year and district in param.
     */
    private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa) {
        String year = (String) param.get("year");
        String district = (String) param.get("district");

        // Callers read each row's "schools" column into a Vector of school numbers.
        PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
        return pd;
    }

    private static String fixZeros(String data) {
        // Turns "0" and "NaN" into empty strings so zero counts print as blank cells; "12" is
        // returned unchanged.
        if (data.equals("0")) {
            data = "";
        }

        if (data.equals("NaN")) {
            data = "";
        }
        return data;
    }

    /**
     * Returns 0 for any value that is not a plain integer and logs the failure, so a bad
     * attendance figure counts as 0 against the threshold.
     */
    private static int parseInt(String code, secAdd sa) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "atSummaryReportLogic", "Error while doing parseInt");
            return 0;
        }
    }

    /**
     * Builds an AND clause that ORs one record-type/period pair per comma-separated token. The
     * token's first character is matched to grrectype and its second to grrecperiod, so "Q1"
     * becomes (grrectype = 'Q' AND grrecperiod = '1'). Every token needs at least two characters,
     * or charAt(1) throws. The characters are spliced as quoted literals.
     */
    private static String getTerms(String term) {
        String termAddon = "AND (";
        boolean doOr = false;
        PCLPamsTokenizer str = new PCLPamsTokenizer(term, ",");
        int tokenCount = str.countTokens();
        for (int tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++) {
            String value = str.nextToken();
            termAddon += (doOr ? " OR " : "");
            termAddon += "(grrectype = '" + value.charAt(0) + "' AND grrecperiod = '" + value.charAt(1) + "')";
            doOr = true;
        }
        termAddon += ") ";
        if (!doOr) {
            termAddon = termAddon.substring(0, termAddon.lastIndexOf("AND ()"));
        }
        return termAddon;
    }

    // Returns the trimmed, scrubbed value of object, or of sub when object is null.
    private static String formatData(Object object, Object sub) {
        // sub is read only when object is null, and both callers pass "" for it.
        String value = (object != null ? object.toString().trim() : sub.toString().trim());
        return StringUtil.scrub(value);
    }
}
