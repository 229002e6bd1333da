/*
 * Checks schedule printing and editing for district h6s, using data seeded once in school 100: one
 * grade-12 student, a sponsor name, two courses worth 1.0 and 0.5 credits, and two schedule
 * requests with no section yet. The PDF tests pass a chain of calls to JobStart.runAll through the
 * pdf helper and search the extracted text. The other tests call the logic classes directly and
 * check returned rows, printed properties or table contents. Tests that need sections add them in
 * schools 200 and 300 so that the school-100 rows keep their shape.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.transcripts.TranscriptsPrintTest;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SchedPrintTest
{
	static Connection con;

	/**
	 * Despite its name, this method opens the connection and seeds the shared rows. It does not
	 * return rows.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,staddress1,stcity,ststate,stzip,sthomeroom,stcounselor) "
						+ "values ('5051','h6s','100','7701','Adams','Ann','12','1 Elm St','Ruston','LA','71270','101','Smith')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('h6s','100','5051','Ruston High')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters,cocorcode) values "
						+ "('h6s','100','ALG1',12,1.0,'2','160301'),('h6s','100','ENG1',12,0.5,'1','100301')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec) values "
						+ "('5051','h6s','100','7701','ALG1','12',''),('5051','h6s','100','7701','ENG1','12','')");
	}

	/**
	 * Copies the call arguments into an array one longer and fills the last slot with "pdf:out="
	 * plus a fresh temp file path. For example, a 3-argument call becomes 4 arguments. It then
	 * runs the chain and returns the text read back from that PDF.
	 */
	static String pdf(String... call) throws Exception
	{
		String pdf = File.createTempFile("sched", ".pdf").getPath();
		String[] args = java.util.Arrays.copyOf(call, call.length + 1);
		args[call.length] = "pdf:out=" + pdf;
		JobStart.runAll(con, args);
		return TestDb.pdfText(pdf);
	}

	@Test
	void theGraduationPlanOfAStudentPrints() throws Exception
	{
		// The "+" argument separates the graduation-plan call from the scMultiJasperPrint call
		// that renders the PDF.
		String text = pdf("sched.scIGPLogic", "getAllStudentsIGP", "igpHM:HashMap={}", "singleStuForFormB:bool=true", "isT9stu:bool=false",
				"sidnos=7701", "sidno=7701", "stugrade=12", "sturecnum=0", "lname=Adams", "fname=Ann", "country=US", "state=LA", "year=5051",
				"district=h6s", "school=100", "allprintdataPD:result", "+", "sched.scMultiJasperPrint", "new", "reportrunS=printStuIGPForms");
		assertTrue(text.contains("Adams Ann") && text.contains("7701"), text);
	}

	@Test
	void theCourseRequestReportPrintsTheStudentsRequests() throws Exception
	{
		String text = pdf("sched.scCourseRequestLogic", "getPrintData", "sidno=7701", "district=h6s", "school=100", "year=5051", "yearlist=5051",
				"gradelist=", "requestonly:bool=true", "countAltCredit:bool=false", "homeroomOrder:bool=false", "table:result", "+",
				"sched.scMultiJasperPrint", "new", "reportrunS=printStuSchedule", "jasperFileName=/jasper/scStuCourseRequestReport.jasper", "sessionyear=5051");
		// "5051-1.5" is the year followed by the summed credits, 1.0 for ALG1 plus 0.5 for ENG1.
		assertTrue(text.contains("coursename1: ALG1") && text.contains("coursename2: ENG1") && text.contains("5051-1.5"), text);
	}

	@Test
	void theBatchOfSchedulesPrints() throws Exception
	{
		// the columns of scPrintStudentSchedules' table, blank but the student's name and class
		String header = "", row = "";
		// Builds one quoted header list and one matching row. The first column gets no leading
		// comma: after SCHOOLNAME, header is "\"SCHOOLNAME\"" and row is "\"\"". Later columns are
		// prefixed with a comma. Every cell is blank except LNAME, coursename and scTable, which
		// is written as a JSON null.
		for (String c : ("SCHOOLNAME DISTRICT SCHOOLNUMBER SIDNO LNAME FNAME MIDNAME HOMEROOM ADVISOR COUNSELOR TEAM GRADE LOCKERNUM LOCKERCOMBO "
				+ "MSSTATEID cp room coursename tea section dow sem abtitle numsemesters hasunscheduled break term scTable SISSCHOOLNUMBER "
				+ "SISSCHOOLNAME stcode STULUNCHID").split(" ")) {
			header += (header.isEmpty() ? "\"" : ",\"") + c + "\"";
			row += (row.isEmpty() ? "" : ",") + ("LNAME".equals(c) ? "\"Adams\"" : "coursename".equals(c) ? "\"ALGEBRA I\"" : "scTable".equals(c) ? "null" : "\"\"");
		}
		// The table is passed inline as a PamsData JSON literal rather than produced by a logic
		// call.
		String text = pdf("sched.scMultiJasperPrint", "new", "reportrunS=printStuSchedule", "schoolname=Ruston High",
				"table:PamsData={\"header\":[" + header + "],\"rows\":[[" + row + "]]}");
		assertTrue(text.contains("Student Schedules") && text.contains("schoolname: Ruston High") && text.contains("coursename: ALGEBRA I"), text);
	}

	@Test
	void aSectionIsInsertedWithItsDays() throws Exception
	{
		// Each day takes a six-element array. Monday and Wednesday get values in the first four
		// slots, and the other days are left blank.
		String none = "[\"\",\"\",\"\",\"\",\"\",\"\"]", eight = "[\"08\",\"00\",\"08\",\"50\",\"\",\"\"]";
		TestDb.run(con, reMastEditorLogic.class, "insertResourceRecord", "usedbasename=resource", "copyCount=0", "sectionnumberinsert=S9",
				"coursename=ALG1", "s1=Y", "s2=Y", "pd=1", "room=101", "numpds=1", "resogd=12", "schoolYear=5051", "schoolnumber=100", "district=h6s",
				"cdist=h6s", "csch=100", "max=25", "remotemax=0", "load1=0", "load2=0", "load3=0", "load4=0", "staffname=Smith", "staffid=T1",
				"newdows=MW", "NewMon:String[]=" + eight, "NewWed:String[]=" + eight, "NewTue:String[]=" + none, "NewThu:String[]=" + none,
				"NewFri:String[]=" + none, "NewSat:String[]=" + none);
		// The concatenation is checked as one string, "S901YY8": section S9, period 01 from pd=1,
		// remon and rewed both Y, and remonstarthour 8 from the "08" in the day array.
		ResultSet rs = con.createStatement().executeQuery("select resection||reperiod||remon||rewed||remonstarthour from resource where redistrict='h6s'");
		rs.next();
		assertEquals("S901YY8", rs.getString(1));
	}

	@Test
	void theMasterScheduleRecordsPrintAsTheirProperties() throws Exception
	{
		// School 300 holds only this section, so the read below returns exactly one record.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,reperiod) values ('5051','h6s','300','S7','BIO','Lee','03')");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		JobStart.print(TestDb.run(con, reMastEditorLogic.class, "readMasterScheduleRecordsPD", "schoolyear=5051", "schooldistrict=h6s",
				"schoolnumber=300", "usedbasename=resource", "coursegradelist=", "defsortorder=", "fromgrade=", "tograde=", "frompd=", "topd=",
				"inccoursequery=", "incllongname=false", "inclobs=false", "activateI18n:bool=false", "country=US", "state=", "languagecode=",
				"showweightBool=false", "usegradeDBaseBool=false", "websorting="), new java.io.PrintStream(out), "");
		// The printed form indents each property by eight spaces and ends it with a newline, so
		// the match includes both.
		assertTrue(out.toString().contains("        section: S7\n") && out.toString().contains("        teacher: Lee\n"), out.toString());
	}

	@Test
	void theRequestGridTotalsTheYearsCredits() throws Exception
	{
		// Sixteen headers are listed, and positions 1 to 3 are sccor, scyear and cocredit, the
		// columns the loop below extracts.
		PamsData pd = (PamsData) TestDb.run(con, scCourseRequestLogic.class, "getRequestsForGrid", "headers:Vector=[\"delete\",\"sccor\",\"scyear\",\"cocredit\",\"cogroup\",\"scgrade\",\"schalfyear\",\"cocomm\",\"costd\","
				+ "\"coprereq1\",\"scchar5\",\"scsec\",\"scgrdprd\",\"sctea\",\"scstaffnum\",\"recnum\"]",
				"years=5051", "district=h6s", "school=100", "sidno=7701", "coursegdfrom=01", "coursegdto=12", "courseorderby=cocorlocal",
				"courseelementlist=cocredit,cogroup,cocomm,costd,coprereq1,cosemesters", "activeonlyBool:bool=false");
		String grid = "";
		for (Object r : pd.get_ROWS())
			grid += ((Vector) r).subList(1, 4) + " ";
		// The two request rows are followed by a year-total row whose course cell holds the "TTL
		// YEAR" label, whose year cell is blank, and whose credit is 1.0 + 0.5 = 1.5.
		assertEquals("[ALG1, 5051, 1.0] [ENG1, 5051, 0.5] [  TTL YEAR:  5051, , 1.5] ", grid);
	}

	@Test
	void theEndOfCourseFileHoldsTheSelectedCoursesSections() throws Exception
	{
		// This test uses school 200 so its sections and student stay apart from the school-100
		// data. Teacher T1 is also given a personalinfo row.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,restaffnum,reperiod,regp1,regp2,regp3,regp4) values "
						+ "('5051','h6s','200','A1','ALG1','12','T1','01',1,0,0,0),('5051','h6s','200','E1','ENG1','12','T1','02',1,0,0,0)",
				"insert into personalinfo (pesid,pedistrict,pelastname,pefirstname) values ('T1','h6s','Smith','Sam')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','h6s','200','7702','Evans','Eve','12')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocorcode) values ('h6s','200','ALG1',12,'160301'),('h6s','200','ENG1',12,'100301')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scstaffnum,scclsprd,scgrdprd) values "
						+ "('5051','h6s','200','7702','ALG1','12','A1','T1','01','1'),('5051','h6s','200','7702','ENG1','12','E1','T1','02','1')");
		// selcourses names one entry. The assertion below shows the file then holds only ALG1's
		// section.
		PamsData pd = (PamsData) TestDb.run(con, scEndCourseExportLogic.class, "makeCalls", "makeCall=buildDistrictFile", "permissions=RW",
				"Year=5051", "District=h6s", "schoolList=200", "AsOfDate=2051-05-01", "tsdlformatBool:bool=false", "useSisschBool:bool=false",
				"selcourses:Vector=[\"ALG112\"]", "semesters=1,2");
		// The third element of the result's rows is a PamsData holding the file's lines.
		Vector rows = ((PamsData) pd.get_ROWS().get(2)).get_ROWS();
		// Expects exactly one line, with column 5 equal to ALG1's cocorcode 160301 and column 7,
		// once trimmed, equal to section A1.
		assertEquals("1 160301 A1", rows.size() + " " + ((Vector) rows.get(0)).get(5) + " " + ((Vector) rows.get(0)).get(7).toString().trim());
	}
}
