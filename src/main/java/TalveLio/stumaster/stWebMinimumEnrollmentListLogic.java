/*
 * Builds a student list for an enrollment report. It selects students in the chosen year who match
 * optional district, school, grade, gender and ethnicity lists, entered on or before a cutoff
 * date, and have no leave date. The cutoff is found by walking back from the as-of date one day at
 * a time, asking CheckInstructionalDay about each day until MinDays days returning 0 have been
 * counted. getMinEnrollmentListData pairs the rows from startJob with headers from getHeaders,
 * whose order must match the row layout.
 */
package TalveLio.stumaster;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stWebMinimumEnrollmentListLogic {

    public static PamsData getMinEnrollmentListData(Connection con, HashMap params, secAdd add) {
        PamsData TableData = new PamsData();

        Vector data = new Vector();

        data = startJob(con, params);
        Vector head = getHeaders();

        TableData.set_ROWS(data);
        TableData.set_HEADER(head);

        return (TableData);
    }

    /**
     * Every listed parameter key must be present, since each is read with toString outside any
     * try; an empty formatted list leaves its filter off.
     */
    private static Vector startJob(Connection con, HashMap params) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        Vector dataV = new Vector(1, 1);
        String _EMPTY = "''";
        String year = params.get("CurYear").toString().trim();
        String distRange = StringUtil.formatCSV(params.get("DistRange").toString().trim());
        String schRange = StringUtil.formatCSV(params.get("SchoolRange").toString().trim());
        String gradeRange = StringUtil.formatCSV(params.get("GradeRange").toString().trim());
        String genderRange = StringUtil.formatCSV(params.get("GenRange").toString().trim());
        String ethnicRange = StringUtil.formatCSV(params.get("EthRange").toString().trim());
        String asof = params.get("AsOf").toString().trim();
        String orderTo = params.get("orderTo").toString().trim();
        int MinDays = 0;
        // A blank MinDays counts as 1; a non-numeric value makes parseInt throw out of the method.
        if (params.get("MinDays").toString().trim().equals("")) {
            MinDays = 1;
        } else {
            MinDays = Integer.parseInt(params.get("MinDays").toString().trim());
        }

        int loops = MinDays;

        Date todayDate = null;
        try {
            // the short US date-time pattern that DateFormat.getInstance() had before Java 9 (it now wants "M/d/yy, h:mm a")
            DateFormat df = new SimpleDateFormat("M/d/yy h:mm a", java.util.Locale.US);
            df.setLenient(true);
            String parseDate = asof;
            Date newDate = new Date();
            try { newDate = sdf.parse(parseDate); } catch (Exception e) { e.printStackTrace(); }
            // The as-of text is read as yyyy-MM-dd, rewritten as MM/dd/yyyy and given a zero hour
            // and minute, so the lenient parse yields midnight at the start of that day. If the
            // first parse fails, newDate keeps the current time and today's date is used instead.
            parseDate = sdf2.format(newDate);
            parseDate = parseDate + " 0:0 AM";
            todayDate = df.parse(parseDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long today = 0;

        try {
            today = todayDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Step back one day at a time until enough qualifying days have been counted
        boolean process = true;
        CheckInstructionalDay gid = new CheckInstructionalDay(con);
        while (process == true) {
            // One day in milliseconds is subtracted before each check, so the as-of day itself is
            // never checked. With MinDays 3 the walk stops on the third earlier day whose check
            // returns 0, passing over days that return anything else; MinDays of 0 or less still
            // moves back one day.
            today = today - 86400000;
            Date checkDate = new Date(today);
            // Only the first three characters of the raw school and district range parameters are
            // passed, so each must be at least three characters long.
            int check = gid.checkDay(checkDate, params.get("SchoolRange").toString().trim().substring(0, 3), params.get("DistRange").toString().trim().substring(0, 3), year);
            if (check == 0) {
                loops--;
            }
            if (loops <= 0) {
                process = false;
            }
        }
        // The day the walk stopped on becomes the enrollment cutoff in MM/dd/yyyy form, matching
        // the to_date mask used in the query.
        final String asofDate = sdf2.format(new Date(today));

        String sql = "SELECT stlname, stfname, stmidname, stgrade, stsuffix, stsidno, ststateid, stedate, stschool, stdistrict, sthomeroom, styear, recnum FROM stu0001 WHERE styear = '" + quoteSql(year) + "' ";

        if (!schRange.equals(_EMPTY)) {
            sql = sql + "AND (stschool IN (" + schRange + ")) ";
        }

        if (!distRange.equals(_EMPTY)) {
            sql = sql + "AND (stdistrict IN (" + distRange + ")) ";
        }

        if (!genderRange.equals(_EMPTY)) {
            sql = sql + "AND (stgender IN (" + genderRange + ")) ";
        }

        if (!ethnicRange.equals(_EMPTY)) {
            sql = sql + "AND (stethnic IN (" + ethnicRange + ")) ";
        }

        if (!gradeRange.equals(_EMPTY)) {
            sql = sql + "AND (stgrade IN (" + gradeRange + ")) ";
        }

        sql = sql + "AND (stedate IS NULL OR stedate <= to_date('" + asofDate + "','MM/DD/YYYY')) " + "AND stldate IS NULL ";

        // Any other orderTo value leaves the query without an ORDER BY.
        if (orderTo.equals("Alpha Order")) {
            sql += "ORDER BY stlname, stfname, stmidname";
        }
        else if (orderTo.equals("Grade Order")) {
            sql += "ORDER BY stgrade, stlname, stfname, stmidname";
        }
        else if (orderTo.equals("Homeroom Order")) {
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname";
        }
        try {
            System.out.println(sql);

            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(sql, false);

            rs.beforeFirst();
            while (rs.next()) {

                Vector rowV = new Vector(1, 1);
                String lname = getData(rs, "stlname");

                String fname = getData(rs, "stfname");

                String midname = getData(rs, "stmidname");

                String suffix = getData(rs, "stsuffix");

                // The name is assembled as last, suffix, first, middle; blank parts still leave
                // their separating spaces.
                String fullname = lname + " " + suffix + " " + fname + " " + midname;
                rowV.addElement(getData(rs, "stgrade"));
                rowV.addElement(fullname);
                rowV.addElement(getData(rs, "stsidno"));
                rowV.addElement(getData(rs, "ststateid"));
                // Entry dates are reformatted to MM/dd/yyyy; a null date falls back to getData,
                // which yields an empty string.
                Date edate = rs.getDate("stedate");
                if (edate != null) {
                    String edatestr = sdf2.format(edate);
                    rowV.addElement(edatestr);
                } else {
                    rowV.addElement(getData(rs, "stedate"));
                }
                rowV.addElement(getData(rs, "sthomeroom"));
				rowV.addElement(getData(rs, "stschool"));
                rowV.addElement(getData(rs, "stdistrict"));
                rowV.addElement(getData(rs, "styear"));
                rowV.addElement(getData(rs, "recnum"));

                dataV.addElement(rowV);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataV;

    }

    /**
     * Only the exact lowercase text "true" returns true; any other spelling or case returns false.
     */
    public static boolean makeBoolean(String Temp) {
        boolean Test = false;
        if (Temp.equals("true")) {
            Test = true;
        }
        return Test;
    }

    private static String quoteSql(String data) {
        return String.valueOf(data).replace("'", "''");
    }

    /**
     * Returns the trimmed column text, or an empty string for SQL null or when reading the column
     * throws.
     */
    private static String getData(ResultSet rs, String element) {
        String data = "";
        try {
            data = rs.getString(element);
            if (data == null) {
                return "";
            }
            data = data.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Order must match the row vectors built in startJob, where a single name column stands in for
     * the separate name fields.
     */
    private static Vector getHeaders() {
        Vector head = new Vector();

        head.addElement("stgrade");
        head.addElement("name");
        head.addElement("stsidno");
        head.addElement("ststateid");
        head.addElement("stedate");
        head.addElement("sthomeroom");
		head.addElement("stschool");
        head.addElement("stdistrict");
        head.addElement("styear");
        head.addElement("recnum");

        return (head);
    }
}
