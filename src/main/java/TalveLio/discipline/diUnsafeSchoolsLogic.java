/*
 * Builds the discipline "Unsafe Schools" report and the student list shown when one of its cells
 * is opened. getList reads the request parameters, falling back to the secAdd defaults, and hands
 * them to runQuery. runQuery counts the enrolled population, runs one grouped query per action
 * column for the current and the prior school year, and adds the results into arrays indexed by
 * incident code. It then turns those arrays into report rows: referrals over students, totals, and
 * percentages of the student body for each unsafe-schools letter. CellClick rebuilds the same
 * filters for a single action and incident code and lists the matching referrals. Both paths pass
 * every student through returnRec, which uses isSped and is504 objects built for the as-of date.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * processlogic for Unsafe Schools in the Discipline module
 */
public class diUnsafeSchoolsLogic {

    /**
     * Entry point for the summary report; the result is a PamsData whose header is the report
     * title and whose only row is the PamsData table built by runQuery, so callers must unwrap one
     * level to reach the grid. Each parameter is read inside its own try block, so one bad or
     * missing value never stops the others from being read.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        // Sentinel meaning "no filter" for the school, district and enrollment values; later code
        // compares against it with equals, so a value must match it exactly to switch a filter
        // off.
        final String _EMPTY = "''";
        PamsData pd = new PamsData();
        PamsData returnPd;
        Vector returnV;

        PCLDataLink dlink = new PCLDataLink(con);

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String enroll = _EMPTY;
        String sped = "";
        String five = "";
        Boolean activeOnly = true;
        Boolean sisOnly = false;
        Boolean oldReport = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Vector eths = null;
        Date asOf;

        // A missing "year" key makes param.get return null, and toString on null throws, which
        // routes the read to the catch and the current year from secAdd; the district read just
        // below works the same way.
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
        try {
            // The school parameter passes through StringUtil.formatCSV because runQuery places it
            // directly inside SQL IN ( ... ) clauses; if it cannot be read, the sentinel disables
            // the school filter.
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        try {
            // A missing as-of date stays null here; runQuery replaces null with the current date
            // before it builds any date string.
            asOf = (Date) param.get("asofdate");
        } catch (Exception e) {
            asOf = null;
        }
        try {
            // Any value other than exactly "Total Enrollment" makes runQuery limit the population
            // count to students whose entry date is on or before October 1 of the school year's
            // first calendar year.
            enroll = param.get("enroll") != null ? (String) param.get("enroll") : _EMPTY;
        } catch (Exception e) {
            enroll = _EMPTY;
        }
        try {
            sped = (String) param.get("sped");
        } catch (Exception e) {
            sped = "";
        }
        try {
            five = (String) param.get("504");
        } catch (Exception e) {
            five = "";
        }
        try {
            // Only a non-null Boolean overrides the default of true; a value of another type
            // throws ClassCastException, which is swallowed, so the active-only filter stays on.
            activeOnly = param.get("active") != null ? (Boolean) param.get("active") : activeOnly;
        } catch (Exception e) {
            // do nothing
        }

        // Outer wrapper: the header carries only the title, and the whole grid is stored as a
        // single nested element of its rows.
        returnPd = new PamsData();

        returnV = new Vector();
        returnV.add("Unsafe Schools Report");
        returnPd.set_HEADER(returnV);

        // All filtering, counting and row building happen in runQuery; getList only gathers
        // parameters and wraps the result.
        pd = runQuery(district, schoolList, year, asOf, dlink, enroll, sped, five, activeOnly);

        returnPd.get_ROWS().addElement(pd);

        return returnPd;
    }

    /**
     * Builds the 21-column grid: code, unsafe letter, incident description, then a current-year
     * and prior-year pair for ISS, OSS and SIS1 to SIS7. The work runs in a fixed order. Two
     * population counts come first. Then come eighteen grouped discipline queries that add into
     * students and referrals. Last come one row per incident code, a totals row, percent rows and
     * the four unsafe-criteria rows. Each query has its own try/catch, so one failing query leaves
     * its slots at zero and the rest of the report is still built.
     */
    private static PamsData runQuery(
            String district,
            String school,
            String year,
            Date AsOfDate,
            PCLDataLink dlink,
            String enrollment,
            String sped,
            String five,
            boolean activeOnly) {

        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfMD = new SimpleDateFormat("MM-dd");
        final String _EMPTY = "''";
		
        // resources
        manReader manualLoader = new manReader();

        // The district value is used inside quoted SQL literals, so its single quotes are doubled
        // unless it is the no-filter sentinel, which must keep its exact form for the equality
        // tests below.
        String DistrictNumber = district.equals(_EMPTY) ? district : sqlText(district);
        String SchoolNumber = school;
        String Year = year;
        String PriorYear = PriorYear(year);
        ResultSet rs = null;
        // The incident list comes from the "sis_incident" manual entry; inserting a blank at
        // position 0 shifts the list so that position n lines up with incident number n, and
        // position 0 collects referrals that have no incident code.
        Vector codes = manualLoader.getVector("sis_incident");
        codes.insertElementAt("", 0);
        Vector data = new Vector(1, 1);
        // Index 0 holds the current-year population and index 1 the prior-year population; every
        // percentage in the grid divides by one of these.
        int[] BodyCount = new int[2];
        // Percentages are always shown with exactly two decimals, for example 0.5 is shown as
        // "0.50".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        Vector headerV = new Vector();
        // With no as-of date supplied, today is used, so asOfDate below is never empty and the
        // as-of branch that adjusts the year-end dates always runs.
        if (AsOfDate == null) {
            AsOfDate = new Date();
        }
        String asOfDate = sdf.format(AsOfDate);
        // Both helpers are built once for the as-of date and then asked about each student inside
        // returnRec, so the special-education and 504 status reflect that date rather than the
        // date of each referral.
        isSped is = new isSped(AsOfDate, dlink.getConnection());
        is504 i5 = new is504(AsOfDate, dlink.getConnection(), district);

        // These labels must stay in the same order as the action index j and the year index k used
        // in the rows below: ISS is j=0, OSS is j=1, SIS1 to SIS7 are j=2 to 8, and each pair is
        // current year then prior year.
        headerV.add("C");
        headerV.add("U");
        headerV.add("SIS Incident");
        headerV.add("ISS");
        headerV.add("PY ISS");
        headerV.add("OSS");
        headerV.add("PY OSS");
        headerV.add("SIS1");
        headerV.add("PY SIS1");
        headerV.add("SIS2");
        headerV.add("PY SIS2");
        headerV.add("SIS3");
        headerV.add("PY SIS3");
        headerV.add("SIS4");
        headerV.add("PY SIS4");
        headerV.add("SIS5");
        headerV.add("PY SIS5");
        headerV.add("SIS6");
        headerV.add("PY SIS6");
        headerV.add("SIS7");
        headerV.add("PY SIS7");

        pd.set_HEADER(headerV);

        // [incident code][action column][current year / prior year]
        int[][][] students = new int[codes.size()][9][2];
        // The second index is the action column j (0 ISS, 1 OSS, 2 to 8 SIS1 to SIS7) and the
        // third is 0 for the current year or 1 for the prior year, matching the header pairs.
        int[][][] referrals = new int[codes.size()][9][2];

        // Java already zero-fills new int arrays, so this loop only restates the starting value;
        // every later query adds into these cells with +=.
        for (int i = 0; i < codes.size(); i++) {
            for (int j = 0; j < 9; j++) {
                for (int k = 0; k < 2; k++) {
                    students[i][j][k] = 0;
                    referrals[i][j][k] = 0;
                }
            }
        }

        // Default window ends. Year is a four-character pair of two-digit years, so "2021" gives
        // "2021-08-01", and its prior year "1920" gives "2020-08-01". These defaults are replaced
        // in the as-of branch below.
        String ThisYearEnd = "20" + Year.substring(2, 4) + "-08-01";
        String PriorYearEnd = "20" + PriorYear.substring(2, 4) + "-08-01";
        String PriorAsOf = null;

        // build an asOf for the prior year... -2001 to 2000-MM-DD
        asOfDate = asOfDate != null ? asOfDate.trim() : "";
        // The window end follows the as-of day. getMonth is zero-based, so a value of 7 or more
        // means August to December, and the first half of Year is used: Year "2021" with as-of
        // 2020-10-15 ends at "2020-10-15" and the prior year at "2019-10-15". For as-of 2021-03-10
        // the second half is used, giving "2021-03-10" and "2020-03-10".
        if (!asOfDate.equals("")) {
            String MDStr = sdfMD.format(AsOfDate);
            if (AsOfDate.getMonth() >= 7) {
                ThisYearEnd = "20" + Year.substring(0, 2) + "-" + MDStr;
                PriorYearEnd = "20" + PriorYear.substring(0, 2) + "-" + MDStr;
            } else {
                ThisYearEnd = "20" + Year.substring(2, 4) + "-" + MDStr;
                PriorYearEnd = "20" + PriorYear.substring(2, 4) + "-" + MDStr;
            }
            // custom asOf for PriorYear
            int tempPAO = Integer.parseInt(asOfDate.substring(2, 4)) - 1;
            // The prior-year as-of keeps the month and day and lowers the two-digit year by one,
            // for example "2021-03-10" becomes "2020-03-10"; it is the leaving-date cutoff for
            // every prior-year query.
            PriorAsOf = "20" + tempPAO + "-" + MDStr;
        }

        // first we need to grab our total number in our population
        String querystrSQL = "SELECT count(distinct stsidno) FROM stu0001 WHERE styear = '"
                + sqlText(Year) + "' ";
        // Population for the current year: distinct student ids in stu0001 for Year, narrowed by
        // district and school only when those filters are not the sentinel.
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND stdistrict = '" + DistrictNumber + "' ";
        }
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND stschool in (" + school + ") ";
        }
        // Example: for Year "2021" the entry-date cutoff is "2020-10-01", so students entering
        // after that day are left out of the population unless the full-enrollment option was
        // chosen.
        if (!enrollment.equals("Total Enrollment")) {
            querystrSQL = querystrSQL + "AND (stedate IS NULL OR stedate <= '" + sqlText("20" + Year.substring(0, 2) + "-10-01") + "') ";
        }
        // Active only: students who have not left, or who left after the as-of date, are counted.
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') ";
        }

        // The count is read by the column name "count", which the database gives to an unaliased
        // count(distinct ...); an empty result or any error leaves the population at 0.
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            if (rs.first()) {
                BodyCount[0] = rs.getInt("count");
            } else {
                BodyCount[0] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BodyCount[0] = 0;
        }

        // The prior-year population repeats the current-year count using PriorYear, its October 1
        // cutoff and PriorAsOf, and stores the result in BodyCount[1].
        querystrSQL = "SELECT count(distinct stsidno) FROM stu0001 WHERE styear = '"
                + PriorYear + "' ";

        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND stdistrict = '" + DistrictNumber + "' ";
        }
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND stschool in (" + school + ") ";
        }
        if (!enrollment.equals("Total Enrollment")) {
            // For PriorYear "1920" the entry cutoff becomes "2019-10-01".
            querystrSQL = querystrSQL + "AND (stedate IS NULL OR stedate <= '20" + PriorYear.substring(0, 2) + "-10-01') ";
        }
        if (activeOnly) {
            // This filter uses PriorAsOf, which the as-of branch above sets from the same month
            // and day one year earlier.
            querystrSQL = querystrSQL + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') ";
        }

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            if (rs.first()) {
                BodyCount[1] = rs.getInt("count");
            } else {
                BodyCount[1] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BodyCount[1] = 0;
        }


        // ISS counts, current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(DISTINCT discipline.recnum) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Active only: discipline rows are joined to stu0001 on the student id, so only referrals
        // for students enrolled in that year and district, and not left by the as-of date, are
        // kept.
        if (activeOnly) {
            // Without a school filter the ON clause closes here after the district and year match;
            // with a school filter it stays open and the block below closes it, adding school,
            // entry, leaving and referral-date conditions.
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        // Referral-date window: from August 1 of the first year in Year to ThisYearEnd, for
        // example "2020-08-01" to "2020-10-15" for Year "2021" with as-of 2020-10-15.
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        // ISS criterion: when dibus is 'Y' or 'y', action '09' must appear in one of the four
        // diadact columns, otherwise '11' must; action '10' in any column also qualifies. Imported
        // rows are excluded, and grouping by incident and student gives one result row per student
        // per incident code.
        querystrSQL = querystrSQL + "AND ((CASE WHEN dibus IN ('Y', 'y') THEN '09' IN (diadact1, diadact2, diadact3, diadact4) ELSE '11' IN (diadact1, diadact2, diadact3, diadact4) END) OR '10' IN (diadact1, diadact2, diadact3, diadact4)) AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        // Result rows are walked with scrolling calls, so the link must return a scrollable
        // ResultSet; this pattern repeats for every query below.
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            // first() returns false on an empty result, which skips the loop; beforeFirst then
            // rewinds so that next() visits every row, including the first.
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    // Each grouped row belongs to one student, so the special-education and 504
                    // filters are applied per student before anything is counted.
                    if (returnRec(sped, five, is, i5, sidno)) {
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            // A blank incident code becomes 0 and a non-numeric one also falls
                            // back to 0, so such referrals go to the position-0 bucket; the number
                            // is used directly as the first array index and must be below
                            // codes.size().
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // Because each row is grouped by student, stus is 1 per row, so this cell
                        // counts students per incident code, and a student with referrals under
                        // two codes counts once under each.
                        students[incNum][0][0] += rs.getInt("stus");

                        // ISS referral counts use COUNT(DISTINCT discipline.recnum), so each
                        // discipline record is counted once per student and incident.
                        referrals[incNum][0][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            // A failure here is logged and the loop ends, leaving any rows not yet read uncounted;
            // the report continues with the next query.
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // ISS counts, prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(DISTINCT discipline.recnum) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year ISS repeats the current-year query with PriorYear, PriorAsOf and
        // PriorYearEnd, writing into the k=1 slots.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        // For PriorYear "1920" and as-of 2020-10-15, the window runs from "2019-08-01" to
        // "2019-10-15".
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND ((CASE WHEN dibus IN ('Y', 'y') THEN '09' IN (diadact1, diadact2, diadact3, diadact4) ELSE '11' IN (diadact1, diadact2, diadact3, diadact4) END) OR '10' IN (diadact1, diadact2, diadact3, diadact4)) AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {

                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // Adds into the prior-year ISS cell, shown in the "PY ISS" column.
                        students[incNum][0][1] += rs.getInt("stus");

                        referrals[incNum][0][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // The remaining columns count the incidents for OSS and each SIS action;
        // these are also used for the unsafe schools rates.
        // OSS counts, current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // OSS current year: same joins and filters as ISS, but referrals are counted with COUNT(*)
        // over the grouped rows instead of distinct record numbers.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND stdistrict = didistrict ";
        }
        // OSS criterion: action '08' in any diadact column when dibus is 'Y' or 'y', otherwise
        // '09'.
        querystrSQL = querystrSQL + "AND (CASE WHEN dibus IN ('Y', 'y') THEN '08' IN (diadact1, diadact2, diadact3, diadact4) ELSE '09' IN (diadact1, diadact2, diadact3, diadact4) END) AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);

            rs.last();

            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // OSS current-year counts go into action column 1, slot 0.
                        students[incNum][1][0] += rs.getInt("stus");

                        referrals[incNum][1][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // OSS counts, prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year OSS query, built from PriorYear, PriorAsOf and PriorYearEnd.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool in (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                    + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                    + "AND (stldate >= dirdate OR stldate IS NULL)";
        }
        querystrSQL = querystrSQL + "AND (CASE WHEN dibus IN ('Y', 'y') THEN '08' IN (diadact1, diadact2, diadact3, diadact4) ELSE '09' IN (diadact1, diadact2, diadact3, diadact4) END) AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {

                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // OSS prior-year counts go into action column 1, slot 1.
                        students[incNum][1][1] += rs.getInt("stus");

                        referrals[incNum][1][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS1 (action '1'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS1 current year: selected by disisaction instead of the diadact columns, with the same
        // date window, joins and filters as the blocks above.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        // Only referrals whose disisaction is exactly '1' count toward SIS1; SIS2 to SIS7 differ
        // only in this literal and in the target column.
        querystrSQL = querystrSQL + "AND disisaction='1' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {

                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS1 goes into action column 2, so the column index is always the SIS
                        // action number plus one.
                        students[incNum][2][0] += rs.getInt("stus");

                        referrals[incNum][2][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS1 (action '1'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS1, using the prior-year values.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='1' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);

            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {

                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS1 prior-year counts go into action column 2, slot 1.
                        students[incNum][2][1] += rs.getInt("stus");

                        referrals[incNum][2][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS2 (action '2'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS2 current year: disisaction '2', written into action column 3.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL
                + "AND disisaction='2' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS2 current-year counts go into action column 3, slot 0.
                        students[incNum][3][0] += rs.getInt("stus");

                        referrals[incNum][3][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS2 (action '2'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS2.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='2' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS2 prior-year counts go into action column 3, slot 1.
                        students[incNum][3][1] += rs.getInt("stus");

                        referrals[incNum][3][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS3 (action '3'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS3 current year: disisaction '3', written into action column 4.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND stdistrict = didistrict ";
        }
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='3' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS3 current-year counts go into action column 4, slot 0.
                        students[incNum][4][0] += rs.getInt("stus");

                        referrals[incNum][4][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS3 (action '3'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS3.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='3' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS3 prior-year counts go into action column 4, slot 1.
                        students[incNum][4][1] += rs.getInt("stus");

                        referrals[incNum][4][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS4 (action '4'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS4 current year: disisaction '4', written into action column 5.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='4' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS4 current-year counts go into action column 5, slot 0.
                        students[incNum][5][0] += rs.getInt("stus");

                        referrals[incNum][5][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS4 (action '4'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS4.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='4' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS4 prior-year counts go into action column 5, slot 1.
                        students[incNum][5][1] += rs.getInt("stus");

                        referrals[incNum][5][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS5 (action '5'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS5 current year: disisaction '5', written into action column 6.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='5' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS5 current-year counts go into action column 6, slot 0.
                        students[incNum][6][0] += rs.getInt("stus");

                        referrals[incNum][6][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS5 (action '5'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS5.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='5' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";
        
        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS5 prior-year counts go into action column 6, slot 1.
                        students[incNum][6][1] += rs.getInt("stus");

                        referrals[incNum][6][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS6 (action '6'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS6 current year: disisaction '6', written into action column 7.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='6' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            // Only this query writes its full SQL text to standard output before it runs.
            System.out.println("[ diUnsafeSchools.runQuery().Query ] " + querystrSQL);
            
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS6 current-year counts go into action column 7, slot 0.
                        students[incNum][7][0] += rs.getInt("stus");

                        referrals[incNum][7][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS6 (action '6'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS6.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='6' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS6 prior-year counts go into action column 7, slot 1.
                        students[incNum][7][1] += rs.getInt("stus");

                        referrals[incNum][7][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS7 (action '7'), current year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // SIS7 current year: disisaction '7', written into action column 8, the last action
        // column.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + sqlText(Year) + "' "
                        + "AND (stldate > '" + asOfDate + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + asOfDate + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + asOfDate + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='7' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS7 current-year counts go into action column 8, slot 0.
                        students[incNum][8][0] += rs.getInt("stus");

                        referrals[incNum][8][0] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // SIS7 (action '7'), prior year
        querystrSQL = "SELECT disisincident, disidno, COUNT(*) AS refs, COUNT(DISTINCT disidno) AS stus FROM discipline ";
        // Prior-year SIS7.
        if (activeOnly) {
            querystrSQL = querystrSQL + "INNER JOIN stu0001 ON (disidno = stsidno " + (school.equals(_EMPTY) ? "AND stdistrict = didistrict AND styear = '" + PriorYear + "') " : "");
            if (!school.equals(_EMPTY)) {
                querystrSQL = querystrSQL + "AND dischool IN (" + school + ") AND dischool = stschool "
                        + "AND stdistrict = didistrict AND styear = '" + PriorYear + "' "
                        + "AND (stldate > '" + PriorAsOf + "' OR stldate IS NULL) "
                        + "AND (stedate IS NULL OR stedate <= '" + PriorAsOf + "') "
                        + "AND (stldate >= dirdate OR stldate IS NULL)) ";
            }
        }
        querystrSQL = querystrSQL + "WHERE dirdate >= '20" + PriorYear.substring(0, 2) + "-08-01' AND dirdate <= '" + PriorYearEnd + "' ";
        if (!school.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND dischool IN (" + school + ") " + (activeOnly ? "AND dischool = stschool " : "");
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            querystrSQL = querystrSQL + "AND didistrict = '" + DistrictNumber + "' ";
        }
        if (activeOnly) {
            querystrSQL = querystrSQL + "AND disidno = stsidno "
                    + "AND (stldate IS NULL OR stldate > '" + PriorAsOf + "') "
                    + "AND didistrict = stdistrict  ";
        }
        querystrSQL = querystrSQL + "AND disisaction='7' AND diisimport IS NOT TRUE "
                + "GROUP BY disisincident, disidno";

        try {
            rs = dlink.executeQuery(querystrSQL, false);
            rs.last();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = trimData(rs.getString("disidno"));

                    if (returnRec(sped, five, is, i5, sidno)) {
                        
                        String incident = trimData(rs.getString("disisincident"));

                        int incNum = 0;
                        try {
                            if (incident.equals("")) {
                                incident = "0";
                            }
                            incNum = Integer.parseInt(incident);
                        } catch (Exception ex) {
                            incNum = 0;
                        }

                        // SIS7 prior-year counts go into action column 8, slot 1; after this every
                        // cell of students and referrals is final.
                        students[incNum][8][1] += rs.getInt("stus");

                        referrals[incNum][8][1] += rs.getInt("refs");
                    }
                }
                rs.close();
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        // school year header row
        data = new Vector(1, 1);
        // The first data row labels each pair of columns with its school year, for example "2021"
        // then "1920", in the same current-then-prior order as the header.
        data.add(" ");
        data.add(" ");
        data.add("School Year");
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        data.add(Year);
        data.add(PriorYear);
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // set up the totals for action codes and unsafe schools codes
        int[][] TotalRefs = new int[9][2];
        int[][] TotalStus = new int[9][2];
        int[][][] Unsafes = new int[9][4][2];

        for (int j = 0; j < 9; j++) {
            for (int m = 0; m < 2; m++) {
                TotalRefs[j][m] = 0;
                TotalStus[j][m] = 0;
                for (int i = 0; i < 3; i++) {
                    Unsafes[j][i][m] = 0;
                }
            }
        }
        // one row per incident code
        for (int i = 1; i < codes.size(); i++) {
            // Rows start at position 1, so the blank entry inserted at position 0, and the uncoded
            // referrals counted there, get no row of their own and are left out of the totals.
            data = new Vector(1, 1);
            String unsafeCode = "";
            try {
                // Each manual entry is split by fixed positions: characters 0-1 are the code,
                // character 3 is the unsafe letter, and everything from position 5 on is the
                // description. For example "01 A Text" gives "01", "A" and "Text".
                String test = codes.elementAt(i).toString();
                test = test.substring(5);
                unsafeCode = codes.elementAt(i).toString().substring(3, 4).trim();
                data.addElement(codes.elementAt(i).toString().substring(0, 2).trim());
                data.addElement(unsafeCode);
                data.addElement(test);
            } catch (Exception blank) {
                // An entry shorter than five characters makes substring throw before anything is
                // added, so the row shows a placeholder code, letter and description instead.
                data.addElement("00");
                data.addElement("X");
                data.addElement("Other - No Incident Code Selected");
            }

            for (int j = 0; j < 9; j++) {
                for (int k = 0; k < 2; k++) {
                    // Each cell reads "referrals/students", for example "3/2" for three referrals
                    // by two students; fixZeros turns "0/0" into an empty cell so unused
                    // combinations stay blank.
                    data.add(fixZeros(String.valueOf(referrals[i][j][k]) + "/" + String.valueOf(students[i][j][k])));
                    TotalStus[j][k] = TotalStus[j][k] + students[i][j][k];
                    TotalRefs[j][k] = TotalRefs[j][k] + referrals[i][j][k];

                    // Unsafe totals add referrals, not students, and the letter match ignores
                    // case; any letter other than A, B or C, including an empty one, goes to the
                    // no-criteria bucket.
                    if (unsafeCode.equalsIgnoreCase("A")) {
                        Unsafes[j][0][k] = Unsafes[j][0][k] + referrals[i][j][k];
                    } else if (unsafeCode.equalsIgnoreCase("B")) {
                        Unsafes[j][1][k] = Unsafes[j][1][k] + referrals[i][j][k];
                    } else if (unsafeCode.equalsIgnoreCase("C")) {
                        Unsafes[j][2][k] = Unsafes[j][2][k] + referrals[i][j][k];
                    } else {
                        Unsafes[j][3][k] = Unsafes[j][3][k] + referrals[i][j][k];
                    }
                }
            }
            try {
                pd.addRow(data);
            } catch (Exception e) {
                System.out.println("Error adding row to pd" + e.getMessage());
                e.printStackTrace();
            }
        }
        // totals rows
        data = new Vector(1, 1);
        // The totals row adds the per-code cells and uses the same "referrals/students" form; a
        // student counted under several codes is counted several times here.
        data.add("");
        data.add("");
        data.add("Totals:");

        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(fixZeros(String.valueOf(TotalRefs[j][i]) + "/" + String.valueOf(TotalStus[j][i])));
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Students in the column as a share of the population for that year; for example 12
        // students with a population of 400 shows "3.00%".
        data.add("Percent of Student Body:");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(nf.format(((float) TotalStus[j][i] / BodyCount[i]) * 100) + "%");
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Repeats the population count under every pair so that each percentage can be checked
        // against its base.
        data.add("Student Body");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(String.valueOf(BodyCount[i]));
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // blank spacer row
        data = new Vector(1, 1);
        // Twenty-one empty cells match the header width, so this spacer lines up with every other
        // row.
        for (int i = 0; i < 21; i++) {
            data.add("");
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // A
        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Criterion A rate is the referrals under A-coded incidents over the population; for
        // example 5 referrals in a body of 400 shows "1.25%". The limit in the label is text only
        // and nothing here compares against it.
        data.add("Unsafe Schools Criteria A (Limit 1%)");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(nf.format(((float) Unsafes[j][0][i] / BodyCount[i]) * 100) + "%");
            }

        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }
        // B
        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Same calculation as criterion A, using the B referral totals.
        data.add("Unsafe Schools Criteria B (Limit 4%)");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(nf.format(((float) Unsafes[j][1][i] / BodyCount[i]) * 100) + "%");
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // C
        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Same calculation, using the C referral totals.
        data.add("Unsafe Schools Criteria C (Limit 6%)");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(nf.format(((float) Unsafes[j][2][i] / BodyCount[i]) * 100) + "%");
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // codes that meet no criteria
        data = new Vector(1, 1);
        data.add("");
        data.add("");
        // Referrals whose incident letter is not A, B or C, shown as a share of the population.
        data.add("Unsafe Schools - Does Not Meet Criteria (No Limit)");
        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 2; i++) {
                data.add(nf.format(((float) Unsafes[j][3][i] / BodyCount[i]) * 100) + "%");
            }
        }
        try {
            pd.addRow(data);
        } catch (Exception e) {
            System.out.println("Error adding row to pd" + e.getMessage());
            e.printStackTrace();
        }

        // The grid goes back to getList, which nests it inside the titled wrapper.
        return pd;
    }

    /**
     * Turns a four-digit year pair into the previous pair by subtracting 101, so "2021" becomes
     * "1920". The formatter keeps exactly four digits with no grouping, so leading zeros are kept;
     * an unparseable value is logged and formats as "0000".
     */
    private static String PriorYear(String year) {
        String CurrYear = "";
        int Year = 0;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(4);
        nf.setMinimumIntegerDigits(4);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);
        nf.setGroupingUsed(false);
        try {
            CurrYear = year;
            Year = Integer.parseInt(CurrYear);
            // Values below 100 first get 10000 added so that the pair wraps around the century:
            // "0001" parses as 1, becomes 10001, then 9900, and is formatted as "9900".
            if (Year < 100) {
                Year = Year + 10000;
            }
            Year = Year - 101;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nf.format(Year);
    }

    /**
     * Blanks null and the all-zero "0/0" cell; other values, such as "0/1" or "2/1", pass through
     * unchanged.
     */
    private static String fixZeros(String data) {
        if (data == null) {
            data = "";
        }
        if (data.trim().equals("0/0")) {
            data = "";
        }
        return data;
    }

    /**
     * Null-safe trim used on every result column; a null column becomes the empty string, so later
     * equals checks never see null.
     */
    private static String trimData(String tmpData) {
        return tmpData != null ? tmpData.trim() : "";
    }

    /**
     * Doubles single quotes so a value stays one SQL string literal; for example O'Brien becomes
     * O''Brien. A null value throws.
     */
    private static String sqlText(String value) {
        return value.replace("'", "''");
    }

    /**
     * Decides whether a student's rows are counted. The special-education option is applied first
     * and the 504 option only to students it kept. "Sped Only" keeps only special-education
     * students and "Non-Sped" only the others; any other value keeps everyone. The 504 options
     * work the same way with "504 Only" and "Non-504".
     */
    private static Boolean returnRec(String sped, String five, isSped is, is504 i5, String sidno) {
        Boolean useRec = false;

        // sped test
        if (sped.equals("Sped Only")) {
            // are they special ed?
            if (is.isSpedStudent(sidno)) {
                // yes, keep 'em
                useRec = true;
            } else {
                // non, lose 'em
                useRec = false;
            }
        } else if (sped.equals("Non-Sped")) {
            if (is.isSpedStudent(sidno)) {
                // lose 'em
                useRec = false;
            } else {
                useRec = true;
            }
        } else {
            // record is valid for us
            useRec = true;
        }


        // 504 test
        if (useRec) {
            // Runs only when the special-education test kept the student, so a student it dropped
            // is never looked up in is504.
            if (five.equals("504 Only")) {
                if (i5.is504(sidno)) {
                    useRec = true;
                } else {
                    useRec = false;
                }
            } else if (five.equals("Non-504")) {
                if (i5.is504(sidno)) {
                    // lose 'em
                    useRec = false;
                }
            } else {
                // record is valid for us
                useRec = true;
            }
        }

        return useRec;
    } // returnRec

    /**
     * Drill-down for one report cell. It lists each referral behind the chosen action column and
     * incident code as a row of school, name, id, referral number, incident, start and end dates,
     * year, district and student record number. The list ends with a total row that gives the
     * referral count and the number of distinct students. When prior is true it uses the prior
     * school year's window and as-of date.
     */
    public static PamsData CellClick(
            Connection con,
            HashMap param,
            secAdd sa) {

        String sisICol = "";
        boolean activeOnly = true;
        boolean isPrior = false;
        Date asOf = null;
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfMD = new SimpleDateFormat("MM-dd");

        // Ten columns; every row added below, including the total and the "no students" rows, has
        // exactly ten entries to match.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("stschool");
        headerV.add("name");
        headerV.add("stsidno");
        headerV.add("ref");
        headerV.add("inc");
        headerV.add("start");
        headerV.add("end");
        headerV.add("styear");
        headerV.add("stdistrict");
        headerV.add("strecnum");
        pd.set_HEADER(headerV);

        final String _EMPTY = "''";
        String Year;
        String district;
        String schoolList;
        String sped;
        String five;
        String Action;
        String Code;
        String year;
        try {
            Year = param.get("year").toString();
        } catch (Exception e) {
            Year = sa.getCurrentYear();
        }
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        // The as-of date is read from the "asOf" key, and a missing or non-Date value falls back
        // to today, so asOf is never null past this point.
        try{
            asOf = (Date)param.get("asOf");
            if(asOf==null){
                asOf = new Date();
            }
        }
        catch(Exception e){
            asOf = new Date();
        }
        
        try {
            sped = (String) param.get("sped");
        } catch (Exception e) {
            sped = "";
        }
        try {
            five = (String) param.get("504");
        } catch (Exception e) {
            five = "";
        }
        try {
            Action = (String) param.get("action");
        } catch (Exception e) {
            Action = "";
        }
        try {
            Code = (String) param.get("c");
        } catch (Exception e) {
            Code = "";
        }
        // Unboxing a null "prior" value throws, and the catch then treats the cell as a
        // current-year column.
        try {
            isPrior = (Boolean) param.get("prior") ? true : false;
        } catch (Exception e) {
            isPrior = false;
        }
        try {
            activeOnly = (Boolean) param.get("active");
        } catch (Exception e) {
            // do nothing
        }
        try {
            sisICol = (String) param.get("sisICol");
        } catch (Exception e) {
            sisICol = "";
        }
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            String enroll = (String) param.get("enroll");
        } catch (Exception e) {
            String enroll = _EMPTY;
        }
        
        isSped is = new isSped(asOf,con);
        is504 i5 = new is504(asOf,con,district);
        
        // Year windows are derived exactly as in runQuery: for Year "2021" with as-of 2021-03-10
        // the end is "2021-03-10", the prior end is "2020-03-10" and PriorAsOf is "2020-03-10".
        String PriorYear = PriorYear(Year);
        String ThisYearEnd = "20" + Year.substring(2, 4) + "-08-01";
        String PriorYearEnd = "20" + PriorYear.substring(2, 4) + "-08-01";
        String PriorAsOf = "";
        String asOfS = null;
        if (asOf != null) {
            asOfS = sdf.format(asOf);
        }
        asOfS = asOfS != null ? asOfS.trim() : "";
        if (!asOfS.equals("")) {
            String MDStr = sdfMD.format(asOf);
            if (asOf.getMonth() >= 7) {
                ThisYearEnd = "20" + Year.substring(0, 2) + "-" + MDStr;
                PriorYearEnd = "20" + PriorYear.substring(0, 2) + "-" + MDStr;
            } else {
                ThisYearEnd = "20" + Year.substring(2, 4) + "-" + MDStr;
                PriorYearEnd = "20" + PriorYear.substring(2, 4) + "-" + MDStr;
            }
            // custom asOf for PriorYear
            int tempPAO = Integer.parseInt(asOfS.substring(2, 4)) - 1;
            PriorAsOf = "20" + tempPAO + "-" + MDStr;
        }
        // For a prior-year cell the current-year values are replaced, so every later filter uses
        // PriorYear, its window end and PriorAsOf without a separate query.
        if (isPrior) {
            ThisYearEnd = PriorYearEnd;
            Year = PriorYear;
            asOfS = PriorAsOf;
        }

        String DistrictNumber = district;
        String SchoolNumber = schoolList;

        // District and school keep only the text before their first space; for example "123 North"
        // becomes "123". A value that starts with a space is left whole because the index must be
        // above 0.
        int index = 0;
        index = DistrictNumber.indexOf(" ");
        if (index > 0) {
            DistrictNumber = DistrictNumber.substring(0, index);
        }
        index = SchoolNumber.indexOf(" ");
        if (index > 0) {
            SchoolNumber = SchoolNumber.substring(0, index);
        }

        String whereSQL = "";
        String dateSQL = "";
        String activeSQL = "";

        if (!SchoolNumber.equals(_EMPTY)) {
            whereSQL = whereSQL + "AND dischool in (" + SchoolNumber + ") ";
        }
        if (!DistrictNumber.equals(_EMPTY)) {
            whereSQL = whereSQL + "AND didistrict = '" + sqlText(DistrictNumber) + "' ";
        }
        if (activeOnly) {
            activeSQL = activeSQL + "AND (stldate IS NULL OR stldate > '" + asOfS + "') ";
        }
        // The action label picks both the filter and the date columns to show: ISS and OSS use
        // their own from/to columns, and every SIS action uses the diexph/diexpr dates. The "PY"
        // labels pick the same filter as their current-year labels, because the year is chosen by
        // the prior flag.
        if (Action.equals("ISS") || Action.equals("PY ISS")) {
            whereSQL = whereSQL + "AND ((CASE WHEN dibus IN ('Y', 'y') THEN '09' "
                    + "IN (diadact1, diadact2, diadact3, diadact4) ELSE '11' "
                    + "IN (diadact1, diadact2, diadact3, diadact4) END) "
                    + "OR '10' IN (diadact1, diadact2, diadact3, diadact4)) ";
            dateSQL = "difromdate as sdate, ditodate as edate ";
        } else if (Action.equals("OSS") || Action.equals("PY OSS")) {
            whereSQL = whereSQL + "AND (CASE WHEN dibus IN ('Y', 'y') THEN '08' "
                    + "IN (diadact1, diadact2, diadact3, diadact4) ELSE '09' "
                    + "IN (diadact1, diadact2, diadact3, diadact4) END) ";
            dateSQL = "diofromdate as sdate, diotodate as edate ";
        } else if (Action.equals("SIS1") || Action.equals("PY SIS1")) {
            whereSQL = whereSQL + "AND disisaction='1' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS2") || Action.equals("PY SIS2")) {
            whereSQL = whereSQL + "AND disisaction='2' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS3") || Action.equals("PY SIS3")) {
            whereSQL = whereSQL + "AND disisaction='3' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS4") || Action.equals("PY SIS4")) {
            whereSQL = whereSQL + "AND disisaction='4' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS5") || Action.equals("PY SIS5")) {
            whereSQL = whereSQL + "AND disisaction='5' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS6") || Action.equals("PY SIS6")) {
            whereSQL = whereSQL + "AND disisaction='6' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        } else if (Action.equals("SIS7") || Action.equals("PY SIS7")) {
            whereSQL = whereSQL + "AND disisaction='7' ";
            dateSQL = "diexphdate AS sdate, diexprdate AS edate ";
        }
        // An empty code leaves the incident unfiltered, so every incident under the action is
        // listed.
        if (!Code.isEmpty()) {
            // quotes are doubled so the code stays a single SQL literal
            whereSQL = whereSQL + "AND disisincident = '" + Code.replace("'", "''") + "' ";
        }

        // Second half of the UNION: discipline rows in the same window and filters, but without a
        // join to the student table, with null in the record-number position.
        String unionSQL = "SELECT DISTINCT ON (dischool, disidno, direfno) dischool, disidno, dilname, difname, "
                + "direfno, dirdate, disisincident, didistrict, null AS direcnum, "
                + dateSQL
                + "FROM discipline "
                + "WHERE " + "dirdate >= '" + sqlText("20" + Year.substring(0, 2) + "-08-01") + "' "
                + "AND diisimport IS NOT TRUE AND dirdate <= '" + sqlText(ThisYearEnd) + "' "
                + whereSQL;

        // First half: referrals joined to the student record for the same year, district, id and
        // school, with one row kept per school, student and referral number.
        String querystrSQL = "SELECT DISTINCT ON (stschool, stsidno, direfno) "
                + "stschool, stsidno, stlname, stfname, direfno, "
                + "dirdate, disisincident, stdistrict, stu0001.recnum AS strecnum, "
                + dateSQL
                + "FROM discipline, stu0001 "
                + "WHERE " + "dirdate >= '" + sqlText("20" + Year.substring(0, 2)
                + "-08-01") + "' AND dirdate <= '" + sqlText(ThisYearEnd) + "' "
                + "AND styear = '" + sqlText(Year) + "' "
                + "AND stdistrict = didistrict AND stsidno = disidno "
                + "AND stschool = dischool AND diisimport IS NOT TRUE ";

        if(activeOnly){
            querystrSQL = querystrSQL + activeSQL;
        }

        // The subquery that must equal 0 keeps the second half to referrals with no matching
        // student record for that year, so the two halves never list the same referral.
        querystrSQL = querystrSQL
                + ""
                + whereSQL
                + " UNION "
                + unionSQL
                + " "
                + "AND 0 = (select count(*) FROM stu0001 WHERE styear='"
                + sqlText(Year) + "' " + "AND stdistrict = didistrict "
                + "AND stsidno=disidno AND stschool = dischool) ";

        // ORDER BY uses the first half's column names, which name the combined UNION result.
        querystrSQL = querystrSQL + "ORDER BY stschool, stsidno, direfno";

        Vector data = new Vector(1, 1);
        Vector rows = new Vector(1, 1);
        Vector sidnos = new Vector(1, 1);
        int count = 0;

        // A do/while is used because first() has already placed the cursor on the first row; a
        // plain while (next()) loop would skip it.
        try {
            ResultSet rs = dlink.executeQuery(querystrSQL, false);
            rs.last();
            if (rs.first()) {
                do {
                    boolean use = true;
                    // A blank student record number marks a row without a student master record;
                    // such rows are skipped and never counted.
                    String strecnum = StringUtil.scrub(rs.getString("strecnum"));
                    if (strecnum.equals("")) {
                        use = false;
                    }
                    if (use) {
                        String sid = trimData(rs.getString("stsidno"));

                        // The same special-education and 504 filter as the summary keeps the list
                        // consistent with the cell that was clicked.
                        if (returnRec(sped, five, is, i5, sid)) {
                            rows = new Vector(1, 1);
                            rows.add(trimData(rs.getString("stschool")));

                            // Last and first name are trimmed separately and then together, so a
                            // row where both are missing gives an empty string and shows the
                            // placeholder text.
                            String name = trimData(trimData(rs.getString("stlname")) + " " + trimData(rs.getString("stfname")));
                            if (!name.equals("")) {
                                rows.add(name);
                            } else {
                                rows.add("No StudentMaster Record");
                            }

                            rows.add(sid);
                            rows.add(trimData(rs.getString("direfno")));
                            rows.add(trimData(rs.getString("disisincident")));
                            rows.add(rs.getString("sdate"));
                            rows.add(rs.getString("edate"));
                            // The year column shows the "year" parameter as passed, not the prior
                            // year that replaces Year when the prior flag is set.
                            rows.add(year);
                            rows.add(trimData(rs.getString("stdistrict")));
                            rows.add(trimData(rs.getString("strecnum")));
                            pd.addRow(rows);
                            count++;
                            // Referrals are counted per row, but students are counted once per id,
                            // so a student with three referrals adds 3 to count and 1 to sidnos.
                            if (!sidnos.contains(sid)) {
                                sidnos.add(sid);
                            }
                        }
                    }
                } while (rs.next());
                rs.close();
                // Summary row: the referral total goes in the name column and the distinct student
                // total in the id column; the other eight cells are blank to keep the width at
                // ten.
                rows = new Vector(1, 1);
                rows.add("");
                rows.add("Total:       Referrals: " + count);
                rows.add("Stus: " + sidnos.size());
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                pd.addRow(rows);
            } else {
                // An empty result still returns a ten-column row with a message, so callers always
                // get at least one row.
                rows = new Vector(1, 1);
                rows.add("");
                rows.add("No students found!");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                rows.add("");
                pd.addRow(rows);
            }
        } catch (Exception e) {
            System.out.println("Error Processing Result Set " + e);
            e.printStackTrace();
        }

        return pd;
    }
}
