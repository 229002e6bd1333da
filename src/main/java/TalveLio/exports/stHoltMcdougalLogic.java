/*
 * Builds two comma-separated export files for one district: a user file that lists teachers and
 * then students, and a class file with one row per student in each teacher's section.
 * buildExportRecords reads the district's settings from the weboptions table and runs SQL through
 * the PCLDataLink. It turns each result row into a Vector of cleaned fields via
 * removeInvalidCharsFixLen, then passes the row list and a header Vector from getheaders to
 * exportData. Student rows also draw on special-ed, 504 and code-store readers, and
 * getSpedServDateAndExceptionality caches one special-ed result set in instance fields across
 * calls. The user pass has to run before the class pass, because it fills the list of students
 * that the class rows mark NEW.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the data link and raw connection passed in, plus a cached special-ed result set, so an
 * instance keeps state between calls to getSpedServDateAndExceptionality.
 */
public class stHoltMcdougalLogic
{
	/**
	 * When true, the teacher/student user file is built and written; the class file is built
	 * either way. Nothing shown assigns it after this line, so it stays true.
	 */
	private boolean buildDemoFileBool = true;
	/**
	 * When true, student rows consult the special-ed, 504, lunch, SPEC and PROGRAMS readers. When
	 * false those readers stay null, so Special Services falls back to "0", Economic Status to
	 * "1", and Special Conditions stays blank.
	 */
	private boolean	procCStoreSped504Bool = true;
	private PCLDataLink dlink = null;
	private Connection con = null;
	/**
	 * Set once the special-ed query has run, so later calls reuse spedRS instead of querying
	 * again.
	 */
	private boolean spedReadBool = false;
	/**
	 * Kept open and rescanned from its first row on every call to
	 * getSpedServDateAndExceptionality.
	 */
	private ResultSet spedRS = null;
	
	/**
	 * Queries go through dlink, while the lunch, SPEC and PROGRAMS code-store readers are handed
	 * con directly.
	 */
	public stHoltMcdougalLogic(PCLDataLink pcdlink, Connection conn) throws Exception
	{
		this.dlink = pcdlink;
		this.con = conn;
		System.out.println();
		System.out.println("IN stHoltMcdougalLogic - version is:  "+getVersion());
		System.out.println();
	}//end of constructor
	
	
	/**
	 * Returns without writing anything when the district has no weboptions rows or no export path.
	 * Otherwise it builds the user file (if enabled) and then the class file, each inside its own
	 * try, so a failure in one pass does not stop the other.
	 */
	public void buildExportRecords(String districtS) throws Exception
	{
		System.out.println("HOLT MCDOUGAL ... procCStoreSped504Bool IS ("+procCStoreSped504Bool+"), "+
				"buildDemoFileBool IS ("+this.buildDemoFileBool+")");
		
		// Defaults used when an option is absent: firstrun off, and teacher usernames looked up
		// for class rows.
		String firstrunS = "false";
		String usesecurityStaffUserS = "true";
		String yearS = "";
		String stugradelevelsS = "";
		String coursegradelevelsS = "";
		String isbnnumberlistS = "";
		String stcodelistS = "";
		HashMap stcodeisbnHM = new HashMap();
		String sttammanydistS = "052";
		String coursenamelistS = "";
		String skipfieldsS = "";
		
		//get the year from the calendar
		try
		{
			// If getCurrYear fails, yearS stays empty and every year filter in the queries uses an
			// empty string, unless the useyear option supplies a value further down.
			getCurrYear gy = new getCurrYear(con);
			yearS = gy.getDate();
			gy = null;
		}//end of try
		catch (Exception getyr) 
		{
			getyr.printStackTrace();
		}//end of catch
		
		
		// Left-pads the district to three digits, e.g. "12" becomes "012"; an empty district is
		// left as is. The padded form is compared with sttammanydistS and built into CLASS_ID.
		if (!districtS.equals("") && districtS.length()<3)
		{do {districtS = "0" + districtS;} while (districtS.length() < 3);}	
		
		// Formatting today and parsing it back with the same pattern drops the time of day, e.g.
		// 14:30 becomes 00:00 of the same day. That midnight value is the as-of date handed to the
		// special-ed, 504 and code-store readers.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		GregorianCalendar realDate = new GregorianCalendar();
		String currdate = df.format(realDate.getTime());
		currdate = (currdate == null ? "" : currdate.trim());
		realDate = null;
		
		java.util.Date asofdateD = new java.util.Date();
		asofdateD = df.parse(currdate);
		currdate = null;
		df = null;
		
		String expfolderpathS = "";
		// Passing null for the secAdd means a failed lookup is only printed, never written to the
		// log file; getWebOptionValues then returns an empty map, which ends the export here.
		HashMap optsHM = getWebOptionValues(districtS, this.dlink, null);
		if (optsHM == null || optsHM.isEmpty()) 
		{return;}
		
		if (optsHM.containsKey("exportpath"))
		{
			expfolderpathS = StringUtil.scrub((String)optsHM.get("exportpath"));
		}//end of if (optsHM.containsKey("exportpath"))
		
		// No export path means no file could be written, so the method stops before running any
		// query.
		if (expfolderpathS.equals(""))
		{return;}	
			
		// Only the exact text "true" turns on the DBR exclusion; any other value or a missing
		// option leaves inSpecDBR null.
		String skipDBRstusS = "false";
		if (optsHM.containsKey("skipdbrstus"))
		{skipDBRstusS = (String)optsHM.get("skipdbrstus");
		 skipDBRstusS = skipDBRstusS == null ? "" : skipDBRstusS.trim();
		}//end of if (optsHM.containsKey("skipdbrstus"))
		
		isInCodeStore inSpecDBR = null;
		try
		{if (skipDBRstusS.equals("true"))
		 {inSpecDBR = new isInCodeStore(new java.util.Date(), this.dlink.getConnection(), districtS, "SPEC", "'DBR'");}	
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		
		// These list options are comma-separated and are later passed to StringUtil.formatCSV to
		// build SQL IN lists; an empty value means that filter is not added at all.
		if (optsHM.containsKey("stugradelevels"))
		{stugradelevelsS = StringUtil.scrub((String)optsHM.get("stugradelevels"));}				
	
		if (optsHM.containsKey("coursegradelevels"))
		{coursegradelevelsS = StringUtil.scrub((String)optsHM.get("coursegradelevels"));}
				
		if (optsHM.containsKey("stcodelist"))
		{stcodelistS = StringUtil.scrub((String)optsHM.get("stcodelist"));}	
		
		if (optsHM.containsKey("coursenamelist"))
		{coursenamelistS = StringUtil.scrub((String)optsHM.get("coursenamelist"));}
		
		if (optsHM.containsKey("isbnnumber"))
		{isbnnumberlistS = StringUtil.scrub((String)optsHM.get("isbnnumber"));}
		
		//pair each state course code with the isbn at the same position
		try
		{String[] stcodes = stcodelistS.split(",");
		 String[] isbn = isbnnumberlistS.split(",");
		 
		 for(int s=0; s < stcodes.length; s++)
		 {stcodeisbnHM.put(stcodes[s].trim(), isbn[s].trim());}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		// Matched later with String.contains against header names, so a field is blanked whenever
		// its header text appears anywhere in this option value.
		if (optsHM.containsKey("skipfields"))
		{skipfieldsS = StringUtil.scrub((String)optsHM.get("skipfields"));}
		
		// firstrun "true" makes every user row Activate "A" with a blank Update, and every class
		// row Activate "A" with Update "NEW".
		if (optsHM.containsKey("firstrun"))
		{firstrunS = StringUtil.scrub((String)optsHM.get("firstrun"));}
		
		
		try
		{if (optsHM.containsKey("useyear"))
		 {
		  String useyearS = StringUtil.scrub((String)optsHM.get("useyear"));	
		  // A non-blank useyear overrides the calendar year for every query below.
		  if (!useyearS.equals(""))
		  {yearS=useyearS;}
		 }//end of if (optsHM.containsKey("useyear"))
		}//end of try
		catch (Exception e) 
		{e.printStackTrace();}
		
		
		System.out.println("HOLT McDOUGAL EXPORT:  Exporting records for year:  ("+yearS+")");
		
		
		
		try
		{
		 	// This option affects only the class file's teacher usernames; teacher rows in the
		 	// user file always use the adminpass map.
		 	if (optsHM.containsKey("usesecuritystaffuser"))
		 	{usesecurityStaffUserS = StringUtil.scrub((String)optsHM.get("usesecuritystaffuser"));}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}	
		
		
		
		ResultSet myRS = null;
	 	// Filled during the student pass with ids whose Update value ended up "Y"; the class pass
	 	// marks those students' rows NEW. It stays empty when the user file is not built.
	 	Vector updatestusV = new Vector(1,1);
	 	
	 	
	 	//get the users
	 	HashMap usersHM = new HashMap();
	 	
	 	// Maps staff id (adid) to login name (aduser); if the lookup fails the map stays empty and
	 	// usernames come out blank.
	 	try
	 	{usersHM = getSecLognames(this.dlink, districtS);}
	 	catch (Exception e)
	 	{e.printStackTrace();}	
	 	
	 	
		//add the email suffix
		String userextensionS = "";
		
	 	// Only for the district equal to sttammanydistS is this suffix appended to teacher and
	 	// student usernames.
	 	if (districtS.equals(sttammanydistS))
	 	{userextensionS = "@district.example";}
	 	
		if (buildDemoFileBool)
		{
		 //get the oldsids
		 Vector oldsidV = new Vector(1,1);
		 
		 try
		 {
		  String selS = "select distinct stsidno from stu0001 join calendar on " +
		  				"clyear=styear and cldistrict=stdistrict and clschool=stschool " +
		  				"and cltype = '10' where styear='"+yearS+"' and stdistrict='"+districtS+"' ";
		  
		  // The effective date is the calendar start while today is before it, otherwise today;
		  // e.g. a run before the school year opens compares against the start date.
		  selS += "and ((stldate is not null and stldate<=(case when current_date<clstart " +
		  		  "then clstart else current_date end)) and (stldate<>stedate)) ";

		  
		  // Without a grade list, only grades whose numeric value is 0 through 12 pass, so a "-1"
		  // grade is excluded.
		  if (!stugradelevelsS.equals(""))
		  {selS += "and stgrade in ("+StringUtil.formatCSV(stugradelevelsS)+") ";}	  
		  else
		  {selS += "and (to_number(stgrade,'00')>-1 and to_number(stgrade,'00')<13) ";}

		  
		 	// executeQuery may return null, in which case the list stays empty; beforeFirst
		 	// assumes a scrollable result set.
		 	ResultSet stuRS = this.dlink.executeQuery(selS);
		 	String sidnoS = "";
		 	
		 	if (stuRS != null)
		 	{
		 	 stuRS.beforeFirst();
		 	 
		 	 while (stuRS.next())
		 	 {
		 	  sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));		
		 	 
		 	  if (sidnoS.equals(""))
			  {continue;}
		 	  
		 	  try
		 	  {
		 	   if (inSpecDBR != null && inSpecDBR.isInCodeStore(sidnoS))
		 	   {continue;}	 		 	     	  	  
		 	  }//end of try
		 	  catch (Exception e)
		 	  {e.printStackTrace();}
		 	  
		 	  // Vector.contains is a linear search; it keeps each id once even though the SQL is
		 	  // already distinct.
		 	  if (!oldsidV.contains(sidnoS))
		 	  {oldsidV.addElement(sidnoS);}
			 }//end of while (stuRS.next())
		 	}//end of if (stuRS != null)
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}		
		 
		 
		 Vector outV = new Vector(1,1);
		 
		 try
		 {
		  //teachers with their email
		  String selS = "SELECT distinct pesid, pesex,peleavedate, pehiredate, " +
		  		"pefirstname,pemiddlename,pelastname," +
		  		"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " +
		  			"when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
		  			"when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) " +
		  			"end as peemail,reschool " +
		  		"FROM personalinfo " +
		  		"join resource on (reyear='"+yearS+"' and redistrict='"+districtS+"' and restaffnum=pesid " +
		  		"and (regp1+regp2+regp3+regp4>0) ";

		  if (!coursegradelevelsS.equals(""))
		  {selS += "and regrade in ("+StringUtil.formatCSV(coursegradelevelsS)+") ";}	

		  if (!coursenamelistS.equals(""))
		  {selS += "and recourse in ("+StringUtil.formatCSV(coursenamelistS)+") ";}	
		  
		  // Closes the parenthesis opened by "join resource on (", so the grade and course filters
		  // must be appended before this line.
		  selS += ") ";
		  
		  selS += "join calendar on (clyear=reyear and cldistrict=redistrict and clschool=reschool and cltype = '10') ";
		  
		  // The courses join is added only when a state course code list is given; it ties each
		  // resource to a course row whose cocorcode is in that list.
		  if (!stcodelistS.equals(""))
		  {selS += "join courses on (cocorlocal=recourse and cogdfrom=to_number(regrade,'00') " +
		  		   "and (cocomm is null or cocomm not like '%O%') " +
		  		   "and (codistrict=redistrict or codistrict is null or codistrict='') and " +
		  		   "(coschool=reschool or coschool='700' or coschool is null or coschool='') and " +
		  		   "cocorcode in ("+StringUtil.formatCSV(stcodelistS)+")) ";
		  }
		  
		  // Appended after the last join, these conditions extend that join's ON clause. They keep
		  // staff hired on or before the effective date whose leave date is absent or later.
		  selS += " and (pehiredate is null or pehiredate<=(case when current_date<clstart then clstart else current_date end)) and " +
				  "(peleavedate is null or peleavedate>(case when current_date<clstart then clstart else current_date end)) ";
		  
		  myRS = this.dlink.executeQuery(selS);
		  
		  if (myRS != null)
		  {
		   // Moved back before the first row before iterating, which assumes a scrollable result
		   // set.
		   myRS.beforeFirst();
		   String idS = "";
		   String genderS = "";
		   String fnameS = "";
		   String midnameS = "";
		   String lnameS = "";	
		   String teaemailS = "";
		   String usernameS = "";
		   String schS = "";
		   
		   // Keyed on staff id plus padded school, so a teacher at two schools gets two rows,
		   // while further rows for the same teacher and school are skipped and the first one read
		   // is kept.
		   Vector usedteasV = new Vector(1,1);		
		   
		   while (myRS.next())
		   {
		    idS = StringUtil.scrub(myRS.getString("pesid"));

		    schS = StringUtil.scrub(myRS.getString("reschool"));		    
		    
		    // Pads the school to three digits, e.g. "7" becomes "007", so the dedupe key and
		    // School field are uniform.
		    if (!schS.equals("") && schS.length()<3)
			{do {schS = "0" + schS;} while (schS.length() < 3);}	

		    if (usedteasV.contains(idS+schS))
		    {continue;}
		    
		    usedteasV.addElement(idS+schS);
		    
		    genderS = StringUtil.scrub(myRS.getString("pesex"));
			
			fnameS = StringUtil.scrub(myRS.getString("pefirstname"));
			
			midnameS = StringUtil.scrub(myRS.getString("pemiddlename"));
			
			lnameS = StringUtil.scrub(myRS.getString("pelastname"));
			
			teaemailS = StringUtil.scrub(myRS.getString("peemail"));
			
			usernameS = "";
			
			genderS = genderS.toUpperCase();
			
			// "F" maps to "1"; every other value, including blank, maps to "2".
			if (genderS.equals("F"))
			{genderS="1";}
			else
			{genderS="2";}
			
			try
			{
			 // A staff id missing from the map leaves the username empty, and for the suffix
			 // district the suffix is still appended, so the username is just the suffix.
			 if (usersHM.containsKey(idS))
			 {usernameS = (String)usersHM.get(idS);}
		 	 
		 	 if (districtS.equals(sttammanydistS))
		 	 {usernameS += userextensionS;}
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}	
			
			// The field order must match the "stutea" header: 18 columns starting with User Type
			// "T".
			Vector tV = new Vector(1,1);
			// A maximum length of 0 means the value is cleaned of commas and trimmed but not cut.
			tV.addElement(removeInvalidCharsFixLen("T",0));	
			tV.addElement(removeInvalidCharsFixLen(usernameS,50));
			
			// Both branches write an empty Password field.
			if (skipfieldsS.contains("Password"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen("",0));}
			
			tV.addElement(removeInvalidCharsFixLen(fnameS,0));
			
			if (skipfieldsS.contains("Middle Initial"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(midnameS,1));}
			
			if (skipfieldsS.contains("Last Name"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(lnameS,0));}
			
			if (skipfieldsS.contains("eMail"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(teaemailS,0));}
			
			// These two blanks fill the Student ID and Grade columns, which teachers do not have.
			tV.addElement(removeInvalidCharsFixLen("",0));	
			tV.addElement(removeInvalidCharsFixLen("",0));
			
			if (skipfieldsS.contains("Gender"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(genderS,1));}
			
			// These five blanks fill Ethnicity through Economic Status for the teacher row.
			tV.addElement(removeInvalidCharsFixLen("",0));	
			tV.addElement(removeInvalidCharsFixLen("",0));
			tV.addElement(removeInvalidCharsFixLen("",0));	
			tV.addElement(removeInvalidCharsFixLen("",0));
			tV.addElement(removeInvalidCharsFixLen("",0));
			
			// School is cut at six characters, then Activate "A" and a blank Update close the row.
			tV.addElement(removeInvalidCharsFixLen(schS,6));	
			tV.addElement(removeInvalidCharsFixLen("A",1));
			tV.addElement(removeInvalidCharsFixLen("",1));	

			// A copy is stored, so the row list holds its own Vector for each teacher.
			outV.addElement((Vector)(tV.clone()));
			tV = null;
		   }//end of while (myRS.next())
		   
		   usedteasV = null;
		  }//end of if (myRS != null)
		  
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}
		 

		 try
		 {
		  // One row per student with a non-blank scheduled section this year that passes the
		  // course filters. The computed "update" column is 'Y' when the entry date is today and
		  // today is after the calendar start.
		  String selS = "SELECT distinct stsidno, stgender, stethnic,stsethnic, stschool, stenglishprof, stsuffix," +
		  		"stldate, stedate, stfname,stmidname,stlname,stgrade,ststuemail, case when stedate=current_date " +
		  		"and current_date>clstart then 'Y' else '' end as update " +
		  		"FROM stu0001,schedprd,calendar " +
		  		"WHERE styear='"+yearS+"' and stdistrict='"+districtS+"' ";
		  
		  if (!stugradelevelsS.equals(""))
		  {selS += "and stgrade in ("+StringUtil.formatCSV(stugradelevelsS)+") ";}	  
		  else
		  {selS += "and (to_number(stgrade,'00')>-1 and to_number(stgrade,'00')<13) ";}
		  
		  // Keeps students enrolled on the effective date: entry on or before it, and no leave
		  // date or one after it.
		  selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and " +
		  		  "(stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) ";
		  
		  
		  // The join to schedprd on school and student id, with a non-blank section, keeps only
		  // students who have at least one scheduled section.
		  selS += " and scyear='"+yearS+"' and scdistrict='"+districtS+"' and scschool=stschool and scsidno=stsidno "+
		      	  "and (scsec is not null and scsec<>'') ";
		  
		  if (!coursegradelevelsS.equals(""))
		  {selS += "and scgrade in ("+StringUtil.formatCSV(coursegradelevelsS)+") ";}	  
		  
		  if (!coursenamelistS.equals(""))
		  {selS += "and sccor in ("+StringUtil.formatCSV(coursenamelistS)+") ";}	 
		  
		  if (!stcodelistS.equals(""))
		  {selS += "and sccorcode in ("+StringUtil.formatCSV(stcodelistS)+") ";}	 
		  
		  selS += "and clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10'  ";
		  
		  // Ordering by id with the newest entry and leave dates first means the first row per id
		  // is the most recent enrollment, which is the one the usedstusV check keeps.
		  selS += " order by stsidno,stedate desc, stldate desc ";
		  
		  myRS = this.dlink.executeQuery(selS);
		  
		  if (myRS != null)
		  {
		   studentRecord sturec = new studentRecord();
		 	
		   isSped jsped = null;
		   is504 stu504 = null;
		   isInCodeStore inLunch = null;
		   isInCodeStore inSpec = null;
		   isInCodeStore inPrograms = null;
		   
		   // Each reader is built once for the whole pass; a reader whose constructor throws stays
		   // null and its tests are skipped for every student.
		   if (this.procCStoreSped504Bool)
	 	   {
	 	    /*Create Java Special Ed reader object and set to current Date*/
	 	    try{jsped = new isSped(asofdateD, this.dlink.getConnection());}
	 	    catch (Exception e){e.printStackTrace();}
	 	   
	 	    try{stu504 = new is504(asofdateD, this.dlink.getConnection(), districtS);}
	 	    catch (Exception e){e.printStackTrace();}
	 	   
	 	    try{inLunch = new isInCodeStore(asofdateD, this.con, districtS, "LUNCH", "");}
	 	    catch (Exception e){e.printStackTrace();}
	 	   
	 	    try{inSpec = new isInCodeStore(asofdateD, this.con, districtS, "SPEC", "");}
	 	    catch (Exception e){e.printStackTrace();}
	 	    
	 	    // This PROGRAMS reader is limited to code '21', passed in quoted form.
	 	    try{inPrograms = new isInCodeStore(asofdateD, this.con, districtS, "PROGRAMS", "'"+"21"+"'");}
	 	    catch (Exception e){e.printStackTrace();}	 	    
	 	   
	 	    }//end of if (this.procCStoreSped504Bool)	
		   
		  try
		  {
		   myRS.beforeFirst();
		   String idS = "";
		   String genderS = "";
		   String ethnicS = "";
		   String secethnicS = "";
		   String schS = "";
		   String lepS = "";
		   String hispanicS = "";
		   String fnameS = "";
		   String midnameS = "";
		   String lnameS = "";
		   String gradeS = "";
		   String stuemailS = "";
		   String englprofS = "";
		   String activateS = "A";
		   String updateS = "";
		   
		   // Ids already written; later rows for the same student are skipped.
		   Vector usedstusV = new Vector(1,1);	
		   
		   while (myRS.next())
		   {
		    idS = StringUtil.scrub(myRS.getString("stsidno"));
			
			if (idS.equals(""))
			{continue;}
			
			try
	 		{
	 	 	 // The DBR check comes before the dedupe, so an excluded student is never added to
	 	 	 // usedstusV.
	 	 	 if (inSpecDBR != null && inSpecDBR.isInCodeStore(idS))
	 	 	 {continue;}	 		 	     	  	  
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}			
			
			if (usedstusV.contains(idS))
			{continue;}
			
			usedstusV.addElement(idS);
			
			genderS = StringUtil.scrub(myRS.getString("stgender"));
			
			ethnicS = StringUtil.scrub(myRS.getString("stethnic"));
			
			secethnicS = StringUtil.scrub(myRS.getString("stsethnic"));
			
			schS = StringUtil.scrub(myRS.getString("stschool"));
			
			lepS = StringUtil.scrub(myRS.getString("stldate"));
			
			hispanicS = "N";
			
			fnameS = StringUtil.scrub(myRS.getString("stfname"));
			
			midnameS = StringUtil.scrub(myRS.getString("stmidname"));
			
			lnameS = StringUtil.scrub(myRS.getString("stlname"));
			
			gradeS = StringUtil.scrub(myRS.getString("stgrade"));
			
			stuemailS = StringUtil.scrub(myRS.getString("ststuemail"));
			
			englprofS = "";
			
			activateS = "A";
			/* The "UPDATE" field is 'Y' when the student's entry date is today
			 * and the school year has started, otherwise it is blank.
			 */
			updateS = StringUtil.scrub(myRS.getString("update"));
			
			if (!schS.equals("") && schS.length()<3)
			{do {schS = "0" + schS;} while (schS.length() < 3);}	
			
			try
			{
		  	 // The raw value goes through studentRecord's setter and getter before mapping; a
		  	 // failure here leaves englprofS blank, which maps to "1".
		  	 sturec = new studentRecord();
		  	 sturec.setStenglishprof(StringUtil.scrub(myRS.getString("stenglishprof")));
		  	 englprofS = StringUtil.scrub(sturec.getStenglishprof());					
		  	 sturec = null;
			}//end of try
			catch (Exception setlep)
			{setlep.printStackTrace();}
			
			try
			{
			 /*
			  blank or 01   -> 1
			  02 or 03      -> 3
			  anything else -> 0
			 */
			 if (englprofS.equals("") || englprofS.equals("01"))
			 {englprofS = "1";}
			 else if (englprofS.equals("02") || englprofS.equals("03"))
			 {englprofS = "3";}
			 else 
			 {englprofS = "0";}
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
			
			String outethnicS = "";
			try
			{if (!ethnicS.equals(""))
			 {outethnicS = convertEthnic(ethnicS, "");}
			 if (!secethnicS.equals(""))
			 {outethnicS = convertEthnic(secethnicS, outethnicS);}
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
			
			String lunchS = "";
			try
			{if (inLunch != null)
			 {lunchS = inLunch.getCode(idS);}	
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}		
			
			genderS = genderS.toUpperCase();
			
			if (genderS.equals("F"))
			{genderS="1";}
			else
			{genderS="2";}
			
			//economic status from the lunch code: LU1 -> 2, LU2 -> 3, otherwise 1
		    String econstatusS = "1";
		    
		    // For example "LU1" gives "2", "LU2" gives "3", and any other code or no code gives
		    // "1".
		    if (lunchS.equals("LU1"))
		    {econstatusS = "2";}
		    else if (lunchS.equals("LU2"))
		    {econstatusS = "3";}
		    else if (lunchS.equals("LU3"))
		    {econstatusS = "1";}
			    
		    
			String iepS = "false";
			// IEP counts only when the special-ed reader exists and reports a current IEP for this
			// student.
			try
			{if (jsped != null && jsped.isIEPCurrent(idS))
			 {iepS = "true";}
			}//end of try
			catch (Exception testiep)
			{testiep.printStackTrace();}
			
			
			String is504S = "";
		    String specCodes = "";
		    try
		    {if (inSpec != null)
		     {specCodes = inSpec.getCodes(idS);}
		    }//end of try
		    catch (Exception e)
		    {e.printStackTrace();}

		   try
		   {
		    boolean Spec504 = false;
		    // Any substring AD0 through AD9 counts, the same test as CheckSpecialCode504.
		    if (specCodes.contains("AD1")) {Spec504 = true;}
		    else if (specCodes.contains("AD2")) {Spec504 = true;}
		    else if (specCodes.contains("AD3")) {Spec504 = true;}
		    else if (specCodes.contains("AD4")) {Spec504 = true;}
		    else if (specCodes.contains("AD5")) {Spec504 = true;}
		    else if (specCodes.contains("AD6")) {Spec504 = true;}
		    else if (specCodes.contains("AD7")) {Spec504 = true;}
		    else if (specCodes.contains("AD8")) {Spec504 = true;}
		    else if (specCodes.contains("AD9")) {Spec504 = true;}
		    else if (specCodes.contains("AD0")) {Spec504 = true;}

		    // The SPEC codes count toward 504 only when the 504 reader was created, because both
		    // tests sit behind the stu504 null check.
		    if (stu504 != null && (stu504.is504(idS) || Spec504))
		    {is504S = "true";}
		   }//end of try
		   catch (Exception test504)
		   {test504.printStackTrace();}
			
		   
			String giftedtalS = "";
			try
			{if (jsped != null && jsped.isGiftedTalented(idS))
			 {giftedtalS = "Y";}
			}//end of try
			catch (Exception getsped)
			{getsped.printStackTrace();}		

			String migrantstatusS = "";
			try
			{
			 // A failed lookup sets "N", which adds no service code, just as a blank value would.
			 if (inPrograms != null && inPrograms.isInCodeStore(idS))
			 {migrantstatusS = "Y";}
			}//end of try
			catch (Exception e)
			{migrantstatusS = "N";}
			
			
			String title1S = "false";
		    // Title 1 is set when the SPEC codes contain "PO1".
		    try
			{if (specCodes.contains("PO1"))
			 {title1S = "true";}
			}//end of try
			catch (Exception e)
			{title1S = "false";}
		   
		    
			String specservicesS = "";
			/*
			0 N/A
			1 IEP
			2 IAP
			3 Talented & Gifted
			4 Migrant
			5 Title 1
			
			Several values are joined with "|".
			 */
			
			try
			{
			 // Codes are appended in the fixed order 1, 2, 3, 4, 5; e.g. a gifted student with an
			 // IEP gets "1|3", and a student with none of them gets "0".
			 if (iepS.equals("true"))
			 {specservicesS = "1";}	
			 
			 if (is504S.equals("true"))
			 {
			  if (specservicesS.equals(""))
			  {specservicesS = "2";}
			  else
			  {specservicesS += "|2";}
			 }//end of if (is504S.equals("true"))
			 
			 if (giftedtalS.equals("Y"))
			 {
			  if (specservicesS.equals(""))
			  {specservicesS = "3";}
			  else
			  {specservicesS += "|3";}
			 }//end of if (giftedtalS.equals("Y"))			 
			 
 			 if (migrantstatusS.equals("Y"))
 			 {
 			  if (specservicesS.equals(""))
			  {specservicesS = "4";}
			  else
			  {specservicesS += "|4";}
 			 }//end of if (migrantstatusS.equals("Y"))
 			 
			 if (title1S.equals("true"))
 			 {
			  if (specservicesS.equals(""))
			  {specservicesS = "5";}
			  else
			  {specservicesS += "|5";}			  
 			 }//end of if (title1S.equals("true"))
			}//end of try
			catch (Exception getspec)
			{getspec.printStackTrace();}
			
			if (specservicesS.equals(""))
			{specservicesS = "0";}
			
			
			String specconditionS = "";
			
			try
			{
			 // A Special Condition is filled only for students the special-ed reader reports as
			 // special-ed; it uses the two-character extended exceptionality of their first
			 // matching record.
			 if (jsped != null && jsped.isSpedStudent(idS))
			 {
			  //the condition comes from the special ed record: seextendedprimeexcept
			  
			  PamsData dateExceptPD = getSpedServDateAndExceptionality(idS, schS);
			  
			  if (dateExceptPD != null)
			  {
			   // Row element 1 is the exceptionality. When no record matched, the row Vector is
			   // empty, elementAt throws, and the catch leaves the condition blank.
			   String exceptS = dateExceptPD.get_ROWS().elementAt(1).toString();
			   exceptS = (exceptS == null ? "" : exceptS.trim());
			   
			   if (!exceptS.equals(""))
			   {
			    specconditionS = convertSpecialCondition(exceptS);
			    specconditionS =  (specconditionS == null ? "" : specconditionS.trim());
			   }//end of  if (!exceptS.equals(""))
			  }//end of if (dateExceptPD != null)
			  
			 }//end of if (jsped != null && jsped.isSpedStudent(idS))
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
			
			
			try
			{
			 // A "Y" survives only when the student is also in oldsidV; every surviving id goes
			 // into updatestusV so the class pass can mark that student's rows NEW.
			 if (updateS.equals("Y") && !oldsidV.contains(idS))
			 {updateS = "";}	
			 
			 if (updateS.equals("Y"))
			 {updatestusV.addElement(idS);}
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
			
			
			// The student username is the student id, plus the suffix for sttammanydistS.
			String stuusernameS = idS;
			
		 	if (districtS.equals(sttammanydistS))
		 	{stuusernameS += userextensionS;}   
		 	
			// 18 columns in the "stutea" header order, starting with User Type "S".
			Vector tV = new Vector(1,1);
			tV.addElement(removeInvalidCharsFixLen("S",0));	
			tV.addElement(removeInvalidCharsFixLen(stuusernameS,50));
			
			if (skipfieldsS.contains("Password"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen("",0));}
			
			tV.addElement(removeInvalidCharsFixLen(fnameS,0));
			
			if (skipfieldsS.contains("Middle Initial"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(midnameS,1));}
			
			if (skipfieldsS.contains("Last Name"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(lnameS,0));}
			
			if (skipfieldsS.contains("eMail"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(stuemailS,0));}
			
			if (skipfieldsS.contains("Student ID"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(idS,15));}
			
			// Grade is cut at two characters.
			tV.addElement(removeInvalidCharsFixLen(gradeS,2));	
			
			if (skipfieldsS.contains("Gender"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(genderS,1));}
			
			if (skipfieldsS.contains("Ethnicity"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(outethnicS,0));}
			
			if (skipfieldsS.contains("Special Services"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(specservicesS,0));}
			
			if (skipfieldsS.contains("English Proficiency"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(englprofS,1));}	
			
			if (skipfieldsS.contains("Special Conditions"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(specconditionS,0));}
			
			if (skipfieldsS.contains("Economic Status"))
			{tV.addElement(removeInvalidCharsFixLen("",0));}	
			else
			{tV.addElement(removeInvalidCharsFixLen(econstatusS,1));}	
			
			tV.addElement(removeInvalidCharsFixLen(schS,6));
			
			// On a first run every student is Activate "A" with a blank Update, ignoring the
			// computed flags.
			if (!firstrunS.equals("true"))
			{
			 tV.addElement(removeInvalidCharsFixLen(activateS,1));
			 tV.addElement(removeInvalidCharsFixLen(updateS,1)); 
			}
			else
			{
			 tV.addElement(removeInvalidCharsFixLen("A",1));
			 tV.addElement(removeInvalidCharsFixLen("",1)); 				
			}
			
			outV.addElement((Vector)(tV.clone()));
			tV = null;
		   }//end of while (myRS.next())
		   
		   usedstusV = null;
		  }//end of try
		  catch (Exception e)
		  {e.printStackTrace();}
		  
		  sturec = null;
	 		 
	 	  jsped = null;
	 	  stu504 = null;
	 	  inLunch = null;
	 	  inSpec = null;
	 	  inPrograms = null;
		  }//end of if (myRS != null)
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}
		 
		 // Writes teacherstudent.csv; exportData writes no file at all when outV is empty.
		 try
		 {
		  exportData(outV, getheaders("stutea"), "teacherstudent.csv",expfolderpathS);
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}
		}//end of if (buildDemoFileBool)
		
		
		
		/*********************** BUILD CLASS FILE *************************/
		try
		{
		 // One row per student, section and teaching resource. schedprdupdate is 'Y' when the
		 // schedule date is today and today is after the calendar start.
		 String selS = "SELECT distinct scschool,scsidno,scsec,sccorcode,restaffnum," +
		 		"resection,recourse,regrade,reperiod,case when scscheddate=current_date and current_date>clstart then 'Y' else '' " +
		 		"end as schedprdupdate " +
		 		"from resource,stu0001,schedprd join calendar on clyear=scyear and cldistrict=scdistrict and clschool=scschool and cltype = '10' " +
		 		"WHERE scyear='"+yearS+"' and scdistrict='"+districtS+"' "+
		 		  "and (scsec is not null and scsec<>'') ";
		 
		 if (!coursenamelistS.equals(""))
		 {selS += "and sccor in ("+StringUtil.formatCSV(coursenamelistS)+") ";}	 
		 
		 if (!coursegradelevelsS.equals(""))
		 {selS += "and scgrade in ("+StringUtil.formatCSV(coursegradelevelsS)+") ";}	 
		 
		 if (!stcodelistS.equals(""))
		 {selS += "and sccorcode in ("+StringUtil.formatCSV(stcodelistS)+") ";}	 
		  
		  // Links each schedule row to its resource by section and to the student by id. It keeps
		  // only sections with a positive regp sum and students enrolled on the effective date.
		  selS += "and reyear = scyear and redistrict = scdistrict and reschool=scschool and resection=scsec " +
 		  		  "and (regp1+regp2+regp3+regp4>0) "+
		  		  " and styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno "+
		  		  "and ( (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and " +
		  		  	"(stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) ) ";
		 
		  if (!stugradelevelsS.equals(""))
		  {selS += "and stgrade in ("+StringUtil.formatCSV(stugradelevelsS)+") ";}	  
		  else
		  {selS += "and (to_number(stgrade,'00')>-1 and to_number(stgrade,'00')<13) ";}
		 
		 myRS = this.dlink.executeQuery(selS);
		 
		 if (myRS != null)
		 {
		  myRS.beforeFirst();	 
		  
		  
		  Vector outV = new Vector(1,1);	
		  String schnumS = "";
		  String teaidS = "";
		  String stuidS = "";
		  String updateS = "";
		  String activateS = "A";
		  String isbnS = "";
		  String stcodeS = "";
		  String teausernameS = "";
		  String stuusernameS = "";
		  String outgdS = "";
		  
		  while (myRS.next())
		  {
		   try
		   {
		    schnumS = StringUtil.scrub(myRS.getString("scschool"));
		    
		    try
		    {
		     // Schools numbered below 1 are skipped; a non-numeric school number throws, is
		     // printed, and the row is kept.
		     if (Integer.parseInt(schnumS)<1)
		     {continue;}
		    }//end of try
		    catch (Exception e) {e.printStackTrace();}		    
		    
		    
		    // Pads the school to three digits, e.g. "7" becomes "007".
		    while(schnumS.length() < 3)
		    {schnumS = "0"+schnumS;}
		    
		    isbnS = "";
		    
		    try
		    {
		     stcodeS = StringUtil.scrub(myRS.getString("sccorcode"));
		     
		     if (stcodeisbnHM.containsKey(stcodeS))
		     {isbnS = (String)stcodeisbnHM.get(stcodeS);}
		     
		     // Dashes are removed and the value is left-padded to ten digits, e.g. "12-345"
		     // becomes "0000012345". A code with no paired ISBN gives "0000000000".
		     isbnS = isbnS.replaceAll("-", "");
		     
		     while (isbnS.length() < 10)
		     {isbnS = "0" + isbnS;}
		    }//end of try
		    catch (Exception e) {e.printStackTrace();}		    
		    
		    // The teacher id from restaffnum is used for the username lookup below.
		    teaidS = StringUtil.scrub(myRS.getString("restaffnum"));
		    stuidS = StringUtil.scrub(myRS.getString("scsidno"));
		    
		    
			try
			{
			 // DBR-excluded students get no class rows, matching their exclusion from the user
			 // file.
			 if (inSpecDBR != null && inSpecDBR.isInCodeStore(stuidS))
			 {continue;}	 		 	     	  	  
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}	
			
		    
		    
		    // Each row starts as "UPDATE" and becomes "NEW" below if any of the three conditions
		    // holds.
		    updateS = "UPDATE";
		    activateS = "A";		    
		    teausernameS = "";
		    
		    stuusernameS = stuidS;
		    
		    if (districtS.equals(sttammanydistS))
		    {stuusernameS += userextensionS;}
		    
		  
		    
		    outgdS = StringUtil.scrub(myRS.getString("regrade"));
		    
			// Pads to two characters, then maps "-1" to "PK" and "00" to "K", and strips leading
			// zeros from other numbers. For example "5" becomes "05" and then "5", and "0" becomes
			// "00" and then "K". A non-numeric grade is printed and kept as padded.
			if (outgdS.length()<2)
			{outgdS = "0" + outgdS;}
			
			if (outgdS.equals("-1"))
			{outgdS = "PK";}
			else if (outgdS.equals("00"))
			{outgdS = "K";}
			else
			{
			 try
			 {	
			  int testI = Integer.parseInt(outgdS);
			  outgdS = String.valueOf(testI);
			 }
			 catch (Exception e)
			 {e.printStackTrace();}
			}//end of else
		    
		    
		    try
			{
			 // Teacher usernames appear only when the usesecuritystaffuser option is "true" and
			 // the staff id is in the adminpass map; otherwise the field is blank.
			 if (usesecurityStaffUserS.equals("true") && usersHM.containsKey(teaidS))
			 {
			  teausernameS = (String)usersHM.get(teaidS);
			  if (districtS.equals(sttammanydistS))
			  {teausernameS += userextensionS;}
			 }//end of if (usesecurityStaffUserS.equals("true") && usersHM.containsKey(teaidS))
			}//end of try			
			catch (Exception e)
			{e.printStackTrace();}
			  
			
			try
			{
			 // A student flagged in the user pass makes every one of that student's class rows
			 // NEW.
			 if (updatestusV.contains(stuidS))
			 {updateS = "NEW";	}
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
			
			try
			{
			 if (!updateS.equals("NEW"))
			 {
			  // Otherwise a schedule dated today, after the calendar start, also marks that row
			  // NEW.
			  String schedprdupdateS = StringUtil.scrub(myRS.getString("schedprdupdate"));
			  if (schedprdupdateS.equals("Y"))
			  {updateS = "NEW";}
			 }//end of if (!updateS.equals("NEW"))
			}//end of try
			catch (Exception e) {e.printStackTrace();}
			
			try
			{
			 if (firstrunS.equals("true"))
			 {
			  activateS = "A";
			  updateS = "NEW";
			 }//end of if (firstrunS.equals("true"))
			 
			 // Ten columns in the "class" header order; the last, REMOVE_PRODUCT, is always blank.
			 Vector tV = new Vector(1,1);
			 
			 tV.addElement(removeInvalidCharsFixLen(teausernameS,50));
			 
			 // CLASS_ID joins district, padded school and section, e.g. "012" + "007" + "3" gives
			 // "0120073", cut to 40 characters.
			 tV.addElement(removeInvalidCharsFixLen(districtS + schnumS + StringUtil.scrub(myRS.getString("resection")),40));	
			 tV.addElement(removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("recourse")),75));
			 tV.addElement(removeInvalidCharsFixLen(StringUtil.scrub(myRS.getString("reperiod")),15));
			 tV.addElement(removeInvalidCharsFixLen(outgdS,0));	
			 tV.addElement(removeInvalidCharsFixLen(stuusernameS,0));
			 tV.addElement(removeInvalidCharsFixLen(activateS,1));
			 // The padded ISBN is cut to 13 characters, so values longer than that lose their
			 // tail.
			 tV.addElement(removeInvalidCharsFixLen(isbnS,13));
			 tV.addElement(removeInvalidCharsFixLen(updateS,0));
			 tV.addElement(removeInvalidCharsFixLen("",0));
			 
			 outV.addElement((Vector)(tV.clone()));
			 tV = null;
			}//end of try
			catch (Exception e)
			{e.printStackTrace();}
		   }//end of try
		   catch (Exception e) {e.printStackTrace();}
		  }//end of while (myRS.next())		
		  
		  // Writes classes.csv from this pass's own row list; nothing is written when there are no
		  // rows.
		  exportData(outV, getheaders("class"), "classes.csv",expfolderpathS);
		  
		  outV = null;
		 }//end of if (myRS != null)
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}	
		
		asofdateD = null;
		optsHM = null;
		updatestusV = null;
		usersHM = null;
		
		try
		 	 {
		 	  // Closes the result set last held in myRS, which is the class query's when that pass
		 	  // ran.
		 	  if (myRS != null)
				{myRS.close();myRS=null;}	
		 	 }//end of try
		 	 catch (Exception e)
		 	 {e.printStackTrace();}
		
	}//end of buildExportRecords
	
	
	/**
	 * Converts each character of ethcodesS to an output code and appends it to convertedethnicS
	 * with "|" between codes, skipping any code already present. For example "01" with "" gives
	 * "6|3". An unlisted character, including a space (trimmed to ""), adds "7", so "0 1" gives
	 * "6|7|3".
	 */
	private String convertEthnic(String ethcodesS, String convertedethnicS)
	{
		String ethS = convertedethnicS;
		
		try
		{
		 /*
		  Input codes:
		  0 White
		  1 Black
		  2 Hispanic
		  3 Asian
		  4 Native American
		  5 Hawaiian/Pacific Islander
		  anything else Two or More Races
		  
		  Output codes:
		  1 for Native American
		  2 for Asian
		  3 for Black
		  4 for Hispanic
		  5 for Hawaiian/Pacific Islander
		  6 for White
		  7 for Two or More Races
		  Examples:
		  If the student is 50% white and 50% black he/she would
		  appear as: 6|3
		  If the student is 100% Hispanic he/she would appear as: 4
		 */ 
		
		 if (!ethcodesS.equals(""))
		 {
		  String unknownS = "0";
		  String natamericanS = "1";
		  String asianS = "2";
		  String afamerS = "3";
		  String hispanicS = "4";
		  String hawpacS = "5";
		  String whiteS = "6";
		  String otherS = "7";
		  
		  String ethcdS = "";
		  
		  for (int e = 0; e < ethcodesS.length(); e++)
		  {
		   ethcdS = ethcodesS.substring(e,e+1).trim();
		   
		   if (ethcdS.equals("0"))
		   {
		    // The presence test is a substring check, which works because every output code is one
		    // digit.
		    if (!ethS.contains(whiteS))
		    {
		     if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += whiteS;
		    }//end of if (!ethS.contains(whiteS))
		   }//end of if (ethcdS.equals("0"))
		   else if (ethcdS.equals("1"))
		   {
		    if (!ethS.contains(afamerS))
		    {
		   	 if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += afamerS;
		    }//end of if (!ethS.contains(afamerS))
		   }//end of else if (ethcdS.equals("1"))
		   else if (ethcdS.equals("2"))
		   {
		    if (!ethS.contains(hispanicS))
		    {
		     if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += hispanicS;
		    }//end of if (!ethS.contains(hispanicS))
		   }//end of else if (ethcdS.equals("2"))
		   else if (ethcdS.equals("3"))
		   {
		    if (!ethS.contains(asianS))
		    {
		   	 if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += asianS;
		    }//end of if (!ethS.contains(asianS))
		   }//end of else if (ethcdS.equals("3"))
		  else if (ethcdS.equals("4"))
		   {
		    if (!ethS.contains(natamericanS))
		    {
		   	 if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += natamericanS;
		    }//end of if (!ethS.contains(natamericanS))
		   }//end of else if (ethcdS.equals("4"))
		   else if (ethcdS.equals("5"))
		   {
		    if (!ethS.contains(hawpacS))
		    {
		   	 if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += hawpacS;
		    }//end of if (!ethS.contains(hawpacS))
		   }//end of else if (ethcdS.equals("5"))
		   else
		   {
		    //use other code 7
		    if (!ethS.contains(otherS))
		    {
		   	 if (!ethS.equals(""))
		     {ethS += "|";}
		    
		     ethS += otherS;
		    }//end of if (!ethS.contains(otherS))
		   }//end of else
		   
		   
		  }//end of for (int e = 0; e < ethcodesS.length(); e++)
		 }//end of if (!ethcodesS.equals(""))
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}	
		
		// An empty ethcodesS returns convertedethnicS unchanged.
		return ethS;
	}//end of convertEthnic
	
	/**
	 * Null or blank input returns "". Commas are removed so a value cannot split a CSV column,
	 * e.g. "Smith, Jr" becomes "Smith Jr". The value is trimmed before cutting, so trailing spaces
	 * do not count toward maxlenI, and maxlenI of 0 or less means no cut.
	 */
	private String removeInvalidCharsFixLen(String inelemS, int maxlenI) throws Exception
	{
	 //strips commas for the csv output and cuts to the maximum length
 	 String retS = inelemS;
	 retS = (retS == null ? "" : retS.trim());

	 if (retS.equals(""))
	 {return "";}
	 
	 try
	 {
	  if (retS.contains(","))
	  {retS = retS.replaceAll(",", "");}
	 }//end of try
	 catch (Exception changeapos) 
	 {changeapos.printStackTrace();}
	 
	 try
	 {
	  if (maxlenI > 0 && retS.length()>maxlenI)
	  {retS = retS.substring(0,maxlenI);}
	 }//end of try
	 catch (Exception e)
	 {e.printStackTrace();}
	 

	 return retS;
	}//end of removeInvalidCharsFixLen	
	
	
	/**
	 * "stutea" gives the 18 user-file headers and "class" the 10 class-file headers. Any other
	 * type leaves info null; the loop throws, the catch prints it, and an empty Vector is
	 * returned.
	 */
	private Vector getheaders(String headtypeS)
	{
		Vector headV = new Vector(1,1);		
		
		try
		{
		 String[] info = null;
		 
		 if (headtypeS.equals("stutea"))
		 {
		  info = new String[]{"User Type","Username","Password","First Name",
							  "Middle Initial","Last Name","eMail","Student ID","Grade",
							  "Gender","Ethnicity","Special Services",
							  "English Proficiency","Special Conditions","Economic  Status",
							  "School","Activate","Update"};		 	
		 }//end of if (headtypeS.equals("stutea"))
		 else if (headtypeS.equals("class"))
		 {
		  info = new String[]{"TEACHER_USERNAME","CLASS_ID","CLASS_NAME","CLASS_PERIOD","GRADE",
				  "STUDENT_USERNAME","ACTIVATE","ISBN","UPDATE","REMOVE_PRODUCT"};	
		 }//end of else if (headtypeS.equals("class"))
		 
		 for (int j = 0; j < info.length; j++)
		 {headV.addElement(info[j]);}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		return headV;
	}//end of getheaders	
	
	
	/**
	 * Writes a header line and then one line per row Vector, with values trimmed and joined by
	 * commas and no quoting, which is why fields are stripped of commas beforehand. An empty or
	 * null row list writes no file, not even headers.
	 */
	private void exportData(Vector edataV, Vector headersV, String infilenameS, String inexportpathS) throws Exception
	{
		try
		{
		 FileWriter myFile;
		 PrintWriter pw;
		 File outPut;
		
		 if (edataV == null)
		 {edataV = new Vector(1,1);}
		 
		 if (edataV.size()>0)
		 {
		  String exportpathS = inexportpathS;
		
		  if (exportpathS.equals(""))
		  {
		  	System.out.println("HOLT MCDOUGAL ... NO EXPORT FOLDER WAS FOUND TO EXPORT THE FILES TO");
		   	return;
		  }	
		
		  String fileName = exportpathS;
		
		  // Adds a "/" separator only when the path lacks one, e.g. "/exp" plus "classes.csv"
		  // gives "/exp/classes.csv".
		  if (!fileName.endsWith("/")) {fileName+="/";}
		
		  fileName+=infilenameS;
		
		  fileName = (fileName == null ? "" : fileName.trim());
		
		  // FileWriter creates or truncates the file, so each run replaces the previous export of
		  // the same name.
		  myFile = new FileWriter(fileName);
		  outPut = new File(fileName);
		  outPut.createNewFile();
		
		  if (!outPut.isFile())
		  {
		  	System.out.println("**************************************************");
		  	System.out.println("UNABLE TO EXPORT THE HOLT MCDOUGAL DATA, UNABLE TO CREATE OUTPUTFILE");
		  	System.out.println("FILENAME WAS:  "+fileName);
			System.out.println("**************************************************");
			return;
		  }//end of if (!outPut.isFile())
		
		  try
		  {
		   pw = new PrintWriter(myFile);
		  }//end of try
	  	  catch (Exception printWREx) 
	  	  {
	       System.out.println("**************************************************");
	       System.out.println("UNABLE TO EXPORT THE HOLT MCDOUGAL DATA, UNABLE TO WRITE TO OUTPUTFILE");
	       System.out.println("FILENAME WAS:  "+fileName);
	       System.out.println("**************************************************");
	       return;
	      }//end of catch (Exception printWREx)

		  for (int hI = 0; hI < headersV.size(); hI++)
		  {
		  	String valS = headersV.elementAt(hI).toString().trim();
		   	if (hI > 0) {pw.print(",");}
		   	pw.print(valS);
		  }//end of for (int hI = 0; hI < headersV.size(); hI++)

		  pw.println();

		  for (int eI = 0; eI < edataV.size(); eI++)
		  {
		   Vector tV = (Vector)edataV.elementAt(eI);
		
		   // Null or empty rows are skipped, so they leave no blank line.
		   if (tV != null && tV.size()>0)
		   {
			for (int tI = 0; tI < tV.size(); tI++)
			{
			 String valS = tV.elementAt(tI).toString().trim();
			 if (tI > 0) {pw.print(",");}
			 pw.print(valS);			   	 				  
			}//end of for (int tI = 0; tI < tV.size(); tI++)
			pw.println();
		  }//end of if (tV != null && tV.size()>0)
		  }
		
		  try
		  {
		   // The PrintWriter is flushed before closing so buffered lines reach the file.
		   pw.flush();
		   pw.close();
		   pw = null;
		  }//end of inner try
		  catch (Exception e)
		  {e.printStackTrace();}
		
		  try
		  {
		   myFile.close();
		   myFile = null;
		  }//end of try
		  catch (Exception e)
		  {e.printStackTrace();}
		
		  outPut = null;
		  System.out.println("***********************************************************");
		  System.out.println("SUCCESSFULY CREATED READ 180 OUTPUT FILE WITH FOLLOWING NAME:");
		  System.out.println("FILENAME WAS:  "+fileName);
		  System.out.println("***********************************************************");
		  fileName = null;
		 }//end of if (edataV.size()>0)
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
	}//end of exportData
	
	/**
	 * Returns true when code contains any of AD0 through AD9 as a substring, and false for null or
	 * empty input.
	 */
	static boolean CheckSpecialCode504 (String code){
	    boolean Spec504 = false;
	    try
	    {
	        if (code == null)
	            return false;
	        if (code.equals(""))
	            return false;
	        else if (code.contains("AD1")) {Spec504 = true;}
	        else if (code.contains("AD2")) {Spec504 = true;}
	        else if (code.contains("AD3")) {Spec504 = true;}
	        else if (code.contains("AD4")) {Spec504 = true;}
	        else if (code.contains("AD5")) {Spec504 = true;}
	        else if (code.contains("AD6")) {Spec504 = true;}
	        else if (code.contains("AD7")) {Spec504 = true;}
	        else if (code.contains("AD8")) {Spec504 = true;}
	        else if (code.contains("AD9")) {Spec504 = true;}
	        else if (code.contains("AD0")) {Spec504 = true;}
	    }//end of try
	    catch (Exception test504)
	    {test504.printStackTrace();}
	    
	    return Spec504;
	}//end of CheckSpecialCode504
	
	/**
	 * Returns a PamsData with headers "startdate" and "except". Its rows hold the service start
	 * date and two-character exceptionality of the first special-ed record whose sesidno equals
	 * sidnoS, or no rows when none matches. Blank id or school returns empty; the school is
	 * otherwise not used in the match.
	 */
	public PamsData getSpedServDateAndExceptionality(String sidnoS, String schoolS) throws Exception
	{
		PamsData spedPD = new PamsData();
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try
		{
		 headV.addElement("startdate");
		 headV.addElement("except");
		 
		 String servdateS = "";
		 
		 sidnoS = (sidnoS == null ? "" : sidnoS.trim());
		 schoolS = (schoolS == null ? "" : schoolS.trim());
		 
		 if (sidnoS.equals("") || schoolS.equals(""))
		 {return spedPD;}
		 
		 try
		 {
		  // The special-ed query runs once per instance; if it fails, spedReadBool stays false and
		  // the next call tries again.
		  if (!this.spedReadBool)
		  {
		   try
		   {
			// Reads every CURRENT special-ed record joined with its services, ordered by state id
			// and then by reference number descending, so among one student's records the highest
			// reference number comes first.
			String sidquery = "SELECT specialed.sestateidnum, specialed.sesidno, " +
					"specialed.seprimexceptcode, specialed.seextendedprimeexcept, " +
					"specialedservices.seservicecode, specialed.seservstartdate," +
					"specialed.sesupservstartdate1, specialed.sesupservstartdate2," +
					"specialed.sesupservstartdate3, specialed.sesupservstartdate4," +
					"specialed.sesupservstartdate5, specialed.sesupservstartdate6, " +
					"specialed.seschool " +
		  			"FROM specialed, specialedservices " +
					"WHERE sedatabase = 'CURRENT' AND specialed.sestateidnum = specialedservices.sestateidnum " +
					"ORDER BY specialed.sestateidnum, specialed.serefernum desc";	  
			System.out.println(sidquery);
		  	
		  	this.spedRS = this.dlink.executeQuery(sidquery, false);

		  	this.spedReadBool = true;
		   }//end of try
		   catch (Exception readiepqueryerr)
		   {
			readiepqueryerr.printStackTrace();
			System.out.println("in stEdulogExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
	   	   }//end of catch(Exception readiepqueryerr)
		  }//end of if (!this.spedReadBool)
		  
		  String lastsidnoS = "zz";
		  
		  // Each call rescans from the first row, so the cost grows with the size of the
		  // special-ed table for every student checked; first() returns false on an empty set.
		  if (this.spedRS != null && this.spedRS.first())
		  {
		   do
		   {	
			String stusidnoS = StringUtil.scrub(this.spedRS.getString("sesidno"));
			
			if (stusidnoS.equals(sidnoS))
			{
		  	 String primeexceptS = this.spedRS.getString("seextendedprimeexcept");
		  	 primeexceptS = (primeexceptS == null ? "" : primeexceptS.trim());
		  	 
			 // Keeps only the first two characters, e.g. "04A" becomes "04".
			 if (!primeexceptS.equals("") && primeexceptS.length()>1)
		  	 {primeexceptS = primeexceptS.substring(0,2);}
			 
			 String servicecodeS = this.spedRS.getString("seservicecode");
			 servicecodeS = (servicecodeS == null ? "" : servicecodeS.trim());
			 
			 servdateS = this.spedRS.getString("seservstartdate");
			 servdateS = (servdateS == null ? "" : servdateS.trim());
				
			 String servdate1S = this.spedRS.getString("sesupservstartdate1");
			 servdate1S = (servdate1S == null ? "" : servdate1S.trim());
			 
			 String servdate2S = this.spedRS.getString("sesupservstartdate2");
			 servdate2S = (servdate2S == null ? "" : servdate2S.trim());
	
			 String servdate3S = this.spedRS.getString("sesupservstartdate3");
			 servdate3S = (servdate3S == null ? "" : servdate3S.trim());
	
			 String servdate4S = this.spedRS.getString("sesupservstartdate4");
			 servdate4S = (servdate4S == null ? "" : servdate4S.trim());
			 
			 String servdate5S = this.spedRS.getString("sesupservstartdate5");
			 servdate5S = (servdate5S == null ? "" : servdate5S.trim());
	
			 String servdate6S = this.spedRS.getString("sesupservstartdate6");
			 servdate6S = (servdate6S == null ? "" : servdate6S.trim());				
			 
			 // Unless the service code is "21", the first non-blank supplementary start date,
			 // checked in order 1 to 6, replaces the main service start date.
			 if (!servicecodeS.equals("21"))
			 {
			   if (!servdate1S.equals(""))
				{servdateS = servdate1S;}
			   else if (!servdate2S.equals(""))
				{servdateS = servdate2S;}
			   else if (!servdate3S.equals(""))
				{servdateS = servdate3S;}
			   else if (!servdate4S.equals(""))
				{servdateS = servdate4S;}
			   else if (!servdate5S.equals(""))
				{servdateS = servdate5S;}
			   else if (!servdate6S.equals(""))
				{servdateS = servdate6S;}
			 }//end of if (!servicecodeS.equals("21"))
			 
			 dataV.addElement(servdateS);
			 dataV.addElement(primeexceptS);
			 
			 // Stops at the first matching row, so only one record per student is returned.
			 break;
			}//end of if (stusidnoS.equals(sidnoS))
		   }
		   while(this.spedRS.next());
		  }//end of if (this.spedRS != null && this.spedRS.first())
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		try
		{
		 spedPD.set_HEADER((Vector)(headV.clone()));
		 headV = null;
		 spedPD.set_ROWS((Vector)(dataV.clone()));
		 dataV = null;
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		return spedPD;
	}//end of getSpedServDateAndExceptionality
	
	/**
	 * Blank input gives "0". A one-character code is padded, e.g. "5" becomes "05" and maps to
	 * "9". "12", "13" and "14" share "8", and any unlisted code, like "19", gives "12".
	 */
	private String convertSpecialCondition(String excodeS) throws Exception
	{
		if (excodeS == null){excodeS = "";}
		excodeS = excodeS.trim();
		
		if (excodeS.equals(""))
		{return "0";}
	
		if (excodeS.length()<2)
		{excodeS = "0"+excodeS;}
		
		//maps the two digit exceptionality code to the export's special condition value
		if (excodeS.equals("01")){return "1";}
		else if (excodeS.equals("02")){return "2";}
		else if (excodeS.equals("04")){return "3";}
		else if (excodeS.equals("07")){return "4";}
		else if (excodeS.equals("08")){return "5";}
		else if (excodeS.equals("18")){return "6";}
		else if (excodeS.equals("16")){return "7";}
		else if (excodeS.equals("12") || excodeS.equals("13") || excodeS.equals("14")){return "8";}
		else if (excodeS.equals("05")){return "9";}
		else if (excodeS.equals("28")){return "10";}
		else if (excodeS.equals("11")){return "11";}
		else if (excodeS.equals("19")){return "12";}
		else if (excodeS.equals("25")){return "13";}
		else 
		{return "12";}
		
	}//end of convertSpecialCondition	
	
	/**
	 * Returns a map of parameter to value for this district's settings; if several rows share a
	 * parameter, the last one read wins. On failure the map is empty or partly filled, and only a
	 * non-null SA gets the error logged to the log file.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA)
	{
		HashMap iHM = new HashMap();
		
		try
		{
		 String selS = "select distinct woparameter,wovalue from weboptions where woapplication='holtmcdougal' " +
		 		"and wodistrict=?";
		 
		 // The district is bound as a statement parameter rather than concatenated into the SQL
		 // text.
		 PreparedStatement sPS = dlink.prepareStatement(selS, false);
		 sPS.setString(1, indistS);
		 ResultSet sRS = sPS.executeQuery();
		 
		 if (sRS != null)
		 {
		  sRS.beforeFirst();	
		  while (sRS.next())
		  {
		   iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
		  }//end of while (sRS.next())
		 }//end of if (sRS != null) 	
		}//end of try
		catch (Exception e)
		{
	  	 e.printStackTrace();
	  	 if (SA != null)
	  	 {
	      miscLogFile.logStackTrace(SA.getUserName(), "stHoltMcdougalLogic.startCron", e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace());
	  	 }//end of if (SA != null)
		}//end of catch (Exception e)
		
		return iHM;
	}//end of getWebOptionValues
	
	//this method will get the logins and their adids
	private HashMap getSecLognames(PCLDataLink dlink, String districtS)
	{		  			
		// Maps adid to aduser for the district; if two rows share an adid, the last one read wins.
		HashMap userHM = new HashMap();
		
		try
		{	 
		 System.out.println("HOLT MCDOUGAL ==> IN getSecLognames .. districtS: ("+districtS+")");
		 
		 PreparedStatement userPS = dlink.prepareStatement("select distinct adid,aduser from adminpass where addistrict=?", false);
		 userPS.setString(1, districtS);
		 ResultSet userRS = userPS.executeQuery();
		 
		 if (userRS != null)
		 {
		  userRS.beforeFirst();
		  while (userRS.next())
		  {userHM.put(StringUtil.scrub(userRS.getString("adid")), StringUtil.scrub(userRS.getString("aduser")));}	
		 }//end of if (userRS != null)
		 
		 // Closing errors are ignored so the map already built is still returned.
		 try{userRS.close();userRS=null;}
		 catch (Exception e){}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		return userHM;
	}//end of getSecLognames
	
	/**
	 * Returns the distinct non-blank school numbers from sponsor for the year and district, each
	 * padded to three digits, e.g. "7" becomes "007". A query failure returns an empty or partial
	 * list.
	 */
	private Vector getSchools(String schoolYearS, String schoolDistrictS, PCLDataLink dlink)
	{
		Vector schV = new Vector(1,1);
		
		try
		{
		 String queryS = "select distinct spschool from sponsor where spyear = '"+schoolYearS+"' " +
		 "and spdistrict = '"+schoolDistrictS+"' ";
		 
		 ResultSet schRS = null;
		 try
		 {
		  schRS = dlink.executeQuery(queryS, false);
		 }
		 catch (Exception e)
		 {e.printStackTrace();}
		 
		 try
		 {
		  if (schRS != null)
		  {
		   schRS.beforeFirst();
		   String schnumS = "";
		   
		   while (schRS.next())
		   {
		    schnumS = StringUtil.scrub(schRS.getString("spschool")); 
		    
		    if (!schnumS.equals(""))
		    {
		     if (schnumS.length()<3)
			 {do {schnumS = "0" + schnumS;} while (schnumS.length() < 3);}	
		     
		     schV.addElement(schnumS);
		    }//end of  if (!schnumS.equals(""))	
		   }//end of while (schRS.next())
		  }//end of if (schRS != null)
		 }//end of try
		 catch (Exception e)
		 {e.printStackTrace();}
		 
		 try
		 {
		  if (schRS != null)
		  {schRS.close();schRS=null;}
		 }//end of try
		 catch (Exception e)
		 {}
		}//end of try
		catch (Exception e)
		{e.printStackTrace();}
		
		return schV;
	}//end of getSchools	
	
	/**
	 * The constructor prints this string when an instance is created.
	 */
	public String getVersion()
	{return "09.22.16.1 JQD";}
}//end of class stHoltMcdougalLogic
