/*
 * Runs two grades jobs on district 46R through TestDb.run over a shared connection: reading a
 * shared lesson back as an assignment record, and importing an EOC test score into the gradebook
 * twice. Each test inserts its own rows.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start on district 46R: the shared lesson's record, the EOC gradebook import. */
public class GradesSharedLessonAndEocImportTest
{
	/**
	 * Opened once in setUp() and used by both tests.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void sharedLessonCarriesItsSharedDateAndTeachers() throws Exception
	{
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,reteacher,reperiod,recourse,regrade) values ('2526','46R','100','S1','T1','1','ENG1','09')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom) values ('46R','100','ENG1',9)",
				"insert into assign (district,school,year,section,name,date_assigned,date_taught_to,date_due,createdate,changedate,shared,shareddate,sharedwith) values "
						+ "('46R','100','2526','S1','Essay','2025-10-06','2025-10-09','2025-10-10','2025-10-01','2025-10-01',true,'2025-10-02','T2,T3')");
		// The range from 2025-10-01 to 2025-10-31 covers the Essay's dates, so getData returns it
		// as the first row.
		PamsData pd = (PamsData) TestDb.run(con, grLessonBookShareLogic.class, "getData", "mode=GET", "year=2526", "district=46R", "schools=100", "school=100",
				"fromdate:date=2025-10-01", "todate:date=2025-10-31");
		// The row's assignment record is found by the column name assignRecord rather than by
		// position.
		assignmentRecord assign = (assignmentRecord) pd.getRow(0).get(pd.getColumnIndex("assignRecord"));
		assertEquals("2025-10-02 T2,T3", assign.getShareddate() + " " + assign.getSharedWith());
	}

	@Test
	void eocGradebookImportWritesTheGradeTwice() throws Exception
	{
		// The student carries state id 5550004601 and a birth date. The course code 160321 links
		// the course, the eocscales row and the imported record.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,ststateid,stbirthdate) values ('R601','46R','100','2526','Diaz','Di','09','2025-08-11','5550004601','2010-05-01')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,regp1) values ('46R','100','100','2526','4001','ALG1','SMITH, JO','530','2','09','Y',1)",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cofinalweight,cogdfrom) values ('46R','100','ALG1','160321',1,9)",
				"insert into eocscales (eodistrict,eoschool,eoyear,eolow,eohigh,eopercent,eograde,eocorcode,eocourse,eotesttype) values ('46R','700','2526',700,800,92,'A','160321','ALGEBRA I','US-LA-EOC')");
		for (String score : new String[] {"760", "765"}) {
			// The same record is processed twice, once with score 760 and once with 765. Both lie
			// in the 700 to 800 band of the eocscales row, which gives 92 A.
			TestDb.run(con, grTestScoreImportEocLogic.class, "processCsvRecord", "district=46R", "year=2526", "today=12/10/2025", "skipgradebook=false", "usevalidsection=false",
					"adjustschedule=false", "stateCourses:HashMap={\"160321\":\"ALGEBRA I\"}", "assignmentMap:HashMap={}", "uuid=46eoc", "username=admin", "parentUUID=46parent",
					"recordIndex:int=1", "recordArray:String[]=[\"\",\"\",\"100\",\"\",\"5550004601\",\"\",\"\",\"\",\"1\",\"ALGEBRA I\",\"4001\",\"\",\"\",\"\",\"\",\"\",\"" + score + "\",\"160321\"]");
			// After each pass the student's grades row holds 92 A and the birth date from stu0001,
			// which is reached through the state id in the record.
			assertEquals("92 A 2010-05-01", TestDb.one(con, "select grtotgp || ' ' || grmark || ' ' || grbirthdate from grades where grdistrict='46R' and grsidno='R601'"));
		}
		// After the second pass, prev_value holds 92 A, the value written by the first pass.
		assertEquals("92 A", TestDb.one(con, "select prev_value from assign_grade where agdistrict='46R' and sidno='R601'"));
	}
}
