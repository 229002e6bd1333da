package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Helpers that read term dates and schedule types from switches rows and turn them into a
 * grading-period filter for each grade.
 */
public class stDataWiseExportLogic
{

/**
 * Reads switches rows of type '03' for one district and the given years, and builds a map of term
 * 1 and term 2 start and end dates plus schedule type per year, school and grade. Dates missing
 * from the row come from incalEndDatesHM under "START"/"END" + year + district + school, and then
 * from defaults built from the year code. The result always has one row holding the map under the
 * header "semstersHMap". The map is empty when the inputs are blank or the query fails.
 */
private PamsData getSemStartEndDatesSchedType(String yearlistS,
                                               String districtS,
                                               PCLDataLink dlink,
                                               HashMap incalEndDatesHM
                                               )
{
PamsData rPD = new PamsData();
 Vector headV = new Vector(1, 1);
 Vector dataV = new Vector(1, 1);
   headV.addElement("semstersHMap");
rPD.set_HEADER((Vector)headV.clone());
   headV = null;

HashMap semHM = new HashMap();
HashMap calHM = incalEndDatesHM;
   try
   {
   if (yearlistS == null)
   {
   yearlistS = "";
   } // end if (yearlistS == null)
   yearlistS = yearlistS.trim();

   if (districtS == null)
   {
   districtS = "";
   } // end if (districtS == null)
   districtS = districtS.trim();

   // A blank year list or district skips the query and returns an empty map.
   if (yearlistS.equals("") ||
       districtS.equals(""))
   {
   } // end if (yearlistS.equals("") || districtS.equals(""))
   else
     {
     // One placeholder is built per year so each year is bound as a parameter and not pasted into
     // the SQL.
     Vector yearsV = splitYearList(yearlistS);
     StringBuffer yearMarksSB = new StringBuffer();
       for (int y = 0; y < yearsV.size(); y++)
       {
         if (y > 0)
         {
         yearMarksSB.append(",");
         } // end if (y > 0)
       yearMarksSB.append("?");
       } // end for (int y = 0; y < yearsV.size(); y++)
     String selS = "select distinct swyear,swschool,swgpschedtype,"+
                    "swgpgdfrom,swgpgdthru,"+
                    "swgp1fromdate,swgp1thrudate,"+
                    "swgp2fromdate,swgp2thrudate,"+
                    "swgp3fromdate,swgp3thrudate,"+
                    "swgp4fromdate,swgp4thrudate,"+
                    "swgp5fromdate,swgp5thrudate,"+
                    "swgp6fromdate,swgp6thrudate,"+
                    "swgp7fromdate,swgp7thrudate,"+
                    "swgp8fromdate,swgp8thrudate "+
                    "from switches where swrectype='03' "+
                    "and swdistrict=? "+
                    "and swyear in ("+yearMarksSB.toString()+") ";
          PreparedStatement gPD = dlink.prepareStatement(selS, false);
                            gPD.setString(1, districtS);
            for (int y = 0; y < yearsV.size(); y++)
            {
            // Parameter 1 is the district, so the years take indexes 2 onward in the order
            // splitYearList returned them.
            gPD.setString(y + 2, (String)yearsV.elementAt(y));
            } // end for (int y = 0; y < yearsV.size(); y++)
          System.out.println("QUERY TO GET SWITCHES FOR TERM DATES:  " +
                             gPD.toString()                               );

           ResultSet sRS = gPD.executeQuery();
            if (sRS != null)
            {
            // beforeFirst needs a result set that is not forward-only. If it throws, the outer
            // catch returns an empty map.
            sRS.beforeFirst();
            while (sRS.next())
            {
            String syrS = sRS.getString("swyear");
            String sschS = sRS.getString("swschool");
            String typeS = sRS.getString("swgpschedtype");

              if (syrS == null)
              {
              syrS = "";
              } // end if (syrS == null)
              syrS = syrS.trim();

              if (sschS == null)
              {
              sschS = "";
              } // end if (sschS == null)
              sschS = sschS.trim();
              
              String term1StartDateS = "";
              String term1EndDateS = "";
              String term2StartDateS = "";
              String term2EndDateS = "";
              
              // default term dates built from the school year code (e.g. "1516")
              try
              {
              // The year code's first two digits give the fall year and the last two give the
              // spring year. "1516" gives 2015-08-01, 2015-12-30, 2015-12-31 and 2016-06-01. A
              // code shorter than two characters throws on the first line and leaves all four
              // defaults empty.
              term1StartDateS = "20"+syrS.substring(0, 2)+"-08-01";
              term1EndDateS = "20"+syrS.substring(0, 2)+"-12-30";
              term2StartDateS = "20"+syrS.substring(0, 2)+"-12-31";
              term2EndDateS = "20"+syrS.substring(2)+"-06-01";
              } // end try
              catch(Exception e)
              {
              e.printStackTrace();
              } // end catch(Exception e)
              
              if (typeS == null)
              {
              typeS = "";
              } // end if (typeS == null)
              typeS = typeS.trim();

              // Rows without a year, school or schedule type add nothing. The default dates above
              // are still computed before this check.
              if (syrS.equals("") ||
                  sschS.equals("") ||
                  typeS.equals(""))
              {
              } // end if (syrS.equals("") || sschS.equals("") || typeS.equals(""))
              else
                {
                String gdfromS = sRS.getString("swgpgdfrom");
                String gdtoS = sRS.getString("swgpgdthru");
                String fromTerm1DateS = "";
                String toTerm1DateS = "";
                String fromTerm2DateS = "";
                String toTerm2DateS = "";

                  if (gdfromS == null)
                  {
                  gdfromS = "";
                  } // end if (gdfromS == null)
                  gdfromS = gdfromS.trim();

                  if (gdtoS == null)
                  {
                  gdtoS = "";
                  } // end if (gdtoS == null)
                  gdtoS = gdtoS.trim();

                  if (gdfromS.equals("") || gdtoS.equals(""))
                  {
                  } // end if (gdfromS.equals("") || gdtoS.equals(""))
                  else
                    {
                      // Grades are padded to two digits so the keys match the codes buildSemList
                      // builds, "00" to "12". "-1" is already two characters and stays as is.
                      if (gdfromS.length() < 2)
                      {
                      gdfromS = "0"+gdfromS;
                      } // end if (gdfromS.length() < 2)

                      if (gdtoS.length() < 2)
                      {
                      gdtoS = "0"+gdtoS;
                      } // end if (gdtoS.length() < 2)
                    try
                    {
                      // Each schedule type maps its grading periods onto two terms. Type 6 uses
                      // periods 1-3 and 4-6, types 9 and 4 use 1-2 and 3-4, and type 8 uses 1-4
                      // and 5-8. The strings set here are column names read from the same row.
                      if (typeS.equals("6"))
                      {
                      fromTerm1DateS = "swgp1fromdate";
                      toTerm1DateS = "swgp3thrudate";
                      fromTerm2DateS = "swgp4fromdate";
                      toTerm2DateS = "swgp6thrudate";
                      } // end if (typeS.equals("6"))
                      else
                        {
                        if (typeS.equals("9"))
                        {
                        fromTerm1DateS = "swgp1fromdate";
                        toTerm1DateS = "swgp2thrudate";
                        fromTerm2DateS = "swgp3fromdate";
                        toTerm2DateS = "swgp4thrudate";
                        } // end if (typeS.equals("9"))
                        else
                          {
                          if (typeS.equals("4"))
                          {
                          fromTerm1DateS = "swgp1fromdate";
                          toTerm1DateS = "swgp2thrudate";
                          fromTerm2DateS = "swgp3fromdate";
                          toTerm2DateS = "swgp4thrudate";
                          } // end if (typeS.equals("4"))
                          else
                            {
                            if (typeS.equals("8"))
                            {
                            fromTerm1DateS = "swgp1fromdate";
                            toTerm1DateS = "swgp4thrudate";
                            fromTerm2DateS = "swgp5fromdate";
                            toTerm2DateS = "swgp8thrudate";
                            } // end if (typeS.equals("8"))
                            else
                              {
                              // An unknown type leaves all four column names empty, so this row
                              // adds no entries to semHM. buildSemList then falls back to type 6
                              // for those grades.
                              System.out.println();
                              System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+
                                                 syrS+" AND SCHOOL:  "+sschS           );
                              System.out.println();
                              } // end else
                              
                            } // end else
                          
                          } // end else
                        
                        } // end else
                      
                      } // end try
                      catch(Exception e)
                      {
                      e.printStackTrace();
                      } // end catch(Exception e)

                      // If no mapping was found for the type, the row is skipped, because
                      // getString on an empty column name would fail.
                      if (fromTerm1DateS.equals("")         ||
                          toTerm1DateS.equals("")           ||
                          fromTerm2DateS.equals("")         ||
                          toTerm2DateS.equals("")             )
                      {
                      } // end if (fromTerm1DateS.equals("") || ... || toTerm2DateS.equals(""))
                      else
                        {
                        String term1fromdateS = sRS.getString(fromTerm1DateS);
                        String term1todateS = sRS.getString(toTerm1DateS);
                        String term2fromdateS = sRS.getString(fromTerm2DateS);
                        String term2todateS = sRS.getString(toTerm2DateS);
                        
                          if (term1fromdateS == null)
                          {
                          term1fromdateS = "";
                          } // end if (term1fromdateS == null)
                          term1fromdateS = term1fromdateS.trim();

                          if (term1todateS == null)
                          {
                          term1todateS = "";
                          } // end if (term1todateS == null)
                          term1todateS = term1todateS.trim();

                          if (term2fromdateS == null)
                          {
                          term2fromdateS = "";
                          } // end if (term2fromdateS == null)
                          term2fromdateS = term2fromdateS.trim();

                          if (term2todateS == null)
                          {
                          term2todateS = "";
                          } // end if (term2todateS == null)
                          term2todateS = term2todateS.trim();
                          
                        boolean t1FROMdatefoundBool = true;
                        boolean t2FROMdatefoundBool = true;
                        
                        boolean t1TOdatefoundBool = true;
                        boolean t2TOdatefoundBool = true;

                        // If calHM is null, containsKey throws and the catch below leaves the
                        // dates empty while the found flags stay true. That is why the checks
                        // after this block test for an empty string as well as the flags.
                        try
                        {
                          if (term1fromdateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("START"+syrS+districtS+sschS))
                            {
                            term1fromdateS = (String)calHM.get("START"+syrS+districtS+sschS);
                              if (term1fromdateS == null)
                              {
                              term1fromdateS = "";
                              } // end if (term1fromdateS == null)
                              term1fromdateS = term1fromdateS.trim();
                            
                            } // end if (calHM.containsKey("START"+syrS+districtS+sschS))

                              if (term1fromdateS.equals(""))
                              {
                              t1FROMdatefoundBool = false;
                              } // end if (term1fromdateS.equals(""))

                          } // end if (term1fromdateS.equals(""))

                          if (term2fromdateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("START"+syrS+districtS+sschS))
                            {
                            term2fromdateS = (String)calHM.get("START"+syrS+districtS+sschS);
                              if (term2fromdateS == null)
                              {
                              term2fromdateS = "";
                              } // end if (term2fromdateS == null)
                              term2fromdateS = term2fromdateS.trim();
                            
                            } // end if (calHM.containsKey("START"+syrS+districtS+sschS))

                              if (term2fromdateS.equals(""))
                              {
                              t2FROMdatefoundBool = false;
                              } // end if (term2fromdateS.equals(""))

                          } // end if (term2fromdateS.equals(""))
                          

                          if (term1todateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("END"+syrS+districtS+sschS))
                            {
                            term1todateS = (String)calHM.get("END"+syrS+districtS+sschS);
                              if (term1todateS == null)
                              {
                              term1todateS = "";
                              } // end if (term1todateS == null)
                              term1todateS = term1todateS.trim();
                            } // end if (calHM.containsKey("END"+syrS+districtS+sschS))

                              if (term1todateS.equals(""))
                              {
                              t1TOdatefoundBool = false;
                              } // end if (term1todateS.equals(""))

                          } // end if (term1todateS.equals(""))

                          if (term2todateS.equals(""))
                          {
                          System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: "+syrS+
                                             ", DIST:  "+districtS+", SCH:  "+sschS+
                                             "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                            if (calHM.containsKey("END"+syrS+districtS+sschS))
                            {
                            term2todateS = (String)calHM.get("END"+syrS+districtS+sschS);
                              if (term2todateS == null)
                              {
                              term2todateS = "";
                              } // end if (term2todateS == null)
                              term2todateS = term2todateS.trim();
                            } // end if (calHM.containsKey("END"+syrS+districtS+sschS))

                              if (term2todateS.equals(""))
                              {
                              t2TOdatefoundBool = false;
                              } // end if (term2todateS.equals(""))

                          } // end if (term2todateS.equals(""))
                          
                        } // end try
                        catch(Exception e)
                        {
                        e.printStackTrace();
                        } // end catch(Exception e)
                        
                          // Any date still empty after the switches row and the calendar map falls
                          // back to the default built from the year code.
                          if (term1fromdateS.equals("") || !t1FROMdatefoundBool)
                          {
                          System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 1' START DATE...defaulting to:  "+term1StartDateS);
                          term1fromdateS = term1StartDateS;
                          } // end if (term1fromdateS.equals("") || !t1FROMdatefoundBool)
                          
                          if (term2fromdateS.equals("") || !t2FROMdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 2' START DATE...defaulting to:  "+term2StartDateS);
                          term2fromdateS = term2StartDateS;
                          } // end if (term2fromdateS.equals("") || !t2FROMdatefoundBool)
                          
                          if (term1todateS.equals("") || !t1TOdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 1' END DATE...defaulting to:  "+term1EndDateS);
                          term1todateS = term1EndDateS;
                          } // end if (term1todateS.equals("") || !t1TOdatefoundBool)

                          if (term2todateS.equals("") || !t2TOdatefoundBool)
                          {
                          System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+
                                             syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+
                                             " TO GET THE 'TERM 2' END DATE...defaulting to:  "+term2EndDateS);
                          term2todateS = term2EndDateS;
                          } // end if (term2todateS.equals("") || !t2TOdatefoundBool)

                          
                            // Grades run from gdfromS to gdtoS inclusive, so "1" to "5" writes
                            // grades 01..05. A grade value that is not numeric throws here and
                            // ends the whole row loop through the outer catch. Rows already stored
                            // stay in semHM, and later rows are not read.
                            for (int g = Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++)
                            {
                            String tgdS = String.valueOf(g);

                            if (tgdS.length() < 2)
                            {
                            tgdS = "0"+tgdS;
                            } // end if (tgdS.length() < 2)
                            
                            // Keys are prefix + year + school + two-digit grade, for example "F1"
                            // + "1516" + "101" + "03". District is not part of the key. If two
                            // rows give the same year, school and grade, the later row overwrites
                            // the earlier one, and the query sets no row order.
                            semHM.put("F1"+syrS+sschS+tgdS, term1fromdateS);
                            semHM.put("T1"+syrS+sschS+tgdS, term1todateS);
                            semHM.put("F2"+syrS+sschS+tgdS, term2fromdateS);
                            semHM.put("T2"+syrS+sschS+tgdS, term2todateS);
                            semHM.put("SCHEDTYPE"+syrS+sschS+tgdS, typeS);
                            } // end for (int g = Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++)
                          
                        } // end else

                    } // end else

                } // end else
              
            } // end while (sRS.next())
              
            } // end if (sRS != null)
            
     } // end else
      
    } // end try
    catch(Exception e)
    {
    e.printStackTrace();
    } // end catch(Exception e)
    
    try
    {
    // The map is added even when the query failed, so callers always find row 0.
    dataV.addElement(semHM);
    rPD.set_ROWS((Vector)dataV.clone());
    dataV = null;
    } // end try
    catch(Exception e)
    {
    e.printStackTrace();
    } // end catch(Exception e)
          
return rPD;
} // end getSemStartEndDatesSchedType(String yearlistS, String districtS, PCLDataLink dlink, HashMap incalEndDatesHM)


/**
 * Works out the current term for each grade of one year and school, and returns a SQL fragment
 * that limits scgrdprd per stgrade. The fragment is under the header "sql", with the grade-to-term
 * Integer map under "termsHM". retS stays "" if building it fails.
 */
private PamsData buildSemList(HashMap semDatesTypeHM,
                               int termI,
                               String inyearS,
                               String inschS,
                               GregorianCalendar currdateG,
                               String districtS,
                               Vector schedTypesV,
                               PCLDataLink dlink,
                               String currdate,
                               stScantronLogic slogic,
                               boolean limitCurrTermBool
                               )
{
 HashMap termsHM = new HashMap();
 PamsData retPD = new PamsData();
 String retS = "";
  
   try
   {
   HashMap semHM = new HashMap();
   String casestmtS = "";
   String activefilterS = "";
     // Grade codes run from -1 to 12, giving "-1", "00", "01" .. "12". They must match the
     // two-digit grade suffix used in the semDatesTypeHM keys.
     for (int g = -1; g < 13; g++)
     {
     String tgdS = String.valueOf(g);
     
       if (tgdS.length() < 2)
       {
       tgdS = "0"+tgdS;
       } // end if (tgdS.length() < 2)

     String currtermS = "";
     try
     {
     String t1fdateS = "";
     String t1tdateS = "";
     String t2fdateS = "";
     String t2tdateS = "";

       if (semDatesTypeHM.containsKey("F1"+inyearS+inschS+tgdS))
       {
       t1fdateS = (String)semDatesTypeHM.get("F1"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("F1"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("T1"+inyearS+inschS+tgdS))
       {
       t1tdateS = (String)semDatesTypeHM.get("T1"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("T1"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("F2"+inyearS+inschS+tgdS))
       {
       t2fdateS = (String)semDatesTypeHM.get("F2"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("F2"+inyearS+inschS+tgdS))

       if (semDatesTypeHM.containsKey("T2"+inyearS+inschS+tgdS))
       {
       t2tdateS = (String)semDatesTypeHM.get("T2"+inyearS+inschS+tgdS);
       } // end if (semDatesTypeHM.containsKey("T2"+inyearS+inschS+tgdS))
       
       if (t1fdateS.equals("") || t1tdateS.equals(""))
       {
       } // end if (t1fdateS.equals("") || t1tdateS.equals(""))
       else
         {
           try
           {
           GregorianCalendar tfdateG = null;
           GregorianCalendar ttdateG = null;

             try
             {
             SimpleDateFormat dateform = new SimpleDateFormat();
                              dateform.applyPattern("yyyy-MM-dd");
                              GregorianCalendar realDate = new GregorianCalendar();

                              // Dates must be in yyyy-MM-dd form, with the day taken from index 8
                              // to the end. GregorianCalendar months start at 0, hence the -1, so
                              // "2015-08-01" becomes year 2015, month 7, day 1. A date in any
                              // other form throws, and that term is then never matched.
                              tfdateG = new GregorianCalendar(Integer.parseInt(t1fdateS.trim().substring(0, 4)),
                                                              (Integer.parseInt(t1fdateS.trim().substring(5, 7))-1),
                                                              Integer.parseInt(t1fdateS.trim().substring(8))
                                                              );

                              realDate = null;
                              dateform = null;
             } // end try
             catch(Exception dateerr)
             {
             dateerr.printStackTrace();
             tfdateG = null;
             } // end catch(Exception dateerr)

             try
             {
             SimpleDateFormat dateform = new SimpleDateFormat();
                              dateform.applyPattern("yyyy-MM-dd");
                              GregorianCalendar realDate = new GregorianCalendar();

                              ttdateG = new GregorianCalendar(Integer.parseInt(t1tdateS.trim().substring(0, 4)),
                                                              (Integer.parseInt(t1tdateS.trim().substring(5, 7))-1),
                                                              Integer.parseInt(t1tdateS.trim().substring(8))
                                                              );

                              realDate = null;
                              dateform = null;
             } // end try
             catch(Exception dateerr)
             {
             dateerr.printStackTrace();
             ttdateG = null;
             } // end catch(Exception dateerr)
             
               if (currdateG != null
                   &&
                   (tfdateG != null && ttdateG != null)
                   )
               {
               // Both ends are inclusive, but the comparison uses the full instant. The bounds are
               // midnight of each date, so a currdateG at midnight on the end date is inside the
               // term, and any later time that day is after it.
               if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG))
                   &&
                   (currdateG.before(ttdateG) || currdateG.equals(ttdateG))
                   )
               {
               currtermS = "1";
               } // end if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG)) && ...)
               
               } // end if (currdateG != null && (tfdateG != null && ttdateG != null))

           } // end try
           catch(Exception e)
           {
           e.printStackTrace();
           } // end catch(Exception e)

         } // end else

     // Term 2 is tested only when term 1 did not match. If the date ranges overlap, term 1 wins.
     if (currtermS.equals(""))
     {
       if (!t2fdateS.equals("") && !t2tdateS.equals(""))
       {
         try
         {
         GregorianCalendar tfdateG = null;
         GregorianCalendar ttdateG = null;

           try
           {
           SimpleDateFormat dateform = new SimpleDateFormat();
                            dateform.applyPattern("yyyy-MM-dd");
                            GregorianCalendar realDate = new GregorianCalendar();

                            tfdateG = new GregorianCalendar(Integer.parseInt(t2fdateS.trim().substring(0, 4)),
                                                            (Integer.parseInt(t2fdateS.trim().substring(5, 7))-1),
                                                            Integer.parseInt(t2fdateS.trim().substring(8))
                                                            );

                            realDate = null;
                            dateform = null;
           } // end try
           catch(Exception dateerr)
           {
           dateerr.printStackTrace();
           tfdateG = null;
           } // end catch(Exception dateerr)
           
            try
            {
            SimpleDateFormat dateform = new SimpleDateFormat();
                             dateform.applyPattern("yyyy-MM-dd");
                             GregorianCalendar realDate = new GregorianCalendar();

                             ttdateG = new GregorianCalendar(Integer.parseInt(t2tdateS.trim().substring(0, 4)),
                                                             (Integer.parseInt(t2tdateS.trim().substring(5, 7))-1),
                                                             Integer.parseInt(t2tdateS.trim().substring(8))
                                                             );

                             realDate = null;
                             dateform = null;
            } // end try
            catch(Exception dateerr)
            {
            dateerr.printStackTrace();
            ttdateG = null;
            } // end catch(Exception dateerr)

           if (currdateG != null
               &&
               (tfdateG != null && ttdateG != null)
               )
           {
           if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG))
               &&
               (currdateG.before(ttdateG) || currdateG.equals(ttdateG))
               )
           {
           currtermS = "2";
           } // end if ((currdateG.after(tfdateG) || currdateG.equals(tfdateG)) && ...)
           
           } // end if (currdateG != null && (tfdateG != null && ttdateG != null))

         } // end try
         catch(Exception e)
         {
         e.printStackTrace();
         } // end catch(Exception e)

       } // end if (!t2fdateS.equals("") && !t2tdateS.equals(""))

     } // end if (currtermS.equals(""))

     } // end try
     catch(Exception e)
     {
     e.printStackTrace();
     } // end catch(Exception e)
     
       // termI is never reset inside the loop, so a grade whose dates do not contain currdateG
       // keeps the term found for the previous grade, or the caller's value for the first grades.
       // Reordering the grades would change results.
       if (!currtermS.equals(""))
       {
       termI = Integer.parseInt(currtermS);
       } // end if (!currtermS.equals(""))
     
     String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, inyearS, inschS, tgdS);
     
       // getScheduleTypeFromMap returns "" when the key exists but holds null or blanks. An absent
       // key already comes back as "6".
       if (schedtypeS.equals(""))
       {
       System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+
                          ", SCH:  "+inschS+", AND GRADE:  "+tgdS+
                          "...defaulted to type 6 (2 semesters)");
       schedtypeS = "6";
       } // end if (schedtypeS.equals(""))

       // Types 6 and 9 give one grading period per term. Every other type, including 4, 8 and
       // unknown ones, gives two periods per term. Any termI other than 1 is treated as term 2.
       if (!schedtypeS.equals("6") && !schedtypeS.equals("9"))
       {
         if (termI == 1)
         {
         semHM.put(tgdS, "'1','2'");
         } //if (termI == 1)
         else
         {
         semHM.put(tgdS, "'3','4'");
         } // end else
         
       } // end if (!schedtypeS.equals("6") && !schedtypeS.equals("9"))
       else
       {
         if (termI == 1)
         {
         semHM.put(tgdS, "'1'");
         } // end if (termI == 1)
         else
         {
         semHM.put(tgdS, "'2'");
         } // end else

       } // end else

       // Each grade adds one WHEN branch, for example grade "00", type 6, term 1 gives " when
       // stgrade='00' then scgrdprd in ('1') ". The CASE has no ELSE, so a stgrade outside -1..12
       // yields NULL.
       casestmtS = casestmtS+
                   " when stgrade='"+tgdS+"' "+
                   "then scgrdprd in ("+
                   (String)semHM.get(tgdS)+
                   ") ";

      // This records the term actually used for this grade, which may be carried over from an
      // earlier grade.
      termsHM.put(tgdS, Integer.valueOf(termI));
     } // end for (int g = -1; g < 13; g++)

       // The loop always adds 14 branches, so this stays empty only when an exception stopped it
       // early.
       if (!casestmtS.equals(""))
       {
       retS = "and CASE "+
              casestmtS+
              " end ";
       } // end if (!casestmtS.equals(""))

   } // end try
   catch(Exception e)
   {
   e.printStackTrace();
   } // end catch(Exception e)

   try
   {
    Vector hV = new Vector(1, 1);
           hV.addElement("sql");
           hV.addElement("termsHM");

    Vector dataV = new Vector(1, 1);     
          dataV.addElement(retS);
          dataV.addElement(termsHM);

          retPD = new PamsData((Vector)hV.clone(), (Vector)dataV.clone());
          
    hV = null;
    dataV = null;
   } // end try
   catch(Exception e)
   {
   e.printStackTrace();
   } // end catch(Exception e)
   
return retPD;
} // end buildSemList(HashMap semDatesTypeHM, int termI, String inyearS, String inschS, ...)


/**
 * Splits a comma list and strips a surrounding pair of single quotes from each part. For example
 * "'1516', '1617'" gives "1516" and "1617". Empty parts are dropped, so the result can be empty.
 */
private Vector splitYearList(String yearlistS)
{
Vector yearsV = new Vector(1, 1);
String[] partsA = yearlistS.split(",");
  for (int i = 0; i < partsA.length; i++)
  {
  String partS = partsA[i].trim();
    // The length test keeps a lone "'" from being treated as both the opening and the closing
    // quote.
    if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'"))
    {
    partS = partS.substring(1, partS.length() - 1).trim();
    } // end if (partS.length() >= 2 && ...)
    if (!partS.equals(""))
    {
    yearsV.addElement(partS);
    } // end if (!partS.equals(""))
  } // end for (int i = 0; i < partsA.length; i++)
return yearsV;
} // end splitYearList(String yearlistS)


/**
 * Returns the schedule type stored for year, school and grade. It returns "6" when the key is
 * absent and "" when the stored value is null or blank, and never returns null.
 */
private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS)
{
String schedtypeS = "6";
  
  try
  {
    if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS))
    {
    schedtypeS = (String)semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
    
      if (schedtypeS == null)
      {
      schedtypeS = "";
      } // end if (schedtypeS == null)
      schedtypeS = schedtypeS.trim();

    } // end if (semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS))
    else
    {
    System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+
                       ", SCH:  "+inschS+", AND GRADE:  "+tgdS+
                       " IN THE HASH MAP "+
                       "'semDatesTypeHM'...defaulted to type ("+
                       schedtypeS+")");
    } // end else
    
  } // end try
  catch(Exception e)
  {
  e.printStackTrace();
  } // end catch(Exception e)
  
return schedtypeS;
} // end getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS)


} // end public class stDataWiseExportLogic
