/*
 * Produces a homeroom audit for a district, year and as-of date, optionally limited to school and
 * grade ranges and a sped choice. The public entry point reads the parameter map and does one of
 * three things: it returns a count table with one row per school and homeroom, one column per
 * ethnic code and gender, and a totals row; or it lists the students behind one cell of that
 * table; or it reports whether the year uses the newer ethnic codes. Counting tallies students
 * into buckets keyed by school plus homeroom, and the drill-down rebuilds matching filters from
 * the clicked column and teacher.
 */
package TalveLio.stumaster;

import TalveLio.discipline.siDisciplineAuditLogic;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * All members are static and no state survives between calls. Each request builds its own data
 * link, sped checker, maps and result tables.
 */
public class stHomeroomAuditLogic {

    // External data provider. Checks parameters and determines which sub method to call.
    public static PamsData stHomeroomAuditLogic(Connection con, HashMap params, secAdd add) {

        // Returned as constructed when none of the three recognised keys is in the map.
        PamsData result = new PamsData();
        // The data link wraps the caller's connection and is handed to every helper that runs a
        // query. Nothing in this class closes the link or the connection.
        PCLDataLink dlink = new PCLDataLink(con);

        // ActiveOnDate is read before any branch is chosen, so every request must carry it,
        // including one that only asks about newEthnic. If the key is missing, toString throws
        // here, and this method catches nothing.
        java.util.Date asofDate = siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim());
        // One sped checker is built for the as-of date and shared by the counting and drill-down
        // paths. Those paths ask it, id by id, whether each student is sped.
        isSped CheckSped = new isSped(asofDate, con);

        HashMap arguments = new HashMap();

        // The keys are tested in this order, so a map that holds CountTable alongside mode or
        // newEthnic is always treated as a count request.
        if (params.containsKey("CountTable")) {
            java.util.Vector head = new java.util.Vector();
            head.addElement("Main");
            // The whole count table is nested as the single row element of the outer result, under
            // a one-column header named Main. CountHomeroom can return null, and that null then
            // becomes the row.
            result.get_ROWS().addElement(CountHomeroom(dlink, params, CheckSped, add));
            result.set_HEADER(head);
        } else if (params.containsKey("mode")) {
            // mode returns the student list for one teacher and column of the count table, and it
            // replaces the outer result entirely rather than being nested.
            result = create_StudentInfo_Vector(dlink, params, CheckSped, add);
        } else if (params.containsKey("newEthnic")) {
            // Apart from the date read above, the newEthnic branch needs only CurYear.
            result = SwitchEthnic(params);
        }

        return result;
    } // end of stHomeroomAuditLogic() method

    // Build the table or main grid vector.
    private static PamsData create_table_vector(PCLDataLink dlink, HashMap params, isSped CheckSped, secAdd sa) {

        // process the parameter values required.
        PamsData homeroomV = create_homeroom_vector(dlink, params, sa);
        // Builds the grid one homeroom at a time. For every row from create_homeroom_vector it
        // issues fourteen separate student queries: all students, then each ethnic code and gender
        // pair, then a remainder column. It counts each result under the sped filter, appends the
        // counts to the row, and keeps running column totals for a closing zzTotals row.
        Vector tableRowV = new Vector();
        Vector completeTableV = new Vector(1,1);
        String _EMPTY = "''";
        // sql, count and unknown are reused for every homeroom and every column, and each is
        // reassigned before it is read.
        String sql = "0";
        String count = "0";
        String unknown = "0";
        Vector TotalsV = new Vector();
        // value1 to value14 hold the running totals for the fourteen count columns, in the same
        // order the counts are appended to each row. They add the numeric count even where the
        // cell is shown blank.
        int value1 = 0, value2 = 0, value3 = 0, value4 = 0, value5 = 0, value6 = 0, value7 = 0;
        int value8 = 0, value9 = 0, value10 = 0, value11 = 0, value12 = 0, value13 = 0, value14 = 0;
        String myStudentCount = "";
        // v keeps the last parsed count. Exactly one sped flag is set below, so each column block
        // overwrites v before it is added to a total.
        Integer v = 0;

        // Exactly one of these three becomes true, driven by showRGI.
        boolean chkSpEd = false,  chkNonSpEd = false, chkBoth = false;

        // SchoolRange and GradeRange are turned into quoted lists for SQL IN clauses. A range that
        // formats to two single quotes is treated throughout as no filter.
        String school = StringUtil.formatCSV((String) params.get("SchoolRange"));
        // District and year are trimmed but not scrubbed here, and are then inlined into every
        // column query.
        String district = params.get("CurDistrict").toString().trim();
        String grade = StringUtil.formatCSV((String) params.get("GradeRange"));
        String year = params.get("CurYear").toString().trim();
        // The as-of date goes through a parse and a re-format in siDisciplineAuditLogic before it
        // is inlined into the enrolment date comparisons.
        String AsOfDate = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
        // showRGI must be present. Any value other than the two labels checked below selects the
        // all-students count.
        String showRGI = params.get("showRGI").toString().trim();

        //Check to see which radio button was pushed in the audit.
        if (showRGI.equals("Sped Only")) {
            chkSpEd = true;
        } else if (showRGI.equals("Non Sped")){
            chkNonSpEd = true;
        } else {
            chkBoth = true;
        }

        try {
            // When the homeroom list has no rows, the method returns null rather than an empty
            // table. Otherwise the cursor is rewound so that the loop also visits the first row.
            if (!homeroomV.first()){
                return null;
            } else {
                homeroomV.beforeFirst();

                // get student count and load into table.
                while (homeroomV.next()) {
                    // A new row vector for each homeroom keeps rows already stored in
                    // completeTableV from being appended to again.
                    tableRowV = new Vector();
                    // unknown holds the homeroom code. An empty value or the text null is replaced
                    // with Other, and that label is then used both as the row's homeroom cell and
                    // in every column query's homeroom condition for this row.
                    unknown = homeroomV.getString("homeroom");
                    if (unknown.equals("null") || unknown.equals("")) {
                        unknown = "Other";
                    }
                    // Each row starts with school, the sponsor name and the homeroom, followed by
                    // the fourteen count cells in column order.
                    tableRowV.addElement(homeroomV.getString("school"));
                    tableRowV.addElement(homeroomV.getString("name"));
                    tableRowV.addElement(unknown);

                    // Whole school, all teachers & ethnic/gender
                    if (school.equals(_EMPTY)) {
                        // The all-schools form differs from the school-range form only by the
                        // stschool IN clause. Both keep students whose entry date is on or before
                        // the as-of date and whose leave date is after it, and a null date counts
                        // as open. For example, a student whose leave date equals the as-of date
                        // is excluded.
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        // The grade filter is appended last, so it applies to whichever of the two
                        // forms was built.
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    // If anything in this block throws, the exception is logged and this column's
                    // cell is not appended to the row.
                    try {
                        if (chkSpEd) {
                            // spedOnlyCount runs the column's query and asks the sped checker
                            // about every returned id, so each column costs one query plus one
                            // check per student.
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            // bothCount counts all matching rows without consulting the sped
                            // checker, so it takes only the link, the query and the security
                            // object.
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value1 = value1+v.intValue();
                            count = myStudentCount;
                            // Zero is shown as a single space in the cell, while the running total
                            // above has already added 0.
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 1  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Ethnic 0 Male
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='0') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='0') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            // Every later column block repeats the first block's pattern, only
                            // with its own ethnic and gender condition and its own running total.
                            value2 = value2+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 2  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Ethnic 0 Female
                     if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='0') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='0') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value3 = value3+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 3  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    //Indian column
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='1') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='1') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value4 = value4+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 4  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Indian Female column
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='1') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='1') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value5 = value5+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 5  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Black Male
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='2') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='2') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value6 = value6+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 6  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Black Female
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='2') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='2') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value7 = value7+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 7  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Asian Male
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='3') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='3') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value8 = value8+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 8  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Asian Female
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='3') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='3') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value9 = value9+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 9  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Hispanic Male
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='4') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='4') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value10 = value10+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 10  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Hispanic Female
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='4') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='4') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value11 = value11+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 11  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                    // Unknown Male
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='9') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='9') and (stgender ='M') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value12 = value12+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 12  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                     // Unknown Female
                    if (school.equals(_EMPTY)) {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic ='9') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic ='9') and (stgender ='F') and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value13 = value13+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 13  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing

                     //Other Ethnics
                    if (school.equals(_EMPTY)) {
                        // With no school range, this remainder column counts students whose ethnic
                        // code is none of 0, 1, 2, 3, 4 or 9, whatever their gender. SQL
                        // inequality tests are not true for a null stethnic, so null codes fall
                        // outside it.
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district
                            + "') and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            + "') and (stethnic !='0' and stethnic !='1' and stethnic !='2' and stethnic !='3' and stethnic !='4' and stethnic !='9')"
                            + " and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } else {
                        // With a school range, the remainder column instead counts students whose
                        // ethnic code and gender are both null.
                        sql = "select distinct stsidno, stlname from stu0001 where"
                            + " (stdistrict ='"+ district +"') and (stschool in ("
                            + school +")) and (styear ='" + year + "') and (sthomeroom ='"+ unknown
                            +"') and (stethnic is null) and (stgender is null)"
                            + " and (stedate <='" + AsOfDate + "' or stedate is null) and"
                            + " (stldate >'" + AsOfDate + "' or stldate is null)";
                        if (!grade.equals(_EMPTY)) {
                            sql = sql + " and stgrade in (" + grade + ")";
                        } // end of if grade
                    } // end of if school is empty

                    try {
                        if (chkSpEd) {
                            myStudentCount = spedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkNonSpEd) {
                            myStudentCount = nonSpedOnlyCount(dlink, sql, params, CheckSped, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        if (chkBoth) {
                            myStudentCount = bothCount(dlink, sql, sa);
                            v = Integer.valueOf(myStudentCount);
                        }
                        try {
                            value14 = value14+v.intValue();
                            count = myStudentCount;
                            if (count.equals("0")) {
                                count = " ";
                            }
                        }catch (java.lang.NullPointerException npe){
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "problem 14  " + npe.getLocalizedMessage());
                        }
                        tableRowV.addElement(count);

                        if(tableRowV.elementAt(1) == " "){
                            tableRowV.removeAllElements();
                        } else {
                            completeTableV.addElement(tableRowV);
                            // A fresh vector is needed because completeTableV holds a reference to
                            // the stored row, not a copy of it.
                            tableRowV = new Vector();
                        } //end of if
                    } catch (Exception io) {
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    } // end of getting student count and pushing
                } // end of homeroomV.next()

                // Totals are turned into text only once, after every homeroom row is done.
                String num1 = String.valueOf(value1);
                String num2 = String.valueOf(value2);
                String num3 = String.valueOf(value3);
                String num4 = String.valueOf(value4);
                String num5 = String.valueOf(value5);
                String num6 = String.valueOf(value6);
                String num7 = String.valueOf(value7);
                String num8 = String.valueOf(value8);
                String num9 = String.valueOf(value9);
                String num10 = String.valueOf(value10);
                String num11 = String.valueOf(value11);
                String num12 = String.valueOf(value12);
                String num13 = String.valueOf(value13);
                String num14 = String.valueOf(value14);
                // The totals row starts with the label zzTotals, followed by the fourteen summed
                // counts as plain numbers with zeros included. It is appended after all homeroom
                // rows.
                String totals = "zzTotals";
                TotalsV.addElement(totals);
                TotalsV.addElement(num1);
                TotalsV.addElement(num2);
                TotalsV.addElement(num3);
                TotalsV.addElement(num4);
                TotalsV.addElement(num5);
                TotalsV.addElement(num6);
                TotalsV.addElement(num7);
                TotalsV.addElement(num8);
                TotalsV.addElement(num9);
                TotalsV.addElement(num10);
                TotalsV.addElement(num11);
                TotalsV.addElement(num12);
                TotalsV.addElement(num13);
                TotalsV.addElement(num14);
                completeTableV.addElement(TotalsV);
            } // end of else if no homeroom vector.
        } catch (Exception e){
            // Any failure while walking the homerooms is logged, and whatever rows were collected
            // so far are still returned together with the headers.
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", e.getMessage(), e.getStackTrace());
        }

        PamsData TableData = new PamsData();
        TableData.set_ROWS(completeTableV);
        // The headers come from BuildMainHeaders, so how many there are depends on whether the
        // year uses the newer ethnic codes.
        TableData.set_HEADER(BuildMainHeaders(year));

        return TableData;

    } // end of create_table_vector() method

    // this is the main data for the episode. the decendent vectors are based on this one.
    private static PamsData create_homeroom_vector(PCLDataLink dlink, HashMap params, secAdd sa) {

        // Returns a three-column table (homeroom, school, name) with one row per distinct school,
        // sponsor name and homeroom among the district's students for the year. Unlike the counts,
        // this list applies no enrolment date filter.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("homeroom");
        headerV.add("school");
        headerV.add("name");
        Vector homeroomV = new Vector();
        Vector rowV = new Vector();
        String homeroom = "";
        String stschool = "";
        String spname = "";
        String _EMPTY = "''";
        String sqlhmV = "0";
        // Here the range values are scrubbed before they are formatted, whereas
        // create_table_vector formats the raw ranges.
        String school = StringUtil.formatCSV(StringUtil.scrub((String)params.get("SchoolRange")));
        String district = StringUtil.scrub(params.get("CurDistrict").toString());
        String grade = StringUtil.formatCSV(StringUtil.scrub((String)params.get("GradeRange")));
        String year = StringUtil.scrub(params.get("CurYear").toString());
        String AsOfDate = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));

        if (school.equals(_EMPTY)) {
            // btrim strips surrounding spaces in the database, so codes padded differently
            // collapse into one distinct row. The sponsor join matches on school, year and
            // district.
            sqlhmV =    "select distinct btrim(stschool) as stschool,btrim(spname) as spname,btrim(sthomeroom) as sthomeroom from stu0001,sponsor"
                      + " where (stdistrict ='"+ district
                      + "') and (styear ='" + year + "') and spschool=stschool and spyear=styear and spdistrict=stdistrict";
            if (!grade.equals(_EMPTY)) {
                sqlhmV = sqlhmV + " and stgrade in (" + grade + ")";
            } // end of if grade
        } else {
            sqlhmV =    "select distinct btrim(stschool) as stschool,btrim(spname) as spname,btrim(sthomeroom) as sthomeroom from stu0001,sponsor"
                      + " where (stdistrict ='"+ district +"') and (stschool in ("
                      + school +")) and (styear ='" + year + "') and spschool=stschool and spyear=styear and spdistrict=stdistrict";
            if (!grade.equals(_EMPTY)) {
                sqlhmV = sqlhmV + " and stgrade in (" + grade + ")";
            } // end of if grade
        } // end of if school is empty

        try {
            // Get students homerooms
            miscLogFile.log(sa.getUserName(),"stHomeroomAuditLogic", "<SQL> " + sqlhmV);
            // The result is walked with first and next, so an empty result leaves rowV empty. An
            // SQL error is logged and the table is still returned without rows.
            ResultSet hrResults = dlink.executeQuery(sqlhmV, false);
            if (!hrResults.first()) {
            } else {
                do {
                    try {
                        homeroom = StringUtil.scrub(hrResults.getString("sthomeroom"));
                        stschool = StringUtil.scrub(hrResults.getString("stschool"));
                        spname   = StringUtil.scrub(hrResults.getString("spname"));
                        miscLogFile.log(sa.getUserName(),"stHomeroomAuditLogic", "<HOMEROOM> " + homeroom + " " + stschool + " " + spname);
                        // Rows whose scrubbed homeroom is the text null are left out of the list.
                        if (!homeroom.equals("null")){
                            homeroomV.addElement(homeroom);
                            homeroomV.addElement(stschool);
                            homeroomV.addElement(spname);
                            rowV.add(homeroomV);
                            // A new vector for each row keeps every stored row separate.
                            homeroomV = new Vector();
                        }
                    }catch (Exception io) {
                        // A row that fails while being read is logged and skipped, and the loop
                        // moves on to the next row.
                        miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "bomb a");
                        miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    }
                } while (hrResults.next());
            }
        } catch (java.sql.SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", sqle.getMessage(), sqle.getStackTrace());
        }
        // Header and rows are set even after a failure, so callers always get the three column
        // names, possibly with no rows.
        pd.set_HEADER(headerV);
        pd.set_ROWS(rowV);
        return pd;
    } //end of create_homeroom_vector() method

    // Sped Only records
    private static String spedOnlyCount(PCLDataLink dlink, String query, HashMap params, isSped CheckSped ,secAdd sa){
        // Runs a probe query against specialed whose only visible effect is logging an SQL error
        // when that table cannot be read. The count below runs whether or not the probe succeeds.
        boolean swsSpecTable = true; // is there a SpecialEd table?
        String newSql = "select distinct seschool from specialed";
        Vector nonSpedOnlyV = new Vector();

        try {
            ResultSet specRs = dlink.executeQuery(newSql, false);
            specRs.first();
        }catch(java.sql.SQLException sqle){
            swsSpecTable = false;
            miscLogFile.logStackTrace(sa.getUserName(),"stHomeroomAuditLogic", sqle.getMessage(), sqle.getStackTrace());
        }

        String sidno = "";
        int spedCounter = 0;
        boolean spedStudent;

        // If execQuery failed, rs is null and rs.first below throws. That exception is caught, and
        // the method returns 0.
        ResultSet rs = execQuery(dlink, query, sa);

        try {
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // String.valueOf turns a null id into the text null before trimming, so the
                    // sped checker never receives a null.
                    sidno = String.valueOf(rs.getString("stsidno")).trim();
                    spedStudent = false;
                    // Each returned row is checked on its own, so the query's distinct id and
                    // last-name pairs decide how many checks run. For example, 12 rows that
                    // include 3 sped ids return 3.
                    spedStudent = CheckSped.isSpedStudent(sidno);
                    if (spedStudent){
                        spedCounter++;
                    }
                } // while (rs.next())
            } // end of (rs.first())
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", ex.getMessage(), ex.getStackTrace());
        }
        // The count is returned as a string so that the caller can both parse it for totals and
        // display it as a cell.
        String returnSped = (""+spedCounter);
        return returnSped;
    }// end of spedOnlyCount() method

    // Non Sped Only records
    private static String nonSpedOnlyCount(PCLDataLink dlink, String query, HashMap params, isSped CheckSped, secAdd sa){
        // Runs the same specialed probe as spedOnlyCount. The tally below does not depend on
        // whether the probe succeeds.
        boolean swsSpecTable = true; // is there a SpecialEd table?
        String newSql = "select distinct seschool from specialed";
        Vector nonSpedOnlyV = new Vector();
        try {
            ResultSet specRs = dlink.executeQuery(newSql, false);
            specRs.first();
        } catch(java.sql.SQLException sqle){
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", sqle.getMessage(), sqle.getStackTrace());
            swsSpecTable = false;
        }
        String sidno = "";
        int spedCounter = 0, rowCount = 0;
        boolean spedStudent;
        ResultSet rs = execQuery(dlink, query, sa);
        try {
            if (rs.first()) {
                rs.beforeFirst();
                // rowCount records the total number of rows, using last and getRow, before the
                // cursor is rewound for the walk. Only the non-sped tally is returned.
                rs.last();
                rowCount = rs.getRow();
                rs.beforeFirst();
                while (rs.next()) {
                    sidno = rs.getString("stsidno");
                    spedStudent = false;
                    spedStudent = CheckSped.isSpedStudent(sidno);
                    if (!spedStudent){
                        // Ids of non-sped students are gathered in nonSpedOnlyV while counting,
                        // and the method returns only the number of them.
                        nonSpedOnlyV.addElement(sidno);
                        spedCounter++;
                    }
                } // while (rs.next())
            } // end of (rs.first())
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", ex.getMessage(), ex.getStackTrace());
        }
        String returnSped = (""+spedCounter);
        return returnSped;
    }// end of nonSpedOnlyCount() method

    // Both records
    private static String bothCount(PCLDataLink dlink, String query, secAdd sa){
        int count = 0;

        ResultSet rs =  execQuery(dlink, query, sa);

        try {
            if (rs.first()) {
                rs.beforeFirst();
                rs.last();
                // With a scrollable result, the row number of the last row equals the row count,
                // so 27 rows give 27. An empty result skips this and returns 0. A null result
                // throws inside the try, which also ends in 0.
                count = rs.getRow();
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", ex.getMessage(), ex.getStackTrace());
        }
        String returnSped = (""+count);

        return returnSped;
    }// end of bothCount() method

    // execute the query passed in returning the result set.
    private static ResultSet execQuery(PCLDataLink dlink, String query, secAdd sa){
        ResultSet rs = null;
        try {
            // Returns null both when the call throws and when the data link yields null. Callers
            // notice either case only when their first cursor call fails.
            rs = dlink.executeQuery(query, false);

            if (rs == null){
                miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "Table not found.");
            }
        } catch (java.sql.SQLException ex) {
            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "Error executing query: " + query);
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", ex.getMessage(), ex.getStackTrace());
        }
        return rs;
    }// end of execQuery() method

    // execute the query passed in with its bound values, returning the result set.
    private static ResultSet execQuery(PCLDataLink dlink, String query, Vector args, secAdd sa){
        ResultSet rs = null;
        try {
            // Scroll-insensitive, read-only mode lets callers use first, last and beforeFirst and
            // re-read rows.
            java.sql.PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < args.size(); i++) {
                // Placeholders are bound as strings in list order, so each caller must add values
                // to args in the same order that its question marks appear in the SQL.
                ps.setString(i + 1, (String) args.elementAt(i));
            }
            rs = ps.executeQuery();
        } catch (java.sql.SQLException ex) {
            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "Error executing query: " + query);
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", ex.getMessage(), ex.getStackTrace());
        }
        return rs;
    }// end of execQuery() method

    // build the header columns of the main table
    private static Vector BuildMainHeaders(String year){
        // Whether the newer ethnic code set applies is decided from the year alone. When it does,
        // two extra columns, 5M and 5F, are inserted before the o columns.
        GetEthnic EthTest = new GetEthnic();
        boolean newEthnic = EthTest.useNewEthnicCodes(year);

        Vector head;
        head = new Vector();
        head.addElement("school");
        head.addElement("name");
        head.addElement("teacher");
        // From total onwards, every title is also a bucket key that CountHomeroom reads counts
        // from. These names must therefore match the keys that counting writes: ethnic code plus
        // gender, o plus gender, total and other. Without the newer codes there are 17 titles, 14
        // of them counts; with them there are 19 titles and 16 counts.
        head.addElement("total");
        head.addElement("0M");
        head.addElement("0F");
        head.addElement("1M");
        head.addElement("1F");
        head.addElement("2M");
        head.addElement("2F");
        head.addElement("3M");
        head.addElement("3F");
        head.addElement("4M");
        head.addElement("4F");
        if (newEthnic) {
        head.addElement("5M");
        head.addElement("5F");
        }
        head.addElement("oM");
        head.addElement("oF");
        head.addElement("other");
        return head;
    }// end of BuildMainHeaders() method

    /**
     * Builds the count table in one pass. A single query returns every enrolled student with a
     * sponsor name, and each student that passes the optional mfpOnly checks gets a bucket keyed
     * by school plus homeroom. The sped choice then decides which students are tallied into that
     * bucket. Finally the buckets are summed into a totals bucket and laid out in header order,
     * one row per homeroom with a nonzero total.
     */
    private static PamsData CountHomeroom(PCLDataLink dlink, HashMap params, isSped CheckSped, secAdd sa) {
        Connection con = dlink.getConnection();
        // _DEBUG is a local constant. Setting it to true turns on the progress logging throughout
        // this method.
        boolean	_DEBUG	= false;
        if (_DEBUG) {
            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "CountHomeRoom");
        }
        PamsData tableData = new PamsData();
        HashMap bucketMap = new HashMap();
        // Here homeroomV is filled in memory from the student query, not by
        // create_homeroom_vector.
        PamsData homeroomV = new PamsData();
        // sdf parses and formats month/day/year dates. It handles the as-of date and the calendar
        // start date that goes into the age calculation.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String _EMPTY = "''";
        String school = StringUtil.formatCSV(StringUtil.scrub((String) params.get("SchoolRange")));
        String district = StringUtil.scrub(params.get("CurDistrict").toString());
        String grades = StringUtil.formatCSV(StringUtil.scrub((String) params.get("GradeRange")));
        String year = StringUtil.scrub(params.get("CurYear").toString());
        String AsOfDate = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
        String showRGI = StringUtil.scrub(params.get("showRGI").toString());
        String prog = (String) params.get("prog");
        Date asOfDate = null;

        // showRGI sets exactly one of chkSpEd, chkNonSpEd and chkBoth. mfpOnly and useNewGrades
        // come from separate inputs.
        boolean  chkSpEd = false,  chkBoth = false,mfpOnly = false,  chkNonSpEd = false;
        boolean useNewGrades = false;
        manReader mr;
        HashMap nrCodesMap = null;
        HashMap pCodesMap = null;
        isSped isSped1 = null;
        // manReader supplies the entry_codes and sped1 lists that are read below under mfpOnly.
        mr = new manReader(sa, dlink);

        //Check to see which radio button was pushed in the audit.
        if (showRGI.equals("Sped Only")) {
            chkSpEd = true;
        } else if (showRGI.equals("Non Sped")){
            chkNonSpEd = true;
        } else {
            chkBoth = true;
        }

        try {
            // mfpOnly is read as a Boolean object. A missing entry fails unboxing and a value of
            // another type fails the cast, and both fall back to false.
            mfpOnly = (Boolean) params.get("mfpOnly");
        } catch (Exception e) {
            mfpOnly = false;
        }
        try {
            // The formatted as-of date is parsed back into a Date, which feeds the second sped
            // checker and the default start date. If parsing fails, the current date is used
            // instead.
            asOfDate = sdf.parse(AsOfDate);
        } catch (Exception e) {
            asOfDate = new Date();
        }

        // The header is built first because the layout loop at the end reads counts by its titles.
        Vector head = BuildMainHeaders(year);
        Vector data = new Vector();
        String grade = "", gender = "", ethnic = "", homeroom = "",sidno="",stschool = "";
        String sql = "";
        Vector sqlArgs = new Vector();
        Vector headerV = new Vector();
        headerV.add("homeroom");
        headerV.add("school");
        headerV.add("name");
        homeroomV.set_HEADER(headerV);
        // schoolStart defaults to the as-of date and is replaced by the calendar start date in the
        // mfpOnly branch. It is the reference date for the age column in the query.
        String schoolStart = sdf.format(asOfDate);

        String value = "";
        if (mfpOnly) {
            // here we need to know the calender first day!
            HashMap calParam  = new HashMap();
            // The calendar lookup uses the fixed school value shown here and no grade, not the
            // selected school range.
            calParam.put("school",   "700");
            calParam.put("district", district);
            calParam.put("year",     year);
            calParam.put("grade",    "");
            PamsData cal = miscGetCalender.getCal(con, calParam, sa);

            try {
                // If no calendar row is found, or reading it fails, schoolStart keeps the as-of
                // date and the problem is only logged.
                if(cal.first()){
                    schoolStart = sdf.format((Date)cal.getObject("startDate"));
                    miscLogFile.log(sa.getUserName(),prog,"schoolStart = "+schoolStart);
                } else {
                    miscLogFile.log(sa.getUserName(),prog,"No Cal Found!");
                }
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(),prog,e.getMessage(),e.getStackTrace());
            }

            // PCLCheckParam reads a district setting through the same data link.
            PCLCheckParam checkParam = new PCLCheckParam(dlink);

            // checkParam returns the district's setting as text. Boolean.parseBoolean yields true
            // only for true in any letter case, so a missing or different value gives false
            // without throwing.
            value = checkParam.checkParam(district, "stuMaster", "synewgradelevel");

            try {
                useNewGrades = Boolean.parseBoolean(value);
            }catch(Exception e){
                useNewGrades = false;
            }

            // A second sped checker, built from the parsed as-of date, serves the grade rework in
            // getGrade. It is separate from the CheckSped passed in for the sped filter.
            isSped1 = new isSped(asOfDate, dlink.getConnection());

            // These maps must exist before the student loop, because getGrade looks up entry codes
            // and special codes in them. They stay null when mfpOnly is off, and getGrade is
            // called only under mfpOnly.
            nrCodesMap = processNRCodes(mr.getVector("entry_codes"));
            pCodesMap = processPCodes(mr.getVector("sped1"));
        }
        try {
            // Get students homerooms
            gender = "";
            ethnic= "";
            homeroom = "";
            sidno="";
            // A null homeroom comes back as an empty string. Students without a homeroom therefore
            // share one bucket per school and match the drill-down's empty-teacher case.
            sql = "select distinct stsidno, stlname, stgender, stethnic, stgrade, stecode, stu0001.recnum, case when sthomeroom is null then '' else btrim(sthomeroom) end as sthomeroom, stschool, stdistrict, spname ";
            if (mfpOnly){
                // Under mfpOnly the query also returns the ten special code fields and stoverage,
                // which is the whole years between the birth date and schoolStart. A missing birth
                // date is replaced by a date one year before today, which gives about one year
                // when schoolStart is near today.
                sql +=   ", date_part('year',(age('"+schoolStart+"', "
                       + "CASE WHEN stbirthdate IS NULL "
                       + "THEN (current_date - 365) ELSE stbirthdate END)))  AS stoverage,"
                       + "stspec0, stspec1, stspec2, stspec3, stspec4, "
                       + "stspec5, stspec6, stspec7, stspec8, stspec9 ";
            }
            // District and year are bound placeholders, filled from sqlArgs in that order. The
            // date, grade and school filters are inlined as text.
            sql += "from stu0001,sponsor where (stdistrict = ?) and (styear = ?) "
                 + " and (stedate <='" + AsOfDate + "' or stedate is null) and"
                 + " (stldate >'" + AsOfDate + "' or stldate is null) "
                 + " and stdistrict = spdistrict and spschool=stschool and spyear=styear";
            if (!grades.equals(_EMPTY)) {
                sql = sql + " and stgrade in (" + grades + ")";
            } // end of if grade
            if (!school.equals(_EMPTY)) {
                sql = sql + " and stschool in (" + school + ")";
            }
            // Ordering by district, school, sponsor name and homeroom fixes the order in which
            // buckets are first met, and so the order of rows in the output table.
            sql +=" order by stdistrict,stschool,spname,sthomeroom,stsidno,stlname,stethnic,stgender";
            sqlArgs.add(district);
            sqlArgs.add(year);
            try {
                if (_DEBUG) {
                    miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", sql);
                }
                // A failed query yields null and the first call throws. That is caught below, and
                // only the totals handling remains.
                ResultSet StuCount = execQuery(dlink, sql, sqlArgs, sa);

                Vector rowV = new Vector();

                if (!StuCount.first()) {
                } else {
                    do {
                        // use starts true and is cleared only by the mfpOnly checks, which decide
                        // whether the student is counted at all.
                        boolean use = true;
                        studentRecord stuRecord = new studentRecord();
                        // Every field is scrubbed as it is copied into the record, and the later
                        // tests read from the record. The comparisons with the empty string below
                        // therefore see scrubbed values.
                        stuRecord.setStsidno(StringUtil.scrub(StuCount.getString("stsidno")));
                        stuRecord.setStethnic(StringUtil.scrub(StuCount.getString("stethnic")));
                        stuRecord.setStgender(StringUtil.scrub(StuCount.getString("stgender")));
                        stuRecord.setSthomeroom(StringUtil.scrub(StuCount.getString("sthomeroom")));
                        stuRecord.setStschool(StringUtil.scrub(StuCount.getString("stschool")));
                        stuRecord.setStgrade(StringUtil.scrub(StuCount.getString("stgrade")));
                        stuRecord.setRecnum(StringUtil.scrub(StuCount.getString("recnum")));
                        stuRecord.setStecode(StringUtil.scrub(StuCount.getString("stecode")));
                        grade   = stuRecord.getStgrade();
                        gender  = stuRecord.getStgender();
                        ethnic  = stuRecord.getStethnic();
                        homeroom= stuRecord.getSthomeroom();
                        sidno = stuRecord.getStsidno();
                        stschool = stuRecord.getStschool();
                        if(mfpOnly){
                            stuRecord.setStspec0(StuCount.getString("stspec0"));
                            stuRecord.setStspec1(StuCount.getString("stspec1"));
                            stuRecord.setStspec2(StuCount.getString("stspec2"));
                            stuRecord.setStspec3(StuCount.getString("stspec3"));
                            stuRecord.setStspec4(StuCount.getString("stspec4"));
                            stuRecord.setStspec5(StuCount.getString("stspec5"));
                            stuRecord.setStspec6(StuCount.getString("stspec6"));
                            stuRecord.setStspec7(StuCount.getString("stspec7"));
                            stuRecord.setStspec8(StuCount.getString("stspec8"));
                            stuRecord.setStspec9(StuCount.getString("stspec9"));
                            stuRecord.setStoverage(StuCount.getString("stoverage"));
                            // The sped status from the second checker only feeds getGrade. The
                            // sped filter further down asks CheckSped instead.
                            boolean spedStu = isSped1.isSpedStudent(stuRecord.getStsidno());
                            if (stuRecord.getRecnum().equals("6089728"))
                                System.out.println("HER>>");
                            grade        = stuRecord.getStgrade();
                            // getGrade may replace the stored grade. Students it marks nr or 24
                            // are skipped entirely. For example, a stored grade of -1 for a
                            // non-sped student whose special code field is in pCodesMap becomes
                            // 24, and that student is dropped.
                            grade = getGrade(grade, spedStu, isSped1, stuRecord, nrCodesMap, pCodesMap, prog, sa.getUserName());
                            // stoverage is parsed as an int, and students above 21 are skipped. A
                            // value that does not parse throws out of the do-while to the catch
                            // below, so no later student is read.
                            int overage  = Integer.parseInt(stuRecord.getStoverage());

                            if (grade.equals("nr") || grade.equals("24") || overage > 21){
                               use = false;
                            }
                        }// end of mfpOnly
                        if(use){
                            // The bucket key is the school followed by the homeroom, so school 12
                            // and homeroom B4 give 12B4. The layout loop rebuilds the same
                            // concatenation from the homeroom table to find the bucket again.
                            PamsBucket bucket = (PamsBucket) bucketMap.get(stschool+homeroom);
                            // The first student seen for a key creates its bucket and adds one
                            // homeroom row (homeroom, school, sponsor name). Each homeroom
                            // therefore appears once, however many students it has.
                            if (bucket == null) {
                                bucket = new PamsBucket();
                                bucketMap.put(stschool+homeroom, bucket);
                                Vector temp = new Vector();
                                temp.add(homeroom);
                                temp.add(stschool);
                                // spname is read from the current student row, so a bucket's row
                                // takes the sponsor name of the first student met for it.
                                temp.add(StringUtil.scrub(StuCount.getString("spname")));
                                rowV.add(temp);
                            }
                            // Exactly one of the three flags is true, and the sped checker is
                            // asked only when the chosen filter needs it.
                            boolean spedStudent1 = false;
                            // Now, we need to check for spedonly/non-sped/bothances which will be set on the page inorder to determine if it needs to be pushed.
                            if (chkSpEd) {
                                spedStudent1 = CheckSped.isSpedStudent(sidno);
                                if (spedStudent1) {
                                    // With both codes present, the key is ethnic plus gender, so 2
                                    // and F give 2F. With only the ethnic code missing, the key is
                                    // o plus gender, such as oM. With no gender, the key is other,
                                    // whatever the ethnic code.
                                    if (stuRecord.getStethnic().equals("") || stuRecord.getStgender().equals("")) {
                                        if (stuRecord.getStethnic().equals("") && !stuRecord.getStgender().equals(""))
                                           bucket.add("o" + stuRecord.getStgender());
                                        else
                                           bucket.add("other");
                                    } else {
                                        bucket.add(stuRecord.getStethnic() + stuRecord.getStgender());
                                    } // end of if ethnic/gender is null push "oM/oF"
                                    // total is added once per tallied student, next to exactly one
                                    // ethnic or gender key. total therefore equals the sum of all
                                    // other keys in the bucket.
                                    bucket.add("total");
                                }
                            } // end of chkSpEd
                            if (chkNonSpEd) {
                                spedStudent1 = CheckSped.isSpedStudent(sidno);
                                if (!spedStudent1) {
                                    if (stuRecord.getStethnic().equals("") || stuRecord.getStgender().equals("")) {
                                        if (stuRecord.getStethnic().equals("") && !stuRecord.getStgender().equals(""))
                                            bucket.add("o" + stuRecord.getStgender());
                                        else
                                            bucket.add("other");
                                    } else {
                                            bucket.add(stuRecord.getStethnic() + stuRecord.getStgender());
                                    } // end of if ethnic/gender is null push "oM/oF"
                                    bucket.add("total");
                                }
                            } // end of chkNonSpEd
                            // The all-students choice applies the same keying with no sped check.
                            if (chkBoth) {
                                if (stuRecord.getStethnic().equals("") || stuRecord.getStgender().equals("")) {
                                    if (stuRecord.getStethnic().equals("") && !stuRecord.getStgender().equals(""))
                                            bucket.add("o"+stuRecord.getStgender());
                                    else
                                        bucket.add("other");
                                } else {
                                        bucket.add(stuRecord.getStethnic() + stuRecord.getStgender());
                                } // end of if ethnic/gender is null push "oM/oF"
                                bucket.add("total");
                            } // end of chkBoth
                        } // end of use
                    } while (StuCount.next());
                    // Rows are attached only when the query returned at least one student.
                    homeroomV.set_ROWS(rowV);
                }
            } catch (Exception io) {
                miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", e.getMessage(), e.getStackTrace());
        }
        // Sums every bucket's counts, title by title, into totalBucket, so two homerooms with 3
        // and 5 under 2F give 8. This must run before the totals bucket is stored in bucketMap, or
        // the loop would also walk the totals bucket itself.
        Iterator bucketIterator = bucketMap.keySet().iterator();
        PamsBucket totalBucket = new PamsBucket();
        while (bucketIterator.hasNext()){
            String homeroomRow = bucketIterator.next().toString();
            PamsBucket bucket = (PamsBucket) bucketMap.get(homeroomRow);
            HashMap bucketHM = bucket.getMainHashMap();
            Iterator bucketI = bucketHM.keySet().iterator();
            while (bucketI.hasNext()){
                String title = bucketI.next().toString();
                // Reads the running sum, adds this bucket's count for the title, and writes the
                // result back.
                totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
            }
        }
        // The key 999zzTotals equals school 999 plus homeroom zzTotals from the row added next.
        // The layout loop therefore finds the totals bucket the same way it finds any homeroom's
        // bucket.
        bucketMap.put("999zzTotals",totalBucket);
        Vector temp = new Vector();
        temp.add("zzTotals");
        temp.add("999");
        temp.add("zzTotals");
        try{
            // The totals row is appended after all homeroom rows, so it is always last in the
            // output whenever its total is nonzero.
            homeroomV.addRow(temp);
        } catch (Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", e.getMessage(), e.getStackTrace());
        }
        Vector row = new Vector();
        try {
            // The null return is taken only when homeroomV has no rows at all. The entry point
            // then nests that null as its single row.
            if (!homeroomV.first()) {
                if (_DEBUG) {
                    miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "NO ROWS!!!!");
                }
                return null;
            } else {
                if (_DEBUG) {
                    miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "<COUNT> " + homeroomV.getRowCount());
                }
                // Rewinds so that the loop below also visits the first row.
                homeroomV.beforeFirst();
                while (homeroomV.next()) {
                    if (_DEBUG) {
                        miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "<NEXT> " + homeroomV.getString("school").trim() + ":" + homeroomV.getString("homeroom").trim());
                    }
                        // The lookup uses the trimmed school and homeroom from the row, which
                        // rebuilds the key written during counting.
                        PamsBucket bucket = (PamsBucket) bucketMap.get(homeroomV.getString("school").trim() + homeroomV.getString("homeroom").trim());
                    if (bucket == null) {
                        if (_DEBUG) {
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", homeroomV.getString("homeroom") + " MY BUCKET IS NULL ");
                        }
                    } else {
                        if (_DEBUG){
                            miscLogFile.log(sa.getUserName(),"stHomeroomAuditLogic", homeroomV.getString("homeroom") + " MY BUCKET IS NOT NULL ");
                        }
                    }
                    // A homeroom whose students were all excluded by the sped filter still has a
                    // bucket, but its total is 0, so it is left out of the table.
                    if (bucket.getCount("total")>0){
                        if (_DEBUG) {
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "<ADDING1> " + homeroomV.getString("homeroom"));
                        }
                        // The output row is school, sponsor name and homeroom, matching the header
                        // titles school, name and teacher.
                        row.addElement(StringUtil.scrub(homeroomV.getString("school")));
                        row.addElement(StringUtil.scrub(homeroomV.getString("name")));
                        row.addElement(StringUtil.scrub(homeroomV.getString("homeroom")));
                        // now add counts.
                        try {
                            // Counts are read by header title from index 3 onwards, so the cells
                            // follow the header exactly. A key that has no title, such as 5M when
                            // the year lacks the newer codes, is included in total but gets no
                            // column. fixZeros blanks the zero counts.
                            for (int y=3;y<head.size();y++){
                                row.addElement(fixZeros(Integer.toString(bucket.getCount(head.elementAt(y).toString().trim()))));
                            }
                        } catch(Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", e.getMessage(), e.getStackTrace());
                        }
                        if (_DEBUG){
                            miscLogFile.log(sa.getUserName(),"stHomeroomAuditLogic", "<ADDING> " + row);
                        }
                        data.addElement(row);
                    } else {
                        if (_DEBUG) {
                            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", StringUtil.scrub(homeroomV.getString("homeroom")) + " MY BUCKET HAS NO COUNT");
                        }
                    } // end of no count for teacher
                    // A new vector after every homeroom, kept or not, stops rows from sharing a
                    // vector.
                    row= new Vector();
                }
            }
        } catch (Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", e.getMessage(), e.getStackTrace());
        }
        // The header used to read the counts is the one returned, which keeps titles and cells
        // aligned.
        tableData.set_HEADER(head);
        tableData.set_ROWS(data);
        return tableData;
    } // end of CountHomeroom()

    // Student Info Grid vector
    private static PamsData create_StudentInfo_Vector(PCLDataLink dlink, HashMap params, isSped CheckSped, secAdd sa) {
        // Lists the students behind one cell of the count table, where SelectTeacher and
        // SelectColumn name the clicked homeroom and column. The filters mirror CountHomeroom's
        // keying so that the listed students match the cell. The rows end with a blank row and a
        // row holding the total.
        miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "create_studentinfo_vector");
        Connection con = dlink.getConnection();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        PamsData tableData = new PamsData();
        Vector stuData = new Vector();
        String _EMPTY = "''";
        String prog = (String) params.get("prog");
        String school = StringUtil.formatCSV(StringUtil.scrub((String) params.get("SchoolRange")));
        // SelectSchool is the clicked row's school. On the totals row it contains 999, and the
        // SchoolRange filter is used instead.
        String SelectSchool = StringUtil.formatCSV(StringUtil.scrub((String) params.get("SelectSchool")));
        String district = StringUtil.scrub(params.get("CurDistrict").toString());
        String grades = StringUtil.formatCSV(StringUtil.scrub((String) params.get("GradeRange")));
        String year = StringUtil.scrub(params.get("CurYear").toString());
        String AsOfDate = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
        String showRGI = StringUtil.scrub(params.get("showRGI").toString());
        Date asOfDate = null;

        boolean  chkSpEd = false,  chkNonSpEd = false, chkBoth = false, mfpOnly = false;

        isSped isSped1 = null;
        manReader mr;
        HashMap nrCodesMap = null;
        HashMap pCodesMap = null;
        mr = new manReader(sa, dlink);
        // total counts only the rows actually added to stuData, and it is printed in the last row.
        int total = 0;

        //Check to see which radio button was pushed in the audit.
        if (showRGI.equals("Sped Only")) {
            chkSpEd = true;
        } else if (showRGI.equals("Non Sped")){
            chkNonSpEd = true;
        } else {
            chkBoth = true;
        }

        try{
            mfpOnly = (Boolean) params.get("mfpOnly");
        }catch(Exception e){
            mfpOnly = false;
        }
        try {
            asOfDate = sdf.parse(AsOfDate);
        }catch(Exception e){
            asOfDate = new Date();
        }
        // SelectTeacher and SelectColumn must both be present. If either is missing, toString
        // throws before the query is built.
        String TeacherS = StringUtil.scrub(params.get("SelectTeacher").toString());
        String SelectedCol = StringUtil.scrub(params.get("SelectColumn").toString());

        String EthnicS, GenderS;

        // parse out SelectedCol.
        if( SelectedCol.equals("") || SelectedCol.equals("total") || SelectedCol.equals("other")){
            EthnicS = "";
            GenderS = "";
        } else if (SelectedCol.equals("oM") || SelectedCol.equals("oF")){
            EthnicS = "";
            GenderS = SelectedCol.substring(1,2);
        } else {
            EthnicS = SelectedCol.substring(0,1);
            GenderS = SelectedCol.substring(1,2);
        }

        // schoolStart defaults to the as-of date, and under mfpOnly the calendar start date
        // replaces it, as in CountHomeroom.
        String schoolStart = sdf.format(asOfDate);
        if (mfpOnly) {
            // here we need to know the calender first day!
            HashMap calParam  = new HashMap();
            calParam.put("school",   "700");
            calParam.put("district", district);
            calParam.put("year",     year);
            calParam.put("grade",    "");
            PamsData cal = miscGetCalender.getCal(con, calParam, sa);

            try {
                if(cal.first()){
                    schoolStart = sdf.format((Date)cal.getObject("startDate"));
                    miscLogFile.log(sa.getUserName(),prog,"schoolStart = "+schoolStart);
                } else {
                    miscLogFile.log(sa.getUserName(),prog,"No Cal Found!");
                }
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(),prog,e.getMessage(),e.getStackTrace());
            }

            PCLCheckParam checkParam = new PCLCheckParam(dlink);

            checkParam.checkParam(district, "stuMaster", "synewgradelevel");

            isSped1 = new isSped(asOfDate, dlink.getConnection());

            nrCodesMap = processNRCodes(mr.getVector("entry_codes"));
            pCodesMap = processPCodes(mr.getVector("sped1"));
        }
        String sql="";
        // The columns fetched here feed both the record that getGrade uses and the twelve display
        // columns.
        sql =   "select recnum, stdistrict, stschool, stlname, stfname, stsidno, stgrade, sthomeroom, stethnic, stgender, stecode, stedate, stldate ";
        if (mfpOnly){
            sql +=   ", date_part('year',(age('"+schoolStart+"', "
                   + "CASE WHEN stbirthdate IS NULL "
                   + "THEN (current_date - 365) ELSE stbirthdate END)))  AS stoverage,"
                   + "stspec0, stspec1, stspec2, stspec3, stspec4, "
                   + "stspec5, stspec6, stspec7, stspec8, stspec9 ";
        }
        Vector sqlArgs = new Vector();
        // Year and then district are bound in that order. Any ethnic, gender and homeroom values
        // follow, each added to sqlArgs at the moment its placeholder is appended.
        sql+= "from stu0001 where (styear = ?) and (stdistrict = ?)";
        sqlArgs.add(year);
        sqlArgs.add(district);

        // A specific clicked school overrides the range. The totals row's school 999, or no school
        // at all, falls back to SchoolRange.
        if(!SelectSchool.contains("999") && !SelectSchool.equals(_EMPTY)){
            sql = sql + " and stschool in (" + SelectSchool + ")";
        }else if (!school.equals(_EMPTY)) {
            sql = sql + " and stschool in (" + school + ")";
        }
        // The values taken from the selected column are bound as parameters rather than inlined.
        if (!EthnicS.equals("")) { sql = sql + " and (stethnic = ?)"; sqlArgs.add(EthnicS); }
        if (!GenderS.equals("")) { sql = sql + " and (stgender = ?)"; sqlArgs.add(GenderS); }
        // oM and oF require a null or blank ethnic code, matching the o plus gender keys. other
        // requires a null or blank gender, matching the other key. The total and empty columns add
        // neither condition.
        if (SelectedCol.equals("oM") || SelectedCol.equals("oF")) {
            sql = sql + " and (stethnic is null or btrim(stethnic) = '')";
        } else if (SelectedCol.equals("other")) {
            sql = sql + " and (stgender is null or btrim(stgender) = '')";
        }
        if(!grades.equals(_EMPTY)) { sql = sql + " and stgrade in (" + grades + ")"; }
        // This is the same enrolment window as the counts: entered on or before the as-of date,
        // and not left on or before it.
        sql +=  " and (stedate <='" + AsOfDate + "' or stedate is null) and" + " (stldate >'" + AsOfDate + "' or stldate is null)";
        // A teacher value containing zzTotal, which comes from the totals row, applies no homeroom
        // filter. An empty teacher matches a blank or null homeroom, like the empty-string
        // homerooms that the count query produces. Any other value must match exactly.
        if (!TeacherS.contains("zzTotal") && !TeacherS.equals("")){
            sql = sql + " and (sthomeroom = ?)";
            sqlArgs.add(TeacherS);
        }else if (TeacherS.equals("")){
            sql = sql + " and (sthomeroom = ? or sthomeroom is null)";
            sqlArgs.add(TeacherS);
        }
        miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "create_studentinfo_vector query:: " + sql);
        // A null result makes tempStu.first throw, which is caught below. Only the closing blank
        // and total rows are then returned.
        ResultSet tempStu = execQuery(dlink, sql, sqlArgs, sa);
        try {
            if (tempStu.first()) {
                Vector sidRowV = new Vector();
                do {
                  boolean use=true;
                  studentRecord stuRecord = new studentRecord();
                  stuRecord.setStsidno(StringUtil.scrub(tempStu.getString("stsidno")));
                  stuRecord.setStethnic(StringUtil.scrub(tempStu.getString("stethnic")));
                  stuRecord.setStgender(StringUtil.scrub(tempStu.getString("stgender")));
                  stuRecord.setSthomeroom(StringUtil.scrub(tempStu.getString("sthomeroom")));
                  stuRecord.setStschool(StringUtil.scrub(tempStu.getString("stschool")));
                  stuRecord.setStgrade(StringUtil.scrub(tempStu.getString("stgrade")));
                  stuRecord.setRecnum(StringUtil.scrub(tempStu.getString("recnum")));
                  stuRecord.setStecode(StringUtil.scrub(tempStu.getString("stecode")));
                  String grade = stuRecord.getStgrade();
                  String gender = stuRecord.getStgender();
                  String ethnic = stuRecord.getStethnic();
                  String homeroom = stuRecord.getSthomeroom();
                  String sidno = stuRecord.getStsidno();
                  String stschool = stuRecord.getStschool();
                  // Applies the same grade rework and exclusions as CountHomeroom, so the list
                  // drops the students that the counts dropped.
                  if (mfpOnly){
                      stuRecord.setStspec0(tempStu.getString("stspec0"));
                      stuRecord.setStspec1(tempStu.getString("stspec1"));
                      stuRecord.setStspec2(tempStu.getString("stspec2"));
                      stuRecord.setStspec3(tempStu.getString("stspec3"));
                      stuRecord.setStspec4(tempStu.getString("stspec4"));
                      stuRecord.setStspec5(tempStu.getString("stspec5"));
                      stuRecord.setStspec6(tempStu.getString("stspec6"));
                      stuRecord.setStspec7(tempStu.getString("stspec7"));
                      stuRecord.setStspec8(tempStu.getString("stspec8"));
                      stuRecord.setStspec9(tempStu.getString("stspec9"));
                      stuRecord.setStoverage(tempStu.getString("stoverage"));
                      boolean spedStu = isSped1.isSpedStudent(stuRecord.getStsidno());
                      if (stuRecord.getRecnum().equals("6089728"))
                          System.out.println("HER>>");
                      grade = stuRecord.getStgrade();
                      grade = getGrade(grade, spedStu, isSped1, stuRecord, nrCodesMap, pCodesMap, prog, sa.getUserName());
                      int overage = Integer.parseInt(stuRecord.getStoverage());

                      if (grade.equals("nr") || grade.equals("24") || overage > 21) {
                          use = false;
                      }
                  }
                  if(use){
                    // A fresh row vector for each student keeps the rows separate.
                    sidRowV = new Vector();
                    try{
                        // Rows without a student id are skipped and not counted.
                        sidno = StringUtil.scrub(tempStu.getString("stsidno"));
                        if (sidno != null && !sidno.equals("")){
                            sidRowV.addElement(StringUtil.scrub(tempStu.getString("stdistrict")));
                            sidRowV.addElement(stschool);
                            String lname = StringUtil.scrub(tempStu.getString("stlname"));
                            sidRowV.addElement(lname);
                            String fname = StringUtil.scrub(tempStu.getString("stfname"));
                            sidRowV.addElement(fname);
                            sidRowV.addElement(sidno);
                            // Under mfpOnly this is getGrade's result, such as ? or adj, rather
                            // than the stored grade.
                            sidRowV.addElement(grade);
                            sidRowV.addElement(homeroom);
                            sidRowV.addElement(ethnic);
                            sidRowV.addElement(gender);
                            sidRowV.addElement(StringUtil.scrub(tempStu.getString("stecode")));
                            // Entry and leave dates are shown as month/day/year text.
                            sidRowV.addElement(StringUtil.getDateToString(tempStu.getDate("stedate"), "MM/dd/yyyy"));
                            sidRowV.addElement(StringUtil.getDateToString(tempStu.getDate("stldate"), "MM/dd/yyyy"));
                            // Keep the row only if it matches the selected sped option.
                            if (chkSpEd){
                                if (CheckSped.isSpedStudent(sidno)){
                                    total++;
                                    stuData.addElement(sidRowV);
                                }
                            } else if (chkNonSpEd){
                                if (!CheckSped.isSpedStudent(sidno)){
                                    total++;
                                    stuData.addElement(sidRowV);
                                }
                            } else if (chkBoth) {
                                total++;
                                stuData.addElement(sidRowV);
                            }
                        }// end of not null sidno
                    }catch (Exception io) {
                      miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "bomb Stu");
                      miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", io.getMessage(), io.getStackTrace());
                    }
                  } // end of use
                } while (tempStu.next());
            }
        } catch (Exception sQL) {
            // A failure outside a single row, such as a null result or a cursor error, ends the
            // walk. The rows gathered so far are kept.
            miscLogFile.log(sa.getUserName(), "stHomeroomAuditLogic", "Error loading the student data.");
            miscLogFile.logStackTrace(sa.getUserName(), "stHomeroomAuditLogic", sQL.getMessage(), sQL.getStackTrace());
        }

        // A blank row and then a total row are appended, each as wide as the header at 12 columns.
        // The total text sits in column 2, the last-name column, for example Total: 7.
        Vector temp = new Vector();
        for(int i=0;i<buildStuInfoHeaders().size();i++){
            temp.addElement("");
        }
        stuData.addElement(temp);
        temp = new Vector();
        for(int i=0;i<buildStuInfoHeaders().size();i++){
            if(i==2)
                temp.addElement("Total: "+total);
            else
                temp.addElement("");
        }
        stuData.addElement(temp);
        // A fresh header vector is built for the result, with the same 12 titles used for the
        // padding rows.
        tableData.set_HEADER(buildStuInfoHeaders());
        tableData.set_ROWS(stuData);
        return tableData;
    }

    /**
     * The titles are the student table's column names, in the same order in which
     * create_StudentInfo_Vector fills each row.
     */
    private static Vector buildStuInfoHeaders(){
        Vector head = new Vector();
        head.addElement("stdistrict");
        head.addElement("stschool");
        head.addElement("stlname");
        head.addElement("stfname");
        head.addElement("stsidno");
        head.addElement("stgrade");
        head.addElement("sthomeroom");
        head.addElement("stethnic");
        head.addElement("stgender");
        head.addElement("stecode");
        head.addElement("stedate");
        head.addElement("stldate");
        return head;
    }

    // If counts are zero, show a blank value
    private static String fixZeros(String data){
        // Only the exact text 0 is blanked, and every other value passes unchanged.
        if (data.equals("0")) {
            data = "";
        }
     return data;
    } // end of fixZeros() method

    // Report whether the new ethnic codes apply to the current year.
    private static PamsData SwitchEthnic( HashMap params ){
        PamsData Data = new PamsData();
        Vector row = new Vector();
        Vector data = new Vector();
        Vector head = new Vector();

        // Returns a table with one row and one column, under the header newEthnic, holding true or
        // false as text.
        String year = params.get("CurYear").toString().trim();

        GetEthnic EthTest = new GetEthnic();
        boolean newEthnic = EthTest.useNewEthnicCodes(year);

        if(newEthnic){
         row.addElement("true");
        } else {
         row.addElement("false");
        }

        data.addElement(row);
        Data.set_ROWS(data);
        head.addElement("newEthnic");
        Data.set_HEADER(head);
        return Data;
    }

    /**
     * Reworks a stored grade for the mfpOnly paths. Empty and 99 become ?, and an entry code found
     * in nrCodesMap turns any grade into nr. Otherwise only grade -1 changes. A sped student keeps
     * the sped grade's first two characters if they are 15, 20 or 24, else ?; becomes adj when the
     * codes line contains P and a special code is in pCodesMap; becomes ? if the IEP is not
     * current. A non-sped student gets 15 with SE2, else 24 with a listed code, else ?.
     */
    private static String getGrade(String grade, boolean spedStu, isSped isSped1, studentRecord stuRecord, HashMap nrCodesMap, HashMap pCodesMap, String prog, String userName) {
        if (grade.equals("")) {  grade = "?"; }
        if (grade.equals("99")){ grade = "?"; }
        // The NR lookup uses the entry code, so it applies to any grade, including one just turned
        // into ?. A stored 99 with an NR entry code therefore ends as nr.
        if (nrCodesMap.get(stuRecord.getStecode()) != null) {
            grade="nr";
        }else if(grade.equals("-1")){
            //this is an attempt to force correct the grade for students entered as spec0,...spec9
            miscLogFile.log(userName, prog, "Student: " + stuRecord.getStsidno() + ": grade = " + grade + " is sped: "+ spedStu);
            if(spedStu){
                String testgrade = StringUtil.scrub(isSped1.getSpedStudentGrade(stuRecord.getStsidno()));
                grade = testgrade;
                // An empty sped grade gives ?. Otherwise only the prefixes 15, 20 and 24 survive,
                // so 20A keeps 20 while 10B becomes ?.
                if(isSped1.getSpedStudentGrade(stuRecord.getStsidno()).equals("")) {
                    grade = "?";
                } else {
                    grade = isSped1.getSpedStudentGrade(stuRecord.getStsidno()).substring(0, 2);
                    if (!grade.toString().trim().equals("15") && !grade.toString().trim().equals("20") && !grade.toString().trim().equals("24")) {
                        grade = "?";
                    }
                    // Students with a matching P special code get the adjuster grade.
                    if(stuRecord.getSpecialCodesLine().contains("P")){
                        if(pCodesMap.get(stuRecord.getStspec0()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec1()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec2()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec3()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec4()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec5()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec6()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec7()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec8()) != null){ grade="adj"; }
                        if(pCodesMap.get(stuRecord.getStspec9()) != null){ grade="adj"; }
                    }
                }
                // This check runs last in the sped branch, so an IEP that is not current forces ?
                // even after adj or a kept prefix.
                if(!isSped1.isIEPCurrent(stuRecord.getStsidno())){
                    miscLogFile.log(userName, prog, "Sidno: " + stuRecord.getStsidno() + ":IEP Expired");
                    grade="?";
                }
            }

            // The sped and non-sped branches are exclusive, so exactly one rewrite runs for grade
            // -1.
            if(!spedStu){
                String specCodes = stuRecord.getSpecialCodes();
                // SE2 in the special codes takes precedence over the code map. The first of the
                // ten fields found in pCodesMap gives 24, and with none the grade becomes ?.
                if(specCodes.contains("SE2")){
                    grade="15";
                } else {
                    if(pCodesMap.get(stuRecord.getStspec0()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec1()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec2()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec3()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec4()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec5()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec6()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec7()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec8()) != null){ grade="24"; }
                    else if(pCodesMap.get(stuRecord.getStspec9()) != null){ grade="24"; }
                    else { grade = "?"; }
                }
            }
        }
        return grade;
    }//end of getGrade

    /**
     * Builds the set of entry codes flagged NR from the lines of the entry_codes list. A line
     * longer than 8 characters whose characters at positions 3 and 4 are NR contributes its text
     * before the first space as both key and value, so a line AB NR followed by a description
     * gives key AB. A qualifying line with no space makes substring throw, and this method does
     * not catch that.
     */
    private static HashMap processNRCodes(Vector eCodes){
        HashMap nrCodes = new HashMap();
        for (int i=0;i<eCodes.size();i++) {
            String ecode = eCodes.elementAt(i).toString();
            if (ecode.length() > 8) {
                String nrTest = ecode.substring(3, 5);
                if (nrTest.equals("NR")) {
                    nrCodes.put(ecode.substring(0, ecode.indexOf(" ")), ecode.substring(0, ecode.indexOf(" ")));
                }
            }
        }// end of for
        return nrCodes;
    } //end of processNRCodes

    /**
     * Collects the special codes whose list line starts with P or TAN, keyed by the text before
     * the first space. Empty lines are skipped, and a qualifying line without a space makes
     * substring throw. getGrade only tests whether a key is present.
     */
    private static HashMap processPCodes(Vector specCodes) {
        HashMap pCodesMap = new HashMap();
        for (int i = 0; i < specCodes.size(); i++) {
            String code = specCodes.elementAt(i).toString();
            if (code.length() > 0) {
                if (code.startsWith("P") || code.startsWith("TAN")) {
                    pCodesMap.put(code.substring(0, code.indexOf(" ")), code.substring(0, code.indexOf(" ")));
                }
            }
        }// end of for
        return pCodesMap;
    } //end of processPCodes

}
