package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.auto.AbandonList;
import TalveLio.auto.OverloadList;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on rows of district c5. */
public class SchedMoreJobsTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('5051','c5','100','5501','Adams','Ann','09','F','W','2020-08-10'),('5051','c5','100','5502','Brown','Bob','10','M','B','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,"
						+ "resemester,resemester2,resemester3,resemester4,renumperiods,revocdistrict,revocschool) values "
						+ "('5051','c5','100','A1','ALG1','09','Smith','T1','01','101',25,2,1,'Y','Y','','','1','c5','100'),"
						+ "('5051','c5','100','E1','ENG1','09','Jones','T2','02','102',20,1,0,'Y','','','','1','c5','100')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('c5','100','ALG1',9,'','2','1',1.0,'160301'),('c5','100','ENG1',9,'','1','1',0.5,'100301')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname) values "
						+ "('5051','c5','100','5501','ALG1','09','A1','Smith','T1','01','1','101','Adams','Ann'),"
						+ "('5051','c5','100','5501','ALG1','09','A1','Smith','T1','01','2','101','Adams','Ann'),"
						+ "('5051','c5','100','5502','ALG1','09','A1','Smith','T1','01','1','101','Brown','Bob'),"
						+ "('5051','c5','100','5501','ENG1','09','E1','Jones','T2','02','1','102','Adams','Ann'),"
						+ "('5051','c5','100','5502','ENG1','09','','','','','','','Brown','Bob')");
	}

	static HashMap hm(Object... kv)
	{
		HashMap h = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	static Object job(Class<?> c, String method, Object... kv) throws Exception
	{
		return JobStart.run(con, c, method, hm(kv));
	}

	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	static Vector v(Object... s)
	{
		return new Vector(java.util.Arrays.asList(s));
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String q(String sql) throws Exception
	{
		String s = "";
		try (java.sql.ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					s += (i > 1 ? "|" : "") + rs.getString(i);
				s += ";";
			}
		}
		return s;
	}

	// ---- the auto scheduler's table, its abandons and overloads

	static synchronized void autoTable() throws Exception
	{
		if (q("select 1 from pg_tables where tablename='schedprdauto'").isEmpty()) {
			job(scCreateAutoSchedDBase.class, "createTheDBase", "createIndexesBool", true);
			TestDb.exec(con, "insert into schedprdauto (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scgrade,scstugrade,scabandon,"
					+ "scwhoran,sctimeran,scoverloaded,scsec,scttlstussched) values "
					+ "('5051','c5','100','5501','Adams','Ann','GEO','09','09','No free period^GALT_COURSE ART','admin','2026-09-01 10:00:00',false,'',3),"
					+ "('5051','c5','100','5501','Adams','Ann','ALG1','09','09','','admin','2026-09-01 10:00:00',true,'A1',3)");
		}
	}

	@Test
	void theAutoSchedulersTableIsMadeFromTheSchedules() throws Exception
	{
		autoTable();
		assertEquals("scoverloaded|boolean;", q("select column_name,data_type from information_schema.columns where table_name='schedprdauto' and column_name='scoverloaded'"));
		assertEquals("sccor|text;", q("select column_name,data_type from information_schema.columns where table_name='schedprdauto' and column_name='sccor'"));
	}

	@Test
	void aRunsAbandonsAndOverloads() throws Exception
	{
		autoTable();
		Object[] run = { "permissions", "RO", "year", "5051", "district", "c5", "school", "100", "whoran", "admin", "whenran", "2026-09-01 10:00:00",
				"origin", "auto", "includeLeaveCodes", false };
		HashMap in = hm(run);
		in.put("abheadersVector", v("name", "grade", "sidno", "gpa", "prevgpa", "course", "suggestion", "hole", "team", "recnum", "alt"));
		Vector r = rows(JobStart.run(con, AbandonList.class, "getAbandonsByRunNumber", in));
		Vector geo = (Vector) rows(r.get(3)).get(0);
		assertEquals("[09, 5501, , , GEO, No free period]", geo.subList(1, 7).toString());
		assertEquals("3", ((HashMap) r.get(4)).get("ttlstusschedI"));
		in = hm(run);
		in.put("ovheadersVector", v("course", "grade", "section"));
		r = rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in));
		assertEquals("[[ALG1, 09, A1]]", rows(r.get(3)).toString());
		// the run's students
		in = hm(run);
		in.putAll(hm("permissions", "RW", "debug", false, "orderby", "scsidno", "timeran", "2026-09-01 10:00:00"));
		assertEquals("5501", rows(JobStart.run(con, TalveLio.auto.scAutoSchedLogic.class, "getSidnoListForARun", in)).get(3));
		in.put("permissions", "NA");
		assertEquals("You do not have permission view the over loads", rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in)).get(1));
	}

	// ---- imports, loaders and utilities

	@Test
	void itinerantTeachersAreReadFromTheImportFile() throws Exception
	{
		// the import pads the district to three characters: c55
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pessn) values ('c55','T7','Ito','Ida','111223333')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocorcode) values ('c55','100','ITIN',9,'999998')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('5051','c55','100','High')");
		java.io.File csv = java.io.File.createTempFile("itin", ".csv");
		java.nio.file.Files.writeString(csv.toPath(), "sch,last,first,ssn,objf\n100,Ito,Ida,111-22-3333,1100\n100,Nobody,X,999-99-9999,11A\n200,Ito,Ida,111-22-3333,1100\n");
		for (Class<?> c : new Class<?>[] { reImportItenerateTeachersLogic.class, reImportItenernateTeachersLogic.class }) {
			Vector r = (Vector) rows(job(c, "makeCalls", "makecall", "createTableVector", "schoolyear", "5051", "district", "c55", "classperiod", "05",
					"semesters", "1,2", "importpath", csv.getPath())).get(1);
			assertEquals("[true, c55, 100, Ito Ida, 111223333, T7, 1100, ITIN, 09, NA, 05, Y, Y, , , ]", r.get(0).toString());
			assertEquals("OBJFUNCT MUST BE NUMERIC,SSN NOT IN HR", ((Vector) r.get(1)).get(15));
			assertEquals(2, r.size());		// school 200 has no sponsor row
		}
	}

	@Test
	void theABScheduleTitlesWithTheirDays() throws Exception
	{
		TestDb.exec(con, "insert into scabschedule (scabyear,scabdistrict,scabschool,scabtitle,scabtue,scabthu) values "
				+ "('5051','c5','100','A day',true,false),('5051','c5','100','B day',false,true)");
		PamsData r = (PamsData) job(scABScheduleLogic.class, "makeCalls", "readABDOWHeaderRecords", "", "permissions", "RW", "year", "5051",
				"district", "c5", "school", "100");
		assertEquals("[false, c5, 100, A day, Y, Y, Y, , Y, ]", r.get_ROWS().get(0).toString());
		assertEquals("[false, c5, 100, B day, Y, , Y, Y, Y, ]", r.get_ROWS().get(1).toString());
	}

	// ---- alternate schedules

	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	@Test
	void theAlternateRosterTeacherListCountsEachSemester() throws Exception
	{
		Vector r = rows(job(scAlternateScheduleRosters.class, "process", "mode", "teaList", "year", "5051", "district", "c5", "schools", "100",
				"periods", "", "semes", "1", "asofdate", ASOF, "original", true));
		// Smith's A1: two students in semester 1, one in 2; Jones's E1: one in semester 1
		assertEquals("[Jones, T2, ENG1, 09, E1, 02, 102, Y, N, N, N, 1, 0, 0, 0, 100, c5, 1]", r.get(0).toString());
		assertEquals("[Smith, T1, ALG1, 09, A1, 01, 101, Y, Y, N, N, 2, 1, 0, 0, 100, c5, 1]", r.get(1).toString());
	}

	@Test
	void theAlternateSchedulersStudentList() throws Exception
	{
		Vector r = rows(job(scAlternateSchedulerLogic.class, "process", "mode", "stuList", "year", "5051", "district", "c5", "schools", "100",
				"grades", "09", "activeOnly", true, "asOfDate", ASOF));
		assertEquals(1, r.size());
		assertEquals("Adams", ((Vector) r.get(0)).get(0));
	}
}
