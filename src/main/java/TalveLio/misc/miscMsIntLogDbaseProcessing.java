/*
 * Makes sure a msintlog table exists with every expected column, creating it with its
 * record-number sequence and two indexes when it is missing; the SQL uses PostgreSQL syntax.
 * createMsIntLogDBase is the entry point: it wraps the caller's connection in the PCLDataLink held
 * in dlink, which altertable, performAlters and buildIndices all use, so they must not run before
 * it. Whether a table or column exists is decided by running a probe query and looking for "does
 * not exist" in the exception text. Each column is checked that way and added when absent, so the
 * operation can be repeated on an existing table.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class miscMsIntLogDbaseProcessing {

	Connection inconn = null;
	PCLDataLink dlink = null;

	public miscMsIntLogDbaseProcessing() {

		try {
			displayVersion();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the table already existed and every column check passed, or when the
	 * table, its sequence, its columns and its indexes were just created. It returns false on any
	 * other failure.
	 */
	public boolean createMsIntLogDBase(Connection myconn) {

		inconn = myconn;
		ResultSet chgRS = null;

		try {


			displayVersion();

			// Be careful with this, make sure we're only adding on (additional)...
			String cS = "";
			String csqlS = "";
			dlink = new PCLDataLink(inconn);
			ResultSet healRS = null;

			cS = "select * from msintlog limit 1";
			try {
				// If this probe succeeds, the table exists and only missing columns need adding.
				chgRS = dlink.executeQuery(cS,false);
				try {
					chgRS.close();
					chgRS = null;
				} catch (Exception e) { }

				chgRS = null;


				if (!performAlters()) return false;

			} catch (Exception checkforfile) {

				String saveerrmsgS = checkforfile.toString();
				if (saveerrmsgS == null) saveerrmsgS = "";
				saveerrmsgS = saveerrmsgS.trim();

				// if this exception appears, time to create the file... otherwise there may be a problem
				if (saveerrmsgS.toString().indexOf("does not exist",0) > -1) {	

					try {

						// Character 34 is the double quote, used to quote the recnum column and
						// the constraint name.
						char quoteC = 34;
						// The columns and types match the list in performAlters, so on a freshly
						// created table every later column probe succeeds and nothing is altered.
						csqlS = "create table msintlog (" +

						  quoteC + "recnum" + quoteC +" integer DEFAULT " +
						  "nextval('msintlog_recnum_seq'::text) NOT NULL," + 

						  "msdatetime timestamp," +
						  "msdistrict char(3)," +
						  "msschool char(3)," +
						  "mssidno char(9)," +
						  "msstaffno char(9)," +
						  "msstatus text," +
						  "msphonenum char(10)," +
						  "msphonetype char(6)," +
						  "mscontactname text," +
						  "msmessage text," +
						  "msarena char(2)," +
						  "mscode char(3)," +
						  "msemail text," +

						  "msretrytime timestamp," +
						  "msretry boolean," +
						  "msfinishtime timestamp," +
						  "msdevice char(12)," +
						  "mslineout char(3)," +
						  "mscomment text," +
						  "msgradecount char(2)";

						String pkeyS = ", Constraint " + quoteC + "msintlog_pkey" + quoteC + " Primary Key ("+ quoteC + "recnum" + quoteC + ")";
						csqlS = csqlS + pkeyS + ")";

						if (csqlS == null) csqlS = "";
						csqlS = csqlS.trim();

						System.out.println("*** VERS: 12.01.08 - In method 'createMsIntLogDBase' query 'csqlS' to create new msintlog dbase is:  " + csqlS);

						try {
							dlink.executeUpdate(csqlS,false);

							// create the sequence used for the 'recnum' auto-insertion...
							csqlS = "create sequence msintlog_recnum_seq start 1";
							try {

								dlink.executeUpdate(csqlS,false);

								try {
									chgRS.close();
									chgRS = null;
								} catch (Exception e) { }

								System.out.println("");
								System.out.println("SUCCESSFULLY CREATED NEW DATABASE 'msintlog'...ABOUT TO ALTER IT FOR NEW DATABASE ELEMENTS");
								System.out.println("");

								// The column pass runs even on a new table, and the indexes are
								// built only on this path, not when the table already existed.
								if (!performAlters()) return false;
								buildIndices();
								return true;

							} catch (Exception createnewseq) {
								createnewseq.printStackTrace();
								System.out.println("in method 'createMsIntLogDBase' of miscMsIntLogDbaseProcessing.java, " +
										"exception createnewseq is:  " + createnewseq.toString());

								if (!performAlters()) return false;

								// A sequence that already exists still counts as success; any
								// other sequence error falls through to the false return below.
								if (createnewseq.toString().indexOf("already exists") > -1) return true;

							}
						} catch (Exception createnewfileerr) {
							System.out.println("in method 'createMsIntLogDBase' of miscMsIntLogDbaseProcessing.java, " +
									  "exception createnewfileerr is:  " + createnewfileerr.toString());
						}
					} catch (Exception buildschchg) {
						buildschchg.printStackTrace();
						System.out.println("in method 'createMsIntLogDBase' of miscMsIntLogDbaseProcessing.java, " +
								"exception buildschchg is:  " + buildschchg.toString());
					}

				} else {
					checkforfile.printStackTrace();
					System.out.println("in method 'createMsIntLogDBase' of miscMsIntLogDbaseProcessing.java, " +
							"problem verifying the 'msintlog' database.");
				}

				try {
					chgRS.close();
					chgRS = null;
				} catch (Exception e) { }

				// healRS is never assigned, so both branches return false. Any path that reaches
				// this point reports failure.
				try {
					healRS.close();
					healRS = null;
					return false;
				} catch (Exception e) {	
					return false; 
				}

			}

		} catch (Exception createaltschedprd) {

			createaltschedprd.printStackTrace();
			System.out.println("in method 'createMsIntLogDBase' of miscMsIntLogDbaseProcessing.java");
			System.out.println("exception createMsIntLogDBase is:  " + createaltschedprd.toString());
			return false;
		}

		return true;

	}


	/**
	 * Adds one column when a probe select on it fails with "does not exist". An "already exists"
	 * error from the alter is tolerated. Only another alter error returns false; a probe failure
	 * with any other message is printed and still returns true.
	 */
	boolean altertable(String elemnameS, String typeS) {

		if (elemnameS == null) elemnameS = "";
		elemnameS = elemnameS.trim();

		if (typeS == null) typeS = "";
		typeS = typeS.trim();

		try {

			String tmpS = "select "+elemnameS+" from msintlog limit 1";
			PreparedStatement ps = dlink.prepareStatement(tmpS,false);
			ps.executeQuery();

		} catch (Exception alterex) {

			if (alterex.toString().indexOf("does not exist",0) > -1) {

				try {

					String testS = "alter table msintlog add column "+elemnameS+" "+typeS;
					dlink.executeUpdate(testS,false);

				} catch (Exception addelem) {

					// an element that already exists is fine, so proceed
					if (addelem.toString().indexOf("already exists",0) < 0) {
						addelem.printStackTrace();
						System.out.println("in method 'altertable' of miscMsIntLogDbaseProcessing.java problem adding new element " + elemnameS + " " + typeS);
						return false;
					}

				}

			} else {
				System.out.println("exception alterex is:  " + alterex.toString());
			}

		}

		return true;

	}


	/**
	 * Checks the columns in a fixed order and stops at the first one that cannot be added, leaving
	 * any later columns unchecked.
	 */
	boolean performAlters() {

		try {

			if (!altertable("msdatetime","timestamp")) return false;
			if (!altertable("msdistrict","char(3)")) return false;
			if (!altertable("msschool","char(3)")) return false;
			if (!altertable("mssidno","char(9)")) return false;
			if (!altertable("msstaffno","char(9)")) return false;
			if (!altertable("msstatus","text")) return false;
			if (!altertable("msphonenum","char(10)")) return false;
			if (!altertable("msphonetype","char(6)")) return false;
			if (!altertable("mscontactname","text")) return false;
			if (!altertable("msmessage","text")) return false;
			if (!altertable("msarena","char(2)")) return false;
			if (!altertable("mscode","char(3)")) return false;
			if (!altertable("msemail","text")) return false;
			if (!altertable("msretrytime","timestamp")) return false;
			if (!altertable("msretry","boolean")) return false;
			if (!altertable("msfinishtime","timestamp")) return false;
			if (!altertable("msdevice","char(12)")) return false;
			if (!altertable("mslineout","char(3)")) return false;
			if (!altertable("mscomment","text")) return false;
			if (!altertable("msgradecount","char(2)")) return false;


		} catch (Exception perfalter) {
			perfalter.printStackTrace();
			return false;
		}

		return true;

	}



	/**
	 * Each index is created in its own try, so an SQLException on the first, such as an index that
	 * already exists, is only a warning and the second is still attempted.
	 */
	void buildIndices() {

		// CREATE INDICES...
		try {
			dlink.execute("create index mssidno_idx on msintlog (mssidno,msarena,mscode,msdatetime)",false);
		} catch (SQLException e) {
			System.out.println("WARNING:" + e.getMessage());
		}
		try {
			dlink.execute("create index msstatus_idx on msintlog (msstatus,msarena,mscode,msdatetime)",false);
		} catch (SQLException e) {
			System.out.println("WARNING:" + e.getMessage());
		}
			
	}


	void displayVersion() {
		System.out.println("miscMsIntLogDbaseProcessing version 12.01.08.1");
	}

}
