/*
 * Runs select, insert, update and delete statements against the healletters table for a caller
 * that supplies an open Connection. Each public method prints the version, wraps the connection in
 * a new PCLDataLink kept in the shared field dl, and catches every exception, which it prints. On
 * a null connection or an exception, the methods return null or false. The fetch builds its where
 * clause from whichever filters are non-empty, plus a hedate range taken from the public fields
 * startdateS and enddateS, which must be set before the call. Insert checks its input and hands
 * the work to miscInsertHealthLetter, while update and delete append caller-written SQL text.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Generic class used to do all healletter data base processing */
public class miscHealLettersDBaseProcessing {

	/**
	 * Replaced on every call that has a non-null connection, so it only ever holds the link for
	 * the latest call on this instance.
	 */
	PCLDataLink dl = null;
	
	/**
	 * fetchHealletterRecord adds the range only when both bounds are non-empty; they persist
	 * between calls, so a caller must reset one to "" to drop the range.
	 */
	public String startdateS = "";
	public String enddateS = "";	
	
	/**
	 * Returns the open ResultSet, or null when the connection is null or any step throws; the
	 * caller reads and closes it.
	 */
	public ResultSet fetchHealletterRecord
	(String yearS, String districtS, String schoolS, String sidnoS, String dateS, String timeS, String lettertypeS, Connection conn, String elementsS, String orderbyS, boolean distinctBool, String recnumS)	
	{
		ResultSet retRS = null;
		try {
			this.displayVersion();
			if (conn!=null) {
				dl = new PCLDataLink(conn);
						
				// A null or blank filter becomes "", and an empty filter adds no condition, so
				// passing all nulls selects every row.
				if (yearS==null) {yearS="";}; yearS=yearS.trim();
				if (districtS==null) {districtS="";}; districtS=districtS.trim();
				if (schoolS==null) {schoolS="";}; schoolS=schoolS.trim();
				if (sidnoS==null) {sidnoS="";}; sidnoS=sidnoS.trim();
				if (dateS==null) {dateS="";}; dateS=dateS.trim();
				if (timeS==null) {timeS="";}; timeS=timeS.trim();
				if (lettertypeS==null) {lettertypeS="";}; lettertypeS=lettertypeS.trim();
				if (recnumS==null) {recnumS="";}; recnumS=recnumS.trim();
				// An empty column list becomes "*", giving "select * from healletters" (or "select
				// distinct * ..." when distinctBool is set).
				if (elementsS==null) {elementsS="";}; elementsS=elementsS.trim(); if (elementsS.equals("")) {elementsS="*";}
				if (orderbyS==null) {orderbyS="";}; orderbyS=orderbyS.trim();	
				
				// filter values, bound to the '?' placeholders in the order they are added
				List<String> paramsL = new ArrayList<String>();
				
				// Example: yearS "2012" and schoolS "05" with nothing else set build "select *
				// from healletters where heyear=? and heschool=? " with paramsL ["2012", "05"].
				String selS = "select ";
					   if (distinctBool) {selS+="distinct ";}
					   selS+= elementsS + " from healletters ";
				if (!yearS.equals("")) {
					selS+="where heyear=? ";
					paramsL.add(yearS);
				}
				if (!districtS.equals("")) {
					// Each filter checks whether a where clause is already present, so the first
					// condition added opens with "where" and every later one with "and".
					if (selS.indexOf("where",0)>-1) {
						selS+="and hedistrict=? ";
					}
					else {
						selS+="where hedistrict=? ";											
					}					   
					paramsL.add(districtS);
				}	
				if (!schoolS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and heschool=? ";
					}
					else {
						selS+="where heschool=? ";											
					}	
					paramsL.add(schoolS);
				}	
				if (!sidnoS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and hesidno=? ";
					}
					else {
						selS+="where hesidno=? ";											
					}	
					paramsL.add(sidnoS);
				}	
				if (!dateS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and hedate=? ";
					}
					else {
						selS+="where hedate=? ";											
					}	
					paramsL.add(dateS);
				}	
				if (!timeS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and hedate=? ";
					}
					else {
						selS+="where hedate=? ";											
					}	
					paramsL.add(timeS);
				}					
				if (!lettertypeS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and helettertype=? ";
					}
					else {
						selS+="where helettertype=? ";											
					}	
					paramsL.add(lettertypeS);
				}	
				if (!recnumS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and recnum=? ";
					}
					else {
						selS+="where recnum=? ";											
					}	
					paramsL.add(recnumS);
				}									
				
				// Both bounds are inclusive and are added start first and then end, matching the
				// two placeholders in that order.
				if (!this.startdateS.equals("") && !this.enddateS.equals("")) {
					if (selS.indexOf("where",0)>-1) {
						selS+="and (hedate>=? and hedate<=?) ";
					}
					else {
						selS+="where (hedate>=? and hedate<=?) ";											
					}	
					paramsL.add(this.startdateS);
					paramsL.add(this.enddateS);
				}				
				// Added last so it follows every condition; the text is appended exactly as given.
				if (!orderbyS.equals("")) {
					selS+="order by " + orderbyS;
				}
				
				// read healletter records	   
				PreparedStatement sPS = dl.prepareStatement(selS, false);
				// JDBC parameter indexes start at 1, and paramsL holds the values in the same
				// order as their placeholders appear in selS.
				int ndxI = 1;
				for (String paramS : paramsL) {
					sPS.setString(ndxI++, paramS);
				}
		
				System.out.println("QUERY TO READ healletter record:  " + sPS.toString());	
				retRS = sPS.executeQuery();
				// When a row exists, first() leaves the cursor on it, so the caller should read
				// the current row before calling next().
				if (retRS.first()) { 
					System.out.println(" found the first element");
				}
				else {
					System.out.println(" no first element returned");					
				}	
							   
			}	// if conn is not null
			else {
				System.out.println("connection is null in fetchHealletterRecord");
			}
		} catch (Exception readrec) {
			readrec.printStackTrace();
			System.out.println("in method 'fetchHealletterRecord' of class miscReadHealletterRecord.java, exception 'readrec' is:  " + readrec.toString());
		}
		return retRS;
	}	


	/**
	 * Returns false without touching the database when either string is blank; otherwise returns
	 * the delegate's result.
	 */
	public boolean insertHealLetterRecord
	(Connection conn, String insertelementsS, String insertvaluesS)	
	{
		try {
			this.displayVersion();
			if (conn!=null) {
				dl = new PCLDataLink(conn);
						
				if (insertelementsS==null) {insertelementsS="";}; insertelementsS=insertelementsS.trim();
				if (insertvaluesS==null) {insertvaluesS="";}; insertvaluesS=insertvaluesS.trim();
				if (insertelementsS.equals("") || insertvaluesS.equals("")) {
					return false;
				}
					
				// the same insert as miscInsertHealthLetter's, which binds the values
				return new miscInsertHealthLetter().insertHealLetterRecord(conn, insertelementsS, insertvaluesS);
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
	
	public boolean updateHealLetterRecord
	(Connection conn, String updatestatementsS)	
	{
		try {
			this.displayVersion();
			if (conn!=null) {
				dl = new PCLDataLink(conn);
						
				if (updatestatementsS==null) {updatestatementsS="";}; updatestatementsS=updatestatementsS.trim();
				if (updatestatementsS.equals("")) {
					return false;
				}
					
				// The caller's text follows the table name as written, so it must begin with the
				// set clause, for example "set hedate='x' where recnum=5".
				String selS = "update healletters " + updatestatementsS;	   

				dl.executeUpdate(selS, false);
				// True means the statement ran without throwing; it does not depend on how many
				// rows changed.
				return true;
			}	// if conn is not null
			else {
				System.out.println("connection is null in updateHealLetterRecord");
			}
		} catch (Exception updaterec) {
			updaterec.printStackTrace();
			System.out.println("in method 'updateHealLetterRecord' of class miscUpdateHealthLetter.java, exception 'updaterec' is:  " + updaterec.toString());
		}
		return false;
	}
	
	public boolean deleteHealLetterRecord
	(Connection conn, String deletestatementsS)	
	{
		try {
			this.displayVersion();
			if (conn!=null) {
				dl = new PCLDataLink(conn);
						
				if (deletestatementsS==null) {deletestatementsS="";}; deletestatementsS=deletestatementsS.trim();
				if (deletestatementsS.equals("")) {
					return false;
				}
					
				// The caller gives only the condition, e.g. "recnum=5" gives "delete from
				// healletters where recnum=5"; a blank condition was already rejected above, so no
				// delete is run without a where clause.
				String selS = "delete from healletters where " + deletestatementsS;	   

				dl.executeUpdate(selS, false);
				return true;
			}	// if conn is not null
			else {
				System.out.println("connection is null in updateHealLetterRecord");
				System.out.println("was trying to delete a record");
				System.out.println("'deletestatementsS' is:  " + deletestatementsS);						
			}
		} catch (Exception updaterec) {
			updaterec.printStackTrace();
			System.out.println("in method 'updateHealLetterRecord' of class miscUpdateHealthLetter.java, exception 'updaterec' is:  " + updaterec.toString());
		}
		return false;
	}		
	
	void displayVersion() {
		System.out.println("miscHealLettersDBaseProcessing version 01.17.12");
	}
}
