/*
 * Builds the rows of a special-education list report and two reports derived from it. buildData
 * picks one of three builders by which key param holds. buildTableData reads active specialed
 * records and loads each student's latest student-master row. It applies the school, grade, race,
 * gender, age, exception, placement, provider and flag filters, then emits 20-column rows. It can
 * group those rows by teacher, or by teacher and school, and add an age-span row after each
 * teacher. buildPivotCount and buildStudentList each call buildTableData first and then pivot its
 * result or keep only matching rows. Every method is static, and no state is shared between calls.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>Title: seIepEvaluationListLogic </p>
 * <p>Description: Special Education IEP Evaluation List: logic for the
 * IEP / evaluation list by teacher case report, showing teacher, student name, school,
 * gender, race, age, IEP type and date, evaluation type and date, services,
 * category and LEAP / IOWA assessment.</p>
 */
public class seIepEvaluationListLogic {

  /**
   * Has no body; every method of the class is static and is called without an instance.
   */
  public seIepEvaluationListLogic() {
  }

  /**
   * Checks the keys in a fixed order: buildList, then Pivot, then buildStudentList, so the first
   * one present wins. If param holds none of them, an empty PamsData with no header and no rows is
   * returned. The Connection is wrapped in one PCLDataLink, which every builder uses for its
   * queries.
   */
  public static PamsData buildData(Connection con, HashMap param, secAdd sa) {

    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);

    if (param.containsKey("buildList")) {
      result = buildTableData(dlink, param, sa);
    } else if (param.containsKey("Pivot")){
      result = buildPivotCount(dlink,param,sa);
    } else if (param.containsKey("buildStudentList")){
      result = buildStudentList(dlink,param, sa );
    }

    return result;
  }

  /**
   * GetDebug: returns true if debugging is on
   */
  private static boolean getDebug() {
    // Returns true on every call, so each query text, the birth-date bounds and the row counts
    // guarded by it are printed to standard output.
    return true;
  }

  /**
   * Doubles single quotes so a value can be embedded in an SQL string literal.
   */
  private static String sqlQuote(String value) {
    // A null value passes through as null. For example, O'Neil becomes O''Neil, which reads back
    // as O'Neil inside a quoted SQL literal.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Builds the 20-column report. One specialed query lists the students, and each student is then
   * checked through a series of filters that skip it with continue. Each surviving student becomes
   * one row, whose positions match the header indexes set below. When a sort flag is set, the rows
   * are regrouped through studentMap and flattened again with an age-span row after each teacher.
   * Any exception in the main block is logged, and whatever dataV holds at that point is returned.
   */
  private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {

    PamsData result = new PamsData();

    Vector header = new Vector();
    header.addElement("studentName");    //0
    header.addElement("ststateid");      //1
    header.addElement("stschool");       //2
    header.addElement("stethnic");       //3
    header.addElement("stgender");       //4
    header.addElement("stgrade");        //5
    header.addElement("age");            //6
    header.addElement("stbdate");        // 7
    header.addElement("seprimeexception"); // 8
    header.addElement("sesecondaryexception"); //9
    header.addElement("seplacesrvdetermcode"); // 10
    header.addElement("seiepfreqm");         // 11
    header.addElement("seiepfreqd");         // 12
    header.addElement("evalDate");           // 13
    header.addElement("iepDate");            // 14
    header.addElement("iepTeacher");         // 15
    header.addElement("iepType");            // 16
    header.addElement("seassesscode");       // 17
    header.addElement("service");            // 18
    header.addElement("ageSpan");            // 19
    result.set_HEADER(header);

    Vector dataV = new Vector();

    // Two single-quote characters mark a list filter with no selection. Every list check compares
    // against this marker before it tests membership, so an unselected filter lets every student
    // through.
    final String _EMPTY = "''";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String genderList = _EMPTY;
    String raceList = _EMPTY;
    String gradeList = _EMPTY;
    Date asOfDateD = null;
    String exceptionCodes = "";
    String placementCodes = "";
    String iepTeachers = _EMPTY;

    try {
     // If reading or scrubbing the parameter throws, the current year from sa is used instead. The
     // district just below falls back to sa the same way.
     year = StringUtil.scrub((String) param.get("year"));
    } catch (Exception e) {
      year = sa.getCurrentYear();
    }

    try {
      district = StringUtil.scrub((String) param.get("district"));
    } catch (Exception e) {
      district = sa.getDistrict();
    }

    String query = "";
    Vector schV = new Vector();

    try {
      // Two forms of the school selection are kept. The formatted CSV serves only the marker test
      // here, and the raw comma list is split into schV for exact matching against each student's
      // school. A selection whose formatted list contains 700 turns school filtering off, because
      // schV is then left empty.
      schoolList  = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
    String testList = StringUtil.scrub((String) param.get("school"));
    if (schoolList.contains("700")) {
      schoolList = _EMPTY;
      testList = "";
    }
    // The comma test adds nothing, since any text with a comma is non-empty, so the split runs for
    // any non-empty selection. For example, "101,102" yields schV entries "101" and "102".
    if (testList.contains(",") || ! testList.equals("")) {
      String[] test = testList.split(",");
      for (int i = 0; i < test.length; i++) {
        schV.addElement(StringUtil.scrub(test[i]));
      }
    }
   } catch (Exception e) {
      schoolList = _EMPTY;
    }

    try {
      genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
    } catch (Exception e) {
     genderList = _EMPTY;
    }

    try {
      raceList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
    } catch (Exception e) {
      raceList = _EMPTY;
    }

     try {
      gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
    } catch (Exception e) {
      gradeList = _EMPTY;
    }

    try {
     // A value that is not a Date throws ClassCastException and falls back to the current time. A
     // missing value arrives as null and is caught by the check just below.
     asOfDateD = (Date) param.get("asofDate");
    } catch (Exception e) {
      asOfDateD = new Date();
    }
    if (asOfDateD == null) {
      asOfDateD = new Date();
    }
    GregorianCalendar todayC = new GregorianCalendar();
    // todayC is the reference date that calcAge measures each student's age against. It reflects
    // the as-of date, not the real current date.
    todayC.setTime(asOfDateD);

   String asOfDateS = sdf.format(asOfDateD);

   try {
     exceptionCodes = StringUtil.scrub((String) param.get("exceptionality"));
    } catch (Exception e) {
     exceptionCodes = "";
   }
   Vector exceptV = new Vector();
    // Works like the school list. exceptV holds the selected exception codes, which are compared
    // later with the two-character primary code, and an empty exceptV means no exception filter.
    if (exceptionCodes.contains(",") || ! exceptionCodes.equals("")) {
      String[] test = exceptionCodes.split(",");
      for (int i = 0; i < test.length; i++) {
        exceptV.addElement(StringUtil.scrub(test[i]));
      }
    }

    try {
     placementCodes = StringUtil.scrub((String) param.get("placementCodes"));
    } catch (Exception e) {
     placementCodes = "";
   }
   Vector placeV = new Vector();
    if (placementCodes.contains(",") || ! placementCodes.equals("")) {
      String[] test = placementCodes.split(",");
      for (int i = 0; i < test.length; i++) {
        placeV.addElement(StringUtil.scrub(test[i]));
      }
    }

    try {
     iepTeachers = StringUtil.formatCSV(StringUtil.scrub((String) param.get("coordinator")));
    } catch (Exception e) {
     iepTeachers = _EMPTY;
    }

    // PCLseMisc supplies the flag parsing, the staff lookups and the history vectors used below.
    // It gets the same Connection as dlink.
    PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
    boolean sortByIEPTeacher = seMiscUtil.getBooleanParameter("sortByIEPTeacher", param);
    boolean sortByIEPTeacherSchool = seMiscUtil.getBooleanParameter("sortByIEPTeacherSchool", param);
    boolean sortByIEPTeacherListSupplemental = seMiscUtil.getBooleanParameter("sortByIEPTeacherListSupplemental", param);
    boolean excludeStuWithoutIEPTeacher = seMiscUtil.getBooleanParameter("excludeStuWithoutIEPTeacher", param);
    boolean excludeStuWithoutExcept = seMiscUtil.getBooleanParameter("excludeStuWithoutExcept", param);
    boolean showGiftedTalentedOnly = seMiscUtil.getBooleanParameter("showGiftedTalentedOnly", param);
    boolean excludeGiftedTalentedStu = seMiscUtil.getBooleanParameter("excludeGiftedTalentedStu", param);
    boolean excludeStuWithoutStuMaster = seMiscUtil.getBooleanParameter("excludeStuWithoutStuMaster", param);
    boolean showLeapIOWATestedOnly = seMiscUtil.getBooleanParameter("showLeapIOWATestedOnly", param);
    boolean excludeSpeechOnlyStu = seMiscUtil.getBooleanParameter("excludeSpeechOnlyStu", param);
    boolean showStudentAtAge17 = seMiscUtil.getBooleanParameter("showStudentAtAge17", param);
    boolean showStuWhoAreXOld = seMiscUtil.getBooleanParameter("showStuWhoAreXOld", param);
    boolean canSeeSASID = false;
    // Only a value starting with a lowercase "t" grants visibility. Otherwise the state id column
    // is blanked for every row.
    String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
    if (testCanSeeSASID.startsWith("t")) { canSeeSASID = true; }

    /*  age filters: students turning 17, or students of a given age */
    String optQuery = "";
    String optStuQuery = "";
    Date date1 = new Date();
    Date date2 = new Date();

    // The window is bounded by the first day of school D, moved back 17 years and one day for the
    // lower end, and 16 years and one day for the upper end. The in-memory check keeps only birth
    // dates strictly between the two. So a student must turn 17 on or after D and before the same
    // day one year later.
    if (showStudentAtAge17) {
      Date firstDay = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
      Calendar firstbC = new GregorianCalendar();
      Calendar lastbC = new GregorianCalendar();
      firstbC.setTime(firstDay);
      firstbC.add(Calendar.YEAR, -17);   //minus 17 years
      firstbC.add(Calendar.DATE, -1);    //minus one day
      lastbC.setTime(firstDay);
      lastbC.add(Calendar.YEAR, -16);   //minus 16 years
      lastbC.add(Calendar.DATE, -1);
      // Month and day are written without zero padding, for example "Y-8-14". The lenient
      // SimpleDateFormat parse below still reads these as numbers.
      String firstbS = firstbC.get(Calendar.YEAR)+"-"+(firstbC.get(Calendar.MONTH)+1)+"-"+firstbC.get(Calendar.DATE);
      String lastbS = lastbC.get(Calendar.YEAR)+"-"+(lastbC.get(Calendar.MONTH)+1)+"-"+lastbC.get(Calendar.DATE);
      try {
        if (getDebug()) {
          System.out.println(firstbS);
          System.out.println(lastbS);
        }
        // date1 and date2 become firstB and lastB, the bounds used in the per-student age test. If
        // parsing fails, the error is logged and both keep the time they were created with.
        date1 = sdf.parse(firstbS);   // first day of school minus 17 years
        date2 = sdf.parse(lastbS);    // first day of school minus 16 years
      } catch (Exception de) {
        miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ","Date Exception: Parsing date for students turning 17! ",de.getStackTrace());
      }

      optQuery += " AND stbirthdate  < '"+lastbS+"' AND stbirthdate  > '"+ firstbS + "' ";
      optStuQuery += " AND stbirthdate  < '"+ lastbS+"' AND stbirthdate  > '"+ firstbS + "' ";

    }
    // The target age comes from targetAge. A blank value, "0", or a value that does not parse as
    // an integer all fall back to 16.
    if (showStuWhoAreXOld) {
      String testAge = StringUtil.scrub((String) param.get("targetAge"));
      int age = 0;
      try {
        if (!testAge.equals("") && !testAge.equals("0")) {
          age = Integer.parseInt(testAge);
        } else {
          age = 16;
        }
      } catch (Exception e) {
        age = 16; idc();
      }
      // Only a lower bound applies here: the birth date must be after D minus age years and one
      // day. If both age flags are set, this block runs second, so date1 and date2 end up holding
      // its bounds.
      Date firstDay = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
      GregorianCalendar firstbC = new GregorianCalendar();
      GregorianCalendar lastbC = new GregorianCalendar();
      firstbC.setTime(firstDay);
      firstbC.add(Calendar.YEAR,-age);   //minus age years
      firstbC.add(Calendar.DATE, -1);    //minus one day

      lastbC.setTime(firstDay);
      lastbC.add(Calendar.YEAR,-age+1);   //minus age - 1 years
      lastbC.add(Calendar.DATE, -1);    //minus one day
      String firstbS = firstbC.get(Calendar.YEAR)+"-"+(firstbC.get(Calendar.MONTH)+1)+"-"+ firstbC.get(Calendar.DATE);
      String lastbS = lastbC.get(Calendar.YEAR)+"-"+(lastbC.get(Calendar.MONTH)+1)+"-"+ lastbC.get(Calendar.DATE);
      try {
      if (getDebug()) {
        System.out.println(firstbS);
        System.out.println(lastbS);
      }
      date1 = sdf.parse(firstbS);   // first day of school minus age years
      date2 = sdf.parse(lastbS);    // first day of school minus age - 1 years
      } catch (Exception de) { de.printStackTrace(); }
      optQuery += " AND stbirthdate  > '"+ firstbS+ "' ";
      optStuQuery += " AND stbirthdate  > '"+ firstbS+ "' ";
    }
    Date firstB = date1;    //lower bound for birthdays
    Date lastB = date2;    //upper bound for birthdays

    // staffList is built from the selected coordinators. When any are selected, their data is
    // loaded into staffDataMap up front. The map serves as a cache keyed by the staff value, and
    // each entry is a Vector holding the name at index 0 and the staff id at index 1.
    String staffList = seMiscUtil.getStaffSSNList(dlink, district, iepTeachers, sa);
    boolean outOfRange = false;
    HashMap staffDataMap = new HashMap();
    if (!iepTeachers.equals(_EMPTY) ) {
      HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
      staffDataMap.putAll(testMap);
    }

    try {
      String supp = "";

      // DISTINCT ON keeps one row per name and state-id combination. A student is active on the
      // as-of date when the program exit and jurisdiction end dates are null or on or after it.
      // With providers selected, the query below instead joins specialedservices and requires a
      // service active on the as-of date. The loop reads only the name parts, sesidno and
      // seieptypecode from rs, and both queries select all of them.
      query = "SELECT distinct on (selname,sefname,semidname, sesuffix,sestateidnum) selname, sefname, semidname, sesuffix, seprimexceptcode, " +
                  "sesecexceptcode1, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, " +
                  "seieptypecode, seiepfreqm, sespecteachiepnum, seassesscode, seassessgrader, seassessgradem, seservplandate, " +
                  "sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, " +
                  "sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, sesupservstartdate1, sesupservstartdate2, " +
                  "sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, sesupservtermdate2, " +
                  "sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, sesidno, seschool, seevaltypecode, " +
                  "sesecexceptcode2, sesecexceptcode3, sesecexceptcode4, sesecexceptcode5, sesecexceptcode6, seieptypecode" + supp  + ", " +
                   "seextendedprimeexcept, seextendedsecexcept FROM specialed " +
              "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
                  "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') " +
                  " AND sedistrict = '" + sqlQuote(district) + "' AND sedatabase = 'CURRENT' ";
            if (!staffList.equals(_EMPTY) ) {
              query = "SELECT distinct on (specialed.selname, specialed.sefname, specialed.semidname, specialed.sestateidnum) specialed.selname, specialed.sefname, specialed.semidname, specialed.sesuffix, " +
                  "secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, seiepfreqm, sespecteachiepnum, " +
                  "seassesscode, seassessgrader, seassessgradem, specialed.sesidno, seschool, seevaltypecode" + supp  + ", " +
                   "seextendedprimeexcept, seextendedsecexcept, specialed.seieptypecode FROM specialed, specialedservices " +
                  "WHERE specialed.sesidno = specialedservices.sesidno and " +
                  "(seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
                  "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') " +
                  "AND (specialedservices.seservterminationdate is null " +
                  "OR specialedservices.seservterminationdate >='" + asOfDateS + "') "+
                  "AND specialedservices.seservstartdate <= '" + asOfDateS + "' " +
                  "AND sedistrict = '" + sqlQuote(district) + "' AND sedatabase = 'CURRENT' ";
            }
      // The qualified column names work for both query forms, because specialed is the table in
      // each.
      query += " ORDER BY specialed.selname, specialed.sefname";
      if (getDebug()) { System.out.println(query); }
      ResultSet rs = dlink.executeQuery(query);
      // With no matching rows, dataV stays empty and only the header is returned.
      if (rs.first()) {

        // The TreeMap keeps teacher names in natural String order, which sets the group order of
        // the grouped output. Each value is a Vector of rows, or, in teacher-and-school mode, a
        // nested TreeMap from school to a Vector of rows.
        SortedMap studentMap = new TreeMap();

        manReader mr = new manReader(sa, dlink);
        // The TransRace map turns a stored ethnic code into its display value. This happens only
        // after the race filter, so the filter compares the raw code.
        HashMap RevTransRaceMap = mr.getHashMap("TransRace");
        if (getDebug()) { System.out.println("TransRace: " + RevTransRaceMap.size() );  }


        String asOfDateOptionS = "";
        if (!asOfDateS.equals("")) {
         // Keeps student master records whose entry date is unset or on or before the as-of date,
         // and whose leave date is unset or on or after it.
         asOfDateOptionS = "AND ( ((stedate is null OR stedate<='" + asOfDateS + "') AND stldate is null) OR " +
                  "((stedate is null OR stedate<='" + asOfDateS + "') and " +
                  "(stldate >= '" + asOfDateS + "' AND stldate is not null)) ) ";
        }

        // The ? is filled with the student id inside getEvalHistoryInfo. The newest evaluation
        // with a report date comes first.
        String evalSelectS = "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";

        // The cursor must be rewound, because first() left it on row one. Without this, next()
        // would skip the first student.
        rs.beforeFirst();
        while (rs.next()) {
          String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          String schoolS = "" ;
          String stuGrade = "";
          String stuEthnic = "";
          String stuGender = "";
          String stuBirthDate = "";
          String stuAge = "";
          String sasid = "";
          StringBuilder testStuMasterData = new StringBuilder("");  //one "Y" per passed student master test

          // Records are ordered by leave date, and last() below takes the final one. The as-of
          // clause limits them to records active on the as-of date.
          String stuQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 " +
            "WHERE stsidno = '" + sidnoS + "' AND styear = '" + sqlQuote(year) + "' and stdistrict = '" + sqlQuote(district) + "' " + asOfDateOptionS +
              " ORDER BY stldate";
          ResultSet stuRS = dlink.executeQuery(stuQuery);

          // With no master record, school, grade, race, gender and age stay blank, none of these
          // filters apply, and the student is dropped only when excludeStuWithoutStuMaster is set.
          if (stuRS.last()) {  // use the latest student master record
            stuBirthDate = StringUtil.scrub(stuRS.getString("stbirthdate"));
            Date birthD = stuRS.getDate("stbirthdate");
            int ageI = PCLseMisc.calcAge(birthD, todayC);
            stuAge = ageI + "";

            String stuSchool = StringUtil.scrub(stuRS.getString("stschool"));
            schoolS = stuSchool ;    //for pivot below
            // The school filter applies only when the student has a school and schools were
            // selected. A non-matching student is skipped entirely.
            if (stuSchool.length() > 0 && schV.size() >= 1) {
              boolean foundSchB = false;
              for (int i = 0; i < schV.size() ; i ++) {
                  if (StringUtil.scrub(schV.get(i).toString()).equals(stuSchool)) {
                    foundSchB = true;
                  }
              }
              if (! foundSchB ) { continue; }
            }
            // do checks of gender, start dates, grade, etc
            stuEthnic  = StringUtil.scrub(stuRS.getString("stethnic"));
            stuGender  = StringUtil.scrub(stuRS.getString("stgender"));
            stuGrade   = StringUtil.scrub(stuRS.getString("stgrade"));
            sasid      = StringUtil.scrub(stuRS.getString("ststateid"));
            if (!canSeeSASID) { sasid = ""; }
            // Each value is matched, with its quotes, as a whole item of the formatted list.
            if (!gradeList.equals(_EMPTY) && !gradeList.contains("'" + stuGrade + "'")) {
              continue;
            }
            // Each passed master-record test appends one "Y". The row is later added only when all
            // five appear, so a test that fails without continue still keeps its row out.
            testStuMasterData.append("Y"); //grade test 1
            if (!raceList.equals(_EMPTY) && !raceList.contains("'" + stuEthnic + "'")) {
              continue;
            }
            testStuMasterData.append("Y"); //ethnic test 2
            if (RevTransRaceMap.containsKey(stuEthnic)) {
              stuEthnic = StringUtil.scrub((String)RevTransRaceMap.get(stuEthnic));
            }
            if (!genderList.equals(_EMPTY) && !genderList.contains("'" + stuGender + "'")) {
              continue;
            }
            testStuMasterData.append("Y");  //gender test 3
            // Both bounds are strict. A birth date equal to either bound fails the test.
            if (showStudentAtAge17) {
              if (birthD != null && birthD.before(lastB) && birthD.after(firstB)){
                testStuMasterData.append("Y");  //test for age student 17 only or 4
              } else continue;
            } else  testStuMasterData.append("Y");
            // A student outside the lower bound is not skipped here, but the missing fifth "Y"
            // keeps the row out of the output.
            if (showStuWhoAreXOld) {
              if (birthD != null && birthD.after(firstB)){
                testStuMasterData.append("Y");  //test for students of the selected age - 5
              }
            } else  testStuMasterData.append("Y"); //test for stuWhoAreX
          } else {
            if (excludeStuWithoutStuMaster) { continue; }
          }
          //School Empty?
          boolean noStuMaster = false;
          // noStuMaster is also true when a master record exists but its school is blank.
          if (schoolS.equals("")) { noStuMaster = true; }
          String iepType = StringUtil.scrub(rs.getString("seieptypecode"));

          // The later steps read these vectors by position. eval gives the date, primary exception
          // and secondary exception at indexes 0 to 2. iep gives the date at 0, placement at 3,
          // assessment code at 5 and the provider value at 7. servV gives the staff value at 1,
          // minutes at 2, days at 3, services at 4 and two flags at 5 and 6.
          Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS, evalSelectS, asOfDateD, asOfDateS, dlink.getConnection());
          Vector iep = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, dlink.getConnection());
          Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asOfDateD, dlink.getConnection());

          // A student whose history dates fall outside the as-of range is skipped, even if those
          // dates are present.
          outOfRange = seMiscUtil.outOfRangeVectors(eval, iep, servV);
          if (outOfRange) { continue; }      // dates may be present but out of range.
          if (!staffList.equals(_EMPTY)) {
            Vector serv2V = seMiscUtil.getServiceHistoryInfoWithProviders(sidnoS, asOfDateD, dlink.getConnection(), staffList);
            // Index 0 holding "false" means none of the student's services has a provider from
            // staffList.
            if (serv2V.get(0).toString().equals("false")) { continue; }  //no provider - look at the next
          }
          // The provider value comes from iep index 7, or from servV index 1 when servV index 6 is
          // "T". With providers selected, it must occur within the staffList text, a substring
          // test rather than a match of a whole item.
          boolean nameSelected = true;
          String nameTest = "";
          nameTest = StringUtil.scrub(iep.get(7).toString());
          if (servV.get(6).toString().equals("T")) { nameTest = StringUtil.scrub(servV.get(1).toString()); }
          if (nameTest != null && !nameTest.equals("") && !staffList.contains(nameTest) && !staffList.equals(_EMPTY)) {
            nameSelected = false;
            continue;
          }
          if (excludeStuWithoutIEPTeacher) {
            if (nameTest.equals("")) { continue; }
          }
          // except1S and except2S are display values looked up from the raw codes. They are
          // computed before prime is cut or padded below.
          String prime = StringUtil.scrub(eval.get(1).toString());           //seprimeexception... 8
          String except1S = seMiscUtil.getSerExcept(prime);
          String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(eval.get(2).toString()));

          // The code is brought to two characters for comparison. For example, "123" becomes "12",
          // "5" becomes "05", and a two-character or empty code is left as is.
          if (prime.length() > 2) {
            prime = prime.substring(0,2);
          } else if (prime.length() == 1) {
            prime = "0"+prime.substring(0,1);
          }
          boolean display = false;
          // The first exact match against a selected code sets display. When no codes were
          // selected, every student passes.
          for (int k=0; k < exceptV.size(); k++) {       //checks primary exception  if it's in the user selected list
            if (StringUtil.scrub(exceptV.get(k).toString()).equals(prime)) {
              display = true;
              break;
            }
          }
          if (exceptV.size() == 0) {
            display = true;               //no codes were selected
          }
          if (display) {
            display = false;
            // The placement must equal one of the selected codes. The selected codes are scrubbed,
            // but placementS is compared as it stands.
            String placementS = iep.get(3).toString();
            if (!placeV.isEmpty()) {
              for (int k=0; k < placeV.size(); k ++) {
                if (StringUtil.scrub(placeV.get(k).toString()).equals(placementS)) {
                  display = true;
                  break;
                }
              }
            } else {  display = true; }  //placementV is empty
            if (!display) { continue; }
            //Gifted talented check
            boolean showGifted = false;
              // In gifted-only mode, a student is kept when the two-character primary code or the
              // raw secondary code contains 27 or 32 anywhere in the text. Outside that mode,
              // showGifted is set to true, so from here on it is always true.
              if (showGiftedTalentedOnly) {
                String[] excS = new String[2];
                excS[0] = StringUtil.scrub(prime);
                excS[1] = StringUtil.scrub(eval.get(2).toString());
                for (int k = 0; k < 2; k++) {
                  if (excS[k].contains("27")|| excS[k].contains("32")) {
                    showGifted = true;
                  }
                }
                if (!showGifted) { continue; }
              } else showGifted = true;
              // This exclusion needs an exact match on the two-character primary code, unlike the
              // substring test above.
              if (excludeGiftedTalentedStu) {
                if (prime.equals("27") || prime.equals("32")) {
                  continue; }
              }
              if (excludeStuWithoutExcept) {
                if (prime.equals("24") || prime.equals("99")) {
                  continue; }
              }
              // servV index 5 holding the text "true" marks a student this flag removes.
              if (excludeSpeechOnlyStu) {
                if (servV.get(5).toString().equals("true")) {
                  continue; }
              }

            String minS = servV.get(2).toString();
            String daysS = servV.get(3).toString();
            String leapS = StringUtil.scrub((String)iep.get(5));
            // The assessment code must contain a 1 or a 3 anywhere in its text. Any other code,
            // including an empty one, skips the student.
            if (showLeapIOWATestedOnly) {
              if (leapS.contains("1")||leapS.contains("3")){
                  // tested: keep the student
              } else {
                continue;
              }
            }
            String evalS = eval.get(0).toString();
            String iepS = iep.get(0).toString();
            String servS = iep.get(0).toString();
            String schoolCheck = schoolS;
            if (!schoolCheck.equals("") && schoolCheck.length() >3) {
              if (!servS.equals("")) {
                iepS = servS;
              }
            }
            String servicesS = StringUtil.scrub(servV.get(4).toString());
            String teacherS = "";
            String staffID = "";
            // On a cache miss, the staff data is queried and merged into staffDataMap, so later
            // students with the same value reuse it. A value the lookup does not return is queried
            // again for each student that has it.
            String staffSSN  = StringUtil.scrub(servV.get(1).toString());
            if (staffDataMap.containsKey(staffSSN)) {
              Vector staffDataV = (Vector) staffDataMap.get(staffSSN);
              teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
              staffID = StringUtil.scrub((String) staffDataV.elementAt(1));
            } else {
              HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);   //not cached yet: look it up and cache it
              staffDataMap.putAll(testMap);
              if (staffDataMap.containsKey(staffSSN)) {
                Vector staffDataV = (Vector) staffDataMap.get(staffSSN);
                teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                staffID = StringUtil.scrub((String) staffDataV.elementAt(1));
              }
            }
            // Students with no resolved teacher name are grouped together under "Unknown".
            if (teacherS.equals("")) { teacherS = "Unknown"; }
            String printRecord = StringUtil.scrub(testStuMasterData.toString());
            // showGifted is always true at this point, so the noStuMaster branch never applies. A
            // row is added only when all five master-record tests appended "Y", which means a
            // student with no master record gets no row.
            if ((printRecord.equals("YYYYY") || (noStuMaster && !showGifted)) && !outOfRange && nameSelected && showGifted &&
                  ( (excludeStuWithoutStuMaster && !schoolS.equals("")) || (!excludeStuWithoutStuMaster) ) ) {
              String ageSpanS = "";

              // The element order must stay in step with the header indexes. buildStudentList and
              // the pivot read values by header name.
              Vector rowV = new Vector(1,1);
              rowV.addElement(nameS);           //0
              rowV.addElement(sasid);           //1
              rowV.addElement(schoolS);         //2
              rowV.addElement(stuEthnic);       //3
              rowV.addElement(stuGender);       //4
              rowV.addElement(stuGrade);        //5
              rowV.addElement(stuAge);          //6
              rowV.addElement(stuBirthDate);    //7
              rowV.addElement(except1S);        //8
              rowV.addElement(except2S);        //9
              rowV.addElement(placementS);      //10
              rowV.addElement(minS);            //11
              rowV.addElement(daysS);           //12
              rowV.addElement(evalS);           //13
              rowV.addElement(iepS);            //14
              if (teacherS.equals("")) {
                teacherS = "Unknown";
              } else {
                teacherS = StringUtil.scrub(teacherS);
              }
              rowV.addElement(teacherS);         //15
              rowV.addElement(iepType);          //16
              rowV.addElement(leapS);            //17
              rowV.addElement(servicesS);        //18
              rowV.addElement(ageSpanS);         //19

              // Every row goes into dataV. When no sort flag is set, dataV keeps the query's name
              // order. In the grouped modes, dataV is replaced below by the flattened map.
              dataV.addElement(rowV);
              // Teacher-and-school grouping takes precedence over the other two sort flags when
              // several are set.
              if (sortByIEPTeacherSchool) {
                Vector newDataV = new Vector(1,1);
                newDataV.addElement(rowV);                                  //row
                if (studentMap.get(teacherS) != null) {
                  SortedMap schoolMap = (SortedMap) studentMap.get(teacherS);
                  if (schoolMap.get(schoolS) != null) {                     // or get it for schoolS
                    Vector tempV = (Vector) schoolMap.get(schoolS);         //Vector of Vectors
                    tempV.add(rowV);
                    schoolMap.put(schoolS, tempV);
                  } else {
                    schoolMap.put(schoolS, newDataV);                       //if empty...  add school and row
                  }
                  studentMap.put(teacherS, schoolMap);
                 } else {
                  SortedMap schoolMap = new TreeMap();
                  schoolMap.put(schoolS, newDataV);
                  studentMap.put(teacherS, schoolMap);     //grouped by teacher and school
                }
              } else {       //differs by choice of sort
                if (sortByIEPTeacher) {  // sort by IEP Teacher
                  Vector newDataV = new Vector(1,1);
                  newDataV.addElement(rowV);
                  if (studentMap.get(teacherS) != null) {
                    Vector tempV = (Vector) studentMap.get(teacherS);
                    tempV.add(rowV);
                    studentMap.put(teacherS, tempV);
                  } else {
                    studentMap.put(teacherS, newDataV);
                  }
                } else {
                  // In supplemental mode, each active service of the student is checked. A service
                  // whose provider name differs from the row's teacher adds a row marked "-" at
                  // index 0 after the student row, in the same teacher group.
                  if (sortByIEPTeacherListSupplemental ) {    //add rows for the supplemental services after the student row
                    Vector dataSuppV = null;
                    dataSuppV = seMiscUtil.getServiceHistoryInfoAllActiveServices(sidnoS, asOfDateD, dlink.getConnection());
                    servicesS = "";                            // zero out....
                    Vector newDataV = new Vector(1,1);
                    newDataV.addElement(rowV);
                    if (studentMap.get(teacherS) != null) {
                      Vector tempV = (Vector) studentMap.get(teacherS);
                      tempV.add(rowV);
                      for (int k = 0; k < dataSuppV.size(); k++) {    //go thru the file and add records for current teacher
                         Vector rowSuppV = (Vector) dataSuppV.get(k);
                         String supTeacherS = "";
                         // empName turns the first element of each service row into the key used
                         // for the staff cache and lookup.
                         String supStaffSSN  = seMiscUtil.empName(rowSuppV.get(0).toString());
                         if (staffDataMap.containsKey(supStaffSSN)) {
                           Vector staffDataV = (Vector) staffDataMap.get(supStaffSSN);
                           supTeacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                         } else {
                           HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, supStaffSSN, sa);   //not cached yet: look it up and cache it
                           staffDataMap.putAll(testMap);
                           if (staffDataMap.containsKey(supStaffSSN)) {
                             Vector staffDataV = (Vector) staffDataMap.get(supStaffSSN);
                             supTeacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                           }
                         }
                         // When no name is found, the label is "XXX-XX-" followed by the value's
                         // characters from index 5 onward.
                         if (supTeacherS.equals("") && !supStaffSSN.equals("")) { supTeacherS = "XXX-XX-" + StringUtil.scrub(supStaffSSN.substring(5));} 
                         String supServiceS = rowSuppV.get(1).toString();                              //services
                         if (!supTeacherS.equals(teacherS)) {
                            Vector row2V = new Vector(1,1);
                            row2V.addElement("-");
                            for (int r = 0; r < 13; r++) {
                              row2V.addElement("");
                            }
                            row2V.addElement(supTeacherS);
                            row2V.addElement("");
                            row2V.addElement("");
                            row2V.addElement(supServiceS);
                            row2V.addElement("");
                            tempV.addElement(row2V);  //row
                         }
                       }
                       studentMap.put(teacherS, tempV);
                       tempV = (Vector) studentMap.get(teacherS);

                    } else {
                      // This branch handles the first student under this teacher. It builds the
                      // group in newDataV, which already holds the student row, and stores it as a
                      // new map entry.
                      for (int k = 0; k < dataSuppV.size(); k++) {    //go thru the file and add records for current teacher
                        Vector rowSuppV = (Vector) dataSuppV.get(k);
                        String supTeacherS = "";
                        String supStaffSSN  = seMiscUtil.empName(rowSuppV.get(0).toString());
                        if (staffDataMap.containsKey(supStaffSSN)) {
                          Vector staffDataV = (Vector) staffDataMap.get(supStaffSSN);
                          supTeacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                        } else {
                          HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, supStaffSSN, sa);   //not cached yet: look it up and cache it
                          staffDataMap.putAll(testMap);
                          if (staffDataMap.containsKey(supStaffSSN)) {
                            Vector staffDataV = (Vector) staffDataMap.get(supStaffSSN);
                            supTeacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                          }
                        }
                         if (supTeacherS.equals("") && !supStaffSSN.equals("")) { supTeacherS = "XXX-XX-" + StringUtil.scrub(supStaffSSN.substring(5));} 
                         String supServiceS = rowSuppV.get(1).toString();                              //services
                         if (!supTeacherS.equals(teacherS)) {
                           Vector row2V = new Vector(1,1);
                           row2V.addElement("-");
                           for (int r = 0; r < 13; r++) {
                               row2V.addElement("");
                           }
                           row2V.addElement(supTeacherS);
                           row2V.addElement("");
                           row2V.addElement("");
                           row2V.addElement(supServiceS);
                           row2V.addElement("");
                           newDataV.addElement(row2V);  //row
                         }
                      }
                      studentMap.put(teacherS, newDataV);
                    }
                  }
                }
              }
            }
          } //display
        }
        if (getDebug()) {
          System.out.println("dataV:  " + dataV.size());
        }
        // group rows and append an age span row per teacher
        int AgeSpanCount = 0;
        // earlyD, lateD and testDateB track one teacher group at a time. testDateB is cleared
        // after each span row, and the first dated row of each group resets the two dates.
        int firstRec = 0; boolean testDateB = false; Date earlyD = null, lateD = null;
        // Flattens each teacher, in name order, by emitting that teacher's rows school by school
        // and then one age-span row. The span covers the earliest to the latest birth date among
        // the teacher's student rows. Rows marked "-" are copied but not counted.
        if (sortByIEPTeacherSchool) {
          if (getDebug()) { System.out.println("sortBy:  age span count"); }
          Vector sortDataV = new Vector(1,1);
          int sizeMap = studentMap.size();
          AgeSpanCount = sizeMap;
          Iterator iter1 = studentMap.entrySet().iterator();
          while (iter1.hasNext()) {
            Map.Entry me1 = (Map.Entry) iter1.next();
            SortedMap schoolMap = (SortedMap) me1.getValue();   //teacherS   total rows for teacherS
            Iterator iter = schoolMap.entrySet().iterator();
            int stuCount=0; int countStart = 0;  int sizeV = 0;
            while(iter.hasNext()){
              Map.Entry me = (Map.Entry) iter.next();
              Vector tempDataV2 = (Vector) me.getValue();
              sizeV += tempDataV2.size();
              for (int z = 0; z < tempDataV2.size(); z++) {
                Vector rowV = (Vector) tempDataV2.get(z);
                String ageSpanS = ""; firstRec ++;
                if (!rowV.get(0).toString().equals("-") ) {  // each student
                  String birthS = rowV.get(7).toString();
                  try {
                    // The row is added to the grouped output before the continue. The teacher's
                    // span row then reports that it cannot be computed.
                    if (birthS.equals("")) {
                      // The row is added inside this branch, and the continue skips the add at the
                      // end of the loop, so it is not added twice.
                      testDateB = true;                // no value: span can't be computed
                      sortDataV.add(rowV);
                      continue;
                    } else {
                    Date ndate = sdf.parse(birthS);
                    Date tempD = ndate;
                    // countStart counts the dated rows of this teacher only. Its first dated row
                    // seeds both ends of the span, so dates from the previous teacher do not carry
                    // over.
                    if (countStart == 0) { earlyD = tempD; lateD = tempD; }
                    if (tempD != null && earlyD != null && tempD.before(earlyD)) { earlyD = tempD; }    // if tempD <  earlyD
                    if (tempD != null && lateD  != null && tempD.after(lateD)) { lateD = tempD; }      // if tempD > lateD
                    if (tempD == null || lateD == null || earlyD == null) { testDateB = true; }  // Date  IllegalArgumentException: Null Date.
                    countStart++;
                    }
                  } catch(Exception pe) {
                     // A birth date that fails to parse is ignored for the span. The row itself is
                     // still added just below.
                     String s = "Parse Exception: (bad date)=" + asOfDateD + " " + pe.getMessage();
                  }
                }
                sortDataV.add(rowV);
              }
            }
          String ageSpanS;
          if (testDateB) { ageSpanS = "*****Unable to compute due to null date!"; testDateB = false;
          } else {
            GregorianCalendar earlyC = new GregorianCalendar();
            earlyC.setTime(earlyD);
            GregorianCalendar lateC = new GregorianCalendar();
            lateC.setTime(lateD);
            // The year count is read from the first two characters of calDiff's text, trimmed. For
            // example, text starting with "3 " gives 3, and spans longer than two years get the
            // "***** " prefix.
            String span = seMiscUtil.calDiff(earlyC, lateC);
            String syears = span.substring(0,2); syears = syears.trim();
            int ys = Integer.parseInt(syears);
            if (ys > 2) {   // flag spans of more than two years
              ageSpanS = "***** " + span;
            } else { ageSpanS = span; }
          }

              // The span row holds 18 blank cells and then the span text, so the text sits at
              // index 18.
              Vector row3V = new Vector(1,1);
              ageSpanS = StringUtil.scrub(ageSpanS);
              for (int i = 0; i< 18; i++) {
                row3V.addElement("");
              }
              row3V.addElement(ageSpanS);
              sortDataV.addElement(row3V);
            ageSpanS = "";
          }
          dataV = sortDataV;

        } else if (sortByIEPTeacher || sortByIEPTeacherListSupplemental){    //same treatment for these
          Vector sortDataV = new Vector(1,1);
          int sizeMap = studentMap.size();
          AgeSpanCount = sizeMap;
          Iterator iter = studentMap.entrySet().iterator();
          while(iter.hasNext()){
            Map.Entry me = (Map.Entry) iter.next();      //rows of one teacher; track the earliest and latest value for the span
            Vector tempDataV2 = (Vector) me.getValue();
            int sizeV = tempDataV2.size();
            int stuCount=0;
            for (int z = 0; z < sizeV; z++) {
              Vector rowV = (Vector) tempDataV2.get(z);
              String ageSpanS = ""; firstRec++;
              if (!rowV.get(0).toString().equals("-") ) {  // each student
                String birthS = rowV.get(7).toString();
                try {
                   // As in the school mode, an undated row is added here and the loop moves on,
                   // and the flag makes this teacher's span row report that it cannot be computed.
                   if (birthS.equals("")) {
                     testDateB = true;                // no value: span can't be computed
                     sortDataV.add(rowV);
                     continue;
                   } else {
                   Date ndate = sdf.parse(birthS);
                   Date tempD = ndate;
                   if (z == 0) { earlyD = tempD; lateD = tempD; }
                   if (tempD != null && earlyD != null && tempD.before(earlyD)) { earlyD = tempD; }    // if tempD <  earlyD
                   if (tempD != null && lateD != null && tempD.after(lateD)) { lateD = tempD; }      // if tempD > lateD
                   if (tempD == null || lateD == null || earlyD == null) { testDateB = true; }  // Date  IllegalArgumentException: Null Date.
                  }
                } catch(Exception pe) {
                 String s = "Parse Exception: (bad date)=" + asOfDateD + " " + pe.getMessage();
                }
              }
              sortDataV.add(rowV);
            }
            String ageSpanS;
            if (testDateB) { ageSpanS = "*****Unable to compute due to null date!"; testDateB = false;
            } else {
              GregorianCalendar earlyC = new GregorianCalendar();
              earlyC.setTime(earlyD);
              GregorianCalendar lateC = new GregorianCalendar();
              lateC.setTime(lateD);

              String span = seMiscUtil.calDiff(earlyC, lateC);
              String syears = span.substring(0,2); syears = syears.trim();
              int ys = Integer.parseInt(syears);
              if (ys > 2) {   // flag spans of more than two years
                ageSpanS = "***** " + span;
              } else { ageSpanS = span; }
            }
            Vector row3V = new Vector(1,1);
            ageSpanS = StringUtil.scrub(ageSpanS);
            for (int i = 0; i< 18; i++) {
              row3V.addElement("");
            }
            row3V.addElement(ageSpanS);
            sortDataV.addElement(row3V);
            ageSpanS = "";
          }
          dataV = sortDataV;
        }
      }
    } catch (Exception e) {

      // On any failure in the query or loop, the rows built so far are returned. In a grouped
      // mode, the failure can leave dataV still in its ungrouped order.
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",e.getMessage(),e.getStackTrace());

    }

    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Builds the full table with the same param and hands it to sePivotTableLogic, which produces
   * the counts. On failure, the error is logged and an empty PamsData is returned.
   */
  private static PamsData buildPivotCount(PCLDataLink dlink, HashMap param, secAdd sa) {   //from table data...

   PamsData result = new PamsData();

    try {
      PamsData tableData = buildTableData(dlink, param, sa);

      sePivotTableLogic pivotLogic = new sePivotTableLogic(tableData, param, sa);
      result = pivotLogic.runDataPivot();

    } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildPivotCount(): ",e.getMessage(),e.getStackTrace());
    }

    return result;
  }
  /**
   * Lists the students behind one pivot cell. It rebuilds the table and keeps rows whose breakdown
   * columns equal the chosen column values, and a column value of "TOTAL" or "Total" matches every
   * row. For example, breakdown1 stgender with column1Value "F", and breakdown2 stgrade with
   * column2Value "Total", keeps every row whose stgender is F.
   */
  private static PamsData buildStudentList(PCLDataLink dlink, HashMap param, secAdd sa) {
   PamsData result = new PamsData();
     try {
      PamsData tableData = buildTableData(dlink, param, sa);

      //transfer the header; the result stays empty when there is nothing to print
      result.set_HEADER(tableData.get_HEADER());

      // With no table rows, the result holds the header only.
      if (tableData.first()) {    // check record is there...  entries

        final String _TOTAL = "TOTAL";
        final String _Total = "Total";

        String countOfName = "";
        String breakdown1Name = "";
        String breakdown2Name = "";
        String breakdown3Name = "";

        try {
          countOfName = StringUtil.scrub((String) param.get("countOfValue"));

        } catch (Exception e) {
          countOfName = "";

        }
        try {
          breakdown1Name = StringUtil.scrub((String) param.get("breakdown1Value"));
        } catch (Exception e) {
          breakdown1Name = "";

        }
        try {
          breakdown2Name = StringUtil.scrub((String) param.get("breakdown2Value"));
        } catch (Exception e) {
          breakdown2Name = "";
        }
        try {
          breakdown3Name = StringUtil.scrub((String) param.get("breakdown3Value"));
          // A value containing "nbsp" counts as no third breakdown.
          if (breakdown3Name.contains("nbsp")) {
            breakdown3Name = "";
          }
        } catch (Exception e) {
          breakdown3Name = "";
        }

        String column1Value = "";
        try {
          column1Value = StringUtil.scrub((String) param.get("column1Value"));
        } catch (Exception e) {
          column1Value = "";
        }

        String column2Value = "";
        try {
          column2Value = StringUtil.scrub((String) param.get("column2Value"));
        } catch (Exception e) {
          column2Value = "";
        }
        String column3Value = "";
        try {
          column3Value = StringUtil.scrub((String)param.get("column3Value"));
        } catch (Exception e) {
          column3Value = "";
        }
        boolean check3Fields = false;
        // The third breakdown is checked only when column3Value is non-empty. Otherwise, only the
        // first two must match.
        if (!column3Value.equals("")) { check3Fields = true; }
        if (getDebug()) { System.out.println("checkVal1: " + column1Value + " " + " checkVal2: " + column2Value + " " + " checkVal3: " + column3Value  ); }

        // first() moved the cursor onto row one, so it must be rewound or the loop would skip that
        // row.
        tableData.beforeFirst();
        while (tableData.next()) {
          // Cells are read by header name, so each breakdown value must be one of the names set in
          // buildTableData's header.
          String checkValue1S = StringUtil.scrub(tableData.getString(breakdown1Name));
          String checkValue2S = StringUtil.scrub(tableData.getString(breakdown2Name));
          String checkValue3S = "";
          if (check3Fields) {  checkValue3S = StringUtil.scrub(tableData.getString(breakdown3Name)); }

          boolean canAddRow = false;
          if (check3Fields) {
            if (checkValue1S.equals(column1Value) || column1Value.equals(_TOTAL) || column1Value.equals(_Total)) {
              if (checkValue2S.equals(column2Value) || column2Value.equals(_TOTAL) || column2Value.equals(_Total)) {
                if (checkValue3S.equals(column3Value) || column3Value.equals(_TOTAL) || column3Value.equals(_Total)) {
                  canAddRow = true;
                }
              }
            }
          } else {
            if (checkValue1S.equals(column1Value) || column1Value.equals(_TOTAL) || column1Value.equals(_Total)) {
              if (checkValue2S.equals(column2Value) || column2Value.equals(_TOTAL) || column2Value.equals(_Total)) {
                canAddRow = true;
              }
            }
          }
          // Matching rows are copied with their cells intact, in table order.
          if (canAddRow) {
             result.addRow(tableData.getRow());
          }
        }
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildStudentList(): ", e.getMessage(), e.getStackTrace());
    }
    return result;
  }

  /**
   * Supplies the class name that prefixes each logged error's method label.
   */
  private static String get_Class(){
    return "seIepEvaluationListLogic";
  }

  /**
   * Has an empty body, so calling it does nothing.
   */
  private static void idc() { }


}
