package TalveLio.atnd;

import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class atPrdAtndRptLogic {
	
	/**
	 * The cursor is scrollable so callers can use first() and last(); params are bound as strings
	 * in order, so the array must match the placeholders one for one.
	 */
	private static ResultSet executeQuery(Connection con, String sql, String... params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
		return ps.executeQuery();
	}
	
	/**
	 * Returns the credit code of the course the student sidno is scheduled in for the given class
	 * period and grading period, or "*" when no course is found or the query fails.
	 */
	@SuppressWarnings("unchecked")
	public static String getCourseCredit(Connection con, HashMap param, String whichPeriod, secAdd sa)
	{
		String sid = "";
		String userYear2 = "";
		String userDistrict = "";
		String userSchool = "";
		String staticGradingPeriod = "";
		// Read the request parameters
		try { userYear2 = StringUtil.scrub((String) param.get("year")); } catch (Exception e) {}
		try { userDistrict = StringUtil.scrub((String) param.get("district")); } catch (Exception e) {}
		try { userSchool = StringUtil.scrub((String) param.get("school")); } catch (Exception e) {}
		try { staticGradingPeriod = StringUtil.scrub((String) param.get("gradingPeriod")); } catch (Exception e) {}
		try { sid = StringUtil.scrub((String) param.get("sidno")); } catch (Exception e) {}
		String grade = "";
		String sccor = "";
		String returnString = "";
		String creditQue = "";
		String[] creditParams = new String[0];
		String queryGP = "";
		
		// Maps the period word to the two-digit class period matched against scclsprd, e.g.
		// "three" becomes "03"; any other word becomes "00".
		if( whichPeriod.trim().equals("one") ) queryGP = "01";
		else if( whichPeriod.trim().equals("two") ) queryGP = "02";
		else if( whichPeriod.trim().equals("three") ) queryGP = "03";
		else if( whichPeriod.trim().equals("four") ) queryGP = "04";
		else if( whichPeriod.trim().equals("five") ) queryGP = "05";
		else if( whichPeriod.trim().equals("six") ) queryGP = "06";
		else if( whichPeriod.trim().equals("seven") ) queryGP = "07";
		else if( whichPeriod.trim().equals("eight") ) queryGP = "08";
		else queryGP = "00";
		
		// School 700 is joined without the school filter
		if (userSchool.equals("700"))
		{
			creditQue = "SELECT scstaffnum, sccor, scgrdprd, scgrade, scsidno, scsec, sccorcode, schour " + 
		    "FROM schedprd, stu0001 " + 
		    "WHERE stu0001.stdistrict = ? " + 
		    "AND stu0001.styear = ? " +
			"AND scyear = ? AND stu0001.stold != 'Y' " + 
			"AND stu0001.stsidno = ? AND scclsprd = ? " +
			"AND scgrdprd = ? AND scsidno = stsidno " +
			"AND scdistrict = stdistrict ORDER BY sccor, scgrdprd ASC";
			// The year is bound twice, for stu0001 and for schedprd; this array has one entry
			// fewer than the other branch because its query has no school placeholder.
			creditParams = new String[] { userDistrict, userYear2, userYear2, sid, queryGP, staticGradingPeriod };
		}
		else
		{
			creditQue = "SELECT scstaffnum, sccor, scgrdprd, scgrade, scsidno, scsec, sccorcode, schour " + 
			    "FROM schedprd, stu0001 " + 
			    "WHERE stu0001.stdistrict = ? " + 
			    "AND stu0001.stschool = ? " +
			    "AND stu0001.styear = ? " +
				"AND scyear = ? AND stu0001.stold != 'Y' " + 
				"AND stu0001.stsidno = ? AND scclsprd = ? " +
				"AND scgrdprd = ? AND scsidno = stsidno " +
				"AND scdistrict = stdistrict AND stschool=scschool ORDER BY sccor, scgrdprd ASC";
			creditParams = new String[] { userDistrict, userSchool, userYear2, userYear2, sid, queryGP, staticGradingPeriod };
		}
		try {
			// Get the scheduled course and grade for the period
			ResultSet rs = executeQuery(con, creditQue, creditParams);
			if (rs == null)
			{
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access schedprd/stu0001!");
			}
			else
			{
				if (rs.first()) // If there are any rows,
				{
					// Jumping to the last row makes the loop body run only once, so sccor and
					// grade come from the last row in sccor, scgrdprd order; earlier rows are
					// never read.
					rs.last();
			        do 
			        {
			        	if( rs.getString("sccor") != null && !rs.getString("sccor").equals("") )
			        		sccor = rs.getString("sccor").trim();
			        	else sccor = "";
			        	
			        	if( rs.getString("scgrade") != null && !rs.getString("scgrade").equals("") )
			        		grade = rs.getString("scgrade").trim();
			        	else grade = "";
			        	
			        	
			        } while (rs.next()); 
				}
			}
		}
		catch (SQLException e) 
		{
			// A SQL exception was thrown - go through the list and log each one
	        while(e != null) {
				// The message is taken before moving to the next chained exception, so every
				// exception in the chain is logged once.
				String message3 = "SQL Exception: " + e.getMessage(); 
				e = e.getNextException();
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", message3);
	        }
		}
		returnString = "";
		// An empty course name, including after a failed query, returns "*" without a credit
		// lookup.
		if( sccor.equals("") ) return("*");
		else
		{
			// getCourseCredit2 reads these two keys back from the same map, so they must be stored
			// before the call; they stay in the caller's map afterwards and are overwritten for
			// each period.
			param.put("courseName", sccor);
			param.put("grade", grade);
			returnString = getCourseCredit2(con, param, sa);
		}
		return(returnString);
	}
	
	/**
	 * Returns the short credit code for the course named in param, looked up for the student's
	 * school (district-wide for school 700), then among school 700 courses.
	 */
	@SuppressWarnings("unchecked")
	private static String getCourseCredit2(Connection con, HashMap param, secAdd sa)
	{
		String creditQue = "";
		String[] creditParams = new String[0];
		String cocredit = "";
		String userDistrict = "";
		String userSchool = "";
		String courseName = "";
		String grade = "";
		int testGrade = -1;
		
		// Read the request parameters
		try { userDistrict = StringUtil.scrub((String) param.get("district")); } catch (Exception e) {}
		try { userSchool = StringUtil.scrub((String) param.get("school")); } catch (Exception e) {}
		try { courseName = StringUtil.scrub((String) param.get("courseName")); } catch (Exception e) {}
		try { grade = StringUtil.scrub((String) param.get("grade")); } catch (Exception e) {}
		
		// A grade that is missing or not a whole number is logged and yields "" rather than "*".
		try { testGrade = Integer.parseInt(grade); } catch (Exception e) 
		{ 
			miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic", "", e.getStackTrace());
			return("");
		}
		
		// Grades 9 and up accept a course row whose cogdfrom lies between the quoted literals 9
		// and 12; lower grades need cogdfrom to equal the grade.
		if( testGrade >= 9 ) 
		{
			if (userSchool.equals("700"))
			{
				creditQue = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE codistrict = ? " +
						"AND cocorlocal = ? " + 
						"AND cogdfrom >= '" + 9 + "' AND cogdfrom <= '" + 12 + "'"; 
				creditParams = new String[] { userDistrict, courseName.trim() };
			}
			else
			{
				creditQue = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE codistrict = ? " +
						"AND coschool = ? " +
						"AND cocorlocal = ? " + 
						"AND cogdfrom >= '" + 9 + "' AND cogdfrom <= '" + 12 + "'"; 
				creditParams = new String[] { userDistrict, userSchool, courseName.trim() };
			}
		}
		else 
		{
			if (userSchool.equals("700"))
			{
				creditQue = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE codistrict = ? AND " +
					"cocorlocal = ? AND cogdfrom = ?";
				creditParams = new String[] { userDistrict, courseName.trim(), grade };
			}
			else
			{
				creditQue = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE codistrict = ? " +
					"AND coschool = ? " +
					"AND cocorlocal = ? AND cogdfrom = ?";
				creditParams = new String[] { userDistrict, userSchool, courseName.trim(), grade };
			}
		}
		try {
			// Get the credit of the course
			ResultSet rs = executeQuery(con, creditQue, creditParams);
			if (rs == null) miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access courses table in getCourseCredit2 for school:" + userSchool);
			// When nothing matches, the lookup is retried against the school 700 courses of the
			// same district.
			if (!rs.first()) {
				// The first query found nothing; retry against the courses of school 700
				String creditQue2 = "";
				String[] creditParams2;
				
				if( testGrade >= 9 ) 
				{
					creditQue2 = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE cocorlocal = ? " +
							"AND cogdfrom >= '" + 9 + "' AND cogdfrom <= '" + 12 + "' " + "AND codistrict = ? " +
							"AND coschool = '700' ";
					creditParams2 = new String[] { courseName.trim(), userDistrict };
				}
				else 
				{
					creditQue2 = "SELECT cocredit, cocorlocal, cogdfrom FROM courses WHERE cocorlocal = ? " +
						"AND cogdfrom = ? " +  "AND codistrict = ? " + "AND coschool = '700' ";
					creditParams2 = new String[] { courseName.trim(), grade, userDistrict };
				}
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Second query for getting credit information for course" + creditQue2);
				rs = executeQuery(con, creditQue2, creditParams2);
				if (rs == null) miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access courses table second time also");
				if (!rs.first())
				{
					// No credit found for the course either
				}
			}
			// As above, only the last row's cocredit is kept.
			if (rs.first()) // If there are any rows,
			{
				rs.last();
		        do 
		        {
		        	if( rs.getString("cocredit") != null && !rs.getString("cocredit").equals("") )
		        		cocredit = rs.getString("cocredit").trim();
		        	else cocredit = "";
		        	
		        } while (rs.next()); 
			}
		}
		catch (SQLException e) 
		{
			// A SQL exception was thrown - go through the list and log each one
	        while(e != null) {
				String message3 = "SQL Exception: " + e.getMessage(); 
				e = e.getNextException();
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", message3);
	        }
		}
		
		// Map the credit value to its short code
		if( cocredit.equals("") ) cocredit = "*";
		else if (cocredit.trim().equals("0"))cocredit = "Z";
		else if (cocredit.trim().equals("0.0"))cocredit = "Z";
		else if (cocredit.trim().equals("0.25"))cocredit = "Q";
		else if (cocredit.trim().equals(".25"))cocredit = "Q";
		
		else if (cocredit.trim().equals("0.5"))cocredit = "H";
		else if (cocredit.trim().equals(".5"))cocredit = "H";
		else if (cocredit.trim().equals("0.75"))cocredit = "Q3"; else if (cocredit.trim().equals(".75"))cocredit = "Q3";
		else if (cocredit.trim().equals("1"))cocredit = "On";
		else if (cocredit.trim().equals("1.00"))cocredit = "On";
		else if (cocredit.trim().equals("1.25"))cocredit = "OnQ";
		else if (cocredit.trim().equals("1.5"))cocredit = "OnH";
		else if (cocredit.trim().equals("1.50"))cocredit = "OnH";
		else if (cocredit.trim().equals("1.75"))cocredit = "OnQ3";
		
		else if (cocredit.trim().equals("2")) cocredit = "Tw";
		else if (cocredit.trim().equals("2.00")) cocredit ="Tw";
		else if (cocredit.trim().equals("2.25")) cocredit ="TwQ";
		else if (cocredit.trim().equals("2.5")) cocredit ="TwH";
		else if (cocredit.trim().equals("2.50")) cocredit ="TwH";
		else if (cocredit.trim().equals("2.75")) cocredit ="TwQ3";
		
		else if (cocredit.trim().equals("3.00")) cocredit ="Th"; 
		else if (cocredit.trim().equals("3.25")) cocredit ="ThQ";
		else if (cocredit.trim().equals("3.5")) cocredit ="ThH";
		else if (cocredit.trim().equals("3.50")) cocredit ="ThH";
		else if (cocredit.trim().equals("3.75")) cocredit ="ThQ3";
		
		else if (cocredit.trim().equals("4.00")) cocredit = "F";
		else if (cocredit.trim().equals("4.25")) cocredit ="FQ";
		else if (cocredit.trim().equals("4.5")) cocredit ="FH";
		else if (cocredit.trim().equals("4.50")) cocredit ="FH";
		else if (cocredit.trim().equals("4.75")) cocredit ="FQ3";
		
		else cocredit = "*";
				
		return(cocredit);
	}
	
	// This will call getCourseCredit 
	@SuppressWarnings("unchecked")
	public static void appendSchedInfo(Connection con, HashMap param, Vector tempVec, secAdd sa)
	{
		// All eight reads happen before any write, so a vector shorter than eight or holding a
		// null is logged by the catch below and left unchanged.
		try {
			// GET the information to append to the vector that was already populated
			String courseCredit = "";
			String absence1 = "";
			String absence2 = "";
			String absence3 = "";
			String absence4 = "";
			String absence5 = "";
			String absence6 = "";
			String absence7 = "";
			String absence8 = "";
			
			// Indexes 0 to 7 hold the absence counts for periods one to eight.
			absence1 = tempVec.elementAt(0).toString(); 
			absence2 = tempVec.elementAt(1).toString();
			absence3 = tempVec.elementAt(2).toString();
			absence4 = tempVec.elementAt(3).toString();
			absence5 = tempVec.elementAt(4).toString();
			absence6 = tempVec.elementAt(5).toString();
			absence7 = tempVec.elementAt(6).toString();
			absence8 = tempVec.elementAt(7).toString();
			
			// A zero or empty count becomes "0" and is skipped below; any other value is trimmed.
			if( absence1.equals("0") | absence1 == null | absence1.equals("") ) { absence1 = "0";}
			else { absence1 = absence1.trim(); }
			
			if( absence2.equals("0") | absence2 == null | absence2.equals("") ) { absence2 = "0"; }
			else { absence2 = absence2.trim(); }
			
			if( absence3.equals("0") | absence3 == null | absence3.equals("") ) { absence3 = "0"; }
			else { absence3 = absence3.trim(); }
			
			if( absence4.equals("0") | absence4 == null | absence4.equals("") ) { absence4 = "0"; }
			else { absence4 = absence4.trim(); }
			
			if( absence5.equals("0") | absence5 == null | absence5.equals("") ) { absence5 = "0"; }
			else { absence5 = absence5.trim(); }
			
			if( absence6.equals("0") | absence6 == null | absence6.equals("") ) { absence6 = "0"; }
			else { absence6 = absence6.trim(); }
			
			if( absence7.equals("0") | absence7 == null | absence7.equals("") ) { absence7 = "0"; }
			else { absence7 = absence7.trim(); }
			
			if( absence8.equals("0") | absence8 == null | absence8.equals("") ) { absence8 = "0"; }
			else { absence8 = absence8.trim(); }
			
			/////////////////////////////////////////////////////////////////////////////////////
			// ONLY WHERE THE KIDS HAVE AN ABSENCE, APPEND THEIR SCHEDULE CREDIT FOR THE PERIOD //
			/////////////////////////////////////////////////////////////////////////////////////
			
			if( absence1.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "one", sa);
				// A period with absences becomes the count, a space and the credit code, e.g. "2"
				// for a 0.5 credit course becomes "2 H".
				tempVec.setElementAt(absence1 + " " + courseCredit, 0);
			}
			if( absence2.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "two", sa);
				tempVec.setElementAt(absence2 + " " + courseCredit, 1);
			}
			if( absence3.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "three", sa);
				tempVec.setElementAt(absence3 + " " + courseCredit, 2);
			}
			if( absence4.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "four", sa);
				tempVec.setElementAt(absence4 + " " + courseCredit, 3);
			}
			if( absence5.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "five", sa);
				tempVec.setElementAt(absence5 + " " + courseCredit, 4);
			}
			if( absence6.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "six", sa);
				tempVec.setElementAt(absence6 + " " + courseCredit, 5);
			}
			if( absence7.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "seven", sa);
				tempVec.setElementAt(absence7 + " " + courseCredit, 6);
			}
			if( absence8.equals("0") == false ) 
			{
				courseCredit = getCourseCredit(con, param, "eight", sa);
				tempVec.setElementAt(absence8 + " " + courseCredit, 7);
			}
		}
		catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic", "", e.getStackTrace()); }
	}
}
