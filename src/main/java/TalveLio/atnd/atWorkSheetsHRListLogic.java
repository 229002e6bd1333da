/*
 * Builds two listings for attendance worksheets from the same request parameters, both returned as
 * a PamsData with a header vector and string rows. getList reads either distinct homerooms from
 * stu0001 or class sections from resource, and turns each row into school, grade, period, room,
 * course, teacher, four counts checked against a maximum, max and section. getPrintList reads one
 * row per enrolled student, with schedprd joined to stu0001 for classes, and adds seven week-start
 * labels and 42 day numbers worked out from logdate by get_weeks and then get_days. Both methods
 * use the "order" parameter to pick homeroom or class mode and treat a formatCSV result of '' as
 * no filter.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so calls share no state and need no instance; each call
 * makes its own data link, query text and result container.
 */
public class atWorkSheetsHRListLogic {
    /**
     * constructor
     */
    public atWorkSheetsHRListLogic() {
    }

    /**
     * getList
     *
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        // Reads the filters from param, picks the homeroom or section query by the "order" value,
        // runs it and copies each row into a 12-column string row of pd. When the query returns no
        // rows, pd gets neither a header nor rows, and callers get the same empty pd when the
        // query fails.
        PamsData pd = new PamsData();
        // The link wraps the caller's connection; this method closes only its ResultSet and leaves
        // con open.
        PCLDataLink dlink = new PCLDataLink(con); //initialize PCL
        // build sql
        String sql = "";

        //SimpleDateFormat
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        //get security params
        System.out.println("<SECURITY> district:" + sa.getDistrict() + " school:" +
                           sa.getSchool());

        //get the form params
        //additional params for this request
        String year = ( param.get("year").toString()).replace("'", "''");
        // Year and district go inside single-quoted SQL literals, so each single quote is doubled
        // first; for example O'Neil becomes O''Neil.
        String district = param.get("district").toString().replace("'", "''");
        // formatCSV output goes straight into IN (...) lists; a result of exactly '' means no
        // values were chosen, and the checks below then add no condition for that filter.
        String schoolList = StringUtil.formatCSV( (String) param.get("school"));
        String gradeList = StringUtil.formatCSV( (String) param.get("grades"));
        String semesterList = StringUtil.formatCSV( (String) param.get("semester"));
        String periodList = StringUtil.formatCSV( (String) param.get("period"));
        // The teacher entry may be missing, so null is replaced by an empty string before
        // formatting, and this call passes an extra false flag that the other lists do not.
        String teachList = StringUtil.formatCSV( (String) param.get("teacher") ==
            null ? "" : (String) param.get("teacher"), false);
        // order, year, district and group must be present: if one is missing, equals, toString or
        // booleanValue throws before any query is built, and the exception leaves the method
        // because these reads sit outside the try.
        String order = (String) param.get("order");
        Date asofDate = (Date) param.get("asofdate");
        Date logDate = (Date) param.get("logdate");
        boolean group = ( (Boolean) param.get("group")).booleanValue();

        // isHR decides both the table queried and, in the row loop, which column names are read,
        // so the two must change together.
        boolean isHR = order.equals("HOMEROOM");
        if (isHR) {
            // DISTINCT ON keeps one row per sthomeroom, the first in ORDER BY order; since the
            // order is by sthomeroom alone, the query does not fix which stschool is kept for a
            // homeroom found at several schools.
            sql =
                "select distinct on (sthomeroom) sthomeroom as teacher, " +
                "stschool from stu0001 where " +
                "styear = '" + year + "' and " + "stdistrict = '" + district +
                "' ";
            // School and grade are the only filters in homeroom mode; the semester, teacher and
            // period lists are ignored here.
            if (!schoolList.equals("''")) {
                sql = sql + " and stschool in (" + schoolList + ") ";
            }
            if (!gradeList.equals("''")) {
                sql = sql + " and stgrade in (" + gradeList + ") ";
            }
            //order by
            sql = sql + " order by sthomeroom ";
        } else {
            // reteacher is aliased to teacher so the row loop reads the same column name in both
            // modes.
            sql =
                "SELECT reschool, resection, regrade, recourse, reperiod, " +
                "regp1, regp2, regp3, regp4, remax, reteacher as teacher, " +
                "reroom " +
                "FROM resource where reyear = '" + year + "' and " +
                "redistrict = '" + district + "' ";

            if (!schoolList.equals("''")) {
                sql = sql + " and reschool in (" + schoolList + ") ";
            }
            if (!gradeList.equals("''")) {
                sql = sql + " and regrade in (" + gradeList + ") ";
            }
            // Semester values select flag columns rather than being compared directly: a list such
            // as '1','3' adds ( resemester = 'Y' or resemester3 = 'Y' ). Each test is a substring
            // check on the formatted list, and value 1 maps to resemester with no digit.
            if (!semesterList.equals("''")) {
                // hasPrev records whether a term was already written, so " or " goes only between
                // terms and never before the first.
                boolean hasPrev = false;
                sql = sql + " and (";
                if (semesterList.contains("1")) {
                    sql = sql + " resemester = 'Y' ";
                    hasPrev = true;
                }
                if (semesterList.contains("2")) {
                    if (hasPrev) {
                        sql = sql + " or ";
                    }
                    sql = sql + " resemester2 = 'Y' ";
                    hasPrev = true;
                }
                if (semesterList.contains("3")) {
                    if (hasPrev) {
                        sql = sql + " or ";
                    }
                    sql = sql + " resemester3 = 'Y' ";
                    hasPrev = true;
                }
                if (semesterList.contains("4")) {
                    if (hasPrev) {
                        sql = sql + " or ";
                    }
                    // The last term leaves hasPrev alone, as nothing follows it.
                    sql = sql + " resemester4 = 'Y' ";
                }
                sql = sql + " ) ";
            }
            // Teacher and period filters apply only to sections, since the homeroom query has no
            // such columns.
            if (!teachList.equals("''")) {
                sql = sql + " and reteacher in (" + teachList + ") ";
            }
            if (!periodList.equals("''")) {
                sql = sql + " and reperiod in (" + periodList + ") ";
            }

            // Sorting by teacher keeps each teacher's sections together in the rows and in their
            // original query order within a teacher.
            sql = sql + " order by reteacher ";
        }

        // The outer try only guards rs.close(): if the query throws, the inner catch prints the
        // trace, rs stays null, close then throws and the outer catch discards that silently, so
        // the method still returns pd.
        try {
            ResultSet rs = null;

            try {

                System.out.println("<SQL atWorkSheetsHRList> " + sql);
                // The loop below calls last() and then beforeFirst(), so it relies on this call
                // returning a scrollable ResultSet; last() returning false is how an empty result
                // skips the header.
                rs = dlink.executeQuery(sql, false);
                //create header vector
                if (rs.last()) {
                    //headers
                    Vector headerV = new Vector(1, 1);
                    // These 12 labels fix the column order, and the loop adds values in the same
                    // order: school, grade, period, room, course, teacher, four counts, max,
                    // section.
                    headerV.addElement("SCH");
                    headerV.addElement("GD");
                    headerV.addElement("PD");
                    headerV.addElement("RM");
                    headerV.addElement("COURSE");
                    headerV.addElement("TEACH");
                    headerV.addElement("C1");
                    headerV.addElement("C2");
                    headerV.addElement("C3");
                    headerV.addElement("C4");
                    headerV.addElement("MAX");
                    headerV.addElement("SEC");
                    //set header vector
                    pd.set_HEADER(headerV);

                    //loop thru recordset and store them as strings
                    rs.beforeFirst();
                    // Every field starts as "", so homeroom rows, which fill only school, course
                    // and teacher, still carry all 12 columns.
                    while (rs.next()) {
                        Vector rowV = new Vector();
                        String grade = "";
                        String period = "";
                        String room = "";
                        String course = "";
                        String max = "";
                        String sectionS = "";
                        String C1 = "";
                        String C2 = "";
                        String C3 = "";
                        String C4 = "";
                        String school = "";
                        // String.valueOf turns a SQL NULL into the text "null", which is then
                        // mapped to ""; this pattern repeats for each column, and a stored text
                        // value null also ends up as "".
                        String teacher = String.valueOf(rs.getString("teacher")).
                            trim();
                        if (teacher.equals("null")) {
                            teacher = "";
                        }

                        // Section rows read resource columns; these names exist only in the
                        // section query, so reading them in homeroom mode would throw and send
                        // control to the inner catch.
                        if (!isHR) {
                            school = String.valueOf(rs.getString("reschool")).trim();
                            if (school.equals("null")) {
                                school = "";
                            }
                            grade = String.valueOf(rs.getString("regrade")).
                                trim();
                            if (grade.equals("null")) {
                                grade = "";
                            }
                            period = String.valueOf(rs.getString("reperiod")).
                                trim();
                            if (period.equals("null")) {
                                period = "";
                            }
                            room = String.valueOf(rs.getString("reroom")).trim();
                            if (room.equals("null")) {
                                room = "";
                            }
                            course = String.valueOf(rs.getString("recourse")).
                                trim();
                            if (course.equals("null")) {
                                course = "";
                            }
                            max = String.valueOf(rs.getString("remax")).trim();
                            if (max.equals("null")) {
                                max = "";
                            }
                            sectionS = String.valueOf(rs.getString("resection")).
                                trim();
                            if (sectionS.equals("null")) {
                                sectionS = "";
                            }
                            // regp1 to regp4 are carried as the four counts C1 to C4; each is
                            // later compared with max.
                            C1 = String.valueOf(rs.getString("regp1")).trim();
                            if (C1.equals("null")) {
                                C1 = "";
                            }
                            C2 = String.valueOf(rs.getString("regp2")).trim();
                            if (C2.equals("null")) {
                                C2 = "";
                            }
                            C3 = String.valueOf(rs.getString("regp3")).trim();
                            if (C3.equals("null")) {
                                C3 = "";
                            }
                            C4 = String.valueOf(rs.getString("regp4")).trim();
                            if (C4.equals("null")) {
                                C4 = "";
                            }
                        } else {
                            // Homeroom rows take only the school from the query; course is the
                            // fixed label Homeroom, and the counts stay "", which later become "".
                            school = String.valueOf(rs.getString("stschool")).
                                trim();
                            if (school.equals("null")) {
                                school = "";
                            }
                            course = "Homeroom";
                        }

                        //put SCH
                        rowV.addElement(school);
                        //put GD
                        rowV.addElement(grade);
                        //put PD
                        rowV.addElement(period);
                        //put RM
                        rowV.addElement(room);
                        //put COURSE
                        rowV.addElement(course);
                        //put TEACHER
                        rowV.addElement(teacher);
                        //counts above max are marked with *
                        rowV.addElement(doCheck(colorSemester(C1, max)));
                        // Each count goes through colorSemester and then doCheck: with max "30",
                        // "32" becomes "*32", "30" stays "30", and "0" passes colorSemester
                        // unchanged but doCheck blanks it. A blank max parses as 0, so any
                        // positive count is starred, for example "5" becomes "*5".
                        rowV.addElement(doCheck(colorSemester(C2, max)));
                        rowV.addElement(doCheck(colorSemester(C3, max)));
                        rowV.addElement(doCheck(colorSemester(C4, max)));
                        //put MAX
                        rowV.addElement(max);
                        //put SEC
                        rowV.addElement(sectionS);

                        // Rows are added in query order, so the teacher sort above is what the
                        // caller sees.
                        pd.addRow(rowV);
                    }
                }

            } catch (Exception e) {
                // After a failure mid-loop, pd keeps the header and any rows already added, and
                // control goes on to close the ResultSet.
                e.printStackTrace();
            }
            rs.close();

        } catch (Exception e) {
            //something went wrong
        }

        // pd is returned in every case, possibly with no header and no rows.
        return pd;

    }
    /**
     * getPrintList
     *
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData getPrintList(Connection con, HashMap param,
                                        secAdd sa) {
        // Builds the per-student print listing: each row holds teacher, course, period, grading
        // period, grade, a running row number and a shortened name, then seven week-start labels
        // and 42 day numbers for the attendance grid. It shares the filter handling of getList,
        // but its queries work on student and schedule rows.
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //initialize PCL
        // build sql
        String sql = "";
        String section = "''";
        // Set from the order parameter below, before any query text is built.
        boolean isHR = false;

        //SimpleDateFormat
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        //get security params
        System.out.println("<SECURITY> district:" + sa.getDistrict() + " school:" +
                           sa.getSchool());

        //get the form params
        //additional params for this request
        String year = ( param.get("year").toString()).replace("'", "''");
        // Quote-doubled for the same reason as in getList, since both values are placed inside
        // single-quoted literals.
        String district = param.get("district").toString().replace("'", "''");
        String schoolList = StringUtil.formatCSV( (String) param.get("school"));
        String gradeList = StringUtil.formatCSV( (String) param.get("grades"));
        String semesterList = StringUtil.formatCSV( (String) param.get("semester"));
        String periodList = StringUtil.formatCSV( (String) param.get("period"));
        // order and group must be present for the same reason as in getList; both reads are
        // outside the try.
        String order = (String) param.get("order");
        String teachList = StringUtil.formatCSV( (String) param.get("teacher") ==
            null ? "" : (String) param.get("teacher"), false);
        // asofDate limits enrollment in the query, and logDate, formatted as MM/dd/yyyy, is the
        // start point for the week and day labels; both are used outside the try.
        Date asofDate = (Date) param.get("asofdate");
        Date logDate = (Date) param.get("logdate");
        boolean group = ( (Boolean) param.get("group")).booleanValue();
        // selected holds chosen sections or homerooms; when nonempty it narrows the query further
        // in the selected filter below.
        String selected = StringUtil.formatCSV( (String) param.get("selected") ==
                                               null ? "" :
                                               (String) param.get("selected"), false);

        isHR = order.equals("HOMEROOM");

        //select portion
        if (isHR) {
            // Homeroom mode reads student rows alone; DISTINCT drops rows that repeat all six
            // columns.
            sql = "select distinct sthomeroom, stlname, stfname," +
                  "stedate, stldate, stsidno from stu0001 where ";
        } else if (!group) {
            // Class mode joins schedprd with stu0001 and aliases the name columns to sclname and
            // scfsname, which the row loop reads by those names.
            sql = "select distinct sctea, scsec, scgrdprd, scclsprd, " +
                  "sccor, scclsrm, scgrade," +
                  "stlname AS sclname,stfname AS scfsname, stsidno from schedprd,stu0001 where ";
        } else {
            // The grouped form leaves out scclsrm, so DISTINCT can merge schedule rows that differ
            // only in room.
            sql = "select distinct sctea, scsec, scgrdprd, scclsprd, sccor, scgrade," +
                  "stlname AS sclname, stfname AS scfsname, stsidno from schedprd,stu0001 where ";
        }

        //wheres
        if (isHR) {
            // Each select ends with "where ", so the first condition has no leading and; year and
            // district use the st or sc column prefix that matches the mode.
            sql = sql + " styear = '" + year + "' ";
        } else {
            sql = sql + " scyear = '" + year + "' ";
        }
        if (isHR) {
            sql = sql + " and stdistrict = '" + district + "' ";
        } else {
            sql = sql + " and scdistrict = '" + district + "' ";
        }

        // Each filter is checked against the mode, because homeroom mode has only stu0001 columns
        // and class mode filters on the schedprd columns.
        if (!schoolList.equals("''") && isHR) {
            sql = sql + " and stschool in (" + schoolList + ") ";
        } else if (!schoolList.equals("''")) {
            sql = sql + " and scschool in (" + schoolList + ") ";
        }

        // In homeroom mode the teacher list applies only when nothing is selected; otherwise the
        // selected homerooms below take its place.
        if (!teachList.equals("''") && isHR) {
            if (selected.equals("''")) {
                sql = sql + " and sthomeroom in ( " + teachList + ") ";
            }
        } else if (!teachList.equals("''")) {
            sql = sql + " and sctea in (" + teachList + ") ";
        }

        // Class periods apply only in class mode.
        if (!periodList.equals("''") && !isHR) {
            sql = sql + " and scclsprd in (" + periodList + ") ";
        }

        // Grade uses stgrade for homerooms and scgrade for classes.
        if (!gradeList.equals("''") && isHR) {
            sql = sql + " and stgrade in (" + gradeList + ") ";
        } else if (!gradeList.equals("''")) {
            sql = sql + " and scgrade in (" + gradeList + ") ";
        }

        // Selected values filter sections only in ungrouped class mode and homerooms only in
        // homeroom mode; in grouped class mode the selection adds no condition.
        if (!selected.equals("''")) {
            if (!isHR && !group) {
                sql = sql + " and scsec in (" + selected + ") ";
            } else if (isHR) {
                sql = sql + " and sthomeroom in (" + selected + ") ";
            }
        }

        if (!isHR) {
            if (!periodList.equals("''")) {
                sql = sql + " and scclsprd in (" + periodList + ") ";
            }

            // Here semester values are compared with scgrdprd directly, unlike getList, which maps
            // them to flag columns.
            if (!semesterList.equals("''")) {
                sql = sql + " and scgrdprd in (" + semesterList + ") ";
            }

            // These conditions tie each schedule row to its student in the same year, district and
            // school; without them the join would pair every schedule row with every student.
            sql = sql +
                  "and styear = scyear and stdistrict = scdistrict and " +
                  "stschool = scschool and stsidno = scsidno ";
        }

        // Keeps only students enrolled on the as-of day: entry on or before it (or no entry date)
        // and leaving after it (or no leave date). A student who leaves on the as-of day is
        // dropped, and one who enters that day is kept. Both modes include stu0001, so this
        // applies to both.
        sql = sql + " and ((stedate is null or stedate <= '" +
              sdf.format(asofDate) + "') " +
              "and " +
              "(stldate is null or stldate > '" + sdf.format(asofDate) +
              "')) ";

        // RowCount later comes from rs.getRow(), its position in the whole result, so it keeps
        // rising across teachers and homerooms rather than restarting for each.
        if (isHR) {
            sql = sql + " order by sthomeroom, stlname, stfname";
        } else {
            sql = sql + " ORDER BY sctea, scgrdprd, scclsprd";
        }

        try {
            ResultSet rs = null;

            try {

                System.out.println("<SQL atWorkSheetsHRList Printing> " + sql);
                // As in getList, last() followed by beforeFirst() requires a scrollable ResultSet,
                // and an empty result leaves pd without a header.
                rs = dlink.executeQuery(sql, false);
                //create header vector
                if (rs.last()) {
                    //headers
                    Vector headerV = new Vector(1, 1);
                    // 56 labels: seven fixed columns, Week1 to Week7, then Day1 to Day42, which is
                    // six days for each of seven weeks; each row adds values in the same order.
                    headerV.addElement("TeacherName");
                    headerV.addElement("Course");
                    headerV.addElement("Period");
                    headerV.addElement("GradingPeriod");
                    headerV.addElement("Grade");
                    headerV.addElement("RowCount");
                    headerV.addElement("StudentName");
                    headerV.addElement("Week1");
                    headerV.addElement("Week2");
                    headerV.addElement("Week3");
                    headerV.addElement("Week4");
                    headerV.addElement("Week5");
                    headerV.addElement("Week6");
                    headerV.addElement("Week7");
                    headerV.addElement("Day1");
                    headerV.addElement("Day2");
                    headerV.addElement("Day3");
                    headerV.addElement("Day4");
                    headerV.addElement("Day5");
                    headerV.addElement("Day6");
                    headerV.addElement("Day7");
                    headerV.addElement("Day8");
                    headerV.addElement("Day9");
                    headerV.addElement("Day10");
                    headerV.addElement("Day11");
                    headerV.addElement("Day12");
                    headerV.addElement("Day13");
                    headerV.addElement("Day14");
                    headerV.addElement("Day15");
                    headerV.addElement("Day16");
                    headerV.addElement("Day17");
                    headerV.addElement("Day18");
                    headerV.addElement("Day19");
                    headerV.addElement("Day20");
                    headerV.addElement("Day21");
                    headerV.addElement("Day22");
                    headerV.addElement("Day23");
                    headerV.addElement("Day24");
                    headerV.addElement("Day25");
                    headerV.addElement("Day26");
                    headerV.addElement("Day27");
                    headerV.addElement("Day28");
                    headerV.addElement("Day29");
                    headerV.addElement("Day30");
                    headerV.addElement("Day31");
                    headerV.addElement("Day32");
                    headerV.addElement("Day33");
                    headerV.addElement("Day34");
                    headerV.addElement("Day35");
                    headerV.addElement("Day36");
                    headerV.addElement("Day37");
                    headerV.addElement("Day38");
                    headerV.addElement("Day39");
                    headerV.addElement("Day40");
                    headerV.addElement("Day41");
                    headerV.addElement("Day42");
                    //set header vector
                    pd.set_HEADER(headerV);

                    //loop thru recordset and store them as strings
                    rs.beforeFirst();
                    while (rs.next()) {
                        //initialize
                        Vector rowV = new Vector();
                        // The labels depend only on logDate, so every row gets the same values;
                        // logDate is formatted as MM/dd/yyyy because get_weeks reads fixed
                        // character positions.
                        String[] weeks = get_weeks(sdf2.format(logDate));
                        // get_days reads the seven labels from get_weeks, so weeks must be
                        // computed first.
                        String[] days = get_days(weeks);

                        if (isHR) {
                            // Homeroom rows read stu0001 column names; class rows below read the
                            // aliases.
                            String homeroom = String.valueOf(rs.getString("sthomeroom")).
                                    trim();
                            if (homeroom.equals("null")) {
                                homeroom = "";
                            }

                            String lname = String.valueOf(rs.getString("stlname")).
                                    trim();
                            if (lname.equals("null")) {
                                lname = "";
                            }
                            String fname = String.valueOf(rs.getString("stfname")).
                                    trim();
                            if (fname.equals("null")) {
                                fname = "";
                            }

                            // The name is last name, comma, first name, cut to 17 characters: a
                            // 20-character result loses its last 3, and two empty names give ", ".
                            String fullname = lname + ", " + fname;
                            if (fullname.length() > 17) {
                                fullname = fullname.substring(0, 17);
                            }

                            //put teacher
                            rowV.addElement(homeroom);
                            //put course
                            rowV.addElement("HOMEROOM");
                            //put period
                            rowV.addElement("");
                            //put grading period
                            rowV.addElement("");
                            //put grade
                            rowV.addElement("");
                            //put rowcount
                            rowV.addElement(String.valueOf(rs.getRow()));
                            //put name
                            rowV.addElement(fullname);

                            //Chart arrangement
                            rowV.addElement(weeks[0].toString());
                            // Weeks go in index order, then days 0 to 41, matching Week1 to Week7
                            // and Day1 to Day42.
                            rowV.addElement(weeks[1].toString());
                            rowV.addElement(weeks[2].toString());
                            rowV.addElement(weeks[3].toString());
                            rowV.addElement(weeks[4].toString());
                            rowV.addElement(weeks[5].toString());
                            rowV.addElement(weeks[6].toString());
                            rowV.addElement(days[0].toString());
                            rowV.addElement(days[1].toString());
                            rowV.addElement(days[2].toString());
                            rowV.addElement(days[3].toString());
                            rowV.addElement(days[4].toString());
                            rowV.addElement(days[5].toString());
                            rowV.addElement(days[6].toString());
                            rowV.addElement(days[7].toString());
                            rowV.addElement(days[8].toString());
                            rowV.addElement(days[9].toString());
                            rowV.addElement(days[10].toString());
                            rowV.addElement(days[11].toString());
                            rowV.addElement(days[12].toString());
                            rowV.addElement(days[13].toString());
                            rowV.addElement(days[14].toString());
                            rowV.addElement(days[15].toString());
                            rowV.addElement(days[16].toString());
                            rowV.addElement(days[17].toString());
                            rowV.addElement(days[18].toString());
                            rowV.addElement(days[19].toString());
                            rowV.addElement(days[20].toString());
                            rowV.addElement(days[21].toString());
                            rowV.addElement(days[22].toString());
                            rowV.addElement(days[23].toString());
                            rowV.addElement(days[24].toString());
                            rowV.addElement(days[25].toString());
                            rowV.addElement(days[26].toString());
                            rowV.addElement(days[27].toString());
                            rowV.addElement(days[28].toString());
                            rowV.addElement(days[29].toString());
                            rowV.addElement(days[30].toString());
                            rowV.addElement(days[31].toString());
                            rowV.addElement(days[32].toString());
                            rowV.addElement(days[33].toString());
                            rowV.addElement(days[34].toString());
                            rowV.addElement(days[35].toString());
                            rowV.addElement(days[36].toString());
                            rowV.addElement(days[37].toString());
                            rowV.addElement(days[38].toString());
                            rowV.addElement(days[39].toString());
                            rowV.addElement(days[40].toString());
                            rowV.addElement(days[41].toString());
                        } else {

                            // Class rows use the same null-to-empty mapping for every column and
                            // read the sclname and scfsname aliases for the name.
                            String grdprd = String.valueOf(rs.getString(
                                    "scgrdprd")).trim();
                            if (grdprd.equals("null")) {
                                grdprd = "";
                            }

                            String grade = String.valueOf(rs.getString(
                                    "scgrade")).trim();
                            if (grade.equals("null")) {
                                grade = "";
                            }

                            String clsprd = String.valueOf(rs.getString(
                                    "scclsprd")).trim();
                            if (clsprd.equals("null")) {
                                clsprd = "";
                            }
                            // get section
                            String sectionS = String.valueOf(rs.getString("scsec")).
                                              trim();
                            if (sectionS.equals("null")) {
                                sectionS = "";
                            }
                            //get teacher
                            String teacher = String.valueOf(rs.getString("sctea")).
                                             trim();
                            if (teacher.equals("null")) {
                                teacher = "";
                            }
                            // get course
                            String course = String.valueOf(rs.getString("sccor")).
                                            trim();
                            if (course.equals("null")) {
                                course = "";
                            }
                            //get last name
                            String lname = String.valueOf(rs.getString("sclname")).
                                           trim();
                            if (lname.equals("null")) {
                                lname = "";
                            }
                            //get first name
                            String fname = String.valueOf(rs.getString("scfsname")).
                                           trim();
                            if (fname.equals("null")) {
                                fname = "";
                            }
                            //build full name
                            String fullname = lname + ", " + fname;
                            // The same 17-character cut applies to class rows.
                            if (fullname.length() > 17) {
                                fullname = fullname.substring(0, 17);
                            }
                            //put teacher
                            rowV.addElement(teacher);
                            //put course
                            rowV.addElement(course);
                            //put period
                            rowV.addElement(clsprd);
                            //put grading period
                            rowV.addElement(grdprd);
                            //put grade
                            rowV.addElement(grade);
                            //put rowcount
                            rowV.addElement(String.valueOf(rs.getRow()));
                            //put name
                            rowV.addElement(fullname);

                            //Chart arrangement
                            rowV.addElement(weeks[0].toString());
                            // Same week and day order as the homeroom branch, so both kinds of row
                            // line up with one header.
                            rowV.addElement(weeks[1].toString());
                            rowV.addElement(weeks[2].toString());
                            rowV.addElement(weeks[3].toString());
                            rowV.addElement(weeks[4].toString());
                            rowV.addElement(weeks[5].toString());
                            rowV.addElement(weeks[6].toString());
                            rowV.addElement(days[0].toString());
                            rowV.addElement(days[1].toString());
                            rowV.addElement(days[2].toString());
                            rowV.addElement(days[3].toString());
                            rowV.addElement(days[4].toString());
                            rowV.addElement(days[5].toString());
                            rowV.addElement(days[6].toString());
                            rowV.addElement(days[7].toString());
                            rowV.addElement(days[8].toString());
                            rowV.addElement(days[9].toString());
                            rowV.addElement(days[10].toString());
                            rowV.addElement(days[11].toString());
                            rowV.addElement(days[12].toString());
                            rowV.addElement(days[13].toString());
                            rowV.addElement(days[14].toString());
                            rowV.addElement(days[15].toString());
                            rowV.addElement(days[16].toString());
                            rowV.addElement(days[17].toString());
                            rowV.addElement(days[18].toString());
                            rowV.addElement(days[19].toString());
                            rowV.addElement(days[20].toString());
                            rowV.addElement(days[21].toString());
                            rowV.addElement(days[22].toString());
                            rowV.addElement(days[23].toString());
                            rowV.addElement(days[24].toString());
                            rowV.addElement(days[25].toString());
                            rowV.addElement(days[26].toString());
                            rowV.addElement(days[27].toString());
                            rowV.addElement(days[28].toString());
                            rowV.addElement(days[29].toString());
                            rowV.addElement(days[30].toString());
                            rowV.addElement(days[31].toString());
                            rowV.addElement(days[32].toString());
                            rowV.addElement(days[33].toString());
                            rowV.addElement(days[34].toString());
                            rowV.addElement(days[35].toString());
                            rowV.addElement(days[36].toString());
                            rowV.addElement(days[37].toString());
                            rowV.addElement(days[38].toString());
                            rowV.addElement(days[39].toString());
                            rowV.addElement(days[40].toString());
                            rowV.addElement(days[41].toString());

                        }

                        // One row per student per result row, in the query's sort order.
                        pd.addRow(rowV);
                    }
                }

            } catch (Exception e) {
                // A failure mid-loop keeps the rows already added; close and the outer catch then
                // behave as in getList.
                e.printStackTrace();
            }
            rs.close();

        } catch (Exception e) {
            //something went wrong
        }

        // Returned in every case, possibly with no header and no rows.
        return pd;

    }

    /**
     * doCheck
     *
     * @param test String
     * @return String
     */
    private static String doCheck(String test) {
        // Blanks values with no count to show: null, the text null, empty and exactly "0".
        // Anything else, such as "*32" or "00", is returned as is.
        String fixed = "";
        try {
            if (test == null || test.equals("null") || test.equals("") ||
                test.equals("0")) {
                fixed = "";
            } else {
                fixed = test;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fixed;
    }

    /**
     * Expects MM/dd/yyyy with two-digit month and day, since it slices positions 0-2, 3-5 and
     * 6-10. It returns seven zero-padded MM/dd/yyyy labels one week apart.
     */
    private static String[] get_weeks(String logdate) {
        //initialize
        String[] dates = {"", "", "", "", "", "", ""};
        //parse the date
        String startMonth = logdate.substring(0, 2);
        String startDay = logdate.substring(3, 5);
        String startYear = logdate.substring(6, 10);
        //set to beginning of week:
        GregorianCalendar week = new GregorianCalendar();
        // set changes only year, month and day; the time of day stays at the current time, which
        // the day arithmetic does not use.
        week.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        // Calendar numbers Sunday 1 and Monday 2, so rollback is days past Monday: Monday gives 0,
        // Wednesday (4) gives 2 and moves back to Monday, Saturday gives 5. Sunday gives -1, and
        // subtracting -1 moves forward to the next Monday.
        int rollback = week.get(week.DAY_OF_WEEK) - 2;
        // add rolls month and year as needed, so moving back from early in a month lands in the
        // previous month.
        week.add(week.DAY_OF_MONTH, -rollback);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        // Month and day are zero-padded so later code can slice the label at fixed positions.
        dates[0] = startMonth + "/" + startDay + "/" + startYear;

        // Each step of 7 days gives the next Monday, rolling across month ends: from day 28 of a
        // 30-day month it reaches day 05 of the next month.
        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        dates[1] = startMonth + "/" + startDay + "/" + startYear;

        // The same padding and formatting is repeated for each of the seven labels.
        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        dates[2] = startMonth + "/" + startDay + "/" + startYear;

        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        dates[3] = startMonth + "/" + startDay + "/" + startYear;

        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        dates[4] = startMonth + "/" + startDay + "/" + startYear;

        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        dates[5] = startMonth + "/" + startDay + "/" + startYear;

        week.add(week.DAY_OF_MONTH, 7);
        startMonth = String.valueOf(week.get(week.MONTH) + 1);
        if (startMonth.length() == 1) {
            startMonth = "0" + startMonth;
        }
        startDay = String.valueOf(week.get(week.DAY_OF_MONTH));
        if (startDay.length() == 1) {
            startDay = "0" + startDay;
        }
        startYear = String.valueOf(week.get(week.YEAR));
        // The last label is six weeks after the first, so the labels cover seven weeks in all.
        dates[6] = startMonth + "/" + startDay + "/" + startYear;

        return dates;
    }

    /**
     * Turns the seven week labels into 42 day-of-month strings, six days (Monday to Saturday) per
     * week. Day w*6+k belongs to week w and offset k; for example, the Thursday of the third week
     * is days[15]. Only the day number is kept, not the month.
     */
    private static String[] get_days(String[] week) {
        //initialize
        String[] days = {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        //parse the date: Week 1
        String startMonth = week[0].toString().substring(0, 2);
        // Slices the label at the fixed positions get_weeks wrote, so the label must be exact
        // MM/dd/yyyy.
        String startDay = week[0].toString().substring(3, 5);
        String startYear = week[0].toString().substring(6, 10);
        //build days of the the week
        GregorianCalendar date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        // The first day of each week takes the already padded day text from the label, with no
        // calendar read.
        days[0] = startDay;
        // Each add of one day rolls across month ends, so a week starting on day 29 of a 30-day
        // month gives 29, 30, 01, 02, 03, 04.
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        // Single-digit days are padded to two characters so all 42 values have the same width.
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[1] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[2] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[3] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[4] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[5] = startDay;

        //parse the date: Week 2
        startMonth = week[1].toString().substring(0, 2);
        // Each week starts again from its own label instead of continuing: after five adds the
        // calendar is on Saturday, and going on would give Sunday instead of the next Monday.
        startDay = week[1].toString().substring(3, 5);
        startYear = week[1].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        // A new calendar per week avoids carrying over the previous week's position; set again
        // keeps the current time of day.
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        // Week 2 fills indexes 6 to 11.
        days[6] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[7] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[8] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[9] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[10] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[11] = startDay;

        //parse the date: Week 3
        startMonth = week[2].toString().substring(0, 2);
        // Week 3 fills indexes 12 to 17, using the same fresh start from its label.
        startDay = week[2].toString().substring(3, 5);
        startYear = week[2].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        days[12] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[13] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[14] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[15] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[16] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[17] = startDay;

        //parse the date: Week 4
        startMonth = week[3].toString().substring(0, 2);
        // Week 4 fills indexes 18 to 23.
        startDay = week[3].toString().substring(3, 5);
        startYear = week[3].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        days[18] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[19] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[20] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[21] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[22] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[23] = startDay;

        //parse the date: Week 5
        startMonth = week[4].toString().substring(0, 2);
        // Week 5 fills indexes 24 to 29.
        startDay = week[4].toString().substring(3, 5);
        startYear = week[4].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        days[24] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[25] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[26] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[27] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[28] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[29] = startDay;

        //parse the date: Week 6
        startMonth = week[5].toString().substring(0, 2);
        // Week 6 fills indexes 30 to 35.
        startDay = week[5].toString().substring(3, 5);
        startYear = week[5].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        days[30] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[31] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[32] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[33] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[34] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[35] = startDay;

        //parse the date: Week 7
        startMonth = week[6].toString().substring(0, 2);
        // Week 7 fills indexes 36 to 41, the last six entries.
        startDay = week[6].toString().substring(3, 5);
        startYear = week[6].toString().substring(6, 10);
        //build days of the the week
        date = new GregorianCalendar();
        date.set(Integer.parseInt(startYear),
                 Integer.parseInt(startMonth) - 1,
                 Integer.parseInt(startDay));
        days[36] = startDay;
        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[37] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[38] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[39] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[40] = startDay;

        date.add(date.DAY_OF_MONTH, 1);
        startDay = String.valueOf(date.get(date.DAY_OF_MONTH));
        if (startDay.length() == 1) { startDay = "0" + startDay; }
        days[41] = startDay;
        // All 42 entries are set, matching the Day1 to Day42 header.
        return days;
    }
    /**
     * colorSemester
     *
     * @param tempS String
     * @param MaxS String
     * @return String
     */
    private static String colorSemester(String tempS, String MaxS) {
        // Returns the trimmed count, prefixed with * when it is greater than the maximum; a null
        // count gives "".
        String Sem1S = "";
        if (tempS != null) {
            Sem1S = tempS.trim();
            //prefix the count with * when it exceeds max
            int curCount = 0;
            int max = 0;
            try {
                // A count that is not a number stays 0 and is logged unless it is blank, so text
                // such as "n/a" is returned unstarred.
                curCount = Integer.parseInt(Sem1S);
            } catch (Exception setcurcntEx) {
                if (!Sem1S.equals("")) {
                    System.out.println(
                            "in colorSemester, exception setcurcntEx is:  " +
                            setcurcntEx);
                }
            }
            try {
                // A blank maximum stays 0 without logging, so any positive count is then starred.
                max = Integer.parseInt(MaxS);
            } catch (Exception setmaxEx) {
                if (!MaxS.equals("")) {
                    System.out.println(
                            "in colorSemester, exception setmaxEx is:  " +
                            setmaxEx);
                }
            }
            try {
                // The comparison is strict: with max 30, "31" becomes "*31" while "30" stays "30".
                // The star is added to the trimmed text, so " 31 " becomes "*31".
                if (curCount > max) {
                    Sem1S = "*" + Sem1S;
                }
            } catch (Exception semconcatEx) {
                System.out.println("exception semconcatEx is:  " +
                                   semconcatEx);
            }
        }
        // Callers pass this to doCheck, which blanks "0" and empty results.
        return Sem1S;
    }


}
