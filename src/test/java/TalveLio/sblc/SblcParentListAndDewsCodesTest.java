/*
 * Seeds district 66a once and shares that connection across two checks. The parent registration
 * list in UPDATE mode must keep two students with the same name apart, since their mothers' SSN
 * values differ. The referral trends Codes view must tally a referral whose second reason is 00
 * but whose DEWS attendance flag is set.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66a: the parent registration list with two students of one name, the referral trends' Codes view with a DEWS code in the second reason. */
class SblcParentListAndDewsCodesTest
{
	/**
	 * Opened once in setUp and used by both tests; nothing here closes it.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Each student is linked to a webparent row through stmssn, which matches wbssn, so both
		// mothers qualify for the Mother filter.
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmssn,stmlname,stmfname) values "
						+ "('6601','66a','100','2627','09','Smith','Ann','661','Smith','Mary'),('6602','66a','100','2627','10','Smith','Ann','662','Smith','Jane')",
				"insert into webparent(wbrelationship,wbssn) values ('MOTHER','661'),('MOTHER','662')",
				"insert into sblcmast(sbsidno,sbdistrict,sbschool,sbrefernum,sbreftype,sbcreatedate,sbrefdate,sbrefreas1,sbrefreas2,sbdewsreasonattn) values "
						+ "('6601','66a','100','1','SBLC','2026-10-01','2026-10-01','02','00','t')");
	}

	@Test
	void parentListKeepsBothStudentsOfOneName() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, sbParentRegCountLogic.class, "getData", "mode=UPDATE", "year=2627", "district=66a",
				"school=100", "filter=Mother");
		assertEquals(2, pd.get_ROWS().size());
		// Both rows must survive although the names match; the second row's column 4 holds Jane's
		// name as last, first.
		assertEquals("Smith, Jane", pd.getRow(1).get(4));
	}

	@Test
	void codesViewCountsADewsReferralOnceAndNotAsOther() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, sbRefIntTrendsLogic.class, "process", "year=2627", "district=66a", "school=100", "show=Codes",
				"dateFrom:date=2026-09-01", "dateThru:date=2026-12-31");
		Vector last = pd.getRow(pd.getRowCount() - 1);
		Vector h = pd.get_HEADER();
		// The totals row is the last row. The test expects TOT, an empty other count, 1 in rTOT
		// and 2 in reas, so the DEWS flag is counted as a reason and not as other.
		assertEquals("TOT//1/2", last.get(0) + "/" + last.get(h.indexOf("other")) + "/" + last.get(h.indexOf("rTOT")) + "/" + last.get(h.indexOf("reas")));
	}
}
