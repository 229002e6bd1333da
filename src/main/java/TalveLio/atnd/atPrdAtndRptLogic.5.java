package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atPrdAtndRptLogic
{
	/**
	 * Sorting ascending puts the largest of the eight values at index 7. For example, 3, 9, 1, 4,
	 * 0, 2, 7, 5 gives 9.
	 */
	public static int getTheBiggest(int one, int two, int three, int four, int five, int six, int seven, int eight)
	{
		int returnInt = 0;
		int intArray[] = {one, two, three, four, five, six, seven, eight};
		Arrays.sort(intArray);
		returnInt = intArray[7];
		
		return returnInt;
	}//end getTheBiggest
	
	// get the course information
	public static Vector getCourseInformation(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Each key is read in its own try, so one failing read leaves only that field as "" and
		// the others are still read.
		String sid = "";
		String whichPeriod = "";
		String userYear2 = "";
		String userDistrict = "";
		String userSchool = "";
        String staticGradingPeriod = "";
		
		try
		{
			userYear2 = StringUtil.scrub((String)param.get("year"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			userDistrict = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			userSchool = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			sid = StringUtil.scrub((String)param.get("sidno"));
		}
		catch(Exception e)
		{

		}
		
		try
		{
			whichPeriod = StringUtil.scrub((String)param.get("period"));
		}
		catch(Exception e)
		{
			
		}
		
		try
		{
			staticGradingPeriod = StringUtil.scrub((String)param.get("gradingPeriod"));
		}
		catch(Exception e)
		{
			
		}
		
		String grade = "";
		String sccor = "";
		String returnString = "";
		String creditQue = "";
		String queryGP = "";

		queryGP = whichPeriod;

		String[] creditParams;

		// School "700" drops the stschool filter, so the schedule lookup covers the whole
		// district.
		if(userSchool.equals("700"))
		{
			creditQue = "SELECT scstaffnum, sccor, scgrdprd, scgrade, scsidno, scsec, sccorcode, schour FROM schedprd, stu0001 " +
				"WHERE stu0001.stdistrict = ? " +
				"AND stu0001.styear = ? " +
				"AND scyear = ? " +
				"AND stu0001.stold != 'Y' " +
				"AND stu0001.stsidno = ? " +
				"AND scclsprd = ? " +
				"AND scgrdprd = ? " +
				"AND scsidno = stsidno " +
				"AND scdistrict = stdistrict " +
				"ORDER BY sccor, scgrdprd ASC";
			// The order must match the placeholders. The year is bound twice, once for styear and
			// once for scyear.
			creditParams = new String[] {userDistrict, userYear2, userYear2, sid, queryGP, staticGradingPeriod};
		}
		else
		{
			creditQue = "SELECT scstaffnum, sccor, scgrdprd, scgrade, scsidno, scsec, sccorcode, schour FROM schedprd, stu0001 " +
				"WHERE stu0001.stdistrict = ? " +
				"AND stu0001.stschool = ? " +
				"AND stu0001.styear = ? " +
				"AND scyear = ? " +
				"AND stu0001.stold != 'Y' " +
				"AND stu0001.stsidno = ? " +
				"AND scclsprd = ? " +
				"AND scgrdprd = ? " +
				"AND scsidno = stsidno " +
				"AND scdistrict = stdistrict " +
				"ORDER BY sccor, scgrdprd ASC";
			creditParams = new String[] {userDistrict, userSchool, userYear2, userYear2, sid, queryGP, staticGradingPeriod};
		}
		
		try
		{
			miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "query from getcourseinformation " + creditQue);
			// first() and last() need a scrollable result set, which executeQuery requests. A
			// forward-only statement would fail on these calls.
			ResultSet rs = executeQuery(con, creditQue, creditParams);

			//Create a ResultSet and trap errors		
	
			//Check the results of the ResultSet
			if (rs == null)
			{
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access schedprd/stu0001!");
			}
			else if (rs.first() == false)
			{
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "No records from schedprd/stu0001!");
			}
			else
			{
				// Moving to the last row before the do/while means the body runs once, on the last
				// row only, because next() then returns false. sccor and grade therefore come from
				// the final row of the ORDER BY.
				rs.last();
			
				do
				{
					if(rs.getString("sccor") != null && !rs.getString("sccor").equals(""))
					{
						sccor = rs.getString("sccor").trim();
					}
					else
					{
						sccor = "";
					}
					if(rs.getString("scgrade") != null && !rs.getString("scgrade").equals(""))
					{
						grade = rs.getString("scgrade").trim();
					}
					else
					{
						grade = "";
					}

                    miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "SCCOR = " + sccor);
				}while(rs.next());
			}
		}
		catch (SQLException e)
		{
			//Loop through the SQL Exceptions
			SQLException ex = e;
			while (ex != null)
			{
				String message = "SQL Exception: " + ex.getMessage ();
				ex = ex.getNextException ();
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", message);
			}
		}
		
		String courseName = "";

            // Returns null only when no schedule row gave a course. Otherwise courseName and grade
            // are written into the caller's param map, which getCourseInformation2 reads back.
            if(sccor.equals(""))
            {
                miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "sccor = '' ");
                miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "No course found for this student!");
                return null;
            }
            else
            {
                miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "sccor != '' ");
                courseName = sccor;

                param.put("courseName", courseName);
                param.put("grade", grade);
                return getCourseInformation2(con, param, sa);
            }
	}//end getCourseInformation

	private static Vector getCourseInformation2(Connection con, HashMap param, secAdd sa)
	{
        PCLDataLink dlink = new PCLDataLink(con);

		Vector staticCourseVector = new Vector();

		String userDistrict = "";
		String userSchool = "";

		String courseName = "";
		String grade = "";
		
		int testGrade = -1;

		//get the user's district and school
		try
		{
			userDistrict = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e)
		{
		}

		try
		{
			userSchool = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e)
		{
		}

		try
		{
			courseName = StringUtil.scrub((String)param.get("courseName"));
		}
		catch(Exception e)
		{
		}

		try
		{
			grade = StringUtil.scrub((String)param.get("grade"));
		}
		catch(Exception e)
		{
		}
		
		try
		{			
			// A blank or non-numeric grade throws NumberFormatException here. The outer catch logs
			// it and the method returns an empty vector without querying courses.
			testGrade = Integer.parseInt(grade);

			String creditQue = "";
			String cocredit = "";
			String cocorlocal = "";
			String cogdfrom = "";
			String cocorcode = "";
			String cocorstate = "";
			String[] creditParams;

			// Grades 9 and above match a course offered from any grade 9 to 12. Lower grades need
			// an exact cogdfrom match.
			if(testGrade >= 9)
			{
				// high school grades: match any course offered from grade 9 to 12
				if(userSchool.equals("700"))
				{
					creditQue = "SELECT cocredit, cocorlocal, cogdfrom, cocorcode, cocorstate FROM courses " +
						"WHERE codistrict = ? " +
						"AND cocorlocal = ? " +
						"AND cogdfrom >= '" + 9 + "' " +
						"AND cogdfrom <= '" + 12 + "'";
					creditParams = new String[] {userDistrict, courseName.trim()};
				}
				else
				{
					creditQue = "SELECT cocredit, cocorlocal, cogdfrom, cocorcode, cocorstate FROM courses " +
						"WHERE codistrict = ? " +
						"AND coschool = ? " +
						"AND cocorlocal = ? " +
						"AND cogdfrom>= '" + 9 + "' AND cogdfrom <= '" + 12 + "'";
					creditParams = new String[] {userDistrict, userSchool, courseName.trim()};
				}
			}
			else
			{
				if(userSchool.equals("700"))
				{
					creditQue = "SELECT cocredit, cocorlocal, cogdfrom, cocorcode, cocorstate FROM courses " +
						"WHERE codistrict = ? " +
						"AND cocorlocal = ? " +
						"AND cogdfrom = ?";
					creditParams = new String[] {userDistrict, courseName.trim(), grade};
				}
				else
				{
					creditQue = "SELECT cocredit, cocorlocal, cogdfrom, cocorcode, cocorstate FROM courses " +
						"WHERE codistrict = ? " +
						"AND coschool = ? " +
						"AND cocorlocal = ? " +
						"AND cogdfrom = ?";
					creditParams = new String[] {userDistrict, userSchool, courseName.trim(), grade};
				}
			}

			try
			{
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "query from getcourseinformation2 " + creditQue);

				//Create a ResultSet and trap errors
				ResultSet rs = executeQuery(con, creditQue, creditParams);

				//Check the results of the ResultSet
				if (rs == null)
				{
					miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access courses in getCourseInformation2!");

					miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access courses!");
					// Null here is returned only when the first courses query yields no result
					// set. Every other outcome returns the vector, possibly empty.
					return null;
				}
				else if (rs.first() == false)
				{
					// nothing found, retry against the courses of school 700
					String creditQue2 = "";
					String[] creditParams2;

					if(testGrade >= 9)
					{
						creditQue2 = "SELECT cocredit, cocorlocal, cogdfrom,cocorcode, cocorstate FROM courses " +
							"WHERE cocorlocal = ? " +
							"AND cogdfrom >= '" + 9 + "' " +
							"AND cogdfrom <= '" + 12 + "' " +
							"AND codistrict = ? " +
							"AND coschool = '700' ";
						// cocorlocal is the first placeholder in this query, so the course name is
						// bound before the district.
						creditParams2 = new String[] {courseName.trim(), userDistrict};
					}
					else
					{
						creditQue2 = "SELECT cocredit, cocorlocal, cogdfrom,cocorcode, cocorstate FROM courses " +
							"WHERE cocorlocal = ? " +
							"AND cogdfrom = ? " +
							"AND codistrict = ? " +
							"AND coschool = '700' ";
						creditParams2 = new String[] {courseName.trim(), grade, userDistrict};
					}

					rs = executeQuery(con, creditQue2, creditParams2);

					if (rs == null)
					{
						miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "Cannot access courses table second time also");
					}
				}

				if (rs.first())
				{
					// As in getCourseInformation, only the last matching course row is read. The
					// vector gets at most one set of five values from this loop.
					rs.last();

					do
					{
						if(rs.getString("cocredit") != null && !rs.getString("cocredit").equals(""))
						{
							cocredit = rs.getString("cocredit").trim();
						}
						else
						{
							cocredit = "";
						}
						if(rs.getString("cocorlocal") != null && !rs.getString("cocorlocal").equals(""))
						{
							cocorlocal = rs.getString("cocorlocal").trim();
						}
						else
						{
							cocorlocal = "";
						}
						if(rs.getString("cogdfrom") != null && !rs.getString("cogdfrom").equals(""))
						{
							cogdfrom = rs.getString("cogdfrom").trim();
						}
						else
						{
							cogdfrom = "";
						}
						if(rs.getString("cocorcode") != null && !rs.getString("cocorcode").equals(""))
						{
							cocorcode = rs.getString("cocorcode").trim();
						}
						else
						{
							cocorcode = "";
						}
						
						if(rs.getString("cocorstate") != null && !rs.getString("cocorstate").equals(""))
						{
							cocorstate = rs.getString("cocorstate").trim();
						}
						else
						{
							cocorstate = "";
						}

						// Each course adds five entries in this fixed order: grade-from, local
						// course, credit, course code, state code.
						staticCourseVector.add(cogdfrom);
						staticCourseVector.add(cocorlocal);
						staticCourseVector.add(cocredit);
						staticCourseVector.add(cocorcode);
						staticCourseVector.add(cocorstate);
					}while(rs.next());
				}
			}
			catch (SQLException e)
			{
				//Loop through the SQL Exceptions
				SQLException ex = e;
				while (ex != null)
				{
					String message = "SQL Exception: " + ex.getMessage ();
					ex = ex.getNextException ();
					miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", message);
				}
			}
			return staticCourseVector;
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic", "", e.getStackTrace());
		}
		return staticCourseVector;
	}

	/**
	 * Values are bound in array order to placeholders 1..n, all as strings. The array length must
	 * equal the placeholder count of the query.
	 */
	private static ResultSet executeQuery(Connection con, String query, String[] values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++)
		{
			ps.setString(i + 1, values[i]);
		}
		return ps.executeQuery();
	}

	/**
	* Gets the user current permission level.
	*
	* @return String The permission.
	*/
	private static String getPermissions(HashMap param, secAdd sa)
	{
		String perms = "NA";

		try
		{
			// A missing key yields null, not "NA". "NA" remains only if the get or the cast
			// throws.
			perms = (String)param.get("permissions");
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "", e.getStackTrace());
		}
		return perms;
	}//end getPermissions

	/**
	* Gets the age of the student.
	*
	* @return String The age.
	*/
	private static String age(String birth)
	{
		// birth must be "year-month-day" with '-' separators. Fewer than three tokens throws
		// NoSuchElementException, and non-numeric parts throw NumberFormatException.
		if (birth == null)
		{
			return "0";
		}
		StringTokenizer str = null;
		String year = "";
		String mon = "";
		String day = "";
		String byear = "";
		String bmon = "";
		String bday = "";
		int age;
		String ageS = "";

		String thisDate = getCurrentDate();
		str = new StringTokenizer(thisDate, "-");
		year = str.nextToken();
		mon = str.nextToken();
		day = str.nextToken();

		str = new StringTokenizer(birth, "-");
		byear = str.nextToken();
		bmon = str.nextToken();
		bday = str.nextToken();

		// One year is subtracted while this year's birthday is still ahead, meaning a later month,
		// or the same month with a later day. In the same month with the same day, the full
		// difference counts.
		if (Integer.parseInt(bmon) > Integer.parseInt(mon))
		{
			age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;
		}
		else
		{
			if (Integer.parseInt(bmon) == Integer.parseInt(mon))
			{
				if (Integer.parseInt(bday) > Integer.parseInt(day))
				{
					age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;
				}
				else
				{
					age = Integer.parseInt(year) - Integer.parseInt(byear);
				}
			}
			else
			{
				age = Integer.parseInt(year) - Integer.parseInt(byear);
			}
		}
		ageS = String.valueOf(age);
		return ageS;
	}//end age

    /**
    * Returns the current date.
    *
    * @return String The date.
    */
    private static String getCurrentDate()
    {
        String repdate = null;

        SimpleDateFormat dateform = new SimpleDateFormat();
        // This pattern must keep '-' separators and year-month-day order, because age() splits the
        // result on '-' in that order.
        String dateformat = "yyyy-MM-dd";
        String currdate = null;
        GregorianCalendar realDate = new GregorianCalendar();

        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());

        return currdate;
    }//end getCurrentDate
}//end atPrdAtndRptLogic
