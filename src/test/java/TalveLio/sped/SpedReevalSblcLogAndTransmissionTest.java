/*
 * Holds four independent checks on district 68g: a re-evaluation row for a student with no birth
 * date, an SBLC report that drops a student who has left, an empty log list for a supervisor with
 * no providers, and a district transmission header. Each test opens its connection through the
 * local student helper and closes it with try-with-resources. List results are compared as column
 * values joined by "/", built by the shared rows helper.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.Test;

/** On district 68g: the re-evaluation list of a student without a birth date, the SBLC report as of a date after a student left,
 * the log list of a supervisor without providers, a transmission by the district builder. */
class SpedReevalSblcLogAndTransmissionTest
{
	/** The named columns of every row, each row joined by "/". */
	private static List<String> rows(Object pd, String... cols)
	{
		return SpedMoreJobsTest.rows(pd, cols);
	}

	/**
	 * Returns an open connection that the caller must close. It seeds a sped student on 68g, sets
	 * stold to 'N', and then runs the given SQL, so that SQL can overwrite the seeded values.
	 */
	private static Connection student(String sidno, String... sql) throws Exception
	{
		Connection con = TestDb.connect();
		SpedReportsTest.student(con, sidno, "68g");
		TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = '" + sidno + "'");
		TestDb.exec(con, sql);
		return con;
	}

	@Test
	void reevalListTakesAStudentWithoutABirthDate() throws Exception
	{
		// Nulls the birth date, sets a program exit 100 days back, and puts the comp report date
		// ten days short of three years before today.
		try (Connection con = student("68G1", "update stu0001 set stbirthdate = null where stsidno = '68G1'",
				"update specialed set seprogexitdate = current_date - 100, sespprogexitcode = '3' where sesidno = '68G1'",
				"update specialedeval set secomprptdisspvdate = (current_date - interval '3 years' + interval '10 days')::date where sesidno = '68G1'")) {
			Object pd = TestDb.run(con, seReevalManagementLogic.class, "buildData", "year=2425", "district=68g", "school=001", "asofDate:date=2025-01-20",
					"CanSeeSASID=true", "buildList=1");
			// The expected "RE Note//3" reads as action RE Note, an empty stbdate between the
			// slashes, and reason 3. The null birth date must give an empty column rather than
			// drop the row.
			assertTrue(rows(pd, "action", "stbdate", "reason").contains("RE Note//3"), rows(pd, "action", "stbdate", "reason").toString());
		}
	}

	@Test
	void sblcReportLeavesOutTheStudentWhoLeftBeforeTheDate() throws Exception
	{
		try (Connection con = student("68G2")) {
			SpedReportsTest.student(con, "68G3", "68g");
			// 68G3 gets a leave date before the as-of date and code W1. Both students get an
			// sblcmast referral, numbered 1 and 2.
			TestDb.exec(con, "update stu0001 set stldate = '2024-12-20', stlcode = 'W1' where stsidno = '68G3'",
					"insert into sblcmast (sbsidno, sbdecis, sbrefernum, sbrefbyname) values ('68G2','3 Refer','1','Lee'), ('68G3','3 Refer','2','Lee')");
			Object pd = TestDb.run(con, seSblcReportLogic.class, "buildData", "year=2425", "district=68g", "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true",
					"buildList=1");
			// Only 68G2 with referral 1 is expected; its state id is "ST" plus its sidno.
			assertEquals(List.of("ST68G2/1"), rows(pd, "ststateid", "sbrefernum"));
		}
	}

	@Test
	void logListOfASupervisorWithoutProvidersIsEmpty() throws Exception
	{
		try (Connection con = student("68G5", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('G681','123456789','Pat','Lee','68g'), ('G682','444556666','Sue','Ray','68g')",
				"insert into servicelog (sldistrict, slschool, slsidno, slservice, slprovider, slservestartdate, slserveenddate, slservicetype) "
						+ "values ('68g','001','68G5','01','G681','2025-01-10 09:00','2025-01-10 09:30','A')")) {
			// Neither personalinfo row has peservicesupervisorid set, so no provider reports to
			// G682. The G681 log row must therefore stay out of the list.
			Object pd = TestDb.run(con, seServiceProviderLogListLogic.class, "processData", "mode=getList", "year=2425", "district=68g", "school=001", "provider=",
					"supervisor=G682", "service=", "startDate:date=2025-01-01", "endDate:date=2025-01-31");
			assertEquals(0, ((PamsData) pd).get_ROWS().size());
		}
	}

	@Test
	void districtBuilderGivesTheStudentsHeader() throws Exception
	{
		try (Connection con = student("68G6")) {
			// The builder is made directly on a PCLDataLink around the connection. Only the
			// presence of the CurrentGradeCode element in the returned XML is checked.
			String xml = new seSpedTransmissionBuilder(new PCLDataLink(con), "68g", true).getTransmissionForSidno("68G6", false);
			assertTrue(xml.contains("<CurrentGradeCode>"), xml);
		}
	}
}
