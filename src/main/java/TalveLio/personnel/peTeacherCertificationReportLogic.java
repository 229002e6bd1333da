/*
 * Produces either a certification report table or a legend of certification-area codes, chosen by
 * which key the params map carries. For the table, buildTableData asks BuildMainQuery for one SQL
 * string built from the same params, runs it through PCLDataLink, and turns each result row into a
 * 15-value row whose order must match BuildHeaderVector. Along the way it drops repeated staff,
 * section and course combinations and compares the course's required certifications with the
 * teacher's. Errors are logged through miscLogFile rather than thrown, so callers always get a
 * PamsData, possibly holding only a header.
 */
package TalveLio.personnel;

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
import java.util.HashMap;
import java.util.Vector;

public class peTeacherCertificationReportLogic {

    /**
     * Only the presence of a key matters, not its value; buildList is tested first, so a map with
     * both keys yields the table, and a map with neither yields the empty container created here.
     */
    public static PamsData peTeacherCertificationReportLogic(Connection con, HashMap params, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData result = new PamsData();   // generic data container

        if (params.containsKey("buildList")) {
            result = buildTableData(con, params, sa);
        }
        else if (params.containsKey("printLegend")) {
            result = buildLegend(dlink, sa);
        }

        return result;
    }

    /**
     * Will turn on/off debug message.
     *
     * @return
     */
    private static boolean GetDebug() {
        // Hard-wired to true, so the full query text and the no-data notice are always logged.
        return true;
    }

    /**
     * Main method to build table data for display or report
     *
     * @param con
     * @param params
     * @param sa
     * @return
     */
    private static PamsData buildTableData(Connection con, HashMap params, secAdd sa) {
        final String EMPTY = "''";
        PamsData TableData = new PamsData();
        Vector header = BuildHeaderVector();
        Vector data = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat inputSDF = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";
        String district = "";
        String school = "";
        String classPeriod = "";
        String courseName = "";
        String staff = "";
        String country = "";
        Boolean useLongName = false;
        String AsOfDateS = "";
        String code = "";
        String courseLang = "";

        try {
            // A missing year or district makes toString throw NullPointerException; the catch
            // below logs it and the method carries on with the defaults, so rows then show empty
            // year and district. Only year, district and useLongName from this block shape the
            // output, since BuildMainQuery reads params again itself.
            year = StringUtil.scrub(params.get("year").toString());
            district = StringUtil.scrub(params.get("district").toString());
            school = StringUtil.formatCSV((String) params.get("school"));
            classPeriod = StringUtil.formatCSV((String) params.get("classPeriod"));
            courseName = StringUtil.formatCSV((String) params.get("courseName"));
            staff = StringUtil.formatCSV((String) params.get("staff"));
            country = StringUtil.formatCSV((String) params.get("country"));
            try {
                // Only an actual Boolean TRUE enables long names; a missing key, false, or the
                // String "true" keeps the short course code.
                useLongName = Boolean.TRUE.equals(params.get("useLongName"));
            }
            catch (Exception e) {
                useLongName = false;
            }
        }
        catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Error getting setup data from parameter hashmap.");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }
        //
        // Query the database for the course sections and the staff certification data
        //
        try {
            String query = BuildMainQuery(params, sa);
            if (GetDebug()) {
                miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Query: " + query);
            }
            // first() proves at least one row exists and beforeFirst() rewinds so the loop starts
            // at that row; both need a scrollable ResultSet, because JDBC throws on a forward-only
            // one, and the outer catch would then log it with no rows added.
            ResultSet rs = dlink.executeQuery(query);
            // Remembers the staff id, section and course keys already emitted; the query's
            // grouping can still return several rows for one combination, for example with
            // different pecertfrom or pecertvalid values, and only the first one met in pelastname
            // order is kept.
            Vector usedV = new Vector(1, 1);
            if (rs.first()) {
                rs.beforeFirst();
                boolean use = true;
                while (rs.next()) {
                    String fname = "";
                    String lname = "";
                    // A failure on one row is logged with the staff name read so far and the loop
                    // moves on; names are reset on every pass, so a failure before they are read
                    // logs empty names.
                    try {
                        String schoolS = StringUtil.scrub(rs.getString("school"));
                        String sectionS = StringUtil.scrub(rs.getString("section"));
                        String courseS = StringUtil.scrub(rs.getString("course"));
                        String staffidS = StringUtil.scrub(rs.getString("staffid"));
                        String cert = StringUtil.scrub(rs.getString("cert"));
                        String staffcert = StringUtil.scrub(rs.getString("staffcert"));
                        String statecourse = StringUtil.scrub(rs.getString("statecourse"));
                        String distLearn = StringUtil.scrub(rs.getString("redistlearn"));
                        String AreaofCert = "";
                        String CertificationRequired = "";
                        String CertificationNeeded = "";
                        String pvalidfrom = "";
                        String pvalidthrough = "";
                        //filtering conditions
                        if (statecourse.equals("999999")) {
                            // Rows whose state course is 999999 are skipped here, before the
                            // duplicate check, so they never take a key in usedV.
                            continue;
                        }
                        // cnname is only selected when BuildMainQuery saw the same flag; the
                        // replaced course value also becomes part of the duplicate key.
                        if (useLongName)
                            courseS = StringUtil.scrub(rs.getString("cnname"));

                        lname = StringUtil.scrub(rs.getString("stafflastname"));
                        fname = StringUtil.scrub(rs.getString("stafffirstname"));

                        if (usedV.contains(staffidS + sectionS + courseS))
                            use = false;
                        else {
                            usedV.addElement(staffidS + sectionS + courseS);
                            use = true;
                        }
                        if (use) {
                            // Certification columns are filled only when redistlearn is empty or
                            // contains a space; for any other value, such as Y, the required,
                            // needed, area and both validity columns stay empty strings.
                            if (distLearn.equals("") || distLearn.contains(" ")) {
                                Vector req = new Vector();
                                Vector teacherhave = new Vector();
                                Vector reqtemp = new Vector();

                                // Spaces are removed before splitting so "A1, B2" gives the
                                // entries A1 and B2; the non-empty test avoids the single empty
                                // entry that splitting an empty string would produce.
                                staffcert = staffcert.replaceAll(" ", "").trim();

                                if (staffcert.contains(",") || !staffcert.equals("")) {
                                    String[] test = staffcert.split(",");
                                    teacherhave.addAll(Arrays.asList(test));
                                }
                                cert = cert.replaceAll(" ", "").trim();
                                if (cert.contains(",") || !cert.equals("")) {
                                    String[] test = cert.split(",");
                                    req.addAll(Arrays.asList(test));
                                    reqtemp.addAll(Arrays.asList(test));
                                }

                                // Vector.toString renders [A1, B2]; stripping the brackets leaves
                                // A1, B2 for display.
                                CertificationRequired = req.toString().replace("[", "").replace("]", "");
                                AreaofCert = teacherhave.toString().replace("[", "").replace("]", "");

                                // removeAll takes out every required code the teacher holds, and
                                // containsAll then reports whether nothing was removed. Example:
                                // required A1,B2 with held B2 leaves [A1], containsAll is false,
                                // so the flag is Y; held C3 removes nothing, so it is N. With no
                                // required codes both lists are empty, containsAll is true, and
                                // the flag is N.
                                req.removeAll(teacherhave);

                                Boolean CertificationN = req.containsAll(reqtemp);

                                CertificationNeeded = "";
                                if (CertificationN) {
                                    CertificationNeeded = "N";
                                }
                                else {
                                    CertificationNeeded = "Y";
                                }

                                pvalidfrom = StringUtil.scrub(rs.getString("pecertfrom"));
                                pvalidthrough = StringUtil.scrub(rs.getString("pecertvalid"));
                            }

                            // Read for every kept row, whichever branch ran; it is the
                            // comma-joined list aggregated by string_agg in the query.
                            String recnum = StringUtil.scrub(rs.getString("recnum"));

                            //**     Build row      *//
                            Vector row = new Vector();
                            // Fifteen values in BuildHeaderVector order; CertificationRequired
                            // lands under cert, CertificationNeeded under staffcert and AreaofCert
                            // under staffcertarea.
                            row.addElement(year);
                            row.addElement(district);
                            row.addElement(schoolS);
                            row.addElement(lname);
                            row.addElement(fname);
                            row.addElement(staffidS);
                            row.addElement(sectionS);
                            row.addElement(courseS);
                            row.addElement(statecourse);
                            row.addElement(CertificationRequired);
                            row.addElement(CertificationNeeded);
                            row.addElement(AreaofCert);
                            row.addElement(pvalidfrom);
                            row.addElement(pvalidthrough);
                            row.addElement(recnum);
                            //**     Add Row to Data Vector      *//
                            data.addElement((Vector) row.clone());
                        }
                    }
                    catch (Exception e) {
                        miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Error getting data for the student " + lname + ", " + fname);
                        miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
                    }
                }
            }
            else {
                // Only a completely empty result set produces this blank row, sized to the header;
                // if rows came back but all were skipped, data stays empty.
                if (GetDebug()) {
                    miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Main query returned no data.");
                }
                //*  Send back a blank row when there is no data.   *//
                Vector row = new Vector();
                for (int i = 0; i < header.size(); i++)
                    row.addElement("");
                data.addElement(row);
            }
        }
        catch (Exception e) {
            // Rows gathered before the failure are still returned below along with the header.
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Error building the table data.");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }

        // -----    Add final rows to return PamsData  -----
        TableData.set_HEADER(header);
        TableData.set_ROWS(data);
        return TableData;
    }


    /**
     * Main method to build the query for the report data.
     *
     * @param params
     * @param sa
     * @return
     */
    private static String BuildMainQuery(HashMap params, secAdd sa) {
        final String EMPTY = "''";
        String query = "";
        String year = "";
        String district = "";
        String school = "";
        String classPeriod = "";
        String courseName = "";
        String staff = "";
        String country = "";
        Boolean useLongName = false;
        String courseLang = "";

        SimpleDateFormat inputSDF = new SimpleDateFormat("yyyy-MM-dd");

        try {
            year = StringUtil.scrub(params.get("year").toString());
            district = StringUtil.scrub(params.get("district").toString());
            school = StringUtil.formatCSV((String) params.get("school"));
            classPeriod = StringUtil.formatCSV((String) params.get("classPeriod"));
            courseLang = StringUtil.scrub((String) params.get("courseLang"));
            // The course filter keeps the text before the first slash, trimmed: "ENG1 / English"
            // gives ENG1. With no slash indexOf returns -1, substring throws and the filter is
            // dropped; a null value ends the same way through the NullPointerException.
            if (params.containsKey("courseName")) {
                courseName = (String) params.get("courseName");
                try {
                    courseName = courseName.substring(0, courseName.indexOf("/")).trim();
                }
                catch (Exception e) {
                    courseName = "";
                }
            }

            staff = StringUtil.formatCSV((String) params.get("staff"));
            country = StringUtil.formatCSV((String) params.get("country"));
            try {
                useLongName = Boolean.TRUE.equals(params.get("useLongName"));
            }
            catch (Exception e) {
                useLongName = false;
            }

        }
        catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "BuildMainQuery::Error getting setup data from parameter hashmap. ");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }

        // courses with their required certs and the staff's cert areas
        query = "select reyear as year, redistrict as district, reschool as school, resection as section, recourse as course, restaffnum as staffid," +
                "redistlearn, coursestate.coreqcert as cert " +
                ", courses.cocorcode as statecourse ";
        if (useLongName)
            query += ", cnname ";
        query += ", pelastname as stafflastname, pefirstname as stafffirstname,personalinfo.pecertarea as staffcert,pecertfrom,pecertvalid,BTRIM(string_agg(stu0001.recnum::character varying,','))as recnum " +
                "from resource " +
                "LEFT OUTER JOIN courses on (recourseuuid = couuid) " +
                "LEFT OUTER JOIN coursestate ON (cocode = cocorcode) ";
        if (useLongName)
            query += "LEFT OUTER JOIN coursename ON (cnrefid = recourseuuid AND cnlang = '" + courseLang + "') ";
        // The personnel join is limited to the requested district; the schedprd and stu0001 joins
        // feed string_agg, whose recnum list is trimmed with BTRIM.
        query += " LEFT JOIN personalinfo ON (pedistrict='" + district + "' and pesid=restaffnum) " +
                "LEFT OUTER JOIN pecerthis ON (personalinfo.recnum = ref) " +
                " LEFT OUTER JOIN schedprd on (scsec = resection and scyear = reyear)" +
                " left outer join stu0001 on (scsidno = stsidno and scschool = stschool and scdistrict = stdistrict and scyear = styear) " +
                " where reyear = '" + year + "' and redistrict = '" + district + "'";
        // A list filter is added only when its formatted value is not the literal ''; the school
        // filter is also left out whenever the list contains 700 anywhere, so '1700' drops it as
        // well as '700'.
        if (!school.equals(EMPTY) && !school.contains("700"))
            query += " and reschool in (" + school + ") ";
        if (!staff.equals(EMPTY))
            query += " and restaffnum in (" + staff + ") ";
        if (!classPeriod.equals(EMPTY))
            query += " and reperiod IN (" + classPeriod + ") ";
        // Single quotes are doubled and no wildcards are added, so LIKE acts as a case-insensitive
        // equality unless the value holds % or _.
        if (!courseName.equals(""))
            query += " and lower(recourse) LIKE lower('" + courseName.replace("'", "''") + "') ";
        // The group-by must list every non-aggregated select column, which is why cnname is added
        // in both places under the same flag.
        query += " and pelastname is not null and coursestate.coreqcert is not null group by reyear, redistrict, reschool, resection, recourse, restaffnum,redistlearn, coursestate.coreqcert,courses.cocorcode ";
        if (useLongName)
            query += ", cnname ";
        query += ", pelastname, pefirstname,personalinfo.pecertarea,pecertfrom,pecertvalid order by pelastname ";
        System.out.println(" The query is = " + query);



        return query;
    }

    /**
     * Builds a vector with the header names
     *
     * @return
     */
    private static Vector BuildHeaderVector() {
        // The order here fixes the column order of each row built in buildTableData and the width
        // of its blank row.
        Vector head = new Vector();

        head.addElement("year");
        head.addElement("district");
        head.addElement("school");
        head.addElement("stafflastname");
        head.addElement("stafffirstname");
        head.addElement("staffid");
        head.addElement("section");
        head.addElement("course");
        head.addElement("statecourse");
        head.addElement("cert");
        head.addElement("staffcert");
        head.addElement("staffcertarea");
        head.addElement("validfrom");
        head.addElement("validthrough");
        head.addElement("recnum");
        return head;
    }

    /**
     * Building the legend
     *
     * @param dlink
     * @param sa
     * @return
     */
    private static PamsData buildLegend(PCLDataLink dlink, secAdd sa) {

        PamsData result = new PamsData();

        Vector header = new Vector();
        header.addElement("Value");
        header.addElement("Description");
        result.set_HEADER(header);
        Vector spacerRow = new Vector();
        spacerRow.addElement("");
        spacerRow.addElement("");
        // Get the certification area codes from mantables
        try {
            // If manReader cannot be created the error is logged and the legend holds only its
            // header; otherwise the spacer row is always appended, even when loading per_certArea
            // fails.
            manReader mr = new manReader(sa, dlink);

            try {
                PamsData testData = mr.getPamsData("per_certArea");
                // The title row is added only when the table has rows, which are then copied
                // unchanged after rewinding with beforeFirst.
                if (testData.first()) {
                    Vector titleRow = new Vector();
                    titleRow.addElement("");
                    titleRow.addElement("Certification Detail Codes");
                    result.addRow(titleRow);     // add title row as first row
                    testData.beforeFirst();
                    while (testData.next())
                        result.addRow(testData.getRow());
                }
            }
            catch (Exception e) {
                idc();
            }
            result.addRow(spacerRow);
        }
        catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic.buildLegend(): ", e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    private static void idc() {
        // Intentionally empty; used to ignore exceptions
    }
}
