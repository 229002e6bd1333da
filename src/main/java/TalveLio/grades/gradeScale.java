/*
 * Loads one school's grading thresholds from the SWITCHES and GRJGRADEBOOK tables once, at
 * construction, and then serves them through accessors. init resets every field to its defaults,
 * optionally checks the course record for an "A" marker, and then runs four loaders in turn: the
 * basic five-element scale, the alternate five-element scale, the three-element SNU scale, and the
 * rounding and floor settings. Each loader writes its own arrays and scalars in place. If a table
 * has no matching row, or its query fails with an SQLException, the defaults from resetValues stay
 * in effect. The accessors return either the raw floats or DecimalFormat strings of the same
 * arrays.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.sched.scCourseRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;

/**
 * <p>Title: TalveLio</p>
 * <p>Description: Used to load the scales for a specified course</p>
 */
public class gradeScale {

  /**
   * Set in init when the course record's comments contain "A"; it makes the getCourse...At methods
   * read the alternate arrays.
   */
  private boolean isAlternateCourse = false;
  /**
   * True only when loadAlternateScale read at least one row, even if every value in that row was
   * zero.
   */
  private boolean hasAlternateScale = false;
  /**
   * True when the trimmed post-type column read by loadFloor equals "A" in either case.
   */
  private boolean isPostAlpha = false;

  /**
   * First character of the use-floor column; 'N', the default, skips the floor band lookup.
   */
  private char floorType;
  /**
   * floor and ceiling default to 0 and 200 and are replaced only when a floor band covers the
   * grade.
   */
  private float floor;
  private float ceiling;
  private float round;

  /**
   * Five-element arrays indexed in the column order a, b, c, d, f; the low arrays take the ...from
   * columns and the high arrays take the ...thru columns.
   */
  private float[] lowNumeric;
  private float[] lowAlpha;
  /**
   * Three-element arrays indexed in the column order S, N, U from GRJGRADEBOOK.
   */
  private float[] lowSNUNum;
  private float[] lowSNUAlp;

  private float[] highNumeric;
  private float[] highAlpha;
  private float[] highSNUNum;
  private float[] highSNUAlp;

  /**
   * Filled from the SWITCHES row whose swgsaltscale is 'Y', with the same indexing as the basic
   * arrays.
   */
  private float[] lowAltNumeric;
  private float[] lowAltAlpha;

  private float[] highAltNumeric;
  private float[] highAltAlpha;

  /**
   * Created in init from the passed connection; every loader prepares its statements through it.
   */
  private PCLDataLink dLink;

  public gradeScale(Connection conn, String district, String school, String year, String grade, String course) {
    init(conn, district, school, year, grade, course);
  }

  // Loads the scales without course-specific (alternate course) detection.
  public gradeScale(Connection conn, String district, String school, String year, String grade) {
    // With a null course, isAlternateCourse stays false, so the getCourse...At methods read the
    // basic arrays.
    init(conn, district, school, year, grade, null);
  }

  private void init(Connection conn, String district, String school, String year, String grade, String course) {
     dLink = new PCLDataLink(conn);
     // Must run before the course check, because it clears isAlternateCourse, and before the
     // loaders, so that their values replace the defaults.
     resetValues();

     if (course != null) {
       scCourseRecord myCourse = new scCourseRecord(conn, district, school, grade, course);
       // indexOf is case-sensitive and matches anywhere in the comments, so "XA" counts but "a"
       // does not.
       isAlternateCourse = (myCourse.getComments().indexOf("A") > -1);
     }

     // Each loader writes a separate set of fields, so this order does not change the results.
     loadBasicScale(conn, district, school, year, grade);
     loadAlternateScale(conn, district, school, year, grade);
     loadSNUScale(conn, district, school, year);
     loadFloor(conn, district, school, year, grade);
  }

  private void loadBasicScale(Connection conn, String district, String school, String year, String grade) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // The grade is compared as a number through to_number with a '00' format, so "7" and "07"
      // both fall in an inclusive range stored as "06".."08". Under SQL NULL rules, a row whose
      // swgsaltscale is NULL fails both != 'Y' and = 'Y', so neither loader reads it.
      pstmt = dLink.prepareStatement(
          "SELECT swgsnumafrom," +
          "swgsnumbfrom," +
          "swgsnumcfrom," +
          "swgsnumdfrom," +
          "swgsnumffrom," +

          "swgsalpafrom," +
          "swgsalpbfrom," +
          "swgsalpcfrom," +
          "swgsalpdfrom," +
          "swgsalpffrom," +

          "swgsnumathru," +
          "swgsnumbthru," +
          "swgsnumcthru," +
          "swgsnumdthru," +
          "swgsnumfthru," +

          "swgsalpathru," +
          "swgsalpbthru," +
          "swgsalpcthru," +
          "swgsalpdthru," +

          "swgsalpfthru " +
          "FROM SWITCHES " +
          "WHERE swdistrict = ? " +
          "AND swschool = ? " +
          "AND swyear = ? " +
          "AND swrectype = '01' " +
          "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
          "AND to_number(swgsgdthru,'00') >= to_number(?,'00') " +
          "AND swgsaltscale != 'Y'", false);

      // The grade is bound twice because it is checked against both the lower and the upper bound.
      pstmt.setString(1,district);
      pstmt.setString(2,school);
      pstmt.setString(3,year);
      pstmt.setString(4,grade);
      pstmt.setString(5,grade);

      rs = pstmt.executeQuery();

      // Each row overwrites all four arrays, so when grade ranges overlap, the last row returned
      // wins; with no rows, the zeros from resetValues remain.
      while(rs.next()) {
        lowNumeric[0] = rs.getFloat(1);
        lowNumeric[1] = rs.getFloat(2);
        lowNumeric[2] = rs.getFloat(3);
        lowNumeric[3] = rs.getFloat(4);
        lowNumeric[4] = rs.getFloat(5);

        lowAlpha[0] = rs.getFloat(6);
        lowAlpha[1] = rs.getFloat(7);
        lowAlpha[2] = rs.getFloat(8);
        lowAlpha[3] = rs.getFloat(9);
        lowAlpha[4] = rs.getFloat(10);

        highNumeric[0] = rs.getFloat(11);
        highNumeric[1] = rs.getFloat(12);
        highNumeric[2] = rs.getFloat(13);
        highNumeric[3] = rs.getFloat(14);
        highNumeric[4] = rs.getFloat(15);

        highAlpha[0] = rs.getFloat(16);
        highAlpha[1] = rs.getFloat(17);
        highAlpha[2] = rs.getFloat(18);
        highAlpha[3] = rs.getFloat(19);
        highAlpha[4] = rs.getFloat(20);
      }

    } catch (SQLException sqle) {
      // The exception is printed and swallowed; a failure partway through a row leaves some
      // elements overwritten and the others at their earlier values.
      sqle.printStackTrace();

    } finally {
      // Closing in finally runs on both the success and failure paths; errors from close are
      // ignored, and rs is closed before its statement.
      try { if (rs != null)    { rs.close();    rs = null; }} catch (SQLException e) {}
      try { if (pstmt != null) { pstmt.close(); pstmt = null; }} catch (SQLException e) {}
    }
  }

  private void loadAlternateScale(Connection conn, String district, String school, String year, String grade) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // Same columns and grade filter as loadBasicScale, but only rows flagged 'Y' are read, and
      // they go to the alternate arrays.
      pstmt = dLink.prepareStatement(
          "SELECT swgsnumafrom," +
          "swgsnumbfrom," +
          "swgsnumcfrom," +
          "swgsnumdfrom," +
          "swgsnumffrom," +

          "swgsalpafrom," +
          "swgsalpbfrom," +
          "swgsalpcfrom," +
          "swgsalpdfrom," +
          "swgsalpffrom," +

          "swgsnumathru," +
          "swgsnumbthru," +
          "swgsnumcthru," +
          "swgsnumdthru," +
          "swgsnumfthru," +

          "swgsalpathru," +
          "swgsalpbthru," +
          "swgsalpcthru," +
          "swgsalpdthru," +

          "swgsalpfthru " +
          "FROM SWITCHES " +
          "WHERE swdistrict = ? " +
          "AND swschool = ? " +
          "AND swyear = ? " +
          "AND swrectype = '01' " +
          "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
          "AND to_number(swgsgdthru,'00') >= to_number(?,'00') " +
          "AND swgsaltscale = 'Y'", false);

      pstmt.setString(1,district);
      pstmt.setString(2,school);
      pstmt.setString(3,year);
      pstmt.setString(4,grade);
      pstmt.setString(5,grade);

      rs = pstmt.executeQuery();

      while(rs.next()) {
        lowAltNumeric[0] = rs.getFloat(1);
        lowAltNumeric[1] = rs.getFloat(2);
        lowAltNumeric[2] = rs.getFloat(3);
        lowAltNumeric[3] = rs.getFloat(4);
        lowAltNumeric[4] = rs.getFloat(5);

        lowAltAlpha[0] = rs.getFloat(6);
        lowAltAlpha[1] = rs.getFloat(7);
        lowAltAlpha[2] = rs.getFloat(8);
        lowAltAlpha[3] = rs.getFloat(9);
        lowAltAlpha[4] = rs.getFloat(10);

        highAltNumeric[0] = rs.getFloat(11);
        highAltNumeric[1] = rs.getFloat(12);
        highAltNumeric[2] = rs.getFloat(13);
        highAltNumeric[3] = rs.getFloat(14);
        highAltNumeric[4] = rs.getFloat(15);

        highAltAlpha[0] = rs.getFloat(16);
        highAltAlpha[1] = rs.getFloat(17);
        highAltAlpha[2] = rs.getFloat(18);
        highAltAlpha[3] = rs.getFloat(19);
        highAltAlpha[4] = rs.getFloat(20);

        // Set inside the loop, so it stays false when no alternate row matches.
        hasAlternateScale = true;
      }

    } catch (SQLException sqle) {
      sqle.printStackTrace();

    } finally {
      try { if (rs != null)    { rs.close();    rs = null; }} catch (SQLException e) {}
      try { if (pstmt != null) { pstmt.close(); pstmt = null; }} catch (SQLException e) {}
    }
  }

  private void loadSNUScale(Connection conn, String district, String school, String year) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // No grade filter: one SNU scale applies per district, school and year, and the last
      // matching row wins.
      pstmt = dLink.prepareStatement(
          "SELECT S_LOW_NUM," +
          "N_LOW_NUM," +
          "U_LOW_NUM," +

          "S_LOW_ALP," +
          "N_LOW_ALP," +
          "U_LOW_ALP," +

          "S_HIGH_NUM," +
          "N_HIGH_NUM," +
          "U_HIGH_NUM," +

          "S_HIGH_ALP," +
          "N_HIGH_ALP," +
          "U_HIGH_ALP " +

          "FROM GRJGRADEBOOK " +
          "WHERE DISTRICT = ? " +
          "AND SCHOOL = ? " +
          "AND YEAR = ? " +
          "AND RECTYPE = '02' ", false);

      pstmt.setString(1,district);
      pstmt.setString(2,school);
      pstmt.setString(3,year);

      rs = pstmt.executeQuery();

      while(rs.next()) {
        lowSNUNum[0] = rs.getFloat(1);
        lowSNUNum[1] = rs.getFloat(2);
        lowSNUNum[2] = rs.getFloat(3);

        lowSNUAlp[0] = rs.getFloat(4);
        lowSNUAlp[1] = rs.getFloat(5);
        lowSNUAlp[2] = rs.getFloat(6);

        highSNUNum[0] = rs.getFloat(7);
        highSNUNum[1] = rs.getFloat(8);
        highSNUNum[2] = rs.getFloat(9);

        highSNUAlp[0] = rs.getFloat(10);
        highSNUAlp[1] = rs.getFloat(11);
        highSNUAlp[2] = rs.getFloat(12);
      }

    } catch (SQLException sqle) {
      sqle.printStackTrace();

    } finally {
      try { if (rs != null)    { rs.close();    rs = null; }} catch (SQLException e) {}
      try { if (pstmt != null) { pstmt.close(); pstmt = null; }} catch (SQLException e) {}
    }
  }

  private void loadFloor(Connection conn, String district, String school, String year, String grade) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Starts empty, so isPostAlpha stays false when no row matches.
    String alpha = "";

    try {
      pstmt = dLink.prepareStatement(
        "SELECT swpgroundupon,swpgusefloor,swpgposttype FROM SWITCHES " +
        "WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' " +
        "AND to_number(swpggdfrom,'00') <= to_number(?,'00') " +
        "AND to_number(swpggdthru,'00') >= to_number(?,'00') ", false);

      pstmt.setString(1,district);
      pstmt.setString(2,school);
      pstmt.setString(3,year);
      pstmt.setString(4,grade);
      pstmt.setString(5,grade);

      rs = pstmt.executeQuery();

      // With several matching rows, round, floorType and alpha all come from the last one.
      while (rs.next()) {
        round = rs.getFloat(1);
        // The first character of the use-floor column becomes the floor type; 'N' means no floor
        // lookup is done. A null or empty column gives 'N'.
        String useFloor = rs.getString(2);
        floorType = (useFloor != null && useFloor.length() > 0) ? useFloor.charAt(0) : 'N';
        // A null post-type column gives "", which makes isPostAlpha false.
        alpha = rs.getString(3)!=null ? rs.getString(3).trim() : "";
      }

      // For example, " a " trims to "a" and sets isPostAlpha to true.
      isPostAlpha = alpha.equalsIgnoreCase("A") ? true : false;

      // district 2421 never uses a floor
      if (district.equals("2421")) floorType='N';

      if (floorType != 'N') {
        int gdFrom[] = new int[6];
        int gdThru[] = new int[6];
        float min[] = new float[6];
        float max[] = new float[6];

        // The first result set and statement are closed before the variables are reused; otherwise
        // the finally block would close only the second pair and leave the first open.
        rs.close();
        rs = null;
        pstmt.close();
        pstmt = null;

        // The floor row is chosen by district, school and year only; the grade is matched
        // afterwards against its six bands.
        pstmt = dLink.prepareStatement(
            "SELECT swfloor1gdfrom," +
            "swfloor1gdthru," +
            "swfloor1min," +
            "swfloor1max," +

            "swfloor2gdfrom," +
            "swfloor2gdthru," +
            "swfloor2min," +
            "swfloor2max," +

            "swfloor3gdfrom," +
            "swfloor3gdthru," +
            "swfloor3min," +
            "swfloor3max," +

            "swfloor4gdfrom," +
            "swfloor4gdthru," +
            "swfloor4min," +
            "swfloor4max," +

            "swfloor5gdfrom," +
            "swfloor5gdthru," +
            "swfloor5min," +
            "swfloor5max," +

            "swfloor6gdfrom," +
            "swfloor6gdthru," +
            "swfloor6min," +
            "swfloor6max " +

            "FROM SWITCHES " +
            "WHERE swrectype = '02' AND swdistrict = ? AND swschool = ? AND swyear = ?", false);

        pstmt.setString(1, district);
        pstmt.setString(2, school);
        pstmt.setString(3, year);

        rs = pstmt.executeQuery();

        // JDBC getInt and getFloat return 0 for SQL NULL, so an empty band reads as grades 0..0
        // with min and max 0.
        while (rs.next()) {
          gdFrom[0] = rs.getInt("swfloor1gdfrom");
          gdFrom[1] = rs.getInt("swfloor2gdfrom");
          gdFrom[2] = rs.getInt("swfloor3gdfrom");
          gdFrom[3] = rs.getInt("swfloor4gdfrom");
          gdFrom[4] = rs.getInt("swfloor5gdfrom");
          gdFrom[5] = rs.getInt("swfloor6gdfrom");

          gdThru[0] = rs.getInt("swfloor1gdthru");
          gdThru[1] = rs.getInt("swfloor2gdthru");
          gdThru[2] = rs.getInt("swfloor3gdthru");
          gdThru[3] = rs.getInt("swfloor4gdthru");
          gdThru[4] = rs.getInt("swfloor5gdthru");
          gdThru[5] = rs.getInt("swfloor6gdthru");

          min[0] = rs.getFloat("swfloor1min");
          min[1] = rs.getFloat("swfloor2min");
          min[2] = rs.getFloat("swfloor3min");
          min[3] = rs.getFloat("swfloor4min");
          min[4] = rs.getFloat("swfloor5min");
          min[5] = rs.getFloat("swfloor6min");

          max[0] = rs.getFloat("swfloor1max");
          max[1] = rs.getFloat("swfloor2max");
          max[2] = rs.getFloat("swfloor3max");
          max[3] = rs.getFloat("swfloor4max");
          max[4] = rs.getFloat("swfloor5max");
          max[5] = rs.getFloat("swfloor6max");
        }

        // A grade that is not a plain integer, such as "K" or " 7", makes parseInt throw
        // NumberFormatException. The SQLException handler does not catch it, so it propagates out
        // of the constructor.
        int grd = Integer.parseInt(grade);
        // The first band whose inclusive range holds the grade wins. For example, grade "07" with
        // band 1 = 0..5 and band 2 = 6..8 stops at index 1 and takes min[1] and max[1]. If no band
        // matches, floor stays 0 and ceiling stays 200.
        for (int xx=0; xx<6; xx++) {
          if (gdFrom[xx] <= grd && gdThru[xx] >= grd) {
            floor = min[xx];
            ceiling = max[xx];
            break;
          }
        }
      }
    } catch (SQLException e) {
      // Only the message is printed; any fields assigned before the failure keep their new values.
      System.out.println("getScales()" + e.getMessage());

    } finally {
      try { if (rs != null)    { rs.close();    rs = null; }} catch (SQLException e) {}
      try { if (pstmt != null) { pstmt.close(); pstmt = null; }} catch (SQLException e) {}
    }
  }

  /**
   * Allocates fresh zeroed arrays and sets the scalar defaults that apply whenever a loader finds
   * nothing.
   */
  private void resetValues() {
    lowNumeric = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    lowSNUNum = new float[] { 0.0f, 0.0f, 0.0f};
    lowAlpha = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    lowSNUAlp = new float[] { 0.0f, 0.0f, 0.0f};

    highNumeric = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    highSNUNum = new float[] { 0.0f, 0.0f, 0.0f};
    highAlpha = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    highSNUAlp = new float[] { 0.0f, 0.0f, 0.0f};

    lowAltNumeric = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    lowAltAlpha = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    highAltNumeric = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    highAltAlpha = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    round = 0.0f;
    floor = 0.0f;
    ceiling = 200.0f;
    floorType = 'N';
    isPostAlpha = false;
    isAlternateCourse = false;
    hasAlternateScale = false;
  }

  public boolean isAlternateCourse() { return isAlternateCourse; }
  public boolean hasAlternateScale() { return hasAlternateScale; }
  public boolean isPostAlpha() { return isPostAlpha; }

  /**
   * The getters return the live internal arrays, so a caller writing into one changes what every
   * later getter on this object returns.
   */
  public float[] getLowNumeric() { return lowNumeric; }
  public float getLowNumericAt(int value) { return lowNumeric[value]; }
  /**
   * Chooses the alternate array whenever isAlternateCourse is true, without checking
   * hasAlternateScale, so an alternate course with no alternate row gets the zeros from
   * resetValues.
   */
  public float getCourseLowNumericAt(int value) { return (isAlternateCourse) ? lowAltNumeric[value] : lowNumeric[value]; }
  public String[] getLowNumeric(String format) { return floatToStringArray(lowNumeric, format); }
  /**
   * Formats the whole array and then picks one element; valid indexes are 0 to 4, and any other
   * index throws ArrayIndexOutOfBoundsException.
   */
  public String getLowNumericAt(int value, String format) {
    String[] s = floatToStringArray(lowNumeric, format);
    return s[value];
  }

  public float[] getLowSNUNum() { return lowSNUNum; }
  public float getLowSNUNumAt(int value) { return lowSNUNum[value]; }
  /**
   * There are no alternate SNU arrays, so the course variant returns the same value as
   * getLowSNUNumAt.
   */
  public float getCourseLowSNUNumericAt(int value) { return lowSNUNum[value]; }
  public String[] getLowSNUNum(String format) { return floatToStringArray(lowSNUNum, format); }
  /**
   * Valid indexes for the SNU arrays are 0 to 2.
   */
  public String getLowSNUNumAt(int value, String format) {
    String[] str = floatToStringArray(lowSNUNum, format);
    return str[value];
  }

  public float[] getLowAlpha() { return lowAlpha; }
  public float getLowAlphaAt(int value) { return lowAlpha[value]; }
  public float getCourseLowAlphaAt(int value) { return (isAlternateCourse) ? lowAltAlpha[value] : lowAlpha[value]; }
  public String[] getLowAlpha(String format) { return floatToStringArray(lowAlpha, format); }
  public String getLowAlphaAt(int value, String format) {
    String[] str = floatToStringArray(lowAlpha, format);
    return str[value];
  }

  public float[] getLowSNUAlp() { return lowSNUAlp; }
  public float getLowSNUAlpAt(int value) { return lowSNUAlp[value]; }
  public float getCourseLowSNUAlpAt(int value) { return lowSNUAlp[value]; }
  public String[] getLowSNUAlp(String format) { return floatToStringArray(lowSNUAlp, format); }
  public String getLowSNUAlpAt(int value, String format) {
    String[] str = floatToStringArray(lowSNUAlp, format);
    return str[value];
  }

  /**
   * The high arrays have no getCourse variant; the alternate high values are read through
   * getHighAltNumeric and getHighAltAlpha.
   */
  public float[] getHighNumeric() { return highNumeric; }
  public float getHighNumericAt(int value) { return highNumeric[value]; }
  public String[] getHighNumeric(String format) { return floatToStringArray(highNumeric, format); }
  public String getHighNumericAt(int value, String format) {
    String[] str = floatToStringArray(highNumeric, format);
    return str[value];
  }

  public float[] getHighSNUNum() { return highSNUNum; }
  public float getHighSNUNumAt(int value) { return highSNUNum[value]; }
  public String[] getHighSNUNum(String format) { return floatToStringArray(highSNUNum, format); }
  public String getHighSNUNum(int value, String format) {
    String[] str = floatToStringArray(highSNUNum, format);
    return str[value];
  }

  public float[] getHighAlpha() { return highAlpha; }
  public float getHighAlphaAt(int value) { return highAlpha[value]; }
  public String[] getHighAlpha(String format) { return floatToStringArray(highAlpha, format); }
  public String getHighAlphaAt(int value, String format) {
    String[] str = floatToStringArray(highAlpha, format);
    return str[value];
  }

  public float[] getHighSNUAlp() { return highSNUAlp; }
  public float getHighSNUAlpAt(int value) { return highSNUAlp[value]; }
  public String[] getHighSNUAlp(String format) { return floatToStringArray(highSNUAlp, format); }
  public String getHighSNUAlpAt(int value, String format) {
    String[] str = floatToStringArray(highSNUAlp, format);
    return str[value];
  }

  public float[] getLowAltNumeric() { return lowAltNumeric; }
  public float getLowAltNumericAt(int value) { return lowAltNumeric[value]; }
  public String[] getLowAltNumeric(String format) { return floatToStringArray(lowAltNumeric, format); }
  public String getLowAltNumericAt(int value, String format) {
    String[] str = floatToStringArray(lowAltNumeric, format);
    return str[value];
  }

  public float[] getLowAltAlpha() { return lowAltAlpha; }
  public float getLowAltAlphaAt(int value) { return lowAltAlpha[value]; }
  public String[] getLowAltAlpha(String format) { return floatToStringArray(lowAltAlpha, format); }
  public String getLowAltAlphaAt(int value, String format) {
    String[] str = floatToStringArray(lowAltAlpha, format);
    return str[value];
  }

  public float[] getHighAltNumeric() { return highAltNumeric; }
  public float getHighAltNumericAt(int value) { return highAltNumeric[value]; }
  public String[] getHighAltNumeric(String format) { return floatToStringArray(highAltNumeric, format); }
  public String getHighAltNumericAt(int value, String format) {
    String[] str = floatToStringArray(highAltNumeric, format);
    return str[value];
  }

  public float[] getHighAltAlpha() { return highAltAlpha; }
  public float getHighAltAlphaAt(int value) { return highAltAlpha[value]; }
  public String[] getHighAltAlpha(String format) { return floatToStringArray(highAltAlpha, format); }
  public String getHighAltAlphaAt(int value, String format) {
    String[] str = floatToStringArray(highAltAlpha, format);
    return str[value];
  }

  /**
   * These return the values from loadFloor, or the defaults 'N', 0, 200 and 0 when it set nothing.
   */
  public char getFloorType() { return floorType; }
  public float getFloor() { return floor; }
  public float getCeiling() { return ceiling; }
  public float getRound() { return round; }

  /**
   * Builds a new DecimalFormat on each call, so an invalid pattern throws
   * IllegalArgumentException. Its default half-even rounding turns 89.25f under "0.0" into "89.2"
   * and 89.5f under "0.00" into "89.50".
   */
  private String[] floatToStringArray(float f[], String format) {
    int x = f.length;
    String str[] = new String[x];
    DecimalFormat d3Format = new DecimalFormat(format);

    // The output has one string per element, in the same order as the input array.
    for(int i=0; i<x; i++) { str[i] = d3Format.format(f[i]); }
    return str;
  }
}
