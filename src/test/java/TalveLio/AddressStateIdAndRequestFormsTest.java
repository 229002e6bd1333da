/*
 * Runs jobs through JobStart.runAll against a database opened by TestDb. Each call names a class,
 * a method, and name=value or name:type=value parameters. The tests then check the job's result
 * rows, the PDF text it writes, or the tables it changes. setUp inserts one school, one student
 * and one discipline referral, shared by every test through the static connection.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.lowagie.text.pdf.PdfReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs through the start, on district M3T: the expulsion letters' address, the court package's discipline summary, stored coordinates kept on a save without them, a malformed state id, a request form for each student. */
public class AddressStateIdAndRequestFormsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','M3T','100','Lake High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stbirthdate,staddress1,stcity,ststate,stzip,ststateid) values "
						+ "('3291','M3T','100','2526','09','Smith','Ann','2025-08-10','2010-05-01','5 Oak St','Lake','LA','70001','9876543210')",
				"insert into discipline (disidno,didistrict,dischool,direfno,dirdate,diicode1,diicdesc1) values ('3291','M3T','100',1,'2025-09-15','01','Fighting')");
	}


	@Test
	void expulsionRecommendationsShowTheAddress() throws Exception
	{
		// The rec and stuRec arguments are records given as JSON. Both expelRecommend flags are
		// set, and the test expects two letter tables, each carrying the student's address.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"discipline.diLettersLogic", "getData", "rec:disciplineRecord={\"sidno\":\"3291\",\"refNum\":\"1\","
				+ "\"refDate\":\"09/15/2025\",\"school\":\"100\",\"district\":\"M3T\",\"difromdate\":\"09/16/2025\"}", "stuRec:studentRecord={\"stsidno\":\"3291\"}",
				"type=OSS", "year=2526", "district=M3T", "school=100", "stsidno=3291", "startDate=2025-08-01", "endDate=2025-12-31", "expelRecommend1=true", "expelRecommend2=true"});
		int letters = 0;
		// The job's first row holds its letters as nested PamsData cells; only those whose header
		// has an address1 column are counted.
		for (Object v : pd.getRow(0))
			if (v instanceof PamsData && ((PamsData) v).get_HEADER().contains("address1")) {
				// The address cell is the street line, then a newline, then "city, state zip", all
				// built from the student row inserted in setUp.
				assertEquals("5 Oak St\nLake, LA 70001", ((PamsData) v).getRow(0).get(((PamsData) v).get_HEADER().indexOf("address1")));
				letters++;
			}
		assertEquals(2, letters);
	}

	@Test
	void courtPackageDisciplineSummaryShowsTheStudent() throws Exception
	{
		String pdf = Files.createTempFile("m3t", ".pdf").toString();
		// printRecnums gets the recnum of the setUp student through TestDb.one, and oStream:out
		// sends the job's output to the temporary PDF.
		JobStart.runAll(con, new String[] {"stumaster.stMassPrintCourtReportLogic", "printMultiple", "printRecnums=" + TestDb.one(con, "select recnum from stu0001 where stdistrict = 'M3T'"),
				"sidnos=3291", "school=100", "year=2526", "district=M3T", "dateF:date=2025-08-01", "dateT:date=2025-12-31", "skipCodes=", "disc1=true",
				"jasperReportMCP:jasper=sblcCourtPackage_2017_2", "oStream:out=" + pdf});
		// Whitespace runs are collapsed to one space so the check does not depend on where the PDF
		// text breaks lines.
		String text = TestDb.pdfText(pdf).replaceAll("\\s+", " ");
		// Expects district, school, year, student id and a referral total of 1 from the single
		// discipline row. The trailing space keeps a total such as 10 from matching.
		assertTrue(text.contains("Discipline Summary M3T 100 2526 #3291 totalRef: 1 "), text);
	}

	@Test
	void saveWithoutCoordinatesKeepsTheStoredOnes() throws Exception
	{
		// An address row with stored latitude and longitude exists before the save. The saved mail
		// address repeats its house number, street, city and type but gives no coordinates.
		TestDb.exec(con, "insert into addresses (aduuid,adhouseno,adstreetname,adcity,adtype,adlat,adlon) values ('m3t-a1','7','ELM','M3T CITY','M',32.52,-92.64)");
		JobStart.runAll(con, new String[] {"stumaster.webStuMaster", "saveAddressData", "stuRecnum=" + TestDb.one(con, "select recnum from stu0001 where stdistrict = 'M3T'"),
				"mailAddressData:AddressRecord={\"adhouseno\":\"7\",\"adstreetname\":\"ELM\",\"adcity\":\"M3T CITY\",\"adtype\":\"M\"}"});
		// The student must now point at that same address id, and the coordinates must still be
		// the stored ones rather than blanks.
		assertEquals("m3t-a1 32.52 -92.64", TestDb.one(con, "select aduuid||' '||adlat||' '||adlon from addresses, stu0001 where aduuid = staddressaduuid and stdistrict = 'M3T'"));
	}

	@Test
	void malformedStateIdIsOnlyAnError() throws Exception
	{
		Path f = Files.createTempFile("m3t", ".csv");
		// A header line and one data line carrying the student id 3291 and the five-digit value
		// 12345 that the expected message names.
		Files.writeString(f, "HEADER\nID,x,x,Smith,Ann,,,x,x,x,3291,123456789,x,12345,x\n");
		JobStart.runAll(con, new String[] {"sis.siLAUIDImportLogic", "importData", "bais:file=" + f, "district=M3T", "year=2526", "uuid=m3t-u1"});
		// The stored state id must be unchanged, and the import's uuid must have exactly one
		// process result. string_agg would join extra messages with commas, so any second result
		// fails the match.
		assertEquals("9876543210 ERROR Malformed state id (12345)", TestDb.one(con, "select ststateid||' '||string_agg(prtype||' '||prmessage, ',') from stu0001, processresults "
				+ "where stdistrict = 'M3T' and prkey = 'm3t-u1' group by ststateid"));
	}

	@Test
	void threeStudentsGiveThreeRequestForms() throws Exception
	{
		String pdf = Files.createTempFile("m3t", ".pdf").toString();
		String rows = "";
		// Builds three JSON rows that differ only in the sidno cell. The comma separator is added
		// before every row except the first.
		for (String s : new String[] {"7701", "7702", "7703"}) rows += (rows.isEmpty() ? "" : ",") + "[\"2627\",\"ENG1\",\"1\",\"\",\"\",\"\",\"\",\"Ann\",\"09\",\"\",\"" + s + "\",\"\",\"\",\"1\",\"\"]";
		JobStart.runAll(con, new String[] {"sched.scMultiJasperPrint", "new", "reportrunS=requestforms", "formtype=courseofferings", "jasperFileName=/jasper/scStuCourseRequestReport.jasper",
				"mainRequestForm:HashMap<PamsData>={\"REQUIREDTABLE\":{\"header\":[\"schedyear\",\"coursename1\",\"credit1\",\"coursename2\",\"credit2\",\"coursename3\",\"credit3\","
						+ "\"stuname\",\"grade\",\"stuaddr1\",\"sidno\",\"counselor\",\"homeroom\",\"ttlcredits\",\"electivestable\"],\"rows\":[" + rows + "]},"
						+ "\"SHORTFORMTABLE\":{\"header\":[\"shortfsidno\"],\"rows\":[]},\"ELECTIVESTABLE\":{\"header\":[\"course\"],\"rows\":[]}}",
				"shortformHM:HashMap={}", "oStream:out=" + pdf});
		// Three student rows must give three pages.
		assertEquals(3, new PdfReader(pdf).getNumberOfPages());
		// Extracted pages are separated by form feeds, so index 2 is the third page, which must
		// carry the last student's sidno.
		assertTrue(TestDb.pdfText(pdf).split("\f")[2].contains("sidno: 7703"));
	}
}
