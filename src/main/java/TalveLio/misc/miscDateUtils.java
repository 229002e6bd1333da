/*
 * Supplies the current date, timestamp and school year, reading them from the database through the
 * PCLDataLink given to the constructor and falling back to the local clock when the query throws
 * or returns no row. The date string, SQL date and timestamp are each fetched once and then cached
 * in fields, so repeated calls on one instance return the same value for the life of that
 * instance. The calendar used by the date fallbacks is created with the instance and moved forward
 * three seconds on each fallback rather than re-read from the clock. parseSqlDate separately turns
 * formatted text into a java.sql.Date.
 */
package TalveLio.misc;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utilities for working with dates.
 */
public class miscDateUtils
{
   //****************************************************************************
   // Member Variable Declarations
   //****************************************************************************
   private PCLDataLink dLink;

   private String defaultDateFormat = "MM/dd/yyyy";
   /**
    * These three fields cache the results of getCurrentDateString, getTimestamp and getSQLDate;
    * null means the value has not been fetched yet.
    */
   private String currdate = null;
   private SimpleDateFormat dateform = new SimpleDateFormat();
   /**
    * Holds the moment this instance was created; the date fallbacks read it after adding three
    * seconds, not the current clock.
    */
   private GregorianCalendar realDate = new GregorianCalendar();
   private Timestamp nowTimestamp = null;
   private java.sql.Date sqlDate = null;


   //****************************************************************************
   // Method: miscDateUtils - Construct the utility class.
   //****************************************************************************
   public miscDateUtils( PCLDataLink dLink )
   {
      this.dLink = dLink;
   }
   
   //****************************************************************************
   // Method: getCurrentDateString - Get the current pams date.
   //****************************************************************************
   public String getCurrentDateString()
   {
      return getCurrentDateString( defaultDateFormat );
   }

   //****************************************************************************
   // Method: getCurrentDateString - Get the current pams date.
   //****************************************************************************
   public String getCurrentDateString( String dateFormat )
   {
      // Once cached, the string is returned in whatever format the first call used, so a different
      // dateFormat on a later call has no effect.
      if (currdate != null) // If we already have the date then just return it.
         return currdate;
         
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      java.util.Date date = null;

      try
      {
         pstmt = dLink.prepareStatement("SELECT CURRENT_DATE", false);
         rs = pstmt.executeQuery();
         // last() moves to the final row and returns false when the query gave no rows, which
         // sends control to the calendar fallback.
         if (rs.last() == true)
         {
            date = rs.getDate("date");
            dateform.applyPattern( dateFormat );
            currdate = dateform.format(date);
         }
         else
         {
            realDate.add(Calendar.SECOND, 3);
            dateform.applyPattern( dateFormat );
            currdate = dateform.format(realDate.getTime());
         }
      }
      catch(Exception e)
      {
         realDate.add(Calendar.SECOND, 3);
         dateform.applyPattern( dateFormat );
         currdate = dateform.format(realDate.getTime());
      }
      finally
      {
         // The result set and statement are closed whether the query succeeded or not, and close
         // failures are ignored because the value is already set.
         if (rs != null)
         {
            try
            {
               rs.close();
               rs = null;
            }
            catch(Exception dst){}
         }
         if (pstmt != null)
         {
            try
            {
               pstmt.close();
               pstmt = null;
            }
            catch(Exception dst){}
         }
      }
      return currdate;    
   }
   
   
   //****************************************************************************
   // Method: getCurrentYear - Get the current school year in which we are
   // currently working.
   //****************************************************************************
   public String getCurrentYear()
   {
      String year = "";
      java.util.Date currDate = null;
      
      // get current date from postgres
      try
      {
         String dateSql = "select current_date";
         // first() positions on the single row that holds the server's date.
         ResultSet dateRs = dLink.executeQuery(dateSql,false);
         if (dateRs.first() == true)
         {
            currDate = dateRs.getDate(1);
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      // A single-letter year pattern formats the full year number, such as four digits, not a
      // two-digit year.
      SimpleDateFormat yearformat = new SimpleDateFormat("y");
      SimpleDateFormat monthformat = new SimpleDateFormat("M");
      SimpleDateFormat dayformat = new SimpleDateFormat("d");
      
      String yearstr = yearformat.format(currDate);
      String monthstr = monthformat.format(currDate);
      String daystr = dayformat.format(currDate);
      
      int yearint = Integer.parseInt(yearstr);
      int monthint = Integer.parseInt(monthstr);
      Integer.parseInt(daystr);
      
      // Determine the current school year based upon the fact that a school year begins July 1 
      if (monthint < 7)
      {
       	// Before July the school year began in the previous calendar year, so month 3 of year N
       	// gives (N-1) followed by N, eight digits for four-digit years.
       	String curryr = Integer.toString(yearint);
      	String lastyr = Integer.toString(yearint-1);
      	
      	int curlen = curryr.length();
      	int laslen = lastyr.length();
      	
      	// Pads to at least two digits; with four-digit years these loops add nothing.
      	for(int a=1; a<= 2-curlen; a++)
      	{
      		curryr = "0" + curryr;
      	}
      	for(int a=1; a<= 2-laslen; a++)
      	{
      		lastyr = "0" + lastyr;
      	}
      	
      	// Adding the year stamp and returning the value
      	year = lastyr + curryr;
      }
      // From July on the school year runs into the next calendar year, so month 8 of year N gives
      // N followed by N+1.
      if (monthint >= 7)
      {
   		String curryr = Integer.toString(yearint);
     	String nextyr = Integer.toString(yearint+1);
     	
     	int curlen = curryr.length();
     	int nexlen = nextyr.length();
     	for(int a=1; a<= 2-curlen; a++)
     	{
     		curryr = "0" + curryr;
     	}
     	for(int a=1; a<= 2-nexlen; a++)
     	{
     		nextyr = "0" + nextyr;
     	}

     	year = curryr + nextyr;
      }
      
      return year;
   }
   
   //****************************************************************************
   // Method: getSQLDate - Get the current date in SQL format.
   //****************************************************************************
   public Date getSQLDate()
   {
      // Cached after the first call, so later calls on this instance return the same date even
      // after the day changes.
      if (sqlDate != null) // If we already have the date then just return it.
         return sqlDate;
      
      
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = dLink.prepareStatement("SELECT CURRENT_DATE", false);

         rs = pstmt.executeQuery();
         
         if (rs.last() == true)
            sqlDate = rs.getDate("date");
         else
         {
            realDate.add(Calendar.SECOND, 3);
            // The fallback uses the instance calendar advanced three seconds, so each fallback
            // moves it further from construction time.
            sqlDate = new java.sql.Date(realDate.getTimeInMillis());
         }
      }
      catch(Exception e)
      {
         // Fall back to the local clock.
         realDate.add(Calendar.SECOND, 3);
         sqlDate = new java.sql.Date(realDate.getTimeInMillis());
      }
      finally
      {
         if (rs != null)
         {
            try
            {
               rs.close();
               rs = null;
            }
            catch(Exception dst){}
         }
         if (pstmt != null)
         {
            try
            {
               pstmt.close();
               pstmt = null;
            }
            catch(Exception dst){}
         }
      }
      return sqlDate;
   }

   //****************************************************************************
   // Method: parseSqlDate - Parse the date specified in dateStringFormat
   // and return as a java.sql.Date.
   //****************************************************************************
   public java.sql.Date parseSqlDate( String dateString, String dateStringFormat)
   {
      java.sql.Date sqlDate = null;
      // A null format means yyyy-MM-dd; a given format is trimmed first.
      dateStringFormat = ( dateStringFormat == null ) ? "yyyy-MM-dd" : dateStringFormat.trim(); 

      try
      {
         // Parses with a default, lenient SimpleDateFormat and keeps only the millisecond instant.
         sqlDate = new java.sql.Date( (new SimpleDateFormat( dateStringFormat )).parse( dateString ).getTime() );
      }
      catch( ParseException pe )
      {
         // Unparseable text is logged and null is returned, so callers must check for null.
         pe.printStackTrace();
      }
      
      return sqlDate;
   }

   //****************************************************************************
   // Method: getTimestamp - Get a timestamp bsed on the current timestamp from
   // postgres.
   //****************************************************************************
   public Timestamp getTimestamp()
   {
      // Fetched once per instance; later calls reuse this timestamp.
      if (nowTimestamp != null) // If we already have the timestamp then just return it.
         return nowTimestamp;
      
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = dLink.prepareStatement("SELECT CURRENT_TIMESTAMP", false);
         rs = pstmt.executeQuery();
         // Reads the column labelled "now" from the single row; an empty result goes to the local
         // clock instead.
         if (rs.last() == true)
            nowTimestamp = rs.getTimestamp("now");
         else
         {
            // Unlike the date fallbacks, this one reads the current local clock, not the instance
            // calendar.
            java.util.Date utilDate = new java.util.Date();
            nowTimestamp = new Timestamp(utilDate.getTime());
         }
      }
      catch(Exception e)
      {
         // Fall back to the local clock.
         java.util.Date utilDate = new java.util.Date();
         nowTimestamp = new Timestamp(utilDate.getTime());
      }
      finally
      {
         if (rs != null)
         {
            try
            {
               rs.close();
               rs = null;
            }
            catch(Exception dst){}
         }
         if (pstmt != null)
         {
            try
            {
               pstmt.close();
               pstmt = null;
            }
            catch(Exception dst){}
         }
      }
      return nowTimestamp;    
   }
   
}//end of miscDateUtils class
