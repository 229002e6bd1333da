/*
 * Builds the data behind a special-education transition report: pulldown lists of years,
 * districts, schools and service providers, plus the report rows. A caller builds the object with
 * a JDBC connection and then calls SetDefaultData before anything else. SetDefaultData fixes the
 * default year, district and school that getDists and getSchools compare against, and creates the
 * PCLseMisc helper that getSSNNameFirst needs. Work takes a map of form values, option flags and
 * option lists. It selects students from specialed, joins each one to stu0001 and to eval, IEP and
 * service history, and filters by the options. It returns a Vector of 19-column rows, regrouped by
 * teacher with a summary row per group when a sort option is set. closeAll drops the held
 * references.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class PCLseTransitionC {

  /**
   * Wraps the connection passed to the constructor; every query the class builds itself runs
   * through this link.
   */
  PCLDataLink dlink;
  /**
   * Created by SetDefaultData and replaced inside Work by one on Work's own connection;
   * getSSNNameFirst calls it for employee names, so it fails until SetDefaultData has run.
   */
  PCLseMisc seMisc;

  /**
   * Each getter below assigns a fresh Vector to its field on every call, so a returned list never
   * carries entries from an earlier call.
   */
  Vector YearV; 
  Vector DistrictV; 
  Vector SchoolV;
  Vector TeachV;
  Vector Data;

  /**
   * Fallback year for getDists when its year argument is blank; stored trimmed, with null turned
   * into "".
   */
  String currentYear; 
  /**
   * The user's district; getDists keeps only this district unless SecSchool is "700".
   */
  String SecDist;
  /**
   * The user's school; the value "700" lets getDists and getSchools return every nonblank row, any
   * other value narrows the lists to the matching district or school.
   */
  String SecSchool;

  /**
   * TeachV is not allocated here; getSSNNameFirst creates it on each call.
   */
  public PCLseTransitionC(Connection Con) {
    dlink = new PCLDataLink(Con);
    YearV = new Vector();
    DistrictV = new Vector();
    SchoolV = new Vector();
    Data = new Vector();
  }

  /**
   * makeString trims and maps null to "", so after this call none of the three fields is null,
   * which the equals tests in getDists and getSchools rely on.
   */
  public void SetDefaultData(String year, String district, String school) {
    currentYear = makeString(year);
    SecDist = makeString(district);
    SecSchool = makeString(school);

    // The helper shares dlink's connection, so its lookups run on the same database session as the
    // pulldown queries.
    seMisc = new PCLseMisc(dlink.getConnection());
  }

  /**
   * Returns the scrubbed spyear values from SetupValue.getYears in the order the data arrives; on
   * any exception a single "" is appended after whatever was already collected, so the caller
   * still gets a list.
   */
  public Vector getYears() {
    YearV = new Vector(1, 1);
    try {
      PamsData pd = SetupValue.getYears(dlink);

      // first() only tests that at least one row exists; beforeFirst then rewinds so the next()
      // loop starts on the first row instead of skipping it.
      if (pd.first()) {
        pd.beforeFirst();
        while (pd.next() == true)
          YearV.addElement(StringUtil.scrub(pd.getString("spyear")));

      }
    }
    catch (Exception buildyrslist) {
      System.out.println("in method 'getYears()', " + "exception buildyrslist is:  " + buildyrslist.toString());
      buildyrslist.printStackTrace();
      YearV.addElement("");
    }
    return YearV;
  }

  /**
   * Lists the distinct districts that have sponsors in a year, sorted by district. A null or blank
   * year falls back to currentYear. With SecSchool "700" every nonblank district is returned;
   * otherwise only SecDist, and only when it appears. Example: SecSchool "012", SecDist "5", rows
   * "3","5","7" give ["5"]. A query failure returns the still-empty vector.
   */
  public Vector getDists(String year) {
    DistrictV = new Vector(1, 1);
    try {
      String myyrS = year;
      if (myyrS == null)
        myyrS = "";
      myyrS = myyrS.trim();
      if (myyrS.equals(""))
        myyrS = currentYear;

      String nextSchNumS = "";
      String nextSchNameS = "";
      String mDistS = "";

      // sqlQuote doubles single quotes, so a year containing an apostrophe stays one SQL string
      // literal.
      String queryS = "select distinct spdistrict from sponsor where spyear = " + "'" + sqlQuote(myyrS) + "' " +
        "order by spdistrict";
      System.out.println(queryS);

      ResultSet resSysfileRS = null;
      try {
        resSysfileRS = dlink.executeQuery(queryS, false);
      }
      catch (Exception rsEx) {
        System.out.println("rsEx is: " + rsEx + " - in 'getDists'");
        System.out.println("queryS is: " + queryS);
        return DistrictV;
      }

      // process the ResultSet
      try {
        resSysfileRS.first();
        // first() places the cursor on row one; the do/while handles that current row before
        // calling next(), so the first district is not skipped.
        if (resSysfileRS != null && resSysfileRS.first()) {
          do {
            mDistS = resSysfileRS.getString("spdistrict");
            if (mDistS == null)
              mDistS = "";
            mDistS = mDistS.trim();

            // Blank district values are skipped under both filtering modes.
            if (!mDistS.equals("")) {
              System.out.println(" what");
              if (SecSchool.equals("700")) {
                DistrictV.addElement(mDistS);
              } // end if sschool = 700
              else {
                // Reached only for a SecSchool other than "700", so the row is kept only when it
                // equals the user's district.
                if (!SecSchool.equals("700")) {
                  if (mDistS.equals(SecDist))
                    DistrictV.addElement(mDistS);
                }
              }

            } // end if there is a sponsor for this year

          }
          while (resSysfileRS.next());
        } // end if the RS is not empty
      }
      catch (Exception processRSEx) {
        System.out.println("processRSEx is: " + processRSEx + " - in 'getDists'");
      }

    }
    catch (Exception e) {
      System.out.println("Exception e is: " + e + " in - getDists");
    }

    return DistrictV;
  }

  /**
   * Returns the school numbers that have sponsors in the given year and district, ordered by
   * school and name. Unlike getDists, a blank year is not replaced by currentYear; it is queried
   * as "". The distinct covers number, name and district together, so a number listed under two
   * names can appear twice. With SecSchool "700" all nonblank numbers are kept, otherwise only the
   * number equal to SecSchool.
   */
  public Vector getSchools(String year, String district) {
    SchoolV = new Vector(1, 1);
    Vector Srow = new Vector(3, 1);
    try {
      String yrS = year;
      String distfS = district;

      if (yrS == null)
        yrS = "";
      yrS = yrS.trim();

      if (distfS == null)
        distfS = "";
      distfS = distfS.trim();

      // Both values go through sqlQuote so an apostrophe cannot end the literal early.
      String queryS = "select distinct spschool,spname," +
        "spdistrict from sponsor where spyear=" +
        "'" + sqlQuote(yrS) + "'" + " and spdistrict = " + "'" + sqlQuote(distfS) + "' order by spschool, spname";

      ResultSet resSponsorRdbRS = null;
      try {
        resSponsorRdbRS = dlink.executeQuery(queryS, false);
      }
      catch (Exception rsEx) {
        System.out.println("rsEx is: " + rsEx + " - in 'getSchools'");
        System.out.println("queryS is: " + queryS);
        return SchoolV;
      }

      String nextSchNumS = "";
      String snameS = "";
      String sdistS = "";
      // process the ResultSet
      try {
        // The null check and first() guard the do/while, which would otherwise read from a result
        // with no current row.
        if (resSponsorRdbRS != null && resSponsorRdbRS.first()) {
          do {
            Srow = new Vector(1, 1);
            nextSchNumS = resSponsorRdbRS.getString("spschool");
            if (nextSchNumS == null)
              nextSchNumS = "";
            nextSchNumS = nextSchNumS.trim();
            Srow.addElement(nextSchNumS);

            snameS = resSponsorRdbRS.getString("spname");
            if (snameS == null)
              snameS = "ada";

            snameS = snameS.trim();
            Srow.addElement(snameS);
            sdistS = resSponsorRdbRS.getString("spdistrict");
            if (sdistS == null)
              sdistS = "123";
            sdistS = sdistS.trim();
            Srow.addElement(sdistS);

            // Rows with a blank school number never reach the list, whatever SecSchool holds.
            if (!nextSchNumS.equals("")) {
              if (SecSchool.equals("700")) {
                SchoolV.addElement(nextSchNumS);
              } // end if school = 700
              else {
                if (nextSchNumS.equals(SecSchool))
                  SchoolV.addElement(nextSchNumS);
              }

            } // end if there is a sponsor for this year

          }
          while (resSponsorRdbRS.next());
        } // end if the RS is not empty
      }
      catch (Exception processRSEx) {
        System.out.println("processRSEx is: " + processRSEx + " - in 'getSchools'");
      }

    }
    catch (Exception e) {
      System.out.println("Exception e is: " + e + " in - getSchools");
    }

    return SchoolV;
  }

  /**
   * Builds the provider pulldown: every distinct seservprovnum with a service started on or before
   * ASOFDATE whose termination date is null or on or after it. ASOFDATE goes straight into the SQL
   * text, so it must already be a date string the database compares. Each entry reads "name
   * number" with two spaces. The TreeSet sorts entries by that text and drops exact duplicates.
   * The list always begins with "". Any exception is printed and the partial list returned.
   */
  public Vector getSSNNameFirst(String ASOFDATE) {
    TeachV = new Vector();
    TreeSet nameSSN = new TreeSet();
    String query;

    query = "SELECT distinct seservprovnum FROM specialedservices WHERE " +
      "(seservterminationdate is null " + "or seservterminationdate >= '" + ASOFDATE + "') " +
      "AND (seservstartdate <= '" + ASOFDATE + "')";

    String str;
    String name;

    try {
      System.out.println(query);
      ResultSet rsSSN = dlink.executeQuery(query, true);
      // The blank entry goes in before the sorted names so the pulldown opens on an empty choice.
      TeachV.add("");
      rsSSN.beforeFirst();

      while (rsSSN.next()) {

        str = makeString(rsSSN.getString("seservprovnum"));

        if (!str.equals("")) {

          // Example: empName returning "A B" for number "9" yields the entry "A B  9"; a blank
          // name still gives "  9", which sorts ahead of named entries.
          name = seMisc.empName(str);
          name = name + "  " + str;
          nameSSN.add (name);
        }
      }

      Iterator it = null;
      it = nameSSN.iterator();

      while (it.hasNext()) {

        Object obj = it.next();
        TeachV.add(obj.toString());

      }

      rsSSN = null;

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return TeachV;
  } // end getSSN

  /**
   * Produces the report rows. Mappy must hold asOf, supplemental, Database, district, Provider and
   * Year; these are read outside any try, so a missing key throws NullPointerException out of
   * Work. optionSettings needs at least six entries. Index 0 demands a provider name, 1 groups by
   * teacher and school, 2 drops prime codes "24" and "99", 3 groups by teacher with supplemental
   * service rows, and 5 also turns on the teacher/school grouping. An empty option Vector means no
   * filtering on that field. An empty Vector comes back when the query fails or finds nothing.
   */
  public Vector Work(HashMap Mappy,
                     boolean[] optionSettings,
                     Vector optSchV,
                     Vector optGradeV,
                     Vector optRaceV,
                     Vector optSexV,
                     Vector optExceptV,
                     Vector optPlaceV,
                     Connection con) {

    // Three formats: displayf reads the typed MM/dd/yyyy date, pgf writes the yyyy-MM-dd form used
    // in SQL, and tdf writes birth dates into rows and reads them back during grouping.
    SimpleDateFormat displayf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat tdf = new SimpleDateFormat("yyyy/MM/dd");

    String ASOFDATE = Mappy.get("asOf").toString().trim();

    Date asofdateD;

    try {
      // checkDateStr first normalises the typed date; for example "MM-DD-YY" loses its dashes,
      // gains slashes and a century, and then displayf and pgf turn it into yyyy-MM-dd for the
      // queries.
      ASOFDATE = checkDateStr(ASOFDATE);
      Date ndate = displayf.parse(ASOFDATE);
      ASOFDATE = pgf.format(ndate);
      asofdateD = pgf.parse(ASOFDATE); // asofdate as a date

    }
    catch (Exception pe) {
      // Fallback when the typed date cannot be used; if this parse also fails, Work gives up with
      // an empty Vector.
      String datte = new java.util.Date().toString();

      try {
        asofdateD = pgf.parse(datte); // asofdate as a date to
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return new Vector();
      }

      String message = "Parse Exception: (bad date) " + pe.getMessage();
      System.out.println(message);
    }
    // Ages are computed against today's date, not against the as-of date.
    Date today = new Date();
    Calendar todayC = new GregorianCalendar();
    todayC.setTime(today);

    // supp is spliced into both WHERE clauses as is, so it must be empty or a complete condition
    // fragment starting with AND; in the provider query the next text is "AND" with no leading
    // space, so a non-empty fragment needs a trailing space there.
    String supp = Mappy.get("supplemental").toString().trim();
    String presentDatabaseS = Mappy.get("Database").toString().trim(); // used in query
    String schooldist = Mappy.get("district").toString().trim();

    // Rebinds the helper to the caller's connection, so history and name lookups in this call use
    // con while the main queries still go through dlink.
    seMisc = new PCLseMisc(con);
    String provFrom = Mappy.get("Provider").toString().trim(); // used in query
    String year = Mappy.get("Year").toString().trim();

    // DISTINCT ON is PostgreSQL syntax; it keeps one row per last, first, middle name, suffix and
    // state id. Students must not have exited the program or left jurisdiction before the as-of
    // date, and must be in the chosen district and database with seprereftranspartcflag 'Y'.
    String query = "SELECT distinct on (selname,sefname,semidname, sesuffix,sestateidnum) " +
      "selname, sefname, semidname, sesuffix, " +
      "seprimexceptcode, sesecexceptcode1, secomprptdisspvdate, " +
      "separsignplcdate, seplacesrvdetermcode, seiepfreqd, " +
      "seiepfreqm, sespecteachiepnum, seassesscode, " +
      "seassessgrader, seassessgradem, seservplandate, " +
      "sesupspservcode1, sesupspservcode2, seservstartdate, " +
      "seservtermdate, sesupspservcode3, sesupspservcode4, " +
      "sesupspservcode5, sesupspservcode6, sesupservstartdate1, " +
      "sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, " +
      "sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, " +
      "sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, " +
      "sesupservtermdate5, sesupservtermdate6, sesidno, seschool, " +
      "seevaltypecode, sesecexceptcode2, sesecexceptcode3, sesecexceptcode4, " +
      "sesecexceptcode5, sesecexceptcode6, seieptypecode, seprereftranspartcflag, " +
      "seextendedprimeexcept, seextendedsecexcept " +
      "FROM specialed " +
      "WHERE " +
      "(seprogexitdate is null OR seprogexitdate >= " + "'" + ASOFDATE + "') " +
      "AND (sejurisenddate is null OR sejurisenddate >= " + "'" + ASOFDATE + "') "
      + supp + " AND sedistrict = '" + sqlQuote(schooldist) + "' AND sedatabase = " +
      "'" + sqlQuote(presentDatabaseS) + "' " + "AND seprereftranspartcflag = 'Y'";

    // With a provider chosen, the query joins specialedservices and keeps only students with a
    // service from that provider active on the as-of date; it selects fewer columns, but includes
    // selname, sefname and sesidno, the only ones the loop reads from rs.
    if (!provFrom.equals("")) {

      query = "SELECT distinct on (specialed.selname, specialed.sefname, specialed.semidname, " +
        "specialed.sestateidnum) " +
        "specialed.selname, specialed.sefname, specialed.semidname, specialed.sesuffix, " +
        "secomprptdisspvdate, " +
        "separsignplcdate, seplacesrvdetermcode, seiepfreqd, " +
        "seiepfreqm, sespecteachiepnum, seassesscode, " +
        "seassessgrader, seassessgradem, specialed.sesidno, seschool, " + "seevaltypecode, " +
        "specialed.seprereftranspartcflag, " + "seextendedprimeexcept, seextendedsecexcept " +
        "FROM specialed, specialedservices " +
        "WHERE specialed.sesidno = specialedservices.sesidno " +
        "and (seprogexitdate is null " + "OR seprogexitdate >= '" + ASOFDATE + "') " +
        "AND (sejurisenddate is null " + "OR sejurisenddate >= '" + ASOFDATE + "') " +
        "AND specialedservices.seservprovnum = '" + sqlQuote(provFrom) + "' " +
        "AND (specialedservices.seservterminationdate is null " +
        "OR specialedservices.seservterminationdate >='" + ASOFDATE + "') " +
        "AND specialedservices.seservstartdate <= '" + ASOFDATE + "' "
        + supp + "AND sedistrict = '" + sqlQuote(schooldist) +
        "' AND sedatabase = " + "'" + sqlQuote(presentDatabaseS) + "' " +
        "AND specialed.seprereftranspartcflag = 'Y'";
    }
    ResultSet rs = null; // rs will hold all the ids for the criteria

    try {
      System.out.println(query);
      rs = dlink.executeQuery(query, false);
    }
    catch (SQLException ex) {
      ex.printStackTrace();
      return new Vector();
    }

    int AgeSpanCount = 0;
    int counter = 0;
    String measured = "";

    // Information for the dataV Vector
    Vector dataV = new Vector(1, 1);

    Date earlyD = null;
    Date lateD = null;
    Date newearlyD = null;
    Date newlateD = null;
    Date tempD = null;

    // Strings used to build up vector row
    String strEarlyD = "";
    String sidnoS = "";
    String strLateD = "";
    String nameS = "";
    String schoolS = "";
    String raceS = "";
    String sexS = "";
    String gradeS = "";
    String ageS = "";
    String DOBS = "";
    String except1S = "";
    String except2S = "";
    String placementS = "";
    String minS = "";
    String daysS = "";
    String evalS = "";
    String servS = ""; // get service start date form iep vector (1-future services)
    String schoolCheck = "";
    String iepS = "";
    String teacherS = "";
    String leapS = "";
    String servicesS = "";
    String[] suptS = new String[6];
    String[] suptEndS = new String[6];
    String ageSpanS = ""; // used for display in sort option
    String totalS = ""; // used for display in sort option

    // booleans to determine i f displayed resualts are according to options
    boolean sortBy = false; // determined by optionSettings position 1
    boolean sortBySupp = false; // determined by optionSettings position 3
    boolean exNoExc = false;
    boolean teacherOnlyB = false;
    boolean noPrintStumaster = false;
    teacherOnlyB = optionSettings[0];
    sortBy = optionSettings[1];
    exNoExc = optionSettings[2];
    sortBySupp = optionSettings[3];

    // Index 5 is another way to request the teacher/school grouping; it does not set sortBySupp.
    if (optionSettings[5] == true)
      sortBy = true;

    boolean leapOnlyB = false;
    // Shared across every teacher group during grouping; it is set by any missing or unparsable
    // birth date and cleared only after that group's summary row is written.
    boolean testDateB = false; // checks for existence of date in the birthdate field

    // Get the vector values for the options pulldown
    Vector schV = optSchV;
    Vector gradeV = optGradeV;
    Vector raceV = optRaceV;

    // revRace is built from the manReader vector "RevTransRace"; the race loops read rows 1 to 5,
    // comparing column 1 with stethnic, so the array needs at least six rows.
    manReader mr = new manReader(dlink);
    Vector tempEntryCodesV = mr.getVector("RevTransRace");
    String[][] revRace = seMisc.buildCodeArray(tempEntryCodesV);

    Vector sexV = optSexV;
    Vector exceptV = optExceptV;
    System.out.println("exceptV =" + exceptV);
    Vector placeV = optPlaceV;

    try {
      int firstRec = 0;
      int processingI = 0;
      // Keyed by teacher name, so iteration gives teachers in sorted order. Under sortBy each
      // value is a SortedMap from school to its rows; under sortBySupp each value is one Vector of
      // student and service rows.
      SortedMap studentMap = new TreeMap();

      // Make sure at least one record is in the RS
      if (!rs.first()) {
        return new Vector();
      }

      // Go through the RS
      do {
        processingI++;

        // Get name information while I'm at it

        measured = rs.getString("selname").toString();
        measured = makeString(measured);

        int last = measured.length();
        // The name is built as "LAST, FIRST" and then trimmed; a blank first name leaves "LAST,"
        // with the trailing space removed.
        nameS = measured + ", ";

        measured = rs.getString("sefname").toString();
        measured = makeString(measured);
        nameS += measured + " ";

        if (nameS == null)
          nameS = "";
        else
          nameS = nameS.trim();
        if (nameS.equals("SAMPLE, STUDENT A")) {
          System.out.println("debug!");
        }

        // These holders are declared outside the loop, so they are cleared for each student;
        // otherwise a student with no stu0001 row would inherit the previous student's school,
        // race, sex, grade and age.
        schoolS = "";
        schoolCheck = "";
        raceS = "";
        sexS = "";
        gradeS = "";
        DOBS = "";
        ageS = "";
        tempD = null;

        // Get the first SIDNO and setup the IEP Query
        sidnoS = makeString(rs.getString("sesidno"));
        // Gets one "Y" for each filter passed: school, race, sex and grade. A row prints only when
        // this is exactly "YYYY" or the student has no stu0001 school. Example: matching school,
        // race and sex but not grade gives "YYY" and the row is dropped; a value listed twice in
        // one option list adds two Y's and also drops the row.
        String printRecord = "";
        boolean noStuMasSelected = false;
        boolean noStuMaster = false;
        boolean exNExc = false;
        boolean outOfRange = false;

        String asofdateOption = "";

        // Keeps only enrollment rows whose entry date is null or on or before the as-of date.
        if (!ASOFDATE.equals("")) // get ed/ldate based on asOf date
        asofdateOption = " AND ( ((stedate is null OR stedate<='" + ASOFDATE + "') " +
          "AND stldate is null) OR ((stedate is null OR " +
          "stedate<='" + ASOFDATE + "') and (stldate <= '" + ASOFDATE + "' OR stldate is not null)) ) ";

        // Sorted by leave date, with last() below taking the final row; under PostgreSQL's default
        // ordering nulls sort last ascending, so an open enrollment wins over closed ones.
        String iepQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, " +
          "stgender, stgrade, stbirthdate FROM stu0001 WHERE " +
          "stsidno = '" + sidnoS + "' AND styear = " + "'" + sqlQuote(year) + "'" + " and stdistrict = " + "'" + sqlQuote(schooldist) +
          "'" + asofdateOption + " ORDER BY stldate"; // gets most recent entry for kid ( near endDate)
        ResultSet iepRs = dlink.executeQuery(iepQuery, true);

        // With no stu0001 row, school, race, sex, grade and age stay blank and printRecord stays
        // empty; schoolS being "" later sets noStuMaster so the student can still print.
        if (iepRs.last()) {
          // Get the School
          String str = makeString(iepRs.getString("stschool"));
          // schoolCheck keeps the raw school number, while schoolS holds what schoolInits returns
          // for display.
          schoolCheck = str; // for services vector comparison
          schoolS = seMisc.schoolInits(str, schooldist, year);

          // TEST here if school is included in select list
          if (schV.size() < 1) {
            printRecord += "Y";
          }
          else // it must be above size one
          {
            for (int i = 0; i < schV.size(); i++) {
              if (makeString(schV.get(i).toString()).equals(str))
                printRecord += "Y";
            }
          }

          // convert the race to one digit
          str = makeString(iepRs.getString("stethnic"));

          // TEST here if race is included
          if (raceV.size() < 1) {
            printRecord += "Y";
            for (int i = 0; i < 5; i++) {
              String racet = revRace[i + 1][1];
              if (racet.equals(str))
                raceS = revRace[i + 1][0];
            }
          }
          else {
            for (int j = 0; j < raceV.size(); j++) {
              for (int i = 0; i < 5; i++) {
                String racet = revRace[i + 1][1];
                if (racet.equals(str))
                  if (racet.equals(makeString(raceV.get(j).toString()))) {
                    printRecord += "Y";
                    raceS = revRace[i + 1][0];
                  }
              }
            }
          }
          raceS = str;

          // Get sex
          sexS = makeString(iepRs.getString("stgender"));

          // if sex is included
          if (sexV.size() < 1) {
            printRecord += "Y";
          }
          else // it must be above size one
          {
            for (int i = 0; i < sexV.size(); i++) {
              if (makeString(sexV.get(i).toString()).equals(sexS))
                printRecord += "Y";
            }
          }

          // Get grade
          gradeS = makeString(iepRs.getString("stgrade"));

          // see if grade is included
          if (gradeV.size() < 1) {
            printRecord += "Y";
          }
          else // it must be above size one
          {
            for (int i = 0; i < gradeV.size(); i++) {
              if (makeString(gradeV.get(i).toString()).equals(gradeS))
                printRecord += "Y";
            }
          }

          // Get age with birth date
          Date birthD = iepRs.getDate("stbirthdate");
          int ageI = PCLseMisc.calcAge(birthD, todayC);
          ageS = ageI + "";

          // A missing birth date becomes nine spaces; during grouping that text fails tdf.parse,
          // which marks the group's age span as unable to compute.
          if (birthD != null)
            DOBS = tdf.format(birthD) + " ";
          else
            DOBS = "         "; // blank placeholder keeps the column width

        }

        // Get the eval data
        sidnoS = makeString(rs.getString("sesidno"));
        String evalSelectS = "SELECT * FROM specialedeval WHERE " +
          "sesidno = ? and secomprptdisspvdate is not null " + "ORDER BY secomprptdisspvdate DESC";

        // Round-trips ASOFDATE through pgf; if the as-of date never converted, this parse throws
        // and the outer catch stops the loop, returning the rows gathered so far.
        String tempDate = ASOFDATE;
        Date thatD = pgf.parse(tempDate);
        String thatTime = pgf.format(thatD);

        // The positions read from these vectors are fixed: eval 0, 1, 2 and 4; iep 0, 1, 3, 5 and
        // 7; servV 0, 1, 2, 3, 4 and 6. The helper must always return vectors at least that long.
        Vector eval = seMisc.getEvalHistoryInfo(sidnoS, evalSelectS, asofdateD, thatTime, con);
        Vector iep = seMisc.getIepHistoryInfo(sidnoS, asofdateD, thatTime, con);
        Vector servV = seMisc.getServiceHistoryInfo(sidnoS, asofdateD, con);
        boolean nameSelected;

        // if any one of the above vectors is greater than the asofdate, get out
        outOfRange = outOfRangeVectors(eval, iep, servV);

        if (outOfRange) {
          System.out.println("Student out of range: " + sidnoS);
        }
        else // continue
        {
          if (!provFrom.equals("")) {

            // When the first element of serv2V is "true" the student is skipped; continue inside a
            // do/while jumps to the rs.next() test, so processing moves to the next row.
            Vector serv2V = seMisc.getServiceHistoryInfo2(sidnoS, asofdateD, con, provFrom);

            // if final
            if (serv2V.get(0).toString().equals("true")) {
              System.out.println(" * Continue over: " + sidnoS);
              continue;
            }
          }
          // Now I can Add
          if (schoolS.equals(""))
            noStuMaster = true;

          nameSelected = true;

          String nameTest = "";

          // get assigned person with SIDNO which makes it singular
          nameTest = makeString(iep.get(7).toString());

          // Get assigned person if temp service swap it out
          if (servV.get(6).toString().equals("T"))
            nameTest = makeString(servV.get(1).toString());

          // test to see whether ESS is included
          if (!nameTest.equals(provFrom) && !provFrom.equals(""))
            nameSelected = false;

          System.out.println("nameTest = " + nameTest);
          // now the measured variable, as always, tests the teacherOnly Option
          measured = seMisc.empName(nameTest); // gets fname lname only

          // With the teacher-only option set, a student whose assigned person has no employee name
          // is left out.
          if (!(teacherOnlyB && measured.equals(""))) // must be complete name
          {
            // Get other data
            teacherS = "";
            teacherS = measured;
            String prime = eval.get(1).toString();
            // except1S is looked up from the full prime code before it is cut down to two
            // characters below.
            except1S = seMisc.getSerExcept(prime);
            except2S = seMisc.getSerExcept(eval.get(2).toString());

            // testing for just first two columns if more than two were put in, such as in medical
            if (prime.length() > 2) {
              prime = prime.substring(0, 2);
            }
            else if (prime.length() == 1) {
              prime = "0" + prime.substring(0, 1);
            }

            boolean display = false;

            // ITERATE THROUGH OPTIONS AND FIND MATCHES
            for (int k = 0; k < exceptV.size(); k++) {
              if (makeString(exceptV.get(k).toString()).equals(prime)) {
                display = true;
                break;
              }
            }
            if (exceptV.size() == 0)
              display = true;

            // if exception is included in select list
            if (display) {
              display = false;
              placementS = iep.get(3).toString(); // placement

              // look for this record's placement code in list of chosen codes
              for (int k = 0; k < placeV.size(); k++) {
                if (makeString(placeV.get(k).toString()).equals(placementS)) {
                  display = true;
                  break;
                }
              } // end if it finds a match

              if (placeV.size() == 0)
                display = true;

              // the second boolean in this if are the options for printed exceptions
              // if checkbox is checked for missing and prime exceptions then don't include.

              if (display && !(exNoExc && (prime.equals("24") || prime.equals("99")))) {
                System.out.println("\n check for entry status " + printRecord);
                if ( ( (printRecord.equals("YYYY")) || noStuMaster) &&
                    !outOfRange && nameSelected && !(noPrintStumaster && schoolS.equals(""))) {

                  // Other iep data
                  minS = servV.get(2).toString();
                  daysS = servV.get(3).toString();
                  leapS = iep.get(5).toString();

                  // testing LEAP option
                  if (leapOnlyB) {
                    if (!leapS.equals("01") || !leapS.equals("1"))
                      continue;
                  }
                  // Other eval data
                  evalS = eval.get(0).toString();

                  iepS = iep.get(0).toString();
                  servS = iep.get(0).toString();

                  // if moved within month or prior to date of entry
                  if (! (schoolCheck.equals(""))) {
                    if (schoolCheck.length() > 3) { // test to eliminate short school nums in sponsor table (700)
                      if (!servS.equals(""))
                        iepS = servS;
                    }
                  }

                  servicesS = servV.get(4).toString();

                  // counter numbers the printed rows 1, 2, 3 in query order; the number fills
                  // column 18, which the grouping code later replaces with a per-teacher count.
                  counter++;
                  totalS = new Integer(counter).toString();

                  // Every row has 19 columns in this order. The grouping code relies on index 0
                  // (name, or "-" for service rows), index 6 (birth date) and index 18 (count).
                  Vector rowV = new Vector(1, 1);
                  rowV.addElement(nameS);
                  rowV.addElement(schoolS);
                  rowV.addElement(raceS);
                  rowV.addElement(sexS);
                  rowV.addElement(gradeS);
                  rowV.addElement(ageS);
                  rowV.addElement(DOBS); // formated to be sent to excel
                  rowV.addElement(except1S);
                  rowV.addElement(except2S);
                  rowV.addElement(placementS);
                  rowV.addElement(minS);
                  rowV.addElement(daysS);
                  rowV.addElement(evalS);
                  rowV.addElement(iepS);

                  if (teacherS == null)
                    teacherS = "";
                  else
                    teacherS = teacherS.trim();

                  rowV.addElement(teacherS);
                  rowV.addElement(leapS);
                  rowV.addElement(servicesS);
                  rowV.addElement(ageSpanS); // blank for now!
                  rowV.addElement(totalS);

                  dataV.addElement(rowV);

                  // Example: teacher T with schools S1 and S2 gives studentMap {T: {S1: [rows],
                  // S2: [rows]}}; a new teacher or a new school starts a fresh entry holding
                  // newDataV.
                  if (sortBy) {
                    // determine if same teacher or school
                    Vector newDataV = new Vector(1, 1);
                    newDataV.addElement(rowV);
                    if (studentMap.get(teacherS) != null) {
                      SortedMap schoolMap = (SortedMap) studentMap.get(teacherS);

                      if (schoolMap.get(schoolS) != null) {
                        Vector tempV = (Vector) schoolMap.get(schoolS);
                        tempV.add(rowV); // add row vector
                        schoolMap.put(schoolS, tempV);
                      }
                      else
                        schoolMap.put(schoolS, newDataV);

                      studentMap.put(teacherS, schoolMap);
                    } // end if not null teacherS
                    else {
                      SortedMap schoolMap = new TreeMap();
                      schoolMap.put(schoolS, newDataV);
                      studentMap.put(teacherS, schoolMap);
                    }
                  } // end if sortby
                  // service list
                  else if (sortBySupp) {
                    Vector dataSuppV = seMisc.getServiceHistoryInfoAllActiveServices(sidnoS, asofdateD, con);
                    servicesS = "";
                    Vector newDataV = new Vector(1, 1);
                    newDataV.addElement(rowV);

                    // Is t here in list/map already?
                    if (studentMap.get(teacherS) != null) {
                      Vector tempV = (Vector) studentMap.get(teacherS);
                      tempV.add(rowV); // add row v

                      // now for the services sorted by option
                      for (int k = 0; k < dataSuppV.size(); k++) {
                        Vector rowSuppV = (Vector) dataSuppV.get(k);
                        String supTeacherS = seMisc.empName(rowSuppV.get(0).toString());
                        String supServiceS = rowSuppV.get(1).toString();

                        if (!supTeacherS.equals(teacherS)) {
                          System.out.println("sort by supplemental");
                          Vector row2V = new Vector(1, 1);
                          row2V.addElement("-");
                          // "-" plus 13 blanks fills indexes 0 to 13, so the provider name lands
                          // at 14 (the teacher column), the service at 16 and k+1 at 18, giving
                          // the same 19 columns as a student row.
                          for (int r = 0; r < 13; r++) {
                            row2V.addElement("");
                          }
                          row2V.addElement(supTeacherS);
                          row2V.addElement("");
                          row2V.addElement(supServiceS);
                          row2V.addElement("");
                          row2V.addElement(String.valueOf(k + 1));
                          tempV.addElement(row2V);
                        }
                      }
                      studentMap.put(teacherS, tempV);
                      tempV = (Vector) studentMap.get(teacherS);
                    }

                    // if t is not in list
                    else {
                      for (int k = 0; k < dataSuppV.size(); k++) {
                        Vector rowSuppV = (Vector) dataSuppV.get(k);
                        String supTeacherS = seMisc.empName(rowSuppV.get(0).toString());
                        String supServiceS = rowSuppV.get(1).toString();

                        if (!supTeacherS.equals(teacherS)) {
                          Vector row2V = new Vector(1, 1);
                          row2V.addElement("-");
                          for (int r = 0; r < 13; r++) {
                            row2V.addElement("");
                          }
                          row2V.addElement(supTeacherS);
                          row2V.addElement("");
                          row2V.addElement(supServiceS);
                          row2V.addElement("");
                          row2V.addElement(String.valueOf(k + 1));
                          newDataV.addElement(row2V);
                        }
                      }
                      studentMap.put(teacherS, newDataV);
                    }
                  } // end else sort by supplemental
                }

              }

            } // end if display
          }

        } // end else start processing!!

      }

      while (rs.next());

      // PERFORM THE SORT BY FUNCTION WHILE YOU'RE AT IT

      /******************************************************************************/

      if (sortBy) {
        System.out.println("sortBy:  age span count");
        Vector sortDataV = new Vector(1, 1);
        int sizeMap = studentMap.size();
        AgeSpanCount = sizeMap;

        // keep record of where each new teach list should begin
        int[] tempCountF = new int[sizeMap]; // first position
        // keep record of where each new teach list should end
        int[] tempCountL = new int[sizeMap]; // last position

        // want to use the placement of the current iterator to place number in tempCount vectors
        int itCounter = 0;
        // want to use to always calc begining
        int number = 0;

        // teacher student map
        for (Iterator iter1 = studentMap.entrySet().iterator(); iter1.hasNext(); ) {
          Map.Entry me1 = (Map.Entry) iter1.next();
          System.out.println(me1.getValue().toString());
          // get each student's attributes
          SortedMap schoolMap = (SortedMap) me1.getValue();
          // sort by school
          Vector tempDataV;
          // stuCount runs across all of one teacher's schools, so numbering continues from school
          // to school.
          int stuCount = 0;
          int countStart = 0;
          int sizeV = 0;

          // teacher and school
          for (Iterator iter = schoolMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry me = (Map.Entry) iter.next();
            tempDataV = (Vector) me.getValue(); // keep for statistics

            sizeV += tempDataV.size();

            // last of the three
            for (int z = 0; z < tempDataV.size(); z++) {

              Vector rowV = (Vector) tempDataV.get(z);
              ageSpanS = "";
              firstRec++;

              // Rows starting with "-" carry no birth date, so they are left out of the span
              // calculation.
              if (!rowV.get(0).toString().equals("-")) {

                String birthS = rowV.get(6).toString();

                try {

                  if (birthS.equals("")) {
                    testDateB = true;
                  }
                  else {

                    Date ndate = tdf.parse(birthS);

                    tempD = ndate;

                    // countStart counts the parsed dates for this teacher; the first one seeds
                    // both the earliest and the latest date.
                    if (countStart == 0) { // if first time more tempD has a value
                      earlyD = tempD;
                      lateD = tempD;
                    }

                    if (tempD != null && earlyD != null && tempD.before(earlyD)) {
                      earlyD = tempD;
                    }

                    if (tempD != null && lateD != null && tempD.after(lateD)) {

                      lateD = tempD;
                    }

                    if (tempD == null || lateD == null || earlyD == null) {
                      testDateB = true;
                    }
                    countStart++;
                  } // end else date not null
                }
                catch (ParseException pe) {
                  pe.printStackTrace();
                  testDateB = true;
                }
              } // there were increases in count if there is no first record

              // insert row count
              try {
                // Column 18 is replaced with the running per-teacher count; a "-" row repeats the
                // number of the student above it. Example: student, "-", student gets 1, 1, 2. A
                // row shorter than 19 throws and is left out of sortDataV.
                rowV.removeElementAt(18); // "TOTAL" - the count variable imported does
                // not have dashes in the equation

                // insert into Vector and save to new Vector
                if (!rowV.get(0).toString().equals("-")) {
                  stuCount++;
                } // end if not a row of dashes
                rowV.insertElementAt (String.valueOf (stuCount), 18);
                sortDataV.add(rowV);
              } // catch exception on rowV.size()
              catch (Exception re) {
                System.out.println("Exception in total for sort by");
              } // end catch
            } // end of for each student
          } // end of school loop

          // FROM OUTSIDE OF SCHOOL FOR LOOP, BUT STILL WITHIN THE T'S KIDS LOOP
          // capture teacher list
          tempCountF[itCounter] = number; // set number is first

          tempCountL[itCounter] = number + sizeV; // set size for last

          itCounter++; // increase the count!
          number = (number + sizeV) + 1; // increase size to so when added to earlier number, accurate
          // cut off

          if (testDateB) // unable to compute due to null date
          {
            ageSpanS = "*****Unable to compute due to null date!";
            testDateB = false;
          }
          else {
            GregorianCalendar earlyC = new GregorianCalendar();
            earlyC.setTime(earlyD);
            GregorianCalendar lateC = new GregorianCalendar();
            lateC.setTime(lateD);

            // The first two characters of calDiff's result, trimmed, are parsed as whole years. A
            // span of 3 or more years gets five asterisks in front. Example: a result starting "
            // 4" gives 4 and is flagged.
            String span = seMisc.calDiff(earlyC, lateC);
            String syears = span.substring(0, 2);
            syears = syears.trim();
            int ys = Integer.parseInt(syears);

            if (ys > 2) {
              ageSpanS = "***** " + span;
            }
            else
              ageSpanS = span;

          } // end else count +=1 and do age span
          // Summary row: 17 blanks, the age span at index 17 and the group's row count at index
          // 18, placed after that teacher's rows.
          Vector row3V = new Vector(1, 1);
          ageSpanS = makeString(ageSpanS);
          // put in row mark vector w/ age span
          for (int i = 0; i < 17; i++) {
            row3V.addElement("");
          }
          row3V.addElement(ageSpanS);
          row3V.addElement(String.valueOf(sizeV));
          sortDataV.addElement (row3V);
          // still in FIRST loop
          ageSpanS = "";
          counter = 0;

        } // end where total loop would be
        // When grouping is on, the flat list in query order is replaced by the grouped one.
        dataV = sortDataV; // DATAV RETURN TO PRINT
      } // END SORT BY!!!
      // Same flattening for the supplemental grouping, except each teacher holds one Vector of
      // student and "-" service rows instead of a school map.
      if (sortBySupp) {

        Vector sortDataV = new Vector(1, 1);

        int sizeMap = studentMap.size();
        AgeSpanCount = sizeMap;

        // keep record of where each new teach list should begin
        int[] tempCountF = new int[sizeMap]; // first position
        // keep record of where each new teach list should end
        int[] tempCountL = new int[sizeMap]; // last position

        // want to use the placement of the current iterator to place number in tempCount vectors
        int itCounter = 0;
        // want to use to always calc begining
        int number = 0;

        Vector tempDataV;
        for (Iterator iter = studentMap.entrySet().iterator(); iter.hasNext(); ) {
          Map.Entry me = (Map.Entry) iter.next();

          tempDataV = (Vector) me.getValue();

          int sizeV = tempDataV.size();
          int stuCount = 0;

          for (int z = 0; z < sizeV; z++) {
            Vector rowV = (Vector) tempDataV.get(z);
            ageSpanS = "";
            // set to catch individual bad ages!!
            firstRec++;

            if (!rowV.get(0).toString().equals("-")) {

              String birthS = rowV.get(6).toString();

              try {

                if (birthS.equals("")) {
                  testDateB = true;
                }
                else {
                  Date ndate = tdf.parse(birthS);
                  tempD = ndate;

                  // Each teacher's Vector starts with a student row, because the key is only
                  // created for a student, so z == 0 always seeds the span with a real birth date.
                  if (z == 0) { // if first time more tempD has a value
                    earlyD = tempD;
                    lateD = tempD;
                  }

                  if (tempD != null && earlyD != null && tempD.before(earlyD)) {
                    earlyD = tempD;
                  }

                  if (tempD != null && lateD != null && tempD.after(lateD)) {
                    lateD = tempD;
                  }

                  if (tempD == null || lateD == null || earlyD == null) {
                    testDateB = true;
                  }
                }
              }
              catch (ParseException pe) {
                pe.printStackTrace();
                testDateB = true;
              }
            } // there were increases in count if there is no first record

            // insert row count
            try {
              // Renumbers column 18 per teacher exactly as in the sortBy block; "-" rows repeat
              // the previous student's number.
              rowV.removeElementAt(18); // "TOTAL" - the count variable imported does
              // not have dashes in the equation

              // insert into Vector and save to new Vector
              if (!rowV.get(0).toString().equals("-")) {
                stuCount++;
              } // end if not a row of dashes
              rowV.insertElementAt(String.valueOf(stuCount), 18);
              sortDataV.add(rowV);
            } // catch exception on rowV.size()
            catch (Exception re) {
              System.out.println("Exception in total for sort by");
            } // end catch
          } // end of for each student

          // capture teacher list
          tempCountF[itCounter] = number; // set number is first

          tempCountL[itCounter] = number + sizeV; // set size for last

          itCounter++; // increase the count!
          number = (number + sizeV) + 1; // increase size to so when added to earlier number, accurate
          // cut off

          if (testDateB) // unable to compute due to null date
          {
            ageSpanS = "*****Unable to compute due to null date!";
            testDateB = false;
          }
          else {
            GregorianCalendar earlyC = new GregorianCalendar();
            earlyC.setTime(earlyD);
            GregorianCalendar lateC = new GregorianCalendar();
            lateC.setTime(lateD);

            String span = seMisc.calDiff(earlyC, lateC);
            String syears = span.substring(0, 2);
            syears = syears.trim();
            int ys = Integer.parseInt(syears);

            if (ys > 2) {
              ageSpanS = "***** " + span;
            }
            else
              ageSpanS = span;

          } // end else count +=1 and do age span
          Vector row3V = new Vector(1, 1);
          ageSpanS = makeString(ageSpanS);
          // put in row mark vector w/ age span
          for (int i = 0; i < 17; i++) {
            row3V.addElement("");
          }
          row3V.addElement(ageSpanS);
          // sizeV includes the "-" service rows, so the summary count can exceed the last student
          // number. Example: two students plus one service row give 3 here but 2 in the last row.
          row3V.addElement(String.valueOf(sizeV));
          sortDataV.addElement (row3V);
          // still in FIRST loop

          ageSpanS = "";
          counter = 0;
        } // end where total loop would be
        dataV = sortDataV; // DATAV RETURN TO PRINT
      }

      boolean sortOptionB = false;

      if (sortBy || sortBySupp) {
        sortOptionB = true;
      }
    }
    catch (Exception Exn) {
      Exn.printStackTrace();
    }
    return dataV;
  }

  /**
   * Turns null into "" and trims everything else, so callers can compare the result with equals
   * without a null check.
   */
  private String makeString(String temp) {
    if (temp == null)
      temp = "";
    else
      temp = temp.trim();
    return temp;
  }

  /**
   * Doubles each single quote for use inside a quoted SQL literal; null is returned unchanged.
   */
  private String sqlQuote(String value) {
    if (value == null)
      return value;
    return value.replaceAll("'", "''");
  }

  /**
   * Turns a typed date into MM/DD/YYYY. Dashes are removed first. A string with no '/' gets
   * slashes after its second and fourth characters. An eight-character MM/DD/YY result gets a
   * century: years above 49 get 19 in front, 49 and below get 20. Example: year part 99 gives 1999
   * and 07 gives 2007. A slash-free input shorter than four characters throws
   * StringIndexOutOfBoundsException, which Work treats as a bad date. Null returns "".
   */
  private String checkDateStr(String st) {
    String s = st;
    String str2;
    String syear;

    int idx;
    int idx2;
    int len;

    int dyear;

    String message;
    if (s != null) {
      s = s.trim();

      idx = s.indexOf('-');

      while (idx != -1) {
        s = s.substring(0, idx) + s.substring(idx + 1);
        idx = s.indexOf('-');
      }
      // fix the date input
      idx = s.indexOf('/');
      str2 = s.substring(3);
      idx2 = str2.indexOf('/');

      if (idx == -1) {
        s = s.substring(0, 2) + "/" + s.substring(2, 4) + "/" + s.substring(4);
      }
      len = s.length();

      // Only an eight-character string whose last slash is at index 5, the MM/DD/YY shape, is
      // widened; a non-numeric year part is logged and left as it is.
      if (len == 8 && s.lastIndexOf('/') == 5) {
        syear = s.substring(6);
        try {
          dyear = Integer.parseInt(syear);
          // parsable
          if (dyear > 49) {
            s = s.substring(0, 6) + "19" + s.substring(6);
          }
          else {
            s = s.substring(0, 6) + "20" + s.substring(6);
          }
        }
        catch (Exception e) {
          message = "NumberFormatException: " + e.getMessage();
          System.out.println(message);
        }
      }

      return s;
    }
    else
      return "";
  }

  // test to see if any of the dates in the passed-in vectors
  // are later than the asofdate option value
  private boolean outOfRangeVectors(Vector evalV, Vector iepV, Vector servV) {

    boolean outOfRange = false;

    // final month transfer so no dates can be compared
    if (((String) servV.get(0)).equals("false")) {
      outOfRange = false; // end if month transfer
    }

    else if (((String) servV.get(0)).equals("true")) { // (month transfer is true)
      // allows enter date to be blank

      if (evalV.get(4).toString().equals("1") && iepV.get(1).toString().equals("")) {
        outOfRange = false;
      }

      else if (iepV.get(1).toString().equals("1")) // first month IEP
        outOfRange = false;

      else
        outOfRange = true;
    }

    return outOfRange;

  }

  /**
   * Drops the references so the object is not reused afterwards; every query method depends on
   * dlink.
   */
  public void closeAll() {
    // release references
    dlink = null;
    seMisc = null;

    // set to null all instance Vectors
    YearV = null;
    DistrictV = null;
    SchoolV = null;
    TeachV = null;

    // set to null all displayed values
    currentYear = null;
    SecDist = null;
    SecSchool = null;

    closeUI();
  }

  private void closeUI() {
  }

}
