package TalveLio.atnd;

import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// calculateAbsences counts the absences for each period from the attendance rows
// and returns the report line when a period's count goes over the allowed number.
@SuppressWarnings("unchecked")
public class atPrdAtndRptLogic
{
	
	/**
	 * Counts, for each of up to eight class periods, the rows in which the student was out for too
	 * much of that period. Each row has a checkout at column 1 and an optional check-in at column
	 * 3, both as two-digit-hour times such as "08:15". Once any period's count exceeds the
	 * "absences" value, the eight counts are returned as strings.
	 */
	public static Vector calculateAbsences(HashMap parameters, secAdd sec) throws Exception
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// The "AttendanceByDay" entry must be present, because it is dereferenced before any row
		// is read.
		AttendanceByDay apgb = (AttendanceByDay)parameters.get("AttendanceByDay");
		Vector skipCdV = (Vector)parameters.get("skipCdV");
		StringUtil.scrub((String)parameters.get("year"));
		sdf.format((Date)parameters.get("startD"));
		sdf.format((Date)parameters.get("endD"));
		// The limit is parsed with Integer.parseInt only after all rows are counted, so a
		// non-integer value fails at the end rather than here.
		String numberAbsences 			= StringUtil.scrub((String)parameters.get("absences"));
		// percent is used as a plain multiplier on a period's length in minutes. "0.5" on a
		// 50-minute period gives a 25-minute allowance, while "50" would give 2500 minutes. It is
		// parsed with Float.parseFloat outside any try, so a non-numeric value throws as soon as a
		// row reaches a configured branch.
		String percent 					= StringUtil.scrub((String)parameters.get("percPresent"));
		// toString() throws NullPointerException when a period key is missing, so the map must
		// hold all sixteen periodNStart and periodNEnd entries, even for periods that are not
		// used.
		String class1Start 				= StringUtil.scrub(parameters.get("period1Start").toString());
		String class2Start 				= StringUtil.scrub(parameters.get("period2Start").toString());
		String class3Start 				= StringUtil.scrub(parameters.get("period3Start").toString());
		String class4Start 				= StringUtil.scrub(parameters.get("period4Start").toString());
		String class5Start 				= StringUtil.scrub(parameters.get("period5Start").toString());
		String class6Start 				= StringUtil.scrub(parameters.get("period6Start").toString());
		String class7Start 				= StringUtil.scrub(parameters.get("period7Start").toString());
		String class8Start 				= StringUtil.scrub(parameters.get("period8Start").toString());
		String class1End 				= StringUtil.scrub(parameters.get("period1End").toString());
		String class2End 				= StringUtil.scrub(parameters.get("period2End").toString());
		String class3End 				= StringUtil.scrub(parameters.get("period3End").toString());
		String class4End 				= StringUtil.scrub(parameters.get("period4End").toString());
		String class5End 				= StringUtil.scrub(parameters.get("period5End").toString());
		String class6End 				= StringUtil.scrub(parameters.get("period6End").toString());
		String class7End 				= StringUtil.scrub(parameters.get("period7End").toString());
			String class8End 				= StringUtil.scrub(parameters.get("period8End").toString());
		// Each counter rises at most once per row, and one row can raise several counters. For
		// example, a checkout before period 1 with no check-in adds one to every configured
		// period.
		int cp1AbsenceCount 			= 0;
		int cp2AbsenceCount 			= 0;
		int cp3AbsenceCount 			= 0;
		int cp4AbsenceCount 			= 0;
		int cp5AbsenceCount 			= 0;
		int cp6AbsenceCount 			= 0;
		int cp7AbsenceCount 			= 0;
		int cp8AbsenceCount 			= 0;
		boolean one, two, three, four, five, six, seven, eight;
		// A period counts as configured only when hasTime accepts both its start and its end.
		one = hasTime(class1Start) && hasTime(class1End);
		two = hasTime(class2Start) && hasTime(class2End);
		three = hasTime(class3Start) && hasTime(class3End);
		four = hasTime(class4Start) && hasTime(class4End);
		five = hasTime(class5Start) && hasTime(class5End);
		six = hasTime(class6Start) && hasTime(class6End);
		seven = hasTime(class7Start) && hasTime(class7End);
			eight = hasTime(class8Start) && hasTime(class8End);
		// When the detail rows are null, no row is read, the limit is never parsed, and an empty
		// Vector is returned.
		if(apgb.getDetailDataRows() != null)
		{
			
		    for(int j = 0;j< apgb.getDetailDataRows().size();j++)
			{
				// isSkip is reset for each row so that one skipped row does not cause the next to
				// be skipped.
				boolean isSkip = false;
				// Each row must be a Vector with at least six elements. Columns 2, 4 and 5 are
				// cast to String on every row but are only tested when a skip list is given.
				Vector row = (Vector)apgb.getDetailDataRows().get(j);
				String cocd = (String)row.get(2);
				String cicd = (String)row.get(4);
				String drcd = (String)row.get(5);
				// With no skip list, every row is counted.
				if(skipCdV != null)
				{
					for(int c = 0;c < skipCdV.size(); c++)
					{
						String code = skipCdV.elementAt(c).toString();
						// contains is a substring test, so a skip code "A" also matches a code
						// "AB". A null code column throws here once the skip list is non-empty.
						if(cocd.contains(code) || cicd.contains(code) || drcd.contains(code))
						{
							isSkip = true;
						}
					}
					if(isSkip)
					{
						// A skipped row is left out of all eight counts, not just one period.
						continue;
					}
				}
				
				// Only an exactly empty check-in selects this branch. A null element throws here.
				// A check-in of only spaces goes to the other branch, where trimming leaves "" and
				// substring throws StringIndexOutOfBoundsException.
				if(row.get(3).toString().equals("")) //if there were no class in times
				{
					// coTime starts at 0 so that a checkout that fails to parse still has a value.
					// 0 is midnight, which is before any period starting after 00:00, so such a
					// row counts as an absence for every configured period.
					int coTime = 0;
					// Only NumberFormatException is caught. A checkout shorter than three
					// characters throws StringIndexOutOfBoundsException from substring, which
					// leaves the method.
					try
					{
						row.get(19).toString().trim();
						// Minutes since midnight from "HH:MM": "08:15" gives 8 * 60 + 15 = 495.
						// The hour must fill exactly the first two characters, so "8:15" fails
						// because "8:" is not a number.
						coTime = 
						Integer.parseInt(row.get(1).toString().trim().substring(0,2)) * 60 +
						Integer.parseInt(row.get(1).toString().trim().substring(3));
					}	
					catch (NumberFormatException nfe)
					{
						// The failure is only logged under the caller's user name. The row still
						// goes on to be counted with coTime 0.
						miscLogFile.logStackTrace(sec.getUserName(),"atPrdAtndRptLogic","",nfe.getStackTrace());
					}
					// The branches below cover only periods configured as an unbroken run that
					// starts at period 1 (1 only, 1-2, and so on up to 1-8). Any other pattern,
					// such as period 2 set while period 1 is not, matches none of them, and the
					// row adds to no count.
					if(one && two && three && four && five && six && seven && eight) //if there are 8 class time periods
					{
						// Period bounds use the same "HH:MM" to minutes rule. This part is outside
						// the try, so a bound that does not parse this way throws
						// NumberFormatException out of the method.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + Integer.parseInt(class3End.trim().substring(3));
						int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + Integer.parseInt(class4Start.trim().substring(3));
						int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + Integer.parseInt(class4End.trim().substring(3));
						int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + Integer.parseInt(class5Start.trim().substring(3));
						int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + Integer.parseInt(class5End.trim().substring(3));
						int sixStartTime	= Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + Integer.parseInt(class6Start.trim().substring(3));
						int sixEndTime 		= Integer.parseInt(class6End.trim().substring(0,2)) * 60 + Integer.parseInt(class6End.trim().substring(3));
						int sevenStartTime 	= Integer.parseInt(class7Start.trim().substring(0,2)) * 60 + Integer.parseInt(class7Start.trim().substring(3));
						int sevenEndTime 	= Integer.parseInt(class7End.trim().substring(0,2)) * 60 + Integer.parseInt(class7End.trim().substring(3));
						int eightStartTime = Integer.parseInt(class8Start.trim().substring(0, 2)) * 60 + Integer.parseInt(class8Start.trim().substring(3));
						int eightEndTime = Integer.parseInt(class8End.trim().substring(0, 2)) * 60 + Integer.parseInt(class8End.trim().substring(3));
						
						// The allowance in minutes is (end - start) * percent. For period
						// 08:00-08:50 (480 to 530) with percent 0.5, this is 50 * 0.5 = 25.0.
						float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
						// Going through String.valueOf and Float.parseFloat gives the same value
						// as casting the int to float. Minute values up to 1439 are exact in a
						// float.
						float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
								Float.parseFloat(percent));
						float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
								Float.parseFloat(percent));
						float fourTime = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
								Float.parseFloat(percent));
						float fiveTime = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
								Float.parseFloat(percent));
						float sixTime = ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
								Float.parseFloat(percent));
						float sevenTime = ((Float.parseFloat(String.valueOf(sevenEndTime)) - Float.parseFloat(String.valueOf(sevenStartTime))) * 
								Float.parseFloat(percent));		
						float eightTime = ((Float.parseFloat(String.valueOf(eightEndTime)) - Float.parseFloat(String.valueOf(eightStartTime))) * 
								Float.parseFloat(percent));		
						// With no check-in, the student was out from the checkout onward. A
						// checkout before the period starts misses all of it and counts. The else
						// branch counts a checkout inside the period only when fewer than the
						// allowance minutes had passed since the start.
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{	  
							cp1AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
						{
							// Worked case with start 480, end 530 and an allowance of 25: a
							// checkout at 500 is below 505 and counts. A checkout at 510 does not
							// count, and a checkout at 540, after the end, never counts.
							cp1AbsenceCount++;
						}
						// Periods 2 to 8 use the same two tests against their own bounds. Each
						// test is a separate if, so one early checkout adds to every later
						// configured period.
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{	  
							cp2AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
						{
							 cp2AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{	  
							cp3AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
						{
							 cp3AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
						{	  
							cp4AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
						{
							cp4AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
						{			    		  	
							cp5AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
						{
							cp5AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
						{
							cp6AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
						{
						    cp6AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)))
						{	  
							cp7AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))
						{
							cp7AbsenceCount++;
						}

						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(eightStartTime)))
						{	  
							cp8AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(eightStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(eightEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(eightStartTime)) + eightTime))
						{
							cp8AbsenceCount++;
						}							
					}//end if 8
					else if(one && two && three && four && five && six && seven && !eight)
					{
						// Seven-period case, with the same rules as the eight-period case written
						// as nested ifs. Period 8's count is not touched for this row.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3End.trim().substring(3));
						int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4Start.trim().substring(3));
						int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4End.trim().substring(3));
						int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class5Start.trim().substring(3));
						int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class5End.trim().substring(3));
						int sixStartTime 	= Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class6Start.trim().substring(3));
						int sixEndTime 		= Integer.parseInt(class6End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class6End.trim().substring(3));
						int sevenStartTime 	= Integer.parseInt(class7Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class7Start.trim().substring(3));
						int sevenEndTime 	= Integer.parseInt(class7End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class7End.trim().substring(3));
						
						float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
						float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
								Float.parseFloat(percent));
						float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
								Float.parseFloat(percent));
						float fourTime = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
								Float.parseFloat(percent));
						float fiveTime = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
								Float.parseFloat(percent));
						float sixTime = ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
								Float.parseFloat(percent));
						float sevenTime = ((Float.parseFloat(String.valueOf(sevenEndTime)) - Float.parseFloat(String.valueOf(sevenStartTime))) * 
								Float.parseFloat(percent));		
						
						row.get(19).toString().trim();
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))) //the co time is before the beginning of period 1,
						{
							cp1AbsenceCount++;//one absence 	
						}
						else //check to see if the checkout time is within the duration of class
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))//checkout time less than start time + amount of allowed minutes to miss dictated by percent
								{
									cp1AbsenceCount++; //one absence
								}
							}
						
						}
						
						// Same test against period 2. Each period is checked on its own, so the
						// order of these blocks does not change the result.
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{
							cp2AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
								{
									cp2AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{
							cp3AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) // if out time is in between 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
								{			    		  	
									cp3AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
						{
							cp4AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
								{
									cp4AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
						{
							cp5AbsenceCount++;								
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
								{			    		  	
									cp5AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
						{
							cp6AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
								{
									cp6AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)))
						{	  
							cp7AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))
								{			    		  	
									cp7AbsenceCount++;
								}	
							}
						
						}					
					}//end if 7
					else if(one && two && three && four && five && six && !seven && !eight)//6 PERIODS
					{
						    // Six-period case. Periods 7 and 8 are not touched for this row.
						    int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class1Start.trim().substring(3));
							int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class1End.trim().substring(3));
							int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class2Start.trim().substring(3));
							int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class2End.trim().substring(3));
							int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class3Start.trim().substring(3));
							int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class3End.trim().substring(3));
							int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class4Start.trim().substring(3));
							int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class4End.trim().substring(3));
							int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class5Start.trim().substring(3));
							int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class5End.trim().substring(3));
							int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class6Start.trim().substring(3));
							int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class6End.trim().substring(3));
							
							float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
									Float.parseFloat(percent));
							float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
									Float.parseFloat(percent));
							float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
									Float.parseFloat(percent));
							float fourTime = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
									Float.parseFloat(percent));
							float fiveTime = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
									Float.parseFloat(percent));
							float sixTime = ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
									Float.parseFloat(percent));
											
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{
						  cp1AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
								{					    		  
									cp1AbsenceCount++; //1st  
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{
							cp2AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
								{			    		  		
									cp2AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{		    		  
							cp3AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
								{			    		  		
									cp3AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
						{
							cp4AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
								{
									cp4AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
						{		
							cp5AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
								{			    		  			
									cp5AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
						{
							cp6AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
								{
									cp6AbsenceCount++;
								}
							}
						
						}
					}//end 6 period
					else if(one && two && three && four && five && !six && !seven && !eight)
					{
							    	// Five-period case. Periods 6 to 8 are not touched for this
							    	// row.
							    	int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class1Start.trim().substring(3));
									int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class1End.trim().substring(3));
									int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class2Start.trim().substring(3));
									int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class2End.trim().substring(3));
									int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class3Start.trim().substring(3));
									int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class3End.trim().substring(3));
									int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class4Start.trim().substring(3));
									int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class4End.trim().substring(3));
									int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class5Start.trim().substring(3));
									int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
									Integer.parseInt(class5End.trim().substring(3));
									
									float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
											Float.parseFloat(percent));
									float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
											Float.parseFloat(percent));
									float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
											Float.parseFloat(percent));
									float fourTime = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
											Float.parseFloat(percent));
									float fiveTime = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
											Float.parseFloat(percent));
								
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{
							cp1AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
								{			    		  	
									cp1AbsenceCount++;//one absence
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{			    		  
							cp2AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
								{			    							
									cp2AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{		    		  	
							cp3AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
								{			    		  			
									cp3AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
						{   		  
							cp4AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
								{			    		  			
									cp4AbsenceCount++;
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
						{			    		  
							cp5AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
								{			    		  			
									cp5AbsenceCount++;
								}
							}
						
						}
					}//end if 5
					else if(one && two && three && four && !five && !six && !seven && !eight)
					{				    	
				    	// Four-period case, using the combined else-if form of the eight-period
				    	// case. Periods 5 to 8 are not touched.
				    	int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3End.trim().substring(3));
						int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4Start.trim().substring(3));
						int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4End.trim().substring(3));
						
						float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
						float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
								Float.parseFloat(percent));
						float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
								Float.parseFloat(percent));
						float fourTime = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
								Float.parseFloat(percent));
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{	  
							cp1AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
						{
							cp1AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{	  
							cp2AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
						{
							 cp2AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{	  
							cp3AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
						{
							 cp3AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
						{	  
							cp4AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
						{
							cp4AbsenceCount++;
						}
					}//end if 4
					else if(one && two && three && !four && !five && !six && !seven && !eight)
					{
					    // Three-period case. Periods 4 to 8 are not touched.
					    int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3End.trim().substring(3));
						
						float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
						float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
								Float.parseFloat(percent));
						float threeTime = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
								Float.parseFloat(percent));
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{	  
							cp1AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
						{
							cp1AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{	  
							cp2AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
						{
							 cp2AbsenceCount++;
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
						{	  
							cp3AbsenceCount++;
						}
						else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) && 
						Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))) && 	
						Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
						{
							 cp3AbsenceCount++;
						}
					}//end if 3
					else if(one && two && !three && !four && !five && !six && !seven && !eight)
					{
							    // Two-period case. Periods 3 to 8 are not touched.
							    int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								
								float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{			    		  
							cp1AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
								{			    		  	
									cp1AbsenceCount++;//one absence
								}
							}
						
						}
						
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
						{			    		  
							cp2AbsenceCount++;
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
								{			    							
									cp2AbsenceCount++;
								}
							}
						
						}
						
					}//end if 2
					else if(one && !two && !three && !four && !five && !six && !seven && !eight)
					{
						    // One-period case. Only period 1's count can change for this row.
						    int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class1Start.trim().substring(3));
							int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
							Integer.parseInt(class1End.trim().substring(3));
							
							float oneTime = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
									Float.parseFloat(percent));
					    
					    if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
						{
							cp1AbsenceCount++;	
						}
						else
						{
							if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))) 
							{
								if(Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))
								{			    		  	
									cp1AbsenceCount++;//one absence
								}
							}
						
						}
								    
					}//end if 1
				}
				else if(!row.get(3).toString().equals("")) // if the class in time isn't blank
				{	
				    // Here the row has a check-in, so the student was out from coTime to ciTime.
				    // Unlike the branch above, a checkout or check-in that fails to parse is not
				    // caught and ends the whole calculation.
				    int coTime = Integer.parseInt(row.get(1).toString().trim().substring(0,2)) * 60 + 
							     Integer.parseInt(row.get(1).toString().trim().substring(3));
					// ciTime uses the same "HH:MM" rule. Nothing here requires ciTime to be later
					// than coTime.
					int ciTime = Integer.parseInt(row.get(3).toString().trim().substring(0,2)) * 60 + 
					             Integer.parseInt(row.get(3).toString().trim().substring(3));
					
					row.get(19).toString().trim();
					if(one && two && three && four && five && six && seven && eight) // if there are 8 time periods for class times
					{
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class3End.trim().substring(3));
						int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4Start.trim().substring(3));
						int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class4End.trim().substring(3));
						int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class5Start.trim().substring(3));
						int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class5End.trim().substring(3));
						int sixStartTime	= Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class6Start.trim().substring(3));
						int sixEndTime 		= Integer.parseInt(class6End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class6End.trim().substring(3));
						int sevenStartTime 	= Integer.parseInt(class7Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class7Start.trim().substring(3));
						int sevenEndTime 	= Integer.parseInt(class7End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class7End.trim().substring(3));
				             	int eightStartTime  = Integer.parseInt(class8Start.trim().substring(0,2)) * 60 + 
						                             Integer.parseInt(class8Start.trim().substring(3));
						int eightEndTime 		= Integer.parseInt(class8End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class8End.trim().substring(3));
						// The allowance uses the same formula as the no-check-in branch, for
						// example 25.0 for a 50-minute period at 0.5.
						float oneTime 		= ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
						float twoTime 		= ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
								Float.parseFloat(percent));
						float threeTime 	= ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
								Float.parseFloat(percent));
						float fourTime 		= ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
								Float.parseFloat(percent));
						float fiveTime 		= ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
								Float.parseFloat(percent));
						float sixTime 		= ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
								Float.parseFloat(percent));
						float sevenTime 	= ((Float.parseFloat(String.valueOf(sevenEndTime)) - Float.parseFloat(String.valueOf(sevenStartTime))) * 
								Float.parseFloat(percent));	
						float eightTime 	=((Float.parseFloat(String.valueOf(eightEndTime)) - Float.parseFloat(String.valueOf(eightStartTime))) * 
								Float.parseFloat(percent));	
						// The guard skips the period when the whole time out lies before its start
						// or after its end. A row whose check-in is earlier than its checkout
						// passes the guard, but none of the cases below counts it as long as
						// percent is at most 1, because its time in class comes out at or above
						// the full period length.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
							{//leave before the start of class
								// Being out from before the start to after the end covers the
								// whole period, so the row always counts.
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
									cp1AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
								{
									// When the student was out from before the start and came back
									// inside the period, the row counts if fewer than the
									// allowance minutes remain after the return. With 480-530 and
									// an allowance of 25, a return at 510 leaves 20 minutes and
									// counts. A return at 505 leaves exactly 25 and does not
									// count, because the test is strict.
									if (Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
									{
										cp1AbsenceCount++;
									}
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
							{
								// When the student left during the period and came back after its
								// end, the row counts if fewer than the allowance minutes were
								// spent before leaving. For example, leaving at 500 is 20 minutes
								// in, which counts against an allowance of 25.
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
								    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
									{	
								        cp1AbsenceCount++;
									}	  
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
								{
									// When the student left and returned within the same period,
									// time in class is the period length minus the time out. For
									// 480-530, out from 490 to 520 gives 50 - 30 = 20 minutes,
									// which is below 25 and counts. Out from 490 to 500 leaves 40
									// minutes and does not count.
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																   Float.parseFloat(String.valueOf(oneStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < oneTime)
									{
										cp1AbsenceCount++;
									}
								}
							}
						}//end first block
						
						// Period 2 follows the same four cases. The return-within-period test is
						// folded into one condition instead of a nested if, with the same result.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{
									cp2AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
								{
										cp2AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
							    	 {   	
							    		  cp2AbsenceCount++;					    		  
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																   Float.parseFloat(String.valueOf(twoStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < twoTime)
									{
										cp2AbsenceCount++;
									}
								}
							}
							
						}//end second block
						
						// Same four cases, against period 3's bounds.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{
									cp3AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
								{
										cp3AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
							    	 {   	
							    		  cp3AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																   Float.parseFloat(String.valueOf(threeStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < threeTime)
									{
										cp3AbsenceCount++;
									}
								}
							}
							
						}//end third block
						
						// Same four cases, against period 4's bounds.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fourStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fourEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{
									cp4AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))
								{
										cp4AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
							    	 {   	
							    		  cp4AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime)) - 
																   Float.parseFloat(String.valueOf(fourStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fourTime)
									{
										cp4AbsenceCount++;
									}
								}
							}
							
						}//end fourth block				
						// Same four cases, against period 5's bounds.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fiveStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fiveEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									cp5AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))
								{
										cp5AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
							    	 {   	
							    		  cp5AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime)) - 
																   Float.parseFloat(String.valueOf(fiveStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fiveTime)
									{
										cp5AbsenceCount++;
									}
								}
							}
							
						}//end fifth block						
						// Same four cases, against period 6's bounds.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(sixStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(sixEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{
									cp6AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))
								{
										cp6AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
							    	 {   	
							    		  cp6AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime)) - 
																   Float.parseFloat(String.valueOf(sixStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < sixTime)
									{
										cp6AbsenceCount++;
									}
								}
							}
							
						}//end sixth block						
						// Same four cases, against period 7's bounds.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(sevenStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(sevenEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))
								{
									cp7AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime)) - sevenTime))
								{
										cp7AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))
							    	 {   	
							    		  cp7AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sevenEndTime)) - 
																   Float.parseFloat(String.valueOf(sevenStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < sevenTime)
									{
										cp7AbsenceCount++;
									}
								}
							}
							
						}//end sevnth block
								             
						// Same four cases, against period 8's bounds. This is the only block that
						// can raise period 8's count when a check-in is present.
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(eightStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(eightStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(eightEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(eightEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(eightStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(eightEndTime)))
								{
									cp8AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(eightStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(eightEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(eightEndTime)) - eightTime))
								{
										cp8AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(eightStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(eightEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(eightEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(eightStartTime)) + eightTime))
							    	 {   	
							    		  cp8AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(eightStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(eightEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(eightEndTime)) - 
																   Float.parseFloat(String.valueOf(eightStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < eightTime)
									{
										cp8AbsenceCount++;
									}
								}
							}
							
						}//end eighth block
					}//end if 8
					else if(one && two && three && four && five && six && seven && !eight)
					{
						    	// Seven-period case with a check-in, using the same four cases per
						    	// period as the eight-period case. Period 8 is not touched.
						    	int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3Start.trim().substring(3));
								int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3End.trim().substring(3));
								int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4Start.trim().substring(3));
								int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4End.trim().substring(3));
								int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5Start.trim().substring(3));
								int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5End.trim().substring(3));
								int sixStartTime	= Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class6Start.trim().substring(3));
								int sixEndTime 		= Integer.parseInt(class6End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class6End.trim().substring(3));
								int sevenStartTime 	= Integer.parseInt(class7Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class7Start.trim().substring(3));
								int sevenEndTime 	= Integer.parseInt(class7End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class7End.trim().substring(3));
								
								float oneTime 		= ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime 		= ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								float threeTime 	= ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(percent));
								float fourTime 		= ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
										Float.parseFloat(percent));
								float fiveTime 		= ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
										Float.parseFloat(percent));
								float sixTime 		= ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
										Float.parseFloat(percent));
								float sevenTime 	= ((Float.parseFloat(String.valueOf(sevenEndTime)) - Float.parseFloat(String.valueOf(sevenStartTime))) * 
										Float.parseFloat(percent));
								
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
									cp1AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
								{
										cp1AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
							{
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
								    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
									{	
								        cp1AbsenceCount++;
									}	  
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																   Float.parseFloat(String.valueOf(oneStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < oneTime)
									{
										cp1AbsenceCount++;
									}
								}
							}
						}//end first block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{
									cp2AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
								{
										cp2AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
							    	 {   	
							    		  cp2AbsenceCount++;					    		  
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																   Float.parseFloat(String.valueOf(twoStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < twoTime)
									{
										cp2AbsenceCount++;
									}
								}
							}
							
						}//end second block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{
									cp3AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
								{
										cp3AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
							    	 {   	
							    		  cp3AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																   Float.parseFloat(String.valueOf(threeStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < threeTime)
									{
										cp3AbsenceCount++;
									}
								}
							}
						}//end third block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fourStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fourEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{
									cp4AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))
								{
										cp4AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
							    	 {   	
							    		  cp4AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime)) - 
																   Float.parseFloat(String.valueOf(fourStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fourTime)
									{
										cp4AbsenceCount++;
									}
								}
							}
							
						}//end fourth block				
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fiveStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fiveEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									cp5AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))
								{
										cp5AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
							    	 {   	
							    		  cp5AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime)) - 
																   Float.parseFloat(String.valueOf(fiveStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fiveTime)
									{
										cp5AbsenceCount++;
									}
								}
							}
							
						}//end fifth block						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(sixStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(sixEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{
									cp6AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))
								{
										cp6AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
							    	 {   	
							    		  cp6AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime)) - 
																   Float.parseFloat(String.valueOf(sixStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < sixTime)
									{
										cp6AbsenceCount++;
									}
								}
							}
							
						}//end sixth block						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(sevenStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(sevenEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))
								{
									cp7AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime)) - sevenTime))
								{
										cp7AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))
							    	 {   	
							    		  cp7AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sevenEndTime)) - 
																   Float.parseFloat(String.valueOf(sevenStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < sevenTime)
									{
										cp7AbsenceCount++;
									}
								}
							}
							
						}//end sevnth block
					}//end if 7
					else if(one && two && three && four && five && six && !seven && !eight)
					{
						
								// Six-period case with a check-in. Periods 7 and 8 are not
								// touched.
								int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3Start.trim().substring(3));
								int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3End.trim().substring(3));
								int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4Start.trim().substring(3));
								int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4End.trim().substring(3));
								int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5Start.trim().substring(3));
								int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5End.trim().substring(3));
								int sixStartTime	= Integer.parseInt(class6Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class6Start.trim().substring(3));
								int sixEndTime 		= Integer.parseInt(class6End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class6End.trim().substring(3));

								float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime  = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								float threeTime  = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(percent));
								float fourTime  = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
										Float.parseFloat(percent));
								float fiveTime  = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
										Float.parseFloat(percent));
								float sixTime  = ((Float.parseFloat(String.valueOf(sixEndTime)) - Float.parseFloat(String.valueOf(sixStartTime))) * 
										Float.parseFloat(percent));

						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
									cp1AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
								{
										cp1AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
							{
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
								    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
									{	
								        cp1AbsenceCount++;
									}	  
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																   Float.parseFloat(String.valueOf(oneStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < oneTime)
									{
										cp1AbsenceCount++;
									}
								}
							}
						}//end first block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{
									cp2AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
								{
										cp2AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
							    	 {   	
							    		  cp2AbsenceCount++;					    		  
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																   Float.parseFloat(String.valueOf(twoStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < twoTime)
									{
										cp2AbsenceCount++;
									}
								}
							}
							
						}//end second block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{
									cp3AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
								{
										cp3AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
							    	 {   	
							    		  cp3AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																   Float.parseFloat(String.valueOf(threeStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < threeTime)
									{
										cp3AbsenceCount++;
									}
								}
							}
							
						}//end third block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fourStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fourEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{
									cp4AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))
								{
										cp4AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
							    	 {   	
							    		  cp4AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime)) - 
																   Float.parseFloat(String.valueOf(fourStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fourTime)
									{
										cp4AbsenceCount++;
									}
								}
							}
							
						}//end fourth block				
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fiveStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fiveEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									cp5AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))
								{
										cp5AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
							    	 {   	
							    		  cp5AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime)) - 
																   Float.parseFloat(String.valueOf(fiveStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fiveTime)
									{
										cp5AbsenceCount++;
									}
								}
							}
							
						}//end fifth block						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(sixStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(sixEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{
									cp6AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))
								{
										cp6AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))
							    	 {   	
							    		  cp6AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime)) - 
																   Float.parseFloat(String.valueOf(sixStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < sixTime)
									{
										cp6AbsenceCount++;
									}
								}
							}
							
						}//end sixth block						
					}//end if 6
					else if(one && two && three && four && five && !six && !seven && !eight)
					{
					    
						// Five-period case with a check-in. Periods 6 to 8 are not touched.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3Start.trim().substring(3));
								int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3End.trim().substring(3));
								int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4Start.trim().substring(3));
								int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4End.trim().substring(3));
								int fiveStartTime 	= Integer.parseInt(class5Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5Start.trim().substring(3));
								int fiveEndTime 	= Integer.parseInt(class5End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class5End.trim().substring(3));

								float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime  = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								float threeTime  = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(percent));
								float fourTime  = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
										Float.parseFloat(percent));
								float fiveTime  = ((Float.parseFloat(String.valueOf(fiveEndTime)) - Float.parseFloat(String.valueOf(fiveStartTime))) * 
										Float.parseFloat(percent));
								
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
									cp1AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
								{
										cp1AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
							{
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
								{
								    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
									{	
								        cp1AbsenceCount++;
									}	  
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																   Float.parseFloat(String.valueOf(oneStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < oneTime)
									{
										cp1AbsenceCount++;
									}
								}
							}
						}//end first block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{
									cp2AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
								{
										cp2AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
							    	 {   	
							    		  cp2AbsenceCount++;					    		  
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																   Float.parseFloat(String.valueOf(twoStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < twoTime)
									{
										cp2AbsenceCount++;
									}
								}
							}
							
						}//end second block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{
									cp3AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
								{
										cp3AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
							    	 {   	
							    		  cp3AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																   Float.parseFloat(String.valueOf(threeStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < threeTime)
									{
										cp3AbsenceCount++;
									}
								}
							}
							
						}//end third block
						
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fourStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fourEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{
									cp4AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))
								{
										cp4AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
							    	 {   	
							    		  cp4AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime)) - 
																   Float.parseFloat(String.valueOf(fourStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fourTime)
									{
										cp4AbsenceCount++;
									}
								}
							}
							
						}//end fourth block				
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)) &&
						Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fiveStartTime))) && // they not comming in early
						!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fiveEndTime)) && 
						Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))) 
						{// they not comming out late ever						
							if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime)))
							{//leave before the start of class
								if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									cp5AbsenceCount++;
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))
								{
										cp5AbsenceCount++;
								}
							}
							else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
							Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
							{
							    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime)))
								{	  
							    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))
							    	 {   	
							    		  cp5AbsenceCount++;
							    	 }
								}
								else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime)) &&
								Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))
								{
									float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime)) - 
																   Float.parseFloat(String.valueOf(fiveStartTime));
									float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
															Float.parseFloat(String.valueOf(coTime));
									float timeInClass = amountOfMinutesInClass - timeMissed;
									
									if (timeInClass < fiveTime)
									{
										cp5AbsenceCount++;
									}
								}
							}
							
						}//end fifth block						
					}//end if 5
					else if(one && two && three && four && !five && !six && !seven && !eight) //4
					{
					    
						// Four-period case with a check-in. Periods 5 to 8 are not touched.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3Start.trim().substring(3));
								int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3End.trim().substring(3));
								int fourStartTime 	= Integer.parseInt(class4Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4Start.trim().substring(3));
								int fourEndTime 	= Integer.parseInt(class4End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class4End.trim().substring(3));

								float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime  = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								float threeTime  = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(percent));
								float fourTime  = ((Float.parseFloat(String.valueOf(fourEndTime)) - Float.parseFloat(String.valueOf(fourStartTime))) * 
										Float.parseFloat(percent));
								
								if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
													cp1AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
												{
														cp1AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
											{
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
												    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
													{	
												        cp1AbsenceCount++;
													}	  
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																				   Float.parseFloat(String.valueOf(oneStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < oneTime)
													{
														cp1AbsenceCount++;
													}
												}
											}
										}//end first block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{
													cp2AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
												{
														cp2AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
											    	 {   	
											    		  cp2AbsenceCount++;					    		  
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																				   Float.parseFloat(String.valueOf(twoStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < twoTime)
													{
														cp2AbsenceCount++;
													}
												}
											}
											
										}//end second block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
												{
													cp3AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
												{
														cp3AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
											    	 {   	
											    		  cp3AbsenceCount++;
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																				   Float.parseFloat(String.valueOf(threeStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < threeTime)
													{
														cp3AbsenceCount++;
													}
												}
											}
											
										}//end third block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(fourStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(fourEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
												{
													cp4AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))
												{
														cp4AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))
											    	 {   	
											    		  cp4AbsenceCount++;
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime)) - 
																				   Float.parseFloat(String.valueOf(fourStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < fourTime)
													{
														cp4AbsenceCount++;
													}
												}
											}
											
										}//end fourth block				
										
							
					}//end if 4
					else if(one && two && three && !four && !five && !six && !seven && !eight) //3
					{
					    
						// Three-period case with a check-in. Only the allowances oneTime, twoTime
						// and threeTime feed the tests below.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));
								int threeStartTime 	= Integer.parseInt(class3Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3Start.trim().substring(3));
								int threeEndTime 	= Integer.parseInt(class3End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class3End.trim().substring(3));

								float oneMinutes = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(String.valueOf(percent)));
								float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime  = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								float threeTime  = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(percent));
								
								// allowed minutes rounded to two decimals; the rounded values are not used further
								NumberFormat nf = NumberFormat.getInstance();
								nf.setMaximumFractionDigits(2);
								String st = nf.format(oneMinutes + 0.005);
								Float.parseFloat(st);
								float twoMinutes = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(String.valueOf(percent)));
								NumberFormat nf2 = NumberFormat.getInstance();
								nf2.setMaximumFractionDigits(2);
								String st2 = nf2.format(twoMinutes + 0.005);
								Float.parseFloat(st2);
								float threeMinutes = ((Float.parseFloat(String.valueOf(threeEndTime)) - Float.parseFloat(String.valueOf(threeStartTime))) * 
										Float.parseFloat(String.valueOf(percent)));
								NumberFormat nf3 = NumberFormat.getInstance();
								nf3.setMaximumFractionDigits(2);
								String st3 = nf3.format(threeMinutes + 0.005);
								Float.parseFloat(st3);
								
								if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
													cp1AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
												{
														cp1AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
											{
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
												    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
													{	
												        cp1AbsenceCount++;
													}	  
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																				   Float.parseFloat(String.valueOf(oneStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < oneTime)
													{
														cp1AbsenceCount++;
													}
												}
											}
										}//end first block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{
													cp2AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
												{
														cp2AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
											    	 {   	
											    		  cp2AbsenceCount++;					    		  
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																				   Float.parseFloat(String.valueOf(twoStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < twoTime)
													{
														cp2AbsenceCount++;
													}
												}
											}
											
										}//end second block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(threeStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(threeEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
												{
													cp3AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))
												{
														cp3AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))
											    	 {   	
											    		  cp3AbsenceCount++;
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime)) - 
																				   Float.parseFloat(String.valueOf(threeStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < threeTime)
													{
														cp3AbsenceCount++;
													}
												}
											}
											
										}//end third block
					}//end if 3
					else if(one && two && !three && !four && !five && !six && !seven && !eight) //2
					{
					    
						// Two-period case with a check-in. Periods 3 to 8 are not touched.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1Start.trim().substring(3));
								int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class1End.trim().substring(3));
								int twoStartTime 	= Integer.parseInt(class2Start.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2Start.trim().substring(3));
								int twoEndTime 		= Integer.parseInt(class2End.trim().substring(0,2)) * 60 + 
								Integer.parseInt(class2End.trim().substring(3));

								float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
										Float.parseFloat(percent));
								float twoTime  = ((Float.parseFloat(String.valueOf(twoEndTime)) - Float.parseFloat(String.valueOf(twoStartTime))) * 
										Float.parseFloat(percent));
								
								
								if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
													cp1AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
												{
														cp1AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
											{
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
												    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
													{	
												        cp1AbsenceCount++;
													}	  
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																				   Float.parseFloat(String.valueOf(oneStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < oneTime)
													{
														cp1AbsenceCount++;
													}
												}
											}
										}//end first block
										
										if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(twoStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(twoEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{
													cp2AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))
												{
														cp2AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
											{
											    if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime)))
												{	  
											    	 if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))
											    	 {   	
											    		  cp2AbsenceCount++;					    		  
											    	 }
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime)) - 
																				   Float.parseFloat(String.valueOf(twoStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < twoTime)
													{
														cp2AbsenceCount++;
													}
												}
											}
											
										}//end second block
					}//end if 2
					else if(one && !two && !three && !four && !five && !six && !seven && !eight) //1
					{
					    
						// One-period case with a check-in. Only period 1's count can change for
						// this row.
						int oneStartTime 	= Integer.parseInt(class1Start.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime 		= Integer.parseInt(class1End.trim().substring(0,2)) * 60 + 
						Integer.parseInt(class1End.trim().substring(3));

						float oneTime  = ((Float.parseFloat(String.valueOf(oneEndTime)) - Float.parseFloat(String.valueOf(oneStartTime))) * 
								Float.parseFloat(percent));
							
							
						if (!(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)) &&
										Float.parseFloat(String.valueOf(ciTime)) < Float.parseFloat(String.valueOf(oneStartTime))) && // they not comming in early
										!(Float.parseFloat(String.valueOf(coTime)) > Float.parseFloat(String.valueOf(oneEndTime)) && 
										Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))) 
										{// they not comming out late ever						
											if (Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime)))
											{//leave before the start of class
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
													cp1AbsenceCount++;
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))
												{
														cp1AbsenceCount++;
												}
											}
											else if (Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
											Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
											{
												if (Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime)))
												{
												    if (Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))									
													{	
												        cp1AbsenceCount++;
													}	  
												}
												else if (Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime)) &&
												Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))
												{
													float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime)) - 
																				   Float.parseFloat(String.valueOf(oneStartTime));
													float timeMissed = Float.parseFloat(String.valueOf(ciTime)) - 
																			Float.parseFloat(String.valueOf(coTime));
													float timeInClass = amountOfMinutesInClass - timeMissed;
													
													if (timeInClass < oneTime)
													{
														cp1AbsenceCount++;
													}
												}
											}
										}//end first block
										
					}//end if 1
				}// ends if class in not blank
				
			}// ends for
			
			// The limit is a strict "more than": with "absences" = "3", a period needs 4 counted
			// rows. The tests stop at the first period over the limit, but every branch builds the
			// same eight-element vector, so which period triggers the return does not change the
			// result.
			if(cp1AbsenceCount > Integer.parseInt(numberAbsences.trim())){
					Vector returnVec = new Vector(1, 1);
					// Elements are in period order 1 to 8, and a zero count becomes "". Counts {4,
					// 0, 2, 0, 0, 0, 0, 0} give ["4", "", "2", "", "", "", "", ""], and periods
					// that are not configured always show "".
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp2AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp3AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp4AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp5AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp6AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp7AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
			else if(cp8AbsenceCount > Integer.parseInt(numberAbsences.trim()))
			{
					Vector returnVec = new Vector(1, 1);
					returnVec.addElement(cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount));
					returnVec.addElement(cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount));
					returnVec.addElement(cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount));
					returnVec.addElement(cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount));
					returnVec.addElement(cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount));
					returnVec.addElement(cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount));
					returnVec.addElement(cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount));
					returnVec.addElement(cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount));
					return returnVec;
			}
		}//end if apgb exists
		// This is reached when the detail rows are null or no period's count exceeds the limit.
		// The result is then an empty Vector rather than eight empty strings, so its size tells
		// the two outcomes apart.
		return new Vector();	
	}	
}
