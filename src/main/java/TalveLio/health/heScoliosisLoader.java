/*
 * Serves a scoliosis screening grid for a roster of students. The entry point reads the "mode"
 * parameter and either builds the grid (GET) or writes the edited rows and then rebuilds it
 * (UPDATE). The grid is a PamsData with a fixed twelve-column header; each row is one enrolled
 * student who matches the year, district, schools, grades and roster filter. That row is joined
 * with the student's scoliosis record for the chosen screening date, if one exists. The strecnum
 * and slrecnum columns carry record numbers, and updateRows uses them to load the student and to
 * choose between INSERT and UPDATE.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heScoliosisLoader {

    /**
     * Any mode other than GET or UPDATE, including a missing one, returns an empty PamsData with
     * no header.
     */
    public static PamsData heScoliosisLoader(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        String logicMode = "";
        try {
            // A missing mode key throws here; the exception is printed, logicMode stays empty, and
            // neither branch runs.
            logicMode = param.get("mode").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PCLDataLink dlink = new PCLDataLink(con);

        if (logicMode.equals("GET")) {
            if (getDebug()) {
                System.out.println("about to build main table data");
            }

            result = buildMainTableData(dlink, param, sa);
        } else if (logicMode.equals("UPDATE")) {
            if (getDebug()) {
                System.out.println("about to update main table data");
            }

            result = updateRows(dlink, param, sa);
        }

        return result;
    }

    /**
     * Each row added below must supply exactly twelve values in this header order, since values
     * are placed by position.
     */
    private static PamsData buildMainTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        Vector   header = new Vector();

        header.addElement("stname");
        header.addElement("stsidno");
        header.addElement("stschool");
        header.addElement("stgrade");
        header.addElement("sthomeroom");
        header.addElement("stbirthdate");
        header.addElement("slnurse");
        header.addElement("slscreendate");
        header.addElement("slpass");
        header.addElement("slcomments");
        header.addElement("strecnum");
        header.addElement("slrecnum");
        result.set_HEADER(header);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Every string parameter is scrubbed. AsOfDate and ScreeningDate must be Date values,
            // because sdf.format is applied to both, and a failure there leaves an empty grid with
            // only its header.
            String       Year           = StringUtil.scrub((String) param.get("Year"));
            String       District       = StringUtil.scrub((String) param.get("District"));
            String       SchoolList     = StringUtil.formatCSV(StringUtil.scrub((String) param.get("School")));
            // The raw School value is kept beside the CSV list: it fills the stschool column of
            // every row and the schedule subquery, while SchoolList feeds the IN clause.
            String       School         = StringUtil.scrub((String) param.get("School"));
            String       GradeList      = StringUtil.formatCSV(StringUtil.scrub((String) param.get("Grades")));
            String       Nurse          = StringUtil.scrub((String) param.get("NurseName"));
            Date         AsOfDate       = (Date) param.get("AsOfDate");
            Date         ScreeningDate  = (Date) param.get("ScreeningDate");
            String       RosterType     = StringUtil.scrub((String) param.get("RosterType"));
            String       HomeroomName   = "";
            String       CourseName     = "";
            // Only the roster value that matches RosterType is read; any other type leaves both
            // empty and adds no roster filter below.
            if (RosterType.equals("HOMEROOM")) {
                //homeroom
                HomeroomName = StringUtil.scrub((String) param.get("Homeroom"));
                HomeroomName = StringUtil.formatCSV(HomeroomName, false);
            } else if (RosterType.equals("CLASS")) {
                //course name
                CourseName = StringUtil.scrub((String) param.get("Course"));
            }

            String       TableOrder     = StringUtil.scrub((String) param.get("TableOrder"));
            String       studentquery;

            // manreader based lookup of the pass/fail codes
            HashMap healthPassFailMap = heVisionLoader.buildManualMap(dlink, "scoliosispassfail", sa);


            // build student query (tests may not exist for future screening dates)
            studentquery = "select stlname, stfname, stmidname, stsuffix, stsidno, "
                           + "stgrade, stbirthdate, sthomeroom, recnum from stu0001 where "
                           + "styear = '" + Year + "' "
                           + "and stdistrict = '" + District + "' "
                           + "and stschool in (" + SchoolList + ") "
                           + "AND (stldate is null or stldate > '" + sdf.format(AsOfDate) + "') "
                           + "AND (stedate is null or stedate <= '" + sdf.format(AsOfDate) + "' )";

            // A grade list of just '' means no grade was chosen, so no grade filter is added and
            // every grade is listed.
            if (!GradeList.equals("''")) {
                studentquery += " and stgrade in (" + GradeList + ") ";
            }

            String orderbyS = " order by stlname, stfname, stmidname, stsuffix";

            String RosterClause = "";

            if (RosterType.equals("HOMEROOM")) {
                if (!HomeroomName.equals("''")) {
                    // A list that contains the empty value '' also admits students whose homeroom
                    // is blank or null, since IN ('') alone never matches null.
                    if (!HomeroomName.contains("''")) {
                        RosterClause += " and sthomeroom in (" + HomeroomName + ") ";
                    } else {
                        RosterClause += " and (sthomeroom in (" + HomeroomName + ")" + " or sthomeroom = '' or sthomeroom is null) ";
                    }
                }

                // Homeroom rosters are ordered by homeroom first and then by name.
                orderbyS = " order by sthomeroom, stlname, stfname, stmidname, stsuffix";
            } else if (RosterType.equals("CLASS")) {
                // Class rosters keep only students with a schedprd row for this district, year,
                // school and section.
                RosterClause += " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + District + "' AND scyear = '" + Year +
                                "' AND scschool = '" + School + "' " + "AND scsec = '" + CourseName + "')";
            }

            studentquery += RosterClause + orderbyS;

            if (getDebug()) {
                System.out.println("running main query: " + studentquery);
            }

            ResultSet rs = dlink.executeQuery(studentquery);
            // first() tests for rows; beforeFirst rewinds so next() starts at the first row.
            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    String stuRecnum = StringUtil.scrub(rs.getString("recnum"));
                    String sidno     = StringUtil.scrub(rs.getString("stsidno"));
                    // Display form is "last, first middle"; stsuffix is selected and sorted on but
                    // never shown.
                    String name      = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " +
                                       StringUtil.scrub(rs.getString("stmidname"));
                    String grade = StringUtil.scrub(rs.getString("stgrade"));

                    Vector row = new Vector();
                    row.addElement(name);  //stname
                    row.addElement(sidno);  //stsidno
                    row.addElement(School);  //stschool
                    row.addElement(grade);  //stgrade
                    row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));  //sthomeroom
                    row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));  //stbirthdate
                    // now get health data
                    String scoliosisQuery = "select recnum, slnurse, slpass, slcomments from scoliosis where "
                                            + "sldistrict = '" + District + "' and slsidno = '" + sidno + "' "
                                            + "and slscreendate = '" + sdf.format(ScreeningDate) + "'";
                    // Stays "0" when the student has no scoliosis record for the date, and
                    // updateRows reads that "0" as a request to insert.
                    String slrecnum = "0";
                    // Runs one more query per student, and only the first record returned for that
                    // date is used.
                    ResultSet ScreenResult = dlink.executeQuery(scoliosisQuery);
                    if (ScreenResult.first()) {
                        row.addElement(StringUtil.scrub(ScreenResult.getString("slnurse")));  //slnurse
                        row.addElement(sdf.format(ScreeningDate));  		//slscreendate

                        String resultCode = StringUtil.scrub(ScreenResult.getString("slpass"));

                        // A code found in the manual map is replaced by the mapped text, and
                        // unknown codes pass through unchanged; updateRows saves only the first
                        // character of this column.
                        if (healthPassFailMap.containsKey(resultCode)) {
                            resultCode = StringUtil.scrub((String)healthPassFailMap.get(resultCode));
                        }

                        row.addElement(resultCode);  //slpass
                        row.addElement(StringUtil.scrub(ScreenResult.getString("slcomments")));  //slcomments
                        slrecnum = StringUtil.scrub(ScreenResult.getString("recnum"));
                    } else {
                        // When no record exists yet, the row is prefilled with the chosen nurse
                        // and date and blank result fields.
                        row.addElement(Nurse);  //slnurse
                        row.addElement(sdf.format(ScreeningDate));  		//slscreendate
                        row.addElement(""); //slpass
                        row.addElement(""); //slcomments
                    }
                    row.addElement(stuRecnum);
                    row.addElement(slrecnum);
                    result.addRow(row);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the rows already added in result, and they are
            // returned.
            miscLogFile.log(sa.getUserName(), "heScoliosisLoader.buildMainTableData()", "Error gathering the data for the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "heScoliosisLoader.buildMainTableData()", e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    private static PamsData updateRows(PCLDataLink dlink, HashMap param, secAdd sa) {
        // Each row supplies strecnum, slrecnum, slpass and slcomments; every other stored value
        // comes from the params or from the student record.
        PamsData tableData = (PamsData) param.get("updatedata");

        try {
            if (getDebug()) {
                System.out.println("headers: " + tableData.get_HEADER());
                System.out.println("rows: " + tableData.get_ROWS());
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String Nurse    = StringUtil.scrub((String) param.get("NurseName"));
            Date   ScreeningDate = (Date) param.get("ScreeningDate");
            String FormattedScreeningDate = sdf.format(ScreeningDate);

            tableData.beforeFirst();
            while (tableData.next()) {
                // A non-numeric strecnum throws here, which ends the loop for the remaining rows;
                // the grid is still rebuilt afterwards.
                int recnum = Integer.parseInt(tableData.getString("strecnum"));
                // District, school, grade, sidno, ssn and name are taken from this loaded student,
                // not from the grid row.
                heStudent heStudent = new heStudent(dlink.getConnection(), recnum, sa, "stu0001", true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);

                // only the first character of the pass code is stored
                String slpassValue = StringUtil.scrub(tableData.getString("slpass"));
                // For example, "AB" is stored as "A"; a blank value stays blank.
                if (slpassValue.length() > 1) {
                    slpassValue = slpassValue.substring(0, 1);
                }

                String sqlInsert = "INSERT INTO scoliosis (slcreatedate, slcreatewho, slnurse, slscreendate, slpass, slcomments, sldistrict, "
                        + "slschool, slgrade, slsidno, slssn, sllname, slfname, slmidname) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

                String sqlUpdate = "UPDATE scoliosis "
                        + "SET  slchangedate=?, slchangewho=?, slnurse=?, slscreendate=?, slpass=?, slcomments=?, "
                        + "sldistrict=?, slschool=?, slgrade=?, slsidno=?, slssn=?, sllname=?, slfname=?, slmidname=?  "
                        + "WHERE recnum = ?";

                // The first two values fill slcreatedate and slcreatewho for an insert, or
                // slchangedate and slchangewho for an update. The remaining twelve values map to
                // the same columns in both statements, so one array serves both.
                String[] values = {
                        sdf.format(new Date()),
                        String.valueOf(sa.getUserName()),
                        Nurse,
                        FormattedScreeningDate,
                        slpassValue,
                        String.valueOf(tableData.getString("slcomments")),
                        StringUtil.scrub(heStudent.get("stdistrict")),
                        StringUtil.scrub(heStudent.get("stschool")),
                        StringUtil.scrub(heStudent.get("stgrade")),
                        StringUtil.scrub(heStudent.get("stsidno")),
                        StringUtil.scrub(heStudent.get("stssn")),
                        StringUtil.scrub(heStudent.get("stlname")),
                        StringUtil.scrub(heStudent.get("stfname")),
                        StringUtil.scrub(heStudent.get("stmidname"))
                };

                String slrecnum = StringUtil.scrub(tableData.getString("slrecnum"));
                // Both "0", which buildMainTableData sets for students with no record, and a blank
                // value mean a new row is inserted.
                boolean isInsert = slrecnum.equals("0") || slrecnum.equals("");

                PreparedStatement ps = dlink.getConnection().prepareStatement(isInsert ? sqlInsert : sqlUpdate);
                try {
                    for (int i = 0; i < values.length; i++) {
                        ps.setString(i + 1, values[i]);
                    }
                    if (!isInsert) {
                        // In an update, the recnum binds the fifteenth placeholder, which follows
                        // the fourteen shared values.
                        ps.setInt(values.length + 1, Integer.parseInt(slrecnum));
                    }

                    ps.executeUpdate();
                } finally {
                    // The finally block closes each statement even when executeUpdate throws.
                    ps.close();
                }
            }
        } catch (Exception ef) {

            miscLogFile.log(sa.getUserName(), "heScoliosisLoader.updateRows()", "Error updating scoliosis records.");
            miscLogFile.logStackTrace(sa.getUserName(), "heScoliosisLoader.updateRows()", ef.getMessage(), ef.getStackTrace());
        }

        // Whether or not the writes succeeded, the grid is rebuilt from the database with the same
        // params, so the caller sees what was actually stored.
        return buildMainTableData(dlink, param, sa);
    }

    /**
     * Always returns false, so every debug print above is skipped.
     */
    private static boolean getDebug() {
        return false;
    }
}
