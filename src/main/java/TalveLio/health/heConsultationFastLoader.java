/*
 * Serves a consultation grid in two modes chosen by the "mode" entry of the parameter map. GET
 * builds one row per consultation for the students who match the filters. UPDATE writes the edited
 * rows back and then rebuilds the same grid, so the GET filters must be in the map for that path
 * as well. Rows are PamsData vectors whose column order is fixed by the header in
 * buildMainTableData, and updateRows reads values back by those header names. Errors are logged
 * rather than thrown, so callers always get a PamsData, which may be partial or empty.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heConsultationFastLoader {

    /**
     * Picks the path from the mode string. A missing "mode" key makes toString throw, which is
     * caught and leaves logicMode empty. That case, or any mode other than GET or UPDATE, returns
     * a new PamsData with no header and no rows.
     */
    public static PamsData heConsultationFastLoader(Connection con, HashMap param, secAdd sa) {
        // This loads or updates the main consultation table

        PamsData result = new PamsData();
        // Before we start, check to see what the mode is
        String logicMode = "";
        try {
            logicMode = param.get("mode").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PCLDataLink dlink = new PCLDataLink(con);
        if (logicMode.equals("GET")) {
            if (getDebug() == true) {
                System.out.println("about to build main table data");
            }
            result = buildMainTableData(dlink, param, sa);
        } else if (logicMode.equals("UPDATE")) {
            if (getDebug() == true) {
                System.out.println("about to update main table data");
            }
            result = updateRows(dlink, param, sa);
        }
        return result;
    }

    /**
     * Runs one student query filtered by year, district, schools and optional grade, ethnicity and
     * gender. For each student it then runs one consultation query over the date range and the
     * code filter, and appends one row per consultation in the header's column order. Students
     * with no matching consultation add no rows. On any exception the error is logged and the
     * header plus the rows gathered so far are returned.
     */
    private static PamsData buildMainTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result;
        result = new PamsData();
        // The column headers of each row in the result
        Vector header = new Vector();
        header.addElement("stname");
        header.addElement("stsidno");
        header.addElement("stschool");
        header.addElement("stgrade");
        header.addElement("stbirthdate");
        header.addElement("conurse");
        header.addElement("coscreendate");
        header.addElement("cotime");
        header.addElement("counit");
        header.addElement("codxcode");
        header.addElement("codxcodedesc");
        header.addElement("coreason");
        header.addElement("coaction");
        header.addElement("strecnum");
        header.addElement("corecnum");

        result.set_HEADER(header);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Get the user input
            String Year = StringUtil.scrub((String) param.get("Year"));
            String District = StringUtil.scrub((String) param.get("District"));
            // Each selection is formatted into a quoted list for an SQL in clause; a list equal to
            // just '' is treated below as no filter.
            String SchoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("School")));
            String GradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("Grades")));
            String EthnicList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("Ethnic")));
            String GenderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("Gender")));
            // Both dates are cast straight from the map and formatted into every consultation
            // query, so a missing one makes sdf.format throw and the whole build ends in the catch
            // block.
            java.util.Date ConsultFromDate = (java.util.Date) param.get("FromDate");
            java.util.Date ConsultToDate = (java.util.Date) param.get("ToDate");
            String OnlyUndiagnosed = StringUtil.scrub((String) param.get("OnlyUndiagnosed"));
            boolean showOnlyUndiagnosed = false;
            // Only the exact lowercase string "true" turns this filter on.
            if (OnlyUndiagnosed.equals("true")) {
                showOnlyUndiagnosed = true;
            }
            String SelectedConsultationCodes = StringUtil.formatCSV(StringUtil.scrub((String) param.get("SelectedConsultationCodes")));
            boolean addUncodedRecord = false;
            // A '' inside the selected codes means a blank code was chosen, so uncoded
            // consultations are included along with the matching codes.
            if (SelectedConsultationCodes.contains("''")) {
                addUncodedRecord = true;
            }
            // Screenings from this date on use the ICD10 diagnosis codes, earlier ones the old ICD9 codes
            String DxCodeChangeDate = "2015-10-01";
            java.util.Date DxCodeTestDate = sdf.parse(DxCodeChangeDate);

            // Both lookup maps are built once per call and keyed by diagnosis code; each row later
            // uses one of them depending on its screening date.
            HashMap DiagnosisCodeICD10Map = heVisionLoader.buildManualMap(dlink, "medicaid_icd10_diagnosis_codes", sa);
            HashMap oldDiagnosisCodeICD9Map = heVisionLoader.buildManualMap(dlink, "medicaid_diagnosis_codes", sa);
            // Start with the query that gets the main set of students
            String studentquery = "select distinct on (stlname, stfname, stmidname, stsuffix, stsidno) stlname, stfname, stmidname, stsuffix, stsidno, stschool, stgrade, stbirthdate, sthomeroom, recnum from stu0001 where styear = '" + Year + "' and stdistrict = '" + District + "' "
                    + "and stschool in (" + SchoolList + ") ";
            // Grade, ethnicity and gender clauses are added only when a selection was made;
            // distinct on keeps one row per name and student ID.
            if (!GradeList.equals("''")) {
                studentquery += " and stgrade in (" + GradeList + ")";
            }
            if (!EthnicList.equals("''")) {
                studentquery += " and stethnic in (" + EthnicList + ")";
            }
            if (!GenderList.equals("''")) {
                studentquery += " and stgender in (" + GenderList + ")";
            }
            // Sorting by last, first and middle name and suffix keeps each student's consultations
            // together, in alphabetical student order.
            studentquery += " order by stlname, stfname, stmidname, stsuffix";
            if (getDebug() == true) {
                System.out.println("Main Query: " + studentquery);
            }
            ResultSet StudentRS = dlink.executeQuery(studentquery);

            // first() only tests that at least one student came back; beforeFirst() then rewinds
            // so the while loop starts at the first row instead of skipping it.
            if (StudentRS.first()) {
                StudentRS.beforeFirst();
                while (StudentRS.next()) {
                    String sidno = StringUtil.scrub(StudentRS.getString("stsidno"));
                    String name = StringUtil.scrub(StudentRS.getString("stlname")) + ", " + StringUtil.scrub(StudentRS.getString("stfname")) + " " + StringUtil.scrub(StudentRS.getString("stmidname"));
                    // Get any consultations recorded for the student between the from and to dates
                    String ConsultQuery = "select * from consultation where codistrict = '" + District + "' and cosidno = '" + sidno + "' "
                            + "AND coscreendate >= '" + sdf.format(ConsultFromDate) + "' AND coscreendate <= '" + sdf.format(ConsultToDate) + "'";
                    // The undiagnosed flag overrides any code selection; with neither set, every
                    // consultation in the date range is returned.
                    if (showOnlyUndiagnosed) {
                        // Only records without a diagnosis code
                        ConsultQuery += " AND (codxcode is null OR codxcode = '')";
                    } else if (!SelectedConsultationCodes.equals("''")) {
                        // Look for records with a matching diagnosis code, but also add records with no diagnosis code
                        if (addUncodedRecord) {
                            // With codes 'A','' selected, the clause becomes codxcode in ('A','')
                            // OR codxcode is null, so both empty and null codes match along with
                            // 'A'.
                            ConsultQuery += " AND (codxcode in (" + SelectedConsultationCodes + ") OR codxcode is null)";
                        } // Look for records with a matching diagnosis code only
                        else {
                            ConsultQuery += " AND codxcode in (" + SelectedConsultationCodes + ")";
                        }
                    }
                    // Later screening dates come first, and within one date the later times come
                    // first.
                    ConsultQuery += " order by coscreendate desc, cotime desc";
                    ResultSet ConsultSet = dlink.executeQuery(ConsultQuery);
                    // Make sure you got at least one record back
                    if (ConsultSet.first()) {
                        ConsultSet.beforeFirst();
                        while (ConsultSet.next()) {
                            // Read the values into the vector row
                            Vector row = new Vector();
                            // Get the student's grade
                            String grade = StringUtil.scrub(StudentRS.getString("stgrade"));
                            // Add the students name to the beginning
                            row.addElement(name);
                            // Add the students sidno
                            row.addElement(sidno);
                            // Add the school
                            row.addElement(StringUtil.scrub(StudentRS.getString("stschool")));
                            // Add the grade
                            row.addElement(grade);
                            // Add the students birthdate
                            row.addElement(StringUtil.scrub(StudentRS.getString("stbirthdate")));
                            // Add the consultation nurse's name
                            row.addElement(StringUtil.scrub(ConsultSet.getString("conurse")));
                            // Add the screening date
                            row.addElement(StringUtil.scrub(ConsultSet.getString("coscreendate")));
                            // Add the screening time properly formatted
                            String time = StringUtil.scrub(ConsultSet.getString("cotime"));
                            // The time is reduced to digits and at most four characters, then
                            // split so the last two digits are minutes. "9:30" becomes "930" and
                            // then "9:30". "143015" becomes "1430" and then "14:30". "9" gives
                            // "9:00", and an empty time gives ":00".
                            if (time.contains(":")) {
                                time = time.replaceAll(":", "");
                            }
                            if (time.length() > 4) {
                                time = time.substring(0, 4);
                            }
                            String hour = "";
                            String minute = "";
                            if (time.length() > 2) {
                                minute = time.substring(time.length() - 2, time.length());
                                hour = time.substring(0, time.length() - 2);
                            } else {
                                hour = time;
                                minute = "00";
                            }
                            row.addElement(hour + ":" + minute);
                            // Add the consultation unit
                            row.addElement(StringUtil.scrub(ConsultSet.getString("counit")));
                            // Add the diagnosis code and description
                            // First check to see if we are looking at an ICD10 code or an old style ICD9 code
                            String dxCode = StringUtil.scrub(ConsultSet.getString("codxcode"));
                            String dxCodeDesc = "";
                            // Check to see if the screening date is on or after the ICD10 changeover date
                            java.util.Date testScreenDate = (java.util.Date) ConsultSet.getDate("coscreendate");
                            // A screening on or after the changeover date looks up the ICD10 map,
                            // and an earlier one the ICD9 map. A code missing from the chosen map
                            // leaves the description empty. A null screening date would throw here
                            // and end the build in the catch block.
                            if (testScreenDate.equals(DxCodeTestDate) || testScreenDate.after(DxCodeTestDate)) {
                                // Look up the code in the new ICD10 table
                                if (DiagnosisCodeICD10Map.containsKey(dxCode)) {
                                    dxCodeDesc = StringUtil.scrub((String) DiagnosisCodeICD10Map.get(dxCode));
                                }
                            } // Otherwise use the old ICD9 diagnosis code table
                            else {
                                // Look up the code in the old ICD9 table
                                if (oldDiagnosisCodeICD9Map.containsKey(dxCode)) {
                                    dxCodeDesc = StringUtil.scrub((String) oldDiagnosisCodeICD9Map.get(dxCode));
                                }
                            }
                            // The code is written as stored even when no description was found for
                            // it.
                            row.addElement(dxCode);
                            row.addElement(dxCodeDesc);
                            // Add the consult reason
                            row.addElement(StringUtil.scrub(ConsultSet.getString("coreason")));
                            // Add the consult action taken
                            row.addElement(StringUtil.scrub(ConsultSet.getString("coaction")));
                            // Add the students recnum
                            row.addElement(StringUtil.scrub(StudentRS.getString("recnum")));
                            // Add the consultation recnum
                            row.addElement(StringUtil.scrub(ConsultSet.getString("recnum")));
                            // And add this row to the results vector
                            result.addRow(row);
                        }
                    }
                }
            } else {
                if (getDebug() == true) {
                    System.out.println("No student found in the main query!");
                }
            }
        } catch (Exception e) {
            // The caller still receives the header and any rows added before the failure.
            miscLogFile.log(sa.getUserName(), "heConsultationFastLoader.buildMainTableData()", "Error gathering the data for the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heConsultationFastLoader.buildMainTableData()", e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    /**
     * Writes each edited grid row back to its consultation record, then rebuilds the grid from the
     * same parameter map. Only the diagnosis code and the reason come from the edited row.
     * District, school, grade, IDs and names are copied from the current student record found by
     * strecnum, and corecnum picks the consultation to update. A failure stops the remaining rows,
     * but the rebuild still runs.
     */
    private static PamsData updateRows(PCLDataLink dlink, HashMap param, secAdd sa) {
        // Get the updated main table data
        PamsData result = (PamsData) param.get("updatedata");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Screenings from this date on use the ICD10 diagnosis codes, earlier ones the old ICD9 codes
            String DxCodeChangeDate = "2015-10-01";
            java.util.Date DxCodeTestDate = sdf.parse(DxCodeChangeDate);
            HashMap DiagnosisCodeICD10Map = heVisionLoader.buildManualMap(dlink, "medicaid_icd10_diagnosis_codes", sa);
            HashMap oldDiagnosisCodeICD9Map = heVisionLoader.buildManualMap(dlink, "medicaid_diagnosis_codes", sa);
            // The rows are all reviewed in a single loop
            result.beforeFirst();
            while (result.next()) {
                // Pull the student record
                String sqlStatement = " SELECT recnum, stdistrict, styear, stschool, stgrade, stsidno, stssn, stlname, stfname, stmidname FROM stu0001 WHERE recnum = " + StringUtil.scrub(result.getString("strecnum"));
                ResultSet studentRS = dlink.executeQuery(sqlStatement);

                // Should be unique
                if (studentRS.first()) {
                    // Pull the health record .. insert if not found
                    sqlStatement = " SELECT * FROM health WHERE hedistrict = '" + StringUtil.scrub(studentRS.getString("stdistrict")) + "' AND hesidno = '" + StringUtil.scrub(studentRS.getString("stsidno")) + "' ";
                    ResultSet healthRS = dlink.executeQuery(sqlStatement);
                    // If no health record exists for the student's district and ID, one is
                    // inserted with the student's identity fields and the session user; an
                    // existing record is left unchanged.
                    if (healthRS.first()) {
                        // Do nothing
                    } else {
                        sqlStatement = " INSERT INTO health (hesidno, hedistrict, hessn, helname, hefname, hemidname, hecreatedate, hecreatewho) "
                                + "VALUES ('" + StringUtil.scrub(studentRS.getString("stsidno"))
                                + "', '" + StringUtil.scrub(studentRS.getString("stdistrict"))
                                + "', '" + StringUtil.scrub(studentRS.getString("stssn"))
                                + "', '" + StringUtil.scrub(studentRS.getString("stlname"))
                                + "', '" + StringUtil.scrub(studentRS.getString("stfname"))
                                + "', '" + StringUtil.scrub(studentRS.getString("stmidname"))
                                + "', '" + new Date()
                                + "', '" + sa.getUserName() + "') ";
                        dlink.executeUpdate(sqlStatement);
                    }

                    String dxCode = StringUtil.scrub(result.getString("codxcode"));
                    // Change dates here and in the health insert use Date.toString() text, not the
                    // yyyy-MM-dd form used in the queries.
                    String sqlUpdate = "UPDATE consultation SET "
                            + " cochangedate='" + new Date() + "', "
                            + "cochangewho='" + sa.getUserName() + "', "
                            + "codxcode='" + dxCode + "', "
                            + "coreason='" + StringUtil.scrub(result.getString("coreason")) + "', "
                            + "codistrict='" + StringUtil.scrub(studentRS.getString("stdistrict")) + "', "
                            + "coschool='" + StringUtil.scrub(studentRS.getString("stschool")) + "', "
                            + "cograde='" + StringUtil.scrub(studentRS.getString("stgrade")) + "', "
                            + "cosidno='" + StringUtil.scrub(studentRS.getString("stsidno")) + "', "
                            + "cossn='" + StringUtil.scrub(studentRS.getString("stssn")) + "', "
                            + "colname='" + StringUtil.scrub(studentRS.getString("stlname")) + "', "
                            + "cofname='" + StringUtil.scrub(studentRS.getString("stfname")) + "', "
                            + "comidname='" + StringUtil.scrub(studentRS.getString("stmidname")) + "' "
                            + " WHERE recnum = " + StringUtil.scrub(result.getString("corecnum"));
                    sqlStatement = sqlUpdate;

                    dlink.executeUpdate(sqlStatement, true);
                } else {
                    // A row whose student record is missing is skipped with a console message
                    // showing the student query, and the loop goes on.
                    System.out.println(" ERROR - no record found - " + sqlStatement);
                }
            }
        } catch (Exception ef) {
            miscLogFile.log(sa.getUserName(), "heConsultationFastLoader.updateRows()", "Error gathering the data for the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heConsultationFastLoader.updateRows()", ef.getMessage(), ef.getStackTrace());
        }
        // The GET filters in param decide which rows come back, so they must sit alongside
        // updatedata.
        return buildMainTableData(dlink, param, sa);
    }

    private static boolean getDebug() {
        return false;
    }
}
