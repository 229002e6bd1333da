/*
 * Classifies a date as instructional, holiday, Saturday or Sunday for one school, and checks
 * whether a clock time lies within the school day. Both use the calendar table through a
 * PCLDataLink built from the given connection. checkDay first looks for school-specific holiday
 * rows, falling back to district-wide rows (school null or "700"). It then lets the day of the
 * week override that result. Query failures are printed, and in checkDay also shown in a Swing
 * error dialog.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

public class CheckInstructionalDay {

/**
 * Set once by the constructor; stays null if wrapping the connection fails, and every later query
 * then fails.
 */
PCLDataLink dlink;
  public CheckInstructionalDay(Connection newcon) {
    try {
      dlink = new PCLDataLink(newcon);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Holiday ranges are checked first, but a Saturday result (0 or 2) or a Sunday result (3)
   * replaces a holiday code of 1.
   */
  public int checkDay(Date checkDate, String schoolNumber, String schoolDistrict,
                      String schoolYear) {
    // try and determine if the date occurs during instructional days - return values:
    // 0 = default, also a Saturday with a relocated day
    // 1 = the date falls within a holiday period
    // 2 = Saturday with no relocated day
    // 3 = Sunday
    int instDay = 0;
    
    // Formatting to MM/dd/yyyy and parsing back drops the time of day; testD is also the string
    // bound into every query.
    String testD = getDate(checkDate);
    checkDate = new Date(testD);
    
    // if the date is before May 31 of the school year's starting year return 0;
    String calEndDateStr = "05/31/20"+schoolYear.substring(0, 2);
    // The cutoff is May 31 of "20" plus the first two characters of schoolYear, so a year starting
    // with "23" gives 05/31/2023.
    SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
    Date calEndDate = null;
    try {
      calEndDate = calsdf.parse(calEndDateStr);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // Dates before the cutoff return 0 at once, without any calendar query.
    if(checkDate.before(calEndDate))
      {
        return 0;
      }
    
    Date startDate = null;
    Date endDate = null;
    // Whether the school has its own cltype '10' row decides between school-specific and
    // district-wide holiday rows.
    String calCheck = "select recnum from calendar where clschool = ?" +
        " and cldistrict = ? and clyear = ?" +
        " and cltype = '10'";
    try {
      PreparedStatement calCheckPs = dlink.prepareStatement(calCheck);
      calCheckPs.setString(1, schoolNumber);
      calCheckPs.setString(2, schoolDistrict);
      calCheckPs.setString(3, schoolYear);
      ResultSet calCheckRs = calCheckPs.executeQuery();
      if (calCheckRs.first()) {
        // Matches holiday types 20, 30 and 50 whose span covers testD and whose start is not
        // before the cltype '10' row's start.
        String calQuery =
            "SELECT cltype, clstart, clend FROM calendar WHERE clschool = ?" +
            " AND cldistrict = ? " +
            "AND clyear = ?" +
            " AND cltype IN ('20','30','50') " +
            "AND clstart <= ? AND clend >= ? and " +
            "clstart >= (select distinct clstart from calendar where clyear=?" +
            " and clschool=? " +
            "and cldistrict = ?" +
            " and cltype='10' limit 1) ";
        PreparedStatement calPs = dlink.prepareStatement(calQuery);
        calPs.setString(1, schoolNumber);
        calPs.setString(2, schoolDistrict);
        calPs.setString(3, schoolYear);
        calPs.setString(4, testD);
        calPs.setString(5, testD);
        calPs.setString(6, schoolYear);
        calPs.setString(7, schoolNumber);
        calPs.setString(8, schoolDistrict);
        ResultSet calrs = calPs.executeQuery();
        calrs.first();
        // JDBC getRow returns 0 when there is no current row, so rows > 0 means at least one
        // holiday matched.
        int rows = calrs.getRow();
        if (rows > 0)
          instDay = 1; // the check date is during a holiday
      }
      else {
        // District-wide rows are those with no school or school "700", bounded by the "700" cltype
        // '10' start.
        String calQuery =
            "SELECT cltype, clstart, clend FROM calendar WHERE (clschool IS NULL OR clschool = '700') AND cldistrict = ? " +
            "AND clyear = ?" +
            " AND cltype IN ('20','30','50')" + "AND clstart <= ?" +
            " AND clend >= ? " +
            "and clstart >= (select distinct clstart from calendar where clyear=?" +
            " and clschool='700' " + "and cldistrict = ?" +
            " and cltype='10' limit 1)";
        PreparedStatement calPs = dlink.prepareStatement(calQuery);
        calPs.setString(1, schoolDistrict);
        calPs.setString(2, schoolYear);
        calPs.setString(3, testD);
        calPs.setString(4, testD);
        calPs.setString(5, schoolYear);
        calPs.setString(6, schoolDistrict);
        ResultSet calrs = calPs.executeQuery();
        calrs.first();
        int rows = calrs.getRow();
        if (calrs.first()) {
          rows = calrs.getRow();
        }
        if (rows > 0)
          instDay = 1; // the check date is during a holiday
      }
    }
    catch (Exception e) {
      // instDay keeps its value (0) after a failure here, so the weekday checks below still run.
      JOptionPane.showMessageDialog(null,
                                    "Error " + e.getMessage() +
                                    " while running the calendar query", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }

    // The "Sat"/"Sun" match relies on English short day names.
    String dow = getDow(checkDate);
    // A cltype '60' row ending on this Saturday marks a relocated day; the school's own rows are
    // tried before district-wide ones.
    if (dow.equals("Sat")) {
      // first check to see if there is a relocated Saturday holiday in play, if so, return a different code
      String calQuery =
          "SELECT cltype, clstart, clend FROM calendar WHERE clschool = ? " +
          "AND cldistrict = ? " +
          "AND clyear = ? " +
          "AND cltype = '60' AND clend = ?";
      try {
        PreparedStatement calPs = dlink.prepareStatement(calQuery);
        calPs.setString(1, schoolNumber);
        calPs.setString(2, schoolDistrict);
        calPs.setString(3, schoolYear);
        calPs.setString(4, testD);
        ResultSet calrs = calPs.executeQuery();
        calrs.first();
        int rows = calrs.getRow();
        if (rows == 0) {
          //check the regional and state alt days if school specific holiday not found
          calQuery =
              "select cltype, clstart, clend from calendar where clyear = ?" +
              " and (clschool IS NULL or clschool = '700') and cltype = '60' and cldistrict = ?" +
              " and clend = ?";
          calPs = dlink.prepareStatement(calQuery);
          calPs.setString(1, schoolYear);
          calPs.setString(2, schoolDistrict);
          calPs.setString(3, testD);
          calrs = calPs.executeQuery();
          if (calrs.first()) {
            rows = calrs.getRow();
          }
        }
        if (rows > 0)
          instDay = 0; // a relocated Saturday was found
        else
          instDay = 2; // instructional day but need to check time as well
      }
      catch (Exception e) {
        e.printStackTrace();
        // A failed lookup treats the Saturday as having no relocated day.
        instDay = 2; // instructional day but need to check time as well
        JOptionPane.showMessageDialog(null,
                                      "Error " + e.getMessage() +
                                      " while running the calendar query", "Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    // Sunday always wins, whatever the earlier checks found.
    if (dow.equals("Sun"))
      instDay = 3;
    return instDay;
  }

  /**
   * Compares times as HHMM integers, defaulting to 08:00–15:00 (800–1500) when no calendar row is
   * found. An unparseable time stays 0 and fails against any positive start.
   */
  public boolean checkTime(String time, String schoolNumber, String schoolDistrict,
                           String schoolYear) {
    // check to see if the given time occurs during a school day.
    boolean DuringSchool = false;
    int TestTime = 0;
    int startTime = 800;
    int endTime = 1500;
    try {
      TestTime = Integer.parseInt(time);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String calQuery =
        "SELECT cldaybeginstime, cldayendstime FROM calendar WHERE clschool IN (?" +
        ", '700') AND cldistrict = ? " +
        "AND clyear = ? AND cltype='10' ORDER BY clschool ";
    try {
      PreparedStatement calPs = dlink.prepareStatement(calQuery);
      calPs.setString(1, schoolNumber);
      calPs.setString(2, schoolDistrict);
      calPs.setString(3, schoolYear);
      ResultSet calrs = calPs.executeQuery();
      // Only the first row in clschool order is used, whether it is the school's own or the "700"
      // row.
      if (calrs.first()) {
        String tmp = "";
        tmp = calrs.getString("cldaybeginstime");
        int index = tmp.indexOf(":");
        // Removes every colon not at position 0, so "08:15" becomes "0815" and parses to 815.
        while (index > 0) {
          tmp = tmp.substring(0, index) + tmp.substring(index + 1);
          index = tmp.indexOf(":");
        }
        try {
          startTime = Integer.parseInt(tmp);
        }
        catch (Exception e1) {e1.printStackTrace(); }
        tmp = calrs.getString("cldayendstime");
        index = tmp.indexOf(":");
        while (index > 0) {
          tmp = tmp.substring(0, index) + tmp.substring(index + 1);
          index = tmp.indexOf(":");
        }
        try {
          endTime = Integer.parseInt(tmp);
        }
        catch (Exception e1) {e1.printStackTrace(); }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Both ends are inclusive: 1500 counts as during school.
    if (TestTime >= startTime && TestTime <= endTime)
      DuringSchool = true;
    return DuringSchool;
  }

  /**
   * Returns an empty string for null instead of throwing.
   */
  private String getDate(Date checkDate) {
    if (checkDate == null)
      return "";
    SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy");
    String formattedDate = newformat.format(checkDate);
    return formattedDate;
  }

  /**
   * English locale keeps the short day names as "Sat" and "Sun" whatever the default locale is.
   */
  private String getDow(Date checkDate) {
    if (checkDate == null)
      return "";
    SimpleDateFormat newformat = new SimpleDateFormat("E", Locale.ENGLISH);
    String formattedDate = newformat.format(checkDate);
    return formattedDate;
  }

}
