/*
 * Tests whether a column exists by selecting it from the table with limit 1. If the resulting
 * error message mentions the column name, it adds the column with the given type. Any error that
 * is not handled is kept for getError.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Checks that a column exists in a table and adds it with
 * the given type if the test query reports it as missing.
 */

public class CheckElement {
	
	/**
	 * Stays null when the column already exists or was added without error.
	 */
	Exception error=null;
	ResultSet rs=null;
	
	private PCLDataLink dlink = null;

	/**
	 * @param element column name
	 * @param table table name
	 * @param type column type used when the column is added
	 * @param con database connection
	 */
	public CheckElement(String element,String table,String type,Connection con) {
		
		try {
			dlink = new PCLDataLink(con);
			// Only the outcome matters; a successful query proves the column exists, and the
			// single row is discarded.
			String testSql="select " + element + " from " 
					+ table + " limit 1 "; 
			rs = dlink.executeQuery(testSql, false);
			rs.close();
			rs=null;		
		} 

		catch (Exception e) {
			// the error names the column, so add it
			if (e.getMessage().indexOf(element) >= 0) {
				
				
				try {
					// The column is added with the caller's type text placed after the name as
					// given. A failure here is stored rather than rethrown.
					dlink.execute("alter table " + table + 
							" add " + element + " " + type, false);
				} catch (SQLException sqle) {
					sqle.printStackTrace();
					error=sqle;
				}

			} else {
				// Errors that do not mention the column name are kept and the table is left
				// unaltered.
				error=e;
			}
		}
	}
	
	public Exception getError() {
		return error;
	}
}
