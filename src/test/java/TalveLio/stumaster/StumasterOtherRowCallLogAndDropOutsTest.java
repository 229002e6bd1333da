/*
 * Seeds district M6B once and shares it across four tests, each of which calls one logic class
 * through TestDb.run. The tests cover enrolment counts, the address editor, the parent contact log
 * and the drop-out report. Parameters are "name=value" strings, some of them with a :date or :bool
 * suffix on the name, and results are read back with rows and cell from StumasterJobsTest. The
 * contact-log test inserts its own log rows, which no other test reads, so the order in which the
 * tests run does not change the outcome.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start, on district M6B: the Other row, one address, the call log, the drop-outs. */
public class StumasterOtherRowCallLogAndDropOutsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 6B02 is at school 900, which has no sponsor row. 6B03 and 6B04 left school 300 with code
		// D1 on 2025-10-01 and 2025-10-15, both before the drop-out as-of date of 2025-11-01.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','M6B','100','Oak High'),('2526','M6B','300','Elm Mid')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stldate,stlcode,staddress1) values "
						+ "('6B01','M6B','100','2526','09','Ames','Ann','2025-08-11',null,null,'12 Elm St'),('6B02','M6B','900','2526','10','Bond','Bo','2025-08-11',null,null,null),"
						+ "('6B03','M6B','300','2526','10','Eads','Eve','2025-08-11','2025-10-01','D1',null),('6B04','M6B','300','2526','11','Fox','Finn','2025-08-11','2025-10-15','D1',null)");
	}

	@Test
	void studentOfASchoolWithoutSponsorIsCountedInOther() throws Exception
	{
		// Schools 100 and 900 are counted over September 2025; get(0) takes the main table out of
		// the result.
		Object main = rows(TestDb.run(con, stEnrollCountLogic.class, "getData", "year=2526", "district=M6B", "school=100,900", "sped=All", "s504=All",
				"sLEP=All", "fromDate:date=2025-09-01", "toDate:date=2025-09-30")).get(0);
		// Row 1 is labelled Other rather than 900 because school 900 has no sponsor row. Its
		// grade-10 cell of 1 is Bo Bond, who entered on 2025-08-11 and has no leave date.
		assertEquals("Other", cell(main, 1, "stschool"));
		assertEquals("1", cell(main, 1, "10"));
	}

	@Test
	void singleAndRecnumLoadOneStudentsAddress() throws Exception
	{
		// recnum is generated by the database, so it is read back instead of being written into
		// the test.
		String recnum = TestDb.one(con, "select recnum from stu0001 where stsidno = '6B01'");
		// Both modes get the same recnum, and each must return exactly the one row holding Ann
		// Ames's address.
		for (String mode : new String[] {"mode=single", "mode=loadaddress"}) {
			Object pd = TestDb.run(con, stAddressEditorLogic.class, "addressEditorProcess", mode, "year=2526", "district=M6B", "school=100", "recnum=" + recnum);
			assertEquals(1, rows(pd).size());
			assertEquals("12 Elm St", cell(pd, 0, "staddress1"));
		}
	}

	@Test
	void contactLogListsTheCallBesideTheNotes() throws Exception
	{
		TestDb.exec(con, "insert into pclog (pcdistrict,pcschool,pcsidno,pccontbyname,pcconttype,pccontdesc,pccontdate) values ('M6B','100','6B01','Ray Pratt','Phone','Called','2025-09-10')",
				"insert into msintlog (msdistrict,msschool,mssidno,msstatus,mscarriermessage,msphonetype,msmessage,mscompletedtime) values "
						+ "('M6B','100','6B01','Delivered','Voicemail','Mother','Closed Friday','2025-09-18 16:05')");
		// showjcall is set to true, so the list holds both the pclog call and the msintlog
		// message.
		Object pd = TestDb.run(con, stParentContactLogLogic.class, "getData", "type=getData", "year=2526", "district=M6B", "school=100", "sidno=6B01",
				"showjcall:bool=true");
		// Row 0 is the msintlog message: contbyname joins msstatus and mscarriermessage with a
		// hyphen, conttype is JCALL, and contdesc is msmessage. The pclog note "Called" follows in
		// row 1.
		assertEquals(Arrays.asList("Delivered-Voicemail", "JCALL", "Closed Friday"), Arrays.asList(cell(pd, 0, "contbyname"), cell(pd, 0, "conttype"), cell(pd, 0, "contdesc")));
		assertEquals("Called", cell(pd, 1, "contdesc"));
	}

	@Test
	void dropOutsAreCountedAndListed() throws Exception
	{
		// The shared parameters end in a space so that a mode and a column can be appended before
		// the string is split on spaces; for the same reason no value may contain a space.
		String f = "district=M6B year=2526 school=300 grade= gender= ethnic= sped=All s504=All asOfdate:date=2025-11-01 ";
		Object main = rows(TestDb.run(con, stDropOutLogic.class, "getData", (f + "mode= activeOnly:bool=false").split(" "))).get(0);
		// Both leavers carry code D1, so the D1 cell of the main table is 2.
		assertEquals("2", cell(main, 0, "D1"));
		// Listing through the total column and through the D1 column must give the same two
		// students, with 6B03 before 6B04.
		for (String column : new String[] {"column=total", "column=D1"}) {
			Object list = TestDb.run(con, stDropOutLogic.class, "getData", (f + "mode=UPDATE " + column).split(" "));
			assertEquals(2, rows(list).size());
			assertEquals(Arrays.asList("6B03", "6B04"), Arrays.asList(cell(list, 0, "stsidno"), cell(list, 1, "stsidno")));
		}
	}
}
