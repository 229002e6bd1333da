/*
 * Runs grades jobs end to end against a test database seeded once with one student, one section
 * and one period grade, then checks what they produce. Report PDFs are read back as text through
 * the pdftotext program. Database writes are read back with single-value queries through one().
 * Most tests drive a job through JobStart.runAll with string arguments of the form name=value or
 * name:type=value, and a "+" entry begins another class-and-method call in the same run. The
 * report card test instead calls JobStart.run on a class and method with a map built by
 * JobStart.params. All tests share the static connection and the rows seeded in rows().
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.table.DefaultTableModel;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** District h5: student 7501 in section 5001 (ENG1, 88 B in P1); the grades jobs through the start's forms. */
class GradesReportsTest
{
	/**
	 * Opened once in rows() and used by every test and by one().
	 */
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		// The seeded rows all meet on district h5, school 100, year 2526, student 7501 and section
		// 5001. The schedule row ties the student to the section, switches dates period 1 from
		// 2025-08-11 to 2025-10-10, and the grades row holds the 88 B that the report card and
		// progress report tests look for.
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('7501','h5','100','2526','Adams','Ann','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester) values ('h5','100','100','2526','5001','ENG1','SMITH, JO','500','1','09','Y')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values ('h5','100','2526','7501','5001','500','ENG1','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('h5','100','ENG1',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('h5','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values ('h5','100','2526','7501','5001','P','1','1',88,'B','ENG1','09',false)",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spprincfname,spprinclname) values ('h5','700','2526','H5 DISTRICT','Pat','Lee'),('h5','100','2526','HIGH SCHOOL','Kim','Ray')");
	}

	/**
	 * pdftotext is given "-" as its output, so the text comes on the process's standard output,
	 * which is read to its end and decoded as UTF-8 so the Thai title survives. Tests pass this
	 * text as the assertion message, so a failure shows what was printed.
	 */
	static String text(File pdf) throws Exception
	{
		return new String(new ProcessBuilder("pdftotext", pdf.toString(), "-").start().getInputStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Returns the first column of the first row, or null when the query yields no rows; the delete
	 * check depends on that null.
	 */
	static Object one(String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Test
	void webTestScoresPrintTheSessionsTableThroughItsDesign() throws Exception
	{
		// The one-row table is given as JSON, and its header names the columns the blank99letter
		// design prints; the filled report goes to this temporary file through the pdf:out
		// argument.
		File pdf = File.createTempFile("scores", ".pdf");
		JobStart.runAll(con, new String[] {"grades.grWebStudentTestScores", "PrintJasperReport", "jasperReport=/jasper/blank99letter.jasper",
				"myTable:JTable={\"header\":[\"spname\",\"name\",\"staddress1\",\"cityline\",\"bodyText\"],\"rows\":[[\"Oak High\",\"Ann Adams\",\"\",\"\",\"ELA 92\"]]}",
				"pdf:out=" + pdf});
		// Expects the school name and the student name on consecutive lines of the extracted text.
		assertTrue(text(pdf).contains("Oak High\nAnn Adams"), text(pdf));
	}

	@Test
	void thaiReportCardPrintsItsThaiTitleAndGrades() throws Exception
	{
		// The :date and :HashMap suffixes make JobStart.params build typed values, here two dates
		// and a nested map, instead of plain strings.
		HashMap hm = JobStart.params(new String[] {"district=h5", "school=100", "year=2526", "stulist=7501", "type=Final (Thai BP)",
				"datefrom:date=2025-08-11", "datethru:date=2025-10-10", "RC_STUDENTPARAM:HashMap={\"district\":\"h5\",\"school\":\"100\",\"year\":\"2526\"}"});
		// the students are listed in the secAdd's district and school (the settings)
		System.setProperty("talvelio.district", "h5");
		System.setProperty("talvelio.school", "100");
		grJasperReportCard rc = (grJasperReportCard) JobStart.run(con, grReportCardLogic.class, "getRCData", hm);
		// The properties are cleared right after the call so later tests do not run under district
		// h5 and school 100.
		System.clearProperty("talvelio.district");
		System.clearProperty("talvelio.school");
		// filled as the client fills it: the card's rows and parameters in the design that getReportFile names
		Map p = new HashMap(rc.getParameters());
		// The removal works on a copy of the card's parameters, so rc's own map is untouched and
		// the fill runs without the card's virtualizer.
		p.remove("REPORT_VIRTUALIZER");
		// getReportFile gets the same map, so the design loaded is the one these parameters lead
		// to.
		JasperReport design = (JasperReport) JRLoader.loadObject(getClass().getResourceAsStream(new grReportCardLogic().getReportFile(hm, null)));
		File pdf = File.createTempFile("card", ".pdf");
		// The card's data and header vectors become a table model that JRTableModelDataSource
		// feeds to the fill row by row, and the filled print is written straight to the PDF.
		JasperExportManager.exportReportToPdfFile(JasperFillManager.fillReport(design, p,
				new JRTableModelDataSource(new DefaultTableModel(rc.getRCDataVector(), rc.getRCHeaderVector()))), pdf.toString());
		String text = text(pdf);
		// All three must appear: the REPORT_TYPE title, the section's course, and the seeded
		// period-1 grade printed as P1: 88B.
		assertTrue(text.contains("REPORT_TYPE: แบบรายงานผลการเรียน/ผลการประเมินกิจกรรมพัฒนาผู้เรียน") && text.contains("Subject: ENG1") && text.contains("P1: 88B"), text);
	}

	/** The skills card's other columns (the two page card's header, whose marks the template shows). */
	static final String SKILLS = String.join(",", (java.util.List<String>) new com.belbetec.PamsDataTypes.Types.skillsTemplatePrint().GetHeaders()).replaceAll("\\b(school|grade|team|cardType|StudentName),", "");

	@Test
	void skillsCardTwoPagesWithTheScheduleSixTemplate() throws Exception
	{
		File pdf = File.createTempFile("skills", ".pdf");
		// twoPagePD's header is the five fixed columns followed by every name in SKILLS, each
		// quoted by the regex. Its single row gives the five fixed values and then one empty
		// string per SKILLS name, so the row is as wide as the header. For example, with SKILLS
		// "a,b" the header ends "a","b" and the row ends ,"","".
		JobStart.runAll(con, new String[] {"grades.multiJasperPrint", "new", "templateFound=yes", "year=2526", "SchoolYear=2025-2026", "pdf:out=" + pdf,
				"allParams:HashMap<FlexCardJasperData>={\"1002526KcardTypeTwo\":{\"parameters\":{\"Bold\":true,\"Center\":false,\"title\":\"Skills\"}}}",
				"schedTypes:HashMap={\"K\":\"6\"}", "onePagePD:PamsData={\"header\":[],\"rows\":[]}", "altPagePD:PamsData={\"header\":[],\"rows\":[]}",
				"twoPagePD:PamsData={\"header\":[\"school\",\"grade\",\"team\",\"cardType\",\"StudentName\"," + SKILLS.replaceAll("(\\w+)", "\"$1\"")
						+ "],\"rows\":[[\"100\",\"K\",\"\",\"Two\",\"Ann Adams\"" + ",\"\"".repeat(SKILLS.split(",").length) + "]]}"});
		String text = text(pdf);
		// Checks the page-two title for six grading periods, which the template picks, and the
		// student's name from the row.
		assertTrue(text.contains("Skills report card, page two (six grading periods)") && text.contains("StudentName: Ann Adams"), text);
	}

	@Test
	void progressReportRowOfTheStudentsGradedAssignment() throws Exception
	{
		// The Quiz and its grade are added here. The insert...select takes the recnum the database
		// gave the Quiz row, so the grade of 92 A links to it.
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,assign_type_name,name,max_value,date_assigned,date_due) values ('h5','100','2526','P111','5001','Tests','Quiz','100','2025-09-10','2025-09-12')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,dropped,adjusted_value) select 'h5','100','2526','5001','P111','7501',recnum,'','92 A' from assign where name = 'Quiz'");
		// the secAdd goes into the HashMap for the course absences (show_cabs)
		Vector rows = (Vector) JobStart.runAll(con, new String[] {"grades.grJasperProgressReport", "new", "district=h5", "year=2526", "term=P111", "asofdate=10/01/2025",
				"show_assignment:bool=true", "show_cabs:bool=true", "pr:result", "+", "grades.grJasperProgressReport", "addData", "school=100", "sidno=7501",
				"+", "grades.grJasperProgressReport", "getDataVector"});
		// Picks the report line whose row holds the name Quiz; get() throws if no row has it.
		Vector row = (Vector) rows.stream().filter(r -> ((Vector) r).contains("Quiz")).findFirst().get();
		// Seven columns are joined with spaces, so a value holding spaces of its own, like the
		// name, reads straight into the expected string. The + "" turns a null column into the
		// text null.
		assertEquals("Ann Adams 1 ENG1 88 B Quiz 92 92 A 0", String.join(" ", row.get(4) + "", row.get(10) + "", row.get(12) + "", row.get(15) + "", row.get(17) + "", row.get(19) + "", row.get(49) + ""));
	}

	@Test
	void assignmentInsertedUpdatedDuplicatedAndDeleted() throws Exception
	{
		// The JSON object is left unclosed so later steps can append recnum and assignuuid before
		// adding the closing brace.
		String rec = "assignmentRecord:assignmentRecord={\"section\":\"5001\",\"marking_period\":\"P111\",\"name\":\"Essay\",\"max_value\":\"100\",\"date_due\":\"2025-09-12\",\"display\":\"Y\"";
		String[] at = {"district=h5", "school=100", "year=2526", "section=5001", "term=P111"};
		JobStart.runAll(con, cat(new String[] {"grades.grAssignmentManager", "insertAssignment", rec + "}"}, at));
		// recnum and assignuuid are set on insert, so they are read back before the record can
		// name the row.
		Object recnum = one("select recnum from assign where district = 'h5' and name = 'Essay'");
		Object uuid = one("select assignuuid from assign where recnum = " + recnum);
		// From here on, update, duplicate and delete all address the inserted row through these
		// two fields.
		rec += ",\"recnum\":\"" + recnum + "\",\"assignuuid\":\"" + uuid + "\"";
		// Only max_value is quoted as "100" in rec, so the replace sends 50 for the update; rec
		// itself keeps 100 for the later steps.
		JobStart.runAll(con, cat(new String[] {"grades.grAssignmentManager", "updateAssignment", rec.replace("\"100\"", "\"50\"") + "}"}, at));
		assertEquals("50", one("select max_value from assign where recnum = " + recnum));
		// The copy goes to term P212, and the check finds it there by name.
		JobStart.runAll(con, cat(new String[] {"grades.grAssignmentManager", "duplicateAssignment", "include=false", "duplicateterm=P212", rec + "}"}, at));
		assertEquals("Essay", one("select name from assign where district = 'h5' and marking_period = 'P212'"));
		JobStart.runAll(con, cat(new String[] {"grades.grAssignmentManager", "deleteAssignment", rec + "}"}, at));
		assertEquals(null, one("select 1 from assign where recnum = " + recnum));
	}

	/**
	 * copyOf pads a with nulls up to the total length, and arraycopy fills those slots with b. For
	 * example, 3 job words and the 5 entries of at give 8 arguments, with at last.
	 */
	static String[] cat(String[] a, String[] b)
	{
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	void seatingChartDeskStored() throws Exception
	{
		// One desk for student 7501 at x 3, y 4, given as a one-row PamsData table; the
		// active-student map is empty.
		JobStart.runAll(con, new String[] {"grades.grSeatingChartLogic", "setDeskLocations", "district=h5", "school=100", "year=2526", "section=5001", "term=P111",
				"deskLocationsPD:PamsData={\"header\":[\"SIDNO\",\"XPOS\",\"YPOS\",\"RECNUM\"],\"rows\":[[\"7501\",3,4,0]]}", "studentActiveMap:HashMap={}"});
		// The desk is read back from the grjgradebook row of rectype 04, with x and y joined by
		// the database's || operator into "3 4".
		assertEquals("3 4", one("select xpos || ' ' || ypos from grjgradebook where district = 'h5' and rectype = '04' and sidno = '7501'"));
	}

	@Test
	void testScoresImportedFromAFile() throws Exception
	{
		// Four layout rows for test h1. h0 carries the label Quiz that testName names and has no
		// definition. h1, h2 and h3 define Sidno, Date and Score at columns 0, 1 and 2 of a
		// comma-delimited file, with Date read as MM/dd/yyyy and Score translating M to Mastery.
		TestDb.exec(con, "insert into testimportlayout (tiuuid,ticountry,tistate,tidistrict,titypeuuid,tiparentuuid,tidefinitionuuid,tilabel,tifiletype,tidelimiter,"
				+ "tistartrow,tistartpos,tiendpos,ticolumnpos,tifieldorder,tifieldtype,tifieldtypeformat,tistudentlink,titranslation) values "
				+ "('h0','US','LA','h5','h1','h1','','Quiz','delimited','comma',1,0,0,null,0,'','','h1=Sidno',''),"
				+ "('h1','US','LA','h5','h1','h1','hd0','Sidno','delimited','comma',1,1,4,0,1,'text','','h1=Sidno',''),"
				+ "('h2','US','LA','h5','h1','h1','hd2','Date','delimited','comma',1,5,14,1,2,'testdate','MM/dd/yyyy','h1=Sidno',''),"
				+ "('h3','US','LA','h5','h1','h1','hd3','Score','delimited','comma',1,15,15,2,3,'text','','h1=Sidno','M=Mastery')");
		File csv = File.createTempFile("scores", ".csv");
		// A header line, then one data row for student 7501 with score M.
		Files.writeString(csv.toPath(), "sidno,date,score\n7501,09/15/2025,M\n");
		JobStart.runAll(con, new String[] {"grades.grTestScoreImportLogic", "importData", "district=h5", "year=2526", "testName=Quiz", "testUUID=h1",
				"testType=Local", "uuid=imph5", "testDate=2025-09-01", "bais:file=" + csv});
		// The stored value is the translated Mastery, filed under Score's definition hd3 for the
		// student.
		assertEquals("Mastery", one("select tsvalue from testscore where tstypeuuid = 'h1' and tsdefinitionuuid = 'hd3' and tssidno = '7501'"));
	}

	@Test
	void eagleExportWritesItsThreeFilesToTheDrive() throws Exception
	{
		JobStart.runAll(con, new String[] {"grades.grEagleUploadLogic", "exportFile", "district=h5", "year=2526",
				"FileName1=class_tea_student_eagle.txt", "PamsData1:PamsData={\"header\":[\"a\"],\"rows\":[[\"h5100\"]]}",
				"FileName2=tea_class_eagle.txt", "PamsData2:PamsData={\"header\":[\"a\"],\"rows\":[[\"J-Smith\"]]}",
				"FileName3=stuclass_eagle.txt", "PamsData3:PamsData={\"header\":[\"a\"],\"rows\":[[\"7501\"]]}"});
		// Only the third file is checked. The newest jdrive row by recnum is taken, and its bytes
		// are decoded with the platform charset. The expected text puts a DISTRICT UPLOAD line
		// before the single data row and ends with a line feed and then a carriage return.
		assertEquals("DISTRICT UPLOAD\n7501\n\r", new String((byte[]) one("select jddata from jdrive where jdfilename like 'stuclass_eagle%' order by recnum desc")));
	}
}
