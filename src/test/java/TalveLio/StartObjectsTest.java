/*
 * Checks how JobStart builds job instances and prints their results, calling job classes directly
 * through TestDb.run or JobStart.run instead of by name. printed turns any result into the text
 * JobStart.print writes. The tests then look for a record's fields, cells and nested tables in
 * that text or in the returned PamsData. Each test opens its own connection and uses its own
 * districts, j30 to j3d.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.*;

import TalveLio.discipline.diLettersLogic;
import TalveLio.exports.ALEKSExportLogic;
import TalveLio.grades.grWebStudentTestScores;
import TalveLio.personnel.webHRMaster;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class StartObjectsTest
{
	/**
	 * Prints into memory through JobStart.print and drops carriage returns, so expected text can
	 * use \n alone on any platform.
	 */
	static String printed(Object result) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JobStart.print(result, new PrintStream(bytes, true), "");
		return bytes.toString().replace("\r", "");
	}

	@Test
	void aPictureCellPrintsAsTextAndARecordByItsFields() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The fixed recnums 93001 and 93002 let the jobs be called with recnum parameters; the
			// student, the test type, its definition and one score of 91 share district j30.
			TestDb.exec(con, "insert into stu0001 (recnum,stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values (93001,'J301','j30','100','2526','09','Rowe','Nora')",
					"insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype,ttdisplaysta) values ('j30-t','US','LA','j30','Fall Check','Local',true)",
					"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel,tdlabelwidth,tdfieldorder,tddisplaysta) "
							+ "values ('j30-d','US','LA','j30','j30-t','j30-t','Score',60,1,true)",
					"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values ('US','LA','j30','J301','j30-t','j30-d','2025-09-15','91')",
					"insert into personalinfo (recnum,pedistrict,pesid,petitle,pelastname,pefirstname) values (93002,'j30','S301','Dr.','Vance','Iris')");
			String scores;
			// Set just for the one job call and cleared in finally, even if the job throws.
			System.setProperty("talvelio.district", "j30");
			try {
				scores = printed(TestDb.run(con, grWebStudentTestScores.class, "getPrintTestScoresForStudent", "recnum=93001", "program=STA"));
			} finally {
				System.clearProperty("talvelio.district");
			}
			// the PIC cell, a java.awt.Image, prints as its text, and the test score rows follow the student's row
			assertTrue(scores.contains("J301\tRowe, Nora") && scores.contains("Fall Check") && scores.contains("\t91\t"), scores);
			// personnelinfoRecord has setters and no getters
			String employee = printed(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "loadrecnum=93002"));
			// A record prints as one name: value line per field, which is why each expected piece
			// ends in \n.
			assertTrue(employee.contains("petitle: Dr.\n") && employee.contains("pefirstname: Iris\n") && employee.contains("pelastname: Vance\n"), employee);
		}
	}

	@Test
	void anInstanceIsMadeWithTheConstructorTheStartFillsMost() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Three students take ALG1 section 501 with staff T31, two in district j3a and one in
			// j3b.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('J311','j3a','100','2526','08','Hale','Owen'),"
							+ "('J312','j3a','100','2526','08','Ives','Pia'),('J313','j3b','100','2526','08','Kerr','Quin'),('J331','j3c','100','2526','09','Lowe','Ruth')",
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scclsprd,scstaffnum) values ('2526','j3a','100','J311','501','ALG1','02','T31'),"
							+ "('2526','j3a','100','J312','501','ALG1','02','T31'),('2526','j3b','100','J313','501','ALG1','02','T31')");
			// new ALEKSExportLogic(dlink, schyear, district)
			PamsData pd = (PamsData) TestDb.run(con, ALEKSExportLogic.class, "getData", "schyear=2526", "district=j3a", "abbrvcoursemappings=ALG1P,ALG1");
			// Only the two j3a students are expected; J313 of j3b is left out.
			assertEquals(2, pd.getRowCount());
			// getCell is given the column first, then the row: column 8 of rows 0 and 1 holds the
			// sidnos.
			assertEquals("J311 J312", pd.getCell(8, 0) + " " + pd.getCell(8, 1));

			// new diLettersLogic(con, param, sa, withCR): the court report's row and its tables
			HashMap hm = JobStart.params(new String[] {"rec:disciplineRecord={\"sidno\":\"J331\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"school\":\"100\",\"district\":\"j3c\"}",
					"year=2526", "district=j3c", "school=100", "sidno=J331", "behavior1=true", "withCR:bool=true", "demo=true", "dateF:date=2025-08-01", "dateT:date=2025-12-31", "skipCodes="});
			// The same map object is passed to the job, so entries the job puts into it can be
			// read after the call.
			pd = (PamsData) JobStart.run(con, diLettersLogic.class, "getData", hm);
			assertEquals("COURTREPORT", pd.get_HEADER().lastElement());
			// The last cell of the first row, under COURTREPORT, is expected to be true.
			assertEquals(true, ((Vector) pd.get_ROWS().get(0)).lastElement());
			// The job is expected to leave a sblcCourtReport1 entry in the parameter map.
			assertNotNull(hm.get("sblcCourtReport1"));
		}
	}

	@Test
	void theBullyFormListsTheVictimsOfTheIncidentsEvent() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Three students of district j3d with birth dates, genders and ethnic codes; J322 and
			// J323 are victims of event EV31, J324 of EV99.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stgender,stethnic) values "
							+ "('J322','j3d','100','2526','08','Bell','Cody','2011-02-03','M','0'),('J323','j3d','100','2526','10','Dunn','Eva','2009-06-07','F','1'),"
							+ "('J324','j3d','100','2526','09','Frye','Gus','2010-01-01','M','0')",
					"insert into victim (vidistrict,viyear,vischool,visidno,vilname,vifname,vieventid,viparent_contact_date) values "
							+ "('j3d','2526','100','J322','Bell','Cody','EV31','2025-09-16'),('j3d','2526','100','J323','Dunn','Eva','EV31',null),('j3d','2526','100','J324','Frye','Gus','EV99',null)");
			// the victim records as the client built them from the victim table
			ResultSet rs = con.createStatement().executeQuery("select json_build_object('header', json_build_array('Victim Record'), 'rows', json_agg(json_build_array(json_build_object("
					+ "'vieventid', vieventid, 'fullName', vilname || ', ' || vifname, 'sidno', visidno, 'viparent_contact_date', viparent_contact_date)) order by visidno)) from victim where vidistrict = 'j3d'");
			// The query returns one row holding one JSON text.
			rs.next();
			// The referral's student J320 has no stu0001 row; dieventid EV31 is what ties it to
			// the victims.
			PamsData pd = (PamsData) TestDb.run(con, diLettersLogic.class, "getData", "year=2526", "district=j3d", "school=100", "bullyReport=true",
					"rec:disciplineRecord={\"sidno\":\"J320\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"school\":\"100\",\"district\":\"j3d\",\"dieventid\":\"EV31\"}",
					"VictimTable:PamsData<victimRecord>=" + rs.getString(1));
			// The victims' table sits in the first row under the header jtmds-VictimTable.
			PamsData victims = (PamsData) ((Vector) pd.get_ROWS().get(0)).get(pd.get_HEADER().indexOf("jtmds-VictimTable"));
			// J324 belongs to EV99, so two victims remain.
			assertEquals(2, victims.getRowCount());
			// The expected age is computed from the same birth date on the run day, so the
			// expectation follows the date the test runs.
			String age = String.valueOf(Period.between(LocalDate.of(2011, 2, 3), LocalDate.now()).getYears());
			// Cody's ethnic code 0 is expected as White and his parent contact date as YES.
			assertEquals(List.of("Bell, Cody", "J322", age, "08", "M", "White", "YES"), victims.getRow(0));
			// Eva, with ethnic code 1 and no contact date, is expected as Black and NO.
			assertEquals(List.of("Dunn, Eva", "J323", "Black", "NO"), List.of(victims.getCell(0, 1), victims.getCell(1, 1), victims.getCell(5, 1), victims.getCell(6, 1)));
		}
	}
}
