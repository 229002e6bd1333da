/*
 * Exercises the lookup jobs that combine several tables or outside input: instructional days,
 * school number translation, site, doctor and weight lists, student counts, raw resource records,
 * attendance zones, merging HQ CSV files, address aliases, Medicaid numbers, special education
 * lists and geocoding. Most tests seed rows, run one job through TestDb.run and read cells of the
 * result. The HQ test instead passes file paths through system properties and polls the output
 * file. The geocoding test starts a local HTTP server and points the job at it through another
 * system property.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.sun.net.httpserver.HttpServer;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class MiscLookupJobsTest
{
	/**
	 * Casts a job result to PamsData and returns its row vector.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Reads one cell, given a zero-based row and column.
	 */
	private static Object cell(Object pd, int row, int col)
	{
		return ((Vector) rows(pd).get(row)).get(col);
	}

	@Test
	void instructionalDayByGradeAndMessage() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Grade 1 is marked Y on both the sponsor row and the regular type-10 calendar row.
			// The type-20 row covers 2025-11-27 to 2025-11-28 with no grade flag.
			TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname,spgr1) values('K01','100','2526','Oak','Y')",
					"insert into calendar(cldistrict,clschool,clyear,cltype,clstart,clend,clgr1,clcode,cldescr) values"
					+ "('K01','100','2526','10','2025-08-11','2026-05-22','Y','A','Regular'),('K01','100','2526','20','2025-11-27','2025-11-28',null,'A','Thanksgiving')");
			// The test date is written as month/day/year, and 11/27/2025 falls inside the type-20
			// range.
			Object holiday = TestDb.run(con, CheckInstrDayPD.class, "checkInstrDay", "dist=K01", "school=100", "year=2526", "testDateS=11/27/2025");
			assertEquals(1, rows(holiday).size());
			assertEquals(1, cell(holiday, 0, 1));
			// The message in column 6 is a comma-joined string that ends with the matching row's
			// type, 20, and its description.
			assertEquals("e000224100,01,20,Thanksgiving", cell(holiday, 0, 6));
			// With messageOnly=1 the result shrinks to a single message cell. That message is
			// empty on 11/25/2025, a weekday inside the type-10 range that no type-20 row covers.
			Object open = TestDb.run(con, CheckInstrDayPD.class, "checkInstrDay", "dist=K01", "school=100", "year=2526", "testDateS=11/25/2025", "messageOnly=1");
			assertEquals("", cell(open, 0, 0));
			// 11/29/2025 is a Saturday, and the message carries the tested date itself as its last
			// field.
			Object saturday = TestDb.run(con, CheckInstrDayPD.class, "checkInstrDay", "dist=K01", "school=100", "year=2526", "testDateS=11/29/2025", "messageOnly=1");
			assertEquals("e000222100,01,11/29/2025", cell(saturday, 0, 0));
		}
	}

	@Test
	void schoolTranslationSplitsLocalNumberIn1011() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Only the 1011 row holds a number and a name together in spname. The 2526 row holds a
			// plain name.
			TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname) values('T01','300','1011','012 Caddo High'),('T01','200','2526','Elm')");
			// The job's result wraps the real answer: its first row element is a PamsData, or, as
			// on the next lines, a HashMap.
			PamsData pd = (PamsData) rows(TestDb.run(con, CaddoSchTranslate.class, "CaddoSchTranslate", "Year=1011", "District=T01")).get(0);
			// In year 1011, '012 Caddo High' is split at the first space: column 1 gets 012 and
			// column 2 gets Caddo High.
			assertEquals("012", cell(pd, 0, 1));
			assertEquals("Caddo High", cell(pd, 0, 2));
			// With StateToLocal=1 the first element is a map from the split number 012 to the
			// school code 300.
			HashMap map = (HashMap) rows(TestDb.run(con, CaddoSchTranslate.class, "CaddoSchTranslate", "Year=1011", "District=T01", "StateToLocal=1")).get(0);
			assertEquals("300", map.get("012"));
			pd = (PamsData) rows(TestDb.run(con, CaddoSchTranslate.class, "CaddoSchTranslate", "Year=2526", "District=T01")).get(0);
			// In 2526 there is no split, and column 1 holds the school code 200.
			assertEquals("200", cell(pd, 0, 1));
		}
	}

	@Test
	void findOneListsSitesDoctorsAndActiveWeights() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname) values('F01','200','2526','Elm'),('F01','100','2526','Oak')",
					"insert into prescription(prdistrict,prdrlname,prdrfname,prdrphone) values('F01','House','Greg','555-1000')",
					"insert into courseweight(cwtitle,cwuuid,cwcountry,cwstate,cwdistrict,cwactive) values('Honors','u-1','US','LA','F01',true),('Old','u-2','US','LA','F01',false)");
			Object sites = TestDb.run(con, FindOne.class, "getSites", "district=F01", "school=100", "year=2526");
			// Oak, the site of the requested school 100, comes first even though Elm was inserted
			// first. Both sites are listed.
			assertEquals("Oak", cell(sites, 0, 0));
			assertEquals(2, rows(sites).size());
			Object doctors = TestDb.run(con, FindOne.class, "getPrescriptionDoctorName", "district=F01");
			// The doctor is shown as first name, a space, then last name.
			assertEquals("Greg House", cell(doctors, 0, 0));
			Object weights = TestDb.run(con, FindOne.class, "getCourseWeights", "district=F01", "country=US", "state=LA");
			// One active and one inactive weight were inserted, two rows come back, and Honors is
			// in the second row.
			assertEquals(2, rows(weights).size());
			assertEquals("Honors", cell(weights, 1, 0));
		}
	}

	@Test
	void studentCountOfSchool() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stgrade) values"
					+ "('V01','100','2526','0000001','01'),('V01','100','2526','0000002','02'),('V01','200','2526','0000003','02')");
			// Empty ambus and pmbus add no bus filter, so the two school 100 students of 2526 are
			// counted. The count is returned as a string.
			Object all = TestDb.run(con, SetupValue.class, "getStuCount", "district=V01", "school=100", "year=2526", "ambus=", "pmbus=");
			assertEquals("2", cell(all, 0, 0));
			// The school list 100,200 with grade 02 counts 0000002 and 0000003, one from each
			// school.
			Object second = TestDb.run(con, SetupValue.class, "getStuCount", "district=V01", "school=100,200", "year=2526", "grade=02", "ambus=", "pmbus=");
			assertEquals("2", cell(second, 0, 0));
		}
	}

	@Test
	void resourceRecordsOfSchool() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into resource(redistrict,reschool,reyear,resection,recourse) values('R01','100','2526','S1','ENG1'),('R01','200','2526','S2','ALG1')");
			// Here the job returns a live ResultSet holding only the columns named in elementsS,
			// not a PamsData.
			ResultSet rs = (ResultSet) TestDb.run(con, miscReadResourceRecord.class, "fetchResourceRecord",
					"yearS=2526", "districtS=R01", "schoolnumS=100", "elementsS=resection,recourse");
			rs.next();
			assertEquals("S1", rs.getString("resection"));
			// The school 200 row is excluded, so the cursor ends after one row.
			assertEquals(false, rs.next());
		}
	}

	@Test
	void attendanceZoneAndOutOfZoneApproval() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The zone is a polygon spanning latitude 30 to 31 and longitude -92 to -91. The
			// codestore OOZ row records an approval for student 0000003 at school 200.
			TestDb.exec(con, "insert into attendancezone(azdistrict,azschool,azyear,azgrade,azname,azzone) values('Z01','100','2526','01','Oak zone','((30,-92),(30,-91),(31,-91),(31,-92))')",
					"insert into codestore(csdistrict,cssidno,cstype,cscode,csschool) values('Z01','0000003','OOZ','A1','200')");
			Object in = TestDb.run(con, isInAttendanceZone.class, "isInAttendanceZone", "district=Z01", "school=100", "sidno=0000001", "lat=30.5", "lon=-91.5", "year=2526");
			// The point 30.5, -91.5 lies inside the polygon. Student 0000001 has no OOZ row, so
			// column 1 is false.
			assertEquals(true, cell(in, 0, 0));
			assertEquals(false, cell(in, 0, 1));
			// Latitude 35 lies outside the zone, so the in-zone flag is false. Student 0000003's
			// OOZ row gives true in column 1, with its school 200 in column 2.
			Object out = TestDb.run(con, isInAttendanceZone.class, "isInAttendanceZone", "district=Z01", "school=200", "sidno=0000003", "lat=35", "lon=-91.5", "year=2526");
			assertEquals(false, cell(out, 0, 0));
			assertEquals(true, cell(out, 0, 1));
			assertEquals("200", cell(out, 0, 2));
		}
	}

	@Test
	void hqFilesMergedByCode() throws Exception
	{
		File dir = Files.createTempDirectory("hq").toFile();
		// The old file has a header and quoted fields. One of its descriptions contains a comma
		// inside quotes.
		Files.writeString(new File(dir, "old.csv").toPath(), "Courses,HQ Catagories,Description\n1203,EL,English I\n\"2401\",MA,\"Algebra, I\"\n");
		Files.writeString(new File(dir, "new.csv").toPath(), "1203,EL ME,English I\n5555,SC,Biology\n");
		Files.writeString(new File(dir, "new2.csv").toPath(), "2401,MA SC,Algebra\n");
		File out = new File(dir, "out.csv");
		// Each path comes from its property name: oldfile becomes old.csv, newfile becomes
		// new.csv, newfile2 becomes new2.csv, and outputfile becomes out.csv.
		for (String f : new String[] {"oldfile", "newfile", "newfile2", "outputfile"})
			System.setProperty("talvelio.hq." + f, new File(dir, f.replace("output", "out").replace("file", "") + ".csv").getPath());
		miscMergeHQFiles.main(new String[0]);
		// The output is polled up to 50 times at 100 ms, about five seconds, until it contains
		// Biology, because the test waits for it rather than reading it right after main returns.
		for (int i = 0; i < 50 && !(out.exists() && Files.readString(out.toPath()).contains("Biology")); i++) Thread.sleep(100);
		// The old header is kept, codes are left-padded to six digits and sorted, quotes and the
		// inner comma are gone, and categories come from the newer files. The 2401 description
		// keeps the old file's text, while the new-only 5555 is added.
		assertEquals("Courses,HQ Catagories,Description\n001203,EL ME,English I\n002401,MA SC,Algebra I\n005555,SC,Biology\n",
				Files.readString(out.toPath()));
	}

	@Test
	void addressAliasSavedListedAndDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The aastate value LAX is longer than two letters, and the test below expects it
			// listed back as LA.
			HashMap address = new HashMap();
			for (String[] kv : new String[][] {{"aastreet", "1 MAIN"}, {"aacity", "GRETNA"}, {"aastate", "LAX"}, {"aazip", "70053"}, {"aanewstreet", "1 MAIN ST"}})
				address.put(kv[0], kv[1]);
			// The address map is added to the parameters as an object after JobStart.params parses
			// the plain strings, then the job is run with JobStart.run.
			HashMap hm = TalveLio.JobStart.params(new String[] {"mode=saveAliasData", "district=A01"});
			hm.put("addressMap", address);
			assertEquals("success", cell(TalveLio.JobStart.run(con, AddressValidationProcess.class, "avsProcess", hm), 0, 0));
			Object list = TestDb.run(con, AddressValidationProcess.class, "avsProcess", "mode=getAliasData", "district=A01");
			// Two rows come back after a single save, and the saved alias is the second.
			assertEquals(2, rows(list).size());
			int state = ((PamsData) list).get_HEADER().indexOf("aastate");
			assertEquals("LA", cell(list, 1, state));
			// The record number found by header lookup is fed back into deleteAliasData.
			Object recnum = cell(list, 1, ((PamsData) list).get_HEADER().indexOf("recnum"));
			TestDb.run(con, AddressValidationProcess.class, "avsProcess", "mode=deleteAliasData", "recnum=" + recnum);
			// After the delete, getAliasData is called directly rather than through avsProcess,
			// and one row is left.
			assertEquals(1, rows(TestDb.run(con, AddressValidationProcess.class, "getAliasData", "district=A01")).size());
		}
	}

	@Test
	void studentsWithTheirLatestMedicaidNumber() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// 0000041 has Medicaid rows for 2025 month 03 and month 09. 0000042 has none.
			TestDb.exec(con, "insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade) values('E21','100','2526','0000041','Adams','Amy','09'),('E21','100','2526','0000042','Brown','Bo','10')",
					"insert into medicaideligibility(medistrict,mesidno,medicaidnumber,medhhyear,medhhmonth) values('E21','0000041','MC1','2025','03'),('E21','0000041','MC2','2025','09')");
			Object pd = TestDb.run(con, FindOne.class, "getStuDataWithEligibility", "district=E21", "school=100", "year=2526");
			assertEquals(2, rows(pd).size());
			// The later month wins: MC2 sits in column 10 and its month is spelled out as
			// September in column 12.
			assertEquals("MC2", cell(pd, 0, 10));
			assertEquals("September", cell(pd, 0, 12));
			// A student without eligibility rows still appears, with an empty number.
			assertEquals("", cell(pd, 1, 10));
		}
	}

	@Test
	void spedReferralAndServiceLogLists() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// 0000051 has referrals 1 and 2, and 0000052's school is stored as R21200. 0000053 is
			// at school 300 and 0000054 sits in the HISTORY database. The staff row ties SSN
			// 952334444 to supervisor 951113333. 0000053's own service by 951113333 has a
			// termination date.
			TestDb.exec(con, "insert into specialed(sedistrict,seschool,sedatabase,sesidno,selname,sefname,serefernum) values('R21','100','CURRENT','0000051','Adams','Amy','1'),"
					+ "('R21','100','CURRENT','0000051','Adams','Amy','2'),('R21','R21200','CURRENT','0000052','Brown','Bo','1'),('R21','300','CURRENT','0000053','Cole','Cy','1'),('R21','100','HISTORY','0000054','Dunn','Dee','1')",
					"insert into personalinfo(pedistrict,pessn,peservicesupervisorid) values('R21','952334444','951113333')",
					"insert into specialedservices(sesidno,seservprovnum,seservterminationdate) values('0000051','952334444',null),('0000052','959887777',null),('0000053','951113333','2025-09-01')");
			// Latest keeps one row per student. For schools 100 and 200 that gives 0000051 with
			// referral 2 and 0000052, whose R21200 school is expected to match 200.
			Object latest = TestDb.run(con, FindOne.class, "buildSpedReferralData", "District=R21", "School=100,200", "ReferralTypes=Latest");
			assertEquals(2, rows(latest).size());
			assertEquals("2", cell(latest, 0, 5));
			// School 700 with All expected four rows: both referrals of 0000051, plus 0000052 and
			// 0000053, without the HISTORY student.
			assertEquals(4, rows(TestDb.run(con, FindOne.class, "buildSpedReferralData", "District=R21", "School=700", "ReferralTypes=All")).size());
			// The one expected row is 0000051, served by the staff member that 951113333
			// supervises. 0000053's terminated service is not listed.
			Object served = TestDb.run(con, FindOne.class, "buildServiceLogList", "District=R21", "School=700", "ProviderSSID=951113333");
			assertEquals(1, rows(served).size());
			assertEquals("0000051", cell(served, 0, 3));
		}
	}

	@Test
	void addressGeocodedAndDistrictAddressesChecked() throws Exception
	{
		String found = "<GeocodeResponse><result><address_component><short_name>7</short_name><type>street_number</type></address_component>"
				+ "<address_component><short_name>Oak St</short_name><long_name>Oak Street</long_name><type>route</type></address_component>"
				+ "<address_component><short_name>Town</short_name><type>locality</type></address_component>"
				+ "<address_component><short_name>LA</short_name><type>administrative_area_level_1</type></address_component>"
				+ "<address_component><short_name>70002</short_name><type>postal_code</type></address_component>"
				+ "<geometry><location><lat>30.2</lat><lng>-91.2</lng></location><location_type>ROOFTOP</location_type></geometry></result></GeocodeResponse>";
		// Port 0 lets the system choose a free port, which is then read back for the host
		// property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only queries whose upper-cased text contains OAK get the full result. Any other
			// query gets an empty GeocodeResponse.
			byte[] body = (ex.getRequestURI().getRawQuery().toUpperCase().contains("OAK") ? found : "<GeocodeResponse/>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("talvelio.geocode.host", "http://127.0.0.1:" + server.getAddress().getPort());
		try (Connection con = TestDb.connect()) {
			Object one = TestDb.run(con, AddressValidationProcess.class, "geoCodeAddress", "address=7 Oak St", "city=Town", "state=LA", "zip=70000");
			assertEquals("30.2", cell(one, 0, 0));
			// The formatted address is upper-cased and built from the short names, and the zip
			// 70002 from the response replaces the 70000 that was sent.
			assertEquals("7 OAK ST, TOWN, LA 70002", cell(one, 0, 2));
			TestDb.exec(con, "insert into stu0001(stdistrict,styear,staddress1,stcity,ststate,stzip) values('G21','2627','7 Oak St','Town','LA','70000'),('G21','2627','9 Nowhere Rd','Town','LA','70000')");
			Object init = TestDb.run(con, AddressValidationProcess.class, "avsProcess", "mode=init", "district=G21", "year=2627");
			// init returns nested PamsData. Its first cell lists addresses the geocoder could not
			// find, such as 9 NOWHERE RD.
			assertEquals("9 NOWHERE RD", cell(cell(init, 0, 0), 0, 0));
			// The second cell lists found addresses, with the corrected zip in column 8.
			assertEquals("70002", cell(cell(init, 0, 1), 0, 8));
		} finally {
			// The server is stopped and the property cleared even when an assertion fails.
			server.stop(0);
			System.clearProperty("talvelio.geocode.host");
		}
	}
}
