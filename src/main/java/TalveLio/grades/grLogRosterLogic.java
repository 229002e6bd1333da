/*
 * Builds an attendance-log roster as a PamsData table: a header, then one row per student with
 * school, teacher, course, period, term and identity columns, followed by nine week-start dates
 * and 54 day-of-month labels. getLogRoster drives the whole build. It reads options from the param
 * map and keeps a GradeManager cached there. It computes week starts with get_weeks and
 * Monday-to-Saturday labels with get_days, and takes students from the map or from
 * grStudentRoster. When the secAdd country or login language is TH, rows gain a CourseCode column,
 * room number, roster id, alias names and Thai-formatted week dates from get_weeksThai.
 * getFormatYearThai is a separate two-digit-year converter.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class grLogRosterLogic {

	/**
	 * Requires param to hold a Date under "logdate". It also needs a PamsData under "studentPD"
	 * unless all sections are requested. The map is also written to: "gradeManager" and, in
	 * all-sections mode, "mode".
	 */
	public static PamsData getLogRoster(Connection con, HashMap param, secAdd sa){ 	
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		// Starts with the 72-column default header; the Thai branch below replaces it with the
		// 73-column variant so header width matches row width.
		pd.set_HEADER(getHeaderVector());

		// A null secAdd is replaced by a fresh one, so the year, district and school defaults
		// below come from that object.
		if(sa == null)
			sa = new secAdd();

		// Each map value wins when present; otherwise the secAdd value or literal is used, and a
		// missing value with a null default becomes "".
		String version = formatData(param.get("version"), "");
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = formatData(param.get("school"), sa.getSchool());
		String section = formatData(param.get("section"), "");
		formatData(param.get("term"), "P111");
		String termDisplay = formatData(param.get("termDisplay"), "P111");
		String showAllPeriods = StringUtil.scrub((String) param.get("showAllPeriods"));

		String loginLanguage = "";
		if (param.containsKey("loginlanguage"))
			loginLanguage = StringUtil.scrub((String) param.get("loginlanguage"));

		GradeManager gmngr = (GradeManager)param.get("gradeManager");

		// The manager is built once and stored back in param, so later calls with the same map
		// reuse it and the section is applied only on that first build.
		if(gmngr == null){
			gmngr = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)",version);
			gmngr.setSection(section);
			param.put("gradeManager", gmngr);
		}

		String schoolName = gmngr.getSchoolName();
		String teacherName = gmngr.getTeacherName();
		// Example: course "Algebra" with section "0123" gives "Algebra [0123]"; the Thai branch
		// and all-sections mode overwrite this.
		String courseName = gmngr.getCourseName() + " [" +
		section + "]";
		String courseCode = gmngr.getCourseCode();
		String periodName = gmngr.getClassPeriod();
		String gradeLevel = gmngr.getGradeLevel();
		gmngr.getTeacherID();

		PCLDataLink dlink = new PCLDataLink(con);
		// Stays "" unless the Thai lookup finds a row or if it fails.
		String roomnum = "";

		//Thai: use the local course code, the Thai header and the room number
		if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") || StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
			courseCode = gmngr.getCourseLocal();
		    pd.set_HEADER(getThaiHeaderVector());

			 // Quotes in each key are doubled before being placed in the SQL literal.
			 String rmnumsql = "";
			// grab room number
			 rmnumsql = "select reroom from resource where redistrict = '" +
					district.replace("'", "''") + "' and reschool = '" + school.replace("'", "''") + "' and " + "reyear = '" + year.replace("'", "''") +
					"' and resection = '" + section.replace("'", "''") +
					"' ";
	
			try {
					ResultSet rs = null;
					rs = dlink.executeQuery(rmnumsql, false);
					// last() is used only to test for at least one row; the loop then keeps the
					// reroom of the final row returned.
					if (rs.last()) {
						rs.beforeFirst();
						while (rs.next()) {
							roomnum = StringUtil.scrub(rs.getString("reroom"));
						}
					}
			} catch (Exception e) {
				// A failed lookup is logged and the report continues with an empty room number.
				miscLogFile.log(sa.getUserName(), "grLogRosterLogic", "Error getting room number: getLogRoster() " 
						+ e.getMessage() + "  " + e.getCause());
				e.printStackTrace();
			}	
		}//if TH
		
		
 
        // Thai changes
		scCourseRecord tmpCourse = new scCourseRecord();
		String longCourseName="";
		//get dates information
		Date logDate = (Date) param.get("logdate");
		// Week starts are computed in MM/dd/yyyy form first because get_days reads fixed character
		// positions of that format.
		String[] weeks = get_weeks(sdf.format(logDate));

        // Days must be derived before weeks is replaced by the Thai dd/MM form, which get_days
        // would misread.
        String[] days = get_days(weeks);
        if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") || StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
     	    // Moves the text before the first space to the end, so "X Y" becomes "Y X". A name
     	    // with no space is kept as it is.
     	    if (teacherName.indexOf(" ") >= 0)
     	        teacherName = StringUtil.scrub(teacherName.substring(teacherName.indexOf(" ")) + " " + teacherName.substring(0, teacherName.indexOf(" ")));
     	    scCourseUtility scCU = new scCourseUtility();
			// A TH login under a non-TH country looks the course up with th/TH; otherwise the
			// country code is used both lowercased and as given.
			if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
                // gradeLevel must parse as an integer here; a non-numeric value throws out of
                // getLogRoster since no try surrounds this call.
                tmpCourse = scCU.getCourseIncludeObsOrActiveOnly(gmngr.getCourseName(), district, school, Integer.parseInt(gradeLevel), false, dlink, true, "th", "TH");
			}else{
                tmpCourse = scCU.getCourseIncludeObsOrActiveOnly(gmngr.getCourseName(), district, school, Integer.parseInt(gradeLevel), false, dlink, true, StringUtil.scrub(sa.getCountry()).toLowerCase(), StringUtil.scrub(sa.getCountry()));
			}
	
			// Falls back to the plain course name without the section suffix when no long name is
			// found.
			if( StringUtil.scrub(tmpCourse.getLongname()).equals(""))
				courseName = gmngr.getCourseName();
			else
				courseName = tmpCourse.getLongname();
			
			// Only the displayed week dates change; the day labels keep the Gregorian day of
			// month.
			weeks = get_weeksThai(sdf.format(logDate), loginLanguage, StringUtil.scrub(sa.getCountry()));
		}
        // Thai changes
		//write to vector
		int rowCounter = 0;
		String rosterid = "";
		// One catch covers the whole student loop, so an error mid-roster keeps the rows already
		// added and skips the rest.
		try{

			PamsData studentPD = new PamsData();

			// Only this exact option text switches to fetching every section in the class period;
			// any other value uses the roster already in the map.
			if(showAllPeriods.equals("All Sections in Period")){
				param.put("mode", "showAllPeriods");
				studentPD = grStudentRoster.getStudentRoster(con, param, sa);
				courseName = "All Sections For Class Period " + gmngr.getClassPeriod();
			}else{
				studentPD = (PamsData) param.get("studentPD");
			}

			studentPD.beforeFirst();
			while(studentPD.next()){
				
				// Each roster row carries its studentRecord as the first element.
				studentRecord student = (studentRecord) (studentPD.getRow().elementAt(0));
				if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") || StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH"))
					student.setUseFirst(true);
				
				// Reset per student so a missing id never carries over from the previous row.
				rosterid = "";
				rosterid = StringUtil.scrub(student.getStrosterid());
			// Thai changes
                rowCounter++;
			//build row
				Vector rowV = new Vector();
				// Non-Thai rows prefix district and school codes, for example "01" + "123" + " " +
				// name gives "01123 Name".
				if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && !StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH"))
					rowV.addElement(district + school + " "+ schoolName);
				else
					rowV.addElement(schoolName);
				rowV.addElement(teacherName);
				rowV.addElement(courseName);
				rowV.addElement(periodName);
				rowV.addElement(termDisplay);
				// Thai rows put the room number under the Grade header column.
				if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && !StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH"))
				  	rowV.addElement(gradeLevel);
				else
					rowV.addElement(roomnum);
				// Non-Thai rows number students 1, 2, 3 in roster order; Thai rows show the roster
				// id in that column instead.
				if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && !StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH"))
				  	rowV.addElement(String.valueOf(rowCounter));
				else
					rowV.addElement(rosterid);
				
				if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && !StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH"))
				  	rowV.addElement(student.getFullName());
				else {
					// The alias name is preferred when it is non-empty after scrubbing.
					if ((StringUtil.scrub(student.getAliasFullName())).equals(""))
						rowV.addElement(student.getFullName());
					else
						rowV.addElement(student.getAliasFullName());
				}
				rowV.addElement(student.getStsidno());
				
				// The nine week dates and 54 day labels are the same for every row.
				for (int i = 0; i < 9; i++)	
					rowV.addElement(weeks[i].toString());
				for (int i = 0; i < 54; i++)	
					rowV.addElement(days[i].toString());
			
				// The extra Thai column matches the CourseCode header; in all-sections mode it
				// holds a single space because rows span several courses.
				if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") || StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
					if(showAllPeriods.equals("All Sections in Period"))
						rowV.addElement(" ");
					else
						rowV.addElement(courseCode);
				}
		       // Thai changes    
				//add row to pamsdata
				pd.addRow(rowV);
			}

		}catch(Exception e){
			// A failure, including a missing studentPD in the map, is logged and the header-only
			// or partial table is still returned.
			miscLogFile.logStackTrace(sa.getUserName(), "grLogRosterLogic", e.getMessage(), e.getStackTrace());
		}


		//a blank row to add to the end of the array
		if (!StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH") && !StringUtil.scrub(loginLanguage).equalsIgnoreCase("TH")){
			// Non-Thai output always ends with a row that is blank except for "1" in the RowCount
			// column and the date columns, so the dates appear even with no students.
			Vector rowV = new Vector();
			rowV.addElement("");
			rowV.addElement("");
			rowV.addElement("");
			rowV.addElement("");
			rowV.addElement("");
			rowV.addElement("");
			rowV.addElement("1");
			rowV.addElement("");
			rowV.addElement("");
	
			//add dates
			for (int i = 0; i < 9; i++)	
				rowV.addElement(weeks[i].toString());
			for (int i = 0; i < 54; i++)	
				rowV.addElement(days[i].toString());
	
			// A failure adding this trailing row is ignored and the table is returned without it.
			try{
				pd.addRow(rowV);
			}catch(Exception e){}
		}
		return pd;


	}

	/**
	 * 9 descriptive columns, 9 week columns and 54 day columns, 72 in all, in the order each row
	 * is filled.
	 */
	public static Vector getHeaderVector(){
		return new Vector<String>(Arrays.asList(
			"School","TeacherName","Course","Period",
			"Term","Grade","RowCount","StudentName","Sidno",
			"Week1","Week2","Week3","Week4","Week5","Week6","Week7","Week8","Week9",
			"Day1","Day2","Day3","Day4","Day5","Day6",
			"Day7","Day8","Day9","Day10","Day11","Day12",
			"Day13","Day14","Day15","Day16","Day17","Day18",
			"Day19","Day20","Day21","Day22","Day23","Day24",
			"Day25","Day26","Day27","Day28","Day29","Day30",
			"Day31","Day32","Day33","Day34","Day35","Day36",
			"Day37","Day38","Day39","Day40","Day41","Day42",
			"Day43","Day44","Day45","Day46","Day47","Day48",
			"Day49","Day50","Day51","Day52","Day53","Day54"));
		}

	/**
	 * Same 72 columns plus CourseCode; the Grade and RowCount names are kept although Thai rows
	 * fill them with room number and roster id.
	 */
	public static Vector getThaiHeaderVector(){
		return new Vector<String>(Arrays.asList(
			"School","TeacherName","Course","Period","Term","Grade","RowCount","StudentName","Sidno",
			"Week1","Week2","Week3","Week4","Week5","Week6","Week7","Week8","Week9",
			"Day1","Day2","Day3","Day4","Day5","Day6",
			"Day7","Day8","Day9","Day10","Day11","Day12",
			"Day13","Day14","Day15","Day16","Day17","Day18",
			"Day19","Day20","Day21","Day22","Day23","Day24",
			"Day25","Day26","Day27","Day28","Day29","Day30",
			"Day31","Day32","Day33","Day34","Day35","Day36",
			"Day37","Day38","Day39","Day40","Day41","Day42",
			"Day43","Day44","Day45","Day46","Day47","Day48",
			"Day49","Day50","Day51","Day52","Day53","Day54",
			"CourseCode"));
		}
	//function to determine the weeks for the weekly report

	private static String[] get_weeks(String logdate){
		// Expects logdate as MM/dd/yyyy and returns nine Monday dates in the same format, seven
		// days apart.
		int WEEK_COUNT = 9;
		String[] dates = new String[WEEK_COUNT];
		for(int i = 0; i < dates.length; i++)
			dates[i] = "";


		//get log date
		String startMonth = logdate.substring(0, 2);
		String startDay = logdate.substring(3, 5);
		String startYear = logdate.substring(6, 10);

		//get gregorian calendar date object
		GregorianCalendar week = new GregorianCalendar();
		week.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1, Integer.parseInt(startDay));

		//set start dates
		startMonth =  String.valueOf(week.get(Calendar.MONTH)+1);
		if(startMonth.length() == 1)
			startMonth = "0" + startMonth;
		startDay = String.valueOf(week.get(Calendar.DAY_OF_MONTH));

		if(startDay.length() == 1)
			startDay = "0" + startDay;
		startYear = String.valueOf(week.get(Calendar.YEAR));

		//get number of days to rollback the gregoriancalendar date to the appropriate monday
		int rollback = week.get(Calendar.DAY_OF_WEEK) - 2;

		//populate the week array with dates
		for(int i = 0; i < dates.length; i++){
			if(i == 0)
				week.add(Calendar.DAY_OF_MONTH, -rollback);
			else
				week.add(Calendar.DAY_OF_MONTH, 7);

			//set start dates
			startMonth =  String.valueOf(week.get(Calendar.MONTH)+1);
			if(startMonth.length() == 1)
				startMonth = "0" + startMonth;

			startDay = String.valueOf(week.get(Calendar.DAY_OF_MONTH));
			if(startDay.length() == 1)
				startDay = "0" + startDay;

			startYear = String.valueOf(week.get(Calendar.YEAR));

			dates[i] = startMonth + "/" + startDay + "/" + startYear;

		}

		//return array
		return dates;


	}

    // Thai changes    
	private static String[] get_weeksThai(String logdate, String loginlanguage, String country){
		// Same Monday arithmetic as get_weeks, but Thai output is dd/MM with the year taken from a
		// Thai-locale short date. The caller invokes this only under the same TH test, so the Thai
		// branch is the one taken there.
		String ndate = "";
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,new Locale("th", "th"));
		SimpleDateFormat sdfSQL = new SimpleDateFormat("MM/dd/yyyy");
		int WEEK_COUNT = 9;
		String[] dates = new String[WEEK_COUNT];
		for(int i = 0; i < dates.length; i++)
			dates[i] = "";


		//get log date
		String startMonth = logdate.substring(0, 2);
		String startDay = logdate.substring(3, 5);
		String startYear = logdate.substring(6, 10);

		//get gregorian calendar date object
		GregorianCalendar week = new GregorianCalendar();
		week.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1, Integer.parseInt(startDay));

		//set start dates
		startMonth =  String.valueOf(week.get(Calendar.MONTH)+1);
		if(startMonth.length() == 1)
			startMonth = "0" + startMonth;
		startDay = String.valueOf(week.get(Calendar.DAY_OF_MONTH));

		if(startDay.length() == 1)
			startDay = "0" + startDay;
		startYear = String.valueOf(week.get(Calendar.YEAR));

		//get number of days to rollback the gregoriancalendar date to the appropriate monday
		int rollback = week.get(Calendar.DAY_OF_WEEK) - 2;

		//populate the week array with dates
		for(int i = 0; i < dates.length; i++){
			if(i == 0)
				week.add(Calendar.DAY_OF_MONTH, -rollback);
			else
				week.add(Calendar.DAY_OF_MONTH, 7);

			//set start dates
			startMonth =  String.valueOf(week.get(Calendar.MONTH)+1);
			if(startMonth.length() == 1)
				startMonth = "0" + startMonth;

			startDay = String.valueOf(week.get(Calendar.DAY_OF_MONTH));
			if(startDay.length() == 1)
				startDay = "0" + startDay;

			startYear = String.valueOf(week.get(Calendar.YEAR));
			if (!StringUtil.scrub(country).equalsIgnoreCase("TH") && !StringUtil.scrub(loginlanguage).equalsIgnoreCase("TH"))
		         dates[i] = startMonth + "/" + startDay + "/" + startYear;
			else {
				String thaiYear = StringUtil.scrub(startYear);

				try{
					// The Thai-locale short date's text after the last slash becomes the year; on
					// a parse failure the Gregorian year is kept.
					ndate = df.format(sdfSQL.parse(StringUtil.scrub(startMonth + "/" + startDay + "/" + startYear)));

					thaiYear = ndate.substring(ndate.lastIndexOf("/")+1);
				}catch (ParseException ex) {
					miscLogFile.log(" ", "grLogRosterLogic.get_weeksThai()", "Error: " + ex.getMessage() + "  " +ex.getCause());
					ex.printStackTrace();
				}
				
		         dates[i] = startDay + "/" + startMonth + "/" + thaiYear;
			}
		}

		//return array
		return dates;


	}
			

	/**
	 * For each week start, emits six consecutive two-digit days of month, Monday to Saturday, so
	 * nine weeks give 54 entries. Example: 04/29/2024 yields 29, 30, 01, 02, 03, 04, with the
	 * calendar rolling across the month end.
	 */
	private static String[] get_days(String[] week){
		int DAY_COUNT = week.length * 6;
		String[] days = new String[DAY_COUNT];
		for(int i = 0; i < days.length; i++)
			days[i] = "";

		int currDateIndex = 0;

		//for all the weeks
		for(int i = 0; i < week.length; i++){
			//get weeks starting month, year
			String startMonth = week[i].toString().substring(0, 2);
			String startDay = week[i].toString().substring(3, 5);
			String startYear = week[i].toString().substring(6, 10);

			//initialize gregaorian calendar using beginning of week
			GregorianCalendar date = new GregorianCalendar();
			date.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1, Integer.parseInt(startDay));

			//for all the days of the week
			for(int j = 0; j < 6; j++){
				//assign a day
				days[currDateIndex] = startDay;
				currDateIndex++;

				//increment day
				date.add(Calendar.DAY_OF_MONTH, 1);
				startDay = String.valueOf(date.get(Calendar.DAY_OF_MONTH));

				if(startDay.length() == 1)
					startDay = "0" + startDay;
			}
		}


		//return array
		return days;
	}

    //Thai changes
	public static String getFormatYearThai(String year, secAdd sa) {
		// Only the first two characters of year are used: under 50 maps to 20xx, otherwise 19xx.
		// For example, "2425" becomes 2024, which is then formatted as a Thai-locale long date and
		// cut to its last four characters. Empty, too-short or non-numeric input returns "".
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,new Locale("th", "th"));
		SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy");
		
		String yr = "", ndate="";
		try{
			 yr = StringUtil.scrub(year);

			try{
				if (!(yr.isEmpty()) && !(StringUtil.scrub(year).equals(""))) {
					yr = yr.substring(0,2);
					int intYear = Integer.parseInt(yr);
					if (intYear < 50)
                        intYear = 2000 + intYear;
					else
						intYear = 1900 + intYear;
					
					yr = String.valueOf(intYear);
                
					Date newdate = sdfSQL.parse(StringUtil.scrub(yr));
					ndate = df.format(newdate);
					ndate = ndate.substring(ndate.length()-4);
				}

			}catch(Exception e){
			}
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), "grLogRosterLogic", "Error: getFormatYearThai() "   + e.getMessage() + "  " + e.getCause());
		}
		return ndate;
	}	
	
	/**
	 * Trims the value before scrubbing, so a whitespace-only map entry still overrides the default
	 * and yields an empty result.
	 */
	private static String formatData(Object object, Object sub){

		String value = "";

		value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";

		return StringUtil.scrub(value);
	}

}
