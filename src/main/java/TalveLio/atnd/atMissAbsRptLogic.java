/*
 * Builds an attendance report of records that have a check-out entry but blank check-in columns
 * (atcicd, atcie, atcihr, atcimin), within a date range, for a year, a district and a list of
 * schools. getData picks one of two paths from the "mode" parameter: getCount gives per-school
 * counts by grade plus a totals row, and getList gives one row per matching student record. Both
 * paths build SQL text and a matching argument list together: placeholders appends values to that
 * list, runQuery binds them in order, and checkRS reads columns. Student rows are then kept or
 * dropped using is504 and an isInCodeStore lookup chosen from the "504" and "sped" parameters.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no fields, so nothing is shared between calls. Each method
 * works on the Connection the caller passes in, and this class never closes that connection.
 */
public class atMissAbsRptLogic {

    /**
     * Entry point that picks the report path. "GET" runs getCount and "UPDATE" runs getList. Any
     * other mode returns an empty PamsData. A missing mode throws a NullPointerException inside
     * the try, and that also returns the empty PamsData.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        try {
            String mode = (String) param.get("mode");
            if (mode.equals("GET")) {
                pd = getCount(con, param, sa);
            } else if (mode.equals("UPDATE")) {
                pd = getList(con, param, sa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Counts the matching attendance rows for each school and files each count under a grade
     * column. It returns a wrapper PamsData whose single row is the grid pd: one row per school,
     * sorted by school code, then a "TOTAL:" row. If the query finds nothing, pd has no header and
     * no rows. If an exception is thrown, pd keeps whatever was built before it.
     */
    private static PamsData getCount(Connection con, HashMap param, secAdd sa) {
        PamsData retPD = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector uTabs = new Vector();
        isInCodeStore inSpec = null;

        try {
            TreeMap bucketMap;
            bucketMap = new TreeMap();

            // This header is replaced at the end of the method by the single "Main" header, so the
            // tabs vector never reaches the caller through retPD.
            uTabs = (Vector) param.get("tabs");
            retPD.set_HEADER(uTabs);

            String year = (String) param.get("year");
            String schools = StringUtil.formatCSV((String) param.get("school"));
            // Splits the raw "school" value, not the quoted form from formatCSV, so each element
            // is a bare code such as "101". The same codes become the keys of bucketMap and
            // schoolTime.
            String[] school = ((String) param.get("school")).split(",");
            String district = (String) param.get("district");
            StringUtil.formatCSV((String) param.get("grades"));

            String skipCds = StringUtil.formatCSV((String) param.get("skipCodes"));
            String option504 = (String) param.get("504");
            String sped = (String) param.get("sped");
            // "All" sets both flags. Any value other than the three checked here leaves both
            // false, and then no grade columns or counts are produced at all.
            boolean useSped = sped.equalsIgnoreCase("Sped Only") || sped.equalsIgnoreCase("All") ? true : false;
            boolean useNonSped = sped.equalsIgnoreCase("Non Sped") || sped.equalsIgnoreCase("All") ? true : false;

            Date startD = (Date) param.get("startD");
            Date endD = (Date) param.get("endD");
            HashMap schoolTime = new HashMap();

            // Maps school code to name for the name column. When no school was chosen, the keys of
            // this map also decide which schools get a row.
            HashMap schoolNames = getSchoolNames(con, year, district, (String) param.get("school"), schools);

            // formatCSV returning '' (two quote characters) is treated as "no school chosen". Each
            // row school is then taken from the sponsor table for this year and district.
            if (!schools.equals("''")) {
                school = ((String) param.get("school")).split(",");
                for (int r = 0; r < school.length; r++) {
                    PamsBucket bigBucket = new PamsBucket();
                    bucketMap.put(school[r], bigBucket);
                    // The start time is read once per school and stored for later comparison with
                    // each record's check-out hour and minute.
                    SchoolCalendar sc = new SchoolCalendar(con, district, school[r], year);
                    schoolTime.put(school[r], (sc.getSchoolStartHour() + sc.getSchoolStartMinutes()));
                }
            } else {
                Iterator it = schoolNames.keySet().iterator();
                while (it.hasNext()) {
                    String sch = it.next().toString();
                    PamsBucket bigBucket = new PamsBucket();
                    bucketMap.put(sch, bigBucket);
                    SchoolCalendar sc = new SchoolCalendar(con, district, sch, year);
                    schoolTime.put(sch, (sc.getSchoolStartHour() + sc.getSchoolStartMinutes()));
                }
            }

            // The order of args must match the order of "?" in the SQL text: year, district, then
            // the school codes, then the skip codes. placeholders adds values to args at the same
            // moment it writes their "?", so the text and the list stay aligned.
            List<Object> args = new ArrayList<Object>();
            args.add(year);
            args.add(district);
            String sql =
                    "SELECT DISTINCT (attendance.recnum), atrecdate, atsidno, atcocd, atcoe, atcohr, atcomin, atcicd, atcie, atcihr, atcimin, atdrexcd, atdrexcuse, atdrposted, atschool, stsidno, stlname, stfname, stgrade, stschool "
                    + "FROM attendance, stu0001 "
                    + "WHERE styear = ? "
                    + "AND atdistrict = ? ";

            // Limits the rows to the chosen schools. When none were chosen, every school in the
            // district and year is returned.
            if (!schools.equals("''")) {
                sql += "AND atschool IN (" + placeholders((String) param.get("school"), args) + ") ";
            }

            // The date bounds are written into the SQL text from the Date objects' string form
            // rather than bound. They therefore add nothing to args, and the positions of the
            // later "?" markers are unaffected. Rows qualify only when all four check-in columns
            // are null or blank.
            sql += " AND atdistrict = stdistrict AND atschool = stschool AND atsidno = stsidno AND  atrecdate >= '" + startD + "' "
                    + "AND atrecdate <= '" + endD + "' "
                    + "AND (atcicd IS NULL OR BTRIM(atcicd) = '') AND (atcie IS NULL OR BTRIM(atcie) = '') "
                    + "AND (atcihr IS NULL OR BTRIM(atcihr) = '') AND (atcimin IS NULL OR BTRIM(atcimin) = '') ";

            // Drops records whose atcoe code is one of the skip codes. These values are appended
            // to args last, matching their place at the end of the SQL.
            if (!skipCds.equals("''")) {
                sql += "AND attendance.atcoe NOT IN (" + placeholders((String) param.get("skipCodes"), args) + ")";
            }

            // The code-store lookup is built only when exactly one of the two flags is set. With
            // "All" it stays null, and no special-education filter is applied later.
            if (useSped && !useNonSped) {
                inSpec = new isInCodeStore(startD, endD, con, district, "SPEC", "'SE'");
            } else if (!useSped && useNonSped) {
                inSpec = new isInCodeStore(startD, endD, con, district, "SPEC", "'SE'");
            }
            try {
                // Built once with the end date and queried per student id inside the loop.
                is504 is;
                is = new is504(endD, con, district);
                
                ResultSet rs = null;
                rs = runQuery(con, sql, args);
                // runQuery returns a scrollable result, so last() can test for an empty result.
                // When there are no rows, both the header and the grid are skipped.
                if (rs.last()) {
                    Vector pdHeadV = new Vector();
                    // useNonSped is checked first, so "All" gets the grade-by-grade layout. Only
                    // "Sped Only" gets the four grouped columns 52, 54, 56 and 58.
                    if (useNonSped) {
                        pdHeadV.add("stschool");
                        pdHeadV.add("spname");
                        pdHeadV.add("prek");
                        pdHeadV.add("00");
                        pdHeadV.add("01");
                        pdHeadV.add("02");
                        pdHeadV.add("03");
                        pdHeadV.add("04");
                        pdHeadV.add("05");
                        pdHeadV.add("06");
                        pdHeadV.add("07");
                        pdHeadV.add("08");
                        pdHeadV.add("09");
                        pdHeadV.add("10");
                        pdHeadV.add("11");
                        pdHeadV.add("12");
                        pdHeadV.add("78");
                        pdHeadV.add("total");
                        pd.set_HEADER(pdHeadV);
                    } else if (useSped) {
                        pdHeadV.add("stschool");
                        pdHeadV.add("spname");
                        pdHeadV.add("52");
                        pdHeadV.add("54");
                        pdHeadV.add("56");
                        pdHeadV.add("58");
                        pdHeadV.add("total");
                        
                        pd.set_HEADER(pdHeadV);
                    }
                    // Rewinds after the last() check so that the loop below sees every row from
                    // the first one.
                    rs.beforeFirst();
                    while (rs.next()) {
                        // Create and add Data
                        String sch = checkRS(rs, "stschool");
                        String sidno = checkRS(rs, "stsidno");
                        String grd = checkRS(rs, "stgrade");
                        String cohr = checkRS(rs, "atcohr");
                        String comin = checkRS(rs, "atcomin");
                        // The check-out hour and minute texts are joined, so "08" and "00" give
                        // "0800". correctTime is true only when this text equals the value stored
                        // for the school in schoolTime. Rows where it is false are read but never
                        // counted.
                        String time = cohr + comin;
                        boolean correctTime = time.equals(schoolTime.get(sch));
                        
                        boolean useSidno = true;
                        
                        // "504 Only" keeps students for whom is504 is true, and "Non 504" keeps
                        // the rest. Any other value keeps everyone.
                        if (option504.equals("504 Only")) {
                            useSidno = is.is504(sidno);
                        } else if (option504.equals("Non 504")) {
                            useSidno = !is.is504(sidno);
                        }
                        
                        // The code-store test narrows the 504 result. "Sped Only" keeps ids found
                        // in the store, and "Non Sped" keeps ids not found there.
                        if (useSped && !useNonSped) {
                            if (inSpec != null) {
                                useSidno = useSidno && inSpec.isInCodeStore(sidno);
                            }
                        } else if (!useSped && useNonSped) {
                            if (inSpec != null) {
                                useSidno = useSidno && !inSpec.isInCodeStore(sidno);
                            }
                        }
                        
                        if (useSidno) {
                            // The bucket is looked up by the stschool value from the row, so it
                            // relies on every returned school having been given a bucket above.
                            PamsBucket schoolBucket = (PamsBucket) bucketMap.get(sch);
                            // Single-digit and two-digit grades share a column. For example, "3"
                            // and "03" both go to "03", and "-1" goes to "prek".
                            if (useNonSped && correctTime) {
                                if (grd.equals("-1")) {
                                    schoolBucket.add("prek");
                                } else if (grd.equals("00")) {
                                    schoolBucket.add("00");
                                } else if (grd.equals("01") || grd.equals("1")) {
                                    schoolBucket.add("01");
                                } else if (grd.equals("02") || grd.equals("2")) {
                                    schoolBucket.add("02");
                                } else if (grd.equals("03") || grd.equals("3")) {
                                    schoolBucket.add("03");
                                } else if (grd.equals("04") || grd.equals("4")) {
                                    schoolBucket.add("04");
                                } else if (grd.equals("05") || grd.equals("5")) {
                                    schoolBucket.add("05");
                                } else if (grd.equals("06") || grd.equals("6")) {
                                    schoolBucket.add("06");
                                } else if (grd.equals("07") || grd.equals("7")) {
                                    schoolBucket.add("07");
                                } else if (grd.equals("08") || grd.equals("8")) {
                                    schoolBucket.add("08");
                                } else if (grd.equals("09") || grd.equals("9")) {
                                    schoolBucket.add("09");
                                } else if (grd.equals("10")) {
                                    schoolBucket.add("10");
                                } else if (grd.equals("11")) {
                                    schoolBucket.add("11");
                                } else if (grd.equals("12")) {
                                    schoolBucket.add("12");
                                } else if (grd.equals("78")) {
                                    schoolBucket.add("78");
                                }
                                // Runs for every kept row, even when the grade matched none of the
                                // branches above. Because of this, "total" can be larger than the
                                // sum of the grade columns.
                                schoolBucket.add("total");
                            } else if (useSped && correctTime) {
                                if (grd.equals("-1")) {
                                    schoolBucket.add("52");
                                } else if (grd.equals("00")) {
                                    schoolBucket.add("54");
                                } else if (grd.equals("01") || grd.equals("1")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("02") || grd.equals("2")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("03") || grd.equals("3")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("04") || grd.equals("4")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("05") || grd.equals("5")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("06") || grd.equals("6")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("07") || grd.equals("7")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("08") || grd.equals("8")) {
                                    schoolBucket.add("56");
                                } else if (grd.equals("09") || grd.equals("9")) {
                                    schoolBucket.add("58");
                                } else if (grd.equals("10")) {
                                    schoolBucket.add("58");
                                } else if (grd.equals("11")) {
                                    schoolBucket.add("58");
                                } else if (grd.equals("12")) {
                                    schoolBucket.add("58");
                                } 
                                schoolBucket.add("total");
                            }
                        }

                    }
                    PamsBucket totalRowBucket = new PamsBucket();
                    // bucketMap is a TreeMap, so the school rows come out in ascending order of
                    // school code text, including schools that had no matching records.
                    Iterator it = bucketMap.keySet().iterator();
                    while (it.hasNext()) {
                        String sch = it.next().toString();
                        PamsBucket totalBucket = (PamsBucket) bucketMap.get(sch);
                        Vector data = new Vector();

                        data.add(sch);
                        // The name comes from schoolNames. A school code with no sponsor row gives
                        // a null cell here.
                        data.add(schoolNames.get(sch));

                        if (useNonSped) {
                            data.add(String.valueOf(totalBucket.getCount("prek")));
                            data.add(String.valueOf(totalBucket.getCount("00")));
                            data.add(String.valueOf(totalBucket.getCount("01")));
                            data.add(String.valueOf(totalBucket.getCount("02")));
                            data.add(String.valueOf(totalBucket.getCount("03")));
                            data.add(String.valueOf(totalBucket.getCount("04")));
                            data.add(String.valueOf(totalBucket.getCount("05")));
                            data.add(String.valueOf(totalBucket.getCount("06")));
                            data.add(String.valueOf(totalBucket.getCount("07")));
                            data.add(String.valueOf(totalBucket.getCount("08")));
                            data.add(String.valueOf(totalBucket.getCount("09")));
                            data.add(String.valueOf(totalBucket.getCount("10")));
                            data.add(String.valueOf(totalBucket.getCount("11")));
                            data.add(String.valueOf(totalBucket.getCount("12")));
                            data.add(String.valueOf(totalBucket.getCount("78")));
                            data.add(String.valueOf(totalBucket.getCount("total")));
                            
                            // Each school's counts are added column by column into totalRowBucket,
                            // which becomes the final "TOTAL:" row. For example, prek counts of 2
                            // and 3 give a total of 5.
                            totalRowBucket.setCount("prek",totalRowBucket.getCount("prek")+ totalBucket.getCount("prek"));
                            totalRowBucket.setCount("00", totalRowBucket.getCount("00")+totalBucket.getCount("00"));
                            totalRowBucket.setCount("01",totalRowBucket.getCount("01")+ totalBucket.getCount("01"));
                            totalRowBucket.setCount("02",totalRowBucket.getCount("02")+ totalBucket.getCount("02"));
                            totalRowBucket.setCount("03",totalRowBucket.getCount("03")+ totalBucket.getCount("03"));
                            totalRowBucket.setCount("04",totalRowBucket.getCount("04")+ totalBucket.getCount("04"));
                            totalRowBucket.setCount("05",totalRowBucket.getCount("05")+ totalBucket.getCount("05"));
                            totalRowBucket.setCount("06",totalRowBucket.getCount("06")+ totalBucket.getCount("06"));
                            totalRowBucket.setCount("07",totalRowBucket.getCount("07")+ totalBucket.getCount("07"));
                            totalRowBucket.setCount("08",totalRowBucket.getCount("08")+ totalBucket.getCount("08"));
                            totalRowBucket.setCount("09",totalRowBucket.getCount("09")+ totalBucket.getCount("09"));
                            totalRowBucket.setCount("10",totalRowBucket.getCount("10")+ totalBucket.getCount("10"));
                            totalRowBucket.setCount("11",totalRowBucket.getCount("11")+ totalBucket.getCount("11"));
                            totalRowBucket.setCount("12",totalRowBucket.getCount("12")+ totalBucket.getCount("12"));
                            totalRowBucket.setCount("78",totalRowBucket.getCount("78")+ totalBucket.getCount("78"));
                            totalRowBucket.setCount("total",totalRowBucket.getCount("total")+ totalBucket.getCount("total"));
                        } else if (useSped) {
                            data.add(String.valueOf(totalBucket.getCount("52")));
                            data.add(String.valueOf(totalBucket.getCount("54")));
                            data.add(String.valueOf(totalBucket.getCount("56")));
                            data.add(String.valueOf(totalBucket.getCount("58")));
                            data.add(String.valueOf(totalBucket.getCount("total")));
                            
                            totalRowBucket.setCount("52",totalRowBucket.getCount("52")+ totalBucket.getCount("52"));
                            totalRowBucket.setCount("54", totalRowBucket.getCount("54")+totalBucket.getCount("54"));
                            totalRowBucket.setCount("56",totalRowBucket.getCount("56")+ totalBucket.getCount("56"));
                            totalRowBucket.setCount("58",totalRowBucket.getCount("58")+ totalBucket.getCount("58"));
                            totalRowBucket.setCount("total",totalRowBucket.getCount("total")+ totalBucket.getCount("total"));
                        }
                        pd.addRow(data);
                    }
                    // The totals row leaves the school code blank and puts "TOTAL:" in the name
                    // column, so its values line up with the header built above.
                    Vector data = new Vector();

                    data.add("");
                    data.add("TOTAL:");
                    if (useNonSped) {
                        data.add(String.valueOf(totalRowBucket.getCount("prek")));
                        data.add(String.valueOf(totalRowBucket.getCount("00")));
                        data.add(String.valueOf(totalRowBucket.getCount("01")));
                        data.add(String.valueOf(totalRowBucket.getCount("02")));
                        data.add(String.valueOf(totalRowBucket.getCount("03")));
                        data.add(String.valueOf(totalRowBucket.getCount("04")));
                        data.add(String.valueOf(totalRowBucket.getCount("05")));
                        data.add(String.valueOf(totalRowBucket.getCount("06")));
                        data.add(String.valueOf(totalRowBucket.getCount("07")));
                        data.add(String.valueOf(totalRowBucket.getCount("08")));
                        data.add(String.valueOf(totalRowBucket.getCount("09")));
                        data.add(String.valueOf(totalRowBucket.getCount("10")));
                        data.add(String.valueOf(totalRowBucket.getCount("11")));
                        data.add(String.valueOf(totalRowBucket.getCount("12")));
                        data.add(String.valueOf(totalRowBucket.getCount("78")));
                        data.add(String.valueOf(totalRowBucket.getCount("total")));
                    } else if (useSped) {
                        data.add(String.valueOf(totalRowBucket.getCount("52")));
                        data.add(String.valueOf(totalRowBucket.getCount("54")));
                        data.add(String.valueOf(totalRowBucket.getCount("56")));
                        data.add(String.valueOf(totalRowBucket.getCount("58")));
                        data.add(String.valueOf(totalRowBucket.getCount("total")));
                    }
                    pd.addRow(data);
                    
                }
                // Closing the statement also releases the ResultSet that runQuery opened. This
                // line runs only when the block above finishes without an exception.
                rs.getStatement().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid is nested as the one row of retPD under a "Main" header, whatever happened
        // above.
        Vector header = new Vector();
        header.add("Main");
        retPD.set_HEADER(header);
        retPD.get_ROWS().add(pd);

        return retPD;
    }

    /**
     * Lists the individual attendance records behind one cell of the count grid. The "grades"
     * parameter may be a grade, "prek", "total" or one of the grouped codes 52–58. Each returned
     * row holds the school, state id, formatted name, ssn, birth date, record date, a Y/N excused
     * flag and four student key columns.
     */
    private static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            HashMap schoolTime = null;
            HashMap schoolNames = new HashMap();
            boolean hasMultSch = false;
            String sql = "";
            String querygrade = "";
            String year = (String) param.get("year");
            String school = (String) param.get("school");
            String schools = StringUtil.formatCSV(school);
            String district = (String) param.get("district");
            String grade = (String) param.get("grades");

            String skipCds = StringUtil.formatCSV((String) param.get("skipCodes"));
            String option504 = (String) param.get("504");
            String sped = (String) param.get("sped");
            boolean useSped = sped.equalsIgnoreCase("Sped Only") || sped.equalsIgnoreCase("All") ? true : false;
            boolean useNonSped = sped.equalsIgnoreCase("Non Sped") || sped.equalsIgnoreCase("All") ? true : false;
            
            Date startD = (Date) param.get("startD");
            Date endD = (Date) param.get("endD");
            isInCodeStore inSpec = null;
            
            SchoolCalendar sc = null;
            // With one school, its start time is matched in SQL through bound parameters. With
            // several schools, each school's start time is stored in schoolTime and matched per
            // row in Java, because one SQL condition cannot hold a different time for each school.
            if (!school.contains(",")) {
                hasMultSch = false;
                sc = new SchoolCalendar(con, district, school, year);
            } else {
                hasMultSch = true;
                schoolTime = new HashMap();
                schoolNames = getSchoolNames(con, year, district, school, schools);
                Iterator it = schoolNames.keySet().iterator();
                while (it.hasNext()) {
                    String sch = it.next().toString();
                    sc = new SchoolCalendar(con, district, sch, year);
                    schoolTime.put(sch, (sc.getSchoolStartHour() + sc.getSchoolStartMinutes()));
                }
            }
            // The grid labels its pre-K column "prek", but the stored grade is "-1", so the value
            // is translated before it is bound.
            if (grade.equals("prek")) {
                grade = "-1";
            }
            // "total" removes the grade filter. A plain grade such as "05" is bound through "?".
            // The grouped codes replace the filter with fixed text, so no "?" is left and nothing
            // is added to args for them.
            querygrade = grade.equalsIgnoreCase("total") ? "" : "AND stgrade = ? ";
            if (grade.equals("52")) {
                querygrade = "AND stgrade = '-1' ";
            }
            if (grade.equals("54")) {
                querygrade = "AND stgrade = '00' ";
            }
            if (grade.equals("56")) {
                // to_number turns text grades such as "1" and "01" into numbers, so one range
                // check covers both forms. This is the same 1–8 grouping that getCount uses for
                // column 56.
                querygrade = "AND to_number(stgrade,'99') >= '01' AND to_number(stgrade,'99') <= '08' ";
            }
            if (grade.equals("58")) {
                querygrade = "AND to_number(stgrade,'99') >= '09' AND to_number(stgrade,'99') <= '12' ";
            }
            // The argument order must match the SQL text: year, district, school codes, then the
            // start hour and minute for one school, then the skip codes, then the grade.
            List<Object> args = new ArrayList<Object>();
            args.add(year);
            args.add(district);
            // DISTINCT ON keeps one row for each combination of the listed columns, and the extra
            // student columns feed the name and the key columns of the output.
            sql
                    = "SELECT DISTINCT on (stlname, stfname, stgrade, atrecdate, (attendance.recnum), atsidno, atcocd, atcoe, atcohr, atcomin, atcicd, atcie, atcihr, "
                    + "atcimin, atdrexcd, atdrexcuse, atdrposted, atschool, stsidno, stschool)(attendance.recnum), "
                    + "atrecdate, atsidno, atcocd, atcoe, atcohr, atcomin, atcicd, atcie, atcihr, atcimin, atdrexcd, atdrexcuse, atdrposted, "
                    + "atschool, stsidno, stlname, stfname, stmidname, stsuffix, ststateid, stssn, stbirthdate, stgrade, stschool, styear, stdistrict, "
                    + "stu0001.recnum AS strecnum "
                    + "FROM attendance, stu0001 "
                    + "WHERE styear = ? AND atdistrict = ? ";
            if (!schools.equals("''")) {
                sql += "AND atschool IN (" + placeholders(school, args) + ") ";
            }
            // As in getCount, the date bounds are placed in the text as strings rather than bound,
            // so they take no place in args.
            sql += "AND atdistrict = stdistrict AND atschool = stschool AND atsidno = stsidno AND atrecdate >= '" + startD + "' "
                    + "AND atrecdate <= '" + endD + "' ";

            // Only for a single school: the record's check-out hour and minute must equal that
            // school's start hour and minute. They are bound as text through String.valueOf.
            if (!hasMultSch) {
                sql += "AND atcohr = ? "
                        + "AND atcomin = ? ";
                args.add(String.valueOf(sc.getSchoolStartHour()));
                args.add(String.valueOf(sc.getSchoolStartMinutes()));
            }
            sql += "AND (atcicd IS NULL OR BTRIM(atcicd) = '') AND (atcie IS NULL OR BTRIM(atcie) = '') "
                    + "AND (atcihr IS NULL OR BTRIM(atcihr) = '') AND (atcimin IS NULL OR BTRIM(atcimin) = '') ";

            if (!skipCds.equals("''")) {
                sql += "AND attendance.atcoe NOT IN (" + placeholders((String) param.get("skipCodes"), args) + ") ";
            }
            // Adds the grade last, only when the grade clause still contains a "?". The clause is
            // appended after the skip codes, so this order matches the SQL.
            if (querygrade.contains("?")) {
                args.add(grade);
            }
            // The ORDER BY sorts the list alphabetically by student, then by grade and record
            // date.
            sql += querygrade + "ORDER BY stlname,stfname,stgrade,atrecdate";
            
            if (useSped && !useNonSped) {
                inSpec = new isInCodeStore(startD, endD, con, district, "SPEC", "'SE'");
            } else if (!useSped && useNonSped) {
                inSpec = new isInCodeStore(startD, endD, con, district, "SPEC", "'SE'");
            }
            try {
                is504 is;
                is = new is504(endD, con, district);
                
                ResultSet rs = null;
                // addData changes only in the multi-school branch, where it is set again for every
                // row. For a single school it stays true, because the SQL has already matched the
                // time.
                boolean addData = true;
                boolean useSidno = true;
                try {
                    rs = runQuery(con, sql, args);
                    if (rs.last()) {
                        Vector pdHeadV = new Vector();
                        pdHeadV.add("school");
                        pdHeadV.add("msid");
                        pdHeadV.add("name");
                        pdHeadV.add("ssn");
                        pdHeadV.add("bday");
                        pdHeadV.add("absDate");
                        pdHeadV.add("excused");
                        pdHeadV.add("stdistrict");
                        pdHeadV.add("styear");
                        pdHeadV.add("stsidno");
                        pdHeadV.add("strecnum");
                        pd.set_HEADER(pdHeadV);

                        rs.beforeFirst();
                        while (rs.next()) {
                            // Create and add Data
                            String sch = checkRS(rs, "atschool");
                            String stateid = checkRS(rs, "ststateid");
                            String lname = checkRS(rs, "stlname");
                            String fname = checkRS(rs, "stfname");
                            String midname = checkRS(rs, "stmidname");
                            String suffix = checkRS(rs, "stsuffix");
                            String ssn = checkRS(rs, "stssn");
                            String bday = checkRS(rs, "stbirthdate");
                            String date = checkRS(rs, "atrecdate");
                            String excuse = checkRS(rs, "atcoe");
                            String drexcuse = checkRS(rs, "atdrexcuse");
                            String sidno = checkRS(rs, "stsidno");

                            // Works like getCount's time test. The record's hour and minute are
                            // joined, for example "08" and "00" become "0800", and compared with
                            // the value stored for the row's atschool.
                            if (hasMultSch) {
                                String cohr = checkRS(rs, "atcohr");
                                String comin = checkRS(rs, "atcomin");
                                String time = cohr + comin;
                                if (time.equals(schoolTime.get(sch))) {
                                    addData = true;
                                } else {
                                    addData = false;
                                }
                            }

                            // Either code "E" or "D" in atcoe, or the same codes in atdrexcuse,
                            // marks the record excused. For example, atcoe "U" with atdrexcuse "D"
                            // gives "Y", and blank values in both give "N".
                            if (excuse.equals("E") || excuse.equals("D")) {
                                excuse = "Y";
                            } else if (drexcuse.equals("E") || drexcuse.equals("D")) {
                                excuse = "Y";
                            } else {
                                excuse = "N";
                            }

                            // Reset for each row so that one student's 504 or code-store result
                            // does not carry over to the next row.
                            useSidno = true;
                            if (option504.equals("504 Only")) {
                                useSidno = is.is504(sidno);
                            } else if (option504.equals("Non 504")) {
                                useSidno = !is.is504(sidno);
                            }
                            if (useSped && !useNonSped) {
                                if (inSpec != null) {
                                    useSidno = useSidno && inSpec.isInCodeStore(sidno);
                                }
                            } else if (!useSped && useNonSped) {
                                if (inSpec != null) {
                                    useSidno = useSidno && !inSpec.isInCodeStore(sidno);
                                }
                            }
                            
                            if (addData && useSidno) {
                                
                                Vector data = new Vector();
                                data.add(sch);
                                data.add(stateid);
                                // Builds "last suffix, first middle", for example "Smith Jr, Ann
                                // Marie". Empty parts leave their spaces in place, as in "Smith ,
                                // Ann ".
                                data.add(lname + " " + suffix + ", " + fname + " " + midname);
                                data.add(ssn);
                                data.add(bday);
                                data.add(date);
                                data.add(excuse);
                                // These four key columns are read directly and not through
                                // checkRS. So they do not get its change of null or "null" to "",
                                // and an exception here ends the loop through the catch below.
                                data.add(StringUtil.scrub(rs.getString("stdistrict")));
                                data.add(StringUtil.scrub(rs.getString("styear")));
                                data.add(StringUtil.scrub(rs.getString("stsidno")));
                                data.add(StringUtil.scrub(rs.getString("strecnum")));
                                pd.addRow(data);
                            }                            
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the statement in finally releases the result whether the loop
                    // finished or threw.
                    if (rs != null) {
                        rs.getStatement().close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Maps school code to name from the sponsor table. Here the year, district and school list are
     * written straight into the SQL text, so schools must already be a quoted, comma-separated
     * list ready for IN. On any failure the map returned may be partly filled or empty.
     */
    public static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, String schools) {
        HashMap schoolHM = new HashMap();
        String sql = "SELECT spschool, spname "
                + "FROM sponsor "
                + "WHERE spyear='" + year + "' "
                + " AND spdistrict = '" + district + "' ";

        // A value of '' (two quote characters) means no filter, so every sponsor school for the
        // year and district is returned.
        if (!schools.equals("''")) {
            sql += "AND spschool IN (" + schools + ") ";
        }
        sql += "ORDER BY spschool";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            // isBeforeFirst() is false when the result has no rows, so an empty result leaves the
            // map empty.
            if (rs.isBeforeFirst()) {
                while (rs.next()) {
                    String school = checkRS(rs, "spschool");
                    String schName = checkRS(rs, "spname");
                    schoolHM.put(school, schName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schoolHM;
    }

    /**
     * Does the same lookup with bound parameters. The quoted form schools only decides whether to
     * filter, while the raw list school supplies the values for placeholders. Results are kept in
     * a HashMap, so the caller must sort them if order matters.
     */
    private static HashMap getSchoolNames(Connection con, String year, String district, String school, String schools) {
        HashMap schoolHM = new HashMap();
        List<Object> args = new ArrayList<Object>();
        args.add(year);
        args.add(district);
        String sql = "SELECT spschool, spname "
                + "FROM sponsor "
                + "WHERE spyear = ? "
                + " AND spdistrict = ? ";

        if (!schools.equals("''")) {
            sql += "AND spschool IN (" + placeholders(school, args) + ") ";
        }
        sql += "ORDER BY spschool";
        try {
            ResultSet rs = runQuery(con, sql, args);
            if (rs.isBeforeFirst()) {
                while (rs.next()) {
                    String sch = checkRS(rs, "spschool");
                    String schName = checkRS(rs, "spname");
                    schoolHM.put(sch, schName);
                }
            }
            // Closing the statement here also releases the result of runQuery. A failure before
            // this line skips it and returns whatever the map holds so far.
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schoolHM;
    }

    /**
     * Turns a comma-separated list into "?" markers and, as a side effect, appends each trimmed
     * value to args. For example, "101, 102" returns "?, ?" and adds "101" and "102". An empty
     * string still gives one "?" bound to "".
     */
    private static String placeholders(String csv, List<Object> args) {
        StringBuilder sb = new StringBuilder();
        for (String value : csv.split(",")) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("?");
            args.add(value.trim());
        }
        return sb.toString();
    }

    /**
     * Prepares a scrollable, read-only statement and binds args in list order to positions
     * starting at 1. The caller must close the statement through the returned ResultSet.
     */
    private static ResultSet runQuery(Connection con, String sql, List<Object> args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < args.size(); i++) {
            ps.setObject(i + 1, args.get(i));
        }
        return ps.executeQuery();
    }

    /**
     * Reads a column as cleaned text. A null, the text "null", or any exception (such as an
     * unknown column name) all give "", so callers can compare with equals without checking for
     * null.
     */
    private static String checkRS(ResultSet rs, String code) {
        String temp = "";
        try {
            temp = StringUtil.scrub(rs.getString(code));
            if (temp == null || temp.equals("null")) {
                temp = "";
            }
        } catch (Exception ex) {
            temp = "";
        }
        return temp;
    }
}
