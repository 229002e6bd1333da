/*
 * Builds a table of student-to-teacher ratios for each school and grade in one district and year,
 * counting only students enrolled on an as-of date and, if asked, only special-education or only
 * non-special-education students. Parameters come from the map, with year and district falling
 * back to the secAdd node. The sponsor query then creates one PamsBucket per school, used as a
 * counter keyed by school and grade. The student query walks students ordered by school and grade,
 * and for each one the schedule query counts every teacher not yet seen in that school and grade.
 * A final pass over every school and every configured course grade divides the two counts and
 * emits one row per nonzero ratio.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scStuGradeRatioLogic {

    /**
     * Get PamsData Node with the student to teacher ratio per school and grade
     * @param con          Database connection object
     * @param param        HashMap containing the parameters for the query
     * @param sa           PamsDataTypes secAdd Node
     * @return             PamsData object containing the student/teacher ratio rows
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){

        // pd receives the result rows under the headers stschool, schname, stgrade and stutea; its
        // header is set outside any try, so it is returned even when every query fails.
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // sdf formats the as-of date for the SQL enrollment filters, while sdf2 formats it as
        // MM/dd/yyyy for isSped.wasSpedStudent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        final String _TITLE = "<scStuGradeRatioLogic> ";
        // _EMPTY marks "no filter": when a list parameter is absent or cannot be formatted it
        // keeps this value, and each query then leaves out the matching IN clause.
        final String _EMPTY = "''";

        String year = "";
        String dist = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String semesterS = "";

        String showSped = "";
        Date asofDate = null;
        isSped is = null;

        // A missing key makes get return null, so toString throws and the catch supplies the
        // default.
        try
        { year = param.get("year").toString(); }
        catch(Exception e){ year = sa.getCurrentYear(); }

        try
        { dist = param.get("district").toString(); }
        catch(Exception e){ dist = sa.getDistrict(); }

        try
        { schoolList = StringUtil.formatCSV((String)param.get("school")); }
        catch(Exception e){ schoolList = _EMPTY; }

        try
        { gradeList = StringUtil.formatCSV((String)param.get("grades")); }
        catch(Exception e){ gradeList = _EMPTY; }

        try
        { asofDate = (Date)param.get("asofdate"); }
        catch(Exception e){ asofDate = new Date(); }
        // Casting a missing key yields null without throwing, so the catch above never sees it;
        // this line is what defaults an absent as-of date to now.
        if (asofDate == null) asofDate = new Date();

        try
        { semesterS = StringUtil.formatCSV((String)param.get("semester")); }
        catch(Exception e){ semesterS = _EMPTY; }

        // Any value other than "Sped Only" or "Non Sped" counts all students in the loop, but only
        // the exact string "All" skips creating the isSped checker.
        try
        { showSped = (param.get("sped")).toString(); }
        catch(Exception e){ showSped = "All"; }



        // bucketMap maps each school number to a PamsBucket counter: key school+"stuCount"+grade
        // counts students and key school+grade counts distinct teachers; schPD lists the schools
        // to report on.
        HashMap bucketMap = new HashMap();
        PamsData studentPD = new PamsData();
        PamsData schPD = new PamsData();
        String schSql = "SELECT spdistrict, spschool, spname, spyear FROM sponsor WHERE " +
                        "spyear = ? " +
                        "AND spdistrict = ? ";

        // schoolList is concatenated into the SQL text rather than bound, so it is used exactly as
        // formatCSV returned it.
        if (!schoolList.equals(_EMPTY)) schSql += "AND spschool IN (" + schoolList + ") ";
        schSql += "ORDER BY spdistrict, spschool, spname";

        try{
            PreparedStatement schPs = con.prepareStatement(schSql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            schPs.setString(1, year);
            schPs.setString(2, dist);
            ResultSet rs = schPs.executeQuery();

            //Add headers for schools
            Vector header = new Vector(2, 1);
            header.addElement("school");
            header.addElement("schname");
            schPD.set_HEADER(header);

            while(rs.next()) {
                String schnum = StringUtil.scrub(rs.getString("spschool"));
                String schname = StringUtil.scrub(rs.getString("spname"));

                //Creating a bucket for each school, if there are multiple to iterate over later on
                PamsBucket bucket = new PamsBucket();
                // Every sponsor school gets a bucket even if it has no students, so the later
                // lookup for each schPD row finds one.
                bucketMap.put(schnum, bucket);

                Vector rowV = new Vector(1,1);
                rowV.addElement(schnum);
                rowV.addElement(schname);
                schPD.addRow(rowV);
            }
        } catch (Exception e) {
            System.out.println("Cannot create School bucket");
            miscLogFile.logStackTrace(sa.getUserName(), _TITLE, e.getMessage(),e.getStackTrace());
        }
        Vector headersV = new Vector(1,1);
        headersV.add("stschool");
        headersV.add("schname");
        headersV.add("stgrade");
        headersV.add("stutea");
        pd.set_HEADER(headersV);

        // Each student appears once per school and grade; the date filters added below keep
        // students whose entry date is absent or on or before the as-of date and whose leave date
        // is absent or after it, so a student leaving on the as-of date itself is excluded.
        String sql = "SELECT DISTINCT stsidno, stschool, stgrade FROM stu0001 WHERE " +
                "styear = ? AND stdistrict = ? ";

        if (!schoolList.equals(_EMPTY)) sql += "AND stschool IN (" + schoolList + ") ";

        if (!gradeList.equals(_EMPTY)) sql += " AND stgrade IN (" + gradeList + ") ";

        //additional filters
        sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
               "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " +
               "GROUP BY stschool, stgrade, stsidno ORDER BY stschool, stgrade";

        // The checker is built only when a sped filter may apply, and it is used only inside the
        // two filter branches below.
        if(!showSped.equals("All")) is = new isSped(asofDate, con);

        ResultSet rs = null;
        String stuList = "";
        String teacherList = "";
        int numOfStu = 0;


        manReader mr = new manReader();
        // Each entry of the coursegrades setting is used only through its first two characters, as
        // the grade code in the final pass.
        Vector grades = mr.getVector("coursegrades");
        try {
            PreparedStatement stuListPs = con.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stuListPs.setString(1, year);
            stuListPs.setString(2, dist);
            rs = stuListPs.executeQuery();

            // The first row seeds the current school and grade, then beforeFirst rewinds so the
            // loop still visits it; this needs the scroll-insensitive type requested above. An
            // empty result skips counting entirely.
            if (rs.first()) {
                String tempSch = StringUtil.scrub(rs.getString("stschool"));
                String tempGrd = StringUtil.scrub(rs.getString("stgrade"));

                rs.beforeFirst();
                while (rs.next()) {

                    boolean use = true;

                    // values from SQL Result
                    String stschool = StringUtil.scrub(rs.getString("stschool"));
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String grade = StringUtil.scrub(rs.getString("stgrade"));

                    //resets the teacher list when a new grade starts
                    if (!tempGrd.equals(grade)) {
                        // teacherList holds the teachers already counted for the current school
                        // and grade; because rows are ordered by school then grade, clearing it
                        // whenever either changes counts each teacher once per school-grade pair.
                        teacherList = "";
                        tempGrd = grade;

                    }

                    //keeps track of the current school
                    if (!tempSch.equals(stschool)) {
                        teacherList = "";
                        tempSch = stschool;

                    }

                    // A student who fails the chosen filter is neither counted nor looked up in
                    // the schedule.
                    if (showSped.equals("Sped Only")) {
                        if (!is.wasSpedStudent(sidno, sdf2.format(asofDate)))
                            use = false;
                    } else if (showSped.equals("Non Sped")) {
                        if (is.wasSpedStudent(sidno, sdf2.format(asofDate)))
                            use = false;
                    }


                    if (use) {
                        //add a student to the bucket
                        PamsBucket bucket = (PamsBucket) bucketMap.get(stschool);
                        // Here tempSch and tempGrd equal the row's school and grade, so for school
                        // 010 and grade 09 the key is "010stuCount09".
                        bucket.add(tempSch + "stuCount" + tempGrd);

                        String stuSql = "SELECT DISTINCT sctea FROM schedprd WHERE " +
                                "scyear = ? " +
                                "AND scdistrict = ? " +
                                "AND scschool = ? " +
                                "AND scsidno = ? ";

                        // When grading periods are given, only schedule rows in those periods
                        // supply teachers.
                        if (!semesterS.equals("''")) stuSql += "AND scgrdprd IN (" + semesterS + ") ";

                        ResultSet stuRS = null;
                        PreparedStatement stuPs = null;
                        try {
                            stuPs = con.prepareStatement(stuSql,
                                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                            stuPs.setString(1, year);
                            stuPs.setString(2, dist);
                            stuPs.setString(3, tempSch);
                            stuPs.setString(4, sidno);
                            stuRS = stuPs.executeQuery();

                            if (stuRS.first()) {
                                stuRS.beforeFirst();
                                while (stuRS.next()) {
                                    String tempTeach = StringUtil.scrub(stuRS.getString("sctea"));
                                    //count each teacher only once per grade
                                    if(!teacherList.contains(tempTeach)) {
                                        // The teacher is recorded with a ", " separator and
                                        // counted once under school+grade, for example "01009".
                                        teacherList += tempTeach + ", ";

                                        bucket.add(tempSch + tempGrd);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", _TITLE, "Error in getting stuRS", e.getStackTrace());
                        } finally {
                            // Closing in finally keeps one student's failed lookup from leaving
                            // the statement open; the error is logged and the loop moves on to the
                            // next student.
                            try { if (stuRS != null) stuRS.close(); } catch (Exception e) { }
                            try { if (stuPs != null) stuPs.close(); } catch (Exception e) { }
                        }
                    }
                }
            }
            rs.close();
        } catch(Exception e) { miscLogFile.logStackTrace( "",_TITLE,"Error in getting rs",e.getStackTrace());
        }

        String stuTotal = "";
        String teaTotal = "";
        int stuvalue = 0;
        int teavalue = 0;

        try{
            // For every school row and every configured grade, both counters are read back using
            // the same key shapes built while counting.
            if (schPD.first()) {
                schPD.beforeFirst();
                while(schPD.next()){
                    for(int i = 0; i < grades.size(); i++){
                        int rowTot = 0;
                        Vector rowV = new Vector(1,1);
                        PamsBucket bucket = (PamsBucket) bucketMap.get(schPD.getString("school").trim());
                        // Key is the trimmed school number plus "stuCount" plus the two-character
                        // grade code.
                        stuvalue = bucket.getCount(schPD.getString("school").trim() + "stuCount" +
                                grades.elementAt(i).toString().substring(0, 2));
                        teavalue = bucket.getCount(schPD.getString("school").trim() +
                                grades.elementAt(i).toString().substring(0, 2));

                        // Integer division truncates: 45 students and 2 teachers give 22.
                        try {
                            //grades without teachers throw here and are skipped
                            int value = stuvalue/teavalue;

                            // A ratio of 0, such as 3 students and 4 teachers, gives that grade no
                            // row.
                            if (value == 0) continue;

                            rowV.add(schPD.getString("school"));
                            rowV.add(schPD.getString("schname"));
                            rowV.add(grades.elementAt(i).toString().substring(0,2));
                            rowV.add(String.valueOf(value));
                        } catch (Exception e) {
                            continue;
                        }

                        // Reached only when all four cells were added, since both the zero case
                        // and any exception continue before this line.
                        pd.addRow(rowV);
                    }
                }
            }
        } catch(Exception e) {

        }
        // Errors in the final pass are swallowed above, so the caller gets whatever rows were
        // added before the failure.
        return pd;
    }
}
