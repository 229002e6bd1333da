/*
 * Builds a per-student audit of how many distinct courses each student takes in the first and
 * second term, and flags students whose two counts match. getList runs one parameterised query
 * over students, schedule periods and courses. It filters by year and district and, optionally, by
 * school, grade, gender and an as-of date, using splitList and placeholders to build the lists.
 * For each returned row it finds the schedule type for the student's grade through
 * scPatternBoardLogic, caches that type per school, and calls getTermInsertIndex to pick the term
 * column that receives the count. Counts are merged into one row per student id, balance flags are
 * set, and the rows are sorted before the PamsData is returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls, so every getList call starts with
 * empty caches and maps.
 */
public class scCoreCourseBalAuditLogic {

    /**
     * Returns a PamsData whose header is the fieldnames Vector from param; param also supplies
     * year, district, school, stugrades, gender and asofdate. Every exception is printed and
     * swallowed, so callers get whatever rows were built so far instead of an error.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        ResultSet stuRS = null;
        PreparedStatement stuPS = null;
        try {

            // The header must be set first, because the column indices looked up below with
            // getColumnIndex come from it.
            pd.set_HEADER((Vector) param.get("fieldnames"));

            String yearS = StringUtil.scrub((String) param.get("year"));
            String districtS = StringUtil.scrub((String) param.get("district"));
            String schoolsS = StringUtil.scrub((String) param.get("school"));
            String stugradesS = StringUtil.scrub((String) param.get("stugrades"));
            String genderS = StringUtil.scrub((String) param.get("gender"));

            // Any of these lists may be empty; in that case both its IN clause and its bind values
            // are left out.
            Vector schoolsV = splitList(schoolsS);
            Vector stugradesV = splitList(stugradesS);
            Vector genderV = splitList(genderS);

            String asofdateS = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                // If asofdate is absent or not a Date, format or the cast throws, the trace is
                // printed and asofdateS stays blank, which drops the date filter further down.
                asofdateS = StringUtil.scrub(sdf.format((Date) param.get("asofdate")));
                sdf = null;
            } catch (Exception e) {
                e.printStackTrace();
                asofdateS = "";
            }

            PCLDataLink dlink = new PCLDataLink(con);
            // Count the distinct courses per student, section and grading period.

            String selS = "select distinct count(distinct sccor) as semcnt, scsec,scgrdprd, stschool,stlname,stfname,stmidname,"
                    + "stsidno,stgrade,stgender,stu0001.recnum as sturecnum "
                    + "from stu0001 left outer join schedprd on (scyear=? and scdistrict=? "
                    + "and (scsec is not null and scsec<>'') and scschool=stschool and scsidno=stsidno) "
                    + "join courses on (cocorlocal=sccor and cogdfrom=to_number(scgrade,'00') "
                    + "and (codistrict = stdistrict or codistrict is null or codistrict='') "
                    + "and (coschool='700' or coschool=stschool) "
                    + "and (cocomm is null or cocomm not like '%O%') and cotype = '01' ) "
                    + "and styear=? and stdistrict=? ";
            // The optional clauses are appended in a fixed order (schools, grades, genders, date),
            // and the binding code below repeats that order; changing one order without the other
            // would shift every later ? onto the wrong value.
            if (!schoolsV.isEmpty()) {
                selS += "and stschool in (" + placeholders(schoolsV.size()) + ") ";
            }
            if (!stugradesV.isEmpty()) {
                selS += "and stgrade in (" + placeholders(stugradesV.size()) + ") ";
            }
            if (!genderV.isEmpty()) {
                selS += "and stgender in (" + placeholders(genderV.size()) + ") ";
            }
            if (!asofdateS.equals("")) {
                // A student counts as enrolled on the as-of date when the entry date is null or on
                // or before it, and the leave date is null or after it; the same date is bound
                // once for each comparison.
                selS += " and ((stedate is null or stedate<=to_date(?,'MM/dd/yyyy')) and (stldate is null or stldate>to_date(?,'MM/dd/yyyy'))) ";
            }
            // Ordering by school and then grade matters: the schedule-type cache below depends on
            // rows arriving grouped by school and grade, and it is emptied whenever the school
            // changes.
            selS += "group by scsec,scgrdprd, stschool,stlname,stfname,stmidname,"
                    + "stsidno,stgrade,stgender,sturecnum "
                    + "order by stschool,stgrade,stsidno,scgrdprd,scsec,stlname,stfname";

            stuPS = dlink.prepareStatement(selS);
            // The first two ? belong to the schedprd join condition and the next two to the
            // styear/stdistrict filter, so year and district are each bound twice.
            stuPS.setString(1, yearS);
            stuPS.setString(2, districtS);
            stuPS.setString(3, yearS);
            stuPS.setString(4, districtS);
            // Binding continues from position 5; for example, two schools, one grade and a date
            // use positions 5-6, then 7, then 8-9.
            int paramI = 5;
            for (int i = 0; i < schoolsV.size(); i++) {
                stuPS.setString(paramI++, (String) schoolsV.elementAt(i));
            }
            for (int i = 0; i < stugradesV.size(); i++) {
                stuPS.setString(paramI++, (String) stugradesV.elementAt(i));
            }
            for (int i = 0; i < genderV.size(); i++) {
                stuPS.setString(paramI++, (String) genderV.elementAt(i));
            }
            if (!asofdateS.equals("")) {
                stuPS.setString(paramI++, asofdateS);
                stuPS.setString(paramI++, asofdateS);
            }
            stuRS = stuPS.executeQuery();

            if (stuRS != null) {
                stuRS.beforeFirst();

                // The schedule type (number of terms) can differ per school and grade level, so it is
                // looked up and cached by grade.
                String lastschS = "";
                String lastgdS = "";
                scPatternBoardLogic pboardlog = new scPatternBoardLogic();
                HashMap schedtypesHM = new HashMap();
                // Maps student id to that student's output row, so every section and
                // grading-period row for the same id updates one row.
                HashMap stuinfoHM = new HashMap();

                // determine first term and second term columns by index
                int term1indexI = pd.getColumnIndex("t1cnt");
                int term2indexI = pd.getColumnIndex("t2cnt");
                // inbalance starts as N on each new row and is switched to Y only after all query
                // rows have been merged.
                int balancecolI = pd.getColumnIndex("inbalance");

                // Keys of school + student + section + term column already counted for the current school.
                Vector usedV = new Vector(1, 1);

                while (stuRS.next()) {

                    String sectS = StringUtil.scrub(stuRS.getString("scsec"));
                    String semcntS = StringUtil.scrub(stuRS.getString("semcnt"));
                    String semesterS = StringUtil.scrub(stuRS.getString("scgrdprd"));
                    String stuschnumS = StringUtil.scrub(stuRS.getString("stschool"));
                    String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
                    String lnameS = StringUtil.scrub(stuRS.getString("stlname"));
                    String fnameS = StringUtil.scrub(stuRS.getString("stfname"));
                    String midnameS = StringUtil.scrub(stuRS.getString("stmidname"));
                    String gradeS = StringUtil.scrub(stuRS.getString("stgrade"));
                    String stugenderS = StringUtil.scrub(stuRS.getString("stgender"));
                    String recnumS = StringUtil.scrub(stuRS.getString("sturecnum"));

                    // For example, last Smith, first Ann and a blank middle name give "Smith Ann";
                    // the trim removes the leading space when the last name is blank.
                    String fullnameS = lnameS;
                    try {
                        if (!fnameS.equals("")) {
                            fullnameS += " " + fnameS;
                        }
                        if (!midnameS.equals("")) {
                            fullnameS += " " + midnameS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fullnameS = fullnameS.trim();

                    // key off grade so we only do this once (students are returned sorted by school then grade)
                    // Pattern Board needs a 2-digit grade level
                    if (!gradeS.equals("") && gradeS.length() < 2) {
                        // For example, grade 5 becomes 05, which matches the two-digit keys stored
                        // in schedtypesHM.
                        gradeS = "0" + gradeS;
                    }

                    // Get the school schedule type by grade, so we'll know which term(s) the courses belong to
                    String schedtypeS = "9";
                    // The lookup runs only when the school or grade differs from the previous row;
                    // later rows for the same pair go straight to the cache read below.
                    if (!stuschnumS.equals(lastschS) || !gradeS.equals(lastgdS)) {
                        try {
                            boolean typefoundB = false;

                            // The cached type is reused only within the same school. When the
                            // school changes, the cache is emptied and the lookup runs again.
                            if (stuschnumS.equals(lastschS)) {
                                if (schedtypesHM.containsKey(gradeS)) {
                                    schedtypeS = StringUtil.scrub((String) schedtypesHM.get(gradeS));
                                    if (!schedtypeS.equals("")) {
                                        typefoundB = true;
                                    }
                                }
                            } else if (!lastschS.equals("")) {
                                // Used keys and cached types are reset on each school change after
                                // the first, because both belong to the previous school.
                                usedV = new Vector(1, 1);
                                schedtypesHM.clear();
                            }

                            // lastschS and lastgdS are updated before the lookup, so a lookup that
                            // fails is not retried for the following rows of the same school and
                            // grade.
                            lastschS = stuschnumS;
                            lastgdS = gradeS;

                            if (!typefoundB) {
                                HashMap schedHM = new HashMap();
                                schedHM.put("country", sa.getCountry());
                                schedHM.put("year", yearS);
                                schedHM.put("district", districtS);
                                schedHM.put("school", stuschnumS);
                                schedHM.put("grade", gradeS);

                                // The lookup is keyed by country, year, district, school and
                                // grade, and its result fills the cache for a whole range of
                                // grades at once.
                                PamsData schedPD = pboardlog.getSchSchedInfoByGrade(schedHM, dlink, sa);

                                try {
                                    if (schedPD != null && schedPD.getRowCount() > 0) {

                                        // the term details map is held in row 1 and maps the number of
                                        // semesters to the low and high grade it covers
                                        int term_details_index = 1;

                                        try {
                                            // Only the first key the iterator yields is used. For
                                            // example, key 4 mapped to [9, 12] stores type 4 for
                                            // grades 09, 10, 11 and 12.
                                            HashMap semHM = (HashMap) schedPD.get_ROWS().elementAt(term_details_index);
                                            if (semHM == null) {
                                                semHM = new HashMap();
                                            }
                                            if (semHM.size() > 0) {
                                                // default to 2 semesters if the key is blank
                                                Iterator sIT = semHM.keySet().iterator();
                                                if (sIT.hasNext()) {
                                                    String numsemS = StringUtil.scrub((String) sIT.next());
                                                    if (numsemS.equals("")) {
                                                        numsemS = "2";
                                                    } else {
                                                        // The Vector for the key holds the low grade at
                                                        // index 0 and the high grade at index 1; if either
                                                        // value does not parse, the exception is printed and
                                                        // no grade in the range is cached.
                                                        String lowgdS = ((Vector) semHM.get(numsemS)).elementAt(0).toString();
                                                        String highgdS = ((Vector) semHM.get(numsemS)).elementAt(1).toString();
                                                        try {
                                                            int lowI = Integer.parseInt(lowgdS);
                                                            int highI = Integer.parseInt(highgdS);
                                                            // Each grade in the range is padded to two digits so
                                                            // the keys match gradeS; grades outside the range
                                                            // are not cached and fall back to the default.
                                                            for (int gI = lowI; gI <= highI; gI++) {
                                                                String tgdS = StringUtil.scrub(String.valueOf(gI));
                                                                if (tgdS.length() < 2) {
                                                                    tgdS = "0" + tgdS;
                                                                }
                                                                schedtypesHM.put(tgdS, numsemS);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        lowgdS = null;
                                                        highgdS = null;
                                                    }
                                                }
                                            }
                                            semHM = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                schedPD = null;
                                schedHM = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // default to 9, e.g., nothing found for 2-digit grade, otherwise get it
                    try {
                        // A grade with no cached entry keeps the default 9, which
                        // getTermInsertIndex handles the same way as 6.
                        if (schedtypesHM.containsKey(gradeS)) {
                            schedtypeS = StringUtil.scrub((String) schedtypesHM.get(gradeS));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (schedtypeS.equals("")) {
                        schedtypeS = "9";
                    }

                    try {

                        Vector rowV = new Vector(1, 1);

                        // An existing row is changed in place, so counts from earlier rows for the
                        // same student are kept.
                        if (stuinfoHM.containsKey(sidnoS)) {
                            rowV = (Vector) stuinfoHM.get(sidnoS);
                        } else {
                            // A new row is sized to the header so every column has a slot, and
                            // both term counts start blank.
                            rowV.setSize(pd.getHeaderCount());
                            rowV.setElementAt(stuschnumS, pd.getColumnIndex("stschool"));
                            rowV.setElementAt(fullnameS, pd.getColumnIndex("stname"));
                            rowV.setElementAt(sidnoS, pd.getColumnIndex("stsidno"));
                            rowV.setElementAt(gradeS, pd.getColumnIndex("stgrade"));
                            rowV.setElementAt(stugenderS, pd.getColumnIndex("stgender"));
                            rowV.setElementAt("", term1indexI);
                            rowV.setElementAt("", term2indexI);
                            rowV.setElementAt("N", pd.getColumnIndex("inbalance"));
                            rowV.setElementAt(recnumS, pd.getColumnIndex("recnum"));
                            rowV.setElementAt(yearS, pd.getColumnIndex("styear"));
                            rowV.setElementAt(districtS, pd.getColumnIndex("stdistrict"));
                        }

                        try {
                            // insndxI is -1 for grading periods that map to no term; the row is
                            // still stored below, so such a student appears with blank counts.
                            int insndxI = getTermInsertIndex(schedtypeS, semesterS, term1indexI, term2indexI);
                            if (insndxI > -1) {
                                // The key joins school, student, section and term column as plain
                                // strings. For example, school 010, student 123, section 2 and
                                // column 6 give 01012326. A repeated key skips the row so the same
                                // section is not counted twice in one term. usedV is cleared on
                                // each school change, so keys only need to be unique within a
                                // school.
                                if (usedV.contains((stuschnumS + sidnoS + sectS + insndxI))) {
                                    continue;
                                } else {
                                    usedV.addElement((stuschnumS + sidnoS + sectS + insndxI));
                                }
                                try {
                                    String curcntS = StringUtil.scrub(rowV.elementAt(insndxI).toString());
                                    // When both the stored count and the new count are non-blank
                                    // and non-zero they are added, for example stored 3 plus new 2
                                    // gives 5; otherwise the new count is written as it is.
                                    if (!curcntS.equals("") && !curcntS.equals("0") && !semcntS.equals("") && !semcntS.equals("0")) {
                                        semcntS = StringUtil.scrub(String.valueOf(Integer.parseInt(semcntS) + Integer.parseInt(curcntS)));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                rowV.setElementAt(semcntS, insndxI);
                            }
                            stuinfoHM.put(sidnoS, (Vector) rowV.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        rowV = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                schedtypesHM = null;
                pboardlog = null;

                try {
                    // Balance is decided only after every query row has been merged, because one
                    // student's counts can arrive over many rows.
                    if (!stuinfoHM.isEmpty()) {
                        Iterator stuIT = stuinfoHM.keySet().iterator();
                        while (stuIT.hasNext()) {

                            String stusidnoS = StringUtil.scrub(stuIT.next().toString());
                            Vector rowV = (Vector) stuinfoHM.get(stusidnoS);

                            String term1valS = StringUtil.scrub(rowV.elementAt(term1indexI).toString());
                            String term2valS = StringUtil.scrub(rowV.elementAt(term2indexI).toString());

                            // Blank terms count as 0. For example, t1 4 with t2 blank compares 4
                            // with 0 and stays N, while both blank compares 0 with 0 and becomes
                            // Y.
                            if (term1valS.equals("")) {
                                term1valS = "0";
                            }
                            if (term2valS.equals("")) {
                                term2valS = "0";
                            }
                            int term1valI = Integer.parseInt(term1valS);
                            int term2valI = Integer.parseInt(term2valS);

                            if (term1valI == term2valI) {
                                rowV.setElementAt("Y", balancecolI);
                            }

                            // Rows are added in HashMap key order, which is unspecified, so the
                            // sort below is what gives the output a predictable order.
                            pd.addRow((Vector) rowV.clone());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // cleanup //
            try {
                // The result set and statement are closed here, after all rows have been read and
                // before sorting, which needs only the in-memory rows.
                if (stuRS != null) {
                    stuRS.close();
                    stuRS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (stuPS != null) {
                    stuPS.close();
                    stuPS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // sort the rows by column 1, then by column 2 //
            try {
                pd.getRowCount();
                if (pd.getRowCount() > 0) {
                    Vector pdrowsV = pd.get_ROWS();

                    try {
                        // Collections.sort is stable, so sorting on index 2 first and on index 1
                        // second leaves rows ordered by index 1, with ties kept in index 2 order.
                        // Values are compared as strings after StringUtil.scrub, so numbers sort
                        // by character, for example 10 before 9.
                        Collections.sort(pdrowsV, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {

                                Vector v1 = (Vector) o1;
                                Vector v2 = (Vector) o2;
                                String val1S = StringUtil.scrub(v1.elementAt(2).toString());
                                String val2S = StringUtil.scrub(v2.elementAt(2).toString());
                                return val1S.compareTo(val2S);
                            }
                        });
                    } catch (Exception sortv) {
                        sortv.printStackTrace();
                    }

                    try {
                        Collections.sort(pdrowsV, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {

                                Vector v1 = (Vector) o1;
                                Vector v2 = (Vector) o2;
                                String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                                String val2S = StringUtil.scrub(v2.elementAt(1).toString());
                                return val1S.compareTo(val2S);
                            }
                        });
                    } catch (Exception sortv) {
                        sortv.printStackTrace();
                    }
                    // The sorted list replaces the rows as a copy; which columns sit at indices 1
                    // and 2 depends on the fieldnames header.
                    pd.set_ROWS((Vector) pdrowsV.clone());
                    pdrowsV = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Turns a comma-separated filter string into separate values for binding. Backticks become
     * single quotes, each part is trimmed, and one pair of enclosing quotes is removed, with
     * doubled quotes inside turned into one. For example, "`001`,'O''Neil', 003" gives 001, O'Neil
     * and 003. Null, blank input and empty parts add nothing.
     */
    private static Vector splitList(String listS) {
        Vector valuesV = new Vector(1, 1);
        if (listS == null || listS.equals("")) {
            return valuesV;
        }
        String[] partsA = listS.replaceAll("`", "'").split(",");
        for (int i = 0; i < partsA.length; i++) {
            String valS = partsA[i].trim();
            if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
                valS = valS.substring(1, valS.length() - 1).replace("''", "'");
            }
            if (!valS.equals("")) {
                valuesV.addElement(valS);
            }
        }
        return valuesV;
    }

    /**
     * Returns countI question marks separated by commas, for example 3 gives "?,?,?" and 0 gives
     * an empty string; callers only use it for non-empty lists.
     */
    private static String placeholders(int countI) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < countI; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Maps a grading period to a term column. For types 6 and 9, period 1 goes to term 1 and
     * period 2 to term 2. For any other type, periods 1-2 go to term 1 and 3-4 to term 2. Every
     * other period gives -1, so it is not counted.
     */
    private static int getTermInsertIndex(String schedtypeS, String semesterS, int term1indexI, int term2indexI) {
        int semndxI = -1;

        try {
            if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
                if (semesterS.equals("1")) {
                    semndxI = term1indexI;
                } else if (semesterS.equals("2")) {
                    semndxI = term2indexI;
                }
            } else if (semesterS.equals("1") || semesterS.equals("2")) {
                semndxI = term1indexI;
            } else if (semesterS.equals("3") || semesterS.equals("4")) {
                semndxI = term2indexI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return semndxI;
    }

}
