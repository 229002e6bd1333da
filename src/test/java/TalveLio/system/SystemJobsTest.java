/*
 * Covers the district system screens one job at a time: audit and delete logs, staff inactivation,
 * communication and request settings, sponsors and switches, calendars, the admin roster, course
 * weights, form options, DMS zones, long tasks, EOC scales, clubs, permissions, Pre-K
 * registrations and test definitions. The class setup seeds every fixture once, each scenario
 * under its own district code. Tests run jobs either through TestDb.run with name=value strings,
 * typed by suffixes such as :bool and :date, or through JobStart.run with a built map. The rows
 * and cell helpers read result grids and are shared with the other system test classes.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SystemJobsTest
{
	static Connection con;

	/**
	 * Seeds every scenario's fixture in one pass. The district code in each insert (s01, e01, c01,
	 * z01 and so on) picks the test that reads it, and that test's filters keep other scenarios'
	 * rows out.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into audit (audate,audistrict,auschool,aulogin,auprog_cat,auprog_name,auprog_perm,auhost_name,auhost_ip,aumessage) values "
						+ "('2025-09-01 10:00','s01','100','jdoe','Grades','grEdit','W','pc1','10.0.0.5','login'),"
						+ "('2025-09-03 10:00','s01','200','asmith','Attendance','atEdit','R','pc2','10.0.0.6','logout'),"
						+ "('2025-09-02 10:00','s02','100','zz','X','Y','R','pc3','10.0.0.7','login')",
				"insert into dellog (dedistrict,deschool,desidno,detable,deuser,detimestamp,dereason,dedata,derecnum) values "
						+ "('s01','100','S1','stu0001','jdoe','2025-09-02 08:00','dup','x',5),('s01','100','S2','discipline','jdoe','2025-09-05 08:00','err','y',6),"
						+ "('s01','200','S3','schedprd','asmith','2025-09-04 08:00','e','z',7)",
				"insert into adminpass (aduser,adid,adprofile,addistrict,adschool,adtea) values ('jdoe','E1','TEA','s01','100','Doe, Jane'),('bsmith','E2','TEA','s01','100','Smith, Bob')",
				"insert into personalinfo (pedistrict,pesid,peleavedate) values ('s01','E1','2025-06-30'),('s01','E2',null)",
				"insert into msoptions (opdistrict,opschool,opmfstart,opmfstop,opsendoldgrades) values ('s01','700','08:00','17:00',true)",
				"insert into longtask (ltuuid,ltdistrict,ltstatus,ltuserid) values ('t-1','s01','RUNNING','')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spprincfname,spprinclname,spfloat0) values ('e01','100','2024','Lincoln','Ann','Smith',1.5),('e01','200','2024','Adams','Bo','Jones',null)",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgsstandard) values ('2024','e01','100','01','STD'),('2024','e01','100','03',null)",
				"insert into adminpass (aduser,addistrict,adcat,adlogtype) values ('admin','e01','System','RW')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clcode,cldescr,clstart,clend,clgr1,clgr2) values "
						+ "('c01','100','2024','10','100','Lincoln cal','2024-08-12','2025-05-23','Y','Y'),('c01','200','2024','10','200','Adams cal','2024-08-12','2025-05-23',null,null)",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spprincfname,spprinclname) values ('c01','100','2024','Lincoln','Ann','Smith'),('c01','200','2024','Adams','Bo','Jones')",
				"insert into adminpass (aduser,adid,adprofile,addistrict,adschool,adtea,adcat,adlogtype,adlogin) values "
						+ "('kim','K1','TEA','c01','100','Kim, K','Grades','RW','pw'),('lee','L1','TEA','c01','300','Lee, L','Grades','RO','pw')",
				"insert into personalinfo (pedistrict,pesid,peemail1,peemailtype1) values ('c01','K1','kim@c01.org','02')",
				"insert into attendancezone (azyear,azdistrict,azschool,azname,azgrade,azzone) values ('2024','z01','100','North','01,02','((30,-91),(30,-90),(31,-90),(31,-91))')",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stsidno,stlname,stfname,staddress911lat,staddress911lon) values "
						+ "('z01','100','2024','01','Z1','Doe','Jan',30.5,-90.5),('z01','100','2024','02','Z2','Roe','Ray',35,-90.5)");
		// q01: a state course with its district scale; m01: permissions and an activity; r01: Pre-K registrations
		TestDb.exec(con,
				"insert into courses (codistrict,cocorcode,cofinalweight,cocomm) values ('q01','160390',30,null),('q01','160391',30,'A')",
				"insert into coursestate (cocode,cocorstate) values ('160390','Geometry'),('160391','Geometry')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom) values ('2024','q01','700','01','09','12','N',93,85,75,67,0)",
				"insert into permission_control (pmdistrict,pmtype,pmname,pmpublish,permuuid) values ('m01','01','Field Trips',true,'p-1'),('m01','01','Photos',false,'p-2')",
				"insert into code (cdcountry,cdstate,cdtype,cdcode,cddescription) values ('XX','XX','permission_code','01','Field Trip')",
				"insert into adminpass (aduser,addistrict,adcat,adlogtype) values ('admin','m01','Activities','RW')",
				"insert into registrationconfig (rcarea,rcscreenname,rcnondistrictasofdate) values ('Non-District Schools','Instructions','2025-09-30')",
				"insert into registrationstudents (rsstudentuuid,rsyear,rssource,rslname,rsfname,rsgrade,rsbirthdate,rsrequestschool,rssignature) values "
						+ "('11111111-1111-1111-1111-111111111111','2025','WEB','Doe','Amy','Pre-Kindergarten','2021-10-01','100,Little Stars','sig'),"
						+ "('22222222-2222-2222-2222-222222222222','2025','WEB','Roe','Ben','Pre-Kindergarten','2021-09-30','200','sig'),"
						+ "('33333333-3333-3333-3333-333333333333','2025','WEB','Zed','Cal','Pre-Kindergarten','2021-09-30','100','')",
				"insert into registrationguardians (rgguardianuuid,rglname,rgfname) values ('44444444-4444-4444-4444-444444444444','Doe','Pat')",
				"insert into registrationrelationship (rlstudentuuid,rlguardianuuid,rlprimary) values ('11111111-1111-1111-1111-111111111111','44444444-4444-4444-4444-444444444444',true)",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spgrpk) values ('r01','100','2025','Lincoln','Y')",
				"insert into registrationnondistrictschools (rnnondistrictschool,rntype,rnage) values ('Little Stars','Private','3')");
	}

	/**
	 * Casts a job result to PamsData and returns its row vector; any other result type fails with
	 * ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Reads one cell as a String. A cell holding a number or a nested table must be read through
	 * rows instead, or the cast fails.
	 */
	static String cell(Object pd, int row, int col)
	{
		return (String) ((Vector) rows(pd).get(row)).get(col);
	}

	@Test
	void auditLogOfTheSchoolsFromADate() throws Exception
	{
		// Of the two s01 audit rows, only the later one falls on or after fromDate, and the school
		// filter 100,200 keeps it. The s02 row lies outside the district, so exactly one row
		// remains, with its login in column 3.
		Object pd = TestDb.run(con, syAuditLogLogic.class, "makeCall", "district=s01", "school=100,200", "fromDate:date=2025-09-02");
		assertEquals(1, rows(pd).size());
		assertEquals("asmith", cell(pd, 0, 3));
	}

	@Test
	void auditLoginsStartWithABlankChoice() throws Exception
	{
		// The two distinct s01 logins follow a leading blank entry, giving three rows. The login
		// that sorts first alphabetically is in row 1 although it was inserted second.
		Object pd = TestDb.run(con, syAuditLogLogic.class, "getLogins", "district=s01");
		assertEquals(3, rows(pd).size());
		assertEquals("", cell(pd, 0, 0));
		assertEquals("asmith", cell(pd, 1, 0));
	}

	@Test
	void deleteLogMapsTheShownTableNameBack() throws Exception
	{
		// The shown name Student Master selects the dellog rows whose detable is stu0001. At
		// school 100 that is the S1 row, and its shown table name comes back in column 3.
		Object pd = TestDb.run(con, syDeleteLogLogic.class, "getdata", "district=s01", "school=100", "table=Student Master");
		assertEquals(1, rows(pd).size());
		assertEquals("S1", cell(pd, 0, 2));
		assertEquals("Student Master", cell(pd, 0, 3));
		pd = TestDb.run(con, syDeleteLogLogic.class, "getTables", "district=s01");
		assertEquals("Schedules", cell(pd, 1, 1));
	}

	@Test
	void inactiveListTakesSeparatedStaffAndUpdateMarksThem() throws Exception
	{
		// The inactive job runs as district s01 from school 700. Both properties are cleared in
		// finally so later tests do not inherit them.
		System.setProperty("talvelio.district", "s01");
		System.setProperty("talvelio.school", "700");
		try {
			// With seperatedonly set, only staff whose leave date precedes asofdate qualify. E1
			// has one and E2 has none, so E1 is the single row.
			Object pd = TestDb.run(con, syInactiveFastLoaderLogic.class, "getList", "district=s01", "school=100", "profile=TEA",
					"seperatedonly:bool=true", "asofdate:date=2025-09-01");
			assertEquals(1, rows(pd).size());
			assertEquals("E1", cell(pd, 0, 3));
			((Vector) rows(pd).get(0)).set(5, "True");
			HashMap hm = new HashMap();
			hm.put("updatedata", pd);
			// Column 5 was set to True before the grid went back as updatedata, so updateList sets
			// adinactive for E1.
			JobStart.run(con, syInactiveFastLoaderLogic.class, "updateList", hm);
			ResultSet rs = con.createStatement().executeQuery("select adinactive from adminpass where adid = 'E1'");
			rs.next();
			assertEquals(true, rs.getBoolean(1));
		} finally {
			System.clearProperty("talvelio.school");
			System.clearProperty("talvelio.district");
		}
	}

	@Test
	void commConfigSavesASchoolOthersTakeTheDistrictRow() throws Exception
	{
		// Saving for school 100 writes that school's own times. School 200 has no row of its own,
		// so it reads the school 700 district row with its 08:00 start.
		Object pd = TestDb.run(con, syCommConfigLogic.class, "processData", "mode=save", "district=s01", "school=100", "opmfstartT=09:00", "opmfstopT=18:00", "opsendoldgrades=false");
		assertEquals("Settings saved successfully.", cell(pd, 0, 0));
		pd = TestDb.run(con, syCommConfigLogic.class, "getData", "district=s01", "school=100");
		assertEquals("09:00", cell(pd, 0, 1));
		assertEquals("false", cell(pd, 0, 21));
		pd = TestDb.run(con, syCommConfigLogic.class, "getData", "district=s01", "school=200");
		assertEquals("08:00", cell(pd, 0, 1));
		// District s09 has no district row, so saveData refuses with the no-settings message.
		pd = TestDb.run(con, syCommConfigLogic.class, "saveData", "district=s09", "school=100");
		assertEquals("No district settings found. Cannot save!", cell(pd, 0, 0));
	}

	@Test
	void requestSettingsSavedAndLoaded() throws Exception
	{
		// Saves the request options for school 100. loadRequestSettings then returns them as name
		// and value rows, which the asserts read by row index.
		TestDb.run(con, syRequestFormLogic.class, "saveRequestSettings", "district=s01", "requestSCH=100", "allowAlternates:bool=true",
				"allowPrinting:bool=false", "allowEditing:bool=true", "spcRequest=Y");
		Object pd = TestDb.run(con, syRequestFormLogic.class, "processData", "mode=loadRequestSettings", "district=s01");
		assertEquals("true", cell(pd, 1, 1));
		assertEquals("false", cell(pd, 2, 1));
		assertEquals("Y", cell(pd, 4, 1));
	}

	/**
	 * Runs a job with talvelio.district set only for the call. The finally block clears it even
	 * when the job throws, so one test's district never carries into the next.
	 */
	static Object asDistrict(String district, Class<?> job, String method, HashMap hm) throws Exception
	{
		System.setProperty("talvelio.district", district);
		try {
			return JobStart.run(con, job, method, hm);
		} finally {
			System.clearProperty("talvelio.district");
		}
	}

	@Test
	void sponsorRecnumsListTheSchoolsAndTheirSigners() throws Exception
	{
		// The two e01 sponsors give three result rows: school rows 0 and 1, with school 200
		// second, and row 2 column 1 holding a nested signers table. Column 4 of that table joins
		// the principal's first and last names with a space.
		Object pd = TestDb.run(con, sponsorEdLogic.class, "getSponsorRecnums", "year=2024", "district=e01");
		assertEquals(3, rows(pd).size());
		assertEquals("200", cell(pd, 1, 1));
		Object sigs = ((Vector) rows(pd).get(2)).get(1);
		assertEquals("Ann Smith", cell(sigs, 0, 4));
	}

	@Test
	void sponsorCopyTakesTheYearOnceAndSwitchesToOtherSchools() throws Exception
	{
		// The first copy of e01 from curryear into nextyear reports both sponsor and switches
		// records copied, and it carries spfloat0 of 1.5 into the new school 100 row.
		Object pd = asDistrict("e01", sponsorEdLogic.class, "copySponsorData",
				JobStart.params(new String[] { "district=e01", "curryear=2024", "nextyear=2025", "mode=copy", "cat=System" }));
		assertEquals("sponsor records copied", cell(pd, 0, 1));
		assertEquals("Switches records copied", cell(pd, 1, 1));
		ResultSet rs = con.createStatement().executeQuery("select spfloat0 from sponsor where spdistrict = 'e01' and spyear = '2025' and spschool = '100'");
		rs.next();
		assertEquals(1.5, rs.getDouble(1));
		// A second copy into the same year finds the sponsor rows already there and stops with the
		// exists message, so the year is copied only once.
		pd = asDistrict("e01", sponsorEdLogic.class, "copySponsorData",
				JobStart.params(new String[] { "district=e01", "curryear=2024", "nextyear=2025", "mode=copy", "cat=System" }));
		assertEquals("2025 Sponsor File Exist for District e01", cell(pd, 0, 1));
		HashMap hm = JobStart.params(new String[] { "district=e01", "curryear=2025", "fromsite=100", "tosite=100,200", "cat=System" });
		// String.format gives the keys rec01 to rec15. Only rec01 is true, so one switches
		// selection is copied from site 100 to sites 100 and 200.
		for (int i = 1; i <= 15; i++) hm.put(String.format("rec%02d", i), i == 1);
		asDistrict("e01", sponsorEdLogic.class, "copySwitches", hm);
		rs = con.createStatement().executeQuery("select swgsstandard from switches where swdistrict = 'e01' and swyear = '2025' and swschool = '200'");
		rs.next();
		assertEquals("STD", rs.getString(1));
		// No further row shows that school 200 received exactly one switches row for the year.
		assertFalse(rs.next());
	}

	@Test
	void sponsorSavedAsNewRecordIsBuiltBack() throws Exception
	{
		// The sponsor fields arrive as element and item pairs in a two-column grid. The apostrophe
		// in the school name checks that the value is stored and read back intact.
		PamsData data = new PamsData();
		data.set_HEADER(new Vector(java.util.List.of("element", "item")));
		data.addRow(new Vector(java.util.List.of("spdistrict", "e02")));
		data.addRow(new Vector(java.util.List.of("spschool", "300")));
		data.addRow(new Vector(java.util.List.of("spyear", "2024")));
		data.addRow(new Vector(java.util.List.of("spname", "O'Neil High")));
		// recnum=0 makes the save create a new record. facility is passed as a parameter rather
		// than in the grid, yet it ends up as the sponsor's facility type.
		HashMap hm = JobStart.params(new String[] { "recnum=0", "year=2024", "district=e02", "school=300", "facility=01", "programs=" });
		hm.put("spdata", data);
		Object pd = JobStart.run(con, sponsorEdLogic.class, "saveSponsorData", hm);
		assertEquals("succeeded", cell(pd, 0, 0));
		// Column 2 of the save result carries the new recnum, which buildSponsorRecord uses to
		// load the record as a SponsorRecord.
		pd = TestDb.run(con, sponsorEdLogic.class, "buildSponsorRecord", "recnum=" + cell(pd, 0, 2));
		com.belbetec.PamsDataTypes.Types.SponsorRecord sp = (com.belbetec.PamsDataTypes.Types.SponsorRecord) ((Vector) rows(pd).get(0)).get(0);
		assertEquals("O'Neil High", sp.getSpname());
		assertEquals("01", sp.getSpfacilitytype());
	}

	@Test
	void calendarDateAddedToTheChosenCalendarsAndListed() throws Exception
	{
		// clcodes=200 limits the added date to the school 200 calendar, so exactly one type 02 row
		// is written, at school 200, with the given start.
		TestDb.run(con, syCalendarLogic.class, "syCalendarLogicLoad", "permissions=RW", "SaveRec=1", "AddADate=1", "year=2024", "district=c01",
				"clcodes=200", "cldescr=Holiday", "cltype=02", "clminutes=0", "clstart:date=2024-11-28", "clend:date=2024-11-29");
		ResultSet rs = con.createStatement().executeQuery("select clschool, clstart from calendar where cldistrict = 'c01' and cltype = '02'");
		rs.next();
		assertEquals("200", rs.getString(1));
		assertEquals("2024-11-28", rs.getString(2));
		assertFalse(rs.next());
		// The list comes back as a nested table in row 0 column 0, one row per c01 calendar; the
		// last column of row 1 joins the school code and the sponsor name.
		Object pd = TestDb.run(con, syCalendarLogic.class, "syCalendarLogicLoad", "permissions=RW", "LoadCalendarList=1", "year=2024", "district=c01");
		Object list = ((Vector) rows(pd).get(0)).get(0);
		assertEquals(2, rows(list).size());
		assertEquals("200 Adams", ((Vector) rows(list).get(1)).lastElement());
		// permissions=NA gets failed back, with no district or year needed.
		pd = TestDb.run(con, syCalendarLogic.class, "syCalendarLogicLoad", "permissions=NA", "LoadCalendarList=1");
		assertEquals("failed", cell(pd, 0, 0));
	}

	@Test
	void calendarPrintListsTheGradesAndCodeMustBeUnique() throws Exception
	{
		// Calendar 100 has clgr1 and clgr2 set to Y, so column 13 lists grades 1,2. Column 10
		// shows the start date in month/day/year form.
		Object pd = TestDb.run(con, syCalendarLogic.class, "buildPrintData", "year=2024", "district=c01", "clcode=100");
		assertEquals("1,2", cell(pd, 0, 13));
		assertEquals("08/12/2024", cell(pd, 0, 10));
		// With CalRecnum=0, code 200, already used by a c01 calendar, returns a message naming
		// that code.
		String msg = (String) TestDb.run(con, syCalendarLogic.class, "checkUniqueCalendarCode", "year=2024", "district=c01", "clcode=200", "CalRecnum=0");
		assertTrue(msg.contains("Calendar Code: 200"));
	}

	@Test
	void systemAdminRosterOfTheSchoolsWithEmail() throws Exception
	{
		// The roster job runs as district c01 from school 700. asDistrict supplies the district,
		// and the finally block clears the school.
		System.setProperty("talvelio.school", "700");
		try {
			// schoollist 100,200 leaves out the school 300 login. Row 1 of the nested main table
			// is the school 100 staff member, and the email in column 22 comes from the
			// personalinfo row whose pesid matches adid K1.
			Object pd = asDistrict("c01", sySystemAdminLogic.class, "getRoster", JobStart.params(new String[] { "schoollist=100,200" }));
			Object main = ((Vector) rows(pd).get(0)).get(1);
			assertEquals(2, rows(main).size());
			assertEquals("Kim, K", cell(main, 1, 3));
			assertEquals("kim@c01.org", cell(main, 1, 22));
		} finally {
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void sponsorListAndItsPrintRows() throws Exception
	{
		// Both c01 sponsors are listed, with the principal in column 4 as last name, comma, first
		// name. The print rows join the school code and name in column 0.
		Object pd = TestDb.run(con, sySponsorListLogic.class, "getData", "district=c01", "school=100,200", "year=2024");
		assertEquals(2, rows(pd).size());
		assertEquals("Jones, Bo", cell(pd, 1, 4));
		pd = TestDb.run(con, sySponsorListLogic.class, "getPrintData", "district=c01", "school=100", "year=2024");
		assertEquals("100 Lincoln", cell(pd, 0, 0));
	}

	@Test
	void weightInsertedButNotWithBothExamKinds() throws Exception
	{
		// The first weightMap holds cwp1 and cwe1. Row 1 column 1 of the reply holds the weight
		// list, and row 1 of that list is the new W40.
		HashMap hm = JobStart.params(new String[] { "mode=insert", "district=w01" });
		hm.put("weightMap", new HashMap(java.util.Map.of("cwtitle", "W40", "cwactive", "true", "cwp1", "40", "cwe1", "20")));
		Object pd = JobStart.run(con, syWeightManagerLogic.class, null, hm);
		Object main = ((Vector) rows(pd).get(1)).get(1);
		assertEquals(2, rows(main).size());
		assertEquals("W40", cell(main, 1, 2));
		// The second map sets both cwe1 and cwce1, and the insert refuses it with the message in
		// row 0's nested table.
		hm.put("weightMap", new HashMap(java.util.Map.of("cwtitle", "W50", "cwe1", "20", "cwce1", "30")));
		pd = JobStart.run(con, syWeightManagerLogic.class, null, hm);
		assertEquals("Course weight cannot have a semester exam and a comprehensive exam", cell(((Vector) rows(pd).get(0)).get(1), 0, 0));
	}

	@Test
	void validFormSavesEveryOptionOfTheDistrict() throws Exception
	{
		// Only two options are passed, yet getList returns 30 rows, with the two saved values
		// first.
		TestDb.run(con, syValidFormLogic.class, "processData", "mode=save", "district=v01", "regSSN=true", "regLastName=false");
		Object pd = TestDb.run(con, syValidFormLogic.class, "getList", "district=v01");
		assertEquals(30, rows(pd).size());
		assertEquals("true", cell(pd, 0, 1));
		assertEquals("false", cell(pd, 1, 1));
	}

	@Test
	void spcSettingsSavedThenUpdated() throws Exception
	{
		// Saving the same district twice, first with turnOffSPC true and then false, must update
		// the one weboptions row; the final assert checks there is only one row and that it holds
		// false.
		for (String off : new String[] { "true", "false" }) {
			HashMap hm = JobStart.params(new String[] { "mode=save", "district=p01", "turnOffSPC:bool=" + off, "regStartDate:date=2026-07-01", "regEndDate:date=2026-08-01" });
			for (String m : new String[] { "offlineMessageHM", "loginMessageHM", "assignmentAMessageBySchoolHM" }) hm.put(m, new HashMap());
			JobStart.run(con, sySPCLogic.class, "processData", hm);
		}
		ResultSet rs = con.createStatement().executeQuery("select wovalue from weboptions where wodistrict = 'p01' and woparameter = 'turnOffSPC'");
		rs.next();
		assertEquals("false", rs.getString(1));
		assertFalse(rs.next());
	}

	@Test
	void dmsZonesCountTheStudentsInsideThePolygon() throws Exception
	{
		// The zone polygon spans latitude 30 to 31 and longitude -91 to -90. The first student at
		// 30.5,-90.5 lies inside and the second at latitude 35 lies outside, so column 2 counts 1.
		Object pd = TestDb.run(con, syDMSSystemLogic.class, "process", "mode=getList", "district=z01", "year=2024", "schools=100");
		assertEquals(1, rows(pd).size());
		assertEquals("North", cell(pd, 0, 1));
		assertEquals("1", String.valueOf(((Vector) rows(pd).get(0)).get(2)));
		// The heat map, given an asofdate, lists both z01 students, whether or not they fall
		// inside the zone.
		HashMap setup = new HashMap(java.util.Map.of("year", "2024", "district", "z01", "schools", "100", "asofdate", java.sql.Date.valueOf("2024-10-01")));
		HashMap hm = JobStart.params(new String[] { "process=students" });
		hm.put("setupparams", setup);
		pd = JobStart.run(con, syDMSHeatMapLogic.class, null, hm);
		assertEquals(2, rows(((Vector) rows(pd).get(0)).get(0)).size());
	}

	@Test
	void longTaskCancelMarksTheTask() throws Exception
	{
		// The record's uuid is written by reflection through setAccessible, pointing it at the
		// seeded RUNNING task t-1; cancel then moves that task to CANCEL.
		com.belbetec.PamsDataTypes.Types.LongTaskRecord record = new com.belbetec.PamsDataTypes.Types.LongTaskRecord();
		java.lang.reflect.Field f = record.getClass().getDeclaredField("uuid");
		f.setAccessible(true);
		f.set(record, "t-1");
		HashMap hm = JobStart.params(new String[] { "mode=cancel" });
		hm.put("record", record);
		JobStart.run(con, LongTaskRunLogic.class, null, hm);
		ResultSet rs = con.createStatement().executeQuery("select ltstatus from longtask where ltuuid = 't-1'");
		rs.next();
		assertEquals("CANCEL", rs.getString(1));
	}

	@Test
	void displayFormSaveInsertsThenUpdatesTheOptions() throws Exception
	{
		// The first save inserts the options, and the second updates parentPhone to false. Loading
		// returns 23 option rows, and the loop finds parentPhone by name rather than by position.
		TestDb.run(con, syDisplayFormLogic.class, "processData", "mode=save", "district=s01", "parentPhone=true", "schedFrom=2026-08-01");
		TestDb.run(con, syDisplayFormLogic.class, "processData", "mode=save", "district=s01", "parentPhone=false");
		Object pd = TestDb.run(con, syDisplayFormLogic.class, "processData", "district=s01");
		assertEquals(23, rows(pd).size());
		String phone = null;
		for (Object r : rows(pd))
			if ("parentPhone".equals(((Vector) r).get(0))) phone = (String) ((Vector) r).get(1);
		assertEquals("false", phone);
	}

	@Test
	void eocScaleFollowsTheDistrictScaleAndIsCopiedToANewYear() throws Exception
	{
		// Row 2 column 1 of the q01 course list reads Geometry-ALT.
		Object pd = TestDb.run(con, syEOCScalesLogic.class, null, "mode=courses", "district=q01");
		assertEquals("Geometry-ALT", cell(pd, 2, 1));
		// newScale builds 101 rows. The switch from A to B between rows 7 and 8, and the F at row
		// 100, agree with one row per percent from 100 down to 0 against the switches cut-offs: A
		// from 93, B from 85.
		pd = TestDb.run(con, syEOCScalesLogic.class, null, "mode=newScale", "district=q01", "year=2024", "permissions=RW", "course=Geometry", "code=160390");
		assertEquals(101, rows(pd).size());
		assertEquals("800", cell(pd, 0, 1));
		assertEquals("A", cell(pd, 7, 3));
		assertEquals("B", cell(pd, 8, 3));
		assertEquals("F", cell(pd, 100, 3));
		// copyScale writes the scale under newyear. getScale with permissions=NA then returns no
		// rows, even though the copy exists.
		pd = TestDb.run(con, syEOCScalesLogic.class, null, "mode=copyScale", "district=q01", "year=2024", "permissions=RW", "course=Geometry", "code=160390",
				"newyear=2025", "newcourse=Geometry", "newcode=160390");
		assertEquals(101, rows(pd).size());
		pd = TestDb.run(con, syEOCScalesLogic.class, null, "mode=getScale", "district=q01", "year=2025", "permissions=NA", "course=Geometry", "code=160390");
		assertEquals(0, rows(pd).size());
	}

	@Test
	void clubActivityInsertedByAWriterAndListedWithItsPermissionNames() throws Exception
	{
		// The seeded adminpass row gives admin Activities RW in m01. The activity lists two
		// permission uuids.
		HashMap hm = JobStart.params(new String[] { "mode=insert", "district=m01", "school=100", "year=2024", "cat=Activities", "prog=clubs" });
		hm.put("ActivityMap", new HashMap(java.util.Map.of("satype", "C", "sacode", "CHESS", "satitle", "Chess Club", "sapermuuid", "p-1,p-2")));
		// Run as district m01, the insert returns an empty message table in row 0 and the activity
		// list in row 1, where column 8 holds Field Trips.
		Object pd = asDistrict("m01", syClubSportManagerLogic.class, null, hm);
		assertEquals(0, rows(((Vector) rows(pd).get(0)).get(1)).size());
		Object main = ((Vector) rows(pd).get(1)).get(1);
		assertEquals(2, rows(main).size());
		assertEquals("Chess Club", cell(main, 1, 6));
		assertEquals("Field Trips", cell(main, 1, 8));
		// The same map run as district m09, which has no adminpass row, answers with the
		// permission message.
		pd = asDistrict("m09", syClubSportManagerLogic.class, null, hm);
		assertTrue(cell(((Vector) rows(pd).get(0)).get(1), 0, 0).startsWith("You do not have permission"));
	}

	@Test
	void permissionsAddedOnceListedWithTheirTypeAndHiddenWhenInactive() throws Exception
	{
		// The second insert differs only in letter case and gets back the value checked in column
		// 1, so Media is added once.
		assertEquals("success", cell(TestDb.run(con, syPermissionEditorLogic.class, null, "process=insert", "district=m01", "addtype=01", "addname=Media", "pmpublish:bool=true"), 0, 0));
		assertEquals("e001679", cell(TestDb.run(con, syPermissionEditorLogic.class, null, "process=insert", "district=m01", "addtype=01", "addname=MEDIA"), 0, 1));
		// Marking p-2 inactive leaves Field Trips and Media in the m01 list. Row 0 column 0 joins
		// type 01 with its code description.
		TestDb.run(con, syPermissionEditorLogic.class, null, "process=inactive", "pminactive:bool=true", "permuuid=p-2");
		Object pd = TestDb.run(con, syPermissionEditorLogic.class, null, "district=m01");
		assertEquals(2, rows(pd).size());
		assertEquals("01 Field Trip", cell(pd, 0, 0));
		assertEquals("Media", cell(pd, 1, 1));
	}

	@Test
	void preKRegistrationsCountedByAgeOnTheAsOfDate() throws Exception
	{
		// The as-of date comes from the registrationconfig row. Of school 100's registrations, the
		// first was born one day later than the others and is three on that date. The counts row
		// holds a single 1.
		Object pd = TestDb.run(con, syORSPreKReportLogic.class, null, "mode=getData", "year=2025", "school=100");
		Object counts = rows(pd).get(0);
		assertEquals(List.of("Pre-Kindergarten", 0, 0, 0, 1, 0), ((Vector) rows(counts).get(0)));
		// fieldClicked=three lists that child at age 3, with the primary guardian from
		// registrationrelationship and the requested school as stored.
		pd = TestDb.run(con, syORSPreKReportLogic.class, null, "mode=getDetailedList", "year=2025", "district=r01", "school=100", "fieldClicked=three");
		assertEquals(List.of("Doe, Amy", "10/01/2021", 3, "Doe, Pat", "", "100,Little Stars"), rows(pd).get(0));
		// Row 1 joins the non-district school's name with its type.
		pd = TestDb.run(con, syORSPreKReportLogic.class, null, "mode=getRegistrationSchools", "year=2025", "district=r01");
		assertEquals("Little Stars,Private", cell(pd, 1, 1));
	}

	@Test
	void testDefinitionWithItsFieldsImportLayoutAndCopy() throws Exception
	{
		// addTest returns the test tree, and row 0 column 9 holds the new type uuid that the later
		// calls use.
		HashMap hm = JobStart.params(new String[] { "mode=addTest", "country=US", "state=LA", "label=DIBELS", "version=8" });
		Object pd = asDistrict("t01", syTestDefinitionLogic.class, null, hm);
		String type = cell(((Vector) rows(pd).get(0)).get(0), 0, 9);
		for (String label : new String[] { "Score", "Level" })
			asDistrict("t01", syTestDefinitionLogic.class, null, JobStart.params(new String[] { "mode=addNode", "country=US", "state=LA", "typeuuid=" + type, "label=" + label }));
		// addImport builds a three-row layout, one row more than the two nodes added. Row 0 column
		// 13 is -1 and row 2 column 4 is the Level node.
		pd = asDistrict("t01", syTestDefinitionLogic.class, null, JobStart.params(new String[] { "mode=addImport", "country=US", "state=LA", "typeuuid=" + type }));
		Object layout = ((Vector) rows(pd).get(0)).get(0);
		assertEquals(3, rows(layout).size());
		assertEquals("-1", cell(layout, 0, 13));
		assertEquals("Level", cell(layout, 2, 4));
		// copyTest makes a new test under the given label, and row 0 column 4 of the copied tree
		// shows that label.
		pd = asDistrict("t01", syTestDefinitionLogic.class, null, JobStart.params(new String[] { "mode=copyTest", "country=US", "state=LA", "typeuuid=" + type, "label=DIBELS 9" }));
		Object tree = ((Vector) rows(pd).get(0)).get(0);
		assertEquals("DIBELS 9", cell(tree, 0, 4));
		assertEquals("2", cell(tree, 2, 12));
		assertEquals("1", cell(((Vector) rows(pd).get(0)).get(1), 0, 20));
	}
}
