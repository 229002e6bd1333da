/*
 * Builds the data behind the MFP special-education count report: either a two-tab summary or a
 * drill-down list of students, depending on which key the request map holds. Both paths read the
 * same filters from the parameter map and load the exception code table through manReader. They
 * then select every special-ed student of the district still in the program on the as-of date. For
 * each student they combine evaluation, service and IEP history from PCLseMisc with that year's
 * student-master row. The summary path sorts each student into count buckets or onto a Not Counted
 * list with one reason; the list path replays the same rules to return only the students behind
 * one clicked cell.
 */
package TalveLio.sped;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/*
   Creates the Pams Data to be used to print the MFP Report
*/

public class seMFPLogic {

	/**
	 * Entry point that picks the builder by which marker key the request map contains. buildList
	 * wins if both keys are present, and with neither key an empty PamsData comes back. The
	 * PCLDataLink wraps the given connection and is shared by every query of the chosen builder.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa){
		PamsData result = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		if( param.containsKey("buildList") ){
		  // separate mr fileds into two tabs
		  result = buildTableData(dlink,param,sa); 
		}
		else if( param.containsKey("DetailList") ){
		  // show detail list of students based on what was clicked - can be bucket from count or error in not counted list
		  result = buildListData(dlink,param,sa); 
		}

		return result;
	}
        /**
         * pass back a PamsData with 2 tab rows - 1st is Counts, 2nd is not included records
         *	   the first tab row will have a ROWS collection for the tab rows, these will 
         *	   form the Counted table
         */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa){
		// The outer container's header names the tabs, and its ROWS hold one PamsData per tab in
		// the same order. Those are added at the end even if building fails part way.
		PamsData tabDataListPD = new PamsData();
		
		Vector tabs = new Vector();
	        tabs.addElement("Counted");
		tabs.addElement("Not Counted");
		tabDataListPD.set_HEADER( tabs );
		
		PamsData CountedPD = new PamsData();
		PamsData NotCountedPD = new PamsData();
		
		// Column keys of the Counted tab. Apart from the first, each key doubles as a PamsBucket
		// counter name read when the rows are built. A key added here must also be produced as a
		// countKey, totalGroupKey or the total key during counting, or its column stays blank.
		Vector CountedHeaderV = new Vector();
        	CountedHeaderV.addElement("disability");
		CountedHeaderV.addElement("age1public");
        	CountedHeaderV.addElement("age1nonpublic");
        	CountedHeaderV.addElement("age2public");
        	CountedHeaderV.addElement("age2nonpublic");
        	CountedHeaderV.addElement("age3public");
        	CountedHeaderV.addElement("age3nonpublic");
        	CountedHeaderV.addElement("age4public");
        	CountedHeaderV.addElement("age4nonpublic");
		CountedHeaderV.addElement("totalpublic");
        	CountedHeaderV.addElement("totalnonpublic");
        	CountedHeaderV.addElement("total");
		CountedPD.set_HEADER( CountedHeaderV );
		
		// Columns of the Not Counted tab. Every reason branch below adds its values in exactly
		// this order, with the reason text last.
		Vector NotCountedHeaderV = new Vector();
        	NotCountedHeaderV.addElement("studentName");
		NotCountedHeaderV.addElement("ststateid");
        	NotCountedHeaderV.addElement("stsidno");
        	NotCountedHeaderV.addElement("stschool");
        	NotCountedHeaderV.addElement("stethnic");
        	NotCountedHeaderV.addElement("stgender");
        	NotCountedHeaderV.addElement("stgrade");
        	NotCountedHeaderV.addElement("stbdate");
        	NotCountedHeaderV.addElement("age");
        	NotCountedHeaderV.addElement("seprimeexception");
        	NotCountedHeaderV.addElement("eval");
        	NotCountedHeaderV.addElement("iep");
        	NotCountedHeaderV.addElement("error");
		NotCountedPD.set_HEADER( NotCountedHeaderV );
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Two-quote sentinel that each filter list is compared against; a list equal to it means
		// that field is not filtered.
		String _EMPTY = "''";

		Date asofDateD = null;
		String exceptionCodes = "";
		String placementCodes = _EMPTY;
		String servProvidersSidnoList = _EMPTY;
		
		String year = "";
		// Each parameter read is wrapped so that a failed cast or lookup falls back to the user's
		// current year or district, or to no filter for the list parameters.
		try { year = StringUtil.scrub((String)param.get("year")); }
		catch(Exception e) { year = sa.getCurrentYear(); }
		
		String district = "";
		try { district = StringUtil.scrub((String)param.get("district")); }
		catch(Exception e) { district = sa.getDistrict(); }

		String schoolList = "";
		try {
			// If the formatted school list contains the text 700 anywhere, the school filter is
			// replaced by the sentinel and every school passes.
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			
			if (schoolList.contains("700")) {
				schoolList = _EMPTY;
			}
		}
		catch(Exception e) { schoolList = _EMPTY; }
		
		String genderList = "";
		try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
		catch(Exception e) { genderList = _EMPTY; }
		
		String raceList = "";
		try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
		catch(Exception e) { raceList = _EMPTY; }
		
		String gradeList = "";
		try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
		catch(Exception e) { gradeList = _EMPTY; }
		
		try { servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("servProviders"))); }
		catch(Exception e) { servProvidersSidnoList = _EMPTY; }

		// A missing asofDate, or one that is not a Date, means now. The formatted yyyy-MM-dd
		// string is what every SQL date comparison below uses, compared as text.
		try { asofDateD = (Date)param.get("asofDate"); } catch(Exception e) { asofDateD = new Date(); }
		if (asofDateD == null) asofDateD = new Date();
		String asOfDateS = sdf.format(asofDateD);
		
		//get today's date
		Date todaysDateD = new Date();
		String todaysDateS = "";
		try { todaysDateS = sdf.format(todaysDateD); } catch(Exception e) {e.printStackTrace();}
		
		// determine if we will want to use history tables or current tables
		boolean useHistoryVersion = !todaysDateD.equals(asofDateD) ? true : false;
		
		boolean IncludeCode24And99B = false;
		// Only the presence of the key matters, not its value.
		if (param.containsKey("IncludeCode24And99")) { IncludeCode24And99B = true; }

		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Any value starting with a lowercase t enables the state ID column; otherwise the
		// ststateid cell stays empty on every row.
		if ( testCanSeeSASID.startsWith("t") ) { CanSeeSASID = true; }
		
		try {
			manReader mr = new manReader(sa,dlink);

			// Codes from the exception lookup table decide which primary codes get their own
			// Counted row. Blank codes are skipped here, and any primary code not in this map is
			// counted under other.
			HashMap validExceptionCodes = new HashMap();
			PamsData ExceptionCodePD = mr.getPamsData("exception");
			// first() confirms there is at least one row and beforeFirst() rewinds, so the while
			// loop with next() still sees the first row. The student query below uses the same
			// pattern.
			if (ExceptionCodePD.first()) {ExceptionCodePD.beforeFirst();
				while(ExceptionCodePD.next()) {
					String code = StringUtil.scrub(ExceptionCodePD.getString("value"));
					if (code.equals("")) {continue;}
					validExceptionCodes.put(code,ExceptionCodePD.getString("descr"));
				}
			}
			// buckets keyed by exception code, plus "other" and "total"
			HashMap BucketMap = new HashMap();


			// Both clauses are appended to each student's student-master query. The district must
			// match, and for as-of date D the enrollment must have begun on or before D (or have
			// no entry date). It must also have no leave date, or a leave date on or after D.
			String stdistOption = " AND stdistrict = '" + district + "' ";
			String asofdateOption = "";
			if ( !asOfDateS.equals("") ) {
				asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
						"AND stldate is null) OR ((stedate is null OR " + "stedate<='" + asOfDateS + "') " +
						"and (stldate >= '" + asOfDateS + "' AND stldate is not null)) ) ";
			}

			// Selects each district special-ed record of the CURRENT database still open on the
			// as-of date. That means no program exit date, or an exit date on or after it together
			// with a jurisdiction end date that is absent or on or after it. Sorting by last then
			// first name fixes the order of the Not Counted rows.
			String query = "SELECT distinct selname, sefname, semidname, sesuffix, sesidno FROM specialed " +
				"WHERE ( (seprogexitdate is null) OR (seprogexitdate is not null AND (to_char(seprogexitdate, 'YYYY-MM-DD') >= '" + asOfDateS + "') " +
				"AND (sejurisenddate is null " +
				"OR (to_char(sejurisenddate, 'YYYY-MM-DD') >= '" + asOfDateS + "'))))" +
				"AND sedatabase = 'CURRENT' AND sedistrict = '" + district + "' " +
				"ORDER BY selname, sefname";

			// The result is walked with first, beforeFirst and next, so the result set must allow
			// repositioning as JDBC requires for first().
			ResultSet rs = dlink.executeQuery(query);
			if( rs.first() ) { //have some records to work on
				rs.beforeFirst();

				// Created once and reused for every student's evaluation, service, IEP and staff
				// lookups.
				PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
				// get the list of service provider SSNs to filter
				String staffSSNList = seMiscUtil.getStaffSSNList(dlink,district,servProvidersSidnoList,sa);
				
				// get staff data map (key is SSN)
				HashMap staffDataMap = new HashMap();
				if (!servProvidersSidnoList.equals(_EMPTY)) {
					HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,staffSSNList,sa);
					staffDataMap.putAll(testMap);
				}

				
				// Create a Vector of the selected staff ssn
				Vector SelectedStaffSSNListV = new Vector();
				if (!servProvidersSidnoList.equals(_EMPTY) && !staffSSNList.equals(_EMPTY)) {
					String tempListS = staffSSNList.replaceAll("'","");
					String[] listS = tempListS.split(",");
					
					for(int i = 0; i < listS.length; i++){
						
						String tempSSNS = StringUtil.scrub(listS[i]);
						
						if (!tempSSNS.equals("")) {
							SelectedStaffSSNListV.addElement(tempSSNS);
						}
					}
				}

				// Each pass resets every per-student value, so a student with no student-master
				// row keeps blank fields, age 0 and school length 0.
				while (rs.next()) {

					String sasid = "";
					String ageS = "";
					int ageI = 0;
					String gradeS = "";
					String schoolS = "";
					String raceS = "";
					String raceVal = "";
					String sexS = "";
					String dobS = "";
					int schoolLen = 0;
					// Collects one Y per passing filter: service provider, school, race, gender
					// and grade. Only the full YYYYY lets a student be counted. The four
					// student-master filters add nothing when no student-master row is found, so
					// such a student reaches at most Y.
					String printRecord = "";
					boolean noStuMaster = false;
					boolean outOfRange = false;
					
					// Display name is last name, then first and middle name.
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno") );
					
					// get SPED info (mfr - multi factored evaluation)
					// Evaluations
					String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ";
					if ( asOfDateS.equals("") ) { evalSelectS += " and secomprptdisspvdate <=" + "'" + asOfDateS + "'"; }
					if (!IncludeCode24And99B) {
						evalSelectS += " and seextendedprimeexcept NOT LIKE '%24%' and seextendedprimeexcept NOT LIKE '%99%' ";
					}
					evalSelectS += " ORDER BY secomprptdisspvdate desc";
					
					// The returned vector is read by position and each entry is scrubbed; the code
					// below needs at least four entries.
					Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, evalSelectS, asofDateD, asOfDateS, dlink.getConnection());
					// MRSSUM, SEPRIMEEXCEPT, SEEXTENDEDPRIMEEXCEPT, DATEOUTOFRANGE  (dateoutofrange is true if out of date range, otherwise, false)

					String tempPrime = StringUtil.scrub((String)evalV.get(1));
					// getSerExcept receives the raw scrubbed primary code, before the
					// two-character padding below, and its result is the text shown in the
					// exceptionality column.
					String except1S = seMiscUtil.getSerExcept(tempPrime);

					//check for primary exceptionality code 24 and 99 and don't add to search list - for the gifted and talented
					// make all values 2 characters so a single digit will still be used.
					String prime = StringUtil.scrub(tempPrime);
					// Normalizes the primary code to two characters so it can match the exception
					// table keys. For example 7 becomes 07 and 101 becomes 10, while a
					// two-character code is kept and an empty code stays empty.
					if (tempPrime.length() > 2) {
						prime = tempPrime.substring(0, 2);
					} else if (tempPrime.length() == 1) {
						prime = "0" + tempPrime.substring(0, 1);
					}

					// These students are skipped before any reason is recorded, so they appear on
					// neither tab unless IncludeCode24And99 was passed.
					if (!IncludeCode24And99B && (prime.equals("24") || prime.equals("99"))) {
						continue;	
					}

					String except2S = seMiscUtil.getSerExcept(StringUtil.scrub((String)evalV.get(2)));
					// Primary and extended descriptions are joined by a space. trim leaves an
					// empty string only when both are empty, which later marks the student as
					// having no exceptionality.
					String allExceptionsS = except1S + " " +  except2S;
					allExceptionsS = allExceptionsS.trim();
					String evalS = StringUtil.scrub((String)evalV.get(0));
					
					// if the evaluation is out of date, check the previous evaluation
					boolean outOfDateEval = false;
					String checkEval = StringUtil.scrub((String)evalV.get(3));
					if (checkEval.equals("true")) { 
						outOfDateEval = true;
						
						String giftTalentSection = "";
						
						if (!IncludeCode24And99B) {
							giftTalentSection = "AND (secomprptdisspvdate IS NOT null AND seextendedprimeexcept NOT LIKE '%24%' OR secomprptdisspvdate IS NOT null AND seextendedprimeexcept NOT LIKE '%99%') ";
						}
						
						// OFFSET 1 skips the newest evaluation row, so this second lookup judges
						// only the evaluations that precede it.
						String prevevalSelectS = "SELECT * FROM specialedeval " +
								"WHERE sesidno = ? " +
								"ORDER BY secomprptdisspvdate DESC LIMIT ALL OFFSET 1";
						
						Vector prevevalV = seMiscUtil.getEvalHistoryInfo(sidnoS,prevevalSelectS, asofDateD, asOfDateS, dlink.getConnection());

						PreparedStatement pstmt = dlink.prepareStatement(prevevalSelectS);
						pstmt.setString(1, sidnoS);
						
						String prevcheckEval = StringUtil.scrub((String)prevevalV.get(3));
						// Only an explicit false clears the flag; an empty or other value keeps
						// the evaluation out of date.
						if (prevcheckEval.equals("false")) {
							outOfDateEval = false;
						}
					}
					
					// Service by date range
					Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD, dlink.getConnection());
					
					String teacherS = "";
					// Index 1 of the service vector is the SSN of the serving teacher. It feeds
					// the provider filter here and, in the list builder, the teacher column.
					String TeacherSSN = StringUtil.scrub((String)servV.get(1));
				
					// With providers selected, the student passes only if this SSN occurs in the
					// quoted staff list; with no providers selected the filter always passes.
					if (!servProvidersSidnoList.equals("''")) {
						// filter out staff we are not interested in
						if (staffSSNList.contains(TeacherSSN)) {
							printRecord += "Y";
						}
					} else {
						printRecord += "Y";
					}
					
					String range = StringUtil.scrub((String)servV.get(0));
					// outOfRange set means no active service was found as of the date. It blocks
					// counting outright and also picks the service-related Not Counted reasons.
					if ( range.equals("true") ) {
						outOfRange = true;
					} else {
						outOfRange = false;
					}
					
					// IEP by date range
					int plcVal = 0;
					boolean outOfDateIEP = false;
					// Read by position in the order noted below; index 4 holding true marks the
					// IEP or placement as out of date for the as-of date.
					Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS, dlink.getConnection());
					// IEPSUM, IEPTYPECODE, PARENTDEC, PLCVAL, DATEOUTOFRANGE
					
					
					String iepS = StringUtil.scrub((String)iepV.get(0));
					String iepTypeS = StringUtil.scrub((String)iepV.get(1));
					String parentdecS = StringUtil.scrub((String)iepV.get(2));

					// When present, the placement value must be an integer string. A blank leaves
					// plcVal at 0, which later yields the No Placement Code reason.
					if (!StringUtil.scrub((String)iepV.get(3)).equals("") ) {
						plcVal = Integer.parseInt(StringUtil.scrub((String)iepV.get(3)));
					}

					String checkIEP = StringUtil.scrub((String)iepV.get(4));
					if (checkIEP.equals("true")) {
						outOfDateIEP = true;
					} 
					
					
					// Restricting to the report year, the district and the as-of enrollment window
					// means a student with no enrollment on that date gets no row. schoolS then
					// stays blank and the student is flagged as having no student master.
					String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 " +
							"WHERE stsidno = '" + sidnoS + "' AND styear = '" + year + "' " + stdistOption + asofdateOption + " ORDER BY stldate";
					ResultSet asofRs = dlink.executeQuery(stQuery, false);
					// When several enrollments match, last() takes the one that sorts last by
					// stldate.
					if ( asofRs.last() ) {
						dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
						Date bdate = asofRs.getDate("stbirthdate");
						// Age comes from PCLAgeCalc using the birth date and is zero-padded to two
						// digits for display, so age 7 is shown as 07.
						PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);					
						ageI = ageCalc.getAge();
						if (ageI < 10) {
							ageS = "0" + ageI;
						} else {
							ageS = "" + ageI;
						} 
						schoolS = StringUtil.scrub(asofRs.getString("stschool"));
						// School code length drives two rules: more than three characters counts
						// as nonpublic, and exactly three is required for the parental-refusal
						// reason.
						schoolLen = schoolS.length();
						if (!schoolList.equals(_EMPTY)) {
							if (schoolList.contains(schoolS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						raceS = StringUtil.scrub(asofRs.getString("stethnic"));
						raceVal = raceS;
						if (!raceList.equals(_EMPTY)) {
							if (raceList.contains(raceS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}

						sexS = StringUtil.scrub(asofRs.getString("stgender"));
						if (!genderList.equals(_EMPTY)) {
							if (genderList.contains(sexS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
						if (!gradeList.equals(_EMPTY)) {
							// Wrapping the grade in quotes means only a whole quoted item matches:
							// a grade of 1 is looked for as '1' and is not found inside '11'.
							if (gradeList.contains("'" + gradeS + "'")) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						if (CanSeeSASID) sasid = StringUtil.scrub(asofRs.getString("ststateid"));
					}
					// A blank school is taken as the sign that no student-master row matched the
					// year, district and as-of window.
					if (schoolS.equals("")) { noStuMaster = true; }
					

					//
					//  decide on what gets added to list.
					// 

					boolean countStudent = true;
					
					// Without any exceptionality text the student is neither counted nor listed on
					// the Not Counted tab.
					if (allExceptionsS.equals("")) { countStudent = false; }
					
					// The branches below form an ordered rule list, and the first matching
					// condition supplies the single reason. Each branch puts the student on Not
					// Counted and blocks counting. These rows do not check printRecord, so a
					// student excluded by school, race, gender, grade or provider still appears on
					// this tab.
					if (!allExceptionsS.equals("")) {
						if (noStuMaster) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// The year in this reason is the report year the student-master query
							// filtered on.
							rowV2.add("No " + year + " Student Master matching SIDNO.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						} 
						else if (!outOfRange && ageI < 3) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// The age rules apply only when outOfRange is clear; students without
							// active service fall through to the service reasons further down
							// instead.
							rowV2.add("Age less than 3 years");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (!outOfRange && ageI > 5 && prime.equals("10")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// Code 10 with age 6 or more here, and code 07 with age 9 or more in
							// the next branch, are listed as over age. Both checks compare against
							// the normalized two-character prime.
							rowV2.add("Primary Exceptionality is HIN; Age Exceeds Range.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (!outOfRange && ageI >= 9 && prime.equals("07")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("Primary Exceptionality is DD; Age Exceeds Range.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}						
						else if (parentdecS.equals("R") && schoolLen == 3) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// Requiring a school code length of exactly 3 limits this refusal
							// reason to students whose school counts as public.
							rowV2.add("Parental Decision Code on IEP/Placement = R(Refused) and no Services Plan");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (iepS.equals("")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("No IEP/Placement Information and/or Services Plan Found.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (plcVal < 1) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// A placement value of 0 or below, including a blank one that left
							// plcVal at 0, lands here.
							rowV2.add("No Placement Code.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (iepTypeS.equals("1")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("IEP Type equals 1 (Interim).");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (iepTypeS.equals("4")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("IEP Type equals 4 (Declassification).");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (outOfRange && !outOfDateIEP) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// The remaining reasons apply only after every earlier check passed.
							// outOfRange is split by whether the IEP is also out of date, and the
							// IEP age alone is checked after both.
							rowV2.add("No Active Instruct. or Supp. Srv. Found As of Date. In Date IEP.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (outOfRange && outOfDateIEP) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("No Active Instruct. or Supp. Srv. Found As of Date. Out of Date IEP.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (outOfDateIEP) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("Out of Date IEP/Placement and/or Services Plan.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (evalS.equals("")) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							rowV2.add("No Evaluation Information.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
						else if (outOfDateEval) {
							// add to Not Counted List
							Vector rowV2 = new Vector(1,1);

							rowV2.add(nameS);
							rowV2.add(sasid);
							rowV2.add(sidnoS);
							rowV2.add(schoolS);
							rowV2.add(raceVal);
							rowV2.add(sexS);
							rowV2.add(gradeS);
							rowV2.add(dobS);
							rowV2.add(ageS);
							rowV2.add(allExceptionsS);
							rowV2.add(evalS);
							rowV2.add(iepS);
							// Checked last, so an out-of-date evaluation is reported only when the
							// IEP, placement and service data are all acceptable.
							rowV2.add("Out of Date Evaluation.");

							NotCountedPD.addRow(rowV2);
							countStudent = false;
						}
					}

					// A student is counted only with all five filters passed, an active service
					// and no Not Counted reason.
					if (printRecord.equals("YYYYY") && !outOfRange && countStudent) {

						// count the student
						String ageGroup = "";
						// Counted students are always at least 3. A younger student either has no
						// student-master row or hits the under-3 reason, and both clear
						// countStudent.
						if (ageI >= 3 && ageI <= 5) { ageGroup = "age1"; }
						else if (ageI >= 6 && ageI <= 11) { ageGroup = "age2"; }
						else if (ageI >= 12 && ageI <= 17) { ageGroup = "age3"; }
						else if (ageI >= 18 ) {ageGroup = "age4"; }
						
						String schoolType = "";
						if (schoolLen > 3) {
							schoolType = "nonpublic";
						} else {
							schoolType = "public";
						}
						
						// Codes absent from the exception table share the other bucket, which
						// becomes the OTHER row.
						String bucketKey = prime;
						if (!validExceptionCodes.containsKey(prime)) { bucketKey = "other"; }
						String totalBucketKey = "total";
						
						PamsBucket bucket = new PamsBucket(); 
						PamsBucket totalBucket = new PamsBucket(); 
						
						// Each counted student bumps three counters in its code bucket and the
						// same three in the total bucket. For example, a 7-year-old at school 101
						// with primary 05, where 05 is in the exception table, adds age2public,
						// totalpublic and total to bucket 05 and to bucket total.
						String countKey = ageGroup + schoolType;
						String totalGroupKey = "total" + schoolType;
						
						// get map if one exists or create new bucket
						if (BucketMap.containsKey(bucketKey)) {
							bucket = (PamsBucket)BucketMap .get(bucketKey);
						}
						if (BucketMap.containsKey(totalBucketKey)) {
							totalBucket = (PamsBucket)BucketMap .get(totalBucketKey);
						}
						
						// add to both exception bucket and total bucket
						bucket.add(countKey);
						totalBucket.add(countKey);

						bucket.add(totalGroupKey);
						totalBucket.add(totalGroupKey);
						
						bucket.add(totalBucketKey);
						totalBucket.add(totalBucketKey);
						
						// put bucket back into map by key 
						BucketMap.put(bucketKey,bucket);
						BucketMap.put(totalBucketKey,totalBucket);
					} 
				}
			}

			// Go through ExceptionCodePD and build counts
			if( ExceptionCodePD.first() ) {
				ExceptionCodePD.beforeFirst();
				while( ExceptionCodePD.next() ) {
					
					Vector rowV = new Vector();
					String code = StringUtil.scrub(ExceptionCodePD.getString("value"));
					String disability = StringUtil.scrub(code + " " + ExceptionCodePD.getString("descr"));
					// The row label is the code followed by its description.
					rowV.addElement(disability);

					PamsBucket bucket = new PamsBucket();
					if (BucketMap.containsKey(code)) {
						bucket = (PamsBucket)BucketMap.get(code);
					}
					
					// Starts at 1 because column 0 is the label. Each remaining header is read as
					// a counter name, and a zero count shows as a blank cell rather than 0.
					for(int i=1; i<CountedHeaderV.size(); i++) {
						String header = StringUtil.scrub((String)CountedHeaderV.elementAt(i));
						int count = bucket.getCount(header);
						
						String value = "";
						if (count > 0) { value = "" + count; }
						rowV.addElement(value);
					}
					CountedPD.addRow(rowV);
				}
				// Get "other" bucket counts and add a row for Other
				PamsBucket otherbucket = new PamsBucket();
				if (BucketMap.containsKey("other")) { 
					otherbucket = (PamsBucket)BucketMap.get("other");
				}
			
				Vector rowV = new Vector();
				rowV.addElement("OTHER");
				for(int i=1; i<CountedHeaderV.size(); i++) {
					String header = StringUtil.scrub((String)CountedHeaderV.elementAt(i));
					int count = otherbucket.getCount(header);
					
					String value = "";
					if (count > 0) { value = "" + count; }
					rowV.addElement(value);
				}
				CountedPD.addRow(rowV);
				
								
				// Get "total" bucket counts and add a row for Total
				PamsBucket totalbucket = new PamsBucket();
				if (BucketMap.containsKey("total")) { 
					totalbucket = (PamsBucket)BucketMap.get("total");
				}
			
				Vector row2V = new Vector();
				row2V.addElement("TOTAL");
				for(int i=1; i<CountedHeaderV.size(); i++) {
					String header = StringUtil.scrub((String)CountedHeaderV.elementAt(i));
					int count = totalbucket.getCount(header);
					
					String value = "";
					if (count > 0) { value = "" + count; }
					row2V.addElement(value);
				}
				CountedPD.addRow(row2V);
			}
	
		} catch( Exception e) {
			// Any failure during the lookups or queries is logged, and both tabs are still
			// returned with whatever rows were built before it.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",e.getMessage(),e.getStackTrace());
		}

		// Must match the tab header order: Counted first, Not Counted second.
		tabDataListPD.get_ROWS().addElement(CountedPD);
		tabDataListPD.get_ROWS().addElement(NotCountedPD);

		return(tabDataListPD);
	}

	/**
	 * Returns the students behind one clicked Counted cell. It repeats the summary's data
	 * gathering and filters, then narrows by selectedException and selectedField. It keeps only
	 * students the summary would count, so each listed student is one counted in that cell's row
	 * and column.
	 */
	private static PamsData buildListData(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData result = new PamsData();
		
		// The column order differs from the Not Counted tab: age comes before birth date, and a
		// teacher column is added at the end.
		Vector headerV = new Vector();
		headerV.addElement("studentName");			// 0
        headerV.addElement("ststateid");			// 1
        headerV.addElement("stsidno");				// 2
        headerV.addElement("stschool");				// 3
        headerV.addElement("stethnic");				// 4
        headerV.addElement("stgender");				// 5
        headerV.addElement("stgrade");				// 6
        headerV.addElement("age");					// 7
        headerV.addElement("stbdate");				// 8
        headerV.addElement("seprimeexception");		// 9
        headerV.addElement("eval");					// 10
        headerV.addElement("iep");					// 11
        headerV.addElement("iepteacher");			// 12

		result.set_HEADER( headerV );
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String _EMPTY = "''";

		Date asofDateD = null;
		String selectedException = "";
		String selectedField = "";
		String servProvidersSidnoList = _EMPTY;
		
		String year = "";
		try { year = StringUtil.scrub((String)param.get("year")); }
		catch(Exception e) { year = sa.getCurrentYear(); }
		
		String district = "";
		try { district = StringUtil.scrub((String)param.get("district")); }
		catch(Exception e) { district = sa.getDistrict(); }

		String schoolList = "";
		try {
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			
			if (schoolList.contains("700")) {
				schoolList = _EMPTY;
			}
		}
		catch(Exception e) { schoolList = _EMPTY; }
		
		String genderList = "";
		try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
		catch(Exception e) { genderList = _EMPTY; }
		
		String raceList = "";
		try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
		catch(Exception e) { raceList = _EMPTY; }
		
		String gradeList = "";
		try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
		catch(Exception e) { gradeList = _EMPTY; }
		
		try { servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("servProviders"))); }
		catch(Exception e) { servProvidersSidnoList = _EMPTY; }

		// selectedException is a two-character primary code, OTHER, or blank for no code filter.
		// selectedField is matched by substring against Counted column keys such as age2nonpublic
		// or totalpublic.
		try { selectedException = StringUtil.scrub((String)param.get("selectedException")); }
		catch(Exception e) { selectedException = ""; }

		try { selectedField = StringUtil.scrub((String)param.get("selectedField")); }
		catch(Exception e) { selectedField = ""; }

		System.out.println("selectedException: " + selectedException + "  selectedField: " + selectedField);

		try { asofDateD = (Date)param.get("asofDate"); } catch(Exception e) { asofDateD = new Date(); }
		if (asofDateD == null) asofDateD = new Date();
		String asOfDateS = sdf.format(asofDateD);
		
		//get today's date
		Date todaysDateD = new Date();
		String todaysDateS = "";
		try { todaysDateS = sdf.format(todaysDateD); } catch(Exception e) {e.printStackTrace();}
		
		// determine if we will want to use history tables or current tables
		boolean useHistoryVersion = !todaysDateD.equals(asofDateD) ? true : false;
		
		boolean IncludeCode24And99B = false;
		if (param.containsKey("IncludeCode24And99")) { IncludeCode24And99B = true; }
		
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		if ( testCanSeeSASID.startsWith("t") ) { CanSeeSASID = true; }
		
		try {
			manReader mr = new manReader(sa,dlink);

			HashMap validExceptionCodes = new HashMap();
			PamsData ExceptionCodePD = mr.getPamsData("exception");
			if (ExceptionCodePD.first()) {ExceptionCodePD.beforeFirst();
				while(ExceptionCodePD.next()) {
					String code = StringUtil.scrub(ExceptionCodePD.getString("value"));
					if (code.equals("")) {continue;}
					validExceptionCodes.put(code,ExceptionCodePD.getString("descr"));
				}
			}
			HashMap BucketMap = new HashMap();


			String stdistOption = " AND stdistrict = '" + district + "' ";
			String asofdateOption = "";
			if ( !asOfDateS.equals("") ) {
				asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
						"AND stldate is null) OR ((stedate is null OR " + "stedate<='" + asOfDateS + "') " +
						"and (stldate >= '" + asOfDateS + "' AND stldate is not null)) ) ";
			}

			String query = "SELECT distinct selname, sefname, semidname, sesuffix, sesidno FROM specialed " +
				"WHERE ( (seprogexitdate is null) OR (seprogexitdate is not null AND (to_char(seprogexitdate, 'YYYY-MM-DD') >= '" + asOfDateS + "') " +
				"AND (sejurisenddate is null " +
				"OR (to_char(sejurisenddate, 'YYYY-MM-DD') >= '" + asOfDateS + "'))))" +
				"AND sedatabase = 'CURRENT' AND sedistrict = '" + district + "' " +
				"ORDER BY selname, sefname";

			ResultSet rs = dlink.executeQuery(query);
			if( rs.first() ) { //have some records to work on
				rs.beforeFirst();

				PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
				// get the list of service provider SSNs to filter
				String staffSSNList = seMiscUtil.getStaffSSNList(dlink,district,servProvidersSidnoList,sa);
				
				// get staff data map (key is SSN)
				HashMap staffDataMap = new HashMap();
				// Prefills the teacher-name cache with the selected providers; names for other
				// teachers are fetched on demand when a student is added to the result.
				if (!servProvidersSidnoList.equals(_EMPTY)) {
					HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,staffSSNList,sa);
					staffDataMap.putAll(testMap);
				}

				
				// Create a Vector of the selected staff ssn
				Vector SelectedStaffSSNListV = new Vector();
				if (!servProvidersSidnoList.equals(_EMPTY) && !staffSSNList.equals(_EMPTY)) {
					String tempListS = staffSSNList.replaceAll("'","");
					String[] listS = tempListS.split(",");
					
					for(int i = 0; i < listS.length; i++){
						
						String tempSSNS = StringUtil.scrub(listS[i]);
						
						if (!tempSSNS.equals("")) {
							SelectedStaffSSNListV.addElement(tempSSNS);
						}
					}
				}

				// The per-student gathering below follows buildTableData step for step; only the
				// selection filters and the output differ.
				while (rs.next()) {

					String sasid = "";
					String ageS = "";
					int ageI = 0;
					String gradeS = "";
					String schoolS = "";
					String raceS = "";
					String raceVal = "";
					String sexS = "";
					String dobS = "";
					int schoolLen = 0;
					String printRecord = "";
					boolean noStuMaster = false;
					boolean outOfRange = false;
					
					String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno") );
					
					// get SPED info (mfr - multi factored evaluation)
					// Evaluations
					String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ";
					if ( asOfDateS.equals("") ) { evalSelectS += " and secomprptdisspvdate <=" + "'" + asOfDateS + "'"; }
					if (!IncludeCode24And99B) {
						evalSelectS += " and seextendedprimeexcept NOT LIKE '%24%' and seextendedprimeexcept NOT LIKE '%99%' ";
					}
					evalSelectS += " ORDER BY secomprptdisspvdate desc";
					
					Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, evalSelectS, asofDateD, asOfDateS, dlink.getConnection());
					// MRSSUM, SEPRIMEEXCEPT, SEEXTENDEDPRIMEEXCEPT, DATEOUTOFRANGE  (dateoutofrange is true if out of date range, otherwise, false)

					String tempPrime = StringUtil.scrub((String)evalV.get(1));
					String except1S = seMiscUtil.getSerExcept(tempPrime);

					//check for primary exceptionality code 24 and 99 and don't add to search list - for the gifted and talented
					// make all values 2 characters so a single digit will still be used.
					String prime = StringUtil.scrub(tempPrime);
					if (tempPrime.length() > 2) {
						prime = tempPrime.substring(0, 2);
					} else if (tempPrime.length() == 1) {
						prime = "0" + tempPrime.substring(0, 1);
					}

					// After the 24/99 skip, OTHER keeps only primes missing from the exception
					// table. Any other selection keeps only primes present in the table that equal
					// it exactly, and a blank selection keeps all. Selecting 07 matches a stored 7
					// because of the padding above.
					if (!IncludeCode24And99B && (prime.equals("24") || prime.equals("99"))) {
						continue;
					}
					else if (!selectedException.equals("")) {
						if (selectedException.equals("OTHER")) {
							// if code exists in the exceptions code table don't include 
							if (validExceptionCodes.containsKey(prime)) {
								continue;							
							} 
						} else {
							// if code doesn't exist in exceptions table skip it
							if (!validExceptionCodes.containsKey(prime)) {
								continue;
							// we have a selected code and exception code from table doesn't match so skip
							} else if (!selectedException.equals(prime)) {
								continue;							
							}
						}
					}

					String except2S = seMiscUtil.getSerExcept(StringUtil.scrub((String)evalV.get(2)));
					String allExceptionsS = except1S + " " +  except2S;
					allExceptionsS = allExceptionsS.trim();
					String evalS = StringUtil.scrub((String)evalV.get(0));
					
					// if the evaluation is out of date, check the previous evaluation
					boolean outOfDateEval = false;
					String checkEval = StringUtil.scrub((String)evalV.get(3));
					if (checkEval.equals("true")) { 
						outOfDateEval = true;
						
						String giftTalentSection = "";
						
						if (!IncludeCode24And99B) {
							giftTalentSection = "AND (secomprptdisspvdate IS NOT null AND seextendedprimeexcept NOT LIKE '%24%' OR secomprptdisspvdate IS NOT null AND seextendedprimeexcept NOT LIKE '%99%') ";
						}
						
						String prevevalSelectS = "SELECT * FROM specialedeval " +
								"WHERE sesidno = ? " +
								"ORDER BY secomprptdisspvdate DESC LIMIT ALL OFFSET 1";
						
						Vector prevevalV = seMiscUtil.getEvalHistoryInfo(sidnoS,prevevalSelectS, asofDateD, asOfDateS, dlink.getConnection());

						PreparedStatement pstmt = dlink.prepareStatement(prevevalSelectS);
						pstmt.setString(1, sidnoS);
						
						String prevcheckEval = StringUtil.scrub((String)prevevalV.get(3));
						if (prevcheckEval.equals("false")) {
							outOfDateEval = false;
						}
					}
					
					// Service by date range
					Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD, dlink.getConnection());
					
					String teacherS = "";
					String TeacherSSN = StringUtil.scrub((String)servV.get(1));
				
					if (!servProvidersSidnoList.equals("''")) {
						// filter out staff we are not interested in
						if (staffSSNList.contains(TeacherSSN)) {
							printRecord += "Y";
						}
					} else {
						printRecord += "Y";
					}
					
					String range = StringUtil.scrub((String)servV.get(0));
					if ( range.equals("true") ) {
						outOfRange = true;
					} else {
						outOfRange = false;
					}
					
					// IEP by date range
					int plcVal = 0;
					boolean outOfDateIEP = false;
					Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS, dlink.getConnection());
					// IEPSUM, IEPTYPECODE, PARENTDEC, PLCVAL, DATEOUTOFRANGE
					
					
					String iepS = StringUtil.scrub((String)iepV.get(0));
					String iepTypeS = StringUtil.scrub((String)iepV.get(1));
					String parentdecS = StringUtil.scrub((String)iepV.get(2));

					if (!StringUtil.scrub((String)iepV.get(3)).equals("") ) {
						plcVal = Integer.parseInt(StringUtil.scrub((String)iepV.get(3)));
					}

					String checkIEP = StringUtil.scrub((String)iepV.get(4));
					if (checkIEP.equals("true")) {
						outOfDateIEP = true;
					} 
					
					
					String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 " +
							"WHERE stsidno = '" + sidnoS + "' AND styear = '" + year + "' " + stdistOption + asofdateOption + " ORDER BY stldate";
					ResultSet asofRs = dlink.executeQuery(stQuery, false);
					if ( asofRs.last() ) {
						dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
						Date bdate = asofRs.getDate("stbirthdate");
						PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);					
						ageI = ageCalc.getAge();
						if (ageI < 10) {
							ageS = "0" + ageI;
						} else {
							ageS = "" + ageI;
						} 
						schoolS = StringUtil.scrub(asofRs.getString("stschool"));
						schoolLen = schoolS.length();
						if (!schoolList.equals(_EMPTY)) {
							if (schoolList.contains(schoolS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						raceS = StringUtil.scrub(asofRs.getString("stethnic"));
						raceVal = raceS;
						if (!raceList.equals(_EMPTY)) {
							if (raceList.contains(raceS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}

						sexS = StringUtil.scrub(asofRs.getString("stgender"));
						if (!genderList.equals(_EMPTY)) {
							if (genderList.contains(sexS)) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
						if (!gradeList.equals(_EMPTY)) {
							if (gradeList.contains("'" + gradeS + "'")) {
								printRecord += "Y";
							}
						} else {
							printRecord += "Y";
						}
						
						if (CanSeeSASID) sasid = StringUtil.scrub(asofRs.getString("ststateid"));
					}
					if (schoolS.equals("")) { noStuMaster = true; }
					
					//
					//  decide on what gets added to list.
					// 

					// skip if selectedField is not total and schooltype doesn't match 
					if (!selectedField.equals("total")) {
						
						String schoolType = "";
						if (schoolLen > 3) {
							schoolType = "nonpublic";
						} else {
							schoolType = "public";
						}
						if (selectedField.contains("nonpublic")) {
							if (!schoolType.equals("nonpublic")) {
								continue;
							}
						} else {
							if (!schoolType.equals("public")) {
								continue;
							}
						}

						String ageGroup = "";
						if (!selectedField.contains("total")) {
							if (ageI >= 3 && ageI <= 5) {
								ageGroup = "age1"; 
							} else if (ageI >= 6 && ageI <= 11) { 
								ageGroup = "age2"; 
							} else if (ageI >= 12 && ageI <= 17) { 
								ageGroup = "age3"; 
							} else if (ageI >= 18 ) {
								ageGroup = "age4"; 
							} else {
								// Students under 3 have no age group and are dropped from every
								// age column.
								continue;
							}
							
							if (selectedField.contains("age1")) {
								if (!ageGroup.equals("age1")) {
									continue;																
								}
							} else if (selectedField.contains("age2")) {
								if (!ageGroup.equals("age2")) {
									continue;																
								}
							} else if (selectedField.contains("age3")) {
								if (!ageGroup.equals("age3")) {
									continue;																								
								}	
							} else if (selectedField.contains("age4")) {
								if (!ageGroup.equals("age4")) {
									continue;																												
								}
							}
						}						
					}
					
					// decide if we should add to list
					boolean countStudent = true;
					
					if (allExceptionsS.equals("")) { 
						// does not have primary exceptionality - so we skip it
						continue;				
					}
					
					// Same ordered rules as the Counted tab; any match clears countStudent, so the
					// student is left out of the list.
					if (!allExceptionsS.equals("")) {
						if (noStuMaster) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No " + year + " Student Master matching SIDNO.");

							countStudent = false;
						} 
						else if (!outOfRange && ageI < 3) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Age less than 3 years");
							countStudent = false;
						}
						else if (!outOfRange && ageI > 5 && prime.equals("10")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Primary Exceptionality is HIN; Age Exceeds Range.");
							countStudent = false;
						}
						else if (!outOfRange && ageI >= 9 && prime.equals("07")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Primary Exceptionality is DD; Age Exceeds Range.");
							countStudent = false;
						}						
						else if (parentdecS.equals("R") && schoolLen == 3) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Parental Decision Code on IEP/Placement = R(Refused) and no Services Plan");
							countStudent = false;
						}
						else if (iepS.equals("")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No IEP/Placement Information and/or Services Plan Found.");
							countStudent = false;
						}
						else if (plcVal < 1) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No Placement Code.");
							countStudent = false;
						}
						else if (iepTypeS.equals("1")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("IEP Type equals 1 (Interim).");
							countStudent = false;
						}
						else if (iepTypeS.equals("4")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("IEP Type equals 4 (Declassification).");
							countStudent = false;
						}
						else if (outOfRange && !outOfDateIEP) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No Active Instruct. or Supp. Srv. Found As of Date. In Date IEP.");
							countStudent = false;
						}
						else if (outOfRange && outOfDateIEP) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No Active Instruct. or Supp. Srv. Found As of Date. Out of Date IEP.");
							countStudent = false;
						}
						else if (outOfDateIEP) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Out of Date IEP/Placement and/or Services Plan.");
							countStudent = false;
						}
						else if (evalS.equals("")) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("No Evaluation Information.");
							countStudent = false;
						}
						else if (outOfDateEval) {
							Vector rowV2 = new Vector(1,1);

							rowV2.add("Out of Date Evaluation.");
							countStudent = false;
						}
					}

					// add the counted student to the result to return
					if (printRecord.equals("YYYYY") && !outOfRange && countStudent) {

						// create teacher name from ssn
						if (!TeacherSSN.equals("")) {
							// Looks the teacher up in the cache first. On a miss it queries that
							// single SSN and merges the result, so a found teacher is fetched at
							// most once per run while a missing one is queried again for each
							// student.
							if (staffDataMap.containsKey(TeacherSSN)) {
								Vector staffDataV = (Vector)staffDataMap.get(TeacherSSN);
								
								// Element 0 of the staff vector is used as the display name.
								teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
								
							} else {
								HashMap testMap = seMiscUtil.getStaffDataMap(dlink,district,TeacherSSN,sa);
								staffDataMap.putAll(testMap);
								if (staffDataMap.containsKey(TeacherSSN)) {
									Vector staffDataV = (Vector)staffDataMap.get(TeacherSSN);
									
									teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));									
								}
							}
						}
						
						// we have a teacher SSN but no name object, so build a masked ssn		
						if (teacherS.equals("") && !TeacherSSN.equals("")) { teacherS = "XXX-XX-" + StringUtil.scrub(TeacherSSN.substring(5)); }
						
						
						// add to the result list for return
						Vector rowV2 = new Vector(1,1);

						// Values go in header order. teacherS is the staff name, a masked SSN such
						// as XXX-XX-6789 for 123456789 when no name was found, or blank when the
						// service row names no teacher. The masking needs an SSN of at least five
						// characters.
						rowV2.add(nameS);
						rowV2.add(sasid);
						rowV2.add(sidnoS);
						rowV2.add(schoolS);
						rowV2.add(raceVal);
						rowV2.add(sexS);
						rowV2.add(gradeS);
						rowV2.add(ageS);
						rowV2.add(dobS);
						rowV2.add(allExceptionsS);
						rowV2.add(evalS);
						rowV2.add(iepS);
						rowV2.add(teacherS);

						// Only students passing every filter and rule reach the result, in
						// last-then-first name order.
						result.addRow(rowV2);
					} 
				}
			}


		} catch( Exception e) {
			// Failures are logged and the rows gathered so far are returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",e.getMessage(),e.getStackTrace());
		}

		return result;
	}


	private static boolean getDebug() {return false;}
	/**
	 * Supplies the class name used as the prefix of logged stack traces.
	 */
	private static String get_Class() {return "seMFPLogic";}
	private static void idc() {}
}
