/*
 * Inserts one healletters row from a comma-separated list of column names and a matching list of
 * values written as SQL literals. It binds every value except a literal null as a parameter. It
 * returns true once the insert runs, and false on blank input, a null connection, or any
 * exception, including its own validation failures.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

public class miscInsertHealthLetter {

	public boolean insertHealLetterRecord
	(Connection conn, String insertelementsS, String insertvaluesS)	
	{
		try {
			if (conn!=null) {
						
				if (insertelementsS==null) {insertelementsS="";}; insertelementsS=insertelementsS.trim();
				if (insertvaluesS==null) {insertvaluesS="";}; insertvaluesS=insertvaluesS.trim();
				if (insertelementsS.equals("") || insertvaluesS.equals("")) {
					return false;
				}
					
				// the column names and values come as SQL text: each name must be a plain column name and
				// each value, a quoted text, a single word or number, or null, is bound
				if (!insertelementsS.matches("[A-Za-z_][A-Za-z0-9_]*(\\s*,\\s*[A-Za-z_][A-Za-z0-9_]*)*")) {
					throw new Exception("invalid field names: " + insertelementsS);
				}
				// Splits on commas outside single quotes, because the lookahead requires an even
				// number of quotes after the comma: "'a,b', 5, null" gives "'a,b'", " 5" and "
				// null". The -1 keeps trailing empty pieces, which then fail the value check.
				String[] insertvaluesA = insertvaluesS.split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
				String insertmarksS = "";
				for (int vI = 0; vI < insertvaluesA.length; vI++) {
					insertvaluesA[vI] = insertvaluesA[vI].trim();
					// A value must be a quoted text, where '' stands for a quote inside it, or a
					// run with no spaces, quotes or commas, such as 5 or null.
					if (!insertvaluesA[vI].matches("'(?:[^']|'')*'|[^\\s',]+")) {
						throw new Exception("invalid values: " + insertvaluesS);
					}
					// Literal nulls go into the SQL directly and everything else becomes a
					// placeholder, so "'x', null, 7" gives "?,null,?".
					insertmarksS += ((vI == 0) ? "" : ",") + (insertvaluesA[vI].equalsIgnoreCase("null") ? "null" : "?");
				}
				String selS = "insert into healletters (" + insertelementsS + ")" + " values (" + insertmarksS + ")";	   

				PreparedStatement insertPS = conn.prepareStatement(selS);
				// Kept apart from vI because nulls take no placeholder, which puts the two
				// counters out of step.
				int bI = 1;
				for (int vI = 0; vI < insertvaluesA.length; vI++) {
					if (!insertvaluesA[vI].equalsIgnoreCase("null")) {
						// Quoted values lose their outer quotes and have '' turned back into ',
						// and Types.OTHER leaves the conversion to the column's type to the driver
						// and database.
						insertPS.setObject(bI++, insertvaluesA[vI].startsWith("'") ? insertvaluesA[vI].substring(1, insertvaluesA[vI].length() - 1).replace("''", "'") : insertvaluesA[vI], Types.OTHER);
					}
				}
				insertPS.executeUpdate();
				insertPS.close();
				return true;
			}	// if conn is not null
			else {
				System.out.println("connection is null in insertHealLetterRecord");
			}
		} catch (Exception insrec) {
			insrec.printStackTrace();
			System.out.println("in method 'insertHealLetterRecord' of class miscInsertHealthLetter.java, exception 'insrec' is:  " + insrec.toString());
		}
		return false;
	}
	
}
