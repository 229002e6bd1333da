package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Works out fiscal-year labels from today's date, a start month and the sponsor country. Two-digit
 * forms look like "2324"; four-digit forms look like "2023".
 */
public class getCurrYear
{
	public getCurrYear(Connection rcon)
	{
		con = rcon;
		// A single data link is built here and shared by every instance method.
		dlink = new PCLDataLink(con);
	}// end getCurrYear
	
	
	/**
	 * @return String in format of yyyy starting in year ending in year you are running in.
	 */
	public String getPrevDate()
	{
		String year = "";
		Date currDate = null;
		GregorianCalendar testDate = new GregorianCalendar(); // today
		
		
		try
		{	
			//get date DB thinks it is
		String dateSql = "select current_date";
			//run that sql and set results from the previous sql statement
			ResultSet dateRs = dlink.executeQuery(dateSql,false);
			if(dateRs.first())
			{
				currDate = dateRs.getDate(1);
				testDate.setTime(currDate); //set date as what DB thinks is right date. 
				// The label is taken from the date one year before the database's current date.
				// For example, 2024-03-10 becomes 2023-03-10, which gives "2223".
				testDate.add(Calendar.YEAR,-1); // set the date back a year
				currDate = testDate.getTime(); //change back to java.util.Date form
			}	
		}catch(Exception e){ e.printStackTrace(); }
		
		
		
		SimpleDateFormat yearformat = new SimpleDateFormat("yy");
			SimpleDateFormat monthformat = new SimpleDateFormat("M");
			SimpleDateFormat dayformat = new SimpleDateFormat("d");
			
		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		String daystr = dayformat.format(currDate);
			// this is just good ol' day, month nad year stuff. 
			 
			int yearint = Integer.parseInt(yearstr); //yy
			int monthint = Integer.parseInt(monthstr); //m
			int dayint = Integer.parseInt(daystr); //dd
		
			
			// For July 15 onward this test is also true, so the next block must stay after it to
			// overwrite the result.
			if( (monthint == 7  && dayint < 15) ||  monthint < 8  ) 
			{
				String curryr = Integer.toString(yearint);
				String lastyr = Integer.toString(yearint-1);
	
				//check the length of year to make sure is still 2 digits
				int curlen = curryr.length();
				int laslen = lastyr.length();
				// "yy" formatting then parseInt drops a leading zero, so 5 is padded back to "05".
				for(int i=1; i<=2-curlen; i++){
					curryr = "0" + curryr;
				}//end for

				for(int i=1; i<=2-laslen; i++){
					lastyr = "0" + lastyr;
				}//end for		
			
				year = lastyr + curryr;
			}
			// July 15 onward and August onward give current+next. For example, an adjusted date of
			// 2023-09-01 gives "2324".
			if( (monthint == 7  && dayint >= 15) || monthint >= 8 )
			{
				String curryr = Integer.toString(yearint);
				String nextyr = Integer.toString(yearint+1);
	
				//check the length of year to make sure is still 2 digits
				int curlen = curryr.length();
				int nexlen = nextyr.length();			

				// stupid 2 digits again!
				for(int i=1; i<=2-curlen; i++){
					curryr = "0" + curryr;
				}//end for

				for(int i=1; i<=2-nexlen; i++){
					nextyr = "0" + nextyr;
				}//end for

				year = curryr + nextyr;
			}//end if	


		   return year;
	}// end getPrevDate()

	/**
	 * @return String in format of yyyy starting in year ending in year you are running in.
	 */
	public String getYear()
	{
		return(getDate());
	}// end getYear()

	/**
	 * Will take the date from the database
	 * and use it to make the years. 
	 */
	public String getDate()
	{
		String year = "";
		Date currDate = null;//get from DB



		try
		{
			//get date DB thinks it is
			String dateSql = "select current_date";
			//run that sql and set results from the previous sql statement
			ResultSet dateRs = dlink.executeQuery(dateSql,false);
			if(dateRs.first()){
				currDate = dateRs.getDate(1);
			}

		}catch(Exception e){ e.printStackTrace(); }//end catch
		   
		//get the java config
		PCLCheckParam checkParam = new PCLCheckParam(dlink);

		SimpleDateFormat yearformat = new SimpleDateFormat("yy");
		SimpleDateFormat monthformat = new SimpleDateFormat("M");
		SimpleDateFormat dayformat = new SimpleDateFormat("d");

		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		String daystr = dayformat.format(currDate);
			
			
		int yearint = Integer.parseInt(yearstr); //yy
		int monthint = Integer.parseInt(monthstr); //m
		int dayint = Integer.parseInt(daystr); //dd
		String country = getCountry(dlink);
		String district = getDistrict(dlink);
		   
		// NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		// start month is 7 , but get it from java config
		int startMonth = 7;
		// The fiscal start month comes from config keyed by district. A blank or unparsable value
		// keeps 7.
		String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));

		// if start month exists, then set start of fiscal year.
		if(!startMonthS.equals("")){ try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){} }

		// Thailand always starts in month 5 and overrides any configured value, so this must run
		// after the config lookup.
		if(country.equals("TH")){ startMonth = 5; }
		
		// Exactly one of these two branches runs. With start 7, March 2024 gives getAdjYear(24,-1)
		// = "2324" and August 2024 gives "2425".
		if(monthint < startMonth){ year = getAdjYear(yearint,-1); }//end if
		if(monthint >= startMonth){ year = getAdjYear(yearint,1) ; }		
		
		return year;
	}// end getDate

	/**
	 * @return String in format of yyyy starting in year ending in year you are running in.
	 */
	public String getNextYear()
	{
		String year = "";
		Date currDate = null;//get from DB
		
		
		
		try
		{	
			//get date DB thinks it is
		String dateSql = "select current_date";
			//run that sql and set results from the previous sql statement
			ResultSet dateRs = dlink.executeQuery(dateSql,false);
			if(dateRs.first()){
				currDate = dateRs.getDate(1);
			}//end if
			
		}catch(Exception e){ e.printStackTrace(); }
		
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
			
		SimpleDateFormat yearformat = new SimpleDateFormat("yy");
			SimpleDateFormat monthformat = new SimpleDateFormat("M");
			SimpleDateFormat dayformat = new SimpleDateFormat("d");
		   
		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		String daystr = dayformat.format(currDate);
			
			
			int yearint = Integer.parseInt(yearstr); //yy
			int monthint = Integer.parseInt(monthstr); //m
			int dayint = Integer.parseInt(daystr); //dd
		   String country = getCountry(dlink);
		   String district = getDistrict(dlink);
		   
		   // NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		   // start month is 7
		   int startMonth = 7;
		   String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		   if(!startMonthS.equals(""))
		   {
			   try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){}
		   }//end if
		   if(country.equals("TH")){ startMonth = 5; }
		   
			// Shifted one fiscal year ahead of getDate(). With start 7, March 2024 gives "2425"
			// and August 2024 gives getAdjYear(25,1) = "2526".
			if(monthint < startMonth) { year = getAdjYear(yearint,1); } // if month less than start month. 
			if(monthint >= startMonth) { yearint = yearint + 1; year = getAdjYear(yearint,1); }
		
		
		   return year;
	}// end getNextYear()
	
	/**
	 * @return String in format of yyyy starting in year ending in year you are running in.
	 */
	public String getDate(Date useDate)
	{
		String year = "";
		Date currDate = useDate;
			

		SimpleDateFormat yearformat = new SimpleDateFormat("yy");
		SimpleDateFormat monthformat = new SimpleDateFormat("M");
		SimpleDateFormat dayformat = new SimpleDateFormat("d");

		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		String daystr = dayformat.format(currDate);
			
			
		int yearint = Integer.parseInt(yearstr); //yy
		int monthint = Integer.parseInt(monthstr); //m
		int dayint = Integer.parseInt(daystr); //dd
		String country = getCountry(dlink);
		String district = getDistrict(dlink);
		   
		// NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		// start month is 7
		int startMonth = 7;
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		if(!startMonthS.equals("")){ try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){} }

		if(country.equals("TH")){ startMonth = 5; }
		

		if(monthint < startMonth){ year = getAdjYear(yearint,-1); }
		if(monthint >= startMonth){ year = getAdjYear(yearint,1); }

		return year;
	}// end getDate

	/**
	 * @return PamsData holding the current year
	 */
	public static PamsData getCurrYear(PCLDataLink _dlink)
	{
		PamsData pd = new PamsData();

		String year = "";
		Date currDate = null;//get from DB

		

		try
		{
			//get date DB thinks it is
			String dateSql = "select current_date";
        	//run that sql and set results from the previous sql statement
        	ResultSet dateRs = _dlink.executeQuery(dateSql,false);
			if(dateRs.first()){
				currDate = dateRs.getDate(1);
			}//end if

		}catch(Exception e){ e.printStackTrace(); }

		   SimpleDateFormat yearformat = new SimpleDateFormat("yy");
			SimpleDateFormat monthformat = new SimpleDateFormat("M");
			SimpleDateFormat dayformat = new SimpleDateFormat("d");
		   
			String yearstr = yearformat.format(currDate);
			String monthstr = monthformat.format(currDate);
			String daystr = dayformat.format(currDate);
			
			
			int yearint = Integer.parseInt(yearstr); //yy
			int monthint = Integer.parseInt(monthstr); //m
			int dayint = Integer.parseInt(daystr); //dd
		   String country = getCountry(_dlink);
		   String district = getDistrict(_dlink);
		   
		   // NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		   // start month is 7
		   int startMonth = 7;
		   PCLCheckParam checkParam = new PCLCheckParam(_dlink);
		   String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		   if(!startMonthS.equals(""))
		   {
			   try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){}
		   }//end if
		   if(country.equals("TH")){ startMonth = 5; }
		   

		   if(monthint < startMonth){ year = getAdjYear(yearint,-1); }
		   if(monthint >= startMonth){ year = getAdjYear(yearint,1); }

		   Vector headersV = new Vector();
		   headersV.addElement("curryear");

		   Vector dataV = new Vector();
		   dataV.addElement(year);
		   try
		   {
			   // A failure to add the row is only printed, and pd is still returned.
			   pd.addRow(dataV);
		   }catch(Exception e)
		   {
			   e.printStackTrace();
		   }// end catch

		   return pd;
	}// end getCurrYear()


	/**
	 * @return String in format of yyyy starting in year that should be left when printing out.
	*/
	public String getFullYear()
	{
		String year = "";
		Date currDate = new Date();
   
		SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthformat = new SimpleDateFormat("M");
   
		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		
		   int yearint = Integer.parseInt(yearstr); //yyyy
		   int monthint = Integer.parseInt(monthstr); //m
		   String country = getCountry(dlink);
		   
		   // NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		   // start month is 7
		   int startMonth = 7;
		   String district = getDistrict(dlink);
		   PCLCheckParam checkParam = new PCLCheckParam(dlink);
		   String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		   if(!startMonthS.equals("")){ try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){} }

		   if(country.equals("TH")){ startMonth = 5; }//end if
		   
		   if(monthint < startMonth) { yearint = yearint -1; year = Integer.toString(yearint); } // if month less than start month. 
		   if(monthint >= startMonth){ year = yearstr; }//if month same or after start month

		   return year;
	}// end getFullYear()

	/**
	 * @return String in format of yyyy to be used in the beginning of ids, etc.(eg: 0708034)
	*/	   
	public String getBegYear()
	{
		String year = "";
		Date currDate = new Date();
   
		SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthformat = new SimpleDateFormat("M");
   
		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		
		   int yearint = Integer.parseInt(yearstr); //yyyy
		   int monthint = Integer.parseInt(monthstr); //m
		   String country = getCountry(dlink);
		   
		   // NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		   // start month is 7
		   int startMonth = 7;
		   String district = getDistrict(dlink);
		   PCLCheckParam checkParam = new PCLCheckParam(dlink);
		   String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		   if(!startMonthS.equals("")){ try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){} }

		   if(country.equals("TH")){ startMonth = 5; }
		   
		   if(monthint < startMonth) { yearint = yearint -1; year = Integer.toString(yearint); } // if month less than start month. 
		   if(monthint >= startMonth) { year = yearstr; }//if month same or after start month

		   return year;
	}// end getBegYear()

	/**
	 * @return String in format of yyyy to be used to finish off the id and insertion of new sellars,ect. (eg: 07 08034)
	*/	   
	public String getEndYear()
	{
		String year = "";
		Date currDate = new Date();
   
		SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthformat = new SimpleDateFormat("M");
   
		String yearstr = yearformat.format(currDate);
		String monthstr = monthformat.format(currDate);
		
		   int yearint = Integer.parseInt(yearstr); //yyyy
		   int monthint = Integer.parseInt(monthstr); //m
		   
		   // NEED TO MAKE FOR COUNTRIES THAT DONT START LIKE US DOES.

		   // start month is 7
		   int startMonth = 7;
		   String district = getDistrict(dlink);
		   PCLCheckParam checkParam = new PCLCheckParam(dlink);
		   String startMonthS = StringUtil.scrub(checkParam.checkParam(district,"getcurrYear","startMonth"));
		   if(!startMonthS.equals("")){ try{ startMonth = Integer.parseInt(startMonthS); } catch(Exception e){} }

		   String country = getCountry(dlink);
		   if(country.equals("TH")){ startMonth = 5; }//end if
		   
		   if(monthint < startMonth){ year = Integer.toString(yearint); } // if month less than start month. 
		   if(monthint >= startMonth) { yearint = yearint + 1; year = Integer.toString(yearint); }//if month same or after start month

		   return year;
	}// end getEndYear()

	/**
	 * Joins two two-digit years with the earlier one first for adjFactor of 1 or -1. For example,
	 * (24,-1) gives "2324" and (5,1) gives "0506". An adjFactor of 0 takes the else branch.
	 */
	private static String getAdjYear(int yearPart,int adjFactor)
	{
		String year = "";
		String curryr = Integer.toString(yearPart);
		String lastyr = Integer.toString(yearPart+adjFactor);
	
			//check the length of year to make sure is still 2 digits
			int curlen = curryr.length();
			int laslen = lastyr.length();
			for(int i=1; i<=2-curlen; i++){
				curryr = "0" + curryr;
			}//end for

			for(int i=1; i<=2-laslen; i++){
				lastyr = "0" + lastyr;
			}//end for		
	
		// Only a positive adjFactor puts yearPart first.
		if(adjFactor > 0)
			year = curryr + lastyr;
		else
			year = lastyr + curryr;

		return year;
	}// end getAdjYear

	/**
	 * Falls back to "US" when no sponsor has a non-blank country or the query fails.
	 */
	private static String getCountry(PCLDataLink _dlink)
	{
		String country = "US";

		try
		{
			// With several sponsors, this query does not fix which sponsor's country is used.
			String sql = "select spcountry from sponsor where spcountry is not null and trim(spcountry)!='' limit 1";
			ResultSet rs = _dlink.executeQuery(sql);
			if(rs.first()){ country = StringUtil.scrub(rs.getString("spcountry")); }
		}catch(Exception e){ e.printStackTrace(); }

		return country;
	}// end getCountry(PCLDataLink _dlink)

	/**
	 * Returns "" when no sponsor has a district or the query fails. That empty value is still used
	 * as the config key.
	 */
	private static String getDistrict(PCLDataLink _dlink)
	{
		String district = "";
		try
		{
			String sql = "select distinct spdistrict from sponsor where spdistrict is not null and trim(spdistrict)!='' limit 1";
			ResultSet rs = _dlink.executeQuery(sql);
			if(rs.first()){ district = StringUtil.scrub(rs.getString("spdistrict")); }
		}catch(Exception e){ e.printStackTrace(); }
		return district;
	}// end getDistrict(PCLDataLink _dlink)

	private Connection con = null;
	private PCLDataLink dlink = null;

}// end class getCurrYear
