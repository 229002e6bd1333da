/*
 * Builds the data behind a special-education student list report, or a legend of the codes that
 * report uses, as a PamsData table with a header vector and row vectors. buildData picks the mode
 * from the parameter map. For the list, buildTableData reads the filters and queries the
 * district's current specialed records. It fetches all their accommodations in one query, then for
 * each student looks up the student master row, eval, IEP, service and SPEC data, applying filters
 * in Java. buildLegend stacks several code tables into one two-column table. Failures are logged
 * and whatever rows were gathered are still returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seStudentListLogic {

	/**
	 * "buildList" wins when both keys are present; with neither key the caller gets an empty
	 * PamsData with no header. The caller's connection is wrapped, not closed, here.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("buildList")) {
			result = buildTableData(dlink, param, sa);
		}else if (param.containsKey("printLegend")){
			result = buildLegend(dlink, sa);
		}
		return result; 
	}

	/**
	 * Hard-wired to false, so the main-query log line in buildTableData stays off until this
	 * returns true.
	 */
	private static boolean getDebug(){
		boolean result = false;
		return result;
	}


	/**
	 * Returns one row per specialed student that passes every filter, with columns in the exact
	 * order of the header built below. Students are skipped with continue at several points, so a
	 * filter that fails never leaves a partial row behind. On any exception the rows built so far
	 * are kept and returned.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector data = new Vector();
		// Two single quotes. This is the "nothing selected" marker for every list filter, and each
		// filter below is skipped when its list still equals it.
		String _EMPTY = "''";
		 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date asofDateD = null;		 
		String exceptionCodes = _EMPTY;
		String servProviders = _EMPTY;
		boolean addStuWOActiveServ = false;
		boolean excludeStuWOStuMaster = false;
		boolean showPhysicalAddr = false;
		
		//SSN Stuff
		boolean CanSeeSSN = false;
		String formattedBlankSSN = "XXX-XX-XXXX";
		// Only a scrubbed value starting with lowercase "t", such as "true", grants SSN
		// visibility. Any exception while reading it leaves the flag false.
		try{
			String testCanSeeSSN = StringUtil.scrub((String)param.get("CanSeeSSN"));
			if(testCanSeeSSN.startsWith("t")) CanSeeSSN=true;
		}catch(Exception e){}
		
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Same lowercase "t" rule as CanSeeSSN; this flag controls whether the sasid column is
		// filled or blanked.
		if(testCanSeeSASID.startsWith("t")) CanSeeSASID=true;
		
		String year, district;
		try{
			// The fallback to the security object's year applies only when reading the parameter
			// throws; district below works the same way.
			year = StringUtil.scrub((String)param.get("year"));
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		try {
			district = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){
			district = sa.getDistrict();
		}
		
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		// addStuWOActiveServ drops the active-program date conditions and the later service and
		// range checks. excludeStuWOStuMaster skips students with no matching stu0001 row.
		// showPhysicalAddr switches both the address columns and the address uuid to their 911
		// variants.
		addStuWOActiveServ = seMiscUtil.getBooleanParameter("addStuWOActiveServ", param);
		excludeStuWOStuMaster = seMiscUtil.getBooleanParameter("excludeStuWOStuMaster", param);	
		showPhysicalAddr = seMiscUtil.getBooleanParameter("showPhysicalAddr", param);
		
		//only show SSN if the saved user preference includes SSN in the ResultSet
		Boolean showSSN = false;
		try{
			// Expects a Boolean object; a missing key or a value of another type ends up false.
			// The state ID is shown only when both CanSeeSSN and showSSN are true.
			showSSN = (Boolean) param.get("showSSN");
			if (showSSN == null){
				showSSN=false;
			}
		}catch(Exception e){
			showSSN = false;
		}
		
		
		//check for new addressBook integration
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		// Boolean.valueOf yields true only for the text "true", ignoring case, so any other answer
		// keeps the older address columns from stu0001.
		boolean newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
		
		
		//set the result columns
		Vector header = new Vector();
		// The order here must match the order of row.addElement calls in the main loop. Note that
		// "ststateid" receives the sasid value, while "idNum" receives the masked state ID from
		// specialed.
		header.addElement("studentName");
		header.addElement("sidno");
		header.addElement("ststateid");
		header.addElement("active");
		header.addElement("openServices");
		
		header.addElement("stschool");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("sblc");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("idNum");
		header.addElement("guardian");
		header.addElement("phone");
		header.addElement("stspec");
		header.addElement("specialCodeDesc");
		header.addElement("stspecialtranscode");
		header.addElement("transportationDesc");
		header.addElement("evalDate");
		header.addElement("iepDate");
		
		header.addElement("status");
		header.addElement("stlepclassaccommodations");
		header.addElement("ClassRoomDescription");
		header.addElement("stleptestaccommodations");
		header.addElement("TestingDescription");
		header.addElement ("stedate");
		header.addElement ("stecode");
		header.addElement ("ecodeDesc");
		header.addElement ("stldate");
		header.addElement ("stlcode");
		header.addElement ("lcodeDesc");
		
		header.addElement("seservstartdate");
		header.addElement("currentServices");
		header.addElement("serviceDesc");
		header.addElement("recnum");
		header.addElement("styear");
		header.addElement("stdistrict");
		
		// With address-book integration, the column names come from getAddressData, and each row
		// later appends getAddressDataVector output. The two vectors must have the same length for
		// columns to line up.
		if (newAdd){
			Vector addressV = null;
			if(showPhysicalAddr){
				addressV = getAddressData.getPhysicalAddressVector();
			}else{
				addressV = getAddressData.getMailAddressVector();
			}
			for(int i=0; i<addressV.size(); i++){
				header.addElement(addressV.elementAt(i));
			}
		}else{
			header.addElement("staddress1");
			header.addElement("staddress2");
			header.addElement("stcity");
			header.addElement("ststate");
			header.addElement("stzip");
			header.addElement("stzip4");	
		}
		
		result.set_HEADER(header);
		
		//get stu info from form
		String schoolList;
		try{
			// The later per-student checks look for each value wrapped in single quotes, so these
			// lists are expected in quoted comma-separated form. An exception leaves the filter at
			// _EMPTY, meaning no filtering.
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
		}catch(Exception e){schoolList=_EMPTY;}
		
		String genderList;
		try{
			genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
		}catch(Exception e){genderList=_EMPTY;}
		
		String raceList; 
		try{
			raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
		}catch(Exception e){raceList=_EMPTY;}
		
		String gradeList;
		try{
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
		}catch(Exception e){gradeList=_EMPTY;}
		
		// Handles overloading of Date and String Values in param Hash Map
		try{
		// A non-Date value, such as a String, throws ClassCastException and falls back to today,
		// as does a missing key. So from here on asofDateD is never null.
		asofDateD = (java.util.Date)param.get("asofDate");
		}catch (Exception e){asofDateD = new java.util.Date();}
		
		if(asofDateD==null){asofDateD = new java.util.Date();}
			
		// For example, an as-of date of 9 March 2015 becomes "2015-03-09". That text is spliced as
		// a quoted literal into several queries below.
		String asOfDateS = sdf.format(asofDateD);
		
		try{
			exceptionCodes = StringUtil.formatCSV(StringUtil.scrub((String)param.get("exceptionality")));
		}catch(Exception e){exceptionCodes=_EMPTY;}
		
		try{
			servProviders = StringUtil.formatCSV(StringUtil.scrub((String)param.get("servProvider")));
		}catch(Exception e){servProviders=_EMPTY;}
		
		// When a provider list resolves to staff, the main query switches to the provider join
		// variant below.
		String staffList = seMiscUtil.getStaffSSNList(dlink, district, servProviders, sa);
		// Built once for the as-of date and district; queried per student for SPEC codes near the
		// end of the loop.
		isInCodeStore inSpec = new isInCodeStore(asofDateD, dlink.getConnection(), district, "SPEC", "", true);
		
		try {
			// Keeps specialed records whose program exit and jurisdiction end dates are null or on
			// or after the as-of date. For example, with as-of 2015-03-09, an exit on 2015-03-01
			// is excluded.
			String activeSped = "and (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') AND " +
								"(sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') ";
			if (addStuWOActiveServ){
				activeSped = "";
			}
							
			String asOfDateOptionS = "";
			// Because asOfDateS is always a formatted date, this clause is always built. It limits
			// stu0001 rows in the per-student query to those whose entry date is null or on or
			// before the as-of date.
			if(!asOfDateS.equals("")){
				asOfDateOptionS = "AND ( ((stedate is null OR stedate<='" + asOfDateS + 
					"') AND stldate is null) OR " +
					"((stedate is null OR stedate<='" + asOfDateS + "') and " +
					"(stldate <= '" + asOfDateS + "' OR stldate is not null)) ) ";
			}
			
			String addrElementS = "";
			if(showPhysicalAddr){
				// The list ends with ", " because it is spliced into the middle of the per-student
				// select list.
				addrElementS = "staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, ";
			}else{
				addrElementS = "staddress1, staddress2, stcity, ststate, stzip, stzip4, ";
			}
			
			String schoolOptionS = "";
			if(!schoolList.equals(_EMPTY)){
				schoolOptionS = "and stschool in (" + schoolList + ") ";
			}
			
			
			String gradeOptions = "";
			if(!gradeList.equals(_EMPTY)){
				gradeOptions="and stgrade in (" + gradeList + ") "; 
			}
			
			String ethnicOptions = "";
			if(!raceList.equals(_EMPTY)){
				ethnicOptions = "and stethnic in (" + raceList + ") ";
			}
			
			String genderOptions = "";
			if(!genderList.equals(_EMPTY)){
				genderOptions = "and stgender in (" + genderList + ") ";
			}
			
			
			// Only rows flagged CURRENT are read; the provider variant repeats this condition
			// inline.
			String databaseOption = "and sedatabase = 'CURRENT' "; 
				
			
			String mainQuery = ""; //base select getting those specialed records overlapping the as of date
			// DISTINCT ON keeps the first row of each name-plus-sidno group in ORDER BY order.
			// With serefernum descending last, the record with the highest serefernum wins. The
			// single placeholder is the district.
			mainQuery = "SELECT distinct on (selname, sefname, semidname, sesuffix, sesidno) " +
							"selname, sefname, semidname, sesuffix, seextendedprimeexcept, sestateidnum, " +
							"sesidno, seservstartdate, seservtermdate, " +
							"sesupservtermdate1, sesupservstartdate1,  sesupservtermdate2, sesupservstartdate2,  " +
							"sesupservtermdate3, sesupservstartdate3,  sesupservtermdate4, sesupservstartdate4,  " +
							"sesupservtermdate5, sesupservstartdate5,  sesupservtermdate6, sesupservstartdate6,  " +
							"seevaltypecode, seieptypecode, sespecteachiepnum, sedecisioniedate, " +
							"seprogexitdate, seservplandate, seiepplccommeetdate, " +
							"secomprptdisspvdate, separsignplcdate, sejurisenddate " +
							" FROM specialed " + 
							"WHERE sedistrict = ? " + 
							databaseOption +
							activeSped +
							" ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc ";
							 
			
			
			//check for provider query	
			if(!staffList.equals(_EMPTY)){
				// Provider variant: keeps students who have a service from a listed provider that
				// started on or before the as-of date and is not terminated before it. Both
				// variants must select every column the main loop reads from rs: names, sesidno,
				// sestateidnum, seprogexitdate and sejurisenddate.
				mainQuery="SELECT distinct on (selname, sefname, semidname, sesuffix, sesidno) " +
				"specialed.selname, specialed.sefname, specialed.semidname, specialed.sesuffix, " +
				"specialed.sesidno, specialed.sestateidnum, " +
				"seevaltypecode, seprogexitdate, seservplandate, seiepplccommeetdate, " +
				"secomprptdisspvdate, separsignplcdate, sejurisenddate " +
				" FROM specialed, specialedservices " +
				"WHERE specialed.sesidno = specialedservices.sesidno " +
				"AND specialedservices.seservprovnum in (" + staffList + ") "+
				"AND (specialedservices.seservterminationdate is null " 
				+ "OR specialedservices.seservterminationdate >='" + asOfDateS + "') " +
				"AND specialedservices.seservstartdate <= '" + asOfDateS + "' " +
				activeSped+
				" and sedistrict = ? " + 
				"and sedatabase = 'CURRENT' "+
				"ORDER BY specialed.selname, specialed.sefname";
			}
		
			if(getDebug()){miscLogFile.log(sa.getUserName(), get_Class()+".buildTableData()", "Running Main Query: " +mainQuery);}
			
			// The code below calls rs.first(), rewinds with beforeFirst() and walks rs twice, so
			// the result set must support repositioning.
			PreparedStatement pstmtMain = dlink.prepareStatement(mainQuery, true);
			pstmtMain.setString(1, district);
			ResultSet rs = pstmtMain.executeQuery();
			
			// With no specialed rows the method returns the header and an empty row list.
			if (rs.first()){ //If there are Records Proceed
				
				rs.beforeFirst(); //return to the beginning
				
				// First used as a set to de-duplicate student ids; it is cleared and reused below
				// as the set of ids that have accommodations.
				HashMap hash = new HashMap();
				
				StringBuilder SidnoBuilder = new StringBuilder();
				SidnoBuilder.append("");
				//Step through Specialed records and get List of StudentIds to filter query destined for the specialedaccomodations table.
				while (rs.next()){
					String TestSid = rs.getString("sesidno"); 
					if(!hash.containsKey(TestSid)){
						if (hash.isEmpty()){
							SidnoBuilder.append(TestSid);
							hash.put(TestSid,"");
						}else{
							SidnoBuilder.append(",").append(TestSid);
							hash.put(TestSid,"");
						} 	
					}
				}
				String SidnoList = StringUtil.formatCSV(SidnoBuilder.substring(0));
				
				
				//Now get the Accomodations from the accomodations table matching the Sids in our list.
				String sql = "SELECT * FROM specialedaccommodations where sadistrict = ?  and sasidno in (" + SidnoList + ")";
				PreparedStatement pstmtAcc = dlink.prepareStatement(sql, true);
				pstmtAcc.setString(1, district);
				ResultSet acc = pstmtAcc.executeQuery();
				
				
				
				PamsData accpd = new PamsData(); //Load these records into a pamsdata object.
				
				Vector head = new Vector();
				head.addElement("sasidno");
				head.addElement("sacategory");
				head.addElement("saaccommodation");
				head.addElement("saclassroom");
				head.addElement("satesting");
				accpd.set_HEADER(head);
				
				// From here hash holds only the sids found in the accommodations table, so the
				// inner scan below runs only for those students.
				hash.clear();
									
				if (acc.first()){ //Do we have any accomodations?
					
					acc.beforeFirst();
					
					while(acc.next()){
						String sid = StringUtil.scrub(acc.getString("sasidno"));
						hash.put(sid,"");
						
						String category = StringUtil.scrub(acc.getString("sacategory"));
						String accomodation = StringUtil.scrub(acc.getString("saaccommodation"));
						String classroom = StringUtil.scrub(acc.getString("saclassroom"));
						String testing = StringUtil.scrub(acc.getString("satesting"));
						
						Vector row = new Vector();
						row.addElement(sid);
						row.addElement(category);
						row.addElement(accomodation);
						row.addElement(classroom);
						row.addElement(testing);
						accpd.addRow(row); //Add our accomodation to the pamsdata object which we processed based on the results of our specialed query.
					}
				}
				
				// Lookup maps are loaded once before the loop. A code missing from a map makes get
				// return null, which is passed to scrub.
				manReader mr = new manReader(sa, dlink);
				HashMap categoryV = mr.getHashMap("sped_testing_category");
				HashMap codesV = mr.getHashMap("sped_testing_1415");
				HashMap ServiceCodeMap = mr.getHashMap("iepservices");
				HashMap SpecTransportCodeMap = mr.getHashMap("specialtransportcodes");
				HashMap EntryCodeMap = mr.getHashMap("entry_codes");
				HashMap LeaveCodeMap = mr.getHashMap("leave_codes");
				HashMap SpecCodeMap = mr.getHashMap("sped1");
				
				// These statements are prepared once and re-bound per student. Eval, IEP and
				// service statements are handed to PCLseMisc helpers, and pstmtServ is also bound
				// directly further down.
				String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? " +
					"and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
					
					PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS, true);
					
					String q1 = "";
					String q2 = "";
					if (asofDateD!=null){
						// asofDateD is non-null by this point, so both date bounds are always
						// added.
						q1 = "AND seiepplccommeetdate <= '" + asOfDateS + "' ";
						q2 = "AND seservplandate <= '" + asOfDateS + "' ";
					}
					// Unions IEP rows that have only a committee meeting date with rows that have
					// only a service plan date. Both sides are bounded by the as-of date and
					// aliased to committymeetdate, so the newest of either kind sorts first. The
					// query has two sidno placeholders.
					String iepQueryS = "SELECT seiepplccommeetdate as committymeetdate, cast(seieptypecode as text), " +
					" cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, separsignplcdate, " +
					"seiepteacher, securgrade, seassessgradem, seassessgrader " +
					"FROM specialediep " +
					"WHERE sesidno = ? AND seiepplccommeetdate is not null and seservplandate is null " + q1 +
						"UNION " +
						"SELECT seservplandate as committymeetdate, cast(seservplantype as text), " +
						"cast(seservplanplace as text), "+
						"separdeciepplccode, seassesscode, separsignplcdate, seiepteacher, "+
						"securgrade, seassessgradem, seassessgrader " +
						"FROM specialediep " +
						"WHERE sesidno = ? AND seservplandate is not null and seiepplccommeetdate " +
						"is null " + q2 +
						"ORDER BY committymeetdate DESC";
					PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS, true);
					
					// Returns services active on the as-of date, newest start first, so the first
					// row gives the latest service start date.
					String servQueryS = "SELECT * FROM specialedservices WHERE sesidno = ? " +
							"AND (seservterminationdate is null OR seservterminationdate >='" + asOfDateS + "') " +
							"AND seservstartdate <= '" + asOfDateS + "' ORDER BY seservstartdate DESC";
					PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS, true);
					
					// Translates stored ethnic codes for display. It is applied after the race
					// filter, so that filter compares raw codes.
					HashMap RevTransRaceMap = mr.getHashMap("TransRace");

				// Second pass over the main records, now building one output row per student.
				rs.beforeFirst();//If we have gotten to this point it's safe to return to first record now.	
			
			while(rs.next()){  //Main For Each Specialed Student Record 
				
				Vector row = new Vector();
				
				// Formats the name as "Last, First Middle"; sesuffix is not included.
				String name = StringUtil.scrub(rs.getString("selname"))+", "+StringUtil.scrub(rs.getString("sefname"))+" "+ StringUtil.scrub(rs.getString("semidname"));
				
				row.addElement(name);
				String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
				String stateIDS = StringUtil.scrub(rs.getString("sestateidnum"));
				// The ID is formatted first and then replaced by the X mask unless both SSN flags
				// allow it.
				stateIDS = seMiscUtil.ssnFormat(stateIDS);
				if(!CanSeeSSN){
						stateIDS = formattedBlankSSN;
				}else if(!showSSN){
						stateIDS = formattedBlankSSN;
				}
				String recnum = "";
				
				String stuSchool = "";
				String stuGrade = "";
				String stuEthnic = "";
				String stuGender = "";
				String stuBirthDate = "";
				String stuSBLC = "";
				String guardianS = "";
				String stuPhone = "";
				String addressuuid = "";
				
				String address1 = "";
				String address2 = "";
				String city = "";
				String state = "";
				String zip = "";
				String zip4 = "";
				String sasid ="";
				
				String EntryDate = "";
				String EntryCode = "";
				String EntryCodeDesc = "";
				
				String LeaveDate = "";
				String LeaveCode = "";
				String LeaveCodeDesc = "";
				String Active = "";
				
				String SpecialTransportation ="";
				String SpecialTransportDesc = "";
				
				//it is possible to have multiple records for a single student, so get latest
				String stuQuery = "select stschool, stethnic, stgender, stbirthdate, stgtitle, stgfname, stgmidname, " +
						"stglname, staddressad911uuid, staddressaduuid, " +
						addrElementS +
						"sthphone, sthphone1,stftitle, stffname, " +
						"stfmidname, stflname, stgrade, stfcode, ststateid, " +
						"stmtitle, stmfname, stmmidname, stmlname, stspecialtranscode, " +
						"styear, case when to_number(styear,'9999') < 5000 then '20' || " +
						"substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear, " +
						"stedate, stecode, stldate, stlcode, recnum " +
						"from stu0001 where styear = ? and " +
						"stdistrict = ? and stsidno = ? " +
						asOfDateOptionS +
						" ORDER BY newstyear desc, stedate desc, stldate desc limit 1";
						
				PreparedStatement pstmtStu = dlink.prepareStatement(stuQuery, true);
				pstmtStu.setString(1, year);
				pstmtStu.setString(2, district);
				pstmtStu.setString(3, sidnoS);
				ResultSet stuRS = pstmtStu.executeQuery();
				
				// last() is true only when the single row exists; all demographic, address and
				// guardian fields below come from it.
				if(stuRS.last()){
					stuSchool = StringUtil.scrub(stuRS.getString("stschool"));
					// School, grade, race and gender filters are applied here in Java against the
					// master row. A mismatch drops the student entirely.
					if((!schoolList.equals(_EMPTY)) && (!schoolList.contains("'" + stuSchool + "'"))) continue;
					
							
					stuEthnic = StringUtil.scrub(stuRS.getString("stethnic"));
					stuGender = StringUtil.scrub(stuRS.getString("stgender"));
					stuGrade = StringUtil.scrub(stuRS.getString("stgrade"));
					if(((!gradeList.equals(_EMPTY)) && (!gradeList.contains("'" + stuGrade + "'"))) || 
						((!raceList.equals(_EMPTY)) && (!raceList.contains("'" + stuEthnic + "'")))) continue;
					
					if(RevTransRaceMap.containsKey(stuEthnic)){
						stuEthnic =  StringUtil.scrub((String)RevTransRaceMap.get(stuEthnic));
					}
					
					if((!genderList.equals(_EMPTY)) && (!genderList.contains("'" + stuGender + "'"))) continue;
					
					EntryDate = StringUtil.scrub(stuRS.getString("stedate"));
					EntryCode = StringUtil.scrub(stuRS.getString("stecode"));
					if(!EntryCode.equals("")){
						EntryCodeDesc = EntryCode + " " +StringUtil.scrub((String)EntryCodeMap.get(EntryCode));
					}
					
					
					LeaveDate = StringUtil.scrub(stuRS.getString("stldate"));
					LeaveCode = StringUtil.scrub(stuRS.getString("stlcode"));
					if(!LeaveCode.equals("")){
						LeaveCodeDesc = LeaveCode + " " + StringUtil.scrub((String)LeaveCodeMap.get(LeaveCode));
					}
					
					Active = "A";
					// A student is marked inactive ("I") whenever the chosen master row has any
					// leave date.
					if(!LeaveDate.equals("")){Active = "I";}
					
					SpecialTransportation = StringUtil.scrub(stuRS.getString("stspecialtranscode"));
					if(!SpecialTransportation.equals("")){
						// Transport codes are comma-separated. For example, "A,B" becomes "A
						// descA, <BR>B descB", where <BR> breaks lines in the rendered list.
						String[] codeList = SpecialTransportation.split(",");
						for (int i = 0; i < codeList.length; i++) {
							String Code = StringUtil.scrub(codeList[i]);
							if(SpecialTransportDesc.equals("")){
								SpecialTransportDesc = Code +  " " + StringUtil.scrub((String)SpecTransportCodeMap.get(Code));
							}else{
								SpecialTransportDesc = SpecialTransportDesc + ", <BR>" + Code +  " " + StringUtil.scrub((String)SpecTransportCodeMap.get(Code));
							}
						}
					}
					stuSBLC = StringUtil.scrub(stuRS.getString("stfcode"));
				
					stuBirthDate = StringUtil.scrub(stuRS.getString("stbirthdate"));
			
					// Tries the guardian, then father, then mother. When every part of a name is
					// blank, the scrubbed result collapses to the lone comma added after the last
					// name, which triggers the next fallback. If all three are blank, the column
					// is empty.
					String lname = StringUtil.scrub(stuRS.getString("stglname")) + ", ";
					String fname = StringUtil.scrub(stuRS.getString("stgfname"));
					String mname = StringUtil.scrub(stuRS.getString("stgmidname")); 
					String tname = StringUtil.scrub(stuRS.getString("stgtitle"));
					guardianS = StringUtil.scrub(lname + tname + fname + mname);
					if(guardianS.equals(",")){ //father
						lname = StringUtil.scrub(stuRS.getString("stflname")) + ", ";
						fname = StringUtil.scrub(stuRS.getString("stffname"));
						mname = StringUtil.scrub(stuRS.getString("stfmidname")); 
						tname = StringUtil.scrub(stuRS.getString("stftitle"));
						guardianS = StringUtil.scrub(lname + tname + fname + mname);
					}
					if(guardianS.equals(",")){ //mother
						lname = StringUtil.scrub(stuRS.getString("stmlname")) + ", ";
						fname = StringUtil.scrub(stuRS.getString("stmfname"));
						mname = StringUtil.scrub(stuRS.getString("stmmidname")); 
						tname = StringUtil.scrub(stuRS.getString("stmtitle"));
						guardianS = StringUtil.scrub(lname + tname + fname + mname);
					}
					if(guardianS.equals(",")){
						guardianS = "";
					}
					// The two home phone fields are joined directly, with no separator.
					stuPhone = StringUtil.scrub(stuRS.getString("sthphone")) +
						StringUtil.scrub(stuRS.getString("sthphone1"));
					
					// The uuid is used only when newAdd is true, to fetch address-book columns at
					// the end of the row.
					if(showPhysicalAddr){
						addressuuid = StringUtil.scrub(stuRS.getString("staddressad911uuid"));
					}else{
						addressuuid = StringUtil.scrub(stuRS.getString("staddressaduuid"));
					}
									
					if (!newAdd){
						if(showPhysicalAddr){
							address1 = StringUtil.scrub(stuRS.getString("staddress1911"));
							address2 = StringUtil.scrub(stuRS.getString("staddress2911"));
							city = StringUtil.scrub(stuRS.getString("stcity911"));
							state = StringUtil.scrub(stuRS.getString("ststate911"));
							zip = StringUtil.scrub(stuRS.getString("stzip911"));
							zip4 = StringUtil.scrub(stuRS.getString("stzip4911"));
						}else{
							address1 = StringUtil.scrub(stuRS.getString("staddress1"));
							address2 = StringUtil.scrub(stuRS.getString("staddress2"));
							city = StringUtil.scrub(stuRS.getString("stcity"));
							state = StringUtil.scrub(stuRS.getString("ststate"));
							zip = StringUtil.scrub(stuRS.getString("stzip"));
							zip4 = StringUtil.scrub(stuRS.getString("stzip4"));
						}
					}
					
					sasid = StringUtil.scrub(stuRS.getString("ststateid"));
					if(!CanSeeSASID)sasid = "";
					recnum = StringUtil.scrub(stuRS.getString("recnum"));
				}else if(excludeStuWOStuMaster){
					continue;
				}
				 
				//Now we add the Accomodations and Descriptions
				StringBuilder classr = new StringBuilder();
				StringBuilder classDesc = new StringBuilder();
				StringBuilder testr = new StringBuilder();
				StringBuilder testDesc = new StringBuilder();
				
				
				// For students with accommodations, the whole cached accommodation table is
				// scanned and matching rows are collected by sidno.
				if (hash.containsKey(sidnoS)){
					/*
					 * Inner Loop to Loop Accommodations until we find one that
					 * equals the Sidno on the current row of data from the main rs.
					 */
					
					if(accpd.first()){
						accpd.beforeFirst();
						
						while(accpd.next()) // search whole accommodations vector for a sidno contained in our main result set
						{
	
							String testsidno = StringUtil.scrub(accpd.getString("sasidno")); //Get sidno
							
							if(sidnoS.equals(testsidno)) //Does our current accomodation record match the sidno from our mainrs
							{
								String CatCodeS = StringUtil.scrub(accpd.getString("sacategory"));
								String AccomCodeS = StringUtil.scrub(accpd.getString("saaccommodation"));
								
								// A classroom or testing flag counts when it starts with "T" after
								// upper-casing, so "t" and "True" both qualify.
								String ClassTypeS = StringUtil.scrub(accpd.getString("saclassroom")).toUpperCase();
								String TestTypeS = StringUtil.scrub(accpd.getString("satesting")).toUpperCase();
								
								// getCodeDesc only normalises the comma list; descriptions come
								// from the map lookups that follow.
								String CatCodeDesc = getCodeDesc(categoryV,CatCodeS);
								String AccCodeDesc = getCodeDesc(codesV,AccomCodeS);
								
								String CategoryDescription = "";
								if(categoryV.containsKey(CatCodeS)){
									CategoryDescription=StringUtil.scrub((String)categoryV.get(CatCodeS));
								}
								
								String AccommodationDescription="";				
								if(codesV.containsKey(AccomCodeS)){
									AccommodationDescription=StringUtil.scrub((String)codesV.get(AccomCodeS));
								}
									
								
								if(ClassTypeS.startsWith("T")){
									// A length under 3 serves as the "first entry" test, so the
									// first accommodation gets no separator. Later ones get ", "
									// in the short form and ", <BR>" in the long form.
									if(classr.length() < 3){
										classr.append(CatCodeDesc).append(" ").append(AccCodeDesc);
										classDesc.append(CatCodeDesc).append(" ").append(CategoryDescription).append(" ").append(AccCodeDesc).append(" ").append(AccommodationDescription);
									}else{
										classr.append(", ").append(CatCodeDesc).append(" ").append(AccCodeDesc);
										classDesc.append(", <BR>").append(CatCodeDesc).append(" ").append(CategoryDescription).append(" ").append(AccCodeDesc).append(" ").append(AccommodationDescription);
									}
								}
								
								if(TestTypeS.startsWith("T")){
									if(testr.length() < 3){
										testr.append(CatCodeDesc).append(" ").append(AccCodeDesc);
										testDesc.append(CatCodeDesc).append(" ").append(CategoryDescription).append(" ").append(AccCodeDesc).append(" ").append(AccommodationDescription);
									}else{
										testr.append(", ").append(CatCodeDesc).append(" ").append(AccCodeDesc);
										testDesc.append(", <BR>").append(CatCodeDesc).append(" ").append(CategoryDescription).append(" ").append(AccCodeDesc).append(" ").append(AccommodationDescription);
									}
								}
								
							} //if(sidnoS.equals(testsidno))
						} // while(accpd.next())
					} //if(accpd.first())
				} // if (hash.containsKey(sidnoS))
				
				
				String classdesc = classr.substring(0);
				String testdesc = testr.substring(0);
				
				String ClassRoomDescription = classDesc.substring(0);
				String TestingDescription = testDesc.substring(0);
				
				
				
				//get most recent eval data
				boolean outOfRange = false;
				
				// Eval vector slots used here: 0 holds the eval date, 1 the primary exceptionality
				// and 4 a value checked during status. The IEP vector uses slot 0 for its date and
				// slot 6 in status.
				Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, asofDateD, asOfDateS, pstmtEval);
				String evalDate = evalV.get(0).toString();
				String prime = evalV.get(1).toString();
				
				String exceptsS = seMiscUtil.getSerExcept(prime, sa);
						
				// Pads or trims the primary exceptionality to two characters, so "7" becomes "07"
				// and "123" becomes "12". An empty value stays empty.
				if (prime.length() > 2){
					prime = prime.substring(0,2);
				}else if (prime.length() == 1){
					prime = "0" + prime.substring(0,1);
				}
				
				// The exceptionality filter checks whether the two-character prime occurs within
				// the selected code list.
				if((!exceptionCodes.equals(_EMPTY)) && (!exceptionCodes.contains(prime))) continue;
				
				//get iep data
				Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS, pstmtIep);
				String iepDate = iepV.get(0).toString();
					
				// Unless students without active services are requested, a student is dropped when
				// prime is 24 or 99 or when PCLseMisc finds eval, IEP or service records out of
				// range.
				if (!addStuWOActiveServ){
				
				//get service data
					Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD, pstmtServ);
					
					//check for records outside time range
					outOfRange = seMiscUtil.outOfRangeVectors(evalV,iepV,servV);
					
					if (prime.equals("24") || prime.equals("99") || outOfRange){continue;}
				}
				
				// now get open services if any
				String OpenServ = "N";
				String ServiceList = "";
				String ServiceDate = "";
				String ServiceDescList = "";
				
				
				// Re-binds the shared service statement. ServiceDate takes the first row, which is
				// the latest start date because of the DESC order.
				pstmtServ.setString(1, sidnoS);
				ResultSet ServRS = pstmtServ.executeQuery();
					
					if(ServRS.first()){
						ServiceDate = StringUtil.scrub(ServRS.getString("seservstartdate"));
						ServRS.beforeFirst();
						HashMap tempServMap = new HashMap();
						while(ServRS.next()){
							String ServCode = StringUtil.scrub(ServRS.getString("seservicecode"));
							
							// OpenServ becomes "Y" as soon as any non-blank service code is seen.
							if ((!ServCode.equals("")) && OpenServ.equals("N")){
								OpenServ="Y";
							}
							
							// Each code is listed once. For example, codes S1, S2, S1 give "S1,
							// S2", and the description list uses ", <BR>" between entries.
							if(!tempServMap.containsKey(ServCode)){
								
								if (ServiceList.equals("")){
									ServiceList = ServCode;
									ServiceDescList= ServCode +  " " + StringUtil.scrub((String)ServiceCodeMap.get(ServCode));
								} else{	
									ServiceList = ServiceList + ", " + ServCode;
									ServiceDescList= ServiceDescList + ", <BR>" + ServCode +  " " + StringUtil.scrub((String)ServiceCodeMap.get(ServCode));
								}
								tempServMap.put(ServCode, ServCode);
							}
						}
					}
				
				String statusS = "";
				//now determine status
				
				if (exceptsS.length() > 1){
					prime = exceptsS.substring(0,2);
				}
				
				// Status precedence: an exit date, a jurisdiction end, or prime 24 or 99 gives
				// "*". A missing eval date gives "~" unless eval slot 4 is "2". Otherwise, an
				// empty IEP slot 6 together with no IEP date gives "+", and a non-empty slot 6
				// with outOfRange gives "*". Anything else leaves status blank. outOfRange stays
				// false when addStuWOActiveServ is set.
				if (rs.getDate("seprogexitdate") != null){
					statusS = "*";
				}else if(rs.getDate("sejurisenddate") != null){
					statusS = "*";
				}else if (prime.equals("24") || prime.equals("99")){
					statusS = "*";
				}else if((evalV.get(0).toString().equals("")) && (!evalV.get(4).toString().equals("2"))){
					statusS = "~";
				}else{
					if(iepV.get(6).toString().equals("")){
						if(iepV.get(0).toString().equals("")){
							statusS = "+";
						}
					}else if (outOfRange){
						statusS = "*";
					}
				}
				
				// SPEC codes as of the as-of date are expanded to "code desc" entries joined by ",
				// <BR>", the same way as transport codes.
				String SpecCodes = inSpec.getCodes(sidnoS); 
				String SpecCodeDesc = "";
				
				if(!StringUtil.scrub(SpecCodes).equals("")){
					String[] codeList = SpecCodes.split(",");
					for (int i = 0; i < codeList.length; i++) {
						String Code = StringUtil.scrub(codeList[i]);
						if(SpecCodeDesc.equals("")){
							SpecCodeDesc = Code + " " + StringUtil.scrub((String)SpecCodeMap.get(Code));
						}else{
							SpecCodeDesc = SpecCodeDesc + ", <BR>" + Code + " " + StringUtil.scrub((String)SpecCodeMap.get(Code));
						}
					}
				}
				
				
				// From here the values follow the header order exactly; adding or moving a column
				// means changing both places.
				row.addElement(sidnoS);
				row.addElement(sasid);
				row.addElement(Active);
				row.addElement(OpenServ);
				row.addElement(stuSchool); //stschool
				row.addElement(stuEthnic);
				row.addElement(stuGender);
				row.addElement(stuGrade);
				row.addElement(stuSBLC);
				row.addElement(stuBirthDate);
				row.addElement(exceptsS);
				row.addElement(stateIDS);
				
				row.addElement(guardianS);
				row.addElement(stuPhone);
				row.addElement(SpecCodes);
				row.addElement(SpecCodeDesc);
				row.addElement(SpecialTransportation);
				row.addElement(SpecialTransportDesc);
				
				row.addElement(evalDate);
				
				row.addElement(iepDate);
				
				
				row.addElement(statusS);
				
				row.addElement(classdesc);
				row.addElement(ClassRoomDescription);
				row.addElement(testdesc);
				row.addElement(TestingDescription);
				
				row.addElement(EntryDate);
				row.addElement(EntryCode);
				row.addElement(EntryCodeDesc);
				row.addElement(LeaveDate);
				row.addElement(LeaveCode);
				row.addElement(LeaveCodeDesc);
				
				row.addElement(ServiceDate);
				row.addElement(ServiceList);
				row.addElement(ServiceDescList);
				
				row.addElement(recnum);
				row.addElement(year);
				row.addElement(district);
				
				if(newAdd){
					// The address-book columns for this uuid must match the header's address
					// vector in count and order.
					Vector addrV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
					for (int i=0; i<addrV.size(); i++){
						row.add(addrV.elementAt(i));
					}
				}else{
					row.addElement(address1);
					row.addElement(address2);
					row.addElement(city);
					row.addElement(state);
					row.addElement(zip);
					row.addElement(zip4);
				}
				
				//only add data if it is specialed
				data.addElement(row);
				
			}// main - while rs.next()
		}//if first
		}catch(Exception e){
			// Any failure ends the loop. It is logged with the user name, and the rows already
			// collected are still returned below.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildTableData(): ", e.getMessage(), e.getStackTrace());
		}
		result.set_ROWS(data);
		return result;
	}
		

		
	/**
	 * Splits the scrubbed text on commas and rejoins it with commas. classMap is not consulted.
	 * For example, "A,B," becomes "A,B" because split drops trailing empty parts, and an empty
	 * input becomes "," and then "" after the final trim.
	 */
	public static String getCodeDesc(HashMap classMap, String codes)
	{
		codes = StringUtil.scrub(codes);
		String desc = "";
		String[] codesA = codes.split(",");
		for(int i=0; i<codesA.length; i++)
		{
			desc += codesA[i]+",";
		}
		if(desc.length()>0)
		{
			desc = desc.substring(0,desc.length()-1);
		}
		
		return desc;
	}

	/**
	 * Builds a two-column Value/Description table. Each manReader code table gets its own title
	 * row and is followed by a spacer. Each section has its own try, so one missing table does not
	 * stop the others.
	 */
	private static PamsData buildLegend(PCLDataLink dlink, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector header = new Vector();
		
		//set the result columns
		header.addElement("Value");
		header.addElement("Description");
		result.set_HEADER(header);
		// The same spacer vector instance is added between every section.
		Vector spacerRow = new Vector();
		spacerRow.addElement("");
		spacerRow.addElement("");
		try{
			manReader mr = new manReader(sa, dlink);
			
			try{
				// A section whose table is empty adds no title row, but the spacer after it is
				// still added.
				PamsData testData = mr.getPamsData("exception");
				if (testData.first()){
					Vector titleRow = new Vector();
					titleRow.addElement("");
					titleRow.addElement("Exceptionality Codes");
					result.addRow(titleRow);
					testData.beforeFirst();
					while(testData.next()){
						result.addRow(testData.getRow());
							
					}
				}
			}catch(Exception e){ignoreFailure();}
				result.addRow(spacerRow);
				try{
					PamsData testData = mr.getPamsData("exception_detail");
					if (testData.first()){
						Vector titleRow = new Vector();
						titleRow.addElement("");
						titleRow.addElement("Exceptionality Detail Codes");
						result.addRow(titleRow);
						testData.beforeFirst();
						while(testData.next()){

							result.addRow(testData.getRow());
								
						}
					}
					}catch(Exception e){ignoreFailure();}
					result.addRow(spacerRow);
				//Get Testing Accommodations
				try{
					PamsData testData = mr.getPamsData("sped_testing");
					if (testData.first()){
						Vector titleRow = new Vector();
						titleRow.addElement("");
						titleRow.addElement("Testing Accommodations");
						result.addRow(titleRow);
						testData.beforeFirst();
						while(testData.next()){

							result.addRow(testData.getRow());
								
						}
					}
					}catch(Exception e){ignoreFailure();}
					result.addRow(spacerRow);
					//Get Assessment Program
					try{
						PamsData testData = mr.getPamsData("assessmentprogram");
						if (testData.first()){
							Vector titleRow = new Vector();
							titleRow.addElement("");
							titleRow.addElement("Assessment Program (L/A)");
							result.addRow(titleRow);
							testData.beforeFirst();
							while(testData.next()){

								result.addRow(testData.getRow());
									
							}
						}
					}catch(Exception e){ignoreFailure();}
				
					result.addRow(spacerRow);
					//get IEPSERVICES
					try{
					PamsData testData = mr.getPamsData("iepservices");
							if (testData.first()){
								Vector titleRow = new Vector();
								titleRow.addElement("");
								titleRow.addElement("Special Ed Service");
								result.addRow(titleRow);
								testData.beforeFirst();
								while(testData.next()){

									result.addRow(testData.getRow());
										
								}
							}
						}catch(Exception e){ignoreFailure();}
				
					result.addRow(spacerRow);
					//get sped_testing_Category  
					try{
					PamsData testData = mr.getPamsData("sped_testing_category");
					if (testData.first()){
						Vector titleRow = new Vector();
						titleRow.addElement("");
						titleRow.addElement("Special Ed Accommodation Categories");
						result.addRow(titleRow);
						testData.beforeFirst();
						while(testData.next()){
							
							result.addRow(testData.getRow());
								
						}
					}
					}catch(Exception e){ignoreFailure();}
				
					result.addRow(spacerRow);
					//get sped_testing_1415
					try{
					PamsData testData = mr.getPamsData("sped_testing_1415");
					if (testData.first()){
						Vector titleRow = new Vector();
						titleRow.addElement("");
						titleRow.addElement("Special Ed Accomodations");
						result.addRow(titleRow);
						testData.beforeFirst();
						while(testData.next()){
							
							result.addRow(testData.getRow());
				
						}
					}
					}catch(Exception e){ignoreFailure();}
					
			
			}catch(Exception e){
				// Reached only if creating the manReader fails; the header is still returned, with
				// no rows.
				miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildLegend(): ", e.getMessage(), e.getStackTrace());
			}
		
		
		return result; 
	}

	/**
	 * Class name used as the prefix in log messages.
	 */
	private static String get_Class(){
		return "seStudentListLogic";
	}
	
	/**
	 * Called from legend catch blocks so that a failed section is skipped silently.
	 */
	private static void ignoreFailure(){
		//catches failed data retrieval - does nothing
	}
	
}//seStudentListLogic
