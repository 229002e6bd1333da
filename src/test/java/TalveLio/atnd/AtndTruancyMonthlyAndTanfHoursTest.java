/*
 * Covers four attendance reports, each seeded on its own district with a new connection: the
 * truancy count across all schools, missed absences with 504 students filtered out, TANF hours for
 * one day, and the monthly summary across all schools. Each report is called through JobStart with
 * name=value parameters. A ":type" suffix such as ":bool" or ":date" gives a typed value. Where a
 * report returns a PamsData of tables, the first table is read and looked up by its column
 * headers.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On districts 58C, 58E, 58F and 58G: truancy count and monthly report of all schools, missed absences without the 504 students, TANF hours of a day. */
class AtndTruancyMonthlyAndTanfHoursTest
{
	@Test
	void truancyCountOfAllSchoolsListsTheSchools() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','58C','100','Lake High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('58C','100','2526','10','2025-08-10','2026-05-29','360'),"
						+ "('58C','700','2526','10','2025-08-10','2026-05-29','360')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stedate) values ('5801','2526','58C','100','Ames','Amy','','09','2025-08-10')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) select '58C','100','5801',d,'01','08','00','U' from (values "
						+ "('2025-10-01'::date),('2025-10-02'),('2025-10-03'),('2025-10-06'),('2025-10-07'),('2025-10-08')) v(d)");
		// runAll takes the class and method names as strings. An empty school means all schools.
		// The result's first row is itself a table, with one row per school.
		PamsData pd = (PamsData) ((PamsData) JobStart.runAll(con, new String[] {"atnd.atTruancyRSLogic", "getCount", "year=2526", "district=58C", "school=",
				"grade=", "sped=All", "absOnly:bool=true", "absOrLate:bool=false", "absAndLate:bool=false", "active:bool=false", "skip:bool=false", "minutes=30",
				"start=08:00", "percentage=50", "absentCodes=", "ethnic=", "gender=", "dateF:date=2025-09-01", "dateT:date=2025-10-31", "popUp:bool=false"})).get_ROWS().get(0);
		// The row holds the district, the school, the sponsor name and a count of 1, for the one
		// student with six absences.
		assertEquals("[58C, 100, Lake High, 1]", pd.getRow(0).toString());
	}

	@Test
	void missedAbsencesOfNonSpedStudentsLeaveOutThe504Students() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','58G','100','Oak High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes,cldaybeginstime,cldayendstime) values "
						+ "('58G','100','2526','10','2025-08-10','2026-05-29','360','08:00','14:00')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('5841','2526','58G','100','Ames','Amy','09'),"
						+ "('5842','2526','58G','100','Boyd','Bo','09')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('58G','100','5841','2025-09-10','01','08','00','U'),"
						+ "('58G','100','5842','2025-09-10','01','08','00','U')",
				"insert into st504 (sfdistrict,sfschool,sfsidno,sfrefnum,sfevaldate) values ('58G','100','5842',1,'2025-08-01')");
		// The parameters are split on "|". "Non Sped" and "Non 504" restrict the count to students
		// without those programs.
		HashMap hm = JobStart.params("year=2526|district=58G|school=100|permissions=RW|mode=GET|grades=|skipCodes=|sped=Non Sped|504=Non 504|startD:date=2025-09-01|endD:date=2025-09-30".split("\\|"));
		// The tabs vector names the tab to fill. The first row of the result holds that tab's
		// table.
		hm.put("tabs", new Vector(java.util.Arrays.asList("Main")));
		PamsData pd = (PamsData) ((PamsData) JobStart.run(con, atMissAbsRptLogic.class, "getData", hm)).get_ROWS().get(0);
		// 5842 has a 504 plan: only 5841 counts
		assertEquals("1 1", pd.getRow(0).get(pd.get_HEADER().indexOf("09")) + " " + pd.getRow(0).get(pd.get_HEADER().indexOf("total")));
	}

	@Test
	void tanfHoursCountMinutesAsSixtiethsOfAnHour() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes,cldaybeginstime,cldayendstime) values "
				+ "('58E','102','2526','10','2025-08-10','2026-05-29','360','08:00','14:00')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stold,stedate,stssn) values "
						+ "('5821','2526','58E','102','Fox','Fay','','10','N','2025-08-10','111-22-3333')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('58E','102','5821','2025-09-04','03','12','45','E')");
		// The first string, without "=", names the action. Codes is left empty.
		HashMap hm = JobStart.params(("BuildTableData|year=2526|district=58E|school=102|grades=|gender=|ethnic=|Month=September|Order=Student|Codes="
				+ "|showSSN:bool=false|StartDate:date=2025-09-01|EndDate:date=2025-09-30").split("\\|"));
		PamsData pd = (PamsData) JobStart.run(con, siTanfLogic.class, "siTanfLogic", hm);
		// out at 12:45 of an 08:00 day: 4.75 hours, rounded up to 5 (not 4.45 read as 4.5)
		assertEquals("5", pd.getRow(0).get(pd.get_HEADER().indexOf("day4")));
	}

	@Test
	void monthlyReportOfAllSchoolsCountsTheStudents() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('5831','2526','58F','100','Smith','Ann','09')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','58F','100','West High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('58F','100','2526','10','2025-08-10','2026-05-29','360')");
		// An empty school again asks for every school in the district. No attendance rows are
		// inserted, so only enrollment is counted.
		HashMap hm = JobStart.params(("mode=GET|year=2526|district=58F|school=|grades=|ethnic=|gender=|skipCodes=|specPreK:bool=false"
				+ "|overPercentBoolean:bool=false|programs=|lunch=|homerooms=|reportType=Summary|504=All|sped=All|disaster=All Students"
				+ "|military=All Students|speccodes=|clubs=|sports=|team=|startD:date=2025-09-01|endD:date=2025-09-30").split("\\|"));
		hm.put("tabs", new Vector(java.util.Arrays.asList("Summary")));
		PamsData pd = (PamsData) ((PamsData) JobStart.run(con, atMonthlyReportLogic.class, "getData", hm)).get_ROWS().get(0);
		// Both the enrolled days and the school days come from the one student and the calendar
		// row for the month.
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// one student on 22 school days
		assertEquals("22 22", r.get(h.indexOf("dEnroll")) + " " + r.get(h.indexOf("sdays")));
	}
}
