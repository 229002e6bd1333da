/*
 * Builds comma-separated roster files for one district and school year from database tables:
 * schools, staff, sections, staff-to-section, teacher-to-student, students and student-to-section.
 * exportData reads the district's web options and the school-year code, then calls the file
 * writers in a fixed order, because later files keep only rows whose staff, section or student id
 * appeared in an earlier one. The staff ids gate the section file. The section keys gate the
 * staff-section, teacher-student, student and student-section files, and the student ids gate the
 * student-section file. Every data cell passes through removeInvalidCharsFixLen and every line
 * ends with addReserved padding, while section terms depend on schedule types built by
 * getSemStartEndDatesSchedType with calendar dates as fallback.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.security.sePasswordGenerator;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Declares no fields, so all state moves between the export methods as arguments and returned
 * Vectors. One instance can run exportData for several districts in turn.
 */
public class IReadyExportLogic {

	
	/**
	 * Prints a start-up banner that includes the value of getVersion; it does no other set-up.
	 */
	public IReadyExportLogic(){
		
		System.out.println("");
		System.out.println("***********************************************");
		System.out.println("  RUNNING IREADY EXPORT CRON");
		System.out.println("  VERS.  " + getVersion());
		System.out.println("***********************************************");
		
	}
	
	
	/**
	 * Runs the whole export for one district, using dlink for every query. Returns the PamsData
	 * created at the start, which this method never fills. When the district has no option rows,
	 * it returns a fresh empty PamsData instead and writes no files; otherwise the output is the
	 * set of CSV files in the configured folder.
	 */
	public PamsData exportData(String indistrictS, PCLDataLink dlink){
		
		
		// RETURN DATA
		PamsData expPD = new PamsData();
		
		String districtS = "";
		try {
			// The district code is scrubbed before padding, so the padding loop below works on the
			// cleaned value.
			districtS = StringUtil.scrub(indistrictS);		
		}
		catch(Exception getdist) {
			getdist.printStackTrace();
		}
		
		
		
		// pad district
		try {
			// Left-pads to three characters, e.g. "24" becomes "024" while "2421" stays as it is.
			// An empty district is left empty rather than padded.
			if (!districtS.equals("")) {
				while (districtS.length() < 3){
					districtS = "0" + districtS;
				}
			}		
		}
		catch(Exception paddist) {
			paddist.printStackTrace();
		}
		
		
		String yearS = "";
		String contractyearS = "";
		String clientidS = "";
		String folderS = "";
		// Option flags default to false when their parameter is absent; each is replaced below
		// only when the options map holds its key.
		boolean spedonly = false;
		boolean spedteacher = false;
		boolean allgrade = false;
		// A one-element array holding "" makes addCoursenameFilter return an empty fragment, so
		// the queries stay unfiltered when no course option exists.
		String[] coursenameLikeFilterS = { "" };

		
		
		// OPTIONS INFO
		boolean exportstateidBool = false;
		// exportsidforstate defaults to true, so without options the local student id fills the
		// state id column. exportsisid takes precedence when both flags are true.
		boolean exportsidforstateBool = true;
		boolean exportprevyearBool = false;
		
		
		// get the year for export
		try {
			// The current year code is a four-character string such as "1718" whose first two
			// digits are the starting year; the contract-year and term substrings later depend on
			// that shape.
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			yearS = StringUtil.scrub(gy.getDate());
			gy = null;
		}
		catch(Exception gyear) {
			gyear.printStackTrace();
		}
		
		

		boolean notsetupBool = false;
		try {
			
			// Values come back as strings, so each flag goes through Boolean.valueOf, which gives
			// true only for "true" in any letter case and false for anything else, including "yes"
			// or "1".
			HashMap optsHM = getWebOptionValues(districtS, dlink);
			
			// A district with no option rows is treated as not set up, and the method returns
			// below before any file is written.
			if (optsHM == null || optsHM.isEmpty()) {
				notsetupBool = true;
			}
			
			
			// The folder is concatenated directly with each file name, so it must end with a path
			// separator: "/exports/" gives "/exports/School.csv", while an empty folder writes
			// into the working directory.
			if (optsHM.containsKey("outputfolder")) {
				folderS = (String)optsHM.get("outputfolder");
				folderS = StringUtil.scrub(folderS);			
			}
			
			if (optsHM.containsKey("spedonly")) {
				spedonly = Boolean.valueOf( (String)optsHM.get("spedonly") );
			}
			
			if (optsHM.containsKey("spedteacher")){
				spedteacher = Boolean.valueOf( (String)optsHM.get("spedteacher") );
			}
			
			if (optsHM.containsKey("allgrade")) {
				allgrade = Boolean.valueOf( (String)optsHM.get("allgrade") );
			}
			
			if (optsHM.containsKey("clientid")){
				clientidS = (String)optsHM.get("clientid");
				clientidS = StringUtil.scrub(clientidS);
			}
			
			if (optsHM.containsKey("exportsisid")) {
				exportstateidBool = Boolean.valueOf( (String)optsHM.get("exportsisid") );
			}
			
			if (optsHM.containsKey("exportsidforstate")) {
				exportsidforstateBool = Boolean.valueOf( (String)optsHM.get("exportsidforstate") );
			}
			
			if (optsHM.containsKey("exportprevyear")) {
				exportprevyearBool = Boolean.valueOf( (String)optsHM.get("exportprevyear") );
			}
			
			
			// set up like 
			try {
				// A value such as "MATH,READ" becomes {"MATH","READ"}. A blank entry from
				// "MATH,,READ" survives the split, but addCoursenameFilter skips it.
				if ( optsHM.containsKey("coursenamelikefilter") ) {
					String cnamesfilterS = (String)optsHM.get("coursenamelikefilter");
					
					cnamesfilterS = (cnamesfilterS == null ? "" : cnamesfilterS.trim());
					
					if (!cnamesfilterS.equals("")) {
						coursenameLikeFilterS = cnamesfilterS.split(",");
					}
					
					cnamesfilterS = null;
				}
			}
			catch(Exception getcnameslike) {
				getcnameslike.printStackTrace();
			}

			
			
			optsHM = null;
			
			
		}
		catch(Exception wovals){
			wovals.printStackTrace();			
		}
		

		// not set up??
		if (notsetupBool) {
			// Returning here means a district without options gets neither files nor the finish
			// message.
			return new PamsData();
		}
		

		
		// When exportprevyear is true, getYearToExport swaps in the previous year code until the
		// first calendar day of the current year has passed, e.g. "1718" becomes "1617".
		try {
			
			// should we export last years file???
			if (exportprevyearBool) {
				
				// use the previous year while the current school year has not started yet
				yearS = getYearToExport(dlink, yearS, districtS);
				
			}
			
		}
		catch(Exception getpyear){
			getpyear.printStackTrace();
		}
		

		try {
			
			// get the appropriate contract year
			if (!yearS.equals("")) {
				// Century prefix plus the first two digits, "1718" giving "2017". This value is
				// only logged here; the staff export derives its own copy the same way.
				contractyearS = "20" + yearS.substring(0, 2);
			}
			
			contractyearS = contractyearS.trim();
		}
		catch(Exception getcyear) {
			getcyear.printStackTrace();
		}
		
		

		
		System.out.println("IReadyExportLogic...exporting records for year: (" + yearS + ") " + " and contract year:  (" + contractyearS + ")");
				
		// instantiate the sped object (just once)
		isSped jsped = null;
		try {
			// One isSped instance built for today's date is shared by every student row in the
			// student file rather than rebuilt per row.
			jsped = new isSped(new java.util.Date(), dlink.getConnection());
		}
		catch(Exception getsped) {
			getsped.printStackTrace();
		}


		// set up number of empty columns for each file
		int reservedcolsI = 10;
		// reservedcolsI goes to the school, staff, staff-section, teacher-student and
		// student-section files. schoolreservedcolsI goes to the section and student files, so
		// those end with eight reserved columns and the school file with ten.
		int schoolreservedcolsI = 8;		
		
		// The calls must keep this order. Staff returns the ids that exportSectionFile uses to
		// drop sections, and the section keys gate the next four files. exportStudentFile returns
		// the student ids that exportStudentSectionFile needs. Each export catches its own
		// exceptions and returns what it gathered so far, so a failed file usually lets later ones
		// run with shorter or empty lists instead of reaching the catch below.
		try {

			// EXPORT THE SCHOOL FILE
			exportSchoolFile(districtS, dlink, folderS, yearS, clientidS, reservedcolsI);
			
			
			// EXPORT THE STAFF FILE
			Vector idsV = exportStaffFile(districtS, dlink, folderS, allgrade, spedteacher, yearS, clientidS, reservedcolsI, coursenameLikeFilterS);
			
			
			// EXPORT THE SECTION FILE
			// load a vector of section numbers...used in the student/staff section files
			Vector sectionsV = exportSectionFile(districtS, dlink, folderS, yearS, allgrade, clientidS, idsV, schoolreservedcolsI, coursenameLikeFilterS);

			
			// EXPORT THE STAFF-SECTION FILE
			exportStaffSectionFile(districtS, dlink, folderS, spedteacher, yearS, allgrade, clientidS, sectionsV, reservedcolsI, coursenameLikeFilterS);
			
			// EXPORT THE TEACHER-STUDENT FILE
			exportTeacherStudentFile(districtS, dlink, folderS, spedteacher, yearS, sectionsV, reservedcolsI, coursenameLikeFilterS);
			
			// populated in the student file export and used in the student-section file export
			Vector stuidsV = exportStudentFile(districtS, dlink, folderS, yearS, clientidS, allgrade, spedonly, jsped, exportstateidBool, exportsidforstateBool, sectionsV, schoolreservedcolsI, coursenameLikeFilterS);
		
			// EXPORT THE STUDENT-SECTION FILE
			exportStudentSectionFile(districtS, dlink, folderS, yearS, allgrade, clientidS, spedonly, sectionsV, stuidsV, reservedcolsI, coursenameLikeFilterS);
		
		}
		catch(Exception eigen){
			
			// Reached only by an exception that escapes an export method. Later files in the
			// sequence are then skipped, but the finished message below still prints.
			String logmsgS = "ERROR OCCURED WHILE RUNNING THE IREADY EXPORT PROGRAM";
			System.out.println(logmsgS);
			eigen.printStackTrace();
						
		}
		
		
		// write the success to the screen
		System.out.println("FINISHED PROCESSING THE DATA FOR THE IREADY EXPORT FOR DISTRICT: " + districtS);
		
		
		
		return expPD;
		
	}
	
	
	
	/**
	 * Writes School.csv with one row per distinct school in sponsor for the year, each carrying
	 * the district name read from the school '700' row. The last parameter sets the reserved
	 * column count, which is ten as called from exportData. Cells are cut to the widths passed to
	 * removeInvalidCharsFixLen, e.g. the state to two characters and names to 100.
	 */
	private void exportSchoolFile(String distS, PCLDataLink dlink, String folderS, String yearS, String clientidS, int schoolreservedcolsI) {

		try {

			// set up the file for export
			PrintWriter FileOutput = null;
			// If the writer cannot be opened, FileOutput stays null and the header println throws.
			// The outer catch prints that exception, so no query runs and no file is written.
			try {
				File ExpFile = new File(folderS + "School.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT SCHOOL file!");
				exception.printStackTrace();
			}
			
				
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("School ID,");
			outB.append("School Name,");
			outB.append("District Name,");
			outB.append("State,");    // should be the state abbreviation;  for example, NY.
			outB.append("NCES ID,");
			outB.append("Partner ID,");
			outB.append("Action,");			
			// Header cells end in commas, so addReserved continues the same line with Reserved1,
			// Reserved2 and so on, with no trailing comma.
			outB = addReserved(outB, schoolreservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			// The buffer is shared by the header and every row, so it is emptied after each
			// println; skipping this would prepend the previous line to the next.
			outB = outB.delete(0, outB.length());
			
				
				
				String distnameS = "";
				String selS = "";				
				
				// the district name
				selS = "select distinct spname from sponsor where spyear=? and spdistrict=? and spschool='700'";
				// first() takes the first matching sponsor row with school '700' for the district
				// name. With no such row, the district column stays empty on every line.
				PreparedStatement ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				ResultSet eRS = ePS.executeQuery();
				
				if (eRS != null) {
					if (eRS.first()) {
						distnameS = StringUtil.scrub(eRS.getString("spname"));
					}					
				}
				
				
				// the data
				selS = "select distinct spschool,spname,spstate from sponsor where spyear=? and spdistrict=? and spschool<>'000' and spschool<'700' order by spschool";
				// spschool is compared as text, so '<'700'' keeps codes such as '001' through
				// '699' when codes are three-digit zero-padded strings. '000' is excluded
				// explicitly and rows come out in school order.
				ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				eRS = ePS.executeQuery();
				
				if (eRS != null) {
				
					eRS.beforeFirst();
					while( eRS.next()){
						
						String schS = StringUtil.scrub( eRS.getString("spschool") );
						String nameS = StringUtil.scrub( eRS.getString("spname") );
						String stateS = StringUtil.scrub( eRS.getString("spstate") );
						
						
						// write the line
						outB.append(removeInvalidCharsFixLen(clientidS, 32)   		+ ",");
						// Each row holds eight data cells, each followed by a comma, and the last
						// three (NCES ID, Partner ID, Action) are empty. addReserved with an empty
						// header then adds one comma fewer than the reserved count, so with ten
						// reserved columns the line ends in ten empty cells.
						outB.append(removeInvalidCharsFixLen(schS, 32)  			+ ",");
						outB.append(removeInvalidCharsFixLen(nameS, 100)			+ ",");
						outB.append(removeInvalidCharsFixLen(distnameS, 100) 		+ ",");
						outB.append(removeInvalidCharsFixLen(stateS, 2)				+ ",");
						
						// currently null
						outB.append(removeInvalidCharsFixLen("", 12)				+ ",");
						
						// currently null
						outB.append(removeInvalidCharsFixLen("", 64)				+ ",");
						
						// currently null
						outB.append(removeInvalidCharsFixLen("", 1)					+ "," );

						// placeholders
						outB = addReserved(outB, schoolreservedcolsI, "");
						
						
						// output
						FileOutput.println(outB.toString());
						outB = outB.delete(0, outB.length());
						
					}
				}
				
				
				// close the db objects
				try {
					
					// Result set, statement and writer are each closed in their own try, so one
					// failing close does not stop the others; the same pattern repeats in every
					// export method.
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					// close releases the file after the flush; a failure here is only printed, and
					// the file may then hold fewer lines than were built.
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
				
			
		}
		catch(Exception eschfile){
			eschfile.printStackTrace();
		}
	
		
		
	}
	
	
	
	
	// STUDENT.CSV FILE
	private Vector exportStudentFile(String distS, PCLDataLink dlink, String folderS, String yearS, String clientidS, 
			boolean allgrade, boolean spedonly, isSped jsped, boolean exportstateidBool, boolean exportsidforstateBool, 
			Vector sectionsV, int reservedcolsI, String[] coursenameLikeFilterS) {
		
		
		// local vector to house the kids that are coming out in the section file
		Vector stuidsV = new Vector(1, 1);		
		
		
		// Writes Student.csv and returns the ids of the students it accepted, which
		// exportStudentSectionFile uses as its gate. The query yields one row per student and
		// joined schedule row, so a student can appear many times. A row is used only if its
		// school+section key is in sectionsV, and only the first accepted row per student is
		// written, because stuidsV records the id.
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "Student.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT STUDENT file!");
				exception.printStackTrace();
			}
			
				
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("School ID,");   // can be null
			outB.append("School Name,");
			outB.append("Student SIS ID,");
			outB.append("Student Number,");
			outB.append("First Name,");
			outB.append("Last Name,");
			outB.append("Grade Level,");
			outB.append("User Name,");
			outB.append("Password,");
			outB.append("DOB,");   // nullable
			outB.append("Ethnicity,"); // options below
			outB.append("Hispanic,");
			outB.append("Gender,");
			outB.append("Economically Disadvantaged,");
			outB.append("English Learner,");
			outB.append("Special Education,");
			outB.append("Migrant,");
			outB.append("Math Developmental Level,");
			outB.append("English Developmental Level,");
			outB.append("D&I-Math Class1,");
			outB.append("D&I Reading Class1,");
			outB.append("Partner ID,");
			outB.append("Action,");
			outB.append("RTI Level,");  // options below
			outB.append("Gifted/Talented,");
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
				
								
				String selS = "";				
				
				
				// the data
				selS = "select distinct stschool,stsidno,stlname,stfname,stgrade,ststateid,stlunch,stethnic,stenglishprof,stbirthdate,case when stgender='M' then 'Male' else 'Female' end as stgender,";
				// The key is the trimmed school code followed by the trimmed section, e.g. '003'
				// and '12A' give '00312A', the same form exportSectionFile stores in sectionsV.
				selS = selS + "btrim(scschool)||btrim(scsec) as section, spname ";
				selS = selS + "from stu0001 left join schedprd on (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno ";				
				
				// allgrade admits grade -1 as well; otherwise only grades 0 through 12 qualify,
				// both here on the schedule rows and below on the student rows.
				if (allgrade) {
					selS = selS + "and (scgrade is not null and (to_number(scgrade,'00')>=-1 and to_number(scgrade,'00')<13)) ";
				}
				else {
					selS = selS + "and (scgrade is not null and (to_number(scgrade,'00')>-1 and to_number(scgrade,'00')<13)) ";
				}
				
				// add the course name filter
				try {
					
					// The course filter is placed inside the left join's condition, so it limits
					// which schedule rows join but not which students are read.
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "sccor");
					
				}
				catch(Exception addcname) {
					addcname.printStackTrace();
				}
				
				
				
				// Only students whose entry date is on or before today and whose leave date is
				// null or after today are read. The two placeholders are year then district,
				// matching the setString calls below.
				selS = selS + ") left outer join sponsor on (styear = spyear and stdistrict = spdistrict and stschool = spschool) where styear=? and stdistrict=? and ((stedate is null or stedate<=current_date) and (stldate is null or stldate>current_date)) ";
				
				if (allgrade) {
					selS = selS + "and (stgrade is not null and to_number(stgrade,'00')>=-1 ";
				}
				else {
					selS = selS + "and (stgrade is not null and to_number(stgrade,'00')>-1 ";
				}
				
				selS = selS + "and to_number(stgrade,'00')<13) order by stschool";
				
				System.out.println("[SQL TO GET STUDENT]" + selS);
				
				PreparedStatement ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				
				Date asofD = new java.util.Date();
				ResultSet eRS = ePS.executeQuery();
				
				
				if (eRS != null) {
					
					eRS.beforeFirst();
					
					
					// migrant info...'21'
					isInCodeStore inPrograms = null;
					try {
						// Loads the code store for category 'PROGRAMS' with code '21'; a student
						// found there is written with Migrant true. If loading fails, inPrograms
						// stays null and every student is written as false.
						inPrograms = new isInCodeStore(new java.util.Date(), dlink.getConnection(), distS, "PROGRAMS", "'21'");
					}
					catch(Exception igp) {
						igp.printStackTrace();
					}
					
										
					// load the rti table
					HashMap rtiHM = getRTI(distS, dlink);
					
					// iterate the students
					while( eRS.next()){
						
						String sidnoS = StringUtil.scrub(eRS.getString("stsidno"));
						String sectionS = StringUtil.scrub(eRS.getString("section"));
						
						// is this student's section getting exported on the SECTION file?
						// presumes that the section file is exported BEFORE THIS FILE
						if ( sectionsV.contains(sectionS)) {
							
							// make sure that we don't export duplicates
							if (!stuidsV.contains(sidnoS)) {
								
								// add to list of students output for the section folder
								stuidsV.add(sidnoS);
								
								
								// SPED ONLY???
								if (spedonly) {
									
									// The id is already in stuidsV before this test, so a student
									// rejected here still counts as accepted;
									// exportStudentSectionFile repeats the same sped test on its
									// own rows. Only sped students who are not gifted/talented
									// pass. If the check throws, for instance because jsped is
									// null, the exception is printed and the student is written
									// anyway.
									try {
										
										if (  (jsped.isSpedStudent(sidnoS)) && (!jsped.isGiftedTalented(sidnoS))  ) {
											;
										}
										else {
											// continue abandons this row and moves on to the next
											// result row.
											continue;
										}
										
									}
									catch(Exception gsped) {
										gsped.printStackTrace();
									}
									
								}								
								
								
								String schS = StringUtil.scrub( eRS.getString("stschool") );
								
								
								// pad school
								try {
									// School codes are left-padded to three digits, e.g. '3' to
									// '003', so they match the RTI keys built by getRTI and the
									// school codes in the other files.
									if (!schS.equals("")) {
										while( schS.length() < 3) {
											schS = "0" + schS;
										}
									}									
								}
								catch(Exception getsch){
									getsch.printStackTrace();
								}
								
								
								
								String schoolname = StringUtil.scrub( eRS.getString("spname") );
								String firstnameS = StringUtil.scrub( eRS.getString("stfname") );
								String lastnameS = StringUtil.scrub( eRS.getString("stlname") );								
								String dobS = StringUtil.scrub( eRS.getString("stbirthdate") );
								String genderS = StringUtil.scrub( eRS.getString("stgender") );
								
								
								String stateidS = "";
								// When exportsisid is true the stored state id is written.
								// Otherwise exportsidforstate copies the local student id into
								// that column, and with both flags false the cell stays empty.
								if (exportstateidBool) {									
									stateidS = StringUtil.scrub( eRS.getString("ststateid") );
								}
								else if (exportsidforstateBool) {
									stateidS = sidnoS;
								}
																
								
								String gdlevelS = "";
								try {
									// parseInt drops leading zeros, so '05' becomes '5' and '-1'
									// stays '-1'. A non-numeric grade is printed and leaves the
									// cell empty.
									gdlevelS = String.valueOf(Integer.parseInt(StringUtil.scrub( eRS.getString("stgrade") )));			
								}
								catch(Exception getgd){
									getgd.printStackTrace();
								}
								
								
								// ECONDISADV...null defaults to "false"
								String econdisadvS = "false";
								String lunchS = StringUtil.scrub( eRS.getString("stlunch") );
								// Only lunch codes LU1 and LU2 set Economically Disadvantaged to
								// true; any other code, including none, leaves false.
								if ( (lunchS.equals("LU1")) || (lunchS.equals("LU2")) ) {
									econdisadvS = "true";
								}
								
								
								// ETHNIC CODES
								String ethnicS = StringUtil.scrub( eRS.getString("stethnic") );
								
								// Stored codes are renumbered 0→5, 1→3, 2→6, 3→2, 4→1 and 5→4, and
								// code 2 also sets Hispanic to true. Any other value, an empty one
								// included, becomes 6 with Hispanic left false.
								String hispanicS = "false";
								if (ethnicS.equals("0")) {
									ethnicS = "5";
								}
								else if (ethnicS.equals("1")) {
									ethnicS = "3";
								}
								else if (ethnicS.equals("2")) {
									ethnicS = "6";
									hispanicS = "true";
								}
								else if (ethnicS.equals("3")) {
									ethnicS = "2";
								}
								else if (ethnicS.equals("4")) {
									ethnicS = "1";
								}
								else if (ethnicS.equals("5")) {
									ethnicS="4";
								}
								else {
									ethnicS = "6";
								}
								
								
								// English Language Learner
								String englishlearnerS = "false";
								// An empty proficiency code or '01' leaves English Learner false;
								// every other code sets it to true.
								if ( (StringUtil.scrub( eRS.getString("stenglishprof")).equals("")) || (StringUtil.scrub( eRS.getString("stenglishprof") ).equals("01")) ) {
									;
								}
								else {
									englishlearnerS = "true";
								}
								
								
								
								// DEFAULT...NO SPED AND NO GIFTED/TALENTED
								String spedS = "false";
								String gifttalS = "false";

								// SPED VS. G&T
								if (jsped != null) {
									
									
									// special ed student
									try {
										
										// The Special Education column is true only for sped
										// students who are not also gifted/talented, so the two
										// flags are never both true. The checks sit in separate
										// try blocks, so a failure in one still lets the other
										// run.
										if (  (jsped.isSpedStudent(sidnoS)) && (!jsped.isGiftedTalented(sidnoS))  ) {
											spedS = "true";
										}
										
									}
									catch(Exception gsped) {
										gsped.printStackTrace();
									}
									
									
									// gifted and talented
									try {
										
										if ( jsped.isGiftedTalented(sidnoS) ) {
											gifttalS = "true";
										}
										
									}
									catch(Exception ggt) {
										ggt.printStackTrace();
									}
									
								}
								
								
								// MIGRANT...program code '21'
								String migrantS = "false";
								try {
									
									if (inPrograms != null) {
																				
										// Any exception from the lookup forces false instead of
										// stopping the row.
										if ( inPrograms.isInCodeStore(sidnoS) ) {
											migrantS = "true";
										}
										
									}
								}
								catch(Exception getmigrant) {
									migrantS = "false";
								}
								
								
								// RTI
								String rtiS = "";
								try {
									
									// The key is student id plus padded school, e.g. '12345' +
									// '003'. A hit writes 'Tier 1', 'Tier 2' or 'Tier 3', and a
									// miss leaves the cell empty.
									if ( rtiHM.containsKey(sidnoS + schS) ) {
										
										// CAN BE TIER 1, 2 OR 3
										rtiS = "Tier " + StringUtil.scrub( (String)rtiHM.get(sidnoS + schS) );
										rtiS = rtiS.trim();
									}
									
								}
								catch(Exception gettier) {
									gettier.printStackTrace();
								}
								
								
								// USERNAME AND PASSWORD
								String usernameS = "";
								String passwordS = "";
								
								
								
								// All three branches build the username the same way: first
								// initial, last initial, then student id, e.g. Ann Lee with id
								// 12345 gives 'AL12345', with any empty part left out. They differ
								// only in the password: the "iberville" branch always generates
								// one, while the others generate it only when the student id is
								// non-empty.
								if(   (distS.equals(getDistrict("gulfport")))   ){
									
									try {
										if (!firstnameS.equals("")){
											usernameS = usernameS + firstnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!lastnameS.equals("")) {
											usernameS = usernameS + lastnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!sidnoS.equals("")){
											usernameS = usernameS + sidnoS;
										}
										usernameS = usernameS.trim();
									}
									catch(Exception gusername){
										gusername.printStackTrace();
									}
									
									
									
									try {
										if (!sidnoS.equals("")){
											// The generated value goes in the Password column,
											// which removeInvalidCharsFixLen later caps at 24
											// characters.
											passwordS = passwordS + sePasswordGenerator.generatePassword(8);
										}
										
										passwordS = passwordS.trim();
									}
									catch(Exception gpassword){
										gpassword.printStackTrace();
									}
									
									
								}
								else if (distS.equals(getDistrict("iberville"))){
									
									// username's must be unique
									try {
										if (!firstnameS.equals("")){
											usernameS = usernameS + firstnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!lastnameS.equals("")) {
											usernameS = usernameS + lastnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!sidnoS.equals("")){
											usernameS = usernameS + sidnoS;
										}
										usernameS = usernameS.trim();
									}
									catch(Exception susername){
										susername.printStackTrace();
									}
									
									
									
									// a random one, not the student id
									passwordS = sePasswordGenerator.generatePassword(8);
									
								}
								// VS. OTHERS
								else {
									
									try {
										if (!firstnameS.equals("")){
											usernameS = usernameS + firstnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!lastnameS.equals("")) {
											usernameS = usernameS + lastnameS.substring(0, 1);
										}
										usernameS = usernameS.trim();
										
										if (!sidnoS.equals("")){
											usernameS = usernameS + sidnoS;
										}
										usernameS = usernameS.trim();
									}
									catch(Exception gusername){
										gusername.printStackTrace();
									}
									
									
									
									try {
										if (!sidnoS.equals("")){
											passwordS = passwordS + sePasswordGenerator.generatePassword(8);
										}
										
										passwordS = passwordS.trim();
									}
									catch(Exception gpassword){
										gpassword.printStackTrace();
									}
									
								}
									
									
	
								
								
								
								// write the line
								outB.append(removeInvalidCharsFixLen(clientidS, 32)   	+ ",");
								
								// ADD THE SCHOOL NUMBER
								outB.append(removeInvalidCharsFixLen(schS, 32)   	+ ",");
								
								// ADD THE SCHOOL NAME
								outB.append(removeInvalidCharsFixLen(schoolname, 50)  + ",");
								
								// state ID is NCES/Federal or State ID number for the student
								outB.append(removeInvalidCharsFixLen(stateidS, 32)   	+ ",");
								
								// add the student id
								outB.append(removeInvalidCharsFixLen(sidnoS, 50)  + ",");
								
								
								// add the first name
								outB.append(removeInvalidCharsFixLen(firstnameS, 50)   + ",");
								
								
								// add last name
								outB.append(removeInvalidCharsFixLen(lastnameS, 50)   + ",");
								
								
								// grade level...Integer.parseInt removed the leading 0's
								outB.append(removeInvalidCharsFixLen(gdlevelS, 2)		+ ",");
								
								
								// USERNAME
								// student's username must be unique across the district;  only alphanumeric characters allowed
								outB.append(removeInvalidCharsFixLen(usernameS, 50)			+ ",");
								
								
								// PASSWORD
								// password must be at least 6 characters in length and can include letters, numbers, and special characters
								outB.append(removeInvalidCharsFixLen(passwordS, 24)			+ ",");
								
								
								// add dob
								outB.append(removeInvalidCharsFixLen(dobS, 10)				+ ",");
								
								
								// ethnicity
								outB.append(removeInvalidCharsFixLen(ethnicS, 1)			+ ",");
								
								
								// hispanic
								outB.append(removeInvalidCharsFixLen(hispanicS, 5)			+ ",");
								
								
								// gender
								outB.append(removeInvalidCharsFixLen(genderS, 6)			+ ",");
								
								
								// econdisav
								outB.append(removeInvalidCharsFixLen(econdisadvS, 5)				+ ",");
								
								
								// englishlearner
								outB.append(removeInvalidCharsFixLen(englishlearnerS, 5)			+ ",");
								
								
								// special ed
								outB.append(removeInvalidCharsFixLen(spedS, 5)			+ ",");
								
								
								
								// migrant
								outB.append(removeInvalidCharsFixLen(migrantS, 5)			+ ",");
								
								
								
								// developmental level (placeholder) - eg. 01, 02, 03, 04, 05, 06
								outB.append(removeInvalidCharsFixLen("", 1)			+ ",");
								
								
								// developmental level (placeholder) - eg. *, 01, 02, 03, 04, 05, 06
								outB.append(removeInvalidCharsFixLen("", 1)			+ ",");
								
								
								// d&i placeholder...list MUST reference a section
								outB.append(removeInvalidCharsFixLen("", 1)			+ ",");
								
								
								// d&i placeholder
								outB.append(removeInvalidCharsFixLen("", 1)			+ ",");
								
								
								// placeholder
								outB.append(removeInvalidCharsFixLen("", 64)				+ ",");
								
								
								// action -- currently null
								outB.append(removeInvalidCharsFixLen("", 1)					+ "," );

								
								
								// rti level
								outB.append(removeInvalidCharsFixLen(rtiS, 6)					+ "," );
								
								
								// gifted/talented
								outB.append(removeInvalidCharsFixLen(gifttalS, 5)					+ "," );
								
								
								
								// RESERVED COLUMNS
								outB = addReserved(outB, reservedcolsI, "");
								
								
								// output
								FileOutput.println(outB.toString());
								// The finished line has 26 data cells in header order before the
								// reserved cells. Every cell has had its commas removed and been
								// cut to its width, so values such as names never split a column.
								outB = outB.delete(0, outB.length());
								
								
							} // end if (!stuidsV.contains(sidnoS))
							
							
						} // end sectionsV
												
						
					}
					
					
					// close extra objects
					rtiHM = null;
					// Setting jsped to null only clears this method's parameter; the caller's
					// variable still references the same isSped object.
					inPrograms = null;
					jsped = null;
					
					
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
			
			
		}
		catch(Exception estufile){
			estufile.printStackTrace();
		}
	
		
		// Returns the ids accepted so far, even when an exception cut the loop short.
		return stuidsV;
		
	}
	
	
	
		
	
	// STAFF FILE
	private Vector exportStaffFile(String distS, PCLDataLink dlink, String folderS, Boolean allgrade, Boolean spedteacher, String yearS, String clientidS, int reservedcolsI, String[] coursenameLikeFilterS) {

		// Writes Staff.csv and returns the distinct staff ids written, which exportSectionFile
		// uses to drop sections of unlisted staff. Staff qualify when they have an active site
		// position for the contract year and no past leave date. They must also have at least one
		// local, non-remote resource row in the grade range with a positive regp1..regp4 sum that
		// matches the course filter. With spedteacher, the section must also schedule a student
		// whose open special-education service is provided by that staff member.
		Vector idsV = new Vector(1, 1);
		
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "Staff.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT STAFF file!");
				exception.printStackTrace();
			}
			
			
			
			// contract year
			String contractyrS = "";
			try {
				
				if (!yearS.equals("")) {
					// '1718' gives contract year '2017', which is matched against schoolyr in the
					// position join.
					contractyrS = "20" + yearS.substring(0, 2).trim();
				}
				
			}
			catch(Exception getcyear) {
				getcyear.printStackTrace();
			}
			
			
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("School ID,");    // can be null
			outB.append("Staff Member SIS ID,");
			outB.append("First Name,");
			outB.append("Last Name,");
			outB.append("Role,");   // district-assigned role
			outB.append("Email,");
			outB.append("User Name,");
			outB.append("Password,");
			outB.append("Partner ID,");
			outB.append("Action,");			
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
				
				
			
				// the PS
				PreparedStatement ePS = null;					
				Vector semV = new Vector(1, 1);
				String selS = "";				
				
				
				// the data
				selS = "select distinct pesid,pessn,pefirstname,pelastname,obj||func as objfunc, case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then peemail1 when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then peemail2 when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then peemail3 end as email, ";
				// The school code is the site value after the district prefix, so with district
				// '024' and site '024003', substring from position 4 yields '003'.
				selS = selS + "site,obj,func,substring(site,"+(distS.length()+1)+") as school ";
				
				if (spedteacher) {					
					selS = selS + ",specialedservices.seservterminationdate";
					selS = selS + ", specialedservices.seservprovnum, specialedservices.sesidno,schedprd.scsidno,schedprd.scsec, resource.resection,resource.restaffnum";
				}
				
				
				// A position counts only when siteflag is 'Y' and today falls between its begin
				// and end dates, either of which may be null.
				selS = selS + " from personalinfo join pesitpos on (ref=personalinfo.recnum and schoolyr=? and siteflag='Y' and ((begindate is null or begindate<=current_date) and (enddate is null or enddate>current_date))) ";
 
				if (spedteacher) {
					
					selS = selS + ", specialedservices,schedprd, resource ";
					
				}
				
				
				// The subquery picks staff numbers from resource rows for the year and district
				// whose vocational district and school equal the row's own district and school.
				selS = selS + "where pedistrict=? and (peleavedate is null or peleavedate>current_date) and pesid in (select distinct restaffnum from resource where reyear=? and redistrict=? ";
				selS = selS + "and (revocdistrict=redistrict and revocschool=reschool) ";
				
				
				if (allgrade) {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>=-1 and to_number(regrade,'00')<13)) ";
				}
				else {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>-1 and to_number(regrade,'00')<13)) ";
				}
				
				selS = selS + "and reisremote is false and (regp1+regp2+regp3+regp4>0) ";
				
				// add the course name filter
				try {
					
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "recourse");
					
				}
				catch(Exception addcname) {
					addcname.printStackTrace();
				}
				
				
				selS = selS + ") ";
				
				// In sped mode resource, schedprd and specialedservices are joined by comma, and
				// these conditions tie them together. This adds the fifth placeholder, 'reyear
				// =?'.
				if (spedteacher) {
					// conditional joins to get only a SPED teacher
					selS = selS + " and specialedservices.seservterminationdate is null and specialedservices.seservprovnum = personalinfo.pessn ";
					selS = selS + " and personalinfo.pesid=resource.restaffnum and reyear =? and reyear = schedprd.scyear ";
					selS = selS + " and schedprd.scsidno=specialedservices.sesidno and schedprd.scsec = resource.resection";
				}
				
				System.out.println("[SQL TO GET STAFF]:" + selS);
				ePS = dlink.prepareStatement(selS);
				// The placeholders in order are contract year, district, year and district,
				// followed by the year again only when spedteacher adds its conditions.
				ePS.setString(1, contractyrS);
				ePS.setString(2, distS);
				ePS.setString(3, yearS);
				ePS.setString(4, distS);
				if (spedteacher) {
					ePS.setString(5, yearS);
				}
				
				ResultSet eRS = ePS.executeQuery();
				
				
				if (eRS != null) {
					
					eRS.beforeFirst();
					while( eRS.next()){
						
						String schS = StringUtil.scrub( eRS.getString("school") );
						
						
						// pad school
						try {
							if (!schS.equals("")) {
								while( schS.length() < 3) {
									schS = "0" + schS;
								}
							}									
						}
						catch(Exception getsch){
							getsch.printStackTrace();
						}
						
						
						
						// 700???  exclude
						if (schS.equals("700")){
							// Staff whose site resolves to school '700' are skipped, the same code
							// the school file reads only for the district name.
							continue;
						}
						
						
						String pesidnoS = StringUtil.scrub( eRS.getString("pesid"));
						
						//If we have processed this staff member go to the next step.
						if (idsV.contains(pesidnoS)) {
							// A staff member can return once per site, function or joined sped
							// row, and only the first is written. The query has no ORDER BY, so
							// the school code written comes from whichever row the database
							// returns first.
							continue;
						}
						//Else if we have not processed this staff member add him to idsV and process the line.
						idsV.add(pesidnoS);						
						
						
						String firstnameS = StringUtil.scrub( eRS.getString("pefirstname") );
						String lastnameS = StringUtil.scrub( eRS.getString("pelastname") );
						String emailS = StringUtil.scrub( eRS.getString("email") );
						// Every staff row gets the role 'Teacher'.
						String roleS = "Teacher";    // "Administrator"; "Teacher"; "Staff" ; DEFAULT...EVERYONE IS A TEACHER
						
						
						// USERNAME AND PASSWORD
						String usernameS = "";
						String passwordS = "";
						
						
						
						
						// "gulfport" usernames are first name, a dot and last name, e.g.
						// 'Ann.Lee', or '.Lee' when the first name is empty, and the password is
						// 'gsd' followed by generatePassword(8). "iberville" uses the selected
						// email as the username, in its original case. All others use the initials
						// plus the staff id, e.g. 'AL4567', with a password only when the id is
						// non-empty.
						if(   (distS.equals(getDistrict("gulfport")))   ){
							
							try {
								
								if (!firstnameS.equals("")){
									usernameS = usernameS + firstnameS;
								}
								
								usernameS = usernameS.trim();
								
								
								if (!lastnameS.equals("")) {
									usernameS = usernameS + "." + lastnameS;
								}
								
								usernameS = usernameS.trim();
								
							}
							catch(Exception gusername){
								gusername.printStackTrace();
							}
							
							
							
							try {
								
								passwordS = passwordS + "gsd" + sePasswordGenerator.generatePassword(8);
								passwordS = passwordS.trim();
								
							}
							catch(Exception gpassword){
								gpassword.printStackTrace();
							}
							
							
						}
						else if (distS.equals(getDistrict("iberville"))) {
							
							// email must be unique
							usernameS = emailS;
							
							
							// a random one, not the staff id
							passwordS = sePasswordGenerator.generatePassword(8);
							
						}
						// else all others
						else {
							
							try {
								
								if (!firstnameS.equals("")){
									usernameS = usernameS + firstnameS.substring(0, 1);
								}
								
								usernameS = usernameS.trim();
								
								
								if (!lastnameS.equals("")) {
									usernameS = usernameS + lastnameS.substring(0, 1);
								}
								
								usernameS = usernameS.trim();
								
								if (!pesidnoS.equals("")){
									usernameS = usernameS + pesidnoS;
								}
								
								usernameS = usernameS.trim();
								
							}
							catch(Exception gusername){
								gusername.printStackTrace();
							}
							
							
							
							try {
								
								if (!pesidnoS.equals("")){
									passwordS = passwordS + sePasswordGenerator.generatePassword(8);
								}
								
								passwordS = passwordS.trim();
								
							}
							catch(Exception gpassword){
								gpassword.printStackTrace();
							}
							
						}
						
						
						
						
						// write the line
						outB.append(removeInvalidCharsFixLen(clientidS, 32)   			+ ",");
						
						// The email is lower-cased before the 100-character cap. It comes from the
						// first of the three email slots whose type is '02' and whose value is
						// non-empty.
						outB.append(removeInvalidCharsFixLen(schS, 32)					+ ",");
						
						//staff id is staff id that can be NCES ID...or district assigned id
						outB.append(removeInvalidCharsFixLen(pesidnoS, 32)				+ ",");					
						outB.append(removeInvalidCharsFixLen(firstnameS, 50)   			+ ",");					
						outB.append(removeInvalidCharsFixLen(lastnameS, 50)   			+ ",");
						
						
						// role
						outB.append(removeInvalidCharsFixLen(roleS, 30)					+ ",");
						
						
						// email
						outB.append(removeInvalidCharsFixLen(emailS.toLowerCase(), 100)			+ ",");
						
						
						// user name...MUST BE unique across the entire District
						outB.append(removeInvalidCharsFixLen(usernameS, 50)					+ ",");
						
						
						// pwd
						outB.append(removeInvalidCharsFixLen(passwordS, 24)					+ ",");
						
						
						// placeholder
						outB.append(removeInvalidCharsFixLen("", 64)				+ ",");
						
						
						// action -- currently null
						outB.append(removeInvalidCharsFixLen("", 1)					+ "," );

						
						
						
						// RESERVED COLUMNS
						outB = addReserved(outB, reservedcolsI, "");
						
						
						// output
						FileOutput.println(outB.toString());
						outB = outB.delete(0, outB.length());
						
							
					}
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
				
			
		}
		catch(Exception estaffile){
			estaffile.printStackTrace();
		}
	
		
		// Returns the ids collected so far, even if an exception stopped the loop.
		return idsV;
		
	}
	
	
	
	
	// SECTIONS FILE
	private Vector exportSectionFile(String distS, PCLDataLink dlink, String folderS, String yearS, Boolean allgrade, String clientidS, Vector idsV, int reservedcolsI, String[] coursenameLikeFilterS) {
		
		
		// return vector with the sections that get output in this file
		Vector sectionsV = new Vector(1, 1);
		
		
		// Writes Section.csv and returns every section key it wrote, in school+section form, as
		// the gate for the four files that follow. Rows come from resource for the year,
		// left-joined to courses for the subject group and limited to staff found in personalinfo,
		// then in Java to ids in idsV. A duplicate key is logged but still written and added, so
		// sectionsV can hold it twice.
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "Section.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT SECTION file!");
				exception.printStackTrace();
			}
			
				
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("School ID,");
			outB.append("Section ID,");
			outB.append("Name,");
			outB.append("Grade Level,");
			outB.append("Term,");
			outB.append("Code,");
			outB.append("Location,");
			outB.append("Partner ID,");
			outB.append("Action,");
			outB.append("Course Name,");
			outB.append("Subject,");
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
				
				
			
				// the PS
				PreparedStatement ePS = null;					
				String selS = "";				
				
				// the data...active staff only
				selS = "select distinct reteacher,restaffnum,reschool,btrim(reschool)||btrim(resection) as resection,recourse,regrade,resemester,resemester2,resemester3,resemester4,reroom,cogroup from resource left outer join courses on (cogdfrom=to_number(regrade,'00') and cocorlocal=recourse and (codistrict=redistrict or codistrict is null or codistrict='') and (coschool='700' or coschool=reschool or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%')) where reyear=? and redistrict=? and (revocdistrict=redistrict and revocschool=reschool) and reisremote is false and restaffnum in (select distinct pesid from personalinfo) ";
				
				// As in the other files, allgrade admits grade -1 in addition to 0 through 12.
				if (allgrade) {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>=-1 and to_number(regrade,'00')<13)) ";
				}
				else {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>-1 and to_number(regrade,'00')<13)) ";
				}
				
				selS = selS + "and (regp1+regp2+regp3+regp4>0) ";
				
				
				// add the course name filter
				try {
					
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "recourse");
					
				}
				catch(Exception addcname) {
					addcname.printStackTrace();
				}
				
				
				
				
				// Ordering by school then grade lets the loop fetch a schedule type only when
				// either value changes.
				selS = selS + "order by reschool,regrade";
								
				
				ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				
				ResultSet eRS = ePS.executeQuery();
				
				
				
				
				// previous school/grade...the schedule type is looked up again when either changes
				String lastschS = "";
				// Both start empty, so the first row always triggers a schedule-type lookup.
				String lastgdlevelS = "";
				
				
				// number of semesters
				String numsemesS = "2";
				
				
				
				// format dates for calendar type 10 records
				// load HashMap with record
				// start date, end date
				HashMap calStartEndDatesHM = new HashMap();
				
				
				
				
				// default
				HashMap calHM = new HashMap();
				
				
				// add the calendar capture
				try {
					
					// calendar info
					PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
					// The returned map is read below as keyed by year+district+school, with a
					// Vector holding the start date at index 0 and the end date at index 1.
					calHM = cal10.getCalendarDates(yearS, distS, "");
					cal10 = null;
					
				}
				catch(Exception getcaldates) {
					getcaldates.printStackTrace();
				}
				
				
				//If this is null set it to empty HashMap
				if(calHM == null){
					calHM = new HashMap();
				}
				
				
				
				
				// ADD CALENDAR START/END DATES PER SCHOOL
				try {
					
					String spselS = "select distinct spschool from sponsor where spyear=? and spdistrict=?";
					PreparedStatement spPS = dlink.prepareStatement(spselS);
					spPS.setString(1, yearS);
					spPS.setString(2, distS);
					ResultSet spRS = spPS.executeQuery();
					
					
					if (spRS != null){
						
						spRS.beforeFirst();
						while (spRS.next()) {
							
							String spschS = StringUtil.scrub( spRS.getString("spschool") );							
							
							// For each sponsor school with a calendar entry, the dates are copied
							// under 'START'+key and 'END'+key, e.g. 'START1718024003'.
							// getSemStartEndDatesSchedType looks up these keys when the switches
							// dates are blank.
							if (calHM.containsKey(yearS + distS + spschS)) {
								
								Vector dV = (Vector)calHM.get(yearS + distS + spschS);
								
								// fix just in case
								if (dV == null) {
									dV = new Vector(1, 1);
								}
								
								// should be 2 elements, sdate, edate
								if (dV.size() > 0) {
									
									String sdateS = dV.elementAt(0).toString();
									sdateS = StringUtil.scrub(sdateS);
										
									String edateS = dV.elementAt(1).toString();
									edateS = StringUtil.scrub(edateS);
									
									// add to the cal/sem map
									calStartEndDatesHM.put("START" + yearS + distS + spschS, sdateS);
									calStartEndDatesHM.put("END" + yearS + distS + spschS, edateS);
									
									
									// clear junk
									edateS = null;
									
								}
								
								
							}
							
							
							
						}
						
						
					}
					
					
					// clean up
					try {
						
						if (spRS != null){
							spRS.close();
							spRS = null;
						}					
					}
					catch(Exception eps){
						eps.printStackTrace();
					}
					
					
					
					try {
						
						if (spPS != null){
							spPS.close();
							spPS = null;
						}					
					}
					catch(Exception eresults){
						eresults.printStackTrace();
					}

					
				}
				catch(Exception gstartenddates){
					gstartenddates.printStackTrace();
				}
				
				
				// semester dates and schedule types
				HashMap semDatesTypeHM = new HashMap();
				
				try {
					
					// The year is wrapped in single quotes because it is inserted into an IN list.
					// The result has one row, holding the schedule map.
					PamsData semPD = getSemStartEndDatesSchedType("'" + yearS + "'", distS, dlink, calStartEndDatesHM);
					
					if (semPD != null){
						
						semDatesTypeHM = (HashMap)( semPD.get_ROWS() ).elementAt(0);
						
					}
					
					semPD = null;
					
				}
				catch(Exception gstartenddates){
					gstartenddates.printStackTrace();
				}
				
				
				if (eRS != null) {
					
					
					eRS.beforeFirst();
					
					// kept while the school and grade stay the same
					String schedtypeS = "6";
					
					while( eRS.next() ){
						
						
						String schS = StringUtil.scrub( eRS.getString("reschool") );
						
						
						// pad school
						try {
							if (!schS.equals("")) {
								while( schS.length() < 3) {
									schS = "0" + schS;
								}
							}									
						}
						catch(Exception getsch){
							getsch.printStackTrace();
						}
						
						
						String gdlevelS = "";
						try {
							gdlevelS = String.valueOf(Integer.parseInt(StringUtil.scrub( eRS.getString("regrade") )));			
						}
						catch(Exception getgd){
							getgd.printStackTrace();
						}
						
						
						
						// schedule change?
						try {
							
							// A new school or grade triggers a lookup, and an empty result falls
							// back to '6'. With rows for school 003 and grades 5, 5, 6, the lookup
							// runs on the first and third rows only.
							if ( (!schS.equals(lastschS)) || (!gdlevelS.equals(lastgdlevelS))   ) {
								schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, yearS, schS, gdlevelS);
								
								if (schedtypeS.equals("")){
									
									System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  " + yearS + ", SCH:  " + schS + ", AND GRADE:  " + gdlevelS + "...defaulted to type 6 (2 semesters)");
									
									schedtypeS = "6";
									
								}
								
							}
							
						}
						catch(Exception getsemcount) {
							getsemcount.printStackTrace();
						}
						
						
						// get the values for checking breaks
						lastschS = schS;
						// These are updated before the staff filter below, so skipped rows still
						// count for change detection.
						lastgdlevelS = gdlevelS;
						
						
						
						
						// staff id
						String staffidS = StringUtil.scrub( eRS.getString("restaffnum") );
						
						//Skip the section if this staff member is not on the Staff file
						if (!idsV.contains(staffidS)){
							// Sections whose staff is not in Staff.csv are dropped here and never
							// enter sectionsV, which keeps them out of every later file.
							continue;
						}
						
						
						String teacherS = StringUtil.scrub( eRS.getString("reteacher") );
						String sectionidS = StringUtil.scrub( eRS.getString("resection") );
						String coursenameS = StringUtil.scrub( eRS.getString("recourse") );
						
						
						
						
						
						String locationS = StringUtil.scrub( eRS.getString("reroom") );
						
						// subject from the course group
						String groupS = StringUtil.scrub( eRS.getString("cogroup") );
						// Course group codes 1 through 9 become subject names; any other value,
						// including a group missing from the courses join, is written unchanged.
						if (groupS.equals("1")) {
							groupS = "English";
						}
						else if (groupS.equals("2")) {
							groupS = "Computer Education";
						}
						else if (groupS.equals("3")) {
							groupS = "Math";
						}
						else if (groupS.equals("4")) {
							groupS = "Social Studies";
						}
						else if (groupS.equals("5")) {
							groupS = "Science";
						}
						else if (groupS.equals("6")) {
							groupS = "Health & PE";
						}
						else if (groupS.equals("7")) {
							groupS = "Foreign Languages";
						}
						else if (groupS.equals("8")) {
							groupS = "Vocation Ed Electives";
						}
						else if (groupS.equals("9")) {
							groupS = "Regular Ed Electives";
						}
						 
						
						
						// term
						// Semester 1, Semester 2, or (contract years if year long course)
						String termS = "";
						
						try {
							
							String sem1S = StringUtil.scrub( eRS.getString("resemester") );
							String sem2S = StringUtil.scrub( eRS.getString("resemester2") );
							String sem3S = StringUtil.scrub( eRS.getString("resemester3") );
							String sem4S = StringUtil.scrub( eRS.getString("resemester4") );
							
							
							// Types other than 6 and 9 read four semester flags. Flag 1 or 2 gives
							// 'Semester 1' and flag 3 or 4 gives 'Semester 2', with later flags
							// overriding earlier ones. All four 'Y' give the year span, '1718'
							// yielding '2017-2018'. Types 6 and 9 read only two flags the same
							// way, and with no 'Y' flag the term stays empty.
							if ( (!schedtypeS.equals("6")) && (!schedtypeS.equals("9")) ) {
								
								if (sem1S.equals("Y")) {
									termS = "Semester 1";
								}
								
								if (sem2S.equals("Y")) {
									termS = "Semester 1";
								}
								
								if (sem3S.equals("Y")) {
									termS = "Semester 2";
								}
								
								if (sem4S.equals("Y")) {
									termS = "Semester 2";
								}
								
								
								if ( (sem1S.equals("Y")) && (sem2S.equals("Y")) && 
										(sem3S.equals("Y")) && (sem4S.equals("Y")) 
										) {
									termS = "20" + yearS.substring(0,2) + "-" + "20" + yearS.substring(2);
								}
								
							}
							else {
								
								if (sem1S.equals("Y")) {
									termS = "Semester 1";
								}
								
								if (sem2S.equals("Y")) {
									termS = "Semester 2";
								}
								
								
								if ( (sem1S.equals("Y")) && (sem2S.equals("Y")) ) {
									termS = "20" + yearS.substring(0,2) + "-" + "20" + yearS.substring(2);
								}
								
							}
							
						}
						catch(Exception gterm){
							gterm.printStackTrace();
						}
						
						
						
						
						// check for duplicates
						if (sectionsV.contains(sectionidS)) {
							// The duplicate is only logged; the key is still added and the row
							// still written.
							System.out.print("FOUND A DUPLICATE SECTION:  schS: (" + schS + "), sectionidS (reschool & resection): (" + sectionidS + ")");
						}
						sectionsV.add(sectionidS);
						
						
						
						// write the line
						outB.append(removeInvalidCharsFixLen(clientidS, 32)   	+ ",");
						outB.append(removeInvalidCharsFixLen(schS, 32)   	+ ",");
						outB.append(removeInvalidCharsFixLen(sectionidS, 32)   	+ ",");
						
						
						// currently giving us section i.d. and course name
						if (!distS.equals( getDistrict("iberville") )) {
							outB.append(removeInvalidCharsFixLen(sectionidS + coursenameS, 255)			+ ",");
						}
						else {
							// append the teacher name in front of the section number
							outB.append(removeInvalidCharsFixLen(teacherS + " " + sectionidS, 255)			+ ",");
						}
						
						
						
						// grade level
						outB.append(removeInvalidCharsFixLen(gdlevelS, 2)		+ ",");
						
						
						// term
						outB.append(removeInvalidCharsFixLen(termS, 45)			+ ",");
						
						
						
						// code
						outB.append(removeInvalidCharsFixLen("", 10)			+ ",");
						
						
						
						// drop in the room number (if there is one)
						outB.append(removeInvalidCharsFixLen(locationS, 255)					+ ",");
						
						
						// partner id
						outB.append(removeInvalidCharsFixLen("", 64)				+ ",");
						
						
						// action -- currently null
						outB.append(removeInvalidCharsFixLen("", 1)					+ "," );

						
						// course name
						outB.append(removeInvalidCharsFixLen(coursenameS, 255)			+ ",");
						
						
						
						
						// subject
						outB.append(removeInvalidCharsFixLen(groupS, 255)					+ ",");
						
						
						
						// RESERVED COLUMNS
						outB = addReserved(outB, reservedcolsI, "");
						
						
						// output
						FileOutput.println(outB.toString());
						outB = outB.delete(0, outB.length());
						
						
					}
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
			
			
		}
		catch(Exception eschfile){
			eschfile.printStackTrace();
		}
	
		
		
		
		// Returns the keys gathered so far, which the caller passes to every remaining export.
		return sectionsV;
		
		
	}
	
	
	

	
	
	/**
	 * Writes StudentSection.csv with one row per distinct student and section from the schedule,
	 * for current students in the grade range with a non-empty section. A row is written only if
	 * the student is in stuidsV and the key is in sectionsV. In sped-only mode, only sped students
	 * who are not gifted/talented are written, checked again here with a fresh isSped instance.
	 */
	private void exportStudentSectionFile(String distS, PCLDataLink dlink, String folderS, String yearS, Boolean allgrade, String clientidS, boolean spedonly, Vector sectionsV, Vector stuidsV, int reservedcolsI, String[] coursenameLikeFilterS) {
		
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "StudentSection.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT STUDENT-SECTION file!");
				exception.printStackTrace();
			}
			
				
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("Student SIS ID,");   
			outB.append("Section ID,");
			outB.append("Action,");			
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
						
			
				
				
			
				// the PS
				PreparedStatement ePS = null;					
				String selS = "";				
				
				
				
				// the data
				selS = "select distinct scschool,scsidno,scsec,btrim(scschool)||btrim(scsec) as section from schedprd join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno and ((stedate is null or stedate<=current_date) and (stldate is null or stldate>current_date)) ";
				
				if (allgrade) {
					selS = selS + "and (stgrade is not null and to_number(stgrade,'00')>=-1 ";
				}
				else {
					selS = selS + "and (stgrade is not null and to_number(stgrade,'00')>-1 ";
				}
				
				// The student's dates and grade range sit in the join condition. The where clause
				// adds year, district, a non-empty section and the schedule grade range.
				selS = selS + "and to_number(stgrade,'00')<13)) where scyear=? and scdistrict=? and (scsec is not null and scsec<>'') ";
				
				if (allgrade) {
					selS = selS + "and (scgrade is not null and (to_number(scgrade,'00')>=-1 and to_number(scgrade,'00')<13)) ";
				}
				else {
					selS = selS + "and (scgrade is not null and (to_number(scgrade,'00')>-1 and to_number(scgrade,'00')<13)) ";
				}
				
				
				// add the course name filter
				try {
					
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "sccor");
					
				}
				catch(Exception addcname) {
					addcname.printStackTrace();
				}
				
				
				// Output follows this order, student first and then section.
				selS = selS + "order by scsidno,scsec";
				
				ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				
				ResultSet eRS = ePS.executeQuery();
				
				
				Date asofDate = new Date();
				// This instance is separate from the one built in exportData and is built for the
				// current time.
				isSped isSpedstu = new isSped(asofDate, dlink.getConnection());
				
				
				
				if (eRS != null) {
					
					eRS.beforeFirst();
					while( eRS.next()){
						
						
						String sectionidS = StringUtil.scrub( eRS.getString("section") );
						
						String sidnoS = StringUtil.scrub( eRS.getString("scsidno") );
						
						String schS = StringUtil.scrub( eRS.getString("scschool") );
						
						
						// is this student on the stu file?
						// was the section exported
						// SECTION FILE ALWAYS COMES OVER BEFORE STUDENT-SECTION
						if ( (stuidsV.contains(sidnoS)) && (sectionsV.contains(sectionidS)) ) {
							
							try {
								
								// spedonly...skip the ones that are not
								if (spedonly) {
									
									if (isSpedstu.isSpedStudent(sidnoS)) {
										
										// if student is classified as gifted and talented, we're NOT sending the student
										if (!isSpedstu.isGiftedTalented(sidnoS)) {
											;
										}
										else {
											// student is gifted and talented
											continue;
										}
										
									}
									else {
										// student not sped
										continue;
									}
									
								}
								
								
							}
							catch(Exception gspedsched){
								// If the sped lookup throws, the exception is printed and the row
								// is still written.
								gspedsched.printStackTrace();
							}							
							
							
							
							outB.append(removeInvalidCharsFixLen(clientidS, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(sidnoS, 32)   	+ ",");					
							outB.append(removeInvalidCharsFixLen(sectionidS, 32)   	+ ",");
							
							// ACTION...if going in associate schedules into sections
							outB.append(removeInvalidCharsFixLen("", 1)   	+ ",");
							
							
							
							// RESERVED COLUMNS
							outB = addReserved(outB, reservedcolsI, "");
							
							
							// output
							FileOutput.println(outB.toString());
							outB = outB.delete(0, outB.length());
							
							
							
							
						}
						
						
					}
					
					
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
				
			
		}
		catch(Exception estusecfile){
			estusecfile.printStackTrace();
		}
	
		
		
		
		
	}	
	
	
	
	
	

	/**
	 * Writes StaffSection.csv, pairing each staff number with a section key from resource rows for
	 * the year that are local, not remote, in the grade range and with a positive regp sum. Rows
	 * whose key is not in sectionsV are skipped. With spedteacher, the query joins resource to
	 * specialedservices, schedprd and personalinfo by comma and keeps sections that schedule a
	 * student with an open service from the assigned staff member.
	 */
	private void exportStaffSectionFile(String distS, PCLDataLink dlink, String folderS, Boolean spedteacher, String yearS, Boolean allgrade, String clientidS, Vector sectionsV, int reservedcolsI, String[] coursenameLikeFilterS) {
		
		
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "StaffSection.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT STAFF-SECTION file!");
				exception.printStackTrace();
			}
			
				
			
			
			
			// add the header
			StringBuffer outB = new StringBuffer();
			outB.append("Client ID,");
			outB.append("Staff Member SIS ID,");    
			outB.append("Section ID,");
			outB.append("Action,");			
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
				
				
			
				// the PS
				PreparedStatement ePS = null;					
				String selS = "";				
				
				
				
				// the data
				selS = "select distinct reschool,restaffnum,resection,btrim(reschool)||btrim(resection) as schresection ";
				
				if (spedteacher) {
					selS = selS + ",specialedservices.seservterminationdate";
					selS = selS + ", specialedservices.seservprovnum,personalinfo.pessn,personalinfo.pesid";
					selS = selS + " from resource,specialedservices,schedprd,personalinfo ";
				}
				else {
					selS = selS + "from resource ";
				}
				
				
				
				
				// Both modes have just two placeholders, year and district; the sped conditions
				// compare columns only.
				selS = selS + "where reyear=? and redistrict=? and (resection is not null and resection<>'') and (revocdistrict=redistrict and revocschool=reschool) and reisremote is false ";
				
				if (allgrade) {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>=-1 and to_number(regrade,'00')<13)) ";
				}
				else {
					selS = selS + "and (regrade is not null and (to_number(regrade,'00')>-1 and to_number(regrade,'00')<13)) ";
				}
				
				selS = selS + "and (regp1+regp2+regp3+regp4>0) ";
				
				
				if (spedteacher) {
					// conditional joins to get only a SPED teacher
					selS = selS + " and specialedservices.seservterminationdate is null and specialedservices.seservprovnum = personalinfo.pessn";
					selS = selS + " and personalinfo.pesid=resource.restaffnum and reyear = schedprd.scyear";
					selS = selS + " and schedprd.scsidno=specialedservices.sesidno and schedprd.scsec = resource.resection ";
				}
				
				
				
				
				try {		
				
						
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "recourse");
						
					
				}
				catch(Exception addcname) {
						
					addcname.printStackTrace();
					
				}
				
				
				
				
				// Ordered by staff number then section, so each staff member's rows are grouped in
				// the file.
				selS = selS + "order by restaffnum,resection";
				
				
				
				
				
				System.out.println("[SQL TO GET STAFF SECTION] : " + selS);
				
				ePS = dlink.prepareStatement(selS);
				ePS.setString(1, yearS);
				ePS.setString(2, distS);
				
				
				ResultSet eRS = ePS.executeQuery();
				
				
				
				if (eRS != null) {
					
					eRS.beforeFirst();
					while( eRS.next()){						
						
						
						String schS = StringUtil.scrub( eRS.getString("reschool") );
												
						
						// section id
						String sectionidS = StringUtil.scrub( eRS.getString("schresection") );
						
						
						// export the section?
						if (sectionsV.contains(sectionidS)) {
							
							
							// staff id
							String staffidS = StringUtil.scrub( eRS.getString("restaffnum") );
							
							
							
							
							
							
							// write the line
							outB.append(removeInvalidCharsFixLen(clientidS, 32)   	+ ",");
							
							// Every resource row whose key was written by exportSectionFile is
							// admitted here, whichever staff number it carries.
							outB.append(removeInvalidCharsFixLen(staffidS, 32)		+ ",");
							outB.append(removeInvalidCharsFixLen(sectionidS, 32)   	+ ",");
							
							// action
							outB.append(removeInvalidCharsFixLen("", 1)   	+ ",");
							
							
							
							// RESERVED COLUMNS
							outB = addReserved(outB, reservedcolsI, "");
							
							
							// output
							FileOutput.println(outB.toString());
							outB = outB.delete(0, outB.length());
							
							
							
							
						}
						
					}
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
				
			
		}
		catch(Exception esectfile){
			esectfile.printStackTrace();
		}
	
		
		
		
		
	}
	
	/**
	 * Writes TeacherStudentFile.csv with one row per resource section and scheduled student,
	 * including staff and student names. Unlike the other files it has no client id column and no
	 * grade filter. personalinfo and schedprd are left-joined, so a staff number missing from
	 * personalinfo gives empty staff names, and a section with no schedule rows keeps empty
	 * student cells unless the course filter on sccor removes it. Rows whose key is not in
	 * sectionsV are skipped.
	 */
	private void exportTeacherStudentFile(String distS, PCLDataLink dlink, String folderS, Boolean spedteacher, String yearS, Vector sectionsV, int reservedcolsI, String[] coursenameLikeFilterS) {
		
		
		try {
			
			// set up the file for export
			PrintWriter FileOutput = null;
			try {
				File ExpFile = new File(folderS + "TeacherStudentFile.csv");
				FileOutput = new PrintWriter(new FileWriter(ExpFile));
			}
			catch (Exception exception) {
				System.out.println("Error building the IREADY EXPORT STAFF-SECTION file!");
				exception.printStackTrace();
			}
			
				
			
			
			
			// add the header
			StringBuffer outB = new StringBuffer();
			
			outB.append("Staff Number,");    
			outB.append("Staff Member SIS ID,");    
			outB.append("Staff First Name,");    
			outB.append("Staff Last Name,");
			outB.append("Section ID,");
			outB.append("Course Number,");
			outB.append("Course Name,");
			outB.append("Student ID,");
			outB.append("Student First Name,");
			outB.append("Student Last Name,");
			
			outB = addReserved(outB, reservedcolsI, "Reserved");
			
			FileOutput.println(outB.toString());
			outB = outB.delete(0, outB.length());
			
				
				
			
				// the PS
				PreparedStatement ePS = null;					
				String selS = "";				
				
				
				
				// the data
				selS = "select distinct redistrict, reschool,restaffnum,btrim(reschool)||btrim(resection) as schresection, resection,pelastname,pefirstname,sccor ,sccorcode, sclname, scfsname, scsidno from ";
				
				if (spedteacher) {
					selS = selS + "specialedservices,";					
				}
				
				
				// The placeholders are the district in the personalinfo join, then year and
				// district in the where clause, and the setString calls below follow this order.
				selS = selS + "resource left outer join personalinfo on (pedistrict=? and ";
				selS = selS + "pesid=restaffnum) LEFT OUTER JOIN schedprd ON (redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec) ";
				selS = selS + "where reyear=? and redistrict = ? ";
				// Sections whose teacher name begins with 'STAFF' are excluded.
				selS = selS + "and reteacher not like 'STAFF%' ";
				
				
				if (spedteacher) {
					// conditional joins to get only a SPED teacher
					selS = selS + " and specialedservices.seservterminationdate is null and specialedservices.seservprovnum = personalinfo.pessn";
					selS = selS + " and personalinfo.pesid=resource.restaffnum and reyear = schedprd.scyear";
					selS = selS + " and schedprd.scsidno=specialedservices.sesidno and schedprd.scsec = resource.resection ";
				}
				
				
				
				try {		
				
						
					selS = selS + addCoursenameFilter(coursenameLikeFilterS, "sccor");
						
					
				}
				catch(Exception addcname) {
						
					addcname.printStackTrace();
					
				}
				
				
				
				selS = selS + "order by restaffnum";
				
				System.out.println("[SQL TO GET TEACHER STUDENT ]" + selS);
				
				ePS = dlink.prepareStatement(selS);
				ePS.setString(1, distS);
				ePS.setString(2, yearS);
				ePS.setString(3, distS);
				
				
				ResultSet eRS = ePS.executeQuery();
				
				
				
				if (eRS != null) {
					
					eRS.beforeFirst();
					while( eRS.next()){						
						
						
						String schS = StringUtil.scrub( eRS.getString("reschool") );
												
						
						// section id
						String sectionidS = StringUtil.scrub( eRS.getString("schresection") );
						
						// staff number
						String staffnum = StringUtil.scrub( eRS.getString("restaffnum") );
						
						// course number
						String coursenumberS = StringUtil.scrub( eRS.getString("sccorcode") );
						String coursenameS = StringUtil.scrub( eRS.getString("sccor") );
						
						//student sis id
						String studentidS = StringUtil.scrub( eRS.getString("scsidno") );
						
						
						String teacherLname = StringUtil.scrub( eRS.getString("pelastname") );
						String teacherFname = StringUtil.scrub( eRS.getString("pefirstname") );
						
						String studentLname = StringUtil.scrub( eRS.getString("sclname") );
						String studentFname = StringUtil.scrub( eRS.getString("scfsname") );
						
						
						
						// export the section?
						if (sectionsV.contains(sectionidS)) {
							
							
							// staff id
							String staffidS = StringUtil.scrub( eRS.getString("restaffnum") );
							
							
							
							
							
							
							// write the line                        
							outB.append(removeInvalidCharsFixLen(staffnum, 32)   		+ ",");
							// Staff Number and Staff Member SIS ID both come from restaffnum, and
							// every cell on this line is capped at 32 characters.
							outB.append(removeInvalidCharsFixLen(staffidS, 32)   		+ ",");
							outB.append(removeInvalidCharsFixLen(teacherFname, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(teacherLname, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(sectionidS, 32)   		+ ",");
							outB.append(removeInvalidCharsFixLen(coursenumberS, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(coursenameS, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(studentidS, 32)   		+ ",");
							outB.append(removeInvalidCharsFixLen(studentFname, 32)   	+ ",");
							outB.append(removeInvalidCharsFixLen(studentLname, 32)   	+ ",");
							
							
							
							
							// RESERVED COLUMNS
							outB = addReserved(outB, reservedcolsI, "");
							
							
							// output
							FileOutput.println(outB.toString());
							outB = outB.delete(0, outB.length());
							
							
							
							
						}
						
					}
				}
				
				
				// close the db objects
				try {
					
					if (eRS != null){
						eRS.close();
						eRS = null;
					}					
				}
				catch(Exception eps){
					eps.printStackTrace();
				}
	
				try {
					
					if (ePS != null){
						ePS.close();
						ePS = null;
					}					
				}
				catch(Exception eresults){
					eresults.printStackTrace();
				}
				
				
				// flush and close the file
				// flush it, close it, delete the object
				try {
					FileOutput.flush();
					FileOutput.close();
					FileOutput = null;
				}
				catch(Exception eprintwriter){
					eprintwriter.printStackTrace();
				}
				
				
			
		}
		catch(Exception esectfile){
			esectfile.printStackTrace();
		}
	
		
		
	}

	
	
	/**
	 * Loads parameter/value pairs from weboptions for this export's application key and the given
	 * district. A repeated parameter keeps the value from whichever row is read last. Any error is
	 * printed and the map built so far is returned, so the result is never null.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
		
		HashMap iHM = new HashMap();
		
		
		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='ireadyexport' and wodistrict=?";			
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			
			if (sRS != null) {
				
				sRS.beforeFirst();
				while( sRS.next()){
					
					iHM.put(StringUtil.scrub( sRS.getString("woparameter") ), StringUtil.scrub( sRS.getString("wovalue") ));
					
				}
				
			}
			
		}
		catch(Exception getwovals) {
			getwovals.printStackTrace();
		}
				
		
		return iHM;
	}


	/**
	 * Scrubs the value, removes every comma so it cannot split a cell, truncates to maxlenI, then
	 * trims. 'Ann Lee' with 4 becomes 'Ann ', which the trim turns into 'Ann', so the result can
	 * be shorter than maxlenI. Only commas are removed; quotes are left in place.
	 */
	private String removeInvalidCharsFixLen(String invalS, int maxlenI){
		
		String retvalS = StringUtil.scrub( invalS );
		
		try {
			retvalS = retvalS.replaceAll(",", "");
			
			if (retvalS.length() > maxlenI){
				retvalS = retvalS.substring(0, maxlenI);
			}
			
			retvalS = retvalS.trim();
		}
		catch(Exception achtungbaby){
			achtungbaby.printStackTrace();
		}
		
		return retvalS;
	}


	/**
	 * Maps student id plus padded school code to a tier digit for the district's intervention rows
	 * that are active today, with tier '1', '2' or '3'. The tier is cut to its first character. A
	 * student with several active rows in one school keeps the last one read. The rows are not
	 * limited by year.
	 */
	private HashMap getRTI(String distS, PCLDataLink dlink) {
		
		HashMap rtiHM = new HashMap();
		
		try {
			
			String selS = "select distinct sbtier,sbsidno,sbschool from sblcint where sbdistrict=? and ((sbsdate is null or sbsdate <= current_date) and (sbedate is null or sbedate>current_date)) and (sbtier in ('1','2','3'))";
			PreparedStatement rPS = dlink.prepareStatement(selS);
			rPS.setString(1, distS);
		
			ResultSet rRS = rPS.executeQuery();
		
			if (rRS != null) {
				
				rRS.beforeFirst();
				
				while( rRS.next()){
					
					// contains only 1 THRU 3
					String tierS = StringUtil.scrub( rRS.getString("sbtier"));
					
					
					// trim to 1 character
					try {
						if (tierS.length() > 1) {
							tierS = tierS.substring(0, 1);
						}
					}
					catch(Exception trimtier){
						trimtier.printStackTrace();
					}
					

					// student id
					String sidnoS = StringUtil.scrub( rRS.getString("sbsidno"));
					
					
					// Padding to three digits makes the key match the padded school code in
					// exportStudentFile, e.g. '3' becomes '003'.
					String schoolS = StringUtil.scrub( rRS.getString("sbschool"));
					try {
						if (!schoolS.equals("")){
							while(schoolS.length() < 3) {
								schoolS = "0" + schoolS;
							}
						}
					}
					catch(Exception getscrub){
						getscrub.printStackTrace();
					}
					
					
					// keyed by student id + school
					rtiHM.put(sidnoS + schoolS, tierS);
					
				}
			
			}
			
			
			try {
				
				if (rRS != null){
					rRS.close();
					rRS = null;
				}					
			}
			catch(Exception eps){
				eps.printStackTrace();
			}
			
			
			
			try {
				
				if (rPS != null){
					rPS.close();
					rPS = null;
				}					
			}
			catch(Exception eresults){
				eresults.printStackTrace();
			}

			
			
		}
		catch(Exception getrti) {
			getrti.printStackTrace();
		}
		
		
		return rtiHM;
	}
	
	// get SCHEDULE TYPE
	private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS) {
		
		// Looks up 'SCHEDTYPE' + year + school + two-digit grade, padding a one-character grade.
		// Year '1718', school '003' and grade '5' read 'SCHEDTYPE171800305'. A missing key logs
		// and returns '6'; a key mapped to null returns '', which the caller also turns into '6'.
		String schedtypeS = "6";
		
		try {
			
			// cleanup grade if necessary
			if (!tgdS.equals("")) {
				if (tgdS.length() < 2) {
					tgdS = "0" + tgdS;
				}
			}
			
			
			// HASHMAP HAS AN ELEMENT=SCHEDULE TYPE FOR EVERY GRADE IN THE SCHOOL'S RECORD (ie. K-12)
			if (semDatesTypeHM.containsKey("SCHEDTYPE" + inyearS + inschS + tgdS)){
				schedtypeS = (String)semDatesTypeHM.get("SCHEDTYPE" + inyearS + inschS + tgdS);
				if (schedtypeS == null) {
					schedtypeS = "";
				}
				schedtypeS = schedtypeS.trim();
			}
			else {
				System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  " + inyearS + ", SCH:  " + inschS + ", AND GRADE:  " + tgdS + " IN THE HASH MAP " + "'semDatesTypeHM'...defaulted to type (" + schedtypeS + ")");
			}
						
			
		}
		catch(Exception gsemcount) {
			gsemcount.printStackTrace();
		}
		
		
		return schedtypeS;
		
	}
	
	/**
	 * Reads schedule records (rectype '03') from switches for the district and the quoted year
	 * list, and expands each over its grade range. The map keys are prefix + year + school +
	 * grade: F1/T1 hold term 1 from and thru dates, F2/T2 term 2, and SCHEDTYPE the type. Returns
	 * a PamsData with header 'semstersHMap' and one row holding that map, which is empty when the
	 * year or district is blank. A later record for the same year, school and grade overwrites an
	 * earlier one.
	 */
	private PamsData getSemStartEndDatesSchedType(String yearlistS, String districtS, PCLDataLink dlink, HashMap incalEndDatesHM) {
		
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		
		headV.addElement("semstersHMap");
		rPD.set_HEADER( (Vector)headV.clone());
		headV = null;
		
		
		
		// keep until end, return type
		HashMap semHM = new HashMap();
		
		
		// calendar start/end dates, used when the switches have no date
		HashMap calHM = incalEndDatesHM;
		
		try {
			
			// yearlistS is inserted into the SQL text rather than bound, so it must already be a
			// quoted list such as "'1718'".
			yearlistS = (yearlistS==null?"":yearlistS.trim());
			districtS = (districtS==null?"":districtS.trim());
			
			if ( (yearlistS.equals("")) || (districtS.equals("")) ) {
				;
			}
			else {

				
				// SEM START AND END DATES VS. SCHEDULE TYPE
				// SCHOOLS WITH MULTIPLE RECORDS PER SEMESTER 
				String selS = "select distinct swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,";
				selS = selS + "swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,";
				selS = selS + "swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate from switches where swrectype='03' and swdistrict=? and swyear in (" + yearlistS + ") ";
				
				
				PreparedStatement gPD = dlink.prepareStatement(selS, false);
				gPD.setString(1, districtS);
				
				ResultSet sRS = gPD.executeQuery();		
				if (sRS != null) {
					
					sRS.beforeFirst();
					while( sRS.next() ){
						
						// year
						String syrS = sRS.getString("swyear");
						
						// school
						String sschS = sRS.getString("swschool");
						
						String typeS = sRS.getString("swgpschedtype");
						
						
						
						
						// null default
						if (syrS == null) {
							syrS = "";
						}
						syrS = syrS.trim();
						
						
						// null default
						if (sschS == null) {
							sschS = "";
						}
						sschS = sschS.trim();
						
						
						// default just incase
						String term1StartDateS = "";
						String term1EndDateS = "";
						String term2StartDateS = "";
						String term2EndDateS = "";
						
						try {
							// default to terms per the contract year
							term1StartDateS = "20" + syrS.substring(0, 2) + "-08-01";
							term1EndDateS = "20" + syrS.substring(0, 2) + "-12-30";
							term2StartDateS = "20" + syrS.substring(0, 2) + "-12-31";
							term2EndDateS = "20" + syrS.substring(2) + "-06-01";							
						}
						catch(Exception setdefilts) {
							setdefilts.printStackTrace();
						}



						
						
						// null default
						if (typeS == null) {
							typeS = "";
						}
						typeS = typeS.trim();
						
						
						// Records missing year, school or schedule type add nothing to the map.
						if ( (syrS.equals("")) || (sschS.equals("")) || (typeS.equals("")) ) {
							;
						}
						else {
							
							
							// grades to iterate for THIS SCHEDULE RECORD
							String gdfromS = sRS.getString("swgpgdfrom");
							String gdtoS = sRS.getString("swgpgdthru");
							
							
							// term info
							String fromTerm1DateS = "";
							String toTerm1DateS = "";
							String fromTerm2DateS = "";
							String toTerm2DateS = "";							
							
							
							// null default
							if (gdfromS == null) {
								gdfromS = "";
							}
							gdfromS = gdfromS.trim();
							
							
							// null default
							if (gdtoS == null) {
								gdtoS = "";
							}
							gdtoS = gdtoS.trim();
							
							
							
							// add schedule if grade ranges exist
							if ( (gdfromS.equals("")) || (gdtoS.equals("")) ) {
								;
							}
							else {
								
								
								
								// CLEANUP GRADE LEVELS
								// make all single digits...."0" then single-digit grade level
								if (gdfromS.length() < 2) {
									// '5' becomes '05', so the range bounds parse the same way as
									// the padded grades written below.
									gdfromS = "0" + gdfromS;
								}
								
								if (gdtoS.length() < 2) {
									gdtoS = "0" + gdtoS;
								}
								
								
								

								
								// GET THE SEM FIELDS WE WANT
								try {
									
									
									// Type 6 reads columns for periods 1–3 and 4–6, types 9 and 4
									// periods 1–2 and 3–4, and type 8 periods 1–4 and 5–8. Any
									// other type leaves the column names empty, so the record is
									// logged and skipped.
									if (typeS.equals("6")) {
										
										fromTerm1DateS = "swgp1fromdate";
										toTerm1DateS = "swgp3thrudate";
										
										fromTerm2DateS = "swgp4fromdate";
										toTerm2DateS = "swgp6thrudate";
										
									}
									else if (typeS.equals("9")) {
										
										fromTerm1DateS = "swgp1fromdate";
										toTerm1DateS = "swgp2thrudate";
										
										fromTerm2DateS = "swgp3fromdate";
										toTerm2DateS = "swgp4thrudate";
										
									}
									else if (typeS.equals("4")) {
										
										fromTerm1DateS = "swgp1fromdate";
										toTerm1DateS = "swgp2thrudate";
										
										fromTerm2DateS = "swgp3fromdate";
										toTerm2DateS = "swgp4thrudate";
										
									}
									else if (typeS.equals("8")) {
										
										fromTerm1DateS = "swgp1fromdate";
										toTerm1DateS = "swgp4thrudate";
										
										fromTerm2DateS = "swgp5fromdate";
										toTerm2DateS = "swgp8thrudate";
										
									}
									
									else {
										
										// UNKNOWN SCHEDULE TYPE
										System.out.println();
										System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  " + syrS + " AND SCHOOL:  " + sschS);
										System.out.println();
										
									}

									
									
								}
								catch(Exception getcolnames) {
									getcolnames.printStackTrace();
								}
								

								
								// IF WE HAVE THE COLUMNS, PROCESS
								if ( (fromTerm1DateS.equals("")) || (toTerm1DateS.equals("")) || (fromTerm2DateS.equals("")) || (toTerm2DateS.equals("")) ) {
									;
								}
								else {
																		
									
									// GET THE VALUES
									String term1fromdateS = sRS.getString(fromTerm1DateS);
									String term1todateS = sRS.getString(toTerm1DateS);

									String term2fromdateS = sRS.getString(fromTerm2DateS);
									String term2todateS = sRS.getString(toTerm2DateS);
									

									
									
									// null default
									if (term1fromdateS == null) {
										term1fromdateS = "";
									}
									term1fromdateS = term1fromdateS.trim();
									
									
									// null default
									if (term1todateS == null) {
										term1todateS = "";
									}
									term1todateS = term1todateS.trim();
									
									
									// null default
									if (term2fromdateS == null) {
										term2fromdateS = "";
									}
									term2fromdateS = term2fromdateS.trim();
									
									
									// null default
									if (term2todateS == null) {
										term2todateS = "";
									}
									term2todateS = term2todateS.trim();
									
									
									
									
									// deal with null dates for each entry/print
									boolean t1FROMdatefoundBool = true;
									boolean t2FROMdatefoundBool = true;
									
									boolean t1TOdatefoundBool = true;
									boolean t2TOdatefoundBool = true;

									// A blank start date falls back to the calendar start for
									// year+district+school, and a blank end date to the calendar
									// end. Both terms therefore take the same calendar start and
									// the same calendar end.
									try {
										
										// TERM 1 START
										if (term1fromdateS.equals("")) {
											System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
											if (calHM.containsKey("START" + syrS + districtS + sschS)){
												term1fromdateS = (String)calHM.get("START" + syrS + districtS + sschS);
												if (term1fromdateS == null) {
													term1fromdateS = "";
												}
												term1fromdateS = term1fromdateS.trim();
											}
											if (term1fromdateS.equals("")){
												t1FROMdatefoundBool = false;												
											}
										}
										
										
										// TERM 2 START
										if (term2fromdateS.equals("")) {
											System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
											if (calHM.containsKey("START" + syrS + districtS + sschS)){
												term2fromdateS = (String)calHM.get("START" + syrS + districtS + sschS);
												if (term2fromdateS == null) {
													term2fromdateS = "";
												}
												term2fromdateS = term2fromdateS.trim();
											}
											if (term2fromdateS.equals("")){		
												t2FROMdatefoundBool = false;
											}											
										}
										
										
										
										// TERM 1 END DATE
										if (term1todateS.equals("")) {
											System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
											if (calHM.containsKey("END" + syrS + districtS + sschS)){
												term1todateS = (String)calHM.get("END" + syrS + districtS + sschS);
												if (term1todateS == null) {
													term1todateS = "";
												}
												term1todateS = term1todateS.trim();
											}
											if (term1todateS.equals("")){
												t1TOdatefoundBool = false;
											}
										}
										

										
										
										
										// TERM 2 END
										if (term2todateS.equals("")) {
											System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
											if (calHM.containsKey("END" + syrS + districtS + sschS)){
												term2todateS = (String)calHM.get("END" + syrS + districtS + sschS);
												if (term2todateS == null) {
													term2todateS = "";
												}
												term2todateS = term2todateS.trim();
											}
											if (term2todateS.equals("")){
												t2TOdatefoundBool = false;
											}											
										}
										

										
										
									}
									catch(Exception getsemdates){
										getsemdates.printStackTrace();
									}
									
									
									
									
									// START TERM 1
									// NULL DEFAULT
									if (term1fromdateS.equals("") || !t1FROMdatefoundBool) {
										// Any date still blank takes the year-based default
										// computed earlier.
										System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 1' START DATE...defaulting to:  " + term1StartDateS);
										term1fromdateS = term1StartDateS;
									}

								
									// START TERM 2
									// NULL DEFAULT
									if (term2fromdateS.equals("") || !t2FROMdatefoundBool) {
										System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 2' START DATE...defaulting to:  " + term2StartDateS);
										term2fromdateS = term2StartDateS;
									}
									

									
									
									// END TERM 1
									if (term1todateS.equals("") || !t1TOdatefoundBool) {
										System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 1' END DATE...defaulting to:  " + term1EndDateS);
										term1todateS = term1EndDateS;
									}

								
									// END TERM 2
									if (term2todateS.equals("") || !t2TOdatefoundBool) {
										System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'TERM 2' END DATE...defaulting to:  " + term2EndDateS);
										term2todateS = term2EndDateS;
									}

									
									
									
									
									
									// ITERATE THE GRADES FOR THIS RECORD ONLY
									for (int g = Integer.parseInt(gdfromS); g < Integer.parseInt(gdtoS) + 1; g++) {
										
										// Grades run inclusive from gdfromS to gdtoS, so '00' to
										// '05' writes six grades, and -1 stays '-1'. A non-numeric
										// bound throws, the outer catch prints it, and reading of
										// further records stops.
										String tgdS = String.valueOf(g);
										if (tgdS.length() < 2) {
											tgdS = "0" + tgdS;
										}
										
										// ADD 2 SEMESTERS FOR TERM 1 AND TERM 2
										semHM.put("F1" + syrS + sschS + tgdS, term1fromdateS);
										semHM.put("T1" + syrS + sschS + tgdS, term1todateS);										
										semHM.put("F2" + syrS + sschS + tgdS, term2fromdateS);
										semHM.put("T2" + syrS + sschS + tgdS, term2todateS);
										semHM.put("SCHEDTYPE" + syrS + sschS + tgdS, typeS);										
										
									}
									
								
									
								}
								
								
							}

							
						}
						
						
					}
					
				}
				
			}	
			
		}
		catch(Exception gtermdates) {
			gtermdates.printStackTrace();
		}
		
		
		try {
			
			// The map is added even after an error, so the caller receives whatever was collected.
			dataV.addElement(semHM);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
			
		}
		catch(Exception addsem) {
			addsem.printStackTrace();
		}
		
		
		
		return rPD;
		
	}
	
	
	/**
	 * Appends reservedcolsI cells to outB in place and returns the same buffer. With colheaderS
	 * "Reserved" the cells are Reserved1 through ReservedN separated by commas, e.g. 3 gives
	 * 'Reserved1,Reserved2,Reserved3'. With any other header, including "", the cells are empty,
	 * so 3 appends ',,'. No trailing comma is added, and 0 appends nothing.
	 */
	private StringBuffer addReserved(StringBuffer outB, int reservedcolsI, String colheaderS) {
		
		StringBuffer returnB = outB;
		
		try {
						
			for (int r = 0; r < reservedcolsI; r++) {
				
				
				String colnameS = "";
				if ( colheaderS.equals("Reserved") ) {
					colnameS = colheaderS + String.valueOf(r + 1);

				}

				
				if ( r < (reservedcolsI - 1) ){
					colnameS = colnameS + ",";
				}
				
				
				returnB.append(colnameS);
				
				
			}
			
		}
		catch(Exception addreserved) {
			addreserved.printStackTrace();
		}
		
		
		return returnB;
		
	}
	
	
	
	
	// DISTRICT NUMBER LOOKUP
	private String getDistrict(String distnameS){
		
		// Maps the two known names to the codes compared with the padded district; any other name
		// gives "".
		String distnumS = "";
		
		if (distnameS.equals("gulfport")) {
			distnumS = "2421";
		}
		else if (distnameS.equals("iberville")) {
			distnumS = "024";
		}
		
		return distnumS;
		
		
	}
	
	
	

	/**
	 * Returns the previous year code when today is before the earliest calendar start for inyearS
	 * and the district, otherwise inyearS scrubbed. Subtracting 101 steps both halves: '1718'
	 * becomes 1617, and '0910' becomes 809, padded back to '0809'. No calendar row or any error
	 * leaves the input year, since every exception is caught here.
	 */
	private String getYearToExport(PCLDataLink dlink, String inyearS, String indistrictS) throws Exception
	  {
	    String procyearS = inyearS;
	    try
	    {
	      procyearS = StringUtil.scrub(procyearS);
	      StringUtil.scrub(indistrictS);
	      
	      String sqlS = "select distinct clstart from calendar where clyear=? and cldistrict=? order by clstart";
	      PreparedStatement calPS = dlink.prepareStatement(sqlS);
	      calPS.setString(1, inyearS);
	      calPS.setString(2, indistrictS);
	      ResultSet calRS = calPS.executeQuery();
	      if ((calRS != null) && (calRS.first())) {
	        try
	        {
	          Date startdateD = calRS.getDate("clstart");
	          
	          Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	          sdf.setTimeZone(TimeZone.getDefault());
	          // Formatting and reparsing today drops the time of day, so on the start date itself
	          // the current year is kept.
	          Date currdateD = sdf.parse(StringUtil.scrub(sdf.format(cal.getTime())));
	          // before the first calendar day...use the previous year (e.g. 1718 -> 1617)
	          if (currdateD.before(startdateD))
	          {
	            procyearS = StringUtil.scrub(String.valueOf(Integer.parseInt(inyearS) - 101));
	            if (procyearS.length() < 4) {
	              procyearS = "0" + procyearS;
	            }
	          }
	        }
	        catch (Exception getcurrdate)
	        {
	          System.out.println("problem generating current date, exception 'getcurrdate' is:  " + getcurrdate.toString());
	        }
	      }
	      try
	      {
	        if (calRS != null)
	        {
	          calRS.close();
	          calRS = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	      
	      try
	      {
	        if (calPS != null)
	        {
	          calPS.close();
	          calPS = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return procyearS;
	  }
	

	/**
	 * Builds an SQL fragment that ANDs an OR group of LIKE tests on elementnameS, one per
	 * non-blank name. {'MATH','READ'} with 'recourse' gives "and (recourse like ('%MATH%') or
	 * recourse like ('%READ%') ) ". When no name is non-blank it returns "", so callers can always
	 * append the result. The names go into the SQL text rather than placeholders.
	 */
	private String addCoursenameFilter(String[] coursenamefilterS, String elementnameS) {
		
		String filterS = "";
		
		try {
			
			if (coursenamefilterS.length > 0) {
				
				boolean completeBool = false;
				
				for (int c = 0; c < coursenamefilterS.length; c++) {
					
					// quotes doubled so the value stays inside the SQL literal
					String filtcnameS = StringUtil.scrub(coursenamefilterS[c].toString()).replace("'", "''");
					
					if (!filtcnameS.equals("")) {
						
						// the first non-empty name opens the group
						if (!completeBool) {
						
							filterS = filterS + "and (" + elementnameS + " like ('%" + filtcnameS + "%') ";
							
						}
						else {
							
							filterS = filterS + "or " + elementnameS + " like ('%" + filtcnameS + "%') ";
							
						}

						completeBool = true;
						
					}
					
				}
				
				if (completeBool) {					
					filterS = filterS +  ") ";				
				}
				
				
			}
			
		}
		catch(Exception addcourse) {
			addcourse.printStackTrace();
		}
		
		
		return filterS;
		
	}
	
	
	
// VERSION	
public String getVersion(){

  // Printed in the constructor's banner.
  return "09.20.17.1 SV";

}

}
