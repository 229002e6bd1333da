/*
 * Drives the Louisiana state-report jobs end to end against a test database: calendar export,
 * state-ID import and its report, UID export, CUR classes, PEP staff records and SIS student
 * records. Each test seeds its own district's rows and runs a getData, getList or build method
 * through TestDb or JobStart. Where there is an export step, the test feeds that result back under
 * data to get the fixed-width text. The nested and cell helpers look columns up by header name
 * rather than by position.
 */
package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscManualTrans;
import TalveLio.sis.louisiana.siLACURLogic;
import TalveLio.sis.louisiana.siLACalendarLogic;
import TalveLio.sis.louisiana.siLAPEPLogic;
import TalveLio.sis.louisiana.siLASISLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SisJobsTest
{
	@Test
	void calendarExportKeepsEventsOfKnownCalendars() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// One regular calendar (type 10, code A) and two type 20 events: Thanksgiving under
			// code A, and Winter under code B, which no type 10 calendar carries.
			TestDb.exec(con, "insert into calendar(cldistrict,clschool,clyear,cltype,clstart,clend,clgr1,clgr2,clcode,cldescr,clminutes,clperiods,clsemesters) values"
					+ "('L01','100','2526','10','2025-08-11','2026-05-22','Y','Y','A','Regular','360','7','2'),('L01','100','2526','20','2025-11-27','2025-11-28',null,null,'A','Thanksgiving',null,null,null),"
					+ "('L01','100','2526','20','2025-12-22','2026-01-02',null,null,'B','Winter',null,null,null)");
			PamsData pd = (PamsData) TestDb.run(con, siLACalendarLogic.class, "getData", "district=L01", "year=2526", "mode=getdata",
					"sisschool:bool=false", "sisenroll:bool=false");
			// Only two rows come back, the regular calendar and Thanksgiving, so the Winter event
			// under code B is left out.
			assertEquals(2, pd.get_ROWS().size());
			Vector first = (Vector) pd.get_ROWS().get(0);
			// Index 3 joins district and school (L01 and 100), and index 6 writes the start date
			// as MMDDYYYY.
			assertEquals("L01100", first.get(3));
			assertEquals("08112025", first.get(6));
			HashMap hm = new HashMap();
			hm.put("data", pd);
			hm.put("district", "L01");
			// export takes the getData result under data plus the district, and returns one
			// CRLF-ended line per row.
			String out = (String) JobStart.run(con, siLACalendarLogic.class, "export", hm);
			String[] lines = out.split("\r\n");
			assertEquals(2, lines.length);
			// The Thanksgiving line reads SPC, then 2025 as the first year of 2526, L01, L01100,
			// code A, type 20, start 11272025, and then the end date begins.
			assertTrue(lines[1].startsWith("SPC2025L01L01100A2011272025112820"));
			// Every line has the same length, header calendar and event alike.
			assertEquals(lines[0].length(), lines[1].length());
		}
	}

	@Test
	void stateIdsImportedAndReported() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001(stdistrict,styear,stsidno,stlname,stfname) values('U01','2526','0000001','Adams','Amy')");
			HashMap hm = JobStart.params(new String[] {"district=U01", "year=2526", "uuid=u-1", "username=admin"});
			// A header line is followed by comma-separated lines whose eleventh field is a sidno
			// and whose fourteenth is a state ID. Adams' line carries the seeded sidno 0000001 and
			// ID 1234567890. Cole's line carries sidno 0000009, which has no student row, and a
			// five-digit ID.
			String file = "HDR\nID,a,b,Adams,Amy,,,x,x,x,0000001,123,x,1234567890\nID,a,b,Cole,Cy,,,x,x,x,0000009,124,x,12345\n";
			// importData reads the stream with the map built by JobStart.params, whose uuid u-1 is
			// the key getData later uses to find the results.
			siLAUIDImportLogic.importData(con, hm, new ByteArrayInputStream(file.getBytes()));
			ResultSet rs = con.createStatement().executeQuery("select ststateid from stu0001 where stdistrict='U01'");
			rs.next();
			assertEquals("1234567890", rs.getString(1));
			PamsData pd = (PamsData) TestDb.run(con, siLAUIDImportLogic.class, "getData", "district=U01", "year=2526", "uuid=u-1");
			// The report holds two nested tables: the first has one row, and the second holds the
			// line for Cole.
			assertEquals(1, ((PamsData) pd.get_ROWS().get(0)).get_ROWS().size());
			assertEquals("Cole", ((PamsData) pd.get_ROWS().get(1)).getRow(0).get(((PamsData) pd.get_ROWS().get(1)).get_HEADER().indexOf("prlname")));
		}
	}

	/**
	 * Returns the PamsData nested in one cell, found by header name in the given row; a missing
	 * column gives index -1 and Vector.get throws.
	 */
	private static PamsData nested(Object pd, int row, String col)
	{
		PamsData p = (PamsData) pd;
		return (PamsData) ((Vector) p.get_ROWS().get(row)).get(p.get_HEADER().indexOf(col));
	}

	/**
	 * Reads one plain cell by header name, the same way nested does.
	 */
	private static Object cell(PamsData pd, int row, String col)
	{
		return ((Vector) pd.get_ROWS().get(row)).get(pd.get_HEADER().indexOf(col));
	}

	@Test
	void uidExportLeavesOutNonpublicEntriesUnlessAsked() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Adams enters with E1 in grade 09, Brown with NR in grade 00, and Cole with an empty
			// entry code in grade 05.
			TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade,stecode,stethnic) values"
					+ "('U21','100','2526','0000001','Adams','Amy','09','E1','1'),('U21','100','2526','0000002','Brown','Bo','00','NR','0'),('U21','100','2526','0000003','Cole','Cy','05','','2')");
			PamsData pd = (PamsData) TestDb.run(con, siLAUIDExportLogic.class, "getList", "district=U21", "year=2526", "asofdate:date=2025-10-01");
			// Without incNR only two rows come back, so the NR student is left out.
			assertEquals(2, pd.get_ROWS().size());
			// Adams' stethnic 1 is written as the six-flag race string NNNYNN.
			assertEquals("NNNYNN", cell(pd, 0, "race"));
			pd = (PamsData) TestDb.run(con, siLAUIDExportLogic.class, "getList", "district=U21", "year=2526", "asofdate:date=2025-10-01", "incNR:bool=true");
			assertEquals(3, pd.get_ROWS().size());
			// With incNR all three students come back; the second row's grade 00 reads 25, and its
			// year is 2026, the second half of 2526.
			assertEquals("25", cell(pd, 1, "stgrade"));
			assertEquals("2026", cell(pd, 1, "year"));
		}
	}

	@Test
	void curClassesWithStateCodesDatesAndMissingCourses() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Section S1 (ENGLISH I, all four grading periods, both semesters, distance-learning
			// code 2) has a scheduled student and a courses row. Section S2 (ART) has no courses
			// row for cu-2 and no scheduled student.
			TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname,spsisflag) values('C21','100','2526','Oak','Y')",
					"insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade) values('C21','100','2526','0000021','Dunn','Dee','09')",
					"insert into resource(reyear,redistrict,reschool,revocdistrict,revocschool,resection,recourse,regrade,regp1,regp2,regp3,regp4,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,resemester,resemester2,reisremote,recourseuuid,redistlearn) values"
					+ "('2526','C21','100','C21','100','S1','ENGLISH I','09',1,1,1,1,'Y',8,0,8,55,'Y','Y',false,'cu-1','2'),('2526','C21','100','C21','100','S2','ART','09',0,0,0,0,'Y',9,0,9,50,'Y','N',false,'cu-2',null)",
					"insert into schedprd(scyear,scdistrict,scschool,scsidno,scsec) values('2526','C21','100','0000021','S1')",
					"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocorcode,cocorstate,cocredit,couuid,cocorlocalnum,cocomm) values('C21','100','ENGLISH I',9,'120101','English I',1.0,'cu-1','000101','H')",
					"insert into switches(swyear,swdistrict,swschool,swrectype,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) values"
					+ "('2526','C21','100','03','4','09','12','2025-08-11','2025-10-10','2025-10-13','2025-12-19')");
			Object result = TestDb.run(con, siLACURLogic.class, "getData", "mode=list", "district=C21", "year=2526", "asofdate:date=2025-10-01");
			PamsData data = nested(result, 0, "data");
			// Only S1 comes back as a class row.
			assertEquals(1, data.get_ROWS().size());
			assertEquals("120101", cell(data, 0, "Course Code"));
			assertEquals("HR", cell(data, 0, "Course Type"));
			assertEquals("02", cell(data, 0, "DL"));
			// The dates run from grading period 1's start, 08/11/2025, to period 2's end,
			// 12/19/2025, written MMDDYYYY; DL pads redistlearn 2 to 02.
			assertEquals("08112025", cell(data, 0, "StartDate"));
			assertEquals("12192025", cell(data, 0, "EndDate"));
			// The courses row sets no cosemesters, yet the column reads 2.
			assertEquals("2", cell(data, 0, "cosemesters"));
			PamsData errors = nested(result, 0, "errors");
			// A single error row comes back, with code E1.
			assertEquals(1, errors.get_ROWS().size());
			assertEquals("E1", cell(errors, 0, "error"));
			HashMap hm = JobStart.params(new String[] {"district=C21", "year=2526"});
			hm.put("data", data);
			String out = (String) JobStart.run(con, siLACURLogic.class, "export", hm);
			// The CUR record begins CUR10, 2025, C21, C21100, then S1 padded to twenty characters,
			// the state code 120101 and the two dates; near its end comes the local course number
			// 000101, and the record ends in CRLF.
			assertTrue(out.startsWith("CUR102025C21C21100S1                  1201010811202512192025"));
			assertTrue(out.endsWith("000101011N\r\n"));
		}
	}

	@Test
	void pepStaffRecordsAndCount() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Staff T100 has a pay record, a position at site P21100 from 2025-08-01 with object
			// 112 and function 1100, teaches section S7, and has a two-day SK absence from
			// 2025-09-15 to 2025-09-16.
			TestDb.exec(con, "insert into personalinfo(recnum,pedistrict,pesid,pessn,pefirstname,pelastname,pesex,peemployeestatuscode,pehiredate,perace1) values(9501,'P21','T100','951223333','Tom','Teach','M','01','2015-08-01','2-Black')",
					"insert into pestaff(personalrec,schoolyr,expyr,totalsalary,emptype,contractday,minute) values(9501,'2025',10,45000,'1','182','420')",
					"insert into pesitpos(ref,schoolyr,site,begindate,enddate,obj,func,annualminutes,salary1,fund1,salarycode1,siteflag) values(9501,'2025','P21100','2025-08-01','2026-06-30','112','1100',76440,45000,'01','A','Y')",
					"insert into resource(reyear,redistrict,reschool,revocdistrict,revocschool,resection,recourse,regrade,regp1,restaffnum,recourseuuid) values('2526','P21','100','P21','100','S7','ALGEBRA I','09',3,'T100','pc-1')",
					"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocorcode,couuid) values('P21','100','ALGEBRA I',9,'160301','pc-1')",
					"insert into empt0001(etdistrict,etteassn,etsdate,etedate,etdays,etrcode) values('P21','951223333','2025-09-15','2025-09-16',2,'SK')");
			// START mode answers with a one-cell count for the district, here 1.
			assertEquals("1", ((Vector) ((PamsData) TestDb.run(con, siLAPEPLogic.class, "getData", "mode=START", "district=P21", "year=2526",
					"asofdate:date=2025-10-01")).get_ROWS().get(0)).get(0));
			HashMap hm = JobStart.params(new String[] {"sidno=T100", "ssn=951223333", "district=P21", "year=2526", "asofdate:date=2025-10-01",
					"pep100=true", "pep200=true", "pep210=true", "pep300=true", "noload='190100'"});
			miscManualTrans abs = new miscManualTrans("no such section");
			// hmLeft is filled directly so the local absence code SK translates to 01.
			abs.hmLeft.put("SK", "01");
			hm.put("mmtAbsC", abs);
			Object pd = JobStart.run(con, siLAPEPLogic.class, "buildOneStaff", hm);
			assertTrue(((String) cell(nested(pd, 0, "pep100"), 0, "record100")).startsWith("PEP1002025P21      951223333Teach"));
			// The 200 record continues with begin date 08012025, object 112 and function 1100.
			assertTrue(((String) cell(nested(pd, 0, "pep200"), 0, "record200")).startsWith("PEP2002025P21P21100951223333080120251121100"));
			assertEquals("PEP2102025P21P21100951223333               S7                  N100", cell(nested(pd, 0, "pep210"), 0, "record210"));
			// The 300 record gives the start date 09152025, the translated code 01, the end date
			// 09162025 and 2.0 days.
			assertEquals("PEP3002025P21      951223333091520250109162025 2.0", cell(nested(pd, 0, "pep300"), 0, "record300"));
		}
	}

	@Test
	void sisStudentRecordsAndNonpublicWarning() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Adams enters with E1 and Brown with NR, both on 08/11/2025 and both with state IDs.
			TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade,stecode,stedate,stbirthdate,stgender,stethnic,ststateid) values"
					+ "('S21','100','2526','0000031','Adams','Amy','09','E1','2025-08-11','2010-01-02','F','1','5555555555'),('S21','100','2526','0000032','Brown','Bo','09','NR','2025-08-11','2010-01-02','M','0','5555555556')");
			Date asof = java.sql.Date.valueOf("2025-10-01");
			HashMap hm = JobStart.params(new String[] {"district=S21", "year=2526", "sidno=0000031"});
			hm.put("asofdate", asof);
			// entrycodes is read from the entry_codes manual over the same connection.
			hm.put("entrycodes", new manReader(new PCLDataLink(con)).getHashMap("entry_codes"));
			HashMap cal = new HashMap();
			// buildOneStudent needs the lookups the full job would hand it: calcodes maps calendar
			// A to school 100, grades 09 to 12, and its start and end dates. The other maps are
			// empty, and the code stores are read for S21 at the as-of date.
			cal.put("A", new Vector(Arrays.asList("100", "09,10,11,12", "08112025", "05222026")));
			hm.put("calcodes", cal);
			hm.put("calrec", new HashMap());
			hm.put("cep", new HashMap());
			hm.put("traCS", new isInCodeStore(asof, con, "S21", "SPEC", "'TRA'"));
			hm.put("migrant", new isInCodeStore(asof, con, "S21", "PROGRAMS", "'MIG'"));
			hm.put("programs", new isInCodeStore(asof, con, "S21", "PROGRAMS", "'01'"));
			hm.put("sponsorprog", new PamsData());
			hm.put("altschool", new PamsData());
			Object pd = JobStart.run(con, siLASISLogic.class, "buildOneStudent", hm);
			// The 010 record starts with SIS, S21, 010, the sidno 0000031, the state ID and then
			// the last name.
			assertTrue(((String) cell(nested(pd, 0, "record010"), 0, "record010")).startsWith("SISS210100000031  5555555555        ADA"));
			// The 040 record carries 20252026, school S21100, entry date 08112025, code E1 and
			// grade 09.
			assertTrue(((String) cell(nested(pd, 0, "record040"), 0, "record040")).startsWith("SISS210400000031  555555555520252026S2110008112025E109"));
			assertEquals("W06", cell(nested(pd, 0, "warnings"), 0, "errorcode"));
			hm.put("sidno", "0000032");
			// The same lookups serve a second call for Brown; the NR entry gives warning W01 and
			// no 040 record.
			pd = JobStart.run(con, siLASISLogic.class, "buildOneStudent", hm);
			assertEquals("W01", cell(nested(pd, 0, "warnings"), 0, "errorcode"));
			assertEquals(0, nested(pd, 0, "record040").get_ROWS().size());
		}
	}
}
