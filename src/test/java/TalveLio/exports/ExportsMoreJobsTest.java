/*
 * Tests two student-export jobs against a test database. Setup opens one shared connection and
 * seeds district z08 with a school, one fifth grader, grading-period switch dates around today and
 * two reading sections. The first test reads the PamsData rows that zacharyEduExportLogic returns.
 * The second seeds three more districts in a loop, runs the iReady export for each, and parses the
 * first data line of the Staff and Student CSV files it writes. Both tests depend on the rows
 * setup inserted on the shared connection.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ExportsMoreJobsTest
{
	/**
	 * Opened once in setup and shared by both tests, so rows inserted by one are visible to the
	 * other.
	 */
	static Connection con;

	@BeforeAll
	static void setup() throws Exception
	{
		con = TestDb.connect();
		// The year code is spliced into every seeded row, so the seed falls in the same year that
		// the tests read back through getCurrYear.
		String y = new getCurrYear(con).getYear();
		// district z08: a fifth grader with a reading class in the first semester (grading periods 1-2 around today)
		TestDb.exec(con,
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('z08','100','" + y + "','Zed School')",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stsidno,stssn,stedate) values "
						+ "('z08','100','" + y + "','05','Doe','Jane','Q','800001','123456789',current_date - 30)",
				"insert into switches (swrectype,swdistrict,swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate) values "
						+ "('03','z08','" + y + "','100','9','01','12',current_date - 30,current_date + 30,current_date + 31,current_date + 200)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,sccor,scgrdprd) values "
						+ "('" + y + "','z08','100','800001','0101','Reed, R','READING 5','1'),('" + y + "','z08','100','800001','0102','Page, P','READING 5','2')");
	}

	@Test
	void zacharyAccountsFromNameGradeAndARandomPassword() throws Exception
	{
		// makeCalls is invoked with methodCall=startCron for z08, and setup gave that district
		// exactly one student, so exactly one row is expected.
		PamsData pd = (PamsData) TestDb.run(con, zacharyEduExportLogic.class, "makeCalls", "methodCall=startCron", "district=z08");
		assertEquals(1, pd.get_ROWS().size());
		// The expected graduation year is 2000 plus the last two characters of the year code plus
		// 7. For example, year code 2526 gives 26, so 2000 + 26 + 7 = 2033.
		int grad = 2000 + Integer.parseInt(new getCurrYear(con).getYear().substring(2)) + 7;
		// username first.last and the graduation year of a fifth grader; password the initials and 4 random letters or digits, not the SSN's last four
		Vector row = (Vector) pd.get_ROWS().get(0);
		// Vector.set returns the old value, so this one call captures the random password and
		// blanks column 5, which lets the whole row be compared to a fixed list.
		String password = (String) row.set(5, "");
		// jd6789 is the initials plus the last four digits of the seeded SSN 123456789. The regex
		// alone would accept it, so it is excluded explicitly.
		assertTrue(password.matches("jd[A-Za-z0-9]{4}") && !password.equals("jd6789"), password);
		// The teacher 'Reed, R' is expected without the comma, and the stored grade 05 is expected
		// as 5.
		assertEquals(Arrays.asList("Zed School", "Jane", "Q", "Doe", "jane.doe" + grad, "", "800001", "5", "Y", "Reed R"), row);
	}

	@Test
	void iReadyStaffAndStudentsGetRandomPasswordsNotTheirIds() throws Exception
	{
		String y = new getCurrYear(con).getYear();
		// Each district gets its own subfolder under this temp directory, and weboptions names
		// that subfolder as its output folder.
		Path dir = Files.createTempDirectory("iready");
		// gulfport (2421), iberville (024) and another district (r71): a teacher with a fifth grade class and a student in it
		for (String d : new String[] { "2421", "024", "r71" }) {
			Files.createDirectories(dir.resolve(d));
			// O''Neil is the SQL escape for a single apostrophe. The pesitpos row is built by a
			// select over personalinfo. Its site is the district plus school cut to six
			// characters, and its school year is 20 plus the first two digits of the year code.
			// For example, 2421 and 2526 give site 242110 and year 2025.
			TestDb.exec(con,
					"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('" + d + "','ireadyexport','outputfolder','" + dir + "/" + d + "/')",
					"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate) values ('" + d + "','100','" + y + "','05','O''Neil','Jane','700234',current_date - 30)",
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scgrade,scgrdprd) values ('" + y + "','" + d + "','100','700234','0101','Smith','05','01')",
					"insert into resource (reyear,redistrict,reschool,resection,recourse,reteacher,restaffnum,regrade,revocdistrict,revocschool,reisremote,regp1,regp2,regp3,regp4) "
							+ "values ('" + y + "','" + d + "','100','0101','1201','Smith','E9','05','" + d + "','100',false,1,0,0,0)",
					"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemail1,peemailtype1) values ('" + d + "','E9','Smith','Ann','as@x.org','02')",
					"insert into pesitpos (ref,site,schoolyr,siteflag) select recnum, left(pedistrict || '100', 6), '20' || substr('" + y + "',1,2), 'Y' from personalinfo where pedistrict = '" + d + "'");
			// Only the district is passed; the output folder comes from the weboptions row
			// inserted just above.
			TestDb.run(con, IReadyExportLogic.class, "exportData", "indistrictS=" + d);
			String[] staff = Files.readAllLines(dir.resolve(d + "/Staff.csv")).get(1).split(",");
			String[] stu = Files.readAllLines(dir.resolve(d + "/Student.csv")).get(1).split(",");
			// These checks pin the staff id E9 and the student id 700234 to their columns, which
			// are the values the passwords must not repeat.
			assertEquals("E9", staff[2]);
			assertEquals("700234", stu[3]);
			// PASSWORD: 8 random letters or digits (after gulfport's gsd), not the staff id or the student id
			assertTrue(staff[8].matches((d.equals("2421") ? "gsd" : "") + "[A-Za-z0-9]{8}"), d + " " + staff[8]);
			assertTrue(stu[9].matches("[A-Za-z0-9]{8}"), d + " " + stu[9]);
		}
	}
}
