/*
 * Imports sections that other schools offer as remote courses into a school's master schedule, and
 * keeps those copies in step. buildRemoteSchoolsHashMap reads the rows flagged remote from a named
 * master-schedule table into scMastSchedRecord objects, grouped under a district+school key.
 * buildSectionSelectInfoPD turns those groups into rows of a selection table, and
 * getRemRecsForSection finds every site that carries one section number. insertRemoteSection
 * copies a chosen record into a new local record, while updateExistingSection,
 * changeExistingSection and updateMSchedStuschedBlocks rewrite a section's master schedule,
 * schedules, blocks, grades and assignments through reMastEditorLogic. makeCalls sends a request
 * map to some of these handlers, and results come back as PamsData whose rows carry error flags
 * and messages.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Holds no fields, so one instance can serve any number of calls; every method works only on its
 * arguments and on the data link or connection passed in.
 */
public class reRemoteSiteSelectionsLogic {

	/**
	 * constructor
	 */
	public reRemoteSiteSelectionsLogic(){

	}

	/**
	 * Chooses the work by which keys are present in param, not by their values.
	 * changeExistingSection is tested on its own. Then an else-if chain runs only the first
	 * present key among getStateCodeDescriptions, insertRemoteSection, getRemRecsForSection and
	 * updateExistingSection. When changeExistingSection and a chain key are both present, the
	 * chain's result replaces the first result. When no key matches, an empty PamsData is
	 * returned. Only updateExistingSection receives sa.
	 */
	public PamsData makeCalls(HashMap param,Connection con,secAdd sa) throws Exception{
		PamsData pd = new PamsData();

		// One PCLDataLink wraps the caller's connection for every handler below;
		// getRemRecsForSection does not use it.
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Sits outside the else-if chain below, so it can run together with one of the chained
		// handlers in the same call.
		if (param.containsKey("changeExistingSection")){
			pd = this.changeExistingSection(param, dlink);			
		}
		
		// Wraps the state code map of getStateCodeDescriptions as a PamsData with a single header
		// and a single row.
		if (param.containsKey("getStateCodeDescriptions")){
			pd = this.getStateCodeDescriptionsPD(param, dlink);
		}else if (param.containsKey("insertRemoteSection")){
			pd = this.insertRemoteSectionPD(param, dlink);
		}else if (param.containsKey("getRemRecsForSection")){ 
			// Reads only the records already held in the serverRemoteHM value and the row and
			// import identifiers; it makes no database call.
			pd = this.getRemRecsForSection(
					(HashMap)param.get("serverRemoteHM"), (String)param.get("rowsection"), 
					(String)param.get("rowdist"), (String)param.get("rowsch"), (String)param.get("importdist"),
					(String)param.get("importschool") );
		}else if (param.containsKey("updateExistingSection")){
			pd = this.updateExistingSection(param, dlink, sa);
		}		

		// Drops only the local reference; the connection passed in is left open for the caller.
		dlink = null;
		
		return pd;
	}

	/**
	 * Returns the tooltip text for a column header code of the selection table built by
	 * buildSectionSelectInfoPD. A null header is treated as empty. The match is exact and
	 * case-sensitive, so "sel" or " SEL" fall through to the empty string, just as an unknown code
	 * does.
	 */
	public String getTableTip(String headS) throws Exception{
		if (headS == null){
			headS = "";
		}
		if (headS.equals("SEL")){
			return "select to import this section";
		}
		if (headS.equals("DST")){
			return "district number";
		}
		if (headS.equals("SCH")){
			return "school number";
		}
		if (headS.equals("SECTION")){
			return "section number";
		}
		if (headS.equals("GD")){
			return "master schedule course grade";
		}
		if (headS.equals("LK")){
			return "master schedule lock value";
		}
		if (headS.equals("TG")){
			return "transcript group number from the course catalog";
		}
		if (headS.equals("PD")){
			return "master schedule class period";
		}
		if (headS.equals("COURSE")){
			return "master schedule course name";
		}
		if (headS.equals("TEACHER")){
			return "master schedule teacher name";
		}
		if (headS.equals("MAX")){
			return "master schedule max value";
		}
		if (headS.equals("C1")){
			return "master schedule semester 1 load count";
		}
		if (headS.equals("C2")){
			return "master schedule semester 2 load count";
		}
		if (headS.equals("C3")){
			return "master schedule semester 3 load count";
		}
		if (headS.equals("C4")){
			return "master schedule semester 4 load count";
		}
		if (headS.equals("RMAX")){
			return "master schedule remote max allowed";
		}
		if (headS.equals("S1")){
			return "master schedule semester one availablity";
		}
		if (headS.equals("S2")){
			return "master schedule semester two availablity";
		}
		if (headS.equals("S3")){
			return "master schedule semester three availablilty";
		}
		if (headS.equals("S4")){
			return "master schedule semester four availability";
		}
		if (headS.equals("DOW")){
			return "master schedule days the section is taught";
		}
		if (headS.equals("NP")){
			return "master schedule number of class periods in a day";
		}
		if (headS.equals("TEAM")){
			return "master schedule team assignment";
		}
		if (headS.equals("ID")){
			return "master schedule staff id number";
		}
		// Codes without an entry, including COMMENT, which buildSectionSelectInfoPD fills, get an
		// empty tooltip.
		return "";
	}

	/**
	 * Builds a map from course name plus two-digit grade to course group, read from the courses
	 * table for one district. Rows whose district is null or blank count for every district. When
	 * two rows give the same key, the later row overwrites the earlier one. A failure while
	 * preparing or running the query is only printed, and the method then returns an empty map.
	 */
	public HashMap storeGroupByCourseGd(String districtS, boolean limitByGroupBool, String groupS, boolean skipObsB, 
			PCLDataLink dlink) throws Exception{

		HashMap myCoursesHM = new HashMap();

		if (districtS == null){
			districtS = "";
		}
		districtS = districtS.trim();
		if (groupS == null){
			groupS = "";
		}
		groupS = groupS.trim();

		ResultSet cRS = null;

		// Parameter 1 is always the district, so the group placeholders added below start at index
		// 2.
		String queryS = "select cogdfrom,cocorlocal,cogroup from courses where (codistrict=? or codistrict is null or codistrict='') ";					
		// With skipObsB, rows whose cocomm contains the letter O are dropped; rows with a null
		// cocomm are kept.
		if (skipObsB){
			queryS += "and (cocomm not like '%O%' or cocomm is null) ";
		}

		Vector grpV = new Vector(1,1);
		// The group filter applies only when limiting is asked for and the group text is neither
		// blank nor ALL in any case. For example, the text 'A', 'B' becomes the placeholder list
		// ?,? bound to A and B.
		if ( (limitByGroupBool) && (!groupS.equals("")) && (!groupS.toUpperCase().equals("ALL")) ) {
			grpV = splitInList(groupS);
			String marksS = "";
			for (int gI = 0;gI < grpV.size();gI++){
				marksS += ((gI > 0) ? "," : "")+"?";
			}
			queryS += "and cogroup in ("+marksS+") ";
		}

		PreparedStatement ps = null;
		try{
			System.out.println("in 'storeGroupByCourseGd', query to select courses:  "+queryS);
			ps = dlink.prepareStatement(queryS, false);
			// The binding order must match the query text: the district first, then the groups in
			// list order at indexes 2, 3 and so on.
			ps.setString(1, districtS);
			for (int gI = 0;gI < grpV.size();gI++){
				ps.setString(gI+2, (String)grpV.elementAt(gI));
			}
			cRS = ps.executeQuery();
		}catch (Exception rsEx){
			rsEx.printStackTrace();
		}

		// first() returns false on an empty result, so the do-while runs only when at least one
		// row exists and reads that row before calling next().
		if ( (cRS!=null) && (cRS.first()) ){
			do{
				String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));			
				String nameS = StringUtil.scrub(cRS.getString("cocorlocal"));			
				String grpS = StringUtil.scrub(cRS.getString("cogroup"));

				// Pads a one-character grade to two characters so keys line up, for example grade
				// 9 becomes 09; an empty grade stays empty and the key is the course name alone.
				if ( (!gdS.equals("")) && (gdS.length()<2) ){ gdS = "0"+gdS; }

				// Name and grade are joined with no separator, for example course ALGEBRA with
				// grade 09 gives the key ALGEBRA09.
				myCoursesHM.put((nameS+gdS), grpS);
			}while(cRS.next());

		}

		cRS = null;

		if (myCoursesHM == null){
			myCoursesHM = new HashMap();
		}

		return myCoursesHM;
	}

	/**
	 * Reads the rows flagged remote for one year from the table named usedbasenameS, optionally
	 * limited to a district, a list of schools and one section. Each row becomes an
	 * scMastSchedRecord. The records are grouped in a map whose key is district+school and whose
	 * value is a Vector of records in school, teacher and period order. A query error is thrown to
	 * the caller, while most per-field read problems are caught and printed.
	 */
	public HashMap buildRemoteSchoolsHashMap(HashMap hm,String usedbasenameS,PCLDataLink dlink) 
	throws Exception{

		HashMap returnHM = new HashMap();

		boolean schoolsScheduledBool = false; 
		boolean limitToSectionBool = false;
		try{
			// Both flags arrive as strings. parseBoolean gives true only for true in any letter
			// case, so a missing key or any other text leaves the flag false.
			if (hm.containsKey("schoolsScheduledBool")){
				schoolsScheduledBool = Boolean.parseBoolean((String)hm.get("schoolsScheduledBool"));
			}
		}catch (Exception getsch){
			getsch.printStackTrace();
		}

		try{
			if (hm.containsKey("limitToSection")){
				limitToSectionBool = Boolean.parseBoolean( (String)hm.get("limitToSection") );
			}
		}catch (Exception getsch){
			getsch.printStackTrace();
		}

		// comparesection is used only when limitToSection is true, and only after it is trimmed.
		String comparesectionS = "";
		try{
			if (hm.containsKey("comparesection")){
				comparesectionS = (String)hm.get("comparesection");
			}
		}catch (Exception getsch){
			getsch.printStackTrace();
		}
		if (comparesectionS == null){
			comparesectionS = "";
		}
		comparesectionS = comparesectionS.trim();

		// The year is always bound as the first parameter; an empty district drops the district
		// filter, so every district is read.
		String yearS = StringUtil.scrub((String)hm.get("year"));
		String districtS = StringUtil.scrub((String)hm.get("district"));
		String schlistS = (String)hm.get("schoollist");
		schlistS = ( (schlistS==null) ? ("") : (schlistS.trim()) );

		// A table name cannot be bound as a parameter, so it is concatenated into the query. Only
		// names that start with a letter or underscore and go on with letters, digits, underscores
		// or dots are accepted, for example resource; any other name throws before a query is
		// built.
		if ( (usedbasenameS == null) || (!usedbasenameS.matches("[A-Za-z_][A-Za-z0-9_.]*")) ){
			throw new Exception("Invalid table name: "+usedbasenameS);
		}

		// Collects the bound values in the same order as their placeholders appear in selS, so the
		// loop at the end binds element bI at index bI+1.
		Vector bindV = new Vector(1,1);

		String selS = "select * from "+usedbasenameS+" AS R1 where reyear=? ";
		bindV.addElement(yearS);
		if (!districtS.equals("")){
			selS += "and redistrict=? ";
			bindV.addElement(districtS);
		}
		// The school list is comma-separated, and its items may be single-quoted. For example,
		// '101','102' adds the placeholders ?,? and binds 101 and 102.
		if (!schlistS.equals("")){
			Vector schV = splitInList(schlistS);
			String marksS = "";
			for (int lI = 0;lI < schV.size();lI++){
				marksS += ((lI > 0) ? "," : "")+"?";
				bindV.addElement(schV.elementAt(lI));
			}
			selS += "and reschool in ("+marksS+") ";
		}
		// The section filter is added only when limitToSection is true and the trimmed
		// comparesection is not blank.
		if ( (limitToSectionBool) && (!comparesectionS.equals("")) ){
			selS += " and resection = ? ";
			bindV.addElement(comparesectionS);
		}
		// Only rows whose reisremote column is true are read.
		selS += "and reisremote is true ";
		// The correlated subquery always counts rows in the table named resource, whatever table
		// is read. A remote row is kept only if, in the same year, some row at another school
		// names this row's district and school as its revocdistrict and revocschool.
		// insertRemoteSection writes exactly such a local row.
		if (schoolsScheduledBool){
			selS += " and ((select count(1) as cnt from resource as R2 where R2.reyear=R1.reyear and R2.reschool <> R1.reschool and R2.revocdistrict=R1.redistrict and R2.revocschool=R1.reschool) > 0) ";			
		}
		// This order fixes the order of the records inside each district+school Vector, and so the
		// row order of buildSectionSelectInfoPD.
		selS += "order by reschool,reteacher,reperiod";

		PreparedStatement selPs = dlink.prepareStatement(selS, false);
		for (int bI = 0;bI < bindV.size();bI++){
			selPs.setString(bI+1, (String)bindV.elementAt(bI));
		}
		ResultSet rRS = selPs.executeQuery();

		// first() returns false on an empty result, so an empty query gives an empty map.
		if ( (rRS!=null) && (rRS.first()) ){

			Vector existV = new Vector(1,1);
			Vector tmpV = null;

			scMastSchedRecord msr = null;

			do{

				String trecnumS = StringUtil.scrub(rRS.getString("recnum"));
				String tdistS = StringUtil.scrub(rRS.getString("redistrict"));
				String tschnumS = StringUtil.scrub(rRS.getString("reschool"));

				// A recnum that cannot be parsed is printed and stored as -1.
				int recnoI = -1;
				try{
					recnoI = Integer.parseInt(trecnumS);
				}catch (Exception convrec){
					convrec.printStackTrace();
				}

				msr = new scMastSchedRecord();

				//Store values from the resulset if it is available.
				//If the value is null, default to something appropriate.

				msr.setRecnum(recnoI);
				// District and school also form the grouping key below, so they are read once into
				// local strings.
				msr.setDistrict(tdistS);
				msr.setSchool(tschnumS);
				msr.setSection( (rRS.getString("resection")==null)	? "" : rRS.getString("resection").trim() );
				msr.setGrade( (rRS.getString("regrade")==null) ? "" : rRS.getString("regrade").trim() );
				msr.setPeriod( (rRS.getString("reperiod")==null) ? "" : rRS.getString("reperiod").trim() );
				msr.setCourse( (rRS.getString("recourse")==null) ? "" : rRS.getString("recourse").trim() );
				msr.setTeacher( (rRS.getString("reteacher")==null)	? "" : rRS.getString("reteacher").trim() );
				// A null numeric column becomes 0. A non-null value that is blank or not an
				// integer makes parseInt throw, and nothing here catches it, so the whole method
				// ends with that exception.
				msr.setMax(Integer.parseInt(((rRS.getString("remax") == null) ? "0"
						: rRS.getString("remax").trim())));
				msr.setGp1(Integer.parseInt(((rRS.getString("regp1") == null) ? "0"
						: rRS.getString("regp1").trim())));
				msr.setGp2(Integer.parseInt(((rRS.getString("regp2") == null) ? "0"
						: rRS.getString("regp2").trim())));
				msr.setGp3(Integer.parseInt(((rRS.getString("regp3") == null) ? "0"
						: rRS.getString("regp3").trim())));
				msr.setGp4(Integer.parseInt(((rRS.getString("regp4") == null) ? "0"
						: rRS.getString("regp4").trim())));
				msr.setRemotemax(Integer.parseInt(((rRS.getString("reremotemax") == null) ? "0"
						: rRS.getString("reremotemax").trim())));

				msr.setSemester( (rRS.getString("resemester")==null)	? "" : rRS.getString("resemester").trim() );
				msr.setSemester2( (rRS.getString("resemester2")==null)	? "" : rRS.getString("resemester2").trim() );
				msr.setSemester3( (rRS.getString("resemester3")==null)	? "" : rRS.getString("resemester3").trim() );
				msr.setSemester4( (rRS.getString("resemester4")==null)	? "" : rRS.getString("resemester4").trim() );
				
				msr.setMonday( (rRS.getString("remon")==null)	? "" : rRS.getString("remon").trim() );
				msr.setTuesday( (rRS.getString("retue")==null)	? "" : rRS.getString("retue").trim() );
				msr.setWensday( (rRS.getString("rewed")==null)	? "" : rRS.getString("rewed").trim() );
				msr.setThursday( (rRS.getString("rethu")==null)	? "" : rRS.getString("rethu").trim() );
				msr.setFriday( (rRS.getString("refri")==null)	? "" : rRS.getString("refri").trim() );
				msr.setSaturday( (rRS.getString("resat")==null)	? "" : rRS.getString("resat").trim() );
				msr.setNumperiods( (rRS.getString("renumperiods")==null) ? "" : rRS.getString("renumperiods").trim() );
				msr.setTeam( (rRS.getString("reteam")==null)	? "" : rRS.getString("reteam").trim() );
				msr.setVocDistrict( ( rRS.getString("revocdistrict")==null)	? "" : rRS.getString("revocdistrict").trim());
				msr.setVocSchool( ( rRS.getString("revocschool")==null)	? "" : rRS.getString("revocschool").trim() );

				msr.setStaffnum( (rRS.getString("restaffnum")==null) ? "" : rRS.getString("restaffnum").trim() );
				msr.setDistlearn( (rRS.getString("redistlearn")==null) ? "" : rRS.getString("redistlearn").trim() );
				msr.setRoom( (rRS.getString("reroom")==null)	? "" : rRS.getString("reroom").trim() );
				msr.setLocks( (rRS.getString("relocks")==null)	? "" : rRS.getString("relocks").trim() );

				msr.setGp1(Integer.parseInt(((rRS.getString("regp1") == null) ? "0"
						: rRS.getString("regp1").trim())));
				msr.setGp2(Integer.parseInt(((rRS.getString("regp2") == null) ? "0"
						: rRS.getString("regp2").trim())));
				msr.setGp3(Integer.parseInt(((rRS.getString("regp3") == null) ? "0"
						: rRS.getString("regp3").trim())));
				msr.setGp4(Integer.parseInt(((rRS.getString("regp4") == null) ? "0"
						: rRS.getString("regp4").trim())));

				msr.setMondayStartH(Integer.parseInt((rRS.getString("remonstarthour") == null) ? "0"
						: rRS.getString("remonstarthour").trim()));
				msr.setMondayStartM(Integer.parseInt((rRS.getString("remonstartmin") == null) ? "0"
						: rRS.getString("remonstartmin").trim()));
				msr.setMondayEndH(Integer.parseInt((rRS.getString("remonendhour") == null) ? "0"
						: rRS.getString("remonendhour").trim()));
				msr.setMondayEndM(Integer.parseInt((rRS.getString("remonendmin") == null) ? "0"
						: rRS.getString("remonendmin").trim()));

				msr.setTuesdayStartH(Integer.parseInt((rRS.getString("retuestarthour") == null) ? "0"
						: rRS.getString("retuestarthour").trim()));	
				msr.setTuesdayStartM(Integer.parseInt((rRS.getString("retuestartmin") == null) ? "0"
						: rRS.getString("retuestartmin").trim()));	
				msr.setTuesdayEndH(Integer.parseInt((rRS.getString("retuesendhour") == null) ? "0"
						: rRS.getString("retuesendhour").trim()));	
				msr.setTuesdayEndM(Integer.parseInt((rRS.getString("retuesendmin") == null) ? "0"
						: rRS.getString("retuesendmin").trim()));

				msr.setWensdayStartH(Integer.parseInt((rRS.getString("rewedstarthour") == null) ? "0"
						: rRS.getString("rewedstarthour").trim()));	
				msr.setWensdayStartM(Integer.parseInt((rRS.getString("rewedstartmin") == null) ? "0"
						: rRS.getString("rewedstartmin").trim()));	
				msr.setWensdayEndH(Integer.parseInt((rRS.getString("rewedendhour") == null) ? "0"
						: rRS.getString("rewedendhour").trim()));	
				msr.setWensdayEndM(Integer.parseInt((rRS.getString("rewedendmin") == null) ? "0"
						: rRS.getString("rewedendmin").trim()));

				msr.setThursdayStartH(Integer.parseInt((rRS.getString("rethustarthour") == null) ? "0"
						: rRS.getString("rethustarthour").trim()));	
				msr.setThursdayStartM(Integer.parseInt((rRS.getString("rethustartmin") == null) ? "0"
						: rRS.getString("rethustartmin").trim()));	
				msr.setThursdayEndH(Integer.parseInt((rRS.getString("rethuendhour") == null) ? "0"
						: rRS.getString("rethuendhour").trim()));	
				msr.setThursdayEndM(Integer.parseInt((rRS.getString("rethuendmin") == null) ? "0"
						: rRS.getString("rethuendmin").trim()));

				msr.setFridayStartH(Integer.parseInt((rRS.getString("refristarthour") == null) ? "0"
						: rRS.getString("refristarthour").trim()));	
				msr.setFridayStartM(Integer.parseInt((rRS.getString("refristartmin") == null) ? "0"
						: rRS.getString("refristartmin").trim()));	
				msr.setFridayEndH(Integer.parseInt((rRS.getString("refriendhour") == null) ? "0"
						: rRS.getString("refriendhour").trim()));	
				msr.setFridayEndM(Integer.parseInt((rRS.getString("refriendmin") == null) ? "0"
						: rRS.getString("refriendmin").trim()));

				msr.setSaturdayStartH(Integer.parseInt((rRS.getString("resatstarthour") == null) ? "0"
						: rRS.getString("resatstarthour").trim()));	
				msr.setSaturdayStartM(Integer.parseInt((rRS.getString("resatstartmin") == null) ? "0"
						: rRS.getString("resatstartmin").trim()));	
				msr.setSaturdayEndH(Integer.parseInt((rRS.getString("resatendhour") == null) ? "0"
						: rRS.getString("resatendhour").trim()));	
				msr.setSaturdayEndM(Integer.parseInt((rRS.getString("resatendmin") == null) ? "0"
						: rRS.getString("resatendmin").trim()));

				// getDate yields null for an SQL NULL, and the record keeps that null;
				// formatDowDates and insertRemoteSection both turn a null date into an empty
				// string.
				msr.setDowMonStart(rRS.getDate("redowmonstartdate"));
				msr.setDowMonEnd(rRS.getDate("redowmonenddate"));
				msr.setDowTueStart(rRS.getDate("redowtuestartdate"));
				msr.setDowTueEnd(rRS.getDate("redowtueenddate"));
				msr.setDowWenStart(rRS.getDate("redowwedstartdate"));
				msr.setDowWenEnd(rRS.getDate("redowwedenddate"));
				msr.setDowThuStart(rRS.getDate("redowthustartdate"));
				msr.setDowThuEnd(rRS.getDate("redowthuenddate"));
				msr.setDowFriStart(rRS.getDate("redowfristartdate"));
				msr.setDowFriEnd(rRS.getDate("redowfrienddate"));
				msr.setDowSatStart(rRS.getDate("redowsatstartdate"));
				msr.setDowSatEnd(rRS.getDate("redowsatenddate"));

				msr.setTwelvehr( (rRS.getString("retwelvehr")==null) ? "" : rRS.getString("retwelvehr").trim());
				msr.setSeplacesetting( (rRS.getString("reseplacesetting")==null) ? "" : rRS.getString("reseplacesetting").trim());
				msr.setObjfunc( (rRS.getString("reobjfunct")==null) ? "" : rRS.getString("reobjfunct").trim());
				msr.setNumperiods( (rRS.getString("renumperiods")==null) ? "" : rRS.getString("renumperiods").trim());

				// A failure reading recollegehrs is printed, and the record keeps whatever college
				// hours it had when created.
				try{
					msr.setCollegeHours( (rRS.getString("recollegehrs")==null) ? "" : rRS.getString("recollegehrs").trim());
				}catch (Exception e){
					e.printStackTrace();
				}

				msr.setPostSecondarySite( (rRS.getString("repostsecondsite")==null) ? "" : rRS.getString("repostsecondsite").trim());

				// Errors in these five reads, for example a column the table does not have, are
				// ignored silently, and the field is left as it was.
				try{
					msr.setGradeType( StringUtil.scrub(rRS.getString("regradetype")) );
				}catch (Exception e){ }
				
				try{
					msr.setGradeScaleId( StringUtil.scrub(rRS.getString("regradetype")) );
				}catch (Exception e){ }

				try{
					msr.setWeight( StringUtil.scrub(rRS.getString("recourseweight")) );
				}catch (Exception e){ }
				
				try{
					msr.setWeightId( StringUtil.scrub(rRS.getString("recourseweight")) );
				}catch (Exception e){ }

				try{
					msr.setComments( StringUtil.scrub(rRS.getString("recomments")) );
				}catch (Exception e){	}

				// Groups the records by district and school joined with no separator, for example
				// district 12 and school 345 give the key 12345. An existing key gets the record
				// appended to its Vector; a new key starts a one-element Vector.
				if (returnHM.containsKey((tdistS+tschnumS))){
					existV = (Vector)returnHM.get((tdistS+tschnumS));
					existV.addElement(msr);

					// Stores a clone of the grown Vector under the key; the next row with the same
					// key gets this clone back and appends to it.
					returnHM.put((tdistS+tschnumS), (Vector)existV.clone());

					existV = null;
				}else{
					tmpV = new Vector(1,1);
					tmpV.addElement(msr);

					returnHM.put((tdistS+tschnumS), (Vector)tmpV.clone());

					tmpV = null;
				}

			}while(rRS.next());
			
			msr = null;
		}

		return returnHM;
	}

	/**
	 * Splits a comma-separated list into trimmed items, removing one pair of enclosing single
	 * quotes where both are present. For example, 'A', B ,'C' gives A, B and C. An empty list
	 * gives one empty item, duplicates are kept, and a lone quote character stays as it is because
	 * it is shorter than two characters.
	 */
	private Vector splitInList(String listS){
		Vector itemsV = new Vector(1,1);
		// String.split drops trailing empty items, so a list ending in a comma gives no empty last
		// item, while an empty item in the middle is kept.
		String[] partsA = listS.split(",");
		for (int pI = 0;pI < partsA.length;pI++){
			String itemS = partsA[pI].trim();
			if ( (itemS.length() >= 2) && (itemS.startsWith("'")) && (itemS.endsWith("'")) ){
				itemS = itemS.substring(1, itemS.length()-1);
			}
			itemsV.addElement(itemS);
		}
		return itemsV;
	}

	/**
	 * Builds the selection table from the remote record map made by buildRemoteSchoolsHashMap.
	 * Each [district, school] pair in seldistschVector that has records in the map adds one row
	 * per record whose course group passes the group filter, in pair order and then record order.
	 * Any exception inside is printed, and the headers are returned with the rows built so far.
	 */
	public PamsData buildSectionSelectInfoPD(HashMap hm, PCLDataLink dlink) throws Exception{

		// headerV is replaced by the caller's headersVector; the rest of the method needs it to be
		// non-null.
		Vector headerV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		try{

			try{
				headerV = (Vector)hm.get("headersVector");
			}catch (Exception e){
				e.printStackTrace();
			}

			boolean useallgroupsBool = true;

			// parseBoolean never throws and returns false for null, so a missing useallgroups key
			// turns group filtering on rather than keeping the true default.
			try{
				useallgroupsBool = Boolean.parseBoolean((String)hm.get("useallgroups"));
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// seldistschVector holds two-element Vectors of district and school, and
			// remotesectsHashMap is keyed by district+school, matching buildRemoteSchoolsHashMap.
			Vector seldistschV = (Vector)hm.get("seldistschVector");
			Vector groupsV = (Vector)hm.get("groupsVector");
			HashMap allresoDistHM = (HashMap)hm.get("remotesectsHashMap");
			//this sets up the null strings for default data for each column header
			//in the table
			Vector defrowV = new Vector(1,1);

			String headS = "";

			//---------------------------GENERATE VECTORS OF HEADERS AND DATA TO BE RETURNED----------------------------------------

			int hI = 0;
			
			// Builds a template row with one cell per header: false in the SEL cell and an empty
			// string elsewhere. Each data row starts as a clone of it, so rows always have as many
			// cells as there are headers.
			for (hI = 0;hI < headerV.size();hI++){
				headS = headerV.elementAt(hI).toString();
				if (headS == null){
					headS = "";
				}
				headS = headS.trim();

				//Put this text value in the row for every header column except the SEL column
				//The SEL column is the selection column, where one section has the radio button selected 
				//At the start of the process, NONE of the radio buttons are selected; the user must select one.
				
				if (!headS.equals("SEL")){
					defrowV.addElement("");
				}else{
					defrowV.addElement(new Boolean(false));
				}

			}

			//Logic class for return of a course, used to find the course group
			reMastEditorLogic rlogic = null;
			scCourseRecord currentCourse = null;

			// The course lookup is created only when there are remote records; an empty map goes
			// straight to the no-data row.
			if (!allresoDistHM.isEmpty()){

				rlogic = new reMastEditorLogic(dlink);

				String distnumS = "";
				String schnumS = "";
				int sI = 0,rI = 0;
				Vector disschV = null;
				Vector resoV = null;
				scMastSchedRecord msr = null;
				String gdistS = "";
				String cnameS = "";
				String cgradeS = "";
				String grpS = "";
				String s1S = "";
				String s2S = "";
				String s3S = "";
				String s4S = "";

				String dowS = "";
				String monS = "";
				String tueS = "";
				String wedS = "";
				String thuS = "";
				String friS = "";
				String satS = "";
				String numpdsS = "";

				Vector tmpV = null;

				for (sI = 0;sI < seldistschV.size();sI++){

					disschV = (Vector)seldistschV.elementAt(sI);

					// The first two elements of each pair are the district and the school; joined,
					// they must equal a key of allresoDistHM for the pair to produce rows.
					distnumS = StringUtil.scrub(disschV.elementAt(0).toString());
					schnumS = StringUtil.scrub(disschV.elementAt(1).toString());

					// Pairs with a blank district or school, or with no records in the map, add no
					// rows.
					if ( (!distnumS.equals("")) && (!schnumS.equals("")) && (allresoDistHM.containsKey(distnumS+schnumS)) ){

						resoV = (Vector)allresoDistHM.get((distnumS+schnumS));

						if (resoV == null){
							resoV = new Vector(1,1);
						}

						for (rI = 0;rI < resoV.size();rI++){

							msr = (scMastSchedRecord)resoV.elementAt(rI);						

							gdistS = StringUtil.scrub(msr.getDistrict());						

							cnameS = StringUtil.scrub(msr.getCourse());
							cgradeS = StringUtil.scrub(msr.getGrade());

							// Looks up the course by the record's course, grade, school and
							// district to learn its transcript group; the other arguments are
							// passed as they stand. A failure is only printed.
							try{
								currentCourse = rlogic.getCourseInfo(msr.getCourse(), msr.getGrade(), msr.getSchool(), true, null,
										false, gdistS, dlink, false, "");
							}catch (Exception e){
								e.printStackTrace();
							}

							// The group is reset for each record, so a failed lookup or a course
							// without a group gives an empty TG cell.
							grpS = "";

							try{
								if(currentCourse != null){
									grpS = StringUtil.scrub(currentCourse.getGroup());
								}
							}catch (Exception getgrp){
								getgrp.printStackTrace();
							}
							

							// A record is shown when all groups are allowed, when its group is in
							// groupsVector, or when no group was found. For example, with
							// groupsVector holding 01 and useallgroups false, a group 02 course is
							// hidden, while one whose lookup failed is shown.
							if ( (useallgroupsBool) || (groupsV.contains(grpS)) || (grpS.equals("")) ){

								s1S = StringUtil.scrub(msr.getSemester());
								s2S = StringUtil.scrub(msr.getSemester2());
								s3S = StringUtil.scrub(msr.getSemester3());
								s4S = StringUtil.scrub(msr.getSemester4());

								monS = StringUtil.scrub(msr.getMonday());
								tueS = StringUtil.scrub(msr.getTuesday());
								wedS = StringUtil.scrub(msr.getWensday());
								thuS = StringUtil.scrub(msr.getThursday());
								friS = StringUtil.scrub(msr.getFriday());
								satS = StringUtil.scrub(msr.getSaturday());

								dowS = "";

								// Builds the DOW letters in week order for each day flagged
								// exactly Y, with R for Thursday and S for Saturday. For example,
								// Monday and Thursday set to Y give MR.
								if (monS.equals("Y")){
									dowS = dowS+"M";
								}
								if (tueS.equals("Y")){
									dowS = dowS+"T";
								}
								if (wedS.equals("Y")){
									dowS = dowS+"W";
								}
								if (thuS.equals("Y")){
									dowS = dowS+"R";
								}
								if (friS.equals("Y")){
									dowS = dowS+"F";
								}
								if (satS.equals("Y")){
									dowS = dowS+"S";
								}

								//handles null dow values as well

								if (dowS.equals("")){
									// A section with no day flagged is shown as meeting Monday to
									// Friday.
									dowS = "MTWRF";
								}

								//set to not display if Y is not found as a value

								if (!s1S.equals("Y")){
									s1S = "N";
								}
								if (!s2S.equals("Y")){
									s2S = "N";
								}
								if (!s3S.equals("Y")){
									s3S = "N";
								}
								if (!s4S.equals("Y")){
									s4S = "N";
								}

								// An empty period count is shown as 1.
								numpdsS = "1";
								try{
									numpdsS = StringUtil.scrub(msr.getNumperiods());
								}catch (Exception parsenpd){
									parsenpd.printStackTrace();
								}
								if (numpdsS.equals("")){
									numpdsS = "1";
								}

								// Cells are set by header position from headerV.indexOf. A code
								// missing from the headers gives -1, and setElementAt then throws,
								// ending row building through the outer catch. So the headers must
								// hold every code used here, as strings equal to those codes.
								tmpV = (Vector)defrowV.clone();

								// A fresh false in the SEL cell means no row starts out selected.
								tmpV.setElementAt((new Boolean(false)), headerV.indexOf("SEL"));
								tmpV.setElementAt(StringUtil.scrub(msr.getDistrict()), headerV.indexOf("DST"));
								tmpV.setElementAt(StringUtil.scrub(msr.getSchool()), headerV.indexOf("SCH"));
								tmpV.setElementAt(StringUtil.scrub(msr.getSection()), headerV.indexOf("SECTION"));

								tmpV.setElementAt(StringUtil.scrub(msr.getGrade()), headerV.indexOf("GD"));
								tmpV.setElementAt(StringUtil.scrub(msr.getLocks()), headerV.indexOf("LK"));
								tmpV.setElementAt(grpS, headerV.indexOf("TG"));
								tmpV.setElementAt(StringUtil.scrub(msr.getPeriod()), headerV.indexOf("PD"));
								tmpV.setElementAt(StringUtil.scrub(msr.getCourse()), headerV.indexOf("COURSE"));
								tmpV.setElementAt(StringUtil.scrub(msr.getComments()), headerV.indexOf("COMMENT"));
								tmpV.setElementAt(StringUtil.scrub(msr.getTeacher()), headerV.indexOf("TEACHER"));
								tmpV.setElementAt(StringUtil.scrub(String.valueOf(msr.getMax())), headerV.indexOf("MAX"));

								tmpV.setElementAt(StringUtil.scrub(String.valueOf(msr.getGp1())), headerV.indexOf("C1"));
								tmpV.setElementAt(StringUtil.scrub(String.valueOf(msr.getGp2())), headerV.indexOf("C2"));
								tmpV.setElementAt(StringUtil.scrub(String.valueOf(msr.getGp3())), headerV.indexOf("C3"));
								tmpV.setElementAt(StringUtil.scrub(String.valueOf(msr.getGp4())), headerV.indexOf("C4"));

								tmpV.setElementAt(String.valueOf(msr.getRemotemax()), headerV.indexOf("RMAX"));
								tmpV.setElementAt(s1S, headerV.indexOf("S1"));
								tmpV.setElementAt(s2S, headerV.indexOf("S2"));
								tmpV.setElementAt(s3S, headerV.indexOf("S3"));							
								tmpV.setElementAt(s4S, headerV.indexOf("S4"));

								tmpV.setElementAt(dowS,headerV.indexOf("DOW"));
								tmpV.setElementAt(numpdsS,headerV.indexOf("NP"));
								tmpV.setElementAt(StringUtil.scrub(msr.getTeam()), headerV.indexOf("TEAM"));
								tmpV.setElementAt(StringUtil.scrub(msr.getStaffnum()), headerV.indexOf("ID"));

								// Each finished row is added as its own clone, so rows never share
								// a Vector.
								dataV.add((Vector)tmpV.clone());

								tmpV = null;

							}

						}

					}

				}				
				
				rlogic = null;
			}

			//---------------------NO DATA CASE-----------------------------------
			//make the first row a blank row if no records were selected

			if (dataV.size()<1){
				Vector tmpV = new Vector(1,1);

				for (hI = 0;hI < headerV.size();hI++){
					headS = headerV.elementAt(hI).toString();
					if (headS == null){
						headS = "";
					}
					headS = headS.trim();

					//Put this text value in the row for every header column except the SEL column
					//The SEL column is the selection column, where one section has the radio button selected 
					//At the start of the process, NONE of the radio buttons are selected; the user must select one.

					if (!headS.equals("SEL")){
						tmpV.addElement("");
					}else{
						tmpV.addElement(new Boolean(false));
					}

				}

				dataV.add((Vector)tmpV.clone());
				tmpV = null;

			}

		}catch (Exception e){
			e.printStackTrace();
		}

		// The caller's header Vector is returned as received, with the data rows.
		return new PamsData(headerV,dataV);
	}

	/**
	 * Formats a date as two-digit month, two-digit day and four-digit year separated by slashes. A
	 * null date, or a formatting failure, which is printed, gives an empty string, which fixdate
	 * later turns into SQL null.
	 */
	public String formatDowDates(Date indate) throws Exception{
		String returndateS = "";
		try{
			if (indate != null){
				
				// A new SimpleDateFormat is built on each call, so no formatter is shared between
				// threads.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				returndateS = StringUtil.scrub(sdf.format(indate));
			
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return returndateS;
	}

	/**
	 * Returns the state code map from getStateCodeDescriptions as a PamsData with the single
	 * header codesHMap. The map sits as the only data row, as a shallow clone whose Vectors are
	 * shared with the original.
	 */
	public PamsData getStateCodeDescriptionsPD(HashMap inHM, PCLDataLink dlink) throws Exception{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("codesHMap");
		
		HashMap sHM = getStateCodeDescriptions(inHM, dlink);
		Vector infoV = null;
		String keyS = "";
		
		// Walks each entry and reads its code and name. An entry whose Vector has fewer than two
		// elements throws; the exception is printed and ends the walk, but the whole map is still
		// returned.
		Iterator sIT = sHM.keySet().iterator();
		int cntrI = 0;
		String stcdeS = "";
		String stnameS = "";
		try{
			while(sIT.hasNext()){
				cntrI++;
				keyS = StringUtil.scrub(sIT.next().toString());
				infoV = (Vector)sHM.get(keyS);
				stcdeS = infoV.elementAt(0).toString();
				stnameS = infoV.elementAt(1).toString();
			}
		}catch (Exception showit){
			showit.printStackTrace();
		}
		
		// HashMap.clone copies only the map, so the value Vectors are shared.
		dataV.addElement((HashMap)sHM.clone());
		sHM = null;
		return new PamsData(headV,dataV);
	}

	/**
	 * Builds a map from district+school+local course name+grade, joined with no separators, to a
	 * two-element Vector of state course code and state course name. updateExistingSection reads
	 * these keys to find state codes. The grade is not padded here, so it must match the caller's
	 * grade text as stored. A later row with the same key replaces the earlier one.
	 */
	public HashMap getStateCodeDescriptions(HashMap inHM, PCLDataLink dlink) throws Exception{
		HashMap retHM = new HashMap();
		
		ResultSet sRS = null;
		
		// The district key must be present; toString on a missing value throws
		// NullPointerException to the caller.
		String districtS = StringUtil.scrub((inHM.get("district")).toString());
		scCourseUtility sutil = new scCourseUtility();
		
		// Asks scCourseUtility for the course rows of this district with the listed columns; the
		// other arguments are passed as they stand.
		sRS = sutil.getCoursesWithGdRange(districtS, "ALL", -1, 99, 
				true, dlink, "codistrict,coschool,cocorlocal,cogdfrom,cocorcode,cocorstate", "");
		String distS = "";
		String schS = "";
		String nameS = "";
		String gdS = "";
		String stcodeS = "";
		String stnameS = "";
		
		Vector tV = new Vector(1,1);
		
		if ((sRS!=null) && (sRS.first())){
			do{
				distS = StringUtil.scrub(sRS.getString("codistrict"));
				schS = StringUtil.scrub(sRS.getString("coschool"));
				nameS = StringUtil.scrub(sRS.getString("cocorlocal"));
				gdS = StringUtil.scrub(sRS.getString("cogdfrom"));
				stcodeS = StringUtil.scrub(sRS.getString("cocorcode"));
				stnameS = StringUtil.scrub(sRS.getString("cocorstate"));
				
				tV = new Vector(1,1);
				tV.addElement(stcodeS);
				tV.addElement(stnameS);
				
				// Each key gets its own Vector, a clone of the freshly built tV.
				retHM.put((distS+schS+nameS+gdS), (Vector)tV.clone());
				
				tV = null;				
				
			}while(sRS.next());
		}
		
		sRS = null;
		
		if (retHM == null){
			retHM = new HashMap();
		}
		
		return retHM;
	}

	

	/**
	 * Scans every record of every site in serverRemoteHM for those whose section equals
	 * rowsectionS exactly. The result has headers sectvector, isremobool and msrrecord. Its data
	 * holds a Vector of six-element site Vectors, then the text true or false for whether the
	 * import site lacks the section, then the record found at the row's own site, or null.
	 */
	public PamsData getRemRecsForSection(HashMap serverRemoteHM, String rowsectionS, String rowdistS, String rowschS, 
			String importdistS, String importschoolS) throws Exception{
		Iterator ciclsit = serverRemoteHM.keySet().iterator();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		String mykeyS = "";
		
		Vector rsitesV = null;
		Vector tmpV = null;
		
		Vector sectRemDstSchV = new Vector(1,1);
		
		scMastSchedRecord msr = null;
		String sectionS = "";
		String rdistS = "";
		String rschS = "";
		String vschS = "";
		String vdistS = "";
		boolean isunuiqueAtSchoolBool = true;
		scMastSchedRecord importmsr = null;

		// These three headers name the three data elements added at the end, in the same order.
		headV.addElement("sectvector");
		headV.addElement("isremobool");
		headV.addElement("msrrecord");
		

		// An empty map gives an empty site list, true for uniqueness and a null record.
		if (!(serverRemoteHM.isEmpty())){
			Set rsitesSet = serverRemoteHM.keySet();
			Iterator rsitesIT = rsitesSet.iterator();
			
			int mI = 0;
			msr = new scMastSchedRecord();
			while (rsitesIT.hasNext()){
				mykeyS = rsitesIT.next().toString();
				if (mykeyS == null){
					mykeyS = "";
				}
				mykeyS = mykeyS.trim();
				
				rsitesV = (Vector)serverRemoteHM.get(mykeyS);

				for (mI = 0;mI < rsitesV.size();mI++){

					msr = (scMastSchedRecord)rsitesV.elementAt(mI);
					sectionS = StringUtil.scrub(msr.getSection());
					
					// The comparison is case-sensitive and needs rowsectionS already trimmed like
					// the record's section.
					if (sectionS.equals(rowsectionS)){
						rdistS = StringUtil.scrub(msr.getDistrict());
						rschS = StringUtil.scrub(msr.getSchool());
						vschS = StringUtil.scrub(msr.getVocSchool());
						vdistS = StringUtil.scrub(msr.getVocDistrict());
						
						// A blank voc school or voc district falls back to the record's own school
						// or district.
						if (vschS.equals("")){
							vschS = rschS;
						}
						if (vdistS.equals("")){
							vdistS = rdistS;
						}

						tmpV = new Vector(1,1);
						tmpV.addElement(rdistS);
						tmpV.addElement(rschS);
						tmpV.addElement("true");
						// Each site Vector holds district, school, the text true, a flag that is
						// true when the school differs from rowschS (the district is not
						// compared), then voc school and voc district.
						if (!rschS.equals(rowschS)){
							tmpV.addElement("true");
						}else{
							tmpV.addElement("false");
						}

						tmpV.addElement(vschS);
						tmpV.addElement(vdistS);
						
						sectRemDstSchV.add((Vector)tmpV.clone());
						tmpV = null;
						
						// Uniqueness becomes false once any matching record sits at the import
						// district and school, meaning the section already exists there.
						if ( (rdistS.equals(importdistS)) && (rschS.equals(importschoolS)) )
						{
							isunuiqueAtSchoolBool = false;
						}
						
						// When several records match the row's district and school, the last one
						// scanned is returned.
						if ( (rdistS.equals(rowdistS)) && (rschS.equals(rowschS)) ){
							importmsr = msr;
						}
						
					}

				}
			}
			
		}

		// The site list goes in first, then the uniqueness text, then the record, matching the
		// header order.
		dataV.add((Vector)sectRemDstSchV.clone());
		dataV.add(String.valueOf(isunuiqueAtSchoolBool));

		dataV.add(importmsr);
		
		return new PamsData(headV,dataV);
	}

	/**
	 * Copies the values of the imported master schedule record onto the local section
	 * and updates the schedules, blocks, grades and assignment types of that section.
	 */
	public PamsData updateExistingSection(HashMap paramHM, PCLDataLink dlink, secAdd sa) throws Exception{
		// The result has headers error and desc, and each problem adds a two-element row of area
		// tag and message. An empty row list means every update ran without a reported error.
		Vector headV = new Vector(1,1);
		Vector errV = new Vector(1,1);

		// An absent permissions key skips this check; a present value passes only when it is
		// exactly RW. A rejection returns the header permerror with one row of permissionerror, a
		// message and the given value.
		if (paramHM.containsKey("permissions")){
			String permS = paramHM.get("permissions").toString();
			permS = StringUtil.scrub(permS);
			if (!permS.equals("RW")){
				headV.addElement("permerror");

				Vector tmpV = new Vector(1,1);
				tmpV.addElement("permissionerror");
				tmpV.addElement("You do not have permission to update the records.");
				tmpV.addElement(permS);

				errV.add((Vector)tmpV.clone());

				tmpV = null;

				return new PamsData(headV,errV);
			}
		}

		// From here on, each row of errV is [area, message], with areas mschedupdate,
		// schedprdupdate, blocksupdate, gradesupdate and assigntypeupdate.
		headV.addElement("error");
		headV.addElement("desc");

		Connection inconn = (Connection)paramHM.get("connection");
		HashMap coursesStCdHM = (HashMap)paramHM.get("coursesStCdHM");

		// These keys must all be present. The reads sit outside the try, so a missing one throws
		// NullPointerException to the caller before anything is updated.
		String importdistS = StringUtil.scrub(paramHM.get("importdist").toString());
		String importschoolS = StringUtil.scrub(paramHM.get("importschool").toString());
		String rowsectionS = StringUtil.scrub(paramHM.get("rowsection").toString());
		String teacherS = StringUtil.scrub(paramHM.get("teacher").toString());
		String existingteacheridS = StringUtil.scrub(paramHM.get("existingteacherid").toString());
		String rowschS = StringUtil.scrub(paramHM.get("rowsch").toString());
		String rowdistS = StringUtil.scrub(paramHM.get("rowdist").toString());
		String usedbasenameS = StringUtil.scrub(paramHM.get("usedbasename").toString());
		String lognameS = StringUtil.scrub(paramHM.get("logname").toString());
		String logipS = StringUtil.scrub(paramHM.get("logip").toString());
		String schoolYearS = StringUtil.scrub(paramHM.get("schoolyr").toString());
		String currtimeS = StringUtil.scrub(paramHM.get("currtime").toString());
		String versionS = StringUtil.scrub(paramHM.get("progversion").toString());

		// A blank currtime is replaced by the 24-hour HH:mm time from getTime, cut to five
		// characters, for example 14:07.
		if (currtimeS.equals("")){
			try{
				currtimeS = getTime();
				if (currtimeS == null){
					currtimeS = "";
				}
				currtimeS = currtimeS.trim();
				try{
					// getTime already gives five characters, so the cut only matters if its format
					// changes.
					if (currtimeS.length() > 5){
						currtimeS = currtimeS.substring(0, 5);
					}
				}catch (Exception trunctime){
					trunctime.printStackTrace();
				}
			}catch (Exception getctime){
				getctime.printStackTrace();
			}
		}

		Vector sectRemDstSchV = (Vector)paramHM.get("sectremdstschVector");
		Vector remoteInfoV = (Vector)paramHM.get("remoteinfoV");
		// The record being copied onto the local section. A null record throws at the first getter
		// inside the try and is reported as an mschedupdate error.
		scMastSchedRecord msr = (scMastSchedRecord)paramHM.get("msr");

		try{
			String msdateS = "";
			String medateS = "";
			String tsdateS = "";
			String tedateS = "";
			String wsdateS = "";
			String wedateS = "";
			String rsdateS = "";
			String redateS = "";
			String fsdateS = "";
			String fedateS = "";
			String ssdateS = "";
			String sedateS = "";

			String roomS = StringUtil.scrub(msr.getRoom());

			// Each day's start and end dates are formatted as text, and fixdate turns them into
			// SQL literals: empty becomes unquoted null, anything else is wrapped in single
			// quotes.
			try{
				msdateS = formatDowDates(msr.getDowMonStart());
				medateS = formatDowDates(msr.getDowMonEnd());
				tsdateS = formatDowDates(msr.getDowTueStart());
				tedateS = formatDowDates(msr.getDowTueEnd());
				wsdateS = formatDowDates(msr.getDowWenStart());
				wedateS = formatDowDates(msr.getDowWenEnd());
				rsdateS = formatDowDates(msr.getDowThuStart());
				redateS = formatDowDates(msr.getDowThuEnd());
				fsdateS = formatDowDates(msr.getDowFriStart());
				fedateS = formatDowDates(msr.getDowFriEnd());
				ssdateS = formatDowDates(msr.getDowSatStart());
				sedateS = formatDowDates(msr.getDowSatEnd());
			}catch (Exception formdate){
				formdate.printStackTrace();
			}

			// fixdate output goes into the SET text below without extra quotes, so these strings
			// must already be complete literals.
			msdateS = fixdate(msdateS);
			medateS = fixdate(medateS);
			tsdateS = fixdate(tsdateS);
			tedateS = fixdate(tedateS);
			wsdateS = fixdate(wsdateS);
			wedateS = fixdate(wedateS);
			rsdateS = fixdate(rsdateS);
			redateS = fixdate(redateS);
			fsdateS = fixdate(fsdateS);
			fedateS = fixdate(fedateS);
			ssdateS = fixdate(ssdateS);
			sedateS = fixdate(sedateS);

			reMastEditorLogic rlogic = new reMastEditorLogic(dlink);

			// College hours go into the SET text without quotes, so a blank value becomes SQL null
			// and any other value is written as given.
			String collegehrsS = "";
			try{
				collegehrsS = StringUtil.scrub(msr.getCollegeHours());
				if (collegehrsS.equals("")){
					collegehrsS = "null";
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			//MASTER SCHEDULE

			String setvalueS = " set recourse='"+StringUtil.scrub(msr.getCourse())+
			"',regrade='"+StringUtil.scrub(msr.getGrade())+
			"',reperiod='"+StringUtil.scrub(msr.getPeriod())+
			"',reroom='"+roomS+
			"',reteacher='"+StringUtil.scrub(msr.getTeacher())+
			"',remax='"+StringUtil.scrub(String.valueOf(msr.getMax()))+
			"',resemester='"+StringUtil.scrub(msr.getSemester())+
			"',resemester2='"+StringUtil.scrub(msr.getSemester2())+
			"',resemester3='"+StringUtil.scrub(msr.getSemester3())+
			"',resemester4='"+StringUtil.scrub(msr.getSemester4())+
			"',redistlearn='"+StringUtil.scrub(msr.getDistlearn())+
			"',restaffnum='"+StringUtil.scrub(msr.getStaffnum())+
			"',remon='"+StringUtil.scrub(msr.getMonday())+
			"',remonstarthour='"+StringUtil.scrub(String.valueOf(msr.getMondayStartH()))+
			"',remonstartmin='"+StringUtil.scrub(String.valueOf(msr.getMondayStartM()))+
			"',remonendhour='"+StringUtil.scrub(String.valueOf(msr.getMondayEndH()))+
			"',remonendmin='"+StringUtil.scrub(String.valueOf(msr.getMondayEndM()))+
			"',redowmonstartdate="+msdateS+
			",redowmonenddate="+medateS+
			",retue='"+StringUtil.scrub(msr.getTuesday())+
			"',retuestarthour='"+StringUtil.scrub(String.valueOf(msr.getTuesdayStartH()))+
			"',retuestartmin='"+StringUtil.scrub(String.valueOf(msr.getTuesdayStartM()))+
			"',retuesendhour='"+StringUtil.scrub(String.valueOf(msr.getTuesdayEndH()))+
			"',retuesendmin='"+StringUtil.scrub(String.valueOf(msr.getTuesdayEndM()))+
			"',redowtuestartdate="+tsdateS+
			",redowtueenddate="+tedateS+
			",rewed='"+StringUtil.scrub(msr.getWensday())+
			"',rewedstarthour='"+StringUtil.scrub(String.valueOf(msr.getWensdayStartH()))+
			"',rewedstartmin='"+StringUtil.scrub(String.valueOf(msr.getWensdayStartM()))+
			"',rewedendhour='"+StringUtil.scrub(String.valueOf(msr.getWensdayEndH()))+
			"',rewedendmin='"+StringUtil.scrub(String.valueOf(msr.getWensdayEndM()))+
			"',redowwedstartdate="+wsdateS+
			",redowwedenddate="+wedateS+
			",rethu='"+StringUtil.scrub(msr.getThursday())+
			"',rethustarthour='"+StringUtil.scrub(String.valueOf(msr.getThursdayStartH()))+
			"',rethustartmin='"+StringUtil.scrub(String.valueOf(msr.getThursdayStartM()))+
			"',rethuendhour='"+StringUtil.scrub(String.valueOf(msr.getThursdayEndH()))+
			"',rethuendmin='"+StringUtil.scrub(String.valueOf(msr.getThursdayEndM()))+
			"',redowthustartdate="+rsdateS+
			",redowthuenddate="+redateS+
			",refri='"+StringUtil.scrub(msr.getFriday())+
			"',refristarthour='"+StringUtil.scrub(String.valueOf(msr.getFridayStartH()))+
			"',refristartmin='"+StringUtil.scrub(String.valueOf(msr.getFridayStartM()))+
			"',refriendhour='"+StringUtil.scrub(String.valueOf(msr.getFridayEndH()))+
			"',refriendmin='"+StringUtil.scrub(String.valueOf(msr.getFridayEndM()))+
			"',redowfristartdate="+fsdateS+
			",redowfrienddate="+fedateS+
			",resat='"+StringUtil.scrub(msr.getSaturday())+
			"',resatstarthour='"+StringUtil.scrub(String.valueOf(msr.getSaturdayStartH()))+
			"',resatstartmin='"+StringUtil.scrub(String.valueOf(msr.getSaturdayStartM()))+
			"',resatendhour='"+StringUtil.scrub(String.valueOf(msr.getSaturdayEndH()))+
			"',resatendmin='"+StringUtil.scrub(String.valueOf(msr.getSaturdayEndM()))+
			"',redowsatstartdate="+ssdateS+
			",redowsatenddate="+sedateS+
			",renumperiods='"+StringUtil.scrub(msr.getNumperiods())+
			"',reteam='"+StringUtil.scrub(msr.getTeam())+
			"',reobjfunct='"+StringUtil.scrub(msr.getObjfunc())+
			"',reseplacesetting='"+StringUtil.scrub(msr.getSeplacesetting())+
			"',retwelvehr='"+StringUtil.scrub(msr.getTwelvehr())+
			"',recomments='"+StringUtil.scrub(msr.getComments())+
			"',reisremote=false,reremotemax='"+StringUtil.scrub(String.valueOf(msr.getRemotemax()))+
			"' "+",recollegehrs="+collegehrsS+
			",repostsecondsite='"+StringUtil.scrub(msr.getPostSecondarySite())+"' ";

			// The SET text above copies most fields of the record onto the local row and sets
			// reisremote to false, so the row is no longer counted as remote. The row is chosen by
			// year, import district, import school and the quoted section number.
			HashMap hm = new HashMap();

			hm.put("useddbasename",usedbasenameS);
			hm.put("setvalues",setvalueS);
			hm.put("logname",lognameS);
			hm.put("logip",logipS);
			hm.put("datetimetest",rlogic.getCurrDateTimeStamp());
			hm.put("year",schoolYearS);
			hm.put("district",importdistS);
			hm.put("school",importschoolS);
			// The section is passed already wrapped in single quotes, while the grades call
			// further down receives it bare.
			hm.put("section","'"+rowsectionS+"'");
			hm.put("teacher","");
			hm.put("teaid","");
			hm.put("testteabool","false");
			hm.put("progversion",versionS);

			PamsData uPD = null;

			try{
				// Element 0 of the result rows is the error flag and element 1 the message. A
				// reported error or a thrown exception returns at once, so schedules, blocks,
				// grades and assignments are left untouched.
				uPD = rlogic.updateResourceBySectionNumber(hm, dlink);

				try{
					if (uPD != null){
						String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());

						// Both a true flag and a non-blank message are needed to treat the result
						// as an error.
						if ((herrS.equals("true")) && (!errormsgS.equals(""))){
							Vector tmpV = new Vector(1,1);
							tmpV.addElement("mschedupdate");
							tmpV.addElement(errormsgS);

							errV.add((Vector)tmpV.clone());

							tmpV = null;

							return new PamsData(headV,errV);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}catch (Exception upreso){
				// The exception text becomes the mschedupdate message, and the method returns
				// before any other table is changed.
				upreso.printStackTrace();

				Vector tmpV = new Vector(1,1);
				tmpV.addElement("mschedupdate");
				tmpV.addElement(upreso.toString());

				errV.add((Vector)tmpV.clone());

				tmpV = null;

				return new PamsData(headV,errV);
			}

			uPD = null;

			//the remaining tables are only updated for the live master schedule
			if (!usedbasenameS.equals("resource")){
				return new PamsData(headV,errV);
			}

			String dowS = "";

			// Builds the day letters M, T, W, R, F and S for each day flagged Y in any letter
			// case. Unlike the selection table, no days gives an empty string here rather than
			// MTWRF.
			try{
				String dayS = StringUtil.scrub(msr.getMonday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = "M";
				}
				dayS = StringUtil.scrub(msr.getTuesday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = dowS+"T";
				}
				dayS = StringUtil.scrub(msr.getWensday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = dowS+"W";
				}
				dayS = StringUtil.scrub(msr.getThursday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = dowS+"R";
				}
				dayS = StringUtil.scrub(msr.getFriday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = dowS+"F";
				}
				dayS = StringUtil.scrub(msr.getSaturday());
				if (dayS.equalsIgnoreCase("Y")){
					dowS = dowS+"S";
				}
			}catch (Exception setdow){
				setdow.printStackTrace();
			}

			//look up the state course code by district+school, then district+700,
			//then school only, then 700 only

			String schedstcodeS = "";
			String schedstnameS = "";

			// Looks up the state course code and name, trying four keys in turn and stopping at
			// the first one present. With import district 12, school 345, course ALG and grade 09,
			// it tries 12345ALG09, then 12700ALG09, then 345ALG09, then 700ALG09. If none is
			// present, the code and name stay empty.
			if ( (coursesStCdHM != null) && (!coursesStCdHM.isEmpty()) ){

				// The key layout must match getStateCodeDescriptions: district, school, course and
				// grade joined with no separators.
				String keyS = importdistS+importschoolS+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
				(msr.getGrade() == null ? "" : msr.getGrade().trim());
				keyS = keyS.trim();

				try{
					if (coursesStCdHM.containsKey(keyS)){
						Vector cV = (Vector)coursesStCdHM.get(keyS);
						if (cV == null){
							cV = new Vector(1,1);
						}
						if (!cV.isEmpty()){
							schedstcodeS = cV.elementAt(0).toString();
							schedstnameS = cV.elementAt(1).toString();
						}
					}else{
						// Second try: the literal 700 takes the place of the school number.
						keyS = importdistS+"700"+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
						(msr.getGrade() == null ? "" : msr.getGrade().trim());
						keyS = keyS.trim();

						if (coursesStCdHM.containsKey(keyS)){
							Vector cV = (Vector)coursesStCdHM.get(keyS);
							if (cV == null){
								cV = new Vector(1,1);
							}
							if (!cV.isEmpty()){
								schedstcodeS = cV.elementAt(0).toString();
								schedstnameS = cV.elementAt(1).toString();
							}
						}else{
							// Third try: the school number without a district.
							keyS = importschoolS+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
							(msr.getGrade() == null ? "" : msr.getGrade().trim());
							keyS = keyS.trim();

							if (coursesStCdHM.containsKey(keyS)){
								Vector cV = (Vector)coursesStCdHM.get(keyS);
								if (cV == null){
									cV = new Vector(1,1);
								}
								if (!cV.isEmpty()){
									schedstcodeS = cV.elementAt(0).toString();
									schedstnameS = cV.elementAt(1).toString();
								}
							}else{
								// Last try: the literal 700 alone before the course and grade.
								keyS = "700"+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
								(msr.getGrade() == null ? "" : msr.getGrade().trim());
								keyS = keyS.trim();

								if (coursesStCdHM.containsKey(keyS)){
									Vector cV = (Vector)coursesStCdHM.get(keyS);
									if (cV == null){
										cV = new Vector(1,1);
									}
									if (!cV.isEmpty()){
										schedstcodeS = cV.elementAt(0).toString();
										schedstnameS = cV.elementAt(1).toString();
									}
								}
							}
						}
					}
				}catch (Exception cderr){
					cderr.printStackTrace();
				}
			}

			//SCHEDULES

			setvalueS = " sccor='"+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
			"',scgrade='"+(msr.getGrade() == null ? "" : msr.getGrade().trim())+
			"',scdow='"+dowS+
			"',scclsprd='"+(msr.getPeriod() == null ? "" : msr.getPeriod().trim())+
			"',scclsrm='"+(msr.getRoom() == null ? "" : msr.getRoom().trim())+
			"',sctea='"+(msr.getTeacher() == null ? "" : msr.getTeacher().trim())+
			"',scstaffnum='"+(msr.getStaffnum() == null ? "" : msr.getStaffnum().trim())+
			"',sctimechange='"+currtimeS+
			"',scuserchange='"+lognameS+
			"',sccorcode='"+schedstcodeS+"' ";

			hm = null;
			hm = new HashMap();

			// The schedules SET text has no leading set keyword. It is applied to the section at
			// the import district and school for the school year, with the section passed bare.
			hm.put("setelements",setvalueS);
			hm.put("section",rowsectionS);
			hm.put("schoolyear",schoolYearS);
			hm.put("school",importschoolS);
			hm.put("district",importdistS);

			try{
				// Schedule errors are recorded but do not stop the method, so blocks, grades and
				// assignments still run afterwards.
				PamsData uPD1 = rlogic.updateSetSchedprdSection(hm, dlink);

				try{
					String errfoundS = StringUtil.scrub(uPD1.get_ROWS().elementAt(0).toString());
					String errorS = StringUtil.scrub(uPD1.get_ROWS().elementAt(1).toString());

					uPD1 = null;

					// Both a true flag and a non-blank message are needed before the schedules
					// problem is recorded.
					if ((errfoundS.equals("true")) && (!errorS.equals(""))){
						Vector tmpV = new Vector(1,1);
						tmpV.addElement("schedprdupdate");
						tmpV.addElement(errorS);

						errV.add((Vector)tmpV.clone());

						tmpV = null;
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				uPD1 = null;

			}catch (Exception upsched){
				upsched.printStackTrace();

				Vector tmpV = new Vector(1,1);
				tmpV.addElement("schedprdupdate");
				tmpV.addElement(upsched.toString());

				errV.add((Vector)tmpV.clone());

				tmpV = null;
			}

			hm = null;

			//BLOCKS

			setvalueS = " set blcorpd='"+(msr.getPeriod() == null ? "" : msr.getPeriod().trim())+
			"',blroom='"+(msr.getRoom() == null ? "" : msr.getRoom().trim())+
			"',blcor='"+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
			"',bltea='"+(msr.getTeacher() == null ? "" : msr.getTeacher().trim())+
			"',bldow='"+dowS+"' ";

			// The blocks SET text carries its own set keyword, and the section is passed quoted as
			// a one-item list, together with the data link inside the map.
			try{
				HashMap bHM = new HashMap();
				bHM.put("dlink", dlink);

				// For this call the error flag is read from element 1 of the result rows and the
				// message from element 2.
				bHM.put("setelem",setvalueS);
				bHM.put("sectinlist","'"+rowsectionS+"'");
				bHM.put("district",importdistS);
				bHM.put("school",importschoolS);
				bHM.put("year",schoolYearS);

				PamsData ubPD = rlogic.updateBlocksBySection(bHM);

				try{
					if (ubPD != null){
						// An error here is recorded with a note that the blocks may not be
						// updated, and the method goes on to grades.
						String herrS = StringUtil.scrub(ubPD.get_ROWS().elementAt(1).toString());
						String errormsgS = StringUtil.scrub(ubPD.get_ROWS().elementAt(2).toString());

						if ((herrS.equals("true")) && (!errormsgS.equals(""))){
							Vector tmpV = new Vector(1,1);
							tmpV.addElement("blocksupdate");
							tmpV.addElement(errormsgS+".  The blocks may not have been updated.");

							errV.add((Vector)tmpV.clone());

							tmpV = null;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				ubPD = null;

			}catch (Exception upblks){
				upblks.printStackTrace();

				Vector tmpV = new Vector(1,1);
				tmpV.addElement("blocksupdate");
				tmpV.addElement(upblks.toString());

				errV.add((Vector)tmpV.clone());

				tmpV = null;
			}

			//GRADES

			try{
				// Only the grades update sees the room cut to three characters, for example B204
				// becomes B20; the master schedule, schedules and blocks received the full room.
				if (roomS.length() > 3){
					roomS = roomS.substring(0, 3);
				}
			}catch (Exception truncrm){
				truncrm.printStackTrace();
			}

			// The state course name is cut to 35 characters for the grades table.
			try{
				if (schedstnameS.length() > 35){
					schedstnameS = schedstnameS.substring(0, 35);
				}
			}catch (Exception truncst){
				truncst.printStackTrace();
			}

			// Grades get the state code and name from the lookup above, which are empty when no
			// key matched.
			setvalueS = " grroom='"+roomS+
			"',grcorcode='"+schedstcodeS+"',"+
			"grteacher='"+(msr.getTeacher() == null ? "" : msr.getTeacher().trim())+
			"',grempid='"+(msr.getStaffnum() == null ? "" : msr.getStaffnum().trim())+
			"',grcorlocal='"+(msr.getCourse() == null ? "" : msr.getCourse().trim())+
			"',grcorstate='"+schedstnameS+
			"',grperiod='"+(msr.getPeriod() == null ? "" : msr.getPeriod().trim())+"'";

			hm = new HashMap();

			hm.put("setvalues",setvalueS);
			hm.put("logname",lognameS);
			hm.put("logip",logipS);
			hm.put("year",schoolYearS);
			hm.put("district",importdistS);
			hm.put("school",importschoolS);
			hm.put("section",rowsectionS);
			hm.put("teacher","");
			hm.put("testteabool","false");
			// Passes the caller's site list from sectremdstschVector along with the grades update.
			hm.put("remotedistschVec",sectRemDstSchV);

			try{
				// The grades result uses element 0 as the error flag and element 1 as the message;
				// an error is recorded and processing goes on.
				PamsData ePD = rlogic.updateGadesBySectionNumber(hm, dlink);

				try{
					if (ePD != null){
						String haserrS = StringUtil.scrub(ePD.get_ROWS().elementAt(0).toString());
						String errormsgS = StringUtil.scrub(ePD.get_ROWS().elementAt(1).toString());

						if ((haserrS.equals("true")) && (!errormsgS.equals(""))){
							Vector tmpV = new Vector(1,1);
							tmpV.addElement("gradesupdate");
							tmpV.addElement(errormsgS);

							errV.add((Vector)tmpV.clone());

							tmpV = null;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				ePD = null;

			}catch (Exception upgds){
				upgds.printStackTrace();

				Vector tmpV = new Vector(1,1);
				tmpV.addElement("gradesupdate");
				tmpV.addElement(upgds.toString());

				errV.add((Vector)tmpV.clone());

				tmpV = null;
			}

			//ASSIGNMENTS - only when the staff id of the section changed

			if (!existingteacheridS.equals(msr.getStaffnum() == null ? "" : msr.getStaffnum().trim())){
				try{
					PamsData uPD1 = rlogic.updateAssignType(msr.getStaffnum() == null ? "" : msr.getStaffnum().trim(),
							schoolYearS, importdistS, importschoolS, existingteacheridS, rowsectionS, dlink, sa,
							msr.getTeacher() == null ? "" : msr.getTeacher().trim());

					try{
						if (uPD1 != null){
							String herrS = StringUtil.scrub(uPD1.get_ROWS().elementAt(0).toString());
							String errormsgS = StringUtil.scrub(uPD1.get_ROWS().elementAt(1).toString());

							if ((herrS.equals("true")) && (!errormsgS.equals(""))){
								Vector tmpV = new Vector(1,1);
								tmpV.addElement("assigntypeupdate");
								tmpV.addElement(errormsgS);

								errV.add((Vector)tmpV.clone());

								tmpV = null;
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					uPD1 = null;

				}catch (Exception upgds){
					upgds.printStackTrace();

					Vector tmpV = new Vector(1,1);
					tmpV.addElement("assigntypeupdate");
					tmpV.addElement(upgds.toString());

					errV.add((Vector)tmpV.clone());

					tmpV = null;
				}
			}

		}catch (Exception updatesect){
			// Any other failure inside the update steps is reported under mschedupdate; work
			// already written by earlier steps stays in place.
			updatesect.printStackTrace();

			Vector tmpV = new Vector(1,1);
			tmpV.addElement("mschedupdate");
			tmpV.addElement(updatesect.toString());

			errV.add((Vector)tmpV.clone());

			tmpV = null;
		}

		// The headers are error and desc, and the rows are the recorded problems; no rows means
		// success.
		return new PamsData(headV,errV);
	}

	/**
	 * Returns the current local time as 24-hour HH:mm, or an empty string if formatting fails.
	 */
	public String getTime(){
		String timeOutput = "";
		try{
			String currentMin = "mm";
			String currentHour = "HH";

			// HH gives hours 00 to 23, so the result is always five characters when formatting
			// succeeds.
			SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin);
			Date hourMin = new Date();
			timeOutput = timeFormatter.format(hourMin);
		}catch (Exception gettime){
			gettime.printStackTrace();
		}
		return timeOutput;
	}

	/**
	 * 
	 *Used by section editor.  Updates the master schedule with a new section number. 
	 *Updates schedules, grades, blocks, and assignments to relate also to the newly 
	 *generated secion number.  The currently selected record in the master schedule 
	 *UI table is treated as the local record to be updated.  All of the 
	 *new section number elements (blocks, grades, assign, etc.) must use the 
	 *same DST/SCH value in order to be updated here.
	 *
	 *The actual masterschedule record which was imported may be at a different
	 *SCH value than the ones just discussed.

	 *Null variable values need to be handled in the calling environment.
	 *  		 
	 * Parameters:
	 *  
	 *importdistS:  primary district of the teacher 
	 * importschoolS: primary school of the teacher
	 * rowsectionS:  existing section number for the currently selected record in the UI
	 * remoteSchS: value in the UI for the remote school of the specified rowsectionS.  Only 
	 * used if 'useImpSchNumBool" is false.
	 *
	 * @throws Exception
	 */

	public PamsData changeExistingSection(HashMap inHM, PCLDataLink dlink) throws Exception{
		// Returns rows of new section number, error flag text and message. Steps run in order: get
		// a new number, then rename the section in the master schedule, schedules, blocks, grades
		// and assignments. The first reported error returns at once with a note on which tables
		// may not have been updated. Tables already changed are not rolled back.
		PamsData rPD = new PamsData();

		Vector rowsV = null;

		String newsectionS = "";
		String haserrS = "false";
		String errmsgS = "";

		String teacherS = "";
		String remoteSchS = "";
		String remoteDistS = "";
		String importdistS = "";
		String importschoolS = "";
		String rowsectionS = "";
		String usedbasenameS = "";
		String schoolYearS = "";
		String schoolDistrictS = "";
		String lognameS = "";
		String logipS = "";
		String versionS = "";
		Vector remoteInfoV = null;
		Vector sectRemDstSchV = null;
		// parseBoolean of a missing useImpSchNumBool gives false, so the remote school number is
		// then used to make the section number.
		boolean useImpSchNumBool = true;

		Vector selectedV = null;
		HashMap serverRemoteHM = null;
		
		try{

			importdistS = (String)inHM.get("importdist");
			importschoolS = (String)inHM.get("importschool");
			rowsectionS = (String)inHM.get("rowsection");
			teacherS = (String)inHM.get("teacher");
			remoteSchS = (String)inHM.get("remoteschool");
			remoteDistS = (String)inHM.get("remotedist");
			usedbasenameS = (String)inHM.get("usedbasename");
			schoolYearS = (String)inHM.get("schoolyear");
			schoolDistrictS = (String)inHM.get("schooldistrict");
			lognameS = (String)inHM.get("logname");
			logipS = (String)inHM.get("logip");
			versionS = (String)inHM.get("progversion");

			//Cleans these variables of null, length, etc. errors

			importdistS = StringUtil.scrub(importdistS);
			importschoolS = StringUtil.scrub(importschoolS);
			rowsectionS = StringUtil.scrub(rowsectionS);
			teacherS = StringUtil.scrub(teacherS);
			remoteSchS = StringUtil.scrub(remoteSchS);
			remoteDistS = StringUtil.scrub(remoteDistS);
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			lognameS = StringUtil.scrub(lognameS);
			logipS = StringUtil.scrub(logipS);
			versionS = StringUtil.scrub(versionS);

			sectRemDstSchV = (Vector)inHM.get("sectRemDstSchV");
			remoteInfoV = (Vector)inHM.get("remoteInfoV");
			selectedV = (Vector)inHM.get("selectedV");
			// Only the text true, in any case, keeps the import school as the school used for the
			// new number.
			useImpSchNumBool = Boolean.parseBoolean((String)inHM.get("useImpSchNumBool")); 
			serverRemoteHM = (HashMap)inHM.get("serverRemoteHM");

			reMastEditorLogic rlogic = new reMastEditorLogic(dlink);			

			boolean isunuiqueAtSchoolBool = true;

			scMastSchedRecord importmsr = null;

			//try adding a new section number.  If that fails, the whole process fails.
			
			try{				

				// The new number is made at the import district with either the import school or
				// the remote school, but every rename below targets the import district and
				// school.
				String useschS = importschoolS;
				if (!useImpSchNumBool){
					//cleaned earlier
					useschS = remoteSchS;
				}

				// InstallSectionNumber always returns three-element rows of section, error flag
				// and message.
				PamsData rsPD = InstallSectionNumber(importdistS, useschS, usedbasenameS, schoolYearS, dlink);

				try{

					if (rsPD != null){

						// Element 0 is the new number, element 1 the error flag and element 2 the
						// message.
						newsectionS = StringUtil.scrub((rsPD.get_ROWS().elementAt(0)).toString());

						String herrS = StringUtil.scrub((rsPD.get_ROWS().elementAt(1)).toString());
						String errormsgS = StringUtil.scrub((rsPD.get_ROWS().elementAt(2)).toString());

						// A number error returns at once, before any table is touched.
						if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
							rowsV = new Vector(1,1);

							rowsV.addElement(newsectionS);
							rowsV.addElement(herrS);
							rowsV.addElement(errormsgS+" <br><br>The master schedule, schedules, blocks, grades,<br>"+
							"and assignments may not have been updated");

							rPD.set_ROWS((Vector)rowsV.clone());

							rowsV = null;

							return rPD;								
						}

					}

				}catch (Exception e){
					e.printStackTrace();
				}

				rsPD = null;

				// Without a new number, nothing is renamed and the error row says so.
				if (!newsectionS.equals("")){

					HashMap hm = new HashMap();

					hm.put("useddbasename",usedbasenameS);
					// The master schedule rows with the old, quoted section at the import site get
					// resection set to the new number.
					hm.put("setvalues"," set resection='"+newsectionS+"' ");
					hm.put("logname",lognameS);
					hm.put("logip",logipS);
					hm.put("datetimetest",rlogic.getCurrDateTimeStamp());
					hm.put("year",schoolYearS);
					hm.put("district",importdistS);
					hm.put("school",importschoolS);
					// The section is passed pre-quoted for the master schedule call and, below,
					// for the blocks call; schedules, grades and assignments receive it bare.
					hm.put("section","'"+rowsectionS+"'");
					hm.put("teacher","");
					hm.put("teaid","");
					hm.put("testteabool","false");
					hm.put("progversion",versionS);

					// A master schedule error returns before schedules and the later tables are
					// renamed.
					PamsData ursPD = rlogic.updateResourceBySectionNumber(hm, dlink);

					try{

						if (ursPD != null){

							String herrS = StringUtil.scrub((ursPD.get_ROWS().elementAt(0)).toString());
							String errormsgS = StringUtil.scrub((ursPD.get_ROWS().elementAt(1)).toString());

							if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
								rowsV = new Vector(1,1);

								rowsV.addElement(newsectionS);
								rowsV.addElement(herrS);
								rowsV.addElement(errormsgS+" <br><br>The master schedule, schedules, blocks, grades,<br>"+
								"and assignments may not have been updated");

								rPD.set_ROWS((Vector)rowsV.clone());

								rowsV = null;

								return rPD;								
							}

						}

					}catch (Exception e){
						e.printStackTrace();
					}

					ursPD = null;

					//'*** update schedules under section

					PamsData ssPD = rlogic.updateSetSchedprdElementsOnSection(rowsectionS, 
							schoolYearS, importdistS, importschoolS, " scsec='"+newsectionS+"' ", dlink, true);
					// Renames scsec on the schedules of the old section at the import site; this
					// SET text has no leading set keyword, and the final true is passed as it
					// stands.
					try{

						if (ssPD != null){

							String herrS = StringUtil.scrub((ssPD.get_ROWS().elementAt(0)).toString());
							String errormsgS = StringUtil.scrub((ssPD.get_ROWS().elementAt(1)).toString());

							if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
								rowsV = new Vector(1,1);

								rowsV.addElement(newsectionS);
								rowsV.addElement(herrS);
								rowsV.addElement(errormsgS+" <br><br>The schedules, blocks, grades, and assignments<br>"+
								"may not have been updated");

								rPD.set_ROWS((Vector)rowsV.clone());

								rowsV = null;

								return rPD;								
							}

						}

					}catch (Exception e){
						e.printStackTrace();
					}

					ssPD = null;

					//BLOCKS

					HashMap bHM = new HashMap();
					// The blocks call takes the data link inside its map rather than as an
					// argument.
					bHM.put("dlink", dlink);

					// The blocks SET text includes its own set keyword; blresec takes the new
					// number for the old section given in sectinlist.
					bHM.put("setelem"," set blresec='"+newsectionS+"' ");
					bHM.put("sectinlist","'"+rowsectionS+"'");
					bHM.put("district",importdistS);
					bHM.put("school",importschoolS);
					bHM.put("year",schoolYearS);

					PamsData bPD = rlogic.updateBlocksBySection(bHM);

					try{

						if (bPD != null){

							String herrS = StringUtil.scrub((bPD.get_ROWS().elementAt(0)).toString());
							String errormsgS = StringUtil.scrub((bPD.get_ROWS().elementAt(1)).toString());

							if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
								rowsV = new Vector(1,1);

								rowsV.addElement(newsectionS);
								rowsV.addElement(herrS);
								rowsV.addElement(errormsgS+" <br><br>The blocks, grades, and assignments<br>may not have been updated.");

								rPD.set_ROWS((Vector)rowsV.clone());

								rowsV = null;

								return rPD;								
							}

						}

					}catch (Exception e){
						e.printStackTrace();
					}

					bPD = null;

					//GRADES
					//'** change grade section entries

					hm = new HashMap();

					// grsection is renamed for the old section at the import site, and the site
					// list passes along as remotedistschVec.
					hm.put("setvalues"," grsection='"+newsectionS+"' ");
					hm.put("logname",lognameS);
					hm.put("logip",logipS);
					hm.put("year",schoolYearS);
					hm.put("district",importdistS);
					hm.put("school",importschoolS);
					hm.put("section",rowsectionS);
					hm.put("teacher","");
					hm.put("testteabool","false");
					// The caller's site list goes with the grades and assignments updates.
					hm.put("remotedistschVec",sectRemDstSchV);

					PamsData ePD = rlogic.updateGadesBySectionNumber(hm, dlink);

					try{

						if (ePD != null){

							String herrS = StringUtil.scrub((ePD.get_ROWS().elementAt(0)).toString());
							String errormsgS = StringUtil.scrub((ePD.get_ROWS().elementAt(1)).toString());

							if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
								rowsV = new Vector(1,1);

								rowsV.addElement(newsectionS);
								rowsV.addElement(herrS);
								rowsV.addElement(errormsgS+" <br><br>The grades and assignments may not have been updated.");

								rPD.set_ROWS((Vector)rowsV.clone());

								rowsV = null;

								return rPD;								
							}

						}

					}catch (Exception e){
						e.printStackTrace();
					}

					ePD = null;

					//ASSIGNMENTS

					hm = new HashMap();

					// The assignments SET text uses the plain column name section.
					hm.put("setvalues"," section='"+newsectionS+"' ");
					hm.put("logname",lognameS);
					hm.put("logip",logipS);
					hm.put("year",schoolYearS);
					hm.put("district",importdistS);
					hm.put("school",importschoolS);
					hm.put("section",rowsectionS);
					// The change is labelled with this class name and the fixed text from
					// getVersion.
					hm.put("changeversion","reRemoteSiteSelections "+getVersion());
					hm.put("remotedistschVec",sectRemDstSchV);

					PamsData uPD = rlogic.updateAssignBySectionNumber(hm, dlink);
					
					try{
						// A null result throws here; the exception is printed and the method falls
						// through to the success rows.
						String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String errorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());

						if ((herrS.equals("true")) && (!errorS.equals(""))){
							try{
								rowsV = new Vector(1,1);

								rowsV.addElement(newsectionS);
								rowsV.addElement(herrS);
								rowsV.addElement(errorS+"<br><br>The assignments may not have been updated.");

								rPD.set_ROWS((Vector)rowsV.clone());

								rowsV = null;

							}catch (Exception e){
								e.printStackTrace();
							}

							return rPD;
						}						

					}catch (Exception e){
						e.printStackTrace();
					}


				}else{

					// An empty number reaches here only when InstallSectionNumber did not report
					// an error itself.
					try{
						rowsV = new Vector(1,1);

						rowsV.addElement(newsectionS);
						rowsV.addElement("true");
						rowsV.addElement("Unable to create a new section number.  No records were changed.");

						rPD.set_ROWS((Vector)rowsV.clone());

						rowsV = null;

						return rPD;

					}catch (Exception e){
						e.printStackTrace();
					}

				}

			}catch (Exception e){
				// Exceptions from any step become an error row whose message starts with the fixed
				// text and ends with the exception's message.
				e.printStackTrace();
				haserrS = "true";
				errmsgS = "Problem changing the existing section.  "+e.getMessage();
			}

		}catch (Exception ea){
			ea.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem changing the existing section.  "+ea.getMessage();
		}

		// After every step succeeds, the rows are the new number, false and an empty message.
		try{
			rowsV = new Vector(1,1);

			rowsV.addElement(newsectionS);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);

			rPD.set_ROWS((Vector)rowsV.clone());

			rowsV = null;
		}catch (Exception e){
			e.printStackTrace();
		}

		return rPD;

	}

	/**
	 * Asks reMastEditorLogic for a new section number, passing false as it stands, and returns
	 * rows of number, error flag text and message. An empty number is always an error, using the
	 * generator's message when it gave one and a fixed text otherwise. A number that comes with a
	 * true flag and a message is returned with that error. Otherwise the number is returned with
	 * the flag and message as given.
	 */
	public PamsData InstallSectionNumber(String indistS, String inschS, String usedbasenameS, 
			String schoolYearS, PCLDataLink dlink) throws Exception{
		
		PamsData rPD = new PamsData();
		
		String SectionNumber = "";

		String haserrS = "false";
		String errmsgS = "";
		
		try{

			reMastEditorLogic rlogic = new reMastEditorLogic(dlink);

			try{
				PamsData pd = rlogic.InstallSectionNumberPD(indistS, inschS, usedbasenameS, 
						schoolYearS, false,dlink);

				Vector sectV = new Vector(1,1);
				
				// A null result is treated as three empty elements, which leads to the fixed
				// message that no number could be generated.
				if (pd != null){
					sectV = pd.get_ROWS();
				}else{
					sectV.addElement(""); sectV.addElement(""); sectV.addElement("");
				}
				
				pd = null;
				
				SectionNumber = StringUtil.scrub(sectV.elementAt(0).toString());
				
				try{					
					haserrS = StringUtil.scrub(sectV.elementAt(1).toString());
					errmsgS = StringUtil.scrub(sectV.elementAt(2).toString());					
				}catch (Exception getsection){
					getsection.printStackTrace();
				}

				// An empty number is an error even when the generator flagged none.
				if (SectionNumber.equals("")){
					
					Vector rowsV = new Vector(1,1);

					rowsV.addElement(SectionNumber);
					rowsV.addElement("true");
					if ( haserrS.equals("true") && (!errmsgS.equals("")) ){
						rowsV.addElement(errmsgS);
					}else {
						rowsV.addElement("No section number could be generated.");					
					}

					try{
						rPD.set_ROWS((Vector)rowsV.clone());
						
						rowsV = null;
												
					}catch (Exception e){
						e.printStackTrace();
					}

					return rPD;

				}else if ((haserrS.equals("true")) && (!errmsgS.equals(""))){
					
					Vector rowsV = new Vector(1,1);

					rowsV.addElement(SectionNumber);
					rowsV.addElement("true");
					if (haserrS.equals("true")){
						rowsV.addElement(errmsgS);
					}else {
						rowsV.addElement("No section number could be generated.");
					}

					try{
						rPD.set_ROWS((Vector)rowsV.clone());
						rowsV = null;						
						
					}catch (Exception e){
						e.printStackTrace();
					}

					return rPD;

				}

			}catch (Exception e){
				// Exceptions from the generator produce an error row that keeps any number already
				// read.
				e.printStackTrace();
				
				try{
					Vector rowsV = new Vector(1,1);

					rowsV.addElement(SectionNumber);
					rowsV.addElement("true");
					rowsV.addElement("Problem generating a section number.  "+e.getMessage());

					rPD.set_ROWS((Vector)rowsV.clone());

					rowsV = null;

					return rPD;

				}catch (Exception e2){
					e2.printStackTrace();
				}				
			}

		}catch (Exception e){
			e.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem generating a section number.  "+e.getMessage();
		}

		// Success path: the rows repeat the number, the flag as the generator gave it and its
		// message.
		try{
			Vector rowsV = new Vector(1,1);

			rowsV.addElement(SectionNumber);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);

			rPD.set_ROWS((Vector)rowsV.clone());

			rowsV = null;
			
		}catch (Exception e){
			e.printStackTrace();
		}

		return rPD;


	}

	/**
	 * Same as the full form below, with teams always imported.
	 */
	public PamsData insertRemoteSection(
			String importdistS, String importschoolS, String rowsectionS, String rowdistS, String rowschS, String schoolYearS, 
			Vector selectedV, String usedbasenameS, String lognameS, String logipS, PCLDataLink dlink,String versionS, 
			boolean usegradeDBaseBool, boolean useweightDBaseBool) throws Exception{
		
		return this.insertRemoteSection(importdistS, importschoolS, rowsectionS, rowdistS, rowschS, schoolYearS, selectedV, usedbasenameS, 
				lognameS, logipS, dlink, versionS,usegradeDBaseBool, useweightDBaseBool, true);
	}

	/**
	 * Finds in selectedV the record matching the row district, school and section, and builds from
	 * it the insert map for reMastEditorLogic.insertResourceRecord. The new record belongs to the
	 * import district and school and keeps rowsectionS as its section. The result has an empty
	 * header and data of a Boolean error flag followed by a message.
	 */
	public PamsData insertRemoteSection(
			String importdistS, String importschoolS, String rowsectionS, String rowdistS, String rowschS, String schoolYearS, 
			Vector selectedV, String usedbasenameS, String lognameS, String logipS, PCLDataLink dlink,String versionS,
			boolean usegradeDBaseBool, boolean useweightDBaseBool, boolean importteamsBool) throws Exception{

		boolean haserrB = false;
		String errmsgS = "";
		
		try{

			reMastEditorLogic rlogic = new reMastEditorLogic(dlink);

			scMastSchedRecord msr = null;

			String sdistS = "";
			String sschS = "";
			String ssectionS = "";

			int sI = 0;

			boolean isafterFirstDayBool = true;
			// Defaults to true when no result is returned; otherwise the first element of row 0 is
			// parsed, so only the text true, in any case, keeps it true.
			PamsData tpd = rlogic.isAfterFirstSchoolDayPD(schoolYearS, importdistS, importschoolS, dlink);
			if (tpd != null){
				isafterFirstDayBool = Boolean.parseBoolean(String.valueOf(tpd.getRow(0).elementAt(0).toString()));
			}

			SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy");

			// The loop breaks on the first match, leaving sI below the size; with no match sI
			// reaches the size and the record is cleared below.
			for (sI = 0;sI < selectedV.size();sI++){

				msr = (scMastSchedRecord)selectedV.elementAt(sI);						

				sdistS = StringUtil.scrub(msr.getDistrict());
				sschS = StringUtil.scrub(msr.getSchool());
				ssectionS = StringUtil.scrub( msr.getSection() );

				if ( (sdistS.equals(rowdistS))&&(sschS.equals(rowschS))&&(ssectionS.equals(rowsectionS)) ){

					break;

				}

			}

			// Clears the record when the loop ran to the end. An empty selectedV also leaves it
			// null, since the loop body never ran.
			if (sI >= selectedV.size()){
				msr = null;
			}

			if (msr == null){

				// A missing record gives data of true and a message, with an empty header.
				Vector retV = new Vector(1,1);
				retV.addElement(true);
				retV.addElement("Unable to find the selected section for processing.");

				return new PamsData((new Vector(1,1)),(Vector)retV.clone());				
			}

			HashMap insertHM = new HashMap();

			// Each day array has six slots whose positions must match what reMastEditorLogic
			// reads: start hour, start minute, end hour, end minute, start date and end date.
			String NewMon[] = new String[6];
			String NewTue[] = new String[6];
			String NewWed[] = new String[6];
			String NewThu[] = new String[6];
			String NewFri[] = new String[6];
			String NewSat[] = new String[6];

			//must coordinate these locations with reMastEditorLogic

			//0 = start hour
			//1 = start minute
			//2 = end hour
			//3 = end minute
			//4 = start date
			//5 = end date
			
			NewMon[0] = String.valueOf(msr.getMondayStartH());
			NewMon[1] = String.valueOf(msr.getMondayStartM());
			NewMon[2] = String.valueOf(msr.getMondayEndH());
			NewMon[3] = String.valueOf(msr.getMondayEndM());
			if (msr.getDowMonStart() == null){
				NewMon[4] = "";
			}else{
				NewMon[4] = newformat.format(msr.getDowMonStart());
			}
			if (msr.getDowMonEnd() == null){
				NewMon[5] = "";
			}else{
				NewMon[5] = newformat.format(msr.getDowMonEnd());
			}
			
			NewTue[0] = String.valueOf(msr.getTuesdayStartH());
			NewTue[1] = String.valueOf(msr.getTuesdayStartM());
			NewTue[2] = String.valueOf(msr.getTuesdayEndH());
			NewTue[3] = String.valueOf(msr.getTuesdayEndM());
			if (msr.getDowTueStart() == null){
				NewTue[4] = "";
			}else{
				NewTue[4] = newformat.format(msr.getDowTueStart());
			}
			if (msr.getDowTueEnd() == null){
				NewTue[5] = "";
			}else{
				NewTue[5] = newformat.format(msr.getDowTueEnd());
			}
			
			NewWed[0] = String.valueOf(msr.getWensdayStartH());
			NewWed[1] = String.valueOf(msr.getWensdayStartM());
			NewWed[2] = String.valueOf(msr.getWensdayEndH());
			NewWed[3] = String.valueOf(msr.getWensdayEndM());
			if (msr.getDowWenStart() == null){
				NewWed[4] = "";
			}else{
				NewWed[4] = newformat.format(msr.getDowWenStart());
			}
			if (msr.getDowWenEnd() == null){
				NewWed[5] = "";
			}else{
				NewWed[5] = newformat.format(msr.getDowWenEnd());
			}
			
			NewThu[0] = String.valueOf(msr.getThursdayStartH());
			NewThu[1] = String.valueOf(msr.getThursdayStartM());
			NewThu[2] = String.valueOf(msr.getThursdayEndH());
			NewThu[3] = String.valueOf(msr.getThursdayEndM());
			if (msr.getDowThuStart() == null){
				NewThu[4] = "";
			}else{
				NewThu[4] = newformat.format(msr.getDowThuStart());
			}
			if (msr.getDowThuEnd() == null){
				NewThu[5] = "";
			}else{
				NewThu[5] = newformat.format(msr.getDowThuEnd());
			}
			
			NewFri[0] = String.valueOf(msr.getFridayStartH());
			NewFri[1] = String.valueOf(msr.getFridayStartM());
			NewFri[2] = String.valueOf(msr.getFridayEndH());
			NewFri[3] = String.valueOf(msr.getFridayEndM());
			if (msr.getDowFriStart() == null){
				NewFri[4] = "";
			}else{
				NewFri[4] = newformat.format(msr.getDowFriStart());
			}
			if (msr.getDowFriEnd() == null){
				NewFri[5] = "";
			}else{
				NewFri[5] = newformat.format(msr.getDowFriEnd());
			}
			
			NewSat[0] = String.valueOf(msr.getSaturdayStartH());
			NewSat[1] = String.valueOf(msr.getSaturdayStartM());
			NewSat[2] = String.valueOf(msr.getSaturdayEndH());
			NewSat[3] = String.valueOf(msr.getSaturdayEndM());
			if (msr.getDowSatStart() == null){
				NewSat[4] = "";
			}else{
				NewSat[4] = newformat.format(msr.getDowSatStart());
			}
			if (msr.getDowSatEnd() == null){
				NewSat[5] = "";
			}else{
				NewSat[5] = newformat.format(msr.getDowSatEnd());
			}
			
			// The inserted record uses the selected row's section number rather than a newly
			// generated one.
			insertHM.put("sectionnumberinsert", rowsectionS);

			insertHM.put("NewMon", NewMon);
			insertHM.put("NewTue", NewTue);
			insertHM.put("NewWed", NewWed);
			insertHM.put("NewThu", NewThu);
			insertHM.put("NewFri", NewFri);
			insertHM.put("NewSat", NewSat);

			// Flags and counts are passed as strings.
			insertHM.put("isafterfirstdayBool", String.valueOf(isafterFirstDayBool));
			
			// String.valueOf of the text 0 is the text 0 itself.
			insertHM.put("copyCount", String.valueOf("0"));

			insertHM.put("usedbasename", usedbasenameS);

			String dowS = "";

			try{
				if (msr.getMonday() != null){
					if (msr.getMonday().trim().equals("Y")){
						dowS = "M";
					}
				}
				if (msr.getTuesday() != null){
					if (msr.getTuesday().trim().equals("Y")){
						dowS = dowS+"T";
					}
				}
				if (msr.getWensday() != null){
					if (msr.getWensday().trim().equals("Y")){
						dowS = dowS+"W";
					}
				}
				if (msr.getThursday() != null){
					if (msr.getThursday().trim().equals("Y")){
						dowS = dowS+"R";
					}
				}
				if (msr.getFriday() != null){
					if (msr.getFriday().trim().equals("Y")){
						dowS = dowS+"F";
					}
				}
				if (msr.getSaturday() != null){
					if (msr.getSaturday().trim().equals("Y")){
						dowS = dowS+"S";
					}
				}
			}catch (Exception builddow){
				builddow.printStackTrace();
			}

			// A record with no day flagged Y is inserted as meeting Monday to Friday.
			if (dowS.equals("")){
				dowS = "MTWRF";
			}

			insertHM.put("newdows",dowS);

			insertHM.put("logname",lognameS);
			insertHM.put("logip",logipS);
			insertHM.put("datetimetest",rlogic.getCurrDateTimeStamp());
			insertHM.put("staffname", msr.getTeacher() == null ? "" : msr.getTeacher().trim());
			insertHM.put("staffid", msr.getStaffnum() == null ? "" : msr.getStaffnum().trim());
			insertHM.put("coursename", msr.getCourse() == null ? "" : msr.getCourse().trim());

			//May contain a string value, null value, or Y for what the value should be at this point
			
			insertHM.put("s1", msr.getSemester() == null ? "" : (msr.getSemester().trim().equals("Y") ? "true" : msr.getSemester().trim()));
			// As for s1 above, a semester flag Y becomes the text true, other text is passed
			// trimmed, and null becomes empty.
			insertHM.put("s2", msr.getSemester2() == null ? "" : (msr.getSemester2().trim().equals("Y") ? "true" : msr.getSemester2().trim()));
			insertHM.put("s3", msr.getSemester3() == null ? "" : (msr.getSemester3().trim().equals("Y") ? "true" : msr.getSemester3().trim()));
			insertHM.put("s4", msr.getSemester4() == null ? "" : (msr.getSemester4().trim().equals("Y") ? "true" : msr.getSemester4().trim()));

			insertHM.put("pd", msr.getPeriod() == null ? "" : msr.getPeriod().trim());
			insertHM.put("room", msr.getRoom() == null ? "" : msr.getRoom().trim() );
			insertHM.put("numpds", msr.getNumperiods() == null ? "" : msr.getNumperiods().trim() );
			insertHM.put("resogd", msr.getGrade() == null ? "" : msr.getGrade().trim() );
			insertHM.put("cdist", importdistS );
			insertHM.put("csch", importschoolS );
			insertHM.put("schoolYear", schoolYearS );
			insertHM.put("distlearn", msr.getDistlearn() == null ? "" : msr.getDistlearn().trim() );
			// Both max and remotemax take the record's remote max, and the four load counts start
			// at 0.
			insertHM.put("max", String.valueOf(msr.getRemotemax()));

			insertHM.put("lock", msr.getLocks() == null ? "" : msr.getLocks().trim() );

			//Create a lunch value based on the return of the char5 and char 6
			//fields.  If either of these fields is null, set the lunch value
			//field to the empty string
			
			String char5S = StringUtil.scrub(msr.getChar5());
			// Lunch is char5 and char6 joined by a hyphen, for example A and 3 give A-3, and is
			// empty unless both are non-blank.
			String char6S = StringUtil.scrub(msr.getChar6());
			
			String lunchS = "";
			// Both parts must be non-blank; one blank part gives an empty lunch value.
			if ( (!char5S.equals("")) && (!char6S.equals("")) ){
				lunchS = char5S+"-"+char6S;
			}
			
			insertHM.put("lunch", lunchS);
			
			// The record's own district and school, under both sets of keys, are the import site.
			insertHM.put("recsch", importschoolS );
			
			insertHM.put("schoolnumber", importschoolS );
			
			insertHM.put("recdist", importdistS );
			
			insertHM.put("district", importdistS );
			
			// The voc district and school point back to the selected row's site, so
			// buildRemoteSchoolsHashMap's scheduled test counts the remote row once this record
			// exists in resource.
			insertHM.put("vsch", rowschS);
			insertHM.put("vdist", rowdistS);

			insertHM.put("objfunc", msr.getObjfunc() == null ? "" : msr.getObjfunc().trim() );
			insertHM.put("sepsc", msr.getSeplacesetting() == null ? "" : msr.getSeplacesetting().trim() );
			insertHM.put("twelvehr", msr.getTwelvehr() == null ? "" : msr.getTwelvehr().trim() );
			// The new section starts with no load in any of the four terms.
			insertHM.put("load1", "0" );
			insertHM.put("load2", "0" );
			insertHM.put("load3", "0" );
			insertHM.put("load4", "0" );
			insertHM.put("comments", msr.getComments() == null ? "" : msr.getComments().trim() );
			// The inserted copy is local, not remote.
			insertHM.put("isremote", "false" );
			insertHM.put("remotemax", String.valueOf(msr.getRemotemax()));
			insertHM.put("collegehours", msr.getCollegeHours() == null ? "" : msr.getCollegeHours().trim());
			insertHM.put("postsecondsite", msr.getPostSecondarySite() == null ? "" : msr.getPostSecondarySite().trim());

			insertHM.put("gradetype", msr.getGradeType() == null ? "" : msr.getGradeType().trim());
			insertHM.put("reportsect", msr.getReportedSection() == null ? "" : msr.getReportedSection().trim());
			insertHM.put("weight", msr.getWeight() == null ? "" : msr.getWeight().trim());
			insertHM.put("gradeuuid", msr.getGradeScaleId() == null ? "" : msr.getGradeScaleId().trim());
			insertHM.put("weightid", msr.getWeightId() == null ? "" : msr.getWeightId().trim());
			
			insertHM.put("usegradeDBaseBool", String.valueOf(usegradeDBaseBool));
			insertHM.put("useweightDBaseBool", String.valueOf(useweightDBaseBool));
			// A blank long-name id is passed as an empty string.
			insertHM.put("longnameuuid", (msr.getLongnameUUID()==null||msr.getLongnameUUID().trim().equals("")) ? "" : msr.getLongnameUUID().trim() );
			
			// The teams flag goes into the map as a Boolean object, while the other flags are
			// strings.
			insertHM.put("importteamsBool", importteamsBool);
			
			try{insertHM.put("reteam", msr.getTeam() == null || msr.getTeam().trim().equals("") ? "" : msr.getTeam().trim() );}
			catch(Exception e){e.printStackTrace();}

			// The version text is cut to 25 characters, for example a 30-character label keeps its
			// first 25.
			if (versionS.length() > 25){
				versionS = versionS.substring(0, 25);								
			}
			insertHM.put("progversion", versionS);

			try{

				// A null result leaves succV empty, and elementAt(0) then throws into the catch
				// below, giving an insert error.
				PamsData successPD = rlogic.insertResourceRecord(insertHM, dlink);
				
				Vector succV = new Vector(1,1);
				if (successPD != null){
					succV = successPD.get_ROWS();
				}

				// Row 0 of the result must itself be a Vector; its first element is a flag and its
				// second a message.
				Vector tV = (Vector)succV.elementAt(0);
				if (tV == null){
					tV = new Vector(1,1);
				}

				// When the inserter's first flag is true, its message is returned with a false
				// error flag; any other result falls through to false with an empty message.
				if (tV.size() > 0 ){
					if (StringUtil.scrub(tV.elementAt(0).toString()).equals("true")){

						Vector retV = new Vector(1,1);
						retV.addElement(false);
						retV.addElement(StringUtil.scrub(tV.elementAt(1).toString()));
																
						return new PamsData(new Vector(1,1),(Vector)retV.clone());
						
					}
				}

			}catch (Exception insertrec){
				// An exception becomes an error result whose message starts with the fixed insert
				// text.
				insertrec.printStackTrace();
				haserrB = true;
				errmsgS = "Problem inserting a remote section.  "+insertrec.getMessage();
			}

		}catch (Exception insreso){
			insreso.printStackTrace();
			haserrB = true;
			errmsgS = "Problem inserting a remote section.  "+insreso.getMessage();
		}

		// Data is the Boolean error flag followed by the message, with an empty header.
		Vector dataV = new Vector(1,1);

		try{
			dataV.addElement(haserrB);
			dataV.addElement(errmsgS);
		}catch (Exception e){
			e.printStackTrace();
		}

		return new PamsData((new Vector(1,1)),(Vector)dataV.clone());

	}

	/**
	 * Turns text into an SQL literal for concatenated SET clauses: null or blank becomes the bare
	 * word null, and any other text is trimmed and wrapped in single quotes, so a formatted date d
	 * becomes 'd'.
	 */
	public String fixdate(String indateS) throws Exception{
		if (indateS == null){ indateS = ""; }
		indateS = indateS.trim();
		// The word null is returned unquoted so the column receives SQL NULL rather than the text
		// null.
		if (indateS.equals("")){
			indateS = "null";
		}else{
			indateS = "'"+indateS+"'";
		}

		return indateS;
	}

	
	/**
	 * Applies one change, chosen by changetype, to the same section at each site returned by
	 * getRemotelyScheduledSections, except the given voc district and school. For each site it
	 * updates the resource master schedule, optionally the schedules, and for some change types
	 * the blocks. The result has headers hasserr and errmsg and one row of the flag text and a
	 * message. A master schedule error returns at once; schedule and block errors are gathered and
	 * reported after all sites.
	 */
	public PamsData updateMSchedStuschedBlocks(HashMap params, PCLDataLink dlink, secAdd SA) throws Exception{

		// The data row always holds two strings matching these headers: true or false, then the
		// message.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("hasserr");
		headV.addElement("errmsg");

		boolean use18nBool = false;
		
		try{
			if (params.containsKey("use18nBool")){
				// The value is cast to Boolean, so a String value throws ClassCastException, which
				// is printed and leaves the flag false.
				use18nBool = (Boolean)params.get("use18nBool");
			}
		}catch (Exception e){e.printStackTrace();}
		
		try{
			
			boolean updateResourceBool = true;
			try{
				if (params.containsKey("updateResourceBool")){
					// Without the key, the resource master schedule is updated; only the text
					// false, in any case, turns that off.
					updateResourceBool = Boolean.parseBoolean(params.get("updateResourceBool").toString());
				}
			}catch (Exception e){e.printStackTrace();}
			
			reMastEditorLogic rlogic = new reMastEditorLogic(dlink);
			
			PamsData rPD = null;

			String yearS = StringUtil.scrub(params.get("year").toString());
			String districtS = StringUtil.scrub(params.get("district").toString());
			// School is not scrubbed and is trimmed only later; these required keys throw inside
			// the try when missing and return the general error row.
			String schoolS = params.get("school").toString();
			String sectionS = StringUtil.scrub(params.get("section").toString());				

			String vdistrictS = StringUtil.scrub(params.get("vdistrict").toString());
			String vschoolS = StringUtil.scrub(params.get("vschool").toString());

			String changetypeS = StringUtil.scrub(params.get("changetype").toString());
			String teanameS = StringUtil.scrub(params.get("teaname").toString());
			String teaidS = StringUtil.scrub(params.get("teaid").toString());
			String coursenameS = StringUtil.scrub(params.get("coursename").toString());
			String coursegdS = StringUtil.scrub(params.get("coursegrade").toString());

			String lognameS = StringUtil.scrub(params.get("logname").toString());
			String logipS = StringUtil.scrub(params.get("logip").toString());

			String versionS = StringUtil.scrub(params.get("progversion").toString());

			String roomS = "";
			String objfunctS = "";
			String newremotevalS = "";
			String fieldS = "";
			String numperiodsS = "1";
			// Course uuid becomes an SQL literal: a value is quoted with a trailing space, blank
			// becomes the bare word null.
			String courseuuidS = "null";
			
			// Without the key the default text null is scrubbed, and the code below then quotes
			// the result unless it is blank.
			if (params.containsKey("courseuuid")){
				courseuuidS = StringUtil.scrub( (String)params.get("courseuuid") );
			}
			
			if (!courseuuidS.equals("")){
				courseuuidS = "'"+courseuuidS+"' ";
			}else{
				courseuuidS = "null";
			}
			
			//make blank or null values a '1' in this case
			if (params.containsKey("numperiods")){
				numperiodsS = StringUtil.scrub( (String)params.get("numperiods") );
			}
			// A blank period count is sent as 1.
			if (numperiodsS.equals("")){
				numperiodsS = "1";
			}

			if (params.containsKey("field")){
				try{
					fieldS = StringUtil.scrub( (String)params.get("field") );
				}catch (Exception e){ e.printStackTrace(); }
			}

			// newremotevalS is used as given, so for most change types the caller must pass a
			// complete SQL literal.
			if (params.containsKey("newremotevalS")){
				try{
					newremotevalS = (String)params.get("newremotevalS");
				}catch (Exception e){ e.printStackTrace(); }
			}
			
			// Lists extra change types that are themselves column names, used by the last branch
			// of the change chain.
			Vector remoteOthValsV = new Vector(1,1);
			try{
				if (params.containsKey("remoteOthValsV")){
					remoteOthValsV = (Vector)params.get("remoteOthValsV");
					if (remoteOthValsV == null){
						remoteOthValsV = new Vector(1,1);
					}
				}
			}catch (Exception e){ e.printStackTrace(); }

			if (params.containsKey("room")){
				roomS = StringUtil.scrub(params.get("room").toString());
			}

			if (params.containsKey("objfunction")){
				objfunctS = StringUtil.scrub(params.get("objfunction").toString());
			}

			if (schoolS == null){ 
				schoolS = ""; 
			}
			schoolS = schoolS.trim();
			

			// A one-character grade is padded, for example 9 becomes 09, to match the stored grade
			// form.
			if ( (!coursegdS.equals("")) && (coursegdS.length() < 2) ){
				coursegdS = "0"+coursegdS;
			}
			
			//---get the schedules of the local section number
				
					HashMap hm = new HashMap();
					
					// The lookup always reads resource, leaves the school blank and tests the voc
					// district and school given.
					hm.put("usedbasename","resource");
					
					hm.put("year",yearS); 
					hm.put("district",districtS); 
					hm.put("school","");
					hm.put("section",sectionS);
					hm.put("vocdistrict",vdistrictS); 
					hm.put("vocschool",vschoolS);
					hm.put("testvocinfo","true");
					hm.put("use18nBool", use18nBool);
					
						rPD = null;
						
						try{
							// A failure here is printed and leaves rPD null, so no site is updated
							// and the method reports success.
							rPD = rlogic.getRemotelyScheduledSections(hm, dlink);
						}catch(Exception getpd){getpd.printStackTrace();}
						
					Vector remoteInfoForChangeV = new Vector(1,1);
					if (rPD != null){
						try{
							// Row 0 holds the site Vectors, row 1 the error flag and row 2 the
							// message; an error returns at once.
							remoteInfoForChangeV = (Vector)(rPD.get_ROWS()).elementAt(0);
						}catch (Exception e){ e.printStackTrace(); }
						
						try{
														
							// Both a true flag and a non-blank message are needed to stop here.
							String haserrS = StringUtil.scrub((String)rPD.get_ROWS().elementAt(1));
							String errmsgS = StringUtil.scrub((String)rPD.get_ROWS().elementAt(2));							
							if (haserrS.equals("true") && !errmsgS.equals("")){
								dataV = new Vector(1,1);
								dataV.addElement("true"); dataV.addElement(errmsgS);
								return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
							}
							
						}catch (Exception e){ e.printStackTrace(); }
					}
					
					rPD = null;
					
					//----generate a vector of information used in the update
					
					PamsData uPD = null;
					
					// A missing site list means the loop does nothing.
					if (remoteInfoForChangeV == null){
						remoteInfoForChangeV = new Vector(1,1);
					}
					
					
					// Schedule and block errors are collected across sites and reported after the
					// loop; only the last message of each kind is kept.
					boolean schederrB = false;
					String schederrS = "";
					boolean blockerrB = true;
					String blockserrS = "";
					
					
					for (int rI = 0;rI < remoteInfoForChangeV.size();rI++){
						
						// Each site Vector gives district at 0, school at 1, record number at 3,
						// voc school at 4, voc district at 5, remote flag at 6, teacher at 7 and
						// id at 8; element 2 is not read.
						Vector tV = (Vector)remoteInfoForChangeV.elementAt(rI);
						
						String tdistS = tV.elementAt(0).toString();
						String tschS = tV.elementAt(1).toString();
						String trecnumS = tV.elementAt(3).toString();
						String tvocschS = tV.elementAt(4).toString();
						String tvocdistS = tV.elementAt(5).toString();
						String tisremoteS = tV.elementAt(6).toString();
						String tteacherS = tV.elementAt(7).toString();
						String tidS = tV.elementAt(8).toString();
						
						if (tdistS == null){ tdistS = ""; }
						tdistS = tdistS.trim();
						if (tschS == null){ tschS = ""; }
						tschS = tschS.trim();
						
						// Skips the site that is itself the voc district and school. For example,
						// with voc 12 and 345, the site 12/345 is left alone and 12/400 is
						// updated.
						if ((!tdistS.equals(vdistrictS)) || (!tschS.equals(vschoolS))){ //don't update the vocational district and school
							
							if (trecnumS == null){ trecnumS = ""; }
							trecnumS = trecnumS.trim();
							
							if (tvocschS == null){ tvocschS = ""; }
							tvocschS = tvocschS.trim();
							
							if (tvocdistS == null){ tvocdistS = ""; }
							tvocdistS = tvocdistS.trim();
							
							if (tisremoteS == null){ tisremoteS = ""; }
							tisremoteS = tisremoteS.trim();
							
							if (tidS == null){ tidS = ""; }
							tidS = tidS.trim();
							
							if (tteacherS == null){ tteacherS = ""; }
							tteacherS = tteacherS.trim();
							
							//generate the resource update and the schedules period update
							//that will be done later
							
							boolean upschedBool = false;
							
							// Master schedule text carries its own set keyword, while the
							// schedules text does not.
							String mschedupdatevalueS = "";
							String schedupdatevalueS = "";
							
							//----Check the change type and generate the appropriate change strings
							
							if (changetypeS.equals("staffchanged")){
								
								// A staff change sets teacher, staff number, room and object
								// function on the master schedule, and teacher, staff number and
								// room on the schedules.
								mschedupdatevalueS = " set reteacher='"+teanameS+"',"+
								"restaffnum='"+teaidS+"', "+
								"reroom='"+roomS+"', "+
								"reobjfunct='"+objfunctS+"' ";
								
								schedupdatevalueS = " sctea='"+teanameS+"',"+
								"scstaffnum='"+teaidS+"', "+
								"scclsrm = '"+roomS+"' ";
								
								upschedBool = true;
								
							}else if (changetypeS.equals("coursechanged")){
								
								// A course change sets course, padded grade, period count and
								// course uuid on the master schedule, and course, grade and uuid
								// on the schedules.
								mschedupdatevalueS = " set recourse='"+coursenameS+"',"+
								"regrade='"+coursegdS+"' "+
								", renumperiods='"+numperiodsS+"', "+
								"recourseuuid="+courseuuidS;
								
								schedupdatevalueS = " sccor='"+coursenameS+"',"+
								"scgrade='"+coursegdS+"', "+
								"sccourseuuid="+courseuuidS;
								
								upschedBool = true;
								
							}else if (changetypeS.equals("renumperiods")){
								
								// Only the master schedule period count is set; if
								// updateSchedprdBool is true, the check below rejects the change
								// because no schedules text was built.
								mschedupdatevalueS = " set renumperiods='"+numperiodsS+"' ";
								
							}else if (changetypeS.equals("reperiod")){
								
								// Single quotes are stripped from the new period before it is
								// quoted again, for example '3' becomes 3 and then '3'.
								try{newremotevalS = newremotevalS.replace("'","");}
								catch(Exception e){e.printStackTrace();}
								
								//remote update
								mschedupdatevalueS = " set reperiod='"+newremotevalS+"' ";								
								//update of the schedule record
								schedupdatevalueS = " scclsprd='"+newremotevalS+"' ";

								try{
									if (params.containsKey("updateSchedprdBool")){
										upschedBool = Boolean.parseBoolean(params.get("updateSchedprdBool").toString());										
									}
								}catch (Exception e){ e.printStackTrace(); }

							}else if ((changetypeS.equals("semchanged")) && (!newremotevalS.equals(""))){
								
								// The field name and value are inserted as given, and a blank
								// value lets the chain fall through to later branches.
								mschedupdatevalueS = " set "+fieldS+"="+newremotevalS;

							}else if (changetypeS.equals("remotemaxchanged")){
								
								// For these change types the value goes into the SET text without
								// added quotes, so the caller supplies the literal.
								mschedupdatevalueS = " set reremotemax="+newremotevalS;
								
							}else if (changetypeS.equals("comments")){
								
								mschedupdatevalueS = " set recomments="+newremotevalS+" ";							
								
							}else if (changetypeS.equals("room")){
								
								mschedupdatevalueS = " set reroom="+newremotevalS+" ";
								
							}else if (changetypeS.equals("reportsect")){								
								mschedupdatevalueS = " set rereportsec="+newremotevalS+" ";
							}else if (remoteOthValsV.contains(changetypeS)){
								mschedupdatevalueS = " set "+changetypeS+"="+newremotevalS+" ";
							}
							
							// When updateSchedprdBool is present, it replaces the schedules choice
							// made above for every change type. For example, a staff change with
							// false skips the schedules, and a room change with true sets the
							// schedules room from the room parameter.
							try{
								if (params.containsKey("updateSchedprdBool")){
									upschedBool = Boolean.parseBoolean(params.get("updateSchedprdBool").toString());
									if (upschedBool && changetypeS.equals("room")){
										schedupdatevalueS = " scclsrm='"+roomS+"' ";
									}
								}
							}catch (Exception e){ e.printStackTrace(); }
							
							// Rejects the change when no master schedule text was built, or when
							// schedules are wanted but have no text.
							if ( (mschedupdatevalueS.equals("")) || ((upschedBool) && (schedupdatevalueS.equals("")))){
								dataV.addElement("true"); dataV.addElement("Invalid change type found");
								return new PamsData(headV,dataV);
							}
							
							//----update the remote resource master schedule with the values
							
							if (updateResourceBool){
								//the set text holds the field name, change type and new value as given: take only plain column names, each
								//set to a quoted text, a number, null, true or false
								String litS = "(?:'(?:[^']|'')*'|-?[\\d.]+|null|true|false)";
								// For example, " set reroom='B12'" and " set a=1, b=null" pass,
								// while " set reroom=B12" fails because B12 is not a literal. A
								// teacher name with an unpaired apostrophe also fails. The check
								// runs only when the resource update is on.
								if (!mschedupdatevalueS.matches("(?i)\\s*set\\s+\\w+\\s*=\\s*" + litS + "(\\s*,\\s*\\w+\\s*=\\s*" + litS + ")*\\s*")){
									dataV.addElement("true"); dataV.addElement("Invalid change value found");
									return new PamsData(headV,dataV);
								}
								// Each site is updated in resource by year, that site's district
								// and school, and the quoted section.
								HashMap uhm = new HashMap();
								
								uhm.put("useddbasename","resource");
								uhm.put("setvalues",mschedupdatevalueS);
								uhm.put("logname",lognameS);
								uhm.put("logip",logipS);
								uhm.put("datetimetest",rlogic.getCurrDateTimeStamp());
								uhm.put("year",yearS);
								uhm.put("district",tdistS);
								uhm.put("school",tschS);
								uhm.put("section","'"+sectionS+"'");
								uhm.put("teacher","");
								uhm.put("teaid","");
								uhm.put("testteabool","false");
								uhm.put("progversion",versionS);
								
								uPD = rlogic.updateResourceBySectionNumber(uhm, dlink);
								
								try{
									if (uPD != null){
										
										String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
										String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
										
										// The first master schedule error returns at once; sites
										// handled earlier keep their changes.
										if ((herrS.equals("true")) && (!errormsgS.equals(""))){
											Vector tmpV = new Vector(1,1);
											tmpV.addElement("true");
											tmpV.addElement(errormsgS);
											return new PamsData(headV,tmpV);
										}
										
									}
								}catch (Exception e){ e.printStackTrace(); }		
								uPD = null;
							}
							//----update the schedules period array, use the sectionS
													
							if (upschedBool){

								// Renames schedule fields of the section at this site; the final
								// true is passed as it stands.
								PamsData bPD = rlogic.updateSetSchedprdElementsOnSection(sectionS, yearS, tdistS, tschS, schedupdatevalueS, dlink, true);

								try{
									if (bPD != null){

										String herrS = StringUtil.scrub((bPD.get_ROWS().elementAt(0)).toString());
										String errormsgS = StringUtil.scrub((bPD.get_ROWS().elementAt(1)).toString());

										// A schedules error is saved and processing goes on; a
										// later site's message replaces it.
										if ((herrS.equals("true")) && (!errormsgS.equals(""))){								
											schederrB = true;
											schederrS = errormsgS;
										}

									}
								}catch (Exception e){ e.printStackTrace(); }

								bPD = null;
							}
							
							//check the type, set only the block elements to be updated
							
							Vector updateelemV = new Vector(1,1);
							String classperiodS = "";
							
							// For period and room changes, a missing updateBlocksBool key turns
							// the block update off; only the text true, in any case, keeps it on.
							boolean updateBlocksBool = true;
							
							if (changetypeS.equals("staffchanged")){
								updateelemV.addElement("teacher");
							}else if (changetypeS.equals("coursechanged")){
								updateelemV.addElement("course");
							}else if (changetypeS.equals("reperiod")){
								updateelemV.addElement("period");
								classperiodS = newremotevalS;
								try{
									// Both single quotes and backquotes are removed, so '3'
									// becomes 3 for the block period.
									classperiodS = classperiodS.replaceAll("'",""); classperiodS = classperiodS.replaceAll("`","");
								}catch (Exception e){ e.printStackTrace(); }
								
								// Only the text true, in any case, keeps the period block update
								// on.
								if (params.containsKey("updateBlocksBool")){
									try{
										updateBlocksBool = Boolean.parseBoolean(params.get("updateBlocksBool").toString());
									}catch (Exception e){ e.printStackTrace(); }
								}else{
									updateBlocksBool = false;
								}

								if (!updateBlocksBool){
									updateelemV = new Vector(1,1);
								}
								
							}else if (changetypeS.equals("room")){
								
								updateelemV.addElement("blroom");
								
								if (params.containsKey("updateBlocksBool")){
									try{
										updateBlocksBool = Boolean.parseBoolean(params.get("updateBlocksBool").toString());
									}catch (Exception e){ e.printStackTrace(); }
								}else{
									updateBlocksBool = false;
								}

								if (!updateBlocksBool){
									updateelemV = new Vector(1,1);
								}
							}
							
							// A non-empty list means block updates are wanted for this site.
							if (updateelemV.size() > 0){
										// An empty Vector is appended after the field names and
										// passed on as it stands.
										updateelemV.addElement( new Vector(1,1) );
										
										HashMap uhm = new HashMap();
										uhm.put("updateelems",updateelemV);
										uhm.put("year",yearS);
										uhm.put("district",tdistS);
										uhm.put("school",tschS);
										uhm.put("oldtea","");
										uhm.put("newtea",teanameS);
										uhm.put("classperiod",classperiodS);
										uhm.put("room",roomS);
										uhm.put("coursename",coursenameS);
										uhm.put("dow","");
										uhm.put("section",sectionS);
										uhm.put("newhrteaid",teaidS);
										uhm.put("use18nBool",use18nBool);
										HashMap updateBlocksHM = new HashMap();
										// The outer map keys the request as update followed by the
										// section number.
										updateBlocksHM.put(("update"+sectionS), uhm);
										
										HashMap proginfoHM = new HashMap();
										proginfoHM.put("dlink", dlink);
										
										// The block result uses element 0 as the flag and element
										// 1 as the message; a null result throws and is printed.
										PamsData resultsPD = rlogic.updateBlocks(updateBlocksHM, dlink, proginfoHM, SA);
		
										try{
											
											String haserrS = StringUtil.scrub((resultsPD.get_ROWS().elementAt(0)).toString());
											String errorS = StringUtil.scrub((resultsPD.get_ROWS().elementAt(1)).toString());
											
											resultsPD = null;
											
											// A block error is saved with a note and processing
											// goes on; a later message replaces it.
											if ((haserrS.equals("true")) && (!errorS.equals(""))){								
												blockerrB = true;
												blockserrS = errorS+".  All of the block records may not have been updated.";
											}
											
										}catch (Exception e){ e.printStackTrace(); }
										
										resultsPD = null;	
							}
							
						}
					}
											
					//return a general error message, any specific ones will get lost
					
					if ( schederrB || blockerrB ){
						try{
							String emsgS = "";
							
							if (schederrB && !schederrS.equals("")){
								emsgS = schederrS;
							}
							
							if (blockerrB && !blockserrS.equals("")){
								emsgS += "  "+blockserrS;
							}
							
							if ( (!emsgS.equals("")) ){
									dataV.addElement("true"); dataV.addElement(emsgS);
									
									return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
								}
						}catch (Exception e){ e.printStackTrace(); }
					}
											
		}catch (Exception e){
			// Any uncaught failure gives the true flag with a general message.
			e.printStackTrace();
			
			dataV = new Vector(1,1);
			dataV.addElement("true"); dataV.addElement("Problem updating the master schedule, schedules, and blocks:  "+e.getMessage());
			
			// The stack trace is also logged under the user's name when a secAdd was passed.
			if (SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "reRemoteSiteSelectionsLogic.updateMSchedStuschedBlocks", 
						(e.getMessage()+"  Problem updating the master schedule, schedules, and blocks."), (e.getStackTrace()));							
			}
			
			return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}

		// Success row: the flag false and an empty message.
		dataV = new Vector(1,1);
		dataV.addElement("false"); dataV.addElement("");
		
		return  new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	/**
	 * Reads the insert request from params and calls insertRemoteSection with its flags. Failure
	 * data is a single nested row of false and the message under header insokbool. Success data is
	 * flat: true and an empty string, under the same header.
	 */
	public PamsData insertRemoteSectionPD(HashMap params, PCLDataLink dlink) throws Exception{
		
		// An absent permissions key skips the check; only exactly RW passes. A rejection returns
		// headers permerror and newperm with one nested row of message and given value.
		if (params.containsKey("permissions")){
			String permS = params.get("permissions").toString();
			permS = StringUtil.scrub(permS);
			if (!permS.equals("RW")){
			 	
				Vector headV = new Vector(1,1);
				Vector dataV = new Vector(1,1);
				Vector tmpV = new Vector(1,1);
				
				headV.addElement("permerror");
				headV.addElement("newperm");
				
				tmpV.addElement("You do not have permission to insert records.");
				tmpV.addElement(permS);
				
				dataV.add((Vector)tmpV.clone());
				
				tmpV = null;
				
				return new PamsData(headV,dataV);
			}
		}

		// These required keys sit outside any try, so a missing one throws NullPointerException to
		// the caller.
		String importdistS = params.get("importdist").toString();
		String importschoolS = params.get("importschool").toString();
		String rowsectionS = params.get("rowsection").toString();
		String rowdistS = params.get("rowdist").toString();
		String rowschS = params.get("rowsch").toString();
		String schoolYearS = params.get("year").toString();
		String usedbasenameS = params.get("usedbasename").toString();
		String lognameS = params.get("logname").toString();
		String logipS = params.get("logip").toString();
		String versionS = params.get("progversion").toString();

		// The records from which insertRemoteSection picks the one matching the row district,
		// school and section.
		Vector selectedV = (Vector)params.get("selectedVec");

		boolean insOkBool = false;

		String errmsgS = "";
		
		boolean usegradeDBaseBool = false;
		boolean useweightDBaseBool = false;
		
		// Teams are imported only when importteamsBool is the text true; the shorter
		// insertRemoteSection overload always passes true instead.
		boolean importteamsBool = false;
		
		try{
			if (params.containsKey("importteamsBool")){
				importteamsBool = Boolean.parseBoolean(params.get("importteamsBool").toString());
			}
		}catch (Exception e){ e.printStackTrace(); }
		
		
		try{
			if (params.containsKey("usegradeDBaseBool")){
				usegradeDBaseBool = Boolean.parseBoolean(params.get("usegradeDBaseBool").toString());
			}
		}catch (Exception e){ e.printStackTrace(); }
		
		try{
			if (params.containsKey("useweightDBaseBool")){
				useweightDBaseBool = Boolean.parseBoolean(params.get("useweightDBaseBool").toString());				
			}
		}catch (Exception e){ e.printStackTrace(); }
		
		// The returned data is a Boolean error flag followed by a message.
		PamsData iPD = this.insertRemoteSection(importdistS, importschoolS, rowsectionS, rowdistS, rowschS, 
				schoolYearS, selectedV, usedbasenameS, lognameS, logipS, dlink, versionS,
				usegradeDBaseBool, useweightDBaseBool, importteamsBool);
		
		try{				

			// Element 0 must be a Boolean, and inverting it gives success; a missing row or a
			// wrong type throws and is printed, and success is then reported.
			insOkBool = !((Boolean)iPD.get_ROWS().elementAt(0)).booleanValue();
			errmsgS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
			
			// A failure is reported only when there is also a non-blank message.
			if ((!insOkBool) && (!errmsgS.equals(""))){								
				Vector headV = new Vector(1,1);
				Vector dataV = new Vector(1,1);
				Vector tmpV = new Vector(1,1);
				
				headV.addElement("insokbool");
				
				tmpV.addElement(false);
				tmpV.addElement(errmsgS);				
				dataV.addElement(tmpV);

				return new PamsData(headV,dataV);								
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		iPD = null;

		// Success is reported as a flat data Vector, unlike the nested failure row above.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);				

		try{
			headV.addElement("insokbool");
			dataV.addElement(true);
			dataV.addElement("");				

		}catch (Exception e){
			e.printStackTrace();
		}

		return new PamsData(headV,dataV);

	}
	
	/**
	 * The fixed label recorded with assignment changes by changeExistingSection.
	 */
	public String getVersion(){
		return "v09.15.15.1";		
	}

}
