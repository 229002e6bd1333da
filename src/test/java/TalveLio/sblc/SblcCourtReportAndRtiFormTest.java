/*
 * Two tests on district 48B, each opening its own connection. One checks the court report's
 * referral table; the other checks what the RTI form's saveData does to the weboptions values of
 * one tier and category.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** On district 48B: the court report keeps the referrals after an unknown code, the RTI form saves one intervention. */
public class SblcCourtReportAndRtiFormTest
{
	@Test
	void courtReportKeepsReferralsAfterAnUnknownCode() throws Exception
	{
		Connection con = TestDb.connect();
		// The first referral has reason code 09 and the second 01; sbrefdate is MM/dd/yyyy text.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('4801','48B','100','2526','09','Avery','Ana','2025-08-11')",
				"insert into sblcmast (sbdistrict,sbsidno,sbschool,sbrefernum,sbrefdate,sbrefbyname,sbrefreas1,sbrefreas2,sbrefreas3,sbreftype,sbcreatedate) values "
						+ "('48B','4801','100','1','09/10/2025','Kim Lee','09','','','SBLC Referral','2025-09-10'),('48B','4801','100','2','09/20/2025','Kim Lee','01','','','SBLC Referral','2025-09-20')");
		HashMap hm = (HashMap) TestDb.run(con, sbCourtReportLogic.class, "print", "sidno=4801", "district=48B", "school=100", "year=2526", "sblc=true", "skipCodes=",
				"dateF:date=2025-08-01", "dateT:date=2026-06-30");
		// print returns a HashMap of report fields, with the referral table under
		// jtmds-SBREFTABLE.
		PamsData refs = (PamsData) hm.get("jtmds-SBREFTABLE");
		assertEquals(2, refs.get_ROWS().size());
		// Column 6: 09 stays a bare code, 01 gains its description, and the second referral is
		// still listed after the first.
		assertEquals("09|01 Academic", refs.getRow(0).get(6) + "|" + refs.getRow(1).get(6));
	}

	@Test
	void savingAnInterventionLeavesTheOthersUnchanged() throws Exception
	{
		Connection con = TestDb.connect();
		// Two existing values share the parameter tier2-catMAT.
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,wologin,woapplication,woparameter,wovalue,wolocked) values "
				+ "('48B','100','default','rtiTierCat','tier2-catMAT','Math lab',false),('48B','100','default','rtiTierCat','tier2-catMAT','Math lab B',false)");
		// The saved intervention equals one of the two stored values.
		TestDb.run(con, sbRTIFormLogic.class, "saveData", "newRecord:bool=true", "sidno=4801", "sbtier=2", "sbcat=MAT", "sbinterv=Math lab", "district=48B", "school=100",
				"year=2526", "refNum=1");
		// Both values remain, once each. string_agg orders them so the comparison is stable.
		assertEquals("Math lab,Math lab B", TestDb.one(con, "select string_agg(wovalue, ',' order by wovalue) from weboptions where wodistrict = '48B'"));
	}
}
