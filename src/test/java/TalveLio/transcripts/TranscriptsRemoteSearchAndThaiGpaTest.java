/*
 * Two database tests of the transcripts jobs. Each test opens a TestDb connection and inserts the
 * rows it needs under its own district. It then calls the job's getData through TestDb.run with
 * name=value pairs, where a :bool suffix types the value, and checks the PamsData that comes back.
 * The tests share no fields; only the database links them.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On districts 51S and 51G: the workstation search finds a remote student, the Thai GPA binds the grades as text. */
public class TranscriptsRemoteSearchAndThaiGpaTest
{
	@Test
	void searchFindsTheRemoteStudentWithAndWithoutASchool() throws Exception
	{
		Connection con = TestDb.connect();
		// Student 5161 attends school 200 only and is scheduled in section R1, whose resource row
		// points to school 100 as remote, so a search on school 100 can find the student only
		// through that link.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('2526','51S','200','5161','GRANTLEY','OWEN','10')",
				"insert into resource (reyear,redistrict,reschool,resection,revocdistrict,revocschool,reisremote) values ('2526','51S','200','R1','51S','100',true),('2526','51S','100','R1',null,null,true)",
				"insert into schedprd (scyear,scdistrict,scschool,scsec,scsidno) values ('2526','51S','200','R1','5161')");
		// School 100 tests the remote link and a blank school tests the search with no school
		// filter; each must list the student exactly once.
		for (String school : new String[] {"100", ""}) {
			PamsData pd = (PamsData) TestDb.run(con, trTranscriptWorkstationLogic.class, "getData", "searchdata=1", "search=GRANTLEY", "year=2526", "district=51S",
					"school=" + school, "grades=", "active:bool=false");
			assertEquals(1, pd.get_ROWS().size(), "school=" + school);
			assertEquals("5161", pd.getRow(0).get(2));
		}
	}

	@Test
	void transcriptGpaSelectsStudentsByAGradeList() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('2526','51G','100','5171','PRASERT','NIN','163')");
		PamsData pd = (PamsData) TestDb.run(con, trThaiGpaLogic.class, "getData", "mode=Transcript", "year=2526", "district=51G", "school=100", "grade=163,162");
		// Column 1 of the first row holds the job's error list; it must stay empty for grade 163,
		// which is in the list 163,162.
		PamsData errors = (PamsData) pd.getRow(0).get(1);
		assertTrue(errors.get_ROWS().isEmpty(), String.valueOf(errors.get_ROWS()));
	}
}
