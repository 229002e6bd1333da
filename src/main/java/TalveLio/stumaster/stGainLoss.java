/*
 * Builds an enrollment gains-and-losses report for one district over a user begin and end date.
 * The PamsData constructor stores the student table and loads a map of school start dates per
 * district and school. calcGainLoss or calcEntryLeaveGainLoss then walks the student rows, filters
 * them by district, entry code, leave code (optionally) and leave date, and sorts each entry and
 * leave code into four categories. Each reported student becomes a detail Vector in mainVec,
 * followed by a final TOTALS Vector. The same call resets and fills the month maps and the gain
 * and loss totals, so a calc method must run before the getters are read.
 */
package TalveLio.stumaster;

import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * All report state lives in instance fields that each calc call resets and refills, so an instance
 * holds the results of its latest calc run only.
 */
public class stGainLoss 
{
  /**
   * Set only by the stStudentRecordArray constructor; neither calc method reads it.
   */
  private stStudentRecord[] stuArray; 
  /**
   * Row source for both calc methods, used as a cursor: first(), getRow() and next() walk the
   * rows, and get_HEADER().indexOf finds each cell by column name.
   */
  private PamsData studentData;
  /**
   * Maps "start" plus district plus school (and the same with "end") to a Date parsed as
   * yyyy-MM-dd; a missing start key makes the calc methods fall back to the user begin date.
   */
  private HashMap calendar = new HashMap();
  /**
   * Maps a zero-based month number as a String to a count held as a String; it stays null until a
   * calc method runs, so getGainByMonth throws NullPointerException if called first.
   */
  private HashMap gainsHash = null;
  /**
   * Same layout as gainsHash, but counts leaves by the month of the leave date; it is also null
   * until a calc method creates it.
   */
  private HashMap lossHash = null;
  /**
   * Parses calendar dates and stored student dates whose fifth character is a dash.
   * SimpleDateFormat keeps parse state, so one instance must not run calc methods from several
   * threads at once.
   */
  SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Parses the user begin and end dates, and stored dates whose fifth character is not a dash.
   */
  SimpleDateFormat testSDF = new SimpleDateFormat("MM-dd-yyyy");
  /**
   * Detail rows, each a Vector of cells in fixed positions, with the TOTALS row always appended
   * last; each calc call replaces it with a new Vector.
   */
  Vector mainVec = new Vector();
  /**
   * When true, the calc methods print a trace of skipped rows and built rows to standard output.
   */
  private boolean debug = false;
  /**
   * Copied from the TOTALS entry total at the end of a calc run; it is 0 before any run and after
   * a run whose totals step fails.
   */
  private int totalGains = 0;
  /**
   * Copied from the TOTALS leave total; it is reset to 0 at the start of each calc run.
   */
  private int totalLoss = 0;

  /**
   * 
   * @param stuRecArray stStudentRecordArray
   * @param data PamsData
   */
  public stGainLoss(stStudentRecordArray stuRecArray, PamsData data)
  {
    // Only stuArray is set here: studentData stays null and the calendar map stays empty, and the
    // calc methods read both.
    stuArray = stuRecArray.getStuArray();
  }

  /**
   *
   * @param studentData PamsData
   * @param data PamsData for the hash
   */
  public stGainLoss(PamsData studentData, PamsData data)
  {
    // The student table has to be stored here because both calc methods read rows only through
    // studentData. loadHash then fills the school start dates, and leaves the calendar empty when
    // data is null.
    this.studentData = studentData;
    loadHash(data);
  }

  /**
   *
   * @param s String
   * @return String
   */
  private String scrub(String s)
  {
    // Both a Java null and the literal text "null" become the empty string; any other value is
    // trimmed, so " 07 " becomes "07". Later checks compare against "" and rely on this.
    return (s != null && !s.equals("null") ? s.trim() : "");
  }

  /**
   *
   * @return int
   */
  public int getNumGains()
  {
    // Equals the entry total written in column 12 of the last TOTALS row.
    return totalGains;
  }

  /**
   *
   * @return int
   */
  public int getNumLoss()
  {
    // Equals the leave total written in column 17 of the last TOTALS row.
    return totalLoss;
  }

  /**
   *
   * @return Vector
   */
  public Vector getDetailList()
  {
    // Returns the field itself, not a copy. A later calc call assigns a new Vector, so a reference
    // taken earlier keeps the old rows.
    return mainVec;
  }

  /**
   * 
   * @param month 
   * @return Total gains for a corresponding month
   */
  public String getGainByMonth(String month)
  {
    // Keys are Calendar.MONTH values as text, so January is "0" and a gain whose entry date falls
    // in March is stored under "2". A month with no gains returns "0".
    String gainTotals = "0";
    if(gainsHash.containsKey(month))
      gainTotals = (String)gainsHash.get(month);
    return gainTotals;
  }

  /**
   * 
   * @param month String
   * @return String
   */
  public String getLossByMonth(String month)
  {
    // Keys use the same zero-based month text as getGainByMonth; a month with no leaves returns
    // "0".
    String lossTotals = "0";
    if(lossHash.containsKey(month))
      lossTotals = (String)lossHash.get(month);
    return lossTotals;
  }

  /**
   * Builds the school calendar hash.
   *
   * @param data PamsData
   */
  private void loadHash(PamsData data)
  {
    // A new map on each call means the calendar holds only the rows of the latest data, even when
    // data is null and the method returns at once.
    calendar = new HashMap();
    String district , school, clstart, clend;
    Date startDate, endDate;
    // With no data, no start keys exist, so every school's start defaults to the user begin date
    // in the calc methods.
    if(data == null)
      return;
      
    // Each row is read as district, school, start date and end date in cells 0 to 3, with dates in
    // yyyy-MM-dd form.
    for(int i=0; i<data.getRowCount();i++)
    {
      // Any failure in a row (too few cells, a non-String cell, an unparsable date) is swallowed
      // and the row adds nothing. Both dates are parsed before either key is stored, so a row with
      // a good start date but a bad end date adds neither key.
      try{
      
        // Null and empty rows are passed over without touching the map.
        if(data.getRow(i) != null && data.getRow(i).size() > 0) 
        {
          district = (String)data.getRow(i).elementAt(0);
          district = (district!=null && !district.equals("null") ? district.trim() : "");
          school = (String)data.getRow(i).elementAt(1);
          school = (school!=null && !school.equals("null") ? school.trim() : "");
          clstart = (String)data.getRow(i).elementAt(2);
          clstart = (clstart!=null && !clstart.equals("null") ? clstart.trim() : "");
          clend = (String)data.getRow(i).elementAt(3);
          clend = (clend!=null && !clend.equals("null") ? clend.trim() : "");

          startDate = new Date();
          // A blank cell has become "" through the scrub above, and parsing "" throws
          // ParseException, so such a row is dropped by the empty catch.
          startDate = sdf.parse(clstart);
          endDate = new Date();
          endDate = sdf.parse(clend);
          // District and school are joined with no separator, so district "01" and school "2" give
          // the key "start012". A later row with the same joined key replaces the earlier dates.
          calendar.put("start" + district + school, startDate);
          calendar.put("end" + district + school, endDate);
        }
      }catch(Exception e){}
    } //end for i rowCount
  }//end loadHash()


  /**
   * Calculates Gains and Loss, and creates the detail list for pams_student_data(studentDistrict) students.
   *
   * @param district String
   * @param userBeginDate String
   * @param userEndDate String
   * @param firstDayOption boolean
   * @param showSSN boolean
   * @param validCodes Vector
   */
  public void calcGainLoss(String district, String userBeginDate, String userEndDate,boolean firstDayOption, boolean showSSN, Vector validCodes)
  {
    // Resetting every output first keeps results from a previous run out of this one, even if the
    // method later stops on an exception.
    totalGains = 0;
    totalLoss = 0;
    gainsHash = new HashMap();
    lossHash = new HashMap();
    // Net change for the current row (entries minus leaves), reset for each row and written to
    // column 18.
    int enterLeaveTotal = 0;
    // Counts rows that reach the district skip, the early-leave skip, the null-leave skip or the
    // normal end of processing. The loop stops when this equals getRowCount() or next() fails.
    // Rows skipped by the entry-code filter or by an exception do not add to it.
    int index = 0;
    mainVec = new Vector();

    // initialize non-firstdayOption extra counters
    int firstDayCounter = 0;
    int gostCounter = 0;
    int gistCounter = 0;
    int gidCounter = 0;
    int gotherCounter = 0;
    int lostCounter = 0;
    int listCounter = 0;
    int lidCounter = 0;
    int lotherCounter = 0;
    int glFirstDayCounter = 0;
    
    Vector validECodes = new Vector();
    // With no caller list, the codes come from manReader's "entry_codes" list, cut to their first
    // two characters, plus "" so that rows with a blank entry code pass. An entry shorter than two
    // characters throws here, outside the try blocks, and leaves mainVec empty. A caller list is
    // used as given and matched by exact, case-sensitive equals against the scrubbed code.
    if(validCodes == null)
    {
      manReader manualLoader = new manReader();
      Vector selectedCodes = new Vector();
      selectedCodes = manualLoader.getVector("entry_codes");
      validECodes.add("");
      for(int i=0; i<selectedCodes.size(); i++)
        validECodes.add(((String)selectedCodes.elementAt(i)).substring(0,2));
    }
    else
      validECodes = validCodes;
    
    // This outer try covers the totals step below; the inner try that follows covers cursor
    // failures in the loop itself, such as studentData.first() on a null table.
    try
    {
    try
    {
      // These flags decide whether the current row adds one to the month maps after the branch
      // logic. They are reset at the start of each row.
      boolean isGain = false;
      boolean isLoss = false;
      int isGainNum = 0;
      int isLossNum = 0;
      // The do-while handles the current row before testing next(), so the first row is always
      // examined once first() has run.
      studentData.first();
      do
      {
        String glFd = "";
        String enterOST = "";
        String enterIST = "";
        String enterID = "";
        String enterOther = "";
        String leaveOST = "";
        String leaveIST = "";
        String leaveID = "";
        String leaveOther = "";
        // Errors in one row are printed and the rest of that row is skipped, then the loop goes on
        // to the condition. Such errors include a missing column (indexOf gives -1 and
        // elementAt(-1) throws), a non-String cell or bad date text.
        try
        {
          isGain = false;
          isLoss = false;
          enterLeaveTotal = 0;
          int enterTotal = 0;
          int leaveTotal = 0;
          Vector rowV = new Vector();
          rowV = studentData.getRow();
          // Every cell is found by its column name in the header, so the order of columns in the
          // table does not matter, but each named column must exist.
          String studentSID = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stsidno"));
          studentSID = scrub(studentSID);
          String studentDistrict = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stdistrict"));
          studentDistrict = scrub(studentDistrict);
          // check for same district
          if(!studentDistrict.equals(district))
          {
            index++;
            if(debug)
              System.out.println("Continue district");
            // In a do-while, continue jumps to the loop condition, so next() still moves the
            // cursor forward.
            continue;
          }

          String ecode = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stecode"));
          ecode = scrub(ecode);
          // check for ecode in specified codes
          if(!validECodes.contains(ecode))
          {
            if(debug)
              System.out.println(studentSID + ": ecode continue");
            continue;
          }

          String studentSchool = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stschool"));
          studentSchool = scrub(studentSchool);
          String studentLName = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stlname"));
          studentLName = scrub(studentLName);
          String studentFName = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stfname"));
          studentFName = scrub(studentFName);
          String ssn = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stssn"));
          ssn = scrub(ssn);
          String studentGrade = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stgrade"));
          studentGrade = scrub(studentGrade);
          // The raw leave date is not scrubbed here. If it is null or the text "null", control
          // goes to the final else of this row, which only adds to index, so such students are
          // never reported. An empty string, however, is let through.
          String ldate = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stldate"));
          if(ldate != null && !ldate.equals("null"))
          {
          ldate = ldate.trim();
          String storeLDATE = ldate;

          // check to see if leave date is before user entered date
          if(ldate != null && !ldate.equals("null") && !ldate.trim().equals(""))
          {
            Date tempLeaveDate = sdf.parse(ldate);
            Date tempUserDate = testSDF.parse(userBeginDate);
            if(tempLeaveDate.before(tempUserDate))
            {
              index++;
              if(debug)
                System.out.println("continue temleavedate");
              continue;
            }
          }

          // A leave date after the user end date is cleared, so the student is treated as still
          // enrolled for this window. A blank leave date also ends up as "".
          if(ldate != null && !ldate.equals(""))
          {
            //Checking the leaveDate
            Date tempLdate = sdf.parse(ldate);
            try
            {
              Date tempAsOf = testSDF.parse(userEndDate);
              if( tempLdate.after(tempAsOf))
              {
                ldate = "";
              }
            }
            catch(Exception e) {e.printStackTrace();}
          }
          else
          {
            ldate = "";
          }
          String edate = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stedate"));
          edate = scrub(edate);
          String storeEDATE = edate;
          String transfrom = (String)rowV.elementAt(studentData.get_HEADER().indexOf("sttransfrom"));
          transfrom = scrub(transfrom);
          String transto = (String)rowV.elementAt(studentData.get_HEADER().indexOf("sttransto"));
          transto = scrub(transto);
          String gen = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stgender"));
          gen = scrub(gen);
          String eth = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stethnic"));
          eth = scrub(eth);

          // The report shows "Last, First" cut to 21 characters: a 14-character last name, ", "
          // and a 9-character first name give 25 characters, and only the first 21 are kept.
          String studentFullName = studentLName + ", " + studentFName;
          if(studentFullName.length() > 21)
            studentFullName = studentFullName.substring(0, 21);

          // With showSSN, the SSN value replaces the student ID in column 2 of the detail row.
          if(showSSN)
            studentSID = ssn;
          String firstDay = "";
          glFd = "";
          enterOST = "";
          enterIST = "";
          enterID = "";
          enterOther = "";
          leaveOST = "";
          leaveIST = "";
          leaveID = "";
          leaveOther = "";
          // The leave code is read only after the leave date has been settled, so the checks below
          // can pair the code with the date in its final form.
          String lcode = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stlcode"));
          lcode = scrub(lcode);
          // check if stlcode is before user end date
          if(!lcode.equals("") && !ldate.equals(""))
          {
            Date tempLdate = sdf.parse(ldate);
            try
            {
              if(tempLdate != null)
              {
              Date tempAsOf = testSDF.parse(userEndDate);
                if(tempLdate.after(tempAsOf))
                {
                  lcode = "";
                }
              }
            }
            catch(Exception e) {e.printStackTrace();}
          }

          // get ecode if stedate is specified
          if(ecode.equals("") && edate.equals(""))
          {
          }
          // An entry date with no code still counts, with "1" placed in the other-entry category
          // as a marker.
          if(ecode.equals("") && !edate.equals(""))
          {
            enterOther = "1";
          }
          // Matching ignores case. E2, H2 and D6 go to OST; E5, E7, E8, H5, H7, D4 and D5 go to
          // IST; E4, H4 and D7 go to ID. E1 and any unlisted code go to other, and the cell holds
          // the code itself. A code without a date sets nothing.
          if(!ecode.equals("") && !edate.equals(""))
          {
            if(ecode.equalsIgnoreCase("E1"))
              enterOther = "E1";
            else if(ecode.equalsIgnoreCase("E2"))
              enterOST = "E2";
            else if(ecode.equalsIgnoreCase("E5"))
              enterIST = "E5";
            else if(ecode.equalsIgnoreCase("E4"))
              enterID = "E4";
            else if(ecode.equalsIgnoreCase("E7"))
              enterIST = "E7";
            else if(ecode.equalsIgnoreCase("E8"))
              enterIST = "E8";
            else if(ecode.equalsIgnoreCase("H2"))
              enterOST = "H2";
            else if(ecode.equalsIgnoreCase("H4"))
              enterID = "H4";
            else if(ecode.equalsIgnoreCase("H5"))
              enterIST = "H5";
            else if(ecode.equalsIgnoreCase("H7"))
              enterIST = "H7";
            else if(ecode.equalsIgnoreCase("D7"))
              enterID = "D7";
            else if(ecode.equalsIgnoreCase("D4"))
              enterIST = "D4";
            else if(ecode.equalsIgnoreCase("D5"))
              enterIST = "D5";
            else if(ecode.equalsIgnoreCase("D6"))
              enterOST = "D6";
            else
              enterOther = ecode;
          }
          // get lcode if ldate is specified
          if(lcode.equals("") && ldate.equals(""))
          {
          }
          // A leave date without a code counts as an other leave, marked "1".
          if(lcode.equals("") && !ldate.equals(""))
          {
            leaveOther = "1";
          }
          // L4 goes to OST, L3 to IST and L2 to ID; any other code, in any case, goes to other and
          // keeps its text. Only one leave category is ever set, so leaveTotal is at most 1.
          if(!lcode.equals("") && !ldate.equals(""))
          {
            if(lcode.equalsIgnoreCase("L4"))
              leaveOST = "L4";
            else if(lcode.equalsIgnoreCase("L3"))
              leaveIST = "L3";
            else if(lcode.equalsIgnoreCase("L2"))
              leaveID = "L2";
            else
              leaveOther = lcode;
          }
          String dob = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stbirthdate"));
          dob = scrub(dob);
          // A new GregorianCalendar holds the current time, and only a non-empty edate replaces
          // it. The format is chosen by whether the fifth character is a dash: a string starting
          // with a four-digit year and a dash gives "yyyy-", which ends in "-" and uses sdf, while
          // "MM-dd" does not and uses testSDF. An edate shorter than five characters throws and
          // ends the row.
          GregorianCalendar EDateC = new GregorianCalendar();
          if(edate.equals(""))
          {
            if(debug)
              System.out.println(" the edate is empty");
          }
          else if(edate.substring(0,5).endsWith("-"))
          {
            EDateC.setTime(sdf.parse(edate.trim()));
          }
          else
          {
            EDateC.setTime(testSDF.parse(edate.trim()));
          }
          // The leave date is read the same way. An empty ldate, including one cleared above
          // because it fell after the end date, leaves LDateC at the current time.
          GregorianCalendar LDateC = new GregorianCalendar();
          if(ldate.equals(""))
          {
            if(debug)
              System.out.println(" the ldate is empty");
          }
          else if(ldate.substring(0,5).endsWith("-"))
          {
            LDateC.setTime(sdf.parse(ldate.trim()));
          }
          else
          {
            LDateC.setTime(testSDF.parse(ldate.trim()));
          }
          // The user dates are parsed again for every row as MM-dd-yyyy at midnight; if one fails
          // to parse, the row ends in the per-row catch.
          GregorianCalendar userE = new GregorianCalendar();
          userE.setTime(testSDF.parse(userEndDate.trim()));
          GregorianCalendar userB = new GregorianCalendar();
          userB.setTime(testSDF.parse(userBeginDate.trim()));
          // Calendar start dates are also midnight values, so when the calendar has a start date
          // for this school, comparisons with it work at the level of whole days.
          GregorianCalendar schoolc = new GregorianCalendar();
          // Start date comes from the calendar map when it holds a "start" key for district plus
          // school. Otherwise the user begin date is used as the school start.
          if(calendar.containsKey("start" + studentDistrict + studentSchool))
            schoolc.setTime((Date)calendar.get("start" + studentDistrict + studentSchool));
          else
            schoolc.setTime(testSDF.parse(userBeginDate.trim()));

          // Each of these is 0 or 1 and says whether a category string was set and, for entries,
          // dated inside the window.
          int tempEnterOST = 0;
          int tempEnterIST = 0;
          int tempEnterID = 0;
          int tempEnterOther = 0;
          int tempLeaveOST = 0;
          int tempLeaveIST = 0;
          int tempLeaveID = 0;
          int tempLeaveOther = 0;
          
          GregorianCalendar testS = new GregorianCalendar();
          GregorianCalendar testE = new GregorianCalendar();
          // only count enter codes dated after the user begin date
          if(!edate.equals(""))
          {
            // testS becomes the day after the begin date. roll(DATE) wraps inside the month, so
            // day 30 of a 30-day month becomes day 1 of that same month; the month is then rolled
            // forward, and in December the year is rolled as well. The net result is always the
            // next calendar day.
            testS = (GregorianCalendar)userB.clone();
            testS.roll(Calendar.DATE, true);
            if(testS.get(Calendar.DATE) == 1 && testS.get(Calendar.MONTH) == Calendar.DECEMBER)
            {
              testS.roll(Calendar.MONTH, true);
              testS.roll(Calendar.YEAR, true);
            }
            else if(testS.get(Calendar.DATE) ==1 && testS.get(Calendar.MONTH) != Calendar.DECEMBER)
              testS.roll(Calendar.MONTH, true);
            // Uses the same dash test as EDateC to pick the date format.
            if(edate.substring(0,5).endsWith("-"))
              testE.setTime(sdf.parse(edate.trim()));
            else
              testE.setTime(testSDF.parse(edate.trim()));
            // An entry dated on the begin date itself is before testS and adds no category count
            // here. Later branches may count it as one entry through the EDateC equals userB
            // checks.
            if(!testE.before(testS))
            {
            if(enterOST.equals(""))
              tempEnterOST = 0;
            else
              tempEnterOST = 1;
            if(enterIST.equals(""))
              tempEnterIST = 0;
            else
              tempEnterIST = 1;
            if(enterID.equals(""))
              tempEnterID = 0;
            else
              tempEnterID = 1;
            if(enterOther.equals(""))
              tempEnterOther = 0;
            else
              tempEnterOther = 1;
            }
          }

          // Leave categories are counted without a date test because the leave date was already
          // cleared above when it fell outside the window.
          if(leaveOST.equals(""))
            tempLeaveOST = 0;
          else
            tempLeaveOST = 1;

          if(leaveIST.equals(""))
            tempLeaveIST = 0;
          else
            tempLeaveIST = 1;

          if(leaveID.equals(""))
            tempLeaveID = 0;
          else
            tempLeaveID = 1;

          if(leaveOther.equals(""))
            tempLeaveOther = 0;
          else
            tempLeaveOther = 1;
          // For example, an E5 entry dated after the begin date together with an L2 leave gives
          // enterTotal 1, leaveTotal 1 and a net of 0. Each side is 0 or 1 because only one
          // category per side is ever set.
          enterTotal = tempEnterOST + tempEnterIST + tempEnterID + tempEnterOther;
          leaveTotal = tempLeaveOST + tempLeaveIST + tempLeaveID + tempLeaveOther;
          enterLeaveTotal = enterTotal - leaveTotal;
          // These flags are only a first value; each branch below may set them again before the
          // month maps are updated.
          if(enterTotal >= 1)
          {
            isGain = true;
          }
          if(leaveTotal >= 1)
          {
            isLoss = true;
          }

          if(firstDayOption)
          {
            studentSID = studentSID.trim();
          }
          else
            studentSID = studentSID.trim();

          if(studentGrade.equals(""))
            studentGrade = "";
          else if(studentGrade.trim().length() == 1)
            studentGrade = studentGrade.trim();
          else if(studentGrade.trim().length() == 2)
            studentGrade = studentGrade.trim();
          else
            studentGrade = studentGrade.trim();

          // Ckecking edate;
          Vector tempVec = new Vector();
          // With firstDayOption on, students already present at the start of the window are marked
          // in the first-day column, and those with no entry date or one on or before the school
          // start always get a row.
          if(firstDayOption)
          {
            // no entering date
            if(edate.equals(""))
            {
              // A student with no entry date is treated as present on the first day, so every
              // entry field is blanked and a row is always added.
              firstDay = "1";
              enterOST = "";
              enterIST = "";
              enterID = "";
              enterOther = "";
              enterTotal = 0;
              if(!ldate.equals(""))
              {

                // The leave data is blanked again if the leave calendar is after the end date, so
                // a leave after the window never shows in the row.
                if(LDateC.after(userE))
                {
                  ldate = "";
                  lcode = "";
                  leaveOST = "";
                  leaveIST = "";
                  leaveID = "";
                  leaveOther = "";
                  leaveTotal = 0;
                }
              }
              // Calendar.equals compares the exact instant and the calendar settings, so a parsed
              // date matches userB only on the same day at midnight. When a date string was empty,
              // its calendar holds the current time instead of a parsed date.
              if(EDateC.equals(userB) || LDateC.equals(userB))
              {
                  glFd = "1";
              }
              // An entry dated exactly on the begin date, which testS excluded, counts as one
              // entry here, and the net is then recomputed from it.
              if(EDateC.equals(userB))
              {
                enterTotal = 1;
              }

              if(EDateC.equals(userB))
              {
                enterLeaveTotal = enterTotal - leaveTotal;
              }
              if(enterTotal >= 1)
                isGain = true;
              if(leaveTotal >= 1)
                isLoss = true;
              // Detail row layout, which the totals loop reads by position: 0 grade, 1 school, 2
              // ID, 3 name, 4 gender, 5 ethnicity, 6 first-day match, 7 first day, 8 to 11 entry
              // OST, IST, ID and other, 12 entry total, 13 to 16 leave categories, 17 leave total,
              // 18 net, 19 birth date, 20 entry date/code, 21 leave date/code, 22 and 23 transfer
              // from and to.
              tempVec.addElement(studentGrade); //0
              tempVec.addElement(studentSchool);
              tempVec.addElement(studentSID);
              tempVec.addElement(studentFullName);
              tempVec.addElement(gen);
              tempVec.addElement(eth);
              tempVec.addElement(glFd);
              tempVec.addElement(firstDay);

              tempVec.addElement(enterOST);
              tempVec.addElement(enterIST);
              tempVec.addElement(enterID);
              tempVec.addElement(enterOther);
              tempVec.addElement(String.valueOf(enterTotal));

              tempVec.addElement(leaveOST);
              tempVec.addElement(leaveIST);
              tempVec.addElement(leaveID);
              tempVec.addElement(leaveOther);
              tempVec.addElement(String.valueOf(leaveTotal));

              tempVec.addElement(String.valueOf(enterLeaveTotal));
              tempVec.addElement(dob);
              // In this branch, the entry date/code cell at position 20 is always left empty.
              tempVec.addElement("");
              if(ldate.equals(""));
              if(!ldate.equals(""))
                tempVec.addElement(ldate + "/" + lcode);
              else
                tempVec.addElement("");
              tempVec.addElement(transfrom);
              tempVec.addElement(transto);
              // A shallow copy of the row is stored, and the local reference is dropped.
              mainVec.addElement(tempVec.clone());
              tempVec = null;
             }
            // entering date is after school calendar begin date
            else if (!EDateC.before(schoolc) && EDateC.equals(schoolc) == false)
            {
              firstDay = "";
              if(!edate.equals(""))
              {
                // An entry after the user end date lies outside the window, so its fields are
                // blanked and isGain is reset so the month maps skip it.
                if(EDateC.after(userE))
                 {
                   isGain = false;
                   edate = "";
                   ecode = "";
                   enterOST = "";
                   enterIST = "";
                   enterID = "";
                   enterOther = "";
                   enterTotal = 0;
                 }
              }
              if(!ldate.equals(""))
              {
                if(LDateC.after(userE))
                {
                  ldate = "";
                  lcode = "";
                  leaveOST = "";
                  leaveIST = "";
                  leaveID = "";
                  leaveOther = "";
                  leaveTotal = 0;
                }
              }
              // An entry exactly on the begin date counts as one entry even though testS left its
              // category count at 0.
              if(EDateC.equals(userB))
              {
                enterTotal = 1;
              }

              // A student with neither an entry nor a leave inside the window gets no detail row;
              // only students with activity are listed here.
              if(enterTotal == 0 && leaveTotal == 0)
                enterLeaveTotal = 0;
              else
              {
                {
                  // The first-day match, the begin-date entry and the net are worked out only for
                  // students who will actually get a row.
                  if(EDateC.equals(userB) || LDateC.equals(userB))
                  {
                    glFd = "1";
                  }
                  if(EDateC.equals(userB))
                  {
                    enterTotal = 1;
                  }

                  if(EDateC.equals(userB))
                  {
                    enterLeaveTotal = enterTotal - leaveTotal;
                  }

                if(enterTotal >= 1)
                  isGain = true;
                if(leaveTotal >= 1)
                  isLoss = true;

                tempVec.addElement(studentGrade); //0
                tempVec.addElement(studentSchool);
                tempVec.addElement(studentSID);
                tempVec.addElement(studentFullName);
                tempVec.addElement(gen);
                tempVec.addElement(eth);
                tempVec.addElement(glFd);
                tempVec.addElement(firstDay);


                tempVec.addElement(enterOST);
                tempVec.addElement(enterIST);
                tempVec.addElement(enterID);
                tempVec.addElement(enterOther);
                tempVec.addElement(String.valueOf(enterTotal));

                tempVec.addElement(leaveOST);
                tempVec.addElement(leaveIST);
                tempVec.addElement(leaveID);
                tempVec.addElement(leaveOther);
                tempVec.addElement(String.valueOf(leaveTotal));

                tempVec.addElement(String.valueOf(enterLeaveTotal));
                tempVec.addElement(dob);
                if(edate.equals(""));
                if(ldate.equals(""));
                // Position 20 holds the raw entry date and code joined by "/", for example the
                // date text followed by "/E2", or "" when the entry was cleared as outside the
                // window.
                if(!edate.equals(""))
                  tempVec.addElement(edate + "/" + ecode);
                else
                  tempVec.addElement("");
                if(!ldate.equals(""))
                  tempVec.addElement(ldate + "/" + lcode);
                else
                  tempVec.addElement("");
                tempVec.addElement(transfrom);
                tempVec.addElement(transto);

                if(debug)
                {
                  System.out.println("Tempvec 2: " + tempVec);
                }
                mainVec.addElement(tempVec.clone());
                tempVec = null;
              }
            }
         }
         // entry date is on or before school calendar date

         else
         {
           // An entry on or before the school start counts as presence on the first day, so its
           // entry categories are blanked and a row is always added, with position 20 left empty.
           firstDay = "1";
           enterOST = "";
           enterIST = "";
           enterID = "";
           enterOther = "";
           enterTotal = 0;

           if(!ldate.equals(""))
           {
             if(LDateC.after(userE))
             {
               ldate = "";
               lcode = "";
               leaveOST = "";
               leaveIST = "";
               leaveID = "";
               leaveOther = "";
               leaveTotal = 0;
             }
           }
           // Because enterTotal was just set to 0, only a leave or an entry exactly on the begin
           // date can make the net nonzero here.
           if(EDateC.equals(userB) || LDateC.equals(userB))
           {
              glFd = "1";
           }
           if(EDateC.equals(userB))
           {
              enterTotal = 1;
           }

           if(EDateC.equals(userB))
           {
             enterLeaveTotal = enterTotal - leaveTotal;
           }

           if(enterTotal >= 1)
             isGain = true;
           if(leaveTotal >= 1)
             isLoss = true;
           tempVec.addElement(studentGrade); //0
           tempVec.addElement(studentSchool);
           tempVec.addElement(studentSID);
           tempVec.addElement(studentFullName);
           tempVec.addElement(gen);
           tempVec.addElement(eth);
           tempVec.addElement(glFd);
           tempVec.addElement(firstDay);

           tempVec.addElement(enterOST);
           tempVec.addElement(enterIST);
           tempVec.addElement(enterID);
           tempVec.addElement(enterOther);
           tempVec.addElement(String.valueOf(enterTotal));

           tempVec.addElement(leaveOST);
           tempVec.addElement(leaveIST);
           tempVec.addElement(leaveID);
           tempVec.addElement(leaveOther);
           tempVec.addElement(String.valueOf(leaveTotal));

           tempVec.addElement(String.valueOf(enterLeaveTotal));
           tempVec.addElement(dob);
           tempVec.addElement("");
           if(ldate.equals(""));
           if(!ldate.equals(""))
             tempVec.addElement(ldate + "/" + lcode);
           else
             tempVec.addElement("");
           tempVec.addElement(transfrom);
           tempVec.addElement(transto);
           if(debug)
           {
             System.out.println("Tempvec 1: " + tempVec);
           }
           mainVec.addElement(tempVec.clone());
           tempVec = null;
        } // else statement for first day if true;
      }
      else
      {
       // Ckecking edate;

       // no entry date
       if(edate.equals(""))
       {
         // With the option off, a student with neither date only adds to firstDayCounter and gets
         // no detail row.
         if(ldate.equals(""))
         {
           firstDayCounter = firstDayCounter + 1; // non-firstdayOption extra counter
         }
         else
         {
          // A student with a leave date but no entry date is marked as a first-day student, with
          // entry fields blanked. A row is added only if a leave is still counted after the
          // end-date check.
          firstDay = "1";
          enterOST = "";
          enterIST = "";
          enterID = "";
          enterOther = "";
          enterTotal = 0;

          if(!ldate.equals(""))
          {
            if(LDateC.after(userE))
            {
              ldate = "";
              lcode = "";
              leaveOST = "";
              leaveIST = "";
              leaveID = "";
              leaveOther = "";
              leaveTotal = 0;
            }
          }
          // With no counted leave, the net is 0 and no row is added.
          if(leaveTotal == 0)
          {
            enterLeaveTotal = 0;
          }
          else
          {
           if(EDateC.equals(userB) || LDateC.equals(userB))
            {
              glFd = "1";
            }
           if(EDateC.equals(userB))
           {
             enterTotal = 1;
           }

           if(EDateC.equals(userB))
           {
             enterLeaveTotal = enterTotal - leaveTotal;
           }

           if(enterTotal >= 1)
            isGain = true;
           if(leaveTotal >= 1)
            isLoss = true;
           tempVec.addElement(studentGrade); //0
           tempVec.addElement(studentSchool);

           tempVec.addElement(studentSID);



           tempVec.addElement(studentFullName);
           tempVec.addElement(gen);
           tempVec.addElement(eth);
           tempVec.addElement(glFd);
           tempVec.addElement(firstDay);


           tempVec.addElement(enterOST);
           tempVec.addElement(enterIST);
           tempVec.addElement(enterID);
           tempVec.addElement(enterOther);
           tempVec.addElement(String.valueOf(enterTotal));

           tempVec.addElement(leaveOST);
           tempVec.addElement(leaveIST);
           tempVec.addElement(leaveID);
           tempVec.addElement(leaveOther);
           tempVec.addElement(String.valueOf(leaveTotal));

           tempVec.addElement(String.valueOf(enterLeaveTotal));
           tempVec.addElement(dob);
           tempVec.addElement("");
           if(ldate.equals(""));
           if(!ldate.equals(""))
             tempVec.addElement(ldate + "/" + lcode);
           else
             tempVec.addElement("");
           tempVec.addElement(transfrom);
           tempVec.addElement(transto);
            if(debug)
            {
              System.out.println("Tempvec 3: " + tempVec);
            }
         mainVec.addElement(tempVec.clone());
         tempVec = null;

        }
      }
  } // end stedate empty

  // entry date exists and is before school calendar date
  else if(EDateC.before(schoolc))
  {
     // An entry before the school start is handled like a missing entry date: with no leave it is
     // only counted in firstDayCounter, otherwise a row is added only when a leave counts.
     if(ldate.equals(""))
     {
        firstDayCounter = firstDayCounter + 1; // non-firstdayOption extra counter
     }
     else
     {
      firstDay = "1";
      enterOST = "";
      enterIST = "";
      enterID = "";
      enterOther = "";
      enterTotal = 0;

      if(!ldate.equals(""))
      {
       if(LDateC.after(userE))
       {
         ldate = "";
         lcode = "";
         leaveOST = "";
         leaveIST = "";
         leaveID = "";
         leaveOther = "";
         leaveTotal = 0;
        }
      }
      if(leaveTotal == 0)
      {
        enterLeaveTotal = 0;
      }
      else
      {
         if(EDateC.equals(userB) || LDateC.equals(userB))
         {
           glFd = "1";
         }
         if(EDateC.equals(userB))
         {
            enterTotal = 1;
         }

         if(EDateC.equals(userB))
         {
          enterLeaveTotal = enterTotal - leaveTotal;
         }

         if(enterTotal > 1)
          isGain = true;
         if(leaveTotal >= 1)
          isLoss = true;
         tempVec.addElement(studentGrade); //0
         tempVec.addElement(studentSchool);
         tempVec.addElement(studentSID);


         tempVec.addElement(studentFullName);
         tempVec.addElement(gen);
         tempVec.addElement(eth);
         tempVec.addElement(glFd);
         tempVec.addElement(firstDay);


         tempVec.addElement(enterOST);
         tempVec.addElement(enterIST);
         tempVec.addElement(enterID);
         tempVec.addElement(enterOther);
         tempVec.addElement(String.valueOf(enterTotal));

         tempVec.addElement(leaveOST);
         tempVec.addElement(leaveIST);
         tempVec.addElement(leaveID);
         tempVec.addElement(leaveOther);
         tempVec.addElement(String.valueOf(leaveTotal));

         tempVec.addElement(String.valueOf(enterLeaveTotal));
         tempVec.addElement(dob);
         tempVec.addElement("");
         if(ldate.equals(""));
         if(!ldate.equals(""))
           tempVec.addElement(ldate + "/" + lcode);
         else
           tempVec.addElement("");
         tempVec.addElement(transfrom);
         tempVec.addElement(transto);
         if(debug)
         {
           System.out.println("Tempvec 4: " + tempVec);
         }
         mainVec.addElement(tempVec.clone());
         tempVec = null;
        }
      }
    }
    else
    {
      // Without the option, an entry on the school start date itself lands here, whereas the
      // option branch sends it to first day.
      firstDay = "";
      if(!edate.equals(""))
      {
        // An entry after the end date is blanked and isGain cleared, so it adds neither to the row
        // nor to the month map.
        if(EDateC.after(userE))
        {
            isGain = false;
            edate = "";
            ecode = "";
            enterOST = "";
            enterIST = "";
            enterID = "";
            enterOther = "";
            enterTotal = 0;
        }

      }
      if(!ldate.equals(""))
      {
        if(LDateC.after(userE))
        {
            ldate = "";
            lcode = "";
            leaveOST = "";
            leaveIST = "";
            leaveID = "";
            leaveOther = "";
            leaveTotal = 0;
          }
      }
      if(EDateC.equals(userB))
      {
        enterTotal = 1;
      }

      // Again, only students with an entry or a leave counted in the window get a row.
      if(enterTotal == 0 && leaveTotal == 0)
        enterLeaveTotal = 0;
      else
      {
       {
         if(EDateC.equals(userB) || LDateC.equals(userB))
         {
          glFd = "1";
         }
         if(EDateC.equals(userB))
          enterTotal = 1;

         if(EDateC.equals(userB))
         {
          enterLeaveTotal = enterTotal - leaveTotal;
         }

         if(enterTotal >= 1)
          isGain = true;
         if(leaveTotal >= 1)
          isLoss = true;

         tempVec.addElement(studentGrade); //0
         tempVec.addElement(studentSchool);
         tempVec.addElement(studentSID);
         tempVec.addElement(studentFullName);
         tempVec.addElement(gen);
         tempVec.addElement(eth);
         tempVec.addElement(glFd);
         tempVec.addElement(firstDay);


         tempVec.addElement(enterOST);
         tempVec.addElement(enterIST);
         tempVec.addElement(enterID);
         tempVec.addElement(enterOther);
         tempVec.addElement(String.valueOf(enterTotal));

         tempVec.addElement(leaveOST);
         tempVec.addElement(leaveIST);
         tempVec.addElement(leaveID);
         tempVec.addElement(leaveOther);
         tempVec.addElement(String.valueOf(leaveTotal));

         tempVec.addElement(String.valueOf(enterLeaveTotal));
         tempVec.addElement(dob);
         if(edate.equals(""));
         if(ldate.equals(""));
         // Unlike the first-day rows, this branch fills position 20 with the entry date and code
         // when an entry is kept.
         if(!edate.equals(""))
           tempVec.addElement(edate + "/" + ecode);
         else
           tempVec.addElement("");
         if(!ldate.equals(""))
           tempVec.addElement(ldate + "/" + lcode);
         else
           tempVec.addElement("");
         tempVec.addElement(transfrom);
         tempVec.addElement(transto);

         if(debug)
         {
           System.out.println("Tempvec 5: " + tempVec);
         }
         mainVec.addElement(tempVec.clone());
         tempVec = null;
        }
      }
    }
  }

   // count gains for specified month
   if(isGain)
   {
     // A gain is counted under the zero-based month of EDateC, so an entry in March adds to key
     // "2". If edate was empty or cleared, EDateC still holds the time it was created, so that
     // month is used. Counts are kept as text, parsed, increased and written back, and any error
     // here is ignored.
     try{
     GregorianCalendar cal = (GregorianCalendar)EDateC.clone();
     String month = String.valueOf(cal.get(Calendar.MONTH));
     if(gainsHash.containsKey(month))
     {
       int total = Integer.parseInt((String)gainsHash.get(month));
       total ++;
       gainsHash.put(month, String.valueOf(total));
     }
     else
       gainsHash.put(month, "1");
      }catch(Exception e){}
   }
   // count loss for specified month
   if(isLoss)
   {
     // A loss is counted under the zero-based month of LDateC in the same way, and errors are
     // likewise ignored.
     try{
      GregorianCalendar cal = (GregorianCalendar)LDateC.clone();
      String month = String.valueOf(cal.get(Calendar.MONTH));

      if(lossHash.containsKey(month))
      {
        int total = Integer.parseInt((String)lossHash.get(month));
        total ++;
        lossHash.put(month, String.valueOf(total));
      }
      else
        lossHash.put(month, "1");
      }catch(Exception e){}
    }

    // index grows once for each row that runs through the whole branch logic.
    index++;
  }
  else
  {
    // A row whose raw leave date was null or "null" is counted in index and otherwise skipped.
    index ++;
    if(debug)
      System.out.println("continue ldate");
   }
 }catch(Exception e)
  {
    e.printStackTrace();
 }

} while(studentData.next() && index != studentData.getRowCount());// not on last record

}
catch(Exception e)
{
  e.printStackTrace();
}

//Now we are going to operate on main Vec to add one row that will have the sum of
// all the elements in the vector
 int totalTotalEnterOST = 0;
 int totalTotalEnterIST = 0;
 int totalTotalEnterID = 0;
 int totalTotalEnterOther = 0;
 int totalTotalLeaveOST = 0;
 int totalTotalLeaveIST = 0;
 int totalTotalLeaveID = 0;
 int totalTotalLeaveOther = 0;
 int totalTotalFirstDay = 0;
 int totalTotalglFirstDay = 0;
 int totalEnterTotal = 0;
 int totalLeaveTotal = 0;
 int totalAll = 0;
 // Each detail row adds 0 or 1 to each column sum. Category cells hold a code, the marker "1" or
 // "", so any non-empty cell counts as one; first-day and match cells hold "1" or "". For example,
 // two rows with an entry in OST and one with an entry in IST give 2 and 1.
 for(int q = 0; q<mainVec.size(); q++)
 {
   Vector qVec = (Vector)mainVec.elementAt(q);
   String enterValue = qVec.elementAt(12).toString();
   String leaveValue = qVec.elementAt(17).toString();
   String enterOSTValue = qVec.elementAt(8).toString();
   String enterISTValue = qVec.elementAt(9).toString();
   String enterIDValue = qVec.elementAt(10).toString();
   String enterOtherValue = qVec.elementAt(11).toString();
   String leaveOSTValue = qVec.elementAt(13).toString();
   String leaveISTValue = qVec.elementAt(14).toString();
   String leaveIDValue = qVec.elementAt(15).toString();
   String leaveOtherValue = qVec.elementAt(16).toString();
   String firstDayValue = qVec.elementAt(7).toString();
   String glFirstDayValue = qVec.elementAt(6).toString();
   // An empty first-day cell counts 0 and "1" counts 1; the same test is applied to the first-day
   // match column next.
   if(firstDayValue != null && !firstDayValue.equals(""))
     firstDayValue = "1";
   else
     firstDayValue = "0";
   if(glFirstDayValue != null && !glFirstDayValue.equals(""))
     glFirstDayValue = "1";
   else
     glFirstDayValue = "0";
   // Any non-empty cell counts as 1. Columns 12 and 17 always hold a number, so a "0" there
   // counts as 0. Only the non-option branch below rebuilds those two sums from the category
   // columns.
   if(enterValue != null && !enterValue.equals("") && !enterValue.equals("0"))
     enterValue = "1";
   else
     enterValue = "0";
   if(leaveValue != null && !leaveValue.equals("") && !leaveValue.equals("0"))
     leaveValue = "1";
   else
     leaveValue = "0";
   if(enterOSTValue != null && !enterOSTValue.equals(""))
     enterOSTValue = "1";
   else
     enterOSTValue = "0";
   if(enterISTValue != null && !enterISTValue.equals(""))
     enterISTValue = "1";
   else
     enterISTValue = "0";
   if(enterIDValue != null && !enterIDValue.equals(""))
     enterIDValue = "1";
   else
     enterIDValue = "0";
   if(enterOtherValue != null && !enterOtherValue.equals(""))
     enterOtherValue = "1";
   else
     enterOtherValue = "0";
   if(leaveOSTValue != null && !leaveOSTValue.equals(""))
     leaveOSTValue = "1";
   else
     leaveOSTValue = "0";
   if(leaveISTValue != null && !leaveISTValue.equals(""))
     leaveISTValue = "1";
   else
     leaveISTValue = "0";
   if(leaveIDValue != null && !leaveIDValue.equals(""))
     leaveIDValue = "1";
   else
     leaveIDValue = "0";
   if(leaveOtherValue != null && !leaveOtherValue.equals(""))
     leaveOtherValue = "1";
   else
     leaveOtherValue = "0";

   // Values are the 0 or 1 strings set just above, so parseInt cannot fail here.
   totalEnterTotal = totalEnterTotal + Integer.parseInt(enterValue);
   totalLeaveTotal = totalLeaveTotal + Integer.parseInt(leaveValue);
   totalTotalEnterOST = totalTotalEnterOST + Integer.parseInt(enterOSTValue);
   totalTotalEnterIST = totalTotalEnterIST + Integer.parseInt(enterISTValue);
   totalTotalEnterID = totalTotalEnterID + Integer.parseInt(enterIDValue);
   totalTotalEnterOther = totalTotalEnterOther + Integer.parseInt(enterOtherValue);
   totalTotalLeaveOST = totalTotalLeaveOST + Integer.parseInt(leaveOSTValue);
   totalTotalLeaveIST = totalTotalLeaveIST + Integer.parseInt(leaveISTValue);
   totalTotalLeaveID = totalTotalLeaveID + Integer.parseInt(leaveIDValue);
   totalTotalLeaveOther = totalTotalLeaveOther + Integer.parseInt(leaveOtherValue);
   totalTotalFirstDay = totalTotalFirstDay + Integer.parseInt(firstDayValue);
   totalTotalglFirstDay = totalTotalglFirstDay + Integer.parseInt(glFirstDayValue);
 }

 // With the option off, the extra counters are added to the matching column sums before the two
 // totals are rebuilt.
 if(!firstDayOption)
 {
   totalTotalFirstDay = totalTotalFirstDay + firstDayCounter;
   totalTotalEnterOST = totalTotalEnterOST + gostCounter;
   totalTotalEnterIST = totalTotalEnterIST + gistCounter;
   totalTotalEnterID = totalTotalEnterID + gidCounter;
   totalTotalEnterOther = totalTotalEnterOther + gotherCounter;
   totalTotalLeaveOST = totalTotalLeaveOST + lostCounter;
   totalTotalLeaveIST = totalTotalLeaveIST + listCounter;
   totalTotalLeaveID = totalTotalLeaveID + lidCounter;
   totalTotalLeaveOther = totalTotalLeaveOther + lotherCounter;
   totalTotalglFirstDay = totalTotalglFirstDay + glFirstDayCounter;
   // For example, category sums of 2 OST, 1 IST, 0 ID and 1 other give an entry total of 4,
   // replacing the count of rows taken from column 12.
   totalEnterTotal = totalTotalEnterOST + totalTotalEnterIST + totalTotalEnterID + totalTotalEnterOther;
   totalLeaveTotal = totalTotalLeaveOST + totalTotalLeaveIST + totalTotalLeaveID + totalTotalLeaveOther;

 }


 // With the option off, the first-day sum is forced to 0 after the counters were added, so the net
 // in column 18 is simply entries minus leaves.
 if(!firstDayOption)
  totalTotalFirstDay = 0;

 // For example, with the option on, 3 first-day rows, 5 entries and 2 leaves give a net of 3 + 5 -
 // 2 = 6.
 totalAll = totalTotalFirstDay + totalEnterTotal - totalLeaveTotal;
 // The TOTALS row has the same 24 positions as a detail row, with its label at position 3 where
 // the name goes and empty cells at 19 to 23.
 Vector tempVec = new Vector();
 tempVec.addElement(""); // 0
 tempVec.addElement("");
 tempVec.addElement("");
 // Code that reads the list can find this row by this label as well as by its being last.
 tempVec.addElement("TOTALS");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement(String.valueOf(totalTotalglFirstDay)); // 6
 tempVec.addElement(String.valueOf(totalTotalFirstDay)); // 7
 tempVec.addElement(String.valueOf(totalTotalEnterOST));
 tempVec.addElement(String.valueOf(totalTotalEnterIST));
 tempVec.addElement(String.valueOf(totalTotalEnterID));
 tempVec.addElement(String.valueOf(totalTotalEnterOther));
 tempVec.addElement(String.valueOf(totalEnterTotal));
 tempVec.addElement(String.valueOf(totalTotalLeaveOST));
 tempVec.addElement(String.valueOf(totalTotalLeaveIST));
 tempVec.addElement(String.valueOf(totalTotalLeaveID));
 tempVec.addElement(String.valueOf(totalTotalLeaveOther));
 tempVec.addElement(String.valueOf(totalLeaveTotal));
 tempVec.addElement(String.valueOf(totalAll));
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 
 if(debug)
 {
   System.out.println("Tempvec 6: " + tempVec);
 }
 // The totals row is appended last and not cloned, so the last element of getDetailList() is
 // always this row after a successful run.
 mainVec.addElement(tempVec);
 // getNumGains and getNumLoss report these two values until the next calc call.
 totalGains = totalEnterTotal;
 totalLoss = totalLeaveTotal;
 }
 catch(Exception e)
 {
   // A failure in the totals step is printed; the totals row may then be missing and the counters
   // keep the zeros set at the start.
   e.printStackTrace();
 }
}

/**
 * Similar to calcGainLoss method, but tailored for new entry and leave gain loss page.
 * @param district String
 * @param userBeginDate String
 * @param userEndDate String
 * @param firstDayOption boolean
 * @param showSSN boolean
 * @param entryCodes Vector
 * @param leaveCodes Vector
 * @param lUse boolean, whether to filter students by leave codes
 */
public void calcEntryLeaveGainLoss(String district, String userBeginDate, String userEndDate,boolean firstDayOption, boolean showSSN, Vector entryCodes, Vector leaveCodes, boolean lUse)
{
  // Same reset as calcGainLoss: the outputs of any earlier run are discarded first.
  totalGains = 0;
  totalLoss = 0;
  gainsHash = new HashMap();
  lossHash = new HashMap();
  mainVec = new Vector();
  // index has the same role as in calcGainLoss: rows skipped by the entry-code or leave-code
  // filters, or by an exception, do not add to it.
  int index = 0;
  int enterLeaveTotal = 0;

  // initialize non-firstdayOption extra counters
  int firstDayCounter = 0;
  int gostCounter = 0;
  int gistCounter = 0;
  int gidCounter = 0;
  int gotherCounter = 0;
  int lostCounter = 0;
  int listCounter = 0;
  int lidCounter = 0;
  int lotherCounter = 0;
  int glFirstDayCounter = 0;

  Vector validECodes = new Vector();
  Vector validLCodes = new Vector();
  // Missing lists fall back to manReader's "entry_codes" and "leave_codes", each cut to two
  // characters, with "" added so blank codes pass. An entry shorter than two characters throws
  // outside the try blocks and ends the call with mainVec empty.
  if(entryCodes == null)
  {
    manReader manualLoader = new manReader();
    Vector selectedCodes = new Vector();
    selectedCodes = manualLoader.getVector("entry_codes");
    validECodes.add("");
    for(int i=0; i<selectedCodes.size(); i++)
      validECodes.add(((String)selectedCodes.elementAt(i)).substring(0,2));
  }
  else
  {
    validECodes =entryCodes;
  }
  if(leaveCodes == null)
  {
    manReader manualLoader = new manReader();
    Vector selectedCodes = new Vector();
    selectedCodes = manualLoader.getVector("leave_codes");
    validLCodes.add("");
    for(int i=0; i<selectedCodes.size(); i++)
      validLCodes.add(((String)selectedCodes.elementAt(i)).substring(0,2));
  }
  else
  {
    validLCodes = leaveCodes;
  }

  // As in calcGainLoss, this outer try covers the totals step and the inner try covers the row
  // loop.
  try
  {
    try
    {
      boolean isGain = false;
      boolean isLoss = false;

      // The rows are walked with the same cursor pattern as in calcGainLoss, so the first row is
      // always examined.
      studentData.first();
      do
      {
        String glFd = "";
        String enterOST = "";
        String enterIST = "";
        String enterID = "";
        String enterOther = "";
        String leaveOST = "";
        String leaveIST = "";
        String leaveID = "";
        String leaveOther = "";
        // Per-row errors are printed and the row is skipped without adding to index.
        try
        {
          isGain = false;
          isLoss = false;
          enterLeaveTotal = 0;
          int enterTotal = 0;
          int leaveTotal = 0;
          Vector rowV = new Vector();
          rowV = studentData.getRow();
          String studentSID = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stsidno"));
          studentSID = scrub(studentSID);
          // The state ID and team are read only by this method and go into positions 27 and 28 of
          // each detail row.
          String studentSASID = (String)rowV.elementAt(studentData.get_HEADER().indexOf("ststateid"));
          studentSASID = scrub(studentSASID);
          String team = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stteam"));
          team = scrub(team);

          // get studentDistrict
          String studentDistrict = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stdistrict"));
          studentDistrict = scrub(studentDistrict);
          // check for same district
          if(!studentDistrict.equals(district))
          {
            // Rows from other districts are counted in index and skipped.
            index++;
            if(debug)
              System.out.println("Continue district");
            continue;
          }

          // get ecode
          String ecode = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stecode"));
          // The entry-code filter works exactly as in calcGainLoss; a row that fails it is skipped
          // without adding to index.
          ecode = scrub(ecode);
          // check for ecode in specified codes
          if(!validECodes.contains(ecode))
          {
            if(debug)
              System.out.println(studentSID + ": ecode continue");
            continue;
          }

          // get lcode
          String lcode = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stlcode"));
          lcode = scrub(lcode);
          // check for lcode in chosen codes
          if(lUse)
          {
            // When lUse is true, the scrubbed raw leave code must be in the list. The test runs
            // before any leave-date check, so a code whose date is later cleared as outside the
            // window still decides whether the row is kept.
            if(!validLCodes.contains(lcode))
            {
              if(debug)
                System.out.println(studentSID + ": lcode continue");
              continue;
            }
           }
          String studentSchool = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stschool"));
          studentSchool = scrub(studentSchool);
          String studentLName = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stlname"));
          studentLName = scrub(studentLName);
          String studentFName = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stfname"));
          studentFName = scrub(studentFName);
          String ssn = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stssn"));
          ssn = scrub(ssn);
          String studentGrade = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stgrade"));
          studentGrade = scrub(studentGrade);
          String ldate = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stldate"));
          // As in calcGainLoss, a null or "null" raw leave date sends the row to the final else,
          // which only adds to index.
          if(ldate != null && !ldate.equals("null"))
          {
          ldate = ldate.trim();

          // check to see if leave date is before user entered date
          if(ldate != null && !ldate.equals("null") && !ldate.trim().equals(""))
          {
            // Students who left before the begin date are counted in index and dropped.
            Date tempLeaveDate = sdf.parse(ldate);
            Date tempUserDate = testSDF.parse(userBeginDate);
            if(tempLeaveDate.before(tempUserDate))
            {
              index++;
              if(debug)
                System.out.println("continue tempLeaveDate");
              continue;
            }
          }

          // Checking the leave date
          if(ldate != null && !ldate.equals(""))
          {
            // A leave date after the end date is cleared so that the student counts as still
            // enrolled.
            Date tempLdate = sdf.parse(ldate);
            try
            {
              Date tempAsOf = testSDF.parse(userEndDate);
              if( tempLdate.after(tempAsOf))
              {
                ldate = "";
              }
            }
            catch(Exception e) {e.printStackTrace();}
          }
          else
          {
            ldate = "";
          }
          String edate = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stedate"));
          edate = scrub(edate);
          String transfrom = (String)rowV.elementAt(studentData.get_HEADER().indexOf("sttransfrom"));
          transfrom = scrub(transfrom);
          String transto = (String)rowV.elementAt(studentData.get_HEADER().indexOf("sttransto"));
          transto = scrub(transto);
          String gen = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stgender"));
          gen = scrub(gen);
          String eth = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stethnic"));
          eth = scrub(eth);
          // The school year and record number are carried only into positions 24 and 26 of the
          // detail rows.
          String styear = (String)rowV.elementAt(studentData.get_HEADER().indexOf("styear"));
          styear = scrub(styear);
          String recnum = (String)rowV.elementAt(studentData.get_HEADER().indexOf("recnum"));
          recnum = scrub(recnum);

          String studentFullName = studentLName + ", " + studentFName;
          if(studentFullName.length() > 21)
            studentFullName = studentFullName.substring(0, 21);

          if(showSSN)
            studentSID = ssn;
          String firstDay = "";
          glFd = "";
          enterOST = "";
          enterIST = "";
          enterID = "";
          enterOther = "";
          leaveOST = "";
          leaveIST = "";
          leaveID = "";
          leaveOther = "";
          // check if stlcode is before user end date
          if(!lcode.equals("") && !ldate.equals(""))
          {
            // A leave code whose date is after the end date is cleared, matching calcGainLoss.
            Date tempLdate = sdf.parse(ldate);
            try
            {
              if(tempLdate != null)
              {
                Date tempAsOf = testSDF.parse(userEndDate);
                if(tempLdate.after(tempAsOf))
                {
                  lcode = "";
                }
              }
            }
            catch(Exception e) {e.printStackTrace();}
          }

          if(ecode.equals("") && edate.equals(""))
          {
          }
          // An entry date without a code is marked "1" in the other-entry category.
          if(ecode.equals("") && !edate.equals(""))
          {
            enterOther = "1";
          }
          // Uses the same case-insensitive code-to-category table as calcGainLoss, so any change
          // to the categories must be made in both methods.
          if(!ecode.equals("") && !edate.equals(""))
          {
            if(ecode.equalsIgnoreCase("E1"))
              enterOther = "E1";
            else if(ecode.equalsIgnoreCase("E2"))
              enterOST = "E2";
            else if(ecode.equalsIgnoreCase("E5"))
              enterIST = "E5";
            else if(ecode.equalsIgnoreCase("E4"))
              enterID = "E4";
            else if(ecode.equalsIgnoreCase("E7"))
              enterIST = "E7";
            else if(ecode.equalsIgnoreCase("E8"))
              enterIST = "E8";
            else if(ecode.equalsIgnoreCase("H2"))
              enterOST = "H2";
            else if(ecode.equalsIgnoreCase("H4"))
              enterID = "H4";
            else if(ecode.equalsIgnoreCase("H5"))
              enterIST = "H5";
            else if(ecode.equalsIgnoreCase("H7"))
              enterIST = "H7";
            else if(ecode.equalsIgnoreCase("D7"))
              enterID = "D7";
            else if(ecode.equalsIgnoreCase("D4"))
              enterIST = "D4";
            else if(ecode.equalsIgnoreCase("D5"))
              enterIST = "D5";
            else if(ecode.equalsIgnoreCase("D6"))
              enterOST = "D6";
            else
              enterOther = ecode;
          }
          // get lcode if ldate is specified
          if(lcode.equals("") && ldate.equals(""))
          {
          }
          // Leave codes are mapped as in calcGainLoss: L4 to OST, L3 to IST, L2 to ID, and
          // anything else, or a date with no code, to other.
          if(lcode.equals("") && !ldate.equals(""))
          {
            leaveOther = "1";
          }
          if(!lcode.equals("") && !ldate.equals(""))
          {
            if(lcode.equalsIgnoreCase("L4"))
              leaveOST = "L4";
            else if(lcode.equalsIgnoreCase("L3"))
              leaveIST = "L3";
            else if(lcode.equalsIgnoreCase("L2"))
              leaveID = "L2";
            else
              leaveOther = lcode;
          }
          String dob = (String)rowV.elementAt(studentData.get_HEADER().indexOf("stbirthdate"));
          dob = scrub(dob);
          // The date format is picked by the fifth-character dash test. An empty date leaves the
          // calendar at its creation time.
          GregorianCalendar EDateC = new GregorianCalendar();
          if(edate.equals(""))
          {
            if(debug)
              System.out.println(" the edate is empty");
          }
          else if(edate.substring(0,5).endsWith("-"))
          {
            EDateC.setTime(sdf.parse(edate.trim()));
          }
          else
          {
            EDateC.setTime(testSDF.parse(edate.trim()));
          }
          GregorianCalendar LDateC = new GregorianCalendar();
          if(ldate.equals(""))
          {
            if(debug)
              System.out.println(" the ldate is empty");
          }
          else if(ldate.substring(0,5).endsWith("-"))
          {
            LDateC.setTime(sdf.parse(ldate.trim()));
          }
          else
          {
            LDateC.setTime(testSDF.parse(ldate.trim()));
          }
          GregorianCalendar userE = new GregorianCalendar();
          userE.setTime(testSDF.parse(userEndDate.trim()));
          GregorianCalendar userB = new GregorianCalendar();
          userB.setTime(testSDF.parse(userBeginDate.trim()));
          // The school start comes from the calendar map, or from the user begin date when no key
          // matches.
          GregorianCalendar schoolc = new GregorianCalendar();
          if(calendar.containsKey("start" + studentDistrict + studentSchool))
            schoolc.setTime((Date)calendar.get("start" + studentDistrict + studentSchool));
          else
            schoolc.setTime(testSDF.parse(userBeginDate.trim()));

          int tempEnterOST = 0;
          int tempEnterIST = 0;
          int tempEnterID = 0;
          int tempEnterOther = 0;
          int tempLeaveOST = 0;
          int tempLeaveIST = 0;
          int tempLeaveID = 0;
          int tempLeaveOther = 0;

          GregorianCalendar testS = new GregorianCalendar();
          GregorianCalendar testE = new GregorianCalendar();
          // only count enter codes dated after the user begin date
          if(!edate.equals(""))
          {
            // testS is the day after the begin date, built with the same roll steps as in
            // calcGainLoss, so only entries from that day on set a category count.
            testS = (GregorianCalendar)userB.clone();
            testS.roll(Calendar.DATE, true);
            if(testS.get(Calendar.DATE) == 1 && testS.get(Calendar.MONTH) == Calendar.DECEMBER)
            {
              testS.roll(Calendar.MONTH, true);
              testS.roll(Calendar.YEAR, true);
            }
            else if(testS.get(Calendar.DATE) ==1 && testS.get(Calendar.MONTH) != Calendar.DECEMBER)
              testS.roll(Calendar.MONTH, true);
            if(edate.substring(0,5).endsWith("-"))
              testE.setTime(sdf.parse(edate.trim()));
            else
              testE.setTime(testSDF.parse(edate.trim()));
            if(!testE.before(testS))
            {
              if(enterOST.equals(""))
                tempEnterOST = 0;
              else
                tempEnterOST = 1;
              if(enterIST.equals(""))
                tempEnterIST = 0;
              else
                tempEnterIST = 1;
              if(enterID.equals(""))
                tempEnterID = 0;
              else
                tempEnterID = 1;
              if(enterOther.equals(""))
                tempEnterOther = 0;
              else
                tempEnterOther = 1;
              }
           }

          if(leaveOST.equals(""))
            tempLeaveOST = 0;
          else
            tempLeaveOST = 1;

          if(leaveIST.equals(""))
            tempLeaveIST = 0;
          else
            tempLeaveIST = 1;

          if(leaveID.equals(""))
            tempLeaveID = 0;
          else
            tempLeaveID = 1;

          if(leaveOther.equals(""))
            tempLeaveOther = 0;
          else
            tempLeaveOther = 1;

          // Each side is 0 or 1, so the net is -1, 0 or 1 before the branches adjust it.
          enterTotal = tempEnterOST + tempEnterIST + tempEnterID + tempEnterOther;
          leaveTotal = tempLeaveOST + tempLeaveIST + tempLeaveID + tempLeaveOther;

          enterLeaveTotal = enterTotal - leaveTotal;

          if(enterTotal >= 1)
          {
            isGain = true;
          }
          if(leaveTotal >= 1)
          {
            isLoss = true;
          }

          if(firstDayOption)
          {
            studentSID = studentSID.trim();
          }
          else
            studentSID = studentSID.trim();

          if(studentGrade.equals(""))
            studentGrade = "";
          else if(studentGrade.trim().length() == 1)
            studentGrade = studentGrade.trim();
          else if(studentGrade.trim().length() == 2)
            studentGrade = studentGrade.trim();
          else
            studentGrade = studentGrade.trim();

          // Ckecking edate;
          Vector tempVec = new Vector();
          // The branch rules match calcGainLoss; the only difference is that each detail row gets
          // five more cells at its end.
          if(firstDayOption)
          {
            // no entering date
            if(edate.equals(""))
            {
              // No entry date means presence on the first day, so a row is always added.
              firstDay = "1";
              enterOST = "";
              enterIST = "";
              enterID = "";
              enterOther = "";
              enterTotal = 0;
              if(!ldate.equals(""))
              {

                if(LDateC.after(userE))
                {
                  ldate = "";
                  lcode = "";
                  leaveOST = "";
                  leaveIST = "";
                  leaveID = "";
                  leaveOther = "";
                  leaveTotal = 0;
                }
              }
              if(EDateC.equals(userB) || LDateC.equals(userB))
              {
                  glFd = "1";
              }
              if(EDateC.equals(userB))
              {
                enterTotal = 1;
              }

              if(EDateC.equals(userB))
              {
                enterLeaveTotal = enterTotal - leaveTotal;
              }
              if(enterTotal >= 1)
                isGain = true;
              if(leaveTotal >= 1)
                isLoss = true;
              // Positions 0 to 23 match calcGainLoss; positions 24 to 28 add the school year,
              // district, record number, state ID and team.
              tempVec.addElement(studentGrade); // 0
              tempVec.addElement(studentSchool);
              tempVec.addElement(studentSID);
              tempVec.addElement(studentFullName);
              tempVec.addElement(gen);
              tempVec.addElement(eth);
              tempVec.addElement(glFd);
              tempVec.addElement(firstDay);

              tempVec.addElement(enterOST);
              tempVec.addElement(enterIST);
              tempVec.addElement(enterID);
              tempVec.addElement(enterOther);
              tempVec.addElement(String.valueOf(enterTotal));

              tempVec.addElement(leaveOST);
              tempVec.addElement(leaveIST);
              tempVec.addElement(leaveID);
              tempVec.addElement(leaveOther);
              tempVec.addElement(String.valueOf(leaveTotal));

              tempVec.addElement(String.valueOf(enterLeaveTotal));
              tempVec.addElement(dob);
              tempVec.addElement("");
              if(ldate.equals(""));
              if(!ldate.equals(""))
                tempVec.addElement(ldate + "/" + lcode);
              else
                tempVec.addElement("");
              tempVec.addElement(transfrom);
              tempVec.addElement(transto);
              tempVec.addElement(styear); // 24
              tempVec.addElement(studentDistrict); // 25
              tempVec.addElement(recnum); // 26
              tempVec.addElement(studentSASID); // 27
              tempVec.addElement(team); // 28
              mainVec.addElement(tempVec.clone());
              tempVec = null;

             }
            // entering date is after school calendar begin date
            else if (!EDateC.before(schoolc) && EDateC.equals(schoolc) == false)
            {
              // An entry strictly after the school start is kept only when it lies inside the
              // window, and a row is added only when an entry or a leave counts.
              firstDay = "";
              if(!edate.equals(""))
              {
                if(EDateC.after(userE))
                 {
                   isGain = false;
                   edate = "";
                   ecode = "";
                   enterOST = "";
                   enterIST = "";
                   enterID = "";
                   enterOther = "";
                   enterTotal = 0;
                 }
              }
              if(!ldate.equals(""))
              {
                if(LDateC.after(userE))
                {
                  ldate = "";
                  lcode = "";
                  leaveOST = "";
                  leaveIST = "";
                  leaveID = "";
                  leaveOther = "";
                  leaveTotal = 0;
                }
              }
              if(EDateC.equals(userB))
              {
                enterTotal = 1;
              }

              // Students with no counted entry and no counted leave get no row.
              if(enterTotal == 0 && leaveTotal == 0)
                enterLeaveTotal = 0;
              else
              {
                {
                  if(EDateC.equals(userB) || LDateC.equals(userB))
                  {
                    glFd = "1";
                  }
                  if(EDateC.equals(userB))
                  {
                    enterTotal = 1;
                  }

                  if(EDateC.equals(userB))
                  {
                    enterLeaveTotal = enterTotal - leaveTotal;
                  }

                  if(enterTotal >= 1)
                    isGain = true;
                  if(leaveTotal >= 1)
                    isLoss = true;

                  tempVec.addElement(studentGrade);//0
                  tempVec.addElement(studentSchool);
                  tempVec.addElement(studentSID);
                  tempVec.addElement(studentFullName);
                  tempVec.addElement(gen);
                  tempVec.addElement(eth);
                  tempVec.addElement(glFd);
                  tempVec.addElement(firstDay);

                  tempVec.addElement(enterOST);
                  tempVec.addElement(enterIST);
                  tempVec.addElement(enterID);
                  tempVec.addElement(enterOther);
                  tempVec.addElement(String.valueOf(enterTotal));

                  tempVec.addElement(leaveOST);
                  tempVec.addElement(leaveIST);
                  tempVec.addElement(leaveID);
                  tempVec.addElement(leaveOther);
                  tempVec.addElement(String.valueOf(leaveTotal));

                  tempVec.addElement(String.valueOf(enterLeaveTotal));
                  tempVec.addElement(dob);
                  if(edate.equals(""));
                  if(ldate.equals(""));
                  if(!edate.equals(""))
                    tempVec.addElement(edate + "/" + ecode);
                  else
                    tempVec.addElement("");
                  if(!ldate.equals(""))
                    tempVec.addElement(ldate + "/" + lcode);
                  else
                    tempVec.addElement("");
                  tempVec.addElement(transfrom);
                  tempVec.addElement(transto);

                  tempVec.addElement(styear); // 24
                  tempVec.addElement(studentDistrict); // 25
                  tempVec.addElement(recnum); // 26
                  tempVec.addElement(studentSASID); // 27
                  tempVec.addElement(team); // 28

                  if(debug)
                  {
                    System.out.println("Tempvec 2: " + tempVec);
                  }
                  mainVec.addElement(tempVec.clone());
                  tempVec = null;
                }
              }
            }
            // entry date is on or before school calendar date

            else
            {
             // An entry on or before the school start is treated as presence on the first day:
             // entry fields are blanked and a row is always added.
             firstDay = "1";
             enterOST = "";
             enterIST = "";
             enterID = "";
             enterOther = "";
             enterTotal = 0;

             if(!ldate.equals(""))
             {
               if(LDateC.after(userE))
               {
                 ldate = "";
                 lcode = "";
                 leaveOST = "";
                 leaveIST = "";
                 leaveID = "";
                 leaveOther = "";
                 leaveTotal = 0;
               }
             }
             if(EDateC.equals(userB) || LDateC.equals(userB))
             {
                glFd = "1";
             }
             if(EDateC.equals(userB))
             {
                enterTotal = 1;
             }

             if(EDateC.equals(userB))
             {
               enterLeaveTotal = enterTotal - leaveTotal;
             }

             if(enterTotal >= 1)
               isGain = true;
             if(leaveTotal >= 1)
               isLoss = true;

             tempVec.addElement(studentGrade); //0
             tempVec.addElement(studentSchool);
             tempVec.addElement(studentSID);
             tempVec.addElement(studentFullName);
             tempVec.addElement(gen);
             tempVec.addElement(eth);
             tempVec.addElement(glFd);
             tempVec.addElement(firstDay);

             tempVec.addElement(enterOST);
             tempVec.addElement(enterIST);
             tempVec.addElement(enterID);
             tempVec.addElement(enterOther);
             tempVec.addElement(String.valueOf(enterTotal));

             tempVec.addElement(leaveOST);
             tempVec.addElement(leaveIST);
             tempVec.addElement(leaveID);
             tempVec.addElement(leaveOther);
             tempVec.addElement(String.valueOf(leaveTotal));

             tempVec.addElement(String.valueOf(enterLeaveTotal));
             tempVec.addElement(dob);
             tempVec.addElement(""); // edate
             if(ldate.equals(""));
             if(!ldate.equals(""))
               tempVec.addElement(ldate + "/" + lcode);
             else
               tempVec.addElement("");
             tempVec.addElement(transfrom);
             tempVec.addElement(transto);

             tempVec.addElement(styear); // 24
             tempVec.addElement(studentDistrict); // 25
             tempVec.addElement(recnum); // 26
             tempVec.addElement(studentSASID); // 27
             tempVec.addElement(team); // 28
             if(debug)
             {
                System.out.println("Tempvec 1: " + tempVec);
             }
             mainVec.addElement(tempVec.clone());
             tempVec = null;
            } // else statement for first day if true;
          }
          else // first day option is false
          {
            // no entry date
            if(edate.equals(""))
            {
              // With the option off and no dates at all, only firstDayCounter grows and no row is
              // added.
              if(ldate.equals(""))
              {
                 firstDayCounter = firstDayCounter + 1; // non-firstdayOption extra counter
              }
              else
              {
                // no entry date but there is an exit date
                firstDay = "1";
                // A student with a leave but no entry date is marked as a first-day student, and a
                // row is added only if the leave still counts after the end-date check.
                enterOST = "";
                enterIST = "";
                enterID = "";
                enterOther = "";
                enterTotal = 0;
                if(!ldate.equals(""))
                {
                  if(LDateC.after(userE))
                  {
                    ldate = "";
                    lcode = "";
                    leaveOST = "";
                    leaveIST = "";
                    leaveID = "";
                    leaveOther = "";
                    leaveTotal = 0;
                  }
                }
                // When no leave counts, the net is 0 and no row is added.
                if(leaveTotal == 0)
                {
                  enterLeaveTotal = 0;
                }
                else
                {
                  if(EDateC.equals(userB) || LDateC.equals(userB))
                  {
                    glFd = "1";
                  }
                  if(EDateC.equals(userB))
                  {
                    enterTotal = 1;
                  }

                  if(EDateC.equals(userB))
                  {
                    enterLeaveTotal = enterTotal - leaveTotal;
                  }

                  if(enterTotal >= 1)
                    isGain = true;
                  if(leaveTotal >= 1)
                    isLoss = true;
                  tempVec.addElement(studentGrade);// 0
                  tempVec.addElement(studentSchool);
                  tempVec.addElement(studentSID);
                  tempVec.addElement(studentFullName);
                  tempVec.addElement(gen);
                  tempVec.addElement(eth);
                  tempVec.addElement(glFd);
                  tempVec.addElement(firstDay);

                  tempVec.addElement(enterOST);
                  tempVec.addElement(enterIST);
                  tempVec.addElement(enterID);
                  tempVec.addElement(enterOther);
                  tempVec.addElement(String.valueOf(enterTotal));

                  tempVec.addElement(leaveOST);
                  tempVec.addElement(leaveIST);
                  tempVec.addElement(leaveID);
                  tempVec.addElement(leaveOther);
                  tempVec.addElement(String.valueOf(leaveTotal));

                  tempVec.addElement(String.valueOf(enterLeaveTotal));
                  tempVec.addElement(dob);
                  tempVec.addElement(""); // edate
                  if(ldate.equals(""));
                  if(!ldate.equals(""))
                    tempVec.addElement(ldate + "/" + lcode);
                  else
                    tempVec.addElement("");
                  tempVec.addElement(transfrom);
                  tempVec.addElement(transto);

                  tempVec.addElement(styear); // 24
                  tempVec.addElement(studentDistrict); // 25
                  tempVec.addElement(recnum); // 26
                  tempVec.addElement(studentSASID); // 27
                  tempVec.addElement(team); // 28

                  if(debug)
                  {
                    System.out.println("Tempvec 3: " + tempVec);
                  }
                  mainVec.addElement(tempVec.clone());
                  tempVec = null;
                } // end stedate empty and leavetotal is > 0
             } // end stedate empty and stldate not empty
           } // end stedate empty

        // entry date exists and is before school calendar date
        else if(EDateC.before(schoolc))
        {
          // An entry before the school start is treated like a missing entry: with no leave, only
          // the counter grows.
          if(ldate.equals(""))
             firstDayCounter = firstDayCounter + 1; // non-firstdayOption extra counter
          else
          {
            firstDay = "1";
            enterOST = "";
            enterIST = "";
            enterID = "";
            enterOther = "";
            enterTotal = 0;

            if(!ldate.equals(""))
            {
              if(LDateC.after(userE))
              {
                ldate = "";
                lcode = "";
                leaveOST = "";
                leaveIST = "";
                leaveID = "";
                leaveOther = "";
                leaveTotal = 0;
              }
            }
            if(leaveTotal == 0)
            {
              enterLeaveTotal = 0;
            }
            else
            {
              if(EDateC.equals(userB) || LDateC.equals(userB))
              {
                glFd = "1";
              }
              if(EDateC.equals(userB))
              {
                enterTotal = 1;
              }

              if(EDateC.equals(userB))
              {
                enterLeaveTotal = enterTotal - leaveTotal;
              }

              if(enterTotal > 1)
                isGain = true;
              if(leaveTotal >= 1)
                isLoss = true;

              tempVec.addElement(studentGrade); //0
              tempVec.addElement(studentSchool);
              tempVec.addElement(studentSID);
              tempVec.addElement(studentFullName);
              tempVec.addElement(gen);
              tempVec.addElement(eth);
              tempVec.addElement(glFd);
              tempVec.addElement(firstDay);

              tempVec.addElement(enterOST);
              tempVec.addElement(enterIST);
              tempVec.addElement(enterID);
              tempVec.addElement(enterOther);
              tempVec.addElement(String.valueOf(enterTotal));

              tempVec.addElement(leaveOST);
              tempVec.addElement(leaveIST);
              tempVec.addElement(leaveID);
              tempVec.addElement(leaveOther);
              tempVec.addElement(String.valueOf(leaveTotal));

              tempVec.addElement(String.valueOf(enterLeaveTotal));
              tempVec.addElement(dob);
              tempVec.addElement("");
              if(ldate.equals(""));
              if(!ldate.equals(""))
                tempVec.addElement(ldate + "/" + lcode);
              else
                tempVec.addElement("");
              tempVec.addElement(transfrom);
              tempVec.addElement(transto);

              tempVec.addElement(styear); // 24
              tempVec.addElement(studentDistrict); // 25
              tempVec.addElement(recnum); // 26
              tempVec.addElement(studentSASID); // 27
              tempVec.addElement(team); // 28

              if(debug)
              {
                System.out.println("Tempvec 4: " + tempVec);
              }
              mainVec.addElement(tempVec.clone());
              tempVec = null;
            } // end leaveTotal not zero
          } // end ldate not empty
        } // end edate before school date
        else
        {
          // Here the entry is on or after the school start. An entry or leave after the end date
          // is blanked, and a row is added only when something still counts.
          firstDay = "";
          if(!edate.equals(""))
          {
            if(EDateC.after(userE))
            {
              isGain = false;
              edate = "";
              ecode = "";
              enterOST = "";
              enterIST = "";
              enterID = "";
              enterOther = "";
              enterTotal = 0;
            }
          }
          if(!ldate.equals(""))
          {
            if(LDateC.after(userE))
            {
              ldate = "";
              lcode = "";
              leaveOST = "";
              leaveIST = "";
              leaveID = "";
              leaveOther = "";
              leaveTotal = 0;
            }
          }
          if(EDateC.equals(userB))
          {
            enterTotal = 1;
          }

          // With nothing counted inside the window, no row is added for this student.
          if(enterTotal == 0 && leaveTotal == 0)
            enterLeaveTotal = 0;
          else
          {
           {
             if(EDateC.equals(userB) || LDateC.equals(userB))
             {
              glFd = "1";
             }
             if(EDateC.equals(userB))
              enterTotal = 1;

             if(EDateC.equals(userB))
             {
               enterLeaveTotal = enterTotal - leaveTotal;
             }

             if(enterTotal >= 1)
              isGain = true;
             if(leaveTotal >= 1)
              isLoss = true;

             tempVec.addElement(studentGrade); //0
             tempVec.addElement(studentSchool);
             tempVec.addElement(studentSID);
             tempVec.addElement(studentFullName);
             tempVec.addElement(gen);
             tempVec.addElement(eth);
             tempVec.addElement(glFd);
             tempVec.addElement(firstDay);

             tempVec.addElement(enterOST);
             tempVec.addElement(enterIST);
             tempVec.addElement(enterID);
             tempVec.addElement(enterOther);
             tempVec.addElement(String.valueOf(enterTotal));

             tempVec.addElement(leaveOST);
             tempVec.addElement(leaveIST);
             tempVec.addElement(leaveID);
             tempVec.addElement(leaveOther);
             tempVec.addElement(String.valueOf(leaveTotal));

             tempVec.addElement(String.valueOf(enterLeaveTotal));
             tempVec.addElement(dob);
             if(edate.equals(""));
             if(ldate.equals(""));
             if(!edate.equals(""))
               tempVec.addElement(edate + "/" + ecode);
             else
               tempVec.addElement("");
             if(!ldate.equals(""))
               tempVec.addElement(ldate + "/" + lcode);
             else
               tempVec.addElement("");
             tempVec.addElement(transfrom);
             tempVec.addElement(transto);

             // The same five extra cells are appended as in the other branches, so every detail
             // row from this method has 29 cells.
             tempVec.addElement(styear); // 24
             tempVec.addElement(studentDistrict); // 25
             tempVec.addElement(recnum); // 26
             tempVec.addElement(studentSASID); // 27
             tempVec.addElement(team); // 28

             if(debug)
             {
               System.out.println("Tempvec 5: " + tempVec);
             }
             mainVec.addElement(tempVec.clone());
             tempVec = null;
            }
          }
        } // end edate on or after school date

      }// end not firstday


      // count gains for specified month
      if(isGain)
      {
        try
        {
         // Gains are counted under the zero-based month of EDateC; unlike calcGainLoss, an error
         // here is printed rather than ignored.
         GregorianCalendar cal = (GregorianCalendar)EDateC.clone();
         String month = String.valueOf(cal.get(Calendar.MONTH));
         if(gainsHash.containsKey(month))
         {
           int total = Integer.parseInt((String)gainsHash.get(month));
           total ++;
           gainsHash.put(month, String.valueOf(total));
         }
         else
           gainsHash.put(month, "1");
         }catch(Exception e){e.printStackTrace();}
      }
      // count loss for specified month
      if(isLoss)
      {
        try
        {
         // Losses are counted under the zero-based month of LDateC, and errors are printed.
         GregorianCalendar cal = (GregorianCalendar)LDateC.clone();
         String month = String.valueOf(cal.get(Calendar.MONTH));

          if(lossHash.containsKey(month))
          {
            int total = Integer.parseInt((String)lossHash.get(month));
            total ++;
            lossHash.put(month, String.valueOf(total));
          }
          else
            lossHash.put(month, "1");
         }catch(Exception e){e.printStackTrace();}
      }

      // Only rows that complete the branch logic add to index here.
      index++;
    }
    else
    {
      // A row with a null or "null" raw leave date is counted and otherwise skipped.
      index ++;
      if(debug)
        System.out.println("continue ldate");
    }
  }
  catch(Exception e)
  {
    e.printStackTrace();
  }

} while(studentData.next() && index != studentData.getRowCount());// not on last record

} // end try
catch(Exception e)
{
  e.printStackTrace();
}


int totalTotalEnterOST = 0;
int totalTotalEnterIST = 0;
int totalTotalEnterID = 0;
int totalTotalEnterOther = 0;
int totalTotalLeaveOST = 0;
int totalTotalLeaveIST = 0;
int totalTotalLeaveID = 0;
int totalTotalLeaveOther = 0;
int totalTotalFirstDay = 0;
int totalTotalglFirstDay = 0;
int totalEnterTotal = 0;
int totalLeaveTotal = 0;
int totalAll = 0;

// The sums read the same positions 6 to 17 as in calcGainLoss, since the five extra cells sit
// after position 23.
for(int q = 0; q<mainVec.size(); q++)
{
  Vector qVec = (Vector)mainVec.elementAt(q);
  String enterValue = qVec.elementAt(12).toString();

  String leaveValue = qVec.elementAt(17).toString();
  String enterOSTValue = qVec.elementAt(8).toString();
  String enterISTValue = qVec.elementAt(9).toString();
  String enterIDValue = qVec.elementAt(10).toString();
  String enterOtherValue = qVec.elementAt(11).toString();
  String leaveOSTValue = qVec.elementAt(13).toString();
  String leaveISTValue = qVec.elementAt(14).toString();
  String leaveIDValue = qVec.elementAt(15).toString();
  String leaveOtherValue = qVec.elementAt(16).toString();
  String firstDayValue = qVec.elementAt(7).toString();
  String glFirstDayValue = qVec.elementAt(6).toString();

  // Here every column also treats "0" as empty. This changes nothing for the category and flag
  // cells, which hold codes, "1" or "".
  if(firstDayValue != null && !firstDayValue.equals("") && !firstDayValue.equals("0"))
    firstDayValue = "1";
  else
    firstDayValue = "0";
  if(glFirstDayValue != null && !glFirstDayValue.equals("") && !glFirstDayValue.equals("0"))
    glFirstDayValue = "1";
  else
    glFirstDayValue = "0";
  if(enterValue != null && !enterValue.equals("") && !enterValue.equals("0"))
    enterValue = "1";
  else
    enterValue = "0";
  if(leaveValue != null && !leaveValue.equals("") && !leaveValue.equals("0"))
    leaveValue = "1";
  else
    leaveValue = "0";

  // Each category cell adds 0 or 1, so each column sum equals the number of listed students who
  // have that category.
  if(enterOSTValue != null && !enterOSTValue.equals("") && !enterOSTValue.equals("0"))
    enterOSTValue = "1";
  else
    enterOSTValue = "0";
  if(enterISTValue != null && !enterISTValue.equals("") && !enterISTValue.equals("0"))
    enterISTValue = "1";
  else
    enterISTValue = "0";
  if(enterIDValue != null && !enterIDValue.equals("") && !enterIDValue.equals("0"))
    enterIDValue = "1";
  else
    enterIDValue = "0";
  if(enterOtherValue != null && !enterOtherValue.equals("") && !enterOtherValue.equals("0"))
    enterOtherValue = "1";
  else
    enterOtherValue = "0";
  if(leaveOSTValue != null && !leaveOSTValue.equals("") && !leaveOSTValue.equals("0"))
    leaveOSTValue = "1";
  else
    leaveOSTValue = "0";
  if(leaveISTValue != null && !leaveISTValue.equals("") && !leaveISTValue.equals("0"))
    leaveISTValue = "1";
  else
    leaveISTValue = "0";
  if(leaveIDValue != null && !leaveIDValue.equals("") && !leaveIDValue.equals("0"))
    leaveIDValue = "1";
  else
    leaveIDValue = "0";
  if(leaveOtherValue != null && !leaveOtherValue.equals("") && !leaveOtherValue.equals("0"))
    leaveOtherValue = "1";
  else
    leaveOtherValue = "0";

  totalEnterTotal = totalEnterTotal + Integer.parseInt(enterValue);
  totalLeaveTotal = totalLeaveTotal + Integer.parseInt(leaveValue);
  totalTotalEnterOST = totalTotalEnterOST + Integer.parseInt(enterOSTValue);
  totalTotalEnterIST = totalTotalEnterIST + Integer.parseInt(enterISTValue);
  totalTotalEnterID = totalTotalEnterID + Integer.parseInt(enterIDValue);
  totalTotalEnterOther = totalTotalEnterOther + Integer.parseInt(enterOtherValue);
  totalTotalLeaveOST = totalTotalLeaveOST + Integer.parseInt(leaveOSTValue);
  totalTotalLeaveIST = totalTotalLeaveIST + Integer.parseInt(leaveISTValue);
  totalTotalLeaveID = totalTotalLeaveID + Integer.parseInt(leaveIDValue);
  totalTotalLeaveOther = totalTotalLeaveOther + Integer.parseInt(leaveOtherValue);
  totalTotalFirstDay = totalTotalFirstDay + Integer.parseInt(firstDayValue);
  totalTotalglFirstDay = totalTotalglFirstDay + Integer.parseInt(glFirstDayValue);
}

// With the option off, the extra counters are added and both totals are rebuilt from the category
// sums; for example, 1 OST, 2 IST, 0 ID and 0 other give an entry total of 3.
if(!firstDayOption)
{
  totalTotalFirstDay = totalTotalFirstDay + firstDayCounter;
  totalTotalEnterOST = totalTotalEnterOST + gostCounter;
  totalTotalEnterIST = totalTotalEnterIST + gistCounter;
  totalTotalEnterID = totalTotalEnterID + gidCounter;
  totalTotalEnterOther = totalTotalEnterOther + gotherCounter;
  totalTotalLeaveOST = totalTotalLeaveOST + lostCounter;
  totalTotalLeaveIST = totalTotalLeaveIST + listCounter;
  totalTotalLeaveID = totalTotalLeaveID + lidCounter;
  totalTotalLeaveOther = totalTotalLeaveOther + lotherCounter;
  totalTotalglFirstDay = totalTotalglFirstDay + glFirstDayCounter;
  totalEnterTotal = totalTotalEnterOST + totalTotalEnterIST + totalTotalEnterID + totalTotalEnterOther;
  totalLeaveTotal = totalTotalLeaveOST + totalTotalLeaveIST + totalTotalLeaveID + totalTotalLeaveOther;
}


// With the option off, the first-day sum is zeroed, so the net is entries minus leaves.
if(!firstDayOption)
  totalTotalFirstDay = 0;
// For example, with the option on, 2 first-day rows, 4 entries and 1 leave give 2 + 4 - 1 = 5.
totalAll = totalTotalFirstDay + totalEnterTotal - totalLeaveTotal;
 // The TOTALS row is padded to 29 cells so it lines up with this method's detail rows, including
 // the extra positions 24 to 28.
 Vector tempVec = new Vector();
 tempVec.addElement(""); // 0
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("TOTALS");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement(String.valueOf(totalTotalglFirstDay)); //6
 tempVec.addElement(String.valueOf(totalTotalFirstDay));  //7
 tempVec.addElement(String.valueOf(totalTotalEnterOST));  //8
 tempVec.addElement(String.valueOf(totalTotalEnterIST));  //9
 tempVec.addElement(String.valueOf(totalTotalEnterID));   //10
 tempVec.addElement(String.valueOf(totalTotalEnterOther)); //11
 tempVec.addElement(String.valueOf(totalEnterTotal)); //12
 tempVec.addElement(String.valueOf(totalTotalLeaveOST)); //13
 tempVec.addElement(String.valueOf(totalTotalLeaveIST));  //14
 tempVec.addElement(String.valueOf(totalTotalLeaveID));  //15
 tempVec.addElement(String.valueOf(totalTotalLeaveOther));  //16
 tempVec.addElement(String.valueOf(totalLeaveTotal)); //17
 tempVec.addElement(String.valueOf(totalAll)); //18
 tempVec.addElement(""); //19
 tempVec.addElement(""); //20
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 // Positions 19 to 28 are left empty on the totals row.
 tempVec.addElement("");
 tempVec.addElement("");
 tempVec.addElement("");
 if(debug)
 {
  System.out.println("Tempvec 6: " + tempVec);
 }
 
 // Appended last and not cloned, so the final element of the detail list is this totals row.
 mainVec.addElement(tempVec);
// The getters report these values until the next calc call, from either method.
totalGains = totalEnterTotal;
totalLoss = totalLeaveTotal;
}catch(Exception e){e.printStackTrace();}
}
}
