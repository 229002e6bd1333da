/*
 * Builds the tables of a OneRoster-style CSV roster export (academic sessions, classes, courses,
 * demographics, enrollments, orgs, users and a manifest) for one district and school year from
 * school database tables. Each table method adds header columns to a new PamsData, usually runs
 * SQL through the inherited getData, turns each result row into a Vector of cells in header order,
 * and returns the table; any exception is printed and swallowed, so the table may come back
 * partial or header-only. getAcademicSessions also fills two instance maps of per-school term ids
 * and term dates, which getEnrollments reads and which getClasses reads for one orgs.identifier
 * value, so it must run first on the same instance. That orgs.identifier value is tested by
 * literal in several methods and switches grade, period, id and column formats; these comments
 * call it the special identifier.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.security.sePasswordGenerator;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance should produce all the tables of a single export, because the term maps filled
 * while building academic sessions are read later when enrollments and, for the special
 * identifier, classes are built.
 */
public class oneRosterExportLogic extends ExportSystem {

    /**
     * Database link used by the getData queries, the direct schedprd query in getEnrollments, the
     * calendar lookup and the full-year lookup; it stays null when the no-argument constructor is
     * used.
     */
    private PCLDataLink _dlink;

    /**
     * Application name passed to getData and getParameters on every call.
     */
    private String _APPNAME = "OneRosterExport";

    /**
     * School year code as given to the constructor; it is pasted into every SQL filter and used to
     * build schoolYear values by replacing its first two characters with "20", e.g. "2018" gives
     * "20" + "18".
     */
    private String _year = "";

    /**
     * District code that filters each query and prefixes class and term sourced ids; the value
     * "009" switches on its own username and role rules in getUsers.
     */
    private String _district = "";

    /**
     * School code passed only to getParameters; nothing in this class assigns it after
     * initialisation.
     */
    private String _school = "";

    /**
     * Filled by getAcademicSessions with school code mapped to a map from term number ("1" to "4")
     * to "start,end" date text. getEnrollments reads it to give each enrollment begin and end
     * dates; until getAcademicSessions runs it is empty and those dates stay blank.
     */
    private HashMap semInfoHM = new HashMap();

    /**
     * Filled by getAcademicSessions with keys of the form school^termNumber, e.g. "050^2", mapped
     * to that term's sourcedId. getClasses reads it for the special identifier to list real term
     * ids instead of bare term numbers.
     */
    private HashMap termsHM = new HashMap();

    /**
     * Constructor of the class
     */
    public oneRosterExportLogic() {

    }

    /**
     * Constructor of the class
     *
     * @param dlink
     * @param schyear
     * @param district
     */
    public oneRosterExportLogic(PCLDataLink dlink, String schyear, String district) {

        System.out.println("oneRosterExportLogic vers:  11.27.17");

        // The link, year and district are stored as given and never checked, so a null link or
        // wrong codes only show up later as printed exceptions and empty tables.
        _dlink = dlink;
        _year = schyear;
        _district = district;
    }

    /**
     * This method will return academicSessions file which contains the terms information along with term dates
     *
     * @param paramsHM
     * @return
     */
    public PamsData getAcademicSessions(HashMap paramsHM) {
        System.out.println("Getting Academic Sessions Data...");
        // The term rows built below supply their nine cells in exactly this header order, with
        // status, dateLastModified and parentSourcedId left empty.
        PamsData pd = new PamsData();

        try {
            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("title");
            pd.get_HEADER().addElement("type");
            pd.get_HEADER().addElement("startDate");
            pd.get_HEADER().addElement("endDate");
            pd.get_HEADER().addElement("parentSourcedId");
            pd.get_HEADER().addElement("schoolYear");

            // identifierS selects the grade format in convertGradeLevel, which shapes the "gr"
            // part of each term sourcedId.
            String identifierS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            String schoolYearS = "";
            try {
                // schoolYearS is "20" plus everything after the first two characters of _year; a
                // year shorter than two characters throws, is printed, and leaves it empty.
                schoolYearS = "20" + _year.substring(2).trim();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            String singlerowS = "";
            try {
                // When acadsesssinglerow is present, one literal row replaces the per-school term
                // rows: the per-school loop below still fills termsHM and semInfoHM but adds no
                // rows of its own.
                if (paramsHM.containsKey("acadsesssinglerow")) {
                    singlerowS = StringUtil.scrub((String) paramsHM.get("acadsesssinglerow"));
                    // The option is a comma list of cell values. StringTokenizer skips empty
                    // fields, so two adjacent commas yield no empty cell; each non-empty token
                    // becomes exactly one cell.
                    StringTokenizer singTok = new StringTokenizer(singlerowS, ",");
                    Vector rowV = new Vector(1, 1);
                    String firstdayschoolS = "";
                    String lastdayschoolS = "";
                    try {
                        try {
                            // Reads the first and last school days for school code "700" from the
                            // calendar records, keyed by year + district + "700"; the vector's
                            // first element is the start and the second the end. Any failure,
                            // including a missing key, is printed and leaves both dates empty.
                            PCLCalendarType10Record calrecs = new PCLCalendarType10Record(_dlink.getConnection());
                            HashMap datesHM = calrecs.getCalendarDates(_year, _district, "700");
                            Vector datesV = (Vector) datesHM.get(_year + _district + "700");
                            firstdayschoolS = datesV.elementAt(0).toString();
                            lastdayschoolS = datesV.elementAt(1).toString();
                            datesHM = null;
                            datesV = null;
                            calrecs = null;
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // Placeholder tokens are swapped for values: sch700startdate and sch700enddate
                    // for the calendar dates, currschyear for "20" plus the year suffix, and any
                    // other token is copied as given. E.g. "A1,term,sch700startdate" gives the
                    // cells A1, term and the start date.
                    while (singTok.hasMoreElements()) {
                        String outvalueS = StringUtil.scrub(singTok.nextToken());
                        if (outvalueS.equals("sch700startdate")) {
                            rowV.addElement(firstdayschoolS);
                        } else if (outvalueS.equals("sch700enddate")) {
                            rowV.addElement(lastdayschoolS);
                        } else if (outvalueS.equals("currschyear")) {
                            rowV.addElement(StringUtil.scrub("20" + _year.substring(2)));
                        } else {
                            rowV.addElement(outvalueS);
                        }
                    }
                    // The row is added even when the calendar lookup failed, with empty cells
                    // where the date placeholders stood.
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // Reads the grading-period switch rows (rectype "03") for every school that has a
            // sponsor row in the same district and year: schedule type, grade range and up to
            // eight from/thru date pairs. DISTINCT with ORDER BY swschool can return a school more
            // than once, e.g. once per grade range.
            String sql = "SELECT DISTINCT swschool, swgpschedtype, swgpgdfrom, swgpgdthru,"
                    + " swgp1fromdate, swgp1thrudate, swgp2fromdate, swgp2thrudate, swgp3fromdate, swgp3thrudate,"
                    + " swgp4fromdate, swgp4thrudate, swgp5fromdate, swgp5thrudate, swgp6fromdate, swgp6thrudate,"
                    + " swgp7fromdate, swgp7thrudate, swgp8fromdate, swgp8thrudate" + " FROM switches" + " JOIN sponsor AS S ON swschool=S.spschool" + " WHERE swdistrict='" + _district
                    + "'" + " AND swyear='" + _year + "'" + " AND swrectype='03'" + " AND S.spdistrict='" + _district + "'"
                    + " AND S.spyear='" + _year + "'" + " ORDER BY swschool";

            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            // A result with no rows skips the loop, so the table keeps only its header plus any
            // single row added above.
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String schoolId = StringUtil.scrub((String) pdsql.getObject("swschool"));
                    String schedType = StringUtil.scrub((String) pdsql.getObject("swgpschedtype"));
                    // The grade range is converted once here and becomes part of each term
                    // sourcedId, e.g. raw grades "0" and "5" become "KG" and "05" for the usual
                    // identifier.
                    String gradeFrom = convertGradeLevel(StringUtil.scrub((String) pdsql.getObject("swgpgdfrom")), identifierS);
                    String gradeTo = convertGradeLevel(StringUtil.scrub((String) pdsql.getObject("swgpgdthru")), identifierS);

                    // Period dates stay as scrubbed text; the code only tests them for emptiness
                    // and copies them into terms, never parses them.
                    String gradeperiod1From = StringUtil.scrub((String) pdsql.getObject("swgp1fromdate"));
                    String gradeperiod2From = StringUtil.scrub((String) pdsql.getObject("swgp2fromdate"));
                    String gradeperiod3From = StringUtil.scrub((String) pdsql.getObject("swgp3fromdate"));
                    String gradeperiod4From = StringUtil.scrub((String) pdsql.getObject("swgp4fromdate"));
                    String gradeperiod5From = StringUtil.scrub((String) pdsql.getObject("swgp5fromdate"));
                    String gradeperiod6From = StringUtil.scrub((String) pdsql.getObject("swgp6fromdate"));
                    String gradeperiod7From = StringUtil.scrub((String) pdsql.getObject("swgp7fromdate"));
                    String gradeperiod8From = StringUtil.scrub((String) pdsql.getObject("swgp8fromdate"));
                    String gradeperiod1Thru = StringUtil.scrub((String) pdsql.getObject("swgp1thrudate"));
                    String gradeperiod2Thru = StringUtil.scrub((String) pdsql.getObject("swgp2thrudate"));
                    String gradeperiod3Thru = StringUtil.scrub((String) pdsql.getObject("swgp3thrudate"));
                    String gradeperiod4Thru = StringUtil.scrub((String) pdsql.getObject("swgp4thrudate"));
                    String gradeperiod6Thru = StringUtil.scrub((String) pdsql.getObject("swgp6thrudate"));
                    String gradeperiod8Thru = StringUtil.scrub((String) pdsql.getObject("swgp8thrudate"));

                    // All ids and dates start empty, so any term whose dates the switch below does
                    // not set is still written with blank dates; every row here is typed "term".
                    String sourcedId1 = "";
                    String sourcedId2 = "";
                    String sourcedId3 = "";
                    String sourcedId4 = "";
                    String startDate1 = "";
                    String startDate2 = "";
                    String startDate3 = "";
                    String startDate4 = "";
                    String endDate1 = "";
                    String endDate2 = "";
                    String endDate3 = "";
                    String endDate4 = "";
                    String type = "term";

                    // numOfDates is the highest grading period whose from and thru dates are both
                    // filled, tested from 8 down through 6, 4 and 2; it stays 0 when none of the
                    // tested pairs qualify, and then no switch case below sets any date.
                    int numOfDates = 0;
                    if (!gradeperiod8From.equals("") && !gradeperiod8Thru.equals("")) {
                        numOfDates = 8;
                    } else if (!gradeperiod6From.equals("") && !gradeperiod6Thru.equals("")) {
                        numOfDates = 6;
                    } else if (!gradeperiod4From.equals("") && !gradeperiod4Thru.equals("")) {
                        numOfDates = 4;
                    } else if (!gradeperiod6From.equals("") && !gradeperiod6Thru.equals("")) {
                        numOfDates = 6;
                    } else if (!gradeperiod2From.equals("") && !gradeperiod2Thru.equals("")) {
                        numOfDates = 2;
                    }

                    // Schedule types "6" and "9" make two terms per school and types "4" and "8"
                    // make four; any other type adds no rows and leaves both maps untouched for
                    // that switches row.
                    if (schedType.equals("6") || schedType.equals("9")) {// two terms
                        HashMap schinfoHM = new HashMap();
                        // Term ids join district, school, "T" and term number, schedule type, "gr"
                        // and both grades, e.g. district "001", school "050", type "6" and grades
                        // KG to 05 give "001050T16grKG05" for term 1.
                        sourcedId1 = _district + schoolId + "T1" + schedType + "gr" + gradeFrom + gradeTo;
                        sourcedId2 = _district + schoolId + "T2" + schedType + "gr" + gradeFrom + gradeTo;
                        // each term spans half of the grading periods
                        switch (numOfDates) {
                            // Two periods: each term is exactly one grading period.
                            case 2:
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod1Thru;
                                startDate2 = gradeperiod2From;
                                endDate2 = gradeperiod2Thru;
                                break;
                            // Four periods: term 1 runs from period 1 start to period 2 end, and
                            // term 2 from period 3 start to period 4 end.
                            case 4:
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod2Thru;
                                startDate2 = gradeperiod3From;
                                endDate2 = gradeperiod4Thru;
                                break;
                            // Six periods: periods 1 to 3 form term 1 and periods 4 to 6 form term
                            // 2.
                            case 6:
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod3Thru;
                                startDate2 = gradeperiod4From;
                                endDate2 = gradeperiod6Thru;
                                break;
                            // Eight periods: periods 1 to 4 form term 1 and periods 5 to 8 form
                            // term 2.
                            case 8:
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod4Thru;
                                startDate2 = gradeperiod5From;
                                endDate2 = gradeperiod8Thru;
                                break;
                        }

                        Vector rowV = new Vector(1, 1);
                        // Term rows are written only when the single-row option is absent, with
                        // title "Term1" or "Term2" and the derived schoolYear in the last cell.
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId1);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term1");
                            rowV.addElement(type);
                            rowV.addElement(startDate1);
                            rowV.addElement(endDate1);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                        }
                        // Dates are stored as "start,end" whether or not a row was written,
                        // because getEnrollments splits them on the comma; empty dates give
                        // strings such as ",".
                        schinfoHM.put("1", startDate1 + "," + endDate1);

                        // Keyed by school and term number only, so a later switches row for the
                        // same school overwrites this id.
                        termsHM.put(schoolId + "^" + "1", sourcedId1);

                        rowV = new Vector(1, 1);
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId2);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term2");
                            rowV.addElement(type);
                            rowV.addElement(startDate2);
                            rowV.addElement(endDate2);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                        }
                        schinfoHM.put("2", startDate2 + "," + endDate2);
                        // The school's date map is replaced as a whole, so the last two-term or
                        // four-term row for a school decides the dates getEnrollments sees.
                        semInfoHM.put(schoolId, schinfoHM);

                        termsHM.put(schoolId + "^" + "2", sourcedId2);
                    } // two terms

                    // Four-term schedules follow the same pattern as the two-term branch, with
                    // terms 3 and 4 added.
                    if (schedType.equals("4") || schedType.equals("8")) {// four terms
                        sourcedId1 = _district + schoolId + "T1" + schedType + "gr" + gradeFrom + gradeTo;
                        sourcedId2 = _district + schoolId + "T2" + schedType + "gr" + gradeFrom + gradeTo;
                        sourcedId3 = _district + schoolId + "T3" + schedType + "gr" + gradeFrom + gradeTo;
                        sourcedId4 = _district + schoolId + "T4" + schedType + "gr" + gradeFrom + gradeTo;

                        HashMap schinfoHM = new HashMap();
                        // Only 4 and 8 periods are handled here: with 4 each term is one grading
                        // period. Any other count, such as 2 or 6, matches no case and all four
                        // terms keep empty dates.
                        switch (numOfDates) {
                            case 4:
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod1Thru;
                                startDate2 = gradeperiod2From;
                                endDate2 = gradeperiod2Thru;
                                startDate3 = gradeperiod3From;
                                endDate3 = gradeperiod3Thru;
                                startDate4 = gradeperiod4From;
                                endDate4 = gradeperiod4Thru;
                                break;
                            case 8:// each term spans two grading periods
                                startDate1 = gradeperiod1From;
                                endDate1 = gradeperiod2Thru;
                                startDate2 = gradeperiod3From;
                                endDate2 = gradeperiod4Thru;
                                startDate3 = gradeperiod5From;
                                endDate3 = gradeperiod6Thru;
                                startDate4 = gradeperiod7From;
                                endDate4 = gradeperiod8Thru;
                                break;
                        }

                        Vector rowV = new Vector(1, 1);
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId1);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term1");
                            rowV.addElement(type);
                            rowV.addElement(startDate1);
                            rowV.addElement(endDate1);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;

                        }
                        schinfoHM.put("1", startDate1 + "," + endDate1);

                        termsHM.put(schoolId + "^" + "1", sourcedId1);

                        rowV = new Vector(1, 1);
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId2);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term2");
                            rowV.addElement(type);
                            rowV.addElement(startDate2);
                            rowV.addElement(endDate2);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                        }
                        schinfoHM.put("2", startDate2 + "," + endDate2);

                        termsHM.put(schoolId + "^" + "2", sourcedId2);

                        rowV = new Vector(1, 1);
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId3);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term3");
                            rowV.addElement(type);
                            rowV.addElement(startDate3);
                            rowV.addElement(endDate3);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                        }
                        schinfoHM.put("3", startDate3 + "," + endDate3);

                        termsHM.put(schoolId + "^" + "3", sourcedId3);

                        rowV = new Vector(1, 1);
                        if (!paramsHM.containsKey("acadsesssinglerow")) {
                            rowV.addElement(sourcedId4);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement("Term4");
                            rowV.addElement(type);
                            rowV.addElement(startDate4);
                            rowV.addElement(endDate4);
                            rowV.addElement("");
                            rowV.addElement(schoolYearS);
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;

                        }
                        schinfoHM.put("4", startDate4 + "," + endDate4);

                        termsHM.put(schoolId + "^" + "4", sourcedId4);
                        // Stored only after all four terms are in schinfoHM, so the map holds keys
                        // "1" to "4".
                        semInfoHM.put(schoolId, schinfoHM);
                    } // four terms
                }
            } // main result set

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The table may hold only the header when the query found nothing or an exception was
        // caught partway.
        return pd;
    }

    /**
     * This method will return classes file which contains Sections information
     *
     * @param paramsHM
     * @return
     */
    public PamsData getClasses(HashMap paramsHM) {
        System.out.println("Getting Classes Data...");
        // Builds one classes row per district+school+section, whose sourcedId matches the
        // classSourcedId built in getEnrollments. For the special identifier it reads termsHM, so
        // getAcademicSessions must run first or termSourcedIds comes out empty.
        PamsData pd = new PamsData();
        try {
            String identifierS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("title");
            pd.get_HEADER().addElement("grades");
            pd.get_HEADER().addElement("courseSourcedId");
            pd.get_HEADER().addElement("classCode");
            pd.get_HEADER().addElement("classType");
            pd.get_HEADER().addElement("location");
            pd.get_HEADER().addElement("schoolSourcedId");
            pd.get_HEADER().addElement("termSourcedIds");
            pd.get_HEADER().addElement("subjects");
            pd.get_HEADER().addElement("subjectCodes");
            pd.get_HEADER().addElement("periods");
            // Any value other than exactly "true" leaves subjects off; the same flag widens the
            // SQL and fills the two subject cells.
            String exportsubjectsS = "false";
            try {
                if (paramsHM.containsKey("exportsubjects")) {
                    exportsubjectsS = StringUtil.scrub((String) paramsHM.get("exportsubjects"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // Each resource row with a real period and at least one term flag set is a candidate
            // class. With subjects on, a left outer join to courses adds cogroup, matching on
            // district, local course code, grade (regrade read with to_number) and either the same
            // school or school "700"; a class with no matching course still appears with a null
            // cogroup.
            String sql = "SELECT DISTINCT reschool, resection, recourse, recourseuuid, regrade,"
                    + "reperiod,renumperiods,resemester, resemester2, resemester3,resemester4 ";
            if (exportsubjectsS.equals("true")) {
                sql += ", cogroup ";
            }
            sql += "FROM resource ";
            if (exportsubjectsS.equals("true")) {
                sql += " left outer join courses on (codistrict='" + _district + "' and " + "cocorlocal=recourse "
                        + "and cogdfrom=to_number(regrade,'00') and " + "(coschool=reschool or coschool='700'))  ";
            }
            // Rows come ordered by school, course and section, so the first row for each section
            // decides its values when repeats are skipped below.
            sql += "WHERE reyear='" + _year + "' " + "AND redistrict='" + _district + "' "
                    + "AND reperiod <> '00' " + "and (resemester='Y' or resemester2='Y' or resemester3='Y' or resemester4='Y') "
                    + "ORDER BY reschool, recourse, resection";

            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                // classestermsourceidvalue, when present, becomes the termSourcedIds cell of every
                // class instead of the computed term list, except under the special identifier,
                // where termsHM ids replace it.
                String deftermsourceidS = "";
                try {
                    if (paramsHM.containsKey("classestermsourceidvalue")) {
                        deftermsourceidS = StringUtil.scrub((String) paramsHM.get("classestermsourceidvalue"));
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                // Holds the district+school+section keys already written; DISTINCT over several
                // columns and the course join can return one section several times, e.g. once per
                // grade, and only the first is kept.
                Vector usedV = new Vector(1, 1);

                while (pdsql.next()) {
                    String schoolSourcedId = StringUtil.scrub((String) pdsql.getObject("reschool"));
                    String section = StringUtil.scrub((String) pdsql.getObject("resection"));
                    String title = StringUtil.scrub((String) pdsql.getObject("recourse"));
                    String courseSourcedId = StringUtil.scrub((String) pdsql.getObject("recourseuuid"));
                    String classType = "scheduled";
                    String semester1 = StringUtil.scrub((String) pdsql.getObject("resemester"));
                    String semester2 = StringUtil.scrub((String) pdsql.getObject("resemester2"));
                    String semester3 = StringUtil.scrub((String) pdsql.getObject("resemester3"));
                    String semester4 = StringUtil.scrub((String) pdsql.getObject("resemester4"));
                    String gradeS = convertGradeLevel(StringUtil.scrub((String) pdsql.getObject("regrade")), identifierS);
                    String periodsS = StringUtil.scrub((String) pdsql.getObject("reperiod"));
                    String numperiodsS = StringUtil.scrub((String) pdsql.getObject("renumperiods"));
                    String tgroupS = "";
                    if (exportsubjectsS.equals("true")) {
                        tgroupS = StringUtil.scrub((String) pdsql.getObject("cogroup"));
                    }

                    // The class id joins district, school and section with no separator, e.g.
                    // "001" + "050" + "1234" gives "0010501234".
                    String sourcedId = _district + schoolSourcedId + section;

                    if (usedV.contains(_district + schoolSourcedId + section)) {
                        continue;
                    } else {
                        usedV.addElement(_district + schoolSourcedId + section);
                    }

                    // for Engrade, periods above 10 are exported as 99
                    try {
                        if (periodsS.equals("")) {
                            // leave it empty
                        } else {
                            try {
                                // Parsing drops leading zeros, e.g. "03" becomes "3". A
                                // non-numeric period is printed and kept as read; any later parse
                                // of it throws and is printed, leaving periodsS unexpanded.
                                periodsS = String.valueOf(Integer.parseInt(periodsS));
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            if (!identifierS.equals("Engrade")) {
                                // need to expand out periods to include the number of periods this class occurs in, comma delimited rather than just the start
                                // period
                                if (!numperiodsS.equals("")) {// skip when the number of periods is missing
                                    // A non-numeric renumperiods throws here into the outer catch
                                    // and the start period is kept as the only value.
                                    int numpdsI = Integer.parseInt(numperiodsS);
                                    if (numpdsI > 1) {// no update if this is only a 1 or zero period class

                                        String newpdsS = "";
                                        int firstPeriod = Integer.parseInt(periodsS);
                                        // A class spanning several periods lists each one: start
                                        // period 3 with renumperiods 3 loops p from 3 while p is
                                        // below 6, giving "3,4,5".
                                        for (int p = firstPeriod; p < Integer.parseInt(periodsS) + Integer.parseInt(numperiodsS); p++) {
                                            String pdS = String.valueOf(p);
                                            if (!newpdsS.equals("")) {
                                                newpdsS += ",";
                                            }
                                            newpdsS += pdS;
                                        }
                                        periodsS = newpdsS;
                                    }
                                }
                            } else {
                                try {
                                    if (periodsS.equals("")) {
                                        // leave it empty
                                    } else {
                                        // E.g. period "12" becomes "99", while "10" stays "10".
                                        if (Integer.parseInt(periodsS) > 10) {
                                            periodsS = "99";
                                        }
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    StringBuilder sb = new StringBuilder();
                    // Without a default term value, termSourcedIds lists the numbers of the terms
                    // flagged Y in any case, comma-separated in term order, e.g. flags Y,N,Y,N
                    // give "1,3"; no flags give an empty cell.
                    if (deftermsourceidS.equals("")) {
                        if (semester1.toUpperCase().equals("Y")) {
                            sb.append("1");
                        }
                        if (semester2.toUpperCase().equals("Y")) {
                            if (sb.toString().length() > 0) {// has value
                                sb.append(",2");
                            } else {
                                sb.append("2");
                            }
                        }
                        if (semester3.toUpperCase().equals("Y")) {
                            if (sb.toString().length() > 0) {
                                sb.append(",3");
                            } else {
                                sb.append("3");
                            }
                        }
                        if (semester4.toUpperCase().equals("Y")) {
                            if (sb.toString().length() > 0) {
                                sb.append(",4");
                            } else {
                                sb.append("4");
                            }
                        }
                    } else {
                        sb.append(deftermsourceidS);
                    }
                    String termSourcedId = sb.toString();
                    sb = null;

                    // For the special identifier the cell is rebuilt from termsHM, keeping only
                    // flagged terms that getAcademicSessions recorded for this school, e.g. flags
                    // Y,Y with both terms known give "id1,id2". A flagged term with no recorded id
                    // is dropped, so the cell can end up empty.
                    if (identifierS.equals("Engrade")) {
                        try {
                            termSourcedId = "";
                            if (semester1.toUpperCase().equals("Y") && termsHM.containsKey(schoolSourcedId + "^" + "1")) {
                                termSourcedId = (String) termsHM.get(schoolSourcedId + "^" + "1");
                            }
                            if (semester2.toUpperCase().equals("Y") && termsHM.containsKey(schoolSourcedId + "^" + "2")) {
                                if (!termSourcedId.equals("")) {
                                    termSourcedId += ",";
                                }
                                termSourcedId += (String) termsHM.get(schoolSourcedId + "^" + "2");
                            }
                            if (semester3.toUpperCase().equals("Y") && termsHM.containsKey(schoolSourcedId + "^" + "3")) {
                                if (!termSourcedId.equals("")) {
                                    termSourcedId += ",";
                                }
                                termSourcedId += (String) termsHM.get(schoolSourcedId + "^" + "3");
                            }
                            if (semester4.toUpperCase().equals("Y") && termsHM.containsKey(schoolSourcedId + "^" + "4")) {
                                if (!termSourcedId.equals("")) {
                                    termSourcedId += ",";
                                }
                                termSourcedId += (String) termsHM.get(schoolSourcedId + "^" + "4");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    // courseSourcedId gets the same character cleanup that getCourses applies to
                    // couuid, so the class's course reference matches a courses sourcedId.
                    courseSourcedId = removeInvalid(courseSourcedId, identifierS);

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(title);
                    rowV.addElement(gradeS);
                    rowV.addElement(courseSourcedId);
                    rowV.addElement("");
                    rowV.addElement(classType);
                    rowV.addElement("");
                    rowV.addElement(schoolSourcedId);
                    rowV.addElement(termSourcedId);
                    // Subject cells come from cogroup; with subjects off both stay empty so the
                    // row keeps fourteen cells matching the header.
                    if (exportsubjectsS.equals("true")) {

                        rowV.addElement(mapSubject(tgroupS));
                        rowV.addElement(mapSubjectCode(tgroupS, title));
                    } else {
                        rowV.addElement("");
                        rowV.addElement("");
                    }
                    // periods is the last cell: the single start period, an expanded comma list,
                    // or "99" for periods above 10 under the special identifier.
                    rowV.addElement(periodsS);
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }// main result set
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;

    }

    /**
     * This only is called during subjects export is checked
     *
     * @param tgroupS
     * @return
     */
    public String mapSubject(String tgroupS) {
        // Maps group codes "1" to "9" to subject names; any other code, including the empty
        // cogroup of an unmatched join, gives an empty name. A null argument throws in equals, is
        // printed and also yields an empty name.
        String subjectS = "";
        try {
            if (tgroupS.equals("1")) {
                subjectS = "English";
            } else if (tgroupS.equals("2")) {
                subjectS = "Computer Education";
            } else if (tgroupS.equals("3")) {
                subjectS = "Math";
            } else if (tgroupS.equals("4")) {
                subjectS = "Social Studies";
            } else if (tgroupS.equals("5")) {
                subjectS = "Science";
            } else if (tgroupS.equals("6")) {
                subjectS = "Health & PE";
            } else if (tgroupS.equals("7")) {
                subjectS = "Foreign Languages";
            } else if (tgroupS.equals("8")) {
                subjectS = "Vocation Ed Electives";
            } else if (tgroupS.equals("9")) {
                subjectS = "Regular Ed Electives";
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return subjectS;
    }

    /**
     * This only is called when export subjects is checked
     *
     * @param tgroupS
     * @return
     */
    public String mapSubjectCode(String tgroupS, String coursenameS) {
        // Starts at "99" and maps group codes "1" to "7" to the codes below; "8", "9" and any
        // other value keep "99". The course name argument does not affect the result.
        String subcodeS = "99";
        try {
            if (tgroupS.equals("1")) {
                subcodeS = "1";
            } else if (tgroupS.equals("2")) {
                subcodeS = "39";
            } else if (tgroupS.equals("3")) {
                subcodeS = "12";
            } else if (tgroupS.equals("4")) {
                subcodeS = "36";
            } else if (tgroupS.equals("5")) {
                subcodeS = "5";
            } else if (tgroupS.equals("6")) {
                subcodeS = "41";
            } else if (tgroupS.equals("7")) {
                subcodeS = "42";
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return subcodeS;
    }

    /**
     * This method will return course data which contains grade and subject for each course.
     *
     * @param paramsHM
     * @return
     */
    public PamsData getCourses(HashMap paramsHM) {
        System.out.println("Getting Courses Data...");
        PamsData pd = new PamsData();

        try {
            String identifierS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // The special identifier inserts a metadata.duration column after schoolYearSourcedId,
            // and the row loop adds a matching empty cell at the same position so the columns stay
            // aligned.
            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("schoolYearSourcedId");
            if (identifierS.equals("Engrade")) {
                pd.get_HEADER().addElement("metadata.duration");
            }
            pd.get_HEADER().addElement("title");
            pd.get_HEADER().addElement("courseCode");
            pd.get_HEADER().addElement("grades");
            pd.get_HEADER().addElement("orgSourcedId");
            pd.get_HEADER().addElement("subjects");
            pd.get_HEADER().addElement("subjectCodes");

            // Reads courses that belong to no district (null or empty codistrict) or to this one,
            // skipping those whose cocomm contains the letter O. DISTINCT over id, local code,
            // grade and group can give several rows for one couuid, and every one is written.
            String sql = "SELECT DISTINCT couuid, cocorlocal, cogdfrom, cogroup FROM courses"
                    + " WHERE (codistrict IS NULL OR codistrict='' OR codistrict='" + _district + "')" + " AND (cocomm IS NULL OR cocomm NOT LIKE '%O%')"
                    + " ORDER BY cocorlocal, cogdfrom";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                // exportsubjects is read only once the query has returned rows; it chooses filled
                // or empty subject cells.
                String exportsubjectsS = "false";
                try {
                    if (paramsHM.containsKey("exportsubjects")) {
                        exportsubjectsS = StringUtil.scrub((String) paramsHM.get("exportsubjects"));
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                System.out.println("getCourses method:  exportsubjectsS is: (" + exportsubjectsS + ")");

                while (pdsql.next()) {
                    String sourcedId = StringUtil.scrub((String) pdsql.getObject("couuid"));
                    String title = StringUtil.scrub((String) pdsql.getObject("cocorlocal"));
                    String grade = StringUtil.scrub((String) pdsql.getObject("cogdfrom"));
                    grade = convertGradeLevel(grade, identifierS);
                    String tgroupS = StringUtil.scrub((String) pdsql.getObject("cogroup"));

                    // Cleanup matches the one applied to courseSourcedId in getClasses, e.g.
                    // "MATH-101*" becomes "MATH101" under either identifier.
                    sourcedId = removeInvalid(sourcedId, identifierS);

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    // The extra empty cell lines up with the metadata.duration header added above;
                    // schoolYearSourcedId, courseCode and orgSourcedId stay empty.
                    if (identifierS.equals("Engrade")) {
                        rowV.addElement("");
                    }
                    rowV.addElement(title);
                    rowV.addElement("");
                    rowV.addElement(grade);
                    rowV.addElement("");
                    if (exportsubjectsS.equals("true")) {

                        rowV.addElement(mapSubject(tgroupS));
                        rowV.addElement(mapSubjectCode(tgroupS, title));
                    } else {
                        rowV.addElement("");
                        rowV.addElement("");
                    }
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }// main result set
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;

    }

    /**
     * This method will return demographic information for the students
     *
     * @param paramsHM
     * @return
     */
    public PamsData getDemographics(HashMap paramsHM) {
        System.out.println("Getting Demographics Data...");
        PamsData pd = new PamsData();

        try {
            String identifierS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("birthDate");
            pd.get_HEADER().addElement("sex");
            pd.get_HEADER().addElement("americanIndianOrAlaskaNative");
            pd.get_HEADER().addElement("asian");
            pd.get_HEADER().addElement("blackOrAfricanAmerican");
            pd.get_HEADER().addElement("nativeHawaiianOrOtherPacificIslander");
            pd.get_HEADER().addElement("white");
            pd.get_HEADER().addElement("demographicRaceTwoOrMoreRaces");
            pd.get_HEADER().addElement("hispanicOrLatinoEthnicity");
            pd.get_HEADER().addElement("countryOfBirthCode");
            pd.get_HEADER().addElement("stateOfBirthAbbreviation");
            pd.get_HEADER().addElement("cityOfBirth");
            pd.get_HEADER().addElement("publicSchoolResidenceStatus");

            // One row per distinct student record in this district and year whose leave date is
            // null or later than today; a student whose records differ in any selected column can
            // appear more than once.
            String sql = "SELECT DISTINCT stsidno, stbirthdate, stgender, stethnic, stsethnic,"
                    + " stbirthcountry, stbirthstate, stbirthcity FROM stu0001"
                    + " WHERE stdistrict='" + _district + "'" + " AND styear='" + _year + "'" + " AND (stldate IS NULL OR stldate>current_date) "
                    + "ORDER BY stsidno ";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String userSourcedId = StringUtil.scrub((String) pdsql.getObject("stsidno"));
                    String birthdate = StringUtil.scrub((String) pdsql.getObject("stbirthdate"));
                    String sex = StringUtil.scrub((String) pdsql.getObject("stgender"));
                    String ethnic = StringUtil.scrub((String) pdsql.getObject("stethnic"));
                    String sethnic = StringUtil.scrub((String) pdsql.getObject("stsethnic"));
                    String countryOfBirthCode = StringUtil.scrub((String) pdsql.getObject("stbirthcountry"));
                    String stateOfBirthAbbreviation = StringUtil.scrub((String) pdsql.getObject("stbirthstate"));
                    String cityOfBirth = StringUtil.scrub((String) pdsql.getObject("stbirthcity"));
                    boolean americanIndianOrAlaskaNative = false;
                    boolean asian = false;
                    boolean blackOrAfricanAmerican = false;
                    boolean nativeHawaiianOrOtherPacificIslander = false;
                    boolean white = false;
                    boolean demographicRaceTwoOrMoreRaces = false;
                    boolean hispanic = false;
                    // Every row carries this same fixed residence status code.
                    String publicSchoolResidenceStatus = "01652";

                    // Only "F" in any case maps to Female; any other value, including blank, is
                    // written as Male.
                    sex = (sex.toUpperCase().equals("F")) ? "Female" : "Male";
                    // The primary code sets at most one flag: "0" white, "1" black, "2" Hispanic,
                    // "3" Asian, "4" American Indian, "5" Pacific Islander; any other code leaves
                    // all of them false.
                    if (ethnic.equals("0")) {
                        white = true;
                    } else if (ethnic.equals("1")) {
                        blackOrAfricanAmerican = true;
                    } else if (ethnic.equals("2")) {
                        hispanic = true;
                    } else if (ethnic.equals("3")) {
                        asian = true;
                    } else if (ethnic.equals("4")) {
                        americanIndianOrAlaskaNative = true;
                    } else if (ethnic.equals("5")) {
                        nativeHawaiianOrOtherPacificIslander = true;
                    }
                    // Any non-empty secondary code marks two or more races, in addition to
                    // whatever the primary code set.
                    if (sethnic.length() > 0) {
                        demographicRaceTwoOrMoreRaces = true;
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(userSourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(birthdate);
                    rowV.addElement(sex);
                    // Flags are written as the text "true" or "false" through String.valueOf.
                    rowV.addElement(String.valueOf(americanIndianOrAlaskaNative));
                    rowV.addElement(String.valueOf(asian));
                    rowV.addElement(String.valueOf(blackOrAfricanAmerican));
                    rowV.addElement(String.valueOf(nativeHawaiianOrOtherPacificIslander));
                    rowV.addElement(String.valueOf(white));
                    rowV.addElement(String.valueOf(demographicRaceTwoOrMoreRaces));
                    rowV.addElement(String.valueOf(hispanic));
                    rowV.addElement(countryOfBirthCode);
                    rowV.addElement(stateOfBirthAbbreviation);
                    rowV.addElement(cityOfBirth);
                    rowV.addElement(publicSchoolResidenceStatus);
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;

    }

    /**
     * This method will return enrollments for students and staff.
     *
     * @param paramsHM
     * @return
     */
    public PamsData getEnrollments(HashMap paramsHM) {
        System.out.println("Getting Enrollments Data...");
        PamsData pd = new PamsData();

        try {
            String identifierS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("classSourcedId");
            pd.get_HEADER().addElement("schoolSourcedId");
            pd.get_HEADER().addElement("userSourcedId");
            pd.get_HEADER().addElement("role");
            pd.get_HEADER().addElement("primary");
            pd.get_HEADER().addElement("beginDate");
            pd.get_HEADER().addElement("endDate");

            // Maps school^student^section to the grading-period codes seen for that combination,
            // appended in query order without repeats, e.g. rows with periods 1, 1 and 3 give
            // "13".
            HashMap stusemsHM = new HashMap();

            try {
                // Queried straight through the data link; rows with a null or empty section are
                // left out, and the ordering puts each combination's periods in ascending text
                // order so the first and last characters are its lowest and highest.
                ResultSet semRS = _dlink.executeQuery("select distinct scschool,scsidno,scsec,scgrdprd" + " from schedprd where scyear='" + _year + "'" + " and scdistrict='"
                        + _district + "'" + " and (scsec is not null and scsec<>'') " + "order by scschool,scsidno,scsec,scgrdprd");
                if (semRS != null) {
                    while (semRS.next()) {
                        String schS = StringUtil.scrub(semRS.getString("scschool"));
                        String sidnoS = StringUtil.scrub(semRS.getString("scsidno"));
                        String sectionS = StringUtil.scrub(semRS.getString("scsec"));
                        String semesterS = StringUtil.scrub(semRS.getString("scgrdprd"));
                        String semtaughtS = "";
                        // The repeat test is a substring check on the text built so far for this
                        // key.
                        if (stusemsHM.containsKey(schS + "^" + sidnoS + "^" + sectionS)) {
                            semtaughtS = (String) stusemsHM.get(schS + "^" + sidnoS + "^" + sectionS);
                        }
                        if (!semtaughtS.equals("")) {
                            if (!semtaughtS.contains(semesterS)) {
                                semtaughtS += semesterS;
                            }
                        } else {
                            semtaughtS = semesterS;
                        }

                        stusemsHM.put(schS + "^" + sidnoS + "^" + sectionS, semtaughtS);
                    }
                }
                if (semRS != null) {
                    semRS.close();
                    semRS = null;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // Full school year from getCurrYear, matched against pesitpos.schoolyr for staff; it
            // is empty when the lookup fails.
            String schyear = this.getFullYear(_dlink);
            // Student half: one row per student, section and school, taking the smallest schedprd
            // recnum as id, for students whose stu0001 record in the same school, district and
            // year has a null or future leave date and whose section exists in resource for the
            // year. Teacher half: each resource row for the year with a real period, joined to
            // district staff holding a position in the full school year with employee status other
            // than "03". Both halves return the same five columns so UNION can stack them.
            String sql = "SELECT MIN(sch.recnum) AS recnum, sch.scschool AS schoolsourcedid, sch.scsec AS section, sch.scsidno AS usersourcedid,"
                    + " 'student' AS role" + " FROM schedprd AS sch" + " JOIN stu0001 AS st ON sch.scsidno = st.stsidno AND sch.scyear = st.styear"
                    + " AND sch.scdistrict = st.stdistrict AND sch.scschool = st.stschool" + " JOIN resource AS re ON sch.scsec = re.resection AND sch.scyear = re.reyear"
                    + " WHERE scyear='" + _year + "'" + " AND scdistrict='" + _district + "'" + " AND COALESCE(sch.scsec, '') <> ''"
                    + " AND (st.stldate IS NULL OR st.stldate>current_date) " + " GROUP BY scsidno, scsec, scschool " + "UNION" + " SELECT DISTINCT re.recnum, reschool AS schoolsourcedid,"
                    + " resection AS section, restaffnum AS usersourcedid," + " 'teacher' AS role" + " FROM resource AS re" + " JOIN personalinfo AS P ON re.restaffnum = P.pesid"
                    + " AND re.redistrict = P.pedistrict" + " JOIN pesitpos AS PS ON P.recnum = PS.ref" + " WHERE re.reyear='" + _year + "' and P.pedistrict='" + _district + "'"
                    + " and re.reperiod <> '00'" + " AND PS.schoolyr = '" + schyear + "' "
                    + " AND (P.peemployeestatuscode is null or P.peemployeestatuscode='' or P.peemployeestatuscode <> '03') "
                    + " ORDER BY role, schoolSourcedId, userSourcedId";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String recnum = StringUtil.scrub((String) pdsql.getObject("recnum"));
                    String schoolSourcedId = StringUtil.scrub((String) pdsql.getObject("schoolsourcedid"));
                    String section = StringUtil.scrub((String) pdsql.getObject("section"));
                    String userSourcedId = StringUtil.scrub((String) pdsql.getObject("usersourcedid"));
                    String role = StringUtil.scrub((String) pdsql.getObject("role"));

                    // The prefix keeps ids drawn from the two tables apart, e.g. recnum 42 gives
                    // "s42" for a student and "r42" for a teacher.
                    String sourcedId = (role.equals("student")) ? "s" + recnum : "r" + recnum;
                    // Built exactly like the class sourcedId in getClasses, so each enrollment
                    // points at a classes row.
                    String classSourcedId = _district + schoolSourcedId + section;
                    String begindateS = "";
                    String enddateS = "";

                    // now we use stusemsHM and figure out the semester a certain student is taking the courses during
                    try {
                        // Dates come from the user's schedule periods; a combination missing from
                        // stusemsHM or a school missing from semInfoHM keeps both dates blank.
                        if (stusemsHM.containsKey(schoolSourcedId + "^" + userSourcedId + "^" + section)) {
                            String semtakingS = (String) stusemsHM.get(schoolSourcedId + "^" + userSourcedId + "^" + section);
                            // semtakingS lists the terms taken, e.g. "12" for terms 1 and 2, and we need to figure out what dates we need to use.
                            if (!semtakingS.equals("")) {
                                // need to get the low and high values
                                if (semInfoHM.containsKey(schoolSourcedId)) {
                                    HashMap schinfoHM = (HashMap) semInfoHM.get(schoolSourcedId);
                                    try {
                                        // The first and last characters give the lowest and
                                        // highest period, e.g. "13" takes the begin date from term
                                        // 1's start and the end date from term 3's end; a single
                                        // period such as "2" uses that term's own dates.
                                        String lowsemS = semtakingS.substring(0, 1).trim();
                                        String highsemS = semtakingS.substring(semtakingS.length() - 1).trim();
                                        if (schinfoHM.containsKey(lowsemS)) {
                                            String semdates = (String) schinfoHM.get(lowsemS);
                                            // When the stored "start,end" text has an empty part,
                                            // split returns fewer parts, the indexing throws, and
                                            // the catch keeps whatever date was already set before
                                            // it.
                                            String[] dates = semdates.split(",");
                                            begindateS = dates[0];
                                            enddateS = dates[1];
                                        }
                                        if (!lowsemS.equals(highsemS)) {
                                            // no need to go with the same if low and high values are the same as they are
                                            if (schinfoHM.containsKey(highsemS)) {
                                                String semdates = (String) schinfoHM.get(highsemS);
                                                String[] dates = semdates.split(",");
                                                enddateS = dates[1];
                                            }
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    // Cells follow the ten header columns; status, dateLastModified and primary
                    // are left empty.
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(classSourcedId);
                    rowV.addElement(schoolSourcedId);
                    rowV.addElement(userSourcedId);
                    rowV.addElement(role);
                    rowV.addElement("");
                    rowV.addElement(begindateS);
                    rowV.addElement(enddateS);
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;

    }

    /**
     * This method will return orgs file which contains all Districts/Schools information
     *
     * @param paramsHM
     * @return
     */
    public PamsData getOrgs(HashMap paramsHM) {
        System.out.println("Getting Orgs Data...");
        PamsData pd = new PamsData();

        try {
            // addmetadatacols set to "true" adds three metadata columns before parentSourcedId,
            // and each row then adds the fixed values "public", "mixed" and an empty cell in the
            // same place.
            String addmetadataColsS = "";
            try {
                if (paramsHM.containsKey("addmetadatacols")) {
                    addmetadataColsS = StringUtil.scrub((String) paramsHM.get("addmetadatacols"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("name");
            pd.get_HEADER().addElement("type");
            pd.get_HEADER().addElement("identifier");
            if (addmetadataColsS.equals("true")) {
                pd.get_HEADER().addElement("metadata.classification ");
                pd.get_HEADER().addElement("metadata.gender ");
                pd.get_HEADER().addElement("metadata.boarding ");
            }
            pd.get_HEADER().addElement("parentSourcedId");
            // One row per distinct school code and name in the sponsor table for this district and
            // year; a school whose name differs between records appears once per name.
            String sql = "SELECT DISTINCT spschool, spname FROM sponsor" + " WHERE spdistrict='" + _district + "'" + " AND spyear='" + _year + "'" + " ORDER BY spschool";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                String identifierS = "";
                try {
                    if (paramsHM.containsKey("orgs.identifier")) {
                        identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                while (pdsql.next()) {
                    String sourcedId = StringUtil.scrub((String) pdsql.getObject("spschool"));
                    String name = StringUtil.scrub((String) pdsql.getObject("spname"));
                    String type = "school";

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(name);
                    rowV.addElement(type);
                    // The identifier column repeats the orgs.identifier parameter on every school
                    // row, or is empty when the parameter is absent.
                    rowV.addElement(identifierS);
                    if (addmetadataColsS.equals("true")) {
                        rowV.addElement("public");
                        rowV.addElement("mixed");
                        rowV.addElement("");
                    }
                    rowV.addElement("");// parent id not supported yet
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;

    }

    /**
     * This method will return users file which contains Students/Teachers/Administrators/Aids information
     *
     * @param paramsHM
     * @return
     */
    public PamsData getUsers(HashMap paramsHM) {
        System.out.println("Getting Users Data...");
        PamsData pd = new PamsData();

        try {
            String identifierS = "";
            String otherobjcodesS = "";
            try {
                if (paramsHM.containsKey("orgs.identifier")) {
                    identifierS = StringUtil.scrub((String) paramsHM.get("orgs.identifier"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (paramsHM.containsKey("otherobjcodes")) {
                    otherobjcodesS = StringUtil.scrub((String) paramsHM.get("otherobjcodes"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // Eighteen columns; student and staff rows both fill them in this order, with grades
            // filled only for students.
            pd.get_HEADER().addElement("sourcedId");
            pd.get_HEADER().addElement("status");
            pd.get_HEADER().addElement("dateLastModified");
            pd.get_HEADER().addElement("enabledUser");
            pd.get_HEADER().addElement("orgSourcedIds");
            pd.get_HEADER().addElement("role");
            pd.get_HEADER().addElement("username");
            pd.get_HEADER().addElement("userIds");
            pd.get_HEADER().addElement("givenName");
            pd.get_HEADER().addElement("familyName");
            pd.get_HEADER().addElement("middleName");
            pd.get_HEADER().addElement("identifier");
            pd.get_HEADER().addElement("email");
            pd.get_HEADER().addElement("sms");
            pd.get_HEADER().addElement("phone");
            pd.get_HEADER().addElement("agentSourcedIds");
            pd.get_HEADER().addElement("grades");
            pd.get_HEADER().addElement("password");

            // PART 1 - get students first
            String sql = "SELECT stsidno, stschool, stfname, stlname,stmidname,stgrade FROM stu0001" + " WHERE styear='" + _year + "'" + " AND stdistrict='" + _district + "'"
                    + " AND (stldate IS NULL OR stldate>current_date) " + "ORDER BY stschool, stlname, stfname";
            // Students: records for this year and district with a null or future leave date,
            // ordered by school and then by name.
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                // A student can have several stu0001 rows; usedV keeps only the first by sourcedId
                // in query order.
                Vector usedV = new Vector(1, 1);
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String sourcedId = StringUtil.scrub((String) pdsql.getObject("stsidno"));
                    String orgSourcedIds = StringUtil.scrub((String) pdsql.getObject("stschool"));
                    String role = "student";
                    // Names pass through removeInvalid, so under the usual identifier apostrophes,
                    // hyphens and spaces are removed, e.g. "O'Neil" becomes "ONeil".
                    String givenName = removeInvalid(StringUtil.scrub((String) pdsql.getObject("stfname")), identifierS);
                    String familyName = removeInvalid(StringUtil.scrub((String) pdsql.getObject("stlname")), identifierS);
                    String middleNameS = removeInvalid(StringUtil.scrub((String) pdsql.getObject("stmidname")), identifierS);
                    String gradeS = convertGradeLevel(StringUtil.scrub((String) pdsql.getObject("stgrade")), identifierS);
                    String enabledUserS = "true";
                    // A password comes from sePasswordGenerator with argument 8 for each student
                    // row of this run.
                    String passwordS = sePasswordGenerator.generatePassword(8);

                    // initials followed by the student id; a missing name part is skipped
                    String username = (givenName.equals("") ? "" : givenName.substring(0, 1)) + (familyName.equals("") ? "" : familyName.substring(0, 1)) + sourcedId;
                    try {
                        // District "009" uses the same initials but appends the student number
                        // parsed as an integer, dropping leading zeros, e.g. Ann Lee with id
                        // "00123" gives "AL123" instead of "AL00123". A non-numeric id throws, is
                        // printed, and leaves the initials without a number.
                        if (_district.equals("009")) {
                            if (!givenName.equals("")) {
                                username = givenName.substring(0, 1);
                            }
                            if (!familyName.equals("")) {
                                username = username + familyName.substring(0, 1);
                            }
                            if (!sourcedId.equals("")) {
                                username = username + String.valueOf(Integer.parseInt(sourcedId));
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    try {
                        username = username.replaceAll(" ", "");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    // The duplicate check comes after the username and password are built, so
                    // skipped duplicates only discard that work.
                    if (usedV.contains(sourcedId)) {
                        continue;
                    } else {
                        usedV.addElement(sourcedId);
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(enabledUserS);
                    rowV.addElement(orgSourcedIds);
                    rowV.addElement(role);
                    rowV.addElement(username);
                    rowV.addElement("");
                    rowV.addElement(givenName);
                    rowV.addElement(familyName);
                    rowV.addElement(middleNameS);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(gradeS);
                    rowV.addElement(passwordS);
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
                usedV = null;
            }

            // PART 2 - get employees

            String schyear = this.getFullYear(_dlink);

            // Position codes 111, 112 and 115 are always included; otherobjcodes appends more with
            // single quotes doubled, e.g. "113, 120" gives "111,112,115,113,120" before formatCSV
            // turns the list into the text placed in the IN clause.
            String objlistS = "111,112,115";
            if (!otherobjcodesS.equals("")) {

                StringTokenizer objTok = new StringTokenizer(otherobjcodesS, ",");
                while (objTok.hasMoreElements()) {
                    String objectcodeS = StringUtil.scrub(objTok.nextToken());
                    if (!objectcodeS.equals("")) {
                        objlistS += "," + objectcodeS.replace("'", "''");
                    }
                }
            }
            objlistS = StringUtil.formatCSV(objlistS, false);
            // limittositeflag "true" keeps only positions with siteflag Y in the first query and
            // reads the real position code in the teacher query; otherwise every resource teacher
            // is given code 112.
            String limittositeflagS = "";
            try {
                if (paramsHM.containsKey("limittositeflag")) {
                    limittositeflagS = StringUtil.scrub((String) paramsHM.get("limittositeflag"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            // skipadminsnoemail "true" drops staff rows whose final username is blank; student
            // rows are built before this point and are not affected.
            String skipadminsnoemailS = "";
            try {
                if (paramsHM.containsKey("skipadminsnoemail")) {
                    skipadminsnoemailS = StringUtil.scrub((String) paramsHM.get("skipadminsnoemail"));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            System.out.println("**** One Roster Export:   objlistS:  (" + objlistS + "), limittositeflagS: (" + limittositeflagS + ")");

            // First half: district staff holding a position in the full school year with a code in
            // objlistS and status other than "03". The username is the first of the three emails
            // whose type is "02", or empty when none is.
            sql = "SELECT DISTINCT P.pesid, PS.site, PS.obj, P.pefirstname, P.pelastname, P.pemiddlename, PS.siteflag" + ", CASE WHEN P.peemailtype1='02' "
                    + "THEN COALESCE(P.peemail1, '') WHEN P.peemailtype2='02' "
                    + "THEN COALESCE(P.peemail2, '') WHEN P.peemailtype3='02' "
                    + "THEN COALESCE(P.peemail3, '') ELSE '' END AS username" + " FROM personalinfo AS P" + " JOIN pesitpos AS PS ON P.recnum=PS.ref" + " WHERE P.pedistrict='"
                    + _district + "'" + " AND PS.schoolyr='" + schyear + "'" + " AND PS.obj IN (" + objlistS + ")" + " AND (P.peemployeestatuscode is null or P.peemployeestatuscode='' or P.peemployeestatuscode <> '03') ";
            if (limittositeflagS.equals("true")) {
                sql += "and siteflag='Y'  ";
            }

            // Second half adds each staff member who teaches a resource row with a real period
            // this year, whatever their position code, with the same columns so UNION can merge
            // the two.
            sql += "UNION SELECT DISTINCT re.restaffnum AS pesid, re.reschool AS site ";
            // if no site flag switch then we don't export any roles for teachers, but use the roles generated from this query
            // if site flag switch is on then we want to get role and site flag information
            if (!limittositeflagS.equals("true")) {
                sql += ", '112' AS obj ";
            } else {
                sql += ", obj ";
            }
            sql = sql
                    + ", P.pefirstname,"
                    + "P.pelastname, P.pemiddlename,  PS.siteflag, CASE WHEN P.peemailtype1='02' "
                    + "THEN COALESCE(P.peemail1, '') WHEN P.peemailtype2='02' "
                    + "THEN COALESCE(P.peemail2, '') WHEN P.peemailtype3='02' "
                    + "THEN COALESCE(P.peemail3, '') ELSE '' END AS username"
                    + " FROM resource AS re"
                    + " JOIN personalinfo AS P ON re.restaffnum = P.pesid AND re.redistrict = P.pedistrict"
                    + " JOIN pesitpos AS PS ON P.recnum = PS.ref"
                    + " WHERE re.reyear='"
                    + _year
                    + "'"
                    + " AND re.reperiod <> '00' "
                    + "AND P.pedistrict='"
                    + _district
                    + "'"
                    + " AND PS.schoolyr = '"
                    + schyear
                    + "' "
                    + "AND (P.peemployeestatuscode is null or P.peemployeestatuscode='' or P.peemployeestatuscode <> '03') ";

            // Sorting siteflag descending within each person decides which of that person's rows
            // the dedupe below keeps, since only the first row per key is written.
            sql += "ORDER BY pelastname, pefirstname, pesid, siteflag DESC";
            System.out.println("OneRoster EXPORT - USERS FILE EMPLOYEE QUERY:  " + sql);
            pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                StringBuilder sb = new StringBuilder();
                pdsql.beforeFirst();
                Vector usedV = new Vector(1, 1);
                HashMap passwordsHM = new HashMap();

                while (pdsql.next()) {
                    boolean use = false;
                    String sourcedId = StringUtil.scrub((String) pdsql.getObject("pesid"));
                    String orgSourcedIds = StringUtil.scrub((String) pdsql.getObject("site"));
                    String role = StringUtil.scrub((String) pdsql.getObject("obj"));
                    String givenName = removeInvalid(StringUtil.scrub((String) pdsql.getObject("pefirstname")), identifierS);
                    String familyName = removeInvalid(StringUtil.scrub((String) pdsql.getObject("pelastname")), identifierS);
                    String middleNameS = removeInvalid(StringUtil.scrub((String) pdsql.getObject("pemiddlename")), identifierS);
                    String siteflag = StringUtil.scrub((String) pdsql.getObject("siteflag"));
                    String username = StringUtil.scrub((String) pdsql.getObject("username"));
                    // peemail keeps the full address for the email column before username may be
                    // cut at the "@" below.
                    String peemail = username;
                    String gradeS = "";
                    String enabledUserS = "true";
                    // one random password a person, the same on each of the person's rows
                    if (!passwordsHM.containsKey(sourcedId)) {
                        passwordsHM.put(sourcedId, sePasswordGenerator.generatePassword(8));
                    }
                    String passwordS = (String) passwordsHM.get(sourcedId);

                    try {
                        username = username.replaceAll(" ", "");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    if (siteflag.toUpperCase().equals("Y")) {
                        // Outside district "009", site-flagged position codes become roles: 111
                        // administrator, 112 teacher, 113 proctor, 115 aide, and anything else an
                        // empty role.
                        if (!_district.equals("009")) {
                            if (role.equals("111")) {
                                role = "administrator";
                            } else if (role.equals("112")) {
                                role = "teacher";
                            } else if (role.equals("113")) {
                                role = "proctor";
                            } else if (role.equals("115")) {
                                role = "aide";
                            } else {
                                role = "";
                            }
                        }

                        // For any site-flagged row the username is cut before the first "@" when
                        // it is not the first character, e.g. an address with local part jdoe
                        // becomes "jdoe".
                        try {
                            if (username.length() > 0) {
                                if (username.indexOf("@") > 0) {
                                    username = username.substring(0, username.indexOf("@"));
                                }
                            }
                            if (username.contains(" ")) {
                                username = username.replaceAll(" ", "");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    } else {
                        // if no site flag then it is a teacher no matter what
                        role = "teacher";
                    }

                    // A site code longer than the district code loses a prefix of that length,
                    // e.g. site "001050" with district "001" becomes "050"; shorter or equal codes
                    // are kept whole.
                    if (orgSourcedIds.length() > _district.trim().length()) {
                        orgSourcedIds = orgSourcedIds.substring(_district.trim().length());
                    }

                    // With the special identifier or the site-flag limit each person is written
                    // once; otherwise once per person and school, so a teacher at two schools gets
                    // two rows with the same sourcedId.
                    if (identifierS.equals("Engrade") || limittositeflagS.equals("true")) {
                        if (usedV.contains(sourcedId)) {
                            continue;
                        } else {
                            usedV.addElement(sourcedId);
                        }
                    } else {
                        if (usedV.contains(sourcedId + "^" + orgSourcedIds)) {
                            continue;
                        } else {
                            usedV.addElement(sourcedId + "^" + orgSourcedIds);
                        }
                    }

                    // District "009" allows two roles: code 112 or an already mapped teacher stays
                    // teacher, and everything else, including an empty role, becomes
                    // administrator. Its username is also trimmed and cut at "@" even for rows
                    // without a site flag.
                    if (_district.equals("009")) {
                        // only allow teacher and administrator

                        if (role.equals("112") || role.equals("teacher")) {
                            role = "teacher";
                        } else {
                            role = "administrator"; // anything other than a teacher is exported as administrator
                        }
                        try {
                            username = (username == null) ? "" : username.trim();
                            if (username.length() > 0) {
                                if (username.indexOf("@") > 0) {
                                    username = username.substring(0, username.indexOf("@"));
                                }
                            }
                            if (username.contains(" ")) {
                                username = username.replaceAll(" ", "");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }

                    // skipping blank emails for staff only
                    try {
                        // This check runs after the dedupe, so a skipped row still holds its key
                        // in usedV and a later row with the same key is not written either.
                        if (skipadminsnoemailS.equals("true")) {
                            username = (username == null) ? "" : username.trim();
                            if (username.equals("")) {
                                continue;
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(sourcedId);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(enabledUserS);
                    rowV.addElement(orgSourcedIds);
                    rowV.addElement(role);
                    rowV.addElement(username);
                    rowV.addElement("");
                    rowV.addElement(givenName);
                    rowV.addElement(familyName);
                    rowV.addElement(middleNameS);
                    rowV.addElement("");
                    // email holds the address as read, while username may hold only its shortened
                    // form.
                    rowV.addElement(peemail);
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement(gradeS);
                    // Staff reuse the cached per-person password, so a person written once per
                    // school carries the same password on each row.
                    rowV.addElement(passwordS);
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;

                }
                usedV = null;
                sb = null;
            }
        } // main results
        catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * One fixed row describing the export: each file cell is "bulk" for the tables this class
     * builds (academicSessions, classes, courses, demographics, enrollments, orgs, users) and
     * "absent" for the rest, in header order. It touches no database, so it works without a data
     * link.
     */
    public PamsData getManifest() {
        System.out.println("Getting Manifest Data...");
        PamsData pd = new PamsData();

        try {
            pd.get_HEADER().addElement("manifest.version");
            pd.get_HEADER().addElement("oneroster.version");
            pd.get_HEADER().addElement("file.academicSessions");
            pd.get_HEADER().addElement("file.categories");
            pd.get_HEADER().addElement("file.classes");
            pd.get_HEADER().addElement("file.classResources");
            pd.get_HEADER().addElement("file.courses");
            pd.get_HEADER().addElement("file.courseResources");
            pd.get_HEADER().addElement("file.demographics");
            pd.get_HEADER().addElement("file.enrollments");
            pd.get_HEADER().addElement("file.lineItems");
            pd.get_HEADER().addElement("file.orgs");
            pd.get_HEADER().addElement("file.resources");
            pd.get_HEADER().addElement("file.results");
            pd.get_HEADER().addElement("file.users");
            pd.get_HEADER().addElement("source.systemName");
            pd.get_HEADER().addElement("source.systemCode");

            Vector rowV = new Vector(1, 1);
            rowV.addElement("1.0");
            rowV.addElement("1.1");
            rowV.addElement("bulk");
            rowV.addElement("absent");
            rowV.addElement("bulk");
            rowV.addElement("absent");
            rowV.addElement("bulk");
            rowV.addElement("absent");
            rowV.addElement("bulk");
            rowV.addElement("bulk");
            rowV.addElement("absent");
            rowV.addElement("bulk");
            rowV.addElement("absent");
            rowV.addElement("absent");
            rowV.addElement("bulk");
            rowV.addElement("Manual");
            rowV.addElement("School District");
            pd.addRow((Vector) rowV.clone());
            rowV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Appends appendStr after a comma unless the text already contains it anywhere, e.g. "1,2"
     * plus "3" gives "1,2,3" and "1,2" plus "2" stays "1,2"; a blank root gets the value with no
     * leading comma.
     */
    private String appendString(String root, String appendStr) {
        StringBuilder sb = new StringBuilder(root);
        if (!sb.toString().contains(appendStr)) {
            if (sb.toString().trim().length() > 0) {
                sb.append(",");
                sb.append(appendStr);
            } else {
                sb.append(appendStr);
            }
        }
        return sb.toString();
    }

    /**
     * Loads this export's saved options through the inherited getParameters for the app name, data
     * link, district and _school; the table methods read option keys such as orgs.identifier and
     * exportsubjects from a map passed in as paramsHM.
     */
    public HashMap getExportParameters() {
        HashMap hm = getParameters(_APPNAME, _dlink, _district, _school);
        return hm;
    }

    /**
     * This method will return the full current school year
     *
     * @param dlink
     * @return
     */
    private String getFullYear(PCLDataLink dlink) {
        // Returns getCurrYear's full year for the link's connection, or an empty string on any
        // failure; callers paste the result into the staff queries unchecked.
        String year = "";
        try {
            getCurrYear gcy = new getCurrYear(dlink.getConnection());
            year = gcy.getFullYear();
            gcy = null;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return year;

    }

    /**
     * Normalises a grade code in two steps: a one-character code is padded with a leading zero,
     * then mapped for the chosen identifier. Null gives an empty string and an empty code stays
     * empty.
     */
    private String convertGradeLevel(String ingradeS, String identifierS) {
        String gradeS = ingradeS; // use if no conversion
        try {
            gradeS = (gradeS == null) ? "" : gradeS.trim();

            if (!gradeS.equals("")) {
                // E.g. "5" becomes "05" and "K" becomes "0K"; "-1" is already two characters and
                // is not padded.
                if (gradeS.length() < 2) {
                    gradeS = "0" + gradeS;
                }

                // Usual identifier: "-1" becomes "PK", "00" becomes "KG", "T9" becomes "09", and
                // every other code keeps its padded form, e.g. "05".
                if (!identifierS.equals("Engrade")) {
                    if (gradeS.equals("-1")) {
                        gradeS = "PK";
                    } else if (gradeS.equals("00")) {
                        gradeS = "KG";
                    } else if (gradeS.equals("T9")) {
                        gradeS = "09";
                    }

                } else {
                    // Special identifier: "-1" and "00" become "0", "T9" becomes "9", and other
                    // codes are parsed to drop leading zeros, e.g. "05" to "5"; a non-numeric code
                    // is printed and kept in its padded form.
                    if (gradeS.equals("-1") || gradeS.equals("00")) {
                        gradeS = "0";
                    } else if (gradeS.equals("T9")) {
                        gradeS = "9";
                    } else {
                        try {
                            if (!gradeS.equals("")) {
                                gradeS = String.valueOf(Integer.parseInt(gradeS));
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradeS;
    }

    /**
     * Removes characters from ids and names: asterisks, slashes and hyphens always, plus
     * backticks, apostrophes and spaces for any identifier but the special one. E.g. "AB-12/3 X"
     * becomes "AB123X" normally but "AB123 X" under the special identifier. A null value makes
     * replaceAll throw, and the catch returns null unchanged.
     */
    private String removeInvalid(String invalueS, String identifierS) {
        String retvalueS = invalueS;
        try {

            if (identifierS.equals("Engrade")) {
                retvalueS = retvalueS.replaceAll("\\*", "");// if there was any * in it remove it
                retvalueS = retvalueS.replaceAll("\\/", ""); // strip out slashes
                retvalueS = retvalueS.replaceAll("-", "");// remove hyphen
            } else {
                retvalueS = retvalueS.replaceAll("\\*", "");// if there was any * in it remove it
                retvalueS = retvalueS.replaceAll("`", "");// remove back tick char
                retvalueS = retvalueS.replaceAll("'", ""); // apostrophe
                retvalueS = retvalueS.replaceAll("\\/", ""); // strip out slashes
                retvalueS = retvalueS.replaceAll("-", "");// remove hyphen
                retvalueS = retvalueS.replaceAll(" ", "");// remove spaces
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retvalueS;
    }

}
