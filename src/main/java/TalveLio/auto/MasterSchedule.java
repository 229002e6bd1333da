/*
 * Holds one school's automatically built master schedule in memory and answers which sections can
 * still take a student. The constructor must run its steps in order: it sets the country, gives
 * each teacher a numeric code, and loads resourceauto rows into per-course lists in mschedHM. It
 * then numbers the locks and computes each record's period group (gp) and numeric hash code, which
 * read the locks and teacher codes already set. Callers then ask getSections or getSections2 for
 * sections filtered by grade, term, teacher, team and seat load, sorted by load. They report
 * placements back through incrementCount, which changes the shared gp counts that later queries
 * read.
 */
package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scMastSchedUtility;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * One instance serves one scheduling run. Seat counts in the stored records change as students are
 * placed, so what getSections returns depends on the incrementCount calls made before it.
 */
public class MasterSchedule {

    /**
     * Maps a course name to a Vector of mschedRecord, one entry per stored section or term copy.
     * getRecords and getMSchedRecord read it. addMasterScheduleRecord and setMSchedRecord replace
     * the Vector with a clone on every write.
     */
    HashMap mschedHM = new HashMap();
    private Vector records = new Vector(1,1);
    private mschedRecord mschedrec = null;
    /**
     * Seats above a section's max that an overload may fill. With max 25 an overload is accepted
     * while the count is below 29, and allSectionsFull treats a count of 29 as full.
     */
    private int MAX_OVER = 4;
    /**
     * Timing totals are updated only by getSections_ and printed by outputAverageExecutionTime.
     */
    private long totalExecutionTime = 0L;
    private int totalExecutions = 0;
    private int[][] index = new int[26][256];
    private int[] counter = new int[26];
    private char SAME_SEM_CODE = 'B';
    /**
     * Maps a trimmed teacher name to a zero-padded code string built by buildTeacherHash.
     * generateHashCode embeds that code in each record's hash code.
     */
    private Hashtable teacherHash_ = null;
    /**
     * Last number handed out by generateNumericLocks. Because it is a field, another run of the
     * numbering would continue from this value instead of restarting at 1.
     */
    private int lockCounter = 0;
    /**
     * Filled by compileSingletonList with the records of courses that have exactly one stored
     * offering.
     */
    private Vector singletons_ = new Vector();
    /**
     * Country code that picks grade rules. gradeIsOk, getSections2_ and generateHashCode branch on
     * "US" and "TH", and setCountry falls back to "US" for blank input.
     */
    private String countryS = "US";

    /**
     * Builds an empty schedule with no records, no teacher codes and country "US". Records can
     * then be added with addMasterScheduleRecord.
     */
    public MasterSchedule(){}

    // this constructor will construct the master schedule
    public MasterSchedule(String district, String school, String year, boolean seperateTerms, Courses coursesSet,
            Switches switches, PCLDataLink dlink, secAdd SA, boolean DEBUG,
            boolean isModified_, String whoranS, String whenranS, scCreateAutoResourceDBase rb, String originS, String incountryS){

        // Any failure is printed and swallowed, so the object keeps whatever was built up to that
        // point instead of the constructor throwing.
        try{
        //set default country
        try{
            incountryS = StringUtil.scrub(incountryS);
            // The country must be set before the teacher codes and the load, because the grade
            // lookups that follow read getCountry.
            setCountry(incountryS);
        }catch(Exception c){
            c.printStackTrace();
        }

        whoranS = StringUtil.scrub(whoranS);
        whenranS = StringUtil.scrub(whenranS);
        scMastSchedUtility msUtil = new scMastSchedUtility();
        // Teacher codes come first because generateHashCode looks up each record's teacher in
        // teacherHash_. A teacher missing from the table makes that lookup throw, and the record
        // keeps hash code 0 and gp 0.
        buildTeacherHash(school, district, year, dlink, DEBUG, whoranS, whenranS, rb, originS);

        // <editor-fold defaultstate="collapsed" desc=" create HashMap which will contain needed values ">
        HashMap lHM = new HashMap();
        // lHM passes the run parameters to load, which reads them back by these exact key strings.
        // A renamed key here makes load read null.
        lHM.put("year", year);
        lHM.put("district", district);
        lHM.put("school",school);
        lHM.put("msUtil", msUtil);
        lHM.put("secAdd", SA);
        lHM.put("seperateTerms", seperateTerms);
        lHM.put("Courses", coursesSet);
        lHM.put("whoran", whoranS);
        lHM.put("whenran", whenranS);
        lHM.put("origin", originS);
        // </editor-fold>

        load(lHM, dlink, DEBUG, rb);
        // Runs after load because it walks the lock strings collected while loading and rewrites
        // each record's lock as a two-digit counter.
        generateNumericLocks();
        // Runs after lock numbering so the numeric lock becomes part of each code. It also sets
        // each record's gp, which every seat-load check reads.
        generateAllHashCodes(DEBUG, switches, isModified_, SA, coursesSet);

        // Runs last, over the fully loaded map.
        compileSingletonList();
        }catch(Exception e){e.printStackTrace();}

    } // end of MasterSchedule

    /*
     * getSections is used to get a vector of resources
     *
     * @params -
     *           recourse - the course to find resources for
     *           stuGrade - the student's grade
     *           semester_ - the semester that is working on
     *           team - the team the student belongs to
     *           strict - will do an exact grade match when "true"
     *           tea - the teacher if the student has request one
     *           DEBUG - set to true if any trace is to be setn to the console
     *           allowTeacherReqBool - to allow teacher requests
     *           schedByTeamBool - to let the teams override
     *           allowOverLoadsBool - to allow the master schedule to overload
     *           allowOverForLocksOrSeq_ - to allow overloads due to locks
     *           SA - the security object
     *           matchOnStuGradeBool - to use the student's grade
     *           courseGdS - the course's grade level
     *
     * @return  a ResourceSet object
     */
    public ResourceSet getSections(String recourse, String stuGrade, int semester_, String team,
        boolean strict, String tea, boolean DEBUG, boolean allowTeacherReqBool, boolean schedByTeamBool,
        boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, boolean matchOnStuGradeBool, String courseGdS){

        // Wraps the filtered, load-sorted Vector from getSections_ in a ResourceSet.
        return new ResourceSet(
            getSections_(recourse, stuGrade, semester_, team, strict, tea, DEBUG,
                allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, courseGdS)
        );
    }

    /*
     * getSections_ is used to get a vector of resources
     *
     * @params -
     *           recourse - the course to find resources for
     *           stuGrade - the student's grade
     *           semester_ - the semester that is working on
     *           team - the team the student belongs to
     *           strict - will do an exact grade match when "true"
     *           tea - the teacher if the student has request one
     *           DEBUG - set to true if any trace is to be setn to the console
     *           allowTeacherReqBool - to allow teacher requests
     *           schedByTeamBool - to let the teams override
     *           allowOverLoadsBool - to allow the master schedule to overload
     *           allowOverForLocksOrSeq_ - to allow overloads due to locks
     *           SA - the security object
     *           matchOnStuGradeBool - to use the student's grade
     *           courseGdS - the course's grade level
     *
     * @return  a Vector of mschedRecord objects
     */
    private Vector getSections_(String recourse, String stuGrade, int semester_, String team,
        boolean strict, String tea, boolean DEBUG, boolean allowTeacherReqBool, boolean schedByTeamBool,
        boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, boolean matchOnStuGradeBool, String courseGdS){
    
      // result stays empty if anything below throws, because the outer catch swallows the
      // exception.
      Vector result = new Vector();
      try{
          recourse  =  StringUtil.scrub(recourse );
          team  =  StringUtil.scrub(team );
          tea  =  StringUtil.scrub( tea);

          long l1 = System.currentTimeMillis();
          // getRecords returns an empty Vector for an unknown course, so the loop does not run and
          // an empty result is returned.
          int size = getRecords(recourse).size();
          if(DEBUG) System.out.println("getSections_:" + recourse + ":" + stuGrade);
          if(DEBUG) System.out.println("MasterSchedule:size="+size);
          for (int i=0; i<size;i++) {
            mschedRecord m = this.getMSchedRecord(i, recourse);
            if(m != null){
              boolean isInSemester = false;
              boolean isProperGrade = false;

              String course = m.getCourse();
              course = StringUtil.scrub(course);
              String semester = m.getSemester();
              semester = StringUtil.scrub(semester);
              String semester2 = m.getSemester2();
              semester2 = StringUtil.scrub(semester2);
              String semester3 = m.getSemester3();
              semester3 = StringUtil.scrub(semester3);
              String semester4 = m.getSemester4();
              semester4 = StringUtil.scrub(semester4);
              // When matchOnStuGradeBool is false, the course grade courseGdS is compared with the
              // section's grade instead of the student's grade. gradeIsOk then requires the two to
              // be equal.
              String usegdS = stuGrade;
              if(!matchOnStuGradeBool){
                 usegdS = courseGdS;
              }
              isProperGrade = gradeIsOk(usegdS, m.getGrade(), strict, matchOnStuGradeBool);
              if(DEBUG) System.out.println("ProperGrade? "+isProperGrade);
              // A section with state code "500098" passes the grade check whatever its grade.
              if(m.getStateCode() != null && m.getStateCode().trim().equals( "500098")) isProperGrade = true;

              // With teacher requests allowed, a section is skipped only when both the section and
              // the request name a teacher and the names differ, ignoring case. A blank on either
              // side lets the section through.
              if(allowTeacherReqBool &&
                  (m.getTeacher() != null && m.getTeacher().trim().length() != 0)
                  && (tea != null && tea.trim().length() != 0 && !tea.trim().equalsIgnoreCase(m.getTeacher().trim()))) continue;
              if(schedByTeamBool){
                  String recTeam = m.getTeam();
                  recTeam = StringUtil.scrub(recTeam);
                  // Under team scheduling, a section with a blank team is open to every student. A
                  // section with a team is skipped unless that team equals the student's team,
                  // ignoring case.
                  if(recTeam.trim().length() != 0 && !team.equalsIgnoreCase(recTeam)) continue;
              }
              // semester_ picks which term flag must be "Y". -1 accepts every term, and any value
              // outside -1 to 4 rejects the section.
              switch(semester_){
                  case -1:
                    isInSemester = true;
                    break;
                  case 1:
                      if (semester.equalsIgnoreCase("Y")) isInSemester = true;
                      break;
                  case 2:
                      if (semester2.equalsIgnoreCase("Y")) isInSemester = true;
                      break;
                  case 3:
                      if (semester3.equalsIgnoreCase("Y")) isInSemester = true;
                      break;
                  case 4:
                      if (semester4.equalsIgnoreCase("Y")) isInSemester = true;
                      break;
                  default:
                      isInSemester = false;
              }
              if(DEBUG) System.out.println("InSemester? "+isInSemester);

              int max = m.getMax();
              if(DEBUG) System.out.println("Max? "+m.getMax() + " GP? "+m.get_gp() + " CP? "+m.getPeriod());
              if(DEBUG) System.out.println("<" + recourse + "> GP Counts: "+m.getGp1()+" "+m.getGp2()+" "+m.getGp3()+" "+m.getGp4());
              // The seat test reads the count of the section's own gp. A section passes when count
              // < max, or when an overload flag is set and count < max + MAX_OVER. With max 25 and
              // MAX_OVER 4, a count of 25 fails without a flag and passes with one, and 29 fails
              // either way. Sections with gp 0 or 5 skip the test.
              switch (m.get_gp()) {
                case 1:
                    // For a course whose cosemesters is "2", a gp 1 section runs through two
                    // terms, so the same seat test must also pass on its gp 2 count.
                    if ((m.getGp1() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                        ((m.getGp1() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_))) &&
                        (!(m.getCourseRecord().getCosemesters() != null && m.getCourseRecord().getCosemesters().equals( "2"))
                            || ((m.getGp2() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                                ((m.getGp2() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_)))))){
                        ;
                    }else continue;
                   break;
                case 2:
                    if ((m.getGp2() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                        ((m.getGp2() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_)))){
                        ;
                    }else continue;
                    break;
                case 3:
                    // The same paired check applies here: a two-semester gp 3 section must also
                    // have room in gp 4.
                    if ((m.getGp3() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                        ((m.getGp3() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_))) &&
                        (!(m.getCourseRecord().getCosemesters() != null && m.getCourseRecord().getCosemesters().equals( "2"))
                            || ((m.getGp4() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                                ((m.getGp4() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_)))))){
                        ;
                    }else continue;
                   break;
                case 4:
                    if ((m.getGp4() < max || allowOverLoadsBool || allowOverForLocksOrSeq_) &&
                        ((m.getGp4() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq_)))){
                        ;
                    }else continue;
                    break;
                case 0: case 5: default:
              }
              if(DEBUG) System.out.println("-------------------------------");
              if(DEBUG) System.out.println(recourse +":"+ isInSemester +" "+ isProperGrade);
              // Both the term and the grade must pass. Teacher, team and seat failures have
              // already skipped the record through continue.
              if (isInSemester && isProperGrade) {
                result.add(m);
              }
            } // end of if
          } // end of for
          // sortByLoad empties the Vector it is given and returns a new one, so result must be
          // reassigned.
          result = sortByLoad(result);
          // The team sort moves sections with a team ahead of sections without one and keeps the
          // load order inside each group.
          try{
              //sort by team if necessary
              if(schedByTeamBool) result = sortByTeamDescending(result);
          }catch(Exception e){e.printStackTrace();}

          long l2 = System.currentTimeMillis();
          // Time is added only when the method gets here without an exception.
          this.totalExecutionTime += l2 - l1;
          this.totalExecutions++;
      }catch(Exception e){e.printStackTrace();}
      return result;
    }

    /*
     * getSections2 is used to get a vector of resources
     *
     * @params -
     *           rec - the schedule period record holding the course
     *           stuGrade - the student's grade
     *           semester_ - the course's semester
     *           team - the team the student belongs to
     *           half - the half year
     *           tea - the teacher if the student has request one
     *           allowTeacherReqBool - to allow teacher requests
     *           schedByTeamBool - to let the teams override
     *           DEBUG - set to true if any trace is to be setn to the console
     *           allowOverLoadsBool - to allow the master schedule to overload
     *           allowOverForLocksOrSeq - to allow overloads due to locks
     *           SA - the security object
     *           Courses_ - the courses file set
     *           matchOnStuGradeBool - to use the student's grade
     *
     * @return  a ResourceSet object
     */
    public ResourceSet getSections2(Schedule.SchedprdRecord rec, String stuGrade, int semester_, String team, int half,
            String tea, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean DEBUG, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq, secAdd SA, Courses Courses_, boolean matchOnStuGradeBool){
        // Wraps the Vector from getSections2_ in a ResourceSet. For half 2 the Vector holds copies
        // carrying the shifted hash code.
        Vector v = getSections2_(rec, stuGrade, semester_, team, half,
                tea,allowTeacherReqBool, schedByTeamBool, DEBUG, allowOverLoadsBool, allowOverForLocksOrSeq, SA, Courses_, matchOnStuGradeBool);
        ResourceSet rs = new ResourceSet(v);
        return rs;
    }

    /*
     * getSections2_ is used to get a vector of resources
     *
     * @params -
     *           rec - the schedule period record holding the course
     *           stuGrade - the student's grade
     *           semester_ - the course's semester
     *           team - the team the student belongs to
     *           half - the half year
     *           tea - the teacher if the student has request one
     *           allowTeacherReqBool - to allow teacher requests
     *           schedByTeamBool - to let the teams override
     *           DEBUG - set to true if any trace is to be setn to the console
     *           allowOverLoadsBool - to allow the master schedule to overload
     *           allowOverForLocksOrSeq - to allow overloads due to locks
     *           SA - the security object
     *           Courses_ - the courses file set
     *           matchOnStuGradeBool - to use the student's grade
     *
     * @return  a Vector of mschedRecord objects
     */
    public Vector getSections2_(Schedule.SchedprdRecord rec, String stuGrade, int semester_, String team, int half,
        String tea, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean DEBUG, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq, secAdd SA, Courses Courses_, boolean matchOnStuGradeBool){

        Vector result = new Vector();
        try{
        // The course is trimmed but not scrubbed, so a null course throws and the method returns
        // an empty Vector.
        String recourse = rec.getCourse();
        //remove any white space from course string
        recourse = recourse.trim();
        stuGrade = StringUtil.scrub(stuGrade);
        team = StringUtil.scrub(team);
        tea = StringUtil.scrub( tea);
        int size = getRecords(recourse).size();

        //get course
        HashMap cHM = new HashMap();
        cHM.put("secAdd", SA);

        //get the lowest high school grade level in order to use the
        //correct grade level when scheduling
        int lowhsgradeI = 8;
        // The defaults 8 and 9 stay in use when the country lookup fails. Otherwise
        // truelowhsgradeI becomes the country's lowest high-school grade and lowhsgradeI the grade
        // before it, except for "TH", where the two stay equal.
        int truelowhsgradeI = 9;
        //get the grade level used as the low level before going to the high school level
        scSchedMaintUtility sutil = new scSchedMaintUtility();

        // cgdsHM maps a two-digit grade key to a Vector whose first element is the grade used in
        // master-schedule records for that grade.
        HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);

        try{
            String lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
            sutil = null;
            if(!lowgradeS.equals("")){
              truelowhsgradeI = Integer.parseInt(lowgradeS);
              lowhsgradeI = truelowhsgradeI;
              //get the high school level before this one
              if(!getCountry().equals("TH")) lowhsgradeI--;
            }
        }catch(Exception c){
          c.printStackTrace();
        }

        String lowhsgradeS = String.valueOf(lowhsgradeI);
        // Pads to two digits, so 8 becomes "08". The compareTo against stuGrade below is lexical,
        // and "08" sorts before "10" only when both strings have two digits.
        if(lowhsgradeS.length()<2) lowhsgradeS = "0" + lowhsgradeS;
        // "-2" remains the grade to match if reading rec's grade throws. The map lookup for "-2"
        // then fails too, so sections must carry grade "-2" to match.
        String schedcorGdS = "-2";

        //now get the sponsor grade level of the grade to search on, for schedcor
        try{
           schedcorGdS = StringUtil.scrub(rec.getGrade());
        }catch(Exception s){s.printStackTrace();}
        try{
          String tmpgdS = schedcorGdS;
          // A one-digit grade such as "9" becomes "09" to match the map's keys. A grade the map
          // lacks throws, is caught, and leaves the scrubbed, unpadded grade in schedcorGdS.
          if(!tmpgdS.equals("") && tmpgdS.length()<2) tmpgdS = "0" + tmpgdS;
          schedcorGdS = (String)((Vector)cgdsHM.get(tmpgdS)).elementAt(0);
        }catch(Exception srch){srch.printStackTrace();}
        sutil = null;
        cgdsHM = null;

          for (int i=0; i<size;i++) {
              mschedRecord m = this.getMSchedRecord(i, recourse);
              //make sure the course still exists as a sponsor stays the same but a course
              //could change
              if(m != null && m.getCourse().trim().equalsIgnoreCase(recourse)){
                  boolean isInSemester = false;
                  boolean isProperGrade = false;

                  String course = m.getCourse();
                  String semester = m.getSemester();
                  String semester2 = m.getSemester2();
                  String semester3 = m.getSemester3();
                  String semester4 = m.getSemester4();

                  course = StringUtil.scrub(course);
                  semester = StringUtil.scrub(semester);
                  semester2 = StringUtil.scrub(semester2);
                  semester3 = StringUtil.scrub(semester3);
                  semester4 = StringUtil.scrub(semester4);

                  try{
                      // With student-grade matching, a student grade below lowhsgradeS needs the
                      // section's exact grade. At or above it, both the student grade and the
                      // section grade must be at least lowhsgradeI. With lowhsgradeI 8, student
                      // "07" needs a "07" section, and student "10" fits any section graded 8 or
                      // higher. Without student matching, the section grade must equal
                      // schedcorGdS.
                      if(matchOnStuGradeBool){
                        int compare = stuGrade.compareTo(lowhsgradeS);
                        if(compare < 0){
                          if(stuGrade.equalsIgnoreCase(m.getGrade().trim())){
                            isProperGrade = true;
                          }
                        }else{
                          if(Integer.parseInt(stuGrade) > (lowhsgradeI-1) && Integer.parseInt(m.getGrade()) > (lowhsgradeI-1)){
                            isProperGrade = true;
                          }
                        }
                      }else{
                        if(m.getGrade().equals(schedcorGdS)) isProperGrade = true;
                      }
                  }catch(Exception g){g.printStackTrace();}

                  if(allowTeacherReqBool &&
                      (m.getTeacher() != null && m.getTeacher().trim().length() != 0)
                      && (tea != null && tea.trim().length() != 0 && !tea.trim().equalsIgnoreCase(m.getTeacher().trim()))) continue;
                  if(schedByTeamBool){
                      String recTeam = m.getTeam();
                      recTeam = StringUtil.scrub(recTeam);
                      if(recTeam != null && recTeam.trim().length() != 0 && (team != null && !team.trim().equalsIgnoreCase(recTeam.trim()))) continue;
                  }

                  // The catalog lookup uses the section's own course and grade. crsRecord may be
                  // null, and the paired-term check below is then skipped.
                  cHM.put("cocorlocal", m.getCourse());
                  cHM.put("cogdfrom", m.getGrade());
                  Courses.crsRecord crsRecord = Courses_.getCourse(cHM, m.getSchool());

                  switch(semester_){
                      case -1:
                        isInSemester = true;
                        break;
                      case 1:
                          if (semester.equalsIgnoreCase("Y")) isInSemester = true;
                          break;
                      case 2:
                          if (semester2.equalsIgnoreCase("Y")) isInSemester = true;
                          break;
                      case 3:
                          if (semester3.equalsIgnoreCase("Y")) isInSemester = true;
                          break;
                      case 4:
                          if (semester4.equalsIgnoreCase("Y")) isInSemester = true;
                          break;
                      default:
                          isInSemester = false;
                  }

                  int max = m.getMax();
                  int use = 0;
                  // For the second half, the seat test looks one group ahead. A gp 1 section is
                  // checked against gp 2 counts, gp 3 against gp 4, and a gp 4 section becomes 5
                  // and skips the test.
                  if(half == 2){
                    use = m.get_gp() + 1;
                  }else use = m.get_gp();
                  if(DEBUG) System.out.println("<" + recourse + "> GP Counts: "+m.getGp1()+" "+m.getGp2()+" "+m.getGp3()+" "+m.getGp4());
                  switch (use) {
                    case 1:
                        // The paired check applies only when the course is two-semester and the
                        // schedule record's half-year code is blank.
                        if ((m.getGp1() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                            ((m.getGp1() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq))) &&
                            (!(crsRecord != null && crsRecord.getCosemesters() != null && crsRecord.getCosemesters().equalsIgnoreCase( "2") && rec.getHalfyear().trim().length() == 0) || //the schedpd file has to have no half year code
                                ((m.getGp2() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                                    ((m.getGp2() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq)))))){
                            ;
                        }else{continue;}
                       break;
                    case 2:
                        if ((m.getGp2() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                            ((m.getGp2() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq)))){
                            ;
                        }else{continue;}
                        break;
                    case 3:
                        if ((m.getGp3() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                            ((m.getGp3() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq))) &&
                            (!(crsRecord != null && crsRecord.getCosemesters() != null && crsRecord.getCosemesters().equalsIgnoreCase( "2") && rec.getHalfyear().trim().length() == 0) || //the schedpd file has to have no half year code
                                ((m.getGp4() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                                    ((m.getGp4() < (max + MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq)))))){
                            ;
                        }else{continue;}
                       break;
                    case 4:
                        if ((m.getGp4() < max || allowOverLoadsBool || allowOverForLocksOrSeq) &&
                            ((m.getGp4() < (max + this.MAX_OVER) || (!allowOverLoadsBool && !allowOverForLocksOrSeq)))){
                            ;
                        }else{continue;}
                        break;
                    case 0: case 5: default:
                  }

                  if (isInSemester && isProperGrade) {
                    // Half 0 or 1 returns the stored record itself, so count changes made on it
                    // show in the map. Half 2 returns a copy instead.
                    if (half == 0 || half == 1) {
                        result.add(m);
                    } else if (half == 2) {
                        // The copy does not carry m's hash code or gp, so temp starts with 0 for
                        // both. The sum below therefore becomes m's code plus 1000000: code
                        // 1100301 turns into 2100301. incrementCount and getRecordForHashcode undo
                        // this shift for half-year 2.
                        mschedRecord temp = copyMSRecord(m);
                        try{
                         //increase the hash code value to mark the second half
                         temp.setHashCode((temp.getHashCode() + m.getHashCode()) + 1000000);
                         result.add(temp);
                        }catch(Exception e){e.printStackTrace();}
                    }
                  }
              } // end of if
          } // end of for
          result = sortByLoad(result);

          try{
              //sort by team if necessary
              if(schedByTeamBool) result = sortByTeamDescending(result);
          }catch(Exception e){e.printStackTrace();}

        }catch(Exception e){e.printStackTrace();}
        return result;
    }

    /*
     *incrementCount adds the amount to the section's count
     *for the given semester, never going below zero
     */
    public void incrementCount(String resection, int semester,
        int amount, String recourse) {
        try {
            // A blank or null section returns at once without changing any count.
            if (resection == null || resection.trim().length()==0) return;

            // Finds the first record in the course's list with that section name. When term copies
            // share a section name, only the first one is changed.
            mschedRecord record = this.getSections(resection, recourse);
            if (record == null) {
                System.err.println("Section: "+resection+" not found! ");
                return;
            }

            switch (semester) {
                case 1:
                    record.setGp1(record.getGp1()+ amount);
                    // Counts are clamped at zero, so removing 3 from a count of 1 leaves 0.
                    if(record.getGp1()<0) record.setGp1(0);
                    break;
                case 2:
                    record.setGp2(record.getGp2()+ amount);
                    if(record.getGp2()<0) record.setGp2(0);
                    break;
                case 3:
                    record.setGp3(record.getGp3()+ amount);
                    if(record.getGp3()<0) record.setGp3(0);
                    break;
                case 4:
                    record.setGp4(record.getGp4()+ amount);
                    if(record.getGp4()<0) record.setGp4(0);
                    break;
                // Semester 0, 5 or any other value changes nothing.
                case 5:
                case 0:
                default:
            }
          }catch(Exception e){e.printStackTrace();}
    }

    public void incrementCount(int hashCode, String resection,
        int semester, int amount, int halfyear, boolean DEBUG, String recourse) {
        try {
            resection = StringUtil.scrub(resection);
            if (resection.length()==0) return;
            if(recourse == null) recourse = "";
            recourse = recourse.trim();
            // Second-half callers pass the shifted code from getSections2_, so 1000000 is
            // subtracted to find the stored record. 2100301 becomes 1100301.
            hashCode = (halfyear == 2) ? hashCode - 1000000 : hashCode;
            mschedRecord record = this.getSectionsByHash(hashCode, resection, recourse);
            if (record == null) {
                if(DEBUG) System.out.println("Section: "+resection+" not found! ");
                return;
            }
            // Unlike the other overload, this one does not clamp counts at zero, so a negative
            // amount can push a count below zero.
            switch (semester) {
                case 1:
                      record.setGp1(record.getGp1() + amount);
                      break;
                case 2:
                      record.setGp2(record.getGp2() + amount);
                      break;
                case 3:
                      record.setGp3(record.getGp3() + amount);
                      break;
                case 4:
                      record.setGp4(record.getGp4() + amount);
                      break;
                case 5:
                case 0:
                default:
            }
          }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Returns the first record in the course's list whose trimmed section matches ignoring case
     * and whose hash code is equal, or null when none matches.
     */
    public mschedRecord getSectionsByHash(int hashCode, String resection, String recourse){
      try{
        resection = StringUtil.scrub( resection);
        if(recourse == null) recourse = "";
        recourse = recourse.trim();

        int size = getRecords(recourse).size();
        for (int i=0; i<size;i++) {
            mschedRecord result = this.getMSchedRecord(i, recourse);
            if(result != null){
              if(result.getSection().trim().equalsIgnoreCase(resection) &&
                  result.getHashCode() == hashCode) return result;
            }
        }
        return null;
      }catch(Exception e){e.printStackTrace();return null;}
    }

    /**
     * Returns the first record whose trimmed section matches ignoring case. recourse is scrubbed
     * by getRecords, and null comes back when nothing matches or a lookup throws.
     */
    public mschedRecord getSections(String resection, String recourse) {
        try{
          resection = StringUtil.scrub( resection);
          int size = getRecords(recourse).size();
          for (int i=0; i<size;i++) {
              mschedRecord result = this.getMSchedRecord(i, recourse);
              if(result != null){
                if(result.getSection().trim().equalsIgnoreCase(resection)) return result;
              }
          }
          return null;
        }catch(Exception e){e.printStackTrace();return null;}
    }


    public void serialize() {
    }

    public void deserialize(){
    }

    /*
     * load is used to load the master schedule resources in to
     * memory as objects
     *
     * @params -
     *           inHM - is a HashMap that holds
     *                  secAdd - a security object
     *                  Courses - the courses file set
     *                  seperateTerms - whether to separate terms into sub sections
     *                  msUtil - a master schedule utility object
     *                  school - the school that is being worked with
     *                  district - the district selected by the administrator
     *                  year - the year that is being worked with
     *                  whoran, whenran, origin - identify the scheduling run
     *           dlink - is a PCLDataLink variable
     *           DEBUG - set to true if any trace is to be setn to the console
     *           rb - scCreateAutoResourceDBase object
     */
    private void load(HashMap inHM, PCLDataLink dlink, boolean DEBUG, scCreateAutoResourceDBase rb){
      try{
        int[] counter = new int[26];

        //get secAdd
        secAdd SA = (secAdd)inHM.get("secAdd");
        try {
          //get Courses
          Courses coursesSet = (Courses) inHM.get("Courses");
          //get seperateTerms
          boolean seperateTerms = Boolean.parseBoolean( inHM.get("seperateTerms").toString());
          //get msUtil
          scMastSchedUtility msUtil = null;
          msUtil = (scMastSchedUtility)inHM.get("msUtil");
          //get district, school, and year
          String district = StringUtil.scrub( (String)inHM.get("district"));
          String school = StringUtil.scrub( (String)inHM.get("school"));
          String year = StringUtil.scrub( (String)inHM.get("year"));
          String whoranS = StringUtil.scrub( (String)inHM.get("whoran"));
          String whenranS = StringUtil.scrub( (String)inHM.get("whenran"));
          String originS = StringUtil.scrub( (String)inHM.get("origin"));

          // Rows graded 88 or 99 are left out. Every value placed inside quotes goes through
          // quoteLiteral first.
          String sql = "Select * from resourceauto where " +
                "redistrict = \'" + quoteLiteral(district) + "\' and " +
                "reschool = \'" + quoteLiteral(school) + "\' and " +
                "reyear = \'" + quoteLiteral(year) + "\' " +
                "and rewhoran=\'"+quoteLiteral(whoranS)+"\' and retimeran=\'"+quoteLiteral(whenranS)+"\' " +
                "and regrade not in (\'88\',\'99\') " ;
          try{
            if(rb == null){
              try{
                rb = new scCreateAutoResourceDBase();
              }catch(Exception r){r.printStackTrace();}
            }
            // rb is used only to append the origin filter. If it cannot be built, the exception is
            // caught and the query runs without that filter.
            sql += rb.addOriginFilter(originS);
            rb = null;
          }catch(Exception rs){rs.printStackTrace();}
          sql += "order by recourse, resection";
          if(DEBUG) System.out.println("***********************************************************");
          if(DEBUG) System.out.println("MasterSchedule load() ::: QUERY TO GET RESOURCEAUTO 'sql':  "+sql);
          if(DEBUG) System.out.println("***********************************************************");

          ResultSet rs = dlink.executeQuery(sql, false);

          //get number of records
          rs.last();
          // The row count comes from moving the cursor to the last row and back before the first
          // row, so the result set must allow backward movement.
          int size = rs.getRow();
          rs.beforeFirst();

          if (DEBUG) System.out.println("MasterSchedule --> number of records:  " + size);
          mschedRecord rec = null;
          int reccntrI = 0;
          while (rs.next()) {
              reccntrI++;
              if (DEBUG) System.out.println("MasterSchedule --> storing master schedule record number: "+reccntrI);
              rec = new mschedRecord();
              try{
                // <editor-fold defaultstate="collapsed" desc=" get the record ">
                //try to get crsRec
                HashMap cHM = new HashMap();
                Courses.crsRecord crsRec = null;
                cHM.put("cocorlocal", StringUtil.scrub(rs.getString("recourse")));
                cHM.put("cogdfrom", StringUtil.scrub(rs.getString("regrade")));
                cHM.put("secAdd", SA);
                // The catalog lookup uses the row's course, grade and school. With a null crsRec,
                // loadSingleRecord fetches the state code and credit another way.
                crsRec = coursesSet.getCourse(cHM, StringUtil.scrub( rs.getString("reschool")));
                cHM = null;
              
                rec.loadSingleRecord(rs, dlink, false, crsRec);
                rec.setCourseRecord(crsRec);
              } catch (Exception e) {
                e.printStackTrace();
                // A row that fails part way is still split and stored below, with whatever fields
                // were set before the failure.
                if(SA != null){
                  miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.load", e.getMessage() + ".  Problem loading a master schedule record into memory.",
                    e.getStackTrace());
                }
              }
              // </editor-fold>
              
              // <editor-fold defaultstate="collapsed" desc=" seperate 'term's into different classes ">
              if(seperateTerms){
                // <editor-fold defaultstate="collapsed" desc=" determine any 'terms' to seperate on ">
                try{
                  // determineSubSections fills rec.subSections with per-term copies and returns
                  // the record in row 0 and the Courses set in row 1.
                  HashMap dHM = new HashMap();
                  dHM.put("mschedRecord", rec);
                  dHM.put("Courses", coursesSet);
                  dHM.put("secAdd", SA);
                  PamsData dPD = determineSubSections(dHM);
                
                  dHM = null;
                  if(dPD != null){
                      try{
                          rec = (mschedRecord)dPD.get_ROWS().elementAt(0);
                          coursesSet = (Courses)dPD.get_ROWS().elementAt(1);
                      }catch(Exception s){
                        s.printStackTrace();
                        if(SA != null){
                          miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.load", s.getMessage() + ".  Problem getting the values returned after determining subsections.",
                            s.getStackTrace());
                        }
                      }
                  }                
                  dPD = null;
                }catch(Exception e){
                  e.printStackTrace();
                  if(SA != null){
                    miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.load", e.getMessage() + ".  Problem separating the 'terms' for the master schedule record.",
                      e.getStackTrace());
                  }
                }
                // </editor-fold>
              }else{
                // Without term separation the record becomes its own only subsection, so the loop
                // below stores it unchanged.
                rec.addSubSection(rec.getMasterScheduleRecord());
              }
              // </editor-fold>

              //add lock to all locks
              String lock = rec.getLocks();
              // allLocks collects each distinct lock string, including "" for records without
              // locks. generateNumericLocks later skips the blank entry.
              if(lock == null) lock = "";
              if(!this.allLocks.contains(lock)) this.addLockValue(lock);
              int size2 = rec.subSections.size();
              if(DEBUG)  System.out.println("<MS LOOKING>" + "size2:" + size2);
              try{
                if(DEBUG)  System.out.println("<MS LOOKING>" + rec.getCourse()+":"+rec.getSection()+":"+rec.getCredit());
              }catch(Exception c){System.out.println("<ERROR>NO COURSE FILE FOUND:" + rec.getCourse());}
              // Only subsections are stored in mschedHM. A record whose course is not in the
              // catalog, or whose term flags fit no split, ends with no subsections and is not
              // stored at all.
              for(int h = 0; h < size2; h++){
                mschedRecord rec2 = (mschedRecord)rec.subSections.get(h);
                if(DEBUG)  System.out.println("<MS ADDING>" + rec2.getCourse()+":"+rec2.getSection());
                this.addMasterScheduleRecord(rec2, rec2.getCourse());
              }
          } // end of while
        }catch(Exception j){
          j.printStackTrace();
          if(SA != null){
            miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.load", j.getMessage() + ".  Problem found while attempting to load the master schedule.",
              j.getStackTrace());
          }
        }
      }catch(Exception a){a.printStackTrace();}
    } // end of load

    /*
     * determineSubSections will determine the sub sections that the course has
     *
     * @params - inHM is a HashMap that holds also contains
     *                  mschedRecord - the record being processed
     *                  Courses - the courses file set
     *                  secAdd - a security object
     *
     * @return - a PamsData object
     */
    private PamsData determineSubSections(HashMap inHM){
        //setup PamsData to return values
        PamsData rPD = new PamsData();

        try{
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("mschedRecord");
        headV.addElement("Courses");

        //set defaults
        secAdd SA = null;
        mschedRecord rec = null;
        Courses coursesSet = null;

        try {
          //get needed parameters
          SA = (secAdd)inHM.get("secAdd");
          rec = (mschedRecord)inHM.get("mschedRecord");
          coursesSet = (Courses)inHM.get("Courses");

          //get crsRec
          String course = rec.getCourse();
          String grade = rec.getGrade();
          course = StringUtil.scrub(course);
          grade = StringUtil.scrub(grade);
          HashMap cHM = new HashMap();
          Courses.crsRecord crsRec = null;
          cHM.put("cocorlocal", course);
          cHM.put("cogdfrom", grade);
          cHM.put("secAdd", SA);
          crsRec = coursesSet.getCourse(cHM, rec.getSchool());
          // With no catalog record, the record is returned unsplit and without subsections, so
          // load stores nothing for it.
          if(crsRec == null){
            try{
              dataV.addElement(rec);
              dataV.addElement(coursesSet);
              //set data rows
              rPD.set_ROWS((Vector)dataV.clone());
              return rPD;
            }catch(Exception crs){
              crs.printStackTrace();
              if(SA != null){
                miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.determineSubSections", crs.getMessage() + ".  Problem storing the return information.",
                 crs.getStackTrace());
              }
              return rPD;
            }
          }

          // <editor-fold defaultstate="collapsed" desc=" if year long, then break into two classes ">
          if ((crsRec.getCosemesters() != null && crsRec.getCosemesters().equalsIgnoreCase( "2"))) {
            // Two-semester courses split into one copy for terms 1–2 and one for terms 3–4. Flags
            // Y,Y,Y,Y give two copies, Y,Y,N,N give one, and Y,N,Y,N give none.
            if(rec.getSemester() != null && rec.getSemester().equalsIgnoreCase( "Y") &&
               rec.getSemester2() != null && rec.getSemester2().equalsIgnoreCase( "Y")){
              // create 1st subsection
              mschedRecord temp = copyMSRecord(rec);
              temp.setSemester("Y");
              temp.setSemester2( "Y");
              temp.setSemester3( "N");
              temp.setSemester4( "N");
              //add crsRec to course
              temp.setCourseRecord(crsRec);
              rec.addSubSection(temp);
            }

            if(rec.getSemester3() != null && rec.getSemester3().equalsIgnoreCase( "Y") &&
               rec.getSemester4() != null && rec.getSemester4().equalsIgnoreCase( "Y")){
              //create 2nd subsection
              mschedRecord temp = copyMSRecord(rec);
              temp.setSemester("N");
              temp.setSemester2( "N");
              temp.setSemester3( "Y");
              temp.setSemester4( "Y");
              //add crsRec to course
              temp.setCourseRecord(crsRec);
              rec.addSubSection(temp);
            }
          }else if (crsRec.getCosemesters() != null && crsRec.getCosemesters().equalsIgnoreCase( "1")){
            // One-semester courses get one single-term copy for each term flagged "Y", so flags
            // Y,N,Y,N give two copies.
            if (rec.getSemester() != null && rec.getSemester().equalsIgnoreCase( "Y")){
                mschedRecord temp = copyMSRecord(rec);
                temp.setSemester("Y");
                temp.setSemester2( "N");
                temp.setSemester3( "N");
                temp.setSemester4( "N");
                //add crsRec to course
                temp.setCourseRecord(crsRec);
                rec.addSubSection(temp);
            }
            if (rec.getSemester2() != null && rec.getSemester2().equalsIgnoreCase( "Y")){
                mschedRecord temp = copyMSRecord(rec);
                temp.setSemester("N");
                temp.setSemester2( "Y");
                temp.setSemester3( "N");
                temp.setSemester4( "N");
                //add crsRec to course
                temp.setCourseRecord(crsRec);
                rec.addSubSection(temp);
            }
            if (rec.getSemester3() != null && rec.getSemester3().equalsIgnoreCase( "Y")){
                mschedRecord temp = copyMSRecord(rec);
                temp.setSemester("N");
                temp.setSemester2( "N");
                temp.setSemester3( "Y");
                temp.setSemester4( "N");
                //add crsRec to course
                temp.setCourseRecord(crsRec);
                rec.addSubSection(temp);
            }
            if (rec.getSemester4() != null && rec.getSemester4().equalsIgnoreCase( "Y")){
                mschedRecord temp = copyMSRecord(rec);
                temp.setSemester("N");
                temp.setSemester2( "N");
                temp.setSemester3( "N");
                temp.setSemester4( "Y");
                //add crsRec to course
                temp.setCourseRecord(crsRec);
                rec.addSubSection(temp);
            }
          }else{
            // Any other course length keeps the record as its own only subsection.
            rec.addSubSection(rec.getMasterScheduleRecord());
          }
          // </editor-fold>

          //add crsRec to course
          if(rec != null) rec.setCourseRecord(crsRec);

        } catch (Exception e) {
          e.printStackTrace();
          if(SA != null){
            miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.determineSubSections", e.getMessage() + ".  Problem determining sub sections for a section.",
             e.getStackTrace());
          }
        }

        // Also reached after a caught failure, so the returned record may be only partly split.
        try{
          //add headers to Vector
          rPD.set_HEADER((Vector)headV.clone());

          //add data (i.e. mschedRecord and Courses) to data Vector
          dataV.addElement(rec);
          dataV.addElement(coursesSet);
          //set data rows
          rPD.set_ROWS((Vector)dataV.clone());
        }catch(Exception y){y.printStackTrace();}
        //make null
        headV = null;
        dataV = null;
      }catch(Exception x){x.printStackTrace();}
      return rPD;
    }

    /*
     * getLockCodes used to get the locks
     *
     * @param course - the course being locked
     */
    public Vector getLockCodes(String course){
        // Adds one entry for each matching record, keeping blanks and duplicates. After
        // construction the entries are the two-digit numbers set by generateNumericLocks.
        Vector v = new Vector();
        try{
          course = StringUtil.scrub(course);
          int size = getRecords(course).size();
          for(int i=0;i<size;i++){
              mschedRecord m = getMSchedRecord(i, course);
              if(m != null){
                String course2 = m.getCourse();
                course2 = StringUtil.scrub(course2);
                String locks = m.getLocks();
                locks = StringUtil.scrub(locks);
                if(course2.equalsIgnoreCase(course)) v.add(locks);
              }
          }
        }catch(Exception e){e.printStackTrace();}
        return v;
    }

    /*
    * getLockCodesNumber used to get the locks numbers
    *
    * @param course - the course being locked
    */
    public Vector getLockCodesNumber(String course){
        // Same as getLockCodes, except that blank locks are left out.
        Vector v = new Vector();
        try{
          course = StringUtil.scrub(course);
          int size = getRecords(course).size();
          for(int i=0; i<size;i++){
            mschedRecord m = getMSchedRecord(i, course);
            if(m != null){
                String course2 = m.getCourse();
                course2 = StringUtil.scrub(course2);
                String locks = m.getLocks();
                locks = StringUtil.scrub(locks);
                if(course.equalsIgnoreCase(course2) && locks.length() > 0) v.add(locks);
            }
          }
        }catch(Exception e){e.printStackTrace();}
        return v;
    }

    /**
     * Walks course names from the catalog, not from mschedHM, so schedule records for a course
     * absent from the catalog keep hash code 0 and gp 0.
     */
    private void generateAllHashCodes(boolean DEBUG, Switches switches, boolean isModified_, secAdd SA, Courses coursesSet){
       try{
         Vector coursesV = coursesSet.getRecords();
         Vector usedV = new Vector(1,1);
         for(int c = 0; c < coursesV.size(); c++){
           Courses.crsRecord crec = (Courses.crsRecord)coursesV.elementAt(c);
           String cnameS = StringUtil.scrub(crec.getCocorlocal());
           // A course listed under several grades appears more than once in the catalog. usedV
           // makes sure its schedule records are coded only once.
           if(!usedV.contains(cnameS)){
             usedV.addElement(cnameS);
             int size = getRecords(cnameS).size();
             for (int i = 0; i < size; i++) {
                 mschedRecord rec = getMSchedRecord(i, cnameS);
                 if (rec != null) {
                   generateHashCode(rec, DEBUG, switches, isModified_, SA, coursesSet);
                 }
             }
           }
         }
         usedV = null;
       }catch(Exception a){a.printStackTrace();}
    }

    /*
     * generateHashCode creates an unique identifier for the
     * class
     *
     * @params -
     *           rec - the master schedule class
     *           DEBUG - set to true if any trace is to be setn to the console
     *           switches_ - the switch file set
     *           isModified_ - the result of the comparison as to whether
     *                         a 4 or 2 period school is being worked with
     *           SA - a security object
     *           coursesSet - the courses file set
     */
    private void generateHashCode(mschedRecord rec, boolean DEBUG, Switches switches_, boolean isModified_, secAdd SA, Courses coursesSet){
        try {
            //get the highest high school grade level and the pre-k grade level
            scSchedMaintUtility sutil = null;
            // Fallbacks are 12 for the highest high-school grade and -1 for pre-K, used when the
            // country lookups fail.
            int highhsgdplus1I = 13;
            int highhsgdI = 12;
            int prekI = -1;
            try{
              sutil = new scSchedMaintUtility();
              highhsgdI = Integer.parseInt(sutil.getCountryHShighgrade(getCountry()).get_ROWS().elementAt(0).toString().trim());
              //one past the highest high school level
              highhsgdplus1I = highhsgdI + 1;
              //get the grade level assigned to pre-k
              prekI = Integer.parseInt(sutil.getCountryPrekgrade(getCountry()).get_ROWS().elementAt(0).toString().trim());
              sutil = null;
            }catch(Exception e){
                  e.printStackTrace();
            }

            //add value for subject
            int gp = 0;
            //pd and pcode is used because a teacher can teach the same subject
            //but, it is different course number
            int pd = 0;
            // Periods go through parseInt, so a blank or non-numeric period counts as 0.
            pd = parseInt( rec.getPeriod());
            //add secondary values for this class
            String grade = rec.getGrade();
            if(DEBUG) System.out.println("Current Grade: " + grade);
            int iGrade = parseInt( grade);

            //check to ensure pre-k is assigned to a grade level or not
            boolean isprekBool = false;
            // In "US" a pre-K grade is moved to one past the highest high-school grade. In other
            // countries it stays, and isprekBool tells the schedule-type lookup instead.
            if(getCountry().equals("US")){
                iGrade = (iGrade == prekI) ? highhsgdplus1I : iGrade;
            }else{
                if(iGrade == prekI) isprekBool = true;
            }
            if(DEBUG) System.out.println("Current iGrade: " + iGrade);

            // Grades above that are clamped to the highest high-school grade. With the fallbacks,
            // grade 14 becomes 12.
            if(iGrade>highhsgdplus1I) iGrade = highhsgdI;
            int numSems = 0;
            String schedType = switches_.getSchedtype(iGrade, isprekBool);
            if(schedType == null){
              try{
                String str = "Could not find a schedtype for grade: " + grade + ".\n";
                str += "This look up was for class: " + rec.getCourse() + " section: " + rec.getSection() + "\n";
                str += "teacher: " + rec.getTeacher() + ".\n";
                str += "Please Check your master schedule for this record\n and ensure it has the correct grade level.";
                if(DEBUG) System.out.println(str);
              }catch(Exception rerr){
                rerr.printStackTrace();
              }
              // The fallback "9" is not "4", so numSems then depends only on isModified_.
              schedType = "9";
            }

            // numSems is 4 for schedule type "4" or a modified school, and 2 otherwise. It only
            // picks the branch below.
            if(schedType.equals("4")){
              numSems = 4;
            }else{
              if(isModified_){
                numSems = 4;
              }else{
                numSems = 2;
              }
            }
            if(isModified_) numSems = 4;

            //get crsRec
            HashMap cHM = new HashMap();
            cHM.put("cocorlocal", rec.getCourse());
            cHM.put("cogdfrom", grade);
            cHM.put("secAdd", SA);
            Courses.crsRecord courseRec = coursesSet.getCourse(cHM, rec.getSchool());
            try{
              if(DEBUG) System.out.println("<CS LOOKING>"  + courseRec.getCocorlocal()+":"+ " GD: " + courseRec.getCogdfrom() + ": " + "CD: " + courseRec.getCocredit());
            }catch(Exception c){System.out.println("<ERROR>Could not find course file for " + rec.getCourse() + " GD " + rec.getGrade());}
            try{
              if(courseRec == null) {
                if(DEBUG) System.out.println(rec.getCourse() + " does not exist in the Course Catalog.");
               return;
              }
            }catch(Exception r){
              r.printStackTrace();if(courseRec == null) return;
            }

            String semS = courseRec.getCosemesters();
            semS = StringUtil.scrub( semS);
            // Blank cosemesters becomes "0", which matches no branch below and leaves gp 0.
            if(semS.equals( "")) semS = "0";
            String courseLength = "" + semS;
            try{
              if(courseLength.trim().length() == 0){
                float cred = parseFloat(courseRec.getCocredit());
                if(cred == 0.5){
                  courseLength = "1";
                }else if(cred == 1){
                  courseLength = "2";
                }
              }
            }catch(Exception e){e.printStackTrace();}
            try {
                // A 1-term course takes the first term flagged Y, giving gp 1 to 4. A 2-term
                // course takes gp 1 if term 1 is Y, otherwise gp 3 if term 3 is Y, and a 4-term
                // course takes gp 1. In a two-semester school, a 1-term course uses gp 1 or 2 and
                // a 2-term course uses gp 1.
                if(isModified_){
                  //this school is 4-period with a modified schedule
                  //only 1 period classes are created, and 1 periods
                  //can only be assigned to one semester
                  if(courseLength.equals("1")){
                    //is a 1 period class
                    if(rec.getSemester() != null && rec.getSemester().equals("Y")){
                      gp = 1;
                    }else if(rec.getSemester2() != null && rec.getSemester2().equals("Y")){
                      gp = 2;
                    }else if(rec.getSemester3() != null && rec.getSemester3().equals("Y")){
                      gp = 3;
                    }else if(rec.getSemester4() != null && rec.getSemester4().equals("Y")){
                      gp = 4;
                    }
                  }else if(courseLength.equals("2")){
                    //semester length is 2 periods
                    if(rec.getSemester() != null && rec.getSemester().equals("Y")){
                      gp = 1;
                    }else if(rec.getSemester3() != null && rec.getSemester3().equals("Y")){
                      gp = 3;
                    }
                  }else if(courseLength.equals("4")){
                    //a year long course
                    gp = 1;
                  }
                }else{
                  if(numSems == 4){
                    //this school is 4-period but does not have a modified schedule
                    if(courseLength.equals("1")){
                      //is a 1 period class
                      if(rec.getSemester() != null && rec.getSemester().equals("Y")){
                        gp = 1;
                      }else if(rec.getSemester2() != null && rec.getSemester2().equals("Y")){
                        gp = 2;
                      }else if(rec.getSemester3() != null && rec.getSemester3().equals("Y")){
                        gp = 3;
                      }else if(rec.getSemester4() != null && rec.getSemester4().equals("Y")){
                        gp = 4;
                      }
                    }else if(courseLength.equals("2")){
                      //semester length is 2 periods
                      if(rec.getSemester() != null && rec.getSemester().equals("Y")){
                        gp = 1;
                      }else if(rec.getSemester3() != null && rec.getSemester3().equals("Y")){
                        gp = 3;
                      }
                    }else if(courseLength.equals("4")){
                      //a year long course
                      gp = 1;
                    }
                  }else{
                    //this is an even period 2-sem school
                    if(courseLength.equals("1")){
                      //is a 1 period class
                      if((rec.getSemester()!= null && //make sure this classes's semester is not null
                          rec.getSemester().equals("Y"))){ //and it has to be 'Y'
                        gp = 1;
                      }else if(rec.getSemester2() != null && rec.getSemester2().equals("Y")){
                        gp = 2;
                      }
                    }else if(courseLength.equals("2")){
                      //is a double period class
                      gp = 1;
                    }
                  }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            String locks = "";
            try{
              locks = StringUtil.scrub(rec.getLocks());
            }catch(Exception e){e.printStackTrace();}
            // Blank locks become "00", so every code ends in two lock digits.
            if(locks == null || locks.length()==0) locks = "00";

            // A teacher absent from teacherHash_ makes get return null and toString throw. The
            // catch below then leaves the record's code and gp unchanged.
            String teaCode = getteacherHash_().get(rec.getTeacher().trim()).toString();
            //the code is the digits of these values joined together:
            // gp  pd  teaCode  locks
            int code = parseInt(gp + "" + pd + "" + teaCode + locks);

            if(DEBUG) {
                try{
                String o1S = rec.getSemester();
                String o2S = rec.getSemester2();
                String o3S = rec.getSemester3();
                String o4S = rec.getSemester4();
                o1S = StringUtil.scrub(o1S);
                o2S = StringUtil.scrub(o2S);
                o3S = StringUtil.scrub(o3S);
                o4S = StringUtil.scrub(o4S);
                System.out.println(truncate(rec.getCourse(),15)+"  -  "+
                                   truncate(rec.getTeacher(),15)+"  -  "+
                                   "Sem1: "+o1S+"  -  "+
                                   "Sem2: "+o2S+"  -  "+
                                   "Sem3: "+o3S+"  -  "+
                                   "Sem4: "+o4S+"  -  "+
                                   "PD: "+rec.getPeriod()+"  -  "+
                                   "Code: "+code
                                  );
                }catch(Exception e){e.printStackTrace();}
            }
            // Code and gp are set only here at the end, so a failure anywhere earlier leaves both
            // unchanged.
            rec.setHashCode(code);
            rec.set_gp(gp);
        }catch(Exception e){
          e.printStackTrace();
          if(SA != null){
            miscLogFile.logStackTrace(SA.getUserName(), "MasterSchedule.generateHashCode", e.getMessage() + ".  Problem generating the hash code.",
             e.getStackTrace());
          }
        }
    }

    /*
     * sort any vector's contents in ascending order of the given gp's load
     */
    public Vector sort(Vector vec_, int gp){
        // Works on a clone, so vec_ is not changed. Each pass picks the record with the smallest
        // count for the given gp, and because the test is <=, a tie goes to the later record.
        Vector result = new Vector();
        try{
          Vector vec = (Vector)vec_.clone();
          mschedRecord srch = null;
          while(vec.size() > 0){
              int size = vec.size();
              int lowest = 9999;
              for(int i =0; i<size;i++){
                  mschedRecord m = (mschedRecord)vec.get(i);
                  switch(gp){
                    case 1:
                        if(m.getGp1()<=lowest) {srch = m; lowest = m.getGp1();}
                        break;
                    case 2:
                        if(m.getGp2()<=lowest) {srch = m; lowest = m.getGp2();}
                        break;
                    case 3:
                        if(m.getGp3()<=lowest) {srch = m; lowest = m.getGp3();}
                        break;
                    case 4:
                        if(m.getGp4()<=lowest) {srch = m; lowest = m.getGp4();}
                        break;
                    case 0: case 5: default: srch = null;
                  }
              }
              result.add(srch);
              vec.remove(srch);
          }
        }catch(Exception e){e.printStackTrace();}
        return result;
    }

    public void output(Vector v){
        try{
        int size = v.size();
        for(int i =0; i<size; i++){
            mschedRecord m = (mschedRecord)v.get(i);
            System.out.println(m.getCourse() + "1:" + m.getGp1() + "  2:" + m.getGp2() +
                "  3:" + m.getGp3() + "  4:" + m.getGp4());
        }
        }catch(Exception ee){ee.printStackTrace();}
    }

    /*
     * sortByLoad is used to get the sections into order of load
     *
     * @param Vector - a vector to sort
     *
     * @return Vector - the vector of sections sorted
     */
    public Vector sortByLoad(Vector v){
        // Removes records from v, which is empty afterwards. Each pass takes the first record with
        // the smallest load for its own gp, so ties keep their input order: loads 5,2,2 come out
        // as the second, the third, then the first. If no load is below 999, the first remaining
        // record is taken.
        Vector newVec = new Vector();
        try{
          int size = v.size();
          while(v.size()>0){
              int lowestIndex = 0;
              int lowest = 999;
              int load = 0;
              //find lowest
              for(int i = 0; i < size; i++){
                mschedRecord rec = (mschedRecord)v.get(i);
                //get current resource's GP
                if(rec.get_gp() == 1){
                    load = rec.getGp1();
                }else if(rec.get_gp() == 2){
                  load = rec.getGp2();
                }else if(rec.get_gp() == 3){
                  load = rec.getGp3();
                }else if(rec.get_gp() == 4){
                  load = rec.getGp4();
                }
                //check GP to see if it is lower than the last one
                if(load<lowest){
                    //if so, then make this one the lowest
                    lowest = load;
                    lowestIndex = i;
                }
              }

              newVec.add(v.remove(lowestIndex));
              size--;
          }
        }catch(Exception e){e.printStackTrace();}
        return newVec;
    }

    /**
     * Returns v itself when it is empty. Otherwise it returns a new Vector with team sections
     * first and teamless ones after, each group in its original order.
     */
    public Vector sortByTeamDescending(Vector v) throws Exception {
      Vector newVec = v;
      try{
          Vector noteamV = new Vector(1,1); //put master schedule records without teams here
          Vector teamsV = new Vector(1,1); // put master schedule records that do have teams here

          for(int i = 0; i < v.size(); i++){
            mschedRecord rec = (mschedRecord)v.get(i);

            String teamS = StringUtil.scrub(rec.getTeam());
            if(!teamS.equals( "")){
              teamsV.addElement(rec); //the record has a team, thus put into teams vector
            }else{
              noteamV.addElement(rec); //the team is empty, thus put into noteam vector
            }
          }
          //reset the return vector
          //have check in place to ensure records are not lost during the process!
          if(teamsV.size()>0 || noteamV.size()>0){
            newVec = new Vector(1,1);
            if(teamsV.size()>0){
              // LinkedHashSet keeps the first occurrence order and drops any record that equals
              // one already added.
              Collection postinfoC = new LinkedHashSet(teamsV);
              newVec.addAll(postinfoC);
              postinfoC = null;
            }
            if(noteamV.size()>0){
              Collection postinfoC = new LinkedHashSet(noteamV);
              newVec.addAll(postinfoC);
              postinfoC = null;
            }
          }
          noteamV = null;
          teamsV = null;
        }catch(Exception e){e.printStackTrace();}
        return newVec;
    }

    private void buildTeacherHash(String sch, String distS, String yearS, PCLDataLink dlink,
        boolean DEBUG, String whoranS, String whenranS, scCreateAutoResourceDBase rb, String originS){
      try{  
        // Rebuilding replaces any table set earlier through setteacherHash_.
        this.teacherHash_ = new Hashtable();
        long l1 = System.currentTimeMillis();
        int counter = 0;
        String code = "0";
        if(rb == null){
          try{
            rb = new scCreateAutoResourceDBase();
          }catch(Exception r){r.printStackTrace();}
        }

        //get teacher names
        String sql = "select distinct reteacher from resourceauto where " +
              "reschool = \'"+quoteLiteral(sch)+"\' and reyear = \'"+quoteLiteral(yearS)+"\' " +
              "and redistrict=\'"+quoteLiteral(distS)+"\' " +
              "and rewhoran=\'"+quoteLiteral(whoranS)+"\' and retimeran=\'"+quoteLiteral(whenranS)+"\' ";
        sql += rb.addOriginFilter(originS);
        sql += "order by reteacher";
        ResultSet rs = null;
        try{
            if(DEBUG) System.out.println("***********************************************************");
            if(DEBUG) System.out.println("MasterSchedule load() ::: QUERY TO GET RESOURCEAUTO 'sql':  "+sql);
            if(DEBUG) System.out.println("***********************************************************");
            rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            while(rs.next()){
              String tea = StringUtil.scrub( rs.getString("reteacher"));
              code = "0";
              // Teachers are numbered in name order from 0: the first gets "000", the tenth "009"
              // and the eleventh "010". From the thousandth on, the code stays "0".
              if(counter<10){code = "00" + counter;}
              else if(counter<100){code = "0" + counter;}
              else if(counter<1000){code = "" + counter;}
              teacherHash_.put(tea.trim(), code);
              counter++;
              if(DEBUG) System.out.println("code - "+code + "    teacher - "+tea);
            }
            rs.close();
        }catch(Exception e1){e1.printStackTrace();}

        long l2 = System.currentTimeMillis();
        if(DEBUG) System.out.println("build teacher hash: " + sch + " - " + (l2-l1) + " ms ");
    }catch(Exception hshr){hshr.printStackTrace();}
    }

    /*
     * get a pointer to the resource that shares the same hashkey
     * expecting a course and a halfyear
     *
     */
    public mschedRecord getRecordForHashcode(int code, String cor, int halfyear){
       // Among records of the course whose code plus addend equals code, returns the one with the
       // smallest load for its gp. Returns null when none match, and a record with load 9999 or
       // more is never picked.
       mschedRecord leastRec = null;
       try{
         cor = StringUtil.scrub(cor);
         int size = getRecords(cor).size();
         int least = 9999;
         // Second-half codes carry the 1000000 shift from getSections2_, so stored codes are
         // shifted the same way before comparing.
         int addend = (halfyear == 2) ? 1000000 : 0;
         for(int i=0; i<size;i++){
            mschedRecord rec = this.getMSchedRecord(i, cor);
            if(rec != null && ((rec.getHashCode() + addend) == code) && (rec.getCourse()!=null &&
                rec.getCourse().trim().equalsIgnoreCase(cor))){
              //found record, now get its load in regards to its 'gp'
              int load = 0;
              switch(rec.get_gp()){
                case 1: load = rec.getGp1(); break;
                case 2: load = rec.getGp2(); break;
                case 3: load = rec.getGp3(); break;
                case 4: load = rec.getGp4(); break;
              }
              if(load<least){
                least = load;
                leastRec = rec;
              }
            }
         }

       }catch(Exception e){e.printStackTrace();}
       return leastRec;
    }

    /*
     * create the counter for the master schedule
     * this is done to assign the lock codes
     */
    private void generateNumericLocks(){
      try{
        // Groups records by scrubbed lock string so that every record sharing a lock gets the same
        // number, even across courses.
        HashMap mschedLocksHM = new HashMap();
        try{
          for(Iterator mIT = this.mschedHM.keySet().iterator(); mIT.hasNext(); ){
            String coursenameS = mIT.next().toString();
            if(coursenameS == null) coursenameS = "";
            coursenameS = coursenameS.trim();
            int size2 = getRecords(coursenameS).size();
            for(int j=0; j<size2; j++){
              mschedRecord rec = getMSchedRecord(j, coursenameS);
              if(rec != null){
                String mlock =  StringUtil.scrub(rec.getLocks());
                if(!mlock.equals( "")){
                  Vector locksV = new Vector(1,1);
                  if(mschedLocksHM.containsKey(mlock)){locksV = (Vector)mschedLocksHM.get(mlock);}
                  locksV.addElement(rec);
                  mschedLocksHM.put(mlock,(Vector)locksV.clone());
                  locksV = null;
                }
              }
            }
          }
        }catch(Exception tmp){tmp.printStackTrace();}

        int size1 = allLocks.size();
        for(int i=0; i<size1; i++){
            String lock = allLocks.get(i).toString();
            lock = StringUtil.scrub(lock);
            if(lock.trim().length()==0) continue;
            // Numbers follow allLocks order, which is the order locks were first seen while
            // loading. Every non-blank entry uses up a number, even one that no record holds.
            lockCounter++;
            if(mschedLocksHM.containsKey(lock)){
              Vector locksV = (Vector)mschedLocksHM.get(lock);
              for(int l = 0; l < locksV.size(); l++){
                mschedRecord rec = (mschedRecord)locksV.elementAt(l);
                if(rec != null){
                    // Numbers below 10 get a leading zero, so the third lock becomes "03". From
                    // 100 on, the lock has three digits, which lengthens the hash codes built from
                    // it.
                    if(lockCounter<10){
                      rec.setLocks("0"+lockCounter);
                    }else{
                      rec.setLocks(""+lockCounter);
                    }
                    this.setMSchedRecord(rec);
                }
              }
            }
        }
      }catch(Exception e){e.printStackTrace();}
    }

    /*
     * allSectionsFull returns true if it is, else false.
     * MAX_OVER is included in the check.
     */
    public boolean allSectionsFull(String cor, int crsgdI, boolean matchOnStuGradeBool){
       // Returns false at the first section whose own-gp count is below max + MAX_OVER. Returns
       // true only if at least one section passed the grade filter and all of them are full.
       // Sections with gp outside 1 to 4 count as full.
       boolean atLeastOne = false;
       try{
         cor = StringUtil.scrub( cor);
         int size = getRecords(cor).size();
         mschedRecord leastRec = null;
         for(int i=0; i<size; i++){
           mschedRecord rec = this.getMSchedRecord(i, cor);
           if(rec != null){
             try{
               // crsgdI of -2 or less turns the grade filter off. A grade check that throws lets
               // the section be counted.
               if(crsgdI > -2 && !gradeIsOk(String.valueOf(crsgdI), rec.getGrade(), matchOnStuGradeBool)) continue;
             }catch(Exception gs){gs.printStackTrace();}
             atLeastOne = true;
             switch(rec.get_gp()){
               case 1:
                  if(rec.getGp1()<(rec.getMax()+this.MAX_OVER)) return false;
                  break;
               case 2:
                  if(rec.getGp2()<(rec.getMax()+this.MAX_OVER)) return false;
                  break;
               case 3:
                  if(rec.getGp3()<(rec.getMax()+this.MAX_OVER)) return false;
                  break;
               case 4:
                  if(rec.getGp4()<(rec.getMax()+this.MAX_OVER)) return false;
                  break;
             }
           }
         }
       }catch(Exception e){e.printStackTrace();}
       return atLeastOne;
    }

    /*
     * allSectionsFull returns true if it is, else false.
     * MAX_OVER is included in the check.
     */
    public boolean allSectionsFull(String cor, String team){
       // Same fullness test, filtered by team and exact course instead of by grade.
       boolean atLeastOne = false;
       try{
         cor = StringUtil.scrub(cor);
         team = StringUtil.scrub(team);
         int size = getRecords(cor).size();
         mschedRecord leastRec = null;
         for(int i=0; i<size; i++){
           mschedRecord rec = this.getMSchedRecord(i, cor);
           if(rec != null){
              String reteam = rec.getTeam();
              reteam = StringUtil.scrub(reteam);
              // A blank team on either side matches any team. Otherwise the scrubbed teams must be
              // equal, with case counting.
              if((team.length() == 0 || reteam.length() == 0 || team.equals(reteam)) && rec.getCourse().trim().equalsIgnoreCase(cor)){
                 atLeastOne = true;
                 switch(rec.get_gp()){
                   case 1:
                      if(rec.getGp1()<(rec.getMax()+this.MAX_OVER)) return false;
                      break;
                   case 2:
                      if(rec.getGp2()<(rec.getMax()+this.MAX_OVER)) return false;
                      break;
                   case 3:
                      if(rec.getGp3()<(rec.getMax()+this.MAX_OVER)) return false;
                      break;
                   case 4:
                      if(rec.getGp4()<(rec.getMax()+this.MAX_OVER)) return false;
                      break;
                 }
              }
           }
         }
       }catch(Exception e){e.printStackTrace();}
       return atLeastOne;
    }

    //not implemented; always returns null
    public mschedRecord getSingletonConflict(String corlocal){
      return null;
    }

    /*
     * countOfferings is used to get the count of offerings the
     * course is scheduled to receive.
     */
    public int countOfferings(String corlocal, String grade, boolean matchOnStuGradeBool){
        // Counts records of the course whose grade passes the non-strict gradeIsOk.
        int counter = 0;
        try{
          corlocal = StringUtil.scrub(corlocal);
          int size = getRecords(corlocal).size();
          mschedRecord leastRec = null;
          for(int i=0; i<size; i++){
            mschedRecord rec = this.getMSchedRecord(i, corlocal);
            //make sure record exists, is the same course and has a matching grade
            if(rec != null){
              String regrade = rec.getGrade();
              if((rec.getCourse().trim().equalsIgnoreCase(corlocal) && gradeIsOk(grade, regrade, matchOnStuGradeBool)))
                  counter++;
            }
          }
        }catch(Exception e){e.printStackTrace();}
        return counter;
    }

    /**
     * Counts every stored record of the course, so each term copy made while loading counts as a
     * separate offering.
     */
    public int countOfferings(String corlocal){
       int counter = 0;
       try{
         corlocal = StringUtil.scrub(corlocal);
         int size = getRecords(corlocal).size();
         for(int i=0; i<size; i++){
           mschedRecord rec = this.getMSchedRecord(i, corlocal);
           //make sure record exists and it is the same course
           if(rec != null && rec.getCourse().trim().equalsIgnoreCase(corlocal.trim())){
              counter++;
           }
         }
       }catch(Exception e){e.printStackTrace();}
       return counter;
    }

    /*
     * countOfferings is used to get the count of offerings the
     * course is scheduled to receive.
     */
    public int countOfferings(String corlocal, String gradeS, String team, boolean matchOnStuGradeBool){
        // Combines the team rule of allSectionsFull with the grade rule of the first
        // countOfferings.
        int counter = 0;
        try{
          corlocal = StringUtil.scrub(corlocal);
          gradeS = StringUtil.scrub(gradeS);
          team = StringUtil.scrub(team);
          int size = getRecords(corlocal).size();
          mschedRecord leastRec = null;
          for(int i=0; i<size; i++){
            mschedRecord rec = this.getMSchedRecord(i, corlocal);
            //make sure record exists, the team fits, it is the same course and the grade matches
            if(rec != null){
              String regrade = rec.getGrade();
              regrade = StringUtil.scrub(regrade);
              String reteam = rec.getTeam();
              reteam = StringUtil.scrub(reteam);
              if((team.length() == 0 || reteam.length() == 0 || team.equals(reteam)) && (rec.getCourse().trim().equalsIgnoreCase(corlocal) && gradeIsOk(gradeS, regrade, matchOnStuGradeBool)))
                  counter++;
            }
          }
        }catch(Exception e){e.printStackTrace();}
        return counter;
    }

    /*
     * gradeIsOk will compare the two grades to see if they match
     *
     * @params -
     *           stuGrade - the student's grade
     *           corGrade - the course's grade
     *           matchOnStuGradeBool - to use the student's grade
     *
     * @return - true if the match, else false
     */
    public boolean gradeIsOk(String stuGrade, String corGrade, boolean matchOnStuGradeBool){
        // Non-strict form of the check below.
        return gradeIsOk(stuGrade, corGrade, false, matchOnStuGradeBool);
    }

    /*
     * gradeIsOk will compare the two grades to see if they match
     *
     * @params -
     *           compGrade - the grade to compare with
     *           corGrade - the course's grade
     *           strict - when set to true only an extract match will work
     *           matchOnStuGradeBool - to use the student's grade
     *
     * @return - true if the match, else false
     */
    public boolean gradeIsOk(String compGrade, String corGrade, boolean strict, boolean matchOnStuGradeBool){
      // The country lookups run again on every call. With the US defaults (true low grade 9, grade
      // before it 8), student 10 fits any course 9 or higher, and student 9 fits 9 or higher (8 or
      // higher when strict). Student 8 fits 8 or 9-plus (only 8 when strict), and student 7 fits
      // only 7. Non-numeric grades count as 0.
      try{
        //get the low high school value
         int lowhsgradeI = 8;
         int truelowhsgradeI = 9;
         try{
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
            String lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
            sutil = null;
            cgdsHM = null;
            if(!lowgradeS.equals("")){
              truelowhsgradeI = Integer.parseInt(lowgradeS);
              lowhsgradeI = truelowhsgradeI;
              //get the high school level before this one
              if(!getCountry().equals("TH")){
                lowhsgradeI--;
              }
            }
         }catch(Exception e){e.printStackTrace();}  
        //get the compare values as numbers
        int compGradeI = parseInt(compGrade);
        int iCorGrade = parseInt(corGrade);
        // Without student-grade matching, the two grades must simply be equal as numbers.
        if(matchOnStuGradeBool){
          if(compGradeI != truelowhsgradeI){
            if(compGradeI != lowhsgradeI){
              //above the low high school grade any high school course grade will work
              if((getCountry().equals("US") && compGradeI >= truelowhsgradeI + 1)
                  || (!getCountry().equals("US") && compGradeI >= truelowhsgradeI)){
                return (iCorGrade >= truelowhsgradeI);
              }
              //otherwise only the course's same grade will work
              return iCorGrade==compGradeI;
            }
            //the grade just below high school
            if(strict){
              return compGradeI == iCorGrade;
            }else{
              //return true if the course grade is the same or any high school grade
              return (iCorGrade == lowhsgradeI || iCorGrade >= truelowhsgradeI);
            }
          }else{
            //the low high school grade
            if(strict){
             return (iCorGrade >= lowhsgradeI);
            }else{
             return (iCorGrade >= truelowhsgradeI);
            }
          }
        }else{
         return iCorGrade==compGradeI;
        }
      }catch(Exception e){e.printStackTrace(); return false;}
    }

    /**
     * Every stored record of a course with exactly one offering is added once. Since term copies
     * count as offerings, a year course split into two terms is never a singleton.
     */
    private void compileSingletonList(){
        try{
          for(Iterator mIT = this.mschedHM.keySet().iterator(); mIT.hasNext(); ){
              String coursenameS = mIT.next().toString();
              if(coursenameS == null) coursenameS = "";
              coursenameS = coursenameS.trim();
              Vector rV = getRecords(coursenameS);
              if (rV == null) rV = new Vector(1,1);
              int size = rV.size();
              int counter = 0;
              for(int i =0; i<size; i++){
                  mschedRecord rec = (mschedRecord)rV.elementAt(i);
                  if(rec != null){
                    // countOfferings scans the whole course list again for each record, so the
                    // cost grows with the square of the list length.
                    int offerings = countOfferings(rec.getCourse());
                    if(offerings == 1) singletons_.add(rec);
                  }
              }
          }
        }catch(Exception a){a.printStackTrace();}
    }

    /**
     * The answer comes from the first record reached with compare 0 whose course equals cor. While
     * all records in the list share one course, that is the first record. A 1-term course gives
     * false. A 2-term course gives true unless terms 1–2 or terms 3–4 are both Y, and a 4-term
     * course gives true unless all four are Y.
     */
    public boolean courseIsTooLong(String cor, Courses.crsRecord crsRec){
      try{
        cor = StringUtil.scrub(cor);
        int size = getRecords(cor).size();
        mschedRecord leastRec = null;
        int counter = 0;
        String oldCourse = "";
        int compare = 0;
        // Without a catalog record the course is never reported as too long.
        if(crsRec == null) return false;
        for(int i=0; i<size; i++){
          mschedRecord rec = this.getMSchedRecord(i, cor);
          if(rec != null){
            compare = (oldCourse.length() == 0) ? 0 : oldCourse.trim().compareTo(rec.getCourse().trim());
            //get mschedrecord's course
            oldCourse = rec.getCourse();
            oldCourse = StringUtil.scrub(oldCourse);
            if(compare == 0){
                if(compare<0){
                  return false;
                }
  
                if(rec.getCourse().trim().equalsIgnoreCase(cor)){
                  //check to see if it is a 1, 2 or 4-sem course
                  String semS = crsRec.getCosemesters();
                  semS = StringUtil.scrub(semS);
                  if(semS.equals( "")) semS = "0";
                  switch(parseInt(semS)){
                      case 1:
                        return false;
                      case 2:
                        if((rec.getSemester() != null && rec.getSemester().equalsIgnoreCase("Y")) &&
                            (rec.getSemester2() != null && rec.getSemester2().equalsIgnoreCase("Y"))){
                          return false;
                        }else if((rec.getSemester3() != null && rec.getSemester3().equalsIgnoreCase("Y")) &&
                            (rec.getSemester4() != null && rec.getSemester4().equalsIgnoreCase("Y"))){
                          return false;
                        }else{
                          return true;
                        }
                      case 4:
                        //all 4 semesters should be set for this class
                        if((rec.getSemester() != null && rec.getSemester().equalsIgnoreCase("Y")) &&
                            (rec.getSemester2() != null && rec.getSemester2().equalsIgnoreCase("Y")) &&
                            (rec.getSemester3() != null && rec.getSemester3().equalsIgnoreCase("Y"))&&
                            (rec.getSemester4() != null && rec.getSemester4().equalsIgnoreCase("Y"))){
                          return false;
                        }else{
                          return true;
                        }
                      default:
                        return false;
                  }
                }
            }
          }
        }
        return false;
      }catch(Exception e){e.printStackTrace(); return false;}
    }

    public void outputAverageExecutionTime(){
          try{
            System.out.println("total:  "+this.totalExecutionTime+", #:"+this.totalExecutions);
            // The average uses integer division, so 10 ms over 3 calls prints 3.
            if (this.totalExecutions>0) System.out.println(", Average time: "+this.totalExecutionTime/this.totalExecutions);
          }catch(Exception e){e.printStackTrace();}
    }

    public String getVersion(){
        return "05.06.15.1";
    }

    /**
     * Returns the stored Vector itself, not a copy, so a caller that changes it changes the map.
     * An unknown course yields a new empty Vector. The key is scrubbed before lookup.
     */
    public Vector getRecords(String coursenameS){
        Vector rV = new Vector(1,1);
        try{
          if(this.mschedHM.containsKey(StringUtil.scrub(coursenameS))){rV = (Vector)this.mschedHM.get(StringUtil.scrub(coursenameS));
            if (rV == null) rV = new Vector(1,1);
          }
        }catch(Exception e){e.printStackTrace();}
        return rV;
    }

    public mschedRecord getMSchedRecord(int ndxI, String coursenameS) {
        mschedRecord msr = null;
        try{
            Vector rV = new Vector(1,1);
            if(this.mschedHM.containsKey(StringUtil.scrub(coursenameS)))
              { rV = (Vector)this.mschedHM.get(StringUtil.scrub(coursenameS));
                if (rV == null) rV = new Vector(1,1);
            }
            // An index outside the list prints a stack trace and yields null, which is why callers
            // check each record for null.
            try { msr = (mschedRecord)rV.get(ndxI); }catch(Exception eee){ eee.printStackTrace(); }
        }catch(Exception e){e.printStackTrace();}
        return msr;
    }

    /**
     * Course and section are only trimmed here, not scrubbed, and must match the keys and sections
     * already stored.
     */
    public void setMSchedRecord(mschedRecord msRec) {
        try{
          if(msRec == null) return;
          Vector rV = new Vector(1,1);
          String coursenameS = msRec.getCourse();
          String sectionS = msRec.getSection();
          if(coursenameS == null) coursenameS = "";
          coursenameS = coursenameS.trim();
          if(sectionS == null) sectionS = "";
          sectionS = sectionS.trim();
          if(coursenameS.equals( "")) return;
          if(sectionS.equals( "")) return;
          // A course not yet in the map is never added here; addMasterScheduleRecord must store it
          // first.
          if(this.mschedHM.containsKey(coursenameS))
            { rV = (Vector)this.mschedHM.get(coursenameS);
              if (rV == null) rV = new Vector(1,1);
              if(rV.size()>0){
                for(int r=0; r<rV.size(); r++){
                  // Identity match: the record is already stored, so the list is only put back as
                  // a clone. generateNumericLocks relies on this after changing a lock in place.
                  if(rV.elementAt(r) == msRec){
                    this.mschedHM.put(coursenameS,(Vector)rV.clone());
                    return;
                  }
                }
                for(int r=0; r<rV.size(); r++){
                  mschedRecord mr = (mschedRecord)rV.elementAt(r);
                  String sectS = mr.getSection();
                  if(sectS == null) sectS = "";
                  sectS = sectS.trim();
                  // A record already in the list keeps its place. Otherwise only the first record
                  // with the same trimmed section is replaced. A record
                  // whose course or section is empty, or whose section is not found, is dropped
                  // without notice.
                  if(!sectS.equals( "") && sectS.equals(sectionS)){
                    rV.setElementAt(msRec, r);
                    this.mschedHM.put(coursenameS,(Vector)rV.clone());
                    return;
                  }
                }
                return;
              }else{
                return;
              }
            }
            return;
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Appends without checking for duplicates. The lookup scrubs the name but the put uses it as
     * given, and load passes the already scrubbed course, so both agree there.
     */
    public void addMasterScheduleRecord(mschedRecord msrec, String coursenameS) {
        try{
            Vector rV = new Vector(1,1);
            if(this.mschedHM.containsKey(StringUtil.scrub(coursenameS)))
              { rV = (Vector)this.mschedHM.get(StringUtil.scrub(coursenameS));
                if (rV == null) rV = new Vector(1,1);
            }
            rV.addElement(msrec);
            this.mschedHM.put(coursenameS,(Vector)rV.clone());
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Distinct lock strings in first-seen order. getAllLocks returns this live Vector, and
     * addLockValue does not check for duplicates, so load checks before calling it.
     */
    private Vector allLocks = new Vector(1,1);

    public Vector getAllLocks() {
        return allLocks;
    }
    public void setAllLocks(Vector v){
        this.allLocks = v;
    }
    public void addLockValue(String locksvalS){
        this.allLocks.addElement(locksvalS);
    }

    /*
     * a wrapper class used to store master schedule records that have the added values 'gp'
     * and the unique identifier 'hashCode'.
     *
     */
    public class mschedRecord extends scMastSchedRecord{

        /**
         * Period group 1 to 4 set by generateHashCode, or 0 when unset. It picks which of the gp1
         * to gp4 counts is this section's load in every seat test and sort.
         */
        private int _gp;
        /**
         * Numeric identity built by generateHashCode from gp, period, teacher code and lock.
         * Second-half copies carry it plus 1000000.
         */
        private int _hashCode;
        /**
         * Term copies made while loading. Only these copies are stored in mschedHM.
         */
        private Vector subSections = new Vector(1,1);
        /**
         * Catalog record set while loading or splitting. The seat test in getSections_ reads its
         * cosemesters.
         */
        private Courses.crsRecord crs_;
        
        /**
         * Reads the enclosing schedule's value, so all records of one schedule share the same
         * overload allowance.
         */
        public int getRecMAX_OVER(){
            return MasterSchedule.this.getMAX_OVER();
        }

        public int getHashCode(){
          return _hashCode;
        }

        public void setHashCode(int hashCodeI){
          _hashCode = hashCodeI;
        }
        public Vector getSubSections(){return this.subSections;}
        public void setSubSections(Vector v){
            this.subSections = v;
        }
        public void addSubSection(mschedRecord msrec){
            this.subSections.addElement(msrec);
        }

        public int get_gp(){
            return _gp;
        }

        public void set_gp(int ingpI){
            _gp = ingpI;
        }

        /**
         * Returns the record itself, so it can be added as its own subsection.
         */
        public mschedRecord getMasterScheduleRecord(){
            return this;
        }

        public Courses.crsRecord getCourseRecord(){
          return this.crs_;
        }
        public void setCourseRecord(Courses.crsRecord incrs_){
          this.crs_ = incrs_;
        }

        /**
         * Passes "US" as the country.
         */
        public void loadSingleRecord(ResultSet rs, PCLDataLink pcl, boolean includeObsoleteBool, Courses.crsRecord crsRec){
            loadSingleRecord(rs, pcl, includeObsoleteBool, crsRec, "US");
        }

        /**
         * Reads the row under the cursor. The main field block sits in one try, so a missing
         * column stops the reading there and leaves the later fields unset.
         */
        public void loadSingleRecord(ResultSet rs, PCLDataLink pcl, boolean includeObsoleteBool, Courses.crsRecord crsRec, String countryS){
          try{
            if(rs!=null){
                setRecnum(rs.getInt("recnum"));
                setYear(StringUtil.scrub( rs.getString("reyear")));
                setDistrict(StringUtil.scrub( rs.getString("redistrict")));
                setSchool(StringUtil.scrub( rs.getString("reschool")));
                setSection(StringUtil.scrub( rs.getString("resection")));
                setTeacher(StringUtil.scrub( rs.getString("reteacher")));
                setTeam(StringUtil.scrub( rs.getString("reteam")));
                setPeriod(StringUtil.scrub( rs.getString("reperiod")));
                setGp1(rs.getInt("regp1"));
                setGp2(rs.getInt("regp2"));
                setGp3(rs.getInt("regp3"));
                setGp4(rs.getInt("regp4"));
                setMax(rs.getInt("remax"));
                this.setCourse(StringUtil.scrub(StringUtil.scrub( rs.getString("recourse"))));
                setGrade(StringUtil.scrub( rs.getString("regrade")));
                setRoom(StringUtil.scrub( rs.getString("reroom")));
                setVocDistrict(StringUtil.scrub(rs.getString("revocdistrict")));
                setVocSchool(StringUtil.scrub(rs.getString("revocschool")));
                setSemester(StringUtil.scrub( rs.getString("resemester")));
                setSemester2(StringUtil.scrub( rs.getString("resemester2")));
                setSemester3(StringUtil.scrub( rs.getString("resemester3")));
                setSemester4(StringUtil.scrub( rs.getString("resemester4")));
                setLocks(StringUtil.scrub(rs.getString("relocks")));
                setLevel(StringUtil.scrub( rs.getString("relevel")));
                setStaffnum(StringUtil.scrub(rs.getString("restaffnum")));
                setDistlearn(StringUtil.scrub(rs.getString("redistlearn")));
                setTwelvehr(StringUtil.scrub(rs.getString("retwelvehr")));
                setChar0(StringUtil.scrub(rs.getString("rechar0")));
                setChar1(StringUtil.scrub(rs.getString("rechar1")));
                setChar2(StringUtil.scrub(rs.getString("rechar2")));
                setChar3(StringUtil.scrub(rs.getString("rechar3")));
                setChar4(StringUtil.scrub(rs.getString("rechar4")));
                setChar5(StringUtil.scrub(rs.getString("rechar5")));
                setChar6(StringUtil.scrub(rs.getString("rechar6")));
                setChar7(StringUtil.scrub(rs.getString("rechar7")));
                setChar8(StringUtil.scrub(rs.getString("rechar8")));
                setChar9(StringUtil.scrub(rs.getString("rechar9")));
                setFloat0(rs.getFloat("refloat0"));
                setFloat1(rs.getFloat("refloat1"));
                setFloat2(rs.getFloat("refloat2"));
                setFloat3(rs.getFloat("refloat3"));
                setFloat4(rs.getFloat("refloat4"));
                setFloat5(rs.getFloat("refloat5"));
                setFloat6(rs.getFloat("refloat6"));
                setFloat7(rs.getFloat("refloat7"));
                setFloat8(rs.getFloat("refloat8"));
                setFloat9(rs.getFloat("refloat9"));
                setUndo(StringUtil.scrub(rs.getString("reundo")));
                setSent(StringUtil.scrub(rs.getString("resent")));
                setSentdate(rs.getDate("resentdate"));
                setNumperiods(StringUtil.scrub(rs.getString("renumperiods")));
                setObjfunc(StringUtil.scrub(rs.getString("reobjfunct")));
                setSeplacesetting(StringUtil.scrub(rs.getString("reseplacesetting")));
                setCreatedate(rs.getDate("recreatedate"));
                setCreateuser(StringUtil.scrub(rs.getString("recreateuser")));
                setCreateuserip(StringUtil.scrub(rs.getString("recreateuserip")));
                setCreateprog(StringUtil.scrub(rs.getString("recreateprog")));
                setChangedate(rs.getDate("rechangedate"));
                setChangeuser(StringUtil.scrub(rs.getString("rechangeuser")));
                setChangeuserip(StringUtil.scrub(rs.getString("rechangeuserip")));
                setChangeprog(StringUtil.scrub(rs.getString("rechangeprog")));
                setMonday(StringUtil.scrub(rs.getString("remon")));
                setMondayStartH(rs.getInt("remonstarthour"));
                setMondayStartM(rs.getInt("remonstartmin"));
                setMondayEndH(rs.getInt("remonendhour"));
                setMondayEndM(rs.getInt("remonendmin"));
                setDowMonStart(rs.getDate("redowmonstartdate"));
                setDowMonEnd(rs.getDate("redowmonenddate"));
                setTuesday(StringUtil.scrub(rs.getString("retue")));
                setTuesdayStartH(rs.getInt("retuestarthour"));
                setTuesdayStartM(rs.getInt("retuestartmin"));
                setTuesdayEndH(rs.getInt("retuesendhour"));
                setTuesdayEndM(rs.getInt("retuesendmin"));
                setDowTueStart(rs.getDate("redowtuestartdate"));
                setDowTueEnd(rs.getDate("redowtueenddate"));
                setWensday(StringUtil.scrub(rs.getString("rewed")));
                setWensdayStartH(rs.getInt("rewedstarthour"));
                setWensdayStartM(rs.getInt("rewedstartmin"));
                setWensdayEndH(rs.getInt("rewedendhour"));
                setWensdayEndM(rs.getInt("rewedendmin"));
                setDowWenStart(rs.getDate("redowwedstartdate"));
                setDowWenEnd(rs.getDate("redowwedenddate"));
                setThursday(StringUtil.scrub(rs.getString("rethu")));
                setThursdayStartH(rs.getInt("rethustarthour"));
                setThursdayStartM(rs.getInt("rethustartmin"));
                setThursdayEndH(rs.getInt("rethuendhour"));
                setThursdayEndM(rs.getInt("rethuendmin"));
                setDowThuStart(rs.getDate("redowthustartdate"));
                setDowThuEnd(rs.getDate("redowthuenddate"));
                setFriday(StringUtil.scrub(rs.getString("refri")));
                setFridayStartH(rs.getInt("refristarthour"));
                setFridayStartM(rs.getInt("refristartmin"));
                setFridayEndH(rs.getInt("refriendhour"));
                setFridayEndM(rs.getInt("refriendmin"));
                setDowFriStart(rs.getDate("redowfristartdate"));
                setDowFriEnd(rs.getDate("redowfrienddate"));
                setSaturday(StringUtil.scrub(rs.getString("resat")));
                setSaturdayStartH(rs.getInt("resatstarthour"));
                setSaturdayStartM(rs.getInt("resatstartmin"));
                setSaturdayEndH(rs.getInt("resatendhour"));
                setSaturdayEndM(rs.getInt("resatendmin"));
                setDowSatStart(rs.getDate("redowsatstartdate"));
                setDowSatEnd(rs.getDate("redowsatenddate"));
                setComments(StringUtil.scrub(rs.getString("recomments")));
                setIsRemote(StringUtil.scrub(rs.getString("reisremote")));
                setRemotemax(rs.getInt("reremotemax"));
                this.setDowtitle(StringUtil.scrub(rs.getString("redowtitle")));

                //get Additional staff
                String AddStaffS = "";
                // Non-blank team ids are joined with ", ", so "A" and "B" give "A, B". When all
                // are blank, lastIndexOf returns -1, substring throws, and AddStaffS stays "".
                try{
                  Vector addStaffV = new Vector();
                  addStaffV.addElement(StringUtil.scrub(rs.getString("reteamid1")));
                  addStaffV.addElement(StringUtil.scrub(rs.getString("reteamid2")));
                  addStaffV.addElement(StringUtil.scrub(rs.getString("reteamid3")));
                  addStaffV.addElement(StringUtil.scrub(rs.getString("reteamid4")));
                  addStaffV.addElement(StringUtil.scrub(rs.getString("reteamid5")));

                  for(int i=0; i<addStaffV.size(); i++){
                    String Stemp = StringUtil.scrub( (String)addStaffV.elementAt(i));
                    if(!Stemp.equals( "")){
                      AddStaffS += Stemp + ", ";
                    }
                  }
                  //get rid of last comma
                  AddStaffS = AddStaffS.substring(0,AddStaffS.lastIndexOf(",")).trim();
                }catch(Exception i){}
                this.setAddStaff(AddStaffS);

                try{
                  this.setCollegeHours(StringUtil.scrub(rs.getString("recollegehrs")));  //set the college hours 1 - 4
                }catch(Exception gch){gch.printStackTrace();}

                try{
                  this.setPostSecondarySite(StringUtil.scrub(rs.getString("repostsecondsite")));
                }catch(Exception pss){pss.printStackTrace();}

                //now get what needs to be gotten from the course file
                try{
                  // Without a catalog record, course info is fetched through reMastEditorLogic
                  // using pcl. Any getter that throws leaves an empty string instead.
                  if(crsRec == null){
                    reMastEditorLogic rlogic = new reMastEditorLogic(pcl);

                    scCourseRecord currentCourse = rlogic.getCourseInfo(this.getCourse(), getGrade(), this.getSchool(), true, null, includeObsoleteBool, getDistrict(), pcl, false, "");                
                    try{
                      this.setStateCode(currentCourse.getCourseCode());
                    }catch(Exception setstcode){
                      this.setStateCode( "");
                    }
                    try{
                      this.setCredit(currentCourse.getCredit());
                    }catch(Exception setcredit){
                      this.setCredit("");
                    }
                    try{
                      this.setLongnameUUID(currentCourse.getLongnameUUID());
                    }catch(Exception e){
                      this.setLongnameUUID("");
                    }
                    rlogic = null;
                    currentCourse = null;
                  }else{
                    this.setCourseRecord(crsRec);
                    //set state code, credit and uuid
                    try{
                      this.setStateCode(crsRec.getCocorcode());
                    }catch(Exception setstcode){
                      this.setStateCode( "");
                    }
                    try{
                      this.setCredit(crsRec.getCocredit());
                    }catch(Exception setcredit){
                      this.setCredit("");
                    }
                    try{
                      this.setLongnameUUID(crsRec.getCouuid());
                    }catch(Exception e){
                      this.setLongnameUUID("");
                    }
                  }
                                  
                }catch(Exception getcrs){
                  getcrs.printStackTrace();
                }
                
                // A row without the team percentage or team access columns is accepted silently.
                try{
                this.setTeampct1(rs.getInt("reteampct1"));
                this.setTeampct2(rs.getInt("reteampct2"));
                this.setTeampct3(rs.getInt("reteampct3"));
                this.setTeampct4(rs.getInt("reteampct4"));
                this.setTeampct5(rs.getInt("reteampct5"));
                }catch(Exception e){}

                try{
                this.setTeaaccess1(StringUtil.scrub(rs.getString("reteamaccess1")));
                this.setTeaaccess2(StringUtil.scrub(rs.getString("reteamaccess2")));
                this.setTeaaccess3(StringUtil.scrub(rs.getString("reteamaccess3")));
                this.setTeaaccess4(StringUtil.scrub(rs.getString("reteamaccess4")));
                this.setTeaaccess5(StringUtil.scrub(rs.getString("reteamaccess5")));
                }catch(Exception e){}
            }
          }catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * mschedrec is only stored and returned here; nothing else in the class reads it.
     */
    public mschedRecord getMasterSchedRec() {
        return mschedrec;
    }

    public void setMasterSchedRec(mschedRecord inmschedrec) {
        mschedrec = inmschedrec;

    }

    /**
     * setMAX_OVER changes the overload allowance for every later seat and fullness check on this
     * schedule.
     */
    public int getMAX_OVER() {
        return MAX_OVER;
    }

    public void setMAX_OVER(int inMAX_OVER) {
        MAX_OVER = inMAX_OVER;

    }

    public char getSAME_SEM_CODE() {
        return SAME_SEM_CODE;

    }

    /**
     * Returns the live table, so changes made by a caller affect hash codes generated afterwards.
     */
    public Hashtable getteacherHash_() {
        return teacherHash_;

    }

    public void setteacherHash_(Hashtable inteacherHash_) {
        teacherHash_ = inteacherHash_;

    }

    public int getlockCounter() {
        return lockCounter;

    }

    public void setlockCounter(int inlockCounter) {
        lockCounter = inlockCounter;

    }

    public Vector getsingletons_() {
        return singletons_;

    }

    public void setsingletons_(Vector insingletons_) {
        singletons_ = insingletons_;

    }

    public void addTosingletons_(mschedRecord msrec){
      singletons_.add(msrec);
    }

    /**
     * On failure a blank record comes back. The copy never carries the hash code, gp, subsections
     * or catalog record.
     */
    public mschedRecord copyMSRecord(mschedRecord m){
      mschedRecord newRec = new mschedRecord();
      try{
        newRec = copyMasterScheduleRecord(m);
      }catch(Exception e){e.printStackTrace();}
      return newRec;
    }

    /*
     * truncate the string give it the defined 'width'
     */
    public String truncate(String s, int width) {
      return truncate(s, width, ' ');
    }

    /*
     * truncate the string give it the defined 'width'
     * and adding the char 'c' in order to extend
     */
    public String truncate(String s, int width, char c) {
      // Pads with c up to width, then cuts down to width: ("Algebra",4) gives "Alge" and
      // ("Art",5,'*') gives "Art**". A width of zero or less gives "".
      try{
        if (width <= 0) {
          return "";
        }
        if (s == null) {
          s = "";
        }
        while (s.length() < width) {
          s = s + c;
        }
        if (s.length() > width) {
          s = s.substring(0, width);
        }
      }catch(Exception ee){ee.printStackTrace();}
      return s;
    } // end of truncate

    /**
     * Get an int value from a string, 0 when it is not a number
     */
    public int parseInt(String sint) {
        // Null, blank or non-numeric text gives 0, and surrounding spaces are trimmed first, so "
        // 12 " gives 12.
        int i = 0;
        try {
            if(sint == null) sint = "";
            sint = sint.trim();
            i = Integer.parseInt(sint);
        } catch (NumberFormatException nfe) { i = 0;
        }
        return i;
    }  // end of parseInt

    /**
     * created a copy of a masterscheduleRecord
     */
    public mschedRecord copyMasterScheduleRecord(mschedRecord m) throws Exception {
      // Copies the fields one by one into a new record bound to this schedule. The added-staff
      // text is rebuilt from the team ids instead of copied.
      mschedRecord temp = new mschedRecord();
      try{
        temp.setRecnum(m.getRecnum());
        temp.setYear(m.getYear());
        temp.setDistrict(m.getDistrict());
        temp.setSchool(m.getSchool());
        temp.setSection(m.getSection());
        temp.setTeacher(m.getTeacher());
        temp.setTeam(m.getTeam());
        temp.setPeriod(m.getPeriod());
        temp.setGp1(m.getGp1());
        temp.setGp2(m.getGp2());
        temp.setGp3(m.getGp3());
        temp.setGp4(m.getGp4());
        temp.setMax(m.getMax());
        temp.setCourse( StringUtil.scrub( m.getCourse()));
        temp.setGrade(m.getGrade());
        temp.setRoom(m.getRoom());
        temp.setVocDistrict(m.getVocDistrict());
        temp.setVocSchool(m.getVocSchool());
        temp.setSemester(m.getSemester());
        temp.setSemester2(m.getSemester2());
        temp.setSemester3(m.getSemester3());
        temp.setSemester4(m.getSemester4());
        temp.setLocks(m.getLocks());
        temp.setLevel(m.getLevel());
        temp.setStaffnum(m.getStaffnum());
        temp.setDistlearn(m.getDistlearn());
        temp.setTwelvehr(m.getTwelvehr());
        temp.setChar0(m.getChar0());
        temp.setChar1(m.getChar1());
        temp.setChar2(m.getChar2());
        temp.setChar3(m.getChar3());
        temp.setChar4(m.getChar4());
        temp.setChar5(m.getChar5());
        temp.setChar6(m.getChar6());
        temp.setChar7(m.getChar7());
        temp.setChar8(m.getChar8());
        temp.setChar9(m.getChar9());
        temp.setFloat0(m.getFloat0());
        temp.setFloat1(m.getFloat1());
        temp.setFloat2(m.getFloat2());
        temp.setFloat3(m.getFloat3());
        temp.setFloat4(m.getFloat4());
        temp.setFloat5(m.getFloat5());
        temp.setFloat6(m.getFloat6());
        temp.setFloat7(m.getFloat7());
        temp.setFloat8(m.getFloat8());
        temp.setFloat9(m.getFloat9());
        temp.setUndo(m.getUndo());
        temp.setSent(m.getSent());
        temp.setSentdate(m.getSentdate());
        temp.setNumperiods(m.getNumperiods());
        temp.setObjfunc(m.getObjfunc());
        temp.setSeplacesetting(m.getSeplacesetting());
        temp.setCreatedate(m.getCreatedate());
        temp.setCreateuser(m.getCreateuser());
        temp.setCreateuserip(m.getChangeuserip());
        temp.setCreateprog(m.getCreateprog());
        temp.setChangedate(m.getChangedate());
        temp.setChangeuser(m.getChangeuser());
        temp.setChangeuserip(m.getChangeuserip());
        temp.setChangeprog(m.getChangeprog());
        temp.setMonday(m.getMonday());
        temp.setMondayStartH(m.getMondayStartH());
        temp.setMondayStartM(m.getMondayStartM());
        temp.setMondayEndH(m.getMondayEndH());
        temp.setMondayEndM(m.getMondayEndM());
        temp.setDowMonStart(m.getDowMonStart());
        temp.setDowMonEnd(m.getDowMonEnd());
        temp.setTuesday(m.getTuesday());
        temp.setTuesdayStartH(m.getTuesdayStartH());
        temp.setTuesdayStartM(m.getTuesdayStartM());
        temp.setTuesdayEndH(m.getTuesdayEndH());
        temp.setTuesdayEndM(m.getTuesdayEndM());
        temp.setDowTueStart(m.getDowTueStart());
        temp.setDowTueEnd(m.getDowTueEnd());
        temp.setWensday(m.getWensday());
        temp.setWensdayStartH(m.getWensdayStartH());
        temp.setWensdayStartM(m.getWensdayStartM());
        temp.setWensdayEndH(m.getWensdayEndH());
        temp.setWensdayEndM(m.getWensdayEndM());
        temp.setDowWenStart(m.getDowWenStart());
        temp.setDowWenEnd(m.getDowWenEnd());
        temp.setThursday(m.getThursday());
        temp.setThursdayStartH(m.getThursdayStartH());
        temp.setThursdayStartM(m.getThursdayStartM());
        temp.setThursdayEndH(m.getThursdayEndH());
        temp.setThursdayEndM(m.getThursdayEndM());
        temp.setDowThuStart(m.getDowThuStart());
        temp.setDowThuEnd(m.getDowThuEnd());
        temp.setFriday(m.getFriday());
        temp.setFridayStartH(m.getFridayStartH());
        temp.setFridayStartM(m.getFridayStartM());
        temp.setFridayEndH(m.getFridayEndH());
        temp.setFridayEndM(m.getFridayEndM());
        temp.setDowFriStart(m.getDowFriStart());
        temp.setDowFriEnd(m.getDowFriEnd());
        temp.setSaturday(m.getSaturday());
        temp.setSaturdayStartH(m.getSaturdayStartH());
        temp.setSaturdayStartM(m.getSaturdayStartM());
        temp.setSaturdayEndH(m.getSaturdayEndH());
        temp.setSaturdayEndM(m.getSaturdayEndM());
        temp.setDowSatStart(m.getDowSatStart());
        temp.setDowSatEnd(m.getDowSatEnd());
        temp.setComments(m.getComments());
        temp.setIsRemote(m.getIsRemote());
        temp.setRemotemax(m.getRemotemax());
        temp.setDowtitle(m.getDowtitle());

        temp.setTeamid1(m.getTeamid1());
        temp.setTeamid2(m.getTeamid2());
        temp.setTeamid3(m.getTeamid3());
        temp.setTeamid4(m.getTeamid4());
        temp.setTeamid5(m.getTeamid5());

        temp.setTeampct1(m.getTeampct1());
        temp.setTeampct2(m.getTeampct2());
        temp.setTeampct3(m.getTeampct3());
        temp.setTeampct4(m.getTeampct4());
        temp.setTeampct5(m.getTeampct5());

        temp.setLockmp1bool(m.isLockmp1bool());
        temp.setLockmp2bool(m.isLockmp2bool());
        temp.setLockmp3bool(m.isLockmp3bool());
        temp.setLockmp4bool(m.isLockmp4bool());
        temp.setLockmp5bool(m.isLockmp5bool());
        temp.setLockmp6bool(m.isLockmp6bool());
        temp.setLockmp7bool(m.isLockmp7bool());
        temp.setLockmp8bool(m.isLockmp8bool());
        temp.setLocke1bool(m.isLocke1bool());
        temp.setLocke2bool(m.isLocke2bool());
        temp.setLocke3bool(m.isLocke3bool());
        temp.setLocke4bool(m.isLocke4bool());
        temp.setLockdenybool(m.isLockdenybool());

        //get Additional staff
        String AddStaffS = "";
        // Rebuilt the same way as in loadSingleRecord: non-blank ids joined with ", ", and "" when
        // every id is blank.
        try{
          Vector addStaffV = new Vector();
          addStaffV.addElement(StringUtil.scrub(m.getTeamid1()));
          addStaffV.addElement(StringUtil.scrub(m.getTeamid2()));
          addStaffV.addElement(StringUtil.scrub(m.getTeamid3()));
          addStaffV.addElement(StringUtil.scrub(m.getTeamid4()));
          addStaffV.addElement(StringUtil.scrub(m.getTeamid5()));

          for(int i=0; i<addStaffV.size(); i++){
            String Stemp = StringUtil.scrub( (String)addStaffV.elementAt(i));
            if(!Stemp.equals( "")){
              AddStaffS += Stemp + ", ";
            }
          }
          //get rid of last comma
          AddStaffS = AddStaffS.substring(0,AddStaffS.lastIndexOf(",")).trim();
        }catch(Exception i){}
        temp.setAddStaff(AddStaffS);

        try{
          temp.setCollegeHours(m.getCollegeHours());  //set the college hours 1 - 4
        }catch(Exception gch){gch.printStackTrace();}

        try{
          temp.setPostSecondarySite(m.getPostSecondarySite());
        }catch(Exception pss){pss.printStackTrace();}

        try{
          try{
            temp.setStateCode(m.getStateCode());
          }catch(Exception setstcode){
            temp.setStateCode( "");
          }
          try{
            temp.setCredit(m.getCredit());
          }catch(Exception setcredit){
            temp.setCredit("");
          }
        }catch(Exception getcrs){
          getcrs.printStackTrace();
        }

        try{
          temp.setLongnameUUID(m.getLongnameUUID());
        }catch(Exception e){e.printStackTrace();}

      }catch(Exception e){e.printStackTrace();}
      return temp;
    }

    /**
     * Get a float value from a string, 0 when it is not a number
     */
    public float parseFloat(String sint) {
        // Non-numeric text gives 0.
        float f = 0;
        try {
            f = Float.parseFloat(sint);
        } catch (NumberFormatException nfe) {f = 0;
        }
        return f;
    }  // end of parseFloat

    /**
     * The new record is an inner instance bound to this schedule, so getRecMAX_OVER reads this
     * schedule's MAX_OVER.
     */
    public mschedRecord createEmptyRecord(){
      mschedRecord msrec = new mschedRecord();
      return msrec;
    }

    /**
     * A value that scrubs to blank falls back to "US".
     */
    public void setCountry(String incountryS) throws Exception{
      try{
        countryS = incountryS;
        countryS = StringUtil.scrub( countryS);
        if(countryS.equals( "")) countryS = "US";
      }catch(Exception e){e.printStackTrace();}
    }

    public String getCountry(){
      return countryS;
    }

    /*
     * quoteLiteral doubles single quotes so the value stays inside
     * its quoted SQL string literal
     */
    private static String quoteLiteral(String valueS){
      // A null value passes through unchanged, and string concatenation then writes the word null
      // into the SQL text.
      return (valueS == null) ? null : valueS.replace("'", "''");
    }
}
