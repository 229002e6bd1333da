/*
 * Covers district 72h transcript printing in two ways: database-backed runs of the transcript by
 * year, and direct calls into trTranscriptParsePrintServer and gradeScaleUtility using tables
 * built in memory. setUp seeds the current-year sponsor for school 100 once. Each database test
 * then adds its own students, sponsors and transcript rows under distinct student ids. The tests
 * therefore share one district without changing each other's counts.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72h: the transcript by year, the custom and college transcript prints, the round-up of a numeric grade. */
class TranscriptsByYearAndCollegePrintsTest
{
	static PamsData byYear(Connection con, String recnums) throws Exception
	{
		// The run needs district 72h and school 100 set as properties. Clearing them in the
		// finally block keeps them out of later tests, even when the job throws.
		System.setProperty("talvelio.district", "72h");
		System.setProperty("talvelio.school", "100");
		try {
			return (PamsData) TestDb.run(con, trTranscriptByYearLogic.class, "printMultiple", "year=2627", "district=72h", "recnums=" + recnums);
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		TestDb.exec(TestDb.connect(), "insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','72h','100','North High')");
	}

	static String students(Connection con, String sidno) throws Exception
	{
		// Inserts the same student in three school years, in grades 09, 10 and 11. It returns the
		// record number of the current 2627 row, which is the row printMultiple is given.
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stedate) values "
				+ "('" + sidno + "','72h','100','2627','11','Hale','Ann','2010-03-04','2026-08-10'),('" + sidno + "','72h','100','2526','10','Hale','Ann','2010-03-04','2025-08-10'),"
				+ "('" + sidno + "','72h','100','2425','09','Hale','Ann','2010-03-04','2024-08-10')");
		return TestDb.one(con, "select recnum from stu0001 where stdistrict = '72h' and styear = '2627' and stsidno = '" + sidno + "'");
	}

	@Test
	void transcriptByYearNamesTheSchoolOfALastSemesterOfOneCourse() throws Exception
	{
		Connection con = TestDb.connect();
		String recnum = students(con, "H721");
		// The 2425 courses are at school 100 and the 2526 course is at school 200, each with a
		// sponsor row for its year, so each year's row must name its own school.
		TestDb.exec(con, "insert into sponsor(spyear,spdistrict,spschool,spname) values ('2425','72h','100','North High'),('2526','72h','200','South High')",
				"insert into transcpt(trdistrict,trschool,trenrolldistrict,trenrollschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,"
						+ "trtotgpmis,trtotxtrpts) values ('72h','100','72h','100','2425','H721','09','ALG','F','1','A','1',1),"
						+ "('72h','100','72h','100','2425','H721','09','ENG','F','1','B','1',1),('72h','200','72h','200','2526','H721','10','BIO','F','1','A','1',1)");
		PamsData pd = byYear(con, recnum);
		assertEquals("2425 North High", pd.getRow(0).get(16) + " " + pd.getRow(0).get(18));
		assertEquals("2526 South High", pd.getRow(1).get(16) + " " + pd.getRow(1).get(18));
	}

	@Test
	void transcriptByYearGoesOnAfterAStudentWhoseCourseHasNoCredit() throws Exception
	{
		Connection con = TestDb.connect();
		String first = students(con, "H722"), second = students(con, "H723");
		// ART has no course credit and H722's ART row has null totals. H723 must still appear once
		// in cell 10, which shows the run keeps going past H722.
		TestDb.exec(con, "insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('72h','100','ART',9,null,'2')",
				"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgpmis,trtotxtrpts) values "
						+ "('72h','100','2425','H722','09','ART','F','1','A',null,null),('72h','100','2425','H723','09','GEO','F','1','B','1',1)");
		PamsData pd = byYear(con, first + "," + second);
		int found = 0;
		for (int r = 0; r < pd.getRowCount(); r++)
			found += "H723".equals(pd.getRow(r).get(10)) ? 1 : 0;
		assertEquals(1, found);
	}

	static PamsData table(String... header)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(header)));
		return pd;
	}

	static HashMap print(String transType)
	{
		PamsData test = table("actEng", "actMath", "actRead", "actReason", "actComp", "value");
		// One row of five ACT scores with a true value flag; the custom print must copy actEng,
		// 21, onto every course row.
		test.addRow(new Vector(Arrays.asList("21", "22", "23", "24", "25", Boolean.TRUE)));
		HashMap hm = new HashMap();
		hm.put("transType", transType);
		hm.put("getTestData", test);
		hm.put("stuRecord", new studentRecord());
		hm.put("printVocationalBlock", "true");
		hm.put("vocationalBlockDesc", "Welding");
		return hm;
	}

	/** Two course rows as the workstation gives them: the record number, the 22 cells from Group to pe, one more. */
	static PamsData courses()
	{
		PamsData td = new PamsData();
		// JasperHeaders 16 to 37 give the 22 course columns. With stuRecnum in front and end at
		// the back, each row has 24 cells, and the course name sits at index 2.
		td.set_HEADER(new Vector(trTranscriptParsePrintServer.JasperHeaders().subList(16, 38)));
		td.get_HEADER().add(0, "stuRecnum");
		td.get_HEADER().add("end");
		for (String course : new String[] {"ALGEBRA I", "ENGLISH I"}) {
			Vector row = new Vector(java.util.Collections.nCopies(24, ""));
			row.set(2, course);
			td.addRow(row);
		}
		return td;
	}

	@Test
	void customTranscriptWithoutShowRankPrintsEveryCourseWithTheBlockUnderItsName() throws Exception
	{
		PamsData pd = trTranscriptParsePrintServer.printTable(print("Custom"), courses());
		assertEquals(2, pd.getRowCount());
		int voc = pd.get_HEADER().indexOf("vocationalBlock"), act = pd.get_HEADER().indexOf("actEng");
		// With no show-rank setting, the rank cell reads Rank:_N/A, and the vocational description
		// from print appears on each course row.
		assertEquals("ENGLISH I Welding 21 Rank:_N/A", pd.getRow(1).get(pd.get_HEADER().indexOf("Course")) + " " + pd.getRow(1).get(voc) + " "
				+ pd.getRow(1).get(act) + " " + pd.getRow(1).get(pd.get_HEADER().indexOf("Rank")));
	}

	@Test
	void collegeTranscriptWithoutPrintSigGivesItsReport() throws Exception
	{
		HashMap parameters = trTranscriptParsePrintServer.returnData(print("College"), courses());
		// With no print signature set, returnData picks the college jasper file and passes both
		// course rows through as table.
		assertEquals("trTranscriptCollege.jasper", parameters.get("jasperFile"));
		assertEquals(2, ((PamsData) parameters.get("table")).getRowCount());
	}

	@Test
	void aWholeNumberGradeIsRaisedWhenItsFractionReachesTheRoundUpValue() throws Exception
	{
		PamsData scale = table("gsgradescaletype", "gstitle", "gsgradesymbol", "gslownumeric");
		scale.addRow(new Vector(Arrays.asList("s72h", "SCALE 72H", "A", "90")));
		scale.addRow(new Vector(Arrays.asList("s72h", "SCALE 72H", "B", "80")));
		gradeScaleUtility util = new gradeScaleUtility();
		util.setScales(scale);
		// Format 0 keeps no decimals, and round 0.3 is the round-up point. 89.4 has a fraction of
		// 0.4, which reaches 0.3, so it rises to 90, the A floor. 89.2 has 0.2, so it stays at 89
		// and is graded B.
		util.setGradeDecimalFormat("0");
		util.setRound(0.3f);
		assertEquals("A B", util.getSymbolForNumericValue("s72h", 89.4) + " " + util.getSymbolForNumericValue("s72h", 89.2));
	}
}
