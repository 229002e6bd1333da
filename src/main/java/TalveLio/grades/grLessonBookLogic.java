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

public class grLessonBookLogic{
	static class Section {
		String section = "";
		String period = "";
		String grade = "";
		String name = "";
		String school = "";
		String gradetype = "";

		public Section() {}
		
		public String getSection() {
			return section;
		}

		public void setSection(String s) {
			section = s;
		}

		public String getPeriod() {
			return period;
		}

		public void setPeriod(String p) {
			period = p;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String g) {
			grade = g;
		}

		public String getName() {
			return name;
		}

		public void setName(String n) {
			name = n;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String sc) {
			school = sc;
		}

		public String getGradeType() {
			return gradetype;
		}

		public void setGradeType(String gt) {
			gradetype = gt;
		}
		
	}

	// Date formatters
	static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
	static SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
	static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat sdf4 = new SimpleDateFormat("M/dd/yy");

	static String retmsg = "";

	static String perms = "NA";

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
		// perms and retmsg are static, so they are shared by every call. retmsg is cleared here so
		// the message row getData returns carries only this request's text.
		try { perms = formatData(param.get("permissions"),"NA"); } catch(Exception ee) {}
		retmsg = "";
		PamsData pd = new PamsData();
		// Both isLesson steps run before any dispatch. Their failures are only printed, so the
		// requested mode still runs.
		try {addIsLesson(con, param, sa);}catch(Exception e){e.printStackTrace();}
		try {setIsLesson(con, param, sa);}catch(Exception e){e.printStackTrace();}
		
		// Tags the request as coming from the lesson book before any handler below sees param.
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
		// mode is tested before print, so a request carrying both is handled by its mode. Only
		// when no mode matches is print consulted.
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
					// Only a school 700 user editing another school's templates also has the
					// template looked up among the 700 templates.
					if(userschool.equals("700") && !school.equals("700")){
						// A school 700 user working in another school: remove the template
						// from the 700 templates as well, if it is there.
						boolean templatepresent = checkTemplate(con,param,sa);
						if(templatepresent){
							// From here miscPref points at school 700, so the delete targets that
							// school's preferences.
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
			pd = getFirstInstrDay(con, district, year, school, param, sa);
		}
		else {
			// Neither mode nor print matched, so the full lesson book data is returned.
			pd = getData(con, param, sa);
		}
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "==========================================================");
		return pd;
	}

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
		// year and district fall back to the user's values only when the key is missing, because
		// toString on null throws.
		String year = ""; try { year = param.get("year").toString(); } catch(Exception e) { year = sa.getCurrentYear(); }
		String district = ""; try { district = param.get("district").toString(); } catch(Exception e) { district = sa.getDistrict(); }
		// A cast of null does not throw, so a missing school or staffID leaves null here, not "".
		String school = ""; try { school = (String)param.get("school"); } catch(Exception e) { school = ""; }
		String staffID = ""; try { staffID = (String)param.get("staffID"); } catch(Exception e) { staffID = ""; }
		try {
			// A missing date and a non-Date value both fall back to today.
			pickDate = (Date) param.get("date");
			if (pickDate == null) { pickDate = new Date(); }
		} catch (Exception e) { pickDate = new Date(); }

		Boolean UseCustomScales = false;
		try { UseCustomScales = (Boolean) param.get("UseCustomScales");
		} catch (Exception e) { UseCustomScales = false; }
		if (UseCustomScales == null) {UseCustomScales = false; }

		boolean teaProfile = (sa.getUserProfile().equals("TE"));
		boolean NonTeacherNonAdmin = false;
		boolean AdminFull = false;
		boolean AdminSignOffOnly = false;
		boolean AdminReadOnly = false;
		boolean submitChanged = false;
		// Get authorization parameters
		HashMap actions = (HashMap) param.get("action");
		String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)actions.get("Lesson Book.Lesson Book Admin"));
		// With no explicit lesson book admin setting, the listed profiles get full admin. Any
		// other profile except TE is marked as neither teacher nor admin.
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
		sec = (Section[])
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
			for(int i=0; i<sec.length; i++) {
				// Key is "period-name-section", e.g. "3-Algebra-1204". cSecHash maps it to the
				// section, and secNumHash maps the section back to "name-period".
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
		// Called again with an empty staff id. Its results fill the all-sections rows, separate
		// from the staff member's own sections above.
		Section[] sec1 = (Section[])getSections(dlink, sa, year, district, school, "", UseCustomScales);
		if (sec1 != null) {
			for (int i = 0; i < sec1.length; i++) {
				String s = StringUtil.scrub(sec1[i].getPeriod()) + "-" + StringUtil.scrub(sec1[i].getName()) +"-" +
				StringUtil.scrub(sec1[i].getSection());
				allsects.add(s);
				cAllSecHash.put(s, StringUtil.scrub(sec1[i].getSection()));
				secAllNumHash.put(StringUtil.scrub(sec1[i].getSection()),StringUtil.scrub(sec1[i].getName()) + "-" +
					StringUtil.scrub(sec1[i].getPeriod()));
				// Unlike gradeTypeHash, which is keyed by the combined key, this map is keyed by
				// the bare section.
				AllgradeTypeHash.put(StringUtil.scrub(sec1[i].getSection()),StringUtil.scrub(sec1[i].getGradeType()));
			}
			// completeAllSec stays an empty vector when sec1 is null, while completeSec always
			// holds its three maps.
			completeAllSec.add(cAllSecHash);
			completeAllSec.add(secAllNumHash);
			completeAllSec.add(AllgradeTypeHash);
		}
		completeSec.add(cSecHash);
		completeSec.add(secNumHash);
		completeSec.add(gradeTypeHash);
		// Return PamsData filled with Section titles
		PamsData retPD = new PamsData();
		try { retPD.addRow(sects); } catch (Exception e) { e.printStackTrace(); }
		//blank assignments
		blankAssignments.set_HEADER(header);
		assignments.set_HEADER(header);
		Vector row = new Vector();
		Vector fillVec = new Vector();
		// One blank cell per section plus three. For example, 4 sections give 7 cells per blank
		// row.
		for (int i=0; i<sects.size()+3; i++) { fillVec.add(""); }
		String[] days = {"mondayLB", "tuesdayLB", "wednesdayLB", "thursdayLB", "fridayLB"};
			// one blank row per weekday
			try {
				for (int i=0; i<days.length; i++) {
					// Cell 1 carries the weekday name, matching the "day" header column.
					fillVec.setElementAt(days[i], 1);
					// Each row gets its own copy. Without the clone all five rows would share one
					// vector and all read "fridayLB".
					blankAssignments.addRow((Vector)fillVec.clone());
				}
			} catch (Exception e1) { }
		//get lesson list and fill Pams data
		int row2 = 1;
		int rowNum = 0;
		Vector rowVec = new Vector();
		PamsData lessonList = (PamsData)buildList(dlink, sa, district, year, staffID, pickDate, school);
		try { rowVec.add(lessonList); } catch (Exception e) { e.printStackTrace(); }
		try {
			assignments.addRow((Vector)rowVec.clone());
		} catch (Exception e1) { }
		// the Vector that will be returned
		try {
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
				teacherL.add((PamsData)getEmployees(dlink, sa, year, district, school));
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
			try { PDassignEvents = (PamsData)assignEvents.elementAt(0); } catch (Exception e) { PDassignEvents = new PamsData(); }
			// Save the post type for the section
			HashMap sectionPostType = new HashMap();
			try {
				PDassignEvents.beforeFirst();
				boolean use = false;
				while (PDassignEvents.next()) {
					assignmentRecord assignRec = (assignmentRecord)PDassignEvents.getObject("assign_rec");
					String AEsection = assignRec.getSection();
					String AEmarkingPeriod = assignRec.getMarking_period();
					String AEposttype = assignRec.getGrade_type();
					// Key is "section-markingPeriod". A later record with the same key overwrites
					// the earlier post type.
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
			// scaleUtil is a static field and is replaced on every call.
			scaleUtil = new gradeScaleUtility();
			try {
			scaleUtil.setUseCustomScales(UseCustomScales);
			} catch(Exception e) { e.printStackTrace();}
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
			pstmt.setString(1, district);
			miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescaletype pstmt: " + pstmt.toString());
			rs = pstmt.executeQuery();
			scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));

			// Scales come ordered by title and, within a title, by quality point from highest to
			// lowest.
			pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype "
				+ "where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype "
				+ "order by gstitle, gsqualitypoint desc", false);
			pstmt.setString(1, district);
			miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescale pstmt: " + pstmt.toString());
			rs = pstmt.executeQuery();
			scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

			Vector scaleutil = new Vector();
			scaleutil.addElement(scaleUtil);
			retPD.addRow(scaleutil);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retPD;
	}


	private static PamsData getFirstInstrDay(Connection con, String district, String year, String school, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector row = new Vector();
		String range = "";
		boolean isInstrDay = false;

		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
		// First instructional day between the given calendar days
		Date firstDay = (Date) param.get("firstCalDay");
		Date lastDay = (Date) param.get("lastCalDay");
		try {
			java.sql.Date fromDate = new java.sql.Date(firstDay.getTime());
			java.sql.Date toDate = new java.sql.Date(lastDay.getTime());
			java.sql.Date testDate = fromDate;
			isInstrDay = false;
			// Both end days are included in the search.
			while (testDate.compareTo(toDate) <= 0) {
				PamsData instrPD = sc.getInstructionalDayPD(testDate);
				Integer instrType = (Integer)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("instrType"));
				// The first day whose instrType is 0 is the one returned, formatted as yyyy-MM-dd.
				if (instrType.intValue() == 0) {
					row.add(sdf3.format(testDate.getTime()));
					pd.addRow(row);
					// Moving testDate to the last day lets the step below push it past the end, so
					// at most one row is added. The result is empty if no day matches.
					testDate.setTime(toDate.getTime()); //so while loop won't loop again
				}

				new Date();
				GregorianCalendar gcTest = new GregorianCalendar();
				gcTest.setTime(testDate);
				// Steps one calendar day at a time through GregorianCalendar.
				gcTest.add(GregorianCalendar.DAY_OF_YEAR, 1);
				testDate.setTime(gcTest.getTimeInMillis());
			}
		} catch (Exception e) {e.printStackTrace(); }

		return pd;
	}


	public static PamsData getEmployees(PCLDataLink dlink, secAdd sa, String year, String district, String school){
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();
		headerV.add("Staff Id");
		headerV.add("Name");

		//insert headers into pd
		pd.set_HEADER(headerV);

		String newyear = "";
			// Builds the staff year from the first two characters, e.g. "23…" gives "2023". A year
			// shorter than two characters throws here, outside the try.
			newyear = year.substring(0,2);
			newyear = "20"+newyear;
		String sites = "";
		Vector siteList = new Vector();
		if (!school.equals("")) {
			// school may be a comma-separated list, and each entry is matched as district plus
			// school. For example, district "01" and school "100,200" give sites "?,?" with values
			// "01100" and "01200".
			String[] schoolsA = school.split(",");
			for (int a = 0; a < schoolsA.length; a++) {
				sites += "?,";
				siteList.add(district+schoolsA[a]);
			}
			// Drops the trailing comma from the placeholder list.
			sites = sites.substring(0, sites.length()-1);
		}
		// The union adds an empty value/descr pair to the employee rows, and union also collapses
		// duplicate rows.
		String sql = "select '' as value, '' as descr from personalinfo " +
				  "union " +
				  "select pesid as value, coalesce(pelastname, '') || ', ' || coalesce (pefirstname) || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end as descr from " +
				  "personalinfo,pesitpos where personalinfo.recnum = pesitpos.ref and pedistrict = ? and schoolyr = ? ";
		// With no school given, employees from every site in the district and year are listed.
		if (!sites.equals("")) sql += " and site in ("+sites+")";
		sql += " order by descr ";
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "getEmployees sql:"+sql);
		try{
		  PreparedStatement pstmt = dlink.prepareStatement(sql, false);
		  pstmt.setString(1, district);
		  pstmt.setString(2, newyear);
		  for (int a = 0; a < siteList.size(); a++) {
			// Site values bind from index 3, after district (1) and year (2), in the same order as
			// the placeholders.
			pstmt.setString(3 + a, (String)siteList.get(a));
		  }
		  ResultSet rs = pstmt.executeQuery();
		  // a blank entry goes first when there are any rows
		  boolean first = true;
		  Vector v;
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

}
