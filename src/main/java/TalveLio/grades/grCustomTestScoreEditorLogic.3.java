package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {

	@SuppressWarnings({ "rawtypes", "unchecked", "unused", "resource" })
	private static PamsData loadData(PCLDataLink dlink, HashMap param, secAdd sa, PamsData headerPD){
		// The five header vectors are parallel. Every column must be added to all of them at the
		// same point, or names, titles, UUIDs, types and formats fall out of step.
		PamsData pd               = new PamsData();
		Vector<String> headername = new Vector<String>(Arrays.asList(new String[]{"stschool", "stsisschool", "stlname",   "stfname",  "stsidno",      "ststateid",    "stssn",        "stbirthdate",  "spedexcept",   "order",    "recnum"}));
		Vector<String> headertitle= new Vector<String>(Arrays.asList(new String[]{"stschool", "stsisschool", "stlname",   "stfname",  "stsidno",      "ststateid",    "stssn",        "stbirthdate",  "spedexcept",   "order",    "recnum"}));
		Vector<String> headertype = new Vector<String>(Arrays.asList(new String[]{"",         "",            "",           "",         "",             "",             "",             "",             "",             "",         ""}));
		Vector<String> headeruuid = new Vector<String>(Arrays.asList(new String[]{"",         "",            "",           "",         "",             "",             "",             "",             "",             "",         ""}));
		Vector<String> headerformat = new Vector<String>(Arrays.asList(new String[]{"String", "String",       "String",     "String",   "String",       "String",       "String",       "String",       "String",       "String",   "String"}));

		// Read the attendance/discipline display flags
		boolean showAttendance = false;
		try {
			if(param.get("showAttendance") != null)
			showAttendance = (Boolean)param.get("showAttendance");
			else
				showAttendance = false;
		} catch (Exception e) { showAttendance = false; }

		boolean showDiscipline = false;
		try {
			if(param.get("showDiscipline") != null)
			showDiscipline = (Boolean)param.get("showDiscipline");
			else
				showDiscipline = false;
		} catch (Exception e) { showDiscipline = false; }

		// PREV columns go before the test definition columns and CURR columns go after them.
		if(showAttendance){
			headername.addElement("PREV ATND");
			headertitle.addElement("PREV ATND");
			headeruuid.addElement("");
			headertype.addElement("");
			headerformat.addElement("String");
		}
		if(showDiscipline){
			headername.addElement("PREV DISC");
			headertitle.addElement("PREV DISC");
			headeruuid.addElement("");
			headertype.addElement("");
			headerformat.addElement("String");
		}
		
		// Add Test Definitions
		try {
			headerPD.beforeFirst();
			while(headerPD.next()){
				String name      = headerPD.getString("name");
				String title     = headerPD.getString("title");
				String uuid      = headerPD.getString("tduuid");
				String typeuuid  = headerPD.getString("typeuuid");
				String format    = headerPD.getString("fieldformat");
				int width;
				
				try {
					width = ((Integer) headerPD.getObject("width"));
				} catch (NumberFormatException nfe) {
					width = 0;
				}
				// TYPE, COURSE and SECTION columns are always shown
				if(name.startsWith("TYPE") || name.startsWith("COURSE") || name.startsWith("SECTION")){
					// Forcing width to 1 keeps these columns even when their configured width is
					// 0.
					width = 1;
				}
				
				if(width > 0){
					headername.addElement(name);
					headertitle.addElement(title);
					headeruuid.addElement(uuid);
					headertype.addElement(typeuuid);
					headerformat.addElement(format);
				}
			}
			if(showAttendance){
				headername.addElement("CURR ATND");
				headertitle.addElement("CURR ATND");
				headeruuid.addElement("");
				headertype.addElement("");
				headerformat.addElement("String");
			}
			if(showDiscipline){
				headername.addElement("CURR DISC");
				headertitle.addElement("CURR DISC");
				headeruuid.addElement("");
				headertype.addElement("");
				headerformat.addElement("String");
			}
			
			pd.set_HEADER(headername);
		} catch (Exception e) {}

		// Init data fields for student records
		String                   sidno      = "";
		isSped                   sped       = null;
		PamsData                 stuPD      = null;
		PamsData                 Except     = new PamsData();
		Boolean                  showExcept = false;
		//Check display config to see whether to display Sped indicators
		String checkSpedS = "";
		boolean checkSped = true;
		try {
			// If the "checkSped" parameter is missing, the exception disables sped checks. The
			// value "exclude" also disables them.
			checkSpedS = param.get("checkSped").toString();
			if(checkSpedS.equals("exclude"))
				checkSped = false;
		} catch (Exception e) {checkSped = false;}

		showExcept = Boolean.parseBoolean( formatData( param.get("showExceptionality"), "false" ));

		String studentsTF = formatData( param.get("students"), "");
		
		stuPD = grCustomTestScoreEditorLogic.getStuList(dlink, param, sa);

		// Build List of sidnos
		StringBuffer sidnos = new StringBuffer(studentsTF);
		// When no explicit "students" list is given, every sidno from the student list is joined
		// with commas.
		if(sidnos.length() < 1){
			try {
				stuPD.beforeFirst();
				while(stuPD.next()){
					sidno = stuPD.getString("sidno");
					if(sidnos.length()<1){
						sidnos.append(sidno);
					}else{
						sidnos.append(",");
						sidnos.append(sidno);
					}
				}
			} catch (Exception e) {}
		}
		
		// Get Exceptionality object if requested and sped is not excluded
		if(checkSped && showExcept){
			String districtS = sa.getDistrict();
			String asOfDateS = "";
			try {
				// The "district" parameter overrides the session district when it is present.
				districtS = param.get("district").toString();
			} catch (Exception e) {
				districtS = sa.getDistrict();
			}
			try {
				asOfDateS = param.get("asOfDate").toString();
			} catch (Exception e) {}
			
			Except = grCustomTestScoreEditorLogic.createSpedExceptionPD(sa);
			Date spedDate = new Date();
			if(!asOfDateS.equals("")){
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				try {
					// The date is parsed as MM/dd/yyyy. An unparseable value leaves today's date
					// in use.
					spedDate = dateFormat.parse(asOfDateS);
				} catch (Exception e) {}
			}
			sped = new isSped( spedDate, dlink.getConnection(), sidnos.toString(), districtS);
		}else{
			checkSped = false;
		}
		
		// Init objects for building data rows
		HashMap              sidnoMap   = new HashMap();
		// This fills sidnoMap, so "single" must be computed after this call. "single" means scores
		// were found for exactly one student.
		ResultSet            scores     = getResultSet(dlink, param, sa, sidnoMap, sidnos.toString());
		HashMap              sCalendar  = new HashMap();
		PamsData             rowPD      = null;
		studentRecord        stuRecord  = null;
		String               mode       = formatData(param.get("mode"), "roster");
		Boolean              single     = (sidnoMap.size() == 1);

		// Initial row only added outside tsbroster mode and for more than one student
		if(!mode.equals("tsbroster") && !single){
			try {
				String typeUUID = StringUtil.scrub( (String) param.get("typeuuid") );
				pd.addRow(initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID));
			} catch (Exception e) {}
		}

		// Load Students
		if(studentsTF.isEmpty()){
			try {
				stuPD.beforeFirst();
				while(stuPD.next()){
					sidno = stuPD.getString("sidno");
					String school = stuPD.getString("school");

					// Students with an empty sidno or school get no row.
					if(!sidno.isEmpty() && !school.isEmpty()){
						try {
							stuRecord = (studentRecord) stuPD.getObject("studentRecord");
							// build row from student object
							rowPD = buildRow(dlink, param, sa, mode, checkSped, sped, Except, headername, headertitle, headertype, headeruuid, headerformat, stuRecord, sidnoMap, scores, sCalendar, single);
							rowPD.beforeFirst();
							while(rowPD.next())
								pd.addRow(rowPD.getRow());
						} catch (Exception e) {
							// A failure on one student is logged and the loop moves on to the next
							// student.
							miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());							
						}
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());				
			} finally{
				// The shared scores cursor is used by buildRow for every student, so it is closed
				// only after all rows are built.
				if(scores != null){try {scores.close(); scores = null;} catch (Exception e) {scores = null;}}
			}
		}else{
			// Rows follow the order of the "students" parameter. A sidno listed twice is built
			// twice.
			StringTokenizer str = new StringTokenizer(studentsTF, ",");
			int len = str.countTokens();
			try {
				for(int ii = 0; ii < len; ii++){
					String s = StringUtil.scrub(str.nextToken());
					stuPD.beforeFirst();
					while(stuPD.next()){
						sidno = stuPD.getString("sidno");
						if(sidno.equals(s)){
							try {
								stuRecord = (studentRecord) stuPD.getObject("studentRecord");
								// build row from student object
								rowPD = buildRow(dlink, param, sa, mode, checkSped, sped, Except, headername, headertitle, headertype, headeruuid, headerformat, stuRecord, sidnoMap, scores, sCalendar, single);
								rowPD.beforeFirst();
								while(rowPD.next())
									pd.addRow(rowPD.getRow());
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());								
							}
							// only the first matching student record is used
							break;
						}
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());				
			} finally {
				if(scores != null){try {scores.close(); scores = null;} catch (Exception e) {scores = null;}}
			}
		}
		
		return pd;
	}
	
	@SuppressWarnings("unchecked")
	public static ResultSet getResultSet(PCLDataLink dlink, HashMap param, secAdd sa, HashMap sidnoMap, String sidnos){
		ResultSet scores = null;
		String ttypeUUID = StringUtil.scrub( (String) param.get("typeuuid") );
		String country = StringUtil.scrub(sa.getCountry());
		String state = StringUtil.scrub(sa.getState());
		// District "900" takes the district from the "district" parameter instead of the session.
		String district = (sa.getDistrict().equals("900")) ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
		String dateFrom = StringUtil.scrub((String) param.get("dateFrom"));
		String dateTo = StringUtil.scrub((String) param.get("dateTo"));
		String asOfDate = StringUtil.scrub((String) param.get("asOfDate"));
		
		//----------------------------------------------------------------------
		// Get all the scores for all the test definitions
		//----------------------------------------------------------------------
		try {
			Vector<String> typeList = csvValues(ttypeUUID);
			Vector<String> sidnoList = csvValues(sidnos);
			Vector<String> values = new Vector<String>();
			values.addElement(country);
			values.addElement(state);
			values.addElement(district);
			values.addAll(typeList);
			values.addAll(sidnoList);
			String selectSQL = "select testscore.* from testscore, testdefinition where tdcountry = tscountry " +
					"and tscountry = ? " +
					"and tdstate = tsstate and tsstate = ? " +
					"and tsdistrict = ? " + 
					"and tdtypeuuid = tstypeuuid and tstypeuuid in (" + placeholders(typeList.size()) + ") " +
					"and tduuid = tsdefinitionuuid " +
					"and tssidno in (" + placeholders(sidnoList.size()) + ") ";
			if(!dateFrom.equals("") && !dateTo.equals("")){
				selectSQL += "and tstestdate >= ? and tstestdate <= ? ";
				values.addElement(dateFrom);
				values.addElement(dateTo);
			}else if(!dateFrom.equals("")){
				// With only dateFrom given, asOfDate becomes the upper bound. With only dateTo
				// given, no date filter is applied.
				selectSQL += "and tstestdate >= ? and tstestdate <= ? ";
				values.addElement(dateFrom);
				values.addElement(asOfDate);
			}
			// Get order of testscore records
			selectSQL += "order by tssidno, tstestdate desc, tstypeuuid, tscourse desc, tssection desc, tdfieldorder"; // sid,date,uuid,course,section,field
			if(debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getResultSet = " + selectSQL);
			// The cursor must be scroll-insensitive because first() and beforeFirst() are called
			// here, and the same cursor is rewound after the scan.
			PreparedStatement ps = dlink.getConnection().prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Bind order must match placeholder order: country, state, district, the type UUIDs,
			// the sidnos, then the optional date pair. Adding a placeholder anywhere else in the
			// SQL means changing this list in the same position.
			for(int ii = 0; ii < values.size(); ii++)
				ps.setString(ii + 1, values.get(ii));
			// The statement closes when the returned ResultSet is closed, so callers only need to
			// close the ResultSet.
			ps.closeOnCompletion();
			scores = ps.executeQuery();
			if(scores.first()){
				scores.beforeFirst();
				// Store the first record of each testscore set for each student
				while(scores.next()){
					String sidno = StringUtil.scrub(scores.getString("tssidno"));
					if(!sidnoMap.containsKey(sidno)){
						if(debug())
							miscLogFile.log(sa.getUserName(), _Class(), "Adding to sidnoMap: " + sidno + "<>" + scores.getRow());
						// Stores the 1-based row number of each student's first score row. Because
						// of the ORDER BY, all of a student's rows follow it contiguously.
						sidnoMap.put(sidno, scores.getRow());
					}
				}
				// Rewind so callers start reading from the first row.
				scores.beforeFirst();
			}
		} catch (Exception e) {
			// On failure this returns null or a partly read cursor, and sidnoMap may be only
			// partly filled.
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		} 
		
		return scores;
	}
	
	private static Vector<String> csvValues(String csv){
		Vector<String> values = new Vector<String>();
		// Tokens are trimmed, so " a, b" gives ["a","b"].
		StringTokenizer st = new StringTokenizer(csv == null ? "" : csv, ",");
		while(st.hasMoreTokens())
			values.addElement(st.nextToken().trim());
		// An empty or null list yields one empty value, so the IN clause becomes "in (?)" rather
		// than the invalid "in ()".
		if(values.isEmpty())
			values.addElement("");
		return values;
	}
	
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int ii = 0; ii < count; ii++)
			sb.append(ii == 0 ? "?" : ",?");
		return sb.toString();
	}
	
}
