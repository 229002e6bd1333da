/*
 * Computes registration counts for a summary form from the registrationstudents table, optionally
 * joined to stu0001 and sponsor, and returns them as PamsData tables. getData reads the process
 * parameter and routes to getList, which builds three one-number panels in a single row, or to
 * getChartData, which picks one of four chart builders from the panel parameter. Every per-school
 * count fetches rows for the year and decides in Java which school each row belongs to, using one
 * rule for rows whose source is null or STU and another for SPC rows. Request values are scrubbed
 * and have single quotes doubled before being spliced into SQL text.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and share no fields, so each call works only from its arguments; the
 * PCLDataLink made in getData is handed down to every helper and is their only path to the
 * database.
 */
public class stORSSummaryFormLogic {

    /**
     * Returns the freshly created PamsData untouched when process is neither getData nor getChart.
     * If the process value is not a String the cast throws, the error is logged under the caller's
     * user name, and process stays empty, so that same untouched result comes back.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {

        // One PCLDataLink wraps the caller's connection for the whole request; the connection is
        // not closed here, so its lifetime stays with the caller.
        PCLDataLink dlink = new PCLDataLink(con);

        PamsData pd = new PamsData();

        String process = "";

        try {
            process = StringUtil.scrub((String) param.get("process"));
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getData()", ex.getStackTrace());
        }

        // The names are matched exactly and case-sensitively; any other value, including the empty
        // string left after a failed read, skips both branches.
        if (process.equals("getData")) {
            pd = getList(dlink, param, sa);
        } else if (process.equals("getChart")) {
            pd = getChartData(dlink, param, sa);
        }//end process conditionals

        return pd;
    }//end getData

    //
    //getData functions
    //
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {

        // Builds one row whose five cells follow these header names: status, message, then the
        // nested tables for panels 2, 3 and 4. Each panel runs in its own try block, so a failure
        // in one leaves its nested table without a row while the others are still filled; status
        // becomes "failed" and message carries a panel-tagged code, and a later failure overwrites
        // an earlier message.
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("status");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("p2Data");
        returnData.get_HEADER().addElement("p3Data");
        returnData.get_HEADER().addElement("p4Data");

        Vector returnV = new Vector();

        PamsData p2DataPD = new PamsData();
        PamsData p3DataPD = new PamsData();
        PamsData p4DataPD = new PamsData();

        // Each nested table has the single column count, and every row added below carries the
        // count as a String, not an Integer.
        Vector headersV = new Vector();
        headersV.add("count");

        p2DataPD.set_HEADER(headersV);
        p3DataPD.set_HEADER(headersV);
        p4DataPD.set_HEADER(headersV);

        // Both stay empty when all three panels succeed; "failed" and a message appear only after
        // a caught exception.
        String status = "";
        String message = "";

        // sqlLiteral doubles single quotes so a value such as ab'c becomes ab''c inside the quoted
        // SQL literal; these same escaped strings are also what the Java comparisons further down
        // match against.
        String district = sqlLiteral(StringUtil.scrub((String) param.get("district")));
        String year = sqlLiteral(StringUtil.scrub((String) param.get("year")));
        String zonesch = sqlLiteral(StringUtil.scrub((String) param.get("zonesch")));

        // Only one leading and one trailing comma are removed, so ",101,102," becomes "101,102"
        // and still reads as a list of schools, while "101," becomes "101" and is handled as a
        // single school.
        if (zonesch.startsWith(",")) {
            zonesch = zonesch.substring(1);
        }

        if (zonesch.endsWith(",")) {
            zonesch = zonesch.substring(0, zonesch.length() - 1);
        }

        //
        //panel 2
        //
        try {
            // A comma still present after trimming means several schools were requested; panel 2
            // then reports a fixed "0" without touching the database.
            if (zonesch.contains(",")) {
                //no data for panel 2 in district 
                Vector row = new Vector(1, 1);
                row.add("0");

                p2DataPD.addRow(row);

            } else {
                //signed in the last twelve months
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // The window starts on day 1 of the month eleven months back and ends today at
                // 23:59:59, so it covers the current partial month plus the eleven before it.
                // Setting the day after the month shift makes the start independent of today's
                // day, e.g. a run on the 31st still starts on the 1st.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -11);
                cal.set(Calendar.DATE, 1);

                // count accumulates over both queries below, first the STU rows and then the SPC
                // rows, so the single value reported is their sum.
                int count = 0;

                //
                //student registrations
                //
                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssignature is not null and rssignature != '') "
                        + "and rssignaturedate >= '" + sdf.format(cal.getTime()) + " 00:00:00' "
                        + "and rssignaturedate <= '" + sdf.format(new Date()) + " 23:59:59' "
                        + "and (rssource is null or rssource = 'STU') ";

                // The query keeps only signed, non-deleted rows of the year whose source is null
                // or STU and whose signature date lies in the window; school filtering happens in
                // the loop, not in SQL. first() tests for any row and beforeFirst() rewinds so
                // while(next()) still visits the first row; both calls need a scrollable
                // ResultSet, otherwise JDBC throws and the panel is marked failed.
                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        // For STU rows the requested school is used unless it is empty or the
                        // out-of-zone code starts with "D", in which case the zone school is used.
                        // Example: request "205", code "D1", zone "101" gives 101; request "205",
                        // code "X1" gives 205; an empty request gives the zone school.
                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        // A record counts only when its school is non-empty, is not "999", and
                        // equals the target exactly; "999" is never counted even when it is the
                        // requested target.
                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                //
                //sponsor children
                //
                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssignature is not null and rssignature != '') "
                        + "and rssignaturedate >= '" + sdf.format(cal.getTime()) + " 00:00:00' "
                        + "and rssignaturedate <= '" + sdf.format(new Date()) + " 23:59:59' "
                        + "and rssource = 'SPC' ";

                // The left outer join keeps every SPC registration that passes the where clause;
                // stschool is filled only when the student has a stu0001 row for the same year
                // with no stldate at the target school and district, so it is either the target or
                // missing. Rows whose source is null are not SPC and are left out here.
                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        // For SPC rows the joined current school is used unless any zone approval
                        // code is present, in which case the zone school decides. Example: an
                        // empty approval code with a joined stschool equal to the target counts; a
                        // non-empty code with zone "101" counts only when the target is 101.
                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                // The panel 2 table gets exactly one row, whose count is the STU plus SPC total as
                // a String.
                Vector row = new Vector(1, 1);
                row.add(String.valueOf(count));

                p2DataPD.addRow(row);
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getList()-2", ex.getStackTrace());
            status = "failed";
            message = "e002741-2 " + ex.getMessage();
        }//end getting panel 2 data

        //
        //panel 3
        //
        try {
            //status approved
            int count = 0;

            // Panel 3 counts approved registrations. A multi-school list, or any value containing
            // 700 anywhere (so "1700" matches too), switches to one count(1) over every approved,
            // non-deleted row of the year with no school, district or source filter.
            if (zonesch.contains(",") || zonesch.contains("700")) {
                String sql = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rsapprove = true ";

                ResultSet rs = dlink.executeQuery(sql);

                if (rs.first()) {
                    // The aggregate is read through the label count, which relies on the database
                    // naming an unaliased count(1) column that way; any other name makes getInt
                    // throw and marks the panel failed.
                    count = rs.getInt("count");
                }
            } else {
                //
                //student registrations
                //
                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and rsapprove = true ";

                // For a single school the approved STU rows are fetched with no signature or date
                // condition, and the same school rule as panel 2 decides which of them count.
                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                //
                //sponsor children
                //
                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and rsapprove = true ";

                // Same SPC join as panel 2 but restricted to approved rows and without the
                // signature-date window.
                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS
            }//end if/else school/district

            // Whichever branch ran, the panel 3 table ends with one row holding the count as a
            // String.
            Vector row = new Vector();
            row.add(String.valueOf(count));

            p3DataPD.addRow(row);
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getList()-3", ex.getStackTrace());
            status = "failed";
            message = "e002741-3: " + ex.getMessage();
        }//end getting panel 3 data

        //
        //panel 4
        //
        try {
            //status unsubmitted
            int count = 0;

            // Panel 4 counts unsubmitted registrations: not approved (null or false) and with no
            // signature (null or empty). The same multi-school or 700 test switches to a single
            // year-wide count(1).
            if (zonesch.contains(",") || zonesch.contains("700")) {
                String sql = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                ResultSet rs = dlink.executeQuery(sql);

                if (rs.first()) {
                    count = rs.getInt("count");
                }
            } else {
                //
                //student registrations
                //
                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                // In the single-school branch both the STU and SPC queries carry the same
                // not-approved and unsigned filters, and the Java rules decide which rows belong
                // to the target school.
                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                //
                //sponsor children
                //
                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            count++;
                        }
                    }//end stuRS looping
                }//end if stuRS
            }//end if/else school/district

            Vector row = new Vector();
            row.add(String.valueOf(count));

            p4DataPD.addRow(row);
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getList()-4", ex.getStackTrace());
            status = "failed";
            message = "e002741-4: " + ex.getMessage();
        }//end getting panel 4 data

        // The add order mirrors the header order set at the top: status, message, then panels 2, 3
        // and 4.
        returnV.addElement(status);
        returnV.addElement(message);

        returnV.addElement(p2DataPD);
        returnV.addElement(p3DataPD);
        returnV.addElement(p4DataPD);

        // If addRow throws, the trace goes only to standard error and returnData is still
        // returned.
        try {
            returnData.addRow(returnV);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnData;
    }//end getList

    //
    //getChartData functions
    //
    private static PamsData getChartData(PCLDataLink dlink, HashMap param, secAdd sa) {
        // The panel value must be an Integer; a missing value throws on unboxing and a String
        // value throws on the cast, and either way panelNum falls back to 0.
        int panelNum;  //doing this just to avoid the null.intValue() exception
        try {
            panelNum = ((Integer) param.get("panel")).intValue();
        } catch (Exception ex) {
            panelNum = 0;
        }

        // 1, 2 and 3 pick their builders; 0, 4 and every other number go to panel 4.
        switch (panelNum) {
            case 1: {
                return getPanel1Data(dlink, param, sa);
            }
            case 2: {
                return getPanel2Data(dlink, param, sa);
            }
            case 3: {
                return getPanel3Data(dlink, param, sa);
            }
            default: {
                return getPanel4Data(dlink, param, sa);
            }
        }//end panelNum switch
    }//end getChartData

    //
    //specific panel functions
    //
    private static PamsData getPanel1Data(PCLDataLink dlink, HashMap param, secAdd sa) {

        // Panel 1 gives one row per school: the school code, then approved, submitted and
        // unsubmitted counts as Integers. For each source the three filters are disjoint
        // (approved; not approved but signed; not approved and unsigned), so a registration lands
        // in at most one column.
        PamsData pd = new PamsData();

        Vector headerV = new Vector();
        headerV.add("Result");
        headerV.add("Approved");
        headerV.add("Submitted");
        headerV.add("Unsubmitted");

        pd.set_HEADER(headerV);

        // These values are read raw because getSponsorSchools escapes year and district itself,
        // and escaping them first would double the quotes twice; year and district are escaped
        // right after that call.
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String zonesch = StringUtil.scrub((String) param.get("zonesch"));

        // For a multi-school list or any value containing 700, the requested list is replaced by
        // the distinct sponsor schools of the year and district. If none exist the string is
        // empty, split yields one empty entry, and since empty schools never count, no row is
        // produced.
        if (zonesch.contains(",") || zonesch.contains("700")) {
            zonesch = getSponsorSchools(dlink, year, district);
        }

        year = sqlLiteral(year);
        district = sqlLiteral(district);

        // No comma trimming happens here: ",101" splits into "" and "101", and the empty entry
        // yields no row; trailing empty entries, as in "101,", are dropped by split.
        String[] zoneschA = zonesch.split(",");

        try {
            for (int i = 0; i < zoneschA.length; i++) {
                // Counters reset for each school. The three STU queries below do not depend on the
                // school, so each pass re-reads the same rows and only the Java comparison against
                // zoneschA[i] changes.
                int approved = 0, submitted = 0, unsubmitted = 0;

                String ors1 = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and rsapprove = true ";

                ResultSet orsRS1 = dlink.executeQuery(ors1);

                if (orsRS1.first()) {
                    orsRS1.beforeFirst();

                    while (orsRS1.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS1.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS1.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS1.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            approved++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                String ors2 = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is not null and rssignature != '') ";

                // Submitted means not approved but signed; unlike getList there is no
                // signature-date window, so the whole year counts.
                ResultSet orsRS2 = dlink.executeQuery(ors2);

                if (orsRS2.first()) {
                    orsRS2.beforeFirst();

                    while (orsRS2.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS2.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS2.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS2.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            submitted++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                String ors3 = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                // Unsubmitted means not approved and unsigned, the same split panel 4 uses.
                ResultSet orsRS3 = dlink.executeQuery(ors3);

                if (orsRS3.first()) {
                    orsRS3.beforeFirst();

                    while (orsRS3.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS3.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS3.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS3.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            unsubmitted++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                //
                //sponsor children
                //
                String spc1 = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + sqlLiteral(zoneschA[i]) + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and rsapprove = true ";

                // zoneschA entries are raw, either the scrubbed parameter or sponsor list values,
                // so they are escaped here for the join literal, while the loop compares against
                // the raw value.
                ResultSet spcRS1 = dlink.executeQuery(spc1);

                if (spcRS1.first()) {
                    spcRS1.beforeFirst();

                    while (spcRS1.next()) {
                        String stschool = StringUtil.scrub(spcRS1.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS1.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS1.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            approved++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                String spc2 = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + sqlLiteral(zoneschA[i]) + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is not null and rssignature != '') ";

                ResultSet spcRS2 = dlink.executeQuery(spc2);

                if (spcRS2.first()) {
                    spcRS2.beforeFirst();

                    while (spcRS2.next()) {
                        String stschool = StringUtil.scrub(spcRS2.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS2.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS2.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            submitted++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                String spc3 = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + sqlLiteral(zoneschA[i]) + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                ResultSet spcRS3 = dlink.executeQuery(spc3);

                if (spcRS3.first()) {
                    spcRS3.beforeFirst();

                    while (spcRS3.next()) {
                        String stschool = StringUtil.scrub(spcRS3.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS3.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS3.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zoneschA[i])) {
                            unsubmitted++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                // Schools whose three totals are all zero are left out of the chart, and the
                // counts go in as Integers, unlike the String counts of getList.
                if (approved > 0 || submitted > 0 || unsubmitted > 0) {
                    Vector rowV = new Vector();
                    rowV.add(zoneschA[i]);
                    rowV.add(Integer.valueOf(approved));
                    rowV.add(Integer.valueOf(submitted));
                    rowV.add(Integer.valueOf(unsubmitted));

                    pd.addRow(rowV);
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getPanel1Data()", ex.getStackTrace());
        }

        return pd;
    }//end getPanel1Data

    /**
     * Returns the distinct spschool values for the year and district as one comma-joined string in
     * spschool order, e.g. rows 101 and 205 give "101,205", or "" when there are none. On error
     * the stack trace is printed and whatever was built so far is returned.
     */
    private static String getSponsorSchools(PCLDataLink dlink, String year, String district) {
        String schoolList = "";

        try {
            String sql = "select distinct spschool "
                    + "from sponsor "
                    + "where spyear = '" + sqlLiteral(year) + "' "
                    + "and spdistrict = '" + sqlLiteral(district) + "' "
                    + "order by spschool ";

            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    schoolList = schoolList + StringUtil.scrub(rs.getString("spschool")) + ",";
                }//end while loop
            }//end if rs first

            // The loop appends a comma after every school, so exactly one trailing comma is
            // removed here.
            if (schoolList.endsWith(",")) {
                schoolList = schoolList.substring(0, schoolList.length() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return schoolList;
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b becomes
     * a''b; null is passed through unchanged.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Counts rows whose requested, zone or current school equals school, checked in that order;
     * the else-if chain counts a row at most once even when several columns match. It rewinds
     * regRS first, so the result set must be scrollable and carry rsrequestschool, rszoneschool
     * and stschool, and it can be rescanned per school. On error the count so far is returned
     * after logging.
     */
    private static int getAppCount(String school, ResultSet regRS, secAdd sa) {
        int count = 0;

        try {
            regRS.beforeFirst();

            while (regRS.next()) {
                String reqSch = StringUtil.scrub(regRS.getString("rsrequestschool"));
                String zoneSch = StringUtil.scrub(regRS.getString("rszoneschool"));
                String currSch = StringUtil.scrub(regRS.getString("stschool"));

                if (reqSch.equals(school)) {
                    count++;
                } else if (zoneSch.equals(school)) {
                    count++;
                } else if (currSch.equals(school)) {
                    count++;
                }
            }//end loop regRS
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getAppCount()", ex.getStackTrace());
        }

        return count;
    }//end getAppCount

    /**
     * Builds a month-by-month series over the same twelve-month window as getList: each row is the
     * short month name, the STU count and the SPC count of rows signed that month for the target
     * school. A comma list never equals a record school, so such a request yields only the zero
     * row for the current month.
     */
    private static PamsData getPanel2Data(PCLDataLink dlink, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();

        String district = sqlLiteral(StringUtil.scrub((String) param.get("district")));
        String year = sqlLiteral(StringUtil.scrub((String) param.get("year")));
        String zonesch = sqlLiteral(StringUtil.scrub((String) param.get("zonesch")));

        // sdf2 formats the month label as a short month name in the JVM's default locale; sdf
        // builds the date part of the SQL bounds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");

        // calStart and calEnd begin in the same month, eleven months back, on its first and last
        // day; getActualMaximum gives the real last day, e.g. 28 or 29 for February.
        Calendar calStart = Calendar.getInstance();
        calStart.add(Calendar.MONTH, -11);
        calStart.set(Calendar.DATE, 1);

        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.MONTH, -11);
        calEnd.set(Calendar.DATE, calEnd.getActualMaximum(Calendar.DATE));

        Vector headerV = new Vector();
        headerV.add("Month");
        headerV.add("ORS");
        headerV.add("SPC");

        pd.set_HEADER(headerV);

        try {
            // Leading months with no STU or SPC rows are skipped until the first month with data;
            // from then on every month is emitted, zeros included.
            boolean foundFirst = false;

            for (int i = 1; i <= 12; i++) {
                int orsCount = 0;
                int spcCount = 0;

                //
                //student registrations
                //
                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssignature is not null and rssignature != '') "
                        + "and rssignaturedate >= '" + sdf.format(calStart.getTime()) + " 00:00:00' "
                        + "and rssignaturedate <= '" + sdf.format(calEnd.getTime()) + " 23:59:59' "
                        + "and (rssource is null or rssource = 'STU') ";

                // Each pass queries only signatures from calStart's day 1 at 00:00:00 through
                // calEnd's last day at 23:59:59, so each month is counted once; the final pass
                // runs to the end of the current month.
                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            orsCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                //
                //sponsor children
                //
                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssignature is not null and rssignature != '') "
                        + "and rssignaturedate >= '" + sdf.format(calStart.getTime()) + " 00:00:00' "
                        + "and rssignaturedate <= '" + sdf.format(calEnd.getTime()) + " 23:59:59' "
                        + "and rssource = 'SPC' ";

                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            spcCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                // i == 12 forces the current month in, so the chart has at least one row. Example:
                // monthly totals 0, 0, 3, 0, ... give rows starting at the third month and keep
                // the zero months after it.
                if (foundFirst || orsCount > 0 || spcCount > 0 || i == 12) {
                    foundFirst = true;

                    Vector rowV = new Vector();
                    rowV.add(sdf2.format(calStart.getTime()));
                    rowV.add(orsCount);
                    rowV.add(spcCount);

                    pd.addRow(rowV);
                }

                // Moving calEnd by a month keeps its day, clamped to the new month, so it is set
                // back to that month's last day: 30 April plus one month is 30 May, corrected to
                // 31 May. calStart stays on day 1 and needs no correction.
                calStart.add(Calendar.MONTH, 1);
                calEnd.add(Calendar.MONTH, 1);
                calEnd.set(Calendar.DATE, calEnd.getActualMaximum(Calendar.DATE));
            }//end for loop
        } catch (Exception ex) {
            // Any failure stops the series; months already added are returned.
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getPanel2Data()", ex.getStackTrace());
        }

        return pd;
    }//end getPanel2Data

    /**
     * Returns two rows, ORS then SPC, each with a count of approved registrations. With a
     * multi-school list or a value containing 700 the counts are year-wide per source; otherwise
     * the single-school rules decide which rows count.
     */
    private static PamsData getPanel3Data(PCLDataLink dlink, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();

        String district = sqlLiteral(StringUtil.scrub((String) param.get("district")));
        String year = sqlLiteral(StringUtil.scrub((String) param.get("year")));
        String zonesch = sqlLiteral(StringUtil.scrub((String) param.get("zonesch")));

        boolean allSchools = false;

        // The test runs on the escaped value; doubling quotes cannot add or remove a comma or the
        // digits 700.
        if (zonesch.contains(",") || zonesch.contains("700")) {
            allSchools = true;
        }

        Vector headers = new Vector();
        headers.add("Source");
        headers.add("Count");

        pd.set_HEADER(headers);

        try {
            if (allSchools) {
                String sql = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rsapprove = true "
                        + "and (rssource is null or rssource = 'STU') ";

                ResultSet rs = dlink.executeQuery(sql);

                // An aggregate without group by returns one row, so both source rows normally
                // appear; the count is read by label count and stored as an Integer.
                if (rs.first()) {
                    Vector data = new Vector();
                    data.add("ORS");
                    data.add(rs.getInt("count"));

                    pd.addRow(data);
                }

                String sql2 = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rsapprove = true "
                        + "and rssource = 'SPC' ";

                ResultSet rs2 = dlink.executeQuery(sql2);

                if (rs2.first()) {
                    Vector data = new Vector();
                    data.add("SPC");
                    data.add(rs2.getInt("count"));

                    pd.addRow(data);
                }
            } else {
                // In the single-school branch both rows are always added, even at zero, unlike
                // panel 1, which drops empty schools.
                int orsCount = 0;
                int spcCount = 0;

                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and rsapprove = true ";

                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            orsCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                // The ORS row is added before the SPC query runs, so if that query fails the table
                // holds only the ORS row.
                Vector data = new Vector();
                data.add("ORS");
                data.add(orsCount);

                pd.addRow(data);

                //
                //sponsor children
                //
                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and rsapprove = true ";

                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            spcCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                Vector data2 = new Vector();
                data2.add("SPC");
                data2.add(spcCount);

                pd.addRow(data2);
            }//end if/else school/district
        } catch (Exception ex) {
            // Rows added before a failure are kept and returned.
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getPanel3Data()", ex.getStackTrace());
        }

        return pd;
    }//end getPanel3Data

    /**
     * Mirrors panel 3 for unsubmitted registrations, meaning not approved and unsigned. It is also
     * the target for any panel number other than 1, 2 or 3.
     */
    private static PamsData getPanel4Data(PCLDataLink dlink, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();

        String district = sqlLiteral(StringUtil.scrub((String) param.get("district")));
        String year = sqlLiteral(StringUtil.scrub((String) param.get("year")));
        String zonesch = sqlLiteral(StringUtil.scrub((String) param.get("zonesch")));

        boolean allSchools = false;

        if (zonesch.contains(",") || zonesch.contains("700")) {
            allSchools = true;
        }

        Vector headers = new Vector();
        headers.add("Source");
        headers.add("Count");

        pd.set_HEADER(headers);

        try {
            if (allSchools) {
                String sql = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') "
                        + "and (rssource is null or rssource = 'STU') ";

                ResultSet rs = dlink.executeQuery(sql);

                if (rs.first()) {
                    Vector data = new Vector();
                    data.add("ORS");
                    data.add(rs.getInt("count"));

                    pd.addRow(data);
                }

                String sql2 = "select count(1) "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') "
                        + "and rssource = 'SPC' ";

                ResultSet rs2 = dlink.executeQuery(sql2);

                if (rs2.first()) {
                    Vector data = new Vector();
                    data.add("SPC");
                    data.add(rs2.getInt("count"));

                    pd.addRow(data);
                }
            } else {
                int orsCount = 0;
                int spcCount = 0;

                String ors = "select rsrequestschool, rszoneschool, rsoutofzonecode "
                        + "from registrationstudents "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and (rssource is null or rssource = 'STU') "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                ResultSet orsRS = dlink.executeQuery(ors);

                if (orsRS.first()) {
                    orsRS.beforeFirst();

                    while (orsRS.next()) {
                        String rsrequestschool = StringUtil.scrub(orsRS.getString("rsrequestschool"));
                        String rszoneschool = StringUtil.scrub(orsRS.getString("rszoneschool"));
                        String rsoutofzonecode = StringUtil.scrub(orsRS.getString("rsoutofzonecode"));

                        String recordSch = rsrequestschool;

                        if (recordSch.equals("") || rsoutofzonecode.startsWith("D")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            orsCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                // As in panel 3, the ORS row is committed before the SPC query, so an SPC failure
                // leaves a one-row table.
                Vector data = new Vector();
                data.add("ORS");
                data.add(orsCount);

                pd.addRow(data);

                String spc = "select stschool, rszoneschool, rszoneapprovalcode "
                        + "from registrationstudents "
                        + "left outer join stu0001 on (stsidno = rssidno and styear = rsyear and stldate is null and stschool = '" + zonesch + "' and stdistrict = '" + district + "') "
                        + "where rsyear = '" + year + "' "
                        + "and rsstudentuuid is not null "
                        + "and (rsdelete is null or rsdelete = false) "
                        + "and rssource = 'SPC' "
                        + "and (rsapprove is null or rsapprove = false) "
                        + "and (rssignature is null or rssignature = '') ";

                ResultSet spcRS = dlink.executeQuery(spc);

                if (spcRS.first()) {
                    spcRS.beforeFirst();

                    while (spcRS.next()) {
                        String stschool = StringUtil.scrub(spcRS.getString("stschool"));
                        String rszoneschool = StringUtil.scrub(spcRS.getString("rszoneschool"));
                        String rszoneapprovalcode = StringUtil.scrub(spcRS.getString("rszoneapprovalcode"));

                        String recordSch = stschool;

                        if (!rszoneapprovalcode.equals("")) {
                            recordSch = rszoneschool;
                        }

                        if (!recordSch.equals("") && !recordSch.equals("999") && recordSch.equals(zonesch)) {
                            spcCount++;
                        }
                    }//end stuRS looping
                }//end if stuRS

                Vector data2 = new Vector();
                data2.add("SPC");
                data2.add(spcCount);

                pd.addRow(data2);
            }//end if/else school/district
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "stORSSummaryFormLogic", "Error in getPanel4Data()", ex.getStackTrace());
        }

        return pd;
    }//end getPanel4Data
}
