/*
 * Builds vocational course enrollment counts for selected schools of one district, and lists the
 * students behind any one count. makeCalls hands a request map to getAllGridData or showStudents.
 * getAllGridData loads the vocational courses, keyed by local course and grade. It walks the
 * master schedule school by school and counts each vocational section's students from regular
 * schedule rows and schedule-change rows as of a date. From these it fills a detail report and
 * three summaries: by school, by state code, and by school with state code. It also returns
 * rosterHM, the student ids behind each count, which showStudents reads back by report key to list
 * names, grades and sections.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static methods and no fields. All state for one request lives in local variables and
 * in the PamsData that is returned, so separate calls share nothing except the database reached
 * through the Connection.
 */
public class scVocationalEducationMFPCountsLogic {
    /**
     * Returns a fixed version label. No method in this class reads it.
     */
    public static String getVersion(){
        return "08.04.2017.1 JDX";
    }
        /**
         * Entry point for both requests. It scrubs the callMethod value and passes the whole
         * request map, a PCLDataLink built on con, and SA to the matching method. A missing key or
         * an unrecognised method name returns a new empty PamsData and does not throw, so callers
         * must handle an empty result. SA is only used by the called methods to log the user name
         * when they fail.
         */
        public static PamsData makeCalls(HashMap param,Connection con,secAdd SA)throws Exception{
        PamsData pd = new PamsData();
        // One PCLDataLink serves every query of this request. Nothing in this class closes con;
        // closing it is left to whoever supplied it.
        PCLDataLink dlink = new PCLDataLink(con);
        if(param.containsKey("callMethod")){
            String callmethodS = StringUtil.scrub((String)param.get("callMethod"));

            // Only the exact texts getAllGridData and showStudents are recognised. The comparison
            // is case sensitive and runs after StringUtil.scrub.
            if(callmethodS.equals("getAllGridData")){
                pd = getAllGridData(param,dlink,SA);
            }else if(callmethodS.equals("showStudents")){
                pd = showStudents(param,dlink,SA);
            }
        }
        return pd;
    }

	/**
	 * Produces the grid data as a PamsData whose header is headV's seven labels, with data in the
	 * same order: detail PD, school summary PD, state code summary PD, school-and-code summary PD,
	 * an error message (empty on success), rosterHM and voccoursesHM. The early exits for no
	 * vocational courses and no schedule rows, the outer catch, and the normal end all build this
	 * same seven-slot shape. Callers can therefore read slots by position and check slot five for
	 * an error text.
	 */
	private static PamsData getAllGridData(HashMap inHM,PCLDataLink dlink,secAdd SA) {
            // detailPD receives one row per counted vocational section as the schedule is walked.
            // The three summary PDs stay empty until the end, when they are filled from sumschHM,
            // sumstcdHM and sumschstcdHM.
            PamsData detailPD = new PamsData();
            PamsData summschPD = new PamsData();
            PamsData summstcdPD = new PamsData();
            PamsData summschcdPD = new PamsData();
            // Maps local course code plus two-digit grade to a six-value Vector from
            // getVocCourses. It is also returned in the last slot so showStudents can apply the
            // same vocational test when listing a student's sections.
            HashMap voccoursesHM = new HashMap();
            try{
                //set column headers
                  detailPD = setPDHeaders("detail",detailPD);
                  summschPD = setPDHeaders("sch",summschPD);
                  summstcdPD = setPDHeaders("stcd",summstcdPD);
                  summschcdPD = setPDHeaders("schcd",summschcdPD);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Maps a report key to a Vector of student ids. Four keys are written for each counted
            // id, one per report: section+state code+school+district, school+district, state
            // code+district, and state code+school+district. Ids are appended without a duplicate
            // check, so a student counted in two sections of one school appears twice under the
            // school key.
            HashMap rosterHM = new HashMap();
            String errmsgS = "";
            // Labels for the seven result slots. Each return builds its data Vector in exactly
            // this order, so adding or moving a slot means changing every return below and the
            // callers that index by position.
            Vector headV = new Vector(1,1);
            headV.add("Detail Report");
            headV.add("Summary By School Report");
            headV.add("Summary By State Code Report");
            headV.add("Summary By School And Code Report");
            headV.add("errormsg");
            headV.add("rosterHM");
            headV.add("voccoursesHM");
            HashMap sumschHM;
            HashMap sumstcdHM;
            HashMap sumschstcdHM;
            isSped jsped;
            HashMap tschoolsHM;
            try{
              // Year, district and school list are scrubbed before use. The school list is comma
              // separated and is split into separate bind values; for example, 101, 102 gives two
              // values for the IN clause of the schedule query.
              String yearS = StringUtil.scrub((String)inHM.get("year"));
              String schoolDistrictS = StringUtil.scrub((String)inHM.get("schoolDistrict"));
              String userSchnumListS = StringUtil.scrub((String)inHM.get("schoollist"));
              // splitList drops blank entries, so a trailing comma or a doubled comma adds no
              // empty school number to the bind list.
              Vector schnumsV = splitList(userSchnumListS);
              // Grades are optional. An empty list leaves gradelistS empty, and both count queries
              // then skip the grade filter. With two grades, gradelistS becomes
              // to_number(?,'00'),to_number(?,'00'), so each grade string is compared numerically
              // with stgrade and 9 matches 09.
              Vector gradesV = splitList((String)inHM.get("gradelist"));
              String gradelistS = (gradesV.isEmpty())?"":placeholders(gradesV.size(),"to_number(?,'00')");
              // asofdate is read without scrubbing and must be present. A null reaches the equals
              // call below and ends in the outer catch. An empty string means today.
              String asofdateS = (String)inHM.get("asofdate");
              // The three flags are unboxed from Boolean, so each key must be present, or the
              // outer catch returns the error shape. When allstusBool is true, every scheduled id
              // counts. Otherwise an id counts only if it passes the special education test chosen
              // by spedOnlyBool or nonSpedOnlyBool. With all three false, every section counts
              // zero and is skipped.
              boolean spedOnlyBool = (Boolean)inHM.get("spedOnlyBool");
              boolean nonSpedOnlyBool = (Boolean)inHM.get("nonSpedOnlyBool");

              //all students
              boolean allstusBool = (Boolean)inHM.get("allstusBool");

             //set up the vocational courses
                voccoursesHM = getVocCourses(userSchnumListS,schoolDistrictS,dlink);

              //if none found stop here
                  if(voccoursesHM == null || voccoursesHM.size() < 1){
                      //stop here
                      errmsgS = "No vocational courses were found";
                      // Returns the seven-slot result with four empty PDs, so the caller's layout
                      // stays the same. Slot five carries the message, and rosterHM is still empty
                      // at this point.
                      Vector errV = new Vector(1,1);
                      errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                      errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                      errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                      errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                      errV.addElement(errmsgS);
                      errV.addElement(rosterHM);
                      errV.addElement(voccoursesHM);
                      return new PamsData(headV,errV);
                  }

              //set up storage HMs
                  sumschHM = new HashMap();
                  sumstcdHM = new HashMap();
                  sumschstcdHM = new HashMap();

              //plain format date to query with
                  String spedasofdateS = asofdateS;
                  // The default of today's date feeds the sped check and the count queries below.
                  if(spedasofdateS.equals("")){
                      try{
                          //default date to use is today's date
                          SimpleDateFormat dateform = new SimpleDateFormat();
                          String dateformat = "yyyy-MM-dd";
                          GregorianCalendar realDate= new GregorianCalendar();
                          dateform.applyPattern(dateformat);
                          String currdate = dateform.format(realDate.getTime());
                          spedasofdateS = currdate;
                      }catch(Exception e){
                          e.printStackTrace();
                      }
                  }

              //convert date
              java.util.Date asofdateD = new java.util.Date();
                  // If the text does not parse, asofdateD keeps the current time from its
                  // initialiser and only a stack trace is printed. The special education check
                  // then uses now, while the count queries still bind the unparsed text.
                  try{
                      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                      asofdateD = df.parse(spedasofdateS);
                          df = null;
                  }catch(Exception dformat){
                      dformat.printStackTrace();
                  }

                  // jsped answers isSpedStudent for each scheduled id as of asofdateD. Only the
                  // sped and non-sped counting branches call it; the all-students branch never
                  // does.
                  jsped = new isSped(asofdateD,dlink.getConnection());

               //get sections and courses offered
                String selS = "select distinct resection,recourse,regrade,reschool, reperiod, reteacher from resource where reyear=? and redistrict=? and reschool in ("+placeholders(schnumsV.size(),"?")+") order by reschool, resection";
                PreparedStatement mschedPS = dlink.prepareStatement(selS,false);
                mschedPS.setString(1,yearS);
                mschedPS.setString(2,schoolDistrictS);
                for(int sI=0;sI<schnumsV.size();sI++){
                    mschedPS.setString(3+sI,(String)schnumsV.elementAt(sI));
                }
              ResultSet mschedRS = mschedPS.executeQuery();
              // first() tests for an empty result. It, and the later beforeFirst and last calls,
              // need a scrollable cursor. An empty schedule returns the seven-slot error shape
              // with the courses map already filled.
              if(mschedRS == null || !mschedRS.first()){
                      //stop here and fail
                  errmsgS = "No master schedule records were found";
                  Vector errV = new Vector(1,1);
                  errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                  errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                  errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                  errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                  errV.addElement(errmsgS);
                  errV.addElement(rosterHM);
                  errV.addElement(voccoursesHM);
                  return new PamsData(headV,errV);
              }

                //Save school info
                   tschoolsHM = getSchools(yearS,schoolDistrictS,dlink);


                  // ttlschstusI and ttlschunitsF run per school and are reset at each school
                  // change. ttlleastusI and ttlleaunitsF run across the whole district and are
                  // never reset. Each detail row stores the values as they stand after that row,
                  // so only the last row of a school holds its final totals; that is why totals
                  // are copied back over earlier rows.
                  int ttlschstusI = 0;
                  int ttlleastusI = 0;
                  int recCntrI = 0;

                //Save total unique sections
                  int summbyschttlsectionsleaI = 0;
                  int summbyschttlsectionsI = 0;
                  int summbystcdttlsectionsleaI = 0;
                  int summbyschstcdttlsectionsleaI = 0;
                  float ttlschunitsF = 0.00f;
                  float ttlleaunitsF = 0.00f;
                  // z999 is a sentinel meaning no school has been seen yet. The first row then
                  // counts as a school change but skips the back-fill, because there are no
                  // earlier rows.
                  String lastschS = "z999";
                  String schnameS = "";
              try{
                  mschedRS.beforeFirst();
                  // Maps a grouping key to the distinct section ids seen under it. It holds both
                  // plain state code keys and school-followed-by-state-code keys, filled by the
                  // two summary blocks below, and it supplies each summary row's section count.
                  HashMap sectsHM = new HashMap();
                  while(mschedRS.next()){
                      recCntrI++;
                              String rsectS = StringUtil.scrub(mschedRS.getString("resection"));
                              String rcrsS = StringUtil.scrub(mschedRS.getString("recourse"));
                              String rgdS = StringUtil.scrub(mschedRS.getString("regrade"));
                              String rschS = StringUtil.scrub(mschedRS.getString("reschool"));
                                String rperiod = StringUtil.scrub(mschedRS.getString("reperiod"));
                                String rteacher = StringUtil.scrub(mschedRS.getString("reteacher"));
                        // On a school change, the new school's name is looked up. Then the
                        // previous school's final totals are copied across its earlier detail
                        // rows, and finally the per-school counters are reset for the new school.
                        if(rschS.equals(lastschS)==false){
                              //new school - get sch name
                                  schnameS = "";
                                  try{
                                      if(tschoolsHM.containsKey(rschS)){
                                          schnameS = StringUtil.scrub((String)tschoolsHM.get(rschS));
                                      }
                                  }catch(Exception e){
                                      e.printStackTrace();
                                  }
                          //set ttls in last record
                          if(lastschS.equals("z999")==false){
                              //set ttls for last school record
                              Vector mytblinfoV = detailPD.get_ROWS();
                              try{
                                  if(mytblinfoV.size()> 0){
                                      //set sch total students and totalunits
                                      Vector currrowV = (Vector)mytblinfoV.elementAt(mytblinfoV.size()-1); //totals are in the last row
                                                          String mttlschstusS = StringUtil.scrub(currrowV.elementAt(10).toString());
                                                          String mttlschunitsS = StringUtil.scrub(currrowV.elementAt(12).toString());
                                                      currrowV = null;
                                      //find the school and set all of them
                                          for(int vI=0;vI<mytblinfoV.size();vI++){
                                             Vector mrowV = (Vector)mytblinfoV.elementAt(vI);
                                                      String mschnumS = StringUtil.scrub(mrowV.elementAt(8).toString());
                                                      if(mschnumS.equals(lastschS)){
                                                          mrowV.setElementAt(mttlschstusS,10);
                                                          mrowV.setElementAt(mttlschunitsS,12);
                                                          //update
                                                          mytblinfoV.setElementAt(mrowV,vI);
                                                      }
                                             mrowV = null;
                                          }
                                  //save it
                                 detailPD.set_ROWS((Vector)mytblinfoV.clone());
                                  }
                              }catch(Exception vloader){
                                  vloader.printStackTrace();
                              }
                          }

                                  // The per-school counters restart here, after the back-fill has
                                  // read the previous school's last row, so the new school's first
                                  // detail row starts its own totals from zero.
                                  ttlschstusI = 0; //default by school
                                  ttlschunitsF = 0.00f; //default by school
                                  summbyschttlsectionsI = 0;
                          }
                          lastschS = rschS;

                              // A resource row without section, course or grade cannot be matched
                              // to a vocational course and is passed over. It has still taken part
                              // in the school change check above.
                              if(rsectS.equals("")||rcrsS.equals("")||rgdS.equals("")){
                                   //no section info for this record
                              }else{
                                   // Grades are padded to two characters to match getVocCourses
                                   // keys. For example, course AB12 with grade 9 gives key AB1209.
                                   // A grade already two characters long is used as is.
                                   if(rgdS.length()<2){
                                        rgdS = "0"+rgdS;
                                   }

                                      String testkeyS = rcrsS+rgdS;

                                  //is it a vocational course
                                  if(voccoursesHM.containsKey(testkeyS)){
                                          // vinfoV holds six values in getVocCourses order: local
                                          // course, grade, credit, state course name, state code,
                                          // and a school name that getVocCourses leaves blank.
                                          Vector vinfoV = (Vector)voccoursesHM.get(testkeyS);
                                              if(vinfoV == null){
                                                  vinfoV = new Vector(1,1);
                                              }
                                                                  if(vinfoV != null && vinfoV.size()>0){
                                                                      //process section
                                                              String crslocnameS = StringUtil.scrub(vinfoV.elementAt(0).toString());
                                                              String crsgdS = StringUtil.scrub(vinfoV.elementAt(1).toString());
                                                              String crscreditS = StringUtil.scrub(vinfoV.elementAt(2).toString());
                                                              String crsstatenameS = StringUtil.scrub(vinfoV.elementAt(3).toString());
                                                              String crsstatecodeS = StringUtil.scrub(vinfoV.elementAt(4).toString());
                                                              String crsschnameS = StringUtil.scrub(vinfoV.elementAt(5).toString());

                                                              // Courses without a state code, local name or grade
                                                              // are not counted. No report row is written for
                                                              // them, and no roster key is added.
                                                              if(crsstatecodeS.equals("")||crslocnameS.equals("")||crsgdS.equals("")){
                                                                  //missing required data for this course
                                                              }else{
                                                                  //count the students scheduled in the section, including schedule changes
                                                              try{
                                                                  // Distinct student ids scheduled in this school and
                                                                  // section whose student record for the year and
                                                                  // school is active on the as-of date: entered on or
                                                                  // before it, and not left on or before it. Rows
                                                                  // whose change start date falls after the as-of date
                                                                  // are excluded. There is no drop date test in this
                                                                  // query.
                                                                  String sselS = "select distinct scsidno from schedprd,stu0001 where scyear=? and scdistrict=? and scschool=? and scsec=? and styear=? and stdistrict=? and stschool=? ";
                                                                  //grade filter
                                                                  if(gradelistS.equals("")==false){
                                                                      sselS+= " and to_number(stgrade,'00') in ("+gradelistS+") ";
                                                                  }
                                                                  sselS+= "and stsidno=scsidno and (stedate is null or stedate<=to_date(?,'yyyy-MM-dd')) and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) and (scchangestartdate is null or scchangestartdate<=to_date(?,'yyyy-MM-dd')) ";
                                                                  // Binding follows the query text: seven fixed
                                                                  // values, then one per grade starting at index 8,
                                                                  // then three copies of the date. With two grades,
                                                                  // the dates land at 10, 11 and 12. Changing the
                                                                  // grade or date clauses means changing this order.
                                                                  PreparedStatement sPS = dlink.prepareStatement(sselS,false);
                                                                          sPS.setString(1,yearS);
                                                                          sPS.setString(2,schoolDistrictS);
                                                                          sPS.setString(3,rschS);
                                                                          sPS.setString(4,rsectS);
                                                                          sPS.setString(5,yearS);
                                                                          sPS.setString(6,schoolDistrictS);
                                                                          sPS.setString(7,rschS);
                                                                          int pI = 8;
                                                                          for(int gI=0;gI<gradesV.size();gI++){
                                                                              sPS.setString(pI++,(String)gradesV.elementAt(gI));
                                                                          }
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                  ResultSet sRS = sPS.executeQuery();
                                                                  String schedcntS = "0";
                                                                  try{
                                                                      if(sRS != null){
                                                                          // After last(), getRow() gives the number of
                                                                          // distinct ids, including any blank id. On an empty
                                                                          // result last() leaves no current row, so getRow()
                                                                          // returns 0 and the section's count is 0.
                                                                          sRS.beforeFirst();
                                                                          //save to reportHMs
                                                                          if(allstusBool){
                                                                              //all students in section
                                                                              sRS.last();
                                                                              int cntI = sRS.getRow();
                                                                              schedcntS = String.valueOf(cntI);
                                                                              try{
                                                                                  // The cursor is rewound after last() so every id can
                                                                                  // be read and recorded in rosterHM. The count is
                                                                                  // already fixed from the row number.
                                                                                  sRS.beforeFirst();
                                                                                  while(sRS.next()){
                                                                                      String msidnoS = StringUtil.scrub(sRS.getString("scsidno"));
                                                                                          //save id under the key of each report
                                                                                          for(int rptI=1;rptI<5;rptI++){
                                                                                                  String keyS = "";
                                                                                                      switch(rptI){
                                                                                                          case 1:keyS = rsectS+crsstatecodeS+rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 2:keyS = rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 3:keyS = crsstatecodeS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 4:keyS = crsstatecodeS+rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          default:
                                                                                                              break;
                                                                                                      }
                                                                                                  Vector existSidnoV = new Vector(1,1);
                                                                                                  if(rosterHM.containsKey(keyS)){
                                                                                                      existSidnoV = (Vector)rosterHM.get(keyS);
                                                                                                  }
                                                                                                  if(existSidnoV == null){
                                                                                                      existSidnoV = new Vector(1,1);
                                                                                                  }
                                                                                                  existSidnoV.addElement(msidnoS);
                                                                                                  // The list is stored back as a clone, so the map
                                                                                                  // entry is replaced on every add rather than shared
                                                                                                  // with existSidnoV.
                                                                                                  rosterHM.put(keyS,(Vector)existSidnoV.clone());
                                                                                                  existSidnoV = null;
                                                                                              }//end for each case report
                                                                                  }
                                                                              }catch(Exception dt){
                                                                                  dt.printStackTrace();
                                                                              }
                                                                          }else{
                                                                              //spedonly and nonspedonly
                                                                              int cntI = 0;
                                                                                  while(sRS.next()){
                                                                                      String sidnoS = StringUtil.scrub(sRS.getString("scsidno"));
                                                                                      if(!sidnoS.equals("")){
                                                                                           //add to count based on sped parms
                                                                                              boolean countedBool = (spedOnlyBool && jsped != null && jsped.isSpedStudent(sidnoS))||(nonSpedOnlyBool && jsped != null && jsped.isSpedStudent(sidnoS)==false);
                                                                                              if(countedBool){
                                                                                                  cntI++;
                                                                                              }
                                                                                          //save id under the key of each report
                                                                                          for(int rptI=1;countedBool && rptI<5;rptI++){
                                                                                                  String keyS = "";
                                                                                                      switch(rptI){
                                                                                                          case 1:keyS = rsectS+crsstatecodeS+rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 2:keyS = rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 3:keyS = crsstatecodeS+schoolDistrictS;
                                                                                                              break;
                                                                                                          case 4:keyS = crsstatecodeS+rschS+schoolDistrictS;
                                                                                                              break;
                                                                                                          default:
                                                                                                              break;
                                                                                                      }
                                                                                                  Vector existSidnoV = new Vector(1,1);
                                                                                                  if(rosterHM.containsKey(keyS)){
                                                                                                      existSidnoV = (Vector)rosterHM.get(keyS);
                                                                                                  }
                                                                                                  if(existSidnoV == null){
                                                                                                      existSidnoV = new Vector(1,1);
                                                                                                  }
                                                                                                  existSidnoV.addElement(sidnoS);
                                                                                                  rosterHM.put(keyS,(Vector)existSidnoV.clone());
                                                                                                  existSidnoV = null;
                                                                                              }
                                                                                  }
                                                                              }//while
                                                                                  // schedcntS holds this section's count from the
                                                                                  // schedule table. The trim and empty checks below
                                                                                  // turn any non-digit leftover into 0, so
                                                                                  // Integer.parseInt further down gets a number.
                                                                                  schedcntS = String.valueOf(cntI);
                                                                          }
                                                                      }
                                                                  }catch(Exception e){
                                                                      e.printStackTrace();
                                                                  }
                                                                  if(schedcntS == null){
                                                                      schedcntS = "";
                                                                  }
                                                                  schedcntS = schedcntS.trim();
                                                                  if(schedcntS.equals("")){
                                                                      schedcntS = "0";
                                                                  }

                                                                  //schedule changes
                                                                  sselS = "select distinct scsidno from schedulechange,stu0001 where scyear=? and scdistrict=? and scschool=? and scsec=? and styear=? and stdistrict=? and stschool=? ";
                                                                  //grade filter
                                                                  if(gradelistS.equals("")==false){
                                                                      sselS+= "and to_number(stgrade,'00') in ("+gradelistS+") ";
                                                                  }
                                                                  sselS+= "and stsidno=scsidno and (stedate is null or stedate<=to_date(?,'yyyy-MM-dd')) and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) and (scchangestartdate is null or scchangestartdate<=to_date(?,'yyyy-MM-dd')) and (scchangedropdate is null or scchangedropdate>to_date(?,'yyyy-MM-dd')) ";
                                                                  sPS = dlink.prepareStatement(sselS,false);
                                                                          sPS.setString(1,yearS);
                                                                          sPS.setString(2,schoolDistrictS);
                                                                          sPS.setString(3,rschS);
                                                                          sPS.setString(4,rsectS);
                                                                          sPS.setString(5,yearS);
                                                                          sPS.setString(6,schoolDistrictS);
                                                                          sPS.setString(7,rschS);
                                                                          // The bind index restarts at 8 for the grades and
                                                                          // then takes four dates. With no grades, the dates
                                                                          // sit at 8 to 11.
                                                                          pI = 8;
                                                                          for(int gI=0;gI<gradesV.size();gI++){
                                                                              sPS.setString(pI++,(String)gradesV.elementAt(gI));
                                                                          }
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                          sPS.setString(pI++,spedasofdateS);
                                                                  sRS = sPS.executeQuery();
                                                                  //update count from schedulechange records
                                                                  String changecntS = "0";
                                                                  try{
                                                                      if(sRS != null){
                                                                          // first() serves as the empty test here. An empty
                                                                          // result leaves changecntS at 0 and adds no roster
                                                                          // entries.
                                                                          if(sRS.first()){
                                                                              //save to reportHMs
                                                                              if(allstusBool){
                                                                                  //all students in section
                                                                                  sRS.last();
                                                                                  int cntI = sRS.getRow();
                                                                                  changecntS = String.valueOf(cntI);
                                                                                  try{
                                                                                      sRS.beforeFirst();
                                                                                      while(sRS.next()){
                                                                                          String msidnoS = StringUtil.scrub(sRS.getString("scsidno"));
                                                                                              //save id under the key of each report
                                                                                              for(int rptI=1;rptI<5;rptI++){
                                                                                                      String keyS = "";
                                                                                                          switch(rptI){
                                                                                                              case 1:keyS = rsectS+crsstatecodeS+rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 2:keyS = rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 3:keyS = crsstatecodeS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 4:keyS = crsstatecodeS+rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              default:
                                                                                                                  break;
                                                                                                          }
                                                                                                      Vector existSidnoV = new Vector(1,1);
                                                                                                      if(rosterHM.containsKey(keyS)){
                                                                                                          existSidnoV = (Vector)rosterHM.get(keyS);
                                                                                                      }
                                                                                                      if(existSidnoV == null){
                                                                                                          existSidnoV = new Vector(1,1);
                                                                                                      }
                                                                                                      existSidnoV.addElement(msidnoS);
                                                                                                      rosterHM.put(keyS,(Vector)existSidnoV.clone());
                                                                                                      existSidnoV = null;
                                                                                                  }//end for each case report
                                                                                      }
                                                                                  }catch(Exception dt){
                                                                                      dt.printStackTrace();
                                                                                  }
                                                                              }else{
                                                                                  //spedonly and nonspedonly
                                                                                  int cntI = 0;
                                                                                  // The cursor stands on the first row after first(),
                                                                                  // so it is rewound before the loop. Otherwise the
                                                                                  // first change row would be skipped.
                                                                                  sRS.beforeFirst();
                                                                                      while(sRS.next()){
                                                                                          String sidnoS = StringUtil.scrub(sRS.getString("scsidno"));
                                                                                          if(!sidnoS.equals("")){
                                                                                               //add to count based on sped parms
                                                                                                  boolean countedBool = (spedOnlyBool && jsped != null && jsped.isSpedStudent(sidnoS))||(nonSpedOnlyBool && jsped != null && jsped.isSpedStudent(sidnoS)==false);
                                                                                                  if(countedBool){
                                                                                                      cntI++;
                                                                                                  }
                                                                                              String rscidnoS = StringUtil.scrub(sRS.getString("scsidno"));
                                                                                              //save id under the key of each report
                                                                                              for(int rptI=1;countedBool && rptI<5;rptI++){
                                                                                                      String keyS = "";
                                                                                                          switch(rptI){
                                                                                                              case 1:keyS = rsectS+crsstatecodeS+rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 2:keyS = rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 3:keyS = crsstatecodeS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              case 4:keyS = crsstatecodeS+rschS+schoolDistrictS;
                                                                                                                  break;
                                                                                                              default:
                                                                                                                  break;
                                                                                                          }
                                                                                                      Vector existSidnoV = new Vector(1,1);
                                                                                                      if(rosterHM.containsKey(keyS)){
                                                                                                          existSidnoV = (Vector)rosterHM.get(keyS);
                                                                                                      }
                                                                                                      if(existSidnoV == null){
                                                                                                          existSidnoV = new Vector(1,1);
                                                                                                      }
                                                                                                      existSidnoV.addElement(sidnoS);
                                                                                                      rosterHM.put(keyS,(Vector)existSidnoV.clone());
                                                                                                      existSidnoV = null;
                                                                                                  }
                                                                                          }
                                                                                      }//while
                                                                                  while(sRS.next()){
                                                                                      //do nothing
                                                                                  }
                                                                                  changecntS = String.valueOf(cntI);
                                                                              }
                                                                          }
                                                                      }
                                                                  }catch(Exception e){
                                                                      e.printStackTrace();
                                                                  }
                                                                  if(changecntS == null){
                                                                      changecntS = "";
                                                                  }
                                                                  changecntS = changecntS.trim();
                                                                  if(changecntS.equals("")){
                                                                      changecntS = "0";
                                                                  }

                                                                  //count = original records + change records
                                                                      int classsizeI = Integer.parseInt(schedcntS)+Integer.parseInt(changecntS);
                                                                      // A section with no counted students adds no detail
                                                                      // row and no summary update, and does not change the
                                                                      // totals. Roster entries are only written for
                                                                      // counted ids, so nothing is recorded for it either.
                                                                      if(classsizeI < 1){
                                                                          //no students, skip the section
                                                                      }else{

                                                                          //by school
                                                                          ttlschstusI+=classsizeI;
                                                                          String ttlschstusS = String.valueOf(ttlschstusI);
                                                                              if(ttlschstusS == null){
                                                                                  ttlschstusS = "";
                                                                              }
                                                                              ttlschstusS = ttlschstusS.trim();

                                                                          //by lea
                                                                          ttlleastusI+=classsizeI;
                                                                          String ttlleastusS = String.valueOf(ttlleastusI);
                                                                              if(ttlleastusS == null){
                                                                                  ttlleastusS = "";
                                                                              }
                                                                              ttlleastusS = ttlleastusS.trim();

                                                                          //total by section
                                                                          String clssizeS = "";
                                                                              try{
                                                                                  clssizeS = String.valueOf(classsizeI);
                                                                              }catch(Exception e){
                                                                                  e.printStackTrace();
                                                                              }
                                                                              if(clssizeS == null){
                                                                                  clssizeS = "";
                                                                              }
                                                                              clssizeS = clssizeS.trim();

                                                                          //total units by section
                                                                              if(clssizeS.equals("")||clssizeS.equals("0")){
                                                                                  //skip it
                                                                              }else{
                                                                              //proceed
                                                                              String unitsS = ""; //format for display
                                                                              String schunitsS = ""; //format for display
                                                                              String leaunitsS = ""; //format for display
                                                                              float unitsF = 0.00f;
                                                                                  try{
                                                                                      // Units are class size times course credit; for
                                                                                      // example, 20 students at 0.5 credit give 10.0. If
                                                                                      // the credit text does not parse, the exception
                                                                                      // skips this section's additions to the school and
                                                                                      // district unit totals, and all three unit strings
                                                                                      // stay empty.
                                                                                      float credF = Float.parseFloat(crscreditS);
                                                                                      unitsF = classsizeI*credF;
                                                                                      // formatForStrPercent rounds to one decimal and
                                                                                      // returns an empty string for zero. The displayed
                                                                                      // unit texts may therefore be blank even when a row
                                                                                      // is written.
                                                                                      unitsS = formatForStrPercent(unitsF);

                                                                                          ttlschunitsF = ttlschunitsF + unitsF;
                                                                                          schunitsS = formatForStrPercent(ttlschunitsF);

                                                                                          ttlleaunitsF = ttlleaunitsF + unitsF;
                                                                                          leaunitsS = formatForStrPercent(ttlleaunitsF);
                                                                                  }catch(Exception e){
                                                                                      e.printStackTrace();
                                                                                  }

                                                                              unitsS = (unitsS==null)?"":unitsS.trim();
                                                                              schunitsS = (schunitsS==null)?"":schunitsS.trim();
                                                                              leaunitsS = (leaunitsS==null)?"":leaunitsS.trim();
                                                                          //total unique sections for school
                                                                              String ttlSections = "";
                                                                              String ttlSectionsLea = "";

                                                                          //the output data to be saved to the PD
                                                                              try{
                                                                                  // Fourteen columns, in setPDHeaders detail order:
                                                                                  // section, state code, state name, teacher, period,
                                                                                  // credit, students, units, school, school name. Then
                                                                                  // come the running school students, district
                                                                                  // students, school units and district units, whose
                                                                                  // final values are copied back later.
                                                                                  Vector mcolsV = new Vector(1,1);

                                                                                  mcolsV.addElement(rsectS);
                                                                                  mcolsV.addElement(crsstatecodeS);
                                                                                  mcolsV.addElement(crsstatenameS);

                                                                                  mcolsV.addElement(rteacher);
                                                                                  mcolsV.addElement(rperiod);
                                                                                  mcolsV.addElement(crscreditS);

                                                                                  mcolsV.addElement(clssizeS);
                                                                                  mcolsV.addElement(unitsS);
                                                                                  mcolsV.addElement(rschS);

                                                                                  mcolsV.addElement(schnameS);
                                                                                  mcolsV.addElement(ttlschstusS);
                                                                                  mcolsV.addElement(ttlleastusS);
                                                                                  mcolsV.addElement(schunitsS);
                                                                                  mcolsV.addElement(leaunitsS);

                                                                                  detailPD.addRow((Vector)mcolsV.clone());
                                                                                      mcolsV = null;
                                                                              }catch(Exception e){
                                                                                  e.printStackTrace();
                                                                              }

                                                                          //save to sumschHM - Unique Sections
                                                                          try{
                                                                              summbyschttlsectionsI++;
                                                                              String ottlSections = "";
                                                                                  ottlSections = String.valueOf(summbyschttlsectionsI);
                                                                                  ottlSections = (ottlSections==null)?"":ottlSections.trim();
                                                                              String ottlSectionsLea = "";
                                                                               summbyschttlsectionsleaI++;
                                                                                  ottlSectionsLea = String.valueOf(summbyschttlsectionsleaI);
                                                                                  ottlSectionsLea = (ottlSectionsLea==null)?"":ottlSectionsLea.trim();
                                                                              Vector tV = new Vector(1,1);
                                                                                  tV.addElement(rschS);
                                                                                  tV.addElement(schnameS);
                                                                                  tV.addElement(ttlschstusS);
                                                                                  tV.addElement(schunitsS);
                                                                                  tV.addElement(ttlleastusS);
                                                                                  tV.addElement(leaunitsS);
                                                                                  tV.addElement(ottlSections);
                                                                                  tV.addElement(ottlSectionsLea);

                                                                               sumschHM.put(rschS,tV);
                                                                          }catch(Exception e){
                                                                              e.printStackTrace();
                                                                          }

                                                                          //by section state code
                                                                          String ottlSections = "1"; //default by school code
                                                                          String ottlSectionsLea = "1"; //default by course code

                                                                          try{
                                                                                  //save section to hashmap
                                                                                  String skeyS = crsstatecodeS;
                                                                                  Vector cV = new Vector(1,1);
                                                                                  // When the key exists, cV is the stored list itself,
                                                                                  // so adding a section updates sectsHM in place. A
                                                                                  // new key stores a clone that already holds the
                                                                                  // section, so cV.size() still equals the stored
                                                                                  // size.
                                                                                  if(sectsHM.containsKey(skeyS)){
                                                                                      cV = (Vector)sectsHM.get(skeyS);
                                                                                          // A section seen again under the same state code,
                                                                                          // such as a second resource row with another period
                                                                                          // or teacher, still adds its students and units but
                                                                                          // not another section.
                                                                                          if(cV.contains(rsectS)){
                                                                                              //no addition to sections
                                                                                              //do not increment
                                                                                          }else{
                                                                                              cV.addElement(rsectS);
                                                                                              summbystcdttlsectionsleaI++;
                                                                                              ottlSectionsLea = String.valueOf(summbystcdttlsectionsleaI);
                                                                                          }
                                                                                  }else{
                                                                                      cV.addElement(rsectS);
                                                                                      sectsHM.put(skeyS,(Vector)cV.clone());
                                                                                      summbystcdttlsectionsleaI++;
                                                                                      ottlSectionsLea = String.valueOf(summbystcdttlsectionsleaI);
                                                                                  }
                                                                              //store sections count
                                                                              ottlSections = String.valueOf(cV.size());
                                                                              ottlSectionsLea = String.valueOf(summbystcdttlsectionsleaI);

                                                                              // The new row has eight columns, matching the stcd
                                                                              // headers: code, name, class size, units, district
                                                                              // students, district units, sections under the code,
                                                                              // and district sections. It is used only when the
                                                                              // code has no row yet.
                                                                              Vector tV = new Vector(1,1);
                                                                                  tV.addElement(crsstatecodeS);//course code
                                                                                  tV.addElement(crsstatenameS);
                                                                                  tV.addElement(String.valueOf(classsizeI));
                                                                                  tV.addElement(unitsS);
                                                                                  tV.addElement(ttlleastusS);
                                                                                  tV.addElement(leaunitsS);
                                                                                  tV.addElement(ottlSections);
                                                                                  tV.addElement(ottlSectionsLea);

                                                                              // An existing state code row accumulates: class size
                                                                              // is added in column 2 and units in column 3.
                                                                              // Example: 20 stored plus 12 gives 32, and 10.0 plus
                                                                              // 6.0 units gives 16.0. A stored value that does not
                                                                              // parse leaves the size at 0 or the units empty,
                                                                              // because the catches only skip the sum.
                                                                              if(sumstcdHM.containsKey(crsstatecodeS)){
                                                                                  Vector eV = (Vector)sumstcdHM.get(crsstatecodeS);
                                                                                      if(eV == null){
                                                                                          eV = new Vector(1,1);
                                                                                      }
                                                                                      if(eV.size()>0){
                                                                                       int newclasssizeI = 0;
                                                                                          try{
                                                                                              int oldclasssizeI = Integer.parseInt(eV.elementAt(2).toString());
                                                                                              newclasssizeI = oldclasssizeI+classsizeI;
                                                                                          }catch(Exception e){
                                                                                              //do nothing for init catch
                                                                                          }
                                                                                       String formunitsS = "";
                                                                                          try{
                                                                                              float oldunitsF = Float.parseFloat(eV.elementAt(3).toString());
                                                                                              float newunitsF = oldunitsF+unitsF;
                                                                                              formunitsS = StringUtil.scrub(formatForStrPercent(newunitsF));
                                                                                          }catch(Exception e){
                                                                                              //do nothing for init catch
                                                                                          }

                                                                                      eV.setElementAt(String.valueOf(newclasssizeI),2);
                                                                                      eV.setElementAt(formunitsS,3);
                                                                                      eV.setElementAt(ttlleastusS,4);
                                                                                      eV.setElementAt(leaunitsS,5);
                                                                                      eV.setElementAt(ottlSections,6);
                                                                                      eV.setElementAt(ottlSectionsLea,7);

                                                                                      //update
                                                                                      sumstcdHM.put(crsstatecodeS,eV);

                                                                                      }else{
                                                                                          //add new
                                                                                          sumstcdHM.put(crsstatecodeS,tV);
                                                                                      }
                                                                              }else{
                                                                                  //add new
                                                                                  sumstcdHM.put(crsstatecodeS,tV);
                                                                              }

                                                                                //update TTLs for all State codes
                                                                                try{
                                                                                  int numRecsI = sumstcdHM.keySet().size();
                                                                                      Iterator keyIt = sumstcdHM.keySet().iterator();
                                                                                  // The loop runs once per key using the key count
                                                                                  // taken first, and nothing is added to the map
                                                                                  // inside it, so the iterator and the count stay in
                                                                                  // step.
                                                                                  for(int kI=0;kI<numRecsI;kI++){
                                                                                      String stcodeS = StringUtil.scrub(keyIt.next().toString());
                                                                                      Vector sinfoV = (Vector)sumstcdHM.get(stcodeS);

                                                                                          sinfoV.setElementAt(ttlleastusS,4);
                                                                                          sinfoV.setElementAt(leaunitsS,5);
                                                                                          try{
                                                                                               // Every sumstcdHM key was added to sectsHM by the
                                                                                               // block above, so this lookup finds the key, and
                                                                                               // column 6 gets that code's own section count rather
                                                                                               // than the current one's.
                                                                                               if(sectsHM.containsKey(stcodeS)){
                                                                                                      Vector tcV = (Vector)sectsHM.get(stcodeS);
                                                                                                       ottlSections = String.valueOf(tcV.size());
                                                                                               }
                                                                                          }catch(Exception gsttls){
                                                                                              gsttls.printStackTrace();
                                                                                          }
                                                                                          sinfoV.setElementAt(ottlSections,6);
                                                                                          sinfoV.setElementAt(ottlSectionsLea,7);

                                                                                      //update hm
                                                                                      sumstcdHM.put(stcodeS,sinfoV);
                                                                                  }

                                                                                }catch(Exception upttls){
                                                                                    upttls.printStackTrace();
                                                                                }

                                                                          }catch(Exception storesumstcd){
                                                                              storesumstcd.printStackTrace();
                                                                          }

                                                                          //by school state code combo
                                                                          try{
                                                                              String skeyS = rschS+crsstatecodeS;
                                                                              Vector cV = new Vector(1,1);
                                                                              if(sectsHM.containsKey(skeyS)){
                                                                                  cV = (Vector)sectsHM.get(skeyS);
                                                                                      if(cV.contains(rsectS)){
                                                                                          //no addition to sections
                                                                                          //do not increment
                                                                                      }else{
                                                                                          cV.addElement(rsectS);
                                                                                          summbyschstcdttlsectionsleaI++;
                                                                                          ottlSectionsLea = String.valueOf(summbyschstcdttlsectionsleaI);
                                                                                      }
                                                                              }else{
                                                                                  cV.addElement(rsectS);
                                                                                  sectsHM.put(skeyS,(Vector)cV.clone());
                                                                                  summbyschstcdttlsectionsleaI++;
                                                                                  ottlSectionsLea = String.valueOf(summbyschstcdttlsectionsleaI);
                                                                              }
                                                                              //store Sections count
                                                                              ottlSections = String.valueOf(cV.size());
                                                                              ottlSectionsLea = String.valueOf(summbyschstcdttlsectionsleaI);

                                                                               // The new row has ten columns, matching the schcd
                                                                               // headers: school, school name, code, code name,
                                                                               // class size, units, district students, district
                                                                               // units, sections, and district sections.
                                                                               Vector tV = new Vector(1,1);
                                                                                  tV.addElement(rschS);
                                                                                  tV.addElement(schnameS);
                                                                                  tV.addElement(crsstatecodeS);
                                                                                  tV.addElement(crsstatenameS);
                                                                                  tV.addElement(String.valueOf(classsizeI));
                                                                                  tV.addElement(unitsS);
                                                                                  tV.addElement(ttlleastusS);
                                                                                  tV.addElement(leaunitsS);
                                                                                  tV.addElement(ottlSections);
                                                                                  tV.addElement(ottlSectionsLea);

                                                                              // An existing school-and-code row adds the class
                                                                              // size in column 4 and the units in column 5. The
                                                                              // same parse fallbacks as the state code summary
                                                                              // apply.
                                                                              if(sumschstcdHM.containsKey(rschS+crsstatecodeS)){
                                                                                  Vector eV = (Vector)sumschstcdHM.get(rschS+crsstatecodeS);
                                                                                      if(eV == null){
                                                                                          eV = new Vector(1,1);
                                                                                      }
                                                                                      if(eV.size()>0){
                                                                                       int newclasssizeI = 0;
                                                                                          try{
                                                                                              int oldclasssizeI = Integer.parseInt(eV.elementAt(4).toString());
                                                                                              newclasssizeI = oldclasssizeI+classsizeI;
                                                                                          }catch(Exception e){
                                                                                              //do nothing for init catch
                                                                                          }
                                                                                       String formunitsS = "";
                                                                                          try{
                                                                                              float oldunitsF = Float.parseFloat(eV.elementAt(5).toString());
                                                                                              float newunitsF = oldunitsF+unitsF;
                                                                                              formunitsS = StringUtil.scrub(formatForStrPercent(newunitsF));
                                                                                          }catch(Exception e){
                                                                                              //do nothing for init catch
                                                                                          }

                                                                                      eV.setElementAt(String.valueOf(newclasssizeI),4);
                                                                                      eV.setElementAt(formunitsS,5);
                                                                                      eV.setElementAt(ttlleastusS,6);
                                                                                      eV.setElementAt(leaunitsS,7);
                                                                                      eV.setElementAt(ottlSections,8);
                                                                                      eV.setElementAt(ottlSectionsLea,9);

                                                                                      //update
                                                                                      sumschstcdHM.put(rschS+crsstatecodeS,eV);

                                                                                      }else{
                                                                                          //add new
                                                                                          sumschstcdHM.put(rschS+crsstatecodeS,tV);
                                                                                      }
                                                                              }else{
                                                                                  //add new
                                                                                  sumschstcdHM.put(rschS+crsstatecodeS,tV);
                                                                              }

                                                                                //update TTLs for all
                                                                                try{
                                                                                  // Refreshes every school-and-code row with the
                                                                                  // current district totals in columns 6 and 7 and its
                                                                                  // own section count in column 8. Here the map key is
                                                                                  // the same school-plus-code string used in sectsHM.
                                                                                  int numRecsI = sumschstcdHM.keySet().size();
                                                                                      Iterator keyIt = sumschstcdHM.keySet().iterator();
                                                                                  for(int kI=0;kI<numRecsI;kI++){
                                                                                      String stcodeS = StringUtil.scrub(keyIt.next().toString());
                                                                                      Vector sinfoV = (Vector)sumschstcdHM.get(stcodeS);

                                                                                          sinfoV.setElementAt(ttlleastusS,6);
                                                                                          sinfoV.setElementAt(leaunitsS,7);
                                                                                          try{
                                                                                               if(sectsHM.containsKey(stcodeS)){
                                                                                                      Vector tcV = (Vector)sectsHM.get(stcodeS);
                                                                                                       ottlSections = String.valueOf(tcV.size());
                                                                                               }
                                                                                          }catch(Exception gsttls){
                                                                                              gsttls.printStackTrace();
                                                                                          }
                                                                                          sinfoV.setElementAt(ottlSections,8);
                                                                                          sinfoV.setElementAt(ottlSectionsLea,9);

                                                                                      //update hm
                                                                                      sumschstcdHM.put(stcodeS,sinfoV);
                                                                                  }

                                                                                }catch(Exception upttls){
                                                                                    upttls.printStackTrace();
                                                                                }

                                                                          }catch(Exception storesumschstcd){
                                                                              storesumschstcd.printStackTrace();
                                                                          }


                                                                          // The statements and results closed here are the
                                                                          // schedule-change ones, which by now are held in sRS
                                                                          // and sPS. A failure to close is ignored.
                                                                          try{
                                                                              sRS.close();
                                                                              sRS = null;
                                                                          }catch(Exception e){
                                                                              //nothing here
                                                                          }
                                                                          try{
                                                                             sPS.close();
                                                                             sPS = null;
                                                                          }catch(Exception e){
                                                                              //nothing here
                                                                          }
                                                                      }
                                                                  }
                                                                  }catch(Exception countstus){
                                                                      // Any failure while counting a section prints the
                                                                      // trace and moves the schedule cursor to its last
                                                                      // row. The while loop then ends, so later sections
                                                                      // are not counted, while totals gathered so far are
                                                                      // still reported.
                                                                      countstus.printStackTrace();
                                                                          //jump out
                                                                      mschedRS.last();
                                                                  }
                                                              }
                                                              }//if section data good (vinfoV)
                                         }//section code is vocational
                                  }//end for each section
                  }//end while

                  // sectsHM goes out of use here. The summary rows already hold the section counts
                  // that were read from it.
                  sectsHM = null;
           }catch(Exception e){
               e.printStackTrace();
           }
       //enter ttls for last school
        try{
            // Final pass: the last detail row holds the district totals in columns 11 and 13, and
            // the last school's totals in columns 10 and 12. District totals go to every row.
            // School totals go only to rows of that last school, because earlier schools were
            // filled at their school change.
            Vector mytblinfoV = detailPD.get_ROWS();
            if(mytblinfoV != null){
                if(mytblinfoV.size()> 0){
                    //set sch total students and totalunits
                    Vector currrowV = (Vector)mytblinfoV.elementAt(mytblinfoV.size()-1); //totals are in the last row
                        String mttlleastusS = StringUtil.scrub(currrowV.elementAt(11).toString());
                        String mttlleaunitsS = StringUtil.scrub(currrowV.elementAt(13).toString());
                        String mttlschstusS = StringUtil.scrub(currrowV.elementAt(10).toString());
                        String mttlschunitsS = StringUtil.scrub(currrowV.elementAt(12).toString());
                        String lastschnoS = StringUtil.scrub(currrowV.elementAt(8).toString());
                        currrowV = null;
                    //find the school and set all of them
                        for(int vI=0;vI<mytblinfoV.size();vI++){
                            Vector mrowV = (Vector)mytblinfoV.elementAt(vI);
                                String mschnumS = StringUtil.scrub(mrowV.elementAt(8).toString());
                                if(mschnumS.equals(lastschnoS)){
                                    mrowV.setElementAt(mttlschstusS,10);
                                    mrowV.setElementAt(mttlschunitsS,12);
                                }
                                mrowV.setElementAt(mttlleastusS,11);
                                mrowV.setElementAt(mttlleaunitsS,13);
                                //update
                                mytblinfoV.setElementAt(mrowV,vI);
                            mrowV = null;
                        }
                }

                 //Sort course code
                try{
                    // Two sorts run in turn: first by state code in column 1, then by school in
                    // column 8. Collections.sort keeps equal elements in their order, so rows end
                    // grouped by school and ordered by state code within each school. Comparison
                    // is by text, so school 99 sorts after 101.
                    Collections.sort(mytblinfoV,new Comparator(){
                        public int compare(Object o1,Object o2){
                          Vector v1 = (Vector)o1;
                          Vector v2 = (Vector)o2;

                          String val1S = StringUtil.scrub(v1.elementAt(1).toString());
                          String val2S = StringUtil.scrub(v2.elementAt(1).toString());

                          return val1S.compareTo(val2S);
                        }
                  });
                }catch(Exception sortv){
                    sortv.printStackTrace();
                }
                 //Sort sch id
                try{
                    Collections.sort(mytblinfoV,new Comparator(){
                        public int compare(Object o1,Object o2){
                          Vector v1 = (Vector)o1;
                          Vector v2 = (Vector)o2;

                          String val1S = StringUtil.scrub(v1.elementAt(8).toString());
                          String val2S = StringUtil.scrub(v2.elementAt(8).toString());

                          return val1S.compareTo(val2S);
                        }
                  });
                }catch(Exception sortv){
                    sortv.printStackTrace();
                }
                //save mytblinfoV back to detailPD
                detailPD.set_ROWS((Vector)mytblinfoV.clone());
                mytblinfoV = null;

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        //generate the summschPD - fill it from the sumschHM
                    int numRecsI = sumschHM.keySet().size();
                    Iterator keyIt = sumschHM.keySet().iterator();
                    for(int kI=0;kI<numRecsI;kI++){
                      String cschS = StringUtil.scrub(keyIt.next().toString());
                          Vector sinfoV = (Vector)sumschHM.get(cschS);
                          summschPD.addRow((Vector)sinfoV.clone());
                          sinfoV = null;
                    }
        //generate the summstcdPD - fill it from the sumstcdHM
                    numRecsI = sumstcdHM.keySet().size();
                    keyIt = sumstcdHM.keySet().iterator();
                    for(int kI=0;kI<numRecsI;kI++){
                      String stcodeS = StringUtil.scrub(keyIt.next().toString());
                          Vector sinfoV = (Vector)sumstcdHM.get(stcodeS);
                          summstcdPD.addRow((Vector)sinfoV.clone());
                          sinfoV = null;
                    }
        //generate the summschcdPD - fill it from the sumschstcdHM
                    numRecsI = sumschstcdHM.keySet().size();
                    keyIt = sumschstcdHM.keySet().iterator();
                    for(int kI=0;kI<numRecsI;kI++){
                      String schcdS = StringUtil.scrub(keyIt.next().toString());
                          Vector sinfoV = (Vector)sumschstcdHM.get(schcdS);
                          summschcdPD.addRow((Vector)sinfoV.clone());
                          sinfoV = null;
                    }

            //Sort summschcdPD
            Vector summschcdV = summschcdPD.get_ROWS();

            //Sort state code
            try{
                Collections.sort(summschcdV,new Comparator(){
                    public int compare(Object o1,Object o2){
                      Vector v1 = (Vector)o1;
                      Vector v2 = (Vector)o2;

                      String val1S = StringUtil.scrub(v1.elementAt(2).toString());
                      String val2S = StringUtil.scrub(v2.elementAt(2).toString());

                      return val1S.compareTo(val2S);
                    }
              });
            }catch(Exception sortv){
                sortv.printStackTrace();
            }
            //Sort sch id
            try{
                Collections.sort(summschcdV,new Comparator(){
                    public int compare(Object o1,Object o2){
                      Vector v1 = (Vector)o1;
                      Vector v2 = (Vector)o2;

                      String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                      String val2S = StringUtil.scrub(v2.elementAt(0).toString());

                      return val1S.compareTo(val2S);
                    }
              });
            }catch(Exception sortv){
                sortv.printStackTrace();
            }
            //write ROWS summschcdV to PD
            try{
                // Writes the sorted rows back as a clone. A failure here prints the trace and
                // leaves the unsorted rows in the PD.
                summschcdPD.set_ROWS((Vector)summschcdV.clone());
            }catch(Exception e){
                e.printStackTrace();
            }
            summschcdV = null;

        // The master schedule result and statement are closed only on this path. An exception
        // earlier in the outer try skips these closes.
        try{
            if(mschedRS != null){
                mschedRS.close();
                mschedRS = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(mschedPS != null){
                mschedPS.close();
                mschedPS = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        }catch(Exception e){
            // Any exception not caught inside, including missing or mistyped request values, ends
            // here. It is logged under the user's name, and the seven-slot result carries the
            // message in slot five with fresh empty maps, so no partial roster is returned.
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scVocationalEducationMFPCountsLogic", "Error in the getAllGridData() method.");
            miscLogFile.logStackTrace(SA.getUserName(), "scVocationalEducationMFPCountsLogic", e.getMessage(), e.getStackTrace());
                      Vector errV = new Vector(1,1);
                          errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1))); //Detail Report
                          errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));//Summary By School Report
                          errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));//Summary By State Code Report
                          errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));//Summary By School And Code Report
                          errV.addElement("Problem found while gathering the data:  "+e.getMessage());//errormsg
                          errV.addElement(new HashMap());//rosterHM
                          errV.addElement(new HashMap());//voccoursesHM
                      return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
        }//end try - catch block
        //memory cleanup
            sumschHM = null;
            sumstcdHM = null;
            sumschstcdHM = null;
            jsped = null;
            tschoolsHM = null;

        // On success slot five is an empty string, which callers can test to tell this result from
        // the error returns above. The roster and course maps are returned as built.
        Vector dataV = new Vector(1,1);
                    //Detail Report
                    //Summary By School Report
                    //Summary By State Code Report
                    //Summary By School And Code Report
                    //errormsg
                    //rosterHM
                    //voccoursesHM
              try{
                  dataV.addElement(detailPD);
                  dataV.addElement(summschPD);
                  dataV.addElement(summstcdPD);
                  dataV.addElement(summschcdPD);
                  dataV.addElement("");
                  dataV.addElement(rosterHM);
                  dataV.addElement(voccoursesHM);
              }catch(Exception e){
                  e.printStackTrace();
              }
          return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }

    /**
     * Sets the column labels for one report type and returns the same PamsData it was given. Each
     * label list matches the row Vectors built in getAllGridData; for example, detail has fourteen
     * labels for fourteen-column rows. An unrecognised type sets an empty header.
     */
    private static PamsData setPDHeaders(String pdtypeS,PamsData vocPD) throws Exception{
    	PamsData returnvocPD = vocPD;
    	try{
        	Vector vocheadersV = new Vector(1,1);
        	if(pdtypeS.equals("detail")){
                vocheadersV.addElement("ClassCode");
                vocheadersV.addElement("Course");
                vocheadersV.addElement("Name");

                vocheadersV.addElement("CourseTeacher");
                vocheadersV.addElement("ClsPrd");
                vocheadersV.addElement("Credit");

                vocheadersV.addElement("Students");
                vocheadersV.addElement("Units");
                vocheadersV.addElement("Sch");

                vocheadersV.addElement("Schoolname");
                vocheadersV.addElement("TtlStusSch");
                vocheadersV.addElement("TtlStusLea");
                vocheadersV.addElement("TtlUnitsSch");
                vocheadersV.addElement("TtlUnitsLea");
        	}else if(pdtypeS.equals("sch")){
                vocheadersV.addElement("Sch");
                vocheadersV.addElement("Schoolname");

                vocheadersV.addElement("TtlStus");
                vocheadersV.addElement("TtlUnits");
                vocheadersV.addElement("TtlStusLea");
                vocheadersV.addElement("TtlUnitsLea");

                vocheadersV.addElement("TtlSections");
                vocheadersV.addElement("TtlSectionsLea");
        	}else if(pdtypeS.equals("stcd")){
                vocheadersV.addElement("Course");
                vocheadersV.addElement("Name");
                vocheadersV.addElement("TtlStus");
                vocheadersV.addElement("TtlUnits");
                vocheadersV.addElement("TtlStusLea");
                vocheadersV.addElement("TtlUnitsLea");
                vocheadersV.addElement("TtlSections");
                vocheadersV.addElement("TtlSectionsLea");
        	}else if(pdtypeS.equals("schcd")){
                vocheadersV.addElement("Sch");
                vocheadersV.addElement("Schoolname");
                vocheadersV.addElement("Course");
                vocheadersV.addElement("Name");
                vocheadersV.addElement("TtlStus");
                vocheadersV.addElement("TtlUnits");
                vocheadersV.addElement("TtlStusLea");
                vocheadersV.addElement("TtlUnitsLea");
                vocheadersV.addElement("TtlSections");
                vocheadersV.addElement("TtlSectionsLea");
        	}
            returnvocPD.set_HEADER((Vector)vocheadersV.clone());
            vocheadersV = null;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return returnvocPD;
    }

    /**
     * Maps school number to school name from the sponsor table for one year and district. Rows
     * with a blank number or name are skipped, and when a school has several names the last one in
     * result order wins. A failure while preparing or running the query returns an empty map.
     */
    private static HashMap getSchools(String inyrS,String indistS,PCLDataLink dlink)throws Exception{
        HashMap schHM = new HashMap();
        PreparedStatement sPS = null;
        ResultSet sRS = null;
        try{
            String schS = "SELECT distinct spschool,spname FROM sponsor where spyear=? and spdistrict=? ORDER BY spschool";
            sPS = dlink.prepareStatement(schS,false);
                 sPS.setString(1,inyrS);
                 sPS.setString(2,indistS);
                 sRS = sPS.executeQuery();
        }catch(Exception e){
            e.printStackTrace();
            return schHM;
        }
        try{
        	if(sRS != null){
        		while(sRS.next()){
        		String schS = StringUtil.scrub(sRS.getString("spschool"));
        			String spnameS = StringUtil.scrub(sRS.getString("spname"));
        			if(!schS.equals("") && !spnameS.equals("")){
        			schHM.put(schS,spnameS);
        			}
        		}
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        // The result and statement are closed after reading, even if reading failed. A close that
        // throws propagates to the caller, whose outer catch turns it into the error result.
        if(sRS != null){
        	sRS.close();
        	sRS = null;
        }
        if(sPS != null){
        	sPS.close();
        	sPS = null;
        }
        return schHM;
    }

    /**
     * Builds the vocational course map. A course qualifies when the first two characters of its
     * state code are among the vocational identifiers, its cocomm has no letter O, its district is
     * this one or blank, and, when schools are listed, its school is listed, is 700, or is blank.
     * Returns an empty map if the identifiers cannot be loaded or are all blank.
     */
    private static HashMap getVocCourses(String inschlistS,String schoolDistrictS,PCLDataLink dlink){
        HashMap returnHM = new HashMap();
        try{
            // Nulls become empty strings, so an empty school list simply omits the school clause
            // and does not fail in splitList.
            inschlistS = (inschlistS == null)?"":inschlistS.trim();
            schoolDistrictS = (schoolDistrictS == null)?"":schoolDistrictS.trim();
             Vector voccdsV = new Vector(1,1);
             String vocidentS = "";
                 try{
                     //GET VOC IDENTIFIERS
                     scCoursestateDBaseLogic slogic = new scCoursestateDBaseLogic();
                     PamsData vocPD = slogic.getVocationalCodeIdentifiers();
                     slogic = null;
                     if(vocPD != null && vocPD.getRowCount()>0){
                         voccdsV = vocPD.get_ROWS();
                             if(voccdsV == null){
                                 voccdsV = new Vector(1,1);
                             }
                     }
                     vocPD = null;
                 }catch(Exception e){
                     e.printStackTrace();
                     return new HashMap(); //do not continue
                 }
                 try{
                 for(int i=0;i<voccdsV.size();i++){
                     String vcdS = StringUtil.scrub(voccdsV.elementAt(i).toString());
                     if(!vcdS.equals("")){
                             if(vocidentS.equals("")==false){vocidentS+=",";}
                        vocidentS+=vcdS;
                     }
                 }
                 }catch(Exception gident){
                     gident.printStackTrace();
                 }

                 // With no identifiers the IN list would be empty, so the method returns an empty
                 // map and getAllGridData reports that no vocational courses were found.
                 if(vocidentS.equals("")){
                     return new HashMap(); //do not continue
                 }

                 // State course names keyed by code, from coursestate. They replace the courses
                 // table's cocorstate text when the code is found; a failure here only loses that
                 // replacement.
                 HashMap stcodesHM = new HashMap();
                 try{
                     ResultSet cRS = dlink.executeQuery("select distinct cocode,cocorstate from coursestate");
                     if(cRS != null){
                         cRS.beforeFirst();
                         while(cRS.next()){
                             String cdS = StringUtil.scrub(cRS.getString("cocode"));
                             String stnameS = StringUtil.scrub(cRS.getString("cocorstate"));
                             stcodesHM.put(cdS,stnameS);
                         }
                     }
                         //clean it up
                         if(cRS != null){
                            cRS.close();
                             cRS = null;
                         }
                 }catch(Exception e){
                     e.printStackTrace();
                 }

                 // The joined identifiers pass through StringUtil.formatCSV and are written
                 // directly into the IN list of the query text, not bound as parameters.
                 vocidentS = StringUtil.formatCSV(vocidentS, false);
                 vocidentS = (vocidentS == null)?"":vocidentS.trim();

                 String selS = "select distinct cocorcode,cogdfrom,cocorlocal,cocredit,cocorstate from courses where (cocomm not like '%O%' or cocomm is null) and (codistrict=? or codistrict='' or codistrict is null) and (substr(cocorcode,1,2) in ("+vocidentS+")) ";
                 //school specific
                 Vector schlistV = splitList(inschlistS);
                 if(!schlistV.isEmpty()){
                    selS+= "and (coschool in ("+placeholders(schlistV.size(),"?")+") or coschool='700' or coschool is null or coschool = '') ";
                 }
                 selS+= "order by cocorlocal,cogdfrom";
                 PreparedStatement sPS = dlink.prepareStatement(selS,false);
                         sPS.setString(1,schoolDistrictS);
                         for(int sI=0;sI<schlistV.size();sI++){
                             sPS.setString(2+sI,(String)schlistV.elementAt(sI));
                         }
                 ResultSet sRS = sPS.executeQuery();
                 //store in returnHM by local course and grade
                 if(sRS != null){
                     sRS.beforeFirst();
                         while(sRS.next()){
                                 String stcodeS = StringUtil.scrub(sRS.getString("cocorcode"));
                                 if(!stcodeS.equals("")){
                                             String gdS = StringUtil.scrub(sRS.getString("cogdfrom"));
                                             String crsS = StringUtil.scrub(sRS.getString("cocorlocal"));
                                             String credS = StringUtil.scrub(sRS.getString("cocredit"));
                                             String statenameS = StringUtil.scrub(sRS.getString("cocorstate"));
                                             String schS = ""; //setting school blank, not needed for anything here
                                             
                                             // Grades are padded to two characters to match the
                                             // padded resource grades. A blank grade stays blank,
                                             // and getAllGridData then skips that course.
                                             if(!gdS.equals("")&&gdS.length()<2){gdS = "0"+gdS;}

                                             //use the state course name from the coursestate list when the code is there
                                             try{
                                                 if(stcodesHM.containsKey(stcodeS)){
                                                     statenameS = StringUtil.scrub((String)stcodesHM.get(stcodeS));
                                                 }
                                             }catch(Exception e){
                                             e.printStackTrace();
                                             }

                                             // The key is local course plus padded grade; for
                                             // example, local course AB12 at grade 9 gives AB1209.
                                             // A later row with the same key replaces the earlier
                                             // one, and rows arrive ordered by local course and
                                             // grade.
                                             String keyS = crsS+gdS;
                                             //store data
                                             Vector cinfoV = new Vector(1,1);
                                                  cinfoV.add(crsS);//crslocnameS
                                                  cinfoV.add(gdS);//crsgdS
                                                  cinfoV.add(credS);//crscreditS
                                                  cinfoV.add(statenameS);//crsstatenameS
                                                  cinfoV.add(stcodeS);//crsstatecodeS
                                                  cinfoV.add(schS);//crsschnameS
                                             returnHM.put(keyS,cinfoV);
                                             keyS = null;
                                             cinfoV = null;
                                     }
                         }//end while gather data
                 }//end gather data
                 // Both closes are wrapped separately, so a failed result close still lets the
                 // statement close. Any failure inside the outer try returns whatever courses were
                 // stored before it.
                 try{
                     //clean it up
                     if(sRS != null){
                        sRS.close();
                         sRS = null;
                     }
                 }catch(Exception e){
                     e.printStackTrace();
                 }
                 try{
                     //clean it up
                     if(sPS != null){
                        sPS.close();
                         sPS = null;
                     }
                 }catch(Exception e){
                     e.printStackTrace();
                 }
        }catch(Exception e){
            e.printStackTrace();
        }

        return returnHM;
    }

    //splits a comma separated list into its trimmed, non-empty values
    private static Vector splitList(String listS){
        Vector itemsV = new Vector(1,1);
        if(listS == null){
            return itemsV;
        }
        String[] partsA = listS.split(",");
        for(int i=0;i<partsA.length;i++){
            String partS = partsA[i].trim();
            if(!partS.equals("")){
                itemsV.addElement(partS);
            }
        }
        return itemsV;
    }

    //builds a comma separated run of the given marker for an IN clause
    private static String placeholders(int countI,String markS){
        // Joins countI copies of the marker with commas. For example, 3 and ? give ?,?,?, and 0
        // gives an empty string, which leaves an empty IN list.
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<countI;i++){
            if(i>0){sb.append(",");}
            sb.append(markS);
        }
        return sb.toString();
    }

    //rounds a value to one decimal place for display; returns an empty string for zero
    private static String formatForStrPercent(float wpercR){
    String returnS = "";
    try{
        returnS = String.valueOf(wpercR);
            float formpercF = wpercR;
            String percS = String.valueOf(formpercF);
            percS = (percS==null)?"":percS.trim();

            if(percS.equals("")){
            //QUIT, NO NEED
            }else{
                //process number
                    String tpercS = String.valueOf(formpercF);
                    tpercS = tpercS.trim();
                    // The text is cut to two decimals, and the second is taken as the rounding
                    // digit; 12.345 becomes 12.34 with digit 4. With only one decimal, the digit
                    // stays 0 and no rounding step is added.
                    int decLocI = tpercS.indexOf(".",0);
                    String hundS = "0";
                    if(decLocI>-1){
                        //exists
                        String remainderS = tpercS.substring(decLocI+1,tpercS.length());
                            remainderS = (remainderS==null)?"":remainderS.trim();
                            if(remainderS.length()>1){
                                //two more
                                if(remainderS.length()>2){
                                    //get only two
                                    tpercS = tpercS.substring(0,decLocI+3);
                                }
                                hundS = tpercS.substring(tpercS.length()-1,tpercS.length());
                            }
                    }else{
                        //no decimal part
                        tpercS = tpercS+".0";
                    }
                    float tpercF = Float.valueOf(tpercS);
                    int hundI = Integer.parseInt(hundS);
                    // A rounding digit of 5 or more adds 0.1 before the cut to one decimal. For
                    // example, 2.46 becomes 2.56 and then 2.5, matching ordinary rounding of 2.46.
                    if(hundI>4){
                        tpercF += 0.1f;
                    }

            returnS = String.valueOf(tpercF);
            returnS = returnS.trim();
                    //reformat it
                    decLocI = returnS.indexOf(".",0);
                    if(decLocI>-1){
                        //exists
                        String remainderS = returnS.substring(decLocI+1,returnS.length());
                            remainderS = (remainderS==null)?"":remainderS.trim();
                            if(remainderS.length()>1){
                                //keep one decimal place
                                returnS = returnS.substring(0,decLocI+2);
                            }
                    }else{
                        //no decimal part
                        returnS = returnS+".0";
                    }
            }
        }catch(Exception e){
        // Text the steps above cannot handle makes a parse fail. An example is the exponent form
        // String.valueOf uses at or above 10,000,000 or below 0.001, where the rounding digit
        // becomes E. The raw float text is then returned.
        e.printStackTrace();
        returnS = String.valueOf(wpercR);
    }
    //blank out zero values
    try{
        float tfltF = 0.0f;
        if(returnS.equals("")){
            //no change
        }else{
        tfltF = Float.valueOf(returnS);
            // A result that adds nothing to 1.0f in float arithmetic comes back as an empty
            // string. This covers 0.0 and values cut down to it, such as 0.04, which becomes 0.0.
            if((tfltF+1.0f) == 1.0f){
            //too small to matter
            returnS = "";
            }
        }
    }catch(Exception e){
    e.printStackTrace();
    }
    return returnS;
    }
    //end format

        private static PamsData showStudents(HashMap inHM,PCLDataLink dlink,secAdd SA)throws Exception{
            PamsData stuPD = new PamsData();
            PamsData reportdataPD = new PamsData();

            String reportKeyS = "";
            String schoolYearS = "";
            String sectionS = "";
            String stcodeS = "";
            String schS = "";
            String distS = "";
            String asofdateS = "";
            String studcntS = "";
            String distnameS = "";

            Vector infoV = new Vector(1,1);
            try{
                // The header holds the label error, the reportdataPD object itself, studcnt and
                // distname. The error and normal returns set the rows to a four-element Vector in
                // the same positions: message, reportdataPD, count text and district name.
                Vector stuheadV = new Vector(1,1);
                stuheadV.addElement("error");
                stuheadV.addElement(reportdataPD);
                stuheadV.addElement("studcnt");
                stuheadV.addElement("distname");
                stuPD.set_HEADER((Vector)stuheadV.clone());
                stuheadV = null;
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                // Ten labels for each student row: name, id, grade, ethnicity, gender, entry date,
                // leave date, section, local course and course grade.
                Vector headersV = new Vector(1,1);
                headersV.addElement("Stuname");
                headersV.addElement("Sidno");
                headersV.addElement("Gd");
                headersV.addElement("Eth");
                headersV.addElement("G");
                headersV.addElement("EDate");
                headersV.addElement("LDate");
                headersV.addElement("Section");
                headersV.addElement("Course");
                headersV.addElement("Cgd");
                reportdataPD.set_HEADER((Vector)headersV.clone());
                headersV = null;
            }catch(Exception e){
                e.printStackTrace();
            }
                PreparedStatement stuPS;
                    ResultSet stuRS;
                PreparedStatement codePS;
                    ResultSet codeRS;
                PreparedStatement changecodePS;
                    ResultSet changecodeRS;
            try{
                // Every filter is scrubbed, so a missing key reads as empty. An empty school,
                // section or state code simply leaves that filter out of the queries below.
                schoolYearS = StringUtil.scrub((String)inHM.get("schoolYearS"));
                sectionS = StringUtil.scrub((String)inHM.get("sectionS"));
                stcodeS = StringUtil.scrub((String)inHM.get("stcodeS"));
                schS = StringUtil.scrub((String)inHM.get("schS"));
                distS = StringUtil.scrub((String)inHM.get("distS"));
                asofdateS = StringUtil.scrub((String)inHM.get("asofdateS"));
                HashMap rosterHM = (HashMap)inHM.get("rosterHM");
                HashMap voccoursesHM = (HashMap)inHM.get("voccoursesHM");
                    if(rosterHM == null){
                        rosterHM = new HashMap();
                    }
                    if(voccoursesHM == null){
                        voccoursesHM = new HashMap();
                    }
                //get key and sidnos from rosterHM
                reportKeyS = (String)inHM.get("reportKey");
                Vector stusidnosV = new Vector(1,1);
                            if(rosterHM.containsKey(reportKeyS)){
                            stusidnosV = (Vector)rosterHM.get(reportKeyS);
                            }
                    if(stusidnosV == null){
                        stusidnosV = new Vector(1,1);
                    }
                    // With no ids for the key, the method returns the message with an empty
                    // reportdataPD before running any query.
                    if(stusidnosV.isEmpty()){
                        Vector errV = new Vector(1,1);
                        errV.addElement("No students were found for display.");
                        errV.addElement(reportdataPD);
                        errV.addElement(studcntS);
                        errV.addElement(distnameS);
                        stuPD.set_ROWS((Vector)errV.clone());
                        errV = null;
                        return stuPD;
                    }

                //FIND students
                 if(distS.equals("")){
                    Vector errV = new Vector(1,1);
                    errV.addElement("The district is empty.  No students were found for display.");
                    errV.addElement(reportdataPD);
                    errV.addElement(studcntS);
                    errV.addElement(distnameS);
                    stuPD.set_ROWS((Vector)errV.clone());
                    errV = null;
                    return stuPD;
                 }
              //CODE SELECT UNIVERSAL
                  String cdselS = "select distinct scsidno,scsec,sccor,scgrade,scschool,cocorcode from schedprd,courses where scyear=? and scdistrict=? ";
                  //school
                  if(!schS.equals("")){cdselS+= "and scschool=? ";}
                  //section
                  if(!sectionS.equals("")){cdselS+= "and scsec=? ";}
                        cdselS+= "and (scsec is not null and scsec <> '') ";
                  //state code
                   if(!stcodeS.equals("")){cdselS+= "and cocorcode=? ";}
                      cdselS+= "and btrim(cocorlocal)=btrim(sccor) and cogdfrom=to_number(scgrade,'00') and (codistrict=? or codistrict is null or codistrict='') and (cocomm not like '%O%' or cocomm is null) ";
                      //school spec
                      if(!schS.equals("")){cdselS+="and (coschool=? or coschool='700' or coschool is null or coschool = '') ";}
                     cdselS+= "order by sccor";
                 codePS = dlink.prepareStatement(cdselS,false);
                 codeRS = null;
              try{
                  codePS.setString(1,schoolYearS);
                  codePS.setString(2,distS);
                  // Binds follow the optional clauses in text order: year, district, then school,
                  // section and state code when present, the course district, and the course
                  // school when a school is given. Example: with school and section but no code,
                  // the order is year, district, school, section, district, school.
                  int ndxI = 3;
                  //input parms
                  if(!schS.equals("")){codePS.setString(ndxI,schS);ndxI+=1;}
                  if(!sectionS.equals("")){codePS.setString(ndxI,sectionS);ndxI+=1;}
                  if(!stcodeS.equals("")){codePS.setString(ndxI,stcodeS);ndxI+=1;}
                  codePS.setString(ndxI,distS);ndxI+=1;
                  if(!schS.equals("")){codePS.setString(ndxI,schS);}
                       codeRS = codePS.executeQuery();
              }catch(Exception e){
                  // A failure while binding or running leaves codeRS null. The student loop then
                  // finds no regular schedule rows and relies on schedule changes alone.
                  e.printStackTrace();
              }
                  //AND CODE SCHEDULE CHANGES SELECT
                  String cdchgselS = "select distinct scsidno,scsec,sccor,scgrade,scschool,cocorcode from schedulechange,courses where scyear=? and scdistrict=? and (scchangestartdate is null or scchangestartdate<=to_date(?,'yyyy-mm-dd')) and (scchangedropdate is null or scchangedropdate>to_date(?,'yyyy-mm-dd')) ";
                  //school
                  if(!schS.equals("")){cdchgselS+= "and scschool=? ";}
                  //section
                  if(!sectionS.equals("")){cdchgselS+= "and scsec=? ";}
                        cdchgselS+= "and (scsec is not null and scsec <> '') ";
                  //state code
                   if(!stcodeS.equals("")){cdchgselS+= "and cocorcode=? ";}
                      cdchgselS+= "and btrim(cocorlocal)=btrim(sccor) and cogdfrom=to_number(scgrade,'00') and (codistrict=? or codistrict is null or codistrict='') and (cocomm not like '%O%' or cocomm is null) ";
                      //school spec
                      if(!schS.equals("")){cdchgselS+="and (coschool=? or coschool='700' or coschool is null or coschool = '') ";}
                     cdchgselS+= "order by sccor";
                 changecodePS = dlink.prepareStatement(cdchgselS,false);
                 changecodeRS = null;
             try{
                  changecodePS.setString(1,schoolYearS);
                  changecodePS.setString(2,distS);
                  changecodePS.setString(3,asofdateS);
                  changecodePS.setString(4,asofdateS);
                  // Optional binds begin at index 5 here, after year, district and the two dates,
                  // and then follow the same order as the regular query.
                  int ndxI = 5;
                  //input parms
                  if(!schS.equals("")){changecodePS.setString(ndxI,schS);ndxI+=1;}
                  if(!sectionS.equals("")){changecodePS.setString(ndxI,sectionS);ndxI+=1;}
                  if(!stcodeS.equals("")){changecodePS.setString(ndxI,stcodeS);ndxI+=1;}
                  changecodePS.setString(ndxI,distS);ndxI+=1;
                  if(!schS.equals("")){changecodePS.setString(ndxI,schS);}
                       changecodeRS = changecodePS.executeQuery();
              }catch(Exception e){
                  e.printStackTrace();
              }
                //STUDENTS LOCATE
                String selS = "select distinct stsidno,stlname,stfname,stmidname,stgrade,stgender,stethnic,stedate,stldate,stschool from stu0001 where styear=? and stdistrict=? ";
                //school
                  if(!schS.equals("")){selS+= "and stschool=? ";}
                  selS+= "and (stedate is null or stedate<=to_date(?,'yyyy-mm-dd')) and (stldate is null or stldate>to_date(?,'yyyy-mm-dd')) order by stlname,stfname";
                stuPS = dlink.prepareStatement(selS,false);
                        stuPS.setString(1,schoolYearS);
                        stuPS.setString(2,distS);
                  int ndxI = 3;
                  //input parms
                  if(!schS.equals("")){stuPS.setString(ndxI,schS);ndxI+=1;}
                  stuPS.setString(ndxI,asofdateS);ndxI+=1;
                  stuPS.setString(ndxI,asofdateS);

                stuRS = stuPS.executeQuery();

                // No active student records at all returns a message naming the filters. It
                // contains br tags for display as HTML.
                if(stuRS == null || !stuRS.first()){
                     Vector errV = new Vector(1,1);
                     errV.addElement("No student master records were found for:<br><br>Year:  "+schoolYearS+"<br>District:  "+distS+"<br>School:  "+schS+"<br>As of date:  "+asofdateS);
                     errV.addElement(reportdataPD);
                     errV.addElement(studcntS);
                     errV.addElement(distnameS);
                     stuPD.set_ROWS((Vector)errV.clone());
                    return stuPD;
                }else{
                 stuRS.last();
                 int recordCntI = stuRS.getRow();
                 stuRS.first();
                 infoV = new Vector(1,1);
                    // The cursor is rewound after the row counting moves so the loop starts at the
                    // first student.
                    stuRS.beforeFirst();
                    while(stuRS.next()){
                        String psidnoS = StringUtil.scrub(stuRS.getString("stsidno"));

                        if(!psidnoS.equals("")){
                            //matching students check
                            if(stusidnosV.contains(psidnoS)){
                                  //found in sidno list so proceed with info
                                          String plnameS = StringUtil.scrub(stuRS.getString("stlname"));
                                          String pfnameS = StringUtil.scrub(stuRS.getString("stfname"));
                                          String pmnameS = StringUtil.scrub(stuRS.getString("stmidname"));
                                          String pgdS = StringUtil.scrub(stuRS.getString("stgrade"));
                                          String pedateS = StringUtil.scrub(stuRS.getString("stedate"));
                                          String pldateS = StringUtil.scrub(stuRS.getString("stldate"));
                                          String pethS = StringUtil.scrub(stuRS.getString("stethnic"));
                                          String pgenderS = StringUtil.scrub(stuRS.getString("stgender"));
                                          String pschS = StringUtil.scrub(stuRS.getString("stschool"));
                                      // Last, first and middle names are joined with single
                                      // spaces, and blanks are skipped. For example, Doe, Jan and
                                      // a blank middle name give Doe Jan.
                                      String nameS = plnameS;
                                      try{
                                          if(pfnameS.equals("")==false){
                                                  if(nameS.equals("")==false){
                                                      nameS+=" "+pfnameS;
                                                  }else{
                                                      nameS = pfnameS;
                                                  }
                                          }
                                          if(pmnameS.equals("")==false){
                                                  if(nameS.equals("")==false){
                                                      nameS+=" "+pmnameS;
                                                  }else{
                                                      nameS = pmnameS;
                                                  }
                                      }
                                      }catch(Exception setname){
                                          setname.printStackTrace();
                                      }
                                      nameS = (nameS==null)?"":nameS.trim();
                                  //collect the student's scheduled sections
                                              Vector schedsV = new Vector(1,1);
                                                  try{
                                                  ResultSet tmpRS = codeRS;
                                                      for(int rsI=0;rsI<2;rsI++){
                                                          if(rsI>0){
                                                              //second run
                                                              tmpRS = changecodeRS;
                                                          }
                                                            if(tmpRS != null){
                                                                tmpRS.beforeFirst();
                                                              while(tmpRS.next()){
                                                                  String csidnoS = StringUtil.scrub(tmpRS.getString("scsidno"));
                                                                  if(csidnoS.equals(psidnoS)){
                                                                      String corS = StringUtil.scrub(tmpRS.getString("sccor"));
                                                                      String cgdS = StringUtil.scrub(tmpRS.getString("scgrade"));
                                                                       if(!cgdS.equals("")&&cgdS.length()<2){cgdS = "0"+cgdS;}

                                                                       boolean stcodeokBool = true; //allows in best case
                                                                      // With no state code filter, a course is kept only
                                                                      // if its local code plus padded grade is a key of
                                                                      // voccoursesHM sent back from getAllGridData. With a
                                                                      // filter, the query has already limited cocorcode,
                                                                      // and no map check is made.
                                                                      if(stcodeS.equals("")){
                                                                          //not searching by code, look the course up in the vocational courses
                                                                          String cocorcodeS = StringUtil.scrub(tmpRS.getString("cocorcode"));
                                                                          if(voccoursesHM != null && voccoursesHM.containsKey(corS+cgdS)){
                                                                              //do nothing
                                                                          }else{
                                                                              //course is bad
                                                                              // do not allow
                                                                              stcodeokBool = false;
                                                                          }
                                                                      }

                                                                      if(stcodeokBool){
                                                                          //continue
                                                                          String cschS = StringUtil.scrub(tmpRS.getString("scschool"));
                                                                          // Only sections at the student's own school are
                                                                          // listed, even when no school filter was given.
                                                                          if(cschS.equals(pschS)){
                                                                              String sectS = StringUtil.scrub(tmpRS.getString("scsec"));
                                                                              Vector cdV = new Vector(1,1);
                                                                              cdV.addElement(sectS);
                                                                              cdV.addElement(corS);
                                                                              cdV.addElement(cgdS);
                                                                              schedsV.addElement(cdV);
                                                                              cdV = null;
                                                                          }
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                      }//for each rsI
                                                  }catch(Exception getsinfo){
                                                      getsinfo.printStackTrace();
                                                  }

                                                  // Produces one output row per matched section. A
                                                  // roster student with no matching section still gets
                                                  // one row, with blank section, course and grade.
                                                  if(schedsV != null && schedsV.size()>0){
                                                      //output data not null
                                                          for(int cdsI=0;cdsI<schedsV.size();cdsI++){
                                                              Vector cV = new Vector(1,1);
                                                              cV.addElement(nameS);
                                                              cV.addElement(psidnoS);
                                                              cV.addElement(pgdS);
                                                              cV.addElement(pethS);
                                                              cV.addElement(pgenderS);
                                                              cV.addElement(pedateS);
                                                              cV.addElement(pldateS);
                                                                          //section data
                                                                              Vector ctV = (Vector)schedsV.elementAt(cdsI);
                                                                              String psectS = StringUtil.scrub(ctV.elementAt(0).toString());
                                                                              String pcorS = StringUtil.scrub(ctV.elementAt(1).toString());
                                                                              String pcgdS = StringUtil.scrub(ctV.elementAt(2).toString());
                                                              cV.addElement(psectS);
                                                              cV.addElement(pcorS);
                                                              cV.addElement(pcgdS);

                                                              infoV.addElement((Vector)cV.clone());
                                                              cV = null;
                                                          }
                                                  }else{
                                                      //store what data you found
                                                      Vector cV = new Vector(1,1);

                                                              cV.addElement(nameS);
                                                              cV.addElement(psidnoS);
                                                              cV.addElement(pgdS);
                                                              cV.addElement(pethS);
                                                              cV.addElement(pgenderS);
                                                              cV.addElement(pedateS);
                                                              cV.addElement(pldateS);
                                                                  //section data
                                                                     //add empty fields
                                                             cV.addElement("");
                                                             cV.addElement("");
                                                             cV.addElement("");

                                                                      infoV.addElement((Vector)cV.clone());
                                                                      cV = null;
                                                  }
                            }
                        }
                 }//end while
                       if(infoV == null){
                           infoV = new Vector(1,1);
                       }
                  if(infoV.isEmpty()){
                    //nothing found
                  }else{
                    try{
                         //get district name
                           distnameS = distS;
                          try{
                              String dselS = "select spname from sponsor where spyear=? and spdistrict=? and spschool='700'";
                              PreparedStatement dPS = dlink.prepareStatement(dselS,false);
                              dPS.setString(1,schoolYearS);
                              dPS.setString(2,distS);
                              ResultSet dRS = dPS.executeQuery();
                              if(dRS != null){
                                  if(dRS.first()){
                                      distnameS = StringUtil.scrub(dRS.getString("spname"));
                                  }
                              }
                              dRS = null;
                          }catch(Exception e){
                              e.printStackTrace();
                          }
                             studcntS = "";
                             try{
                                 // studcntS counts output rows, not distinct students, so a
                                 // student listed with three sections adds three.
                                 studcntS = StringUtil.scrub(String.valueOf(infoV.size()));
                             }catch(Exception getcnt){
                                 getcnt.printStackTrace();
                             }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                 }//end if else answer from stuinfo

            }catch(Exception e){
                // Any failure while reading inputs or running the student queries is logged under
                // the user's name. The four-slot rows then carry the message, with the count and
                // district name as they stood.
                e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scVocationalEducationMFPCountsLogic", "Error in the showStudents() method.");
					miscLogFile.logStackTrace(SA.getUserName(), "scVocationalEducationMFPCountsLogic", e.getMessage(), e.getStackTrace());
                              Vector errV = new Vector(1,1);
                                  errV.addElement("Problem found while generating the MFP Vocational Count data:  "+e.getMessage());
                                          errV.addElement(reportdataPD);
                                          errV.addElement(studcntS);
                                          errV.addElement(distnameS);
                              stuPD.set_ROWS((Vector)errV.clone());
                              errV = null;
                      return stuPD;
            }
            try{
                //clean up
                stuPS = null;
                stuRS = null;
                codePS = null;
                codeRS = null;
                changecodePS = null;
                changecodeRS = null;

                // The collected rows become reportdataPD's rows. The first slot is set to an empty
                // string to mark success, and the count and district name follow it.
                reportdataPD.set_ROWS((Vector)infoV.clone());
                Vector dataV = new Vector(1,1);
                    dataV.addElement(""); //no error
                    dataV.addElement(reportdataPD);//data
                    dataV.addElement(studcntS);
                    dataV.addElement(distnameS);
                  stuPD.set_ROWS((Vector)dataV.clone());
                  //clean up
                dataV = null;
            }catch(Exception e){
                e.printStackTrace();
            }
            return stuPD;
        }
}
