/*
 * Builds a per-day absence report over a date range. It walks each calendar day from fromdate to
 * todate and keeps the days for which SchoolCalendar.getInstructionalDay returns 0. For each kept
 * day it counts enrolled students (the AE column). It then runs AttendanceByDay for every student
 * in each listed school who has attendance records that day. Absence codes are tallied into a
 * per-date PamsBucket held in bucketMap, and one detail row per student goes into infoPD. Each day
 * becomes a row of pd, a final row carries infoPD, and pd is returned as the only row of retPD.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class atAvgDailyAtndDetailLogic
{

	public atAvgDailyAtndDetailLogic()
	{
	}
	
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		PamsData pd = new PamsData(); //main array
		PamsData retPD = new PamsData(); //array to return, where pd is one of its entries
		PamsData infoPD = new PamsData(); //additional information
		
		// Sentinel for "no list given"; the school and grade IN clauses are added only when the
		// list differs from it.
		String _EMPTY = "''";
		
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String fromDate = "";
		String toDate = "";
		java.util.Date startD = null;
		java.util.Date endD = null;
		String sql1 = "";
		Vector uTabs = new Vector();
		try
		{
			uTabs = (Vector)param.get("tabs");
		}catch(Exception e){}
		try
		{
			// Defaults from sa apply only when the try block throws, not merely when the value is
			// empty.
			year = StringUtil.scrub((String)param.get("year"));
		}catch(Exception e){year = sa.getCurrentYear();}
		try
		{
			district = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){district = sa.getDistrict();}
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e){schoolList = _EMPTY;}
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		}catch(Exception e){gradeList = _EMPTY;}
		try
		{
			// A missing or non-Date value makes the cast or the format throw, so the range falls
			// back to today's date.
			startD = (Date)param.get("fromdate");
			fromDate = sdf2.format(startD);
		}catch(Exception e){startD = new Date(); fromDate = sdf2.format(startD);}
		try
		{
			endD = (Date)param.get("todate");
			toDate = sdf2.format(endD);
		}catch(Exception e){endD = new Date(); toDate = sdf2.format(endD);}
		
		Vector skipVec = new Vector();
		skipVec.add("*");
		
		// The dates are re-read from the MM/dd/yyyy text: characters 0-1 are the month, 3-4 the
		// day, and 6 onward the year.
		int monthFROM = Integer.parseInt(fromDate.substring(0,2));
		int dayFROM = Integer.parseInt(fromDate.substring(3,5));
		int yearFROM = Integer.parseInt(fromDate.substring(6));
		int monthTO = Integer.parseInt(toDate.substring(0,2));
		int dayTO = Integer.parseInt(toDate.substring(3,5));
		int yearTO = Integer.parseInt(toDate.substring(6));
		
		TreeMap bucketMap = new TreeMap();
		
		retPD.set_HEADER(uTabs);
		pd.set_HEADER(getHeaders());
		infoPD.set_HEADER(getInfoHeaders());
		
		Vector daysV = new Vector(1, 1);
		
		
		
		Calendar fromC = Calendar.getInstance();
		Calendar toC = Calendar.getInstance();
		// Calendar months are zero-based, hence the -1.
		fromC.set(yearFROM, (monthFROM - 1), dayFROM);
		toC.set(yearTO, (monthTO - 1), dayTO);
		
		SchoolCalendar sc = new SchoolCalendar(con, district, null,  year);
		
		
		 // The walk includes both ends and advances one day per pass.
		 while(fromC.before(toC) || fromC.equals(toC))
		 {
		      String testDateS = sdf2.format(fromC.getTime());
		      // Only days where getInstructionalDay returns 0 get a bucket and a report row.
		      int day = sc.getInstructionalDay(testDateS);
		      if (day == 0)
		      {
		      	 String addYr = Integer.toString(fromC.get(Calendar.YEAR));
		         String addMonth = Integer.toString(fromC.get(Calendar.MONTH) + 1);
		         String addDate = Integer.toString(fromC.get(Calendar.DATE));
		         String sep = "-";
		         
		         if(Integer.parseInt(addYr) < 10)
		         {
		         	addYr = "0" + addYr;
		         }
		         if(Integer.parseInt(addMonth) < 10)
		         {
		         	addMonth = "0" + addMonth;
		         }
		         if(Integer.parseInt(addDate) < 10)
		         {
		         	addDate = "0" + addDate;
		         }
		         // Builds a zero-padded yyyy-MM-dd key, e.g. month 3 day 7 gives "-03-07", so
		         // TreeMap order is chronological and the key can be compared directly in SQL.
		         String finalAdd = addYr + sep + addMonth + sep + addDate;
		         
		         if(!bucketMap.containsKey(finalAdd))
		         {
		         	PamsBucket bigBucket = new PamsBucket();
		         	bucketMap.put(finalAdd, bigBucket);
		         }
		         
		         daysV.add(finalAdd);
		      }
		      
		      fromC.add(Calendar.DATE, 1);
		 }
		 PamsBucket totalRowBucket = new PamsBucket();
		
		int daysVCount = daysV.size();
		for(int i=0; i<daysVCount; i++)
		{
				String date = (String)daysV.elementAt(i);
		
				// AE count: students of the year and district, optionally filtered by school and
				// grade, whose leave date is empty or after the day and whose entry date is empty
				// or on or before it.
				sql1 =  "SELECT count(*) FROM stu0001 WHERE styear = '" + year +	"' " +
									"AND stdistrict = '" + district + "' ";
				if (!schoolList.equals(_EMPTY))
				{// if there is a list of schools...
					sql1 += "AND stschool IN (" + schoolList + ") ";
				}
				
				if (!gradeList.equals(_EMPTY))
				{// if there is a list of grades...
					sql1 += "AND stgrade IN (" + gradeList + ")";
				}
				
				sql1 += "AND (stldate IS NULL OR stldate > '" + date + "') " +
								"AND (stedate IS NULL OR stedate <= '" + date + "') ";
			
				ResultSet rs1 = null;
				try
				{
					rs1 = dlink.executeQuery(sql1);
					// The single count(*) value is read by the column label "count".
					rs1.first();
					String count = StringUtil.scrub(rs1.getString("count"));
					
					//Now do the breakdown by school
					
					java.util.StringTokenizer pt = new java.util.StringTokenizer(schoolList, ",");
					// Each comma-separated school token goes straight into the SQL as the stschool
					// value, so it must already be in literal form.
					int tokenC = pt.countTokens();
	
					for(int j=0; j < tokenC; j++)
					{	
						String school = pt.nextToken();
						// The map is new on every pass, so a fresh SchoolCalendar is built for
						// each school on each date.
						HashMap schCal = new HashMap();
						if(!schCal.containsKey(school))
						{
							schCal.put(school, new SchoolCalendar(con, district, school,  year));
						}
						
						PamsBucket dateBucket = (PamsBucket)bucketMap.get(date);
						
						// Lists students who have attendance records between 00:00:00 and 23:59:59
						// of the day, with the name as last, first and optional middle, ordered by
						// name.
						String stuSql = "SELECT " +
									 "CASE WHEN (stmidname IS NULL) THEN  BTRIM(stlname)||' '||BTRIM(stfname) " +
									 "ELSE BTRIM(stlname) || ' ' || BTRIM(stfname)||' '||BTRIM(stmidname) " +
									 "END AS name, stsidno, stgrade, stschool " +
									"FROM stu0001, attendance " +
				            		"WHERE styear = '" + year + "' " +
				            		"AND stdistrict = '" + district + "' " +
				            		"AND stschool = " + school + " " +
				            		"AND atdistrict = stdistrict " +
				            		"AND atschool = stschool " +
				            		"AND atsidno = stsidno ";
				            	
				            if (!gradeList.equals(_EMPTY))
							{// if there is a list of grades...
								stuSql += "AND stgrade IN (" + gradeList + ") ";
							}
							
							stuSql += "AND (stldate is null or stldate > '" + date + "') " +
									"AND atrecdate >= '" + date + " 00:00:00' " +
				            		"AND atrecdate <= '" + date + " 23:59:59'" +
				            		"ORDER BY name";
							
							ResultSet stuRS =  null;
							try 
							{
								stuRS = dlink.executeQuery(stuSql);
								
								if(stuRS.first())
								{
									do
									{
										boolean use = true;
										
										String sidno = checkRS(stuRS, "stsidno");
										String stschool = checkRS(stuRS, "stschool");
										// The sch column takes the three characters after the
										// token's first character.
										String tempSch = school.substring(1, 4);
										
										// Asks AttendanceByDay for a single day (dateFrom equals
										// dateThru), with skip codes on and "*" as the skip list.
										HashMap abdHM = new HashMap();
										abdHM.put("year", year);
										abdHM.put("district", district);
										abdHM.put("school", stschool);
										abdHM.put("sidno", sidno); 
										abdHM.put("dateFrom", date);
										abdHM.put("dateThru", date);
										abdHM.put("skipVec", skipVec);
										abdHM.put("useSkipCodes", true);
										abdHM.put("schoolCalendar", (SchoolCalendar)schCal.get(school));
										
										AttendanceByDay abd = new AttendanceByDay(con, abdHM);
										abd.getDetailDataRows();
										Vector summary = abd.getSummaryDataRows();
										Vector rowIPD = new Vector(1, 1);
										// Summary entries 2 through 9 are read by position as F,
										// H, O, U, S, E, ND and OP, matching the main header order
										// after date and AE.
										String detF = StringUtil.scrub(summary.get(2).toString());
										String detH = StringUtil.scrub(summary.get(3).toString());
										String detO = StringUtil.scrub(summary.get(4).toString());
										String detU = StringUtil.scrub(summary.get(5).toString());
										String detS = StringUtil.scrub(summary.get(6).toString());
										String detE = StringUtil.scrub(summary.get(7).toString());
										String detNd = StringUtil.scrub(summary.get(8).toString());
										String detOp = StringUtil.scrub(summary.get(9).toString());
										
										// A student is dropped only when F, H and O are all empty
										// strings; a "0" still counts as present.
										if(detF.equals("") && detH.equals("") && detO.equals(""))
										{
											use = false;
										}
										
										if(use)
										{
											rowIPD.add(tempSch);
											rowIPD.add(checkRS(stuRS, "name"));
											rowIPD.add(sidno);
											rowIPD.add(checkRS(stuRS, "stgrade"));
											rowIPD.add(date);
											
											String type = "";
											
											// Each non-"0" code adds one to its key per student,
											// not the code's value. F, H and O also add to
											// "total", so a student with F and H both set adds 2
											// to total.
											if(!detF.equals("0"))
											{
												dateBucket.add("detF");
												dateBucket.add("total");
												type += "F:";
											}
											if(!detH.equals("0"))
											{
												dateBucket.add("detH");
												dateBucket.add("total");
												type += "H:";
											}
											if(!detO.equals("0"))
											{
												dateBucket.add("detO");
												dateBucket.add("total");
												type += "O:";
											}
											if(!detU.equals("0"))
											{
												dateBucket.add("detU");
												type += "U:";
											}
											if(!detS.equals("0"))
											{
												dateBucket.add("detS");
												type += "S:";
											}
											if(!detE.equals("0"))
											{
												dateBucket.add("detE");
												type += "E:";
											}
											if(!detNd.equals("0"))
											{
												dateBucket.add("detND");
												type += "ND:";
											}
											if(!detOp.equals("0"))
											{
												dateBucket.add("detOP");
												type += "OP:";
											}
											// Drops the trailing colon, e.g. "F:H:" becomes "F:H".
											type = type.substring(0, (type.length() - 1));
											rowIPD.add(type);
											
											
											infoPD.addRow(rowIPD);
										}
									}while(stuRS.next());
								}
							} catch (Exception e) 
							{
								// A failure for one school is logged, and the loop goes on to the
								// next school.
								miscLogFile.logStackTrace("", getTitle(), "Error getting sidno", e.getStackTrace());	
							}
					}
					
					bucketMap.keySet().iterator();
					// The bucket now holds the tallies for this date across all schools.
					PamsBucket totalBucket = (PamsBucket)bucketMap.get(date);
					Vector data = new Vector();
					data.add(date);
					data.add(count);
					data.add(getCount(totalBucket.getCount("detF")));
					data.add(getCount(totalBucket.getCount("detH")));
					data.add(getCount(totalBucket.getCount("detO")));
					data.add(getCount(totalBucket.getCount("detU")));
					data.add(getCount(totalBucket.getCount("detS")));
					data.add(getCount(totalBucket.getCount("detE")));
					data.add(getCount(totalBucket.getCount("detND")));
					data.add(getCount(totalBucket.getCount("detOP")));
					data.add(getCount(totalBucket.getCount("total")));
					// Day rows leave the pd column null; only the final row fills it.
					data.add(null);
					pd.addRow(data);
					
					// Running sums over all days, built up from each date's bucket.
					totalRowBucket.setCount("detF", (totalRowBucket.getCount("detF") + totalBucket.getCount("detF")));
					totalRowBucket.setCount("detH", (totalRowBucket.getCount("detH") + totalBucket.getCount("detH")));
					totalRowBucket.setCount("detO", (totalRowBucket.getCount("detO") + totalBucket.getCount("detO")));
					totalRowBucket.setCount("detU", (totalRowBucket.getCount("detU") + totalBucket.getCount("detU")));
					totalRowBucket.setCount("detS", (totalRowBucket.getCount("detS") + totalBucket.getCount("detS")));
					totalRowBucket.setCount("detE", (totalRowBucket.getCount("detE") + totalBucket.getCount("detE")));
					totalRowBucket.setCount("detND", (totalRowBucket.getCount("detND") + totalBucket.getCount("detND")));
					totalRowBucket.setCount("detOP", (totalRowBucket.getCount("detOP") + totalBucket.getCount("detOP")));
					totalRowBucket.setCount("total", (totalRowBucket.getCount("total") + totalBucket.getCount("total")));
					
					
				}catch (Exception ex)
				{
					// Any failure in the count query or the row build leaves this date without a
					// row.
					miscLogFile.logStackTrace("", getTitle(), "Error in getting absence counts", ex.getStackTrace());
				}		
		}
		
		
		try
		{
			// Eleven blank cells and then infoPD in the pd column, so every student detail row
			// rides on this last row.
			Vector data = new Vector();
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add("");
			data.add(infoPD);
			pd.addRow(data);
		}catch (Exception ex)
		{
			miscLogFile.logStackTrace("", getTitle(), "Error in setting Total Data", ex.getStackTrace());
		}
		
		Vector header = new Vector();
		header.add("Main");
		// Replaces the uTabs header set earlier; retPD holds pd as its single row.
		retPD.set_HEADER(header);
		retPD.get_ROWS().add(pd);
		
		return retPD;
	}
	
	/**
	 * Column order must match the row vectors built in getData, including the trailing pd column.
	 */
	private static Vector getHeaders()
	{
		Vector headerV = new Vector();
		
		headerV.add("date");
		headerV.add("AE");
		headerV.add("F");
		headerV.add("H");
		headerV.add("O");
		headerV.add("U");
		headerV.add("S");
		headerV.add("E");
		headerV.add("ND");
		headerV.add("OP");
		headerV.add("Total");
		headerV.add("pd");
		
		return headerV;
	}
	
	/**
	 * Columns of the infoPD rows, in the order they are added per student.
	 */
	private static Vector getInfoHeaders()
	{
		Vector infoHeadV = new Vector();
		
		infoHeadV.add("sch");
		infoHeadV.add("name");
		infoHeadV.add("sidno");
		infoHeadV.add("grade");
		infoHeadV.add("date");
		infoHeadV.add("type");
		
		return infoHeadV;
	}
	
	/**
	 * Null values, the text "null" and any read error all become an empty string.
	 */
	private static String checkRS(ResultSet rs, String code)
	{
		String temp = "";
		
		try
		{
			temp = StringUtil.scrub(rs.getString(code));
			if(temp == null || temp.equals("null"))
			{
				temp = "";
			}
		}catch (Exception ex)
		{
			temp = "";
		}
		
		return temp;
	}
	
	private static String getCount(int count)
	{
		// Zero becomes an empty cell, e.g. 0 gives "" and 3 gives "3".
		return (count == 0) ? "" : (count + "");
	}
	
	private static String getTitle(){
		// Tag passed to the log calls in getData.
		String title="<atAvgDailyAtndDetailLogic>";
		return title;
	}
}
