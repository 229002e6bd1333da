/*
 * Runs student-master report, loader and import jobs against a test database and checks the grids
 * they return and the rows they write. setUp opens one connection, kept in a static field, and
 * seeds district d2d with two students and the school's sponsor row. Many tests reuse those
 * students, while others insert rows into a district of their own (d2e up to d2t), so that their
 * counts and filters see only what they set up. Each job is called either through TestDb.run with
 * "name=value" strings, some typed by a suffix such as ":date" or ":bool", or through JobStart.run
 * with a map that JobStart.params builds from such strings. The result is then read back with rows
 * and cell.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsCTest.asDistrict;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on the rows of district d2d: Amy Lane (09, mother Kim) and Ben Lane (10, a login of his own), school 100. */
public class StumasterMoreJobsDTest
{
	/**
	 * Used by every test and by the static recnum helper; it is set once in setUp, before any test
	 * runs.
	 */
	static Connection con;

	/**
	 * Runs once for the class and must finish before any test, because every test reads the d2d
	 * students or the Elm High sponsor name inserted here.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Only the first student has mother fields, including a mother SSN of '222' that the login
		// report can match to a web parent; the second has empty strings there. The home phone is
		// stored split over sthphone and sthphone1, '318' and '5553333', and the street and
		// testing lists return it joined as 318-555-3333.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stspec0,stmlname,stmfname,stmssn) values "
				+ "('9001','d2d','100','2324','09','Lane','Amy','A','F','W','2009-05-02','2023-08-10','E1','4 Elm St','Ruston','LA','71270',"
				+ "'318','5553333','101','GT','Lane','Kim','222'),('9002','d2d','100','2324','10','Lane','Ben','B','M','W','2008-06-03',"
				+ "'2023-08-10','E1','4 Elm St','Ruston','LA','71270','318','5554444','102','','','','')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','d2d','100','Elm High')");
	}

	@Test
	void spcLoginReportListsWhoLoggedIn() throws Exception
	{
		// The parent web login is linked to the first student only through wbssn '222', which
		// equals that student's stmssn. The second student has a login of his own with slinactive
		// set to true. The audit row for the parent is stored under the upper-case login KIM9.
		TestDb.exec(con, "insert into webparent (username,wblname,wbfname,wbrelationship,wbssn) values ('kim9','Lane','Kim','MOTHER','222')",
				"insert into stulogin (sldistrict,slschool,slsidno,slusername,slinactive) values ('d2d','100','9002','ben9',true)",
				"insert into audit (audate,audistrict,aulogin,auprog_cat,auprog_name) values ('2024-01-20 10:00:00','d2d','KIM9','Web','JPWeb'),"
						+ "('2024-01-21 11:00:00','d2d','ben9','Web','JPWeb')");
		// Both audit entries fall inside the datefrom to dateto range, and the grades and
		// relationship filters are empty, so one row comes back for each login.
		Object pd = TestDb.run(con, stSPCStuLoginReportLogic.class, "getList", "year=2324", "district=d2d", "school=100", "grades=",
				"relationship=", "datefrom:date=2024-01-01", "dateto:date=2024-01-31");
		assertEquals(2, rows(pd).size());
		// The first nine columns of the parent's row are: school, student name, sidno, grade,
		// username, parent name, relationship, login time and access.
		assertEquals(Arrays.asList("100", "Lane Amy", "9001", "09", "KIM9", "Lane Kim", "MOTHER", "2024-01-20 10:00:0", "Allowed"),
				((Vector) rows(pd).get(0)).subList(0, 9));
		// The student's own login is reported with relationship STUDENT and access Denied, which
		// is what the test expects for a login stored as inactive. The username comes back as BEN9
		// although it was stored in lower case.
		assertEquals(Arrays.asList("BEN9", "Lane Ben", "STUDENT", "Denied"), Arrays.asList(cell(pd, 1, "username"), cell(pd, 1, "pname"),
				cell(pd, 1, "relationship"), cell(pd, 1, "access")));
	}

	/**
	 * Returns the record number that the database gave a d2d student, for jobs that take record
	 * numbers rather than sidnos. It reads only the first row, so the student must already exist.
	 */
	static String recnum(String sidno) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stdistrict='d2d' and stsidno='" + sidno + "'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	void shortFormListsTheStudentsAndPrintsTheirForms() throws Exception
	{
		// grade=10 narrows the list to the single tenth grader, 9002.
		Object pd = TestDb.run(con, stShortFormListLogic.class, "getList", "year=2324", "district=d2d", "school=100", "grade=10",
				"sped=All", "permissions=RO", "asOfDate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("9002", cell(pd, 0, "stsidno"));
		// printMultiple works from the record number of 9001, not its sidno. recnumOrder maps each
		// record number to its print position, here 0, and is put into the map after params
		// because it is not a name=value string.
		String rec = recnum("9001");
		HashMap hm = JobStart.params(new String[] {"printRecnums=" + rec, "sidnos=9001", "district=d2d", "year=2324"});
		hm.put("recnumOrder", new HashMap(java.util.Map.of(rec, 0)));
		pd = JobStart.run(con, stShortFormListLogic.class, "printMultiple", hm);
		// The printed name is last, first and middle name. The school name comes from the sponsor
		// row seeded in setUp.
		assertEquals("Lane Amy A", cell(pd, 0, "stuName"));
		assertEquals("Elm High", cell(pd, 0, "stuSchool"));
	}

	@Test
	void specCodePriorYearListsLastYearsCodes() throws Exception
	{
		// These rows belong to year 2223, the year before the 2324 passed to the job, and to
		// district d2e, together with a calendar for that year. Only 9101 has LEP among its
		// special codes; 9102 has GT alone.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stspec0,stspec1,stedate) values "
				+ "('9101','d2e','100','2223','08','Wade','Al','LEP','GT','2022-08-10'),('9102','d2e','100','2223','08','Wade','Bo','GT','','2022-08-10')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend) values ('2223','d2e','100','10','2022-08-10','2023-05-25')");
		Object pd = TestDb.run(con, stSpecCodePriorYearReportLogic.class, "getList", "year=2324", "district=d2e", "school=100",
				"grades=", "spec=LEP");
		// spec=LEP keeps 9101 only. Its speccodes column reads just LEP, although the student also
		// has GT in stspec1.
		assertEquals(1, rows(pd).size());
		assertEquals("9101", cell(pd, 0, "stsidno"));
		assertEquals("LEP", cell(pd, 0, "speccodes"));
	}

	@Test
	void specLoaderListsAndSavesTheCodes() throws Exception
	{
		// grades=10 with activeOnly true leaves the one tenth grader, whose name is listed as
		// "last,first middle".
		PamsData pd = (PamsData) TestDb.run(con, stSpecLoader.class, "getList", "year=2324", "district=d2d", "school=100", "grades=10",
				"activeOnly:bool=true", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("Lane,Ben B", cell(pd, 0, "name"));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("stspec3"), "AR");
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSpecLoader.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select stspec3, stchangeuser from stu0001 where stdistrict='d2d' and stsidno='9002'");
		rs.next();
		assertEquals("AR", rs.getString(1));
		assertEquals("admin", rs.getString(2));
	}

	@Test
	void specialEdTransportCountsAndListsTheCodes() throws Exception
	{
		// Gives 9001 two transport codes in one comma-separated value, plus one stop code. 9002
		// keeps neither.
		TestDb.exec(con, "update stu0001 set stspecialtranscode='WC,AI', stspecialtransstop='DD' where stdistrict='d2d' and stsidno='9001'");
		String[] p = {"year=2324", "district=d2d", "school=100", "schools=100", "grade=", "gender=", "ethnic=", "asofdate:date=2024-02-01",
				"prog=sped"};
		// The job runs inside asDistrict for d2d. Its result is a grid whose first two rows are
		// themselves grids: one counting transport codes and one counting stop codes.
		PamsData pd = (PamsData) asDistrict("d2d", () -> TestDb.run(con, stSpecialEdTransLogic.class, "getData", p));
		PamsData trans = (PamsData) rows(pd).get(0), stop = (PamsData) rows(pd).get(1);
		// The code grid has one row per school, which starts with the school number and the
		// sponsor name, followed by the counts.
		assertEquals(Arrays.asList("100", "Elm High", "2", "1", "1", "", "1"), rows(trans).get(0));
		assertEquals("1", cell(stop, 0, "stopDD"));
		HashMap hm = JobStart.params(p);
		// mode=list, together with a column and the name of the grid it belongs to, asks for the
		// students behind one count cell. Only 9001 carries AI, so a single row comes back holding
		// its raw code and stop values.
		hm.putAll(JobStart.params(new String[] {"mode=list", "column=transAI", "grid=Trans Codes"}));
		Object list = asDistrict("d2d", () -> JobStart.run(con, stSpecialEdTransLogic.class, "getData", hm));
		assertEquals(1, rows(list).size());
		assertEquals(Arrays.asList("9001", "WC,AI", "DD"), Arrays.asList(cell(list, 0, "stsidno"), cell(list, 0, "stspecialtranscode"),
				cell(list, 0, "stspecialtransstop")));
	}

	@Test
	void spedReportListsTheStudentsInService() throws Exception
	{
		// Both d2f students have a special ed referral and a service that began before the report
		// date. The second student's service has a termination date before the report date; the
		// first student's has none.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values "
				+ "('D2F1','d2f','100','2324','04','Yu','Al'),('D2F2','d2f','100','2324','04','Yu','Bo')",
				"insert into specialed (sesidno,sedistrict,serefernum,seservstartdate,seextendedprimeexcept) values "
						+ "('D2F1','d2f',1,'2023-09-01','10'),('D2F2','d2f',1,'2023-09-01','10')",
				"insert into specialedservices (sesidno,seservstartdate,seservterminationdate) values ('D2F1','2023-09-01',null),"
						+ "('D2F2','2023-09-01','2023-12-01')");
		Object pd = TestDb.run(con, stSpedRpt.class, "getList", "year=2324", "district=d2f", "school=100", "date:date=2024-02-01",
				"activeOnly:bool=false", "order=", "showRemote:bool=false", "dms:bool=false");
		// Even with activeOnly false, only D2F1 is listed, which shows that the ended service is
		// left out. Its extended prime exception code comes with it.
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Yu,Al", "D2F1", "10"), Arrays.asList(cell(pd, 0, "name"), cell(pd, 0, "stsidno"),
				cell(pd, 0, "seextendedprimeexcept")));
	}

	@Test
	void staffLoaderSetsTheHomeroomFromTheSchedule() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname) values "
				+ "('D2G1','d2g','100','2324','06','Zorn','Al','C'),('D2G2','d2g','100','2324','06','Zorn','Bo','D')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scgrdprd,scclsprd,sctea,scstaffnum) values "
						+ "('2324','d2g','100','D2G1','1','1','Gray','S7'),('2324','d2g','100','D2G2','1','2','Hunt','S8')");
		// The job loads homerooms by class and grading period 1. D2G1 has a schedule row in class
		// period 1, while D2G2's row is in class period 2, so only D2G1 can match. The permissions
		// entry must stay last, because the test overwrites it by index.
		String[] p = {"save=y", "year=2324", "district=d2g", "school=100", "grades=", "clsprd=1", "grdprd=1", "stafftype=HOMEROOM",
				"loadby=Class/Grading Period", "dayofweek=", "asofdate:date=2024-02-01", "permissions=RO"};
		// With read-only permissions the job returns a single [DENIED] cell instead of a list.
		assertEquals("w000084", cell(TestDb.run(con, stStaffLoaderLogic.class, "getData", p), 0, "[DENIED]"));
		// The same array is reused with only the permission changed, so any difference in the
		// outcome comes from RW alone.
		p[p.length - 1] = "permissions=RW";
		Object pd = TestDb.run(con, stStaffLoaderLogic.class, "getData", p);
		assertEquals(1, rows(pd).size());
		// Columns 4 to 8 hold the name as "last, first middle", the sidno, the grade, and the
		// teacher and staff number taken from schedprd.
		assertEquals(Arrays.asList("Zorn, Al C", "D2G1", "06", "Gray", "S7"), ((Vector) rows(pd).get(0)).subList(4, 9));
		// The save writes the teacher into sthomeroom and the staff number into sthomeroomsid, but
		// only for the matched student. Ordering by sidno puts D2G1 first, and D2G2's homeroom
		// stays null.
		ResultSet rs = con.createStatement().executeQuery("select sthomeroom, sthomeroomsid from stu0001 where stdistrict='d2g' order by stsidno");
		rs.next();
		assertEquals("Gray S7", rs.getString(1) + " " + rs.getString(2));
		rs.next();
		assertEquals(null, rs.getString(1));
	}

	@Test
	void startGraphsCountByGradeAndByEthnic() throws Exception
	{
		// Three d2h students: two fifth graders with ethnic codes 1 and 0, and a sixth grader with
		// code 1. A calendar covers the as-of date.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stedate) values "
				+ "('D2H1','d2h','100','2324','05','Ames','Al','F','1','2023-08-10'),('D2H2','d2h','100','2324','05','Ames','Bo','M','0',"
				+ "'2023-08-10'),('D2H3','d2h','100','2324','06','Ames','Cy','M','1','2023-08-10')",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart,clend) values ('2324','d2h','100','10','2023-08-10','2024-05-24')");
		String[] p = {"year=2324", "district=d2h", "school=100", "asofdate:date=2024-02-01"};
		Object pd = TestDb.run(con, stStartGraphs.class, "getData", p);
		// The default mode gives one row per grade. Its label is the grade without the leading
		// zero, followed by the head count in brackets ("05" with two students gives "5 (2)"), and
		// then two Integer counts that split that total.
		assertEquals(Arrays.asList(Arrays.asList("5 (2)", 1, 1), Arrays.asList("6 (1)", 1, 0)), rows(pd));
		HashMap hm = JobStart.params(p);
		// mode is put in as the Integer 1, not as a string. The job then counts by ethnic code:
		// code 0 once and code 1 twice, each labelled with its description.
		hm.put("mode", 1);
		pd = JobStart.run(con, stStartGraphs.class, "getData", hm);
		assertEquals(Arrays.asList(Arrays.asList("0 White", 1), Arrays.asList("1 Black", 2)), rows(pd));
	}

	/**
	 * Builds one line of the state ID file with 80 comma-separated fields. All are empty except
	 * the SSN at index 4, the last name at 7, the first name at 9, the sidno at 16, and the state
	 * ID in double quotes in the last field, index 79.
	 */
	static String stateLine(String ssn, String sidno, String lname, String stateid)
	{
		String[] f = new String[80];
		Arrays.fill(f, "");
		f[4] = ssn;
		f[7] = lname;
		f[9] = "Al";
		f[16] = sidno;
		f[79] = "\"" + stateid + "\"";
		return String.join(",", f) + "\n";
	}

	@Test
	void stateIdImportSetsTheIdsAndReportsTheUnmatched() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stssn) values "
				+ "('D2I1','d2i','100','2324','07','Cobb','Al','333224444')");
		// The same map, with the same uuid, is passed to getData below, which uses it to read back
		// the results of this import.
		HashMap hm = JobStart.params(new String[] {"district=d2i", "year=2324", "username=admin", "uuid=d2i-load"});
		// Two lines go in. The first carries D2I1's SSN and sidno, so it matches; the second
		// carries SSN 999, which matches no student.
		hm.put("bais", new java.io.ByteArrayInputStream((stateLine("333224444", "D2I1", "Cobb", "LA77") + stateLine("999", "D2I9", "Dunn",
				"LA78")).getBytes()));
		JobStart.run(con, stStateIDImport.class, "importData", hm);
		ResultSet rs = con.createStatement().executeQuery("select ststateid from stu0001 where stdistrict='d2i' and stsidno='D2I1'");
		rs.next();
		assertEquals("LA77", rs.getString(1));
		// getData returns three grids: the matched rows, the errors, and a third grid that stays
		// empty in this run.
		PamsData pd = (PamsData) JobStart.run(con, stStateIDImport.class, "getData", hm);
		PamsData ok = (PamsData) rows(pd).get(0), err = (PamsData) rows(pd).get(1);
		assertEquals(Arrays.asList("D2I1", "LA77", "Clean"), Arrays.asList(cell(ok, 0, "prsidno"), cell(ok, 0, "prdata"), cell(ok, 0, "prmessage")));
		assertEquals("Student Match for 999 not found", cell(err, 0, "prmessage"));
		assertEquals(0, rows(rows(pd).get(2)).size());
	}

	@Test
	void streetReportListsTheStudentsOnTheStreets() throws Exception
	{
		// address takes a comma-separated list of streets. Both seeded students live on the first
		// street, so both are listed in alpha order, and the second street adds nobody.
		Object pd = TestDb.run(con, stStreetReportLogic.class, "getList", "main=y", "year=2324", "district=d2d", "school=100", "grades=",
				"gender=", "ethnic=", "counselor=", "sports=", "clubs=", "programs=", "mornbus=", "evenbus=", "morstop=", "evestop=",
				"address=Elm St,Oak St", "city=", "order=Alpha Order", "incSSN:bool=false", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		// The street address is split into house number and street name, and an empty column sits
		// between the street and the city.
		assertEquals(Arrays.asList("Lane Amy A", "4", "Elm St", "", "Ruston"), ((Vector) rows(pd).get(0)).subList(0, 5));
		// With incSSN false the SSN column is masked. The phone joins its two stored parts with
		// dashes.
		assertEquals(Arrays.asList("318-555-3333", "XXX-XX-XXXX"), Arrays.asList(cell(pd, 0, "phone"), cell(pd, 0, "ssn")));
		// The parent names are the mother fields stored on the student's row in setUp.
		assertEquals("Kim Lane", cell(pd, 0, "parentfname") + " " + cell(pd, 0, "parentlname"));
		assertEquals("9002", cell(pd, 1, "sidno"));
	}

	@Test
	void loginEditorSavesListsAndMassGeneratesTheLogins() throws Exception
	{
		// The key table is emptied and given a single master key, so the saved password is
		// encrypted with a known key that the test can decrypt with below.
		TestDb.exec(con, "delete from key", "insert into key (type,key) values ('master','k-123')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,sthomeroom) values "
						+ "('D2J1','d2j','100','2324','08','Kent','Al','M','201'),('D2J2','d2j','100','2324','08','Kent','Bo','N','202')");
		// A hand-built grid with the editor's column names. slrecnum is empty because D2J1 has no
		// stulogin row yet.
		PamsData save = new PamsData();
		save.set_HEADER(new Vector(Arrays.asList("sidno", "name", "slusername", "slpassword", "slrecnum", "slinactive")));
		save.addRow(new Vector(Arrays.asList("D2J1", "Kent, Al", "al7", "pw7", "", false)));
		HashMap hm = JobStart.params(new String[] {"permissions=RW", "SaveLoginRecords=y", "SaveSingle=y", "district=d2j"});
		hm.put("SaveData", save);
		// The job wraps its answer in a Data cell. Under it, NewTable holds the saved rows, which
		// start with sidno, username, plain password and the inactive flag.
		PamsData saved = (PamsData) cell(JobStart.run(con, stStuLoginEditorLogic.class, "stStuLoginEditorLogic", hm), 0, "Data");
		assertEquals(Arrays.asList("D2J1", "al7", "pw7", false), ((Vector) rows(cell(saved, 0, "NewTable")).get(0)).subList(0, 4));
		ResultSet rs = con.createStatement().executeQuery("select slpassword from stulogin where sldistrict='d2j'");
		rs.next();
		// The column holds the encrypted password rather than the plain text; decrypting it with
		// the master key gives pw7 back.
		assertEquals("pw7", TalveLio.misc.miscStringCrypt.decrypt(rs.getString(1), "k-123"));
		// BuildMainTable lists both d2j students along with any login they have. The first student
		// shows the username and the decrypted password that were just saved.
		Object pd = cell(TestDb.run(con, stStuLoginEditorLogic.class, "stStuLoginEditorLogic", "permissions=RO", "BuildMainTable=y",
				"year=2324", "district=d2j", "school=100", "gender=", "ethnic=", "grades=", "programs=", "club=", "sport=", "showSped=All",
				"show504=All", "asofDate:date=2024-02-01", "order=Alpha Order", "class=", "teacher="), 0, "Data");
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("D2J1", "Kent, Al", "08", "100", "201", "al7", "pw7"), ((Vector) rows(pd).get(0)).subList(0, 7));
		// For the student who has no login, the initials column comes back as bnkD2J2. That value
		// is passed in the selected row below.
		assertEquals("bnkD2J2", cell(pd, 1, "initials"));
		PamsData sel = new PamsData();
		sel.set_HEADER(new Vector(Arrays.asList("studentName", "stsidno", "slrecnum", "slusername", "initials", "slpassword", "slinactive", "rowNum")));
		sel.addRow(new Vector(Arrays.asList("Kent, Bo", "D2J2", "", "", "bnkD2J2", "pw8", false, 1)));
		// GenLogin with logininitial builds the username from the initials column of the selected
		// row. GenPass is false, so the password given in the row, pw8, is kept.
		hm = JobStart.params(new String[] {"permissions=RW", "MassGenerate=y", "year=2324", "district=d2j", "GenLogin:bool=true",
				"GenPass:bool=false", "GenOnlyNewIds:bool=false", "logininitial:bool=true", "loginname:bool=false", "loginsid:bool=false",
				"logsiddist:bool=false", "logtext="});
		hm.put("SelectedData", sel);
		// The generated rows sit two levels down: first under Data, then under TableData.
		Object gen = cell(cell(JobStart.run(con, stStuLoginEditorLogic.class, "stStuLoginEditorLogic", hm), 0, "Data"), 0, "TableData");
		assertEquals(Arrays.asList("D2J2", "bnkD2J2", "pw8"), ((Vector) rows(gen).get(0)).subList(0, 3));
		rs = con.createStatement().executeQuery("select slusername from stulogin where sldistrict='d2j' and slsidno='D2J2'");
		rs.next();
		assertEquals("bnkD2J2", rs.getString(1));
	}

	/** The school's switches that the GPA of each student needs for the grade; k is "('district','school','year',". */
	static String[] gpaSwitches(String k)
	{
		// Each value list is appended to k, so k must end in a comma. Four switch records, typed
		// 03, 04, 07 and 08, each fill a different pair of from/thru columns with grades 01 to 12.
		// Record type 09 holds one set of settings. Record type 01 holds a grading scale of paired
		// numeric and GPA bounds, running from 90–100 with 3.5–4.0 down to 0–59 with 0–0.99.
		return new String[] {"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swrcgdfrom,swrcgdthru,swpggdfrom,"
					+ "swpggdthru,swwggdfrom,swwggdthru) values " + k + "'03','01','12','6',null,null,null,null,null,null)," + k
					+ "'04',null,null,null,'01','12',null,null,null,null)," + k + "'07',null,null,null,null,null,'01','12',null,null)," + k
					+ "'08',null,null,null,null,null,null,null,'01','12')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,"
					+ "swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,"
					+ "swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values " + k
					+ "'09','01','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,"
					+ "swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,"
					+ "swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values " + k
					+ "'01','01','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')"};
	}

	@Test
	void academicReportShowsTheStudentsWithTheirScores() throws Exception
	{
		// k supplies the district, school and year that open every switch row's value list, in the
		// form gpaSwitches expects.
		String k = "('d2k','100','2324',";
		// A test type for district d2k with one score definition. Its typeuuid is also its parent,
		// and only D2K1 gets a score.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,ststateid) values "
				+ "('D2K1','d2k','100','2324','05','Lamb','Al','ST1'),('D2K2','d2k','100','2324','05','Lamb','Bo','ST2')",
				"insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype) values ('d2k-t','US','LA','d2k','Spring Check','Local')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel,tdlabelwidth,tdfieldorder) values "
						+ "('d2k-d','US','LA','d2k','d2k-t','d2k-t','Score',60,1)",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values "
						+ "('US','LA','d2k','D2K1','d2k-t','d2k-d','2024-01-15','91')");
		TestDb.exec(con, gpaSwitches(k));
		// typeuuid chooses the test type. The result holds a header grid, whose title is the
		// type's label, and a results grid, in which every cell is itself a grid read through its
		// value column.
		PamsData pd = (PamsData) asDistrict("d2k", () -> TestDb.run(con, stStudentAcademicReportLogic.class, "getList", "year=2324",
				"district=d2k", "school=100", "grades=", "gpa=", "typeuuid=d2k-t", "testScores="));
		assertEquals("Spring Check", cell(cell(pd, 0, "header"), 0, "title"));
		PamsData results = (PamsData) cell(pd, 0, "results");
		assertEquals(1, rows(results).size()); // Bo has no score
		assertEquals("D2K1", cell(cell(results, 0, "stsidno"), 0, "value"));
		// A score column is named by "UUID" followed by the definition's uuid, so d2k-d becomes
		// UUIDd2k-d.
		assertEquals("91", cell(cell(results, 0, "UUIDd2k-d"), 0, "value"));
	}

	@Test
	void programListGivesARowForEachProgramOfTheStudent() throws Exception
	{
		// Program AR is stored in slot 0 for 9001, together with its begin date and reason code.
		TestDb.exec(con, "insert into programs (prdistrict,prschool,pryear,prsidno,prprograms0,prprogrambegdate0,prprogramrea0) values "
				+ "('d2d','100','2324','9001','AR','2023-09-01','RD')");
		// programs=AR with a from/to range that contains the program's begin date, so 9001 is
		// listed even though activeOnly is false.
		Object pd = TestDb.run(con, stStudentProgramListLogic.class, "process", "process=list", "year=2324", "district=d2d", "school=100",
				"gender=", "ethnic=", "grade=", "programs=AR", "activeOnly:bool=false", "sped=ALL", "s504=All", "fromdate:date=2023-08-01",
				"todate:date=2024-05-30", "asOfDate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Lane, Amy A", "9001"), ((Vector) rows(pd).get(0)).subList(2, 4));
		// Columns 13 to 17 hold the program code, the year, the begin date, an empty end date and
		// the reason.
		assertEquals(Arrays.asList("AR", "2324", "2023-09-01", "", "RD"), ((Vector) rows(pd).get(0)).subList(13, 18));
		assertEquals("LU3", cell(pd, 0, "stlunch"));
	}

	@Test
	void tsGoldExportListsTheStudentsInItsCodes() throws Exception
	{
		// grades=09 keeps the one ninth grader, and the lunch and IEP columns are switched off.
		Object pd = TestDb.run(con, stTSGoldLogic.class, "getData", "year=2324", "district=d2d", "school=100", "gender=", "grades=09",
				"showLunch:bool=false", "showIEP:bool=false", "asofdate:date=2024-02-01", "colorBand=Blue");
		assertEquals(1, rows(pd).size());
		// The birth date comes back as month/day/year. The first and last names follow in their
		// own columns.
		assertEquals(Arrays.asList("05/02/2009", "38", "1", "Lane", "Amy", "0"), ((Vector) rows(pd).get(0)).subList(0, 6));
		assertEquals(Arrays.asList("15", "F", "9001", "", "1", "A"), ((Vector) rows(pd).get(0)).subList(7, 13));
		// identifier is the homeroom value that setUp stored for 9001.
		assertEquals("101", cell(pd, 0, "identifier"));
	}

	@Test
	void taylorAwardsTakeTheGpasFromTwoAndAHalf() throws Exception
	{
		// Three d2m tenth graders with final GPAs of 3.2, 2.6 and 2.0, plus a sponsor row that
		// carries the school's address.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,sthomeroom) values "
				+ "('D2M1','d2m','100','2324','10','Moe','Al','11'),('D2M2','d2m','100','2324','10','Moe','Bo','12'),"
				+ "('D2M3','d2m','100','2324','10','Moe','Cy','13')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,sppaddress1,sppcity,spstate,sppzip) values "
						+ "('2324','d2m','100','Moss High','9 Oak Rd','Ruston','LA','71270')",
				"insert into stugpa (gpyear,gpdistrict,gpschool,gpsidno,gpgpaadjalpcf) values ('2324','d2m','100','D2M1',3.2),"
						+ "('2324','d2m','100','D2M2',2.6),('2324','d2m','100','D2M3',2.0)");
		// Of the GPA switches, only Finalgpa is true. The range parameters take the year and
		// district, and the school and grade ranges are given as plain strings.
		Object pd = TestDb.run(con, stTaylorAwardsLogic.class, "CreateTaylorData", "Detailgpa=false", "Semestergpa=false", "Finalgpa=true",
				"Unloadedgpa=false", "CurYear=2324", "CurDistrict=d2m", "SchoolRange=100", "GradeRange=", "sortorder=");
		// Only GPAs of 2.5 and above are kept: 3.2 and 2.6 stay, and 2.0 drops out. The 3.2 row
		// gets award A and the 2.6 row gets B.
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("10", "Al Moe", "Moss High", "9 Oak Rd", "Ruston", "LA", "71270", "A", "D2M1", "3.2", "11"), rows(pd).get(0));
		assertEquals(Arrays.asList("B", "D2M2"), Arrays.asList(cell(pd, 1, "gpa"), cell(pd, 1, "stsidno")));
	}

	@Test
	void affidavitListNamesTheHomeroomTeacherAndCountsByEthnicAndGender() throws Exception
	{
		// Two d2n third graders in homeroom 7, whose homeroom staff id T1 matches a personalinfo
		// row.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,sthomeroom,sthomeroomsid,"
				+ "stbirthdate) values ('D2N1','d2n','100','2324','03','Nye','Al','M','0','7','T1','2015-04-03'),"
				+ "('D2N2','d2n','100','2324','03','Nye','Bea','F','1','7','T1','2015-05-06')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pemiddlename) values ('d2n','T1','Gray','Ann','Marie')");
		// show=Homeroom names the teacher through sthomeroomsid, written as "last, first
		// middle-initial".
		Object pd = TestDb.run(con, stTeacherAffidavitListLogic.class, "getList", "version=1", "year=2324", "district=d2n", "school=100",
				"grades=", "show=Homeroom", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("D2N1", "Nye", "", "Al", "", "03", "Gray, Ann M", "M", "0"), ((Vector) rows(pd).get(0)).subList(0, 9));
		// Row 1 holds the counts by ethnic and gender columns, together with a grand total of 2
		// for both students.
		assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(cell(pd, 1, "whtM"), cell(pd, 1, "blkF"), cell(pd, 1, "grandtotal")));
	}

	@Test
	void testingListShowsTheStudentsAndSavesTheSisSchool() throws Exception
	{
		// grades=10 with activeOnly true keeps the one tenth grader, and every optional detail or
		// accommodation column is switched off.
		PamsData pd = (PamsData) TestDb.run(con, stTestingListLogic.class, "getList", "year=2324", "district=d2d", "school=100", "gender=",
				"ethnic=", "grades=10", "counselor=", "semester=", "period=", "section=", "sLEP=All", "showsped=All", "show504=All",
				"order=Alpha Order", "printorder=", "incSSN:bool=false", "multie:bool=false", "asofdate:date=2024-02-01",
				"activeOnly:bool=true", "useDetail:bool=false", "useExc:bool=false", "useClassAcc:bool=false", "useTestingAcc:bool=false",
				"use504:bool=false", "finalweightonly=false");
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Lane Ben B", "9002"), ((Vector) rows(pd).get(0)).subList(0, 2));
		assertEquals(Arrays.asList("318-555-4444", "XXX-XX-XXXX", "15", "100"), Arrays.asList(cell(pd, 0, "stphone"), cell(pd, 0, "stssn"),
				cell(pd, 0, "stage"), cell(pd, 0, "stbaseschool")));
		// A hand-built update grid, keyed by record number, sets stsisschool to a four-character
		// value.
		PamsData upd = new PamsData();
		upd.set_HEADER(new Vector(Arrays.asList("recnum", "stsisschool")));
		upd.addRow(new Vector(Arrays.asList(recnum("9002"), "2001")));
		HashMap hm = new HashMap();
		hm.put("updatedata", upd);
		JobStart.run(con, stTestingListLogic.class, "updateList", hm);
		ResultSet rs = con.createStatement().executeQuery("select stsisschool from stu0001 where stdistrict='d2d' and stsidno='9002'");
		rs.next();
		assertEquals("200", rs.getString(1)); // cut to three characters
	}

	@Test
	void transportationLoaderListsAndSavesTheCode() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, stTransportationLoaderLogic.class, "getData", "mode=GET", "year=2324", "district=d2d",
				"school=100", "grades=09", "transcode=", "asofdate:date=2024-02-01", "sped=All", "assign=All");
		assertEquals(1, rows(pd).size());
		// Columns 0 to 6 are school, name, sidno, grade, ethnic code, homeroom, and a transport
		// code that is empty before the update.
		assertEquals(Arrays.asList("100", "Lane Amy A", "9001", "09", "W", "101", ""), ((Vector) rows(pd).get(0)).subList(0, 7));
		((Vector) rows(pd).get(0)).set(pd.getColumnIndex("sttransportcode"), "B2");
		// The same getData is called again with mode=UPDATE; it takes the edited grid as
		// updatedata and writes sttransportcode.
		HashMap hm = JobStart.params(new String[] {"mode=UPDATE"});
		hm.put("updatedata", pd);
		JobStart.run(con, stTransportationLoaderLogic.class, "getData", hm);
		ResultSet rs = con.createStatement().executeQuery("select sttransportcode from stu0001 where stdistrict='d2d' and stsidno='9001'");
		rs.next();
		assertEquals("B2", rs.getString(1));
	}

	@Test
	void transportationListShowsTheStudentsVehicles() throws Exception
	{
		// Only 9002 gets vehicle data. The list shows the plate and the driver's license with
		// empty columns between them.
		TestDb.exec(con, "update stu0001 set stvehicleyear='2015', stvehiclemake='Ford', stlicenseplate='ABC123', stdriverlicense='D77' "
				+ "where stdistrict='d2d' and stsidno='9002'");
		Object pd = TestDb.run(con, stTransportationLogic.class, "getList", "year=2324", "district=d2d", "school=100", "grades=10",
				"gender=", "ethnic=");
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Lane, Ben B", "9002", "100", "10", "M", "W", "2015", "Ford", "", "ABC123", "", "", "D77"),
				((Vector) rows(pd).get(0)).subList(0, 13));
	}

	@Test
	void siteCodeUpdateKeepsOneRowForEachSchool() throws Exception
	{
		// Two identical rows for school D2S01 and one row for D2S02.
		TestDb.exec(con, "insert into sitecodes (district,school,schoolname) values ('d2s','D2S01','Oak School'),('d2s','D2S01','Oak School'),"
				+ "('d2s','D2S02','Elm School')");
		// deleteDuplicates is given an empty map, so it works without any district or school
		// parameter.
		JobStart.run(con, stUpdateSiteCodes.class, "deleteDuplicates", new HashMap());
		// Grouping by school shows one row left for each school, and D2S01 keeps its name.
		ResultSet rs = con.createStatement().executeQuery("select school, count(*), max(schoolname) from sitecodes where district='d2s' "
				+ "group by school order by school");
		rs.next();
		assertEquals("D2S01 1 Oak School", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3));
		rs.next();
		assertEquals("D2S02 1", rs.getString(1) + " " + rs.getInt(2));
	}

	@Test
	void minimumEnrollmentTakesTheStudentsInBeforeTheLastSchoolDays() throws Exception
	{
		// D2T1 entered well before the cutoff, and D2T2 entered inside the last three school days
		// before AsOf.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
				+ "('D2T1','d2t','100','2324','04','Tate','Al','2024-01-15'),('D2T2','d2t','100','2324','04','Tate','Bo','2024-02-02')");
		// three school days back from Monday 2/5, over the weekend: 1/31; Bo came in on 2/2
		Object pd = TestDb.run(con, stWebMinimumEnrollmentListLogic.class, "getMinEnrollmentListData", "CurYear=2324", "DistRange=d2t",
				"SchoolRange=100", "GradeRange=", "GenRange=", "EthRange=", "AsOf=2024-02-05", "orderTo=Alpha Order", "MinDays=3");
		assertEquals(1, rows(pd).size());
		// The name comes out as "last  first " with two spaces inside and one at the end, and the
		// entry date as month/day/year.
		assertEquals(Arrays.asList("04", "Tate  Al ", "D2T1", "", "01/15/2024"), ((Vector) rows(pd).get(0)).subList(0, 5));
	}

	@Test
	void loginPassPrintAddsTheAddressAndSchoolName() throws Exception
	{
		// The input grid gives year, district, school, sidno and username for each row. The job
		// adds the student's address and the school name as columns 5 and 6.
		PamsData table = new PamsData();
		table.set_HEADER(new Vector(Arrays.asList("year", "district", "school", "sidno", "username")));
		table.addRow(new Vector(Arrays.asList("2324", "d2d", "100", "9002", "ben9")));
		HashMap hm = new HashMap();
		hm.put("table", table);
		Object pd = JobStart.run(con, stuLoginPassPrintLogic.class, "getData", hm);
		// The address has two lines: the street, then "city,state zip".
		assertEquals(Arrays.asList("ben9", "4 Elm St\nRuston,LA 71270", "Elm High"), ((Vector) rows(pd).get(0)).subList(4, 7));
		assertEquals("schoolName", ((PamsData) pd).get_HEADER().get(6));
	}
}
