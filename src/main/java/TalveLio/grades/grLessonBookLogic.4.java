package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class grLessonBookLogic
{
  static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
  static SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
  static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");


  /**
   * Returns the start time of a period on the due date, taken from the first bell row that covers
   * that date and weekday. Otherwise it computes a time from the school start hour.
   */
  private static String getCourseStartTime(PamsData bellPD,SchoolCalendar sc, int period, Date dueDate)
  {
      String time = "";
      try{

          Calendar gc = new GregorianCalendar();
          gc.setTime(dueDate);
          // A null or empty bell table goes straight to the default time.
          if (bellPD!=null&&bellPD.first()&& bellPD.getRowCount() > 0)
          {
              bellPD.beforeFirst();
              boolean found = false;
              // next() runs before found is tested, so the first row that matches both range and
              // weekday wins, and the cursor ends one row past it.
              while (bellPD.next() && found == false)
              {
                  Date fromD = (Date) bellPD.getObject("bedatefrom");
                  Date toD = (Date) bellPD.getObject("bedatethru");
                  // The range is inclusive and compared to the millisecond, so a due date later in
                  // the day than the stored to-date falls outside it.
                  if(fromD != null && toD != null && (fromD.before(dueDate) || fromD.equals(dueDate)) && (toD.after(dueDate) || toD.equals(dueDate)))
                  {
                      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                      if (gc.get(Calendar.DAY_OF_WEEK) == 1)
                      { //are we looking for sunday??
                          // A Sunday never sets found, so the loop keeps scanning and the default
                          // below always overwrites this value. A Sunday always gets the computed
                          // time.
                          time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 2)
                      { //are we looking for Monday??
                          // A null include flag throws on unboxing, and the catch then returns the
                          // default time.
                          if ((Boolean)bellPD.getObject("beincludemon")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 3)
                      { //are we looking for tuesday??
                          if ((Boolean)bellPD.getObject("beincludetue")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 4)
                      { //are we looking for wednesday??
                          if ((Boolean)bellPD.getObject("beincludewed")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 5)
                      { //are we looking for thursday??
                          if ((Boolean)bellPD.getObject("beincludethu")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 6)
                      { //are we looking for friday??
                          if ((Boolean)bellPD.getObject("beincludefri")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 7)
                      { //are we looking for saturday??
                          if ((Boolean)bellPD.getObject("beincludesat")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "start");
                          }
                      }

                      // A matching row with a null period column lets the loop try later bell rows
                      // before it falls back.
                      if (found == true && time == null){ found=false; } //a null entry for the date doesn't count as found
                  }   //end if not null and inside of the range
              }  //end while

              if (found == false)
              {
                  // The default start is the school start hour plus one hour for each period after
                  // the first, with the minutes string kept as stored. Hour "8", minutes "05" and
                  // period 3 give "10:05".
                  time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
              }
          }
          else
          {
              time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
          }
      }catch(Exception e){e.printStackTrace();
          // If the start hour is not numeric, this parseInt throws again inside the catch and the
          // exception leaves the method.
          time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes();
      }

      if (time == null){ time = Integer.parseInt(sc.getSchoolStartHour()) + (period - 1) + ":" + sc.getSchoolStartMinutes(); }
      return time;
  }


  /**
   * Same lookup as getCourseStartTime, but it reads the period end column and uses its own
   * default.
   */
  private static String getCourseEndTime(PamsData bellPD,SchoolCalendar sc, int period, Date dueDate)
  {
      String time = "";
      try{

          Calendar gc = new GregorianCalendar();
          gc.setTime(dueDate);
          if (bellPD!=null&&bellPD.first()&& bellPD.getRowCount() > 0)
          {
              bellPD.beforeFirst();
              boolean found = false;
              while (bellPD.next() && found == false)
              {
                  Date fromD = (Date) bellPD.getObject("bedatefrom");
                  Date toD = (Date) bellPD.getObject("bedatethru");
                  if(fromD != null && toD != null && (fromD.before(dueDate) || fromD.equals(dueDate)) && (toD.after(dueDate) || toD.equals(dueDate)))
                  {
                      if (gc.get(Calendar.DAY_OF_WEEK) == 1)
                      { //are we looking for sunday??
                          time = Integer.parseInt(sc.getSchoolStartHour()) + period  + ":" +  Integer.parseInt(sc.getSchoolStartMinutes());
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 2)
                      { //are we looking for Monday??
                          if ((Boolean)bellPD.getObject("beincludemon")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 3)
                      { //are we looking for tuesday??
                          if ((Boolean)bellPD.getObject("beincludetue")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 4)
                      { //are we looking for wednesday??
                          if ((Boolean)bellPD.getObject("beincludewed")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 5)
                      { //are we looking for thursday??
                          if ((Boolean)bellPD.getObject("beincludethu")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 6)
                      { //are we looking for friday??
                          if ((Boolean)bellPD.getObject("beincludefri")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }
                      if (gc.get(Calendar.DAY_OF_WEEK) == 7)
                      { //are we looking for saturday??
                          if ((Boolean)bellPD.getObject("beincludesat")==true)
                          {
                              found = true;
                              time = bellPD.getString("bepd" + period + "end");
                          }
                      }

                      if (found == true && time == null){ found=false; } //a null entry for the date doesn't count as found
                  }   //end if not null and inside of the range
              }  //end while

              if (found == false)
              {
                  // The default end is one hour past the default start of the same period. The
                  // minutes are parsed here, so a leading zero drops: hour "8", minutes "05" and
                  // period 3 give "11:5".
                  time = Integer.parseInt(sc.getSchoolStartHour()) + period + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
              }
          }
          else
          {
              time = Integer.parseInt(sc.getSchoolStartHour()) + (period ) + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
          }
      }catch(Exception e){e.printStackTrace();
          time = Integer.parseInt(sc.getSchoolStartHour()) + (period ) + ":" + Integer.parseInt(sc.getSchoolStartMinutes());
      }

      if (time == null){ time = Integer.parseInt(sc.getSchoolStartHour()) + period  + ":" +  Integer.parseInt(sc.getSchoolStartMinutes()); }
      return time;
  }

  /**
   * The order here fixes where each value sits in every event row built in getSchoolEvents.
   */
  private static Vector getEventHeader()
  {
    Vector headerV = new Vector();
    headerV.add("name");
    headerV.add("desc");
    headerV.add("startdate");
    headerV.add("starttime");
    headerV.add("enddate");
    headerV.add("endtime");
    headerV.add("type");
    headerV.add("realdate");
    headerV.add("section");
    headerV.add("period");
    return headerV;
  }


  /**
   * Builds a one-row table of the school start and end times, the rounded calendar bounds and the
   * school name. A null calendar gives no row.
   */
  private static PamsData getSchoolInfo(Connection con,String district, String year, String school, SchoolCalendar sc)
  {
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("start");
    headerV.add("end");
    headerV.add("start-cal");
    headerV.add("end-cal");
    headerV.add("name");
    pd.set_HEADER(headerV);

    String schoolName = "";
    //get the school name setup.
    try{
      // The lookup uses the calendar's own year, district and school, not the method arguments. If
      // no row is found, the name stays empty.
      String sql = "select spname from sponsor where spyear = ? and " +
      " spdistrict = ? and spschool = ?";
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, String.valueOf(sc.getYear()));
      ps.setString(2, String.valueOf(sc.getDistrict()));
      ps.setString(3, String.valueOf(sc.getSchool()));
      ResultSet rs = ps.executeQuery();
      if (rs.first()){
       schoolName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spname"));
      }
      rs.close(); rs = null; ps.close(); ps = null; //cleanup
    }catch(Exception e){e.printStackTrace();}


    //take the time from the school settings of start and end time.
    try{
      if (sc != null)
      {
        Vector rowV = new Vector();
        rowV.add(sc.getSchoolStartTime() + "am");
        // The end time is shown in 12-hour form by subtracting 12: end hour "15" and minutes "30"
        // give "3:30pm".
        rowV.add((Integer.parseInt(sc.getSchoolEndHour())-12)+":"+sc.getSchoolEndMinutes() + "pm");
        // round() moves a morning start down and an afternoon end up to a half hour, which widens
        // the calendar window.
        rowV.add(round(sc.getSchoolStartHour(), sc.getSchoolStartMinutes()) + "am");
        rowV.add(round(sc.getSchoolEndHour(), sc.getSchoolEndMinutes()) + "pm");
        rowV.add(schoolName);
        pd.addRow(rowV);

      }
    }catch(Exception e){e.printStackTrace();}


    return pd;
  }

  private static String round(String hours, String minutes)
  {
    String temp = hours + ":" + minutes;
    try{
      int hour = Integer.parseInt(hours);
      int min = Integer.parseInt(minutes);
      // Before noon the minutes round down: 7:45 gives "7:30" and 7:10 gives "7:00".
      if( hour < 12 ) {
        if( min < 30 ) {
         temp = hour+":00";
        } else {
          temp = hour+":30";
        }
      } else {
        // From noon on, the hour moves to 12-hour form and rounds up: 14:10 gives "2:30" and 14:45
        // gives "3:00".
        if( min < 30 ) {
          temp = (hour-12)+":30";
        } else {
          temp = (hour-11)+":00";
        }
      }
    }catch(Exception e){e.printStackTrace();}
    // Input that does not parse comes back unchanged as "hours:minutes".
    return temp;
  }

  private static PamsData getSchoolEvents(Connection con,HashMap param, SchoolCalendar sc)
  {
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("school");
    headerV.add("school-list");
    pd.set_HEADER(headerV);

    // school rows use the long date format for their start and end dates, and schoolList rows use
    // "MMM dd". Both keep realdate as yyyy-MM-dd. Every row must hold the ten event columns plus
    // these four, in this order.
    PamsData school = new PamsData();
    Vector headerVS = getEventHeader();//new table
    //The added columns
    headerVS.add("assign_rec");
    headerVS.add("hasattachment");
    headerVS.add("shareattachment");
    headerVS.add("sharedteachernames");
    school.set_HEADER(headerVS);
    PamsData schoolList = new PamsData();
    Vector headerVSL = getEventHeader();
    //The added columns
    headerVSL.add("assign_rec");
    headerVSL.add("hasattachment");
    headerVSL.add("shareattachment");
    headerVSL.add("sharedteachernames");
    schoolList.set_HEADER(headerVSL);

    String zeroInt = "00";
    // One record instance is shared by every row built here.
    assignmentRecord assign = new assignmentRecord();

    // Any exception in this block, such as a null calendar or event table, skips the final addRow,
    // so the caller gets the header with no rows.
    try{
      Date start = sc.getSchoolStartDate();
      Date end = sc.getSchoolEndDate();
      Date grad = sc.getSchoolGradDate();
      String starttime1 = sc.getSchoolStartTime();
      // This is one hour after school start, with the minutes kept as stored: "8" and "05" give
      // "9:05".
      String starttime2 = (Integer.parseInt(sc.getSchoolStartHour())+1)+":"+sc.getSchoolStartMinutes();
      String endtime = sc.getSchoolEndHour()+":"+sc.getSchoolEndMinutes();

      Vector startV = new Vector();
      startV.add("First Day");
      startV.add("First Day of School");
      startV.add(sdf.format(start));
      startV.add(starttime1);
      startV.add(sdf.format(start));
      startV.add(starttime2);
      startV.add("school");
      startV.add(sdf3.format(start));
      startV.add("school");
      startV.add(zeroInt);
      startV.add(assign);
      startV.add("N");
      startV.add("F");
      startV.add("");
      school.addRow(startV);
      Vector start2V = new Vector();
      start2V.add("First Day");
      start2V.add("First Day of School");
      start2V.add(sdf2.format(start));
      start2V.add(starttime1);
      start2V.add(sdf2.format(start));
      start2V.add(starttime2);
      start2V.add("school");
      start2V.add(sdf3.format(start));
      start2V.add("school");
      start2V.add(zeroInt);
      start2V.add(assign);
      start2V.add("N");
      start2V.add("F");
      start2V.add("");
      schoolList.addRow(start2V);
      Vector endV = new Vector();
      endV.add("Last Day");
      endV.add("Last Day of School");
      endV.add(sdf.format(end));
      endV.add(starttime1);
      endV.add(sdf.format(end));
      endV.add(starttime2);
      endV.add("school");
      endV.add(sdf3.format(end));
      endV.add("school");
      endV.add(zeroInt);
      endV.add(assign);
      endV.add("N");
      endV.add("F");
      endV.add("");
      school.addRow(endV);
      Vector end2V = new Vector();
      end2V.add("Last Day");
      end2V.add("Last Day of School");
      end2V.add(sdf2.format(end));
      end2V.add(starttime1);
      end2V.add(sdf2.format(end));
      end2V.add(starttime2);
      end2V.add("school");
      end2V.add(sdf3.format(end));
      end2V.add("school");
      end2V.add(zeroInt);
      end2V.add(assign);
      end2V.add("N");
      end2V.add("F");
      end2V.add("");
      schoolList.addRow(end2V);
      if (grad != null)
      {
        Vector gradV = new Vector();
        gradV.add("Graduation");
        gradV.add("Student Graduation Day");
        gradV.add(sdf.format(grad));
        gradV.add(starttime1);
        gradV.add(sdf.format(grad));
        gradV.add(starttime2);
        gradV.add("school");
        gradV.add(sdf3.format(grad));
        gradV.add("school");
        gradV.add(zeroInt);
        gradV.add(assign);
        gradV.add("N");
        gradV.add("F");
        gradV.add("");
        school.addRow(gradV);
        Vector grad2V = new Vector();
        grad2V.add("Graduation");
        grad2V.add("Student Graduation Day");
        grad2V.add(sdf2.format(grad));
        grad2V.add(starttime1);
        grad2V.add(sdf2.format(grad));
        grad2V.add(starttime2);
        grad2V.add("school");
        grad2V.add(sdf3.format(grad));
        grad2V.add("school");
        grad2V.add(zeroInt);
        grad2V.add(assign);
        grad2V.add("N");
        grad2V.add("F");
        grad2V.add("");
        schoolList.addRow(grad2V);
      }


      //load the events
      PamsData eventPD = sc.getEvents();
      if (eventPD.first())
      {
        eventPD.beforeFirst();
        Vector eventV = null;
        Vector event2V = null;
        while (eventPD.next())
        {
          Date evStart = (Date)eventPD.getObject("clstart");
          Date evEnd = (Date)eventPD.getObject("clend");
          // A blank begin time falls back to the school start time, and a blank end time on the
          // next line falls back to the school end time.
          String evStartTime = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldaybeginstime")).equals("") ? starttime1 : com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldaybeginstime"));
          String evEndTime = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldayendstime")).equals("") ? endtime : com.belbetec.PamsDataTypes.Util.StringUtil.scrub(eventPD.getString("cldayendstime"));
          String evDescr = eventPD.getString("cldescr");
          String evType = eventPD.getString("cltype");
          eventPD.getString("clcode");
          // This also skips events missing either date, so getType never receives "60" from this
          // method.
          if (!evType.equals("60") && evStart != null && evEnd != null)
          { //don't load "make-up" type calendar events!
            // Dates are compared to the millisecond, so a one-day event stored with different
            // times takes the multi-day path.
            if (evStart.equals(evEnd))
            { //starts and ends on the same day, so it's just a single-day affair...
              eventV = new Vector();
              eventV.add(evDescr);
              eventV.add(evDescr);
              eventV.add(sdf.format(evStart));
              eventV.add(evStartTime);
              eventV.add(sdf.format(evEnd));
              eventV.add(evEndTime);
              eventV.add("school");
              eventV.add(sdf3.format(evStart));
              eventV.add("school");
              eventV.add(zeroInt);
              eventV.add(assign);
              eventV.add("N");
              eventV.add("F");
              eventV.add("");
              school.addRow(eventV);

              event2V = new Vector();
              event2V.add(evDescr);
              event2V.add(evDescr);
              event2V.add(sdf2.format(evStart));
              event2V.add(evStartTime);
              event2V.add(sdf2.format(evEnd));
              event2V.add(evEndTime);
              event2V.add("school");
              event2V.add(sdf3.format(evStart));
              event2V.add("school");
              event2V.add(zeroInt);
              event2V.add(assign);
              event2V.add("N");
              event2V.add("F");
              event2V.add("");
              schoolList.addRow(event2V);
            }
            else
            {
              //multiple-day event.  one entry spanning the dates for the schoolList display, one per weekday plus the end day for the school display
              Vector schoolE = new Vector();
              schoolE.add(evDescr);
              schoolE.add(evDescr);
              schoolE.add(sdf2.format(evStart));
              schoolE.add(evStartTime);
              schoolE.add(sdf2.format(evEnd));
              schoolE.add(evEndTime);
              schoolE.add("school");
              schoolE.add(sdf3.format(evStart));
              schoolE.add("school");
              schoolE.add(zeroInt);
              schoolE.add(assign);
              schoolE.add("N");
              schoolE.add("F");
              schoolE.add("");
              schoolList.addRow(schoolE);


              Date evControl = evStart;
              // Only days strictly before the end are walked. If the start is after the end, only
              // the end-day row is produced.
              while (evControl.before(evEnd))
              { //walk each day of the span before the end date
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(evControl);

                // Saturdays (7) and Sundays (1) get no per-day row, but the end-day row below is
                // added whatever its weekday.
                if (gc.get(Calendar.DAY_OF_WEEK) != 7 && gc.get(Calendar.DAY_OF_WEEK) != 1){ //no weekends...
                  eventV = new Vector();
                  eventV.add(evDescr);
                  // Per-day rows put the type label in the desc column, while single-day rows
                  // repeat the description there.
                  eventV.add(getType(evType));
                  eventV.add(sdf.format(evControl));
                  eventV.add(evStartTime);
                  eventV.add(sdf.format(evControl));
                  eventV.add(evEndTime);
                  eventV.add("school");
                  eventV.add(sdf3.format(evControl));
                  eventV.add("school");
                  eventV.add(zeroInt);
                  eventV.add(assign);
                  eventV.add("N");
                  eventV.add("F");
                  eventV.add("");
                  school.addRow(eventV);
                }

                // Adding to DAY_OF_YEAR rolls over into the next month and year, so spans across a
                // year boundary keep walking.
                gc.add(GregorianCalendar.DAY_OF_YEAR,1); //increment by one day
                evControl=gc.getTime();
              } //end while loop

              //after running through the span, add the end day

              eventV = new Vector();
              eventV.add(evDescr);
              eventV.add(getType(evType));
              eventV.add(sdf.format(evEnd));
              eventV.add(evStartTime);
              eventV.add(sdf.format(evEnd));
              eventV.add(evEndTime);
              eventV.add("school");
              eventV.add(sdf3.format(evEnd));
              eventV.add("school");
              eventV.add(zeroInt);
              eventV.add(assign);
              eventV.add("N");
              eventV.add("F");
              eventV.add("");
              school.addRow(eventV);
            }
          }
        }
      }


      // The result holds a single row whose two cells are the nested tables, school first.
      Vector newRow = new Vector();
      newRow.add(school);
      newRow.add(schoolList);
      pd.addRow(newRow);

    }catch(Exception e){e.printStackTrace();}

    return pd;
  }


  private static String getType(String type)
  {
    // Any code not listed maps to "Other".
    String result = "Other";
    if (type.equals("20")){
      result = "Teacher Only";
    }else if (type.equals("30")){
      result = "Holiday";
    }else if (type.equals("40")){
      result = "Early Dismissal";
    }else if (type.equals("50")){
      result = "Emergency Day";
    }else if (type.equals("60")){
      result = "Make Up Time";
    }

    return result;
  }


  public static PamsData getPrintData(Connection conn, HashMap param, secAdd sa)
  {
    String year = "";
    // A missing key throws on toString and is swallowed, so that value stays empty.
    try{ year = param.get("year").toString(); }catch(Exception e){}
    String district = "";
    try{  district = param.get("district").toString(); }catch(Exception e){}
    String staffNum = "";
    try{ staffNum = param.get("staffID").toString(); }catch(Exception e){}
    String school = "";
    try{ school = param.get("school").toString(); }catch(Exception e){}
    Vector retVec = new Vector();

    String sql = "select spname from sponsor where spschool = ? and spyear = ? and spdistrict = ? limit 1";
    {
      ResultSet rs=null;
      try{
        PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, school);
        ps.setString(2, year);
        ps.setString(3, district);
        rs = ps.executeQuery();
        // Without a sponsor row nothing is added here, so teacher, course and period each move
        // down one slot in the returned row.
        if (rs.first()){
          retVec.add(rs.getString("spname").toString()); //the name of the school
        }
      }catch(Exception e){e.printStackTrace();}
    }
    // Only the first resource row for the staff member is used.
    String sql2 = "select reteacher, recourse, reperiod from resource where reyear = ? and reschool = ? and redistrict = ? and restaffnum = ? limit 1";
    {
      ResultSet rs=null;
      try{
        PreparedStatement ps = conn.prepareStatement(sql2, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, year);
        ps.setString(2, school);
        ps.setString(3, district);
        ps.setString(4, staffNum);
        rs = ps.executeQuery();
        if (rs.first()){
          retVec.add(rs.getString("reteacher").toString());  // the name of the person
          retVec.add(rs.getString("recourse").toString());  // the name of the course
          retVec.add(rs.getString("reperiod").toString());  // the name of the period
        }
      }catch(Exception e){e.printStackTrace();}
    }

    PamsData printPD = new PamsData();
    try { printPD.addRow(retVec); } catch(Exception e) {e.printStackTrace();}
    return printPD;
  }



  private static String getCalcYear()
  {
   String year = "";
    GregorianCalendar cal = new GregorianCalendar();
    int tempMonth = cal.get(Calendar.MONTH);
    int tempYear = cal.get(Calendar.YEAR);

    // MONTH is zero-based, so 7 is August. From August on, the code is this year then next year,
    // two digits each; before August, it is last year then this year. Years 23 and 24 give "2324".
    if ( tempMonth > 6 ) {
      cal.add( Calendar.YEAR,  1);
      String aYear = tempYear + "";
      String bYear = cal.get(Calendar.YEAR)+"";
      year = aYear.substring(2,4)+bYear.substring(2,4);
    } else {
      cal.add( Calendar.YEAR,  -1);
      String aYear = tempYear + "";
      String bYear = cal.get(Calendar.YEAR)+"";
      year = bYear.substring(2,4)+aYear.substring(2,4);
    }

    return year;
  }
}
