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
			TestDb.exec(con, "insert into schedprdauto (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scstugrade,scabandon,"
					+ "scwhoran,sctimeran,scoverloaded,scsec,scttlstussched) values "
					+ "('5051','c5','100','5501','Adams','Ann','GEO','09','No free period^GALT_COURSE ART','admin','2026-09-01 10:00:00',false,'',3),"
					+ "('5051','c5','100','5501','Adams','Ann','ALG1','09','','admin','2026-09-01 10:00:00',true,'A1',3)");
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
		Vector r = (Vector) rows(JobStart.run(con, AbandonList.class, "getAbandonsByRunNumber", in)).get(0);
		Vector geo = (Vector) rows(r.get(3)).get(0);
		assertEquals("[09, 5501, , , GEO, No free period]", geo.subList(1, 7).toString());
		assertEquals("3", ((HashMap) r.get(4)).get("ttlstusschedI"));
		in = hm(run);
		in.put("ovheadersVector", v("course", "grade", "section"));
		r = (Vector) rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in)).get(0);
		assertEquals("[[ALG1, 09, A1]]", rows(r.get(3)).toString());
		in.put("permissions", "NA");
		assertEquals("You do not have permission view the over loads", ((Vector) rows(JobStart.run(con, OverloadList.class, "getOverLoadsByRunNumber", in)).get(0)).get(1));
	}
}
