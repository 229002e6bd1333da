/*
 * Drives a vision and hearing screening screen for school nurses. One entry method checks a
 * permission string, then dispatches on which action key is present to do one of four things:
 * build code lists for the editors, load a roster table, save edited rows, or delete screening
 * records. The roster table has one flat row per student, and its column layout is fixed by the
 * header in buildMainTableData. That layout must match the vectors the vision and hearing builders
 * return and the column names the save methods read back. Stored codes are turned into
 * descriptions for display and back into codes when saving. Save and delete both end by rebuilding
 * the roster with the same parameter map, and all database errors are logged rather than thrown.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so calls share no state beyond the Connection and
 * parameter map passed into each one.
 */
public class heVisionLoader
{
    /**
     *This is the main entry point for the heVisionLoader class. The following keys are read from the parameters:
     * <UL>
     * <LI type = "disc">permissions - indication of user permissions (RW or RO)
     * <LI type = "disc">District - district code
     * <LI type = "disc">School - school code
     * <LI type = "disc">Grades - list of grades to be selected
     * <LI type = "disc">Year - program year
     * <LI type = "disc">NurseName - the name of the nurse doing the screening
     * </UL>
     * Additional keys select the action to perform.
     */
	public static PamsData heVisionLoader (Connection con, HashMap param, secAdd sa)
	{
		// If no action key matches below, this empty PamsData, with no header, is what the caller
		// gets back.
		PamsData result = new PamsData();
		
		// The permissions key must be present, because toString is called directly on the map
		// value.
		String permissions = StringUtil.scrub(param.get("permissions").toString());
		// Only the exact strings RW and RO pass, so a lowercase or blank value gets the failure
		// row. Both passing values lead to the same dispatch below.
		if (!permissions.equals("RW") && !permissions.equals("RO"))
		{
			String msg = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + permissions;
			// The failure response always has two columns: a literal "failed" status and a message
			// that holds HTML line-break markup for display.
			Vector head = new Vector();
			head.addElement("result");
			head.addElement("PermMessage");
			Vector data = new Vector();
			Vector row = new Vector();
			row.addElement("failed");
			row.addElement(msg);
			data.addElement(row.clone());
			result.set_HEADER(head);
			result.set_ROWS(data);
		}
		else
		{ // Permissions check OK.
			// Action keys are tested in this order and only their presence counts, not their
			// value, so a map that carries several keys runs only the first one that matches.
			if (param.containsKey("buildManualCodes"))
			{ //Build the manual code lists
				result = buildManualDataLists(con, param, sa);
			}
			else if (param.containsKey("loadTable"))
			{ //Load students into the main table
				result = buildMainTableData(con, param, sa);				
			}
			else if (param.containsKey("postRecords"))
			{ //Save the changed screening records
				result = saveScreeningRecords(con, param, sa);
			}
			else if (param.containsKey("deleteRecords"))
			{ //Delete selected screening records
				result = deleteScreeningRecords(con, param, sa);
			}
		}
		return result;
	}
	/**
	 * Builds the roster grid: one row per student enrolled on the screening date, filled from that
	 * date's vision and hearing records, from "not tested" placeholders for absent students, or
	 * from program defaults. It is also called again by the save and delete actions to refresh the
	 * grid.
	 */
	private static PamsData buildMainTableData(Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		// Column order is a contract with the row building below. There are 3 leading columns, 19
		// vision columns from visuspectedcondition to virecnum, 16 hearing columns from
		// hrsuspectedcondition to hrrecnum, and 3 trailing student columns, 41 in all.
		Vector header = new Vector();
		header.addElement("selectField");		//selection check box
		header.addElement("stname");			//student name
		header.addElement("stgrade");			//student grade
		header.addElement("visuspectedcondition");	//vision suspected condition flag
		header.addElement("viacr");				//vision acuity right
		header.addElement("viacl");				//vision acuity left
		header.addElement("vimf");				//vision muscle function
		header.addElement("vimb");				//vision muscle balance
		header.addElement("vicv");				//vision color vision
		header.addElement("vinearright");		//vision near right
		header.addElement("vinearleft");		//vision near left
		header.addElement("viprescrip");		//vision prescription
		header.addElement("viglasses");			//vision glasses
		header.addElement("viscntool");			//vision screen tool
		header.addElement("vipl");				//vision plus lens
		header.addElement("viscreendate");		//vision screening date
		header.addElement("vicomments");		//vision comments
		header.addElement("visuspcondcare");		//vision suspected condition care
		header.addElement("visuspcond");		//vision suspected condition type
		header.addElement("virefreason");		//vision suspected condition reason and referral
		header.addElement("vinurse");			//vision nurse
		header.addElement("virecnum");			//vision recnum
		header.addElement("hrsuspectedcondition");	//hearing suspected condition flag
		header.addElement("hrr500");			//hearing .5khz dec right ear
		header.addElement("hrl500");			//hearing .5khz dec left ear
		header.addElement("hrr1");				//hearing 1khz dec right ear
		header.addElement("hrl1");				//hearing 1khz dec left ear
		header.addElement("hrr2");				//hearing 2khz dec right ear
		header.addElement("hrl2");				//hearing 2khz dec left ear
		header.addElement("hrr4");				//hearing 4khz dec right ear
		header.addElement("hrl4");				//hearing 4khz dec left ear
		header.addElement("hrscreendate");		//hearing screen date
		header.addElement("hrcomments");		//hearing comments
		header.addElement("hrsuspcondcare");		//suspected condition care
		header.addElement("hrsuspcond");		//suspected condition type
		header.addElement("hrrefreason");		//suspected condition reason and referral
		header.addElement("hrnurse");			//hearing nurse
		header.addElement("hrrecnum");			//hearing recnum
		
		header.addElement("stsidno");			//student sidno
		header.addElement("sthomeroom");		//student homeroom
		header.addElement("strecnum");			//student recnum
		// The header is set before the try, so even when the queries fail the caller still gets a
		// correctly shaped, possibly empty, table.
		result.set_HEADER(header);
		
		try
		{
			// One data link wraps the caller's connection and serves every query in this method
			// and in the record builders it calls.
			PCLDataLink dlink = new PCLDataLink(con);
			
			// build all of the Vision manual field data lists
			HashMap VisionCodeMap = new HashMap();
			// These maps go from code to description, so stored codes show as readable text. The
			// save path builds the reverse maps so that text goes back to codes.
			HashMap healthPassFailMap = buildManualMapCodeToDescr(dlink, "healthpassfail", sa);
			VisionCodeMap.put("healthpassfail", healthPassFailMap);
			HashMap healthYesNoMap = buildManualMapCodeToDescr(dlink, "healthyesno", sa);
			VisionCodeMap.put("healthyesno", healthYesNoMap);
			HashMap visionResultsMap = buildManualMapCodeToDescr(dlink, "visionresults", sa);
			VisionCodeMap.put("visionresults", visionResultsMap);
			HashMap muscleBalanceMap = buildManualMapCodeToDescr(dlink, "healthmusclebalance", sa);
			VisionCodeMap.put("healthmusclebalance", muscleBalanceMap);
			HashMap visionToolMap = buildManualMapCodeToDescr(dlink, "vision_screen_tools", sa);
			VisionCodeMap.put("vision_screen_tools", visionToolMap);
			HashMap healthEyewearMap = buildManualMapCodeToDescr(dlink, "health_eyewear", sa);
			VisionCodeMap.put("health_eyewear", healthEyewearMap);
			
			// build all of the Hearing manual field data lists
			HashMap hearingResultsMap = buildManualMapCodeToDescr(dlink, "hearingresults", sa);
			
			// Build the main table
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
			String year = StringUtil.scrub((String)param.get("Year"));
			String district = StringUtil.scrub((String)param.get("District"));
			// School is used in two forms: CSV-formatted for the student IN clause, and raw for
			// the class-roster subquery, which compares it with plain equality.
			String schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("School")));
			String school = StringUtil.scrub((String)param.get("School"));
			// ScreeningDate must be a java.util.Date. It is formatted as yyyy-MM-dd for every date
			// comparison below and becomes the screen date shown in each row.
			Date ScreeningDate = (Date)param.get("ScreeningDate");
			String NurseName = StringUtil.scrub((String)param.get("NurseName"));
			String RosterType = StringUtil.scrub((String)param.get("RosterType"));
			String HomeroomName = "";
			String CourseName = "";
			// After formatting, a value of exactly two single quotes is treated throughout as
			// "nothing chosen", and the grade filter is then skipped.
			String GradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Grades")));
			// Only HOMEROOM and CLASS add a roster filter. Any other RosterType lists the whole
			// school selection, sorted by name.
			if (RosterType.equals("HOMEROOM")) {
				HomeroomName = StringUtil.scrub((String)param.get("Homeroom"));
				HomeroomName = StringUtil.formatCSV(HomeroomName, false);
			} else if (RosterType.equals("CLASS")) {
				CourseName = StringUtil.scrub((String)param.get("Course"));
			}
			boolean PrintBlankForm = false;
			// Only the presence of the BlankForm key matters. When it is there, rows are filled
			// with empty cells and no screening tables are read.
			if (param.containsKey("BlankForm")) PrintBlankForm = true;
			
			// The preferences are looked up by the caller's own district, school and user name,
			// not by the District and School parameters. They supply the default results for
			// students with no record on the date.
			miscPreferences programDefaults = new miscPreferences(sa.getDistrict(), sa.getSchool(), sa.getUserName(), "heVisionLoader", dlink);
			
			// A student is included when not yet withdrawn on the screening date (leave date null
			// or later) and already entered by it (entry date null or on or before it).
			String studentquery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, sthomeroom, recnum" + 
			" from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "' and stschool in (" + schoolList + ") " + 
			"AND (stldate is null or stldate > '" + sdf.format(ScreeningDate) + "') " + 
			"AND (stedate is null or stedate <= '" + sdf.format(ScreeningDate) + "' )"; 
		      				
			if (!GradeList.equals("''"))
			{
				studentquery = studentquery + " and stgrade in (" + GradeList + ") ";
			}
			
			String orderbyS = " order by stlname, stfname, stmidname, stsuffix";
			
			String RosterClause = "";
			if (RosterType.equals("HOMEROOM")) {
				if (!HomeroomName.equals("''")) {
					// When the formatted homeroom list holds an empty entry, shown by two adjacent
					// single quotes, students with a blank or null homeroom are also included.
					if (!HomeroomName.contains("''")) {
						RosterClause = RosterClause + " and sthomeroom in (" + HomeroomName + ") ";
					} else {
						RosterClause = RosterClause + " and (sthomeroom in (" + HomeroomName + ") or sthomeroom = '' or sthomeroom is null) ";
					}
				}
				// A homeroom roster is sorted by homeroom first, so each room's students stay
				// together.
				orderbyS = " order by sthomeroom, stlname, stfname, stmidname, stsuffix";
			} else if (RosterType.equals("CLASS")) {
				// A class roster keeps only students who appear in schedprd for the same district,
				// year and school with section equal to the Course parameter.
				RosterClause = RosterClause + " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + district + "' " +
				"AND scyear = '" + year + "' AND scschool = '" + school + "' " + 
				"AND scsec = '" + CourseName + "')";
				orderbyS = " order by stlname, stfname, stmidname, stsuffix";
			}
			
			// The query is assembled in this order: base filters, grade filter, roster clause,
			// then ORDER BY, which has to come last.
			studentquery = studentquery + RosterClause + orderbyS;
			
			System.out.println(studentquery);
			
			ResultSet rs = dlink.executeQuery(studentquery);
			// first() returns false on an empty result, which skips the loop. beforeFirst() then
			// rewinds so that the while(next) loop also visits the first row. This needs a
			// scrollable result set from the data link.
			if (rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String stuRecnum = StringUtil.scrub(rs.getString("recnum"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
				
					Vector row = new Vector();
					// The selectField checkbox always starts unchecked.
					row.addElement(Boolean.FALSE);
					row.addElement(name);
					row.addElement(grade);
					
					if (PrintBlankForm)
					{
						// The 19 vision cells put the nurse at index 17, matching vinurse's
						// position in the vision block. virecnum stays blank.
						for (int i = 0; i < 19; i++)
						{
							if (i == 17) 	row.addElement(NurseName);
							else			row.addElement(""); 
						}
						// The 16 hearing cells put the nurse at index 14, which is hrnurse's
						// position. hrrecnum stays blank.
						for (int i = 0; i < 16; i++)
						{
							if (i == 14) 	row.addElement(NurseName);
							else			row.addElement("");
						}
					}
					else
					{						
						// check for an absent record
						boolean isAbsent = false;
						// A student counts as absent if any attendance row exists for them on the
						// screening date with atcicd null. The builders only use this flag when no
						// screening record is found.
						String sQuery = "SELECT * from attendance where atsidno = '" + sidno + "' " +
						"and atrecdate = '" + sdf.format(ScreeningDate) + "' " +
						"and atcicd is null " +
						"and atdistrict = '" + district + "'";
			
						ResultSet attendanceSet = dlink.executeQuery(sQuery);
						if (attendanceSet.first()) isAbsent = true;
						
						
						// Build the vision record components
						Vector visionRecord = buildVisionRecordForMainTable(dlink, sa, sidno, district, sdf.format(ScreeningDate), NurseName, isAbsent, VisionCodeMap, programDefaults);
					
						for (int i = 0; i < visionRecord.size(); i++)
						{
							row.addElement(StringUtil.scrub((String)visionRecord.elementAt(i)));
						}
					
						// Build the hearing record components
						Vector hearingRecord = buildHearingRecordForMainTable(dlink, sa, sidno, district, sdf.format(ScreeningDate), NurseName, isAbsent, hearingResultsMap, programDefaults);
						for (int i = 0; i < hearingRecord.size(); i++)
						{
							row.addElement(StringUtil.scrub((String)hearingRecord.elementAt(i)));
						}
					}
					
					// The trailing columns are added after both branches, so blank-form and filled
					// rows keep identical column positions.
					row.addElement(sidno);
					row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
					row.addElement(stuRecnum);
					
					result.addRow(row);
				}
			}
		} 
		catch (Exception e)
		{
			// Any exception ends the student loop. Rows already added stay in the result, so the
			// caller gets a partial table with a log entry and no error flag.
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildMainTableData()", "Error gathering the data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildMainTableData()", e.getMessage(),e.getStackTrace());
		}
		
		return result;
	}
	/**
	 * Returns the 19 vision cells for one student in header order. They come from the record on
	 * the given date, from absence placeholders, or from preference defaults. A recnum of "0"
	 * marks a row that has no stored record yet.
	 */
	private static Vector buildVisionRecordForMainTable(PCLDataLink dlink, secAdd sa, String sidno, String district, String screendate, String defaultNurse, boolean isAbsent, HashMap VisionCodeMap, miscPreferences programDefaults)
	{
		Vector VisionData = new Vector();
		try
		{
			HashMap healthPassFailMap = (HashMap)VisionCodeMap.get("healthpassfail");
			HashMap healthYesNoMap = (HashMap)VisionCodeMap.get("healthyesno");
			HashMap visionResultsMap = (HashMap)VisionCodeMap.get("visionresults");
			HashMap muscleBalanceMap = (HashMap)VisionCodeMap.get("healthmusclebalance");
			HashMap visionToolMap = (HashMap)VisionCodeMap.get("vision_screen_tools");
			HashMap healthEyewearMap = (HashMap)VisionCodeMap.get("health_eyewear");
			
			//look for vision record based on date
			String query = "Select * from vision where vidistrict = '" + district + "' " +
			"and visidno = '" + sidno + "' " +
			"and viscreendate = '" + screendate + "' " +
			"order by viscreendate DESC limit 1";
			
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first())
			{
				//Found vision record for this screendate
				String suspectedcondition = "";
				String visc = StringUtil.scrub(rs.getString("visc"));
				String suspCondCare = StringUtil.scrub(rs.getString("visuspcondcare"));
				String suspCond = StringUtil.scrub(rs.getString("visuspcond"));
				String refReason = StringUtil.scrub(rs.getString("virefreason"));
				
				// A suspected condition is shown as "Y" followed by type, care and reason. For
				// example type "A", care "B" and reason "C" give "Y A B C". The save path only
				// checks for a leading Y, so this combined text still saves as flag Y.
				if (visc.equalsIgnoreCase("Y"))
				{
					suspectedcondition = "Y " + suspCond + " " + suspCondCare + " " + refReason;
				}
				else
				{
					suspectedcondition = "N";
				}
				
				String acuityRight = StringUtil.scrub(rs.getString("viacr"));
				// Each coded field is swapped for its description only when its list holds the
				// code. Unknown codes pass through unchanged. Acuity and near use visionresults;
				// muscle function, color vision and plus lens use pass/fail.
				if (visionResultsMap.containsKey(acuityRight)) acuityRight = StringUtil.scrub((String)visionResultsMap.get(acuityRight));
				String acuityLeft = StringUtil.scrub(rs.getString("viacl"));
				if (visionResultsMap.containsKey(acuityLeft)) acuityLeft = StringUtil.scrub((String)visionResultsMap.get(acuityLeft));
				String muscleFunction = StringUtil.scrub(rs.getString("vimf"));
				if (healthPassFailMap.containsKey(muscleFunction)) muscleFunction = StringUtil.scrub((String)healthPassFailMap.get(muscleFunction));
				String muscleBalance = StringUtil.scrub(rs.getString("vimb"));
				if (muscleBalanceMap.containsKey(muscleBalance)) muscleBalance = StringUtil.scrub((String)muscleBalanceMap.get(muscleBalance));
				String colorVision = StringUtil.scrub(rs.getString("vicv"));
				if (healthPassFailMap.containsKey(colorVision)) colorVision = StringUtil.scrub((String)healthPassFailMap.get(colorVision));
				String nearRight = StringUtil.scrub(rs.getString("vinearright"));
				if (visionResultsMap.containsKey(nearRight)) nearRight = StringUtil.scrub((String)visionResultsMap.get(nearRight));
				String nearLeft = StringUtil.scrub(rs.getString("vinearleft"));
				if (visionResultsMap.containsKey(nearLeft)) nearLeft = StringUtil.scrub((String)visionResultsMap.get(nearLeft));
				String prescription = StringUtil.scrub(rs.getString("viprescrip"));
				if (healthYesNoMap.containsKey(prescription)) prescription = StringUtil.scrub((String)healthYesNoMap.get(prescription));
				String glasses = StringUtil.scrub(rs.getString("viglasses"));
				if (healthEyewearMap.containsKey(glasses)) glasses = StringUtil.scrub((String)healthEyewearMap.get(glasses));
				String visionTool = StringUtil.scrub(rs.getString("viscntool"));
				if (visionToolMap.containsKey(visionTool)) visionTool = StringUtil.scrub((String)visionToolMap.get(visionTool));
				String plusLens = StringUtil.scrub(rs.getString("vipl"));
				if (healthPassFailMap.containsKey(plusLens)) plusLens = StringUtil.scrub((String)healthPassFailMap.get(plusLens));
				String comments = StringUtil.scrub(rs.getString("vicomments"));
				String nurse = StringUtil.scrub(rs.getString("vinurse"));
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				
				VisionData.addElement(suspectedcondition);
				VisionData.addElement(acuityRight);
				VisionData.addElement(acuityLeft);
				VisionData.addElement(muscleFunction);
				VisionData.addElement(muscleBalance);
				VisionData.addElement(colorVision);
				VisionData.addElement(nearRight);
				VisionData.addElement(nearLeft);
				VisionData.addElement(prescription);
				VisionData.addElement(glasses);
				VisionData.addElement(visionTool);
				VisionData.addElement(plusLens);
				// The requested date is placed in this column. It equals the stored date because
				// the query matched on it exactly.
				VisionData.addElement(screendate);
				VisionData.addElement(comments);
				VisionData.addElement(suspCondCare);
				VisionData.addElement(suspCond);
				VisionData.addElement(refReason);
				VisionData.addElement(nurse);
				VisionData.addElement(recnum);
			}
			else
			{
				//Vision record for this screen date not found
				if (isAbsent)
				{
					// Absent students get "Not Tested" placeholders, "None" for eyewear, "NOT
					// TESTED" for the tool and "ABSENT" as the comment. The trailing "0" recnum
					// makes a later save insert a new record.
					VisionData.addElement("N");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("Not Tested");
					VisionData.addElement("None");
					VisionData.addElement("NOT TESTED");
					VisionData.addElement("Not Tested");
					VisionData.addElement(screendate);
					VisionData.addElement("ABSENT");
					VisionData.addElement("");
					VisionData.addElement("");
					VisionData.addElement("");
					VisionData.addElement(defaultNurse);
					VisionData.addElement("0");
				} 
				else
				{
					//build a default vision record from the program defaults
					VisionData.addElement("N");
					// Defaults are stored as "code description" entries. returnDescription keeps
					// only the text after the first space, so the cell matches what a found record
					// would display.
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("acuityRightDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("acuityLeftDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("muscleFunctionDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("muscleBalanceDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("colorVisionDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("nearRightDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("nearLeftDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("RxDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("glassesDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("toolDefault"))));
					VisionData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("plusLensDefault"))));
					VisionData.addElement(screendate);
					VisionData.addElement("");
					VisionData.addElement("");
					VisionData.addElement("");
					VisionData.addElement("");
					VisionData.addElement(defaultNurse);
					// The recnum of "0" marks the row as unsaved, so saving it inserts a new
					// vision record.
					VisionData.addElement("0");
				} 
			}				
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildVisionRecordForMainTable()", "Error gathering the data vision data for the main table on student: " + sidno);
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildVisionRecordForMainTable()", e.getMessage(),e.getStackTrace());
		}
		
		// ensure that the VisionData vector has the minimum number of elements
		if (VisionData.size() < 19)
		{
			for (int i = VisionData.size(); i < 19; i++)
			{
				if (i == 17) VisionData.addElement(defaultNurse);
				else VisionData.addElement("");
			}
		}
		
		return VisionData;
	}
	/**
	 * The hearing counterpart of the vision builder. It returns 16 cells in header order from the
	 * dated record, absence placeholders or defaults, with a recnum of "0" when no record exists
	 * yet.
	 */
	private static Vector buildHearingRecordForMainTable(PCLDataLink dlink, secAdd sa, String sidno, String district, String screendate, String defaultNurse, boolean isAbsent, HashMap HearingCodeMap, miscPreferences programDefaults)
	{
		Vector HearingData = new Vector();
		try
		{
			// Matches the district, student and exact screen date, taking at most one row.
			String query = "Select * from hearing where hrdistrict = '" + district + "' " +
			"and hrsidno = '" + sidno + "' " +
			"and hrscreendate = '" + screendate + "' " +
			"order by hrscreendate DESC limit 1";
			
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first())
			{
				String suspectedcondition = "";
				String hrsc = StringUtil.scrub(rs.getString("hrsc"));
				String suspCondCare = StringUtil.scrub(rs.getString("hrsuspcondcare"));
				String suspCond = StringUtil.scrub(rs.getString("hrsuspcond"));
				String refReason = StringUtil.scrub(rs.getString("hrrefreason"));
				
				// This uses the same "Y type care reason" display rule as vision, so the save
				// path's leading-Y test reads it back as flag Y.
				if (hrsc.equalsIgnoreCase("Y"))
				{
					suspectedcondition = "Y " + suspCond + " " + suspCondCare + " " + refReason;
				}
				else
				{
					suspectedcondition = "N";
				}
				
				String right05Dec = StringUtil.scrub(rs.getString("hrr500"));
				// All eight frequency cells are decoded through the one hearingresults map. Codes
				// it does not hold are shown as stored.
				if (HearingCodeMap.containsKey(right05Dec)) right05Dec = StringUtil.scrub((String)HearingCodeMap.get(right05Dec));
				String left05Dec = StringUtil.scrub(rs.getString("hrl500"));
				if (HearingCodeMap.containsKey(left05Dec)) left05Dec = StringUtil.scrub((String)HearingCodeMap.get(left05Dec));
				String right1khz = StringUtil.scrub(rs.getString("hrr1"));
				if (HearingCodeMap.containsKey(right1khz)) right1khz = StringUtil.scrub((String)HearingCodeMap.get(right1khz));
				String left1khz = StringUtil.scrub(rs.getString("hrl1"));
				if (HearingCodeMap.containsKey(left1khz)) left1khz = StringUtil.scrub((String)HearingCodeMap.get(left1khz));
				String right2khz = StringUtil.scrub(rs.getString("hrr2"));
				if (HearingCodeMap.containsKey(right2khz)) right2khz = StringUtil.scrub((String)HearingCodeMap.get(right2khz));
				String left2khz = StringUtil.scrub(rs.getString("hrl2"));
				if (HearingCodeMap.containsKey(left2khz)) left2khz = StringUtil.scrub((String)HearingCodeMap.get(left2khz));
				String right4khz = StringUtil.scrub(rs.getString("hrr4"));
				if (HearingCodeMap.containsKey(right4khz)) right4khz = StringUtil.scrub((String)HearingCodeMap.get(right4khz));
				String left4khz = StringUtil.scrub(rs.getString("hrl4"));
				if (HearingCodeMap.containsKey(left4khz)) left4khz = StringUtil.scrub((String)HearingCodeMap.get(left4khz));
				String hearingComments = StringUtil.scrub(rs.getString("hrcomments"));
				String nurse = StringUtil.scrub(rs.getString("hrnurse"));
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				
				HearingData.addElement(suspectedcondition);
				HearingData.addElement(right05Dec);
				HearingData.addElement(left05Dec);
				HearingData.addElement(right1khz);
				HearingData.addElement(left1khz);
				HearingData.addElement(right2khz);
				HearingData.addElement(left2khz);
				HearingData.addElement(right4khz);
				HearingData.addElement(left4khz);
				HearingData.addElement(screendate);
				HearingData.addElement(hearingComments);
				HearingData.addElement(suspCondCare);
				HearingData.addElement(suspCond);
				HearingData.addElement(refReason);
				HearingData.addElement(nurse);
				HearingData.addElement(recnum);
			}
			else
			{
				//hearing record not found
				if (isAbsent)
				{
					// The absence placeholders mirror the vision ones: eight "Not Tested" cells,
					// an "ABSENT" comment and recnum "0", so a save inserts a new record.
					HearingData.addElement("N");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement("Not Tested");
					HearingData.addElement(screendate);
					HearingData.addElement("ABSENT");
					HearingData.addElement("");
					HearingData.addElement("");
					HearingData.addElement("");
					HearingData.addElement(defaultNurse);
					HearingData.addElement("0");
				}
				else
				{
					//build a default hearing record from the program defaults
					HearingData.addElement("N");
					// Each frequency default is a "code description" preference, and only its
					// description part is displayed.
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearingpoint5RightDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearingpoint5LeftDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing1RightDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing1LeftDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing2RightDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing2LeftDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing4RightDefault"))));
					HearingData.addElement(returnDescription(StringUtil.scrub(programDefaults.getPreference("hearing4LeftDefault"))));
					HearingData.addElement(screendate);
					HearingData.addElement("");
					HearingData.addElement("");
					HearingData.addElement("");
					HearingData.addElement("");
					HearingData.addElement(defaultNurse);
					HearingData.addElement("0");
				}
			}	
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildHearingRecordForMainTable()", "Error gathering the data hearing data for the main table on student: " + sidno);
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildHearingRecordForMainTable()", e.getMessage(),e.getStackTrace());
		}
		
		// ensure that the HearingData vector has the minimum number of elements
		if (HearingData.size() < 16)
		{
			for (int i = HearingData.size(); i < 16; i++)
			{
				if (i == 14) HearingData.addElement(defaultNurse);
				else HearingData.addElement("");
			}
		}
		
		return HearingData;
	}
	/**
	 * Returns the part of a "code description" entry from its first space onward, passed through
	 * scrub. For example "P Pass" gives scrub(" Pass"). A value with no space is returned whole.
	 */
	private static String returnDescription(String manualCodeEntry)
	{
		String descr = "";
		if (manualCodeEntry.contains(" "))
		{
			descr = StringUtil.scrub(manualCodeEntry.substring(manualCodeEntry.indexOf(" ")));
		}
		else
		{
			descr = manualCodeEntry;
		}
		
		return descr;
	}
	/**
	 * Builds a single two-way map: each "code description" entry is stored both as code to
	 * description and as description to code. Because codes and descriptions share one key space,
	 * a description that equals another entry's code overwrites that mapping, and later entries
	 * win.
	 */
	public static HashMap buildManualMap(PCLDataLink dlink, String ManualEntry, secAdd sa)
	{
		HashMap codeMap = new HashMap();
		try
		{
			//get a vector of all the manual entry fields.
			manReader MRead= new manReader(sa, dlink);
			Vector ManualEntryVector = MRead.getVector(ManualEntry);
			
			for (int x = 0; x < ManualEntryVector.size(); x++)
			{
				// Blank entries are skipped, so they never become keys.
				String text = StringUtil.scrub((String)ManualEntryVector.elementAt(x));
				if (!text.equals(""))
				{
					String value = "";
					String descr = "";
					if (text.contains(" ")) {
						// The split happens at the first space. The code is the text before it and
						// the description is everything after, including any further spaces. For
						// example "P Pass fully" gives code "P" and description "Pass fully".
						value = StringUtil.scrub(text.substring(0, text.indexOf(" ")));
						descr = StringUtil.scrub(text.substring(text.indexOf(" ")));
					
						codeMap.put(value, descr);
						codeMap.put(descr, value);
					}
					else
					{
						// An entry with no space maps to itself, so lookups on it return the same
						// text.
						codeMap.put(text, text);
					}
				}
			}
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildManualMap()", "Error gathering the manual entry data for entry: " + ManualEntry);
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildManualMap()", e.getMessage(),e.getStackTrace());
		}
		
		return codeMap;
	}
	/**
	 * Builds the code-to-description map used when displaying records. If a code repeats, the
	 * later entry's description wins. Entries without a space map to themselves.
	 */
	public static HashMap buildManualMapCodeToDescr(PCLDataLink dlink, String ManualEntry, secAdd sa)
	{
		HashMap codeMap = new HashMap();
		try
		{
			//get a vector of all the manual entry fields.
			manReader MRead= new manReader(sa, dlink);
			Vector ManualEntryVector = MRead.getVector(ManualEntry);
			
			for (int x = 0; x < ManualEntryVector.size(); x++)
			{
				String text = StringUtil.scrub((String)ManualEntryVector.elementAt(x));
				if (!text.equals(""))
				{
					String value = "";
					String descr = "";
					if (text.contains(" ")) {
						value = StringUtil.scrub(text.substring(0, text.indexOf(" ")));
						descr = StringUtil.scrub(text.substring(text.indexOf(" ")));
					
						// Only the forward direction is stored. The descriptions are therefore not
						// keys, and display lookups of already-decoded text fall through
						// unchanged.
						codeMap.put(value, descr);
					}
					else
					{
						codeMap.put(text, text);
					}
				}
			}
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildManualMapCodeToDescr()", "Error gathering the manual entry data for entry: " + ManualEntry);
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildManualMapCodeToDescr()", e.getMessage(),e.getStackTrace());
		}
		return codeMap;
	}
	/**
	 * Builds the description-to-code map used when saving. If two entries share a description, the
	 * later code wins, and text that is not a known description is saved as typed.
	 */
	public static HashMap buildManualMapDescrToCode(PCLDataLink dlink, String ManualEntry, secAdd sa)
	{
		HashMap codeMap = new HashMap();
		try
		{
			//get a vector of all the manual entry fields.
			manReader MRead= new manReader(sa, dlink);
			Vector ManualEntryVector = MRead.getVector(ManualEntry);
			
			for (int x = 0; x < ManualEntryVector.size(); x++)
			{
				String text = StringUtil.scrub((String)ManualEntryVector.elementAt(x));
				if (!text.equals(""))
				{
					String value = "";
					String descr = "";
					if (text.contains(" ")) {
						value = StringUtil.scrub(text.substring(0, text.indexOf(" ")));
						descr = StringUtil.scrub(text.substring(text.indexOf(" ")));
					
						// Only the reverse direction is stored, so a value that is already a code
						// is usually not a key and passes through the save unchanged.
						codeMap.put(descr, value);
					}
					else
					{
						codeMap.put(text, text);
					}
				}
			}
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildManualMapDescrToCode()", "Error gathering the manual entry data for entry: " + ManualEntry);
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildManualMapDescrToCode()", e.getMessage(),e.getStackTrace());
		}
		
		return codeMap;
	}
	/**
	 * Returns one row whose cells are String arrays of choices, with one column per nonblank entry
	 * name in the ManEntryList parameter. Each array holds the descriptions of that list, in
	 * stored order, plus a trailing empty choice.
	 */
	public static PamsData buildManualDataLists(Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		Vector header = new Vector();
		Vector row = new Vector();
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			
			//build header vector
			Vector entryList = (Vector)param.get("ManEntryList");
			// ManEntryList must be a Vector of Strings. Blank names are skipped for both the
			// header and the row, which keeps the two aligned.
			for (int i = 0; i < entryList.size(); i++)
			{
				String manEntry = StringUtil.scrub((String)entryList.elementAt(i));
				if (!manEntry.equals(""))
				{
					header.addElement(manEntry);
					System.out.println("getting the manual entry for " + manEntry);
					//build row vector
					//get a vector of all the manual entry fields.
					manReader MRead= new manReader(sa ,dlink);
					Vector ManualEntryVector = MRead.getVector(manEntry);
					// Appending an empty string gives every choice list a final blank option, so
					// the array is one longer than the stored list.
					ManualEntryVector.addElement("");
					String[] ManualEntryArray = new String[ManualEntryVector.size()];
					LinkedHashMap<String, String> codeMap = new LinkedHashMap<String, String>();
					
					for (int x = 0; x < ManualEntryVector.size(); x++)
					{
						// Unlike the map builders, this loop does not skip blank entries, so blank
						// stored entries also show up as empty choices.
						String text = StringUtil.scrub((String)ManualEntryVector.elementAt(x));
						String value = "";
						String descr = "";
						if (text.contains(" ")) {
							value = StringUtil.scrub(text.substring(0, text.indexOf(" ")));
							descr = StringUtil.scrub(text.substring(text.indexOf(" ")));
							
							// Only the description goes into the choice array. When saving, the
							// chosen text is converted back to a code through the
							// description-to-code maps.
							ManualEntryArray[x] = descr;
							codeMap.put(value, descr);
							codeMap.put(descr, value);
						}
						else {
							ManualEntryArray[x] = text;
							codeMap.put(text,text);
						}
					}
					row.addElement(ManualEntryArray);
				}
			}
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.buildManualDataLists()", "Error gathering the manual entry data.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.buildManualDataLists()", e.getMessage(),e.getStackTrace());
		}
		
		// The header and row are set even after a failure. In that case they hold only the lists
		// processed before the exception.
		result.set_HEADER(header);
		try {
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * For each edited roster row, ensures a health record exists, then inserts or updates that
	 * row's vision and/or hearing record. Failures are gathered as messages, and the response has
	 * one row: an HTML list of messages, a one-column error table and a freshly rebuilt roster.
	 */
	private static PamsData saveScreeningRecords(Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		Vector resultHeaders = new Vector();
		resultHeaders.addElement("errorMessage");
		resultHeaders.addElement("errorTableData");
		resultHeaders.addElement("MainTableData");
		result.set_HEADER(resultHeaders);
		
		String errorMessage  = "";
		PamsData errorTableData = new PamsData();
		Vector errorHeaders = new Vector();
		errorHeaders.addElement("errorMessage");
		errorTableData.set_HEADER(errorHeaders);
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			
			// build all of the Vision manual field data lists
			HashMap VisionCodeMap = new HashMap();
			// These maps go from description to code, the reverse of those used for display, so
			// the descriptions shown in the grid are stored as codes.
			HashMap healthPassFailMap = buildManualMapDescrToCode(dlink, "healthpassfail", sa);
			VisionCodeMap.put("healthpassfail", healthPassFailMap);
			HashMap healthYesNoMap = buildManualMapDescrToCode(dlink, "healthyesno", sa);
			VisionCodeMap.put("healthyesno", healthYesNoMap);
			HashMap visionResultsMap = buildManualMapDescrToCode(dlink, "visionresults", sa);
			VisionCodeMap.put("visionresults", visionResultsMap);
			HashMap muscleBalanceMap = buildManualMapDescrToCode(dlink, "healthmusclebalance", sa);
			VisionCodeMap.put("healthmusclebalance", muscleBalanceMap);
			HashMap visionToolMap = buildManualMapDescrToCode(dlink, "vision_screen_tools", sa);
			VisionCodeMap.put("vision_screen_tools", visionToolMap);
			HashMap healthEyewearMap = buildManualMapDescrToCode(dlink, "health_eyewear", sa);
			VisionCodeMap.put("health_eyewear", healthEyewearMap);
			
			// build all of the Hearing manual field data lists
			HashMap hearingResultsMap = buildManualMapDescrToCode(dlink, "hearingresults", sa);
			
			//Save each modified screening record from the table.
			PamsData ScreeningRecords = (PamsData)param.get("tableData");
			// tableData must carry the roster columns plus a "modified" column. The save methods
			// read cells by those column names.
			if (ScreeningRecords.first())
			{
				Vector headers = ScreeningRecords.get_HEADER();
				ScreeningRecords.beforeFirst();
				String screenType = StringUtil.scrub((String)param.get("screenType"));
				// A blank screenType means Both. Any other value besides Vision, Hearing or Both
				// still runs the health record check but saves neither screening.
				if (screenType.equals("")) screenType = "Both";
			
				while (ScreeningRecords.next())
				{
					String modified = StringUtil.scrub(ScreeningRecords.getString("modified"));
					// Rows marked "unmodified" or with a blank marker are skipped. Any other
					// marker counts as changed.
					if (!modified.equals("unmodified") && !modified.equals(""))
					{
						String strecnum = StringUtil.scrub(ScreeningRecords.getString("strecnum"));
						// A blank or non-numeric strecnum makes parseInt throw. The outer catch
						// then ends the loop, leaving later rows unsaved while earlier saves
						// remain.
						heStudent student = new heStudent(dlink.getConnection(), Integer.parseInt(strecnum), sa, "STU0001", new Boolean(true),
																	new Boolean(false),new Boolean(false),new Boolean(false),new Boolean(false),
																	new Boolean(false),new Boolean(false),new Boolean(false),new Boolean(false),
																	new Boolean(false),new Boolean(false),new Boolean(false),new Boolean(false),
																	new Boolean(false),new Boolean(false),new Boolean(false),new Boolean(false),
																	new Boolean(false));
						//pull out all the data needed for the proper record.
						PamsData tempRecordPD = new PamsData();
						// Wraps the current row in a one-row table with the same header, so the
						// save methods can read it by column name after calling first().
						tempRecordPD.set_HEADER(headers);
						tempRecordPD.addRow(ScreeningRecords.getRow());
						
						String visionMessage = "";
						String hearingMessage = "";
						// The health record check must succeed first. If it returns a message,
						// neither screening is saved for that student.
						String healthRecError = checkForHealthRecord(dlink, sa, student);
						if (healthRecError.equals(""))
						{
							if (screenType.equals("Vision") || screenType.equals("Both"))
							{
								visionMessage = saveVisionScreening(dlink, sa, student, tempRecordPD, VisionCodeMap);
							}
							if (screenType.equals("Hearing") || screenType.equals("Both"))
							{
								hearingMessage = hearingMessage + saveHearingScreening(dlink, sa, student, tempRecordPD, hearingResultsMap);
							}
							
							if (!visionMessage.equals(""))
							{
								// Each message becomes an HTML list item in the summary and also
								// one row in the error table, so both views list the same
								// failures.
								errorMessage = errorMessage + "<LI TYPE = disc>" + visionMessage;
				            
				              	//add vision error data to table
				              	Vector row = new Vector();
				              	row.addElement(visionMessage);
				              	errorTableData.addRow(row);
							}
							if (!hearingMessage.equals(""))
							{
								errorMessage = errorMessage + "<LI TYPE = disc>" + hearingMessage;
				            
				              	//add Hearing error data to table
				              	Vector row = new Vector();
				              	row.addElement(hearingMessage);
				              	errorTableData.addRow(row);
							}
						}
						else
						{
							//health record error found.
							errorMessage = errorMessage + "<LI TYPE = disc>" + healthRecError;
				              	
			              	//add health record error data to table
			              	Vector row = new Vector();
			              	row.addElement(healthRecError);
			              	errorTableData.addRow(row);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.saveScreeningRecords()", "Error trying to save the screening results in the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.saveScreeningRecords()", e.getMessage(),e.getStackTrace());
		}
		
		// The roster is rebuilt from the same parameter map whether or not the saves failed, so
		// newly inserted records come back with their recnums.
		try
		{
			//rebuild the main table
			Vector row = new Vector();
			row.addElement(errorMessage);
			row.addElement(errorTableData);
					
			PamsData table = buildMainTableData(con, param, sa);
			row.addElement(table);
			
			result.addRow(row);
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.saveScreeningRecords()", "Error trying to reload the screening results into the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.saveScreeningRecords()", e.getMessage(),e.getStackTrace());
		}
		
		return result;
	}
	/**
	 * Deletes vision and hearing records by recnum, then returns the same three-part response as
	 * saving. The error message and error table always stay empty here, because failures are only
	 * logged.
	 */
	private static PamsData deleteScreeningRecords(Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		Vector resultHeaders = new Vector();
		resultHeaders.addElement("errorMessage");
		resultHeaders.addElement("errorTableData");
		resultHeaders.addElement("MainTableData");
		result.set_HEADER(resultHeaders);
		
		String errorMessage  = "";
		PamsData errorTableData = new PamsData();
		Vector errorHeaders = new Vector();
		errorHeaders.addElement("errorMessage");
		errorTableData.set_HEADER(errorHeaders);
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			
			// visionRecs and hearingRecs are comma lists of recnums. Once formatted, two single
			// quotes means none was chosen and that table is left alone.
			String visionRecs = StringUtil.formatCSV(StringUtil.scrub((String)param.get("visionRecs")));
			String hearingRecs = StringUtil.formatCSV(StringUtil.scrub((String)param.get("hearingRecs")));
			
			if (!visionRecs.equals("''"))
			{
				String query = "delete from vision where recnum in (" + visionRecs + ")";
				dlink.executeUpdate(query);
			}
			if (!hearingRecs.equals("''"))
			{
				String query = "delete from hearing where recnum in (" + hearingRecs + ")";
				dlink.executeUpdate(query);
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.deleteScreeningRecords()", "Error trying to delete the selected screening results.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.deleteScreeningRecords()", e.getMessage(),e.getStackTrace());
		}
		
		// The roster rebuild runs even after a failed delete, so the grid shows whatever records
		// actually remain.
		try
		{
			//rebuild the main table
			Vector row = new Vector();
			row.addElement(errorMessage);
			row.addElement(errorTableData);
				
			PamsData table = buildMainTableData(con, param, sa);
			row.addElement(table);
		
			result.addRow(row);
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.deleteScreeningRecords()", "Error trying to reload the screening results into the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.deleteScreeningRecords()", e.getMessage(),e.getStackTrace());
		}
	
		return result;
	}
	/**
	 * Returns an empty string when a health record already exists or was created. Otherwise it
	 * returns a message naming the student and the exception.
	 */
	private static String checkForHealthRecord(PCLDataLink dlink, secAdd sa, heStudent student)
	{
		String errorMessage = "";
		
		String Sidno = StringUtil.scrub(student.mySidno);
		String LastName = StringUtil.scrub(student.myLName);
		String FirstName = StringUtil.scrub(student.myFName);
		
		try
		{
			String SSN = StringUtil.scrub(student.mySsn);
			String MiddleName = StringUtil.scrub(student.myMName);
			String Suffix = StringUtil.scrub(student.mySuffix);
			String District = StringUtil.scrub(student.myDistrict);
			String School = StringUtil.scrub(student.mySchool);
			String Grades = StringUtil.scrub(student.myGrade);
			
			String change = new SimpleDateFormat ("yyyy-MM-dd").format(new java.util.Date());
			
			//look for health record.  If not found create one.
			String checkName = "";
			String checkHealth = "select helname, hefname, hesidno from health where hedistrict = '" + District + "' " +
			"and hesidno = '" + Sidno + "' " +
			"order by helname, hefname";
			
			ResultSet rs = dlink.executeQuery(checkHealth);
			// Only helname is read. An existing row with a blank last name is treated as missing,
			// and another row is inserted.
			if (rs.first())
			{
				try
				{
					checkName = StringUtil.scrub(rs.getString("helname"));
				}
				catch (Exception e) {}
			}
			
			if (checkName.equals(""))
			{
				//health record not found.  Creating one.
				String newHealthRec = "INSERT INTO health " +
				"(hesidno, helname, hefname, hemidname, hesuffix, hessn, hedistrict, heschool, hecreatewho, hecreatedate, hecreateip) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, " +
				"?, ?, " +
				"'WebPams.heVisionLoader.checkForHealthRecord()')";
				
				executeParameterizedUpdate(dlink, newHealthRec, new Object[] {Sidno, LastName, FirstName, MiddleName, Suffix, SSN, District, School,
					String.valueOf(sa.getUserName()), String.valueOf(change)});
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.checkForHealthRecord()", "Error trying to check for an existing health record.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.checkForHealthRecord()", e.getMessage(),e.getStackTrace());	
			errorMessage = "Health record for " + LastName + ", " + FirstName + ": " + Sidno + " with exception: " + e.getMessage();
		}
		return errorMessage;
	}
	/**
	 * Saves one row's vision cells. A recnum of 0 or blank inserts a new record, and any other
	 * value updates that recnum. It returns an empty string on success or a message on failure.
	 */
	private static String saveVisionScreening(PCLDataLink dlink, secAdd sa, heStudent student, PamsData record, HashMap VisionCodeMap)
	{
		String errorMessage = "";
		String Sidno = StringUtil.scrub(student.mySidno);
		String LastName = StringUtil.scrub(student.myLName);
		String FirstName = StringUtil.scrub(student.myFName);
		
		try
		{
			String SSN = StringUtil.scrub(student.mySsn);
			String MiddleName = StringUtil.scrub(student.myMName);
			String Suffix = StringUtil.scrub(student.mySuffix);
			String District = StringUtil.scrub(student.myDistrict);
			String School = StringUtil.scrub(student.mySchool);
			String Grades = StringUtil.scrub(student.myGrade);
			
			String change = new SimpleDateFormat ("yyyy-MM-dd").format(new java.util.Date());
			
			//save all vision data
			// get all of the Vision manual field data lists
			HashMap healthPassFailMap = (HashMap)VisionCodeMap.get("healthpassfail");
			HashMap healthYesNoMap = (HashMap)VisionCodeMap.get("healthyesno");
			HashMap visionResultsMap = (HashMap)VisionCodeMap.get("visionresults");
			HashMap muscleBalanceMap = (HashMap)VisionCodeMap.get("healthmusclebalance");
			HashMap visionToolMap = (HashMap)VisionCodeMap.get("vision_screen_tools");
			HashMap healthEyewearMap = (HashMap)VisionCodeMap.get("health_eyewear");
			
			if (record.first())
			{
				//get all of the data fields for the main table record
				String viRecnumS = StringUtil.scrub(record.getString("virecnum"));
				// A blank recnum is read as 0, so a row never saved before is inserted rather than
				// updated.
				if (viRecnumS.equals("")) viRecnumS = "0";
				int virecnum = Integer.parseInt(viRecnumS);
				String suspectedCondition = StringUtil.scrub(record.getString("visuspectedcondition"));
				String visuspcond = StringUtil.scrub(record.getString("visuspcond"));
				String visuspcondcare = StringUtil.scrub(record.getString("visuspcondcare"));
				String virefreason = StringUtil.scrub(record.getString("virefreason"));
				String acuityRight = StringUtil.scrub(record.getString("viacr"));
				// Descriptions are turned back into codes. Text not found in the list is stored
				// exactly as it appears in the cell.
				if (visionResultsMap.containsKey(acuityRight)) acuityRight = StringUtil.scrub((String)visionResultsMap.get(acuityRight));
				String acuityLeft = StringUtil.scrub(record.getString("viacl"));
				if (visionResultsMap.containsKey(acuityLeft)) acuityLeft = StringUtil.scrub((String)visionResultsMap.get(acuityLeft));
				String muscleFunction = StringUtil.scrub(record.getString("vimf"));
				if (healthPassFailMap.containsKey(muscleFunction)) muscleFunction = StringUtil.scrub((String)healthPassFailMap.get(muscleFunction));
				String muscleBalance = StringUtil.scrub(record.getString("vimb"));
				if (muscleBalanceMap.containsKey(muscleBalance)) muscleBalance = StringUtil.scrub((String)muscleBalanceMap.get(muscleBalance));
				String colorVision = StringUtil.scrub(record.getString("vicv"));
				if (healthPassFailMap.containsKey(colorVision)) colorVision = StringUtil.scrub((String)healthPassFailMap.get(colorVision));
				String nearRight = StringUtil.scrub(record.getString("vinearright"));
				if (visionResultsMap.containsKey(nearRight)) nearRight = StringUtil.scrub((String)visionResultsMap.get(nearRight));
				String nearLeft = StringUtil.scrub(record.getString("vinearleft"));
				if (visionResultsMap.containsKey(nearLeft)) nearLeft = StringUtil.scrub((String)visionResultsMap.get(nearLeft));
				String prescription = StringUtil.scrub(record.getString("viprescrip"));
				if (healthYesNoMap.containsKey(prescription)) prescription = StringUtil.scrub((String)healthYesNoMap.get(prescription));
				String glasses = StringUtil.scrub(record.getString("viglasses"));
				if (healthEyewearMap.containsKey(glasses)) glasses = StringUtil.scrub((String)healthEyewearMap.get(glasses));
				String screeningTool = StringUtil.scrub(record.getString("viscntool"));
				if (visionToolMap.containsKey(screeningTool)) screeningTool = StringUtil.scrub((String)visionToolMap.get(screeningTool));
				String plusLens = StringUtil.scrub(record.getString("vipl"));
				if (healthPassFailMap.containsKey(plusLens)) plusLens = StringUtil.scrub((String)healthPassFailMap.get(plusLens));
				String screeningDate = StringUtil.scrub(record.getString("viscreendate"));
				String visionComments = StringUtil.scrub(record.getString("vicomments"));
				String Nurse = StringUtil.scrub(record.getString("vinurse"));
				
				String tempSCflag = "N";
				// The flag is Y when the display text starts with Y, or when any of type, care or
				// reason is filled in. For example a display of "N" with a reason entered still
				// saves Y.
				if 		(suspectedCondition.startsWith("Y"))
				{
					tempSCflag = "Y";
				}
				else if (!visuspcondcare.equals("") || !visuspcond.equals("") || !virefreason.equals(""))
				{
					tempSCflag = "Y";
				}
				
				String query = "";
				Object[] queryParams = null;
				if (virecnum == 0)
				{
					//insert a new vision record
					String variables = "(visidno, vissn, vilname, vifname, vimidname, visuffix, vidistrict, vischool, vigrade, visc, visuspcond, visuspcondcare, virefreason, viacr, viacl, vimf, " + 
					"vimb, vicv, vinearright, vinearleft, viprescrip, viglasses, viscntool, vipl, vicomments, viscreendate, vinurse, vicreatedate, vicreatewho, vicreateip)";
					
					// The 29 placeholders are matched by position with the 29 values below. The
					// 30th column, the create IP, is a literal. The placeholder line breaks do not
					// mirror the value groups; only the overall order matters.
					String values = "(?, ?, ?, ?, ?, ?, " + 
					"?, ?, ?, " + 
					"?, ?, ?, ?, " + 
					"?, ?, " +
					"?, ?, " + 
					"?, " + 
					"?, ?, " + 
					"?, ?, " +
					"?, ?, ?, ?, ?, " +
					"?, ?, 'WebPams_heVisionLoader')";
					
					// The value order must follow the column list exactly. The creator column gets
					// the staff ID here, while the health record insert uses the user name.
					queryParams = new Object[] {Sidno, SSN, LastName, FirstName, MiddleName, Suffix,
						District, School, Grades,
						tempSCflag, visuspcond, visuspcondcare, virefreason,
						acuityRight, acuityLeft,
						muscleFunction, muscleBalance,
						colorVision,
						nearRight, nearLeft,
						prescription, glasses,
						screeningTool, plusLens, visionComments, screeningDate, Nurse,
						String.valueOf(change), String.valueOf(sa.getStaffID())};
					
					query = "INSERT INTO VISION " + variables + " VALUES " + values;
				}
				else
				{
					//update an existing vision record
					String update = "vissn = ?, vilname = ?, vifname = ?, vimidname = ?, visuffix = ?, " +
					"vischool = ?, vigrade = ?, " +
					"visc = ?, visuspcond = ?, visuspcondcare = ?, virefreason = ?, " +
					"viacr = ?, viacl = ?, " +
					"vimf = ?, vimb = ?, " +
					"vicv = ?, " +
					"vinearright = ?, vinearleft = ?, " +
					"viprescrip = ?, viglasses = ?, " +
					"viscntool = ?, vipl = ?, " +
					"vicomments = ?, viscreendate = ?, vinurse = ?, " +
					"vichangedate = ?, vichangewho = ?, vichangeip = 'WebPams_heVisionLoader'";
					
					queryParams = new Object[] {SSN, LastName, FirstName, MiddleName, Suffix,
						School, Grades,
						tempSCflag, visuspcond, visuspcondcare, virefreason,
						acuityRight, acuityLeft,
						muscleFunction, muscleBalance,
						colorVision,
						nearRight, nearLeft,
						prescription, glasses,
						screeningTool, plusLens,
						visionComments, screeningDate, Nurse,
						String.valueOf(change), String.valueOf(sa.getStaffID()),
						Integer.valueOf(virecnum)};
					
					query = "UPDATE VISION SET " + update + " WHERE recnum = ?";
				}
				// getDebug always returns false, so the query is never printed.
				if (getDebug()) System.out.println(query);
				// Any SQLException from here goes to this method's catch and comes back as the
				// error message.
				executeParameterizedUpdate(dlink, query, queryParams);
			}
			else
			{
				//No vision record to save
				System.out.println("No vision record to save for " + LastName + ", " + FirstName + ": " + Sidno);
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.saveVisionScreening()", "Error trying to save the vision screening results in the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.saveVisionScreening()", e.getMessage(),e.getStackTrace());
			errorMessage = "Vision record for " + LastName + ", " + FirstName + ": " + Sidno + " with exception: " + e.getMessage();
		}
		return errorMessage;
	}
	/**
	 * Saves one row's hearing cells with the same insert-or-update rule as vision, choosing by
	 * whether hrrecnum is 0. It returns an empty string on success or a message on failure.
	 */
	private static String saveHearingScreening(PCLDataLink dlink, secAdd sa, heStudent student, PamsData record, HashMap HearingCodeMap)
	{
		String errorMessage = "";
		String LastName = StringUtil.scrub(student.myLName);
		String FirstName = StringUtil.scrub(student.myFName);
		String Sidno = StringUtil.scrub(student.mySidno);
		try
		{
			String SSN = StringUtil.scrub(student.mySsn);
			String MiddleName = StringUtil.scrub(student.myMName);
			String Suffix = StringUtil.scrub(student.mySuffix);
			String District = StringUtil.scrub(student.myDistrict);
			String School = StringUtil.scrub(student.mySchool);
			String Grades = StringUtil.scrub(student.myGrade);
			
			String change = new SimpleDateFormat ("yyyy-MM-dd").format(new java.util.Date());
			
			if (record.first())
			{
				//get all of the data fields for the main table record
				String hrRecnumS = StringUtil.scrub(record.getString("hrrecnum"));
				// A blank recnum becomes 0, which selects the insert branch.
				if (hrRecnumS.equals("")) hrRecnumS = "0";
				int hrrecnum = Integer.parseInt(hrRecnumS);
				String suspectedCondition = StringUtil.scrub(record.getString("hrsuspectedcondition"));
				String hrsuspcond = StringUtil.scrub(record.getString("hrsuspcond"));
				String hrsuspcondcare = StringUtil.scrub(record.getString("hrsuspcondcare"));
				String hrrefreason = StringUtil.scrub(record.getString("hrrefreason"));
				String Right500hrz = StringUtil.scrub(record.getString("hrr500"));
				// All eight frequency cells are turned back into codes through the one
				// hearingresults map. Unknown text is stored as is.
				if (HearingCodeMap.containsKey(Right500hrz)) Right500hrz = StringUtil.scrub((String)HearingCodeMap.get(Right500hrz));
				String Left500hrz = StringUtil.scrub(record.getString("hrl500"));
				if (HearingCodeMap.containsKey(Left500hrz)) Left500hrz = StringUtil.scrub((String)HearingCodeMap.get(Left500hrz));
				String Right1khrz = StringUtil.scrub(record.getString("hrr1"));
				if (HearingCodeMap.containsKey(Right1khrz)) Right1khrz = StringUtil.scrub((String)HearingCodeMap.get(Right1khrz));
				String Left1khrz = StringUtil.scrub(record.getString("hrl1"));
				if (HearingCodeMap.containsKey(Left1khrz)) Left1khrz = StringUtil.scrub((String)HearingCodeMap.get(Left1khrz));
				String Right2khrz = StringUtil.scrub(record.getString("hrr2"));
				if (HearingCodeMap.containsKey(Right2khrz)) Right2khrz = StringUtil.scrub((String)HearingCodeMap.get(Right2khrz));
				String Left2khrz = StringUtil.scrub(record.getString("hrl2"));
				if (HearingCodeMap.containsKey(Left2khrz)) Left2khrz = StringUtil.scrub((String)HearingCodeMap.get(Left2khrz));
				String Right4khrz = StringUtil.scrub(record.getString("hrr4"));
				if (HearingCodeMap.containsKey(Right4khrz)) Right4khrz = StringUtil.scrub((String)HearingCodeMap.get(Right4khrz));
				String Left4khrz = StringUtil.scrub(record.getString("hrl4"));
				if (HearingCodeMap.containsKey(Left4khrz)) Left4khrz = StringUtil.scrub((String)HearingCodeMap.get(Left4khrz));
				String screeningDate = StringUtil.scrub(record.getString("hrscreendate"));
				String hearingComments = StringUtil.scrub(record.getString("hrcomments"));
				String Nurse = StringUtil.scrub(record.getString("hrnurse"));
				
				String tempSCflag = "N";
				// Uses the same flag rule as vision: a leading Y, or any filled type, care or
				// reason field, sets Y.
				if 		(suspectedCondition.startsWith("Y"))
				{
					tempSCflag = "Y";
				}
				else if (!hrsuspcondcare.equals("") || !hrsuspcond.equals("") || !hrrefreason.equals(""))
				{
					tempSCflag = "Y";
				}
				
				String query = "";
				Object[] queryParams = null;
				if (hrrecnum == 0)
				{
					//insert a new hearing record
					String variables = "(hrsidno, hrssn, hrlname, hrfname, hrmidname, hrsuffix, hrdistrict, hrschool, hrgrade, hrsc, " +
					"hrsuspcond, hrsuspcondcare, hrrefreason, " +
					"hrl500, hrr500, hrl1, hrr1, hrl2, hrr2, hrl4, hrr4, " +
					"hrcomments, hrscreendate, hrnurse, " +
					"hrcreatedate, hrcreatewho, hrcreateip)";
					
					String values = "(?, ?, ?, ?, ?, ?, " +
					"?, ?, ?, " +
					"?, ?, ?, ?, " +
					"?, ?, " +
					"?, ?, " +
					"?, ?, " +
					"?, ?, " +
					"?, ?, ?, " +
					"?, ?, 'WebPams_heVisionLoader')";
					
					queryParams = new Object[] {Sidno, SSN, LastName, FirstName, MiddleName, Suffix,
						District, School, Grades,
						tempSCflag, hrsuspcond, hrsuspcondcare, hrrefreason,
						Left500hrz, Right500hrz,
						Left1khrz, Right1khrz,
						Left2khrz, Right2khrz,
						Left4khrz, Right4khrz,
						hearingComments, screeningDate, Nurse,
						String.valueOf(change), String.valueOf(sa.getStaffID())};
					
					query = "INSERT INTO HEARING " + variables + " VALUES " + values;
				}
				else
				{
					//update an existing hearing record
					String update = "hrssn = ?, hrlname = ?, hrfname = ?, hrmidname = ?, hrsuffix = ?, " +
					"hrschool = ?, hrgrade = ?, " +
					"hrsc = ?, hrsuspcond = ?, hrsuspcondcare = ?, hrrefreason = ?, " +
					"hrl500 = ?, hrr500 = ?, " +
					"hrl1 = ?, hrr1 = ?, " +
					"hrl2 = ?, hrr2 = ?, " +
					"hrl4 = ?, hrr4 = ?, " +
					"hrcomments = ?, hrnurse = ?, " +
					"hrchangedate = ?, hrchangewho = ?, hrchangeip = 'WebPams_heVisionLoader'";
					
					queryParams = new Object[] {SSN, LastName, FirstName, MiddleName, Suffix,
						School, Grades,
						tempSCflag, hrsuspcond, hrsuspcondcare, hrrefreason,
						Left500hrz, Right500hrz,
						Left1khrz, Right1khrz,
						Left2khrz, Right2khrz,
						Left4khrz, Right4khrz,
						hearingComments, Nurse,
						String.valueOf(change), String.valueOf(sa.getStaffID()),
						Integer.valueOf(hrrecnum)};
					
					query = "UPDATE HEARING SET " + update + " WHERE recnum = ?";
				}
				if (getDebug()) System.out.println(query);
				executeParameterizedUpdate(dlink, query, queryParams);
			}
			else
			{
				//no hearing record to save.
				System.out.println("No hearing record to save for " + LastName + ", " + FirstName + ": " + Sidno);
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"heVisionLoader.saveHearingScreening()", "Error trying to save the hearing screening results in the main table.");
			miscLogFile.logStackTrace(sa.getUserName(),"heVisionLoader.saveHearingScreening()", e.getMessage(),e.getStackTrace());
			errorMessage = "Hearing record for " + LastName + ", " + FirstName + ": " + Sidno + " with exception: " + e.getMessage();
		}
		return errorMessage;
	}
	/**
	 * Returns a local constant that is always false, so query printing in the save methods stays
	 * off.
	 */
	private static boolean getDebug()
	{
		final boolean DEBUG = false;
		return DEBUG;
	}
	/**
	 * Binds each value with setObject in array order, using 1-based indexes, on a statement from
	 * the data link's connection. The statement is closed in finally even if binding or execution
	 * throws, and the SQLException reaches the caller.
	 */
	private static void executeParameterizedUpdate(PCLDataLink dlink, String query, Object[] values) throws SQLException
	{
		PreparedStatement ps = dlink.getConnection().prepareStatement(query);
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}
