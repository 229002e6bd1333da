/*
 * Reloads the district 900 rows of testtype, testdefinition and testimportlayout from SQL
 * statements stored as classpath text resources. updateNow makes sure the titranslation column
 * exists in testimportlayout, then calls process once per table in that order. Each call is its
 * own transaction: the given delete runs, every resource line is executed, and the batch commits
 * only if each line changed at least one row; otherwise it rolls back and that table keeps its old
 * rows.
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

public class syCheckTestScoreTables {
	final String _VERSION = "12.12.17";
	final String _CLASS = "syCheckTestScoreTables";

	public void updateNow(Connection con ) {
		
		System.out.println("--------------------");
		System.out.println("syCheckTestScoreTables " + _VERSION);
		System.out.println("-------------------------------------");
		System.out.println("Initializing Testscore Tables Start:" + new Date());
		System.out.println("-------------------------------------");
				
		ResourceManager rm = new ResourceManager();
		PCLDataLink dlink = new PCLDataLink(con);
		
		miscJPAMSUtils mju = new miscJPAMSUtils(con);
		// Runs before the loads, so the column is in place when testimportlayout is reloaded.
		mju.checkElement("titranslation","testimportlayout","text");
		
		
		// The three tables are loaded independently; a rollback in one leaves the others as
		// loaded.
		process(rm, dlink, "testtype", "/text/testtype.out", "delete from testtype where ttdistrict = '900'");
		process(rm, dlink, "testdefinition", "/text/testdefinition.out", "delete from testdefinition where tddistrict = '900'");
		process(rm, dlink, "testimportlayout", "/text/testimportlayout.out", "delete from testimportlayout where tidistrict = '900'");


		System.out.println("---------------------------------------------------------------------");
		System.out.println("Initializing Testscore Tables Completed:" + new Date());
		System.out.println("---------------------------------------------------------------------");

	}
	/**
	 * delete runs unchanged as the first statement of the transaction, and table is used only by
	 * the vacuum after commit. Unlike the EOC loader, lines run without any placeholder
	 * substitution.
	 */
	private void process(ResourceManager rm, PCLDataLink dlink, String table, String textFile, String delete ) {
		try { 
			// define all varaibles to update or add.
			BufferedReader br = null; 
			InputStream path = null;
			String record = null;

			path = rm.getClass().getResourceAsStream(textFile);
			br = new BufferedReader(new InputStreamReader(path));
			dlink.execute("begin");
			dlink.executeUpdate(delete);
			boolean canCommit = true;
			int count = 0;
			do {
				record = br.readLine();
				// count also counts the final null read, so the printed total is one more than the
				// number of statements.
				count++;
				if (record != null) {
					canCommit = processRecord(record, dlink);
					if (!canCommit) {
						System.out.println("\n[" + count + "] error inserting : " + record);;
						break;
					}
				} else {
					System.out.println("\n[" + count + "] null record detected");
				}
				if (count%10 == 0) {
					System.out.print(".");
				}
				if (count % 100 ==0) {
					System.out.println("");
				}

			} while (record != null);
			br.close();

			// A rollback restores the rows removed by delete, since the delete ran in the same
			// transaction.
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
	 * Returns true only when the statement changed at least one row; exceptions are printed and
	 * reported as false.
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
