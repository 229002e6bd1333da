package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SystemJobsTest
{
	static Connection con;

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
				"insert into longtask (ltuuid,ltdistrict,ltstatus) values ('t-1','s01','RUNNING')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spprincfname,spprinclname,spfloat0) values ('e01','100','2024','Lincoln','Ann','Smith',1.5),('e01','200','2024','Adams','Bo','Jones',null)",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgsstandard) values ('2024','e01','100','01','STD'),('2024','e01','100','03',null)",
				"insert into adminpass (aduser,addistrict,adcat,adlogtype) values ('admin','e01','System','RW')");
	}

	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	static String cell(Object pd, int row, int col)
	{
		return (String) ((Vector) rows(pd).get(row)).get(col);
	}

	@Test
	void auditLogOfTheSchoolsFromADate() throws Exception
	{
		Object pd = TestDb.run(con, syAuditLogLogic.class, "makeCall", "district=s01", "school=100,200", "fromDate:date=2025-09-02");
		assertEquals(1, rows(pd).size());
		assertEquals("asmith", cell(pd, 0, 3));
	}

	@Test
	void auditLoginsStartWithABlankChoice() throws Exception
	{
		Object pd = TestDb.run(con, syAuditLogLogic.class, "getLogins", "district=s01");
		assertEquals(3, rows(pd).size());
		assertEquals("", cell(pd, 0, 0));
		assertEquals("asmith", cell(pd, 1, 0));
	}

	@Test
	void deleteLogMapsTheShownTableNameBack() throws Exception
	{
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
		System.setProperty("talvelio.district", "s01");
		System.setProperty("talvelio.school", "700");
		try {
			Object pd = TestDb.run(con, syInactiveFastLoaderLogic.class, "getList", "district=s01", "school=100", "profile=TEA",
					"seperatedonly:bool=true", "asofdate:date=2025-09-01");
			assertEquals(1, rows(pd).size());
			assertEquals("E1", cell(pd, 0, 3));
			((Vector) rows(pd).get(0)).set(5, "True");
			HashMap hm = new HashMap();
			hm.put("updatedata", pd);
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
		Object pd = TestDb.run(con, syCommConfigLogic.class, "processData", "mode=save", "district=s01", "school=100", "opmfstartT=09:00", "opmfstopT=18:00", "opsendoldgrades=false");
		assertEquals("Settings saved successfully.", cell(pd, 0, 0));
		pd = TestDb.run(con, syCommConfigLogic.class, "getData", "district=s01", "school=100");
		assertEquals("09:00", cell(pd, 0, 1));
		assertEquals("false", cell(pd, 0, 21));
		pd = TestDb.run(con, syCommConfigLogic.class, "getData", "district=s01", "school=200");
		assertEquals("08:00", cell(pd, 0, 1));
		pd = TestDb.run(con, syCommConfigLogic.class, "saveData", "district=s09", "school=100");
		assertEquals("No district settings found. Cannot save!", cell(pd, 0, 0));
	}

	@Test
	void requestSettingsSavedAndLoaded() throws Exception
	{
		TestDb.run(con, syRequestFormLogic.class, "saveRequestSettings", "district=s01", "requestSCH=100", "allowAlternates:bool=true",
				"allowPrinting:bool=false", "allowEditing:bool=true", "spcRequest=Y");
		Object pd = TestDb.run(con, syRequestFormLogic.class, "processData", "mode=loadRequestSettings", "district=s01");
		assertEquals("true", cell(pd, 1, 1));
		assertEquals("false", cell(pd, 2, 1));
		assertEquals("Y", cell(pd, 4, 1));
	}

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
		Object pd = TestDb.run(con, sponsorEdLogic.class, "getSponsorRecnums", "year=2024", "district=e01");
		assertEquals(3, rows(pd).size());
		assertEquals("200", cell(pd, 1, 1));
		Object sigs = ((Vector) rows(pd).get(2)).get(1);
		assertEquals("Ann Smith", cell(sigs, 0, 4));
	}

	@Test
	void sponsorCopyTakesTheYearOnceAndSwitchesToOtherSchools() throws Exception
	{
		Object pd = asDistrict("e01", sponsorEdLogic.class, "copySponsorData",
				JobStart.params(new String[] { "district=e01", "curryear=2024", "nextyear=2025", "mode=copy", "cat=System" }));
		assertEquals("sponsor records copied", cell(pd, 0, 1));
		assertEquals("Switches records copied", cell(pd, 1, 1));
		ResultSet rs = con.createStatement().executeQuery("select spfloat0 from sponsor where spdistrict = 'e01' and spyear = '2025' and spschool = '100'");
		rs.next();
		assertEquals(1.5, rs.getDouble(1));
		pd = asDistrict("e01", sponsorEdLogic.class, "copySponsorData",
				JobStart.params(new String[] { "district=e01", "curryear=2024", "nextyear=2025", "mode=copy", "cat=System" }));
		assertEquals("2025 Sponsor File Exist for District e01", cell(pd, 0, 1));
		HashMap hm = JobStart.params(new String[] { "district=e01", "curryear=2025", "fromsite=100", "tosite=100,200", "cat=System" });
		for (int i = 1; i <= 15; i++) hm.put(String.format("rec%02d", i), i == 1);
		asDistrict("e01", sponsorEdLogic.class, "copySwitches", hm);
		rs = con.createStatement().executeQuery("select swgsstandard from switches where swdistrict = 'e01' and swyear = '2025' and swschool = '200'");
		rs.next();
		assertEquals("STD", rs.getString(1));
		assertFalse(rs.next());
	}

	@Test
	void sponsorSavedAsNewRecordIsBuiltBack() throws Exception
	{
		PamsData data = new PamsData();
		data.set_HEADER(new Vector(java.util.List.of("element", "item")));
		data.addRow(new Vector(java.util.List.of("spdistrict", "e02")));
		data.addRow(new Vector(java.util.List.of("spschool", "300")));
		data.addRow(new Vector(java.util.List.of("spyear", "2024")));
		data.addRow(new Vector(java.util.List.of("spname", "O'Neil High")));
		HashMap hm = JobStart.params(new String[] { "recnum=0", "year=2024", "district=e02", "school=300", "facility=01", "programs=" });
		hm.put("spdata", data);
		Object pd = JobStart.run(con, sponsorEdLogic.class, "saveSponsorData", hm);
		assertEquals("succeeded", cell(pd, 0, 0));
		pd = TestDb.run(con, sponsorEdLogic.class, "buildSponsorRecord", "recnum=" + cell(pd, 0, 2));
		com.belbetec.PamsDataTypes.Types.SponsorRecord sp = (com.belbetec.PamsDataTypes.Types.SponsorRecord) ((Vector) rows(pd).get(0)).get(0);
		assertEquals("O'Neil High", sp.getSpname());
		assertEquals("01", sp.getSpfacilitytype());
	}

	@Test
	void longTaskCancelMarksTheTask() throws Exception
	{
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
		TestDb.run(con, syDisplayFormLogic.class, "processData", "mode=save", "district=s01", "parentPhone=true", "schedFrom=2026-08-01");
		TestDb.run(con, syDisplayFormLogic.class, "processData", "mode=save", "district=s01", "parentPhone=false");
		Object pd = TestDb.run(con, syDisplayFormLogic.class, "processData", "district=s01");
		assertEquals(23, rows(pd).size());
		String phone = null;
		for (Object r : rows(pd))
			if ("parentPhone".equals(((Vector) r).get(0))) phone = (String) ((Vector) r).get(1);
		assertEquals("false", phone);
	}
}
