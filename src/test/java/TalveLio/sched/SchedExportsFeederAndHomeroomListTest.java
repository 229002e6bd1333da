/*
 * Runs five sched jobs on district 66d over rows seeded once. Three grade 09 students at school
 * 100 are in ALG1 and ENG1 sections taught by T1. One grade 11 student at school 800 is in a dual
 * enrollment course (cocomm D) whose section carries a room, a vocational school and a course
 * uuid. Each test reads the job's PamsData by position. Some tests add rows of their own, such as
 * a programs row, a homeroom value for 6621 and a sending school student, and these stay visible
 * to the rest of the class.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66d: the end-of-course rows' homeless flag, the dual enrollment list off the web, the feeder's roll of a student the sending school lacks, the homeroom list without a date, the LimeLight classes of filtered-out students. */
class SchedExportsFeederAndHomeroomListTest
{
	static Connection con;

	/**
	 * Casts a job result to PamsData and returns its row Vector.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// School 800's V1 section matches the ENGDE course through recourseuuid and couuid, and it
		// is the only section with a room and a vocational district and school; the dual
		// enrollment test expects those values back.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic) values "
						+ "('5051','66d','100','6621','Abel','Ann','09','F','W'),('5051','66d','100','6622','Boyd','Bo','09','M','W'),"
						+ "('5051','66d','100','6623','Cobb','Cy','09','M','W'),('5051','66d','800','6601','Ames','Al','11','M','W')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,resemester,regp1,reroom,"
						+ "revocschool,revocdistrict,recourseuuid) values ('5051','66d','100','E1','ALG1','09','Smith','T1','01','Y',2,'','','',''),"
						+ "('5051','66d','100','E2','ENG1','09','Smith','T1','02','Y',1,'','','',''),"
						+ "('5051','66d','800','V1','ENGDE','11','Hall','T8','03','Y',1,'LAB','800','66d','66d-u1')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,couuid) values ('66d','100','ALG1',9,'','160301',''),"
						+ "('66d','100','ENG1',9,'','100301',''),('66d','800','ENGDE',11,'D','','66d-u1')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scclsprd,scgrdprd,scclsrm) values "
						+ "('5051','66d','100','6621','ALG1','09','E1','Smith','01','1',''),('5051','66d','100','6622','ALG1','09','E1','Smith','01','1',''),"
						+ "('5051','66d','100','6623','ENG1','09','E2','Smith','02','1',''),('5051','66d','800','6601','ENGDE','11','V1','Hall','03','1','LAB')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('66d','T1','Smith','Sam')");
	}

	@Test
	void endOfCourseRowsFlagHomelessByTheHomelessCodes() throws Exception
	{
		// 6621 is migrant (21), 6623 homeless (48)
		TestDb.exec(con, "insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0) values ('5051','66d','100','6621','21'),('5051','66d','100','6623','48')");
		// create_Ltable_vector returns its per-school tables in the seventh element, a HashMap
		// keyed by school number.
		PamsData r = (PamsData) TestDb.run(con, scEndCourseExportLogic.class, "makeCalls", "makeCall=create_Ltable_vector", "permissions=RW", "Year=5051",
				"District=66d", "schoolList=100", "AsOfDate=2050-09-01", "tsdlformatBool:bool=false", "useSisschBool:bool=false", "wholestunameB:bool=false",
				"distUploadBool:bool=false", "semesters=1");
		PamsData school = (PamsData) ((HashMap) rows(r).get(6)).get("100");
		TreeMap<String, String> bySidno = new TreeMap<>();
		// The first cell of the school table's first row is a HashMap of sections to row Vectors.
		// Every row is keyed by sidno (column 7), and columns 16 and 19 are joined so one string
		// shows both flags.
		for (Object sect : ((HashMap) ((Vector) school.get_ROWS().get(0)).get(0)).values())
			for (Object row : (Vector) sect)
				bySidno.put(((Vector) row).get(7).toString(), ((Vector) row).get(16) + "" + ((Vector) row).get(19));
		// migrant and homeless
		assertEquals("{6621=YN, 6622=NN, 6623=NY}", bySidno.toString());
	}

	@Test
	void dualEnrollmentListOffTheWebListsTheSchoolsStudents() throws Exception
	{
		// fieldnames is passed as a JSON-style Vector. honors=D with schools=800 returns only
		// 6601. After the student's own fields, the row holds section, teacher, staff id, course,
		// grade, room, period, scgrdprd, and the vocational school and district.
		PamsData r = (PamsData) TestDb.run(con, scDualEnrollRecords.class, "getList", "fieldnames:Vector=[\"school\",\"name\",\"sidno\"]", "logname=admin",
				"asofdateD:date=2050-09-01", "year=5051", "district=66d", "stugrades=", "honors=D", "fromweb:bool=false", "schools=800");
		assertEquals("[[800, Ames Al, 6601, 11, W, M, V1, Hall, T8, ENGDE, 11, LAB, 03, 1, 800, 66d]]", r.get_ROWS().toString());
	}

	@Test
	void feederDoesNotCountAStudentTheSendingSchoolLacks() throws Exception
	{
		// 6611 is at sending school 050 with 100 as its next school. 6699 is in the request but
		// has no stu0001 row.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stnextschool) values ('5051','66d','050','6611','Dale','Di','08','F','100')");
		// The first result row lists the students that were refused, each with its error. The
		// third holds 1, counting only 6611.
		Vector r = rows(TestDb.run(con, scFeederProgLogic.class, "makeCalls", "rollStudentRecords=", "permissions=RW", "logname=admin",
				"nextstusVector:Vector=[[true,\"Dale\",\"6611\",\"\"],[true,\"Gray\",\"6699\",\"\"]]", "nextheadersVector:Vector=[\"sel\",\"name\",\"sidno\",\"error\"]",
				"stuInfoHM:HashMap<Vector>={\"6611\":[\"08\",\"09\"],\"6699\":[\"08\",\"09\"]}", "clearBus=false", "matchSidno=false", "matchNextSchoolOnly=false",
				"csped:bool=false", "curryear=5051", "newyear=5152", "district=66d", "fromschool=050", "toschool=100", "gradelist=08"));
		assertEquals("[[true, Gray, 6699, Student record not found in the sending school.]]|1", r.get(0) + "|" + r.get(2));
	}

	@Test
	void homeroomListWithoutADateListsTodaysHomerooms() throws Exception
	{
		// With no date passed, the list has one row per homeroom value among school 100's
		// students: H9 for 6621 and an empty value for the others.
		TestDb.exec(con, "update stu0001 set sthomeroom='H9' where stdistrict='66d' and stsidno='6621'");
		PamsData r = (PamsData) TestDb.run(con, scHomeroomRosterPrintLogic.class, "getList", "year=5051", "district=66d", "school=100");
		assertEquals("[[H9, 100, 66d], [, 100, 66d]]", r.get_ROWS().toString());
	}

	@Test
	void limeLightSendsNoClassesWhenTheSpedFilterLeavesNoStudents() throws Exception
	{
		// With spedonlyBool true and spedCodes empty, no students remain, so the third and fourth
		// result tables are both empty.
		Vector r = rows(TestDb.run(con, scLimeLightLogic.class, "makeCalls", "getRosterData=", "showemptytable=false", "spedonlyBool=true", "year=5051",
				"district=66d", "school=100", "semesters=", "grades=", "spedCodes=", "asofdateD:date=2050-09-01"));
		assertEquals("0|0", rows(r.get(2)).size() + "|" + rows(r.get(3)).size());
	}
}
