/*
 * Builds an absence report by school and ethnic group from student, sponsor and attendance tables,
 * with getData as the single entry point choosing a summary or detail path from the "mode"
 * parameter. The summary path runs two grouped queries: one counts enrolled students and one
 * counts attendance records, both per school and ethnic code. It joins them in memory by a
 * "site-ethnic" key and walks the enrollment rows in school order, emitting one row per school
 * plus a grand Total row with counts and percentages for ethnic codes 0 to 5. The detail path
 * lists individual attendance records for one ethnic code. Both paths read the same filters from
 * the parameter map, quote them with escapeLiteral and fall back to defaults when a filter is
 * missing; errors are logged through miscLogFile and an empty or partial PamsData is returned
 * instead of thrown.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so calls share nothing but the Connection passed in.
 */
public class atAbsencebySchoolEthnicLogic {

    /**
     * Dispatches on the "mode" entry: "GET" yields the per-school summary, "UPDATE" the detail
     * list, and any other value returns the new empty PamsData unchanged.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        // A new PCLDataLink wraps the caller's connection on each call, and both paths run their
        // queries through it.
        PCLDataLink dlink = new PCLDataLink( con );
        PamsData pd = new PamsData();
        String mode = "";
        try {
            mode = (String)param.get("mode");

            if (mode.equals("GET")) {
                pd = getCount( dlink, param, sa );
            } else if (mode.equals("UPDATE")) {
                pd = getList(dlink, param, sa);
            }
        } catch (Exception e) {
            // A missing mode makes mode.equals throw; the trace is logged and the empty PamsData
            // created above is returned.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<getData>", e.getStackTrace());
        }

        return pd;
    }

    // counts enrollment and absences per school and ethnic group
    private static PamsData getCount(PCLDataLink dlink, HashMap param, secAdd sa) {
        // retPD is the outer result: its header is the single name "count" and its rows hold one
        // inner PamsData with the report, so callers must unwrap one level.
        PamsData retPD = new PamsData();
        // _EMPTY serves both as the fallback for a missing list filter and as the value tested
        // before each IN clause, so any filter whose formatted value is exactly two quotes is left
        // out of the query.
        String _EMPTY = "''";

        String year = "", district = "", school = "", grade = "", gender = "", fromDate = "", toDate = "";
        boolean count = false;
        // Percentages get two decimals, e.g. 25 becomes "25.00" and 33.3333 becomes "33.33".
        NumberFormat nf1 = new DecimalFormat("#0.00");
        // Dates become yyyy-MM-dd text so they can be placed directly inside the SQL literals.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );

        try {
            // A missing year makes toString throw; the empty catch leaves year as an empty string,
            // so the query then compares styear against ''. District behaves the same way.
            year = escapeLiteral(param.get( "year" ).toString());
        } catch (Exception e) {
        }

        try {
            district = escapeLiteral(param.get( "district" ).toString());
        } catch (Exception e) {
        }

        try {
            // A missing school makes escapeLiteral throw on null, which falls back to _EMPTY and
            // drops the school filter; grade and gender below follow the same rule.
            school = StringUtil.formatCSV( escapeLiteral((String)param.get( "school" )));
        } catch (Exception e) {
            school = _EMPTY;
        }

        try {
            grade = StringUtil.formatCSV( escapeLiteral((String)param.get( "grade" )));
        } catch (Exception e) {
            grade = _EMPTY;
        }

        try {
            gender = StringUtil.formatCSV( escapeLiteral((String)param.get( "gender" )));
        } catch (Exception e) {
            gender = _EMPTY;
        }

        try {
            // A missing entry or a value that is not a java.util.Date makes this throw, and the
            // date defaults to today; toDate below does the same.
            fromDate = sdf.format( (java.util.Date)param.get( "fromDate" ));
        } catch (Exception e) {
            fromDate = sdf.format( new Date() );
        }

        try {
            toDate = sdf.format( (java.util.Date)param.get( "toDate" ));
        } catch (Exception e) {
            toDate = sdf.format( new Date() );
        }

        //this will contain the absence totals keyed by site-ethnic
        HashMap attendance = new HashMap();

        PamsData pd = new PamsData();
        // headers names the 27 columns of each school row, in the same order the values are added
        // below.
        Vector headers = getCountHeaders();
        Vector header_data = new Vector();

        header_data.add("count");
        Vector vData = new Vector();

        // sql1 counts students per school, name and ethnic code. A student counts when the leave
        // date is null or after fromDate and the entry date is null or on or before toDate, that
        // is, when the enrollment overlaps the period.
        String sql1 = "SELECT BTRIM(stschool) AS site, BTRIM(spname) AS name, "
                    + "BTRIM(stethnic) AS ethnic, count(1) AS total "
                    + "FROM stu0001, sponsor "
                    + "WHERE spschool = stschool "
                    + "AND styear = spyear "
                    + "AND spdistrict = stdistrict "
                    + "AND styear = '" + year + "' "
                    + "AND stdistrict ='" + district + "' "
                    + "AND ((stldate IS NULL OR stldate > '" + fromDate + "') "
                    + "AND (stedate IS NULL OR stedate <= '" + toDate + "')) ";

        // Each optional IN clause is added only when its filter is not _EMPTY. The same clauses
        // are repeated in sql2, so both counts cover the same students.
        if (!school.equals(_EMPTY)) {
            sql1 += "AND stschool IN (" + school + ") ";
        }

        if (!grade.equals(_EMPTY)) {
            sql1 += "AND stgrade in (" + grade + ") ";
        }

        if (!gender.equals(_EMPTY)) {
            sql1 += "AND stgender in (" + gender + ") ";
        }

        sql1 += "GROUP BY stschool, spname, stethnic "
             + "ORDER BY stschool, spname, stethnic";

        // sql2 applies the same student filters but joins attendance, so its count(1) counts
        // attendance records per school, name and ethnic code instead of students.
        String sql2 = "SELECT BTRIM(stschool) AS site, BTRIM(spname) AS name, "
                    + "BTRIM(stethnic) AS ethnic, count(1) AS total "    
                    + "FROM stu0001, sponsor, attendance "
                    + "WHERE spschool = stschool "
                    + "AND styear = spyear "
                    + "AND spdistrict = stdistrict "
                    + "AND styear = '" + year + "' "
                    + "AND stdistrict ='" + district + "' "
                    + "AND ((stldate IS NULL OR stldate > '" + fromDate + "') "
                    + "AND (stedate IS NULL OR stedate <= '" + toDate + "')) ";

        if (!school.equals(_EMPTY)) {
            sql2 += "AND stschool IN (" + school + ") ";
        }

        if (!grade.equals(_EMPTY)) {
            sql2 += "AND stgrade in (" + grade + ") ";
        }

        if (!gender.equals(_EMPTY)) {
            sql2 += "AND stgender in (" + gender + ") ";
        }

        // Attendance records must fall strictly between fromDate and toDate, so a record dated on
        // either bound is excluded. Each record must also lie inside the student's own enrollment
        // span, from entry date to leave date or, when there is no leave date, to toDate.
        sql2 += "AND stsidno = atsidno "
             + "AND atrecdate > '" + fromDate + "' "
             + "AND atrecdate < '" + toDate + "' "
             + "AND atschool = stschool "
             + "AND atdistrict = stdistrict "
             + "AND atrecdate BETWEEN stedate AND (CASE WHEN stldate IS NULL then '" + toDate + "' "
             + "ELSE stldate END) ";

        sql2 += "GROUP BY stschool, spname, stethnic ORDER BY stschool, spname, stethnic";

        try {
            // Both queries run before any rows are read. The first, beforeFirst and previous calls
            // below need a scrollable ResultSet; otherwise the SQLException lands in the final
            // catch and retPD is returned empty.
            ResultSet rs1 = dlink.executeQuery( sql1 );
            ResultSet rs2 = dlink.executeQuery( sql2 );

            HashMap abs2 = new HashMap();

            // An absence result that is null or has no rows takes the else branch, which returns
            // the headers with no rows even when enrollment rows exist.
            if (rs2 != null && rs2.first()) {
                // first() moved the cursor onto the first row to test for data, so it is reset
                // before the while loop reads from the start.
                rs2.beforeFirst();

                while (rs2.next()) {
                    // The key joins the scrubbed site and ethnic values with a dash, e.g. site
                    // "12" and ethnic "3" give "12-3". The enrollment loop builds the same form,
                    // so the two results line up.
                    String key = StringUtil.scrub(rs2.getString("site")) + "-" + StringUtil.scrub(rs2.getString("ethnic"));
                    String total = StringUtil.scrub(rs2.getString("total"));

                    String tempt = "";
                    
                     try {
                        tempt = StringUtil.scrub( (abs2.get(key)).toString() );
                     } catch (Exception e) {
                        tempt = "0";
                     }
                    
                    // add any total already stored under the same key
                    int tot = Integer.parseInt( total );

                    int tota = 0;

                    try {
                        tota = Integer.parseInt(tempt);
                    } catch (NumberFormatException nfe) {
                        // whatever reason, it being non-integer will default to 0
                    }
                    tot = tot + tota;

                    total = String.valueOf(tot);

                    // store the absence total under the site-ethnic key
                    attendance.put(key, total);
                }


                // curSchool tracks the site whose row is being accumulated, while bschool and name
                // hold what will be written into that row.
                String curSchool = "";
                Vector dataV = new Vector();

                String bschool = "";
                String name = "";
                // total and atotal are the per-school sums of students and absence records. The
                // aeth, eth, peth and pabs sets hold per-school absences, enrollments and the two
                // percentage series for ethnic codes 0 to 5.
                double total = 0;
                double atotal = 0;
                double aeth0 = 0, aeth1 = 0, aeth2 = 0, aeth3 = 0, aeth4 = 0, aeth5 = 0;
                double eth0 = 0, eth1 = 0, eth2 = 0, eth3 = 0, eth4 = 0, eth5 = 0;
                double peth0 = 0, peth1 = 0, peth2 = 0, peth3 = 0, peth4 = 0, peth5 = 0;
                double pabs0 = 0, pabs1 = 0, pabs2 = 0, pabs3 = 0, pabs4 = 0, pabs5 = 0;

                // These grand totals accumulate across all schools and are never reset; they feed
                // the final Total row.
                double totalTotal = 0;
                double totalA = 0;
                double totalAeth0 = 0, totalAeth1 = 0, totalAeth2 = 0, totalAeth3 = 0, totalAeth4 = 0, totalAeth5 = 0;
                double totaleth0 = 0, totaleth1 = 0, totaleth2 = 0, totaleth3 = 0, totaleth4 = 0, totaleth5 = 0;

                // the loop creates a single row per school using the ethnic counts
                 if (rs1.first()) {
                    // Seeding curSchool from the first row makes the first iteration accumulate
                    // instead of emitting an empty row. If rs1 has no rows, this block is skipped
                    // and retPD is returned with neither header nor rows.
                    curSchool = rs1.getString("site");
                    rs1.beforeFirst();

                    while (rs1.next()) {
                        // Control break on site: rows come ordered by stschool, so the rows of one
                        // school arrive together. The comparison uses the unscrubbed site value,
                        // the same form stored in curSchool.
                        if (curSchool.equals(rs1.getString("site"))) {
                           String aSchool = StringUtil.scrub(rs1.getString("site"));
                           String key = aSchool + "-" + StringUtil.scrub(rs1.getString("ethnic"));

                           bschool = aSchool;
                           name = StringUtil.scrub(rs1.getString("name"));

                           //get the value form hashmap using the key above
                           String eTotal = StringUtil.scrub(attendance.get(key) == null ? "" : attendance.get(key).toString());
                        
                           // set an initial value to 0 if bad data
                           eTotal = (eTotal == null || eTotal.equals("")) ? "0" : eTotal;

                           int tTotal = 0;

                           // try to get an integer value for the string, if fail, default to 0
                           try {
                              // A non-numeric value prints its trace and leaves tTotal at 0.
                              tTotal = Integer.parseInt(eTotal);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           // then, we add up all enrollments
                           total += rs1.getInt("total");
                        
                           // Only codes 0 to 5 get columns. A row with any other code still adds
                           // its students to total, but adds nothing to an ethnic column, atotal
                           // or the absence totals. So with 100 students, 90 of code 0 and 10 of
                           // code 7, peth0 is 90.00 and the shares sum to less than 100.
                           switch (rs1.getInt("ethnic")) {
                              case 0 :
                                 // Plain assignment is enough because the grouped query gives one
                                 // row per school, name and ethnic code. atotal and the grand sums
                                 // add the same value, so school and report figures stay
                                 // consistent.
                                 aeth0 = tTotal; // convert the attendance_total into double and store in this variable
                                 eth0 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth0 += tTotal;

                                 // Grand enrollment per code is summed row by row here, while
                                 // totalTotal is summed only when a school's row is emitted.
                                 totaleth0 += eth0;
                                 break;

                              case 1 :
                                 aeth1 = tTotal;
                                 eth1 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth1 += tTotal;

                                 totaleth1 += eth1;
                                 break;

                              case 2 :
                                 aeth2 = tTotal;
                                 eth2 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth2 += tTotal;

                                 totaleth2 += eth2;
                                 break;

                              case 3 :
                                 aeth3 = tTotal;
                                 eth3 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth3 += tTotal;

                                 totaleth3 += eth3;
                                 break;

                              case 4 :
                                 aeth4 = tTotal;
                                 eth4 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth4 += tTotal;

                                 totaleth4 += eth4;
                                 break;

                              case 5 :
                                 aeth5 = tTotal;
                                 eth5 = rs1.getInt("total");
                                 atotal += tTotal;

                                 totalA += tTotal;
                                 totalAeth5 += tTotal;

                                 totaleth5 += eth5;
                                 break;

                              default :
                                 // don't want to throw exception here
                                 // otherwise we lose all the data that we have retrieved
                            }                           
                        } else {
                            // the site changed: emit the row for the previous school
                           if (total>0) {
                                // Enrollment share per code, e.g. 30 of 120 students gives 25.0,
                                // shown as "25.00". The guard keeps the shares at zero when total
                                // is 0, and zeros print as blanks.
                                peth0 = (eth0 / total) * 100;
                                peth1 = (eth1 / total) * 100;

                                peth2 = (eth2 / total) * 100;
                                peth3 = (eth3 / total) * 100;

                                peth4 = (eth4 / total) * 100;
                                peth5 = (eth5 / total) * 100;
                            }

                            if (atotal>0) {
                                // Absence share per code is relative to the school's absences from
                                // codes 0 to 5, e.g. 12 of 48 records gives 25.0.
                                pabs0 = (aeth0/atotal) * 100;
                                pabs1 = (aeth1/atotal) * 100;

                                pabs2 = (aeth2/atotal) * 100;
                                pabs3 = (aeth3/atotal) * 100;

                                pabs4 = (aeth4/atotal) * 100;
                                pabs5 = (aeth5/atotal) * 100;
                            }

                            // The row holds 27 values in getCountHeaders order: site, name, total,
                            // six absence counts, six enrollment counts, six enrollment
                            // percentages and six absence percentages.
                            Vector rowV = new Vector();
                            rowV.add(bschool);
                            rowV.add(name);

                            // Counts are stored as boxed doubles and percentages as formatted
                            // strings, while zero or negative values become empty strings, so one
                            // column can hold mixed types.
                            rowV.add(total);
                            rowV.add(aeth0 <= 0 ? "" : aeth0);
                            rowV.add(aeth1 <= 0 ? "" : aeth1);
                            rowV.add(aeth2 <= 0 ? "" : aeth2);
                            rowV.add(aeth3 <= 0 ? "" : aeth3);
                            rowV.add(aeth4 <= 0 ? "" : aeth4);
                            rowV.add(aeth5 <= 0 ? "" : aeth5);
                            rowV.add(eth0 <= 0 ? "" : eth0);
                            rowV.add(eth1 <= 0 ? "" : eth1);
                            rowV.add(eth2 <= 0 ? "" : eth2);
                            rowV.add(eth3 <= 0 ? "" : eth3);
                            rowV.add(eth4 <= 0 ? "" : eth4);
                            rowV.add(eth5 <= 0 ? "" : eth5);
                            rowV.add(peth0 <= 0 ? "" : nf1.format(peth0));
                            rowV.add(peth1 <= 0 ? "" : nf1.format(peth1));
                            rowV.add(peth2 <= 0 ? "" : nf1.format(peth2));
                            rowV.add(peth3 <= 0 ? "" : nf1.format(peth3));
                            rowV.add(peth4 <= 0 ? "" : nf1.format(peth4));
                            rowV.add(peth5 <= 0 ? "" : nf1.format(peth5));
                            rowV.add(pabs0 <= 0 ? "" : nf1.format(pabs0));
                            rowV.add(pabs1 <= 0 ? "" : nf1.format(pabs1));
                            rowV.add(pabs2 <= 0 ? "" : nf1.format(pabs2));
                            rowV.add(pabs3 <= 0 ? "" : nf1.format(pabs3));
                            rowV.add(pabs4 <= 0 ? "" : nf1.format(pabs4));
                            rowV.add(pabs5 <= 0 ? "" : nf1.format(pabs5));

                            // The finished school's enrollment joins the grand total before total
                            // is cleared below.
                            totalTotal += total;

                            dataV.add(rowV.clone());

                            // The new school comes from the row that triggered the break, which is
                            // still under the cursor.
                            bschool = rs1.getString("site");
                            name = rs1.getString("name");

                            // Every per-school value is cleared so that no count from the previous
                            // school carries into the next row.
                            aeth0 = 0;
                            aeth1 = 0;
                            aeth2 = 0;
                            aeth3 = 0;
                            aeth4 = 0;
                            aeth5 = 0;

                            eth0 = 0;
                            eth1 = 0;
                            eth2 = 0;
                            eth3 = 0;
                            eth4 = 0;
                            eth5 = 0;

                            peth0 = 0;
                            peth1 = 0;
                            peth2 = 0;
                            peth3 = 0;
                            peth4 = 0;
                            peth5 = 0;

                            pabs0 = 0;
                            pabs1 = 0;
                            pabs2 = 0;
                            pabs3 = 0;
                            pabs4 = 0;
                            pabs5 = 0;

                            total = 0;
                            atotal = 0;

                            // curSchool now matches the current row, so re-reading that row after
                            // the step back takes the accumulate branch and its counts are kept.
                            curSchool = bschool;

                            // this is necessary so that we can use the current data from rs1 to process again below
                            rs1.previous();
                        }
                    }

                    // once we have finish looping, we have one last row of data
                    if (total > 0) {
                        // The loop only emits a row when the site changes, so the last school is
                        // emitted here after the loop, using the same percentage rules.
                        peth0 = (eth0 / total) * 100;
                        peth1 = (eth1 / total) * 100;

                        peth2 = (eth2 / total) * 100;
                        peth3 = (eth3 / total) * 100;

                        peth4 = (eth4 / total) * 100;
                        peth5 = (eth5 / total) * 100;
                    }

                    if (atotal > 0) {
                        pabs0 = (aeth0/atotal) * 100;
                        pabs1 = (aeth1/atotal) * 100;

                        pabs2 = (aeth2/atotal) * 100;
                        pabs3 = (aeth3/atotal) * 100;

                        pabs4 = (aeth4/atotal) * 100;
                        pabs5 = (aeth5/atotal) * 100;
                    }

                    // Uses the same 27-column layout as the rows emitted inside the loop.
                    Vector rowV = new Vector();
                    rowV.add(bschool);
                    rowV.add(name);

                    rowV.add(total);
                    rowV.add(aeth0 <= 0 ? "" : aeth0);
                    rowV.add(aeth1 <= 0 ? "" : aeth1);
                    rowV.add(aeth2 <= 0 ? "" : aeth2);
                    rowV.add(aeth3 <= 0 ? "" : aeth3);
                    rowV.add(aeth4 <= 0 ? "" : aeth4);
                    rowV.add(aeth5 <= 0 ? "" : aeth5);
                    rowV.add(eth0 <= 0 ? "" : eth0);
                    rowV.add(eth1 <= 0 ? "" : eth1);
                    rowV.add(eth2 <= 0 ? "" : eth2);
                    rowV.add(eth3 <= 0 ? "" : eth3);
                    rowV.add(eth4 <= 0 ? "" : eth4);
                    rowV.add(eth5 <= 0 ? "" : eth5);
                    rowV.add(peth0 <= 0 ? "" : nf1.format(peth0));
                    rowV.add(peth1 <= 0 ? "" : nf1.format(peth1));
                    rowV.add(peth2 <= 0 ? "" : nf1.format(peth2));
                    rowV.add(peth3 <= 0 ? "" : nf1.format(peth3));
                    rowV.add(peth4 <= 0 ? "" : nf1.format(peth4));
                    rowV.add(peth5 <= 0 ? "" : nf1.format(peth5));
                    rowV.add(pabs0 <= 0 ? "" : nf1.format(pabs0));
                    rowV.add(pabs1 <= 0 ? "" : nf1.format(pabs1));
                    rowV.add(pabs2 <= 0 ? "" : nf1.format(pabs2));
                    rowV.add(pabs3 <= 0 ? "" : nf1.format(pabs3));
                    rowV.add(pabs4 <= 0 ? "" : nf1.format(pabs4));
                    rowV.add(pabs5 <= 0 ? "" : nf1.format(pabs5));

                    dataV.add( rowV.clone() );

                    // we need the last school data to update the totals
                    totalTotal += total;

                    //now we need the totals
                    if (totalTotal > 0) {
                        // Report-wide enrollment shares divide each code's summed enrollment by
                        // totalTotal, which also includes students with other codes.
                        peth0 = (totaleth0 / totalTotal) * 100;
                        peth1 = (totaleth1 / totalTotal) * 100;

                        peth2 = (totaleth2 / totalTotal) * 100;
                        peth3 = (totaleth3 / totalTotal) * 100;

                        peth4 = (totaleth4 / totalTotal) * 100;
                        peth5 = (totaleth5 / totalTotal) * 100;
                    }

                    if (totalA > 0) {
                        // Report-wide absence shares divide each code's absence sum by totalA, the
                        // sum across codes 0 to 5.
                        pabs0 = (totalAeth0 / totalA) * 100;
                        pabs1 = (totalAeth1 / totalA) * 100;

                        pabs2 = (totalAeth2 / totalA) * 100;
                        pabs3 = (totalAeth3 / totalA) * 100;

                        pabs4 = (totalAeth4 / totalA) * 100;
                        pabs5 = (totalAeth5 / totalA) * 100;
                    }

                    // The Total row keeps the 27-column layout, with an empty site and the label
                    // in the name column.
                    Vector rowV1 = new Vector();
                    rowV1.add("");
                    rowV1.add("Total");
                    rowV1.add(totalTotal);

                    rowV1.add(totalAeth0 <= 0 ? "" : totalAeth0);
                    rowV1.add(totalAeth1 <= 0 ? "" : totalAeth1);
                    rowV1.add(totalAeth2 <= 0 ? "" : totalAeth2);
                    rowV1.add(totalAeth3 <= 0 ? "" : totalAeth3);
                    rowV1.add(totalAeth4 <= 0 ? "" : totalAeth4);
                    rowV1.add(totalAeth5 <= 0 ? "" : totalAeth5);
                    rowV1.add(totaleth0 <= 0 ? "" : totaleth0);
                    rowV1.add(totaleth1 <= 0 ? "" : totaleth1);
                    rowV1.add(totaleth2 <= 0 ? "" : totaleth2);
                    rowV1.add(totaleth3 <= 0 ? "" : totaleth3);
                    rowV1.add(totaleth4 <= 0 ? "" : totaleth4);
                    rowV1.add(totaleth5 <= 0 ? "" : totaleth5);

                    rowV1.add(peth0 <= 0 ? "" : nf1.format(peth0));
                    rowV1.add(peth1 <= 0 ? "" : nf1.format(peth1));
                    rowV1.add(peth2 <= 0 ? "" : nf1.format(peth2));
                    rowV1.add(peth3 <= 0 ? "" : nf1.format(peth3));
                    rowV1.add(peth4 <= 0 ? "" : nf1.format(peth4));
                    rowV1.add(peth5 <= 0 ? "" : nf1.format(peth5));
                    rowV1.add(pabs0 <= 0 ? "" : nf1.format(pabs0));
                    rowV1.add(pabs1 <= 0 ? "" : nf1.format(pabs1));
                    rowV1.add(pabs2 <= 0 ? "" : nf1.format(pabs2));
                    rowV1.add(pabs3 <= 0 ? "" : nf1.format(pabs3));
                    rowV1.add(pabs4 <= 0 ? "" : nf1.format(pabs4));
                    rowV1.add(pabs5 <= 0 ? "" : nf1.format(pabs5));

                    // The Total row is added after every school row, so it is always the last
                    // entry.
                    dataV.add( rowV1.clone() );

                    // The inner PamsData carries the column names and rows, and is wrapped in
                    // vData as the single row of retPD.
                    pd.set_HEADER(headers);
                    pd.set_ROWS(dataV);
                    vData.add(pd);

                    retPD.set_HEADER(header_data);
                    retPD.set_ROWS(vData);
                }
            } else {
                // With no absence rows, the inner PamsData gets the headers and an empty row list
                // and is wrapped the same way.
                Vector dataV = new Vector();

                pd.set_HEADER(headers);
                pd.set_ROWS(dataV);
                vData.add(pd);

                retPD.set_HEADER(header_data);
                retPD.set_ROWS(vData);
            }
        } catch (Exception rse) {
            // Any failure, such as a failed query or a non-scrollable ResultSet, is logged and
            // retPD is returned as built so far.
            miscLogFile.logStackTrace("", getTitle(), "Error getting ResultSet ", rse.getStackTrace());
        }

      return retPD;
    }

    /**
     * Names the summary columns in the exact order getCount adds values to each row, so a change
     * to one must be matched in the other.
     */
    private static Vector getCountHeaders() {
        Vector header = new Vector();

        header.add("site");
        header.add("name");

        header.add("total");
        header.add("aeth0");
        header.add("aeth1");
        header.add("aeth2");
        header.add("aeth3");
        header.add("aeth4");
        header.add("aeth5");
        header.add("eth0");
        header.add("eth1");
        header.add("eth2");
        header.add("eth3");
        header.add("eth4");
        header.add("eth5");
        header.add("peth0");
        header.add("peth1");
        header.add("peth2");
        header.add("peth3");
        header.add("peth4");
        header.add("peth5");
        header.add("pabs0");
        header.add("pabs1");
        header.add("pabs2");
        header.add("pabs3");
        header.add("pabs4");
        header.add("pabs5");

        return header;
    }

    // lists the absence records of the students of one ethnic group
    private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
        // The header is set first, so a failed or empty query still returns the column names.
        PamsData pd = new PamsData();
        pd.set_HEADER(getDetailHeaders());

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
       
        // As in getCount, this is the fallback for a missing list filter and the value that
        // suppresses its IN clause.
        String _EMPTY = "''";
        String year = "", district = "", school = "", grade = "", gender = "", fromDate = "", toDate = "", ethnic = "";

        try {
            year = escapeLiteral(param.get( "year" ).toString());
        } catch (Exception e) {
        }

        try {
            district = escapeLiteral(param.get( "district" ).toString());
        } catch (Exception e) {
        }

        try {
            school = StringUtil.formatCSV(escapeLiteral((String)param.get( "school" )));
        } catch (Exception e) {
            school = _EMPTY;
        }

        try {
            grade = StringUtil.formatCSV( escapeLiteral((String)param.get( "grade" )));
        } catch (Exception e) {
            grade = _EMPTY;
        }

        try {
            gender = StringUtil.formatCSV( escapeLiteral((String)param.get( "gender" )));
        } catch (Exception e) {
            gender = _EMPTY;
        }

        try {
            fromDate = sdf.format( (java.util.Date)param.get( "fromDate" ));
        } catch (Exception e) {
            fromDate = sdf.format( new Date() );
        }

        try {
            toDate = sdf.format( (java.util.Date)param.get( "toDate" ));
        } catch (Exception e) {
            toDate = sdf.format( new Date() );
        }

        try {
            // A missing ethnic code leaves ethnic as an empty string, and the query below still
            // filters on it.
            ethnic = escapeLiteral(StringUtil.scrub(param.get( "ethnic" ).toString()));
        } catch (Exception e) {
        }

        // Returns one row per attendance record of a matching student. The site comes from the
        // attendance row, which the join requires to equal both the sponsor school and the
        // student's school.
        String sql1 = "SELECT atschool AS site, "
                    + "BTRIM(spname) AS name, "
                    + "atsidno AS sidno, "
                    + "BTRIM(atlname) || ', ' || BTRIM(atfname) AS stname, "
                    + "stgrade, stgender, stethnic, atrecdate, stschool, styear, stdistrict, stu0001.recnum AS strecnum "
                    + "FROM attendance, stu0001, sponsor "
                    + "WHERE spyear = styear "
                    + "AND stdistrict = spdistrict "
                    + "AND stdistrict = '" + district + "' "
                    + "AND atschool = spschool "
                    + "AND styear = '" + year + "' "
                    + "AND stsidno = atsidno "
                    + "AND atschool = stschool ";

        if (!school.equals(_EMPTY)) {
            sql1 += "AND stschool IN (" + school + ") ";
        }

        if (!grade.equals(_EMPTY)) {
            sql1 += "AND stgrade in (" + grade + ") ";
        }

        if (!gender.equals(_EMPTY)) {
            sql1 += "AND stgender in (" + gender + ") ";
        }

        // Applies the same strict date bounds and the same enrollment-span rules as the summary
        // absence query.
        sql1 += "AND atrecdate > '" + fromDate + "' "
             + "AND atrecdate < '" + toDate + "' "
             + "AND ((stldate IS NULL OR stldate > '" + fromDate + "') "
             + "AND (stedate IS NULL OR stedate <= '" + toDate + "')) "
             + "AND atrecdate BETWEEN stedate AND (CASE WHEN stldate IS NULL then '" + toDate + "' "
             + "ELSE stldate END) ";

        // Results are ordered by site, then by student name, then with the newest record first.
        sql1 += "AND stethnic = '" + ethnic + "' ORDER BY site, stname, atrecdate DESC";

        try {
            ResultSet rs = dlink.executeQuery( sql1 );

            // An empty result leaves pd with only its header.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector();

                    // Each row holds twelve values in getDetailHeaders order, and atrecdate
                    // appears under the header absdate.
                    rowV.add(StringUtil.scrub(rs.getString("site")));
                    rowV.add(StringUtil.scrub(rs.getString("name")));

                    rowV.add(StringUtil.scrub(rs.getString("stname")));
                    rowV.add(StringUtil.scrub(rs.getString("sidno")));
                    rowV.add(StringUtil.scrub(rs.getString("stgrade")));
                    rowV.add(StringUtil.scrub(rs.getString("stgender")));
                    rowV.add(StringUtil.scrub(rs.getString("stethnic")));
                    rowV.add(StringUtil.scrub(rs.getString("atrecdate")));
                    rowV.add(StringUtil.scrub(rs.getString("stschool")));
                    rowV.add(StringUtil.scrub(rs.getString("styear")));
                    rowV.add(StringUtil.scrub(rs.getString("stdistrict")));
                    rowV.add(StringUtil.scrub(rs.getString("strecnum")));

                    pd.addRow( rowV );
                }

            }
        } catch (Exception rse) {
            miscLogFile.logStackTrace("", getTitle(), "Error in detail ResultSet", rse.getStackTrace());
        }

     return pd;
    }
    
    /**
     * Names the detail columns in the order getList adds them.
     */
    private static Vector getDetailHeaders() {
        Vector header = new Vector();

        header.add("site");
        header.add("name");

        header.add("stname");
        header.add("sidno");
        header.add("stgrade");
        header.add("stgender");
        header.add("stethnic");
        header.add("absdate");
        header.add("stschool");
        header.add("styear");
        header.add("stdistrict");
        header.add("strecnum");

        return header;

    }
     
     /**
      * Supplies the tag passed to each log call in this class.
      */
     private static String getTitle() {
        String title = " <atAbsencebySchoolEthnicLogic> ";
        return title;
    }

    // escapes a value for use inside a quoted SQL string literal
    private static String escapeLiteral(String value) {
        // Backslashes and single quotes are doubled, e.g. ab'c becomes ab''c and a\b becomes a\\b.
        // A null value throws NullPointerException, which the callers' catch blocks turn into
        // their defaults.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
