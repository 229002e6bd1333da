/*
 * Tests for the web HR master job's save, list, delete and load calls, and for the employee
 * demographic import, against personnel record 9101 of district h91 seeded once. Save calls pass
 * their rows as JSON parsed into a PamsData parameter and report "succeeded" in the first cell.
 * The list calls then read the saved data back through buildPersonnelData, which chooses its query
 * by the flag parameter given. The import test sets its own weboptions for district h92 and runs
 * the import twice on one file to see both an insert and an update.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PersonnelSchemaTest
{
	static Connection con;

	/**
	 * Runs once before all tests; the record number 9101 it seeds is the key the save and list
	 * calls use.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pesid,pelastname,pefirstname,pecerttype,pecertno,pecertissue,pecertvalid,pecertfrom,perace2,peoriginsubgroup2) "
				+ "values (9101,'h91','S91','Lee','Kim','A','C77','2020-01-01','2030-06-30','2020-07-01','B','Y')");
	}


	static Vector row(Object pd, int i)
	{
		return (Vector) ((PamsData) pd).get_ROWS().get(i);
	}

	/**
	 * Sends the JSON under the named parameter with type PamsData, addressed to record 9101, and
	 * returns the first cell of the reply, the status string.
	 */
	static Object save(String method, String data, String json) throws Exception
	{
		return row(TestDb.run(con, webHRMaster.class, method, "permissions=RW", "recordID=", "RowNum=0", "DesiredRec=9101", "Key=9101",
				data + ":PamsData=" + json), 0).get(0);
	}

	@Test
	void educationSaveAndList() throws Exception
	{
		assertEquals("succeeded", save("SaveUpdateEducationTable", "EducationData", "{\"header\":[\"degreetitle\",\"degreetype\",\"degreeconfdate\","
				+ "\"certno\",\"fundingsource\",\"instname\",\"insttype\",\"speclevel\",\"postsecsub\",\"pecourse\",\"gpa\",\"penoncourse\",\"outcomes\","
				+ "\"degreeDistinct\",\"honor\"],\"rows\":[[\"BA\",\"01 Bachelor\",\"05/15/2010\",\"C1\",\"\",\"LSU\",\"\",\"02\",\"\",\"3\",\"3.5\",\"\",\"\",\"\",\"\"]]}"));
		// Row 0 of the list is passed over; the saved degree title appears at row 1, column 1.
		assertEquals("BA", row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "education=1", "refnum=9101"), 1).get(1));
	}

	@Test
	void employmentAndGrievanceSaveAndList() throws Exception
	{
		assertEquals("succeeded", save("SaveUpdateEmploymentTable", "EmploymentData", "{\"header\":[\"inst\",\"businesstype\",\"startdate\",\"enddate\","
				+ "\"empnature\",\"empstatus\",\"empcondition\",\"separation\"],\"rows\":[[\"Oak High\",\"\",\"08/01/2015\",\"\",\"\",\"\",\"\",\"\"]]}"));
		assertEquals("Oak High", TestDb.one(con, "select inst from peemp where ref=9101"));
		assertEquals("Oak High", row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "employment=1", "refnum=9101", "desiredRec=9101"), 1).get(1));
		// Each grievance field is its own one-cell row, in order: description, date, two empty
		// fields, resolution.
		assertEquals("succeeded", save("SaveGreivanceInfo", "table", "{\"header\":[\"a\"],\"rows\":[[\"Late pay\"],[\"03/04/2020\"],[\"\"],[\"\"],[\"Paid\"]]}"));
		assertEquals("Late pay", TestDb.one(con, "select description from pegrievance where ref=9101"));
	}

	@Test
	void deletedEmploymentTakesItsNonAttendanceAlong() throws Exception
	{
		// The non-attendance row is linked by refemp to the employment row's recnum 9201, not to
		// the person's ref.
		TestDb.exec(con, "insert into peemp (recnum, ref, rid, inst) values (9201, 9102, 1, 'Elm High')",
				"insert into penonattnd (refemp, event) values (9201, 'SICK')");
		// Key names the employment recnum to delete; the check below requires the linked
		// penonattnd row to be gone as well.
		TestDb.run(con, webHRMaster.class, "DeleteEmploymentRecord", "permissions=RW", "DesiredRec=9102", "recordID=1", "Key=9201");
		assertEquals("0 0", TestDb.one(con, "select count(*) from peemp where ref=9102") + " " + TestDb.one(con, "select count(*) from penonattnd where refemp=9201"));
	}

	@Test
	void courseAndCredentialSaveAndList() throws Exception
	{
		assertEquals("succeeded", save("SaveCourseInfo", "table", "{\"header\":[\"qlevel\",\"title\",\"hour\",\"grade\",\"begindate\",\"code\","
				+ "\"saveAction\",\"recnum\"],\"rows\":[[\"01\",\"Algebra II\",\"3\",\"4\",\"08/15/2019\",\"MTH201\",\"\",\"\"]]}"));
		Vector course = row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "CourseWork=1", "courseRef=9101"), 1);
		// The course title, hours and grade are read from columns 2 to 4.
		assertEquals("[Algebra II, 3, 4]", course.subList(2, 5).toString());
		assertEquals("succeeded", save("SaveUpdateQualificationTable", "QualificationData", "{\"header\":[\"credtype\",\"creddesc\",\"issdate\","
				+ "\"unitreq\"],\"rows\":[[\"01 Teaching\",\"Math cert\",\"07/01/2020\",\"\"]]}"));
		Vector cred = row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "qualification=1", "desiredRec=9101"), 1);
		// "01 Teaching" is stored as code 01 only.
		assertEquals("[01, Math cert, 07/01/2020]", java.util.List.of(cred.get(1), cred.get(13), cred.get(15)).toString());
	}

	@Test
	void certificateDatesRaceAndRecordLoad() throws Exception
	{
		// The active certificate is looked up by staff number and district, not by record number.
		Vector cert = row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "getActiveCert=1", "staffno=S91", "CurDistrict=h91"), 0);
		assertEquals("2030-06-30", cert.get(8).toString());
		assertEquals("2020-07-01", cert.get(9).toString());
		// race=1 returns the race data of record 9101, and its row holds the seeded subgroup flag
		// Y.
		assertEquals("Y", row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "race=1", "refnum=9101"), 1).get(1));
		// loadrecnum returns the whole record as one object in the first cell.
		Object rec = row(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "loadrecnum=9101"), 0).get(0);
		assertEquals("C77", ((com.belbetec.PamsDataTypes.Types.personnelinfoRecord) rec).getPecertno());
	}

	@Test
	void empDemoImportLogsItsInsertAndUpdate() throws Exception
	{
		Path dir = Files.createTempDirectory("empdemo");
		// The line is pipe-delimited with the SSN first.
		Files.writeString(dir.resolve("emp.txt"), "111-66-8888|DOE|JOHN|Q||jd@x.org|M|08/01/2019|02/03/1985|5 Pine St|Monroe|LA|71201|3185550100|3185550111|||01||||\n");
		// The import reads its file location, name, default types and debug flag from weboptions
		// for h92 school 700; the path keeps its trailing slash so that path and file name join.
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values ('h92','700','peImportEmpDemo','filepath','" + dir
				+ "/'),('h92','700','peImportEmpDemo','filename','emp.txt'),('h92','700','peImportEmpDemo','addressType','01 Home'),('h92','700','peImportEmpDemo','emailType','02 Work'),"
				+ "('h92','700','peImportEmpDemo','country','US United States'),('h92','700','peImportEmpDemo','phoneType3','03 Work'),('h92','700','peImportEmpDemo','phoneType4','04 Other'),"
				+ "('h92','700','peImportEmpDemo','emgPhoneType','05 Emergency'),('h92','700','peImportEmpDemo','driversLicenseType','01 Regular'),('h92','700','peImportEmpDemo','debug','true')");
		String[] p = { "makecall=startcron", "district=h92", "execfile=" + dir + "/exec.log", "exceptfile=" + dir + "/except.log" };
		TestDb.run(con, peImportEmpDemoLogic.class, "makeCalls", p);
		assertTrue(Files.readString(dir.resolve("exec.log")).contains("Inserting Record #1"));
		// Only the fifteenth field, a phone number, changes, so the second run matches the
		// existing person by SSN and updates instead of inserting.
		Files.writeString(dir.resolve("emp.txt"), "111-66-8888|DOE|JOHN|Q||jd@x.org|M|08/01/2019|02/03/1985|5 Pine St|Monroe|LA|71201|3185550100|3185550122|||01||||\n");
		TestDb.run(con, peImportEmpDemoLogic.class, "makeCalls", p);
		assertTrue(Files.readString(dir.resolve("exec.log")).contains("Updating Record #1"));
		// The SSN is stored without dashes, and the changed number lands in the fourth
		// communication slot.
		assertEquals("3185550122", TestDb.one(con, "select pecommunicationno4 from personalinfo where pessn='111668888'"));
	}
}
