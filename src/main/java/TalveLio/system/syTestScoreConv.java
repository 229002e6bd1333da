/*
 * Converts one district's rows in the test table into individual testscore rows, one row per
 * non-empty score or status column. The constructor does the whole run in a fixed order. It reads
 * the production year, then init resolves the sponsor country and state. It then deletes the rows
 * an earlier run wrote, vacuums, converts, and vacuums again. process walks every test row of the
 * district and picks a per-type handler from the two-digit tstesttype. Each handler pairs source
 * column names with definition UUIDs by array index and hands each value to insertRecord, which
 * stamps the shared country, state and district, a fresh row UUID and the date from getTestDate.
 * Every private method depends on dlink, country, state and district being set before process
 * runs.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Every method except the constructor is private, so creating an instance is what runs the
 * conversion, start to finish, on the caller's thread.
 */
public class syTestScoreConv
{
	/**
	 * When true, each phase prints start and finish banners and every SQL statement before it
	 * runs, and process prints progress; nothing in the class changes it at runtime.
	 */
	private boolean DEBUG = true;
	/**
	 * Gate for the purge, vacuum and conversion steps. init clears it when the sponsor lookup
	 * throws or the country it ends with is not US, and the run then only prints its start and end
	 * lines.
	 */
	private boolean PROCESS = true;

	/**
	 * Printed only in the start line so a log shows which build produced the rows.
	 */
	private String VERSION = "v07.01.16";
	/**
	 * Holds the SQL text most recently built by the constructor, init or process, so the DEBUG
	 * print and the execute call use the same string; insertRecord builds its own local statement
	 * instead.
	 */
	private String COMMAND;

	/**
	 * Created in the constructor after the district check, so when the district is empty it stays
	 * null and no method that uses it is reached.
	 */
	private PCLDataLink dlink = null;

	/**
	 * Defaults used when the sponsor query finds no row; init replaces them, and the pair is then
	 * written into every inserted row and used to scope the purge.
	 */
	private String country = "US";
	private String state = "LA";
	/**
	 * Set once in the constructor from the caller's argument after formatData, and used in the
	 * sponsor lookup, the purge, the test query and every insert.
	 */
	private String district = "";
	/**
	 * Kept only when getCurrYear throws; otherwise replaced by the scrubbed production year, which
	 * init uses to select the sponsor row.
	 */
	private String year = "1516";

	/**
	 * Two-decimal pattern for the progress percentage, so 12.5 prints as 12.50.
	 */
	private DecimalFormat dFormat = new DecimalFormat("0.00");

	/************************************************************************************/
	// Constructor
	/************************************************************************************/
	
	public syTestScoreConv(Connection con, String district)
	{
		// formatData turns null, blank and the exact text 0 into an empty string, so a district
		// passed as null, as spaces or as " 0 " ends the run at the next check.
		this.district = formatData(district, "");
		
		// With no district every later query would match the wrong rows or none, so the
		// constructor returns before creating dlink or touching the database.
		if(this.district.isEmpty()) 
		{
			System.out.println("syTestScoreConv has no district - Ending at  " + new Date());
			return;
		}
		
		// A failure to read the production year is only printed; the year field keeps its default
		// and the run still goes on to init with that value.
		try
		{
			// Get the current production year
			getCurrYear gy = new getCurrYear(con);
			// The scrubbed value becomes the spyear filter in init, so it has to match the format
			// stored in the sponsor table.
			this.year = StringUtil.scrub(gy.getDate());
			gy = null;
		}
		catch(Exception getyr)
		{
			getyr.printStackTrace();
		}
		
		// One PCLDataLink wraps the caller's connection, so the purge, the test query and all
		// inserts share one connection and one transaction state.
		dlink = new PCLDataLink(con);
		
		System.out.println("Starting run of syTestScoreConv " + VERSION + " at " + new Date());

		// init has to run before the PROCESS check because it can clear that flag, and it sets
		// country and state, which the purge condition below reads.
		init();
		
		if(PROCESS)
		{

			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Purging testscore started at " + new Date());
				System.out.println("----------------------------------------------------------");
			}
			// Deletes exactly the rows insertRecord writes: same country, state and district, and
			// tscreatewho equal to Conversion. Running this before process makes a rerun replace
			// the previous conversion instead of adding a second copy, while rows created by
			// anyone else are kept.
			COMMAND =  "delete from testscore " +
					   "WHERE tscountry = '" + escapeSql(country) + "' and tsstate = '" + escapeSql(state) + "' and tsdistrict = '" + escapeSql(this.district) + "' and tscreatewho = 'Conversion' ";
			if(DEBUG) System.out.println(COMMAND);
			try
			{
				// A failed purge is only printed; the run still goes on to vacuum and insert.
				dlink.execute(COMMAND, false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Purging testscore finished at " + new Date());
				System.out.println("----------------------------------------------------------");
			}

			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Vacuum analyze testscore started at " + new Date());
				System.out.println("----------------------------------------------------------");
			}
			try
			{
				// VACUUM cannot run inside a PostgreSQL transaction block, so it is issued here,
				// before process switches autocommit off. Running it after the bulk delete
				// reclaims the dead rows and refreshes planner statistics before the inserts
				// start.
				dlink.execute("vacuum analyze testscore", true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Vacuum analyze testscore finished at " + new Date());
				System.out.println("----------------------------------------------------------");
			}
	
			// Runs the conversion itself; it turns autocommit off for its own duration and commits
			// in batches.
			process();

			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Vacuum analyze testscore started at " + new Date());
				System.out.println("----------------------------------------------------------");
			}
			try
			{
				// The second vacuum analyze refreshes statistics after the bulk insert. On its
				// normal path process has turned autocommit back on by now, so this runs outside a
				// transaction like the first one.
				dlink.execute("vacuum analyze testscore", true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(DEBUG)
			{
				System.out.println("----------------------------------------------------------");
				System.out.println("Vacuum analyze testscore finished at " + new Date());
				System.out.println("----------------------------------------------------------");
			}
		}
		// Printed on every path that gets past the district check, including when init has cleared
		// PROCESS and nothing was converted.
		System.out.println("Ending run of syTestScoreConv at " + new Date());
	}
	
	/************************************************************************************/
	// Local methods
	/************************************************************************************/

	/************************************************************************************/
	// Initialization method to get the sponsor country and state
	/************************************************************************************/

	private void init()
	{
		// DEBUG banners only; init runs the same way with or without them.
		if(DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syTestScoreConv init() started at " + new Date());
			System.out.println("----------------------------------------------------------");
		}
		
		try
		{		
			// Looks up the country and state of the district's sponsor row whose spschool is 700
			// for the production year. DISTINCT reduces many identical rows to one pair per
			// combination.
			COMMAND = 	"select distinct spcountry, spstate " +
						"from sponsor " +
						"where spdistrict = '" + escapeSql(district) + "' and spschool = '700' and spyear = '" + escapeSql(year) + "'";
			if(DEBUG) System.out.println(COMMAND);
			// The result set is positioned with last() below, so it has to be scrollable for that
			// call to succeed.
			ResultSet rs = dlink.executeQuery(COMMAND, false);
			// last() returns false when no sponsor row exists, and the US and LA defaults then
			// stay. With several distinct pairs the last one wins, and with no ORDER BY the
			// database decides which pair comes last.
			if(rs.last())
			{
				// A null column falls back to the given default, but a stored 0 becomes an empty
				// string, and the country check below then stops the run.
				country = formatData(rs.getString("spcountry"), "US");
				state = formatData(rs.getString("spstate"), "LA");
			}
		}
		catch(Exception e)
		{
			// Any failure here, including a non-scrollable result, stops processing so nothing is
			// purged or converted with country and state that were never checked.
			PROCESS = false;
			e.printStackTrace();
		}
		// Placed after the try so the check also applies to the defaults: only the exact value US
		// lets the run go on, and CA, us or an empty string all stop it.
		if(!country.equals("US")) PROCESS=false;

		
		if(DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syTestScoreConv init() finished at " + new Date());
			System.out.println("----------------------------------------------------------");
		}
	}

	/************************************************************************************/
	// Process method 
	/************************************************************************************/

	private void process()
	{
		// DEBUG banners only.
		if(DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syTestScoreConv process() started at " + new Date());
			System.out.println("----------------------------------------------------------");
		}

		try
		{
			// Turn auto commit off 
			dlink.getConnection().setAutoCommit(false);

			// totalrecs only feeds the progress percentage; counter drives both the progress
			// output and the commit interval.
			int totalrecs = 0;
			int counter = 0;

			// Get all test records of the district
			COMMAND = "select * from test where tsdistrict = '"+ escapeSql(district) + "'";

			if(DEBUG) System.out.println(COMMAND);

			// This result set is walked once and stays open across the commits made inside the
			// loop.
			ResultSet rs = dlink.executeQuery(COMMAND, false);
			// Counting with last() and getRow() avoids a second count query: on the last row
			// getRow() is the row count, for example 4200. With no rows, last() returns false,
			// getRow() returns 0 and the loop below never runs.
			rs.last();
			totalrecs = rs.getRow();
			// Rewinds to before the first row so the first next() call lands on row 1.
			rs.beforeFirst();
			while(rs.next())
			{
				// Counts every row read, including rows skipped below, so progress and commit
				// spacing follow rows read, not rows converted.
				counter++;

				// The check runs before the current row is handled, so the commit at counter 1000
				// covers the inserts of rows 1 to 999.
				if(counter%1000 == 0)
				{
					if(DEBUG)
					{
						// Converts counter to float before dividing so the result is not integer
						// division. At counter 1000 of 4000 this gives 0.25 × 100 = 25.0, printed
						// as 25.00; totalrecs cannot be zero here because counter has already
						// reached 1000.
						String per = dFormat.format(Float.parseFloat(String.valueOf(counter))/totalrecs * 100F);
						System.out.println(counter + " of " + totalrecs + " ( " + per + "% ) of test table");
					}
					
					//force a commit
					dlink.getConnection().commit();
				}
				// A dot every 100 rows; at multiples of 1000 the dot comes right after the
				// percentage line.
				if(DEBUG) if(counter%100 == 0) System.out.print(".");


				// Read through formatData, so null, blank and the exact text 0 all become empty.
				String tstesttype = formatData(rs.getString("tstesttype"), "");
				String tssidno = formatData(rs.getString("tssidno"), "");
				
				// Rows with no student id or no type code produce no rows, and so does a student
				// id of exactly 0. Type codes are compared as exact strings, so 1 without a
				// leading zero, 26 or 00 match no branch below and the row is passed over with no
				// message.
				if(tssidno.isEmpty() || tstesttype.isEmpty()) continue; // skip records without student id # or test type
				
				else if(tstesttype.equals("01"))
				{
					// Each handler gets the result set already on the current row, reads only
					// column values from it and never moves the cursor, so the loop's next() stays
					// in step. Each handler also catches its own errors, so one bad record does
					// not stop the loop.
					processGee21(rs);
				}
				else if(tstesttype.equals("02"))
				{
					processLeap21(rs);
				}
				else if(tstesttype.equals("03"))
				{
					processAct(rs);
				}
				else if(tstesttype.equals("04"))
				{
					processSat(rs);
				}
				else if(tstesttype.equals("05"))
				{
					processNational(rs);
				}
				else if(tstesttype.equals("06"))
				{
					processILeap(rs);
				}
				else if(tstesttype.equals("07"))
				{
					processPlan(rs);
				}
				else if(tstesttype.equals("08"))
				{
					processExplore(rs);
				}
				else if(tstesttype.equals("09"))
				{
					processLAA1(rs);
				}
				else if(tstesttype.equals("10"))
				{
					processLAA2(rs);
				}
				else if(tstesttype.equals("11"))
				{
					processEOC(rs);
				}
				else if(tstesttype.equals("12"))
				{
					processSATSUBJ(rs);
				}
				else if(tstesttype.equals("13"))
				{
					processITBS(rs);
				}
				else if(tstesttype.equals("14"))
				{
					processELDA(rs);
				}
				else if(tstesttype.equals("15"))
				{
					processLATDEnglish(rs);
				}
				else if(tstesttype.equals("16"))
				{
					processLATDScience(rs);
				}
				else if(tstesttype.equals("17"))
				{
					processLATDSocialStudies(rs);
				}
				else if(tstesttype.equals("18"))
				{
					processLATDMath(rs);
				}
				else if(tstesttype.equals("19"))
				{
					processLATDAlgebra(rs);
				}
				else if(tstesttype.equals("20"))
				{
					processLATDGeometry(rs);
				}
				else if(tstesttype.equals("21"))
				{
					processLeapRev2013(rs);
				}
				else if(tstesttype.equals("22"))
				{
					processLeapRev2014(rs);
				}
				else if(tstesttype.equals("23"))
				{
					processILeapRev2013(rs);
				}
				else if(tstesttype.equals("24"))
				{
					processILeapRev2014(rs);
				}
				else if(tstesttype.equals("25"))
				{
					// Code 25 is the last one handled; any higher code falls through every branch.
					processLAPARCC(rs);
				}
				
			}
			// force a commit
			dlink.getConnection().commit();

			// Turn auto commit back on for further processing
			dlink.getConnection().setAutoCommit(true);
			
		}
		catch(Exception e)
		{
			// Errors that reach here come from the loop itself, such as next(), the type or id
			// read, or a commit. They end the loop; errors inside handlers and inserts are caught
			// where they happen.
			e.printStackTrace();
		}
		if(DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syTestScoreConv process() finished at " + new Date());
			System.out.println("----------------------------------------------------------");
		}
	}
	/************************************************************************************/
	// GEE 21
	/************************************************************************************/

	private void processGee21(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"abb5621f-f5c9-40b6-8b4b-5b19003aacb2";

		// Source columns read from the current test row. The definition UUID at the same index in
		// newElement is stored with that column's value, so both arrays must keep the same length
		// and order, here 38 entries each; adding a column to one without the other shifts every
		// later pairing. typeUUID above goes into tstypeuuid on every row this record produces.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRANDN", "TSMATHSTRANDA", "TSMATHSTRANDM", "TSMATHSTRANDG", "TSMATHSTRANDD", "TSMATHSTRANDP",
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs, matched to oldElement by position only.
		String [] newElement =
		{
			"2bca84c0-a9eb-4ba9-a379-12f573b62187", "a57b7881-b7f5-425c-a18c-7615beac40ee", "222d950b-ac7d-410e-b6a6-28e616bfd7ea",
			"04c54b18-4c04-41a5-9fa0-56285f5b8329", "a9e39fd6-7c31-4bfc-b3b0-0bb17515095b",
			"e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb", "ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d", "b3b46183-d894-4ae0-af0e-b72e47afc178", "479bf0da-873b-4b3e-8de0-44a1cbb93d65",
			"00b85165-3898-4403-82da-bf7d55195fe0",
			"2c5bd2d2-c93f-433b-b793-2dcfd3d49d9f",
			"6ea7bae2-0d2d-4006-82ea-e51e9546df5b", "a84c3714-5449-4748-abd5-6b1954abf6f9", "bf86472c-e896-44cf-91e5-4c1b16ba7426", "fba78a71-7bb3-40a4-9557-e112eeec7a64", "a4eb3df8-861a-4c81-bc5e-56fa617b91fe", "498f28f8-fac1-44b0-8f39-fae05a2964c1",
			"ba88b119-b3b4-4b7d-8bab-691be9e5b27b",
			"a0593ad7-598f-44bf-98df-803c565b64ab",
			"8cab248e-87df-46f4-b2b5-8490bda0b949", "cdc5da8f-baa2-4439-8896-7ac9c00c72a5", "cb3ae415-9deb-4847-83c9-659a926d3562", "1461680e-d0ef-4b92-8804-6e044c085c8c", "76ea2de5-ba82-4d4b-a776-5d84e7b6d0d0", "6fda8d5f-7126-406e-9232-98f11739b404",
			"a5c9be4c-7a41-46af-9da1-61be5fed393a",
			"15a984fb-3ec2-4824-a56e-5263628e7ed0",
			"e37f7b33-6bf5-448f-9ca5-9a96dee0d66d", "69f2b515-d184-4bfb-8695-73a9e5ffa3e5", "638a785b-9394-443b-be53-71a8c0758749", "70a65d9c-15ed-4939-bf0f-0fcd4315e84a", "d4b8f142-f666-4bfc-9915-4a75c4a4424b",
			"f2919e1f-372e-4714-94b4-4f6ba6b49675",
			"141d2d5a-745c-4f4d-80d0-a2778c03812a",
			"baba9291-d029-4a5b-8cf5-e6c12f008ebc", "57352be5-9d5a-4dd5-ac7d-e1ff8302c9b2", "492cf7ed-e138-442f-b3a6-79653e754327", "b356a3e3-3524-4707-92f6-fd99ca31c14e",
		};

		try
		{
			// Worked out once per test record, so every row created from it carries the same test
			// date.
			String testDate = getTestDate(rs);

			// process has already skipped records with an empty id, so this is never empty here.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			// The audit values of the source record are copied onto each new row rather than the
			// time of the conversion run.
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// A record with no change date is treated as changed when it was created: both the
			// change date and the change IP are replaced with the create values, even when
			// tsipaddress2 held an address.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// This type carries no course or section, so both are passed as empty strings; only
			// the EOC handler fills them.
			String course = "";
			String section = "";

			// One row is inserted per column that has a value, so a record with ten filled columns
			// produces ten testscore rows.
			for(int index=0;index<oldElement.length;index++)
			{
				// formatData drops null, blank and the exact text 0, so a stored zero score
				// produces no row.
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Positions 4 to 8 are TSREADSUBTESTSTATUS and the four TSGEE columns, whose
					// short codes are rewritten before storing: A becomes ADV and AB becomes APP.
					if(index>3 && index<9) value = achievementType(value);
					
					// Country, state and district come from the fields, not from the record, so
					// they are the values init resolved.
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// A failure such as a missing column name ends this record's remaining columns; rows
			// already inserted for it stay in the open transaction.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// LEAP 21
	/************************************************************************************/

	private void processLeap21(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"54231237-20c1-40e2-bc4f-089909259178";

		// Same 38 source columns as the GEE 21 handler, but with the LEAP 21 type UUID and its own
		// definition UUIDs, so the same column lands under a different definition depending on the
		// type code.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRANDN", "TSMATHSTRANDA", "TSMATHSTRANDM", "TSMATHSTRANDG", "TSMATHSTRANDD", "TSMATHSTRANDP",
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs for LEAP 21, paired with oldElement by position; this list also has 38
		// entries.
		String [] newElement =
		{
			"0b26453d-c865-433b-b328-f5f0015443b5", "35a312cd-db03-43df-93c2-6b96f03eaf93", "60e4a5f8-f8c4-4765-a567-f53dabc2cadc", "ce999597-1b1a-4929-9079-c72a17d22f01",
			"03aab679-57b5-4a46-b001-b4d44b0fa58c",
			"08c85221-e7ee-4fb0-9ee6-1f12d682736b",	"ad49662e-d038-4fde-a57f-17b9a2b45e5b", "aca70e69-6592-416e-ae7a-978e8d852571", "04fd3409-109b-4bb4-ad4b-d07b2c9744b4",
			"37696ba4-fefb-4ba6-bda7-358c395b88c4",
			"288e688f-84f6-4bbf-94e6-b1633bd8dbe4",
			"621a8945-47f6-4c7b-a57c-dbfb4b3bd06c", "9d253c9d-e496-4894-840d-49bf56d11739", "a36d49a9-8f2e-48ff-87d4-374a07802bdd", "db5ccac7-050c-4f51-9cee-e917840dab5f", "1728e495-7d4f-4059-8b4d-e67ca38eed99", "216c9aff-08d8-4eb8-9c37-a12196bf4c4e",
			"12862f3d-6ae7-4c8b-8e42-c2c643146e78",
			"d5fa329a-039b-46db-9e8a-d5efb39ea636",
			"6a507ac0-8356-4b4d-9577-d3736a4054d2", "365bb130-97b5-4b27-ad9c-d8dd02202e6d", "322dc362-baea-4cc2-ba38-7942dba3c3d6", "7aa62e6b-b1f9-46c5-81c4-0515196aa673", "be70e48a-acd6-4136-9584-ef341f5126be",
			"e6870b32-8347-459f-bead-52ff1109c823",
			"922486db-d18b-43d1-889c-8d20e46c0409",
			"c04cb61c-99c4-4a5e-8cd5-090c5ab969e0", "ddfde73a-0667-4e5d-8145-f41bafddebc7", "2879a000-85a5-4d71-9487-3cf09f8c0418", "b751b58d-5c4b-401b-a4f5-fe5d5782e180", "136cdd56-b9ce-420b-94aa-f8e1b22510c1",
			"fb06aed4-5dc4-4828-b8b4-615caf408c6c",
			"1948cb2a-2b11-4195-87ad-36eccbff22c2",
			"ef3513c5-8a70-4c5a-be4e-66422e196290", "a7010b04-de29-4ca6-abe1-dc51c540cae0", "8cf86e43-5383-409a-8ad7-3b700783f1d2", "9316c994-ccc3-4f31-bd97-352f0814ff06",
			"5acdf5e9-8ccd-4eb3-9b7c-856a640398db",
		};

		try
		{
			// One date for the whole record, taken from the test year and month when present.
			String testDate = getTestDate(rs);

			// The id must be the same text the rest of the system uses to find the student, since
			// it is stored as is after escaping.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit falls back to the create values when the source has no change date.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for this type.
			String course = "";
			String section = "";

			// Walks the columns in array order, so inserts for one record follow the column order
			// above.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// As in GEE 21, positions 4 to 8 (the reading subtest status and the four
					// TSGEE columns) go through achievementType.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Ends only this record; process moves on to the next row.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// ACT
	/************************************************************************************/

	private void processAct(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"6e1fbae5-ac2e-4bcf-937e-500921464dd0";

		// ACT columns paired with ACT definition UUIDs, 29 on each side; no column here goes
		// through achievementType, so values are stored exactly as formatData returns them.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSACTENG", "TSACTMATH", "TSACTREAD", "TSACTREASON", "TSACTCOMP",
			"TSACTENG_UM", "TSACTENG_RS",
			"TSACTMATH_EA", "TSACTMATH_AG", "TSACTMATH_GT",
			"TSACTREAD_SS", "TSACTREAD_AL",
			"TSACTEW", "TSACTWR",
			"TSACTSUBJECTSCORE", "TSACTIDEAS", "TSACTDEVELOPMENT", "TSACTORGANIZATION", "TSACTLANGUAGE",
			"TSACTNATNORMS",
			"TSACTELASCCORE", "TSACTELANORMS",
			"TSACTSTEMSCORE", "TSACTSTEMNORMS",
			"TSACTCOMPLEXTEXT", "TSACTCAREER",
		};

		// Definition UUIDs matched to the ACT columns by index.
		String [] newElement =
		{
			"ab3da777-3ea7-4b67-9418-7bc1868b019b", "0f97e44b-956a-4777-870c-7c391512642b", "c87dc67a-1112-4d5d-9acc-d7aeab773dd7",
			"25c55474-1771-44b7-ab5b-fa98f2ea175b", "f303e6a1-c3bd-4e5a-a36f-9d23d7012c94", "a227ea34-2066-4a0b-addd-64f6d107dfe9", "c15a6208-80bd-4743-811e-799b43a8b69f", "aa5f594d-b4b6-429e-82a8-b561902b48d3",
			"2ca95345-92bc-4ad4-ac24-ce32c7d8739c", "fafdb820-7f40-49c2-85cf-0377505a412f",
			"8a138925-1473-4d68-8ac5-c9b5241d1b0b", "9d77fc0d-41fb-4994-a18a-8374cf5f2c43", "30430502-e883-4007-98dc-0142024fbb4c",
			"0158032b-7eda-441e-8206-73671a7b13e3", "51631123-4a75-4487-83a0-9f3eb926a9bb",
			"2f401f98-c164-474b-bfff-ec70a53135ac", "2751387e-2089-4868-814c-32c2191676f0",
			"224d78ab-0949-4004-9d15-b5f1de654b9d", "848b6041-089b-40bd-89ef-95a005ec03a6", "3b04412a-1988-4622-8bc9-57044dbdb84a", "f259fef8-cf1f-4f67-b2ff-4551a69be4eb", "44932717-c51a-4f80-8c29-bda6e84c5fea",
			"176b9665-7016-47a6-b6c7-2be472113086",
			"169bc6d1-f8a9-464d-abb0-74cdf0d54f34", "c191c07d-7888-40b0-be3a-a2258b563087",
			"bfa09d8e-c533-43b2-be3f-4e55491f2186", "0efc460a-1fd5-47c1-a309-69358c2b8490",
			"001e5838-67b4-4333-8f7b-aec20a8d4dbb", "5fe0d07f-23f2-4bbc-a22e-bc90e158762e",
		};

		try
		{
			// Falls back to the record create date and then the change date when no test year and
			// month parse.
			String testDate = getTestDate(rs);

			// Student id, create and change IP, and dates are read the same way in every handler.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Missing change date: copy the create date and IP.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// ACT rows carry no course or section.
			String course = "";
			String section = "";

			// Only non-empty columns produce rows, so a partly filled ACT record yields fewer than
			// 29 rows.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// An error here affects only this ACT record.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// SAT
	/************************************************************************************/

	private void processSat(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f";

		// Six SAT columns, the shared district, school and grade plus three score columns, paired
		// by index with six definition UUIDs.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSSATVERBSCORE", "TSSATMATHSCORE", "TSSATSCORE",
		};

		// Same order as oldElement above.
		String [] newElement =
		{
			"29852101-38cf-47f7-938c-992d65a1b926", "4196dac0-d6a9-4f8b-aa5f-43e05c7fb675", "cd2be27d-e201-4096-bb9e-4565fcd4b77a",
			"6892ed63-b0be-4798-8ae3-ed3796925f1d", "c4d479ae-3598-4eb8-b5fa-a4553c386859", "fe033d94-ed75-4cfa-9ce5-7ca097b75410",
		};

		try
		{
			// Test date from test year and month, or the record dates when those fail.
			String testDate = getTestDate(rs);

			// Read once per record and repeated on each inserted row.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Fallback of the change audit to the create audit.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// SAT rows have no course or section.
			String course = "";
			String section = "";

			// Scores go in unchanged apart from trimming and backtick removal; a score of exactly
			// 0 is dropped.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Failure is printed and the record's remaining columns are skipped.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// National
	/************************************************************************************/

	private void processNational(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"e15bdfba-8497-4d3c-8a6e-c1788007fae1";

		// The national type starts at the grade column; it reads no district or school column, so
		// only three rows at most come from one record.
		String [] oldElement =
		{
			"tstestgrade",
			"TSNMERIT", "TSNACHIEVE"
		};

		// Three definition UUIDs, in the same order as the three columns.
		String [] newElement =
		{
			"fed156b4-1541-4014-8cfc-531c298f39f2",
			"8db43ded-223a-4a65-a8bf-f4da3107af64", "d28f346a-c088-4bd3-b549-f1329b2a180d"
		};

		try
		{
			// Same date rules as every other type.
			String testDate = getTestDate(rs);

			// Audit and id values are read as in the other handlers.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change date missing means the create date and IP stand in for it.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// Empty course and section for this type.
			String course = "";
			String section = "";

			// Each of the three columns becomes a row when it has a value.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Only this record is affected by an error.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// I-LEAP
	/************************************************************************************/

	private void processILeap(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"caeb7496-722c-40fa-b267-6d96f73f3a93";

		// I-LEAP reads the LEAP-style score and strand columns, without the ELA, math, science and
		// social status columns, followed by groups of four norm-referenced columns per subject
		// area. Each definition UUID in newElement matches the column at the same index.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHSTRANDN", "TSMATHSTRANDA", "TSMATHSTRANDM", "TSMATHSTRANDG", "TSMATHSTRANDD", "TSMATHSTRANDP",
			"TSSCISCALESCORE",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
			"TSVOCSTANSCORE", "TSVOCNATSTANINE", "TSVOCNORMALCURVE", "TSVOCNATPERCRANK",
			"TSCOMPSTANSCORE", "TSCOMPNATSTANINE", "TSCOMPNORMALCURVEEQ", "TSCOMPNATPERCRANK",
			"TSREADTOTSTANSCORE", "TSREADTOTNATSTANINE", "TSREADTOTNORMCUREQ", "TSREADTOTNATPERCRANK",
			"TSLANSTANSCORE", "TSLANNATSTANINE", "TSLANNORCUREQ", "TSLANNATPERRANK",
			"TSMATTOTSTANSCORE", "TSMATTOTNATSTAN", "TSMATTOTNORCUREQ", "TSMATTOTNATPERRANK",
			"TSSURCORTOTSTANSC", "TSSURCORTOTNATSTAN", "TSSURCORTOTNORCUREQ", "TSSURCORTOTNATPERRNK", 
		};

		// Definition UUIDs for I-LEAP in column order; editing one list without the other
		// misaligns every later pairing.
		String [] newElement =
		{
			"14e99dc7-5771-4dc3-81b3-f52b4139ae5a", "7249dcb1-7dc7-4779-89eb-f0b5a40311ed", "9aea66bb-91ae-4c64-97a2-55b7cabab93d", "857d9855-2d0b-439e-8af3-94519a05912d", 
			"1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b",
			"d6306507-9c35-4027-a372-29e28e7a160a", 	"b0570d51-764d-48c6-bdfb-7c89a99f7324", "98b41d23-9ff7-4e9c-b874-ade3f3eeadc0", "b9a535de-2e5a-42ce-86d2-7cefc991f6c2",
			"c1e6faf9-4eb3-4ede-bf53-70ed3a487cda",
			"e744e665-4975-4b3a-827e-369ce8118ab0", "0a2e5101-f820-4181-bcce-1b764951b181", "b35a17b0-b36a-4238-9814-da579fa198b0", "1754bc84-eb2f-4183-b6d2-ce45f700ea38", "891165d7-d792-43ec-a9df-bb31f6cddb3c", "159a9fff-1148-4679-bda6-16a63bcd289a",
			"1d008a86-51a3-4d15-a58e-91809d33e176",
			"7707f11e-f8b9-433a-8995-7405c475a1dc", "bad496b2-c404-4c03-aa8e-be030f21ecb8", "56a0b60b-63a7-48f7-b2c7-a2aed130b86f", "d6403f3d-bae8-4f6a-a98a-f4301a65dd54", "140aa859-57e6-4674-96a3-295242a3dcfd",
			"c0411350-6d1f-4cf6-8f14-0ade4f571029",
			"2f684d55-46c8-4457-88b7-d25b6c796d6a", "1cb53c46-b26c-44ac-8b8d-529853df7866", "1df9966d-b8e4-435f-b5a1-962af4b4933d", "3ffdd8eb-645c-448c-8ecc-5dac9055ebc3",
			"89fc1c1b-cb28-4bb3-ae23-3f855136029f", "02dfbb70-2fef-48b2-a4fe-92afd85fbf59", "8613f59b-b5aa-4486-828c-6a163835ff07", "3a62cb8e-815a-468a-8346-b2092c2a89ac",
			"842ce259-0ca9-4fd1-adeb-7ee866f760d4", "5b8e6618-e4be-4b16-b44b-ed46b10145b8", "6c5ff52a-e657-42c2-b3d2-4dcb461fa1eb", "923fbcbc-4b75-4f0d-9d49-59d52334445a",
			"280ff741-400a-4a28-ac17-7642a9ba87ea", "70493aeb-8650-4de3-9145-50bbc4d405b9", "5fd00353-156c-4566-9c7a-03de6a9a835d", "4c7c1e16-ed0f-4f68-817b-f410d7b67192",
			"aea2de36-0f04-4797-8cef-88022d4b6582", "705aa587-d00e-4595-a755-86b194160f3a", "f48eb11e-cfbc-425d-ace3-940498c5754d", "9edb64d5-190c-44ec-8eac-9a74103ee5d1",
			"cf9c05f4-4ff7-4183-aaf3-7529427cea52", "de81700e-3801-43a9-89d0-deab7b4f13c6", "4dd792d6-f7d5-4969-96a3-4f8a5ded0bf5", "61a263ee-42b8-46b5-ac85-d67f3f7317f0",
			"6a5ea903-e569-4e7f-9c68-6b0e71187fe6", "21b74887-842f-4e27-9a95-1806972c4adc", "b2a679dd-5752-4d62-9640-e196dc2d2a66", "1f3741b2-9abe-4e0d-838a-5b8fcc3bce5d",
			"53317dd8-0b88-4c43-8664-fd36c1fd1861", "a5ccbfd4-7103-4fec-af75-3bd4bddd9e5f", "d11f3c09-70d4-4076-891a-056862eab890", "f6ba7dd7-bb5a-4204-b30e-2dd9ebd507b0",
			"c79c734c-a52f-4cec-bdce-dc7b6ce9ffdc", "01f92123-7397-4904-aeec-9da70aced4e0", "40ae2f22-252e-40c7-8ce3-bb547450aa97"
		};

		try
		{
			// One test date shared by all of the record's rows.
			String testDate = getTestDate(rs);

			// The id was checked non-empty by process before this handler was called.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Create values stand in for missing change values.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for I-LEAP.
			String course = "";
			String section = "";

			// Norm-referenced columns are stored as text like every other value.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Positions 4 to 8 hold the reading subtest status and the four TSGEE columns
					// here as well, so the same translation applies.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// An error stops this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// PLAN
	/************************************************************************************/

	private void processPlan(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"26782e13-e482-4f66-bd7e-30d728933112";

		// PLAN uses the ACT-named columns plus the low and high composite columns, 14 in all,
		// paired with 14 PLAN definition UUIDs.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSACTENG", "TSACTREAD", "TSACTMATH", "TSACTREASON",
			"TSACTCOMP", "TSACTCOMPLOW", "TSACTCOMPHIGH",
			"TSACTENG_UM", "TSACTENG_RS",
			"TSACTMATH_EA", "TSACTMATH_AG",
		};

		// The same column names as in the ACT handler map to different definitions here because
		// the UUIDs differ.
		String [] newElement =
		{
			"d334a704-2169-4610-95d2-06893cab6c78", "4803acf6-1fe8-43c0-8e48-bd40d2306774", "a42ac990-e70a-4c9d-a686-c8e1dbf36c9e", "9a682bbf-2037-4b76-9395-16cd660977b4",
			"2b5218de-1a8a-45fd-9c1d-69ec1fab328c", "d3a4b607-1530-4088-a94d-ca83be5148e7", "3eaa799a-b679-4b56-aca9-f9aae6e92928",
			"3dd18f32-223b-4247-8284-4a3cb2c2d408", "08c18909-6446-4a51-8025-59be91f36c71", "19374aa3-f5bd-4d70-83cb-b6e71845819a",
			"4de8b1af-4bbe-4859-9e81-9c9af45454d7", "7de4a738-f5a2-4115-b036-fe0d75cb6e45",
			"b26ea639-b9ed-4fe8-9e61-752bee25a8bf", "8359a762-3805-4eee-bf70-22c6ced13c16",
		};

		try
		{
			// Date comes from test year and month when present.
			String testDate = getTestDate(rs);

			// Id and audit values come straight from the current row.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit defaults to create audit.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// PLAN has no course or section.
			String course = "";
			String section = "";

			// No translation step; values are stored after formatData only.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Failure is printed; rows already inserted for this record remain.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// EXPLORE
	/************************************************************************************/

	private void processExplore(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"3668df49-d200-49e8-a053-2adbdf6d7960";

		// EXPLORE reads the first 12 PLAN columns, without the two math columns, and pairs them
		// with its own 12 definition UUIDs.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSACTENG", "TSACTREAD", "TSACTMATH", "TSACTREASON",
			"TSACTCOMP", "TSACTCOMPLOW", "TSACTCOMPHIGH",
			"TSACTENG_UM", "TSACTENG_RS",
		};

		// Index order must follow oldElement exactly.
		String [] newElement =
		{
			"79fdb901-3290-4b15-be0e-79658aee0c16", "1dee2f98-f577-4864-8dac-17248b0a7574", "64c25950-41c2-4bb6-b788-681d17addb1a", "716c2ba5-0eef-4e4b-9414-cb707fe2343c",
			"b687c77d-8b51-49e2-9b4c-5a924da2677e", "de387226-9a62-4583-9443-6b46ef838e70", "14694395-65e8-4bc9-9fd2-574e82ebdaab",
			"2b85e6e5-95b4-47df-825c-334df5e19fd9", "e1232aaa-f1a5-4fa3-92f8-7c7c0fac46f7", "69ec9ae3-205d-4734-9ef6-be2c4fef821c",
			"c05ab2bd-6089-4e12-80e6-bb4cc88b87e2", "8e0a1182-ff21-4dfc-af2b-6db2decad867",
		};

		try
		{
			// Same test date rules as the other handlers.
			String testDate = getTestDate(rs);

			// Student id is stored on every row so scores can be grouped per student.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Fallback to create values when the change date is null.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// Each non-empty column yields one insert.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Errors affect only this record.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// LAA-1
	/************************************************************************************/

	private void processLAA1(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"7b7ccef3-a756-43db-a160-41d991646054";

		// LAA-1 uses the full GEE-style column list plus TSEXCEPTIONALITY at the end, each paired
		// by index with an LAA-1 definition UUID.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRANDN", "TSMATHSTRANDA", "TSMATHSTRANDM", "TSMATHSTRANDG", "TSMATHSTRANDD", "TSMATHSTRANDP",
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
			"TSEXCEPTIONALITY",
		};

		// The list must stay as long as oldElement so the trailing exceptionality column still has
		// a partner.
		String [] newElement =
		{ 
			"d6a311c0-b8bd-4665-ab4c-f14a2ab0b5f9", "7d6dd58d-3a17-45c2-bd06-bb5956589ffc", "6d37a102-919a-4b5a-b6da-a20ce25d9045", "e875ef3a-295e-4353-ace5-ac39ea4b2f09", 
			"69e43bb0-0f52-441a-85fc-1521bc9cc2b8",
			"c29ee5b3-94ec-4911-8eb6-ec6c04f939a0", "05985f25-4671-414a-8eb2-1cfc869abead", "15fc3a42-9a44-4353-a7ac-ec27566bca63", "4054ec81-e49b-4b21-8408-57ce41960a02",
			"d0246779-ddf3-4086-889e-260ef3478d0f",
			"c0b6bea4-a571-4faa-8dee-d562fc3a7f22", "fe01c81e-5319-4e78-86be-41f4857bda0f", "029505e1-a3e8-46a6-9ccc-71607b86d103", "038b0fb7-a8b6-49ba-b76a-e5962c12500b", "3a5ae434-421f-4f80-96ac-0a5d776e3cc9", "177c5174-2dc3-4952-9f2a-0f8df2e8a444",
			"20cb6b4e-f6c4-48a0-b54e-ea10b82122fb",
			"c17b38c0-8ca5-45b1-bffb-db9cad50ac27", "7cd8657e-966f-4041-ad85-b90619f7e4c7", "750d5d0b-22ca-4da5-8baf-a276959a9b7d", "af41a46a-5b94-4daa-a784-220c4ef116ba", "dc64e8d4-e2f0-4408-b1db-362beb927510",
			"04c9551c-977d-4241-a80d-0ab2c2d40b48",
			"a029989d-2a92-4337-b6f5-ae2777588127", "ee8bf99f-8383-47ed-b1b8-207d6fad16a6", "b34fb55a-d9b4-43cb-b527-69edba2fe47c", "0cb9f458-8608-417c-88ab-ae1d6546ffc3",
			"e62633e8-e995-4640-bc1e-11e213c66f57", "7888ba7f-430b-42b2-99fc-3a317a0c96ee", "f2110fbc-7101-4129-9353-5c8542b6fb4a", "0451c236-c779-46e8-b336-4d9fcf83797f",
			"cadb3796-f76d-481d-bb41-10ce82fe3ce5",
			"060857ec-66c5-4b62-b719-b922852a291f", "3c718075-3668-4bf0-bc94-f9b205aff2c5", "f714cb98-2e2e-4a13-bdad-d9d82073e293", "d9fe63de-ae49-498f-9ec7-fbf6a45b1aef", "6ed591f4-2330-425e-a07a-a75e821c3eec",
			"eddf12c0-2d24-45e2-ac59-e2f1efa95833",
			"2543522e-71c5-4275-9932-00166c59c62a",
		};

		try
		{
			// One date for all rows from this record.
			String testDate = getTestDate(rs);

			// Id and audit fields are read the same way as in the GEE handler.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change date and IP default to the create ones.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for LAA-1.
			String course = "";
			String section = "";

			// Walks all columns, including exceptionality, in list order.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Only positions 4 to 8 are translated; TSEXCEPTIONALITY and the status
					// columns further on are stored as read.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Failure ends this record's remaining inserts.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// LAA-2
	/************************************************************************************/

	private void processLAA2(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"40ce48e6-aeb7-4936-ae54-3fad227044a9";

		// Same column list as LAA-1, with the LAA-2 type and definition UUIDs.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRANDN", "TSMATHSTRANDA", "TSMATHSTRANDM", "TSMATHSTRANDG", "TSMATHSTRANDD", "TSMATHSTRANDP",
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
			"TSEXCEPTIONALITY",
		};

		// LAA-2 definition UUIDs in column order.
		String [] newElement =
		{
			"6f83a46f-78b9-4e6f-8720-4527fef81a0a", "5355083d-c28f-4a20-b15e-2aabd3b3e214", "c6437c94-a02d-4f2a-a3ce-50511a5c55f3", 
			"64ad0df9-fe90-46fd-a608-5a2cac7993fc", "cc3d1a25-bb0c-4b1a-b31a-9380d1853e43",
			"366ce709-93c5-4e88-8d0f-c16785f2128e", "05cb44f8-8850-4a13-92ad-0456fcc30ff6", "a2b911c8-72c5-4e04-8008-84238db0b936", "4fe2f16c-74be-4b9c-a608-2c03524a25ca",
			"79778ebf-240f-44e6-837a-2f4858be1bc1",
			"218fd865-1ea7-4dfc-8045-fbeed2dd6876", "e2bba24f-0e20-4bbb-a519-2c2c227f8513", "aa5764de-7f84-4556-9237-d36dd5116797", "abc0783f-774a-49a8-9dbd-903d5ab1d12c", "e92fa442-f9b5-4a41-98e9-502e508c0429", "f91a76c2-4eec-4bf5-a18b-5370c9c2ddc3",
			"cf5d3d0d-9a8a-4070-818f-f663f5a2f00d",
			"a2632ed9-1d7e-4898-98db-9c2150b55305", "207d62a0-9ded-43cc-9755-d70dcee4873c", "4f288244-8209-4fbf-800d-c130a7946195", "41eeaf5b-73a4-4e2d-88da-ca370aa0ee60", "b8cc35ec-1bc1-4901-bd49-29433c265404",
			"9438f5f3-066e-44e1-9c41-7a301f594c96",
			"7fa313c7-f6e6-4311-9c2b-a496cea9cc63", "82982026-b72e-454a-9f4b-d6bccdd4b3c8", "8eb52974-8b99-4e54-b8d4-9fec8599db56", "b6674a38-d6d6-4255-bc36-4f24561d1f2c",
			"154c9c9f-50c3-4fc9-b55f-643fd5112e8d", "cf143591-caeb-4b71-a711-aa47f63b2444", "2366da15-1c3f-47f5-9c94-22c507697d12", "c679cc1e-6f7d-4810-9532-3239e298318e",
			"4e553cbb-51d0-4a94-8295-d70117da5865",
			"16961e27-f25d-4d72-be51-51a6c24edae9", "848656a3-83bc-42c4-a13e-ac2c2433b916", "996f0e50-26ec-4de7-a10e-9e494d484674", "7af044d6-8fd5-4ca8-8f6b-13c5a35dacb1", "644d44fc-ea8d-4f24-b3a4-ac541cac4d3e",
			"2af80cb4-8352-4c0e-9a3f-36b220dd720d",
			"905402f4-8d66-42b0-9701-f45db6c84481",
		};

		try
		{
			// Test date for the record, empty when no source date parses.
			String testDate = getTestDate(rs);

			// The id is repeated on every inserted row.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// No change date: reuse the create audit.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for LAA-2.
			String course = "";
			String section = "";

			// One insert per non-empty column.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Same positions 4 to 8 as LAA-1 are translated.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Only this record is abandoned on error.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// EOC
	/************************************************************************************/

	private void processEOC(ResultSet rs)
	{
		// The only handler that fills course and section; every row it writes, not only the course
		// and section rows, carries both values.
		String typeUUID = 			"859b5e6b-e93a-42f7-ba0e-314f8af8930d";

		// EOC columns include the course name, class section and teacher names, which are also
		// stored as ordinary values paired with their own definition UUIDs.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSEOCCOURSENAME", "TSEOCSCALESCORE", "TSEOCACHIEVEMENT", "TSEOCSCORE", "TSEOCGRADE", "TSEOCCLASSSECTION", "TSEOCTEALNAME", "TSEOCTEAFNAME",
			"TSELATESTSTATUS",
			"TSFLOAT0",
			"TSFLOAT1",
			"TSFLOAT2",
			"TSFLOAT3",
			"TSFLOAT4",
		};

		// Definition UUIDs in the same order as the EOC columns.
		String [] newElement =
		{
			"7baf0d6d-422d-4846-a48d-06d8269ca4a8", "504ccd19-5d1f-43bc-8fea-5e70353e2f7c", "f2676ca9-ae88-4707-9dec-efd4007c80a1",
			"134063f6-38d1-442b-a036-adcf81a2289d", "dcbcc059-91de-4df3-b892-3e47ea3f8fd4", "aef4053a-32c0-4032-a481-491d049d2c44", "f3b27c69-3e8e-46dd-9ba1-47952e91e714",
			"01131c59-ca34-4b44-a16d-1795be357228", "f305965e-67de-4f0e-aa53-cb0b94f589f2", "470bf431-219b-4931-ae3b-1d197b764ec9", "3147acb2-d831-4cc6-95fc-ad02e809b098",
			"c5d87cc2-8415-4c40-ab1d-64e41b4c1e22",
			"bb0474d1-f723-420f-a0d3-36f8a1e95474",
			"b2d1953f-257c-4227-83ba-d498bf76cbc6",
			"80e3365a-7a8a-4571-964c-599a0daa3072",
			"9166911a-86c4-4973-a57e-965518810aa6", 
			"0f8ca049-85c2-4c0a-bb74-77f85a105c6f", 
		};

		try
		{
			// Same date fallback chain as the other handlers.
			String testDate = getTestDate(rs);

			// Id and audit values as in every handler.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Create values stand in for missing change values.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// Read from the raw column without formatData, then shortened to at most 32 characters
			// for course and 12 for section. Only these two fields are shortened; the same values
			// stored as ordinary rows below keep their full length.
			String course = StringUtil.truncate(rs.getString("TSEOCCOURSENAME"), 32);
			String section = StringUtil.truncate(rs.getString("TSEOCCLASSSECTION"), 12);

			// No achievementType step, so TSEOCACHIEVEMENT is stored as it appears in the source.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// An error affects this EOC record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// SAT-SUBJ
	/************************************************************************************/

	private void processSATSUBJ(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"577f93cb-bb93-4f0d-8e34-778432131a50";

		// SAT subject records hold a subject code and its score next to the shared district,
		// school and grade, five columns in all.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSSATSUBJCODE", "TSSATSUBJSCORE",
		};

		// Five definition UUIDs, index-matched to the columns.
		String [] newElement =
		{
			"bd1c7ea0-acbf-4ac8-94ba-8d76b25f1579", "3acea027-f43d-4aab-904b-c06f37e0b6ec", "7b365eec-db1a-436b-8b48-1214f8440e7a",
			"b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d", "a73e6181-2f06-457d-a707-cd83d1d42bf0",
		};

		try
		{
			// One test date per record.
			String testDate = getTestDate(rs);

			// Audit and id values read from the row.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change fallback to the create audit.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// The subject code and score are stored as separate rows, linked only by sharing the
			// student id, type and test date.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Errors end this record's inserts.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// ITBS
	/************************************************************************************/

	private void processITBS(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"8982d3eb-08d6-4c4a-8939-6fee78154a38";

		// ITBS reads the same norm-referenced groups that I-LEAP reads for reading total,
		// language, math total and the total composite, 19 columns in all including district,
		// school and grade.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADTOTSTANSCORE", "TSREADTOTNATSTANINE", "TSREADTOTNORMCUREQ", "TSREADTOTNATPERCRANK",
			"TSLANSTANSCORE", "TSLANNATSTANINE", "TSLANNORCUREQ", "TSLANNATPERRANK", 
			"TSMATTOTSTANSCORE", "TSMATTOTNATSTAN", "TSMATTOTNORCUREQ", "TSMATTOTNATPERRANK",
			"TSSURCORTOTSTANSC", "TSSURCORTOTNATSTAN", "TSSURCORTOTNORCUREQ", "TSSURCORTOTNATPERRNK",
		};

		// 19 definition UUIDs, matched by index.
		String [] newElement =
		{
			"be04124b-2e39-43e2-ae18-56ac3325c957", "94150c92-9c95-41e6-b084-bcc78546188d", "b209a451-103e-4147-9336-6c357e7a214a", "01520219-8409-4737-ade1-133d48f3b3d6",
			"88a31206-066d-4b7b-b17e-c1b861ee20da",
			"71a2f1fd-a5fa-4140-892b-083921c59e4c", "548b4fde-130d-4004-b98b-59fea8d8dc96", "ad45c108-c8fd-42e3-a1ed-2ba3c0eb46d7", "2191cefd-ef99-40af-9441-6ac328133b1b",
			"c46ff8fb-df28-4d07-9ed2-100ae0eebe3d",
			"65478ddf-b2ce-4531-ba78-c9a103bf41b9", "dc8884ba-2872-47bc-93dd-58a0934c3f3d", "f95028a3-f825-456c-aeae-2e83c8e6a6a5", "0e61915e-7c01-4f20-9c58-39396a5a68b0",
			"699dce1a-0b1e-4b4e-be73-65af40f1886f",
			"d1566b6d-056e-4736-8c88-32c231b5be78", "f1af810a-3a3e-4110-9c9d-3ccfb9ef53a0", "5839bea0-b66f-462d-aa6b-4cf4f1a8109d", "17b82245-803d-4b95-85dd-3d30df819356", 
		};

		try
		{
			// Test date shared by all rows of the record.
			String testDate = getTestDate(rs);

			// Id and audit values for the rows.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Create values fill a missing change date and IP.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for ITBS.
			String course = "";
			String section = "";

			// Every non-empty column becomes a row; values are not translated.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// Only this record is affected.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// ELDA
	/************************************************************************************/

	private void processELDA(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"86bce327-35fa-435a-a633-9ccbf360b7b4";

		// ELDA columns are in lowercase, while most other types use uppercase names. 19 columns
		// cover the native language, comprehension, the composite and raw score, scale score and
		// level for each of four skills.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"tseldanativelanguage", "tseldacomprehensionlevel",
			"tseldacompositescore","tseldacompositelevel",
			"tseldareadingrawscore", "tseldareadingscalescore", "tseldareadinglevel",
			"tseldawritingrawscore", "tseldawritingscalescore", "tseldawritinglevel",
			"tseldalisteningrawscore", "tseldalisteningscalescore", "tseldalisteninglevel",
			"tseldaspeakingrawscore", "tseldaspeakingscalescore", "tseldaspeakinglevel",
		};

		// ELDA definition UUIDs, 19 entries in column order.
		String [] newElement =
		{
			"319adcd7-23fe-47e8-956c-2e032334205e", "7621423f-71fc-4327-a999-d860e156e3e3", "38d66f8a-9e13-4fe4-b2cd-66ebc1c62ad8",
			"a847998e-a154-43b3-9330-a3315365478a", "e03ee793-4f56-4e53-b055-2c70082424df",
			"061771b8-81cd-43e6-b457-72f8538a9dff", "6976bbde-634e-47d2-a878-0b379f36d902",
			"cada1696-78d0-4587-af18-70a53edf99ad", "7e943de5-4c5a-4866-8fa9-cf2e73020221", "924032fe-d510-4362-9750-aba29d2e172c",
			"63536a47-76d0-4ead-8bd2-3406a29b382f", "d28ff88d-f578-48b0-bae6-5ec75691dda3", "d30c71e0-40fd-46f2-b53d-f56248538d01",
			"d2d06425-55a6-4b58-a684-f21c41eb6fb0", "9fe0a889-cce2-4f7b-995d-40214adf956f", "7c2fdf73-4174-49be-89c0-3b00c19412ae",
			"25d25d29-57ad-4c38-b415-124a85f469fd", "cf4aefbb-f39a-4343-8741-8bbf9fdbc423", "933df694-5c2d-4019-b1df-754b9f1de73c",
		};

		try
		{
			// Date from test year and month, else the record dates.
			String testDate = getTestDate(rs);

			// Id and audit fields for every ELDA row.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section for ELDA.
			String course = "";
			String section = "";

			// Levels and scores are stored as read after formatData.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}
			}
		}
		catch(Exception e)
		{
			// An error stops this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - ENGLISH
	/************************************************************************************/

	private void processLATDEnglish(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"ddea9b0a-3fcb-47af-a9ff-1b6eaa1668b0";

		// Codes 15 to 20 all read the single tslatdrange column; only the type and definition
		// UUIDs differ, so one column ends up under six definitions depending on the type code.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// One definition UUID for English.
		String [] newElement =
		{
			"3da6e6b7-3dbb-4155-80bd-c172014fd705",
		};

		try
		{
			// Test date for the single row this type can produce.
			String testDate = getTestDate(rs);

			// Id and audit fields are read as in the larger handlers.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change values fall back to the create values.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// At most one insert, skipped when the range is empty or exactly 0.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Failure is printed; no row is written for this record.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - SCIENCE
	/************************************************************************************/

	private void processLATDScience(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"a9497f1d-960e-40d2-bbe8-872a26a9c589";

		// Science version of the single-column range type.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// Science definition UUID.
		String [] newElement =
		{
			"f63ed0c1-cf3b-4c7a-b1fa-26fa7a3391dc",
		};

		try
		{
			// Same date rules.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// One range value, inserted only when present.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Only this record is affected.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - SOCIAL STUDIES
	/************************************************************************************/

	private void processLATDSocialStudies(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"124e845b-ba91-497b-b14c-7fc36d11deb3";

		// Social studies version of the range type.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// Social studies definition UUID.
		String [] newElement =
		{
			"6d624fde-400d-41b9-a213-6f32042cec60",
		};

		try
		{
			// Same date rules.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// At most one row.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Error affects this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - MATH
	/************************************************************************************/

	private void processLATDMath(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"ba52f1ed-14b8-4207-95ee-269905b4821c";

		// Math version of the range type.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// Math definition UUID.
		String [] newElement =
		{
			"b5f52c5a-f308-4b0a-85bb-e8c9c47c1ffa",
		};

		try
		{
			// Same date rules.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// At most one row.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Error affects this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - ALGEBRA
	/************************************************************************************/

	private void processLATDAlgebra(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"3b2a2825-8f43-4c2a-82da-ba4e2a05c5a2";

		// Algebra version of the range type.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// Algebra definition UUID.
		String [] newElement =
		{
			"f3fc810e-ebdf-4d3b-971b-efc9d124c0ad",
		};

		try
		{
			// Same date rules.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// At most one row.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Error affects this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LATD - GEOMETRY
	/************************************************************************************/

	private void processLATDGeometry(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"1ae8141c-863f-4b63-9233-e67170efa875";

		// Geometry version of the range type.
		String [] oldElement =
		{
			"tslatdrange",
		};

		// Geometry definition UUID.
		String [] newElement =
		{
			"a4a384fe-9599-4cff-bb8b-4ade022ebcd0",
		};

		try
		{
			// Same date rules.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// At most one row.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");

				if(!value.isEmpty()) insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
			}
		}
		catch(Exception e)
		{
			// Error affects this record only.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// LEAP REV 2013
	/************************************************************************************/
	private void processLeapRev2013(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6";

		// The revised 2013 LEAP layout reads math strands numbered 1 to 5 instead of the lettered
		// strands; the rest follows the LEAP 21 list, keeping the reading subtest columns at
		// positions 3 and 4.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRAND1", "TSMATHSTRAND2", "TSMATHSTRAND3", "TSMATHSTRAND4", "TSMATHSTRAND5",
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs for this revision, paired by index.
		String [] newElement =
		{
			"a1e7675b-8118-4dda-8ad2-6465ed0f344e", "c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b", "bf93f354-63a6-4665-9508-2e37945678b9", "0d2abc90-f351-4caf-8b1d-9f181c76aa43",
			"6dd63cbe-6b4b-417e-b946-90d4583f53c4",
			"fb72b1ca-edf8-454f-9a1d-2e166aacad12", "f34c2695-9563-4203-a004-9745e34697d1", "4f3beeea-f143-4c61-8917-48e0254fa35c", "a25a6571-3d99-49b1-aaff-80ea06834953",
			"5ecad880-d469-4066-8c96-4a8525097d20",
			"7d69ec13-1d90-4b96-997f-12b4e3b13fe0", "1c0cfd35-abc6-46d2-a83e-1dc12d0d6cf0", "e504963b-1737-4045-8369-ddd6c54befd0", "5f32ff34-5464-4a00-bef6-9a03f64d0b49", "9fa29109-8e82-488f-bc7e-8b462ec093a8", "ac9e933a-f412-4e66-a662-79211f44fd05",
			"fba9c1c9-f0ab-4ea7-9382-e79cf2f1e118", "95c0a3be-baf6-4f06-994c-99bf1b1efb11", "8c9b55ea-f202-4cb2-9ea3-fc662dcdc7aa", "c6c08c7d-252b-4ae5-961d-86514ca2f052", "41869825-cb90-476a-836b-3bd1e305fe2e",
			"a27fc1a9-69ee-4780-a6f8-f4994e7af066",
			"4224900b-6309-4057-a55c-f90b89fdbacf", "671dae9a-e6c4-43ca-8e26-53fd461c9d02", "08694f17-ee7f-472b-b2c4-a1d9e5dd6cab", "ad5ec325-427a-4c05-ac05-683e7e94ae03", "ef45a730-9391-45f4-b553-44feeb50011a",
			"dd38e968-3451-46e1-b14b-8fcd0f7f26f7",
			"1da945a1-eb5c-4bee-a7d2-79aba73ace94", "ab02f0f7-3b48-4b2c-8da8-945c0c3eb58c", "11adf890-1291-4b03-a44c-7e1e7597772b", "2dabe9e4-dc4b-46d7-a7d5-e03f5e959383",
			"17a53bdf-85e7-482e-baf7-43735a1f252b", "b2fa7718-e6cb-4188-ad9a-25437ee3ca89", "7c3390a3-bf5a-4bf3-8fd7-6e7f404264e6", "317e54f6-8e73-4d22-bda6-0f8b4a33e7d8",
			"1e575c84-09f8-49c4-8bcc-e51a685c695b",
		};


		try
		{
			// One date for the record.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit falls back to create audit.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// One row per non-empty column.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Because the reading subtest columns are still at positions 3 and 4,
					// positions 4 to 8 again cover the reading status and the four TSGEE columns.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Error ends this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// LEAP REV 2014
	/************************************************************************************/
	private void processLeapRev2014(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"31a1e021-16a3-4f8d-93a4-b44d8b466b50";

		// The revised 2014 LEAP layout drops both reading subtest columns, so the four TSGEE
		// columns move up to positions 3 to 6; ELA has four numbered strands and math eight.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELATESTSTATUS",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND4",
			"TSMATHSCALESCORE",
			"TSMATHTESTSTATUS",
			"TSMATHSTRAND1", "TSMATHSTRAND2", "TSMATHSTRAND3", "TSMATHSTRAND4", "TSMATHSTRAND5", "TSMATHSTRAND6", "TSMATHSTRAND7", "TSMATHSTRAND8", 
			"TSSCISCALESCORE",
			"TSSCITESTSTATUS",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCTESTSTATUS",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs for this revision, in column order.
		String [] newElement =
		{
			"821ad5a8-b1ee-47f4-9adf-3fc840ff4f61", "9f137fed-fe85-4bbc-b9b6-406176b36520", "fe9fd414-f952-47da-8d29-143951e68c4a",
			"210ef0b7-e1ad-466e-8296-c93a1bd07500", "f093e581-f379-42d3-aa19-d801ace00840",
			"40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6", "26ef3dac-e93c-4ef4-afca-b88bbe26f3ed", "46b0e541-b9b0-4901-95cd-917285b541d8", "73a82784-6500-4a85-9d4e-d0778542ad2d",
			"693deda8-0690-44f0-a1c4-62ea0956e939",
			"dba2b1bf-58a7-4325-a635-3375169bf801", "ceae5557-ac98-4e8f-979f-ea0118f6239c", "63bc8f14-05c9-451a-aa33-3eb8c8bc362c", "70c0c416-d92a-4702-a0ca-459f29e28890",
			"6b60b86d-6165-4546-b109-29e0be29f225",
			"fcb9d868-da06-4f35-bbac-fdaca1242f95", "fe6509eb-31a3-449b-8bcc-9a90dbfab384", "711e990c-ba5c-40d2-8df0-595c53db2184", "6aea7e24-cd7c-458d-bf5b-032a124a6407", "693813a9-0d2a-4f86-97c8-e344c915b3af", "ee02fb78-bb35-49e8-9fe9-5b9e0635a443", 
			"04569805-004f-4b8d-a88a-e6087149f16e", "2c310f41-2cec-493f-b604-9d6c079598e6", "4932487f-10c6-40cf-993e-05a9f60aac8b", "89896ae1-70c5-4db4-baf4-a65d6fdca058", "f2223d57-670a-44ed-aac8-7865d69154c5",
			"7085377b-ffaa-4f89-bd12-261fc02850e4", 
			"366fec65-f253-47cd-90d7-434233bab479", "09d19a71-c64f-4368-94ef-22f9e350ca31", "cd3550f7-0756-46be-82f8-a622b3b5b95e", "acde8026-5c87-4ea5-85c7-7f24bae74786", "ce3cc056-fc65-4ec9-bc91-38cd68344507",
			"5995f36c-8191-438e-86e3-a20fb42c56e8", "2574aa98-5b52-4997-b1e4-72eea9cce4e6", "24a08d6b-a2d5-4e38-8e3a-f6c9c12fa5a8", "ec8fd6c2-2fa9-46bb-bd65-c8aa8898e7ca", 
		};


		try
		{
			// One date for the record.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// One row per non-empty column.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Positions 3 to 6 are exactly the four TSGEE columns in this layout, so only
					// those are translated.
					if(index>2 && index<7) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Error ends this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// I-LEAP REV 2013
	/************************************************************************************/
	private void processILeapRev2013(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"8cde0f1a-0c06-458f-b6a3-23727a4f4913";

		// Revised 2013 I-LEAP layout: the reading subtest columns are kept, there are no status
		// columns, and math has seven numbered strands.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSREADSUBSCALESCORE", "TSREADSUBTESTSTATUS",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND5", "TSELASTRAND6", "TSELASTRAND7",
			"TSMATHSCALESCORE",
			"TSMATHSTRAND1", "TSMATHSTRAND2", "TSMATHSTRAND3", "TSMATHSTRAND4", "TSMATHSTRAND5", "TSMATHSTRAND6", "TSMATHSTRAND7",
			"TSSCISCALESCORE",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs for this revision, paired by index.
		String [] newElement =
		{
			"36d2021f-c043-41a8-b6dd-aa3127ff54c2", "754a862d-86ed-4bf4-8b05-00cc2fa0bcb6", "7a6662bd-9e47-408e-ae13-10b24c7b5cf8", "4ad36156-6023-42a1-93f7-4b3ca1bf668b",
			"e897522a-e079-41d2-9beb-ed45e5ac1e75",
			"422b5f4a-a22b-4ee8-ab83-f8ca0688e494", "eb7918a6-78c6-4cc5-ab93-fd4b58582fa6", "4a1fe4a7-4c07-4df6-8c51-ee04d1521731", "c72308bd-93b8-451d-9967-b920daa2723c",
			"1c35caf5-1df4-42f8-bdd0-bc14c1dcf349",
			"bb007c2d-9693-4b37-a981-850664f11d8b", "d90b2781-5170-4c3b-82d0-96c7b7fcb07c", "495a6852-b37f-45d2-b5fd-a48f11ac2d30", "6353238d-92fc-4528-8a50-5c12342f0ec0", "3386e933-9e68-4b0c-bc34-8e2bb08f9445", "6fdc46ab-81af-42a1-b27e-51eafbca0a2c",
			"f80fb605-35a0-4929-8d6a-2dc42f2f906c",
			"e134eb69-de08-4e1e-9407-8f6c6a8ae225", "db15c031-d097-409e-be29-5333a6e357b1", "88ee340d-5c5d-4f64-bb1d-1068e5dea613", "ac8a176b-7fa3-45ce-ad2a-4b1d3abe3fac", 
			"a5bdee3f-9bea-4a60-a302-9bdaba6db79b",
			"87dc94b1-d40f-4e32-97bb-a4c482534a42", "335e8966-9ccd-4f8c-97c8-386e543d1749", "35fe7b6d-dd48-4e90-92e9-7066070050a7", "94bdebb7-0d0d-46ff-bfe0-d7fdf6730bcf",
			"ccaf64c1-dada-4f38-b47d-32331b5b0720", "8de68f21-4d2a-4a85-b108-262ed065af4d", "dfe9a36d-82df-4ffa-969e-f46d020b9715", "2a4e1cc8-7a3d-4550-bf2f-f8db6ec95fc1", 
			"90042679-1cba-4f23-825d-bce936f77db3",
			"f49cc934-983d-4781-993e-db2026991880", "8a0269af-674e-4d6c-97b6-0c6e46b6575f", "2d9310f1-19b2-4085-a0a8-8bec6624f987", "1d397cd2-993c-4c9c-a945-b51693ca5791",
		};


		try
		{
			// One date for the record.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// One row per non-empty column.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// Positions 4 to 8: the reading subtest status and the four TSGEE columns.
					if(index>3 && index<9) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Error ends this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// I-LEAP REV 2014
	/************************************************************************************/
	private void processILeapRev2014(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"630d10f9-284b-4d4c-aebb-6bbd4e36e4da";

		// Revised 2014 I-LEAP layout: no reading subtest columns, four ELA strands, ten math
		// strands and no status columns.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"TSGEEMLA", "TSGEEMA", "TSGEESC", "TSGEESS",
			"TSELASCALESCORE",
			"TSELASTRAND1", "TSELASTRAND2", "TSELASTRAND3", "TSELASTRAND4",
			"TSMATHSCALESCORE",
			"TSMATHSTRAND1", "TSMATHSTRAND2", "TSMATHSTRAND3", "TSMATHSTRAND4", "TSMATHSTRAND5", "TSMATHSTRAND6", "TSMATHSTRAND7", "TSMATHSTRAND8", "TSMATHSTRAND9", "TSMATHSTRAND10",
			"TSSCISCALESCORE",
			"TSSCISTRANDSI", "TSSCISTRANDPS", "TSSCISTRANDLS", "TSSCISTRANDESS", "TSSCISTRANDSE",
			"TSSOCSCALESCORE",
			"TSSOCSTRANDG", "TSSOCSTRANDC", "TSSOCSTRANDE", "TSSOCSTRANDH",
		};

		// Definition UUIDs for this revision, in column order.
		String [] newElement =
		{
			"a71242f3-8fd0-484b-87e2-3ff2ac46f8e3", "e0fc19b7-02df-41e9-bc55-856128c3f4be", "790ad220-d3ce-47f0-836b-d3e7746cbd5c",
			"10059052-4e38-4bbf-ae7b-ddb56a25c8e5", "61722141-c183-4d0b-a893-6a22bee70df7",
			"a8032fd7-1fcb-45eb-9de9-530fa2440163", "b58957c6-60dd-496d-9750-c9a3a86622f6", "5751f3bf-5349-4ca8-9ac9-7640d58f43bf", "52f96340-6514-4e7e-918b-797964d9014b",
			"bd562607-1de4-4635-b8ac-45acf105201c",
			"bf7804ac-8ee7-41a4-b824-4fea3d7e37fd", "47b7b346-4f30-4812-ae84-f3b36da6f4d9", "57315276-40f8-43ca-99ee-8d4759d3d2a2", "cafac993-8545-4859-8229-fa02e50e3ab5",
			"a8eaed8c-528a-4ac0-aa16-743397398adb", "a5f55edb-dc71-416f-b272-17c1c1adbbbb", "c75dfed0-1e92-4364-b591-241f16006b63", "8aebf521-fa86-495c-8e3a-c57c480e53b5", "8157d9c9-0a8d-4c8e-8004-74b0c3bd15b7", "56bbefd5-dd73-448e-ad36-48998bf2a5b8",
			"8482d759-6166-49e3-bccd-27190189c714", "53ec7621-745f-4b49-ae3b-e527411c11ff", "5888e112-41a5-4f31-b00b-d6f21666b2fe", "30234549-d34a-4f0d-a18a-1dbcd6c83d3e", "845112c4-c9c3-4ca9-874f-756f49fca4ea",
			"9231e673-d23b-446b-8b18-4b15607ed85e",
			"e873c1c6-c89e-49a0-8fe7-eb9c6f7ac8a6", "08fe362f-e202-46ef-aa09-3f011a440bfc", "5a07067c-dc34-49f2-b026-a75cc9cd0f6c", "ede4594e-b3f3-4305-9443-726c2a46faa6",
			"1384a890-0815-4171-973a-762e4244441b", "5f6657b9-1528-41d3-81d7-ed90c54b8607", "9bc0e40f-9050-466c-9870-e353644217f1", "5cdf0db1-c9f2-45e8-a1ed-90ccd89b0533",
		};


		try
		{
			// One date for the record.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// One row per non-empty column.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					// As in the 2014 LEAP revision, positions 3 to 6 are the four TSGEE columns.
					if(index>2 && index<7) value = achievementType(value);
					
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Error ends this record only.
			e.printStackTrace();
		}
	}
	
	/************************************************************************************/
	// LA PARCC
	/************************************************************************************/
	private void processLAPARCC(ResultSet rs)
	{
		// UUID List
		String typeUUID = 			"a38fafda-7c10-404e-b413-ba24f4abc330";

		// PARCC columns in lowercase: ELA scale score and level, ELA subclaims, then math scale
		// score, level and subclaims.
		String [] oldElement =
		{
			"tstestdistrict", "tstestschool", "tstestgrade",
			"tsparccelascalescore", "tsparccelaacheivementlevel",
			"tsparccelareading", "tsparccelawriting", "tsparccelainformational",
			"tsparccelareadingliterary", "tsparccelareadingvocabulary", "tsparccelawrittenexpression", "tsparccelawrittenknowledge",
			"tsparccmathscalescore",
			"tsparccmathacheivementlevel",
			"tsparccmajorcontent", "tsparccexpressingmath", "tsparccmodelingapplication", 
			"tsparccadditionalsupport",
		};

		// PARCC definition UUIDs matched by index.
		String [] newElement =
		{
			"a8be0360-8583-4f87-b1c1-753f34e75580", "db70ef14-cd8f-47ab-b410-9c3b22a07f5f", "c6252349-0938-42c9-96c0-6bd9541f5025",
			"447e56fd-9b6f-4e8f-9f90-635e3a9d032b", "82648b7f-6c4a-4d63-b420-8213dd0f80cc",
			"ba03a160-3083-4136-b6ac-034e15e31579", "e30a971a-8c49-484f-8850-f3cb463c3617", "a3584572-6652-4100-b983-ac44a0f1e2a7",
			"37236755-6bf5-4b90-bbd4-883a600ac52f", "4aea69b6-e5e7-47e5-8af1-8cf1198357d0", "4af593ca-62a6-471d-9d97-f12b61c43522", "57cd8d37-d9bc-4bde-b715-d2a520d2a7bd",
			"ee44feea-5e5a-4d7d-b043-974167bbdf11",
			"a7bfddd6-4047-4f0e-817a-0bfde8914aab",
			"c23a55e8-117a-43f3-9e42-32b532cd7cc2", "a5bd98b7-b703-4047-a371-c052c8039afe", "94a702d8-e8bc-44e0-9a0c-21d87077ce5a",  
			"95eadd53-dd6e-458d-b37c-b364b4839314",
		};


		try
		{
			// One date for the record.
			String testDate = getTestDate(rs);

			// Id and audit values.
			String tssidno = formatData(rs.getString("tssidno"), "");
			String tscreateip = formatData(rs.getString("tsipaddress"), "");
			java.util.Date tscreatedate = rs.getDate("tsrecdate");
			String tschangeip = formatData(rs.getString("tsipaddress2"), "");
			java.util.Date tschangedate = rs.getDate("tsrecdate2");
			// Change audit fallback.
			if(tschangedate == null)
			{
				// No change information into file - simulate change based on create
				tschangedate = tscreatedate;
				tschangeip = tscreateip;
			}

			// No course or section.
			String course = "";
			String section = "";

			// The achievement level columns are stored as read, not translated.
			for(int index=0;index<oldElement.length;index++)
			{
				String value = formatData(rs.getString(oldElement[index]), "");
				if(!value.isEmpty())
				{
					insertRecord(typeUUID, newElement[index], tssidno, testDate, value, course, section, tscreateip, tscreatedate, tschangeip, tschangedate);
				}				
			}
		}
		catch(Exception e)
		{
			// Error ends this record only.
			e.printStackTrace();
		}
	}

	/************************************************************************************/
	// Local insert method
	/************************************************************************************/

	private void insertRecord(String typeUUID, String definitionUUID, String tssidno, String testDate, String value, String course, String section, String tscreateip, java.util.Date tscreatedate, String tschangeip, java.util.Date tschangedate)
	{
		// Declared outside the try so the catch block can print the exact statement that failed.
		String createSQL = "";
		// Stays null until the savepoint is set, so the catch only attempts a rollback when a
		// savepoint exists.
		java.sql.Savepoint savepoint = null;

		// rs.getDate returns java.sql.Date, whose text form is yyyy-mm-dd, so a date becomes the
		// quoted literal '2015-03-01'; a null date becomes the unquoted SQL null instead of the
		// text null.
		String createdate = (tscreatedate==null) ? "null" : "'" + tscreatedate + "'";
		String changedate = (tschangedate==null) ? "null" : "'" + tschangedate + "'";

		// getTestDate returns either an empty string or a 10-character yyyy-MM-dd date, so
		// anything shorter is written as SQL null; the parameter itself is replaced with the
		// ready-to-use literal.
		testDate = (testDate.length()<10) ? "null" : "'" + testDate + "'";
		
		try
		{
			// A new random UUID per inserted row, so two identical values from the same record
			// still get distinct tsuuid keys.
			String uuid = UUID.randomUUID().toString();
			// The column list and the value list must stay in the same order. Text values pass
			// through escapeSql; the UUIDs are inserted unescaped because they come from literals
			// in this class or UUID.toString. Both who columns are fixed to Conversion, and the
			// constructor's purge depends on that to find these rows on the next run.
			createSQL = "INSERT INTO testscore ( tscountry, tsstate, tsdistrict, tstypeuuid, tsdefinitionuuid, tsuuid, tssidno, tsvalue, tstestdate, tscourse, tssection, tscreatewho, tscreateip, tscreatedate, tschangewho, tschangeip, tschangedate ) VALUES ( " +
						"'" + escapeSql(country) + "', '" + escapeSql(state) + "', '" + escapeSql(district) + "', '" + typeUUID + "', '" + definitionUUID + "', '" + uuid + "', " +
						"'" + escapeSql(tssidno) + "', '" + escapeSql(value) + "', " + testDate + ", '" + escapeSql(course) + "', '" + escapeSql(section) + "', " +
						"'Conversion', '" + escapeSql(tscreateip) + "', " + createdate + ", " +
						"'Conversion', '" + escapeSql(tschangeip) + "', " + changedate + ")";
			// In PostgreSQL one failing statement aborts the whole open transaction. Rolling back
			// to this savepoint undoes only the failed insert, so the rest of the 1000-row batch
			// can still be committed. Releasing it on success keeps savepoints from piling up
			// within the batch.
			savepoint = dlink.getConnection().setSavepoint();
			dlink.executeUpdate(createSQL);
			dlink.getConnection().releaseSavepoint(savepoint);
		}
		catch(Exception e)
		{
			// Printing the statement shows which value or column caused the failure.
			System.out.println(createSQL);
			e.printStackTrace();
			// The rollback is guarded on its own; if it fails too, that error is only printed and
			// the caller carries on.
			try { if(savepoint != null) dlink.getConnection().rollback(savepoint); } catch(Exception re) { re.printStackTrace(); }
		}
	}
	
	/************************************************************************************/
	// Get test date from the record
	/************************************************************************************/
	private String getTestDate(ResultSet rs)
	{
		 // Check for year/month in record
		String recordTestDate = "";
		// Preferred source: the record's own test year and month.
		try
		{
			// A blank or 0 year becomes empty, and a year that does not parse falls through to the
			// record dates below.
			String YYYY = formatData(rs.getString("tstestyear"), "");
			// A null month defaults to 03.
			String MM = formatData(rs.getString("tstestmonth"), "03");
			// A stored 0 or blank month arrives here as an empty string from formatData, so it
			// also becomes 03.
			if(MM.isEmpty()) MM = "03";

			// Parses year and month only, so the day is always the first of the month.
			SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM");
			// For example, year 2015 and month 4 parse as "2015-4".
			Date dateIn = sdfIn.parse(YYYY + "-" + MM);
			SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
			// The same example formats as 2015-04-01.
			String dateOut = sdfOut.format(dateIn);
			recordTestDate = dateOut;
		}
		catch(Exception e)
		{
			// Do nothing
		}
		// Reached when the year or month could not be parsed.
		if(recordTestDate.isEmpty())
		{
			// Fall back to the record create date
			try
			{
				// A null create date makes format throw, which the catch swallows, leaving the
				// result empty for the next fallback.
				Date dateIn = rs.getDate("tsrecdate");

				SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
				// Formats the create date to yyyy-MM-dd, the same 10-character shape as the first
				// source.
				String dateOut = sdfOut.format(dateIn);
				recordTestDate = dateOut;
			}
			catch(Exception e)
			{
				// Do nothing
			}
		}
		// Last fallback when both the test year and month and the create date failed.
		if(recordTestDate.isEmpty())
		{
			// Fall back to the record change date
			try
			{
				// The change date is tried only when neither earlier source gave a value.
				Date dateIn = rs.getDate("tsrecdate2");

				SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd");
				String dateOut = sdfOut.format(dateIn);
				// Also 10 characters, so insertRecord quotes it as a date.
				recordTestDate = dateOut;
			}
			catch(Exception e)
			{
				// Do nothing
			}
		}
		
		// Returns an empty string when all three sources fail, and insertRecord then stores a null
		// test date.
		return recordTestDate;
	}
	
	/************************************************************************************/
	// Translate achievement type
	/************************************************************************************/
	private String achievementType(String type)
	{
		// Starts from the input, so any code not listed below is returned unchanged: X stays X.
		String achievementType = type;
		
		// Comparisons are exact and case-sensitive, so a lowercase a is not matched and stays a.
		// ABV, BAS and BLW map to themselves, so B and BAS both end up as BAS.
		if(type.equals("")) achievementType = "";
		else if(type.equals("A")) 		achievementType = "ADV";
		else if(type.equals("M")) 		achievementType = "MAS";
		else if(type.equals("B")) 		achievementType = "BAS";
		else if(type.equals("AB")) 		achievementType = "APP";
		else if(type.equals("U")) 		achievementType = "UNS";
		else if(type.equals("I")) 		achievementType = "INC";
		else if(type.equals("E")) 		achievementType = "EXE";
		else if(type.equals("F")) 		achievementType = "FND";
		else if(type.equals("PF")) 		achievementType = "PRE";
		else if(type.equals("ES")) 		achievementType = "EXC";
		else if(type.equals("MS")) 		achievementType = "STD";
		else if(type.equals("WS")) 		achievementType = "WTS";
		else if(type.equals("ABV")) 	achievementType = "ABV";
		else if(type.equals("BAS")) 	achievementType = "BAS";
		else if(type.equals("BLW")) 	achievementType = "BLW";
		
		// The result is always one of the listed codes, the empty string, or the input unchanged.
		return achievementType;
	}

	/************************************************************************************/
	// Format null data
	/************************************************************************************/
	private String formatData(Object object, Object sub)
	{
		// The default is used only when the object is null; both paths are trimmed. Every caller
		// passes a non-null literal as the default.
		String value = (object!=null) ? object.toString().trim() : sub.toString().trim();
		// Backticks are removed anywhere in the text, so `12` becomes 12.
		value = value.replaceAll("`", "");
		// Only the exact text 0 after trimming is cleared: " 0 " becomes empty, while 00 and 0.0
		// are kept. Every caller treats empty as missing, so a real zero score is never inserted.
		if(value.equals("0")) value = "";
		return value;
	}

	/************************************************************************************/
	// Escape single quotes for use inside SQL string literals
	/************************************************************************************/
	private String escapeSql(String text)
	{
		// Doubles each single quote so a value stays inside its SQL string literal: O'Neil becomes
		// O''Neil. null is returned as null.
		return (text==null) ? null : text.replace("'", "''");
	}

}
