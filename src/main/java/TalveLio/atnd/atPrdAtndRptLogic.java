package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.text.NumberFormat;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class atPrdAtndRptLogic
{ 
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{  
		PamsData pd = new PamsData();
		try 
		{ 
			miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "getData - " + new Date());
			String perm = getPermissions(param, sa);
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "[PERMISSIONS - " + perm +"]");
			String mode = (String)param.get("mode");
			if(mode.equals("GET")) 
			{  
				if(!perm.equals("NA")) {
					pd = getCount(con, param, sa);
				} 
			}
			else if(mode.equals("UPDATE")) 
			{ 
				if(!perm.equals("NA")) {
					pd = getPopupData(con, param, sa);
				}
			} 
		}catch (Exception e) 
		{   
			miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
		}
		return pd;
	}
	
	private static PamsData getCount(Connection con, HashMap param, secAdd sa)
	{ 
		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		String _EMPTY = "''";
		try
		{ 
			PCLDataLink dlink = new PCLDataLink(con);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");;
			
			Vector uTabs = new Vector();
			String year = "";
			String district = "";
			String schoolList = _EMPTY;
			String gradeList = _EMPTY;
			String skipCd = _EMPTY;
			String excAgeS = "";
			boolean printOver = true;
			boolean printEqual = false;
			boolean excAgeBool = false;
			Date startD = null;
			Date endD = null;
			
			try
			{
				uTabs = (Vector)param.get("tabs");
			} catch(Exception e) {}	
			
			try{ year = StringUtil.scrub(param.get("year").toString()); }catch(Exception e){ year = sa.getCurrentYear(); }
	 		try{ district = StringUtil.scrub(param.get("district").toString()); 
	 		}catch(Exception e){ district = sa.getDistrict(); }
	 		try{ schoolList = TalveLio.misc.StringUtil.formatCSV((String)param.get("school")); }catch(Exception e){ schoolList = _EMPTY; }
	 		try{ gradeList = TalveLio.misc.StringUtil.formatCSV((String)param.get("grade")); }catch(Exception e){ gradeList = _EMPTY; }
	 		try{ printOver = (Boolean)param.get("printOver");}catch(Exception e){ printOver = true; }
	 		try{ printEqual = (Boolean)param.get("printEqual");}catch(Exception e){ printEqual = false; }
	 		try{ startD = (Date)param.get("startD");}catch(Exception e){ startD = new Date(); }	
	 		try{ endD = (Date)param.get("endD");}catch(Exception e){ endD = new Date(); }	
	 		try{ excAgeS = StringUtil.scrub((String)param.get("excludeage"));}
			catch(Exception e){ excAgeS = ""; }	
			
			if(!excAgeS.equals("99") && !excAgeS.equals(""))
			{
				excAgeBool = true;
			}
			
			try{ skipCd = TalveLio.misc.StringUtil.formatCSV((String)param.get("skipCodes")); }catch(Exception e){ skipCd = _EMPTY; }
	 		Vector skipCdV = new Vector();
	 		if(skipCd.equals(_EMPTY)) {
	 			skipCdV.add("*");
	 		} else {
	 			String[] skipCdS = skipCd.split(",");
	 			for(int code = 0; code < skipCdS.length; code++)
	 			{
	 				skipCdV.add(StringUtil.scrub(skipCdS[code].replace("'","")));
	 			}
	 		}	
			
			retPD.set_HEADER(uTabs);
	 	    
			Vector schoolV = new Vector();
			Vector gradeV = new Vector();
			if(!schoolList.equals(_EMPTY)){
				schoolV = csvValues(schoolList);
			}
			if(!gradeList.equals(_EMPTY)){
				gradeV = csvValues(gradeList);
			}
			// quote characters are doubled so that the values stay inside their SQL literals
			String sql = "SELECT DISTINCT (stu0001.recnum) as strecnum, styear, stdistrict, stlname, stfname, stmidname, stgrade, sthomeroom, stsidno, stschool, stbirthdate FROM attendance, stu0001 " +
	 		 "WHERE stdistrict = '" + district.replace("'", "''") + "' ";
			 if(!schoolList.equals(_EMPTY)){
				 sql = sql + "AND stschool IN ("+placeholders(schoolV.size())+") ";
			 }		
			 sql = sql + "AND styear = '"+year.replace("'", "''")+"' AND stschool = atschool "+
			 "AND stdistrict = atdistrict AND stlcode IS NULL AND stsidno = atsidno ";
			 if(!gradeList.equals(_EMPTY)){
				 sql = sql + "AND stgrade IN ("+placeholders(gradeV.size())+") ";
			 }		
			 sql = sql + " AND atrecdate >= '" + sdf.format(startD) + "' " +
			 "AND atrecdate <= '" + sdf.format(endD) + "' "+
			 "ORDER BY stlname, stfname, stmidname";

			try
			{
				ResultSet rs = null;
				miscLogFile.log(sa.getUserName(), "atPrdAtndRptLogic", "<SQL atPrdAtndRptLogic> "+sql);
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				int idx = 1;
				for(int i = 0; i < schoolV.size(); i++)
				{
					ps.setString(idx++, (String)schoolV.get(i));
				}
				for(int i = 0; i < gradeV.size(); i++)
				{
					ps.setString(idx++, (String)gradeV.get(i));
				}
				rs = ps.executeQuery();
				if(rs.last())
				{
					Vector headerV = new Vector();
					headerV.add("SCHOOL"); 	headerV.add("NAME"); 	headerV.add("SID"); 	headerV.add("grade"); 	headerV.add("HOMEROOM");
					headerV.add("1ST"); 	headerV.add("2ND"); 	headerV.add("3RD"); 	headerV.add("4TH"); 	headerV.add("5TH"); 	
					headerV.add("6TH"); 	headerV.add("7TH"); 	headerV.add("8TH"); 	headerV.add("styear");	headerV.add("stdistrict");
					headerV.add("strecnum");
				
					pd.set_HEADER(headerV);

					//CREATE CALENDAR HASHMAP
					HashMap calHM = new HashMap();
					rs.beforeFirst();
	            	while(rs.next())
		            {
        			 boolean use = true;
					String strecnum = StringUtil.scrub(rs.getString("strecnum"));
					String styear = StringUtil.scrub(rs.getString("styear"));
					String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
		 		    String school = StringUtil.scrub(rs.getString("stschool"));
		 		    String sidno = StringUtil.scrub(rs.getString("stsidno"));
		 		    String grade = StringUtil.scrub(rs.getString("stgrade"));
		 		    String fname = StringUtil.scrub(rs.getString("stfname"));
		 		    String midName = StringUtil.scrub(rs.getString("stmidname"));
		 		    String lname = StringUtil.scrub(rs.getString("stlname"));
		 		    String name = lname + ", " + fname + " " + midName;
		 		    String hmrm = StringUtil.scrub(rs.getString("sthomeroom"));
		 		    String startS = sdf.format(startD);
		 		    String endS = sdf.format(endD);
		 		    if(excAgeBool)
		 		    {
		 		    	String ageS = age(StringUtil.scrub(rs.getString("stbirthdate")));
		 		    	int age = Integer.parseInt(ageS);
		 		    	int excAge = Integer.parseInt(excAgeS);
		 		    	if(age >= excAge)
		 		    	{
		 		    		use = false;
		 		    	}
		 		    }
		 		   if(use)
		 		   {
		 			 SchoolCalendar sc;
		 			 if(calHM.containsKey(district+school+year))
		  				{
		  					sc = ((SchoolCalendar)(calHM.get(district+school+year)));
		  				}	
		  				else
		  				{
		  					sc = new SchoolCalendar(con, district, school, year);
		  					calHM.put(district+school+year, sc);
		  				}
					AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno, startS, endS, skipCdV, null, null, sc, false, true);
					 param.put("AttendanceByDay", abd);
					param.put("sidno", sidno);
					param.put("school", school);
					param.put("skipCdV", skipCdV);
					Vector v = new Vector(); 
		 		    v.add(school); 
		 			v.add(name);
		 		  	v.add(sidno);
		 		    v.add(grade);
		 		    v.add(hmrm);
		 			if(printEqual)
		 			{
		 				Vector abs = new Vector();
		 				try
		 				{
		 					abs = calculateAbsencesEqual(param, sa);
		 					if(abs.size() > 0) //We have exceeded the absences!
			 				{
			 					appendSchedInfo(con, param, abs, sa);
			 					v.addAll(abs);
			 				}
		 					else
		 					{
		 						continue;
		 					}
		 				}
		 				catch(Exception e)
		 				{
		 					miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
		 					continue;
		 				}
		 			}
		 			else
		 			{
		 				Vector abs = new Vector();
		 				try
		 				{
		 					abs = calculateAbsences(param, sa);
		 					if(abs.size() > 0) //We have exceeded the absences!
			 				{
								appendSchedInfo(con, param, abs, sa);
			 					v.addAll(abs);
			 				}
	 						else
	 						{
	 							continue;
	 						}
		 				}
		 				catch(Exception e)
		 				{
		 					miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
		 					continue;
		 				}
		 			}
					v.add(styear);
					v.add(stdistrict);
					v.add(strecnum);
					 pd.addRow(v);	 
		 		   }
		            }
				} 
			}
			catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
					} 
			
			Vector header = new Vector();
			header.add("Main");
			
			retPD.set_HEADER(header);
			retPD.get_ROWS().add(pd);
		}catch(Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
		}
		return retPD;
	}
	
	private static PamsData getPopupData(Connection con, HashMap param, secAdd sa)
	{ 
		PamsData pd = new PamsData();
		try{
			
			Vector headers = new Vector();
			headers.add("SCHOOL");
			headers.add("NAME");
			headers.add("SIDNO");
			headers.add("GRADE");
			headers.add("COURSE");
			headers.add("CREDIT");
			headers.add("CODE");
			headers.add("STATE");
			
			
			pd.set_HEADER(headers);	
			Vector data = new Vector();
			data.add(StringUtil.scrub((String)param.get("school")));
			data.add(StringUtil.scrub((String)param.get("name")));
			data.add(StringUtil.scrub((String)param.get("sidno")));
			
			Vector corInfo = getCourseInformation(con, param, sa);
			if(corInfo == null || corInfo.isEmpty())
			{
				data.addAll(new Vector(Arrays.asList("", "", "", "", "")));
			}
			else
			{
				data.addAll(corInfo);
			}
			
			pd.addRow(data);
		}
		catch(Exception e) 
		{
			pd = null;
		}
			return pd;
	}
	
	public static boolean checkTime(String start, String end, String percent, String value, secAdd sa)
	{
		boolean reject = false;
		try
		{
			int startI = 0;
			int endI = 9999;
			int valueI = 0;
			float absPercentage = 0.00f;
			
			try
			{
				startI = Integer.parseInt(start.replaceAll(":", ""));
			}
			catch(Exception e)
			{
			}
			try
			{
				endI = Integer.parseInt(end.replaceAll(":", ""));
			}
			catch(Exception e)
			{
			}
			try
			{
				valueI = Integer.parseInt(value);
			}
			catch(Exception e)
			{
			}
			
			try
			{
				absPercentage = (endI - startI) * Float.parseFloat(percent);
			}
			catch(Exception e)
			{
			}
			
			if(valueI >= startI)
			{
				reject = false;
			}
			else if((startI <= valueI) && (endI >= valueI))
			{
				reject = true;
			}
			else if(valueI < (startI+absPercentage))
			{
				reject = true;
			}
			else
			{
				reject = false;
			}
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "atPrdAtndRptLogic","",e.getStackTrace());
		}
		return reject;
	}
	
	private static Vector csvValues(String csv)
	{
		Vector values = new Vector();
		String[] parts = csv.split(",");
		for(int i = 0; i < parts.length; i++)
		{
			values.add(StringUtil.scrub(parts[i].replace("'", "")));
		}
		return values;
	}
	
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++)
		{
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
	
	public static boolean hasTime(String time)
	{
		boolean has = false;
		String value = StringUtil.scrub(time.replaceAll(":", ""));
		
		if((!value.equals("0000")) && (!value.equals("")))
		{
			has = true;
		}
		else
		{
			has = false;
		}
		return has;
	}	
	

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

	/**
	 * The cursor is scrollable so callers can use first() and last(); params are bound as strings
	 * in order, so the array must match the placeholders one for one.
	 */
	private static ResultSet executeQuery(Connection con, String sql, String... params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try
		{
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(ps.executeQuery());
			return crs;
		}
		finally
		{
			ps.close();
		}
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
	}

//end getTheBiggest
	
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
	}

//end getCourseInformation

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
	}

//end getPermissions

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
	}

//end age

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
    }
}
