/*
 * Collects the data for a batch of discipline printouts for one student and packs it into a
 * single-row PamsData that the Jasper reports read. getStuData reads the report flags and keys
 * from the caller's parameter map and runs the builder for each checked form. It returns a row of
 * flags, Jasper file names and per-form tables in a fixed order, and that order must match the
 * column names from Headers position by position. The constructors pair that row with those
 * headers. The second constructor also appends a COURTREPORT column and merges court-report values
 * into the parameter map, and getData hands out the result.
 */
package TalveLio.discipline;

import TalveLio.atnd.atExcessAbsLogic;
import TalveLio.atnd.atFINSReferralChecklist;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sblc.sbCourtReportLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * diLettersLogic is used to get various discipline
 * letters - Behavior Report 1 and 2, suspension and expulsion
 * forms, parent letters, detention notification, student
 * assignment sheet, bus suspension letters and licence
 * suspension form
 *
 */
public class diLettersLogic{
  /**
   * Result handed out by getData; it starts empty and keeps that empty value if an exception
   * occurs while a constructor builds the PamsData.
   */
  PamsData reprintPD = new PamsData();
  /**
   * Shared by every instance and thread; getStuData replaces it with a copy of the court-report
   * map only when called with withCR true, so it holds whatever the last such call produced.
   */
  private static HashMap courtReportHM;

  /**
   * constructor
   * @param con - Connection to eidu database
   * @param param - HashMap of report options and values
   * @param sa - security/user information
   */
  public diLettersLogic(Connection con, HashMap param, secAdd sa){
    // The result table gets exactly one row, the vector built by getStuData; withCR is passed as
    // false so the static court-report map is left untouched.
    Vector returnV = new Vector();
    Vector mainV = getStuData(con, param, sa, false);
    returnV.add(mainV);
    try{
      // Headers and the row each hold 56 entries in matching order; any exception here is logged
      // and reprintPD stays the empty default.
      reprintPD = new PamsData(Headers(), returnV);
    }catch(Exception e){
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error creating returnPD in diLettersLogic() ", e.getStackTrace());
    }
  }

  /**
   * constructor
   * @param con - Connection to eidu database
   * @param param - HashMap of report options and values
   * @param sa - security/user information
   * @param withCR - whether the court report is included
   */
  public diLettersLogic(Connection con, HashMap param, secAdd sa, boolean withCR){
	// Storing the user info in the map lets the court-report printer and builders, which receive
	// only param, read it; this changes the caller's map.
	param.put("secAdd", sa);
    reprintPD = new PamsData();
    Vector returnV = new Vector();
    Vector heads = Headers();
    // Appending COURTREPORT makes 57 columns, so the row needs a matching 57th value, added below.
    heads.addElement("COURTREPORT");
    // The court report is fetched in this constructor rather than through getStuData's withCR
    // path, so the static map is not touched here either.
    Vector mainV = getStuData(con, param, sa, false);
    HashMap crHM = new HashMap();
    if (withCR) {
      sbCourtReportLogic cr = new sbCourtReportLogic();
      // print receives the same param map the form builders just used, including the useNewAddress
      // flag getStuData stored in it.
      crHM = cr.print(con, param);
    }
    // Fills the COURTREPORT column; true is appended whether or not withCR was set, which keeps
    // the row and header lengths equal.
    mainV.addElement(true);
    try{
    	// crHM belongs to this call only and is empty when withCR is false. If print returned null,
    	// the NullPointerException lands in the catch and reprintPD stays the empty PamsData set
    	// earlier.
    	Iterator iterator = crHM.keySet().iterator();
    	//copy the court report values into params
        while(iterator.hasNext()){
		// Keys already in param are overwritten by the court-report values, and the merged entries
		// stay visible to the caller after construction.
		String key = iterator.next().toString();
		Object value = crHM.get(key);
		param.put(key, value);
		}
    	returnV.add(mainV);
    	reprintPD = new PamsData(heads, returnV);
    }catch(Exception e){
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error creating returnPD in diLettersLogic() ", e.getStackTrace());
    }

  }

  /**
   * Process flow
   * @param con Connection
   * @param param HashMap of data
   */
  public static Vector getStuData(Connection con, HashMap param, secAdd sa, boolean withCR){
    // Each lookup in param sits in its own try, so a missing or mistyped value falls back to a
    // default instead of aborting the whole batch.
    PCLDataLink dlink = new PCLDataLink(con);
    Vector mainV = new Vector(1, 1);
    
    //values for hashmap is retrieved and stored in these variables
    disciplineRecord rec = null;
    studentRecord stuRec = null;
    String year = "";
    String district = "";
    String school = "";
    String sidno = "";
    String title = "";
    String formtitle = "";
    String Header = "";
    // A flag counts as set only when its value's toString is exactly "true"; a Boolean true
    // qualifies, but "TRUE" or "yes" do not.
    String _true = "true";
    String finsType = "";
    String pic = "";
    //checkbox for each reports, boolean value to check which
    //report to be printed
    boolean behavior1 = false;
    boolean behavior2 = false;
    boolean suspend = false;
    boolean expel = false;
    boolean expelRecommend1 = false;
    boolean expelRecommend2 = false;
    boolean assign = false;
    boolean discLetter = false;
    boolean detenNot = false;
    boolean busSusp = false;
    boolean license = false;
    boolean bullyReport = false;
    boolean corpPunish = false;
    boolean fins = false;
    boolean finscheck = false;
    // Starts true and is replaced only by a Boolean found in param; it is later passed to the FINS
    // letter as showDate.
    boolean printFDate = true;
    boolean courtReport = false;
    boolean isSped = false;
    boolean is504 = false;
    
    // retrieving values from hashmap
    try{
      year = (param.get("year")).toString();
    }catch(Exception e){
      year = "";
    }
    try{
      district = (param.get("district")).toString();
    }catch(Exception e){
      district = "";
    }
    try{
      school = (param.get("school")).toString();
    }catch(Exception e){
      school = "";
    }
    try{
      rec = (disciplineRecord)(param.get("rec"));
      // A missing rec makes this call throw, and the catch turns that into rec = null, so the
      // builders below may receive a null record.
      rec.setState(sa.getState());
    }catch(Exception e){
      rec = null;
    }
    try{
    	stuRec = (studentRecord)(param.get("stuRec"));
    }catch(Exception e){
    	///do nothing
    }
    try{
    	sidno = (param.get("stsidno")).toString();
    }catch(Exception e){
    	///do nothing
    }
    // With no record supplied, the student is loaded by year, district, school and stsidno; any of
    // those the lookups above left unset is passed as an empty string.
    if(stuRec==null)
    	stuRec = sbCourtReportLogic.getStudentRecord(dlink, year, district, school, sidno, sa);

    try{
    	  // A missing key yields null without any exception, so the bullying default in the catch
    	  // applies only when the value is present but not a String.
    	  Header = (String)param.get("Header");
       }catch(Exception e){
    	   Header = "School Harassment, Intimidation, or Bullying Reporting";
       }
    try{
      behavior1 = ((param.get("behavior1")).toString()).equals(_true);
    }catch(Exception e){
      behavior1 = false;
    }
    try{
      behavior2 = ((param.get("behavior2")).toString()).equals(_true);
    }catch(Exception e){
      behavior2 = false;
    }
    try{
      suspend = ((param.get("suspend")).toString()).equals(_true);
    }catch(Exception e){
      suspend = false;
    }
    try{
      expel = ((param.get("expel")).toString()).equals(_true);
    }catch(Exception e){
      expel = false;
    }
    // Any request without suspend gets EXPULSION, including one where neither suspend nor expel is
    // checked.
    if(suspend)
    {
    	formtitle = "SUSPENSION";
    }
    else
    {
    	formtitle = "EXPULSION";
    }
    	
    try{
      expelRecommend1 = ((param.get("expelRecommend1")).toString()).equals(_true);
    }catch(Exception e){
      expelRecommend1 = false;
    }
    try{
      expelRecommend2 = ((param.get("expelRecommend2")).toString()).equals(_true);
    }catch(Exception e){
      expelRecommend2 = false;
    }
    try{
      assign = ((param.get("assign")).toString()).equals(_true);
    }catch(Exception e){
      assign = false;
    }
    try{
      discLetter = ((param.get("discLetter")).toString()).equals(_true);
    }catch(Exception e){
      discLetter = false;
    }
    try{
      detenNot = ((param.get("detenNot")).toString()).equals(_true);
    }catch(Exception e){
      detenNot = false;
    }
    try{
      busSusp = ((param.get("busSusp")).toString()).equals(_true);
    }catch(Exception e){
      busSusp = false;
    }
    try{
      license = ((param.get("license")).toString()).equals(_true);
    }catch(Exception e){
      license = false;
    }
    try{
    	bullyReport = ((param.get("bullyReport")).toString()).equals(_true);
    }catch(Exception e){
    	bullyReport = false;
    }
    try{
    	corpPunish = ((param.get("corpPunish")).toString()).equals(_true);
    }catch(Exception e){
    	corpPunish = false;
    }
    try{
    	fins = ((param.get("fins")).toString()).equals(_true);
    }catch(Exception e){
    	fins = false;
    }
    try{
    	finscheck = ((param.get("finscheck")).toString()).equals(_true);
    }catch(Exception e){
    	finscheck = false;
    }
    try{
    	finsType = (param.get("finsType")).toString();
    }catch(Exception e){
    	finsType = "";
    }
    try{
    	pic = (param.get("baseURL")).toString();
    }catch(Exception e){
    	pic = "";
    }
    try{
    	// A missing key unboxes null and throws, as does a non-Boolean value; both leave
    	// printFDate at its initial true.
    	printFDate = (Boolean)(param.get("printFDate"));
    }catch(Exception e)
    {
    	
    }
    try{
    	courtReport = (param.get("courtReport").toString()).equals(_true);
    }catch(Exception e){
    	courtReport = false;
    }
    try{
    	isSped = (param.get("isSped").toString()).equals(_true);
    }catch(Exception e){
    	isSped = false;
    }
    try{
    	is504 = (param.get("is504").toString()).equals(_true);
    }catch(Exception e){
    	is504 = false;
    }
    
    PCLCheckParam checkParam = new PCLCheckParam(dlink);
    // The district's stuMaster syaddress setting decides useNewAddress, and any letter case of
    // "true" counts. It is written into param before the builders run, so each of them sees the
    // same choice, and the FINS parameters below repeat it.
    String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
    if(newAdd.equalsIgnoreCase("true"))
    	param.put("useNewAddress", true);
    else
    	param.put("useNewAddress", false);
    
    //setting values to the corresponding tables
    PamsData behave1Table = new PamsData();
    // Each unchecked form keeps the empty PamsData created just above it, so unchecked forms still
    // fill their table columns in the row.
    if(behavior1){
      diPrintBehaviorReport behaviorReport = new diPrintBehaviorReport(con, rec, param);
      // title comes only from behavior report 1; if only report 2 is checked, title stays empty.
      title = behaviorReport.getReportTitle();
      behave1Table = behaviorReport.getPD();
    }
    PamsData behave2Table = new PamsData();
    if(behavior2){
      // Uses the same builder as report 1, told apart by the extra true argument.
      diPrintBehaviorReport behaviorReport2 = new diPrintBehaviorReport(con, rec, param, true);
      behave2Table = behaviorReport2.getPD();
    }
    PamsData SuspendTable = new PamsData();
    if(suspend){
      // Suspension and expulsion call the same builder with identical arguments; both receive
      // param, which still holds the suspend and expel flags.
      diSuspExpForm dsp1 = new diSuspExpForm(rec, param, con, sa);
      SuspendTable = dsp1.getData();
    }
    PamsData expelTable = new PamsData();
    if(expel){
      diSuspExpForm dsp2 = new diSuspExpForm(rec, param, con, sa);
      expelTable = dsp2.getData();
    }
    PamsData expelR1Table = new PamsData();
    if(expelRecommend1){
      // Start and end dates are passed as the raw values cast to String from param; a non-String
      // value there throws a ClassCastException that nothing in this method catches.
      diPrintRecommendExp recExp = new diPrintRecommendExp(con, rec, stuRec, district, school, year, (String)param.get("startDate"), (String)param.get("endDate"));
      expelR1Table = recExp.getPD();
    }
    PamsData expelR2Table = new PamsData();
    if(expelRecommend2){
      diPrintRecommendExp2 recExp2 = new diPrintRecommendExp2(con, rec, stuRec, district, school, year, (String)param.get("startDate"), (String)param.get("endDate"), isSped, is504);
      expelR2Table = recExp2.getPD();
    }
    PamsData assignTable = new PamsData();
    if(assign){
      diPrintStudentAssignmentSheet assignSheet = new diPrintStudentAssignmentSheet(con, rec, stuRec, district, school, year, (String)param.get("startDate"), (String)param.get("endDate"), (String)param.get("type"));
      assignTable = assignSheet.getPD();
    }
    PamsData discLetterTable = new PamsData();
    if(discLetter){
      diParentLetter dpl = new diParentLetter(rec, param, con, sa);
      discLetterTable = dpl.getData();
    }
    PamsData detenNotTable = new PamsData();
    if(detenNot){
      diPrintDetNotification dpd = new diPrintDetNotification(rec, param, con, sa);
      detenNotTable = dpd.getData();
    }
    PamsData busSuspTable = new PamsData();
    if(busSusp){
      diBusSuspLetter dbl = new diBusSuspLetter(rec, param, con, sa);
      busSuspTable = dbl.getData();
    }
    PamsData licenseTable = new PamsData();
    if(license){
      diDriverSusp dds = new diDriverSusp(rec, param, con, sa);
      licenseTable = dds.getData();
    }
    PamsData bullyReportTable = new PamsData();
    PamsData VictimTable = new PamsData();
    PamsData WitnessTable = new PamsData();
    PamsData PerpTable = new PamsData();
    PamsData IncidentTable = new PamsData();
    PamsData AdminTable = new PamsData();
    // Besides its main table, the bullying report fills five sub-tables that go into the Victim,
    // Witness, Perp, Incident and Admin columns at the end of the row.
    if(bullyReport){
      diPrintBullyReport dpbr = new diPrintBullyReport(con, rec, param);
      bullyReportTable = dpbr.getPD();
      VictimTable = dpbr.getVictimTable();
      WitnessTable = dpbr.getWitnessTable();
      PerpTable = dpbr.getPerpTable();
      IncidentTable = dpbr.getIncidentTable();
      AdminTable = dpbr.getAdminTable();
    }
    PamsData corpPunishTable = new PamsData();
    PamsData TeacherActions = new PamsData();
    PamsData AdminActions = new PamsData();
    // Unlike the other builders, this one receives no discipline record, only param and the user
    // info.
    if(corpPunish){
      diPrintCorpPunishment dpcp = new diPrintCorpPunishment(con, param, sa);
      corpPunishTable = dpcp.getPD();
      TeacherActions = dpcp.getTeacherActionsTable();
      AdminActions = dpcp.getAdminActionsTable();
    }
    PamsData FinsTable = new PamsData();
    if(fins){
      try{
      	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      	// The FINS letter code takes its students as a one-column sidno table; here it holds the
      	// single student from stsidno, or an empty string if that lookup failed.
      	PamsData sidnoPD = new PamsData();
        sidnoPD.get_HEADER().addElement("sidno");
        Vector rowV = new Vector();
        rowV.add(sidno);
        try{
        	sidnoPD.addRow(rowV);
        }catch(Exception e){

      }
        // A fresh map is built for the FINS code instead of reusing param, so only the keys set
        // below reach it.
        HashMap parameters = new HashMap();
        if(newAdd.equalsIgnoreCase("true"))
        	parameters.put("useNewAddress", true);
        else
        	parameters.put("useNewAddress", false);
        parameters.put("button", "finsLetterButton");
        parameters.put("option", finsType);
        parameters.put("district", district);
        parameters.put("school", school);
        parameters.put("year", year);
        Date newdate = new Date();
        try {
        	// Dates must be in yyyy-MM-dd form; a missing or unparsable value prints a stack trace
        	// and keeps the current date set just before.
        	newdate = sdf.parse((String) param.get("startDate"));
        } catch (Exception pars) {
        	pars.printStackTrace();
        }
        parameters.put("startDate", newdate);
        // Resetting here means a failed end-date parse falls back to the current time rather than
        // to the parsed start date.
        newdate = new Date();
        try {
        	newdate = sdf.parse((String) param.get("endDate"));
        } catch (Exception pars) {
        	pars.printStackTrace();
        }
        parameters.put("endDate", newdate);
        parameters.put("showRemote", false);
        parameters.put("active", true);
        parameters.put("asOf", new Date());
        parameters.put("skipStartisEnd", false);
        parameters.put("sidnoPD", sidnoPD);
        parameters.put("baseURL", pic);
      	parameters.put("showDate", printFDate);
        Vector finRows = diISSList.getJasperData(con, parameters, sa);

      	// Rows are set before headers; if the header call throws, the empty catch leaves FinsTable
      	// with rows but no headers.
      	FinsTable.set_ROWS(finRows);
      	Vector diCols = atExcessAbsLogic.getJasperHeaders(parameters, sa);
      	FinsTable.set_HEADER(diCols);
      	}catch(Exception e){
		}
    }
    PamsData discFINSCheck = new PamsData();
    if(finscheck){
      try{
    	// The checklist builder receives the full param map; any failure is swallowed and leaves
    	// the empty table.
    	atFINSReferralChecklist finrc = new atFINSReferralChecklist(con, param, sa);
	    discFINSCheck = finrc.getPD();
      }catch(Exception e){
      }
    }
    // elements added to the mainV vector. (boolean checks, report jasper names, and report table values)
    mainV.add(behavior1);
    mainV.add(behavior2);
    mainV.add(suspend);
    mainV.add(expel);
    mainV.add(expelRecommend1);
    mainV.add(expelRecommend2);
    mainV.add(assign);
    mainV.add(discLetter);
    mainV.add(detenNot);
    mainV.add(busSusp);
    mainV.add(license);
    mainV.add(bullyReport);
    mainV.add(corpPunish);
    mainV.add(fins);
    mainV.add(finscheck);
    // Jasper file names are added for every form, checked or not, including the court report file,
    // so the row shape does not depend on the flags.
    mainV.add(getBehavior1Jasper());
    mainV.add(getBehavior2Jasper());
    mainV.add(getSuspendJasper());
    mainV.add(getExpelJasper());
    mainV.add(getExpRecommendJasper());
    mainV.add(getExpRecommend2Jasper());
    mainV.add(getStuAssignSheetJasper());
    mainV.add(getLetterParentsJasper());
    mainV.add(getDetNotificationJasper());
    mainV.add(getBusSuspLetterJasper());
    mainV.add(getDrivingSuspJasper());
    mainV.add(getBullyFormJasper());
    mainV.add(getCorpPunishmentJasper());
    mainV.add(getFINSLetterJasper());
    mainV.add(getFINSChecklistJasper());
    mainV.add(getCourtReportJasper());
    mainV.add(behave1Table);
    mainV.add(behave2Table);
    mainV.add(SuspendTable);
    mainV.add(expelTable);
    mainV.add(expelR1Table);
    mainV.add(expelR2Table);
    mainV.add(assignTable);
    mainV.add(discLetterTable);
    mainV.add(detenNotTable);
    mainV.add(busSuspTable);
    mainV.add(licenseTable);
    mainV.add(bullyReportTable);
    mainV.add(corpPunishTable);
    mainV.add(FinsTable);
    mainV.add(discFINSCheck);
    // title, formtitle and Header sit between the main tables and the bullying and
    // corporal-punishment sub-tables, matching their place in Headers.
    mainV.add(title);
    mainV.add(formtitle);
    mainV.add(Header);
    mainV.add(VictimTable);
    mainV.add(WitnessTable);
    mainV.add(PerpTable);
    mainV.add(IncidentTable);
    mainV.add(AdminTable);
    mainV.add(TeacherActions);
    mainV.add(AdminActions);
    
	if (withCR) {
		sbCourtReportLogic cr = new sbCourtReportLogic();
		HashMap crHM = cr.print(con, param);
		// clone copies the map but not the values inside it; the copy replaces the static field
		// seen by all instances.
		courtReportHM = (HashMap) crHM.clone();
	}
    
    return mainV;
  }
  
  /**
  * Headers
  * @return Vector of table headers
  */
  private static Vector Headers(){
    Vector headersV=new Vector();

    // Column names are positional: each pairs with the value at the same index in getStuData's
    // row, so adding a form means inserting into both lists at the same place.
    headersV.addElement("BEHAVIOR1");
    headersV.addElement("BEHAVIOR2");
    headersV.addElement("SUSPEND");
    headersV.addElement("EXPEL");
    headersV.addElement("EXPELR1");
    headersV.addElement("EXPELR2");
    headersV.addElement("ASSIGN");
    headersV.addElement("LETTER");
    headersV.addElement("DET");
    headersV.addElement("BUS");
    headersV.addElement("LICENSE");
    headersV.addElement("BULLY");
    headersV.addElement("CORP");
    headersV.addElement("FINS");
    headersV.addElement("FINSCHECK");
    headersV.addElement("Behavjasper1");
    headersV.addElement("Behavjasper2");
    headersV.addElement("Suspjasper");
    headersV.addElement("Expeljasper");
    headersV.addElement("Expel1jasper");
    headersV.addElement("Expel2jasper");
    headersV.addElement("Assignjasper");
    headersV.addElement("Letterjasper");
    headersV.addElement("Detjasper");
    headersV.addElement("Busjasper");
    headersV.addElement("Licensejasper");
    headersV.addElement("Bullyjasper");
    headersV.addElement("Corpjasper");
    headersV.addElement("Finsjasper");
    headersV.addElement("FinsCheckjasper");
    headersV.addElement("CourtReportjasper");
    // Every jtmds- column receives a PamsData from getStuData, while the unprefixed columns get
    // booleans or strings.
    headersV.addElement("jtmds-BEHAVE1TABLE");
    headersV.addElement("jtmds-BEHAVE2TABLE");
    headersV.addElement("jtmds-SUSPENDTABLE");
    headersV.addElement("jtmds-EXPELTABLE");
    headersV.addElement("jtmds-EXPELR1TABLE");
    headersV.addElement("jtmds-EXPELR2TABLE");
    headersV.addElement("jtmds-ASSIGNTABLE");
    headersV.addElement("jtmds-LETTERTABLE");
    headersV.addElement("jtmds-DETTABLE");
    headersV.addElement("jtmds-BUSTABLE");
    headersV.addElement("jtmds-LICENSETABLE");
    headersV.addElement("jtmds-BULLYTABLE");
    headersV.addElement("jtmds-CORPPUNISHTABLE");
    headersV.addElement("jtmds-FINSTABLE");
    headersV.addElement("jtmds-FINSCHECKTABLE");
    headersV.addElement("title");
    headersV.addElement("formtitle");
    headersV.addElement("Header");
    headersV.addElement("jtmds-VictimTable");
    headersV.addElement("jtmds-WitnessTable");
    headersV.addElement("jtmds-PerpTable");
    headersV.addElement("jtmds-IncidentTable");
    headersV.addElement("jtmds-AdminTable");
    headersV.addElement("jtmds-TeacherActions");
    headersV.addElement("jtmds-AdminActions");


    return headersV;
  }
  /**
  * getBehavior1Jasper
  * @return file name of Behavior report 1 jasper file
  */
  public static String getBehavior1Jasper(){
    String temp = "behaviorReport.jasper";
    return temp;
  }
  /**
  * getBehavior2Jasper
  * @return file name of Behavior report 2 jasper file
  */
  public static String getBehavior2Jasper(){
    // Behavior report 2 reuses the report 1 layout; the two differ only in the data built for
    // them.
    String temp = "behaviorReport.jasper";
    return temp;
  }
  /**
  * getSuspendJasper
  * @return file name of Suspension form jasper file
  */
  public static String getSuspendJasper(){
    String temp = "diSusExpForm_2015_1.jasper";
    return temp;
  }
  /**
  * getExpelJasper
  * @return file name of Expulsion form jasper file
  */
  public static String getExpelJasper(){
    // Shares its layout with the suspension form; the formtitle column carries SUSPENSION or
    // EXPULSION for it.
    String temp = "diSusExpForm_2015_1.jasper";
    return temp;
  }
  /**
  * getExpRecommendJasper
  * @return file name of Expulsion Recommendation 1 jasper file
  */
  public static String getExpRecommendJasper(){
    String temp = "expRecommend1_2015.jasper";
    return temp;
  }
  /**
   * getExpRecommend2Jasper
   * @return file name of Expulsion Recommendation 2 jasper file
   */
  public static String getExpRecommend2Jasper(){
    String temp = "expRecommend2_2015.jasper";
    return temp;
  }
  /**
  * getStuAssignSheetJasper
  * @return file name of Student Assignment sheet jasper file
  */
  public static String getStuAssignSheetJasper(){
    String temp = "studentAssignSheet_2015.jasper";
    return temp;
  }
  /**
  * getLetterParentsJasper
  * @return file name of Parent letter jasper file
  */
  public static String getLetterParentsJasper(){
    String temp = "diDiscLetterParents_2015.jasper";
    return temp;
  }
  /**
  * getDetNotificationJasper
  * @return file name of Detention notification jasper file
  */
  public static String getDetNotificationJasper(){
    String temp = "detentionNotification_2015.jasper";
    return temp;
  }
  /**
  * getBusSuspLetterJasper
  * @return file name of Bus suspension letter jasper file
  */
  public static String getBusSuspLetterJasper(){
    String temp = "diBusSuspLetter_2015.jasper";
    return temp;
  }
  /**
  * getDrivingSuspJasper
  * @return file name of Driving suspension letter jasper file
  */
  public static String getDrivingSuspJasper(){
    String temp = "diDrivingSusp_2015.jasper";
    return temp;
  }
  /**
  * getBullyFormJasper
  * @return file name of Bully form jasper file
  */
  public static String getBullyFormJasper(){
    String temp = "diBullyForm.jasper";
    return temp;
  }
  /**
  * getCorpPunishmentJasper
  * @return file name of Corporal Punishment jasper file
  */
  public static String getCorpPunishmentJasper(){
    String temp = "diCorp_Punishment_Checklist.jasper";
    return temp;
  }
  /**
   * getFINSLetterJasper
   * @return file name of FINS letter jasper file
   */
  public static String getFINSLetterJasper(){
    String temp = "atFINS_Letter.jasper";
    return temp;
  }
  /**
  * getFINSChecklistJasper
  * @return file name of FINS Checklist jasper file
  */
  public static String getFINSChecklistJasper(){
    String temp = "atFINSReferralChecklist_2017.jasper";
    return temp;
  }
  
  public static String getCourtReportJasper(){
	    // Added to every row from getStuData, even when no court report is requested.
	    String temp = "sblcCourtPackage_2017_2.jasper";
	    return temp;
	  }
  /**
  * getData
  * @return PamsData of all tables
  */
  public PamsData getData(){
    // Returns the same object on each call, so callers share one instance.
    return reprintPD;
  }
  private static String getTitle(){
    // Serves as the source label in the log entries the constructors write.
    String title = "<diLettersLogic>";
    return title;
  }
}//end of class
