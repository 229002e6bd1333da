package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;
import TalveLio.transcripts.trExitExam;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Row-building logic for the test score editor loader: queries test records
 * for a student and adds a formatted row for the student to the row list.
 */
public class grTestScoreEditorLoaderLogic {
    private Connection con;
    private secAdd sa;
    private HashMap param = new HashMap();
    private String testMonthS = "ALL";
    private String testYearS = "ALL";
    private String orderByS = "Alpha Order";
    private PamsData Except = new PamsData();
    /**
     * One Vector is appended per student per build call; rows are never cleared here.
     */
    private Vector rows = new Vector(1, 1);
    /**
     * Only the size of headers is read, to size the blank padding for students without test
     * records.
     */
    private Vector headers = new Vector(1, 1);
    private PCLDataLink dLink;
    private boolean singleStudentOnly = false;
    private isSped sped = null;
    private Boolean checkSped = true;

    private void buildHighRows(String testType, stStudentRecord student) {
        PreparedStatement pstmt = null;
        String qString = null;
        ResultSet rs = null;
        String districtS = (String) param.get("district");
        // Reset on every call so that one call without the key does not leave the lookup disabled
        // for later students.
        this.checkSped = true;
        String checkSpedS = "";
        try {
            // Only the presence of a non-null "checkSped" entry matters. A missing key makes
            // toString throw, which turns the special-education lookup off for this call.
            checkSpedS = param.get("checkSped").toString();
        } catch (Exception e) {
            this.checkSped = false;
        }
        String exceptionality = "";
        String except = "";
        int testVal = this.getTestVal(testType);
        String TEST = "00";
        // A record matches on either the local ID or the SSN, so records stored under only one of
        // them are still found.
        qString = "SELECT * FROM TEST WHERE "
                + "(TSSIDNO = ? OR TSSSN = ?) ";
        if (testVal > 0) {
            // Zero-pads to two digits, e.g. 3 becomes "03" and 12 stays "12". When testVal is 0 or
            // less, no test-type clause is added and every test type matches.
            TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
            qString = qString + "AND TSTESTTYPE = '" + TEST + "' ";
        }
        if (!this.testMonthS.equals("ALL")) {
            qString = qString + "AND TSTESTMONTH = ? ";
        }
        if (!this.testYearS.equals("ALL")) {
            qString = qString + "AND TSTESTYEAR = ? ";
        }
        qString = qString + " and tsdistrict = ? ";
        // Ascending year then month; the tie rule in the aggregation loop relies on this order.
        qString = qString + "ORDER BY TSTESTYEAR, TSTESTMONTH";
        try {
            pstmt = this.dLink.prepareStatement(qString, true);
            pstmt.setString(1, student.getSidno());
            pstmt.setString(2, student.getSSAN());
            // Placeholder numbers must follow the order in which clauses were appended: month,
            // then year, then district. With both month and year set the district binds at 5; with
            // neither it binds at 3.
            int paramIndex = 3;
            if (!this.testMonthS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testMonthS);
            }
            if (!this.testYearS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testYearS);
            }
            pstmt.setString(paramIndex, student.getDistrict());
            if (this.debug()) {
                System.out.println(pstmt.toString());
            }
            rs = pstmt.executeQuery();
            boolean showSSAN;
            try {
                // A missing key unboxes null and throws, and a non-Boolean value fails the cast;
                // either way the SSN column is left blank.
                showSSAN = (Boolean) this.param.get("showSSN");
            } catch (Exception e) {
                showSSAN = false;
            }
            boolean showSASIDN;
            try {
                showSASIDN = (Boolean) this.param.get("showSASID");
            } catch (Exception e) {
                showSASIDN = false;
            }
            if (!rs.first()) {
                // No test records: emit a row with empty score columns
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                // In single-student mode the state ID and SSN cells stay blank whatever the show
                // flags say.
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                // sped is consulted only when checkSped is true, so it must be set whenever the
                // "checkSped" parameter is supplied.
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    // Falls back to the raw exceptionality code when no description is found for
                    // it.
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                // Exactly one sort-key cell is always added, blank for alpha order, single-student
                // mode or an unknown order name, so the column positions after it do not shift.
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        // First two characters of the code, or the whole code when it is shorter,
                        // so a short or empty code cannot throw.
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // Adds headers.size() - 13 blank cells, or none when headers has 13 or fewer
                // entries. With 23 headers this gives 10 blanks, the same count as the five
                // score/level pairs in the populated row.
                for (int ii = 10; ii < this.headers.size() - 3; ++ii) {
                    data.addElement("");
                }
                // Rows without test records report "NO" for the exit exam without calling
                // exam_check.
                data.addElement("NO");
                // The record number fills the last two cells of every row, in both branches.
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            } else {
                // rs.first() already moved onto row one. Rewinding is required, or the first
                // rs.next() would start at row two and drop the earliest test.
                rs.beforeFirst();
                String readLevel = "";
                String elaLevel = "";
                String mathLevel = "";
                String sciLevel = "";
                String socLevel = "";
                int readScore = 0;
                int elaScore = 0;
                int mathScore = 0;
                int sciScore = 0;
                int socScore = 0;
                // Keep the highest score per subject; an exempt level always wins
                while (rs.next()) {
                    // Only test type 1 feeds the per-subject maxima; for any other type every row
                    // is passed over, so all score and level cells stay empty while the exit-exam
                    // cell is still filled.
                    if (testVal != 1) continue;
                    int tmpInt = this.formatInt(rs.getString("TSREADSUBTESTSTATUS"));
                    String tStr = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    // Both sides of | are always evaluated; neither has side effects, so it acts
                    // like ||. Reading takes both its score and its level from
                    // TSREADSUBTESTSTATUS, and only "EXE" (not "E") forces a replace. Because the
                    // comparison is strict, a tie keeps the earlier row, which is the older test
                    // given the year/month ordering.
                    if (tmpInt > readScore | tStr.equals("EXE")) {
                        readScore = tmpInt;
                        readLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSELASCALESCORE"));
                    tStr = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    // An "E" or "EXE" level replaces the kept value even when its score is lower,
                    // so the last exempt row in date order wins. A row with a non-numeric score
                    // and a plain level never wins, since formatInt gives it 0.
                    if (tmpInt > elaScore | tStr.equals("E") | tStr.equals("EXE")) {
                        elaScore = tmpInt;
                        elaLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSMATHSCALESCORE"));
                    tStr = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    if (tmpInt > mathScore | tStr.equals("E") | tStr.equals("EXE")) {
                        mathScore = tmpInt;
                        mathLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSCISCALESCORE"));
                    tStr = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    if (tmpInt > sciScore | tStr.equals("E") | tStr.equals("EXE")) {
                        sciScore = tmpInt;
                        sciLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSOCSCALESCORE"));
                    tStr = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                    // This is the same rule as the other subjects written as a negation. Because
                    // social studies is the last subject in the loop, continue here only skips the
                    // two assignments below.
                    if (!(tmpInt > socScore | tStr.equals("E"))) {
                        if (!tStr.equals("EXE")) continue;
                    }
                    socScore = tmpInt;
                    socLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                }
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // The score is shown only when a level was captured. A subject whose best score is
                // 0 and that was never exempt therefore shows a blank, not "0".
                data.addElement(readLevel.isEmpty() ? "" : String.valueOf(readScore));
                data.addElement(this.readingType(readLevel));
                data.addElement(elaLevel.isEmpty() ? "" : String.valueOf(elaScore));
                data.addElement(this.achievementType(elaLevel));
                data.addElement(mathLevel.isEmpty() ? "" : String.valueOf(mathScore));
                data.addElement(this.achievementType(mathLevel));
                data.addElement(sciLevel.isEmpty() ? "" : String.valueOf(sciScore));
                data.addElement(this.achievementType(sciLevel));
                data.addElement(socLevel.isEmpty() ? "" : String.valueOf(socScore));
                data.addElement(this.achievementType(socLevel));
                // The exit-exam lookup runs on a new PCLDataLink over con rather than on dLink.
                boolean passed1 = trExitExam.exam_check(new PCLDataLink(this.con), student.getDistrict(), student.getSidno());
                data.addElement(passed1 ? "YES" : "NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Builds the same query and the same row layout as buildHighRows. Any change to column order
     * or padding must be made in both methods, or rows from the two will not line up under the
     * same headers.
     */
    private void buildCustomHighRows(String testType, stStudentRecord student) {
        PreparedStatement pstmt = null;
        String qString = null;
        ResultSet rs = null;
        String districtS = (String) param.get("district");
        this.checkSped = true;
        String checkSpedS = "";
        try {
            checkSpedS = param.get("checkSped").toString();
        } catch (Exception e) {
            this.checkSped = false;
        }
        String exceptionality = "";
        String except = "";
        int testVal = this.getTestVal(testType);
        String TEST = "00";
        qString = "SELECT * FROM TEST WHERE "
                + "(TSSIDNO = ? OR TSSSN = ?) ";
        if (testVal > 0) {
            TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
            qString = qString + "AND TSTESTTYPE = '" + TEST + "' ";
        }
        if (!this.testMonthS.equals("ALL")) {
            qString = qString + "AND TSTESTMONTH = ? ";
        }
        if (!this.testYearS.equals("ALL")) {
            qString = qString + "AND TSTESTYEAR = ? ";
        }
        qString = qString + " and tsdistrict = ? ";
        qString = qString + "ORDER BY TSTESTYEAR, TSTESTMONTH";
        try {
            pstmt = this.dLink.prepareStatement(qString, true);
            pstmt.setString(1, student.getSidno());
            pstmt.setString(2, student.getSSAN());
            // Same binding order as the query built above: month, then year, then district.
            int paramIndex = 3;
            if (!this.testMonthS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testMonthS);
            }
            if (!this.testYearS.equals("ALL")) {
                pstmt.setString(paramIndex++, this.testYearS);
            }
            pstmt.setString(paramIndex, student.getDistrict());
            if (this.debug()) {
                System.out.println(pstmt.toString());
            }
            rs = pstmt.executeQuery();
            boolean showSSAN;
            try {
                showSSAN = (Boolean) this.param.get("showSSN");
            } catch (Exception e) {
                showSSAN = false;
            }
            boolean showSASIDN;
            try {
                showSASIDN = (Boolean) this.param.get("showSASID");
            } catch (Exception e) {
                showSASIDN = false;
            }
            if (!rs.first()) {
                // No test records: emit a row with empty score columns
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                // Blank padding of headers.size() - 13 cells, matching the padding in
                // buildHighRows.
                for (int ii = 10; ii < this.headers.size() - 3; ++ii) {
                    data.addElement("");
                }
                data.addElement("NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            } else {
                // Rewind so that the first record is included in the loop below.
                rs.beforeFirst();
                String readLevel = "";
                String elaLevel = "";
                String mathLevel = "";
                String sciLevel = "";
                String socLevel = "";
                int readScore = 0;
                int elaScore = 0;
                int mathScore = 0;
                int sciScore = 0;
                int socScore = 0;
                // Keep the highest score per subject; an exempt level always wins
                while (rs.next()) {
                    // Only test type 1 contributes scores here as well.
                    if (testVal != 1) continue;
                    int tmpInt = this.formatInt(rs.getString("TSREADSUBTESTSTATUS"));
                    String tStr = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    if (tmpInt > readScore | tStr.equals("EXE")) {
                        readScore = tmpInt;
                        readLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSELASCALESCORE"));
                    tStr = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    if (tmpInt > elaScore | tStr.equals("E") | tStr.equals("EXE")) {
                        elaScore = tmpInt;
                        elaLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSMATHSCALESCORE"));
                    tStr = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    if (tmpInt > mathScore | tStr.equals("E") | tStr.equals("EXE")) {
                        mathScore = tmpInt;
                        mathLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSCISCALESCORE"));
                    tStr = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    if (tmpInt > sciScore | tStr.equals("E") | tStr.equals("EXE")) {
                        sciScore = tmpInt;
                        sciLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
                    }
                    tmpInt = this.formatInt(rs.getString("TSSOCSCALESCORE"));
                    tStr = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                    // Negated form of the replace rule used for the other subjects; continue only
                    // skips the two assignments below.
                    if (!(tmpInt > socScore | tStr.equals("E"))) {
                        if (!tStr.equals("EXE")) continue;
                    }
                    socScore = tmpInt;
                    socLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
                }
                Vector data = new Vector(1, 1);
                data.addElement("");
                data.addElement(student.getDistrict());
                data.addElement(student.getSchool());
                data.addElement(student.getFullLegalName());
                data.addElement(student.getSidno());
                data.addElement(showSASIDN && !this.singleStudentOnly ? student.getStateid() : "");
                except = "";
                if (this.checkSped && this.sped.isSpedStudent(student.getSidno())) {
                    except = this.sped.getSpedStudentExcept(student.getSidno());
                    exceptionality = this.findDescription(this.returnCode(except), this.Except, this.sa);
                    if (exceptionality.equals("")) {
                        exceptionality = except;
                    }
                }
                data.addElement(exceptionality);
                data.addElement("");
                data.addElement(showSSAN && !this.singleStudentOnly ? student.getSSAN() : "");
                if (!this.singleStudentOnly && !this.orderByS.equals("Alpha Order")) {
                    if (this.orderByS.equals("Grade Order")) {
                        data.addElement(student.getGrade());
                    } else if (this.orderByS.equals("Homeroom Order")) {
                        data.addElement(student.getHomeroom());
                    } else if (this.orderByS.equals("Counselor Order")) {
                        data.addElement(student.getCounselor());
                    } else if (this.orderByS.equals("Advisor Order")) {
                        data.addElement(student.getAdvisor());
                    } else if (this.orderByS.equals("Team Order")) {
                        data.addElement(student.getTeam());
                    } else if (this.orderByS.equals("Exceptionality Order")) {
                        data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
                    } else {
                        data.addElement("");
                    }
                } else {
                    data.addElement("");
                }
                data.addElement(this.formatStringDate(student.getBirthdate()));
                data.add(this.getTestName(testVal));
                data.addElement(student.getGender());
                data.addElement(student.getEthnic());
                data.addElement(student.getGrade());
                data.addElement(readLevel.isEmpty() ? "" : String.valueOf(readScore));
                data.addElement(this.readingType(readLevel));
                data.addElement(elaLevel.isEmpty() ? "" : String.valueOf(elaScore));
                data.addElement(this.achievementType(elaLevel));
                data.addElement(mathLevel.isEmpty() ? "" : String.valueOf(mathScore));
                data.addElement(this.achievementType(mathLevel));
                data.addElement(sciLevel.isEmpty() ? "" : String.valueOf(sciScore));
                data.addElement(this.achievementType(sciLevel));
                data.addElement(socLevel.isEmpty() ? "" : String.valueOf(socScore));
                data.addElement(this.achievementType(socLevel));
                boolean passed1 = trExitExam.exam_check(new PCLDataLink(this.con), student.getDistrict(), student.getSidno());
                data.addElement(passed1 ? "YES" : "NO");
                data.addElement(student.getRecnum());
                data.addElement(student.getRecnum());
                this.rows.addElement(data);
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Returns 0 for null, non-numeric text, or a value outside the int range. Surrounding spaces
     * are trimmed first, so " 245 " gives 245.
     */
    private int formatInt(String value) {
        int val = 0;
        value = value != null ? value.trim() : "0";
        try {
            val = Integer.parseInt(value);
        } catch (NumberFormatException numberFormatException) {
            // non-numeric values count as 0
        }
        return val;
    }

    // Accepts MM/dd/yyyy or yyyy-MM-dd and returns yyyy-MM-dd, or "" if neither parses
    private String formatStringDate(String dateStr) {
        String dateString = "";
        // Default SimpleDateFormat is lenient: "13/01/2020" parses as month 13 and rolls over to
        // "2021-01-01".
        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date tdate = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
            // A null dateStr makes both parses throw, so the result is "". parse also ignores
            // trailing text after a match, e.g. "03/07/2010 extra" gives "2010-03-07".
            tdate = sdf1.parse(dateStr);
            dateString = finalFormat.format(tdate);
        } catch (Exception e) {
            Date tdate = new Date();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                tdate = sdf2.parse(dateStr);
                dateString = finalFormat.format(tdate);
            } catch (Exception e2) {
                dateString = "";
            }
        }
        return dateString;
    }
}
