/*
 * Builds walk-through report data for staff: getData dispatches on the mode parameter either to a
 * per-staff summary (GET) or to a list of individual walk-through results (UPDATE). The summary
 * selects active staff assigned to the requested district and schools. For each person it queries
 * walkresults for count, average rating and latest date, and pesitpos for school and obj/func
 * codes, then appends a total row. The detail list queries walkresults directly and adds a
 * component label and a course grade to each row. All SQL is built by string concatenation, with
 * most text values passed through sqlText first; each query error is logged under getTitle and
 * whatever was gathered so far is returned.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods; each call creates its own formatters and data link, so no state is
 * shared between calls.
 */
public class peWalkThruCountsStaffLogic {


    /**
     * Returns getCount for "GET", getList for "UPDATE", and an empty PamsData for any other or
     * missing mode; the connection is wrapped in a new PCLDataLink for each call and passed down.
     */
    public static PamsData getData (Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String mode = "";
            // Any failure reading or scrubbing mode leaves it as the empty string, which falls
            // through to the empty result.
            try {mode = StringUtil.scrub((String)param.get("mode"));} catch (Exception e1) {}
        if (mode.equals("GET")) {
            pd = getCount(dlink, param, sa);
        } else if (mode.equals("UPDATE")) {
            pd = getList(dlink, param, sa);
        }


        return pd;
    }

    /**
     * Returns a wrapper PamsData whose header is the single value "Main" and whose one row is the
     * nested summary table; that table has the getCountHeaders columns, one row per staff member
     * with at least one result, then a total row.
     */
    private static PamsData getCount(PCLDataLink dlink, HashMap param, secAdd sa) {

        PamsData retPD = new PamsData();

        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The quoted SQL empty literal, substituted as the school list when reading the school
        // parameter fails.
        String _EMPTY = "''";
        String year = "", fYear = "", district = "";
        Date fromDate = new Date();
        Date toDate = new Date();
        String school;

            // year goes unchanged into the walkresults filter, while its formatYear form fYear
            // filters pesitpos by schoolyr; a missing year throws before fYear is set, leaving
            // both empty.
            try {year = sqlText(param.get("year").toString());
                fYear = sqlText(formatYear(StringUtil.scrub((String)param.get("year"))));
            } catch (Exception e1) {}
            try {district = sqlText(param.get("district").toString());} catch (Exception e1) {}
            try {school = StringUtil.formatCSV(sqlText((String)param.get("school")));} catch (Exception e1) {school = _EMPTY;}
            // The cast only fails on a non-Date value; a missing key yields null, replacing the
            // current-date default.
            try {fromDate = (Date)param.get("fromdate");} catch (Exception e1) {}
            try {toDate = (Date)param.get("todate");} catch (Exception e1) {}

        Vector headers = getCountHeaders();
        pd.set_HEADER(headers);

        // Active staff are hired on or before toDate, with no leave date or leave reason, and hold
        // a pesitpos row whose site starts with the district code and whose remainder is in the
        // school list; e.g. district "12" and site "12345" compare "12" and "345".
        String sql = "SELECT personalinfo.recnum, BTRIM(COALESCE(pelastname, '') || ' ' " +
                     "|| COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name," +
                     "pesid, peJobClass, peemployeestatuscode FROM personalinfo WHERE pedistrict = '"+ district +"' " +
                     "AND pehiredate <= '"+ sdf.format(toDate) +"'::date AND peleavedate IS NULL " +
                     "AND (peleavereason IS NULL OR BTRIM(peleavereason) = '') " +
                     "AND personalinfo.recnum IN (SELECT ref FROM pesitpos WHERE " +
                     "SUBSTR(site, 1, "+ district.length() +") = '"+ district +"' " +
                     "AND SUBSTR(site, "+ (district.length() + 1) +") IN ("+ school +") ) " +
                     "ORDER BY name";

        try {
            ResultSet rs = dlink.executeQuery(sql);
            // first() tests for any row and beforeFirst() rewinds so the loop also sees the first
            // row; with no staff rows, no total row is added either.
            if (rs.first()) {
                rs.beforeFirst();
                // Totals accumulate across all listed staff and feed the final row.
                double totCount = 0.0, totRate = 0.0, totNA = 0.0;
                DecimalFormat df = new DecimalFormat("0.00");

                while (rs.next()) {
                    String peschool = "", objfuncode = "";
                    String name = StringUtil.scrub(rs.getString("name"));
                    String pesid = StringUtil.scrub(rs.getString("pesid"));
                    String jobclass = StringUtil.scrub(rs.getString("peJobClass"));
                    String emptype  = StringUtil.scrub(rs.getString("peemployeestatuscode"));
                    double count = 0.0, countNA = 0.0, rate = 0.0;
                    // lastWT starts at fromDate and only moves to later result dates, so a staff
                    // member whose results all fall on or before fromDate shows fromDate.
                    Date lastWT = fromDate;

                    // All results of the year for this staff id in the chosen schools; the
                    // ordering does not affect the counts.
                    String wrSql = "SELECT wrschool, wrrating, wrcreatedate, wrevalid FROM walkresults " +
                                   "WHERE wryear = '"+ year +"' " +
                                   "AND wrdistrict = '"+ district +"' " +
                                   "AND wrschool IN ("+ school +") " +
                                   "AND wrstaffid = '"+ sqlText(pesid) +"' "+
                                   "ORDER BY wrcreatedate DESC, wrevalid";
                    try {
                        ResultSet wrRS = dlink.executeQuery(wrSql);
                        // staff without walk-through results get no row
                        if (!wrRS.first()) {
                            continue;
                        }
                        wrRS.beforeFirst();
                        while (wrRS.next()) {
                            count += 1.0;
                            totCount += 1.0;
                            String rating = StringUtil.scrub(wrRS.getString("wrrating"));
                            // NA or blank ratings add to count but not to the rating sum; any
                            // other value must parse as an integer, otherwise the exception jumps
                            // to the outer catch, skipping the site lookup, and the row is still
                            // added with the counts gathered so far.
                            if (rating.equals("NA") || rating.equals("")) {
                                countNA += 1.0;
                                totNA += 1.0;
                            } else {
                                rate += Integer.parseInt(rating);
                                totRate += Integer.parseInt(rating);
                            } // if - else

                            Date tempD = wrRS.getDate("wrcreatedate");
                                if (tempD.after(lastWT)) {lastWT = tempD;}
                        } // while

                        // Assignment rows under the same district and school filter, limited to
                        // school year fYear, which build the school and obj/func columns.
                        String siteSql = "SELECT site, obj, func, siteflag FROM pesitpos " +
                                         "WHERE REF = '"+ sqlText(rs.getString("recnum")) +"' " +
                                         "AND (site IS NOT NULL) AND (obj IS NOT NULL) AND (func IS NOT NULL) " +
                                         "AND SUBSTR(site, 1, "+ district.length() +") = '"+ district +"' " +
                                         "AND SUBSTR(site, "+ (district.length() +1) +") IN ("+ school +") " +
                                         "AND schoolyr = '"+ fYear +"' ORDER BY site, obj, func";
                        try {
                            ResultSet siteRS = dlink.executeQuery(siteSql);
                            if (siteRS.first()) {
                                siteRS.beforeFirst();
                                while (siteRS.next()) {
                                    // The school code is read from fixed positions 3 to 5 of site,
                                    // whatever the district length; obj and func are joined
                                    // without a separator.
                                    String tempSch = siteRS.getString("site").substring(3,6);
                                    String tempObjF = StringUtil.scrub(siteRS.getString("obj"))
                                                    + StringUtil.scrub(siteRS.getString("func"));
                                    // contains() skips repeats, so codes "345", "345", "678" give
                                    // "345,678".
                                    peschool = peschool.contains(tempSch) ? peschool :
                                                    (peschool.equals("") ? tempSch : peschool +","+ tempSch);
                                    objfuncode = objfuncode.contains(tempObjF) ? objfuncode :
                                                    (objfuncode.equals("") ? tempObjF : objfuncode +","+ tempObjF);
                                } // while
                            } // if (siteRS.first())
                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                                      "Error in getCount.siteRS ", e.getStackTrace());
                        } // try - catch
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                                  "Error in getCount.wrSql ", e.getStackTrace());
                    }// try - catch

                    // The column order must match getCountHeaders.
                    Vector rowV = new Vector();
                    rowV.add(peschool);
                    rowV.add(name);
                    rowV.add(pesid);
                    rowV.add(objfuncode);
                    rowV.add(jobclass);
                    rowV.add(emptype);
                    // count is a double, so three results print as "3.0".
                    String countS = String.valueOf(count);
                    rowV.add(countS);

                    String avgrateS = "";
                    df.setMaximumFractionDigits(2);
                    // The average uses only rated results: ratings 3, 4 and NA give a rate of 7
                    // over 2, formatted "3.50"; with no rated results, or an average that formats
                    // as "0.00", the cell is left blank.
                    double tempC = count - countNA;

                    if (tempC != 0) {
                        try {
                            double avgrate = rate / tempC;
                            avgrateS = df.format(avgrate);
                        } catch (Exception e1) {
                            avgrateS = "";
                        }
                    }
                    if (avgrateS.equals("0.00") || avgrateS.equals("")) { rowV.add("");
                    } else { rowV.add(avgrateS); }

                    String lastWTS = sdf.format(lastWT);
                    rowV.add(lastWTS);
                    pd.addRow(rowV);
                } // while (rs.next())

                // The total row keeps the same nine columns, with its label in the name column.
                Vector rowV = new Vector();
                rowV.add("");
                rowV.add("Total");
                rowV.add("");
                rowV.add("");
                rowV.add("");
                rowV.add("");

                String totAvgrate = "";
                // The overall average is the rating sum over every rated result of all listed
                // staff, not the mean of the per-staff averages.
                double totTemp = (totCount - totNA);
                if (totTemp != 0) {
                    try {
                        double totAvg = (totRate) / totTemp;
                        df.setMinimumFractionDigits(2);
                        totAvgrate = df.format(totAvg);
                    } catch (Exception e1) {
                        totAvgrate = "";
                    }
                }
                // The total count is added as a Double, unlike the string counts in staff rows.
                rowV.add(totCount);
                rowV.add(totAvgrate);
                rowV.add("");

                pd.addRow(rowV);
            }  // if (rs.first())

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getCount.rs ", e.getStackTrace());
        } // try - catch


        // The summary table is nested as the single row of a "Main" wrapper.
        Vector header_data = new Vector();
        header_data.add("Main");
        retPD.set_HEADER(header_data);
        retPD.get_ROWS().add(pd);

        return retPD;
    }


    /**
     * Returns a flat table with getDetailHeaders columns, one row per walk-through result, newest
     * first. It reads the keys "fromDate" and "toDate" in camel case, unlike getCount, and falls
     * back to the session's current year and district when those parameters are missing.
     */
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {

        PamsData retPD = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String _EMPTY = "''";
        String year, district, school, staffID;
        Date fromDate = new Date();
        String toDate = "";

            try {year = sqlText(param.get("year").toString());} catch (Exception e1) {year = sqlText(sa.getCurrentYear());}
            try {district = sqlText(param.get("district").toString());} catch (Exception e1) {district = sqlText(sa.getDistrict());}
            try {school = StringUtil.formatCSV(sqlText((String)param.get("school")));} catch (Exception e1) {school = _EMPTY;}
            // An empty staffID means the staff filter is left out below.
            try {staffID = sqlText(StringUtil.scrub((String)param.get("staffid")));} catch (Exception e1) {staffID = "";}
            // Without fromDate, the start bound is today's date, taken from new Date().
            try {if (param.get("fromDate") != null) {fromDate = (Date)param.get("fromDate");}} catch (Exception e1) {}
            // Appending the end-of-day time lets results created at any time on the toDate day
            // pass the <= comparison; if toDate is missing it stays empty.
            try {toDate = sdf.format((Date)param.get("toDate")) + " 23:59:59";} catch (Exception e1) {}

        retPD.set_HEADER(getDetailHeaders());

        // Selects results in the date range whose staff id belongs to someone still active in the
        // district as of toDate.
        String sql = "SELECT wrschool, wrcreatedate, wrrating, wrcontentuuid, wrcomment, wrpublish, " +
                     "wrsection FROM walkresults WHERE wryear = '"+ year +"' AND wrdistrict = '"+ district +"' " +
                     "AND (wrcreatedate >= '"+ sdf.format(fromDate) +"' AND wrcreatedate <= '"+ toDate +"') " +
                     "and wrstaffid in (select distinct pesid from personalinfo where pedistrict = '"+ district +"' " +
                     "AND pehiredate <= '"+ toDate +"'::date AND peleavedate IS NULL " +
                     "AND (peleavereason IS NULL OR BTRIM(peleavereason) = '')) ";

        // The school filter is skipped only when the school parameter could not be read.
        if (!school.equals(_EMPTY)) {sql += "AND wrschool IN ("+ school +") ";}
        if (!staffID.equals("")) {sql += "AND wrstaffid = '"+ staffID +"' ";}
                     sql += "ORDER BY wrcreatedate DESC";

        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    String wrschool = StringUtil.scrub(rs.getString("wrschool"));
                    String course   = StringUtil.scrub(rs.getString("wrsection"));
                    String contuuid = StringUtil.scrub(rs.getString("wrcontentuuid"));
                    String comp = "", cGrade = "";

                    // The component label is taken from the first walkthru row of wttype '3'
                    // matching the result's content uuid, or is left empty.
                    String sql2 = "SELECT wtlabel FROM walkthru WHERE wtuuid = '"+ sqlText(contuuid) +"' " +
                                 "AND wttype = '3'";
                    try {
                        ResultSet rs2 = dlink.executeQuery(sql2);
                        if (rs2.first()) { comp = rs2.getString("wtlabel");}
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.rs2 ", e.getStackTrace());
                    } // try - catch

                    // The grade comes from resource rows for the result's section and the staffid
                    // parameter, not the result's own staff id; only the first distinct grade is
                    // kept.
                    String sql3 = "SELECT DISTINCT regrade FROM resource WHERE resection = '"+ sqlText(course) +"' " +
                            "AND restaffnum = '"+ staffID +"' ";
                    try {
                        ResultSet rs3 = dlink.executeQuery(sql3);
                        if (rs3.first()) {cGrade = StringUtil.scrub(rs3.getString("regrade"));}
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.rs3 ", e.getStackTrace());
                    } // try - catch

                    // The column order must match getDetailHeaders; publish is added as a Boolean.
                    Vector rowV = new Vector();
                        rowV.add(wrschool);
                        String date = sdf.format(rs.getDate("wrcreatedate"));
                        rowV.add(date);
                        rowV.add(StringUtil.scrub(rs.getString("wrrating")));
                        rowV.add(comp);
                        rowV.add(StringUtil.scrub(rs.getString("wrcomment")));
                        rowV.add(course);
                        rowV.add(cGrade);
                        boolean publish = rs.getBoolean("wrpublish");
                        rowV.add(publish);

                    retPD.addRow(rowV);
                } // while (rs.next())
            } // if (rs.first())
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.rs ", e.getStackTrace());
        } // try - catch

        return retPD;
    }


    /**
     * Column names of the summary table, in the order getCount fills each row.
     */
    private static Vector getCountHeaders() {
        Vector header = new Vector();
            header.add("school");
            header.add("name");
            header.add("staffid");
            header.add("obj");
            header.add("class");
            header.add("type");
            header.add("count");
            header.add("avgrate");
            header.add("lastWT");

        return header;
    }

    /**
     * Column names of the detail table, in the order getList fills each row.
     */
    private static Vector getDetailHeaders() {
        Vector header = new Vector();
            header.add("school");
            header.add("rdate");
            header.add("rate");
            header.add("component");
            header.add("comment");
            header.add("section");
            header.add("grade");
            header.add("publish");

        return header;
    }


    /**
     * Prefixes "20" to the first two characters, so a year value starting "24" gives "2024"; a
     * null or one-character value prints the stack trace and returns empty.
     */
    private static String formatYear (String year) {
        String temp = "";
        try {
           temp = "20" + year.substring(0, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. ab'c
     * becomes ab''c; null passes through as null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Tag passed with the user name to every log entry this class writes.
     */
    public static String getTitle() {return " <peWalkThruCountsLogic> ";}
}
