/*
 * Integration tests that run the student-master jobs against a test database and check both the
 * lists they return and the rows they write. One connection, opened in the @BeforeAll method, is
 * shared by every test and seeded with two p02 students; many tests insert their own students
 * under a district code of their own so their counts are not disturbed by other rows. Most tests
 * call a job through TestDb.run with "name=value" or "name:type=value" strings, or through
 * JobStart.run with a HashMap when an argument is an object, then read the result with the rows
 * and cell helpers. Tests that act as a given user set system properties for school or district
 * and clear them in a finally block.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.stuaddRecord;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.sql.Connection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StumasterJobsTest
{
	/**
	 * Shared by all tests, so rows inserted or changed by one test are visible to the tests that
	 * run after it.
	 */
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		Locale.setDefault(Locale.US); // the fee jobs format and compare amounts as US dollars
		con = TestDb.connect();
		// Seeds two students of district p02, school 100, year 2324. Student 2001 has club CH, a
		// locker and combination, religion, township and range codes and a phone. Student 2002 has
		// a leave date and leave code L1 and mostly empty optional fields. Several tests below
		// depend on exactly these differences.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,stbirthdate,"
						+ "stedate,stldate,stlcode,stclubs0,stcounselor,sthomeroom,stlockernum,stlockercombo,staddress1,stcity,ststate,stzip,"
						+ "sthphone,sthphone1,streligion,sttownship,strange) values "
						+ "('2001','p02','100','2324','09','Smith','Ann','B','F','W','2009-03-15','2023-08-10',null,null,'CH','C1','101','L1',"
						+ "'12-34','1 Main St','Ruston','LA','71270','318','5551234','BAP','T1','R1'),"
						+ "('2002','p02','100','2324','10','Jones','Bob','C','M','B','2008-11-02','2023-08-10','2024-01-15','L1','','C1','102','',"
						+ "'','2 Oak St','Ruston','LA','71270','318','5555678','','','')");
	}

	/**
	 * Overloads the setup method's name but takes any job result typed as Object. A result that is
	 * not a PamsData fails with a ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	static Object cell(Object pd, int row, String col) throws Exception
	{
		// Resolves the column name through the table header and then indexes the row vector, so
		// row is zero-based and the name must match a header entry.
		return ((Vector) rows(pd).get(row)).get(((PamsData) pd).getColumnIndex(col));
	}

	@Test
	void clubListKeepsTheClubMembers() throws Exception
	{
		Object pd = TestDb.run(con, stClubLoader.class, "getList", "year=2324", "district=p02", "clubs=CH");
		assertEquals(1, rows(pd).size());
		assertEquals("2001", cell(pd, 0, "stsidno"));
		assertEquals(2, rows(TestDb.run(con, stClubLoader.class, "getList", "year=2324", "district=p02")).size());
	}

	@Test
	void clubUpdateWritesTheTenClubs() throws Exception
	{
		PamsData upd = new PamsData();
		// The update table carries the sidno, all ten club columns and the recnum that identifies
		// the row being written.
		Vector h = new Vector(Arrays.asList("stsidno", "stclubs0", "stclubs1", "stclubs2", "stclubs3", "stclubs4", "stclubs5",
				"stclubs6", "stclubs7", "stclubs8", "stclubs9", "recnum"));
		upd.set_HEADER(h);
		// recnum is assigned by the database on insert, so it has to be read back before the
		// update row can point at student 2002.
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stsidno='2002' and stdistrict='p02'");
		rs.next();
		// The second club value contains a single quote, so the test also checks that it is stored
		// unchanged.
		upd.addRow(new Vector(Arrays.asList("2002", "BA", "O'K", "", "", "", "", "", "", "", "", rs.getString(1))));
		HashMap hm = new HashMap();
		hm.put("updatedata", upd);
		// JobStart.run is used here because the update table is passed as an object, which the
		// string form of TestDb.run cannot carry.
		JobStart.run(con, stClubLoader.class, "updateList", hm);
		rs = con.createStatement().executeQuery("select stclubs0, stclubs1 from stu0001 where stsidno='2002' and stdistrict='p02'");
		rs.next();
		assertEquals("BA", rs.getString(1));
		assertEquals("O'K", rs.getString(2));
	}

	@Test
	void rosterListsTheStudentsOfTheSchool() throws Exception
	{
		Object pd = TestDb.run(con, stRoster.class, "getList", "year=2324", "district=p02", "school=100");
		assertEquals(2, rows(pd).size());
		// The expected first row is 2002, which puts the roster in last-name order; the name
		// column is last name, comma, first name, a space and then the middle name.
		assertEquals("Jones,Bob C", cell(pd, 0, "name"));
	}

	@Test
	void counselorListLeavesOutTheWithdrawn() throws Exception
	{
		// Both students have counselor C1, but only 2002 has a leave date and code, so only 2001
		// is expected.
		Object pd = TestDb.run(con, stCounselorLoader.class, "getList", "year=2324", "district=p02", "counselor=C1");
		assertEquals(1, rows(pd).size());
		assertEquals("2001", cell(pd, 0, "stsidno"));
	}

	@Test
	void lockerListShowsLockerAndCombination() throws Exception
	{
		Object pd = TestDb.run(con, stLockerLoader.class, "getList", "year=2324", "district=p02", "school=100", "mode=student");
		assertEquals(2, rows(pd).size());
		// Row index 1 is expected to be 2001, the only student with a locker number and
		// combination.
		assertEquals("L1", cell(pd, 1, "stlockernum"));
		assertEquals("12-34", cell(pd, 1, "stlockercombo"));
	}

	@Test
	void townshipRangeJoinsTheTwoCodes() throws Exception
	{
		Object pd = TestDb.run(con, stTownshipRangeRpt.class, "getList", "year=2324", "district=p02", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		// Only 2001 has township and range codes; "tr" is the two codes joined with no separator,
		// so T1 and R1 give "T1R1".
		assertEquals("T1R1", cell(pd, 0, "tr"));
	}

	@Test
	void religionListFormatsThePhone() throws Exception
	{
		// The as-of date falls after 2002's leave date, and 2002 also has no religion code, so
		// only 2001 is expected.
		Object pd = TestDb.run(con, stReligionInstLogic.class, "getList", "year=2324", "district=p02", "school=100",
				"asOf:date=2024-02-01", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("BAP", cell(pd, 0, "streligion"));
		// The area code "318" and local number "5551234" are stored apart; the list joins them as
		// "(318)555-1234", with the area code in parentheses and a hyphen after the third local
		// digit.
		assertEquals("(318)555-1234", cell(pd, 0, "phone"));
	}

	@Test
	void saving504SortsTheListsAndCutsTheExitCode() throws Exception
	{
		// The input lists are unsorted and one contains an empty entry, and the exit code has
		// three characters, so the read-back can show how saving normalizes each of them.
		TestDb.run(con, st504Logic.class, "saveData", "newRecord:bool=true", "refnum=1", "exitCode=XYZ", "disabilities=5,12,,3",
				"accomodations=B,A", "sidno=2001", "lname=Smith", "fname=Ann", "year=2324", "district=p02", "school=100", "user=t",
				"ip=127.0.0.1", "comments=note");
		Object pd = TestDb.run(con, st504Logic.class, "getData", "sidno=2001", "district=p02");
		assertEquals(1, rows(pd).size());
		// "5,12,,3" comes back as "12,3,5": the empty entry is dropped and the rest are sorted as
		// text rather than as numbers, so "12" comes before "3".
		assertEquals("12,3,5", cell(pd, 0, "Disabilities"));
		assertEquals("A,B", cell(pd, 0, "Accomodations"));
		// The three-character exit code "XYZ" is stored cut to its first two characters.
		assertEquals("XY", cell(pd, 0, "Exit Code"));
	}

	@Test
	void emptySidnoGives504Nothing() throws Exception
	{
		// An empty sidno yields an empty table rather than an error.
		assertEquals(0, rows(TestDb.run(con, st504Logic.class, "getData", "sidno=", "district=p02")).size());
	}
	@Test
	void logEntryIsSavedAndReadBack() throws Exception
	{
		// The studentRecord supplies the year, sidno, school, district and name of the log entry;
		// the request parameters carry only the type, timestamp and text.
		studentRecord sr = new studentRecord();
		sr.setStyear("2324");
		sr.setStsidno("2001");
		sr.setStschool("100");
		sr.setStdistrict("p02");
		sr.setStlname("Smith");
		sr.setStfname("Ann");
		HashMap hm = JobStart.params(new String[] {"type=add", "datetime=2024-02-01 10:00:00", "log=called home"});
		hm.put("stuRecord", sr);
		assertEquals("Log Record Saved", cell(JobStart.run(con, stLogLogic.class, "getData", hm), 0, "message"));
		hm = JobStart.params(new String[] {"type=getData", "sidno=2001", "district=p02"});
		// For a read the record is left empty, and the student is chosen by the sidno and district
		// parameters.
		hm.put("stuRecord", new studentRecord());
		// A user below district level (not school 700) reads only the log of his own school.
		System.setProperty("talvelio.school", "100");
		Object pd;
		try {
			pd = JobStart.run(con, stLogLogic.class, "getData", hm);
		} finally {
			// Cleared in finally so that later tests do not run as a school-100 user, even if the
			// job throws.
			System.clearProperty("talvelio.school");
		}
		assertEquals(1, rows(pd).size());
		assertEquals("called home", cell(pd, 0, "logentry"));
		// No grade was passed when the entry was saved, so the expected "09" has to come from
		// 2001's student row.
		assertEquals("09", cell(pd, 0, "grade"));
	}

	@Test
	void vocationalListShowsTheAreasOfTheYear() throws Exception
	{
		TestDb.exec(con, "insert into vocational (voyear,vodistrict,voschool,vosidno,vovoarea1,vovotype1) values ('2324','p02','100','2001','AG','C')");
		Object pd = TestDb.run(con, stVocationalLoaderLogic.class, "getList", "year=2324", "district=p02", "school=100");
		assertEquals(2, rows(pd).size()); // Jones (2002), without a record, is listed too
		// Row index 1 is 2001, the only student with a vocational record, showing its area.
		assertEquals("AG", cell(pd, 1, "vovoarea1"));
	}

	@Test
	void interfaceUsernamesComeFromTheFileElseAreMade() throws Exception
	{
		// The temporary directory stands in for the district's export folder, and the CSV is
		// written under the file name the job is expected to read.
		Path dir = Files.createTempDirectory("p02");
		// The header row is skipped by the match; the username is in the seventh column and the
		// student id in the ninth.
		Files.writeString(dir.resolve("discoveryStudent.csv"), "a,b,c,d,e,f,user,h,id\nx,x,x,x,x,x,ann.smith,x,S2001\n");
		// Puts the id from the file on 2001's row so the job can match the two.
		TestDb.exec(con, "update stu0001 set stchar4='S2001' where stsidno='2001' and stdistrict='p02'");
		// The trailing slash is added because the directory is used as a path prefix.
		System.setProperty("talvelio.discovery.dir", dir + "/");
		// JobStart.main receives the class name, the method name and then positional arguments:
		// the year, the district and a flag.
		JobStart.main(new String[] {"TalveLio.stumaster.stPopulateStumasterUserpw", "main", "2324", "p02", "false"});
		ResultSet rs = con.createStatement().executeQuery("select stinterfaceusername from stu0001 where stdistrict='p02' order by stsidno");
		rs.next();
		assertEquals("ann.smith", rs.getString(1));
		rs.next();
		// 2002 has no line in the file, so a username is generated: the first-name initial, the
		// last name, then "01".
		assertEquals("BJones01", rs.getString(1));
	}

	@Test
	void interfacePasswordsAreRandomCharactersAndInitialsNotTheSsn() throws Exception
	{
		// Student 2601 has rows at two schools with the same SSN, so the test can check that both
		// rows receive one password; 2602 is a second student.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stssn) values "
				+ "('2601','p62','100','2324','Smith','Ann','123456789'),('2601','p62','200','2324','Smith','Ann','123456789'),"
				+ "('2602','p62','100','2324','Jones','Bob','987654321')");
		JobStart.main(new String[] {"TalveLio.stumaster.stPopulateStumasterUserpw", "main", "2324", "p62", "false"});
		String ann = TestDb.one(con, "select stinterfacepassword from stu0001 where stdistrict='p62' and stsidno='2601' and stschool='100'");
		// The expected password is four random letters or digits followed by the first-name and
		// last-name initials, and it must not begin with the last four SSN digits, "6789".
		assertTrue(ann.matches("[0-9A-Za-z]{4}AS") && !ann.startsWith("6789"), ann);
		// the same password on each of the student's rows
		assertEquals(ann, TestDb.one(con, "select stinterfacepassword from stu0001 where stdistrict='p62' and stsidno='2601' and stschool='200'"));
		// The same rule is applied to the second student's SSN ending.
		assertTrue(!TestDb.one(con, "select stinterfacepassword from stu0001 where stdistrict='p62' and stsidno='2602'").startsWith("4321"));
	}

	@Test
	void studentSearchMarksTheMatchingSidno() throws Exception
	{
		// School 700 is used here as a search across the whole district, and active:bool=false
		// includes students who have left.
		Object pd = TestDb.run(con, webStuMaster.class, "searchData", "year=2324", "district=p02", "school=700", "search=2002",
				"active:bool=false");
		assertEquals(1, rows(pd).size());
		// The expected sidno is wrapped in two nested pairs of bold tags, which is how the match
		// is marked.
		assertEquals("<b><b>2002</b></b>", cell(pd, 0, "stsidno"));
	}

	@Test
	void tempSsnIsBuiltFromDistrictSchoolAndYear() throws Exception
	{
		// The district and school are three-digit codes with leading zeros; the expected value
		// pins the exact way the digits are combined, so any change to that rule fails the test.
		Object pd = TestDb.run(con, webStuMaster.class, "generateTempSSN", "year=2324", "district=012", "school=034");
		assertEquals("912343000", cell(pd, 0, "tempssn"));
	}

	/**
	 * Takes alternating element and item values and builds a two-column table from them. With no
	 * arguments the table has a header and no rows; with an odd count the last pairs[i + 1] read
	 * throws ArrayIndexOutOfBoundsException.
	 */
	static PamsData elements(String... pairs) throws Exception
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList("element", "item")));
		for (int i = 0; i < pairs.length; i += 2)
			pd.addRow(new Vector(Arrays.asList(pairs[i], pairs[i + 1])));
		return pd;
	}

	/**
	 * Builds the common saveStudentData request for 2001 in p02 with the given permission string.
	 * The student table changes the address and city, the stuadd table sets the photo permission
	 * to Y, and the card, login and contact tables are empty. Callers override individual fields
	 * with putAll.
	 */
	static HashMap saveParams(String perms) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stsidno='2001' and stdistrict='p02'");
		rs.next();
		HashMap hm = JobStart.params(new String[] {"permissions=" + perms, "recnum=" + rs.getString(1), "district=p02", "school=100",
				"year=2324", "sidno=2001", "prog=stStuAddressLoader", "lname=SMITH", "fname=ANN", "mname=B", "ssn=", "stoptout=f"});
		hm.put("studata", elements("staddress1", "9 New St", "stcity", "Monroe"));
		hm.put("stuadddata", elements("saperm_photo_vt", "Y"));
		hm.put("carddata", elements());
		hm.put("stulogindata", elements());
		hm.put("contactdata", elements());
		hm.put("action", new HashMap());
		return hm;
	}

	@Test
	void addressSaveWritesTheStudentAndItsPermissions() throws Exception
	{
		Object pd = JobStart.run(con, webStuMaster.class, "saveStudentData", saveParams("RW"));
		// With RW permission the save should succeed and write to both stu0001 and stuadd.
		assertEquals("succeeded", cell(pd, 0, "result"));
		// Joins the two tables on sidno and district so that one query checks the student fields
		// and the stuadd permission together.
		ResultSet rs = con.createStatement().executeQuery("select staddress1, stcity, saperm_photo_vt from stu0001, stuadd "
				+ "where stsidno='2001' and stdistrict='p02' and sasidno=stsidno and sadistrict=stdistrict");
		rs.next();
		assertEquals("9 New St", rs.getString(1));
		assertEquals("Monroe", rs.getString(2));
		assertEquals("Y", rs.getString(3));
	}

	@Test
	void studentAndContactNamedONeilAreSaved() throws Exception
	{
		// The last name is written with a doubled quote in the SQL literal, so the stored value
		// contains one apostrophe.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname) values ('2078','q78','100','2324','O''Neil','Pat')");
		HashMap hm = saveParams("RW");
		// Replaces the recnum, district, sidno and names from saveParams with the q78 student's
		// values, while keeping the address and stuadd tables.
		hm.putAll(JobStart.params(new String[] {"recnum=" + TestDb.one(con, "select recnum from stu0001 where stdistrict='q78'"), "district=q78",
				"sidno=2078", "lname=O'NEIL", "fname=PAT"}));
		PamsData contacts = new PamsData();
		contacts.set_HEADER(new Vector(Arrays.asList("type", "person", "tardy", "att", "disc", "grade", "event")));
		// A contact whose name contains an apostrophe; of the five message flags only tardy is
		// set.
		contacts.addRow(new Vector(Arrays.asList("HOME", "O'Neil, Lee", true, false, false, false, false)));
		hm.put("contactdata", contacts);
		assertEquals("succeeded", cell(JobStart.run(con, webStuMaster.class, "saveStudentData", hm), 0, "result"));
		// The stuadd last name is saved in the uppercase form passed as lname, and the photo
		// permission Y comes from the stuadd table in saveParams.
		assertEquals("O'NEIL Y", TestDb.one(con, "select salname||' '||saperm_photo_vt from stuadd where sadistrict='q78' and sasidno='2078'"));
		// The tardy permission for the contact is expected as the text "t", and it is looked up by
		// the contact name with its apostrophe doubled.
		assertEquals("t", TestDb.one(con, "select cpvalue from stucontactperms where cpdistrict='q78' and cpcontactpersion='O''Neil, Lee' "
				+ "and cpmessagetype='TARDY'"));
	}

	@Test
	void newStudentGivenATakenSidnoLeavesTheOtherStudentsRecords() throws Exception
	{
		// Sets up an existing student 2079 in q79 with a stuadd photo permission of N, so the test
		// can check that a new student does not overwrite it.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stssn) values ('2079','q79','100','2324','Hale','Ivy','222000001')",
				"insert into stuadd (sayear,sadistrict,saschool,sasidno,saperm_photo_vt) values ('2324','q79','100','2079','N')");
		HashMap hm = saveParams("RW");
		// recnum=0 asks for a new student, but the sidno 2079 already belongs to another student
		// with a different SSN.
		hm.putAll(JobStart.params(new String[] {"recnum=0", "district=q79", "sidno=2079", "ssn=222000002", "lname=HALE", "fname=KAY"}));
		hm.put("studata", elements("stsidno", "2079", "stdistrict", "q79", "styear", "2324", "stschool", "100", "stlname", "Hale", "stfname", "Kay",
				"stssn", "222000002"));
		assertEquals("succeeded", cell(JobStart.run(con, webStuMaster.class, "saveStudentData", hm), 0, "result"));
		String sidno = TestDb.one(con, "select stsidno from stu0001 where stdistrict='q79' and stfname='Kay'");
		assertTrue(!sidno.equals("2079")); // a new sidno is generated for her
		// The existing student's stuadd row keeps N, while the new student's own row gets the Y
		// from saveParams.
		assertEquals("N", TestDb.one(con, "select saperm_photo_vt from stuadd where sadistrict='q79' and sasidno='2079'"));
		assertEquals("Y", TestDb.one(con, "select saperm_photo_vt from stuadd where sadistrict='q79' and sasidno='" + sidno + "'"));
	}

	@Test
	void saveWithoutWritePermissionIsRefused() throws Exception
	{
		// "R" is read-only permission, so the save should fail.
		Object pd = JobStart.run(con, webStuMaster.class, "saveStudentData", saveParams("R"));
		assertEquals("failed", cell(pd, 0, "result"));
	}

	@Test
	void feeSaveWithoutWritePermissionIsRefused() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stfee1,stfeeamount1) values ('2073','p73','100','2324','Hale','Ivy','GYM','10')");
		// The request would replace fee slot 1 with BND for 25, but it carries the read-only
		// permission RO.
		Object pd = TestDb.run(con, webStuMaster.class, "stuMasterProcess", "process=saveFee", "permissions=RO",
				"recnum=" + TestDb.one(con, "select recnum from stu0001 where stdistrict='p73'"), "feenumber:int=1", "fee=BND", "amount=25",
				"ardate=", "total=", "payplan=", "lastPayment=", "lastPaymentDate=", "invoice=", "invoicePerson=", "totalpaymentsamt=", "comment=");
		// The error type and the message code are joined into one string so a single assertion
		// checks both.
		assertEquals("error e000142", cell(pd, 0, "type") + " " + cell(pd, 0, "message"));
		assertEquals("GYM 10", TestDb.one(con, "select stfee1||' '||stfeeamount1 from stu0001 where stdistrict='p73'"));
	}

	@Test
	void stuaddLoadFindsTheSidnoAsSaved() throws Exception
	{
		// The stored sidno contains an apostrophe, doubled in the SQL literal.
		TestDb.exec(con, "insert into stuadd (sayear,sadistrict,saschool,sasidno,saperm_photo_vt) values ('2324','p52','100','O''52','Y')");
		// The sidno is passed with a single apostrophe, just as it was saved, so the lookup has to
		// handle the quote.
		PamsData pd = (PamsData) TestDb.run(con, webStuMaster.class, "loadStuaddData", "sidno=O'52", "district=p52");
		// Each result row holds a whole stuaddRecord in its first cell rather than one column per
		// field.
		assertEquals("Y", ((stuaddRecord) ((Vector) rows(pd).get(0)).get(0)).getSaperm_photo_vt());
	}

	/**
	 * Adds one points entry for 2001 to the "other" table with no available total and returns the
	 * resulting list. Each call adds a row, so the calls in a test build on each other.
	 */
	static Object points(String points, String desc) throws Exception
	{
		return TestDb.run(con, stPointsLogic.class, "getList", "table=other", "insert=1", "totalAvail=0", "year=2324", "district=p02",
				"school=100", "sidno=2001", "fname=Ann", "lname=Smith", "points=" + points, "desc=" + desc);
	}

	@Test
	void pointsOverTheNegativesClearThemAndAddTheRest() throws Exception
	{
		points("5", "Helped");
		// After +5 and then -2, the negative total is -2 and the positive 5 is left untouched.
		assertEquals("-2", cell(points("-2", "Talked"), 0, "pptotalneg").toString().trim());
		Object pd = points("3", "Fixed");
		assertEquals(3, rows(pd).size());
		// The +3 first cancels the -2 and the remaining 1 is added to the positives: 5 + (3 - 2) =
		// 6.
		assertEquals("6", cell(pd, 0, "pptotalpos").toString().trim());
		// The cleared negative total can be null or blank, so null is mapped to an empty string
		// before the comparison.
		assertEquals("", String.valueOf(cell(pd, 0, "pptotalneg")).replace("null", "").trim());
	}

	@Test
	void doNotCallListShowsTheGrantedContacts() throws Exception
	{
		// Grants one message permission, tardy for one contact type, to student 2001.
		TestDb.exec(con, "insert into stucontactperms (cpdistrict,cpsidno,cpcontactpersion,cpcontacttype,cpmessagetype,cpvalue) "
				+ "values ('p02','2001','MOTHER','HOME','TARDY',true)");
		Object pd = TestDb.run(con, stDoNotCallListLogic.class, "getList", "year=2324", "district=p02", "school=100", "grades=09,10",
				"phone=", "prtgrp=", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// The tardy column for the granted contact is true, while mcTardy, which has no permission
		// row, is false.
		assertEquals("true", String.valueOf(cell(pd, 0, "mhTardy")));
		assertEquals("false", String.valueOf(cell(pd, 0, "mcTardy")));
	}

	@Test
	void programListShowsTheStudentsInTheProgram() throws Exception
	{
		// Places 2001 in program GT from the start of the school year.
		TestDb.exec(con, "insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) "
				+ "values ('2324','p02','100','2001','GT','2023-08-10')");
		// ActiveOnly=false, so all program members are included and the as-of date does not remove
		// any.
		Object pd = TestDb.run(con, stProgramUpdateLoader.class, "getList", "year=2324", "district=p02", "school=100", "specCode=GT",
				"grades=09,10", "ActiveOnDate:date=2024-02-01", "ActiveOnly=false", "show=");
		assertEquals(1, rows(pd).size());
		assertEquals("2001", cell(pd, 0, "stsidno"));
		assertEquals("GT", cell(pd, 0, "prprograms0"));
	}

	/**
	 * Requests the letter student list with every filter blank, so only the permission string and
	 * the as-of date decide the result.
	 */
	static Object letterStudents(String perms) throws Exception
	{
		return TestDb.run(con, stLetterProcess.class, "processData", "mode=studentInfo", "permissions=" + perms, "arena=student",
				"year=2324", "district=p02", "school=100", "recnums=", "gender=", "ethnic=", "grade=", "team=", "specialCodes=", "club=",
				"programCodes=", "sport=", "homeroom=", "counselor=", "sped=", "asofdate:date=2024-02-01", "showRemote:bool=false",
				"showRemoteContact:bool=false", "order=");
	}

	@Test
	void letterListTakesTheStudentsEnrolledOnTheDate() throws Exception
	{
		Object pd = letterStudents("RW");
		// 2002 left before the as-of date, so only 2001 is listed.
		assertEquals(1, rows(pd).size());
		assertEquals("2001", cell(pd, 0, "sidno"));
		// This list formats the phone as "318-555-1234", with hyphens, unlike the parentheses form
		// used by the religion list.
		assertEquals("318-555-1234", cell(pd, 0, "stphone"));
		// With permission NA the job returns null instead of an empty table.
		assertEquals(null, letterStudents("NA"));
	}

	@Test
	void enrollHistoryListsTheYearsNewestFirst() throws Exception
	{
		// Student 3001 has a prior-year enrollment at school 100 that ended with L2, a current
		// enrollment at 200 with code E2, and a second current row at 300 with code X0.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stecode,stedate,stldate,stlcode) values "
				+ "('3001','p03','100','2223','08','Lee','Kim','E1','2022-08-10','2023-05-20','L2'),"
				+ "('3001','p03','200','2324','09','Lee','Kim','E2','2023-08-10',null,null),"
				+ "('3001','p03','300','2324','09','Lee','Kim','X0','2023-09-01',null,null)");
		Object pd = TestDb.run(con, stEnrollHistLogic.class, "buildEnrollHistory", "sidno=3001", "district=p03");
		// Two rows are expected, so the X0 enrollment is not listed.
		assertEquals(2, rows(pd).size());
		assertEquals("200", cell(pd, 0, "Sch"));
		// Row 0 is the current school 200 enrollment; although it has no leave date, a filled-in
		// exit date is shown instead of a blank.
		assertEquals("06/01/2024", cell(pd, 0, "SIS Exit"));
		assertTrue(cell(pd, 1, "Leave Code").toString().startsWith("L2"));
		// The older enrollment comes second and shows its own leave date in month/day/year form.
		assertEquals("05/20/2023", cell(pd, 1, "SIS Exit"));
	}

	/**
	 * Inserts one enrolled grade-09 student at school 100 for 2324 with entry code E2, lunch code
	 * F and first special code GT, plus a sponsor row that names the school. The values are joined
	 * into the SQL text, so the sidno and district must not contain quotes.
	 */
	static void student(String sidno, String district) throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,staddress1,stcity,ststate,stzip,sthphone,sthphone1,stlunch,stspec0,stspec1,stspec2,stspec3,"
				+ "stspec4,stspec5,stspec6,stspec7,stspec8,stspec9) values ('" + sidno + "','" + district + "','100','2324','09','Reed',"
				+ "'Cy','D','M','W','2009-03-20','2023-08-10','E2','5 Elm St','Ruston','LA','71270','318','5550000','F','GT','','','','','',"
				+ "'','','','')", "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','" + district + "','100','Ruston High')");
	}

	static String recnum(String sidno) throws Exception
	{
		// The lookup is by sidno alone, across every district, so the callers use sidnos that no
		// other test inserts.
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stsidno='" + sidno + "'");
		rs.next();
		return rs.getString(1);
	}

	static Object fees(String process, String... pairs) throws Exception
	{
		// copyOf adds two empty slots at the end, which are then filled with the process name and
		// changefee=true.
		String[] all = Arrays.copyOf(pairs, pairs.length + 2);
		all[pairs.length] = "process=" + process;
		all[pairs.length + 1] = "changefee=true";
		return TestDb.run(con, stFeesManageLogic.class, "getData", all);
	}

	@Test
	void feeAddedPaidAndListedWithWhatIsDue() throws Exception
	{
		student("4001", "p04");
		// Adds a 25.50 BAND fee to 4001 and expects the result type "success".
		assertEquals("success", cell(fees("addfee", "sidno=4001", "dist=p04", "school=100", "feename=BAND", "feeamount=25.50",
				"ardate:date=2024-01-10", "comment=uniform", "duedate:date=2024-03-01"), 0, "type"));
		// feeid is generated on insert, so it is read back to link the payment to the fee.
		ResultSet rs = con.createStatement().executeQuery("select feeid from feeaccount where sidno='4001'");
		rs.next();
		PamsData lgr = new PamsData();
		lgr.set_HEADER(new Vector(Arrays.asList("feename", "date", "paytype", "amount", "comment", "feeid", "close")));
		// A 10.00 cash payment against that fee, with close=false so the fee stays open.
		lgr.addRow(new Vector(Arrays.asList("BAND", "01/20/2024", "CA - Cash", "10.00", "part", rs.getString(1), false)));
		HashMap hm = JobStart.params(new String[] {"process=payfee", "changefee=true", "sidno=4001", "dist=p04"});
		hm.put("lgr", lgr);
		JobStart.run(con, stFeesManageLogic.class, "getData", hm);
		Object pd = TestDb.run(con, stFeesListLogic.class, "getList", "useNewAddress:bool=false", "year=2324", "district=p04",
				"school=100", "asofdate:date=2024-02-01", "order=", "activeonly:bool=true", "totalOnly:bool=false", "paidOnly:bool=false");
		assertEquals(1, rows(pd).size());
		// 25.50 charged minus 10.00 paid leaves 15.50 due, formatted with a dollar sign and two
		// decimals.
		assertEquals("$15.50", cell(pd, 0, "due"));
		assertEquals("$10.00", cell(pd, 0, "lastpay"));
		// The student-level view, with open fees only, should report the same amount due.
		pd = fees("getstudata", "year=2324", "district=p04", "school=100", "sidno=4001", "strecnum=" + recnum("4001"),
				"openonly:bool=true");
		assertEquals("$15.50", cell(pd, 0, "due"));
		// The invoice comes back as a table whose first cell is a Map of the printed fields.
		Map inv = (Map) ((Vector) rows(TestDb.run(con, stFeesPrint.class, "printInvoice", "recnum=" + recnum("4001"), "sidno=4001"))
				.get(0)).get(0);
		// The three totals agree: 25.50 charged equals 10.00 paid plus 15.50 due.
		assertEquals("$25.50", inv.get("totalfee"));
		assertEquals("$15.50", inv.get("totaldue"));
		assertEquals("$10.00", inv.get("totalpaid"));
	}

	@Test
	void leavePackageCarriesTheOpenFees() throws Exception
	{
		student("4101", "p05");
		// Adds a single open 8-dollar LAB fee that the leave package should carry.
		fees("addfee", "sidno=4101", "dist=p05", "school=100", "feename=LAB", "feeamount=8", "ardate:date=2024-01-10", "comment=");
		studentRecord sr = new studentRecord();
		sr.setRecnum(recnum("4101"));
		sr.setStschool("100");
		HashMap hm = JobStart.params(new String[] {"sidno=4101", "district=p05", "school=100", "year=2324"});
		HashMap tran = new HashMap();
		tran.put("table", new PamsData());
		// The leave package reads a transaction map with an empty table under "table".
		hm.put("tranDataMap", tran);
		hm.put("sr", sr);
		hm.put("sa", JobStart.buildSecAdd(con));
		// The output is a Map of named print fields; FEE0 holds the first open fee's name.
		Map out = (Map) JobStart.run(con, stLeavePackageLogic.class, "print", hm);
		assertEquals("LAB", out.get("FEE0"));
		// The amount "8" is printed as "$8.00".
		assertEquals("$8.00", out.get("TOTALFEE"));
	}

	@Test
	void parentContactLogJoinsLogDisciplineAndSblc() throws Exception
	{
		student("4201", "p06");
		// Adds one contact from each source: the contact log, a discipline incident and an SBLC
		// referral, with contact dates in increasing order.
		TestDb.exec(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pcconttype,pccontrel,pccontdate,pccontdesc) "
				+ "values ('p06','100','4201','Mr T','PH','MOTHER','2024-01-20','called')",
				"insert into discipline (didistrict,dischool,disidno,direfno,ditcontype,ditcondate,direpbylname,direpbyfname) "
						+ "values ('p06','100','4201',3,'LT','2024-01-22','Dean','Carl')",
				"insert into sblcmast (sbdistrict,sbschool,sbsidno,sbrefernum,sbparcontmeth,sbparcontdate) "
						+ "values ('p06','100','4201',7,'PH','2024-01-25')");
		Object pd = TestDb.run(con, stParentContactLogLogic.class, "getData", "type=getData", "year=2324", "district=p06",
				"school=100", "sidno=4201", "temode:bool=false", "showall:bool=true", "showjcall:bool=false");
		// All three sources are merged, with the latest contact first: SBLC, then discipline, then
		// the log.
		assertEquals(3, rows(pd).size());
		// The SBLC description is built from the referral number followed by an empty text.
		assertEquals("SBLC Referral #7: ", cell(pd, 0, "contdesc"));
		// For discipline, the contact name is the reporter's last name, a space, then the first
		// name.
		assertEquals("Dean Carl", cell(pd, 1, "contbyname"));
		assertEquals("called", cell(pd, 2, "contdesc"));
	}

	@Test
	void gainLossTakesTheManualsCodesWhenNoneAreGiven() throws Exception
	{
		student("4301", "p07");
		// No gain or loss codes are passed, so the expected E2 matches the entry code set by the
		// student helper.
		Object pd = TestDb.run(con, stGainLossWeb.class, "getList", "year=2324", "district=p07", "school=100",
				"fromDate:date=2023-08-01", "toDate:date=2024-05-30", "ShowSped=All", "ShowGL=All", "showSSN:bool=false",
				"firstDay:bool=false");
		assertEquals(2, rows(pd).size());
		assertEquals("E2", cell(pd, 0, "gos"));
		assertEquals("1", cell(pd, 0, "gtot"));
	}

	@Test
	void mfpCountsTheEnrolledAndListsThem() throws Exception
	{
		student("4401", "p08");
		// These parameters are shared by the count call and the list call, so both see the same
		// dates and flags.
		String[] p = {"year=2324", "district=p08", "school=100", "schools=100", "asofdate:date=2024-02-01",
				"birthasofdate:date=2023-09-30", "multiek:bool=false", "usesisschool:bool=false", "countnr:bool=false", "dms:bool=false"};
		PamsData counts = (PamsData) TestDb.run(con, webMFP.class, "getCounts", p);
		// The counts result holds nested tables; the one used here is found at the index the
		// header gives for "MFP".
		PamsData mfp = (PamsData) rows(counts).get(counts.getColumnIndex("MFP"));
		// The one grade-09 student is counted in the "09" column.
		assertEquals("1", String.valueOf(cell(mfp, 0, "09")));
		HashMap hm = JobStart.params(p);
		hm.putAll(JobStart.params(new String[] {"agefrom=0", "ageto=99", "column=09", "grid=MFP"}));
		// The list call needs the MultiEnrolls table from the count result, so getCounts must run
		// before getList.
		hm.put("multiEnrolls", rows(counts).get(counts.getColumnIndex("MultiEnrolls")));
		Object list = JobStart.run(con, webMFP.class, "getList", hm);
		assertEquals(1, rows(list).size());
		assertEquals("4401", cell(list, 0, "sidno"));
	}

	@Test
	void feederReportCountsReferralsInTheRange() throws Exception
	{
		student("4501", "p09");
		// One out-of-school referral falls inside the discipline range, and one in-school referral
		// falls before it.
		TestDb.exec(con, "insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diissoss) values "
				+ "('p09','100','4501',1,'2024-01-22','O'),('p09','100','4501',2,'2023-06-01','I')");
		Object pd = TestDb.run(con, stFeederReportLogic.class, "getCount", "year=2324", "district=p09", "school=100",
				"startAtt:date=2023-08-01", "endAtt:date=2024-05-30", "startDisc:date=2023-08-01", "endDisc:date=2024-05-30",
				"skipCodes=", "grade=", "asofDate:date=2024-02-01", "sped=All", "showGPA:bool=false");
		PamsData report = (PamsData) rows(pd).get(0);
		assertEquals("1", String.valueOf(cell(report, 0, "OSS")));
		assertEquals("0", String.valueOf(cell(report, 0, "ISS")));
		// Only the in-range referral is counted, so OSS and Referrals are 1 and ISS is 0.
		assertEquals("1", String.valueOf(cell(report, 0, "Referrals")));
	}

	@Test
	void birthdayListTakesTheMonth() throws Exception
	{
		Object pd = TestDb.run(con, stBDateListLogic.class, "getList", "year=2324", "district=p02", "school=100",
				"grades=", "option=Option 2", "month=03", "sort=Month", "useDay:bool=false", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// The birth date is returned in month/day/year form.
		assertEquals("03/15/2009", cell(pd, 0, "stbirthdate"));
	}

	@Test
	void audit911ListsStudentsWithoutAPhysicalAddress() throws Exception
	{
		Object pd = TestDb.run(con, st911Audit.class, "getList", "year=2324", "district=p02", "school=100",
				"asofdate:date=2023-09-01", "useMailing:bool=false", "avs:bool=false", "useNewAddress:bool=false");
		assertEquals(2, rows(pd).size());
		// Both p02 students appear in the audit, and the first row's reason is a blank physical
		// address.
		assertEquals("Physical is Blank", cell(pd, 0, "reason"));
		pd = TestDb.run(con, st911RptLogic.class, "getList", "year=2324", "district=p02", "school=100");
		boolean listed = false;
		// Every row is scanned, since the test does not fix the row order, and the check is only
		// that 2001's township and range code appears somewhere.
		for (int i = 0; i < rows(pd).size(); i++) listed |= "T1R1".equals(cell(pd, i, "sttandr"));
		assertTrue(listed);
	}

	@Test
	void letterIsSavedAndListedForTheSite() throws Exception
	{
		System.setProperty("talvelio.district", "p02");
		// Runs as a school-700 user of p02; both properties are cleared in finally.
		System.setProperty("talvelio.school", "700");
		try {
			// A blank recnum in the TreeMap elements saves a new letter, and the expected result
			// is the job's success message code.
			assertEquals("m000495", cell(TestDb.run(con, stLetterProcess.class, "processData", "mode=save", "permissions=RW",
					"elements:TreeMap={\"recnum\":\"\",\"ledistrict\":\"p02\",\"leschool\":\"100\",\"lename\":\"Welcome\",\"letext\":\"Dear parent\"}"), 0, "results"));
			// mode=all lists the letters for the school, which should include the one just saved.
			Object pd = TestDb.run(con, stLetterProcess.class, "processData", "mode=all", "permissions=RW", "district=p02",
					"school=100", "year=2324");
			assertEquals(1, rows(pd).size());
			assertEquals("Dear parent", cell(pd, 0, "letext"));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void optionsRecordIsSavedAndFound() throws Exception
	{
		// "limit 0" fetches only the column metadata, which sets how many page entries to build.
		ResultSet rs = con.createStatement().executeQuery("select * from optionrpt limit 0");
		Vector pages = new Vector();
		// One entry per column except the last twelve; the first holds the school name as text,
		// the others are empty ints.
		for (int i = 0; i < rs.getMetaData().getColumnCount() - 12; i++)
			pages.add(new Vector(Arrays.asList(i == 0 ? "Options Academy" : "", i == 0 ? "text" : "int")));
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=p02", "schoolnumbersaving=100", "schoolnum=100",
				"logname=t", "createdbywho=t"});
		hm.put("pagesinfovector", pages);
		// saveNewRecord returns Boolean true in row 0, while optionRecordExists on the next line
		// returns the string "true".
		assertEquals(true, rows(JobStart.run(con, stOptionsDatabaseUtility.class, "saveNewRecord", hm)).get(0));
		assertEquals("true", rows(JobStart.run(con, stOptionsDatabaseUtility.class, "optionRecordExists", hm)).get(0));
		rs = con.createStatement().executeQuery("select opschname from optionrpt where opdistrict='p02'");
		rs.next();
		// Only the prefix is compared, so trailing padding in the stored name does not fail the
		// check.
		assertTrue(rs.getString(1).startsWith("Options Academy"));
	}

	/** Cy Reed left school 100 on 01/15/2024 (L2), his sister Di is still there, at the same address; one district a test. */
	static void family(String d) throws Exception
	{
		// Only the second sibling's row carries the parent email; the caller's district code keeps
		// sidnos 7001 and 7002 separate from other tests.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,stldate,stlcode,staddress1,stcity,ststate,stzip,stmemail) values "
				+ "('7001','" + d + "','100','2324','09','Reed','Cy','D','M','W','2009-03-20','2023-08-10','E2','2024-01-15','L2','5 Elm St',"
				+ "'Ruston','LA','71270',null),('7002','" + d + "','100','2324','10','Reed','Di','E','F','W','2008-03-20','2023-08-10','E2',"
				+ "null,null,'5 Elm St','Ruston','LA','71270','mom@example.org')");
	}

	static String recnumIn(String d, String sidno, String school) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stdistrict='" + d + "' and stsidno='" + sidno
				+ "' and stschool='" + school + "'");
		// Returns null when no row matches, which the delete test uses to prove the row is gone.
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	void studentMasterLoadsTheRecordByRecnum() throws Exception
	{
		family("q21");
		PamsData pd = (PamsData) TestDb.run(con, webStuMaster.class, "buildStuMasterRecord", "recnum=" + recnumIn("q21", "7002", "100"));
		// The record comes back as a whole studentRecord in the first cell of the first row.
		studentRecord sr = (studentRecord) ((Vector) rows(pd).get(0)).get(0);
		assertEquals("7002", sr.getStsidno());
		assertEquals("Reed", sr.getStlname());
	}

	@Test
	void studentDeleteNeedsWritePermissionAndLogsIt() throws Exception
	{
		family("q22");
		String rec = recnumIn("q22", "7002", "100");
		System.setProperty("talvelio.school", "100");
		try {
			assertEquals("failed", cell(TestDb.run(con, webStuMaster.class, "deleteStudentData", "recnum=" + rec, "permissions=R"), 0, "result"));
			assertEquals(rec, recnumIn("q22", "7002", "100"));
			assertEquals("succeeded", cell(TestDb.run(con, webStuMaster.class, "deleteStudentData", "recnum=" + rec, "permissions=RW"), 0, "result"));
		} finally {
			System.clearProperty("talvelio.school");
		}
		assertEquals(null, recnumIn("q22", "7002", "100"));
		// A successful delete leaves a dellog row keyed by the deleted recnum.
		ResultSet rs = con.createStatement().executeQuery("select dereason from dellog where derecnum='" + rec + "'");
		rs.next();
		assertEquals("Student Master Delete", rs.getString(1));
	}

	static Object transfer(String rec, String sidno) throws Exception
	{
		// Imports the student into school 200 of q23 with entry code E4, grade 09 and an entry
		// date that falls on a Saturday; useAdr=false.
		return TestDb.run(con, webStuMaster.class, "importStudentData", "statewide:bool=false", "year=2324", "recnum=" + rec,
				"sidno=" + sidno, "school=200", "district=q23", "permissions=RW", "ecode=E4", "useAdr:bool=false",
				"allowNoLCode:bool=false", "grade=09", "entryDate=2024-01-20", "transferfrom=Ruston High",
				"forceKeepSpedTransport:bool=false");
	}

	@Test
	void transferEnrollsTheWithdrawnStudentAtTheNewSchool() throws Exception
	{
		family("q23");
		// 7001 has already left school 100, so the transfer is allowed.
		Object pd = transfer(recnumIn("q23", "7001", "100"), "7001");
		assertEquals("succeeded", cell(pd, 0, "result"));
		ResultSet rs = con.createStatement().executeQuery("select recnum, stecode, stedate, stlcode, sttransfrom, staddress1, stlname "
				+ "from stu0001 where stdistrict='q23' and stsidno='7001' and stschool='200'");
		rs.next();
		// The returned recnum is that of the new school-200 row.
		assertEquals(cell(pd, 0, "recnum"), rs.getString(1));
		assertEquals("E4", rs.getString(2));
		assertEquals("2024-01-19", rs.getString(3)); // the Saturday gives way to the Friday before
		// The new enrollment starts with no leave code.
		assertEquals(null, rs.getString(4));
		assertEquals("Ruston High", rs.getString(5));
		assertEquals(null, rs.getString(6));
		assertEquals("Reed", rs.getString(7));
		// 7002 is still enrolled at school 100, so the transfer is refused with this message.
		assertEquals("Student has not exited previous school!", cell(transfer(recnumIn("q23", "7002", "100"), "7002"), 0, "message"));
		pd = TestDb.run(con, webStuMaster.class, "getReenrollList", "lname=Reed", "fname=Cy", "district=q23", "school=200", "year=2324");
		// The school value is expected with a trailing space.
		assertEquals("200 ", cell(pd, 0, "School"));
	}

	@Test
	void addressMatchFindsTheHousehold() throws Exception
	{
		family("q24");
		// "Rus" is only the start of the city name, so the match takes a city prefix.
		Object pd = TestDb.run(con, webStuMaster.class, "stuMasterProcess", "process=addressmatch", "address=5 Elm St",
				"city=Rus", "year=2324", "district=q24", "school=100");
		Vector sidnos = new Vector();
		for (int i = 0; i < rows(pd).size(); i++) sidnos.add(cell(pd, i, "stsidno"));
		// containsAll is used because the order of the household rows is not fixed.
		assertTrue(sidnos.containsAll(Arrays.asList("7001", "7002")));
	}

	@Test
	void optionsReportReadsTheStudentsEnrolledOnTheDate() throws Exception
	{
		family("q25");
		// Returns a raw ResultSet; schoollist is passed as a quoted SQL list and asofdate as
		// month/day/year text.
		ResultSet rs = (ResultSet) TestDb.run(con, stOptionsReportLogic.class, "getOptionalStudents", "year=2324", "district=q25",
				"schoollist='100'", "orderby=stsidno desc", "stuelements=stsidno,stlname", "optionalstusonly=false", "asofdate=02/01/2024");
		Vector sidnos = new Vector();
		while (rs.next()) sidnos.add(rs.getString("stsidno"));
		assertTrue(sidnos.contains("7002"));
		// 7001 left before the as-of date, so only 7002 is read.
		assertTrue(!sidnos.contains("7001"));
	}

	@Test
	void leaveReportListsTheWithdrawnInTheRange() throws Exception
	{
		family("q26");
		// The date range covers 7001's leave date, and the filter asks for code L2.
		Object pd = TestDb.run(con, stLeaveReportLogic.class, "getList", "year=2324", "district=q26", "school=100", "grades=",
				"sped=All", "leavecode=L2", "teams=", "sLEP=All", "fromDate:date=2024-01-01", "toDate:date=2024-01-31");
		assertEquals("7001", cell(pd, 0, "sidno"));
		assertTrue(cell(pd, 0, "stlcode").toString().startsWith("L2"));
	}

	@Test
	void letterIsPrintedLoggedAndMailedToTheParent() throws Exception
	{
		family("q27");
		int port;
		// Binding to port 0 lets the system choose a free port, which is then closed so GreenMail
		// can bind to it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		// The login here matches the SMTP user and password stored in the school-700 sponsor row
		// below.
		mail.setUser("office@example.org", "mailer", "secret");
		mail.start();
		try {
			// The letter text uses the {$STNAME$} and {$SCHNAME$} placeholders. The school-100
			// sponsor row supplies the school name and principal email, and the school-700 row for
			// the current year supplies the SMTP login and the chosen port.
			TestDb.exec(con, "insert into letters (ledistrict,leschool,lename,letext) values ('q27','100','Welcome','Dear parent of {$STNAME$} at {$SCHNAME$}.')",
					"insert into sponsor (spyear,spdistrict,spschool,spname,spprincemail,spwwwurl) values "
							+ "('2324','q27','100','Ruston High','office@example.org','127.0.0.1')",
					"insert into sponsor (spyear,spdistrict,spschool,spsmtpuser,spsmtppass,spsmtpport) values ('"
							+ JobStart.buildSecAdd(con).getCurrentYear() + "','q27','700','mailer','secret','" + port + "')");
			PamsData letters = new PamsData();
			letters.set_HEADER(new Vector(Arrays.asList("lename")));
			letters.addRow(new Vector(Arrays.asList("Welcome")));
			LinkedHashMap records = new LinkedHashMap();
			// Maps each student's recnum to the letters to print for that student; LinkedHashMap
			// keeps the students in insertion order.
			records.put(recnumIn("q27", "7002", "100"), letters);
			HashMap hm = JobStart.params(new String[] {"printLetters=true", "emailToParent=true", "subject=Welcome", "year=2324",
					"district=q27", "school=100"});
			hm.put("recordsHM", records);
			PamsData pd = (PamsData) JobStart.run(con, stLetterUtil.class, "getJasperTable", hm);
			// The placeholders are replaced by first, middle and last name and by the school's
			// name.
			assertEquals("Dear parent of Di E Reed at Ruston High.", cell(pd, 0, "bodyText"));
			// Each printed letter is also logged with its name and the merged text.
			ResultSet rs = con.createStatement().executeQuery("select lllettername, llmessage from letterlog where llsidno='7002' and lldistrict='q27'");
			rs.next();
			assertEquals("Welcome", rs.getString(1));
			assertTrue(rs.getString(2).contains("Ruston High"));
			javax.mail.internet.MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(1, got.length);
			// The one mail goes to the parent email on 7002's row, with the subject given in the
			// request.
			assertEquals("mom@example.org", got[0].getAllRecipients()[0].toString());
			assertEquals("Welcome", got[0].getSubject());
		} finally {
			// The mail server is stopped in finally even if an assertion fails.
			mail.stop();
		}
	}

	@Test
	void feeIsChargedToEveryStudentEnrolledOnTheDate() throws Exception
	{
		family("q28");
		// 7001 left before the as-of date, so only 7002 is charged.
		Object pd = TestDb.run(con, stFeesManageLoaderLogic.class, "getData", "process=saveData", "year=2324", "district=q28",
				"school=100", "grade=", "sped=All", "s504=All", "feeName=BAND", "feeAmnt=12.5", "payPlan=M Monthly", "comment=dues",
				"arDate:date=2024-01-10", "dueDate:date=2024-03-01", "asofDate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("7002", cell(pd, 0, "sidno"));
		// The amount "12.5" is returned as "12.50".
		assertEquals("12.50", cell(pd, 0, "amount"));
		ResultSet rs = con.createStatement().executeQuery("select feename, payplan, duedate from feeaccount where district='q28'");
		rs.next();
		assertEquals("BAND", rs.getString(1));
		// Only the first token of the payment plan, "M", is stored.
		assertEquals("M", rs.getString(2));
		// The due date is stored as a date and reads back in ISO form.
		assertEquals("2024-03-01", rs.getString(3));
	}

	@Test
	void locatorFindsTheStudentBySidnoAndEnrollCountTakesTheRange() throws Exception
	{
		family("q29");
		// family() adds no sponsor row, so the school name the locator needs is inserted here.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','q29','100','Ruston High')");
		Object pd = TestDb.run(con, stMySISLogic.class, "searchStudents", "search=7002", "district=q29");
		assertEquals(1, rows(pd).size());
		assertEquals("Di", cell(pd, 0, "stfname"));
		// The count result's first row holds the main grid as a nested table.
		PamsData main = (PamsData) rows(TestDb.run(con, stEnrollCountLogic.class, "getData", "mode=count", "year=2324",
				"district=q29", "school=100", "sped=All", "s504=All", "sLEP=All", "fromDate:date=2024-02-01",
				"toDate:date=2024-05-30")).get(0);
		// 7002 is the only grade-10 student enrolled in the range; 7001 left before it starts, so
		// the total is also 1. The values are trimmed because the counts may be padded.
		assertEquals("1", String.valueOf(cell(main, 0, "10")).trim());
		assertEquals("1", String.valueOf(cell(main, 0, "total")).trim());
	}
}
