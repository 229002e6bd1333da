/*
 * Loads one student's attendance records between two dates and turns each into a row of ten
 * display strings for a detail table. Both constructors call init, which fills a missing date from
 * the school calendar's start or end, runs runQuery and then closes the connection it was given.
 * All database work happens during construction. getDetailColumnNames supplies headers in the same
 * order as the entries of each row, and getDetailDataRows returns the rows that were built.
 */
package TalveLio.atnd;

import TalveLio.misc.StringUtil;
import TalveLio.sis.SchoolCalendar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

// ====================================================================
// TalveLio.atnd  --- DoctorDetail
//
// Provides doctor excuse detail rows for a student
// ====================================================================
public class DoctorDetail {

  //------------------
  // class constants
  //------------------
  private static final String version = "08.08.11JM";
  private final boolean DEBUG = false;

  /**
   * Blank default for trimmed nulls and for empty fields; COLON and SPACE join the parts of times
   * and codes.
   */
  private static final String EMPTY = "";
  private static final String COLON = ":";
  private static final String SPACE = " ";

  //-------------------
  // instance variables
  //-------------------
  private SchoolCalendar sc;
  /**
   * Vector of row Vectors, each holding ten Strings; it stays empty when no records match or the
   * query fails.
   */
  private Vector detDataRows = new Vector();

  // ==================================================================
  // constructors
  // ==================================================================
  public DoctorDetail(Connection con, String district, String school, String year, String sidno) {
    // Passing null for both dates makes init use the whole school year.
    init(con, district, school, year, sidno, null, null);
  }

  // ==================================================================
  // constructors
  // ==================================================================
  public DoctorDetail(Connection con, String district, String school, String year, String sidno, String dateFrom, String dateThru) {
    init(con, district, school, year, sidno, dateFrom, dateThru);
  }

  // ==================================================================
  // getVersion
  // ==================================================================
  public static final String getVersion() {
    return version;
  }

  // ==================================================================
  // init
  // ==================================================================
  private void init(Connection con, String district, String school, String year, String sidno, String dateFrom, String dateThru) {

    // The calendar needs the open connection, so it is built before the connection is closed
    // below.
    sc = new SchoolCalendar(con, district, school, year);
    if (dateFrom == null) {
      // Defaulted dates use yyyy-MM-dd because they are bound as plain strings in the query.
      dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
    }
    if (dateThru == null) {
      dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
    }
    runQuery(con, district, school, year, sidno, dateFrom, dateThru);

    // The caller's connection is closed here, so a caller must not reuse it after constructing
    // this object.
    try {
      if (con != null) {
        con.close();
        con = null;
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }

  // ==================================================================
  // runQuery
  private void runQuery(Connection con, String district, String school, String year, String sidno, String dateFrom, String dateThru) {

    // Clears any earlier rows so a failed query leaves an empty result rather than stale data.
    detDataRows = new Vector();

    String msg;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {

      // DISTINCT ON keeps one row for each pair of record date and attendance record number,
      // taking the first in date-descending order. Student rows must match the district and year
      // and have no stldate or one later than the start date.
      String sql = "SELECT DISTINCT ON (atrecdate, attendance.recnum)"
          + " attendance.recnum, atrecdate, atschool, stldate,"
          + "atcohr, atcomin, atdrexcd, atdrexcuse, atdrexreason, atdrposted, "
          + "atcocd, atcoe, atcoreason, atcihr, atcimin, atcicd, atcie, atcireason, "
          + "sthomeroom, stgrade, stsuffix, stlname, stmidname, stfname "
          + "FROM stu0001, attendance "
          + "WHERE stdistrict = ? "
          + "AND styear = ? "
          + "AND (stldate > ? or stldate is null) "
          + "AND atsidno = ? "
          + "AND atsidno = stsidno "
          + "AND atrecdate >= ? "
          + "AND atrecdate <= ? "
          + "AND stdistrict = atdistrict "
          + "ORDER BY atrecdate DESC";
      // A scrollable result set lets rs.first() test for rows and rs.beforeFirst() rewind before
      // the loop.
      pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      pstmt.setString(1, district);
      pstmt.setString(2, year);
      // dateFrom is bound twice: once for the stldate test and once as the lower bound of the
      // record-date range.
      pstmt.setString(3, dateFrom);
      pstmt.setString(4, sidno);
      pstmt.setString(5, dateFrom);
      pstmt.setString(6, dateThru);

      rs = pstmt.executeQuery();
      if (rs == null) {
        msg = ("TalveLio.atnd.DoctorDetail cannot access the \"Student Master\" and/or \"Attendance\" tables.");
        System.out.println(msg);
        return;
      }

      // With no rows a message is printed and detDataRows stays empty; the finally block still
      // closes the statement.
      if (rs.first() == false) {
        msg = ("No absentees for " + sidno + ".");
        System.out.println(msg);
        return;
      }
      // first() moved onto row one, so the cursor is rewound to keep that row in the loop.
      rs.beforeFirst();
      while (rs.next()) {
        Vector data = new Vector();
        data.addElement(StringUtil.getDateToString(rs.getDate("atrecdate"), "MM/dd/yyyy")); // DATE
        String hour = StringUtil.trim(rs.getString("atcohr"), EMPTY);
        String min = StringUtil.trim(rs.getString("atcomin"), EMPTY);
        // An hour of "10" and minute of "05" give "10:05". A blank hour gives "" even when minutes
        // are present.
        data.addElement((hour.equals(EMPTY) ? EMPTY : hour + COLON + min)); // OTIM
        String code = StringUtil.trim(rs.getString("atcocd"), EMPTY);
        String excuse = StringUtil.trim(rs.getString("atcoe"), EMPTY);
        // A code "A" with excuse "X" gives "A X". A blank code gives "" whatever the excuse holds.
        data.addElement((code.equals(EMPTY) ? EMPTY : code + SPACE + excuse)); // OCOD
        hour = StringUtil.trim(rs.getString("atcihr"), EMPTY);
        min = StringUtil.trim(rs.getString("atcimin"), EMPTY);
        data.addElement((hour.equals(EMPTY) ? EMPTY : hour + COLON + min)); // ITIM
        code = StringUtil.trim(rs.getString("atcicd"), EMPTY);
        excuse = StringUtil.trim(rs.getString("atcie"), EMPTY);
        data.addElement((code.equals(EMPTY) ? EMPTY : code + SPACE + excuse)); // ICOD
        code = StringUtil.trim(rs.getString("atdrexcd"), EMPTY);
        excuse = StringUtil.trim(rs.getString("atdrexcuse"), EMPTY);
        data.addElement((code.equals(EMPTY) ? EMPTY : code + SPACE + excuse)); // DRCD
        data.addElement(StringUtil.trim(rs.getString("atdrposted"), EMPTY)); // PSTD
        data.addElement(StringUtil.trim(rs.getString("atdrexreason"), EMPTY)); // DRREASON
        // The D column is always filled with a blank string.
        data.addElement(EMPTY); // D
        data.addElement(StringUtil.trim(rs.getString("recnum"), EMPTY)); // Record#

        detDataRows.addElement(data);
      } // end while through records for student
      // The cursor and statement are closed and nulled on success, so the finally block only acts
      // when an exception skipped these lines.
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      // Close errors are ignored here so that cleanup does not hide the exception already printed.
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException sqle) {
        } //close quietly
      }
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException sqle) {
        } //close quietly
      }
    }
  }

  // ==================================================================
  // getDetailColumnNames
  // ==================================================================
  public Vector getDetailColumnNames() {
    // Ten names, in the same order as the elements added to each row; RECORD labels the attendance
    // record number.
    Vector v = new Vector(Arrays.asList(new String[]{"DATE", // DATE
      "OTIM", // OTIM
      "OCOD", // OCOD
      "ITIM", // ITIM
      "ICOD", // ICOD
      "DRCD", // DRCD
      "PSTD", // PSTD
      "DRREASON", // DRREASON
      "D",
      "RECORD"}));
    return v;
  }

  // ==================================================================
  // getDetailDataRows
  // ==================================================================
  public Vector getDetailDataRows() {
    // Returns the field itself rather than a copy, so changes made by the caller show up in this
    // object.
    return detDataRows;
  }
}
