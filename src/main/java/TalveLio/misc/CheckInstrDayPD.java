/*
 * Decides whether a test date, or a set of assignment dates, falls on an instructional day for a
 * school, and returns the answer as a PamsData table. checkInstrDay reads its inputs from the
 * parameter map. When isAssign is set, it hands the work to getAssignInstrDays. Otherwise it picks
 * the grades to check (a fixed state list, the grades the school offers in the sponsor table, or a
 * single given grade). It asks a SchoolCalendar per grade for the day type, and builds either one
 * row per grade or a single message row. getState supplies the state to both paths.
 */
package TalveLio.misc;

import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class CheckInstrDayPD
{
	/**
	 * Each parameter is read in its own try block, so a missing or mistyped key just leaves that
	 * field at its default instead of stopping the method. Returns null when the grade loop or
	 * calendar lookups throw.
	 */
	public static PamsData checkInstrDay(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		
		Date date = null;
		java.sql.Date testDate = null;
		String year = "";
		String district = "";
		String school = "";
		String grade = "";
		String dateS = "";
		String country = "";
		String state = "";
		SchoolCalendar sc = null;
		boolean messageOnly = false;
		boolean isAssign = false;
		
		// retrieve parameters from passed hashmap
		try
		{
			country = StringUtil.scrub(param.get("country").toString());
		} catch (Exception e) {}
		
		try
		{
			// Uses the map's "state" value, or the user's state from sa when that is empty.
			state = StringUtil.scrub(getState(param, sa));
		} catch (Exception e) {}
		
		try
		{
			year = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {}
		
		try
		{
			district = StringUtil.scrub(param.get("dist").toString());
		} catch (Exception e) {}

		try
		{
			school = StringUtil.scrub(param.get("school").toString());
		} catch (Exception e) {}
		
		try
		{
			date = (Date)param.get("testDate");
		} catch (Exception e) {}
		
		// A non-empty "testDateS" string in MM/dd/yyyy replaces any Date passed as "testDate".
		try
		{	
			String dateString = StringUtil.scrub((String)param.get("testDateS"));
			if(!dateString.equals(""))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				date = sdf.parse(dateString);
			}
		} catch (Exception e) {}
		
		// If no date could be read, date is null, this throws, and testDate stays null for the
		// calendar lookup.
		try
		{
			testDate = new java.sql.Date(date.getTime());
		} catch (Exception e) {}
		
		try
		{
			dateS = new SimpleDateFormat("MM/dd/yyyy").format(date);
		} catch (Exception e) {}
		
		try
		{
			dateS = new SimpleDateFormat("MM/dd/yyyy").format(date);
		} catch (Exception e) {}
		
		try
		{
			isAssign = Boolean.valueOf(param.get("isAssign").toString()).booleanValue();
		} catch (Exception e) {}
		
		try
		{
			if(param.containsKey("grade"))
				grade = (String)param.get("grade");
		} catch (Exception e) {}

		try
		{
			messageOnly = param.containsKey("messageOnly");
		} catch (Exception e) {}

		// Assignment checks use a different result layout and never reach the per-grade loop.
		if(isAssign)
		{
			pd = getAssignInstrDays(con, district, year, school, param, sa);
			return pd;
		}
		
		try
		{
			// for each grade for given school
			Vector grades = null;
			// School "700" checks every grade level known for the state; an explicit grade checks
			// only that grade; otherwise the grades come from the school's sponsor row for the
			// year.
			if(school.equals("700"))
				grades = new Vector(Arrays.asList(getGradeLevels(state, sa)));
			else if(grade.equals(""))
				grades = getGrades(new PCLDataLink(con), state, year, district, school, sa);
			else
				grades = new Vector(Arrays.asList(new String[]{grade}));
			String message="";
			
			boolean isInstrDay = false;
			for(int g=0; g<grades.size(); g++)
			{
				String grd = StringUtil.scrub((String)grades.get(g));
				// perform initial check to see if occurs on an instructional day
				sc = new SchoolCalendar(con, district, school, year, grd, null, state);
				PamsData instrPD = sc.getInstructionalDayPD(testDate);
				// The calendar result is read by column name from its first row, so these lookups
				// depend on the header holding instrType, cltype and cldescr.
				Integer instrType = (Integer)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("instrType"));
				String cltype = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cltype"));
				String cldesc = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cldescr"));
				
				// Type 0 means instructional; the flag is ORed across grades, so once any grade is
				// instructional it stays true.
				isInstrDay = (instrType==0) || isInstrDay;

				// In messageOnly mode, the first grade found instructional clears the message and
				// ends the loop. For example, grade 01 of type 2 followed by grade 02 of type 0
				// gives an empty message.
				if(!messageOnly)
					message = "";
				else if(isInstrDay)
				{
					message = "";
					break;
				}
				
				// Types 2 and 3 report the formatted date, and every other type reports the
				// calendar entry's cltype and description. With messageOnly, only the last message
				// built survives.
				if(instrType==2)
					message = "e000222" + school + "," + grd + "," + dateS;
				else if(instrType==3)
					message = "e000223" + school + "," + grd + "," + dateS;
				else
					message = "e000224" + school + "," + grd + "," + cltype + "," + cldesc;
				if(!messageOnly)
				{
					// Values are added in the same order as the eight header names set below.
					Vector data = new Vector();
					data.add(grd);
					data.add(new Integer(instrType));
					data.add(sc.getSchoolStartDate());
					data.add(sc.getSchoolEndDate());
					data.add(sc.getSchoolStartTime());
					data.add(sc.getSchoolEndTime());
					data.add(message);
					data.add(instrPD);
					
					pd.addRow(data);
				}
			}
			Vector headerV = new Vector(1, 1);
			
			// messageOnly yields exactly one row with one "message" column.
			if(messageOnly)
			{
				headerV.add("message");
				pd.addRow(new Vector(Arrays.asList(new String[]{message})));
			}
				
			else
			{
				headerV.add("grade");
				headerV.add("type");
				headerV.add("startD");
				headerV.add("endD");
				headerV.add("startTime");
				headerV.add("endTime");
				headerV.add("message");
				headerV.add("calData");
			}
			
			pd.set_HEADER(headerV);
			
			return pd;
		}
		catch (Exception e)
		{
			// The failure is logged under the user's name, and the caller gets null.
			miscLogFile.logStackTrace(sa.getUserName(), "CheckInstrDayPD", "", e.getStackTrace());
			pd = null;
		}
		return pd;
	}
	
	/**
	 * Builds one row of Booleans. It has one entry each for "assigned", "taughtTo" and "due", in
	 * that order. For "range" it adds one combined entry, and for "multi" one entry per day from
	 * assigned to taughtTo inclusive. A value that is not a Date yields false in its slot.
	 */
	private static PamsData getAssignInstrDays(Connection con, String district, String year, String school, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		Vector row = new Vector();
		String range = "";
		
		boolean isInstrDay = false;
		
		String state = StringUtil.scrub(getState(param, sa));
		
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year, null, null, state);
		
		Vector dates = new Vector();
		
		try { dates.add(param.get("assigned")); } catch (Exception e) {dates.add("");}
		try { dates.add(param.get("taughtTo")); } catch (Exception e) {dates.add("");}
		try { dates.add(param.get("due")); } catch (Exception e) {dates.add("");}
		
		try { range = StringUtil.scrub((String)param.get("range")); } catch (Exception e) { range = ""; }
		try
		{
		
			// A null or non-Date entry throws inside the inner try and records false, so the row
			// always keeps three entries here.
			for(int i=0; i<dates.size(); i++)
			{
				try
				{
					java.sql.Date testDate = new java.sql.Date(((Date)dates.elementAt(i)).getTime());
					
					// "multi" asks the calendar by MM/dd/yyyy string and judges each date on its
					// own.
					if(range.equals("multi"))
					{
						SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
						Integer instrType = sc.getInstructionalDay(calsdf.format(testDate));
						isInstrDay = (instrType==0);
					}
					else
					{
						PamsData instrPD = sc.getInstructionalDayPD(testDate);
						Integer instrType = (Integer)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("instrType"));
						String cltype = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cltype"));
						String cldesc = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cldescr"));
						// Outside "multi" the flag carries over, so once one date is
						// instructional, the later dates in this loop also record true.
						isInstrDay = (instrType==0) || isInstrDay;
					}
					
					row.add(new Boolean(isInstrDay));
				}
				catch (Exception e)
				{
					row.add(new Boolean(false));
				}
			}
			
			// Walks day by day from the assigned date to the taughtTo date and adds a single
			// Boolean for the whole span.
			if(range.equals("range"))
			{
				try
				{
					java.sql.Date fromDate = new java.sql.Date(((Date)dates.elementAt(0)).getTime());
					java.sql.Date toDate = new java.sql.Date(((Date)dates.elementAt(1)).getTime());
					
					java.sql.Date testDate = fromDate;
					
					isInstrDay = false;
					
					GregorianCalendar gcTest = new GregorianCalendar();
					
					while(testDate.compareTo(toDate) <= 0)
					{
						PamsData instrPD = sc.getInstructionalDayPD(testDate);
						Integer instrType = (Integer)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("instrType"));
						String cltype = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cltype"));
						String cldesc = (String)instrPD.getRow(0).elementAt(instrPD.get_HEADER().indexOf("cldescr"));
						
						if(instrType != 0)
						{
							// Types 2 and 3 count as true here, the same as type 0.
							isInstrDay = (instrType==2) || (instrType==3) || isInstrDay;
							
							// Any other non-instructional type moves testDate to toDate, so the
							// next one-day step passes the end and ends the walk.
							if(instrType!=2 && instrType!=3)
							{
								testDate.setTime(toDate.getTime());
							}
						}
						else
						{
							isInstrDay = (instrType==0) || isInstrDay;
						}
						
						// testDate and fromDate are the same object, so the walk advances by
						// mutating it in place one calendar day at a time.
						gcTest.setTime(testDate);
						gcTest.add(GregorianCalendar.DAY_OF_MONTH, 1);
						
						testDate.setTime(gcTest.getTimeInMillis());
					}
					
					row.add(new Boolean(isInstrDay));
				}
				catch (Exception e)
				{
					row.add(new Boolean(false));
				}
			}
			else if(range.equals("multi"))
			{
				// Adds one Boolean per day. For example, assigned 09/01 and taughtTo 09/03 append
				// three entries after the first three, making six in all.
				try
				{
					java.sql.Date fromDate = new java.sql.Date(((Date)dates.elementAt(0)).getTime());
					java.sql.Date toDate = new java.sql.Date(((Date)dates.elementAt(1)).getTime());
					
					java.sql.Date testDate = fromDate;
					
					SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
					
					GregorianCalendar gcTest = new GregorianCalendar();
					
					while(testDate.compareTo(toDate) <= 0)
					{
						isInstrDay = false;
						try
						{
							Integer instrType = sc.getInstructionalDay(calsdf.format(testDate));
							isInstrDay = (instrType==0);
							row.add(new Boolean(isInstrDay));
						}
						catch (Exception e)
						{
							row.add(new Boolean(false));
						}
						
						gcTest.setTime(testDate);
						gcTest.add(GregorianCalendar.DAY_OF_MONTH, 1);
						
						testDate.setTime(gcTest.getTimeInMillis());
					}
				}
				catch (Exception e)
				{
					row.add(new Boolean(false));
				}
			}
	
			// The whole result is a single row with no header set.
			pd.addRow(row);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pd;
	}
	
	/**
	 * Maps the school's sponsor flags for the year to grade codes; returns an empty vector when
	 * there is no row or the query fails.
	 */
	private static Vector getGrades(PCLDataLink dlink, String state, String year, String district, String school, secAdd sa)
	{
		Vector gradesV = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String query = "select spschool, spgrpk, spgrpkse, spgrpkinf, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14, spgr15," +
							"spgr16, spgr17, spgr18, spgr19, spgr20 from sponsor where spyear = ? and spdistrict = ? and spschool = ? ";
			
			ps = dlink.prepareStatement(query);
			
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, school);
			
			rs = ps.executeQuery();
			
			// Only the first matching sponsor row is used.
			if(rs.first())
			{
				// Any of the three pre-K flags adds a single "-1", never more than one.
				if(StringUtil.scrub(rs.getString("spgrpk")).equalsIgnoreCase("Y"))
					gradesV.add("-1");
				else if(StringUtil.scrub(rs.getString("spgrpkse")).equalsIgnoreCase("Y"))
					gradesV.add("-1");
				else if(StringUtil.scrub(rs.getString("spgrpkinf")).equalsIgnoreCase("Y"))
					gradesV.add("-1");
				if(StringUtil.scrub(rs.getString("spgr0")).equalsIgnoreCase("Y"))
					gradesV.add("00");
				if(StringUtil.scrub(rs.getString("spgr1")).equalsIgnoreCase("Y"))
					gradesV.add("01");
				if(StringUtil.scrub(rs.getString("spgr2")).equalsIgnoreCase("Y"))
					gradesV.add("02");
				if(StringUtil.scrub(rs.getString("spgr3")).equalsIgnoreCase("Y"))
					gradesV.add("03");
				if(StringUtil.scrub(rs.getString("spgr4")).equalsIgnoreCase("Y"))
					gradesV.add("04");
				if(StringUtil.scrub(rs.getString("spgr5")).equalsIgnoreCase("Y"))
					gradesV.add("05");
				if(StringUtil.scrub(rs.getString("spgr6")).equalsIgnoreCase("Y"))
					gradesV.add("06");
				if(StringUtil.scrub(rs.getString("spgr7")).equalsIgnoreCase("Y"))
					gradesV.add("07");
				if(StringUtil.scrub(rs.getString("spgr8")).equalsIgnoreCase("Y"))
					gradesV.add("08");
				if(StringUtil.scrub(rs.getString("spgr9")).equalsIgnoreCase("Y"))
					gradesV.add("09");
				if(StringUtil.scrub(rs.getString("spgr10")).equalsIgnoreCase("Y"))
					gradesV.add("10");
				if(StringUtil.scrub(rs.getString("spgr11")).equalsIgnoreCase("Y"))
					gradesV.add("11");
				if(StringUtil.scrub(rs.getString("spgr12")).equalsIgnoreCase("Y"))
					gradesV.add("12");
				
				// Column spgr13 (and spgr14 for MS) maps to state-specific grade codes; other
				// states add nothing beyond 12.
				if(state.equals("LA"))
				{
					if(StringUtil.scrub(rs.getString("spgr13")).equalsIgnoreCase("Y"))
						gradesV.add("40");
				}
				else if(state.equals("MS"))
				{
					if(StringUtil.scrub(rs.getString("spgr13")).equalsIgnoreCase("Y"))
						gradesV.add("78");
					if(StringUtil.scrub(rs.getString("spgr14")).equalsIgnoreCase("Y"))
						gradesV.add("54");
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "CheckInstrDayPD", "getGrades", e.getStackTrace());
		}
		finally
		{
			try { if(rs != null) rs.close(); } catch (Exception e) {}
			try { if(ps != null) ps.close(); } catch (Exception e) {}
		}
		
		return gradesV;
	}

	/**
	 * Returns null for any state other than LA or MS.
	 */
	private static String[] getGradeLevels(String state, secAdd sa)
	{
		String[] grades = null;
		
		if(state.equals("LA"))
			grades = new String[] {"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "40"}; 
		else if(state.equals("MS"))
			grades = new String[] {"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "78", "54"};
		
		return grades;
	}

	/**
	 * Any exception, including a non-String "state" value, yields an empty string.
	 */
	private static String getState(HashMap param, secAdd sa)
	{
		try
		{
			String state = StringUtil.scrub((String)param.get("state"));
			if(state.equals("")) state = sa.getState(); 
			return state;
		} catch (Exception e) {
			return "";
		}
	}
}
