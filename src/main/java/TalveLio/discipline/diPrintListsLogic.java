/*
 * Builds school discipline report tables for one district, school, school year, date range and
 * optional grade list, plus a legend of code descriptions. getData sends a request either to
 * getLegendData or to getList, and getList picks one of five list builders from the "type"
 * parameter. Each builder escapes its parameters, assembles a SQL query joining discipline to
 * stu0001, and passes it to getListPD. getListPD runs the query and turns each record into a row
 * whose columns line up by position with the header it chose. getCompleteList runs the four
 * single-type builders and merges their rows into one table.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every method is static and no instance state exists, so one database connection and one
 * parameter map travel through the whole call chain.
 */
public class diPrintListsLogic {

  public diPrintListsLogic() {
  }

  /**
   * Numbers for the five list kinds, in the same order that getList checks its type strings.
   */
  public static final int ADMINPENDING = 1;
  public static final int HEARINGPENDING = 2;
  public static final int CONFPENDING = 3;
  public static final int DETPENDING = 4;
  public static final int COMPLETE = 5;

  /**
   * Returns the legend data or the requested list
   *
   * @param con Connection This is a database connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa) {
    // Starts as an empty table, so callers get an object back even if neither branch fills it.
    PamsData pd = new PamsData();

    // Only the presence of the LegendData key matters; its value is never read, and a legend
    // request ignores every other parameter.
    if (param.containsKey("LegendData")) {
      pd = getLegendData(new PCLDataLink(con));
    }
    else {
      // Anything that is not a legend request goes to the typed list dispatcher with the caller's
      // security context.
      pd = getList(con, param, sa);
    }
    return pd;
  }

  /**
   * Dispatches to the list method matching the type parameter
   *
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
    //log the user name and district and school
    miscLogFile.log(sa.getUserName(), "diPrintListsLogic", "<SECURITY> district:" +
                    sa.getDistrict() + " school:" + sa.getSchool());

    // If "type" is missing or matches none of the five strings, this empty table with no header is
    // what gets returned.
    PamsData pd = new PamsData();

    if (param.containsKey("type")) {
      // Matching is exact and case sensitive, so "Hearings" falls through and yields an empty
      // result.
      String type = param.get("type").toString();

      if (type.toString().equals("ADMIN ACTIONS")) {
        pd = getAdminList(con, param, sa);
      }
      else if (type.toString().equals("HEARINGS")) {
        pd = getHearingList(con, param, sa);
      }
      else if (type.toString().equals("CONFERENCES")) {
        pd = getConferenceList(con, param, sa);
      }
      else if (type.toString().equals("DETENTIONS")) {
        pd = getDetList(con, param, sa);
      }
      else if (type.toString().equals("COMPLETE")) {
        // COMPLETE builds the four other lists itself, and because the parameter map still holds
        // "COMPLETE" as type, each of them formats rows in the full 52 column layout.
        pd = getCompleteList(con, param, sa);
      }
    }

    return pd;
  }

  /**
   * Lists referrals whose four admin action codes are still blank. Year, district and school fall
   * back to the security context when they are absent from the map, and every text value is
   * quote-escaped before it goes into the SQL.
   */
  public static PamsData getAdminList(Connection con, HashMap param, secAdd sa) {
    //temp variables
    String year = escapeSql(getHashValue(param, "year", sa.getCurrentYear()).toString());
    String district = escapeSql(getHashValue(param, "district", sa.getDistrict()).toString());
    String school = escapeSql(getHashValue(param, "school", sa.getSchool()).toString());
    // dateFrom and dateTo default to empty text when absent and are inserted as-is as the bounds
    // of the referral date range, so callers are expected to supply both.
    String dateFrom = escapeSql(getHashValue(param, "dateFrom", "").toString());
    String dateTo = escapeSql(getHashValue(param, "dateTo", "").toString());
    // type is not escaped because it never enters the SQL; it only chooses the header and row
    // layout in getListPD.
    String type = getHashValue(param, "type", "").toString();
    String grade = escapeGrade(getHashValue(param, "grade", "").toString());

    // If isPrint is present it must be a Boolean, because the cast happens here and outside
    // getHashValue's try block; when it is absent the autoboxed false default is used.
    boolean isPrint = ( (Boolean) getHashValue(param, "isPrint", false)).
        booleanValue();

    // DISTINCT ON keeps one row per student name, student id and referral number, and PostgreSQL
    // needs the ORDER BY added below to begin with those same four columns. A record qualifies
    // when any of its four ditacode fields equals '06', all four diadact fields are null or blank
    // after trimming, and it is not flagged as an import.
    String SelectS =
        "SELECT DISTINCT ON (stlname, stfname, disidno, direfno) direfno, stschool, stlname, stfname, stmidname, stethnic, stgender, digrade, disidno, stu0001.recnum, direpbylname, direpbyfname, dirdate, diicode1, diicode2, diicode3, diicode4, diicdesc1, diadact1, diadact2, diadact3, diadact4, diaddesc1, diondate, disisincident, disisincdesc, disisaction, diwtype, dicredits, dipoints, didis, direcexp, diconfer, diotherdesc, diconfdate, diconftime, dichar9, didetendfrom, didetendto, didows, dimonstart, dituestart, diwedstart, dithustart, difristart, disatstart, dimonend, ditueend, dithuend, difriend, disatend, didetendroom, diotype, didays, diofromdate, diotodate, difromdate, ditodate, diexphdate, diexprdate, diexpreturn, diexptransf, diexpsystem "
        +
        "FROM discipline, stu0001 " +
        "WHERE disidno = stsidno and dirdate IS NOT NULL AND dirdate >= '" +
        dateFrom + "' AND dirdate <= '" + dateTo + "' " +
        "AND styear = '" + year + "' and dischool = stschool AND didistrict = stdistrict "
        + "AND didistrict = '" + district + "' " +
        "AND (ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') " +
        "AND ( (diadact1 IS NULL OR btrim(diadact1) = '') AND (diadact2 IS NULL OR btrim(diadact2) = '') "
        +
        "AND (diadact3 IS NULL OR btrim(diadact3) = '') AND (diadact4 IS NULL OR btrim(diadact4) = '') ) " +
        "AND diisimport IS NOT TRUE ";

    // A school value of 700 leaves out the school filter, so every school in the district is
    // included; any other value limits rows to that school.
    if (!school.equals("700")) {
      SelectS += "AND stschool = '" + school + "' ";
    }

    //format grade data to be placed in SQL statement
    if (!StringUtil.scrub(grade).equals("")) {
      // The grade text has already been quote-escaped by escapeGrade; here it is scrubbed and
      // formatted by StringUtil.formatCSV, and its backticks become the single quotes that wrap
      // each item of the IN list.
      String gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));

      gradeS = gradeS.replaceAll("'", "'");
      gradeS = gradeS.replaceAll("`", "'");
      gradeS = gradeS.replaceAll("`",
                                 "'");
      // The filter is added only when the scrubbed grade text is non-empty, so leaving grade out
      // lists every grade.
      SelectS += "AND digrade in (" + gradeS + ") ";
    }

    // This ordering also decides which row DISTINCT ON keeps, and it is the order rows reach the
    // report.
    SelectS += "ORDER BY stlname, stfname, disidno, direfno";

    //call method
    return getListPD(new PCLDataLink(con), SelectS, type, isPrint);
  }

  /**
   * Lists referrals recommended for expulsion that have no hearing date yet, using the same
   * parameter defaults and escaping as getAdminList.
   */
  public static PamsData getHearingList(Connection con, HashMap param,
                                        secAdd sa) {
    //temp variables
    String year = escapeSql(getHashValue(param, "year", sa.getCurrentYear()).toString());
    String district = escapeSql(getHashValue(param, "district", sa.getDistrict()).
        toString());
    String school = escapeSql(getHashValue(param, "school", sa.getSchool()).toString());
    String dateFrom = escapeSql(getHashValue(param, "dateFrom", "").toString());
    String dateTo = escapeSql(getHashValue(param, "dateTo", "").toString());
    String type = getHashValue(param, "type", "").toString();
    String grade = escapeGrade(getHashValue(param, "grade", "").toString());

    boolean isPrint = ( (Boolean) getHashValue(param, "isPrint", false)).
        booleanValue();
    // The recommendation flag is accepted in either case as Y or E, and a null diexphdate is what
    // marks the hearing as still pending; the admin action codes are not checked here.
    String SelectS =
        "SELECT DISTINCT ON (stlname, stfname, disidno, direfno) direfno, stschool, stlname, stfname, stmidname, stethnic, stgender, digrade, disidno, stu0001.recnum, direpbylname, direpbyfname, dirdate, diicode1, diicode2, diicode3, diicode4, diicdesc1, diadact1, diadact2, diadact3, diadact4, diaddesc1, diondate, disisincident, disisincdesc, disisaction, diwtype, dicredits, dipoints, didis, direcexp, diconfer, diotherdesc, diconfdate, diconftime, dichar9, didetendfrom, didetendto, didows, dimonstart, dituestart, diwedstart, dithustart, difristart, disatstart, dimonend, ditueend, dithuend, difriend, disatend, didetendroom, diotype, didays, diofromdate, diotodate, difromdate, ditodate, diexphdate, diexprdate, diexpreturn, diexptransf, diexpsystem " +
        "FROM discipline, stu0001 " +
        "WHERE disidno = stsidno and dirdate IS NOT NULL AND dirdate >= '" +
        dateFrom + "' AND dirdate <= '" + dateTo + "' " +
        "AND (direcexp IN ('Y','y','E','e') AND diexphdate IS NULL) " +
        "AND styear = '" + year + "' and dischool = stschool AND didistrict = stdistrict " +
        "AND didistrict = '" + district + "' AND diisimport IS NOT TRUE ";

    // Same rule as the admin list: 700 means every school in the district.
    if (!school.equals("700")) {
      SelectS += "AND stschool = '" + school + "' ";
    }

    //format grade data to be placed in SQL statement
    if (!StringUtil.scrub(grade).equals("")) {
      String gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));

      gradeS = gradeS.replaceAll("'", "'");
      gradeS = gradeS.replaceAll("`", "'");
      gradeS = gradeS.replaceAll("`",
                                 "'");
      // Only the grades in the formatted list are kept, for example a grade text of "09,10"
      // restricts digrade to those two values once formatCSV has quoted them.
      SelectS += "AND digrade in (" + gradeS + ") ";
    }

    SelectS += "ORDER BY stlname, stfname, disidno, direfno";

    //call method
    return getListPD(new PCLDataLink(con), SelectS, type, isPrint);
  }

  /**
   * Lists referrals that have a conference flagged, with the same parameter defaults and escaping
   * as the other list builders.
   */
  public static PamsData getConferenceList(Connection con, HashMap param,
                                           secAdd sa) {
    //temp variables
    String year = escapeSql(getHashValue(param, "year", sa.getCurrentYear()).toString());
    String district = escapeSql(getHashValue(param, "district", sa.getDistrict()).
        toString());
    String school = escapeSql(getHashValue(param, "school", sa.getSchool()).toString());
    String dateFrom = escapeSql(getHashValue(param, "dateFrom", "").toString());
    String dateTo = escapeSql(getHashValue(param, "dateTo", "").toString());
    String type = getHashValue(param, "type", "").toString();
    String grade = escapeGrade(getHashValue(param, "grade", "").toString());

    boolean isPrint = ( (Boolean) getHashValue(param, "isPrint", false)).
        booleanValue();

    // There is no DISTINCT ON here, so one referral appears once for each joined student row that
    // matches, and dirdate is not checked for null. The column list names disisincident twice;
    // getValue reads a column by name, so the repeat does not shift any report column.
    String SelectS =
        "SELECT direfno, stschool, stlname, stfname, stmidname, stethnic, stgender, digrade, disidno, stu0001.recnum, direpbylname, direpbyfname, dirdate, diicode1, diicode2, diicode3, diicode4, diicdesc1, diadact1, diadact2, diadact3, diadact4, diaddesc1, diondate, disisincident, disisincdesc, disisaction, disisincident, diwtype, dicredits, dipoints, didis, direcexp, diconfer, diotherdesc, diconfdate, diconftime, dichar9, didetendfrom, didetendto, didows, dimonstart, dituestart, diwedstart, dithustart, difristart, dimonend, ditueend, dithuend, difriend, disatstart, disatend, didetendroom, didays, diofromdate, diotodate, difromdate, ditodate, diexphdate, diexprdate, diexpreturn, diexptransf, diexpsystem " +
        "FROM discipline, stu0001 " +
        "WHERE disidno = stsidno AND dirdate >= '" + dateFrom +
        "' " + "AND dirdate <= '" + dateTo + "' " +
        "AND diconfer = 'Y' " + "AND didistrict = '" + district +
        "' " +
        "AND didistrict = stdistrict " +
        "AND styear = '" + year + "' AND diisimport IS NOT TRUE ";

    // The dischool = stschool join is added only together with the school filter, so with school
    // 700 the discipline school is not compared with the student's school.
    if (!school.equals("700")) {
      SelectS += "AND stschool = '" + school +
          "' AND dischool = stschool ";
    }

    //format grade data to be placed in SQL statement
    if (!StringUtil.scrub(grade).equals("")) {
      String gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));

      gradeS = gradeS.replaceAll("'", "'");
      gradeS = gradeS.replaceAll("`", "'");
      gradeS = gradeS.replaceAll("`",
                                 "'");
      SelectS += "AND digrade in (" + gradeS + ") ";
    }

    SelectS += "ORDER BY stlname, stfname, disidno, direfno";

    //call method
    return getListPD(new PCLDataLink(con), SelectS, type, isPrint);
  }

  /**
   * Lists detentions whose end date is today or later, with the same parameter defaults and
   * escaping as the other list builders.
   */
  public static PamsData getDetList(Connection con, HashMap param, secAdd sa) {
    //temp variables
    String year = escapeSql(getHashValue(param, "year", sa.getCurrentYear()).toString());
    String district = escapeSql(getHashValue(param, "district", sa.getDistrict()).
        toString());
    String school = escapeSql(getHashValue(param, "school", sa.getSchool()).toString());
    String dateFrom = escapeSql(getHashValue(param, "dateFrom", "").toString());
    String dateTo = escapeSql(getHashValue(param, "dateTo", "").toString());
    String type = getHashValue(param, "type", "").toString();
    String grade = escapeGrade(getHashValue(param, "grade", "").toString());

    boolean isPrint = ( (Boolean) getHashValue(param, "isPrint", false)).
        booleanValue();
    // A detention row requires a start date, and didetendto is compared with today's date
    // formatted by getLDate as MM/dd/yyyy. This column list is the only one that selects diwedend;
    // in the other queries getValue finds no such column and returns an empty string for it, so
    // the Wednesday cell holds only its start time and a dash.
    String SelectS =
        "SELECT direfno, stschool, stlname, stfname, stmidname, stethnic, stgender, digrade, disidno, stu0001.recnum, direpbylname, direpbyfname, dirdate, diicode1, diicode2, diicode3, diicode4, diicdesc1, diadact1, diadact2, diadact3, diadact4, diaddesc1, diondate, disisincident, disisincdesc, disisaction, diwtype, dicredits, dipoints, didis, direcexp, diconfer, diotherdesc, diconfdate, diconftime, dichar9, didetendfrom, didetendto, didows, dimonstart, dituestart, diwedstart, dithustart, difristart, dimonend, ditueend, diwedend, dithuend, difriend, disatstart, disatend, didetendroom, diotype, didays, diofromdate, diotodate, difromdate, ditodate, diexphdate, diexprdate, diexpreturn, diexptransf, diexpsystem " +
        "FROM discipline, stu0001 " +
        "WHERE disidno = stsidno AND didetendfrom IS NOT NULL " +
        "AND dirdate >= '" + dateFrom + "' " + "AND dirdate <= '" +
        dateTo + "' " +
        "AND didetendto >= '" + getLDate() + "'" +
        "AND didistrict = '" + district + "' " + "AND didistrict = stdistrict " +
        "AND styear = '" + year + "' AND diisimport IS NOT TRUE ";

    // As in the conference list, the school join is tied to the school filter.
    if (!school.equals("700")) {
      SelectS += "AND stschool = '" + school + "' AND dischool = stschool ";
    }

    //format grade data to be placed in SQL statement
    if (!StringUtil.scrub(grade).equals("")) {
      String gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));

      gradeS = gradeS.replaceAll("'", "'");
      gradeS = gradeS.replaceAll("`", "'");
      gradeS = gradeS.replaceAll("`",
                                 "'");
      SelectS += "AND digrade in (" + gradeS + ") ";
    }

    SelectS += "ORDER BY stlname, stfname, disidno, direfno";

    //call method
    return getListPD(new PCLDataLink(con), SelectS, type, isPrint);
  }

  /**
   * Combines the admin, hearing, conference and detention lists
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData getCompleteList(Connection con, HashMap param,
                                         secAdd sa) {
    // The result gets its own header here; the four sub-tables built by getListPD carry the same
    // 52 column header because type is COMPLETE, so appended rows line up with it.
    PamsData pd = new PamsData();
    PamsData tempPD = new PamsData();
    // Starts as an empty holder; each loop below overwrites it with the current sub-table row
    // before adding it.
    Vector tempV = new Vector(1, 1);

    //get the headers
    Vector headers = new Vector(java.util.Arrays.asList(new String[] {
        "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "INC",
        "RC2", "RC3", "RC4", "REFERRAL REAS",
        "ADM DATE", "ADM CODES", "AC2", "AC3", "AC4", "ACTION REAS",
        "SIS", "SA", "INCIDENT",
        "RE", "HEARING DT", "RETRN DT",
        "RT", "TR", "EXP", "WPN",
        "CNF", "CNF LOCALE", "DATE", "TIME",
        "IDAY", "ISTART", "IRETURN", "ODAY", "OSTART", "ORETURN", "POINTS",
        "REF BY", "DISC", "DAYS", "BEGINS", "RETURNS", "LOCATION", "MON", "TUE",
        "WED", "THU", "FRI", "SAT"}));

    // The header order must match the else branch of getListPD's row layout, since cells are
    // matched to headers by position only.
    pd.set_HEADER(headers);

    //ADMINPENDING
    tempPD = getAdminList(con, param, sa);

    // A row that cannot be read or added is silently skipped, and the loop goes on with the next
    // one.
    for (int i = 0; i < tempPD.getRowCount(); i++) {
      try {
        tempV = tempPD.getRow(i);

        pd.addRow(tempV);
      }
      catch (Exception e) {}
    }

    //HEARINGPENDING
    tempPD = getHearingList(con, param, sa);

    // Hearing rows are appended after all admin rows, so before sorting the table is grouped by
    // list kind.
    for (int i = 0; i < tempPD.getRowCount(); i++) {
      try {
        tempV = tempPD.getRow(i);

        pd.addRow(tempV);
      }
      catch (Exception e) {}
    }

    //CONFPENDING
    tempPD = getConferenceList(con, param, sa);

    // Conference rows are appended after the hearing rows in the same way.
    for (int i = 0; i < tempPD.getRowCount(); i++) {
      try {
        tempV = tempPD.getRow(i);

        pd.addRow(tempV);
      }
      catch (Exception e) {}
    }

    //DETPENDING
    tempPD = getDetList(con, param, sa);

    // Detention rows come last before sorting.
    for (int i = 0; i < tempPD.getRowCount(); i++) {
      try {
        tempV = tempPD.getRow(i);

        pd.addRow(tempV);
      }
      catch (Exception e) {}
    }

    // Each sub-list was ordered by its own query, so the merged table is reordered here by
    // PamsData.sortData on column 2 to interleave the four groups.
    pd.sortData(2);

    return pd;
  }

  /**
   * plot data received from the queries into a report
   * @param dlink PCLDataLink
   * @param sql String
   * @param type String
   * @param isPrint boolean
   * @return PamsData
   */
  private static PamsData getListPD(PCLDataLink dlink, String sql, String type,
                                    boolean isPrint) {
    // Returned even if the query fails, so a database error gives an empty or partly filled table
    // rather than an exception.
    PamsData pd = new PamsData();

    try {
      //create the headers
      Vector headers = new Vector(java.util.Arrays.asList(new String[] {
          "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "INC",
          "RC2", "RC3", "RC4", "REFERRAL REAS",
          "ADM DATE", "ADM CODES", "AC2", "AC3", "AC4", "ACTION REAS",
          "SIS", "SA", "INCIDENT",
          "RE", "HEARING DT", "RETRN DT",
          "RT", "TR", "EXP", "WPN",
          "CNF", "CNF LOCALE", "DATE", "TIME",
          "IDAY", "ISTART", "IRETURN", "ODAY", "OSTART", "ORETURN", "POINTS",
          "REF BY", "DISC", "DAYS", "BEGINS", "RETURNS", "LOCATION", "MON", "TUE",
          "WED", "THU", "FRI", "SAT"}));

      // The narrow print headers below each match the cell order of one isPrint branch further
      // down; adding or moving a header needs the same change in that branch.
      Vector adminHeaders = new Vector(java.util.Arrays.asList(new String[] {
          "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "INC",
          "ADM DATE", "ADM CODES", "REF BY"}));

      Vector hearingHeaders = new Vector(java.util.Arrays.asList(new String[] {
          "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "INC",
          "SIS", "SA", "RE", "HEARING DT", "RETRN DT", "RT", "TR", "EXP", "WPN",
          "REF BY"}));

      Vector confHeaders = new Vector(java.util.Arrays.asList(new String[] {
          "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "INC",
          "IDAY", "ISTART", "IRETURN", "ODAY", "OSTART", "ORETURN", "POINTS",
          "REF BY", "DISC"}));

      Vector detHeaders = new Vector(java.util.Arrays.asList(new String[] {
          "SC", "STUDENT", "SIDNO", "ETH", "GEN", "GR", "REF", "RDATE", "DAYS",
          "BEGINS", "RETURNS", "LOCATION", "MON", "TUE", "WED", "THU", "FRI",
          "SAT", "REF BY"}));

      //set the headers
      if (type.equals("ADMIN ACTIONS") && isPrint) {
        // A print header is chosen only when both the type matches and isPrint is true; for
        // example HEARINGS with isPrint false still gets the full 52 column header.
        pd.set_HEADER(adminHeaders);
      }
      else if (type.equals("HEARINGS") && isPrint) {
        pd.set_HEADER(hearingHeaders);
      }
      else if (type.equals("CONFERENCES") && isPrint) {
        pd.set_HEADER(confHeaders);
      }
      else if (type.equals("DETENTIONS") && isPrint) {
        pd.set_HEADER(detHeaders);
      }
      else {
        pd.set_HEADER(headers);
      }

      ResultSet rs = null;

      try {
        //log the query
        System.out.println("<SQL diPrintListsLogic> " + sql);
        // The query text is printed before it runs, so it shows up in the console even when
        // executing it fails.
        rs = dlink.executeQuery(sql, false);

        System.out.println("HEADERS = '" + pd.get_HEADER().toString());

        // Moves the cursor before the first row so the loop starts at the top even if the link
        // returned a cursor that was already moved.
        rs.beforeFirst();
        //loop on the result set and build a row for each record
        while (rs.next()) {
          //date format is based on the type
          String dateFormat = (type.equals("COMPLETE")) ? "MM/dd/yyyy" : "MM/dd/yy";
          // These in and out values are reset for each record so nothing carries over from the
          // previous row.
          String endDate = "";
          String endODate = "";
          String daysIn = "";
          String daysOut = "";
          String startDate = "";
          // Out dates take priority: when diofromdate yields a non-empty date, the in-school
          // fields stay empty and didays counts as out days.
          String startODate = getDateValue(rs, "diofromdate", dateFormat);
          String days = getValue(rs, "didays");

          // Example: diofromdate null and difromdate holding a date puts didays into daysIn and
          // fills startDate and endDate; if both are null, all six date and day cells stay empty.
          if (startODate.length() < 1) {
            startODate = "";
            startDate = getDateValue(rs, "difromdate", dateFormat);

            // The assignment inside the condition reads difromdate again, so startDate holds the
            // formatted date whenever its length is checked.
            if ( (startDate = getDateValue(rs, "difromdate", dateFormat)).length() > 0) {
              endDate = getDateValue(rs, "ditodate", dateFormat);
              daysIn = days;
            }
            else {
              startDate = "";
            }
          }
          else {
            // Here didays goes to daysOut, and the in-school start, end and day cells stay empty.
            endODate = getDateValue(rs, "diotodate", dateFormat);
            startODate = getDateValue(rs, "diofromdate", dateFormat);
            daysOut = days;
          }

          // didows is read as a set of day letters, M, T, W, R, F and S; each letter present
          // switches on that day's start-end cell below, and letter order does not matter.
          String dows = getValue(rs, "didows");

          String mon = "";
          String tue = "";
          String wed = "";
          String thu = "";
          String fri = "";
          String sat = "";
          int indexDay;

          // For example a didows of "MWF" fills mon, wed and fri and leaves tue, thu and sat
          // empty.
          indexDay = dows.indexOf("M", 0);

          if (indexDay > -1) {
            mon = getValue(rs, "dimonstart") + "-" + getValue(rs, "dimonend");

            // When both times are empty the joined text is just "-", whose length of 1 makes the
            // cell a single space: the day is marked scheduled but shows no times.
            if (mon.length() < 2) {
              mon = " ";
            }
          }

          // Tuesday uses T and Thursday uses R, so the two T days do not collide.
          indexDay = dows.indexOf("T", 0);

          if (indexDay > -1) {
            tue = getValue(rs, "dituestart") + "-" + getValue(rs, "ditueend");

            if (tue.length() < 2) {
              tue = " ";
            }
          }

          indexDay = dows.indexOf("W", 0);

          if (indexDay > -1) {
            wed = getValue(rs, "diwedstart") + "-" + getValue(rs, "diwedend");

            if (wed.length() < 2) {
              wed = " ";
            }
          }

          indexDay = dows.indexOf("R", 0);

          if (indexDay > -1) {
            thu = getValue(rs, "dithustart") + "-" + getValue(rs, "dithuend");

            if (thu.length() < 2) {
              thu = " ";
            }
          }

          indexDay = dows.indexOf("F", 0);

          if (indexDay > -1) {
            fri = getValue(rs, "difristart") + "-" + getValue(rs, "difriend");

            if (fri.length() < 2) {
              fri = " ";
            }
          }

          // S is the only letter checked for Saturday; no Sunday cell exists.
          indexDay = dows.indexOf("S", 0);

          if (indexDay > -1) {
            sat = getValue(rs, "disatstart") + "-" + getValue(rs, "disatend");

            if (sat.length() < 2) {
              sat = " ";
            }
          }

          //populate the table with the data
          Vector row = new Vector();
          // The first eight cells are shared by every layout, so every header list begins with the
          // same eight names.
          row.addElement(getValue(rs, "stschool"));

          // Print rows cut the full name to 20 characters, while screen rows keep it whole.
          if (isPrint) {
            row.addElement(trimData(getValue(rs, "stlname") + " " +
                                    getValue(rs, "stfname") + " " +
                                    getValue(rs, "stmidname"), 20));
          }
          else {
            row.addElement(getValue(rs, "stlname") + " " +
                           getValue(rs, "stfname") + " " +
                           getValue(rs, "stmidname"));
          }

          row.addElement(getValue(rs, "disidno"));
          row.addElement(getValue(rs, "stethnic"));
          row.addElement(getValue(rs, "stgender"));
          row.addElement(getValue(rs, "digrade"));
          row.addElement(getValue(rs, "direfno"));
          // Referral date format follows dateFormat, four-digit years for COMPLETE and two-digit
          // years otherwise.
          row.addElement(getDateValue(rs, "dirdate", dateFormat)); //referral date

          // Admin print rows put the four referral codes and the four admin actions into one
          // space-joined cell each, with missing codes left as empty strings between the spaces.
          if (type.equals("ADMIN ACTIONS") && isPrint) {
            //referral codes (for 4)
            row.addElement(getValue(rs, "diicode1") + " " +
                           getValue(rs, "diicode2") + " " +
                           getValue(rs, "diicode3") + " " +
                           getValue(rs, "diicode4"));

            row.addElement(getDateValue(rs, "diondate", dateFormat)); //admin date
            row.addElement(getValue(rs, "diadact1") + " " +
                           getValue(rs, "diadact2") + " " +
                           getValue(rs, "diadact3") + " " +
                           getValue(rs, "diadact4")); //admin action (for 4)

            row.addElement(trimData(getValue(rs, "direpbylname") + " " +
                                    getValue(rs, "direpbyfname"), 25)); //referred by
          }
          else if (type.equals("HEARINGS") && isPrint) {
            // The hearing layout shows expulsion details; its hearing and return dates are
            // formatted, while the full layout passes them on as raw text.
            row.addElement(getValue(rs, "diicode1") + " " +
                           getValue(rs, "diicode2") + " " +
                           getValue(rs, "diicode3") + " " +
                           getValue(rs, "diicode4"));                       //referral codes (for 4)

            row.addElement(getValue(rs, "disisincident"));                  //incident
            row.addElement(getValue(rs, "disisaction"));                    //SA
            row.addElement(getValue(rs, "direcexp"));                       //expulsion
            row.addElement(getDateValue(rs, "diexphdate", dateFormat));                     //Hearing date
            row.addElement(getDateValue(rs, "diexprdate", dateFormat));                     //Return Date
            row.addElement(getValue(rs, "diexpreturn"));                    //Return to regular school
            row.addElement(getValue(rs, "diexptransf"));                    //Transferred
            row.addElement(getValue(rs, "diexpsystem"));                    //In system
            row.addElement(getValue(rs, "diwtype"));                        //weapon type

            row.addElement(trimData(getValue(rs, "direpbylname") + " " +
                                    getValue(rs, "direpbyfname"), 25)); //referred by
          }
          else if (type.equals("CONFERENCES") && isPrint) {
            row.addElement(getValue(rs, "diicode1") + " " +
                           getValue(rs, "diicode2") + " " +
                           getValue(rs, "diicode3") + " " +
                           getValue(rs, "diicode4"));                       //referral codes (for 4)

            // The conference columns take the in and out values worked out above, so only one of
            // the two sets is ever filled for a record.
            row.addElement(daysIn);                                         //in days
            row.addElement(startDate);                       //Time in
            row.addElement(endDate);                     //Time out
            row.addElement(daysOut);                                        //out days
            row.addElement(startODate);                     //Time in
            row.addElement(endODate);                       //Time out

            row.addElement(getValue(rs, "dipoints") + " " +
                           getValue(rs, "dicredits")); //points credits

            row.addElement(trimData(getValue(rs, "direpbylname") + " " +
                                    getValue(rs, "direpbyfname"), 25)); //referred by
            // The disposition text is cut to 5 characters to fit the narrow print column.
            row.addElement(trimData(getValue(rs, "didis"), 5));             //disposition text
          }
          else if (type.equals("DETENTIONS") && isPrint) {
            // The detention layout has no INC column; dichar9 follows the referral date directly
            // under the DAYS header.
            row.addElement(getValue(rs, "dichar9"));                        //Code
            row.addElement(getDateValue(rs, "didetendfrom", dateFormat));
            row.addElement(getDateValue(rs, "didetendto", dateFormat));
            row.addElement(getValue(rs, "didetendroom"));

            row.addElement(mon);                        //Mon
            row.addElement(tue);                        //Tue
            row.addElement(wed);                        //Wed
            row.addElement(thu);                        //Thu
            row.addElement(fri);                        //Fri
            row.addElement(sat);                        //Sat

            row.addElement(trimData(getValue(rs, "direpbylname") + " " +
                                    getValue(rs, "direpbyfname"), 25)); //referred by
          }
          else {
            // Full layout, used for screen lists and for COMPLETE; the dates here come through
            // getValue as raw database text, except the referral date and the in and out dates
            // computed earlier.
            row.addElement(getValue(rs, "diicode1"));                       //icode 1
            row.addElement(getValue(rs, "diicode2"));                       //icode 2
            row.addElement(getValue(rs, "diicode3"));                       //icode 3
            row.addElement(getValue(rs, "diicode4"));                       //icode 4
            row.addElement(getValue(rs, "diicdesc1")); //referral reason
            row.addElement(getValue(rs, "diondate"));                       //admin date
            row.addElement(getValue(rs, "diadact1"));                       //admin code 1
            row.addElement(getValue(rs, "diadact2"));                       //admin code 2
            row.addElement(getValue(rs, "diadact3"));                       //admin code 3
            row.addElement(getValue(rs, "diadact4"));                       //admin code 4
            row.addElement(getValue(rs, "diaddesc1"));           //admin desc

            row.addElement(getValue(rs, "disisincident"));                  //sis incident
            row.addElement(getValue(rs, "disisaction"));                    //sis action
            row.addElement(getValue(rs, "disisincdesc"));                   //student dicipline incident type

            row.addElement(getValue(rs, "direcexp")); //recommend for expulsion
            row.addElement(getValue(rs, "diexphdate"));                     //Hearing date
            row.addElement(getValue(rs, "diexprdate"));                     //Return Date
            row.addElement(getValue(rs, "diexpreturn"));                    //Return to regular school
            row.addElement(getValue(rs, "diexptransf"));                    //Transferred
            row.addElement(getValue(rs, "diexpsystem"));                    //In system
            row.addElement(getValue(rs, "diwtype"));                        //weapon type

            row.addElement(getValue(rs, "diconfer")); //conference
            row.addElement(getValue(rs, "diotherdesc"));                    //Disposition text if other
            row.addElement(getValue(rs, "diconfdate"));                     //conference date date
            row.addElement(getValue(rs, "diconftime"));                     //conference date time

            // The same in and out values used by the conference print layout, placed at header
            // positions 34 to 39.
            row.addElement(daysIn);                                         //in days
            row.addElement(startDate);                       //Time in
            row.addElement(endDate);                     //Time out
            row.addElement(daysOut);                                        //out days
            row.addElement(startODate);                     //Time in
            row.addElement(endODate);                       //Time out
            //conferences
            row.addElement(getValue(rs, "dipoints") + " " +
                           getValue(rs, "dicredits")); //points credits
            row.addElement(getValue(rs, "direpbylname") + " " +
                           getValue(rs, "direpbyfname")); //referred by
            row.addElement(getValue(rs, "didis")); //disposition text
            //detentions
            row.addElement(getValue(rs, "dichar9")); //Code
            row.addElement(getValue(rs, "didetendfrom")); //detention from date
            row.addElement(getValue(rs, "didetendto")); //detention to date

            row.addElement(getValue(rs, "didetendroom")); //detention room

            // The six day cells always end the full row, matching MON to SAT at the end of the
            // full header.
            row.addElement(mon);
            row.addElement(tue);
            row.addElement(wed);
            row.addElement(thu);
            row.addElement(fri);
            row.addElement(sat);
          }

          // Each finished row is printed to the console before being added, which traces every
          // record the report includes.
          System.out.println("row = '" + row.toString());
          //add row to result to pd
          pd.addRow(row);
        }
      }
      catch (Exception e) {
        // An error while reading rows stops the loop, and the rows already added are still
        // returned.
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Builds a one-column legend of code descriptions in five sections: incident, bus incident,
   * admin action, bus admin action and ethnicity. Each section is a blank row, a title row and
   * another blank row, followed by one row per element that manReader.getVector returns for that
   * section's key.
   */
  public static PamsData getLegendData(PCLDataLink dlink) {
    PamsData pd = new PamsData();

    try {
      // The reader shares the caller's data link, so every lookup uses the same connection.
      manReader man = new manReader(dlink);
      Vector elements = null;
      Vector headers = new Vector();
      headers.add("CODE DESCRIPTION");

      pd.set_HEADER(headers);
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          "Incident Descriptions"
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));

      //get the data
      elements = man.getVector("incident_code");

      // Each element becomes its own single-cell row, in the order the reader returns them.
      for (int r = 0; r < elements.size(); r++) {
        Vector row = new Vector();
        row.add(elements.get(r));
        pd.addRow(row);
      }

      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          "Bus Incident Descriptions"
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));

      // Reset before the next lookup; if getVector throws, the catch at the end keeps the sections
      // already added and skips the rest.
      elements = null;
      elements = man.getVector("bus_incident_code");

      for (int r = 0; r < elements.size(); r++) {
        Vector row = new Vector();
        row.add(elements.get(r));
        pd.addRow(row);
      }

      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          "Admin Action Descriptions"
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));

      elements = null;
      elements = man.getVector("admin_actions2011");

      for (int r = 0; r < elements.size(); r++) {
        Vector row = new Vector();
        row.add(elements.get(r));
        pd.addRow(row);
      }

      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          "Bus Admin Action Descriptions"
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));

      elements = null;
      elements = man.getVector("bus_admin_actions2011");

      for (int r = 0; r < elements.size(); r++) {
        Vector row = new Vector();
        row.add(elements.get(r));
        pd.addRow(row);
      }

      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          "Ethnicity Codes"
      })));
      pd.addRow(new Vector(Arrays.asList(new String[] {
          ""
      })));

      elements = null;
      elements = man.getVector("ethnic2010");

      for (int r = 0; r < elements.size(); r++) {
        Vector row = new Vector();
        row.add(elements.get(r));
        pd.addRow(row);
      }
    }
    catch (Exception e) {
      // Any failure ends the legend early instead of producing an error, so a partial legend can
      // reach the report.
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Reads a parameter with a fallback. The default is used when the key is missing or maps to
   * null, and also if the map lookup itself throws.
   */
  private static Object getHashValue(HashMap hm, String key, Object
                                     defaultValue) {
    try {
      //if the value is null return the default
      Object returnValue = hm.get(key);
      // A value that is present but empty is returned unchanged rather than replaced by the
      // default.
      return returnValue == null ? defaultValue : returnValue;
    }
    catch (Exception e) {
      //there was an error return the default
      return defaultValue;
    }
  }

  //double single quotes so a value cannot end the SQL string literal
  private static String escapeSql(String value) {
    // Example: O'Brien becomes O''Brien, which SQL reads back as one quote inside the literal. A
    // null input returns null, and the caller's following toString would then throw.
    return value == null ? null : value.replace("'", "''");
  }

  //grade list items are later quoted by turning backticks into single quotes,
  //so backticks in the value are escaped like single quotes
  private static String escapeGrade(String value) {
    // Example: a grade text of 1`2 becomes 1''2, so the later backtick-to-quote step cannot close
    // the IN list literal early.
    return value == null ? null : escapeSql(value).replace("`", "''");
  }

  /**
   * Reads a column by name as scrubbed text and never returns null, which lets callers concatenate
   * cells without null checks.
   */
  private static String getValue(ResultSet rs, String colName) {
    try {
      //if the return value is null return ""
      String returnValue = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(colName));
      // A null column value, once scrubbed, becomes an empty string here.
      return returnValue == null ? "" : returnValue;
    }
    catch (Exception e) {
      //there was an error return ""
      System.err.println("Error: " + e.getMessage());
      // An unknown column name or closed cursor also gives an empty string; the message goes to
      // standard error and the row keeps building.
      return "";
    }
  }

  /**
   * Formats a date column with the given pattern, for example "MM/dd/yy" or "MM/dd/yyyy"; any
   * failure in reading or formatting leaves the empty string.
   */
  private static String getDateValue(ResultSet rs, String Field, String format) {
    String temp = "";
    try {
      temp = StringUtil.getDateToString(rs.getDate(Field), format);
    }
    catch (Exception e) {
      System.err.println("Error at getDateValue: " + e.getMessage());
    }
    return temp;
  }

  /**
   * Returns today's date as MM/dd/yyyy text in the JVM's default time zone, for example month 3
   * and day 5 give 03/05 followed by a slash and the four-digit year.
   */
  private static String getLDate() {
    SimpleDateFormat dateform = new SimpleDateFormat();
    String dateformat = "MM/dd/yyyy";
    String currdate = null;

    //get current date
    GregorianCalendar realDate = new GregorianCalendar();
    // The pattern is applied after construction, because the no-argument SimpleDateFormat starts
    // with the locale's default pattern.
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    return currdate;
  }

  /**
   * Makes text fit a fixed-width print column: null becomes empty, the text is scrubbed, then cut
   * to at most length characters.
   */
  public static String trimData(String data, int length) {
    if (data == null) {
      data = "";
    }

    data = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(data);

    // Example: a referred-by name of 30 characters with length 25 keeps its first 25 characters;
    // shorter text is returned unchanged.
    if (data.length() > length) {
      data = data.substring(0, length);
    }

    return data;
  }
}
