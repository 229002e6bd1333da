/*
 * Runs discipline jobs through TestDb on rows each test inserts for itself. One test checks the
 * detention minutes of the minutes-removed report. The others check the error codes of the SIS
 * discipline audit across a school range, including district and school codes that hold an
 * apostrophe.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Discipline jobs through the start, on district d43: detention minutes, the SIS audit's error 20; and the SIS audit on
 * district g'43 and school O'K, codes that hold an apostrophe.
 */
public class DisciplineDetentionMinutesAndAuditTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void detentionOf1530To1600CountsThirtyMinutesAndAnExcludedDayNone() throws Exception
	{
		// The detention runs from 10/06 to 10/12 on Mondays and Wednesdays, 15:30 to 16:00 each
		// day. Monday 10/06 gives 30 minutes, and Wednesday 10/08 is an excluded date that adds
		// nothing, so the total is 30.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('d43','700','2526','10','2025-08-10','2026-05-29','360'),"
						+ "('d43','100','2526','10','2025-08-10','2026-05-29','360')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stold) values ('4341','d43','100','2526','Dent','Dee','09','2025-08-11','N')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,dilname,difname,dibus,didetenddays,didows,didetendfrom,didetendto,dimonstart,dimonend,"
						+ "diwedstart,diwedend,didetexcludedate1) values ('d43','100','4341',1,'2025-10-03','Dent','Dee','N',3,'MW','2025-10-06','2025-10-12','15:30','16:00',"
						+ "'15:30','16:00','2025-10-08')");
		// The first row of the result is the report table, and detmin is read from it by header
		// name.
		PamsData pd = (PamsData) ((PamsData) TestDb.run(con, diMinutesRemovedReportLogic.class, "getData", "mode=GET", "year=2526", "district=d43", "school=100",
				"asofdate:date=2025-10-31", "sped=All")).get_ROWS().get(0);
		assertEquals("30", pd.getRow(0).get(pd.get_HEADER().indexOf("detmin")));
	}

	@Test
	void leaversOfEverySchoolInTheRangeHaveErrorTwentyUnderItsHeaders() throws Exception
	{
		// 4351 has no leave date and one discipline row. 4352 at school 100 and 4353 at school 200
		// both left with code 60, on 10/10 and 10/12.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stldate,stlcode,stold) values "
						+ "('4351','d43','100','2526','Eads','Ed','09','2025-08-11',null,null,'N'),('4352','d43','100','2526','Fox','Fay','09','2025-08-11','2025-10-10','60','N'),"
						+ "('4353','d43','200','2526','Gray','Gus','09','2025-08-11','2025-10-12','60','N')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diondate,diadact1,dibus) values ('d43','100','4351',5,'2025-10-01','2025-10-01','08','N')");
		PamsData pd = (PamsData) TestDb.run(con, siDisciplineAuditLogic.class, "siDisciplineAuditLogic", "CurYear=2526", "CurDistrict=d43", "SchoolRange=100,200",
				"startDate=2025-09-01", "endDate=2025-10-31");
		// Two rows come back. The second is the school-200 leaver, which shows that the whole
		// 100,200 range is searched; its leave date appears starred in diexphdate, with error 20.
		assertEquals(2, pd.getRowCount());
		assertEquals(Arrays.asList("4353", "2025-10-12*", "20"), Arrays.asList(pd.getRow(1).get(2), pd.getRow(1).get(pd.get_HEADER().indexOf("diexphdate")),
				pd.getRow(1).get(pd.get_HEADER().indexOf("errCodeString"))));
	}

	@Test
	void auditTakesADistrictAndSchoolWhoseCodesHoldAnApostrophe() throws Exception
	{
		// The doubled apostrophes are SQL escapes, so the rows store g'43 and O'K, the same text
		// the job is given.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stldate,stlcode,stold) values "
						+ "('4391','g''43','100','2526','Hale','Hy','09','2025-08-11',null,null,'N'),"
						+ "('4392','g''43','O''K','2526','O''Neil','Ivy','09','2025-08-11','2025-10-12','60','N')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diondate,diadact1,dibus) values ('g''43','100','4391',1,'2025-10-01','2025-10-01','09','N')");
		PamsData pd = (PamsData) TestDb.run(con, siDisciplineAuditLogic.class, "siDisciplineAuditLogic", "CurYear=2526", "CurDistrict=g'43", "SchoolRange=100,O'K",
				"startDate=2025-09-01", "endDate=2025-10-31");
		// Each row is reduced to its name, id and error string, so the whole result can be
		// compared in one assertion.
		Vector h = pd.get_HEADER(), found = new Vector();
		for (Object r : pd.get_ROWS())
			found.add(((Vector) r).get(h.indexOf("name")) + " " + ((Vector) r).get(h.indexOf("stsidno")) + " " + ((Vector) r).get(h.indexOf("errCodeString")));
		// Hale's suspension lacks its dates and incident; O'Neil left with code 60 without an expulsion
		assertEquals("[Hale, Hy 4391 12, 17, O'Neil, Ivy 4392 20]", found.toString());
	}
}
