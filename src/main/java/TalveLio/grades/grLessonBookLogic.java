/*
 * Serves the lesson book screen. index reads the request's mode and print values from the
 * parameter map and hands the request to one handler. Each handler queries the assign, resource,
 * calendar, bell and grade scale tables and returns PamsData rows that the caller reads by
 * position, so row order is part of each handler's contract. Records travel as assignmentRecord
 * objects and are written back through grAssignmentManager. Handlers also pass values to each
 * other by putting keys such as term, section, aDate and assignmentRecord into the caller's map,
 * and they share the static fields retmsg, perms and scaleUtil across every call in the process.
 */
package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import com.belbetec.PamsDataTypes.Util.assignmentUtility;
import TalveLio.misc.CheckInstrDayPD;
import java.util.Calendar;
import TalveLio.misc.miscNumUtils;
import java.text.ParseException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import TalveLio.jdrive.attachLogic;
import java.sql.SQLException;
import java.util.StringTokenizer;
import com.belbetec.PamsDataTypes.Types.PamsBucket;
import java.util.TreeMap;
import java.util.Set;

/**
 * All members are static. Handlers keep no per-request fields of their own; apart from the three
 * static fields below, they read and change only the HashMap passed in by the caller. Because of
 * this, a key one handler puts into the map can change what a later handler in the same request
 * does.
 */
public class grLessonBookLogic{
    /**
     * holds section info
     */
    static class Section
    {
        /**
         * Holds one resource row as getSections reads it. name holds the course code (recourse),
         * and gradetype holds the grade type picked by the precedence rules in getSections.
         * getData scrubs every value before joining values into keys, because the setters store
         * result-set values unchanged, null included.
         */
        String section;
        String period;
        String grade;
        String name;
        String school;
        String gradetype;
        /**
         * Every field starts empty, so a field that getSections never sets, such as gradetype when
         * no grade type was found, reads as "" rather than null.
         */
        public Section()
        {
        	section = "";
            period = "";
            grade = "";
            name = "";
            school = "";
            gradetype = "";
        }
        public String getSection()
        {return section;}
        public String getPeriod()
        {return period;}
        public String getGrade()
        {return grade;}
        public String getName()
        {return name;}
        public String getSchool()
        {return school;}
        public String getGradeType()
        {return gradetype;}
        public void setSection(String s)
        {section = s;}
        public void setPeriod(String p)
        {period = p;}
        public void setGrade(String g)
        {grade = g;}
        public void setName(String n)
        {name = n;}
        public void setSchool(String sc)
        {school = sc;}
        public void setGradeType(String gt)
        {gradetype = gt;}
    }

	// Date formatters
	static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
	static SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
	static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat sdf4 = new SimpleDateFormat("M/dd/yy");

	/**
	 * Message text that getData and saveEdit return in their own row. index clears it at the start
	 * of each request, and getAssignEvents appends "m000479 " plus the error message when its
	 * query loop fails. Since it is static, every concurrent request reads and writes the same
	 * string.
	 */
	static String retmsg = "";

	/**
	 * Holds the request's permissions value, or "NA" when the key is absent. index sets it on each
	 * request and no handler in this class reads it back.
	 */
	static String perms = "NA";

    /**
     * Grade scale helper that getCurricData, saveEdit, checkMPLock, getAllRecords and
     * copyLessonsLogic each replace with gradeManager.getGradeScaleUtility(). getCurricData and
     * saveEdit return whatever object it holds when they finish, so a later call in the same
     * request, such as checkMPLock, decides which helper is sent back. If no handler has set it
     * yet, it is still null.
     */
    static gradeScaleUtility scaleUtil = null;

	/** 
	 * index - Starting point for this logic class. Determines which method to
	 *   call for the current request.
	 * 
	 * @param con The database connection
	 * @param param A HashMap of request parameters
	 * @param sa The secAdd for the current user
	 * @return The PamsData produced by the selected method
	 */
	public static PamsData index(Connection con, HashMap param, secAdd sa) {
		// formatData returns "NA" when the permissions key is absent. The catch only guards
		// against exceptions thrown while scrubbing.
		try { perms = formatData(param.get("permissions"),"NA"); } catch(Exception ee) {}
		// Cleared on every request so that an error appended by an earlier request does not show
		// in this one's reply.
		retmsg = "";
		PamsData pd = new PamsData();
		try {addIsLesson(con, param, sa);}catch(Exception e){e.printStackTrace();}
		try {setIsLesson(con, param, sa);}catch(Exception e){e.printStackTrace();}
		
		// Every handler sees the program tag "(LB)". saveEdit and copyLessonsLogic change it to
		// "(AB)" for records that are not lessons, and saveComment puts it in front of the user
		// name in signoffwho.
		param.put("program","(LB)");
		try { param.remove("dlink"); } catch(Exception E) {}
		String print = "";
		try {
			print = param.get("print").toString();
		} catch(Exception e) {}
		String bmode = "";
		try {
			bmode = param.get("mode").toString();
		} catch(Exception e) {}
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "==========================================================");
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "INSIDE LESSON BOOK LOGIC: " + print + " Mode: " + bmode);
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "==========================================================");
		// mode is tested before print, and print is tested only when no mode branch matched. A
		// request that carries both mode2 and print=save therefore runs getAllRecords and never
		// saveEdit. A mode value with no branch here, such as clearAll, which submitAllStatus
		// reads later, falls through to the print tests. When both keys are missing, both strings
		// stay empty and the request ends in getData.
		if (bmode.equals("mode2")) {
			pd = getAllRecords(con, param, sa);
		} else if (bmode.equals("duplicateAssignment")){
			pd = duplicateAssignment(con, param, sa);
		} else if (bmode.equals("search")) {
			pd = searchLessons(con, param, sa);
		} else if (bmode.equals("singleAssignRec")) {
			pd = getSingleRecord(con, param, sa);
		} else if (bmode.equals("saveComment")) {
			pd = saveComment(con, param, sa);
		} else if(bmode.equals("template")){
			miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "template param: " + param.toString());
			String district = "";
			try {
				district = param.get("district").toString();
			} catch(Exception e) {}
			String school = "";
			try {
				school = param.get("school").toString();
			} catch(Exception e) {}
			String value = "";
			try {
				value = StringUtil.scrub((String)param.get("value"));
			} catch(Exception e) {}
			String action = "";
			try {
				action = param.get("action").toString();
			} catch(Exception e) {}
			String title = "";
			try {
				title = StringUtil.scrub((String)param.get("title"));
			} catch(Exception e) {}
			// Template changes are stored as user preferences under the application name
			// grTemplateManager, keyed by title, for the requested district and school. A delete
			// removes by value, which is the template's woparameter, because checkTemplate
			// searches for the same key.
			miscPreferences miscPref = new miscPreferences(district, school, sa.getUserName(), con);
			try {
				if(action.equals("delete")){
					miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "template sa.getSchool(): " + StringUtil.scrub(sa.getSchool()));
					miscPref.deleteTemplate(value);
				} else {
					miscPref.setPreference("grTemplateManager", title, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if(action.equals("delete")){
					miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "template sa.getSchool(): " + StringUtil.scrub(sa.getSchool()));
					String userschool = StringUtil.scrub(sa.getSchool());
					if(userschool.equals("700") && !school.equals("700")){
						// A school 700 user working in another school: remove the template
						// from the 700 templates as well, if it is there.
						boolean templatepresent = checkTemplate(con,param,sa);
						// checkTemplate looks for a grTemplateManager row whose woparameter equals
						// value at the requested school or at school 700. The second delete,
						// against school 700, runs only when such a row still exists after the
						// first delete.
						if(templatepresent){
							miscPref = new miscPreferences(district, "700", sa.getUserName(), con);
							// Delete the template from 700 as well.
							miscPref.deleteTemplate(value);
						}
					}
				} else {
					miscPref.setPreference("grTemplateManager", title, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Template requests return an empty PamsData. The client gets no row that says whether
			// the preference call worked, because the catches only print the stack trace.
			pd = new PamsData();
		} else if(bmode.equals("rejectAll")){
			pd = rejectAllStatus(con, param, sa);
		}
		else if ( print.equals("print")) {
			pd = getPrintData(con, param, sa);
		} else if ( print.equals("curric")) {
			pd = getCurricData(con, param, sa);
		} else if(print.equals("save") || print.equals("update")) {
			pd = saveEdit(con, param, sa);
		} else if ( print.equals("multiPrint")) {
			pd = weekPrint(con, param, sa);
		} else if ( print.equals("getSiData")) {
			pd = getLGData(con, param, sa);
		} else if(print.equals("saveStatus")){
			pd = saveAllStatus(con, param, sa);
		} else if(print.equals("submitAllStatus")){
			pd = submitAllStatus(con, param, sa);
		} else if (print.equals("delete")) {
			// Deletes directly through grAssignmentManager. Unlike deleteAssignment in this class,
			// this path makes no marking-period lock check before deleting.
			grAssignmentManager.deleteAssignment(con, param, sa);
			pd = new PamsData();
		} else if(print.equals("templates")){
			pd = getTemplates(con,param,sa);
		} else if(print.equals("oldLessons")){
			pd = getOldLessons(con,param,sa);
		} else if(print.equals("copyLessons")){
			pd = copyLessons(con,param,sa);
		} else if(print.equals("submitOneStatus")){
			pd = submitOneStatus(con,param,sa);
		}
		else if (print.equals("getFirstInstrDay")) {
			String district = "";
			try { district = param.get("district").toString(); } catch(Exception e) {}
			String school = "";
			try { school = param.get("school").toString(); } catch(Exception e) {}
			String year = "";
			try { year = param.get("year").toString(); } catch(Exception e) {}
			// The search window is not passed as an argument. getFirstInstrDay reads it from the
			// map under firstCalDay and lastCalDay.
			pd = getFirstInstrDay(con, district, year, school, param, sa);
		}
		else {
			// This is the default view. It runs whenever neither mode nor print matched a branch,
			// including when both are absent.
			pd = getData(con, param, sa);
		}
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "==========================================================");
		return pd;
	}

	/**
	 * Returns a single row holding only the marker "notauthorized". The client tests for this
	 * marker instead of a normal data layout.
	 */
	public static PamsData notauthorized() {
		PamsData pd = new PamsData();
		Vector mpVec = new Vector();
		mpVec.add("notauthorized");
		try { pd.addRow(mpVec); } catch(Exception e) {}
		return pd;
	}

	/** 
	 * getData - Collects the lesson book data: sections, lesson list, assignment
	 *   events, school calendar data, employees and grading scales, each added
	 *   as a row of the resultant PamsData.
	 * 
	 * @param conn The database connection
	 * @param param A HashMap of request parameters
	 * @param sa The secAdd for the current user
	 * @return A PamsData holding the collected data, one item per row.
	 */
	public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
		// Get general parameters
		PCLDataLink dlink = new PCLDataLink(conn);
		Date pickDate = new Date();
		// year and district fall back to the user's own values only when toString throws, which
		// happens when the key is absent. school and staffID are plain casts, so an absent key
		// leaves them null rather than empty. Later, getSections and buildList pass them through
		// escapeSqlLiteral, which keeps null as null.
		String year = ""; try { year = param.get("year").toString(); } catch(Exception e) { year = sa.getCurrentYear(); }
		String district = ""; try { district = param.get("district").toString(); } catch(Exception e) { district = sa.getDistrict(); }
		String school = ""; try { school = (String)param.get("school"); } catch(Exception e) { school = ""; }
		String staffID = ""; try { staffID = (String)param.get("staffID"); } catch(Exception e) { staffID = ""; }
		try {
			// A missing date, or a value that is not a Date, becomes the current moment.
			pickDate = (Date) param.get("date");
			if (pickDate == null) { pickDate = new Date(); }
		} catch (Exception e) { pickDate = new Date(); }

		// A Boolean cast of an absent key gives null rather than an exception, so the explicit
		// null check below is what makes the default false.
		Boolean UseCustomScales = false;
		try { UseCustomScales = (Boolean) param.get("UseCustomScales");
		} catch (Exception e) { UseCustomScales = false; }
		if (UseCustomScales == null) {UseCustomScales = false; }

		// The admin flags follow the same rules as in submitAllStatus and getOldLessons. When no
		// Lesson Book Admin action is set, the listed profile codes count as full admin and any
		// other profile except TE is NonTeacherNonAdmin. An explicit Full, Sign Off Only or Read
		// Only action sets the matching flag.
		boolean teaProfile = (sa.getUserProfile().equals("TE"));
		boolean NonTeacherNonAdmin = false;
		boolean AdminFull = false;
		boolean AdminSignOffOnly = false;
		boolean AdminReadOnly = false;
		boolean submitChanged = false;
		// Get authorization parameters
		HashMap actions = (HashMap) param.get("action");
		// The action map must be present in the request. There is no guard, so a missing map
		// throws NullPointerException out of getData.
		String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)actions.get("Lesson Book.Lesson Book Admin"));
		if (LBAdminAction.equals("")) {
			if (sa.getUserProfile().equals("AD") || sa.getUserProfile().equals("PR")
					|| sa.getUserProfile().equals("AP") || sa.getUserProfile().equals("S0")
					|| sa.getUserProfile().equals("S1") || sa.getUserProfile().equals("S2")
					|| sa.getUserProfile().equals("S4")) {
				AdminFull = true;
			} else if (! teaProfile) {
				NonTeacherNonAdmin = true;
			}
		}
		if (LBAdminAction.equals("Full")) { AdminFull = true; }
		if (LBAdminAction.equals("Sign Off Only")) { AdminSignOffOnly = true; }
		if (LBAdminAction.equals("Read Only")) { AdminReadOnly = true; }

		// Get Section infomation
		Section[] sec = null;
		// Gets only the sections of the requested staff member. With an empty staffID, getSections
		// returns every section at the school and the user's extra sites. The second call further
		// down always asks for that full list.
		sec = 
				getSections(dlink, sa, year, district, school, staffID, UseCustomScales);
		// Create PamsData assignment manager object
		PamsData assignments = new PamsData();
		PamsData blankAssignments = new PamsData();
		Vector header = new Vector();
		header.add("days");
		header.add("day");

		// Vector to hold the completed Sections
		Vector allsects = new Vector();
		Vector sects = new Vector();
		Vector completeSec = new Vector();
		HashMap cSecHash = new HashMap();
		HashMap secNumHash = new HashMap();
		HashMap gradeTypeHash = new HashMap();
		Vector completeAllSec = new Vector();
		HashMap cAllSecHash = new HashMap();
		HashMap secAllNumHash = new HashMap();
		HashMap AllgradeTypeHash = new HashMap();
		if (sec != null) {
			// Each section becomes a display key of period, course and section. For period "3",
			// course "ENG101" and section "12" the key is "3-ENG101-12". cSecHash maps the key to
			// "12", gradeTypeHash maps the key to the grade type, and secNumHash maps "12" to
			// "ENG101-3". Each key also becomes a column of the assignment header after "days" and
			// "day".
			for(int i=0; i<sec.length; i++) {
				String s = "" + StringUtil.scrub(sec[i].getPeriod()) + "-" + 
					StringUtil.scrub(sec[i].getName()) + "-" + 
					StringUtil.scrub(sec[i].getSection());
				String s2 = "" + StringUtil.scrub(sec[i].getPeriod()) + "-" + 
					StringUtil.scrub(sec[i].getSection()) + "-" + 
					StringUtil.scrub(sec[i].getName()) + "-" + 
					StringUtil.scrub(sec[i].getGrade());
				sects.add(s);
				cSecHash.put(s,StringUtil.scrub(sec[i].getSection()));	
				gradeTypeHash.put(s,StringUtil.scrub(sec[i].getGradeType()));
				secNumHash.put(StringUtil.scrub(sec[i].getSection()),StringUtil.scrub(sec[i].getName()) + "-" + StringUtil.scrub(sec[i].getPeriod()));
				header.add(s);
			}
		}
		// Collects every section at the school, with no staff filter. Unlike the first set,
		// AllgradeTypeHash is keyed by the section number rather than the display key.
		Section[] sec1 = getSections(dlink, sa, year, district, school, "", UseCustomScales);
		if (sec1 != null) {
			for (int i = 0; i < sec1.length; i++) {
				String s = StringUtil.scrub(sec1[i].getPeriod()) + "-" + StringUtil.scrub(sec1[i].getName()) +"-" +
				StringUtil.scrub(sec1[i].getSection());
				allsects.add(s);
				cAllSecHash.put(s, StringUtil.scrub(sec1[i].getSection()));
				secAllNumHash.put(StringUtil.scrub(sec1[i].getSection()),StringUtil.scrub(sec1[i].getName()) + "-" +
					StringUtil.scrub(sec1[i].getPeriod()));
				AllgradeTypeHash.put(StringUtil.scrub(sec1[i].getSection()),StringUtil.scrub(sec1[i].getGradeType()));
			}
			// The three maps go into completeAllSec only when the section query found rows.
			// Otherwise that row is an empty Vector, whereas completeSec below always holds three
			// maps, possibly empty.
			completeAllSec.add(cAllSecHash);
			completeAllSec.add(secAllNumHash);
			completeAllSec.add(AllgradeTypeHash);
		}
		completeSec.add(cSecHash);
		completeSec.add(secNumHash);
		completeSec.add(gradeTypeHash);
		// Return PamsData filled with Section titles
		PamsData retPD = new PamsData();
		// Row 0 of the result lists the staff member's section keys in query order, which is
		// period, course, section, school.
		try { retPD.addRow(sects); } catch (Exception e) { e.printStackTrace(); }
		//blank assignments
		blankAssignments.set_HEADER(header);
		// Both tables share the header, so the client can place a lesson under its section column
		// by matching the display key.
		assignments.set_HEADER(header);
		Vector row = new Vector();
		Vector fillVec = new Vector();
		// The template row has one "" per section plus three more. For each weekday, column 1 is
		// overwritten with the name from days, and a clone is stored, so the five blank rows are
		// separate Vectors rather than five references to fillVec.
		for (int i=0; i<sects.size()+3; i++) { fillVec.add(""); }
		String[] days = {"mondayLB", "tuesdayLB", "wednesdayLB", "thursdayLB", "fridayLB"};
			// one blank row per weekday
			try {
				for (int i=0; i<days.length; i++) {
					fillVec.setElementAt(days[i], 1);
					blankAssignments.addRow((Vector)fillVec.clone());
				}
			} catch (Exception e1) { }
		//get lesson list and fill Pams data
		int row2 = 1;
		int rowNum = 0;
		Vector rowVec = new Vector();
		// buildList returns a PamsData whose row 0 holds the staff member's lessons and whose row
		// 1 holds their other assignments. That whole PamsData is stored as the single cell of the
		// only row of assignments.
		PamsData lessonList = buildList(dlink, sa, district, year, staffID, pickDate, school);
		try { rowVec.add(lessonList); } catch (Exception e) { e.printStackTrace(); }
		try {
			assignments.addRow((Vector)rowVec.clone());
		} catch (Exception e1) { }
		// the Vector that will be returned
		try {
			// From here the result rows are, in order: 1 the assignment and blank tables, 2
			// completeSec, 3 the assignment events, 4 the school info, 5 the school events, 6 the
			// school event list, 7 the employees, 8 retmsg, 9 allsects, 10 completeAllSec and 11
			// the post-type map. An exception anywhere in this block stops the rest from being
			// added, and the grade scale row then lands at a lower index.
			Vector tempV = new Vector();
			tempV.add(assignments);
			tempV.add(blankAssignments);
			retPD.addRow(tempV);
			retPD.addRow(completeSec);
			Vector assignEvents = new Vector();
			assignEvents.add(getAssignEvents(conn, district, year, school, staffID, sa));
			retPD.addRow(assignEvents);

			// Get calendar data
			SchoolCalendar sc = new SchoolCalendar(conn, district, school, year);
			// One SchoolCalendar serves both getSchoolInfo and getSchoolEvents, so the calendar
			// tables are read once per request.
			Vector schoolInfo = new Vector();
			schoolInfo.add(getSchoolInfo(conn, district, year, school, sc));
			retPD.addRow(schoolInfo);
			PamsData schoolR = getSchoolEvents(conn, param, sc);
			schoolR.first();
			Vector schoolE = new Vector();
			schoolE.add((PamsData)schoolR.getObject("school"));
			retPD.addRow(schoolE);
			schoolE = new Vector();
			schoolE.add((PamsData)schoolR.getObject("school-list"));
			retPD.addRow(schoolE);

			//add list of employees
			Vector teacherL = new Vector();
				// The employee list covers every staff member at the requested school or schools
				// for the year, whoever the selected teacher is.
				teacherL.add(getEmployees(dlink, sa, year, district, school));
			retPD.addRow(teacherL);

			// finally the retmsg
			Vector retmsgV = new Vector();
			retmsgV.add(retmsg);
			retPD.addRow(retmsgV);

			// all sections

			retPD.addRow(allsects);
			retPD.addRow(completeAllSec);
			// Now we get the sections with the assignment event post type
			// Get the assingment record - determines post type for section
			PamsData PDassignEvents = new PamsData();
			// The events table was built a few lines up, so this reads it back from the same
			// Vector rather than querying again.
			try { PDassignEvents = (PamsData)assignEvents.elementAt(0); } catch (Exception e) { PDassignEvents = new PamsData(); }
			// Save the post type for the section
			HashMap sectionPostType = new HashMap();
			try {
				PDassignEvents.beforeFirst();
				boolean use = false;
				// Maps "section-markingperiod" to the record's grade_type; section 12 in marking
				// period 2 gives the key "12-2". Multi-day lessons appear once per day in the
				// events table, and later rows overwrite earlier ones for the same key, so the
				// value kept is from the last row that the query order puts last.
				while (PDassignEvents.next()) {
					assignmentRecord assignRec = (assignmentRecord)PDassignEvents.getObject("assign_rec");
					String AEsection = assignRec.getSection();
					String AEmarkingPeriod = assignRec.getMarking_period();
					String AEposttype = assignRec.getGrade_type();
					sectionPostType.put(AEsection+"-"+AEmarkingPeriod, AEposttype);
				}
			} catch (Exception ex) {
			    miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "getData - Error getting assignment record: " + ex.getMessage());
			}
			Vector sectionData = new Vector();
			sectionData.addElement(sectionPostType);
			retPD.addRow(sectionData);
		} catch (Exception e) { e.printStackTrace(); }

		// add the pd containing the grading scale
		try {
			// This scaleUtil is local to the call and shadows the static field.
			gradeScaleUtility scaleUtil = new gradeScaleUtility();
			// The scale helper is built fresh here, and the static field of the same name is not
			// changed. Only this request's grade scale row carries the object.
			try {
			scaleUtil.setUseCustomScales(UseCustomScales);
			} catch(Exception e) { e.printStackTrace();}
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			// Scale types are loaded first and scales second, both for the whole district. The
			// join ties each gradescale row to its type by title and uuid. The order by title,
			// then quality points descending, lists each scale's grades from the highest points
			// down.
			pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
			pstmt.setString(1, district);
			miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescaletype pstmt: " + pstmt.toString());
			rs = pstmt.executeQuery();
			scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));

			pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype "
				+ "where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype "
				+ "order by gstitle, gsqualitypoint desc", false);
			pstmt.setString(1, district);
			miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescale pstmt: " + pstmt.toString());
			rs = pstmt.executeQuery();
			scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

			Vector scaleutil = new Vector();
			scaleutil.addElement(scaleUtil);
			// This row is added after the big block above. When that block fails part way, the
			// row's index shifts down, but it is always the last row.
			retPD.addRow(scaleutil);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retPD;
	}


	/**
	 * Returns at most one row, holding the first date from firstCalDay through lastCalDay,
	 * inclusive, whose instrType in the calendar's instructional-day data is 0, formatted
	 * yyyy-MM-dd. When no date qualifies, or either bound is missing, the result is an empty
	 * PamsData.
	 */
	private static PamsData getFirstInstrDay(Connection con, String district, String year, String school, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector row = new Vector();
		String range = "";
		boolean isInstrDay = false;

		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		// First instructional day between the given calendar days
		Date firstDay = (Date) param.get("firstCalDay");
		Date lastDay = (Date) param.get("lastCalDay");
		try {
			java.sql.Date fromDate = new java.sql.Date(firstDay.getTime());
			java.sql.Date toDate = new java.sql.Date(lastDay.getTime());
			// testDate and fromDate are the same object, so moving testDate forward also moves
			// fromDate. The caller's firstDay is not changed, because fromDate was built as a new
			// java.sql.Date.
			java.sql.Date testDate = fromDate;
			isInstrDay = false;
			while (testDate.compareTo(toDate) <= 0) {
				PamsData instrPD = sc.getInstructionalDayPD(testDate);
				Integer instrType = (Integer)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("instrType"));
				if (instrType.intValue() == 0) {
					row.add(sdf3.format(testDate.getTime()));
					pd.addRow(row);
					// After a hit, testDate jumps to toDate. The one-day step below then moves it
					// past toDate, so the loop ends with exactly one row.
					testDate.setTime(toDate.getTime()); //so while loop won't loop again
				}

				new Date();
				GregorianCalendar gcTest = new GregorianCalendar();
				gcTest.setTime(testDate);
				// GregorianCalendar.add carries into the next month and year, so a window that
				// spans New Year is walked day by day without a gap.
				gcTest.add(GregorianCalendar.DAY_OF_YEAR, 1);
				testDate.setTime(gcTest.getTimeInMillis());
			}
		} catch (Exception e) {e.printStackTrace(); }

		return pd;
	}


	/**
	 * Returns rows of staff id and display name for every employee with a position at the given
	 * school or schools in the year. The result has the header "Staff Id" and "Name", and a blank
	 * entry comes first whenever the query returned anything.
	 */
	public static PamsData getEmployees(PCLDataLink dlink, secAdd sa, String year, String district, String school){
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();
		headerV.add("Staff Id");
		headerV.add("Name");

		//insert headers into pd
		pd.set_HEADER(headerV);

		String newyear = "";
			// personalinfo's schoolyr is a four-digit year made from the first two characters of
			// the two-year code, so "2324" becomes "2023". A year shorter than two characters
			// throws here, outside any try, and the exception leaves the method.
			newyear = year.substring(0,2);
			newyear = "20"+newyear;
		String sites = "";
		Vector siteList = new Vector();
		// school may be a comma-separated list. Each code becomes one placeholder, bound to
		// district plus school code, so district "01" with school "100,200" gives "?,?" bound to
		// "01100" and "01200". With an empty school, no site filter is added.
		if (!school.equals("")) {
			String[] schoolsA = school.split(",");
			for (int a = 0; a < schoolsA.length; a++) {
				sites += "?,";
				siteList.add(district+schoolsA[a]);
			}
			sites = sites.substring(0, sites.length()-1);
		}
		// The display name is "Last, First M". In PostgreSQL, substring(pemiddlename, 0, 2) yields
		// only the first character of the middle name, because position 0 is before the string.
		String sql = "select '' as value, '' as descr from personalinfo " +
				  "union " +
				  "select pesid as value, coalesce(pelastname, '') || ', ' || coalesce (pefirstname) || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end as descr from " +
				  "personalinfo,pesitpos where personalinfo.recnum = pesitpos.ref and pedistrict = ? and schoolyr = ? ";
		if (!sites.equals("")) sql += " and site in ("+sites+")";
		sql += " order by descr ";
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "getEmployees sql:"+sql);
		try{
		  PreparedStatement pstmt = dlink.prepareStatement(sql, false);
		  pstmt.setString(1, district);
		  pstmt.setString(2, newyear);
		  // Placeholders 1 and 2 are district and year. The site values follow from position 3, in
		  // the same order as the split school list.
		  for (int a = 0; a < siteList.size(); a++) {
			pstmt.setString(3 + a, (String)siteList.get(a));
		  }
		  ResultSet rs = pstmt.executeQuery();
		  // a blank entry goes first when there are any rows
		  boolean first = true;
		  Vector v;
		  // A blank row is added just before the first real row, so an empty result gives no rows
		  // at all, blank row included.
		  while(rs.next()) {
			if (first) {
			  v = new Vector();
			  v.add("");
			  v.add("");
			  pd.addRow(v);
			  first = false;
			}
			v = new Vector();
			v.add(rs.getString("value"));
			v.add(rs.getString("descr"));
			pd.addRow(v);
		  }
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error getEmployees: "+e.getMessage());
		  e.printStackTrace();
		}
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "getEmployees - pd size:"+pd.getRowCount());
		return pd;
	}


    /**
     * Loads the resource rows of the sections for a staff member, or of every staff member when
     * staffID is empty, at the school and the user's extra sites. Each row carries the grade type
     * to use. Returns null when nothing is found or the query fails.
     */
    private static Section[] getSections(PCLDataLink dlink, secAdd sa, String year, String district, String school, String staffID, Boolean UseCustomScales){

    	Section[] s = null;
    	
        //TEACHER ADDITIONAL SITES
		String sites = sa.getSchool();
		if(!StringUtil.scrub(sa.getSites()).equals(""))
			sites += ","+sa.getSites();
		String sitesList = StringUtil.formatCSV(sites);
    	
        // initialize switches hash with grade number and standard to use for certain grades for grade scales
        HashMap swgrades = new HashMap();
        // With custom scales on, the type-15 switches rows give a per-grade standard. swgsstandard
        // wins over swgsalternate within a row, and a grade listed in several rows keeps the value
        // of the last row read. Each row's swgrades is a comma list.
        if (UseCustomScales) {
        	// pull in standard to use for certain grade numbers from switches
            String chkQuery3 = "select swgsstandard,swgsalternate, swgrades from switches where swyear = '" +
                    				year+"' and swdistrict = '"+district+"' "+
                    				"and swschool = '"+school+"' and swrectype = '15' order by swrectype";
        	miscLogFile.log(sa.getUserName(),"grLessonBookLogic.getSections","lessonBook.getSections() - switches query:"+chkQuery3);
        	try {
        		ResultSet rs3 = dlink.executeQuery(chkQuery3,false);
        		if(rs3.last()){
                    rs3.beforeFirst();
                    while(rs3.next()){
                    	String swstandard = StringUtil.scrub(rs3.getString("swgsstandard"));
                    	String swalternate = StringUtil.scrub(rs3.getString("swgsalternate"));
                    	String[] grades = StringUtil.scrub(rs3.getString("swgrades")).split(",");
                    	// add each grade and the standard to use in a hash
                    	for(int a=0;a<grades.length;a++){
                    	   if(!swstandard.isEmpty()) {
                    	      if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                    		     swgrades.put(grades[a],swstandard);
                    	         // A grade written with a leading zero is stored twice, so "05"
                    	         // puts both "05" and "5". Lookup by the raw regrade further down
                    	         // then works whether or not resource pads the grade.
                    	         if(grades[a].substring(0,1).equals("0")){
                    		        swgrades.put(grades[a].substring(1),swstandard);
                    	         }
                    	      } 
                    	   } else if (!swalternate.isEmpty()){
                    		  if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                    		     swgrades.put(grades[a],swalternate);
                    	         if(grades[a].substring(0,1).equals("0")){
                    		        swgrades.put(grades[a].substring(1),swalternate);
                    	         }
                    	      } 
                    	   }
                    	
                    	}
                    }
        		}
            } catch (Exception e) {
            	miscLogFile.log(sa.getUserName(),"grLessonBookLogic","lessonBook.getSections() - switches error:"+e.getMessage()+" "+e.getCause());
            	e.printStackTrace();
            }
        }
    	// The values are inlined into quoted SQL literals, so any single quote is doubled first. A
    	// null value stays null and is printed as the word null.
    	year = escapeSqlLiteral(year);
    	district = escapeSqlLiteral(district);
    	school = escapeSqlLiteral(school);
    	staffID = escapeSqlLiteral(staffID);
    	String sql = "";
    	// The two query forms differ only in the restaffnum filter.
    	if(StringUtil.scrub(staffID).equals("")){
    		sql = "SELECT distinct on (reperiod, recourse, resection, reschool) resource.*, cogradetype from resource, courses where "+
    			  "reyear='"+year+"' and redistrict='"+district+"' ";
				  
				// When the site list is empty, only the requested school is searched.
				if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
					sql += "and (reschool='"+school+"' ) ";
				} else {
					sql += "and (reschool='"+school+"'  or reschool in ("+sitesList+")) ";
				}

		// A course matches when its local code equals the resource course and it belongs to the
		// same school or to school 700. The grades must also agree: either regrade as a number
		// equals cogdfrom, or both are 9 or higher, so grade "10" matches a course with cogdfrom
		// 9. DISTINCT ON keeps one row per period, course, section and school.
		sql +=	  "and recourse = cocorlocal and (coschool = reschool or coschool = '700') "+
				  "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
		          "order by reperiod, recourse, resection, reschool";

    	} else {
    		sql = "SELECT distinct on (reperiod, recourse, resection, reschool) resource.*, cogradetype from resource, courses where "+
    			  "reyear='"+year+"' and redistrict='"+district+"' ";
			if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
				sql += "and (reschool='"+school+"' ) ";
			} 
			else {
				sql += "and (reschool='"+school+"'  or reschool in ("+sitesList+")) ";
			}
			sql += "and restaffnum='"+staffID+"' "+
		           "and recourse = cocorlocal and (coschool = reschool or coschool = '700') "+
    			   "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
    			   "order by reperiod, recourse, resection, reschool";
    	}
        ResultSet rs = null;
		miscLogFile.log(sa.getUserName(),"grLessonBookLogic",sql);
        try {
            rs = dlink.executeQuery(sql,false);
            // The row count comes from last() and getRow(). The loop then reads the current row
            // and calls next() at the end of each pass, which keeps the array index and the cursor
            // in step.
            if (rs.first()) {
                rs.last();
                int numSections = rs.getRow();
                s = new Section[numSections];
                rs.first();
                for (int i = 0; i < numSections; i++) {
                	try {
	                    s[i] = new Section();
	                    s[i].setGrade(rs.getString("regrade"));
	                    s[i].setSection(rs.getString("resection").trim());
	                    s[i].setPeriod(rs.getString("reperiod"));
	                    s[i].setName(rs.getString("recourse"));
	                	s[i].setSchool(rs.getString("reschool"));

	                	// The grade type comes from the resource row first. If that is empty, it
	                	// comes from the course. Only when both are empty and custom scales are on
	                	// does the switches map from above supply it.
	                	String reGradeType = StringUtil.scrub(rs.getString("regradetype"));
	                	String coGradeType = StringUtil.scrub(rs.getString("cogradetype"));
	                	if(!reGradeType.isEmpty() && !reGradeType.equals(""))
	                		s[i].setGradeType(reGradeType);
	                	// otherwise fill in with the course gradetype
	                	else if (!coGradeType.isEmpty() && !coGradeType.equals(""))
	                		s[i].setGradeType(coGradeType);
	                	
	                	// Lookup uses the raw regrade, so a resource grade of "5" finds the entry
	                	// stored under "5" from a switches value of "05".
	                	if (UseCustomScales && (reGradeType.isEmpty() || reGradeType.equals("")) && (coGradeType.isEmpty() || coGradeType.equals(""))) {
	                	// check switches for a grade scale to use for this
	                		String regrade = rs.getString("regrade");
	                		String switchesScale = "";
	                		try{
	                			switchesScale = (String) swgrades.get(regrade);
	                		} catch (Exception ew){
	                			switchesScale = "";
	                		}
	                		switchesScale = StringUtil.scrub(switchesScale);
	                		if(!switchesScale.equals(""))
	                			s[i].setGradeType(switchesScale);
	                	}
	                	
	                	
	                    rs.next();
                	} catch (Exception e) {
                		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.getSections","Problem creating grade scale type : "+e.getMessage());
                		e.printStackTrace();
                	}
                }
            }
        } catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"grLessonBookLogic","lessonBook.getSections() - "+e.getMessage());
            e.printStackTrace();
        }
        // Callers must test for null. getData does, and skips the section rows when it gets null.
        return s;
    }

    /**
     * Build list
     *
     * @param dlink
     * @param sa
     * @param district 
     * @param year
     * @param section
     * @param row
     * @param staffNum
     * @param cdate
     * @param school
     * @return
     */
    private static PamsData buildList(PCLDataLink dlink, secAdd sa, String district, String year, String section, int row, String staffNum, Date cdate, String school){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(cdate);
        cal.set(GregorianCalendar.DAY_OF_WEEK,row);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String cur_date = sdf.format(cal.getTime());
        String lessons = "SELECT * from assign,resource where CASE WHEN date_taught_to is null THEN date_assigned = '"+cur_date+"' "+
        		"ELSE date_assigned<='"+cur_date+"' and date_taught_to >= '"+cur_date+"' "+
        		"end and reyear=year and redistrict = '"+district+"' and district=redistrict and school=reschool and section=resection"+
        		" and reyear='"+year+"' and resection='"+section+"' and restaffnum='"+staffNum+"' "+        		
                " and school='"+school+"' "+
                "order by name";

        String assign = "select * from assign,resource where redistrict = '"+district+"' and district = redistrict and year = reyear and school = reschool "+
        				" and section = resection and reyear ='"+year+"' and resection='"+section+"' and restaffnum ='"+staffNum+"' and date_due ='"+cur_date+"' "+
                      "AND islesson is false AND CASE WHEN date_taught_to is null THEN date_assigned !='"+cur_date+"' ELSE  date_taught_to < '"+cur_date+"' "+
        			"end  and school='"+school+"' "+
        		"order by name";

        ResultSet rs = null;
        ResultSet rs1 = null;
        PamsData retPD = new PamsData();
        PamsData tempPD = new PamsData();
        Vector currLessonPlans = new Vector();
        Vector dueLessonPlans = new Vector();
        assignmentUtility assUtil = new assignmentUtility();
        try {
            try {
				miscLogFile.log(sa.getUserName(),"<grLessonBookLogic.buildList-lessons>",lessons);
                rs = dlink.executeQuery(lessons,false);
				if(rs.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs.getMetaData().getColumnCount();a++){
				        String col = rs.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD.set_HEADER(headerV);
				    rs.beforeFirst();
				    int numCol = rs.getMetaData().getColumnCount();
				    while(rs.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = rs.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD.addRow(v);
				    }
				}
            }
            catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
            }
            rs = null;
            assUtil.setPamsData(tempPD);
            assignmentRecord[] assignments = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments.length;i++){
                currLessonPlans.add(assignments[i]);
            }

            PamsData tempPD2 = new PamsData();
            try{
            	tempPD2 = new PamsData();
	    		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.buildList-assign",assign);
			    rs1 = dlink.executeQuery(assign,false);
			    if(rs1.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs1.getMetaData().getColumnCount();a++){
				        String col = rs1.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD2.set_HEADER(headerV);
				    rs1.beforeFirst();
				    int numCol = rs1.getMetaData().getColumnCount();
				    while(rs1.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = rs1.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD2.addRow(v);
				    }
			    }
			}  
			catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
			}  
			rs1 = null;

            assUtil.setPamsData(tempPD2);
            assignmentRecord[] assignments2 = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments2.length;i++){
                dueLessonPlans.add(assignments2[i]);
            }
	} 
        catch (Exception e) { e.printStackTrace(); }
        retPD = new PamsData();
        try{
            retPD.addRow(currLessonPlans);
            retPD.addRow(dueLessonPlans);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return retPD;
    }

    /**
     * Build list for a teacher
     *
     * @param dlink
     * @param sa
     * @param district 
     * @param year
     * @param staffNum
     * @param cdate
     * @param school
     * @return
     */
    private static PamsData buildList(PCLDataLink dlink, secAdd sa, String district, String year, String staffNum, Date cdate, String school){
        // Builds two record lists for one staff member across the school and the user's extra
        // sites: lessons (islesson true) in row 0, and other assignments in row 1. Each list
        // covers the teacher's own sections plus records filed under lp_staffid for another
        // section (lp_othersec). Quotes are doubled because the values are inlined.
        district = escapeSqlLiteral(district);
        year = escapeSqlLiteral(year);
        staffNum = escapeSqlLiteral(staffNum);
        school = escapeSqlLiteral(school);

		// Same site list as getSections. When it is empty, the queries match only reschool=school.
		String sites = sa.getSchool();
		if(!StringUtil.scrub(sa.getSites()).equals(""))
			sites += ","+sa.getSites();
		String sitesList = StringUtil.formatCSV(sites);

        // First half: records in sections where restaffnum is this staff member.
        String lessons = "SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	lessons += "and (reschool=school) ";
        } else {
        	lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        }
        lessons += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is true and school='"+school+"' ";
        
        // Second half: records entered by this staff member under lp_staffid for a section named
        // in lp_othersec. This covers lessons the teacher wrote for sections they are not listed
        // on.
        lessons += " UNION SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict  " +
        		" and reyear='"+year+"' and lp_staffid = '"+staffNum+"' and resection = lp_othersec AND islesson is true and school='"+school+"' ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	lessons += "and (reschool=school) ";
        } else {
        	lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        }  
        // The NOT IN subquery repeats the first half's conditions, so a record that matches both
        // halves is taken once, from the first half.
        lessons += " AND (assign.recnum not in (";
        	lessons += "SELECT assign.recnum from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        	if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        		lessons += "and (reschool=school) ";
        	} else {
        		lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        	}
        	lessons += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is true and school='"+school+"' ";
        lessons += ")) ";
        
        lessons +=	"order by name";

        // Same three-part shape as the lessons query, but with islesson false, so this list holds
        // the graded assignments.
        String assign = "SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	assign += "and (reschool=school) ";
        } else {
        	assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        }
        assign += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is false and school='"+school+"' ";
        
        assign += " UNION SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict  " +
        		" and reyear='"+year+"' and lp_staffid = '"+staffNum+"' and resection = lp_othersec AND islesson is false and school='"+school+"' ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	assign += "and (reschool=school) ";
        } else {
        	assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        }  
        assign += " AND (assign.recnum not in (";
        	assign += "SELECT assign.recnum from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        	if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        		assign += "and (reschool=school) ";
        	} else {
        		assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        	}
        	assign += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is false and school='"+school+"' ";
        assign += ")) ";
        
        assign +=	"order by name";
        ResultSet rs = null;
        ResultSet rs1 = null;
        PamsData retPD = new PamsData();
        PamsData tempPD = new PamsData();
        Vector currLessonPlans = new Vector();
        Vector dueLessonPlans = new Vector();
        assignmentUtility assUtil = new assignmentUtility();
        try {
            try {
				miscLogFile.log(sa.getUserName(),"<grLessonBookLogic.buildList-lessons>",lessons);
                rs = dlink.executeQuery(lessons,false);
				// Every column of every row is copied into tempPD as a trimmed string, with null
				// becoming "". assignmentUtility then turns those rows into assignmentRecord
				// objects. When the query fails, the error is logged and the method goes on with
				// whatever tempPD holds.
				if(rs.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs.getMetaData().getColumnCount();a++){
				        String col = rs.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD.set_HEADER(headerV);
				    rs.beforeFirst();
				    int numCol = rs.getMetaData().getColumnCount();
				    while(rs.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = rs.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD.addRow(v);
				    }
				}
            }
            catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
            }
            rs = null;
            assUtil.setPamsData(tempPD);
            assignmentRecord[] assignments = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments.length;i++){
                currLessonPlans.add(assignments[i]);
            }

            PamsData tempPD2 = new PamsData();
            try{
            	tempPD2 = new PamsData();
	    		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.buildList-assign",assign);
			    rs1 = dlink.executeQuery(assign,false);
			    if(rs1.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs1.getMetaData().getColumnCount();a++){
				        String col = rs1.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD2.set_HEADER(headerV);
				    rs1.beforeFirst();
				    int numCol = rs1.getMetaData().getColumnCount();
				    while(rs1.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = rs1.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD2.addRow(v);
				    }
			    }
			}  
			catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
			}  
			rs1 = null;

            // The same assignmentUtility is reused. setPamsData replaces its input, so the second
            // array is built from tempPD2 alone.
            assUtil.setPamsData(tempPD2);
            assignmentRecord[] assignments2 = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments2.length;i++){
                dueLessonPlans.add(assignments2[i]);
            }
	} 
        catch (Exception e) { e.printStackTrace(); }
        // Each row's cell list is the Vector of assignmentRecord objects itself, not a PamsData.
        retPD = new PamsData();
        try{
            retPD.addRow(currLessonPlans);
            retPD.addRow(dueLessonPlans);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return retPD;
    }

  /**
   * Builds the calendar event table for one staff member. Graded assignments become one event
   * each, and lessons go through handleMultiDayLesson, which adds one event per instructional day.
   * Each row has the ten getEventHeader columns plus the record, two attachment flags and the
   * names of teachers it is shared with.
   */
  private static PamsData getAssignEvents(Connection con, String district, String year, String school, 
      String staffNum, secAdd sa) {
    PamsData pd = new PamsData();
    // The four extra columns must follow the ten header columns in this exact order, because each
    // event row below adds its values by position.
    Vector headerV = getEventHeader();
    headerV.add("assign_rec");
    //flags telling whether there is an attachment and whether it is shared
    headerV.add("hasattachment");
    headerV.add("shareattachment");
    headerV.add("sharedteachernames");
    
    pd.set_HEADER(headerV);
    
    String sites = sa.getSchool();
    if (!StringUtil.scrub(sa.getSites()).equals("")) {
      sites += "," + sa.getSites();
    }
    String sitesList = StringUtil.formatCSV(sites);
    
    PCLDataLink dlink = new PCLDataLink (con);
    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    
    try {
      // Eleven placeholders are bound below. Positions 1 to 4 are year, school, district and staff
      // for the teacher's own sections. Positions 5 to 7 are year, district and staff for the
      // lp_staffid part. Positions 8 to 11 are year, school, district and staff again, for the NOT
      // IN subquery. The site list is inlined rather than bound. numattach and numshared count all
      // attachments of the record and its public ones.
      String sql = "select assign.*, " +
           "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach,  " +
           "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared, " +
           " assign.recnum as record,reperiod,recourse, " +
           "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') THEN " +
             "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') " +
           "ELSE " +
             "sharedby " +
           "END AS shareby " +
         "from resource, " +
           "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
         "where year=? " +
         "and school=? " +
         "and district=? and restaffnum = ? and resection=section " +
         "and reyear=year and redistrict=district ";
              
      // With extra sites, a record at any listed school matches. Otherwise reschool must equal the
      // record's school.
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }          
      
      sql += " UNION ";
      
      //assignments of sections this staff member was given through lp_staffid, minus those already selected above
      sql += "select assign.*,  " + 
          "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach,  "+
          "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared, "+
          " assign.recnum as record,reperiod,recourse, " +
          "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') THEN " +
            "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') " +
          "ELSE " +
            "sharedby " +
          "END AS shareby " +
        "from resource, " +
          "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
        "where year=? and district=? and lp_staffid = ? and resection = lp_othersec " +
        "and reyear=year and redistrict=district ";
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }
      
      // Leaves out records already returned by the first half, so a record is not counted twice
      // when both halves match.
      sql += " AND (assign.recnum not in (";
            
      sql += "select assign.recnum as record from resource, " +
        "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
        "where year=? and school=? " +
        "and district=? and restaffnum = ? and resection=section " +
        "and reyear=year and redistrict=district ";
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }
      sql += ")) ";
      
      sql += "order by reperiod,recourse,date_due desc";
      
      // The bell schedule and the calendar are loaded once, before the loop, and every row's start
      // and end time is computed from them.
      PamsData bellPD = getBell(con, year, district, school);
      SchoolCalendar sc = new SchoolCalendar(con, district, school, year);

      miscLogFile.log(sa.getUserName(),"grLessonBookLogic",sql);
      
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, school);
      ps.setString(3, district);
      ps.setString(4, staffNum);
      ps.setString(5, year);
      ps.setString(6, district);
      ps.setString(7, staffNum);
      ps.setString(8, year);
      ps.setString(9, school);
      ps.setString(10, district);
      ps.setString(11, staffNum);
      ResultSet rs = ps.executeQuery();
      
      // first() is only an emptiness test. beforeFirst() puts the cursor back so the while loop
      // starts with the first row.
      if (rs.first()) {
        rs.beforeFirst();	        
        while(rs.next()){
          //get class name, course, period, assignment
          
          String numattach = StringUtil.scrub(rs.getString("numattach"));
          String numshared = StringUtil.scrub(rs.getString("numshared"));
          
          String name = StringUtil.scrub(rs.getString("name"));
          String course = StringUtil.scrub(rs.getString("recourse"));	// this is actually "class name" could be ENG 101-1
          String section = StringUtil.scrub(rs.getString("section"));
          // Records picked up through lp_staffid may have an empty section, so the section named
          // in lp_othersec is used instead.
          if (section.equals("")) {
            section = StringUtil.scrub(rs.getString("lp_othersec"));
          }
          
          // When date_taught_to is null, taught falls back to the assigned date. A single-day
          // record therefore shows on the day it was assigned.
          Date createD = new Date(rs.getDate("date_assigned").getTime());
          Date taught = null;
          
          try
          {
            taught = new Date(rs.getDate("date_taught_to").getTime());            
          }
          catch(Exception ed)
          {
            taught = createD;
          }
          
          // reperiod must be numeric. A non-numeric period throws, ends the whole loop through the
          // outer catch and adds the error to retmsg, so rows after it are not added.
          Integer period = Integer.parseInt(rs.getString("reperiod"));          
          String periodS = StringUtil.scrub(rs.getString("reperiod"));
          
          // Times are looked up for the taught date. That date's weekday picks which bell flag and
          // which bepd column apply.
          String starttime = getCourseStartTime(bellPD, sc, period, taught);
          String endtime = getCourseEndTime(bellPD, sc, period, taught);
          
          assignmentRecord assign = buildAssignRec(rs);
          
          String sharedteachernames = "";
          // Resolves the ids in sharedwith into teacher names at the same year, school and
          // district. Users whose country is TH get the name from personalinfo, using the alias
          // first and last name only when both alias parts are present. Everyone else gets
          // reteacher. Names are joined with ", ".
          if (assign != null && assign.isShared()) {
            String sharedwithIDs = StringUtil.scrub(assign.getSharedWith());
            if (!sharedwithIDs.equals("")) {
              String query = "SELECT DISTINCT on (btrim(reteacher), btrim(restaffnum)) btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher ";
              query += "FROM resource WHERE reyear = ? ";
              if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
                query += "and (reschool=? or reschool in (" + sitesList + "))";
              }
              else {
                query += "AND (reschool=?) ";
              }
              query += "AND redistrict = ? ";
              query += " AND restaffnum in (" + StringUtil.formatCSV(sharedwithIDs) + ") ";
              query += "and (reteacher is not null and reteacher !='') ORDER BY reteacher, restaffnum";
              
              try {
                // Only year, school and district are bound here. The shared ids are inlined
                // through StringUtil.formatCSV.
                PreparedStatement ps1 = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps1.setString(1, year);
                ps1.setString(2, school);
                ps1.setString(3, district);
                ResultSet rs1 = ps1.executeQuery();
                if (rs1.last()) {
                  String country = "US";
                  String userLang = "en";
                  // userLang is set together with country. For TH users the equalsIgnoreCase test
                  // below is therefore always true, and they get alias names whenever both alias
                  // parts exist.
                  if (sa.getCountry().equalsIgnoreCase("TH")) {
                    country = "TH";
                    userLang = "th";
                  }
                  rs1.getMetaData().getColumnCount();
                  rs1.beforeFirst();
                  while (rs1.next()) {
                    if (country.equalsIgnoreCase("TH")) {
                      //Thai users get the teacher's name from personalinfo, preferring the alias name
                      String teachSid = StringUtil.scrub(rs1.getString("restaffnum"));
                      String hmrmName = "";
                      if (!teachSid.equals("")) {
                        String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = ? " +
                            "AND pedistrict = ?";
                        ResultSet thaiRS = null;
                        try {
                          PreparedStatement thaiPS = con.prepareStatement(thaiSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                          thaiPS.setString(1, teachSid);
                          thaiPS.setString(2, district);
                          thaiRS = thaiPS.executeQuery();
                          if (thaiRS.first()) {
                            String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                            String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                            String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                            String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                            if (userLang.equalsIgnoreCase("TH")) {
                              if (!aLName.equals("") && !aFName.equals("")) {
                                hmrmName = aFName + " " + aLName;
                              }
                              else {
                                hmrmName = pFName + " " + pLName;
                              }
                            }
                            else {
                              hmrmName = pFName + " " + pLName;
                            }
                          }
                        }
                        catch (Exception e) {
                          miscLogFile.logStackTrace(sa.getUserName(), "getAssignEvents.getTeacherNames:", "Error in thaiRS ", e.getStackTrace());
                        }
                      }
                      // A TH lookup that finds no personalinfo row still adds its empty name, so
                      // the list can contain a trailing ", ".
                      if (sharedteachernames.equals("")) {
                        sharedteachernames = hmrmName;
                      }
                      else {
                        sharedteachernames += ", " + hmrmName;
                      }
                    }
                    else {
                      String reteacher = StringUtil.scrub(rs1.getString("reteacher"));
                      if (sharedteachernames.equals("")) {
                        sharedteachernames = reteacher;
                      }
                      else {
                        sharedteachernames += ", " + reteacher;
                      }
                    }
                  }
                }
              }
              catch (Exception e) {
                System.out.println("Error getAssignEvents.getTeacherNames: " + e.getMessage());
                e.printStackTrace();
              }
            }
          }
          
          // With no attachments the flags are "N" and "F". With any attachment they are "Y" plus
          // "T" when at least one is public, otherwise "F". searchLessons uses "Y" and "N" for the
          // second flag instead.
          String hasattachment = "N";
          String shareattchS = "F";
          if (!numattach.equals("0")) {
            hasattachment = "Y";
            if (!numshared.equals("0")) {
              shareattchS = "T";
            }
            else {
              shareattchS = "F";
            }
          }
          
          // A record that buildAssignRec could not build is null and adds no event. A lesson may
          // add several rows, and any other record adds exactly one row dated on its taught date,
          // typed "assign".
          if (assign != null) {
            if (assign.isIslesson()) {
              handleMultiDayLesson(con, rs, pd, assign, starttime, endtime, sa, hasattachment, shareattchS, sharedteachernames);
            }
            else {
              // The values are added in header order: name, desc (the course code), start date,
              // start time, end date, end time, type, realdate in yyyy-MM-dd, section, period,
              // then the four extra columns.
              Vector eventV = new Vector();
              eventV.add(name);
              eventV.add(course);
              eventV.add(sdf.format(taught));
              eventV.add(starttime);
              eventV.add(sdf.format(taught));
              eventV.add(endtime);
              eventV.add("assign");
              eventV.add(sdf3.format(taught));
              eventV.add(section);
              eventV.add(periodS);
              eventV.add(assign);
              eventV.add(hasattachment);
              eventV.add(shareattchS);
              eventV.add(sharedteachernames);
              pd.addRow(eventV);
            }
          }
        }
      }
      
      rs.close();
      rs = null;
      dlink = null;
      
    }
    catch (Exception e) {
      // The error text reaches the screen through retmsg. The table keeps every row added before
      // the failure.
      retmsg += "m000479 " + e.getMessage();
      e.printStackTrace();
    }
    
    return pd;
  }

  /**
   * Public entry for other classes. The caller's result set must already be on a row and must
   * carry the columns that buildAssignRec reads, including the aliases record and shareby from
   * getAssignEvents' query.
   */
  public static assignmentRecord getAssignRec(ResultSet rs) {
    return buildAssignRec(rs);
  }

  /**
   * Copies one result-set row into an assignmentRecord, with dates formatted as yyyy-MM-dd and
   * strings scrubbed. Any exception outside the guarded date reads, including a missing column,
   * makes the whole result null.
   */
  private static assignmentRecord buildAssignRec(ResultSet rs) {
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    assignmentRecord assign = new assignmentRecord();
    
    try{
      String name = StringUtil.scrub(rs.getString("name"));
  
      
      // Each date read has its own try, so a null column leaves that local null instead of failing
      // the record.
      Date due = null;
      Date createD = null;
      Date taughtto = null;
      
      try{
        due = new Date(rs.getDate("date_due").getTime());
      }catch(Exception e){}
      
      try{
        createD = new Date(rs.getDate("date_assigned").getTime());
      }catch(Exception e){}
      
      try{
        taughtto = new Date(rs.getDate("date_taught_to").getTime());
      }catch(Exception e){}
      
      // When all three dates exist and the due date is before the assigned date, the due date
      // becomes the taught-to date. Assigned on day 10, due on day 8 and taught to day 12 gives a
      // due date of day 12.
      try{
        if(due != null && createD != null && taughtto != null){
          if(due.compareTo(createD) < 0)
            due = taughtto;
        }
      }catch(Exception et){
        try{
          due = createD;
        }catch(Exception e){      }
      }
      
      assign.setName(name);
      
      // A null due date makes format throw, and the due date becomes "".
      try{
        assign.setDate_due(sdf3.format(due));
      }catch(Exception et){
        assign.setDate_due("");
      }
      
      try{
        assign.setDate_assigned(sdf3.format(rs.getDate("date_assigned")));
      }catch(Exception et){
        assign.setDate_assigned("");
      }
      
      // When date_taught_to is null, the taught-to date is the assigned date. When both are null,
      // it is "".
      try{
        assign.setDate_taught_to(sdf3.format(rs.getDate("date_taught_to")));
      }catch(Exception et){
        try{
          assign.setDate_taught_to(sdf3.format(rs.getDate("date_assigned")));
        }catch(Exception eg){
          assign.setDate_taught_to("");
        }
      }
      
      assign.setYear(StringUtil.scrub(rs.getString("year")));
      assign.setHomework(StringUtil.scrub(rs.getString("homework")));
      assign.setObjective(StringUtil.scrub(rs.getString("objective")));
      assign.setSection(StringUtil.scrub(rs.getString("section")));
      
      // The record number comes from the alias record in getAssignEvents' query, not from the
      // recnum column, so any other query passed in needs the same alias.
      assign.setRecnum(StringUtil.scrub(rs.getString("record")));
      assign.setIslesson(rs.getBoolean("islesson"));
      assign.setMax_value(StringUtil.scrub(rs.getString("max_value")));
      assign.setBonus_value(StringUtil.scrub(rs.getString("bonus_value")));
      assign.setLp_description(StringUtil.scrub(rs.getString("lp_description")));
      assign.setDistrict(StringUtil.scrub(rs.getString("district")));
      assign.setSchool(StringUtil.scrub(rs.getString("school")));
      assign.setChar0(StringUtil.scrub(rs.getString("char0")));
      assign.setAssign_type_name(StringUtil.scrub(rs.getString("assign_type_name")));
      assign.setGrade_type(StringUtil.scrub(rs.getString("grade_type")));
      assign.setDescription(StringUtil.scrub(rs.getString("description")));
      assign.setWeight_value(StringUtil.scrub(rs.getString("weight_value")));
      
      assign.setLocked(StringUtil.scrub(rs.getString("locked")));
      assign.setMarking_period(StringUtil.scrub(rs.getString("marking_period")));
      assign.setCunit(StringUtil.scrub(rs.getString("cunit")));
      assign.setCtopics(StringUtil.scrub(rs.getString("ctopics")));
      assign.setCgles(StringUtil.scrub(rs.getString("cgles")));
      assign.setCtest(StringUtil.scrub(rs.getString("ctest")));
      assign.setInstructional(StringUtil.scrub(rs.getString("instructional")));
      assign.setEvaluation(StringUtil.scrub(rs.getString("evaluation")));
      assign.setIm_other(StringUtil.scrub(rs.getString("im_other")));
      assign.setEa_other(StringUtil.scrub(rs.getString("ea_other")));
      
      assign.setDisplay(StringUtil.scrub(rs.getString("display")));
      assign.setModifications(StringUtil.scrub(rs.getString("modifications")));
      assign.setCreatedby(StringUtil.scrub(rs.getString("createdby")));
      assign.setChangedby(StringUtil.scrub(rs.getString("changedby")));
      assign.setVersion(StringUtil.scrub(rs.getString("version")));
      assign.setChangeversion(StringUtil.scrub(rs.getString("changeversion")));
      
      // createdate has no null check, unlike changedate on the next line. A null createdate throws
      // and makes the whole record null.
      assign.setCreatedate(sdf3.format(rs.getDate("createdate")));
      assign.setChangedate(rs.getDate("changedate") == null ? "" : sdf3.format(rs.getDate("changedate")));
      
      assign.setSignoffcomment(StringUtil.scrub(rs.getString("signoffcomment")));
      assign.setSignoffwho(StringUtil.scrub(rs.getString("signoffwho")));
      assign.setStandards(StringUtil.scrub(rs.getString("standards")));
      assign.setLP_colname(StringUtil.scrub(rs.getString("lp_colname")));
      assign.setLP_staffid(StringUtil.scrub(rs.getString("lp_staffid")));
      assign.setLP_othersec(StringUtil.scrub(rs.getString("lp_othersec")));
      assign.setOrder_index(StringUtil.scrub(rs.getString("order_index")));
      assign.setSignoffstatus(StringUtil.scrub(rs.getString("signoffstatus")));
      assign.setSignofftimestamp(StringUtil.scrub(rs.getString("signofftimestamp")));
      
      // The shared flag, the sharer's name (the shareby alias, which is the person's name when
      // sharedid is set, else sharedby), and the list of ids it is shared with. getAssignEvents
      // later turns that id list into names.
      assign.setShared(rs.getBoolean("shared"));
      assign.setSharedby(StringUtil.scrub(rs.getString("shareby")));
      assign.setSharedid(StringUtil.scrub(rs.getString("sharedid")));
      assign.setShareddate(StringUtil.scrub(rs.getString("shareddate")));
      assign.setSharedWith(StringUtil.scrub(rs.getString("sharedwith")));
      assign.setAssignuuid(StringUtil.scrub(rs.getString("assignuuid")));
      assign.setCategoryuuid(StringUtil.scrub(rs.getString("categoryuuid")));
    }
    catch (Exception e) {
      e.printStackTrace();
      assign = null;
    }
    return assign;
  }

  /**
   * Adds a lesson's events to pd. A single-day lesson gets one event if its day is instructional.
   * A multi-day lesson gets one event for each instructional day from the assigned date on. Start
   * and end times are the ones the caller computed for the taught date.
   */
  private static void handleMultiDayLesson(Connection con, ResultSet rs, PamsData pd, assignmentRecord assign, 
       String starttime, String endtime, secAdd sa, String hasattachment, 
       String shareattchS, String sharedteachernames) {
    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    SimpleDateFormat sdf4 = new SimpleDateFormat("M/dd/yy");
    try {
      String name = StringUtil.scrub(rs.getString("name"));
      String course = StringUtil.scrub(rs.getString("recourse"));
      String section = StringUtil.scrub(rs.getString("section"));
      String period = StringUtil.scrub(rs.getString("reperiod"));
      
      // taught falls back to the assigned date, both when date_taught_to is null and when it
      // cannot be read.
      Date createD = null;
      try{
        createD = new Date(rs.getDate("date_assigned").getTime());
      }catch(Exception e){}
      
      Date taught = null;
      try{
        taught = new Date(rs.getDate("date_taught_to").getTime());
      }catch(Exception ed){
        taught = createD;
      }
      if (taught == null) {
        taught = createD;
      }
      
      GregorianCalendar gcStart = new GregorianCalendar();
      gcStart.setTime(createD);
      GregorianCalendar gcEnd = new GregorianCalendar();
      gcEnd.setTime(taught);
      
      // The dates are compared as M/dd/yy strings, so differences in time of day do not turn a
      // single-day lesson into a multi-day one.
      String startD = sdf4.format(createD);
      String endD = sdf4.format(taught);
      String startDateS = "";
      
      // These keys are the ones CheckInstrDayPD.checkInstrDay reads. Both paths send range "multi"
      // and the whole assigned to taught-to span.
      HashMap dtparam = new HashMap();
      dtparam.put("year", assign.getYear());
      dtparam.put("dist", assign.getDistrict());
      dtparam.put("school", assign.getSchool());
      dtparam.put("isAssign", true);
      
      PamsData tmpPD = null;
      dtparam.put("assigned", gcStart.getTime());
      dtparam.put("taughtTo", gcEnd.getTime());
      dtparam.put("testDate", gcStart.getTime());
      dtparam.put("range", "multi");
      
      startDateS = sdf.format(gcStart.getTime());
      
      if (startD.equals(endD)) {
        //single day lesson: one event if that day is an instructional day
        dtparam.put("range", "multi");
        // In the single-day path only element 0 of the first row is read, as a Boolean.
        tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);
        if (tmpPD != null) {
          try{
            Vector dates = tmpPD.getRow(0);
            if (dates.size() > 0) {
              boolean isInstrDay = (Boolean) dates.elementAt(0);
              if (isInstrDay) {
                startDateS = sdf.format(taught);
                Vector eventV = new Vector();
                eventV.add(name);
                eventV.add(course);
                eventV.add(startDateS);
                eventV.add(starttime);
                eventV.add(startDateS);
                eventV.add(endtime);
                eventV.add("assign");
                eventV.add(startDateS);
                eventV.add(section);
                eventV.add(period);
                eventV.add(assign);
                eventV.add(hasattachment);
                eventV.add(shareattchS);
                eventV.add(sharedteachernames);
                pd.addRow(eventV);
              }
            }
          }catch(Exception e){}
          // Any error in either path is swallowed, and that lesson then simply has no events.
          tmpPD = null;
        }
      }
      else {
        //multi day lesson: one event per instructional day, starting with the assigned date
        dtparam.put("range", "multi");
        // In the multi-day path, the flags from index 3 on are paired one by one with days counted
        // from the assigned date. For a lesson from Monday to Wednesday with flags true, false,
        // true, events are added for Monday and Wednesday, each starting and ending on that day.
        tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);
        if (tmpPD != null) {
          try{
            Vector dates = tmpPD.getRow(0);
            if (dates.size() > 3) {
              for (int i = 3; i < dates.size(); i++) {
                boolean isInstrDay = (Boolean) dates.elementAt(i);
                if (isInstrDay) {
                  Vector eventV = new Vector();
                  eventV.add(name);
                  eventV.add(course);
                  eventV.add(startDateS);
                  eventV.add(starttime);
                  eventV.add(startDateS);
                  eventV.add(endtime);
                  eventV.add("assign");
                  eventV.add(startDateS);
                  eventV.add(section);
                  eventV.add(period);
                  eventV.add(assign);
                  eventV.add(hasattachment);
                  eventV.add(shareattchS);
                  eventV.add(sharedteachernames);
                  pd.addRow(eventV);
                }
                // The day advances on every flag, whether or not that day produced an event, which
                // keeps each flag paired with its own date.
                gcStart.add(GregorianCalendar.DATE, 1);
                startDateS = sdf.format(gcStart.getTime());
              }
            }
          }catch(Exception e){}
          tmpPD = null;
        }
      }
      
      gcStart = null;
      gcEnd = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static PamsData getBell(PCLDataLink dlink, String year, String district, String school) {
    PamsData pd = new PamsData();
    try{
      String sql = "select * from bell where  beyear='" + year + "'";			
      sql += " and bedistrict='" + district + "' and beschool='" + school + "'";
      sql += " order by bedatefrom desc,bedatethru";

      ResultSet rs = dlink.executeQuery(sql);   
      
      if (rs.first()){ 
        rs.beforeFirst();
        pd =  miscRS2PD.miscRS2PD(rs);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return pd;
  }

  /**
   * Returns every bell schedule row for the school year, with the latest bedatefrom first, so the
   * time lookups meet the newest schedule that covers a date before any older one.
   */
  private static PamsData getBell(Connection con, String year, String district, String school) {
    PamsData pd = new PamsData();
    try{
      String sql = "select * from bell where  beyear=?";
      sql += " and bedistrict=? and beschool=?";
      sql += " order by bedatefrom desc,bedatethru";

      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, district);
      ps.setString(3, school);
      ResultSet rs = ps.executeQuery();
      
      if (rs.first()){ 
        rs.beforeFirst();
        pd =  miscRS2PD.miscRS2PD(rs);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return pd;
  }

  /**
   * Returns the start time of a period on a given date. The time is taken from the first bell row
   * whose date range includes the date and whose flag for that weekday is true, using its
   * bepd<period>start column, so period 3 reads bepd3start. When no row fits, the time is made
   * from the school's start time.
   */
  private static String getCourseStartTime(PamsData bellPD,SchoolCalendar sc, int period, Date dueDate)
  {
      String time = "";
      try{

          Calendar gc = new GregorianCalendar();
          gc.setTime(dueDate);
          // first() is only an emptiness test. beforeFirst() makes the while loop start at the
          // first row.
          if (bellPD!=null&&bellPD.first()&& bellPD.getRowCount() > 0)
          {
              bellPD.beforeFirst();
              boolean found = false;
              // The loop stops at the first row that gives a non-null time, so when schedules
              // overlap the newest one wins.
              while (bellPD.next() && found == false)
              {
                  Date fromD = (Date) bellPD.getObject("bedatefrom");
                  Date toD = (Date) bellPD.getObject("bedatethru");
                  // Both bounds are inclusive, so a date equal to bedatefrom or bedatethru counts
                  // as inside the range.
                  if(fromD != null && toD != null && (fromD.before(dueDate) || fromD.equals(dueDate)) && (toD.after(dueDate) || toD.equals(dueDate)))
                  {
                      // Sundays never set found. The computed time is overwritten by the fallback
                      // below whether or not a row matched.
                      if (gc.get(Calendar.DAY_OF_WEEK) == 1)
                      { //are we looking for sunday??
                          time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 2)
                      { //are we looking for Monday??
                          // A null weekday flag fails the Boolean cast and throws, and the catch
                          // below returns the computed fallback.
                          if ((Boolean)bellPD.getObject("beincludemon")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 3)
                      { //are we looking for tuesday??
                          if ((Boolean)bellPD.getObject("beincludetue")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 4)
                      { //are we looking for wednesday??
                          if ((Boolean)bellPD.getObject("beincludewed")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 5)
                      { //are we looking for thursday??
                          if ((Boolean)bellPD.getObject("beincludethu")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 6)
                      { //are we looking for friday??
                          if ((Boolean)bellPD.getObject("beincludefri")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 7)
                      { //are we looking for saturday??
                          if ((Boolean)bellPD.getObject("beincludesat")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }

                      // A row with the weekday flag set but an empty bepd column does not end the
                      // search, so an older schedule can still supply the time.
                      if (found == true && time == null){ found=false; } //a null entry for the date doesn't count as found
                  }   //end if not null and inside of the range
              }  //end while

              // Fallback: the school start hour plus one hour for each period after the first.
              // Start "8", minutes "15" and period 3 give "10:15".
              if (found == false)
              {
                  time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
              }
          }
          else
          {
              time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
          }
      }catch(Exception e){e.printStackTrace();
          time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
      }

      // Final guard so the method never returns null.
      if (time == null){ time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes(); }
      return time;
  }

  /**
   * Same search as getCourseStartTime, but it reads bepd<period>end.
   */
  private static String getCourseEndTime(PamsData bellPD,SchoolCalendar sc, int period, Date dueDate)
  {
      String time = "";
      try{

          Calendar gc = new GregorianCalendar();
          gc.setTime(dueDate);
          if (bellPD!=null&&bellPD.first()&& bellPD.getRowCount() > 0)
          {
              bellPD.beforeFirst();
              boolean found = false;
              while (bellPD.next() && found == false)
              {
                  Date fromD = (Date) bellPD.getObject("bedatefrom");
                  Date toD = (Date) bellPD.getObject("bedatethru");
                  if(fromD != null && toD != null && (fromD.before(dueDate) || fromD.equals(dueDate)) && (toD.after(dueDate) || toD.equals(dueDate)))
                  {
                      if (gc.get(Calendar.DAY_OF_WEEK) == 1)
                      { //are we looking for sunday??
                          // The computed end time is one hour after the computed start time. Start
                          // "8", minutes "15" and period 3 give "11:15".
                          time = Integer.parseInt(sc.getSchoolStartHour()) + period  + ":" +  Integer.parseInt(sc.getSchoolStartMinutes());
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 2)
                      { //are we looking for Monday??
                          if ((Boolean)bellPD.getObject("beincludemon")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 3)
                      { //are we looking for tuesday??
                          if ((Boolean)bellPD.getObject("beincludetue")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 4)
                      { //are we looking for wednesday??
                          if ((Boolean)bellPD.getObject("beincludewed")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 5)
                      { //are we looking for thursday??
                          if ((Boolean)bellPD.getObject("beincludethu")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 6)
                      { //are we looking for friday??
                          if ((Boolean)bellPD.getObject("beincludefri")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 7)
                      { //are we looking for saturday??
                          if ((Boolean)bellPD.getObject("beincludesat")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }

                      if (found == true && time == null){ found=false; } //a null entry for the date doesn't count as found
                  }   //end if not null and inside of the range
              }  //end while

              if (found == false)
              {
                  time = Integer.parseInt(sc.getSchoolStartHour()) + period + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
              }
          }
          else
          {
              time = Integer.parseInt(sc.getSchoolStartHour()) + (period ) + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
          }
      }catch(Exception e){e.printStackTrace();
          time = Integer.parseInt(sc.getSchoolStartHour()) + (period ) + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
      }

      if (time == null){ time = Integer.parseInt(sc.getSchoolStartHour()) + period  + ":" +  Integer.parseInt(sc.getSchoolStartMinutes()); }
      return time;
  }

  /**
   * These ten columns are shared by the assignment event table and both school event tables. Each
   * caller appends the same four extra columns, so rows from every table have fourteen cells in
   * the same order.
   */
  private static Vector getEventHeader()
  {
    Vector headerV = new Vector();
    headerV.add("name");
    headerV.add("desc");
    headerV.add("startdate");
    headerV.add("starttime");
    headerV.add("enddate");
    headerV.add("endtime");
    headerV.add("type");
    headerV.add("realdate");
    headerV.add("section");
    headerV.add("period");
    return headerV;
  }

  /**
   * Returns one row: start time with "am", end time with "pm", both times rounded for the calendar
   * grid, and the school's name. The name is "" when sponsor has no row.
   */
  private static PamsData getSchoolInfo(Connection con,String district, String year, String school, SchoolCalendar sc)
  {
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("start");
    headerV.add("end");
    headerV.add("start-cal");
    headerV.add("end-cal");
    headerV.add("name");
    pd.set_HEADER(headerV);

    String schoolName = "";
    //get the school name setup.
    try{
      String sql = "select spname from sponsor where spyear = ? and " +
      " spdistrict = ? and spschool = ?";
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // The lookup uses the calendar's own year, district and school, not the arguments passed in.
      ps.setString(1, String.valueOf(sc.getYear()));
      ps.setString(2, String.valueOf(sc.getDistrict()));
      ps.setString(3, String.valueOf(sc.getSchool()));
      ResultSet rs = ps.executeQuery();
      if (rs.first()){
       schoolName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spname"));
      }
      rs.close(); rs = null; ps.close(); ps = null; //cleanup
    }catch(Exception e){e.printStackTrace();}


    //take the time from the school settings of start and end time.
    try{
      if (sc != null)
      {
        Vector rowV = new Vector();
        rowV.add(sc.getSchoolStartTime() + "am");
        // The end hour is turned into 12-hour time by subtracting 12, so "15" and "30" give
        // "3:30pm". An end hour before noon would give a negative hour.
        rowV.add((Integer.parseInt(sc.getSchoolEndHour())-12)+":"+sc.getSchoolEndMinutes() + "pm");
        // Rounded values come from round below. A start of 8:10 becomes "8:00am" and an end of
        // 15:40 becomes "4:00pm".
        rowV.add(round(sc.getSchoolStartHour(), sc.getSchoolStartMinutes()) + "am");
        rowV.add(round(sc.getSchoolEndHour(), sc.getSchoolEndMinutes()) + "pm");
        rowV.add(schoolName);
        pd.addRow(rowV);

      }
    }catch(Exception e){e.printStackTrace();}


    return pd;
  }

  /**
   * Before noon, rounds down to the half hour: 7:45 becomes "7:30" and 8:10 becomes "8:00". From
   * noon on, it moves to the next half hour in 12-hour form: 15:10 becomes "3:30", 15:40 becomes
   * "4:00", and 15:00 becomes "3:30". Input that is not numeric returns the raw "hours:minutes".
   */
  private static String round(String hours, String minutes)
  {
    String temp = hours + ":" + minutes;
    try{
      int hour = Integer.parseInt(hours);
      int min = Integer.parseInt(minutes);
      if( hour < 12 ) {
        if( min < 30 ) {
         temp = hour+":00";
        } else {
          temp = hour+":30";
        }
      } else {
        if( min < 30 ) {
          temp = (hour-12)+":30";
        } else {
          temp = (hour-11)+":00";
        }
      }
    }catch(Exception e){e.printStackTrace();}
    return temp;
  }

  /**
   * Returns one row with two tables of school events. school shows dates as "EEE, dd MMM yyyy",
   * with one row per day of a multi-day event. school-list shows dates as "MMM dd", with one row
   * per event. Both tables start with the first and last day of school, then graduation when it is
   * set, then the calendar events.
   */
  private static PamsData getSchoolEvents(Connection con,HashMap param, SchoolCalendar sc)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("school");
    headerV.add("school-list");
    pd.set_HEADER(headerV);

    PamsData school = new PamsData();
    Vector headerVS = getEventHeader();//new table
    //The added columns
    headerVS.add("assign_rec");
    headerVS.add("hasattachment");
    headerVS.add("shareattachment");
    headerVS.add("sharedteachernames");
    school.set_HEADER(headerVS);
    PamsData schoolList = new PamsData();
    Vector headerVSL = getEventHeader();
    //The added columns
    headerVSL.add("assign_rec");
    headerVSL.add("hasattachment");
    headerVSL.add("shareattachment");
    headerVSL.add("sharedteachernames");
    schoolList.set_HEADER(headerVSL);

    // School rows use period "00", section "school" and one shared empty assignmentRecord, so the
    // client can tell them apart from assignment events while reading the same fourteen columns.
    String zeroInt = "00";
    assignmentRecord assign = new assignmentRecord();

    try{
      Date start = sc.getSchoolStartDate();
      Date end = sc.getSchoolEndDate();
      Date grad = sc.getSchoolGradDate();
      String starttime1 = sc.getSchoolStartTime();
      // Fixed school events last one hour from the school start: start "8" and minutes "00" give
      // an end of "9:00".
      String starttime2 = (Integer.parseInt(sc.getSchoolStartHour())+1)+":"+sc.getSchoolStartMinutes();
      // Calendar events that have no end time of their own use the school's end time.
      String endtime = sc.getSchoolEndHour()+":"+sc.getSchoolEndMinutes();

      // Each fixed event is added once to each table. Only the date format differs, and realdate
      // is yyyy-MM-dd in both.
      Vector startV = new Vector();
      startV.add("First Day");
      startV.add("First Day of School");
      startV.add(sdf.format(start));
      startV.add(starttime1);
      startV.add(sdf.format(start));
      startV.add(starttime2);
      startV.add("school");
      startV.add(sdf3.format(start));
      startV.add("school");
      startV.add(zeroInt);
      startV.add(assign);
      startV.add("N");
      startV.add("F");
      startV.add("");
      school.addRow(startV);
      Vector start2V = new Vector();
      start2V.add("First Day");
      start2V.add("First Day of School");
      start2V.add(sdf2.format(start));
      start2V.add(starttime1);
      start2V.add(sdf2.format(start));
      start2V.add(starttime2);
      start2V.add("school");
      start2V.add(sdf3.format(start));
      start2V.add("school");
      start2V.add(zeroInt);
      start2V.add(assign);
      start2V.add("N");
      start2V.add("F");
      start2V.add("");
      schoolList.addRow(start2V);
      Vector endV = new Vector();
      endV.add("Last Day");
      endV.add("Last Day of School");
      endV.add(sdf.format(end));
      endV.add(starttime1);
      endV.add(sdf.format(end));
      endV.add(starttime2);
      endV.add("school");
      endV.add(sdf3.format(end));
      endV.add("school");
      endV.add(zeroInt);
      endV.add(assign);
      endV.add("N");
      endV.add("F");
      endV.add("");
      school.addRow(endV);
      Vector end2V = new Vector();
      end2V.add("Last Day");
      end2V.add("Last Day of School");
      end2V.add(sdf2.format(end));
      end2V.add(starttime1);
      end2V.add(sdf2.format(end));
      end2V.add(starttime2);
      end2V.add("school");
      end2V.add(sdf3.format(end));
      end2V.add("school");
      end2V.add(zeroInt);
      end2V.add(assign);
      end2V.add("N");
      end2V.add("F");
      end2V.add("");
      schoolList.addRow(end2V);
      // The graduation rows are added only when the calendar has a graduation date.
      if (grad != null)
      {
        Vector gradV = new Vector();
        gradV.add("Graduation");
        gradV.add("Student Graduation Day");
        gradV.add(sdf.format(grad));
        gradV.add(starttime1);
        gradV.add(sdf.format(grad));
        gradV.add(starttime2);
        gradV.add("school");
        gradV.add(sdf3.format(grad));
        gradV.add("school");
        gradV.add(zeroInt);
        gradV.add(assign);
        gradV.add("N");
        gradV.add("F");
        gradV.add("");
        school.addRow(gradV);
        Vector grad2V = new Vector();
        grad2V.add("Graduation");
        grad2V.add("Student Graduation Day");
        grad2V.add(sdf2.format(grad));
        grad2V.add(starttime1);
        grad2V.add(sdf2.format(grad));
        grad2V.add(starttime2);
        grad2V.add("school");
        grad2V.add(sdf3.format(grad));
        grad2V.add("school");
        grad2V.add(zeroInt);
        grad2V.add(assign);
        grad2V.add("N");
        grad2V.add("F");
        grad2V.add("");
        schoolList.addRow(grad2V);
      }


      //load the events
      PamsData eventPD = sc.getEvents();
      if (eventPD.first())
      {
        eventPD.beforeFirst();
        Vector eventV = null;
        Vector event2V = null;
        while (eventPD.next())
        {
          Date evStart = (Date)eventPD.getObject("clstart");
          Date evEnd = (Date)eventPD.getObject("clend");
          // Events without their own begin or end time use the school's start time and end time.
          String evStartTime = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldaybeginstime")).equals("") ? starttime1 : com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldaybeginstime"));
          String evEndTime = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldayendstime")).equals("") ? endtime : com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldayendstime"));
          String evDescr = eventPD.getString("cldescr");
          String evType = eventPD.getString("cltype");
          eventPD.getString("clcode");
          // Events with type "60" are left out, and so are events whose start or end date is
          // missing.
          if (!evType.equals("60") && evStart != null && evEnd != null)
          { //don't load "make-up" type calendar events!
            // A single-day event uses its description as both name and desc, and adds one row to
            // each table.
            if (evStart.equals(evEnd))
            { //starts and ends on the same day, so it's just a single-day affair...
              eventV = new Vector();
              eventV.add(evDescr);
              eventV.add(evDescr);
              eventV.add(sdf.format(evStart));
              eventV.add(evStartTime);
              eventV.add(sdf.format(evEnd));
              eventV.add(evEndTime);
              eventV.add("school");
              eventV.add(sdf3.format(evStart));
              eventV.add("school");
              eventV.add(zeroInt);
              eventV.add(assign);
              eventV.add("N");
              eventV.add("F");
              eventV.add("");
              school.addRow(eventV);

              event2V = new Vector();
              event2V.add(evDescr);
              event2V.add(evDescr);
              event2V.add(sdf2.format(evStart));
              event2V.add(evStartTime);
              event2V.add(sdf2.format(evEnd));
              event2V.add(evEndTime);
              event2V.add("school");
              event2V.add(sdf3.format(evStart));
              event2V.add("school");
              event2V.add(zeroInt);
              event2V.add(assign);
              event2V.add("N");
              event2V.add("F");
              event2V.add("");
              schoolList.addRow(event2V);
            }
            else
            {
              //multiple-day event.  one entry spanning the dates for the schoolList display, one per weekday plus the end day for the school display
              Vector schoolE = new Vector();
              // A multi-day event gets one spanning row in school-list. In school, it gets one row
              // for each weekday from the start up to but not including the end, then one row for
              // the end day itself. Desc holds the getType label. An event from Friday to Tuesday
              // gives Friday and Monday, then Tuesday, for three rows.
              schoolE.add(evDescr);
              schoolE.add(evDescr);
              schoolE.add(sdf2.format(evStart));
              schoolE.add(evStartTime);
              schoolE.add(sdf2.format(evEnd));
              schoolE.add(evEndTime);
              schoolE.add("school");
              schoolE.add(sdf3.format(evStart));
              schoolE.add("school");
              schoolE.add(zeroInt);
              schoolE.add(assign);
              schoolE.add("N");
              schoolE.add("F");
              schoolE.add("");
              schoolList.addRow(schoolE);


              Date evControl = evStart;
              while (evControl.before(evEnd))
              { //walk each day of the span before the end date
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(evControl);

                // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7. The end day is added
                // after the loop even when it falls on a weekend.
                if (gc.get(Calendar.DAY_OF_WEEK) != 7 && gc.get(Calendar.DAY_OF_WEEK) != 1){ //no weekends...
                  eventV = new Vector();
                  eventV.add(evDescr);
                  eventV.add(getType(evType));
                  eventV.add(sdf.format(evControl));
                  eventV.add(evStartTime);
                  eventV.add(sdf.format(evControl));
                  eventV.add(evEndTime);
                  eventV.add("school");
                  eventV.add(sdf3.format(evControl));
                  eventV.add("school");
                  eventV.add(zeroInt);
                  eventV.add(assign);
                  eventV.add("N");
                  eventV.add("F");
                  eventV.add("");
                  school.addRow(eventV);
                }

                gc.add(GregorianCalendar.DAY_OF_YEAR,1); //increment by one day
                evControl=gc.getTime();
              } //end while loop

              //after running through the span, add the end day

              eventV = new Vector();
              eventV.add(evDescr);
              eventV.add(getType(evType));
              eventV.add(sdf.format(evEnd));
              eventV.add(evStartTime);
              eventV.add(sdf.format(evEnd));
              eventV.add(evEndTime);
              eventV.add("school");
              eventV.add(sdf3.format(evEnd));
              eventV.add("school");
              eventV.add(zeroInt);
              eventV.add(assign);
              eventV.add("N");
              eventV.add("F");
              eventV.add("");
              school.addRow(eventV);
            }
          }
        }
      }


      // Both tables go into one row under the headers school and school-list. After an exception,
      // pd has no row, and a caller's getObject on it fails in the caller's own try.
      Vector newRow = new Vector();
      newRow.add(school);
      newRow.add(schoolList);
      pd.addRow(newRow);

    }catch(Exception e){e.printStackTrace();}

    return pd;
  }

  /**
   * Turns a calendar event type code into the label shown in desc. Any code not listed here gives
   * "Other". Code "60" is excluded by getSchoolEvents before this is called.
   */
  private static String getType(String type)
  {
    String result = "Other";
    if (type.equals("20")){
      result = "Teacher Only";
    }else if (type.equals("30")){
      result = "Holiday";
    }else if (type.equals("40")){
      result = "Early Dismissal";
    }else if (type.equals("50")){
      result = "Emergency Day";
    }else if (type.equals("60")){
      result = "Make Up Time";
    }

    return result;
  }

  /**
   * Returns one row for the print header: school name, then teacher, course and period from the
   * staff member's first resource row for the year. When a query finds nothing, its values are
   * left out and the later ones move to lower positions.
   */
  public static PamsData getPrintData(Connection conn, HashMap param, secAdd sa)
  {
    String year = "";
    try{ year = param.get("year").toString(); }catch(Exception e){}
    String district = "";
    try{  district = param.get("district").toString(); }catch(Exception e){}
    String staffNum = "";
    try{ staffNum = param.get("staffID").toString(); }catch(Exception e){}
    String school = "";
    try{ school = param.get("school").toString(); }catch(Exception e){}
    Vector retVec = new Vector();

    // limit 1 on sponsor means only one name is taken, even if several rows match.
    String sql = "select spname from sponsor where spschool = ? and spyear = ? and spdistrict = ? limit 1";
    {
      ResultSet rs=null;
      try{
        PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, school);
        ps.setString(2, year);
        ps.setString(3, district);
        rs = ps.executeQuery();
        if (rs.first()){
          retVec.add(rs.getString("spname").toString()); //the name of the school
        }
      }catch(Exception e){e.printStackTrace();}
    }
    // The teacher row is whichever resource row the database returns first, so the course and
    // period shown are those of one arbitrary section of the teacher.
    String sql2 = "select reteacher, recourse, reperiod from resource where reyear = ? and reschool = ? and redistrict = ? and restaffnum = ? limit 1";
    {
      ResultSet rs=null;
      try{
        PreparedStatement ps = conn.prepareStatement(sql2, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, year);
        ps.setString(2, school);
        ps.setString(3, district);
        ps.setString(4, staffNum);
        rs = ps.executeQuery();
        if (rs.first()){
          retVec.add(rs.getString("reteacher").toString());  // the name of the person
          retVec.add(rs.getString("recourse").toString());  // the name of the course
          retVec.add(rs.getString("reperiod").toString());  // the name of the period
        }
      }catch(Exception e){e.printStackTrace();}
    }

    PamsData printPD = new PamsData();
    try { printPD.addRow(retVec); } catch(Exception e) {e.printStackTrace();}
    return printPD;
  }

  private static String getCalcYear()
  {
   String year = "";
    GregorianCalendar cal = new GregorianCalendar();
    int tempMonth = cal.get(Calendar.MONTH);
    int tempYear = cal.get(Calendar.YEAR);

    if ( tempMonth > 6 ) {
      cal.add( Calendar.YEAR,  1);
      String aYear = tempYear + "";
      String bYear = cal.get(Calendar.YEAR)+"";
      year = aYear.substring(2,4)+bYear.substring(2,4);
    } else {
      cal.add( Calendar.YEAR,  -1);
      String aYear = tempYear + "";
      String bYear = cal.get(Calendar.YEAR)+"";
      year = bYear.substring(2,4)+aYear.substring(2,4);
    }

    return year;
  }

    /**
     * Builds one row holding the curriculum file, categories, category types,
     * marking period, templates, grade scales and the post type per section/marking period.
     * Returns the lock data instead when the marking period is locked.
     */
    public static PamsData getCurricData(Connection con, HashMap param, secAdd sa) {
        // When fakesection is true, the marking period and the lock check are skipped, and MP
        // stays "" in the result. copyLessonsLogic sets it when the record has an lp_othersec.
        boolean _FAKE_SECTION = false;

        String print = "";
        try {
            print = param.get("print").toString();
        } catch (Exception e) {
            print = "";
        }
        String district = "";
        try {
            district = (String) param.get("district");
        } catch (Exception e) {
            district = "";
        }
        String school = "";
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        String year = "";
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
            year = "";
        }
        String section = "";
        try {
            section = (String) param.get("section");
        } catch (Exception e) {
            section = "";
        }
        String staffID = "";
        try {
            staffID = (String) param.get("staffID");
        } catch (Exception e) {
            staffID = "";
        }
        String startDate = "";
        try {

            startDate = (String) param.get("startDate");
        } catch (Exception e) {
            startDate = "";
        }
        // The date that decides the marking period. It defaults to now, both when the key is
        // missing and when the value is not a Date.
        Date aDate = new Date();
        try {

            aDate = (Date) param.get("aDate");
        } catch (Exception e) {
            aDate = new Date();
        }
        if (aDate == null) {aDate = new Date();}

        try {
            _FAKE_SECTION = (Boolean) param.get("fakesection");

        } catch (Exception e) {
            _FAKE_SECTION = false;
        }

        Boolean UseCustomScales = false;
        try {
            UseCustomScales = (Boolean) param.get("UseCustomScales");

        } catch (Exception e) {
        }
        if (UseCustomScales == null) {
            UseCustomScales = false;
        }

        // The client sends back the event table it got from getData. A missing table makes
        // beforeFirst throw, which is logged, and the post-type map stays empty.
        PamsData assignEvents = new PamsData();
        try {
            assignEvents = (PamsData) param.get("assignevents");
        } catch (Exception e) {
            assignEvents = new PamsData();
        }

        HashMap sectionPostType = new HashMap<>();

        // Same "section-markingperiod" to grade_type mapping as in getData, rebuilt from the table
        // the client sent.
        try {
            assignEvents.beforeFirst();
            boolean use = false;

            while (assignEvents.next()) {

                assignmentRecord assignRec = (assignmentRecord) assignEvents.getObject("assign_rec");
                String AEsection = assignRec.getSection();
                String AEmarkingPeriod = assignRec.getMarking_period();
                String AEposttype = assignRec.getGrade_type();
                sectionPostType.put(AEsection + "-" + AEmarkingPeriod, AEposttype);

            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "getCurricData - Error getting assignment record: " + e.getMessage());

        }

        PCLDataLink dlink = new PCLDataLink(con);

        // A GradeManager for the school year. The section set on it below decides the grade level,
        // marking periods, curriculum file and scale helper.
        GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);

        // The grade scale comes from the given section. Otherwise it comes from the last "-"
        // segment of AllSec, so "3-ENG101-12" gives section "12". With neither, the static
        // scaleUtil keeps what an earlier call left there, or null.
        if (!StringUtil.scrub(section).equals("")) {
            gradeManager.setSection(section);
            scaleUtil = gradeManager.getGradeScaleUtility();
            try {
                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }//end catch
        } //If a singleton section is not given go to AllSec
        else {
            String allSec = "";
            try {
                allSec = StringUtil.scrub((String) param.get("AllSec"));
            } catch (Exception e) {
                allSec = "";
            }
            if (!allSec.equals("")) {
                section = allSec.substring(allSec.lastIndexOf("-") + 1); //Get the last section
                if (!StringUtil.scrub(section).equals("")) {
                    gradeManager.setSection(section);
                    scaleUtil = gradeManager.getGradeScaleUtility();
                    try {

                        scaleUtil.setUseCustomScales(UseCustomScales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }//end catch
                }
            }
        }

        // teacherid, grade and term are put into the map before the category lookups, because
        // grAssignmentManager reads them from there.
        String teacherid = "";
        try {
            teacherid = (String) param.get("staffID");
        } catch (Exception e) {
            teacherid = "";
        }
        param.put("teacherid", teacherid);

        param.put("grade", gradeManager.getGradeLevel());
        param.put("term", gradeManager.getMarkingPeriodByDate(aDate));

        // Prints every key and value of the request map to standard output on each curriculum
        // request.
        debugMap(param);
        PamsData categoryPD = getCategoriesPD(con, param, sa);
        PamsData categoryTypePD = getCategoryType(con, param, sa);

        String MP = "";
        if (!_FAKE_SECTION) {
            MP = gradeManager.getMarkingPeriodByDate(aDate);

            // A locked term ends the request with checkMPLock's single "locked" row instead of the
            // curriculum row. checkMPLock also replaces the static scaleUtil, using the map's
            // section.
            PamsData locked = checkMPLock(con, param, sa);
            if (locked != null) {
                return locked;
            }

        }

        PamsData templatesPD = getTemplates(con, param, sa);
        // The curriculum file name that GradeManager gives for the section set above.
        String file = gradeManager.getCurriculumFile();

        try {

            // Loads the district's scale types and scales into the shared static helper. When the
            // helper is null, the calls throw, the error is printed, and the row below then
            // carries null.
            try {

                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }//end catch

            PreparedStatement pstmt = null;
            ResultSet rs = null;
            //gradescaletype
            pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
            pstmt.setString(1, district);
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescaletype pstmt: " + pstmt.toString());
            rs = pstmt.executeQuery();
            scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));
            //gradescale
            pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict"
                    + " and gttitle = gstitle and gtuuid = gsgradescaletype order by gstitle, gsqualitypoint desc", false);
            pstmt.setString(1, district);
            miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescale pstmt: " + pstmt.toString());
            rs = pstmt.executeQuery();
            scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        // The single row holds, in the order named by the header: curriculum file, categories,
        // category types, marking period, templates, scale helper and the post-type map.
        Vector temp = new Vector();

        temp.add(file);
        temp.add(categoryPD);
        temp.add(categoryTypePD);
        temp.add(MP);
        temp.add(templatesPD);
        temp.add(scaleUtil);
        temp.add(sectionPostType);

        Vector header = new Vector();
        header.add("file");
        header.add("categoryPD");
        header.add("categoryTypePD");
        header.add("MP");
        header.add("templates");
        header.add("scaleUtil");
        header.add("sectionPostType");

        PamsData curricFile = new PamsData();
        curricFile.set_HEADER(header);

        try {
            curricFile.addRow(temp);
        } catch (Exception e) {
        }

        return curricFile;

    }

    /**
     * Writes each record of statusAssignmentsHM through
     * grAssignmentManager.updateAssignmentStatus, one call per record, and always returns an empty
     * PamsData. The map must be present. A missing map gives null and throws from keySet, outside
     * any try.
     */
    public static PamsData saveAllStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        HashMap assignGroup = new HashMap();

        try {
            assignGroup = (HashMap) param.get("statusAssignmentsHM");
        } catch (Exception e) {
        }

        Iterator assIt = assignGroup.keySet().iterator();
        while (assIt.hasNext()) {
            String key = (String) assIt.next();
            assignmentRecord currRec = null;
            try {
                currRec = (assignmentRecord) assignGroup.get(key);
            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
            }
            // Each record in turn replaces assignmentRecord in the caller's map, so after the loop
            // that key holds the last record written.
            if (currRec != null) {
                param.put("assignmentRecord", currRec);
                grAssignmentManager.updateAssignmentStatus(con, param, sa);
            }
        }

        return new PamsData();

    }

// end SaveAllStatus

    public static PamsData rejectAllStatus(Connection con, HashMap param, secAdd sa) {

        // Collects the record numbers of the lessons in statusAssignmentsHM whose taught-to or
        // assigned date falls within firstCalDay and lastCalDay, inclusive. It then hands them to
        // grAssignmentManager.rejectAllAssignments as a formatCSV list under the recnums key.
        grAssignmentManager gam = new grAssignmentManager();

        String recnums = "";
        HashMap assignGroup = new HashMap();

        try {
            assignGroup = (HashMap) param.get("statusAssignmentsHM");

        } //end try
        catch (Exception e) {
        }

        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        Date firstDay = (Date) param.get("firstCalDay");
        Date lastDay = (Date) param.get("lastCalDay");
        Date chosenDay = (Date) param.get("chosenDate");

        Iterator assIt = assignGroup.keySet().iterator();
        while (assIt.hasNext()) {
            String key = (String) assIt.next();
            assignmentRecord currRec = null;

            try {
                currRec = (assignmentRecord) assignGroup.get(key);

            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
            } //end catch

            // Only lessons are collected. Graded assignments in the map are skipped.
            if (currRec != null && currRec.isIslesson()) {
                Date dateTaught = new Date();
                Date dateAssigned = new Date();
                // A taught-to date that cannot be parsed falls back to the assigned date. If that
                // fails too, the date stays the moment this method started.
                try {
                    dateTaught = sdf3.parse(currRec.getDate_taught_to());

                } catch (Exception e) {
                    try {
                        dateTaught = sdf3.parse(currRec.getDate_assigned());
                    } catch (ParseException ex) {
                        Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    miscLogFile.log(sa.getUserName(), "<LessonBook>", " rejectAllStatus date taught to:" + e.getMessage() + " " + e.getCause());
                }
                try {
                    dateAssigned = sdf3.parse(currRec.getDate_assigned());

                } catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), "<LessonBook>", " rejectAllStatus date assigned:" + e.getMessage() + " " + e.getCause());
                } //end catch

                // A lesson qualifies when either date lies within the window, so a lesson taught
                // to the first day of the week is included even if it was assigned the week
                // before.
                if ((dateTaught.compareTo(firstDay) >= 0
                        && dateTaught.compareTo(lastDay) <= 0)
                        || (dateAssigned.compareTo(firstDay) >= 0
                        && dateAssigned.compareTo(lastDay) <= 0)) {
                    recnums += currRec.getRecnum() + ",";
                }
            }

        }
        // nothing in the shown range to reject
        if (recnums.equals("")) {
            return new PamsData();
        }
        // Drops the trailing comma, so "12,15," becomes "12,15" before formatCSV.
        recnums = recnums.substring(0, recnums.length() - 1);
        param.put("recnums", StringUtil.formatCSV(recnums));

        gam.rejectAllAssignments(con, param, sa);

        return new PamsData();

    }

// end rejectAllStatus


    /**
     * Updates the sign off status of every assignment in the shown date range.
     * Admins sign off (status 3) and prepend their comment; others reset the status to 0.
     */
    public static PamsData submitAllStatus(Connection con, HashMap param, secAdd sa) {

        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        String lmode = "";
        // Unlike getData, which computes the same flags, this method uses them: the profile flags
        // decide whether a record is signed off or returned to status 0.
        boolean teaProfile = sa.getUserProfile().equals("TE");
        boolean NonTeacherNonAdmin = false;
        boolean AdminFull = false;
        boolean AdminSignOffOnly = false;
        boolean AdminReadOnly = false;
        boolean submitChanged = false;

        HashMap actions = (HashMap) param.get("action");
        String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) actions.get("Lesson Book.Lesson Book Admin"));

        if (LBAdminAction.equals("")) //none
        { if (sa.getUserProfile().equals("AD") || sa.getUserProfile().equals("PR")|| sa.getUserProfile().equals("AP")
             || sa.getUserProfile().equals("S0") || sa.getUserProfile().equals("S1")
             || sa.getUserProfile().equals("S2") || sa.getUserProfile().equals("S4") )
                  { AdminFull = true; }
           else { if (!teaProfile) { NonTeacherNonAdmin = true; } }
        }
        if (LBAdminAction.equals("Full")) {
            AdminFull = true;
        }
        if (LBAdminAction.equals("Sign Off Only")) {
            AdminSignOffOnly = true;
        }
        if (LBAdminAction.equals("Read Only")) {
            AdminReadOnly = true;
        }

        // These current-week defaults are replaced by firstCalDay and lastCalDay below. The casts
        // do not throw on a missing key, so an absent key leaves null.
        Date firstDay = getFirstDay(new Date());
        Date lastDay = getLastDay(new Date());

        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTaught = new Date();
        Date dateAssigned = new Date();
        HashMap assignGroupHM = new HashMap();

        try {
            assignGroupHM = (HashMap) param.get("statusAssignmentsHM");
        } catch (Exception e) {
        }
        PamsData assignGroup = new PamsData();

        // statusAssignments is a PamsData. Each cell of each row is itself a PamsData whose row 0
        // is a Vector of assignmentRecord objects, and the loops below walk all three levels.
        try {
            assignGroup = (PamsData) param.get("statusAssignments");
        } catch (Exception e) {
        }

        try {
            mode = (String) param.get("print");
        } catch (Exception e) {
        }

        try {
            lmode = (String) param.get("mode");
        } catch (Exception e) {
        }

        String comment = "";
        try {
            comment = StringUtil.scrub((String) param.get("comment"));
        } catch (Exception eC) {
            comment = "";
        }

        try {
            firstDay = (Date) param.get("firstCalDay");
        } catch (Exception e) {
	    firstDay = getFirstDay(new Date());
        }

        try {
            lastDay = (Date) param.get("lastCalDay");
        } catch (Exception e) {
	    lastDay = getLastDay(new Date());
        }

        // submitChanged holds only when the value is exactly "yes".
        try {
            submitChanged = StringUtil.scrub((String) param.get("submitChanged")).equals("yes");
        } catch (Exception e) {
            submitChanged = false;
        }
 
        try {

            for (int i = 0; i < assignGroup.getRowCount(); i++) {
                Vector currRow = assignGroup.getRow(i);  // pamsdata

                for (int j = 0; j < currRow.size(); j++) {

                    Vector records;  // vector of assignment records

                    try {
                        records = ((PamsData) currRow.elementAt(j)).getRow(0);
                    } catch (Exception e) {
                        records = new Vector();
                    }
                    for (int k = 0; k < records.size(); k++) {
                        assignmentRecord currRec = null;
                        try {
                            currRec = (assignmentRecord) records.elementAt(k);

                        } catch (Exception e) {
                        }

                        if (currRec != null) {

                            // A taught-to date that cannot be parsed falls back to the assigned
                            // date. A parse error in that fallback escapes this inner catch and
                            // ends the whole loop through the outer catch.
                            try {
                                dateTaught = sdf3.parse(currRec.getDate_taught_to());

                            } catch (Exception e) {
                                dateTaught = sdf3.parse(currRec.getDate_assigned());
                                miscLogFile.log(sa.getUserName(), "<LessonBook>", e.getMessage() + " " + e.getCause());
                            }
                            try {
                                dateAssigned = sdf3.parse(currRec.getDate_assigned());
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), "<LessonBook>", e.getMessage() + " " + e.getCause());
                            }

                            // Same inclusive window test as in rejectAllStatus, on either date.
                            if ((dateTaught.compareTo(firstDay) >= 0
                                    && dateTaught.compareTo(lastDay) <= 0)
                                    || (dateAssigned.compareTo(firstDay) >= 0
                                    && dateAssigned.compareTo(lastDay) <= 0)) {
                                boolean haveupdate = false;
                                // Users who are neither TE nor NonTeacherNonAdmin take the admin
                                // path. This is decided by profile: a TE user with an explicit
                                // Full action still takes the teacher path.
                                if (!teaProfile && !NonTeacherNonAdmin) {
                                   
                                    // mode clearAll blanks the sign-off comment and leaves the
                                    // status as it is.
                                    if (lmode.equals("clearAll") ) {
                                        currRec.setSignoffcomment("");
                                    } //End if (lmode.equals("clearAll"))
                                    else {
                                        if (currRec.getSignoffstatus().equals("2")) { // status 2 is left as is
                                        } else {
                                            // Status "2" is kept. Any other status becomes "3",
                                            // and the new comment is put in front of the existing
                                            // one.
                                            currRec.setSignoffstatus("3");
                                            assignmentRecord currRecHM = null;
                                            String lpcomment = "";
                                            String crcomment = "";
                                            String reccomment = comment;

                                            // statusAssignmentsHM is keyed by name plus section,
                                            // so lesson "Quiz" in section "12" is "Quiz12". When
                                            // that entry exists, its comment and status are
                                            // updated too, and saveAllStatus writes it at the end.
                                            try {
                                                currRecHM = (assignmentRecord) assignGroupHM.get(currRec.getName() + currRec.getSection());
                                            } catch (Exception e) {
                                                miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
                                            }
                                            if (currRecHM != null) {
                                                
                                             lpcomment = StringUtil.scrub(currRecHM.getSignoffcomment());
                                             currRecHM.setSignoffstatus(StringUtil.scrub(currRec.getSignoffstatus()));

                                            // The new comment comes first, then two spaces, then
                                            // the old one, so "Good" with an existing "See notes"
                                            // gives "Good  See notes".
                                            if (!lpcomment.equals("")) { reccomment += "  "+lpcomment; }
                                             currRecHM.setSignoffcomment(StringUtil.scrub(reccomment));
                                             assignGroupHM.put(currRec.getName() + currRec.getSection(), currRecHM);

                                            }
                                            else {
                                               crcomment = StringUtil.scrub(currRec.getSignoffcomment());
                                               if (!crcomment.equals("")) { reccomment += "  "+crcomment; }
                                            }
                                            currRec.setSignoffcomment(StringUtil.scrub( reccomment ));
                                        }

                                      }
                                } // end if admin profile
                                else { // teacher or other profile: reset the status unless it holds 3
                                    // Teachers and other users put a record back to status "0"
                                    // unless its status contains "3". haveupdate is set only when
                                    // the record also has an entry in statusAssignmentsHM.
                                    if (!currRec.getSignoffstatus().contains("3")) {
                                        assignmentRecord currRecHM = null;
                                        try {
                                            currRecHM = (assignmentRecord) assignGroupHM.get(currRec.getName() + currRec.getSection());
                                        } catch (Exception e) {
                                            miscLogFile.log(sa.getUserName(), "<LessonBook>", "NO Rec Exists");
                                        }
                                        if (currRecHM != null) {
                                            haveupdate = true;
                                        }
                                        currRec.setSignoffstatus("0");
                                    }
                                }

                                // With submitChanged set, only records flagged by haveupdate are
                                // written. haveupdate is set only on the non-admin path, so admin
                                // changes are then written only through saveAllStatus at the end.
                                if (!submitChanged
                                        || (submitChanged && haveupdate)) {
                                    param.put("assignmentRecord", currRec);

                                    gam.updateAssignmentStatus(con, param, sa);
                                }

                            }
                        } //end if

                    } //end for k

                } //end for j

            } // end for i

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        // Admins also write every entry of statusAssignmentsHM, including the comments merged
        // above.
        if (!teaProfile && !NonTeacherNonAdmin) { // admins also save the changed status map
            saveAllStatus(con, param, sa);
        }
        return new PamsData();

    }

// end submitAllStatus

    public static PamsData submitOneStatus(Connection con, HashMap param, secAdd sa) {

        // Sets the single record in assignmentRecord back to status "0" and writes it. Without a
        // record nothing is written, and an empty PamsData is returned either way.
        grAssignmentManager gam = new grAssignmentManager();

        String mode = "";
        String lmode = "";

        boolean teaProfile = sa.getUserProfile().equals("TE");
        try {
            mode = (String) param.get("print");
        } catch (Exception e) {
        }
        try {
            lmode = (String) param.get("mode");
        } catch (Exception e) {
        }

        try {
            assignmentRecord currRec = null;

            try {
                currRec = (assignmentRecord) param.get("assignmentRecord");

            } catch (Exception e) {
            }
            if (currRec != null) {
                currRec.setSignoffstatus("0");

                param.put("assignmentRecord", currRec);

                gam.updateAssignmentStatus(con, param, sa);
            } //end if

        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        return new PamsData();

    }

// end submitOneStatus



    // Sunday of the week that holds the given day
    private static Date getFirstDay(Date day) {
        Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());

        GregorianCalendar gcTest = new GregorianCalendar();
        gcTest.setTime(testDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the test below always holds.
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek > 0) {
            gcTest.add(Calendar.DATE, dayOfWeek * -1);
        }
        // Stepping back dayOfWeek days lands on the Saturday before, and one more day gives
        // Sunday. A Wednesday (4) goes back 4 days to Saturday, then forward 1 to Sunday. The time
        // of day from the input is kept.
        gcTest.add(Calendar.DATE, 1);
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }

    // Saturday of the week that holds the given day
    private static Date getLastDay(Date day) {

        Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());

        GregorianCalendar gcTest = new GregorianCalendar();
        gcTest.setTime(testDate);
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek > 0) {
            // Moves forward 7 - dayOfWeek days: a Wednesday (4) moves 3 days to Saturday, and a
            // Saturday does not move. The time of day from the input is kept.
            gcTest.add(Calendar.DATE, 7 - dayOfWeek);
        }
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }

    /**
     * Writes the sign-off comment of one assign row chosen by recnum. When status is given, it
     * also writes status and signofftimestamp. changedby is the user name, and signoffwho is the
     * program tag followed by the user name, such as "(WP)" plus the user name. It always returns
     * an empty PamsData.
     */
    public static PamsData saveComment(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PreparedStatement pstmt = null;
        String status = "";

        String comment = "";

        try {
            comment = param.get("comment").toString();
        } catch (Exception e) {
            comment = "";
        }

        String recnum = "";

        try {
            recnum = param.get("recnum").toString();
        } catch (Exception e) {
            recnum = "";
        }

        try {
            status = param.get("status").toString();
        } catch (Exception e) {
            status = "";
        }

        // "(WP)" is the fallback tag. A call through index already carries "(LB)".
        String program = formatData(param.get("program"), "(WP)");

        status = StringUtil.scrub(status);

        try {

            // Without a status, only the comment and the change fields are written, and the
            // sign-off timestamp is left alone.
            if (status.equals("")) {
                pstmt = dlink.prepareStatement("Update assign set signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?", false);

                pstmt.setString(1, comment);

                pstmt.setString(2, sa.getUserName());
                pstmt.setString(3, program + sa.getUserName());
                pstmt.setInt(4, miscNumUtils.parseInt(recnum));
                pstmt.executeUpdate();
            } //end if
            else {
                pstmt = dlink.prepareStatement("Update assign set signoffstatus = ?, signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signofftimestamp = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?", false);
                // A status that is not numeric throws here before the update runs. The catch
                // prints it, so the comment is not saved either.
                pstmt.setInt(1, Integer.parseInt(status));
                pstmt.setString(2, comment);

                pstmt.setString(3, sa.getUserName());
                pstmt.setString(4, program + sa.getUserName());
                pstmt.setInt(5, miscNumUtils.parseInt(recnum));
                pstmt.executeUpdate();
            } //end else
        } //end try
        catch (Exception e) {
            e.printStackTrace();
        }

        return new PamsData();

    }

//End saveComment

    private static String formatData(Object object, Object sub) {
        // A null object gives the scrubbed text of sub, so formatData(null, "NA") returns "NA".
        // The value is scrubbed twice, and scrubbing is assumed to be idempotent.
        String value = "";

        if (object != null) {
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(object + "");
        } else {
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sub + "");
        }

        return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
    }

	public static PamsData saveEdit(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnPD = new PamsData();
		String district="";
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district="";
		}
		String school="";
		try{
			school = (String)param.get("school");
		}catch(Exception e){
			school = "";
		}
		String year="";
		try{
			year = (String)param.get("year");
		}catch(Exception e){
			year = "";
		}
		String staffID = "";
		try{
			staffID = (String)param.get("staffID");
		}catch(Exception e){
			staffID = "";
		}
		// The flag splits a range of days into one record per instructional day. It is false when
		// the key is missing or holds something other than a Boolean.
		Boolean lessonsPerDay = false;
		try{
			lessonsPerDay = (Boolean)param.get("lessonPerDayB");
			if (lessonsPerDay == null)
				lessonsPerDay = false;
		}catch(Exception e){
			lessonsPerDay = false;
		}
		// Decides whether the record's attachment is published when the record is saved.
		Boolean shareattachmentsB = false;
		try{
			shareattachmentsB = (Boolean)param.get("shareattachmentsB");
			if (shareattachmentsB == null)
				shareattachmentsB = false;
		}catch(Exception e){
			shareattachmentsB = false;
		}
		Boolean UseCustomScales = false;
		try{
			UseCustomScales=(Boolean)param.get("UseCustomScales");
		}catch(Exception e){
		
		}
		if(UseCustomScales==null){
			UseCustomScales=false;
		}
		
		try{
			Vector returnAssignments = new Vector();
			assignmentRecord assRec = (assignmentRecord) param.get("assignmentRecord");
			GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
			// Records added through lp_staffid carry an empty section and use lp_othersec. The
			// grade manager, the lock check and the grade type lookup all use this section.
			String Osection = StringUtil.scrub(assRec.getSection());
			if (Osection.equals(""))
				Osection = assRec.getLP_othersec();        	
			// A display value of "Y" marks a lesson. A null display throws, and the record keeps
			// its existing flag.
			try{
				assRec.setIslesson(assRec.getDisplay().equals("Y"));
			}catch(Exception e){}
			// A record that is not a lesson is saved under the assignment book tag, so "(LB)"
			// becomes "(AB)" and "(LBS)" becomes "(ABS)". Other tags are left unchanged.
			if (assRec.isIslesson() == false){
				//not a lesson but the type is lesson, so change it
				String program = formatData(param.get("program"), "(WP)");
				if(program.equals("(LB)")){
					param.put("program", "(AB)");
				}else if(program.equals("(LBS)")){
					param.put("program", "(ABS)");
				}
			}
			//publish the assignment's attachments according to the share flag
			HashMap attparam = new HashMap();
			// Loads the record's attachments by its assignuuid. When at least one exists, the
			// jduuid of the first attachment row is sent back with publish set to the share flag.
			attparam.put("attachuuid", assRec.getAssignuuid());
			attparam.put("mode", "load");
			PamsData attachpd = null;
			if(!StringUtil.scrub(assRec.getAssignuuid()).equals("")){
				attachpd = attachLogic.getData(con, attparam, sa);
			}
			if(attachpd!=null && attachpd.last()){
				attachpd.first();
				attparam.put("mode", "publish");
				attparam.put("publish", shareattachmentsB);
				String jduuid = StringUtil.scrub((String)attachpd.getObject("jduuid"));
				attparam.put("jduuid", jduuid);
				attachpd = attachLogic.getData(con, attparam, sa);
			}
			attachpd = null;
			// Sets the section on the grade manager and takes its scale helper into the static
			// field, which is the helper returned in the scale row at the end.
			gradeManager.setSection(Osection);
			scaleUtil = gradeManager.getGradeScaleUtility();
			try{
				scaleUtil.setUseCustomScales(UseCustomScales);
			}catch(Exception e){
				e.printStackTrace();
			}
			param.put("section", Osection);
			String MP;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date aDate;
			// The marking period comes from the taught-to date. If that cannot be parsed, the
			// assigned date is used, and failing both, today. The date is also put into the map
			// because checkMPLock reads aDate from there.
			try{
				aDate = sdf.parse(assRec.getDate_taught_to());
			}catch(Exception e) {
				try{
					aDate = sdf.parse(assRec.getDate_assigned());
				}catch(Exception e2){
					aDate = new Date();
				}
			}
			if(aDate==null) aDate = new Date();
			param.put("aDate", aDate);

			// The record gets its marking period before the lock check. A locked term returns
			// checkMPLock's "locked" row and nothing is written.
			MP = gradeManager.getMarkingPeriodByDate(aDate);
			assRec.setMarking_period(MP);
			PamsData locked = checkMPLock(con,param,sa);
			param.put("term", assRec.getMarking_period());
			if(locked != null){
				return locked;
			}
			try{
				String gradetype = "";

				// Copies grade_type from the first existing assign row in the same section and
				// marking period, so a new record uses the post type already used there. When
				// there is no such row, the record keeps its own type.
				String sql="select grade_type from assign where section=? and marking_period = ? and district = ? and school = ? and year = ? ";
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, Osection);
				ps.setString(2, assRec.getMarking_period());
				ps.setString(3, district);
				ps.setString(4, school);
				ps.setString(5, year);
				ResultSet rs = ps.executeQuery();
				if(rs.first()){
					gradetype = rs.getString("grade_type");
					assRec.setGrade_type(gradetype);
				}	
			}catch(Exception e){
				miscLogFile.log(sa.getUserName(),"<LessonBook>","Error: saveEdit() - Problem getting the grade type for existing lesson:" + e.getMessage() + " " + e.getCause());
				miscLogFile.logStackTrace(sa.getUserName(),"<trLessonBook>","Error: saveEdit() - Problem getting the grade type for existing lesson:",e.getStackTrace());
			}

			grAssignmentManager gam = new grAssignmentManager();
			String mode = "";
			String recnum = "";
			String print = "";
			HashMap sectionSave = new HashMap();
			// getAllAssignments defaults to false. A missing key throws on unboxing, and the catch
			// keeps the default.
			boolean getAllAssignments = false;
			try{
				getAllAssignments = (Boolean) param.get("getAllAssignments");
			}catch(Exception e){}		        
			try{
				print = (String)param.get("print");
			}catch(Exception e){}   		
			try{
				mode = (String)param.get("mode");
			}catch(Exception e){}
			try{
				sectionSave = (HashMap)param.get("sectionSave");
			}catch(Exception e){
			}

			// print must be non-null here. "save" inserts. A mode of multiUpdate updates one copy
			// per section. Anything else updates the single record.
			if(print.equals("save")){
				// The name is made unique once, before any per-day split, using checkName against
				// the section.
				String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
				assRec.setName(copyLesson0);

				if(lessonsPerDay){
					HashMap dtparam = new HashMap();
					dtparam.put("year", year);
					dtparam.put("dist", district);
					dtparam.put("school", school);
					dtparam.put("isAssign", true);
					PamsData tmpPD = null;		

					// Both dates must parse. A failure here leaves this save branch, the outer
					// catch prints the error, and returnPD comes back with no rows.
					Date begin = sdf.parse(assRec.getDate_assigned());
					Calendar beginCal = Calendar.getInstance();
					beginCal.setTime(begin);

					Date end = sdf.parse(assRec.getDate_taught_to());
					Calendar endCal = Calendar.getInstance();
					endCal.setTime(end);

					// Counts day steps from the assigned date to the taught-to date. Monday to
					// Thursday gives 3, so the loop below runs 4 times, once for each day, each
					// time with that day as assigned, taught-to and due date.
					long daysBetween = 0;
					while (beginCal.before(endCal)) {
						beginCal.add(Calendar.DAY_OF_MONTH, 1);
						daysBetween++;
			        }

					beginCal = Calendar.getInstance();
					beginCal.setTime(begin);
					for(int i=0; i < (daysBetween+1); i++){
						assRec.setDate_assigned( sdf.format(beginCal.getTime()));
						assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
						assRec.setDate_due( sdf.format(beginCal.getTime()));
						param.put("assignmentRecord",assRec);

						dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
						dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
						dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
						// A day is inserted only if CheckInstrDayPD says it is instructional. The
						// name is advanced even on days that are skipped.
						tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
						Vector dates = tmpPD.getRow(0);
						if(dates.size() > 0){
							boolean isInstrDay = (Boolean)dates.elementAt(0);
							if (isInstrDay)
								grAssignmentManager.insertAssignment(con, param, sa);
						}

						//add a number if there are more than 1 assignment per day
						beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
						// Advances a trailing number: "Lab" becomes "Lab - 1", and "Lab - 1"
						// becomes "Lab - 2". The part after the last "-" must parse as an integer
						// after trimming; otherwise " - 1" is appended to the whole name.
						String startName = assRec.getName();//get the name
						int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
						int lastDash = -1;
						int num = 0;
						while (dash != -1) {
							lastDash = dash;
							dash = startName.indexOf("-", dash + 1);
						}

						String startName2 = "";
						if (lastDash == -1)//the hyphen is not present
							num = 0;
						else				//set the num portion of the name
							startName2 = startName.substring(lastDash + 1).trim();
						try {
			        		num = Integer.parseInt(startName2);
			        		num = num + 1;
			        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
						} catch (Exception e) {
							assRec.setName(startName + " - 1");
						}
					}
				}
				else{
					// Without the per-day split, the record is inserted once with the unique name.
					param.put("assignmentRecord",assRec);
				gam.insertAssignment(con, param, sa);
			}
			}else if("multiUpdate".equals(mode)){
				// sectionSave maps each section to a Vector of assigned date, taught-to date,
				// record number and due date. An empty due date takes the assigned date. The same
				// assRec object is refilled for each section.
				Iterator it = sectionSave.keySet().iterator();
				while(it.hasNext())
				{
					String section = (String)it.next();
					Vector currVec = (Vector)sectionSave.get(section);
					String recnumT = (String)currVec.elementAt(2);
					String start = (String)currVec.elementAt(0);
					String end = (String)currVec.elementAt(1);
					String due = (String)currVec.elementAt(3);
					if(due.equals(""))
						due = start;

					assRec.setSection(section);
					assRec.setRecnum(recnumT);
					assRec.setDate_assigned(start);
					assRec.setDate_taught_to(end);
					assRec.setDate_due(due);

					//handle an insert and save if lessonPerDay is selected
					if(lessonsPerDay){
						HashMap dtparam = new HashMap();
						dtparam.put("year", year);
						dtparam.put("dist", district);
						dtparam.put("school", school);
						dtparam.put("isAssign", true);
						PamsData tmpPD = null;		

						// The original record number and assigned date are saved so the original
						// day's record is updated in place rather than inserted again.
						String saverecnum = assRec.getRecnum();
						String savedateassigned = assRec.getDate_assigned();

						Date begin = sdf.parse(assRec.getDate_assigned());
						Calendar beginCal = Calendar.getInstance();
						beginCal.setTime(begin);

						Date endD = sdf.parse(assRec.getDate_taught_to());
						Calendar endCal = Calendar.getInstance();
						endCal.setTime(endD);

						long daysBetween = 0;
						while (beginCal.before(endCal)) {
							beginCal.add(Calendar.DAY_OF_MONTH, 1);
							daysBetween++;
				        }
						beginCal = Calendar.getInstance();
						beginCal.setTime(begin);
						for(int i=0; i < (daysBetween+1); i++){
							assRec.setDate_assigned( sdf.format(beginCal.getTime()));
							assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
							assRec.setDate_due( sdf.format(beginCal.getTime()));

							// Days other than the original assigned date become new records: each
							// gets a new unique name and a blank record number, and is inserted
							// when the day is instructional. The original day is updated under its
							// saved record number.
							if(!savedateassigned.equals(assRec.getDate_assigned())){
								String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
								assRec.setName(copyLesson0);
								assRec.setRecnum("");
								param.put("assignmentRecord",assRec);

								dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
								dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
								dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
								tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
								Vector dates = tmpPD.getRow(0);
								if(dates.size() > 0){
									boolean isInstrDay = (Boolean)dates.elementAt(0);
									if (isInstrDay)
										grAssignmentManager.insertAssignment(con, param, sa);
								}
							}else{
								assRec.setRecnum(saverecnum);
								returnAssignments.add(assRec);
								param.put("assignmentRecord",assRec);
								grAssignmentManager.updateAssignment(con, param, sa);		 
							}

							//add a number if there are more than 1 assignment per day
							beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
							String startName = assRec.getName();//get the name
							int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
							int lastDash = -1;
							int num = 0;
							while (dash != -1) {
								lastDash = dash;
								dash = startName.indexOf("-", dash + 1);
							}

							String startName2 = "";
							if (lastDash == -1)//the hyphen is not present
								num = 0;
							else				//set the num portion of the name
								startName2 = startName.substring(lastDash + 1).trim();
							try {
				        		num = Integer.parseInt(startName2);
				        		num = num + 1;
				        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
							} catch (Exception e) {
								assRec.setName(startName + " - 1");
							}					
						}
					}else{
						// Without the per-day split, each section's record is updated once and
						// added to the list returned in row 1. The map still holds assRec, so
						// updateAssignment sees the values just set.
						returnAssignments.add(assRec);
					grAssignmentManager.updateAssignment(con, param, sa);		 
				}
				}
			}else{

				//handle an insert and save if lessonPerDay is selected
				if(lessonsPerDay){
					// Same per-day logic as the multiUpdate branch, for the single record being
					// edited.
					HashMap dtparam = new HashMap();
					dtparam.put("year", year);
					dtparam.put("dist", district);
					dtparam.put("school", school);
					dtparam.put("isAssign", true);
					PamsData tmpPD = null;		

					String saverecnum = assRec.getRecnum();
					String savedateassigned = assRec.getDate_assigned();

					Date begin = sdf.parse(assRec.getDate_assigned());
					Calendar beginCal = Calendar.getInstance();
					beginCal.setTime(begin);

					Date endD = sdf.parse(assRec.getDate_taught_to());
					Calendar endCal = Calendar.getInstance();
					endCal.setTime(endD);

					long daysBetween = 0;
					while (beginCal.before(endCal)) {
						beginCal.add(Calendar.DAY_OF_MONTH, 1);
						daysBetween++;
			        }
					beginCal = Calendar.getInstance();
					beginCal.setTime(begin);
					for(int i=0; i < (daysBetween+1); i++){
						assRec.setDate_assigned( sdf.format(beginCal.getTime()));
						assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
						assRec.setDate_due( sdf.format(beginCal.getTime()));

						if(!savedateassigned.equals(assRec.getDate_assigned())){
							String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
							assRec.setName(copyLesson0);
							assRec.setRecnum("");
							param.put("assignmentRecord",assRec);

							dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
							dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
							dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
							tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
							Vector dates = tmpPD.getRow(0);
							if(dates.size() > 0){
								boolean isInstrDay = (Boolean)dates.elementAt(0);
								if (isInstrDay)
									gam.insertAssignment(con, param, sa);
							}
						}else{
							assRec.setRecnum(saverecnum);
							param.put("assignmentRecord",assRec);
							gam.updateAssignment(con, param, sa); 
						}

						//add a number if there are more than 1 assignment per day
						beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
						String startName = assRec.getName();//get the name
						int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
						int lastDash = -1;
						int num = 0;
						while (dash != -1) {
							lastDash = dash;
							dash = startName.indexOf("-", dash + 1);
						}

						String startName2 = "";
						if (lastDash == -1)//the hyphen is not present
							num = 0;
						else				//set the num portion of the name
							startName2 = startName.substring(lastDash + 1).trim();
						try {
			        		num = Integer.parseInt(startName2);
			        		num = num + 1;
			        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
						} catch (Exception e) {
							assRec.setName(startName + " - 1");
						}					
					}
				}else{
					// Plain update of the record already in the map, with its marking period and
					// grade type as set above.
					gam.updateAssignment(con, param, sa); 
				}
			} 
			try{
				setIsLesson(con,param,sa);
			}catch(Exception e){e.printStackTrace();}
			try{
				PCLDataLink dLink = new PCLDataLink(con);
				// Takes the record number of the first assign row with this section, name and
				// marking period, so a newly inserted record's number can go back to the client.
				// It stays "" when no row matches.
				String sql = "select recnum from assign where section=? and name = ? and marking_period = ?";
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, assRec.getSection());
				ps.setString(2, assRec.getName());
				ps.setString(3, assRec.getMarking_period());
				ResultSet rs = ps.executeQuery();
				if(rs.first()){
					recnum = rs.getString("recnum");
				}
				// Result rows, in order: record number, the updated record list, assignment
				// events, school info, school events, school event list, employees, retmsg, scale
				// helper and the post-type map. An exception part way stops the rest.
				Vector tempVec = new Vector();
				tempVec.addElement(recnum);
				returnPD.addRow(tempVec);
				returnPD.addRow(returnAssignments);
				Vector assignEvents = new Vector();
				assignEvents.add(getAssignEvents(con,district,year,school,staffID,sa));
				returnPD.addRow(assignEvents);
				SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
				Vector schoolInfo = new Vector();
				schoolInfo.add(getSchoolInfo(con,district,year,school,sc));
				returnPD.addRow(schoolInfo);
				PamsData schoolR = getSchoolEvents(con,param,sc);
				schoolR.first();
				Vector schoolE = new Vector();
				schoolE.add((PamsData)schoolR.getObject("school"));
				returnPD.addRow(schoolE);
				schoolE = new Vector();
				schoolE.add((PamsData)schoolR.getObject("school-list"));
				returnPD.addRow(schoolE);

				Vector teacherL = new Vector();
				teacherL.add(getEmployees(dLink, sa, year, district, school));
				returnPD.addRow(teacherL);

				Vector retmsgV = new Vector();
				retmsgV.add(retmsg);
				returnPD.addRow(retmsgV);

				Vector data = new Vector();
				data.addElement(scaleUtil);
				returnPD.addRow(data);

	        	PamsData PDassignEvents = new PamsData();		//get the Pams data object that contains the assignment records for this section
	        	try{
	        		PDassignEvents = (PamsData)param.get("assignevents");
	        	}catch(Exception e){PDassignEvents = new PamsData();}
	        	// Same post-type mapping as in getData, built from the event table the client
	        	// sent.
	        	HashMap sectionPostType = new HashMap();
	        	try{
	        		PDassignEvents.beforeFirst();
	        		boolean use = false;
					while(PDassignEvents.next())
					{
						assignmentRecord assignRec = (assignmentRecord) PDassignEvents.getObject("assign_rec");
						String AEsection = assignRec.getSection();
						String AEmarkingPeriod = assignRec.getMarking_period();
						String AEposttype = assignRec.getGrade_type();
						sectionPostType.put(AEsection+"-"+AEmarkingPeriod,AEposttype);
					}
	        	}catch(Exception e){
	        		miscLogFile.log(sa.getUserName(),"<grLessonBookLogic>","saveEdit - Error getting assignment record: " + e.getMessage());
	        	}

	        	Vector sectionData = new Vector();
	       		sectionData.addElement(sectionPostType);
	       		returnPD.addRow(sectionData);				

			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<grLessonBookLogic>","Error: saveEdit()",e.getStackTrace());}
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnPD;
	}

	/**
	 * Duplicates the record in assignmentRecord through grAssignmentManager and returns its
	 * message as the only cell. When originalIsLocked is "locked", false is passed for the last
	 * argument; otherwise true is passed.
	 */
	public static PamsData duplicateAssignment(Connection con, HashMap param, secAdd sa)
	{
		grAssignmentManager gam = new grAssignmentManager();
		assignmentRecord assRec = (assignmentRecord)param.get("assignmentRecord");
		boolean locked;
		try{
			// Any value other than "locked", or a missing key, counts as not locked.
			locked = param.get("originalIsLocked").toString().equals("locked");
		}catch(Exception e ){
			locked = false;
		}
		param.put("lbdupcheck", "lessonbook");		//flag the duplicate as coming from the lessonbook
		String message = gam.duplicateAssignment(con, param, sa, !locked);
		Vector returnVec = new Vector();
		PamsData returnPD = new PamsData();
		returnVec.add(message);
		try{
			returnPD.addRow(returnVec);
		}catch(Exception e){}
		return returnPD;
	}

    /**
     * Runs copyLessonsLogic once for each HashMap in dupDataVec, each on a fresh copy of the
     * request map merged with that lesson's keys, so changes one copy makes to the map do not
     * reach the next. It returns one row of three cells: the first result's lock status, a freshly
     * built getData, and the copy results.
     */
    public static PamsData copyLessons(java.sql.Connection con, java.util.HashMap pHM, secAdd sad) {
        java.util.Vector retVec = new java.util.Vector();
        //return this vector in a pamsdata
        PamsData returnPD = new PamsData();
        //This vector will contain a hashmap for each lesson that is being copied.
        Vector dupDataVec;
        try {
            dupDataVec = (Vector) pHM.get("dupDataVec");
        } catch (Exception e) {
            dupDataVec = new Vector();
        }
        
        PamsData returnRecs = new PamsData();
        Vector retRecHeader = new Vector();
        retRecHeader.add("name");
        retRecHeader.add("newName");
        retRecHeader.add("section");
        retRecHeader.add("newSection");
        returnRecs.set_HEADER(retRecHeader);
        for (int i = 0; i < dupDataVec.size(); i++) {
            java.util.HashMap tempHM = new java.util.HashMap();
            // Request values go in first, then the lesson's own values, so a key in the lesson map
            // overrides the request's.
            tempHM.putAll(pHM);
            java.util.HashMap currHM = (java.util.HashMap) dupDataVec.elementAt(i);
            tempHM.putAll(currHM);
            try {
                // copyLessonsLogic() performs the actual copying
                // of the lesson and builds the vector returned.
                Vector cpVec = copyLessonsLogic(con, tempHM, sad);
                //the return vector should contain:
                //[0] whether the term is locked or not,
                //[1] name change flag
                //[2] old name
                //[3] changed name
                //[4] old and new name, old and new sections
                //[5] messages from the insert
                try {
                    // Cell 4 of a result holds the old and new name, the section and the target
                    // sections. A locked copy returns only four cells, so this throws and an empty
                    // row stands in.
                    returnRecs.addRow((Vector) cpVec.elementAt(4));
                } catch (Exception e) {
                    miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "MP was locked, Error caught");
                    returnRecs.addRow(new Vector());
                }
                // retVec keeps each full result, so the client can read the lock status and the
                // messages of every copy.
                retVec.add(cpVec);
            } catch (Exception e) {
                miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "error Adding to copyLessons pd.");
                e.printStackTrace();
            }
        }
        try {
            returnPD.addRow(retVec);
            Vector retRecsVec = new Vector();
            retRecsVec.add(returnRecs);
            returnPD.addRow(retRecsVec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            setIsLesson(con, pHM, sad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Return the refreshed lesson book along with the copy results.
        Vector allDataV = new Vector();
        PamsData allData = new PamsData();
        try {
            // The lock status of the first copy, "locked" or "notLocked", or "" when there was no
            // copy or it returned nothing.
            allDataV.add(((Vector) returnPD.getRow(0).elementAt(0)).elementAt(0).toString());
        } catch (Exception e) {
            allDataV.add("");
        }
        // getData runs with the original request map, whose school was never changed because the
        // copies worked on their own maps.
        allDataV.add(getData(con, pHM, sad));
        allDataV.add(returnPD);
        miscLogFile.log(sad.getUserName(),"grLessonBookLogic.copyLessons", "returnPD::: "+returnPD.get_ROWS().toString());
        try {
            allData.addRow(allDataV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allData;
    }

    public static java.util.Vector copyLessonsLogic(java.sql.Connection con, java.util.HashMap param, secAdd sa) {
        
        // This method does 3 things.  #1 It checks the name.
        //           #2 It checks the marking period for locks.
        //           #3 It creates vector containing
        //[0] whether the term is locked or not,
        //[1] "nameChange" if the name changed, else ""
        //[2] old name
        //[3] changed name
        //[4] Vector of old and new name, old section and target sections
        //[5] messages from the insert
        //Also, it inserts the new lesson - after checking the two.
        //If the term is locked, it returns "locked", the name and the dates instead.
        String copyLesson0 = "";
        // Copies one assign record into each section of duplicateSections. The copy is dated from
        // dateCopyFrom to dateCopyTo and placed at copyToSite or the request's school. When the
        // split flag is set, it is cut into one copy per instructional day. The returned Vector
        // has the layout described above, or four cells when the target term is locked.
        String copyToSite = "";
        Boolean lessonsPerDay = false;
        java.util.Vector notLocked = new java.util.Vector();
        
        // A missing date gives null here, because the cast does not throw, and the sdf.format
        // further down then throws inside the outer try.
        java.util.Date dateFrom;
        try {
            dateFrom = (java.util.Date) param.get("dateCopyFrom");
        } catch (Exception e) {
            dateFrom = new java.util.Date();
        }
        java.util.Date dateTo;
        try {
            dateTo = (java.util.Date) param.get("dateCopyTo");
        } catch (Exception e) {
            dateTo = new java.util.Date();
        }
        String recnum;
        try {
            // copyRecnum goes through formatCSV and is split on commas. The quotes are stripped
            // from each item before binding, so both "12" and "'12'" bind as 12.
            recnum = StringUtil.formatCSV(param.get("copyRecnum").toString());
        } catch (Exception e) {
            recnum = "";
        }
       
        try {
            StringUtil.scrub((String) param.get("copyLesson"));
        } catch (Exception e) {
        }
        String copyStatus;
        try {
            copyStatus = StringUtil.scrub((String) param.get("copyStatus"));
        } catch (Exception e) {
            copyStatus = "";
        }
        String lsnSection;
        try {
            lsnSection = StringUtil.scrub((String) param.get("section"));
        } catch (Exception e) {
            lsnSection = "";
        }
        // The target sections, comma-separated and possibly quoted. The quotes are removed before
        // splitting below.
        String toSections;
        try {
            toSections = param.get("duplicateSections").toString();
        } catch (Exception e) {
            toSections = "";
        }
        String district;
        try {
            district = (String) param.get("district");
        } catch (Exception e) {
            district = "";
        }
        
        String school;
        try {
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        
        String year;
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
            year = "";
        }
        //check for a target site.
        try {
            copyToSite = StringUtil.scrub((String) param.get("copyToSite"));
        } catch (Exception e) {
 
            copyToSite = school;
        }
        if (copyToSite.equals("")){
            copyToSite=school;
        }
        // The map's school is changed to the target site so that the name checks and the duplicate
        // calls below work there. The original school is put back only on the path that does not
        // return early.
        param.put("school", copyToSite);
        
        Boolean UseCustomScales = false;//may be missing from param
        try{
           UseCustomScales = (Boolean)param.get("UseCustomScales"); 
           }catch(Exception e){
           
           }
        if(UseCustomScales == null)
            UseCustomScales= false;
        
        String secs = toSections.replaceAll("'", "");
        String[] secsList = secs.split(",");
        
        try {
            lessonsPerDay = (Boolean) param.get("lessonPerDayB");
            if (lessonsPerDay == null) {
                lessonsPerDay = false;
            }
        } catch (Exception e) {
            lessonsPerDay = false;
        }
        Vector recData = new Vector();
        //Retrieve the record from assign

        String[] recnumList = recnum.split(",");
        StringBuilder recnumMarks = new StringBuilder();
        for (int k = 0; k < recnumList.length; k++) {
            if (k > 0) {
                recnumMarks.append(",");
            }
            recnumMarks.append("?");
        }
        // One placeholder for each record number, joined by commas. Three numbers give "?,?,?".
        String sql = "SELECT * From assign where recnum in (" + recnumMarks + ")";
        miscLogFile.log(sa.getUserName(),"grLessonBookLogic", "SQL: " + sql);
        PamsData theRecord = new PamsData();
        try {
            java.sql.ResultSet rs;
            PreparedStatement recPs = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int k = 0; k < recnumList.length; k++) {
                String value = recnumList[k].trim();
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                recPs.setString(k + 1, value);
            }
            rs = recPs.executeQuery();
            Vector headerV = new Vector(1, 1);
            for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                String col = rs.getMetaData().getColumnName(a);
                col = (col == null) ? "" : col.trim();
                headerV.addElement(col);
            }

            theRecord.set_HEADER(headerV);

            rs.beforeFirst();
            int numCol = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Vector v = new Vector();
                for (int i = 0; i < numCol; i++) {
                    String st = rs.getString(i + 1);
                    st = (st == null) ? "" : st.trim();
                    v.add(st);
                }
                theRecord.addRow(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        assignmentUtility assignUtil = new assignmentUtility();

        assignUtil.setPamsData(theRecord);
        // Only the first record found is copied. When none is found, indexing [0] throws, the
        // outer catch prints it, and an empty Vector is returned.
        assignmentRecord copyFrom = assignUtil.getAssignmentRecordArray()[0];
        try {
            copyFrom.setIslesson(copyFrom.getDisplay().equals("Y"));
        } catch (Exception e) {
        }
        // A copy that is not a lesson is saved under "(AB)" or "(ABS)", as in saveEdit.
        if (!copyFrom.isIslesson()){
            String program = formatData(param.get("program"),"(WP)");
            if (program.equals("(LB)")){
                param.put("program", "(AB)");
            } else if (program.equals("(LBS)")){
                param.put("program", "(ABS)");
            }
        }
        // A record that names an lp_othersec is flagged as a fake section. getCurricData then
        // skips the marking period and lock check for it.
        if(!copyFrom.getLP_othersec().equals("")){
                param.put("fakesection", true);
        }else{
                param.put("fakesection", false);
        }
        String originalName =  copyFrom.getName();
        recData.add(originalName);
        
        String section = copyFrom.getSection();
        
        // The copy is given the target school and the new dates. Taught-to and due are both
        // dateCopyTo.
        copyFrom.setSchool(copyToSite);
        copyFrom.setDate_assigned(sdf.format(dateFrom));
        copyFrom.setDate_taught_to(sdf.format(dateTo));
        copyFrom.setDate_due(sdf.format(dateTo));
       
        GradeManager gradeManager = new GradeManager(con, district, copyToSite, year, null, null, null);
        //get the section and MP from the record
        
        section = copyFrom.getSection();
        gradeManager.setSection(section);

        scaleUtil = gradeManager.getGradeScaleUtility();
        try{
        scaleUtil.setUseCustomScales(UseCustomScales);
        }catch(Exception e){
        e.printStackTrace();
        }
        // The marking period is taken from the copy's taught-to date, so a copy that starts in one
        // term and ends in the next belongs to the later one.
        String MP = gradeManager.getMarkingPeriodByDate(dateTo);
        copyFrom.setMarking_period(MP);
        //Reset the sign-off fields on the copy.
        copyFrom.setSignoffcomment("");
        // The copy starts at status "1" with no sign-off comment, whatever the source had.
        copyFrom.setSignoffstatus("1");
        
        gradeManager.getLockedTerms();
        
        // A locked target term returns "locked", the name and both dates, and nothing is inserted.
        boolean termLocked = gradeManager.isTermLocked(MP);
        if (termLocked) {
            Vector mpVec = new Vector();
            mpVec.add("locked");
            mpVec.add(copyFrom.getName());
            mpVec.add(copyFrom.getDate_assigned());
            mpVec.add(copyFrom.getDate_taught_to());
            PamsData termLockedpd = new PamsData();
            try {
                termLockedpd.addRow(mpVec);
            } catch (Exception e) {
            }
            notLocked.add("locked");
            return mpVec;
        }
        notLocked.add("notLocked");

        param.put("term", MP);
            //Check within the sections to make sure there isn't a name already out there.
            //This loop adds a number to the new lesson if it equals another lesson's name
        
            Vector newNames = new Vector();
            // For each target section, checkAllRecs renames copyFrom in place until no record in
            // that section has the same name. The name left after the last section is what
            // copyFrom carries into the insert step.
            String secs1 = toSections.replaceAll("'", "");
                   StringTokenizer sections = new StringTokenizer(secs1, ",");
                   
            while (sections.hasMoreTokens()) {
                String sec = sections.nextToken();
                param.put("section", sec);
                boolean nameFound = false;
                nameFound = checkAllRecs(con, param, sa, copyFrom, nameFound);
                while (nameFound) {
                    nameFound = checkAllRecs(con, param, sa, copyFrom, nameFound);
                }
                newNames.add(copyFrom.getName());
            }
            param.put("duplicateSections", toSections);
            param.put("duplicateTerm", MP);
            param.put("duplicateYear", year);
            param.put("term", MP);
        
        //insert the lesson into each target section
        param.put("assignmentRecord", copyFrom);
        String message = "";
        String msg1="";
            try{
            // Without the per-day split, each target section gets one duplicate. Its name comes
            // from checkName on the original name for that section, except that a move back into
            // the source section keeps the original name.
            if (!lessonsPerDay) {
            msg1 = "";
            for (int a = 0; a < secsList.length; a++) {
                copyLesson0 = checkName(con, param, sa, originalName, secsList[a]);
                if (lsnSection.equals(secsList[a])&&copyStatus.equals("move")) {
                        copyFrom.setName(originalName);
                }else{
                    copyFrom.setName(copyLesson0);
                }

                param.put("duplicateSections", secsList[a]);
                param.put("lbdupcheck", "lessonbook");
                msg1 = grAssignmentManager.duplicateAssignment(con, param,sa, false);
                // A message is appended only when it is not empty and differs from the whole text
                // so far, so the messages "A", "A" give "A", and "A", "B", "B" give "ABB".
                if(!message.equals(msg1)&&!StringUtil.scrub(msg1).equals("")){
                    message = message+msg1;
                }
                
                  
            }
            }else {
                    // With the per-day split, each day from dateCopyFrom to dateCopyTo is tried in
                    // every target section and duplicated only when it is instructional. checkName
                    // runs again for each day and section, so names taken by earlier days are
                    // skipped.
                    HashMap dtparam = new HashMap();
                    dtparam.put("year",year);
                    dtparam.put("dist", district);
                    dtparam.put("school", copyToSite);
                    dtparam.put("isAssign", true);
                    PamsData tmpPD = null;
                    Date begin = sdf.parse(copyFrom.getDate_assigned());
                    Calendar beginCal = Calendar.getInstance();
                    beginCal.setTime(begin);
                    Date end = sdf.parse(copyFrom.getDate_taught_to());
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(end);
                    // Counts day steps, as in saveEdit. A span of Monday to Wednesday gives 2, so
                    // three days are tried.
                    long daysBetween = 0;
                    while (beginCal.before(endCal)) {
                        beginCal.add(Calendar.DATE, 1);
                        daysBetween++;
                    }
                    Calendar beginCal1 = Calendar.getInstance();
                    beginCal1.setTime(begin);
                    for (int i = 0; i < daysBetween+1; i++) {

                        copyFrom.setDate_assigned(sdf.format(beginCal1.getTime()));
                        copyFrom.setDate_taught_to(sdf.format(beginCal1.getTime()));
                        copyFrom.setDate_due(sdf.format(beginCal1.getTime()));
                    
    
                        msg1 = "";
                        for (int a = 0; a < secsList.length; a++) {
                            copyLesson0 = checkName(con, param, sa, originalName, secsList[a]);

                            if (lsnSection.equals(secsList[a]) && copyStatus.equals("move")) {
                                copyFrom.setName(originalName);
                            } else {
                                copyFrom.setName(copyLesson0);
                            }
                            param.put("duplicateSections", secsList[a]);
                            param.put("lbdupcheck", "lessonbook");
                            dtparam.put("assigned",sdf.parse(copyFrom.getDate_assigned()));
                            dtparam.put("taughtTo",sdf.parse(copyFrom.getDate_taught_to()));
                            dtparam.put("testDate",sdf.parse(copyFrom.getDate_assigned()));
                            tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);

                            java.util.Vector dates = tmpPD.getRow(0);
                            if (dates.size()>0){
                            boolean isInstrDay = ((Boolean) dates.elementAt(0));
                                if (isInstrDay) {
                                    msg1 = grAssignmentManager.duplicateAssignment(con, param, sa, false);
                                } 
                            } 
                            if (!message.equals(msg1) && !StringUtil.scrub(msg1).equals("")) {
                                message = message + msg1;
                            }
                        }
                        // The trailing number is advanced as in saveEdit. The next day's checkName
                        // then starts again from the original name.
                        beginCal1.add(Calendar.DATE, 1);
                        String startName = copyFrom.getName();
                        int dash = startName.indexOf("-");
                        int lastDash = -1;
                        int num = 0;
                        while (dash != -1){
                            lastDash = dash;
                            dash = startName.indexOf("-", dash + 1);
                        }
                        String startName2 = "";
                        if (lastDash == -1){
                            num = 0;
                        }else{
                            startName2 = startName.substring(lastDash + 1).trim();
                        }
                        try {
                            num = Integer.parseInt(startName2);
                            num++;
                            copyFrom.setName(startName.substring(0,lastDash)+"- " + num);
                        } catch (Exception e) {
                            
                            copyFrom.setName(startName + " - 1");
                        }
                    }
                    
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        // The result cells are: lock status, "nameChange" when the final name differs from the
        // original, the original name, the final name, the record data Vector, and the joined
        // messages.
        if (!copyFrom.getName().equals(originalName)) {
            notLocked.add("nameChange");
        } else {
            notLocked.add("");
        }
        notLocked.add(originalName);
        notLocked.add(copyFrom.getName());
        recData.add(copyFrom.getName());
        recData.add(section);
        recData.add(toSections);
        notLocked.add(recData);
        notLocked.add(message);
        }catch(Exception e){
        e.printStackTrace();
        }

        //Return notLocked
        param.put("school", school);
        
        return notLocked;
    }

    /**
     * Returns the first free name for a lesson in the given section at the map's district, school
     * and year. Any trailing "-N" is taken off, and names are then tried as base, base-1, base-2
     * and so on. "Fractions-2" tries "Fractions-2", then "Fractions-3". "Fractions" tries
     * "Fractions", then "Fractions-1".
     */
    public static String checkName(java.sql.Connection con, java.util.HashMap pHM, secAdd sad, String copyLesson, String section) {
        String district;
        try {
            district = (String) pHM.get("district");
        } catch (Exception e) {
            district = "";
        }

        String school;
        try {
            school = (String) pHM.get("school");
        } catch (Exception e) {
            school = "";
        }

        String year;
        try {
            year = (String) (pHM.get("year"));
        } catch (Exception e) {
            year = "";
        }

        int j = 0;
        String endNum = "";
        String name = "";
        int dash = 0;
        int lastDash = -1;
        try {
            // Finds the last "-" by walking every occurrence. lastDash stays -1 when there is
            // none.
            dash = copyLesson.indexOf("-");
            while (dash != -1) {
                lastDash = dash;
                dash = copyLesson.indexOf("-", dash + 1);
            }
        } catch (Exception e) {
        }
        try {
            endNum = copyLesson.substring(lastDash + 1);
        } catch (Exception e) {
        }
        // The text after the last "-" must parse as an integer with no spaces. "Unit - 3" leaves "
        // 3", which does not parse, so the whole name becomes the base and j starts at 0.
        try {
            j = Integer.parseInt(endNum);
        } catch (Exception eI) {
            lastDash = copyLesson.length();
        }
        try {
            copyLesson = copyLesson.substring(0, lastDash);
        } catch (Exception e) {
        }
        // Each pass runs one query. The first name with no matching assign row ends the loop.
        boolean found = true;
        while (found) {
            if (j == 0) {
                name = copyLesson;
            } else {
                name = copyLesson + "-" + j;
            }
            String sql = "SELECT * FROM ASSIGN WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? " + "AND SECTION = ? AND NAME = ? ";
            java.sql.ResultSet rs = null;
            try {
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, district);
                ps.setString(2, school);
                ps.setString(3, year);
                ps.setString(4, section);
                ps.setString(5, name);
                rs = ps.executeQuery();
            } catch (SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                found = false;
            }
            try {
                if (rs.first()) {
                    found = true;
                    j++;
                } else {
                    found = false;
                }

            } catch (SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                found = false;
                name = copyLesson;
            }
        }
        return name;


    }

    /**
     * Loads every record of the section in the map's section key, then renames copyFrom through
     * checkDupName whenever a record has the same name. It returns true only if a rename happened
     * during this pass, so the caller repeats until a pass finds no clash.
     */
    public static boolean checkAllRecs(java.sql.Connection con, java.util.HashMap pHM, secAdd sad, assignmentRecord copyFrom, boolean nameFound) {
        PamsData allRecords = getAllRecords(con, pHM, sad);
        boolean nameFound2 = false;
        String name = copyFrom.getName();
        try {
            for (int i = 0; i < allRecords.getRowCount(); i++) {
                assignmentRecord currentRec = (assignmentRecord) allRecords.getRow(i).elementAt(0);
                // nameFound is passed in and carried through, while nameFound2 starts false for
                // each pass. Both are read back after every record.
                java.util.HashMap boolFlags = checkDupName(copyFrom, currentRec, name, nameFound, nameFound2);
                nameFound = (boolean) boolFlags.get("nameFound");
                nameFound2 = (boolean) boolFlags.get("nameFound2");
            }
            // A pass with no rename resets nameFound, even if the caller passed true.
            if (nameFound2 == false) {
                nameFound = false;
            }
        } catch (Exception e) {
        }
        return nameFound;
    }

    /**
     * When name equals the current record's name, bumps the trailing number, assuming the " - N"
     * form. "Quiz - 12" becomes "Quiz - 13", "Quiz - 3" becomes "Quiz - 4", and "Quiz" becomes
     * "Quiz - 1". Both flags are set and copyFrom is renamed. Otherwise the flags are returned
     * unchanged.
     */
    public static HashMap checkDupName(assignmentRecord copyFrom, assignmentRecord currentRec, String name, boolean nameFound, boolean nameFound2) {
        if (name.equals(currentRec.getName())) {
            // The last character is read as the ones digit and the one before it as the tens
            // digit. In "Quiz - 3" the tens character is a space, so only the ones digit parses.
            String onesStr = name.substring(name.length() - 1);
            String tensStr = name.substring(name.length() - 2, name.length() - 1);
            int onesDigit = -1;
            int tensDigit = -1;
            try {
                onesDigit = Integer.parseInt(onesStr);
                tensDigit = Integer.parseInt(tensStr);
            } catch (Exception e) {
            }
            if (tensDigit != -1) {
                int combinedDigit = -1;
                try {
                    combinedDigit = Integer.parseInt(tensDigit + "" + onesDigit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //assumes the name ends in " - NN"
                name = name.substring(0, name.length() - 5) + " - " + (combinedDigit + 1);
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            } else if (onesDigit != -1) {
                // For a single digit, the last four characters (" - 3") are replaced.
                name = name.substring(0, name.length() - 4) + " - " + (onesDigit + 1);
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            } else {
                // A name with no trailing digits gets " - 1" added.
                name = name.substring(0, name.length()) + " - 1";
                nameFound = true;
                nameFound2 = true;
                copyFrom.setName(name);
            }
        }
        HashMap boolFlags = new HashMap();
        boolFlags.put("nameFound", nameFound);
        boolFlags.put("nameFound2", nameFound2);
        return boolFlags;
    }

	/*************************************************
  *  name: getSIData
  *  params: (Connection, HashMap, secAdd)
  *  describe: Gets the HashMap of parameter data and secAdd
  *  and returns the sign-off status of each teacher
  *************************************************/
 public static PamsData getSIData(Connection con, HashMap param, secAdd sa){

	// Returns one row per teacher at the school, holding the staff id, teacher name, colour status
	// and numeric status. Each teacher's status is the lowest sign-off status among their lessons
	// dated within firstDay and lastDay, or "4" when they have none. Rows are grouped by status in
	// the order 4, 1, 0, 2, 3, and ordered by name within each group.
	String sql;
	PamsData teacherSIPD = new PamsData();

         String district;
         try{
         	String valString = (String)param.get("district");
         	district = valString;}catch(Exception e){ district = "";}
         	String school;
         	try{
         	String valString = (String)param.get("school");
         	school = valString;}catch(Exception e){ school = "";}
         	String year;
         	try{
         	String valString = (String)param.get("year");
         	year = valString;}catch(Exception e){ year = "";}
         	String firstDay;
         	try{
         	String valString = (String)param.get("firstDay");
         	firstDay = valString;}catch(Exception e){ firstDay = "";}
         	String lastDay;
         	try{
         	String valString = (String)param.get("lastDay");
         	lastDay = valString;}catch(Exception e){ lastDay = "";}

			// Establish datalink 
			PCLDataLink dlink = new PCLDataLink(con);
			PamsBucket pb = new PamsBucket();
			
			// Build query
			
			String sqlAll = "SELECT '4' as signoffstatus, resource.* from resource where redistrict = ? "+
							" and reyear=? and reschool=? "+
							"  order by signoffstatus";			

			// Fourteen values are bound below: the window's two bounds four times over, then
			// district, district, school, year, year and school. A lesson counts when its assigned
			// date or taught-to date is within the window, or when its span covers the whole
			// window.
			sql = "SELECT signoffstatus, resource.* from assign,resource where islesson is true and ((date_assigned>=? and"+
					" date_assigned<=?) or (date_taught_to>=? and  date_taught_to<=?) or "+
					"(date_taught_to >=? and date_taught_to <= ?) or (date_assigned <= ? "+
					"and date_taught_to >= ?) ) and reyear=year and redistrict = ? and district=redistrict and "+
					"school=reschool and resection in (select distinct resection from resource where redistrict = ? and reschool=? "+
					"and reyear=?) and section=resection and reyear=? and reschool=?  order by signoffstatus, name";
					
			ResultSet rs = null;
			ResultSet rsAll = null;
			PamsData PD = new PamsData();
			PamsData PDAll = new PamsData();
			HashMap distinctTea = new HashMap();
			
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","siDataSqlAll: " + sqlAll);
				rsAll = executeQuery(con, sqlAll, new String[]{district, year, school});
					if(rsAll.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rsAll.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rsAll.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PDAll.set_HEADER(headerV);
	
						rsAll.beforeFirst();
	
						int numCol =  rsAll.getMetaData().getColumnCount();			
	
						while(rsAll.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rsAll.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							// The map key is built from columns 8 and 18, joined by "_". The loop
							// further down splits it back into teacher name and staff id.
							distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), "4");
						}
					}
																	
				
			}catch(Exception e){ 
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","Problem putting data into distinctTea");
				e.printStackTrace();
			}
			try{
				
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","siDataSql: " + sql);
				rs = executeQuery(con, sql, new String[]{firstDay, lastDay, firstDay, lastDay, firstDay, lastDay, firstDay, lastDay,
						district, district, school, year, year, school});
				if(rs.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rs.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PD.set_HEADER(headerV);
	
						rs.beforeFirst();
	
						int numCol =  rs.getMetaData().getColumnCount();			
	
						while(rs.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rs.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							
							PD.addRow(v);	
							// The stored status is replaced whenever a lesson's status is lower. A
							// teacher with lessons at status 1 and 3 keeps "1". A value that
							// cannot be parsed overwrites the stored status.
							String teacherVal = ((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim()+"+"+(String)v.elementAt(0);
							try{
								String existingVal = (String)distinctTea.get(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim());
								if(Integer.parseInt(existingVal)>Integer.parseInt(((String)v.elementAt(0)).trim()))
									distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), (String)v.elementAt(0));
							}catch(Exception e){ 
								distinctTea.put(((String)v.elementAt(8)).trim()+"_"+((String)v.elementAt(18)).trim(), (String)v.elementAt(0));
							}
						}
					}
					
					
					
					// TreeMap orders the keys, so teachers come out sorted by name, then staff id,
					// within each status group.
					TreeMap orderTeaData = new TreeMap();
					orderTeaData.putAll(distinctTea);
					Iterator teaIt = orderTeaData.keySet().iterator();	
					Vector Zero = new Vector();				
					Vector One = new Vector();
					Vector Two = new Vector();
					Vector Three = new Vector();
					Vector Four = new Vector();
					
					while(teaIt.hasNext()){
						Vector currentVec = new Vector();
						String key = teaIt.next().toString();
						String staffID = key.substring(key.indexOf("_")+1);
						String teaName = key.substring(0, key.indexOf("_"));
						String status = (String)orderTeaData.get(key);
						currentVec = new Vector();
						String intStatus= "-1";
						// contains checks the digits in the order 0, 1, 2, 3, 4, and each label
						// goes with one numeric status: 0 gray, 1 white, 2 red, 3 green, 4 black.
						if(status.contains("0")){status = "grayStatus";intStatus = "0";currentVec = Zero;}
						else if(status.contains("1")){status = "whiteStatus";intStatus = "1";currentVec = One;}
						else if(status.contains("2")){status = "redStatus";intStatus = "2";currentVec = Two;}
						else if(status.contains("3")){status = "greenStatus"; intStatus = "3";currentVec = Three;}
						else if(status.contains("4")){status = "blackStatus"; intStatus = "4";currentVec = Four;}
						addToRow(currentVec, staffID, teaName, status, intStatus);
					}					

					// The order of these appends sets the display order of the groups: no lessons
					// first, then 1, 0, 2 and 3.
					teacherSIPD.get_ROWS().addAll(Four);
					teacherSIPD.get_ROWS().addAll(One);
					teacherSIPD.get_ROWS().addAll(Zero);
					teacherSIPD.get_ROWS().addAll(Two);
					teacherSIPD.get_ROWS().addAll(Three);
					
					
					Vector header = new Vector();
					//set static header values
					header.add("restaffid");
					header.add("reteacher");
					header.add("status");
					header.add("intStatus");
					
					
					teacherSIPD.set_HEADER(header);
				
				
							
				
			}catch(Exception e){ 
				// Log any problem with the content. 
				miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookLogic>", 
						             "Error: getSIData()", e.getStackTrace());
		
			}								      			

	return teacherSIPD;
}

/**
 * Adds one four-cell row of staff id, name, status label and numeric status to tRow. This overload
 * is used by getSIData. The nine-argument version below is used by getLGData.
 */
public static void addToRow(Vector tRow, String staffID, String teaName,String status, String intStatus){
	Vector row = new Vector();
							row.add(staffID);
							row.add(teaName);
							row.add(status);
							row.add(intStatus);
							
							
							//send row back out to add to PD
							tRow.add(row);
		
}

/**
 * Binds every value as a string, in order, to a scrollable read-only statement. The callers depend
 * on scrolling, because they call last() and beforeFirst().
 */
private static ResultSet executeQuery(Connection con, String sql, String[] values) throws SQLException{
	PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	for(int i=0; i<values.length; i++){
		ps.setString(i+1, values[i]);
	}
	return ps.executeQuery();
}

/**
 * Returns one row per teacher at the given schools, counting the teacher's lessons and assignments
 * dated within firstDay and lastDay by sign-off status: total, unsubmitted (1), submitted (0),
 * accepted (3) and rejected (2). The header names the columns in that order, after staff id and
 * teacher.
 */
private static PamsData getLGData(Connection con, HashMap param, secAdd sa){
	String statusSI = "";
	PamsData teacherSIPD = new PamsData();

		//    Establish HashMap of data to check 
         String district;
         try{
         	String valString = (String)param.get("district");
         	district = valString;}catch(Exception e){ district = "";}
         	String school;
         	try{
         	// The school list is quoted through formatCSV and inlined into both queries.
         	String valString = StringUtil.formatCSV((String)param.get("school"));
         	school = valString;}catch(Exception e){ school = "";}
         	String year;
         	try{
         	String valString = (String)param.get("year");
         	year = valString;}catch(Exception e){ year = "";}
         	Date firstDay;
         	try{
         	Date val2 = (Date)param.get("firstDay");
         	firstDay = val2;}catch(Exception e){ firstDay = new Date();}
         	Date lastDay;
         	try{
         	Date val2 = (Date)param.get("lastDay");
         	lastDay = val2;}catch(Exception e){ lastDay = new Date();}
         	
         	// Collects the staff ids found by the first query, for the IN lists of the second.
         	String staffnums = "";

			// Establish datalink 
			PCLDataLink dlink = new PCLDataLink(con);
			
			// Build query
			
			String sqlAll = "SELECT distinct reteacher, reschool, restaffnum from resource where redistrict = ? ";
			sqlAll += " and reyear=? and " +
							" reschool in ("+school+") ";
			sqlAll += " order by reteacher, reschool, restaffnum";
			String sql = "";
							
			ResultSet rs = null;
			ResultSet rsAll = null;
			PamsData PD = new PamsData();
			PamsData PDAll = new PamsData();
			HashMap distinctTea = new HashMap();
			
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - siDataSql:" + sqlAll);
				rsAll = executeQuery(con, sqlAll, new String[]{district, year});
					if(rsAll.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rsAll.getMetaData().getColumnCount(); colIndex++)
						{		
							String col = rsAll.getMetaData().getColumnName(colIndex);
							col = (col==null) ? "":col.trim();
							headerV.addElement(col);
						}
						
						PDAll.set_HEADER(headerV);
	
						rsAll.beforeFirst();
	
						int numCol =  rsAll.getMetaData().getColumnCount();			
	
						while(rsAll.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String st = rsAll.getString(i+1);
								st = (st==null) ? "":st.trim();
								v.add(st);
							}	
							
							HashMap signoff = new HashMap();
							signoff.put("accepted", 0);
							signoff.put("rejected", 0);
							signoff.put("submitted", 0);
							signoff.put("unsubmitted", 0);
							signoff.put("nocomment", 0);
							signoff.put("comment", 0);
							signoff.put("total", 0);
							staffnums += ((String)v.elementAt(2)).trim()+",";
							// Two kinds of key go into one map. "staff+school" maps to the
							// teacher's name, so a record found through lp_staffid can be tied to
							// its teacher. "name#staff+school" maps to that teacher's counts, all
							// starting at 0.
							distinctTea.put(((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(), ((String)v.elementAt(0)).trim());
							distinctTea.put(((String)v.elementAt(0)).trim()+"#"+((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(), signoff);
							
						}
					}
																	
				
			}catch(Exception e){ 
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","Problem putting data into distinctTea");
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", e.getStackTrace());
				
			}
			
			//takes off last comma
			if(!staffnums.equals("")){
				// Drops the trailing comma and quotes each id, so "12,15," becomes a formatCSV
				// list of 12 and 15.
				staffnums = StringUtil.scrub(staffnums.substring(0, staffnums.lastIndexOf(",")));
				staffnums = StringUtil.formatCSV(staffnums);
				// The first half counts records in the teachers' own sections, with staffid being
				// restaffnum. The second half counts records they entered through lp_staffid, with
				// staffid being lp_staffid. The NOT IN part leaves out records the first half
				// already returned. The window dates are inlined using their toString form.
				sql = "select signoffstatus, resource.*, signofftimestamp, signoffcomment, restaffnum as staffid, name "+ 
							" from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and restaffnum in ("+staffnums+")"+
						" and resection=section "+
					"and reyear=year and redistrict=district and reschool=school ";
					sql += " UNION "; 
					sql += "select signoffstatus, resource.*, signofftimestamp, signoffcomment, lp_staffid as staffid, name "+ 
							" from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and lp_staffid in ("+staffnums+") "+
						"and lp_othersec = resection "+
						"and reyear=year and redistrict=district and reschool=school ";
			sql += " AND (assign.recnum not in (";
			sql +="select assign.recnum from resource, assign where year=? and school in ("+school+") ";
				sql += "and district=? "+
						" and ((date_assigned>='"+firstDay+"' and"+
						" date_assigned<='"+lastDay+"') or (date_taught_to>='"+firstDay+"' and"+
						"  date_taught_to<='"+lastDay+"') or "+
						"(date_taught_to >='"+firstDay+"' and"+
						" date_taught_to <= '"+lastDay+"') or (date_assigned <= '"+firstDay+"' "+
						"and date_taught_to >= '"+lastDay+"')) "+
						"and restaffnum in ("+staffnums+")"+
						" and resection=section "+
					"and reyear=year and redistrict=district and reschool=school ";

				sql +=")) " ;
			sql += "order by signoffstatus, staffid, name";
			}
				
			try{
				miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - siDataSql:" + sql);
				// Six values are bound: year and district for each of the three SELECTs, in order.
				rs = executeQuery(con, sql, new String[]{year, district, year, district, year, district});
				int numCol = 0;
				if(rs.last()){
						
						Vector headerV  = new Vector(1,1);
						
						//get the headers
						for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++)
						{	
							String col = rs.getMetaData().getColumnName(colIndex);
							// The name column is left out of both the header and the row values,
							// so the last column read is staffid and the one before it is
							// signoffcomment.
							if(!col.equals("name")){
								col = (col==null) ? "":col.trim();
								headerV.addElement(col);
							}
						}
						
						PD.set_HEADER(headerV);
	
						rs.beforeFirst();
	
						// name is the last column of the SELECT, so reading one column fewer never
						// reaches it.
						numCol =  rs.getMetaData().getColumnCount()-1;			
	
						while(rs.next()){
	
							Vector v = new Vector();
																							
							for(int i=0; i<numCol; i++){
								String col = rs.getMetaData().getColumnName(i+1);
								if(!col.equals("name")){
									String st = rs.getString(i+1);
									st = (st==null) ? "":st.trim();
									v.add(st);
								}
							}	

							PD.addRow(v);	
							
							String teacherName = "";
							// Columns 8, 18 and 49 form the "name#staff+school" key of the counts
							// map. When that lookup fails, as for a record found through
							// lp_staffid, the teacher's name is found from staffid plus school,
							// and the counts are fetched again with that name.
							HashMap lessons = (HashMap)distinctTea.get(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim());
							if(lessons==null){
								teacherName = (String)distinctTea.get(((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim());
								lessons = (HashMap)distinctTea.get(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim());
							}
							// A record whose teacher is not in the first query's list is still
							// added to PD but not counted.
							if(lessons==null)
								continue;
							else{
								int acceptedCnt = 0;
								int rejectedCnt  = 0;
								int submittedCnt = 0;
								int unsubmittedCnt = 0;
								int nocommentCnt = 0;
								int commentCnt = 0;
								int totalCnt = 0;
								
								try{acceptedCnt = (Integer)lessons.get("accepted");}catch(Exception e){ }
								try{rejectedCnt  = (Integer)lessons.get("rejected");}catch(Exception e){ }
								try{submittedCnt = (Integer)lessons.get("submitted");}catch(Exception e){ }
								try{unsubmittedCnt = (Integer)lessons.get("unsubmitted");}catch(Exception e){ }
								try{nocommentCnt = (Integer)lessons.get("nocomment");}catch(Exception e){ }
								try{commentCnt = (Integer)lessons.get("comment");}catch(Exception e){ }
								try{totalCnt = (Integer)lessons.get("total");}catch(Exception e){ }
								
								String comment = StringUtil.scrub((String)v.elementAt(numCol-2)).trim();
								int recordStatus = Integer.parseInt(((String)v.elementAt(0)).trim());
								
								// Each record adds 1 to one status count and to the total. A
								// status other than 0 to 3 changes neither.
								if(recordStatus==0){
									submittedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==1){
									unsubmittedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==2){
									rejectedCnt+=1;
									totalCnt+=1;
								}else if(recordStatus==3){
									acceptedCnt+=1;
									totalCnt+=1;
								}
								
								// Comment counts are kept per teacher but do not reach the result
								// rows.
								if(comment.equals("")){
									nocommentCnt+=1;
								}else{
									commentCnt+=1;
								}
								
								try{
									lessons.put("accepted", acceptedCnt);
									lessons.put("rejected", rejectedCnt);
									lessons.put("submitted", submittedCnt);
									lessons.put("unsubmitted", unsubmittedCnt);
									lessons.put("nocomment", nocommentCnt);
									lessons.put("comment", commentCnt);
									lessons.put("total", totalCnt);
								}catch(Exception en){ 
									miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - Problem putting data into lessons");
									en.printStackTrace();
									miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", en.getStackTrace());
								}
								
								// The counts map was changed in place. Putting it back under the
								// same key it came from keeps the map as it was.
								try{
									if(lessons!=null && ((String)v.elementAt(18)).trim().equals((String)v.elementAt(numCol-1)))
										distinctTea.put(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim(), lessons);
									else
										distinctTea.put(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim(), lessons);
								}catch(Exception en){ 
									miscLogFile.log(sa.getUserName(), "grLessonBookLogic","getLGData - Problem putting data into distinctTea - 2");
									en.printStackTrace();
									miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookLogic","", en.getStackTrace());
								}
							}
						}
					}
						int totacceptedCnt = 0;
						int totrejectedCnt  = 0;
						int totsubmittedCnt = 0;
						int totunsubmittedCnt = 0;
						int totnocommentCnt = 0;
						int totcommentCnt = 0;
						int tottotalCnt = 0;
					
						TreeMap orderTeaData = new TreeMap();
						orderTeaData.putAll(distinctTea);
						Iterator teaIt = orderTeaData.keySet().iterator();	
						Vector Four = new Vector();
						
						// Only "name#staff+school" keys give rows. A key "Name#123+100" yields
						// staff "123", teacher "Name" and school "100". The name-only keys have no
						// "#", so their substring throws and the empty catch skips them.
						while(teaIt.hasNext()){
							try{
							Vector currentVec = new Vector();
							String key = teaIt.next().toString();
							String staffID = key.substring(key.indexOf("#")+1, key.indexOf("+"));
							String teaName = key.substring(0, key.indexOf("#"));
							String sch = key.substring(key.indexOf("+")+1);
							String status = "";
							currentVec = new Vector();
							String intStatus= "-1";
								intStatus = "4";currentVec = Four;
							
							HashMap lessons = (HashMap)orderTeaData.get(key);
							
							int acceptedCnt = (Integer)lessons.get("accepted");
							int rejectedCnt  = (Integer)lessons.get("rejected");
							int submittedCnt = (Integer)lessons.get("submitted");
							int unsubmittedCnt = (Integer)lessons.get("unsubmitted");
							int totalCnt = (Integer)lessons.get("total");
							
							totacceptedCnt += acceptedCnt;
							totrejectedCnt += rejectedCnt;
							totsubmittedCnt += submittedCnt;
							totunsubmittedCnt += unsubmittedCnt;
							tottotalCnt += totalCnt;
							addToRow(currentVec, staffID, teaName, sch, acceptedCnt, rejectedCnt, submittedCnt, unsubmittedCnt, totalCnt);
							}catch(Exception e){}
						}					
	
						// All rows come from one group, in TreeMap key order, so they are sorted
						// by teacher name.
						teacherSIPD.get_ROWS().addAll(Four);
						
						
						Vector header = new Vector();
						//set static header values
						header.add("restaffid");
						header.add("reteacher");
						header.add("total");
						header.add("unsubmitted");
						header.add("submitted");
						header.add("accepted");
						header.add("rejected");
						
						teacherSIPD.set_HEADER(header);
						
					
				
				
							
				
			}catch(Exception e){ 
				// Log any problem with the content. 
				miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookLogic>", 
						             "Error: getLGData():"+e.getMessage(), e.getStackTrace());
		
			}								      			

return teacherSIPD;
}

    /**
     * Add to row vector.
     *
     * @param tRow         the table row data
     * @param staffID      the staff id
     * @param teaName      the teacher's name
     * @param school       the school name
     * @param acceptedCnt  the accepted count
     * @param rejectedCnt  the rejected count
     * @param submittedCnt the submitted count
     * @param unsubmittedCnt the unsubmitted count
     * @param totalCnt     the total count
     */
    public static void addToRow(Vector tRow, String staffID, String teaName,
            String school, Integer acceptedCnt, Integer rejectedCnt,
            Integer submittedCnt, Integer unsubmittedCnt, Integer totalCnt) {
        // The cells follow getLGData's header: staff id, teacher, total, unsubmitted, submitted,
        // accepted, rejected. The school argument is not stored in the row.
        Vector row = new Vector();
        row.add(staffID);
        row.add(teaName);
        row.add(totalCnt);
        row.add(unsubmittedCnt);
        row.add(submittedCnt);
        row.add(acceptedCnt);
        row.add(rejectedCnt);
        tRow.add(row);
    }

    /**
     * Check if term is locked
     *
     * @param param       parameters
     * @param con         the database connection
     * @param sa          the security address object
     * @return a PamsData holding a "locked" row if the term is locked, otherwise null
     */
    public static PamsData checkMPLock(Connection con, HashMap param, secAdd sa) {
        String district = "";
        String school = "";
        String year = "";
        String section = "";
        Date aDate;
        assignmentRecord record;

        try {
            district = (String) param.get("district");
        } catch (Exception e) {
        }

        try {
            school = (String) param.get("school");
        } catch (Exception e) {
        }

        try {
            year = (String) param.get("year");
        } catch (Exception e) {
        }

        try {
            section = (String) param.get("section");
        } catch (Exception e) {
        }

        //falls back to today when aDate is not in the param
        try {
            // The marking period comes from aDate in the map. saveEdit and getAllRecords put it
            // there before calling.
            aDate = (Date) param.get("aDate");
        } catch (Exception e) {
            aDate = new Date();
        }

        if (aDate == null) {
            aDate = new Date();
        }

        Boolean UseCustomScales = false;
        try {
            UseCustomScales = (Boolean) param.get("UseCustomScales");
        } catch (Exception e) {
        }

        // Replaces the static scaleUtil with the helper for the map's section. getCurricData and
        // saveEdit return that shared helper afterwards.
        GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
        gradeManager.setSection(section);
        scaleUtil = gradeManager.getGradeScaleUtility();
        // Custom scales are applied if available
        try {
            scaleUtil.setUseCustomScales(UseCustomScales);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            record = (assignmentRecord) param.get("assignmentRecord");
        } catch (Exception e) {
            record = new assignmentRecord();
        }
        if (record == null) {record = new assignmentRecord();}

        String MP;
        MP = gradeManager.getMarkingPeriodByDate(aDate);
        // The marking period is written into the record stored in the map, not into a copy. The
        // caller's record therefore gets the term of aDate even when the term is unlocked.
        record.setMarking_period(MP);
        gradeManager.getLockedTerms();

        // The locked result is a single row holding "locked". The callers return it to the client
        // unchanged.
        if (gradeManager.isTermLocked(record.getMarking_period())) {
            Vector mpVec = new Vector();
            mpVec.add("locked");
            PamsData termLockedpd = new PamsData();
            try {
                termLockedpd.addRow(mpVec);
            } catch (Exception e) {
            }
            return termLockedpd;
        } else {
            return null;
        }
    }

    public static PamsData getAllRecords(Connection con, HashMap param, secAdd sa) {
        //if the assignment record section is not empty use it instead of the param value
        String Osection = "";
        // The section in the record takes precedence, with lp_othersec as the fallback. When there
        // is no record, only section is read from the map, Osection stays empty, and the grade
        // manager set-up below is skipped.
        String section = "";
        assignmentRecord assRec = null;
        try {
            assRec = (assignmentRecord) param.get("assignmentRecord");
            Osection = StringUtil.scrub(assRec.getSection());
            // The assRec may not have the section - fall back to the other section
            if (Osection.equals("")) {
                Osection = assRec.getLP_othersec();
            }
        } catch (Exception eA) {
            try {
                section = (String) param.get("section");
            } catch (Exception e) {
            }
        }
        // Term set-up is done only when a section is known. Otherwise grAssignmentManager gets the
        // map exactly as it arrived.
        if (!StringUtil.scrub(Osection).equals("")) {
            String district = "";
            String school = "";
            String year = "";
            Date aDate;
            Boolean UseCustomScales;
            try {
                district = (String) param.get("district");
            } catch (Exception e) {
            }
            try {
                school = (String) param.get("school");
            } catch (Exception e) {
            }
            try {
                year = (String) param.get("year");
            } catch (Exception e) {
            }
            UseCustomScales = false;
            try {
                UseCustomScales = (Boolean) param.get("UseCustomScales");
            } catch (Exception e) {
            }
            if (UseCustomScales == null) {
                UseCustomScales = false;
            }

            GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
            gradeManager.setSection(Osection);
            scaleUtil = gradeManager.getGradeScaleUtility();
            // Custom scales are applied if available
            try {
                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The resolved section is written back so that grAssignmentManager filters by it.
            param.put("section", Osection);

            // aDate from the map comes first. If it is absent, the record's taught-to date is
            // used, then its assigned date, then today.
            try {
                aDate = (Date) param.get("aDate");
                
            } catch (Exception e) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    aDate = sdf.parse(assRec.getDate_taught_to());
                    
                    if (aDate == null) {
                        aDate = new Date();
                    }
                } catch (Exception e2) {
                    try {
                        aDate = sdf.parse(assRec.getDate_assigned());
                    } catch (Exception ef) {
                        aDate = new Date();
                    }
                }
            }

            if (aDate == null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    aDate = sdf.parse(assRec.getDate_taught_to());
                    
                    if (aDate == null) {
                        try {
                            aDate = sdf.parse(assRec.getDate_assigned());
                        } catch (Exception ef) {
                            aDate = new Date();
                        }
                    }
                } catch (Exception e2) {
                    try {
                        aDate = new SimpleDateFormat("yyyy-MM-dd").parse(assRec.getDate_assigned());
                    } catch (Exception ef) {
                        aDate = new Date();
                    }
                }
            }
            param.put("aDate", aDate);

            String MP;
            // term is overwritten only when it differs from the marking period of aDate.
            // grAssignmentManager reads it to pick the records of that term.
            MP = gradeManager.getMarkingPeriodByDate(aDate);
            if (!StringUtil.scrub((String) param.get("term")).equals(MP)) {
                param.put("term", MP);
            }
        }

        new grAssignmentManager();
        PamsData assignments = new PamsData();
        // The grAssignmentManager instance made on the line above is not used. The static
        // getAssignmentsPD returns the rows that the name checks in checkAllRecs iterate.
        assignments = grAssignmentManager.getAssignmentsPD(con, param, sa);
        return assignments;
    }

    /**
     * Deletes the assignment unless its marking period is locked
     *
     * @param param        parameters
     * @param con          the database connection
     * @param sa           the security address object
     * @return the locked data if the term is locked, otherwise an empty PamsData
     */
    public static PamsData deleteAssignment(Connection con, HashMap param, secAdd sa) {
        
        // The lock is judged from aDate in the map, which defaults to now, and from the map's
        // section. Nothing is deleted while that term is locked.
        PamsData locked = checkMPLock(con, param, sa);
        if (locked != null) {
            return locked;
        }
        
        grAssignmentManager.deleteAssignment(con, param, sa);
        return new PamsData();
    }

    private static PamsData getCategoriesPD(Connection con, HashMap param, secAdd sa) {
        return grAssignmentManager.getCategoriesPD(con, param, sa);
    }

    private static PamsData getCategoryType(Connection con, HashMap param, secAdd sa) {
        return grAssignmentManager.getCategoryTypePD(con, param, sa);
    }

    /**
     * Builds table of assignment data for print.
     *
     * @param con     the database connection
     * @param param   the parameters
     * @param sa      the security address object
     * @return the pams data for printing
     */
    public static PamsData weekPrint(Connection con, HashMap param, secAdd sa) {
        // Returns the raw assign and resource rows for a date range, filtered by record type and
        // sign-off status, and optionally by staff member. The last row appended is getPrintData's
        // header row.
        String sql2 = "";
        String staffID = "";
        // Every show flag defaults to true. A flag that is present is set by Boolean.valueOf on
        // its text, so any value other than "true" is false.
        boolean showLessons = true;
        boolean showAssignments = true;
        boolean showAssignmentsDue = true;
        boolean showUnSubmitted = true;
        boolean showRejected = true;
        boolean showSubmitted = true;
        boolean showSharedLessons = true;
        boolean showAccepted = true;

        PCLDataLink dlink = new PCLDataLink(con);
        String district = "";
        String school = "";
        String year = "";
        Date firstDate, lastDate;

        try {
            district = (String) param.get("district");
        } catch (Exception e) {
        }
        try {
            // toSqlInList quotes and escapes each school, so "100, 200" becomes "'100','200'".
            school = toSqlInList(param.get("school").toString());
        } catch (Exception e) {
        }
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
        }
        try {
            firstDate = (Date) param.get("firstDay");
        } catch (Exception e) {
            firstDate = new Date();
        }
        try {
            lastDate = (Date) param.get("lastDay");
        } catch (Exception e) {
            lastDate = new Date();
        }
        try {
            showLessons = Boolean.valueOf(param.get("showLessons").toString());
        } catch (Exception e) {
        }
        try {
            showAssignments = Boolean.valueOf(param.get("showAssignments").toString());
        } catch (Exception e) {
        }
        try {
            showAccepted = Boolean.valueOf(param.get("showAccepted").toString());
        } catch (Exception e) {
        }
        try {
            showSubmitted = Boolean.valueOf(param.get("showSubmitted").toString());
        } catch (Exception e) {
        }
        try {
            showRejected = Boolean.valueOf(param.get("showRejected").toString());
        } catch (Exception e) {
        }
        try {
            showUnSubmitted = Boolean.valueOf(param.get("showUnSubmitted").toString());
        } catch (Exception e) {
        }
        try {
            showSharedLessons = Boolean.valueOf(param.get("showSharedLessons").toString());
        } catch (Exception e) {
        }
        try {
            showAssignmentsDue = Boolean.valueOf(param.get("showAssignmentsDue").toString());
        } catch (Exception e) {
        }
        try {
            staffID = param.get("staffID").toString();
        } catch (Exception e) {
        }

        PamsData weekPD = new PamsData();
        // DISTINCT ON keeps one row per assigned date, period, due date, name and record number.
        // The ORDER BY below starts with the same columns, as PostgreSQL requires.
        sql2 = "SELECT DISTINCT ON (DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum) * FROM ASSIGN, RESOURCE " +
                "WHERE DISTRICT = '" + escapeSqlLiteral(district) + "' " +
                "AND SCHOOL in (" + school + ") " +
                "AND YEAR = '" + escapeSqlLiteral(year) + "' ";

        //Add Filters
        if (showAssignments && !showLessons) {
            // With assignments only, every non-lesson is kept, and lessons are kept only when
            // their status is among the chosen ones. Choosing no status keeps non-lessons only.
            // When both types or neither type is chosen, no type filter is added.
            if (!(showAccepted || showRejected || showSubmitted || showUnSubmitted)) {
                sql2 += "AND (islesson is false or display = 'N') ";
            } else {
                sql2 += "AND (";
                sql2 += "(islesson is false or display = 'N') ";
                sql2 += "OR ((islesson is true or display = 'Y') and (";
                if (showAccepted) {
                    sql2 += "signoffstatus = '3' ";
                    if (showRejected || showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showRejected) {
                    sql2 += "signoffstatus = '2'";
                    if (showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showSubmitted) {
                    sql2 += "signoffstatus = '0'";
                    if (showUnSubmitted) sql2 += "or ";
                }
                if (showUnSubmitted) {
                    sql2 += "signoffstatus = '1'";
                }
                sql2 += "))";
                sql2 += ") ";
            }
        }
        // With lessons only and the accepted and rejected statuses chosen, the filter becomes
        // lessons with signoffstatus '3' or '2'. Choosing no status keeps all lessons.
        if (showLessons && !showAssignments) {
            if (!(showAccepted || showRejected || showSubmitted || showUnSubmitted)) {
                sql2 += "AND (islesson is true or display = 'Y') ";
            } else {
                sql2 += "AND (";
                sql2 += "((islesson is true or display = 'Y') and (";
                if (showAccepted) {
                    sql2 += "signoffstatus = '3' ";
                    if (showRejected || showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showRejected) {
                    sql2 += "signoffstatus = '2'";
                    if (showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showSubmitted) {
                    sql2 += "signoffstatus = '0'";
                    if (showUnSubmitted) sql2 += "or ";
                }
                if (showUnSubmitted) {
                    sql2 += "signoffstatus = '1'";
                }
                sql2 += "))";
                sql2 += ") ";
            }
        }

        // With a staff id, a record counts when it belongs to the staff member directly or was
        // entered by them under lp_staffid. Either way, a record is in range when it was assigned
        // in the range, is due in the range, or spans the whole range.
        if (!StringUtil.scrub(staffID).equals("")) {
            sql2 = sql2 + " AND (lp_staffid = '" + escapeSqlLiteral(staffID) + "' or restaffnum = '" + escapeSqlLiteral(staffID) + "') " +
                    "AND ((DATE_ASSIGNED >= '" + firstDate + "' AND DATE_ASSIGNED <= '" + lastDate + "') " +
                    "OR (DATE_DUE >= '" + firstDate + "' AND DATE_DUE <= '" + lastDate + "') " +
                    "OR (DATE_ASSIGNED <='" + firstDate + "' AND DATE_TAUGHT_TO>='" + lastDate + "')) AND " +
                    " reschool = school and redistrict = district and (resection = section or (lp_othersec != '' and resection = lp_othersec)) and reyear=year " +
                    "ORDER BY DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum";
        } else {
            sql2 = sql2 + " AND ((DATE_ASSIGNED >= '" + firstDate + "' AND DATE_ASSIGNED <= '" + lastDate + "')"
                    + "OR (DATE_DUE >= '" + firstDate + "' AND DATE_DUE <= '" + lastDate + "') " +
                    "OR (DATE_ASSIGNED <='" + firstDate + "' AND DATE_TAUGHT_TO>='" + lastDate + "')) AND " +
                    " reschool = school and redistrict = district and (resection = section or (lp_othersec != '' and resection = lp_othersec)) and reyear=year " +
                    "ORDER BY DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum";
        }

        try {
            ResultSet rs = null;
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "<SQL grLessonBookWeekPrint> " + sql2);
            rs = dlink.executeQuery(sql2, false);
            if (rs.last()) {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }
                weekPD.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = (st == null ? "" : st.trim());
                        v.add(st);
                    }
                    weekPD.addRow(v);
                }
            }
            // The print header row is appended after the data rows, so the client takes the last
            // row as the header.
            weekPD.addRow(getPrintData(con, param, sa).getRow(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekPD;
    }

    public static void deleteTemplate(Connection con, HashMap param, secAdd sa) {
    }

    /**
     * Returns the saved templates as woparameter and wovalue rows for the school, together with
     * the templates of school 700, ordered by woparameter. When there are none, the PamsData has
     * no header.
     */
    public static PamsData getTemplates(Connection con, HashMap param, secAdd sa) {
        String sql = "";
        PCLDataLink dLink = new PCLDataLink(con);

        try {
            param.get("application").toString();
        } catch (Exception e) {
        }

        String district;
        String school;

        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = "";
        }
        
        try {
            school = param.get("school").toString();
        } catch (Exception e) {
            school = "";
        }

        // Values are inlined with their quotes doubled. Templates from school 700 are listed next
        // to the school's own.
        sql = "select woparameter, wovalue from weboptions where  woapplication='grTemplateManager' and wodistrict='" + escapeSqlLiteral(district) + "' and " +
                "(woschool='" + escapeSqlLiteral(school) + "' or woschool = '700') order by woparameter";
        ResultSet rsGO = null;
        PamsData tempPD = new PamsData();
        try {
            rsGO = dLink.executeQuery(sql, false);

            if (rsGO.last()) {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rsGO.getMetaData().getColumnCount(); a++) {
                    String col = rsGO.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }
                tempPD.set_HEADER(headerV);
                rsGO.beforeFirst();
                int numCol = rsGO.getMetaData().getColumnCount();
                while (rsGO.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rsGO.getString(i + 1);
                        st = (st == null ? "" : st.trim());
                        v.add(st);
                    }
                    tempPD.addRow(v);
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: getTemplates() " + e.getMessage() + "  " + e.getCause());
        }
        return tempPD;
    }

    /**
     * Returns true when a grTemplateManager row with woparameter equal to value exists for the
     * school or for school 700. index uses it before deleting the copy at school 700.
     */
    public static Boolean checkTemplate(Connection con, HashMap param, secAdd sa) {
        String sql = "";
        PCLDataLink dLink = new PCLDataLink(con);
        boolean hastemplate = false;

        try {
            param.get("application").toString();
        } catch (Exception e) {
        }

        String district, school, value;
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = "";
        }
        try {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            school = "";
        }
        try {
            value = StringUtil.scrub((String) param.get("value"));
        } catch (Exception e) {
            value = "";
        }

        try {
            param.get("action").toString();
        } catch (Exception e) {
        }

        try {
            StringUtil.scrub((String) param.get("title"));
        } catch (Exception e) {
        }
        sql = "select woparameter, wovalue from weboptions where  woapplication='grTemplateManager'  and wodistrict='" + escapeSqlLiteral(district) + "' and " +
                "(woschool='" + escapeSqlLiteral(school) + "' or woschool = '700') and woparameter='" + escapeSqlLiteral(value) + "' " +
                "order by woparameter";
        ResultSet rsGO = null;
        try {
            rsGO = dLink.executeQuery(sql, false);

            // The loop only records that at least one row exists, and the result is the same for
            // one match or many.
            if (rsGO.last()) {
                rsGO.beforeFirst();

                while (rsGO.next()) {
                    hastemplate = true;
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: checkTemplate() " + e.getMessage() + "  " + e.getCause());
        }
        return hastemplate;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Turns a comma separated list (items optionally single-quoted) into quoted SQL literals for an IN clause
    private static String toSqlInList(String csv) {
        // Quotes are stripped from each item and added back after escaping, so "'001', 002"
        // becomes "'001','002'" and an embedded quote is doubled.
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String v = item.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(escapeSqlLiteral(v)).append("'");
        }
        return sb.toString();
    }

	/**
	 * Lists a staff member's lessons and assignments from an earlier year for copying. Each row
	 * has the name, dates, display, the four semester flags, the record number, islesson, section,
	 * year and school, plus a Terms column built from the flags. The list covers the teacher's own
	 * sections and records they entered under lp_staffid.
	 */
	public static PamsData getOldLessons( Connection con, HashMap hm, secAdd sa )
	{

		// grab the old lesson plans, including assignments
		
		String fromSections = "";
		// When set, the school filter is dropped below, so records of this staff id at any school
		// are found.
		boolean onestaffidallyears = false;
		
		try
		{
			onestaffidallyears = ( Boolean ) hm.get( "onestaffidallyears" );
		}
		catch ( Exception e )
		{
			onestaffidallyears = false;
		}
		
		// quotes are doubled since the values go into SQL literals
		String district;
		// These values are inlined into the query, so their quotes are doubled here.
		try
		{
			district = hm.get( "district" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		String year;
		try
		{
			year = hm.get( "lesYear" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			year = "";
		}
		String section;
		try
		{
			section = hm.get( "section" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			section = "";
		}
		String staffID;
		try
		{
			staffID = hm.get( "staffID" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			staffID = "";
		}
		String school;
		try
		{
			school = hm.get( "school" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			school = "";
		}
		// optional list of sections to restrict the lookup to
		if ( !StringUtil.scrub( ( String ) hm.get( "selSections" ) ).equals( "" ) )
		{
			try
			{
				// selSections, when given, takes precedence over the single section. Its quotes
				// are doubled before formatCSV quotes each item.
				fromSections = StringUtil.formatCSV( StringUtil.scrub( ( String ) hm.get( "selSections" ) ).replace( "'", "''" ) );
			}
			catch ( Exception e )
			{
				fromSections = "";
			}
		}


		if ( onestaffidallyears )
		{
			school = "";
		}

		// build a query to find the old lessons

		boolean teaProfile = sa.getUserProfile().equals( "TE" );
		// determine admin access to the lesson book
		boolean NonTeacherNonAdmin = false;
		boolean AdminFull = false;
		boolean AdminSignOffOnly = false;
		boolean AdminReadOnly = false;
		boolean submitChanged = false;
		HashMap actions = ( HashMap ) hm.get( "action" );
		String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub( ( String ) actions.get( "Lesson Book.Lesson Book Admin" ) );
		if ( LBAdminAction.equals( "" ) )
		{
			if ( sa.getUserProfile().equals( "AD" ) || sa.getUserProfile().equals( "PR" ) || sa.getUserProfile().equals( "AP" ) || sa.getUserProfile().equals( "S0" ) || sa.getUserProfile().equals( "S1" ) || sa.getUserProfile().equals( "S2" ) || sa.getUserProfile().equals( "S4" ) )
			{
				AdminFull = true;
			}
			else if ( !teaProfile )
			{
				NonTeacherNonAdmin = true;
			}
		}

		if ( LBAdminAction.equals( "Full" ) )
		{
			AdminFull = true;
		}

		if ( LBAdminAction.equals( "Sign Off Only" ) )
		{
			AdminSignOffOnly = true;
		}
		if ( LBAdminAction.equals( "Read Only" ) )
		{
			AdminReadOnly = true;
		}

		PCLDataLink dLink = new PCLDataLink( con );
		String sql = "";

		sql = "SELECT name, date_assigned, date_taught_to, display, resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, resection, reyear, reschool FROM assign, resource WHERE ";

		// An empty filter value drops its condition altogether. No section and no selSections
		// means every section of the staff member.
		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}


		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and restaffnum = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		// The year compared is lesYear, the year being copied from, not the current year.
		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district";

		sql += " UNION ";

		// now let us see if any were taught by somebody else
		sql += "SELECT name, date_assigned, date_taught_to, display, resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, resection, reyear, reschool FROM assign, resource WHERE ";

		// The second half has the same filters, but the section comes from lp_othersec and the
		// staff id from lp_staffid.
		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=lp_othersec ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and lp_staffid = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district ";

		// don't pull records from sections from which this staff was also teaching
		sql += " AND (assign.recnum not in (";

		sql += "SELECT assign.recnum FROM assign, resource WHERE ";

		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and restaffnum = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += " and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district";

		sql +=	")) ";
		
		// Oldest records come first, ordered by assigned date, then taught-to date, then name.
		sql += " order by date_assigned, date_taught_to, name";

		ResultSet rsGO = null;
		
		miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "OldSections: " + sql );
		PamsData tempPD = new PamsData();
		try
		{
			rsGO = dLink.executeQuery( sql, false );
			// With no rows, no header is set, and the client gets an empty PamsData.
			if ( rsGO.last() )
			{
				Vector headerV = new Vector( 1, 1 );
				for ( int a = 1;a <= rsGO.getMetaData().getColumnCount(); a++ )
				{
					String col = rsGO.getMetaData().getColumnName( a );
					col = col == null ? "" : col.trim();
					headerV.addElement( col );
				}// end for
				// add column for comments
				headerV.add( "Terms" );

				tempPD.set_HEADER( headerV );

				rsGO.beforeFirst();

				int numCol = rsGO.getMetaData().getColumnCount();

				while ( rsGO.next() )
				{

					// construct marking period
					String comment = "";
					boolean S1 = false;
					boolean S2 = false;
					boolean S3 = false;
					boolean S4 = false;
					S1 = ( rsGO.getString( "resemester" ) != null ) ? rsGO.getString( "resemester" ).equals( "Y" ): false;
					S2 = ( rsGO.getString( "resemester2" ) != null ) ? rsGO.getString( "resemester2" ).equals( "Y" ): false;
					S3 = ( rsGO.getString( "resemester3" ) != null ) ? rsGO.getString( "resemester3" ).equals( "Y" ): false;
					S4 = ( rsGO.getString( "resemester4" ) != null ) ? rsGO.getString( "resemester4" ).equals( "Y" ): false;
					// Terms lists the semesters flagged "Y" in order, so flags Y, N, Y, N give
					// ":S1:S3".
					comment += ( S1 ? ":S1" : "" );
					comment += ( S2 ? ":S2" : "" );
					comment += ( S3 ? ":S3" : "" );
					comment += ( S4 ? ":S4" : "" );

					Vector v = new Vector();
					for ( int i = 0; i < numCol; i++ )
					{
						String st = rsGO.getString( i + 1 );
						st = st == null ? "" : st.trim();
	
						v.add( st );

					}// end inner for
					// The Terms value is added after all the query columns, matching the header
					// column added above.
					v.add( comment );
					
					tempPD.addRow( v );
				}
			} // end if
		}
		catch ( Exception e )
		{
			miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: getOldLessons():" + e.getMessage() + " " + e.getCause() );
		}

		return tempPD;
	}

// end method

	public static PamsData searchLessons( Connection con, HashMap hm, secAdd sa )
	{
		// Searches lesson and assignment names with a case-insensitive PostgreSQL regex. The
		// teacher's own sections and their lp_staffid records are both searched. Each row comes
		// back with the first match of the search text bolded, display shown as "Lesson" or
		// "Assignment", attachment flags, and a Terms column.
		PamsData searchResultsPD = new PamsData();
		PCLDataLink dLink = new PCLDataLink( con );
		ResultSet rs = null;

		boolean onestaffidallyears = false;

		try
		{
			onestaffidallyears = ( Boolean ) hm.get( "onestaffidallyears" );
		}
		catch ( Exception e )
		{
			onestaffidallyears = false;
		}

		// quotes are doubled since the values go into SQL literals
		String teacherID;
		// These values are inlined into the query, so their quotes are doubled. The raw search
		// text is kept for the bolding below.
		try
		{
			teacherID = hm.get( "teacherID" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			teacherID = "";
		}
		String school;
		try
		{
			school = hm.get( "school" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			school = "";
		}

		String year;
		try
		{
			year = StringUtil.scrub( hm.get( "year" ).toString() ).replace( "'", "''" );
		}
		catch ( Exception e )
		{
			year = "";
		}

		String district;
		try
		{
			district = hm.get( "district" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		String searchVal;
		try
		{
			searchVal = hm.get( "searchVal" ).toString();
		}
		catch ( Exception e )
		{
			searchVal = "";
		}
		String searchValSql = searchVal.replace( "'", "''" );

		// with one staff id for all years, the prior school year is searched too and the school is ignored
		String prevYear = "";
		// With one staff id for all years, the prior school year is searched too, and any school
		// matches.
		if ( onestaffidallyears )
		{
			prevYear = getPriorSchoolYear( year );
			school = "";
		}

		String sql = "";

		sql = "SELECT name, year, date_assigned, date_taught_to, display, reperiod, recourse, section,  resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, school  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and restaffnum = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			// ~* is PostgreSQL's case-insensitive regex match, so characters such as "." or "*" in
			// the search text work as pattern syntax.
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				// With both years, "2324" also matches "2223".
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		sql += "UNION ";

		// now let us see if any were taught by somebody else
		sql += "SELECT name, year, date_assigned, date_taught_to, display, reperiod, recourse, section,  resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, school  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		// Second half: records the teacher entered under lp_staffid for another section.
		sql += " lp_othersec = resection ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and lp_staffid = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		// include only lesson plans not already returned by the first query
		sql += " AND (assign.recnum not in (";

		// The NOT IN part repeats the first half's filters, so a record found by both halves is
		// listed once.
		sql += "SELECT assign.recnum FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and restaffnum = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		// close the not in subquery
		sql += ")) ";

		// Newest year first, then school, then the latest assigned date, then taught-to date and
		// name.
		sql += "order by year desc, school, date_assigned desc, date_taught_to, name";

		miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "SEARCH SQL: " + sql );

		try
		{
			rs = dLink.executeQuery( sql, false );

			if ( rs.last() )
			{
				Vector headerV = new Vector( 1, 1 );
				for ( int a = 1;a <= rs.getMetaData().getColumnCount(); a++ )
				{
					String col = rs.getMetaData().getColumnName( a );
					col = col == null ? "" : col.trim();
					headerV.addElement( col );
				}// end for
				// add column for comments
				headerV.add( "Terms" );

				searchResultsPD.set_HEADER( headerV );

				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();

				while ( rs.next() )
				{

					// construct marking period
					String comment = "";
					boolean S1 = false;
					boolean S2 = false;
					boolean S3 = false;
					boolean S4 = false;
					S1 = ( rs.getString( "resemester" ) != null ) ? rs.getString( "resemester" ).equals( "Y" ): false;
					S2 = ( rs.getString( "resemester2" ) != null ) ? rs.getString( "resemester2" ).equals( "Y" ): false;
					S3 = ( rs.getString( "resemester3" ) != null ) ? rs.getString( "resemester3" ).equals( "Y" ): false;
					S4 = ( rs.getString( "resemester4" ) != null ) ? rs.getString( "resemester4" ).equals( "Y" ): false;
					comment += ( S1 ? ":S1" : "" );
					comment += ( S2 ? ":S2" : "" );
					comment += ( S3 ? ":S3" : "" );
					comment += ( S4 ? ":S4" : "" );

					// Only the first column, the name, is bolded, and only at the first
					// case-insensitive match of the plain search text. Searching "frac" in
					// "Fractions" gives "<b>Frac</b>tions". After the loop, display is replaced by
					// "Lesson" or "Assignment" based on islesson.
					Vector v = new Vector();
					for ( int i = 0; i < numCol; i++ )
					{
						String st = rs.getString( i + 1 );
						st = st == null ? "" : st.trim();

						// bold the search value
						if ( i == 0 && st.toUpperCase().contains( searchVal.toUpperCase() ) )
						{
							int startInd = st.toUpperCase().indexOf( searchVal.toUpperCase() );
							int endInd = startInd + searchVal.length();
							String boldVal = st.substring( startInd, endInd );
							st = st.substring( 0, startInd ) + "<b>" + boldVal + "</b>" + st.substring( endInd );
						}

						v.add( st );

					}// end inner for

					// replace display check mark for value of assignment or lesson
					if ( !rs.getBoolean( "islesson" ) )
						v.setElementAt( "Assignment", headerV.indexOf( "display" ) );
					else
						v.setElementAt( "Lesson", headerV.indexOf( "display" ) );

					// flag whether the record has attachments and whether any of them are shared
					String numattach = StringUtil.scrub( rs.getString( "numattach" ) );
					// The attachment counts are replaced by flags: "N" when there are no
					// attachments, otherwise "Y", with "Y" or "N" for any public one. Elsewhere in
					// this class the second flag uses "T" and "F".
					String numshared = StringUtil.scrub( rs.getString( "numshared" ) );
					String hasattachment = "N";
					String shareattchS="F";
					if (!numattach.equals( "0" ))
					{
						hasattachment = "Y";
						if (!numshared.equals( "0" ))
							shareattchS="Y";
						else
							shareattchS="N";
					}
					v.setElementAt( hasattachment , headerV.indexOf( "numattach" ) );
					v.setElementAt( shareattchS, headerV.indexOf( "numshared" ) );
					
					v.add( comment );
					searchResultsPD.addRow( v );
				}
			} // end if
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return searchResultsPD;
	}

	// takes year as String of two years
	// returns String of previous two years
	private static String getPriorSchoolYear( String year )
	{
		// Turns a two-year code into the code of the year before. "2324" gives "2223". "0001"
		// gives "9900", because the year 00 wraps to 99. An empty year is returned as it is.
		String stuyear = year;
		String stunyear;
		// get prior school year from year
		if ( !year.isEmpty() )
		{
			// Only the first two digits are used. The second pair of the result is the input's
			// first pair, padded to two digits.
			int lastyr = Integer.parseInt( year.substring( 0, 2 ) );
			lastyr += 100;
			if ( lastyr >= 100 )
				lastyr -= 100;
			stuyear = Integer.toString( ( lastyr > 0 ) ? lastyr - 1 : 99 );
			int yearLen = stuyear.length();
			for ( int b = yearLen; b < 2; b++ )
			{
				stuyear = "0" + stuyear;
			}
			int nextyr = lastyr;
			if ( nextyr >= 100 )
				nextyr -= 100;
			stunyear = Integer.toString( nextyr );
			yearLen = stunyear.length();
			for ( int b = yearLen; b < 2; b++ )
			{
				stunyear = "0" + stunyear;
			}
			// returns two years
			stuyear += stunyear;
		}
		return stuyear;
	}

	private static PamsData getSingleRecord( Connection con, HashMap hm, secAdd sa )
	{
		// Returns one row with the assign record for recnum and, when it is found, its attachment
		// flag and public-attachment flag. These are "Y" and "T", or "N" and "F", the same as in
		// getAssignEvents.
		PamsData singleRec = new PamsData();
		PCLDataLink dLink = new PCLDataLink( con );
		String recnum;
		try
		{
			recnum = hm.get( "recnum" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			recnum = "";
		}

		// The record number is inlined as a quoted literal with its quotes doubled. The two counts
		// are added after every assign column.
		String sql = "SELECT *, (select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach, (select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign WHERE recnum='" + recnum + "'";
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "SingleRec SQL: " + sql);

		try
		{

			ResultSet rs = dLink.executeQuery( sql );
			// grAssignmentManager builds the records from the whole result set. Only the first
			// record is returned, and an empty result throws at the [0] index, leaving singleRec
			// empty.
			assignmentRecord[] rec = grAssignmentManager.getAssignmentRecords( sa, rs );

			Vector recV = new Vector();

			recV.add( rec[0] );

			// flag whether the record has attachments and whether any of them are shared
			if ( rs.first() )
			{
				// first() moves the cursor back to the row, after the records were built, so the
				// counts can be read from it.
				String numattach = StringUtil.scrub( rs.getString( "numattach" ) );
				String numshared = StringUtil.scrub( rs.getString( "numshared" ) );
				String hasattachment = "N";
				String shareattchS="F";
				if (!numattach.equals( "0" ))
				{
					hasattachment = "Y";
					if (!numshared.equals( "0" ))
						shareattchS="T";
					else
						shareattchS="F";
				}
				recV.add(hasattachment);
				recV.add(shareattchS);
			}


			// The row holds the record, then the two flags. When the record was not found, nothing
			// is added.
			singleRec.addRow( recV );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return singleRec;
	}

	// builds the statements that add and fill the islesson column; they are not executed
	public static void addIsLesson( Connection con, HashMap hm, secAdd sa )
	{
		PCLDataLink dLink = new PCLDataLink( con );
		boolean updateTable = true;

		String addCol = "ALTER TABLE assign ADD COLUMN islesson boolean";

		String setIsLesson = "UPDATE assign SET islesson = CASE WHEN display = 'Y' THEN true else false end";
	}

	// builds the statement that sets islesson from the display column; it is not executed
	public static void setIsLesson( Connection con, HashMap hm, secAdd sa )
	{
		String district = "";
		String year = "";
		String school = "";

		try
		{
			district = ( String ) hm.get( "district" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		try
		{
			school = ( String ) hm.get( "school" );
		}
		catch ( Exception e )
		{
			school = "";
		}
		try
		{
			year =  ( String ) hm.get( "year" );
		}
		catch ( Exception e )
		{
			year = "";
		}

		PCLDataLink dLink = new PCLDataLink( con );
		String setIsLesson = "UPDATE assign SET islesson = CASE WHEN display = 'Y' THEN true else false end "
				+ "where district = '" + district + "' and year = '" + year + "' and school = '" + school + "' ";
	}

	// prints all key value pairs of the map to the console
	private static void debugMap( HashMap map )
	{
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		System.out.println( "grLessonBookLogic.debugMap() begin" );
		while ( iterator.hasNext() )
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get( nextKey );
			System.out.println( nextKey + " = " + nextValue );
		}
		System.out.println( "grLessonBookLogic.debugMap() end" );
	}
}
