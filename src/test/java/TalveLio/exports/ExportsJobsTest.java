package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ExportsJobsTest
{
	static Connection con;
	static Path dir;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("p9exp");
		String y = new getCurrYear(con).getYear();
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('x01','googlecsb','exportpath','" + dir + "/'),"
						+ "('x01','adexport','exportpath','" + dir + "/ad/')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('x01','100','" + y + "','Lincoln Elementary')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('x01','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,ststuemail,stedate,stldate) values "
						+ "('x01','100','" + y + "','05','Doe','Jane','100234','jd@x.org',current_date - 30,null),"
						+ "('x01','100','" + y + "','06','Roe','Rick','100235','rr@x.org',current_date - 30,current_date - 1)");
		// district k01: a school with a class (section 0101, course 1201, teacher E1), the exports' folders
		String py = String.format("%04d", Integer.parseInt(y) - 101);
		StringBuilder wo = new StringBuilder("insert into weboptions (wodistrict,woapplication,woparameter,wovalue,woschool) values ('k01','discoveryexport','passcode','100%PC1%Lincoln',null),"
				+ "('k01','connected_auto','stucoursenamecodes','1201,05,BK1',null),('k01','schooldocsexport','exportstupwfilename','stupw.csv',null)");
		for (String a : new String[] {"kurzweil3000:exportlocation", "testhound:exportlocation", "schooldocsexport:exportlocation", "discoveryexport:exportpath",
				"connected_auto:exportlocation", "mshsactivity:exportpath", "schoolmessenger:mainpath", "snapexport:exporttopath", "stDataWiseExportjpcron:exportpath",
				"cleverexport:exportpath", "uscomputeexport:exportlocation", "oncoursesexport:exportlocation", "studentconnect:exportpath"}) {
			String[] ap = a.split(":");
			Files.createDirectories(dir.resolve(ap[0]));
			wo.append(",('k01','" + ap[0] + "','" + ap[1] + "','" + dir + "/" + ap[0] + "/','700')");
		}
		TestDb.exec(con, wo.toString(),
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('k01','100','" + y + "','Lincoln Elementary')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('k01','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,ststuemail,stedate,stldate,stbirthdate,stgender,stenglishprof) values "
						+ "('k01','100','" + y + "','05','Doe','Jane','100234','jd@x.org',current_date - 30,null,'2015-03-04','F','N'),"
						+ "('k01','100','" + y + "','10','Hill','Hal','100236','hh@x.org',current_date - 30,null,'2010-05-06','M','N'),"
						+ "('k01','100','" + y + "','06','Roe','Rick','100235','rr@x.org',current_date - 30,current_date - 1,'2014-05-06','M','N')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scgrdprd,scclsprd) values ('" + y + "','k01','100','100234','0101','Smith','01','1')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,restaffnum,reperiod,regrade,revocdistrict,resemester,resemester2) values "
						+ "('" + y + "','k01','100','0101','1201','Smith','E1','01','05','k01','Y','Y')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cogroup,cocorcode,colongname,cocredit) values ('k01','100','1201',5,'3','120100','Math 5',1),('k01','100','1201',10,'3','120100','Math',1)",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,peemailtype1) values ('k01','E1','Smith','Ann','as@x.org','02')",
				"insert into adminpass (aduser,adid,addistrict,adschool,adprofile) values ('asmith','E1','k01','100','TEA')",
				"insert into grades (grschyear,grdistrict,grsidno,grrectype,grtotgp,grcorlocal,grgrade,grmark,grsection,grschool,grgpny) values ('" + py + "','k01','100236','S',92,'1201','10','A','0101','100',1)");
	}

	static List<String> export(Class<?> job, String method, String file, String... more) throws Exception
	{
		String[] args = new String[more.length + 2];
		args[0] = "district=k01";
		args[1] = "methodCall=startCron";
		System.arraycopy(more, 0, args, 2, more.length);
		TestDb.run(con, job, method, args);
		return List.of(Files.readString(dir.resolve(file)).split("\r?\n|\r"));
	}

	@Test
	void googleFileHasTheEnrolledStudents() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x01");
		List<String> lines = Files.readAllLines(dir.resolve("googlestudata.txt"));
		assertEquals("First Name,Last Name,Email Address,Password,School Code,Grade Level", lines.get(0));
		assertEquals(List.of("Jane,Doe,jd@x.org,,100,05"), lines.subList(1, lines.size()));
	}

	@Test
	void activeDirectoryStudentAccountFromInitialsAndIdEnd() throws Exception
	{
		TestDb.run(con, ADExportLogic.class, "makeCalls", "district=x01", "methodCall=startCron");
		String[] lines = Files.readString(dir.resolve("ad/Daily Import Students.csv")).split("\r");
		assertEquals(2, lines.length);
		assertEquals("Jane,,Doe,JD0234,JD0234,100234,JD0234,100,\"100234\",\"\",", lines[1]);
	}

	@Test
	void noExportPathWritesNothing() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x02");
		assertFalse(Files.exists(dir.resolve("x02")));
	}

	@Test
	void kurzweilRosterOfEnrolledStudents() throws Exception
	{
		List<String> l = export(Kurzweil3000ExportLogic.class, "makeCalls", "kurzweil3000/roster.csv");
		assertTrue(l.contains("Jane,Doe,100234,Lincoln Elementary,STUDENT,jd@x.org,100234"), l.toString());
		assertFalse(l.toString().contains("Rick"));
	}

	@Test
	void testHoundStudents() throws Exception
	{
		List<String> l = export(TestHoundExportLogic.class, "makeCalls", "testhound/V_TH_Students_LA_k01.csv");
		assertEquals(List.of("k01,100,100234,Jane,,Doe,F,05,N,N,N", "k01,100,100236,Hal,,Hill,M,10,N,N,N"), l.subList(1, l.size()));
	}

	@Test
	void schoolDocsClassWithCourseCategoryFromItsGroup() throws Exception
	{
		List<String> l = export(SchoolDocsExportLogic.class, "makeCalls", "schooldocsexport/schooldocs.csv");
		assertTrue(l.get(1).startsWith("\"k01\",\"100\",\"Smith\",\"E1\",\"as@x.org\",\"100234\",\"jd@x.org\",\"Jane\",\"\",\"Doe\",\"05\",\"\",\"120100\",\"1201\",\"Math\",\"0101\""), l.get(1));
		assertTrue(Files.readAllLines(dir.resolve("schooldocsexport/stupw.csv")).contains("\"k01\",\"100\",\"100234\",\"100234\""));
	}

	@Test
	void discoveryStudentsOfThePasscodeSchools() throws Exception
	{
		List<String> l = export(discoveryEduExportLogic.class, "makeCalls", "discoveryexport/_student_std.csv");
		assertEquals("PC1,,Lincoln,Jane,,Doe,JDoe,JDoe100234,100234,5,,N", l.get(1));
	}

	@Test
	void connectEdMasterCodeByCourseAndGrade() throws Exception
	{
		List<String> l = export(connectEDExportLogic.class, "makeCalls", "connected_auto/connectED.csv");
		assertTrue(l.get(1).startsWith("\"Student\",\"\",\"\",\"Doe\",\"Jane\",\"\",\"F\",\"\",\"5\",\"100234\",\"\",\"\",\"BK1\""), l.get(1));
	}

	@Test
	void highSchoolActivityFromLastYearsGrades() throws Exception
	{
		List<String> l = export(msHSActivityLogic.class, "makeCalls", "mshsactivity/miss_template.csv");
		assertEquals(2, l.size());
		assertTrue(l.get(1).startsWith("\"100\",\"100236\",\"Hal\""), l.get(1));
		assertTrue(l.get(1).contains("\"92\",\"A\""), l.get(1));
	}

	@Test
	void schoolMessengerStudentsWithUserNames() throws Exception
	{
		List<String> l = export(schoolmessengerExportLogic.class, "makeCalls", "schoolmessenger/Students.csv", "runproglist");
		assertEquals(List.of("100,100236,Hal,Hill,,Hal.Hill", "100,100234,Jane,Doe,,Jane.Doe"), l.subList(1, l.size()));
	}

	@Test
	void snapMarksALeftStudentInactive() throws Exception
	{
		List<String> l = export(snapExportLogic.class, "makeCalls", "snapexport/snapdemo.csv");
		assertTrue(l.contains("100235,100235,I,Roe,Rick,,06,,,M,05/06/2014"), l.toString());
	}

	@Test
	void dataWiseScheduleOfTheClass() throws Exception
	{
		List<String> l = export(stDataWiseExportLogic.class, "makeCalls", "stDataWiseExportjpcron/scheduledata.txt");
		assertTrue(l.get(1).contains("100234"), l.get(1));
	}

	@Test
	void cleverEnrollmentOfTheSection() throws Exception
	{
		List<String> l = export(stCleverExportCronLogic.class, "makeCalls", "cleverexport/enrollments.csv");
		assertEquals("\"100\",\"1000101\",\"100234\"", l.get(1));
	}

	@Test
	void usComputingAndOnCourseAndConnectEdStudents() throws Exception
	{
		assertTrue(String.join("\n", export(usComputingExportLogic.class, "makeCalls", "uscomputeexport/Students.txt")).contains("100\t100\t100\t\t100234\tDoe\tJane"));
		assertTrue(export(onCourseExportLogic.class, "makeCalls", "oncoursesexport/student-stats-students.csv").contains("100234,k01,100,Doe,Jane,,05,F,,,,,,2015-03-04,N,,,"));
		assertTrue(export(stConnectEdStuDataLogic.class, "startCron", "studentconnect/connect_ed_students.csv").get(1).startsWith("100234,Jane,Doe,05,English,F"));
	}
}
