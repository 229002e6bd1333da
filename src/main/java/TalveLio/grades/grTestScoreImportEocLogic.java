/*
 * Imports one row of an end-of-course test score file into the gradebook. processCsvRecord finds
 * the student, then a layout-specific parser copies the row's columns into one or six 28-slot
 * String arrays, one per subject block, and hands each block that has a scale score to process.
 * process resolves the section and state course from the database, converts the scale score to
 * district points and a grade through a scale table, then finds or creates the EOC assignment and
 * writes the assignment grade and the marking period grade. Failures become ERROR rows in
 * processresults keyed by the import uuid; they are not thrown.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class grTestScoreImportEocLogic 
	{
	
	/**
	 * Constant switch for the debug logging throughout the class; while it returns false none of
	 * those log calls run, including the ones that print each bound statement.
	 */
	private boolean debug() 
		{ return false;}
	
	
	/**
	 * Entry point for one parsed CSV row. The default 6x2 result is returned untouched, every row
	 * null, when no student matches. Otherwise the chosen parser's array replaces it, with 1 row
	 * for short and roster layouts and 6 for the others. A filled row holds the student and that
	 * subject's finished 28-slot array; rows stay null for blank or unscored subjects. recordIndex
	 * is zero-based here and reported one-based in error rows.
	 */
	public Object[][] processCsvRecord(PCLDataLink dlink, secAdd sa, String uuid, String username, String today,String parentUUID, HashMap param,  int recordIndex,  String[] recordArray)
		{
		Object[][] records = new Object[6][2];
		// Only used to build a fallback value for today when the param lookup throws.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		// Session defaults, kept only when the matching param lookup below throws.
		String district = sa.getDistrict();
		String year = sa.getCurrentYear();
		boolean skipGradebook = false,usevalidsection = false,adjustschedule =false;

		HashMap stateCourses = new HashMap(),assignmentMap = new HashMap();
		// _VERSION and _USER_IP are stamped on every gradebook row this import writes; the literal
		// version survives only if its lookup throws.
		String _USER_IP = "",_VERSION = "03.07.16";	
		
		// Each param lookup sits in its own try, so a failure in one, such as a ClassCastException
		// for a value of the wrong type or anything StringUtil.scrub throws, keeps the default set
		// above and leaves the other settings untouched.
		try	{_VERSION     = StringUtil.scrub((String)param.get("_VERSION"));} catch (Exception e) {}
		try	{_USER_IP     = (String)param.get("_USER_IP");} catch (Exception e) {}

		try	{district     = StringUtil.scrub((String)param.get("district"));} catch (Exception e) {district = sa.getDistrict();}
		try	{year         = StringUtil.scrub((String)param.get("year"));} catch (Exception e) {year = sa.getCurrentYear();}
		try	{today        = StringUtil.scrub((String)param.get("today"));} catch (Exception e) {today = sdf.format(new Date());}
		// Boolean.parseBoolean yields true only for the text 'true' in any letter case, so any
		// other text, or an absent key, leaves the flag false. skipgradebook stops the gradebook
		// writes, usevalidsection blanks retest sections instead of marking them RETESTER, and
		// adjustschedule lets getCurrentSection replace the file's section.
		try {if(param.get("skipgradebook")!=null)skipGradebook= Boolean.parseBoolean((String)param.get("skipgradebook"));else skipGradebook=false;} catch (Exception e) {skipGradebook=false;}
		try {if(param.get("usevalidsection")!=null)usevalidsection= Boolean.parseBoolean((String)param.get("usevalidsection"));else usevalidsection=false;} catch (Exception e) {usevalidsection=false;}
		try {if(param.get("adjustschedule")!=null)adjustschedule= Boolean.parseBoolean((String)param.get("adjustschedule"));else adjustschedule=false;} catch (Exception e) {adjustschedule=false;}
		// A value that is not a HashMap raises ClassCastException and falls back to an empty map.
		// getAssignment adds entries to assignmentMap, so they carry over to later records for as
		// long as the caller passes the same map.
		try {stateCourses = (HashMap) param.get("stateCourses");} catch (Exception e) {stateCourses=new HashMap();}
		try {assignmentMap = (HashMap) param.get("assignmentMap");} catch (Exception e) {assignmentMap=new HashMap();}		
		
		// Rows with more than 18 tokens carry their test date in columns 0 and 1, so their school
		// year is derived by getSchoolYear; shorter rows use the param year. The derived year is
		// also the one used to find the student, the courses and the scale.
		String recordYear = recordArray.length > 18  ? getSchoolYear(parentUUID, year, recordArray) : year;
		// Returns null after writing a 'Student Not Found' error row, and then no parsing happens.
		studentRecord student = getStudentRecord(dlink, sa, uuid, username, district, recordYear, today, parentUUID, recordIndex, recordArray);
		if (student != null)
			{	
			// These three parentUUID values select the per-subject layouts read by
			// parseSubjectsCombinedRecord, and the two in the next branch select the single-test
			// roster layout. Every other value falls through to parseRecord, which picks its
			// layout from the token count.
			if (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e") || parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e") || parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
				{
				records = parseSubjectsCombinedRecord(dlink, sa, parentUUID, uuid, username, _USER_IP,_VERSION, district, recordYear, today,skipGradebook,usevalidsection,adjustschedule,assignmentMap,stateCourses, recordIndex, student, recordArray);
				}
			else if (parentUUID.equals("20273f53-cd18-473f-ae15-5e0313ac495b") || parentUUID.equals("2d58ff39-3ad8-4563-bddc-ab9d756c5281"))
				{
				records = parseDrcClassRosterRecord(dlink, sa, parentUUID, uuid, username, _USER_IP,_VERSION, district, recordYear, today, skipGradebook,usevalidsection,adjustschedule,assignmentMap,stateCourses, recordIndex, student, recordArray);
				}
			else
				{
				records = parseRecord(dlink, sa, uuid, username, _USER_IP,_VERSION, district, recordYear, today, skipGradebook, usevalidsection,adjustschedule, assignmentMap, stateCourses,recordIndex, student, recordArray);
				}
			}
		return records;
		}	
	
	
	/**
	 * Handles the generic layouts. A row with more than 18 tokens holds six subject blocks and is
	 * read six times, one pass per block. A row of at most 18 tokens holds one test and yields a
	 * 1x2 result.
	 */
	private Object[][] parseRecord(PCLDataLink dlink, secAdd sa, String uuid, String username,  String _USER_IP, String _VERSION, String district, String year, String today, boolean skipGradebook, boolean usevalidsection, boolean adjustschedule, HashMap assignmentMap, HashMap stateCourses, int recordIndex, studentRecord student, String[] recordArray)
		{		
		Object[][] records;
		String value;
		int pass, tokenCount = recordArray.length,tokenIndex;
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<tokenCount>" + tokenCount);
		
		if(tokenCount>18)
			{	
			int errors = 0,created=0,updated=0;	
			
			records = new Object[6][2];

			// Pass indices, which are also the result row for each block. Each pass scans the
			// whole row but keeps only the columns of its own block. Course name sits at token 25,
			// 40, 55, 70, 83 and 99 for passes 0 to 5, and the other fields keep fixed offsets
			// from it; for example the scale score is at 32, 47, 62, 77, 90 and 106.
			final int AL = 0,E2 = 1,GM = 2,BL = 3,E3 = 4, US = 5;
			for (pass = 0; pass < 6; pass++) 
				{
				// Slot layout every parser fills and process reads: 0 record type padded to two
				// characters; 1 course name; 2 scale score; 3 state course code from the file; 4
				// and 5 district points and grade; 6 class section; 7 and 8 period and room
				// (teacher and period in the short layout, last and first name in the roster
				// layout); 9 section code; 10 to 14 entry date, course, teacher, period and room;
				// 15 school from the file; 16 and 17 the student's schools; 18 content area or
				// test name; 19 to 27 filled by getStateCourseAndCode.
				String masterRecord[] = new String[28];
				// Every slot starts as an empty string, so the isEmpty, contains and equals checks
				// below see a value even for slots this row does not supply.
				for(int i=0;i<masterRecord.length;i++) { masterRecord[i] = "";} // initialize array
				// Slots 16 and 17 come from the student record, not the file;
				// getStateCourseAndCode and getAssignment compare them with slot 15 to choose
				// which school to query.
				masterRecord[16] = student.getStschool();
				masterRecord[17] = student.getStsisschool();
				
				
				// Every token is tested against the chain below, and when two tokens map to one
				// slot the later one wins. For lengths other than 114 the trailing fields have
				// alternative columns, and several are accepted only when non-empty. On pass 0,
				// for example, the entry date comes from whichever of tokens 34, 112 and 119 is
				// the last non-empty one, so a blank trailing column never clears an earlier
				// value.
				for (tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++) 
					{
					// filter trims, strips double quotes and turns single quotes into backticks.
					// Upper-casing makes the later RETEST, ACCT and ONLINE tests and the
					// subject-name matches in getCurrentSection case-insensitive.
					value = filter(recordArray[tokenIndex]).toUpperCase();
					if (tokenIndex == 11)  //record type
						{
						masterRecord[0] = value;	
						// Left-pads with zeros to two characters, so '7' becomes '07'; longer
						// values are kept as they are.
						while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
						}
					else if (tokenIndex == 4) //school code
						{
						masterRecord[15] = value;
						// Left-pads the school code to three characters, so '45' becomes '045'.
						while (masterRecord[15].length() < 3) {masterRecord[15] = "0" + masterRecord[15];}
						}
					else if ((pass == AL && tokenIndex == 25)|| (pass == E2 && tokenIndex == 40) || (pass == GM && tokenIndex == 55)|| (pass == BL && tokenIndex == 70) || (pass == E3 && tokenIndex == 83)|| (pass == US && tokenIndex == 99)) //course name
						{masterRecord[1] = value;}
					else if ((pass == AL && tokenIndex == 26)|| (pass == E2 && tokenIndex == 41) || (pass == GM && tokenIndex == 56)|| (pass == BL && tokenIndex == 71) || (pass == E3 && tokenIndex == 84)|| (pass == US && tokenIndex == 100)) //class section
						{masterRecord[6] = value;}
					else if ((pass == AL && tokenIndex == 27)|| (pass == E2 && tokenIndex == 42) || (pass == GM && tokenIndex == 57)|| (pass == BL && tokenIndex == 72) || (pass == E3 && tokenIndex == 85)|| (pass == US && tokenIndex == 101)) //period code
						{masterRecord[7] = value;}
					else if ((pass == AL && tokenIndex == 28)|| (pass == E2 && tokenIndex == 43) || (pass == GM && tokenIndex == 58)|| (pass == BL && tokenIndex == 73) || (pass == E3 && tokenIndex == 86)|| (pass == US && tokenIndex == 102)) //room code
						{masterRecord[8] = value;}
					else if ((pass == AL && tokenIndex == 31)|| (pass == E2 && tokenIndex == 46) || (pass == GM && tokenIndex == 61)|| (pass == BL && tokenIndex == 76) || (pass == E3 && tokenIndex == 89)|| (pass == US && tokenIndex == 105)) //section code
						{
						// A section code containing RETEST overrides the class section with
						// RETESTER unless usevalidsection is set; in that case the class section
						// from the file is kept at this point.
						masterRecord[9] = value;
						if(value.toUpperCase().contains("RETEST") && !usevalidsection) masterRecord[6] = "RETESTER";
						}
					else if ((pass == AL && tokenIndex == 32)|| (pass == E2 && tokenIndex == 47) || (pass == GM && tokenIndex == 62)|| (pass == BL && tokenIndex == 77) || (pass == E3 && tokenIndex == 90)|| (pass == US && tokenIndex == 106)) //scale score
						{masterRecord[2] = value;}
					else if ((pass == AL && tokenIndex == 33)|| (pass == E2 && tokenIndex == 48) || (pass == GM && tokenIndex == 63)|| (pass == BL && tokenIndex == 78) || (pass == E3 && tokenIndex == 91)|| (pass == US && tokenIndex == 107)) //state course code
						{masterRecord[3] = value;}
					else if (tokenCount == 114 ) 
						{
						// Rows of exactly 114 tokens read entry date, course, teacher, period and
						// room from the positions right after the state course code. This branch
						// is entered before the alternative-position checks that follow it, so for
						// 114 tokens those checks are never tried.
						if ((pass == AL && tokenIndex == 34)|| (pass == E2 && tokenIndex == 49) || (pass == GM && tokenIndex == 64)|| (pass == BL && tokenIndex == 79) || (pass == E3 && tokenIndex == 92)|| (pass == US && tokenIndex == 108)) //entry date
						{masterRecord[10] = value;}
					else if ((pass == AL && tokenIndex == 35)|| (pass == E2 && tokenIndex == 50) || (pass == GM && tokenIndex == 65)|| (pass == BL && tokenIndex == 80) || (pass == E3 && tokenIndex == 93)|| (pass == US && tokenIndex == 109)) //course code
						{masterRecord[11] = value;}
					else if ((pass == AL && tokenIndex == 36)|| (pass == E2 && tokenIndex == 51) || (pass == GM && tokenIndex == 66)|| (pass == BL && tokenIndex == 81) || (pass == E3 && tokenIndex == 94)|| (pass == US && tokenIndex == 110)) //teacher code
						{masterRecord[12] = value;}
					else if ((pass == AL && tokenIndex == 37)|| (pass == E2 && tokenIndex == 52) || (pass == GM && tokenIndex == 67)|| (pass == E3 && tokenIndex == 95)|| (pass == US && tokenIndex == 111)) //period code
						{masterRecord[13] = value;}
					else if ((pass == AL && tokenIndex == 38)|| (pass == E2 && tokenIndex == 53) || (pass == GM && tokenIndex == 68)|| (pass == E3 && tokenIndex == 96)|| (pass == US && tokenIndex == 112)) //room code
						{masterRecord[14] = value;}
					}	
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 34 || tokenIndex == 112 || tokenIndex == 119))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 49 || tokenIndex == 122)) || (pass == GM && !value.isEmpty() && (tokenIndex == 64 || tokenIndex == 116 || tokenIndex == 125))|| (pass == BL && tokenIndex == 79) || (pass == E3 && !value.isEmpty() && (tokenIndex == 92 || tokenIndex == 129))|| (pass == US && tokenIndex == 108)) //entry date
					{masterRecord[10] = value;}
				else if ((pass == AL && !value.isEmpty() && (tokenIndex == 35 || tokenIndex == 113) || tokenIndex == 120)|| (pass == E2 && !value.isEmpty() && (tokenIndex == 50 || tokenIndex == 123)) || (pass == GM && !value.isEmpty() && (tokenIndex == 65 || tokenIndex == 117 || tokenIndex == 126))|| (pass == BL && tokenIndex == 80) || (pass == E3 && !value.isEmpty() && (tokenIndex == 93 || tokenIndex == 130))|| (pass == US && tokenIndex == 109)) //course code
					{masterRecord[11] = value;}
				else if ((pass == AL && !value.isEmpty() && (tokenIndex == 36 || tokenIndex == 114) || tokenIndex == 121)|| (pass == E2 && !value.isEmpty() && (tokenIndex == 51 || tokenIndex == 124)) || (pass == GM && !value.isEmpty() && (tokenIndex == 66 || tokenIndex == 118 || tokenIndex == 127))|| (pass == BL && tokenIndex == 81) || (pass == E3 && !value.isEmpty() && (tokenIndex == 94 || tokenIndex == 131))|| (pass == US && tokenIndex == 110)) //teacher code
					{masterRecord[12] = value;}
				else if ((pass == AL && !value.isEmpty() && (tokenIndex == 37 || tokenIndex == 115))|| (pass == E2 && tokenIndex == 52) || (pass == GM && !value.isEmpty() && (tokenIndex == 67) || tokenIndex == 128)|| (pass == E3 && tokenIndex == 95)|| (pass == US && tokenIndex == 111)) //period code
					{masterRecord[13] = value;}
				else if ((pass == AL &&  tokenIndex == 38)|| (pass == E2 && tokenIndex == 53) || (pass == GM && tokenIndex == 68)|| (pass == E3 && tokenIndex == 96)|| (pass == US && tokenIndex == 112)) //room code
					{masterRecord[14] = value;}
					}
				
				// Normalises the section once all tokens are read. Each replacement drops the rest
				// of the text, so the first matching marker wins: 'ACCT ONLINE' becomes ACCOUNT.
				// With usevalidsection a retest section becomes empty, and process then reports it
				// as having no section unless skipgradebook is set.
				if (masterRecord[6].toUpperCase().contains("RETEST")) {masterRecord[6] = usevalidsection? "":"RETESTER";}
				if (masterRecord[6].toUpperCase().contains("ACCT")) {masterRecord[6] = "ACCOUNT";}
				if (masterRecord[6].toUpperCase().contains("ONLINE")) {masterRecord[6] = "ONLINE";}
				
				
				
				// Only a block with a scale score reaches process. A block with a course name but
				// no score produces an error row, while a block where both are empty is treated as
				// absent and skipped without a message.
				if ((!masterRecord[2].isEmpty()))
					{
					// process fills slots 4, 5 and 18 to 27 in place and may rewrite slots 6 and
					// 15. The same array object is then stored in the result, so the caller sees
					// those changes.
					if(process(dlink, sa, uuid, username, _USER_IP, _VERSION, district, year, today, recordIndex, skipGradebook,adjustschedule, assignmentMap, stateCourses, student, masterRecord)) 
						{
						records[pass][0] = student;
						records[pass][1] = masterRecord;
						if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), student.getFullName() + " " + Arrays.toString((String[])records[pass][1]));}
						}
					}
				else if (!masterRecord[1].isEmpty()) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " has no scale score for " + masterRecord[1]);}
				} //for (pass = 0; pass < 6; pass++) 
			} //if(tokenCount>18)
		else
			{
			// Layout of at most 18 tokens: one test per row, so the result has a single row.
			records = new Object[1][2];
			String masterRecord[] = new String[28];
			for(int i=0;i<masterRecord.length;i++) { masterRecord[i] = "";}
			masterRecord[16] = student.getStschool();
			masterRecord[17] = student.getStsisschool();
			// For exactly 18 tokens the scale score and state code are the last two tokens, 16 and
			// 17; any other length in this branch looks for them one column later.
			int addOn = tokenCount == 18 ? 0 : 1;
			for (tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++) 
				{
				value = filter(recordArray[tokenIndex]).toUpperCase();
				if (tokenIndex == 2) //school code
					{
					masterRecord[15] = value;
					while (masterRecord[15].length() < 3) {masterRecord[15] = "0" + masterRecord[15];}
					}
				else if (tokenIndex == 8) // test YOT
					{
					masterRecord[0] = value;	
					while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
					}
				else if (tokenIndex == 9) //content area
					{masterRecord[1] = value;}
				else if (tokenIndex == 16+ addOn) //scale score
					{masterRecord[2] = value;}
				else if (tokenIndex == 17+ addOn) //state code
					{masterRecord[3] = value;}
				else if (tokenIndex == 10) //class section
					{masterRecord[6] = value;}
				else if (tokenIndex == 11) //teacher code
					{masterRecord[7] = value;}
				else if (tokenIndex == 12) //period code
					{masterRecord[8] = value;}
				}
		
			if (masterRecord[6].toUpperCase().contains("RETEST")) {masterRecord[6] = usevalidsection? "":"RETESTER";}
			if (masterRecord[6].toUpperCase().contains("ACCT")) {masterRecord[6] = "ACCOUNT";}
			if (masterRecord[6].toUpperCase().contains("ONLINE")) {masterRecord[6] = "ONLINE";}
			if ((!masterRecord[2].isEmpty()))
				{
				if(process(dlink, sa, uuid, username, _USER_IP, _VERSION, district, year, today, recordIndex, skipGradebook,adjustschedule, assignmentMap, stateCourses, student, masterRecord)) 
					{
					records[0][0] = student;
					records[0][1] = masterRecord;
					if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), student.getFullName() + " " + Arrays.toString((String[])records[0][1]));}
					}
				}
			else if (!masterRecord[1].isEmpty()) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " has no scale score for " + masterRecord[1]);} //else if
			} //else
		return records;
		}
	
	
	/**
	 * Reads the three combined layouts, each holding six subject blocks, one pass per block as in
	 * parseRecord. All three start a block's course name at token 25 but step by 14, 15 and 16
	 * columns per block respectively. Every field keeps a fixed offset from the course name within
	 * its layout. Each layout also reads a content area into slot 18, and here all trailing fields
	 * from the entry date on are taken only when non-empty.
	 */
	private Object[][] parseSubjectsCombinedRecord(PCLDataLink dlink, secAdd sa, String parentUUID,String uuid, String username,  String _USER_IP, String _VERSION, String district, String year, String today,boolean skipGradebook,boolean usevalidsection,boolean adjustschedule, HashMap assignmentMap, HashMap stateCourses,int recordIndex, studentRecord student, String[] recordArray)
		{
		int pass, tokenCount = recordArray.length, tokenIndex;
		String value;
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<tokenCount>" + tokenCount);
		int errors = 0,created=0,updated=0;	
		// Result rows stay null for blocks that are absent or unscored.
		Object[][] records = new Object[6][2];

		
		final int AL = 0,E2 = 1,GM = 2,BL = 3,E3 = 4, US = 5;
		for (pass = 0; pass < 6; pass++) 
			{
			String masterRecord[] = new String[28];
			for(int i=0;i<masterRecord.length;i++) { masterRecord[i] = "";} // initialize array

			masterRecord[16] = student.getStschool();
			masterRecord[17] = student.getStsisschool();
			
			// The parentUUID picks one column map. The first layout takes the record type from
			// token 12 and the school from token 5; the other two take them from tokens 11 and 4.
			if (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e"))
				{
				for (tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++) 
					{
					value = filter(recordArray[tokenIndex]).toUpperCase();
					if (tokenIndex == 12)  //Test YOT
						{
						masterRecord[0] = value;	
						while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
						
						}
					else if (tokenIndex == 5) //school code
						{
						masterRecord[15] = value;
						while (masterRecord[15].length() < 3) {masterRecord[15] = "0" + masterRecord[15];}
						}
					else if ((pass == AL && tokenIndex == 24)|| (pass == E2 && tokenIndex == 38) || (pass == GM && tokenIndex == 52)|| (pass == BL && tokenIndex == 66) || (pass == E3 && tokenIndex == 80)|| (pass == US && tokenIndex == 94)) //content area code
						{masterRecord[18] = value;}
					else if ((pass == AL && tokenIndex == 25)|| (pass == E2 && tokenIndex == 39) || (pass == GM && tokenIndex == 53)|| (pass == BL && tokenIndex == 67) || (pass == E3 && tokenIndex == 81)|| (pass == US && tokenIndex == 95)) //course name
						{masterRecord[1] = value;}
					else if ((pass == AL && tokenIndex == 26)|| (pass == E2 && tokenIndex == 40) || (pass == GM && tokenIndex == 54)|| (pass == BL && tokenIndex == 68) || (pass == E3 && tokenIndex == 82)|| (pass == US && tokenIndex == 96)) //class section
						{masterRecord[6] = value;}
					else if ((pass == AL && tokenIndex == 27)|| (pass == E2 && tokenIndex == 41) || (pass == GM && tokenIndex == 55)|| (pass == BL && tokenIndex == 69) || (pass == E3 && tokenIndex == 83)|| (pass == US && tokenIndex == 97)) //period code
						{masterRecord[7] = value;}
					else if ((pass == AL && tokenIndex == 28)|| (pass == E2 && tokenIndex == 42) || (pass == GM && tokenIndex == 56)|| (pass == BL && tokenIndex == 70) || (pass == E3 && tokenIndex == 84)|| (pass == US && tokenIndex == 98)) //room code
						{masterRecord[8] = value;}
					else if ((pass == AL && tokenIndex == 29)|| (pass == E2 && tokenIndex == 43) || (pass == GM && tokenIndex == 57)|| (pass == BL && tokenIndex == 71) || (pass == E3 && tokenIndex == 85)|| (pass == US && tokenIndex == 99)) //section code
						{
						masterRecord[9] = value;
						if(value.toUpperCase().contains("RETEST") && !usevalidsection) masterRecord[6] = "RETESTER";}
					else if ((pass == AL && tokenIndex == 31)|| (pass == E2 && tokenIndex == 45) || (pass == GM && tokenIndex == 59)|| (pass == BL && tokenIndex == 73) || (pass == E3 && tokenIndex == 87)|| (pass == US && tokenIndex == 101)) //scale score
						{masterRecord[2] = value;}
					else if ((pass == AL && tokenIndex == 32)|| (pass == E2 && tokenIndex == 46) || (pass == GM && tokenIndex == 60)|| (pass == BL && tokenIndex == 74) || (pass == E3 && tokenIndex == 88)|| (pass == US && tokenIndex == 102)) //state course code
						{masterRecord[3] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 33))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 47)) || (pass == GM && !value.isEmpty() && (tokenIndex == 61))|| (pass == BL && !value.isEmpty() && (tokenIndex == 75)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 89))|| (pass == US && !value.isEmpty() && (tokenIndex == 103))) //entry date
						{masterRecord[10] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 34))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 48)) || (pass == GM && !value.isEmpty() && (tokenIndex == 62))|| (pass == BL && !value.isEmpty() && (tokenIndex == 76)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 90))|| (pass == US && !value.isEmpty() && (tokenIndex == 104))) //course code
						{masterRecord[11] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 35))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 49)) || (pass == GM && !value.isEmpty() && (tokenIndex == 63))|| (pass == BL && !value.isEmpty() && (tokenIndex == 77)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 91))|| (pass == US && !value.isEmpty() &&  (tokenIndex == 105))) //teacher code
						{masterRecord[12] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 36))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 50)) || (pass == GM && !value.isEmpty() && (tokenIndex == 64))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 78)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 92))|| (pass == US && !value.isEmpty() && (tokenIndex == 106))) //period code
						{masterRecord[13] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 37))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 51)) || (pass == GM && !value.isEmpty() && (tokenIndex == 65))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 79)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 93))|| (pass == US && !value.isEmpty() && (tokenIndex == 107))) //room code
						{masterRecord[14] = value;}
					}	
				}
			else if (parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e"))
				{
				for (tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++) 
					{
					value = filter(recordArray[tokenIndex]).toUpperCase();
					if (tokenIndex == 11)  //record type
						{
						masterRecord[0] = value;	
						while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
						}
					else if (tokenIndex == 4) //school code
						{
						masterRecord[15] = value;
						while (masterRecord[15].length() < 3) {masterRecord[15] = "0" + masterRecord[15];}
						}
					else if ((pass == AL && tokenIndex == 23)|| (pass == E2 && tokenIndex == 38) || (pass == GM && tokenIndex == 53)|| (pass == BL && tokenIndex == 68) || (pass == E3 && tokenIndex == 83)|| (pass == US && tokenIndex == 98)) //content area code
						{masterRecord[18] = value;}
					else if ((pass == AL && tokenIndex == 25)|| (pass == E2 && tokenIndex == 40) || (pass == GM && tokenIndex == 55)|| (pass == BL && tokenIndex == 70) || (pass == E3 && tokenIndex == 85)|| (pass == US && tokenIndex == 100)) //course name
						{masterRecord[1] = value;}
					else if ((pass == AL && tokenIndex == 26)|| (pass == E2 && tokenIndex == 41) || (pass == GM && tokenIndex == 56)|| (pass == BL && tokenIndex == 71) || (pass == E3 && tokenIndex == 86)|| (pass == US && tokenIndex == 101)) //class section
						{masterRecord[6] = value;}
					else if ((pass == AL && tokenIndex == 27)|| (pass == E2 && tokenIndex == 42) || (pass == GM && tokenIndex == 57)|| (pass == BL && tokenIndex == 72) || (pass == E3 && tokenIndex == 87)|| (pass == US && tokenIndex == 102)) //period code
						{masterRecord[7] = value;}
					else if ((pass == AL && tokenIndex == 28)|| (pass == E2 && tokenIndex == 43) || (pass == GM && tokenIndex == 58)|| (pass == BL && tokenIndex == 73) || (pass == E3 && tokenIndex == 88)|| (pass == US && tokenIndex == 103)) //room code
						{masterRecord[8] = value;}
					else if ((pass == AL && tokenIndex == 29)|| (pass == E2 && tokenIndex == 44) || (pass == GM && tokenIndex == 59)|| (pass == BL && tokenIndex == 74) || (pass == E3 && tokenIndex == 89)|| (pass == US && tokenIndex == 104)) //section code
						{
						masterRecord[9] = value;
						if(value.toUpperCase().contains("RETEST")&& !usevalidsection) masterRecord[6] = "RETESTER";
						}
					else if ((pass == AL && tokenIndex == 31)|| (pass == E2 && tokenIndex == 46) || (pass == GM && tokenIndex == 61)|| (pass == BL && tokenIndex == 76) || (pass == E3 && tokenIndex == 91)|| (pass == US && tokenIndex == 106)) //scale score
						{masterRecord[2] = value;}
					else if ((pass == AL && tokenIndex == 32)|| (pass == E2 && tokenIndex == 47) || (pass == GM && tokenIndex == 62)|| (pass == BL && tokenIndex == 77) || (pass == E3 && tokenIndex == 92)|| (pass == US && tokenIndex == 107)) //state course code
						{masterRecord[3] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 33))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 48)) || (pass == GM && !value.isEmpty() && (tokenIndex == 63))|| (pass == BL && !value.isEmpty() && (tokenIndex == 78)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 93))|| (pass == US && !value.isEmpty() && (tokenIndex == 108))) //entry date
						{masterRecord[10] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 34))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 49)) || (pass == GM && !value.isEmpty() && (tokenIndex == 64))|| (pass == BL && !value.isEmpty() && (tokenIndex == 79)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 94))|| (pass == US && !value.isEmpty() && (tokenIndex == 109))) //course code
						{masterRecord[11] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 35))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 50)) || (pass == GM && !value.isEmpty() && (tokenIndex == 65))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 80)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 95))|| (pass == US && !value.isEmpty() && (tokenIndex == 110))) //teacher code
						{masterRecord[12] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 36))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 51)) || (pass == GM && !value.isEmpty() && (tokenIndex == 66))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 81)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 96))|| (pass == US && !value.isEmpty() && (tokenIndex == 111))) //period code
						{masterRecord[13] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 37))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 52)) || (pass == GM && !value.isEmpty() && (tokenIndex == 67))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 82)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 97))|| (pass == US && !value.isEmpty() && (tokenIndex == 112))) //room code
						{masterRecord[14] = value;}
					}	
				}
			else if (parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
				{	
				for (tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++) 
					{
					value = filter(recordArray[tokenIndex]).toUpperCase();
					if (tokenIndex == 11)  //record type
						{
						masterRecord[0] = value;	
						while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
					
						}
					else if (tokenIndex == 4) //school code
						{
						masterRecord[15] = value;
						while (masterRecord[15].length() < 3) {masterRecord[15] = "0" + masterRecord[15];}
						}
					else if ((pass == AL && tokenIndex == 23)|| (pass == E2 && tokenIndex == 39) || (pass == GM && tokenIndex == 55)|| (pass == BL && tokenIndex == 71) || (pass == E3 && tokenIndex == 87)|| (pass == US && tokenIndex == 103)) //content area code
						{masterRecord[18] = value;}
					else if ((pass == AL && tokenIndex == 25)|| (pass == E2 && tokenIndex == 41) || (pass == GM && tokenIndex == 57)|| (pass == BL && tokenIndex == 73) || (pass == E3 && tokenIndex == 89)|| (pass == US && tokenIndex == 105)) //course name
						{masterRecord[1] = value;}
					else if ((pass == AL && tokenIndex == 26)|| (pass == E2 && tokenIndex == 42) || (pass == GM && tokenIndex == 58)|| (pass == BL && tokenIndex == 74) || (pass == E3 && tokenIndex == 90)|| (pass == US && tokenIndex == 106)) //class section
						{masterRecord[6] = value;}
					else if ((pass == AL && tokenIndex == 27)|| (pass == E2 && tokenIndex == 43) || (pass == GM && tokenIndex == 59)|| (pass == BL && tokenIndex == 75) || (pass == E3 && tokenIndex == 91)|| (pass == US && tokenIndex == 107)) //period code
						{masterRecord[7] = value;}
					else if ((pass == AL && tokenIndex == 28)|| (pass == E2 && tokenIndex == 44) || (pass == GM && tokenIndex == 60)|| (pass == BL && tokenIndex == 76) || (pass == E3 && tokenIndex == 92)|| (pass == US && tokenIndex == 108)) //room code
						{masterRecord[8] = value;}
					else if ((pass == AL && tokenIndex == 29)|| (pass == E2 && tokenIndex == 45) || (pass == GM && tokenIndex == 61)|| (pass == BL && tokenIndex == 77) || (pass == E3 && tokenIndex == 93)|| (pass == US && tokenIndex == 109)) //section code
						{
						masterRecord[9] = value;
						if(value.toUpperCase().contains("RETEST") && !usevalidsection) masterRecord[6] = "RETESTER";
						}
					else if ((pass == AL && tokenIndex == 32)|| (pass == E2 && tokenIndex == 48) || (pass == GM && tokenIndex == 64)|| (pass == BL && tokenIndex == 80) || (pass == E3 && tokenIndex == 96)|| (pass == US && tokenIndex == 112)) //scale score
						{masterRecord[2] = value;}
					else if ((pass == AL && tokenIndex == 33)|| (pass == E2 && tokenIndex == 49) || (pass == GM && tokenIndex == 65)|| (pass == BL && tokenIndex == 81) || (pass == E3 && tokenIndex == 97)|| (pass == US && tokenIndex == 113)) //state course code
						{masterRecord[3] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 34))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 50)) || (pass == GM && !value.isEmpty() && (tokenIndex == 66))|| (pass == BL && !value.isEmpty() && (tokenIndex == 82)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 98))|| (pass == US && !value.isEmpty() && (tokenIndex == 114))) //entry date
						{masterRecord[10] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 35))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 51)) || (pass == GM && !value.isEmpty() && (tokenIndex == 67))|| (pass == BL && !value.isEmpty() && (tokenIndex == 83)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 99))|| (pass == US && !value.isEmpty() && (tokenIndex == 115))) //course code
						{masterRecord[11] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 36))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 52)) || (pass == GM && !value.isEmpty() && (tokenIndex == 68))|| (pass == BL && !value.isEmpty() && (tokenIndex == 84)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 100))|| (pass == US && !value.isEmpty() && (tokenIndex == 116))) //teacher code
						{masterRecord[12] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 37))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 53)) || (pass == GM && !value.isEmpty() && (tokenIndex == 69))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 85)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 101))|| (pass == US && !value.isEmpty() && (tokenIndex == 117))) //period code
						{masterRecord[13] = value;}
					else if ((pass == AL && !value.isEmpty() && (tokenIndex == 38))|| (pass == E2 && !value.isEmpty() && (tokenIndex == 54)) || (pass == GM && !value.isEmpty() && (tokenIndex == 70))|| (pass == BL && !value.isEmpty() &&  (tokenIndex == 86)) || (pass == E3 && !value.isEmpty() && (tokenIndex == 102))|| (pass == US && !value.isEmpty() && (tokenIndex == 118))) //room code
						{masterRecord[14] = value;}
					}	
				}
			
			if (masterRecord[6].toUpperCase().contains("RETEST")) {masterRecord[6] = usevalidsection? "":"RETESTER";}
			if (masterRecord[6].toUpperCase().contains("ACCT")) {masterRecord[6] = "ACCOUNT";}
			if (masterRecord[6].toUpperCase().contains("ONLINE")) {masterRecord[6] = "ONLINE";}
			// When a block has no course name, the content area stands in for it, so the no-score
			// message and the subject-name matching in getCurrentSection still have a name.
			// process may later replace slot 18 itself.
			if (masterRecord[1].isEmpty()  && !masterRecord[18].isEmpty() ) {masterRecord[1] = masterRecord[18];}  // if course name is blank and content area is not then use the content area
			
			
			if ((!masterRecord[2].isEmpty()))
				{
				if(process(dlink, sa, uuid, username, _USER_IP, _VERSION, district, year, today, recordIndex, skipGradebook,adjustschedule, assignmentMap, stateCourses, student, masterRecord)) 
					{
					records[pass][0] = student;
					records[pass][1] = masterRecord;
					if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), student.getFullName() + " " + Arrays.toString((String[])records[pass][1]));}
					}
				}
			else if (!masterRecord[1].isEmpty()) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " has no scale score for " + masterRecord[1]); }
			
			} //for (pass = 0; pass < 6; pass++) 
		
		return records;
		} // private Object[][] parseSubjectsCombinedRecord
	
	
	/**
	 * Reads the single-test class roster layout into one 28-slot array; token 0 is never read
	 * because the loop starts at 1. The student's name goes into slots 7 and 8. The two parentUUID
	 * values share tokens 1 to 3, and from the class period on the second layout's fields sit one
	 * column further right.
	 */
	private Object[][] parseDrcClassRosterRecord(PCLDataLink dlink, secAdd sa, String parentUUID, String uuid, String username,  String _USER_IP, String _VERSION, String district, String year, String today,boolean skipGradebook,boolean usevalidsection,boolean adjustschedule, HashMap assignmentMap, HashMap stateCourses,int recordIndex, studentRecord student, String[] recordArray)
		{
		int tokenCount = recordArray.length,tokenIndex;
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<tokenCount>" + tokenCount);
		// One row only, since a roster line holds one test.
		Object[][] records = new Object[1][2];
		
		String masterRecord[] = new String[28];
		for(int i=0;i<masterRecord.length;i++) { masterRecord[i] = "";} // initialize array

		// Unlike the other parsers, slot 15 copies the student's school unpadded instead of a file
		// column, so getStateCourseAndCode and getAssignment see slot 15 equal to slot 16.
		masterRecord[15] = student.getStschool();
		masterRecord[16] = student.getStschool();
		masterRecord[17] = student.getStsisschool();
		
		
		
		for (tokenIndex = 1; tokenIndex < tokenCount; tokenIndex++) 
			{
			String value = filter(recordArray[tokenIndex]).toUpperCase();
			if (tokenIndex == 1)  //course code
				{
				masterRecord[1] = value;	
				}
			else if (tokenIndex == 2) //student name
				{
				String fname = "";
				String lname = "";
				// Splits at the first space, so 'AB CD' gives first name AB and last name CD. With
				// no space indexOf returns -1: substring(0, -1) throws and the first name becomes
				// empty, while substring(0, length) keeps the whole value as the last name.
				int index = value.indexOf(" ");
				try { fname = value.substring(0, index);} catch (Exception e) { fname = "";}
				try { lname = value.substring(index + 1, value.length());} catch (Exception e) { lname = value;}

				masterRecord[7] = lname;
				masterRecord[8] = fname;
				}
			else if (tokenIndex == 3) //class section
				{
				masterRecord[6] = value;
				}
			// This is a separate if, not part of the chain above, so it is tested for every token.
			// Its indices start at 7, so they never coincide with tokens 1 to 3.
			if (parentUUID.equals("2d58ff39-3ad8-4563-bddc-ab9d756c5281"))
				{
				if (tokenIndex == 8)  //class period
					{
					masterRecord[0] = value;	
					while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
					
					}
				else if (tokenIndex == 12) //retester code
					{
					// A retester flag of exactly Y marks the section RETESTER and clears the name
					// slots unless usevalidsection is set, in which case the roster section stays.
					// No ACCT or ONLINE normalisation follows in this parser.
					if(value.equals("Y")&& !usevalidsection){masterRecord[6] = "RETESTER";masterRecord[7] = "";masterRecord[8] = "";}
					
					}
				else if (tokenIndex == 13) //scale score
					{
					masterRecord[2] = value;
					}
				else if (tokenIndex == 14) //state course code
					{
					masterRecord[3] = value;
					}	
				
				
				}
			else
				{
				if (tokenIndex == 7)  //class period
					{
					masterRecord[0] = value;	
					while (masterRecord[0].length() < 2) {masterRecord[0] = "0" + masterRecord[0];}
					}
				else if (tokenIndex == 11) //retester code
					{
					if(value.equals("Y")&& !usevalidsection){masterRecord[6] = "RETESTER";masterRecord[7] = "";masterRecord[8] = "";}
					}
				else if (tokenIndex == 12) //scale score
					{
					masterRecord[2] = value;
					}
				else if (tokenIndex == 13) //state course code
					{
					masterRecord[3] = value;
					}	
				}
			}
		
		
		if ((!masterRecord[2].isEmpty())) 
			{
			if(process(dlink, sa, uuid, username, _USER_IP, _VERSION, district, year, today, recordIndex, skipGradebook,adjustschedule, assignmentMap, stateCourses, student, masterRecord)) 
				{
				records[0][0] = student;
				records[0][1] = masterRecord;
				if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), student.getFullName() + " " + Arrays.toString((String[])records[0][1]));}
				}
			}
		else if (!masterRecord[1].isEmpty()) {sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " has no scale score for " + masterRecord[1]);}
		return records;
		}
	
	
	/**
	 * Runs one subject array through the section check, state course lookup, scale conversion and
	 * gradebook writes. Each stage runs only when the earlier ones succeeded, and failures are
	 * reported as error rows. The process flag decides whether grades are written, while hasError
	 * is what the method returns.
	 */
	private boolean process(PCLDataLink dlink, secAdd sa, String uuid, String username, String _USER_IP, String _VERSION, String district, String year, String today,int recordIndex, boolean skipGradebook,boolean adjustschedule, HashMap assignmentMap, HashMap stateCourses, studentRecord student, String [] masterRecord)
		{
		boolean hasError = false,process = true;
		
		
		// Sections already marked RETESTER, ACCOUNT or ONLINE are left alone. For the rest,
		// adjustschedule lets getCurrentSection replace slots 6 and 15 with the student's
		// scheduled section before anything is looked up.
		if (!masterRecord[6].contains("RETESTER") &&  !masterRecord[6].contains("ACCOUNT") && !masterRecord[6].contains("ONLINE") && adjustschedule) 
			{getCurrentSection(dlink, sa, uuid, username, district, year, today, recordIndex, student, masterRecord);	}
		// An empty section is reported but does not stop the flow; the state course lookup below
		// then runs with the empty section.
		if (masterRecord[6].isEmpty() && !skipGradebook)
			{ //unidentifiable Section
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), student.getFullName() + " #" + student.getStsidno() + " - No Class Section: " + masterRecord[1] + " at school: " +  masterRecord[15]);
			sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " #" + student.getStsidno() + " - No EOC Class Section: " + masterRecord[1] + " at school: " +  masterRecord[15]);
			}
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "Class Section masterRecord[6]: " + masterRecord[6] + " <skipGradebook> " + skipGradebook);
		
		// Only ordinary sections go through the state course lookup and score conversion; the
		// else-if at the end of this block handles the marked ones.
		if (!masterRecord[6].contains("RETESTER") &&  !masterRecord[6].contains("ACCOUNT") && !masterRecord[6].contains("ONLINE"))
			{ //state course code lookup
			// getStateCourseAndCode may pad slot 6 with leading zeros while retrying, so the
			// original is saved and restored when no course is found. The error message and later
			// keys then use the file's value.
			String origSection = masterRecord[6];
			hasError = getStateCourseAndCode(dlink, sa, uuid, username, district, year, today, recordIndex, masterRecord);	
			if (hasError) {masterRecord[6] = origSection;}
			// Replaces slot 18 with the state course name mapped from the code in slot 19; an
			// unmapped or empty code gives null from the HashMap. Slot 18 is then the course
			// matched against the scale table and the name of the 'EOC ...' assignment.
			String statecourse = (String) stateCourses.get(masterRecord[19]) ;
			masterRecord[18] = statecourse;
			
			if ((!skipGradebook) && hasError){
				sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " #" + student.getStsidno() + " - No State Course or State Code for " + masterRecord[1] + " section: " + masterRecord[6] + " at school: " +  masterRecord[15]);
				process = false;
				}
			// Score conversion needs the state code and alternate flag that the lookup stored in
			// slots 19 and 27. It therefore runs only after a successful lookup and with a course
			// name present; otherwise hasError is set so the block below still runs.
			if ((!hasError) & (!masterRecord[1].isEmpty())) // translate points and grade from local EOC scales
				{
				hasError = getDistrictScoreAndGrade(dlink, sa, uuid, username, district, year, today, recordIndex, masterRecord);
				if (hasError)
					{
					sendRecordError(dlink, sa, uuid, username, today, recordIndex, student.getFullName() + " #" + student.getStsidno() + " - No " + masterRecord[18] + " ( " + masterRecord[19] + " ) Conversion Scale For '" + year + "' Or Earlier.");
					process = false;
					}
				}
			else hasError = true;

			// Without skipgradebook, any failure above puts the file's course name back into slot
			// 18, stops the gradebook writes and clears hasError. With skipgradebook the next line
			// clears it instead, so a failed subject goes on without a grade.
			if ((!skipGradebook) && hasError) {
				masterRecord[18] = masterRecord[1];
				process = false;
				hasError = false;
				}
			if(skipGradebook) hasError = false;
			}
		else if(( skipGradebook || masterRecord[6].contains("RETESTER") || masterRecord[6].contains("ACCOUNT") || masterRecord[6].contains("ONLINE"))) {masterRecord[18] = masterRecord[1];process = false;}
		
		if (!hasError && process)
			{
			// Gradebook writes are also suppressed for the three district codes listed here,
			// whatever skipgradebook says.
			if (skipGradebook | district.equals("013") | district.equals("015") | district.equals("054") ) {process = false;}
			if ( masterRecord[6].contains("RETESTER") | masterRecord[6].contains("ACCOUNT") | masterRecord[6].contains("ONLINE")) {process = false;}
			if (process)
				{
			boolean isValid = true;
			String _DASH = " - ";
			String _COMMA = ", ";
			// Finds or creates the EOC assignment for the section. The assignment grade is written
			// only when an assignment is found, and the marking period grade only after the
			// assignment grade succeeds.
			grAssignmentRecord assign = getAssignment(dlink,sa, uuid, username, _VERSION, district, year, today, recordIndex, assignmentMap, masterRecord);
			if (assign != null)
				{ //assignment grade check
				isValid = setAssignmentGrade(dlink, sa, uuid, username, _VERSION, today, recordIndex, student, masterRecord, assign);
				if(isValid)
					{ //marking period grade check
					isValid = setMarkingPeriodGrade(dlink, sa, uuid, username, _USER_IP, _VERSION, today, recordIndex, student, masterRecord, assign);
					if(!isValid)
						{
						if(debug()) miscLogFile.log(sa.getUserName(), _Class(), recordIndex + ": Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[6] + _DASH + student.getStlname() + _COMMA + student.getStfname());
						sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[6] + _DASH + student.getStlname() + _COMMA + student.getStfname());
						}
					} //marking period grade check
				else { //assignment grade check
					if(debug()) miscLogFile.log(sa.getUserName(), _Class(), recordIndex + ": Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[6] + _DASH + student.getStlname() + _COMMA + student.getStfname());
					sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[6] + _DASH + student.getStlname() + _COMMA + student.getStfname());
					}//assignment grade check
				} // assignment lookup
			else { //assignment lookup 
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), recordIndex + ": Could Not Locate nor Create Assignment For Section: " + masterRecord[6]);
				sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Could Not Locate nor Create Assignment For Section: " + masterRecord[6]);
				isValid = false;
				} // assignment lookup 
				} //if (process)
			} //if (!hasError && process)
			// The lines above leave hasError false on every path that reaches here, so process
			// returns true and the parsers keep each scored subject in their result. A write that
			// failed shows only as an error row.
			return !hasError;
		} //lookup and insert for assignment and mp grade	
		
	
	/**
	 * Looks up the student's scheduled sections for the subject of this test. Unless the current
	 * school and section already appear among them, it replaces slots 6 and 15 with the last row
	 * found and writes a SUCCESS row describing the change. Nothing changes when the subject is
	 * not recognised or nothing is scheduled.
	 */
	private void getCurrentSection(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, studentRecord student, String[] value) 
		{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlSelect;
		String stateCode = "";
		boolean change = true;
		String school, section;
		
		// The subject is chosen by name from slot 1 or slot 18 and mapped to a fixed list of state
		// course codes, already quoted for the IN clause below. ENGLISH III is tested before
		// ENGLISH II because any name containing ENGLISH III also contains ENGLISH II.
		if (value[1].contains("ALGEBRA I") || value[18].contains("ALGEBRA I")) { stateCode = "'160321','160337','160338','160380'"; }
		else if (value[1].contains("GEOMETRY") || value[18].contains("GEOMETRY")) { stateCode = "'160323'"; }
		else if (value[1].contains("ENGLISH III") || value[18].contains("ENGLISH III")) { stateCode = "'120333','120338','120325','120601','120602','120603','120604','120605','120329','120341','120327','120403','120404'"; }
		else if (value[1].contains("ENGLISH II") || value[18].contains("ENGLISH II")) { stateCode = "'120332'"; }
		else if (value[1].contains("BIOLOGY") || value[18].contains("BIOLOGY")) { stateCode = "'150301','150399','150398','150397','150396','150321','150322'"; }
		else if (value[1].contains("HISTORY") || value[18].contains("HISTORY")) { stateCode = "'220403','220404','220405','220406','220407','220408','220409'"; }
		
		// An unrecognised subject is only logged, not reported to processresults, and the section
		// stays as read.
		if (stateCode.isEmpty()) { miscLogFile.log(sa.getUserName(), _Class(), "UNIDENTIFIED EOC TEST>>> Course Name: " + value[1] + " Test Name: " + value[18]); return;}
		try
			{
			// Matches the student's schedule rows in the student's school and the year whose
			// course carries one of the listed state codes and a positive final weight, for
			// grading periods 2 and 4 only, with a non-blank section. A course row matches when
			// its district and school equal the schedule's or are null or blank; school '700' also
			// matches.
			sqlSelect = "select distinct scsec from schedprd, courses where scdistrict = ? and (codistrict =  scdistrict or codistrict is null or codistrict = '') and scschool = ? and (coschool =  scschool or coschool = '700' or coschool is null or coschool = '') and scyear = ? and sccor = cocorlocal and scsidno = ? and (scsec is not null and scsec != '') and scgrdprd in ('2','4') and cocorcode in(" +stateCode + ") and cofinalweight > 0";
			pstmt = dlink.prepareStatement(sqlSelect, true);
			pstmt.setString(1, district);
			pstmt.setString(2, student.getStschool());
			pstmt.setString(3, year);
			pstmt.setString(4, student.getStsidno());
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());			
			rs = pstmt.executeQuery();
			// first() only tests for a row, and beforeFirst() rewinds so the loop below reads
			// every row from the start.
			if (rs.first())
				{
				rs.beforeFirst();
				change = true;
				school = value[15];
				section = value[6];
				
				// After the loop, school and section hold the values of the last row read. change
				// is cleared when any row equals the current slot 15 and slot 6, so a section
				// already on the schedule is kept. For example, with scheduled sections 12 and 15
				// in the student's school, a file section 15 stays, while 99 is replaced by
				// whichever of them came last.
				while (rs.next())
						{
						school = student.getStschool();
						section =  StringUtil.scrub(rs.getString("scsec"));
						if (value[15].equals(school) && value[6].equals(section)) {change = false;}
						}
				// The SUCCESS row is written before the slots change, so it can show both the old
				// and the new values.
				if (change)	
					{
					if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "Adjusting school and section of " + value[1] + " for " + student.getFullName() + " #" + student.getStsidno() + "> School OLD: " + value[15] + " NEW: " + school + " Section OLD: " + value[6] + " NEW :" + section);
					sendRecordLoaded(dlink, sa, uuid, username, today, student, "Adjusted school and section of " + value[1] + " School OLD: " + value[15] + " NEW: " + school + " Section OLD: " + value[6] + " NEW :" + section);
					value[6] = section;
					value[15] = school;
					}
				}
			// Closing and nulling here on success leaves the finally block to close only what an
			// exception skipped; the other query methods follow the same pattern.
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) 
			{ sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In Query For Record - " + sqle.getMessage()); } 
		finally
			{
			if (rs != null) 
				{
				try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}
				}
			if (pstmt != null) 
				{try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		} // private getCurrentSection
		
	
	/**
	 * Finds the resource row for the section in slot 6 and its course. It copies the state course
	 * code, period, room, teacher, staff number, local course, vocational school and district, and
	 * the alternate flag into slots 19 to 27. Returns true when nothing is found and false on
	 * success; a query error is reported and also returns true.
	 */
	private boolean getStateCourseAndCode(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, String[] value)
		{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		boolean notValid = true;
		String recSchool = value[15];
		String stSchool = value[16];
		String sisSchool = value[17];
		// Two school codes are queried: the record's own, plus the student's school when the SIS
		// school equals the record's. Example: record 045, SIS 045 and student school 012 query
		// 012 and 045; with SIS 030 both parameters are 045.
		String querySchools = (sisSchool.isEmpty() || !sisSchool.equals(recSchool)) ? recSchool : stSchool;
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "recSchool = "+recSchool+" stSchool = "+stSchool+" sisSchool = "+sisSchool+" querySchools = "+querySchools);
		try
			{
			// Course rows match the resource's district and school, or have them null or blank,
			// and school '700' also matches. Only courses with a positive final weight count.
			// Ordering by course school and limit 1 keep a single row.
			sql = "select distinct " + "courses.cocorcode, courses.cocomm, " + 
			"reperiod, reroom, reteacher, restaffnum, recourse, regrade, revocdistrict, revocschool, resection, coschool " + 
			"from resource, courses " + "where resource.redistrict = ? and " + 
			"(courses.codistrict =  resource.redistrict or courses.codistrict is null or courses.codistrict = '') and " + 
			"(resource.reschool = ? OR resource.reschool = ? ) and " + 
			"(courses.coschool =  resource.reschool or courses.coschool = '700' or courses.coschool is null or courses.coschool = '') and " + 
			"resource.reyear = ? and resource.resection = ? and " + 
			"resource.recourse = courses.cocorlocal and " + 
			"courses.cofinalweight > 0 "+
			"order by coschool asc " +
			"limit 1";	
			pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			pstmt.setString(2, querySchools);
			pstmt.setString(3, recSchool);
			pstmt.setString(4, year);
			pstmt.setString(5, value[6]);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());			
			rs = pstmt.executeQuery();
			// On no match, a section shorter than 12 characters is retried with one more leading
			// zero, recursively: '123' is tried as '0123', '00123' and so on until a row matches
			// or the text reaches 12 characters. The padded value stays in slot 6. Because this
			// result set stays empty, the recursive call's result is the one returned.
			if(!rs.last() && value[6].length() < 12) { // retry with the section padded by a leading zero
				value[6] = "0" + value[6];
				notValid = getStateCourseAndCode(dlink, sa, uuid, username, district, year, today, recordIndex, value);
				}
			if (rs.last())
				{
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "FOUND");
				// Slots 19 to 27 are written only here; formatData turns null columns into empty
				// strings so later truncate and equals calls get text.
				value[19] = formatData(rs.getString("cocorcode"), ""); //state course code
				value[20] = formatData(rs.getString("reperiod"), ""); //period code
				value[21] = formatData(rs.getString("reroom"), ""); //room code
				value[22] = formatData(rs.getString("reteacher"), ""); //teacher name
				value[23] = formatData(rs.getString("restaffnum"), ""); //staff number
				value[24] = formatData(rs.getString("recourse"), ""); //local course
				value[25] = formatData(rs.getString("revocschool"), ""); //vocational school
				value[26] = formatData(rs.getString("revocdistrict"), ""); //vocational district
				// The alternate flag is the text 'true' when the course comment contains an
				// upper-case A anywhere, else 'false'; setDistrictScoreAndGrade selects scale rows
				// with it.
				value[27] = formatData(rs.getString("cocomm"), "").indexOf("A") > -1?"true":"false"; //alternate flag
				notValid = false;
				}
			else {if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "NO STATE COURSE FOUND");}
			
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) 
			{ sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In Query For Record - " + sqle.getMessage()); } 
		finally
			{
			if (rs != null) 
				{try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}

			if (pstmt != null) 
				{try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return notValid;
		}
	
	
	/**
	 * Converts the scale score in slot 2 into district points in slot 4 and a grade in slot 5,
	 * returning true on error. Two markers bypass the scale table and count as success: any '*'
	 * gives points 0 and grade 'F@', and PENDING or any '-' gives points 0 and grade 'I'. Other
	 * values must parse as an integer from 600 to 800 inclusive. '745' goes on to the scale
	 * lookup, while '850' and '7A5' are reported as errors.
	 */
	private boolean getDistrictScoreAndGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, String[] value)
		{
		int scaleScore;
		boolean isError = false;
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "calling getDistrictScoreAndGrade()");
		if (value[2].contains("*"))
			{
			value[4] = "0";
			value[5] = "F@";
			}
		else if (value[2].contains("PENDING") | value[2].contains("-"))
			{
			value[4] = "0";
			value[5] = "I";
			}
		else
			{
			// Placeholder only; the parsed value replaces it, or it is ignored once isError is
			// set.
			scaleScore = 600;
			try {scaleScore = Integer.parseInt(value[2]);} 
			catch (NumberFormatException nfe) 
				{
				sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In getDistrictScoreAndGrade() - " + nfe.getMessage());
				isError = true;
				}
	
			if (!isError && ((scaleScore < 600) | (scaleScore > 800)))
				{
				sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In getDistrictScoreAndGrade() - Value " + scaleScore + " <> 600-800");
				isError = true;
				}
			// Only a parsed score in range reaches the scale table, and that lookup's result
			// becomes this method's result.
			if (!isError) {isError = setDistrictScoreAndGrade(dlink, sa, uuid, username, district, year, today, recordIndex, value);}
			}
		return isError;
		}	
	
	
	/**
	 * Looks up the district's EOC scale band that contains the score and copies its percent and
	 * grade into slots 4 and 5. Returns true when no band matches or the query fails.
	 */
	private boolean setDistrictScoreAndGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, String[] value)
		{
		boolean notValid = true;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;
		// Slot 2 has already been parsed as an integer by getDistrictScoreAndGrade, the only
		// caller. The scale year is the first four characters of year read as a number, so '1617'
		// gives 1617, and rows for that year or any earlier one qualify.
		int scaleScore = Integer.parseInt(value[2]);
		int eoYear = Integer.parseInt(StringUtil.truncate(year, 4));
		
		// The score is an int, so appending it to the SQL text keeps it numeric. Rows for the
		// record's school or school '700' match. Ordering puts the newest year first and then the
		// highest percent, and only the first row is used, so the band from the latest scale year
		// that covers the score wins.
		sql = "SELECT * FROM EOCSCALES "
				+ "WHERE EODISTRICT = ? AND (EOSCHOOL = ? OR EOSCHOOL = '700') AND to_number(EOYEAR, '0000') <= ? "
				+ "AND EOCOURSE = ? AND EOCORCODE = ? "
						+ "AND EOTESTTYPE = 'US-LA-EOC' "
						+ "AND EOLOW <= "+scaleScore+" AND EOHIGH >= "+scaleScore+" "
				+ "";
		// Alternate courses, marked 'true' in slot 27, use only scale rows flagged alternate and a
		// course name with '-ALT' appended, so 'X' is looked up as 'X-ALT'. All other courses use
		// rows whose flag is false or null.
		sql += (value[27].equals("false")) ? "AND (EOALTERNATE = false OR EOALTERNATE is null) " : "AND EOALTERNATE = true " ;
		sql += "ORDER BY EOYEAR DESC, EOPERCENT DESC";
					
		try
			{
			pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			pstmt.setString(2, StringUtil.truncate(value[15], 6));
			pstmt.setInt(3, eoYear);
			pstmt.setString(4, value[27].equals("true") ? StringUtil.truncate(value[18], 60)+"-ALT" : StringUtil.truncate(value[18], 60));
			pstmt.setString(5, StringUtil.truncate(value[19], 12));
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "setDistrictScoreAndGrade: " + pstmt.toString());
			
			rs = pstmt.executeQuery();
			if (rs.first())
				{
				value[4] = formatData(rs.getString("eopercent"), ""); //district points
				value[5] = formatData(rs.getString("eograde"), ""); //district grade
				notValid = false;
				}
			
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In setDistrictScoreAndGrade() - " + sqle.getMessage());} 
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		
		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), " Score: " + scaleScore + " Points: " + value[4] + " Grade: " + value[5]);
		return notValid;
		} // private boolean setDistrictScoreAndGrade
		
	
	/**
	 * Returns the EOC assignment for the section, first from assignmentMap and otherwise from the
	 * database, and caches what it finds. Keys are district + school + section, and three schools
	 * are tried in order. The first is the vocational school when the vocational district equals
	 * the district, otherwise the record school. Next comes the school picked as in
	 * getStateCourseAndCode, then the record school.
	 */
	private grAssignmentRecord getAssignment(PCLDataLink dlink,secAdd sa, String uuid, String username, String _VERSION, String district, String year, String today, int recordIndex, HashMap assignmentMap, String[] value) 
		{
		
		grAssignmentRecord record = null;
		String assignmentKey;
		String sisSchool = StringUtil.truncate(value[17], 6);
		String stSchool = StringUtil.truncate(value[16], 6);
		String recSchool = StringUtil.truncate(value[15], 6);
		String vocSchool = StringUtil.truncate(value[25], 6);
		String vocDistrict = StringUtil.truncate(value[26], 6);
		// An empty vocational district counts as the record's own district, so the first key then
		// uses slot 25 even when it is empty: district 001, empty slot 25 and section 12 give the
		// key '00112'.
		if(vocDistrict.isEmpty()) vocDistrict = district;
		String querySchools = (sisSchool.isEmpty() || !sisSchool.equals(recSchool)) ? recSchool : stSchool;
		String section = StringUtil.truncate(value[6], 20);
		assignmentKey = district.equals(vocDistrict) ? district + vocSchool + section : district+recSchool+section;
		// A cached record under the first key is returned without touching the database.
		if (assignmentMap.get(assignmentKey) != null) {record = (grAssignmentRecord) assignmentMap.get(assignmentKey);}
		
		if (record == null)
			{
			assignmentKey = district + querySchools + section; 
			record = (grAssignmentRecord) assignmentMap.get(assignmentKey);
			}
		if (record == null)
			{
			assignmentKey = district + recSchool + section; 
			record = (grAssignmentRecord) assignmentMap.get(assignmentKey);
			}
		if (record == null)
			{
			// The database result is cached under the first key even when it is null. HashMap.get
			// returns null for both a missing key and a null value, so the next record for that
			// section tries the database again.
			assignmentKey = district.equals(vocDistrict) ? district + vocSchool + section : district+recSchool+section;
			record = setAssignment(dlink,sa, uuid, username, _VERSION, district, year, today, recordIndex, value,0);
			assignmentMap.put(assignmentKey, record);
			}
		return record;
		} //private grAssignmentRecord getAssignment
	
	
	/**
	 * Finds the ASSIGN row named 'EOC ' plus slot 18 for the resource's section and year, in a
	 * marking period matching E4 or E2 according to the semester flags. A found row gets its
	 * marking period recomputed and saved. When none exists, times 0 allows one createAssignment
	 * followed by one repeat lookup with times 1, and a second miss returns null.
	 */
	private grAssignmentRecord setAssignment(PCLDataLink dlink,secAdd sa, String uuid, String username, String _VERSION, String district, String year, String today, int recordIndex, String[] value,int times)
		{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		grAssignmentRecord record = null;
		String sql;
		String recSchool = StringUtil.truncate(value[15], 6);
		String vocSchool = StringUtil.truncate(value[25], 6);
		String vocDistrict = StringUtil.truncate(value[26], 6);
		
		// The PostgreSQL ~ operator is an unanchored regular-expression match, so any marking
		// period containing E4 (or E2) qualifies. The assignment's school may equal either the
		// resource's school or its vocational school.
		sql = "SELECT ASSIGN.* FROM ASSIGN, RESOURCE "+
			"WHERE REDISTRICT = ? AND DISTRICT = REDISTRICT "+
			"AND RESCHOOL = ?  AND (SCHOOL = RESCHOOL OR SCHOOL = REVOCSCHOOL) "+
			"AND REYEAR = ? AND YEAR = REYEAR AND RESECTION = ? AND SECTION = RESECTION "+
			"AND MARKING_PERIOD ~ (CASE WHEN RESEMESTER <> 'Y' AND (RESEMESTER3 = 'Y' OR RESEMESTER4 = 'Y') THEN 'E4' ELSE 'E2' end) "+
			"AND NAME = ?";
		try
			{
			pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			// The school parameter follows the same vocational rule as the first cache key in
			// getAssignment.
			pstmt.setString(2, district.equals(vocDistrict)? vocSchool : recSchool);
			pstmt.setString(3, year);
			pstmt.setString(4, StringUtil.truncate(value[6], 20));
			pstmt.setString(5, StringUtil.truncate("EOC "+ value[18], 60));
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "setAssignment: " + pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.last())
				{
				// The record is built from the last matching row, the one the cursor sits on after
				// last().
				record = new grAssignmentRecord(rs);
				String exam = getExamMarkingPeriod(dlink, sa, uuid, username, district, year, today, recordIndex, value);
				record.setMarkingPeriod(exam);
				updateAssignment(dlink, sa, uuid, username, today, recordIndex, record);
				}
			else if(times<1)
				{
				// times stops the recursion after one create. If the insert failed, the repeat
				// lookup also misses and null is returned.
				createAssignment(dlink, sa, uuid, username, _VERSION, district, year, today, recordIndex, value);
				times++;
				record = setAssignment(dlink,sa, uuid, username, _VERSION, district, year, today, recordIndex, value,times);
				}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In setAssignment() - " + sqle.getMessage());} 
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return record;
		}
	
	
	/**
	 * Derives the four-character exam marking period for the section from the school's switches
	 * row and the resource's semester flags. It defaults to 'E226' when no row matches or the
	 * query fails. Later code reads the second character as the grade period and the fourth as
	 * GRGPNY: 'E444' gives 4 and 4, 'E222' gives 2 and 2, and 'E226' gives 2 and 6.
	 */
	private String getExamMarkingPeriod(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, String[] value) 
		{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;
		String mp = "E226";
		String vocSchool = StringUtil.truncate(value[25], 6);

		sql = "SELECT (CASE WHEN ((SWGPSCHEDTYPE = '4' OR SWGPSCHEDTYPE = '8') AND RESEMESTER <> 'Y' AND (RESEMESTER3 = 'Y' OR RESEMESTER4 = 'Y')) THEN 'E444' " +
			"WHEN ((SWGPSCHEDTYPE = '4' OR SWGPSCHEDTYPE = '8') AND (RESEMESTER = 'Y' OR RESEMESTER2 = 'Y') AND RESEMESTER3 <> 'Y') THEN 'E222' " +
			"ELSE 'E226' end) as MARKING_PERIOD "+ 
			"FROM RESOURCE, SWITCHES "+
			"WHERE REDISTRICT = ? AND SWDISTRICT = REDISTRICT "+
			"AND (SWSCHOOL = ? AND (RESCHOOL = ? OR REVOCSCHOOL = ?)) "+
			"AND REYEAR = ? AND SWYEAR = REYEAR AND RESECTION = ? AND (strpos(swgrades, REGRADE) > 0  OR (TO_NUMBER(SWGPGDFROM,'00') <= TO_NUMBER(REGRADE,'00') "+
			"AND TO_NUMBER(SWGPGDTHRU,'00') >= TO_NUMBER(REGRADE,'00'))) and swrectype = '03'";

		try
			{
			pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			pstmt.setString(2, vocSchool);
			pstmt.setString(3, vocSchool);
			pstmt.setString(4, vocSchool);
			pstmt.setString(5, year);
			pstmt.setString(6, StringUtil.truncate(value[6], 20));
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getExamMarkingPeriod: " + pstmt.toString());
			rs = pstmt.executeQuery();
			// With several matching rows, the last one read decides.
			if (rs.last()) {mp = rs.getString("MARKING_PERIOD");}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In getExamMarkingPeriod() - " + sqle.getMessage());} 
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return mp;
		}
	
	
	/**
	 * Reads the grading-scale setting of the school's switches row for the section, which becomes
	 * the grade type of a new assignment. Unlike getExamMarkingPeriod it accepts switches rows of
	 * any record type. The result is 'N' when no row matches or the query fails, and the last
	 * row's value when several match.
	 */
	private String getDefaultScale(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, int recordIndex, String[] value) 
		{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;
		String defaultScale = "N";
		String vocSchool = StringUtil.truncate(value[25], 6);
		
		sql = "SELECT swgsstandard FROM RESOURCE, SWITCHES "+ 
			"WHERE REDISTRICT = ? AND SWDISTRICT = REDISTRICT AND (SWSCHOOL = ? AND (RESCHOOL = ? OR REVOCSCHOOL = ?)) "+
			"AND REYEAR = ? AND SWYEAR = REYEAR AND RESECTION = ? AND (strpos(swgrades, REGRADE) > 0  OR (TO_NUMBER(SWGPGDFROM,'00') <= TO_NUMBER(REGRADE,'00') "+
			"AND TO_NUMBER(SWGPGDTHRU,'00') >= TO_NUMBER(REGRADE,'00')))";
		try
			{
			pstmt = dlink.prepareStatement(sql, true);
			pstmt.setString(1, district);
			pstmt.setString(2, vocSchool);
			pstmt.setString(3, vocSchool);
			pstmt.setString(4, vocSchool);
			pstmt.setString(5, year);
			pstmt.setString(6, StringUtil.truncate(value[6], 20));
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getDefaultScale: " + pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.last()) {defaultScale = rs.getString("swgsstandard");}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			} // try
		catch (SQLException sqle) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In getDefaultScale() - " + sqle.getMessage());} 
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return defaultScale;
		}
	
	
	/**
	 * Saves the recomputed marking period, cut to four characters, on the assignment found by
	 * setAssignment and stamps the change with '(EOC) ' and the user name. On failure an error is
	 * reported, while the returned record keeps the new period.
	 */
	private void updateAssignment(PCLDataLink dlink, secAdd sa, String uuid, String username, String today, int recordIndex, grAssignmentRecord record)
		{
		PreparedStatement pstmt = null;
		String sqlUpdate;
		try 
			{
			sqlUpdate = "UPDATE ASSIGN SET marking_period = ?, changedate = (SELECT CURRENT_DATE), changedby = ? WHERE RECNUM = ?";
			pstmt = dlink.prepareStatement(sqlUpdate, false);
			pstmt.setString(1, StringUtil.truncate(record.getMarkingPeriod(), 4));
			pstmt.setString(2, "(EOC) " + username);
			pstmt.setInt(3, record.getRecnum());
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "updateAssignment: " + pstmt.toString());			
			pstmt.executeUpdate();
			} 
		catch (SQLException sqle) 
			{ 
			sqle.printStackTrace();
			sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In updateAssignment() - " + sqle.getMessage()); 
			} 
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		}


	/**
	 * Inserts a new EOC assignment for the section with a maximum of 100 and a bonus of 0. Today
	 * is used for the assigned, due and taught-to dates, and the marking period, grade type and a
	 * fresh random UUID are filled in. The name uses the 'EOC ' prefix and slot 18 that
	 * setAssignment searches for, so its repeat lookup can find the new row.
	 */
	private void createAssignment(PCLDataLink dlink, secAdd sa, String uuid, String username, String _VERSION, String district, String year, String today, int recordIndex, String[] value)
		{
		PreparedStatement pstmt = null;
		String sqlInsert;
		// Both helpers query before the insert and fall back to 'E226' and 'N' on failure, so the
		// insert still runs with those values.
		String exam = getExamMarkingPeriod(dlink, sa, uuid, username, district, year, today, recordIndex, value);
		String gradetype = getDefaultScale(dlink, sa, uuid, username, district, year, today, recordIndex, value);
		String recSchool = StringUtil.truncate(value[15], 6);
		String vocSchool = StringUtil.truncate(value[25], 6);
		String vocDistrict = StringUtil.truncate(value[26], 6);
		// randomUUID text holds only hex digits and dashes, and it is quoted straight into the
		// statement as the last value.
		String assignuuid = "'" + UUID.randomUUID().toString() + "'";
		try 
			{
			sqlInsert = 
					"INSERT INTO ASSIGN "
					+ "(district, school, year, marking_period, section, assign_type_name,"
					+ "grade_type, name, max_value, bonus_value, date_assigned, date_due, "
					+ "date_taught_to, description,weight_value, locked, order_index, "
					+ "cunit, ctopics, cgles, ctest, objective, instructional, evaluation, "
					+ "im_other, ea_other, lp_description, modifications, display, homework, "
					+ "createdate, createdby, version, changedate, changedby, changeversion, assignuuid)"
					+ " VALUES "
					+ "(?,?,?,?,?,?,"
					+ "?,?,?,?,(SELECT CURRENT_DATE), (SELECT CURRENT_DATE), (SELECT CURRENT_DATE),?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,"
					+ "(SELECT CURRENT_DATE),?,?,"
					+ "(SELECT CURRENT_DATE),?,?," + assignuuid +")";
			pstmt = dlink.prepareStatement(sqlInsert, false);
			// The 31 parameters follow the column list in order, skipping the CURRENT_DATE columns
			// and the literal UUID. For example, parameter 13 is locked ('L'), 14 is order_index
			// (-1) and 26 is display ('N').
			pstmt.setString(1, district);
			pstmt.setString(2, district.equals(vocDistrict) ? vocSchool : recSchool);
			pstmt.setString(3, year);
			pstmt.setString(4, StringUtil.truncate(exam, 4));
			pstmt.setString(5, StringUtil.truncate(value[6], 12));
			pstmt.setString(6, "");
			pstmt.setString(7, gradetype);
			pstmt.setString(8, StringUtil.truncate("EOC " + value[18], 64));
			pstmt.setString(9, "100");
			pstmt.setString(10, "0");
			pstmt.setString(11, "");
			pstmt.setString(12, "");
			pstmt.setString(13, "L");
			pstmt.setInt(14, -1);
			pstmt.setString(15, "");
			pstmt.setString(16, "");
			pstmt.setString(17, "");
			pstmt.setString(18, "");
			pstmt.setString(19, "");
			pstmt.setString(20, "");
			pstmt.setString(21, "");
			pstmt.setString(22, "");
			pstmt.setString(23, "");
			pstmt.setString(24, "");
			pstmt.setString(25, "");
			pstmt.setString(26, "N");
			pstmt.setString(27, "");
			pstmt.setString(28, "(EOC) " + username);
			pstmt.setString(29, _VERSION);
			pstmt.setString(30, "(EOC) " + username);
			pstmt.setString(31, _VERSION);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "createAssignment: " + pstmt.toString());
			pstmt.executeUpdate();
			} 
		catch (SQLException sqle) 
			{ 
			sqle.printStackTrace();
			sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In createAssignment() - " + sqle.getMessage()); 
			} 
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		}
	
	
	/**
	 * Updates the student's existing grade on the assignment or inserts one, returning whether the
	 * write succeeded. The existing row is matched on district, school, year, student, section,
	 * marking period and assignment name. It also matches the assignment UUID when the assignment
	 * has one, and its record number otherwise.
	 */
	private boolean setAssignmentGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _VERSION, String today, int recordIndex, studentRecord student, String value[], grAssignmentRecord assign)
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String selectSql;
		try
			{
			String assignuuid = formatData(assign.getAssignuuid(),"");
			
			selectSql = 
				"SELECT recnum FROM ASSIGN_GRADE WHERE AGDISTRICT = ? AND AGSCHOOL = ? AND AGYEAR = ? AND SIDNO = ? AND SECTION = ? AND MARKING_PERIOD = ? AND AGASSIGNNAME = ? ";
				if(assignuuid.isEmpty()) selectSql += "AND ASSIGN_RECNUM = ?"; 
				else selectSql += "AND AGASSIGNUUID = ?"; 
					
			pstmt = dlink.prepareStatement(selectSql, false);
			pstmt.setString(1, assign.getDistrict());
			pstmt.setString(2, assign.getSchool());
			pstmt.setString(3, assign.getYear());
			pstmt.setString(4, student.getStsidno());
			pstmt.setString(5, assign.getSection());
			pstmt.setString(6, assign.getMarkingPeriod());
			pstmt.setString(7, assign.getName());
			if(assignuuid.isEmpty()) pstmt.setInt(8, assign.getRecnum());
			else pstmt.setObject(8, assignuuid, Types.OTHER);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());			
			rs = pstmt.executeQuery();
			// When several rows match, the last one read is updated.
			if (rs.last())
				{
				int recnum = rs.getInt("recnum");
				isValid = updateAssignmentGrade(dlink, sa, uuid, username, _VERSION, today, recordIndex, value, recnum);
				}
			else {isValid = insertAssignmentGrade(dlink, sa, uuid, username, _VERSION, today, recordIndex, student, value, assign);}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			}
		catch (SQLException sqle) { sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In setAssignmentGrade() - " + sqle.getMessage());}
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return isValid;
		}
	
	
	/**
	 * Overwrites the grade with the converted points as base value and 'points grade' as adjusted
	 * value, copying the old adjusted value into prev_value first. Points 85 and grade B give base
	 * '85' and adjusted '85 B', cut to 4 and 7 characters. An empty string goes into DROPPED.
	 */
	private boolean updateAssignmentGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _VERSION, String today, int recordIndex, String value[], int recnum)
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		String updateSql;
		
		try 
			{
			updateSql = "UPDATE ASSIGN_GRADE SET prev_value = adjusted_value, DROPPED = ?, BASE_VALUE = ?, ADJUSTED_VALUE = ?, AGCHANGEWHO = ?, AGCHANGEDATE = (SELECT CURRENT_DATE), AGCHANGEVERSION = ? WHERE RECNUM = ?";
			pstmt = dlink.prepareStatement(updateSql, false);
			pstmt.setString(1, "");
			pstmt.setString(2, StringUtil.truncate(value[4], 4));
			pstmt.setString(3, StringUtil.truncate(value[4] + " " + value[5], 7));
			pstmt.setString(4, "(EOC) " + username);
			pstmt.setString(5, _VERSION);
			pstmt.setInt(6, recnum);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());	
			pstmt.executeUpdate();
			isValid = true;
			} 
		catch (SQLException e) { e.printStackTrace(); sendRecordError(dlink, sa, uuid, username, today, recordIndex, e.getMessage()); }
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		return isValid;
		}
	
	
	/**
	 * Inserts the student's grade row for the assignment. It uses the same base and adjusted
	 * values as updateAssignmentGrade, the student's name parts and the assignment's keys. The
	 * assignment UUID is stored too, or SQL null when it is empty.
	 */
	private boolean insertAssignmentGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _VERSION, String today, int recordIndex, studentRecord student, String value[], grAssignmentRecord assign)
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		String insertSql;
		
		try
			{
			// An empty UUID is stored as SQL null rather than as empty text.
			String agassignuuid = assign.getAssignuuid().isEmpty() ? null : assign.getAssignuuid();
			insertSql = "INSERT INTO ASSIGN_GRADE (SIDNO, ASSIGN_RECNUM, SECTION, MARKING_PERIOD, DROPPED, BASE_VALUE, ADJUSTED_VALUE, AGDISTRICT, AGSCHOOL, AGYEAR, AGLNAME, AGFNAME, AGMIDNAME, AGSUFFIX, AGASSIGNNAME, AGWHO, AGRECDATE, AGVERSION, AGCHANGEWHO, AGCHANGEDATE, AGCHANGEVERSION, AGASSIGNUUID) VALUES "
					+ "( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),?,?,(SELECT CURRENT_DATE),?,?)";
			pstmt = dlink.prepareStatement(insertSql, false);
			pstmt.setString(1, student.getStsidno());
			pstmt.setInt(2, assign.getRecnum());
			pstmt.setString(3, assign.getSection());
			pstmt.setString(4, assign.getMarkingPeriod());
			pstmt.setString(5, "");
			pstmt.setString(6, StringUtil.truncate(value[4], 4));
			pstmt.setString(7, StringUtil.truncate(value[4] + " " + value[5], 7));
			pstmt.setString(8, assign.getDistrict());
			pstmt.setString(9, assign.getSchool());
			pstmt.setString(10, assign.getYear());
			pstmt.setString(11, student.getStlname());
			pstmt.setString(12, student.getStfname());
			pstmt.setString(13, student.getStmidname());
			pstmt.setString(14, student.getStsuffix());
			pstmt.setString(15, assign.getName());
			pstmt.setString(16, "(EOC) " + username);
			pstmt.setString(17, _VERSION);
			pstmt.setString(18, "(EOC) " + username);
			pstmt.setString(19, _VERSION);
			if (agassignuuid == null) pstmt.setNull(20, Types.OTHER);
			else pstmt.setObject(20, agassignuuid, Types.OTHER);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());	
			pstmt.executeUpdate();
			isValid = true;
			}
		catch (SQLException e) { e.printStackTrace(); sendRecordError(dlink, sa, uuid, username, today, recordIndex, e.getMessage());}
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		return isValid;
		}

	
	/**
	 * Writes the EOC mark to the GRADES row of record type E for the grade period given by the
	 * second character of the assignment's marking period, for example '4' for 'E444'. The last
	 * matching row is updated, and when none matches a new row is inserted.
	 */
	private boolean setMarkingPeriodGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _USER_IP, String _VERSION, String today, int recordIndex, studentRecord student, String value[], grAssignmentRecord assign)
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String selectSql;
		String MP = assign.getMarkingPeriod().substring(1,2);
		try
			{
			selectSql = "SELECT recnum FROM GRADES WHERE GRDISTRICT = ? AND GRSCHOOL = ? AND GRSCHYEAR = ? AND GRSIDNO = ? AND GRSECTION = ? AND GRRECTYPE = 'E' AND GRRECPERIOD = ? ";					
			pstmt = dlink.prepareStatement(selectSql, false);
			pstmt.setString(1, assign.getDistrict());
			pstmt.setString(2, assign.getSchool());
			pstmt.setString(3, assign.getYear());
			pstmt.setString(4, student.getStsidno());
			pstmt.setString(5, assign.getSection());
			pstmt.setString(6, MP);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "setMarkingPeriodGrade: " + pstmt.toString());	
			rs = pstmt.executeQuery();
			if (rs.last())
				{
				int recnum = rs.getInt("recnum");
				isValid = updateMarkingPeriodGrade(dlink, sa, uuid, username, _USER_IP, _VERSION, today, recordIndex, value, recnum, assign);
				}
			else {isValid = insertMarkingPeriodGrade(dlink, sa, uuid, username, _USER_IP, _VERSION, today, recordIndex, student, value, assign);}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			}
		catch (SQLException sqle) { sqle.printStackTrace(); sendRecordError(dlink, sa, uuid, username, today, recordIndex, "Error In setMarkingPeriodGrade() - " + sqle.getMessage());}
		finally
			{
			if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
			}
		return isValid;
		}
	
	
	/**
	 * Creates the GRADES row from the student record, the resource data in slots 20 to 24, the
	 * points and grade, and two characters of the marking period. Text values are cut to their
	 * column widths, such as period to 2 and teacher to 25 characters. The version and user IP go
	 * into both the create and the change columns.
	 */
	private boolean insertMarkingPeriodGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _USER_IP, String _VERSION, String today, int recordIndex, studentRecord student, String[] value, grAssignmentRecord assign) 
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		String insertSql;
		// substring(1,2) and substring(3,4) take the second and fourth characters, so 'E226' gives
		// period '2' and GRGPNY '6'; the marking period needs at least four characters.
		String MPRD = assign.getMarkingPeriod().substring(1,2);
		String GPNY = assign.getMarkingPeriod().substring(3, 4);
		
		try
			{
			insertSql = "INSERT INTO GRADES (GRDISTRICT, GRSCHOOL, GRRECTYPE, GRRECPERIOD, GRSIDNO, GRLNAME, GRFNAME, GRMIDNAME, GRSUFFIX, GRGRADE, GRGENDER, GRETHNIC, GRSPEC0, GRSPEC1, GRSPEC2, "
					+ "GRBIRTHDATE, GRPERIOD, GRROOM, GRTEACHER, GREMPID, GRCORLOCAL, GRSCHYEAR, GRTOTGP, GRMARK, GRGPNY, GRCOMM1, GRCOMM2, GRCOMM3, GRCOMM4, GRCOMM5, GRSECTION,"
					+ " GRWHO, GRCHANGEWHO, GRCHAR0,GRCHAR1,GRCREATEIP,GRCHANGEIP,GRRECDATE,GRCHANGEDATE ) "
					+ " VALUES "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'MM/dd/yyyy'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),(SELECT CURRENT_DATE))";
			pstmt = dlink.prepareStatement(insertSql, false);
			pstmt.setString(1, assign.getDistrict());
			pstmt.setString(2, assign.getSchool());
			pstmt.setString(3, "E");
			pstmt.setString(4, MPRD);
			pstmt.setString(5, student.getStsidno());
			pstmt.setString(6, student.getStlname());
			pstmt.setString(7, student.getStfname());
			pstmt.setString(8, student.getStmidname());
			pstmt.setString(9, student.getStsuffix());		
			pstmt.setString(10, student.getStgrade());
			pstmt.setString(11, student.getStgender());
			pstmt.setString(12, student.getStethnic());
			pstmt.setString(13, student.getStspec0());
			pstmt.setString(14, student.getStspec1());
			pstmt.setString(15, student.getStspec2());
			// The student record gives the birthdate in MM/dd/yyyy form.
			pstmt.setString(16, student.getStbirthdate());
			pstmt.setString(17, StringUtil.truncate(value[20], 2));
			pstmt.setString(18, StringUtil.truncate(value[21], 3));
			pstmt.setString(19, StringUtil.truncate(value[22], 25));
			pstmt.setString(20, StringUtil.truncate(value[23], 9));
			pstmt.setString(21, StringUtil.truncate(value[24], 16));
			pstmt.setString(22, assign.getYear());
			pstmt.setInt(23, getInt(value[4]));
			pstmt.setString(24, StringUtil.truncate(value[5], 2));
			pstmt.setString(25, GPNY);
			pstmt.setString(26, "");
			pstmt.setString(27, "");
			pstmt.setString(28, "");
			pstmt.setString(29, "");
			pstmt.setString(30, "");
			pstmt.setString(31, assign.getSection());
			pstmt.setString(32, StringUtil.truncate("(EOC) " + username, 25));
			pstmt.setString(33, StringUtil.truncate("(EOC) " + username, 25));
			pstmt.setString(34, StringUtil.truncate(_VERSION, 10));
			pstmt.setString(35, StringUtil.truncate(_VERSION, 10));
			pstmt.setString(36, _USER_IP);
			pstmt.setString(37, _USER_IP);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());	
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			isValid = true;
			}
		catch (SQLException e) { e.printStackTrace(); sendRecordError(dlink, sa, uuid, username, today, recordIndex, e.getMessage());}
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		return isValid;
		}
	
	
	/**
	 * Keeps the previous points and mark in GRPREVPOINTS and GRPREVMARK before setting the new
	 * ones. It also refreshes GRGPNY from the fourth character of the marking period and stamps
	 * the version in GRCHAR1 and the user IP in GRCHANGEIP.
	 */
	private boolean updateMarkingPeriodGrade(PCLDataLink dlink, secAdd sa, String uuid, String username, String _USER_IP, String _VERSION, String today, int recordIndex, String value[], int recnum, grAssignmentRecord assign)
		{
		boolean isValid = false;
		PreparedStatement pstmt = null;
		String updateSql;
		String GPNY = assign.getMarkingPeriod().substring(3, 4);
		
		try
			{
			updateSql = "UPDATE GRADES SET GRPREVPOINTS = GRTOTGP, GRPREVMARK = GRMARK, GRTOTGP = ?, GRMARK = ?, GRCHANGEWHO = ?, GRCHAR1 = ?, GRCHANGEIP = ?, GRCHANGEDATE = (SELECT CURRENT_DATE), GRGPNY = ? WHERE RECNUM = ?";
			pstmt = dlink.prepareStatement(updateSql, false);
			pstmt.setInt(1, getInt(value[4]));
			pstmt.setString(2, StringUtil.truncate(value[5], 2));
			pstmt.setString(3, StringUtil.truncate("(EOC) " + username, 25));
			pstmt.setString(4, StringUtil.truncate(_VERSION, 10));
			pstmt.setString(5, _USER_IP);
			pstmt.setString(6, GPNY);
			pstmt.setInt(7, recnum);
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), pstmt.toString());	
			pstmt.executeUpdate();
			isValid = true;
			}
		catch (SQLException e) { e.printStackTrace(); sendRecordError(dlink, sa, uuid, username, today, recordIndex, e.getMessage());}
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		return isValid;
		}
	
	
	/**
	 * Parses a trimmed integer and returns 0 for null, blank or unparseable text: ' 85 ' gives 85,
	 * and 'F@' or '85.5' gives 0.
	 */
	private int getInt(String value) 
		{
		value = value != null ? value.trim() : "";
		int weightFloat = 0;
		try { weightFloat = Integer.parseInt(value); } 
		catch (NumberFormatException nfex)  {weightFloat = 0;}
		return weightFloat;
		}
	
	
	/**
	 * Builds a four-digit school year code such as '1617' from the test date columns. For the
	 * three combined layouts column 0 holds the year and column 1 the month; for the others it is
	 * the reverse. Months 01 to 07 belong to the school year that began the year before, and later
	 * months to the one starting that year.
	 */
	private String getSchoolYear(String parentUUID, String recordYear, String[] value)
		{
		String stuyear = new String();
		String month = value[0];

		String year = value[1];
		if (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e") || parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e") || parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
			{
			month = value[1];
			year = value[0];
			}

		stuyear = recordYear;
		// Example: month '03' with year '2017' takes the first branch, where the last two digits
		// 17 give '16' + '17' = '1617'. Month '09' with year '2016' takes the second branch: '16'
		// + '17' = '1617' again.
		boolean theLessor = ("01,02,03,04,05,06,07".indexOf(month) > -1); // Jan - Jul
		
		if (theLessor)
			{
			// Only the third and fourth characters of the year are read, so the year text needs at
			// least four characters.
			int lastyr = Integer.parseInt(year.substring(2, 4));
			lastyr += 100;
			if(!(lastyr < 100)) lastyr -= 100;
			if (lastyr > 0) 
				{stuyear = Integer.toString(lastyr - 1);} 
			else				
				{stuyear = Integer.toString(99);}
			int yearLen = stuyear.length();
			// Pads to two digits, so a year ending in 09 gives '08' rather than '8', and the
			// result is '0809'.
			for (int pad = yearLen; pad < 2; pad++) {stuyear = "0" + stuyear;}
				
			int nextyr = lastyr;
			if(!(nextyr < 100)) nextyr -= 100;
			
			String stunyear = Integer.toString(nextyr);
			
			yearLen = stunyear.length();
			for (int pad = yearLen; pad < 2; pad++) {stunyear = "0" + stunyear;}
			
			stuyear = stuyear + stunyear;
			}
		else
			{
			int lastyr = Integer.parseInt(year.substring(2, 4));
			lastyr += 100;
			if(!(lastyr < 100)) lastyr -= 100;
			if (lastyr > 0) 
				{stuyear = Integer.toString(lastyr);} 
			else				
				{stuyear = Integer.toString(99);}
			
			int yearLen = stuyear.length();
			for (int pad = yearLen; pad < 2; pad++) {stuyear = "0" + stuyear;}
				
			// The following year wraps past 99: a year ending in 99 gives nextyr 0, printed as
			// '00', so the code is '9900'.
			int nextyr = lastyr + 1;
			if(!(nextyr < 100)) nextyr -= 100;
			
			String stunyear = Integer.toString(nextyr);
			
			yearLen = stunyear.length();
			for (int pad = yearLen; pad < 2; pad++) {stunyear = "0" + stunyear;}
			
			stuyear = stuyear + stunyear;
			}

		return stuyear;
		}
	
	
	/**
	 * Finds the student in the given district and year with a state ID lookup first and a fallback
	 * second, taking the newest enrollment by ordering on stedate and stldate descending. The key
	 * column depends on the layout. It is token 7 for the first combined layout and token 5 for
	 * the first roster layout. Token 6 serves the second roster layout, the other two combined
	 * layouts and long generic rows, and token 4 short rows.
	 */
	private studentRecord getStudentRecord(PCLDataLink dlink, secAdd sa, String uuid, String username, String district, String year, String today, String parentUUID, int recordIndex, String[] recordArray)
		{
		studentRecord student = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String studentSelect;
		String studentKey;
		// Records the keys tried for the not-found message. Slot 0 keeps the first attempt's text,
		// and only the generic fallbacks fill slot 1, so a long generic row reports 'SASID = X,
		// SSN = X'.
		String[] condition = new String[2];
		
		for (int rowIndex = 0; rowIndex < 2; rowIndex++)
			{
			// The select is rebuilt on each pass because each pass appends its own key condition.
			studentSelect = "select stschool, stsisschool, stfname, stmidname, stlname, stsuffix, stsidno, ststateid, stssn, stbirthdate, stgrade from stu0001 " 
					+ "where stdistrict = ? and styear = ? ";
			if (rowIndex == 0) //state ID lookup comes first
				{
				if (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e"))
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[7];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[7];}
					}
				else  if (parentUUID.equals("20273f53-cd18-473f-ae15-5e0313ac495b"))
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[5];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[5];}
					}
				else if (parentUUID.equals("2d58ff39-3ad8-4563-bddc-ab9d756c5281") || parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e") || parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[6];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[6];}
					}
				else if (recordArray.length > 18)
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[6];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[6];}
					}
				else 
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[4];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[4];}
					}
				}
			else //fallback lookup
				{
				// The fallback matches the same token against the SSN column for the first
				// combined layout and the generic layouts; the other layouts repeat the state ID
				// query.
				if (parentUUID.equals("7ae62c87-3183-4bd6-8c79-1d47e3a24b1e"))
					{
					studentSelect += "and stssn = ? ";
					studentKey = recordArray[7];
					if (condition[0] == null) {condition[0] = "SSN = " + recordArray[7];}
					}
				else  if (parentUUID.equals("20273f53-cd18-473f-ae15-5e0313ac495b"))
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[5];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[5];}
					}
				else if (parentUUID.equals("2d58ff39-3ad8-4563-bddc-ab9d756c5281") || parentUUID.equals("25e5fcd1-c07a-482c-bee4-4f668c79d01e") || parentUUID.equals("db48a08f-112c-4137-a1e2-7c0e7fb4cd14"))
					{
					studentSelect += "and ststateid = ? ";
					studentKey = recordArray[6];
					if (condition[0] == null) {condition[0] = "SASID = " + recordArray[6];}
					}
				else if (recordArray.length > 18)
					{
					studentSelect += "and stssn = ? ";
					studentKey = recordArray[6];
					if (condition[1] == null) {condition[1] = "SSN = " + recordArray[6];}
					}
				else 
					{
					studentSelect += "and stssn = ? ";
					studentKey = recordArray[4];
					if (condition[1] == null) {condition[1] = "SSN = " + recordArray[4];}
					}
				}
			studentSelect += "order by stedate desc, stldate desc";
			
			try
				{
				pstmt = dlink.prepareStatement(studentSelect, true);
				pstmt.setString(1, district);
				pstmt.setString(2, year);
				pstmt.setString(3, studentKey);
				if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "<QUERY>" + pstmt.toString());
				rs = pstmt.executeQuery();
				// The first row is the newest enrollment, and finding one ends the loop so the
				// fallback query is skipped.
				if (rs.first()) {student = getStudentRecord(sa, rs); break;}
				}
			catch (SQLException sqle)
				{
				// A query failure is only logged, and the loop goes on to the next lookup.
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
				}
			finally
				{
				if (rs != null) {try {rs.close();rs = null;} catch (SQLException ignore) {rs = null;}}
				if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (SQLException ignore) {pstmt = null;}}
				}
			}
		
		if (student == null) 
			{
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("Student Not Found: district = "); 
			stringBuffer.append(district);
			stringBuffer.append(", year = ");
			stringBuffer.append(year);
			stringBuffer.append(", ");			
			for (int rowIndex = 0; rowIndex < 2; rowIndex++)
				{
				if (condition[rowIndex] != null) 
					{
					stringBuffer.append(condition[rowIndex]);
					stringBuffer.append(", ");
					}
				}
			// Drops the trailing comma and space left by the last append, so '..., year = 1617,
			// SASID = 123, ' ends as '..., year = 1617, SASID = 123'.
			stringBuffer.delete(stringBuffer.lastIndexOf(","), stringBuffer.length());
			sendRecordError(dlink, sa, uuid,  username, today, recordIndex, stringBuffer.toString());
			}
		return student;	
		}
	
	
	/**
	 * Copies the result set's current row into a one-row PamsData, with column names as the header
	 * and every value read as a string, and lets studentUtility build the studentRecord from it.
	 * The caller must have placed the cursor on the row. An exception while copying is only
	 * logged, and the utility still runs on what was built.
	 */
	private studentRecord getStudentRecord(secAdd sa, ResultSet rs)
		{
		PamsData pd = new PamsData();
		try
			{
			Vector rowV = new Vector(1, 1);
			Vector headerV = new Vector(1, 1);
			// Column names come from the result set metadata, so the header matches the select
			// list of the student query.
			for(int column = 1; column <= rs.getMetaData().getColumnCount(); column++)
				{
				headerV.addElement(rs.getMetaData().getColumnName(column));
				rowV.addElement(rs.getString(column));
				}
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
			pd.first();
			}
		catch (Exception e) 
			{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		studentUtility su = new studentUtility();
		su.setPamsData(pd);			
		return su.getStudentRecord();
		}
	
	
	/**
	 * Writes a SUCCESS row to processresults under the import uuid with the student's ID and name
	 * parts. Any exception is only logged, so reporting never interrupts the import.
	 */
	private void sendRecordLoaded(PCLDataLink dlink, secAdd sa, String uuid, String username, String today, studentRecord student, String message)
		{
		PreparedStatement pstmt = null;
		try
			{
			String succesSql = "INSERT INTO processresults " 
					+ "(prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prsidno, prlname, prsuffix, prfname, prmidname) "
					+ "VALUES " 
					+ "(null, 'grTestScoreImport', 'SUCCESS', ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			pstmt = dlink.prepareStatement(succesSql, false);
			bindText(pstmt, 1, message);
			pstmt.setObject(2, uuid, Types.OTHER);
			pstmt.setObject(3, username, Types.OTHER);
			pstmt.setObject(4, today, Types.OTHER);
			bindText(pstmt, 5, student.getStsidno());
			bindText(pstmt, 6, student.getStlname());
			bindText(pstmt, 7, student.getStsuffix());
			bindText(pstmt, 8, student.getStfname());
			bindText(pstmt, 9, student.getStmidname());
			pstmt.executeUpdate();
			} 
		catch (Exception e) 
			{miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		}
	
	
	/**
	 * Writes an ERROR row to processresults under the import uuid, storing the record number
	 * one-based in prmatch, so recordIndex 0 is reported as 1. Exceptions are only logged, so a
	 * failed report never stops the caller.
	 */
	private void sendRecordError(PCLDataLink dlink, secAdd sa, String uuid, String username, String today, int recordIndex, String message)
		{
		PreparedStatement pstmt = null;
		try
			{
			String unmatchedID = "INSERT INTO processresults " 
					+ "(prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname) "
					+ "VALUES " 
					+ "(null, 'grTestScoreImport', 'ERROR', ?, ?, ?, ?, ?, " 
							+ "null, null, null) ";
			pstmt = dlink.prepareStatement(unmatchedID, false);
			bindText(pstmt, 1, message);
			pstmt.setObject(2, uuid, Types.OTHER);
			pstmt.setObject(3, username, Types.OTHER);
			pstmt.setObject(4, today, Types.OTHER);
			bindText(pstmt, 5, String.valueOf((recordIndex + 1)));
			if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), "<QUERY>" + pstmt.toString());}
			pstmt.executeUpdate();
			} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		finally
			{
			if (pstmt != null) {try {pstmt.close();pstmt = null;} catch (Exception ignore) {pstmt = null;}}
			}
		
		}
	
	
	/**
	 * Binds the scrubbed text, or SQL null when it scrubs to empty, so blank messages, IDs and
	 * name parts are stored as null.
	 */
	private void bindText(PreparedStatement pstmt, int index, String data) throws SQLException
		{
		data = StringUtil.scrub(data);
		if (data.equals("")) {pstmt.setNull(index, Types.OTHER);}
		else {pstmt.setObject(index, data, Types.OTHER);}
		}
	
	
	/**
	 * Trims a CSV field, removes double quotes and turns single quotes into backticks; null gives
	 * an empty string. A field holding A'B wrapped in double quotes becomes A`B.
	 */
	private String filter(String value) 
		{
		String record = value != null ? value.trim() : "";
		record = record.replaceAll("\"", "");
		record = record.replaceAll("'", "`");
		return record;
		}
	
	
	private String fixData(String data)
		{
		data = StringUtil.scrub(data);
		if (data.equals("")) {data = "null";} 
		else {data = "'" + data + "'";}
		return data;
		}
	
	
	/**
	 * Returns the trimmed text of object, of sub when object is null, or empty when both are null,
	 * then passes it through StringUtil.scrub. Callers use it to turn null database columns into
	 * empty strings.
	 */
	private String formatData(Object object, Object sub) 
		{
		String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";
		return StringUtil.scrub(value);
		}
	
	
	private String _Class() 
		{return "grTestScoreImportEocLogic";}
	
	
	} // class
