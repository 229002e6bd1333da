package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class SpedReportsTest
{
	private static void student(Connection con, String sidno, String district) throws Exception
	{
		TestDb.exec(con,
				"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, ststateid, stbirthdate, stgender, stethnic) "
						+ "values ('" + sidno + "','" + district + "','001','2425','05','Smith','Ann','2024-08-10','ST" + sidno + "','2014-03-02','F','W')",
				"insert into specialed (sesidno, sestateidnum, sestateuid, sedistrict, seschool, selname, sefname, sedatabase, seprimexceptcode, seextendedprimeexcept, seservstartdate, secomprptdisspvdate, seevalcoornum) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','001','Smith','Ann','CURRENT','04','04','2024-09-01','2024-10-01','987654321')",
				"insert into specialedservices (sesidno, sestateidnum, ssstateuid, ssdistrict, seservicecode, seservstartdate, seservprovnum, seservprovcatcode, selname, sefname) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','01','2024-09-01','123456789','01','Smith','Ann')",
				"insert into specialediep (sesidno, sestateidnum, sistateuid, sidistrict, seiepplccommeetdate, seservplandate, separsignplcdate, seiepteacher) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','2024-09-01','2024-09-01','2024-09-01','123456789')",
				"insert into specialedeval (sesidno, sestateidnum, svstateuid, secomprptdisspvdate, seevalcoornum, seextendedprimeexcept) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','2024-10-01','987654321','04')");
	}

	@Test
	void studentListShowsTheOpenSpedStudent() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D1", "P77");
			PamsData pd = (PamsData) TestDb.run(con, seStudentListLogic.class, "buildData", "year=2425", "district=P77", "school=001",
					"asofDate:date=2025-01-20", "buildList=1", "CanSeeSASID=true");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("STD1", pd.getString("ststateid"));
			assertEquals("04", pd.getString("seprimeexception"));
			assertEquals("Y", pd.getString("openServices"));
		}
	}

	@Test
	void teacherCertCountsTheProvidersStudents() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D2", "P78");
			PamsData pd = (PamsData) TestDb.run(con, seTeacherCertLogic.class, "buildData", "year=2425", "district=P78", "school=001",
					"asofDate:date=2025-01-20", "buildList=1");
			PamsData counted = (PamsData) pd.get_ROWS().get(0);  // the rows are the Counted and Not Counted tables
			assertEquals(1, counted.get_ROWS().size());
			counted.first();
			assertEquals("123456789", counted.getString("providerssn"));
			assertEquals("1", counted.getString("count"));
		}
	}
}
