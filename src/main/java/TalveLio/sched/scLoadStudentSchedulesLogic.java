/*
 * Serves a screen that loads students into class sections. A dispatcher picks one action from the
 * keys in the request map, and every action returns a PamsData of header and row vectors. The read
 * actions filter student records and expand master-schedule resources into one row per offered
 * semester. The schedule action inserts one schedprd record per selected student and section row,
 * and it collects undo rows, warnings about team mismatches and the unscheduled requests it
 * replaced. The undo action deletes those records, recounts the section and reinserts the replaced
 * requests. Helper methods build lookup maps whose string keys must be formed the same way on both
 * the schedule path and the undo path. Most failures are caught, printed and logged, then turned
 * into coded message strings rather than thrown to the caller.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Declares no fields, so each call works only from its arguments and the connection passed in.
 */
public class scLoadStudentSchedulesLogic {
	/**
	 * Tests the action keys in a fixed order and runs only the first one present, so a map holding
	 * several action keys runs only the earliest. Only the presence of a key counts, not its
	 * value. With no recognised key, the empty PamsData created below is returned. A new
	 * PCLDataLink wraps the connection on every call.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {
		sa = sa;
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		Connection conn = con;
		if (param.containsKey("setStuSchedDisplayTableTips")) {
			pd = setStuSchedDisplayTableTips(param);
		}
		else if (param.containsKey("scheduleTheStudents")) {
			// Writes into the caller's own map, so the entry is still there for the caller after
			// the call returns.
			param.put("callingprognameS","Load Student Schedules");
			pd = scheduleTheStudents(param,dlink,sa);
		}
		else if (param.containsKey("unscheduleTheStudents")) {
			pd = unscheduleTheStudents(param,dlink,sa);
		}
		else if (param.containsKey("getStuSelectTableTips")) {
			pd = getStuSelectTableTips(param);
		}
		else if (param.containsKey("getHiddenColsPD")) {
			// Passes only the fieldstate value on. If that key is missing the value is null, the
			// tokenizer inside throws, and the exception is caught there, giving a header with no
			// hidden columns.
			pd = getHiddenColsPD((String)param.get("fieldstate"));
		}
		else if (param.containsKey("readStuRecords")) {
			pd = readStudentRecordsPD(param,dlink,sa);
		}
		else if (param.containsKey("readMasterSchedule")) {
			pd = readMasterScheduleRecordsPD(param,dlink,sa);
		}
		
		return pd;
	}
	

	/**
	 ** Provides a tool tip description for the column/field values.
	 **
	 ** @param inparam is the calling parameters (not used)
	 **
	 ** @return a pamsdata object with two vectors; first 
	 **         vector contains the column names, second contains the column values
	 **/
	public PamsData getStuSelectTableTips(HashMap inparam) throws Exception {
		// Builds a two-column lookup from column key to tooltip text. The nine keys match, one for
		// one, the header names that readStudentRecordsPD puts on the student selection table.
		// Each row is a clone of a fresh two-element vector holding a key and its description.
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		Vector tV = new Vector(1,1);
		tV.addElement("name"); tV.addElement("Student's name");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("sidno"); tV.addElement("Student's identification number");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("gd"); tV.addElement("Student's grade level");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("ethnic"); tV.addElement("Student's ethnic code");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("gender"); tV.addElement("Student's gender code");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("homeroom"); tV.addElement("Student's homeroom teacher");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("leavedate"); tV.addElement("Student's leave date");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("team"); tV.addElement("Student's assigned team name");
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("recnum"); tV.addElement("Student master record number");
		rowsV.addElement((Vector) tV.clone());
		return new PamsData(headV,rowsV);
	}

	
	/**
	 ** Provides a tool tip description for the column/field values.
	 **
	 ** @param inparam is the calling parameters (not used)
	 **
	 ** @return a pamsdata object with two vectors; first 
	 **         vector contains the column names, second contains the column values
	 **/
	public PamsData setStuSchedDisplayTableTips(HashMap inparam) throws Exception {
		// Builds the tooltips for the scheduling display table in the same element and tipdesc
		// layout. The keys here (stuname, stusidno, section and so on) belong to that table, not
		// to the student selection table.
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		// Appended to every description, so each tip in this table also tells the user that
		// clicking a row removes it.
		String appendS = " - click anywhere in the row to remove the record (recommended to do this AFTER all of the students AND sections have been selected)";
		Vector tV = new Vector(1,1);
		tV.addElement("stuname"); tV.addElement("Student's name"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("stusidno"); tV.addElement("Student's identification number"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("stugd"); tV.addElement("Student's grade level"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("section"); tV.addElement("Section number to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("semester"); tV.addElement("Semester to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("classpd"); tV.addElement("Class period to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("teacher"); tV.addElement("Teacher to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("course"); tV.addElement("Course name to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("coursegd"); tV.addElement("Course grade level"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("room"); tV.addElement("Room number to schedule"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("stueth"); tV.addElement("Student's ethnic code"+appendS);
		rowsV.addElement((Vector) tV.clone());
		tV = new Vector(1,1);
		tV.addElement("stugend"); tV.addElement("Student's gender code"+appendS);
		rowsV.addElement((Vector) tV.clone());
		return new PamsData(headV,rowsV);
	}

	
	  /**
	   ** Return the hidden columns information for the table.
	   **
	   ** @param fieldStateS is the current state from the table; JSON format
	   **
	   ** @return load pamsdata object with the hidden columns; each element is
	   **         the actual column value
	   **   
	   **/
		public PamsData getHiddenColsPD(String fieldStateS) {
			// Parses the table state as plain text rather than as JSON. Splitting on "{" gives one
			// chunk per column object. A chunk counts as a hidden column only if it contains the
			// literal text visible:false, with no space and no quotes. Example: the chunk
			// field:"sidno",visible:false} splits on the double quote into field:, sidno and
			// ,visible:false}, so sidno is added.
			Vector headerV = new Vector(1,1);
			Vector dataV = new Vector(1,1);
			headerV.addElement("hidden");
			try {
				StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
				while(stok.hasMoreTokens()) {
					String value = stok.nextToken().toString();
					if (!value.equals("") && value.contains("visible:false")) {
						StringTokenizer vtok = new StringTokenizer(value,"\"");
						// At least two tokens must exist before the second one is taken. A chunk
						// with no quote marks at all is skipped.
						if (vtok.countTokens() > 1) {
							//the column name is the second quoted token
							vtok.nextToken();
							String cnameS = vtok.nextToken();

							if (cnameS == null) { cnameS = ""; }
							cnameS = cnameS.trim();
							// A name made only of spaces trims to empty and is dropped.
							if (!cnameS.equals("")) {
								dataV.addElement(cnameS);
							}
						}
						vtok = null;
					}
				}//while
				stok = null;
			}
			catch(Exception gethidden) { gethidden.printStackTrace(); }
			return new PamsData(headerV,dataV);
		}//end of getHiddenColsPD
	
	/**
	 ** Return the student records for the students selected.
	 **
	 ** @param param is a HashMap with the fields required to access the student database
	 ** @param dlink is a pre-connected PCLDataLink object
	 ** @param SA is a pre-connected secAdd object 
	 **
	 ** @return pamsdata object with the column names as header and one row vector per
	 **         student (name, sidno, gd, ethnic, gender, homeroom, leavedate, team, recnum)
	 **   
	 **/
	public PamsData readStudentRecordsPD(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		// Reads stu0001 rows for one year, district and school. The SQL narrows them by optional
		// lists of grades, genders, teams and ethnic codes, an optional sidno and an optional
		// as-of date. Each row is then tested in Java against the special-ed, club and sports
		// filters. Every kept row becomes a nine-element vector in header order. When
		// showemptytable is true, one blank row is returned instead of querying. On failure the
		// error is logged and the rows gathered so far are returned.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		// These hold each row's values. genderS starts out as the gender filter and is later
		// overwritten by each row's gender; ethnicS is handled the same way further down. Both
		// filters are finished with once the query has run.
		String lnameS = "", fnameS = "", mnameS = "", gdS = "", hroomS = "", ldateS = "", sidnoS = "", genderS = "", recnumS = "";
		// These stay null unless the clubs or sports filter differs from "ALL". The per-row test
		// checks the same "ALL" string first, so a null store is never asked.
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		headV.addElement("name");
		headV.addElement("sidno");
		headV.addElement("gd");
		headV.addElement("ethnic");
		headV.addElement("gender");
		headV.addElement("homeroom");
		headV.addElement("leavedate");
		headV.addElement("team");
		headV.addElement("recnum");
		try {
			String yearS, districtS, schoolS, stusidnoS, studentGradeListS, ethnicS, sportsS, clubsS, teamsS;
			String spedOnly;
			String stuteamS;
			String stugenderS, stuethnicS;
			boolean activeOnlyBool, showemptytableBool;
			Date asofdateD;
			asofdateD = null;
			// A missing key takes the default. A key whose value is anything other than "true" (in
			// any case), including null, gives false.
			if (param.containsKey("activeOnlyB")) {			activeOnlyBool = Boolean.parseBoolean((String)param.get("activeOnlyB")); } else { activeOnlyBool = true; }
			if (param.containsKey("showemptytable")) {		showemptytableBool = Boolean.parseBoolean((String)param.get("showemptytable")); } else { showemptytableBool = false; }
			// Returns a single row of nine empty strings, so the table shows only its column
			// names.
			if (showemptytableBool) {
				//blank elements so only the header column names show
				Vector colsV = new Vector(1,1);
				colsV.addElement("");		//name
				colsV.addElement("");		//sidno
				colsV.addElement("");		//gd
				colsV.addElement("");		//ethnic
				colsV.addElement("");		//gender
				colsV.addElement("");		//homeroom
				colsV.addElement("");		//leavedate
				colsV.addElement("");		//team
				colsV.addElement("");		//recnum
				dataV.addElement((Vector) colsV.clone());
				colsV = null;
			}
			else {
				// The casts expect String values. A missing list key leaves null, and the .equals
				// tests below then throw. The outer catch logs that, and only the header is
				// returned.
				yearS = (String) param.get("years");
				districtS = (String) param.get("district");
				schoolS = (String) param.get("school");
				stusidnoS = (String) param.get("sidno");
				studentGradeListS = (String) param.get("studentgradelist");
				genderS = (String) param.get("gender");
				ethnicS = (String) param.get("ethnic");
				sportsS = (String) param.get("sports");
				clubsS = (String) param.get("clubs");
				teamsS = (String) param.get("teams");
				spedOnly = (String) param.get("spedOption");
				String lognameS = (String) param.get("logname");
				// The as-of date must be a java.util.Date, not text. If it is null, asofdateS
				// stays empty and the leave-date filter is not added.
				asofdateD = (Date) param.get("asofdate");
				// This pattern matches the to_date(?,'MM/DD/YYYY') conversion in the SQL below.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String asofdateS = "";
				if (asofdateD != null) {
					try {
						asofdateS = StringUtil.scrub(sdf.format(asofdateD));
						sdf = null;
					}
					catch(Exception gdate) { gdate.printStackTrace(); 
						miscLogFile.logStackTrace(lognameS,"Load Student Schedules (problem parsing the DATE value for the 'as of date') in the logic class",gdate.getMessage(),gdate.getStackTrace()); 
						asofdateS = ""; }
				}
				lognameS = StringUtil.scrub(lognameS);
				yearS = StringUtil.scrub(yearS);
				districtS = StringUtil.scrub(districtS);
				schoolS = StringUtil.scrub(schoolS);
				stusidnoS = StringUtil.scrub(stusidnoS);
				// The lists are split before formatCSV runs, so the values bound to the
				// placeholders come from the raw input. The formatCSV results below are used only
				// for the empty, "ALL" and '' tests, and for sports and clubs they are also passed
				// to isInCodeStore.
				Vector gradeValuesV = splitListValues(studentGradeListS);
				Vector genderValuesV = splitListValues(genderS);
				Vector ethnicValuesV = splitListValues(ethnicS);
				Vector teamValuesV = splitListValues(teamsS);
				if (!studentGradeListS.equals("")) { studentGradeListS = StringUtil.formatCSV(studentGradeListS,false); }
				if (!genderS.equals("")) { genderS = StringUtil.formatCSV(genderS,false); }
				if (!ethnicS.equals("")) { ethnicS = StringUtil.formatCSV(ethnicS,false); }
				if (!sportsS.equals("ALL")) { sportsS = StringUtil.formatCSV(sportsS,false); 
					inSports = new isInCodeStore(asofdateD,dlink.getConnection(),districtS,"SPORTS",sportsS); 
				}
				if (!clubsS.equals("ALL")) { clubsS = StringUtil.formatCSV(clubsS,false);
					inClubs = new isInCodeStore(asofdateD,dlink.getConnection(),districtS,"CLUBS",clubsS);
				}
				if (!teamsS.equals("")) { teamsS = StringUtil.formatCSV(teamsS,false); }
				boolean inclNoGenderBool = true;
				// Students with a blank gender are kept when no gender list is given, or when the
				// formatted list contains an empty quoted value (''). Any other gender list leaves
				// them out.
				if (!genderS.equals("") && !genderS.contains("''"))	{ inclNoGenderBool = false; }
				boolean inclNoTeamBool = true;
				// Works like the gender rule, except that a team list of "ALL", quoted or bare,
				// also keeps students who have no team.
				if (!teamsS.equals("") && !teamsS.equals("'ALL'") && !teamsS.equals("ALL") && !teamsS.contains("''")) { inclNoTeamBool = false; }
				// The three fixed placeholders are year, district and school. Rows with a null or
				// blank grade are always excluded.
				String selectS = "select distinct stlname,stfname,stmidname,stsidno,stgrade,sthomeroom,stgender,stethnic,recnum,stldate,stteam from stu0001 where styear=? and stdistrict=? and stschool=? and (stgrade is not null and stgrade <> '') ";
				// Both the stored grade and each list value go through to_number with the same
				// mask, so '9' and '09' compare equal. The clauses are appended in this order:
				// grades, sidno, date, gender, team, ethnic. The binding code below must follow
				// that same order under the same conditions.
				if (!studentGradeListS.equals("")) { selectS += "and (to_number(stgrade,'000') in ("+listPlaceholders(gradeValuesV.size(),"to_number(?,'000')")+")) "; }
				if (!stusidnoS.equals("")) { selectS += "and stsidno=? "; }
				// Keeps students with no leave date, or whose leave date falls after the as-of
				// date.
				if (!asofdateS.equals(""))	{ selectS += " AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY')) "; }
				if (!genderS.equals(""))	{ 
					selectS += " and (stgender in ("+listPlaceholders(genderValuesV.size(),"?")+") ";
					if (inclNoGenderBool) { selectS += "or (stgender is null or stgender = '') "; } 
					selectS += ")"; 
				}
				if (!teamsS.equals("") && !teamsS.equals("'ALL'") && !teamsS.equals("ALL")) { 
					selectS += " and (stteam in ("+listPlaceholders(teamValuesV.size(),"?")+") ";
					if (inclNoTeamBool) { selectS += " or (stteam is null or stteam = '')"; }
					selectS += ")";
				}
				// Unlike the gender and team filters, the ethnic filter always keeps students
				// whose ethnic code is blank.
				if (!ethnicS.equals(""))	{ selectS += " and (stethnic in ("+listPlaceholders(ethnicValuesV.size(),"?")+") or (stethnic is null or stethnic = '') )"; }
				selectS += " order by stlname,stfname,stmidname";
								
		        PreparedStatement stuPS = null; //create a statement object for the SQL statement
		        ResultSet stuRS = null; //resultset for executing the SQL
				boolean errshownBool = false;
				try {
					stuPS = dlink.prepareStatement(selectS,false);
					stuPS.setString(1,yearS);
					stuPS.setString(2,districtS);
					stuPS.setString(3,schoolS);
					// The optional parameters start at index 4, after the three fixed ones.
					// Example: grades '09,10', no sidno and an as-of date bind the grades at 4 and
					// 5 and the date at 6, and the gender values then start at 7.
					int ndxI = 4;
					if (!studentGradeListS.equals("")) {
						for (int g=0;g < gradeValuesV.size();g++) { stuPS.setString(ndxI,(String) gradeValuesV.elementAt(g)); ndxI++; }
					}
					if (!stusidnoS.equals("")) { stuPS.setString(ndxI,stusidnoS); ndxI++; }
					if (!asofdateS.equals("")) {
						stuPS.setString(ndxI,asofdateS); ndxI++;
					}
					if (!genderS.equals("")) {
						for (int g=0;g < genderValuesV.size();g++) { stuPS.setString(ndxI,(String) genderValuesV.elementAt(g)); ndxI++; }
					}
					if (!teamsS.equals("") && !teamsS.equals("'ALL'") && !teamsS.equals("ALL")) {
						for (int t=0;t < teamValuesV.size();t++) { stuPS.setString(ndxI,(String) teamValuesV.elementAt(t)); ndxI++; }
					}
					if (!ethnicS.equals("")) {
						for (int t=0;t < ethnicValuesV.size();t++) { stuPS.setString(ndxI,(String) ethnicValuesV.elementAt(t)); ndxI++; }
					}
					stuRS = stuPS.executeQuery();
					fnameS = ""; mnameS = ""; recnumS = "";
					stugenderS = "";
					stuethnicS = ""; ldateS = ""; stuteamS = "";
					isSped isSpedstu = null;
					// The special-ed test runs only for the exact values "Sped Only" or "Non
					// Sped". Any other value builds no isSped object and keeps every student.
					if ((spedOnly.equals("Sped Only") || spedOnly.equals("Non Sped"))) {
						isSpedstu = new isSped(asofdateD,dlink.getConnection(),yearS,schoolS,false);
					}
		        	if (stuRS != null) {
		        		// first() needs a scrollable result set. The loop reads the current row
		        		// before calling next(), so the first row is not skipped, and it stops
		        		// when next() returns false.
		        		if (stuRS.first()) {
		        			while (true) {//assume at least one record
		            			lnameS = StringUtil.scrub(stuRS.getString("stlname"));
		            			fnameS = StringUtil.scrub(stuRS.getString("stfname"));
		            			mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
		            			gdS = StringUtil.scrub(stuRS.getString("stgrade"));
		            			hroomS = StringUtil.scrub(stuRS.getString("sthomeroom"));
		            			sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
		            			ethnicS = StringUtil.scrub(stuRS.getString("stethnic"));
		            			genderS = StringUtil.scrub(stuRS.getString("stgender"));
		            			recnumS = StringUtil.scrub(stuRS.getString("recnum"));
		            			ldateS = StringUtil.scrub(stuRS.getString("stldate"));
		            			stuteamS = StringUtil.scrub(stuRS.getString("stteam"));
		            			// Builds the name as "Last, First Middle", for example "LAST,
		            			// FIRST MID". scheduleTheStudents splits this text back apart at
		            			// the first comma and then the first space, so the format must
		            			// stay in step with that split.
		            			String stunameS = lnameS;
		            			if (!fnameS.equals("")) { stunameS += ", " + fnameS; }
		            			if (!mnameS.equals("")) { stunameS += " " + mnameS; }
		            			stunameS = stunameS.trim();
		            			boolean addStuBool = true;
		            			// If the special-ed lookup throws, the error is logged and
		            			// addStuBool stays true, so the student is kept.
		            			if (isSpedstu != null) {
		            				try {
		            					if (spedOnly.equals("Sped Only")) {
		            						if (!isSpedstu.wasSpedStudent(sidnoS,asofdateS)) { addStuBool = false; }
		            					}
		            					else if (spedOnly.equals("Non Sped")) {
		            						if (isSpedstu.wasSpedStudent(sidnoS,asofdateS)) { addStuBool = false; }			
		            					}
		            				}
		            				catch(Exception e) {
		            					e.printStackTrace();
		            					if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readStudentRecordsPD",e.getMessage()+"  Problem getting the 'sped' information for the students.",e.getStackTrace()); }
		            				}
		            			}
		            			//clubs and sports filters
		            			if (!clubsS.equals("ALL") && !inClubs.isInCodeStore(sidnoS)) { addStuBool = false; }
		            			if (!sportsS.equals("ALL") && !inSports.isInCodeStore(sidnoS)) { addStuBool = false; }
		            			// A row that fails any filter is simply left out. The loop still
		            			// moves on to the next record.
		            			if (addStuBool) {
				            		Vector colsV = new Vector(1,1);
				            		colsV.addElement(stunameS);			//name
				            		colsV.addElement(sidnoS);			//sidno
				            		colsV.addElement(gdS);				//gd
				            		colsV.addElement(ethnicS);			//ethnic
				            		colsV.addElement(genderS);			//gender
				            		colsV.addElement(hroomS);			//homeroom
				            		colsV.addElement(ldateS);			//leavedate
				            		colsV.addElement(stuteamS);			//team
				            		colsV.addElement(recnumS);			//recnum
				            		dataV.addElement((Vector) colsV.clone());
				            		colsV = null;
		            			}
		            			//get the next record
		            			if (!stuRS.next()) { break; }
		        			}
		        		}
		        	}
		        	stuPS = null;
		        	stuRS = null;
				}
		        catch(Exception e) {
		        	e.printStackTrace();
		        	if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readStudentRecordsPD",e.getMessage()+"  Problem processing the selected student records.",e.getStackTrace()); }
		        }    
			}//if not empty table
	    }
	    catch (Exception e) { 
	    	e.printStackTrace(); 
	    	if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readStudentRecordsPD",e.getMessage()+"  Problem reading the student records for processing.",e.getStackTrace()); }
	    }
		// Returns clones, so the vectors built here are not shared with the result.
		return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
	}//end of readStudentRecordsPD
	
	/**
	 ** Return the master schedule records for the selection; one row per semester
	 ** that a resource is offered in.
	 **
	 ** @param param is a HashMap with the fields required to access the master schedule database
	 ** @param dlink is a pre-connected PCLDataLink object
	 ** @param SA is a pre-connected secAdd object 
	 **
	 ** @return load pamsdata object; first element is a PamsData with the master schedule rows,
	 **         second element is an error String (empty)
	 **   
	 **/
	public PamsData readMasterScheduleRecordsPD(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		// The normal result is nested: loadPD's rows are the inner mschedPD followed by errorS,
		// which stays empty. The inner PamsData uses the caller's headersV as its header, and each
		// of its rows is a one-element vector holding one scMastSchedRecord. The one exception is
		// an empty resource read, which returns the inner PamsData directly with an error row.
		PamsData loadPD = new PamsData();
		PamsData mschedPD = new PamsData();
		String errorS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		com.belbetec.PamsDataTypes.Types.scMastSchedRecord[] ms = null;
		// headV becomes the caller's own vector, so anything added to it below, such as the blank
		// column on the no-data path, is visible to the caller.
		headV = (Vector) param.get("headersV"); 
		String countryS = "US";
		// Falls back to "US" when the country key is missing or its value scrubs to an empty
		// string.
		try { if (param.containsKey("country"))	{			
			countryS = StringUtil.scrub((String) param.get("country"));
			if (countryS.equals("")) { countryS = "US"; }
		} } catch (Exception e) { e.printStackTrace(); } 
		try {
			boolean showemptytableBool = Boolean.parseBoolean((String)param.get("showemptytable"));
			scMastSchedUtility scu = new scMastSchedUtility();
			// Asks loadSingleRecord for a record with a null result set, which yields one
			// placeholder row, so an empty table still renders. A failure there is printed and
			// leaves ms[0] null.
			if (showemptytableBool) {
				try {
					ms = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[1];
					try {
						HashMap oHM = new HashMap();
						oHM.put("resultSet",null);
						oHM.put("coursesHM",null);
						oHM.put("country",countryS);
						PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA); oHM = null;
						ms[0] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
						tPD = null;
					}
					catch(Exception e) { e.printStackTrace(); }
					Vector rowV = new Vector();
					rowV.add(ms[0]);
					dataV.add((Vector) rowV.clone());
					rowV = null;
					mschedPD = new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
				}
				catch(Exception e) { e.printStackTrace();
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem setting up an empty row for the master schedule table.",e.getStackTrace()); }
				}
			}
			else {
				String schoolyearS, districtS, schoolS, gdlistS, cplistS, teamsS, lognameS, usedbasenameS;
				boolean defsortorderBool = true, inclobsBool = false, showcommentsBool = false, includecoursequeryBool = true, isWebsortingBool = true;
				String esoelementsS;
				schoolyearS = (String) param.get("schoolyear");
				districtS = (String) param.get("schooldistrict");
				schoolS = (String) param.get("schoolnumber");
				gdlistS = (String) param.get("mschedgdlist");
				cplistS = (String) param.get("cplist");
				teamsS = (String) param.get("teams");
				lognameS = (String) param.get("logname");
				usedbasenameS = (String) param.get("usedbasename");
				lognameS = StringUtil.scrub(lognameS);
				schoolyearS = StringUtil.scrub(schoolyearS);
				districtS = StringUtil.scrub(districtS);
				// Runs formatCSV on the school list only when it is non-empty and does not already
				// contain a quote mark, so a list that was already formatted is passed through
				// unchanged.
				if (!schoolS.equals("") && !schoolS.contains("'")) { 
					schoolS = StringUtil.formatCSV(schoolS);
				}
				// Each option is read in its own try, so a failure in one only logs and keeps that
				// option's default. A present key with a null value gives false through
				// Boolean.valueOf.
				try { if (param.containsKey("defsortorder")) { defsortorderBool = Boolean.valueOf((String)param.get("defsortorder")); } else { defsortorderBool = true; } 
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem getting the default sort order.",e.getStackTrace()); }
				}
				try { if (param.containsKey("inclobs")) { inclobsBool = Boolean.valueOf((String)param.get("inclobs")); } else { inclobsBool = false; }
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem getting the include obsolete courses option.",e.getStackTrace()); }
				}
				try { if (param.containsKey("showComments")) { showcommentsBool = Boolean.valueOf((String)param.get("showComments")); } else { showcommentsBool = false; }
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem getting the show comments option.",e.getStackTrace()); }
				}
				try { if (param.containsKey("inccoursequery")) { includecoursequeryBool = Boolean.valueOf((String)param.get("inccoursequery")); } else { includecoursequeryBool = true; }
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem getting the 'include course query' option.",e.getStackTrace()); }
				}
				try { if (param.containsKey("websorting")) { isWebsortingBool = Boolean.valueOf((String)param.get("websorting")); } else { isWebsortingBool = true; }
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem getting the 'web sorting' option.",e.getStackTrace()); }
				}
				if (!gdlistS.equals("")) {  gdlistS = StringUtil.formatCSV(gdlistS,false); }
				if (!cplistS.equals("")) { cplistS = StringUtil.formatCSV(cplistS,false); }
				if (!teamsS.equals("")) { teamsS = StringUtil.formatCSV(teamsS,false); }
				boolean inclNoTeamBool = true;
				if (!teamsS.equals("") && !teamsS.equals("'ALL'") && !teamsS.contains("''")) { inclNoTeamBool = false; }
		        ResultSet mastschedRS = null; //resultset for executing the SQL
				String errmsgS = "";
				try {
					reMastEditorLogic rlogic = new reMastEditorLogic();
					// The arguments are positional. The call returns a PamsData whose row 0 is the
					// resource ResultSet and whose row 1 is a message string.
					PamsData readPD = rlogic.rereadResourceRecords(inclobsBool, usedbasenameS, schoolS, defsortorderBool, 
						schoolyearS, districtS, gdlistS,
						"", cplistS, "",
						includecoursequeryBool, (String) param.get("resoelements"), Boolean.parseBoolean("true"), dlink, "", new HashMap());
					rlogic = null;
					mastschedRS = (ResultSet) readPD.get_ROWS().elementAt(0);
					errmsgS = (String) readPD.get_ROWS().elementAt(1);
					errmsgS = (errmsgS == null) ? "" : errmsgS.trim();
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem reading the master schedule records.",e.getStackTrace()); }
				}
				// If there are no resource rows, this returns early. It adds a blank header column
				// and a flat two-element row: an error code followed by year, district and school
				// joined with ^, then an empty string.
				if (mastschedRS==null || !mastschedRS.first()) {
					headV.addElement("");
					dataV.addElement("e001237"+schoolyearS+"^"+districtS+"^"+schoolS);
					dataV.addElement("");
					mschedPD.set_HEADER((Vector) headV.clone());
					mschedPD.set_ROWS((Vector) dataV.clone());
					return mschedPD;
				}
				// The test above left the cursor on the first row, so the result set is rewound to
				// let the while(next()) loop below start from row one.
				mastschedRS.beforeFirst();
				Vector resomatchV = new Vector(1,1);
				Vector subloadV = new Vector(1,1);
				String sem1S = "", sem2S = "", sem3S = "", sem4S = "";
				if (mastschedRS != null) {
					if (mastschedRS.first()) {
						// Counts the rows by moving to the last one and reading its number, then
						// rewinds. The array gets four slots per resource because each resource
						// can produce up to four semester rows. Example: 10 resources give 40
						// slots, and ndxI advances only for rows actually produced.
						mastschedRS.last();
						int numrowsI = mastschedRS.getRow();
						mastschedRS.beforeFirst();						
						//up to four semester rows per resource
						ms = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[numrowsI*4];
						int ndxI = -1;
						int recsaddedI = 0;
		        		HashMap coursesHM = new HashMap();
						// oHM is built once and reused for every loadSingleRecord call below. Only
						// its resultSet and coursesHM entries are refreshed before each call.
						esoelementsS = " codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,cocredit,couuid ";
						String orderbyS = "";
						HashMap oHM = new HashMap();
						oHM.put("inclInactiveBool",inclobsBool);
						oHM.put("district",districtS);
						oHM.put("schoollist",schoolS);
						oHM.put("gradelist",gdlistS);
						oHM.put("elements",esoelementsS);
						oHM.put("orderby",orderbyS);
						oHM.put("country",countryS);
		        		// Emits one record per semester flag equal to "Y". Each copy clears the
		        		// other three semester fields, so a row shows only its own semester.
		        		// Example: resemester=Y and resemester3=Y give two rows, the first with
		        		// semesters 2, 3 and 4 cleared and the second with semesters 1, 2 and 4
		        		// cleared. Every copy is loaded from the current row of the result set,
		        		// and the coursesHM returned by each call is passed into the next one.
		        		while (mastschedRS.next()) {
		        			sem1S = StringUtil.scrub(mastschedRS.getString("resemester"));
		        			sem2S = StringUtil.scrub(mastschedRS.getString("resemester2"));
		        			sem3S = StringUtil.scrub(mastschedRS.getString("resemester3"));
		        			sem4S = StringUtil.scrub(mastschedRS.getString("resemester4"));
		                	if (sem1S.equals("Y")) {
								ndxI++;
								try {
									oHM.put("resultSet",mastschedRS);
									oHM.put("coursesHM",coursesHM);
			        				PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA);
			        				ms[ndxI] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
			        				coursesHM = (HashMap) tPD.get_ROWS().elementAt(1);
			        				tPD = null;
		        				}
		        				catch(Exception e) { e.printStackTrace(); }
								ms[ndxI].setSemester2("");
								ms[ndxI].setSemester3("");
								ms[ndxI].setSemester4("");
								Vector rowV = new Vector();
								rowV.add(ms[ndxI]);
								dataV.add((Vector) rowV.clone());
								rowV = null;
		                	}
		                	if (sem2S.equals("Y")) {
								ndxI++;
								try {
									oHM.put("resultSet",mastschedRS);
									oHM.put("coursesHM",coursesHM);
									PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA);
									ms[ndxI] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
									coursesHM = (HashMap) tPD.get_ROWS().elementAt(1);
									tPD = null;
								}
								catch(Exception e) { e.printStackTrace(); }
								ms[ndxI].setSemester("");
								ms[ndxI].setSemester3("");
								ms[ndxI].setSemester4("");
								Vector rowV = new Vector();
								rowV.add(ms[ndxI]);
								dataV.add((Vector) rowV.clone());
								rowV = null;
	                		}
		        			if (sem3S.equals("Y")) {
								ndxI++;
								try {
									oHM.put("resultSet",mastschedRS);
									oHM.put("coursesHM",coursesHM);
									PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA);
									ms[ndxI] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
									coursesHM = (HashMap) tPD.get_ROWS().elementAt(1);
									tPD = null;
								}
								catch(Exception e) { e.printStackTrace(); }
								ms[ndxI].setSemester("");
								ms[ndxI].setSemester2("");
								ms[ndxI].setSemester4("");
								Vector rowV = new Vector();
								rowV.add(ms[ndxI]);
								dataV.add((Vector) rowV.clone());
								rowV = null;
		        			}
		        			if (sem4S.equals("Y")) {
								ndxI++;
								try {
									oHM.put("resultSet",mastschedRS);
									oHM.put("coursesHM",coursesHM);
									PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA);
									ms[ndxI] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
									coursesHM = (HashMap) tPD.get_ROWS().elementAt(1);
									tPD = null;
								}
								catch(Exception e) { e.printStackTrace(); }
								ms[ndxI].setSemester("");
								ms[ndxI].setSemester2("");
								ms[ndxI].setSemester3("");
								Vector rowV = new Vector();
								rowV.add(ms[ndxI]);
								dataV.add((Vector) rowV.clone());
								rowV = null;
		        			}
		        		}//while mastschedRS
						// Built only after every resource row has been expanded. The header is the
						// caller's headersV and each row is a one-element vector.
						mschedPD = new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
						ms = null;
					}	//if mastschedRS.first()
					else {
						ms = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[1];
						try {
							HashMap oHM = new HashMap();
							oHM.put("resultSet",null);
							oHM.put("coursesHM",null);
							PamsData tPD = scu.loadSingleRecord(dlink,oHM,SA); oHM = null;
							ms[0] = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0);
							tPD = null;
						}
						catch(Exception e) { e.printStackTrace(); }
						Vector rowV = new Vector();
						rowV.add(ms[0]);
						dataV.add(rowV);
						mschedPD = new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
					}
				}
			}//else (find the actual data and process it)
		}
	    catch (Exception e) { 
	    	e.printStackTrace(); 
	    	if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.readMasterScheduleRecordsPD",e.getMessage()+"  Problem reading the master schedule records for processing.",e.getStackTrace()); }
	    }
		try {
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(mschedPD);
			rowsV.addElement(errorS);
			loadPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		}
		catch(Exception e) { e.printStackTrace(); }
		return loadPD;
	}//end of readMasterScheduleRecordsPD

	
	/**	
	 ** Returns a hashmap containing all the courses identified with the key being the couuid and
	 ** the value being the course code (cocorcode).
	 ** 
	 ** @param districtS is the district to read from
	 ** @param schoolS is the school list to read from
	 ** @param dlink is a pre-connected PCLDataLink object
	 ** @param SA is a pre-connected secAdd object 
	 ** 
	 ** @return HashMap of the courses found
	 **/
	public HashMap buildCoursesHMap(String districtS, String schoolS, PCLDataLink dlink, secAdd SA) {
		// Maps each course's couuid to its cocorcode for the given district and school list. If
		// two courses share a uuid, the one read last is kept. Grade and local name are read but
		// not stored. Any failure is logged and the map built so far is returned.
		// scheduleTheStudents uses this map to turn a row's course uuid into a course code.
		HashMap rHM = new HashMap();
		try {
			scCourseUtility cutil = new scCourseUtility();
			scCourseUtility utility = cutil;
			ResultSet cRS = scCourseUtility.getCoursesWithGdRange(districtS,schoolS,-1,999,true,dlink,"cogdfrom, cocorlocal, cocorcode, couuid","");
			if (cRS != null) {
				cRS.beforeFirst();
				String gdS = "", cnameS = "", stcodeS = "", uuidS = "";
				while (cRS.next()) {
					gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
					cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
					stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
					uuidS = StringUtil.scrub(cRS.getString("couuid"));
					rHM.put(uuidS,stcodeS);
				}
				gdS = null; cnameS = null; stcodeS = null;
			}
			cRS = null;
			cutil = null;
		}
		catch(Exception e) { e.printStackTrace(); 
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildCoursesHMap",e.getMessage()+"  Problem reading the courses database.",e.getStackTrace()); }
		}
		return rHM;
	}//end of buildCoursesHM
	/**	
	 ** Returns a hashmap containing all the master schedule resources identified.  rHM key is 
	 ** the section number; value is a vector with the staff number, the teacher, the days of
	 ** the week (M,T,W,R,F,S), the team assignment, the remote flag, the remote school and
	 ** the remote district.
	 ** 
	 ** @param yearS is the year to read from
	 ** @param districtS is the district to read from
	 ** @param schoolS is the school list to read from
	 ** @param dlink is a pre-connected PCLDataLink object
	 ** @param SA is a pre-connected secAdd object 
	 ** 
	 ** @return HashMap of the resources found
	 **/
	public HashMap buildResourceHMap(String yearS, String districtS, String schoolS, PCLDataLink dlink, secAdd SA) {
		// Maps each section to a seven-element vector: staff number, teacher, day letters, team,
		// remote flag, remote school and remote district. A later row with the same section
		// overwrites an earlier one. scheduleTheStudents reads these elements by index 0 to 6, so
		// their order must stay fixed.
		HashMap rHM = new HashMap();
		try {
			PreparedStatement ps = null; //create a statement object for the SQL statement
			ResultSet mytmpresoRS = null; //resultset for executing the SQL
			// Matches a single school exactly with reschool=?, even though the parameter is
			// described as a school list.
			String tmpqS = "Select remon,retue,rewed,rethu,refri,resat,restaffnum,reteacher,reteam,resection,reisremote,revocschool,revocdistrict from resource "+
					   "where reyear=? and redistrict=? and reschool=? ";
			try {
				ps = dlink.prepareStatement(tmpqS,false);
				ps.setString(1,yearS);
				ps.setString(2,districtS);
				ps.setString(3,schoolS);
				mytmpresoRS = ps.executeQuery();
			}
			catch(Exception e) { e.printStackTrace();
				if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildResourceHMap",e.getMessage()+"  Problem reading the master schedule database.",e.getStackTrace()); }
			}
			//collect the resources                   
			if (mytmpresoRS != null) {
				try {
					mytmpresoRS.beforeFirst();
					while (mytmpresoRS.next()) {
						String sectionS = StringUtil.scrub(mytmpresoRS.getString("resection"));
						String staffnumS = StringUtil.scrub(mytmpresoRS.getString("restaffnum"));
						String teaS = StringUtil.scrub(mytmpresoRS.getString("reteacher"));
						String teamS = StringUtil.scrub(mytmpresoRS.getString("reteam"));
						String isremoteS = StringUtil.scrub(mytmpresoRS.getString("reisremote"));
						String rschoolS = StringUtil.scrub(mytmpresoRS.getString("revocschool"));
						String rdistrictS = StringUtil.scrub(mytmpresoRS.getString("revocdistrict"));
						//get the day of week information
						String dowS = "";
						String mS = "", tS = "", wS = "", rS = "", fS = "", sS = "";
						try {
							mS = StringUtil.scrub(mytmpresoRS.getString("remon"));	
							tS = StringUtil.scrub(mytmpresoRS.getString("retue"));
							wS = StringUtil.scrub(mytmpresoRS.getString("rewed"));
							rS = StringUtil.scrub(mytmpresoRS.getString("rethu"));
							fS = StringUtil.scrub(mytmpresoRS.getString("refri"));
							sS = StringUtil.scrub(mytmpresoRS.getString("resat"));
							String dowdummyS = StringUtil.scrub(scGetDow.getDowValue("remon",StringUtil.scrub(mytmpresoRS.getString("remon"))).get_ROWS().elementAt(0).toString());	//just getting the value
							if (mS.equals("Y")) { dowS += "M"; } if (tS.equals("Y")) { dowS += "T"; } if (wS.equals("Y")) { dowS += "W"; } if (rS.equals("Y")) { dowS += "R"; } if (fS.equals("Y")) { dowS += "F"; } if (sS.equals("Y")) { dowS += "S"; }
						}
						catch(Exception e) { e.printStackTrace();
							if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildResourceHMap",e.getMessage()+"  Problem getting the day of week information.",e.getStackTrace()); }
						}
						try {
							//parse into msinfoV and store with section number as the key
							Vector msinfoV = new Vector(1,1);
							msinfoV.addElement(staffnumS);
							msinfoV.addElement(teaS);
							msinfoV.addElement(dowS);
							msinfoV.addElement(teamS);
							msinfoV.addElement(isremoteS);
							msinfoV.addElement(rschoolS);
							msinfoV.addElement(rdistrictS);
							rHM.put(sectionS,(Vector) msinfoV.clone());
							msinfoV = null;
						}
						catch(Exception e) { e.printStackTrace();
							if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildResourceHMap",e.getMessage()+"  Problem storing the master schedule information.",e.getStackTrace()); }
						}
					}//while 
				}
				catch(Exception e) { e.printStackTrace();
					if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildResourceHMap",e.getMessage()+"  Problem processing the master schedule.",e.getStackTrace()); }
				}
			}
			ps = null;
		}
		catch(Exception e) { e.printStackTrace(); 
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.buildResourceHMap",e.getMessage()+"  Problem gathering the master schedule information.",e.getStackTrace()); }
		}
		return rHM;
	}//end of buildResourceHMap
	/**	
	 ** Builds a pamsdata object with two hashmaps inside (returned in a vector).
	 ** The first hashmap is the unscheduled requests (records without a section),
	 ** keyed by sidno+coursename+coursegd; the second hashmap is the scheduled
	 ** records, keyed by sidno+section+grading period.  The values are
	 ** scSchedRecord objects.
	 ** 
	 ** @param yearS is the validated year to read from
	 ** @param districtS is the district to read from
	 ** @param schoolS is the school list to read from
	 ** @param sidnolistS is a list of the sidnos to read from
	 ** @param dlink is a pre-connected PCLDataLink
	 ** @param SA is a pre-connected secAdd
	 ** 
	 ** @return PamsData with the hashmaps; described above
	 **/
	public PamsData getSchedUnschedRequestsHM(String yearS, String districtS, String schoolS, String sidnolistS, PCLDataLink dlink, secAdd SA) {
		// Reads schedprd rows for the year, district and school, optionally limited to a sidno
		// list, and splits them by whether the section is blank. Unscheduled keys are sidno,
		// course name and course grade joined with no separator; scheduled keys are sidno, section
		// and grading period. Example: sidno 1234, course ALG and grade 9 give the key
		// "1234ALG09". A later row with a duplicate key replaces the earlier one. The schedule and
		// undo paths must build their keys the same way.
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("unschedHM");
		headV.addElement("schedHM");
		HashMap unschedHM = new HashMap();
		HashMap schedHM = new HashMap();
		try {
			String selS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? ";
			Vector sidnoValuesV = new Vector(1,1);
			// With an empty sidno list, no IN clause is added and every student at the school is
			// read. The split values are bound; the formatCSV result is not used after this.
			if (!sidnolistS.equals("")) { sidnoValuesV = splitListValues(sidnolistS); sidnolistS = StringUtil.formatCSV(sidnolistS,false); selS += "and scsidno in ("+listPlaceholders(sidnoValuesV.size(),"?")+") "; }
			PreparedStatement tPS = dlink.prepareStatement(selS,false);
			tPS.setString(1,yearS);
			tPS.setString(2,districtS);
			tPS.setString(3,schoolS);
			for (int s=0;s < sidnoValuesV.size();s++) { tPS.setString(4+s,(String) sidnoValuesV.elementAt(s)); }
			ResultSet tRS = tPS.executeQuery();
			if (tRS != null) {
				tRS.beforeFirst();
				com.belbetec.PamsDataTypes.Types.scSchedRecord srec = new com.belbetec.PamsDataTypes.Types.scSchedRecord();
				while (tRS.next()) {
					String recnumS = StringUtil.scrub(tRS.getString("recnum"));
					String tsidnoS = StringUtil.scrub(tRS.getString("scsidno"));
					String tlnameS = StringUtil.scrub(tRS.getString("sclname"));
					String tfnameS = StringUtil.scrub(tRS.getString("scfsname"));
					String tmidnameS = StringUtil.scrub(tRS.getString("scmidname"));
					String tcocodeS = StringUtil.scrub(tRS.getString("sccorcode"));
					String tcourseS = StringUtil.scrub(tRS.getString("sccor"));
					String tteaS = StringUtil.scrub(tRS.getString("sctea"));
					String tcoursegdS = StringUtil.scrub(tRS.getString("scgrade"));
					String tstaffnumS = StringUtil.scrub(tRS.getString("scstaffnum"));
					String tscheddateS = StringUtil.scrub(tRS.getString("scscheddate"));
					String tschtypeS = StringUtil.scrub(tRS.getString("scschtype"));
					String thalfyearS = StringUtil.scrub(tRS.getString("schalfyear"));
					String talternateS = StringUtil.scrub(tRS.getString("scchar5"));
					String tearequestS = StringUtil.scrub(tRS.getString("scchar3"));
					String tsectionS = StringUtil.scrub(tRS.getString("scsec"));
					String tgrdprdS = StringUtil.scrub(tRS.getString("scgrdprd"));
					String tclsprdS = StringUtil.scrub(tRS.getString("scclsprd"));
					String tclsrmS = StringUtil.scrub(tRS.getString("scclsrm"));
					// Pads a one-character grade with a zero, so "9" becomes "09", matching the
					// padding scheduleTheStudents applies before it looks up a key.
					if (!tcoursegdS.equals("") && tcoursegdS.length() < 2) { tcoursegdS = "0" + tcoursegdS; }
					srec = new com.belbetec.PamsDataTypes.Types.scSchedRecord();
					srec.setSidno(tsidnoS);
					srec.setLname(tlnameS);
					srec.setFsname(tfnameS);
					srec.setMidname(tmidnameS);
					srec.setCorcode(tcocodeS);
					srec.setTeacher(tteaS);
					srec.setStaffnum(tstaffnumS);
					srec.setSchtype(tschtypeS);
					srec.setHalfyear(thalfyearS);
					srec.setChar3(tearequestS);
					srec.setChar5(talternateS);
					// A blank or non-numeric recnum throws here. The outer catch ends the read,
					// and both maps keep only the rows stored before it.
					srec.setRecnum(Integer.parseInt(recnumS));
					srec.setSection(tsectionS);
					srec.setGrdprd(tgrdprdS);
					srec.setClsprd(tclsprdS);
					srec.setClsrm(tclsrmS);
					try {
						if (!tscheddateS.equals("")) {
							srec.setScheddate(StringUtil.parseSqlDate(tscheddateS,"yyyy-MM-dd"));
						}
						else { srec.setScheddate(null); }
					}
					catch(Exception e) { e.printStackTrace(); }
					// A blank section marks an unscheduled request; any section value marks a
					// scheduled record.
					if (tsectionS.equals("")) { unschedHM.put(tsidnoS+tcourseS+tcoursegdS,srec); }
					else { schedHM.put(tsidnoS+tsectionS+tgrdprdS,srec); }
				}//while
				srec = null;
			}
			tPS = null;
			tRS = null;
		}
		catch(Exception e) { e.printStackTrace(); 
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.getSchedUnschedRequestsHM",e.getMessage()+"  Problem gathering the master schedule information.",e.getStackTrace()); }
		}
		// Always returns both maps, empty if the read failed, so callers can take rows 0 and 1
		// without checking the size.
		try {
			rPD.set_HEADER((Vector) headV.clone()); headV = null;
			dataV.addElement(unschedHM);
			dataV.addElement(schedHM);
			rPD.set_ROWS((Vector) dataV.clone()); dataV = null;
		}
		catch(Exception e) { e.printStackTrace();
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.getSchedUnschedRequestsHM",e.getMessage()+"  Problem storing the PamsData object for scheduled/unscheduled"+
																		"requests for the students.",e.getStackTrace()); }
		}
		return rPD;
	}//end of getSchedUnschedRequestsHM
	
	/**	
	 ** Schedule a group of students into the sections selected.
	 ** 
	 ** @param inHM is the main hashmap containing the data; it contains the following fields:<br>
	 ** 
     ** permissions->String; must be 'RW' to schedule
     ** setAsManualBool->String; set the schedule record as 'manual' (rather than 'auto')
     ** schedinfoV->Vector; vector of the rows (student and section) being processed
     ** year->String; the validated year
     ** district->String; the validated district
     ** school->String; the validated school
     ** logname->String; who is logged on
     ** delreasonS->String; the reason used for any deletions
     ** schedstartdate->String; the schedule start date
	 **
	 ** @return a PamsData object with the error message, the new permission, the number
	 ** of records inserted, the unscheduled requests that were replaced (for undo), the
	 ** undo vector of inserted rows and the team warning messages.
	 ** 
	 **/
	public PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		// Every return path fills the same six rows in header order: error text, permission,
		// inserted count, replaced-requests map, undo rows and team warnings. The lookup maps are
		// loaded once before the loop. Each row then gets its name split, its resource data
		// applied, its values truncated and one record inserted. The first failed insert stops the
		// batch, but earlier inserts stay in the database and in the undo rows. A section with
		// empty resource data only adds a message and moves on to the next row.
		PamsData rPD = new PamsData();
		int recsinsertedI = 0;
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector undoV = new Vector(1,1);
		String errmsgS = "";
		String allTeamsErrMsgS = "";
		boolean successBool = false;
		boolean setAsManualBool = false;
		HashMap unschedUndoHM = new HashMap();
		headV.addElement("errorMessage");
		headV.addElement("newperm");
		headV.addElement("numberRecordsInserted");
		headV.addElement("unschedRequestsHM");
		headV.addElement("undoV");
		headV.addElement("teamErrorMessage");
		String permS = "NA";
		if (inHM.containsKey("permissions")) { permS = inHM.get("permissions").toString(); }
		permS = StringUtil.scrub(permS);
		// Any permission other than "RW", including a missing key, returns at once with the
		// permission echoed back and nothing inserted.
		if (!permS.equals("RW")) {
			dataV.addElement("e001402");
			dataV.addElement(permS);
			dataV.addElement(recsinsertedI);
			dataV.addElement(unschedUndoHM);
			dataV.addElement((Vector) undoV.clone());
			dataV.addElement(allTeamsErrMsgS);
			return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
		}
		else {
			try {
				setAsManualBool = Boolean.parseBoolean((String)inHM.get("setAsManualBool"));
				Vector schedulesV = (Vector) inHM.get("schedinfoV");
				if (schedulesV == null) { schedulesV = new Vector(1,1); }
				// A missing or empty row list returns at once with an error code.
				if (schedulesV.isEmpty()) {
					dataV.addElement("e001403");
					dataV.addElement("");
					dataV.addElement(recsinsertedI);
					dataV.addElement(unschedUndoHM);
					dataV.addElement((Vector) undoV.clone());
					dataV.addElement(allTeamsErrMsgS);
					return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
				} 
				String userYrS = StringUtil.scrub((String)inHM.get("year"));
				String userDistrictS = StringUtil.scrub((String)inHM.get("district"));
				String userSchoolS = StringUtil.scrub((String)inHM.get("school"));
				String lognameS = StringUtil.scrub((String)inHM.get("logname"));
				// Falls back to "Unknown reason" only when reading or scrubbing the value throws.
				String delreasonS = ""; try { delreasonS = StringUtil.scrub((String) inHM.get("delreasonS")); } catch (Exception e) { delreasonS = "Unknown reason"; }
				String startdateS = "";
				if (inHM.containsKey("schedstartdate")) { startdateS = StringUtil.scrub(inHM.get("schedstartdate").toString()); }
				//get all the sidnos that are going to be scheduled
				String sidnolistS = ""; String sidnoS = "";
				// Builds a comma list of distinct sidnos from element 1 of each row. Wrapping both
				// sides in commas stops partial matches, so "12" is not found in ",123,45,". The
				// rows are expected to hold: name, sidno, student grade, ethnic, gender, teacher,
				// course, section, course grade, semester, class period, room and course uuid, in
				// that order.
				for (int nxtI=0;nxtI < schedulesV.size();nxtI++) {
					Vector rowV = (Vector) schedulesV.elementAt(nxtI);
					if (rowV == null) { rowV = new Vector(1,1); }
					if (!rowV.isEmpty())  {
						sidnoS = StringUtil.scrub(rowV.elementAt(1).toString());
						rowV = null;
						if (!(","+sidnolistS+",").contains(","+sidnoS+",")) { if (!sidnolistS.equals("")) { sidnolistS += ","; } sidnolistS += sidnoS; }
					}
				}
				// Today's date in the default time zone, formatted as MM/dd/yyyy, is used as the
				// as-of date, so only students active today get their teams read.
				String scheddateS = "";
				try {
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					sdf.setTimeZone(TimeZone.getDefault());
					scheddateS = sdf.format(cal.getTime());
					scheddateS = scheddateS.trim();
				} catch(Exception e) { e.printStackTrace(); }
				HashMap stuteamsHM = getStudentTeams(userYrS,userDistrictS,userSchoolS,sidnolistS,dlink,SA,scheddateS);
				//key=course uuid / value = course code
				HashMap coursesHM = buildCoursesHMap(userDistrictS,userSchoolS,dlink,SA);
				//key=section number / value = resource information
				HashMap resoHM = buildResourceHMap(userYrS,userDistrictS,userSchoolS,dlink,SA);
				HashMap unschedRequestsHM = new HashMap();
				HashMap schedRequestsHM = new HashMap();
				PamsData sPD = getSchedUnschedRequestsHM(userYrS,userDistrictS,userSchoolS,sidnolistS,dlink,SA);
				try {
					if ((sPD != null) && (sPD.getRowCount() > 0)) { 
						Vector sV = sPD.get_ROWS();
						if (sV == null) { sV = new Vector(1,1); }
						if (sV.size() > 0) {
							unschedRequestsHM = (HashMap) sV.elementAt(0);
							schedRequestsHM = (HashMap) sV.elementAt(1);
						}
					}
				}
				catch(Exception e) { e.printStackTrace(); 
					if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem extracting the scheduled/unscheduled hashmaps from the "+
						"PamsData object.",e.getStackTrace()); }
				}
				Vector teamstestedV = new Vector(1,1);
				Vector semestersV = new Vector(1,1);		//only one semester
				scSchedMaintUtility schedutil = new scSchedMaintUtility();
				HashMap dHM = new HashMap(); dHM.put("year",userYrS); dHM.put("district",userDistrictS); dHM.put("school",userSchoolS); 
				// Only a first row that reads "true" keeps the flag true. Any other value sets it
				// false, while an empty result leaves the default of true. The flag is passed to
				// every insert.
				PamsData dayPD = schedutil.isAfterFirstSchoolDay(dHM,dlink);
		        boolean isafterfirstdayBool = true;
		        Vector afsV = dayPD.get_ROWS(); dayPD = null;
		        if (afsV == null) { afsV = new Vector(1,1); }
		        if (afsV.size() > 0) {
		        	String isafterS = StringUtil.scrub(afsV.elementAt(0).toString()); afsV = null;
		        	if (!isafterS.equals("true")) { isafterfirstdayBool = false; }
		        }
		        afsV = null;
				for (int nxtI=0;nxtI < schedulesV.size();nxtI++) {
					Vector rowV = (Vector) schedulesV.elementAt(nxtI);
					if (rowV == null) { rowV = new Vector(1,1); }
					if (!rowV.isEmpty())  {
						String fullnameS = StringUtil.scrub(rowV.elementAt(0).toString());
						// Text before the first comma is the last name. After the comma, text up
						// to the first space is the first name and the rest is the middle name.
						// Without a comma, the first space separates last name from first name.
						// Examples: "LAST, FIRST MID" gives LAST, FIRST and MID; "LAST FIRST"
						// gives LAST and FIRST.
						int commaposI = fullnameS.indexOf(",",0);
						String lnameS = fullnameS;
						String fnameS = "";
						String midnameS = "";
						if (commaposI >= 0) {
							try {
								lnameS = fullnameS.substring(0,commaposI);
								lnameS = lnameS.trim();
								fnameS = fullnameS.substring(commaposI+1,fullnameS.length());
								fnameS = fnameS.trim();
								try {
									int spaceposI = fnameS.indexOf(" ",0);
									String tmpnS = fnameS;	
									if (spaceposI >= 0) {
										fnameS = fnameS.substring(0,spaceposI);
										fnameS = fnameS.trim();
										midnameS = tmpnS.substring(spaceposI+1,tmpnS.length());
										midnameS = midnameS.trim();
									}
								}
								catch(Exception e) { e.printStackTrace(); }
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						else {
							try {
								lnameS = fullnameS; lnameS = lnameS.trim();
								int spaceposI = lnameS.indexOf(" ",0);
								String tmpnS = lnameS;
								if (spaceposI >= 0) {
									lnameS = lnameS.substring(0,spaceposI);
									lnameS = lnameS.trim();
									fnameS = tmpnS.substring(spaceposI+1,tmpnS.length());
									fnameS = fnameS.trim();
								}
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						sidnoS = StringUtil.scrub(rowV.elementAt(1).toString());
						String stugdS = StringUtil.scrub(rowV.elementAt(2).toString());
						String ethS = StringUtil.scrub(rowV.elementAt(3).toString());
						String genderS = StringUtil.scrub(rowV.elementAt(4).toString());
						String teaS = StringUtil.scrub(rowV.elementAt(5).toString());
						String courseS = StringUtil.scrub(rowV.elementAt(6).toString());
						String sectionS = StringUtil.scrub(rowV.elementAt(7).toString());
						String coursegdS = StringUtil.scrub(rowV.elementAt(8).toString());
						// Pads a one-character course grade with a zero, so the key matches the
						// one getSchedUnschedRequestsHM built.
						if (!coursegdS.equals("") && coursegdS.length() < 2) { coursegdS = "0" + coursegdS; }
						String semesterS = StringUtil.scrub(rowV.elementAt(9).toString());
						String classpdS = StringUtil.scrub(rowV.elementAt(10).toString());
						String roomS = StringUtil.scrub(rowV.elementAt(11).toString());
						String courseuuidS = StringUtil.scrub(rowV.elementAt(12).toString());
						String cocodeS = "";
						// If the uuid is not in the course map, the course code stays empty and
						// the insert still goes ahead.
						try { if (coursesHM.containsKey(courseuuidS)) { cocodeS = StringUtil.scrub((String) coursesHM.get(courseuuidS)); } } catch (Exception e) { e.printStackTrace(); }
						String dowS = "";
						String staffnumS = "";
						String rteamS = "";
						String isremoteS = "";
						String rschoolS = "";
						String rdistrictS = "";
						// When the section is in the resource map, its staff, teacher, days, team
						// and remote fields replace the row's values; the row's teacher is
						// overridden. When the section is absent, all of these stay empty and the
						// insert still runs. Only an empty resource vector skips the row with a
						// message.
						if (resoHM.containsKey(sectionS)) {
							try {
								Vector rinfoV = (Vector) resoHM.get(sectionS);
								if (rinfoV == null) { rinfoV = new Vector(1,1); }
								if (rinfoV.isEmpty()) {
									if (!errmsgS.equals("")) { errmsgS += "<br>"; }
									errmsgS += "e001404: "+ sectionS;
									continue;
								} else {
									staffnumS = StringUtil.scrub(rinfoV.elementAt(0).toString());
									teaS = StringUtil.scrub(rinfoV.elementAt(1).toString());			//take from resource
									dowS = StringUtil.scrub(rinfoV.elementAt(2).toString());
									rteamS = StringUtil.scrub(rinfoV.elementAt(3).toString());
									isremoteS = StringUtil.scrub(rinfoV.elementAt(4).toString());
									rschoolS = StringUtil.scrub(rinfoV.elementAt(5).toString());
									rdistrictS = StringUtil.scrub(rinfoV.elementAt(6).toString());
								}
							}
							catch(Exception e) { e.printStackTrace();
								if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem getting the master schedule information.",e.getStackTrace()); }
								continue;
							}
						}//collecting the master schedule data
						try {
							//if an unscheduled request exists for this sidno+course, keep it so an undo can restore it
							boolean hasunscheduledBool = false;
							// Keeps the request being replaced under the same key, so the undo
							// path can put it back. Nothing is stored when no such request exists.
							try {
								if ((unschedRequestsHM != null) && (unschedRequestsHM.size() > 0)) {
									if (unschedRequestsHM.containsKey(sidnoS+courseS+coursegdS)) {
										hasunscheduledBool = true;
									}
									com.belbetec.PamsDataTypes.Types.scSchedRecord srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord) unschedRequestsHM.get(sidnoS+courseS+coursegdS);
									if (srec != null) { 
										unschedUndoHM.put(sidnoS+courseS+coursegdS,srec);				//will only store if a record was actually there
									}
									srec = null;
								}
							} catch (Exception e) { e.printStackTrace(); 
								if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",
										e.getMessage()+"  Problem getting the information from the scheduled requests hashmap.",e.getStackTrace()); }
							}
							// Cuts each value to a fixed maximum length before inserting it; for
							// example, a 30-character last name keeps its first 25 characters.
							// Year, district, school and logname are reassigned on every pass, but
							// cutting them again changes nothing. The undo rows and team keys
							// below use these cut values.
							sidnoS = trimData(sidnoS,9);
							lnameS = trimData(lnameS,25);
							fnameS = trimData(fnameS,25);
							midnameS = trimData(midnameS,25);
							semesterS = trimData(semesterS,2);
							classpdS = trimData(classpdS,2);
							roomS = trimData(roomS,6);
							sectionS = trimData(sectionS,12);
							cocodeS = trimData(cocodeS,12);
							courseS = trimData(courseS,16);
							teaS = trimData(teaS,25);
							coursegdS = trimData(coursegdS,3);
							userYrS = trimData(userYrS,4);
							dowS = trimData(dowS,7);
							userSchoolS = trimData(userSchoolS,9);
							staffnumS = trimData (staffnumS,9);
							userDistrictS = trimData(userDistrictS,6);
							rschoolS = trimData(rschoolS,9);
							rdistrictS = trimData(rdistrictS,9);
							lognameS = trimData(lognameS,25);
							// A new one-element semesters list is made for each row, so every
							// insert covers only that row's semester.
							semestersV = new Vector(1,1);		//only one semester
							semestersV.addElement(semesterS);
							HashMap sHM = new HashMap();
						    sHM.put("delunscheduled",true);
						    sHM.put("deloldsection",true);
						    sHM.put("isafterfirstday",isafterfirstdayBool);
							sHM.put("semesters",(Vector) semestersV.clone());
							sHM.put("year",userYrS);
							sHM.put("district",userDistrictS);
							sHM.put("school",userSchoolS);
							sHM.put("section",sectionS);
							sHM.put("sidno",sidnoS);
							sHM.put("classperiod",classpdS);
							sHM.put("coursename",courseS);
							sHM.put("coursegrade",coursegdS);
							sHM.put("grade",coursegdS);
							sHM.put("lastname",lnameS);
							sHM.put("firstname",fnameS);
							sHM.put("midname",midnameS);
							sHM.put("room",roomS);
							sHM.put("teacher",teaS);
							sHM.put("dow",dowS);
							sHM.put("cocorcode",cocodeS);
							sHM.put("staffid",staffnumS);
							sHM.put("isremote",isremoteS);
							sHM.put("rschool",rschoolS);
							sHM.put("rdistrict",rdistrictS);
							sHM.put("logname",lognameS);
							sHM.put("setAsManualBool",setAsManualBool);
							sHM.put("secAdd",SA);
							sHM.put("permissions","RW");
							sHM.put("schedstartdate",startdateS);
							sHM.put("courseuuid",courseuuidS);
						    sHM.put("callingprognameS","Load Student Schedules");
							sHM.put("secAdd",SA);
							sHM.put("delreasonS",delreasonS);
							// The result rows are read by position: 0 is error text, 1 is a
							// permission and 3 is the inserted flag. An error containing e001031
							// returns that code with the new permission. Any other error is
							// returned as it is. Both end the batch.
							PamsData insPD = schedutil.insertNewSchedprdRecord(sHM,dlink);
							boolean insertedOkBool = false;
							try {
								Vector iV = insPD.get_ROWS();
								if (iV == null) { iV = new Vector(1,1); }
								if (iV.size() > 0) {
									String errS = iV.elementAt(0).toString();
									if (errS == null) { errS = ""; }
									errS = errS.trim();
									if (!errS.equals("")) {
										//permission problem--write it out and return
										if (errS.contains("e001031"))	{
											permS = iV.elementAt(1).toString();
											permS = StringUtil.scrub(permS);
											dataV.addElement("e001031");
											dataV.addElement(permS);
											dataV.addElement(recsinsertedI);
											dataV.addElement(unschedUndoHM);
											dataV.addElement((Vector) undoV.clone());
											dataV.addElement(allTeamsErrMsgS);
											return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
										}
										dataV.addElement(errS);
										dataV.addElement("");
										dataV.addElement(recsinsertedI);
										dataV.addElement(unschedUndoHM);
										dataV.addElement((Vector) undoV.clone());
										dataV.addElement(allTeamsErrMsgS);
										return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
									}
									// If reading this flag throws, insertedOkBool stays false and
									// the row is treated as a failed insert below.
									insertedOkBool = Boolean.parseBoolean(iV.elementAt(3).toString());
								}
							} catch (Exception e) { e.printStackTrace();
								if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem getting the information from the results of the "+
									"schedule record insertion.",e.getStackTrace()); }
								
							}
							// A failed insert returns at once with a code followed by the
							// student's name, section, course and teacher as HTML lines. The count
							// and undo rows cover only the rows inserted before it.
							if (!insertedOkBool) {
								String msgS = "e001405";
								msgS += "<li>: " + lnameS+" "+fnameS+", "+midnameS+"<br>";
								msgS += ":  "+sectionS+"<br>";
								msgS += ":  "+courseS+"<br>";
								msgS += ":  "+teaS+"<br><br>";
								dataV.addElement(msgS);
								dataV.addElement("");
								dataV.addElement(recsinsertedI);
								dataV.addElement(unschedUndoHM);
								dataV.addElement((Vector) undoV.clone());
								dataV.addElement(allTeamsErrMsgS);
								return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
							}
							recsinsertedI++;
				            try {
				            	// Each undo row holds 12 values: full name, sidno, student grade,
				            	// ethnic, gender, teacher, course, section, course grade,
				            	// semester, class period and room. unscheduleTheStudents finds
				            	// columns by header name, so the caller must send these rows back
				            	// with matching names. They hold the truncated values and the
				            	// resource's teacher, exactly as inserted, so the undo delete can
				            	// match them.
				            	Vector uV = new Vector(1,1);
				            	uV.addElement(fullnameS);
				            	uV.addElement(sidnoS);
				            	uV.addElement(stugdS);
				            	uV.addElement(ethS);
				            	uV.addElement(genderS);
				            	uV.addElement(teaS);
				            	uV.addElement(courseS);
				            	uV.addElement(sectionS);
				            	uV.addElement(coursegdS);
				            	uV.addElement(semesterS);
				            	uV.addElement(classpdS);
				            	uV.addElement(roomS);
				            	undoV.addElement((Vector) uV.clone());
				            	uV = null;
				            }
				            catch(Exception e) { e.printStackTrace(); }
				            //add all the team name errors to this
				            if (!teamstestedV.contains(sidnoS+sectionS)) { 
				            	teamstestedV.addElement(sidnoS+sectionS);
				            	String teamerrmsgS = StringUtil.scrub(testShowTeamWarning(stuteamsHM,rteamS,sidnoS,sectionS,lnameS,fnameS,SA));
				            	if (!teamerrmsgS.equals("")) {
				            		if (!allTeamsErrMsgS.equals("")) { allTeamsErrMsgS += "<br>"; }
				            		allTeamsErrMsgS += teamerrmsgS;
				            	}
				            	teamerrmsgS = null;
				            }
				            insPD = null;
						}
						catch(Exception e) { e.printStackTrace(); }
					}
				}//for each scheduling line
				schedutil = null;
			}
			catch(Exception e) { e.printStackTrace(); 
				if (!errmsgS.equals("")) { errmsgS += "<br><br>"; }
				errmsgS += "e001407: " + e.getLocalizedMessage();
				if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem scheduling the students.",e.getStackTrace()); }
			}
		}//permission was rw
		// On a normal finish the permission slot is empty, and errmsgS holds any messages about
		// skipped sections.
		try {
			dataV.addElement(errmsgS);
			dataV.addElement("");
			dataV.addElement(recsinsertedI);
			dataV.addElement(unschedUndoHM);
			dataV.addElement((Vector) undoV.clone());
			dataV.addElement(allTeamsErrMsgS);
		}
		catch(Exception e) { e.printStackTrace(); if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem storing the schedule result.",e.getStackTrace()); } }
		return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
	}	//end of scheduleTheStudents
	/**
	 ** Get lists of students teams
	 **
	 ** @param yearS is the year to test
	 ** @param districtS is the district to test
	 ** @param schoolS is the school to test
	 ** @param sidnolistS is the list of sidnos to get
	 ** @param dlink is a pre-connected PCLDataLink object
	 ** @param SA is a pre-connected secAdd object
	 ** @param asofdateS is the date to verify active
	 **
	 ** @return HashMap key=sidno, value=team
	 **/
	public HashMap getStudentTeams(String yearS, String districtS, String schoolS, String sidnolistS, PCLDataLink dlink, secAdd SA, String asofdateS) {
		// Maps sidno to team for students at the school who are active on the as-of date: entered
		// on or before it, and not left by it. An empty sidno list reads the whole school. If a
		// student has rows with different teams, the one read last is kept. Failures are logged
		// and the map built so far is returned.
		HashMap rHM = new HashMap();
		try {
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);
			asofdateS = StringUtil.scrub(asofdateS);
			Vector sidnoValuesV = splitListValues(sidnolistS);
			// The formatted list is used only to test for emptiness. The split values are what
			// gets bound.
			sidnolistS = StringUtil.formatCSV(sidnolistS,false);
			String selS = "select distinct stsidno,stteam from stu0001 where styear=? and stdistrict=? and stschool=? ";
			if (!sidnolistS.equals("")) { selS += " and stsidno in ("+listPlaceholders(sidnoValuesV.size(),"?")+") "; }
			if (!asofdateS.equals("")) { selS += " and (stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) "; }
			PreparedStatement sPS = dlink.prepareStatement(selS);
			sPS.setString(1,yearS); sPS.setString(2,districtS); sPS.setString(3,schoolS);
			int ndxI = 4;
			if (!sidnolistS.equals("")) {
				for (int s=0;s < sidnoValuesV.size();s++) { sPS.setString(ndxI,(String) sidnoValuesV.elementAt(s)); ndxI++; }
			}
			// The same date is bound twice, once for the entry-date test and once for the
			// leave-date test.
			if (!asofdateS.equals("")) { sPS.setString(ndxI,asofdateS); sPS.setString(ndxI+1,asofdateS); }
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				String sidnoS = "", teamS = "";
				while (sRS.next()) {
					sidnoS = sRS.getString("stsidno"); teamS = sRS.getString("stteam");
					sidnoS = StringUtil.scrub(sidnoS); teamS = StringUtil.scrub(teamS);
					rHM.put(sidnoS,teamS);
				}
			}
		}
		catch(Exception e) { e.printStackTrace();
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.getStudentTeams",e.getMessage()+"  Problem getting the student teams.",e.getStackTrace()); }
		}
		return rHM;
	}//end of getStudentTeams
	/**
	 ** Test if this student's team name matches the team they are trying to schedule in;
	 ** if not, return a warning message (scheduling is not prohibited)
	 **
	 ** @param instuteamsHM is a hashmap of all the student teams
	 ** @param msteamS is the master schedule team assignment
	 ** @param sidnoS is the sidno of the student to check
	 ** @param sectionS is the section they are trying to schedule in
	 ** @param lnameS is their last name
	 ** @param fnameS is their first name
	 ** @param SA is a pre-connected secAdd object
	 **
	 ** @return warning message or empty string if none
	 **/
	public String testShowTeamWarning(HashMap instuteamsHM, String msteamS, String sidnoS, String sectionS, String lnameS, String fnameS, secAdd SA) {
		// Warns only when the student is in the map, both teams are non-blank and they differ. A
		// blank team on either side produces no warning. Example: student team A and section team
		// B give the code with the name, then ^sidno^A^section^B.
		String teamerrS = "";
		try {
			msteamS = StringUtil.scrub(msteamS); sidnoS = StringUtil.scrub(sidnoS); sectionS = StringUtil.scrub(sectionS); lnameS = StringUtil.scrub(lnameS); fnameS = StringUtil.scrub(fnameS);
			if (instuteamsHM == null) { instuteamsHM = new HashMap(); }
			if (instuteamsHM.containsKey(sidnoS)) {
				String teamS = (String) instuteamsHM.get(sidnoS); teamS = StringUtil.scrub(teamS);
				if (!msteamS.equals("") && !teamS.equals("") && !teamS.equals(msteamS)) { 
					teamerrS = "e001406" + lnameS; if (!fnameS.equals("")) { teamerrS += " "+fnameS; } teamerrS += "^"+sidnoS+"^"+teamS+"^"+sectionS+"^"+msteamS;
				}
			}
		}
		catch(Exception e) { e.printStackTrace();
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.testShowTeamWarning",e.getMessage()+"  Problem testing a student team.",e.getStackTrace()); }
		}
		return teamerrS;
	}//end of testShowTeamWarning
	
	/**	
	 ** Unschedule a group of students.  This is for the undo function only.
	 ** 
	 ** @param inHM is the main hashmap containing the data; it contains the following fields:<br>
	 ** 
	 ** permissions->String; must be 'RW' to unschedule
	 ** undoPD->PamsData object with a vector of undo elements (the fields unscheduleTheStudents
	 ** depend on)
	 ** unschedUndoHM->HashMap that contains the sidno+course+coursegrade 
	 ** key with a value of scSchedRecord; used to restore the unscheduled requests
	 ** that were replaced when the students were scheduled
     ** year->String; year of resources to unschedule from
     ** district->String; district of resources
     ** school->String; school of resources
     ** logname->String; name of the program unscheduling the students
     ** delreasonS->String; reason written to the delete log
     ** callingprognameS->String; program name written to the delete log
	 **
	 ** @return a PamsData object with any error and the permission string.<br>
	 **/
	public PamsData unscheduleTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		// Returns two rows: error text and permission. Each undo row deletes the one schedprd
		// record that matches all eleven fields. When exactly one row is deleted, the method logs
		// the deletion, recounts the section for semesters 1 to 4, and reinserts the request it
		// had replaced, unless the same request already exists. A delete that removes any other
		// number of rows adds a message and carries on. An exception thrown while deleting returns
		// at once with the message built so far.
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("errormsg");
		headV.addElement("newpermission");
		String errmsgS = "";
		try {
			//place to test for rw
			String permS = "NA";
			if (inHM.containsKey("permissions")) { permS = inHM.get("permissions").toString(); }
			permS = StringUtil.scrub(permS);
			if (!permS.equals("RW")) {
				dataV.addElement("e001402");
				dataV.addElement(permS);
				return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
			}
			else {
				// The undo data must have at least one row and a non-empty header; otherwise a
				// separate error code is returned for each case.
				PamsData undoPD = (PamsData) inHM.get("undoPD");
				if (undoPD == null) { undoPD = new PamsData(); }
				if (undoPD.getRowCount() < 1) { 
					dataV.addElement("e001409");
					dataV.addElement("");
					return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
				}
				Vector undoV = undoPD.get_ROWS();
				if (undoV == null) { undoV = new Vector(1,1); }
				if (undoV.size() < 1) { 
					dataV.addElement("e001410");
					dataV.addElement("");
					return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
				}
				Vector undoheadV = undoPD.get_HEADER();
				if (undoheadV == null) { undoheadV = new Vector(1,1); }
				if (undoheadV.size() < 1) { 
					dataV.addElement("e001411");
					dataV.addElement("");
					return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
				}
				// This is the caller's own map; entries are removed from it as requests are
				// restored. If the key is missing, the map is null and the lookup below throws
				// inside its own catch, so restoring is skipped but deletion still happens.
				HashMap unschedUndoHM = (HashMap) inHM.get("unschedUndoHM");
				String yearS = StringUtil.scrub((String) inHM.get("year"));
				String districtS = StringUtil.scrub((String) inHM.get("district"));
				String schoolS = StringUtil.scrub((String) inHM.get("school"));
				String lognameS = StringUtil.scrub((String) inHM.get("logname"));
				//make a list of sidnolistS; it is used to get the unscheduled requests
				String sidnolistS = "";
				// Builds the distinct sidno list from the column whose header is "sidno", using
				// the same comma-wrapped test as scheduleTheStudents.
				try {
					for (int u=0;u < undoV.size();u++) {
						Vector iV = (Vector) undoV.elementAt(u);
						if (iV == null) { iV = new Vector(1,1); }
						String sidnoS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("sidno")).toString());
						if (!(","+sidnolistS+",").contains(","+sidnoS+",")) { if (!sidnolistS.equals("")) { sidnolistS += ","; } sidnolistS += sidnoS; }
					}
				}
				catch(Exception e) { e.printStackTrace();
					if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.testShowTunscheduleTheStudentseamWarning",e.getMessage()+"  Problem getting the student sidnos for the 'undo' process.",e.getStackTrace()); }
				}
				// Today's date as MM/dd/yyyy, passed as the active date when the section counts
				// are rebuilt.
				String scheddateS = "";
				SimpleDateFormat dateform = new SimpleDateFormat();	//get a format object
	   			String dateformat = "MM/dd/yyyy";
	   			String currdate = null;
	   			GregorianCalendar realDate = new GregorianCalendar();
	   			dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
				realDate = null; dateform = null; dateformat = null;
				String fullnameS = "", lnameS = "", fnameS = "", midnameS = "", sidnoS = "", sectionS = "", teacherS = "", coursename = "";
		        String semesterS = "", coursegrade = "", classperiod = "", room = "";
				int delCntI = 0;
				scSchedprdRecordUtility srecutil = new scSchedprdRecordUtility();
				// Reads the current unscheduled requests so that a replaced request is not
				// inserted a second time if it already exists again.
				PamsData sPD = getSchedUnschedRequestsHM(yearS,districtS,schoolS,sidnolistS,dlink,SA);
				HashMap unschedRequestsHM = new HashMap();
				try {
					if ((sPD != null) && (sPD.getRowCount() > 0)) { 
						Vector sV = sPD.get_ROWS();
						if (sV == null) { sV = new Vector(1,1); }
						if (sV.size() > 0) {
							unschedRequestsHM = (HashMap) sV.elementAt(0);
						}
					}
				}
				catch(Exception e) { e.printStackTrace();
					if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem extracting the scheduled/unscheduled hashmaps from the "+
						"PamsData object.",e.getStackTrace()); }
				}
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				reMastEditorLogic rlogic = new reMastEditorLogic();
				for (int u=0;u < undoV.size();u++) {
					Vector iV = (Vector) undoV.elementAt(u);
					if (iV == null) { iV = new Vector(1,1); }
					// The columns are found by header name. If any of these names is missing,
					// indexOf returns -1 and elementAt throws, which ends the whole undo through
					// the outer catch.
					fullnameS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("student")).toString());
					sidnoS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("sidno")).toString());
					sectionS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("section")).toString());
					teacherS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("teacher")).toString());
					coursename = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("course")).toString());
					semesterS = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("semester")).toString());
					coursegrade = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("coursegrade")).toString());
					classperiod = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("classperiod")).toString());
					room = StringUtil.scrub(iV.elementAt(undoheadV.indexOf("room")).toString());
					// Splits the name the same way scheduleTheStudents did: last name before the
					// first comma, then first and middle names around the first space.
					int commaposI = fullnameS.indexOf(",",0);
					lnameS = fullnameS;
					if (commaposI >= 0) {
						try {
							lnameS = fullnameS.substring(0,commaposI);
							lnameS = lnameS.trim();
							fnameS = fullnameS.substring(commaposI+1,fullnameS.length());
							fnameS = fnameS.trim();
							try {
								int spaceposI = fnameS.indexOf(" ",0);
								String tmpnS = fnameS;	
								if (spaceposI >= 0) {
									fnameS = fnameS.substring(0,spaceposI);
									fnameS = fnameS.trim();
									midnameS = tmpnS.substring(spaceposI+1,tmpnS.length());
									midnameS = midnameS.trim();
								}
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						catch(Exception e) { e.printStackTrace(); }
					}
					else {
						try {
							lnameS = fullnameS; lnameS = lnameS.trim();
							int spaceposI = lnameS.indexOf(" ",0);
							String tmpnS = lnameS;
							if (spaceposI >= 0) {
								lnameS = lnameS.substring(0,spaceposI);
								lnameS = lnameS.trim();
								fnameS = tmpnS.substring(spaceposI+1,tmpnS.length());
								fnameS = fnameS.trim();
							}
						}
						catch(Exception e) { e.printStackTrace(); }
					}
	                try {
						PreparedStatement ps = null; //create a statement object for the SQL statement
						// Matches on all eleven columns. The grading period is compared with the
						// row's semester and the grade with the course grade, and these are the
						// same truncated values that were inserted.
						String tmpqS = "delete from schedprd where scyear = ? and scdistrict = ? "+
									    "and scschool = ? "+
									    "and scsidno = ? "+
									    "and scsec = ? "+
									    "and sctea = ? "+
									    "and sccor = ? "+
									    "and scgrdprd = ? "+
									    "and scgrade = ? "+
									    "and scclsprd = ? "+
									    "and scclsrm = ? ";
						try {
							ps = dlink.prepareStatement(tmpqS,false);
							ps.setString(1,yearS);
							ps.setString(2,districtS);
							ps.setString(3,schoolS);
							ps.setString(4,sidnoS);
							ps.setString(5,sectionS);
							ps.setString(6,teacherS);
							ps.setString(7,coursename);
							ps.setString(8,semesterS);
							ps.setString(9,coursegrade);
							ps.setString(10,classperiod);
							ps.setString(11,room);
							int delokI = ps.executeUpdate();
							// Zero deleted rows, or more than one, adds a message for that student
							// and moves on. When several rows matched, they are already gone.
							if (delokI != 1) {
								if (!errmsgS.equals("")) { errmsgS += "<br>"; }
								String msgS = "e001412<br><br>";
								msgS += lnameS+" "+fnameS+", "+midnameS+"<br>";
								msgS += ":  "+sidnoS+"<br>";
								msgS += ":  "+sectionS+"<br>";
								msgS += ":  "+coursename+"<br>";
								msgS += "r:  "+teacherS+"<br>";
								msgS += ":  "+semesterS+"<br><br>";
								errmsgS += msgS;
							}
							else {
								try {
									// A missing delreasonS or callingprognameS key makes toString
									// throw. That is caught here, so the deletion still counts.
									srecutil.writeToDeleteLog(dlink,srecutil.buildDelHashMap(StringUtil.scrub(inHM.get("delreasonS").toString()),districtS,schoolS,sidnoS,"schedprd",StringUtil.scrub(inHM.get("callingprognameS").toString()),yearS,sectionS,teacherS,classperiod,semesterS,coursename,""),SA);
				    			}
				    			catch (Exception e) { e.printStackTrace(); }
								delCntI++;
								//update the section counts after the deletion
								if (semesterS.equals("1") || semesterS.equals("2") || semesterS.equals("3") || semesterS.equals("4")) {
									try {
										HashMap initHM = new HashMap();
										initHM.put("year",yearS);
										initHM.put("district",districtS);
										initHM.put("resourceDatabase","resource");
										initHM.put("section",sectionS);
										initHM.put("activeDate",currdate);
										initHM.put("initAllSchoolsBool",false);
										initHM.put("activeOnlyBool",true);
										initHM.put("testRemoteBool",true);
										initHM.put("school",schoolS);
										initHM.put("initializingBool",false);
										initHM.put("autoSchedBool",false);
										initHM.put("autoschedOrigin","");
										initHM.put("whoran","");
										initHM.put("timeran","");
										initHM.put("uprecnumI",-1);
										initHM.put("upcntvalI",-1);
										initHM.put("semesterS",semesterS);
										// The result rows are read as an error flag ("true") and a
										// message. A failure is only logged under the logname and
										// does not stop the undo.
										PamsData uPD = rlogic.initializeCounts(initHM,dlink); initHM = null;
										try {
											if ((uPD != null) && (uPD.getRowCount() > 0)) {
												String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
												String rerrmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
												if (haserrS.equals("true") && !rerrmsgS.equals("")) {
													Exception e = new Exception(rerrmsgS);
													miscLogFile.logStackTrace(lognameS,"Block Fast Loader (auto scheduling) count update after deletion",rerrmsgS,e.getStackTrace());
												}
											}
										}
										catch(Exception e) { e.printStackTrace(); }
										uPD = null;
									}
									catch(Exception e) { e.printStackTrace(); }
								}
								//restore the unscheduled request that was replaced by this schedule
				                try {
				                	// Restores the request that scheduleTheStudents stored under
				                	// the same sidno, course name and course grade key. The entry
				                	// is removed even when its value is null, so a repeated undo
				                	// does not restore it again.
				                	if (unschedUndoHM.containsKey(sidnoS+coursename+coursegrade)) {
				                		com.belbetec.PamsDataTypes.Types.scSchedRecord srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord) unschedUndoHM.get(sidnoS+coursename+coursegrade);
				                		if (srec != null) { 
				                			scheddateS = "";
				                			try {
												Date scheddateD = srec.getScheddate();
												if (scheddateD != null) {
													scheddateS = sdf.format(scheddateD);
													if (scheddateS == null) { scheddateS = ""; }
													scheddateS = scheddateS.trim();
												}
											}
											catch(Exception e) { e.printStackTrace(); 
												if (SA != null) { miscLogFile.logStackTrace(lognameS,"Load Student Schedules (problem parsing the DATE value for the 'schedule date') in the logic class",e.getMessage(),e.getStackTrace()); }
												scheddateS = ""; }
				                			String tsidnoS = srec.getSidno();
				    						String tlnameS = srec.getLname();
				    						String tfnameS = srec.getFsname();
			    							String tmidnameS = srec.getMidname();
			    							String tcocodeS = srec.getCorcode();
			    							String tteaS = srec.getTeacher();
			    							String tstaffnumS = srec.getStaffnum();
			    							String tschtypeS = srec.getSchtype();
			    							String thalfyearS = srec.getHalfyear();
			    							String talternateS = srec.getChar5();
			    							String tearequestS = srec.getChar3();

				                			// If a matching unscheduled request already exists,
				                			// nothing is inserted and no duplicate is created.
				                			if (!unschedRequestsHM.containsKey(sidnoS+coursename+coursegrade)) {
					                			try { srecutil.insertUnscheduledRequest(tsidnoS,tlnameS,tfnameS,tmidnameS,tcocodeS,coursename,tteaS,coursegrade,tstaffnumS,scheddateS,tschtypeS,thalfyearS,
						    										talternateS,tearequestS,yearS,districtS,schoolS,dlink,""); }
							            		catch(Exception e) { e.printStackTrace(); 
							            			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.unscheduleTheStudents",e.getMessage()+"  Problem re-inserting an unscheduled request.",e.getStackTrace()); }
							            		}
				                			}
				                		}
				                		unschedUndoHM.remove(sidnoS+coursename+coursegrade);
				                	}
				                }
				                catch(Exception restoreun) { restoreun.printStackTrace(); }
							}
						}
					    catch (Exception e) {
							// An exception while deleting ends the undo at once. Earlier rows stay
							// deleted, and the message for this row gets an extra code when the
							// database text contains "does not exist".
							e.printStackTrace();
							if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.unscheduleTheStudents",e.getMessage()+"  Problem deleting the old records.",e.getStackTrace()); }
							if (!errmsgS.equals("")) { errmsgS += "<br><br>"; }
							String msgS = "e001412<br><br>";
							msgS += lnameS+" "+fnameS+", "+midnameS+"<br>";
							msgS += ":  "+sidnoS+"<br>";
							msgS += ":  "+sectionS+"<br>";
							msgS += ":  "+coursename+"<br>";
							msgS += "r:  "+teacherS+"<br>";
							msgS += ":  "+semesterS+"<br><br>";
							if (e.getMessage().trim().indexOf("does not exist",0) >= 0) {
								msgS += "e001413<br><br>";
							}
							msgS += "e001414";
							errmsgS += msgS;
							dataV.addElement(errmsgS);
							dataV.addElement("");
							return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
						}
					}
					catch(Exception e) { e.printStackTrace(); 
						if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.unscheduleTheStudents",e.getMessage()+"  Problem unscheduling (undo) the students.",e.getStackTrace()); }
						if (!errmsgS.equals("")) { errmsgS += "<br>"; }
						errmsgS += "e001415 " + sectionS + semesterS + lnameS;
					}
				}//for unscheduling students
				rlogic = null; sdf = null; srecutil = null;
			}//permission was rw
		}
		catch(Exception e) { e.printStackTrace();
			if (!errmsgS.equals("")) { errmsgS += "<br><br>"; }
			errmsgS += "e001416: " + e.getMessage();
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.unscheduleTheStudents",e.getMessage()+"  Problem unscheduling (undo) the students.",e.getStackTrace()); }
		}
		try {
			dataV.addElement(errmsgS);
			dataV.addElement("");
		}
		catch(Exception e) { e.printStackTrace();
			if (SA != null) {miscLogFile.logStackTrace(SA.getUserName(),"scLoadStudentSchedulesLogic.scheduleTheStudents",e.getMessage()+"  Problem storing the schedule result.",e.getStackTrace()); }
		}
		return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
	}	//end of unscheduleTheStudents


	/**
	 * Returns an empty vector for null. Otherwise it splits on commas, keeping empty items, trims
	 * each one and strips one pair of surrounding single quotes. Example: "'09', 10,''" gives 09,
	 * 10 and an empty string. An empty input string gives one empty value, so callers test the
	 * list for emptiness before using its size.
	 */
	private Vector splitListValues(String listS) {
		Vector valuesV = new Vector(1,1);
		if (listS == null) { return valuesV; }
		String[] partsA = listS.split(",",-1);
		for (int i=0;i < partsA.length;i++) {
			String valueS = partsA[i].trim();
			if (valueS.length() >= 2 && valueS.startsWith("'") && valueS.endsWith("'")) { valueS = valueS.substring(1,valueS.length()-1); }
			valuesV.addElement(valueS);
		}
		return valuesV;
	}//end of splitListValues

	/**
	 * Joins countI copies of the marker with commas. Example: 3 and "?" give "?,?,?". A count of 0
	 * gives an empty string.
	 */
	private String listPlaceholders(int countI, String markerS) {
		StringBuilder sb = new StringBuilder();
		for (int i=0;i < countI;i++) {
			if (i > 0) { sb.append(","); }
			sb.append(markerS);
		}
		return sb.toString();
	}//end of listPlaceholders

	/**
	 * Treats null as empty, trims the value, then keeps at most length characters. Example: "
	 * ABCDEFG " with length 4 gives "ABCD".
	 */
	private String trimData(String data, int length) {
		if (data == null) { data = ""; }
		data = data.trim();
		if (data.length() > length) { data = data.substring(0,length); }
		return data;
	}//end of trimData
}
