/*
 * Covers two cases on district 6sx. The first seeds a root folder and its child for an owner
 * without a Home folder, and lists them with loaddir. The second seeds two students' files with
 * the same title and uploads a replacement for one of them, then checks that only that student's
 * file uuid changed.
 */
package TalveLio.jdrive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** On district 6sx: a JDrive listing without a Home folder, a document archive upload replacing one of two same-named files. */
class JdriveListingAndArchiveReplaceTest
{
	@Test
	void listingWithoutHomeShowsTheFolderAndItsSubfolderOnce() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into jdrivefs (fsowner,fsisdir,fstitle,fsuuid,fsparentuuid) values "
					+ "('u6sx',true,'Docs','a6400000-0000-0000-0000-000000000001',null), "
					+ "('u6sx',true,'Old','a6400000-0000-0000-0000-000000000002','a6400000-0000-0000-0000-000000000001')");
			// Only uname is passed, without a userid. The root Docs (null parent) comes first, and
			// Old appears once, for two rows in all.
			PamsData pd = (PamsData) TestDb.run(con, jdriveLogic.class, null, "mode=loaddir", "uname=u6sx");
			assertEquals(2, pd.get_ROWS().size());
			pd.first();
			assertEquals("Docs", pd.getString("fstitle"));
		}
	}

	@Test
	void replacingAnUploadKeepsTheOtherStudentsSameNamedFile() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into docarchivefs (dfcountry,dfstate,dfdistrict,dfidno,dfjdriveuuid,dftitle) values "
					+ "('US','LA','6sx','S1','b6400000-0000-0000-0000-000000000001','shots.pdf'), "
					+ "('US','LA','6sx','S2','b6400000-0000-0000-0000-000000000002','shots.pdf')");
			UUID file = UUID.fromString("b6400000-0000-0000-0000-000000000003");
			// choose=replace with idno=S2 limits the replacement to S2's shots.pdf, so S1's file
			// of the same title keeps its uuid.
			HashMap hm = JobStart.params(new String[] {"mode=save_das_data", "district=6sx", "idno=S2", "title=shots.pdf", "choose=replace"});
			// fileid is a UUID object, so it is put into the map after params has built the string
			// entries.
			hm.put("fileid", file);
			JobStart.run(con, docArchiveLogic.class, null, hm);
			assertEquals("S1 b6400000-0000-0000-0000-000000000001,S2 b6400000-0000-0000-0000-000000000003", TestDb.one(con,
					"select string_agg(dfidno || ' ' || dfjdriveuuid, ',' order by dfidno) from docarchivefs where dfdistrict = '6sx'"));
		}
	}
}
