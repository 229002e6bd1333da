/*
 * Turns a district's student-information tables into a set of export tables: schools, courses,
 * grading periods, staff, students, sections, schedules, grades, transcripts, attendance,
 * discipline and student picture files. Each public get method runs SQL through getData and walks
 * the rows. It returns a PamsData whose header vector names the columns and whose rows are Vectors
 * in the same order. The methods share lookup maps held in fields, so call order matters.
 * getCourseCatalog must run before getSection and getStudentTranscripts, and getGradingPeriods
 * before getSection, getStudentSchedules and getStudentGrades. getStaff must run before getSection
 * and getStudentSchedules, which otherwise emit no rows, and getStudentEnrollment before
 * getStudentSchedules. Nearly every step catches and prints its own exception, so a bad record or
 * failed lookup yields blank or default values instead of stopping the export.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.PictureTest;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Inherits getData and getParameters from ExportSystem. An instance carries state from one call to
 * the next: the lookup maps and the staff id list are filled but never cleared. Use a fresh
 * instance for each run; calling a getter twice adds its entries again, for example duplicate ids
 * in validempidsV.
 */
public class ioInsightExportLogic extends ExportSystem {

    /**
     * Connection used by every getData query and by the helper lookups (calendar, code stores,
     * 504, sped, pictures). Only the three-argument constructor sets it.
     */
    private PCLDataLink _dlink = null;
    /**
     * Application key passed to getData and getParameters; getWebOptionValues repeats the same
     * value as a literal in its SQL.
     */
    private String _APPNAME = "ioinsight";
    /**
     * School-year code used in most WHERE clauses. Several methods take its first two characters
     * and prefix "20", so a _year starting with "xy" becomes "20xy" in the staff site join.
     */
    private String _year = "";
    private String _district = "";
    private String _school = "";
    /**
     * Key is school code, "^", course description (cocorlocal); value is state course code plus
     * local number. Filled by getCourseCatalog only for courses kept in the catalog, and read by
     * getSection, which also tries the "700" school key as a fallback.
     */
    private HashMap courseidHM = new HashMap();
    /**
     * School code maps to a LinkedHashMap. That map goes from period-id prefix (such as "GP" or
     * "Q") to a Vector of [first day Date, last day Date, period number String] entries. Built by
     * getGradingPeriods and searched by date in getSection, getStudentSchedules and
     * getStudentGrades.
     */
    private HashMap gradingpdsHM = new HashMap();
    /**
     * Local student id (stsidno) mapped to state id, filled by getStudentEnrollment;
     * getStudentSchedules fills the SASID column from it and leaves it blank for students not seen
     * there.
     */
    private HashMap stustateidsHM = new HashMap();
    /**
     * School code maps to the grading schedule type code ("6", "9", "4" or "8"). When a school has
     * several types, the last row read wins, which is the highest code in string order.
     * getStudentSchedules reads this one type to decide which period numbers a semester value may
     * match.
     */
    private HashMap schschedtypesHM = new HashMap();
    /**
     * Key is school, "^", period id (prefix plus number, such as "GP2"); value is the period name
     * such as "2nd 6wks". getStudentGrades uses it to fill the Marking Period column.
     */
    private HashMap schgdpdDescHM = new HashMap();
    /**
     * Same key as courseidHM; value is a two-element Vector [subject area, formatted credit] for
     * courses that appear in the catalog. getStudentTranscripts reads it.
     */
    private HashMap activecrsHM = new HashMap();
    /**
     * Same shape as activecrsHM but for courses left out of the catalog by the "O" flag.
     * getStudentTranscripts still uses them to find a subject area and credit.
     */
    private HashMap inactivecrsHM = new HashMap();
    /**
     * Staff ids (pesid) of current staff with a site row, added by getStaff. getSection and
     * getStudentSchedules keep only rows whose staff number is in this list, so an empty list
     * drops every row.
     */
    private Vector validempidsV = new Vector(1, 1);
    private String exschoollistS = "";  // courses of these schools are left out of the course catalog

    /**
     * Leaves _dlink, _year and _district unset, so it only suits calls that bring their own link,
     * such as getWebOptionValues and setexschoollist.
     */
    public ioInsightExportLogic() {
    }

    /**
     * Stores the link, year and district used by every later query. The school code is not part of
     * the constructor.
     */
    public ioInsightExportLogic(PCLDataLink dlink, String schyear, String district) {
        System.out.println("ioInsightExportLogic vers:  11.02.17.2");
        _dlink = dlink;
        _year = schyear;
        _district = district;
    }

    /**
     * Returns one row per distinct course whose comm flag lacks "O", for all schools in the
     * district. On the way it fills courseidHM, activecrsHM and inactivecrsHM for later methods.
     * Any exception ends the loop early, and the rows gathered so far are returned.
     */
    public PamsData getCourseCatalog() {
        System.out.println("Getting Course Catalog Data for IO Insight...");

        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("CourseID");
            pd.get_HEADER().addElement("Course Description");
            pd.get_HEADER().addElement("Course Subject Area");
            pd.get_HEADER().addElement("Course Subject");
            pd.get_HEADER().addElement("Course Credits");

            // Filters on district only, not year. DISTINCT covers all eight columns, so the same
            // course appears again whenever any of them differs, and the later row replaces the
            // earlier one in the maps.
            String sql = "SELECT DISTINCT coschool,cocorcode,cocorlocalnum,cocorlocal,cogroup,cocorstate,cocredit,cocomm from courses where codistrict='" + _district + "' ";
            // exschoollistS is spliced in as-is inside NOT IN (...), so it must already be a
            // comma-separated SQL literal list (see setexschoollist).
            if (!exschoollistS.equals("")) {
                sql = sql + "and coschool not in (" + exschoollistS + ") ";
            }
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                // Fixed table from group digit to subject name, built once per call and used below
                // to turn cogroup into the Course Subject Area text.
                HashMap tgrpsHM = getTransGroups();
                while (pdsql.next()) {
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("coschool"));
                    String statecdS = StringUtil.scrub((String) pdsql.getObject("cocorcode"));
                    String locnumS = StringUtil.scrub((String) pdsql.getObject("cocorlocalnum"));
                    String coursenameS = StringUtil.scrub((String) pdsql.getObject("cocorlocal"));
                    String tgroupS = StringUtil.scrub((String) pdsql.getObject("cogroup"));
                    String statenameS = StringUtil.scrub((String) pdsql.getObject("cocorstate"));
                    String creditS = StringUtil.scrub((String) pdsql.getObject("cocredit"));
                    String honorS = StringUtil.scrub((String) pdsql.getObject("cocomm"));
                    // An empty credit becomes "0" so formatCredit returns "0.00" instead of
                    // leaving the column blank.
                    if (creditS.equals("")) {
                        creditS = "0";
                    }
                    creditS = formatCredit(creditS);

                    // Known group codes become upper-case subject names, so "3" becomes "MATH".
                    // Unknown or empty codes pass through unchanged as their raw text.
                    if (!tgroupS.equals("")) {
                        if (tgrpsHM.containsKey(tgroupS)) {
                            tgroupS = (String) tgrpsHM.get(tgroupS);
                            tgroupS = tgroupS.toUpperCase();
                        }
                    }

                    // Holds [subject area, credit] for this course. Each map gets its own clone,
                    // so the per-row vector is not shared.
                    Vector crsinfoV = new Vector(1, 1);
                    crsinfoV.addElement(tgroupS);
                    crsinfoV.addElement(creditS);

                    // contains() matches "O" anywhere in cocomm, not only as the whole value.
                    if (!honorS.contains("O")) { // courses flagged with O are kept out of the catalog
                        Vector rowV = new Vector(1, 1);
                        // Ids are built by string joining: district "123" with school "045" gives
                        // School ID "123045", and state code "AB12" with local number "3" gives
                        // CourseID "AB123".
                        rowV.addElement(removeCommas(_district + schoolS));
                        rowV.addElement(removeCommas(statecdS + locnumS));
                        rowV.addElement(removeCommas(coursenameS));
                        rowV.addElement(removeCommas(tgroupS));
                        rowV.addElement(removeCommas(statenameS));
                        rowV.addElement(removeCommas(creditS));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;

                        // Keyed by the course description, not the code. Two courses with the same
                        // description at one school leave only the later course id.
                        courseidHM.put(schoolS + "^" + coursenameS, statecdS + locnumS);

                        activecrsHM.put(schoolS + "^" + coursenameS, (Vector) crsinfoV.clone());
                    } else {
                        inactivecrsHM.put(schoolS + "^" + coursenameS, (Vector) crsinfoV.clone());
                    }
                    crsinfoV = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per grading period of every school's schedule type for the year. It builds
     * the period ids and names that every later method matches against, and fills gradingpdsHM,
     * schschedtypesHM and schgdpdDescHM. The period numbering, the prefixes and their collision
     * handling decide the ids seen in sections, schedules and grades.
     */
    public PamsData getGradingPeriods() {
        System.out.println("Getting Grading Period Data for IO Insight...");

        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("School Grading Period");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("School Grading Period Name");
            pd.get_HEADER().addElement("First Day of Grading Period");
            pd.get_HEADER().addElement("Last Day of Grading Period");
            pd.get_HEADER().addElement("# of Actual School Days during a grading period");
            String gpselS = "";
            /* Marking Period descriptions are based on grading period schedule types
             * 6 week and 9 week = GP(x)
             * 4/4 = Q(x)
             * 4.5 = QT(x)
             */
            for (int gpsI = 1; gpsI < 9; gpsI++) {
                // Separates each new pair of date expressions from the previous one; the first
                // pass adds no comma, so the list fits straight after "swgpschedtype, ".
                if (!gpselS.equals("")) {
                    gpselS = gpselS + ",";
                }

                // For N from 1 to 8, selects swgpNfromdate and swgpNthrudate as zero-padded
                // MM/DD/YYYY strings, aliased back to the column names. A from-date in month 9,
                // day 5 renders "09/05/" plus the four-digit year. Later code reads the strings
                // through getObject("swgp" + N + "fromdate").
                String fromdateS = "swgp" + String.valueOf(gpsI) + "fromdate";
                String thrudateS = "swgp" + String.valueOf(gpsI) + "thrudate";
                gpselS = gpselS + "case when date_part('month'," + fromdateS + ")<10 then '0' ||  "
                        + "btrim(to_char(date_part('month'," + fromdateS + "),'99')) "
                        + "else btrim(to_char(date_part('month'," + fromdateS + "),'99')) "
                        + "end || '/' || case when date_part('day'," + fromdateS + ")<10 "
                        + "then '0' ||  btrim(to_char(date_part('day'," + fromdateS + "),'99')) "
                        + "else btrim(to_char(date_part('day'," + fromdateS + "),'99')) "
                        + "end || '/' || case when date_part('year'," + fromdateS + ")<10 "
                        + "then '0' ||  btrim(to_char(date_part('year'," + fromdateS + "),'9999')) "
                        + "else btrim(to_char(date_part('year'," + fromdateS + "),'9999')) "
                        + "end as " + fromdateS;
                gpselS = gpselS + ", case when date_part('month'," + thrudateS + ")<10 then '0' ||  "
                        + "btrim(to_char(date_part('month'," + thrudateS + "),'99')) "
                        + "else btrim(to_char(date_part('month'," + thrudateS + "),'99')) "
                        + "end || '/' || case when date_part('day'," + thrudateS + ")<10 then '0' || "
                        + "btrim(to_char(date_part('day'," + thrudateS + "),'99')) "
                        + "else btrim(to_char(date_part('day'," + thrudateS + "),'99')) end || '/' || "
                        + "case when date_part('year'," + thrudateS + ")<10 then '0' ||  "
                        + "btrim(to_char(date_part('year'," + thrudateS + "),'9999')) "
                        + "else btrim(to_char(date_part('year'," + thrudateS + "),'9999')) end as " + thrudateS;
            }
            // Reads only rectype '03' switch rows that have a schedule type, ordered by school
            // then type. String order processes "4", "6", "8" and "9" in that sequence, which
            // decides which type keeps the default prefix when two types at one school would share
            // it.
            String sql = "SELECT DISTINCT swschool,swgpschedtype, " + gpselS + " from switches where "
                    + "swyear='" + _year + "' and swdistrict='" + _district + "' and swrectype='03' "
                    + "and (swgpschedtype is not null and swgpschedtype<>'') "
                    + "order by swschool, swgpschedtype";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            // Default id prefix for each schedule type: 6- and 9-week schedules share "GP", 4/4
            // uses "Q" and 4.5 uses "QT". The shared "GP" is why collisions are resolved below.
            String sixwkgpdescS = "GP";
            String ninewkgpdescS = "GP";
            String fourbyfourgpdescS = "Q";
            String fourpt5gpdescS = "QT";
            // Holds "school^prefix" for every prefix already given out, so that each schedule type
            // of a school gets a distinct id prefix.
            Vector usedgpnamesV = new Vector(1, 1);
            Vector usedgpdescrsV = new Vector(1, 1);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    // A per-row try, so an error in one school or type skips only that row's
                    // remaining periods and the loop moves on.
                    try {

                        /* Each record represents all the dates for a grading period schedule type for a school
                         */
                        String schoolS = StringUtil.scrub((String) pdsql.getObject("swschool"));
                        String gptypeS = StringUtil.scrub((String) pdsql.getObject("swgpschedtype"));

                        String schgdperiodS = "";
                        String gdperiodnameS = "wks";
                        int numgperiodsI = 0;
                        // Overwritten for each row of the same school, so the stored type is the
                        // last one in the ORDER BY.
                        schschedtypesHM.put(schoolS, gptypeS);
                        // MP names to add
                        try {
                            // Sets the prefix and base name for each type. numgperiodsI is set
                            // here, but the period count actually used comes from endgpI below. An
                            // unknown type keeps an empty prefix and the base name "wks".
                            if (gptypeS.equals("6")) {
                                schgdperiodS = sixwkgpdescS;
                                gdperiodnameS = "6wks";
                                numgperiodsI = 2;
                            } else if (gptypeS.equals("9")) {
                                schgdperiodS = ninewkgpdescS;
                                gdperiodnameS = "9wks";
                                numgperiodsI = 4;
                            } else if (gptypeS.equals("4")) { //4/4
                                schgdperiodS = fourbyfourgpdescS;
                                gdperiodnameS = "qtr";
                                numgperiodsI = 4;
                            } else if (gptypeS.equals("8")) { // 4.5
                                schgdperiodS = fourpt5gpdescS;
                                gdperiodnameS = "qtr";
                                numgperiodsI = 4;
                            }

                            // Collision handling. If a school has types 6 and 9, type 6 comes
                            // first and takes "GP", and type 9 finds "school^GP" used and switches
                            // to "MP". If "MP" is also taken, it falls back to "GPD" for 6/9 or
                            // "QTR" for 4/8. A type 8 row whose "QT" is already taken stays "QT"
                            // after the swap and then becomes "QTR".
                            if (usedgpnamesV.contains(schoolS + "^" + schgdperiodS)) {
                                if (gptypeS.equals("6")) {
                                    if (schgdperiodS.equals("GP")) {
                                        schgdperiodS = "MP";
                                    } else if (schgdperiodS.equals("MP")) {
                                        schgdperiodS = "GP";
                                    }
                                    if (usedgpnamesV.contains(schoolS + "^" + schgdperiodS)) {
                                        schgdperiodS = "GPD";
                                    }
                                } else if (gptypeS.equals("9")) {
                                    if (schgdperiodS.equals("GP")) {
                                        schgdperiodS = "MP";
                                    } else if (schgdperiodS.equals("MP")) {
                                        schgdperiodS = "GP";
                                    }
                                    if (usedgpnamesV.contains(schoolS + "^" + schgdperiodS)) {
                                        schgdperiodS = "GPD";
                                    }
                                } else if (gptypeS.equals("4")) {
                                    if (schgdperiodS.equals("Q")) {
                                        schgdperiodS = "MP";
                                    } else if (schgdperiodS.equals("MP")) {
                                        schgdperiodS = "Q";
                                    }
                                    if (usedgpnamesV.contains(schoolS + "^" + schgdperiodS)) {
                                        schgdperiodS = "QTR";
                                    }
                                } else if (gptypeS.equals("8")) {
                                    if (schgdperiodS.equals("Q")) {
                                        schgdperiodS = "MP";
                                    } else if (schgdperiodS.equals("MP")) {
                                        schgdperiodS = "Q";
                                    }
                                    if (usedgpnamesV.contains(schoolS + "^" + schgdperiodS)) {
                                        schgdperiodS = "QTR";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Recorded after the collision handling, so the next row of this school
                        // sees the final prefix.
                        usedgpnamesV.addElement(schoolS + "^" + schgdperiodS);

                        // The loop runs up to endgpI minus 1, giving periods 1 to 6 for type 6, 1
                        // to 4 for types 9 and 4, and 1 to 8 for type 8 or any other type.
                        int endgpI = 9;
                        if (gptypeS.equals("6")) {
                            endgpI = 7;
                        } else if (gptypeS.equals("9")) {
                            endgpI = 5;
                        } else if (gptypeS.equals("4")) {
                            endgpI = 5;
                        } else if (gptypeS.equals("8")) {
                            endgpI = 9;
                        }

                        // Keeps the bare base name, so each pass builds "ordinal base" afresh
                        // instead of prefixing the last pass's result.
                        String savegdperiodnameS = gdperiodnameS;
                        for (int gpI = 1; gpI < endgpI; gpI++) {
                            gdperiodnameS = savegdperiodnameS;
                            // Ordinal suffix: 1 gets "st", 2 "nd", 3 "rd" and 4 to 8 "th". Period
                            // 3 of a 9-week schedule is named "3rd 9wks".
                            String gpfrontS = String.valueOf(gpI) + "st";
                            if (gpI == 2) {
                                gpfrontS = String.valueOf(gpI) + "nd";
                            } else if (gpI == 3) {
                                gpfrontS = String.valueOf(gpI) + "rd";
                            } else if (gpI != 1) {
                                gpfrontS = String.valueOf(gpI) + "th";
                            }
                            gdperiodnameS = gpfrontS + " " + savegdperiodnameS;

                            // Each date is read in its own try. A failed read prints the error and
                            // leaves the value empty, and the period row is still written.
                            String firstdayS = "";
                            String lastdayS = "";
                            try {
                                firstdayS = StringUtil.scrub((String) pdsql.getObject("swgp" + String.valueOf(gpI) + "fromdate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                lastdayS = StringUtil.scrub((String) pdsql.getObject("swgp" + String.valueOf(gpI) + "thrudate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // get number of enrolled days between the first and last days of the grading period
                            int numdaysI = 0;
                            // Converts both display dates to Date values and asks
                            // miscJPAMSUtils.getDaysEnrolled for the school's day count in that
                            // range. Any failure leaves the count at 0, and a new helper is built
                            // for every period.
                            try {
                                String tmpfirstdayS = StringUtil.formatServerDate(firstdayS);
                                String tmplastdayS = StringUtil.formatServerDate(lastdayS);
                                Date firstdayD = StringUtil.parseSqlDate(tmpfirstdayS, "yyyy-MM-dd");
                                Date lastdayD = StringUtil.parseSqlDate(tmplastdayS, "yyyy-MM-dd");
                                miscJPAMSUtils mutil = new miscJPAMSUtils(_dlink.getConnection());
                                numdaysI = mutil.getDaysEnrolled(firstdayD, lastdayD, schoolS, _district, null, _year);
                                mutil = null;
                                firstdayD = null;
                                lastdayD = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Period id is prefix plus number, such as "GP3" or "QT7"; the same id
                            // string is stored in schgdpdDescHM and rebuilt later in sections,
                            // schedules and grades.
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(removeCommas(schgdperiodS + String.valueOf(gpI)));
                            rowV.addElement(removeCommas(_district + schoolS));
                            rowV.addElement(removeCommas(gdperiodnameS));
                            rowV.addElement(removeCommas(firstdayS));
                            rowV.addElement(removeCommas(lastdayS));
                            rowV.addElement(removeCommas(String.valueOf(numdaysI)));
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                            schgdpdDescHM.put(schoolS + "^" + schgdperiodS + String.valueOf(gpI), gdperiodnameS);

                            // Insertion order matters: getStudentGrades takes the first key of
                            // this map as the school's main prefix, so the map is a LinkedHashMap.
                            // Once stored in gradingpdsHM, the same map is fetched and extended
                            // for later rows of the school.
                            HashMap schgpsDatesHM = new LinkedHashMap(); //school grading periods
                            /* datesByGpV holds the date details for this gp type
                               each child element -> 1 first day date object,
                                                     2 last day date object
                                                     3 gp # (e.g., 4)
                             */
                            if (gradingpdsHM.containsKey(schoolS)) {
                                schgpsDatesHM = (HashMap) gradingpdsHM.get(schoolS);
                            }
                            // The key loop only finds the entry whose key equals the current
                            // prefix, so it works like a direct get. An entry list found there is
                            // extended, and otherwise a new one starts.
                            Vector datesByGpV = new Vector(1, 1);
                            if (!schgpsDatesHM.isEmpty()) {
                                Iterator dateIT = schgpsDatesHM.keySet().iterator();
                                while (dateIT.hasNext()) {
                                    String scgdpdS = dateIT.next().toString();
                                    if (scgdpdS.equals(schgdperiodS)) {
                                        datesByGpV = (Vector) schgpsDatesHM.get(schgdperiodS);
                                    }
                                }
                            }
                            // Entry layout [first Date, last Date, period number String], which
                            // getSection and getStudentSchedules read by index 0, 1 and 2.
                            Vector datesV = new Vector(1, 1);
                            String tmpfirstdayS = StringUtil.formatServerDate(firstdayS);
                            String tmplastdayS = StringUtil.formatServerDate(lastdayS);
                            datesV.addElement(StringUtil.parseSqlDate(tmpfirstdayS, "yyyy-MM-dd"));
                            datesV.addElement(StringUtil.parseSqlDate(tmplastdayS, "yyyy-MM-dd"));
                            datesV.addElement(String.valueOf(gpI));
                            datesByGpV.addElement((Vector) datesV.clone());
                            datesV = null;
                            // Stores a clone of the grown list under the prefix and puts the
                            // school map back, so a school's first period also creates its entry
                            // in gradingpdsHM.
                            schgpsDatesHM.put(schgdperiodS, (Vector) datesByGpV.clone());
                            datesByGpV = null;
                            gradingpdsHM.put(schoolS, schgpsDatesHM);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return pd;
    }

    /**
     * Returns one row per current staff member and site for the current school year, with title,
     * email and access level. As a side effect it fills validempidsV, which later filters sections
     * and schedules.
     */
    public PamsData getStaff() {
        System.out.println("Getting Teacher Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Staff Title");
            pd.get_HEADER().addElement("Staff ID");
            pd.get_HEADER().addElement("LastName");
            pd.get_HEADER().addElement("MiddleName");
            pd.get_HEADER().addElement("FirstName");
            pd.get_HEADER().addElement("Email");
            pd.get_HEADER().addElement("Is Active");
            pd.get_HEADER().addElement("Access Level");

            // get profile info
            HashMap profHM = new HashMap();
            // Maps admin id to profile code for getAccessLevel; if this query fails the map stays
            // empty and every staff member is reported as "Teacher".
            try {
                PamsData pdsql = getData(_APPNAME, "select distinct adid, adprofile from adminpass", _dlink);
                if (pdsql.getRowCount() > 0) {
                    pdsql.beforeFirst();
                    while (pdsql.next()) {
                        String idS = StringUtil.scrub((String) pdsql.getObject("adid"));
                        String profileS = StringUtil.scrub((String) pdsql.getObject("adprofile"));
                        profHM.put(idS, profileS);
                    }
                }
                pdsql = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The email is the first of the three slots whose type is '02' and that is non-empty,
            // checked in order 1, 2, 3; otherwise it is null. The site join matches pesitpos rows
            // with siteflag 'Y' for school year "20" plus the first two characters of _year. Staff
            // who have left (peleavedate set) are excluded.
            String sql = "SELECT DISTINCT pesid,pelastname,pefirstname,pemiddlename, "
                    + "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
                    + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "
                    + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) "
                    + "end as peemail, site, obj FROM personalinfo "
                    + "left outer join pesitpos on (ref=personalinfo.recnum and schoolyr='20" + _year.substring(0, 2) + "' "
                    + "and siteflag='Y') "
                    + "WHERE  pedistrict='" + _district + "' and peleavedate is null "
                    + "ORDER BY pesid ";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql != null) {
                if (pdsql.getRowCount() > 0) {
                    // Maps the position object code to a title for the Staff Title column; codes
                    // not in the map give an empty title.
                    HashMap objdescHM = new HashMap();
                    try {
                        manReader mr = new manReader();
                        objdescHM = mr.getHashMap("pep_object_desc");
                        mr = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pdsql.beforeFirst();
                    while (pdsql.next()) {
                        String schoolidS = StringUtil.scrub((String) pdsql.getObject("site"));
                        // Staff with no matching site row come back from the outer join without a
                        // site and are skipped, so they are also not added to validempidsV.
                        if (schoolidS.equals("")) {
                            continue;
                        }
                        String staffnumS = StringUtil.scrub((String) pdsql.getObject("pesid"));
                        String fnameS = StringUtil.scrub((String) pdsql.getObject("pefirstname"));
                        String lnameS = StringUtil.scrub((String) pdsql.getObject("pelastname"));
                        String midnameS = StringUtil.scrub((String) pdsql.getObject("pemiddlename"));
                        String emailS = StringUtil.scrub((String) pdsql.getObject("peemail"));
                        String objS = StringUtil.scrub((String) pdsql.getObject("obj"));
                        String stafftitleS = "";
                        try {
                            if (objdescHM.containsKey(objS)) {
                                stafftitleS = (String) objdescHM.get(objS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Added once per site row, so staff at several sites appear more than once
                        // in the list; contains() checks are unaffected.
                        String accesslevelS = getAccessLevel(staffnumS, profHM);
                        validempidsV.addElement(staffnumS);

                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(removeCommas(schoolidS));
                        rowV.addElement(removeCommas(stafftitleS));
                        rowV.addElement(removeCommas(staffnumS));
                        rowV.addElement(removeCommas(lnameS));
                        rowV.addElement(removeCommas(midnameS));
                        rowV.addElement(removeCommas(fnameS));
                        rowV.addElement(removeCommas(emailS));
                        // Always "Y", because the query already excluded anyone with a leave date.
                        rowV.addElement("Y");
                        rowV.addElement(removeCommas(accesslevelS));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                    objdescHM = null;
                }
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per active student (no leave date) in the year, with program flags worked
     * out through helper lookups. It also fills stustateidsHM for getStudentSchedules. Each flag
     * defaults to "N" and stays "N" whenever its lookup is unavailable or throws.
     */
    public PamsData getStudentEnrollment() {
        System.out.println("Getting StudentEnrollment Data for IO Insight...");

        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Student ID");
            pd.get_HEADER().addElement("State Student ID (SASID)");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Student Last Name");
            pd.get_HEADER().addElement("Student Middle Name");
            pd.get_HEADER().addElement("Student First Name");
            pd.get_HEADER().addElement("Enrollment Status");
            pd.get_HEADER().addElement("Student Grade");
            pd.get_HEADER().addElement("Student Gender");
            pd.get_HEADER().addElement("Student Ethnicity");
            pd.get_HEADER().addElement("Student Birth Date");
            pd.get_HEADER().addElement("Student Home Zip Code");
            pd.get_HEADER().addElement("Year of Enrollment");
            pd.get_HEADER().addElement("Student Economically Disadvantaged");
            pd.get_HEADER().addElement("Homeless Student Indicator");
            pd.get_HEADER().addElement("Student English Language Learner Indicator");
            pd.get_HEADER().addElement("504 Indicator");
            pd.get_HEADER().addElement("IEP Indicator");
            pd.get_HEADER().addElement("Official Class");
            pd.get_HEADER().addElement("Graduation Year");
            pd.get_HEADER().addElement("Cohort Year");
            pd.get_HEADER().addElement("Home Language");
            pd.get_HEADER().addElement("Parent Last Name");
            pd.get_HEADER().addElement("Parent First Name");
            pd.get_HEADER().addElement("Parent Phone Number");
            pd.get_HEADER().addElement("(Parent Address) Apt Num");
            pd.get_HEADER().addElement("(Parent Address) Street Address");
            pd.get_HEADER().addElement("(Parent Address) City");
            pd.get_HEADER().addElement("(Parent Address) State");
            pd.get_HEADER().addElement("Student Gifted Indicator");
            pd.get_HEADER().addElement("Student Foster Indicator");
            pd.get_HEADER().addElement("Migratory Student Indicator");
            pd.get_HEADER().addElement("Student Language Level");
            pd.get_HEADER().addElement("Military Deployment Indicator");


            // Birth date is formatted in SQL as zero-padded MM/DD/YYYY. Enrollment, graduation and
            // cohort values are trimmed in Java below.
            String sql = "SELECT DISTINCT stsidno,ststateid,stschool,stlname,stmidname,stfname,"
                    + "stgrelationship," // raw code; foster status is worked out below
                    + "stfmilitary,stmmilitary,stgmilitary,stgrade,stgender,stethnic,"
                    + "case when date_part('month',stbirthdate)<10 then '0' ||  "
                    + "btrim(to_char(date_part('month',stbirthdate),'99')) "
                    + "else btrim(to_char(date_part('month',stbirthdate),'99')) end || '/' || case when "
                    + "date_part('day',stbirthdate)<10 "
                    + "then '0' || btrim(to_char(date_part('day',stbirthdate),'99')) else "
                    + "btrim(to_char(date_part('day',stbirthdate),'99')) "
                    + "end || '/' || case when date_part('year',stbirthdate)<10 then '0' ||  "
                    + "btrim(to_char(date_part('year',stbirthdate),'9999')) "
                    + "else btrim(to_char(date_part('year',stbirthdate),'9999')) "
                    + "end as stbirthdate, stedate, stenglishprof,"
                    + "stgraduationdate,stcohortyear, sthomelangcode from stu0001 "
                    + "WHERE styear='" + _year + "' and stdistrict='" + _district + "' "
                    + "and stldate is null "
                    + "ORDER BY stsidno";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                // Both as-of dates start at today. With calendar start S and end E, from becomes S
                // when today is before S, and to becomes E when today is before E. So during the
                // school year the window runs from today to the year end, and if the calendar
                // lookup fails both stay at today.
                Date fromasofD = new Date();
                Date toasofD = new Date();
                try {
                    try {
                        PCLCalendarType10Record calrecs = new PCLCalendarType10Record(_dlink.getConnection());
                        HashMap datesHM = calrecs.getCalendarDates(_year, _district, "700");
                        // Calendar dates are stored under year + district + "700", and elements 0
                        // and 1 are parsed as yyyy-MM-dd start and end dates.
                        Vector datesV = (Vector) datesHM.get(_year + _district + "700");
                        String startdateS = datesV.elementAt(0).toString();
                        String enddateS = datesV.elementAt(1).toString();
                        datesHM = null;
                        datesV = null;
                        calrecs = null;

                        // convert startdateS and enddateS to dates
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date startdateD = sdf.parse(startdateS);
                        Date enddateD = sdf.parse(enddateS);
                        sdf = null;
                        if (fromasofD.before(startdateD)) {
                            fromasofD = startdateD;
                        }
                        if (toasofD.before(enddateD)) {
                            toasofD = enddateD;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception cdate) {
                    cdate.printStackTrace();
                }
                // Each lookup object is built once before the student loop; a constructor failure
                // leaves it null, and the null checks in the loop keep the matching flag at "N".
                isInCodeStore inLunch = null;
                try {
                    inLunch = new isInCodeStore(fromasofD, toasofD, _dlink.getConnection(), _district, "LUNCH", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isInCodeStore homelessCS = null;
                try {
                    // The fifth and sixth arguments name a code category and an SQL-literal list
                    // of program codes. A student found in this store within the as-of window is
                    // flagged homeless.
                    homelessCS = new isInCodeStore(fromasofD, toasofD, _dlink.getConnection(), _district, "PROGRAMS", "'48','49','50','51'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                is504 isStu504 = null;
                try {
                    isStu504 = new is504(fromasofD, _dlink.getConnection(), _district);
                } catch (Exception srec) {
                    srec.printStackTrace();
                }

                isSped isSpedstu = null;
                try {
                    isSpedstu = new isSped(fromasofD, _dlink.getConnection());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap langdescHM = new HashMap();
                try {
                    manReader mr = new manReader();
                    langdescHM = mr.getHashMap("language");
                    mr = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInCodeStore migrantCS = null;
                try {
                    // The migrant store is built with today's date alone, not the
                    // calendar-adjusted window used for lunch and homeless.
                    migrantCS = new isInCodeStore(new Date(), _dlink.getConnection(), _district, "PROGRAMS", "'21'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                while (pdsql.next()) {
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("stschool"));
                    String sidnoS = StringUtil.scrub((String) pdsql.getObject("stsidno"));
                    String stateidS = StringUtil.scrub((String) pdsql.getObject("ststateid"));
                    String enrollyearS = StringUtil.scrub((String) pdsql.getObject("stedate"));
                    String stgradyearS = StringUtil.scrub((String) pdsql.getObject("stgraduationdate"));
                    String econdisadvS = "N";
                    String homelessS = "N";
                    String ellS = "N";
                    String is504S = "N";
                    String iepS = "N";
                    String stcohortyearS = StringUtil.scrub((String) pdsql.getObject("stcohortyear"));
                    String homelangdescS = "";
                    String giftedS = "N";
                    String foster = StringUtil.scrub((String) pdsql.getObject("stgrelationship"));
                    String stfmilitary = StringUtil.scrub((String) pdsql.getObject("stfmilitary"));
                    String stmmilitary = StringUtil.scrub((String) pdsql.getObject("stmmilitary"));
                    String stgmilitary = StringUtil.scrub((String) pdsql.getObject("stgmilitary"));
                    // Keeps the first four characters of the enrollment and graduation values; a
                    // value shorter than four characters throws, the error prints, and the
                    // original text is kept.
                    try {
                        if (!enrollyearS.equals("")) {
                            enrollyearS = enrollyearS.substring(0, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!stgradyearS.equals("")) {
                            stgradyearS = stgradyearS.substring(0, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cohort becomes "20" plus its first two characters, so a cohort value
                    // starting "xy" becomes "20xy".
                    try {
                        if (!stcohortyearS.equals("")) {
                            stcohortyearS = "20" + stcohortyearS.substring(0, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String lunchS = "";
                        try {
                            if (inLunch != null) {
                                lunchS = inLunch.getCode(sidnoS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String lunchstatusS = "N";
                        // Only lunch codes LU1 and LU2 count as economically disadvantaged; any
                        // other code, or no code, leaves the flag "N".
                        if (lunchS.equals("LU1")) {
                            lunchstatusS = "Free";
                        } else if (lunchS.equals("LU2")) {
                            lunchstatusS = "Red";
                        }
                        if (!lunchstatusS.equals("N")) {
                            econdisadvS = "Y";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (homelessCS != null) {
                            if (homelessCS.isInCodeStore(sidnoS)) {
                                homelessS = "Y";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any English proficiency code other than empty or "01" marks the student as
                    // an English language learner.
                    String engprofS = StringUtil.scrub((String) pdsql.getObject("stenglishprof"));
                    if (!engprofS.equals("") && !engprofS.equals("01")) {
                        ellS = "Y";
                    }
                    engprofS = null;
                    try {
                        if (isStu504 != null) {
                            if (isStu504.is504(sidnoS)) {
                                is504S = "Y";
                            }
                        }
                    } catch (Exception srec) {
                        srec.printStackTrace();
                    }
                    try {
                        if (isSpedstu != null) {
                            // isSpedStudent's boolean is turned into text and then into "Y"/"N".
                            // If either sped call throws, both IEP and gifted are reset to "N" so
                            // no half-set state is exported.
                            iepS = String.valueOf(isSpedstu.isSpedStudent(sidnoS));
                            iepS = (iepS.equals("true")) ? "Y" : "N";
                            if (isSpedstu.isGiftedTalented(sidnoS)) {
                                giftedS = "Y";
                            }
                        }
                    } catch (Exception e) {
                        iepS = "N";
                        giftedS = "N";
                        e.printStackTrace();
                    }
                    try {
                        String homelangcdS = StringUtil.scrub((String) pdsql.getObject("sthomelangcode"));
                        if (langdescHM != null) {
                            if (langdescHM.containsKey(homelangcdS)) {
                                homelangdescS = StringUtil.scrub((String) langdescHM.get(homelangcdS));
                            }
                        }
                        homelangcdS = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Guardian relationship "05" is the only value that sets the foster indicator.
                    if (foster.equals("05")) {
                        foster = "Y";
                    } else {
                        foster = "N";
                    }
                    String migrantstatusS = "N";
                    try {
                        if (migrantCS != null) {
                            if (migrantCS.isInCodeStore(sidnoS)) {
                                migrantstatusS = "Y";
                            }
                        }
                    } catch (Exception e) {
                        migrantstatusS = "N";
                    }
                    // Language level is the reverse of the ELL flag: "English Only" when the
                    // proficiency code is empty or "01", otherwise blank.
                    String engprof = StringUtil.scrub((String) pdsql.getObject("stenglishprof"));
                    String eng = "";
                    if (!engprof.equals("") && !engprof.equals("01") && !engprof.equals(null)) {
                        eng = "";
                    } else {
                        eng = "English Only";
                    }
                    engprof = null;
                    String military = "N";
                    // Any one of the father, mother or guardian military flags being "Y" sets the
                    // indicator.
                    if (stfmilitary.equals("Y") || stmmilitary.equals("Y") || stgmilitary.equals("Y")) {
                        military = "Y";
                    }
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(removeCommas(sidnoS));
                    rowV.addElement(removeCommas(stateidS));
                    rowV.addElement(removeCommas(_district + schoolS));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stlname"))));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stmidname"))));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stfname"))));
                    // Enrollment status is always "A", since the query keeps only students with no
                    // leave date. Zip, official class, parent name, phone and address columns are
                    // written empty so the column count matches the header.
                    rowV.addElement("A"); // enrollment status
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stgrade"))));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stgender"))));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stethnic"))));
                    rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("stbirthdate"))));
                    rowV.addElement(""); // zipcode
                    rowV.addElement(removeCommas(enrollyearS));
                    rowV.addElement(removeCommas(econdisadvS));
                    rowV.addElement(removeCommas(homelessS));
                    rowV.addElement(removeCommas(ellS));
                    rowV.addElement(removeCommas(is504S));
                    rowV.addElement(removeCommas(iepS));
                    rowV.addElement(""); // Official Class
                    rowV.addElement(removeCommas(stgradyearS));
                    rowV.addElement(removeCommas(stcohortyearS));
                    rowV.addElement(removeCommas(homelangdescS));

                    rowV.addElement("");//parent last name
                    rowV.addElement("");//parent first name
                    rowV.addElement(""); // parent phone
                    rowV.addElement(""); // parent address: apt/suit
                    rowV.addElement(""); // street address/number
                    rowV.addElement(""); // city
                    rowV.addElement(""); // state
                    rowV.addElement(removeCommas(giftedS));
                    rowV.addElement(removeCommas(foster));
                    rowV.addElement(removeCommas(migrantstatusS));
                    rowV.addElement(removeCommas(eng));
                    rowV.addElement(removeCommas(military));

                    // After the row is added the state id is recorded, so getStudentSchedules can
                    // fill the SASID column even when the state id is empty.
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                    // keep track of the stateids for all the students
                    stustateidsHM.put(sidnoS, stateidS);
                }
                isSpedstu = null;
                isStu504 = null;
                homelessCS = null;
                inLunch = null;
                toasofD = null;
                fromasofD = null;
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per section taught by a staff member in validempidsV, with the catalog
     * course id and the grading period in effect on the reference date. It depends on getStaff,
     * getCourseCatalog and getGradingPeriods having run first.
     */
    public PamsData getSection() {
        System.out.println("Getting Section Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Course Section ID");
            pd.get_HEADER().addElement("School Course ID");
            pd.get_HEADER().addElement("School Grading Period");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Staff ID");
            pd.get_HEADER().addElement("Class Capacity");
            pd.get_HEADER().addElement("Room Number");

            // Sections with period '00' are excluded.
            String sql = "SELECT DISTINCT resection, reschool, recourse,reteacher,remax,restaffnum,reroom, reperiod "
                    + "FROM resource "
                    + "WHERE reyear='" + _year + "' "
                    + "AND redistrict='" + _district + "' AND reperiod <> '00' "
                    + "ORDER BY reschool,reteacher, recourse";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                // Reference date is today, moved up to the calendar start if today is earlier, so
                // an export run before school starts still matches the first grading period.
                Date currdateD = new Date();
                try {
                    try {
                        PCLCalendarType10Record calrecs = new PCLCalendarType10Record(_dlink.getConnection());
                        HashMap datesHM = calrecs.getCalendarDates(_year, _district, "700");
                        Vector datesV = (Vector) datesHM.get(_year + _district + "700");
                        String startdateS = datesV.elementAt(0).toString();
                        datesHM = null;
                        datesV = null;
                        calrecs = null;

                        // convert startdateS to date
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date startdateD = sdf.parse(startdateS);
                        sdf = null;
                        if (currdateD.before(startdateD)) {
                            currdateD = startdateD;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception cdate) {
                    cdate.printStackTrace();
                }
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("reschool"));
                    String sectionS = StringUtil.scrub((String) pdsql.getObject("resection"));
                    String courseS = StringUtil.scrub((String) pdsql.getObject("recourse"));
                    String staffidS = removeCommas(StringUtil.scrub((String) pdsql.getObject("restaffnum")));
                    // restaffnum has commas removed before the check, and must equal an id from
                    // getStaff exactly.
                    if (validempidsV.contains(staffidS)) {
                        String schcourseidS = "";
                        String schgdperiodS = "";
                        String sectnameS = StringUtil.scrub((String) pdsql.getObject("reteacher"));
                        try {
                            if (sectnameS.contains(" ")) {
                                sectnameS = sectnameS.substring(0, sectnameS.indexOf(" ", 0)).trim();
                            }
                            String pdS = StringUtil.scrub((String) pdsql.getObject("reperiod"));
                            sectnameS = sectnameS + pdS + courseS;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Looks up the course first under this school and then under school
                            // "700". If neither exists the course id column is empty.
                            if (courseidHM.containsKey(schoolS + "^" + courseS)) {
                                schcourseidS = (String) courseidHM.get(schoolS + "^" + courseS);
                            } else if (courseidHM.containsKey("700" + "^" + courseS)) {
                                schcourseidS = (String) courseidHM.get("700" + "^" + courseS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        /* get the grading period*/
                        try {
                            // Searches every prefix's periods for the one whose date range holds
                            // the reference date, inclusive at both ends.
                            HashMap schgpsDatesHM = new HashMap();
                            if (gradingpdsHM.containsKey(schoolS)) {
                                schgpsDatesHM = (HashMap) gradingpdsHM.get(schoolS);

                                Vector datesByGpV = new Vector(1, 1);
                                Iterator datesIT = schgpsDatesHM.keySet().iterator();
                                try {
                                    while (datesIT.hasNext()) {
                                        try {
                                            String dateschgdperiodS = datesIT.next().toString();
                                            datesByGpV = (Vector) schgpsDatesHM.get(dateschgdperiodS);
                                            for (int d = 0; d < datesByGpV.size(); d++) {
                                                Vector datesV = (Vector) datesByGpV.elementAt(d);
                                                Date firstdayD = ((Date) datesV.elementAt(0));
                                                Date lastdayD = ((Date) datesV.elementAt(1));
                                                String gdperiodNumS = datesV.elementAt(2).toString();
                                                // The break ends only the scan of one prefix. The
                                                // key loop keeps going, so if another schedule type
                                                // of the school also covers the date, its id (such
                                                // as "MP2") replaces the earlier match.
                                                if ((currdateD.equals(firstdayD) || currdateD.after(firstdayD))
                                                        && (currdateD.before(lastdayD) || currdateD.equals(lastdayD))) {
                                                    schgdperiodS = dateschgdperiodS + gdperiodNumS;
                                                    break;
                                                }
                                                datesV = null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                datesIT = null;
                                datesByGpV = null;
                            }
                            schgpsDatesHM = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Vector rowV = new Vector(1, 1);
                        // Section id is school code plus section, the same form
                        // getStudentSchedules and getStudentGrades build, so rows join across
                        // tables.
                        rowV.addElement(removeCommas(schoolS + sectionS));
                        rowV.addElement(removeCommas(schcourseidS));
                        rowV.addElement(removeCommas(schgdperiodS));
                        rowV.addElement(removeCommas(_district + schoolS));
                        rowV.addElement(staffidS);
                        rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("remax"))));
                        rowV.addElement(removeCommas(StringUtil.scrub((String) pdsql.getObject("reroom"))));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per scheduled section for students whose teacher is in validempidsV, with
     * state id, grading period id and a current-enrollment flag. paramsHM may carry
     * "alwaysycurrenrollment" = "true" to force the flag to "Y". The grading period is chosen by
     * matching the row's scgrdprd value against period numbers under rules per schedule type.
     */
    public PamsData getStudentSchedules(HashMap paramsHM) {
        System.out.println("Getting Student Schedule Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Student ID-Sidno");
            pd.get_HEADER().addElement("Student ID - SASID");
            pd.get_HEADER().addElement("Course Section ID");
            pd.get_HEADER().addElement("School Grading Period ID");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Class Period");
            pd.get_HEADER().addElement("Current Enrollment");

            // Same reference date as getSection: today, or the calendar start if today is earlier.
            Date currdateD = new Date();
            try {
                try {
                    PCLCalendarType10Record calrecs = new PCLCalendarType10Record(_dlink.getConnection());
                    HashMap datesHM = calrecs.getCalendarDates(_year, _district, "700");
                    Vector datesV = (Vector) datesHM.get(_year + _district + "700");
                    String startdateS = datesV.elementAt(0).toString();
                    datesHM = null;
                    datesV = null;
                    calrecs = null;
                    // convert startdateS to date
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date startdateD = sdf.parse(startdateS);
                    sdf = null;
                    if (currdateD.before(startdateD)) {
                        currdateD = startdateD;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception cdate) {
                cdate.printStackTrace();
            }

            // If paramsHM is null, containsKey throws, the exception is caught, and the value
            // stays "false".
            String alwaysYcurrenrollmentS = "false";
            try {
                if (paramsHM.containsKey("alwaysycurrenrollment")) {
                    alwaysYcurrenrollmentS = (String) paramsHM.get("alwaysycurrenrollment");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only rows with a non-empty section are read, ordered by student then school.
            String sql = "SELECT DISTINCT scschool,scsidno,scsec,scgrdprd,scclsprd,scstaffnum "
                    + "FROM schedprd where scyear='" + _year + "' and scdistrict='" + _district + "' "
                    + " and (scsec is not null and scsec<>'') "
                    + "order by scsidno,scschool ";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String staffidS = StringUtil.scrub((String) pdsql.getObject("scstaffnum"));
                    // Staff numbers are compared without removing commas here, unlike getSection.
                    if (validempidsV.contains(staffidS)) {
                        String schoolS = StringUtil.scrub((String) pdsql.getObject("scschool"));
                        String sidnoS = StringUtil.scrub((String) pdsql.getObject("scsidno"));
                        String sectionS = StringUtil.scrub((String) pdsql.getObject("scsec"));
                        String classperiodS = StringUtil.scrub((String) pdsql.getObject("scclsprd"));
                        String semesterS = StringUtil.scrub((String) pdsql.getObject("scgrdprd"));
                        String schgdperiodS = "";
                        String currenrollmentS = "N";
                        String stateidS = "";
                        try {
                            // Students not returned by getStudentEnrollment, such as those with a
                            // leave date, get an empty SASID.
                            if (stustateidsHM.containsKey(sidnoS)) {
                                stateidS = (String) stustateidsHM.get(sidnoS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        /* get the grading period*/
                        try {
                            // Schools missing from schschedtypesHM use the type "6" rules; the
                            // stored type applies to every prefix the school has.
                            String schschedtypeS = "6"; // default to the 6 week schedule type
                            try {
                                if (schschedtypesHM.containsKey(schoolS)) {
                                    schschedtypeS = (String) schschedtypesHM.get(schoolS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            HashMap schgpsDatesHM = new HashMap();
                            if (gradingpdsHM.containsKey(schoolS)) {
                                schgpsDatesHM = (HashMap) gradingpdsHM.get(schoolS);
                                Vector datesByGpV = new Vector(1, 1);
                                Iterator datesIT = schgpsDatesHM.keySet().iterator();
                                try {
                                    while ((datesIT != null) && (datesIT.hasNext())) {
                                        try {
                                            String dateschgdperiodS = datesIT.next().toString();
                                            datesByGpV = (Vector) schgpsDatesHM.get(dateschgdperiodS);
                                            for (int d = 0; d < datesByGpV.size(); d++) {
                                                Vector datesV = (Vector) datesByGpV.elementAt(d);
                                                Date firstdayD = ((Date) datesV.elementAt(0));
                                                Date lastdayD = ((Date) datesV.elementAt(1));
                                                String gdperiodNumS = datesV.elementAt(2).toString();

                                                // A non-numeric scgrdprd or period number throws
                                                // here. The catch around this prefix skips it, so
                                                // the period id stays empty unless another prefix
                                                // matches.
                                                int semI = Integer.parseInt(semesterS);
                                                int gdperiodNumI = Integer.parseInt(gdperiodNumS);
                                                boolean continueonBool = true;
                                                // Allowed period numbers per scgrdprd value. Type 6:
                                                // value 1 allows periods 1 to 3, anything else 4 and
                                                // up. Type 9: value 1 allows 1 to 2, otherwise 3 and
                                                // up. Type 4: only the equal number. Any other type:
                                                // 1 allows 1 to 2, 2 allows 3 to 4, 3 allows 5 to 6,
                                                // 4 allows 7 and up, and any other value allows all.
                                                if (schschedtypeS.equals("6")) { // 6/6
                                                    if (semI == 1) { // semesterly lookup is used
                                                        if (gdperiodNumI > 3) {
                                                            continueonBool = false;
                                                        }
                                                    } else {
                                                        if (gdperiodNumI < 4) {
                                                            continueonBool = false;
                                                        }
                                                    }
                                                } else if (schschedtypeS.equals("9")) {
                                                    if (semI == 1) { // semesterly lookup is used
                                                        if (gdperiodNumI > 2) {
                                                            continueonBool = false;
                                                        }
                                                    } else {
                                                        if (gdperiodNumI < 3) {
                                                            continueonBool = false;
                                                        }
                                                    }
                                                } else if (schschedtypeS.equals("4")) {
                                                    if (semI != gdperiodNumI) {
                                                        continueonBool = false;
                                                    }
                                                } else { // 4.5
                                                    if (semI == 1) {
                                                        if (gdperiodNumI > 2) {
                                                            continueonBool = false;
                                                        }
                                                    } else if (semI == 2) {
                                                        if (gdperiodNumI < 3 || gdperiodNumI > 4) {
                                                            continueonBool = false;
                                                        }
                                                    } else if (semI == 3) {
                                                        if (gdperiodNumI < 5 || gdperiodNumI > 6) {
                                                            continueonBool = false;
                                                        }
                                                    } else if (semI == 4) {
                                                        if (gdperiodNumI < 7) {
                                                            continueonBool = false;
                                                        }
                                                    }
                                                }

                                                // The first allowed period sets the id. For type 9
                                                // with scgrdprd "2", periods 1 and 2 are rejected
                                                // and period 3 gives "GP3".
                                                if (continueonBool) {
                                                    schgdperiodS = dateschgdperiodS + gdperiodNumS;
                                                    // have to check for the day to set the boolean string
                                                    if (gdperiodNumS.equals(semesterS)) {
                                                        if ((currdateD.equals(firstdayD) || currdateD.after(firstdayD))
                                                                && (currdateD.before(lastdayD) || currdateD.equals(lastdayD))) {
                                                            currenrollmentS = "Y";
                                                        }
                                                    }
                                                    // Setting datesIT to null makes the outer while
                                                    // condition false, so the first accepted period ends
                                                    // the whole search; the break leaves the inner loop.
                                                    datesIT = null;
                                                    datesV = null;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                datesIT = null;
                                datesByGpV = null;
                            }
                            schgpsDatesHM = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The parameter overrides the date-based result for every row.
                        if (alwaysYcurrenrollmentS.equals("true")) {
                            currenrollmentS = "Y";
                        }
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(removeCommas(sidnoS));
                        rowV.addElement(removeCommas(stateidS));
                        rowV.addElement(removeCommas(schoolS + sectionS));
                        rowV.addElement(removeCommas(schgdperiodS));
                        rowV.addElement(removeCommas(_district + schoolS));
                        rowV.addElement(removeCommas(classperiodS));
                        rowV.addElement(removeCommas(currenrollmentS));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns school code and name from the sponsor table for the year; here the code is written
     * without the district prefix that other tables add.
     */
    public PamsData getSchool() {
        System.out.println("Getting School Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("SIS ID");
            pd.get_HEADER().addElement("Name");

            String sql = "SELECT DISTINCT spschool, spname FROM sponsor WHERE spyear='" + _year + "' and spdistrict='" + _district + "' "
                    + "ORDER BY spschool";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("spschool"));
                    String schoolnameS = StringUtil.scrub((String) pdsql.getObject("spname"));
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(removeCommas(schoolS));
                    rowV.addElement(removeCommas(schoolnameS));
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
     * Returns one row per grade record of active students, joined to the section's course for
     * credit. The grading period id is rebuilt from the school's first period prefix so it matches
     * the ids from getGradingPeriods. Standard code and description columns are always empty.
     */
    public PamsData getStudentGrades() {
        System.out.println("Getting Student Grades Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Student ID");
            pd.get_HEADER().addElement("Course Section ID");
            pd.get_HEADER().addElement("School Grading Period ID");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Marking Period");
            pd.get_HEADER().addElement("Standard Code");
            pd.get_HEADER().addElement("Standard Description");
            pd.get_HEADER().addElement("Student Course Grade");
            pd.get_HEADER().addElement("Student Course Grade as Percentage");
            pd.get_HEADER().addElement("Credits");
            pd.get_HEADER().addElement("Final Exam");
            pd.get_HEADER().addElement("Is Active");



            // The join keeps only grades whose student is active in the same school and year and
            // whose section has a resource row with a course (couuid = recourseuuid). A grade
            // without such a section produces no row.
            String sql = "SELECT DISTINCT grsidno,grsection,grschool,grrecperiod as gradingpd, "
                    + "grmark as stucrsgrade, "
                    + "grtotgp as crsgdpercent, cocredit, grrectype from grades, stu0001, resource, courses "
                    + "WHERE grschyear='" + _year + "' and grdistrict='" + _district + "' "
                    + "and styear=grschyear and stdistrict=grdistrict and stschool=grschool "
                    + "and stsidno=grsidno and stldate is null "
                    + "and reyear=grschyear and redistrict=grdistrict and reschool=grschool and resection=grsection "
                    + "and couuid=recourseuuid "
                    + "ORDER BY grsidno";

            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String sidnoS = StringUtil.scrub((String) pdsql.getObject("grsidno"));
                    String sectionS = StringUtil.scrub((String) pdsql.getObject("grsection"));
                    String grdpdidS = StringUtil.scrub((String) pdsql.getObject("gradingpd"));
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("grschool"));
                    String markpdS = "";
                    String stdcodeS = "";
                    String stddescrS = "";
                    String crsalphagradeS = StringUtil.scrub((String) pdsql.getObject("stucrsgrade"));
                    String crsgdpercentS = StringUtil.scrub((String) pdsql.getObject("crsgdpercent"));
                    String creditS = StringUtil.scrub((String) pdsql.getObject("cocredit"));
                    // An empty course credit becomes "0", which also skips the halving below and
                    // ends as "0.00" after formatCredit.
                    if (creditS.equals("")) {
                        creditS = "0";
                    }
                    String finalexamS = "";
                    try {
                        String trectypeS = StringUtil.scrub((String) pdsql.getObject("grrectype"));
                        // Record type F copies the grtotgp value into Final Exam. Type S halves
                        // the course credit: "1" becomes "0.5" and stays "0.5" after formatCredit,
                        // and "1.5" becomes "0.75".
                        if (trectypeS.equals("F")) {
                            finalexamS = StringUtil.scrub((String) pdsql.getObject("crsgdpercent"));
                        } else if (trectypeS.equals("S")) {
                            try {
                                if (!creditS.equals("0")) {
                                    creditS = String.valueOf((Float.valueOf(creditS).floatValue() / 2));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        trectypeS = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Formats the credit here, after any halving. Credit "2" with a type other
                    // than S becomes "2.00".
                    creditS = formatCredit(creditS);
                    /* prefix grdpdidS with the first grading period name of the school and look up its description*/
                    try {
                        // Uses the first prefix stored for the school (insertion order of the
                        // LinkedHashMap), so grrecperiod "2" at a school whose first type took
                        // "GP" becomes "GP2". The name then comes from schgdpdDescHM, such as "2nd
                        // 6wks". A school with no grading periods keeps the bare grrecperiod and
                        // an empty marking period.
                        if (gradingpdsHM.containsKey(schoolS)) {
                            HashMap schgpsDatesHM = (HashMap) gradingpdsHM.get(schoolS);

                            Iterator gdpdIT = schgpsDatesHM.keySet().iterator();
                            if (gdpdIT.hasNext()) {
                                String schgdperiodS = gdpdIT.next().toString();
                                grdpdidS = schgdperiodS + grdpdidS;
                                if (schgdpdDescHM.containsKey(schoolS + "^" + grdpdidS)) {
                                    markpdS = (String) schgdpdDescHM.get(schoolS + "^" + grdpdidS);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // School ID here is the bare school code without the district prefix, while
                    // Course Section ID is school plus section as in getSection.
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(removeCommas(sidnoS));
                    rowV.addElement(removeCommas(schoolS + sectionS));
                    rowV.addElement(removeCommas(grdpdidS));
                    rowV.addElement(removeCommas(schoolS));
                    rowV.addElement(removeCommas(markpdS));
                    rowV.addElement(removeCommas(stdcodeS));
                    rowV.addElement(removeCommas(stddescrS));
                    rowV.addElement(removeCommas(crsalphagradeS));
                    rowV.addElement(removeCommas(crsgdpercentS));
                    rowV.addElement(removeCommas(creditS));
                    rowV.addElement(removeCommas(finalexamS));
                    rowV.addElement(removeCommas("Y"));
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;


                }
            }
            pdsql = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per semester or final transcript record with a positive grade total, for
     * students active this year. Subject area and a fallback credit come from the catalog maps
     * filled by getCourseCatalog.
     */
    public PamsData getStudentTranscripts() {
        System.out.println("Getting Student Transcript Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Student ID");
            pd.get_HEADER().addElement("School Year");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Grading Period/Term Name");
            pd.get_HEADER().addElement("Course Code");
            pd.get_HEADER().addElement("Course Title");
            pd.get_HEADER().addElement("Subject Area"); // get from coursecatalog
            pd.get_HEADER().addElement("Subject");
            pd.get_HEADER().addElement("Credits");
            pd.get_HEADER().addElement("Grade Letter");
            pd.get_HEADER().addElement("Grade Numeric");
            pd.get_HEADER().addElement("Passing");

            // Transcript rows are joined on student id and district only, so a student's records
            // from any school year are included. Only record types S and F with trtotgp greater
            // than 0 are read.
            String sql = "SELECT DISTINCT  trsidno,trschyear,trschool,trrecperiod, trmark, trrectype, "
                    + "trtotgpmis,trtotxtrpts,trtotgp,trcorcode,trcorlocal "
                    + "from transcpt, stu0001 "
                    + "WHERE styear='" + _year + "' and stdistrict='" + _district + "' and stldate is null "
                    + "and trdistrict='" + _district + "' and trsidno=stsidno "
                    + "and trrectype in ('S','F') and (trtotgp is not null and trtotgp>0) "
                    + "ORDER BY trsidno";

            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                while (pdsql.next()) {
                    String sidnoS = StringUtil.scrub((String) pdsql.getObject("trsidno"));
                    String schoolyearS = StringUtil.scrub((String) pdsql.getObject("trschyear"));
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("trschool"));
                    String gdpdnameS = StringUtil.scrub((String) pdsql.getObject("trrecperiod"));
                    String coursecodeS = StringUtil.scrub((String) pdsql.getObject("trcorcode"));
                    String coursetitleS = StringUtil.scrub((String) pdsql.getObject("trcorlocal"));
                    String rectypeS = StringUtil.scrub((String) pdsql.getObject("trrectype"));
                    String subjareaS = "";
                    String passingS = "Y";
                    String gdletterS = StringUtil.scrub((String) pdsql.getObject("trmark"));
                    String gdnumericS = StringUtil.scrub((String) pdsql.getObject("trtotgp"));
                    try {
                        // A four-character school year becomes "20" plus its first two characters;
                        // values of other lengths are passed through unchanged.
                        if (schoolyearS.length() == 4) {
                            schoolyearS = "20" + schoolyearS.substring(0, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String creditS = "0";
                    String attemptcredS = StringUtil.scrub((String) pdsql.getObject("trtotgpmis"));
                    String gpacredS = StringUtil.scrub((String) pdsql.getObject("trtotxtrpts"));

                    try {
                        /* look up the subject area and credit from the course catalog
                         * by school and course name
                         */
                        Vector crsinfoV = new Vector(1, 1);
                        // Lookup order is catalog course at this school, then at school "700",
                        // then the excluded-course map in the same order. If none match, subject
                        // area stays empty and credit stays "0".
                        if (activecrsHM.containsKey(schoolS + "^" + coursetitleS)) {
                            crsinfoV = (Vector) activecrsHM.get(schoolS + "^" + coursetitleS);
                        } else if (activecrsHM.containsKey("700" + "^" + coursetitleS)) {
                            crsinfoV = (Vector) activecrsHM.get("700" + "^" + coursetitleS);
                        } else if (inactivecrsHM.containsKey(schoolS + "^" + coursetitleS)) {
                            crsinfoV = (Vector) inactivecrsHM.get(schoolS + "^" + coursetitleS);
                        } else if (inactivecrsHM.containsKey("700" + "^" + coursetitleS)) {
                            crsinfoV = (Vector) inactivecrsHM.get("700" + "^" + coursetitleS);
                        }
                        if (!crsinfoV.isEmpty()) {
                            subjareaS = crsinfoV.elementAt(0).toString();
                            creditS = crsinfoV.elementAt(1).toString();
                        }
                        crsinfoV = null;

                        // now do the credit and passing code
                        if (!gdletterS.equals("F")) {
                            // For a mark other than "F": type S records use trtotxtrpts when
                            // present and otherwise keep the catalog credit, and type F records
                            // always take trtotgpmis, even if empty. Credit is not passed through
                            // formatCredit here.
                            if (rectypeS.equals("S")) {
                                if (!gpacredS.equals("")) {
                                    creditS = gpacredS;
                                }
                            } else {
                                creditS = attemptcredS;
                            }
                        } else {
                            // An "F" mark marks the record as not passing and zeroes the credit,
                            // overriding any catalog credit.
                            passingS = "N";
                            creditS = "0";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(removeCommas(sidnoS));
                    rowV.addElement(removeCommas(schoolyearS));
                    rowV.addElement(removeCommas(schoolS));
                    // Term name is "semester " followed by the raw record period.
                    rowV.addElement(removeCommas("semester " + gdpdnameS));
                    rowV.addElement(removeCommas(coursecodeS));
                    rowV.addElement(removeCommas(coursetitleS));
                    rowV.addElement(removeCommas(subjareaS));
                    // The Subject column repeats the course title.
                    rowV.addElement(removeCommas(coursetitleS));
                    rowV.addElement(removeCommas(creditS));
                    rowV.addElement(removeCommas(gdletterS));
                    rowV.addElement(removeCommas(gdnumericS));
                    rowV.addElement(removeCommas(passingS));
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;

                }
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per attendance record with a code, from each school's type-10 calendar start
     * through today, for active students. It tries to match the record's check-in time to a
     * bell-schedule period number. Bell data is loaded once into nested maps before the main loop.
     */
    public PamsData getStudentAttendance() {
        System.out.println("Getting Student Attendance Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            // Maps raw attendance codes to text of the form "code description", which is split
            // below; if loading fails, codes pass through unchanged with empty names.
            HashMap relationHM = new HashMap();
            try {
                manReader manread = new manReader();
                relationHM = manread.getHashMap("stuabsensecodes");
                manread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            pd.get_HEADER().addElement("Student ID");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Attendance Code");
            pd.get_HEADER().addElement("Attendance Code Description");
            pd.get_HEADER().addElement("Attendance Date");
            pd.get_HEADER().addElement("Attendance Name");
            pd.get_HEADER().addElement("Class Period");

            // Record dates come back as MM/DD/YYYY strings; atcohr and atcomin are the hour and
            // minute used for period matching.
            String sql = "SELECT DISTINCT atsidno,atschool,atcoe,atcocd,case when date_part('month',atrecdate)<10 then "
                    + "'0' ||  btrim(to_char(date_part('month',atrecdate),'99')) else btrim(to_char(date_part('month',atrecdate),'99')) "
                    + "end || '/' || case when date_part('day',atrecdate)<10 then '0' || btrim(to_char(date_part('day',atrecdate),'99')) else "
                    + "btrim(to_char(date_part('day',atrecdate),'99')) "
                    + "end || '/' || case when date_part('year',atrecdate)<10 then '0' ||  btrim(to_char(date_part('year',atrecdate),'9999')) else "
                    + "btrim(to_char(date_part('year',atrecdate),'9999')) "
                    + "end as atrecdate,"
                    + "clstart,atcohr,atcomin, stgrade "
                    + "from attendance, stu0001,calendar "
                    + "WHERE atdistrict='" + _district + "' "
                    + "and (atcoe is not null and atcoe<>'') "
                    + "and (atrecdate>=clstart and atrecdate<=current_date) "
                    + "and styear='" + _year + "' and stdistrict=atdistrict and stschool=atschool and stsidno=atsidno "
                    + "and stldate is null "
                    + "and clyear='" + _year + "' and cldistrict='" + _district + "' and clschool=atschool and cltype='10' "
                    + "ORDER BY atschool,atsidno";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            HashMap bellHM = new HashMap();
            if (pdsql.getRowCount() > 0) {
                // bellHM nests school, then "datefrom^datethru^", then "gradefrom^gradethru^",
                // then "start^end^" mapped to period number. A bell row with the same school, date
                // range and grade range replaces the earlier one.
                try { // get bell file values to determine the grade and bell schedule
                    String bellsqlS = "select distinct beschool, begdfrom, begdthru, bedatefrom, bedatethru ";
                    // Adds start and end columns for bell periods 1 to 25.
                    for (int b = 1; b < 26; b++) {
                        bellsqlS = bellsqlS + ",bepd" + b + "start,bepd" + b + "end";
                    }

                    bellsqlS = bellsqlS + " from bell where beyear='" + _year + "' and bedistrict='" + _district + "' ";
                    PamsData bellsql = getData(_APPNAME, bellsqlS, _dlink);
                    bellsqlS = null;
                    bellsql.beforeFirst();
                    while (bellsql.next()) {
                        try {
                            String beschS = StringUtil.scrub((String) bellsql.getObject("beschool"));
                            String begdfromS = StringUtil.scrub((String) bellsql.getObject("begdfrom"));
                            String begdthruS = StringUtil.scrub((String) bellsql.getObject("begdthru"));
                            String bedatefromS = StringUtil.scrub((String) bellsql.getObject("bedatefrom"));
                            String bedatethruS = StringUtil.scrub((String) bellsql.getObject("bedatethru"));
                            HashMap bellschHM = new HashMap();
                            if (bellHM.containsKey(beschS)) {
                                bellschHM = (HashMap) bellHM.get(beschS);
                            }
                            HashMap bellgdsHM = new HashMap();
                            if (bellschHM.containsKey(bedatefromS + "^" + bedatethruS + "^")) {
                                bellgdsHM = (HashMap) bellschHM.get(bedatefromS + "^" + bedatethruS + "^");
                            }
                            HashMap timesHM = new HashMap();
                            // Times are cut to five characters by fixTime. Two periods with
                            // identical start and end collapse into one key holding the higher
                            // period number.
                            for (int b = 1; b < 26; b++) {
                                timesHM.put(fixTime(StringUtil.scrub((String) bellsql.getObject("bepd" + b + "start")))
                                        + "^" + fixTime(StringUtil.scrub((String) bellsql.getObject("bepd" + b + "end")))
                                        + "^", b);
                            }
                            bellgdsHM.put(begdfromS + "^" + begdthruS + "^", timesHM);
                            bellschHM.put(bedatefromS + "^" + bedatethruS + "^", bellgdsHM);
                            bellHM.put(beschS, bellschHM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bellsql = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The attendance rows were not read while the bell data loaded, so the cursor is
                // reset before the main pass.
                pdsql.beforeFirst();
                String lastschS = "";
                String schstarttimeS = "";
                while (pdsql.next()) {
                    String sidnoS = StringUtil.scrub((String) pdsql.getObject("atsidno"));
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("atschool"));
                    String atndcdS = StringUtil.scrub((String) pdsql.getObject("atcocd"));
                    String atnddateS = StringUtil.scrub((String) pdsql.getObject("atrecdate"));
                    String cohrS = StringUtil.scrub((String) pdsql.getObject("atcohr"));
                    String cominS = StringUtil.scrub((String) pdsql.getObject("atcomin"));
                    String stugdS = StringUtil.scrub((String) pdsql.getObject("stgrade"));
                    String atndnameS = "";
                    try {
                        // Only when the mapped text contains a space: the part before the first
                        // space replaces the code and the rest becomes the name. "X Some text"
                        // gives code "X" and name "Some text". Text without a space changes
                        // nothing.
                        if (!atndcdS.equals("") && relationHM.containsKey(atndcdS)) {
                            String descS = (String) relationHM.get(atndcdS);
                            if (descS.contains(" ")) {
                                atndcdS = descS.substring(0, descS.indexOf(" ")).trim();
                                atndnameS = descS.substring(descS.indexOf(" ")).trim();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String atndcdSDisc = "";
                    // Description is chosen from the possibly replaced code; codes other than
                    // these six get an empty description.
                    if (atndcdS.equals("U")) {
                        atndcdSDisc = "unexcused absences";
                    }
                    if (atndcdS.equals("S")) {
                        atndcdSDisc = "suspension";
                    }
                    if (atndcdS.equals("E")) {
                        atndcdSDisc = "excused absences";
                    }
                    if (atndcdS.equals("D")) {
                        atndcdSDisc = "Dr. Note";
                    }
                    if (atndcdS.equals("P")) {
                        atndcdSDisc = "extenuating circumstances";
                    }
                    if (atndcdS.equals("N")) {
                        atndcdSDisc = "not counted";
                    }

                    // get the start time of the school day
                    String classpdS = "";
                    try {
                        // The query is ordered by school, so a SchoolCalendar is built only when
                        // the school changes. Its start hour and minutes are joined as strings for
                        // the comparison below.
                        if (!schoolS.equals(lastschS)) {
                            SchoolCalendar sc = new SchoolCalendar(_dlink.getConnection(), _district, schoolS, _year);
                            schstarttimeS = sc.getSchoolStartHour() + sc.getSchoolStartMinutes();
                            sc = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastschS = schoolS;

                    try {
                        if (!atnddateS.equals("") && !stugdS.equals("")) {
                            // A check-in time equal to the school start time, compared as joined
                            // hour and minute text, gets no period, as do rows without a date or
                            // grade.
                            if (!(cohrS + cominS).equals(schstarttimeS)) {
                                // Check-in time in minutes since midnight: hour "9" and minute
                                // "30" give 570.
                                Float coTimeF = (Float.parseFloat(cohrS) * 60) + Float.parseFloat(cominS);
                                if (bellHM.containsKey(schoolS)) {
                                    int stugdI = Integer.parseInt(stugdS);
                                    HashMap bellschHM = (HashMap) bellHM.get(schoolS);
                                    Iterator bellIT = bellschHM.keySet().iterator();
                                    String tmpatnddateS = StringUtil.formatServerDate(atnddateS);
                                    Date atnddateD = StringUtil.parseSqlDate(tmpatnddateS, "yyyy-MM-dd");
                                    // Walks the school's date ranges, parsing each range's from
                                    // and thru text as yyyy-MM-dd, and uses every range that holds
                                    // the attendance date.
                                    while (bellIT.hasNext()) {
                                        String daterangeS = bellIT.next().toString();
                                        PCLPamsTokenizer inputTokenizer = new PCLPamsTokenizer(daterangeS, "^");
                                        String bedatefromS = inputTokenizer.nextToken().toString();
                                        String bedatethruS = inputTokenizer.nextToken().toString();
                                        Date begdateD = StringUtil.parseSqlDate(bedatefromS, "yyyy-MM-dd");
                                        Date thrudateD = StringUtil.parseSqlDate(bedatethruS, "yyyy-MM-dd");

                                        if ((atnddateD.equals(begdateD) || atnddateD.after(begdateD))
                                                && (atnddateD.before(thrudateD) || atnddateD.equals(thrudateD))) {
                                            HashMap bellgdsHM = (HashMap) bellschHM.get(daterangeS);
                                            Iterator bellgdIT = bellgdsHM.keySet().iterator();
                                            while (bellgdIT.hasNext()) {
                                                String gdrangeS = bellgdIT.next().toString();
                                                inputTokenizer = null;
                                                inputTokenizer = new PCLPamsTokenizer(gdrangeS, "^");
                                                // Grade bounds are parsed as integers, so a
                                                // non-numeric grade or bound throws and leaves the
                                                // class period empty for this row.
                                                int gdfromI = Integer.parseInt(inputTokenizer.nextToken().toString());
                                                int gdthruI = Integer.parseInt(inputTokenizer.nextToken().toString());
                                                // if within the grade range, found the correct bell schedule
                                                if ((gdfromI <= stugdI) && (stugdI <= gdthruI)) {
                                                    // now match the time of the attendance to a period in the bellschedule
                                                    HashMap timesHM = (HashMap) bellgdsHM.get(gdrangeS);
                                                    Iterator timeIT = timesHM.keySet().iterator();
                                                    while (timeIT.hasNext()) {
                                                        String timesS = timeIT.next().toString();
                                                        inputTokenizer = null;
                                                        inputTokenizer = new PCLPamsTokenizer(timesS, "^");
                                                        String starttimeS = inputTokenizer.nextToken().toString();
                                                        String endtimeS = inputTokenizer.nextToken().toString();
                                                        if (!starttimeS.equals("") && !endtimeS.equals("")) {
                                                            // Times are read as "HH:MM": characters 0 to 1 are
                                                            // the hour and from 3 on the minutes. A period of
                                                            // "09:00" to "09:50" spans 540 to 590, so 570 falls
                                                            // inside it.
                                                            float starttimeHrF = Float.parseFloat(starttimeS.substring(0, 2));
                                                            float starttimeMinF = Float.parseFloat(starttimeS.substring(3));
                                                            float endtimeHrF = Float.parseFloat(endtimeS.substring(0, 2));
                                                            float endtimeMinF = Float.parseFloat(endtimeS.substring(3));
                                                            // Both ends are inclusive; the first period found in
                                                            // HashMap order wins. The break leaves only the time
                                                            // loop, so a later matching range can still replace
                                                            // the period.
                                                            if (coTimeF >= ((starttimeHrF * 60) + starttimeMinF) && coTimeF <= ((endtimeHrF * 60) + endtimeMinF)) {
                                                                classpdS = String.valueOf(timesHM.get(timesS));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        begdateD = null;
                                        thrudateD = null;
                                        inputTokenizer = null;
                                    }
                                    tmpatnddateS = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(removeCommas(sidnoS));
                    rowV.addElement(removeCommas(schoolS));
                    rowV.addElement(removeCommas(atndcdS));
                    rowV.addElement(removeCommas(atndcdSDisc));
                    rowV.addElement(removeCommas(atnddateS));
                    rowV.addElement(removeCommas(atndnameS));
                    rowV.addElement(removeCommas(classpdS));
                    pd.addRow((Vector) rowV.clone());
                    rowV = null;
                }
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Keeps at most the first five characters, so "08:15:00" becomes "08:15" to fit the HH:MM
     * parsing in getStudentAttendance. Shorter or empty values are returned as given.
     */
    private String fixTime(String intimeS) {
        String timeS = intimeS;
        try {
            if (timeS.length() > 5) {
                timeS = timeS.substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeS;
    }

    /**
     * Returns one row per non-empty incident code (up to four per discipline record) for active
     * students, dated within each school's type-10 calendar. Category, location and missing
     * incident names are filled from code tables.
     */
    public PamsData getStudentDiscipline() {
        System.out.println("Getting Student Discipline Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            pd.get_HEADER().addElement("Student ID");
            pd.get_HEADER().addElement("School ID");
            pd.get_HEADER().addElement("Unique Discipline ID");
            pd.get_HEADER().addElement("Discipline Incident Date");
            pd.get_HEADER().addElement("Incident Time");
            pd.get_HEADER().addElement("Incident Code");
            pd.get_HEADER().addElement("Incident Name");
            pd.get_HEADER().addElement("Incident Category");
            pd.get_HEADER().addElement("Action Taken Code");
            pd.get_HEADER().addElement("Action Taken Name");
            pd.get_HEADER().addElement("Incident Location Code");
            pd.get_HEADER().addElement("Incident Location Name");

            // Incident dates must fall between the calendar start and end of the incident's school
            // for the year, and they are returned as MM/DD/YYYY strings.
            String sql = "SELECT DISTINCT disidno,dischool, direfno, dirtime,dirtimecode,diicode1,diicode2,diicode3,diicode4,"
                    + "diicdesc1,diicdesc2,diicdesc3,diicdesc4,ditacode1,ditacode2,ditacode3,ditacode4,"
                    + "ditadesc1,ditadesc2,ditadesc3,ditadesc4, dilocate, "
                    + "case when date_part('month',dirdate)<10 then '0' ||  btrim(to_char(date_part('month',dirdate),'99')) "
                    + "else btrim(to_char(date_part('month',dirdate),'99')) end || '/' || case when "
                    + "date_part('day',dirdate)<10 "
                    + "then '0' || btrim(to_char(date_part('day',dirdate),'99')) else btrim(to_char(date_part('day',dirdate),'99')) "
                    + "end || '/' || case when date_part('year',dirdate)<10 then '0' ||  btrim(to_char(date_part('year',dirdate),'9999')) "
                    + "else btrim(to_char(date_part('year',dirdate),'9999')) end as dirdate "
                    + "from discipline, stu0001 "
                    + "WHERE didistrict='" + _district + "' "
                    + "and ((dirdate >= "
                    + " (select clstart from calendar where "
                    + "clyear='" + _year + "' and cldistrict='" + _district + "' and clschool=dischool "
                    + "and cltype = '10')) and (dirdate <= "
                    + " (select clend from calendar where "
                    + "clyear='" + _year + "' and cldistrict='" + _district + "' and clschool=dischool "
                    + "and cltype = '10'))) "
                    + "and styear='" + _year + "' and stdistrict='" + _district + "' and stschool=dischool "
                    + "and stsidno=disidno and stldate is null "
                    + "ORDER BY disidno,dirdate";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                String lastschS = "";
                Date startdateD = null;
                Date enddateD = null;
                // Code tables for incident names, time categories and locations; a table that
                // fails to load leaves its lookups empty, and raw codes or blanks are written.
                HashMap incidentcdsHM = new HashMap();
                try {
                    manReader manread = new manReader();
                    incidentcdsHM = manread.getHashMap("incident_code");
                    manread = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap categoryHM = new HashMap();
                try {
                    manReader manread = new manReader();
                    categoryHM = manread.getHashMap("disc_time_codes");
                    manread = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap inclocHM = new HashMap();
                try {
                    manReader manread = new manReader();
                    inclocHM = manread.getHashMap("incident_locations2011");
                    manread = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                while (pdsql.next()) {
                    String sidnoS = StringUtil.scrub((String) pdsql.getObject("disidno"));
                    String schoolS = StringUtil.scrub((String) pdsql.getObject("dischool"));
                    String discidS = StringUtil.scrub((String) pdsql.getObject("direfno"));
                    String discdateS = StringUtil.scrub((String) pdsql.getObject("dirdate"));
                    String disctimeS = StringUtil.scrub((String) pdsql.getObject("dirtime"));
                    String disccategoryS = StringUtil.scrub((String) pdsql.getObject("dirtimecode"));
                    String disclocationS = StringUtil.scrub((String) pdsql.getObject("dilocate"));
                    String disclocationnameS = "";
                    // Every incident code present is appended to the reference number, so all rows
                    // of one record share that longer id.
                    if (_district.equals("067")) { // district 067: append the incident codes to the discipline id
                        String d1 = StringUtil.scrub((String) pdsql.getObject("diicode1"));
                        String d2 = StringUtil.scrub((String) pdsql.getObject("diicode2"));
                        String d3 = StringUtil.scrub((String) pdsql.getObject("diicode3"));
                        String d4 = StringUtil.scrub((String) pdsql.getObject("diicode4"));
                        if (!d1.equals("")) {
                            discidS = discidS + d1;
                        }
                        if (!d2.equals("")) {
                            discidS = discidS + d2;
                        }
                        if (!d3.equals("")) {
                            discidS = discidS + d3;
                        }
                        if (!d4.equals("")) {
                            discidS = discidS + d4;
                        }
                    }

                    try {
                        // A time code found in the table is replaced by its text; unknown codes
                        // are written raw.
                        if (categoryHM.containsKey(disccategoryS)) {
                            disccategoryS = (String) categoryHM.get(disccategoryS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Times are forced to four digits and split as HH:MM: "915" becomes "0915"
                        // and then "09:15", and "123456" becomes "1234" and then "12:34".
                        if (!disctimeS.equals("")) {
                            if (disctimeS.length() > 4) {
                                disctimeS = disctimeS.substring(0, 4);
                            } else //pad with 0's
                            {
                                while (disctimeS.length() < 4) {
                                    disctimeS = "0" + disctimeS;
                                }
                            }
                            disctimeS = disctimeS.substring(0, 2) + ":" + disctimeS.substring(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inclocHM.containsKey(disclocationS)) {
                            disclocationnameS = (String) inclocHM.get(disclocationS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each of the four incident slots with a code yields its own row, carrying
                    // that slot's action code and action name.
                    for (int d = 1; d < 5; d++) {
                        String disccodeS = StringUtil.scrub((String) pdsql.getObject("diicode" + d));
                        if (!disccodeS.equals("")) {
                            String discnameS = StringUtil.scrub((String) pdsql.getObject("diicdesc" + d));
                            String discactiontakencdS = StringUtil.scrub((String) pdsql.getObject("ditacode" + d));
                            String discactiontakennameS = StringUtil.scrub((String) pdsql.getObject("ditadesc" + d));
                            try {
                                // The record's own description wins; the incident code table is
                                // used only when that description is empty.
                                if (discnameS.equals("") && incidentcdsHM.containsKey(disccodeS)) {
                                    discnameS = (String) incidentcdsHM.get(disccodeS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Two long category texts are replaced by fixed short forms; other
                            // categories are written unchanged.
                            if (disccategoryS.equals("After Normal School Hours (while under supervision or at sponsored activity)")) {
                                disccategoryS = "Aftr Nrml Sch Hrs (undr superv/spnsrd actvty)";
                            }
                            if (disccategoryS.equals("At Extracurricular Event or Assembly (during normal school hours)")) {
                                disccategoryS = "At Extracurric Evnt/Asmbly (durng nrml sch hrs)";
                            }

                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(removeCommas(sidnoS));
                            rowV.addElement(removeCommas(schoolS));
                            rowV.addElement(removeCommas(discidS));
                            rowV.addElement(removeCommas(discdateS));
                            // Incident Time is the date and the formatted time joined by a space,
                            // such as "MM/DD/YYYY 09:15".
                            rowV.addElement(removeCommas(discdateS + " " + disctimeS));
                            rowV.addElement(removeCommas(disccodeS));
                            rowV.addElement(removeCommas(discnameS));
                            rowV.addElement(removeCommas(disccategoryS));
                            rowV.addElement(removeCommas(discactiontakencdS));
                            rowV.addElement(removeCommas(discactiontakennameS));
                            rowV.addElement(removeCommas(disclocationS));
                            rowV.addElement(removeCommas(disclocationnameS));
                            pd.addRow((Vector) rowV.clone());
                            rowV = null;
                        }
                    }
                }
                incidentcdsHM = null;
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row per active student id and writes each student's picture to a JPEG named
     * after the student id. A failed picture prints a message and moves on, and the id row is
     * still returned.
     */
    public PamsData getStudentPictures(String pathS) {
        System.out.println("Getting Student Picture Data for IO Insight...");
        PamsData pd = new PamsData();
        try {
            // The file name is folder + sid + ".jpg" by plain string joining, so pathS must end
            // with a path separator.
            String pictureOutFolderS = pathS;
            pd.get_HEADER().addElement("Student ID");
            String sql = "SELECT DISTINCT stsidno from stu0001 "
                    + "WHERE styear='" + _year + "' and stdistrict='" + _district + "' and stldate is null "
                    + "ORDER BY stsidno";
            PamsData pdsql = getData(_APPNAME, sql, _dlink);
            if (pdsql.getRowCount() > 0) {
                pdsql.beforeFirst();
                // One secAdd carrying district and year is shared by every PictureTest built in
                // the loop.
                secAdd sa = new secAdd();
                sa.setDistrict(_district);
                sa.setCurrentYear(_year);
                while (pdsql.next()) {
                    try {
                        String sidnoS = StringUtil.scrub((String) pdsql.getObject("stsidno"));
                        Vector rowV = new Vector(1, 1);
                        // The row is added before the picture is fetched, so the Student ID table
                        // lists every active student whether or not a picture is saved.
                        rowV.addElement(removeCommas(sidnoS));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                        HashMap param = new HashMap();
                        param.put("district", _district);
                        param.put("year", _year);
                        param.put("ShowNoImage", false);
                        param.put("dlink", _dlink);
                        // A new PictureTest is built per student with district, year, the link and
                        // ShowNoImage set to false.
                        PictureTest pt = new PictureTest(param, sa);
                        param = null;

                        ImageIcon icon = null;
                        icon = pt.getStudentImageIcon(sidnoS, 120);

                        int picHeight = icon.getIconHeight();
                        int picWidth = icon.getIconWidth();
                        // The icon is drawn onto a white RGB buffer, because a JPEG holds no alpha
                        // channel. Transparent areas come out white.
                        BufferedImage buffer = new BufferedImage(picWidth, picHeight, BufferedImage.TYPE_INT_RGB);
                        Graphics g = buffer.createGraphics();
                        g.setColor(new Color(255, 255, 255));
                        g.fillRect(0, 0, picWidth, picHeight);
                        g.drawImage(icon.getImage(), 0, 0, icon.getImageObserver());

                        // Any existing file with the same name is overwritten.
                        File picFile = new File(pictureOutFolderS + sidnoS + ".jpg");
                        DataOutputStream out = new DataOutputStream(new FileOutputStream(picFile));
                        ImageIO.write(buffer, "jpg", out);
                        out.close();
                        icon = null;
                        g = null;
                        pt = null;
                        out = null;
                        picFile = null;
                        buffer = null;
                    } catch (Exception ie) {
                        System.out.println("File did not save picture ");
                        ie.printStackTrace();
                    }
                }
                sa = null;
            }
            pdsql = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    // the access level is : District User, District Admin, School Admin, Teacher
    private String getAccessLevel(String idS, HashMap profHM) {
        // Profile "AD" becomes "District User" and "CO" becomes "District Admin". "TE" or no admin
        // record stays "Teacher", and any other profile code becomes "School Admin".
        String accesslvlS = "Teacher";
        try {
            if (profHM.containsKey(idS)) {
                String adprofileS = (String) profHM.get(idS);
                if (adprofileS.equals("AD")) {
                    accesslvlS = "District User";
                } else if (adprofileS.equals("CO")) {
                    accesslvlS = "District Admin";
                } else if (!adprofileS.equals("TE")) {
                    accesslvlS = "School Admin";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accesslvlS;
    }

    /**
     * Null becomes an empty string and text is trimmed. Then only characters passing
     * PCLAsciiCharacterTest.testForAsciiValue, plus '.' and '@', are kept. If the filter throws,
     * the trimmed value is returned unfiltered.
     */
    private String validateData(String stringValS) {
        String newValS = stringValS;
        try {
            newValS = newValS == null ? "" : newValS.trim();
            if (!newValS.equals("")) {
                try {
                    boolean allownumsBool = true;
                    String newnameS = "";

                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for (int c = 0; c < newValS.length(); c++) {
                        char nchar = newValS.charAt(c);
                        if (atest.testForAsciiValue(nchar, false, allownumsBool, true)
                                || (nchar == '.') || (nchar == '@')) {
                            newnameS = newnameS + String.valueOf(nchar);
                        }
                    }
                    atest = null;
                    newValS = newnameS;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newValS;
    }

    /**
     * Delegates to ExportSystem.getParameters with this export's application key, district and the
     * _school field.
     */
    public HashMap getExportParameters() {
        HashMap hm = getParameters(_APPNAME, _dlink, _district, _school);
        return hm;
    }

    /**
     * Reads every weboptions parameter and value for application 'ioinsight' and the given
     * district into a map, using the given link rather than _dlink. If a parameter repeats, the
     * last row wins.
     */
    public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
        HashMap iHM = new HashMap();
        try {
            String selS = "select distinct woparameter,wovalue from weboptions where woapplication='ioinsight' and wodistrict=?";
            // The district is bound as a parameter, not spliced into the SQL. The second argument
            // of PCLDataLink.prepareStatement is passed as false.
            PreparedStatement sPS = dlink.prepareStatement(selS, false);
            sPS.setString(1, indistS);
            ResultSet sRS = sPS.executeQuery();
            if (sRS != null) {
                sRS.beforeFirst();
                while (sRS.next()) {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logs through miscLogFile only when a secAdd was supplied; either way the map read so
            // far, possibly empty, is returned.
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "ioinsight.startCron",
                        e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace());
            }
        }
        return iHM;
    }

    /**
     * Call before getCourseCatalog. The value goes verbatim into NOT IN (...), so it must be SQL
     * literals joined by commas, such as '001','002'.
     */
    public void setexschoollist(String notinschoollistS) {
        exschoollistS = notinschoollistS;
    }

    /**
     * Fixed lookup from course group digits 1 to 9 to subject names, used by getCourseCatalog.
     */
    private HashMap getTransGroups() {
        HashMap tgrpsHM = new HashMap();
        try {
            tgrpsHM.put("1", "English");
            tgrpsHM.put("2", "Computer Education");
            tgrpsHM.put("3", "Math");
            tgrpsHM.put("4", "Social Studies");
            tgrpsHM.put("5", "Science");
            tgrpsHM.put("6", "Health & PE");
            tgrpsHM.put("7", "Foreign Languages");
            tgrpsHM.put("8", "Vocation Ed Electives");
            tgrpsHM.put("9", "Regular Ed Electives");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tgrpsHM;
    }

    /**
     * A value without a dot gets ".00", so "2" becomes "2.00", and an empty value becomes "0.00".
     * A dotted value with one or two decimals is unchanged, so "0.5" stays "0.5". More than two
     * decimals cuts to one: "0.125" becomes "0.1". A null input throws inside the try, and null is
     * returned.
     */
    private String formatCredit(String increditS) {
        String formcredS = increditS;
        try {
            if (!increditS.equals("")) {
                if (increditS.indexOf(".") > -1) {
                    String leftovS = increditS.substring((increditS.indexOf(".") + 1));
                    if (leftovS.length() > 2) {
                        formcredS = increditS.substring(0, (increditS.indexOf(".") + 2));
                    }
                } else {
                    formcredS = formcredS + ".00";
                }
            } else {
                formcredS = "0.00";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formcredS;
    }

    /**
     * Every exported value passes through here, so no value contains a comma; each comma becomes a
     * space, so "Smith, Jr" becomes "Smith  Jr". Null input throws inside the try, and null is
     * returned.
     */
    private String removeCommas(String replacementS) {
        String newvalueS = replacementS;
        try {
            newvalueS = newvalueS.replaceAll(",", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newvalueS;
    }
}
