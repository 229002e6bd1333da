/*
 * Tests the HQ audit job on district p43, school 200, where S81 teaches two ALG1 sections (A2
 * flagged for distance learning) with one student each, and holds only an ENG area. getList
 * compares the course's required area against the teacher's held area, and cellClick lists the
 * sections behind one row of the audit.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HQ audit through the start, on district p43: a course's requirement from the file, the click on a course without one. */
public class PersonnelTeacherHQAuditTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('4311','p43','200','2526','Cole','Cy','09','2025-08-11'),"
						+ "('4312','p43','200','2526','Dunn','Di','09','2025-08-11')",
				"insert into courses (codistrict,coschool,coyear,cocorlocal,cocorcode,cogdfrom) values ('p43','200','2526','ALG1','160301',9)",
				"insert into resource (redistrict,reschool,revocschool,revocdistrict,reyear,resection,recourse,reteacher,restaffnum,regrade,redistlearn) values "
						+ "('p43','200','200','p43','2526','A1','ALG1','Ray A','S81','09',null),('p43','200','200','p43','2526','A2','ALG1','Ray A','S81','09','1')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sctea,sccor,sccorcode,scgrade) values "
						+ "('p43','200','2526','4311','A1','S81','Ray A','ALG1','160301','09'),('p43','200','2526','4312','A2','S81','Ray A','ALG1','160301','09')",
				"insert into personalinfo (pedistrict,pesid,pehqarea1) values ('p43','S81','ENG')");
	}

	@Test
	void algebraRequiresMathThatTheTeacherLacks() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, peTeaClassHQAuditLogic.class, "getList", "year=2526", "district=p43", "school=200");
		// Held ENG, then MTH twice; course 160301 has no coursestate row in this setup, so the MTH
		// requirement comes from elsewhere than that table.
		assertEquals(Arrays.asList("ENG", "MTH", "MTH"), pd.getRow(0).subList(7, 10));
	}

	@Test
	void clickWithoutRequirementListsTheDistanceLearningSection() throws Exception
	{
		// reqval=none selects the rows that have no requirement.
		PamsData pd = (PamsData) TestDb.run(con, peTeaClassHQAuditLogic.class, "cellClick", "year=2526", "district=p43", "site=200", "reqval=none", "staffID=S81",
				"Teacher=Ray A", "courseName=ALG1", "stateCD=160301", "grade=09");
		// Both sections of S81 are listed, including the distance-learning section A2.
		assertEquals(2, pd.getRowCount());
	}
}
