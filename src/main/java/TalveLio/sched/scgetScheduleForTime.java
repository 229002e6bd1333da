/*
 * Finds, for a student on a given date, the reteacher value of the scheduled class that covers
 * each requested clock time, keyed by the scrubbed time text. setStudent must run before
 * PullSchedLocationForTime because both queries read the AsOf, Year, District, School, Grade and
 * TimeList fields it sets. PullUsingBellSched first fills a time-to-period map from one bell row,
 * and LoadLocations then uses that map to limit and fill in the student's schedule rows. Times are
 * "HH:MM" strings, and isTimeInRange compares them as minutes on the AsOf day.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scgetScheduleForTime {

	/**
	 * Database access shared by both queries, either supplied by the caller or built around a
	 * Connection.
	 */
	private PCLDataLink dlink;
	/**
	 * Supplies the user name that every log call passes along.
	 */
	private secAdd sa;
	private boolean Debug = false;
	private String Year;
	private String District;
	private String School;
	private String Sidno;
	private String Grade;
	private Date AsOf;
	private String Time;	
	/**
	 * The clock times to look up, each read as "HH:MM". Every loop in this class walks this list.
	 */
	private Vector TimeList;
	
	public scgetScheduleForTime(PCLDataLink DLink, secAdd add)
	{
		dlink = DLink;
		sa = add;	
	}

	public scgetScheduleForTime(Connection con, secAdd add)
	{
		// Wraps the raw connection so the rest of the class uses one PCLDataLink path.
		dlink = new PCLDataLink(con);
		sa = add;	
	}
	
	public void setStudent(String year, String district, String school, String sidno, String grade, Date asof, String time)
	{
		Year = year;
		District = district;
		School = school;
		Sidno = sidno;
		Grade = grade;
		AsOf = asof;
		Time = time;			
		// A single time becomes a one-element list, so the later loops handle both overloads the
		// same way.
		TimeList = new Vector();
		TimeList.addElement(Time);
	}
	
	public void setStudent(String year, String district, String school, String sidno, String grade, Date asof, Vector list)
	{
		Year = year;
		District = district;
		School = school;
		Sidno = sidno;
		Grade = grade;
		AsOf = asof;
		Time = ""; 
		// Keeps the caller's Vector itself rather than a copy, so changes the caller makes to it
		// before the lookup are seen.
		TimeList = list;
	}
	
	public void SetDebug(boolean debug)
	{
		Debug = debug;
	}
	
	public HashMap PullSchedLocationForTime()
	{
	
		HashMap LocationMap = new HashMap();
		HashMap TimePeriondMap = new HashMap();
		
		// The bell pass runs first because LoadLocations needs its period map to build the IN
		// filter and to fill period gaps.
		boolean useBellSched = PullUsingBellSched(TimePeriondMap);
		
		if(!useBellSched)
		{
			// With no bell row the map is emptied, so getPeriodList returns "" and LoadLocations
			// applies no period filter and skips the period-gap branch.
			TimePeriondMap.clear();
		}
	
		LoadLocations(LocationMap, TimePeriondMap);
		
		return LocationMap;
	}
	
	//doubles single quotes so a value can be placed inside a quoted SQL literal
	private String escapeSql(String value)
	{
		// A null value stays null, and string concatenation then writes the text null into the
		// query.
		if(value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}
	
	private boolean PullUsingBellSched(HashMap TimePeriondMap)
	{
		boolean hasBell = false;
		//find bell - school then 700
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		
		// Stays "" if formatting fails, and the date comparison in the query then uses an empty
		// literal.
		String asofdate = "";
		try
		{			
			//Make it be in the correct format
			asofdate = sdf.format(AsOf);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "scgetScheduleForTime", "Error formatting the AsOf date to use in the bell schedule query.");
			miscLogFile.logStackTrace(sa.getUserName(), "scgetScheduleForTime", e.getMessage(), e.getStackTrace());
		}
		
		GregorianCalendar dateToday = new GregorianCalendar();
		dateToday.setTime(AsOf);
		// Calendar numbers the days SUNDAY=1 through SATURDAY=7, which the if-chain below relies
		// on.
		int dayofWeek = dateToday.get(GregorianCalendar.DAY_OF_WEEK);
		
		String school = escapeSql(School);
		String grade = escapeSql(Grade);
		String query = "";
		// Matches the bell row for the year, district and school whose grade span
		// begdfrom..begdthru holds the student's grade and whose date span holds AsOf. The dates
		// are compared as MM/dd/yyyy text.
		query+="Select * from bell where beyear = '" + escapeSql(Year) + "' and bedistrict = '" + escapeSql(District) + "'";
		query+=" AND beschool = '" + school + "' AND (to_number(begdfrom,'00') <= '" + grade + "' ";
		query+= "AND to_number(begdthru,'00') >= '" + grade + "') ";
		query+=" AND (bedatefrom <= '" + asofdate + "' and bedatethru >='" + asofdate + "')";
		// Only Monday through Friday add a day-inclusion filter, so on a Saturday or Sunday any
		// matching bell row qualifies.
		if(dayofWeek == 1)
		{
			//Sunday
		}
		else if(dayofWeek == 2)
		{
			//Monday
			query+=" AND beincludemon = 'true'";
		}
		else if(dayofWeek == 3)
		{
			//Tuesday
			query+=" AND beincludetue = 'true'";
		}
		else if(dayofWeek == 4)
		{
			//Wednesday
			query+=" AND beincludewed = 'true'";
		}
		else if(dayofWeek == 5)
		{
			//Thursday
			query+=" AND beincludethu = 'true'";
		}
		else if(dayofWeek == 6)
		{
			//Friday
			query+=" AND beincludefri = 'true'";
		}
		else 
		{
			//Saturday
		}
		
		try {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "query: " + query);
			ResultSet rs = dlink.executeQuery(query);
			// Only the first row of the result is loaded. Any further matching bell rows are
			// ignored.
			if(rs.first())
			{
				//want to load bell
				LoadBell(rs, TimePeriondMap);
				hasBell = true;
			}
			else
			{
				// The fallback reruns the same query with the school clause rewritten to school
				// '700'. This works only because the school clause text is built identically
				// above.
				query = query.replace("beschool = '" + school + "'", "beschool = '700'");
				ResultSet rs2 = dlink.executeQuery(query);
				if(rs2.first())
				{
					//want to load bell
					LoadBell(rs2, TimePeriondMap);
					hasBell = true;
				}
				else
				{
					//no schedule
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error processing bell data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}		
		
		// True only when LoadBell was reached for the school's row or the '700' row.
		return hasBell;
	}
	
	private void LoadBell(ResultSet rs, HashMap TimePeriondMap)
	{
		//set the key as the time and the period as the value
		String startTime = "";
		String endTime = "";
		try {
			
			// Each requested time is checked against the current bell row. Empty times after
			// scrubbing are skipped here but still get the sentinel in the second pass.
			for(int i = 0; i < TimeList.size(); i++)
			{
				String FindTime = StringUtil.scrub(TimeList.elementAt(i).toString());
				try {
					if(!FindTime.equals(""))
					{
						rs.getInt("beperiods");
						
						try {
							// Bell periods 1 through 8 are read from the bepdNstart and bepdNend
							// columns. A period with either bound blank is skipped.
							for(int a = 1; a <= 8; a++)
							{
								startTime = StringUtil.scrub(rs.getString("bepd" + a + "start"));
								endTime = StringUtil.scrub(rs.getString("bepd" + a + "end"));
								
								if(!startTime.equals("") && !endTime.equals(""))
								{
									// Bounds are inclusive, so a time can fall in two periods, and
									// the later one wins because put overwrites. For example,
									// "10:00" with period 2 at 09:00–10:00 and period 3 at
									// 10:00–10:50 ends up mapped to 3.
									boolean inRange = isTimeInRange(FindTime, startTime, endTime, sa);
									if(inRange)
									{
										//put it in the period
										TimePeriondMap.put(FindTime, a);
									}
								}
								
							}
						} catch (Exception e) {
							miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error in the second for loop in LoadBell()");
							miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
						}
					}
				} catch (Exception e) {
					miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error in the main for loop in LoadBell()");
					miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error processing bell data in LoadBell()");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		//after loading the times check to see if a period was found for each time and if not assign it a neutral value
		//this will be used later to know if we are looking for that time or not when checking the schedule
		try {
			String FindTime = "";		
			for(int i = 0; i < TimeList.size(); i++)
			{
				FindTime = StringUtil.scrub(TimeList.elementAt(i).toString());
				// Every time in the list ends up as a key. The value is either an Integer period
				// or the "No Periond" string that getPeriodList and LoadLocations exclude.
				if(!TimePeriondMap.containsKey(FindTime))
				{
					//assign it the value of No Periond so it does not get confused with a real period that a student may have
					TimePeriondMap.put(FindTime, "No Periond");
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error checking all times for a period mapping in LoadBell()");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}
		
	}
	
	private void LoadLocations(HashMap LocationMap, HashMap TimePeriondMap)
	{
		
		GregorianCalendar dateToday = new GregorianCalendar();
		dateToday.setTime(AsOf);
		int dayofWeek = dateToday.get(GregorianCalendar.DAY_OF_WEEK);
		// Text such as "'1', '3'" built from the mapped periods, or "" when no time hit a bell
		// period.
		String periodList = getPeriodList(TimePeriondMap);
		boolean hasList = false;
		if(!periodList.equals(""))
		{
			hasList = true;
		}
		
		// Besides the base columns, only the current weekday's flag, hour and minute bounds, and
		// date-range columns are selected. The reads below must stay in step with this choice.
		String query = "Select scclsprd, reteacher, sctea, reroom, scclsrm, sccor";
		if(dayofWeek == 1)
		{
			//Sunday
		}
		else if(dayofWeek == 2)
		{
			query+=", remon, remonstarthour, remonstartmin, remonendhour, remonendmin, redowmonstartdate, redowmonenddate";
			//Monday
		}
		else if(dayofWeek == 3)
		{
			query+=", retue, retuestarthour, retuestartmin, retuesendhour, retuesendmin, redowtuestartdate, redowtueenddate";
			//Tuesday
		}
		else if(dayofWeek == 4)
		{
			query+=", rewed, rewedstarthour, rewedstartmin, rewedendhour, rewedendmin, redowwedstartdate, redowwedenddate";
			//Wednesday
		}
		else if(dayofWeek == 5)
		{
			query+=", rethu, rethustarthour, rethustartmin, rethuendhour, rethuendmin, redowthustartdate, redowthuenddate";
			//Thursday
		}
		else if(dayofWeek == 6)
		{
			query+=", refri, refristarthour, refristartmin, refriendhour, refriendmin, redowfristartdate, redowfrienddate";
			//Friday
		}
		else 
		{
			//Saturday
		}
		query+=" from resource, schedprd where";
		query+=" scyear = reyear and scyear = '" + escapeSql(Year) + "' and scdistrict = redistrict and scdistrict = '" + escapeSql(District) + "'";
		query+=" and scschool = reschool and scschool = '" + escapeSql(School) + "' and scsidno = '" + escapeSql(Sidno) + "'";
		query+=" and scclsprd = reperiod";
		// The IN list limits the rows to the bell periods the requested times fell into.
		if(hasList)
		{
			query+=" and scclsprd in (" + periodList + ")";
		}
		query+=" and sccor = recourse and scgrade = '" + escapeSql(Grade) + "' and scsec = resection";
		query+=" order by scslsprd";
		try {
			ResultSet rs = dlink.executeQuery(query);
			// first() tests for any row, then beforeFirst() rewinds so the while loop visits every
			// row including the first. This needs a scrollable result set.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String startTime = "";
					String endTime = "";
					boolean hasTime = false;
					Date startDate = null;
					Date endDate = null;					
					int startHour = 0;
					int startMin = 0;
					int endHour = 0;
					int endMin = 0;

					String Teacher = StringUtil.scrub(rs.getString("reteacher"));
					StringUtil.scrub(rs.getString("reroom"));
					String SCperiond = StringUtil.scrub(rs.getString("scclsprd"));
					
					// Without a "Y" day flag, and always on a Saturday or Sunday, hasTime stays
					// false and the row is handled only by period matching.
					if(dayofWeek == 1)
					{
						//Sunday									
						
					}
					else if(dayofWeek == 2)
					{
						//Monday									
						String temp = StringUtil.scrub(rs.getString("remon"));
						if(temp.equals("Y"))
						{
							hasTime = true;
							startDate = rs.getDate("redowmonstartdate");
							endDate = rs.getDate("redowmonenddate");
							startHour = rs.getInt("remonstarthour");
							startMin = rs.getInt("remonstartmin");
							endHour = rs.getInt("remonendhour");
							endMin = rs.getInt("remonendmin");
						}
						else
						{
							hasTime = false;
						}
					}
					else if(dayofWeek == 3)
					{
						//Tuesday
						String temp = StringUtil.scrub(rs.getString("retue"));
						if(temp.equals("Y"))
						{
							hasTime = true;
							startDate = rs.getDate("redowtuestartdate");
							endDate = rs.getDate("redowtueenddate");
							startHour = rs.getInt("retuestarthour");
							startMin = rs.getInt("retuestartmin");
							endHour = rs.getInt("retuesendhour");
							endMin = rs.getInt("retuesendmin");
						}
						else
						{
							hasTime = false;
						}
					}
					else if(dayofWeek == 4)
					{
						//Wednesday		
						String temp = StringUtil.scrub(rs.getString("rewed"));
						if(temp.equals("Y"))
						{
							hasTime = true;
							startDate = rs.getDate("redowwedstartdate");
							endDate = rs.getDate("redowwedenddate");
							startHour = rs.getInt("rewedstarthour");
							startMin = rs.getInt("rewedstartmin");
							endHour = rs.getInt("rewedendhour");
							endMin = rs.getInt("rewedendmin");
						}
						else
						{
							hasTime = false;
						}
					}
					else if(dayofWeek == 5)
					{
						//Thursday				
						String temp = StringUtil.scrub(rs.getString("rethu"));
						if(temp.equals("Y"))
						{
							hasTime = true;
							startDate = rs.getDate("redowthustartdate");
							endDate = rs.getDate("redowthuenddate");
							startHour = rs.getInt("rethustarthour");
							startMin = rs.getInt("rethustartmin");
							endHour = rs.getInt("rethuendhour");
							endMin = rs.getInt("rethuendmin");
						}
						else
						{
							hasTime = false;
						}
					}
					else if(dayofWeek == 6)
					{
						//Friday		
						String temp = StringUtil.scrub(rs.getString("refri"));
						if(temp.equals("Y"))
						{
							hasTime = true;
							startDate = rs.getDate("redowfristartdate");
							endDate = rs.getDate("redowfrienddate");
							startHour = rs.getInt("refristarthour");
							startMin = rs.getInt("refristartmin");
							endHour = rs.getInt("refriendhour");
							endMin = rs.getInt("refriendmin");
						}
						else
						{
							hasTime = false;
						}
					}
					
					// When no day times were read, these become "00:00", but they are used only
					// when hasTime is true.
					startTime = CreateTime(startHour, startMin);
					endTime = CreateTime(endHour, endMin);
					
					//check to see if hasTime. If it does then we need to check the start and end date
					if(hasTime)
					{
						boolean isinDateRange = false;
						// Date.equals compares exact milliseconds, so the start and end dates
						// count as included only when AsOf matches them to the millisecond.
						// Otherwise AsOf must lie strictly between them.
						if(AsOf.equals(startDate) || AsOf.equals(endDate))
						{
							isinDateRange = true;
						}							
						else if(startDate.before(AsOf) && endDate.after(AsOf))
						{
							isinDateRange = true;
						}
						else
						{
							isinDateRange = false;
						}						
						
						if(isinDateRange)
						{
							//the AsOf date is included in the db schedule date range
							//so we now look at the time range and see if a time that we are looking for is in the range
							for(int i = 0; i < TimeList.size(); i++)
							{
								// Each requested time is tested against the row's own start and
								// end times for this weekday, not against the bell periods.
								String FindTime = StringUtil.scrub(TimeList.elementAt(i).toString());
								boolean inRange = isTimeInRange(FindTime, startTime, endTime, sa);
								if(inRange)
								{
									// Rows come back in period order, so a later matching row
									// overwrites the teacher stored for the same time.
									LocationMap.put(FindTime, Teacher);
								}
							}
						}						
					}
					else
					{
						// Rows without their own day times are matched through the bell map. Any
						// time whose mapped period equals this row's scclsprd gets this row's
						// teacher.
						if(hasList)
						{
							//Fill in periond Gaps
							//use the time map and see if this period is mapped to one of the times and assign the location that way
							Iterator OrderIterator = TimePeriondMap.keySet().iterator();
							while(OrderIterator.hasNext())
							{
								String Key = StringUtil.scrub(OrderIterator.next().toString());
								String period = StringUtil.scrub(TimePeriondMap.get(Key).toString());
								// The period is compared as text, so Integer 2 from LoadBell
								// matches a scclsprd of "2" but not "02".
								if(!period.equals("") && !period.equals("No Periond") && SCperiond.equals(period))
								{
									//This is periond that we are looking for so put the location in here
									LocationMap.put(Key, Teacher);
								}
									
							}
						}						
					}					
				}
			}
			else
			{
				//no schedule that we are looking for
				miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "No schedule records where found for query: " + query);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error gathering and processing the schedule records to find the location.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}
	}
	
	/*
	 * go over the bell period map and get a list of all the active period numbers
	 * empty values and times with No Periond are excluded
	 * will return a string that would look like '1', '2'
	 * for all of the period numbers 
	 */
	private String getPeriodList(HashMap TimePeriondMap)
	{
		String List = "";
		
		Iterator OrderIterator = TimePeriondMap.keySet().iterator();
		while(OrderIterator.hasNext())
		{
			String Key = StringUtil.scrub(OrderIterator.next().toString());
			String period = StringUtil.scrub(TimePeriondMap.get(Key).toString());
			
			if(!period.equals("") && !period.equals("No Periond"))
			{
				// The first period is written without a leading comma because the list is still
				// empty. The order follows HashMap iteration, and two times in one period add that
				// period twice.
				if(List.length() <= 1)
				{
					List+="'" + period + "'";
				}
				else
				{
					List+=", '" + period + "'";
				}
			}
		}
		
		return List;
	}
	
	private String CreateTime(int Hour, int Min)
	{
		String time = "";
		
		String tempHour = "";
		// Pads hour and minute to two digits, for example (8, 5) becomes "08:05" and (13, 30)
		// becomes "13:30".
		if(Hour < 10)
		{
			tempHour = "0" + Hour;
		}
		else
		{
			tempHour = Hour + "";
		}
		
		String tempMin = "";
		if(Min < 10)
		{
			tempMin = "0" + Min;
		}
		else
		{
			tempMin = Min + "";
		}
		
		if(!tempHour.equals("") && !tempMin.equals(""))
		{
			time=tempHour+":"+tempMin;
		}
		
		
		return time;
	}

	private boolean isTimeInRange(String TestTime, String startTime, String endTime, secAdd sa)
	{
		boolean inRange = false;
		
		try {
			// Splits each string at its first colon. "7:45" parses to hour 7 and minute 45. A
			// missing colon or non-numeric part throws, is logged, and yields false.
			String tFindHour = TestTime.substring(0, TestTime.indexOf(":", 0));
			String tFindMin = TestTime.substring(TestTime.indexOf(":", 0) + 1);
			int FindHour = Integer.parseInt(tFindHour);
			int FindMin = Integer.parseInt(tFindMin);

			String tempStartHour = startTime.substring(0, startTime.indexOf(":", 0));
			String tempStartMin = startTime.substring(startTime.indexOf(":", 0) + 1);
			String tempEndHour = endTime.substring(0, endTime.indexOf(":", 0));
			String tempEndMin = endTime.substring(endTime.indexOf(":", 0) + 1);
			int startHour = Integer.parseInt(tempStartHour);
			int startMin = Integer.parseInt(tempStartMin);
			int endHour = Integer.parseInt(tempEndHour);
			int endMin = Integer.parseInt(tempEndMin);
			inRange = isTimeInRange(FindHour, FindMin, startHour, startMin, endHour, endMin, sa);		
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error formatting the test, start, and end times for the in range check.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		return inRange;
	}
	
	//places the test, start and end times on the AsOf day and checks start <= test <= end
	private boolean isTimeInRange(int testHour, int testMin, int startHour, int startMin, int endHour, int endMin, secAdd sa)
	{
		boolean inRange = false;			

		try 
		{
			
			// The test time is placed on AsOf's calendar day, and Start and End below are given
			// that same year, month and day.
			GregorianCalendar now = new GregorianCalendar();
			now.setTime(AsOf);
			int testYear = now.get(Calendar.YEAR);
			int testMonth = now.get(Calendar.MONTH);
			int testDay = now.get(Calendar.DAY_OF_MONTH);
			// set(...) leaves seconds and milliseconds as they were, so they are zeroed to make
			// the comparison exact to the minute.
			now.set(testYear,testMonth,testDay,testHour,testMin);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			GregorianCalendar Start = new GregorianCalendar();
			// Start and End begin as the current instant but have every field down to the
			// millisecond overwritten, so only AsOf's date and the given hour and minute remain.
			Start.set(testYear,testMonth,testDay,startHour,startMin);
			Start.set(Calendar.SECOND, 0);
			Start.set(Calendar.MILLISECOND, 0);
			GregorianCalendar End = new GregorianCalendar();
			End.set(testYear,testMonth,testDay,endHour,endMin);		
			End.set(Calendar.SECOND, 0);
			End.set(Calendar.MILLISECOND, 0);
			
			// Both ends are inclusive. With start 07:30 and end 08:20, 07:30, 07:45 and 08:20
			// match. A range whose end is earlier than its start, such as 23:00 to 01:00, never
			// matches.
			if( (now.after(Start) || now.equals(Start)) && (now.before(End) || now.equals(End)) )
			{
				inRange = true;
			}
			else
			{
				inRange = false;
			}
				
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error determining if the test time is in range of the start and end times.");					
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		} 	

		return inRange;
	}	
	
	
}
