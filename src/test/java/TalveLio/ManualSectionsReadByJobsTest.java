/*
 * Runs jobs through JobStart.runAll against the test database and checks one looked-up value from
 * each. The values are discipline grid tab counts, notification program names, DEWS factor text,
 * exceptionality initials, a service frequency description and a decoded vision result. Each test
 * opens its own connection, inserts rows under a district no other test uses, and runs one job
 * given by class path, method and key=value parameters. It then reads a single cell of the
 * PamsData that comes back, so the tests share the database without seeing each other's rows and
 * can run in any order.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The manual sections that jobs read for their own result, through the start, each on a district of its own (47a ...). */
public class ManualSectionsReadByJobsTest
{
	/** A column of a table's first row. */
	private static Object cell(PamsData pd, String col) throws Exception
	{
		// Finds the column's position in the header and reads that position from row 0; a column
		// name missing from the header gives index -1, so the get throws instead of returning
		// null.
		return pd.getRow(0).get(pd.get_HEADER().indexOf(col));
	}

	/** A sped student of 2425 with an evaluation of exceptionality 11(1,3) and a service given 3 days a week. */
	private static void spedStudent(Connection con, String sidno, String district) throws Exception
	{
		// Inserts the student, the CURRENT special-ed record, one service row and one evaluation
		// row, all under the same sidno, district and state id ST1 so the jobs can join them; the
		// evaluation repeats the record's exceptionality 11(1,3) and report date 2024-10-01, and
		// the service frequency '3' is what the print test reads back with its description.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,ststateid) values ('" + sidno + "','" + district + "','001','2425','05','Smith','Ann','2024-08-10','ST1')",
				"insert into specialed (sesidno,sestateuid,sedistrict,seschool,selname,sefname,sedatabase,seextendedprimeexcept,seservstartdate,secomprptdisspvdate,seevalcoornum,serefernum) values ('" + sidno
						+ "','ST1','" + district + "','001','Smith','Ann','CURRENT','11(1,3)','2024-09-01','2024-10-01','987654321',1)",
				"insert into specialedservices (sesidno,ssstateuid,ssdistrict,seservicecode,seservstartdate,seservprovnum,seservfreqd) values ('" + sidno + "','ST1','" + district + "','01','2024-09-01','123456789','3')",
				"insert into specialedeval (sesidno,svstateuid,secomprptdisspvdate,seevalcoornum,seextendedprimeexcept) values ('" + sidno + "','ST1','2024-10-01','987654321','11(1,3)')");
	}

	@Test
	void gridTeacherAndBusTabsCountByTheirCodes() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stedate) values ('4711','2526','47a','100','Able','Amy','09','2025-08-10')",
					"insert into discipline (didistrict,dischool,disidno,dirdate,direfno,ditacode1,diadact1,dibus) values ('47a','100','4711','2025-09-10',1,'03',null,'N'),"
							+ "('47a','100','4711','2025-09-12',2,'05','04','Y')");
			// The first two array entries name the job class and its method, the rest are
			// key=value parameters; the result's rows are the grid's tabs, each a PamsData whose
			// columns are headed by action codes.
			Vector tabs = ((PamsData) JobStart.runAll(con, new String[] {"discipline.diNewGridLogic", "diNewGridLogic", "CountTable=1", "CurYear=2526", "CurDistrict=47a",
					"SchoolRange=100", "GradeRange=", "EthnicRange=", "Gender=ALL", "CountType=Incident", "startDate=2025-08-01", "endDate=2025-12-31", "spedRGI=All"})).get_ROWS();
			// teacher_actions, bus_admin_actions (the bus driver action tab), bus_driver_actions (the bus admin action tab)
			assertEquals(1, cell((PamsData) tabs.get(3), "03"));
			// Only incident 2 has an admin action, 04, and it is expected to count once under 04
			// in tab 4.
			assertEquals(1, cell((PamsData) tabs.get(4), "04"));
			// Teacher action 05 also belongs to incident 2 and is expected once under 05 in tab 6.
			assertEquals(1, cell((PamsData) tabs.get(6), "05"));
		}
	}

	@Test
	void notificationListNamesThePrograms() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Employee E47 is the emailto of two anscontrol rows of district 47b, programs 101 and
			// 1008, and has an email of type 02.
			TestDb.exec(con, "insert into personalinfo (pesid,pedistrict,pelastname,pefirstname,peemailtype1,peemail1) values ('E47','47b','Lee','Pat','02','pat@example.org')",
					"insert into anscontrol (district,progid,emailto) values ('47b',101,'E47'), ('47b',1008,'E47')");
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"personnel.peANSNotificationListLogic", "getData", "district=47b", "employeeSid=E47", "year=2526"});
			// Each included program is expected as its id followed by its description, one program
			// in each of the two columns.
			assertEquals("101 Daily absences/1008 Major discipline referral", cell(pd, "odincluded") + "/" + cell(pd, "aihincluded"));
		}
	}

	@Test
	void dewsFactorsHoldTheLunchBreakfastEnglishMigrantAndAgeCodes() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// No rows are inserted for district 47c, so the expected factor text does not depend
			// on any student of that district.
			Object dews = JobStart.runAll(con, new String[] {"stumaster.stAnsDewsLogic", "new", "district=47c", "year=2526", "EDGEARTEST:bool=true", "newStudentsOnly:bool=false"});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The result is printed into a buffer so its text can be searched.
			JobStart.print(dews, new PrintStream(out, true), "");
			String text = out.toString();
			// Each string must appear somewhere in the printed text; the failure message carries
			// the whole text to show what was printed instead.
			for (String factor : new String[] {"L LU1 Free lunch", "B F Free breakfast", "E 02 Limited English proficient", "M Y Migratory", "1 One year over age for grade"})
				assertTrue(text.contains(factor), factor + " in " + text);
		}
	}

	@Test
	void exceptionInitialsMapTheStudentsExceptionality() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			spedStudent(con, "S47D", "47d");
			// The as-of date 2025-01-20 falls after spedStudent's service start of 2024-09-01 and
			// evaluation of 2024-10-01, and the date range covers both.
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"sped.seYearlyReEvalReportLogic", "buildData", "year=2425", "district=47d", "school=001",
					"asofDate:date=2025-01-20", "buildList=1", "changeStartDate:bool=true", "changeEndDate:bool=true", "startDate:date=2024-08-01", "endDate:date=2028-06-30"});
			// The stored exceptionality 11(1,3) is expected back followed by a colon, its initials
			// and a semicolon.
			assertEquals("11(1,3): LD(BRS,MC);", cell(pd, "seprimeexception"));
		}
	}

	@Test
	void servicePrintGivesTheFrequencyDaysByDescription() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			spedStudent(con, "S47E", "47e");
			// Both capitalised and lower-case district and sidno keys are passed; recnum is read
			// from the database because the special-ed insert does not give one.
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"sped.seSpecialEdMultiPrintLogic", "getPrintData", "District=47e", "district=47e", "Year=2425",
					"School=001", "sesidno=S47E", "sidno=S47E", "serefernum=1", "recnum=" + TestDb.one(con, "select recnum from specialed where sesidno = 'S47E'"), "PrintService=1"});
			// The first row's third cell is a PamsData, and its first row's first cell is another,
			// from which frequencydays is read.
			assertEquals("3 Three days a week", cell((PamsData) ((PamsData) pd.getRow(0).get(2)).getRow(0).get(0), "frequencydays"));
		}
	}

	@Test
	void healthDetailGivesTheVisionResultByDescription() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// One vision screening for student H47 with near-right result F, plus the health row
			// it belongs to.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('H47','47f','001','2526','05','Hill','Ann')",
					"insert into health (hesidno,hedistrict) values ('H47','47f')",
					"insert into vision (visidno,vidistrict,viscreendate,vinearright) values ('H47','47f','2025-10-15','F')");
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"health.heHealthDetailDataLogic", "heHealthDetailDataLogic", "sidno=H47", "district=47f", "year=2526", "school=001"});
			// Cell 2 of the first row is the vision table, where the stored F is expected as Fail
			// in vinearrightdecoded.
			assertEquals("Fail", cell((PamsData) pd.getRow(0).get(2), "vinearrightdecoded"));
		}
	}
}
