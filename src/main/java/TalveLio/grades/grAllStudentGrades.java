/*
 * Gathers one student's grades and shapes them for one of five uses: the master post-grades list,
 * posting by student, the grade editor, the printed report card or the grade book. Each
 * constructor loads or receives the student record, stores the option map and report type, and
 * then calls a query method that collects the student's sections from GRADES joined with RESOURCE,
 * COURSES, COURSENAME and SCHEDPRD. The section rows go to createSectionGradeRecords, which wraps
 * each row in a grStudentSectionGrades and then calls the builder for the report type to fill
 * dataV. A lazily created GradeManager, shared with every section bean, supplies schedule types,
 * display flags and section details, while params supplies the report options. Callers read the
 * result with getDataVector; getImportedGrades and getCourseAttendance are separate lookups that
 * do not touch dataV.
 */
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
import TalveLio.misc.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.math.BigDecimal;
import java.math.RoundingMode;
import TalveLio.misc.isInCodeStore;
import java.io.InputStream;
import java.util.StringTokenizer;
import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

/**
 * Loads a student's grades for posting, editing, report cards and the grade
 * book.
 */
public class grAllStudentGrades {

  /**
   * These values double as the report field's meaning. createSectionGradeRecords and _orderBy
   * compare report with the raw numbers 0 to 3 rather than these names, so changing a value here
   * would send a report to a different data builder and a different sort order.
   */
  public static final int PostGradesMaster = 0;
  public static final int PostGradesByStudent = 1;
  public static final int GradesEditor = 2;
  public static final int ReportCard = 3;
  public static final int GradeBook = 4;

    // private variables
    // report: 0 = PGM, 1 = PGBS, 2 = editor, 3 = report card
    private int report                      = 0;
  /**
   * Built in every constructor from the caller's connection. All queries, updates and prepared
   * statements in this class go through it, and Manager() takes its connection from here, so it
   * must be set before the first Manager() call.
   */
  private PCLDataLink pcldLink = null;

  // REPORT CARD DATA VECTOR
  // ***********************
  private studentRecord  student    = null;          // Student Record
  /**
   * Replaced by createSectionGradeRecords with one grStudentSectionGrades object per section row.
   * The set...DataVector builders walk it, and each of them declares a local variable with the
   * same name for the bean's own grade table.
   */
  private PamsData       sectionGrades  = null;          // Section Grades PD
  /**
   * Stays null until Manager() first runs and is then reused for the life of the object. Calls
   * such as setSection and setSectionByGrade change its current section, so later reads of
   * teacher, period, course or comments reflect whichever section was set last.
   */
  private GradeManager gradeManager = null;
  /**
   * One 81-slot Vector per report-card line, rebuilt from scratch on every call to
   * setReportCardDataVector.
   */
  private Vector         dataV             = new Vector(1,1);

  /**
   * The caller's option map, held by reference. The many small getters near the end of the class
   * read it, and updateAverage writes year, district, school, section and format keys into it, so
   * the caller's map sees those puts.
   */
  private HashMap params;

  /**
   * Used only by _promotedLine, which reads the promotion code list named by the promoType option
   * through getVector.
   */
  private manReader manualLoader = new manReader();

  private StringBuffer   subjectBuffer     = new StringBuffer(""); // Report Card Section Table Elements
  /**
   * The four buffers grow in step: setComment adds one line to each for every matched comment
   * code, plus pad lines for long comments, so line n of each buffer refers to the same comment.
   * setReportCardDataVector resets all four at the start of each build.
   */
  private StringBuffer assessmentBuffer = new StringBuffer("");
  private StringBuffer commentBuffer = new StringBuffer("");
  private StringBuffer checkMinusBuffer = new StringBuffer("");
  /**
   * Comment code table read by setComment. setReportCardDataVector fills it from getComments when
   * comments are shown and otherwise sets an empty PamsData, so setComment finds no match and adds
   * nothing.
   */
  private PamsData commPD;

    private secAdd sa = null;

  private String userLang = "en";

  /**
   * Calls the necessary methods to generate the requested report.
   *
   * @param report_type
   *          the type of report to run
   */
  public grAllStudentGrades(Connection conn, secAdd sa,
      studentRecord student, int report_type, HashMap parameters) {

    // Setup order matters here: pcldLink, student and params must all be set before the switch,
    // because Manager() reads params and, without a supplied manager, builds one from this
    // connection and the student's district, school and year.
    this.pcldLink = new PCLDataLink(conn);
    this.student = student;
    report = report_type;
    this.params = parameters;
    this.sa = sa;

    // isThai reads the country entry from params, which was stored just above, so this call
    // depends on that assignment coming first.
    this.student.setUseFirst(this.isThai());

    // The case labels are the public report constants. report is kept in a field because
    // createSectionGradeRecords and _orderBy read it again later to pick the data builder and the
    // ORDER BY clause.
    switch (this.report) {
      case PostGradesMaster: {
        this._allGradesForSingleSection();
        break;
      }
      case PostGradesByStudent: {
        // The schedule type is asked of the manager for the student's grade and passed down.
        // _allGradesForAllSections and _allGradesForReportCard use it to decide whether sections
        // are split into fall, spring and all-year rows.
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
        // The grade book path takes no schedule type. It selects grades by the course from the
        // manager and the record type, period and GPNY from the term option.
        this._allGradesForGradeBook();
        break;
      }
      // An unknown type only prints a message, so dataV stays the empty vector it was initialised
      // with and getDataVector returns no rows.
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
    // Dispatches on the argument rather than the stored report field. The data builder chosen
    // later in createSectionGradeRecords, and the sort order in _orderBy, still follow the field,
    // so the argument and the field pick the same builder only when they hold the same type.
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

    // The student is reloaded from STU0001 by the passed record's recnum rather than used as
    // given. A recnum that matches no row yields a blank studentRecord from getStudentRecord,
    // never null.
    this.pcldLink = new PCLDataLink(conn);
    this.sa = sa;
    this.student = this.getStudentRecord(this.pcldLink,
        "SELECT * FROM STU0001 WHERE RECNUM = " + student.getRecnum());
    report = report_type;
    this.params = parameters;

    // params was assigned just above, which isThai needs in order to read the country entry.
    this.student.setUseFirst(this.isThai());

    // The schedule type comes from the passed record's getGrade, while the other constructors ask
    // with getStgrade of the record held in the student field.
    String schedType = this.Manager().getScheduleType(student.getGrade());

    // This switch has no GradeBook case, so that type reaches the default branch and only prints a
    // message.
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
    // The connection wrapper and the remaining field are set before getStudentRecord runs, since
    // that lookup executes through pcldLink.
    this.pcldLink = new PCLDataLink(conn);
    this.sa = sa;
    // A missing recnum becomes "0" and a missing year becomes "", so without a year the per-year
    // lookup below is skipped and the record found by recnum is kept.
    String recnum = param.get("recnum") != null ? param.get("recnum").toString() : "0";
    String year = param.get("year") != null ? param.get("year").toString() : "";
    // Only a plain number is put into the query
    if (!recnum.trim().matches("-?\\d+")) {
      recnum = "0";
    }
    // A recnum of "0", whether defaulted or rejected by the digit check, simply looks for that
    // record number; no match gives a blank studentRecord rather than null.
    this.student = this.getStudentRecord(this.pcldLink, "SELECT * FROM STU0001 WHERE RECNUM = " +
        recnum.trim());
    // Look up the student's record for the requested year
    if(!year.isEmpty()){
      // District, sidno and lcode are read from the first record before it may be replaced,
      // because the per-year query binds district and sidno, and lcode is restored onto the
      // replacement.
      String dist = student.getStdistrict();
      String sid = student.getStsidno();
      String lcode = student.getStlcode();
      // The three values are bound in placeholder order: district, year, sidno. The ORDER BY puts
      // the most recent entry and leave dates first, and getStudentRecord keeps only that first
      // row.
      studentRecord studentRec = getStudentRecord(this.pcldLink, "SELECT * FROM STU0001 " +
          "WHERE STDISTRICT = ? AND STYEAR = ? AND STSIDNO = ? ORDER BY STEDATE DESC, STLDATE DESC",
          new Object[] {dist, year, sid});

      // If the year passed in has a valid record for this student, use it
      if(studentRec.getStsidno().equals(sid)){
        // The per-year record is used only when its sidno equals the one searched for, which a
        // missing row cannot satisfy.
        this.student = studentRec;
        // The lcode from the first record is copied across because SCHOOL_CRITERIA in the section
        // queries is built only when the student's lcode is not empty.
        this.student.setStlcode(lcode);
      } else	// This is not a valid year for this student, so should not have grades to retrieve
      {
        // When no record exists for the year, the original record is kept with its year replaced,
        // so the section queries search that year for this student's grades.
        this.student.setStyear(year);
      }
    }
    // This constructor always produces the report card. Because report is set to ReportCard here,
    // only that case of the switch below can run.
    report = ReportCard;
    this.params = param;

    this.student.setUseFirst(this.isThai());

    String schedType = this.Manager().getScheduleType(student.getStgrade());
    boolean run = true;
    // A missing "run" entry returns null, and unboxing null throws; the empty catch swallows that,
    // leaving run true. Only an explicit Boolean false skips the build, leaving a configured
    // object for a later runReport call.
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
    // The returned label is used only as the class name in the miscLogFile calls of
    // getImportedGrades.
    return "grStudentTestScores";
  }

  public studentRecord getStudentRecord() {
    return this.student;
  }

  /**
   * Runs a plain SQL string and converts its first row into a studentRecord through
   * studentUtility. Each column becomes a header and value pair, and an extra "stage" column holds
   * the age that PCLAgeCalc computes from stbirthdate. Any exception is printed and, like an empty
   * result, gives a new blank studentRecord, so callers never receive null.
   */
  private static studentRecord getStudentRecord(PCLDataLink dLink, String qString) {
    PamsData pd = new PamsData();
    try {
      ResultSet rs = dLink.executeQuery(qString, false);

      // Only the first row is read; any further rows are ignored. rs.first() moves the cursor
      // directly to that row.
      if (rs.first()) {
        Vector rowV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
          headerV.addElement(rs.getMetaData().getColumnName(a));
          rowV.addElement(rs.getString(a));
        }
        // The birth date is read by column name, so the query must return stbirthdate; the SELECT
        // * against STU0001 used by the constructors does.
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

  /**
   * Same row-to-record conversion as the plain-SQL version, but the values are bound through
   * bindValues and the statement is closed in finally. It advances with rs.next() instead of
   * rs.first(), so it reads the first row without moving the cursor backwards.
   */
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

  /**
   * Binds each value through String.valueOf at 1-based positions, so values must be in placeholder
   * order. A null element is sent as the four-character text "null", because that is what
   * String.valueOf returns for a null object.
   */
  private static void bindValues(PreparedStatement pstmt, Object[] values)
      throws SQLException {
    for (int i = 0; i < values.length; i++) {
      pstmt.setString(i + 1, String.valueOf(values[i]));
    }
  }

  /**
   * Deletes one GRADES row by its record number. setPGMDataVector calls it when two records
   * compete for the same column, and the deletion takes effect immediately. Errors are printed and
   * the statement is always closed.
   */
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

  /**
   * Loads the GRADES rows for one student, course and term, with type, period and GPNY taken from
   * the term option, and leaves exactly one gradeRecord in dataV. Several matches keep the first,
   * refresh its average through updateAverage and delete the others; a single match is used as it
   * is; no match gives an empty record built from the student and the manager.
   */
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
    // dataV is replaced rather than appended to, so every run yields a fresh vector with one
    // element.
    dataV = new Vector(1, 1);
    // The query accepts sections that are either absent from RESOURCE for this school and course,
    // or present there with the semester flags chosen below.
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
    // Fifteen values in placeholder order: seven for the grades filters, four for the "not in"
    // subquery and four for the "in" subquery. The semester conditions appended below are literals
    // and add no placeholders.
    Object[] queryValues = new Object[] {this._district(), this._year(),
        this._sidno(), this._courseName(), this._rectype(),
        this._recperiod(), this._recgpny(), this._district(), this._school(),
        this._year(), this._courseName(), this._district(), this._school(),
        this._year(), this._courseName()};

    // The string is still open inside the "in" subquery at this point, so the semester conditions
    // restrict only that subquery, one condition per semester the manager marks with "Y".
    if (this._resourceSemester(1))
      queryStr += " and resemester = 'Y'";
    if (this._resourceSemester(2))
      queryStr += " and resemester2 = 'Y'";
    if (this._resourceSemester(3))
      queryStr += " and resemester3 = 'Y'";
    if (this._resourceSemester(4))
      queryStr += " and resemester4 = 'Y'";
    // The two closing parentheses end the "in" subquery and then the OR group around both
    // subqueries.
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
            // The grtotgp column is stored as the manager's display form of the numeric value,
            // while every other column keeps its raw string.
            if (rs.getMetaData().getColumnName(a).equalsIgnoreCase("grtotgp")) {
              double value = rs.getDouble(a);
              rowV.addElement(this.getGradeManager().getDisplayGrade(value));
            } else
              rowV.addElement(rs.getString(a));
          }
          // The header is set again for every row to the same column list, and pd.first()
          // repositions the cursor after each add.
          pd.set_HEADER(headerV);
          pd.addRow(rowV);
          pd.first();
        }
      } catch (Exception e) {
        // Errors while reading rows are swallowed here, so the row-count checks below run on
        // whatever rows were collected before the failure.
        e.getStackTrace();
      }

      gradeUtility gu = new gradeUtility();

      if (pd.getRowCount() > 1) {
        // Keep the first record and delete the duplicates
        gu.setPamsData(pd);
        gradeRecord grade = gu.getGradeRecord();
        this.updateAverage(grade);
        dataV.addElement(grade);

        // Index 0 of the array is the record already kept, so deletion starts at 1. Each DELETE
        // puts the recnum inside quotes as a string literal.
        gradeRecord[] records = gu.getGradeRecordArray();
        for(int i = 1; i < records.length; ++i){
          String sql = "DELETE FROM GRADES WHERE RECNUM = '" + records[i].getRecnum() + "'";
          this.pcldLink.executeUpdate(sql, false);
        }
      } else if (pd.getRowCount() > 0) {
        // A single match is added without updateAverage, so its stored average is left as it is.
        gu.setPamsData(pd);
        dataV.addElement(gu.getGradeRecord());
      } else {
        // With no matching row, an empty record carries the student details, the manager's
        // section, teacher and course, and the term's type, period and GPNY, so the grade book
        // still has a cell to show.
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

  /**
   * Recomputes the marking-period average for the record and, only when the result differs from
   * the stored adjusted value, copies the manager's teacher, room, period and section onto the
   * record and commits it through the manager. Before committing it writes year, district, school,
   * section, grade format and weighting into params, which the commit reads.
   */
  private void updateAverage(gradeRecord grade) {
    try{
      // The term option is passed as the period, the three empty strings and the empty Vector are
      // passed as given, and the record's own adjusted value and creator id complete the call.
      String finalValue =
          this.getGradeManager().getMarkingPeriodAverage(grade.getSidno(),
              this._term(), "", "", "", 
              grade.getAdjustedValue(), grade.getCreateId(), new Vector(), false);
      // An unchanged average is not written back, so the database is touched only when the value
      // actually moves.
      if (!grade.getAdjustedValue().equals(finalValue)) {
        grade.setAdjustedValue(finalValue);
        grade.setTeacherName(this.getGradeManager().getTeacherName());
        grade.setTeacherId(this.getGradeManager().getTeacherID());
        grade.setClassRoom(this.getGradeManager().getRoomNumber());
        grade.setClassPeriod(this.getGradeManager().getClassPeriod());
        // These puts change the caller's map, since params is held by reference.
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

  /**
   * Finds the distinct sections in which the student has grades for the manager's current course
   * and passes them to createSectionGradeRecords with period, term and course-type columns left
   * empty. A section qualifies when it is absent from RESOURCE for the student's school and
   * course, or when RESOURCE lists it for the district and year with the enabled semester flags.
   */
  private void _allGradesForSingleSection() {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    PamsData sections = new PamsData();
    // These eleven header names are the keys createSectionGradeRecords reads with getString, so
    // every query method must use the same names in the same order.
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
    // Fifteen values in placeholder order. The "in" subquery binds district, year and course but
    // not school, so it takes three values where the "not in" subquery takes four.
    Object[] queryValues = new Object[] {this._district(), this._year(),
        this._sidno(), this._courseName(), this._district(), this._school(),
        this._year(), this._courseName(), this._district(), this._year(),
        this._sidno(), this._courseName(), this._district(), this._year(),
        this._courseName()};

    // As in the grade book query, these conditions fall inside the still-open "in" subquery and
    // restrict only the listed-in-RESOURCE branch.
    if (this._resourceSemester(1))
      queryStr += " and resemester = 'Y'";
    if (this._resourceSemester(2))
      queryStr += " and resemester2 = 'Y'";
    if (this._resourceSemester(3))
      queryStr += " and resemester3 = 'Y'";
    if (this._resourceSemester(4))
      queryStr += " and resemester4 = 'Y'";
    // Closes the "in" subquery and then the second parenthesised OR branch.
    queryStr += "))";
    try {
      pstmt = this.pcldLink.prepareStatement(queryStr, false);
      bindValues(pstmt, queryValues);
      rs = pstmt.executeQuery();
      // Null columns become "" and values are trimmed, so later equals checks compare clean text.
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
        // Rows are added straight to the row vector without addRow; each must carry the eleven
        // values in header order.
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

    // Runs even when the query failed; sections is then empty and createSectionGradeRecords still
    // calls the builder for the report type.
    this.createSectionGradeRecords(sections);
  }

  /**
   * Helper method which provides the addition to the sql statement that
   * accepts only sections offered in semester 1 or semester 2.
   */
  private String _eightWeekAddon() {
    // Year and district are written into the SQL text as quoted literals rather than bound, so
    // this fragment adds no placeholders and the callers' parameter lists need no entries for it.
    // grschool refers to the outer grades row, tying the subquery to each row's school.
    String tmpS =
        "and grsection in (select distinct resection from resource where "
            + "reyear = '" + this._year() + "' and redistrict = '"
            + this._district() + "' and (reschool = grschool or revocschool = "
            + "grschool) and (resemester = 'Y' or resemester2 = 'Y')) ";
    return tmpS;
  }


	/**
	 * Binds every value as a string at 1-based positions, so the list order must match the order
	 * of the ? marks in the statement.
	 */
	private static void _bindParams(PreparedStatement pstmt, List<String> values) throws SQLException {
		// Nothing is checked against the statement's placeholder count; a list that is too short
		// leaves the remaining markers unbound.
		for(int i = 0; i < values.size(); i++) {
			pstmt.setString(i + 1, values.get(i));
		}
	}

	// Builds the report-card section list for the student by running several queries,
	// collects the course rows into a PamsData table and creates the section grade records.
	private void _allGradesForReportCard(String schedType) {
		// The header is set further down, before any row is added.
		PamsData sections = new PamsData();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String queryStr = "";
		
		// Four OR'ed tests with six placeholders. They are added only when the student has a
		// non-empty stlcode; otherwise both this clause and schoolParams stay empty.
		String SCHOOL_CRITERIA = (student.getStlcode().equals("") ? "" : "((grschool = ? OR grschool = ?) OR (reschool = ? AND revocschool != ?) OR (reschool = ? AND revocschool != ?)) and ");
		// The order must follow the placeholders in SCHOOL_CRITERIA: grschool against _school()
		// then the sis school; reschool/revocschool against _school() twice; then against the sis
		// school twice.
		List<String> schoolParams = new ArrayList<String>();
		if(!student.getStlcode().equals("")) {
			// _sisschool already falls back to the plain school code when the SIS school is empty,
			// so this value is never empty when the school is set.
			String sisSchool = String.valueOf(_sisschool());
			schoolParams.add(_school());
			schoolParams.add(sisSchool);
			schoolParams.add(_school());
			schoolParams.add(_school());
			schoolParams.add(sisSchool);
			schoolParams.add(sisSchool);
		}
		
		// The extra conditions apply only to 8 and 4 schedules. They are appended after the sidno
		// condition in the main query only.
		String addOnQuery = (schedType.equals("8") || schedType.equals("4") ? _eightWeekAddon() : "");
		// Two map and vector pairs hold the merged rows: courses for first-term and single-pattern
		// rows, courses4Sem for second-term and all-year rows. A map finds an existing row by its
		// course|terms key, and the matching vector keeps the keys in first-seen order.
		HashMap courses = new HashMap(), courses4Sem = new HashMap();
		Vector coursesV = new Vector(), courses4SemV = new Vector();
		sections.set_HEADER(new Vector(Arrays.asList("district","school","year","section","sidno","course","period","term","cotype","cnname","cocorcode")));
		
		// hide imported grade records when requested
		boolean hideImported = false;
		// Only the exact lowercase string "true" turns the filter on.
		if(StringUtil.scrub((String)params.get("hideImported")).equals("true")){
			hideImported = true;
		}
		
		try {
			// The order must follow the placeholders as they appear in the SQL: cnlang in the
			// COURSENAME join comes first, then district, the school criteria, scschool
			// (active-only query only), year and sidno.
			List<String> queryParams = new ArrayList<String>();
			// The language is always the first value because the cnlang placeholder sits in the
			// COURSENAME join, ahead of the WHERE clause.
			queryParams.add(String.valueOf(userLang()));
			queryParams.add(_district());
			queryParams.addAll(schoolParams);
			// scschool = ? appears only in the active-only SQL, so its value is inserted only
			// then, directly after the school criteria values.
			if(showActiveCoursesOnly()) {
				queryParams.add(_school());
			}
			queryParams.add(_year());
			queryParams.add(_sidno());
			if(showActiveCoursesOnly()) {
				// Active-only mode joins SCHEDPRD, keeping grades only for courses the student is
				// still scheduled into with a non-blank section in that school and year.
				queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, grrectype, grrecperiod, " + 
				"case when resemester is null or resemester = '' then 'N' else resemester end || " + 
				"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " + 
				"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
				"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms" +
				", cotype, cnname, cocorcode, cogroup " + 
				" from schedprd, grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " + 
				"grcorlocal = recourse and resection = grsection " + 
				", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " + 
				"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " + 
				"where grdistrict = ? and grdistrict = scdistrict and " + SCHOOL_CRITERIA +
				"scschool = ? and grschyear = ? and grschyear = scyear " +
				"and grsidno = ? and grsidno = scsidno and grcorlocal = sccor and (scsec is not null and scsec != '') " + addOnQuery +
				" and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
			} else {
				// Without active-only, any grade row for the student, district and year qualifies,
				// whatever the current schedule.
				queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, grrectype, grrecperiod, " +
				"case when resemester is null or resemester = '' then 'N' else resemester end || " +
				"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
				"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
				"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " +
				", cotype, cnname, cocorcode, cogroup " + 
				" from grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " +
				"grcorlocal = recourse and resection = grsection " +
				", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " +
				"where grdistrict = ? and " + SCHOOL_CRITERIA +
				"grschyear = ? and grsidno = ? " + addOnQuery + " and recourse = cocorlocal " +
				"and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
			}
			
			// Imported rows are dropped when grisimport is set; a null flag counts as not imported
			// and the row stays.
			if(hideImported){
				queryStr += "and (grisimport is null or grisimport = false) ";
			}
			
			// _orderBy must be appended last, so every optional condition has to be added to
			// queryStr before this point.
			queryStr += _orderBy();
			
			// The full SQL text is printed to standard output before it runs.
			System.out.println(queryStr);
			pstmt = pcldLink.prepareStatement(queryStr, false);
			_bindParams(pstmt, queryParams);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				// Rows are merged by the key course|terms. The first row builds the record; later
				// rows append their section and school to columns 3 and 1 as comma lists, and only
				// when the value is not already contained in the list.
				String district = "", school = "", year = "", section = "", sidno = "", course = "", period = "", terms = "", cotype="", cnname="", cocorcode="", rectype = "", recperiod = "";
				// data is reassigned below from a map lookup, so this new Vector is used only when
				// no existing record is found.
				Vector data = new Vector();
				district = (rs.getString("GRDISTRICT") != null ? rs.getString("GRDISTRICT").trim() : "");
				school = (rs.getString("GRSCHOOL") != null ? rs.getString("GRSCHOOL").trim() : "");
				year = (rs.getString("GRSCHYEAR") != null ? rs.getString("GRSCHYEAR").trim() : "");
				section = (rs.getString("GRSECTION") != null ? rs.getString("GRSECTION").trim() : "");
				sidno = (rs.getString("GRSIDNO") != null ? rs.getString("GRSIDNO").trim() : "");
				course = (rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim() : "");
				period = (rs.getString("GRPERIOD") != null ? rs.getString("GRPERIOD").trim() : "");
				// terms joins the four semester flags, with null or empty read as 'N', e.g. "YNNN"
				// or "NYNN". All four missing gives "NNNN", and those rows are skipped below.
				terms = (rs.getString("TERMS") != null ? rs.getString("TERMS").trim() : "");
				cotype = (rs.getString("cotype") != null ? rs.getString("cotype").trim() : "");
				cnname = (rs.getString("cnname") != null ? rs.getString("cnname").trim() : "");
				cocorcode = (rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "");
				rectype = (rs.getString("grrectype") != null ? rs.getString("grrectype").trim() : "");
				recperiod = (rs.getString("grrecperiod") != null ? rs.getString("grrecperiod").trim() : "");
				
				if(terms.equals("NNNN")){
					continue;
				}
				// Thai students merge rows only for schedule types 6 and 2; under any other
				// schedule type this loop adds nothing for a Thai student.
				if(isThai()){
					if(schedType.equals("6")){
						// rectype+recperiod is looked up as a substring of the list, e.g. "P" +
						// "2" gives "P2". Rows that fall in neither period range are dropped. S1
						// appears in both lists, so _recordPeriod() decides where it goes.
						if(_recordPeriod() < 4 && "P1,P2,P3,E1,S1".contains(rectype+recperiod)){
							// The term is rewritten to a fixed label, so every matching row of the
							// course merges into one record.
							terms = "6YNNN";
							// The lookup key uses the rewritten label, so all first-half rows of
							// one course land in the same record.
							data = (Vector)courses.get(course + "|" + terms);
							if(data == null){
								// Element order must match the header set on sections: district,
								// school, year, section, sidno, course, period, term, cotype,
								// cnname, cocorcode. Index 1 is school, 3 is section and 7 is
								// term.
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses.put(course + "|" + terms, data);
								coursesV.addElement(course + "|" + terms);
							}else{
								// The test is a substring check on the comma list, so a section
								// already contained inside a longer listed value is not appended
								// again; schools follow the same rule below.
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}else if(_recordPeriod() > 3 && "P4,P5,P6,E2,S1,S2,F1".contains(rectype+recperiod)){
							// Second-half rows go to courses4Sem with their own fixed label, so
							// they are listed after every first-half row.
							terms = "6NYNN";
							data = (Vector)courses4Sem.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses4Sem.put(course + "|" + terms, data);
								courses4SemV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}
					}else if(schedType.equals("2")){
						// For schedule type 2 only the exact flag strings YNNN and NYNN are kept;
						// a course flagged for any other pattern produces no row for a Thai
						// student.
						if(terms.equals("YNNN")){
							data = (Vector)courses.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses.put(course + "|" + terms, data);
								coursesV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}else if(terms.equals("NYNN")){
							// Second-semester courses go to courses4Sem, placing them after all
							// first-semester courses in the output.
							data = (Vector)courses4Sem.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses4Sem.put(course + "|" + terms, data);
								courses4SemV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}
					}
				}else if((schedType.equals("8") || schedType.equals("4")) && terms.equals("YYYY")) {
					// Outside Thai mode, a course flagged for all four semesters under schedule 8
					// or 4 becomes an all-year record in courses4Sem, listed after the term rows.
					data = (Vector)courses4Sem.get(course + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						data.addElement("ALL YEAR CURRICULUM");
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses4Sem.put(course + "|" + terms, data);
						courses4SemV.addElement(course + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				} else {
					// Every other non-Thai row is keyed by course and its raw flags, so one course
					// offered under two different semester patterns yields two separate records.
					data = (Vector)courses.get(course + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						// The term label is set only for 8 and 4 schedules and is empty otherwise.
						data.addElement((schedType.equals("8") || schedType.equals("4") ? "FALL TERM CURRICULUM" : ""));
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses.put(course + "|" + terms, data);
						coursesV.addElement(course + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				}
			}
			//check for courses that have been offered spring term only
			if(schedType.equals("8") || schedType.equals("4")) {
				// Same order as the main query, plus reyear and redistrict for the "grsection in
				// (select ...)" subquery, which come last.
				List<String> springParams = new ArrayList<String>();
				// The spring pass runs only for 8 and 4 schedules, after the main rows are merged,
				// and reuses the same statement and result variables.
				springParams.add(String.valueOf(userLang()));
				springParams.add(_district());
				springParams.addAll(schoolParams);
				if(showActiveCoursesOnly()) {
					springParams.add(_school());
				}
				springParams.add(_year());
				springParams.add(_sidno());
				springParams.add(_year());
				springParams.add(_district());
				if(showActiveCoursesOnly()) {
					// This SQL selects no grrectype or grrecperiod, and spring rows skip the Thai
					// merge rules; each is keyed only by course, the spring marker and terms.
					queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, " +
					"case when resemester is null or resemester = '' then 'N' else resemester end || " +
					"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
					"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
					"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " +
					", cotype, cnname, cocorcode, cogroup " + 
					" from schedprd, grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " + 
					"grcorlocal = recourse and resection = grsection " + 
					", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " + 
					"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " +
					"where grdistrict = ? and grdistrict = scdistrict and " + SCHOOL_CRITERIA +
					"scschool = ? and grschyear = ? and grschyear = scyear " + 
					"and grsidno = ? and grsidno = scsidno and grcorlocal = sccor " +
					"and grsection in (select distinct resection from resource where reyear = ? " +
					"and redistrict = ? " +
					" and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
				} else {
					// The non-active query opens "grsection in (select" without closing it; the
					// conditions appended after this if/else complete that subquery.
					queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, " + 
					"case when resemester is null or resemester = '' then 'N' else resemester end || " +
					"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
					"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " + 
					"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " + 
					", cotype, cnname, cocorcode, cogroup " + 
					" from grades " + 
					" LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and grcorlocal = recourse " +
					"and resection = grsection " + 
					", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " +
					"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " + 
					"where grdistrict = ? and " + SCHOOL_CRITERIA + "grschyear = ? " +
					"and grsidno = ? and grsection in (select distinct resection from resource where reyear = ? " +
					"and redistrict = ? ";
				}
				// Spring-only means semester 3 or 4 is set while neither semester 1 nor 2 is 'Y'.
				queryStr += "and (reschool = grschool or revocschool = grschool) and (resemester3 = 'Y' or resemester4 = 'Y') ";
				// The second closing parenthesis ends the "grsection in (select" subquery opened
				// in either branch, so the conditions added on this line and the one before belong
				// to that subquery.
				queryStr += "and (resemester != 'Y' AND resemester2 != 'Y'))  and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) " + _orderBy();
				// The parameter list is the spring one, which ends with the subquery's reyear and
				// redistrict values.
				pstmt = pcldLink.prepareStatement(queryStr, false);
				_bindParams(pstmt, springParams);
				rs = pstmt.executeQuery();
				while(rs.next()) {
					String district = "", school = "", year = "", section = "", sidno = "", course = "", period = "", terms = "", cotype="", cnname="", cocorcode="";
					Vector data = new Vector();
					district = (rs.getString("GRDISTRICT") != null ? rs.getString("GRDISTRICT").trim() : "");
					school = (rs.getString("GRSCHOOL") != null ? rs.getString("GRSCHOOL").trim() : "");
					year = (rs.getString("GRSCHYEAR") != null ? rs.getString("GRSCHYEAR").trim() : "");
					section = (rs.getString("GRSECTION") != null ? rs.getString("GRSECTION").trim() : "");
					sidno = (rs.getString("GRSIDNO") != null ? rs.getString("GRSIDNO").trim() : "");
					course = (rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim() : "");
					period = (rs.getString("GRPERIOD") != null ? rs.getString("GRPERIOD").trim() : "");
					terms = (rs.getString("TERMS") != null ? rs.getString("TERMS").trim() : "");
					cotype = (rs.getString("cotype") != null ? rs.getString("cotype").trim() : "");
					cnname = (rs.getString("cnname") != null ? rs.getString("cnname").trim() : "");
					cocorcode = (rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "");
					
					if(terms.equals("NNNN")){
						continue;
					}
					
					// The "(SPRING)" suffix keeps spring-only records apart from records for the
					// same course|terms already in courses.
					data = (Vector)courses.get(course + "(SPRING)" + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						// This condition is always true here, because the spring block runs only
						// for 8 and 4 schedules.
						data.addElement(schedType.equals("8")||schedType.equals("4")?"SPRING TERM CURRICULUM":"");
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses.put(course + "(SPRING)" + "|" + terms, data);
						coursesV.addElement(course + "(SPRING)" + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				}
			}
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
					rs = null;
				} catch(SQLException ignore) {
					rs = null;
				}
			}
			if(pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch(SQLException ignore) {
					pstmt = null;
				}
			}
		}
		// HashMaps do not keep order, so the Vectors of keys fix the output order. courses rows
		// (including spring) come first, then courses4Sem rows, each in query order.
		for(int index = 0; index < coursesV.size(); index++) {
			String tmpS = coursesV.get(index).toString();
			sections.get_ROWS().addElement((Vector)courses.get(tmpS));
		}
		
		// courses4Sem rows are added after every courses row, so second-term and all-year records
		// always follow the first-term and spring ones.
		for(int index = 0; index < courses4SemV.size(); index++) {
			String tmpS = courses4SemV.get(index).toString();
			sections.get_ROWS().addElement((Vector)courses4Sem.get(tmpS));
		}
		
		// For PCC or all-enrollment processing, add scheduled sections that are not yet listed.
		if(ProcessPCCGrades() || ProcessAllGrades()) {
			// The scheduled-section pass has its own try; its failure is printed and does not stop
			// createSectionGradeRecords from running.
			try {
				String SECTION = "", COURSE = "";
				// Only SCHEDPRD sections with a non-blank section code for the student's own
				// school, district and year are considered, sorted by course.
				pstmt = pcldLink.prepareStatement("SELECT DISTINCT sccor, scsec  FROM SCHEDPRD WHERE scdistrict = ? AND scschool = ? " +
						"AND scyear = ? AND scsidno = ? AND (scsec != '' AND scsec is not null) ORDER BY SCCOR", false);
				pstmt.setString(1, _district());
				pstmt.setString(2, _school());
				pstmt.setString(3, _year());
				pstmt.setString(4, _sidno());
				rs = pstmt.executeQuery();
				while(rs.next()) {
					SECTION = (rs.getString("SCSEC") != null ? rs.getString("SCSEC").trim() : "");
					COURSE = (rs.getString("SCCOR") != null ? rs.getString("SCCOR").trim() : "");
					try {
						// When beforeFirst() returns false, the section is added without any scan.
						if(sections.beforeFirst()) {
							// addEm starts true and is cleared by the first row that already
							// covers this scheduled section.
							boolean addEm = true;
							while(sections.next()) {
								Vector tmpV = sections.getRow();
								String d, s,  y, sec, cor;
								d = tmpV.elementAt(0).toString();
								s = tmpV.elementAt(1).toString();
								y = tmpV.elementAt(2).toString();
								sec = tmpV.elementAt(3).toString();
								cor = tmpV.elementAt(5).toString();
								// Merged rows may hold comma lists in the school and section
								// columns; such a list never equals a single section or school, so
								// the scan does not match it.
								if(d.equals(_district()) && (s.equals(_school()) || cor.equals(COURSE)) && y.equals(_year()) && sec.equals(SECTION)) {
									addEm = false;
									break;
								}
							}
							if(addEm) {
								// A section that is blank after trimming is never added.
								if(!SECTION.isEmpty()) {
								// Only the key columns are filled; the other six stay empty so the
								// row keeps the header's 11 columns.
								Vector data = new Vector();
								data.addElement(_district());
								data.addElement(_school());
								data.addElement(_year());
								data.addElement(SECTION);
								data.addElement(_sidno());
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								sections.get_ROWS().addElement(data);
								}
							}
						} else {
							if(!SECTION.isEmpty()) {
							Vector data = new Vector();
							data.addElement(_district());
							data.addElement(_school());
							data.addElement(_year());
							data.addElement(SECTION);
							data.addElement(_sidno());
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							sections.get_ROWS().addElement(data);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch(SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		// Always called, even after a failed query, so the report builder runs on whatever rows
		// were gathered.
		createSectionGradeRecords(sections);
	}

    /**
     * Requires student to be set with a non-null stlcode, since getStlcode() is compared with
     * equals. schedType "8" splits the results into fall and spring term rows.
     */
    private void _allGradesForAllSections(String schedType) {
        // Fills sections for the posting-by-student and editor reports, optionally splitting
        // schedule 8 into fall and spring rows, and for report 1 adds scheduled sections that have
        // no grade rows yet.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String queryStr = null;

        // Contains all the sections a student's enrolled in
        PamsData sections = new PamsData();
        // Rows below are built by position, so each must hold exactly these eleven values in this
        // order. Adding a column means changing every row builder in this method.
        sections.set_HEADER(new Vector(Arrays.asList("district", "school", "year", "section", "sidno", "course", "period", "term", "cotype", "cnname", "cocorcode")));

        // Restrict by school only when the student has an stlcode
        String SCHOOL_CRITERIA = (student.getStlcode().equals("")) ? "" : "((grschool = ? OR grschool = ?) OR (reschool = ? AND revocschool != ?) OR (reschool = ? AND revocschool != ?)) and ";
        // Keeps only imported grades or sections offered in the first two semesters. Adds two
        // placeholders, year then district, bound after sidno.
        String addOnQuery = schedType.equals("8") ? "and (grisimport = true OR grsection in (select distinct resection from resource where reyear = ? and redistrict = ? and (reschool = grschool or revocschool = grschool) and (resemester = 'Y' or resemester2 = 'Y'))) " : "";
        
        // The cnlang placeholder sits in the join, before the WHERE clause, so the language must
        // be bound first.
        queryStr = "select distinct grdistrict,grschyear,grcorlocal,grsection,grsidno , cotype, cnname, cocorcode, cogroup  from grades LEFT OUTER JOIN resource on grdistrict = redistrict and grschyear = reyear and grcorlocal = recourse and resection = grsection "
                + ", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') "
                + "where grdistrict = ? and "
                + SCHOOL_CRITERIA
                + "grschyear = ? and "
                + "grsidno = ? "
                + addOnQuery
                + " and recourseuuid = couuid "
                + _orderBy();

        // Both grade queries share this try; a failure in the first skips the second and goes
        // straight to closing.
        try {
            pstmt = pcldLink.prepareStatement(queryStr, false);
            // idx advances after each bind, so optional groups shift every later position
            // automatically.
            int idx = 1;
            // Binding order must follow placeholder order: language, district, the six school
            // values if present, year, sidno, then the schedType "8" pair.
            pstmt.setString(idx++, userLang());
            pstmt.setString(idx++, _district());
            if (!SCHOOL_CRITERIA.isEmpty()) {
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _sisschool());
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _sisschool());
                pstmt.setString(idx++, _sisschool());
            }
            pstmt.setString(idx++, _year());
            pstmt.setString(idx++, _sidno());
            if (!addOnQuery.isEmpty()) {
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _district());
            }
            rs = pstmt.executeQuery();
            // Each result row becomes one section row; unlike the report card there is no merging
            // by course or term.
            while (rs.next()) {
                Vector data = new Vector();
                // Null columns become "" and values are trimmed, so the equals checks further down
                // compare trimmed text.
                data.addElement(
                        rs.getString("GRDISTRICT") != null ? rs.getString(
                        "GRDISTRICT").trim() : "");
                // School is left empty on grade rows, so the duplicate check in the report 1 pass
                // can only match these rows by course.
                data.addElement("");
                data.addElement(
                        rs.getString("GRSCHYEAR") != null ? rs.getString(
                        "GRSCHYEAR").trim() : "");
                data.addElement(
                        rs.getString("GRSECTION") != null ? rs.getString(
                        "GRSECTION").trim() : "");
                data.addElement(
                        rs.getString("GRSIDNO") != null ? rs.getString(
                        "GRSIDNO").trim() : "");
                data.addElement(
                        rs.getString("GRCORLOCAL") != null ? rs.getString(
                        "GRCORLOCAL").trim() : "");
                // Period stays blank on these rows because this query does not select grperiod.
                data.addElement("");
                // Only schedType "8" labels the term. Other types leave it empty.
                data.addElement(schedType.equals("8") ? "FALL TERM CURRICULUM" : "");
                // Course type, course name and code come from the COURSENAME outer join and the
                // COURSES table, so missing values become empty strings.
                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                data.addElement(cotype);
                data.addElement(cnname);
                data.addElement(cocorcode);

                sections.get_ROWS().addElement(data);
            }
            
            // Second pass for schedType "8": sections offered only in semesters 3 or 4 and in
            // neither of the first two. These are appended after the fall rows and labelled as
            // spring.
            if (schedType.equals("8")) {
                // The spring SQL repeats the first query's joins and school criteria; only the
                // semester subquery differs.
                queryStr = "select distinct grdistrict,grschyear,grcorlocal,grsection,grsidno , cotype, cnname, cocorcode, cogroup  from grades LEFT OUTER JOIN resource on grdistrict = redistrict and grschyear = reyear and grcorlocal = recourse and resection = grsection "
                        + ", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') "
                        + "where grdistrict = ? and "
                        + SCHOOL_CRITERIA
                        + "grschyear = ? and "
                        + "grsidno = ? "
                        + "and grsection "
                        + "in (select distinct resection from resource "
                        + "where reyear = ? and "
                        + "redistrict = ? and "
                        + "(resemester3 = 'Y' or resemester4 = 'Y') "
                        + "and (resemester != 'Y' AND resemester2 != 'Y')) "
                        + " and recourseuuid = couuid "
                        + _orderBy();

                pstmt = pcldLink.prepareStatement(queryStr, false);
                // A new statement has its own placeholders, so numbering restarts at 1.
                idx = 1;
                pstmt.setString(idx++, userLang());
                pstmt.setString(idx++, _district());
                if (!SCHOOL_CRITERIA.isEmpty()) {
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _sisschool());
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _sisschool());
                    pstmt.setString(idx++, _sisschool());
                }
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _sidno());
                // Unlike the first query, the year and district pair is always bound here, because
                // the subquery is always part of this SQL.
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _district());
                rs = pstmt.executeQuery();

                // Spring rows are appended after all fall rows, in this query's own order.
                while (rs.next()) {
                    Vector data = new Vector();
                    data.addElement(
                            rs.getString("GRDISTRICT") != null ? rs.getString(
                            "GRDISTRICT").trim() : "");
                    data.addElement("");
                    data.addElement(
                            rs.getString("GRSCHYEAR") != null ? rs.getString(
                            "GRSCHYEAR").trim() : "");
                    data.addElement(
                            rs.getString("GRSECTION") != null ? rs.getString(
                            "GRSECTION").trim() : "");
                    data.addElement(
                            rs.getString("GRSIDNO") != null ? rs.getString(
                            "GRSIDNO").trim() : "");
                    data.addElement(
                            rs.getString("GRCORLOCAL") != null ? rs.getString(
                            "GRCORLOCAL").trim() : "");
                    data.addElement("");
                    // Spring rows always carry the spring label, because this block runs only for
                    // schedule 8.
                    data.addElement("SPRING TERM CURRICULUM");
                    String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                    String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                    String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                    data.addElement(cotype);
                    data.addElement(cnname);
                    data.addElement(cocorcode);

                    sections.get_ROWS().addElement(data);
                }               
            }            
        } catch (SQLException sqle) {
            // A failure is printed and the method carries on with the rows collected so far.
            sqle.printStackTrace();
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                    rs = null;
                }
            }
            if (null != pstmt) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException ignore) {
                    pstmt = null;
                }
            }
        }

        // Report 1 also adds sections the student is scheduled into, matching on _school() only
        // and never on sisschool.
        if (this.report == 1) {
            try {
                // Scheduled sections are joined through RESOURCE and SCHEDPRD for the student's
                // district, school and year, with course details taken from COURSES and
                // COURSENAME.
                pstmt = pcldLink.prepareStatement("SELECT DISTINCT recourse, resection, cotype, cnname, cocorcode  FROM RESOURCE, SCHEDPRD, "
                        + "courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700')  "
                        + "WHERE redistrict = ? AND "
                        + "scdistrict = redistrict AND "
                        + "reschool = ? AND "
                        + "scschool = reschool AND "
                        + "reyear = ? AND "
                        + "scyear = reyear AND "
                        + "scsec = resection AND "
                        + "scsidno = ? AND "
                        + "recourseuuid = couuid "
                        + "ORDER BY RECOURSE", false);
                // Five values in placeholder order: language, district, school, year and sidno.
                pstmt.setString(1, userLang());
                pstmt.setString(2, _district());
                pstmt.setString(3, _school());
                pstmt.setString(4, _year());
                pstmt.setString(5, _sidno());

                rs = pstmt.executeQuery();

                // Each scheduled section is checked against every row collected so far, including
                // rows added earlier in this same loop.
                while (rs.next()) {

                    // An empty section is never added, as checked below.
                    String SECTION = rs.getString("resection") != null ? rs.getString("resection").trim() : "";
                    // COURSE is used only in the duplicate test; the added row leaves its course
                    // column empty.
                    String COURSE = rs.getString("recourse") != null ? rs.getString("recourse").trim() : "";
                    try {
                        // When beforeFirst() returns false, the schedule row is added with no
                        // duplicate check.
                        if (sections.beforeFirst()) {
                            // addEm starts true and is cleared by the first matching row.
                            boolean addEm = true;

                            while (sections.next()) {
                                Vector tmpV = sections.getRow();
                                String d = tmpV.elementAt(0).toString();
                                String s = tmpV.elementAt(1).toString();
                                String y = tmpV.elementAt(2).toString();
                                String sec = tmpV.elementAt(3).toString();
                                String cor = tmpV.elementAt(5).toString();

                                // A schedule row counts as already present when district, year and
                                // section match, and either the school or the course matches.
                                if (d.equals(_district()) && ((s.equals(_school())) || (cor.equals(COURSE))) && y.equals(_year()) && sec.equals(SECTION)) {
                                    addEm = false;
                                    break;
                                }
                            }

                            if (addEm && !SECTION.isEmpty()) {
                                Vector data = new Vector();
                                data.addElement(_district());
                                data.addElement(_school());
                                data.addElement(_year());
                                data.addElement(SECTION);
                                data.addElement(_sidno());
                                // Schedule-only rows carry no course, period or term.
                                data.addElement("");
                                data.addElement("");
                                data.addElement("");
                                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                                data.addElement(cotype);
                                data.addElement(cnname);
                                data.addElement(cocorcode);

                                // The added row keeps the eleven-column layout, with course type,
                                // name and code taken from this query.
                                sections.get_ROWS().addElement(data);
                            }
                        } else {
                            if (!SECTION.isEmpty()) {
                                Vector data = new Vector();
                                data.addElement(_district());
                                data.addElement(_school());
                                data.addElement(_year());
                                data.addElement(SECTION);
                                data.addElement(_sidno());
                                data.addElement("");
                                data.addElement("");
                                data.addElement("");
                                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                                data.addElement(cotype);
                                data.addElement(cnname);
                                data.addElement(cocorcode);

                                sections.get_ROWS().addElement(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        // Runs even when the queries above failed, using whatever rows were collected.
        createSectionGradeRecords(sections);
    }

    /**
     * Builds one grStudentSectionGrades per section row, in row order, then fills dataV according
     * to report.
     */
    private void createSectionGradeRecords(PamsData sections) {
        // Go through each section and create a grStudentSectionGrades bean.

        sectionGrades = new PamsData();
        // The single header name is not read back; builders fetch each bean with getObjectRow.
        sectionGrades.set_HEADER(new Vector(Arrays.asList("grStudentSectionGrades")));
        // One try covers both the bean construction and the builder call, so a failure on any
        // section also prevents the builder from running.
        try {
            // With no section rows no beans are made, but the switch below still runs, so each
            // builder sees an empty sectionGrades.
            if (sections.beforeFirst()) {
                while (sections.next()) {
                    // A fresh map for every section keeps one section's values from reaching the
                    // next bean.
                    HashMap parameters = new HashMap();
                    parameters.put("district", sections.getString("district"));
                    parameters.put("school", sections.getString("school"));
                    parameters.put("year", sections.getString("year"));
                    parameters.put("section", sections.getString("section"));
                    parameters.put("sidno", sections.getString("sidno"));
                    parameters.put("course", sections.getString("course"));
                    parameters.put("period", sections.getString("period"));
                    parameters.put("term", sections.getString("term"));
                    // Every section bean receives the same grade manager instance.
                    parameters.put("GradeManager", getGradeManager());
                    parameters.put("cotype", sections.getString("cotype"));
                    parameters.put("cnname", sections.getString("cnname"));
                    parameters.put("cocorcode", sections.getString("cocorcode"));
                    // Country defaults to "" when absent, but params itself must be set. A null
                    // params throws inside this try, so later sections are skipped and no data
                    // vector is built.
                    parameters.put("country", params.get("country") != null?(String)params.get("country"):"");

                    // Every bean receives the same pcldLink, so all section lookups run over the
                    // same connection.
                    grStudentSectionGrades ssg =
                            new grStudentSectionGrades(pcldLink, parameters);
                    sectionGrades.get_ROWS().addElement(ssg);
                }
            }
            // With a constructed sectionGrades, call the appropriate data creation method.
            switch (this.report) {
                // The grade book (4) has no case because _allGradesForGradeBook fills dataV itself
                // and never calls this method.
                case 1:
                    setPGBSDataVector();
                    break;
                case 0:
                    setPGMDataVector();
                    break;
                case 2:
                    setEditorDataVector();
                    break;
                case 3:
                    setReportCardDataVector();
                    break;
                // An unknown report type leaves dataV as it was, which is the initial empty vector
                // unless filled earlier.
                default:
                    System.out.println("grAllStudentGrades() Unknown report type "
                            + "encountered.");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// end createSectionGradeRecords

    /**
     * Returns the field itself, so changes by the caller affect this object's data.
     */
    public Vector getDataVector() {
        return dataV;
    }

  // Fills the report-card data vector for the student, row by row, from the section grade records.
  private void setReportCardDataVector()
  {
    // 81 slots give indexes 0 to 80, and 80 is the last-line flag.
    int vCapacity = 81;
    dataV             = new Vector(1,1);
    subjectBuffer     = new StringBuffer("");
    assessmentBuffer  = new StringBuffer("");
    commentBuffer     = new StringBuffer("");
    checkMinusBuffer  = new StringBuffer("");

    // violation stays "" until a legend flag is raised; from then on it is rebuilt for every
    // course row.
    String violation = "";
    // These legend flags start false for each build and are only ever set to true while rows are
    // produced.
    boolean attendViolation = false;
    boolean districtViolation = false;
    boolean examViolation = false;
    boolean belowGradeLevel = false;
    boolean incompleteGrade = false;
    boolean hasWeighted = false;

    // Each option is read once here and does not change during the build.
    boolean showComments = showComments();
    boolean showPeriod = showPeriod();
    boolean showCABS = showCABS();
    boolean rcFormatRules = getFormatRule();
    // Grade column cIndex maps to slot cIndex + 12, so 18 columns fill slots 12–29.
    int      numCols = 18;
    // The current reporting period drives excludeRecord and checkComments, and comes from the
    // recordPeriod option, defaulting to 1.
    int      recordPeriod = _recordPeriod();
    // The hooray and promotion texts are computed once and copied onto every course row.
    String   hoorayLine  = _hoorayLine();
    String   promotedLine = _promotedLine();
    // The summary supplies slots 51 to 60 on every course row and on the no-grades row.
    Vector atndSumV = _getSummaryAttendance();
    // Comments are fetched only when shown; otherwise commPD is an empty PamsData rather than
    // null.
    commPD = showComments? getComments():new PamsData();
    // Every row uses this one schedule type, except that setReportCardLocation switches to the
    // schedule 8 layout under both terms, and the all-year header forces "8" into slot 10.
    String scheduleType = Manager().getScheduleType(student.getStgrade());

    try
    {
      // total counts section beans, and counter is compared with it so that rows built while
      // handling the last bean are flagged in slot 80.
      int total = sectionGrades.getRowCount();
      int counter = 0;

      // The has-flags make sure each term header, fall, spring or all-year, is inserted at most
      // once per report.
      boolean hasFallTerm = false;
      boolean hasSpringTerm = false;
      boolean hasFourSemesters = false;
      // cotype remembers the course type of the last Thai row so a type heading is added only when
      // the type changes.
      String cotype = "";
      if(sectionGrades.beforeFirst())
      {
        // Beans are visited in the order the query methods produced them, which fixes the order of
        // rows on the card.
        while(sectionGrades.next())
        {
          counter++;
          // Each outer row is one section's grade set for this student; counter counts these
          // against total to detect the final section.
          grStudentSectionGrades ssg = (grStudentSectionGrades)sectionGrades.getObjectRow();
          PamsData sectionGrades = ssg.getSectionGradeRecords();
          if(sectionGrades.beforeFirst())
          {
            while(sectionGrades.next())
            {
              // Each row is a Vector of 81 slots, pre-filled with null because setElementAt only
              // accepts indexes below the current size. Slots: 0 student id, 1–3 school, school
              // name, principal, 4 name, 5–6 address, 7–10 grade year, home teacher, _counsel
              // value, schedule type, 11 course or term label, 12–29 grade columns, 30 teacher,
              // 31–32 credits, 33 absences, 34 on grade scale, 46–50 GPA, fee, hooray, violation
              // and promoted lines, 51–60 attendance summary, 61–64 text buffers, 65–68 display
              // flags, 69 on return address, 72 watermark, 74 on mail permit, 77 phone, 78 staff
              // id, 79 section, 80 last-line flag.
              Vector rowV = new Vector(vCapacity);
              // dataArray holds at most one gradeRecord per report column 0 to 17, filled by
              // setReportCardLocation; a null entry leaves that grade slot null on the row.
              Object[] dataArray = new Object[numCols];
              for (int x=0;x< vCapacity;x++){
                rowV.addElement(null);
              }
              boolean makeRow = false;
              PamsData gradeRecords = ssg.getSectionGradeRecords();
              String period = "";
              String course = "";
              String section = "";
              String teacher = "";
              String staffId = "";

              // Every grade record of the bean is visited, and all surviving records feed one
              // course row for this bean.
              if (gradeRecords.beforeFirst())
              {
                while(gradeRecords.next())
                {
                  // setSectionByGrade points the manager at this record's section, so later reads
                  // of weighting, credits and teacher refer to it.
                  gradeRecord grade = (gradeRecord)gradeRecords.getObjectRow();
                  // setSectionByGrade runs before the exclusion check, so it is called even for
                  // records that are then skipped.
                  setSectionByGrade(grade);
                  // Records are excluded only when format rules apply.
                  if(rcFormatRules && excludeRecord(scheduleType,recordPeriod,grade)){
                    continue;
                  }
                  period = grade.getClassPeriod();
                  course = grade.getCourseName();
                  // A "^" anywhere in the course name raises the below-grade-level legend for the
                  // rest of the report.
                  if(course.indexOf("^")>-1){
                    belowGradeLevel = true;
                  }
                  // Thai report types replace the course text with the Thai course name, but only
                  // when the bean has one.
                  if(RC_TYPE().contains("(Thai") && !ssg.getCnname().isEmpty()){
                    if(RC_TYPE().contains("(Thai BP)")){
                      String trimmedCourse = grade.getCourseName();
                      trimmedCourse = trimmedCourse.replace("1S","").trim();
                      // Course types containing "03" show the Thai course name alone. Other types
                      // prefix it with the course name minus "1S" (BP) or with the course code.
                      course = ssg.getCotype().contains("03")?ssg.getCnname():trimmedCourse + " " + ssg.getCnname();
                    }else{
                      // Outside BP, non-03 types show the course code followed by the Thai name.
                      course = ssg.getCotype().contains("03")?ssg.getCnname():ssg.getCocorcode() + " " + ssg.getCnname();
                    }
                  }else if(!ssg.getCnname().isEmpty() && useLongCourseName()){
                    // For other report types the long name replaces the course text only when the
                    // uselongcoursename option is true.
                    course = ssg.getCnname();
                  }
                  section = grade.getSectionId();
                  staffId = grade.getTeacherId();
                  teacher = grade.getTeacherName().toUpperCase();
                  // Keeps the text before the first space plus one initial and a period, so "ABC
                  // DEF" becomes "ABC D.". A name with no space is kept whole.
                  teacher = teacher.indexOf(" ")>-1?teacher.substring(0,teacher.indexOf(" ")+2)+".":teacher;
                  // When HR_MAP is supplied, the mapped display name for the staff id replaces the
                  // shortened name.
                  teacher = _formatName(staffId,teacher);
                  if(showComments)
                  {
                    // Comments are collected only for records that survive exclusion, and they go
                    // to the shared buffers rather than this row.
                    checkComments(scheduleType, recordPeriod, grade);
                  }
                  // Each surviving record is placed into dataArray by type, period and GPNY.
                  setReportCardLocation(dataArray, scheduleType, grade);
                  // A row is produced only if at least one record survives exclusion. Period,
                  // course, teacher and section hold values from the last surviving record.
                  makeRow = true;
                }
              }
              if(makeRow)
              {
                // Add Special Line if available
                if(scheduleType.equals("8") || scheduleType.equals("4") || isThai())
                {
                  // A term header row is inserted before the first course row of each term, and
                  // only when this section yields a row. The has flags limit each header to one. A
                  // term containing "YNNN" counts as fall just like the named term.
                  if((!hasFallTerm) & (ssg.getTerm().equals("FALL TERM CURRICULUM") || ssg.getTerm().contains("YNNN")))
                  {
                    // Header rows repeat the student, school and address fields of a course row
                    // but carry no grades; slot 11 holds the term title.
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++){
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        // Thai BP ids are stored as a plain integer, which drops leading zeros:
                        // "000123" becomes "123". An id that does not parse stays as given. The
                        // same rule repeats for every row kind below.
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    // getFullName is the default; the Thai EP and BP types build the name from the
                    // title and name parts instead.
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      // BP names prefer each alias part that is non-empty, and the title is joined
                      // to the first name without a space.
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    // The primary address is used when its first line is present; otherwise the
                    // "911" set fills both lines. Line two is city, state, two spaces, zip, and
                    // "-zip4" when zip4 is present.
                    if(!student.getStaddress1().isEmpty())
                    {
                    tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                    tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    // Slots 7 to 9 come straight from params and default to empty strings.
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt(scheduleType,10);
                    // Thai types replace the English term title with a semester label, in English
                    // for EP and in Thai otherwise.
                    String termDescription = "FALL TERM CURRICULUM";
                    if(RC_TYPE().contains("(Thai"))
                    {
                      termDescription = RC_TYPE().contains("(Thai EP)")?"SEMESTER 1":"ภาคเรียนที่   1";
                    }
                    tmpV.setElementAt(termDescription,11);
                    // The header gives the fall average slot 24 an empty string rather than null.
                    tmpV.setElementAt("",24);  // Course Semester Average Col
                    if(Manager().displayCredits())
                    {
                      // Empty strings keep the credit slots (31 pursued, 32 earned) present on
                      // header rows; null marks them absent.
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    // Every kind of row repeats the grade scale starting at slot 34.
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    // Under format rules, row 0 accumulates the display flags. Any flag on here is
                    // set to "true" on the first stored row and never set back to "false". Row 0
                    // therefore shows every grade column that any row shows.
                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      // Display flags are the strings "true" and "false": 65 exams, 66 semesters,
                      // 67 finals, 68 credits.
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    // Slot 80 is "true" only for rows built while handling the final section. The
                    // closing step after the loop clears it on the last stored row.
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    // Set only after the header is stored, so a second fall section adds no second
                    // header.
                    hasFallTerm = true;
                  }
                  else if((!hasSpringTerm) & (ssg.getTerm().equals("SPRING TERM CURRICULUM") || ssg.getTerm().contains("NYNN")))
                  {
                    // Starting the spring block first closes the previous block with a GPA line
                    // built from a copy of its last row. When this is the final section, that
                    // row's last-line flag is cleared first so the copy is not marked final. With
                    // no stored rows, no GPA line is added on the else path.
                    if(counter == total && !dataV.isEmpty())
                    {
                      Vector lastRow = (Vector)dataV.lastElement();
                      lastRow.setElementAt("false",80);
                      // A copy is passed, so changes made to it do not alter the stored row.
                      addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,false);
                    }
                    else if(!dataV.isEmpty())
                    {
                      addGpaLine(new Vector((Vector)dataV.lastElement()),hasSpringTerm,hasFourSemesters,false);
                    }
                    // The spring header is built the same way as the fall header, with its own
                    // title and average slot.
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++)
                    {
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    if(!student.getStaddress1().isEmpty())
                    {
                      tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                      tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt(scheduleType,10);
                    // Thai types again swap in a semester label, here the second semester.
                    String termDescription = "SPRING TERM CURRICULUM";
                    if(RC_TYPE().contains("(Thai"))
                    {
                      termDescription = RC_TYPE().contains("(Thai EP)")?"SEMESTER 2":"ภาคเรียนที่   2";
                    }
                    tmpV.setElementAt(termDescription,11);
                    // The header gives the spring average slot 25 an empty string rather than
                    // null.
                    tmpV.setElementAt("",25);  // Course Semester Average Col
                    if(Manager().displayCredits())
                    {
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    hasSpringTerm = true;
                  }

                  else if((!hasFourSemesters) & ssg.getTerm().equals("ALL YEAR CURRICULUM"))
                  {
                    // The all-year block is closed and opened the same way as the spring block.
                    // Its header always carries schedule type "8" and has no average slot.
                    if(counter == total && !dataV.isEmpty())
                    {
                      Vector lastRow = (Vector)dataV.lastElement();
                      lastRow.setElementAt("false",80);
                      addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,false);
                    }
                    else if(!dataV.isEmpty())
                    {
                      addGpaLine(new Vector((Vector)dataV.lastElement()),hasSpringTerm,hasFourSemesters,false);
                    }
                    // The all-year header has no semester average slot and forces schedule type
                    // "8" into slot 10.
                    Vector tmpV = new Vector(vCapacity);
                    for (int x=0;x< vCapacity;x++)
                    {
                      tmpV.addElement(null);
                    }
                    tmpV.setElementAt(_sidno(),0);
                    if(RC_TYPE().contains("(Thai BP)"))
                    {
                      int sid = 0;
                      try
                      {
                        sid = Integer.parseInt(_sidno());
                        tmpV.setElementAt(String.valueOf(sid),0);
                      }
                      catch(NumberFormatException nfe)
                      {
                      }
                    }
                    tmpV.setElementAt(_school(),1);
                    tmpV.setElementAt(_schoolName(),2);
                    tmpV.setElementAt(_principalName(),3);
                    String fullname = student.getFullName();
                    if(RC_TYPE().contains("(Thai EP)"))
                    {
                      fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                    }
                    else if(RC_TYPE().contains("(Thai BP)"))
                    {
                      String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                      String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                      String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                      fullname = title + fname + " " + lname;
                    }
                    tmpV.setElementAt(fullname,4);
                    if(!student.getStaddress1().isEmpty())
                    {
                      tmpV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                      tmpV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                    }
                    else
                    {
                      tmpV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                      tmpV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                    }
                    tmpV.setElementAt(_gradeYear(),7);
                    tmpV.setElementAt(_homeTeacher(),8);
                    tmpV.setElementAt(_counsel(),9);
                    tmpV.setElementAt("8",10);
                    tmpV.setElementAt("ALL YEAR CURRICULUM",11);
                    if(Manager().displayCredits())
                    {
                      tmpV.setElementAt("",32);
                      tmpV.setElementAt("",31);
                    }
                    else
                    {
                      tmpV.setElementAt(null,31);
                      tmpV.setElementAt(null,32);
                    }
                    if(showCABS)
                    {
                      tmpV.setElementAt("",33);
                    }
                    else
                    {
                      tmpV.setElementAt(null,33);
                    }
                    // The grade scale is copied here as on every other row.
                    String[] scale = _gradeScale();
                    for(int index=0;index < scale.length;index++)
                    {
                      tmpV.setElementAt(scale[index],index+34);
                    }

                    if(rcFormatRules)
                    {
                      int dataSize = dataV.size();
                      if(dataSize > 0)
                      {
                        Vector v = (Vector)dataV.elementAt(0);
                        if(Manager().displayExams())
                        {
                          v.setElementAt("true",65);
                        }
                        if(Manager().displaySemesters())
                        {
                          v.setElementAt("true",66);
                        }
                        if(Manager().displayFinals())
                        {
                          v.setElementAt("true",67);
                        }
                        if(Manager().displayCredits())
                        {
                          v.setElementAt("true",68);
                        }
                        dataV.setElementAt(v,0);
                      }
                      tmpV.setElementAt((Manager().displayExams()?"true":"false"),65);
                      tmpV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                      tmpV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                    }
                    else
                    {
                      tmpV.setElementAt("true",65);
                      tmpV.setElementAt("true",66);
                      tmpV.setElementAt("true",67);
                    }

                    tmpV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                    tmpV.setElementAt((counter == total?"true":"false"),80);
                    dataV.addElement(tmpV);

                    // Once set, every later course row reports schedule type "8" in slot 10.
                    hasFourSemesters = true;
                  }
                }

                try
                {
                  // The course row repeats the identity, school and address fields used on header
                  // rows, so a renderer can read any row on its own.
                  rowV.setElementAt(_sidno(),0);
                  if(RC_TYPE().contains("(Thai BP)"))
                  {
                    int sid = 0;
                    try
                    {
                      sid = Integer.parseInt(_sidno());
                      rowV.setElementAt(String.valueOf(sid),0);
                    }
                    catch(NumberFormatException nfe)
                    {
                    }
                  }
                  rowV.setElementAt(_school(),1);
                  rowV.setElementAt(_schoolName(),2);
                  rowV.setElementAt(_principalName(),3);
                  String fullname = student.getFullName();
                  if(RC_TYPE().contains("(Thai EP)"))
                  {
                    fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
                  }
                  else if(RC_TYPE().contains("(Thai BP)"))
                  {
                    String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
                    String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
                    String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
                    fullname = title + fname + " " + lname;
                  }
                  // Address selection and format are the same as on the header rows.
                  rowV.setElementAt(fullname,4);
                  if(!student.getStaddress1().isEmpty())
                  {
                    rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
                    rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
                  }
                  else
                  {
                    rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
                    rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
                  }
                  rowV.setElementAt(_gradeYear(),7);
                  rowV.setElementAt(_homeTeacher(),8);
                  rowV.setElementAt(_counsel(),9);
                  // Once an all-year header exists, every later course row also reports schedule
                  // type "8".
                  rowV.setElementAt((hasFourSemesters?"8":scheduleType),10);
                  // District "052" students in grade 9 and above always get the weighted-course
                  // legend. The "*" prefix marks only courses flagged as weighted.
                  if(_district().equals("052") && parseInt(student.getStgrade()) >= 9)
                  {
                    hasWeighted = true;
                    if(Manager().isWeightedCourse())
                    {
                      rowV.setElementAt(showPeriod?period + " *"+course:"*"+course,11);
                    }
                    else
                    {
                      rowV.setElementAt(showPeriod?period + " "+course:course,11);
                    }
                  }
                  else
                  {
                    rowV.setElementAt(showPeriod?period + " "+course:course,11);
                  }
                    // For Thai report cards, a course type line is added whenever the type differs
                    // from the previous Thai row. It is added before this row is appended, so it
                    // heads its group.
                    if(RC_TYPE().contains("(Thai") && !cotype.equals(ssg.getCotype())){
                      cotype = ssg.getCotype();
                      addCourseTypeLine(vCapacity,scheduleType,showCABS,rcFormatRules,ssg.getCotype());
                    }
                    
                  // Grade column cIndex lands in slot cIndex + 12; Thai rules below may also write
                  // slots 24 and 28 during this loop.
                  for(int cIndex=0;cIndex < numCols;cIndex++)
                  {
                    if(dataArray[cIndex] != null)
                    {
                      // adjusted is the text written to the slot; numeric and alpha are the
                      // record's points and upper-cased mark.
                      String adjusted = "";
                      String alpha = "";
                      String numeric = "";
                      gradeRecord g = (gradeRecord)dataArray[cIndex];
                      // The mark is upper-cased before every test, so a lower-case "i" also raises
                      // the incomplete-grade legend.
                      alpha = g.getMark().toUpperCase(); 
                      numeric = String.valueOf(g.getPoints());
                      // "*" counts as an attendance violation only when it is not part of "***". A
                      // "***" mark is shown as entered below.
                      if((alpha.indexOf("*")>-1) && !alpha.contains("***"))
                      {
                        attendViolation = true;
                      }
                      if(alpha.indexOf("#")>-1)
                      {
                        districtViolation = true;
                      }

                      if(alpha.indexOf("@")>-1)
                      {
                        examViolation = true;
                      }

                      // Any "I" in the upper-cased mark raises the incomplete-grade legend.
                      if(alpha.indexOf("I")>-1)
                      {
                        incompleteGrade = true;
                      }

                      // An empty mark is written as an empty string, since none of the marker
                      // checks below can match it.
                      if(!alpha.isEmpty())
                      {
                        // The display format code comes from the manager; B, A, N and M are
                        // handled, and any other value keeps the default of points followed by
                        // mark, such as "85B".
                        String gradeFormat = Manager().getGradeDisplayFormat();
                        // default adjusted mark
                        adjusted = numeric + alpha;
                        if(!rcFormatRules) // no format rules
                        {
                          adjusted = numeric + alpha;
                        }
                        else if(gradeFormat.equals("B")) //both num + alpha
                        {
                          adjusted = numeric + alpha;
                        }
                        else if(gradeFormat.equals("A")) //alpha only
                        {
                          // With points "85" and mark "B", format A shows "B" and format N shows
                          // "85".
                          adjusted = alpha;
                        }
                        else if(gradeFormat.equals("N"))
                        {
                          adjusted = numeric;
                          // Only the first marker found is kept, checked in the order *, #, @. For
                          // example, points "65" with mark "F*" give "65*".
                          if(alpha.indexOf("*")>-1)
                          {
                            adjusted += "*";
                          }
                          else if(alpha.indexOf("#")>-1)
                          {
                            adjusted += "#";
                          }
                          else if(alpha.indexOf("@")>-1)
                          {
                            adjusted += "@";
                          }
                          // Semester and final records show the letter instead when letters are
                          // calculated, except in district "2421".
                          if(("SF".indexOf(g.getRecordType()) > -1) & Manager().isCalcAlpha() & !_district().equals("2421"))
                          {
                            adjusted = alpha;
                          }
                        }
                        else if(gradeFormat.equals("M")) //mixed (num + alpha)
                        {
                          // Format M starts from points followed by mark and switches to the
                          // letter only in the two cases below.
                          adjusted = numeric+alpha;
                          // Alpha posting takes precedence. Otherwise semester and final records
                          // show the letter when letters are calculated.
                          if(Manager().isPostAlpha()) //if post type is alpha (A) 
                          {
                            adjusted = alpha;
                          }
                          else if(("SF".indexOf(g.getRecordType()) > -1) & Manager().isCalcAlpha()) //if semester/final
                          {
                            adjusted = alpha;
                          }
                        }
                        // This is a substring test against the list, so marks such as "S+", "N",
                        // "WR" or "IP" match. Such marks show the letter only when their points
                        // are 4.0 or less; points that do not parse count as 0.0. Districts "001"
                        // and "016" keep the format chosen above.
                        if(("OS+S-SNUWRIPE".indexOf(alpha) > -1) & (!_district().equals("001") & !_district().equals("016")))
                        {
                          // numb holds the points parsed as a number; text that does not parse
                          // counts as 0.0.
                          double numb = 0.0;
                          try
                          {
                            numb = Double.parseDouble(numeric);
                          }
                          catch(NumberFormatException nfe)
                          {
                            numb = 0.0;
                          }

                          if(numb <= 4.0)
                          {
                            adjusted = alpha;
                          }
                        }
                        // The Thai rules run after the format and substring checks, so they
                        // override the choice made above.
                        if(isThai())
                        {
                          if(ssg.getCotype().equals("03"))//1S
                          {
                            adjusted = alpha;  
                            if(RC_TYPE().contains("(Thai BP)")){
                              // Thai BP report cards replace the pass and fail letters with Thai
                              // ones.
                              adjusted = adjusted.replace("P", "ผ");
                              adjusted = adjusted.replace("F", "มผ");
                            } 
                          }
                          else
                          {
                            // Thai courses other than type 03 show points only, with ".0" removed.
                            // "3.0" becomes "3"; "2.5" is unchanged.
                            adjusted = numeric.replaceAll("\\.0","");
                          }
                        }
                      }
                      // The marker checks run after the format and Thai rules, so they override
                      // both. "***" shows the raw mark, while a single "*", "#" or "@" can become
                      // "F" plus the marker, or the bare marker.
                      if(alpha.indexOf("***")>-1)
                      {
                        // A "***" mark is shown exactly as entered, whatever the format or Thai
                        // rules chose.
                        adjusted = alpha;
                      }
                      else if(alpha.indexOf("*")>-1)
                      {
                        // With RC_POLICYFAILURE "true", a single "*" mark shows as "F*" instead of
                        // the formatted value.
                        if(poilicyFailure())
                        {
                          adjusted = "F*";
                        }
                        // Under format rules, a marked grade whose record type is hidden (E with
                        // exams, S with semesters, F with finals off) shows only the marker. The
                        // policy symbol stays visible without the value.
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "*";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "*";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "*";
                          }
                        }
                      }
                      else if(alpha.indexOf("#")>-1)
                      {
                        if(poilicyFailure())
                        {
                          adjusted = "F#";
                        }
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "#";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "#";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "#";
                          }
                        }
                      }
                      else if(alpha.indexOf("@")>-1)
                      {
                        if(poilicyFailure())
                        {
                          adjusted = "F@";
                        }
                        if(rcFormatRules)
                        {
                          if(g.getRecordType().equals("E") & !Manager().displayExams())
                          {
                            adjusted = "@";
                          }
                          if(g.getRecordType().equals("S") & !Manager().displaySemesters())
                          {
                            adjusted = "@";
                          }
                          if(g.getRecordType().equals("F") & !Manager().displayFinals())
                          {
                            adjusted = "@";
                          }
                        }
                      }
                      // "!" is stripped last, so it never reaches the slot, whichever branch
                      // produced the value.
                      adjusted = adjusted.replaceAll("!","");
                      
                        // These Thai slot rules run before the column's own slot is written at the
                        // end of this pass.
                        if(isThai()){
                          if(ssg.getCotype().equals("03")){
                            // contains tests the grade level as a substring of the whole comma
                            // list. A level such as "11" or "13" matches as well as the listed
                            // three-digit ones.
                            if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel())){
                              // Slot 28 is also the grade slot for cIndex 16. For type 03 it is
                              // rewritten with every non-null mark in turn, so the last non-null
                              // column decides its value.
                              rowV.setElementAt(adjusted,28);
                            }
                            // For type 03 every grade slot except cIndex 16 (slot 28) is written
                            // as an empty string. That leaves the single mark in slot 28.
                            if(cIndex != 16){
                              adjusted = "";
                            }
                          }else if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel()) && cIndex == 12){
                            // For other types at these levels, the first-semester letter is turned
                            // into quality points for slot 28. If cIndex 16 has a record, it
                            // writes the same slot later and replaces this value.
                            double points = Manager().getGradeScaleUtility().getQualityPointForSymbol(Manager().getGradePostType(), alpha);
                            String point = Manager().getDisplayGradeThai(points).replaceAll("\\.0","");
                            rowV.setElementAt(point,28);
                          }else if("100,111,112,113,131,132,133,141,142,143".contains(Manager().getGradeLevel()) && cIndex == 13 && dataArray[12] != null){
                              gradeRecord S1 = (gradeRecord)dataArray[12];
                              gradeRecord S2 = (gradeRecord)dataArray[13];
                              try{
                                double s1point = Double.parseDouble(S1.getPoints());
                                double s2point = Double.parseDouble(S2.getPoints());
                                double point = s1point + s2point;
                                // Averages the two semester point values to 8 decimal places, then
                                // rounds to a whole number. For example, 85 and 90 give 175 / 2 =
                                // 87.5, which Math.round makes 88, shown as "88". If either value
                                // does not parse, the exception is swallowed and slot 24 keeps
                                // what it held.
                                double points =  (new BigDecimal(String.valueOf((new BigDecimal(String.valueOf(point)).divide(new BigDecimal(String.valueOf(2)), 8, RoundingMode.HALF_UP)))).doubleValue());
                                points = Math.round(points);
                                // Slot 24 is also the grade slot for cIndex 12, which was written
                                // on the earlier pass. The rounded average therefore replaces the
                                // first-semester mark in that slot.
                                rowV.setElementAt(String.valueOf(points).replaceAll("\\.0",""),24);
                              }catch(Exception err){}
                          }
                        }
                      // The column's own slot is written last, after any Thai rewrite of slot 24
                      // or 28 during this pass.
                      rowV.setElementAt(adjusted,cIndex+12);
                    }
                  }


                  // Teacher name
                  rowV.setElementAt(teacher,30);
                  if(Manager().displayCredits())
                  {
                    // Credits show when enabled, or for high school courses when only high school
                    // credits are shown. Otherwise both slots are null.
                    rowV.setElementAt(getCUEarned(),32);
                    rowV.setElementAt(getCUPursued(),31);
                  }
                  else if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
                  {
                    rowV.setElementAt(getCUEarned(),32);
                    rowV.setElementAt(getCUPursued(),31);
                  }
                  else
                  {
                    rowV.setElementAt(null,31);
                    rowV.setElementAt(null,32);
                  }

                  // Absences are looked up by the bean's course in the courseAtnd option map.
                  if(showCABS)
                  {
                    rowV.setElementAt(_getAbs(ssg.getCourse()),33);
                  }
                  else
                  {
                    rowV.setElementAt(null,33);
                  }

                  // Scale entries start at slot 34. More than 12 would reach slot 46 and beyond,
                  // which are written afterwards for course rows.
                  String[] scale = _gradeScale();
                  // With more than 12 scale entries the fill reaches slot 46 and beyond; the
                  // writes after this block then replace those slots.
                  for(int index=0;index < scale.length;index++)
                  {
                    rowV.setElementAt(scale[index],index+34);
                  }

                }
                catch(ArrayIndexOutOfBoundsException iob)
                {
                  // An index beyond the 81 prepared slots stops filling at that point. The row is
                  // still completed and stored below.
                  iob.printStackTrace();
                }


                // Slots 46 to 48 repeat the same GPA, fee and hooray text on every course row.
                rowV.setElementAt(_gpaLine(),46);
                rowV.setElementAt(_feeLine(),47);
                // The hooray text comes from params and is the same for every row.
                rowV.setElementAt(hoorayLine,48); // Hooray Line if applicable
                //set violation code
                if(attendViolation | districtViolation | examViolation | belowGradeLevel | incompleteGrade | hasWeighted)
                {
                  // The flags are never reset, so once one is raised, every later row repeats its
                  // legend line. Lines follow this fixed order, joined by newlines.
                  violation = "";
                  if(hasWeighted)
                  {
                    violation = violation+(violation.isEmpty()?"* - In Course Name Denotes A Weighted Course.":"\n* - In Course Name Denotes A Weighted Course.");
                  }
                  if(belowGradeLevel)
                  {
                    violation = violation+(violation.isEmpty()?"^ - In Course Name Denotes Course Taught Below Grade Level.":"\n^ - In Course Name Denotes Course Taught Below Grade Level.");
                  }
                  if(attendViolation)
                  {
                    violation = violation+(violation.isEmpty()?"* - ATTENDANCE POLICY VIOLATION, NO CREDIT GIVEN FOR NON-ATTENDANCE FAILURE":"\n* - ATTENDANCE POLICY VIOLATION, NO CREDIT GIVEN FOR NON-ATTENDANCE FAILURE");
                  }
                  if(districtViolation)
                  {
                    violation = violation+(violation.isEmpty() ?"# - COURSE FAILURE BY PARISH/DISTRICT POLICY":"\n# - COURSE FAILURE BY PARISH/DISTRICT POLICY");
                  }

                  if(examViolation)
                  {
                    violation = violation+(violation.isEmpty() ?"@ - EXAM POLICY VIOLATION, NO CREDIT GIVEN":"\n@ - EXAM POLICY VIOLATION, NO CREDIT GIVEN");
                  }

                  if(incompleteGrade)
                  {
                    violation = violation+(violation.isEmpty() ?"I - INCOMPLETE GRADE POSTED, NO CREDIT GIVEN":"\nI - INCOMPLETE GRADE POSTED, NO CREDIT GIVEN");
                  }

                }
                // Slot 49 gets the current legend text, or "" while no flag has been raised.
                rowV.setElementAt(violation,49);  // Violation codes
                rowV.setElementAt(promotedLine,50);
                // Slots 51 to 60 take the first ten attendance summary entries in order.
                for(int x= 51;x < 61;x++)
                {
                  // atndSumV must supply at least 10 String values for slots 51–60.
                  String value = (String) atndSumV.elementAt(x-51);
                  rowV.setElementAt(value,x);
                }
                // Slots 61 to 64 receive the buffers' full text so far, so the last row carries
                // every comment of the report.
                rowV.setElementAt(subjectBuffer.toString(),61);
                rowV.setElementAt(commentBuffer.toString(),62);
                rowV.setElementAt(checkMinusBuffer.toString(),63);
                rowV.setElementAt(assessmentBuffer.toString(),64);
                // Under the high-school-only credit rule, credits are flagged on for both this row
                // and row 0, whatever displayCredits returns.
                if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
                {
                  int dataSize = dataV.size();
                  if(dataSize > 0)
                  {
                    Vector v = (Vector)dataV.elementAt(0);
                    v.setElementAt("true",68);
                    if(Manager().displayExams())
                    {
                      v.setElementAt("true",65);
                    }
                    if(Manager().displaySemesters())
                    {
                      v.setElementAt("true",66);
                    }
                    if(Manager().displayFinals())
                    {
                      v.setElementAt("true",67);
                    }
                    dataV.setElementAt(v,0);
                  }
                  rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                  rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                  rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                  rowV.setElementAt("true",68);
                }
                else
                {
                  // Without the high-school rule, the flags follow the same pattern as header
                  // rows: accumulated on row 0 under format rules, all "true" otherwise.
                  if(rcFormatRules)
                  {
                    int dataSize = dataV.size();
                    if(dataSize > 0)
                    {
                      Vector v = (Vector)dataV.elementAt(0);
                      if(Manager().displayExams())
                      {
                        v.setElementAt("true",65);
                      }
                      if(Manager().displaySemesters())
                      {
                        v.setElementAt("true",66);
                      }
                      if(Manager().displayFinals())
                      {
                        v.setElementAt("true",67);
                      }
                      if(Manager().displayCredits())
                      {
                        v.setElementAt("true",68);
                      }
                      dataV.setElementAt(v,0);
                    }
                    rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                    rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                    rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
                  }
                  else
                  {
                    rowV.setElementAt("true",65);
                    rowV.setElementAt("true",66);
                    rowV.setElementAt("true",67);
                  }
                  rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);
                }

                // Return address lines fill slots 69 upward in upper case; the default three empty
                // lines reach slot 71.
                String[] returnAddress = _returnAddress();
                for(int index=0;index < returnAddress.length;index++)
                {
                  rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
                }

                // Slot 72 holds the watermark stream, which may be null, and slot 73 is always
                // null.
                rowV.setElementAt(_watermark(),72);
                rowV.setElementAt(null,73);

                // Mail permit lines fill slots 74 upward; the default three lines reach slot 76,
                // just below the phone in slot 77.
                String[] mailPermit = _mailpermit();
                for(int index=0;index < mailPermit.length;index++)
                {
                  rowV.setElementAt(mailPermit[index].toUpperCase(),index+74);
                }

                rowV.setElementAt(_schoolPhone(),77);
                // Staff id and section come from the last surviving grade record of this bean.
                rowV.setElementAt(staffId,78);
                rowV.setElementAt(section,79);
                // Rows built while handling the final bean get "true"; the closing step after the
                // loop clears the last stored row again.
                rowV.setElementAt((counter == total?"true":"false"),80); //last line
                dataV.addElement(rowV);
              }
            }


          }
          else if(ProcessPCCGrades() || ProcessAllGrades())
          {
            // A section without grade records still gets a row when PCC or all-grade processing is
            // on. setSize prepares the 81 slots here instead of the fill loop.
            Vector rowV = new Vector(vCapacity);
            rowV.setSize(vCapacity);
            // The manager's current section is switched to the bean's section first, because
            // course, teacher and period below are read from it.
            Manager().setSection(ssg.getSection());
            String course = _courseName();
            String section = Manager().getSection();
            String teacher = Manager().getTeacherName().toUpperCase();
            String staffId = Manager().getTeacherID();
            // The teacher name is shortened to the text before the first space plus one initial
            // and a period, as on course rows.
            teacher = teacher.indexOf(" ") > -1?teacher.substring(0,teacher.indexOf(" ") + 2) + ".":teacher;
            teacher = _formatName(staffId,teacher);

            // Period must be read after setSection so it belongs to the bean's section.
            String period = Manager().getClassPeriod();
            // setSection passes the same section on to the manager again.
            setSection(section);

            rowV.setElementAt(_sidno(),0);
            if(RC_TYPE().contains("(Thai BP)"))
            {
              int sid = 0;
              try
              {
                sid = Integer.parseInt(_sidno());
                rowV.setElementAt(String.valueOf(sid),0);
              }
              catch(NumberFormatException nfe)
              {
              }
            }
            rowV.setElementAt(_school(),1);
            rowV.setElementAt(_schoolName(),2);
            rowV.setElementAt(_principalName(),3);
            String fullname = student.getFullName();
            if(RC_TYPE().contains("(Thai EP)"))
            {
              fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
            }
            else if(RC_TYPE().contains("(Thai BP)"))
            {
              String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
              String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
              String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
              fullname = title + fname + " " + lname;
            }
            rowV.setElementAt(fullname,4);
            if(!student.getStaddress1().isEmpty())
            {
              rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
              rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
            }
            else
            {
              rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
              rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
            }
            rowV.setElementAt(_gradeYear(),7);
            rowV.setElementAt(_homeTeacher(),8);
            rowV.setElementAt(_counsel(),9);
            rowV.setElementAt(scheduleType,10);
            if(_district().equals("052") && parseInt(student.getStgrade()) >= 9)
            {
              hasWeighted = true;
              if(Manager().isWeightedCourse())
              {
                rowV.setElementAt(showPeriod?period + " *"+course:"*"+course,11);
              }
              else
              {
                rowV.setElementAt(showPeriod?period + " "+course:course,11);
              }
            }
            else
            {
              rowV.setElementAt(showPeriod?period + " "+course:course,11);
            }

            Object[] dataArray = new Object[numCols];
            // Placeholders are created for all 18 columns, whatever the schedule type uses.
            for(int cIndex=0;cIndex < numCols;cIndex++)
            {
              // Placeholder types follow the manager's schedule type read without a grade
              // argument, through _scheduleType().
              dataArray[cIndex] = this.createNewGradeRecord(cIndex);
              gradeRecord g = (gradeRecord)dataArray[cIndex];
              // Placeholder records without a section id take the current section, course, teacher
              // and period.
              if(g.getSectionId().isEmpty())
              {
                g.setSectionId(section);
                g.setCourseName(course);
                g.setTeacherName(teacher);
                g.setTeacherId(staffId);
                g.setClassPeriod(period);
              }
              // Prints each placeholder's type, period and adjusted value to standard output on
              // one running line.
              System.out.print(", "+g.getRecordType()+g.getRecordPeriod()+"="+g.getAdjustedValue());
              // Grade slots are empty strings here, whatever the placeholder record holds.
              rowV.setElementAt("",cIndex+12);
            }

            // Teacher name
            rowV.setElementAt(teacher,30);
            // Credits and absences are never shown on placeholder rows.
            rowV.setElementAt(null,31);
            rowV.setElementAt(null,32);
            rowV.setElementAt(null,33);

            // The grade scale is copied as on every other row.
            String[] scale = _gradeScale();
            for(int index=0;index < scale.length;index++)
            {
              rowV.setElementAt(scale[index],index+34);
            }
            // GPA, legend, attendance and text slots 46–64 stay null on placeholder rows.
            for(int x=46;x < 65;x++)
            {
              rowV.setElementAt(null,x);
            }
            //Credit Display
            if(Manager().showHSCreditOnly() && Manager().isHighSchoolCourse()) //only display credits if HS student
            {
              // Under the high-school credit rule, credits are flagged on for this row and row 0,
              // as on course rows.
              int dataSize = dataV.size();
              if(dataSize > 0)
              {
                Vector v = (Vector)dataV.elementAt(0);
                v.setElementAt("true",68);
                if(Manager().displayExams())
                {
                  v.setElementAt("true",65);
                }
                if(Manager().displaySemesters())
                {
                  v.setElementAt("true",66);
                }
                if(Manager().displayFinals())
                {
                  v.setElementAt("true",67);
                }
                dataV.setElementAt(v,0);
              }
              rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
              rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
              rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
              rowV.setElementAt("true",68);
            }
            else
            {
              if(rcFormatRules)
              {
                int dataSize = dataV.size();
                if(dataSize > 0)
                {
                  Vector v = (Vector)dataV.elementAt(0);
                  if(Manager().displayExams())
                  {
                    v.setElementAt("true",65);
                  }
                  if(Manager().displaySemesters())
                  {
                    v.setElementAt("true",66);
                  }
                  if(Manager().displayFinals())
                  {
                    v.setElementAt("true",67);
                  }
                  if(Manager().displayCredits())
                  {
                    v.setElementAt("true",68);
                  }
                  dataV.setElementAt(v,0);
                }
                rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
                rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
                rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
              }
              else
              {
                rowV.setElementAt("true",65);
                rowV.setElementAt("true",66);
                rowV.setElementAt("true",67);
              }
              rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);
            }

            // Return address and mail permit are copied as on course rows.
            String[] returnAddress = _returnAddress();
            for(int index=0;index < returnAddress.length;index++)
            {
              rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
            }

            rowV.setElementAt(_watermark(),72);
            rowV.setElementAt(null,73);

            String[] mailPermit = _mailpermit();
            for(int index=0;index < mailPermit.length;index++)
            {
              rowV.setElementAt(mailPermit[index].toUpperCase(),index+74);
            }

            rowV.setElementAt(_schoolPhone(),77);
            rowV.setElementAt(staffId,78);
            rowV.setElementAt(section,79);
            // The last-line flag is set as on course rows; the closing step clears it on the final
            // stored row.
            rowV.setElementAt((counter == total?"true":"false"),80); //last line
            dataV.addElement(rowV);
          }
        }
        try
        {
          // After all sections, the last stored row loses its last-line flag. A final GPA line is
          // then added from a copy, with the last argument true.
          if(!dataV.isEmpty())
          {
            Vector lastRow = (Vector)dataV.lastElement();
            lastRow.setElementAt("false",80);
            addGpaLine(new Vector(lastRow),hasSpringTerm,hasFourSemesters,true);
          }
        }
        catch(Exception g)
        {
          // A failure in the closing GPA step is printed, and the rows already built remain.
          g.printStackTrace();
        }
      }
      else  // No Section Grades for this student
      {
        // With no section grades, one "No Grades Found" row is stored. dataArray stays empty, so
        // grade slots 12–29 remain null.
        Vector rowV = new Vector(vCapacity);
        Object[] dataArray = new Object[numCols];
        for (int x=0;x< vCapacity;x++){
          rowV.addElement(null);
        }
        try
        {
          rowV.setElementAt(_sidno(),0);
          if(RC_TYPE().contains("(Thai BP)"))
          {
            int sid = 0;
            try
            {
              sid = Integer.parseInt(_sidno());
              rowV.setElementAt(String.valueOf(sid),0);
            }
            catch(NumberFormatException nfe)
            {
            }
          }
          rowV.setElementAt(_school(),1);
          rowV.setElementAt(_schoolName(),2);
          rowV.setElementAt(_principalName(),3);
          String fullname = student.getFullName();
          if(RC_TYPE().contains("(Thai EP)"))
          {
            fullname = student.getStstutitle()+" "+student.getStfname()+" "+student.getStlname();
          }
          else if(RC_TYPE().contains("(Thai BP)"))
          {
            String title = student.getStaliastitle().isEmpty()?student.getStstutitle():student.getStaliastitle();
            String fname = student.getStaliasfname().isEmpty()?student.getStfname():student.getStaliasfname();
            String lname = student.getStaliaslname().isEmpty()?student.getStlname():student.getStaliaslname();
            fullname = title + fname + " " + lname;
          }
          rowV.setElementAt(fullname,4);
          if(!student.getStaddress1().isEmpty())
          {
            rowV.setElementAt(student.getStaddress2().isEmpty()?student.getStaddress1():student.getStaddress1()+", "+student.getStaddress2(),5);
            rowV.setElementAt((student.getStzip4().isEmpty()?student.getStcity()+" "+student.getStstate()+"  "+student.getStzip():student.getStcity()+" "+student.getStstate()+"  "+student.getStzip()+"-"+student.getStzip4()),6);
          }
          else
          {
            rowV.setElementAt(student.getStaddress2911().isEmpty()?student.getStaddress1911():student.getStaddress1911()+", "+student.getStaddress2911(),5);
            rowV.setElementAt((student.getStzip4911().isEmpty()?student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911():student.getStcity911()+" "+student.getStstate911()+"  "+student.getStzip911()+"-"+student.getStzip4911()),6);
          }
          rowV.setElementAt(_gradeYear(),7);
          rowV.setElementAt(_homeTeacher(),8);
          rowV.setElementAt(_counsel(),9);
          rowV.setElementAt(scheduleType,10);
          rowV.setElementAt("No Grades Found",11); //Course Name
          for(int cIndex=0;cIndex < numCols;cIndex++)
          {
            if(dataArray[cIndex] != null)
            {
              String adjusted = "";
              rowV.setElementAt(adjusted,cIndex+12);
            }
          }
          // Teacher name
          rowV.setElementAt("",30);
          rowV.setElementAt(null,31);
          rowV.setElementAt(null,32);
          rowV.setElementAt(null,33);

          String[] scale = _gradeScale();
          for(int index=0;index < scale.length;index++)
          {
            rowV.setElementAt(scale[index],index+34);
          }

        }
        catch(ArrayIndexOutOfBoundsException iob)
        {
          iob.printStackTrace();
        }

        // Unlike course rows, this row stores empty strings rather than nulls in the text slots 46
        // to 50 and 61 to 64.
        rowV.setElementAt("",46);  // GPA Line
        rowV.setElementAt("",47);  // Fee Line
        rowV.setElementAt("",48);  // HOORAY LINE
        rowV.setElementAt("",49);  // Violation Line
        rowV.setElementAt("",50);  // PROMOTED LINE
        for(int x= 51;x < 61;x++)
        {
          // The attendance summary still fills slots 51 to 60 on the no-grades row.
          String value = (String) atndSumV.elementAt(x-51);
          rowV.setElementAt(value,x);
        }
        rowV.setElementAt("",61);
        rowV.setElementAt("",62);
        rowV.setElementAt("",63);
        rowV.setElementAt("",64);
        // Display flags follow the manager directly here; format rules are not consulted.
        rowV.setElementAt((Manager().displayExams()?"true":"false"),65);
        rowV.setElementAt((Manager().displaySemesters()?"true":"false"),66);
        rowV.setElementAt((Manager().displayFinals()?"true":"false"),67);
        rowV.setElementAt((Manager().displayCredits()?"true":"false"),68);


        // Return address lines fill slots 69 upward, upper-cased, as on course rows.
        String[] returnAddress = _returnAddress();
        for(int index=0;index < returnAddress.length;index++)
        {
          rowV.setElementAt(returnAddress[index].toUpperCase(),index+69);
        }

        // Slot 72 gets the watermark stream, possibly null, and slot 73 is cleared.
        rowV.setElementAt(_watermark(),72);
        rowV.setElementAt(null,73);

        String[] mailPermit = _mailpermit();
        for(int index=0;index < mailPermit.length;index++)
        {
          rowV.setElementAt(mailPermit[index].toUpperCase(),index+74);
        }

        // Slot 77 holds the school phone from params, "" when absent.
        rowV.setElementAt(_schoolPhone(),77);

        // counter has not moved in this branch, so the flag is "true" only when total is 0 as
        // well.
        rowV.setElementAt((counter == total?"true":"false"),80); //last line
        dataV.addElement(rowV);
      }

    }
    catch(Exception e)
    {
      // Any other exception ends the build early; dataV keeps the rows added before it.
      e.printStackTrace();
    }

  }

	/**
	 * Closes a block of course rows. Given a copy of the block's last row, it clears grade slots
	 * 12 to 29, fills them with the GPA figures from the gpaArray option for the columns the
	 * manager displays, blanks term columns for split schedules, and appends a spacer row and then
	 * the GPA row. rowV is changed in place, which is why callers pass a copy. lastRow sets slot
	 * 80 on the GPA row, or on the existing last row when no GPA row is built.
	 */
	private void addGpaLine(Vector rowV, boolean hasSpringTerm,
			boolean hasFourSemesters, boolean lastRow) {
		// A missing gpaArray entry yields null, which selects the no-GPA branch.
		String[] gpaArray = _gpaArray();
		// With no GPA figures, or with four semesters, no GPA row is added; only the last existing
		// row gets the lastRow flag in column 80.
		if (gpaArray == null || hasFourSemesters) {
			// lastElement throws on an empty vector; every caller checks dataV.isEmpty() before
			// calling.
			Vector currRow = (Vector) dataV.lastElement();
			currRow.setElementAt((lastRow ? "true" : "false"), 80);
		} else {
			// The three display flags are read once and decide which groups of GPA figures are
			// copied.
			boolean displayExams = Manager().displayExams();
			boolean displaySemesters = Manager().displaySemesters();
			boolean displayFinals = Manager().displayFinals();
			// The schedule type is read for the student's grade, the same source
			// setReportCardDataVector uses.
			String scheduleType = Manager().getScheduleType(student.getStgrade());
			// Column 30 is not cleared here because it is always assigned below.
			for (int i = 12; i < 30; i++) {
				rowV.setElementAt(null, i);
			}
			// The fills below index gpaArray directly, so an array shorter than 19 entries ends
			// the fill at the first missing index.
			try {
				// Slot 11 normally holds the course name; on this row it reads "GPA".
				rowV.setElementAt("GPA", 11);
				rowV.setElementAt(gpaArray[0], 12);
				rowV.setElementAt(gpaArray[1], 13);
				rowV.setElementAt(gpaArray[2], 14);
				rowV.setElementAt(gpaArray[3], 15);
				rowV.setElementAt(gpaArray[4], 16);
				rowV.setElementAt(gpaArray[5], 17);
				rowV.setElementAt(gpaArray[6], 18);
				rowV.setElementAt(gpaArray[7], 19);
				// Layout of gpaArray: indexes 0–7 go to columns 12–19 always, 8–11 to 20–23 with
				// exams, 12–15 to 24–27 with semesters, 16–17 to 28–29 with finals, and 18 to 30.
				if (displayExams) {
					rowV.setElementAt(gpaArray[8], 20);
					rowV.setElementAt(gpaArray[9], 21);
					rowV.setElementAt(gpaArray[10], 22);
					rowV.setElementAt(gpaArray[11], 23);
				}
				if (displaySemesters) {
					rowV.setElementAt(gpaArray[12], 24);
					rowV.setElementAt(gpaArray[13], 25);
					rowV.setElementAt(gpaArray[14], 26);
					rowV.setElementAt(gpaArray[15], 27);
				}
				if (displayFinals) {
					rowV.setElementAt(gpaArray[16], 28);
					rowV.setElementAt(gpaArray[17], 29);
				}
				// A null cumulative figure leaves slot 30 null instead of writing the "CU YR = "
				// prefix.
				rowV.setElementAt(gpaArray[18] != null ? "CU YR = "
						+ gpaArray[18] : null, 30);

				
				// For schedule types 4 and 8 with a spring term, term columns are blanked after
				// filling. Without a spring term only the cumulative-year cell (30) is blanked.
				if (scheduleType.equals("4") && hasSpringTerm) {
					rowV.setElementAt(null, 12);
					rowV.setElementAt(null, 13);
					rowV.setElementAt(null, 20);
					rowV.setElementAt(null, 21);
					rowV.setElementAt(null, 24);
					rowV.setElementAt(null, 25);
					rowV.setElementAt(null, 28);
				} else if (scheduleType.equals("8") && hasSpringTerm) {
					rowV.setElementAt(null, 12);
					rowV.setElementAt(null, 13);
					rowV.setElementAt(null, 14);
					rowV.setElementAt(null, 15);
					rowV.setElementAt(null, 20);
					rowV.setElementAt(null, 21);
					rowV.setElementAt(null, 24);
					rowV.setElementAt(null, 25);
					rowV.setElementAt(null, 28);
				} else if ((scheduleType.equals("4") || scheduleType.equals("8")) && !hasSpringTerm) {
					rowV.setElementAt(null, 30);
				}

				// Credit and absence slots are emptied on GPA rows, and the GPA text in slot 46 is
				// refreshed.
				rowV.setElementAt("", 31);
				rowV.setElementAt("", 32);
				rowV.setElementAt("", 33);
				rowV.setElementAt(_gpaLine(), 46);
			} catch (ArrayIndexOutOfBoundsException e) {
				// The row is still completed and appended after the failure is printed.
				e.printStackTrace();
			}
			// The GPA row carries the caller's last-line value.
			rowV.setElementAt((lastRow ? "true" : "false"), 80);
			// A spacer row is appended ahead of the GPA row. Its column 80 is forced to "false" so
			// that only the GPA row carries the lastRow flag.
			Vector blankRow = new Vector(rowV);
			// blankRow copies rowV after its GPA values were set and then clears slots 11 to 30,
			// so only identity, address, scale and settings remain.
			blankRow.setElementAt("", 11);
			for (int i = 12; i < 31; i++) {
				blankRow.setElementAt(null, i);
			}
			blankRow.setElementAt("", 31);
			blankRow.setElementAt("", 32);
			blankRow.setElementAt("", 33);
			blankRow.setElementAt(_gpaLine(), 46);
			blankRow.setElementAt("false", 80);
			// The spacer is added before the GPA row, so the GPA row becomes the new last element.
			dataV.addElement(blankRow);
			dataV.addElement(rowV);
		}
	}

	/**
	 * Appends a heading row for a Thai course-type group. It repeats the student and school fields
	 * of a course row, places the described type in slot 11 and "TYPE" in slot 30, leaves every
	 * grade slot null, and applies the same credit, absence and display-flag rules as the term
	 * headers.
	 */
	private void addCourseTypeLine(int vCapacity, String scheduleType,
			boolean showCABS, boolean rcFormatRules, String cotype) {
		// vCapacity must be at least 81 because column 80 is always set. The grade scale must also
		// fit from column 34 upward.
		Vector tmpV = new Vector(vCapacity);
		for (int x = 0; x < vCapacity; x++) {
			tmpV.addElement(null);
		}
		// Slot 0 starts as the raw sidno and is replaced below only for the Thai BP type.
		tmpV.setElementAt(_sidno(), 0);
		if (RC_TYPE().contains("(Thai BP)")) {
			int sid = 0;
			try {
				// Thai BP IDs are re-rendered as plain integers, so "00123" becomes "123". A
				// non-numeric ID keeps its original text.
				sid = Integer.parseInt(_sidno());
				tmpV.setElementAt(String.valueOf(sid), 0);
			}
			catch (NumberFormatException ex) {
			}
		}
		// School code, school name and principal name come from the student record and params, as
		// on course rows.
		tmpV.setElementAt(_school(), 1);
		tmpV.setElementAt(_schoolName(), 2);
		tmpV.setElementAt(_principalName(), 3);
		
		String fullname = student.getFullName();
		if (RC_TYPE().contains("(Thai EP)")){
			fullname = student.getStstutitle()+ " " + student.getStfname() + " " +student.getStlname();
		}
		else if (RC_TYPE().contains("(Thai BP)")){
			// Each alias part falls back to the regular name part on its own, so aliases and
			// regular names can be mixed.
			String title = student.getStaliastitle().isEmpty() ? student.getStstutitle() : student.getStaliastitle();
			String fname = student.getStaliasfname().isEmpty() ? student.getStfname() : student.getStaliasfname();
			String lname = student.getStaliaslname().isEmpty() ? student.getStlname() : student.getStaliaslname();
  		// The title is joined to the first name with no space between them.
  		fullname = title + fname + " "+lname;
		}
		tmpV.setElementAt(fullname, 4);
		// The primary address is used when line 1 is present; otherwise the whole 911 address set
		// is used.
		if (!student.getStaddress1().isEmpty()) {
			tmpV.setElementAt(student.getStaddress2().isEmpty() ? student.
					getStaddress1() : student.getStaddress1() + ", " +
							student.getStaddress2(), 5);
			// The ZIP+4 suffix is added with a hyphen only when present, e.g. "12345-6789". Two
			// spaces separate the state from the ZIP code.
			tmpV.setElementAt(student.getStzip4().isEmpty() ? student.getStcity() +" "+
							student.getStstate() + "  " +
							student.getStzip() : student.getStcity() +" "+
							student.getStstate() + "  " + student.getStzip() + "-" +
							student.getStzip4(), 6);
		}
		else {
			tmpV.setElementAt(student.getStaddress2911().isEmpty() ? student.
					getStaddress1911() :
							student.getStaddress1911() + ", " +
							student.getStaddress2911(), 5);
			tmpV.setElementAt(student.getStzip4911().isEmpty() ? student.getStcity911() +" "+
							student.getStstate911() + "  " +
							student.getStzip911() : student.getStcity911() +" "+
							student.getStstate911() + "  " + student.getStzip911() + "-" +
							student.getStzip4911(), 6);
		}
		// Grade year, home teacher and the _counsel value come straight from params.
		tmpV.setElementAt(_gradeYear(), 7);
		tmpV.setElementAt(_homeTeacher(), 8);
		tmpV.setElementAt(_counsel(), 9);
		tmpV.setElementAt(scheduleType, 10);
		// _courseTypeDesc maps the code through courseTypeMap only on Thai report types; otherwise
		// the raw code is shown.
		tmpV.setElementAt(_courseTypeDesc(cotype), 11);
		// Slot 30, which holds the teacher on course rows, carries the fixed word TYPE on heading
		// rows.
		tmpV.setElementAt("TYPE", 30);
		if (Manager().displayCredits()) {
			tmpV.setElementAt("", 32);
			tmpV.setElementAt("", 31);
		}
		else {
			tmpV.setElementAt(null, 31);
			tmpV.setElementAt(null, 32);
		}
		if (showCABS) {
			tmpV.setElementAt("", 33);
		}
		else {
			tmpV.setElementAt(null, 33);
		}
		String[] scale = _gradeScale();
		// Scale entries take consecutive columns, e.g. 12 entries fill 34–45.
		for (int index = 0; index < scale.length; index++) {
			tmpV.setElementAt(scale[index], index + 34);
		}
		if (rcFormatRules) {
			// The first existing row only ever gains "true" flags here; flags it already holds are
			// never reset to "false".
			int dataSize = dataV.size();
			if (dataSize > 0) {
				Vector v = (Vector) dataV.elementAt(0);
				if (Manager().displayExams()) {
					v.setElementAt("true", 65);
				}
				if (Manager().displaySemesters()) {
					v.setElementAt("true", 66);
				}
				if (Manager().displayFinals()) {
					v.setElementAt("true", 67);
				}
				if (Manager().displayCredits()) {
					v.setElementAt("true", 68);
				}
				dataV.setElementAt(v, 0);
			}
			tmpV.setElementAt(Manager().displayExams() ? "true" : "false", 65);
			tmpV.setElementAt(Manager().displaySemesters() ? "true" : "false", 66);
			tmpV.setElementAt(Manager().displayFinals() ? "true" : "false", 67);
		}
		else {
			// Without format rules, the exam, semester and final flags are always "true", but the
			// credits flag in 68 still follows the setting.
			tmpV.setElementAt("true", 65);
			tmpV.setElementAt("true", 66);
			tmpV.setElementAt("true", 67);
		}
		// The credits flag follows the manager in both branches above.
		tmpV.setElementAt(Manager().displayCredits() ? "true" : "false", 68);
		// Type headings are never marked as the last line; only course, GPA and closing rows carry
		// that flag.
		tmpV.setElementAt("false", 80);
		// The whole row is printed to standard output before it is stored.
		System.out.println(tmpV);
		dataV.addElement(tmpV);
	}

	/**
	 * Flattens every gradeRecord of every section bean into dataV, in bean order, for the grade
	 * editor. Unlike the posting builders, no placeholders are created for columns without a
	 * record.
	 */
	private void setEditorDataVector() {
		dataV = new Vector(1, 1);
		try {
			// The field sectionGrades is walked here; the local variable of the same name declared
			// inside holds each bean's grade table.
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.sectionGrades.
							getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.getObjectRow();
									// Records are added as they are, with no column placement or
									// duplicate check.
									dataV.addElement(grade);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per section for posting by student: course, section and period, then one
	 * gradeRecord per column of the schedule layout, then teacher and the manager's comments.
	 * Columns without a real record get a placeholder from createNewGradeRecord that borrows the
	 * row's section details.
	 */
	private void setPGBSDataVector() {
		dataV = new Vector(1, 1);
		// Columns per schedule type: 2→13, 6→11, 9→9, 4→14, 8→18; any other type uses 11.
		int numCols = 11;
		// The column count uses the schedule type for the student's grade, while
		// createNewGradeRecord types its placeholders with _scheduleType(), which asks the manager
		// without a grade.
		String _sType = Manager().getScheduleType(_grade());

		if (_sType.equals("2")) {
			numCols = 13;
		}
		else if (_sType.equals("6")) {
			numCols = 11;
		}
		else if (_sType.equals("9")) {
			numCols = 9;
		}
		else if (_sType.equals("4")) {
			numCols = 14;
		}
		else if (_sType.equals("8")) {
			numCols = 18;
		}

		// A failure anywhere, such as a location outside the array, is printed and ends the whole
		// build with the rows made so far.
		try {
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.
							sectionGrades.getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							// One row is built for each row of the bean's grade table.
							Vector rowV = new Vector();
							// "" marks an empty slot. It is replaced below by a placeholder record
							// for that column.
							Object[] dataArray = new Object[numCols];
							for (int x = 0; x < numCols; x++) {
								dataArray[x] = "";
							}
							// Every record of the bean's grade table is placed into this row's
							// columns.
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							String course = "";
							String section = "";
							String teacher = "";
							String teacherId = "";
							String period = "";
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.
											getObjectRow();
									// The manager is pointed at the record's section, so the
									// comments and placeholder defaults read later belong to it.
									setSectionByGrade(grade);

									// The location must be in 0..numCols-1; otherwise the outer
									// catch ends the whole build. A later record for the same
									// column overwrites an earlier one.
									dataArray[getGradeRecordLocation(grade,
											_sType)] = grade;
									// Course, section, teacher and period end up as the values of
									// the last record read.
									course = grade.getCourseName();
									section = grade.getSectionId();
									teacher = grade.getTeacherName();
									teacherId = grade.getTeacherId();
									period = grade.getClassPeriod();
								}
							}
							// The Thai course name replaces the course text only when
							// uselongcoursename is true.
							if (!ssg.getCnname().isEmpty() &&
									useLongCourseName()) {
								course = ssg.getCnname();
							}
							// Comments are read after the loop, so they come from the section of
							// the last record processed.
							String comment = Manager().getComments();

							// The first three entries are course, section and period; the grade
							// records follow from index 3.
							rowV.addElement(course);
							rowV.addElement(section);
							rowV.addElement(period);

							_sType = Manager().getScheduleType(_grade());
							for (int cIndex = 0; cIndex < numCols; cIndex++) {
								// The "" marker is compared with equals on each entry; a
								// gradeRecord in the slot fails the test and is kept as it is.
								if (dataArray[cIndex].equals("")) {
									dataArray[cIndex] = createNewGradeRecord(
											cIndex);
								}
								gradeRecord g = (gradeRecord) dataArray[
										cIndex];
								// Placeholders borrow the section details of the real grades so
								// that every cell in the row carries them.
								if (g.getSectionId().isEmpty()) {
									g.setSectionId(section);
									g.setCourseName(course);
									g.setTeacherName(teacher);
									g.setTeacherId(teacherId);
									g.setClassPeriod(period);
								}
								rowV.addElement( (gradeRecord) dataArray[
										cIndex]);
							}
							// Teacher and comment are always the last two entries, after the
							// numCols grade records.
							rowV.addElement(teacher);
							rowV.addElement(comment);

							// Row layout: course, section, period, numCols grades, teacher,
							// comment. For example, type 8 gives 23 entries.
							dataV.addElement(rowV);
						}
					}
					else {
						// Section without grade records: build a row of empty grades
						Vector rowV = new Vector();
						Object[] dataArray = new Object[numCols];
						for (int x = 0; x < numCols; x++) {
							dataArray[x] = "";
						}

						// The section must be selected first, because the course, teacher and
						// period getters that follow read from it.
						Manager().setSection(ssg.getSection());
						// The course name comes from the manager's current section, set on the
						// line before.
						String course = _courseName();
						String section = Manager().getSection();
						String teacher = Manager().getTeacherName();
						String teacherId = Manager().getTeacherID();
						String period = Manager().getClassPeriod();
						// setSection passes the same section on to the manager again.
						setSection(section);
						// Comments are read for this bean's section, since it was selected just
						// above.
						String comment = Manager().getComments();

						if (!ssg.getCnname().isEmpty() && useLongCourseName()) {
							course = ssg.getCnname();
						}

						rowV.addElement(course);
						rowV.addElement(section);
						rowV.addElement(period);

						for (int cIndex = 0; cIndex < numCols; cIndex++) {
							if (dataArray[cIndex].equals("")) {
								dataArray[cIndex] = createNewGradeRecord(
										cIndex);
							}
							gradeRecord g = (gradeRecord) dataArray[cIndex];
							if (g.getSectionId().isEmpty()) {
								g.setSectionId(section);
								g.setCourseName(course);
								g.setTeacherName(teacher);
								g.setTeacherId(teacherId);
								g.setClassPeriod(period);
							}
							rowV.addElement( (gradeRecord) dataArray[
									cIndex]);
						}
						rowV.addElement(teacher);
						rowV.addElement(comment);

						dataV.addElement(rowV);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the master post-grades screen. It collects every grade record of every section into
	 * one array of numCols columns laid out by schedule type, keeps one record per column and
	 * deletes the losing duplicate from GRADES, then emits the array as a flat vector, with
	 * placeholders for empty columns.
	 */
	private void setPGMDataVector() {
		dataV = new Vector(1, 1);
		int numCols = 11;

		// The column count uses _scheduleType(), the manager's schedule type asked without a
		// grade, unlike setPGBSDataVector.
		if (_scheduleType().equals("6")) {
			numCols = 11;
		}
		else if (_scheduleType().equals("9")) {
			numCols = 9;
		}
		else if (_scheduleType().equals("4")) {
			numCols = 14;
		}
		else if (_scheduleType().equals("8")) {
			numCols = 18;
		}
		else if (_scheduleType().equals("2")) {
			numCols = 13;
		}
		// One array is shared across all sections, so the result is a single flat run of numCols
		// grade records rather than rows.
		Object[] dataArray = new Object[numCols];
		for (int x = 0; x < numCols; x++) {
			dataArray[x] = "";
		}

		try {
			// A failure during the scan is printed and skips the final fill, leaving dataV empty.
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.
							sectionGrades.getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.
											getObjectRow();
									// The one-argument overload is used here, which places
									// schedule 2 semester records by GPNY.
									int tmpInt = getGradeRecordLocation(grade);
									// The first record for a column is stored as it is; only a
									// second record triggers the duplicate handling below.
									if (dataArray[tmpInt].equals("")) {
										dataArray[tmpInt] = grade;
									}
									else {
										// Duplicate for the same column: keep the newer record, purge the older
										gradeRecord firstGrade = (gradeRecord)
												dataArray[tmpInt];
										try {
											// Both recnums must parse as integers for the
											// comparison; either failing sends the pair to the
											// catch below.
											int oldRecnum = Integer.parseInt(
													firstGrade.getRecnum());
											int newRecnum = Integer.parseInt(
													grade.
													getRecnum());
											// The higher recnum is kept and the lower one is
											// purged. With equal recnums nothing is purged and the
											// first record stays.
											if (oldRecnum < newRecnum) {
												// purgeDuplicateGrade deletes the row from the
												// database at once, before anything is shown.
												purgeDuplicateGrade(oldRecnum);
												dataArray[tmpInt] = grade;
											}
											else if (oldRecnum > newRecnum) {
												purgeDuplicateGrade(newRecnum);
												dataArray[tmpInt] = firstGrade;
											}
										}
										catch (NumberFormatException nfe) {
											// When a recnum is not numeric, the newer record wins
											// and nothing is purged.
											dataArray[tmpInt] = grade;
										}
									}
								}
							}
						}
					}
				}
			}
			// Empty columns get placeholders in column order, so dataV always holds exactly
			// numCols records after a clean run.
			for (int cIndex = 0; cIndex < numCols; cIndex++) {
				if (dataArray[cIndex].equals("")) {
					dataArray[cIndex] = createNewGradeRecord(cIndex);
				}
				dataV.addElement( (gradeRecord) dataArray[cIndex]);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns the slot index for a grade record under the current schedule type. A schedule type,
     * record type or period not listed here returns 0, the same slot as the first period. Each
     * branch calls _scheduleType() again instead of reading it once.
     */
    private int getGradeRecordLocation(gradeRecord grade) {
        int dataArrayValue = 0;
        // Schedule "6" layout, 11 slots: semester 1 periods 1-3 at 0-2, exam at 3, semester grade
        // at 4; periods 4-6 at 5-7, exam at 8, semester grade at 9; final at 10. A final counts
        // only when its period is "1".
        if (_scheduleType().equals("6")) {
            // Record types other than P, E, S and F leave the result at 0.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem1, P3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem2, P2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem2, P3
                    dataArrayValue = 7;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, Exam
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2, Exam
                    dataArrayValue = 8;
                }
            } else if (grade.getRecordType().equals("S")) {
                // These two separate ifs act like an else-if, because a period cannot be both "1"
                // and "2".
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1
                    dataArrayValue = 4;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2
                    dataArrayValue = 9;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 10;
            }
        } else if (_scheduleType().equals("9")) {
            // Schedule "9" layout, 9 slots: P1 0, P2 1, E1 2, S1 3, P4 4, P5 5, E2 6, S2 7, final
            // 8.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // P5
                    dataArrayValue = 5;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 Exam
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 Exam
                    dataArrayValue = 6;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 semester
                    dataArrayValue = 3;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 semester
                    dataArrayValue = 7;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 8;
            }


        } else if (_scheduleType().equals("4")) {
            // Schedule "4" layout, 14 slots: P1 0, E1 1, S1 2, P2 3, E2 4, S2 5, finals 1 and 2
            // both 6, P3 7, E3 8, S3 9, P4 10, E4 11, S4 12, finals 3 and 4 both 13. Two finals
            // share a slot, so the later record written there replaces the earlier one.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // P3
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 10;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 11;
                }
            } else if (grade.getRecordType().equals("S")) {
                // For schedule "4", semester and final slots are chosen by getGPNY(), not by the
                // record period. A record whose GPNY is not "1"-"4" falls to slot 0.
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 2;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 9;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 12;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 13;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 13;
                }
            }
        } else if (_scheduleType().equals("8")) {
            // Schedule "8" layout, 18 slots: P1 0, P2 1, E1 2, S1 3, P3 4, P4 5, E2 6, S2 7, first
            // final 8, P5 9, P6 10, E3 11, S3 12, P7 13, P8 14, E4 15, S4 16, second final 17.
            // Semester and final slots are again chosen by getGPNY().
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem2, P1
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P2
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem3, P1
                    dataArrayValue = 9;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem3, P2
                    dataArrayValue = 10;
                } else if (grade.getRecordPeriod().equals("7")) {
                    // Sem4, P1
                    dataArrayValue = 13;
                } else if (grade.getRecordPeriod().equals("8")) {
                    // Sem4, P2
                    dataArrayValue = 14;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 11;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 15;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 3;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 7;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 12;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 16;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 17;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 17;
                }
            }
        } else if (_scheduleType().equals("2")) {
            // Schedule "2" layout, 13 slots: quarters 1-4 at 0-3, exam 1 at 4, semester 1 at 5,
            // periods 5-8 at 6-9, exam 2 at 10, semester 2 at 11, final at 12.
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Quarter 1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Quarter 2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Quarter 3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Quarter 4
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Periods 5-8 skip slots 4 and 5, which hold the first semester exam and
                    // semester grade. So period 5 maps to 6, and period 8 maps to 9.
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("7")) {
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("8")) {
                    dataArrayValue = 9;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1 Exam
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2 Exam
                    dataArrayValue = 10;
                }

            } else if (grade.getRecordType().equals("S")) {
                // In this method, schedule "2" semester slots are chosen by getGPNY(). The
                // overload that takes the schedule type uses getRecordPeriod() here instead, so
                // the same record can land in different slots depending on which overload is
                // called.
                if (grade.getGPNY().equals("1")) {
                    // Semester 1
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester 2
                    dataArrayValue = 11;
                }

            } else if (grade.getRecordType().equals("F")) {
                // Any final record in schedule "2" goes to slot 12 whatever its period. Other
                // schedules check the period or GPNY.
                dataArrayValue = 12;
            }
        }
        // Callers index arrays of the schedule's column count with this value, so every branch
        // stays within 0 to numCols minus 1.
        return dataArrayValue;
    }

    /**
     * Same slot layout as the method above, with the schedule type passed in. The only difference
     * is the schedule "2" semester branch.
     */
    private int getGradeRecordLocation(gradeRecord grade, String _scheduleType) {
        // The two overloads must keep the same layout when a slot changes; setPGBSDataVector calls
        // this one and setPGMDataVector the other.
        int dataArrayValue = 0;
        // The passed type is compared directly, so this overload does not ask the manager for the
        // schedule type.
        if (_scheduleType.equals("6")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem1, P3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem2, P2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem2, P3
                    dataArrayValue = 7;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, Exam
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2, Exam
                    dataArrayValue = 8;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1
                    dataArrayValue = 4;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2
                    dataArrayValue = 9;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 10;
            }
        } else if (_scheduleType.equals("9")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // P5
                    dataArrayValue = 5;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 Exam
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 Exam
                    dataArrayValue = 6;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1 semester
                    dataArrayValue = 3;
                }
                if (grade.getRecordPeriod().equals("2")) {
                    // Sem2 semester
                    dataArrayValue = 7;
                }
            } else if ((grade.getRecordType().equals("F")) & (grade.getRecordPeriod().equals("1"))) {
                // Final
                dataArrayValue = 8;
            }


        } else if (_scheduleType.equals("4")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // P2
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // P3
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // P4
                    dataArrayValue = 10;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 11;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 2;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 5;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 9;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 12;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 6;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 13;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 13;
                }
            }
        } else if (_scheduleType.equals("8")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Sem1, P1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Sem1, P2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Sem2, P1
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Sem2, P2
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("5")) {
                    // Sem3, P1
                    dataArrayValue = 9;
                } else if (grade.getRecordPeriod().equals("6")) {
                    // Sem3, P2
                    dataArrayValue = 10;
                } else if (grade.getRecordPeriod().equals("7")) {
                    // Sem4, P1
                    dataArrayValue = 13;
                } else if (grade.getRecordPeriod().equals("8")) {
                    // Sem4, P2
                    dataArrayValue = 14;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Exam1
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Exam2
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Exam3
                    dataArrayValue = 11;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Exam4
                    dataArrayValue = 15;
                }
            } else if (grade.getRecordType().equals("S")) {
                if (grade.getGPNY().equals("1")) {
                    // Semester1
                    dataArrayValue = 3;
                } else if (grade.getGPNY().equals("2")) {
                    // Semester2
                    dataArrayValue = 7;
                } else if (grade.getGPNY().equals("3")) {
                    // Semester3
                    dataArrayValue = 12;
                } else if (grade.getGPNY().equals("4")) {
                    // Semester4
                    dataArrayValue = 16;
                }
            } else if (grade.getRecordType().equals("F")) {
                //Final
                if (grade.getGPNY().equals("1")) {
                    // 1st Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("2")) {
                    // 2nd Final
                    dataArrayValue = 8;
                } else if (grade.getGPNY().equals("3")) {
                    // 3rd Final
                    dataArrayValue = 17;
                } else if (grade.getGPNY().equals("4")) {
                    // 4th Final
                    dataArrayValue = 17;
                }
            }
        } else if (_scheduleType.equals("2")) {
            if (grade.getRecordType().equals("P")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Quarter 1
                    dataArrayValue = 0;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Quarter 2
                    dataArrayValue = 1;
                } else if (grade.getRecordPeriod().equals("3")) {
                    // Quarter 3
                    dataArrayValue = 2;
                } else if (grade.getRecordPeriod().equals("4")) {
                    // Quarter 4
                    dataArrayValue = 3;
                } else if (grade.getRecordPeriod().equals("5")) {
                    dataArrayValue = 6;
                } else if (grade.getRecordPeriod().equals("6")) {
                    dataArrayValue = 7;
                } else if (grade.getRecordPeriod().equals("7")) {
                    dataArrayValue = 8;
                } else if (grade.getRecordPeriod().equals("8")) {
                    dataArrayValue = 9;
                }
            } else if (grade.getRecordType().equals("E")) {
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1 Exam
                    dataArrayValue = 4;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2 Exam
                    dataArrayValue = 10;
                }

            } else if (grade.getRecordType().equals("S")) {
                // In this overload, schedule "2" semester slots are chosen by the record period,
                // not by getGPNY() as in the single-argument version.
                if (grade.getRecordPeriod().equals("1")) {
                    // Semester 1
                    dataArrayValue = 5;
                } else if (grade.getRecordPeriod().equals("2")) {
                    // Semester 2
                    dataArrayValue = 11;
                }

            } else if (grade.getRecordType().equals("F")) {
                dataArrayValue = 12;
            }
        }
        // An unmatched schedule type, record type or period returns 0, the first column.
        return dataArrayValue;
    }

    /**
     * Passes a progress record's non-empty comments to setComment, but only when its stored
     * period, after the schedule adjustments below, equals recordPeriod. Records that are not "P"
     * are ignored entirely.
     */
    private void checkComments(String scheduleType, int recordPeriod, gradeRecord grade) {
        // process starts true and only the district "009" check can clear it; the period match is
        // tested separately afterwards.
        boolean process = true;
        // Exam, semester and final records never contribute comments.
        if (grade.getRecordType().equals("P")) {
            // District "009" adds a grade filter: comments are kept only for a numeric grade of 6
            // or more, or for any numeric grade when the course name contains "conduct" in any
            // case.
            if (grade.getDistrict().equals("009")) {
                // The grade is the record's grade level, parsed as an integer for this test.
                try {
                    int testDigit = Integer.parseInt(grade.getGrade());
                    if (testDigit < 6 && !grade.getCourseName().toUpperCase().contains("CONDUCT")) {
                        process = false;
                    }
                } catch (NumberFormatException nfe) {
                    // A grade that is not an integer, including an empty one, drops the comments
                    // even for conduct courses.
                    process = false;
                }
            }
            // intRecPeriod is the record's own period, which the schedule rules below may adjust
            // before the match.
            int intRecPeriod = 0;
            try {
                intRecPeriod = Integer.parseInt(grade.getRecordPeriod());
            } catch (NumberFormatException nfe) {
                // An unparsable period becomes 0, which can match only a recordPeriod of 0.
                intRecPeriod = 0;
            }
            // The schedule "8" branch is taken only when both terms are on. With schedule "8" and
            // isBothTerms() false, neither branch runs and the stored period is compared as it is.
            if (scheduleType.equals("8") && Manager().isBothTerms()) {
                // Under schedule "8" with both terms, only these four pairings count: a record
                // period of 1, 2, 4 or 5 is treated as 2, 4, 6 or 8, and only when the requested
                // period is that number. For example, recordPeriod 4 picks up records stored with
                // period "2".
                if ((recordPeriod == 2) & (intRecPeriod == 1)) {
                    intRecPeriod = 2;
                } else if ((recordPeriod == 4) & (intRecPeriod == 2)) {
                    intRecPeriod = 4;
                } else if ((recordPeriod == 6) & (intRecPeriod == 4)) {
                    intRecPeriod = 6;
                } else if ((recordPeriod == 8) & (intRecPeriod == 5)) {
                    intRecPeriod = 8;
                } else {
                    // Every other combination is forced to 0, including a record whose own period
                    // already equals recordPeriod. For example, recordPeriod 2 with a stored
                    // period "2" is rejected here.
                    intRecPeriod = 0;
                }
            } else if (scheduleType.equals("9") | Manager().isBothTerms()) {
                // Because '|' does not short-circuit, isBothTerms() is called even when the
                // schedule type is "9". For requests after period 2, the stored period is lowered
                // by one, so recordPeriod 4 matches a record stored as "5" and recordPeriod 3
                // matches "4".
                if (recordPeriod > 2) {
                    intRecPeriod--;
                }
            }


            // Both the district filter and the period match must pass before any comment is looked
            // up.
            if (process) {
                // A record that fails the period match is skipped silently. Nothing is reported
                // back to the caller.
                if (recordPeriod == intRecPeriod) {
                    // Comments 1 to 12 are passed in order, and empty ones are skipped. Each
                    // getter must return a non-null string, or isEmpty() throws.
                    if (!grade.getComment1().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment1()));
                    }
                    if (!grade.getComment2().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment2()));
                    }
                    if (!grade.getComment3().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment3()));
                    }
                    if (!grade.getComment4().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment4()));
                    }
                    if (!grade.getComment5().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment5()));
                    }
                    if (!grade.getComment6().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment6()));
                    }
                    if (!grade.getComment7().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment7()));
                    }
                    if (!grade.getComment8().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment8()));
                    }
                    if (!grade.getComment9().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment9()));
                    }
                    if (!grade.getComment10().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment10()));
                    }
                    if (!grade.getComment11().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment11()));
                    }
                    if (!grade.getComment12().isEmpty()) {
                        setComment(grade.getCourseName(), (grade.getComment12()));
                    }
                }
            }
        }
    }

    /**
     * Loads the comment code table for the district: "026" has its own table, and all other
     * districts share "grade_comments2". The header is replaced with two columns, "Code" and
     * "Comment".
     */
    public PamsData getComments() {
        PamsData pd = new PamsData();
        // Both pcldLink and sa start null, and this class never assigns them. manReader receives
        // whatever values they hold.
        manReader mr = new manReader(sa, pcldLink);
        // The PamsData created just above is discarded and replaced by the table that was read.
        pd = mr.getPamsData(_district().equals("026") ? "grade_comments_026" : "grade_comments2");
        // The loaded table's own headers are replaced; setComment finds columns by the names Code
        // and Comment set here.
        Vector headerV = new Vector(1, 1);
        headerV.addElement("Code");
        headerV.addElement("Comment");
        pd.set_HEADER(headerV);
        // The blank row has a single-space code, which a trimmed code comparison in setComment
        // never matches with a non-blank comm.
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        // A row with code " " (a single space) and an empty comment is inserted at position 0. It
        // comes before every loaded row, so any caller that indexes into the rows sees an offset
        // of one.
        pd.get_ROWS().insertElementAt(r, 0);
        // The result is a new table from manReader for each call; callers keep their own reference
        // in commPD.
        return pd;
    }

    /**
     * setComment looks up the comment text for the given comment code and
     * appends the subject, the comment, its check mark and its assessment
     * to the report card buffers.
     *
     * @param subject
     * @param comm
     */
    private void setComment(String subject, String comm) {
        // com1 ends up holding the matched comment text, or "" when no code matches.
        String com1 = "";
        try {
            // Each call scans commPD from the first row. com1 is cleared on every row that does
            // not match, so an unknown code leaves it empty.
            if (commPD.beforeFirst()) {
                // The scan stops at the first matching code, so a duplicate code later in the
                // table is never used.
                while (commPD.next()) {
                    com1 = commPD.getString("Code") != null ? commPD.getString("Code").trim() : "";
                    // Only the table's code is trimmed; comm is compared as given.
                    if (com1.equals(comm)) {
                        com1 = commPD.getString("Comment") != null ? commPD.getString("Comment").trim() : "";
                        break;
                    } else {
                        com1 = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown code, or a code whose Comment is null or blank, adds nothing to any buffer,
        // which keeps the columns aligned.
        if (com1.isEmpty()) {
            return;
        }
        // The subject and comment lines are written first; the mark and assessment columns follow,
        // so all four buffers gain one line per call.
        subjectBuffer.append(subject + "\n");
        // The comment text goes in as looked up, trimmed but otherwise unchanged.
        commentBuffer.append(com1 + "\n");

        // Each choice appends exactly one line, and only C and M codes get a mark. The first
        // character is read, so a matching comm must not be empty.
        checkMinusBuffer.append(comm.charAt(0) == 'P' ? "\n"
                : comm.charAt(0) == 'N' ? "\n"
                : comm.charAt(0) == 'C' ? "4\n"
                : comm.charAt(0) == 'M' ? "/\n"
                : "\n");
        // A blank line is still written when assessments are hidden, so this column stays in step
        // with the others.
        if (!showCommentAssessments()) {
            assessmentBuffer.append("\n");
        } else {
            assessmentBuffer.append(comm.charAt(0) == 'P' ? "SATISFACTORY PROGRESS\n"
                    : comm.charAt(0) == 'N' ? "IMPROVEMENT NEEDED\n"
                    : comm.charAt(0) == 'C' ? "Comparable to Teacher Expectations\n"
                    : comm.charAt(0) == 'M' ? "Below Teacher Expectations\n"
                    : "TEACHER COMMENT\n");
        }
        /* long comments take two lines, so the other columns get an extra line */
        if (com1.length() > 95) {
            // Only one pad line is ever added. A comment of exactly 95 characters gets none; one
            // of 96 gets one.
            subjectBuffer.append("\n");
            checkMinusBuffer.append("\n");
            assessmentBuffer.append("\n");
        }
    }

    /**
     * Decides whether a grade record is left off the report card for the
     * given schedule type and record period.
     *
     * @return true exclude the record
     */
    private boolean excludeRecord(String scheduleType, int recordPeriod, gradeRecord grade) {
        // exclude starts false, so a record survives unless one of the rules below hides it.
        boolean exclude = false;
        // intRecPeriod starts at 1, matching the fallback used when the period does not parse.
        int intRecPeriod = 1;
        String rType = grade.getRecordType();
        String rPeriod = grade.getRecordPeriod();
        String gpny = grade.getGPNY();
        // GPNY and mark are read once here and reused by every rule below.
        try {
            // A period that is not a whole number counts as period 1, so such a record passes
            // every intRecPeriod > recordPeriod cut once recordPeriod is 1 or more.
            intRecPeriod = Integer.parseInt(rPeriod);
        } catch (NumberFormatException nfe) {
            intRecPeriod = 1;
        }
        //**************** exclude the following records always ***********************************//
        /* Exams */
        if (rType.equals("E") & !Manager().displayExams()) {
            exclude = true;
        }
        /* Semesters */
        if (rType.equals("S") & !Manager().displaySemesters()) {
            exclude = true;
        }
        /* Finals */
        if (rType.equals("F") & !Manager().displayFinals()) {
            exclude = true;
        }
        /* marks flagged with *, # or @ are kept */
        if (exclude) {
            if (grade.getMark().indexOf("*") > -1) {
                exclude = false;
            }
            if (grade.getMark().indexOf("#") > -1) {
                exclude = false;
            }
            if (grade.getMark().indexOf("@") > -1) {
                exclude = false;
            }
        }
        /** Thai report card. */
        if (RC_TYPE().contains("(Thai")) {
            // The Thai rules cover schedule types 2 and 6 only; other types keep the result of the
            // display checks.
            if (scheduleType.equals("2")) {
                /* E, S, F */
                if (recordPeriod < 5) {
                    // Before period 5 on schedule 2, progress records after the current period are
                    // hidden, and E, S and F records stay hidden until period 4, when only the
                    // first-half ones show.
                    if (rType.equals("P") & intRecPeriod > recordPeriod) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    } /* Thai Report card uses GPNY field */ else if (rType.equals("F") & (gpny.equals("2") || recordPeriod < (4))) {
                        exclude = true;
                    }
                } else {
                    // From period 5 on, only P records of periods 5 up to the current one stay;
                    // period-1 E and S records are hidden, and period-2 ones appear only from
                    // period 8.
                    if (rType.equals("P") & (intRecPeriod > recordPeriod || intRecPeriod < 5)) {
                        // Progress records before period 5 are hidden from period 5 on, so the
                        // card shows only the second half.
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    } /* Thai Report card uses GPNY */ else if (rType.equals("F") & (gpny.equals("1") || recordPeriod < (8))) {
                        exclude = true;
                    }
                }
            } else if (scheduleType.equals("6")) {
                // Schedule 6 splits at period 4. Before it, F records are always hidden. After it,
                // P records of periods 4 up to the current one stay, period-2 exams appear from
                // period 6, and S and F records appear from period 6 whatever their period.
                if (recordPeriod < 4) {
                    // Before period 4 on schedule 6, progress records past the current period are
                    // hidden and period-1 exams and semesters appear from period 3.
                    if (rType.equals("P") & intRecPeriod > recordPeriod) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("2") || recordPeriod < (3))) {
                        exclude = true;
                    } else if (rType.equals("S") & (rPeriod.equals("2") || recordPeriod < (3))) {
                        exclude = true;
                    } else if (rType.equals("F")) {
                        exclude = true;
                    }
                } else {
                    // From period 4 on, progress records of periods 1 to 3 are hidden as well as
                    // any past the current period.
                    if (rType.equals("P") & (intRecPeriod > recordPeriod || intRecPeriod < 4)) {
                        exclude = true;
                    } else if (rType.equals("E") & (rPeriod.equals("1") || recordPeriod < (6))) {
                        exclude = true;
                    } else if (rType.equals("S") & recordPeriod < (6)) {
                        exclude = true;
                    } else if (rType.equals("F") & recordPeriod < (6)) {
                        exclude = true;
                    }
                }
            }
        } else {
            // Outside the Thai card, schedule types other than 2, 6, 9, 8 and 4 keep the
            // display-flag result.
            if (scheduleType.equals("2")) {
                // A record past the current period is hidden whatever its type. Among the rest,
                // the mark test below is true only when the mark holds a lower-case letter,
                // because toUpperCase leaves everything else as it is; with recordPeriod 3 a
                // period-1 S mark "b+" is hidden while "B+" is shown.
                if (intRecPeriod > recordPeriod) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("1") & recordPeriod < 4) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("2") & recordPeriod < 8) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            } else if (scheduleType.equals("6")) {
                // As for schedule 2, a record past the current period is hidden whatever its type.
                if (intRecPeriod > recordPeriod) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("1") & recordPeriod < 3) {
                    exclude = true;
                } else if (rType.equals("E") & rPeriod.equals("2") & recordPeriod < 6) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 3 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    // District "057" is exempt from both final cuts; finals are matched by GPNY 3
                    // or 6 rather than by record period.
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("6") & recordPeriod < 6 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            } else if (scheduleType.equals("9")) {

                // From recordPeriod 3 on, one period ahead is let in, so recordPeriod 3 shows
                // records up to period 4. getReportCardLocation places schedule 9 P records only
                // for periods 1, 2, 4 and 5.
                if (recordPeriod < 3 & intRecPeriod > recordPeriod) {
                    // Before period 3 the cut is the current period itself.
                    exclude = true;
                } else if (recordPeriod >= 3 & intRecPeriod > recordPeriod + 1) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & rPeriod.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 2 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("6") & recordPeriod < 4 & !(_district().equals("057"))
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }

            } else if (scheduleType.equals("8")) {

                // These branches form one else-if chain, so a record is judged only by the first
                // condition it meets; an S or F record with an all-uppercase mark falls through to
                // the later branches and, unless a both-terms branch takes it, to the period cut
                // at the end.
                if (rType.equals("S") & gpny.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("3") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("4") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("1") & recordPeriod < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("2") & recordPeriod < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & recordPeriod < 6
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("4") & recordPeriod < 8
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (Manager().isBothTerms() & rType.equals("P")) {
                    // These four tests are separate ifs, so a progress record can meet several;
                    // any one of them hides it.
                    if (recordPeriod < 2 & gpny.equals("1")) {
                        exclude = true;
                    }
                    if (recordPeriod < 4 & gpny.equals("2")) {
                        exclude = true;
                    }
                    if (recordPeriod < 6 & gpny.equals("4")) {
                        exclude = true;
                    }
                    if (recordPeriod < 8 & gpny.equals("5")) {
                        exclude = true;
                    }
                } else if (Manager().isBothTerms() & rType.equals("S")) {
                    // Semester records are matched here by GPNY 3 or 6 under both terms.
                    if (recordPeriod < 4 & gpny.equals("3")
                            & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                        exclude = true;
                    }
                    if (recordPeriod < 8 & gpny.equals("6")
                            & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                        exclude = true;
                    }
                } else if (Manager().isBothTerms() & rType.equals("F")
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    // Under both terms, a final with a non-upper-case mark is hidden until period
                    // 8.
                    if (recordPeriod < 8) {
                        exclude = true;
                    }
                } else if (intRecPeriod > recordPeriod) {
                    // This period cut is reached only when none of the earlier branches matched
                    // the record.
                    exclude = true;
                }

            } else if (scheduleType.equals("4")) {
                // Under both terms, current periods above 2 are shifted up by one before the cuts:
                // recordPeriod 3 gives rp 4, so a period-4 record is shown at period 3. Periods 1
                // and 2 stay as they are.
                int rp = Manager().isBothTerms() && recordPeriod > 2 ? recordPeriod + 1 : recordPeriod;
                // From here on rp replaces recordPeriod in every test of this branch.
                if (intRecPeriod > rp) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("1") & rp < 1
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("2") & rp < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("3") & rp < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("S") & gpny.equals("4") & rp < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("1") & rp < 1
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("2") & rp < 2
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("3") & rp < 3
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                } else if (rType.equals("F") & gpny.equals("4") & rp < 4
                        & !grade.getMark().equals(grade.getMark().toUpperCase())) {
                    exclude = true;
                }
            }
        }

        return exclude;
    }

    /**
     * Where the records are placed in the report card.
     *
     * @param dataArray
     * @param scheduleType
     * @param grade
     */
    private void setReportCardLocation(Object[] dataArray, String scheduleType, gradeRecord grade) {
        // Under both terms every record is placed with the schedule 8 layout. The reassignment
        // changes only the local copy.
        if (Manager().isBothTerms()) {
            // The layout switch affects only placement; excludeRecord and checkComments still use
            // the original schedule type.
            scheduleType = "8";
        }
        // A later record for the same slot overwrites an earlier one. Locations run from 0 to 17,
        // so the array needs at least 18 slots.
        dataArray[getReportCardLocation(scheduleType, grade)] = grade;
        if (scheduleType.equals("4") & Manager().isBothTerms() & Manager().displaySemesters()) {
            String rType = grade.getRecordType();
            String rPeriod = grade.getRecordPeriod();
            if (rType.equals("P")) {
                int dataArrayValue = -1;
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 14;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 15;
                }
                // Periods other than 1, 2, 4 and 5 leave the value at -1 and add no extra
                // placement.
                if (dataArrayValue > -1) {
                    dataArray[dataArrayValue] = grade;
                }
            } else if (rType.equals("S")) {
                int dataArrayValue = -1;
                if (rPeriod.equals("1")) {
                    dataArrayValue = 16;
                }
                if (dataArrayValue > -1) {
                    dataArray[dataArrayValue] = grade;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    // Placeholder exam cells get "***" as their adjusted value.
                    gradeRecord g = createNewGradeRecord(8);
                    g.setAdjustedValue("***");
                    dataArray[8] = g;
                } else if (rPeriod.equals("2")) {
                    gradeRecord g = createNewGradeRecord(10);
                    g.setAdjustedValue("***");
                    dataArray[10] = g;
                }
            }
        }
    }

    /**
     * Where the records are placed in the report card.
     *
     * @param scheduleType
     * @param grade
     */
    private int getReportCardLocation(String scheduleType, gradeRecord grade) {
        // Slots 0 to 7 hold P records, 8 to 11 E, 12 to 15 S and 16 to 17 F. A record whose
        // schedule, type or period matches no case below keeps slot 0, the first P slot.
        int dataArrayValue = 0;
        // Type, period and GPNY are read once and reused by every branch.
        String rType = grade.getRecordType();
        String rPeriod = grade.getRecordPeriod();
        String gpny = grade.getGPNY();
        // Schedule 6 uses its six progress periods for slots 0 to 5 and leaves slots 6 and 7 free.
        if (scheduleType.equals("6")) {
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                }
                if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if ((rType.equals("F")) & rPeriod.equals("1")) {
                dataArrayValue = 16;
            }
        } else if (scheduleType.equals("9")) {
            // Schedule 9 has no slot for P period 3; periods 4 and 5 move down into slots 2 and 3.
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 3;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                }
                if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if ((rType.equals("F")) & rPeriod.equals("1")) {
                dataArrayValue = 16;
            }
        } else if (scheduleType.equals("4")) {
            // Schedule 4 places periods 1 to 5 in slots 0 to 3, with period 4 sharing slot 2 under
            // both terms.
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    // Under both terms, P period 4 shares slot 2 with period 3, and the later
                    // record replaces the earlier one in setReportCardLocation.
                    dataArrayValue = Manager().isBothTerms() ? 2 : 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 3;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = Manager().isBothTerms() ? 9 : 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = Manager().isBothTerms() ? 11 : 9;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 10;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 11;
                }
            } else if (rType.equals("S")) {
                // Here S and F records are placed by GPNY rather than by record period. GPNY 4 and
                // 6 share the last slot of their group.
                if (gpny.equals("1")) {
                    dataArrayValue = 12;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 13;
                } else if (gpny.equals("3")) {
                    // Under both terms, GPNY 3 shares slot 12 with GPNY 1.
                    dataArrayValue = Manager().isBothTerms() ? 12 : 14;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 15;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 15;
                }
            } else if (rType.equals("F")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("3")) {
                    dataArrayValue = Manager().isBothTerms() ? 16 : 17;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 17;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 17;
                }
            }
        } else if (scheduleType.equals("8")) {

            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    // Under both terms, P period 4 shares slot 2 with period 3, and period 5 takes
                    // slot 3, which period 4 uses otherwise.
                    dataArrayValue = Manager().isBothTerms() ? 2 : 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = Manager().isBothTerms() ? 3 : 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                } else if (rPeriod.equals("7")) {
                    dataArrayValue = 6;
                } else if (rPeriod.equals("8")) {
                    dataArrayValue = 7;
                }

            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 10;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 11;
                }
            } else if (rType.equals("S")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 12;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 13;
                } else if (gpny.equals("3")) {
                    // Under both terms, GPNY 3 shares slot 12 with GPNY 1. F records follow the
                    // same pattern below, with GPNY 3 sharing slot 16.
                    dataArrayValue = Manager().isBothTerms() ? 12 : 14;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 15;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 15;
                }
            } else if (rType.equals("F")) {
                if (gpny.equals("1")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("2")) {
                    dataArrayValue = 16;
                } else if (gpny.equals("3")) {
                    dataArrayValue = Manager().isBothTerms() ? 16 : 17;
                } else if (gpny.equals("4")) {
                    dataArrayValue = 17;
                } else if (gpny.equals("6")) {
                    dataArrayValue = 17;
                }
            }

        } else if (scheduleType.equals("2")) {
            // Schedule 2 gives its eight progress periods the eight P slots in order.
            if (rType.equals("P")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 0;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 1;
                } else if (rPeriod.equals("3")) {
                    dataArrayValue = 2;
                } else if (rPeriod.equals("4")) {
                    dataArrayValue = 3;
                } else if (rPeriod.equals("5")) {
                    dataArrayValue = 4;
                } else if (rPeriod.equals("6")) {
                    dataArrayValue = 5;
                } else if (rPeriod.equals("7")) {
                    dataArrayValue = 6;
                } else if (rPeriod.equals("8")) {
                    dataArrayValue = 7;
                }
            } else if (rType.equals("E")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 8;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 9;
                }
            } else if (rType.equals("S")) {
                if (rPeriod.equals("1")) {
                    dataArrayValue = 12;
                } else if (rPeriod.equals("2")) {
                    dataArrayValue = 13;
                }
            } else if (rType.equals("F")) {

                    // In schedule 2 every F record goes to slot 16, whatever its period.
                    dataArrayValue = 16;

            }
        }
        // The value is used directly as an index into the 18-slot dataArray.
        return dataArrayValue;
    }

	/**
	 * Maps a report column index to the record type, period and GPNY for the current schedule
	 * type. Any column not listed falls back to P, period 1, GPNY 1. A schedule type other than 6,
	 * 9, 4, 8 or 2 returns the record exactly as createEmptyGradeRecord made it.
	 */
	private gradeRecord createNewGradeRecord(int col)
	{
		// createEmptyGradeRecord already carries the student, the section details and the term
		// defaults; only type, period and GPNY are set per column below.
		gradeRecord grade = createEmptyGradeRecord();

		// Each schedule branch mirrors the layout of getGradeRecordLocation, so a placeholder made
		// for column c is placed back at c by that method.
		if (_scheduleType().equals("6"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 4:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 6:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 9:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 10:
					// For the F column, GPNY depends on the resource-semester flag. With schedule
					// 6, the flag for 2 gives GPNY 6, otherwise 3.
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("6");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("9"))
		{
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 4:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 6:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 7:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("6");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("4"))
		{
			// The schedule 4 columns follow getGradeRecordLocation: progress, exam and semester
			// triples for each quarter, with a final after the second and fourth.
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 2:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 3:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 4:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 5:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 6:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 8:
					grade.setRecordType("E");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				// In schedule 4, S records restart their period numbering. Column 9 is S period 1
				// with GPNY 3, and column 12 is S period 2 with GPNY 4.
				case 9:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 10:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 11:
					grade.setRecordType("E");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 12:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("4");
					break;

				case 13:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					// The second final of schedule 4 checks semester 4 instead: GPNY 4 when it is
					// set, otherwise 3.
					if (_resourceSemester(4) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("4");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("8"))
		{
			// Schedule 8 has 18 columns: two progress periods, an exam and a semester per quarter,
			// with a final after the second and fourth quarters.
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 3:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 4:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 5:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 6:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 7:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 8:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				case 9:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 10:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 11:
					grade.setRecordType("E");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 12:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("3");
					break;

				case 13:
					grade.setRecordType("P");
					grade.setRecordPeriod("7");
					grade.setGPNY("7");
					break;

				case 14:
					grade.setRecordType("P");
					grade.setRecordPeriod("8");
					grade.setGPNY("8");
					break;

				case 15:
					grade.setRecordType("E");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 16:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("4");
					break;

				case 17:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					// The second final of schedule 8 likewise takes GPNY 4 when semester 4 is set
					// and 3 otherwise.
					if (_resourceSemester(4) == false)
					{
						grade.setGPNY("3");
					}
					else
					{
						grade.setGPNY("4");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}
		else if (_scheduleType().equals("2"))
		{
			// Schedule 2 puts four progress periods before each exam and semester pair, and a
			// single final last.
			switch (col)
			{
				case 0:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 1:
					grade.setRecordType("P");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 2:
					grade.setRecordType("P");
					grade.setRecordPeriod("3");
					grade.setGPNY("3");
					break;

				case 3:
					grade.setRecordType("P");
					grade.setRecordPeriod("4");
					grade.setGPNY("4");
					break;

				case 4:
					grade.setRecordType("E");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 5:
					grade.setRecordType("S");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;

				case 6:
					grade.setRecordType("P");
					grade.setRecordPeriod("5");
					grade.setGPNY("5");
					break;

				case 7:
					grade.setRecordType("P");
					grade.setRecordPeriod("6");
					grade.setGPNY("6");
					break;

				case 8:
					grade.setRecordType("P");
					grade.setRecordPeriod("7");
					grade.setGPNY("7");
					break;

				case 9:
					grade.setRecordType("P");
					grade.setRecordPeriod("8");
					grade.setGPNY("8");
					break;

				case 10:
					grade.setRecordType("E");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 11:
					grade.setRecordType("S");
					grade.setRecordPeriod("2");
					grade.setGPNY("2");
					break;

				case 12:
					grade.setRecordType("F");
					grade.setRecordPeriod("1");

					if (_resourceSemester(2) == false)
					{
						grade.setGPNY("1");
					}
					else
					{
						grade.setGPNY("2");
					}
					break;

				default:
					grade.setRecordType("P");
					grade.setRecordPeriod("1");
					grade.setGPNY("1");
					break;
			}
		}

		// Schedule types outside the listed ones return the empty record unchanged, with the
		// term's type, period and GPNY.
		return grade;
	}

	public GradeManager getGradeManager()
	{
		return Manager();
	}

	/**
	 * Creates the manager only once and then reuses it. A "gradeManager" entry in params always
	 * wins. Otherwise the manager is built from pcldLink and the student's district, school and
	 * year, so both must be set by this point.
	 */
	private GradeManager Manager()
	{
		if (gradeManager == null)
		{
			// The entry is cast to GradeManager, so a "gradeManager" value of another type throws
			// ClassCastException.
			gradeManager =
				(params.get("gradeManager") != null) ?
					(GradeManager)params.get("gradeManager") :
					new GradeManager(
						pcldLink.getConnection(),
						_district(),
						_school(),
						_year(),
						"",
						"",
						"");
		}

		return gradeManager;
	}

	private void setSection(String value)
	{
		// Changes the shared manager's current section, which every later teacher, course, period
		// and comment read depends on.
		Manager().setSection(value);
	}

	private void setSectionByGrade(gradeRecord grade)
	{
		// Lets the manager pick the section from the grade record itself.
		Manager().setSectionByGrade(grade);
	}

	private String _courseName()
	{
		// Returns the course of the manager's current section, so the result follows the last
		// setSection call.
		return Manager().getCourseName();
	}

	/**
	 * Only an exact "Y" from the manager counts as true.
	 */
	private boolean _resourceSemester(int value)
	{
		return Manager().getResourceSemester(value).equals("Y");
	}

	private String _district()
	{
		// The student getters below all read the current student field, which the constructors may
		// replace.
		return student.getStdistrict();
	}

	private String _school()
	{
		return student.getStschool();
	}

	private String _grade()
	{
		return student.getStgrade();
	}

	/**
	 * Falls back to the plain school code when the SIS school is empty.
	 */
	private String _sisschool()
	{
		// The fallback keeps the bound school values from being empty in SCHOOL_CRITERIA.
		return
			(student.getStsisschool().isEmpty()) ?
				student.getStschool() :
				student.getStsisschool();
	}

	private String _year()
	{
		// The year may have been overwritten by the third constructor when no record existed for
		// the requested year.
		return student.getStyear();
	}

	private String _sidno()
	{
		return student.getStsidno();
	}

	/**
	 * The default has ten empty slots, so callers can index positions 0 to 9 without a
	 * "atndSummary" entry.
	 */
	private Vector _getSummaryAttendance()
	{
		// A supplied entry must hold at least ten strings, since slots 51 to 60 read indexes 0 to
		// 9.
		return (params.get("atndSummary") != null) ?
			(Vector)params.get("atndSummary") : 
			new Vector<>(Arrays.asList("", "", "", "", "", "", "", "", "", ""));
	}

	/**
	 * The default has twelve empty slots, one per grade-scale position read elsewhere.
	 */
	private String[] _gradeScale()
	{
		// A supplied scale is copied starting at slot 34 on every report-card row.
		return ((params.get("gradeScale") != null) ?
			(String[])params.get("gradeScale") : 
			new String[]{"", "", "", "", "", "", "", "", "", "", "", ""});
	}

	/**
	 * The default has three empty address lines.
	 */
	private String[] _returnAddress()
	{
		// A supplied array is copied starting at slot 69, upper-cased.
		return ((params.get("returnAddress") != null) ?
			(String[])params.get("returnAddress") : 
			new String[]{"", "", ""});
	}

	private String _hoorayLine()
	{
		// The hooray text is copied as it is to slot 48 of every course row.
		String line = (params.get("hoorayLine") != null) ? (String)params.get("hoorayLine") : "";
		return line;
	}

	/**
	 * Returns the promotion text, or "" when none applies. Nothing is produced unless the SBLC
	 * format is R, P or B and a promoType is given.
	 */
	private String _promotedLine()
	{
		// line starts empty and is replaced only when one of the promotion rules below produces
		// text.
		String line = "";

		// No promotion line unless the SBLC display format is R, P or B
		if (
			(Manager().getSBLCDisplayFormat().equals("R") == false)
			& (Manager().getSBLCDisplayFormat().equals("P") == false)
			& (Manager().getSBLCDisplayFormat().equals("B") == false))
		{
			line = "";
		}
		else
		{
			// An empty promoType produces no line even when the display format allows one.
			String type = (params.get("promoType") != null) ? (String)params.get("promoType") : "";
			if (!type.isEmpty())
			{
				// inSpec may be absent; the null check below then sends the student to the fcode
				// rules.
				isInCodeStore inSpec = (isInCodeStore)params.get("inSpec");
				// For a grade 09 student held in the inSpec code store, only an fcode of 9 or 10
				// produces a line.
				if (student.getStgrade().equals("09") && (inSpec != null) && inSpec.isInCodeStore(student.getStsidno()))
				{
					// Only the fcode values "9" and "10" give a line here; any other code gives
					// none.
					if (student.getStfcode().equals("9"))
					{
						line = "Promoted to Grade : 9\n";
					}
					else if (student.getStfcode().equals("10"))
					{
						line = "Promoted to Grade : 10\n";
					}
					else
					{
						line = "";
					}
				}
				else
				{
					if (!student.getStfcode().isEmpty())
					{
						// Takes the first code entry that starts with the student's fcode and
						// drops its first two characters. With fcode "A1", the entry "A1P Next$
						// Grade 5 " becomes "P Next$ Grade 5 ", which then renders as "P
						// Next\nGrade 5\n".
						Vector codes = manualLoader.getVector(type);
						// Code entries are read in order and the loop stops at the first entry
						// that starts with the fcode.
						for (int i=0; i<codes.size(); i++)
						{
							String comm = codes.elementAt(i).toString();
							// indexOf == 0 means the entry begins with the fcode.
							if (comm.indexOf(student.getStfcode()) == 0)
							{
								comm = comm.substring(2,comm.length());
								// All three branches call drawStringSBLC and stop at this first
								// matching entry, so the display format does not change which
								// entry is used.
								if (Manager().getSBLCDisplayFormat().equals("P") & comm.indexOf("P") == 0)
								{
									line = drawStringSBLC(line,comm);
									break;
								}
								else if (Manager().getSBLCDisplayFormat().equals("R") & comm.indexOf("R") == 0)
								{
									line = drawStringSBLC(line,comm);
									break;
								}
								else
								{
									line = drawStringSBLC(line,comm);
									break;
								}
							}//end if
						}//end for i
					}
					else
					{
						// Format R produces no line for a student without an fcode.
						if (Manager().getSBLCDisplayFormat().equals("R") == false)
						{
							// Set next grade from the student's current grade
							try
							{
								// With no fcode, the next grade comes from the current grade. "08"
								// becomes "09", "09" becomes "10", and 12 gives the graduate line.
								// A non-numeric grade such as "K" lands in the catch and gives the
								// generic line.
								int promo_gd = Integer.parseInt(student.getStgrade());
								// Grade 12 is the only value that gives the graduate line.
								if(promo_gd == 12)
								{
									line = "Promoted Congratulations Graduate!!\n";
								}
								else
								{
									// Grades below 9 get a leading zero, so grade 7 becomes "08".
									String gd = ""+(promo_gd + 1);
									if(promo_gd<9)
										gd="0"+gd;
									line = "Promoted to Grade : "+gd+"\n";
								}
							}
							catch (NumberFormatException nfe)
							{
								// Any grade that is not a number, such as a letter grade, gives
								// the generic next-grade line.
								line = "Promoted to Next Grade\n";
							}
						}
					}
				}
			}
		}

		return line;
	}

	private boolean isThai()
	{
		// Only the exact code "TH" counts; case and spacing matter.
		String tmp = (params.get("country") != null) ? (String)params.get("country") : "";
		return tmp.equals("TH");
	}

	private String userLang()
	{
		// Defaults to "en"; the value is bound to cnlang in every course-name join.
		String tmp = (params.get("userLang") != null) ? (String)params.get("userLang") : "en";
		return tmp;
	}

	private String RC_TYPE()
	{
		// The type text is searched with contains for markers such as "(Thai", "(Thai EP)" and
		// "(Thai BP)", so extra text around them is allowed.
		String tmp = (params.get("type") != null) ? (String)params.get("type") : "";
		return tmp;
	}

	/**
	 * Only the exact lowercase string "true" enables a flag. "TRUE" or "yes" reads as false.
	 */
	private boolean showComments()
	{
		// Comments are collected only when this returns true.
		String tmp = (params.get("SHOW_COMMENTS") != null) ? (String)params.get("SHOW_COMMENTS") : "";
		return tmp.equals("true");
	}

	private boolean showCommentAssessments()
	{
		// When false, setComment still writes a blank line to the assessment buffer to keep the
		// columns in step.
		String tmp = (params.get("SHOW_COMMENT_ASSESSMENT") != null) ? (String)params.get("SHOW_COMMENT_ASSESSMENT") : "";
		return tmp.equals("true");
	}

	private boolean showCABS()
	{
		// When false, absence slot 33 is null on every row.
		String tmp = (params.get("RC_SHOWCABS") != null) ? (String)params.get("RC_SHOWCABS") : "false";
		return tmp.equals("true");
	}

	/**
	 * Looks up the absence count for a course in courseAtnd. A count of "0" is shown as blank, the
	 * same as a missing count.
	 */
	private String _getAbs(String course)
	{
		String cAbs = "";
		// Without a courseAtnd map the result is "", shown as blank.
		if (params.get("courseAtnd") != null)
		{
			HashMap courseAtnd = (HashMap)params.get("courseAtnd");
			// The map is keyed by course code, as built by the caller.
			String abs = (String)courseAtnd.get(course);
			cAbs = (StringUtil.scrub(abs).equals("")) ?
				"" : 
				StringUtil.scrub(abs);
		}

		if (cAbs.equals("0")) {cAbs = "";}

		return cAbs;
	}

	/**
	 * This flag and RC_SHOWPERIOD default to true when absent. The other RC flags default to
	 * false.
	 */
	private boolean getFormatRule()
	{
		// A missing rcformatS entry counts as true, so format rules apply unless the caller sets
		// it otherwise.
		String tmp = (params.get("rcformatS") != null) ? (String)params.get("rcformatS") : "true";
		return tmp.equals("true");
	}

	private boolean showPeriod()
	{
		// A missing entry shows the period before each course name.
		String tmp = (params.get("RC_SHOWPERIOD") != null) ? (String)params.get("RC_SHOWPERIOD") : "true";
		return tmp.equals("true");
	}

	private boolean showActiveCoursesOnly()
	{
		// When true, the report-card queries join SCHEDPRD and bind the extra scschool value.
		String tmp = (params.get("RC_ACTIVECOURSEONLY") != null) ? (String)params.get("RC_ACTIVECOURSEONLY") : "false";
		return tmp.equals("true");
	}

	private boolean poilicyFailure()
	{
		// When true, marks flagged with *, # or @ show as "F" plus the flag.
		String tmp = (params.get("RC_POLICYFAILURE") != null) ? (String)params.get("RC_POLICYFAILURE") : "false";
		return tmp.equals("true");
	}

	public boolean ProcessPCCGrades()
	{
		// Either this flag or ProcessAllGrades adds scheduled sections without grades to the
		// report card.
		String tmp = (params.get("ProcessPCCGrades") != null) ? (String)params.get("ProcessPCCGrades") : "false";
		return tmp.equals("true");
	}

	public boolean ProcessAllGrades()
	{
		// Shares the effect of ProcessPCCGrades in _allGradesForReportCard and
		// setReportCardDataVector.
		String tmp = (params.get("ProcessAllGrades") != null) ? (String)params.get("ProcessAllGrades") : "false";
		return tmp.equals("true");
	}

	/**
	 * The result is built from comm alone. Each $-separated piece is trimmed and placed on its own
	 * line, and every line ends with "\n".
	 */
	private String drawStringSBLC(String line, String comm)
	{
		String tmpLine = "";
		// StringTokenizer treats consecutive $ signs as one delimiter and returns no empty pieces,
		// so "A$$B" gives two lines.
		StringTokenizer tokenizer = new StringTokenizer(comm, "$");
		// The token count is taken once, and the loop reads exactly that many tokens.
		int len = tokenizer.countTokens();
		for(int i=0; i<len;i++)
		{
			String token = tokenizer.nextToken();
			// Leading and trailing spaces are trimmed from each piece before the newline is added.
			token = (token != null) ? token.trim() : "";
			tmpLine = tmpLine + token + "\n";
		}

		tokenizer = null;

		return tmpLine;
	}

	/**
	 * Returns null when there is no watermark, so callers must check for null.
	 */
	private InputStream _watermark()
	{
		// The stream is stored in slot 72 of each row as it is, without being read here.
		return (params.get("WATERMARK") != null) ?
			(InputStream)params.get("WATERMARK") : 
			null;
	}

	/**
	 * The default has three empty permit lines.
	 */
	private String[] _mailpermit()
	{
		// A supplied array is copied starting at slot 74, upper-cased.
		return ((params.get("mailPermit") != null) ?
			(String[])params.get("mailPermit") : 
			new String[]{"", "", ""});
	}

	/**
	 * Returns null, not an empty array, when "gpaArray" is absent.
	 */
	private String[] _gpaArray()
	{
		// addGpaLine uses null to skip the GPA row entirely.
		return (params.get("gpaArray") != null) ?
			(String[])params.get("gpaArray") : 
			null;
	}

	private String _gpaLine()
	{
		// The same GPA text goes to slot 46 of course, spacer and GPA rows.
		return (params.get("gpaLine") != null) ?
			(String)params.get("gpaLine") : 
			"";
	}

	private String _feeLine()
	{
		// The fee text is copied to slot 47 of every course row.
		return (params.get("feeLine") != null) ?
			(String)params.get("feeLine") : 
			"";
	}

	private String _schoolName()
	{
		// School name, phone and principal default to "" so their slots are never null.
		return (params.get("schoolName") != null) ?
			(String)params.get("schoolName") : 
			"";
	}

	private String _schoolPhone()
	{
		return (params.get("schoolPhone") != null) ?
			(String)params.get("schoolPhone") : 
			"";
	}

	private String _principalName()
	{
		return (params.get("principalName") != null) ?
			(String)params.get("principalName") : 
			"";
	}

	private String _gradeYear()
	{
		// Grade year, home teacher and the counsel value are copied unchanged to slots 7 to 9.
		return (params.get("gradeYear") != null) ?
			(String)params.get("gradeYear") : 
			"";
	}

	private String _homeTeacher()
	{
		return (params.get("homeTeacher") != null) ?
			(String)params.get("homeTeacher") : 
			"";
	}

	private String _counsel()
	{
		// The value is used as given in slot 9.
		return (params.get("counsel") != null) ?
			(String)params.get("counsel") : 
			"";
	}

	/**
		Looks up the display name for the given id in HR_MAP, falling back to name.
	 */
	private String _formatName(String id, String name)
	{
		// fname starts as the given name and is replaced only by a non-empty mapped value.
		String fname = name;
		if(params.get("HR_MAP") != null)
		{
			HashMap hrMap = (HashMap)params.get("HR_MAP");
			// The map is keyed by staff id, and its value must be a String.
			fname = (String)hrMap.get(id);
			if(fname == null)
			{
				fname = name;
			}
			else if(fname.isEmpty())
			{
				fname = name;
			}
		}
		return fname;
	}

	//Course type descriptions
	private String _courseTypeDesc(String type)
	{
		// A missing or empty mapping returns the code itself, and non-Thai types never consult the
		// map.
		String fname = type;
		if(RC_TYPE().contains("(Thai") && params.get("courseTypeMap") != null)
		{
			HashMap hrMap = (HashMap)params.get("courseTypeMap");
			// courseTypeMap is keyed by the course type code, as set on the bean.
			fname = (String)hrMap.get(type);
			if(fname == null)
			{
				fname = type;
			}
			else if(fname.isEmpty())
			{
				fname = type;
			}
		}
		return fname;
	}

	/**
	 * The "uselongcoursename" value must be a Boolean. Any other type fails the cast with
	 * ClassCastException.
	 */
	private boolean useLongCourseName()
	{
		boolean useLongName = false;
		if(params.get("uselongcoursename") != null)
		{
			// Unboxing a null is not reached, because the null case is checked on the line before.
			useLongName = (Boolean)params.get("uselongcoursename");
		}
		return useLongName;
	}

	/**
	 * The term is a packed code: type, period, one character that is not read, then GPNY. It must
	 * be at least four characters long, or the substring calls below throw.
	 */
	private String _term()
	{
		return (params.get("term") != null) ?
			(String)params.get("term") : 
			"P111";
	}

	/**
	 * "P111" gives type "P", from character 0.
	 */
	private String _rectype()
	{
		// All three parts are fixed-position substrings of the term code, so the term code must
		// keep its four-character layout.
		return _term().substring(0,1);
	}

	/**
	 * "P111" gives period "1", from character 1.
	 */
	private String _recperiod()
	{
		return _term().substring(1,2);
	}

	/**
	 * GPNY is read from character 3, so character 2 is skipped. "P121" gives GPNY "1".
	 */
	private String _recgpny()
	{
		return _term().substring(3,4);
	}

	private String getCUEarned()
	{
		return Manager().getCUEarned(_sidno());
	}

	private String getCUPursued()
	{
		return Manager().getCUPursued();
	}

	private int _recordPeriod()
	{
		int tmpInt = 1;
		// A missing or non-numeric recordPeriod gives 1.
		if (params.get("recordPeriod") != null)
		{
			try
			{
				// toString lets the option be either a String or a number.
				tmpInt = Integer.parseInt(params.get("recordPeriod").toString());
			}
			catch (NumberFormatException nfe)
			{
				tmpInt = 1;
			}
		}
		return tmpInt;
	}

	private String _scheduleType()
	{
		// Unlike getScheduleType(grade) used elsewhere, this asks the manager without a grade
		// argument.
		return Manager().getScheduleType();
	}

	/**
	 * Null or non-numeric input gives 0, since Integer.parseInt throws NumberFormatException for
	 * both.
	 */
	public int parseInt(String sint)
	{
		int i = 0;
		
		try
		{
			i = Integer.parseInt(sint);
		}
		catch (NumberFormatException e)
		{
			i = 0;
		}
		
		return i;
	}

	private String _orderBy()
	{
		// This default is used by every report except the report card, and by the report card when
		// no orderBy option is given.
		String orderBy = "ORDER BY grcorlocal,grsection";
		// Only report 3 uses the caller's orderBy. Any value other than "Course Name Order" sorts
		// by period first, and Thai mode puts course type and group ahead of it.
		if (report == 3)
		{
			// An empty orderBy option keeps the default course and section order.
			String tmpS = params.get("orderBy") != null ? (String) params.get("orderBy") : "";
			if (!tmpS.isEmpty())
			{
				if (isThai())
				{
					// Every column named here is in the report-card queries' select lists, which
					// SELECT DISTINCT needs for its ORDER BY.
					orderBy = tmpS.equals("Course Name Order") ? "ORDER BY cotype, cogroup asc, grcorlocal asc" : "ORDER BY cotype, cogroup asc, grperiod, grcorlocal asc";
				}
				else
				{
					// Outside Thai mode, any value other than "Course Name Order" sorts by period
					// first.
					orderBy = tmpS.equals("Course Name Order") ? "ORDER BY grcorlocal asc" : "ORDER BY grperiod, grcorlocal asc";
				}
			}
		}
		return orderBy;
	}

	/**
	 * Returns the student's imported grade history as a table with one row per year and course.
	 * The grade columns P1 to P8, E1, E2, S1, S2 and F1 each hold points and mark, next to year,
	 * grade level, course and a shortened teacher name, with separator rows between school years.
	 * The query uses the given student's district and sidno.
	 */
	public PamsData getImportedGrades(Connection conn, secAdd sa, HashMap param, studentRecord student)
	{

		ResultSet 		rs				= null;
		PreparedStatement	pstmt			= null;		


		PamsData pd = new PamsData( );
		// Columns are found by name with indexOf, so these header names must match the names used
		// in the setElementAt calls below.
		pd.set_HEADER(new Vector<String>(Arrays.asList("Year","Grd","Course","P1","P2","P3","P4","P5","P6","P7","P8","E1","E2","S1","S2","F1","Teacher")));
		
		// The first three characters of the school year are read as a number, and values above 50
		// have 100 subtracted so that "value desc" lists them after lower ones: 98 becomes -2 and
		// sorts below 05. The row grouping below depends on this ORDER BY.
		String queryStr = "select distinct " +
				"case when to_number(substr(btrim(g.grschyear),1,3),'99') >50 then to_number(substr(btrim(g.grschyear),1,3),'99')-100 else to_number(substr(btrim(g.grschyear),1,3),'99') end as value," + 
				" g.grschyear as schyear, g.grgrade as grade, g.grcorlocal as corlocal, g.grteacher as teacher, g.grtotgp as totgp, " +
				"g.grmark as mark, g.grrectype as rectype, g.grrecperiod as recperiod, g.grgpny as gpny " +
		"from grades g where grdistrict = ? and grsidno = ? and grisimport = 'true' order by value desc, grschyear, grcorlocal, grrectype desc, grrecperiod";
		// targetYear and targetCourse track the year and course of the row being built, to detect
		// when a new row must start.
		String targetYear = "";
		String targetCourse = "";

		try
		{

			// The query text is written to the log before it runs.
			miscLogFile.log(sa.getUserName(), _Class(), "getImportedGrades() " + queryStr);
			pstmt = pcldLink.prepareStatement(queryStr, false);
			// The "" + prefix turns each value into a String before binding.
			pstmt.setString(1, "" + student.getStdistrict());
			pstmt.setString(2, "" + student.getStsidno());

			rs = pstmt.executeQuery();


			Vector pdHeader = new Vector( );
			
			// first() and beforeFirst() need a scrollable result set. The first row seeds the
			// current year and course, and the cursor is then rewound so the loop still reads that
			// row.
			if ( rs.first() )
			{
				targetYear = formatData(rs.getString("schyear"), "");
				targetCourse = formatData(rs.getString("corlocal"), "");
				rs.beforeFirst();

				// data is the row under construction; it is added when the course changes or after
				// the loop ends.
				Vector data = new Vector();
				// setSize fills every column with null so that setElementAt works for any header
				// index. Columns with no matching record stay null.
				data.setSize(pd.getHeaderCount());
				while (rs.next())
				{
					// A change of course closes the row being built. Rows for one course must
					// therefore arrive together, which the ORDER BY ensures within a year.
					if (!targetCourse.equals(formatData(rs.getString("corlocal"), "")))
					{
						try
						{
							miscLogFile.log(sa.getUserName(), _Class(),
									"getImportedGrades() data: " + data);
							// A failure to add the row is logged and the build continues with the
							// next course.
							pd.addRow(data);
						}
						catch (Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									 e.getMessage(), e.getStackTrace());
						}
						// Each new row starts with nulls in every column so cells with no record
						// stay null.
						data = new Vector();
						data.setSize(pd.getHeaderCount());
						targetCourse = formatData(rs.getString("corlocal"), "");
					}
					// A change of school year adds a separator row before the first course of the
					// new year.
					if (!targetYear.equals(formatData(rs.getString("schyear"), "")))
					{
						//separator line between school years
						for (int i = 0; i< pd.getHeaderCount(); i++)
						{
							data.add("");
						}
						try
						{
							pd.addRow(data);
						}
						catch (Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(), _Class(),
									 e.getMessage(), e.getStackTrace());
						}
						data = new Vector();
						data.setSize(pd.getHeaderCount());
						targetYear = formatData(rs.getString("schyear"), ""); 
					}
					// The header is read on every row so the column positions come from the table
					// itself.
					Vector<String> header = pd.get_HEADER();
					data.setElementAt(formatData(rs.getString("schyear"), ""), header.indexOf("Year"));
					
					data.setElementAt(formatData(rs.getString("grade"), ""), header.indexOf("Grd"));
					
					data.setElementAt(formatData(rs.getString("corlocal"), ""), header.indexOf("Course"));
					// Type and period pick the column for this record's grade.
					String rectype = formatData(rs.getString("rectype"), "");
					String recperiod = formatData(rs.getString("recperiod"), "");
					String totgp = formatData(rs.getString("totgp"), "");
					// Only the mark is upper-cased; points keep their stored form.
					String mark = formatData(rs.getString("mark"), "").toUpperCase();
					// Each cell shows points and mark separated by a space, for example "85 B".
					String gradeValue = totgp + " " + mark;
					if(rectype.equals("P"))
					{
						// Progress periods 1 to 8 map to P1 to P8; any other period is not shown.
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("P1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("P2"));
						}
						else if(recperiod.equals("3"))
						{
							data.setElementAt(gradeValue, header.indexOf("P3"));
						}
						else if(recperiod.equals("4"))
						{
							data.setElementAt(gradeValue, header.indexOf("P4"));
						}
						else if(recperiod.equals("5"))
						{
							data.setElementAt(gradeValue, header.indexOf("P5"));
						}
						else if(recperiod.equals("6"))
						{
							data.setElementAt(gradeValue, header.indexOf("P6"));
						}
						else if(recperiod.equals("7"))
						{
							data.setElementAt(gradeValue, header.indexOf("P7"));
						}
						else if(recperiod.equals("8"))
						{
							data.setElementAt(gradeValue, header.indexOf("P8"));
						}
					}
					else if(rectype.equals("E"))
					{
						// Exam periods 1 and 2 map to E1 and E2.
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("E1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("E2"));
						}
						else if(recperiod.equals("3"))
						{
							// Exam periods 3 and 4 share the E1 and E2 columns with periods 1 and
							// 2. The record read later overwrites the earlier one.
							data.setElementAt(gradeValue, header.indexOf("E1"));
						}
						else if(recperiod.equals("4"))
						{
							data.setElementAt(gradeValue, header.indexOf("E2"));
						}
					}
					else if(rectype.equals("S"))
					{
						// Semester periods other than 1 and 2 are not shown.
						if(recperiod.equals("1"))
						{
							data.setElementAt(gradeValue, header.indexOf("S1"));
						}
						else if(recperiod.equals("2"))
						{
							data.setElementAt(gradeValue, header.indexOf("S2"));
						}
					}
					else if(rectype.equals("F"))
					{
						data.setElementAt(gradeValue, header.indexOf("F1"));
							
					}
					
					// The teacher is read from every record, so the row keeps the teacher of the
					// last record of the course.
					String teacher = formatData(rs.getString("teacher"), "").toUpperCase();
					//shorten to "LAST, F."
					teacher = (teacher.indexOf(" ") > -1)?teacher.substring(0, teacher.indexOf(" ")+2)+".":teacher;
					
					if (teacher.indexOf(" ") > -1)
					{
						// Only the first space becomes ", ", so "ABC D." becomes "ABC, D.".
						teacher = teacher.replaceFirst(" ", ", ");
					}
					
					// Names longer than 12 characters are cut to the first 12.
					if(teacher.length() > 12)
					{
						teacher = teacher.substring(0,12);
					}
					
					// The teacher cell is written on every record; the last one read wins.
					data.setElementAt(teacher, header.indexOf("Teacher"));
				}

				//last course row
				try
				{
					// After the loop the last course row is still pending, so it is added here.
					pd.addRow(data);
				}
				catch (Exception e)
				{
					miscLogFile.logStackTrace(sa.getUserName(), _Class(),
							 e.getMessage(), e.getStackTrace());
				}
				
			}

		}
		catch ( Exception e )
		{
			// On any failure the method still returns the header and the rows added so far.
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(),
									  e.getStackTrace( ));
		}

		return pd;
	}

	private String formatData(Object object, Object sub)
	{
		// A null value falls back to sub, and then to "". The result is always trimmed before
		// scrubbing.
		String value = ((object != null) ? object.toString().trim() : (sub != null ? sub.toString().trim() : ""));
		return StringUtil.scrub(value);
	}

	public HashMap getCourseAttendance(Connection conn, secAdd sa, HashMap param, studentRecord student)
	{
		
		// When sa is null, or the lookup fails, the map comes back empty.
		HashMap result = new HashMap();
		// Without the user object nothing is queried and the empty map is returned.
		if (sa != null)
		{
			PamsData pd = new PamsData();
			// The calendar supplies the start and end dates used as the attendance range.
			SchoolCalendar sc = new SchoolCalendar(conn, student.getStdistrict(), student.getStschool(), student.getStyear(), student.getStgrade());
			PCLDataLink dlink = new PCLDataLink(conn);

			manReader manR = new manReader(dlink);
			// The absence code table is read through manReader and scanned for codes to skip.
			PamsData codes = manR.getPamsData("stuabsensecodes");
			StringBuffer RC_SKIPCODES = new StringBuffer();
			// atMode defaults to absence; only "tardy" and "absence" change the skip list.
			String mode = (param.get("atMode") != null) ? (String) param.get("atMode") : "absence" ;
			try
			{
				// first() is used only to test for rows; beforeFirst() then rewinds so the loop
				// reads every code.
				if (codes.first())
				{
					codes.beforeFirst();
					while(codes.next())
					{
						String descr = codes.getString("descr");
						String value = codes.getString("value");
						// In tardy mode every code whose value lacks "14" is skipped. In absence
						// mode, codes containing "14" or described with a leading "P " or "E " are
						// skipped. Any other mode skips nothing.
						if (mode.equals("tardy") && !value.contains("14"))
						{
							if (RC_SKIPCODES.length() > 0)
								RC_SKIPCODES.append("," + value );
							else
								RC_SKIPCODES.append(value);
						}
						else if (mode.equals("absence") && ((value.contains("14")||descr.startsWith("P ") || descr.startsWith("E "))))
						{
							if (RC_SKIPCODES.length() > 0)
								RC_SKIPCODES.append("," + value );
							else
								RC_SKIPCODES.append(value);
						}
						
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// This fixed list is appended after whatever codes were collected before the
				// failure.
				RC_SKIPCODES.append("01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52");
			}	
			// Caller-supplied skip codes are used only in absence mode; tardy mode keeps the list
			// built above.
			String SKIPCODES = param.get("atndSkipCodes") != null ? StringUtil.scrub((String)param.get("atndSkipCodes")) : "";
	
			// In absence mode, skip codes supplied by the caller replace the built list, and 14 is
			// always added to them.
			if (mode.equals("absence") && !SKIPCODES.isEmpty())
			{
				RC_SKIPCODES = new StringBuffer(SKIPCODES);
				RC_SKIPCODES.append(",14");
			}

			try
			{
				// Attendance is counted from the calendar's start date to its end date.
				Date ATF = sc.getSchoolStartDate();
				Date ATT = sc.getSchoolEndDate();
				
				atByPDLogic myatp;
				HashMap hm = new HashMap();
				// The option map describes an attendance-by-course run for this student's school,
				// year and sidno, with history skipped and only active records counted.
				hm.put("permissions","RW");
				hm.put("strecnum",student.getRecnum());
				hm.put("year", student.getStyear());
				
				hm.put("school", student.getStschool());
				hm.put("district", student.getStdistrict()); 
				hm.put("grade", "");	
				// The skip list is passed as one comma-separated string.
				hm.put("skipCodes", RC_SKIPCODES.toString());
				hm.put("sidno", student.getStsidno());
				// This replaces the earlier "strecnum" entry, so the value passed on is a string.
				hm.put("strecnum", ""+  student.getRecnum());
				hm.put("numSem", "-1");
				hm.put("fromDate", ATF);
				hm.put("toDate", ATT);
				hm.put("showSped", "ALL");
				hm.put("showRemote", false);
				hm.put("schedSiteOnly", false);
				hm.put("skipHistory", true);
				hm.put("showHistTotals", false);
				hm.put("onlySchool", true);
				hm.put("activeOnly", true);
				hm.put("alphaFilter",false);
				hm.put("alphaValue", "F");
				hm.put("numValue", "-1");
				// Only progress periods P1 to P8 are counted.
				hm.put("gradingPeriods", "P1,P2,P3,P4,P5,P6,P7,P8");
				hm.put("countFilter1", "0");
				hm.put("countFilter2", "0");
				hm.put("mode", "GET");
				hm.put("cat", "Attendance");
				hm.put("prog", "Attendance By Course And History");
				hm.put("runGrades", false);
				myatp = new atByPDLogic();
				// The static getData call receives the connection, this option map and the
				// caller's user object.
				pd = atByPDLogic.getData(conn, hm, sa);

				if (pd != null)
				{
					pd.first();
					// The summary is held as the object of the first row. Each trimmed section
					// maps to its total, and a blank total becomes "0". If a section repeats, the
					// later row wins.
					PamsData summary = (PamsData) pd.getObjectRow();
					summary.beforeFirst();
					while (summary.next())
					{
						// Sections are trimmed so they match the keys _getAbs looks up.
						String section = summary.getString("section").trim();
						// A blank or missing total is stored as "0", which _getAbs then shows as
						// blank.
						String count = StringUtil.scrub("" + summary.getObject("total")).equals("") ? "0"
								: StringUtil.scrub("" + summary.getObject("total"));
						// Keys are section codes; values are the totals as strings.
						result.put(section, count);
					}
					summary = null;
				}
				hm = null;
				pd = null;
				myatp = null; 
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The map is empty unless the attendance run returns a summary.
		return result;
	}

	private gradeRecord createEmptyGradeRecord()
	{
		// The new record is filled field by field from the student and the manager's current
		// section.
		gradeRecord grade = new gradeRecord();

		try
		{
			grade.setRecordDate("");
			// District, school and year come from the current student record.
			grade.setDistrict(_district());
			grade.setSchool(_school());
			grade.setYear(_year());
			// Type, period and GPNY come from the term option, which defaults to "P111".
			grade.setRecordType(_rectype());
			grade.setRecordPeriod(_recperiod());
			grade.setGPNY(_recgpny());
			grade.setSidno(_sidno());
			grade.setLastName(student.getStlname());
			grade.setSuffixName(student.getStsuffix());
			grade.setFirstName(student.getStfname());
			grade.setMiddleName(student.getStmidname());
			grade.setBirthDate(student.getStbirthdate());
			grade.setGender(student.getStgender());
			grade.setEthnic(student.getStethnic());
			grade.setGrade(student.getStgrade());
			grade.setSpec0(student.getStspec0());
			grade.setSpec1(student.getStspec1());
			grade.setSpec2(student.getStspec2());
			// Teacher, section, course, room and period depend on the manager's current section
			// when this is called.
			grade.setTeacherName(Manager().getTeacherName());
			grade.setTeacherId(Manager().getTeacherID());
			grade.setSectionId(Manager().getSection());
			grade.setCourseName(_courseName());
			grade.setClassRoom(Manager().getRoomNumber());
			grade.setClassPeriod(Manager().getClassPeriod());
		}
		catch (Exception e)
		{
			// Setter failures are only printed, and the record is still reset and returned.
			e.printStackTrace();
		}


		// reset() is applied after all fields are set, just before the record is returned.
		grade.reset();
		return grade;
	}
}
