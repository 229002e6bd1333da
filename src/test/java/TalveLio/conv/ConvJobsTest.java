/*
 * Runs three data conversion jobs against the test database and checks what they write. The first
 * test seeds students and vocational rows, then builds convIBC2016 on a PCLDataLink and starts it.
 * The other two tests write a temporary CSV file and set system properties naming the database
 * user and that file. They then call the job's main and query the converted tables. The schedule
 * test polls schedprd until the expected rows appear, and each test deletes its temporary file in
 * a finally block.
 */
package TalveLio.conv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ConvJobsTest
{

	@Test
	void ibcCodesCopiedToNewYearAndUnconvertedReported() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Student 0000011 has a 1516 row with codes 001,777 and a 1415 row with 999. Student
			// 0000012 has only a 1415 row with 888,005, so the job must create its 1516 row.
			TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade) values('053','100','1516','0000011','Doe','Jan','11'),('053','100','1516','0000012','Roe','Rick','12')",
					"insert into vocational(voyear,vodistrict,vosidno,voibc) values('1516','053','0000011','001,777'),('1415','053','0000012','888,005'),('1415','053','0000011','999')");
			PamsData report = new convIBC2016(new PCLDataLink(con), "053").start();
			// The 1415 codes of 0000012 are copied unchanged into the new year.
			assertEquals("888,005", TestDb.one(con, "select voibc from vocational where voyear='1516' and vosidno='0000012'"));
			// A student who already has a 1516 row keeps exactly one row, so no duplicate is
			// inserted.
			assertEquals("1", TestDb.one(con, "select count(*) from vocational where voyear='1516' and vosidno='0000011'"));
			assertEquals("001,077", TestDb.one(con, "select voibc from vocational where voyear='1516' and vosidno='0000011'"));
			// The returned report has two rows, and column 5 of the first holds the code 001.
			assertEquals(2, report.get_ROWS().size());
			assertEquals("001", ((Vector) report.get_ROWS().get(0)).get(5));
		}
	}

	@Test
	void coursesFromFileWithGradeHonorAndGroup() throws Exception
	{
		File csv = File.createTempFile("courses", ".csv");
		// The first line is a header, followed by two courses. Reading 1 has no honor flag, group
		// 0 and ALL. English 7 has HR, weight 1.5, group 2, SEM and a last field of 3.
		Files.writeString(csv.toPath(), "local,state,name,honor,credit,wgt,a,b,c,d,e,f,group,sem,pty\n"
				+ "85,110101,Reading 1,,1.0,0,a,b,c,d,e,f,0,ALL,\n1203,120300,English 7,HR,0.5,1.5,a,b,c,d,e,f,2,SEM,3\n");
		try (Connection con = TestDb.connect()) {
			// main gets its settings from these properties, so they must be set before it is
			// called; they stay set after the test.
			System.setProperty("talvelio.db.user", "postgres");
			System.setProperty("talvelio.conv.coursefile", csv.getPath());
			scConvertSouthernLabCourses.main(new String[0]);
			ResultSet rs = con.createStatement().executeQuery("select cocorlocalnum, cogdfrom, cocomm, cogroup, cosemesters, cofinalweight, coprereq1 from courses where codistrict='319' order by cocorlocalnum");
			rs.next();
			// Local number 85 comes back padded to six digits as 000085.
			assertEquals("000085", rs.getString(1));
			assertEquals(1, rs.getInt(2));
			assertEquals("1", rs.getString(4));
			rs.next();
			// The second row is English 7. Its expected values are grade 7, H from the HR flag,
			// group 5, semesters 1, final weight 1.5 and 3 in coprereq1.
			assertEquals(7, rs.getInt(2));
			assertEquals("H", rs.getString(3));
			assertEquals("5", rs.getString(4));
			assertEquals("1", rs.getString(5));
			assertEquals(1.5, rs.getDouble(6));
			assertEquals(3, rs.getInt(7));
		} finally {
			csv.delete();
		}
	}

	@Test
	void scheduleLinesBecomeOneRowPerGradingPeriod() throws Exception
	{
		File csv = File.createTempFile("sched", ".csv");
		// After a header line come two lines for students 42 and 99, both with staff T12, time
		// 0800 and ALL. Only 42 is seeded, whose stchar4 is 00042.
		Files.writeString(csv.toPath(), "h\nx,42,7,1,a,b,T12,0800,ALL\nx,99,7,1,a,b,T12,0800,ALL\n");
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001(styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stchar4) values('1011','319','001','0000042','Zed','Zoe','09','00042')",
					"insert into resource(reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,resemester,resemester2,rechar7,rechar8,rechar0,rechar3) "
					+ "values('1011','319','001','S100','ENGLISH 7','09','Teach','T12','1','Y','Y','000007','01','0800','T12')");
			System.setProperty("talvelio.db.user", "postgres");
			System.setProperty("talvelio.conv.schedfile", csv.getPath());
			scConvertSouthernLabStuSchedules.main(new String[0]);
			String n = "0";
			// Polls up to 100 times at 100 ms, about ten seconds, and stops as soon as the
			// district has two schedprd rows.
			for (int i = 0; i < 100 && !n.equals("2"); i++) {
				Thread.sleep(100);
				n = TestDb.one(con, "select count(*) from schedprd where scdistrict='319'");
			}
			assertEquals("2", n);
			// Both rows belong to student 42, one for grading period 1 and one for 2, so the line
			// for 99 adds nothing.
			assertEquals("1,2", TestDb.one(con, "select string_agg(scgrdprd, ',' order by scgrdprd) from schedprd where scsidno='0000042'"));
		} finally {
			csv.delete();
		}
	}
}
