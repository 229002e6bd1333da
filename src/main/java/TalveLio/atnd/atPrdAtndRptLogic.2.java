package TalveLio.atnd;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the period attendance counting as a static method. Nothing is kept between calls.
 */
public class atPrdAtndRptLogic
{
	/**
	 * Counts, for each class period from one to eight, how many detail rows of the AttendanceByDay
	 * cut into that period by more than the allowed share. The eight counts are returned only when
	 * a period's count equals the requested "absences" value and passes the checks at the end.
	 * Every periodNStart and periodNEnd key must be present, because toString() on a missing value
	 * throws NullPointerException. The result is eight strings with a zero count written as "", or
	 * an empty Vector. Parse failures are not caught and leave through the throws clause.
	 */
	public static Vector calculateAbsencesEqual(HashMap param,secAdd sa)throws Exception{
    	SimpleDateFormat sdf = new SimpleDateFormat();
    	// dateEnd is formatted with this pattern so that it can be compared as a string with
    	// column 0 of each detail row after the loop.
    	sdf.applyPattern("MM/dd/yyyy");
    	AttendanceByDay apgb = (AttendanceByDay)param.get("AttendanceByDay");
    	// When skipCdV is null, no row is skipped. Each entry is matched through its toString().
    	Vector skipCdV = (Vector)param.get("skipCdV");
    	String fYear = StringUtil.scrub((String)param.get("year"));
    	String dateStart = sdf.format((Date)param.get("startD"));
    	// endD must be a Date. Only this formatted form is used, in the absentToday scan after the
    	// loop.
    	String dateEnd = sdf.format((Date)param.get("endD"));
    	String numberAbsences = StringUtil.scrub((String)param.get("absences"));
    	// percent is parsed with Float.parseFloat for every defined period of every row. It is
    	// used directly as a multiplier of the period length in minutes, so 0.8 on a 50-minute
    	// period gives 40 minutes. A non-numeric value throws NumberFormatException at the first
    	// row that reaches a branch.
    	String percent = StringUtil.scrub((String)param.get("percPresent"));
    	// Each period time must be two hour digits, one separator character and then the minutes.
    	// For example, "08:15" becomes 8*60+15 = 495 minutes after midnight. The separator
    	// character is never checked. A one-digit hour such as "8:15" throws NumberFormatException
    	// when it is parsed in the branches below, because substring(0, 2) gives "8:". The string
    	// is parsed only for periods that hasTime accepted, and it is parsed again for every row.
    	String class1Start = StringUtil.scrub(param.get("period1Start").toString());
    	String class2Start = StringUtil.scrub(param.get("period2Start").toString());
    	String class3Start = StringUtil.scrub(param.get("period3Start").toString());
    	String class4Start = StringUtil.scrub(param.get("period4Start").toString());
    	String class5Start = StringUtil.scrub(param.get("period5Start").toString());
    	String class6Start = StringUtil.scrub(param.get("period6Start").toString());
    	String class7Start = StringUtil.scrub(param.get("period7Start").toString());
    	String class8Start = StringUtil.scrub(param.get("period8Start").toString());
    	String class1End = StringUtil.scrub(param.get("period1End").toString());
    	String class2End = StringUtil.scrub(param.get("period2End").toString());
    	String class3End = StringUtil.scrub(param.get("period3End").toString());
    	String class4End = StringUtil.scrub(param.get("period4End").toString());
    	String class5End = StringUtil.scrub(param.get("period5End").toString());
    	String class6End = StringUtil.scrub(param.get("period6End").toString());
    	String class7End = StringUtil.scrub(param.get("period7End").toString());
    	String class8End = StringUtil.scrub(param.get("period8End").toString());
    	// A period takes part only when hasTime accepts both its start and its end string. These
    	// eight flags decide which branch below handles each row.
    	boolean one = (hasTime(class1Start)&&hasTime(class1End));
    	boolean two = (hasTime(class2Start)&&hasTime(class2End));
    	boolean three = (hasTime(class3Start)&&hasTime(class3End));
    	boolean four = (hasTime(class4Start)&&hasTime(class4End));
    	boolean five = (hasTime(class5Start)&&hasTime(class5End));
    	boolean six = (hasTime(class6Start)&&hasTime(class6End));
    	boolean seven = (hasTime(class7Start)&&hasTime(class7End));
    	boolean eight = (hasTime(class8Start)&&hasTime(class8End));
    	// There is one counter per period. Each row adds at most one to each counter, so a count
    	// is the number of rows that hit that period, not a number of minutes.
    	int cp1AbsenceCount = 0;
    	int cp2AbsenceCount = 0;
    	int cp3AbsenceCount = 0;
    	int cp4AbsenceCount = 0;
    	int cp5AbsenceCount = 0;
    	int cp6AbsenceCount = 0;
    	int cp7AbsenceCount = 0;
    	int cp8AbsenceCount = 0;
    	// With null detail rows nothing is counted and numberAbsences is never parsed. The method
    	// goes straight to returning an empty Vector.
    	if(apgb.getDetailDataRows() != null){
			// getDetailDataRows() is read again on every iteration. Each row is a Vector whose
			// columns are addressed by position.
			for(int j = 0;j < apgb.getDetailDataRows().size();j++){
				boolean isSkip = false;
				Vector row = (Vector)apgb.getDetailDataRows().get(j);
				String cocd = (String)row.get(2);
				String cicd = (String)row.get(4);
				String drcd = (String)row.get(5);
				if(skipCdV != null){
					for(int c = 0;c<skipCdV.size();c++){
						String code = skipCdV.elementAt(c).toString();
						// Matching is by substring. A skip code counts as found when it occurs
						// anywhere inside column 2, 4 or 5, so a code "A" also skips a row holding
						// "AB". One hit is enough. The remaining codes are still checked but
						// cannot clear isSkip. Columns 2, 4 and 5 must be non-null Strings,
						// because the cast and contains() are applied to them directly.
						if(cocd.contains(code)||cicd.contains(code)||drcd.contains(code)){
							//then we need to skip this row
							isSkip = true;
						}
					}
					// A skipped row adds nothing to any period counter, but the absentToday scan
					// after the loop still sees it.
					if(isSkip){continue;}
				}
				// An empty column 3 means the row has only a check-out time in column 1. Rows with
				// a value in column 3 go to the check-in branch below. The test calls toString(),
				// so column 3 must not be null.
				if(row.get(3).toString().equals("")){
					// The check-out time is converted to minutes after midnight in the same way as
					// the period times. For example, "10:05" gives 605. The value must have a
					// two-digit hour, or parseInt throws.
					int coTime = Integer
							.parseInt(row.get(1).toString().trim().substring(0, 2))
							* 60
							+ Integer.parseInt(row.get(1).toString().trim().substring(3));
					// A branch exists only when periods one to N all have times and periods N+1 to
					// eight all lack them, for N from one to eight. Any other pattern matches none
					// of the branches, so the row adds nothing to any counter. Examples are period
					// two unset while period three is set, or no period set at all. This applies
					// here and in the check-in branches below.
					if(one&&two&&three&&four&&five&&six&&seven&&eight){
						int oneStartTime = Integer
								.parseInt(class1Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class1Start.trim().substring(3));
						int oneEndTime = Integer.parseInt(class1End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class1End.trim().substring(3));
						int twoStartTime = Integer
								.parseInt(class2Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class2Start.trim().substring(3));
						int twoEndTime = Integer.parseInt(class2End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class2End.trim().substring(3));
						int threeStartTime = Integer
								.parseInt(class3Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class3Start.trim().substring(3));
						int threeEndTime = Integer.parseInt(class3End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class3End.trim().substring(3));
						int fourStartTime = Integer
								.parseInt(class4Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class4Start.trim().substring(3));
						int fourEndTime = Integer.parseInt(class4End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class4End.trim().substring(3));
						int fiveStartTime = Integer
								.parseInt(class5Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class5Start.trim().substring(3));
						int fiveEndTime = Integer.parseInt(class5End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class5End.trim().substring(3));
						int sixStartTime = Integer
								.parseInt(class6Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class6Start.trim().substring(3));
						int sixEndTime = Integer.parseInt(class6End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class6End.trim().substring(3));
						int sevenStartTime = Integer
								.parseInt(class7Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class7Start.trim().substring(3));
						int sevenEndTime = Integer.parseInt(class7End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class7End.trim().substring(3));
						int eightStartTime = Integer
								.parseInt(class8Start.trim().substring(0, 2))
								* 60
								+ Integer.parseInt(class8Start.trim().substring(3));
						int eightEndTime = Integer.parseInt(class8End.trim().substring(0, 2))
						* 60 + Integer.parseInt(class8End.trim().substring(3));
						// oneTime to eightTime are thresholds in minutes: the period length times
						// percent. Example: 08:00 to 08:50 is 480 to 530, a length of 50, and a
						// percent of 0.8 gives 40.0. Float.parseFloat(String.valueOf(int)) only
						// turns the int minute count into a float. Minute values below 1440 are
						// exact in float, so the comparisons below are exact for whole minutes.
						float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
						float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
						float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
						float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
						float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
						float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
						float sevenTime = (Float.parseFloat(String.valueOf(sevenEndTime))-(Float.parseFloat(String.valueOf(sevenStartTime))))*(Float.parseFloat(percent));
						float eightTime = (Float.parseFloat(String.valueOf(eightEndTime))-(Float.parseFloat(String.valueOf(eightStartTime))))*(Float.parseFloat(percent));
						
						// These log lines are written for every row without a check-in, and only
						// in the eight-period branch. They always describe period one. sa is read
						// only here, so a null sa throws only once such a row reaches this point.
						miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "start time = " + String.valueOf(oneStartTime));
						miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "percent = " + oneTime);
						miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "start time plus percent for class period one = " + (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime));
		    			// With no check-in, a check-out before the period starts always counts the
		    			// period, because the person never came back. A check-out from the start
		    			// through the end counts only when it falls before start plus threshold. A
		    			// check-out after the end counts nothing for this period. Example: start
		    			// 480 with threshold 40: leaving at 515 counts (515 < 520), leaving at 520
		    			// does not.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				// The strict < means that leaving at exactly start plus threshold is
		    				// not counted. Leaving at exactly the start is counted whenever the
		    				// threshold is above zero. With a threshold of zero, only a check-out
		    				// before the start counts.
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			// The same rule as period one, using period two's bounds and twoTime. An
		    			// early check-out can count several periods at once: leaving before period
		    			// one starts adds to every defined period's counter.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
		    			// The same rule for period three. The periods are not assumed to be in
		    			// time order; each one is tested against its own bounds.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				cp3AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
		    					cp3AbsenceCount++;
		    				}
		    			}
		    			// The same rule for period four, with fourTime as its threshold in
		    			// minutes.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				cp4AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
	    						cp4AbsenceCount++;
	    					}
	    				}
		    			// The same rule for period five, with fiveTime as its threshold in
		    			// minutes.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				cp5AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
	    						cp5AbsenceCount++;
	    					}
	    				}
	    				// The same rule for period six, with sixTime as its threshold in minutes.
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
	    					cp6AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
	    						cp6AbsenceCount++;
	    					}
	    				}
	    				// The same rule for period seven, with sevenTime as its threshold in
	    				// minutes.
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime))){
	    					cp7AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))){
	    						cp7AbsenceCount++;
	    					}
	    				}
	    				// The same rule for period eight. After this, all eight counters have had
	    				// their chance for this row.
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(eightStartTime))){
	    					cp8AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(eightStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(eightEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(eightStartTime)) + eightTime))){
	    						cp8AbsenceCount++;
	    					}
	    				}
	    				
		    			
		    		}else if(one&&two&&three&&four&&five&&six&&seven&&!eight){
		    			// Seven periods are set and period eight is not, so cp8AbsenceCount never
		    			// changes for rows handled here. The per-period rule is the same as in the
		    			// eight-period branch, and nothing is logged.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2))*60+Integer.parseInt(class6Start.trim().substring(3));
	    				int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2))*60+Integer.parseInt(class6End.trim().substring(3));
	    				int sevenStartTime = Integer.parseInt(class7Start.trim().substring(0,2))*60+Integer.parseInt(class7Start.trim().substring(3));
	    				int sevenEndTime = Integer.parseInt(class7End.trim().substring(0,2))*60+Integer.parseInt(class7End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
	    				float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
	    				float sevenTime = (Float.parseFloat(String.valueOf(sevenEndTime))-(Float.parseFloat(String.valueOf(sevenStartTime))))*(Float.parseFloat(percent));
						
				    	// Period one: a check-out before the start is counted. Inside the period,
				    	// it is counted only when earlier than start plus oneTime.
				    	if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
							cp1AbsenceCount++;
						}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
									cp1AbsenceCount++;
								}
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
							cp2AbsenceCount++;
						}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
									cp2AbsenceCount++;
								}
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
							cp3AbsenceCount++;
						}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
						}
						if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
							cp4AbsenceCount++;
						}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
	    						cp4AbsenceCount++;
	    					}
	    				}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				cp5AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
	    						cp5AbsenceCount++;
	    					}
	    				}
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
	    					cp6AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
	    						cp6AbsenceCount++;
	    					}
	    				}
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime))){
	    					cp7AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))){
	    						cp7AbsenceCount++;
	    					}
	    				}		
		    		}else if(one&&two&&three&&four&&five&&six&&!seven&&!eight){
		    			// Six periods are set, so counters seven and eight never change here. The
		    			// rules match the eight-period branch.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2))*60+Integer.parseInt(class6Start.trim().substring(3));
	    				int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2))*60+Integer.parseInt(class6End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
	    				float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
						
		    			// Period one, with the same rule and boundaries as above: a strict <
		    			// against start plus threshold.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				cp3AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
		    					cp3AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				cp4AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
	    						cp4AbsenceCount++;
	    					}
	    				}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				cp5AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
	    						cp5AbsenceCount++;
	    					}
	    				}
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
	    					cp6AbsenceCount++;
	    				}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
	    						cp6AbsenceCount++;
	    					}
	    				}
		    		}else if(one&&two&&three&&four&&five&&!six&&!seven&&!eight){
		    			// Five periods are set, so counters six to eight never change here. The
		    			// rules match the eight-period branch.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
						
		    			// Period one, with the same rule and boundaries as above.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				cp3AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
		    					cp3AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				cp4AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
	    						cp4AbsenceCount++;
	    					}
	    				}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				cp5AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
	    						cp5AbsenceCount++;
	    					}
	    				}
		    		}else if(one&&two&&three&&four&&!five&&!six&&!seven&&!eight){
		    			// Four periods are set, so counters five to eight never change here. The
		    			// rules match the eight-period branch.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
						
		    			// Period one, with the same rule and boundaries as above.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				cp3AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
		    					cp3AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				cp4AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime)))){
	    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
	    						cp4AbsenceCount++;
	    					}
	    				}
		    		}else if(one&&two&&three&&!four&&!five&&!six&&!seven&&!eight){
		    			// Three periods are set, so counters four to eight never change here. The
		    			// rules match the eight-period branch.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
						
		    			// Period one, with the same rule and boundaries as above.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				cp3AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
		    					cp3AbsenceCount++;
		    				}
		    			}
		    		}else if(one&&two&&!three&&!four&&!five&&!six&&!seven&&!eight){
		    			// Two periods are set, so counters three to eight never change here. The
		    			// rules match the eight-period branch.
		    			int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				
		    			// Period one, with the same rule and boundaries as above.
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
		    			if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				cp2AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
							if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
								cp2AbsenceCount++;
							}
		    			}
			    	}else if(one&&!two&&!three&&!four&&!five&&!six&&!seven&&!eight){
			    		// Only period one is set, so only cp1AbsenceCount can grow for a row
			    		// without a check-in.
			    		int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				
	    				// A check-out before the start counts. A check-out after the end of the
	    				// only period counts nothing.
	    				if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				cp1AbsenceCount++;
		    			}else if((Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
		    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    					cp1AbsenceCount++;
		    				}
		    			}
			    	}
							
				}else if(!row.get(3).toString().equals("")){
					// Both times are in minutes after midnight and use the same two-digit-hour
					// format as the period times. The period rules below read column 1 as the time
					// the person left and column 3 as the time they came back. When column 3 holds
					// the earlier time, most combinations add nothing. In the case where both
					// times are inside a period, timeMissed becomes negative and timeInClass
					// exceeds the period length.
					int coTime = Integer.parseInt(row.get(1).toString().trim().substring(0,2))*60+Integer.parseInt(row.get(1).toString().trim().substring(3));
					int ciTime = Integer.parseInt(row.get(3).toString().trim().substring(0,2))*60+Integer.parseInt(row.get(3).toString().trim().substring(3));
					String drCode = row.get(19).toString().trim();
					//for each period: nothing is counted when both the check-out and the check-in lie before it or both lie after it
					if(one&&two&&three&&four&&five&&six&&seven&&eight){
						// With all eight periods set, every period is tested on its own against
						// the same check-out and check-in pair. A single long gap can therefore
						// add to several counters in the same row.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
    					int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
    					int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
    					int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
    					int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
    					int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
    					int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
    					int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
    					int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
    					int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
    					int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2))*60+Integer.parseInt(class6Start.trim().substring(3));
    					int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2))*60+Integer.parseInt(class6End.trim().substring(3));
    					int sevenStartTime = Integer.parseInt(class7Start.trim().substring(0,2))*60+Integer.parseInt(class7Start.trim().substring(3));
    					int sevenEndTime = Integer.parseInt(class7End.trim().substring(0,2))*60+Integer.parseInt(class7End.trim().substring(3));
    					int eightStartTime = Integer.parseInt(class8Start.trim().substring(0,2))*60+Integer.parseInt(class8Start.trim().substring(3));
    					int eightEndTime = Integer.parseInt(class8End.trim().substring(0,2))*60+Integer.parseInt(class8End.trim().substring(3));
    					float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
    					float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
    					float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
    					float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
    					float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
    					float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
    					float sevenTime = (Float.parseFloat(String.valueOf(sevenEndTime))-(Float.parseFloat(String.valueOf(sevenStartTime))))*(Float.parseFloat(percent));
    					float eightTime = (Float.parseFloat(String.valueOf(eightEndTime))-(Float.parseFloat(String.valueOf(eightStartTime))))*(Float.parseFloat(percent));
						
						// After the two cases with no count, four cases remain for each period.
						// (1) Out before the start and back after the end: always counted. (2) Out
						// before the start and back inside: counted when the time present after
						// returning is under the threshold. (3) Out inside and back after the end:
						// counted when the time present before leaving is under the threshold. (4)
						// Out and back both inside: counted when the period length minus the gap
						// is under the threshold. Periods two to eight below repeat this with
						// their own bounds and thresholds.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				// The whole period falls inside the gap, so it is counted whatever the
		    				// threshold is.
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					// Left before the start and came back inside the period. It is
		    					// counted when fewer than threshold minutes remain after the
		    					// return, that is, when the check-in is later than end minus
		    					// threshold. Example: 480 to 530 with threshold 40 gives a cut-off
		    					// of 490. Back at 495 is counted (35 minutes present); back at 490
		    					// is not (40 minutes present).
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					// Here "time present" is the check-out minus the start. Example:
		    					// start 480 with threshold 40: leaving at 515 leaves 35 minutes
		    					// present and is counted; leaving at 520 leaves 40 and is not.
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					// Worked example, period 480 to 530 with threshold 40. Out at
			    					// 490 and back at 505: missed 15, timeInClass 35, which is
			    					// below 40, so the period is counted. Out at 490 and back at
			    					// 500: timeInClass 40, not counted. A check-out exactly at the
			    					// start or a check-in exactly at the end still counts as
			    					// inside, because both tests use >= and <=.
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					// The strict < means that being present for exactly the
			    					// threshold is not counted.
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						// Period two uses the same four cases as period one, with twoTime as its
						// threshold.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				// The gap covers all of period two, so it is counted regardless of
		    				// twoTime.
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
		    					// Counted when fewer than twoTime minutes remain between the
		    					// return and the end of period two.
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					// Example for period two at 540 to 590 with threshold 40: out
			    					// at 550 and back at 565 leaves 35 minutes present, so it is
			    					// counted.
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						// Period three uses the same four cases, with threshold threeTime.
						if(((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime)))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
						// Period four uses the same four cases, with threshold fourTime.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								cp4AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))){
		    						cp4AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
									cp4AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime))-Float.parseFloat(String.valueOf(fourStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fourTime){
									cp4AbsenceCount++;
								}
							}
						}
						
						// Period five uses the same four cases, with threshold fiveTime.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								cp5AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))){
		    						cp5AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
									cp5AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime))-Float.parseFloat(String.valueOf(fiveStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fiveTime){
									cp5AbsenceCount++;
								}
							}
						}
						
						// Period six uses the same four cases, with threshold sixTime.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
								cp6AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))){
		    						cp6AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
			    			if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
			    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
			    					cp6AbsenceCount++;
			    				}
			    			}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
			    				float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime))-Float.parseFloat(String.valueOf(sixStartTime));
			    				float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    				float timeInClass = amountOfMinutesInClass-timeMissed;
			    				if(timeInClass < sixTime){
			    					cp6AbsenceCount++;
			    				}
			    			}
			    		}
						
						// Period seven uses the same four cases, with threshold sevenTime.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(sevenStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(sevenEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime))){
		    					cp7AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime)) - sevenTime))){
		    						cp7AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime))){
			    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))){
			    					cp7AbsenceCount++;
			    				}
			    			}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
			    				float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sevenEndTime))-Float.parseFloat(String.valueOf(sevenStartTime));
			    				float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    				float timeInClass = amountOfMinutesInClass-timeMissed;
			    				if(timeInClass < sevenTime){
			    					cp7AbsenceCount++;
			    				}
			    			}
			    		}
						
						// Period eight uses the same four cases, with threshold eightTime.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(eightStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(eightStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(eightEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(eightEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(eightStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(eightEndTime))){
		    					cp8AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(eightStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(eightEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(eightEndTime)) - eightTime))){
		    						cp8AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(eightStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(eightEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(eightEndTime))){
			    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(eightStartTime)) + eightTime))){
			    					cp8AbsenceCount++;
			    				}
			    			}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(eightStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(eightEndTime))){
			    				float amountOfMinutesInClass = Float.parseFloat(String.valueOf(eightEndTime))-Float.parseFloat(String.valueOf(eightStartTime));
			    				float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    				float timeInClass = amountOfMinutesInClass-timeMissed;
			    				if(timeInClass < eightTime){
			    					cp8AbsenceCount++;
			    				}
			    			}
			    		}
					}else if(one&&two&&three&&four&&five&&six&&seven&&!eight){
						// Seven periods are set, so cp8AbsenceCount never changes for rows with a
						// check-in handled here. Each period follows the same four cases as the
						// eight-period branch.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2))*60+Integer.parseInt(class6Start.trim().substring(3));
	    				int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2))*60+Integer.parseInt(class6End.trim().substring(3));
	    				int sevenStartTime = Integer.parseInt(class7Start.trim().substring(0,2))*60+Integer.parseInt(class7Start.trim().substring(3));
	    				int sevenEndTime = Integer.parseInt(class7End.trim().substring(0,2))*60+Integer.parseInt(class7End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
	    				float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
	    				float sevenTime = (Float.parseFloat(String.valueOf(sevenEndTime))-(Float.parseFloat(String.valueOf(sevenStartTime))))*(Float.parseFloat(percent));
						
						// Period one: the same four cases and boundaries as in the eight-period
						// branch.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						if(((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime)))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								cp4AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))){
		    						cp4AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
									cp4AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime))-Float.parseFloat(String.valueOf(fourStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fourTime){
									cp4AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								cp5AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))){
		    						cp5AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
									cp5AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime))-Float.parseFloat(String.valueOf(fiveStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fiveTime){
									cp5AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
								cp6AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))){
		    						cp6AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
									cp6AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime))-Float.parseFloat(String.valueOf(sixStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < sixTime){
									cp6AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(sevenStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(sevenEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sevenStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime))){
		    					cp7AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sevenEndTime)) - sevenTime))){
		    						cp7AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sevenEndTime))){
			    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sevenStartTime)) + sevenTime))){
			    					cp7AbsenceCount++;
			    				}
			    			}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sevenStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sevenEndTime))){
			    				float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sevenEndTime))-Float.parseFloat(String.valueOf(sevenStartTime));
			    				float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    				float timeInClass = amountOfMinutesInClass-timeMissed;
			    				if(timeInClass < sevenTime){
			    					cp7AbsenceCount++;
			    				}
			    			}
			    		}
					}else if(one&&two&&three&&four&&five&&six&&!seven&&!eight){
						// Six periods are set, so counters seven and eight never change here. The
						// period rules match the eight-period branch.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				int sixStartTime = Integer.parseInt(class6Start.trim().substring(0,2))*60+Integer.parseInt(class6Start.trim().substring(3));
	    				int sixEndTime = Integer.parseInt(class6End.trim().substring(0,2))*60+Integer.parseInt(class6End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
	    				float sixTime = (Float.parseFloat(String.valueOf(sixEndTime))-(Float.parseFloat(String.valueOf(sixStartTime))))*(Float.parseFloat(percent));
						
						// Period one: a gap lying wholly before the start or wholly after the end
						// counts nothing. The remaining cases follow the rules above.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								cp4AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))){
		    						cp4AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
									cp4AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime))-Float.parseFloat(String.valueOf(fourStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fourTime){
									cp4AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								cp5AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))){
		    						cp5AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
									cp5AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime))-Float.parseFloat(String.valueOf(fiveStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fiveTime){
									cp5AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(sixStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(sixStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
								cp6AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(sixEndTime)) - sixTime))){
		    						cp6AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(sixEndTime))){
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(sixStartTime)) + sixTime))){
									cp6AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(sixStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(sixEndTime))){
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(sixEndTime))-Float.parseFloat(String.valueOf(sixStartTime));
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < sixTime){
									cp6AbsenceCount++;
								}
							}
						}
					}else if(one&&two&&three&&four&&five&&!six&&!seven&&!eight){
						// Five periods are set, so counters six to eight never change here. The
						// period rules match the eight-period branch.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				int fiveStartTime = Integer.parseInt(class5Start.trim().substring(0,2))*60+Integer.parseInt(class5Start.trim().substring(3));
	    				int fiveEndTime = Integer.parseInt(class5End.trim().substring(0,2))*60+Integer.parseInt(class5End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
	    				float fiveTime = (Float.parseFloat(String.valueOf(fiveEndTime))-(Float.parseFloat(String.valueOf(fiveStartTime))))*(Float.parseFloat(percent));
						
						// Period one: the same four cases and boundaries as in the eight-period
						// branch.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								cp4AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))){
		    						cp4AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
									cp4AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime))-Float.parseFloat(String.valueOf(fourStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fourTime){
									cp4AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fiveStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fiveStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								cp5AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fiveEndTime)) - fiveTime))){
		    						cp5AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fiveEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fiveStartTime)) + fiveTime))){
									cp5AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fiveStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fiveEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fiveEndTime))-Float.parseFloat(String.valueOf(fiveStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fiveTime){
									cp5AbsenceCount++;
								}
							}
						}
					}else if(one&&two&&three&&four&&!five&&!six&&!seven&&!eight){
						// Four periods are set, so counters five to eight never change here. The
						// period rules match the eight-period branch.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				int fourStartTime = Integer.parseInt(class4Start.trim().substring(0,2))*60+Integer.parseInt(class4Start.trim().substring(3));
	    				int fourEndTime = Integer.parseInt(class4End.trim().substring(0,2))*60+Integer.parseInt(class4End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				float fourTime = (Float.parseFloat(String.valueOf(fourEndTime))-(Float.parseFloat(String.valueOf(fourStartTime))))*(Float.parseFloat(percent));
						
						// Period one: the same four cases and boundaries as in the eight-period
						// branch.
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(fourStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(fourStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								cp4AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(fourEndTime)) - fourTime))){
		    						cp4AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(fourEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(fourStartTime)) + fourTime))){
									cp4AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(fourStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(fourEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(fourEndTime))-Float.parseFloat(String.valueOf(fourStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < fourTime){
									cp4AbsenceCount++;
								}
							}
						}
					}else if(one&&two&&three&&!four&&!five&&!six&&!seven&&!eight){
						// Three periods are set, so counters four to eight never change here. The
						// counting below uses oneTime, twoTime and threeTime, like the other
						// branches.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				int threeStartTime = Integer.parseInt(class3Start.trim().substring(0,2))*60+Integer.parseInt(class3Start.trim().substring(3));
	    				int threeEndTime = Integer.parseInt(class3End.trim().substring(0,2))*60+Integer.parseInt(class3End.trim().substring(3));
	    				float oneMinutes = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(String.valueOf(percent)));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				float threeTime = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(percent));
	    				NumberFormat nf=NumberFormat.getInstance(); 
						nf.setMaximumFractionDigits(2);
	    				String st = nf.format(oneMinutes+0.005); 
	    				oneMinutes=Float.parseFloat(st); 
	    				float twoMinutes = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(String.valueOf(percent)));
	    				NumberFormat nf2=NumberFormat.getInstance(); 
						nf2.setMaximumFractionDigits(2);
	    				String st2 = nf2.format(twoMinutes+0.005); 
	    				twoMinutes=Float.parseFloat(st2); 
	    				float threeMinutes = (Float.parseFloat(String.valueOf(threeEndTime))-(Float.parseFloat(String.valueOf(threeStartTime))))*(Float.parseFloat(String.valueOf(percent)));
	    				NumberFormat nf3=NumberFormat.getInstance(); 
						nf3.setMaximumFractionDigits(2);
	    				String st3 = nf3.format(threeMinutes+0.005); 
	    				threeMinutes=Float.parseFloat(st3); 
						
		    			// Period one: the same four cases, compared against oneTime.
		    			if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(threeStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(threeStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
		    					cp3AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(threeEndTime)) - threeTime))){
		    						cp3AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
							if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(threeEndTime))){
								//this person left before this class ended - how much time has passed ended
								if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(threeStartTime)) + threeTime))){
									cp3AbsenceCount++;
								}
							}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(threeStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(threeEndTime))){
								//this person began and ended with this class - how about the time missed
								//if minutes between co and ci is less than the allowed minutes to be absent 
								//then we need to let the count go up
								//here we take the end time and subtract the start time to get the amount of
								//time in this class to start
								float amountOfMinutesInClass = Float.parseFloat(String.valueOf(threeEndTime))-Float.parseFloat(String.valueOf(threeStartTime));
								//here we subtract the co time from the ci time to get the amount of time the person
								//missed from the class
								float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
								//here we subtract the time missed from the time in class to get how much time the person
								//spent in class minus the amount of time they allowed to be absent
								float timeInClass = amountOfMinutesInClass-timeMissed;
								if(timeInClass < threeTime){
									cp3AbsenceCount++;
								}
							}
						}
						
					}else if(one&&two&&!three&&!four&&!five&&!six&&!seven&&!eight){
						// Two periods are set, so counters three to eight never change here. The
						// period rules match the eight-period branch.
						int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				int twoStartTime = Integer.parseInt(class2Start.trim().substring(0,2))*60+Integer.parseInt(class2Start.trim().substring(3));
	    				int twoEndTime = Integer.parseInt(class2End.trim().substring(0,2))*60+Integer.parseInt(class2End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				float twoTime = (Float.parseFloat(String.valueOf(twoEndTime))-(Float.parseFloat(String.valueOf(twoStartTime))))*(Float.parseFloat(percent));
	    				
		    			// Period one: the same four cases and boundaries as in the eight-period
		    			// branch.
		    			if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
						
						if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(twoStartTime))))){
			    		}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime))))){
						}else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(twoStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					cp2AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(twoEndTime)) - twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(twoEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(twoEndTime))){
		    					//this person left before this class ended - how much time has passed ended
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(twoStartTime)) + twoTime))){
		    						cp2AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(twoStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(twoEndTime)))){
			    					//this person began and ended with this class - how about the time missed
			    					//if minutes between co and ci is less than the allowed minutes to be absent 
			    					//then we need to let the count go up
			    					//here we take the end time and subtract the start time to get the amount of
			    					//time in this class to start
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(twoEndTime))-Float.parseFloat(String.valueOf(twoStartTime));
			    					//here we subtract the co time from the ci time to get the amount of time the person
			    					//missed from the class
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					//here we subtract the time missed from the time in class to get how much time the person
			    					//spent in class minus the amount of time they allowed to be absent
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < twoTime){
			    						cp2AbsenceCount++;
			    					}
							    }
		    				}
					}else if(one&&!two&&!three&&!four&&!five&&!six&&!seven&&!eight){
			    		// Only period one is set, so only cp1AbsenceCount can grow for a row with
			    		// a check-in.
			    		int oneStartTime = Integer.parseInt(class1Start.trim().substring(0,2))*60+Integer.parseInt(class1Start.trim().substring(3));
	    				int oneEndTime = Integer.parseInt(class1End.trim().substring(0,2))*60+Integer.parseInt(class1End.trim().substring(3));
	    				float oneTime = (Float.parseFloat(String.valueOf(oneEndTime))-(Float.parseFloat(String.valueOf(oneStartTime))))*(Float.parseFloat(percent));
	    				
	    				// A gap wholly outside period one counts nothing. Otherwise the same four
	    				// cases apply.
	    				if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))&&(Float.parseFloat(String.valueOf(ciTime)) < (Float.parseFloat(String.valueOf(oneStartTime))))){
		    			}else if((Float.parseFloat(String.valueOf(coTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))&&(Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime))))){
					    }else if(Float.parseFloat(String.valueOf(coTime)) < Float.parseFloat(String.valueOf(oneStartTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					cp1AbsenceCount++;
		    				}else if(Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(ciTime)) > (Float.parseFloat(String.valueOf(oneEndTime)) - oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}
		    			}else if(Float.parseFloat(String.valueOf(coTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(coTime)) <= Float.parseFloat(String.valueOf(oneEndTime))){
		    				if(Float.parseFloat(String.valueOf(ciTime)) > Float.parseFloat(String.valueOf(oneEndTime))){
		    					if((Float.parseFloat(String.valueOf(coTime)) < (Float.parseFloat(String.valueOf(oneStartTime)) + oneTime))){
		    						cp1AbsenceCount++;
		    					}
		    				}else if((Float.parseFloat(String.valueOf(ciTime)) >= Float.parseFloat(String.valueOf(oneStartTime))&&Float.parseFloat(String.valueOf(ciTime)) <= Float.parseFloat(String.valueOf(oneEndTime)))){
			    					float amountOfMinutesInClass = Float.parseFloat(String.valueOf(oneEndTime))-Float.parseFloat(String.valueOf(oneStartTime));
			    					float timeMissed = Float.parseFloat(String.valueOf(ciTime))-Float.parseFloat(String.valueOf(coTime));
			    					float timeInClass = amountOfMinutesInClass-timeMissed;
			    					if(timeInClass < oneTime){
			    						cp1AbsenceCount++;
			    					}
    							}
	    					}
	    			}
				}
			}
			
			//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
			//the following logic will determine if we should show these students for the given day
			//%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
			boolean absentToday = false;
			//get the daily picks record that was picked, gets the highest number of absences
			//and if that matches the number of absences for today we will want to show this individual record
			//otherwise we are not interested in it
			for(int x = 0;x < apgb.getDetailDataRows().size();x++){
				// Column 0 of every row, after scrub, is compared as a string with dateEnd in
				// MM/dd/yyyy form, so the two must match exactly. This scan covers every detail
				// row, including rows dropped earlier by a skip code and rows that added nothing
				// to any period.
				String compareDate = StringUtil.scrub(((Vector)apgb.getDetailDataRows().get(x)).get(0).toString());
				if(compareDate.equals(dateEnd)){
					// Setting x past the size ends the loop on the first row whose date matches,
					// so absentToday stays true. When no row matches, the last row leaves it
					// false. When the row list is empty the loop does not run and absentToday
					// stays false, so nothing is returned.
					x=apgb.getDetailDataRows().size()+100;
					absentToday = true;
				}else{
				absentToday = false;}
			}
			int theBiggest = 0;
			// getTheBiggest receives all eight counts. The matched period is returned only when
			// its count also equals this value.
			theBiggest = getTheBiggest(cp1AbsenceCount,cp2AbsenceCount,cp3AbsenceCount,cp4AbsenceCount,cp5AbsenceCount,cp6AbsenceCount, cp7AbsenceCount, cp8AbsenceCount);
			// Periods are tried in order from one to eight, and only the first period whose count
			// equals numberAbsences is looked at. If that period fails the absentToday test or the
			// theBiggest test, the later periods are never tried, even when one of them has the
			// same count, and the empty Vector at the end is returned. Example: counts
			// 2,2,0,0,0,0,0,0 with "absences" of "2" are decided by period one alone.
			// numberAbsences is trimmed and parsed again on every comparison. A value that is not
			// a whole number throws NumberFormatException here. A requested count of 0 matches the
			// first period that had no hits.
			if(cp1AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				if(absentToday){
					if(cp1AbsenceCount == theBiggest){
						// The result always holds all eight counts in period order, not only the
						// matching period. A zero count becomes an empty string. The Vector starts
						// with capacity 1 and grows by one element at a time.
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp2AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// This is the same test as for period one. It is reached only when period one's
				// count differs from numberAbsences.
				if(absentToday){
					if(cp2AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp3AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// Reached only when periods one and two did not match numberAbsences.
				if(absentToday){
					if(cp3AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp4AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// Reached only when periods one to three did not match numberAbsences.
				if(absentToday){
					if(cp4AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp5AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// Reached only when periods one to four did not match numberAbsences.
				if(absentToday){
					if(cp5AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp6AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// Reached only when periods one to five did not match numberAbsences.
				if(absentToday){
					if(cp6AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp7AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// Reached only when periods one to six did not match numberAbsences.
				if(absentToday){
					if(cp7AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}else if(cp8AbsenceCount == Integer.parseInt(numberAbsences.trim())){
				// The last chance: reached only when periods one to seven did not match
				// numberAbsences.
				if(absentToday){
					if(cp8AbsenceCount == theBiggest){
						Vector returnVec = new Vector(1,1);
						returnVec.addElement((cp1AbsenceCount == 0 ? "" : String.valueOf(cp1AbsenceCount)));
						returnVec.addElement((cp2AbsenceCount == 0 ? "" : String.valueOf(cp2AbsenceCount)));
						returnVec.addElement((cp3AbsenceCount == 0 ? "" : String.valueOf(cp3AbsenceCount)));
						returnVec.addElement((cp4AbsenceCount == 0 ? "" : String.valueOf(cp4AbsenceCount)));
						returnVec.addElement((cp5AbsenceCount == 0 ? "" : String.valueOf(cp5AbsenceCount)));
						returnVec.addElement((cp6AbsenceCount == 0 ? "" : String.valueOf(cp6AbsenceCount)));
						returnVec.addElement((cp7AbsenceCount == 0 ? "" : String.valueOf(cp7AbsenceCount)));
						returnVec.addElement((cp8AbsenceCount == 0 ? "" : String.valueOf(cp8AbsenceCount)));
						return returnVec;
					}
				}
			}
		}
		// This is reached when the detail rows are null, when no period count equals
		// numberAbsences, or when the first matching period fails the absentToday or theBiggest
		// test. Callers get an empty Vector here, never null.
		return new Vector();
    }


}
