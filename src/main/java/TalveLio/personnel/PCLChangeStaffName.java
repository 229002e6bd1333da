/*
 * Renames one staff member across many database tables. A constructor captures the scrubbed staff
 * id, district and HR record number, plus the new name parts. process wraps the given Connection,
 * stamps one change user and time, and runs a fixed chain of updates. The personnel row is keyed
 * by record number and gets each name part in its own column; the other tables get a single
 * combined name and match on district, old staff id and, for year-scoped tables, the current
 * school year. Each step catches its own failure, adds an HTML list item to the returned message
 * and clears success, and later steps still run.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PCLChangeStaffName {
  public PCLChangeStaffName(String Sidno, String NewFirst, String NewLast,
      String NewMid, String recnum, String dis) {
    // Only this six-argument constructor prints the version; the seven-argument one skips it.
    System.out.println("PCLChangeStaffName Version = " + getVersion());
    // The id, district and record number are scrubbed once here because every later WHERE clause
    // binds them as they are stored.
    oldsidno = StringUtil.scrub(Sidno);
    district = StringUtil.scrub(dis);
    Recnum = StringUtil.scrub(recnum);
    // The name parts are kept exactly as passed. FixData scrubs them only when writing the
    // separate name columns, and BuildFullName joins them without scrubbing.
    NewFirstName = NewFirst;
    NewLastName = NewLast;
    NewMidName = NewMid;
  }

  /**
   * This is the only path that sets a generational suffix. Instances built with the other
   * constructor keep the field's empty default, so the suffix column is written as empty and the
   * combined name has no suffix word.
   */
  public PCLChangeStaffName(String Sidno, String NewFirst, String NewLast,
      String NewMid, String recnum, String dis, String NewSuffix) {
    oldsidno = StringUtil.scrub(Sidno);
    district = StringUtil.scrub(dis);
    Recnum = StringUtil.scrub(recnum);
    NewFirstName = NewFirst;
    NewLastName = NewLast;
    NewMidName = NewMid;
    NewGenSuffix = NewSuffix;
  }

  /**
   * The Connection must be usable for the whole call, because every step borrows it through dlink.
   * The returned string is empty unless a step recorded an error; otherwise it is a run of HTML
   * list items, one per failed step.
   */
  public String process(Connection con, com.belbetec.PamsDataTypes.Types.secAdd sa) {
    // This must run first; runUpdate and the block lookup both read the connection from dlink.
    getConnection(con);
    success = true;
    // For example, a staff id of 1234 gives the audit value "1234-PCLStaffName". It is written to
    // the change-who columns of the tables that have one.
    changeWho = sa.getStaffID() + "-PCLStaffName";
    // One timestamp is taken per run, so every table touched in this call records the same change
    // time.
    changeDate = new java.util.Date();
    UpdateHRStaffName(sa);
    return errorMessage;
  }

  /**
   * No step changes a column that another step filters on, so their order does not change which
   * rows match. This class issues no commit or rollback, so rows changed before a failing step are
   * left as they are.
   */
  private void UpdateHRStaffName(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    try {
      changeHRMaster(sa);
      String yearS = "";
      try {
        // If the current-year lookup fails, the error is recorded and the run marked as failed; the
        // year-filtered steps still run, using the empty yearS as their year value.
        TalveLio.misc.getCurrYear gy = new TalveLio.misc.getCurrYear(dlink
            .getConnection());
        // yearS becomes the school-year filter for every year-scoped step that follows.
        yearS = StringUtil.scrub(gy.getDate());
        gy = null;
      }
      catch (Exception e) {
        e.printStackTrace();
        errorMessage = errorMessage + "<LI TYPE = disc>Current Year: "
            + e.getLocalizedMessage();
        miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", e
            .getMessage(), e.getStackTrace());
        success = false;
      }
      // Student master, blocks, resources, schedules, attendance, assignment types, grades and
      // schedule changes are limited to yearS. Security, discipline, employee attendance and SBLC
      // meetings match across all years.
      changeStuMaster(sa, yearS);
      changeBlocks(sa, yearS);
      changeBlockTeacher(sa, yearS);
      changeResourse(sa, yearS);
      changeSchedules(sa, yearS);
      changeSecurity(sa);
      changeAttendanceRollCall(sa, yearS);
      changeAssignType(sa, yearS);
      changeGrades(sa, yearS);
      changeResourceOCT(sa, yearS);
      changeScheduleChange(sa, yearS);
      changeDiscipline(sa);
      changeStaffAttnd(sa);
      changeSBLCMeet(sa);
    }
    catch (Exception e) {
      success = false;
    }
    // This is logged whether or not any step failed.
    miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", " finished with the hr update ");
  }

  /**
   * Only the personnel row gets last, first, middle and suffix in separate columns. It is matched
   * by record number rather than staff id, so it is updated even if the id is not found elsewhere.
   */
  private void changeHRMaster(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    String stuSql = "update personalinfo set pelastname= ?, pefirstname= ?,"
        + " pemiddlename= ?, pegensuffix= ?, pechangewhotext = ?,"
        + " pechangedatetimestamp = ? where recnum = ?";
    int records = 0;
    try {
      // Each name part is scrubbed and cut to 64 characters, and the suffix to 5. The values must
      // follow placeholder order, because runUpdate binds them by position.
      records = runUpdate(stuSql, FixData(NewLastName, 64),
          FixData(NewFirstName, 64), FixData(NewMidName, 64),
          FixData(NewGenSuffix, 5), changeWho, String.valueOf(changeDate),
          Recnum);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", stuSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      // Each step adds its own label, so the caller can tell which table failed from the list
      // items.
      errorMessage = errorMessage + "<LI TYPE = disc>HR Master: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + stuSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * The student's homeroom teacher is stored as the combined name and matched through the homeroom
   * staff id for the current year only.
   */
  private void changeStuMaster(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update stu0001 set sthomeroom = ? where styear = ?"
        + " and stdistrict = ? and sthomeroomsid = ?";
    int records = 0;
    try {
      // The combined name is limited to 25 characters, the same width every combined-name update
      // in this class uses.
      records = runUpdate(changeSql, BuildFullName(25, sa), yearS, district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Student Master: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  private void changeResourse(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update resource set reteacher = ?, rechangedate = ?,"
        + " rechangeuser = ? where reyear = ? and redistrict = ?"
        + " and restaffnum = ?";
    int records = 0;
    try {
      // The value order (name, date, who) follows this statement's column order. changeResourceOCT
      // lists user before date, and its arguments follow that order instead.
      records = runUpdate(changeSql, BuildFullName(25, sa),
          String.valueOf(changeDate), changeWho, yearS, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Master Schedule: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /*
   * If the block section this teacher teachers has them listed as the teacher,
   * then change that also. We need to find all their sections first in the
   * resource table, then run through blocks updating the teacher.
   */
  private void changeBlockTeacher(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    // Rows are found by staff number, district and year. Only school and section from each row are
    // used to find the matching block sections.
    String findSql = "select recnum, redistrict, reschool, restaffnum, reteacher, resection from resource where "
        + "redistrict = ? and restaffnum = ? and reyear = ?";
    String changeSql = "";
    int records = 0;
    PreparedStatement ps = null;
    try {
      // A scrollable result set is required, because the loop below calls first and then
      // beforeFirst; a forward-only set would reject those calls.
      ps = dlink.getConnection().prepareStatement(findSql,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, district);
      ps.setString(2, oldsidno);
      ps.setString(3, yearS);
      ResultSet rs = ps.executeQuery();
      // first returns false on an empty result, so a teacher with no sections this year causes no
      // block updates.
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          String resection = StringUtil
              .scrub(rs.getString("resection"));
          String school = StringUtil.scrub(rs.getString("reschool"));
          changeSql = "update blocks set bltea = ?, blchange = ? where"
              + " bldistrict = ? and blschool = ? and blresec = ?"
              + " and blyear = ?";
          // Each resource section updates the matching blocks rows for that school and section,
          // for example two sections give two separate updates. records holds only the count from
          // the last one.
          records = runUpdate(changeSql, BuildFullName(25, sa),
              String.valueOf(changeDate), district, school, resection, yearS);
          if (Debug) {
            miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
            miscLogFile.log(sa.getUserName(), "PCLChangeStaffName",
                "Number of records updated: " + records);
          }
        }
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Block Schedule: "
          + sqle.getLocalizedMessage();
      // If the select fails before any update is built, changeSql is still empty, so the logged
      // message shows no query text.
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
    finally {
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /*
   * Update this teacher in the block table if still listed
   */
  private void changeBlocks(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    // This matches blocks on blchar0 holding the old staff id and rewrites the homeroom-teacher
    // column, separate from the section-teacher column set in changeBlockTeacher.
    String changeSql = "update blocks set blhrtea = ?, blchange = ? where"
        + " bldistrict = ? and blchar0 = ? and blyear = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa),
          String.valueOf(changeDate), district, oldsidno, yearS);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Block: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /*
   * Update this teacher in the student schedule
   */
  private void changeSchedules(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    // Students' scheduled periods for the current year that name this staff number get the
    // combined name.
    String changeSql = "update schedprd set sctea = ? where scyear = ?"
        + " and scdistrict = ? and scstaffnum = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), yearS, district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Student Schedule: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /*
   * Update this teacher in the security table
   */
  private void changeSecurity(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    // The security row is matched on district and id across all years, and its change-who and
    // change-date columns are stamped as well.
    String changeSql = "update adminpass set adtea = ?, adchangewho = ?,"
        + " adchange = ? where addistrict = ? and adid = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), changeWho,
          String.valueOf(changeDate), district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Security: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * Roll-call rows for the current year store the staff name as text, so they are rewritten with
   * the combined name.
   */
  private void changeAttendanceRollCall(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update attendancerollcall set atrcstaffname = ?"
        + " where atrcyear = ? and atrcdistrict = ? and atrcstaffid = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), yearS, district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Student Attendance: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * The year, district and teacher id filters scope this to the current year's assignment types
   * for this teacher.
   */
  private void changeAssignType(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update assign_type set teacher_name = ?, changeby = ?,"
        + " changedatetime = ? where year = ? and district = ?"
        + " and teacher_id = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), changeWho,
          String.valueOf(changeDate), yearS, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Assign Type: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * Grade rows are filtered by school year and employee id, and the value order (name, who, date)
   * follows the SET clause.
   */
  private void changeGrades(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update grades set grteacher = ?, grchangewho = ?,"
        + " grchangedate = ? where grschyear = ? and grdistrict = ?"
        + " and grempid = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), changeWho,
          String.valueOf(changeDate), yearS, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Grade: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * The October copy of the resource table is updated separately from resource, with its change
   * user and date columns in the reverse order.
   */
  private void changeResourceOCT(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update resourceoct set reteacher = ?, rechangeuser = ?,"
        + " rechangedate = ? where reyear = ? and redistrict = ?"
        + " and restaffnum = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), changeWho,
          String.valueOf(changeDate), yearS, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>October Master Schedule: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * Same pattern as changeSchedules, applied to the schedule-change table for the current year.
   */
  private void changeScheduleChange(com.belbetec.PamsDataTypes.Types.secAdd sa, String yearS) {
    String changeSql = "update schedulechange set sctea = ? where scyear = ?"
        + " and scdistrict = ? and scstaffnum = ?";
    int records = 0;
    try {
      records = runUpdate(changeSql, BuildFullName(25, sa), yearS, district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Student Schedule Change: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * Discipline entries match on district and staff id with no year filter, so past years' records
   * also get the new name.
   */
  private void changeDiscipline(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    String changeSql = "";
    int records = 0;
    try {
      changeSql = "update discipline set dicpstaffname = ?, dichangewho = ?,"
          + " dichangedate = ? where didistrict = ? and dicpstaffid = ?";
      records = runUpdate(changeSql, BuildFullName(25, sa), changeWho,
          String.valueOf(changeDate), district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Discipline: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * The staff member may appear as the employee or as the substitute on attendance rows, so two
   * updates run: one for each id column.
   */
  private void changeStaffAttnd(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    String findSql = "select recnum, etdistrict, etstaffid, etlname, etfname, etsubid, etsublname, etsubfname from empt0001 where "
        + "etdistrict = '" + district + "' and (" + "etstaffid = '" + oldsidno + "'";
    findSql = findSql + " or etsubid = '" + oldsidno + "')";
    String changeSql = "update empt0001 set etlname = ?, etfname = ?,"
        + " etmidname = ? where etdistrict = ? and etstaffid = ?";
    int records = 0;
    try {
      // These columns take the separate name parts cut to 25 characters each, not the combined
      // name.
      records = runUpdate(changeSql, FixData(NewLastName, 25),
          FixData(NewFirstName, 25), FixData(NewMidName, 25), district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      // If the first update fails, this substitute update is skipped. The catch then reports the
      // first statement, because changeSql has not yet been reassigned.
      changeSql = "update empt0001 set etsublname = ?, etsubfname = ?,"
          + " etsubmidname = ? where etdistrict = ? and etsubid = ?";
      records = runUpdate(changeSql, FixData(NewLastName, 25),
          FixData(NewFirstName, 25), FixData(NewMidName, 25), district,
          oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>Employee Attendance: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * A meeting row has thirteen participant slots, and the staff id may sit in any of them. Each
   * slot gets its own update, binding the same name, district and id.
   */
  private void changeSBLCMeet(com.belbetec.PamsDataTypes.Types.secAdd sa) {
    String findSql = "select recnum, sbdistrict, sbstaffid1, sbmeetpart1name, sbstaffid2, sbmeetpart2name, sbstaffid3, sbmeetpart3name";
    findSql = findSql
        + ", sbstaffid4, sbmeetpart4name, sbstaffid5, sbmeetpart5name, sbstaffid6, sbmeetpart6name";
    findSql = findSql
        + ", sbstaffid7, sbmeetpart7name, sbstaffid8, sbmeetpart8name, sbstaffid9, sbmeetpart9name";
    findSql = findSql
        + ", sbstaffid10, sbmeetpart10name, sbstaffid11, sbmeetpart11name, sbstaffid12, sbmeetpart12name";
    findSql = findSql + ", sbstaffid13, sbmeetpart13name";
    findSql = findSql + " from sblcmeet where sbdistrict = '" + district
        + "' and";
    findSql = findSql + " (sbstaffid1 = '" + oldsidno + "'";
    findSql = findSql + ", or sbstaffid2 = '" + oldsidno
        + "', or sbstaffid3 = '" + oldsidno + "', or sbstaffid4 = '" + oldsidno
        + "'";
    findSql = findSql + ", or sbstaffid5 = '" + oldsidno
        + "', or sbstaffid6 = '" + oldsidno + "', or sbstaffid7 = '" + oldsidno
        + "'";
    findSql = findSql + ", or sbstaffid8 = '" + oldsidno
        + "', or sbstaffid9 = '" + oldsidno + "', or sbstaffid10 = '"
        + oldsidno + "'";
    findSql = findSql + ", or sbstaffid11 = '" + oldsidno
        + "', or sbstaffid12 = '" + oldsidno + "', or sbstaffid13 = '"
        + oldsidno + "'";
    findSql = findSql + ")";
    String changeSql = "";
    // Logged once before the slot updates, so a debug log shows which table the following
    // statements belong to.
    if (Debug) {
      miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Updating table: sblcmeet");
    }
    int records = 0;
    try {
      // The combined name is built once and reused for all thirteen slot updates.
      String NewName = BuildFullName(25, sa);
      // Only the slot-1 update stamps sbchangewho and sbchangedate. Rows where the id is only in a
      // later slot keep their old change stamp.
      changeSql = "update sblcmeet set sbmeetpart1name = ?, sbchangewho = ?,"
          + " sbchangedate = ? where sbdistrict = ? and sbstaffid1 = ?";
      records = runUpdate(changeSql, NewName, changeWho,
          String.valueOf(changeDate), district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      // Slots 2 through 13 set only the participant name. A failure in any slot stops the
      // remaining slots, and the catch reports that slot's statement.
      changeSql = "update sblcmeet set sbmeetpart2name = ?"
          + " where sbdistrict = ? and sbstaffid2 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart3name = ?"
          + " where sbdistrict = ? and sbstaffid3 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart4name = ?"
          + " where sbdistrict = ? and sbstaffid4 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart5name = ?"
          + " where sbdistrict = ? and sbstaffid5 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart6name = ?"
          + " where sbdistrict = ? and sbstaffid6 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart7name = ?"
          + " where sbdistrict = ? and sbstaffid7 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart8name = ?"
          + " where sbdistrict = ? and sbstaffid8 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart9name = ?"
          + " where sbdistrict = ? and sbstaffid9 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart10name = ?"
          + " where sbdistrict = ? and sbstaffid10 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart11name = ?"
          + " where sbdistrict = ? and sbstaffid11 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart12name = ?"
          + " where sbdistrict = ? and sbstaffid12 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
      changeSql = "update sblcmeet set sbmeetpart13name = ?"
          + " where sbdistrict = ? and sbstaffid13 = ?";
      records = runUpdate(changeSql, NewName, district, oldsidno);
      if (Debug) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", changeSql);
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Number of records updated: "
            + records);
      }
    }
    catch (Exception sqle) {
      errorMessage = errorMessage + "<LI TYPE = disc>SBLC Meet: "
          + sqle.getLocalizedMessage();
      String message = "Error while running query: " + changeSql;
      displayError(message, sa);
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", sqle
          .getMessage(), sqle.getStackTrace());
      success = false;
    }
  }

  /**
   * The result has the form "Last Suffix First Middle". For example, Smith, an empty suffix, Ann
   * and Lee give "Smith  Ann Lee", which the collapse step turns into "Smith Ann Lee".
   */
  private String BuildFullName(int length, com.belbetec.PamsDataTypes.Types.secAdd sa) {
    String name = "";
    try {
      // Format: Last GenSuffix First MidName
      name = NewLastName;
      name = name + " " + NewGenSuffix;
      name = name + " " + NewFirstName;
      // The middle name is added only when it is non-empty, so a missing middle name leaves no
      // trailing space. A null middle name throws here, and the method returns the uncollapsed,
      // untruncated "Last Suffix First" built so far.
      if (!NewMidName.equals("")) {
        name = name + " " + NewMidName;
      }
      // replaceAll replaces non-overlapping pairs of spaces in one pass, so a run of three spaces
      // comes out as two.
      name = name.replaceAll("  ", " ");
      // A length of zero or less turns off truncation. For example, with length 25 a 30-character
      // name is cut to 25 characters, and trim drops a trailing space left by the cut.
      if (name.length() > length && length > 0) {
        name = name.substring(0, length);
        name = name.trim();
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", e
          .getMessage(), e.getStackTrace());
    }
    return name;
  }

  /**
   * The value is scrubbed, then cut to size if longer; shorter values are returned unpadded. For
   * example, size 5 turns "Junior" into "Junio".
   */
  private String FixData(String data, int size) {
    String temp = StringUtil.scrub(data);
    try {
      if (temp.length() == size) {
        return temp;
      }
      else if (temp.length() > size) {
        temp = temp.substring(0, size);
      }
    }
    catch (Exception e) {
      System.out.println("Error fixing the data: " + data
          + "  to size: " + size + "  and stopped at " + temp);
      e.printStackTrace();
    }
    return temp;
  }

  /**
   * The result set must be scrollable, because it is rewound with first and beforeFirst. The query
   * is logged only when at least one row exists, then each row's recnum and the named column are
   * logged.
   */
  private void DisplayRecordCheck(ResultSet rs, String query, String table,
      String element, com.belbetec.PamsDataTypes.Types.secAdd sa) {
    try {
      if (rs.first()) {
        miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "Query: "
            + query);
        rs.beforeFirst();
        while (rs.next()) {
          miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", "record: "
              + StringUtil.scrub(rs.getString("recnum")) + "  "
              + element + ": "
              + StringUtil.scrub(rs.getString(element)));
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffName", e
          .getMessage(), e.getStackTrace());
    }
  }

  /**
   * Every statement in this class gets its connection from dlink, so this must be called before
   * any update; process does this as its first step.
   */
  private void getConnection(Connection con) {
    dlink = new PCLDataLink(con);
  }

  /**
   * Values bind as strings to placeholders 1..n in argument order, so the count and order must
   * match the question marks in sql. The statement is closed even when execution throws, and the
   * SQLException reaches the calling step's catch.
   */
  private int runUpdate(String sql, String... values) throws SQLException {
    PreparedStatement ps = dlink.getConnection().prepareStatement(sql);
    try {
      for (int i = 0; i < values.length; i++) {
        ps.setString(i + 1, values[i]);
      }
      return ps.executeUpdate();
    }
    finally {
      ps.close();
    }
  }

  /**
   * Errors go to the log file under the requesting user's name, not to the caller; the caller sees
   * only errorMessage.
   */
  private void displayError(String message, com.belbetec.PamsDataTypes.Types.secAdd sa) {
    miscLogFile.log(sa.getUserName(), "PCLChangeStaffName", message);
  }

  /**
   * Prints to standard output only.
   */
  private void displayRedError(String message) {
    System.out.println(message);
  }

  public void setVerifyChage(boolean test) {
    verifyChange = test;
  }

  /**
   * When true, each step logs its SQL text and affected-row count after it runs.
   */
  public void setDebug(boolean test) {
    Debug = test;
  }

  /**
   * The staff id as it was before the rename; every table except the personnel row is matched on
   * it.
   */
  private String oldsidno = "";
  private String newsidno = "";
  private String NewFirstName = "";
  private String NewLastName = "";
  private String NewMidName = "";
  private String NewGenSuffix = "";
  /**
   * Key of the personnel row; it is used only by changeHRMaster.
   */
  private String Recnum = "";
  private String district = "";
  private String school = "";
  private String year = "";
  /**
   * Set true at the start of process and cleared by any failing step. The caller reads it directly
   * after process returns.
   */
  public boolean success;
  /**
   * This is never reset by process, so a second call on the same instance keeps the earlier
   * messages and appends new ones.
   */
  private String errorMessage = "";
  private String datefrom = "";
  private String dateto = "";
  public boolean verifyChange = false;
  public boolean Debug = false;
  /**
   * Set in process; it is null until then.
   */
  private String changeWho;
  /**
   * Replaced in process, so stored change times reflect when process ran rather than when the
   * object was built.
   */
  private java.util.Date changeDate = new java.util.Date();

  private String getVersion() {
    return "08.29.16.1";
  }

  /**
   * Created by getConnection and shared by every step in one run.
   */
  private PCLDataLink dlink = null;
}
