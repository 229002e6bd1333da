/*
 * Produces the data behind end-of-year student labels, in two requests routed by
 * grEOYLabels5264Logic. The first request lists the students who match the district, school,
 * grade, homeroom and student filters. The second turns that list back into one label row per
 * student, holding the calendar range, instructional days, absences, an attendance summary, a
 * promotion or failure line and a nested table of course marks and credits. Calendar results,
 * honors flags and credit-display switches are cached in HashMaps keyed by concatenated year,
 * district, school, grade or course text, and those maps are handed from helper to helper for the
 * whole request. SQL is built by string concatenation, with single quotes doubled first, and query
 * failures are caught and logged or printed rather than thrown, so a failed lookup leaves default
 * or partial values in the result.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/*********
 * Builds the student list and the label data for the end-of-year 5264 labels.
 */


public class grEOYLabels5264Logic{

    /**
     * Declared with a void return type, so this is an ordinary instance method that does nothing,
     * not a constructor; the class keeps Java's implicit no-argument constructor.
     */
    public void grEOYLabels5264Logic(){return;}


     /**
      * Routes on the params keys. When BuildTableData is present, a caller whose permissions entry
      * is absent or equal to NA gets the denial table from Security, and any other caller gets
      * BuildStuList. Without BuildTableData, the CreateLabelData key selects BuildLabelData. When
      * neither key is present, the empty PamsData created first is returned. The permissions value
      * is only tested on the list request; the label request runs whatever it holds.
      */
     public static PamsData grEOYLabels5264Logic(Connection con, HashMap params, secAdd sa)
    {

        PamsData result = new PamsData();
        // NA doubles as the default, so an absent permissions entry is treated exactly like an
        // explicit NA and leads to the denial table.
        String perm = "NA";

        if(params.containsKey("permissions"))
         {
             perm = StringUtil.scrub(params.get("permissions").toString());
         }


        if(params.containsKey("BuildTableData"))
         {
             if(perm.equals("NA")){
                 result = Security(perm, params);
             }
             else{
                result = BuildStuList(con, params, sa);
             }
         }
        else
         {//sendits here when we want to build the the label data

           // The label request is only reached when BuildTableData is absent, so a params map
           // carrying both keys always gets the student list.
           if(params.containsKey("CreateLabelData"))
            {
                result = BuildLabelData(con, params, sa);
            }
          }



         return (result);
       }
    

    /**
     * Returns a one-row table with the same nine column names as the student table built by
     * BuildStuList, so a screen expecting the student list can still render the denial. Every cell
     * is empty except the name column, which carries the message. Neither argument is read.
     */
    private static PamsData Security(String perm, HashMap params)
     {
         //don't even need the paramaters
         PamsData table = new PamsData();
         Vector head = new Vector();
                     head.addElement("stgrade");
                     head.addElement("name");
                     head.addElement("stsidno");
                     head.addElement("sthomeroom");
                     head.addElement("stedate");
                     head.addElement("stldate");
                     head.addElement("styear");
                     head.addElement("stdistrict");
                     head.addElement("stschool");
         Vector data = new Vector();
                     Vector row = new Vector();

                     // The row is first filled with one empty string per header, which keeps it
                     // exactly as wide as the header.
                     for(int i=0; i<head.size(); i++)
                      {
                          row.addElement("");
                      }

                     // Removing index 1 and inserting at index 1 keeps the row at nine cells while
                     // placing the message under the name header.
                     row.remove(1);
                     row.add(1, "Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");

                 data.addElement(row);

         table.set_HEADER(head);
         table.set_ROWS(data);


        return(table);
    }


    /**
     * Returns a PamsData with the headers message and table and a single row: the calendar warning
     * text, empty when a calendar exists, and a nested nine-column student table. Filters come
     * from params. A failure while reading them is logged, and the query still runs with whatever
     * values were loaded before the failure. BuildLabelData later reads the nested table's columns
     * by name, so renaming or reordering them here breaks the label pass.
     */
    private static PamsData BuildStuList(Connection con, HashMap params, secAdd sa)
     {

         PamsData result = new PamsData();
         Vector header = new Vector();
                header.addElement("message");
                header.addElement("table");
          // Stays empty unless neither a school nor a school-700 calendar exists for the year and
          // district, in which case it holds the warning shown beside the student list.
          String calendarMessage = "";

          result.set_HEADER(header);

         PamsData table = new PamsData();
         Vector data = new Vector();
         Vector head = new Vector();
                 head.addElement("stgrade");
                 head.addElement("name");
                 head.addElement("stsidno");
                 head.addElement("sthomeroom");
                 head.addElement("stedate");
                 head.addElement("stldate");
                 head.addElement("styear");
                 head.addElement("stdistrict");
                 head.addElement("stschool");

             SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
             SimpleDateFormat sdfmdy = new SimpleDateFormat("MM-dd-yyyy");
             SimpleDateFormat sdfybd = new SimpleDateFormat("yyyy-MM-dd");



         boolean Debug = false;
         // Empty is the two-quote text that an empty filter turns into. A filter is added to the
         // WHERE clause only when its formatted list differs from it. formatHomeroomNames returns
         // exactly this text for an empty input.
         String Empty = "''";
         String EMPTY_STRING = "";


         // The same data link serves the calendar check and the student query below.
         PCLDataLink dlink = new PCLDataLink(con);


          if(params.containsKey("Debug"))
         {
             Debug = true;
         }


                     String year ="";   //YEAR OF ACTIVE SCHOOL
                     String district ="";    // HOME DISTRICT
                     String school ="";    //HOME SCHOOL
                     Date asof = null;
                     String ActiveDate = "";
                     String Select = "";
                     String grade = "";
                     String homeroom = "";
                     String student = "";
                     String labelB = "";
                     boolean uselabelB = false;
                     String post = "";
                     String finalsCE = "";
                     boolean CEfinals = false;

              try{
                   year = StringUtil.scrub(params.get("year").toString());
                   district = StringUtil.scrub(params.get("district").toString());
                   // The school value has its quotes doubled and is then turned into a quoted,
                   // comma-separated list by formatCSV, because it is placed inside IN (...) both
                   // in the student query and in the calendar check.
                   school = StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(params.get("school").toString())));

                   try
                    {
                   // The cast only throws when the asof entry is something other than a Date; that
                   // case falls back to the current date. An absent entry casts to null without
                   // throwing, and formatting null on the next statement throws into the outer
                   // catch, leaving the remaining parameters at their defaults.
                   asof = (Date)params.get("asof");
                       }
                   catch(Exception e)
                    {
                        asof = new Date();
                    }
                  // ActiveDate is placed into the query as an MM/dd/yyyy literal and compared with
                  // stldate there.
                  ActiveDate = sdf.format(asof);;

                   Select = StringUtil.scrub(params.get("Select").toString());
                   grade = StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(params.get("grade").toString())));
                   // Homerooms go through formatHomeroomNames with a comma delimiter instead of
                   // formatCSV. For example, A1,B2 becomes 'A1','B2'.
                   homeroom = formatHomeroomNames(params.get("homeroom").toString(), ",", false);
                   student = StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(params.get("student").toString())));
                   labelB = StringUtil.scrub(params.get("labelB").toString());

                   // Only the exact text true enables uselabelB, and only the exact text yes
                   // enables CEfinals; any other value, including True or Yes, leaves them false.
                   if(labelB.equals("true")){uselabelB = true;}else{uselabelB = false;}

                   post = StringUtil.scrub(params.get("post").toString());
                   finalsCE = StringUtil.scrub(params.get("finalsCE").toString());
                   if(finalsCE.equals("yes")){CEfinals = true;}else{CEfinals = false;}

                   }
               catch(Exception e)
                 {
                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error loading setup parameters");
                   miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;
                   }


           String sql = "";
           // A student is kept when they belong to the district and year and either have no leave
           // date or left on or after the as-of date, so students who withdrew earlier are left
           // off the labels.
           sql = "select stgrade, stlname, stfname, stsidno, sthomeroom, stedate, ";
           sql += "stldate, stdistrict, stschool, styear from stu0001 ";
           sql += "where stdistrict ='" + escapeQuotes(district) + "'"; //limit by district

            if(!school.equals(Empty))
              {//limit by school
                    sql += " and stschool in (" + school + ")";
              }

           // The year and leave-date conditions are appended after the optional school filter.
           // Each later filter begins with and, so it can follow in any combination.
           sql += " and styear ='" + escapeQuotes(year) + "' and (stldate is null or stldate >='" + ActiveDate + "')";
            if(!grade.equals(Empty))
              {//limit by grade
                   sql += " and stgrade in (" + grade + ")";
              }

             if(!homeroom.equals(Empty))
              {//limit by homeroom
                   sql += " and sthomeroom in (" + homeroom + ")";
                }

             if(!student.equals(Empty))
              {//limit by particular students
                   sql += " and stsidno in (" + student + ")";
              }


            // Select picks the sort order. Grade and Homeroom sort by that column first. Student
            // and every other value sort by last name and first name. The student id comes last in
            // each order, so students with the same name keep a fixed order.
            if(Select.equals("Grade"))
            {//sort by grade
                sql += " order by stgrade, stlname, stfname, stsidno";
            }
            else
            {
                if(Select.equals("Homeroom"))
                {//sort by homeroom
                    sql += " order by sthomeroom, stlname, stfname, stsidno";
                }
                else
                {
                    if(Select.equals("Student"))
                    {//sort alphabetically by student name
                        sql += " order by stlname, stfname, stsidno";
                    }
                    else
                    {//sort by anything else. keep order by last name, first name
                      sql += " order by stlname, stfname, stsidno";
                    }
                }
            }

                 try
                  {
               /**
                * 1. check for the calendar. if no calendar, flag for that.
                */
             try
              {
                  // The calendar check only produces a warning; the student query below runs
                  // whether or not a calendar is found. An exception here is logged without
                  // setting the message.
                  boolean hasCalendar = false;
                  // The school list from params is reused inside IN (...), so a calendar for any
                  // selected school counts. When none is found, the row stored under school 700
                  // for the district is tried next.
                  String sqlCal = "select clstart, clend from calendar where clyear ='" + escapeQuotes(year) + "' and cldistrict ='" + escapeQuotes(district) + "' and clschool in (" + school + ") and cltype ='10'";
                  ResultSet testRs1 = dlink.executeQuery(sqlCal);
                   if(testRs1.first())
                    {//sends it here if it finds a school calendar
                       System.out.println(" found a calendar for school " + school);

                        hasCalendar = true;
                     }
                   else
                    {
                        //school didn't return a calendar
                        sqlCal = "select clstart, clend from calendar where clyear ='" + escapeQuotes(year) + "' and cldistrict ='" + escapeQuotes(district) + "' and clschool ='700' and cltype ='10'";
                        ResultSet testRs2 = dlink.executeQuery(sqlCal);
                        if(testRs2.first())
                        {//sends it here if it finds a district calendar
                            System.out.println(" found a calendar for school 700");

                             hasCalendar = true;
                        }
                    }


                  // hasCalendar is false when both lookups return no rows, and only then is the
                  // warning added to calendarMessage.
                  if(!hasCalendar)
                   {//calendar doesn't exists, set the error message appropriately
                       calendarMessage += "You do not currently have a school or district calendar.  The Start Date, End Date, Instructional Days, and Days Abscent cannot be correctly calculated for Label Printing.";
                   }
              }

              catch(Exception e)
               {
                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error checking for an existing calendar.");
                   miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace());
               }


                   // The full query text is logged for each list request, under the user's name.
                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Query: " + sql);


                   ResultSet rs = dlink.executeQuery(sql);

                   // first() tests for at least one row, and beforeFirst() rewinds so that the
                   // while loop also reads that first row. With no rows, the table is returned
                   // with its header and no data.
                   if(rs.first())
                       {//sends us here if we have user data for the report
                          rs.beforeFirst();

                           while(rs.next())
                              {//runs through each student to gather names, grades, id, and homeroom

                            String first = StringUtil.scrub(rs.getString("stfname"));
                            String last = StringUtil.scrub(rs.getString("stlname"));
                            // Names are shown as last, comma, first; for example, Smith and Ann
                            // give Smith, Ann. BuildLabelData later cuts this combined text to 18
                            // and 15 characters.
                            String name = last + ", " + first ;
                            String stgrade = StringUtil.scrub(rs.getString("stgrade"));
                            String sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                            String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                            String stedate = StringUtil.scrub(rs.getString("stedate"));
                            String stldate = StringUtil.scrub(rs.getString("stldate"));
                            String stschool = StringUtil.scrub(rs.getString("stschool"));

                            Vector row = new Vector();
                                  row.addElement(stgrade);
                                  row.addElement(name);
                                  row.addElement(stsidno);
                                  row.addElement(sthomeroom);
                                  row.addElement(stedate  );
                                  row.addElement(stldate);
                                  // Year and district come from the request parameters rather than
                                  // from the row's styear and stdistrict, but the query has
                                  // already restricted both columns to those values.
                                  row.addElement(year);
                                  row.addElement(district);
                                  row.addElement(stschool);

                              data.addElement(row);
                          }
                        }
                  }
                  catch(Exception ex)
                   {//holds, catches errors and identifies what to send to the log
                         miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error running main query.");
                         miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", ex.getMessage(), ex.getStackTrace()) ;
                      }




         // The nested table is completed even when the main query failed, so the caller still
         // receives the header and any rows read before the failure.
         table.set_HEADER(head);
         table.set_ROWS(data);

         try
          {
             //this will attach the calendar error messages (if any) and the pamsdata table
             Vector row = new Vector();
                   // The single result row carries the warning first and the nested table second,
                   // matching the message and table headers set above.
                   row.addElement(calendarMessage);
                   row.addElement(table);
          result.addRow(row);
          }
          catch(Exception e)
           {
               e.printStackTrace();
           }


        return(result);
    }


    /*******
     * This function takes in a delimited string of homeroom names and returns the quoted list to query the internal database
     * @param text
     * @param delim
     * @param trim
     * @return
     */
     public static String formatHomeroomNames(String text, String delim, boolean trim)
      {

           // Quotes are doubled first, so that the quotes added by the replacement are not doubled
           // as well. Each delimiter then becomes quote, delimiter, quote, and the whole text is
           // wrapped in quotes. Example: A1,B'2 becomes A1,B''2, then A1','B''2, then 'A1','B''2'.
           // replaceAll treats delim as a regular expression, and spaces around names are kept, so
           // A1, B2 yields 'A1',' B2'.
           String QUOTE = "'";
           String value = "";
           //escape embedded quotes so they stay inside the sql literals
           text = text.replace(QUOTE, QUOTE + QUOTE);
           value = text.replaceAll(delim, QUOTE + delim + QUOTE );

      return(QUOTE + value + QUOTE);
   }


    /*******
     * Doubles embedded single quotes so the value stays inside its sql literal
     * @param text
     * @return
     */
    private static String escapeQuotes(String text)
     {
         // null is returned unchanged; otherwise each single quote is doubled, so O'Neil becomes
         // O''Neil inside its SQL literal.
         return (text == null) ? null : text.replace("'", "''");
     }


    private static PamsData BuildLabelData(Connection con, HashMap params, secAdd sa)
    {
        // Builds one label row per student in the table parameter, which is expected to be the
        // nested student table from BuildStuList, because the styear, stdistrict, stschool,
        // stgrade, stsidno, name, sthomeroom, stedate and stldate columns are read by name. Each
        // row holds 22 cells in the order of head, ending with the grades subreport twice. An
        // exception that escapes the per-student work is caught at the end, so the rows already
        // built are still returned.
        PamsData LabelData = new PamsData();
        Vector head = new Vector();
              head.addElement("schoolname");
              head.addElement("stuname");
              head.addElement("stunameshort");
              head.addElement("sidno");
              head.addElement("stgrade");
              head.addElement("year");
              head.addElement("homeroom");
              head.addElement("entrydate");
              head.addElement("leavedate");
              head.addElement("instructdays");
              head.addElement("absentdays");
              head.addElement("PrintAbs");
              head.addElement("F");
              head.addElement("H");
              head.addElement("O");
              head.addElement("U");
              head.addElement("S");
              head.addElement("E");
              head.addElement("ND");
              head.addElement("OP");
              // Both subreport columns receive the same PamsData object further down, so they
              // always show identical rows.
              head.addElement("jtmds-GradeTable");
              head.addElement("jtmds-GradeTableB");

          Vector data = new Vector();

         try
          {

              // The MM/dd/yyyy format turns the as-of date into the literal that get_sblc compares
              // with stldate; the yyyy-MM-dd format parses dates for the range comparison.
              SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
              SimpleDateFormat sdfdy = new SimpleDateFormat("MM-dd-yyyy");
              SimpleDateFormat sdfybd = new SimpleDateFormat("yyyy-MM-dd");



            boolean Debug = false;
            String Empty = "''";
            String EMPTY_STRING = "";


            PCLDataLink dlink = new PCLDataLink(con);


             if(params.containsKey("Debug"))
            {
                Debug = true;
           }




                   PamsData table = null;
                   Date asof = null;
                   String ActiveDate = "";
                   String labelB = "";
                   boolean uselabelB = false;
                   String post = "";
                   String finalsCE = "";
                   String userDist = "";
                   boolean CEfinals = false;


                 try
                   {
                      // If the table entry is absent, this stays null, and table.first() below
                      // throws into the outer catch, so only the header is returned.
                      table = (PamsData)params.get("table");

                     try
                      {
                      asof = (Date)params.get("asof");
                       }
                     catch(Exception e)
                      {
                          asof = new Date();
                      }
                        ActiveDate = sdf.format(asof);
                        // The user's district drives the single state lookup for the whole
                        // request, while each student's own district from the table is used in the
                        // per-student queries.
                        userDist = StringUtil.scrub(params.get("district").toString());
                        labelB = StringUtil.scrub(params.get("labelB").toString());

                           if(labelB.equals("true")){uselabelB = true;}else{uselabelB = false;}

                        post = StringUtil.scrub(params.get("post").toString());
                        finalsCE = StringUtil.scrub(params.get("finalsCE").toString());
                        if(finalsCE.equals("yes")){CEfinals = true;}else{CEfinals=false;}


                     }
                   catch(Exception e)
                    {
                       miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error loading label print parameters");
                       miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;
                   }


                    // These maps live for one call. CalendarMap caches
                    // determine_instructional_days by year+district+school. Honors caches
                    // get_honors by district+grade+course. Display caches get_displayType by
                    // year+district+school+grade and also carries the activeCoursesOnly flag to
                    // BuildGradesSection.
                    HashMap SchoolMap = new HashMap();
                    HashMap CalendarMap = new HashMap();
                    HashMap Honors = new HashMap();
                    HashMap Display = new HashMap();///This is used to determine if the course credits will display
                    //on all of the portions, department switches.
                    boolean StateMis = determine_state(dlink, userDist,sa);

                   // StateMis is true only when the user's district is recorded with state MS; it
                   // decides whether absences are counted and whether PrintAbs is true. first()
                   // then beforeFirst() lets the loop start at the first listed student.
                   if(table.first())
                    {//pamsdata table has a valid row
                         table.beforeFirst();

                       while(table.next())
                          {//table is built from the student list portion in this class also



                            String year = "";
                            String district = "";
                            String school = "";
                            String schoolname = "";
                            String stname = "";
                            String sidno = "";
                            String stgrade = "";
                            String homeroom = "";
                            String startdate = "";
                            String enddate = "";
                            String instructiondays = "";
                            String absentdays = "";

                             // Values come back from the list table as text. The year and district
                             // here are the request values that BuildStuList copied into each row.
                             year = StringUtil.scrub(table.getString("styear"));
                             district = StringUtil.scrub(table.getString("stdistrict"));
                             school = StringUtil.scrub(table.getString("stschool"));
                             stgrade = StringUtil.scrub(table.getString("stgrade"));
                             sidno = StringUtil.scrub(table.getString("stsidno"));
                             stname = StringUtil.scrub(table.getString("name"));
                             homeroom = StringUtil.scrub(table.getString("sthomeroom"));



                                HashMap instDayMap = null;

                              try{
                                     // A school's calendar is computed once per call, and later
                                     // students with the same year, district and school reuse the
                                     // cached map. If the cache access throws, the calendar is
                                     // recomputed and stored again.
                                     if(CalendarMap.containsKey(year+district+school))
                                      {
                                          instDayMap = (HashMap)CalendarMap.get(year+district+school);
                                      }
                                     else{instDayMap = determine_instructional_days(dlink, year, district, school,sa);
                                             CalendarMap.put(year+district+school, instDayMap);
                                         }
                                 }
                               catch(Exception e)
                                {//returns the instructional days hash map
                                   instDayMap = determine_instructional_days(dlink, year, district, school,sa);
                                   CalendarMap.put(year+district+school, instDayMap);
                                }



                             // determine_instructional_days always fills the start, end and value
                             // keys, so these lookups never meet an absent key. The dates are
                             // MM/dd/yyyy when the calendar parsed, and empty when no calendar was
                             // found.
                             startdate = StringUtil.scrub(instDayMap.get("start").toString());
                             enddate = StringUtil.scrub(instDayMap.get("end").toString());

                             String edate = StringUtil.scrub(table.getString("stedate"));
                             String ldate = StringUtil.scrub(table.getString("stldate"));

                             try
                              {
                                  // A blank entry or leave date falls back to the calendar start
                                  // or end, so a student with neither date keeps the full calendar
                                  // range.
                                  if(edate.equals("")){edate = startdate;}
                                  if(ldate.equals("")){ldate = enddate;}

                                     //convert the start, end, entry and leave dates to yyyy-MM-dd for comparison
                                  if(!edate.equals("") && !ldate.equals(""))
                                   {
                                      // All four dates go through reformat to yyyy-MM-dd before
                                      // parsing, because the calendar dates arrive as MM/dd/yyyy
                                      // while the student dates may be in either form. A parse
                                      // failure, such as an empty calendar date beside a filled
                                      // student date, is printed and leaves the dates as they
                                      // were.
                                      Date startDateD = sdfybd.parse(reformat(startdate));
                                      Date endDateD = sdfybd.parse(reformat(enddate));
                                      Date eDateD = sdfybd.parse(reformat(edate));
                                      Date lDateD = sdfybd.parse(reformat(ldate));

                                      // The printed range becomes the overlap of calendar and
                                      // enrollment. A later entry date replaces the start and an
                                      // earlier leave date replaces the end, each converted back
                                      // to MM/dd/yyyy by mdfFormat. Equal dates keep the calendar
                                      // value.
                                      if(eDateD.after(startDateD))
                                       {//entry date came after start date, change start date
                                           startdate = mdfFormat(edate);
                                       }
                                      if(lDateD.before(endDateD))
                                       {//leave date came before end date, change end date
                                           enddate = mdfFormat(ldate);
                                       }
                                   }

                             }
                              catch(Exception e)
                             {
                                 e.printStackTrace();
                             }


                             // The instructional-day count is the whole calendar's count from the
                             // cache; it is not reduced when the student's entry or leave date
                             // narrows the printed range.
                             instructiondays = StringUtil.scrub(instDayMap.get("value").toString());



                              if(StateMis)
                               {//sends it here if you're in mississippi
                                   // Absences are only computed when StateMis is true; otherwise
                                   // absentdays stays empty and PrintAbs is false.
                                   absentdays = get_attendance(dlink, district, school, year, sidno,sa);

                               }

                            // The school name comes from SchoolMap when it holds the school;
                            // otherwise it is looked up in the sponsor table by grab_schoolname,
                            // which returns empty text when no name is found.
                            if(SchoolMap.containsKey(school))
                             {
                                 schoolname = StringUtil.scrub(SchoolMap.get(school).toString());
                             }
                            else
                                {
                                   schoolname = StringUtil.scrub(grab_schoolname(dlink, sa, school, district, year));
                                }


                          // get_sblc receives the as-of date, so the failure code is read only
                          // from a student record still active on that date.
                          String sblc = get_sblc(dlink,district, school, year, sidno,stgrade,ActiveDate, sa);

                          /**************
                           * get the attendance summary from the AttendanceByDay object
                           */
                           AttendanceByDay AttendAct = new AttendanceByDay(con, district, school, year, sidno);


                          AttendAct.getSummaryColumnNames();
                          Vector SummaryRow = AttendAct.getSummaryDataRows();



                            // The summary row is read by position. Elements 2 through 9 feed the
                            // F, H, O, U, S, E, ND and OP columns in that order, and a count of
                            // exactly 0 is printed as blank, while any other text is kept.
                            String full = StringUtil.scrub(SummaryRow.elementAt(2).toString());
                                    if(full.equals("0")){full = "";}
                            String half = StringUtil.scrub(SummaryRow.elementAt(3).toString());
                                    if(half.equals("0")){half = "";}
                            String other = StringUtil.scrub(SummaryRow.elementAt(4).toString());
                                    if(other.equals("0")){other = "";}
                            String unexcused = StringUtil.scrub(SummaryRow.elementAt(5).toString());
                                    if(unexcused.equals("0")){unexcused = "";}
                            String suspend = StringUtil.scrub(SummaryRow.elementAt(6).toString());
                                   if(suspend.equals("0")){suspend = "";}
                            String excused = StringUtil.scrub(SummaryRow.elementAt(7).toString());
                                    if(excused.equals("0")){excused = "";}
                            String ndays = StringUtil.scrub(SummaryRow.elementAt(8).toString());
                                  if(ndays.equals("0")){ndays = "";}
                            String odays = StringUtil.scrub(SummaryRow.elementAt(9).toString());
                                   if(odays.equals("0")){odays = "";}


                              Vector row = new Vector();
                                     row.addElement(schoolname);

                                     String temp = "";
                                     String temp2 = "";

                                        // stuname is cut to 18 characters and stunameshort to 15.
                                        // Example: a 20-character name gives its first 18 and its
                                        // first 15 characters; a 17-character name is kept whole
                                        // in stuname but cut to 15 in stunameshort; a name of 15
                                        // or fewer characters is used unchanged in both.
                                        if(stname.length() > 15)
                                          {
                                              if(stname.length() > 18)
                                              {temp = stname.substring(0,18);}
                                              else{temp = stname;}

                                              temp2 = stname.substring(0,15);
                                          }
                                        else{
                                                 temp = stname;
                                                 temp2 = stname;
                                            }


                                     // The cells are added in the order of head, so each position
                                     // here must stay aligned with the column names declared at
                                     // the top of the method.
                                     row.addElement(temp);
                                     row.addElement(temp2);
                                     row.addElement(sidno);
                                     row.addElement(stgrade);
                                     row.addElement(year);
                                     row.addElement(homeroom);
                                     row.addElement(startdate);
                                     row.addElement(enddate);
                                     row.addElement(instructiondays);
                                     row.addElement(absentdays);

                                   // PrintAbs follows StateMis and tells the label layout whether
                                   // to print the attendance data.
                                   if(StateMis){row.addElement(new Boolean(true));}//authorizes print the attendance data
                                   else{row.addElement(new Boolean(false));}//forces override print the attendance data

                                     row.addElement(full);
                                     row.addElement(half);
                                     row.addElement(other);
                                     row.addElement(unexcused);
                                     row.addElement(suspend);
                                     row.addElement(excused);
                                     row.addElement(ndays);
                                     row.addElement(odays);
                                     
                                     // see if we have a switch telling us to disply ONLY active classes
                                     if(params.containsKey("activeCoursesOnly"))
                                     {Display.put("activeCoursesOnly",true);}

                                     //add the subreport data
                                     PamsData pd = BuildGradesSection(dlink, year, district, school, sidno, sblc, Honors,Display,sa);
                                               // BuildGradesSection produces the raw 14-column
                                               // course rows, and CleanGradesData reduces them to
                                               // the six printed columns according to post. The
                                               // cleaning must follow the build because it reads
                                               // S1G, S1A and the other raw columns. The Honors and
                                               // Display maps are shared across students, so
                                               // lookups made for one student are reused for the
                                               // next, and once activeCoursesOnly is put into
                                               // Display it stays there for the rest of the call.
                                               pd = CleanGradesData(pd, post,sa);//do this second


                                     try
                                     {
                                         // The same PamsData instance fills both jtmds-GradeTable
                                         // and jtmds-GradeTableB.
                                         row.addElement(pd);//jtmds-GradeTable
                                         row.addElement(pd);//jtmds-GradeTableB,alt table
                                      }
                                     catch(Exception e)
                                       {
                                           miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error adding the sub report data to the LabelData pamsdata.");
                                           miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;
                                       }




                                // The row is added even when some lookups failed, with empty or
                                // default values in the affected cells.
                                data.addElement(row);
                            }
                      }


       }
        catch(Exception e)
        {
           miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error label query.");
           miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;
        }

        // Header and rows are set after the catch, so a failure partway through returns the
        // students processed up to that point.
        LabelData.set_HEADER(head);
        LabelData.set_ROWS(data);


        return(LabelData);
    }








     /*********
     * This function reformats a date that is coming in strangely from the database to fix it up to yyyy-MM-dd to do date math
     * on
     * @param date
     * @return
     */
     private static String reformat(String date)
      {
          // Returns the input unchanged when it parses as yyyy-MM-dd. Otherwise it parses the
          // input as MM/dd/yyyy and rewrites it as yyyy-MM-dd. If neither pattern parses, the
          // stack trace is printed and the input comes back unchanged, so the caller's own
          // yyyy-MM-dd parse then fails as well.
          String newDate = date;

             try
              {//parses without an exception when no change is needed
                  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                  Date testDate = sdf1.parse(date);
                   newDate = date;//exception not thrown
              }
             catch(Exception e)
              {//sends here when needs to be changed.
                      SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

                      try
                       {
                           Date testDate = sdf2.parse(date);
                           newDate = sdf1.format(testDate);
                       }
                      catch(Exception e2){e2.printStackTrace();}
                 }


       return(newDate);
    }





    /*************
     * This function reformats a date that is coming in strangely from the database to fix it up to MM/dd/yyyy SETUP FOR
     * PRINTING
     * @param date
     * @return
     */
     private static String mdfFormat(String date)
      {
          // Works the other way round from reformat. A string that parses as MM/dd/yyyy is kept,
          // one that parses as yyyy-MM-dd is rewritten as MM/dd/yyyy for printing, and anything
          // else is returned unchanged after its stack trace is printed.
          String newDate = date;

             try
              {//parses without an exception when no change is needed
                  SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                  Date testDate = sdf1.parse(date);
                   newDate = date;//exception not thrown
              }
             catch(Exception e)
              {//sends here when needs to be changed.
                      SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

                      try
                       {
                           Date testDate = sdf2.parse(date);
                           newDate = sdf1.format(testDate);
                       }
                      catch(Exception e2){e2.printStackTrace();}
                 }


       return(newDate);
    }



    //*****CALENDAR FUNCTIONS


    /*****
     * Counts the instructional days of the school (or district 700) calendar and returns them with the start and end dates
     * @param year
     * @param district
     * @param school
     * @return
     */
     public static HashMap determine_instructional_days(PCLDataLink dlink, String year, String district, String school,secAdd sa)
      {
          // Returns a map with the keys value, start and end. It reads clstart and clend from the
          // school's calendar row, or from the row stored under school 700 when the school has
          // none, and counts days between them with CheckInstructionalDay. The dates are expected
          // as yyyy-MM-dd in the table and are returned as MM/dd/yyyy. When either date is absent,
          // value is empty and the dates are returned as read, possibly empty.
          HashMap hm = new HashMap();

                  String startdate = "";
                  String enddate = "";
                  String value = "";

                  SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                  SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");


                  String sql = "select clstart, clend from calendar where clyear ='" + escapeQuotes(year) + "'";
                  sql += " and cldistrict ='" + escapeQuotes(district) + "' and clschool ='" + escapeQuotes(school) + "' and cltype ='10'";


                 try
                  {
                    ResultSet rs = dlink.executeQuery(sql,false);

                    // Only the first matching calendar row is used, even when several exist for
                    // the school.
                    if(rs.first())
                       {
                             rs.first();

                            startdate = StringUtil.scrub(rs.getString("clstart"));
                            enddate = StringUtil.scrub(rs.getString("clend"));

                           rs.close();
                       }
                      else
                       {
                          //start date, end date did not return values
                           sql = "select clstart, clend from calendar where clyear ='" + escapeQuotes(year) + "'";
                           sql += " and cldistrict ='" + escapeQuotes(district) + "' and clschool ='700' and cltype ='10'";

                           try
                            {
                                ResultSet rs2 = dlink.executeQuery(sql,false);

                                if(rs2.first())
                                  {
                                      startdate = StringUtil.scrub(rs2.getString("clstart"));
                                      enddate = StringUtil.scrub(rs2.getString("clend"));

                                     rs2.close();
                                  }


                            }
                          catch(Exception sqle){
                                                miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error at determine2ndInstr.");
                                                miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                                }
                        }

             }
          catch(Exception sqle)
           {
              miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error at determine_instructional_days.");
              miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
          }


                       int days = 0;

                  try{

                        // Counting is skipped unless both dates were found, which leaves value
                        // empty and the dates in their stored form.
                        if(!startdate.equals("") && !enddate.equals("")){

                              Date sdate = sdf2.parse(startdate);
                              Date edate = sdf2.parse(enddate);

                              long stime = sdate.getTime();
                              long etime = edate.getTime();

                              // 24*60*60*1000 is 86,400,000 milliseconds, which fits in an int;
                              // each step moves the timestamp back by 24 hours.
                              int oneday = 24*60*60*1000;

                               long testtime = etime;


                            // The walk starts at the end date and moves backward. Each pass of the
                            // inner loop steps back 24 hours and asks checkDay about that day,
                            // repeating while the answer is greater than 0. When checkDay returns
                            // 0 or less, that day is counted and the outer test is applied to it,
                            // so the end date itself is never checked, and the loop ends once a
                            // counted day lies before the start time.
                            while(testtime >= stime)
                                {
                                     int check = 1;

                                     //step back a day until an instructional day is found
                                     while(check > 0)
                                      {
                                          testtime = testtime - oneday;
                                          Date tdate = new Date(testtime);

                                          // A new CheckInstructionalDay is created on the link's
                                          // connection for every day checked, so the cost grows
                                          // with the length of the calendar.
                                          CheckInstructionalDay gid = new CheckInstructionalDay(dlink.getConnection());
                                                               check = gid.checkDay(tdate, school, district, year);
                                      }

                                     days++;

                                 }//end while


                           value = String.valueOf(days).trim();

                           // The dates are reformatted to MM/dd/yyyy only after a successful
                           // count, so a parse failure leaves them in their stored form.
                           startdate = sdf1.format(sdate);
                           enddate = sdf1.format(edate);

                          }//end if
                      }
                  catch(Exception e)
                   {
        		    miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error calculating the instructional days inside determine_instructional_days.");
                        miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;

                    }


              // value is the day count as text, such as 180, or empty when no count was made;
              // BuildLabelData prints it as it is.
              hm.put("value", value);
              hm.put("start", startdate);
              hm.put("end", enddate);


       return(hm);
    }



     public static String grab_schoolname(PCLDataLink dlink, secAdd sa, String School, String district, String year)
      {
          // Returns the first spname from the sponsor table for the school, year and district, or
          // empty text when there is no row or the query fails. distinct does not limit the result
          // to one name; only the first row is read.
          String school = School;
          String schoolName = "";


          String sql = "select distinct spname from sponsor where spschool ='" + escapeQuotes(school) + "'";
                 sql += " and spyear = '" + escapeQuotes(year) + "' and spdistrict = '" + escapeQuotes(district) + "'";



              try
                {
                  ResultSet results = dlink.executeQuery(sql,false);

                  results.first();

                  if(results.first())
                     {
                          schoolName = StringUtil.scrub(results.getString("spname"));
                      }


                 results.close();

              }
             catch(Exception sqle)
              {
                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error at grab_schoolname.");
                   miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
              }



      return(schoolName);
    }





    //****FOR CALCULATING THE NUMBER OF DAYS ABSCENT
    public static String get_attendance(PCLDataLink dlink, String DISTRICT, String SCHOOL, String YEAR, String SIDNO,secAdd sa)
    {
        // Counts a student's absences and returns the count as text. It reads the calendar range
        // and the day start time for the school, falling back to school 700. It then counts the
        // attendance records in that range where both check-in and check-out are at or before the
        // start time and the code is not P. With no calendar range, the attendance query is
        // skipped and 0 is returned; on a failure, the count reached so far is returned.
        String district = escapeQuotes(DISTRICT);
        String school = escapeQuotes(SCHOOL);
        String year = escapeQuotes(YEAR);
        String sidno = escapeQuotes(SIDNO);

        String beginTime = "";
        Integer intBeginTime = null;

        String begindate = "";
        String enddate = "";

        String chkinHr = "";
        String chkinMin = "";
        String chkoutHr = "";
        String chkoutMin = "";

        Integer chkinTime = null;
        Integer chkoutTime = null;
        int counter = 0;

        String value = "";
        String abCode = "";
        int separator = -1;

        //get the start day and end day first
       String sql = "select clstart, clend, cldaybeginstime from calendar where cldistrict ='" + district + "'";
              sql += " and clschool ='" + school + "' and clyear ='" + year + "' and cltype ='10'";



             try
              {
                  ResultSet rs = dlink.executeQuery(sql, false);

                  if(rs.first())
                    {
                         begindate = (rs.getString("clstart") != null) ? rs.getString("clstart").trim() : "";
                         enddate = (rs.getString("clend") != null) ? rs.getString("clend").trim() : "";
                         // A null start-time column defaults to 08:00, which later becomes 800.
                         beginTime = (rs.getString("cldaybeginstime") != null) ? rs.getString("cldaybeginstime").trim() : "08:00"; //"hh:mm"


                        rs.close();
                     }
                 else
                  {//if these aren't there at the specific school, then check district folder
                      sql = "select clstart, clend, cldaybeginstime from calendar where cldistrict ='" + district + "'";
                      sql += " and clschool ='700' and clyear ='" + year + "' and cltype ='10'";


                          try
                           {
                               ResultSet rs2 = dlink.executeQuery(sql, false);

                                if(rs2.first())
                                 {
                                      begindate = (rs2.getString("clstart") != null) ? rs2.getString("clstart").trim() : "";
                                      enddate = (rs2.getString("clend") != null) ? rs2.getString("clend").trim() : "";
                                      beginTime = (rs2.getString("cldaybeginstime") != null) ? rs2.getString("cldaybeginstime").trim() : "08:00"; //"hh:mm"


                                      rs2.close();
                                  }
                              else
                                  {
                                      begindate = ""; enddate = "";
               //no calendar found
                                   }
                           }
                          catch(Exception sqle){
                                                miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error pulling the startdate and enddate from calendar.");
                                                miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                                }
                   }

                      // An empty start time becomes 0800. A colon is removed, so 07:45 becomes
                      // 0745 and parses to 745; text that still is not a number falls back to 800.
                      // Times are compared as hhmm integers, so 745 is earlier than 800 and 1300
                      // is later.
                      if(beginTime.equals("")){beginTime = "0800";}

                      //beginTime should always be in a valid "HHmm" format, where HH = 00 - 23, and mm = 00-59
                      separator = beginTime.indexOf(":");

                      if(separator > -1)
                       {//sees the format "HH:mm", and needs to be converted to "HHmm" format
                           beginTime = beginTime.substring(0, separator) + beginTime.substring((separator + 1), beginTime.length());
                       }

                       //beginTime is in "HHmm" format. Parse it into an int.
                        try
                         {intBeginTime = Integer.valueOf(beginTime);}
                       catch(NumberFormatException nfe)
                        {//the parsing still did not catch it. just manually set to "0800"
                            beginTime = "0800";
                            intBeginTime = Integer.valueOf(beginTime);}


               }
             catch(Exception sqle){
                                    miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error pulling the startdate and enddate from calendar.");
                                    miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                    }



    // The range bounds are the raw clstart and clend text, compared to atrecdate in SQL, and the
    // query only runs when both are non-empty.
    sql = "select atcihr, atcimin, atcohr, atcomin, atcoe from attendance where atdistrict ='" + district + "'";
    sql += " and atschool ='" + school + "' and atrecdate >='" + escapeQuotes(begindate) + "'";
    sql += " and atrecdate <='" + escapeQuotes(enddate) + "' and atsidno ='" + sidno + "'";


             try
              {
                  if(!begindate.equals("") && !enddate.equals(""))
                   {
                       ResultSet rs = dlink.executeQuery(sql, false);

                       while(rs.next())
                        {//cycle through all attendance codes for the year
                             //first check attendance in checkin/checkout times
                            chkinHr = (rs.getString("atcihr") != null) ? rs.getString("atcihr").trim() : "00";
                            chkinMin = (rs.getString("atcimin") != null) ? rs.getString("atcimin").trim() : "00";
                            // Hour and minute text are joined before parsing, so 7 and 30 give
                            // 730, and 07 and 05 give 705. Null parts default to 00, and any text
                            // that does not parse becomes 0, which counts as at or before every
                            // start time.
                            chkinHr += chkinMin;

                                try
                                 {chkinTime = Integer.valueOf(chkinHr);}
                                catch(NumberFormatException nfe)
                                  {
                                      chkinHr = "0000";
                                      chkinTime = Integer.valueOf(chkinHr);
                                  }

                            chkoutHr = (rs.getString("atcohr") != null) ? rs.getString("atcohr").trim() : "00";
                            chkoutMin = (rs.getString("atcomin") != null) ? rs.getString("atcomin").trim() : "00";
                            chkoutHr += chkoutMin;


                               try
                                 {chkoutTime = Integer.valueOf(chkoutHr);}
                               catch(NumberFormatException nfe)
                                {
                                    chkoutHr = "0000";
                                    chkoutTime = Integer.valueOf(chkoutHr);
                                 }

                            // A null code becomes empty text, which is not P, so such a record can
                            // still be counted.
                            abCode = (rs.getString("atcoe") != null) ? rs.getString("atcoe").trim() : "";


                           /*--- counted as absent when both the check-in time and the check-out time
                                 are at or before the begin time, unless the code is "P"
                        ------------------------------------------------------------------*/
                         if(chkinTime.intValue() <= intBeginTime.intValue())
                          {
                              // With a start time of 800, a record with no check-in and no
                              // check-out (both 0) and any code other than P is counted. A record
                              // with check-in 745 and check-out 1500 is not counted, and neither
                              // is a record with both times at 0 and code P.
                              if(chkoutTime.intValue() <= intBeginTime.intValue())
                               {
                                   if(!abCode.equals("P"))
                                     {
                                        counter ++;
                                    }
                                }
                          }


                        }//end of while(rs.next())
                   }
              }
              catch(Exception sqle){
                                    miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error finding the attendance.");
                                    miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                    }


           // Each qualifying record adds one, so several records for the same day are each
           // counted.
           value = String.valueOf(counter);


     return(value);
    }



    //this block of code is for determining a Mississippi district, then to set the mississippi switch if appropriate for the students being processed

   public static boolean determine_state(PCLDataLink dlink, String DISTRICT ,secAdd sa)
    {
        // Returns true only when the first sysfile row for the district has systate MS. A null
        // state is treated as LA. Any other value, or no row at all, leaves the result false,
        // because reading a column with no current row fails into the catch and state stays empty.
        boolean msSwitch = false;
        String district = escapeQuotes(DISTRICT);
        String state = "";


        String sql = "select distinct systate from sysfile where sydistrict ='" + district + "'";


                 try
                 {
                  ResultSet rs = dlink.executeQuery(sql,false);

                   rs.first();

                   state = String.valueOf(rs.getString("systate")).trim();
                    if(state.equals("null")){state = "LA";}

                 rs.close();

                 }
                catch(Exception sqle){
                                      miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error in determine_state.");
                                      miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                          }

                     if(state.equals("MS")){msSwitch = true;}
                     if(state.equals("LA")){msSwitch = false;}

    return(msSwitch);
   }



   //this block of code is for building the S/B/L/C line for each student. returns the failure code text

    public static String get_sblc(PCLDataLink dlink, String DISTRICT, String SCHOOL, String YEAR, String SIDNO, String GRADE, String AsOfDate,secAdd sa)
    {

        // Returns the text of the promotion or failure line. It first reads the switches rows for
        // the school and year to learn whether promoted, retained or both (B) may be shown for the
        // student's grade; when neither applies, it returns empty text without reading the
        // student. Otherwise it reads the student's stfcode, turns an empty code into Promoted
        // when promotion may be shown or replaces a code with its text from the fail_code list,
        // removes wording that is not enabled, and caps the result at 27 characters.
        String district = escapeQuotes(DISTRICT);
        String school = escapeQuotes(SCHOOL);
        String year = escapeQuotes(YEAR);
        String sidno = escapeQuotes(SIDNO);


        String fcode = "";

        boolean promoted = false;
        boolean retained = false;


       String Mysql =  "select swrcshowpromoted, swrcgdfrom, swrcgdthru from switches where swdistrict ='" + district + "' and swschool ='" + school + "'";
              Mysql += " and swyear ='" + year + "' and swrectype ='04'";


             try
              {//check if we want to view the sblc for this school

                 GRADE = StringUtil.scrub(GRADE);

                  ResultSet myRs = dlink.executeQuery(Mysql,false);

                  if(myRs.first())
                      {

                         // With no grade, the last switches row decides. With a grade, the first
                         // row whose swrcgdfrom to swrcgdthru range contains it decides. Example:
                         // rows 01 to 06 with P and 07 to 12 with B, and grade 08, set both
                         // promoted and retained.
                         if(GRADE == null || GRADE.equals(""))
                           {//no grade passed to this guy, use the last switch record
                               myRs.last();
                               String pValue = String.valueOf(myRs.getString("swrcshowpromoted").trim());
                                     if(pValue.equals("null")){pValue = "";}
                                     if(pValue.equals("B") || pValue.equals("P")){promoted = true;}
                                     if(pValue.equals("B") || pValue.equals("R")){retained = true;}

                           }
                        else
                            {
                            //grades have been passed up.
                         //move through all of the possible grades here.
                            myRs.beforeFirst();

                          while(myRs.next())
                             {
                                  String grdFrom = StringUtil.scrub(myRs.getString("swrcgdfrom"));
                                  String grdThru = StringUtil.scrub(myRs.getString("swrcgdthru"));

                                  // The bounds and the grade are parsed as integers, so a
                                  // non-numeric value such as K throws into the catch and leaves
                                  // both flags false, which leads to an empty line.
                                  int from = Integer.parseInt(grdFrom);
                                  int thru = Integer.parseInt(grdThru);
                                  int tempGrade = Integer.parseInt(GRADE);


                                    if(from <= tempGrade && thru >= tempGrade)
                                     {
                                  miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", from + " <= " + tempGrade + " && " + thru + " >= " + tempGrade);
                                         String pValue = String.valueOf(myRs.getString("swrcshowpromoted").trim());
                                         if(pValue.equals("null")){pValue = "";}
                                         if(pValue.equals("B") || pValue.equals("P")){promoted = true;}
                                         if(pValue.equals("B") || pValue.equals("R")){retained = true;}

                                         // Moving to the last row makes the next call to next()
                                         // return false, ending the loop at the first matching
                                         // range.
                                         myRs.last();//done here, exit the while loop. this is the proper grade
                                      }

                             }



                           }//end of else, grade values passed up
                     }

                   myRs.close();

               }//end try
              catch(Exception sqle){
                                          miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error on switches sql in get_sblc.");
                                          miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                          }



      // With neither flag set, the student's failure code is not looked up at all.
      if(!retained & !promoted){fcode = ""; return(fcode);}



      String sql = "select stfcode from stu0001 where stdistrict ='" + district + "' and stschool ='" + school + "'";

          sql += " and styear ='" +  year + "' and stsidno ='" + sidno + "' and (stldate is null or stldate >='" + escapeQuotes(AsOfDate) + "')";

           try
             {

                ResultSet rs = dlink.executeQuery(sql,false);

                // The last matching student row supplies stfcode. With no row, reading the column
                // fails into the catch and fcode stays empty.
                rs.last();


                fcode = (rs.getString("stfcode") != null) ? rs.getString("stfcode").trim() : "";

              }
            catch(Exception sqle){
                                     miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error in get_sblc.");
                                     miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                                  }


                   // An empty code means Promoted only when promotion is enabled; with retention
                   // alone, an empty code stays empty.
                   if(fcode.isEmpty() && promoted)
                     {
                           fcode = "Promoted";
                     }
                      else{

                            if(!fcode.isEmpty())
                            {

                         // The fail_code list is searched for the first entry that begins with the
                         // code, and the first two characters of that entry are removed to leave
                         // the text. For example, a code 3 with an entry reading 3 Text yields
                         // Text. Because this is a prefix test, a code 3 also matches an entry
                         // starting with 31 if that entry comes first. With no match, the code
                         // itself is kept.
                         manReader manualLoader = new manReader();
                         Vector codes = manualLoader.getVector("fail_code");


                          for(int a=0; a<codes.size();a++)
                              {
                                 String comm = codes.elementAt(a).toString();

                                       if(comm.indexOf(fcode) == 0)
                                         {
                                                 comm = comm.substring(2, comm.length());
                                                 fcode = comm;
                                                 break;
                                         }

                              }//end for
                        }
                     }//end else for the promoted portion of promoted - ( fcode value)


                 // Text containing promoted - is cleared when promotion is not enabled, and text
                 // containing retained - is cleared when retention is not enabled, both checked in
                 // lower case. The literal Promoted set above has no dash and is kept.
                 if(!promoted & fcode.toLowerCase().indexOf("promoted -") >-1)
                  {//student wasn't actually promoted.
                     fcode = "";
                   }

                   if(!retained & fcode.toLowerCase().indexOf("retained -") >-1 )
                   {
                         fcode = "";
                    }



                   // The line is capped at 27 characters. BuildGradesSection places it in the
                   // course column of its last row.
                   if(fcode.length() > 27)
                    {
                         fcode = fcode.substring(0,27);
                    }



           miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "fcode:" + fcode);

   return(fcode);
    }


   //this block of code returns "Y" when the course comment contains an F or P flag

    public static String get_honors(PCLDataLink dlink, String district, String grade, String course,secAdd sa)
    {
       // Returns Y when the first courses row for the district, course and starting grade has a
       // cocomm containing an uppercase F or P anywhere, and N otherwise, including when no row
       // exists or the query fails. The grade is matched as exact text against cogdfrom. Example:
       // cocomm HP gives Y, and H alone gives N.
       String value = "N";
       String sql = "";
       String honors = "";

        sql = "select cocomm from courses where cogdfrom ='" + escapeQuotes(grade) + "'";
        sql += " and cocorlocal ='" + escapeQuotes(course) + "' and codistrict = '" + escapeQuotes(district) + "'";

         try
          {
            ResultSet rs = dlink.executeQuery(sql,false);

               if(rs.first())
                  {
                      honors = String.valueOf(rs.getString("cocomm")).trim();
                     if(honors.equals("null")){honors = "";}
                   }

            rs.close();
           }
         catch(Exception sqle){
                                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error at get_honors.");
                                   miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                              }

         if(honors.indexOf("F") > -1){value = "Y";}
         if(honors.indexOf("P") > -1){value = "Y";}

   return(value);

    }



    public static PamsData BuildGradesSection(PCLDataLink dLink, String year, String district, String school, String sidno, String sblc, HashMap Honors, HashMap Display,secAdd sa)
    {

       // Builds the raw course table for one student. Each course, period and section gets one
       // 14-column row holding the grade points (S1G, S2G, FG), the matching marks (S1A, S2A, FA)
       // and the credit in column 9, and a last row holds the sblc text in the course column.
       // Grade records are read in course, section and period order and merged into the current
       // row until the key changes; at that point the row's credit is decided and the row is
       // stored. The Honors and Display maps are read and filled here and outlive this call.
       PamsData PD = new PamsData();
                Vector head = new Vector();
                    head.addElement("school");
                    head.addElement("name");
                    head.addElement("grade");
                    head.addElement("year");
                    head.addElement("course");
                    head.addElement("teacher");
                    head.addElement("S1G");
                    head.addElement("S2G");
                    head.addElement("FG");
                    head.addElement("credit");
                    head.addElement("S1A");
                    head.addElement("S2A");
                    head.addElement("FA");
                    head.addElement("name2");

             Vector data = new Vector();
             Vector rowV = new Vector();
                   rowV = new Vector();


                   // Every row is preset to 14 empty strings so that setElementAt can address any
                   // of the 14 positions without an index error.
                   for(int i=0; i<14; i++)
                      {
                          rowV.addElement("");
                      }


                          GradeManager GM = null;

                          String schedtype = "";


                         try
                          {
                              // GradeManager is built for the student's district, school and year;
                              // getCUEarned on it supplies credits after setSection has picked the
                              // section.
                              GM = new GradeManager(dLink.getConnection(), district, school, year, sa.getUserName() , "grEOYLabels5264Logic", "06.11.11");
                              GM.setEnvironment(district, school , year);
                              schedtype = GM.getScheduleType();
                           }
                         catch(Exception e)
                          {
                             miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error creating the grade manager.");
                             miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", e.getMessage(), e.getStackTrace()) ;

                          }



        int intGrade = 0;
        String coursename = "";
        String periodname = "";
        String sectionNumber = ""; //thes three new fields are for determining if it's a new class throughout all periods
        String tschool = "";
        String tlname = "";
        String tfname = "";
        String tgrade = "";
        String tschyear = "";
        String tcorlocal = "";
        String tsection = "";
        String tteacher = "";
        String trectype = "";
        String trecperiod = "";
        String ttotgp = "";

        String period = "";
        String fullname = "";

        String mark = "";
        String courseCredit = "";

        String displayType = "";
        boolean gulfSwitch = false;
        boolean activeCoursesOnly = false;
        
                try
                {
                  // An absent activeCoursesOnly entry unboxes null and throws, which the empty
                  // catch absorbs, leaving the flag false.
                  activeCoursesOnly = (Boolean)Display.get("activeCoursesOnly");
                }
                catch(Exception e)
                {}

        //build the sql statement
        String sql = "select grschool, grlname, grfname, grgrade, grschyear, grcorlocal, grteacher,"
                      + " grrectype, grrecperiod, grmark, grperiod, grsection from grades where grdistrict ='"
                      + escapeQuotes(district) + "' and grschool ='" + escapeQuotes(school) + "' and grschyear ='"
                      + escapeQuotes(year) + "' and grsidno ='" + escapeQuotes(sidno) + "' and (grrectype ='S' or grrectype ='F')";
        
        // With activeCoursesOnly, the grades are joined to schedprd for the same student, year,
        // district and school, which keeps only grade records that have a schedule entry.
        if(activeCoursesOnly)
        {
          sql = "select grschool, grlname, grfname, grgrade, grschyear, grcorlocal, grteacher,"
                      + " grrectype, grrecperiod, grmark, grperiod, grsection from grades,schedprd where grdistrict ='"
                      + escapeQuotes(district) + "' and grschool ='" + escapeQuotes(school) + "' and grschyear ='"
                      + escapeQuotes(year) + "' and grsidno ='" + escapeQuotes(sidno) + "' and (grrectype ='S' or grrectype ='F') "
              + "and grsidno=scsidno and grschyear=scyear and grdistrict=scdistrict and grschool=scschool ";          
        }

        // This ordering must match the ordering of the main query so that both see the same first
        // record. It groups a course's records together, with S records before F because of desc.
        sql += " order by grcorlocal, grsection, grperiod, grrectype desc, grrecperiod";


         try
          {
             ResultSet rs = dLink.executeQuery(sql,false);

             // This first query only seeds coursename, periodname and sectionNumber from the first
             // record, so that the first record of the main loop does not count as a new course
             // and the blank starting row is not stored. If the seed fails, the keys stay empty
             // and one blank row is stored ahead of the courses.
             if(rs.first())
              {

                rs.first();
                     coursename = StringUtil.scrub(String.valueOf(rs.getString("grcorlocal")));
                     periodname = StringUtil.scrub(String.valueOf(rs.getString("grperiod")));
                     sectionNumber = StringUtil.scrub(String.valueOf(rs.getString("grsection")));
                     if(coursename == null){coursename = "";}

                  rs.close();
              }
           }
         catch(Exception sqle)
             {
                 miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error at course sql.");
                 miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
             }



            //build the sql statement
        sql = "select grschool, grlname, grfname, grgrade, grschyear, grcorlocal, grteacher,"
                          + " grrectype, grrecperiod, grtotgp, grmark, grperiod, grsection from grades where grdistrict ='"
                          + escapeQuotes(district) + "' and grschool ='" + escapeQuotes(school) + "' and grschyear ='"
                          + escapeQuotes(year) + "' and grsidno ='" + escapeQuotes(sidno) + "' and (grrectype ='S' or grrectype ='F')";
        
        
           // The main query also reads grtotgp, and in active mode it additionally requires the
           // grade section to match the schedule section.
           if(activeCoursesOnly)
        {
          sql = "select grschool, grlname, grfname, grgrade, grschyear, grcorlocal, grteacher,"
                      + " grrectype, grrecperiod, grtotgp, grmark, grperiod, grsection from grades,schedprd where grdistrict ='"
                      + escapeQuotes(district) + "' and grschool ='" + escapeQuotes(school) + "' and grschyear ='"
                      + escapeQuotes(year) + "' and grsidno ='" + escapeQuotes(sidno) + "' and (grrectype ='S' or grrectype ='F')"
              + "and grsidno=scsidno and grschyear=scyear and grdistrict=scdistrict and grschool=scschool and grsection=scsec ";          
        }
        
        sql += " order by grcorlocal, grsection, grperiod, grrectype desc, grrecperiod";


         try
          {
            ResultSet rs = dLink.executeQuery(sql,false);

          if(rs.first())
             {
                // last() then beforeFirst() rewinds to before the first record, so next() visits
                // every row.
                rs.last();
                rs.beforeFirst();

                 while(rs.next())
                    {//cycle through all records returned by the query
                     // Null columns reach these fields as the text null from String.valueOf; only
                     // tlname and tfname turn it back into an empty string.
                     tschool = String.valueOf(rs.getString("grschool"));
                         if(tschool == null){tschool = " ";}

                     tlname = String.valueOf(rs.getString("grlname")).trim();
                         if(tlname.equals("null")){tlname = "";}

                     tfname = String.valueOf(rs.getString("grfname")).trim();
                         if(tfname.equals("null")){tfname = "";}

                     fullname = tfname + " " + tlname;

                     tgrade = String.valueOf(rs.getString("grgrade"));
                         if(tgrade == null){tgrade = " ";}

                         // A grade that is not an integer throws here, and the outer catch ends
                         // the section with the rows stored so far and without the sblc row.
                         intGrade = Integer.valueOf(tgrade);

                     tschyear = String.valueOf(rs.getString("grschyear"));
                         if(tschyear == null){tschyear = " ";}

                     tcorlocal = String.valueOf(rs.getString("grcorlocal"));
                         if(tcorlocal == null){tcorlocal = " ";}

                     tsection = String.valueOf(rs.getString("grsection"));
                         if(tsection == null){tsection = " ";}

                     tteacher = String.valueOf(rs.getString("grteacher"));
                         if(tteacher == null){tteacher = " ";}

                     trectype = String.valueOf(rs.getString("grrectype"));
                         if(trectype == null){trectype = " ";}

                     trecperiod = String.valueOf(rs.getString("grrecperiod"));
                         if(trecperiod == null){trecperiod = " ";}

                     ttotgp = String.valueOf(rs.getString("grtotgp"));
                         if(ttotgp == null){ttotgp = " ";}

                     mark = String.valueOf(rs.getString("grmark"));
                         // Marks are reduced to one uppercase character. An empty mark becomes F,
                         // AB becomes A, and a null mark, arriving as the text null, becomes N.
                         if(mark == null||mark.equals("")){mark = "F";}

                             if(mark.length() > 1){mark = mark.substring(0,1);}

                            mark = mark.toUpperCase();


                     // period is trimmed, but tcorlocal and tsection are not, so the key
                     // comparison below uses the course and section text as stored.
                     period = String.valueOf(rs.getString("grperiod")).trim();
//
// A new course starts when the course name, the period or the section changes, so two sections
// of the same course are kept apart
//
if( !coursename.equals(tcorlocal.toString()) || !periodname.equals(period.toString()) || !sectionNumber.equals(tsection) )
   {//starting a new course set
          //each element of rowV needs to exist by this point

                    if(district.equals("2421"))
                     {//district 2421: a blank final mark hides the credit of this course

                      // gulfSwitch is set when the finished course's FA cell is a single space. It
                      // blanks that course's credit and is cleared again in the no-credit branch,
                      // so it affects one course only.
                      if(rowV.elementAt(12).toString().equals(" "))
                       {
                           gulfSwitch = true;
                       }
                    }

              //looks up whether credit is displayed for this grade, cached in Display

                    displayType = "";

                     try
                      {
                          // The credit-display setting is looked up by year, district, school and
                          // the grade of the record just read, and cached in Display under that
                          // concatenated key.
                          if(Display.containsKey(year+district+school+tgrade))
                        {
                           displayType = Display.get(year+district+school+tgrade).toString().trim();
                                 }
                          else
                             {//wasn't in the hashmap
                   displayType = get_displayType(dLink,year,district,school,tgrade, sa);
                             Display.put(year+district+school+tgrade,displayType);
                                     }
                     }
                     catch(Exception e)
                       {
                   displayType = get_displayType(dLink,year,district,school,tgrade, sa);
                             Display.put(year+district+school+tgrade,displayType);
                     }


                   //looks up the honors flag of the course, cached in Honors


                           String tempHonor = "";

                              try
                               {
                                   // The honors lookup uses the course code in column 4 of the row
                                   // being closed. A Y result forces the credit to show whatever
                                   // the display switch says.
                                   if(Honors.containsKey(district+tgrade+rowV.elementAt(4).toString().trim()))
                                     {
                                         tempHonor= Honors.get(district+tgrade+rowV.elementAt(4).toString().trim()).toString().trim();
                                     }
                                   else
                                      {//wasn't in the hashmap
                                          tempHonor = get_honors(dLink, district, tgrade,rowV.elementAt(4).toString().trim(),sa);
                                         Honors.put(district+tgrade+rowV.elementAt(4).toString().trim(), tempHonor);
                                      }
                            }
                             catch(Exception e)
                              {
                                  //wasn't in the hashmap
                                  tempHonor = get_honors(dLink, district, tgrade,rowV.elementAt(4).toString().trim(),sa);
                                   Honors.put(district+tgrade+rowV.elementAt(4).toString().trim(), tempHonor);
                             }


                     //honors courses always display the credit
                     if(tempHonor.equals("Y")){displayType = "Y";}


                          // sectionNumber still holds the finished course's section here, because
                          // it is updated only after the row is stored, so setSection picks the
                          // right section before getCUEarned runs.
                          if(displayType.equals("Y") && !gulfSwitch)
                           {
                               //sends it here when you want to display the credit value on the report card
                                GM.setSection(sectionNumber);

                               courseCredit = "";

                                try
                                 {
                                    courseCredit = GM.getCUEarned(sidno);
                                  }
                               catch(Exception npe)
                                   {
                                       miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", npe.getMessage(), npe.getStackTrace()) ;
                                       courseCredit = "";
                                   }

                            }
                          else{
                                //do not show the credit value
                                miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Do Not Display the credit value. LokiRagRock!");
                                courseCredit = "";
                          //reset the gulfSwitch to the default of false;
                                   gulfSwitch = false;
                             }


                           if(courseCredit == null){courseCredit = "";}
                           // Column 9 is reset to empty for every record read, so only this
                           // assignment at the close of a course leaves a credit in the stored
                           // row.
                           rowV.setElementAt(courseCredit, 9);//updates the credit column with the new credit value.

                     rowV.ensureCapacity(14);
                     // data keeps a reference to this row, so a fresh Vector is created for the
                     // next course instead of clearing this one.
                     data.addElement(rowV);

                        //reset the rowV data to fill it back up with the new values
                        rowV = new Vector();
                        for(int i=0; i<14; i++)
                           {//this just ensures that the element has a non-null value
                               rowV.addElement("");
                            }


                      //reset the default values for the next compare
                      coursename = tcorlocal;
                      // The keys move to the record just read, which becomes the first record of
                      // the new course.
                      periodname = period;
                      sectionNumber = tsection;

                 }//end if(!coursename.equals(tcorlocal.toString()))

      //fill in the row


              rowV.setElementAt(tschool, 0);
              // Column 1 holds last then first name and column 13 holds first then last name, both
              // rewritten for every record of the course.
              rowV.setElementAt(tlname + " " + tfname, 1);
              rowV.setElementAt(tfname + " " + tlname, 13);
              rowV.setElementAt(tgrade, 2);
              rowV.setElementAt(tschyear, 3);
              rowV.setElementAt(tcorlocal, 4);
              rowV.setElementAt(tteacher, 5);

                  // S records with period 1 fill S1G and S1A, those with period 2 fill S2G and
                  // S2A, and F records fill FG and FA. Any other combination only updates the
                  // name, grade, course and teacher cells. A later record of the same course
                  // overwrites an earlier one in the same cells.
                  if(trectype.equals("S"))
                       {
                          if(trecperiod.equals("1"))
                              {
                                  rowV.setElementAt(ttotgp, 6);
                                  rowV.setElementAt(mark, 10);

                              }

                        if(trecperiod.equals("2"))
                              {
                                  rowV.setElementAt(ttotgp, 7);
                                  rowV.setElementAt(mark, 11);
                              }
                         }

                      if(trectype.equals("F"))
                         {
                           rowV.setElementAt(ttotgp, 8);
                           rowV.setElementAt(mark, 12);
                          }

                      rowV.setElementAt("", 9);
                       }//this is the end of our big while loop

                  // After the loop the last course is still open, so the same credit steps run
                  // once more before it is stored; rs.last() is true here because the query
                  // returned rows.
                  if(rs.last())
                     {
                         //add the last course row with its credit value


                        if(district.equals("2421"))
                        {//district 2421: a blank final mark hides the credit of this course
                            if(rowV.elementAt(12).toString().equals(" "))
                             {
                                 gulfSwitch = true;
                             }
                          }

                         //looks up whether credit is displayed for this grade, cached in Display

                          displayType = "";

                          try
                            {if(Display.containsKey(year+district+school+tgrade))
                               {
                                   displayType = Display.get(year+district+school+tgrade).toString().trim();
                                       }
                                  else
                                     {//wasn't in the hashmap
                                        displayType = get_displayType(dLink,year,district, school,tgrade,sa);
                                        Display.put(year+district+school+tgrade,displayType);
                                      }
                              }
                            catch(Exception e)
                                 {
                                        displayType = get_displayType(dLink,year,district, school, tgrade,sa);
                                          Display.put(year+district+school+tgrade,displayType);
                                  }


                   //looks up the honors flag of the course, cached in Honors

                 String tempHonor = "";
                             try
                               {
                                   if(Honors.containsKey(district+tgrade+rowV.elementAt(4).toString().trim()))
                                     {
                                         tempHonor= Honors.get(district+tgrade+rowV.elementAt(4).toString().trim()).toString().trim();
                                     }
                                   else
                                      {//wasn't in the hashmap
                                          tempHonor = get_honors(dLink, district, tgrade,rowV.elementAt(4).toString().trim(),sa);
                                          Honors.put(district+tgrade+rowV.elementAt(4).toString().trim(), tempHonor);
                                         }

                            }
                             catch(Exception e)
                              {
                                 //wasn't in the hashmap.
                                  tempHonor = get_honors(dLink, district, tgrade,rowV.elementAt(4).toString().trim(),sa);
                                  Honors.put(district+tgrade+rowV.elementAt(4).toString().trim(), tempHonor);


                             }


                    //honors courses always display the credit
                    if(tempHonor.equals("Y")){displayType = "Y";}


                   // The same rule as inside the loop applies: credit shows only when the display
                   // switch or the honors flag gives Y and gulfSwitch is not set.
                   if(displayType.equals("Y") && !gulfSwitch)
                     {//sends it here when you want to display the credit on a report.
                        GM.setSection(sectionNumber);

                           courseCredit = "";

                            try
                             {
                                courseCredit = GM.getCUEarned(sidno);
                              }
                           catch(Exception npe)
                               {
                                   miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic", npe.getMessage(), npe.getStackTrace()) ;
                                   courseCredit = "";
                               }

                    }
                   else{
                              //sends it here when you don't want to display the credit on the report.

                              courseCredit = "";
                       //reset the gulfSwitch to the default of false;
                                 gulfSwitch = false;
                        }


                  if(courseCredit == null){courseCredit = "";}
                        rowV.setElementAt(courseCredit, 9);//updates the credit column with the new credit value.


                            rowV.ensureCapacity(14);
                            data.addElement(rowV);

                    }//end of if(rs.last()), catch for if loading the last value here.

                    // A fresh 14-cell row is used for the sblc line, so it carries no marks or
                    // credit from the last course.
                    rowV = new Vector();
                    for(int i=0; i<14; i++)
                       {//this just ensures that the element has a non-null value
                           rowV.addElement("");
                        }


                    // The row holding only the sblc text in the course column always follows the
                    // courses; with no grade records, neither the courses nor this row are added.
                    rowV.setElementAt(sblc, 4);
                    data.addElement(rowV);

             }//end if(rs.first())

         }
        catch(Exception sqle){
                               miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error in create label data.");
                               miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                            }



       PD.set_HEADER(head);
       PD.set_ROWS(data);


    return(PD);
    }




    public static PamsData CleanGradesData(PamsData start, String post,secAdd sa)
     {

        // Turns the raw rows from BuildGradesSection into six printed columns (course, teacher,
        // S1, S2, final, credit). It chooses which marks to show from post and totals the credits
        // into the last row. Course and teacher are cut to 11 characters, except the course of the
        // last row.
        PamsData table = new PamsData();
                    Vector head = new Vector();
                        head.addElement("course");
                        head.addElement("teacher");
                        head.addElement("S1");
                        head.addElement("S2");
                        head.addElement("final");
                        head.addElement("credit");

             Vector data = new Vector();



          double loopValue = 0.0;
          Double finalValue = Double.valueOf("0.0");

          try
           {
              if(start.first())
                 {
                    start.beforeFirst();

                 while(start.next())
                    {
                       // The row where currow equals finalrow minus one is handled as the closing
                       // row: its course is not cut, and its credit cell shows the running total.
                       int currow = start.getCurrentRow();
                       int finalrow = start.getRowCount();

                        Vector row = new Vector();

                        String course = StringUtil.scrub(start.getString("course"));
                        String teacher = StringUtil.scrub(start.getString("teacher"));
                        String semster1G = StringUtil.scrub(start.getString("S1G"));
                        String semster1A = StringUtil.scrub(start.getString("S1A"));
                        String semster2G = StringUtil.scrub(start.getString("S2G"));
                        String semster2A = StringUtil.scrub(start.getString("S2A"));
                        String finalG = StringUtil.scrub(start.getString("FG"));
                        String finalA = StringUtil.scrub(start.getString("FA"));
                        String credit = StringUtil.scrub(start.getString("credit"));

                          if( (currow != finalrow-1) && (course.length() > 11) )
                            {
                                course = course.substring(0, 11);
                             }//course length.

                       if(teacher.length() > 11)
                         {teacher = teacher.substring(0,11);}

                          //determine which marks are put on the report

                              String sem1 = "";
                              String sem2 = "";
                              String fin = "";


                           // post chooses the marks. Alphas shows the letter marks. Numeric shows
                           // a letter mark only when it sorts after F and shows the grade points
                           // otherwise. Both joins them, letter first. Examples under Numeric: S
                           // shows S, A shows the grade points, and an empty letter shows the
                           // grade points. Under Both, A and 93 give A93. Any other post value
                           // leaves all three blank.
                           if(post.equals("Alphas"))
                            {
                                sem1 = semster1A;
                                sem2 = semster2A;
                                fin = finalA;
                           }

                           if(post.equals("Numeric"))
                            {//num first
                               if(semster1A.compareTo("F") > 0)
                                 {sem1 = semster1A;}else{sem1 = semster1G;}
                               if(semster2A.compareTo("F") > 0)
                                 {sem2 = semster2A;}else{sem2 = semster2G;}
                               if(finalA.compareTo("F") > 0)
                                 {fin = finalA;}else{fin = finalG;}
                           }


                           if(post.equals("Both"))
                            {
                               sem1 = semster1A + semster1G;//alpha + num
                               sem2 = semster2A + semster2G;
                               fin = finalA + finalG;
                            }

                                // Credit is blanked for NC and for any mark equal to S or U, and a
                                // blank then becomes 0.0 so that every row adds to the total.
                                // Example: credits 1.0 and 0.5, a course marked S with credit 1.0,
                                // and the sblc row print as 1.0, 0.5, blank, and a total of 1.5 on
                                // the last row.
                                if(  (credit == null) || (credit.equals("NC"))  )
                                    {credit = "";}

                                if(  (sem1.equals("S")) || (sem2.equals("S"))  || (fin.equals("S"))   )
                                   {credit = "";}

                                if(  (sem1.equals("U")) || (sem2.equals("U"))  || (fin.equals("U"))   )
                                   {credit = "";}

                                if(credit.equals(""))
                                  {credit = "0.0";}


                                // A credit that is not a number throws here and ends the table
                                // with the rows already added, with no total row.
                                finalValue = Double.valueOf(credit);
                                loopValue += finalValue;



                             row.addElement(course);
                             row.addElement(teacher);
                             row.addElement(sem1);
                             row.addElement(sem2);
                             row.addElement(fin);

                             if(currow == finalrow-1)
                                {
                                    credit = String.valueOf(loopValue);
                                }
                              else{

                                   // Zero credits are shown blank on every row except the last,
                                   // which always shows the total, even 0.0.
                                   if(credit.equals("0.0")){credit = "";}
                                   }


                             row.addElement(credit);

                           data.addElement(row);
                      }
                 }

        }
     catch(Exception ex)
      {
          miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error in CleanGradesData().");
          miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", ex.getMessage(), ex.getStackTrace());
      }


      table.set_HEADER(head);
      table.set_ROWS(data);


 return(table);
    }


     public static String get_displayType(PCLDataLink dlink, String CurYear, String district, String CurSchool, String CurGrade, secAdd sa)
      {
               // Returns the swrcdisplaycredit switch from the first switches row whose grade
               // range covers CurGrade. It returns Y when no row matches, the column is null, or
               // the query fails. The range bounds are converted with to_number, so that, for
               // example, grade 8 falls within 07 through 12. BuildGradesSection shows a credit
               // only when this is Y or the course is an honors course.
               String value = "Y";

                String sql = "select swrcdisplaycredit from switches where swyear ='" + escapeQuotes(CurYear) + "' and swdistrict = '" + escapeQuotes(district) + "'";
                       sql += " and swschool ='" + escapeQuotes(CurSchool) + "' and to_number(swrcgdfrom,'00') <='";
                       sql += escapeQuotes(CurGrade) + "' and to_number(swrcgdthru,'00') >='" + escapeQuotes(CurGrade) + "'";

                 try
                  {
                      ResultSet rs = dlink.executeQuery(sql,false);

                      if(rs.first())
                       {
                           value = String.valueOf(rs.getString("swrcdisplaycredit")).trim();
                            if(value.equals("null")){value = "Y";}

                           rs.close();
                       }
                     else{
                           rs.close();
                           }
                 }
               catch(Exception sqle)
                 {
                   miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic", "Error in get_displayType.");
                   miscLogFile.logStackTrace(sa.getUserName(),"grEOYLabels5264Logic", sqle.getMessage(), sqle.getStackTrace());
                 }


       return(value);
    }





}
