/*
 * Seeds district 6pb once with two teachers and a sub, a position and experience row for teacher
 * 6602, two forms with one component each, four results (one with an empty rating) and two
 * absences in empt0001. The walk-through, sub list and staff form tests run their logic classes
 * over these rows on the shared connection. The email test adds its own row in district 057 and
 * reads its input file path from a system property. The PEP import test changes the seeded pestaff
 * row of 6602.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6pb: walk-through counts, averages and listing, the sub list, the staff form's totals, work emails and the PEP import's last line. */
class PersonnelWalkThroughStaffFormAndImportsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pemiddlename,pejobclass,pesid,pessn,pehiredate,pesubloc1,pesubarea1) values "
						+ "(6601,'6pb','Oak','Amy','','T','P6B1','660001111','2015-08-01',null,null),"
						+ "(6602,'6pb','Elm','Eve','','T','P6B2','660002222','2012-08-01',null,null),"
						+ "(6603,'6pb','Ash','Sam','','SUB','P6B3','660003333','2018-08-01','001','ENG')",
				"insert into pesitpos (ref,schoolyr,site,obj,func,siteflag,begindate,enddate) values (6602,'2025','6pb001','112','1000','Y','2025-08-01','2026-05-31')",
				"insert into pestaff (personalrec,schoolyr,expyr) values (6602,'2025',2)",
				// two forms created long before the reports' dates, a component of each and four results, one without a rating
				"insert into walkthru (wtuuid,wtdistrict,wtorder,wtlabel,wttype,wtparentuuid,wtformuuid,wtcreatedate) values "
						+ "('f6pb','6pb',1,'Reading, Writing','1','','f6pb','2020-01-10'),('c6pb','6pb',1,'Planning','3','f6pb','f6pb','2020-01-10'),"
						+ "('f6pc','6pb',2,'Science','1','','f6pc','2020-01-10'),('c6pc','6pb',1,'Lab','3','f6pc','f6pc','2020-01-10')",
				"insert into walkresults (wruuid,wrdistrict,wrschool,wryear,wrsection,wrrating,wrcomment,wrevalid,wrstaffid,wrcontentuuid,wrpublish,wrcreatedate) values "
						+ "('r6pb1','6pb','001','2526','01','4','good','P6B2','P6B1','c6pb',true,'2025-10-01 09:00'),"
						+ "('r6pb2','6pb','001','2526','01','','','P6B2','P6B1','c6pb',true,'2025-10-02 09:00'),"
						+ "('r6pb3','6pb','001','2526','01','2','fair','P6B2','P6B1','c6pb',true,'2025-10-03 09:00'),"
						+ "('r6pb4','6pb','001','2526','01','3','ok','P6B2','P6B1','c6pc',true,'2025-10-04 09:00')",
				"insert into empt0001 (etdistrict,etyear,etschool,etstaffid,etteassn,etsdate,etedate,etdays,ethrs,etrcode) values "
						+ "('6pb','2025','001','P6B1','660001111','2025-10-06','2025-10-06',1,7,'SK'),('6pb','2025','001','P6B2','660002222','2025-10-08','2025-10-08',1,7,'SK')");
	}

	/**
	 * Unwraps the row Vector of a PamsData result; it takes Object because TestDb.run returns
	 * Object.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Returns row i as a Vector, so subList and get work on its cells.
	 */
	static Vector row(Object pd, int i)
	{
		return (Vector) rows(pd).get(i);
	}

	@Test
	void componentCountsTakeAFormLabelWithAComma() throws Exception
	{
		// GET mode returns a wrapper whose first row is the main table.
		PamsData main = (PamsData) rows(TestDb.run(con, peWalkThruCountsCompLogic.class, "getData", "mode=GET", "year=2526", "district=6pb",
				"fromdate:date=2025-09-01", "todate:date=2025-10-31")).get(0);
		// The form label keeps its comma and stays in one cell, so columns 0 to 2 are school, form
		// label and component.
		assertEquals(Arrays.asList("001", "Reading, Writing", "Planning"), row(main, 0).subList(0, 3));
	}

	@Test
	void evaluatorAverageLeavesOutAResultWithoutRating() throws Exception
	{
		Object pd = rows(TestDb.run(con, peWalkThruCountsEvalLogic.class, null, "mode=GET", "year=2526", "district=6pb",
				"fromdate:date=2025-09-01", "todate:date=2025-10-31")).get(0);
		// Columns 2 to 4 are evaluator, count and average. All four results are counted, giving
		// the Double 4.0. The average takes only the three rated ones, (4 + 2 + 3) / 3 = 3.00, and
		// returns it as text.
		assertEquals(Arrays.asList("P6B2", 4.0, "3.00"), row(pd, 0).subList(2, 5));
	}

	@Test
	void walkThroughListFindsAFormCreatedBeforeTheStartDate() throws Exception
	{
		// Both forms were created years before fromdate. The form is chosen by its label through
		// wtform.
		Object pd = TestDb.run(con, peWalkThruResultsLogic.class, null, "year=2526", "district=6pb", "fromdate:date=2025-09-01",
				"todate:date=2025-10-31", "wtform=Science");
		assertEquals(1, rows(pd).size());
		// Only r6pb4 belongs to the Science form's component, and column 6 holds that component's
		// label.
		assertEquals("Lab", row(pd, 0).get(6));
		// a form the district has not made filters every result out
		assertEquals(0, rows(TestDb.run(con, peWalkThruResultsLogic.class, null, "year=2526", "district=6pb", "fromdate:date=2025-09-01",
				"todate:date=2025-10-31", "wtform=Math")).size());
	}

	@Test
	void subListWithoutAsOfDateListsTheSub() throws Exception
	{
		// No as-of date is passed. The sub's pesubloc1 and pesubarea1 equal the school 001 and
		// SubArea ENG given here.
		Object pd = TestDb.run(con, peSubListLogic.class, null, "permissions=RO", "buildList=1", "year=2526", "school=001",
				"district=6pb", "empstatus=Active", "SubArea=ENG");
		assertEquals(1, rows(pd).size());
		// Column 4 holds the pesid.
		assertEquals("P6B3", row(pd, 0).get(4));
	}

	@Test
	void staffFormShowingAllStaffKeepsTheTotalsWhenEveryoneWasAbsent() throws Exception
	{
		// staffIDS is empty and showAllStaff is set; each teacher has one sick day in the range.
		Object pd = TestDb.run(con, peStaffFormLogic.class, null, "BuildTableData=1", "district=6pb", "schools=001", "year=2526",
				"dateFrom:date=2025-10-01", "dateTo:date=2025-10-31", "staffIDS=", "showAllStaff=true");
		// The last row should still be the Totals row.
		assertEquals("Totals", row(pd, rows(pd).size() - 1).get(0));
	}

	@Test
	void workEmailGoesIntoTheFirstEmptySlot() throws Exception
	{
		Path f = Files.createTempFile("emails64", ".csv");
		// Writes a header line, then one record with the employee id in the second column and a
		// mixed-case email in the tenth.
		Files.writeString(f, "a,id,c,d,e,f,g,h,i,email\nx,E6PB,c,d,e,f,g,h,i,Work@X.org\n");
		// a home email in the first slot, the other slots never typed
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pessn,peemail1,peemailtype1) values ('057','E6PB','057006401','home@x.org','01')");
		// main takes no arguments and reads the input path from this property.
		System.setProperty("talvelio.empemail.file", f.toString());
		peUpdateEmployeeEmailFromFile.main(new String[0]);
		// The address is stored in lower case in slot 2 with type '02', and slot 1 stays as it
		// was.
		assertEquals("home@x.org|work@x.org|02", TestDb.one(con, "select peemail1 || '|' || peemail2 || '|' || peemailtype2 from personalinfo where pesid='E6PB'"));
	}

	@Test
	void pepImportReadsALastLineWithoutLineBreak() throws Exception
	{
		// Builds a 200-character fixed-width record, filled with spaces.
		char[] line = new char[200];
		Arrays.fill(line, ' ');
		// Pairs of start offset and text. For example, the SSN of staff 6602 goes at offset 19 and
		// the district at offset 10. No text runs into the next offset.
		Object[] posText = {0, "PEP100", 6, "2025", 10, "6pb", 19, "660002222", 28, "ELM", 51, "EVE", 81, "F", 97, "07", 109, "045000", 117, "1",
				118, "00182", 123, "420", 126, "01"};
		// Copies each text into the record, starting at its offset.
		for (int i = 0; i < posText.length; i += 2)
			((String) posText[i + 1]).getChars(0, ((String) posText[i + 1]).length(), line, (Integer) posText[i]);
		Path f = Files.createTempFile("pep64", ".txt");
		// trim drops the trailing spaces and writeString adds no line break, so the file is a
		// single line without a terminator.
		Files.writeString(f, new String(line).trim());
		TestDb.run(con, peImportPEPLogic.class, "startImport", "bais:file=" + f, "schoolyear=2526", "district=6pb", "importpath=WEB",
				"contractyear=2025", "updateDemo=false", "updateSalary=true", "updateHQ=false", "PEPFile=web", "multicontracts=false",
				"syncContracts=false", "tenureonly=false", "dontimporttenure=false", "fromWebBool=true", "username=admin", "uuid=pep64");
		// The seeded expyr of 2 must read 7 afterwards, showing that the unterminated line was
		// imported.
		assertEquals("7", TestDb.one(con, "select expyr from pestaff where personalrec=6602 and schoolyr='2025'"));
	}
}
