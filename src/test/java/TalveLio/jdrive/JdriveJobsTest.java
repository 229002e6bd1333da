/*
 * Exercises jdriveLogic, attachLogic and docArchiveLogic through JobStart, each test taking a
 * fresh connection. The folder test creates a Home folder on first load, then adds a folder under
 * it. Attachments go through save, publish and delete. The document archive saves a category tree,
 * files a document under it, counts the category and deletes both. run merges non-string values
 * such as PamsData or UUID into the parameter map, which TestDb.run's string pairs cannot express.
 */
package TalveLio.jdrive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class JdriveJobsTest
{
	@Test
	void loadDirMakesHomeThenAddDirPutsAFolderUnderIt() throws Exception
	{
		Connection con = TestDb.connect();
		// The first loaddir for a user with no folders yields one row, the Home folder, whose
		// fsuuid the next call uses as the parent dir.
		PamsData home = (PamsData) TestDb.run(con, jdriveLogic.class, null, "mode=loaddir", "userid=777", "uname=jd");
		assertEquals(1, home.get_ROWS().size());
		home.first();
		assertEquals("Home", home.getString("fstitle"));
		String homeUuid = home.getString("fsuuid");

		PamsData after = (PamsData) TestDb.run(con, jdriveLogic.class, null, "mode=adddir", "userid=777", "uname=jd",
				"dir=" + homeUuid, "title=Letters", "desc=Mail", "district=001");
		assertEquals(2, after.get_ROWS().size());
		Vector titles = new Vector();
		after.beforeFirst();
		while (after.next()) titles.add(after.getString("fstitle") + "<" + after.getString("fsparentuuid"));
		assertEquals(true, titles.contains("Letters<" + homeUuid));
	}

	/**
	 * The map is built from the name=value pairs first and the extra entries are added afterwards,
	 * so an extra entry replaces a pair with the same key.
	 */
	static Object run(Connection con, Class<?> job, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, null, hm);
	}


	@Test
	void attachmentsAreSavedPublishedListedAndRemoved() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into jdrive (jduuid,jddata,jdmd5hash,jdfilename,jdcreatedate,jdcreatewho,jdcreateip) values "
				+ "('11111111-1111-1111-1111-111111111111','hello','h1','note.txt',now(),'jd','127.0.0.1')");
		String[] ids = { "attachuuid=22222222-2222-2222-2222-222222222222", "jduuid=11111111-1111-1111-1111-111111111111" };
		PamsData saved = (PamsData) TestDb.run(con, attachLogic.class, null, "mode=save", ids[0], ids[1], "table=stumaster",
				"district=001", "createwho=jd", "_USER_IP=127.0.0.1");
		// The saved row starts with the file name and the jdrive uuid, and its published flag is
		// false right after the save.
		assertEquals(Arrays.asList("note.txt", "11111111-1111-1111-1111-111111111111", false, "5"), saved.get_ROWS().get(0));
		PamsData pub = (PamsData) TestDb.run(con, attachLogic.class, null, "mode=publish", ids[0], ids[1], "publish:bool=true",
				"table=other", "limittable:bool=true");
		assertEquals(0, pub.get_ROWS().size());
		// Without the table limit the same publish returns the row with its third column now true.
		pub = (PamsData) TestDb.run(con, attachLogic.class, null, "mode=publish", ids[0], ids[1], "publish:bool=true");
		assertEquals(true, ((Vector) pub.get_ROWS().get(0)).get(2));
		TestDb.run(con, attachLogic.class, null, "mode=delete", ids[0], ids[1]);
		// After delete no attachment rows remain. The jdrive row seeded at the start is not
		// checked.
		assertEquals("0", TestDb.one(con, "select count(*) from attachment"));
	}

	@Test
	void docArchiveKeepsCategoriesAndFilesTheirDocuments() throws Exception
	{
		Connection con = TestDb.connect();
		// The category tree as the caller sends it: recnum is null for new nodes, and id and
		// parent are caller-side ids, with n2's parent n1 placing Birth under Records.
		PamsData cats = new PamsData(new Vector(Arrays.asList("title", "order", "isibc", "recnum", "id", "parent")), new Vector(Arrays.asList(
				new Vector(Arrays.asList("Records", 1, false, null, "n1", "")),
				new Vector(Arrays.asList("Birth", 1, true, null, "n2", "n1")))));
		PamsData got = (PamsData) run(con, docArchiveLogic.class, Map.of("student", cats), "mode=save_cat", "district=da1");
		// save_cat returns a row whose first cell is the saved tree with server uuids. The child's
		// daparentuuid now holds Records' dauuid instead of n1.
		PamsData student = (PamsData) ((Vector) got.get_ROWS().get(0)).get(0);
		student.first();
		assertEquals("Records", student.getString("datitle"));
		String parent = student.getString("dauuid");
		student.next();
		assertEquals(parent, student.getString("daparentuuid"));
		String birth = student.getString("dauuid");
		UUID file = UUID.randomUUID();
		// save_das_data files the document under the Birth category with the given fileid. choose
		// is empty here, unlike the replace case elsewhere.
		run(con, docArchiveLogic.class, Map.of("fileid", file), "mode=save_das_data", "district=da1", "idno=S100", "diruuid=" + birth,
				"title=cert.pdf", "choose=", "year=2026", "code=BC");
		// get_cat_data returns nested PamsData: the second cell of the first row holds the data
		// table, and that table's first cell holds the documents.
		PamsData data = (PamsData) ((Vector) ((PamsData) TestDb.run(con, docArchiveLogic.class, null, "mode=get_cat_data",
				"district=da1", "idno=S100")).get_ROWS().get(0)).get(1);
		PamsData docs = (PamsData) ((Vector) data.get_ROWS().get(0)).get(0);
		docs.first();
		assertEquals("cert.pdf", docs.getString("dftitle"));
		// check_cat on Records returns 1; Records' only child is Birth, which holds the one
		// document.
		PamsData count = (PamsData) TestDb.run(con, docArchiveLogic.class, null, "mode=check_cat", "district=da1", "cat=" + parent);
		assertEquals(1, ((Vector) count.get_ROWS().get(0)).get(0));
		TestDb.run(con, docArchiveLogic.class, null, "mode=del_doc", "district=da1", "delnode=" + file);
		// Deleting the document and then the top category leaves no docarchivefs or docarchive
		// rows for da1, so del_cat also removed the child Birth.
		TestDb.run(con, docArchiveLogic.class, null, "mode=del_cat", "district=da1", "cat=" + parent);
		assertEquals("0", TestDb.one(con, "select count(*) from docarchivefs where dfdistrict='da1'"));
		assertEquals("0", TestDb.one(con, "select count(*) from docarchive where dadistrict='da1'"));
	}

	@Test
	void docArchiveSettingsAndRegistrationDocumentTypes() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.run(con, docArchiveLogic.class, null, "mode=save_escholar", "district=da2", "user=u1", "pass=p1", "url=host", "path=/in");
		// A second save_escholar for the same district replaces the first, as get_escholar then
		// returns user u2 in a single row.
		TestDb.run(con, docArchiveLogic.class, null, "mode=save_escholar", "district=da2", "user=u2", "pass=p1", "url=host", "path=/in");
		PamsData opts = (PamsData) TestDb.run(con, docArchiveLogic.class, null, "mode=get_escholar", "district=da2");
		assertEquals(Arrays.asList("u2", "p1", "host", "/in"), opts.get_ROWS().get(0));
		TestDb.exec(con, "insert into registrationconfig (rccountry,rcstate,rcdistrict,rcarea,rcscreenname,rcdocumenttype,rcdocumenttitle) "
				+ "values ('US','LA','da2','enroll','stu','pdf','Birth Certificate')");
		// All five filters (district, country, state, screen, area) match the seeded
		// registrationconfig row.
		PamsData types = (PamsData) TestDb.run(con, docArchiveLogic.class, null, "mode=get_ors_type", "district=da2", "country=US",
				"state=LA", "screen=stu", "area=enroll");
		types.first();
		assertEquals("Birth Certificate", types.getString("rcdocumenttitle"));
	}
}
