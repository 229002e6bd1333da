/*
 * Drives many district export and import jobs through TestDb against fixture rows seeded once in
 * rows(), then checks the files they write under a temporary folder or the tables they update.
 * Districts keep the cases apart. x01 serves two plain student exports, and k01 is a school with
 * one class used by most exports. i01 holds a scheduled class with a course id, and u01 to u04 and
 * v01 feed the employee and bus imports; a few tests seed further districts of their own. The
 * export helper runs a k01 job and splits the file it wrote into lines, while rows and sql turn
 * job results and queries into string lists for comparison.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
	/**
	 * Opened once in rows() and shared by every test.
	 */
	static Connection con;
	/**
	 * Temporary root folder; each job's output folder and every import file lives under it.
	 */
	static Path dir;

	/**
	 * Must run before the tests. It writes the option rows that point each job at dir, the import
	 * files that u02 to v01 read, and the fixture rows the assertions expect.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("p9exp");
		// Current school year string, written into the year column of each seeded row.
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
		// The passcode option maps school 100 to the values PC1 and Lincoln, which lead that
		// export's student rows. stucoursenamecodes lists course 1201, 05 and BK1, and BK1 is
		// expected in the matching student row. The row without a school gives the password file
		// its name.
		StringBuilder wo = new StringBuilder("insert into weboptions (wodistrict,woapplication,woparameter,wovalue,woschool) values ('k01','discoveryexport','passcode','100%PC1%Lincoln',null),"
				+ "('k01','connected_auto','stucoursenamecodes','1201,05,BK1',null),('k01','schooldocsexport','exportstupwfilename','stupw.csv',null)");
		// Each entry is application:parameter. The loop makes a folder named after the application
		// and adds a school-700 option pointing at it, so each test's file path reads as
		// application/filename.
		for (String a : new String[] {"kurzweil3000:exportlocation", "testhound:exportlocation", "schooldocsexport:exportlocation", "discoveryexport:exportpath",
				"connected_auto:exportlocation", "mshsactivity:exportpath", "schoolmessenger:mainpath", "snapexport:exporttopath", "stDataWiseExportjpcron:exportpath",
				"cleverexport:exportpath", "uscomputeexport:exportlocation", "oncoursesexport:exportlocation", "studentconnect:exportpath", "drcexport:exportpath",
				"msrsuexport:exportpath", "wondersexport:exportlocation", "scholarchipexport:exportpath", "easybridgeexport:exportpath", "review360export:exportlocation"}) {
			String[] ap = a.split(":");
			Files.createDirectories(dir.resolve(ap[0]));
			wo.append(",('k01','" + ap[0] + "','" + ap[1] + "','" + dir + "/" + ap[0] + "/','700')");
		}
		// The k01 school has three students. Jane, in grade 05, is scheduled in section 0101 with
		// teacher Smith. Hal, in grade 10, has only last year's grade. Rick left yesterday, and
		// several tests check that he is left out or marked inactive. The two course rows for 1201
		// differ only in starting grade and long name; E1 is both the section's staff number and
		// the login's id.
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
		// more options of k01's exports; i01: a class with its course and teacher; u01-u04, v01: the files imported
		Files.writeString(dir.resolve("sep.csv"), "SSN,Last,First,SepDate,SepReason,BirthDate\n123-45-6789,Doe,Ann,06/30/2026,RT,01/02/1970\n987-65-4321,Roe,Bo,01/01/1900,,05/06/1980\n");
		// ten.csv gives T1's SSN with dashes and T2's without; T2's line also carries a lost year
		// and a reason but no added date.
		Files.writeString(dir.resolve("ten.csv"), "A,B,SSN,C,D,Status,Added,Lost,Reason\nx,y,123-45-6789,z,w,1,08/01/2010,,\nx,y,987654321,z,w,2,,2025,3\n");
		// One pipe-separated employee line; its SSN 123-45-0001 is expected back as 123450001.
		Files.writeString(dir.resolve("prdata.txt"), "123-45-0001|Stone|Sam|Q||sstone@x.org|M|2015-08-01|1980-02-03|1 Main St||Baton Rouge|LA|70801||2255550100||A\n");
		// The three other inputs named by u04's options are written empty so they exist.
		for (String f : new String[] { "pep100.txt", "pep200.txt", "teacher.txt" }) Files.writeString(dir.resolve(f), "");
		// One bus line for student 600001, with morning and evening bus 12 and their times.
		Files.writeString(dir.resolve("bus.csv"), "600001,Doe,Al,1,12,7:05 AM,12,3:30 PM\n");
		// Sets more k01 options and the import options for u02 to v01, then seeds i01. There, Ivy
		// is scheduled in ELA5 section 0201 with staff E7, whose course has uuid c-ela5, and E7
		// gets a position row for the current year. u02 and u03 each get two employees with the
		// SSNs used in sep.csv and ten.csv, and only T1 of u03 starts with a staff row. v01's
		// student 600001 matches the bus file.
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('k01','msrsuexport','coursecodes','120100'),('k01','msrsuexport','filename','rsu.txt'),"
						+ "('k01','wondersexport','readingstucodes','5=RD5'),('k01','wondersexport','readingteacodes','5=RD5T'),('k01','easybridgeexport','districtname','Kay Parish'),"
						+ "('u02','importempsepbirthdates','importpath','" + dir + "/'),('u02','importempsepbirthdates','filename','sep.csv'),"
						+ "('u03','importemptenure','importpath','" + dir + "/'),('u03','importemptenure','impfilename','ten.csv'),('u04','sungardimportcron','importfrompath','" + dir + "/'),"
						+ "('u04','sungardimportcron','prdatafilename','prdata.txt'),('u04','sungardimportcron','pep100filename','pep100.txt'),('u04','sungardimportcron','pep200filename','pep200.txt'),"
						+ "('u04','sungardimportcron','teacherfilename','teacher.txt'),('v01','versatransIMPORT','importfilelocation','" + dir + "'),('v01','versatransIMPORT','importfilename','bus.csv')",
				"insert into coursestate (cocode,cocorstate) values ('120100','READING 5')",
				"update resource set regp1 = 1, regp2 = 0, regp3 = 0, regp4 = 0 where redistrict = 'k01'",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('i01','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('i01','100','" + y + "','Ivy School')",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate,stecode,stbirthdate) values ('i01','100','" + y + "','05','Doe','Ivy','500001',current_date - 30,'01','2015-03-04'),"
						+ "('v01','001','" + y + "','09','Doe','Al','600001',null,null,null)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scgrade,scstaffnum,scgrdprd,sccourseuuid) values ('" + y + "','i01','100','500001','0201','ELA5','05','E7','1','c-ela5')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,restaffnum,regrade,resemester) values ('" + y + "','i01','100','0201','ELA5','E7','05','Y')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,couuid) values ('i01','100','ELA5',5,'c-ela5')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,peemailtype1,peemail2,peemailtype2,peemail3,peemailtype3,pessn) values "
						+ "('i01','E7','Knox','Tia','tknox@x.org',null,null,null,null,null,null),('u01','U1','Ames','Al','a@h.org','01','b@w.org','02','c@w.org','02',null),"
						+ "('u02','S1',null,null,null,null,null,null,null,null,'123456789'),('u02','S2',null,null,null,null,null,null,null,null,'987654321'),"
						+ "('u03','T1',null,null,null,null,null,null,null,null,'123456789'),('u03','T2',null,null,null,null,null,null,null,null,'987654321')",
				"insert into pesitpos (ref,schoolyr) select recnum, '20' || substr('" + y + "',1,2) from personalinfo where pedistrict = 'i01'",
				"insert into pestaff (personalrec,schoolyr) select recnum, '20' || substr('" + y + "',1,2) from personalinfo where pedistrict = 'u03' and pesid = 'T1'");
	}

	/**
	 * Puts district=k01 and methodCall=startCron ahead of the extra arguments, runs the job, then
	 * reads the named file under dir. Splitting on CRLF, LF or a lone CR handles whichever line
	 * ending a job writes. String.split drops trailing empty strings, so a final line break adds
	 * no empty element. The returned list cannot be modified.
	 */
	static List<String> export(Class<?> job, String method, String file, String... more) throws Exception
	{
		String[] args = new String[more.length + 2];
		args[0] = "district=k01";
		args[1] = "methodCall=startCron";
		System.arraycopy(more, 0, args, 2, more.length);
		TestDb.run(con, job, method, args);
		return List.of(Files.readString(dir.resolve(file)).split("\r?\n|\r"));
	}

	/**
	 * Only Jane is listed, because Rick's leave date is yesterday, and the password column is
	 * empty.
	 */
	@Test
	void googleFileHasTheEnrolledStudents() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x01");
		List<String> lines = Files.readAllLines(dir.resolve("googlestudata.txt"));
		assertEquals("First Name,Last Name,Email Address,Password,School Code,Grade Level", lines.get(0));
		assertEquals(List.of("Jane,Doe,jd@x.org,,100,05"), lines.subList(1, lines.size()));
	}

	/**
	 * The file's lines end in CR alone, hence the split. The account JD0234 takes Jane Doe's
	 * initials and the last four digits of 100234.
	 */
	@Test
	void activeDirectoryStudentAccountFromInitialsAndIdEnd() throws Exception
	{
		TestDb.run(con, ADExportLogic.class, "makeCalls", "district=x01", "methodCall=startCron");
		String[] lines = Files.readString(dir.resolve("ad/Daily Import Students.csv")).split("\r");
		assertEquals(2, lines.length);
		assertEquals("Jane,,Doe,JD0234,JD0234,100234,JD0234,100,\"100234\",\"\",", lines[1]);
	}

	/**
	 * x02 has no option rows, so the job must not create anything under dir.
	 */
	@Test
	void noExportPathWritesNothing() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x02");
		assertFalse(Files.exists(dir.resolve("x02")));
	}

	/**
	 * Rick, who left yesterday, must not appear in the roster.
	 */
	@Test
	void kurzweilRosterOfEnrolledStudents() throws Exception
	{
		List<String> l = export(Kurzweil3000ExportLogic.class, "makeCalls", "kurzweil3000/roster.csv");
		assertTrue(l.contains("Jane,Doe,100234,Lincoln Elementary,STUDENT,jd@x.org,100234"), l.toString());
		assertFalse(l.toString().contains("Rick"));
	}

	/**
	 * Jane and Hal appear in that order after the header, and Rick does not.
	 */
	@Test
	void testHoundStudents() throws Exception
	{
		List<String> l = export(TestHoundExportLogic.class, "makeCalls", "testhound/V_TH_Students_LA_k01.csv");
		assertEquals(List.of("k01,100,100234,Jane,,Doe,F,05,N,N,N", "k01,100,100236,Hal,,Hill,M,10,N,N,N"), l.subList(1, l.size()));
	}

	/**
	 * The first data row joins Smith's login and email with Jane's class, course codes and
	 * section. The separate password file must hold an eight-character password for 100234 and
	 * never the id itself.
	 */
	@Test
	void schoolDocsClassWithCourseCategoryFromItsGroupAndARandomStudentPassword() throws Exception
	{
		List<String> l = export(SchoolDocsExportLogic.class, "makeCalls", "schooldocsexport/schooldocs.csv");
		assertTrue(l.get(1).startsWith("\"k01\",\"100\",\"Smith\",\"E1\",\"as@x.org\",\"100234\",\"jd@x.org\",\"Jane\",\"\",\"Doe\",\"05\",\"\",\"120100\",\"1201\",\"Math\",\"0101\""), l.get(1));
		// PASSWORD: 8 random letters or digits, not the student id
		List<String> pw = Files.readAllLines(dir.resolve("schooldocsexport/stupw.csv"));
		assertTrue(pw.stream().anyMatch(s -> s.matches("\"k01\",\"100\",\"100234\",\"[A-Za-z0-9]{8}\"")), pw.toString());
		assertFalse(pw.contains("\"k01\",\"100\",\"100234\",\"100234\""), pw.toString());
	}

	/**
	 * The row starts with school 100's passcode values. The user name JDoe is the first initial
	 * and last name, JDoe100234 appends the id, and grade 05 prints as 5.
	 */
	@Test
	void discoveryStudentsOfThePasscodeSchools() throws Exception
	{
		List<String> l = export(discoveryEduExportLogic.class, "makeCalls", "discoveryexport/_student_std.csv");
		assertEquals("PC1,,Lincoln,Jane,,Doe,JDoe,JDoe100234,100234,5,,N", l.get(1));
	}

	/**
	 * Runs once for each of districts 009 and 022 with the same seed.
	 */
	@Test
	void discoveryFixedPasswordDistrictsGetRandomPasswordsOneATeacherAtTwoSchools() throws Exception
	{
		String y = new getCurrYear(con).getYear();
		// 009 and 022, the districts that had one password for all: a teacher with a class at two schools and a student in each
		for (String d : new String[] { "009", "022" }) {
			Files.createDirectories(dir.resolve("discovery" + d));
			// The values clause yields one copy of each row for schools 100 and 200, so the
			// student ids become 100234 and 200234 and teacher E1 teaches section 0101 at both.
			String s = " from (values ('100'), ('200')) as v(s)";
			TestDb.exec(con,
					"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('" + d + "','discoveryexport','exportpath','" + dir + "/discovery" + d + "/'),"
							+ "('" + d + "','discoveryexport','passcode','100%PC1%Lincoln^200%PC2%Oak')",
					"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) select '" + d + "',s,'" + y + "','10',current_date - 30,current_date + 200" + s,
					"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate) select '" + d + "',s,'" + y + "','05','O''Neil','Jane',s || '234',current_date - 30" + s,
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scgrdprd,scclsprd) select '" + y + "','" + d + "',s,s || '234','0101','Smith','01','1'" + s,
					"insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,restaffnum,reperiod,regrade,revocdistrict,resemester,resemester2) "
							+ "select '" + y + "','" + d + "',s,'0101','1201','Smith','E1','01','05','" + d + "','Y','Y'" + s,
					"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,peemailtype1) values ('" + d + "','E1','Smith','Ann','as@x.org','02')");
			TestDb.run(con, discoveryEduExportLogic.class, "makeCalls", "district=" + d, "methodCall=startCron");
			List<String> tea = List.of(Files.readString(dir.resolve("discovery" + d + "/_teacher.csv")).split("\r?\n|\r"));
			List<String> stu = List.of(Files.readString(dir.resolve("discovery" + d + "/_student_std.csv")).split("\r?\n|\r"));
			// Each file holds a header plus one line per school.
			assertEquals(3, tea.size(), tea.toString());
			assertEquals(3, stu.size(), stu.toString());
			// PASSWORD: 8 random letters or digits, no longer Welcome1, student1 or school2018; the teacher's the same at both schools
			String t1 = tea.get(1).split(",")[6], t2 = tea.get(2).split(",")[6], s1 = stu.get(1).split(",")[7], s2 = stu.get(2).split(",")[7];
			for (String pw : new String[] { t1, s1, s2 })
				assertTrue(pw.matches("[A-Za-z0-9]{8}") && !List.of("Welcome1", "student1", "school2018").contains(pw), d + " " + tea + stu);
			assertEquals(t1, t2);
			assertNotEquals(s1, s2);
		}
	}

	/**
	 * District 067 gets the same two-school seed as above, with an SSN for each student and for
	 * the teacher.
	 */
	@Test
	void discoveryTeacherAndZacharyStudentPasswordsEndInRandomCharactersNotTheSsnsLastFour() throws Exception
	{
		String y = new getCurrYear(con).getYear();
		// 067, zachary: a teacher with an SSN and a class at two schools, a student with an SSN in each
		Files.createDirectories(dir.resolve("discovery067"));
		String s = " from (values ('100'), ('200')) as v(s)";
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('067','discoveryexport','exportpath','" + dir + "/discovery067/'),"
						+ "('067','discoveryexport','passcode','100%PC1%Lincoln^200%PC2%Oak')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) select '067',s,'" + y + "','10',current_date - 30,current_date + 200" + s,
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stssn,stedate) select '067',s,'" + y + "','05','O''Neil','Jane',s || '234','12345' || s || '9',current_date - 30" + s,
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scgrdprd,scclsprd) select '" + y + "','067',s,s || '234','0101','Smith','01','1'" + s,
				"insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,restaffnum,reperiod,regrade,revocdistrict,resemester,resemester2) "
						+ "select '" + y + "','067',s,'0101','1201','Smith','E1','01','05','067','Y','Y'" + s,
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,peemailtype1,pessn) values ('067','E1','Smith','Ann','as@x.org','02','987654321')");
		TestDb.run(con, discoveryEduExportLogic.class, "makeCalls", "district=067", "methodCall=startCron");
		List<String> tea = List.of(Files.readString(dir.resolve("discovery067/_teacher.csv")).split("\r?\n|\r"));
		List<String> stu = List.of(Files.readString(dir.resolve("discovery067/_student_std.csv")).split("\r?\n|\r"));
		assertEquals(3, tea.size(), tea.toString());
		assertEquals(3, stu.size(), stu.toString());
		// PASSWORD: the last name, or the student's initials, and 4 random letters or digits, not the SSN's last four; the teacher's the same at both schools
		String t1 = tea.get(1).split(",")[6], t2 = tea.get(2).split(",")[6], s1 = stu.get(1).split(",")[7], s2 = stu.get(2).split(",")[7];
		assertTrue(t1.matches("Smith[A-Za-z0-9]{4}") && !t1.equals("Smith4321"), tea.toString());
		assertEquals(t1, t2);
		assertTrue(s1.matches("jo[A-Za-z0-9]{4}") && !s1.equals("jo1009") && s2.matches("jo[A-Za-z0-9]{4}") && !s2.equals("jo2009"), stu.toString());
	}

	@Test
	void illuminateCentralSchoolsStaffPasswordIsRandomNotTheSsnsLastFour() throws Exception
	{
		// fy prefixes 20 to the first two digits of the school year, matching the position row's
		// year.
		String fy = "20" + new getCurrYear(con).getYear().substring(0, 2);
		// 069, the central schools: a teacher with an SSN
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,pessn) values ('069','C1','O''Neil','Ann','aoneil@x.org','123456789')",
				"insert into pesitpos (ref,site,schoolyr) select recnum, '069100', '" + fy + "' from personalinfo where pedistrict = '069'");
		// Chains three calls on the job, separated by "+": create it with path /tmp, set district
		// 069, then call getUserData with an empty school list and every flag false.
		Object pd = TalveLio.JobStart.runAll(con, new String[] { "exports.IlluminateExportLogic", "new", "path=/tmp", "ill:result", "+", "exports.IlluminateExportLogic", "setDistrict", "district=069",
				"+", "exports.IlluminateExportLogic", "getUserData", "schoollistS=", "userfileIds=", "appendidtouserS=false", "mschedempsonlyS=false", "useseqnumberS=false", "empworkemailsonlyS=false",
				"exportemailsS=false", "putdistfrontschS=false", "expstaffidsforuseridsS=false", "expinterfaceidsteaidsS=false", "users:result" });
		// District 069 has only the one staff member.
		assertEquals(1, rows(pd).size());
		String[] row = rows(pd).get(0).split("\\|", -1);
		// The user id aoneil drops the apostrophe of O'Neil, while column 7 carries it as a
		// backtick.
		assertEquals("aoneil", row[0]);
		assertEquals("ao`neil", row[7]);
		// PASSWORD: 8 random letters or digits, not 6789
		assertTrue(row[8].matches("[A-Za-z0-9]{8}"), row[8]);
	}

	/**
	 * Jane's grade 05 prints as 5, and BK1 comes from the stucoursenamecodes option.
	 */
	@Test
	void connectEdMasterCodeByCourseAndGrade() throws Exception
	{
		List<String> l = export(connectEDExportLogic.class, "makeCalls", "connected_auto/connectED.csv");
		assertTrue(l.get(1).startsWith("\"Student\",\"\",\"\",\"Doe\",\"Jane\",\"\",\"F\",\"\",\"5\",\"100234\",\"\",\"\",\"BK1\""), l.get(1));
	}

	/**
	 * Only Hal has last year's grade rows, so the file is a header plus his line, which carries 92
	 * and A.
	 */
	@Test
	void highSchoolActivityFromLastYearsGrades() throws Exception
	{
		List<String> l = export(msHSActivityLogic.class, "makeCalls", "mshsactivity/miss_template.csv");
		assertEquals(2, l.size());
		assertTrue(l.get(1).startsWith("\"100\",\"100236\",\"Hal\""), l.get(1));
		assertTrue(l.get(1).contains("\"92\",\"A\""), l.get(1));
	}

	/**
	 * runproglist is passed with no value. Hal's row must come before Jane's.
	 */
	@Test
	void schoolMessengerStudentsWithUserNames() throws Exception
	{
		List<String> l = export(schoolmessengerExportLogic.class, "makeCalls", "schoolmessenger/Students.csv", "runproglist");
		assertEquals(List.of("100,100236,Hal,Hill,,Hal.Hill", "100,100234,Jane,Doe,,Jane.Doe"), l.subList(1, l.size()));
	}

	/**
	 * Rick's leave date makes his status I, and his birth date is printed month, day, year.
	 */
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

	/**
	 * 1000101 is school 100 followed by section 0101.
	 */
	@Test
	void cleverEnrollmentOfTheSection() throws Exception
	{
		List<String> l = export(stCleverExportCronLogic.class, "makeCalls", "cleverexport/enrollments.csv");
		assertEquals("\"100\",\"1000101\",\"100234\"", l.get(1));
	}

	/**
	 * Three jobs in one test. The first file is tab separated, so its lines are joined back before
	 * searching for the run of tab-separated fields.
	 */
	@Test
	void usComputingAndOnCourseAndConnectEdStudents() throws Exception
	{
		assertTrue(String.join("\n", export(usComputingExportLogic.class, "makeCalls", "uscomputeexport/Students.txt")).contains("100\t100\t100\t\t100234\tDoe\tJane"));
		assertTrue(export(onCourseExportLogic.class, "makeCalls", "oncoursesexport/student-stats-students.csv").contains("100234,k01,100,Doe,Jane,,05,F,,,,,,2015-03-04,N,,,"));
		assertTrue(export(stConnectEdStuDataLogic.class, "startCron", "studentconnect/connect_ed_students.csv").get(1).startsWith("100234,Jane,Doe,05,English,F"));
	}

	/**
	 * Joins each result row with | into one string. The cast assumes every row is a Vector of
	 * strings.
	 */
	static List<String> rows(Object pd)
	{
		List<String> l = new java.util.ArrayList<>();
		for (Object r : ((com.belbetec.PamsDataTypes.Types.PamsData) pd).get_ROWS()) l.add(String.join("|", (java.util.Vector<String>) r));
		return l;
	}

	/**
	 * Collects the first column of each result row as a string; an SQL null becomes a Java null.
	 */
	static List<String> sql(String query) throws Exception
	{
		List<String> l = new java.util.ArrayList<>();
		java.sql.ResultSet rs = con.createStatement().executeQuery(query);
		while (rs.next()) l.add(rs.getString(1));
		return l;
	}

	/**
	 * Builds the parameter map directly so that a Vector of headers can be passed: c0 to c32, with
	 * index 1 replaced by School Code. The file's header must use them in that order. Jane's row
	 * must show only her first initial and a birth date other than her own.
	 */
	@Test
	void drcCronFileTakesTheGivenHeadersAndMasksTheBirthDate() throws Exception
	{
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] { "method=getData", "district=k01" });
		java.util.Vector h = new java.util.Vector();
		for (int i = 0; i < 33; i++) h.add(i == 1 ? "School Code" : "c" + i);
		hm.put("headers", h);
		TalveLio.JobStart.run(con, DRCExportLogic.class, "makeCalls", hm);
		List<String> l = Files.readAllLines(dir.resolve("drcexport/drcstudents_k01_1.csv"));
		assertEquals(3, l.size());
		assertTrue(l.get(0).startsWith("c0,School Code,c2"));
		assertTrue(l.get(1).startsWith("k01,100,100234,Doe,J,,F,01/04/1900,05,"), l.get(1));
	}

	/**
	 * The coursecodes option 120100 selects the class. Both jobs must produce the same line in
	 * rsu.txt, checked after each job's own run, with Jane's grade 05 printed as 5.
	 */
	@Test
	void msRsuAndRcuListTheClassesOfTheStateCourseCodes() throws Exception
	{
		for (Class<?> job : new Class<?>[] { stMsRSUExportCronLogic.class, stMsRCUExportCronLogic.class })
			assertEquals("k01,,100,Lincoln Elementary,120100,1201,0101,1,,E1,E1,Smith,Ann,100234,Doe,Jane,,03/04/2015,F,,5,N,,", export(job, "startCron", "msrsuexport/rsu.txt").get(1));
	}

	/**
	 * The readingstucodes option 5=RD5 gives Jane's row RD5, and the school name is upper-cased.
	 * The teacher's row follows on the next line with Smith's email.
	 */
	@Test
	void wondersStudentAndTeacherOfAReadingClassWithTheirMasterCodes() throws Exception
	{
		List<String> l = export(wondersExportLogic.class, "makeCalls", "wondersexport/wonders.csv");
		assertTrue(l.get(1).startsWith("\"Student\",\"\",\"\",\"Doe\",\"Jane\",\"\",\"F\",\"\",\"05\",\"100234\",\"\",\"LINCOLN ELEMENTARY\",\"RD5\""), l.get(1));
		assertTrue(l.get(2).startsWith("\"Teacher\",\"\",\"\",\"Smith\",\"Ann\",\"\",\"\",\"as@x.org\""), l.get(2));
	}

	/**
	 * i01's one scheduled student. 1000201 is school 100 followed by section 0201, and tknox is
	 * expected as the teacher's user id.
	 */
	@Test
	void illuminateRosterOfTheClassWithItsTeachersUserId() throws Exception
	{
		Object pd = TestDb.run(con, IlluminateExportLogic.class, "getRosterData", "district=i01", "schoollistS=", "appendidtouserS=false", "useseqnumberS=false",
				"empworkemailsonlyS=false", "putdistfrontschS=false", "expstaffidsforuseridsS=false", "expinterfaceidsstuidsS=false", "path=/tmp");
		assertEquals(1, rows(pd).size());
		assertTrue(rows(pd).get(0).startsWith("500001|500001|Doe|Ivy||2015-03-04|1000201|100|"), rows(pd).get(0));
		assertTrue(rows(pd).get(0).contains("|tknox|"), rows(pd).get(0));
	}

	/**
	 * The first row lists Ivy with teacher E7, course ELA5 and the name Tia Knox. The second row
	 * is the total of 1.
	 */
	@Test
	void concourseListsTheScheduledStudentWithItsTeacherAndATotal() throws Exception
	{
		List<String> l = rows(TestDb.run(con, stConcourseLibExportLogic.class, null, "district=i01", "year=" + new getCurrYear(con).getYear(), "school=100"));
		assertEquals("500001|Ivy|Doe|2015-03-04|||||||||05|0201|||i01|100|Ivy School|E7|ELA5|1|Tia Knox|", l.get(0));
		assertTrue(l.get(1).startsWith(" |TOTAL: |1| "), l.get(1));
	}

	/**
	 * With RW permissions and grade 05, the third result row holds a nested table whose first row
	 * is Jane's, with her id padded to nine digits as 000100234. Without permissions, the first
	 * cell of the first row must be the code e001649 instead of data.
	 */
	@Test
	void dscChildrenOfTheGradesAndNoPermissionNoData() throws Exception
	{
		Object pd = TestDb.run(con, stDSCReportLogic.class, "makeCalls", "methodCall=getTablesData", "permissions=RW", "district=k01", "year=" + new getCurrYear(con).getYear(), "stugradesList=05");
		Object children = ((com.belbetec.PamsDataTypes.Types.PamsData) pd).get_ROWS().get(2);
		assertTrue(rows(children).get(0).startsWith("100234|Jane|Doe|2|03/04/2015||2||2|||000100234|"), rows(children).toString());
		pd = TestDb.run(con, stDSCReportLogic.class, "makeCalls", "methodCall=getTablesData", "district=k01");
		assertEquals("e001649", ((java.util.Vector) ((com.belbetec.PamsDataTypes.Types.PamsData) pd).get_ROWS().get(0)).get(0));
	}

	/**
	 * Every option is passed, most of them empty or false. The third result row holds the roster,
	 * which contains only Jane, the one grade-05 student.
	 */
	@Test
	void iSteepHomeroomStudentsOfTheGrades() throws Exception
	{
		Object pd = TestDb.run(con, stISteepExportLogic.class, "makeCalls", "methodCall=getTablesData", "permissions=RW", "district=k01", "year=" + new getCurrYear(con).getYear(),
				"schoolList=100", "hrstugradesList=05", "crsstugradesList=", "asofdate=2026-12-01", "appendcpBool=false", "limitlocBool=false", "leapyr=2026",
				"speccodes=", "progcodes=", "primaryCrs=", "secondaryCrs=", "exportCourseType=", "exportTeacherType=", "exportUserType=");
		Object roster = ((com.belbetec.PamsDataTypes.Types.PamsData) pd).get_ROWS().get(2);
		assertEquals(List.of("Lincoln Elementary|100234|Jane|Doe|||||05|0|N|2|2||2|||||03/04/2015"), rows(roster));
	}

	@Test
	void employeeImportsFromTheirFiles() throws Exception
	{
		TestDb.run(con, peUpdateEmpWorkEmailsLogic.class, "makeCalls", "methodCall=startCron", "district=u01");
		assertEquals(List.of("02 c@w.org 01 a@h.org null"), sql("select concat_ws(' ', peemailtype1, peemail1, peemailtype2, peemail2, coalesce(peemailtype3, 'null')) from personalinfo where pedistrict = 'u01'"));
		TestDb.run(con, peImportEmpSepBirthDatesLogic.class, "makeCalls", "methodCall=startCron", "district=u02");
		// sep.csv's 123-45-6789 matches S1's 123456789, which gets its leave date, reason and
		// birth date. S2's line has no reason, and only its birth date is expected to be stored.
		assertEquals(List.of("S1 2026-06-30 RT 1970-01-02", "S2 1980-05-06"), sql("select concat_ws(' ', pesid, peleavedate, peleavereason, pebirthdate) from personalinfo where pedistrict = 'u02' order by pesid"));
		TestDb.run(con, peTenureImportUpdateLogic.class, "makeCalls", "methodCall=startCron", "district=u03");
		// T1 gets status 01 and its added date. T2 gets status 02, reason 03, and its lost year
		// stored as June 1 of that year. Both rows are marked TENIMPORT, whether they were created
		// or changed.
		assertEquals(List.of("T1 01 2010-08-01 TENIMPORT", "T2 02 03 2025-06-01 TENIMPORT"), sql("select concat_ws(' ', pesid, pstenurestatus, nullif(pstenurereason, ''), pstenureda, pstenuredl, coalesce(pschangewhotext, pscreatewhotext)) "
				+ "from pestaff join personalinfo on personalrec = personalinfo.recnum where pedistrict = 'u03' order by pesid"));
		TestDb.run(con, peImportSungardEmployeesLogic.class, "startCron", "district=u04");
		assertEquals(List.of("123450001 Stone Sam 2015-08-01 1980-02-03 Baton Rouge A"), sql("select concat_ws(' ', pessn, pelastname, pefirstname, pehiredate, pebirthdate, pecity1, peemployeestatuscode) from personalinfo where pedistrict = 'u04'"));
	}

	/**
	 * Bus 12 is padded to 00012, and 7:05 AM becomes 07:05; 3:30 PM is expected as 03:30, with no
	 * 24-hour conversion.
	 */
	@Test
	void versaTransBusNumbersAndTimesPadded() throws Exception
	{
		TestDb.run(con, versaTransBusImportLogic.class, "makeCalls", "makecall=startcron", "district=v01");
		assertEquals(List.of("00012 07:05 00012 03:30"), sql("select concat_ws(' ', stmorningbus, stmorningbustime, steveningbus, steveningbustime) from stu0001 where stdistrict = 'v01'"));
	}

	@Test
	void scholarChipEasyBridgeAndReview360Files() throws Exception
	{
		// LUNCH_CODE: the lunch lookup's LU3 for a student without a lunch code, cut to one letter
		assertTrue(export(ScholarChipExportLogic.class, "makeCalls", "scholarchipexport/student.txt").contains("\t100234\tJane\tDoe\t\t\t\t\t\t\t\t\t03/04/2015\t\tjd@x.org\tF\t05\tS\t\t\t100\t\t\t\tL\t100234\t\t\t\t\t\t\t\t\t\tEnglish"));
		// The class file links Jane to section id 1000101, which is school 100 followed by section
		// 0101.
		assertEquals(List.of("SID\tCOURSEID\tSCHOOLID", "100234\t1000101\t100"), Files.readAllLines(dir.resolve("scholarchipexport/classstudent.txt")));
		assertTrue(export(EasyBridgePearsonExportLogic.class, "startCron", "easybridgeexport/STUDENT.txt").contains("\"100234\",\"Doe\",\"Jane\",\"\",\"F\",\"2015-03-04\",\"jd@x.org\",\"\",\"\""));
		// The school row carries k01's Lincoln Elementary with the fixed values -1 and 12.
		assertEquals("\"100\",\"Lincoln Elementary\",\"k01\",\"-1\",\"12\",\"\",\"\",\"\",\"\",\"\",\"\"", Files.readAllLines(dir.resolve("easybridgeexport/SCHOOL.txt")).get(1));
		// The section file lists course 1201, state code 120100 and section 0101, and the user
		// file links teacher E1 to them.
		assertEquals("\"1201\",\"120100\",\"0101\",\"\",\"100\"", export(review360ExportLogic.class, "makeCalls", "review360export/CourseSection.csv").get(1));
		assertEquals("\"E1\",\"120100\",\"0101\",\"100\"", Files.readAllLines(dir.resolve("review360export/CourseSectionUser.csv")).get(1));
	}

	/**
	 * Runs the same seed for r01 and W35, each writing into its own folder. Staff passwords are in
	 * column 9 and student passwords in column 1.
	 */
	@Test
	void scholasticReaderAccountsGetRandomPasswordsNotTheIdOrOneForAll() throws Exception
	{
		String y = new getCurrYear(con).getYear();
		// r01 an ordinary district, W35 the apex district: each a teacher with a class and a fifth grader
		for (String d : new String[] { "r01", "W35" }) {
			Files.createDirectories(dir.resolve("scholreader" + d));
			TestDb.exec(con,
					"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('" + d + "','scholreader','exportpath','" + dir + "/scholreader" + d + "/')",
					"insert into sponsor (spdistrict,spschool,spyear,spname) values ('" + d + "','100','" + y + "','Oak Elementary')",
					"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('" + d + "','100','" + y + "','10',current_date - 30,current_date + 200)",
					"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('" + d + "','T" + d + "','Smith','Ann')",
					"insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,restaffnum,regp1,regp2,regp3,regp4) values ('" + y + "','" + d + "','100','0101','1201','Smith','T" + d + "',1,0,0,0)",
					"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate,stgender) values ('" + d + "','100','" + y + "','05','Doe','Jane','100234',current_date - 30,'F')");
			TestDb.run(con, ScholasticReaderLogic.class, "buildExportRecords", "districtS=" + d);
		}
		String[] staff = Files.readAllLines(dir.resolve("scholreaderr01/staff.csv")).get(1).split(",");
		String[] stu = Files.readAllLines(dir.resolve("scholreaderr01/student.csv")).get(1).split(",");
		assertEquals("Tr01", staff[0]);
		assertEquals("100234", stu[2]);
		// PASSWORD: neither the staff id nor the student id
		assertTrue(staff[9].matches("[A-Za-z0-9]{8}") && !staff[9].equals("Tr01"), staff[9]);
		assertTrue(stu[1].matches("[A-Za-z0-9]{8}") && !stu[1].equals("100234"), stu[1]);
		// the apex district: no one password shared by the teacher and the student
		String apexStaff = Files.readAllLines(dir.resolve("scholreaderW35/staff.csv")).get(1).split(",")[9];
		String apexStu = Files.readAllLines(dir.resolve("scholreaderW35/student.csv")).get(1).split(",")[1];
		assertTrue(apexStaff.matches("[A-Za-z0-9]{8}"), apexStaff);
		assertNotEquals(apexStaff, apexStu);
	}
}
