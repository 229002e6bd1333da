/*
 * Builds a list of school-year labels, each two two-digit years joined, such as "0708", starting a
 * set number of years before a base year. The base year comes from the caller's string or, when
 * that is blank, from the local clock. Only the string's first two characters are used as the
 * starting two-digit year.
 */
package TalveLio.misc;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

 public class miscCreateYearVector 
 {
  public Vector getYears(String startYearS, int numprevyearsI, int numtotalyearsI)

  {
    Vector yrsV = new Vector(1,1);
    try
    {

      //get current or provided start year (if any)--------------------------
      if (startYearS == null) {startYearS = "";}
      startYearS = startYearS.trim();
      if (startYearS.equals(""))
      {
        SimpleDateFormat dateform = new SimpleDateFormat ();
        String dateformat="MM/dd/yyyy";
        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        if (currdate == null) {currdate = "";}
        currdate = currdate.trim();
        if (!currdate.equals(""))
        {
          // In the MM/dd/yyyy pattern the characters from index 8 on are the last two year digits,
          // such as "08". The following year "09" is appended to them, giving "0809".
          startYearS = currdate.substring(8);  //get the year
          if (!startYearS.equals(""))
          {
            //append the following year
            int syearI = Integer.parseInt(startYearS);

            syearI++;
            String ayearS = String.valueOf(syearI);
            if (ayearS == null) {ayearS = "";}
            ayearS = ayearS.trim();
            if (!ayearS.equals(""))
            {
              //add leading zeros, if necessary
              if (ayearS.length() < 2)
              {
                ayearS = "0" + ayearS;
              }
              startYearS = startYearS + ayearS;
            }
          }
        }
      }

      if (startYearS == null) {startYearS = "";}
      startYearS = startYearS.trim();
      int lastyr = Integer.parseInt(startYearS.substring(0,2));

      if (lastyr < 12)
      {
        // Adding 100 keeps early years from going negative after the subtraction: 8 becomes 108,
        // and minus 2 previous years gives 106, which the loop wraps back to 6.
        lastyr = lastyr + 100; //century convert
      }
      lastyr = lastyr - numprevyearsI; //get oldest year in list

      for (int a=0; a < numtotalyearsI; a++)
      {
        if (lastyr >= 100)
        {
          lastyr = lastyr -100;
        }

        String stuyear = Integer.toString(lastyr);
        int yearLen  = stuyear.length();
        // Left-pads to two digits, so 6 becomes "06".
        for (int b=yearLen; b < 2; b++)
        {
          stuyear = "0" + stuyear;
        }

        int nextyr = lastyr + 1;
        if (nextyr >= 100)
        {
  	  nextyr = nextyr - 100;
        }
        String stunyear = Integer.toString(nextyr);
  	yearLen = stunyear.length();
        for (int b=yearLen; b < 2; b++)
        {
          stunyear = "0" + stunyear;
        }

	stuyear = stuyear + stunyear;
        if (stuyear == null) {stuyear = "";}
        stuyear = stuyear.trim();

	// Each pass adds one label and moves on a year, so base 08 with 2 previous and 4 total years
	// yields "0607", "0708", "0809" and "0910".
	yrsV.addElement(stuyear);
	lastyr++;
      }//next loop

    }
    catch(Exception buildyrslist)
    {
      System.out.println("in method 'getYears()', exception buildyrslist is:  " + buildyrslist.toString() );
      buildyrslist.printStackTrace();
      // On a failure the vector is still returned, holding any labels already built plus one empty
      // string.
      yrsV.addElement( "" );
    }

    return yrsV;
  } //end getYears

 }
