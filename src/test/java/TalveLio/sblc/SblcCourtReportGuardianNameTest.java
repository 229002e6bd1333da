/*
 * Prints the court report for one student of district 51C per test and checks the PGNAME field,
 * which is built from the guardian's or mother's name columns of stu0001.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** On district 51C: the court report names the guardian last name first, and falls back to the mother when no guardian or father is on file. */
public class SblcCourtReportGuardianNameTest
{
	/**
	 * Runs print for the given student over the whole school year and returns the PGNAME entry of
	 * the resulting map.
	 */
	private static Object pgname(Connection con, String sidno) throws Exception
	{
		HashMap hm = (HashMap) TestDb.run(con, sbCourtReportLogic.class, "print", "sidno=" + sidno, "district=51C", "school=100", "year=2526", "sblc=true", "skipCodes=",
				"dateF:date=2025-08-01", "dateT:date=2026-06-30");
		return hm.get("PGNAME");
	}

	@Test
	void guardianIsNamedLastNameFirst() throws Exception
	{
		Connection con = TestDb.connect();
		// Sets the guardian's first, middle and last names.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stgfname,stgmidname,stglname) values ('5191','51C','100','2526','09','Hale','Hugo','2025-08-11','Gina','M','Gray')");
		// Last name, comma, then first and middle name.
		assertEquals("Gray, Gina M", pgname(con, "5191"));
	}

	@Test
	void motherIsNamedWhenNoGuardianOrFather() throws Exception
	{
		Connection con = TestDb.connect();
		// Only the mother's names are set; the guardian and father columns stay empty.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stmfname,stmlname) values ('5192','51C','100','2526','09','Moss','Mia','2025-08-11','Mona','Moss')");
		// With no middle name, nothing follows the first name.
		assertEquals("Moss, Mona", pgname(con, "5192"));
	}
}
