/*
 * Decides, for students in the special education tables, whether each one counts as an active
 * student as of a fixed date, and answers per-student questions about exceptionality, grade,
 * services, IEP, evaluation and exit data. Every constructor formats the as-of date, builds the
 * data link and the PCLseMisc helper, then calls createResultSet. That method reads the system
 * settings and bulk-loads evaluation, IEP, service and IFSP rows into per-student maps. It then
 * folds those rows into one fifteen-element Vector per student in spedHashMap. Most getters and
 * predicates read only that preloaded map, so they reflect the as-of date fixed at construction;
 * the rest run their own single-student queries through dlink.
 */
package TalveLio.sped;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance is tied to one as-of date, and optionally to one student list and date range. The
 * loaders overwrite the shared fields query, rs and sidno, so concurrent calls on one instance
 * would interleave them.
 */
public class isSped { // Object used in SPED determination.
  /**
   * Only checkSystemSettings or the setter turns this on. When on, isRecordInJSped accepts any
   * student present in spedHashMap, whatever element 14 holds.
   */
  private boolean ignoreJurisEndDate = false;
  private boolean hasIEP = false;
  private boolean hasEval = false;
  private boolean currentIEP = false;
  private boolean debug = false;
  /**
   * This is the as-of date as yyyy-MM-dd, pasted into SQL date comparisons. The loaders slice it
   * by position: characters 0-4 are the year and 5-10 are the month and day.
   */
  private String ASOFDATE = "";
  private Date asofdateD;
  private Connection con;
  private ResultSet rs;
  /**
   * spedHashMap stays null until createResultSet assigns it. Each entry is a Vector: 0 inactive
   * flag, 1 prime exceptionality, 2 grade, 3 secondary exceptionality, 4 service codes, 5 service
   * start dates, 6 service providers, 7 IEP date, 8 evaluation date, 9 placement, 10 exit date, 11
   * exit code, 12 assess code, 13 place code, 14 jurisdiction end date. The eval, IEP and service
   * maps hold raw rows only while loading and are cleared afterwards. cumSpedMap holds Boolean
   * true for students served within the date range.
   */
  private HashMap spedHashMap, evalHashMap = new HashMap(), iepHashMap = new HashMap(), servHashMap = new HashMap(), ifspServHashMap = new HashMap(), cumSpedMap = new HashMap(0);
  /**
   * Set to true only when loading finished with a non-empty spedHashMap.
   */
  private boolean spedOK = false;
  private PCLseMisc spedMisc;
  /**
   * When MFPcall is true, both values are pasted unquoted into SQL. selSchS must already be a list
   * usable inside "in (...)"; an empty value or "All" turns school filtering off.
   */
  private String sessionYr = "", selSchS = "";
  private boolean MFPcall = false;
  /**
   * query always holds the SQL most recently built by a loader, which the catch blocks print on
   * failure. The eval loader also writes the sidno field while reading rows.
   */
  private String query = "", sidno = "";
  /**
   * The per-student results of the history helpers land here during the createResultSet loop and
   * are replaced for every student row.
   */
  private Vector evalV = new Vector(), iepV = new Vector(), servV = new Vector(), ifspServV = new Vector(), tmpV = new Vector();
  private PCLDataLink dlink = null;
  /**
   * Only the range constructors set these. With both set, createResultSet also fills cumSpedMap
   * and the evaluation window is measured back from dateFrom.
   */
  private Date dateFrom = null, dateTo = null;
  /**
   * These are the keys of the map that getLastEvalDetails builds and isEvaluationInProgress reads.
   */
  private static final String LASTSTARTDATE = "lastStartDate";
  private static final String LASTENDDATE = "lastEndDate";
  private static final String EXCEPTIONALITY = "extendedPrimeExceptionalityCode";

  /**
   * Loads all CURRENT special education records as of asofdateD. The constructor returns only
   * after every bulk query has run, so construction cost grows with the number of students.
   */
  public isSped(Date asofdateD, Connection con) {
    this.asofdateD = asofdateD;
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * toDate becomes the as-of date. Together with fromDate it enables the cumulative service lookup
   * and moves the three-year evaluation window so that it starts from fromDate.
   */
  public isSped(Date fromDate, Date toDate, Connection con) {
    dateFrom = fromDate;
    dateTo = toDate;
    asofdateD = toDate;
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Restricts every bulk query to sidnos. The list is passed through StringUtil.formatCSV before
   * it is placed inside an SQL "in" list, so an empty string means no restriction.
   */
  public isSped(Date asofdateD, Connection con, String sidnos) {
    this.asofdateD = asofdateD;
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet(sidnos);
  }

  /**
   * Loads the same data as the two-argument form.
   */
  public isSped(Date asofdateD, Connection con, boolean results) {
    this.asofdateD = asofdateD;
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * With MFPcall true, each bulk loader joins stu0001 on stsidno = sesidno for schSessionYear. It
   * also limits rows to selectedSchoolsS unless that value is empty or All.
   */
  public isSped(Date asofdateD, Connection con, String schSessionYear, String selectedSchoolsS, boolean MFPcall) {
    this.asofdateD = asofdateD;
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    sessionYr = schSessionYear;
    selSchS = selectedSchoolsS;
    this.MFPcall = MFPcall;
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Takes the current date as the as-of date and stores the year and school values. MFPcall keeps
   * its default of false here.
   */
  public isSped(String schSessionYear, String selectedSchoolsS) {
    asofdateD = new java.util.Date();
    SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    dlink = new PCLDataLink(con);
    sessionYr = schSessionYear;
    selSchS = selectedSchoolsS;
    spedMisc = new PCLseMisc(con);
    createResultSet();
  }

  /**
   * Loads exactly as isSped(Date, Connection) does.
   */
  public isSped(final Date asofdateD, final String district, final Connection con) {
    this.asofdateD = asofdateD;
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Loads exactly as the fromDate/toDate form without a district does, including the cumulative
   * range lookup.
   */
  public isSped(final Date fromDate, final Date toDate, final String district, final Connection con) {
    dateFrom = fromDate;
    dateTo = toDate;
    asofdateD = toDate;
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Loads exactly as isSped(Date, Connection, String) does, limited to the given sidnos.
   */
  public isSped(final Date asofdateD, final Connection con, final String sidnos, final String district) {
    this.asofdateD = asofdateD;
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet(sidnos);
  }

  public isSped(final Date asofdateD, final String district, final Connection con, final boolean results) {
    this.asofdateD = asofdateD;
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Loads exactly as the five-argument MFP form does.
   */
  public isSped(final Date asofdateD, final Connection con, final String schSessionYear, final String selectedSchoolsS, final String district, final boolean MFPcall) {
    this.asofdateD = asofdateD;
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    this.con = con;
    dlink = new PCLDataLink(con);
    sessionYr = schSessionYear;
    selSchS = selectedSchoolsS;
    this.MFPcall = MFPcall;
    spedMisc = new PCLseMisc(con);
    createResultSet();
  } // constructor.

  /**
   * Takes the current date as the as-of date and stores the year and school values.
   */
  public isSped(final String schSessionYear, final String selectedSchoolsS, final String district) {
    asofdateD = new java.util.Date();
    final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
    ASOFDATE = pgf.format(asofdateD);
    dlink = new PCLDataLink(con);
    sessionYr = schSessionYear;
    selSchS = selectedSchoolsS;
    spedMisc = new PCLseMisc(con);
    createResultSet();
  }

  /**
   * The answer comes only from isSpedStudent on the preloaded map. It therefore reflects the as-of
   * date given at construction rather than the dates passed here.
   */
  public boolean wasSpedStudent(final String studentNumber, final String edate, final String ldate, final String school,
          final String district, final String grade, final String year, final String asOfDate) {
    boolean sped = false;
    sped = isSpedStudent(studentNumber);
    return sped;
  }

  public boolean wasSpedStudent(final String studentNumber, final String edate, final String ldate, final String school,
          final String district, final String grade, final String year, final Date asOfDate) {
    boolean sped = false;
    sped = isSpedStudent(studentNumber);
    return sped;
  }

  /**
   * Returns true when any IEP meeting for sidno falls on or after the date one year before the
   * construction as-of date. There is no upper bound, so later meetings count as well. The result
   * is also kept in currentIEP, and a query failure leaves it false.
   */
  public boolean isIEPCurrent(final String sidno) {
    final GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(asofdateD);
    gc.add(Calendar.YEAR, -1);
    final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    final String asofDateS = sdf.format(gc.getTime());
    final String iepsql = "select seiepplccommeetdate from specialediep where sesidno = '" + sidno + "' and seiepplccommeetdate >= '" + asofDateS + "'";
    currentIEP = false;
    try {
      ResultSet rs = dlink.executeQuery(iepsql, false);
      if (rs.first()) {
        currentIEP = true;
      }
      rs.close();
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return currentIEP;
  }

  /**
   * A student appears in the result when a meeting lies between testDate minus one year and
   * testDate, both ends included. Keys are sidno + "_" + testDate as yyyy-MM-dd and the values are
   * empty strings, so callers test with containsKey. With "distinct" there is one key per student.
   */
  public HashMap isIEPCurrent(final String sidnoS, final Date testDate) {
    final String sidnoList = StringUtil.formatCSV(sidnoS);
    final HashMap currentIEPMap = new HashMap();
    final GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(testDate);
    gc.add(Calendar.YEAR, -1);
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    final String formattedTestDateS = sdf.format(testDate);
    final String asofDateS = sdf.format(gc.getTime());
    final String tempDist = "";

    final String iepsql = "select distinct sesidno from specialediep where sesidno in (" + sidnoList
            + ") and (seiepplccommeetdate >= '" + asofDateS + "' and seiepplccommeetdate <= '" + formattedTestDateS + "')" + tempDist;
    try {
      ResultSet iepRS = dlink.executeQuery(iepsql, false);
      // first() both checks for an empty result and moves the cursor. beforeFirst() then rewinds
      // it so the while loop does not skip the first row.
      if (iepRS.first()) {
        iepRS.beforeFirst();
        while (iepRS.next()) {
          final String stuSidnoS = StringUtil.scrub(iepRS.getString("sesidno"));
          final String key = stuSidnoS + "_" + formattedTestDateS;
          currentIEPMap.put(key, "");
        }
      }
      iepRS.close();
      iepRS = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return currentIEPMap;
  }

  /**
   * Works like the map form of isIEPCurrent, but tests seiephpdate inside the same one-year
   * window. Rows with a null seiephpdate are never matched.
   */
  public HashMap hasCurrentIEPCarePlan(final String sidnoS, final Date testDate) {
    final String sidnoList = StringUtil.formatCSV(sidnoS);
    final HashMap currentIEPMap = new HashMap();
    final GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(testDate);
    gc.add(Calendar.YEAR, -1);
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    final String formattedTestDateS = sdf.format(testDate);
    final String asofDateS = sdf.format(gc.getTime());
    final String tempDist = "";

    final String iepsql = "select distinct sesidno from specialediep where sesidno in (" + sidnoList
            + ") and (seiephpdate is not null and seiephpdate >= '" + asofDateS + "' and seiephpdate <= '" + formattedTestDateS + "')" + tempDist;
    try {
      ResultSet iepRS = dlink.executeQuery(iepsql, false);
      if (iepRS.first()) {
        iepRS.beforeFirst();
        while (iepRS.next()) {
          final String stuSidnoS = StringUtil.scrub(iepRS.getString("sesidno"));
          final String key = stuSidnoS + "_" + formattedTestDateS;
          currentIEPMap.put(key, "");
        }
      }
      iepRS.close();
      iepRS = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return currentIEPMap;
  }

  /**
   * Returns true when sidno has at least one specialediep row of any date. The result is also left
   * in the hasIEP field.
   */
  public boolean hasIEP(final String sidno) {
    final String iepsql = "select seiepplccommeetdate from specialediep where sesidno = '" + sidno + "'";
    hasIEP = false;
    try {
      ResultSet rs = dlink.executeQuery(iepsql, false);
      while (rs.next()) {
        hasIEP = true;
      }
      rs.close();
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return hasIEP;
  }

  /**
   * Only the newest CURRENT referral is examined, because of the descending serefernum and limit
   * 1. It counts when its secomprptdisspvdate is not null.
   */
  public boolean hasEval(final String sidno) {
    final String evalSql = "select secomprptdisspvdate from specialed where sesidno = '" + sidno + "' and sedatabase = 'CURRENT' order by serefernum desc limit 1";
    hasEval = false;
    try {
      ResultSet rs = dlink.executeQuery(evalSql, false);
      while (rs.next()) {
        if (rs.getString("secomprptdisspvdate") != null) {
          hasEval = true;
        }
      }
      rs.close();
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return hasEval;
  }

  /**
   * Returns true only when the student has no recorded jurisdiction end and has a qualifying
   * evaluation from within three years of the as-of date. A blank sidno, a student with a passed
   * jurisdiction end, or a query error all give false.
   */
  public boolean isEvalExpired(String sidno) {
    boolean currentEval = false;
    Vector stuVector = new Vector();

    sidno = StringUtil.scrub(sidno);
    if (sidno != null && (!sidno.equals(""))) {
      final GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(asofdateD);
      gc.add(Calendar.YEAR, -3);
      final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      final String asofDateS = sdf.format(gc.getTime());
      // An evaluation qualifies only when its prime exceptionality is not null and does not begin
      // with 24 or 99.
      final String evalSql = "select secomprptdisspvdate from specialedeval where sesidno = '" + sidno
              + "' and secomprptdisspvdate >= '" + asofDateS + "' and seextendedprimeexcept not like '24%' and seextendedprimeexcept not like '99%' and seextendedprimeexcept is not null";
      try {
        stuVector = (Vector) spedHashMap.get(sidno);
        String JurisEndDate = "";
        if (stuVector != null) {
          JurisEndDate = StringUtil.scrub((String) stuVector.elementAt(14));
        }
        // Element 14 is filled only when the jurisdiction end date is on or before the as-of date.
        // A future jurisdiction end therefore does not block the database check.
        if (!JurisEndDate.equals("")) {
          currentEval = false; // if juris end date exists.
        } else {
          ResultSet rs = dlink.executeQuery(evalSql, false);
          if (rs.first()) {
            currentEval = true;
          } else {
            currentEval = false;
          }
          rs.close();
          rs = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return currentEval;
    } else {
      return false;
    }
  }

  /**
   * Before spedHashMap has been assigned, the NullPointerException is caught and 0 is returned.
   * Each student is stored under both the state ID and sesidno, so the count is of keys rather
   * than students.
   */
  public int getSpedSize() {
    try {
      return spedHashMap.size();
    } catch (java.lang.NullPointerException e) {
      return 0;
    }
  }

  /**
   * Decides whether a student received services during an enrollment span. The span runs from
   * edate (clamped to the school start) to ldate, or to asOfDate when ldate is empty. Any parse or
   * query error is printed and leaves the result false.
   */
  public boolean checkSpedStudent(String studentNumber, String edate, String ldate, final String school,
          final String district, final String grade, String year, String asOfDate) {
    boolean issped = false;
    final SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
    final SimpleDateFormat asOfFormat = new SimpleDateFormat("MM/dd/yyyy");
    Date tempeDate = null, templDate = null, tempasOfDate = null;
    // year may arrive quoted for SQL; the quotes are stripped before it is passed to
    // getSchoolStart.
    year = year.replaceAll("'", "");
    ldate = ldate == null ? "" : ldate.trim();
    asOfDate = asOfDate == null ? "" : asOfDate.trim();
    edate = edate == null ? "" : edate.trim();
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      final miscJPAMSUtils mu = new miscJPAMSUtils(con);
      Date startDate = mu.getSchoolStart(school, district, grade, year);
      try {
        // asOfDate must be MM/dd/yyyy. If it is not, the exception jumps straight to the outer
        // catch and the method returns false.
        tempasOfDate = asOfFormat.parse(asOfDate);
        // The entry date is tried as MMddyyyy, then MM/dd/yyyy, then yyyy-MM-dd. If all three
        // fail, it stays null and is replaced by the school start below.
        try {
          tempeDate = sdf.parse(edate);
        } catch (Exception e) {
          try {
            final SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            tempeDate = sdf2.parse(edate);
          } catch (Exception e2) {
            try {
              final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
              tempeDate = sdf3.parse(edate);
            } catch (Exception e3) {
              e3.printStackTrace();
            }
          }
        }
        if (tempeDate == null) {
          tempeDate = startDate;
        }
        // The school start is first pulled back to asOfDate when it lies later. The entry date is
        // then raised to that start, so the span never begins before it. Example: with entry
        // before start, start before asOfDate, tempeDate becomes start.
        if (startDate.after(asOfFormat.parse(asOfDate))) {
          startDate = asOfFormat.parse(asOfDate);
        }
        if (tempeDate.before(startDate)) {
          tempeDate = startDate;
        }
        // An empty leave date means the student is still enrolled, so the span runs to the as-of
        // date.
        if (ldate.equals("")) {
          templDate = asOfFormat.parse(asOfDate);
        } else {
          try {
            templDate = sdf.parse(ldate);
          } catch (Exception e) {
            try {
              final SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
              templDate = sdf2.parse(ldate);
            } catch (Exception e2) {
              try {
                final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                templDate = sdf2.parse(ldate);
              } catch (Exception e3) {
                e3.printStackTrace();
              }
            }
          }
        }
        // This check and the services query match on sestateidnum, so studentNumber here must be
        // the state ID rather than sesidno.
        final String iepsql = "select recnum from specialediep where sestateidnum = '" + studentNumber + "'";
        hasIEP = false;
        ResultSet ieprs = dlink.executeQuery(iepsql, false);
        if (ieprs.next()) {
          hasIEP = true;
        }
        ieprs.close();
        ieprs = null;
        if (hasIEP) {
          final String sql = "select seservstartdate,seservterminationdate from specialedservices where sestateidnum = '" + studentNumber + "' order by seservstartdate";
          ResultSet rs = dlink.executeQuery(sql, false);
          Date servDate, termDate;
          while (rs.next()) {
            servDate = rs.getDate("seservstartdate");
            termDate = rs.getDate("seservterminationdate");
            // An open-ended service is treated as running to the as-of date.
            if (termDate == null) {
              termDate = tempasOfDate;
            }
            if (servDate != null) {
              // There are two ways to count. The first is a service that starts inside the span,
              // including both ends. The second is a service that started before the span and was
              // still running on the entry date. A service starting after the leave date never
              // counts.
              if ((servDate.after(tempeDate) || servDate.equals(tempeDate))
                && (servDate.before(templDate) || servDate.equals(templDate))) {
                issped = true;
              }
              if (servDate.before(tempeDate) && (termDate.after(tempeDate) || termDate.equals(tempeDate))) {
                issped = true;
              }
            }
          }
          rs.close();
          rs = null;

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return issped;
    } else {
      return false;
    }
  } // checkSpedStudent

  /**
   * Returns true when any service for sesidno started on or before asOfDate and has no termination
   * date, or ended on or after asOfDate. asOfDate must be MM/dd/yyyy, or the method returns false.
   */
  public boolean wasSpedStudent(String studentNumber, final String asOfDate) {
    boolean issped = false;
    final SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
    final SimpleDateFormat asOfFormat = new SimpleDateFormat("MM/dd/yyyy");
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        final Date tempasOfDate = asOfFormat.parse(asOfDate);
        final String sql = "select * from specialedservices where sesidno = '" + studentNumber + "'";
        ResultSet rs = dlink.executeQuery(sql, false);
        while (rs.next()) {
          final Date servDate = rs.getDate("seservstartdate");
          final Date termDate = rs.getDate("seservterminationdate");
          if (servDate != null && (servDate.before(tempasOfDate) || servDate.equals(tempasOfDate))) {
            if (termDate == null) {
              issped = true;
            }
            if (termDate != null && (termDate.after(tempasOfDate) || termDate.equals(tempasOfDate))) {
              issped = true;
            }
          }
        }
        rs.close();
        rs = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return issped;
    } else {
      return false;
    }
  }

  /**
   * Element 0 stores "true" when the student is not currently served or has passed the exit or
   * jurisdiction end date. So this returns true only for a mapped student whose flag is anything
   * other than "true". Unmapped or blank numbers give false.
   */
  public boolean isSpedStudent(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return false;
        }
        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String activeS = spedV.get(0).toString();

        if (!activeS.equals("true")) {
          return true;
        }
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.isSpedStudent()");
        return false;
      }
    } else {
      return false;
    }
    return false;
  } // isSpedStudent

  /**
   * Reads only cumSpedMap, which is filled only when the instance was built with a date range. In
   * every other case the result is false.
   */
  public boolean wasEverSpedStudent(String studentNumber) {
    boolean sped = false;
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      if (cumSpedMap.containsKey(studentNumber)) {
        sped = ((Boolean) cumSpedMap.get(studentNumber)).booleanValue();
      }
    } else {
      return false;
    }
    return sped;
  } // wasEverSpedStudent

  /**
   * Returns true when the student has a CURRENT record and no jurisdiction end on or before the
   * as-of date. Returns true for any mapped student when ignoreJurisEndDate is set.
   */
  public boolean isRecordInJSped(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return false;
        }

        if (ignoreJurisEndDate) {
          return true;
        }

        final Vector stuVector = (Vector) spedHashMap.get(studentNumber);
        final String JurisEndDate = StringUtil.scrub((String) stuVector.elementAt(14));

        if (!JurisEndDate.equals("")) {
          return false;
        } else {
          return true;
        }
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.isRecordInJSped()");
        return false;
      }
    } else {
      return false;
    }
  } // isRecordInJSped

  /**
   * Each later test overwrites spedType, so precedence runs from SPEECH, GT, SPED, EXPIRED and
   * INPROCESS down to Record. A student matching nothing gets an empty string. Each call may issue
   * several queries.
   */
  public String checkSped(final String sidno) {
    String spedType = "";
    // The Record test skips students whose prime exceptionality text contains "24" anywhere.
    if (isRecordInJSped(sidno) == true && (!getSpedStudentExcept(sidno).contains("24"))) {
      spedType = "Record";
    }
    // INPROCESS needs a dated newest evaluation, a false result from isEvalExpired, and no service
    // row of any date.
    if (hasEval(sidno) && !isEvalExpired(sidno) && !hasAnyServices(sidno)) {
      spedType = "INPROCESS";
    }
    if (isEvalExpired(sidno) && isActiveDisabled(sidno)) {
      spedType = "EXPIRED";
    }
    if (isSpedStudent(sidno)) {
      spedType = "SPED";
    }
    if (isGiftedTalented(sidno)) {
      spedType = "GT";
    }
    if (isSpeech(sidno)) {
      spedType = "SPEECH";
    }
    return spedType;
  }

  /**
   * Returns element 2 of the preloaded Vector. The getters below follow the same pattern with
   * other indexes: a blank or unmapped number, or any exception, yields an empty string.
   */
  public String getSpedStudentGrade(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String curGradeS = spedV.get(2).toString();
        return curGradeS;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentGrade()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentGrade

  public String getSpedStudentExcept(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String exceptS = spedV.get(1).toString();
        return exceptS;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentExcept()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentExcept

  /**
   * Turns one numeric detail code into a comma-terminated abbreviation for the exceptionality
   * number exNum. Only exceptionalities 8, 11, 16, 28 and 32 have detail tables; any other pairing
   * yields an empty string. A non-numeric detailsS throws NumberFormatException to the caller.
   */
  private String getSerDetails(final int exNum, final String detailsS) {
    int detNum;
    String initialS = "";

    if (!detailsS.equals("")) {
      detNum = Integer.parseInt(detailsS);
      switch (exNum) {
        case 8:
          if (detNum == 1) {
            initialS = initialS + "PHL,";
          }
          if (detNum == 2) {
            initialS = initialS + "FHL,";
          }
          if (detNum == 3) {
            initialS = initialS + "UHL,";
          }
          break;
        case 11:
          if (detNum == 1) {
            initialS = initialS + "BRS,";
          }
          if (detNum == 2) {
            initialS = initialS + "RC,";
          }
          if (detNum == 3) {
            initialS = initialS + "MC,";
          }
          if (detNum == 4) {
            initialS = initialS + "MR,";
          }
          if (detNum == 5) {
            initialS = initialS + "ORAL,";
          }
          if (detNum == 6) {
            initialS = initialS + "LC,";
          }
          if (detNum == 7) {
            initialS = initialS + "WE,";
          }
          break;
        case 16:
          if (detNum == 1) {
            initialS = initialS + "AUT,";
          }
          if (detNum == 2) {
            initialS = initialS + "BLND,";
          }
          if (detNum == 3) {
            initialS = initialS + "DEAF,";
          }
          if (detNum == 4) {
            initialS = initialS + "EBD,";
          }
          if (detNum == 5) {
            initialS = initialS + "MoMD,";
          }
          if (detNum == 6) {
            initialS = initialS + "SerMD,";
          }
          if (detNum == 7) {
            initialS = initialS + "ProvMD,";
          }
          if (detNum == 8) {
            initialS = initialS + "OR-IMP,";
          }
          if (detNum == 9) {
            initialS = initialS + "OHI,";
          }
          if (detNum == 10) {
            initialS = initialS + "TBI,";
          }
          break;
        case 28:
          if (detNum == 1) {
            initialS = initialS + "A,";
          }
          if (detNum == 2) {
            initialS = initialS + "F,";
          }
          if (detNum == 3) {
            initialS = initialS + "L,";
          }
          // This entry alone has no trailing comma, so when it ends the list there is no comma for
          // getSerInitials to trim.
          if (detNum == 4) {
            initialS = initialS + "V";
          }
          break;
        case 32:
          if (detNum == 1) {
            initialS = initialS + "M,";
          }
          if (detNum == 2) {
            initialS = initialS + "T,";
          }
          if (detNum == 3) {
            initialS = initialS + "VA,";
          }
          break;
      }
    }
    return initialS;
  } // getSerDetails

  /**
   * Formats one exceptionality entry as "code: INITIALS(details)". Example: "11(1,3)" gives exNum
   * 11 and details "1,3". Those map to "BRS,MC," and are trimmed to "BRS,MC", giving "11(1,3):
   * LD(BRS,MC)". An empty string is returned unchanged.
   */
  private String getSerInitials(final String exceptsS) {
    int exNum;
    String exc = "";
    String initialS = "", details = "", detInit = "", s;
    int index, len, ii;

    if (!exceptsS.equals("")) {
      // The first two characters must be digits. Otherwise NumberFormatException reaches the
      // caller, and getExceptInit turns it into an empty string.
      exNum = Integer.parseInt(exceptsS.substring(0, 2));
      index = exceptsS.indexOf("(");
      details = "";
      detInit = "";
      if (index > 0) {
        // This assumes the closing parenthesis is the last character. Everything between "(" and
        // the final character is treated as the comma-separated detail list.
        details = exceptsS.substring(index + 1, exceptsS.length() - 1);
        final StringTokenizer stk = new StringTokenizer(details, ",");
        len = stk.countTokens();
        for (ii = 0; ii < len; ii++) {
          s = getSerDetails(exNum, makeString(stk.nextToken()));
          detInit = detInit + s;
        }
        // Only the last comma is removed. It is the trailing one that getSerDetails appends to
        // each entry.
        if (detInit.lastIndexOf(",") > 0) {
          detInit = detInit.substring(0, detInit.lastIndexOf(","));
        }
        detInit = "(" + detInit + ")";
      }
      switch (exNum) {
        case 0:
          initialS = "";
          break;
        case 1:
          initialS = " AUT";
          break;
        case 2:
          initialS = " BLND";
          break;
        case 3:
          initialS = " DEAF";
          break;
        case 4:
          initialS = " DFBL";
          break;
        case 5:
          initialS = " EBD";
          break;
        case 7:
          initialS = " DD";
          break;
        case 8:
          initialS = " HI";
          break;
        case 10:
          initialS = " INF";
          break;
        case 11:
          initialS = " LD";
          break;
        case 12:
          initialS = " MiMD";
          break;
        case 13:
          initialS = " MoMD";
          break;
        case 14:
          initialS = " SerMD";
          break;
        case 15:
          initialS = " ProvMD";
          break;
        case 16:
          initialS = " Mult-D";
          break;
        case 17:
          initialS = " NonCAT";
          break;
        case 18:
          initialS = " OR-IMP";
          break;
        case 19:
          initialS = " OHI";
          break;
        case 20:
          initialS = " Part-S";
          break;
        case 21:
          initialS = " SvrLANG";
          break;
        case 24:
          initialS = " NO EXC";
          break;
        case 25:
          initialS = " TBI";
          break;
        case 27:
          initialS = " GIFT";
          break;
        case 28:
          initialS = " SI";
          break;
        case 32:
          initialS = " TAL";
          break;
        case 99:
          initialS = " InCOMP";
          break;
      }
      // Numbers with no case in the switch keep the empty initials, giving "code:" followed only
      // by any details.
      exc = exceptsS + ":" + initialS + detInit;
    } else {
      exc = exceptsS;
    }
    return exc;
  } // getSerInitials

  /**
   * Formats only the first ";"-separated entry of the prime exceptionality and appends ";". An
   * empty exceptionality makes nextToken throw; the exception is caught and an empty string is
   * returned.
   */
  public String getExceptInit(String studentNumber) {
    int numTokens;
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final StringBuffer excB = new StringBuffer();

        final StringTokenizer stk = new StringTokenizer(spedV.get(1).toString(), ";");
        numTokens = stk.countTokens();
        String s = getSerInitials(makeString(stk.nextToken())) + ";";
        excB.append(s);
        return excB.toString();
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentExcept()");
        return "";
      }
    } else {
      return "";
    }
  } // getExceptInit

  /**
   * Returns element 3, the secondary exceptionality taken from the newest qualifying evaluation.
   */
  public String getSpedStudentSecExcept(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String exceptS = spedV.get(3).toString();
        return exceptS;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentSecExcept()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentSecExcept

  /**
   * Returns element 4, the comma-separated codes of services current on the as-of date, newest
   * start first.
   */
  public String getSpedStudentServices(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String Serv = spedV.get(4).toString();
        return Serv;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentServices()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentServices

  /**
   * Returns element 5, the matching start dates in the same order as the service codes.
   */
  public String getSpedStudentServStartDates(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String EvalD = spedV.get(5).toString();
        return EvalD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentEvalDate()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentServStartDates

  /**
   * Returns element 6, the service provider numbers in the same order.
   */
  public String getSpedStudentServProviders(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String EvalD = spedV.get(6).toString();
        return EvalD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentServProviders()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentServProviders

  /**
   * Returns element 7, the date chosen by the IEP history helper.
   */
  public String getSpedStudentIEPDate(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String IepD = spedV.get(7).toString();
        return IepD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentIEPDate()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentIEPDate

  /**
   * Returns element 9, the placement from the IEP history helper.
   */
  public String getSpedIEPPlacement(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String IepD = spedV.get(9).toString();
        return IepD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentIEPDate()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedIEPPlacement

  /**
   * Returns element 8, the date of the newest qualifying evaluation.
   */
  public String getSpedStudentEvalDate(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String EvalD = spedV.get(8).toString();
        return EvalD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentEvalDate()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentEvalDate

  /**
   * Returns element 10, the program exit date as yyyy-MM-dd. It is filled whenever an exit date
   * exists, even one after the as-of date.
   */
  public String getSpedStudentExitDate(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String ExitD = spedV.get(10).toString();
        return ExitD;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentExitCode()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentExitDate

  /**
   * Returns element 11, the program exit code from the main specialed row.
   */
  public String getSpedStudentExitCode(String studentNumber) {
    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return "";
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String ExitCode = spedV.get(11).toString();
        return ExitCode;
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.getSpedStudentExitCode()");
        return "";
      }
    } else {
      return "";
    }
  } // getSpedStudentExitCode

  /**
   * Reduces a detailed exceptionality string to bare codes. Example: "11:LD(BRS);08:HI" first
   * loses "(BRS)". Each ":...;" run then becomes ",", which gives "11,08:HI". The final ":HI" is
   * cut, giving "11,08".
   */
  private String removeExceptDetail(String exceptS) {
    if (exceptS.trim().equals("")) {
      return exceptS;
    }
    while (exceptS.indexOf("(") > -1) {
      final int closeI = exceptS.indexOf(")", exceptS.indexOf("("));
      // When a "(" has no matching ")", everything from the "(" onward is dropped.
      exceptS = exceptS.substring(0, exceptS.indexOf("(")) + (closeI < 0 ? "" : exceptS.substring(closeI + 1));
    }

    // A colon with no later semicolon is the last entry, so the text after it is cut and the loop
    // ends.
    while (exceptS.indexOf(":") > -1) {
      if (exceptS.indexOf(";", exceptS.indexOf(":")) > -1) {
        exceptS = exceptS.substring(0, exceptS.indexOf(":")) + "," + exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":")) + 1);
      } else {
        exceptS = exceptS.substring(0, exceptS.indexOf(":"));
      }
    }
    // Only a single trailing separator is removed.
    if (exceptS.endsWith(";") || exceptS.endsWith(",")) {
      exceptS = exceptS.substring(0, exceptS.length() - 1);
    }

    return exceptS;
  } // removeExceptDetail

  /**
   * Returns true when a mapped student with no passed jurisdiction end and no exit date has a
   * prime or secondary exceptionality beginning with 27 or 32. Only the first code of each string
   * is tested after removeExceptDetail.
   */
  public boolean isGiftedTalented(String studentNumber) {
    studentNumber = StringUtil.scrub(studentNumber);
    if (studentNumber != null && (!studentNumber.equals(""))) {
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return false;
        }

        final Vector stuVector = (Vector) spedHashMap.get(studentNumber);
        final String JurisEndDate = StringUtil.scrub((String) stuVector.elementAt(14));
        final String ExitDate = StringUtil.scrub((String) stuVector.elementAt(10));
        // Any exit date blocks this result, even one later than the as-of date, because element 10
        // is filled whenever an exit date exists.
        if (!JurisEndDate.equals("")) {
          return false;
        }
        if (!ExitDate.equals("")) {
          return false;
        }
        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String exceptS = removeExceptDetail(spedV.get(1).toString());
        final String sexceptS = removeExceptDetail(spedV.get(3).toString());

        if (exceptS.length() >= 2) {
          final String primeS = exceptS.substring(0, 2);
          if (primeS.equals("27") || primeS.equals("32")) {
            return true;
          }
        }

        if (sexceptS.length() < 2) {
          return false;
        } else {
          final String secS = sexceptS.substring(0, 2);

          if (secS.equals("27") || secS.equals("32")) {
            return true;
          } else {
            return false;
          }
        }
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.isGiftedTalented()");
        return false;
      }
    } else {
      return false;
    }
  } // isGiftedTalented

  /**
   * studentNumber is used as the key without trimming, unlike most lookups here. Element 13 comes
   * from index 11 of the IEP history helper's result.
   */
  public String getPlaceCode(final String studentNumber) {
    String placeCode = "";

    try {
      if (!spedHashMap.containsKey(studentNumber)) {
        return "";
      }

      placeCode = ((Vector) spedHashMap.get(studentNumber)).elementAt(13).toString().trim();
    } catch (final Exception ex) {
      placeCode = "";
    }
    return placeCode;
  }

  /**
   * Element 12 comes from index 5 of the IEP history helper's result. An unmapped student or any
   * error gives an empty string.
   */
  public String getAssessCode(final String studentNumber) {
    String assessCode = "";

    try {
      if (!spedHashMap.containsKey(studentNumber)) {
        return "";
      }

      assessCode = ((Vector) spedHashMap.get(studentNumber)).elementAt(12).toString().trim();
    } catch (final Exception ex) {
      assessCode = "";
    }
    return assessCode;
  }

  /**
   * Returns true only for the assess codes 02, 04 and 05, compared after trimming.
   */
  public boolean is100percent(final String studentNumber)
  {
    boolean is100percent = false;
    final String assessCode = getAssessCode(studentNumber);
    if (assessCode.equals("02")) {
      is100percent = true;
    }
    if (assessCode.equals("04")) {
      is100percent = true;
    }
    if (assessCode.equals("05")) {
      is100percent = true;
    }

    return is100percent;
  }

  /**
   * Returns true when a mapped student with no passed jurisdiction end has a prime exceptionality
   * whose first code is 28. Unlike isGiftedTalented, an exit date does not block it.
   */
  public boolean isSpeech(String studentNumber) {
    studentNumber = StringUtil.scrub(studentNumber);
    if (studentNumber != null && (!studentNumber.equals(""))) {
      try {
        Vector stuVector;
        if (!spedHashMap.containsKey(studentNumber)) {
          return false;
        }

        stuVector = (Vector) spedHashMap.get(studentNumber);
        final String JurisEndDate = StringUtil.scrub((String) stuVector.elementAt(14));
        if (!JurisEndDate.equals("")) {
          return false;
        }
        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String exceptS = removeExceptDetail(spedV.get(1).toString());
        final String sexceptS = removeExceptDetail(spedV.get(2).toString());

        if (exceptS.length() < 2) {
          return false;
        } else {
          final String primeS = exceptS.substring(0, 2);

          if (primeS.equals("28")) {
            return true;
          } else {
            return false;
          }
        }
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.isSpeech()");
        return false;
      }
    } else {
      return false;
    }
  } // isSpeech

  /**
   * Combines the active flag with the gifted test, so exited or unserved students are excluded.
   */
  public boolean isActiveGiftedTalented(final String studentNumber) {
    if (!isSpedStudent(studentNumber)) {
      return false;
    }
    return isGiftedTalented(studentNumber);
  } // isActiveGiftedTalented

  /**
   * Returns true when the prime exceptionality's first code has at least two characters and is
   * neither 27 nor 32. Jurisdiction end and exit dates are not consulted.
   */
  public boolean isDisabled(String studentNumber) {

    if (studentNumber != null && (!studentNumber.equals(""))) {
      studentNumber = studentNumber.trim();
      try {
        if (!spedHashMap.containsKey(studentNumber)) {
          return false;
        }

        final Vector spedV = (Vector) spedHashMap.get(studentNumber);
        final String exceptS = removeExceptDetail(spedV.get(1).toString());

        if (exceptS.length() < 2) {
          return false;
        } else {
          final String primeS = exceptS.substring(0, 2);

          if (primeS.equals("27") || primeS.equals("32")) {
            return false;
          } else {
            return true;
          }
        }
      } catch (final Exception exc) {
        exc.printStackTrace();
        System.out.println("Exception in miscIsJsped.isGiftedTalented()");
        return false;
      }
    } else {
      return false;
    }
  } // isDisabled

  /**
   * Requires isSpedStudent as well, so only currently served students with a non-gifted prime code
   * qualify.
   */
  public boolean isActiveDisabled(final String studentNumber) {
    if (!isSpedStudent(studentNumber)) {
      return false;
    }
    return isDisabled(studentNumber);
  } // isActiveDisabled

  private void createResultSet() {
    createResultSet("");
  }

  /**
   * Builds spedHashMap, and cumSpedMap when a range is set. sidnos restricts every query; an empty
   * string loads all students.
   */
  private void createResultSet(final String sidnos) {
    ResultSet rsSped = null;
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String grade = "";
    // Settings must be read first so that ignoreJurisEndDate is in place before any lookup uses
    // the map.
    checkSystemSettings();

    // Rows come back ordered by sesidno, serefernum and sejurisenddate. Later rows for the same
    // student overwrite earlier ones in the map, so the row with the highest referral number wins.
    query = "select distinct sestateidnum, sesidno, seprogexitdate, sejurisenddate, sespprogexitcode, secbdate, serefernum ";
    if (!MFPcall) {
      query += "from specialed where ";
    } else {
      // In MFP mode, students are limited to those in stu0001 for sessionYr, and optionally to the
      // selected schools.
      query += "from stu0001, specialed where styear = " + sessionYr + " and stsidno = sesidno and ";
      if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
        query += "  stschool in (" + selSchS + ") and ";
      }
    }

    final String sidnoList = StringUtil.formatCSV(sidnos);

    if (!sidnos.equals("")) {
      query += "sesidno in (" + sidnoList + ") and ";
    }

    query += "sedatabase = 'CURRENT' order by sesidno, serefernum,sejurisenddate";

    try {
      rsSped = dlink.executeQuery(query, false);
      // last() and getRow() give the row count used to presize the map. This needs a scrollable
      // result set, and beforeFirst() rewinds it for the loop.
      rsSped.last();
      final int rowCount = rsSped.getRow();
      if (debug) {
      }
      spedHashMap = new HashMap(rowCount, .75f);
      rsSped.beforeFirst();

      // All four loaders and gradeMap must be ready before the loop, because every student row
      // reads from their maps.
      getAllEvalDataIntoHmp(sidnos);
      getAllIEPDataIntoHmp(sidnos);
      getAllServDataIntoHmp(sidnos);
      getAllIFSPServIntoHmp(sidnos);

      final HashMap gradeMap = buildSpedGradeMapFromIEP(sidnos);
      while (rsSped.next()) {
        final Vector spedVector = new Vector(1, 1);
        String activeS = "";
        String exceptS = "";
        String curGradeS = "";
        String SecExceptS = "";
        String ServiceList = "";
        String ServProviderList = "";
        String ServStartDateList = "";
        String IEPDate = "";
        String EvalDate = "";
        String Placement = "";
        String ExitDate = "";
        final String sidnoS = makeString(rsSped.getString("sesidno"));
        final java.sql.Date exitD = rsSped.getDate("seprogexitdate");
        final java.sql.Date jendD = rsSped.getDate("sejurisenddate");
        final String ExitCode = makeString(rsSped.getString("sespprogexitcode"));
        final String birthDateS = makeString(rsSped.getString("secbdate"));
        Vector evalTestV = new Vector(1, 1);
        if (evalHashMap.containsKey(sidnoS)) {
          evalTestV = (Vector) evalHashMap.get(sidnoS);
        }
        // Elements 0, 1 and 2 of the helper's result are used below as the evaluation date and the
        // prime and secondary exceptionality. An empty result leaves all three empty.
        evalV = spedMisc.getEvalHistoryInfo(sidnoS, asofdateD, ASOFDATE, evalTestV);

        Vector iepTestV = new Vector(1, 1);
        if (iepHashMap.containsKey(sidnoS)) {
          iepTestV = (Vector) iepHashMap.get(sidnoS);
        }
        iepV = spedMisc.getIepHistoryInfo(sidnoS, asofdateD, ASOFDATE, iepTestV);

        Vector serviceTestV = new Vector(1, 1);
        if (servHashMap.containsKey(sidnoS)) {
          serviceTestV = (Vector) servHashMap.get(sidnoS);
        }

        Vector ifspServTestV = new Vector(1, 1);
        if (ifspServHashMap.containsKey(sidnoS)) {
          ifspServTestV = (Vector) ifspServHashMap.get(sidnoS);
        }

        // The three list builders receive copies of the student's raw service rows.
        ServiceList = MakeServiceCodeList((Vector) serviceTestV.clone());
        ServProviderList = MakeServiceProviderList((Vector) serviceTestV.clone());
        ServStartDateList = MakeServiceStartDateList((Vector) serviceTestV.clone());

        // Element 0 of the helper's result is the flag inverted below. It starts as "false" when
        // the student has no current service rows.
        servV = spedMisc.getServiceHistoryInfo(sidnoS, asofdateD, serviceTestV);
        ifspServV = getIFSPServiceHistoryInfo(sidnoS, asofdateD, ifspServTestV);

        if (evalV.size() == 0) {
          exceptS = "";
        } else {
          exceptS = evalV.get(1).toString();
        }
        if (evalV.size() == 0) {
          SecExceptS = "";
        } else {
          SecExceptS = evalV.get(2).toString();
        }
        if (evalV.size() == 0) {
          EvalDate = "";
        } else {
          EvalDate = evalV.get(0).toString();
        }
        if (servV.size() == 0) {
          activeS = "false";
        } else {
          activeS = servV.get(0).toString();
        }
        // The flag is inverted before it is stored, so a stored "true" means not active. Example:
        // no current services gives "false", which is stored as "true", so isSpedStudent returns
        // false.
        if (activeS.equals("false")) {
          activeS = "true";
        } else {
          activeS = "false";
        }
        // Children under 4 take the grade from the IFSP summary, which is always "15" when any
        // IFSP rows exist. An IEP-derived grade found below replaces it.
        final PCLAgeCalc ageCalc = new PCLAgeCalc(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(birthDateS));
        final int age = ageCalc.getAge();
        if (age < 4) {
          if (ifspServV.size() == 0) {
            curGradeS = "";
          } else {
            curGradeS = ifspServV.get(3).toString();
          }
        }
        // With no IEP history, the grade from the newest IEP meeting of any date is used when one
        // exists; otherwise the earlier value stands. With IEP history, its element 8 always wins.
        if (iepV.size() == 0) {
          if (gradeMap.containsKey(sidnoS)) {
            curGradeS = (String) gradeMap.get(sidnoS);
          }
        } else {
          curGradeS = iepV.get(8).toString();
        }

        if (iepV.size() == 0) {
          IEPDate = "";
        } else {
          IEPDate = iepV.get(0).toString();
        }
        if (iepV.size() == 0) {
          Placement = "";
        } else {
          Placement = iepV.get(3).toString();
        }

        final String placeCode = iepV.size() == 0 ? "" : iepV.elementAt(11).toString();
        final String assessCode = iepV.size() == 0 ? "" : iepV.elementAt(5).toString();

        // An exit on or before the as-of date marks the student inactive, whatever the service
        // data says.
        if (exitD != null && (exitD.before(asofdateD) || (exitD.equals(asofdateD)))) {
          activeS = "true";
        }

        if (exitD != null) {
          ExitDate = sdf.format(exitD);
        }

        String JurisEndDate = "";
        // A jurisdiction end on or before the as-of date marks the student inactive and is the
        // only case where element 14 is filled. Later end dates leave it empty.
        if (jendD != null && (jendD.before(asofdateD) || (jendD.equals(asofdateD)))) {
          activeS = "true";
          if (jendD != null) {
            JurisEndDate = sdf.format(jendD);
          }
        }
        // The insertion order defines the element indexes that every getter relies on; changing it
        // shifts every index.
        spedVector.addElement(activeS);
        spedVector.addElement(exceptS);
        spedVector.addElement(curGradeS);
        spedVector.addElement(SecExceptS);
        spedVector.addElement(ServiceList);
        spedVector.addElement(ServStartDateList);
        spedVector.addElement(ServProviderList);
        spedVector.addElement(IEPDate);
        spedVector.addElement(EvalDate);
        spedVector.addElement(Placement);
        spedVector.addElement(ExitDate);
        spedVector.addElement(ExitCode);
        spedVector.addElement(assessCode);
        spedVector.addElement(placeCode);
        spedVector.addElement(JurisEndDate);

        // The same Vector is stored under both the state ID and sesidno, so a lookup by either key
        // reaches it.
        spedHashMap.put(makeString(rsSped.getString("sestateidnum")), spedVector);
        spedHashMap.put(makeString(rsSped.getString("sesidno")), spedVector);

      } // while
      rsSped.close();
      rsSped = null;
    } catch (final SQLException x) {
      System.out.println("Error creating spedHashMap:\n" + x);
      spedOK = false;
      x.printStackTrace();
    }
    // spedOK is false when the query failed before the map was assigned, or when no rows matched.
    if (spedHashMap == null) {
      spedOK = false;
    } else {
      spedOK = spedHashMap.isEmpty() ? false : true;
      if (spedOK) {
      }
    }
    // The raw per-student maps are no longer needed once every student's Vector is built.
    evalHashMap.clear();
    iepHashMap.clear();
    servHashMap.clear();

    // Students with services at any time within the date range.
    if (dateFrom != null && dateTo != null) {
      // A student counts when some service started by the range end and either has no termination
      // date or terminated inside the range. Termination dates after the range end are not matched
      // by this query.
      final String dateFromS = sdf.format(dateFrom);
      final String dateToS = sdf.format(dateTo);

      String cumQuery = "select distinct sesidno from specialedservices where seservstartdate <= '" + dateToS + "' and "
              + "((seservterminationdate >= '" + dateFromS + "' and seservterminationdate <= '" + dateToS + "') "
              + "or seservterminationdate is null) ";
      if (!sidnos.equals("")) {
        cumQuery += " and sesidno  in (" + sidnoList + ") ";
      }

      cumQuery += "order by sesidno";
      try {
        final ResultSet rs = dlink.executeQuery(cumQuery);
        int count = 0;

        while (rs.next()) {
          cumSpedMap.put(makeString(rs.getString("sesidno")), true);
          count++;
        }
      } catch (final Exception e) {
        System.out.println("Error running Cumulative Enrollment Query: " + e.getMessage());
        e.printStackTrace();
      }
    }
  } // createResultSet()

  /**
   * Reads the System rows for the isSped application. Only the parameter ignoreJurisEndDate with
   * value "true" has an effect, and it can only switch the flag on. Errors are printed and leave
   * the flag unchanged.
   */
  private void checkSystemSettings() {
    try {
      final String distOptionS = "";

      final String sysSettingSqlS = "select woparameter, wovalue from weboptions where " + distOptionS + " wologin = 'System' and woapplication = 'isSped' order by woparameter, wovalue desc";
      final ResultSet sysSettingRS = dlink.executeQuery(sysSettingSqlS, false);

      if (sysSettingRS.first()) {
        sysSettingRS.beforeFirst();
        while (sysSettingRS.next()) {
          final String systemSetting = makeString(sysSettingRS.getString("woparameter"));
          final String systemSettingValue = makeString(sysSettingRS.getString("wovalue"));

          if (systemSetting.equals("ignoreJurisEndDate")) {
            if (systemSettingValue.equals("true")) {
              ignoreJurisEndDate = true;
            }
          }
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every value read from a result set passes through StringUtil.scrub here.
   */
  private String makeString(String temp) {
    temp = StringUtil.scrub(temp);
    return temp;
  }

  /**
   * Keeps, per student, the newest evaluation dated within three years before the as-of date. Each
   * kept row is a Vector of 19 strings in select order, starting with the date as yyyy-MM-dd.
   */
  private void getAllEvalDataIntoHmp(final String sidnos) {
    final String sidnoList = StringUtil.formatCSV(sidnos);
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    try {
      // The cutoff is built by subtracting 3 from the year text and keeping the month and day. A
      // 29 February result is changed to 28 February, because the target year may not be a leap
      // year.
      final String tempY = ASOFDATE.substring(0, 4);
      int y3 = Integer.parseInt(tempY);
      y3 = y3 - 3;
      String asof3Ago = y3 + "-" + ASOFDATE.substring(5, 10);
      if (asof3Ago.endsWith("02-29")) {
        asof3Ago = asof3Ago.substring(0, 4) + "-02-28";
      }

      // With a date range, look back three years from the start of the range.
      if (dateFrom != null) {
        // The lower bound moves back to three years before dateFrom, while the upper bound stays
        // at ASOFDATE, the range end.
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        final String dateFromS = sdf1.format(dateFrom);

        final int y4 = Integer.parseInt(dateFromS.substring(0, 4));
        y3 = y4 - 3;
        asof3Ago = y3 + "-" + dateFromS.substring(5, 10);
        if (asof3Ago.endsWith("02-29")) {
          asof3Ago = asof3Ago.substring(0, 4) + "-02-28";
        }
      }

      query = "SELECT distinct sesidno, secomprptdisspvdate, seextendedprimeexcept, seextendedsecexcept, seevaltypecode, seevalcoornum, "
              + "sereqpermiedate, seextenreasoncode1, seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, "
              + "seindevalpartcode1, seindevalpartcode2, seindevalpartcode3, seindevalpartcode4, seindevalpartcode5, "
              + "seindevalpartcode6, seindevalpartcode7, seindevalpartcode8, seindevalpartcode9 ";
      if (!MFPcall) {
        query += "from specialedeval where ";
      } else {
        query += "from stu0001, specialedeval where styear = " + sessionYr + " ";
        query += "  and stsidno = sesidno and ";
        if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
          query += "  stschool in (" + selSchS + ") and ";
        }
      }

      if (!sidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }

      // Only in range mode are evaluations with a prime exceptionality beginning with 24 or 99
      // dropped. Evaluations with no exceptionality are still kept.
      if (dateFrom != null)
      {
        query += " ((seextendedprimeexcept not like '24%' and "
                + "seextendedprimeexcept not like '99%') "
                + "or seextendedprimeexcept is null ) and ";
      }

      query += "      secomprptdisspvdate is not null   and secomprptdisspvdate <= '" + ASOFDATE + "' ";
      query += "  and secomprptdisspvdate >= '" + asof3Ago + "' ";
      query += "ORDER BY sesidno, secomprptdisspvdate DESC";

      if (debug) {
      }
      rs = dlink.executeQuery(query, false);
      if (debug) {
      }

      while (rs.next()) {
        final Vector rowV = new Vector();
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String Tdate = "";
        if (rs.getDate("secomprptdisspvdate") != null) {
          Tdate = sdf1.format(rs.getDate("secomprptdisspvdate"));
        } else {
          Tdate = "";
        }
        rowV.add(makeString(Tdate));
        rowV.add(makeString(rs.getString("seextendedprimeexcept")));
        rowV.add(makeString(rs.getString("seextendedsecexcept")));
        rowV.add(makeString(rs.getString("seevaltypecode")));
        rowV.add(makeString(rs.getString("seevalcoornum")));
        rowV.add(makeString(rs.getString("sereqpermiedate")));
        rowV.add(makeString(rs.getString("seextenreasoncode1")));
        rowV.add(makeString(rs.getString("seextenreasoncode2")));
        rowV.add(makeString(rs.getString("seextenreasoncode3")));
        rowV.add(makeString(rs.getString("seextenreasoncode4")));
        rowV.add(makeString(rs.getString("seindevalpartcode1")));
        rowV.add(makeString(rs.getString("seindevalpartcode2")));
        rowV.add(makeString(rs.getString("seindevalpartcode3")));
        rowV.add(makeString(rs.getString("seindevalpartcode4")));
        rowV.add(makeString(rs.getString("seindevalpartcode5")));
        rowV.add(makeString(rs.getString("seindevalpartcode6")));
        rowV.add(makeString(rs.getString("seindevalpartcode7")));
        rowV.add(makeString(rs.getString("seindevalpartcode8")));
        rowV.add(makeString(rs.getString("seindevalpartcode9")));

        // The first row per student is kept. Because rows are ordered by date descending within
        // each student, that row is the newest one.
        sidno = makeString(rs.getString("sesidno"));
        if (evalHashMap.get(sidno) == null) {
          evalHashMap.put(sidno, rowV);
        }
      }
      rs.close();
      rs = null;
    } catch (final Exception pse) {
      System.out.println("eval select statement: " + query);
      System.out.println("error: " + pse);
      pse.printStackTrace();
    }
  } // getAllEvalDataIntoHmp

  /**
   * Loads, per student, one row from a union of dated IEP meetings and of service plans that have
   * no meeting date. Both kinds are taken from the year before the as-of date.
   */
  private void getAllIEPDataIntoHmp(final String sidnos) {
    final String sidnoList = StringUtil.formatCSV(sidnos);
    try {
      final String tempY = ASOFDATE.substring(0, 4);
      int y = Integer.parseInt(tempY);
      y = y - 1;
      // The cutoff is one year earlier, built from the text with the same 29 February adjustment
      // as the evaluation loader.
      String asofyearago = y + "-" + ASOFDATE.substring(5, 10);
      if (asofyearago.endsWith("02-29")) {
        asofyearago = asofyearago.substring(0, 4) + "-02-28";
      }

      query = "SELECT sesidno, seiepplccommeetdate,cast(seieptypecode as text),cast(seplacesrvdetermcode as text), separdeciepplccode,seassesscode,separsignplcdate,seiepteacher,securgrade,seassessgradem,seassessgrader ";
      if (!MFPcall) {
        query += "from specialediep where ";
      } else {
        query += "from stu0001,specialediep where styear = " + sessionYr + " ";
        query += "  and stsidno = sesidno and ";
        if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
          query += "  stschool in (" + selSchS + ") and ";
        }
      }

      if (!sidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }

      query += " seiepplccommeetdate is not null and seservplandate is null and seiepplccommeetdate <= '" + ASOFDATE + "' ";
      query += "and seiepplccommeetdate >= '" + asofyearago + "' ";
      // The second branch fills the same output positions with service plan values. Its date sits
      // in position 2 and the meeting date in position 7, which is null for these rows by its own
      // filter.
      query += "UNION ";

      query += "SELECT sesidno, seservplandate, cast(seservplantype as text), ";
      query += "cast(seservplanplace as text), separdeciepplccode, ";
      query += "seassesscode, seiepplccommeetdate, seiepteacher, securgrade, ";
      query += "seassessgradem, seassessgrader ";

      if (!MFPcall) {
        query += "from specialediep where ";
      } else {
        query += "from stu0001, specialediep where styear = " + sessionYr + " ";
        query += "  and stsidno = sesidno and ";
        if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
          query += "  stschool in (" + selSchS + ") and ";
        }
      }

      if (!sidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }

      query += " seservplandate is not null and seiepplccommeetdate is null and seservplandate <= '" + ASOFDATE + "' ";
      query += "and seservplandate >= '" + asofyearago + "' ";
      // In a UNION, ORDER BY uses the first select's column names, so rows sort by the date in
      // position 2. Because put overwrites, each student keeps the latest row.
      query += "ORDER BY sesidno, seiepplccommeetdate";

      if (debug) {
      }
      rs = dlink.executeQuery(query, false);
      if (debug) {
      }

      // Positions 2 to 4 are read by index because the union mixes source columns under those
      // places.
      while (rs.next()) {
        final Vector rowV = new Vector(1, 1);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String Tdate = "";
        if (rs.getDate(2) != null) {
          Tdate = sdf.format(rs.getDate(2));
        } else {
          Tdate = "";
        }
        rowV.add(makeString(Tdate));
        rowV.add(makeString(rs.getString(3)));
        rowV.add(makeString(rs.getString(4)));
        rowV.add(makeString(rs.getString("separdeciepplccode")));
        rowV.add(makeString(rs.getString("seassesscode")));
        rowV.add(makeString(rs.getString("seiepplccommeetdate")));
        rowV.add(makeString(rs.getString("seiepteacher")));
        rowV.add(makeString(rs.getString("securgrade")));
        rowV.add(makeString(rs.getString("seassessgradem")));
        rowV.add(makeString(rs.getString("seassessgrader")));
        rowV.add(makeString(rs.getString("seplacesrvdetermcode")));
        iepHashMap.put(makeString(rs.getString("sesidno")), rowV);
      }
      rs.close();
      rs = null;
    } catch (final Exception pse) {
      System.out.println("iep select statement: " + query);
      System.out.println("error: " + pse);
      pse.printStackTrace();
    }
  } // getAllIEPDataIntoHmp

  /**
   * Maps each student to the current grade from the newest IEP-type record that has a meeting
   * date, of any age. Rows with a null meeting date are excluded.
   */
  private HashMap buildSpedGradeMapFromIEP(final String rsidnos) {
    final HashMap gradeMap = new HashMap();
    final String sidnoList = StringUtil.formatCSV(rsidnos);
    final String tempDist = "";
    try {
      // "distinct on (sesidno)" with the descending date order returns only the newest row per
      // student.
      query = "SELECT distinct on (sesidno) sesidno, seiepplccommeetdate, securgrade, serecordtype from specialediep where serecordtype = 'IEP' and ";
      if (!rsidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }
      query += "seiepplccommeetdate is not null order by sesidno, seiepplccommeetdate desc";

      rs = dlink.executeQuery(query, false);
      while (rs.next()) {
        final String Sid = StringUtil.scrub(rs.getString("sesidno"));
        final String grade = StringUtil.scrub(rs.getString("securgrade"));
        if (!gradeMap.containsKey(Sid)) {
          gradeMap.put(Sid, grade);
        }
      }
      rs.close();
      rs = null;
    } catch (final Exception pse) {
      System.out.println("buildSpedGradeMapFromIEP() select statement: " + query);
      System.out.println("error: " + pse);
      pse.printStackTrace();
    }
    return gradeMap;
  }

  /**
   * Groups every service running on the as-of date per student, newest start first. Each row is a
   * Vector of code, provider, two frequency values, start date and termination date as strings.
   */
  private void getAllServDataIntoHmp(final String rsidnos) {
    final String sidnoList = StringUtil.formatCSV(rsidnos);
    String sidno = "";
    String nextsidno = "";
    try {
      query = "SELECT sesidno, seservicecode, seservprovnum, seservfreqm, seservfreqd, seservstartdate, seservterminationdate ";
      if (!MFPcall) {
        query += "from specialedservices where ";
      } else {
        query += "from stu0001, specialedservices where styear = " + sessionYr + " ";
        query += "  and stsidno = sesidno and ";
        if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
          query += "  stschool in (" + selSchS + ") and ";
        }
      }

      if (!rsidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }

      query += " (seservterminationdate is null OR seservterminationdate >='" + ASOFDATE + "') ";
      query += "AND seservstartdate <= '" + ASOFDATE + "' ";
      query += "ORDER BY sesidno, seservstartdate DESC, seservicecode asc";

      if (debug) {
      }
      rs = dlink.executeQuery(query, false);
      if (debug) {
      }

      // Grouping depends on the ORDER BY sesidno. When the student changes, the previous group is
      // stored and a new Vector is started.
      Vector rowV = new Vector(1, 1);
      while (rs.next()) {
        nextsidno = makeString(rs.getString("sesidno"));

        // Put single students into servHashMap.
        if (!nextsidno.equals(sidno)) {
          if (!sidno.equals("")) {
            servHashMap.put(sidno, rowV);
            rowV = new Vector(1, 1);
          }
          sidno = makeString(rs.getString("sesidno"));
        }

        final Vector colV = new Vector(1, 1);
        colV.add(makeString(rs.getString("seservicecode")));
        colV.add(makeString(rs.getString("seservprovnum")));
        colV.add(makeString(rs.getString("seservfreqm")));
        colV.add(makeString(rs.getString("seservfreqd")));
        colV.add(makeString(rs.getString("seservstartdate")));
        colV.add(makeString(rs.getString("seservterminationdate")));
        rowV.add(colV);
      }
      // The last student's group is stored after the loop, because no later row triggers it.
      if (rowV.size() > 0) {
        servHashMap.put(sidno, rowV);
      }
      rs.close();
      rs = null;
    } catch (final Exception pse) {
      System.out.println("serv select statement: " + query);
      System.out.println("error: " + pse);
      pse.printStackTrace();
    }
  } // getAllServDataIntoHmp

  /**
   * Joins non-empty service codes from element 0 of each row with ", ". An empty input gives an
   * empty string.
   */
  private String MakeServiceCodeList(final Vector ServV) {
    String List = "";

    try {
      for (int a = 0; a < ServV.size(); a++) {
        final Vector row = (Vector) ServV.elementAt(a);
        final String serv = makeString(row.get(0).toString());
        if (!serv.equals("")) {

          if (List.equals("")) {
            List = serv;
          } else {
            List = List + ", " + serv;
          }
        }
      }
    } catch (final Exception e) {
      System.out.println("Error in miscIsJsped.MakeServiceCodeList()");
      e.printStackTrace();
    }

    return List;
  }

  /**
   * Joins non-empty provider numbers from element 1 of each row with ", ".
   */
  private String MakeServiceProviderList(final Vector ServV) {
    String List = "";

    try {
      for (int a = 0; a < ServV.size(); a++) {
        final Vector row = (Vector) ServV.elementAt(a);
        final String prov = makeString(row.get(1).toString());
        if (!prov.equals("")) {

          if (List.equals("")) {
            List = prov;
          } else {
            List = List + ", " + prov;
          }
        }
      }
    } catch (final Exception e) {
      System.out.println("Error in miscIsJsped.MakeServiceProviderList()");
      e.printStackTrace();
    }

    return List;
  }

  /**
   * Normalises each row's start date, element 4, to yyyy-MM-dd and joins the results with ", ".
   */
  private String MakeServiceStartDateList(final Vector ServV) {
    String List = "";
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    try {
      for (int a = 0; a < ServV.size(); a++) {
        final Vector row = (Vector) ServV.elementAt(a);
        // A start date that does not parse throws, which ends the loop. Only the dates joined so
        // far are returned.
        final Date tDate = sdf.parse(makeString(row.get(4).toString()));
        final String date = sdf.format(tDate);
        if (!date.equals("")) {

          if (List.equals("")) {
            List = date;
          } else {
            List = List + ", " + date;
          }
        }
      }
    } catch (final Exception e) {
      System.out.println("Error in miscIsJsped.MakeServiceStartDateList()");
      e.printStackTrace();
    }

    return List;
  }

  public void sethasIEP(final boolean inhasIEP) {
    hasIEP = inhasIEP;
  }

  public boolean isIgnoreJurisEndDate() {
    return ignoreJurisEndDate;
  }

  public void setIgnoreJurisEndDate(final boolean ignoreJurisEndDate) {
    this.ignoreJurisEndDate = ignoreJurisEndDate;
  }

  /**
   * Groups IFSP services running on the as-of date per student. Each row holds code, provider,
   * start date and termination date as strings.
   */
  private void getAllIFSPServIntoHmp(final String rsidnos) {
    final String sidnoList = StringUtil.formatCSV(rsidnos);
    String sidno = "";
    String nextsidno = "";
    final String tempDist = "";
    try {
      query = "SELECT sesidno, seifspsrvcode, seifspprovssn, seifspstartdate, seifsptermdate ";
      if (!MFPcall) {
        query += "from specialedifsp where ";
      } else {
        query += "from stu0001, specialedifsp where styear = " + sessionYr + " ";
        query += "  and stsidno = sesidno and ";
        if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All")) {
          query += "  stschool in (" + selSchS + ") and ";
        }
      }

      if (!rsidnos.equals("")) {
        query += "sesidno in (" + sidnoList + ") and ";
      }

      query += " (seifsptermdate is null OR seifsptermdate >='" + ASOFDATE + "') ";
      query += "AND seifspstartdate <= '" + ASOFDATE + "' ";
      query += tempDist + " ";
      query += "ORDER BY sesidno, seifspstartdate DESC, seifspsrvcode asc";

      if (debug) {
        System.out.print("serv query = " + query + "...");
      }
      rs = dlink.executeQuery(query, false);
      if (debug) {
        System.out.println("done");
      }

      Vector rowV = new Vector(1, 1);
      while (rs.next()) {
        nextsidno = makeString(rs.getString("sesidno"));

        // Put single students into ifspServHashMap.
        if (!nextsidno.equals(sidno)) {
          if (!sidno.equals("")) {
            ifspServHashMap.put(sidno, rowV);
            rowV = new Vector(1, 1);
          }
          sidno = makeString(rs.getString("sesidno"));
        }

        final Vector colV = new Vector(1, 1);
        colV.add(makeString(rs.getString("seifspsrvcode")));
        colV.add(makeString(rs.getString("seifspprovssn")));
        colV.add(makeString(rs.getString("seifspstartdate")));
        colV.add(makeString(rs.getString("seifsptermdate")));
        rowV.add(colV);

        // Add the row to the HashMap
        if (rowV.size() > 0) {
          // The growing Vector is stored after every row. Because it is the same object, the map
          // ends up holding each student's complete list.
          ifspServHashMap.put(sidno, rowV);
        }
      }
      rs.close();
      rs = null;
    } catch (final Exception pse) {
      System.out.println("ifsp serv select statement: " + query);
      System.out.println("error: " + pse);
      pse.printStackTrace();
    }
  } // getAllIFSPServIntoHmp

  /**
   * Summarises IFSP rows as four strings: out-of-range flag, provider, current service codes and
   * grade "15". An empty input returns an empty Vector, which createResultSet treats as no IFSP
   * grade.
   */
  public Vector getIFSPServiceHistoryInfo(final String sidnoS, final Date asofdateD, final Vector allServV) {
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    final Vector servV = new Vector(1, 1);
    if (allServV.isEmpty()) {
      return servV;
    }

    Vector rowV;
    // The flag stays "true" unless some row is judged current by spedMisc.isCurrentSped.
    boolean outOfRange = true;

    String ifspGrade = "";
    String ifspServCode = "";
    String ifspServProvider = "";

    try {
      for (int rowI = 0; rowI < allServV.size(); rowI++) {
        rowV = (Vector) allServV.get(rowI);
        ifspGrade = "15";
        // The provider ends up as the last row's value, whether or not that row is current.
        ifspServProvider = rowV.get(1).toString();
        // A row missing either its start or its termination date is never judged current, so
        // open-ended IFSP services do not count here.
        if (rowV.get(2).toString().equals("")
                || rowV.get(3).toString().equals("")) {
          // do nothing since we have no start or end date
        } else if (spedMisc.isCurrentSped(sdf.parse(rowV.get(2).toString()),
                sdf.parse(rowV.get(3).toString()), asofdateD, true)) {
          outOfRange = false;
          ifspGrade = "15";
          ifspServProvider = rowV.get(1).toString();
          // Code 21 still clears the out-of-range flag but is left out of the code list. Example:
          // current codes 05 and 21 give "05".
          if (!rowV.get(0).toString().equals("21"))
          {
            if (ifspServCode.equals("")) {
              ifspServCode = rowV.get(0).toString();
            } else {
              ifspServCode = ifspServCode + ", " + rowV.get(0).toString();
            }
          }
        }
      }
    } catch (final Exception e) {
      // A parse error stops the scan, but the values gathered so far are still returned.
      System.out.println("Exception in getServiceHistoryInfo: " + e);
    }

    servV.add(String.valueOf(outOfRange));
    servV.add(String.valueOf(ifspServProvider));
    servV.add(String.valueOf(ifspServCode));
    servV.add(String.valueOf(ifspGrade));

    return servV;
  }

  public Connection getConnection() {
    return con;
  }

  //-------------------------------------------------------------------------------------------------
  /**
   * This method will return true if any of the following conditions are met:
   * 1) an evaluation is in progress 2) a service plan is in progress 3) the
   * student has inactive services
   *
   * @param studentNo
   * @return
   */
  public boolean isReferralInProgress(final String studentNo) {
    // The start date is fetched once and passed to the service plan test. The || evaluates left to
    // right and stops at the first true, so later queries may not run.
    final String lastEvalStartDate = getLastEvalStartDate(studentNo);
    return (isEvaluationInProgress(studentNo) || isServicePlanInProgress(studentNo, lastEvalStartDate)
            || hasInactiveServices(studentNo));
  }

  /**
   * Only the service with the latest start date, nulls last, is examined. It counts as inactive
   * when it starts after the database's current date or terminated on or before it.
   */
  public boolean hasInactiveServices(final String studentNo) {

    final String sql = "WITH hasinactiveservices AS (select case when seservstartdate > now()::date OR seservterminationdate <= now()::date then 'true' end " + "from specialedservices where sesidno='" + studentNo + "' "
            + "order by seservstartdate desc nulls last limit 1) " + "SELECT * FROM hasinactiveservices WHERE hasinactiveservices.case='true'";
    return queryHasResult(sql, "hasInactiveServices");
  }

  //-------------------------------------------------------------------------------------------------
  /**
   * A service plan is in progress if the latest service plan date is before
   * the last initial or re-evaluation start date.
   *
   * @param studentNo
   * @return
   */
  public boolean isServicePlanInProgress(final String studentNo, final String lastEvalStartDate) {
    // Only the latest service plan date, nulls last, is compared with lastEvalStartDate as text
    // inside the SQL.
    final String sql = "WITH serviceplaninactive AS (select case when seservplandate<'" + lastEvalStartDate + "' then 'true' end " + "from specialediep where sesidno='" + studentNo + "' "
            + "order by seservplandate desc nulls last limit 1) " + "SELECT * FROM serviceplaninactive where serviceplaninactive.case='true'";
    return queryHasResult(sql, "isServicePlanInProgress");
  }

  /**
   * Returns true when any service row for the student, of any date, carries a service code.
   */
  public boolean hasAnyServices(final String studentNo) {
    final String sql = "WITH hasServices AS (select case when seservicecode IS NOT NULL then 'true' end " + "from specialedservices where sesidno='" + studentNo + "') "
            + "SELECT * FROM hasservices where hasservices.case='true' limit 1";
    return queryHasResult(sql, "hasAnyServices");
  }

  //-------------------------------------------------------------------------------------------------
  /**
   * An IEP is in progress if the latest IEP meeting date is before the last
   * initial or re-evaluation start date.
   *
   * @param studentNo
   * @return
   */
  public boolean isIEPInProgress(final String studentNo, final String lastEvalStartDate) {
    // Only the latest IEP meeting date, nulls last, is compared with lastEvalStartDate.
    final String sql = "WITH iepinactive AS (select case when seiepplccommeetdate<'" + lastEvalStartDate + "' then 'true' end " + "from specialediep where sesidno='" + studentNo + "' "
            + "order by seiepplccommeetdate desc nulls last limit 1) " + "SELECT * FROM iepinactive where iepinactive.case='true'";
    return queryHasResult(sql, "isIEPInProgress");
  }

  /**
   * This method will return true if the last initial or re-evaluation has a
   * start date but no exceptionality code yet.
   *
   * @param studentNo
   * @return
   */
  public boolean isEvaluationInProgress(final String studentNo) {
    // A query error leaves every value in the map empty, so the method returns false.
    final HashMap evalHM = getLastEvalDetails(studentNo);
    String lastEndDate = "";
    String lastStartDate = "";
    String exceptionalityCode = "";
    try {
      lastEndDate = (String) evalHM.get(LASTENDDATE);
      lastStartDate = (String) evalHM.get(LASTSTARTDATE);
      exceptionalityCode = (String) evalHM.get(EXCEPTIONALITY);
    } catch (final Exception e) {
      System.out.println("isSped.isEvaluationInProgress() error: last end date could not be found: " + e.getMessage());
    }
    // Without a start date the result is false. With a start date but no prime exceptionality it
    // is true. Both empty and the literal text "null" count as missing.
    if (lastStartDate == null || lastStartDate.isEmpty() || lastStartDate.equalsIgnoreCase("null")) {
      return false;
    } else if (exceptionalityCode == null || exceptionalityCode.isEmpty() || exceptionalityCode.equalsIgnoreCase("null")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * This method uses the most recent notice sent to parents of a special ed
   * eligibile event to determine when the the most recent evaluation started
   *
   * @param studentNo
   * @return
   */
  public String getLastEvalStartDate(final String studentNo) {
    String lastStartDate = "";
    // The newest evaluation is chosen by re-evaluation notice date, nulls last.
    final String sql = "SELECT sedecisioniedate, senoticesentredate FROM specialedeval WHERE sesidno='" + studentNo + "' ORDER BY senoticesentredate desc NULLS LAST limit 1";
    if (debug) {
      System.out.println("isSped.getLastEvalStartDate query = " + sql + "...");
    }
    try {
      ResultSet rs = dlink.executeQuery(sql, false);
      if (debug) {
        System.out.println("done");
      }
      if (rs.first()) {
        final String initialStartDate = rs.getString("sedecisioniedate");
        final String reEvalStartDate = rs.getString("senoticesentredate");
        // The re-evaluation notice date is preferred and the initial decision date is the
        // fallback. An empty result leaves the value empty.
        if (reEvalStartDate != null && !reEvalStartDate.isEmpty()) {
          lastStartDate = reEvalStartDate;
        } else {
          lastStartDate = initialStartDate;
        }
        rs.close();
        rs = null;
      }
    } catch (final Exception ex) {
      System.out.println("isSped.getLastEvalStartDate query that failed: " + sql);
      System.out.println("error: " + ex);
      ex.printStackTrace();
    }
    return lastStartDate;
  }

  /**
   * Always returns all three keys. Their values are empty strings when there is no evaluation, and
   * may be null when the chosen row has null columns.
   */
  public HashMap getLastEvalDetails(final String studentNo) {
    final HashMap evalHM = new HashMap();
    final String sql
            = "SELECT sedecisioniedate, senoticesentredate, secomprptdisspvdate, seextendedprimeexcept FROM specialedeval WHERE sesidno='" + studentNo + "' ORDER BY senoticesentredate desc NULLS LAST "
            + "limit 1";
    String lastStartDate = "";
    String lastEndDate = "";
    String primeExceptionalityCode = "";
    if (debug) {
      System.out.println("isSped.getLastEval query = " + sql + "...");
    }
    try {
      ResultSet rs = dlink.executeQuery(sql, false);
      if (debug) {
        System.out.println("done");
      }
      if (rs.first()) {
        final String initialStartDate = rs.getString("sedecisioniedate");
        final String reEvalStartDate = rs.getString("senoticesentredate");
        lastEndDate = rs.getString("secomprptdisspvdate");

        if (reEvalStartDate != null && !reEvalStartDate.isEmpty()) {
          lastStartDate = reEvalStartDate;
        } else {
          lastStartDate = initialStartDate;
        }
        primeExceptionalityCode = rs.getString("seextendedprimeexcept");
      }
      rs.close();
      rs = null;
    } catch (final SQLException ex) {
      System.out.println("isSped.getLastEval query that failed: " + sql);
      System.out.println("error: " + ex);
      ex.printStackTrace();
    }
    evalHM.put(LASTSTARTDATE, lastStartDate);
    evalHM.put(LASTENDDATE, lastEndDate);
    evalHM.put(EXCEPTIONALITY, primeExceptionalityCode);
    return evalHM;
  }

  /**
   * is the student currently enrolled.
   *
   * @param studentNo
   * @return
   */
  public boolean isActive(final String studentNo) {
    boolean isActive = false;
    String asOfDate = "";
    // The constructors always set ASOFDATE, so the fallback to today applies only if it was never
    // assigned.
    if (ASOFDATE == null) {
      final SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
      asOfDate = pgf.format(new java.util.Date());
    } else {
      asOfDate = ASOFDATE;
    }
    // Enrolled means an entry date that is empty or on or before the as-of date, and a leave date
    // that is empty or after it. A student leaving on the as-of date is therefore not active.
    final String sql = "WITH stactive AS (SELECT CASE WHEN ((stedate is null or stedate<='" + asOfDate + "') and (stldate is null or stldate>'" + asOfDate + "')) THEN 'true' END as stisactive FROM stu0001"
            + " where stsidno='" + studentNo + "' "
            + ") SELECT * FROM stactive where stactive.stisactive='true'";
    isActive = queryHasResult(sql, "isActive");
    return isActive;
  }

  /**
   * Returns true when the query yields at least one row. An SQL failure is printed and gives
   * false.
   */
  private boolean queryHasResult(final String sql, final String methodName) {
    Boolean returnVal = false;
    if (debug) {
      System.out.println("isSped." + methodName + " query = " + sql + "...");
    }
    try {
      ResultSet rs = dlink.executeQuery(sql, false);
      if (debug) {
        System.out.println("done");
      }
      if (rs.first()) {
        returnVal = true;
      } else {
        returnVal = false;
      }
      rs.close();
      rs = null;
    } catch (final SQLException ex) {
      System.out.println("isSped." + methodName + " query that failed: " + sql);
      System.out.println("error: " + ex);
      ex.printStackTrace();
    }
    return returnVal;
  }
}
