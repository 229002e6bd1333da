package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** District c3: section 3001 (ENG3, teacher 530) with students 7301 and 7302, an assignment and their term grades. */
public class GradesMoreJobsTest
{
	static Connection con;
	static final String[] AT = {"district=c3", "school=100", "year=2526"};

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('7301','c3','100','2526','Adams','Ann','09','2025-08-11'),('7302','c3','100','2526','Baker','Bob','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote,reroom) "
						+ "values ('c3','100','100','2526','3001','ENG3','SMITH, JO','530','1','09','Y',false,'12')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sctea,scclsprd,scclsrm) values "
						+ "('c3','100','2526','7301','3001','530','ENG3','1','SMITH, JO','1','12'),('c3','100','2526','7302','3001','530','ENG3','1','SMITH, JO','1','12')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('c3','100','ENG3',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) "
						+ "values ('c3','100','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19')",
				"insert into assign (district,school,year,marking_period,section,name,max_value,order_index,display,assignuuid,assign_type_name) values "
						+ "('c3','100','2526','P111','3001','Quiz 1','100',0,'N','c3000000-0000-0000-0000-000000000001','Tests')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,base_value,adjusted_value) values "
						+ "('c3','100','2526','3001','P111','7301',1,'Quiz 1','c3000000-0000-0000-0000-000000000001','95','95'),"
						+ "('c3','100','2526','3001','P111','7302',1,'Quiz 1','c3000000-0000-0000-0000-000000000001','55','55')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher,grisimport) values "
						+ "('c3','100','2526','7301','3001','P','1','1',95,'A','ENG3','09','SMITH, JO',false),('c3','100','2526','7302','3001','P','1','1',55,'F','ENG3','09','SMITH, JO',false)",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('c3','100','2526','C3 HIGH')");
	}

	static PamsData run(Class<?> job, String method, Object... pairs) throws Exception
	{
		HashMap hm = JobStart.params(AT);
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i] instanceof String && ((String) pairs[i]).contains("=")) hm.putAll(JobStart.params(new String[]{(String) pairs[i]}));
			else hm.put(pairs[i], pairs[++i]);
		}
		return (PamsData) JobStart.run(con, job, method, hm);
	}

	static secAdd school()
	{
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("c3");
		sa.setSchool("100");
		return sa;
	}

	static Object one(String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static Object cell(PamsData pd, int row, String col) throws Exception
	{
		return pd.getRow(row).get(pd.get_HEADER().indexOf(col));
	}

	static List<String> strings(List<?> l)
	{
		return l.stream().map(String::valueOf).collect(Collectors.toList());
	}

	@Test
	void importedGradesListEachImportedCourseByYear() throws Exception
	{
		TestDb.exec(con, "insert into grades (grdistrict,grschool,grschyear,grsidno,grrectype,grrecperiod,grtotgp,grmark,grcorlocal,grgrade,grteacher,grisimport) values "
				+ "('c3','100','2425','7301','F','1',88,'b','ALG1','08','JONES MARY',true)");
		studentRecord ann = new studentRecord();
		ann.setStdistrict("c3");
		ann.setStsidno("7301");
		PamsData pd = run(grAllStudentGrades.class, "getImportedGrades", "run", false, "student", ann);
		assertEquals(Arrays.asList("2425", "08", "ALG1", "88 B", "JONES, M."), Arrays.asList(cell(pd, 0, "Year"), cell(pd, 0, "Grd"), cell(pd, 0, "Course"), cell(pd, 0, "F1"), cell(pd, 0, "Teacher")));
	}

	@Test
	void assignmentsOfTheSectionAndTerm() throws Exception
	{
		PamsData pd = run(grAssignmentManager.class, "getAssignmentsPD", "section=3001", "term=P111");
		assertEquals(1, pd.getRowCount());
		assertEquals("Quiz 1", ((com.belbetec.PamsDataTypes.Types.assignmentRecord) pd.getRow(0).get(0)).getName());
	}
}
