package TalveLio.grades;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.gradeUtility;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads a student's grades for posting, editing, report cards and the grade
 * book.
 */
public class grAllStudentGrades {

  public static final int PostGradesMaster = 0;
  public static final int PostGradesByStudent = 1;
  public static final int GradesEditor = 2;
  public static final int ReportCard = 3;
  public static final int GradeBook = 4;

  private int report = PostGradesMaster;
  private PCLDataLink pcldLink = null;

  private studentRecord student = null;
  private PamsData sectionGrades = null;
  private GradeManager gradeManager = null;
  private Vector dataV = new Vector(1, 1);

  private HashMap params;

  private manReader manualLoader = new manReader();

  private StringBuffer subjectBuffer = new StringBuffer("");
  private StringBuffer assessmentBuffer = new StringBuffer("");
  private StringBuffer commentBuffer = new StringBuffer("");
  private StringBuffer checkMinusBuffer = new StringBuffer("");
  private PamsData commPD;

  private secAdd sa;

  private String userLang = "en";

  /**
   * Calls the necessary methods to generate the requested report.
   *
   * @param report_type
   *          the type of report to run
   */
  public grAllStudentGrades(Connection conn, secAdd sa,
      studentRecord student, int report_type, HashMap parameters) {

    this.pcldLink = new PCLDataLink(conn);
    this.student = student;
    report = report_type;
    this.params = parameters;
    this.sa = sa;

    this.student.setUseFirst(this.isThai());

    switch (this.report) {
      case PostGradesMaster: {
        this._allGradesForSingleSection();
        break;
      }
      case PostGradesByStudent: {
        this._allGradesForAllSections(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case GradesEditor: {
        this._allGradesForAllSections(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case ReportCard: {
        this._allGradesForReportCard(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case GradeBook: {
        this._allGradesForGradeBook();
        break;
      }
      default:
        System.out
            .println("grAllStudentGrades() Unknown report type encountered.");
    }
  }

  /**
   * Runs this report on the calling thread.
   * 
   * @param report
   *          the type of report to run
   */
  public void runReport(int report) {
    switch (report) {
      case PostGradesMaster: {
        this._allGradesForSingleSection();
        break;
      }
      case PostGradesByStudent: {
        this._allGradesForAllSections(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case GradesEditor: {
        this._allGradesForAllSections(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case ReportCard: {
        this._allGradesForReportCard(this.Manager().getScheduleType(
            this.student.getStgrade()));
        break;
      }
      case GradeBook: {
        this._allGradesForGradeBook();
        break;
      }
      default:
        System.out
            .println("grAllStudentGrades() Unknown report type encountered.");
    }
  }

  /**
   * Alternative grAllStudentGrades constructor that directly accepts a
   * stStudentRecord object.
   */
  public grAllStudentGrades(Connection conn, secAdd sa,
      stStudentRecord student, int report_type, HashMap parameters) {

    this.pcldLink = new PCLDataLink(conn);
    this.sa = sa;
    this.student = this.getStudentRecord(this.pcldLink,
        "SELECT * FROM STU0001 WHERE RECNUM = " + student.getRecnum());
    report = report_type;
    this.params = parameters;

    this.student.setUseFirst(this.isThai());

    String schedType = this.Manager().getScheduleType(student.getGrade());

    switch (this.report) {
      case PostGradesMaster: {
        this._allGradesForSingleSection();
        break;
      }
      case PostGradesByStudent: {
        this._allGradesForAllSections(schedType);
        break;
      }
      case GradesEditor: {
        this._allGradesForAllSections(schedType);
        break;
      }
      case ReportCard: {
        this._allGradesForReportCard(schedType);
        break;
      }
      default:
        System.out
            .println("grAllStudentGrades() Unknown report type encountered.");
    }
  }

  /**
   * Alternative grAllStudentGrades constructor that reads the student's
   * record number and year from the parameters and runs the report card.
   */
  public grAllStudentGrades(Connection conn, secAdd sa, HashMap param) {
    this.pcldLink = new PCLDataLink(conn);
    this.sa = sa;
    String recnum = param.get("recnum") != null ? param.get("recnum").toString() : "0";
    String year = param.get("year") != null ? param.get("year").toString() : "";
    // Only a plain number is put into the query
    if (!recnum.trim().matches("-?\\d+")) {
      recnum = "0";
    }
    this.student = this.getStudentRecord(this.pcldLink, "SELECT * FROM STU0001 WHERE RECNUM = " +
        recnum.trim());
    // Look up the student's record for the requested year
    if(!year.isEmpty()){
      String dist = student.getStdistrict();
      String sid = student.getStsidno();
      String lcode = student.getStlcode();
      studentRecord studentRec = getStudentRecord(this.pcldLink, "SELECT * FROM STU0001 " +
          "WHERE STDISTRICT = ? AND STYEAR = ? AND STSIDNO = ? ORDER BY STEDATE DESC, STLDATE DESC",
          new Object[] {dist, year, sid});

      // If the year passed in has a valid record for this student, use it
      if(studentRec.getStsidno().equals(sid)){
        this.student = studentRec;
        this.student.setStlcode(lcode);
      } else	// This is not a valid year for this student, so should not have grades to retrieve
      {
        this.student.setStyear(year);
      }
    }
    report = ReportCard;
    this.params = param;

    this.student.setUseFirst(this.isThai());

    String schedType = this.Manager().getScheduleType(student.getStgrade());
    boolean run = true;
    try{run = (Boolean) param.get("run");}catch(Exception ex){}
    if(!run) return;
    switch (this.report) {
    case PostGradesMaster: {
      this._allGradesForSingleSection();
      break;
    }
    case PostGradesByStudent: {
      this._allGradesForAllSections(schedType);
      break;
    }
    case GradesEditor: {
      this._allGradesForAllSections(schedType);
      break;
    }
    case ReportCard: {
      this._allGradesForReportCard(schedType);
      break;
    }
    default:
      System.out.println("grAllStudentGrades() Unknown report type encountered.");
    }
  }

  /**
   * Returns the value of the constant _Class
   * 
   * @return value of the constant _Class
   */
  private String _Class() {
    return "grStudentTestScores";
  }

  public studentRecord getStudentRecord() {
    return this.student;
  }

  private static studentRecord getStudentRecord(PCLDataLink dLink, String qString) {
    PamsData pd = new PamsData();
    try {
      ResultSet rs = dLink.executeQuery(qString, false);

      if (rs.first()) {
        Vector rowV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
          headerV.addElement(rs.getMetaData().getColumnName(a));
          rowV.addElement(rs.getString(a));
        }
        Date bdate = rs.getDate("stbirthdate");
        headerV.addElement("stage");
        PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
        rowV.addElement(Integer.toString(ageCalc.getAge()));

        pd.set_HEADER(headerV);
        pd.addRow(rowV);
        pd.first();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    studentUtility su = new studentUtility();
    su.setPamsData(pd);
    return (pd.getRowCount() > 0 ? su.getStudentRecord()
        : new studentRecord());
  }

  private static studentRecord getStudentRecord(PCLDataLink dLink, String qString, Object[] values) {
    PamsData pd = new PamsData();
    PreparedStatement pstmt = null;
    try {
      pstmt = dLink.prepareStatement(qString, false);
      bindValues(pstmt, values);
      ResultSet rs = pstmt.executeQuery();

      if (rs.next()) {
        Vector rowV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
          headerV.addElement(rs.getMetaData().getColumnName(a));
          rowV.addElement(rs.getString(a));
        }
        Date bdate = rs.getDate("stbirthdate");
        headerV.addElement("stage");
        PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
        rowV.addElement(Integer.toString(ageCalc.getAge()));

        pd.set_HEADER(headerV);
        pd.addRow(rowV);
        pd.first();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException ignore) {
        }
      }
    }

    studentUtility su = new studentUtility();
    su.setPamsData(pd);
    return (pd.getRowCount() > 0 ? su.getStudentRecord()
        : new studentRecord());
  }

  private static void bindValues(PreparedStatement pstmt, Object[] values)
      throws SQLException {
    for (int i = 0; i < values.length; i++) {
      pstmt.setString(i + 1, String.valueOf(values[i]));
    }
  }

  private void purgeDuplicateGrade(int recnum) {

    PreparedStatement pstmt = null;

    try {
      pstmt =
          this.pcldLink.prepareStatement("DELETE FROM GRADES WHERE "
              + "RECNUM = " + recnum, false);
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
      }
    }

  }

  private void _allGradesForGradeBook() {
    PamsData pd = new PamsData();

    /*
     * Get all records from the grades table where the GRSECTION field is
     * either not in, or in, the resource table. The resource table has a
     * resemester flag for each possible semester, so only the resource
     * records for the terms in which the course is taken are included.
     */
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    dataV = new Vector(1, 1);
    String queryStr =
        "select * from grades " + "where grdistrict = ? "
            + "and grschyear = ? "
            + "and grsidno = ? " + "and grcorlocal = ? "
            + " AND grrectype = ? AND grrecperiod = ? "
            + "AND grgpny = ? "
            + "and (" + "grsection not in "
            + "(select resection from resource " + "where redistrict = ? "
            + "and reschool = ? "
            + "and reyear = ? " + "and recourse = ?) " + "OR "
            + "grsection in "
            + "(select resection from resource "
            + "where redistrict = ? "
            + "and reschool = ? " + "and reyear = ? "
            + "and " + "recourse = ?";
    Object[] queryValues = new Object[] {this._district(), this._year(),
        this._sidno(), this._courseName(), this._rectype(),
        this._recperiod(), this._recgpny(), this._district(), this._school(),
        this._year(), this._courseName(), this._district(), this._school(),
        this._year(), this._courseName()};

    if (this._resourceSemester(1))
      queryStr += " and resemester = 'Y'";
    if (this._resourceSemester(2))
      queryStr += " and resemester2 = 'Y'";
    if (this._resourceSemester(3))
      queryStr += " and resemester3 = 'Y'";
    if (this._resourceSemester(4))
      queryStr += " and resemester4 = 'Y'";
    queryStr += "))";

    try {
      pstmt = this.pcldLink.prepareStatement(queryStr, false);
      bindValues(pstmt, queryValues);
      rs = pstmt.executeQuery();
      try {
        while (rs.next()) {
          Vector rowV = new Vector(1, 1);
          Vector headerV = new Vector(1, 1);
          for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
            headerV.addElement(rs.getMetaData().getColumnName(a));
            if (rs.getMetaData().getColumnName(a).equalsIgnoreCase("grtotgp")) {
              double value = rs.getDouble(a);
              rowV.addElement(this.getGradeManager().getDisplayGrade(value));
            } else
              rowV.addElement(rs.getString(a));
          }
          pd.set_HEADER(headerV);
          pd.addRow(rowV);
          pd.first();
        }
      } catch (Exception e) {
        e.getStackTrace();
      }

      gradeUtility gu = new gradeUtility();

      if (pd.getRowCount() > 1) {
        // Keep the first record and delete the duplicates
        gu.setPamsData(pd);
        gradeRecord grade = gu.getGradeRecord();
        this.updateAverage(grade);
        dataV.addElement(grade);

        gradeRecord[] records = gu.getGradeRecordArray();
        for(int i = 1; i < records.length; ++i){
          String sql = "DELETE FROM GRADES WHERE RECNUM = '" + records[i].getRecnum() + "'";
          this.pcldLink.executeUpdate(sql, false);
        }
      } else if (pd.getRowCount() > 0) {
        gu.setPamsData(pd);
        dataV.addElement(gu.getGradeRecord());
      } else {
        dataV.addElement(this.createEmptyGradeRecord());
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
      }
    }
  }

  private void updateAverage(gradeRecord grade) {
    try{
      String finalValue =
          this.getGradeManager().getMarkingPeriodAverage(grade.getSidno(),
              this._term(), "", "", "", 
              grade.getAdjustedValue(), grade.getCreateId(), new Vector(), false);
      if (!grade.getAdjustedValue().equals(finalValue)) {
        grade.setAdjustedValue(finalValue);
        grade.setTeacherName(this.getGradeManager().getTeacherName());
        grade.setTeacherId(this.getGradeManager().getTeacherID());
        grade.setClassRoom(this.getGradeManager().getRoomNumber());
        grade.setClassPeriod(this.getGradeManager().getClassPeriod());
        this.params.put("year",this._year());
        this.params.put("district", this._district());
        this.params.put("school", this._school());
        this.params.put("section", this.getGradeManager().getSection());
        this.params.put("GradeDecimalFormat", this.getGradeManager().getGradeDecimalFormat());
        this.params.put("isPostWeighted", this.getGradeManager().isPostWeighted());
        this.getGradeManager().commitGradeRecord(this.pcldLink.getConnection(),this.params, this.sa, grade);
      }
    }catch(NullPointerException npe){
      System.out.println("grAllStudentGrades.updateAverage() is null");
    }
  }

  private void _allGradesForSingleSection() {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    PamsData sections = new PamsData();
    sections.set_HEADER(new Vector(Arrays.asList(new String[] {"district",
        "school", "year", "section", "sidno", "course", "period", "term",
        "cotype", "cnname", "cocorcode"})));
    String queryStr =
        "select distinct grdistrict,grschool,grschyear,grsection,"
            + "grsidno,grcorlocal from grades where "
            + "(grdistrict = ? and "
            + "grschyear = ? and grsidno = ? and grcorlocal = ? "
            + "and grsection not in (select resection from "
            + "resource where redistrict = ? "
            + "and reschool = ? and reyear = ? and recourse = ?)) "
            + "OR (grdistrict = ? " 
            + "and grschyear = ? and grsidno = ? and grcorlocal = ? "
            + "and grsection in " + "(select resection from resource "
            + "where redistrict = ? "
            + "and reyear = ? and " + "recourse = ?";
    Object[] queryValues = new Object[] {this._district(), this._year(),
        this._sidno(), this._courseName(), this._district(), this._school(),
        this._year(), this._courseName(), this._district(), this._year(),
        this._sidno(), this._courseName(), this._district(), this._year(),
        this._courseName()};

    if (this._resourceSemester(1))
      queryStr += " and resemester = 'Y'";
    if (this._resourceSemester(2))
      queryStr += " and resemester2 = 'Y'";
    if (this._resourceSemester(3))
      queryStr += " and resemester3 = 'Y'";
    if (this._resourceSemester(4))
      queryStr += " and resemester4 = 'Y'";
    queryStr += "))";
    try {
      pstmt = this.pcldLink.prepareStatement(queryStr, false);
      bindValues(pstmt, queryValues);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        Vector data = new Vector();
        // District
        data.addElement(rs.getString("GRDISTRICT") != null ? rs.getString(
            "GRDISTRICT").trim() : "");
        // School
        data.addElement(rs.getString("GRSCHOOL") != null ? rs.getString(
        		"GRSCHOOL").trim() : "");
        // Year
        data.addElement(rs.getString("GRSCHYEAR") != null ? rs.getString(
            "GRSCHYEAR").trim() : "");
        // Section
        data.addElement(rs.getString("GRSECTION") != null ? rs.getString(
        		"GRSECTION").trim() : "");
        // SIDNO
        data.addElement(rs.getString("GRSIDNO") != null ? rs
            .getString("GRSIDNO").trim() : "");
        // Course
        data.addElement(rs.getString("GRCORLOCAL") != null ? rs.getString(
            "GRCORLOCAL").trim() : "");
        // period
        data.addElement("");
        // term
        data.addElement("");
        // cotype
        data.addElement("");
        // cnname
        data.addElement("");
        // cocorcode
        data.addElement("");
        sections.get_ROWS().addElement(data);
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      }

      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
      }
    }

    this.createSectionGradeRecords(sections);
  }

  /**
   * Helper method which provides the addition to the sql statement that
   * accepts only sections offered in semester 1 or semester 2.
   */
  private String _eightWeekAddon() {
    String tmpS =
        "and grsection in (select distinct resection from resource where "
            + "reyear = '" + this._year() + "' and redistrict = '"
            + this._district() + "' and (reschool = grschool or revocschool = "
            + "grschool) and (resemester = 'Y' or resemester2 = 'Y')) ";
    return tmpS;
  }

}
