package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscReadSponsorRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

public class scCourseUtility
{

  /**
   * Updates one field of the courses table by using the recnum
   * of the pre-existing record.
   *
   * @param    field            field name to update
   * @param    value            new column value
   * @param    recordnum        recnum of the record to update
   * @param    insertnullBool   write null instead of the value
   * @param    conn             connection, required
   * @param    changewhoS       user name stored in cochangewho
   * @param    changeprogS      program name stored in cochangeprog
   *
   */
  public void updateCourseByRecnum(String field,
		                           String value,
		                           String recordnum,
		                           boolean insertnullBool,
		                           Connection conn,
		                           String changewhoS,
		                           String changeprogS) throws Exception{
	  
	  // initialize StringUtility for this object
	  StringUtil su = new StringUtil();
	  
	  // date-time, ip
	  if (changewhoS == null) { changewhoS = ""; }
	  // cochangewho is cut to 25 characters and cochangeprog to 250.
	  changewhoS = changewhoS.trim();
	  if (!changewhoS.equals("")) {
		  changewhoS = su.scrub(changewhoS);
		  changewhoS = su.truncate(changewhoS,25);
	  }
	  
	  if (changeprogS == null) { changeprogS = ""; }
	  changeprogS = changeprogS.trim();
	  if (!changeprogS.equals("")) {
		  changeprogS = su.scrub(changeprogS);
		  changeprogS = su.truncate(changeprogS,250);
	  }
	  
	  // get local ip address
	  String logipS = "";
	  // If the host lookup fails, the ip stays empty and the update still runs.
	  // InetAddress.toString gives "hostname/address".
	  try {
		  InetAddress local = InetAddress.getLocalHost();
		  logipS = local.toString();
	  } catch (Exception getlocip) {
		  getlocip.printStackTrace();
	  }
	  if (logipS == null) { logipS = ""; }
	  logipS = logipS.trim();
	  if (!logipS.equals("")) {
		  logipS = su.scrub(logipS);
		  logipS = su.truncate(logipS,250);
	  }
	  
	  // kill su object
	  su = null;

	  if (field == null) { field = ""; }
	  field = field.trim();
	  if (value == null) { value = ""; }
	  value = value.trim();
	  if (recordnum == null) { recordnum = ""; }
	  recordnum = recordnum.trim();
	  // An empty field or recnum returns silently with nothing updated.
	  if ((field.equals("")) | (recordnum.equals(""))) { return; }

	  // scrub and truncate
	  value = truncstringByElement(field, value);

	  // the column name cannot be bound, so it must be a plain identifier
	  if (!field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
		  throw new Exception("invalid column name: " + field);
	  }

	  String updateS = "update courses SET " + field + " = ";
	  // an empty couuid is stored as null
	  if (field.equals("couuid") && value.equals("")) { insertnullBool = true; }
	  if (insertnullBool == false) {
		  updateS += " ? ";
	  } else {
		  updateS += " null ";
	  }

	  // add in change date-time, who, ip, prog
	  updateS += ", cochangedate=current_date " +
				 ", cochangewho=? " +
				 ", cochangeip=? " +
				 ", cochangeprog=? ";

	  // finish off query
	  updateS += "" ;
	  updateS += "WHERE recnum = ?" ;
	  PreparedStatement updatePS = conn.prepareStatement(updateS);
	  try {
		  // The value placeholder is present only when insertnullBool is false, so binding starts
		  // at 1 and skips it otherwise. The remaining binds must stay in SQL order: who, ip,
		  // prog, then recnum.
		  int ndxI = 1;
		  if (insertnullBool == false) {
			  // The value is bound as text with an unspecified SQL type. The same bind therefore
			  // serves any column, and the driver handles the conversion.
			  updatePS.setObject(ndxI++, value, Types.OTHER);
		  }
		  updatePS.setString(ndxI++, changewhoS);
		  updatePS.setString(ndxI++, logipS);
		  updatePS.setString(ndxI++, changeprogS);
		  updatePS.setObject(ndxI++, recordnum, Types.OTHER);
		  updatePS.executeUpdate();
	  } finally {
		  updatePS.close();
	  }

	 } // updateCourseByRecnum


  /**
   * create the courses indexes and reindex the table if any was created
   *
   * @param    conn
   *
   */
  public void createCoursesindexes(Connection conn) throws Exception{
	  PCLDataLink dlink = new PCLDataLink(conn);
	  boolean indexitBool = false;
	  
	  // Each create sits in its own try, so a failure such as an existing index does not stop the
	  // other. The reindex runs only if at least one create succeeded.
	  try {
		  // index 1
		  dlink.executeUpdate("create index corschcorgdhonor on courses (coschool,cocorlocal,cogdfrom,cocomm);",false);
		  indexitBool = true;
	  } catch (Exception e) { }
	  
	  try { 
		  // index 2
		  dlink.executeUpdate("create index corcorgdhonor on courses (cocorlocal,cogdfrom,cocomm);",false);
		  indexitBool = true;
	  } catch (Exception ign) { }
	  
	  if (indexitBool == true) {
		  // reindex the table
		  reindexCoursesTable(conn);
	  }
	  
  } // createCoursesIndex


  /**
   * create the index tr_distcrsgd_index on transcpt (trdistrict,trcorlocal,trgrade);
   *
   * @param    conn
   *
   */
  public void createTranscptindexes(Connection conn) throws Exception{
	  PCLDataLink dlink = new PCLDataLink(conn);
	  
	  // There is no catch here, unlike createCoursesindexes, so any failure, including an existing
	  // index, reaches the caller.
	  dlink.executeUpdate("create index tr_distcrsgd_index on transcpt (trdistrict,trcorlocal,trgrade);",false);
	  
  } // createTranscptIndex


  /**
   * create the index sc_yrdistcorgd_index on schedprd (scyear,scdistrict,sccor,scgrade);
   *
   * @param    conn
   *
   */
  public void createSchedprdindexes(Connection conn) throws Exception{
  	  PCLDataLink dlink = new PCLDataLink(conn);

	  dlink.executeUpdate("create index sc_yrdistcorgd_index on schedprd (scyear,scdistrict,sccor,scgrade);",false);
	  
  } // createSchedprdIndex


  
  /**
   * reads a field from the result set and scrubs it
   *
   * @param    Field  field to scrub
   * 
   * @return   empty string if missing or unreadable, otherwise scrubbed value
   */
  public String getValue(String Field, ResultSet inrs) throws Exception {
	  String Value="";
	  try {
	      // A null result set, a missing column or any read error all give "".
	      if (inrs == null) { return ""; }
	      Value = StringUtil.scrub(inrs.getString(Field));
	  } catch (Exception e) {
	      Value = "";
	  }
	  return Value;
  }

  
  /**
   * get a vector of entries from the manualPath directory
   * based on the index value indexS.  Wrapper for getManVector
   *
   * @param indexS  index, refer to manReader
   *
   * @returns vector of entries
   *
   */
  public PamsData getManVector(String indexS,
		                       boolean addemptyBool) throws Exception {
	  // Passing null selects the manReader built without security additions.
	  return getManVector(indexS,addemptyBool,null);
  } // getManVector
  
  
  /**
   * get a vector of entries from the manualPath directory
   * based on the index value indexS
   *
   * @param indexS  index, refer to manReader
   * @param SA      optional user security additions
   *
   * @returns vector of entries
   *
   */
  public PamsData getManVector(String indexS,
		                       boolean addemptyBool,
		                       secAdd SA) throws Exception {

	  // local variables
	  manReader mr = null;
	  
	  // read manual vectors
	  try {
		  // If manReader cannot be built, the error is logged and an empty vector is used. The
		  // blank entry is still added when requested.
		  if (SA == null) {
			  mr = new manReader();
		  } else {
			  mr = new manReader(SA);
		  }
	  } catch (Exception we) {
		  we.printStackTrace();
	  }
	  Vector manualV = new Vector(1,1);
	  if (mr != null) {
		  manualV = mr.getVector(indexS);
	  }
	  mr = null; // kill the object
	  
	  // if null returned, set local vectors with empty vector
	  if (manualV == null) {
		  manualV = new Vector(1,1);
	  }

	  // add in blank in first position
	  // only do this if addemptyBool set to true
	  if (addemptyBool == true) {
		  try {
			  // The blank goes at index 0, ahead of the manual entries.
			  manualV.insertElementAt("",0);
		  } catch (Exception ign) { ign.printStackTrace(); }
	  }
	  
	  // build PamsData to return to caller
	  Vector headersV = new Vector(1,1);
	  headersV.addElement("value");
	  
	  // set and return paramsdata information
	  return new PamsData((Vector)headersV.clone(),(Vector)manualV.clone());
	  
  } // getManVector
  
  
  /**
   * database save for updated item
   *
   * @param  Item   new value (truncated before passed here)
   * @param  field  name of the field to update
   * @param  record the recnum we are updating the record from
   * @param  conn   Connection object
   * @param  changewhoS   user name to update cochangewho
   * @param  changeprogS  program name to update cochangeprog
   * @param  permS   current user permission
   * @return error code and permission
   */
  public PamsData saveItem(String Item, String field, String record, Connection conn, String changewhoS, String changeprogS, String permS, boolean changeGdtypeBool, boolean changeWgtsBool) throws Exception {

	  // local return element
	  PamsData savePD = new PamsData();
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
	  
	  // get the recnum
	  record = StringUtil.scrub(record);
	  // An empty recnum returns without saving. The error code is empty and the permission is
	  // echoed back.
	  if (record.equals("")) {
		  headV.addElement("err");
		  headV.addElement("permission");
		  dataV.addElement("");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
		  return savePD;
	  }

	  // grade type and weight changes may bypass the permission check
	  boolean bypassSecurityBool = false;
	  // The bypass applies only when the flag is paired with its own field. It applies to no other
	  // column.
	  if ( (changeGdtypeBool == true) &&
		   (field.equals("cogradetype")) ) {
		  bypassSecurityBool = true;
	  }
	  
	  if ( (changeWgtsBool == true) &&
		   (field.equals("cocourseweight")) ) {
		  bypassSecurityBool = true;
	  }
	  
	  // security check
	  permS = StringUtil.scrub(permS);
	  // After scrubbing, anything but exactly "RW" is refused unless bypassed.
	  if (!permS.equals("RW") && bypassSecurityBool == false) {
		  headV.addElement("err");
		  headV.addElement("newperm");
		  dataV.addElement("w000161");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
		  return savePD;
	  }
	  
	  String updateS = "";

	  // if this is covocational, remove whatever comes after the
	  // 2nd space
	  if (field.equals("covocational") && (!Item.equals(""))) {
		  int spcloc1I = -1;
		  int spcloc2I = -1;
		  spcloc1I = Item.indexOf(" ",0);
		  if (spcloc1I > -1) {
			  spcloc2I = Item.indexOf(" ",(spcloc1I + 1));
			  if (spcloc2I > -1) {
				  String tmpS = Item.substring(0,spcloc2I);
				  if (tmpS == null) { tmpS = ""; }
				  tmpS = tmpS.trim();
				  Item = tmpS;
			  }
		  }
	  }
	  
	  // remove , from head and tail
	  try {
		  // Strips leading and trailing commas and the spaces between them. For example, ",,A,B,
		  // ," becomes "A,B".
		  if (field.equals("cogradetype")) {
			  if (Item.startsWith(",")) {
				  Item = Item.substring(1);
				  while (Item.startsWith(",")) {
					  Item = Item.substring(1);
					  Item = Item.trim();
				  }
			  }
			  try {
				  if (Item.endsWith(",")) {
					  while (Item.endsWith(",")) {
						  Item = Item.substring(0,(Item.length() - 1));
						  Item = Item.trim();
					  }
				  }
			  } catch (Exception e) { e.printStackTrace(); }
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  
	  // courses table
	  if (field.equals("coprereq1") | 
		  field.equals("coprereq2") |
		  field.equals("cogradetype") |
		  field.equals("cocourseweight") ) {
		  if (Item.equals("")) {
			  updateCourseByRecnum(field,"",record,true,conn,changewhoS,changeprogS);
		  } else {
			  updateCourseByRecnum(field,Item,record,false,conn,changewhoS,changeprogS);
		  }
	  } else {
		  updateCourseByRecnum(field,Item,record,false,conn,changewhoS,changeprogS);
	  }
	  	  
	  // add the error code and permission to the return data
	  try {
		  headV.addElement("err");
		  headV.addElement("newperm");
		  dataV.addElement("");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
	  } catch (Exception e) { e.printStackTrace(); }

	  // return info
	  return savePD;

  } // saveItem

  
  public Vector getSchools(String yrS,
		                   String distS,
		                   Connection inconn) throws Exception {

	  Vector schoolsV = new Vector(1,1);
	  
	  if (yrS == null) { yrS = ""; }
	  yrS = yrS.trim();
	  if (distS == null) { distS = ""; }
	  distS = distS.trim();
	  
	  ResultSet spRS = null;
	  miscReadSponsorRecord mrsr = new miscReadSponsorRecord();
	  spRS = mrsr.fetchSponsorRecord(yrS,distS,"",inconn,"spschool,spname","spschool");
	  mrsr = null;

	  String schnumS = "";
	  String schnameS = "";
	  // The do-while reads the current row before calling next(). It therefore assumes
	  // fetchSponsorRecord returns the result set already positioned on its first row. Rows with a
	  // blank school number are skipped. Each entry is "number name".
	  do {
		  schnumS = spRS.getString("spschool");
		  if (schnumS == null) { schnumS = ""; }
		  schnumS = schnumS.trim();
		  
		  schnameS = spRS.getString("spname");
		  if (schnameS == null) { schnameS = ""; }
		  schnameS = schnameS.trim();
				  
		  if (!schnumS.equals("")) {
			  schoolsV.addElement(schnumS + " " + schnameS);
		  }
	  } while(spRS.next());
	  spRS.close();
	  spRS = null;
	  
	  if (schoolsV == null) { schoolsV = new Vector(1,1); }
	  
	  return schoolsV;
	  
  } // getSchools

  
  public String CutLineC(String Value, int mid) {
	  // mid is reduced by twice the length, then one space is added on each side per remaining
	  // step. For "ab" with mid 10, that gives 6 steps and a length of 14. If mid ends at 0 or
	  // below, Value comes back unchanged.
	  mid = mid - (2*Value.length());
	  String addS = " ";
	  for (int i=0; i<mid; i++) {
		  Value = addS + Value + addS;
	  }
	  return Value;
  } // CutLineC

  
  public boolean checkNameRepetition2(String crsS,
		                              int mygdI,
		                              String schoolDistrictS,
		                              String origschoolS,
		                              Connection conn) throws Exception {

	  if (crsS == null) { crsS = ""; }
	  crsS = crsS.trim();
	  if (schoolDistrictS == null) { schoolDistrictS = ""; }
	  schoolDistrictS = schoolDistrictS.trim();
	  if (origschoolS == null) { origschoolS = ""; }
	  origschoolS = origschoolS.trim();
	  
	  if (crsS.equals("")) { return false; }
	  
	  String crsdistS = "";
	  if (schoolDistrictS == null) {
		  crsdistS = "";
	  } else {
		  crsdistS = schoolDistrictS;
	  }
	  crsdistS = crsdistS.trim();
	  
	  ResultSet mycrsRS = testExistingCourse(origschoolS,
			                                 crsS,
			                                 mygdI,
			                                 conn,
			                                 crsdistS);
	  // first() throws on a forward-only result set, so testExistingCourse must return a
	  // scrollable one. Any row at all counts as a repetition.
	  if ((mycrsRS == null) || (!mycrsRS.first())) {
		  return false;
	  } else {
		  return true;
	  }
	  
  } // checkNameRepetition2
  
  

  public boolean copyRecords(int insgdI,
		                     String[] ValueS,
		                     boolean saveSchAsDefBool,
		                     String schoolNumberS,
		                     String userSchS,
		                     String schoolDistrictS,
		                     String schoolYearS,
		                     Connection conn) throws Exception
  {

	  // local variable declarations
	  String InsertS = "";
	  String cgdS = "";
	  String ccrsS = "";
	  String ccredS = "";
	  String chonS = "";
	  String cstdS = "";
	  String csemS = "";
	  String cpdsS = "";
	  String cstcdS = "";
	  String cstcrsS = "";
	  String clocnumS = "";
	  String cptyS = "";
	  String cseqS = "";
	  String cvocS = "";
	  String cgrpS = "";
	  String cschS = "";
	  String cobjS = "";
	  String cdistS = "";
	  String cpdfS = "";
	  String createwhoS = "";
	  String createipS = "";
	  String createprogS = "";
	  String fwghtS = "";
	  String partS = "";
	  String gdtypeS = "";
	  
	  // read the values
	  cgdS += insgdI;
	  // ValueS[0] is never read. Indexes 1-17 must exist, or the method throws before any insert.
	  // Indexes 1-16 must also be non-null, because each is trimmed below.
	  ccrsS = ValueS[1];
	  ccredS = ValueS[2];
	  chonS = ValueS[3];
	  cstdS = ValueS[4];
	  csemS = ValueS[5];
	  cpdsS = ValueS[6];
	  cstcdS = ValueS[7];
	  cstcrsS = ValueS[8];
	  clocnumS = ValueS[9];
	  cptyS = ValueS[10];
	  cseqS = ValueS[11];
	  cvocS = ValueS[12];
	  cgrpS = ValueS[13];
	  cschS = ValueS[14];
	  cobjS = ValueS[15];
	  cdistS = ValueS[16];
	  cpdfS = ValueS[17];
	  // Entries 18-23 are optional. A short array throws inside these trys and leaves the
	  // remaining values empty. For example, a length of 19 sets only createwhoS.
	  try {
		  createwhoS = ValueS[18];
		  createipS = ValueS[19];
		  createprogS = ValueS[20];
	  } catch (Exception getcreate) {
		  getcreate.printStackTrace();
	  }
	  float wghtFlt = 0;
	  try {
		  fwghtS = ValueS[21];
		  if (fwghtS == null) { fwghtS = ""; }
		  fwghtS = fwghtS.trim();
		  if (!fwghtS.equals("")) {
			  // An unparsable weight is logged and leaves wghtFlt at 0.
			  wghtFlt = Float.parseFloat(fwghtS);
		  }
	  } catch (Exception getfwght) { getfwght.printStackTrace(); }
	  try {
		  partS = ValueS[22];
		  if (partS == null) { partS = ""; }
		  partS = partS.trim();
	  } catch (Exception e) { e.printStackTrace(); }
	  try {
		  gdtypeS = ValueS[23];
		  if (gdtypeS == null) { gdtypeS = ""; }
		  gdtypeS = gdtypeS.trim();
		  // Only the first character of the grade type is kept. For example, "Letter" becomes "L".
		  if (!gdtypeS.equals("")) { gdtypeS = gdtypeS.substring(0,1); }
	  } catch (Exception e) { e.printStackTrace(); }
	  
	  // create timestamp information
	  String createdateS = "";
	  try {
		  Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		  // This pattern must match the to_date format in the insert string.
		  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		  sdf.setTimeZone(TimeZone.getDefault());
		  createdateS = (String)sdf.format(cal.getTime());
	  } catch (Exception ign) { }
	  if (createdateS == null) { createdateS = ""; }
	  createdateS = createdateS.trim();
	  
	  // create who information
	  if (createwhoS == null) { createwhoS = ""; }
	  createwhoS = createwhoS.trim();
	  if (createipS == null) { createipS = ""; }
	  createipS = createipS.trim();
	  if (createprogS == null) { createprogS = ""; }
	  createprogS = createprogS.trim();
	  
	  // cleanup field information before inserting records
	  // grade
	  if (cgdS.equals("")) {
		  cgdS = "0";
	  }
	  cgdS = cgdS.trim();
	  
	  // course
	  ccrsS = ccrsS.trim();
	  
	  // credits
	  if (ccredS.equals("")) {
		  ccredS = "0.00";
	  }
	  ccredS = ccredS.trim();
	  
	  // cocomm
	  chonS = chonS.trim();
	  
	  // standard
	  cstdS = cstdS.trim();
	  
	  // semesters
	  if (csemS.equals("")) {
		  csemS = "2";
	  }
	  csemS = csemS.trim();
	  
	  // periods
	  if (cpdsS.equals("")) {
		  cpdsS = "1";
	  }
	  cpdsS = cpdsS.trim();
	  
	  // state code
	  cstcdS = cstcdS.trim();
	  
	  // state course
	  cstcrsS = cstcrsS.trim();
	  
	  // local number
	  clocnumS = clocnumS.trim();
	  
	  // prereq 1
	  cptyS = cptyS.trim();
	  
	  // prereq 2
	  cseqS = cseqS.trim();
	  
	  // vocational
	  cvocS = cvocS.trim();
	  
	  // group
	  if (cgrpS.equals("")) {
		  cgrpS = "9";
	  }
	  cgrpS = cgrpS.trim();
	  
	  // school
	  cschS = cschS.trim();
	  // A blank school falls back to schoolNumberS when saveSchAsDefBool is set, otherwise to
	  // userSchS.
	  if (cschS.equals("")) {
		  if (saveSchAsDefBool == true) {
			  // save sch as default
			  cschS = schoolNumberS;
		  } else {
			  cschS = userSchS;
		  }
	  }
	  
	  // objective function
	  cobjS = cobjS.trim();
	  
	  // district
	  if (cdistS.equals("")) {
		  cdistS = schoolDistrictS;
	  }
	  cdistS = cdistS.trim();
	  
	  // pdf
	  if (cpdfS == null) { cpdfS = ""; }
	  cpdfS = cpdfS.trim();

	  // parse integers
	  int ptyI = -10;
	  if (!cptyS.equals("")) {
		  ptyI = Integer.parseInt(cptyS);
	  }
	  
	  int seqI = -10;
	  if (!cseqS.equals("")) {
		  seqI = Integer.parseInt(cseqS);
	  }
	  
	  // construct insert string
	  InsertS = "INSERT INTO courses (cogdfrom, cocorlocal, cocredit, cocomm, costd, cosemesters, coperiods, cocorcode, cocorstate, cocorlocalnum, covocational, cogroup, coschool, coobjfunct, codistrict, coyear, copdf, cofinalweight, cocreatedate,cocreatewho,cocreateip,cocreateprog ";
	  if (ptyI > 0) {
		  InsertS = InsertS + ",coprereq1";
	  }
	  if (seqI > 0) {
		  InsertS = InsertS + ",coprereq2";
	  }
	  InsertS += ", copart, cogradetype ";
	  InsertS = InsertS + ") VALUES " +
	      "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'MM/dd/yyyy'),?,?,?";
	  if (ptyI > 0) {
		  InsertS = InsertS + ",?";
	  }
	  if (seqI > 0) {
		  InsertS = InsertS + ",?";
	  }
	  InsertS += ",?,?";
	  InsertS += ")";
	  
	  int entry = -1;
	  try {
	      int gdI = -10;
	      if (!cgdS.equals("")) { gdI = Integer.parseInt(cgdS); }
	      if (gdI == -10) { gdI = 0; }

	      float credFlt = 0;
	      if (!ccredS.equals("")) {
	          // An unparsable credit or group string leaves the value at 0.
	          try { credFlt = Float.valueOf(ccredS).floatValue(); } catch (Exception ign) { }
	      }

	      float grpFlt = 0;
	      if (!cgrpS.equals("")) {
	          try { grpFlt = Float.valueOf(cgrpS).floatValue(); } catch (Exception ign) { }
	      } else {
	          grpFlt = 9;
	      }
	      
		  // truncate these values before inserting
		  ccrsS = truncstring(ccrsS,16);
		  chonS = truncstring(chonS,12);
		  cstdS = truncstring(cstdS,1);
		  csemS = truncstring(csemS,1);
		  cpdsS = truncstring(cpdsS,2);
		  cstcdS = truncstring(cstcdS,12);
		  cstcrsS = truncstring(cstcrsS,70);
		  clocnumS = truncstring(clocnumS,6);
		  cvocS = truncstring(cvocS,12);
		  cschS = truncstring(cschS,9);
		  cobjS = truncstring(cobjS,8);
		  cdistS = truncstring(cdistS,6);
		  schoolYearS = truncstring(schoolYearS,4);
		  cpdfS = truncstring(cpdfS,6);
		  createwhoS = truncstring(createwhoS,25);
		  createipS = truncstring(createipS,255);
		  createprogS = truncstring(createprogS,255);
		  partS = truncstring(partS,1);
		  
		  HashMap pstmtHM = new HashMap();
		  pstmtHM = addstmtToHM(pstmtHM,1,"Int",gdI);
		  pstmtHM = addstmtToHM(pstmtHM,2,"String",ccrsS);
		  pstmtHM = addstmtToHM(pstmtHM,3,"Float",credFlt);
		  pstmtHM = addstmtToHM(pstmtHM,4,"String",chonS);
		  pstmtHM = addstmtToHM(pstmtHM,5,"String",cstdS);
		  pstmtHM = addstmtToHM(pstmtHM,6,"String",csemS);
		  pstmtHM = addstmtToHM(pstmtHM,7,"String",cpdsS);
		  pstmtHM = addstmtToHM(pstmtHM,8,"String",cstcdS);
		  pstmtHM = addstmtToHM(pstmtHM,9,"String",cstcrsS);
		  pstmtHM = addstmtToHM(pstmtHM,10,"String",clocnumS);
		  pstmtHM = addstmtToHM(pstmtHM,11,"String",cvocS);
		  pstmtHM = addstmtToHM(pstmtHM,12,"Float",grpFlt);
		  pstmtHM = addstmtToHM(pstmtHM,13,"String",cschS);
		  pstmtHM = addstmtToHM(pstmtHM,14,"String",cobjS);
		  pstmtHM = addstmtToHM(pstmtHM,15,"String",cdistS);
		  pstmtHM = addstmtToHM(pstmtHM,16,"String",schoolYearS);
		  pstmtHM = addstmtToHM(pstmtHM,17,"String",cpdfS);
		  // A weight of 0 or less, or one that failed to parse, is passed as the string "null"
		  // tagged Float.
		  if (wghtFlt > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,18,"Float",wghtFlt);
		  } else {
			  pstmtHM = addstmtToHM(pstmtHM,18,"Float","null");
		  }
		  pstmtHM = addstmtToHM(pstmtHM,19,"String",createdateS);
		  pstmtHM = addstmtToHM(pstmtHM,20,"String",createwhoS);
		  pstmtHM = addstmtToHM(pstmtHM,21,"String",createipS);
		  pstmtHM = addstmtToHM(pstmtHM,22,"String",createprogS);
		  int nextndxI = 23;
		  // The optional prerequisites shift later indexes. With both present, copart is 25 and
		  // cogradetype 26. With neither, they are 23 and 24.
		  if (ptyI > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"Int",ptyI);
			  nextndxI ++;
		  }
		  if (seqI > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"Int",seqI);
			  nextndxI ++;
		  }
		  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"String",partS);
		  nextndxI ++;
		  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"String",gdtypeS);
		  nextndxI ++;
		  // A TreeMap orders the entries by their Integer index, so parameters are applied in
		  // placeholder order. HashMap iteration order is not guaranteed.
		  Map sortedMap = new TreeMap(pstmtHM);
		  
		  // execute insert
		  if ((!ccrsS.equals("")) && (!cgdS.equals(""))) {
			  // init and insert
			  entry = insertCourseRecordByPreparedStmt(InsertS,sortedMap,conn);
		  }
	      
	  } catch (Exception copyrecex) {
		  copyrecex.printStackTrace();
		  String ecgdS = "";
		  try {
			  ecgdS += insgdI;
		  } catch (Exception e) { }
		  entry = 0;
	  }
	  
      // Only 0 means failure. It comes from an exception in the block above or from the insert
      // call.
      if (entry == 0) {
          return false;
      }
      
	  return true;
	  
  } // copyRecords


  public HashMap addstmtToHM(HashMap inHM, int ndxI, String typeS, Object obj) {
	  // clone hashmap
	  HashMap returnHM = (HashMap)inHM.clone();
	  try {
		  // scrub and create a vector
		  if (typeS == null) { typeS = ""; }
		  typeS = typeS.trim();
		  Vector typevalV = new Vector(1);
		  typevalV.addElement(typeS);
		  typevalV.addElement(obj);
		  // add new entry into cloned hashmap
		  returnHM.put(ndxI,typevalV);
	  } catch (Exception addstmttohm) {
		  addstmttohm.printStackTrace();
	  }
	  return returnHM;
  } // addstmtToHM
  
  
} // scCourseUtility
