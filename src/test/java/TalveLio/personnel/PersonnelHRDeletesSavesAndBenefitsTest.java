/*
 * Each test inserts its own rows with record numbers in the 951xx range and calls one webHRMaster
 * method by name through TestDb.run. It then reads the tables back with TestDb.one. Deletes must
 * remove only the child rows of the record named; saves must update rows that already exist; the
 * benefit list methods must return both records of one employment key; and a saved site post must
 * appear in the contract list.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** HR deletes, saves and benefit lists of webHRMaster. */
public class PersonnelHRDeletesSavesAndBenefitsTest
{
	@Test
	void deleteEducationRecordDeletesItsOwnCourseWork() throws Exception
	{
		Connection con = TestDb.connect();
		// Both education records use rid 1. Record 95101 belongs to person 95120 and record 95102
		// to person 95110, and course rows are keyed by the education recnum. Deleting rid 1 of
		// person 95110 must therefore remove only the M rows under 95102.
		TestDb.exec(con, "insert into peeducation (recnum,ref,rid) values (95101,95120,1),(95102,95110,1)",
			"insert into pecourse (ref,rid,title) values (95101,1,'L'),(95102,1,'M')",
			"insert into penoncourse (ref,rid,partrole) values (95101,1,'L'),(95102,1,'M')");
		TestDb.run(con, webHRMaster.class, "DeleteEducationRecord", "permissions=RW", "DesiredRec=95110", "recordID=1");
		// string_agg joins each table's remaining titles. "L L" means that only 95101's rows are
		// left in both pecourse and penoncourse.
		assertEquals("L L", TestDb.one(con, "select (select string_agg(title,',') from pecourse where ref in (95101,95102)) || ' ' || (select string_agg(partrole,',') from penoncourse where ref in (95101,95102))"));
	}

	@Test
	void deleteEmploymentRecordDeletesItsConditions() throws Exception
	{
		Connection con = TestDb.connect();
		// Both condition rows use rid 1, one keyed by the employment recnum 95105 and one keyed by
		// the person number 95110.
		TestDb.exec(con, "insert into peemp (recnum,ref,rid) values (95105,95110,1)",
			"insert into peempcondition (ref,rid,contractterm) values (95105,1,'M'),(95110,1,'L')");
		// Key names the employment record, so only conditions under 95105 may go, and the row
		// keyed 95110 stays.
		TestDb.run(con, webHRMaster.class, "DeleteEmploymentRecord", "permissions=RW", "DesiredRec=95110", "recordID=1", "Key=95105");
		assertEquals("L", TestDb.one(con, "select string_agg(contractterm,',') from peempcondition where ref in (95105,95110)"));
	}

	@Test
	void savesUpdateExistingRows() throws Exception
	{
		Connection con = TestDb.connect();
		// Rows already exist for the qualification of person 95111 and employment record 95106, so
		// the four saves must update rather than insert.
		TestDb.exec(con, "insert into pequalification (ref) values (95111)", "insert into peemp (recnum,ref,rid) values (95106,95111,1)");
		TestDb.run(con, webHRMaster.class, "SaveOtherInterestInfo", "permissions=RW", "DesiredRec=95111", "interests=golf", "informalqual=q", "specialcontact=c");
		TestDb.run(con, webHRMaster.class, "SavePriorExperienceInfo", "permissions=RW", "DesiredRec=95111", "teachingyr=3", "educationyr=1", "relatedyr=0", "totalyr=4");
		// The assignment and supervisor saves take Key for the employment record, and the two
		// earlier saves take only the person.
		TestDb.run(con, webHRMaster.class, "SaveTeachingAssignmentInfo", "permissions=RW", "DesiredRec=95111", "Key=95106", "AssignA=MA", "levelA=05", "AssignB=", "levelB=", "AssignC=", "levelC=");
		TestDb.run(con, webHRMaster.class, "SaveSupervisorMentorInfo", "permissions=RW", "DesiredRec=95111", "Key=95106", "SupName=Boss", "CommunicationStatusS=", "CommunicationTypeS=", "SupComNo=", "SupEmail=", "MenName=", "CommunicationStatusM=", "CommunicationTypeM=", "MenComNo=", "MenCompAddress=");
		// The comma join of both tables yields one row; the four values come from four different
		// saves.
		assertEquals("golf 4 MA Boss", TestDb.one(con, "select interests || ' ' || totalyr || ' ' || assignment1 || ' ' || supname from pequalification q, peemp e where q.ref = 95111 and e.recnum = 95106"));
	}

	@Test
	void benefitListsShowBothRecords() throws Exception
	{
		Connection con = TestDb.connect();
		// Each of the four tables gets two records under one employment key, with values numbered
		// by rid.
		TestDb.exec(con, "insert into pesalary (ref,rid,paygrade) values (95107,1,'G1'),(95107,2,'G2')",
			"insert into pebenefitcomp (ref,rid,fringetype) values (95107,1,'F1'),(95107,2,'F2')",
			"insert into pebenefitcont (ref,rid,instname) values (95107,1,'I1'),(95107,2,'I2')",
			"insert into pebeneficiary (ref,rid,name) values (95107,1,'N1'),(95107,2,'N2')");
		String got = "";
		// Each list method is read from cells 1 and 2 of row 0, which must hold record 1's and
		// record 2's value side by side. For example, the salary list gives G1 and G2, so the loop
		// adds "G1G2 ".
		for (String m : new String[] {"getSalaryCompensationListInfo", "getBenefitCompensationListInfo", "getBenefitContributorContributionListInfo", "getBeneficiaryListInfo"}) {
			PamsData pd = (PamsData) TestDb.run(con, webHRMaster.class, m, "EmploymentKey=95107");
			got += pd.getRow(0).get(1) + "" + pd.getRow(0).get(2) + " ";
		}
		assertEquals("G1G2 F1F2 I1I2 N1N2 ", got);
	}

	@Test
	void saveSitePostIsSavedAndListed() throws Exception
	{
		Connection con = TestDb.connect();
		// Column names in the order of the row below. The row's dates are month/day/year, and the
		// five salary slots after the first are zero or empty.
		String h = "\"ref\",\"schoolyr\",\"site\",\"begindate\",\"obj\",\"func\",\"enddate\",\"annualminutes\",\"salary1\",\"fund1\",\"salarycode1\",\"salary2\",\"fund2\",\"salarycode2\",\"salary3\",\"fund3\",\"salarycode3\",\"salary4\",\"fund4\",\"salarycode4\",\"salary5\",\"fund5\",\"salarycode5\",\"siteflag\",\"altsite\"";
		String row = "\"95112\",\"2526\",\"S51\",\"08/15/2025\",\"111\",\"1000\",\"05/30/2026\",\"600\",\"400\",\"01\",\"A\",\"0\",\"\",\"\",\"0\",\"\",\"\",\"0\",\"\",\"\",\"0\",\"\",\"\",\"Y\",\"\"";
		// An empty recS and the table row define a new site post. Titles repeats the header as a
		// Vector.
		TestDb.run(con, webHRMaster.class, "SaveSitePostInfo", "permissions=RW", "recS=", "table:PamsData={\"header\":[" + h + "],\"rows\":[[" + row + "]]}", "Titles:Vector=[" + h + "]");
		PamsData pd = (PamsData) TestDb.run(con, webHRMaster.class, "getSiteContractInfoList", "refnum=95112");
		// The contract list of ref 95112 is expected to carry site S51 in column 2 of row 1.
		assertEquals("S51", pd.getRow(1).get(2));
	}
}
