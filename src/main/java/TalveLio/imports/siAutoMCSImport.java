/*
 * Reads a fixed-width file of student lunch codes and writes each code into the student table and
 * into a dated lunch-code history table, for one district and school year. The constructor
 * normalizes its flags and then runs the whole import at once. jinit resolves the district and
 * year, optionally blanks existing lunch values, and calls processFile. processFile parses each
 * line, maps the raw code to an LU code, locates the student through findMatch and passes the
 * match to updateRecord. findMatch hands its result back through the shared record and matchssn
 * fields, and counters that build up across these calls are printed as a summary at the end.
 */
package TalveLio.imports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class siAutoMCSImport
{
  /**
   * Printed in the progress line and in the closing summary.
   */
  private String _VERSION = "8.8.16";
  /**
   * Set only by the constructor; when true, distributeCodes runs after the file has been
   * processed.
   */
  private boolean distro = false;
  /**
   * Holds the recnum of the last student findMatch found; findMatch resets it to "0" before each
   * lookup.
   */
  private String record = "0";
  /**
   * Holds the stssn of the last matched student row; updateRecord keys its student updates on this
   * value.
   */
  private String matchssn = "";
  /**
   * Counts students whose lunch code was changed and recorded in codestore.
   */
  private int totalrows = 0;
  private int nomatches = 0;
  /**
   * The four LU counters are raised in updateRecord for every matched student, whether or not an
   * update follows.
   */
  private int lu1count = 0;
  private int lu2count = 0;
  private int lu3count = 0;
  private int lu4count = 0;
  /**
   * The denied through other counters are raised by the mapping methods, so students with no match
   * are counted too.
   */
  private int totaldenied = 0;
  private int totaldirect = 0;
  private int totalfree = 0;
  private int totalred = 0;
  private int totalpaid = 0;
  private int totalother = 0;
  private int count = 0;
  /**
   * The year that was used for this run; distributeCodes reads it after processing.
   */
  private String curryear = "";
  /**
   * An empty value means the year is looked up through getCurrYear.
   */
  String runYear = "";
  /**
   * When true, every district uses getCalcLunch instead of getLunch.
   */
  boolean statecodes = false;
  /**
   * The writer and printer for the rejects file are opened in processFile and closed there before
   * any distribution step.
   */
  private FileWriter fw;
  private PrintWriter pw;
  String debugflag;
  private boolean blankRecs = false;
  private PCLDataLink _DLINK = null;
  /**
   * An empty value means jinit fills it from the sponsor table.
   */
  private String rdistrict = "";

  /**
   * Performs the entire import before returning. The flag is trimmed and matched case-sensitively,
   * so "true", "t", "yes" and "y" enable distribution and any other value leaves it off. syear and
   * rdistrict must not be null, because jinit calls equals on both. rdistrict is assigned before
   * jinit runs, so getDistrict already sees the override.
   */
  public siAutoMCSImport(String filename, String flag, String syear, boolean blankRecs, boolean updateOnly, String rdistrict, boolean statecodes, PCLDataLink dlink) { _DLINK = dlink;
    this.rdistrict = rdistrict;
    this.blankRecs = blankRecs;
    this.statecodes = statecodes;
    if (flag != null)
      flag = flag.trim();
    if ((flag == null) || (flag.equals("")))
      this.distro = false;
    if ((flag != null) && ((flag.equals("true")) || (flag.equals("t")) || (flag.equals("yes")) || (flag.equals("y"))))
      this.distro = true;
    if (syear != null)
      syear = syear.trim();
    this.runYear = syear;
    jinit(filename);
  }

  /**
   * Builds the district, year and first-school-day filters that later queries use, then runs the
   * optional blanking step before the file, so students missing from the file end up with an empty
   * lunch value.
   */
  private void jinit(String filename)
  {
    String district = getDistrict();
    String year = "";

    if (this.runYear.equals(("")))
    {
      year = getYear();
      this.curryear = getYear();
    }
    else {
      year = this.runYear;
      this.curryear = this.runYear;
    }

    // When no district was supplied, the second getDistrict call returns the same sponsor
    // district. getFirstDayOfSchool and distributeCodes then filter on it.
    if (this.rdistrict.equals(("")))
      this.rdistrict = getDistrict();
    if (this.blankRecs)
    {
      blankRecords(district, year);
    }

    if (filename.equals((""))) {
    }
    processFile(filename, year, district);
  }

  /**
   * Looks up the year through getCurrYear rather than runYear, and takes the first district the
   * distinct query returns. A supplied rdistrict overrides that result, even when the query fails
   * and is caught.
   */
  private String getDistrict()
  {
    ResultSet rs = null;
    String district = "";
    String disSql = "";
    getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
    String year = gcy.getDate();
    disSql = "select distinct spdistrict from sponsor where spyear = ?";
    try {
      PreparedStatement disStmt = _DLINK.prepareStatement(disSql);
      disStmt.setString(1, year);
      rs = disStmt.executeQuery();
      if (rs.first()) {
        district = rs.getString("spdistrict");
      }
      if (district == null)
        district = "";
      district = district.trim();

      rs.close();
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!this.rdistrict.equals(("")))
      district = this.rdistrict;
    return district;
  }

  private String getYear()
  {
    String year = "";
    getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
    year = gcy.getDate();
    return year;
  }

  /**
   * Empties stlunch for every student in the district and year whose stlcode is null, except rows
   * in the excluded district and school values. It runs before processFile switches auto-commit
   * off.
   */
  private void blankRecords(String district, String year)
  {
    try
    {
      String sql = "update stu0001 set stlunch = '' where stdistrict = ? and styear = ? and stlcode is null " + "and stdistrict != '396' " + "and stschool != '200'";
      System.out.println("Running for year " + year);
      System.out.print("Blanking records...");
      PreparedStatement blankStmt = _DLINK.prepareStatement(sql);
      blankStmt.setString(1, district);
      blankStmt.setString(2, year);
      blankStmt.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The state and country default to "la" and "us" unless the school '700' sponsor row supplies
   * them. Together with the district, they form the directory of rejects.out. Any exception ends
   * the run in the outer catch, and rows processed since the last commit stay uncommitted.
   */
  private void processFile(String filename, String year, String district) {
    FileReader fr = null;
    BufferedReader br = null;

    String state = "la";
    String country = "us";

    String sqlC = "select spstate,spcountry from sponsor where spyear=? and spdistrict=? and spschool='700'";
    ResultSet rs;
    try {
      fr = new FileReader(filename);
      br = new BufferedReader(fr);

      PreparedStatement sponsorStmt = _DLINK.prepareStatement(sqlC);
      sponsorStmt.setString(1, year);
      sponsorStmt.setString(2, district);
      rs = sponsorStmt.executeQuery();

      if (rs.first()) {
        state = StringUtil.scrub(rs.getString("spstate")).toLowerCase();
        country = StringUtil.scrub(rs.getString("spcountry")).toLowerCase();
      }

      this.fw = new FileWriter("/usr/java/Belbetec/" + country + "/" + state + "/" + district + "/lunch/rejects.out");
      this.pw = new PrintWriter(this.fw);

      String line = br.readLine();

      System.out.print("Processing " + this._VERSION);
      int totalrecords = 0;
      // Auto-commit is off while lines are processed, so work is committed only at the batch
      // points below and once at the end.
      _DLINK.getConnection().setAutoCommit(false);
      while (line != null) {
        this.count += 1;
        totalrecords++;

        // The first school day is queried again for every line and prints "Using year" each time,
        // even though it depends only on year and rdistrict.
        Date fdos = getFirstDayOfSchool(year);

        // fixed-width record layout
        String ssn = line.substring(9, 18).trim();
        // Offsets are zero-based: SSN is at 9–17, school at 18–20, grade at 21–22, birth date at
        // 23–32, lunch code at 34, last name at 35–54 and first name at 55–74. A line shorter than
        // 75 characters throws here and stops the whole run.
        String school = line.substring(18, 21).trim();
        String grade = line.substring(21, 23).trim();
        String bdate = line.substring(23, 33).trim();
        String lunch = line.substring(34, 35).trim();
        String lname = line.substring(35, 55).trim();
        String fname = line.substring(55, 75).trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sqlF = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String active = "";
        // For district 010, column 76 must exist, and "I" skips the line before processStudent
        // runs.
        if (district.equals(("010"))) {
          active = line.substring(76, 77).trim();
          // inactive students are skipped
          if (active.equals(("I"))) {
            line = br.readLine();
            continue;
          }
        }
        String effDate = "";
        if (district.equals(("010")))
        {
          active = line.substring(76, 77).trim();
          if (active.equals(("I"))) {
            line = br.readLine();
            continue;
          }
        }
        else {
          try {
            active = line.substring(76, 77).trim();
          }
          catch (Exception e) {
          }
          try {
            effDate = line.substring(77, 85);
          }
          catch (Exception e) {
          }
        }
        // no effective date in the record means today
        if (effDate.equals(("")))
          effDate = sdf.format(today);
        // Converts yyyyMMdd to yyyy-MM-dd, for example "20240115" to "2024-01-15". The parse is
        // lenient, so "20241301" rolls over to 2025-01-01. A non-numeric value throws here and
        // ends the run.
        Date testDate = sdf.parse(effDate);
        effDate = sqlF.format(testDate);

        String lcode = "";

        // Left-pads the school code to three characters, for example "7" to "007". Longer codes
        // are left unchanged.
        int schlen = school.length();
        for (int i = schlen; i < 3; i++) {
          school = "0" + school;
        }

        effDate = effDate.replaceAll("\"", "");
        // Today's date is kept if the parse below fails; that failure is only logged to the
        // console and to the rejects file.
        Date effDateD = new Date();
        SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!effDate.equals(("")))
          try {
            effDateD = mdf.parse(effDate);
          }
          catch (Exception e) {
            System.out.println("Error: " + effDate + " not a valid effictive date for student: " + ssn + " on line: " + totalrecords);
            this.pw.println("Error: " + effDate + " not a valid effictive date for student: " + ssn + " on line: " + totalrecords);
          }

        // effective dates never precede the first day of school
        if (fdos != null && effDateD.before(fdos))
          effDateD = fdos;
        // With a first school day of 2024-08-12, a line dated 2024-08-01 reaches processStudent as
        // 2024-08-12. A null first day leaves the date unclamped.
        processStudent(grade, school, district, lname, fname, bdate, lunch, ssn, active, year, effDateD);
        // Commits after every 100th line read, which also covers each multiple of 1000. Inactive
        // lines skipped by the continue still raise totalrecords, so a skip that lands on a
        // multiple of 100 passes that commit by.
        if (totalrecords % 100 == 0) {
          _DLINK.getConnection().commit();
          System.out.print(".");
        }
        if (totalrecords % 1000 == 0) {
          _DLINK.getConnection().commit();
          System.out.print(totalrecords);
          System.out.println();
        }
        line = br.readLine();
      }

      // The final commit captures the remainder after the last batch, and auto-commit is restored
      // before the summary and distribution.
      _DLINK.getConnection().commit();
      _DLINK.getConnection().setAutoCommit(true);

      System.out.println("< District " + district + " " + this._VERSION + " >");
      System.out.println("Total rows updated           = " + this.totalrows);
      System.out.println("Total rows not matched       = " + this.nomatches);
      System.out.println("-------------------------------");
      System.out.println("Total Denied Counts          = " + this.totaldenied);
      System.out.println("Total Free Counts            = " + this.totalfree);
      System.out.println("Total Reduced Counts         = " + this.totalred);
      System.out.println("Total Temp-Free Counts       = " + this.totalpaid);
      System.out.println("Total Direct Cert Counts     = " + this.totaldirect);
      System.out.println("Total Other Counts           = " + this.totalother);
      System.out.println("-------------------------------");
      System.out.println("LU1 (free) codes in JPAMS    = " + this.lu1count);
      System.out.println("LU2 (reduced) codes in JPAMS = " + this.lu2count);
      System.out.println("LU3 (paid) codes in JPAMS    = " + this.lu3count);
      System.out.println("LU4 (denied) codes in JPAMS  = " + this.lu4count);

      this.pw.flush();
      this.pw.close();
      if (this.distro) {
        distributeCodes();
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Districts 069, 010, 027 and 037, or the statecodes option, use the direct mapping; all others
   * use getLunch. For example, a raw "3" becomes LU3 under getCalcLunch but LU1 under getLunch.
   */
  private void processStudent(String grade, String school, String district, String lname, String fname, String bdate, String lunch, String ssn, String active, String year, Date effDate)
  {
    if ((district.equals("069")) || (district.equals(("010"))) || (district.equals(("027"))) || (district.equals(("037"))) || (this.statecodes))
      lunch = getCalcLunch(lunch);
    else {
      lunch = getLunch(lunch);
    }
    if (findMatch(ssn, year, school, district))
      updateRecord(lunch, this.record, this.matchssn, year, effDate, district);
    else {
      this.nomatches += 1;
      try {
        this.pw.println("No Match for student: " + ssn + ": " + lname.trim() + ", " + fname.trim() + ": " + bdate);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * An update happens when the newest student row for the SSN has a different stlunch, or when
   * codestore has no open Lunch row for this year, or when the newest open row holds a different
   * code. If no student row is found, sidno stays empty, and the codestore lookup then finds
   * nothing, which forces an update.
   */
  private void updateRecord(String lunch, String recnum, String matchssn, String year, Date effDate, String district) {
    ResultSet rs = null;
    if (matchssn == null)
      matchssn = "";
    matchssn = matchssn.trim();
    String sidno = "";
    String school = "";
    String csrecnum;
    String testSql = "select stlunch,stsidno,stschool from stu0001 where stssn = ? and styear = ? and stdistrict=? order by stedate desc";

    boolean update = false;

    if (lunch.equals(("LU1")))
      this.lu1count += 1;
    if (lunch.equals(("LU2")))
      this.lu2count += 1;
    if (lunch.equals(("LU3")))
      this.lu3count += 1;
    if (lunch.equals(("LU4")))
      this.lu4count += 1;
    try {
      PreparedStatement testStmt = _DLINK.prepareStatement(testSql);
      testStmt.setString(1, matchssn);
      testStmt.setString(2, year);
      testStmt.setString(3, district);
      rs = testStmt.executeQuery();
      if (rs.first()) {
        String checkLunch = rs.getString("stlunch");
        if (checkLunch == null) {
          checkLunch = "";
        }
        checkLunch = checkLunch.trim();
        sidno = rs.getString("stsidno");
        school = rs.getString("stschool");
        if (sidno == null) {
          sidno = "";
        }
        if (school == null) {
          school = "";
        }
        if (!checkLunch.equals(lunch)) {
          update = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Ordered by begin date descending, so the first row is the latest open code for this year.
    testSql = "select recnum, csbegindate, csenddate, cscode from codestore where cssidno = ? and cstype = 'Lunch' " + " and csenddate is null and csyear = ? and csdistrict=? order by csbegindate desc";
    try
    {
      PreparedStatement codeStmt = _DLINK.prepareStatement(testSql);
      codeStmt.setString(1, sidno);
      codeStmt.setString(2, year);
      codeStmt.setString(3, district);
      ResultSet testRs = codeStmt.executeQuery();
      if (testRs.first()) {
        String code = testRs.getString("cscode");
        if (code == null) {
          code = "";
        }
        code = code.trim();
        if (!code.equals(lunch)) {
          update = true;
        }
      }
      else
        update = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try
    {
      if (update) {
        // Sets stlunch on every row for the SSN, year and district, not only on the newest one.
        String updateSql = "update stu0001 set stlunch = ? " + "where stssn = ? and styear = ? and stdistrict=?";

        PreparedStatement updateStmt = _DLINK.prepareStatement(updateSql);
        updateStmt.setString(1, lunch);
        updateStmt.setString(2, matchssn);
        updateStmt.setString(3, year);
        updateStmt.setString(4, district);
        updateStmt.execute();

        // Unlike the earlier check, this query has no year filter, so open Lunch codes from any
        // year are closed for this sidno.
        String closeSql = "select recnum,csbegindate,csenddate from codestore where cssidno = ? and cstype = 'Lunch' " + "and csdistrict=? " + "and csenddate is null";

        PreparedStatement closeStmt = _DLINK.prepareStatement(closeSql);
        closeStmt.setString(1, sidno);
        closeStmt.setString(2, district);
        rs = closeStmt.executeQuery();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String effDateS = sdf.format(effDate);

        // close every open lunch code before inserting the new one
        while (rs.next())
        {
          Date oldSDate = rs.getDate("csbegindate");
          rs.getDate("csenddate");
          if (oldSDate == null) {
            oldSDate = effDate;
          }
          if (effDate.before(oldSDate)) {
            System.out.println("New Effective Date is before the previous Start Date...cannot modify this record...");
            this.pw.println("Record: " + matchssn + " Sidno: " + sidno + " Error: New Effective Date " +
              effDate + "is before the previous Start Date " + oldSDate + " ...cannot modify this record...");
            return;
          }
          csrecnum = rs.getString("recnum");
          String updateCSSql = "update codestore set csenddate = '" + effDateS + "' where recnum = '" + csrecnum + "'";
          _DLINK.executeUpdate(updateCSSql);
        }
        // Inserts the new open code with a random UUID. prepSql turns an empty value into SQL
        // null, so an unmapped ("") lunch code is stored with a null cscode.
        String csuuid = UUID.randomUUID().toString();
        String insertSql = "insert into codestore (csdistrict, csschool, csyear, cssidno, cstype, cscode, csbegindate, csuuid) VALUES (";
        insertSql = insertSql + prepSql(district) + "," + prepSql(school) + "," + prepSql(year) + ", " + prepSql(sidno) + ", 'Lunch', " + prepSql(lunch) + ", " + prepSql(effDateS) + ", " + prepSql(csuuid) + ")";
        _DLINK.executeUpdate(insertSql);

        this.totalrows += 1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a quoted SQL literal, or the keyword null for empty input. For example, "O'Neil"
   * becomes 'ONeil' and null becomes null.
   */
  private String prepSql(String data)
  {
    data = scrub(data);
    if (data.equals((""))) {
      data = "null";
    } else {
      data = "'" + data + "'";
    }
    return data;
  }

  private String scrub(String data) {
    if (data == null)
      data = "";
    data = data.replaceAll("'", "");
    data = data.trim();
    return data;
  }

  /**
   * Both fields are reset first, so a failed lookup leaves record as "0" and matchssn empty. The
   * same raw number is tried as an SSN padded to 9 digits and as a student ID padded to 7; for
   * example, "12345" becomes "000012345" or "0012345". The query filters only by year, and the
   * first row returned wins.
   */
  private boolean findMatch(String ssn, String year, String school, String district) {
    boolean match = false;

    ResultSet rs = null;
    this.record = "0";
    this.matchssn = "";
    String sidno;
    String findsql = "select stlname,stfname,stgrade,stssn,stsidno,recnum from stu0001 where styear = ? and (stssn = ? or stsidno = ?)";

    try
    {
      sidno = ssn;

      PreparedStatement findstmt = _DLINK.prepareStatement(findsql);

      while (ssn.length() < 9) {
        ssn = "0" + ssn;
      }
      while (sidno.length() < 7) {
        sidno = "0" + sidno;
      }
      findstmt.setString(1, year);
      findstmt.setString(2, ssn);
      findstmt.setString(3, sidno);

      rs = findstmt.executeQuery();

      if (rs.first()) {
        match = true;
        this.record = rs.getString("recnum");
        this.matchssn = rs.getString("stssn");
      }
      rs.close();
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return match;
  }

  /**
   * Takes the sponsor site of the school '700' row as the reference. For each sponsor school in
   * the district whose site differs from it, it reads that school's students for the run year and
   * writes each student's stored stlunch through an update keyed by year, SSN and district. A dot
   * is printed every 100 students and a count every 1000.
   */
  private void distributeCodes() {
    ResultSet sprs = null;
    ResultSet cors = null;
    ResultSet schrs = null;

    System.out.println("Distributing Lunch Codes...");

    String sql = "select * from sponsor where spyear = ? and spdistrict=?";
    String cosql = "select * from sponsor where spyear = ? and spschool = '700' and spdistrict=?";

    try
    {
      PreparedStatement costmt = _DLINK.prepareStatement(cosql);
      costmt.setString(1, this.curryear);
      costmt.setString(2, this.rdistrict);
      cors = costmt.executeQuery();
      String coip = "";
      if (cors.first()) {
        coip = cors.getString("sppamsisite");
        if (coip == null) {
          coip = "";
        }
        coip = coip.trim();
      }

      System.out.println(sql);
      PreparedStatement spstmt = _DLINK.prepareStatement(sql);
      spstmt.setString(1, this.curryear);
      spstmt.setString(2, this.rdistrict);
      sprs = spstmt.executeQuery();
      while (sprs.next()) {
        String ip = sprs.getString("sppamsisite");
        if (ip == null) {
          ip = "";
        }
        ip = ip.trim();

        // only schools on a different site than the central office
        if (!coip.equals(ip)) {
          String school = sprs.getString("spschool");
          String district = sprs.getString("spdistrict");
          if (school == null) {
            school = "";
          }
          school = school.trim();
          if (district == null) {
            district = "";
          }
          district = district.trim();

          String schsql = "select * from stu0001 where stschool = ? and stdistrict = ? and styear = ?";

          PreparedStatement schstmt = _DLINK.prepareStatement(schsql);
          schstmt.setString(1, school);
          schstmt.setString(2, district);
          schstmt.setString(3, this.curryear);
          schrs = schstmt.executeQuery();

          System.out.print("Connecting to " + sprs.getString("spname").trim() + " " + sprs.getString("spschool") + "   ");

          String backupSql2 = "select * into stubackup from stu0001";
          _DLINK.execute(backupSql2);

          String updatesql = "update stu0001 set stlunch=? where styear = ? and stssn = ? and stdistrict=?";

          PreparedStatement pstmt = _DLINK.prepareStatement(updatesql);
          int count = 0;
          while (schrs.next()) {
            pstmt.setString(1, schrs.getString("stlunch"));
            pstmt.setString(2, this.curryear);
            pstmt.setString(3, schrs.getString("stssn"));
            pstmt.setString(4, district);
            pstmt.executeUpdate();
            count++;
            if (count % 100 == 0)
              System.out.print(".");
            if (count % 1000 == 0)
              System.out.println(count);
          }
          System.out.println("Records updated..." + count);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps "1" through "4" directly to LU1 through LU4. Anything else, including an empty code,
   * returns "" and counts as other.
   */
  private String getCalcLunch(String lunch) {
    if (lunch == null) {
      lunch = "";
    }
    lunch = lunch.trim();
    if (lunch == null) {
      lunch = "";
    } else if (lunch.equals(("1"))) {
      lunch = "LU1";
      this.totalfree += 1;
    } else if (lunch.equals(("2"))) {
      lunch = "LU2";
      this.totalred += 1;
    } else if (lunch.equals(("3"))) {
      lunch = "LU3";
      this.totalpaid += 1;
    } else if (lunch.equals(("4"))) {
      lunch = "LU4";
      this.totaldenied += 1;
    } else {
      lunch = "   ";
      this.totalother += 1;
    }
    return lunch.trim();
  }

  /**
   * The checks run in sequence, but once a digit is replaced by an LU code the later digit tests
   * no longer match, so only one branch fires. "0" becomes LU4, "1" and "3" become LU1 counted as
   * free, "2" becomes LU2, and "4" becomes LU1 counted as direct. Any other input returns "" and
   * counts as other.
   */
  private String getLunch(String lunch)
  {
    if (lunch == null) {
      lunch = "";
    }
    if (lunch.equals(("0"))) {
      lunch = "LU4";
      this.totaldenied += 1;
    }
    if (lunch.equals(("1"))) {
      lunch = "LU1";
      this.totalfree += 1;
    }
    if (lunch.equals(("2"))) {
      lunch = "LU2";
      this.totalred += 1;
    }
    if (lunch.equals(("3"))) {
      lunch = "LU1";
      this.totalfree += 1;
    }
    if (lunch.equals(("4"))) {
      lunch = "LU1";
      this.totaldirect += 1;
    }
    if ((!lunch.equals(("LU1"))) && (!lunch.equals(("LU2"))) && (!lunch.equals(("LU3"))) && (!lunch.equals(("LU4"))))
    {
      lunch = "   ";
      this.totalother += 1;
    }
    return lunch.trim();
  }

  /**
   * Returns the first clstart of the school '700' calendar row with type '10' for the year and
   * rdistrict, converted to java.util.Date. It returns null when no row or no date exists, or when
   * the query fails.
   */
  private Date getFirstDayOfSchool(String year)
  {
    System.out.println("Using year: " + year);
    Date fdos = null;

    String sql = "";
    ResultSet rs = null;
    try {
      sql = "select distinct clstart from calendar where clyear = ? and clschool='700' and cltype='10' and cldistrict=?";

      PreparedStatement calstmt = _DLINK.prepareStatement(sql);
      calstmt.setString(1, year);
      calstmt.setString(2, this.rdistrict);
      rs = calstmt.executeQuery();
      if (rs.first()) {
        java.sql.Date clstart = rs.getDate("clstart");
        if (clstart != null) {
          fdos = new Date(clstart.getTime());
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return fdos;
  }
}
