/*
 * Audits course records in the courses table for one district and returns a PamsData table with
 * one row per problem found. getList reads the district and a set of Boolean option flags from the
 * parameter map. It builds a filtered course query, loads the full coursestate list and a
 * private-school state code list, then walks each course row, running only the checks whose flags
 * are on. Each failed check adds its own row: the course's eleven scrubbed fields plus an error
 * message, under a fixed twelve-column header. atoi is the shared lenient integer parser used for
 * grades, groups, semesters and counts.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 Checks the course records for missing or inconsistent codes and returns
 one row per error found.
 */

public class scCourseCompareLogic {

    /**
     * Returns a PamsData whose header is always the twelve column names set at the end and whose
     * rows are the error rows collected. With no options set or no courses, it returns the header
     * with no rows. Keys absent from the map leave their checks off. Failures are logged to
     * standard output rather than thrown, so the caller always gets a result, which may be
     * partial.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        // Collects the result rows; each element is itself a Vector of twelve values in header
        // order.
        Vector errorsV = new Vector(1, 1);

        String district = "";
        // A missing district key makes get return null and toString throw, so the district then
        // falls back to the one held by the secAdd.
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        // Each option is read as a Boolean. A missing value or a value of another type leaves
        // false.
        Boolean missingState = false;
        try {
            missingState = Boolean.TRUE.equals(param.get("missingState"));
        } catch (Exception e) {
        }
        Boolean stateCdNotInCourseCat = false;
        try {
            stateCdNotInCourseCat = Boolean.TRUE.equals(param.get("stateCdNotInCourseCat"));
        } catch (Exception e) {
        }
        Boolean missingCredit = false;
        try {
            missingCredit = Boolean.TRUE.equals(param.get("missingCredit"));
        } catch (Exception e) {
        }
        Boolean missingGrade = false;
        try {
            missingGrade = Boolean.TRUE.equals(param.get("missingGrade"));
        } catch (Exception e) {
        }
        Boolean missingGroup = false;
        try {
            missingGroup = Boolean.TRUE.equals(param.get("missingGroup"));
        } catch (Exception e) {
        }
        Boolean duplicate = false;
        try {
            duplicate = Boolean.TRUE.equals(param.get("duplicate"));
        } catch (Exception e) {
        }
        Boolean omitObsolete = false;
        try {
            omitObsolete = Boolean.TRUE.equals(param.get("omitObsolete"));
        } catch (Exception e) {
        }
        Boolean omitCourse9 = false;
        try {
            omitCourse9 = Boolean.TRUE.equals(param.get("omitCourse9"));
        } catch (Exception e) {
        }
        Boolean missingSem = false;
        try {
            missingSem = Boolean.TRUE.equals(param.get("missingSem"));
        } catch (Exception e) {
        }
        Boolean halfCred = false;
        try {
            halfCred = Boolean.TRUE.equals(param.get("halfCred"));
        } catch (Exception e) {
        }
        Boolean privateSchStCodes = false;
        try {
            privateSchStCodes = Boolean.TRUE.equals(param.get("privateSchStCodes"));
        } catch (Exception e) {
        }

        // The main query is built in pieces: each optional filter starts with where if none is
        // present yet, otherwise with and. With both omit options on, the text reads where
        // (obsolete filter) and (999999 filter) and (district filter).
        String sql = "select coschool,cocorcode, cocorlocal, cocorlocalnum,cocredit,cogroup,cogdfrom,cosemesters,coperiods,cocomm,codistrict from courses ";
        if (omitObsolete) {
            // Excludes rows whose cocomm contains the letter O anywhere, while keeping rows with
            // no comment, since a null cocomm would fail the not like test.
            sql += "where (cocomm not like '%O%' or cocomm is null or cocomm = '') ";
        }
        if (omitCourse9) {
            if (sql.indexOf("where", 0) < 0) {
                sql += "where ";
            } else {
                sql += "and ";
            }
            // Drops courses coded 999999; the blank and null tests keep uncoded courses, which the
            // missing-state check below still needs to see, because a null code would fail the <>
            // test.
            sql += "(cocorcode <> '999999' or cocorcode = '' or cocorcode is null) ";
        }
        // The district clause is always added, so the finished query always holds a where; rows
        // with a blank or null district are kept alongside the district's own. Single quotes in
        // the district are doubled so they stay inside the literal.
        if (sql.indexOf("where", 0) < 0) {
            sql += "where ";
        } else {
            sql += "and ";
        }
        sql += " (codistrict='" + district.replace("'", "''") + "' or codistrict is null or codistrict='') ";

        // get state codes
        String sql2 = "select cocode,cocorstate from coursestate ";
        // Sorting by name, then grade, then credit places courses with the same name next to each
        // other in the output.
        if (!sql.equals("")) {
            sql += " order by cocorlocal,cogdfrom,cocredit";
        }

        // check for private state codes
        Vector privStateCodesV = new Vector(1, 1);
        try {
            // The private-school code list comes from the manReader key privateschstatecodes; if
            // reading throws, the empty vector made above is kept and falls through to the
            // defaults below.
            manReader mr = new manReader();
            privStateCodesV = mr.getVector("privateschstatecodes");
            mr = null;
        } catch (Exception getprivcodes) {
            System.out.println("in 'run()', exception getprivcodes is:  " + getprivcodes.toString());
        }

        try {
            // A list holding one blank entry counts as not configured: for example a single entry
            // of two spaces trims to empty, the vector is set to null, and the four defaults are
            // loaded next.
            if (privStateCodesV.size() == 1) {
                String cdS = privStateCodesV.elementAt(0).toString();
                if (cdS == null) {
                    cdS = "";
                }
                cdS = cdS.trim();
                if (cdS.equals("")) {
                    privStateCodesV = null;
                }
            }
            // if private codes not specified in man file, use default codes:
            // 190101, 190102, 190103, and 190104
            if (privStateCodesV == null || privStateCodesV.size() < 1) {
                // Any list other than an empty one or a lone blank entry is used as read, and the
                // defaults are not merged into it.
                privStateCodesV = new Vector(1, 1);
                privStateCodesV.addElement("190101");
                privStateCodesV.addElement("190102");
                privStateCodesV.addElement("190103");
                privStateCodesV.addElement("190104");
            }
        } catch (Exception setdefprivcodes) {
            System.out.println("in 'run()', exception setdefprivcodes is:  " + setdefprivcodes.toString());
        }

        try {

            System.out.println("'localCodes' sql is:  " + sql);
            ResultSet localCodes = dlink.executeQuery(sql, false);
            System.out.println("'stateCodes' sql2 is:  " + sql2);
            // Both lookups run once per call; the coursestate result stays open and is rescanned
            // for every course, so its cursor must be able to move back to the first row.
            ResultSet stateCodes = dlink.executeQuery(sql2, false);
            Vector colsV = new Vector(1, 1);

            try {
                // first() both tests for an empty result and positions the cursor on the first
                // row, which is why the loop below is a do/while that reads a row before it
                // advances.
                if (localCodes != null && localCodes.first()) {

                    // These holders are reused for every row and reassigned from the current row
                    // before any use.
                    String stcodeS = "";
                    String nameS = "";
                    String localnumS = "";
                    String grpS = "";
                    String crsS = "";
                    String gdS = "";
                    String errorvalS = "";
                    String sem = "";
                    String periodsS = "";
                    String honorS = "";
                    String schnumS = "";
                    String distnumS = "";

                    do {

                        // pull values
                        stcodeS = localCodes.getString("cocorcode");
                        // Every column is read as text, a null becomes an empty string and the
                        // value is trimmed, so each later equals("") check treats null, empty and
                        // all-space values alike.
                        if (stcodeS == null) {
                            stcodeS = "";
                        }
                        stcodeS = stcodeS.trim();
                        nameS = localCodes.getString("cocorlocal");
                        if (nameS == null) {
                            nameS = "";
                        }
                        nameS = nameS.trim();
                        localnumS = localCodes.getString("cocorlocalnum");
                        if (localnumS == null) {
                            localnumS = "";
                        }
                        localnumS = localnumS.trim();
                        grpS = localCodes.getString("cogroup");
                        if (grpS == null) {
                            grpS = "";
                        }
                        grpS = grpS.trim();
                        crsS = localCodes.getString("cocredit");
                        if (crsS == null) {
                            crsS = "";
                        }
                        crsS = crsS.trim();
                        gdS = localCodes.getString("cogdfrom");
                        if (gdS == null) {
                            gdS = "";
                        }
                        gdS = gdS.trim();
                        sem = localCodes.getString("cosemesters");
                        if (sem == null) {
                            sem = "";
                        }
                        sem = sem.trim();
                        periodsS = localCodes.getString("coperiods");
                        if (periodsS == null) {
                            periodsS = "";
                        }
                        periodsS = periodsS.trim();
                        honorS = localCodes.getString("cocomm");
                        if (honorS == null) {
                            honorS = "";
                        }
                        honorS = honorS.trim();
                        schnumS = localCodes.getString("coschool");
                        if (schnumS == null) {
                            schnumS = "";
                        }
                        schnumS = schnumS.trim();
                        distnumS = localCodes.getString("codistrict");
                        if (distnumS == null) {
                            distnumS = "";
                        }
                        distnumS = distnumS.trim();
                        // test each condition individually
                        boolean semeCpErrBool = false;
                        boolean hasdupBool = false;
                        boolean missStCodeErrBool = false;
                        boolean invalidStCodeErrBool = false;
                        boolean missCredErrBool = false;
                        boolean missGdErrBool = false;
                        boolean missGrpErrBool = false;
                        boolean missSemeErrBool = false;
                        boolean privSchCodeBool = false;
                        // test for missing code
                        if (stcodeS.equals("")) {
                            // A blank code is reported only when missingState is on, and a blank
                            // code is never looked up in the state list.
                            if (missingState) {
                                missStCodeErrBool = true;
                            }
                        } else if (!stcodeS.equals("999999")) {
                            // check the code against the state course list
                            boolean foundCode = false;
                            // The code 999999 skips both state-code checks, so it is neither
                            // missing nor invalid; any other non-blank code is compared with the
                            // trimmed cocode of every coursestate row.
                            String sc = "";

                            // scan for matches
                            try {
                                if (stateCodes != null && stateCodes.first()) {
                                    // beforeFirst rewinds the shared cursor so the next() loop
                                    // starts at the first row again; without it the scan for the
                                    // second course would begin past the last row. The scan does
                                    // not stop on a match, so each coded course costs a full pass
                                    // over the state list.
                                    stateCodes.beforeFirst();
                                    while (stateCodes.next()) {
                                        sc = stateCodes.getString("cocode");
                                        if (sc == null) {
                                            sc = "";
                                        }
                                        sc = sc.trim();
                                        if (stcodeS.equals(sc)) {
                                            foundCode = true;
                                        }
                                    }
                                }
                            } catch (Exception checkingstcodes) {
                                System.out.println("exception checkingstcodes is:  " + checkingstcodes);
                            }
                            // When the state list is empty or could not be read, no code is found,
                            // so every coded course is flagged if this option is on.
                            if (!foundCode && stateCdNotInCourseCat) {
                                invalidStCodeErrBool = true;
                            }
                        }
                        // check for duplicate class names AND duplicate grade
                        if (duplicate) {
                            // The -2 start value is kept only if atoi throws, and atoi catches its
                            // own errors, so a blank or non-numeric grade reaches the query as 0.
                            int tgdI = -2;
                            try {
                                tgdI = atoi(gdS);
                            } catch (Exception convcrsgderr) {
                                System.out.println("in method 'create_Duplicate_Query' (NO CREDIT) of 'scCourseCompare.java', exception 'convcrsgderr' is:  " + convcrsgderr.toString());
                                convcrsgderr.printStackTrace();
                            }
                            // Counts courses with the same name in the same district scope as the
                            // main query, with quotes in the name and district doubled. The
                            // current course is itself one of the rows counted.
                            String sql3 = "select count(recnum) as cnt from courses where cocorlocal='" + nameS.replace("'", "''") + "' "
                                    + "and (codistrict='" + district.replace("'", "''") + "' or codistrict is null or codistrict='') ";
                            // grades above 8 are compared as one group
                            if (tgdI < 9) {
                                // For example a grade of 7 adds cogdfrom=7, while grades 10 and 12
                                // both add cogdfrom>8 and so count as duplicates of each other.
                                sql3 += "and cogdfrom=" + tgdI + " ";
                            } else {
                                sql3 += "and cogdfrom>8 ";
                            }
                            // Applying the same obsolete and 999999 filters as the main query
                            // keeps the count to rows the main query also returns.
                            if (omitObsolete) {
                                sql3 += "and (cocomm not like '%O%' or cocomm is null or cocomm = '') ";
                            }
                            if (omitCourse9) {
                                // As in the main query, blank and null codes are kept.
                                sql3 += "and (cocorcode <> '999999' or cocorcode = '' or cocorcode is null) ";
                            }
                            System.out.println("sql3 is: " + sql3);
                            // This query runs once per course while the duplicate option is on; it
                            // sits inside the row loop's try, so a failure here ends processing of
                            // all remaining courses.
                            ResultSet duplicateNames = dlink.executeQuery(sql3, false);
                            try {
                                if (duplicateNames != null && duplicateNames.first()) {
                                    // The count is read as text and passed through atoi, so an
                                    // unreadable count becomes 0 and no duplicate is reported.
                                    String cntS = duplicateNames.getString("cnt");
                                    if (cntS == null) {
                                        cntS = "";
                                    }
                                    cntS = cntS.trim();
                                    int cntI = atoi(cntS);
                                    // A count of 2 or more means at least one other matching
                                    // course; each of those is flagged on its own turn, so a pair
                                    // of duplicates yields two rows.
                                    if (cntI > 1) {
                                        hasdupBool = true;
                                    }
                                }
                            } catch (Exception testfordup) {
                                System.out.println("exception testfordup is:  " + testfordup.toString());
                            }
                        }
                        // test for missing credit
                        if (crsS.equals("") && missingCredit) {
                            missCredErrBool = true;
                        }
                        // test for missing grade
                        if (gdS.equals("") && missingGrade) {
                            missGdErrBool = true;
                        }
                        // test for missing group
                        int grpI = -1;
                        // atoi turns a non-numeric group such as A into 0, which the < 1 test then
                        // reports as missing, just as it does for 0 or a negative group.
                        try {
                            grpI = atoi(grpS);
                        } catch (Exception e) {
                        }
                        if ((grpS.equals("") || grpI < 1) && missingGroup) {
                            missGrpErrBool = true;
                        }
                        // test for missing semester code
                        int semeI = -1;
                        // A semester of 0, a negative value or text that atoi cannot parse is
                        // reported the same way as a blank one.
                        try {
                            semeI = atoi(sem);
                        } catch (Exception e) {
                        }
                        if ((sem.equals("") || semeI < 1) && missingSem) {
                            missSemeErrBool = true;
                        }
                        // check if a .5 credit course is not matching its semester/period entry
                        if (halfCred) {
                            // A blank or unparseable credit leaves 0.0, which never triggers the
                            // half-credit test.
                            float crF = (float) 0.0;
                            try {
                                if (!crsS.equals("")) {
                                    crF = Float.valueOf(crsS).floatValue();
                                }
                            } catch (Exception convcrtoflt) {
                                System.out.println("in scCourseCompare.java, thread 'startAudit', exception 'convcrtoflt' is:  " + convcrtoflt.toString());
                            }

                            // 0.5 is exact in floating point, so credit text such as .5 or 0.50
                            // compares equal here while 0.45 does not.
                            if (crF == .5) {
                                // A half-credit course must have semester 1 and either one period
                                // or none recorded. Semester 2 with period 1 is flagged, semester
                                // 1 with a blank period passes, and semester 1 with period 2 is
                                // flagged.
                                if (!sem.equals("1") || (!periodsS.equals("1") && !periodsS.equals(""))) {
                                    semeCpErrBool = true;
                                }
                            }
                        }
                        // test against the private school state codes list
                        if (privateSchStCodes) {
                            // contains compares the trimmed code with each list entry by equals,
                            // so a code must match an entry exactly to be flagged.
                            try {
                                if (privStateCodesV != null && privStateCodesV.size() > 0) {
                                    if (privStateCodesV.contains(stcodeS)) {
                                        privSchCodeBool = true;
                                    }
                                }
                            } catch (Exception testprivcode) {
                                System.out.println("in run() method of thread, exception testprivcode is:  " + testprivcode.toString());
                            }
                        }
                        // HANDLE ERROR, if any
                        if (semeCpErrBool || hasdupBool || missStCodeErrBool || invalidStCodeErrBool
                                || missCredErrBool || missGdErrBool || missGrpErrBool || missSemeErrBool || privSchCodeBool) {

                            // add one row per error found
                            if (hasdupBool) {
                                // Rows are added in a fixed order of checks, one per flag set, so
                                // a single course can yield several rows. Each row gets a new
                                // Vector so no two rows share storage. Its eleven fields follow
                                // the header order built at the end, with the message last.
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("Duplicate Course Name/Grade");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (missStCodeErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("No State Course Code Assigned");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (invalidStCodeErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("Code not in State Course File");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (missCredErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("Course Credit not Assigned");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (missGdErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("Course Grade not Assigned");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (missGrpErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("No Group Code Assigned");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (missSemeErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                colsV.addElement("Course Semester Code not Assigned");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (semeCpErrBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                // Marks a failure of the half-credit check above, which compares
                                // the semester and period columns.
                                colsV.addElement("Course Sem/Num Pds Error (.5 cr)");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                            if (privSchCodeBool) {
                                colsV = new Vector(1, 1);
                                colsV.addElement(StringUtil.scrub(nameS));
                                colsV.addElement(StringUtil.scrub(localnumS));
                                colsV.addElement(StringUtil.scrub(stcodeS));
                                colsV.addElement(StringUtil.scrub(grpS));
                                colsV.addElement(StringUtil.scrub(crsS));
                                colsV.addElement(StringUtil.scrub(sem));
                                colsV.addElement(StringUtil.scrub(periodsS));
                                colsV.addElement(StringUtil.scrub(gdS));
                                colsV.addElement(StringUtil.scrub(honorS));
                                colsV.addElement(StringUtil.scrub(schnumS));
                                colsV.addElement(StringUtil.scrub(distnumS));
                                // Reports courses whose state code is on the private-school list,
                                // whether that list was read from the manReader or is the
                                // defaults.
                                colsV.addElement("Private School State Code");
                                errorsV.addElement(colsV);
                                colsV = null;
                            }

                        } // end big if errors exist

                    } while (localCodes.next());

                } else {
                    // An empty course result leaves errorsV empty, so the header is returned with
                    // no rows.
                    System.out.println("No Records");
                }
            } catch (Exception proccoursesRS) {
                // Any exception while walking the rows stops the loop here, including SQL errors
                // from the cursors and from the per-course duplicate query; rows already collected
                // are still returned.
                proccoursesRS.printStackTrace();
                System.out.println("exception proccoursesRS is:  " + proccoursesRS);
            }

        } catch (SQLException e) {
            String message = "SQL Error:  " + e;
            // Reached by an SQLException from the two main executeQuery calls, since errors inside
            // the row loop go to the inner handler. The dialog has no parent window, and the
            // method still goes on to return the header with whatever rows exist.
            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
        }

        // The twelve names line up with the twelve values of each error row: course name, local
        // number, state code, group, credit, semester, periods, grade, the cocomm field, school,
        // district, then the message.
        Vector headerV = new Vector();
        headerV.add("course");
        headerV.add("id");
        headerV.add("statecd");
        headerV.add("group");
        headerV.add("credit");
        headerV.add("sem");
        headerV.add("period");
        headerV.add("grade");
        headerV.add("honor");
        headerV.add("school");
        headerV.add("dist");
        headerV.add("error");
        // Header and rows are set even after an error, so callers always receive the same columns.
        pd.set_HEADER(headerV);
        pd.set_ROWS(errorsV);
        return pd;
    }

    /**
     * Parses s as a base-ten int and returns 0 for anything Integer cannot parse: null, empty,
     * surrounding spaces, a decimal such as 0.5 or a value beyond the int range. Callers therefore
     * cannot tell a stored 0 from bad input; for example 9 gives 9, while " 9" and 9.0 both give
     * 0.
     */
    public static int atoi(String s) {
        try {
            Integer i = new Integer(s);
            return i.intValue();
        } catch (Exception e) {
            return 0;
        }
    } // end atoi

} // end module class
