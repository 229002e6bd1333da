/*
 * Runs two scheduling jobs against the test database and checks their effects by reading tables
 * back as text. The first seeds district cx rows that carry section X1 in resource, its October
 * and auto copies, schedprd and the grade, block and assignment tables. It then runs the
 * section-change job and expects X1 renumbered to 100006 in every one of them. The second hands
 * one resource row to loadSingleRecord and checks the record and course map it builds. Both tests
 * use the static connection that setUp opens once, so nothing here works before setUp has run.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sched jobs that the other sched tests leave out, on rows of district cx. */
public class SchedLastJobsTest
{
	/**
	 * Shared by both tests and by q; it is opened once in setUp and never closed here.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Flattens a query result into one string: the columns of a row are joined by "|", each row
	 * ends with ";", and a SQL null prints as "null". An empty result gives "", which is what the
	 * table-existence check tests for; two one-column rows give, e.g., "100006;100006;".
	 */
	static String q(String sql) throws Exception
	{
		String s = "";
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					s += (i > 1 ? "|" : "") + rs.getString(i);
				s += ";";
			}
		}
		return s;
	}

	@Test
	void sectionNumbersWithoutTheSchoolPrefixAreRenumberedEverywhere() throws Exception
	{
		// The job's parameters carry no year, so the rows are seeded under the current year and
		// the checks filter on it.
		String y = new getCurrYear(con).getDate();
		// the copies of resource and schedprd that the October and auto-schedule jobs create; dropped again after
		List<String> made = new ArrayList<>();
		// Each copy table is created only if pg_tables lacks it, shaped like its source with
		// defaults, and is recorded so that the finally block drops only the tables this test
		// made.
		for (String[] t : new String[][] { { "resourceoct", "resource" }, { "resourceauto", "resource" }, { "schedprdauto", "schedprd" } })
			if (q("select 1 from pg_tables where tablename='" + t[0] + "'").isEmpty()) {
				TestDb.exec(con, "create table " + t[0] + " (like " + t[1] + " including defaults)");
				made.add(t[0]);
			}
		try {
			// X1 sits in schools 100 and 200 and in every dependent table, while 100005 already
			// carries the school's number. The expected results show that X1 takes the next
			// number, 100006, in both schools.
			TestDb.exec(con,
					"insert into resource (reyear,redistrict,reschool,resection,recourse,revocdistrict,revocschool,reisremote) values "
							+ "('" + y + "','cx','100','X1','CXALG','cx','100',false),('" + y + "','cx','100','100005','CXENG','cx','100',false),"
							+ "('" + y + "','cx','200','X1','CXALG','cx','100',false)",
					"insert into resourceoct (reyear,redistrict,reschool,resection,revocdistrict,revocschool) values ('" + y + "','cx','100','X1','cx','100')",
					"insert into resourceauto (reyear,redistrict,reschool,resection,revocdistrict,revocschool) values ('" + y + "','cx','100','X1','cx','100')",
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec) values ('" + y + "','cx','100','9911','X1'),('" + y + "','cx','200','9912','X1')",
					"insert into schedprdauto (scyear,scdistrict,scschool,scsidno,scsec) values ('" + y + "','cx','100','9911','X1')",
					"insert into schedulechange (scyear,scdistrict,scschool,scsidno,scsec) values ('" + y + "','cx','100','9911','X1')",
					"insert into blocks (blyear,bldistrict,blschool,blno,blresec) values ('" + y + "','cx','100',1,'X1')",
					"insert into grades (grschyear,grdistrict,grschool,grsidno,grsection) values ('" + y + "','cx','100','9911','X1')",
					"insert into assign_grade (agyear,agdistrict,agschool,section) values ('" + y + "','cx','100','X1')",
					"insert into assign (year,district,school,section) values ('" + y + "','cx','100','X1')");
			JobStart.run(con, scChangeSectionNumbersLogic.class, "makeCalls", JobStart.params(new String[] { "makeCall=startSectionChange", "district=cx" }));
			// Renumbered rows keep the old section in rechar0 and get rechangeuser Override; the
			// 100005 row is left alone, with both columns null.
			assertEquals("100|100005|CXENG|null|null;100|100006|CXALG|X1|Override;200|100006|CXALG|X1|Override;",
					q("select reschool,resection,recourse,rechar0,rechangeuser from resource where redistrict='cx' and reyear='" + y + "' order by 1,2"));
			assertEquals("100006;100006;", q("select resection from resourceoct where redistrict='cx' union all select resection from resourceauto where redistrict='cx'"));
			assertEquals("100|100006|SECTIONCHANGE Override;200|100006|SECTIONCHANGE Override;",
					q("select scschool,scsec,scuserchange from schedprd where scdistrict='cx' order by 1"));
			// Each of the six tables holds one X1 row, so six entries of 100006 show that every
			// copy was renumbered.
			assertEquals("100006;100006;100006;100006;100006;100006;",
					q("select scsec from schedprdauto where scdistrict='cx' union all select scsec from schedulechange where scdistrict='cx' "
							+ "union all select blresec from blocks where bldistrict='cx' union all select grsection from grades where grdistrict='cx' "
							+ "union all select section from assign_grade where agdistrict='cx' union all select section from assign where district='cx'"));
		} finally {
			// This runs even when an assertion fails, so a later run starts without the copy
			// tables again.
			for (String t : made)
				TestDb.exec(con, "drop table " + t);
		}
	}

	@Test
	void aMasterScheduleRowIsLoadedWithItsCourse() throws Exception
	{
		// The resource and courses rows match on district cx, school 300 and course CXBIO; the
		// loaded record should take cocorcode 150101 and credit 1.0 from the courses row.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,regp1,remax,revocdistrict,revocschool,"
						+ "reteamid1,reteamid2) values ('5051','cx','300','300001','CXBIO','09','Oak, Ola','T9','02',12,25,'cx','300','T7','T8')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('cx','300','CXBIO',9,'H','2','1',1.0,'150101')");
		HashMap hm = new HashMap();
		try (ResultSet rs = con.createStatement().executeQuery("select * from resource where redistrict='cx' and reschool='300'")) {
			// The cursor is moved to the one row before it is handed over, and the call stays
			// inside the try, so the result set is still open while the job reads it.
			rs.next();
			hm.put("resultSet", rs);
			hm.put("coursesHM", new HashMap());
			PamsData pd = (PamsData) JobStart.run(con, scMastSchedUtility.class, "loadSingleRecord", hm);
			scMastSchedRecord r = (scMastSchedRecord) pd.get_ROWS().get(0);
			// Credit 1.0 comes back as 1, and the state code is the course's cocorcode.
			assertEquals("300001|Oak, Ola|02|12|25|150101|1", r.getSection() + "|" + r.getTeacher() + "|" + r.getPeriod() + "|" + r.getGp1()
					+ "|" + r.getMax() + "|" + r.getStateCode() + "|" + r.getCredit());
			// The second returned row is a map keyed by district, school, course and grade plus A.
			assertEquals("[cx-300-CXBIO-09-A]", ((HashMap) pd.get_ROWS().get(1)).keySet().toString());
		}
	}
}
