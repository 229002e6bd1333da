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
			
			if(!excAgeS.equals("99"))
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
	
}
