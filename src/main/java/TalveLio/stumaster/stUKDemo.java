/*
 * Keeps one row of the ukdemo table in memory, found by the pair of district and student id, and
 * moves it between the fields and the database through JDBC. The loading constructor first makes
 * sure the table exists with checkTable, then calls loadStu. loadStu fills every field from the
 * matching row, or resets the fields to empty values, and records in isNew whether a row was
 * found. save then writes the fields back, choosing insert or update from that flag, and stamps
 * the create or change columns with the given user, address and current time. Every string setter
 * trims its input and turns null into an empty string.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

public class stUKDemo {

	private String planType = "";
	private String department = "";
	private String birthCity = "";
	private boolean medRecords = false;
	private String birthCountry = "";
	private String passSerial = "";
	private Date passIssue = null;
	private Date passExpire = null;
	private String passCountry = "";
	private String testCertificate = "";
	private String testFile = "";
	private String testHighSchool = "";
	private String testDiploma = "";
	private String testMath = "";
	private String testLang = "";
	private String testBiology = "";
	private String testLaw = "";
	private String testHistory = "";
	private String testPhysics = "";
	private String testChemistry = "";
	private String addDoc1 = "";
	private String addDoc2 = "";
	private String addDoc3 = "";
	private String addComment = "";
	private boolean comInterview = false;
	private boolean comExam = false;
	
	/**
	 * sidno and district together identify the row in every query. Both must be set before loadStu
	 * or save are of any use.
	 */
	private String sidno = "";
	private String district = "";
	private String school = "";
	private String year = "";
	/**
	 * The create* and change* fields mirror the audit columns. insert and update fill the who and
	 * ip fields from their arguments just before writing.
	 */
	private String createwho = "";
	private Date createdate = null;
	private String createip = "";
	private String changewho = "";
	private Date changedate = null;
	private String changeip = "";
	/**
	 * Stays true until loadStu finds a row or an insert succeeds, so an object built with the no-arg
	 * constructor and then saved will insert.
	 */
	private boolean isNew = true;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public stUKDemo(){
		
		
		
	}
	
	/**
	 * Sets the key, creates the table if it is missing, then loads the matching row, so the new
	 * object is either filled from the database or blank and marked new.
	 */
	public stUKDemo(String _sidno, String _district, Connection con) throws Exception{
		
		setSidno(_sidno);
		setDistrict(_district);
		
		// The table check must come before the load, since the select in loadStu would fail on a
		// missing table.
		checkTable(con);
		loadStu(getSidno(),getDistrict(),con);
	}
	
	/**
	 * Replaces all loaded fields with the row whose district and student id match the arguments,
	 * or resets them to empty strings, false and null when there is no such row. The else branch
	 * matters when the object is reused for another student: without it, the previous student's
	 * values would be saved under the new id. school is read in neither branch; it only comes from
	 * save.
	 */
	public void loadStu(String _sidno, String _district,Connection con) throws Exception{
		
		setSidno(_sidno);
		setDistrict(_district);
		
		ResultSet rs 		= 	null;
		String sql 			= 	"select * from ukdemo where ukdistrict=? and uksidno=?";
		
		System.out.println("<LOADING> " + sql + " [" + getDistrict() + ", " + getSidno() + "]");
		
		// A scrollable result set is requested because rs.first() is used to test for a row. If
		// several rows share the key, only the first one returned is read.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ps.setString(1, getDistrict());
		ps.setString(2, getSidno());
		rs = ps.executeQuery();
		
		if (rs.first()){
			
			System.out.println("<FOUND>");
			
			// Values from fixed-width char columns come back padded with blanks. The setters trim
			// them, so a char(9) id of "A123" plus padding is held as "A123".
			setPlanType(rs.getString("ukplantype"));
			setDepartment(rs.getString("ukdepartment"));
			setBirthCity(rs.getString("ukbirthcity"));
			setMedRecords(rs.getBoolean("ukmedrecord"));
			setBirthCountry(rs.getString("ukbirthcountry"));
			setPassSerial(rs.getString("ukpassserial"));
			setPassIssue(rs.getDate("ukpassissue"));
			setPassExpire(rs.getDate("ukpassexpire"));
			setPassCountry(rs.getString("ukpasscountry"));
			setTestCertificate(rs.getString("uktestcert"));
			setTestFile(rs.getString("uktestfile"));
			setTestHighSchool(rs.getString("uktesthigh"));
			setTestDiploma(rs.getString("uktestdiploma"));
			setTestMath(rs.getString("uktestmath"));
			setTestLang(rs.getString("uktestlang"));
			setTestBiology(rs.getString("uktestbiology"));
			setTestLaw(rs.getString("uktestlaw"));
			setTestHistory(rs.getString("uktesthistory"));
			setTestPhysics(rs.getString("uktestphysics"));
			setTestChemistry(rs.getString("uktestchemistry"));
			setAddDoc1(rs.getString("ukdoc1"));
			setAddDoc2(rs.getString("ukdoc2"));
			setAddDoc3(rs.getString("ukdoc3"));
			setAddComment(rs.getString("ukcomment"));
			setComInterview(rs.getBoolean("ukinterview"));
			setComExam(rs.getBoolean("ukexam"));
			setYear(rs.getString("ukyear"));
			setCreatewho(rs.getString("ukcreatewho"));
			setCreatedate(rs.getDate("ukcreatedate"));
			setCreateip(rs.getString("ukcreateip"));
			setChangewho(rs.getString("ukchangewho"));
			setChangedate(rs.getDate("ukchangedate"));
			setChangeip(rs.getString("ukchangeip"));
			
			// Marks the object so that the next save updates this row instead of inserting a
			// second one.
			isNew = false;
			
		}else{
			System.out.println("<NONE>");
			setPlanType("");
			setDepartment("");
			setBirthCity("");
			setMedRecords(false);
			setBirthCountry("");
			setPassSerial("");
			setPassIssue(null);
			setPassExpire(null);
			setPassCountry("");
			setTestCertificate("");
			setTestFile("");
			setTestHighSchool("");
			setTestDiploma("");
			setTestMath("");
			setTestLang("");
			setTestBiology("");
			setTestLaw("");
			setTestHistory("");
			setTestPhysics("");
			setTestChemistry("");
			setAddDoc1("");
			setAddDoc2("");
			setAddDoc3("");
			setAddComment("");
			setComInterview(false);
			setComExam(false);
			setYear("");
			setCreatewho("");
			setCreatedate(null);
			setCreateip("");
			setChangewho("");
			setChangedate(null);
			setChangeip("");
			
			// No row was found, so the next save will insert a new one.
			isNew = true;
		}
		
		rs.close();
		ps.close();

	}
	
	/**
	 * Writes the fields to the table, inserting or updating according to isNew from the last load
	 * or the last successful insert.
	 * An empty student id makes this return without writing anything, and that includes an id of
	 * only blanks, since the setters trim. Year and school come from the arguments, not from the
	 * loaded row.
	 */
	public void save(String _year, String _school, String _who, String _ip, Connection con)throws Exception{
		
		System.out.println("<SAVING> *"+ getSidno() + "*");
		
		if (getSidno().equals(""))
			return;
		
		// These are set before the branch so that both insert and update write the caller's year
		// and school.
		setYear(_year);
		setSchool(_school);
		
		if (isNew){
			insert(_who,_ip,con);
			// This runs only after insert returns normally. If the insert throws, isNew stays true
			// and a retried save will try the insert again.
			isNew = false;
		}else{
			update(_who,_ip,con);
		}
		
	}
	
	/**
	 * Adds a new row with the create columns filled in and the change columns left empty. The 33
	 * bindings below follow the column list in the same order. Adding a column means adding both a
	 * placeholder and a binding at the matching position.
	 */
	private void insert(String _who,String _ip, Connection con)throws Exception{

		setCreatewho(_who);
		setCreateip(_ip);
		
		/*  Creamos el SQL statement */
		String sql = "insert into ukdemo(ukdistrict,ukschool,ukyear,uksidno,ukplantype,ukdepartment,ukbirthcity,ukmedrecord,ukbirthcountry,ukpassserial," +
					"ukpassissue,ukpassexpire,ukpasscountry,uktestcert,uktestfile,uktesthigh,uktestdiploma,uktestmath,uktestlang,uktestbiology," +
					"uktestlaw,uktesthistory,uktestphysics,uktestchemistry,ukdoc1,ukdoc2,ukdoc3,ukcomment,ukinterview,ukexam,"+
					"ukcreatedate,ukcreatewho,ukcreateip)" +
					" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		System.out.println("<INSERT> "+sql);
		
		PreparedStatement ps = con.prepareStatement(sql);
		try{
			// The parameter index counts up from 1 with each binding. Reordering any line shifts
			// every later value into the wrong column.
			int i = 1;
			ps.setString(i++, getDistrict());
			ps.setString(i++, getSchool());
			ps.setString(i++, getYear());
			ps.setString(i++, getSidno());
			ps.setString(i++, getPlanType());
			ps.setString(i++, getDepartment());
			ps.setString(i++, getBirthCity());
			ps.setBoolean(i++, isMedRecords());
			ps.setString(i++, getBirthCountry());
			ps.setString(i++, getPassSerial());
			setDateParam(ps, i++, getPassIssue());
			setDateParam(ps, i++, getPassExpire());
			ps.setString(i++, getPassCountry());
			ps.setString(i++, getTestCertificate());
			ps.setString(i++, getTestFile());
			ps.setString(i++, getTestHighSchool());
			ps.setString(i++, getTestDiploma());
			ps.setString(i++, getTestMath());
			ps.setString(i++, getTestLang());
			ps.setString(i++, getTestBiology());
			ps.setString(i++, getTestLaw());
			ps.setString(i++, getTestHistory());
			ps.setString(i++, getTestPhysics());
			ps.setString(i++, getTestChemistry());
			ps.setString(i++, getAddDoc1());
			ps.setString(i++, getAddDoc2());
			ps.setString(i++, getAddDoc3());
			ps.setString(i++, getAddComment());
			ps.setBoolean(i++, isComInterview());
			ps.setBoolean(i++, isComExam());
			// The create time written is always the current clock time, not the createdate field.
			ps.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			ps.setString(i++, getCreatewho());
			ps.setString(i++, getCreateip());
			ps.execute();
		}finally{
			ps.close();
		}
		
	}
	
	/**
	 * Rewrites every data column of the rows matching the student id and district, and stamps the
	 * change columns. The create columns are left as they were. There are 32 set bindings followed
	 * by the 2 where bindings, 34 in all.
	 */
	private void update(String _who,String _ip,Connection con)throws Exception{

		setChangewho(_who);
		setChangeip(_ip);
		
		/*  Creamos el SQL statement */
		String sql = "update ukdemo set "+
					 "ukdistrict = ?,"+
					 "ukschool = ?,"+
					 "ukyear = ?,"+
					 "ukplantype = ?,"+
					 "ukdepartment = ?,"+
					 "ukbirthcity = ?,"+
					 "ukmedrecord = ?,"+
					 "ukbirthcountry = ?,"+
					 "ukpassserial = ?,"+
					 "ukpassissue = ?,"+
					 "ukpassexpire = ?,"+
					 "ukpasscountry = ?,"+
					 "uktestcert = ?,"+
					 "uktestfile = ?,"+
					 "uktesthigh = ?,"+
					 "uktestdiploma = ?,"+
					 "uktestmath = ?,"+
					 "uktestlang = ?,"+
					 "uktestbiology = ?,"+
					 "uktestlaw = ?,"+
					 "uktesthistory = ?,"+
					 "uktestphysics = ?,"+
					 "uktestchemistry = ?,"+
					 "ukdoc1 = ?,"+
					 "ukdoc2 = ?,"+
					 "ukdoc3 = ?,"+
					 "ukcomment = ?,"+
					 "ukinterview = ?,"+
					 "ukexam = ?,"+
					 "ukchangedate = ?,"+
					 "ukchangewho = ?,"+
					 "ukchangeip = ? "+
					 "where uksidno=? and ukdistrict=?";
		
		System.out.println("<UPDATE> "+sql);
		
		PreparedStatement ps = con.prepareStatement(sql);
		try{
			int i = 1;
			// ukdistrict is rewritten with the same value used in the where clause, so an update
			// cannot move a row to another district.
			ps.setString(i++, getDistrict());
			ps.setString(i++, getSchool());
			ps.setString(i++, getYear());
			ps.setString(i++, getPlanType());
			ps.setString(i++, getDepartment());
			ps.setString(i++, getBirthCity());
			ps.setBoolean(i++, isMedRecords());
			ps.setString(i++, getBirthCountry());
			ps.setString(i++, getPassSerial());
			setDateParam(ps, i++, getPassIssue());
			setDateParam(ps, i++, getPassExpire());
			ps.setString(i++, getPassCountry());
			ps.setString(i++, getTestCertificate());
			ps.setString(i++, getTestFile());
			ps.setString(i++, getTestHighSchool());
			ps.setString(i++, getTestDiploma());
			ps.setString(i++, getTestMath());
			ps.setString(i++, getTestLang());
			ps.setString(i++, getTestBiology());
			ps.setString(i++, getTestLaw());
			ps.setString(i++, getTestHistory());
			ps.setString(i++, getTestPhysics());
			ps.setString(i++, getTestChemistry());
			ps.setString(i++, getAddDoc1());
			ps.setString(i++, getAddDoc2());
			ps.setString(i++, getAddDoc3());
			ps.setString(i++, getAddComment());
			ps.setBoolean(i++, isComInterview());
			ps.setBoolean(i++, isComExam());
			ps.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			ps.setString(i++, getChangewho());
			ps.setString(i++, getChangeip());
			// The where clause lists the student id before the district, the reverse of the load
			// query, so these last two bindings must stay in this order.
			ps.setString(i++, getSidno());
			ps.setString(i++, getDistrict());
			ps.executeUpdate();
		}finally{
			ps.close();
		}
		
	}
	
	/**
	 * Probes the table with a one-row select. Any SQLException from the probe is taken to mean the
	 * table is missing, and it is created. The probe result is not read.
	 */
	public void checkTable(Connection con)throws Exception{
	
		String sql 		= "select * from ukdemo limit 1";
		PCLDataLink pcl = new PCLDataLink(con);
		ResultSet rs 	= null;
		
		try{
			rs = pcl.executeQuery(sql,false);
		}catch (SQLException e){
			createTable(pcl);
		}
		
		
	}
	
	/**
	 * Creates ukdemo with a serial record number, the key and audit columns, and one column per
	 * field. The widths bound what can be stored: district and school take 6 characters, year 4,
	 * student id 9, and each subject test 6.
	 */
	private void createTable(PCLDataLink _pcl)throws Exception{
		
		boolean good 			= false;
		PCLDataLink pcl 	= 	_pcl;
		
		String sql = "CREATE TABLE ukdemo (recnum serial, " +
				"ukdistrict char(6), " +
				"ukschool char(6), " +
				"ukyear char(4), " +
				"uksidno char(9)," +
				"ukplantype text, " +
				"ukdepartment text, " +
				"ukbirthcity text, " +
				"ukmedrecord boolean, " +
				"ukbirthcountry text, " +
				"ukpassserial text, " +
				"ukpassissue date, " +
				"ukpassexpire date, " +
				"ukpasscountry text, " +
				"uktestcert text, "+
				"uktestfile text, "+
				"uktesthigh text, "+
				"uktestdiploma text, " +
				"uktestmath char(6), "+
				"uktestlang char(6), "+
				"uktestbiology char(6), "+
				"uktestlaw char(6), "+
				"uktesthistory char(6), "+
				"uktestphysics char(6), "+
				"uktestchemistry char(6), "+
				"ukdoc1 text, "+
				"ukdoc2 text, "+
				"ukdoc3 text, "+
				"ukcomment text, "+
				"ukinterview boolean, "+
				"ukexam boolean, "+
				" ukcreatedate timestamp,"+
				"ukcreatewho text, " +
				"ukcreateip text,"+
				"ukchangedate timestamp, " +
				"ukchangewho text,"+
				"ukchangeip text)";
		
			// Any failure of the create statement propagates out of checkTable and out of the
			// loading constructor.
			pcl.execute(sql,false);
	}
	
	/**
	 * Normalizes strings for every string setter: null becomes "" and other values are trimmed.
	 * For example, "  A123 " becomes "A123", and "   " becomes "", which makes save skip the
	 * write.
	 */
	private String cleanString(String s){
		String temp="";
		temp = (s==null) ? "" : s.trim();
		return temp;
	}
	
	/**
	 * Binds a possibly null java.util.Date as an SQL DATE. Null is bound as a typed SQL NULL. Any
	 * other value is converted through its millisecond value, so a time of day it carries is not
	 * meant to be kept by the date column.
	 */
	private void setDateParam(PreparedStatement ps, int idx, Date d) throws SQLException{
		if (d == null)
			ps.setNull(idx, Types.DATE);
		else
			ps.setDate(idx, new java.sql.Date(d.getTime()));
	}
	public String getAddComment() {
		return addComment;
	}
	public void setAddComment(String addComment) {
		this.addComment = cleanString(addComment);
	}
	public String getAddDoc1() {
		return addDoc1;
	}
	public void setAddDoc1(String addDoc1) {
		this.addDoc1 = cleanString(addDoc1);
	}
	public String getAddDoc2() {
		return addDoc2;
	}
	public void setAddDoc2(String addDoc2) {
		this.addDoc2 = cleanString(addDoc2);
	}
	public String getAddDoc3() {
		return addDoc3;
	}
	public void setAddDoc3(String addDoc3) {
		this.addDoc3 = cleanString(addDoc3);
	}
	public String getBirthCity() {
		return birthCity;
	}
	public void setBirthCity(String birthCity) {
		this.birthCity = cleanString(birthCity);
	}
	public String getBirthCountry() {
		return birthCountry;
	}
	public void setBirthCountry(String birthCountry) {
		this.birthCountry = cleanString(birthCountry);
	}
	public Date getChangedate() {
		return changedate;
	}
	public void setChangedate(Date changedate) {
		this.changedate = changedate;
	}
	public String getChangeip() {
		return changeip;
	}
	public void setChangeip(String changeip) {
		this.changeip = cleanString(changeip);
	}
	public String getChangewho() {
		return changewho;
	}
	public void setChangewho(String changewho) {
		this.changewho = cleanString(changewho);
	}
	public boolean isComExam() {
		return comExam;
	}
	public void setComExam(boolean comExam) {
		this.comExam = comExam;
	}
	public boolean isComInterview() {
		return comInterview;
	}
	public void setComInterview(boolean comInterview) {
		this.comInterview = comInterview;
	}
	/**
	 * Returns the stored create date, first filling it with the current time when it is null.
	 * Later calls then return that same instant instead of a fresh one.
	 */
	public Date getCreatedate() {
		
		createdate = (createdate == null ? new Date() : createdate);
		
		return createdate;
	}
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	public String getCreateip() {
		return createip;
	}
	public void setCreateip(String createip) {
		this.createip = cleanString(createip);
	}
	public String getCreatewho() {
		return createwho;
	}
	public void setCreatewho(String createwho) {
		this.createwho = cleanString(createwho);
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = cleanString(department);
	}
	public String getDistrict() {
		return district;
	}
	/**
	 * District is trimmed like the student id, so keys typed with surrounding blanks still match
	 * the stored row.
	 */
	public void setDistrict(String district) {
		this.district = cleanString(district);
	}
	public boolean isMedRecords() {
		return medRecords;
	}
	public void setMedRecords(boolean medRecords) {
		this.medRecords = medRecords;
	}
	public String getPassCountry() {
		return passCountry;
	}
	public void setPassCountry(String passCountry) {
		this.passCountry = cleanString(passCountry);
	}
	public Date getPassExpire() {
		return passExpire;
	}
	public void setPassExpire(Date passExpire) {
		this.passExpire = passExpire;
	}
	public Date getPassIssue() {
		return passIssue;
	}
	public void setPassIssue(Date passIssue) {
		this.passIssue = passIssue;
	}
	public String getPassSerial() {
		return passSerial;
	}
	public void setPassSerial(String passSerial) {
		this.passSerial = cleanString(passSerial);
	}
	public String getPlanType() {
		return planType;
	}
	public void setPlanType(String planType) {
		this.planType = cleanString(planType);
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = cleanString(school);
	}
	public String getSidno() {
		return sidno;
	}
	/**
	 * Trimming here is what lets save treat a blank id as empty and skip writing.
	 */
	public void setSidno(String sidno) {
		this.sidno = cleanString(sidno);
	}
	public String getTestBiology() {
		return testBiology;
	}
	public void setTestBiology(String testBiology) {
		this.testBiology = cleanString(testBiology);
	}
	public String getTestCertificate() {
		return testCertificate;
	}
	public void setTestCertificate(String testCertificate) {
		this.testCertificate = cleanString(testCertificate);
	}
	public String getTestChemistry() {
		return testChemistry;
	}
	public void setTestChemistry(String testChemistry) {
		this.testChemistry = cleanString(testChemistry);
	}
	public String getTestDiploma() {
		return testDiploma;
	}
	public void setTestDiploma(String testDiploma) {
		this.testDiploma = cleanString(testDiploma);
	}
	public String getTestFile() {
		return testFile;
	}
	public void setTestFile(String testFile) {
		this.testFile = cleanString(testFile);
	}
	public String getTestHighSchool() {
		return testHighSchool;
	}
	public void setTestHighSchool(String testHighSchool) {
		this.testHighSchool = cleanString(testHighSchool);
	}
	public String getTestHistory() {
		return testHistory;
	}
	public void setTestHistory(String testHistory) {
		this.testHistory = cleanString(testHistory);
	}
	public String getTestLang() {
		return testLang;
	}
	public void setTestLang(String testLang) {
		this.testLang = cleanString(testLang);
	}
	public String getTestLaw() {
		return testLaw;
	}
	public void setTestLaw(String testLaw) {
		this.testLaw = cleanString(testLaw);
	}
	public String getTestMath() {
		return testMath;
	}
	public void setTestMath(String testMath) {
		this.testMath = cleanString(testMath);
	}
	public String getTestPhysics() {
		return testPhysics;
	}
	public void setTestPhysics(String testPhysics) {
		this.testPhysics = cleanString(testPhysics);
	}
	public String getYear() {
		return year;
	}
	/**
	 * save calls this with its argument, so any year loaded from the row is replaced when the
	 * record is saved.
	 */
	public void setYear(String year) {
		this.year = cleanString(year);
	}
	
	
}
