/*
 * Loads EOC LEAP scale rows for one district into eocscales from SQL statements stored as
 * classpath text resources. updateNow first makes sure the eotesttype column exists, then replaces
 * the standard scales for every district, and also the alternate scales for districts in a fixed
 * list. Each load runs in its own transaction: the district's old rows are deleted, each resource
 * line is run with its first XXX replaced by the district code, and the batch commits only if
 * every line changed at least one row.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Date;

import resource.ResourceManager;

public class syCheckEocLeapScales {
	final String _VERSION = "12.13.17";
	final String _CLASS = "syCheckEocLeapScales";

	public void updateNow(Connection con, String district ) {
		
		System.out.println("--------------------");
		System.out.println("syCheckEocLeapScales " + _VERSION);
		System.out.println("-------------------------------------");
		System.out.println("Initializing EOC LEAP Scales Start:" + new Date());
		System.out.println("-------------------------------------");
		
		ResourceManager rm = new ResourceManager();
		PCLDataLink dlink = new PCLDataLink(con);
		miscJPAMSUtils mju = new miscJPAMSUtils(con);
		
		// add eotesttype if necessary
		mju.checkElement("eotesttype","eocscales","varchar(32)");
		
		// do standard scales for all districts
		processStandardScales(rm, dlink, district, "eocscales","/text/eocscales.out");
		
		// do alternate scales for a limited set of districts
		if ("001,005,006,010,012,020,027,028,047,051,057".contains(district)) {
			System.out.println("--------------------------------------------------------------------------");
			System.out.println("Initializing EOC LEAP Alternate Scales Start:" + new Date());
			System.out.println("--------------------------------------------------------------------------");
			processAlternateScales(rm, dlink, district, "eocscales", "/text/eocscales_alt.out");
		}
		
		System.out.println("---------------------------------------------------------------------");
		System.out.println("Initializing EOC LEAP Scales Completed:" + new Date());
		System.out.println("---------------------------------------------------------------------");

	}
	/**
	 * table is used only by the vacuum after commit; the delete and update statements name
	 * eocscales directly.
	 */
	private void processStandardScales(ResourceManager rm, PCLDataLink dlink, String district, String table, String textFile ) {
		try {
			BufferedReader br = null;
			InputStream path = null;
			String record = null;

			// A missing resource gives a null stream, and the reader constructor throws before
			// begin, so no transaction is opened and nothing is deleted.
			path = rm.getClass().getResourceAsStream(textFile);
			br = new BufferedReader(new InputStreamReader(path));
			dlink.execute("begin");
			// Only this district's non-alternate rows with eoyear '1718' are deleted, which leaves
			// the alternate rows for processAlternateScales.
			dlink.executeUpdate("delete from eocscales where eodistrict = '" + district + "' and eoyear in ('1718') and eoalternate != true");  // leave the alternate scales, only the ones that apply to all
			// Every remaining row of the district, alternate ones included, gets eotesttype
			// US-LA-EOC.
			dlink.executeUpdate("update eocscales set eotesttype = 'US-LA-EOC' where eodistrict = '" + district + "'");
			boolean canCommit = true;
			int count = 0;
			do {
				record = br.readLine();
				// count also goes up on the final null read, so a file of 250 statements reports
				// 251 processed and prints the null-record message once at the end.
				count++;
				if (record != null) {
					// Each line is a complete SQL statement. Only its first XXX is replaced;
					// replaceFirst treats XXX as a regular expression, which here matches the
					// literal text.
					record = record.replaceFirst("XXX", district);
					canCommit = processRecord(record, dlink);
					// Stops at the first statement that throws or affects no rows; canCommit stays
					// false and the whole batch, deletes included, is rolled back.
					if (!canCommit) {
						System.out.println("\n[" + count + "] error inserting : " + record);
						break;
					}
				} else {
					System.out.println("\n[" + count + "] null record detected");
				}
				// Progress output is a dot every ten records and a line break every hundred.
				if (count % 10 == 0) {
					System.out.print(".");
				}
				if (count % 100 == 0) {
					System.out.println("");
				}

			} while (record != null);
			br.close();

			if (canCommit) {
				dlink.execute("commit");
				// VACUUM runs after the commit because PostgreSQL does not allow it inside a
				// transaction block.
				dlink.execute("vacuum verbose analyze " + table);
				System.out.println(count + " processed");

			} else {
				dlink.execute("rollback");
			}

			dlink.execute("end");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same load as processStandardScales, but it deletes only the alternate rows for '1718' and
	 * leaves eotesttype untouched.
	 */
	private void processAlternateScales(ResourceManager rm, PCLDataLink dlink, String district, String table, String textFile ) {
		try { 
			BufferedReader br = null;
			InputStream path = null;
			String record = null;

			path = rm.getClass().getResourceAsStream(textFile);
			br = new BufferedReader(new InputStreamReader(path));
			dlink.execute("begin");
			dlink.executeUpdate("delete from eocscales where eodistrict = '" + district + "' and eoyear in ('1718') and eoalternate = true");
			boolean canCommit = true;
			int count = 0;
			do {
				record = br.readLine();
				count++;
				if (record != null) {
					record = record.replaceFirst("XXX", district);
					canCommit = processRecord(record, dlink);
					if (!canCommit) {
						System.out.println("\n[" + count + "] error inserting : " + record);
						break;
					}
				} else {
					System.out.println("\n[" + count + "] null record detected");
				}
				if (count % 10 == 0) {
					System.out.print(".");
				}
				if (count % 100 == 0) {
					System.out.println("");
				}

			} while (record != null);
			br.close();

			if (canCommit) {
				dlink.execute("commit");
				dlink.execute("vacuum verbose analyze " + table);
				System.out.println(count + " processed");

			} else {
				dlink.execute("rollback");
			}

			dlink.execute("end");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when the statement changed at least one row; an exception or a zero count
	 * returns false, so an insert that adds no row also aborts the batch.
	 */
	private boolean processRecord(String sql, PCLDataLink dlink ) {
		boolean good = false;
		try {
			// just run it
			int count = dlink.executeUpdate(sql);
			if (count > 0) {
				good = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return good;
	}
}
