/*
 * Builds the data for a detention notice letter from a discipline record: a one-row PamsData table
 * with eight columns, covering the student's name, address, reference number, detention schedule,
 * disciplinarian, phone, sponsor name and today's date. Either constructor stores the record and
 * parameters, wraps the connection and runs generateData at once. generateData looks up the
 * student and sponsor row and formats the address. It calls getDetention to turn the record's date
 * range, weekday letters and daily times into text, and getDetention uses convertTime for each
 * time. Callers then read the table through getData.
 */
package TalveLio.discipline;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** Class for printing Detention Letter for Dev disc with student demo area.
 */

public class diPrintDetNotification
{
	/**
	 * Source of the student id, name, reference number, disciplinarian id and every detention
	 * schedule field read below.
	 */
	private disciplineRecord _REC = null;
	private PamsData pd = null;
	/**
	 * May carry "year", "district" and "school"; a missing district or school falls back to the
	 * record's own value.
	 */
	private HashMap _PARAM = null;
	private PCLDataLink dlink = null;
	/**
	 * User context; it is null after the first constructor until generateData replaces it with a
	 * new secAdd.
	 */
	private secAdd sa = null;
	private final String VERSION = "11.19.2015 ML";
	
	
	/**
	 * Any exception from setup or generateData is only logged, and getData then returns null.
	 */
	public diPrintDetNotification(disciplineRecord rec, HashMap param, Connection con)
	{
		_REC = rec;
		_PARAM = param;
		try
		{
			dlink = new PCLDataLink(con);
			generateData();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace("", "diPrintNotification", "" , e.getStackTrace());
		}
		
	}
	
	public diPrintDetNotification(disciplineRecord rec, HashMap param, Connection con, secAdd sa)
	{
		_REC = rec;
		_PARAM = param;
		this.sa = sa;
		try
		{
			dlink = new PCLDataLink(con);
			generateData();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "diPrintNotification", "" , e.getStackTrace());
		}
		
	}
	
	private void generateData() throws Exception
	{
		Connection con = dlink.getConnection();
		miscLogFile.log(sa != null ? sa.getUserName() : "", "diPrintNotification", "Version: " + getVersion());
		
		String _YEAR = "";
		String _DISTRICT = "";
		String _SCHOOL = "";
		// The address formatting and the logging calls below receive sa, so it is given a value
		// here.
		if(sa == null) sa = new secAdd();
		
		
		
		try
		{
			// A missing "year" key makes toString throw, leaving _YEAR as the empty string that is
			// then bound into the query and passed to the calendar check.
			_YEAR= _PARAM.get("year").toString();
		}
		catch(Exception e)
		{
			System.out.println("Error with YEAR : " + e.getMessage());
		}
		
		try
		{
			// A missing key makes toString throw a NullPointerException, and that is how the
			// fallback to the record's district is reached.
			_DISTRICT = _PARAM.get("district").toString();
		}
		catch(Exception e)
		{
			_DISTRICT = _REC.getDistrict();
		}
		
		try
		{
			_SCHOOL = _PARAM.get("school").toString();
		}
		catch(Exception e)
		{
			_SCHOOL = _REC.getSchool();
		}
		
		
		
		// Joins the student row with the sponsor row of the same year, district and school; both
		// phone columns are trimmed in SQL.
		String SelectS = "SELECT stethnic, stgender, stbirthdate, staddress1, staddress2,stcity, ststate, stzip, staddressaduuid, btrim(spphone1) as phone, btrim(spphone2) as phone2, spname ";
		
		SelectS = SelectS + "FROM stu0001, sponsor ";
		SelectS = SelectS + "WHERE stsidno = ? ";
		SelectS = SelectS + "AND styear = ? and spyear=styear " ;
		SelectS = SelectS + "AND stdistrict = ? AND spdistrict=stdistrict ";
		SelectS = SelectS + "AND stschool = ? AND spschool=stschool ";
		String stSchool;
		// A school parameter of "700" is replaced by the record's school for this lookup; any
		// other value is used as given.
		if (!_SCHOOL.equals("700") )
		{
			stSchool = _SCHOOL;
		}
		else
		{
			stSchool = _REC.getSchool();
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			ps = con.prepareStatement(SelectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, String.valueOf(_REC.getSidno()));
			ps.setString(2, _YEAR);
			ps.setString(3, String.valueOf(_DISTRICT));
			ps.setString(4, String.valueOf(stSchool));
	 		// If preparing or executing fails, rs stays null, so rs.first() below throws and the
	 		// catch leaves address, phone and sponsor name empty.
	 		rs = ps.executeQuery();
	    }
		catch (Exception e)
		{
		}
		
		String street = "";
		String city = "";
		String state = "";
		String zip = "";
		String phone = "";
		String school8 = "";
		String apt = "";
		String stAddUUID = "";
		String address = "";
		AddressRecord addr = new AddressRecord();
		
		try
		{
			// Only the first matching row is read.
			if(rs.first())
			{
				street = StringUtil.scrub(rs.getString("staddress1"));
				apt = StringUtil.scrub(rs.getString("staddress2"));
				city = StringUtil.scrub(rs.getString("stcity"));
				state = StringUtil.scrub(rs.getString("ststate"));
				zip = StringUtil.scrub(rs.getString("stzip"));
				stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
				
				PCLCheckParam checkParam = new PCLCheckParam(dlink);
				// A district setting of "true" (in any case) formats the address from its UUID;
				// any other value builds it from the raw student columns.
				String newAdd =  checkParam.checkParam(_DISTRICT, "stuMaster", "syaddress");
				
				if(newAdd.equalsIgnoreCase("true"))
				{	
					address = getAddressData.getAddressFormat(sa, dlink, stAddUUID);		//this is the new address	
				}
				else
				{
					addr.setAdstreetname(street);
					addr.setAdsubstreet1(apt);
					addr.setAdcity(city);
					addr.setAdprovincestate(state);
					addr.setAdzip(zip);
					address = (getAddressData.getAddressFormat(sa, addr));
				}
				
				// The two phone columns are joined into one string before formatting.
				phone = StringUtil.formatPhone(rs.getString("phone") + rs.getString("phone2") );
				school8 = StringUtil.scrub(rs.getString("spname"));
			}
		}
		catch(Exception e)
		{
		
		}
		try
		{
			rs.close();
		}
		catch(Exception e){}
		try
		{
			ps.close();
		}
		catch(Exception e){}
		
		String name = StringUtil.scrub(_REC.getFirstName()) + " " + StringUtil.scrub(_REC.getLastName());
		
		
	// must remove middle name	
		if(name.length() > 22)
		{
			String firstt = "";
			firstt = StringUtil.scrub(_REC.getFirstName());
			java.util.StringTokenizer tokenizer = 
				 new java.util.StringTokenizer(firstt," ");
			
			name = tokenizer.nextToken() + " " + StringUtil.scrub(_REC.getLastName());
		}
		SimpleDateFormat dateFormat  = new SimpleDateFormat("MM/dd/yyyy");
		String currentdate = dateFormat.format(new Date());
		String gDetention="";
		// Any failure while building the schedule leaves the detention text empty rather than
		// stopping the letter.
		try
		{
			gDetention = getDetention(_YEAR);	
		}
		catch(Exception e){}
		
		
		try
		{
				
			
			// Column names; the row built below must add its values in exactly this order, one per
			// name.
			Vector he = new Vector();
			he.add("studentName");
			he.add("address1");
			he.add("refno");
			he.add("detentionTime");
			he.add("principal");
			he.add("phone");
			he.add("spname");
			he.add("currentdate");
			
			Vector printTableV  = new Vector();
			Vector tmpV = new Vector();
			
			tmpV.add(name);
			tmpV.add(address);
			tmpV.add(StringUtil.scrub(_REC.getRefNum()));
			tmpV.add(gDetention);
			
			HashMap staffHM = new HashMap();
			// The "principal" column is filled with the disciplinarian's full name, requested in
			// "FL" order.
			staffHM.put("staffid", _REC.getDisciplinarianID());
			staffHM.put("district", _DISTRICT);
			staffHM.put("order", "FL");
			
			String fullName = discUtil.getStaffFullName(con, staffHM, sa);
			tmpV.add(fullName);
			
			tmpV.add(phone);
			tmpV.add(school8);
			tmpV.add(currentdate);
			
			printTableV.add(tmpV);
			
			pd = new PamsData(he, printTableV);
			
			
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "diPrintDetNotification", "" , e.getStackTrace());
		}
	}
	
	
	
	/**
	 * Walks the calendar from the start date to the end date, one day at a time. It lists each
	 * open school day whose weekday letter is in the record's day string and that is not an
	 * excluded date, and it stops once the requested number of days is listed. The detention room
	 * is appended at the end.
	 */
	private String getDetention(String year) throws Exception
	{
		String info= "";
		
	
	    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
	    CheckInstructionalDay myGid = new CheckInstructionalDay(dlink.getConnection());
	    
		String begindate = StringUtil.scrub(_REC.getDidetendfrom());
		String stopdate = StringUtil.scrub(_REC.getDidetendto());
		String numDays  = StringUtil.scrub(_REC.getDetDays());
		String dows = StringUtil.scrub(_REC.getDidows());
		// An empty or non-numeric day count throws here, so the caller's detention text stays
		// empty.
		int refDays = Integer.parseInt(numDays);
		int countDays = 0;
		boolean eDate1B= false;
		boolean eDate2B= false;
		boolean eDate3B= false;
		
		String detExcludeDate1 = StringUtil.scrub(_REC.getDiDetExcluceDate1());
		Date eDate1 = null;
		
		try
		{
			// An unparsable exclusion date sets its flag to true, the same state as an exclusion
			// already used, so it never matches a day.
			eDate1 = sdf1.parse(detExcludeDate1);
		}
		catch(Exception e)
		{
			eDate1 = null;
			eDate1B= true;
		}
		
		String detExcludeDate2 = StringUtil.scrub(_REC.getDiDetExcluceDate2());
		Date eDate2 = null;
		
		try
		{
			eDate2 = sdf1.parse(detExcludeDate2);
		}
		catch(Exception e)
		{
			eDate2 = null;
			eDate2B= true;
		}
		
		String detExcludeDate3 = StringUtil.scrub(_REC.getDiDetExcluceDate3());
		Date eDate3 = null;
		
		try
		{
			eDate3 = sdf1.parse(detExcludeDate3);
		}
		catch(Exception e)
		{
			eDate3 = null;
			eDate3B= true;
		}
		
		// Without both range ends there is no schedule, and an empty string is returned.
		if(begindate.equals("") || stopdate.equals(""))
		{
			return info;
		}
		
		Date datestart = null;
		Date dateend = null;
		
		try
		{
			Date tempS = sdf1.parse(begindate);
			Date tempE = sdf1.parse(stopdate);
			datestart = tempS;
			dateend = tempE;
		}
		catch(Exception e)
		{
			
		}
		// Both date formats are tried, and the second wins when it parses; if neither parses,
		// datestart stays null and cal.setTime throws.
		try
		{
			Date tempS = sdf2.parse(begindate);
			Date tempE = sdf2.parse(stopdate);
			datestart = tempS;
			dateend = tempE;
		}
		catch(Exception e){}
		
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(datestart);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(dateend);
		
		String sMonB = convertTime(StringUtil.scrub(_REC.getDimonstart()));
		String sMonE = convertTime(StringUtil.scrub(_REC.getDimonend()));
		String sTueB = convertTime(StringUtil.scrub(_REC.getDituestart()));
		String sTueE = convertTime(StringUtil.scrub(_REC.getDitueend()));
		String sWedB = convertTime(StringUtil.scrub(_REC.getDiwedstart()));
		String sWedE = convertTime(StringUtil.scrub(_REC.getDiwedend()));
		String sThuB = convertTime(StringUtil.scrub(_REC.getDithustart()));
		String sThuE = convertTime(StringUtil.scrub(_REC.getDithuend()));
		String sFriB = convertTime(StringUtil.scrub(_REC.getDifristart()));
		String sFriE = convertTime(StringUtil.scrub(_REC.getDifriend()));
		String sSatB = convertTime(StringUtil.scrub(_REC.getDisatstart()));
		String sSatE = convertTime(StringUtil.scrub(_REC.getDisatend()));
		
		
		while(cal.before(cal2) || cal.equals(cal2))
		{
			//if counted at or more than refdays
			if(countDays >= refDays)
			{
				// if they are equal then all requested days are listed
				if(countDays == refDays)
				{
					break;
				}
				else
				{
					//increment 1 and continue w/o adding
					cal.add(Calendar.DATE, 1);
					continue;
				}
			}
			
			// skip days reported as closed
			if(myGid.checkDay(cal.getTime(),StringUtil.scrub(_REC.getSchool()), StringUtil.scrub(_REC.getDistrict()),
					StringUtil.scrub(year)) == 1)
			{
				cal.add(Calendar.DATE, 1);
				continue;
			}
				

			
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE, M/dd");
			
			Date currDate = cal.getTime();
			String CurrDay = sdf.format(cal.getTime());
			
			int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
			
			boolean test = true;
			
			// Each exclusion date removes at most one day; the exact Date comparison matches
			// because cal keeps the midnight time of the parsed start date.
			if((!eDate1B) && eDate1.equals(currDate))
			{
				test = false;// so we skip it
				eDate1B = true;
			}
			
			if((!eDate2B) && eDate2.equals(currDate))
			{
				test = false;// so we skip it
				eDate2B = true;
			}
			
			if((!eDate3B) && eDate3.equals(currDate))
			{
				test = false;// so we skip it
				eDate3B = true;
			}
			
			if (test)
			{
				// Weekday letters are M, T, W, R, F and S for Saturday; Sunday has no case, so it
				// is never listed.
				switch (dayofWeek)
				{
					case Calendar.MONDAY:
					{
						 if(dows.contains("M"))
						 {
						 	// With dows "MW", a count of 2 and 11/16 to 11/20 where 11/16 is a
						 	// Monday, the text lists Monday 11/16 and Wednesday 11/18; Tuesday has
						 	// no letter, and the loop breaks once the count reaches 2.
						 	info += "" + CurrDay + " from " + sMonB + " to " + sMonE + " ";
						 	countDays++;	
						 }
						break;
					}
					case Calendar.TUESDAY:
					{
						if(dows.contains("T"))
						 {
						 	info += "" + CurrDay + " from " + sTueB + " to " + sTueE + " ";
						 	countDays++;
						 }
						break;
					}
					case Calendar.WEDNESDAY:
					{
						 if(dows.contains("W"))
						 {
						 	info += "" + CurrDay + " from " + sWedB + " to " + sWedE + " ";
						 	countDays++;
						 }
						break;
					}
					case Calendar.THURSDAY:
					{
						 if(dows.contains("R"))
						 {
						 	info += "" + CurrDay + " from " + sThuB + " to " + sThuE + " ";
						 	countDays++;
						 }
						break;
					}
					case Calendar.FRIDAY:
					{
						if(dows.contains("F"))
						 {
						 	info += "" + CurrDay + " from " + sFriB + " to " + sFriE + " ";
						 	countDays++;
						 }
						break;
					}
					case Calendar.SATURDAY:
					{
						if(dows.contains("S"))
						 {
						 	info += "" + CurrDay + " from " + sSatB + " to " + sSatE + " ";
						 	countDays++;
						 }
						break;
					}
				}
			}
			cal.add(Calendar.DATE, 1);
			
		}
		// If the location variable has a value then we want this to be shown in the letter
		Object detloc = StringUtil.scrub(_REC.getDidetendroom());
		// The room is added once, after all days, as " in <room>".
		if (detloc != null)
		{
			if (! detloc.toString().trim().equals(""))
			{
				info += " in " + detloc.toString().trim();
			}
		}
		return info;
	} // end getDetention
	
	
	/**
	 * Turns a 24-hour "H:MM" or "HH:MM" time into "hh:mm" with "a" or "p": "15:30" gives "03:30p",
	 * "9:05" gives "09:05a", "12:00" gives "12:00p". Input with no colon at position 1 or 2 gives
	 * "".
	 */
	private String convertTime(String sTime) throws Exception
	{
		int nTime = sTime.indexOf(":");
		if (nTime != 1 &&  nTime != 2)
		{
			return "";
		}
		if (nTime == 1)
		{
			sTime = "0" + sTime;
		}
		String sReturn = "";
		String sHour = "";
		String sAP = "";
		sTime = StringUtil.scrub(sTime);
		int nHour = 0;
		try
		{
			// If the hour is not numeric, nHour stays 0 and the result reads "00:..a".
			nHour = Integer.parseInt(sTime.substring(0,2));
		}
		catch (NumberFormatException e)
		{
			
		}
		
		if (nHour > 9 && nHour < 12)
		{
			sHour = Integer.toString(nHour);
			sAP = "a";
		}
		else
		{
			if (nHour < 10)
			{
				sHour = "0" + Integer.toString(nHour);
				sAP = "a";
			}
			else
			{
				if (nHour > 12)
				{
					nHour = nHour - 12;
					if (nHour < 10)
					{
						sHour = "0" + Integer.toString(nHour);
					}
					else
					{
						sHour = Integer.toString(nHour);
					}
					sAP = "p";
				}
				else
				{
					if (nHour == 12)
					{
						sAP = "p";
						sHour = "12";
					}
				}
			}
			
		}
		// The minutes are taken from characters 3 and 4 of the zero-padded time, so at least two
		// digits must follow the colon or substring throws.
		sReturn = sHour + ":" + sTime.substring(3,5) + sAP;

		return sReturn;
	}
	
	/**
	 * This is null when the constructor's setup or generateData failed before the table was built.
	 */
	public PamsData getData()
	{
		return pd;
	}
	
	
	
	public String getVersion()
	{
		return VERSION;
	}
}
