/*
 * Inserts one healletters row by pasting the caller's column list and value list into an insert
 * statement and running it directly on the connection. It returns true when the update runs, and
 * false when the connection is null, an argument is blank, or the statement throws.
 */
package TalveLio.misc;

import java.sql.Connection;

public class miscInsertHealthLetter {

	public boolean insertHealLetterRecord
	(Connection conn, String insertelementsS, String insertvaluesS)	
	{
		try {
			if (conn!=null) {
						
				if (insertelementsS==null) {insertelementsS="";}; insertelementsS=insertelementsS.trim();
				if (insertvaluesS==null) {insertvaluesS="";}; insertvaluesS=insertvaluesS.trim();
				// Blank or null arguments are turned away before any SQL is built.
				if (insertelementsS.equals("") || insertvaluesS.equals("")) {
					return false;
				}
					
				String selS = "insert into healletters (" + insertelementsS + ")" + " values (" + insertvaluesS + ")";	   


				 // The value text is sent exactly as given, so string values must already carry
				 // their SQL quoting.
				 conn.createStatement().executeUpdate(selS);	 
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
