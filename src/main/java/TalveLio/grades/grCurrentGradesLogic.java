/*
 * Assembles a student's current-grades view from several sources and returns it as PamsData. The
 * first static getGradesForStudent either returns one class's assignment list (drilldown mode) or
 * builds a labelled result of student record, per-course grade table, GPA line and imported
 * grades. The grade table is reshaped per schedule type by getCurrentGrades, getRowVector and the
 * matching getHeaderVector, then widened with absence counts from the attendance-by-course report.
 * The other two getGradesForStudent variants feed a grJasperReportCard instead. Several callers
 * write keys into the caller's param map, so that map changes as a side effect.
 */
package TalveLio.grades;

import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only stateless helpers apart from the instance getGradesForStudent; every query goes
 * through the Connection or PCLDataLink the caller passes in.
 */
public class grCurrentGradesLogic 
{
	
	/**
	 * Returns a PamsData whose rows are two-element vectors of a label and a payload: "student",
	 * "grades", "gpaline" and "import", in that order, or the assignment table when mode is
	 * drilldown. The caller's param map gains orderBy, recordPeriod, country, HR_MAP,
	 * courseTypeMap, uselongcoursename and atMode before grAllStudentGrades reads it.
	 */
	public static PamsData getGradesForStudent(Connection conn, secAdd sa, HashMap param)
	{
		PamsData pd = new PamsData();
		PCLDataLink dLink = new PCLDataLink(conn);

		//A drilldown returns the assignments
		String mode = "";
		// A missing mode leaves the empty string, which takes the full report branch.
		if(param.get("mode") != null)
		{
			mode = param.get("mode").toString();
		}
		
		if(mode.equals("drilldown"))
		{				
			pd = getAssignments(dLink, sa, param);
		}
		else
		{		
			//set up run default params
			param.put("orderBy", "Class Period Order");
			// Thai schools switch the ordering to course name just below; all others keep class
			// period order.
			param.put("recordPeriod", 8);
			param.put("country", sa.getCountry().toUpperCase());
			if(sa.getCountry().equalsIgnoreCase("TH"))
			{
				param.put("orderBy", "Course Name Order");
			}
			
			// Staff-id to display-name and course-type maps are built once here and passed to
			// grAllStudentGrades through param.
			HashMap HR_MAP = getHumanResource(dLink,sa);
			param.put("HR_MAP",HR_MAP);
			
			HashMap courseTypeMap = getCourseTypes(dLink);
			param.put("courseTypeMap",courseTypeMap);
									  
			param.put("uselongcoursename",true);
			grAllStudentGrades asg = new grAllStudentGrades(conn, sa, param);

			// runReport(3) is reached only when showCarnCredits holds a Boolean; a missing or
			// non-Boolean value makes the cast or unboxing throw, and the empty catch then skips
			// both calls.
			try{
				boolean displayCredit=false;            
				displayCredit = (Boolean)param.get("showCarnCredits");
				if(displayCredit){				
					asg.getGradeManager().setDisplayCredits(false);
					asg.runReport(3);					
				}
				else{
					asg.getGradeManager().setDisplayCredits(true);
					asg.runReport(3);
				}
				
			}catch(Exception ex){
				//it has no displayCredit in the paramater
			} 

			grGpaUtility gpaUtility = new grGpaUtility();
			studentRecord student = asg.getStudentRecord();
			
			// Any exception in this block is printed and the rows added so far are returned, so
			// callers can receive fewer than four labelled rows.
			try
			{
				Vector data = new Vector();
				data.addElement("student");
				data.addElement(student);
				pd.addRow(data);
				
				//GET ABSENCES AND TARDIES
				HashMap attendance=new HashMap();
				// Absence and tardy maps are fetched only for PCC processing outside Thailand;
				// atMode is switched between the two calls because getCourseAttendance reads it
				// from the same param map.
				if(asg.ProcessPCCGrades() && !sa.getCountry().equalsIgnoreCase("TH")){
					param.put("atMode","absence");
					attendance.put("absence", asg.getCourseAttendance(conn,sa,param,student));
					param.put("atMode","tardy");
					attendance.put("tardy", asg.getCourseAttendance(conn,sa,param,student));
				}
				
				data = new Vector();
				data.addElement("grades");
				// getCurrentGrades receives the attendance map even when it stays empty;
				// getRowVector then pads those cells with "0".
				data.addElement(getCurrentGrades(sa, dLink, asg.getDataVector(), asg.ProcessPCCGrades(),attendance,student));
				
				//***** SHOW ABSENCE BY COURSE ******
				try{                    
					// abshm is keyed by trimmed section for the total, and by section plus
					// "atrecnumsgp1".."atrecnumsgp8" for the per-period values, as built by
					// getAtByCourse.
					HashMap abshm = getAtByCourse(conn,param,student,sa);
				                    
					//merge this result into the currentGrade
					//add headers ABS,atrecnumsgp1-8
					PamsData grpd = (PamsData)data.get(1);//grade report
					// Nine header columns are appended here, and each row below gains exactly nine
					// values in the same order, which keeps every row as wide as the header.
					grpd.get_HEADER().addElement("ABS");
					grpd.get_HEADER().addElement("atrecnumsgp1");
					grpd.get_HEADER().addElement("atrecnumsgp2");
					grpd.get_HEADER().addElement("atrecnumsgp3");
					grpd.get_HEADER().addElement("atrecnumsgp4");
					grpd.get_HEADER().addElement("atrecnumsgp5");
					grpd.get_HEADER().addElement("atrecnumsgp6");
					grpd.get_HEADER().addElement("atrecnumsgp7");
					grpd.get_HEADER().addElement("atrecnumsgp8");									
									
					//update row with the abs based on section
					for(int i=0 ; i<grpd.getRowCount() ; i++){
						Vector row = grpd.getRow(i);
						// Section is looked up by header name rather than position because the
						// column layout depends on the schedule type and country.
						String course = StringUtil.scrub((String)row.get(grpd.get_HEADER().indexOf("Section")));
										
						String abs = StringUtil.scrub((String)abshm.get(course));
										
						row.addElement(abs);
						for(int j=1 ; j<=8 ; j++){	
							String name = course+"atrecnumsgp"+String.valueOf(j);
							String gp1 = StringUtil.scrub((String)abshm.get(course+"atrecnumsgp"+String.valueOf(j)) );						
							row.addElement(gp1);
						}
					}//end row
				}catch(Exception e){
					miscLogFile.logStackTrace("", getTitle(), "Error adding absence by course data", e.getStackTrace());
				}				
				
				// The grades row is added after the merge so it carries the absence columns when
				// the merge succeeds.
				pd.addRow(data);
				
				//default to the student's year if none is given
				String year = param.get("year") != null ? param.get("year").toString() : student.getStyear();
				// The year comes from param when given, otherwise from the student record, so this
				// branch runs only when the caller asked for another year.
				if(!year.equals(student.getStyear())){
					//we need to get the student data specifically by year
					student = getStudentRecord(dLink, "SELECT * FROM STU0001 WHERE STDISTRICT = ? AND STYEAR = ? "+
										          "AND STSIDNO = ? ORDER BY STEDATE DESC, STLDATE DESC",
										          student.getStdistrict(), year, student.getStsidno());
					//if we cannot find the student for the year we requested, then use the last known student info
					if(student.getRecnum().isEmpty()){student = asg.getStudentRecord();}					
				}
				
				// When setStudent or getGpaLine throws, a text row "GPA Not Available for <year>."
				// takes the place of the GPA line, so the gpaline label is present in both cases.
				try{ // the gpa scale may not be set up
					gpaUtility.setStudent( dLink,student.getStdistrict(),student.getStschool(),year,student.getStsidno(),null);
					data = new Vector();
					data.addElement("gpaline");
					data.addElement(gpaUtility.getGpaLine(8));
					pd.addRow(data);
				}catch(Exception e){		           
			        	e.printStackTrace();
					data = new Vector();
					data.addElement("gpaline");
					data.addElement("GPA Not Available for "+year+".");
					pd.addRow(data);
				}
				
				data = new Vector();
				data.addElement("import");			
				// The student passed here may be the year-specific record fetched above rather
				// than the one grAllStudentGrades loaded.
				data.addElement(asg.getImportedGrades(conn, sa, param, student));
				pd.addRow(data);

				
			}catch(Exception e){
				e.printStackTrace();				
			}
			
		}
	
		return pd;	
	}
	
	/**
	 * Runs the attendance-by-course report for the student's school year and flattens its summary
	 * into a map: section to total count, and section plus "atrecnumsgpN" to each period value.
	 * Any exception is logged and the entries collected so far are returned.
	 */
	private static HashMap getAtByCourse(Connection conn,HashMap param,studentRecord student,secAdd sa){
		
			HashMap result = new HashMap();
			PamsData pd = new PamsData();

			try{
					//get default YEAR from the student, can be overridden if given
					String year = student.getStyear();					
					// A year in param overrides the student's own year, matching the choice made
					// in getGradesForStudent.
					if( param.get("year") != null ) {year = param.get("year").toString();}
					
					//attendance range runs from the school start date to the school end date
					SchoolCalendar sc = new SchoolCalendar(conn, student.getStdistrict(), student.getStschool(), year, student.getStgrade());
					Date ATF = sc.getSchoolStartDate();
					Date ATT = sc.getSchoolEndDate();
					
					HashMap hm = new HashMap();			
					hm.put("permissions"    , "RW"); 
					hm.put("strecnum"       , student.getRecnum()); 
					hm.put("year"           , year); 
					hm.put("district"       , student.getStdistrict()); 
					hm.put("grade"          , "");
					// The skip codes, grading periods and flags below are handed unchanged to
					// atByPDLogic.getData, which interprets them.
					hm.put("skipCodes"		,"03,04,11,31,34,37,40,42,44,45,47");
					hm.put("sidno"          , student.getStsidno()); 
					hm.put("numSem"         , "-1"); 
					hm.put("fromDate"       , ATF); 
					hm.put("toDate"         , ATT); 
					hm.put("showSped"       , "ALL"); 
					hm.put("showRemote"     , false); // booleans 
					hm.put("schedSiteOnly"  , false); // booleans 
					hm.put("skipHistory"    , true); // booleans
					hm.put("showHistTotals" , false); // booleans 
					hm.put("onlySchool"     , true); // booleans 
					hm.put("activeOnly"     , true); // booleans 
					hm.put("alphaFilter"    , false); // booleans 
					hm.put("alphaValue"     , "F"); // single char value 
					hm.put("numValue"       , "-1"); // int 
					hm.put("gradingPeriods" , "P1,P2,P3,P4,P5,P6,P7,P8");
					hm.put("countFilter1"   , "0"); 			
					hm.put("countFilter2"   , "0"); 			
					hm.put("mode"           , "GET"); //operation to perform 
					hm.put("cat"            ,"Attendance");
					hm.put("prog"           ,"Attendance By Course And History");				
					hm.put("runGrades"      , false);				
					
					new atByPDLogic();
					pd = atByPDLogic.getData(conn , hm , sa);
					hm = null;					

					// The report nests its per-section summary as a PamsData inside the first row,
					// hence first() followed by getObjectRow().
					if(pd != null){ 
						//put data into hashMap						
						pd.first();	
						PamsData summary = (PamsData)pd.getObjectRow();													
						summary.beforeFirst();
						while(summary.next()){							
							String course   = summary.getString("section").trim();
							
							String atrecnumspg1   = summary.getString("atrecnumsgp1").trim();
							String atrecnumspg2   = summary.getString("atrecnumsgp2").trim();
							String atrecnumspg3   = summary.getString("atrecnumsgp3").trim();
							String atrecnumspg4   = summary.getString("atrecnumsgp4").trim();
							String atrecnumspg5   = summary.getString("atrecnumsgp5").trim();
							String atrecnumspg6   = summary.getString("atrecnumsgp6").trim();
							String atrecnumspg7   = summary.getString("atrecnumsgp7").trim();
							String atrecnumspg8   = summary.getString("atrecnumsgp8").trim();
							// A blank total becomes "0", so every section present in the summary
							// maps to a non-empty count; a section repeated in the summary
							// overwrites the earlier entry.
							String count   = TalveLio.misc.StringUtil.scrub( (summary.getObject("total")+"") ).equals("")?"0" : TalveLio.misc.StringUtil.scrub( (summary.getObject("total")+"") );
							result.put(course,count);
							//for grade, put the atRec
							result.put(course+"atrecnumsgp1",atrecnumspg1);
							result.put(course+"atrecnumsgp2",atrecnumspg2);
							result.put(course+"atrecnumsgp3",atrecnumspg3);
							result.put(course+"atrecnumsgp4",atrecnumspg4);
							result.put(course+"atrecnumsgp5",atrecnumspg5);
							result.put(course+"atrecnumsgp6",atrecnumspg6);
							result.put(course+"atrecnumsgp7",atrecnumspg7);
							result.put(course+"atrecnumsgp8",atrecnumspg8);

						}//end-while
						summary = null;//clean
					}													
			}catch(Exception e){
				miscLogFile.logStackTrace("",getTitle(),"Error getting absences",e.getStackTrace());				
			}
						
		return result;		
	}
	
	/**
	 * Reads the "course_type" code list, where each entry is a code, a space and a province text,
	 * and maps code to province. Entries with no space are skipped, and a repeated code keeps the
	 * last province read. Example: an entry "A1 North Region" yields key "A1" with value "North
	 * Region".
	 */
	private static HashMap getCourseTypes( PCLDataLink dLink ) {
		HashMap courseTypeMap = new HashMap();
		manReader mr = new manReader( dLink );			
		Vector codes = mr.getVector("course_type");
		//get courseType
		for(int index=0 ; index < codes.size() ; index++) {
			String code = TalveLio.misc.StringUtil.scrub((String)codes.elementAt(index));
			String province = "";
						
			if(code.indexOf(" ") >= 0) {
				province = code.substring(code.indexOf(" ")+1,code.length());
				code	   = code.substring(0,code.indexOf(" "));				
				code     = code.trim();
				province = province.trim();					
				courseTypeMap.put(code,province);					
			}
		}		
		return courseTypeMap;
	}		

	//maps staff ids to display names of the active staff of the district
	private static HashMap getHumanResource( PCLDataLink dLink, secAdd sa ) {
		HashMap hrMap = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		manReader mr = new manReader( dLink );
		Vector codes = mr.getVector("title");
		String district = sa.getDistrict();

		try{
			// Only staff with no leave date or a leave date after today are read, and DISTINCT
			// drops repeated rows; a staff id appearing with different names keeps the last one
			// read.
			pstmt = dLink.prepareStatement("SELECT DISTINCT pesid, petitle, pefirstname, pelastname from personalinfo where pedistrict = ? and (peleavedate is null or peleavedate > (SELECT CURRENT_DATE))", false);
			pstmt.setString(1, district);
			rs = pstmt.executeQuery();
			while(rs.next()){
				String id    = rs.getString("pesid") != null ? rs.getString("pesid").trim() : "";
				String title = rs.getString("petitle") != null ? rs.getString("petitle").toUpperCase().trim() : "";
				String fname = rs.getString("pefirstname") != null ? rs.getString("pefirstname").toUpperCase().trim() : "";
				String lname = rs.getString("pelastname") != null ? rs.getString("pelastname").toUpperCase().trim() : "";

				if(sa.getCountry().equalsIgnoreCase("TH")) {
					String description = "";
					if(lname.length() > 1) {lname = lname.substring(0,1)+".";}
					//look up the title description
					for(int index=0 ; index < codes.size() ; index++) {
						String code = TalveLio.misc.StringUtil.scrub((String)codes.elementAt(index));
						if(code.indexOf(" ") >= 0) {
							description = code.substring(code.indexOf(" ")+1,code.length());
							code = code.substring(0,code.indexOf(" "));
						}
						code = code.trim();
						if(code.equals(title)) {break;}
						description = "";
					}
					title = description.isEmpty() ? title : description;
					hrMap.put(id, title+" "+fname+" "+lname);
				} else {
					if(fname.length() > 1) {fname = fname.substring(0,1)+".";}
					hrMap.put(id, lname+" "+fname);
				}
			}
			// Closing here and nulling the references lets the finally block skip the already
			// closed objects; on an exception the finally block closes them instead.
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		}
		catch (SQLException pe) { pe.printStackTrace(); }
		finally
		{
			if(rs != null){
				try { rs.close(); rs = null; } catch (Exception e) {}
			}
			if(pstmt != null){
				try { pstmt.close(); pstmt = null; } catch (Exception e) {}
			}
		}
		return hrMap;
	}

	/**
	 * Builds a PamsData for a report card: the student is loaded by recnum, optionally switched to
	 * another year, and handed to a new grJasperReportCard whose header and data vectors become
	 * the result. The card's parameters are also copied into the caller's param map.
	 */
	public static PamsData getGradesForStudent(Connection conn, HashMap param, secAdd sa)
	{				
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		PamsData pd = new PamsData();
		PCLDataLink dLink = new PCLDataLink(conn);

		
		//Try getting single student by recnum
		String recnum = param.get("recnum") != null ? param.get("recnum").toString() : "0" ;
		// A missing recnum defaults to "0"; a non-numeric one converts to null through toRecnum
		// and is bound as a null parameter.
		studentRecord student = getStudentRecord(dLink, "SELECT * FROM STU0001 WHERE RECNUM = ?", toRecnum(recnum));
		String year = param.get("year") != null ? param.get("year").toString() : student.getStyear() ;
		
		// rcformatS drives show[23]; only the exact string "true" enables it, and a missing value
		// defaults to "true".
		String rcformatS = param.get("rcformatS") != null ? param.get("rcformatS").toString() : "true" ;

		if(!year.equals(student.getStyear()))
		{
			//we need to get the student data specifically by year
			student = getStudentRecord(dLink, "SELECT * FROM STU0001 WHERE STDISTRICT = ? AND STYEAR = ? "+
					"AND STSIDNO = ? ORDER BY STEDATE DESC, STLDATE DESC",
					student.getStdistrict(), year, student.getStsidno());
			
			//if we cannot find the student for the year we requested, then use the student found by recnum
			if(student.getRecnum().isEmpty()){student = getStudentRecord(dLink, "SELECT * FROM STU0001 WHERE RECNUM = ?", toRecnum(recnum));}
		}
		
		
		String reportTitle = "Current Recorded Grades";//Assume default title
		try{
			// A null title makes the cast pass and scrub decide the result; both an empty result
			// and any exception fall back to the default title.
			reportTitle = StringUtil.scrub((String)param.get("reportTitle"));
			if(reportTitle.isEmpty()){reportTitle = "Current Recorded Grades";} //empty title gets the default
		}catch (Exception e){/*No title provided*/ reportTitle = "Current Recorded Grades";}
		
		grJasperReportCard jasperReportCard = null;
		// The 27 show flags and 23 string params are positional arguments to grJasperReportCard;
		// the same layout is repeated in the instance getGradesForStudent, so a change to one
		// index must be made in both places.
		boolean[] show = new boolean[27];				
		show[0] = false;
		show[1] = false;
		show[2] = false;
		show[3] = false;
		show[4] = true;
		show[5] = true;
		show[6] = false;
		show[7] = false;
		show[8] = false;
		show[9] = true;
		show[10] = false;
		show[11] = false;
		show[12] = true;
		show[13] = true;
		show[14] = true;
		show[15] = false;
		show[16] = true;
		show[17] = true;
		show[18] = false;
		show[19] = false;
		show[20] = true;
		show[21] = false;
		show[22] = false;
		show[23] = rcformatS.equals("true");
		show[24] = false;
		show[25] = false;
		show[26] = true;
		
		
		
		//report params
		String[] params = new String[23];
		params[0] = reportTitle;
		params[1] = student.getStedate();
		// params[2] is today's date in MM/dd/yyyy form, while params[1] is the student's entry
		// date string as stored.
		params[2] = sdf.format(new Date());
		params[3] = "";
		params[4] = "";
		params[5] = "Class Period Order";
		params[6] = "";
		params[7] = "";
		params[8] = "";
		params[9] = "";
		params[10] = "8";
		params[11] = "8";
		params[12] = "";
		params[13] = "";
		params[14] = "";
		params[15] = sa.getCountry();
		params[16] = param.get("RC_HOSTPAGEBASEURL") == null ? "" : (String)param.get("RC_HOSTPAGEBASEURL");
		params[17] = "";
		params[18] = "";
		params[19] = "";
		params[20] = "";
		params[21] = "";
		params[22] = "en";//default		

		//function to create grJasperReportCard
		jasperReportCard = new grJasperReportCard(conn, sa, student.getStdistrict(), year, params, show);
		//add student data
		jasperReportCard.addData(student);

		try{
			// An exception here is printed and leaves pd without header or rows.
			param.putAll(jasperReportCard.getParameters());
			pd.set_HEADER(jasperReportCard.getHeaderVector());
			pd.set_ROWS(jasperReportCard.getDataVector());
		}catch(Exception e){ e.printStackTrace();			
		}

		return pd;
	}

	/**
	 * Adds one student, identified by school and sidno from param, to a report card and returns
	 * the card. When jrc is null a new card is built with the same flags as the static variant,
	 * except show[23] is always true and params[1] and params[2] are empty; passing the returned
	 * card back skips that construction.
	 */
	public grJasperReportCard getGradesForStudent(PCLDataLink dlink, grJasperReportCard jrc, HashMap param, secAdd sa) {		
		String year = StringUtil.scrub( (String)param.get("year") );		
		String dist = StringUtil.scrub( (String)param.get("district") );
		String sch = StringUtil.scrub( (String)param.get("school") );
		String sidno = StringUtil.scrub( (String)param.get("sidno") );

		if(jrc == null){		
			boolean[] show = new boolean[27];				
			show[0] = false;
			show[1] = false;
			show[2] = false;
			show[3] = false;
			show[4] = true;
			show[5] = true;
			show[6] = false;
			show[7] = false;
			show[8] = false;
			show[9] = true;
			show[10] = false;
			show[11] = false;
			show[12] = true;
			show[13] = true;
			show[14] = true;
			show[15] = false;
			show[16] = true;
			show[17] = true;
			show[18] = false;
			show[19] = false;
			show[20] = true;
			show[21] = false;
			show[22] = false;
			show[23] = true;
			show[24] = false;
			show[25] = false;
			show[26] = true;
			
			String[] params = new String[23];
			String reportTitle = "Current Recorded Grades";
			
			params[0] = reportTitle;
			params[1] = "";
			params[2] = "";
			params[3] = "";
			params[4] = "";
			params[5] = "Class Period Order";
			params[6] = "";
			params[7] = "";
			params[8] = "";
			params[9] = "";
			params[10] = "8";
			params[11] = "8";
			params[12] = "";
			params[13] = "";
			params[14] = "";
			params[15] = sa.getCountry();
			params[16] = param.get("RC_HOSTPAGEBASEURL") == null ? "" : (String)param.get("RC_HOSTPAGEBASEURL");
			params[17] = "";
			params[18] = "";
			params[19] = "";
			params[20] = "";
			params[21] = "";
			params[22] = "en";//default
				
			jrc = new grJasperReportCard(dlink.getConnection(), sa, dist, year, params, show);
		}
		//add data
		if(param.containsKey("dataVector")){jrc.setDataVector((Vector)param.get("dataVector"));}
		//add student data!
		jrc.addData(sch,sidno);
		
		//clean for others
		dist  = null;
		sch   = null;
		sidno = null;
		year  = null;
		
		return jrc;
		
	}

	/**
	 * Returns null instead of throwing for text that is not a whole number, such as "12a" or an
	 * empty string; a null argument is not handled here.
	 */
	private static Long toRecnum(String value)
	{
		try { return Long.valueOf(value.trim()); }
		catch(NumberFormatException nfe) { return null; }
	}

	private static studentRecord getStudentRecord(PCLDataLink dLink, String qString)
	{
		return getStudentRecord(dLink, qString, new Object[0]);
	}

	/**
	 * Binds each argument in order to the 1-based placeholders and keeps only the first row
	 * returned, adding a computed "stage" column holding the age from stbirthdate. A
	 * scroll-insensitive statement is needed because rs.first() moves the cursor directly. With no
	 * row or any exception it returns a new studentRecord, which callers detect through
	 * getRecnum().isEmpty().
	 */
	private static studentRecord getStudentRecord(PCLDataLink dLink, String qString, Object... args)
	{
		PamsData pd = new PamsData();
		PreparedStatement pstmt = null;

		try
		{
			pstmt = dLink.getConnection().prepareStatement(qString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i = 0; i < args.length; i++) { pstmt.setObject(i+1, args[i]); }
			ResultSet rs = pstmt.executeQuery();
			if(rs.first())
			{
				Vector rowV = new Vector(1, 1);
				Vector headerV = new Vector(1, 1);

				for(int column =1; column<=rs.getMetaData().getColumnCount(); column++)
				{
					headerV.addElement(rs.getMetaData().getColumnName(column));
					rowV.addElement(rs.getString(column));
				}
				//Get birthdate
				Date bdate = rs.getDate("stbirthdate");

				//Calc age
				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));

				pd.set_HEADER(headerV);
        		pd.addRow(rowV);
        		pd.first();
        	}
		}catch(Exception e) { e.printStackTrace(); }
		finally
		{
			if(pstmt != null){
				try { pstmt.close(); pstmt = null; } catch (Exception ignore) { pstmt = null; }
			}
		}

		studentUtility su = new studentUtility();
		su.setPamsData(pd);

		return (pd.getRowCount() > 0 ? su.getStudentRecord() : new studentRecord());
	}

	/**
	 * Lists the column names of the report-card layout, in a fixed order; nothing else in this
	 * class calls it.
	 */
	public static Vector getHeaderVector()
	{
		return new Vector(Arrays.asList(new String[]{"Sidno", "School_Number", "School_Name", "Principal_Name",
			"Student_Name", "Student_Add1", "Student_Add2", "Student_Grade", "Homeroom", "Counselor",  "Sched_Type",
			"Subject",
			"P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8",
			"E1", "E2", "E3", "E4", "S1", "S2", "S3", "S4", "F1", "F2",
			"Teacher", "CUP", "CUE", "ABS",
			"leftScale_0", "leftScale_1", "leftScale_2", "leftScale_3", "leftScale_4", "leftScale_5",
			"rightScale_0", "rightScale_1", "rightScale_2", "rightScale_3", "rightScale_4", "rightScale_5",
			"Gpa_Line", "Hooray_Line", "Violation", "Promotion",
			"ATTFULL", "ATTHALF", "ATTOTHER", "ATTUEX", "ATTSUSP",
			"ATTEX", "ATTEXT", "ATTPRES",
			"conduct_1", "conduct_2", "conduct_check_minus", "conduct_3","SHOW_EXAMS", "SHOW_SEMESTERS", "SHOW_FINALS", "SHOW_CREDITS",
			"Return_Add1", "Return_Add2", "Return_Add3", "WATERMARK", "STUDENT_PHOTO", "class_mark", "city_state","permit_no", "School_Phone", "StaffId", "Section","Last_Record"}));
	}

	/**
	 * Turns grAllStudentGrades' row vectors into a PamsData whose columns depend on the schedule
	 * type read from element 10 of the first row. Later rows are reshaped with that same type. An
	 * empty input yields the type-6 header and one row of empty strings, so consumers always see
	 * at least one row.
	 */
	private static PamsData getCurrentGrades(secAdd sa, PCLDataLink dLink, Vector rowV, boolean ProcessPCCGrades, HashMap attendance ,studentRecord student)
	{
		PamsData pd = new PamsData();

		int rowCount = rowV.size();
		int schedType = 6;

		if(rowCount < 1)
		{
			pd.set_HEADER(getHeaderVector(sa, schedType, ProcessPCCGrades));
			//Data pad
			Vector data = new Vector();
			for(int i=0; i<pd.getHeaderCount(); i++) data.addElement("");

			pd.addRow(data);
		}
		else
		{
			try
			{
				for(int index = 0; index < rowCount; index++)
				{
					Vector row = (Vector)rowV.elementAt(index);
					System.out.println("ROW:"+row);
					if(index == 0)
					{
						// A non-numeric schedule type, such as "A", falls back to 6, which
						// getHeaderVector and getRowVector both treat like their default case.
						try { schedType = Integer.parseInt(row.elementAt(10).toString());
						} catch(NumberFormatException nfe) {schedType = 6;}		//Default is 6 period

						pd.set_HEADER(getHeaderVector(sa, schedType, ProcessPCCGrades));
					}

					String subject = (String)row.elementAt(11);
					// The two curriculum placeholder subjects are dropped from the output; element
					// 11 must be a String or the cast throws and ends the loop.
					if((!subject.equals("FALL TERM CURRICULUM")) && (!subject.equals("SPRING TERM CURRICULUM")))
					{
						pd.addRow(getRowVector(sa, dLink, schedType, row, ProcessPCCGrades,attendance,student));
					}
				}
			}catch(Exception e){ e.printStackTrace();	}			
		}
		return pd;
	}

	/**
	 * Picks source columns so each output cell lines up with the header from getHeaderVector for
	 * the same type and country. The pairing shows the source layout: element 11 holds period and
	 * course, 12 to 19 the P1 to P8 marks, 20 to 23 E1 to E4, 24 to 27 S1 to S4, 28 and 29 F1 and
	 * F2, then 30 teacher, 31 CUP and 32 CUE.
	 */
	private static Vector getRowVector(secAdd sa, PCLDataLink dLink, int type, Vector row, boolean ProcessPCCGrades, HashMap attendance,studentRecord student)
	{
		Vector data = new Vector();

		switch(type)
		{
			case 2:
				// In the Thai layout each cell takes the first term's mark or else the matching
				// later term's, and the following TERM cell names the term used. Example: element
				// 12 empty and element 16 "B" gives "B" and "P5". A teacher value of "TYPE" is
				// blanked.
				if(sa.getCountry().equalsIgnoreCase("TH")) {
					System.out.println("DATA ROW: "+row);
					data = new Vector(Arrays.asList(new String[]{splitFilter2(row.elementAt(11)), filter(row.elementAt(31)),
								filter(row.elementAt(12), row.elementAt(16)),	filter(row.elementAt(12)).isEmpty() ? "P5" : "P1",				
								filter(row.elementAt(13), row.elementAt(17)),	filter(row.elementAt(13)).isEmpty() ? "P6" : "P2",				
								filter(row.elementAt(14), row.elementAt(18)),	filter(row.elementAt(14)).isEmpty() ? "P7" : "P3",				
								filter(row.elementAt(15), row.elementAt(19)),	filter(row.elementAt(15)).isEmpty() ? "P8" : "P4",																																
								filter(row.elementAt(20), row.elementAt(21)),	filter(row.elementAt(20)).isEmpty() ? "E2" : "E1",				
								filter(row.elementAt(24), row.elementAt(25)),									"S1",
																						filter(row.elementAt(28)),									"F1",
								(filter(row.elementAt(30)).equals("TYPE") ? "" : filter(row.elementAt(30)))
								}));
				} else { //!TH
					data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(13)),filter(row.elementAt(14)),filter(row.elementAt(15)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(16)),filter(row.elementAt(17)),filter(row.elementAt(18)),filter(row.elementAt(19)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				}
				break;
			case 4:
				data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(13)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),
												filter(row.elementAt(14)),filter(row.elementAt(22)),filter(row.elementAt(26)),
												filter(row.elementAt(15)),filter(row.elementAt(23)),filter(row.elementAt(27)),filter(row.elementAt(29)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				break;
			case 6:
				if(sa.getCountry().equalsIgnoreCase("TH")) {
                
					data = new Vector(Arrays.asList(new String[]
										{splitFilter2(row.elementAt(11)), filter(row.elementAt(31)),
										filter(row.elementAt(12), row.elementAt(15)),	filter(row.elementAt(12)).isEmpty() ? "P4" : "P1",
										filter(row.elementAt(13), row.elementAt(16)),	filter(row.elementAt(13)).isEmpty() ? "P5" : "P2",
										filter(row.elementAt(14), row.elementAt(17)),	filter(row.elementAt(14)).isEmpty() ? "P6" : "P3",
										filter(row.elementAt(20), row.elementAt(21)), filter(row.elementAt(20)).isEmpty() ? "E2" : "E1",
										filter(row.elementAt(24), row.elementAt(25)),							                                    "S1",
																					filter(row.elementAt(28)),							                                    "F1",
										(filter(row.elementAt(30)).equals("TYPE") ? "" : filter(row.elementAt(30)))}));																			
				} else {
					data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(13)),filter(row.elementAt(14)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(15)),filter(row.elementAt(16)),filter(row.elementAt(17)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				}
				break;
			case 8:
				data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(13)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(14)),filter(row.elementAt(15)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),
												filter(row.elementAt(16)),filter(row.elementAt(17)),filter(row.elementAt(22)),filter(row.elementAt(26)),
												filter(row.elementAt(18)),filter(row.elementAt(19)),filter(row.elementAt(23)),filter(row.elementAt(27)),filter(row.elementAt(29)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				break;
			case 9:
				data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(13)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(14)),filter(row.elementAt(15)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				break;
			default:
				data = new Vector(Arrays.asList(new String[]{splitFilter1(row.elementAt(11)),splitFilter2(row.elementAt(11)),filter(row.elementAt(12)),filter(row.elementAt(13)),filter(row.elementAt(14)),filter(row.elementAt(20)),filter(row.elementAt(24)),
												filter(row.elementAt(15)),filter(row.elementAt(16)),filter(row.elementAt(17)),filter(row.elementAt(21)),filter(row.elementAt(25)),filter(row.elementAt(28)),filter(row.elementAt(30)),filter(row.elementAt(31)),filter(row.elementAt(32))}));
				break;
		}
		//set for all curriculum types
		data.addElement(filter(row.elementAt(78)));//staffID								
		data.addElement(filter(row.elementAt(79)));//section
		data.addElement(filter(row.elementAt(10)));
		
		// The extra cells mirror the header: Absence and Tardy outside Thailand, then Email, so
		// both methods must use the same ProcessPCCGrades flag and country.
		if(ProcessPCCGrades)
		{
			if(!sa.getCountry().equalsIgnoreCase("TH")) {
				String cAbs="";
				String cTar="";
				if(attendance.get("absence")!=null){
						HashMap absence = (HashMap)attendance.get("absence");        
						HashMap tardy = (HashMap)attendance.get("tardy");        		
							
						 String section = filter(row.elementAt(79));
			   		String abs = (String)absence.get(section);
							String tar = (String)tardy.get(section);
							
						cAbs = filter(abs);
						cTar = filter(tar);
				}
				
				//make sure it is not an empty string
				if(cAbs.equals("")){cAbs="0";} if(cTar.equals("")){cTar="0";}

				// use integers, if we can
				try{ data.addElement(Integer.parseInt(cAbs));}catch(Exception e){data.addElement(cAbs);}
				try{ data.addElement(Integer.parseInt(cTar));}catch(Exception e){data.addElement(cTar);}
			}	
			// The email is looked up with element 76 as the staff id, one query per row.
			data.addElement(getStaffEmail(dLink, student, row.elementAt(76)));
		}
		
		return data;
	}

	private static String filter(Object obj)
	{
		// Null becomes an empty string; other values are converted with toString and scrubbed.
		return (obj != null ? StringUtil.scrub(obj.toString()) : "");
	}
	
	/**
	 * Returns the scrubbed first value, or the scrubbed second one when the first is null or
	 * scrubs to empty; getAssignments uses this to apply defaults such as "P1" or "6".
	 */
	private static String filter(Object objA, Object objB)
	{
		String value = (objA != null ? StringUtil.scrub(objA.toString()) : "");
		if(value.isEmpty()) value = (objB != null ? StringUtil.scrub(objB.toString()) : "");
	
		return value;
	}
	
	/**
	 * Takes the first two characters of the combined period-and-course value, for example
	 * "03ALGEBRA" gives "03"; a non-empty value must have at least two characters.
	 */
	private static String splitFilter1(Object obj)
	{
		String tStr = (obj != null ? StringUtil.scrub(obj.toString()) : "");
		tStr = (tStr.isEmpty() ? "" : tStr.substring(0, 2));
		return tStr;
	}

	/**
	 * Strips a leading two-digit period only when it parses as a number above zero: "03ALGEBRA"
	 * gives "ALGEBRA", while "ENGLISH" and "00ART" are returned whole.
	 */
	private static String splitFilter2(Object obj)
	{
		String pd = splitFilter1(obj);
		int pdInt = 0;
		try{
			pdInt = Integer.parseInt(pd);
		}catch (NumberFormatException nfe){
			pdInt = 0;
		}
		
		String tStr = (obj != null ? StringUtil.scrub(obj.toString()) : "");
		if(pdInt > 0) {tStr = (tStr.length() > 2 ? tStr.substring(2, tStr.length()) : "");}
		return tStr;
	}
	
	/**
	 * Returns the staff member's email from the first of slots 1 to 3 whose type code equals '02',
	 * or an empty string when there is none or the query fails. Only staff still employed and
	 * holding a position whose dates cover today are matched.
	 */
	private static String getStaffEmail(PCLDataLink dLink, studentRecord student, Object obj){
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String email = "";
		
		String staffID = (obj != null ? StringUtil.scrub(obj.toString()) : "");
		String sqlS = "SELECT DISTINCT (CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN "+
							"peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END) AS peemail FROM personalinfo WHERE pedistrict = ? and "+
							"pesid = ? AND (peleavedate IS NULL OR peleavedate >= current_date) "+
							"AND recnum IN (SELECT DISTINCT ref FROM pesitpos "+
							"WHERE (begindate IS NULL OR begindate <= current_date) AND (enddate IS NULL OR enddate >= current_date))";
		
		try{
			pstmt = dLink.getConnection().prepareStatement(sqlS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, student.getStdistrict());
			pstmt.setString(2, staffID);
			rs = pstmt.executeQuery();
			if(rs.first()) email = StringUtil.scrub(rs.getString("peemail"));
		}
		catch (SQLException sqle) { sqle.printStackTrace(); }
		finally
		{
			if(rs != null){
				try { rs.close(); rs = null; } catch (Exception ignore) { rs = null; }
			}
			if(pstmt != null){
				try { pstmt.close(); pstmt = null; } catch (Exception ignore) { pstmt = null; }
			}
		}
		
		return email;
	}
	
	/**
	 * Returns the column names for a schedule type, with types other than 2, 4, 8 and 9 getting
	 * the six-period layout. Thai schools use the Course, Credit and TERM layout for types 2 and 6
	 * only. The trailing columns must stay in step with the cells getRowVector appends.
	 */
	private static Vector getHeaderVector(secAdd sa, int type, boolean ProcessPCCGrades)
	{
		Vector header = new Vector();

		switch(type)
		{
			case 2:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "P2", "P3", "P4", "E1", "S1", "P5", "P6", "P7", "P8", "E2", "S2", "F1", "Teacher", "CUP", "CUE"}));
				if(sa.getCountry().equalsIgnoreCase("TH")) {
						header = new Vector(Arrays.asList(new String[]{"Course", "Credit", "P1", "P1TERM", "P2", "P2TERM", "P3", "P3TERM", "P4", "P4TERM", 
																	"E1", "E1TERM", "S1", "S1TERM", "F1", "F1TERM", "Teacher"}));
				}
				
				break;
			case 4:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "E1", "S1", "P2", "E2", "S2", "F1", "P3", "E3", "S3", "P4", "E4", "S4", "F2", "Teacher", "CUP", "CUE"}));
				break;
			case 6:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "P2", "P3", "E1", "S1", "P4", "P5", "P6", "E2", "S2", "F1", "Teacher", "CUP", "CUE"}));
				if(sa.getCountry().equalsIgnoreCase("TH")) {
						header = new Vector(Arrays.asList(new String[]{"Course", "Credit", "P1", "P1TERM", "P2", "P2TERM", "P3", "P3TERM", "E1", "E1TERM", "S1", "S1TERM", "F1", "F1TERM", "Teacher"}));
				}				
				break;
			case 8:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2", "F1", "P5", "P6", "E3", "S3", "P7", "P8", "E4", "S4", "F2", "Teacher", "CUP", "CUE"}));
				break;
			case 9:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2", "F1", "Teacher", "CUP", "CUE"}));
				break;
			default:
				header = new Vector(Arrays.asList(new String[]{"Pd", "Course", "P1", "P2", "P3", "E1", "S1", "P4", "P5", "P6", "E2", "S2", "F1", "Teacher", "CUP", "CUE"}));
				break;
		}
		header.addElement("StaffId");
		header.addElement("Section");
		header.addElement("Sched_Type");
		if(ProcessPCCGrades)
		{
			//add the column
			if(!sa.getCountry().equalsIgnoreCase("TH")) {			
				header.addElement("Absence");
				header.addElement("Tardy");
			}
			header.addElement("Email");
		}
		return header;
	}

	/**
	 * Lists one student's assignments for a class and term, one row per assignment with dates as
	 * MM/DD/YYYY. param must hold a studentRecord under "record"; staffid and section default to
	 * empty, term to "P1" and schedType to "6". A SQLException is printed and the rows read so far
	 * are returned.
	 */
	private static PamsData getAssignments(PCLDataLink dlink, secAdd sa, HashMap param)
	{
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		PamsData pd = new PamsData();
		Vector header = new Vector(Arrays.asList(new String[]{"assigned", "due", "assignment", "category", "points",
														"possible", "grade", "grade_type", "weight", "recnum", "assignuuid"}));
		pd.set_HEADER(header);

		studentRecord student = (studentRecord)param.get("record");
		String staffId = filter(param.get("staffid"), "");
		String sectionId = filter(param.get("section"), "");
		String termId = filter(param.get("term"), "P1");
		String schedType = filter(param.get("schedType"), "6");
		
		try
		{
			pstmt = dlink.getConnection().prepareStatement(getAssignmentQuery(student, staffId, sectionId, termId, schedType),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String district = student.getStdistrict();
			String school = student.getStschool();
			String year = student.getStyear();
			String sidno = student.getStsidno();
			// The fifteen values fill the placeholders in query order: seven for the graded
			// branch, then eight for the ungraded branch, which also binds scschool;
			// getMarkingPeriodCriteria adds no placeholders.
			String[] values = {district, school, school, year, staffId, sectionId, sidno,
								district, school, school, school, year, staffId, sectionId, sidno};
			for(int i = 0; i < values.length; i++) { pstmt.setString(i+1, values[i]); }
			rs = pstmt.executeQuery();
			// last() only tests that at least one row exists; beforeFirst() then rewinds so the
			// loop reads from the start.
			if(rs.last()){				
				rs.beforeFirst();							
            
            	while(rs.next())
            	{
            		String date_assigned = formattedDate(rs.getString("date_assigned"));
            		String date_due = formattedDate(rs.getString("date_due") != null ? rs.getString("date_due").trim() : null);
         			String assign_name = filter(rs.getString("name"), "");
         			String assign_type_name = filter(rs.getString("assign_type_name"), "Other");
         			String adj_value = filter(rs.getString("adjusted_value"), "");
         			String max_value = filter(rs.getString("max_value"), "");
								String grade_type = filter(rs.getString("grade_type"), "N");
         			String wgt_value = filter(rs.getString("weight_value"), "");
         			String recnum = filter(rs.getString("recnum"), "");
         			String assignuuid = filter(rs.getString("assignuuid"), "");
         			String points = adj_value;

         			if(points.length() > 0)
         			{
					try
					{
						// The trailing letter grade is cut from the score: one character normally,
						// two when a *, + or - appears. Example: "95A" gives "95" and "88B+" gives
						// "88". A one-character value with a sign makes substring throw and
						// becomes " ".
						if(points.indexOf("*") <= -1 && points.indexOf("+") <= -1 && points.indexOf("-") <= -1)
						{
							points = points.substring(0, points.length()-1).trim();
						}
						else
						{
							points = points.substring(0, points.length()-2).trim();
						}
					}catch(StringIndexOutOfBoundsException si) { points = " "; }
         			}

					Vector dataV = new Vector();
					dataV.addElement(date_assigned);
					dataV.addElement(date_due);
					dataV.addElement(assign_name);
					dataV.addElement(assign_type_name);
					dataV.addElement(points);
					dataV.addElement(max_value);
					dataV.addElement(adj_value);
					dataV.addElement(grade_type);
					dataV.addElement(wgt_value);
					dataV.addElement(recnum);
					dataV.addElement(assignuuid);
					try{ // catch in case of error
						pd.addRow(dataV);
					}catch(Exception e){
						dataV = null;
					}			

            	}
            }
		}catch(SQLException sqle) { sqle.printStackTrace(); }
		finally
		{
			if(rs != null){
				try { rs.close(); rs = null; } catch (Exception ignore) { rs = null; }
			}
			if(pstmt != null){
				try { pstmt.close(); pstmt = null; } catch (Exception ignore) { pstmt = null; }
			}
		}
		return pd;
	}

	/**
	 * Unions the student's graded assignments with assignments the student has no grade row for,
	 * taking the roster from schedprd and an empty string for adjusted_value. Both branches
	 * exclude dropped grades and assignments with display 'Y', and share the marking-period
	 * filter. The ORDER BY sorts the combined result.
	 */
	private static String getAssignmentQuery(studentRecord student, String staffId, String sectionId, String term, String schedType)
	{
		String queryS = "";

		queryS = "select reperiod, recourse, date_assigned, date_due,name,assign_type_name,adjusted_value,max_value, assign.grade_type, weight_value, reteacher, assign.section, sidno, assign.marking_period, assign.recnum, assign.assignuuid "+
					"from resource, assign "+
					"LEFT OUTER JOIN assign_grade ON assign.recnum = assign_recnum "+
					"where redistrict = ? "+
					"and district = redistrict "+
					"and (reschool = ? or revocschool = ?) "+
					"and (school = reschool or school = revocschool) "+
					"and reyear = ? "+
					"and year = reyear "+
					"and restaffnum = ? "+
					"and resection = ? "+
					"and resection = assign.section "+
					getMarkingPeriodCriteria(term, schedType, false)+   //activeOnly = false
					" and (display != 'Y' or display is null) "+
					"and sidno = ? "+
					"and (assign_grade.dropped != 'D' or assign_grade.dropped is null) ";
		queryS += "UNION "+"select reperiod, recourse, date_assigned, date_due,name,assign_type_name,'',max_value, assign.grade_type, weight_value, reteacher, assign.section,scsidno, assign.marking_period, assign.recnum, assign.assignuuid "+
					"from resource,schedprd,assign "+
					"LEFT OUTER JOIN assign_grade ON assign.recnum = assign_recnum "+
					"where redistrict = ? "+
					"and scdistrict = redistrict "+
					"and district = redistrict "+
					"and (reschool = ? or revocschool = ?) "+
					"AND scschool = ? "+
					"and (school = reschool or school = revocschool) "+
					"and reyear = ? "+
					"and scyear = reyear "+
					"and year = reyear "+
					"and restaffnum = ? "+
					"and resection = ? "+
					"and scsec = resection "+
					"and resection = assign.section "+
					"and recourse = sccor "+
					getMarkingPeriodCriteria(term, schedType, true)+    //activeOnly = true
					" and (display != 'Y' or display is null) "+
					"and scsidno = ? "+
					"and scsidno not in(select distinct sidno from assign_grade where assign.recnum = assign_recnum) "+
					"and (assign_grade.dropped != 'D' or assign_grade.dropped is null) "+
					"order by reperiod, recourse, date_assigned, date_due, name";		
		
		System.out.println("getAssignmentQuery(): "+queryS);
		return queryS;
	}

	/**
	 * Maps a term and schedule type to a marking-period filter on assign. Example: "P3" with type
	 * "4" gives P333, also matching P424 rows whose four semester flags are all 'Y'. When
	 * activeOnly is set, P424, P525 and P626 accept scgrdprd 2 or 3; otherwise the third character
	 * of the internal term is used, so E111 requires scgrdprd '1'.
	 */
	private static String getMarkingPeriodCriteria(String term, String schedType, boolean activeOnly)
	{
		String grdPrd="";
		// An unlisted term keeps this P111 filter, and with activeOnly its two-character term
		// yields an empty scgrdprd value.
		String criteria = "and assign.marking_period = 'P111'";

		if(term.equals("P1"))
		{
			term = "P111";
			criteria = "and assign.marking_period = 'P111'";
		}
		else if(term.equals("P2"))
		{
			if(schedType.equals("4"))
			{
				term = "P222";
				criteria = "and assign.marking_period = 'P222'";
			}
			else
			{
				term = "P212";
				criteria = "and assign.marking_period = 'P212'";
			}
		}
		else if(term.equals("P3"))
		{
			if(schedType.equals("6")||schedType.equals("2"))
				{term = "P313"; criteria = "and assign.marking_period = 'P313'";} 
			else if(schedType.equals("9"))
			{
				term = "P424";
				criteria = "and assign.marking_period = 'P424'";
			}
			else if(schedType.equals("4"))
			{
				term = "P333";
				criteria = "and (assign.marking_period = 'P333' or (assign.marking_period = 'P424' and resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y'))";
			}
			else
			{
				term = "P323";
				criteria = "and assign.marking_period = 'P323'";
			}
		}
		else if(term.equals("P4"))
		{
			if(schedType.equals("6")||schedType.equals("8"))
				{term = "P424"; criteria = "and assign.marking_period = 'P424'";}
			else if(schedType.equals("9"))
			{
				term = "P525";
				criteria = "and assign.marking_period = 'P525'";
			}
			else if(schedType.equals("2"))
			{
				term = "P414";
				criteria = "and assign.marking_period = 'P414'";
			}
			else
			{
				term = "P444";
				criteria = "and (assign.marking_period = 'P444' "+
						"or (assign.marking_period = 'P525' and resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' "+
						"and resemester4 = 'Y'))";
			}
		}
		else if(term.equals("P5"))
		{
			term = "P525";
			criteria = "and assign.marking_period in ('P535','P525')";
		}
		else if(term.equals("P6"))
		{
			term = "P626";
			criteria = "and assign.marking_period in ('P636','P626')";
		}
		else if(term.equals("E1"))
		{
			term = "E111";
			criteria = "and assign.marking_period in ('E111','E113')";
		}
		else if(term.equals("E2"))
		{
			term = "E222";
			criteria = "and assign.marking_period in ('E222','E226')";
		}
		else if(term.equals("E3"))
		{
			term = "E333";
			criteria = "and assign.marking_period = 'E333'";
		}
		else if(term.equals("E4"))
		{
			term = "E444";
			criteria = "and assign.marking_period = 'E444'";
		}

		if(activeOnly)
		{
			if((term.indexOf("P424") > -1) || (term.indexOf("P525") > -1) || (term.indexOf("P626") > -1))
			{
				criteria += " and (scgrdprd = '2' or scgrdprd = '3')";
			}
			else
			{
				grdPrd = term.length() == 4 ? term.substring(2, 3) : "";
				criteria += " and scgrdprd = '"+grdPrd+"'";
			}
		}
		return criteria;
	}

	/**
	 * Reorders a value starting in YYYY-MM-DD form into MM/DD/YYYY by fixed positions; null
	 * returns an empty string, and a value shorter than ten characters throws inside the try,
	 * prints, and also returns an empty string.
	 */
	private static String formattedDate(String value)
	{
		//converts yyyy-mm-dd into MM/DD/YYYY
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";

		if(value != null)
		{
			try
			{
				value.trim();

				//Rip and repair
				MM = value.substring(5, 7);
				if(MM.length() < 2) MM = "0"+MM;

				DD = value.substring(8, 10);
				if(DD.length() < 2) DD = "0"+DD;

				YYYY = value.substring(0, 4);
				dateString = MM+"/"+DD+"/"+YYYY;
			}catch(Exception e) { e.printStackTrace(); }
		}
		return dateString;
	}

	/**
	 * Supplies the source tag passed to miscLogFile when logging errors.
	 */
	private static String getTitle()
	{
		return "<grCurrentGradesLogic>";
	}
}
