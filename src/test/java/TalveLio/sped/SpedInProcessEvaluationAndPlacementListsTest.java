/*
 * Builds a shared district 68f fixture once: student() inserts the full set of rows for a sped
 * student at school 001 with teacher 123456789, placement 05 and assessment A1. Four such students
 * differ only in birth date or leave date. F684 and F686 are bare records at school 002, and only
 * F684 has a program exit date. A personalinfo row gives the teacher the name Pat Lee. Each test
 * runs one report over this data and compares rows() output as a string.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68f: the in-process list and a program exit, the evaluation list at age 17 and a record without a birth date, the teacher count and a student who left before the as-of date, the placement detail list of a zero-padded placement. */
class SpedInProcessEvaluationAndPlacementListsTest
{
	/**
	 * Set by setUp before student() is called, and shared by every test.
	 */
	static Connection con;

	/** A sped student of district 68f at school 001, teacher 123456789, with the report's keys for 2425 as of 2025-01-20. */
	private static void student(String sidno, String lname, String... sql) throws Exception
	{
		// The state id is ST followed by the sidno, and stold is N for every student built here.
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, ststateid, stbirthdate, stgender, stethnic, stold) "
						+ "values ('" + sidno + "','68f','001','2425','05','" + lname + "','Ann','2024-08-10','ST" + sidno + "','2014-03-02','F','W','N')",
				"insert into specialed (sesidno, sedistrict, seschool, selname, sefname, sedatabase, seprimexceptcode, seextendedprimeexcept, seservstartdate, secomprptdisspvdate, sespecteachiepnum) "
						+ "values ('" + sidno + "','68f','001','" + lname + "','Ann','CURRENT','04','04','2024-09-01','2024-10-01','123456789')",
				"insert into specialedservices (sesidno, ssdistrict, seservicecode, seservstartdate, seservprovnum) values ('" + sidno + "','68f','01','2024-09-01','123456789')",
				"insert into specialediep (sesidno, sidistrict, seiepplccommeetdate, seservplandate, seiepteacher, seservplanplace, seassesscode) "
						+ "values ('" + sidno + "','68f','2024-09-01','2024-09-01','123456789','05','A1')",
				"insert into specialedeval (sesidno, secomprptdisspvdate, seextendedprimeexcept) values ('" + sidno + "','2024-10-01','04')");
		// Runs after the inserts, so the caller's SQL can override the default values.
		TestDb.exec(con, sql);
	}

	private static String[] keys(String... more)
	{
		// No list key is included; each test adds buildList=1 or DetailList=1 itself.
		Vector<String> k = new Vector<>(List.of("year=2425", "district=68f", "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true"));
		k.addAll(List.of(more));
		return k.toArray(new String[0]);
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Maps SSN 123456789 to Pat Lee, the name the teacher count shows as "Lee, Pat".
		TestDb.exec(con, "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('F68E1','123456789','Pat','Lee','68f')");
		student("F681", "Abel");
		// Baker has no birth date and sorts before Ford, so the age-17 list has to read past this
		// record.
		student("F682", "Baker", "update stu0001 set stbirthdate = null where stsidno = 'F682'");
		// F683 leaves on 2024-12-01, before the 2025-01-20 as-of date.
		student("F683", "Cole", "update stu0001 set stldate = '2024-12-01' where stsidno = 'F683'");
		// Born 2008-01-15, the only student old enough for the age-17 list; the others keep the
		// 2014 birth date.
		student("F685", "Ford", "update stu0001 set stbirthdate = '2008-01-15' where stsidno = 'F685'");
		// The calendar gives the school year start of 2024-08-12. F684 exited the program on
		// 2025-01-05, while F686 has no exit date.
		TestDb.exec(con, "insert into calendar (cldistrict, clyear, clschool, cltype, clstart, clend) values ('68f','2425','700','10','2024-08-12','2025-05-23')",
				"insert into specialed (sesidno, sedistrict, seprogexitdate) values ('F684','68f','2025-01-05'),('F686','68f',null)",
				"insert into specialedeval (sesidno) values ('F684'),('F686')",
				"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('F684','68f','002','2425','03','Dunn','Jo'),('F686','68f','002','2425','03','Eads','Max')");
	}

	@Test
	void inProcessListLeavesOutAStudentWhoExitedTheProgram() throws Exception
	{
		// getList takes a schools key and no as-of date; school 002 holds only F684 and F686.
		PamsData pd = (PamsData) TestDb.run(con, seInProcessLogic.class, "getList", "year=2425", "district=68f", "schools=002");
		assertEquals("[F686]", SpedMoreJobsTest.rows(pd, "stsidno").toString());
	}

	@Test
	void evaluationListOfAge17GoesOnPastARecordWithoutABirthDate() throws Exception
	{
		// Ford, born 2008-01-15, turns 17 in the school year that starts 2024-08-12; Baker, before him, has no birth date.
		PamsData pd = (PamsData) TestDb.run(con, seIepEvaluationListLogic.class, "buildData", keys("buildList=1", "showStudentAtAge17:bool=true"));
		// Only Ford matches. The 2014 births are too young, and Baker's missing birth date does
		// not stop the list.
		assertEquals("[STF685]", SpedMoreJobsTest.rows(pd, "ststateid").toString());
	}

	@Test
	void teacherCountLeavesOutAStudentWhoLeftBeforeTheAsOfDate() throws Exception
	{
		// The first table of the result holds the per-teacher counts.
		PamsData main = (PamsData) ((PamsData) TestDb.run(con, seIEPTeacherCountLogic.class, "buildData", keys("buildList=1", "ExludeStuWithOutStuMaster=1"))).get_ROWS().get(0);
		// first() moves to the first row, which getString then reads.
		main.first();
		// 3 counts F681, F682 and F685. F683 shares the teacher but left before the as-of date.
		assertEquals("Lee, Pat/001/3", main.getString("iepteacher") + "/" + main.getString("stschool") + "/" + main.getString("count"));
	}

	@Test
	void placementDetailListTakesTheZeroPaddedPlacementOfItsColumn() throws Exception
	{
		// selectedColumnName place5 picks the rows whose placement is the zero-padded 05 that
		// student() stores.
		PamsData pd = (PamsData) TestDb.run(con, seIEPbyPlacementCountLogic.class, "buildData", keys("DetailList=1", "selectedColumnName=place5", "selectedSchool=ALL"));
		// All four school-001 students are listed, F683 included, each with placement 05 and
		// assessment A1.
		assertEquals("[F681/05/A1, F682/05/A1, F683/05/A1, F685/05/A1]", SpedMoreJobsTest.rows(pd, "stsidno", "seplacesrvdetermcode", "seassesscode").toString());
	}
}
