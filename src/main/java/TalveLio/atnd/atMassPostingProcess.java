/*
 * Selects students by filters from a request map and then counts them, lists them, or posts
 * attendance rows for them for a range of days. The request's "process" value picks the path.
 * Every path first calls getProcessData, which builds and runs the student query and then drops
 * rows by special-education, 504 and code-store checks. Posting walks each selected student day by
 * day. It uses isInstructionalDay and checkDataForDay to choose the days, and postAttendance
 * inserts one attendance row per chosen day. The same Connection is passed through every helper,
 * and each helper makes its own PCLDataLink on it.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atMassPostingProcess {

    /**
     * process
     * <p/>
     *
     * @param con            a value of type {@link Connection}
     * @param processSpecs   a value of type {@link HashMap}
     * @param sa             a value of type {@link secAdd}
     *
     * @return               a value of type {@link PamsData}
     */
    public static PamsData process(Connection con, HashMap processSpecs, secAdd sa) {
	// The "process" key picks the path: "verify" gives a count, "post" writes attendance and
	// "studentlist" gives display rows. Any other value returns the new, empty PamsData made on
	// the next line.
	String process = (String) processSpecs.get("process");
	PamsData returnData = new PamsData();
	if (process.equals("verify")) {
	    returnData = verifyData(con, processSpecs, sa);
	}
	if (process.equals("post")) {
	    returnData = postData(con, processSpecs, sa);
	}
	if (process.equals("studentlist")) {
	    returnData = getStudentList(con, processSpecs, sa);
	}
	return returnData;
    }
    /**
     * getVersion
     * <p/>
     *
     *
     * @return    a value of type {@link String}
     */
    private static String getVersion() {
	// This string is written into the atversion column of every inserted attendance row.
	return "atMassPostingProcess 11.28.12 RM";
    }
    /**
     * verifyData
     * <p/>
     * this method checks the parameters of the request and returns a short pams data
     * object with either the number of students matching the criteria or an error
     * code when the user lacks write permission.
     *
     * @param con            a value of type {@link Connection}
     * @param processSpecs   a value of type {@link HashMap}
     * @param sa             a value of type {@link secAdd}
     *
     * @return               a value of type {@link PamsData}
     */
    public static PamsData verifyData(Connection con, HashMap processSpecs, secAdd sa) {
	PamsData returnData = new PamsData();
	// The student query runs before the permission check, so it runs even when the caller lacks
	// permission.
	PamsData processResult = getProcessData(con, processSpecs, sa);
	String permission = StringUtil.scrub((String) processSpecs.get("permissions"));
	// Only the exact value "RW" passes. Any other value returns a single "error" column holding
	// code e000220, as long as addRow succeeds. If addRow throws, the method falls through to the
	// count below.
	if (!permission.equals("RW")) {
	    Vector headerV = new Vector(1, 1);
	    headerV.addElement("error");
	    returnData.set_HEADER(headerV);
	    Vector messageV = new Vector(1, 1);
	    String message = "e000220";
	    messageV.addElement(message);
	    try {
		returnData.addRow(messageV);
		return returnData;
	    } catch (Exception addRowException) {
	    }
	}
	try {
	    int rows = 0;
	    // The count comes from moving to the last row and reading its row number. When there are
	    // no rows, last() is false and the count stays 0. The cursor is put back before the first
	    // row afterwards.
	    if (processResult.last()) {
		rows = processResult.getRowCount();
		processResult.beforeFirst();
	    }
	    Vector messageV = new Vector(1, 1);
	    Vector headerV = new Vector(1, 1);
	    headerV.addElement("studentCount");
	    messageV.addElement(Integer.toString(rows));
	    returnData.set_HEADER(headerV);
	    returnData.addRow(messageV);
	} catch (Exception addRowException) {
	    addRowException.printStackTrace();
	}
	return returnData;
    }

     /**
     * postData
     * <p/>
     * this method processes every student that meets the criteria and inserts
     * attendance records for every instructional day in the range that has no
     * attendance data for the student yet.
     *
     * @param con            a value of type {@link Connection}
     * @param processSpecs   a value of type {@link HashMap}
     * @param sa             a value of type {@link secAdd}
     *
     * @return               a value of type {@link PamsData}
     */
    public static PamsData postData(Connection con, HashMap processSpecs, secAdd sa){
	PamsData returnData = new PamsData();
	// postData returns only the error and message rows gathered while posting, not the student
	// list.
	PamsData processData = getProcessData(con, processSpecs, sa);
	returnData = postAttendanceLoop(con, processSpecs, processData, sa);
	return returnData;
    }
    /**
     * getProcessData
     * <p/>
     * This method returns a pams data object with the students that match the criteria
     * selected.
     *
     * @param con               a value of type {@link Connection}
     * @param processSpecs      a value of type {@link HashMap}
     * @param sa                a value of type {@link secAdd}
     *
     * @return                  a value of type {@link PamsData}
     */
    private static PamsData getProcessData(Connection con, HashMap processSpecs, secAdd sa){
        PamsData processData = new PamsData();
        String sql = "";
        try{
            isInCodeStore inSpec = null;
            isInCodeStore inProgram = null;
            isInCodeStore inSport = null;
            isInCodeStore inClub = null;

            String year = (String) processSpecs.get("year");
            String district = (String) processSpecs.get("district");

            String school = StringUtil.formatCSV((String) processSpecs.get("school"));
            // Missing filter keys become "" before formatting. Each filter below is then treated
            // as unset when its formatted value equals two single quotes.
            String grade = StringUtil.formatCSV((String) (processSpecs.get("grade") == null ? "" : processSpecs.get("grade")));
            String gender = StringUtil.formatCSV((String) (processSpecs.get("gender") == null ? "" : processSpecs.get("gender")));
            String ethnic = StringUtil.formatCSV((String) (processSpecs.get("ethnic") == null ? "" : processSpecs.get("ethnic")));
            String club = StringUtil.formatCSV((String) (processSpecs.get("club") == null ? "" : processSpecs.get("club")));
            String sport = StringUtil.formatCSV((String) (processSpecs.get("sport") == null ? "" : processSpecs.get("sport")));
            String program = StringUtil.formatCSV((String) (processSpecs.get("program") == null ? "" : processSpecs.get("program")));
            String spec = StringUtil.formatCSV((String) (processSpecs.get("spec") == null ? "" : processSpecs.get("spec")));
            // Homeroom is formatted with the extra false argument, unlike the other lists.
            String homeroom = StringUtil.formatCSV((String) (processSpecs.get("homeroom") == null ? "" : processSpecs.get("homeroom")), false);
            String classsection = StringUtil.formatCSV((String) (processSpecs.get("class") == null ? "" : processSpecs.get("class")));
            String country = StringUtil.scrub((String) processSpecs.get("country"));

            String checkSped = (String) processSpecs.get("checkSped");
            String check504 = (String) processSpecs.get("check504");
            String students = StringUtil.formatCSV((String) (processSpecs.get("students") == null ? "" : processSpecs.get("students")));

	    // dateFrom is both the first posting day and the as-of date for enrollment. When it is
	    // null, the as-of string stays empty in the SQL.
	    Date dateFrom = (Date) processSpecs.get("dateFrom");
	    String dateFromS = "";
	    String asOfDateS = "";

	    if (dateFrom != null) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateFromS = sdf.format(dateFrom);
		asOfDateS = dateFromS;
	    }

            boolean activeOnly = true;

            // distinct keeps one row per student even when the joins below to programs or schedprd
            // match several rows.
            sql  = "select distinct stlname, stfname, stmidname, stsidno, stsuffix, stschool, stdistrict, styear, stbellname, stgrade, staliasfname, staliaslname from stu0001";

            if (!program.equals("''")) {
                sql += ", programs ";
            }
            if (!classsection.equals("''")) {
                sql += ", schedprd ";
            }
            sql += " where styear = '" + quoteSql(year) + "' and ";
            if (!program.equals("''")) {
                sql += "stsidno=prsidno and ";
            }
            if (activeOnly) {
                // A student counts as active on the as-of date when the leave date is after it or
                // null, and the entry date is on or before it or null.
                sql += "(stldate > '" + asOfDateS + "' or stldate is null) and ";
                sql += "(stedate <= '" + asOfDateS + "' or stedate is null) and ";
            }
            if (!district.equals("''")) {
                sql += "stdistrict = '" + quoteSql(district) + "' ";
            }
            if (!school.equals("''")) {
                sql += "and stschool in (" + school + ") ";
            }
            if (!grade.equals("''")) {
                sql += "and stgrade in (" + grade + ") ";
            }
            if (!gender.equals("''")) {
                sql += "and stgender in (" + gender + ") ";
            }
            if (!ethnic.equals("''")) {
                sql += "and stethnic in (" + ethnic + ") ";
            }
            if (!students.equals("''")) {
                sql += " and stsidno in (" + students + ") ";
            }
            // Club, sport and spec filters are not added to the SQL. They build code-store lookups
            // that are checked per row in the loop below.
            if (!club.equals("''")) {
                inClub = new isInCodeStore(dateFrom, con, district, "CLUBS", club);
            }
            if (!sport.equals("''")) {
                inSport = new isInCodeStore(dateFrom, con, district, "SPORTS", sport);
            }
            if (!spec.equals("''")) {
                inSpec = new isInCodeStore(dateFrom, con, district, "SPEC", spec);
            }
            // When country is "TH", homeroom matches sthomeroomsid. Otherwise it matches
            // sthomeroom.
            if (country.equalsIgnoreCase("TH")) {
                if (!homeroom.equals("''")) {
                    sql += " and sthomeroomsid in (" + homeroom + ") ";
                }
            } else {
                if (!homeroom.equals("''")) {
                    sql += " and sthomeroom in (" + homeroom + ") ";
                }
            }
            // Program is filtered twice: once by the prsidno join in SQL and again by this
            // code-store lookup per row.
            if (!program.equals("''")) {
                inProgram = new isInCodeStore(dateFrom, con, district, "PROGRAMS", program);
            }
            if (!classsection.equals("''")) {
                // A class-section filter joins schedprd on the same year and student, and on the
                // selected schools when schools are set.
                sql += " and scyear = '" + quoteSql(year) + "' and scsec in (" + classsection + ") and scsidno=stsidno ";
                if (!school.equals("''")) {
                    sql += "and scschool in (" + school + ") ";
                }
            }
            // Row order here becomes the order of the count, the list and the posting walk. When
            // country is "TH" the order is first name first.
            if (country.equalsIgnoreCase("TH")) {
                sql += " ORDER BY stfname, stlname, stsidno";
            } else {
                sql += " order by stlname, stfname, stmidname, stsidno";
            }
            PCLDataLink dlink = new PCLDataLink(con);
            // getDebug returns true, so every built query is printed to standard output.
            if (getDebug()) {
                System.out.println(sql);
            }
            ResultSet rs = dlink.executeQuery(sql);
            isSped spedCheck = null;
            // The special-education and 504 lookups are only built for "only" or "exclude". Any
            // other value turns the check off.
            if (checkSped.equals("only") || checkSped.equals("exclude")) {
                spedCheck = new isSped(dateFrom, con);
            }
	    is504 is504Check = null;
            if (check504.equals("only") || check504.equals("exclude")) {
		is504Check = new is504(dateFrom, con, district);
	    }
            while (rs.next()) {
                // The header is copied from the result metadata only when the first row is read,
                // so an empty result leaves processData without a header.
                if (rs.getRow() == 1) {
                    Vector headerV = new Vector(1, 1);
                    for (int a = 0; a < rs.getMetaData().getColumnCount(); a ++) {
                        headerV.addElement(rs.getMetaData().getColumnName(a + 1));
                    }
                    processData.set_HEADER(headerV);
                }
                Vector rowV = new Vector(1, 1);
                for (int a = 0; a < rs.getMetaData().getColumnCount(); a ++) {
                    rowV.addElement(rs.getString(a + 1));
                }
                // A row is kept only if it passes every active check. For example, with checkSped
                // "exclude" and club set, a disabled student is dropped even if they are in the
                // club.
                boolean addrow = true;
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                if (spedCheck != null) {
                    if (checkSped.equals("only") && !spedCheck.isDisabled(sidno) && addrow) { addrow = false; }
                    if (checkSped.equals("exclude") && spedCheck.isDisabled(sidno) && addrow) { addrow = false; }
                }
                if (is504Check != null) {
                    if (check504.equals("only") && !is504Check.is504(sidno) && addrow) { addrow = false; }
                    if (check504.equals("exclude") && is504Check.is504(sidno) && addrow) { addrow = false; }
                }
                // These lookups are non-null exactly when their filter is set, because they were
                // built under the same conditions above.
                if (!club.equals("''") && !inClub.isInCodeStore(sidno)) { addrow = false; }
                if (!sport.equals("''") && !inSport.isInCodeStore(sidno)) { addrow = false; }
                if (!spec.equals("''") && !inSpec.isInCodeStore(sidno)) { addrow = false; }
                if (!program.equals("''") && !inProgram.isInCodeStore(sidno)) { addrow = false; }
                if (addrow) {
                    processData.addRow(rowV);
                }
            }
        }catch(Exception e){
	    // Any failure is printed, and the rows gathered up to that point are returned.
	    e.printStackTrace();
        }
	return processData;
    }

    /**
     * postAttendanceLoop
     * <p/>
     * This method loops through the students in the process data
     * and determines the days where attendance records should be created.
     *
     * @param con               a value of type {@link Connection}
     * @param processSpecs      a value of type {@link HashMap}
     * @param processData      a value of type {@link PamsData}
     * @param sa                a value of type {@link secAdd}
     *
     * @return                  a value of type {@link PamsData}
     */
    private static PamsData postAttendanceLoop(Connection con, HashMap processSpecs, PamsData processData, secAdd sa) {
	// errorD collects the error and message rows from every posting. Its header is set only when
	// the first posting happens, so a run that posts nothing returns it without a header.
	PamsData errorD = new PamsData();
	boolean headerSet = false;
	PCLDataLink dlink = new PCLDataLink(con);
	try {
	    processData.beforeFirst();
	    // Posting relies on getProcessData leaving the columns st* intact under their database
	    // names, which getString reads here.
	    while (processData.next()) {
		String sidno = processData.getString("stsidno");
		String lname = processData.getString("stlname");
		String fname = processData.getString("stfname");
		String midname = processData.getString("stmidname");
		String suffix = processData.getString("stsuffix");
		String school = processData.getString("stschool");
		String district = processData.getString("stdistrict");
		String year = processData.getString("styear");
		String bellName = processData.getString("stbellname");
		String grade = processData.getString("stgrade");
		Date dateFrom = (Date) processSpecs.get("dateFrom");
		Date dateTo = (Date) processSpecs.get("dateTo");
		SimpleDateFormat sdf = new SimpleDateFormat();
		int count = 0;
		// The calendar starts at dateFrom and steps one day at a time up to dateTo, inclusive. For
		// example, from day 1 to day 3 at the same time of day it checks days 1, 2 and 3, because
		// the loop also runs when the time equals dateTo.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateFrom);
		while (cal.getTime().before(dateTo) || cal.getTime().equals(dateTo)) {
		    // A day is posted only if the school calendar marks it instructional for this
		    // student's school, district, year and grade, and the student has no attendance row
		    // for that date.
		    if (isInstructionalDay(cal.getTime(), con, school, district, year, grade)) {
			    if (!checkDataForDay(cal.getTime(), sidno, con)) {
				PamsData postD = postAttendance(con, sidno, lname, fname, midname, suffix, school, district, bellName, year, cal.getTime(), processSpecs, sa);
				if (!headerSet) {
				    Vector headerV = new Vector(1, 1);
				    headerV.addElement("error");
				    headerV.addElement("message");
				    errorD.set_HEADER(headerV);
				    headerSet = true;
				}
				postD.beforeFirst();
				while (postD.next()) {
				    Vector rowV = new Vector(1, 1);
				    rowV.addElement(postD.getString("error"));
				    rowV.addElement(postD.getString("message"));
				    errorD.addRow(rowV);
				}
				count ++;
			    }
			}
			// The step is outside both ifs, so skipped days still advance the calendar.
			cal.add(Calendar.DATE, 1);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return errorD;
    }

    /**
     * postAttendance
     * <p/>
     * This method creates an attendance record for one student for one day
     *
     * @param con                   a value of type {@link Connection}
     * @param sidno                 a value of type {@link String}
     * @param lname                 a value of type {@link String}
     * @param fname                 a value of type {@link String}
     * @param midname               a value of type {@link String}
     * @param suffix                a value of type {@link String}
     * @param school                a value of type {@link String}
     * @param district              a value of type {@link String}
     * @param bellName              a value of type {@link String}
     * @param year                  a value of type {@link String}
     * @param postDate              a value of type {@link Date}
     * @param processSpecs          a value of type {@link HashMap}
     * @param sa                    a value of type {@link secAdd}
     *
     * @return                      a value of type {@link PamsData}
     */
    private static PamsData postAttendance(Connection con, String sidno, String lname, String fname, String midname, String suffix, String school, String district, String bellName, String year, Date postDate, HashMap processSpecs, secAdd sa) {
        PamsData resultD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        // Code, excuse and reason are shared by every inserted row. When an end time is given,
        // they fill both the start and end column sets.
        String code = (String) processSpecs.get("code");
        String excuse = (String) processSpecs.get("excuse");
        String reason = (String) processSpecs.get("reason");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String postDateS = sdf.format(postDate);
        String startTime = "";
        startTime = StringUtil.scrub((String) processSpecs.get("startTime"));
        String endTime = "";
        endTime = StringUtil.scrub((String) processSpecs.get("endTime"));
        // With no start time in the request, the start time comes from the bell schedule or the
        // calendar for that date.
        if (startTime == null || startTime.equals("")) {
            startTime = getStartTime(con, school, district, postDate, bellName, year);
        }
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        String todayTime = timestamp.format(today);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("error");
        headerV.addElement("message");
        resultD.set_HEADER(headerV);
        // "ERR!" is the marker getCalStartTime returns when no calendar start time exists. The row
        // is then skipped and error e000221 is reported.
        if (startTime.equals("ERR!")) {
                Vector rowV = new Vector(1, 1);
                try {
                        rowV.addElement("error");
                        rowV.addElement("e000221");
                        resultD.addRow(rowV);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return resultD;
        }
        // A time such as "07:45" splits into hour "07" and minute "45". A value with no colon
        // gives "00" for both.
        String startHour = parseHour(startTime);
        String startMin = parseMin(startTime);
        String endHour = "";
        String endMin = "";
        if (endTime != null && !endTime.equals("")) {
            endHour = parseHour(endTime);
            endMin = parseMin(endTime);
        }
        try {
            // The column list and the value list are built in step. Each entry ends with a comma,
            // and the two lists are joined as "(cols) VALUES (vals)".
            String insert = "insert into attendance(";
            String values = ") VALUES (";

            insert += "atlname,";
            values += fixSql(lname);

            insert += "atfname,";
            values += fixSql(fname);

            insert += "atmidname,";
            values += fixSql(midname);

            insert += "atsuffix,";
            values += fixSql(suffix);

            insert += "atschool,";
            values += fixSql(school);

            insert += "atdistrict,";
            values += fixSql(district);

            insert += "atsidno,";
            values += fixSql(sidno);

            insert += "atrecdate,";
            values += fixSql(postDateS);

            insert += "atcohr,";
            values += fixSql(startHour);

            insert += "atcomin,";
            values += fixSql(startMin);

            insert += "atcocd,";
            values += fixSql(code);

            insert += "atcoe,";
            values += fixSql(excuse);

            insert += "atcoreason,";
            values += fixSql(reason);

	    // End-time columns are added only when the request gives an end time. They are never
	    // looked up from the bell schedule.
	    if (endTime != null && !endTime.equals("")) {
		insert += "atcihr,";
		values += fixSql(endHour);
		insert += "atcimin,";
		values += fixSql(endMin);
		insert += "atcicd,";
		values += fixSql(code);
		insert += "atcie,";
		values += fixSql(excuse);
		insert += "atcireason,";
		values += fixSql(reason);
	    }
            insert += "atcreatedate,";
            // The create date and time come from the server clock at insert time, not from the
            // posted day.
            values += "'" + sdf.format(today) + "',";

            insert += "atcreatetime,";
            values += "'" + todayTime + "',";

            insert += "atwho,";
            // atwho and atuser both carry the login name with the prefix "(MP)".
            values += fixSql("(MP)" + sa.getUserName());

            insert += "atuser,";
            values += fixSql("(MP)" + sa.getUserName());

            insert += "atversion,";
            values += fixSql(getVersion());

            // This strips the trailing comma from both lists, for example "atversion," becomes
            // "atversion".
            insert = insert.substring(0, insert.length() -1);
            values = values.substring(0, values.length() -1);
            String insertSql = insert + values + ")";
            dlink.executeUpdate(insertSql);
        } catch (Exception e) {
            e.printStackTrace();
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000186 " + e.getMessage());
            try {
                resultD.addRow(rowV);
            } catch (Exception ee) {

            }
        }
        return resultD;
    }
    private static String parseHour(String startTime) {
	String startHour = "00";
	// Everything before the first colon is the hour, for example "13:05" gives "13".
	int pos = startTime.indexOf(":");
	if (pos >= 0) {
	    startHour = startTime.substring(0, pos);
	}
	return startHour;
    }
    private static String parseMin(String startTime) {
	String startMin = "00";
	int pos = startTime.indexOf(":");
	// Everything after the first colon is the minute, so "07:45:00" gives "45:00". getStartTime
	// trims looked-up times to five characters first, but request times are not trimmed.
	if (pos >= 0) {
	    startMin = startTime.substring(pos + 1, startTime.length());
	}
	return startMin;
    }
    // quotes a value for the insert statement, empty values become null
    private static String fixSql(String data) {
        // Null and empty values both become SQL null. Other values are quoted with inner quotes
        // doubled, so O'Neil becomes 'O''Neil'. The trailing comma lets postAttendance simply
        // append each value.
        if (data == null) {
            data = "";
        }
        if (data.equals("")) {
            data = "null,";
        } else {
            data = "'" + data.replace("'", "''") + "',";
        }
        return data;
    }
    // doubles single quotes in a value placed inside a quoted sql literal
    private static String quoteSql(String data) {
        // Null is returned as null rather than an empty string.
        return data == null ? null : data.replace("'", "''");
    }
    /**
     * isInstructionalDay
     * <p/>
     * return true if the school calendar reports the day as an instructional day.
     *
     * @param testDate       a value of type {@link Date}
     * @param con            a value of type {@link Connection}
     * @param school         a value of type {@link String}
     * @param district       a value of type {@link String}
     * @param year       a value of type {@link String}
     * @param grade       a value of type {@link String}
     *
     * @return               a value of type boolean
     */
    private static boolean isInstructionalDay(Date testDate, Connection con, String school, String district, String year, String grade) {
        boolean instructionalDay = false;
	// A new SchoolCalendar is built for every day checked, so a long range means one build per
	// student per day.
	SchoolCalendar sc = new SchoolCalendar(con, district, school, year, grade);

	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	String testDateS = sdf.format(testDate);

	int day = sc.getInstructionalDay(testDateS);
	// The day counts as instructional only when getInstructionalDay returns 0 for the date
	// formatted as MM/dd/yyyy. Any other return value means no posting.
	if (day == 0) {
	    instructionalDay = true;
	}
        return instructionalDay;
    }
    /**
     * getStartTime
     * <p/>
     * return the start time
     *
     * @param con            a value of type {@link Connection}
     * @param school         a value of type {@link String}
     * @param district       a value of type {@link String}
     * @param testDate       a value of type {@link Date}
     * @param bellName       a value of type {@link String}
     * @param year           a value of type {@link String}
     *
     * @return               a value of type {@link String}
     */
    private static String getStartTime(Connection con, String school, String district, Date testDate, String bellName, String year) {
	String startTime = "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String testDateS = sdf.format(testDate);
	try {
	    // This query matches bell rows for the school and district whose date range covers the
	    // day. When a bell name is given it must also match, and the first matching row is used.
	    String sql = ""
		    + "select bestarttime "
		    + "from bell "
		    + "where beschool = '" + quoteSql(school) + "' "
		    + "and bedistrict = '" + quoteSql(district) + "' and "
		    + "bedatefrom <= '" + testDateS + "' and "
		    + "bedatethru >= '" + testDateS + "'"
		    + "";
	    if (bellName != null && !bellName.equals("")) {
		sql += " and bebellname = '" + quoteSql(bellName) + "'";
	    }
	    PCLDataLink dlink = new PCLDataLink(con);
	    ResultSet rs = dlink.executeQuery(sql);
	    // A missing bell row and a blank start time both fall back to the calendar default.
	    if (rs.first()) {
		startTime = StringUtil.scrub(rs.getString("bestarttime"));
		if (startTime.equals("")) {
		    startTime = getCalStartTime(con, district, school, year);
		}
	    } else {
		startTime = getCalStartTime(con, district, school, year);
	    }
	} catch (Exception e) {
	    // If the lookup throws, the start time stays "", and postAttendance then writes hour and
	    // minute "00".
	    e.printStackTrace();
	}
	// Only the first five characters are kept, so "08:00:00" becomes "08:00". The four-character
	// "ERR!" is left whole.
	if (startTime.length() > 5) {
	    startTime = startTime.substring(0, 5);
	}
	return startTime;
    }
    /**
     * getCalStartTime
     * <p/>
     * get the default start time from the calendar
     *
     * @param con         a value of type {@link Connection}
     * @param district      a value of type {@link String}
     * @param school      a value of type {@link String}
     * @param year      a value of type {@link String}
     *
     * @return            a value of type {@link String}
     */
    private static String getCalStartTime(Connection con, String district, String school, String year) {
	String startTime = "";
	try {
	    // This query reads the calendar row of type '10' for the school, district and year. The
	    // first row found supplies the default start time.
	    String sql = ""
		    + "select cldaybeginstime "
		    + "from calendar "
		    + "where clschool = '" + quoteSql(school) + "' "
		    + "and cldistrict = '" + quoteSql(district) + "' "
		    + "and clyear = '" + quoteSql(year) + "' "
		    + "and cltype = '10'"
		    + "";
	    PCLDataLink dlink = new PCLDataLink(con);
	    ResultSet rs = dlink.executeQuery(sql);
	    if (rs.first()) {
		startTime = rs.getString("cldaybeginstime");
		// An empty value or no row gives "ERR!", which postAttendance reports as e000221. An
		// exception instead leaves "".
		if (startTime.equals("")) {
		    startTime = "ERR!";
		}
	    } else {
		startTime = "ERR!";
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return startTime;
    }
    /**
     * checkDataForDay
     * <p/>
     * returns true if the attendance file contains data for the student and day.
     *
     * @param testDate         a value of type {@link Date}
     * @param sidno            a value of type {@link String}
     * @param con              a value of type {@link Connection}
     *
     * @return                 a value of type boolean
     */
    private static boolean checkDataForDay(Date testDate, String sidno, Connection con) {
        // duplicate starts as true, so a failed query makes the caller treat the day as already
        // recorded and skip the insert.
        boolean duplicate = true;
        PCLDataLink dlink = new PCLDataLink(con);
        try{
    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	    String testDateS = sdf.format(testDate);
            // This check matches only student and date, so any attendance row for that day blocks
            // posting, whatever its code.
            String sql = ""
                    + "select atrecdate, atsidno "
                    + "from attendance "
                    + "where atrecdate = '" + testDateS + "' and "
                    + "atsidno = '" + quoteSql(sidno) + "'"
                    + "";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                duplicate = true;
            } else {
                duplicate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duplicate;
    }
    /**
     * getStudentList
     * <p/>
     * this method returns a pams data object with the students, their name and school.
     *
     * @param con            a value of type {@link Connection}
     * @param processSpecs   a value of type {@link HashMap}
     * @param sa             a value of type {@link secAdd}
     *
     * @return               a value of type {@link PamsData}
     */
    private static PamsData getStudentList(Connection con, HashMap processSpecs, secAdd sa) {
	// getStudentList reuses the same student query as verify and post, so the list shows exactly
	// the students a post would touch.
	PamsData returnData = new PamsData();
	PamsData processData = getProcessData(con, processSpecs, sa);
	String country = StringUtil.scrub((String) processSpecs.get("country"));
	String userlang = StringUtil.scrub((String) processSpecs.get("userlang"));
	try {
	    Vector headerV = new Vector(1, 1);
	    headerV.add("sidno");
	    headerV.add("name");
	    headerV.add("school");
	    returnData.set_HEADER(headerV);
	    processData.beforeFirst();
	    while (processData.next()) {
		String name = "";
		String sidno = StringUtil.scrub(processData.getString("stsidno"));
		String lname = StringUtil.scrub(processData.getString("stlname"));
		String fname = StringUtil.scrub(processData.getString("stfname"));
		String midname = StringUtil.scrub(processData.getString("stmidname"));
		String school = StringUtil.scrub(processData.getString("stschool"));
		String alname = StringUtil.scrub(processData.getString("staliaslname"));
		String afname = StringUtil.scrub(processData.getString("staliasfname"));
		// The default display name is "Last, First Middle", trimmed, so an empty middle name
		// leaves no trailing space.
		name = lname + ", " + fname + " " + midname;
		name = name.trim();
		// When country is "TH", the name becomes "First Last". If the user language is also "TH"
		// and both alias names are present, it becomes "AliasFirst AliasLast".
		if (country.equalsIgnoreCase("TH")) {
		    if (userlang.equalsIgnoreCase("TH")) {
			if (!alname.equals("") && !afname.equals("")) {
			    name = afname + " " + alname;
			} else {
			    name = fname + " " + lname;
			}
		    } else {
			name = fname + " " + lname;
		    }
		}
		Vector rowV = new Vector(1, 1);
		rowV.addElement(sidno);
		rowV.addElement(name);
		rowV.addElement(school);
		returnData.addRow(rowV);
	    }
	    // The source cursor is put back before the first row so processData could be read again.
	    processData.beforeFirst();
	} catch (Exception addRowException) {
	}
	return returnData;
    }
    private static boolean getDebug() {
	return true;
    }
}
