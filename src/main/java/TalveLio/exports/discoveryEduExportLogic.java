/*
 * Builds four CSV files (teachers, students, classes and class rosters) for one district from the
 * student, schedule, resource, course, staff and calendar tables. makeCalls passes the 'startCron'
 * call to startCron. startCron reads the district's 'discoveryexport' weboptions and parses the
 * passcode and state-code option strings into lookup maps. It then runs one parameterised query,
 * optionally UNIONed with staff site assignments, and folds each row into four HashMaps so that
 * each school-teacher pair, student, school-section and roster combination is kept once.
 * writeFiles names the files and exportFile writes each map as a header line plus one escaped line
 * per entry, with usernames and passwords chosen by per-district branches.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.security.sePasswordGenerator;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no state but the version string; every working map and option value lives in local
 * variables of startCron, so repeated runs on one instance do not share data.
 */
public class discoveryEduExportLogic {

/**
 * Returned by getVersion, which is printed when makeCalls starts and again after each file export.
 */
private String VERSION="11.13.17.1";

public discoveryEduExportLogic(){
	}
	
	/**
	 * Wraps the raw connection in one PCLDataLink that every query of the run goes through. Only
	 * the 'methodCall' value 'startCron' does any work; any other value, or no such key, returns
	 * an empty PamsData.
	 */
	public PamsData makeCalls(HashMap param,Connection realCon,secAdd SA)throws Exception{

	PamsData dataPD=new PamsData();
	PCLDataLink PDL = new PCLDataLink(realCon);

	System.out.println("INSIDE OF discoveryEduExportLogic - version:  "+getVersion());

	String methodCallS = "";

	if (param.containsKey("methodCall")) methodCallS = StringUtil.scrub((String)param.get("methodCall"));
	if (methodCallS.equals("startCron"))	{
		
		dataPD = startCron(param,PDL,SA);
		}

	return dataPD;
	}


public PamsData startCron(HashMap inHM,PCLDataLink PDL,secAdd SA){

	PamsData rPD = new PamsData();
	Vector headV = new Vector(1,1);
	new Vector(1,1);
	headV.addElement("error");

	try{

	// District codes that switch on special username, password and subject rules below; districts
	// '015' and '022' are compared as literals further down.
	String natchitochesdistS="035";
	String zacharydistS="067";
	String caddodistS="009";
	
	//  MISC 
	String exportpathS="";   
	String districtS = StringUtil.scrub((String)inHM.get("district"));
	String acctnameS ="";
	String passcodesS="";
	String statecodesS="";
	String assesscustomerS="";
	String schoolListS="";
	String stugradesListS="";
	String yearS="";
	String passcdschoolsS="";
	String stumasterUserS="";
	String stumasterPWordS="";
	// Option flags are kept as strings, and only the exact value 'true' turns a flag on.
	String useoldstuidsS = "false";
	String skipempsnoemailS = "false";
	String account_guidS = "";
	String user_guidS = "";
	String addguiS="false";
	
	//functions	
	String usefunc="false";
	String functcode="";
	
	// If the current year cannot be read, yearS stays empty; the later substring(0,2) then throws,
	// the outer catch takes over and no files are written.
	try{
		getCurrYear gy=new getCurrYear(PDL.getConnection());
		yearS=gy.getDate();
		gy=null;
		}catch(Exception getyr){getyr.printStackTrace();}
	yearS = yearS == null ? "" : yearS.trim();

	// Each option is copied only when its key is present, so absent options keep the defaults
	// declared above. Without an exportpath the method returns a bare PamsData before any query is
	// run.
	HashMap optsHM = getWebOptionValues(districtS,PDL);
	if (optsHM == null) optsHM = new HashMap();
	try{
		if (optsHM.containsKey("exportpath"))	{ 
			exportpathS=StringUtil.scrub((String)optsHM.get("exportpath"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'exportpath'");
			}
		}catch(Exception e){e.printStackTrace();}

	//quick check...make sure we have an exportpathS	
	if (exportpathS.equals("")) return new PamsData();

	// account_guid, user_guid and addguitofilename only affect the file names that writeFiles
	// builds.
	try{
		if (optsHM.containsKey("account_guid"))	{ 
			account_guidS=StringUtil.scrub((String)optsHM.get("account_guid"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'account_guid': ("+account_guidS+")");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("user_guid"))	{ 
			user_guidS=StringUtil.scrub((String)optsHM.get("user_guid"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'user_guid': ("+user_guidS+")");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("addguitofilename"))	{ 
			addguiS=StringUtil.scrub((String)optsHM.get("addguitofilename"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'addguitofilename': ("+addguiS+")");
			}
		}catch(Exception e){e.printStackTrace();}
	
	try{
		if (optsHM.containsKey("accountname"))	{ 
			acctnameS=StringUtil.scrub((String)optsHM.get("accountname"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'accountname'");
			}
		}catch(Exception e){e.printStackTrace();}

	try{
		if (optsHM.containsKey("passcode"))	{ 
			passcodesS=StringUtil.scrub((String)optsHM.get("passcode"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'passcode'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("skipempsnoemail"))	{ 
			skipempsnoemailS=StringUtil.scrub((String)optsHM.get("skipempsnoemail"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'skipempsnoemail'..it is: ("+skipempsnoemailS+")");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("statecodes"))	{ 
			// statecodes is not scrubbed as a whole, unlike the other options; its pieces are
			// scrubbed one by one when they are parsed below.
			statecodesS=(String)optsHM.get("statecodes");
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'statecodes'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("assesscustomer"))	{ 
			assesscustomerS=StringUtil.scrub((String)optsHM.get("assesscustomer"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'assesscustomer'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("schoollist"))	{ 
			schoolListS=StringUtil.scrub((String)optsHM.get("schoollist"));
			// A plain list is passed through StringUtil.formatCSV, while a value that already
			// holds a single quote is kept as it is. The passcode parsing below looks schools up
			// as quoted tokens such as '001', and splitSqlList later strips those quotes again for
			// binding.
			if (!schoolListS.equals("") && !schoolListS.contains("'")) schoolListS = StringUtil.formatCSV(schoolListS);
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'schoollist'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("stugdlist"))	{ 
			stugradesListS=StringUtil.scrub((String)optsHM.get("stugdlist"));
			if (!stugradesListS.contains("'")) stugradesListS = StringUtil.formatCSV(stugradesListS);
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'stugdlist'");
			}
		}catch(Exception e){e.printStackTrace();}

	try{
		if (optsHM.containsKey("stumasteruser"))	{ 
			stumasterUserS=StringUtil.scrub((String)optsHM.get("stumasteruser"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'stumasteruser'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("stumasterpassword"))	{ 
			stumasterPWordS=StringUtil.scrub((String)optsHM.get("stumasterpassword"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'stumasterpassword'");
			}
		}catch(Exception e){e.printStackTrace();}
	try{
		if (optsHM.containsKey("useoldstuids"))	{ 
			useoldstuidsS=StringUtil.scrub((String)optsHM.get("useoldstuids"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'useoldstuids'");
			}
		}catch(Exception e){e.printStackTrace();}	

	// Functions stuff	
	try{
		// Only 'true' adds the UNION branch of staff site assignments to the main query; functcode
		// then narrows that branch by func.
		if (optsHM.containsKey("usefunc"))	{ 
			usefunc=StringUtil.scrub((String)optsHM.get("usefunc"));
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport'");
			}
		}catch(Exception e){e.printStackTrace();}	
	try{
		if (optsHM.containsKey("functcode"))	{ 
			functcode=StringUtil.scrub((String)optsHM.get("functcode"));
			if (!functcode.contains("'")) functcode = StringUtil.formatCSV(functcode);
			System.out.println("DISCOVERY EXPORT...FOUND weboption 'discoveryexport' 'functcode'");
			}
		}catch(Exception e){e.printStackTrace();}
	
	optsHM = null;
	
	// passcode holds '^'-separated entries of the form school%passcode%schoolname. For example
	// '001%AB12%North^002%CD34%South' with no school list gives passHM {001=[AB12,North],
	// 002=[CD34,South]}, passcdschoolsS "'001','002'" and passcdschoolsV [001,002]. When a school
	// list is set, only the schools on it are kept, and passcdschoolsS later limits the query to
	// these schools.
	HashMap passHM = new HashMap();
	Vector passcdschoolsV = new Vector(1,1);
	try{
		String lineS="";	
		String schoolS="";
		String passcdS="";
		String schnameS="";
		PCLPamsTokenizer ptok = new PCLPamsTokenizer(passcodesS,"^");
		while (ptok.hasMoreTokens()){
			lineS = ptok.nextToken();
			PCLPamsTokenizer cdtok = new PCLPamsTokenizer(lineS,"%");
			schoolS = StringUtil.scrub(cdtok.nextToken());
			if (schoolListS.equals("") || schoolListS.contains("'"+schoolS+"'")){
				// A school listed twice enters the query filter once, but its later entry's
				// passcode and name replace the earlier ones in passHM.
				if (!passcdschoolsS.contains("'"+schoolS+"'")){
					if (!passcdschoolsS.equals("")) passcdschoolsS = passcdschoolsS+",";
					passcdschoolsS = passcdschoolsS+"'"+schoolS+"'";
					passcdschoolsV.addElement(schoolS);
					}
				passcdS = StringUtil.scrub(cdtok.nextToken());
				schnameS = StringUtil.scrub(cdtok.nextToken());
				Vector passV = new Vector(1,1);
				passV.addElement(passcdS);
				passV.addElement(schnameS);
				passHM.put(schoolS,(Vector)passV.clone());
				passV = null;
				}
			cdtok = null;
			}
		ptok = null;
	}catch(Exception e){e.printStackTrace();}


	// statecodes holds '&'-separated groups, each a subject followed by comma-separated state
	// course codes. For example 'MA,1001,1002&EL,2001' maps 1001 and 1002 to MA and 2001 to EL in
	// stHM, and the codes also build the quoted list that limits the query's course codes. A code
	// that appears in two groups keeps the subject of the last group.
	HashMap stHM = new HashMap();
	String statecodelistS="";
	Vector statecodelistV = new Vector(1,1);
	try{
		String coursetypesS="";
		PCLPamsTokenizer ptok = new PCLPamsTokenizer(statecodesS,"&");
		while (ptok.hasMoreTokens()){
			coursetypesS = ptok.nextToken();
			PCLPamsTokenizer cdtok = new PCLPamsTokenizer(coursetypesS,",");	
				String subjectS = StringUtil.scrub(cdtok.nextToken());
				while (cdtok.hasMoreTokens()){
					String statecdS = StringUtil.scrub(cdtok.nextToken());
					if (!statecodelistS.contains(statecdS)){
						if (!statecodelistS.equals("")) statecodelistS=statecodelistS+",";
						statecodelistS = statecodelistS + "'"+statecdS+"'";
						statecodelistV.addElement(statecdS);
						}
					stHM.put(statecdS,subjectS);		
					}
				cdtok = null;
				}
			ptok = null;
		}catch(Exception e){e.printStackTrace();}

	//get the semester schedule map
	scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
	// Receives the first row of the semester-dates result, which getScheduleTypeFromMap later
	// reads by year, school and grade; if the lookup fails it stays an empty map.
	HashMap semDatesTypeHM = new HashMap();
	try{
		PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS,districtS,PDL,new HashMap(),false);	
		if (semPD != null) semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0);
		semPD = null;
		}catch(Exception e){e.printStackTrace();}	

		buildUserNameFromAdminpass(districtS,PDL);

	String selS="";
	PreparedStatement readPS=null;
	ResultSet rRS=null;
	// The UNION branch compares schoolyr with '20' plus the first two characters of yearS; for
	// example '2425' gives '2024'.
	String Year = "20" + yearS.substring(0,2);
	// Bare values for binding, one per placeholder; an empty option string gives an empty vector,
	// which matches the filter clauses that are skipped below.
	Vector stugradesV = splitSqlList(stugradesListS);
	Vector functcodeV = splitSqlList(functcode);


	// Returns one row per student, section and course resource: current students of the year and
	// district joined to their schedule sections (teachers named like STAFF% excluded), the
	// section's resource and staff member, the course matched by local code and grade, and the
	// school calendar row of type '10'. A student counts as enrolled when the entry date is not
	// after, and the leave date is after, today, or the calendar start when today is before it.
	// Left joins keep students without sections, but the loop later skips those rows because their
	// staff number is empty.
	selS  = "select distinct stschool,stsidno,stchar4,stlname,stfname,stmidname," + 
		"stgraduationdate,stssn,stgender,scsec,recourse,restaffnum,stgrade,regrade,cocorcode,cogroup," +
		"pelastname,pefirstname,pemiddlename,pessn,penpinumber,resemester,resemester2,resemester3,resemester4,";
		// Both halves of the UNION add these optional columns under the same flags, so their
		// column lists stay the same length. The credential code reads these columns only when the
		// same flags are 'true'.
		if (stumasterUserS.equals("true")) selS += "stinterfaceusername,";
		if (stumasterPWordS.equals("true")) selS += "stinterfacepassword,";
	selS += "case when (stgemail is not null and stgemail<>'') then btrim(stgemail) "+
                        "when (stfemail is not null and stfemail<>'') then btrim(stfemail) " +
                        "when (stmemail is not null and stmemail<>'')  then btrim(stmemail) end as parentemail, " +
                "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "+
                        "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "+
                        "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) "+
             	"end as peemail, " +
		"clstart,clend, '' as site from stu0001 AS A "+
			"left outer join schedprd AS B on (B.scyear=A.styear and B.scdistrict=A.stdistrict and "+
			"B.scschool=A.stschool and B.scsidno=A.stsidno and (B.scsec is not null and B.scsec<>'') and sctea not like 'STAFF%') "+

			"left outer join resource AS R on (R.reyear=A.styear and R.redistrict=A.stdistrict and "+
			"R.reschool=A.stschool and R.resection=B.scsec and revocdistrict=A.stdistrict "+
				"and reteacher not like 'STAFF%') "+
			"left outer join courses as S on (S.cocorlocal=R.recourse and "+
				"S.cogdfrom=to_number(R.regrade,'00') and (S.codistrict=R.redistrict or "+
					"S.codistrict is null or S.codistrict='') and (S.coschool=R.reschool or "+
					"S.coschool='700' or S.coschool is null or S.coschool='') and "+
					"(S.cocomm is null or S.cocomm not like '%O%')) "+
			// to get staff info
			"left outer join personalinfo AS P on (P.pedistrict=R.redistrict and "+
				"P.pesid=R.restaffnum) "+
			"left outer join calendar AS C on C.clyear=A.styear and C.cldistrict=A.stdistrict and "+
			"C.clschool=A.stschool and C.cltype = '10' "+
		"where A.styear=? and A.stdistrict=?  and (A.stedate is null or A.stedate<=(case when "+
		"current_date<clstart then clstart else current_date end)) and (A.stldate is null or A.stldate>(case when "+
		"current_date<clstart then clstart else current_date end)) ";

	// Each filter adds one placeholder per list element, so bindSqlList must later be called for
	// the same lists in the same order.
	if (!passcdschoolsS.equals("")) selS+="and A.stschool in ("+sqlPlaceholders(passcdschoolsV.size())+") ";
	if (!stugradesListS.equals("")) selS+="and A.stgrade in ("+sqlPlaceholders(stugradesV.size())+") ";
	// Rows with cogroup 3 pass the state-code filter whatever their code is; when their code is
	// not in stHM they later get the math subject.
	if (!statecodelistS.equals("")) selS += "and (S.cocorcode in ("+sqlPlaceholders(statecodelistV.size())+") "+
				"or cogroup=3)";

	// Adds the sections of staff whose pesitpos site starts with the district code, is flagged
	// 'Y', is current today and belongs to schoolyr. These rows have no course state code, group,
	// graduation date or calendar dates, and they fill the site column that the first half leaves
	// empty.
	if (usefunc.equals("true")){
	selS += " UNION select stschool, stsidno,stchar4,stlname, stfname,stmidname," + 
		"null as stgraduationdate,stssn,stgender,scsec,recourse,restaffnum,stgrade,regrade," +
		"'' AS cocorcode,null as cogroup, pelastname, pefirstname,pemiddlename,pessn,penpinumber,resemester,resemester2,resemester3,resemester4";
		if (stumasterUserS.equals("true")) selS +=  ",  stinterfaceusername ";
		if (stumasterPWordS.equals("true")) selS += ", stinterfacepassword ";
		selS += ",case when (stgemail is not null and stgemail<>'') then btrim(stgemail) "+
                        "when (stfemail is not null and stfemail<>'') then btrim(stfemail) " +
                        "when (stmemail is not null and stmemail<>'')  then btrim(stmemail) end as parentemail, " +
                "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "+
                        "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "+
                        "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) "+
             	"end as peemail, " +


		"null as clstart,null as clend, site from stu0001, schedprd, resource, personalinfo, pesitpos " + 
		"where  " +
		"scsidno = stsidno and scyear = styear AND scdistrict = stdistrict AND scschool = stschool and scsec = resection "+
		"AND scyear = reyear and pedistrict = redistrict and pesid=restaffnum and pedistrict=? "+
		"and peleavedate is null and ref=personalinfo.recnum and schoolyr='"+Year+"' and ";
	// The length(?) placeholder and the one after it are both bound to the district, as is the
	// pedistrict placeholder above.
	selS+= " substr(site,1,length(?))=? " +
		"and siteflag='Y' and (begindate<=current_date and current_date<=enddate) and styear =? and stdistrict =? ";
	if (!passcdschoolsS.equals("")) selS+="and stschool in ("+sqlPlaceholders(passcdschoolsV.size())+") ";
	if (!stugradesListS.equals("")) selS+="and stgrade in ("+sqlPlaceholders(stugradesV.size())+") ";
	if (!functcode.equals("")) selS+=" and func in ("+sqlPlaceholders(functcodeV.size())+")";
	}
	// ORDER BY applies to the whole UNION. Grouping the rows by school lets the loop fetch the
	// passcode and site name only when the school changes.
	selS+="order by stschool,stsidno";

	readPS = PDL.prepareStatement(selS,true);
	int paramI = 1;
	// The bind order must follow the placeholders: year and district first, then the school, grade
	// and state-code lists, each only when its filter was added.
	readPS.setString(paramI++,yearS);
	readPS.setString(paramI++,districtS);
	if (!passcdschoolsS.equals("")) paramI = bindSqlList(readPS,paramI,passcdschoolsV);
	if (!stugradesListS.equals("")) paramI = bindSqlList(readPS,paramI,stugradesV);
	if (!statecodelistS.equals("")) paramI = bindSqlList(readPS,paramI,statecodelistV);
	// the UNION part carries its own placeholders
	if (usefunc.equals("true")){
		// UNION placeholders in text order are pedistrict, length(?), the substr comparison,
		// styear and stdistrict, followed by its own school, grade and func lists.
		readPS.setString(paramI++,districtS);
		readPS.setString(paramI++,districtS);
		readPS.setString(paramI++,districtS);
		readPS.setString(paramI++,yearS);
		readPS.setString(paramI++,districtS);
		if (!passcdschoolsS.equals("")) paramI = bindSqlList(readPS,paramI,passcdschoolsV);
		if (!stugradesListS.equals("")) paramI = bindSqlList(readPS,paramI,stugradesV);
		if (!functcode.equals("")) paramI = bindSqlList(readPS,paramI,functcodeV);
	}

	rRS = readPS.executeQuery();
	if (rRS!=null){
		rRS.beforeFirst();
		// Each map collects one output file: teachers keyed by school plus staff number, students
		// by student ID, classes by school plus section, and roster lines by school, staff,
		// student and section. The first row seen for a key wins, and later rows with the same key
		// are ignored.
		HashMap teasHM = new HashMap();
		HashMap stustdHM = new HashMap();
		HashMap classHM = new HashMap();
		HashMap rosterHM = new HashMap();

		String passcodeS="";
		String sitenameS="";
		String lastschS="";
		int reccntrI = 0;


		HashMap teausernamesHM = new HashMap();
		HashMap teapasswordsHM = new HashMap();
		// Student usernames by student ID, read back when the roster line is built.
		HashMap stuusernamesHM = new HashMap();


		// Subject given to classes whose course group is 3 but whose state code is not in stHM.
		String subjmathS = "MA";
		while (rRS.next()){
			reccntrI++;
			String schS =  StringUtil.scrub(rRS.getString("stschool"));
			String teaidS = StringUtil.scrub(rRS.getString("restaffnum"));
			// A row without a staff number, such as a student with no section or resource, adds no
			// teacher, student, class or roster entry.
			if (teaidS.equals("")) continue;
			String temailS = StringUtil.scrub(rRS.getString("peemail"));
			// When skipempsnoemail is 'true', a row whose teacher has no email of type '02' is
			// dropped as well, together with the student on it.
			if (skipempsnoemailS.equals("true") && temailS.equals("")) continue;
			String teassnS = StringUtil.scrub(rRS.getString("pessn"));
			String stuidS = StringUtil.scrub(rRS.getString("stsidno"));
			String oldstuidS = StringUtil.scrub(rRS.getString("stchar4"));
			
			// When this option is on and stchar4 is filled, it replaces the student ID in every
			// key and output column.
			if (useoldstuidsS.equals("true") && !oldstuidS.equals("")) stuidS = oldstuidS;

			String sectionS = StringUtil.scrub(rRS.getString("scsec"));
			String statecdS = StringUtil.scrub(rRS.getString("cocorcode"));
			String coursenameS = StringUtil.scrub(rRS.getString("recourse"));
			String tfnameS = StringUtil.scrub(rRS.getString("pefirstname"));
			String tlnameS = StringUtil.scrub(rRS.getString("pelastname"));
			String tgroupS = StringUtil.scrub(rRS.getString("cogroup"));
			String coursegdS = StringUtil.scrub(rRS.getString("regrade"));
			// Grades are padded to two digits, '00' becomes K, and other values lose leading zeros
			// through parseInt. For example '5' becomes '05' and then '5', '0' becomes '00' and
			// then 'K', and '-01' becomes '-1'. A non-numeric value such as 'PK' makes parseInt
			// throw and is kept as it is.
			if (!coursegdS.equals("")){
				if (coursegdS.length()<2) coursegdS = "0"+coursegdS;
				if (coursegdS.equals("00")) coursegdS = "K";
				else{
					try{
						coursegdS = String.valueOf(Integer.parseInt(coursegdS));
					}catch(Exception e){e.printStackTrace();}
				}
			}
			// The student grade follows the same rules as the course grade.
			String sgdS = StringUtil.scrub(rRS.getString("stgrade"));
			if (!sgdS.equals("")){
				if (sgdS.length()<2) sgdS = "0"+sgdS;
				if (sgdS.equals("00")) sgdS = "K";
				else{
					try{
						sgdS = String.valueOf(Integer.parseInt(sgdS));
					}catch(Exception e){e.printStackTrace();}
				}
			}
			String archiveflagS="N";

			// The passcode and site name are fetched only when stschool differs from the previous
			// row, which works because the query is ordered by stschool.
			if (!schS.equals(lastschS)){
				try{
					Vector paV = getSiteAccountInfo(passHM,schS);
					passcodeS = StringUtil.scrub(paV.elementAt(0).toString());
					sitenameS = StringUtil.scrub(paV.elementAt(1).toString());	
					paV = null;
				}catch(Exception e){e.printStackTrace();}
			}
			lastschS=schS;
			try{


			//TEACHER  HASHMAP		
			if(! teasHM.containsKey(schS+teaidS)){
				// For districts other than caddodistS the password starts with the last name. When
				// an SSN is on file, it appends the first four characters of the teacher's
				// generated password if the SSN is longer than three characters, or the short SSN
				// itself otherwise. With no SSN the password is the last name alone, while
				// caddodistS uses the whole generated password.
				String usernameS=temailS;
				String passwordS = tlnameS;
				// one random password a teacher, the same at each of the teacher's schools
				if (!teapasswordsHM.containsKey(teaidS)) teapasswordsHM.put(teaidS,sePasswordGenerator.generatePassword(8));
				if (!districtS.equals(caddodistS)){
					if (!teassnS.equals("")){
						if (teassnS.length()>3){
							passwordS += ((String)teapasswordsHM.get(teaidS)).substring(0,4);
						}else{
							passwordS+=teassnS;
						}
					}
				}else{
					passwordS = (String)teapasswordsHM.get(teaidS);
				}
				
				usernameS=usernameS.trim();
				passwordS=passwordS.trim();
				String tgradeS="";
				if (!tgradeS.equals("")){
					if (tgradeS.equals("00")) tgradeS = "K";
					else{
						try{
							tgradeS = String.valueOf(Integer.parseInt(tgradeS));
						}catch(Exception e){e.printStackTrace();}
					}
				}

				try{
					if (districtS.equals(caddodistS) && !temailS.equals("")) usernameS = temailS;
				}catch(Exception e){e.printStackTrace();}
				teausernamesHM.put(teaidS,usernameS);

				// District '015' uses the row's site when the school has no passcode, and it takes
				// the email and NPI number as username and password.
				if (districtS.equals("015")){
					if (tgradeS.equals("-1") || tgradeS.equals("-01")) tgradeS = "NG";
					if (passcodeS.equals("")){
						String site = StringUtil.scrub(rRS.getString("site"));
						passcodeS = site;
					}
					try{
						String npi = StringUtil.scrub(rRS.getString("penpinumber"));
						usernameS = temailS;
						passwordS = npi;	
					}catch(Exception e){
						System.out.println("Teacher Username and Password where not created");
					}	
				}
				// District '022' keeps the email as username and uses the teacher's generated
				// password.
				if (districtS.equals("022")){
					try{
						usernameS = tfnameS+ "." + tlnameS + "@district022.example";
						passwordS = (String)teapasswordsHM.get(teaidS);
						usernameS = temailS;
					}catch (Exception e){
						System.out.println("Teacher Username and Password where not created");
					}
				}

				// The element order must match teaheadersS in writeFiles: passcode, account, site,
				// first name, last name, username, password, grade, teacher ID, email, assessment
				// flag and archive flag.
				Vector tV = new Vector(1,1);
				tV.addElement(passcodeS);
				tV.addElement(acctnameS);
				tV.addElement(sitenameS);
				tV.addElement(tfnameS);
				tV.addElement(tlnameS);
				tV.addElement(usernameS);
				tV.addElement(passwordS);

				tV.addElement(tgradeS);
				tV.addElement(teaidS);
				tV.addElement(temailS);
				tV.addElement(assesscustomerS);
				tV.addElement(archiveflagS);
				teasHM.put(schS+teaidS,(Vector)tV.clone());
				tV = null;	
			}
			}catch(Exception e){e.printStackTrace();}

			try{
			//STUDENT HASHMAP
			if (!stustdHM.containsKey(stuidS)){
				
				String sfnameS = StringUtil.scrub(rRS.getString("stfname"));
				String slnameS = StringUtil.scrub(rRS.getString("stlname"));
				String smnameS = StringUtil.scrub(rRS.getString("stmidname"));
				String semailS = StringUtil.scrub(rRS.getString("parentemail"));
				String usernameS="";
				String passwordS = "";


				// The username comes from stinterfaceusername when stumasteruser is 'true'.
				// Otherwise zacharydistS uses lower-case first.last plus a four-digit graduation
				// year, and caddodistS uses the student ID left-padded with zeros to six digits
				// ('4521' becomes '004521'). Other districts use the first initial plus the last
				// name ('Ann Lee' becomes 'ALee').
				if (stumasterUserS.equals("true")){
					usernameS = StringUtil.scrub(rRS.getString("stinterfaceusername"));		
				}else if (districtS.equals(zacharydistS)){
					try{

						if (!sfnameS.equals("")){
							usernameS = sfnameS.toLowerCase();
						}
						usernameS = usernameS.trim();
						if (!slnameS.equals("")){
							usernameS += "."+slnameS.toLowerCase();
						}
						usernameS = usernameS.trim();
						// The year is the first four characters of stgraduationdate. When that is
						// empty it is estimated from the grade: yearS '2425' and grade 9 give 25 +
						// (12 - 9) = 28, so the username becomes 'ann.lee2028'. A K or non-numeric
						// grade makes parseInt throw, and then no year is added.
						String graddateS = StringUtil.scrub(rRS.getString("stgraduationdate"));
						if (!graddateS.equals("")){
							if (graddateS.length()>3){
								graddateS = graddateS.substring(0,4).trim();
								if (graddateS.length()==4) usernameS += graddateS;
							}

						}else{
						        try{
						                int stgradeI = Integer.parseInt(sgdS);
						                int startyrI = Integer.parseInt(yearS.substring(2));
						                startyrI = startyrI + (12-stgradeI);
						                graddateS = "20"+String.valueOf(startyrI);
								if (graddateS.length()>3){
									graddateS = graddateS.substring(0,4).trim();
									if (graddateS.length()==4) usernameS += graddateS;
								}
						        }catch(Exception e){e.printStackTrace();}	
			
						}
					}catch(Exception e){e.printStackTrace();}		
			                
				}else if (districtS.equals(caddodistS)){
					try{
						usernameS = stuidS;
						while (usernameS.length()<6) usernameS = "0" + usernameS;
					}catch(Exception e){e.printStackTrace();}
				}else{
					try{
						if (!sfnameS.equals("")){
							usernameS = sfnameS.substring(0,1);
							usernameS = usernameS.trim();	
						}
						if (!slnameS.equals("")){
							usernameS += 	slnameS;
							usernameS = usernameS.trim();
						}
					}catch(Exception e){e.printStackTrace();}		
				}

				// The password comes from stinterfacepassword when stumasterpassword is 'true'.
				// Otherwise zacharydistS uses both lower-case initials plus four generated
				// characters when the SSN is longer than three characters, and caddodistS uses an
				// eight-character generated password. Other districts use initial, last name and
				// ID ('Ann Lee' with ID 4521 gives 'ALee4521').
				if (stumasterPWordS.equals("true")){
					passwordS = StringUtil.scrub(rRS.getString("stinterfacepassword"));		
				}else if (districtS.equals(zacharydistS)){
					try{
						if (!sfnameS.equals("")){
							passwordS = sfnameS.substring(0,1).toLowerCase();
							passwordS = passwordS.trim();
						}
						if (!slnameS.equals("")){
							passwordS += 	slnameS.substring(0,1).toLowerCase();
							passwordS = passwordS.trim();
						}
						String ssnS = StringUtil.scrub(rRS.getString("stssn"));
						if (ssnS.length()>3){
							passwordS += 	sePasswordGenerator.generatePassword(4);
							passwordS = passwordS.trim();
						}
					}catch(Exception e){e.printStackTrace();}		
				}else if (districtS.equals(caddodistS)){
					passwordS = sePasswordGenerator.generatePassword(8);
				}else{
					try{
						if (!sfnameS.equals("")){
							passwordS = sfnameS.substring(0,1);
							passwordS = passwordS.trim();
							}
						if (!slnameS.equals("")){
							passwordS += 	slnameS;
							passwordS = passwordS.trim();
						}
						passwordS+=stuidS;
						passwordS = passwordS.trim();
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				String midinitS="";
				if (!smnameS.equals("")){
					midinitS = smnameS.substring(0,1);
					midinitS = midinitS.trim();
				}

				// This runs after all the branches above, so natchitochesdistS appends 'DSTB' to
				// whatever username they produced, including a stinterfaceusername value.
				if (districtS.equals(natchitochesdistS)) usernameS = usernameS.trim() + "DSTB";

				// Districts '015' and '022' override every earlier username and password rule.
				// '015' uses both initials plus the ID, with the ID as password ('Ann Lee' with ID
				// 4521 gives 'AL4521' and '4521'), and it shows grade -1 as NG.
				if (districtS.equals("015")){
					if (sgdS.equals("-1") || sgdS.equals("-01")) sgdS = "NG";
					try{	
						 String f = sfnameS.substring(0,1);
						 String l = slnameS.substring(0,1);
						usernameS = f + l + stuidS ;
						passwordS = stuidS;
					}catch(Exception e){
						System.out.println("Student Username and Password where not created");
					}	
				}
				// '022' builds an address-style username from the first and last names and gives
				// each student a fresh eight-character generated password.
				if (districtS.equals("022")){
					try{
						usernameS = sfnameS + "." + slnameS + "@students.district022.example";
						passwordS = sePasswordGenerator.generatePassword(8);
					}catch (Exception e){
						System.out.println("Student Username and Password where not created");
					}
				}

				// The element order must match stuheadersS: passcode, account, site, first name,
				// middle initial, last name, username, password, ID, grade, parent email and
				// archive flag.
				Vector tV = new Vector(1,1);
				tV.addElement(passcodeS);
				tV.addElement(acctnameS);
				tV.addElement(sitenameS);
				tV.addElement(sfnameS);
				tV.addElement(midinitS);
				tV.addElement(slnameS);
				tV.addElement(usernameS);
				tV.addElement(passwordS);

				tV.addElement(stuidS);
				tV.addElement(sgdS);
				tV.addElement(semailS);
				tV.addElement(archiveflagS);
				stustdHM.put(stuidS,(Vector)tV.clone());
				tV = null;
				// Stored for the roster lookup below; if building the student entry threw, the
				// roster line for that student gets an empty username.
				stuusernamesHM.put(stuidS,usernameS);
			}
			}catch(Exception e){e.printStackTrace();}	
			

			//CLASS HASHMAP
			try{
			// A class is identified by school and section, and its subject, grade and semester
			// block come from the first row seen for it.
			if (! classHM.containsKey(schS+sectionS)){	
				String subjectS = "";
				try{
					// The state code is looked up in stHM first, and a group-3 course without a
					// mapped code falls back to MA. caddodistS always exports a blank subject.
					if (stHM.containsKey(statecdS)){
						subjectS = (String)stHM.get(statecdS);
						subjectS = subjectS.trim();
						}else if (tgroupS.equals("3")){
							subjectS = subjmathS;
						}
					}catch(Exception e){e.printStackTrace();}
				if (districtS.equals(caddodistS)) subjectS = "";
				String semblockS = "";
				try{
					// The schedule map is looked up with the grade of the student on this row, as
					// two digits with K as '00'; for example '5' becomes '05' and '12' stays '12'.
					String dgdS=sgdS;
					if (!dgdS.equals("")){
						if (!dgdS.equals("K")){
							if (dgdS.length()<2) dgdS = "0"+dgdS;
							}else dgdS="00";
						}
					String semtypeS = dsched.getScheduleTypeFromMap(semDatesTypeHM,yearS,schS,dgdS);	
					// For other schedule types, all four flags at Y give block 0. Otherwise a Y in
					// term 1 or 2 gives 1 before terms 3 and 4 are checked, so Y,N,Y,N gives '1'
					// and N,N,N,Y gives '2', and no Y at all gives 0.
					String s1S = StringUtil.scrub(rRS.getString("resemester"));
					String s2S = StringUtil.scrub(rRS.getString("resemester2"));
					String s3S = StringUtil.scrub(rRS.getString("resemester3"));
					String s4S = StringUtil.scrub(rRS.getString("resemester4"));

					// schedule types 6 and 9 only use the first two semester flags
					if ((semtypeS.equals("6")) || (semtypeS.equals("9"))){
						// With the first two flags: Y,Y gives block 0, only the first gives 1,
						// only the second gives 2, and neither gives 0.
						if (s1S.equals("Y") && s2S.equals("Y")) semblockS = "0";
						else if (s1S.equals("Y")) semblockS = "1";
						else if (s2S.equals("Y")) semblockS = "2";
						else semblockS = "0";
					}else if (s1S.equals("Y") && s2S.equals("Y") && s3S.equals("Y") && s4S.equals("Y")) semblockS = "0";
					else if (s1S.equals("Y") || s2S.equals("Y")) semblockS = "1";
					else if (s3S.equals("Y") || s4S.equals("Y")) semblockS = "2";
					else semblockS = "0";
				}catch(Exception e){e.printStackTrace();}
				if(districtS.equals("015") && (coursegdS.equals("-1") || coursegdS.equals("-01"))) coursegdS = "NG";

				// The order must match classheadersS. The class ID is school-section (for example
				// '001-12'), the description is the course name and teacher last name, and the
				// benchmark flag is blank.
				Vector tV = new Vector(1,1);
				tV.addElement(passcodeS);
				tV.addElement(acctnameS);
				tV.addElement(sitenameS);
				tV.addElement(coursenameS);
				tV.addElement(schS+"-"+sectionS);
				tV.addElement(coursenameS+"-"+tlnameS);
				tV.addElement(yearS);
				tV.addElement("");
				tV.addElement(coursegdS);
				tV.addElement(subjectS);
				tV.addElement(semblockS);
				tV.addElement(archiveflagS);
				classHM.put(schS+sectionS,(Vector)tV.clone());
				tV = null;
			}	
			}catch(Exception e){e.printStackTrace();}
		

			//Roster HM
			try{
				// One roster line is written per school, teacher, student and section, so a
				// section with two teachers lists the student twice; the Teacher ID column is
				// written empty.
				if (! rosterHM.containsKey(schS+teaidS+stuidS+sectionS)){
					String removeflagS = "N";
					String usernameS="";
					try{
						if (stuusernamesHM.containsKey(stuidS)){
							usernameS = StringUtil.scrub((String)stuusernamesHM.get(stuidS));
						}
					}catch(Exception e){e.printStackTrace();	}
						
					String passwordS="";

					Vector tV = new Vector(1,1);
					tV.addElement(passcodeS);
					tV.addElement(acctnameS);
					tV.addElement(sitenameS);
					tV.addElement(schS+"-"+sectionS);
					tV.addElement(usernameS);
					tV.addElement("");
					tV.addElement(stuidS);
					tV.addElement(removeflagS);
					rosterHM.put(schS+teaidS+stuidS+sectionS,(Vector)tV.clone());
					tV = null;
				}
			}catch(Exception e){e.printStackTrace();}

			}
			// Reached after the last row. The four maps are written even when the query returned
			// no rows, which gives header-only files.
			passcodeS = null;
			sitenameS = null;
			lastschS = null;
			writeFiles(teasHM,stustdHM,classHM,rosterHM,acctnameS,exportpathS,account_guidS,user_guidS,addguiS);
			teasHM = null;
			stustdHM = null;
			classHM = null;
			rosterHM = null;
			
			}
	try{
		// The closes sit in separate try blocks, so a failing result-set close still lets the
		// statement close.
		rRS.close();
		rRS = null;
	}catch(Exception e){e.printStackTrace();}
	try{
		readPS.close();
		readPS = null;
	}catch(Exception e){e.printStackTrace();}
	semDatesTypeHM = null;
	dsched = null;
	passHM = null;
	stHM = null;
	statecodelistS = null;
	exportpathS = null;
	districtS = null;
	acctnameS = null;
	passcodesS = null;
	statecodesS = null;
	assesscustomerS = null;
	schoolListS = null;
	stugradesListS=null;
	yearS = null;
	}catch(Exception e){e.printStackTrace();}

	// Reached both on success and after any exception caught by the outer try, so the caller gets
	// the same one-column header either way.
	rPD.set_HEADER((Vector)headV.clone());
	return rPD;

	}

	private String validateStudentPWord(String stringValS){
		String newValS = stringValS;
		try{
			newValS = newValS == null ? "" : newValS.trim();
			if (!newValS.equals("")){
				try{
					boolean allownumsBool = true;
					String newnameS = "";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
					for (int c = 0; c < newValS.length(); c++){
						char nchar = newValS.charAt(c);
						if (atest.testForAsciiValue(nchar,false,allownumsBool,true) || (nchar == '\u2013')) newnameS += String.valueOf(nchar);
						}
					atest = null;
					newValS = newnameS;
				}catch(Exception e){e.printStackTrace();}		
			}
		}catch(Exception e){e.printStackTrace();}
		return newValS;
	}

	/**
	 * Names the four files and hands each map to exportFile with its header. File names start with
	 * the account name, unless addguitofilename is 'true' and both GUIDs are set. In that case
	 * they start with account_guid_user_guid and end with the current timestamp, with its slashes,
	 * spaces and colons turned into underscores.
	 */
	private void writeFiles(HashMap teasHM,HashMap stustdHM, HashMap classHM, HashMap rosterHM,String accountnameS,String exportpathS,String account_guidS,String user_guidS,String addguiS){

	try{
	// Each header's column count and order match the vector that startCron builds for that map.
	String teaheadersS="Site Passcode,Account Name,Site Name,First Name,Last Name,UserName,Password,Grade,Teacher ID,Email,Assessment Access Flag,Archive Flag";
	String stuheadersS="Site Passcode,Account Name,Site Name,First Name,Middle Initial,Last Name,UserName,Password,Student ID,Student Grade,Parent Email,Archive Flag";
	String classheadersS="Site Passcode,Account Name,Site Name,Class Name,Class ID,Class Description,School Year,Benchmark Class Flag,Grade,Subject,Semester/Block,Archive Flag";
	String classrosterheadersS="Site Passcode,Account Name,Site Name,Class ID,Username,Teacher ID,Student ID,Remove Flag";

	String teafilenameS=accountnameS+"_teacher.csv";
	String stufilenameS=accountnameS+"_student_std.csv";
	String classfilenameS=accountnameS+"_class.csv";
	String rosterfilenameS=accountnameS+"_roster.csv";

	try{
		if (addguiS.equals("true") && !account_guidS.equals("") && !user_guidS.equals("")){
			accountnameS = account_guidS+"_"+user_guidS;
			SimpleDateFormat df = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss:sss");
 			GregorianCalendar realDate = new GregorianCalendar();
			String currdate = df.format(realDate.getTime());
			currdate = currdate == null ? "" : currdate.trim();
			realDate = null;
			currdate = currdate.replaceAll("/","_");
			currdate = currdate.replaceAll(" ","_");
			currdate = currdate.replaceAll(":","_");
			teafilenameS=accountnameS+"_teacher_"+currdate+".csv";
			stufilenameS=accountnameS+"_student_std_"+currdate+".csv";
			classfilenameS=accountnameS+"_class_"+currdate+".csv";
			rosterfilenameS=accountnameS+"_roster_"+currdate+".csv";
			}
	}catch(Exception e){e.printStackTrace();}


	exportFile(teasHM,teaheadersS,teafilenameS,exportpathS);
	exportFile(stustdHM,stuheadersS,stufilenameS,exportpathS);
	exportFile(classHM,classheadersS,classfilenameS,exportpathS);
	exportFile(rosterHM,classrosterheadersS,rosterfilenameS,exportpathS);

	}catch(Exception e){e.printStackTrace();}



	}

	/**
	 * Writes one CSV file: the header, then one line per map value in HashMap iteration order
	 * rather than query order, with each element trimmed and passed through validateChars. An
	 * empty file name stops the export, and an empty path falls back to /tmp/.
	 */
	private void exportFile(HashMap exportHM,String exportheadersS,String fileName,String exportpathS){

	try{
		fileName = StringUtil.scrub(fileName);
		exportpathS = StringUtil.scrub(exportpathS);
	
		if (fileName.equals("")){
			System.out.println("wondersExportLogic->exportData ::: the 'file name' was found...can not continue to export data");
			return;
		}

		if (exportpathS.equals("")){
			exportpathS = "/tmp/";
			System.out.println("wondersExportLogic->exportData ::: No export path was found...can not continue to export data to ("+fileName+")...exporting to /tmp/");
		}

		FileWriter myFile=null;
		try {
			// If the file cannot be opened in the export path, it is retried in /tmp/. When that
			// second attempt reports that no such file or directory exists, mkdirs is tried on the
			// path, and any other failure ends the export.
			myFile = new FileWriter(exportpathS+fileName);
		}catch (Exception e) {
			e.printStackTrace();
			try {
				System.out.println("Unable to write to exportpathS: ("+exportpathS+")...fileName: ("+fileName+")..."+
					"going to try to export to the temporary directory /tmp/");
				exportpathS="/tmp/";
				myFile = new FileWriter(exportpathS+fileName);
			} catch (Exception e2) {
				e2.printStackTrace();
				if (e2.toString().contains("No such file or directory")){
					try {
						boolean success = (new File(exportpathS)).mkdirs();
						if (!success) {
							System.out.println("wondersExportLogic->exportData ::: NO SUCCESS - Problem creating export file location 'exportpathS':  "+exportpathS);
							return;
						}
					} catch (Exception cdir) {
						cdir.printStackTrace();
						System.out.println(cdir.getMessage()+"  wondersExportLogic->exportData ::: "+
							"Problem creating export file location 'exportpathS':  "+exportpathS);
						return;
					}
				} else {
					System.out.println(e2.toString()+"  wondersExportLogic->exportData :::  "+
						" Problem creating export file location 'fileName':  "+fileName);
					return;
				}
			}					
		}
			
        // The FileWriter has already created the file, so createNewFile may return false; the
        // isFile check below is the test that stops the export.
        File outPut = new File(exportpathS+fileName);
		outPut.createNewFile();
					

		if (!outPut.isFile()) {
			System.out.println("wondersExportLogic->exportData ::: Unable to export the data.  Unable to create outputfile ("+fileName+")");
			return;
		}

		PrintWriter pw;
		try{
			pw = new PrintWriter(myFile);
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("wondersExportLogic->exportData ::: Unable to export the data.  Unable to write to outputfile "+fileName);
			return;
		}

	try{
		// Header cells are split on commas and joined again, so header names cannot themselves
		// contain commas.
		PCLPamsTokenizer ptok = new PCLPamsTokenizer(exportheadersS,",");
		StringBuffer outS = new StringBuffer();
		int col=-1;
		while (ptok.hasMoreTokens()){
			col++;
			String headS = StringUtil.scrub(ptok.nextToken());
			if (col>0) outS.append(",");
			outS.append(headS);
			}
		// Each line ends with '\r', and println then adds the platform line separator, which gives
		// '\r\n' on Unix-like systems.
		outS.append("\r");
		pw.println(outS);
		outS = null;
	}catch(Exception e){
		e.printStackTrace();
		System.out.println("Problem writing out the header for file:  "+fileName);
		}

		StringBuffer outS = new StringBuffer();
		Iterator eIT = exportHM.keySet().iterator();
		while (eIT.hasNext()){
			String keyS = StringUtil.scrub(eIT.next().toString());
			Vector exportrowsV = (Vector)exportHM.get(keyS);
			outS = new StringBuffer();
			for (int i=0;i < exportrowsV.size();i++){
				String valS	= "";		
				try{
					// A null element, such as an unset slot, throws in toString; the exception is
					// printed and the cell is left empty.
					valS = exportrowsV.elementAt(i).toString();
				}catch(Exception e){e.printStackTrace();}
				valS = valS == null ? "" : valS.trim();	
								
				valS = validateChars(valS);
				if (i>0) outS.append(",");
				outS.append(valS);	
				}
			// Data lines end the same way as the header line.
			outS.append("\r");
			pw.println(outS);
			outS=null;
			}
		outS = null;
	
			
		try{
			pw.flush();
			pw.close();
			pw = null;
		}catch(Exception e){e.printStackTrace();}
		try{
			myFile.close();	
			myFile = null;
		}catch(Exception e){e.printStackTrace();}
		try{
			outPut = null;
		}catch(Exception e){e.printStackTrace();}
			
		System.out.println("wondersExportLogic->exportData ::: FINISHED EXPORTING DATA TO 'fileName':  ("+fileName+")");
		System.out.println("wondersExportLogic ->  JUST RAN VERSION "+getVersion());

	}catch(Exception e){e.printStackTrace();}


	}

	/**
	 * Fits a value into one CSV cell: line breaks and tabs become spaces, apostrophes become
	 * backticks, and a value with a comma or double quote is quoted with its inner quotes doubled.
	 * For example Lee, "Jr" becomes "Lee, ""Jr""". A null or blank value gives an empty string.
	 */
	private String validateChars(String changevalS){
		changevalS = changevalS == null ? "" : changevalS.trim();
		if (changevalS.equals("")) return "";
		String newstrS = changevalS;
		try{
			newstrS = newstrS.replace('\n',' ');
			newstrS = newstrS.replace('\r',' ');
			newstrS = newstrS.replace('\t',' ');
			newstrS = newstrS.replace('\'','`');
			if (newstrS.indexOf(',') >= 0 || newstrS.indexOf('"') >= 0) newstrS = "\"" + newstrS.replace("\"","\"\"") + "\"";
		}catch(Exception e){
			e.printStackTrace();
		}
		return newstrS;
	}


	/**
	 * Turns a comma list into bind values, stripping one pair of surrounding single quotes from
	 * each element, so "'001', '002'" becomes [001, 002]. Empty elements are kept because split is
	 * called with -1, and null or empty input gives an empty vector, which adds no placeholders.
	 */
	private Vector splitSqlList(String listS){
		Vector valsV = new Vector(1,1);
		if (listS == null || listS.equals("")) return valsV;
		String[] partsA = listS.split(",",-1);
		for (int i=0;i<partsA.length;i++){
			String partS = partsA[i].trim();
			if (partS.length()>1 && partS.startsWith("'") && partS.endsWith("'")) partS = partS.substring(1,partS.length()-1);
			valsV.addElement(partS);
		}
		return valsV;
	}

	/**
	 * Returns countI question marks joined by commas, for example 3 gives '?,?,?'; zero gives an
	 * empty string.
	 */
	private String sqlPlaceholders(int countI){
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<countI;i++){
			if (i>0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Binds each value as a string from startI onward and returns the next free index, so calls
	 * can be chained in placeholder order. For example, start 3 with two values binds 3 and 4 and
	 * returns 5.
	 */
	private int bindSqlList(PreparedStatement ps,int startI,Vector valsV) throws Exception{
		int idxI = startI;
		for (int i=0;i<valsV.size();i++) ps.setString(idxI++,(String)valsV.elementAt(i));
		return idxI;
	}

	/**
	 * Returns the [passcode, school name] vector stored for the school, or a two-element vector of
	 * nulls when the school is not in the map.
	 */
	private Vector getSiteAccountInfo(HashMap inpassHM,String schnumS) {
		Vector infoV = new Vector(1,1);
		infoV.setSize(2);
		try {
			if (inpassHM.containsKey(schnumS)) infoV = (Vector) inpassHM.get(schnumS);
		} catch (Exception e) {
			e.printStackTrace();
			infoV.setSize(2);
		}
		return infoV;
	}

	/**
	 * Reads every parameter and value pair of the 'discoveryexport' weboptions for the district.
	 * When a parameter appears more than once, the last row read wins, and on any failure the map
	 * built so far is returned.
	 */
	private HashMap getWebOptionValues(String indistS,PCLDataLink PDL){
		HashMap iHM = new HashMap();
		try{
			String selS="SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'discoveryexport' AND wodistrict = ?";
			PreparedStatement sPS = PDL.prepareStatement(selS,false);
			sPS.setString(1,indistS);
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null){
				sRS.beforeFirst();
				while (sRS.next()) iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
			}
			sRS.close();sRS = null; sPS.close(); sPS = null;
		}catch(Exception e){e.printStackTrace();}
		return iHM;
	}

	/**
	 * Maps adid plus adschool to aduser for the district's adminpass rows, skipping any row with a
	 * blank field; on failure the map built so far is returned.
	 */
	private HashMap buildUserNameFromAdminpass(String indistrictS,PCLDataLink PDL){
		HashMap usernamesHM = new HashMap();
		try{ 
			String districtS = StringUtil.scrub(indistrictS);
			String selS = "select distinct aduser,adid,adschool from adminpass where addistrict=?";
			PreparedStatement userPS = PDL.prepareStatement(selS);
			userPS.setString(1,districtS);
			ResultSet userRS = userPS.executeQuery();
			if (userRS != null){
				userRS.beforeFirst();
				while (userRS.next()){
					String aduserS = StringUtil.scrub(userRS.getString("aduser"));
					String adschoolS = StringUtil.scrub(userRS.getString("adschool"));
					String adidS = StringUtil.scrub(userRS.getString("adid"));
					if (!aduserS.equals("") && !adschoolS.equals("") && !adidS.equals("")) usernamesHM.put(adidS+adschoolS,aduserS);
				}
			}
		}catch(Exception e){e.printStackTrace();}
		return usernamesHM;
	}


	public String getVersion(){

	return VERSION;
	}
	



}
