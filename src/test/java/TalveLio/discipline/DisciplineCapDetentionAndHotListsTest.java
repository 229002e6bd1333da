/*
 * Runs five discipline report jobs on one shared seed for district q58, plus an ISS list test that
 * adds its own q5r rows. setUp opens a single static connection and inserts students, sponsors, a
 * remote schedule and referrals, and the tests only read from them. The one exception is the last
 * test, which inserts into the same connection before running diISSList. Each test calls
 * TestDb.run with key=value strings, where suffixes such as :bool and :date mark typed values, and
 * reads cells by header name or by column index.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q58: the CAP report's remote cell click, the detention list, the hot list, the minor action list, the driver's licence letter; on q5r the ISS list of remote students. */
class DisciplineCapDetentionAndHotListsTest
{
	/**
	 * The connection is shared by every test in the class and is opened once in setUp.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Q582's guardian, Ray Ron with relationship 07, has the same name as the father, Ray Ron.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stethnic,stgender,stglname,stgfname,stgrelationship,stflname,stffname,stmlname,stmfname) values "
						+ "('Q581','2526','q58','100','Dent','Dora','','09','1','F',null,null,null,null,null,null,null),"
						+ "('Q582','2526','q58','100','Ray','Rob','','10','1','M','Ray','Ron','07','Ray','Ron','Ray','Rita'),"
						+ "('Q583','2526','q58','100','Mink','Max','','09','1','M',null,null,null,null,null,null,null),"
						+ "('Q584','2526','q58','200','Remo','Rex','','09','1','M',null,null,null,null,null,null,null)",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','q58','100','Oak High'),('2526','q58','200','Elm Mid')",
				// Q584 is enrolled at 200 and sits in remote section R1, which 100 offers
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec) values ('2526','q58','200','Q584','R1')",
				"insert into resource (reyear,redistrict,reschool,revocdistrict,revocschool,resection,reisremote) values "
						+ "('2526','q58','200','q58','200','R1',true),('2526','q58','200','q58','100','R1',true),('2526','q58','100','q58','100','R1',true)",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diicode1,ditacode1,disisaction,didays,diofromdate,diotodate,didetendfrom,didetendto,didows,diwedstart,diwedend) values "
						+ "('q58','100','Q581','1','2025-10-01','03',null,null,null,null,null,'2025-10-08','2025-10-08','W','15:00','16:00'),"
						+ "('q58','200','Q581','2','2025-10-07','03',null,null,null,null,null,null,null,null,null,null),"
						// a school that is not in this year's sponsor list
						+ "('q58','050','Q581','5','2025-10-06','03',null,null,null,null,null,null,null,null,null,null),"
						+ "('q58','100','Q583','3','2025-10-02','05','02',null,null,null,null,null,null,null,null,null),"
						+ "('q58','100','Q584','4','2025-10-03','05',null,'2','2','2025-10-06','2025-10-08',null,null,null,null,null)");
	}

	@Test
	void capRemoteCellClickListsTheStudentWithTheDaysOfTheDisciplineSchool() throws Exception
	{
		for (String school : new String[] {"100", ""}) {
			// The loop runs the same cell click once for school 100 and once with an empty school,
			// and both must return the same first row.
			PamsData pd = (PamsData) TestDb.run(con, diCAPlogic.class, "diCAPSlogic", "mode=cell", "Year=2526", "District=q58", "School=" + school,
					"SelectedSchool=" + school, "Grade=", "Ethnic=", "Gender=", "SelectedCode=", "SelectedName=# of OSS", "TabTitle=Suspensions",
					"remote:bool=true", "Start:date=2025-08-01", "End:date=2025-12-31");
			Vector h = pd.get_HEADER(), r = pd.getRow(0);
			// referral at 100, enrolled at 200: the two days are summed under the referral's school
			assertEquals("Q584 200 2", r.get(h.indexOf("stsidno")) + " " + r.get(h.indexOf("stschool")) + " " + r.get(h.indexOf("days")), "School=" + school);
		}
	}

	@Test
	void detentionOnTheLastDayOfTheRangeIsListed() throws Exception
	{
		// The range is 10-06 to 10-08 with blank times. Q581's detention is on Wednesdays from
		// 10-08 to 10-08, so its only day falls on the range's last day.
		PamsData pd = (PamsData) TestDb.run(con, diDetenListLogic.class, "diDetenListLogic", "CurYear=2526", "CurDistrict=q58", "SchoolRange=100",
				"startDate=2025-10-06", "endDate=2025-10-08", "startTime=", "endTime=");
		assertEquals(1, pd.getRowCount());
		// Column 3 holds the student and column 8 the formatted day and time.
		assertEquals("Q581 Wednesday, 10/08 from 15:00 to 16:00", pd.getRow(0).get(3) + " " + pd.getRow(0).get(8));
	}

	@Test
	void hotListOfAllSchoolsCountsTheirIncidents() throws Exception
	{
		// getList wraps the report: the first row of its result is itself a PamsData.
		PamsData pd = (PamsData) ((PamsData) TestDb.run(con, diHotListLogic.class, "getList", "year=2526", "district=q58", "school=", "asof:date=2025-10-08",
				"inc=")).get_ROWS().get(0);
		Vector h = pd.get_HEADER();
		// Row 1 is school 200. It holds Q581's referral 2 of 2025-10-07, so both that date's
		// column and the total hold 1.
		assertEquals("200 1 1", pd.getRow(1).get(0) + " " + pd.getRow(1).get(h.indexOf("2025-10-07")) + " " + pd.getRow(1).get(h.indexOf("total")));
	}

	@Test
	void minorActionListFindsTheTeachersAction() throws Exception
	{
		// code=02 matches Q583's ditacode1 02, and it is the only referral with that teacher
		// action.
		PamsData pd = (PamsData) TestDb.run(con, diIncActionLogic.class, "getList", "year=2526", "district=q58", "school=100", "grades=",
				"dateF:date=2025-08-01", "dateT:date=2025-12-31", "incidents=Actions", "major=Minor", "suspension=All", "sch=100",
				"showRemote:bool=false", "code=02", "desc=Parent contact", "col=Total");
		assertEquals(1, pd.getRowCount());
		assertEquals("Q583", pd.getRow(0).get(pd.get_HEADER().indexOf("stsidno")));
	}

	@Test
	void licenceLetterDoesNotRepeatTheGuardianFatherAsSecondParent() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, diDriverSusp.class, "getData",
				"rec:disciplineRecord={\"sidno\":\"Q582\",\"school\":\"100\",\"district\":\"q58\",\"lastName\":\"Ray\",\"firstName\":\"Rob\"}",
				"year=2526", "district=q58", "school=100");
		Vector h = pd.get_HEADER();
		// parent2 is the mother, Ray Rita, rather than Ray Ron a second time.
		assertEquals("Ray, Ron / Ray, Rita", pd.getRow(0).get(h.indexOf("parent1")) + " / " + pd.getRow(0).get(h.indexOf("parent2")));
	}

	@Test
	void issListOfRemoteStudentsAtTwoSchoolsListsBoth() throws Exception
	{
		// 9101 and 9102 take remote sections at two different schools, 100 and 150
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stgender,stethnic) values ('9101','2526','q5r','500','Ash','Amy','10','F','1'),('9102','2526','q5r','600','Birch','Bo','10','M','1')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec) values ('2526','q5r','500','9101','R1'),('2526','q5r','600','9102','R2')",
				"insert into resource (reyear,redistrict,reschool,resection,revocdistrict,revocschool,reisremote) values ('2526','q5r','500','R1','q5r','100',false),('2526','q5r','600','R2','q5r','150',false),('2526','q5r','100','R1','q5r','100',true),('2526','q5r','150','R2','q5r','150',true)",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,disisaction,dibus,diofromdate,diotodate,didays) values ('q5r','500','9101',1,'2025-10-01','2','N','2025-10-02','2025-10-03',2),('q5r','600','9102',2,'2025-10-01','2','N','2025-10-02','2025-10-03',2)");
		// The school list names the host schools 100 and 150 of the remote sections, while the
		// students are enrolled at 500 and 600. susType=2 matches their disisaction of 2.
		PamsData pd = (PamsData) TestDb.run(con, diISSList.class, "getList", "year=2526", "district=q5r", "school=100,150", "gender=", "ethnic=", "grades=", "susType=2",
				"showStuCount:bool=false", "count=Incident Count", "detail=Detail", "sped=All", "504=All", "showRemote:bool=true", "active:bool=false", "showExcep:bool=false",
				"skipStartisEnd:bool=false", "showToD:bool=false", "startDate:date=2025-08-01", "endDate:date=2025-12-31");
		assertEquals(2, pd.getRowCount());
	}
}
