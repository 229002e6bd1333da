/*
 * Builds grade-distribution report tables from the grades and student tables, plus teacher absence
 * and discipline-referral tables for the same screens. getCounts is the single entry point: it
 * normalises the request map, optionally stores an isSped filter in it, and dispatches on the
 * "column" value to one builder. Each builder turns the request map into SQL through a query
 * method, walks the ResultSet and returns PamsData whose rows are Vectors. The summary path
 * (getPD) tallies marks into PamsBucket counters keyed by school, teacher, period and course, and
 * addTable formats each bucket into one row. Country "TH" switches headers, mark categories,
 * bucket keys and query shape throughout.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Every member is static and there is no instance state; each call carries its own Connection and
 * request map, and all caches live in local variables of a single call.
 */
public class grGradesDistributionLogic {
    /**
     * Two single quotes, the form StringUtil.formatCSV output is compared against to mean "no
     * codes given"; getPD treats a list equal to this as no spec, sport or club filter, and
     * getQuery compares the school, grade and other lists against the same literal.
     */
    static final String _EMPTY = "''";


    /**
     * The request map is mutated (an "isSped" entry may be added) and then handed on, so every
     * builder reads the same map. A blank column yields a table with one "Main" header whose
     * single row holds the getPD table as its only cell. "Teacher", "Absence" and "Referral" yield
     * the absence and referral tables. Any other value yields the per-student list, narrowed by
     * getQuery using that column together with holdteacher.
     */
    public static PamsData getCounts(Connection conn, HashMap param) {
        miscLogFile.log("", "<grGradesDistributionLogic>", "getCounts - param: " + param.toString());

        // A missing column defaults to "", which is what selects the main summary table below.
        String column = formatData(param.get("column"), "");
        String sped = formatData(param.get("sped"), "All");
        // A missing value and a value that is not a Date (the cast throws ClassCastException) both
        // fall back to the current moment.
        Date asofdate;
        try {
            asofdate = (Date) param.get("asofdate");
            if (asofdate == null)
                asofdate = new Date();
        } catch (Exception e) {
            asofdate = new Date();
        }

        String tempDist = "";
        try {
            if (param.containsKey("district")) {
                tempDist = StringUtil.scrub((String) param.get("district"));
            }
        } catch (Exception e) {
            tempDist = "";
        }

        // The isSped object is only built when a sped filter is requested; getPD and
        // getStudentList treat a missing "isSped" entry as "All", so this put is what actually
        // turns the filter on.
        if (!sped.equals("All")) {
            isSped isSped1 = new isSped(asofdate, tempDist, conn);
            param.put("isSped", isSped1);
        }
        PamsData pd = new PamsData();
        if (column.equals("")) // main list
        {
            pd.set_HEADER(new Vector(Arrays.asList(new String[]{"Main"})));
            try {

                Vector data = new Vector();
                // The summary table is nested inside a one-cell row, so a caller must unwrap row
                // 0, cell 0 to reach the distribution rows.
                data.addElement(getPD(conn, param));

                pd.set_ROWS(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (column.equals("Teacher"))
        {
            pd = getTeacherList(conn, param);

        }
        else if (column.equals("Absence"))
        {
            pd = getTeacherAbsenceList(conn, param);
        }
        else if (column.equals("Referral"))
        {
            pd = getTeacherReferralList(conn, param);
        }

        else {
            // Column values such as a mark letter or a computed column name fall through to the
            // student list; getQuery turns them into a mark condition on grmark.
            pd = getStudentList(conn, param);
        }


        return pd;
    }

    /**
     * Returns the trimmed toString of object, or of sub when object is null, passed through
     * StringUtil.scrub; sub must itself be non-null. Doubles go through Double.toString, so 87.5
     * becomes "87.5" and 4.0 becomes "4.0".
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null) ? object.toString().trim() : sub.toString().trim();
        return StringUtil.scrub(value);
    }

    /**
     * Column names for getStudentList rows; the order must stay in step with the order in which
     * getStudentList appends cells: school, name, id, grade, teacher, course, points, mark.
     */
    private static Vector getStudentHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{"school", "name", "sidno",
                "grade", "teacher", "course",
                "points", "mark"}));

        return vec;
    }


    /**
     * Matches the three cells AbsList appends per row: count, reason code, reason description.
     */
    private static Vector getTeacherAbsenceHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{"days", "code", "reason"}));
        return vec;
    }

    /**
     * Names the columns of the absence detail rows that SubList appends in the order days, start
     * date, end date, reason, substitute name.
     */
    private static Vector getTeacherAbsenceDetailHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{"days", "start", "end", "reason","subname"}));
        return vec;
    }

    /**
     * Matches the three cells RefList appends per row: count, incident code, description.
     */
    private static Vector getTeacherReferralHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{"total", "code", "incident"}));
        return vec;
    }

    /**
     * Matches the cell order DiscList appends: student name, id, grade, ethnic, gender, referral
     * date, incident, action description.
     */
    private static Vector getTeacherReferralDetailHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{"student","sidno", "grade", "ethnic", "gender", "refdate", "incident", "action"}));
        return vec;
    }

    private static Vector getHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{
                "Sch", "Teacher", "Course", "TGR", "A", "A%", "B", "B%", "C", "C%",
                "D", "D%", "F", "F%", "P", "P%", "O", "O%", "S", "S%", "N", "N%",
                "U", "U%", "I", "I%","OT", "OT%","QP", "NUM", "Grade", "holdteacher"}));

        return vec;
    }

    /**
     * TH summary header, 29 columns, filled by addTable as school, teacher, course, room, long
     * course name, distinct student count, marked-row total, count and percent pairs for A, B+, B,
     * C+, C, D+, D and F (gr4 through gr0), the OT pair, average, standard deviation, coefficient
     * of variation and the bucket key. getQuery maps the gr* names back to marks when a cell is
     * selected.
     */
    private static Vector getThaiHeaderVector() {
        Vector vec = new Vector(Arrays.asList(new String[]{
                "Sch", "Teacher", "Course", "Room", "CourseLongName", "StudentCount", "TGR",
                "gr4", "gr4pct",
                "gr3dot5", "gr3dot5pct",
                "gr3", "gr3pct",
                "gr2dot5", "gr2dot5pct",
                "gr2", "gr2pct",
                "gr1dot5", "gr1dot5pct",
                "gr1", "gr1pct",
                "gr0", "gr0pct",
                "OT", "OT%", "X", "S.D.", "C.V.", "holdteacher"}));

        return vec;
    }

    /**
     * Runs the absence summary and referral summary queries on one data link. A failure in either
     * is printed and leaves that table with its header and no rows, so the other table is still
     * returned. The result always has two rows, each a label ("absencePD" or "referralPD")
     * followed by the nested table.
     */
    private static PamsData getTeacherList(Connection conn, HashMap param) {
        PCLDataLink dLink = new PCLDataLink(conn);
        PamsData pd = new PamsData();

        PamsData abs = new PamsData();
        // Header and rows are set separately so the header survives even when the query or AbsList
        // throws.
        abs.set_HEADER(getTeacherAbsenceHeaderVector());
        try {
            ResultSet rs = dLink.executeQuery(getTeacherAbsenceQuery(param), false);
            Vector data = AbsList(param, rs);
            abs.set_ROWS(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PamsData ref = new PamsData();
        ref.set_HEADER(getTeacherReferralHeaderVector());
        try {
            ResultSet rs = dLink.executeQuery(getTeacherReferralQuery(param), false);
            Vector data = RefList(rs);
            ref.set_ROWS(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label strings are the lookup keys callers use to tell the two nested tables apart.
        try {
            Vector data = new Vector();
            data.addElement("absencePD");
            data.addElement(abs);
            pd.addRow(data);

           data = new Vector();
            data.addElement("referralPD");
            data.addElement(ref);
            pd.addRow(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

            return pd;
    }

    /**
     * Detail version of the absence table: one row holding "absencePD" and a table built by
     * SubList from getTeacherAbsenceDetailQuery.
     */
    private static PamsData getTeacherAbsenceList(Connection conn, HashMap param) {
        PCLDataLink dLink = new PCLDataLink(conn);
        PamsData pd = new PamsData();
        PamsData abs = new PamsData();
        abs.set_HEADER(getTeacherAbsenceDetailHeaderVector());
        try {
            ResultSet rs = dLink.executeQuery(getTeacherAbsenceDetailQuery(param), false);
            Vector data = SubList(param, rs);
            abs.set_ROWS(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vector data = new Vector();
            data.addElement("absencePD");
            data.addElement(abs);


            pd.addRow(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Detail version of the referral table: one row holding "referralPD" and a table built by
     * DiscList from getTeacherReferralDetailQuery.
     */
    private static PamsData getTeacherReferralList(Connection conn, HashMap param) {
        PCLDataLink dLink = new PCLDataLink(conn);
        PamsData pd = new PamsData();
        PamsData ref = new PamsData();
        ref.set_HEADER(getTeacherReferralDetailHeaderVector());
        try {
            ResultSet rs = dLink.executeQuery(getTeacherReferralDetailQuery(param), false);
            Vector data = DiscList(param, rs);
            ref.set_ROWS(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vector data = new Vector();
            data.addElement("referralPD");
            data.addElement(ref);


            pd.addRow(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Produces one row per grade record that survives the sped and course-group filters, in the
     * order getQuery sorts them. Points are shown in the grade manager's display form when that
     * form parses as a number. Any exception ends the loop and the rows gathered so far are
     * returned.
     */
    private static PamsData getStudentList(Connection conn, HashMap param) {
        PCLDataLink dLink = new PCLDataLink(conn);
        PamsData pd = new PamsData();
        pd.set_HEADER(getStudentHeaderVector());

        // A missing country defaults to "US"; only "TH", in any case, changes behaviour anywhere
        // in this class.
        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }

        String sped = formatData(param.get("sped"), "All");
        // Without the isSped object that getCounts stores, the filter is forced to "All" so
        // isSped1 is never dereferenced.
        isSped isSped1 = (isSped) param.get("isSped");
        if (isSped1 == null)
            sped = "All";

        String district = formatData(param.get("district"), "");
        String year = formatData(param.get("year"), "");
        String group = formatData(param.get("group"), "");


        scCourseUtility scu = new scCourseUtility();
        // The cache key is the plain concatenation district + school + grade + course with no
        // separator; a lookup that finds nothing is cached as an empty record, so each key reaches
        // the database at most once per call.
        HashMap courseMap = new HashMap(); //to lessen calls to the db
        // One GradeManager per school, teacher and period-course key, built on first sight of that
        // key.
        HashMap gradeManagerMap = new HashMap();

        try {
            ResultSet rs = dLink.executeQuery(getQuery(param), false);

            // beforeFirst needs a scrollable ResultSet; executeQuery is relied on to return one.
            rs.beforeFirst();
            while (rs.next()) {
                String sidno = formatData(rs.getString("stsidno"), "");

                // "Sped Only" keeps students the isSped object reports as sped, "Non Sped" keeps
                // the rest; any other value keeps everyone.
                if (sped.equals("Sped Only")) {
                    if (!isSped1.isSpedStudent(sidno)) continue;
                } else if (sped.equals("Non Sped")) {
                    if (isSped1.isSpedStudent(sidno)) continue;
                }

                String grade = formatData(rs.getString("stgrade"), "");
                String course = formatData(rs.getString("grcorlocal"), "");
                String school = formatData(rs.getString("grschool"), "");
                // Missing teacher or section default to "Other", and a missing period to "O1", so
                // the grade-manager key below is always fully formed.
                String teacherID = formatData(rs.getString("grempid"), "Other");
                String section = formatData(rs.getString("grsection"), "Other");
                String period = formatData(rs.getString("grperiod"), "O1");


                String staliaslname = StringUtil.scrub(rs.getString("staliaslname"));
                String staliasfname = StringUtil.scrub(rs.getString("staliasfname"));
                String staliasmidname = StringUtil.scrub(rs.getString("staliasmidname"));
                String staliassuffix = StringUtil.scrub(rs.getString("staliassuffix"));
                String staliastitle = StringUtil.scrub(rs.getString("staliastitle"));

                //check group against course Group
                if (!group.equals("")) {
                    // Grades above 8 collapse to "9" for the course lookup, e.g. "11" becomes "9".
                    // A non-numeric grade throws NumberFormatException here, which ends the whole
                    // loop through the outer catch.
                    grade = Integer.parseInt(grade) > 8 ? "9" : grade;
                    scCourseRecord tmpCourse = (scCourseRecord) courseMap.get(district + school + grade + course);
                    if (tmpCourse == null) {
                        // A lookup passing false is tried first and one passing true second; when
                        // both miss, an empty record is cached so the miss is not repeated.
                        tmpCourse = scu.getCourse(course, district, school, Integer.parseInt(grade), false, dLink);
                        if (tmpCourse == null) {
                            tmpCourse = scu.getCourse(course, district, school, Integer.parseInt(grade), true, dLink);
                        }

                        if (tmpCourse == null) {
                            tmpCourse = new scCourseRecord();
                        }

                        courseMap.put(district + school + grade + course, tmpCourse);
                    }

                    // The course's group code must appear as a substring of the requested group
                    // string, e.g. group "MATH,SCI" accepts a course with group "SCI". An empty
                    // group code passes, since indexOf("") is 0.
                    if (tmpCourse == null || group.indexOf(tmpCourse.getCogroup()) < 0) {
                        continue;
                    }

                }

                // The key matches getPD's non-TH bucket key, and the manager keeps the section of
                // the first row seen for that key.
                GradeManager gradeManager = (GradeManager) gradeManagerMap.get(school + "|" + teacherID + "|" + period + " " + course);
                if (gradeManager == null) {
                    gradeManager = new GradeManager(dLink.getConnection(), district, school, year, "", "(WGD)", "");
                    gradeManager.setSection(section);
                    gradeManagerMap.put(school + "|" + teacherID + "|" + period + " " + course, gradeManager);
                }

                studentRecord student = new studentRecord();
                student.setStlname(formatData(rs.getString("stlname"), ""));
                student.setStsuffix(formatData(rs.getString("stsuffix"), ""));
                student.setStmidname(formatData(rs.getString("stmidname"), ""));
                student.setStfname(formatData(rs.getString("stfname"), ""));
                student.setStsidno(formatData(rs.getString("stsidno"), ""));
                student.setStgrade(formatData(rs.getString("stgrade"), ""));


                // For TH the alias name parts are copied into the record so getAliasFullName can
                // build the display name.
                if(country.equalsIgnoreCase("TH")) {
                    student.setStaliaslname(formatData(rs.getString("staliaslname"), ""));
                    student.setStaliasfname(formatData(rs.getString("staliasfname"), ""));
                    student.setStaliasmidname(formatData(rs.getString("staliasmidname"), ""));
                    student.setStaliassuffix(formatData(rs.getString("staliassuffix"), ""));
                    student.setStaliastitle(formatData(rs.getString("staliastitle"), ""));
                    student.setUseFirst(true);
                }
                Vector data = new Vector();
                data.addElement(formatData(rs.getString("grschool"), ""));

                if(country.equalsIgnoreCase("TH")) {

                    // The alias name is used only when both alias first and last names are
                    // non-empty; otherwise the regular full name is shown.
                    if (!staliasfname.equals("") && !staliaslname.equals("")) {
                        data.addElement((student.getAliasFullName()));
                    } else {
                        data.addElement(student.getFullName());
                    }
                }else{
                    data.addElement(student.getFullName());
                }
                data.addElement(student.getStsidno());
                data.addElement(student.getStgrade());

                if(country.equalsIgnoreCase("TH")) {
                    String teaname = "";
                    // The teachername column exists only in the TH query; if reading it throws,
                    // the blank name falls back to grteacher.
                    try{
                        teaname = formatData(rs.getString("teachername"), "");
                    }catch(Exception teaerror){teaname="";}
                    if (teaname.equals("")) {
                        data.addElement(formatData(rs.getString("grteacher"), ""));
                    } else {
                        data.addElement(teaname);
                    }
                }else{
                    data.addElement(formatData(rs.getString("grteacher"), ""));
                }

                data.addElement(formatData(rs.getString("grcorlocal"), ""));

                //get grade
                double points = rs.getDouble("grtotgp");
                // The stored total is run through the grade manager's display conversion and
                // parsed back; if the display form is not numeric, the raw value is kept.
                // getDouble returns 0 for a SQL NULL.
                String formattedPoints = gradeManager.getDisplayGrade(points);
                try {
                    points = Double.parseDouble(formattedPoints);
                }catch(NumberFormatException nfe) {
                    points = rs.getDouble("grtotgp");
                }

                // formatData on a double produces Double.toString output, e.g. "92.0".
                data.addElement(formatData(points, ""));
                data.addElement(formatData(rs.getString("grmark"), ""));
                pd.addRow(data);
            }

        } catch (SQLException e) {
            // Errors are only printed; pd keeps the header and whatever rows were added before the
            // failure.
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pd;
    }

    /**
     * Builds the summary table in two passes over one scrollable ResultSet. The first pass
     * collects every student id for the spec, sport and club stores. The second filters rows and
     * tallies each mark into a per-course bucket and a per-teacher total bucket. Buckets are then
     * turned into rows by addTable, grouped by school and teacher name through collectTeacherRows,
     * separated by blank rows and closed with a Grand Total row.
     */
    private static PamsData getPD(Connection conn, HashMap param) {
        PamsData pd = new PamsData();


        String country = "";
        // The lists start as the _EMPTY literal, which means "no filter"; the matching
        // isInCodeStore stays null unless its list is non-empty.
        String specList = _EMPTY;
        String sportList = _EMPTY;
        String clubList = _EMPTY;
        isInCodeStore inSpec = null;
        isInCodeStore inSports = null;
        isInCodeStore inClubs = null;
        Date asofDate = null;

        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }

        // The header chosen here fixes the row width, which emptyVec below copies.
        if(country.equalsIgnoreCase("TH")) {
            pd.set_HEADER(getThaiHeaderVector());
        }else{
            pd.set_HEADER(getHeaderVector());
        }

        // Any exception while reading or formatting a list, including a non-String value, leaves
        // that list at _EMPTY so it is not applied.
        try {
            specList = StringUtil.formatCSV((String) param.get("specCode"));
        } catch (Exception e) {
            System.out.println("grGradeDistributionLogic.getPD() Warning: no Spec Codes List");
            specList = _EMPTY;
        }
        try {
            sportList = StringUtil.formatCSV((String) param.get("sport"));
        } catch (Exception e) {
            System.out.println("grGradeDistributionLogic.getPD() Warning: no Sports Codes List");
            sportList = _EMPTY;
        }
        try {
            clubList = StringUtil.formatCSV((String) param.get("club"));
        } catch (Exception e) {
            System.out.println("grGradeDistributionLogic.getPD() Warning: no Clubs Codes List");
            clubList = _EMPTY;
        }
        // Unlike getCounts there is no fallback to the current date here, so a missing asofdate
        // reaches isInCodeStore as null.
        try {
            asofDate = (Date) param.get("asofdate");
        } catch (Exception e) {
            System.out.println("grGradeDistributionLogic.getPD() Warning: no asofDate");
        }

        PCLDataLink dLink = new PCLDataLink(conn);
        // Maps grempid to the display name used for grouping; when a teacher appears on several
        // rows, the last row's name wins.
        HashMap teacherInfo = new HashMap();

        // TreeMap keyed "school|teacher name" so teacher groups come out sorted by that string.
        TreeMap allData = new TreeMap();
        String sped = formatData(param.get("sped"), "All");
        isSped isSped1 = (isSped) param.get("isSped");
        if (isSped1 == null)
            sped = "All";

        String district = formatData(param.get("district"), "");
        String year = formatData(param.get("year"), "");
        String group = formatData(param.get("group"), "");


        scCourseUtility scu = new scCourseUtility();
        // Course lookups are cached by district + school + grade + course, misses included, as in
        // getStudentList.
        HashMap courseMap = new HashMap(); //to lessen calls to the db
        HashMap gradeManagerMap = new HashMap();
        // prevsidno and prevteachersection carry state from one row to the next, used only for the
        // TH distinct-student count.
        String prevsidno = "";
        String prevteachersection = "";
        // TreeMap so buckets convert to rows in key order; a teacher's "GDLtotal" bucket sorts
        // among that teacher's course buckets by plain string order.
        TreeMap bucketMap = new TreeMap();


        // One "" per header column; the same Vector instance is appended after every teacher group
        // as a spacer row.
        Vector emptyVec = new Vector(1, 1);
        for (int i = 0; i < pd.getHeaderCount(); i++) {
            emptyVec.addElement("");
        }
        // getQuery is invoked once for this log line and again for execution, and it logs the
        // query itself as well.
        miscLogFile.log("", "<grGradesDistributionLogic>", "getQuery - sql query: " + getQuery(param));

        try {


            // The same query text feeds both passes below; it must return a scrollable result
            // because the cursor is rewound twice.
            ResultSet rs = dLink.executeQuery(getQuery(param), false);

            //create sidno string to pass into isInCodeStore
            String sidnos = "";
            // First pass: builds a comma-separated id list such as "100,101,102" after the
            // trailing comma is removed. A student with several grade rows appears several times.
            rs.beforeFirst();
            while (rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                sidnos = sidnos + sidno + ",";
            }
            if(sidnos.length() > 0){
                sidnos = sidnos.substring(0, sidnos.length()-1);
            }

            // A store is built for each non-empty list from the full id list, so the per-row
            // checks in the second pass consult it by student id.
            if(!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
                inSpec = new isInCodeStore(asofDate, conn, district, "SPEC", specList, sidnos);
            }else if(!specList.equals(_EMPTY)) {
                inSpec = new isInCodeStore(asofDate, conn, district, "SPEC", specList, sidnos);
            }
            if(!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
                inSports = new isInCodeStore(asofDate, conn, district, "SPORTS", sportList, sidnos);
            }else if(!sportList.equals(_EMPTY)) {
                inSports = new isInCodeStore(asofDate, conn, district, "SPORTS", sportList, sidnos);
            }
            if(!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY)) {
                inClubs = new isInCodeStore(asofDate, conn, district, "CLUBS", clubList, sidnos);
            }else if(!clubList.equals(_EMPTY)) {
                inClubs = new isInCodeStore(asofDate, conn, district, "CLUBS", clubList, sidnos);
            }



            // Second pass over the same rows, rewound to the start.
            rs.beforeFirst();
            while (rs.next()) {
                String sidno = formatData(rs.getString("stsidno"), "");

                if (sped.equals("Sped Only")) {
                    if (!isSped1.isSpedStudent(sidno)) continue;
                } else if (sped.equals("Non Sped")) {
                    if (isSped1.isSpedStudent(sidno)) continue;
                }

                //check spec, club, sport
                if(!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidno)) continue;
                // A student must be present in every non-empty spec, sport and club list; a list
                // left at _EMPTY is skipped, so its store is never touched while null.
                if(!sportList.equals(_EMPTY) && !inSports.isInCodeStore(sidno)) continue;
                if(!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(sidno)) continue;

                // Defaults differ from getStudentList: a missing school or course becomes "Other"
                // and a missing grade "9", which keeps the bucket keys and the course lookup well
                // formed.
                String school = formatData(rs.getString("grschool"), "Other");
                String teacherID = formatData(rs.getString("grempid"), "Other");
                String teacherName = formatData(rs.getString("grteacher"), "Other");
                String teaname = "";
                try{
                    teaname = formatData(rs.getString("teachername"), "Other");
                }catch(Exception teaerror){teaname="";}
                String section = formatData(rs.getString("grsection"), "Other");
                String period = formatData(rs.getString("grperiod"), "O1");
                String course = formatData(rs.getString("grcorlocal"), "Other");
                String grade = formatData(rs.getString("stgrade"), "9");
                String room = "";
                String longcourse = "";

                // The personalinfo name from the TH query is preferred unless it is blank or the
                // "Other" default; otherwise grteacher is stored.
                if(!teaname.equalsIgnoreCase("") && !teaname.equalsIgnoreCase("Other")){
                    teacherInfo.put(teacherID, teaname);
                } else {
                    teacherInfo.put(teacherID, teacherName);
                }

                //check group against course Group
                if (!group.equals("")) {  //if the group filter is not blank, check against the course group

                    // TH maps student grade "9" to course grade "161" and leaves other grades as
                    // they are; other countries collapse grades above 8 to "9". A non-numeric
                    // grade makes parseInt throw, which ends the loop through the outer catch.
                    if(country.equalsIgnoreCase("TH")) {

                        if(grade.equalsIgnoreCase("9")){
                            grade = "161";
                        }

                    }else{
                        grade = Integer.parseInt(grade) > 8 ? "9" : grade;
                    }

                    scCourseRecord tmpCourse = (scCourseRecord) courseMap.get(district + school + grade + course);

                    if (tmpCourse == null) {

                        if(country.equalsIgnoreCase("TH")) {
                            // TH uses the lookup that takes the extra flag and the country in
                            // lower and original case; as elsewhere, the false call is tried
                            // before the true call.
                            tmpCourse = scu.getCourseIncludeObsOrActiveOnly(course, district, school, Integer.parseInt(grade), false, dLink, true, country.toLowerCase(), country);
                        }else{
                            tmpCourse = scu.getCourse(course, district, school, Integer.parseInt(grade), false, dLink);
                        }

                        if (tmpCourse == null) {

                            if(country.equalsIgnoreCase("TH")) {
                                tmpCourse = scu.getCourseIncludeObsOrActiveOnly(course, district, school, Integer.parseInt(grade), true, dLink, true, country.toLowerCase(), country);
                            } else {
                                tmpCourse = scu.getCourse(course, district, school, Integer.parseInt(grade), true, dLink);
                            }
                        }

                        // A miss is cached as an empty record so the same key does not query
                        // again.
                        if (tmpCourse == null) {
                            tmpCourse = new scCourseRecord();
                        }

                        courseMap.put(district + school + grade + course, tmpCourse);
                    }

                    if (tmpCourse == null) {
                        continue;
                    }else{
                        // For TH the course long name becomes part of the bucket key, so the same
                        // course code with different long names gives separate rows.
                        if(country.equalsIgnoreCase("TH")) {
                            longcourse = tmpCourse.getLongname();
                        }
                    }

                    // Here, unlike getStudentList, a course with an empty group code is always
                    // excluded whenever a group filter is set; otherwise the code must be a
                    // substring of the requested group string.
                    if (tmpCourse.getCogroup().equals("") || group.indexOf(tmpCourse.getCogroup()) < 0) {
                        continue;
                    }

                }else{ //when group filter is blank..
                    // With no group filter, only TH still looks the course up, and only to get the
                    // long name; for other countries longcourse stays "".
                    if(country.equalsIgnoreCase("TH")) {

                        if(grade.equalsIgnoreCase("9")){  //student grade
                            grade = "161";  //course grade level
                        }

                        scCourseRecord tmpCourse = (scCourseRecord) courseMap.get(district + school + grade + course);

                        if (tmpCourse == null) {

                            tmpCourse = scu.getCourseIncludeObsOrActiveOnly(course, district, school, Integer.parseInt(grade), false, dLink, true, country.toLowerCase(), country);

                            if (tmpCourse == null) {
                                tmpCourse = scu.getCourseIncludeObsOrActiveOnly(course, district, school, Integer.parseInt(grade), true, dLink, true, country.toLowerCase(), country);
                            }

                            if (tmpCourse == null) {
                                tmpCourse = new scCourseRecord();
                            }

                            courseMap.put(district + school + grade + course, tmpCourse);

                        }

                        if (tmpCourse == null) {
                            continue;
                        }else{
                            longcourse = tmpCourse.getLongname();
                        }
                    }
                }


                // Non-TH key: school|teacher|period course, e.g. "12|E45|03 ENG1". TH key:
                // school|teacher| course|long name|period, e.g. "12|E45| ENG1|Eng I|03". addTable
                // tokenises these keys, and getQuery parses them back from holdteacher, so all
                // three must agree on the shape.
                String bucketid = school + "|" + teacherID + "|" + period + " " + course;

                if(country.equalsIgnoreCase("TH")) {
                        bucketid = school + "|" + teacherID + "|" + " " + course + "|" + longcourse + "|" + period;
                }

                // The grade manager is cached under the bucket key and built with the first row's
                // section, so addTable can find it later by that same key.
                GradeManager gradeManager = (GradeManager) gradeManagerMap.get(bucketid);
                if (gradeManager == null) {
                    gradeManager = new GradeManager(dLink.getConnection(), district, school, year, "", "(WGD)", "");
                    gradeManager.setSection(section);
                    gradeManagerMap.put(bucketid, gradeManager);
                }
                PamsBucket bucket = (PamsBucket) bucketMap.get(bucketid);
                // The per-teacher total bucket uses key "school|teacher|GDLtotal"; addTable and
                // the conversion loop recognise it by the "|GDL" marker.
                PamsBucket teaBucket = (PamsBucket) bucketMap.get(school + "|" + teacherID + "|" + "GDL" + "total");


                if (bucket == null) {
                    bucket = new PamsBucket();
                    bucketMap.put(bucketid, bucket);
                }
                if (teaBucket == null) {
                    teaBucket = new PamsBucket();
                    bucketMap.put(school + "|" + teacherID + "|" + "GDL" + "total", teaBucket);
                }


                // Same display conversion as getStudentList: the parsed display value is used when
                // numeric, otherwise the raw stored total.
                double points = rs.getDouble("grtotgp");
                String formattedPoints = gradeManager.getDisplayGrade(points);
                try {
                    points = Double.parseDouble(formattedPoints);
                }catch(NumberFormatException nfe) {
                    points = rs.getDouble("grtotgp");
                }
                // Uppercasing makes the mark tests below case-insensitive.
                String mark = formatData(rs.getString("grmark"), "").toUpperCase();

                // A row with a blank mark adds nothing at all, not even POINTS or total, so it
                // affects no count or percentage.
                if (!mark.equals("")) {

                    // POINTS sums the converted points for the course bucket only; addTable
                    // divides it by the adjusted total to get the numeric percent.
                    bucket.addDouble("POINTS", points);

                    if(country.equalsIgnoreCase("TH")) {

                        // Rows arrive sorted by the query's ORDER BY, so counting a student only
                        // when the id differs from the previous row's id counts distinct students
                        // per bucket. The tracker resets when the bucket key changes; e.g. ids 5,
                        // 5, 7 in one bucket give StudentCount 2. The teacher bucket sums the
                        // per-course counts.
                        if((prevteachersection.equals("")) || (!prevteachersection.equalsIgnoreCase(bucketid))){
                             prevsidno = "";
                             prevteachersection = StringUtil.scrub(bucketid);
                        }

                        if(prevsidno.equals("") || (!prevsidno.equalsIgnoreCase(sidno))) {
                            bucket.add("StudentCount");
                            teaBucket.add("StudentCount");
                            prevsidno = StringUtil.scrub(sidno);
                        }

                        // TH marks are matched by substring in a fixed order, and each mark lands
                        // in exactly one category: "A" first, and each plus form before its plain
                        // letter, so "B+" counts as B+ rather than B. Anything matching none of
                        // these is counted as OT.
                        if (mark.indexOf("A") > -1) {
                            bucket.add("A");
                            teaBucket.add("A");
                        } else if (mark.indexOf("B+") > -1) {
                            bucket.add("B+");
                            teaBucket.add("B+");
                        } else if (mark.indexOf("B") > -1) {
                            bucket.add("B");
                            teaBucket.add("B");
                        } else if (mark.indexOf("C+") > -1) {
                            bucket.add("C+");
                            teaBucket.add("C+");
                        } else if (mark.indexOf("C") > -1) {
                            bucket.add("C");
                            teaBucket.add("C");
                        } else if (mark.indexOf("D+") > -1) {
                            bucket.add("D+");
                            teaBucket.add("D+");
                        } else if (mark.indexOf("D") > -1) {
                            bucket.add("D");
                            teaBucket.add("D");
                        } else if (mark.indexOf("F") > -1) {
                            bucket.add("F");
                            teaBucket.add("F");
                        } else {
                            bucket.add("OT");
                            teaBucket.add("OT");
                        }
                    }else {

                        // The first letter of A, B, C, D, F, P, O, S, N, U, I, E, R found anywhere
                        // in the mark decides the category, so "B+" counts as B and "S-" as S.
                        // Marks containing none of them count as OT.
                        if (mark.indexOf("A") > -1) {
                            bucket.add("A");
                            teaBucket.add("A");
                        } else if (mark.indexOf("B") > -1) {
                            bucket.add("B");
                            teaBucket.add("B");
                        } else if (mark.indexOf("C") > -1) {
                            bucket.add("C");
                            teaBucket.add("C");
                        } else if (mark.indexOf("D") > -1) {
                            bucket.add("D");
                            teaBucket.add("D");
                        } else if (mark.indexOf("F") > -1) {
                            bucket.add("F");
                            teaBucket.add("F");
                        } else if (mark.indexOf("P") > -1) {
                            bucket.add("P");
                            teaBucket.add("P");
                        } else if (mark.indexOf("O") > -1) {
                            bucket.add("O");
                            teaBucket.add("O");
                        } else if (mark.indexOf("S") > -1) {
                            bucket.add("S");
                            teaBucket.add("S");
                        } else if (mark.indexOf("N") > -1) {
                            bucket.add("N");
                            teaBucket.add("N");
                        } else if (mark.indexOf("U") > -1) {
                            bucket.add("U");
                            teaBucket.add("U");
                        } else if (mark.indexOf("I") > -1) {
                            bucket.add("I");
                            teaBucket.add("I");
                        } else if (mark.indexOf("E") > -1) {
                            // E and R are counted both under their own key and under OT; addTable
                            // shows them only through OT and removes their own counts from the
                            // average's divisor.
                            bucket.add("E");
                            teaBucket.add("E");
                            bucket.add("OT");
                            teaBucket.add("OT");
                        } else if (mark.indexOf("R") > -1) {
                            bucket.add("R");
                            teaBucket.add("R");
                            bucket.add("OT");
                            teaBucket.add("OT");
                        } else {
                            bucket.add("OT");
                            teaBucket.add("OT");
                        }
                    }

                    // total counts every marked row, and it is the denominator for all the
                    // percentages in addTable.
                    bucket.add("total");
                    teaBucket.add("total");
                }
            }
            // Converts every bucket, course and teacher total alike, into a row in sorted key
            // order.
            Iterator bucketIterator = bucketMap.keySet().iterator();

            // The grand total sums every count except POINTS, and only from course buckets, so no
            // mark is counted twice through a teacher total.
            PamsBucket totalBucket = new PamsBucket();
            while (bucketIterator.hasNext()) {
                boolean teaBucket = false;
                String school = bucketIterator.next().toString();
                PamsBucket bucket = (PamsBucket) bucketMap.get(school);
                HashMap bucketHM = bucket.getMainHashMap();
                Iterator bucketI = bucketHM.keySet().iterator();
                String title = "";
                while (bucketI.hasNext()) {
                    title = bucketI.next().toString();
                    // The bucket key is tested on every inner iteration; a key containing "|GDL"
                    // marks the bucket as a teacher total and is left out of the grand-total sums.
                    if (!school.contains("|GDL")) {
                        if(!title.equals("POINTS")) {
                            totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
                        }
                    } else {
                        teaBucket = true;
                    }
                }
                // addTable returns the formatted row with the bucket key as its last cell.
                Vector row = addTable(school, bucket,teacherInfo, gradeManagerMap, country);

                // Cell 2 holds the course, or "Total" for a teacher-total row; if reading it
                // throws, courseVal stays "".
                String courseVal = "";
                try{
                    courseVal = (String) row.elementAt(2);
                } catch (Exception e){

                }
                // addTable leaves school and teacher blank for teacher totals, so they are
                // recovered from the key prefix here, e.g. "12|E45|GDLtotal" gives "12" and "E45".
                if (courseVal.equals("Total")) {
                    String schID = school.substring(0, school.indexOf("|"));
                    String teaID = school.substring(school.indexOf("|") + 1, school.indexOf("|",school.indexOf("|") + 1));
                    row.setElementAt(schID, 0);
                    row.setElementAt(teaID, 1);

                }
                // collectTeacherRows swaps the teacher id for the teacher's name and groups the
                // row under its school and that name.
                if (!row.equals("")) {
                        collectTeacherRows(allData, teacherInfo, row);
                }
                if (teaBucket) {
                    pd.getHeaderCount();
                    teaBucket = false;
                }
            }

            // Groups are emitted in key order, each followed by the shared blank spacer row; the
            // Grand Total row comes last.
            Iterator dataIT = allData.keySet().iterator();

            try {
                while (dataIT.hasNext()) {
                    String key = (String) dataIT.next();
                    Vector dataVec = (Vector) allData.get(key);
                    pd.get_ROWS().addAll(dataVec);
                    pd.getHeaderCount();
                    pd.addRow(emptyVec);
                }
                // The "Grand Total" key makes addTable label the row as such; no grade manager is
                // stored under that key, so the room and letter cells stay blank.
                pd.addRow(addTable("Grand Total", totalBucket, teacherInfo, gradeManagerMap, country));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pd;
    }

    /**
     * Cell 0 must hold the school id, cell 1 the teacher id and cell 2 the course or "Total". The
     * id is looked up in teaNames; when no name is found the lookup throws, is printed, and the
     * row is not added. Course rows get the name in cell 1, while total rows have school and
     * teacher cleared so only the course rows show them.
     */
    private static void collectTeacherRows(TreeMap map, HashMap teaNames, Vector row) {
        String teacherID = "";
        String teaName = "";
        String schoolID = "";
        boolean isTotalLine = false;

        try {
            schoolID = ((String) row.elementAt(0)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            teacherID = ((String) row.elementAt(1)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isTotalLine = ((String) row.elementAt(2)).trim().equals("Total");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            teaName = ((String) teaNames.get(teacherID)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!teaName.equals("")) {
            if(isTotalLine){
                row.setElementAt("", 0);
                row.setElementAt("", 1);
            }else{
                row.setElementAt(teaName, 1);
            }

            // The group key is the school id, a bar, then the teacher's name; rows append to that
            // group in arrival order.
            if (map.keySet().contains(schoolID + "|" + teaName)) {
                Vector teaRows = (Vector) map.get(schoolID + "|" + teaName);
                teaRows.add(row);
            } else {
                Vector newVec = new Vector();
                newVec.add(row);
                map.put(schoolID + "|" + teaName, newVec);
            }
        }
    }

    /**
     * Builds the SQL for both the summary table and the per-student list. Request values are read
     * with fallbacks, missing or malformed ones dropping their filter. holdteacher, a bucket key
     * taken from a summary row or the literal "Grand Total", combined with column then narrows the
     * rows to one bucket and one mark category.
     */
    private static String getQuery(HashMap param) {
        String teachers = "";
        String team = "";
        String holdsch = "";
        String holdtea = "";
        String holdcor = "";
        String holdprd = "";
        String column = "";
        String staffid = "";
        String staffname = "";
        String holdlongcor = "";

        // showRemote defaults to false and activeOnly to true, and a value that is not a Boolean
        // also falls back to that default.
        Boolean showRemote = false;
        Boolean activeOnly = true;
        try {
            activeOnly = (Boolean) param.get("activeonly");
            if (activeOnly == null)
                activeOnly = true;
        } catch (Exception e) {
            activeOnly = true;
        }

        // activeCoursesOnly defaults to true; when true the query joins schedprd so only grades
        // for scheduled courses count.
        Boolean activeCoursesOnly = true;
        try {
            activeCoursesOnly = (Boolean) param.get("activecoursesonly");
            if (activeCoursesOnly == null)
                activeCoursesOnly = true;
        } catch (Exception e) {
            activeCoursesOnly = true;
        }

        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }

        String roomNumber = "";
        // Room numbers become a quoted list for an IN clause on grroom.
        if(param.containsKey("roomnumber")){
            roomNumber = StringUtil.formatCSV(StringUtil.scrub((String) param.get("roomnumber")));
        }else{
            roomNumber = "";
        }

        String holdteacher;
        try {
            holdteacher = formatData(param.get("holdteacher"), "");

        } catch (Exception e) {
            holdteacher = "";
        }
        try {
            // Parses the bucket key shapes that getPD builds. Non-TH "12|E45|03 ENG1" gives school
            // "12", teacher "E45", period "03" and course "ENG1", so the period must be exactly
            // two characters. A teacher-total key "12|E45|GDLtotal" gives period "GD" and course
            // "total". TH "12|E45| ENG1|Eng I|03" gives course "ENG1", long name "Eng I" and
            // period "03".
            if (!holdteacher.equals("")) {
                StringTokenizer str = new StringTokenizer(holdteacher, "|");
                int len = str.countTokens();
                for (int i = 0; i < len; i++) {
                    String s = str.nextToken();
                    s = (s != null) ? s.trim() : "";
                    switch (i) {
                        case 0:
                            holdsch = s;
                            break;
                        case 1:
                            holdtea = s;
                            break;
                        case 2:
                            if(country.equalsIgnoreCase("TH")) {
                                holdcor = s;
                            }else{
                                holdprd = s.substring(0, 2);
                                holdcor = s.substring(3, s.length());
                            }
                            break;
                        case 3:
                            holdlongcor = s;
                            break;
                        case 4:
                            holdprd = s;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, such as a third field shorter than two characters, holdteacher is
            // cleared, but the fields assigned before the failure keep their values.
            holdteacher = "";
        }

        try {
            column = formatData(param.get("column"), "");
        } catch (Exception e) {
            column = "";
        }


        String year = formatData(param.get("year"), "");
        String district = formatData(param.get("district"), "");
        String school;
        try {
            // A missing list and a list formatted to the bare '' form both mean no school filter;
            // the same pattern repeats for grade, gender, ethnic, period, course and teachers.
            school = (param.get("school") != null) ? StringUtil.formatCSV(param.get("school").toString()) : "";
            if (school.equals("''")) school = "";
        } catch (Exception e) {
            school = "";
        }
        String grade;
        try {
            grade = (param.get("grade") != null) ? StringUtil.formatCSV(param.get("grade").toString()) : "";
            if (grade.equals("''")) grade = "";
        } catch (Exception e) {
            grade = "";
        }
        String gender;

        try {
            gender = (param.get("gender") != null) ? StringUtil.formatCSV(param.get("gender").toString()) : "";
            if (gender.equals("''")) gender = "";
        } catch (Exception e) {
            gender = "";
        }
        String ethnic;
        try {
            ethnic = (param.get("ethnic") != null) ? StringUtil.formatCSV(param.get("ethnic").toString()) : "";
            if (ethnic.equals("''")) ethnic = "";
        } catch (Exception e) {
            ethnic = "";
        }
        String period;
        try {
            period = (param.get("period") != null) ? StringUtil.formatCSV(param.get("period").toString()) : "";
            if (period.equals("''")) period = "";
        } catch (Exception e) {
            period = "";
        }
        String course;
        try {
            course = (param.get("course") != null) ? StringUtil.formatCSV(param.get("course").toString(),false) : "";
            if (course.equals("''")) course = "";
        } catch (Exception e) {
            course = "";
        }

        try {
            teachers = (param.get("teachers") != null) ? StringUtil.formatCSV(param.get("teachers").toString(),false) : "";
            if (teachers.equals("''")) teachers = "";
        } catch (Exception e) {
            teachers = "";
        }

        String term;
        try {
            term = formatData(param.get("term"), "");
        } catch (Exception e) {
            term = "";
        }

        try {
            staffname = formatData(param.get("staffname"), "");
        } catch (Exception e) {
            staffname = "";
        }

        try {
            staffid = formatData(param.get("staffid"), "");
        } catch (Exception e) {
            staffid = "";
        }

        try {
            showRemote = (Boolean) param.get("showRemote");
            if (showRemote == null)
                showRemote = false;
        } catch (Exception e) {
            showRemote = false;
        }

        try {
            team = formatData(param.get("team"), "");
        } catch (Exception e) {
            team = "";
        }

        // The as-of date is rendered as yyyy-MM-dd so it can be compared as a string literal in
        // the enrollment conditions.
        SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        Date asofdate;
        try {
            asofdate = (Date) param.get("asofdate");
            if (asofdate == null)
                asofdate = new Date();
        } catch (Exception e) {
            asofdate = new Date();
        }
        String dateString = sqlDateFormatter.format(asofdate);
        // Keeps students whose enrollment date is null or on or before the as-of date, and whose
        // leave date is null or after it.
        String activeOnlyS = " and (stedate is null or stedate <= '" + dateString + "') " +
                "and (stldate is null or stldate > '" + dateString + "') ";


        // DISTINCT on grades.recnum keeps one row per grade record even when the extra joins
        // repeat it; every column that getPD and getStudentList read must appear in this list.
        String query = "select distinct (grades.recnum), grdistrict, grschool, grteacher, grtotgp, grmark, grperiod, grsection, grcorlocal, grempid, stsidno, stlname, stsuffix,stfname,stmidname, stgrade ";
        query += ", staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix ";

            if(country.equalsIgnoreCase("TH")) {
                // TH adds a teachername subquery that joins the name parts with spaces; COALESCE
                // turns NULL parts into empty strings.
                query += ", (SELECT distinct COALESCE(btrim(pefirstname),'')||' '||COALESCE((pemiddlename),'')||' '||COALESCE(btrim(pelastname),'')||' '||COALESCE((pegensuffix),'')  AS name FROM personalinfo where pesid = grempid AND pedistrict = grdistrict) as teachername ";
            }
            query += "from grades, stu0001 ";
            // For the TH StudentCount cell the whole select is replaced by DISTINCT ON (stsidno),
            // one row per student. PostgreSQL requires DISTINCT ON expressions to match the
            // leftmost ORDER BY terms, which the TH StudentCount ORDER BY at the end provides.
            if(country.equalsIgnoreCase("TH") && (StringUtil.scrub( column).equalsIgnoreCase("StudentCount"))){
                query = "select distinct on (stsidno) (grades.recnum), grdistrict, grschool, grteacher, grtotgp, grmark, grperiod, grsection, grcorlocal, grempid, stsidno, staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix, stlname, stsuffix,stfname,stmidname, stgrade, (SELECT distinct COALESCE(btrim(pefirstname),'')||' '||COALESCE((pemiddlename),'')||COALESCE(btrim(pelastname),'')||' '|| ' '||COALESCE((pegensuffix),'')  AS name FROM personalinfo where pesid = grempid AND pedistrict = grdistrict) as teachername from grades, stu0001";
            }
            // schedprd is added to the FROM list only here; its join conditions are appended near
            // the end under the same flag.
            if (activeCoursesOnly) query += ", schedprd ";
            query += " where stdistrict = '" + district + "' AND stdistrict = grdistrict " +
                    "AND styear = '" + year + "' AND styear = grschyear and grisimport != true ";
        if(!team.equals("")) query += " AND stteam = '" + team + "' ";
        if (!school.equals("") && !school.equals("''")) query += "AND grschool in (" + school + ") ";
        // Without showRemote, a student must be enrolled at the same school as the grade record,
        // and in the selected schools when a school list is given.
        if (!showRemote) {
            if (!school.equals("") && !school.equals("''"))
                query += " and stschool" +
                        " in (" + school + ") AND stschool = grschool ";
            else
                query += " AND stschool = grschool ";
        }
        if(!roomNumber.equals("") && !roomNumber.equals("''")){
            query += " AND grroom in (" + roomNumber + ") ";
        }


        // With showRemote, students qualify through a schedule row in a section whose resource
        // record has reisremote true for the district and year, still subject to the
        // active-enrollment conditions.
        if (showRemote) {
            query += " and (";
            query += "(stsidno in (select distinct scsidno from stu0001, schedprd,resource where styear = scyear and scyear=reyear and reyear = '" + year + "'" +
                    " and stdistrict = scdistrict and scdistrict=redistrict and redistrict='" + district + "'" +
                    " and stschool = scschool and scschool = reschool and revocdistrict='" + district + "'" +
                    (school.equals("") ? "" : " and revocschool in (" + school + ")") + " and resection = scsec and stsidno = scsidno" +
                    " and resection in (select distinct resection from resource where reyear = '" + year + "'" +
                    " and redistrict='" + district + "' " + (school.equals("") ? "" : "and reschool in (" + school + ") ") +
                    " and reisremote = true) ";

            if (activeOnly)
                query += activeOnlyS;

            query += "))) ";
        }

        query += "AND stsidno = grsidno ";
        if (activeOnly)
            query += activeOnlyS;

        if (!gender.equals("")) query += "AND stgender in (" + gender + ") ";
        if (!ethnic.equals("")) query += "AND stethnic in (" + ethnic + ") ";
        if (!grade.equals("")) query += "AND stgrade in (" + grade + ") ";
        if (!period.equals("")) query += "AND grperiod in (" + period + ") ";
        // The staff id matches either the employee id or the teacher name column.
        if (!staffid.equals("")) query += "AND (grempid = '" + staffid + "' OR grteacher = '" + staffname + "') ";

        if(!teachers.equals("") && !teachers.equals("''")) query += "AND grempid in (" + teachers + ") ";

        if (!course.equals("")){
            // Course codes are uppercased before the IN clause.
            course = course.toUpperCase();
            query += "AND grcorlocal in (" + course + ") ";
        }

        if (!term.equals("")) query += getTerms(term);

        // TH summary cells carry gr* column names; they map back to the marks they count, e.g.
        // "gr3dot5" becomes "B+", so the mark conditions below can match grmark.
        if (country.equalsIgnoreCase("TH")) {
            if(column.equalsIgnoreCase("gr4"))
                column = "A";
            if(column.equalsIgnoreCase("gr3dot5"))
                column = "B+";
            if(column.equalsIgnoreCase("gr3"))
                column = "B";
            if(column.equalsIgnoreCase("gr2dot5"))
                column = "C+";
            if(column.equalsIgnoreCase("gr2"))
                column = "C";
            if(column.equalsIgnoreCase("gr1dot5"))
                column = "D+";
            if(column.equalsIgnoreCase("gr1"))
                column = "D";
            if(column.equalsIgnoreCase("gr0"))
                column = "F";
        }

        // For the Grand Total row: OT selects marks outside the known list, a mark column adds a
        // regex match on grmark mirroring getPD's substring test, and computed columns (TGR, QP,
        // NUM, Grade, X, S.D., C.V.) and the TH StudentCount cell add no mark condition.
        if (holdteacher.equals("Grand Total")) {
            if (column.equals("OT")) {
                if (country.equalsIgnoreCase("TH")) {
                    query += " AND UPPER(grmark) NOT IN ('A','B+','B','C+','C','D+','D','F') ";
                } else {
                    query += " AND UPPER(grmark) NOT IN ('A','B','C','D','F','I','P','O','S+','S','S-','N','U') ";
                }
            } else if (!column.equals("TGR") && !column.equals("QP") && !column.equals("NUM") ) {
                if (!column.equals("Grade") && !column.equals("X")  && !column.equals("S.D.")  && !column.equals("C.V.")) {
                    if(!country.equalsIgnoreCase("TH") || !StringUtil.scrub(column).equalsIgnoreCase("StudentCount")) {
                        query += "AND UPPER(grmark) ~ '" + column + "' ";
                    }
                }
            }
        } else if (!holdteacher.equals("") && column.equals("OT")) {
            if (country.equalsIgnoreCase("TH")) {
                query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' AND UPPER(grmark) NOT IN ('A','B+','B','C+','C','D+','D','F') ";
            } else {
                query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' AND UPPER(grmark) NOT IN ('A','B','C','D','F','I','P','O','S+','S','S-','N','U') ";
            }
        } else if (!holdteacher.equals("") && !column.equals("TGR") && !column.equals("QP") && !column.equals("NUM")
                && !column.equals("Grade")  && !column.equals("X")  && !column.equals("S.D.")  && !column.equals("C.V.")) {
            if(country.equalsIgnoreCase("TH") && (StringUtil.scrub(column).equalsIgnoreCase("StudentCount"))) {
                query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' ";
            }else if(country.equalsIgnoreCase("TH")) {
                query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' AND UPPER(grmark) IN ('" + column + "') ";
            } else {
                query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' AND UPPER(grmark) ~ '" + column + "' ";
            }
        } else if (!holdteacher.equals("") && (column.equals("TGR") || column.contains("QP") || column.equals("NUM") || column.equals("Grade") || column.contains("X")  || column.equals("S.D.")  || column.equals("C.V."))) {

            query += "AND grschool = '" + holdsch + "' AND grempid = '" + holdtea + "' ";
        }

            // Restricts to the held course unless the key was a teacher total: non-TH totals give
            // course "total", and TH totals leave the period empty, so both skip this condition.
            if (!holdprd.equals("") && !holdcor.equals("total")) {

                query += "AND grperiod = '" + holdprd + "' AND grcorlocal = '" + holdcor + "' ";

            }

        //only count grades whose course is scheduled for this year
        if (activeCoursesOnly) {
            // Ties each grade to a schedule row for the same year, school, student and course with
            // a non-blank section.
            query += " AND scyear = '" + year + "'  AND grschyear = scyear AND grschool = scschool";
            query += " AND grsidno = scsidno AND grcorlocal = sccor AND (scsec is not null AND scsec != '') ";
        }

        // The non-TH order groups rows by school, teacher, period, course and section with student
        // id last, the order getPD's previous-row student count relies on. The TH StudentCount
        // order starts with stsidno for DISTINCT ON.
        if(country.equalsIgnoreCase("TH") && StringUtil.scrub(column).equalsIgnoreCase("StudentCount")) {
            query += "ORDER BY stsidno, grschool, grteacher, grperiod, grcorlocal asc, grsection";
        }else {
            query += "ORDER BY grschool, grteacher, grperiod, grcorlocal asc, grsection, stsidno";
        }
        miscLogFile.log("", "<grGradesDistributionLogic>", "getQuery - sql query: " + query);
        return query;
    }

    /**
     * Each comma-separated term code contributes one clause from its characters 0, 1 and 3
     * (character 2 is skipped), e.g. "AB-C" gives GRRECTYPE 'A', GRRECPERIOD 'B', GRGPNY 'C'.
     * Clauses are ORed inside one AND group. A code shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    private static String getTerms(String term) {
        String termAddon = "AND (";
        boolean doOr = false;
        PCLPamsTokenizer str = new PCLPamsTokenizer(term, ",");
        int tokenCount = str.countTokens();
        for (int tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++) {
            String value = str.nextToken();
            termAddon += (doOr) ? " OR " : "";
            termAddon += "(GRRECTYPE = '" + (value.charAt(0)) + "' AND GRRECPERIOD = '" + (value.charAt(1)) + "' AND GRGPNY = '" + (value.charAt(3)) + "')";
            doOr = true;
        }
        termAddon += ") ";
        // When no clause was added the text is "AND () ", whose last "AND ()" starts at index 0,
        // so the substring leaves an empty string.
        if (!doOr) termAddon = termAddon.substring(0, termAddon.lastIndexOf("AND ()"));
        return termAddon;
    }


    // Get the values to be displayed on top of the Teacher drill down
    private static String getTeacherAbsenceQuery(HashMap param) {

        // Counts absence records per reason code for the teacher named in the "teachername" value,
        // within the school year and limited to the school from holdteacher plus school '700'.
        String query = "";
        String holdteacher = "";
        String holdsch = "";
        String holdtea = "";
        String holdcor = "";
        String holdprd = "";
        String column = "";

        String teachername = "";
        String year = formatData(param.get("year"), "");

        //school year range: August 1 to June 30
        String dateF = "20" + year.substring(0, 2) + "-08-01";
        // Year must have at least four characters: its first two follow "20" in the start date and
        // its next two in the end date. A shorter year throws StringIndexOutOfBoundsException,
        // which getTeacherList catches and prints.
        String dateT = "20" + year.substring(2, 4) + "-06-30";
        String district = formatData(param.get("district"), "");

        try {
            holdteacher = formatData(param.get("holdteacher"), "");
        } catch (Exception e) {
            holdteacher = "";
        }
        if (param.containsKey("teachername"))
            teachername = StringUtil.scrub((String) param.get("teachername"));

        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }

        // Only the school from this parse is used below; holdtea is overwritten by the teacher
        // name right after.
        try {
            if (!holdteacher.equals("")) {
                StringTokenizer str = new StringTokenizer(holdteacher, "|");
                int len = str.countTokens();
                for (int i = 0; i < len; i++) {
                    String s = str.nextToken();
                    s = (s != null) ? s.trim() : "";
                    switch (i) {
                        case 0:
                            holdsch = s;
                            break;
                        case 1:
                            holdtea = s;
                            break;
                        case 2:
                            holdprd = s.substring(0, 2);
                            holdcor = s.substring(3, s.length());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            holdteacher = "";
        }

        String lname = "";
        String fname = "";

        try {
            // The name is split on spaces: TH takes first then last name, others last then first.
            // With fewer than two tokens the exception is logged and the names keep whatever was
            // assigned; an empty prefix turns its LIKE into a bare '%'.
            holdtea = StringUtil.scrub(teachername);
            StringTokenizer str = new StringTokenizer(holdtea, " ");
            if(country.equalsIgnoreCase("TH")) {
                fname = str.nextToken().trim();
                lname = str.nextToken().trim();
            }else {
                lname = str.nextToken().trim();
                fname = str.nextToken().trim();
            }
        } catch (Exception ion) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "NO FULL NAME " + ion + "  message: " + ion.getMessage() + "  cause: " + ion.getCause());
        }

        query = "Select count(etdays),  etrcode from empt0001 where";
        query += " etdistrict = '" + district + "' and (etschool = '700' or etschool = '" + holdsch + "')";
        query += " and etfname like '" + fname + "%' and etlname like '" + lname + "%'";
        // A record counts when its start date or its end date falls inside the school-year range.
        query += " and ((etsdate >='" + dateF + "' and etsdate <='" + dateT + "')";
        query += " or (etedate >= '" + dateF + "' and etedate <= '" + dateT + "'))";
        query += " group by etrcode";
        miscLogFile.log("", "<grGradesDistributionLogic>", "getTeacherAbsenceQuery - sql query: " + query);
        return query;
    }


    /**
     * Lists the matching absence records themselves. A specific reason code is applied unless
     * "total" is "Total" or the code is blank.
     */
    private static String getTeacherAbsenceDetailQuery(HashMap param) {

        String query = "";
        String holdteacher = "";
        String holdsch = "";
        String holdtea = "";
        String holdcor = "";
        String holdprd = "";
        String column = "";
        String teachername = "";
        String year = formatData(param.get("year"), "");

        //school year range: August 1 to June 30
        String dateF = "20" + year.substring(0, 2) + "-08-01";
        String dateT = "20" + year.substring(2, 4) + "-06-30";
        String district = formatData(param.get("district"), "");
        String total = formatData(param.get("total"), "");
        String code = formatData(param.get("code"), "");







        try {
            holdteacher = formatData(param.get("holdteacher"), "");
        } catch (Exception e) {
            holdteacher = "";
        }
        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }

        if (param.containsKey("teachername"))
            teachername = StringUtil.scrub((String) param.get("teachername"));

        try {
            if (!holdteacher.equals("")) {
                StringTokenizer str = new StringTokenizer(holdteacher, "|");
                int len = str.countTokens();
                for (int i = 0; i < len; i++) {
                    String s = str.nextToken();
                    s = (s != null) ? s.trim() : "";
                    switch (i) {
                        case 0:
                            holdsch = s;
                            break;
                        case 1:
                            holdtea = s;
                            break;
                        case 2:
                            holdprd = s.substring(0, 2);
                            holdcor = s.substring(3, s.length());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            holdteacher = "";
        }

        String lname = "";
        String fname = "";

        try {
            holdtea = StringUtil.scrub(teachername);
            StringTokenizer str = new StringTokenizer(holdtea, " ");
            if(country.equalsIgnoreCase("TH")) {
                fname = str.nextToken().trim();
                lname = str.nextToken().trim();
            }else {
                lname = str.nextToken().trim();
                fname = str.nextToken().trim();
            }
        } catch (Exception ion) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "NO FULL NAME " + ion + "  message: " + ion.getMessage() + "  cause: " + ion.getCause());
        }

        query = "Select etedate, etsdate, etsubfname, etsublname";
        query += ", etdays, etsubmidname, etrcode from empt0001 where";
        query += " etdistrict = '" + district + "' and (etschool = '700' or etschool = '" + holdsch + "')";
        query += " and etfname like '" + fname + "%' and etlname like '" + lname + "%'";
        query += " and ((etsdate >='" + dateF + "' and etsdate <='" + dateT + "')";
        query += " or (etedate >= '" + dateF + "' and etedate <= '" + dateT + "'))";
        // The "Total" row of the summary table passes total="Total", which lists every reason
        // instead of one code.
        if (!total.equals("Total") && !code.equals("")) {
            query += " and etrcode = '" + code + "'";
        }
        miscLogFile.log("", "<grGradesDistributionLogic>", "getTeacherAbsenceDetailQuery - sql query: " + query);
        return query;
    }

    /**
     * Returns rows of count, reason code and description, followed by a blank row and a "Total"
     * row summing the counts. An empty or non-scrollable result, or any failure while reading,
     * returns what has been built so far without the total rows.
     */
    private static Vector AbsList(HashMap param, ResultSet stusRS) {
        String district = formatData(param.get("district"), "");
        manReader mReader = new manReader();
        Vector returnV = new Vector(1, 1);
        int total = 0;
        try {
            if (stusRS == null) return returnV;

            try {
                // first() on a forward-only result throws; that is logged and an empty list is
                // returned.
                stusRS.first();
            } catch (Exception convertFirstEx) {

                miscLogFile.log("", "<grGradesDistributionLogic>", "Error 38: in 'AbsList', exception convertFirstEx is:  " + convertFirstEx + "  message: " + convertFirstEx.getMessage() + "  cause: " + convertFirstEx.getCause());
                return returnV;
            }

            if (stusRS.first()) {
                Vector emp = new Vector(1, 1);
                // The code table read through manReader depends on the district value.
                if (district.equals("060")) {
                    emp = mReader.getVector("emp_absence_code_060");
                } else if (district.equals("016")) {
                    emp = mReader.getVector("emp_absence_code_016");
                } else {
                    emp = mReader.getVector("emp_absence_code");
                }
                Vector reasons = new Vector(1, 1);

                // Each entry is wrapped in a Vector, so toString yields "[entry]". Below,
                // substring(1, 3) reads the entry's first two characters as its code, and
                // substring(1, length - 1) strips the brackets; e.g. "[XY text]" gives code "XY"
                // and description "XY text". A later match overwrites an earlier one.
                for (int i = 0; i < emp.size(); i++) {
                    //create a new vector to hold the reason code and description
                    Vector holding = new Vector(1, 1);
                    holding.add(emp.elementAt(i).toString());
                    reasons.add(holding);
                }


                do {
                    Vector colsV = new Vector(1, 1);
                    String count = formatData(stusRS.getString("count"), "");
                    // A non-numeric count throws, and the outer catch returns the rows built so
                    // far without the total rows.
                    total += Integer.parseInt(count);
                    String end = formatData(stusRS.getString("etrcode"), "");
                    String endDesc = "";
                    if (!end.equals("")) {
                        for (int i = 0; i < reasons.size() - 1; i++) {
                            String value = reasons.elementAt(i).toString();
                            if (value.substring(1, 3).trim().equals(end)) {
                                endDesc = value.substring(1, value.length() - 1);
                            }
                        }
                    }
                    colsV.addElement(String.valueOf(count));
                    colsV.addElement(String.valueOf(end));
                    colsV.addElement(String.valueOf(endDesc));

                    returnV.add(colsV);
                } while (stusRS.next());

                Vector colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);

                colsV = new Vector(1, 1);
                colsV.addElement("Total");
                colsV.addElement(String.valueOf(total));
                colsV.addElement(String.valueOf(""));
                returnV.add(colsV);
            } else {
                return returnV;
            }
        } catch (Exception convertRSEx) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "Error 39: in 'AbsList', exception convertRSEx is:  " + convertRSEx + "  message: " + convertRSEx.getMessage() + "  cause: " + convertRSEx.getCause());
            return returnV;
        }
        return returnV;
    }

    /**
     * One row per absence record: days, start date, end date, reason and substitute name, then a
     * blank row and a total row counting records, not days.
     */
    private static Vector SubList(HashMap param, ResultSet stusRS) {
        String district = formatData(param.get("district"), "");
        String TOTAL = formatData(param.get("total"), "");
        String code = formatData(param.get("code"), "");
        String reason = formatData(param.get("reason"), "");

        manReader mReader = new manReader();
        Vector returnV = new Vector(1, 1);
        int total = 0;
        try {
            if (stusRS == null) return returnV;

            try {
                stusRS.first();
            } catch (Exception convertFirstEx) {

                miscLogFile.log("", "<grGradesDistributionLogic>", "Error 38: in 'DiscList' exception convertFirstEx is:  " + convertFirstEx + "  message: " + convertFirstEx.getMessage() + "  cause: " + convertFirstEx.getCause());
                return returnV;
            }

            if (stusRS.first()) {
                Vector emp = new Vector(1, 1);
                if (district.equals("060")) {
                    emp = mReader.getVector("emp_absence_code_060");
                } else if (district.equals("016")) {
                    emp = mReader.getVector("emp_absence_code_016");
                } else {
                    emp = mReader.getVector("emp_absence_code");
                }
                Vector reasons = new Vector(1, 1);

                for (int i = 0; i < emp.size(); i++) {
                    //create a new vector to hold the reason code and description
                    Vector holding = new Vector(1, 1);
                    holding.add(emp.elementAt(i).toString());
                    reasons.add(holding);
                }

                do {
                    Vector colsV = new Vector(1, 1);
                    String edate = formatData(stusRS.getString("etedate"), "");
                    String sdate = formatData(stusRS.getString("etsdate"), "");
                    String fname = formatData(stusRS.getString("etsubfname"), "");
                    String lname = formatData(stusRS.getString("etsublname"), "");
                    String mid = formatData(stusRS.getString("etsubmidname"), "");
                    total++;
                    String days = formatData(stusRS.getString("etdays"), "");
                    String endDesc = "";
                    // The reason description is looked up only when listing every code ("Total");
                    // for a single code the reason text passed in the request is repeated on every
                    // row.
                    if (TOTAL.equals("Total")) {
                        String end = formatData(stusRS.getString("etrcode"), "");
                        if (!end.equals("")) {
                            for (int i = 0; i < reasons.size() - 1; i++) {
                                String value = reasons.elementAt(i).toString();
                                if (value.substring(1, 3).trim().equals(end)) {
                                    endDesc = value.substring(1, value.length() - 1);
                                }
                            }
                        }
                    }

                    colsV.addElement(days);
                    colsV.addElement(sdate);
                    colsV.addElement(edate);
                    if (TOTAL.equals("Total")) {
                        colsV.addElement(endDesc);
                    } else {
                        colsV.addElement(reason);
                    }
                    // Substitute name in last, first, middle order, separated by single spaces.
                    colsV.addElement(lname + " " + fname + " " + mid);
                    returnV.add(colsV);

                } while (stusRS.next());

                Vector colsV = new Vector(1, 1);
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);

                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("Total: ");
                colsV.addElement(String.valueOf(total));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);
            } else {
                return returnV;
            }
        } catch (Exception convertRSEx) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "Error 34: in 'DiscList' exception convertRSEx is:  " + convertRSEx + "  message: " + convertRSEx.getMessage() + "  cause: " + convertRSEx.getCause());
            return returnV;
        }
        return returnV;
    }

    /**
     * Lists the discipline referrals reported by the named teacher within the school year for
     * students of the district and year, ordered by date and student name. A specific incident
     * code is applied unless "total" is "Total" or the code is blank.
     */
    private static String getTeacherReferralDetailQuery(HashMap param) {
        String holdteacher = "";
        String holdsch = "";
        String holdtea = "";
        String holdcor = "";
        String holdprd = "";
        String column = "";
        String teachername = "";
        String year = formatData(param.get("year"), "");

        //school year range: August 1 to June 30
        String dateF = "20" + year.substring(0, 2) + "-08-01";
        String dateT = "20" + year.substring(2, 4) + "-06-30";
        String district = formatData(param.get("district"), "");
        String total = formatData(param.get("total"), "");
        String code = formatData(param.get("code"), "");
        try {
            holdteacher = formatData(param.get("holdteacher"), "");
        } catch (Exception e) {
            holdteacher = "";
        }
        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }
        if (param.containsKey("teachername"))
            teachername = StringUtil.scrub((String) param.get("teachername"));

        try {
            if (!holdteacher.equals("")) {
                StringTokenizer str = new StringTokenizer(holdteacher, "|");
                int len = str.countTokens();
                for (int i = 0; i < len; i++) {
                    String s = str.nextToken();
                    s = (s != null) ? s.trim() : "";
                    switch (i) {
                        case 0:
                            holdsch = s;
                            break;
                        case 1:
                            holdtea = s;
                            break;
                        case 2:
                            holdprd = s.substring(0, 2);
                            holdcor = s.substring(3, s.length());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            holdteacher = "";
        }

        String lname = "";
        String fname = "";

        try {
            holdtea = StringUtil.scrub(teachername);
            StringTokenizer str = new StringTokenizer(holdtea, " ");
            if(country.equalsIgnoreCase("TH")) {
                fname = str.nextToken().trim();
                lname = str.nextToken().trim();
            }else {
                lname = str.nextToken().trim();
                fname = str.nextToken().trim();
            }
        } catch (Exception ion) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "NO FULL NAME " + ion + "  message: " + ion.getMessage() + "  cause: " + ion.getCause());
        }

        // The reporter is matched by name prefixes. With no first name, a NULL reporter first name
        // is also accepted, since LIKE never matches NULL.
        String query = "Select distinct (discipline.recnum), disidno, stlname, stfname, stmidname, stgrade, dirdate, diadact1, stethnic, stgender, diicode1 from discipline, stu0001 where  stdistrict = '" + district + "' " +
                "and didistrict = stdistrict and disidno = stsidno and styear = '"+year+"' and direpbylname ";
        if (!fname.equals("")) {
            query += " like '" + lname + "%' and direpbyfname like '" + fname + "%' ";
        } else {
            query += " like '" + lname + "%' and (direpbyfname like '" + fname + "%' or direpbyfname is null)";
        }
        query += " and dirdate >= '" + dateF + "' and dirdate <= '" + dateT + "'";
        if (!total.equals("Total") && !code.equals("")) {
            query += " and diicode1 = '" + code + "'";
        }
        query += " and dischool = stschool";
        query += " order by dirdate, stlname, stfname ";
        miscLogFile.log("", "<grGradesDistributionLogic>", "getTeacherReferralDetailQuery - sql query: " + query);

        return query;
    }

    /**
     * Counts referrals per incident code for the named reporter within the school year, at the
     * school taken from holdteacher.
     */
    private static String getTeacherReferralQuery(HashMap param) {

        String query = "";
        String holdteacher = "";
        String holdsch = "";
        String holdtea = "";
        String holdcor = "";
        String holdprd = "";
        String column = "";

        String teachername = "";
        String year = formatData(param.get("year"), "");

        //school year range: August 1 to June 30
        String dateF = "20" + year.substring(0, 2) + "-08-01";
        String dateT = "20" + year.substring(2, 4) + "-06-30";
        String district = formatData(param.get("district"), "");

        try {
            holdteacher = formatData(param.get("holdteacher"), "");
        } catch (Exception e) {
            holdteacher = "";
        }

        String country = "";
        if(param.containsKey("country")) {
            country = StringUtil.scrub((String) param.get("country"));
        }else{
            country = "US";
        }
        if (param.containsKey("teachername"))
            teachername = StringUtil.scrub((String) param.get("teachername"));

        try {
            if (!holdteacher.equals("")) {
                StringTokenizer str = new StringTokenizer(holdteacher, "|");
                int len = str.countTokens();
                for (int i = 0; i < len; i++) {
                    String s = str.nextToken();
                    s = (s != null) ? s.trim() : "";
                    switch (i) {
                        case 0:
                            holdsch = s;
                            break;
                        case 1:
                            holdtea = s;
                            break;
                        case 2:
                            holdprd = s.substring(0, 2);
                            holdcor = s.substring(3, s.length());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            holdteacher = "";
        }

        String lname = "";
        String fname = "";

        try {
            holdtea = StringUtil.scrub(teachername);
            StringTokenizer str = new StringTokenizer(holdtea, " ");
            if(country.equalsIgnoreCase("TH")) {
                fname = str.nextToken().trim();
                lname = str.nextToken().trim();
            }else {
                lname = str.nextToken().trim();
                fname = str.nextToken().trim();
            }
        } catch (Exception ion) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "NO FULL NAME " + ion + "  message: " + ion.getMessage() + "  cause: " + ion.getCause());
        }
        query = "Select count(*), diicode1 from discipline where direpbylname ";
        if (!fname.equals("")) {
            query += " like '" + lname + "%' and direpbyfname like '" + fname + "%' ";
        } else {
            query += " like '" + lname + "%' and (direpbyfname like '" + fname + "%' or direpbyfname is null)";
        }
        query += " and dirdate >= '" + dateF + "' and dirdate <= '" + dateT + "'";
        query += " and didistrict = '" + district + "' and dischool = '" + holdsch + "' group by diicode1 ";
        miscLogFile.log("", "<grGradesDistributionLogic>", "getTeacherReferralQuery - sql query: " + query);
        return query;
    }

    /**
     * Returns rows of count, incident code and description, then a blank row and a "Total" row. A
     * code with no match in the incident table keeps the code itself as its description.
     */
    private static Vector RefList(ResultSet stusRS) {
        manReader mReader = new manReader();
        Vector returnV = new Vector(1, 1);
        int total = 0;
        try {
            if (stusRS == null) return returnV;

            try {
                stusRS.first();
            } catch (Exception convertFirstEx) {

                miscLogFile.log("", "<grGradesDistributionLogic>", "Error 38: in 'RefList', exception convertFirstEx is:  " + convertFirstEx + "  message: " + convertFirstEx.getMessage() + "  cause: " + convertFirstEx.getCause());
                return returnV;
            }

            if (stusRS.first()) {
                Vector disc = mReader.getVector("incident_code");
                Vector reasons = new Vector(1, 1);

                for (int i = 0; i < disc.size(); i++) {
                    //create a new vector to hold the reason code and description
                    Vector holding = new Vector(1, 1);
                    holding.add(disc.elementAt(i).toString());
                    reasons.add(holding);
                }

                do {
                    Vector colsV = new Vector(1, 1);
                    String count = formatData(stusRS.getString("count"), "");
                    total += Integer.parseInt(count);
                    String code = formatData(stusRS.getString("diicode1"), "");
                    String desc = code;
                    if (!code.equals("")) {
                        for (int i = 0; i < reasons.size() - 1; i++) {
                            String value = reasons.elementAt(i).toString();
                            // substring(3, length - 1) drops the bracket and the two-character
                            // code, so "[XY text]" gives " text" with its leading space.
                            if (value.substring(1, 3).trim().equals(code)) {
                                desc = value.substring(3, value.length() - 1);
                            }
                        }
                    }
                    colsV.addElement(String.valueOf(count));
                    colsV.addElement(String.valueOf(code));
                    colsV.addElement(String.valueOf(desc));

                    returnV.add(colsV);
                } while (stusRS.next());

                Vector colsV = new Vector(1, 1);
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);

                colsV = new Vector(1, 1);
                colsV.addElement("Total");
                colsV.addElement(String.valueOf(total));
                colsV.addElement(String.valueOf(""));
                returnV.add(colsV);
            } else {
                return returnV;
            }
        } catch (Exception convertRSEx) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "Error 39: in 'specialList', exception convertRSEx is:  " + convertRSEx + "  message: " + convertRSEx.getMessage() + "  cause: " + convertRSEx.getCause());
            return returnV;
        }
        return returnV;
    }

    /**
     * One row per referral with the student's details, referral date, incident and the description
     * of the first administrative action, then a blank row and a total row counting referrals.
     */
    private static Vector DiscList(HashMap param, ResultSet stusRS){
        String TOTAL = formatData(param.get("total"), "");
        String inc = formatData(param.get("incident"), "");

        manReader mReader = new manReader();
        Vector returnV = new Vector(1, 1);
        int total = 0;
        try {
            if (stusRS == null) return returnV;

            try {
                stusRS.first();
            } catch (Exception convertFirstEx) {

                miscLogFile.log("", "<grGradesDistributionLogic>", "Error 38: in 'DiscList', exception convertFirstEx is:  " + convertFirstEx + "  message: " + convertFirstEx.getMessage() + "  cause: " + convertFirstEx.getCause());
                return returnV;
            }

            if (stusRS.first()) {
                Vector disc = mReader.getVector("admin_actions");
                Vector reasons = new Vector(1, 1);

                for (int i = 0; i < disc.size(); i++) {
                    //create a new vector to hold the reason code and description
                    Vector holding = new Vector(1, 1);
                    holding.add(disc.elementAt(i).toString());
                    reasons.add(holding);
                }
                Vector disc2 = mReader.getVector("incident_code");
                Vector reasons2 = new Vector(1, 1);

                for (int i = 0; i < disc2.size(); i++) {
                    //create a new vector to hold the reason code and description
                    Vector holding = new Vector(1, 1);
                    holding.add(disc2.elementAt(i).toString());
                    reasons2.add(holding);
                }

                do {
                    Vector colsV = new Vector(1, 1);
                    String date = formatData(stusRS.getString("dirdate"), "");
                    String fname = formatData(stusRS.getString("stfname"), "");
                    String lname = formatData(stusRS.getString("stlname"), "");
                    String mid = formatData(stusRS.getString("stmidname"), "");
                    String ethn = formatData(stusRS.getString("stethnic"), "");
                    String gender = formatData(stusRS.getString("stgender"), "");
                    String sidno = formatData(stusRS.getString("disidno"), "");
                    String grade = formatData(stusRS.getString("stgrade"), "");

                    total++;
                    String code = formatData(stusRS.getString("diadact1"), "");
                    String desc = code;
                    if (!code.equals("")) {
                        for (int i = 0; i < reasons.size() - 1; i++) {
                            String value = reasons.elementAt(i).toString();
                            if (value.substring(1, 3).trim().equals(code)) {
                                desc = value.substring(3, value.length()-1);
                            }
                        }
                    }

                    String desc2 = "";
                    // The incident description is looked up only when listing all codes; for a
                    // single code the request's incident text is repeated on every row.
                    if (TOTAL.equals("Total")) {
                        String code2 = stusRS.getString("diicode1");
                        if (code2 == null) {
                            code2 = "";
                        }
                        code2 = code2.trim();
                        desc2 = code2;
                        if (!code2.equals("")) {
                            for (int i = 0; i < reasons2.size() - 1; i++) {
                                String value = reasons2.elementAt(i).toString();
                                if (value.substring(1, 3).trim().equals(code2)) {
                                    desc2 = value.substring(3, value.length()-1);
                                }
                            }
                        }
                    }

                    colsV.addElement(lname + " " + fname +" " + mid);
                    colsV.addElement(sidno);
                    colsV.addElement(grade);
                    colsV.addElement(ethn);
                    colsV.addElement(gender);

                    colsV.addElement(String.valueOf(date));
                    if (TOTAL.equals("Total")) {
                        colsV.addElement(desc2);
                    } else {
                        colsV.addElement(String.valueOf(inc));
                    }
                    colsV.addElement(String.valueOf(desc));
                    returnV.add(colsV);
                } while (stusRS.next());

                Vector colsV = new Vector(1, 1);
                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);

                colsV = new Vector(1, 1);
                colsV.addElement("");
                colsV.addElement("Total");
                colsV.addElement(String.valueOf(total));
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                colsV.addElement("");
                returnV.add(colsV);
            } else {
                return returnV;
            }
        } catch (Exception convertRSEx) {
            miscLogFile.log("", "<grGradesDistributionLogic>", "Error 34: in 'DiscList', exception convertRSEx is:  " + convertRSEx + "  message: " + convertRSEx.getMessage() + "  cause: " + convertRSEx.getCause());
            return returnV;
        }
        return returnV;
    }

    /**
     * Turns one bucket into a summary row whose width and order match getHeaderVector or
     * getThaiHeaderVector. The key shape decides the labels: "Grand Total", a teacher total
     * containing "|GDL" (school and teacher blank, course "Total"), or a course key split on "|".
     * Percentages divide by the marked-row total, and the average and letter use the grade weights
     * and the GradeManager stored under the same key.
     */
    private static Vector addTable(String school, PamsBucket bucket, HashMap teacherInfo, HashMap gradeManagerMap, String country) {
        Vector rowV = new Vector(1, 1);
        boolean isThai = (StringUtil.scrub(country).equalsIgnoreCase("TH"));

        // Counts are printed with at least two integer digits and no decimals, e.g. 7 gives "07";
        // percents get exactly two decimals, e.g. 33.333 gives "33.33".
        DecimalFormat df = new DecimalFormat("###00");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        df2.setMinimumFractionDigits(2);
        String sch = "";
        String teacher = "";
        String course = "Total";
        String longcoursename = "";
        String period = "";

        // Non-TH course keys give three tokens, so the course cell holds "period course", e.g. "03
        // ENG1"; TH keys give five tokens with period last.
        if (school.contains("Grand Total")) {
            sch = "";
            teacher = "";
            course = "Grand Total";
        } else if (!school.contains("|GDL")) {

            StringTokenizer str = new StringTokenizer(school, "|");

            int len = str.countTokens();
            for (int i = 0; i < len; i++) {
                String s = str.nextToken();
                s = (s != null) ? s.trim() : "";
                switch (i) {
                    case 0:
                        sch = s;
                        break;
                    case 1:
                        teacher = s;
                        break;
                    case 2:
                        course = s;
                        break;
                    case 3:
                        longcoursename = s;
                        break;
                    case 4:
                        period = s;
                        break;
                }
            }
        }

        if(!school.contains("Grand Total")) {

            Iterator teaInfoIt = teacherInfo.keySet().iterator();


            while (teaInfoIt.hasNext()) {
                String key = teaInfoIt.next().toString();
                if (key.equals(teacher)) {
                    teacher = key;
                }
            }
        }

        try {

            // A manager exists only under course keys; teacher totals and Grand Total get null,
            // which blanks the TH room cell and the non-TH letter cells.
            GradeManager gradeManager = (GradeManager) gradeManagerMap.get(school);

            rowV.addElement(sch);
            rowV.addElement(teacher);
            rowV.addElement(course);


            if(StringUtil.scrub(country).equalsIgnoreCase("TH")) {

                //TH only
                if (gradeManager != null){
                    rowV.addElement(gradeManager.getRoomNumber());
                } else{
                    rowV.addElement("");
                }
                //add longcoursename
                rowV.addElement(longcoursename);

                //add studentcount
                double stucount = bucket.getCount("StudentCount");
                rowV.addElement(fixZeros(df.format(stucount)));
            }

            //get the total from the bucket
            double total = bucket.getCount("total");
            double subtotal = bucket.getCount("A");
            double percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(total)));
            rowV.addElement(fixZeros(df.format(subtotal)));
            // TH truncates to two decimals with getFormatPercent while other countries round with
            // DecimalFormat, e.g. 66.666 gives "66.66" versus "66.67".
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));

            if(StringUtil.scrub(country).equalsIgnoreCase("TH")){

                subtotal = bucket.getCount("B+");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(getFormatPercent(percent)));

            }

            subtotal = bucket.getCount("B");
            percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(subtotal)));
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));

            if(StringUtil.scrub(country).equalsIgnoreCase("TH")){
                subtotal = bucket.getCount("C+");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(getFormatPercent(percent)));
            }

            subtotal = bucket.getCount("C");
            percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(subtotal)));
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));
            if(StringUtil.scrub(country).equalsIgnoreCase("TH")){
                subtotal = bucket.getCount("D+");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(getFormatPercent(percent)));
            }
            subtotal = bucket.getCount("D");
            percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(subtotal)));
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));

            subtotal = bucket.getCount("F");
            percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(subtotal)));
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));
            if (!StringUtil.scrub(country).equalsIgnoreCase("TH")) {
                subtotal = bucket.getCount("P");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));

                subtotal = bucket.getCount("O");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));
                subtotal = bucket.getCount("S");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));
                subtotal = bucket.getCount("N");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));
                subtotal = bucket.getCount("U");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));
                subtotal = bucket.getCount("I");
                percent = (subtotal / total) * 100;
                if (Double.isNaN(percent))
                    percent = 0;
                rowV.addElement(fixZeros(df.format(subtotal)));
                rowV.addElement(fixZeros(df2.format(percent)));


            }

            subtotal = bucket.getCount("OT");
            percent = (subtotal / total) * 100;
            if (Double.isNaN(percent))
                percent = 0;
            rowV.addElement(fixZeros(df.format(subtotal)));
            rowV.addElement(fixZeros(isThai ? getFormatPercent(percent) : df2.format(percent)));

            double avg = 0;
            DecimalFormat dFormat = new DecimalFormat("0.00");
            dFormat.setMinimumFractionDigits(2);


            // TH average weights A 4, B+ 3.5, B 3, C+ 2.5, C 2, D+ 1.5, D 1 over all marked rows,
            // so F and OT weigh 0. E.g. 2 A, 1 B+ and 1 F give (8 + 3.5) / 4 = 2.875, shown as
            // "2.87".
            if(StringUtil.scrub(country).equalsIgnoreCase("TH")) {

                avg = (4 * bucket.getCount("A") + 3 * bucket.getCount("B") + 2 * bucket.getCount("C") + 1 * bucket.getCount("D")+
                        3.5*bucket.getCount("B+") + 2.5*bucket.getCount("C+")+ 1.5*bucket.getCount("D+"));

                total = bucket.getCount("total");
                if (total != 0)
                    avg = avg / total;

                rowV.addElement(fixZeros(getFormatPercent(avg)));

                //calculate SD
                double deviation = getStandardDeviation(bucket);

                rowV.addElement(fixZeros(getFormatPercent(deviation)));


                //calculate coefficient of variation   sd/mean
                double coefficient = deviation / avg;

                rowV.addElement(fixZeros(getFormatPercent(coefficient)));

            }else{


                avg = (4 * bucket.getCount("A") + 3 * bucket.getCount("B") + 2 * bucket.getCount("C") + 1 * bucket.getCount("D") +
                        3 * bucket.getCount("O") + 2 * bucket.getCount("S") + 1 * bucket.getCount("N"));

                total = bucket.getCount("total") - bucket.getCount("P") - bucket.getCount("E") - bucket.getCount("R");
                if (total != 0)
                    avg = avg / total;

                rowV.addElement(fixZeros(dFormat.format(avg)));

                if(gradeManager != null) {
                    // percent is the summed display points over the same adjusted divisor, e.g.
                    // POINTS 270 over 3 rows gives 90.00.
                    double points = bucket.getCountDouble("POINTS");
                    if (total != 0)
                        percent = points / total;

                    if (Double.isNaN(percent))
                        percent = 0;


                    // With a custom scale, the post type (or the scale's default when blank) is
                    // resolved to its first sorted id, and that type's calc kind picks the average
                    // for ALPHA or the percent otherwise.
                    if(gradeManager.getGradeScaleUtility().useCustomScale()){
                        String gradePostType = gradeManager.getGradePostType().isEmpty() ?
                                gradeManager.getGradeScaleUtility().getDefaultGradeType() : gradeManager.getGradePostType();


                        gradePostType = gradeManager.getGradeScaleUtility().getSortedUuid(gradePostType)[0];

                        boolean isCalcAlpha = gradeManager.getGradeScaleUtility().getCalcType(gradePostType).equals("ALPHA");

                        String LETTER = "";
                        if (isCalcAlpha) {
                            LETTER = gradeManager.getGradeScaleUtility().getSymbolForAlphaValue(gradePostType, avg);
                            rowV.addElement(fixZeros(dFormat.format(avg)));
                            rowV.addElement(LETTER);
                        } else {
                            LETTER = gradeManager.getGradeScaleUtility().getSymbolForNumericValue(gradePostType, percent);
                            rowV.addElement(fixZeros(dFormat.format(percent)));
                            rowV.addElement(LETTER);
                        }


                    }else{

                        //determine if it is really letter or OSNU
                        String LETTER = "";
                        boolean isLETTER = false;
                        boolean isOSNU = false;

                        // On the standard scale a bucket holding both letter marks and O/S/N/U
                        // marks, or neither, gets two blank cells.
                        if(bucket.getCount("O")>0 || bucket.getCount("S")>0 || bucket.getCount("N")>0 || bucket.getCount("U")>0)
                        {
                            isOSNU=true;
                        }

                        if(bucket.getCount("A")>0 || bucket.getCount("B")>0 || bucket.getCount("C")>0 || bucket.getCount("D")>0 || bucket.getCount("F")>0)
                        {
                            isLETTER=true;
                        }

                        if (StringUtil.scrub(country).equalsIgnoreCase("TH")) {
                            if (bucket.getCount("A") > 0 || bucket.getCount("B") > 0 || bucket.getCount("B+") > 0 || bucket.getCount("C") > 0 || bucket.getCount("C+") > 0 || bucket.getCount("D") > 0 || bucket.getCount("D+") > 0 || bucket.getCount("F") > 0) {
                                isLETTER = true;
                            }
                        }


                        if (isLETTER && !isOSNU) {

                            // Letter-only buckets use the average against the alpha bounds when
                            // the grade manager posts alpha, otherwise the percent against the
                            // numeric bounds.
                            if (gradeManager.isPostAlpha()) {
                                LETTER = getAlphaGrade(gradeManager, avg);
                                rowV.addElement(fixZeros(dFormat.format(avg)));
                                rowV.addElement(LETTER);
                            } else if(!gradeManager.isPostAlpha()){
                                LETTER = getNumericGrade(gradeManager, percent);
                                rowV.addElement(fixZeros(dFormat.format(percent)));
                                rowV.addElement(LETTER);
                            }

                        } else if (!isLETTER && isOSNU) {
                            // For O/S/N/U-only buckets, POINTS of at least three times the divisor
                            // chooses the numeric bounds with the percent; e.g. 3 rows with POINTS
                            // 240 reach 9, so the percent 80 is used. Otherwise the average goes
                            // against the alpha bounds.
                            if (points >= total * 3.0) {
                                LETTER = getNumericOSNUGrade(gradeManager, percent);
                                rowV.addElement(fixZeros(dFormat.format(percent)));
                                rowV.addElement(LETTER);
                            } else {
                                LETTER = getAlphaOSNUGrade(gradeManager, avg);
                                rowV.addElement(fixZeros(dFormat.format(avg)));
                                rowV.addElement(LETTER);
                            }

                        } else if (isLETTER && isOSNU || !isLETTER && !isOSNU) {

                            rowV.addElement("");
                            rowV.addElement("");
                        }
                    }
                }else{
                    rowV.addElement("");
                    rowV.addElement("");
                }
            }

            //added school and teacherid to the last column
            rowV.addElement(school);

        } catch (Exception e) {
            // An exception leaves the row with only the cells added before it.
            e.printStackTrace();
        }


        return rowV;
    }

    /**
     * Truncates, not rounds, to two decimals using the plain String form: 12.3456 gives "12.34",
     * 7.0 is padded to "7.00" and 25.5 to "25.50".
     */
    private static String getFormatPercent(double percent) {
        String percentS = String.valueOf(percent);
        int decimalIndex = percentS.indexOf(".") + 3;
        for (; percentS.length() < decimalIndex; percentS+="0");
        percentS = percentS.substring(0, decimalIndex);
        return percentS;
    }

    /**
     * Population standard deviation of the TH grade weights, with F and OT excluded from both the
     * values and the count. sumOfSquares accumulates weight squared times count, so variance is
     * (sumOfSquares - sum * mean) / num. E.g. 1 A and 1 B give num 2, sum 7, mean 3.5,
     * sumOfSquares 25, variance 0.25 and deviation 0.5. An empty bucket returns 0.
     */
    private static double getStandardDeviation(PamsBucket bucket){

        double sum = 0;
        double mean = 0;
        double sumOfSquares = 0;
        double standardDeviation = 0;
        int num = 0;

        Object[][] alpha= {{"A", 4.0}, {"B+", 3.5}, {"B", 3.0}, {"C+", 2.5}, {"C", 2.0}, {"D+", 1.5}, {"D", 1.0}};

        //calculate SD
        for (int i = 0; i < alpha.length; i++) {
            //get the total from the bucket
            num += bucket.getCount((String) alpha[i][0]);

            double value = (((Double) alpha[i][1]) * bucket.getCount((String) alpha[i][0]));
            sum += value;

            sumOfSquares += ((Double) alpha[i][1]) * value;

        }
        if (num > 0) {
            mean = sum / num;
            standardDeviation = Math.sqrt((sumOfSquares - sum * mean) / num);

        }
        return standardDeviation;
    }

    /**
     * Blanks exact "0", "0.00" and "NaN" strings so zero cells show empty; the comparisons are
     * exact, so a string such as "00" is returned unchanged.
     */
    private static String fixZeros(String data) {
        if (data.equals("0"))
            data = "";
        if (data.equals("0.00"))
            data = "";
        if (data.equals("NaN"))
            data = "";
        return data;
    }

    /**
     * Scans the five alpha lower bounds from index 0 and returns A, B, C, D or F for the first
     * bound the value reaches, which relies on the bounds being in descending order. E.g. bounds
     * 3.5, 2.5, 1.5, 0.5, 0 with value 2.8 give "B". When no bound is reached, or a bound fails to
     * parse, the result is "F".
     */
    public static String getAlphaGrade(GradeManager gradeManager, double percent) {
        String LETTER = "F"; // default

        try {

            for (int x = 0; x < 5; x++) {   // only 5 grade symbols
                if (percent >= gradeManager.getLowAlpha(x)) // check against Alpha lowboundries, if Calc = ALPHA
                {
                    switch (x) {                                    // choose the grade symbol
                        case 0:
                            LETTER = "A";
                            return LETTER;
                        case 1:
                            LETTER = "B";
                            return LETTER;
                        case 2:
                            LETTER = "C";
                            return LETTER;
                        case 3:
                            LETTER = "D";
                            return LETTER;
                        case 4:
                            LETTER = "F";
                            return LETTER;
                    }
                }
            }
        } catch (NumberFormatException e) {
        }
        return LETTER;
    }

    /**
     * Same scan as getAlphaGrade but against the numeric lower bounds, e.g. bounds 90, 80, 70, 60,
     * 0 with 85.5 give "B".
     */
    public static String getNumericGrade(GradeManager gradeManager, double percent) {
        String LETTER = "F"; // default

        try {

            for (int x = 0; x < 5; x++) {   // only 5 grade symbols
                if (percent >= gradeManager.getLowNumeric(x)) {
                    switch (x) {                                    // choose the grade symbol
                        case 0:
                            LETTER = "A";
                            return LETTER;
                        case 1:
                            LETTER = "B";
                            return LETTER;
                        case 2:
                            LETTER = "C";
                            return LETTER;
                        case 3:
                            LETTER = "D";
                            return LETTER;
                        case 4:
                            LETTER = "F";
                            return LETTER;
                    }
                }
            }
        } catch (NumberFormatException e) {
        }
        return LETTER;
    }

    /**
     * The O bound is tried only when it is above 0; the fallback is "U" when the N bound is above
     * 0, otherwise "N". E.g. bounds O 0, S 70, N 50, U 0: the scan starts at S, 60 gives "N" and
     * 40 reaches U's bound 0, giving "U".
     */
    public static String getNumericOSNUGrade(GradeManager gradeManager, double percent) {
        String LETTER = "U";
        int beginIndex = 1;

        try {

            beginIndex = (gradeManager.getLowNumericSNU(0) > 0) ? 0 : 1;

            LETTER = (gradeManager.getLowNumericSNU(2) > 0) ? "U" : "N";
            for (int x = beginIndex; x < 4; x++) {
                if (percent >= gradeManager.getLowNumericSNU(x)) {
                    switch (x) {
                        case 0:
                            LETTER = "O";
                            return LETTER;
                        case 1:
                            LETTER = "S";
                            return LETTER;
                        case 2:
                            LETTER = "N";
                            return LETTER;
                        case 3:
                            LETTER = "U";
                            return LETTER;
                    }
                }
            }
        } catch (NumberFormatException e) {
        }
        return LETTER;
    }

    /**
     * Same selection as getNumericOSNUGrade, using the alpha O/S/N/U lower bounds and the average
     * instead of the percent.
     */
    public static String getAlphaOSNUGrade(GradeManager gradeManager, double percent) {
        String LETTER = "U";
        int beginIndex = 1;

        try {

            beginIndex = (gradeManager.getLowAlphaSNU(0) > 0) ? 0 : 1;

            LETTER = (gradeManager.getLowAlphaSNU(2) > 0) ? "U" : "N";
            for (int x = beginIndex; x < 4; x++) {
                if (percent >= gradeManager.getLowAlphaSNU(x)) {
                    switch (x) {
                        case 0:
                            LETTER = "O";
                            return LETTER;
                        case 1:
                            LETTER = "S";
                            return LETTER;
                        case 2:
                            LETTER = "N";
                            return LETTER;
                        case 3:
                            LETTER = "U";
                            return LETTER;
                    }
                }
            }
        } catch (NumberFormatException e) {
        }
        return LETTER;
    }

}
