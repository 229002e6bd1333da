/*
 * Builds a fixture for district 6mp once: a teacher with two contracts at site 6mp002, one with
 * function 1000 and one with function 2252, and a sponsor row. The FTE test expects this teacher
 * to count as 1.000, not 2. The import test runs startImport, getData and updateData in that
 * order, linked by one uuid.
 */
package TalveLio.personnel;

import static TalveLio.personnel.PersonnelJobsTest.cell;
import static TalveLio.personnel.PersonnelJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6mp: the FTE of a teacher who is also the librarian, a driver's licence imported without its expiry date. */
class PersonnelFTEAndLicenceImportTest
{
	/**
	 * Static and shared by the fixture and both tests.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Points PersonnelJobsTest's static connection at this one, so any of its static members
		// that use the connection work on this database.
		PersonnelJobsTest.con = con;
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn,pehighestedu,pejobclass) values (64611,'6mp','Kay','Eve','S71','664000011','08','Teacher')",
				"insert into pesitpos (ref,schoolyr,site,obj,func,siteflag,begindate,enddate,salary1,fund1) values "
						+ "(64611,'2025','6mp002','112','1000','Y','2025-08-01','2026-05-31',20000,'01'),(64611,'2025','6mp002','112','2252','Y','2025-08-01','2026-05-31',20000,'01')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','6mp','002','Six High')");
	}

	/**
	 * Parses the text pairs, adds the object parameters in extra (replacing any parsed key of the
	 * same name), then runs the job on the shared connection.
	 */
	static Object run(Class<?> job, String method, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, method, hm);
	}

	@Test
	void fteCountsATeacherWhoIsAlsoTheLibrarianOnce() throws Exception
	{
		// The first row of the FTE result is itself a PamsData table. Its last row is read as the
		// total, column 2 holding the FTE.
		PamsData main = (PamsData) rows(TestDb.run(con, peFTEDeterminationLogic.class, null, "year=2526", "district=6mp",
				"school=002", "asofDate:date=2025-10-01", "objectcode=", "functioncode=")).get(0);
		assertEquals("1.000", cell(main, rows(main).size() - 1, 2));
	}

	@Test
	void demographicsImportTakesALicenceWithoutExpiryDate() throws Exception
	{
		// A header line and one record. The record's DL state and number are filled, and the final
		// DL EXPIRE field is empty.
		String file = "SSN|LNAME|FNAME|MIDINIT|SUFFIX|EMAIL|GENDER|HIREDATE|DOB|ADDR1|ADDR2|CITY|STATE|ZIP|HOMEPHONE|CELL|PHONE #3|PHONE #4|EMERG PHONE|CODE|SEP DATE|DL STATE|DL #|DL EXPIRE\n"
				+ "664-00-0012|Moss|Di||||F|2001-08-01|1979-04-02|4 Oak||Monroe|LA|71201|3185550100|||||||LA|D6400|\n";
		// The existing employee has the dashless SSN and upper-case names, the form that the
		// imported record must match.
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn) values (64612,'6mp','MOSS','DI','S72','664000012')");
		// startImport stores the file under uuid ied64, and getData reads back the same uuid for
		// the district. updateData then writes the returned table to personalinfo.
		run(peImportEmployeeDemographics.class, "startImport", Map.of("bais", new ByteArrayInputStream(file.getBytes())),
				"username=admin", "uuid=ied64", "updatedc=false");
		PamsData loaded = (PamsData) rows(TestDb.run(con, peImportEmployeeDemographics.class, "getData", "uuid=ied64", "district=6mp")).get(0);
		Vector done = rows(run(peImportEmployeeDemographics.class, "updateData", Map.of("tablePD", loaded), "year=2526",
				"district=6mp", "address=01", "version=1"));
		// The assertion expects the fourth value of the reply to be true, and the query shows that
		// the licence number was written.
		assertEquals(true, done.get(3));
		assertEquals("D6400", TestDb.one(con, "select pedlnumber from personalinfo where recnum=64612"));
	}
}
