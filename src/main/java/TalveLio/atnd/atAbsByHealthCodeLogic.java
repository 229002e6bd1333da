/*
 * Builds the counts and lost instructional minutes behind an attendance and absence by health code
 * report, plus a matching summary by attendance code, from the attendance, calendar, sponsor and
 * student tables read through a PCLDataLink. Code lists come from manReader indexes. School day
 * lengths and start and end times come from type 10 calendar rows, falling back to the district's
 * school 700 row and then to fixed defaults. "Today" depends on the hour captured at construction,
 * and the two-week window, the 14-day panel start and the daily panel all derive from it. Results
 * collect in shared maps (dowHM, rowsHM, fullDaysHM, halfDaysHM) that the processing methods
 * update in place, and totalAttendanceCountsByCode reads the day maps that
 * getSummaryAttendanceCodeCntsInstMinsLost fills, so it must run after it.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscDateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;

/**
 * <p>Title: atAbsByHealthCodeLogic</p>
 * <p>Description: This class houses information logic per
 * Attendance/Absence By Code report for report variables and necessary processing.</p>
 *
 */
public class atAbsByHealthCodeLogic {
     /**
      * Database wrapper used by every query method. The constructor builds it, and setDlink
      * replaces it; processAttendanceRecords calls setDlink with its own connection before it
      * queries anything.
      */
     PCLDataLink dlink;
     /**
      * Day-of-week counts for the two-week window. The key is a header such as MO1 or MO2 from
      * getDayOfWeekHeaderByInt, and the value is a map of COLD, FLU and OTHER to a count string.
      * processAttendanceRecords swaps in the caller's map and updates it through addCntToDowHMap.
      */
     public HashMap dowHM = new HashMap();
     /**
      * Per district and school results of processAttendanceRecords, keyed by district number
      * followed by school number. Each value is one atAbsByHealthReaColdFluOthRecord holding the
      * today and year-to-date counters.
      */
     public HashMap rowsHM = new HashMap();

     /**
      * Day counts by attendance code that incrementDaysHashMaps fills: the code maps to a map of
      * YTD, 14day and daily keys, each holding a count string. Half days go here and full days go
      * in fullDaysHM. Both keep growing across calls until resetHalfDaysMap or resetFullDaysMap
      * replaces them, and totalAttendanceCountsByCode reads both.
      */
     public HashMap halfDaysHM = new HashMap();
     public HashMap fullDaysHM = new HashMap();

     /**
      * Becomes true once any record processed by processAttendanceRecords is dated today; nothing
      * in this class sets it back to false.
      */
     public boolean hastodayBool=false;
     /**
      * Hour of day (0 to 23) read when the object is built. getTodayString uses it, so every date
      * in one run refers to the same "today" even if the clock passes 9 during the run, until
      * setCurrentRunHour is called again.
      */
     int currRunHourI=0;

     //the district passed to be worked on by coreLib
     String district="";

     /////////////////////////////////////////////////////////////////////////////////
     ///////////////////////////////  common data methods  ////////////////////
     ////////////////////////////////////////////////////////////////////////////

     public atAbsByHealthCodeLogic(Connection inconn, String district) throws Exception {
          this.district=district;
          System.out.println();
          System.out.println("*** atAbsByHealthCodeLogic version is:  " + getVersion());
          System.out.println();
          //set the hour run, if less than 09 then the previous weekday is used as today
          setCurrentRunHour();
          dlink = new PCLDataLink(inconn);
     }
     /**
      * Rebuilds the wrapper around another connection; every query run on this object after this
      * call goes through the new connection.
      */
     public void setDlink(Connection inconn) throws Exception {
          dlink = new PCLDataLink(inconn);
     }
     
     
     //get all health codes
     //each manual entry is <healthcode-num> + space + <desc>; the "Other" code is added at the end
     public HashMap getAllHealthCodes() throws Exception {
          HashMap returnHM = new HashMap();
          Vector allhealthcodesV=getHealthCodes();
          if (allhealthcodesV==null) allhealthcodesV=new Vector(1,1);
          for (int aI=0;aI < allhealthcodesV.size();aI++) {
               String cdS=allhealthcodesV.elementAt(aI).toString();
               if (cdS==null) cdS="";
               cdS=cdS.trim();
               if (!cdS.equals("")) {
                    String codeS="";
                    String descS="";
                    // Only the first space splits code from description, so an entry "A B C" gives
                    // code A and description "B C". An entry without a space is dropped, and a
                    // code listed twice keeps the last description read.
                    int spclocI=cdS.indexOf(" ",0);
                    if (spclocI > -1) {
                         codeS=cdS.substring(0,spclocI);
                         descS=cdS.substring(spclocI+1);
                         codeS=codeS.trim();
                         descS=descS.trim();
                         returnHM.put(codeS,descS);
                    }
               }
          }
          //now add extra fields to return values
          returnHM.put(getOtherCode(), getOtherDescription());
          allhealthcodesV=null;
          return returnHM;
     }

     //given a year, return all calendar type 10 records that are available
     //map each record found in the calendar named for each district/school
     //key=districtSchool number
     //value = vector of start and end date of instructional year
     public HashMap getCalendarDates(String inyrS) throws Exception {
          HashMap returnHM = new HashMap();
          if (inyrS==null) inyrS="";
          inyrS=inyrS.trim();
          // Only the district given at construction is read. The district column is still read
          // back from each row and used to build the key.
          String cselS="select distinct clstart, clend,cldistrict,clschool from calendar where cltype='10' and clyear=? and cldistrict = ?";
          PreparedStatement calPS = dlink.prepareStatement(cselS,false);
          calPS.setString(1,inyrS);
          calPS.setString(2,district);
          ResultSet calRS = calPS.executeQuery();

          if (calRS != null && calRS.first()) {
               do {
                    String cdistS=calRS.getString("cldistrict");
                    String cschnumS=calRS.getString("clschool");
                    if (cdistS==null) cdistS="";
                    cdistS=cdistS.trim();
                    if (cschnumS==null) cschnumS="";
                    cschnumS=cschnumS.trim();
                    if ((!cdistS.equals("")) && (!cschnumS.equals(""))) {
                         // School numbers are left-padded with zeros to three digits, so school 5
                         // becomes 005 and district D gets key D005. Rows with an empty district
                         // or school are skipped, and a repeated key keeps the last row read.
                         if (cschnumS.length() < 3) {
                              do {
                                   cschnumS = "0" + cschnumS;
                              } while (cschnumS.length() < 3);
                         }
                         String sdateS=calRS.getString("clstart");
                         String edateS=calRS.getString("clend");
                         if (sdateS==null) sdateS="";
                         sdateS=sdateS.trim();
                         if (edateS==null) edateS="";
                         edateS=edateS.trim();
                         Vector tV = new Vector(1, 1);
                         tV.addElement(sdateS);
                         tV.addElement(edateS);
                         returnHM.put(cdistS+cschnumS,tV);
                         tV=null;
                    }
               } while (calRS.next());
          }
          return returnHM;
     }

     //get the value of the calendar element passed
     public String getCalendarType10Element(String inyrS, String indistS, String inschS,
                                            String elementS,boolean formatAsDateBool) throws Exception {
          String returnS="";
          if (elementS==null) elementS="";
          elementS=elementS.trim();
          if (inyrS==null) inyrS="";
          inyrS=inyrS.trim();
          if (indistS==null) indistS="";
          indistS=indistS.trim();
          if (inschS==null) inschS="";
          inschS=inschS.trim();
          // Any blank argument returns an empty string without querying the database.
          if ( (elementS.equals("")) ||
               (inyrS.equals("")) ||
               (indistS.equals("")) ||
               (inschS.equals("")))
               return "";
          // elementS is placed in the select list as a column name, and the same name is used to
          // read the value back, so it must name an existing calendar column. Only the first
          // matching row is read.
          String cselS="select " + elementS + " from calendar where cltype='10' and clyear=? and cldistrict=? " +
                       "and clschool=?";
          PreparedStatement calPS = dlink.prepareStatement(cselS,false);
          calPS.setString(1,inyrS);
          calPS.setString(2,indistS);
          calPS.setString(3,inschS);
          ResultSet calRS = calPS.executeQuery();
          if (calRS != null && calRS.first()){
               returnS=calRS.getString(elementS);
          }
          if (returnS==null) returnS="";
          returnS=returnS.trim();
          // Date formatting expects a 10-character yyyy-mm-dd value; any other length formats to
          // an empty string.
          if ((!returnS.equals(""))&&(formatAsDateBool)) {
               returnS=formatdate(returnS);
          }
          if (returnS==null) returnS="";
          returnS=returnS.trim();
          return returnS;
     }

     /**
      * Turns yyyy-mm-dd into mm/dd/yyyy by character position only. The separators are never
      * checked, and input that is not exactly 10 characters gives an empty string.
      */
     public String formatdate(String indateS) throws Exception {
          String returndateS="";
          if (indateS==null) indateS="";
          indateS=indateS.trim();
          if ((!indateS.equals("")) && (indateS.length()==10)) {
               String yrS=indateS.substring(0,4);
               String monthS=indateS.substring(5,7);
               String dayS=indateS.substring(8);
               returndateS=monthS + "/" + dayS + "/" + yrS;
          }
          return returndateS;
     }

     //reverses formatdate but is necessary to convert from given external string to
     //an internal string yyyy-mm-dd that can be used in sql reports
     public String formatExternalDateToInternal(String indateS) throws Exception {
          String returndateS="";
          if (indateS==null) indateS="";
          indateS=indateS.trim();
          // Reads mm/dd/yyyy by position: characters 0-1 are the month, 3-4 the day and 6-9 the
          // year, giving yyyy-mm-dd for the to_date calls in the queries. Input of any other
          // length gives an empty string.
          if ((!indateS.equals("")) && (indateS.length()==10)) {
               String yrS=indateS.substring(6);
               String monthS=indateS.substring(0,2);
               String dayS=indateS.substring(3,5);
               returndateS=yrS+ "-" + monthS + "-" + dayS;
          }
          return returndateS;
     }

     //return the Vector where each element in vector is a vector of sponsor database field values
     public Vector getDistsSchools(String yearS, String districtS, String orderbyS) throws Exception {
          Vector returnV=new Vector(1,1);
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (districtS==null) districtS="";
          districtS=districtS.trim();
          if (orderbyS==null) orderbyS="";
          orderbyS=orderbyS.trim();
          // The where clause is built only from non-empty filters, and the parameter index below
          // advances in the same order. Year, if given, is parameter 1, and district is parameter
          // 1 or 2. orderbyS is appended to the SQL text verbatim.
          String selS="select distinct spdistrict,spschool,spname from sponsor ";
          if (!yearS.equals("")) {
               selS=selS + " where spyear=? ";
          }
          if (!districtS.equals("")) {
               if (selS.indexOf("where") < 0) {
                    selS=selS + " where spdistrict=? ";
               } else {
                    selS=selS + " and spdistrict=? ";
               }
          }
          if (!orderbyS.equals("")) {
               selS=selS + " order by " + orderbyS;
          }
          PreparedStatement dPS = dlink.prepareStatement(selS,false);
          int ndxI=1;
          if (!yearS.equals("")) {
               dPS.setString(ndxI,yearS);
               ndxI++;
          }
          if (!districtS.equals("")) {
               dPS.setString(ndxI,districtS);
          }
          ResultSet dRS = dPS.executeQuery();
          if (dRS != null && dRS.first()){
               do {
                    String sdistS=dRS.getString("spdistrict");
                    String snumS=dRS.getString("spschool");
                    String snameS=dRS.getString("spname");
                    if (sdistS==null) sdistS="";
                    sdistS=sdistS.trim();
                    if (snumS==null) snumS="";
                    snumS=snumS.trim();
                    // Applies the same three-digit zero padding as getCalendarDates. Each returned
                    // element is a vector of district, padded school and name.
                    if (snumS.length() < 3) {
                    do {
                         snumS="0" + snumS;
                    } while (snumS.length() < 3);
                    }
                    if (snameS==null) snameS="";
                    snameS=snameS.trim();
                    Vector cV=new Vector(1,1);
                    cV.addElement(sdistS);
                    cV.addElement(snumS);
                    cV.addElement(snameS);
                    returnV.addElement(cV);
                    cV=null;
               } while (dRS.next());
          }
          dRS=null;
          if (returnV==null) returnV=new Vector(1,1);
          return returnV;
     }
     
     //return the Vector where each element in vector is a vector of sponsor database FIELDS, 
     //where FIELD 1 is the district, and FIELD 2 is Name of the Central Office
     public Vector getCentralOfficeNames(String yearS, String districtS, String orderbyS,boolean usesch700Bool) throws Exception {
         Vector returnV=new Vector(1,1);
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (districtS==null) districtS="";
          districtS=districtS.trim();
          if (orderbyS==null) orderbyS="";
          orderbyS=orderbyS.trim();
          String selS="select distinct spdistrict,spname from sponsor ";
          if (!yearS.equals("")) {
               selS=selS + " where spyear=? ";
          }
          if (!districtS.equals("")) {
               if (selS.indexOf("where") < 0) {
                    selS=selS + " where spdistrict=? ";
               } else {
                    selS=selS + " and spdistrict=? ";
               }
          }
          // The school 700 filter is a literal in the SQL, so it adds no parameter and the index
          // count below stays as for year and district. Each returned element is a vector of
          // district and name.
          if (usesch700Bool) {
               if (selS.indexOf("where") < 0) {
                    selS=selS + " where spschool='700' ";
               } else {
                    selS=selS + " and spschool='700' ";
               }
          }
          if (!orderbyS.equals("")) {
               selS=selS + " order by " + orderbyS;
          }
          PreparedStatement dPS = dlink.prepareStatement(selS,false);
          int ndxI=1;
          if (!yearS.equals("")) {
               dPS.setString(ndxI,yearS);
               ndxI++;
          }
          if (!districtS.equals("")) {
               dPS.setString(ndxI,districtS);
          }
          ResultSet dRS = dPS.executeQuery();
          if (dRS != null && dRS.first()){
               do {
                    String sdistS=dRS.getString("spdistrict");
                    String snameS=dRS.getString("spname");
                    if (sdistS==null) sdistS="";
                    sdistS=sdistS.trim();
                    if (snameS==null) snameS="";
                    snameS=snameS.trim();
                    Vector cV=new Vector(1,1);
                    cV.addElement(sdistS);
                    cV.addElement(snameS);
                    returnV.addElement(cV);
                    cV=null;
               } while (dRS.next());
          }
          dRS=null;
          if (returnV==null) returnV=new Vector(1,1);
          return returnV;          
     }
     
     //reads the passed index name in manReader and returns a vector representing the index
     public Vector getManVector(String indexS) throws Exception {
          // A null result from the index lookup becomes an empty vector, so callers can loop over
          // it without null checks.
          Vector infoV=new Vector(1,1);
          manReader mr=new manReader();
          infoV=mr.getVector(indexS);
          mr=null;
          if (infoV==null) infoV=new Vector(1,1);
          return infoV;
     }

     //returns the health codes from manualReader as vector
     public Vector getHealthCodes() throws Exception {
          return getManVector("attendance_health_codes");
     }

     //returns the attendance codes from manualReader as vector
     public Vector getAttendanceCodes() throws Exception {
          return getManVector("stuabsensecodes");
     }

     //returns the district information from manualReader as vector
     public Vector getConsDistrictInformation() throws Exception {
          return getManVector("districts_db");
     }

     
     /**
      * The same three codes that getColdcode, getFlucode and getFlucode2 return.
      */
     public Vector getValidHealthCodes() throws Exception {
          Vector hV=new Vector(1,1);
          //COLD
          hV.addElement("460");
          //INFLUENZA
          hV.addElement("4871");
          //FLU
          hV.addElement("4881");
          return hV;
     }

     //return total enrollment for given district and school
     public int getEnrollment(String yearS, String districtS, String schnumS) throws Exception {
          int cntI=0;
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (districtS==null) districtS="";
          districtS=districtS.trim();
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          // Today (possibly the previous weekday, see getTodayString) decides who has left: a
          // student counts only if the leave date is empty or later than today.
          String currdateS=getTodayString();
          String selS="select count(recnum) as cnt from stu0001 ";
          if (!yearS.equals("")) {
               selS=selS + " where styear=? ";
          }
          if (!districtS.equals("")) {
               if (selS.indexOf("where",0)>-1) {
                    selS=selS + " and stdistrict=? ";
               } else {
                    selS=selS + " where stdistrict=? ";
               }
          }
          if (!schnumS.equals("")) {
               if (selS.indexOf("where",0)>-1) {
                    selS=selS + " and stschool=? ";
               } else {
                    selS=selS + " where stschool=? ";
               }
          }
          //also add left date check
          if (selS.indexOf("where",0)>-1){
               // The date is concatenated into the text rather than bound, so it takes no slot in
               // the parameter index below.
               selS=selS + " and (stldate is null or stldate>'" + currdateS + "') ";
          } else{
               selS=selS + " where (stldate is null or stldate>'" + currdateS + "') ";
          }
          //and add stecode to exclude THOSE NOT ENROLLED
          if (selS.indexOf("where",0)>-1){
               selS=selS + " and (stecode <> 'NR' or stecode is null) ";
          } else{
               selS=selS + " where (stecode <> 'NR' or stecode is null)";
          }
          // Parameters are bound in the order their clauses were appended; an empty filter adds
          // neither a clause nor a parameter, which keeps the placeholders and values aligned.
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          int ndxI=1;
          if (!yearS.equals("")) {
               aPS.setString(ndxI,yearS);
               ndxI++;
          }
          if (!districtS.equals("")) {
               aPS.setString(ndxI,districtS);
               ndxI++;
          }
          if (!schnumS.equals("")) {
               aPS.setString(ndxI,schnumS);
               ndxI++;
          }
          ResultSet rs = aPS.executeQuery();
          String cntS="";
          if (rs != null && rs.first()) {
               cntS=rs.getString("cnt");
          }
          if (cntS==null) cntS="";
          cntS=cntS.trim();
          // A missing or empty count reads as 0 before it is parsed.
          if (cntS.equals("")) cntS="0";
          cntI=Integer.parseInt(cntS);
          return cntI;
     }

     //returns a resultset containing all attendance records with a non-empty health code
     //within the date range
     public ResultSet getAtndHealthCodedRecs(String datefromS, String datetoS, String elements,
                                             String orderbyS, String distS, String schnumS) throws Exception {
          ResultSet rs=null;
          if (datefromS==null) datefromS="";
          datefromS=datefromS.trim();
          if (datetoS==null) datetoS="";
          datetoS=datetoS.trim();
          if (elements==null) elements="";
          elements=elements.trim();
          if (orderbyS==null) orderbyS="";
          orderbyS=orderbyS.trim();
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          if (distS==null) distS="";
          distS=distS.trim();
          HashMap allhealthcodesHM=getAllHealthCodes();
          Set hSet = allhealthcodesHM.keySet();
          hSet.iterator();
          // Returns only records with a non-empty health code whose date lies inside the inclusive
          // range; both dates must be yyyy-MM-dd strings for to_date. elements and orderbyS are
          // placed in the SQL text as given.
          String selS="select " + elements + " from attendance where " +
              "(athealth is not null and athealth <> '') " +
              "and (atrecdate>=to_date(?,'yyyy-MM-dd') " +
              "and atrecdate<=to_date(?,'yyyy-MM-dd')) ";
              if (!distS.equals("")) {
                   selS=selS + "and atdistrict=? ";
              }
              if (!schnumS.equals("")) {
                   selS=selS + "and atschool=? ";
              }
              if (!orderbyS.equals("")) {
                   selS=selS + " order by " + orderbyS;
              }
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          aPS.setString(1,datefromS);
          aPS.setString(2,datetoS);
          // District and school parameters follow the two dates, and each is bound only when its
          // clause was added.
          int ndxI=3;
          if (!distS.equals("")) {
               aPS.setString(ndxI,distS);
               ndxI++;
          }
          if (!schnumS.equals("")) {
               aPS.setString(ndxI,schnumS);
               ndxI++;
          }
          
          // The result set is returned open; callers position it with first() or next() and read
          // from it.
          rs=aPS.executeQuery();
          return rs;
     }

     //set the default start time for a school and return representing starttime
     public String createSchoolStartTime(String yearS, String adistS, String aschnumS) throws Exception {
          HashMap timesHM=getSchoolStartEndtimes(yearS,adistS,aschnumS);
          if (timesHM==null) timesHM=new HashMap();
          String schstarttimeS=defaultSchoolStartTime();
          try {
               // If the map has no starttime entry, toString on the null value throws, and the
               // catch keeps the default already assigned.
               schstarttimeS=timesHM.get("starttime").toString();
               if (schstarttimeS==null) schstarttimeS="";
               schstarttimeS=schstarttimeS.trim();
               if (schstarttimeS.equals("")) schstarttimeS=defaultSchoolStartTime();
          } catch (Exception getstime) {
               getstime.printStackTrace();
          }
          if (schstarttimeS==null) schstarttimeS="";
          schstarttimeS=schstarttimeS.trim();
          // Values shorter than 3 characters fall back to the default. A 3-character value such as
          // 800 is padded to 0800, so later code can take substring(0,2) as the hour and
          // substring(2,4) as the minutes.
          if (schstarttimeS.length()<3) {
               schstarttimeS=defaultSchoolStartTime();
          } else if (schstarttimeS.length()<4) {
               do {
                    schstarttimeS="0" + schstarttimeS;
               } while (schstarttimeS.length()<4);
          }
          return schstarttimeS;
     }
     public String createSchoolEndTime(String yearS, String adistS, String aschnumS) throws Exception {
          // Same steps as createSchoolStartTime, using the endtime entry and the end-time default;
          // a 3-character value such as 900 becomes 0900.
          HashMap timesHM=getSchoolStartEndtimes(yearS,adistS,aschnumS);
          if (timesHM==null) timesHM=new HashMap();
          String schendtimeS=defaultSchoolEndTime();
          try {
               schendtimeS=timesHM.get("endtime").toString();
               if (schendtimeS==null) schendtimeS="";
               schendtimeS=schendtimeS.trim();
               if (schendtimeS.equals("")) schendtimeS=defaultSchoolEndTime();
          } catch (Exception getetime) {
               getetime.printStackTrace();
          }
          if (schendtimeS==null) schendtimeS="";
          schendtimeS=schendtimeS.trim();

          if (schendtimeS.length()<3) {
               schendtimeS=defaultSchoolEndTime();
          } else if (schendtimeS.length()<4) {
               do {
                    schendtimeS="0" + schendtimeS;
               } while (schendtimeS.length()<4);
          }
          return schendtimeS;
     }
     /**
      * Fallback times in 24-hour HHMM form, used when neither the school nor school 700 has a
      * calendar time.
      */
     String defaultSchoolStartTime() throws Exception {
          return "0800";
     }
     String defaultSchoolEndTime() throws Exception {
          return "1530";
     }

     //format hours to correct length and return passed string with valid length
     public String formatHour(String hourS) throws Exception {
          // Left-pads to two digits, so "9" becomes 09 and an empty hour becomes 00; longer values
          // are returned unchanged.
          if (hourS==null) hourS="";
          hourS=hourS.trim();
          if (hourS.length()<2) {
               do {
                    hourS = "0" + hourS;
               } while (hourS.length() < 2);
          }
          return hourS;
     }
     //format minutes to correct length and return passed string with valid length
     public String formatMin(String minS) throws Exception {
          // Same padding as formatHour, with an empty value mapped to 00 directly.
          if (minS==null) minS="";
          minS=minS.trim();
          if (!minS.equals("")) {
               if (minS.length()<2) {
                    do {
                         minS = "0" + minS;
                    } while (minS.length() < 2);
               }
          } else if (minS.equals("")) {
               minS="00";
          }
          return minS;
     }

     //returns default minutes for lunch
     public float defaultLunchMins() throws Exception {
          // Minutes taken off once per student day (or per code and date in the attendance code
          // summary) when that day's lost minutes exceed half the school day.
          return 30;
     }

     //calculates instructional minutes lost for the health code, excluding records with a
     //co/ci code of 14 (school activity not serviced)
     public float calcInstructionalMinutesLostForHealthCodes(String datefromS, String datetoS, String distS,
                                                             String schnumS, String yearS, String hcodeS) throws Exception {
          // Sums, over every record for one health code in the date range, the minutes between
          // check-out and check-in clipped to the school day. It then removes a lunch allowance
          // for each student day whose lost minutes exceed half that school day.
          float minsLostCntF=0;
          if (datefromS==null) datefromS="";
          datefromS=datefromS.trim();
          if (datetoS==null) datetoS="";
          datetoS=datetoS.trim();
          if (distS==null) distS="";
          distS=distS.trim();
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (hcodeS==null) hcodeS="";
          hcodeS=hcodeS.trim();
          //a student cannot lose more minutes in one record than the school day has;
          //if a student's lost minutes for a day are more than half the school day,
          //then lunch minutes are subtracted from the total
          String selS="select atsidno, atrecdate, atcocd, atcohr, atcomin, atcoe, atcicd, atcihr, atcimin, atcie, " +
          "atschool, atdistrict " +
          "from attendance where athealth=? " + 
              "and (atrecdate>=to_date(?,'yyyy-MM-dd') and atrecdate<=to_date(?,'yyyy-MM-dd')) " +
              "and ((atcocd<>'14' or atcocd is null or atcocd='') " +
              "and (atcicd<>'14' or atcicd is null or atcicd='')) ";
          if (!distS.equals("")) {
               selS=selS + "and atdistrict=? ";
          }
          if (!schnumS.equals("")) {
               selS=selS + "and atschool=? ";
          }
          // This ordering keeps each student's records for one date next to each other, which the
          // lunch step below relies on to see where one student day ends and the next starts.
          selS=selS + " order by atdistrict, atschool, atsidno, atrecdate, atcohr";
          
          // Bound in order: health code, from date, to date, then district and school only when
          // their clauses were added.
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          aPS.setString(1,hcodeS);
          aPS.setString(2,datefromS);
          aPS.setString(3,datetoS);
          int ndxI=4;
          if (!distS.equals("")) {
               aPS.setString(ndxI,distS);
               ndxI++;
          }
          if (!schnumS.equals("")) {
               aPS.setString(ndxI,schnumS);
               ndxI++;
          }
          ResultSet stuAtndRS=aPS.executeQuery();

          if (stuAtndRS != null && stuAtndRS.first()) {
               float timeforlunchF=defaultLunchMins();
               float currstminsF=0;
               String cihr="";
               String cimin="";
               String cohr="";
               String comin="";
               String ciS="";
               String coS="";

               String lastRecDateS="";
               String lastdistS="";
               String lastschS="";
               String lastsidnoS="";
               float ttlschminsF=0;
               float halfthreshF=0;
               // Minutes for every school in the year are loaded once. The empty district and
               // school mean no filter on those columns.
               HashMap dstschMinsHM=getDistSchCalendarMinutesHM(yearS, "","");

               do {
                    String adistS=stuAtndRS.getString("atdistrict");
                    String aschnumS=stuAtndRS.getString("atschool");
                    String recdateS=stuAtndRS.getString("atrecdate");
                    String asidnoS=stuAtndRS.getString("atsidno");

                    if (recdateS==null) recdateS="";
                    recdateS=recdateS.trim();
                    if (adistS==null) adistS="";
                    adistS=adistS.trim();
                    if (aschnumS==null) aschnumS="";
                    aschnumS=aschnumS.trim();
                    if (asidnoS==null) asidnoS="";
                    asidnoS=asidnoS.trim();

                    // Day length is looked up per record; see getSchoolMinutes for the school 700
                    // and 360 fallbacks.
                    ttlschminsF=getSchoolMinutes(dstschMinsHM, yearS, adistS, aschnumS);
                    // Half of the day length is the lunch threshold; for example a 360-minute day
                    // gives 180.
                    halfthreshF=ttlschminsF / 2;
                    String schstarttimeS= createSchoolStartTime(yearS, adistS, aschnumS);
                    String schendtimeS= createSchoolEndTime(yearS, adistS, aschnumS);
                    cohr=stuAtndRS.getString("atcohr");
                    if (cohr==null) cohr="";
                    cohr=cohr.trim();
                    if (!cohr.equals("")) {
                         cohr=formatHour(cohr);
                    }
                    comin=stuAtndRS.getString("atcomin");
                    if (comin==null) comin="";
                    comin=comin.trim();
                    comin=formatMin(comin);
                    cihr=stuAtndRS.getString("atcihr");
                    if (cihr==null) cihr="";
                    cihr=cihr.trim();
                    //if co is not empty then ci must be at worst school ending time
                    if ((!cohr.equals("")) || (!cihr.equals(""))) {
                         // A missing check-in counts as the school end time and a missing
                         // check-out (below) as the school start time, so a record with only one
                         // time counts from the start or to the end of the day.
                         if (!cihr.equals("")) {
                              cihr=formatHour(cihr);
                              cimin=stuAtndRS.getString("atcimin");
                              if (cimin==null) cimin="";
                              cimin=cimin.trim();
                              cimin=formatMin(cimin);
                         } else {
                              //work with default time to school end time
                              cihr=schendtimeS.substring(0,2);
                              cimin=schendtimeS.substring(2,4);
                              
                         }
                         //now if cohr is empty then use default starttime for school
                         if (cohr.equals("")) {
                              cohr=schstarttimeS.substring(0,2);
                              comin=schstarttimeS.substring(2,4);
                         }
                         // coS and ciS are HHMM strings; for example a check-out hour of 9 with
                         // minute 5 gives 0905.
                         coS=cohr + comin;
                         ciS=cihr + cimin;

                         // Records with neither time never reach this point, so they add no
                         // minutes and do not start a student day.
                         float minsabsF = calStudentAtndMissed(coS, ciS,schstarttimeS,schendtimeS);
                                                       
                         
                        //student cannot miss more school minutes per day than school has available
                        if (minsabsF<0) {
                             System.out.println("");
                             System.out.println("1 - FOUND NEGATIVE minsabsF");
                             minsabsF=0;
                        }
                         
                         // Caps the minutes at the day length; for example 400 computed minutes on
                         // a 360-minute day count as 360.
                         if (minsabsF > ttlschminsF) {
                              minsabsF=ttlschminsF;
                         }                              
                         minsLostCntF=minsLostCntF+minsabsF;

                         //here account for lunch
                         if ((lastdistS.equals(adistS)) && (lastschS.equals(aschnumS)) && (lastsidnoS.equals(asidnoS)) && (lastRecDateS.equals(recdateS))) {
                              currstminsF=currstminsF + minsabsF;
                         } else {
                              //close the previous student day; nothing is accumulated before the first record
                              
                              //did not have lunch so check if > half day lost minutes
                              if (currstminsF>halfthreshF) {
                                        // Example: a finished day with 200 lost minutes on a
                                        // 360-minute day is over 180, so 30 minutes are taken off
                                        // the running total once.
                                        minsLostCntF=minsLostCntF - timeforlunchF;
                              }
                              

                              //here set back to current
                              currstminsF=minsabsF;
                         }
                         lastdistS=adistS;
                         lastschS=aschnumS;
                         lastsidnoS=asidnoS;
                         lastRecDateS=recdateS;
                         

                    }
               } while (stuAtndRS.next());
               //close the last student day
               if (currstminsF>halfthreshF) {
                    minsLostCntF=minsLostCntF - timeforlunchF;
               }
          }
          return minsLostCntF;
     }

     //calculate student attendance lost in minutes for time range coS to ciS
     public float calStudentAtndMissed(String coS, String ciS,String defschstarttimeS,
                                       String defschendtimeS) throws Exception {
          // Turns one check-out/check-in pair into lost minutes, and equal times give 0. When
          // check-out is not later than check-in, the span from co to ci is used. Otherwise the
          // student was out at both ends of the day, so the result is start-to-ci plus co-to-end.
          float minsabsF=0;
          try {
               if ((!coS.equals("")) && (!ciS.equals(""))) {
                    //check to see if this is the same entry, meaning no time gap, so ignore
                    if (!coS.equals(ciS)) {
                         String cihrS=ciS.substring(0, 2);
                         String cohrS = coS.substring(0, 2);
                         String ciminS=ciS.substring(2, 4);
                         String cominS = coS.substring(2, 4);
                         int acihrI=Integer.parseInt(cihrS);
                         int acohrI=Integer.parseInt(cohrS);
                         int aciminsI=Integer.parseInt(ciminS);
                         int acominsI=Integer.parseInt(cominS);
                         //first determine if co is not after ci and if it is
                         //then use start time to ci, then co to end
                         Vector atndhoursV=new Vector(1,1);
                         if ((acohrI<acihrI) || ((acohrI==acihrI) && (acominsI<=aciminsI))) {
                              //co is before ci, proc in normal order
                              Vector tV=new Vector(1,1);
                              tV.addElement(coS);
                              tV.addElement(ciS);
                              atndhoursV.addElement(tV);
                              tV=null;

                         } else {
                              Vector tV = new Vector(1, 1);
                              tV.addElement(defschstarttimeS);
                              tV.addElement(ciS);
                              atndhoursV.addElement(tV);
                              tV = new Vector(1, 1);
                              tV.addElement(coS);
                              tV.addElement(defschendtimeS);
                              atndhoursV.addElement(tV);
                              tV = null;
                         }
                         minsabsF = calRecordMinsLost(atndhoursV, defschstarttimeS, defschendtimeS);
                         if (minsabsF<0) {
                              System.out.println("");
                              System.out.println("2 - FOUND NEGATIVE minsabsF");
                              minsabsF=0;
                         }
                    }
               } else {
                    // Empty times are logged and the method returns 0.
                    System.out.println("*****  found empty co time ci time: ");
                    System.out.println("       coS is:  " + coS + ", ciS is:  " + ciS);
               }
          } catch (Exception brkco) {
               brkco.printStackTrace();
          }
          return minsabsF;
     }


     //calculate the total number of instructional minutes a student missed by passed vector atndhoursV
     //where each element of the vector is the co and ci times to sort through; times outside the
     //school day are moved to the school start or end time
     public float calRecordMinsLost(Vector atndhoursV,
                                    String schstarttimeS, String schendtimeS) throws Exception {
          float minabsF = 0;
          if (atndhoursV==null) atndhoursV=new Vector(1,1);
          //get minutes absent for entries already on vector
          if (atndhoursV.size()>0) {
               for (int aI = 0; aI < atndhoursV.size(); aI++) {
                    Vector tmpV = (Vector) atndhoursV.elementAt(aI);
                    String cotimeS = tmpV.elementAt(0).toString();
                    String citimeS = tmpV.elementAt(1).toString();
                    if (cotimeS == null) cotimeS = "";
                         cotimeS = cotimeS.trim();
                    if (citimeS == null) citimeS = "";
                    citimeS = citimeS.trim();
                    if ((!cotimeS.equals("")) && (!citimeS.equals(""))) {

                         //here redef time entry to school start-end time if outside
                         cotimeS=defaultTimeToSchStartEndTime(schstarttimeS, schendtimeS, cotimeS);
                         citimeS=defaultTimeToSchStartEndTime(schstarttimeS, schendtimeS, citimeS);

                         String cihrS=citimeS.substring(0,2);
                         String cominS = cotimeS.substring(2, 4);
                         String cohrS = cotimeS.substring(0, 2);

                         // ihrI is the whole HHMM value of check-in, so ihrI minus ibasehrI is the
                         // number of minutes past the check-in hour.
                         int ihrI=Integer.parseInt(citimeS);
                         int ibasehrI=Integer.parseInt(cihrS + "00");
                         int ibaseminsI=0;
                         // Within one hour, the HHMM values differ by exactly the minutes; for
                         // example 0940 minus 0910 gives 30.
                         if (cihrS.equals(cohrS)) {
                              //co and ci in same hour, just process the difference
                              ibaseminsI=Integer.parseInt(citimeS) - Integer.parseInt(cotimeS);
                         } else {
                              ibaseminsI=ihrI-ibasehrI;
                         }
                         if (cominS.equals("")) cominS = "0";
                         //total is (mins from co to next hour) + (whole hours between) * 60 +
                         //   (mins of ci hour)
                         int cominsdI = 0;
                         int hrsbetI = 0;
                         int cihrI = Integer.parseInt(cihrS);
                         int cohrI = Integer.parseInt(cohrS);
                         // Only when check-in is in a later hour are the rest of the check-out
                         // hour and the whole hours between added.
                         if (cihrI > cohrI) {
                              //calc difference between co and next hour
                              cominsdI = 60 - Integer.parseInt(cominS);
                              //now take hour difference and sub 1 for the whole hours between
                              hrsbetI = Integer.parseInt(cihrS) - (Integer.parseInt(cohrS) + 1);
                         }
                         // Example: co 0945 and ci 1120 give ibasemins 1120-1100=20, cominsd
                         // 60-45=15 and hrsbet 11-10=1, which is 60 minutes, for a total of 95.
                         minabsF = minabsF + (hrsbetI * 60) + ibaseminsI + cominsdI;
                    }
               }
          }
          // A negative sum is logged and reported as 0.
          if (minabsF<0) {
               System.out.println("");
               System.out.println("*** FOUND NEGATIVE minabsF");
               minabsF=0;
          }
          return minabsF;

     }
     
     //return minutes for school; defaults to 360 if the minutes are empty
     public String getTotalSchMinutes(HashMap dstschMinsHM, String ayearS, String adistS, String aschnumS) throws Exception {
          // A null map is filled by querying just this year, district and school.
          if (dstschMinsHM == null) 
               dstschMinsHM = getDistSchCalendarMinutesHM(ayearS, adistS, aschnumS);
          if (ayearS == null) ayearS = "";
          ayearS = ayearS.trim();
          if (adistS == null) adistS = "";
          adistS = adistS.trim();
          if (aschnumS == null) aschnumS = "";
          aschnumS = aschnumS.trim();
          // The key is year + district + school, as built by getDistSchCalendarMinutesHM. A
          // missing key makes get return null and toString throw, which getSchoolMinutes catches.
          // An empty stored value becomes 360.
          String minsS = dstschMinsHM.get(ayearS + adistS + aschnumS).toString();
          if (minsS == null) minsS = "";
          minsS = minsS.trim();
          if (minsS.equals("")) minsS = "360";
          return minsS;          
     }
     
     //return school total minutes for school, district passed, if school minutes don't exist then use 700
     public float getSchoolMinutes(HashMap dstschMinsHM, String yearS, String distS, String schnumS) throws Exception {
          // Tries the school's own minutes, then the district's school 700 entry, then 360. Any
          // exception in a step, including a value that will not parse as a number, moves on to
          // the next step.
          float ttlschminsF=0;
          try {
               String ttlschminsS = "";
               ttlschminsS = ttlschminsS + getTotalSchMinutes(dstschMinsHM, yearS, distS, schnumS);
               ttlschminsF = Float.valueOf(ttlschminsS);
          } catch (Exception ttlschminsfe) {
               try {
                    String ttlschminsS = "";
                    ttlschminsS = ttlschminsS + getTotalSchMinutes(dstschMinsHM, yearS, distS, "700");

                    ttlschminsF = Float.valueOf(ttlschminsS);

               } catch (Exception get700) {
                    ttlschminsF=360;
               }
          }
          return ttlschminsF;
     }
     
     /**
      * Maps year + district + school to the clminutes string of each type 10 calendar row. Each
      * filter is optional: an empty one adds no condition and no parameter. The key uses the year
      * argument rather than a column, so an empty year gives keys of district + school, which
      * getTotalSchMinutes matches only when it is also given an empty year.
      */
     public HashMap getDistSchCalendarMinutesHM(String yearS, String districtS, String schnumS) throws Exception {
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (districtS==null) districtS="";
          districtS=districtS.trim();
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          HashMap mymap = new HashMap();
          String sqlS="select clminutes, cldistrict, clschool " + 
               "from calendar where cltype='10' ";
          if (!yearS.equals("")) {
               sqlS=sqlS + " and clyear=? ";
          }                              
          if (!districtS.equals("")) {
               sqlS=sqlS + " and cldistrict=? ";
          }
          if (!schnumS.equals("")) {
               sqlS=sqlS + " and clschool=? ";
          }
          PreparedStatement cPS = dlink.prepareStatement(sqlS,false);
          int ndxI=1;
          if (!yearS.equals("")) {
               cPS.setString(ndxI,yearS);
               ndxI++;
          }
          if (!districtS.equals("")) {
               cPS.setString(ndxI,districtS);
               ndxI++;
          }
          if (!schnumS.equals("")) {
               cPS.setString(ndxI,schnumS);
               ndxI++;
          }
          
          ResultSet cRS=cPS.executeQuery();

          if (cRS != null && cRS.first()) {
               do {
                    //get minutes for the calendar type 10 if exists
                    
                    String cdistS=cRS.getString("cldistrict");
                    String cschS=cRS.getString("clschool");
                    String minutesS=cRS.getString("clminutes");
                    if (cdistS==null) cdistS="";
                    cdistS=cdistS.trim();
                    if (cschS==null) cschS="";
                    cschS=cschS.trim();
                    if (minutesS==null) minutesS="";
                    minutesS=minutesS.trim();
                    // A district and school pair seen twice keeps the minutes of the last row
                    // read.
                    mymap.put(yearS + cdistS + cschS,minutesS);
               } while (cRS.next());
          }
          if (mymap==null) mymap=new HashMap();
          return mymap;
     }

     /**
      * These three codes decide the rows in processAttendanceRecords: the cold code goes to COLD,
      * either flu code to FLU, and every other code to OTHER.
      */
     public String getColdcode() throws Exception {
          //COLD
          return "460";
     }

     public String getFlucode() throws Exception {
          //INFLUENZA
          return "4871";
     }

     public String getFlucode2() throws Exception {
          //FLU
          return "4881";
     }

     //returns the district passed at construction
     public String getDistNum(String yearS) throws Exception {
          return district;
     }

     /**
      * The name comes from the district's school 700 sponsor row for the year; when there is no
      * such row the result is an empty string.
      */
     public String getDistName(String yearS, String distnumS) throws Exception {
          if (yearS==null) yearS="";
          yearS=yearS.trim();
          if (distnumS==null) distnumS="";
          distnumS=distnumS.trim();
          String selS="select spname from sponsor where " +
          "spyear=? and " +
          "spdistrict=? " +
          "and spschool = '700'";

          PreparedStatement dPS = dlink.prepareStatement(selS,false);
          dPS.setString(1,yearS);
          dPS.setString(2,distnumS);
          ResultSet rs = dPS.executeQuery();
          String distnameS="";
          if (rs != null && rs.first()) {
               distnameS=rs.getString("spname");
               rs=null;
          }
          if (distnameS==null) distnameS="";
          distnameS=distnameS.trim();
          return distnameS;
     }
     
     //get the start date for the 700 school of the district; mm/dd/yyyy format
     //NOTE THAT THIS DEFAULTS TO AUGUST 1 IF START DATE NOT FOUND AND defaultAugFirstBool IS SET
     public String getsch700startdate(String inyrS,String indistS,boolean defaultAugFirstBool) throws Exception {
          if (inyrS==null) inyrS="";
          inyrS=inyrS.trim();
          if (indistS==null) indistS="";
          indistS=indistS.trim();
          // clstart is returned formatted as mm/dd/yyyy.
          String rdateS = getCalendarType10Element(inyrS, indistS, "700", "clstart", true);
          if (rdateS==null) rdateS="";
          rdateS=rdateS.trim();
          //here set the start date to August 1
          if ((rdateS.equals("")) && (defaultAugFirstBool) && (inyrS.length()>1)) {
               //build the four digit year from the century of today and the first
               //two digits of the school year
               String centS=inyrS.substring(0, 2);
               // If today's string is empty, no default is built and the result stays empty.
               String tcurrcentS=getTodayString();
               if (tcurrcentS==null) tcurrcentS="";
               tcurrcentS=tcurrcentS.trim();
               if (!tcurrcentS.equals("")) {
                    tcurrcentS=tcurrcentS.substring(0,2);
                    centS=tcurrcentS + centS;
                    rdateS = "08/01/" + centS;
               }
          }
          return rdateS;
     }
     
     //get school start and end time including minutes that can be used to calc co/ci 
     //and it will use 700 time for district if corresponding school time is empty
     //hours and minutes will be filled in
     public HashMap getSchoolStartEndtimes(String inyrS, String indistS, String inschnumS) throws Exception {
          HashMap hmap=new HashMap();
          if (inyrS==null) inyrS="";
          inyrS=inyrS.trim();
          if (indistS==null) indistS="";
          indistS=indistS.trim();
          // Each time is resolved as the school's own calendar value, else the school 700 value
          // for the district, else the fixed default.
          String timeS=getCalendarType10Element(inyrS, indistS, inschnumS, "cldaybeginstime", false);
          if (timeS==null) timeS="";
          timeS=timeS.trim();
          if (timeS.equals("")) {
               timeS=getCalendarType10Element(inyrS, indistS, "700","cldaybeginstime", false);
               if (timeS==null) timeS="";
               timeS=timeS.trim();
          }
          if (timeS==null) timeS="";
          timeS=timeS.trim();
          if (timeS.equals("")) timeS=defaultSchoolStartTime();
          //remove colon if exists
          if (timeS.indexOf(":",0)>-1) {
               timeS=timeS.replaceAll(":","");
          }
          hmap.put("starttime",timeS);
          timeS=getCalendarType10Element(inyrS, indistS, inschnumS, "cldayendstime", false);
          if (timeS==null) timeS="";
          timeS=timeS.trim();
          if (timeS.equals("")) {
               timeS=getCalendarType10Element(inyrS, indistS, "700","cldayendstime", false);
               if (timeS==null) timeS="";
               timeS=timeS.trim();
          }
          if (timeS==null) timeS="";
          timeS=timeS.trim();
          if (timeS.equals("")) timeS=defaultSchoolEndTime();
          //remove colon if exists
          if (timeS.indexOf(":",0)>-1) {
               timeS=timeS.replaceAll(":","");
          }          
          hmap.put("endtime",timeS);
          return hmap;
     }
     

     //get the vector representing headers for summary counts; healthcodeX is the medical code
     //and healthdescX is the english for the code, 1-3 matching the position in the three
     //column layout of the jasper report.  Note that for each element 1-3
     //there is a corresponding 'healthcntX' that is the integer count of codes and a 'lostminsX'
     public Vector getSummaryCountHeaders() throws Exception {
          // Twelve names in three groups of four (code, description, count, lost minutes). The
          // group offsets 0, 4 and 8 are what the row-filling methods step through.
          Vector headersV=new Vector(1,1);
          headersV.addElement("healthcode1");
          headersV.addElement("healthdesc1");
          headersV.addElement("healthcnt1");
          headersV.addElement(getLostMinsHeader(1));
          headersV.addElement("healthcode2");
          headersV.addElement("healthdesc2");
          headersV.addElement("healthcnt2");
          headersV.addElement(getLostMinsHeader(2));
          headersV.addElement("healthcode3");
          headersV.addElement("healthdesc3");
          headersV.addElement("healthcnt3");
          headersV.addElement(getLostMinsHeader(3));
          return headersV;
     }
     /**
      * Any number outside 1 to 3 gives an empty name, which calcTtlLostInstMinutes skips.
      */
     public String getLostMinsHeader(int headnumI) throws Exception {
          String headerS="";
          switch (headnumI) {
               case 1:
                    headerS = "lostmins1";
                    break;
               case 2:
                    headerS = "lostmins2";
                    break;
               case 3:
                    headerS = "lostmins3";
                    break;
               default:
                    headerS = "";
                    break;
          }
          return headerS;
     }


     /**
      * Twenty-three column names in display order: LEA, NAME and ENROLLMENT, then eighteen count
      * columns, then the two totals.
      */
     public Vector getcoldfluothTblHeaders() throws Exception {
          Vector headsV=new Vector(1,1);
          headsV.addElement("LEA");
          headsV.addElement("NAME");
          headsV.addElement("ENROLLMENT");
          headsV.addElement("CTMI");
          headsV.addElement("CTMO");
          headsV.addElement("CTSE");
          headsV.addElement("CYMI");
          headsV.addElement("CYMO");
          headsV.addElement("CYSE");
          headsV.addElement("FTMI");
          headsV.addElement("FTMO");
          headsV.addElement("FTSE");
          headsV.addElement("FYMI");
          headsV.addElement("FYMO");
          headsV.addElement("FYSE");
          headsV.addElement("OTMI");
          headsV.addElement("OTMO");
          headsV.addElement("OTSE");
          headsV.addElement("OYMI");
          headsV.addElement("OYMO");
          headsV.addElement("OYSE");
          headsV.addElement("TTODAY");
          headsV.addElement("TYTD");
          
          return headsV;
     }

     //because the sum of the lost minutes is not contained in a column nor passed as
     //a param, calc this by summing up values in columns where lost minutes columns are found
     //and return lost amount
     public int calcTtlLostInstMinutes(JTable summTbl) throws Exception {
          int ttllostcntI=0;
          if (summTbl!=null) {
               //build up headers found in display for lost minutes header positions
               Vector lostheadersV=new Vector(1,1);
               for (int lhI=1;lhI<4;lhI++) {
                    String lostheadS=getLostMinsHeader(lhI).toString();
                    if (lostheadS==null) lostheadS="";
                    lostheadS=lostheadS.trim();
                    if (!lostheadS.equals("")) {
                         lostheadersV.addElement(lostheadS);
                    }
               }
               // Columns are matched by model column name, so the sum covers every lostmins column
               // wherever the table places it.
               Vector losthlocV=new Vector(1,1);
               //now get index of where to start at in table column positions
               for (int hI=0;hI<summTbl.getModel().getColumnCount();hI++) {
                    String testheadS=summTbl.getModel().getColumnName(hI);
                    if (testheadS==null) testheadS="";
                    testheadS=testheadS.trim();
                    if (lostheadersV.contains(testheadS)) {
                         losthlocV.addElement(String.valueOf(hI));
                    }
               }
               //now add up lost minutes
               for (int rI=0;rI<summTbl.getModel().getRowCount();rI++) {
                    for (int hI=0;hI<summTbl.getModel().getColumnCount();hI++) {
                         if (losthlocV.contains(String.valueOf(hI))) {
                              String lostminS=summTbl.getModel().getValueAt(rI,hI).toString();
                              if (lostminS==null) lostminS="";
                              lostminS=lostminS.trim();
                              // Blank cells count as 0; any other cell must hold a whole number,
                              // since Integer.parseInt reads it.
                              if (lostminS.equals("")) lostminS="0";

                              ttllostcntI += Integer.parseInt(lostminS);

                         }
                    }
               }
          }
          return ttllostcntI;
     }



     public Vector getSummaryCountsAllHealthCodes(String distS, String startdateS) throws Exception {
          // With an empty year, the calendar minutes are read for every year and keyed without
          // one, so the day-length lookups still match. Start and end times fall back to the
          // defaults, because getCalendarType10Element returns empty for a blank year.
          return getSummaryCountsAllHealthCodes(distS, startdateS, "");
     }
     //here pass in optional yearS so can do proper calcs
     public Vector getSummaryCountsAllHealthCodes(String distS, String startdateS, String yearS) throws Exception {
          if (distS==null) distS="";
          distS=distS.trim();
          if (startdateS==null) startdateS="";
          startdateS=startdateS.trim();
          // Every range here ends at today as defined by getTodayString.
          String currdateS=getTodayString();
          //create empty vector for each possible code in 3 columns
          Vector returnV=createDefaultCodeSummaryCountsVector();
          HashMap allhealthcodesHM=getAllHealthCodes();
          //the codes are spread over three column groups, so the number of rows
          //is the number of codes divided by 3, rounded up
          int maxnumrowsI=getMaxNumberCountsSummaryRows();
          // TreeMap orders the codes as strings, which fixes each code's place in the grid.
          Map sortedMap = new TreeMap(allhealthcodesHM);
          Set hSet = sortedMap.keySet();
          Iterator hIt = hSet.iterator();
          int rowndxI=0;
          int colndxI=0;
          while (hIt.hasNext()) {
               String codeS = (String) hIt.next();
               if (codeS == null) codeS = "";
               codeS = codeS.trim();
               String descS = sortedMap.get(codeS).toString();
               if (descS == null) descS = "";
               descS = descS.trim();
               Vector tV = (Vector) returnV.elementAt(rowndxI);
               //here now calc number of instances for code since startdate
               String cntS=codeS.equals(getOtherCode()) ? getTotalForOtherCodes(allhealthcodesHM, distS, startdateS) : getTotalForCode(codeS, distS, startdateS);
               if (cntS==null) cntS="";
               cntS=cntS.trim();
               float minsLostForCodeF=0;
               try {
                    minsLostForCodeF = calcInstructionalMinutesLostForHealthCodes(startdateS, currdateS, distS, "", yearS,codeS);
                    //the Other row also takes the minutes of the codes not in the manual
                    if (codeS.equals(getOtherCode())) {
                         // The Other row's minutes are its own code's minutes plus, for each
                         // distinct code in the range that the manual lacks, that code's minutes.
                         ResultSet oRS = getAtndHealthCodedRecs(startdateS, currdateS, "distinct athealth", "", distS, "");
                         while (oRS.next()) {
                              String ocodeS = oRS.getString("athealth");
                              if (!allhealthcodesHM.containsKey(ocodeS)) minsLostForCodeF += calcInstructionalMinutesLostForHealthCodes(startdateS, currdateS, distS, "", yearS, ocodeS);
                         }
                    }
                    if (minsLostForCodeF<0) {
                         System.out.println("*******************");
                         System.out.println("FOUND NEGATIVE MINUTES minsLostForCodeF is:  " + minsLostForCodeF + 
                              " ==>  dist:  " + distS + ", healthcodeS:  " + codeS + ", startdateS:  " + startdateS + "," + 
                              " currdateS:  " + currdateS + ", yearS:  " + yearS);
                    }
               } catch (Exception calcminslost) {
                    calcminslost.printStackTrace();
               }
               String minslostS = String.valueOf(minsLostForCodeF);
               if (minslostS==null) minslostS="";
               minslostS=minslostS.trim();
               // Minutes are cut at the decimal point rather than rounded, so 95.7 shows as 95,
               // and zero shows as blank.
               if (minslostS.indexOf(".",0)>-1) {
                    minslostS=minslostS.substring(0,minslostS.indexOf(".",0));
               }
               if (minslostS.equals("0")) minslostS="";
               tV.setElementAt(codeS, colndxI);
               tV.setElementAt(descS, colndxI+1);
               tV.setElementAt(cntS, colndxI+2);
               tV.setElementAt(minslostS, colndxI+3);
               returnV.setElementAt(tV, rowndxI);
               tV = null;
               rowndxI++;
               // After maxnumrowsI rows, the next code goes to row 0 of the next group, four
               // columns right. For example 7 codes with 3 rows fill rows 0-2 of the first group,
               // rows 0-2 of the second, and row 0 of the third.
               if (rowndxI > (maxnumrowsI-1)) {
                    rowndxI=0;
                    colndxI=colndxI+4;
               }
          }
          return returnV;
     }

     //return the total count for the given code beyond start date
     public String getTotalForCode(String codeS, String distS, String startdateS) throws Exception {
          // Counts this district's records with exactly this code from startdateS to today; the
          // dates are bound as strings and parsed by to_date with the pattern shown.
          String selS = "select count(1) as cnt from attendance " +
                        "where atdistrict=? and " +
                        "(atrecdate >= to_date(?,'yyyy/MM/dd') and " +
                        "atrecdate <= to_date(?,'yyyy/MM/dd')) and " +
                        "athealth = ?";
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          aPS.setString(1,distS);
          aPS.setString(2,startdateS);
          aPS.setString(3,getTodayString());
          aPS.setString(4,codeS);
          ResultSet rs = aPS.executeQuery();
          String cntS="";
          if (rs != null && rs.first()) {
               cntS=rs.getString("cnt");
          }
          if (cntS==null) cntS="";
          cntS=cntS.trim();
          return cntS;
     }

     //return the total count beyond start date for health codes not in the manual or equal to the Other code
     private String getTotalForOtherCodes(HashMap allhealthcodesHM, String distS, String startdateS) throws Exception {
          Vector codesV = new Vector(allhealthcodesHM.keySet());
          codesV.remove(getOtherCode());
          String selS = "select count(1) as cnt from attendance " +
                        "where atdistrict=? and " +
                        "(atrecdate >= to_date(?,'yyyy/MM/dd') and " +
                        "atrecdate <= to_date(?,'yyyy/MM/dd')) and " +
                        "(athealth is not null and athealth <> '')";
          // One placeholder per manual code except Other; for example three codes give "and
          // athealth not in (?,?,?)", bound as parameters 4 to 6. With no manual codes the clause
          // is left out and every non-empty code is counted.
          for (int cI=0;cI<codesV.size();cI++) {
               selS = selS + ((cI==0) ? " and athealth not in (?" : ",?");
          }
          if (codesV.size()>0) selS = selS + ")";
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          aPS.setString(1,distS);
          aPS.setString(2,startdateS);
          aPS.setString(3,getTodayString());
          for (int cI=0;cI<codesV.size();cI++) {
               aPS.setString(cI+4,codesV.elementAt(cI).toString());
          }
          ResultSet rs = aPS.executeQuery();
          String cntS="";
          if (rs != null && rs.first()) {
               cntS=rs.getString("cnt");
          }
          if (cntS==null) cntS="";
          cntS=cntS.trim();
          return cntS;
     }


     //returns a vector of database names that should not be processed in consolidated reports
     //subclasses may override this method
     public Vector skipConDbaseNames() throws Exception {
          Vector returnV=new Vector(1,1);
          returnV.addElement("doe");
          returnV.addElement("demo");
          if (returnV==null) returnV=new Vector(1,1);
          return returnV;
     }
     
     //return all district numbers and names from 'districts_db'; key=districtnum and value=district name
     public HashMap getAllConsDistnumsNames() throws Exception {
          HashMap returnHM=new HashMap();
          Vector donotprocdistsV=skipConDbaseNames();
          if (donotprocdistsV==null) donotprocdistsV=new Vector(1,1);
          Vector alldistrictdbasesV = getConsDistrictInformation();
          if (alldistrictdbasesV == null) alldistrictdbasesV = new Vector(1, 1);
          for (int aI = 0; aI < alldistrictdbasesV.size(); aI++) {
               String lineS = alldistrictdbasesV.elementAt(aI).toString();
               if (lineS == null) lineS = "";
               lineS = lineS.trim();
               if (!lineS.equals("")) {
                    //separate the district number and name and database name
                    //do not use spaces for first token since may contain space
                    StringTokenizer tok=new StringTokenizer(lineS,"-");
                    int numtoksI=tok.countTokens();
                    String distnumnameS="";
                    // All tokens but the last are joined with spaces as number and name, and the
                    // last token is the database name. For example "12 Alpha Beta-alphadb" gives
                    // number 12, name "Alpha Beta" and database alphadb.
                    for (int tI=1;tI < numtoksI;tI++) {
                         distnumnameS=distnumnameS + " " + tok.nextToken();
                    }
                    distnumnameS=distnumnameS.trim();
                    String dbasenameS=tok.nextToken();
                    dbasenameS=dbasenameS.trim();
                    //now get district number by looking for 1st space
                    StringTokenizer nameTok=new StringTokenizer(distnumnameS," ");
                    String distnumS=nameTok.nextToken();
                    if (distnumS==null) distnumS="";
                    distnumS=distnumS.trim();
                    String distnameS=distnumnameS.substring(distnumS.length());
                    distnameS=distnameS.trim();
                    // Entries whose database is in skipConDbaseNames are left out, and a number
                    // listed twice keeps the last name.
                    if (!donotprocdistsV.contains(dbasenameS)) {
                         returnHM.put(distnumS,distnameS);    
                    }    
               }
          }
          return returnHM;
     }

     //return all of the district's databases names by criteria; where key=districtnum and value=database name
     //so each district number fills the key and thus replaces the previous value for the district number
     //so the latest entry by position in vector 'districts_db' will be in the hash map
     public HashMap getAllDistrictsDBaseNames() throws Exception {
          HashMap returnHM = new HashMap();
          Vector donotprocdistsV=skipConDbaseNames();
          if (donotprocdistsV==null) donotprocdistsV=new Vector(1,1);

          //loop on districts in districts_db skipping the databases not to be processed
          Vector alldistrictdbasesV = getConsDistrictInformation();
          if (alldistrictdbasesV == null) alldistrictdbasesV = new Vector(1, 1);
          for (int aI = 0; aI < alldistrictdbasesV.size(); aI++) {
               String lineS = alldistrictdbasesV.elementAt(aI).toString();
               if (lineS == null) lineS = "";
               lineS = lineS.trim();
               if (!lineS.equals("")) {
                    //separate the district number and name and database name
                    //do not use spaces for first token since may contain space
                    StringTokenizer tok = new StringTokenizer(lineS, "-");
                    int numtoksI = tok.countTokens();
                    String distnumnameS = "";
                    // The joined text is only used to take the number before its first space, so
                    // joining the tokens without a separator does not change the key.
                    for (int tI = 1; tI < numtoksI; tI++) {
                         distnumnameS = distnumnameS + tok.nextToken();
                    }
                    distnumnameS = distnumnameS.trim();
                    String dbasenameS = tok.nextToken();
                    dbasenameS = dbasenameS.trim();
                    if (!donotprocdistsV.contains(dbasenameS)) {
                         //now get district number by looking for 1st space
                         StringTokenizer nameTok = new StringTokenizer(distnumnameS, " ");
                         String distnumS = nameTok.nextToken();
                         if (distnumS == null) distnumS = "";
                         distnumS = distnumS.trim();
                         returnHM.put(distnumS, dbasenameS);
                    }
               }
          }          
          return returnHM;
     }
     
     //creates a vector filled with vectors that correspond to count values to be used in 
     //dowTblModel
     public Vector getDowTableDataVector(HashMap indowHM,
                                         Vector dowHeadersV, Vector jasperRptHeadersV) throws Exception {
          int numcolsI=jasperRptHeadersV.size();
          int numrowsI=3; //COLD, FLU and OTHER = 3 rows
          Vector rowV=new Vector(1,1);
          // Every row starts with its type name in column 0 and blanks in the rest, so a day with
          // no count stays blank.
          for (int rI=0;rI<numrowsI;rI++) {
               Vector tmpV=new Vector(1,1);
               for (int hI=0;hI<numcolsI;hI++) {
                    if (hI==0) {
                         if (rI==0) {
                              tmpV.addElement("COLD");
                         } else if (rI==1) {
                              tmpV.addElement("FLU");
                         } else {
                              tmpV.addElement("OTHER");
                         }
                    } else {
                         tmpV.addElement("");
                    }
               }
               rowV.addElement(tmpV);
          }

          Set sSet = indowHM.keySet();
          Iterator sIt = sSet.iterator();
          while (sIt.hasNext()) {
               String daykeyS=(String)sIt.next();
               if (daykeyS==null) daykeyS="";
               daykeyS=daykeyS.trim();
               if (!daykeyS.equals("")) {
                    HashMap codeCountsHM=(HashMap)indowHM.get(daykeyS);
                    Set codeSet = codeCountsHM.keySet();
                    Iterator codeIT = codeSet.iterator();
                    while (codeIT.hasNext()) {
                         String codekeyS = (String) codeIT.next();
                         if (codekeyS == null) codekeyS = "";
                         codekeyS = codekeyS.trim();
                         if (!codekeyS.equals("")) {

                              String cntS=(String)codeCountsHM.get(codekeyS);
                              if (cntS==null) cntS="";
                              cntS=cntS.trim();
                              // Zero counts are shown as blank cells.
                              if (cntS.equals("0")) cntS="";
                              int upcolI=-1;
                              int uprowI=-1;
                              
                              //look for the first header of the given day in the week's header set
                              //and add one to it to get to the correct column                              
                              //the header set is chosen by the daykeyS ending being '2'
                              int prevcurrNdxI=Integer.parseInt(daykeyS.substring(2));
                              int startndxI=0;
                              int endndxI=6;
                              if (prevcurrNdxI==2) {
                                   startndxI=7;
                                   endndxI=13;
                              }
                              for (int dI=startndxI;dI<=endndxI;dI++) {
                                   String tmpheadS=dowHeadersV.elementAt(dI).toString();
                                   if (tmpheadS==null) tmpheadS="";
                                   tmpheadS=tmpheadS.trim();
                                   if (tmpheadS.startsWith(daykeyS.substring(0,2))) {
                                        upcolI=dI;                                        
                                        upcolI++;
                                        break;
                                   }
                              }

                              if (codekeyS.equals("COLD")) {
                                   uprowI=0;
                              } else if (codekeyS.equals("FLU")) {
                                   uprowI=1;
                              } else if (codekeyS.equals("OTHER")) {
                                   uprowI=2;
                              }
                              Vector tmpV = (Vector) rowV.elementAt(uprowI);
                              tmpV.setElementAt(cntS, upcolI);
                              rowV.setElementAt(tmpV, uprowI);
                              tmpV=null;
                         }
                    }
               }
          }
          return rowV;
     }

     //builds and return a vector containing headers to use in jasper report
     public Vector createDistDowHeadersVector() throws Exception {
          // Fifteen names: type for column 0, then one count column per day of the two weeks. This
          // matches the 15 columns getDowTableDataVector builds when given this vector.
          Vector headersV=new Vector(1,1);
          headersV.addElement("type");
          headersV.addElement("day1cnt");
          headersV.addElement("day2cnt");
          headersV.addElement("day3cnt");
          headersV.addElement("day4cnt");
          headersV.addElement("day5cnt");
          headersV.addElement("day6cnt");
          headersV.addElement("day7cnt");
          headersV.addElement("day8cnt");
          headersV.addElement("day9cnt");
          headersV.addElement("day10cnt");
          headersV.addElement("day11cnt");
          headersV.addElement("day12cnt");
          headersV.addElement("day13cnt");
          headersV.addElement("day14cnt");
          return headersV;
     }

     
     
     //does not use date header but DOW ending in 1 or 2 for the two weeks
     public Vector buildDowHeadersVector() throws Exception {
          Vector dowV=new Vector(1,1);
          //only vals 1-14 used to give SU1-SA1 then SU2-SA2
          for (int dI=1;dI<15;dI++) {
               dowV.addElement(getDayOfWeekHeaderByInt(dI));
          }
          return dowV;
     }
     
     

     /**
      * Numbers follow Calendar.DAY_OF_WEEK (1 is Sunday) for week 1, with 7 added for week 2; any
      * number outside 1 to 14 gives an empty string.
      */
     public String getDayOfWeekHeaderByInt(int dowI) throws Exception {
          String dayS="";
          switch (dowI) {
               case 1: dayS="SU1";break;
               case 2: dayS="MO1";break;
               case 3: dayS="TU1";break;
               case 4: dayS="WE1";break;
               case 5: dayS="TH1";break;
               case 6: dayS="FR1";break;
               case 7: dayS="SA1";break;
               case 8: dayS="SU2";break;
               case 9: dayS="MO2";break;
               case 10: dayS="TU2";break;
               case 11: dayS="WE2";break;
               case 12: dayS="TH2";break;
               case 13: dayS="FR2";break;
               case 14: dayS="SA2";break;
          }
          return dayS;
     }
     
     //fill the hash map of value day of week name then day values for cold, flu and other
     //NOTE THAT DAYNAME2 IS THE CURRENT WEEK (TODAY AND THE 6 DAYS BEFORE) AND DAYNAME1 IS
     //THE 7 DAYS BEFORE THAT, SO THE 14 DAYS ENDING TODAY ARE COVERED
     public HashMap createDowHashMap() throws Exception {
          HashMap rHM = new HashMap();
          //value fields will be count of cold, flu and other
          HashMap valueHM = new HashMap();
          valueHM.put("COLD", "0");
          valueHM.put("FLU", "0");
          valueHM.put("OTHER", "0");
          // Each day gets its own clone, so a count added to one day does not show up under
          // another.
          rHM.put(getDayOfWeekHeaderByInt(1), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(2), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(3), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(4), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(5), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(6), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(7), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(8), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(9), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(10), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(11), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(12), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(13), (HashMap) valueHM.clone());
          rHM.put(getDayOfWeekHeaderByInt(14), (HashMap) valueHM.clone());
          valueHM=null;
          return rHM;
     }

     //add one to the count of the given code type (COLD, FLU or OTHER) for the
     //day of week of the record date; the key ends in 2 if the date is within
     //the current week, otherwise in 1
     public HashMap addCntToDowHMap(HashMap inmapHM, GregorianCalendar recdateC,
                                    String codetypeS, 
                                    GregorianCalendar currweekenddateC, 
                                    GregorianCalendar currweekstartdateC,
                                    GregorianCalendar prevweekenddateC,
                                    GregorianCalendar prevweekstartdateC) throws Exception {
          
          // HashMap.clone is shallow, so the per-day maps changed below are the same objects held
          // by inmapHM, and the input map sees the new count as well.
          HashMap returnHM = (HashMap) inmapHM.clone();
          int dowI = recdateC.get(Calendar.DAY_OF_WEEK);
          String daynameS = "";
          String weekvalueS = "1";
          //is record date within current week
          boolean isincurrWeekBool = false;
          // Both ends of the current week are inclusive, and any other date is filed under week 1.
          // processAttendanceRecords calls this only for dates inside the two-week window.
          if (((recdateC.equals(currweekstartdateC)) ||
               (recdateC.after(currweekstartdateC))) &&
              ((recdateC.before(currweekenddateC)) ||
               (recdateC.equals(currweekenddateC)))) {
               isincurrWeekBool = true;
               weekvalueS = "2";
          }

          if (dowI == 1) {
               daynameS = "SU";
          } else if (dowI == 2) {
               daynameS = "MO";
          } else if (dowI == 3) {
               daynameS = "TU";
          } else if (dowI == 4) {
               daynameS = "WE";
          } else if (dowI == 5) {
               daynameS = "TH";
          } else if (dowI == 6) {
               daynameS = "FR";
          } else if (dowI == 7) {
               daynameS = "SA";
          }
          daynameS = daynameS + weekvalueS;

          HashMap dayHM = (HashMap) returnHM.get(daynameS);
          // The day key must already exist, as createDowHashMap provides; a missing key leaves
          // dayHM null.
          String currcntS = (String) dayHM.get(codetypeS);
          if (currcntS == null) currcntS = "";
          currcntS = currcntS.trim();
          if (currcntS.equals("")) currcntS = "0";
          // Counts are kept as strings, so "2" becomes "3".
          dayHM.put(codetypeS, String.valueOf(Integer.parseInt(currcntS) + 1));
          returnHM.put(daynameS, dayHM);

          return returnHM;
     }

    //returns the dates for the current week end (today), current week start (6 days ago),
    //previous week end (7 days ago) and previous week start (13 days ago), in that order;
    //if getTodayGC does not work then todayC is null
    //USES GETTODAY WHICH EITHER USES TODAY OR IF < 9AM USES PREV WEEKDAY
    public Vector set2weekStartDateEndDates() throws Exception {
         GregorianCalendar todayC = null;
         GregorianCalendar weekstartC = null;
         Vector gdatesV = new Vector(1, 1);
         try {
              todayC = getTodayGC();
         } catch (Exception schdateerr) {
              schdateerr.printStackTrace();
              todayC = null;
         }

         //start at today and go back one day at a time
         weekstartC = (GregorianCalendar) todayC.clone();
         try {
              // Steps back one day per pass starting at today. Passes 0, 6, 7 and 13 record today,
              // six days ago, seven days ago and thirteen days ago, in that order.
              for (int bI = 0; bI < 14; bI++) {
                   //capture the first and last day of each week
                   if (bI == 0) {
                        gdatesV.addElement((GregorianCalendar) weekstartC.clone());
                   } else if (bI == 6) {
                        gdatesV.addElement((GregorianCalendar) weekstartC.clone());
                   } else if (bI == 7) {
                        gdatesV.addElement((GregorianCalendar) weekstartC.clone());
                   } else if (bI == 13) {
                        gdatesV.addElement((GregorianCalendar) weekstartC.clone());
                   }
                   // roll changes one field without carrying into larger ones, so each one-day
                   // step is built by hand. On the first of a month the month is rolled back, and
                   // the day roll then wraps to that month's last day. On the first of January the
                   // year is rolled back too, and month and day wrap to December 31.
                   if ( (weekstartC.get(Calendar.DAY_OF_MONTH) == 1) &&
                       (weekstartC.get(Calendar.MONTH)==Calendar.JANUARY)) {
                        weekstartC.roll(Calendar.YEAR, false);
                        weekstartC.roll(Calendar.MONTH, false);
                        weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                   }
                   else
                   if (weekstartC.get(Calendar.DAY_OF_MONTH) == 1) {
                        weekstartC.roll(Calendar.MONTH, false);
                        weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                   } else {
                        weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                   }
              }

         } catch (Exception set2week) {
              set2week.printStackTrace();
         }
         if (gdatesV==null) gdatesV=new Vector(1,1);
         return gdatesV;
     }
     /**
      * Fourteen labels such as "MO mm/dd", filled from the last slot backward, so today's label is
      * at index 13 and the label for thirteen days ago is at index 0.
      */
     public Vector set2weekDowHeaders() {
          Vector returnV = new Vector(1, 1);
          //init with blanks
          for (int rI = 0; rI < 14; rI++) {
               returnV.addElement("");
          }
          int uplocI=returnV.size() - 1;
          GregorianCalendar todayC = null;
          GregorianCalendar weekstartC = null;
          try {
               todayC = getTodayGC();
          } catch (Exception schdateerr) {
               schdateerr.printStackTrace();
               todayC = null;
          }

          //start at today and go back one day at a time, filling from the last header
          weekstartC = (GregorianCalendar) todayC.clone();
          try {
               String weekprocS = "2";
               for (int bI = 0; bI < 14; bI++) {
                    if (bI > 6) weekprocS = "1";
                    int dowvalI = weekstartC.get(Calendar.DAY_OF_WEEK);
                    int monthI = weekstartC.get(Calendar.MONTH) + 1;
                    int dayvalI = weekstartC.get(Calendar.DAY_OF_MONTH);
                    
                    String monthS=String.valueOf(monthI);
                    if (monthS==null) monthS="";
                    monthS=monthS.trim();
                    // Month and day are zero-padded to two digits for the mm/dd label.
                    if (!monthS.equals("")) {
                         if (monthS.length() < 2) {
                              monthS="0" + monthS;
                         }
                    }
                    String dayofmonthS=String.valueOf(dayvalI);
                    if (dayofmonthS==null) dayofmonthS="";
                    dayofmonthS=dayofmonthS.trim();
                    if (!dayofmonthS.equals("")){
                         if (dayofmonthS.length()<2) {
                             dayofmonthS="0" + dayofmonthS;
                         }
                    }
                    String dowdateS=monthS + "/" + dayofmonthS;
                    // Adding 7 picks the week-one name, but only the first two letters are kept,
                    // so both weeks show the same day letters and the date tells them apart.
                    if (weekprocS.equals("1")) dowvalI = dowvalI + 7;
                    String downameS = getDayOfWeekHeaderByInt(dowvalI);
                    //just want the first two characters, the date is added after
                    try {
                         downameS=downameS.substring(0, 2);
                    } catch (Exception parsedow) {
                         parsedow.printStackTrace();
                    }
                    downameS = downameS + " " + dowdateS;

                    try {
                         returnV.setElementAt(downameS, uplocI);
                         uplocI--;

                    } catch (Exception setdowval) {
                         setdowval.printStackTrace();
                    }
                    // Same hand-built one-day step as in set2weekStartDateEndDates.
                    if ( (weekstartC.get(Calendar.DAY_OF_MONTH) == 1) &&
                        (weekstartC.get(Calendar.MONTH)==Calendar.JANUARY)) {
                         weekstartC.roll(Calendar.YEAR, false);
                         weekstartC.roll(Calendar.MONTH, false);
                         weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                    }
                    else
                    if (weekstartC.get(Calendar.DAY_OF_MONTH) == 1) {
                         weekstartC.roll(Calendar.MONTH, false);
                         weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                    } else {
                         weekstartC.roll(Calendar.DAY_OF_MONTH, false);
                    }
               }
          } catch (Exception setsweek) {
               setsweek.printStackTrace();
          }
          return returnV;
     }

     /*
     One "row" represents data for one district/school.  Counts for MI, MO and SE
     are kept for cold, flu and other for both Today and YTD, and the day of week
     counts are kept for records within the two week range.
     */
     public void processAttendanceRecords(boolean isJpamsDistRptBool,Connection conn,
                                   HashMap indowHM,
                                          String yearS,
                                          String distS, String schnumS,HashMap inrowsHM) throws
             Exception {
          // The caller's maps become this object's fields and are updated in place, so the caller
          // sees the results through its own references.
          dowHM = indowHM;
          rowsHM = inrowsHM;
          setDlink(conn);

          GregorianCalendar todayC = null;
          GregorianCalendar atrecdateC = null;
          
          GregorianCalendar currweekstartdateC = null;
          GregorianCalendar currweekenddateC = null;
          GregorianCalendar prevweekstartdateC = null;
          GregorianCalendar prevweekenddateC = null;
          //set the date range 
          Vector pdstartendV=set2weekStartDateEndDates();
          // The order matches set2weekStartDateEndDates: today, six days ago, seven days ago and
          // thirteen days ago.
          try {
               currweekenddateC = (GregorianCalendar) pdstartendV.elementAt(0);
               currweekstartdateC = (GregorianCalendar) pdstartendV.elementAt(1);
               prevweekenddateC = (GregorianCalendar) pdstartendV.elementAt(2);
               prevweekstartdateC = (GregorianCalendar) pdstartendV.elementAt(3);
          } catch (Exception getseweek) {
              getseweek.printStackTrace();
          }
          pdstartendV=null;
          String coldcdS = getColdcode();
          String flucdS = getFlucode();
          String flucd2S = getFlucode2();
          
          //ensure no null values in the codes
          if (coldcdS == null)
            coldcdS = "";
          coldcdS = coldcdS.trim();
          if (flucdS == null)
            flucdS = "";
          flucdS = flucdS.trim();
          if (flucd2S == null)
            flucd2S = "";
          flucd2S = flucd2S.trim();
          
          String currdateS = getTodayString();

          try {
               todayC = getTodayGC();
          } catch (Exception schdateerr) {
               schdateerr.printStackTrace();
               todayC = null;
          }
          //get 700 start date for school year to define start date for summary counts
          String sch700startdateS="";
          String tdistS="";
          
          if (distS==null) distS="";
          distS=distS.trim();
          // An empty district falls back to the one given at construction, but only for finding
          // the year's start date.
          if (!distS.equals("")) tdistS=distS;
          try {
               if (tdistS.equals("")) {
                    tdistS = getDistNum(yearS);
                    if (tdistS == null) tdistS = "";
                    tdistS = tdistS.trim();
               }
               //default to 08-01 of corresponding year if no start date is found
               sch700startdateS = getsch700startdate(yearS, tdistS,true);
          } catch (Exception get700sdate) {
              get700sdate.printStackTrace();
          }
          if (sch700startdateS==null) sch700startdateS="";
          sch700startdateS=sch700startdateS.trim();
          //getsch700startdate returns format of:  MM/dd/yyyy yet SQL is using yyyy-MM-dd
          String sch700informatS="";
          try {
               sch700informatS=formatExternalDateToInternal(sch700startdateS);

          } catch (Exception formsch700) {
              formsch700.printStackTrace();
          }
          if (sch700informatS==null) sch700informatS="";
          sch700informatS=sch700informatS.trim();          
          
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          // Enrollment and the attendance query use the district exactly as passed, not the
          // fallback.
          int distenrollI=0;
          try {
               //number enrolled (from stu0001 table)
               distenrollI=getEnrollment(yearS,distS,schnumS);
          } catch (Exception getenrollment) {
              getenrollment.printStackTrace();
          }

          // One record collects every count for this district and school; it is the value stored
          // in rowsHM.
          atAbsByHealthReaColdFluOthRecord athcforec = new atAbsByHealthReaColdFluOthRecord();
          athcforec.setDist(distS);
          athcforec.setSch(schnumS);
          athcforec.setEnrollment(distenrollI);
          
          ResultSet aRS = null;
          
          
          try {
               // Records run from the year start to today, sorted by district.
               aRS = getAtndHealthCodedRecs(sch700informatS, currdateS,
                  "atdistrict,atrecdate,athealth,atsevere", "atdistrict", distS, schnumS);
          } catch (Exception getatnd) {
               System.out.println("*** PROBLEM GETTING ATTENDANCE RECORDS FOR DISTRICT: " + distS + 
                       ", school:  " + schnumS + ", sch700informatS:  " + sch700informatS + ", " + 
                       "currdateS:  " + currdateS);
               System.out.println("IF VALUES ARE OKAY, VERIFY ATTENDANCE RECORDS EXISTS; NOTE THAT THE SCHOOL NUMBER CAN BE EMPTY IF RUNNING STATE REPORT");
               getatnd.printStackTrace();
          }
          if ((aRS != null) && (aRS.first())) {

               do {
                   String adistS = aRS.getString("atdistrict");                   
               
                    String arecdateS = aRS.getString("atrecdate");
                    String ahealthcdS = aRS.getString("athealth");
                    String asevereS = aRS.getString("atsevere");
                    if (adistS == null) adistS = "";
                    adistS = adistS.trim();
                    if (arecdateS == null) {
                         arecdateS = "";
                    }
                    arecdateS = arecdateS.trim();
                    if (ahealthcdS == null) {
                         ahealthcdS = "";
                    }
                    ahealthcdS = ahealthcdS.trim();
                    if (asevereS == null) {
                         asevereS = "";
                    }
                    asevereS = asevereS.trim();
                    //convert date to GregorianCalendar and compare to today
                    try {
                         atrecdateC = new GregorianCalendar(Integer.parseInt(arecdateS.trim().substring(0, 4)),
                                                            Integer.parseInt(arecdateS.trim().substring(5, 7)) - 1,
                                                            Integer.parseInt(arecdateS.trim().substring(8)));

                    } catch (Exception schdateerr) {
                         schdateerr.printStackTrace();
                         atrecdateC = null;
                    }

                    boolean iscurrdateBool = false;
                    // Both calendars are built from year, month and day alone, so equals matches
                    // exactly when the dates are the same.
                    if (atrecdateC.equals(todayC)) {
                         iscurrdateBool = true;
                         hastodayBool = true;
                    }
                    //is the record date within the two week range
                    boolean isin2weekBool = false;
                    // The two-week window runs from thirteen days ago through today, with both
                    // ends inclusive.
                    if (((atrecdateC.equals(prevweekstartdateC)) || (atrecdateC.after(prevweekstartdateC)))
                        && ((atrecdateC.before(currweekenddateC)) || (atrecdateC.equals(currweekenddateC)))) {
                        isin2weekBool = true;
                    }

                    int tcntI = 0;
                    int ytdcntI = 0;

          // Severity picks the counter set: blank is treated as MI, then MO and SE come next. A
          // record with any other severity is not counted, but the totals and the rowsHM entry
          // below are still refreshed.
          if ((asevereS.equals("")) || (asevereS.equals("MI"))) {
               // Within each severity, the cold code counts as cold, either flu code as flu, and
               // every other health code as other.
               if (ahealthcdS.equals(coldcdS)) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodColdMi();
                         tcntI++;
                         athcforec.settodColdMi(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "COLD", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdColdMi();
                    ytdcntI++;
                    athcforec.setytdColdMi(ytdcntI);
               }
               else if ( (!ahealthcdS.equals(flucdS)) && (!ahealthcdS.equals(flucd2S))) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodOthMi();
                         tcntI++;
                         athcforec.settodOthMi(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "OTHER", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdOthMi();
                    ytdcntI++;
                    athcforec.setytdOthMi(ytdcntI);
               } else {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodFluMi();
                         tcntI++;
                         athcforec.settodFluMi(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "FLU", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdFluMi();
                    ytdcntI++;
                    athcforec.setytdFluMi(ytdcntI);
               }
          } else if (asevereS.equals("MO")) {
               if (ahealthcdS.equals(coldcdS)) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodColdMo();
                         tcntI++;
                         athcforec.settodColdMo(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "COLD", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdColdMo();
                    ytdcntI++;
                    athcforec.setytdColdMo(ytdcntI);
               }
               else if ( (!ahealthcdS.equals(flucdS)) && (!ahealthcdS.equals(flucd2S))) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodOthMo();
                         tcntI++;
                         athcforec.settodOthMo(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "OTHER", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdOthMo();
                    ytdcntI++;
                    athcforec.setytdOthMo(ytdcntI);
               } else {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodFluMo();
                         tcntI++;
                         athcforec.settodFluMo(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "FLU", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdFluMo();
                    ytdcntI++;
                    athcforec.setytdFluMo(ytdcntI);
               }
          } else if (asevereS.equals("SE")) {
               if (ahealthcdS.equals(coldcdS)) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodColdSe();
                         tcntI++;
                         athcforec.settodColdSe(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "COLD", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdColdSe();
                    ytdcntI++;
                    athcforec.setytdColdSe(ytdcntI);
               }
               else if ( (!ahealthcdS.equals(flucdS)) && (!ahealthcdS.equals(flucd2S))) {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodOthSe();
                         tcntI++;
                         athcforec.settodOthSe(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "OTHER", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdOthSe();
                    ytdcntI++;
                    athcforec.setytdOthSe(ytdcntI);
               } else {
                    if (iscurrdateBool) {
                         tcntI = athcforec.gettodFluSe();
                         tcntI++;
                         athcforec.settodFluSe(tcntI);
                    }
                    if (isin2weekBool) {
                         dowHM = addCntToDowHMap(dowHM, atrecdateC, "FLU", currweekenddateC, currweekstartdateC, prevweekenddateC, prevweekstartdateC);
                    }
                    //always do YTD total
                    ytdcntI = athcforec.getytdFluSe();
                    ytdcntI++;
                    athcforec.setytdFluSe(ytdcntI);
               }
          }

               // Totals are recalculated after every record, so the stored record is always
               // current.
               athcforec.calculateTodayTotal();
               athcforec.calculateYtdTotal();

               // The key is the record's district plus the school argument. With an empty school,
               // every school of a district adds to the same record under the same key.
               rowsHM.put(adistS + schnumS, athcforec);
               
               } while (aRS.next());
          } else {
               // With no records, the empty record is still stored, keyed by the district and
               // school as passed.
               rowsHM.put(distS + schnumS, athcforec);
          }
     }
     
    public void setCurrentRunHour() throws Exception {
         // Reads the hour from the local clock.
         currRunHourI = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);         
    }
     
     public String getTodayString() throws Exception {
            // Today comes from miscDateUtils through the data link, as yyyy-MM-dd.
            miscDateUtils dutil = new miscDateUtils(dlink);
            String currdateS = dutil.getCurrentDateString("yyyy-MM-dd");
            if (currdateS == null) currdateS = "";
            currdateS = currdateS.trim();
            //subtract 1, and if weekend, one day back until not weekend, if < 9am
            if (currRunHourI<9) {
               currdateS=getPrevNonWeekendDay(currdateS);
            }
          return currdateS;
     }
     
     /**
      * Steps back up to seven days and returns the first weekday as yyyy-MM-dd. Monday and Sunday
      * both go back to Friday, and Tuesday goes to Monday. Empty input returns empty, and input
      * that cannot be parsed is returned unchanged.
      */
     String getPrevNonWeekendDay(String incurrdateS) throws Exception {
          String prevdateS=incurrdateS;
          if (prevdateS==null) prevdateS="";
          prevdateS=prevdateS.trim();
          if (prevdateS.equals("")) return "";
          GregorianCalendar dayC;
          try {
               dayC = new GregorianCalendar(Integer.parseInt(prevdateS.trim().substring(0, 4)),
                                                  Integer.parseInt(prevdateS.trim().substring(5, 7)) - 1,
                                                  Integer.parseInt(prevdateS.trim().substring(8)));

          } catch (Exception schdateerr) {
               schdateerr.printStackTrace();
               return incurrdateS;
          }
          for (int dI=1;dI < 8;dI++) {
               // Same hand-built one-day step as in set2weekStartDateEndDates.
               if ( (dayC.get(Calendar.DAY_OF_MONTH) == 1) &&
                    (dayC.get(Calendar.MONTH)==Calendar.JANUARY)) {

                    dayC.roll(Calendar.YEAR, false);
                    dayC.roll(Calendar.MONTH, false);
                    dayC.roll(Calendar.DAY_OF_MONTH, false);
               }
               else
               if (dayC.get(Calendar.DAY_OF_MONTH) == 1) {
                    dayC.roll(Calendar.MONTH, false);
                    dayC.roll(Calendar.DAY_OF_MONTH, false);
               } else {
                    dayC.roll(Calendar.DAY_OF_MONTH, false);
               }
               if ((dayC.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY) && (dayC.get(Calendar.DAY_OF_WEEK)!=Calendar.SATURDAY)) {
                    prevdateS=convertGCtoInternal(dayC);
                    break;
               }
          }
          return prevdateS;
     }
     //convert given GC to internal type
     public String convertGCtoInternal(GregorianCalendar dateGC) throws Exception {
          // Calendar months start at 0, hence the +1; month and day are zero-padded to two digits.
          // A null calendar gives an empty string.
          if (dateGC==null) return "";
          String yrS=String.valueOf(dateGC.get(Calendar.YEAR));
          String monthS=String.valueOf(dateGC.get(Calendar.MONTH)+1);
          String dayS=String.valueOf(dateGC.get(Calendar.DAY_OF_MONTH));
          yrS=yrS.trim();
          monthS=monthS.trim();
          dayS=dayS.trim();
          if (!monthS.equals("")) {
               if (monthS.length() < 2) {
                    monthS="0" + monthS;
               }
          }
          if (!dayS.equals("")) {
               if (dayS.length() < 2) {
                    dayS="0" + dayS;
               }
          }
          return yrS + "-" + monthS + "-" + dayS;
     }
          public String getTodayStringOutFormat() throws Exception {
            // Today as mm/dd/yyyy.
            return formatdate(getTodayString());
          }

    /**
     * Midnight of getTodayString's date; a date that cannot be parsed gives null.
     */
    GregorianCalendar getTodayGC() throws Exception {
            miscDateUtils dutil = new miscDateUtils(dlink);
            String currdateS = getTodayString();
            GregorianCalendar todayC;
            try {
                 todayC = new GregorianCalendar(Integer.parseInt(currdateS.
                         trim().substring(0, 4)),
                                                Integer.parseInt(currdateS.
                         trim().substring(5, 7)) - 1,
                                                Integer.parseInt(currdateS.
                         trim().substring(8)));

            } catch (Exception schdateerr) {
                 schdateerr.printStackTrace();
                 todayC = null;
            }
         return todayC;

    }
    

     
     //get a table count for summary of health codes and their count and instructional minutes lost
     //and return as HashMap of Vectors with key of 'YTD', '14day' and 'daily'
     public HashMap getSummaryCodeCntsInstMinsLost(HashMap existingrecsHM,
          String startdateS, String distS, String yearS, String schnumS) throws Exception {

          HashMap allhealthcodesHM = getAllHealthCodes();
          // The input map is cloned shallowly, but each panel vector and row below is cloned
          // before it is changed and then put back, so the caller's panel vectors stay as they
          // were. The map must hold YTD, 14day and daily panels in the twelve-column grid layout.
          HashMap returnHM = (HashMap) existingrecsHM.clone();

          float minsLostForCodeF = 0;
          float ytdminsLostForCodeF = 0;
          float days14minsLostForCodeF = 0;
          float dailyminsLostForCodeF = 0;
          String currdateS = getTodayString();
          //minutes lost are calculated only when the code changes from the previous record
          String lastcodeS = "";
          GregorianCalendar day14startGC = get14DayStartDateGC();

          GregorianCalendar todayC = getTodayGC();
          String day14startdateS="";
          try {
               day14startdateS = convertGCtoInternal(day14startGC);
          } catch (Exception parse14) {
              parse14.printStackTrace();
          }

          // Sorted by code, so all records for one code are consecutive and its lost minutes are
          // computed once.
          ResultSet aRS = getAtndHealthCodedRecs(startdateS, currdateS, "athealth,atrecdate", "athealth", distS,schnumS);
          //tracks if the code has had minutes added to its row for a report type
          //so this is not done multiple times for code
          Vector typecodesUpdatedV = new Vector(1,1);
          if ( (aRS != null) && (aRS.first())) {
               do {
                    String healthcodeS = aRS.getString("athealth");
                    if (healthcodeS == null) healthcodeS = "";
                    healthcodeS = healthcodeS.trim();
                    //check if in the manual, if not add it to other
                    boolean inmanualBool = true;
                    if (!allhealthcodesHM.containsKey(healthcodeS))
                         inmanualBool = false;
                    String recorddateS = aRS.getString("atrecdate");
                    if (recorddateS == null) recorddateS = "";
                    recorddateS = recorddateS.trim();

                    //convert date to GregorianCalendar to use for to determine 
                    //if time is occurring within two weeks
                    GregorianCalendar atrecdateGC = null;
                    try {
                         atrecdateGC = new GregorianCalendar(Integer.parseInt(recorddateS.
                                 trim().substring(0, 4)),
                                                        Integer.parseInt(recorddateS.
                                 trim().substring(5, 7)) - 1,
                                                        Integer.parseInt(recorddateS.
                                 trim().substring(8)));

                    } catch (Exception schdateerr) {
                         schdateerr.printStackTrace();
                         atrecdateGC = null;
                    }

                    // Three ranges per code: startdateS to today for YTD, thirteen days ago to
                    // today for 14day, and today alone for daily.
                    if (!healthcodeS.equals(lastcodeS)) {
                         //set the values for the minutes count type for new code
                         try {
                              ytdminsLostForCodeF = calcInstructionalMinutesLostForHealthCodes(
                                      startdateS, currdateS, distS, schnumS,
                                      yearS, healthcodeS);
                              days14minsLostForCodeF = calcInstructionalMinutesLostForHealthCodes(day14startdateS, currdateS, distS, schnumS, yearS, healthcodeS);
                              dailyminsLostForCodeF = calcInstructionalMinutesLostForHealthCodes(currdateS, currdateS, distS, schnumS, yearS, healthcodeS);

                         } catch (Exception calcminslost) {
                              calcminslost.printStackTrace();
                         }
                    }
                    lastcodeS = healthcodeS;
                    // Each record adds 1 to its code's count in the YTD panel, in the 14day panel
                    // when dated on or after the 14-day start, and in daily when dated today.
                    for (int rptcntrI = 0; rptcntrI < 3; rptcntrI++) {
                         //start at ytd and take 14days and daily if the record date falls in them
                         minsLostForCodeF = ytdminsLostForCodeF;
                         String maptypeS = getHashMapKeyName(1);
                         if (rptcntrI == 1) {
                              if (atrecdateGC.before(day14startGC)) {
                                   continue;                              
                              }
                              maptypeS = getHashMapKeyName(2);
                              minsLostForCodeF = days14minsLostForCodeF;
                         } else if (rptcntrI == 2) {
                              if (!atrecdateGC.equals(todayC)) {
                                   continue;                                 
                              }
                              maptypeS = getHashMapKeyName(3);
                              minsLostForCodeF = dailyminsLostForCodeF;
                         }
                         Vector returnV = (Vector) ( (Vector) returnHM.get(maptypeS)).clone();

                         for (int rI = 0; rI < returnV.size(); rI++) {
                              Vector rowV = (Vector) ( (Vector) returnV.elementAt(rI)).clone();
                              //each row has three code column groups of code, desc, count and lost mins
                              //actual col offsets are:
                              // 0, 1, 2, 3
                              // +4, +4, +4
                              int codecolI = -4;
                              int cntcolI = -1;
                              int licolI = -1;
                              boolean codefoundBool = false;
                              for (int colcntrI = 1; colcntrI < 4; colcntrI++) {
                                   codecolI = codecolI + 4;
                                   cntcolI = codecolI + 2;
                                   licolI = codecolI + 3;
                                   String ecodeS = rowV.elementAt(codecolI).toString();
                                   if (ecodeS == null) ecodeS = "";
                                   ecodeS = ecodeS.trim();
                                   // Codes missing from the manual are counted on the Other code's
                                   // row.
                                   if ((ecodeS.equals(healthcodeS)) ||
                                       ((!inmanualBool) && (ecodeS.equals(getOtherCode())))) {
                                        //update the code count
                                        String currcntS = rowV.elementAt(cntcolI).toString();
                                        if (currcntS == null) currcntS = "";
                                        currcntS = currcntS.trim();
                                        if (currcntS.equals("")) currcntS = "0";
                                        int currcntI = Integer.parseInt(currcntS);
                                        currcntI++;
                                        rowV.setElementAt(String.valueOf(currcntI), cntcolI);
                                        //update minutes lost count once per report type and code
                                        if (!typecodesUpdatedV.contains(maptypeS + healthcodeS)) {
                                             String existminLostS = rowV.elementAt(licolI).toString();
                                             if (existminLostS == null) existminLostS = "";
                                             existminLostS = existminLostS.trim();
                                             if (existminLostS.equals("")) existminLostS = "0";
                                             int existF = Integer.parseInt(existminLostS);
                                             existF = (int) (existF + minsLostForCodeF);
                                             String minsLostS = String.valueOf(existF);
                                             if (minsLostS.equals("0")) minsLostS = "";
                                             rowV.setElementAt(minsLostS, licolI);
                                             typecodesUpdatedV.addElement(maptypeS + healthcodeS);
                                        }
                                        returnV.setElementAt(rowV, rI);
                                        codefoundBool = true;
                                        break;
                                   }
                              }
                              // Once the row holding the code is found, the remaining rows are not
                              // scanned.
                              if (codefoundBool) {
                                   break;
                              }

                              
                         }
                         returnHM.put(maptypeS, returnV);
                    }
               } while (aRS.next());
               
          }
          aRS = null;
          return returnHM;
     }
     
     public ResultSet getAtndCodedRecs(String datefromS, String datetoS, String elements,
                                             String orderbyS, String distS, String schnumS) throws Exception {
          ResultSet rs=null;
          if (datefromS==null) datefromS="";
          datefromS=datefromS.trim();
          if (datetoS==null) datetoS="";
          datetoS=datetoS.trim();
          if (elements==null) elements="";
          elements=elements.trim();
          if (orderbyS==null) orderbyS="";
          orderbyS=orderbyS.trim();
          if (schnumS==null) schnumS="";
          schnumS=schnumS.trim();
          if (distS==null) distS="";
          distS=distS.trim();
          //builds a quoted list of the attendance codes; the list is not used in the query
          HashMap allAtndCodesHM = getAllAttendanceCodes();
          Set hSet = allAtndCodesHM.keySet();
          Iterator hIt = hSet.iterator();
          String atndcodeslistS = "";
          while (hIt.hasNext()) {
               String acodeS = (String) hIt.next();
               if (acodeS == null) acodeS = "";
               acodeS = acodeS.trim();
               if (!atndcodeslistS.equals("")) {
                    atndcodeslistS = atndcodeslistS + ",'" + acodeS + "'";
               } else {
                    atndcodeslistS = "'" + acodeS + "'";
               }
          }
          // Unlike getAtndHealthCodedRecs, there is no health code condition, so every attendance
          // record in the range is returned.
          String selS="select " + elements + " from attendance where " +
          "(atrecdate>=to_date(?,'yyyy-MM-dd') " +
              "and atrecdate<=to_date(?,'yyyy-MM-dd')) ";
              if (!distS.equals("")) {
                   selS=selS + "and atdistrict=? ";
              }
              if (!schnumS.equals("")) {
                   selS=selS + "and atschool=? ";
              }

              if (!orderbyS.equals("")) {
                   selS=selS + " order by " + orderbyS;
              }
          PreparedStatement aPS = dlink.prepareStatement(selS,false);
          aPS.setString(1,datefromS);
          aPS.setString(2,datetoS);

          int ndxI=3;
          if (!distS.equals("")) {
               aPS.setString(ndxI,distS);
               ndxI++;
          }
          if (!schnumS.equals("")) {
               aPS.setString(ndxI,schnumS);
               ndxI++;
          }

          rs=aPS.executeQuery();
          return rs;
     }

     //returns default check-out value such as 05
     public String getDefaultCheckOutCode() throws Exception {
          // Code charged with the start-to-check-in part of a day when check-out is later than
          // check-in.
          return "05";
     }

   //fraction of the school day lost that counts as a full or a half day
   public float getFullDayThresh() {
          // A day counts as full from 0.51 of the school day, and as half from 0.26 up to that.
          return (float)0.51;
     }
     public float getHalfDayThresh(){
          return (float)0.26;
     }
     //accumulates lost minutes and days by attendance code for the YTD, 14 day and daily panels
     public HashMap getSummaryAttendanceCodeCntsInstMinsLost(HashMap existingrecsHM, String startdateS,
                                                             String distS, String yearS,
                                                             String schnumS) throws Exception {
          String defaultCoCodeS = getDefaultCheckOutCode();
          HashMap returnHM = (HashMap) existingrecsHM.clone();

          String currdateS = getTodayString();
          String lastcodeS = "";
          GregorianCalendar day14startGC = get14DayStartDateGC();

          GregorianCalendar todayC = getTodayGC();
          String day14startdateS="";
          try {
               day14startdateS = convertGCtoInternal(day14startGC);
          } catch (Exception parse14) {
              parse14.printStackTrace();
          }

          // Sorted by district, school, student and date, so one student's records are
          // consecutive. They are gathered into a stuAtndRecord and handed on when the student
          // changes.
          ResultSet aRS = getAtndCodedRecs(startdateS, currdateS,
          "atdistrict,atschool,atrecdate,atcocd,atcohr,atcomin,atcicd,atcihr,atcimin,atdrexcd,atsidno",
           "atdistrict, atschool, atsidno, atrecdate", distS, schnumS);
          Vector typecodesUpdatedV = new Vector(1,1);
          if ( (aRS != null) && (aRS.first())) {
               String adistS="";
               String aschnumS="";
               String sidnoS="";
               String recorddateS="";
               float ttlschminsF = 0;
               String ttlschminsS = "";
               float halfthreshF=0;
               String atcocodeS = "";
               String atcicodeS = "";
               String atdrexcuseS = "";
               String cocodeS="";
               String cocode2S="";
               String cohr="";
               String comin="";
               String cihr="";
               String cimin="";
               float minsTrans1F=0;
               float minsTrans2F=0;
               //the lost minutes are collected per student by code and date and then
               //added to the panels when the student changes or the last record is reached

               stuAtndRecord sar = null;
               boolean sarFlushedBool=false;
               String lastdistS = "";
               String lastschS = "";
               String lastdateS = "";
               String lastsidnoS = "";
               String schstarttimeS=defaultSchoolStartTime();
               String schendtimeS= defaultSchoolEndTime();
                         
               HashMap dstschMinsHM = null;               
               dstschMinsHM = getDistSchCalendarMinutesHM(yearS,"","");
               do {                
                    adistS = aRS.getString("atdistrict");
                    aschnumS = aRS.getString("atschool");
                    recorddateS = aRS.getString("atrecdate");
                    
                    cohr = aRS.getString("atcohr");
                    comin = aRS.getString("atcomin");
                    cihr = aRS.getString("atcihr");
                    cimin = aRS.getString("atcimin");
                    atcocodeS = aRS.getString("atcocd");
                    atcicodeS = aRS.getString("atcicd");
                    atdrexcuseS = aRS.getString("atdrexcd");
                    cocode2S="";
                    if (atcocodeS == null) atcocodeS = "";
                    atcocodeS = atcocodeS.trim();
                    if (atcicodeS == null) atcicodeS = "";
                    atcicodeS = atcicodeS.trim();
                    if (atdrexcuseS == null) atdrexcuseS = "";
                    atdrexcuseS = atdrexcuseS.trim();
                    //order of priority is the excuse code, then the CI code, then the CO code
                    cocodeS = atdrexcuseS;
                    if (cocodeS.equals("")) {
                         cocodeS = atcicodeS;
                    }
                    if (cocodeS.equals("")) {
                         cocodeS = atcocodeS;
                    }
                    // A record with no code at all is skipped and does not change the current
                    // student.
                    if (cocodeS.equals("")) {
                         System.out.println(
                              "was unable to find non-empty code to apply this count and minutes to, skipping a record...");
                    } else {
                         if (adistS == null) {
                              adistS = "";
                         }
                         adistS = adistS.trim();
                         if (aschnumS == null) {
                              aschnumS = "";
                         }
                         aschnumS = aschnumS.trim();
                         
                         sidnoS = aRS.getString("atsidno");
                         if (sidnoS == null) {
                              sidnoS = "";
                         }
                         sidnoS = sidnoS.trim();
                         if (recorddateS == null) {
                              recorddateS = "";
                         }
                         recorddateS = recorddateS.trim();

                         // School times and day length are reloaded only when the district or
                         // school differs from the previous counted record.
                         if ((!adistS.equals(lastdistS)) ||
                             (!aschnumS.equals(lastschS))) {
                              schstarttimeS= createSchoolStartTime(yearS, adistS, aschnumS);
                              schendtimeS= createSchoolEndTime(yearS, adistS, aschnumS);
                              ttlschminsF=getSchoolMinutes(dstschMinsHM, yearS, adistS, aschnumS);
                              halfthreshF = ttlschminsF / 2;
                         }
                         
                         if (cohr==null) cohr="";
                         cohr=cohr.trim();
                         if (!cohr.equals("")) {
                              cohr = formatHour(cohr);
                         }                         
                         if (comin==null) comin="";
                         comin=comin.trim();
                         comin = formatMin(comin);
                         if (cihr==null) cihr="";
                         cihr=cihr.trim();
                         // Records with neither time add nothing and leave the current student
                         // unchanged.
                         if ((!cohr.equals("")) || (!cihr.equals(""))) {
                              if (!cihr.equals("")) {
                                   cihr = formatHour(cihr);
                                   if (cimin==null) cimin="";
                                   cimin=cimin.trim();
                                   cimin = formatMin(cimin);
                              } else {
                                   //work with default time to school end time
                                   cihr=schendtimeS.substring(0,2);
                                   cimin=schendtimeS.substring(2,4);

                              }
                              //now if cohr is empty then use default starttime for school
                              if (cohr.equals("")) {
                                   cohr=schstarttimeS.substring(0,2);
                                   comin=schstarttimeS.substring(2,4);
                              }
                              String coS = cohr + comin;
                              String ciS = cihr + cimin;
                              boolean addto14DayrangeBool=false;
                              boolean addtotodayBool=false;
   
                             //convert date to GregorianCalendar to use to determine if
                             //time is within 14 days, using today
                             GregorianCalendar atrecdateGC = null;
                             try {
                                  atrecdateGC = new GregorianCalendar(Integer.
                                          parseInt(recorddateS.
                                          trim().substring(0, 4)),
                                                                      Integer.
                                          parseInt(recorddateS.
                                          trim().substring(5, 7)) - 1,
                                                                      Integer.
                                          parseInt(recorddateS.
                                          trim().substring(8)));
   
                             } catch (Exception schdateerr) {
                                  schdateerr.printStackTrace();
                                  atrecdateGC = null;
                             }

                             if ( (atrecdateGC.equals(day14startGC)) || (atrecdateGC.after(day14startGC))) {
                                  addto14DayrangeBool=true;                              
                             }                                  
                             if (atrecdateGC.equals(todayC)) {
                                  addtotodayBool=true;
                             }
                             minsTrans1F=0;
                             minsTrans2F=0;
                             //if co > ci then do in two sections, the school start to ci
                             //and the co to school end; the second section goes to the default co code
                             if ( (Integer.parseInt(cohr)>Integer.parseInt(cihr)) ||
                                  ((Integer.parseInt(cohr)==Integer.parseInt(cihr)) && (Integer.parseInt(comin)>Integer.parseInt(cimin)))) {
                                  
                                  // Example with an 0800-1530 day, check-out 1400 and check-in
                                  // 0900: the 60 minutes from 0800 to 0900 go to the default
                                  // check-out code, and the 90 minutes from 1400 to 1530 go to the
                                  // record's own code.
                                  cocode2S=cocodeS;
                                  cocodeS=defaultCoCodeS;
                                  Vector atndhoursV = new Vector(1,1);
                                  Vector tV=new Vector(1,1);
                                  tV.addElement(schstarttimeS);
                                  tV.addElement(ciS);
                                  atndhoursV.addElement(tV);
                                  minsTrans1F = calRecordMinsLost(atndhoursV, schstarttimeS, schendtimeS);
                                  if (minsTrans1F<0) {
                                       System.out.println("");
                                       System.out.println("ATND - FOUND NEGATIVE minsTrans1F"); 
                                       minsTrans1F=0;
                                  }
                                  if (minsTrans1F > ttlschminsF) {
                                       minsTrans1F=ttlschminsF;
                                  }                              
                                  
                                  atndhoursV=new Vector(1,1);
                                  tV=new Vector(1,1);
                                  tV.addElement(coS);
                                  tV.addElement(schendtimeS);
                                  atndhoursV.addElement(tV);
                                  tV=null;
                                  
                                  minsTrans2F=calRecordMinsLost(atndhoursV,schstarttimeS, schendtimeS);                                   
                                  if (minsTrans2F<0) {
                                       System.out.println("");
                                       System.out.println("ATND - FOUND NEGATIVE minsTrans2F"); 
                                       minsTrans2F=0;
                                  }
                                  if (minsTrans2F > ttlschminsF) {
                                       minsTrans2F=ttlschminsF;
                                  }                              
                              } else {
                                   // Otherwise the whole span goes to the record's own code,
                                   // capped at the day length.
                                   minsTrans1F=calStudentAtndMissed(coS, ciS, schstarttimeS, schendtimeS);
                                   
                                   if (minsTrans1F<0) {
                                        System.out.println("");
                                        System.out.println("ATND - FOUND NEGATIVE minsTrans1F"); 
                                        minsTrans1F=0;
                                   }
                                   if (minsTrans1F > ttlschminsF) {
                                        minsTrans1F=ttlschminsF;
                                   }                              
                                   
                              }
                              // Same student, district and school: the minutes are added to the
                              // open record under this date.
                              if (sidnoS.equals(lastsidnoS) && (lastdistS.equals(adistS)) && (lastschS.equals(aschnumS))) {
                                   //add the minutes
                                   if (!cocodeS.equals("")) sar.updateMinsLostForCodesByDateHM(recorddateS, cocodeS,minsTrans1F);
                                   if (!cocode2S.equals("")) sar.updateMinsLostForCodesByDateHM(recorddateS,cocode2S,minsTrans2F);
                                   
                                   //if last entry then also calc an entry
                                   if (aRS.isLast()) {
                                        returnHM = updateStudentsAtndCountAndLostMinsGlobalHMap(returnHM,sar,day14startGC,todayC);
                                   }                                   
                              } else {
                                   //new student so update with the previous one
                                   if (sar!=null) {
                                        // A new student hands on the previous one before a fresh
                                        // record starts.
                                        returnHM = updateStudentsAtndCountAndLostMinsGlobalHMap(returnHM,sar,day14startGC,todayC);
                                   }
                                   //here start over with new record information...
                                   sar=new stuAtndRecord();
                                   // The day length from the student's first record is kept for
                                   // all of that student's dates.
                                   sar.setTtlSchMinsF(ttlschminsF);
                                   if (!cocodeS.equals("")) sar.updateMinsLostForCodesByDateHM(recorddateS, cocodeS,minsTrans1F);
                                   if (!cocode2S.equals("")) sar.updateMinsLostForCodesByDateHM(recorddateS,cocode2S,minsTrans2F);
                                   //if last entry then also calc an entry
                                   if (aRS.isLast()) {
                                        returnHM = updateStudentsAtndCountAndLostMinsGlobalHMap(returnHM,sar,day14startGC,todayC);
                                   }                                   
                              }
                              lastdistS=adistS;
                              lastschS=aschnumS;
                              lastdateS=recorddateS;
                              lastsidnoS=sidnoS;
                              // Records whether the last result-set row already handed on the
                              // student, so the step after the loop does not add it twice.
                              sarFlushedBool=aRS.isLast();
                         }
                     }
               } while (aRS.next());
               //the last student is added here when the last record did not add it
               if ((sar!=null) && (!sarFlushedBool)) {
                    returnHM = updateStudentsAtndCountAndLostMinsGlobalHMap(returnHM,sar,day14startGC,todayC);
               }
          }
          aRS = null;
          return returnHM;
     }

     
     public HashMap updateStudentsAtndCountAndLostMinsGlobalHMap(HashMap inHM,
          stuAtndRecord sar, GregorianCalendar day14startGC, GregorianCalendar todayC) throws Exception {
          //process student record and add each code's lost minutes by date to the
          //lost minutes fields of the panels and count the full and half days
          HashMap returnHM = inHM;
          float schDayMinsF = sar.getTtlSchMinsF();
          float timeforlunchF=defaultLunchMins();
          float halfthreshF = schDayMinsF / 2;

          // Uses the default locale's format with at most two fraction digits, which rounds the
          // fraction used for the day thresholds.
          NumberFormat nf = NumberFormat.getInstance();
          nf.setMaximumFractionDigits(2);
          HashMap minsForCodesByDateHM = sar.getMinsLostForCodesByDateHM();
          Set mcdSet = minsForCodesByDateHM.keySet();
         Iterator codesIt = mcdSet.iterator();
         HashMap recdateMinsHM = new HashMap();

         int stuwholedaysI = 0;
         int stuhalfdaysI = 0;

         float currstuCodeTtlMinsLostF = 0;
         while (codesIt.hasNext()) {
              stuwholedaysI = 0;
              stuhalfdaysI = 0;
              currstuCodeTtlMinsLostF=0;
              
              String codeS = (String) codesIt.next();
              if (codeS == null) codeS = "";
              codeS = codeS.trim();
              recdateMinsHM = (HashMap) ((HashMap) minsForCodesByDateHM.get(
                      codeS)).clone();
              Set datesSet = recdateMinsHM.keySet();
              Iterator datesIt = datesSet.iterator();
              //if the minutes for the code on a date are greater than half of the school
              //day minutes, then reduce by a default lunch amount; the result against the
              //thresholds then gives a full or half day
              while (datesIt.hasNext()) {
                   String recdateS=(String)datesIt.next();
                   if  (recdateS==null) recdateS="";
                   recdateS=recdateS.trim();
                   GregorianCalendar atrecdateGC = null;
                   try {
                        atrecdateGC = new GregorianCalendar(Integer.
                                parseInt(recdateS.
                                trim().substring(0, 4)),
                                                            Integer.
                                parseInt(recdateS.
                                trim().substring(5, 7)) - 1,
                                                            Integer.
                                parseInt(recdateS.
                                trim().substring(8)));
                   } catch (Exception schdateerr) {
                        schdateerr.printStackTrace();
                        atrecdateGC = null;
                   }

                   //check if this is within 14 days and if it is today
                   boolean addto14DayrangeBool=false;
                   boolean addtotodayBool=false;
                   if ( (atrecdateGC.equals(day14startGC)) || (atrecdateGC.after(day14startGC))) {
                        addto14DayrangeBool=true;                              
                   }                                  
                   if (atrecdateGC.equals(todayC)) {
                        addtotodayBool=true;
                   }
                   
                   boolean sublunchBool=false;
              // Minutes are judged per code and date, so two codes on one day are each tested
              // against the thresholds separately.
              float codesMinsF = Float.valueOf(String.valueOf(recdateMinsHM.get(recdateS)));
              //if the minutes for code for a day is over a half day then subtract a default lunch from it
              if (codesMinsF > halfthreshF) {
                   codesMinsF=codesMinsF-timeforlunchF;
              }
              if (codesMinsF<0) codesMinsF=0;
              currstuCodeTtlMinsLostF=currstuCodeTtlMinsLostF+codesMinsF;
              
              //fraction of the school day lost, rounded to two digits
              float comparePercF = Float.parseFloat(nf.format( (codesMinsF / schDayMinsF) + .005));

              // Example on a 360-minute day: 200 minutes exceed 180 and drop to 170, and
              // 170/360+0.005 formats to 0.48, a half day. 330 minutes drop to 300, giving 0.84, a
              // full day. 80 minutes give 0.23 and count as neither.
              if (comparePercF >= getFullDayThresh()) {
                   incrementDaysHashMaps(codeS, true,addto14DayrangeBool, addtotodayBool);
              } else if ( (comparePercF >= getHalfDayThresh()) &&
                         (comparePercF < getFullDayThresh())) {
                   incrementDaysHashMaps(codeS, false,addto14DayrangeBool, addtotodayBool);
              }

              int rptcntrI = 3;
              //here set field for the minutes by code - match mins lost fields in panels
              for (int panelTypeI = 1; panelTypeI < (rptcntrI + 1); panelTypeI++) {
                   if ( (panelTypeI == 2) && (!addto14DayrangeBool)) continue;
                   if ( (panelTypeI == 3) && (!addtotodayBool)) continue;
                   Vector panelV = (Vector) ( (Vector) returnHM.get(
                           getHashMapKeyName(panelTypeI))).clone();
                   for (int rI = 0; rI < panelV.size(); rI++) {
                        Vector rowV = (Vector) ( (Vector) panelV.elementAt(rI)).clone();
                        //each row has three code column groups of code, desc, count and lost mins
                        //actual col offsets are:
                        // 0, 1, 2, 3
                        // +4, +4, +4
                        int codecolI = -4;
                        int licolI = -1;
                        boolean codefoundBool = false;
                        for (int colcntrI = 1; colcntrI < (rptcntrI + 1); colcntrI++) {
                             codecolI = codecolI + 4;
                             licolI = codecolI + 3;
                             String ecodeS = rowV.elementAt(codecolI).toString();
                             if (ecodeS == null) ecodeS = "";
                             ecodeS = ecodeS.trim();
                             // Only an exact code match updates a row, so codes the panel does not
                             // show add nothing here.
                             if (ecodeS.equals(codeS)) {
                                  //update minutes lost count
                                  String existminLostS = rowV.
                                           elementAt(licolI).
                                           toString();

                                  if (existminLostS == null) existminLostS = "";
                                  existminLostS = existminLostS.trim();
                                  if (existminLostS.equals("")) {
                                       existminLostS = "0";
                                  }
                                  int existF = Integer.parseInt(existminLostS);
                                  // Lost minutes are cut to whole minutes as they are added.
                                  existF = (int) (existF + codesMinsF);

                                  existminLostS = String.valueOf(existF);
                                  if (existminLostS.equals("0")) existminLostS = "";
                                  rowV.setElementAt(existminLostS, licolI);
                                  panelV.setElementAt(rowV, rI);
                                  codefoundBool = true;
                                  break;
                             }
                        }
                        if (codefoundBool) {
                             break;
                        }
                   }
                   returnHM.put(getHashMapKeyName(panelTypeI), panelV);
              }
              }
         }
          return returnHM;
     }

     //increment the YTD, and if applicable the 14 day and daily, full or half day counts for the code
     public void incrementDaysHashMaps(String codeS, boolean incrementingFullDayBool,boolean addto14DayrangeBool,boolean addtotodayBool) throws Exception {
          // Works on a clone of the chosen map and stores it back at the end, so fullDaysHM or
          // halfDaysHM is replaced rather than edited in place.
          HashMap cdaysHM = (HashMap) fullDaysHM.clone();
          if (!incrementingFullDayBool) {
               cdaysHM = (HashMap) halfDaysHM.clone();
          }

          // For a known code, YTD always goes up by 1, and 14day and daily go up by 1 when
          // flagged, with missing keys starting from 0. For a new code, each flagged key starts at
          // 1.
          if (cdaysHM.containsKey(codeS)) {
               HashMap rpttypesHM = (HashMap) ( (HashMap) cdaysHM.get(codeS)).clone();
               String existcntS="0";
               if (rpttypesHM.containsKey(getHashMapKeyName(1))) {
                    existcntS = rpttypesHM.get(getHashMapKeyName(1)).toString();
               }
               if (existcntS == null) existcntS = "";
               existcntS = existcntS.trim();
               if (existcntS.equals("")) existcntS = "0";
                    int existI = Integer.parseInt(existcntS);
                    existI = existI + 1;
                    
                    rpttypesHM.put(getHashMapKeyName(1), String.valueOf(existI));
                    cdaysHM.put(codeS, rpttypesHM);
                    if (addto14DayrangeBool){
                       //now do 14 days
                       existcntS = "0";
                       if (rpttypesHM.containsKey(getHashMapKeyName(2)))
                            existcntS = rpttypesHM.get(getHashMapKeyName(2)).
                                           toString();
                       if (existcntS == null) existcntS = "";
                       existcntS = existcntS.trim();
                       if (existcntS.equals("")) existcntS = "0";
                            existI = Integer.parseInt(existcntS);
                            existI = existI + 1;
                            rpttypesHM.put(getHashMapKeyName(2), String.valueOf(existI));
                            cdaysHM.put(codeS, rpttypesHM);
                    }
                    if (addtotodayBool) {
                         //do same for today if appropriate
                         existcntS = "0";
                         if (rpttypesHM.containsKey(getHashMapKeyName(3)))
                              existcntS = rpttypesHM.get(getHashMapKeyName(3)).
                                          toString();
                         if (existcntS == null) existcntS = "";
                         existcntS = existcntS.trim();
                         if (existcntS.equals("")) existcntS = "0";
                         existI = Integer.parseInt(existcntS);
                         existI = existI + 1;
                         rpttypesHM.put(getHashMapKeyName(3), String.valueOf(existI));
                         cdaysHM.put(codeS, rpttypesHM);
                    }
          } else {
               //add the entries by hash map so can do generically
               HashMap tmpHM=new HashMap();
               tmpHM.put(getHashMapKeyName(1), "1");
               
               cdaysHM.put(codeS, (HashMap)tmpHM.clone());
               if (addto14DayrangeBool) {
                    tmpHM.put(getHashMapKeyName(2), "1");
                    cdaysHM.put(codeS, (HashMap)tmpHM.clone());                    
               }
               if (addtotodayBool) {                    
                    tmpHM.put(getHashMapKeyName(3), "1");
                    cdaysHM.put(codeS, (HashMap) tmpHM.clone());
               }               
          }
          if (incrementingFullDayBool) {
               fullDaysHM = (HashMap) cdaysHM.clone();
          } else {
               halfDaysHM = (HashMap) cdaysHM.clone();
          }
     }

     public class districtSchoolAtndRecord {
          String distS = "";
          String schnumS = "";
          String codeS="";
          float ttlFullDaysF = 0;
          float ttlHalfDaysF = 0;
          float ttlMinsLostF=0;
          HashMap minsForCodesByDateHM = new HashMap();
          HashMap countForCodesHM = new HashMap();
     }

     //holds one student's lost minutes by code and date
     public class stuAtndRecord {
          String distS = "";
          String schnumS = "";
          String codeS="";
          float ttlFullDaysF = 0;
          float ttlHalfDaysF = 0;
          float ttlMinsLostF=0; 

          /**
           * School day length in minutes for this student, used for the half-day lunch test and
           * the day fractions.
           */
          float ttlSchMinsF=0;
          //key = code, value = HashMap of record date to lost minutes
          HashMap minsForCodesByDateHM = new HashMap();
          
          //key = code, value = count of the code for the student
          HashMap countForCodesHM = new HashMap();
          
          public stuAtndRecord() {
          }
          
          public float getTtlSchMinsF(){
               return ttlSchMinsF;
          }
          public void setTtlSchMinsF(float ttlSchMinsF) {
               this.ttlSchMinsF=ttlSchMinsF;
          }
          
          public void resetMinsLostForCodesByDateHM() {
               minsForCodesByDateHM=new HashMap();
          }
          //add the lost minutes to the code's total for the record date
          public void updateMinsLostForCodesByDateHM(String recorddateS,String codeS,float minsLostF) {
               HashMap daysHM=new HashMap();
               if (minsForCodesByDateHM.containsKey(codeS)) {
                    daysHM=(HashMap)((HashMap)minsForCodesByDateHM.get(codeS)).clone();
                    if (daysHM.containsKey(recorddateS)) {
                         // Stored values are boxed Floats; reading them back through
                         // String.valueOf lets any numeric value parse.
                         float minsF=Float.valueOf(String.valueOf(daysHM.get(recorddateS)));
                         minsF=minsF + minsLostF;
                         daysHM.put(recorddateS,minsF);
                    } else {
                         daysHM.put(recorddateS,minsLostF);
                    }
               } else {
                    daysHM.put(recorddateS, minsLostF);
               }
               minsForCodesByDateHM.put(codeS,daysHM);
          }
          public HashMap getMinsLostForCodesByDateHM(){
               return minsForCodesByDateHM;
          }
          
          public void resetCountForCodesHM() {
               countForCodesHM=new HashMap();
          }          
          //add one to the count of the code
          public void incrementCountForCodesHM(String codeS) {
               if (countForCodesHM.containsKey(codeS)) {
                    String existcntS=(String)countForCodesHM.get(codeS);
                    if (existcntS == null) existcntS = "";
                    existcntS = existcntS.trim();
                    if (existcntS.equals("")) existcntS = "0";
                    countForCodesHM.put(codeS,Integer.parseInt(existcntS)+1);
               } else {
                    countForCodesHM.put(codeS,1);
               }
          }
          public HashMap getCountForCodesHM(){
               return countForCodesHM;
          }          
          
          public void resetMinsLost(){
               ttlMinsLostF=0;
          }
          
          //accumulate the mins lost for this student
          public void accumMinsLost(float minslostF) {
               try {
                    setTtlMinsLostF(getTtlMinsLostF()+minslostF);                    
               } catch (Exception e) {
                    
               }
          }
          public float getTtlMinsLostF(){
               return ttlMinsLostF;
          }
          public void setTtlMinsLostF(float ttlMinsLostF) {
               this.ttlMinsLostF=ttlMinsLostF;
          }
          public String getCodeS() {
               return codeS;
          }
          public void setCodeS(String codeS) {
               this.codeS=codeS;
          }
          public String getDistS() {
               return distS;
          }
          public void setDistS(String distS) {
               this.distS = distS;
          }
          public String getSchnumS() {
               return schnumS;
          }
          public void setSchnumS(String schnumS) {
               this.schnumS = schnumS;
          }

     }

    /**
     * Panel keys shared by every map in this class: 1 is YTD, 2 is 14day and 3 is daily; any other
     * number gives an empty key.
     */
    public String getHashMapKeyName(int reporttypeI) throws Exception {
         String hashmapKeyS = "";
         if (reporttypeI == 1) {
              hashmapKeyS = "YTD";
         } else if (reporttypeI == 2) {
              hashmapKeyS = "14day";
         } else if (reporttypeI == 3) {
              hashmapKeyS = "daily";
         }
         return hashmapKeyS;
    }

     //creates and returns the empty vector to fill fields with health
     //codes, counts and instructional minutes lost
     public Vector createDefaultCodeSummaryCountsVector() throws Exception {
          Vector returnV=new Vector(1,1);
          Vector headersV = getSummaryCountHeaders();
          int maxnumrowsI = getMaxNumberCountsSummaryRows();
          for (int rI=0;rI < maxnumrowsI;rI++) {
               Vector tmpV=new Vector(1,1);
               for (int hI=0;hI < headersV.size();hI++) {
                    tmpV.addElement("");
               }
               returnV.addElement(tmpV);
          }
          return returnV;
     }
     //number of rows is the number of health codes divided by 3, rounded up
     public int getMaxNumberCountsSummaryRows() throws Exception {
          // Rounds the code count divided by 3 up by reading the decimal digits of the float
          // result. 7 codes give 2.3333333, a nonzero fraction, so 3 rows; 6 codes give 2.0, so 2
          // rows. The Other code counts as one of the codes.
          HashMap allhealthcodesHM = getAllHealthCodes();
          float numcodesF = Float.valueOf(String.valueOf(allhealthcodesHM.size()));
          float threeF = Float.valueOf("3");
          float numrowsF = 0;
          int maxnumrowsI = 9;
          maxnumrowsI = (allhealthcodesHM.size() / 3);
          numrowsF = (numcodesF / threeF);
          String test1S = String.valueOf(numrowsF);
          int decposI = test1S.indexOf(".", 0);
          if (decposI > -1) {
               int remI = Integer.parseInt(test1S.substring(decposI +
                       1,
                       test1S.length()));
               if (remI > 0) maxnumrowsI++;
          }
          return maxnumrowsI;
     }

     //returns a copy of the existing Vector with the health codes and their
     //descriptions from the manual filled in; the count and lost minute cells are empty strings
     public Vector setupEmptyStateLvlCodesTable(Vector existingVector) throws Exception {
          // Only the outer vector is cloned here, but each row is cloned before it is changed, so
          // the input's rows stay as they were. The input needs at least
          // getMaxNumberCountsSummaryRows rows of twelve cells, as
          // createDefaultCodeSummaryCountsVector builds.
          Vector returnV = (Vector) existingVector.clone();
          HashMap allhealthcodesHM = getAllHealthCodes();
          Map sortedMap = new TreeMap(allhealthcodesHM);
          Set hSet = sortedMap.keySet();
          Iterator hIt = hSet.iterator();
          int crowndxI = 0;
          int ccolndxI = 0;
          //fill rows to the max then reset row to zero and column to + 4
          int maxnumrowsI = getMaxNumberCountsSummaryRows();
          while (hIt.hasNext()) {
               String codeS = (String) hIt.next();
               if (codeS == null) codeS = "";
               codeS = codeS.trim();
               String descS = sortedMap.get(codeS).toString();
               if (descS == null) descS = "";
               descS = descS.trim();
               Vector tV = (Vector) ( (Vector) returnV.elementAt(crowndxI)).clone();
               tV.setElementAt(codeS, ccolndxI);
               tV.setElementAt(descS, ccolndxI + 1);
               tV.setElementAt("", ccolndxI + 2);
               tV.setElementAt("", ccolndxI + 3);
               returnV.setElementAt(tV, crowndxI);
               tV = null;
               crowndxI++;
               if (crowndxI > (maxnumrowsI - 1)) {
                    crowndxI = 0;
                    ccolndxI = ccolndxI + 4;
               }
          }
          return returnV;
     }

     //14 day start date is the previous week start date from set2weekStartDateEndDates
     public GregorianCalendar get14DayStartDateGC() {
          // Thirteen days before today, so the 14day panel covers fourteen days counting today;
          // any failure returns null.
          GregorianCalendar prevweekstartdateC = null;
          try {
               Vector pdstartendV = set2weekStartDateEndDates();
               try {
                    prevweekstartdateC = (GregorianCalendar) pdstartendV.
                            elementAt(3);
               } catch (Exception getseweek) {
                    getseweek.printStackTrace();
               }
               pdstartendV = null;
          } catch (Exception get14d) {
               get14d.printStackTrace();
          }
          return prevweekstartdateC;

     }

     //build and return a hashmap of codes and description for attendance codes
     public HashMap getAllAttendanceCodes() throws Exception {
          // Same parsing as getAllHealthCodes, applied to the stuabsensecodes index, without
          // adding an Other entry.
          HashMap returnHM = new HashMap();
          Vector allatndcodesV = getAttendanceCodes();
          if (allatndcodesV == null) allatndcodesV = new Vector(1, 1);
          for (int aI = 0; aI < allatndcodesV.size(); aI++) {
               String cdS = allatndcodesV.elementAt(aI).toString();
               if (cdS == null) cdS = "";
               cdS = cdS.trim();
               if (!cdS.equals("")) {
                    String codeS = "";
                    String descS = "";
                    int spclocI = cdS.indexOf(" ", 0);
                    if (spclocI > -1) {
                         codeS = cdS.substring(0, spclocI);
                         codeS = codeS.trim();
                         descS = cdS.substring(spclocI + 1);
                         descS = descS.trim();
                         returnHM.put(codeS, descS);
                    }
               }
          }
          allatndcodesV = null;
          return returnHM;
     }

     //get the maximum number of displayable rows for the attendance codes
     public int getMaxNumberATNDCountsSummaryRows() throws Exception {
          // Same rounding up as getMaxNumberCountsSummaryRows, applied to the attendance codes.
          HashMap allAtndcodesHM = getAllAttendanceCodes();
          float numcodesF = Float.valueOf(String.valueOf(allAtndcodesHM.size()));
          float threeF = Float.valueOf("3");
          float numrowsF = 0;
          int maxnumrowsI = 9;
          maxnumrowsI = (allAtndcodesHM.size() / 3);
          numrowsF = (numcodesF / threeF);
          String test1S = String.valueOf(numrowsF);
          int decposI = test1S.indexOf(".", 0);
          if (decposI > -1) {
               int remI = Integer.parseInt(test1S.substring(decposI +
                       1,
                       test1S.length()));
               if (remI > 0) maxnumrowsI++;
          }
          return maxnumrowsI;
     }

     //creates an empty vector for display of attendance codes on report
     public Vector createDefaultATNDCodeSummaryCountsVector() throws Exception {
          // Rows of twelve blank cells in the health code header layout, sized for the attendance
          // codes.
          Vector returnV = new Vector(1, 1);
          Vector headersV = getSummaryCountHeaders();
          int maxnumrowsI = getMaxNumberATNDCountsSummaryRows();
          for (int rI = 0; rI < maxnumrowsI; rI++) {
               Vector tmpV = new Vector(1, 1);
               for (int hI = 0; hI < headersV.size(); hI++) {
                    tmpV.addElement("");
               }
               returnV.addElement(tmpV);
          }
          return returnV;
     }

     //same as setupEmptyStateLvlCodesTable but for the attendance codes, which have
     //the same format of code/space/codetext
     public Vector setupEmptyStateLvlATNDCodesTable(Vector existingVector) throws
             Exception {
          Vector returnV = (Vector) existingVector.clone();
          HashMap allAtndcodesHM = getAllAttendanceCodes();
          Map sortedMap = new TreeMap(allAtndcodesHM);
          Set hSet = sortedMap.keySet();
          Iterator hIt = hSet.iterator();
          int crowndxI = 0;
          int ccolndxI = 0;
          //fill rows to the max then reset row to zero and column to + 4
          int maxnumrowsI = getMaxNumberATNDCountsSummaryRows();
          while (hIt.hasNext()) {
               String codeS = (String) hIt.next();
               if (codeS == null) codeS = "";
               codeS = codeS.trim();
               String descS = sortedMap.get(codeS).toString();
               if (descS == null) descS = "";
               descS = descS.trim();
               Vector tV = (Vector) ( (Vector) returnV.elementAt(crowndxI)).clone();
               tV.setElementAt(codeS, ccolndxI);
               tV.setElementAt(descS, ccolndxI + 1);
               tV.setElementAt("", ccolndxI + 2);
               tV.setElementAt("", ccolndxI + 3);
               returnV.setElementAt(tV, crowndxI);
               tV = null;
               crowndxI++;
               if (crowndxI > (maxnumrowsI - 1)) {
                    crowndxI = 0;
                    ccolndxI = ccolndxI + 4;
               }
          }
          return returnV;
     }

     //if given time before school start time then use school start time
     //if given time after school end time then use school end time
     public String defaultTimeToSchStartEndTime(String schStarttimeS,
             String schEndtimeS,
           String recordsTimeS) throws Exception {
          if (schStarttimeS==null) schStarttimeS="";
          schStarttimeS=schStarttimeS.trim();
          
          if (schEndtimeS==null) schEndtimeS="";
          schEndtimeS=schEndtimeS.trim();

          if (recordsTimeS==null) recordsTimeS="";
          recordsTimeS=recordsTimeS.trim();
          String timeS=recordsTimeS;
          
          // Times compare as HHMM integers, which orders them correctly when both have four
          // digits. With an 0800-1530 day, 0730 becomes 0800 and 1600 becomes 1530. If either side
          // cannot be parsed, that check leaves the time as it is.
          if (!timeS.equals("")) {
               int timeI;
               if (!schStarttimeS.equals("")) {
                    try {
                         timeI = Integer.parseInt(timeS);
                         int schstimeI = Integer.parseInt(schStarttimeS);
                         if (timeI < schstimeI) {
                              timeS = schStarttimeS;
                         }
                    } catch (Exception e) {
                         //ignore invalid time
                    }
               }
               if (!schEndtimeS.equals("")) {
                    try {
                         timeI = Integer.parseInt(timeS);
                         int schetimeI = Integer.parseInt(schEndtimeS);
                         if (timeI > schetimeI) {                    
                              timeS = schEndtimeS;
                         }
                    } catch (Exception e) {
                         //ignore invalid time
                    }
               }

          }
          return timeS;
          
     }
     
    /**
     * Clears the half-day counts; since incrementDaysHashMaps only adds, the counts otherwise
     * carry into the next run.
     */
    public void resetHalfDaysMap() throws Exception {
         halfDaysHM = new HashMap();
    }

     public void resetFullDaysMap() throws Exception {
          fullDaysHM = new HashMap();
     }

     //set the count column of each code to the full days plus half of the half days,
     //rounded to a whole day; zero days is blank
     public HashMap totalAttendanceCountsByCode(HashMap absrptHM) throws Exception {
          // HashMap.clone is shallow, so the row vectors edited below belong to the caller's map
          // too.
          HashMap returnHM=(HashMap)absrptHM.clone();
          
          for (int rpttypeI=1;rpttypeI < 4;rpttypeI++) {
               if (returnHM.containsKey(getHashMapKeyName(rpttypeI))) {
                    Vector tmpV=(Vector)returnHM.get(getHashMapKeyName(rpttypeI));
                    for (int rI=0;rI < tmpV.size();rI++) {
                         int codecolI=-4;
                         int countcolI=-1;
                         Vector rowV=(Vector)tmpV.elementAt(rI);
                         for (int cI=1;cI < 4;cI++) {
                              codecolI=codecolI + 4;
                              countcolI=codecolI+2;
                              String ecodeS=rowV.elementAt(codecolI).toString();
                              if (ecodeS==null) ecodeS="";
                              ecodeS=ecodeS.trim();
                              //is code in accum list for full days
                              double numfulldaysDbl=0;
                              double numhalfdaysDbl=0;
                              if (fullDaysHM.containsKey(ecodeS)) {
                                   HashMap tmpM=(HashMap)((HashMap)fullDaysHM.get(ecodeS)).clone();
                                   if (tmpM.containsKey(getHashMapKeyName(rpttypeI))) {
                                         String daysS=(String)tmpM.get(getHashMapKeyName(rpttypeI));
                                         if (daysS==null) daysS="";
                                         daysS=daysS.trim();
                                         if (daysS.equals("")) daysS="0";
                                         numfulldaysDbl=Integer.parseInt(daysS);
                                   }
                              }
                              if (halfDaysHM.containsKey(ecodeS)) {
                                   HashMap tmpM=(HashMap)((HashMap)halfDaysHM.get(ecodeS)).clone();
                                   if (tmpM.containsKey(getHashMapKeyName(rpttypeI))) {
                                         String daysS=(String)tmpM.get(getHashMapKeyName(rpttypeI));
                                         if (daysS==null) daysS="";
                                         daysS=daysS.trim();
                                         if (daysS.equals("")) daysS="0";                                   
                                         numhalfdaysDbl=Integer.parseInt(daysS);
                                   }
                              }
                               // Example: 3 full days and 3 half days give 4.5, which Math.round
                               // makes 5, and a single half day gives 0.5, which rounds to 1.
                               double daysDbl=numfulldaysDbl + (numhalfdaysDbl/2);
                              //now, round days so it is a whole day
                              daysDbl=java.lang.Math.round(daysDbl);

                              String dayS=String.valueOf(daysDbl);
                              dayS=dayS.trim();
                              // Cuts the ".0" from the double's text so the cell holds a whole
                              // number.
                              if (dayS.indexOf(".",0)>-1) dayS=dayS.substring(0,dayS.indexOf(".",0));
                              
                              //zero days is blank
                              int tdayI=0;
                              try {
                                   tdayI=Integer.parseInt(dayS);                           
                                   if (tdayI<=0) {
                                        dayS="";                           
                                   }
                              } catch (Exception e) {
                                   
                              }
                              rowV.setElementAt(dayS,countcolI);
                         }
                         tmpV.setElementAt((Vector)rowV.clone(),rI);
                    }
                    returnHM.put(getHashMapKeyName(rpttypeI),(Vector)tmpV.clone());                         
               }
          }

          
          
          return returnHM;
     }

     //code and description used for health codes not found in the manual
     public String getOtherCode(){
          return "999999";
     }
     public String getOtherDescription() {
          return "Other";
     }

     public String getVersion() {
       return "vatAbsByHealthCodeLogic 01.29.11.9 DEV";
     }
     public String getDistrictServerIP() throws Exception {
       return "10.10.10.200";
   }
     
}
