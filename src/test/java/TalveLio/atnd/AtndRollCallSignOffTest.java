/*
 * Signs off the same roll call twice for a course whose resource row belongs to school 200 but
 * points to school 100 through its revocdistrict and revocschool columns. The test then checks
 * that each school holds one row carrying the second memo.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 51A: a second roll call sign-off updates each school's own row of a course shared with another school. */
public class AtndRollCallSignOffTest
{
	@Test
	void secondSignOffUpdatesEachSchoolsOwnRow() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,restaffnum,reperiod,reisremote,revocdistrict,revocschool) values "
				+ "('2526','51A','200','A1','ALG1','T1','01',false,'51A','100')");
		// The second pass must update rows, not add them. With one row per school, the ordered
		// string_agg gives exactly two entries; a duplicate row would show as an extra entry.
		for (String memo : new String[] {"m1", "m2"})
			TestDb.run(con, atndUtil.class, "signOffRollCall", "signOffRollCall=1", "sorcYear=2526", "sorcDistrict=51A", "sorcSchool=100", "sorcDate=09/15/2025",
					"sorcGP=1", "sorcName=Barr", "sorcID=T1", "sorcCourseName=ALG1", "sorcCP=01", "sorcRoom=102", "sorcClassCount=20", "sorcMemo=" + memo);
		assertEquals("100 m2,200 m2", TestDb.one(con, "select string_agg(atrcschool || ' ' || atrcteachermemo, ',' order by atrcschool) from attendancerollcall where atrcdistrict = '51A'"));
	}
}
